/*
 * Maps an add-friend request between its three string fields and a JSON object checked against a
 * schema file. The constructor sets the schema path and then calls clean, so every field starts
 * non-null. buildJSON writes the fields into json.data and returns its text only if validation
 * passes. parseJSON reads the fields back out of json.data. Both report failure by logging,
 * buildJSON by returning an empty string and parseJSON by returning false.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AddFriendReq extends BTMapperBase implements Serializable {

  private static final long serialVersionUID = 590153916;

  public AddFriendReq() {
    super();
    BTLogMacros.LOG_MAPPER_FB();
    schemaPath ="../mapper/schemas/add_friend_req_schema.json";
    clean();
    BTLogMacros.LOG_MAPPER_FE();
  }

  protected String buildJSON() {

    BTLogMacros.LOG_MAPPER_FB();

    // Cleared first so that a failed put leaves no stale object from an earlier build in
    // json.data.
    json.data = null;

    JSONObject s = new JSONObject();

    try{

      s.put("clientHash", clientHash);

      s.put("sessionKey", sessionKey);

      s.put("userId", userId);

    }
    catch(Exception ex){
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString() );
      return "";
    }

    json.data = s;

    // json.data already holds the new object here, so it stays set even when validation fails and
    // the empty string is returned.
    if ( !json.validate() ) {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath );
      return "";
    }

    BTLogMacros.LOG_MAPPER_FE();

    return json.get();
  }

  protected boolean parseJSON() {

    BTLogMacros.LOG_MAPPER_FB();

    JSONObject s = json.data;

    try {

      clientHash = getString(s, "clientHash");

      sessionKey = getString(s, "sessionKey");

      userId = getString(s, "userId");

    }
    catch(Exception ex){
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString() );
      return false;
    }

    BTLogMacros.LOG_MAPPER_FE();

    return true;
  }

  protected boolean clean() {

    BTLogMacros.LOG_MAPPER_FB();

    clientHash = "";

    sessionKey = "{00000000-0000-0000-0000-000000000000}";

    userId = "{00000000-0000-0000-0000-000000000000}";

    BTLogMacros.LOG_MAPPER_FE();

    return true;
  }

  public void dump() {

    BTLogMacros.LOG_MAPPER_FB();

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFriendReq|START]]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

    // the session key is a secret and is kept out of the log
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[userId|" + userId + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFriendReq|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  /* globals data */

  public String clientHash;

  public String sessionKey;

  public String userId;

}
