/*
 * Converts a request carrying a client hash and a session key to and from JSON, checked against
 * the v3 request schema. The constructor sets the schema path and resets the fields via clean.
 * buildJSON assembles a JSONObject from the fields, places it in the inherited json holder,
 * validates it and returns its text. parseJSON copies the two keys back out of json.data, and dump
 * logs them.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/*******************************************************************************
 * File name: UserCollectionsV3Req.java
 * Namespace: com.bt.mapper
 * Description: UserCollectionsV3Req class
*******************************************************************************/

public class UserCollectionsV3Req extends BTMapperBase implements Serializable {
   private static final long serialVersionUID = 738966222L;
   public String clientHash;
   public String sessionKey;

   public UserCollectionsV3Req() {
      BTLogMacros.LOG_MAPPER_FB();
      // The path is fixed here, before any build, since buildJSON logs it when validation fails.
      this.schemaPath = "../mapper/schemas/user_collections_v3_req_schema.json";
      this.clean();
      BTLogMacros.LOG_MAPPER_FE();
   }

/*****************************************************************************/

   protected String buildJSON() {
      BTLogMacros.LOG_MAPPER_FB();
      // Reset at the start so an exception during building cannot leave the previous call's object
      // in json.data.
      this.json.data = null;
      JSONObject r = new JSONObject();
      try {
         // Under org.json a null value removes the key instead of storing null; clean keeps both
         // fields non-null after construction.
         r.put("clientHash", this.clientHash);
         r.put("sessionKey", this.sessionKey);
      } catch (Exception ex) {
         BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
         // Both failure paths return an empty string rather than null, so callers test the result
         // for emptiness.
         return "";
      }
      this.json.data = r;
      if (!this.json.validate()) {
         BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
         return "";
      }
      BTLogMacros.LOG_MAPPER_FE();
      return this.json.get();
   }

/*****************************************************************************/

   protected boolean parseJSON() {
      BTLogMacros.LOG_MAPPER_FB();
      // Fields are assigned in turn, so if the sessionKey lookup throws, clientHash already holds
      // the new value and false is returned.
      JSONObject r = this.json.data;
      try {
         this.clientHash = getString(r, "clientHash");
         this.sessionKey = getString(r, "sessionKey");
      } catch (Exception ex) {
         BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
         return false;
      }
      BTLogMacros.LOG_MAPPER_FE();
      return true;
   }

/*****************************************************************************/

   protected boolean clean() {
      BTLogMacros.LOG_MAPPER_FB();
      // These defaults give a freshly constructed request non-null values for both keys.
      this.clientHash = "";
      this.sessionKey = "{00000000-0000-0000-0000-000000000000}";
      BTLogMacros.LOG_MAPPER_FE();
      return true;
   }

/*****************************************************************************/

   public void dump() {
      BTLogMacros.LOG_MAPPER_FB();
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCollectionsV3Req|START]]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
      // the session key is a credential and is not written to the log
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCollectionsV3Req|END]]");
      BTLogMacros.LOG_MAPPER_FE();
   }

/*****************************************************************************/

}
