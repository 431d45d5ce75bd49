/*
 * Maps a request holding a client hash, a notification id and a session key to and from JSON.
 * buildJSON copies the three public fields into a new root object, stores it in the inherited json
 * holder, checks it with json.validate and returns json.get. On any failure it returns an empty
 * string instead. parseJSON fills the fields back from json.data and returns a boolean. The
 * constructor sets schemaPath before calling clean, so a new instance starts from the defaults in
 * clean.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationReadedReq extends BTMapperBase implements Serializable
{

  // serialVersionUID
  private final static long serialVersionUID = 644478016L;

  // Public Data  
  public String clientHash;
  public String notificationId;
  public String sessionKey;

  // Abstract functions implementation
  protected String buildJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Null the JSON data
    json.data = null;

    // Create a new root map
    JSONObject jsonDataRoot = new JSONObject();
    // If any put throws, the method returns an empty string with json.data still null from the
    // reset above, so no map from an earlier build is left behind.
    try
    {
      jsonDataRoot.put("clientHash", clientHash);
      jsonDataRoot.put("notificationId", notificationId);
      jsonDataRoot.put("sessionKey", sessionKey);
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      return "";
    }

    // Assign the root map
    json.data = jsonDataRoot;

    // Validate the JSON
    if (!json.validate()) {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
      // A map that fails validation stays assigned to json.data even though the caller only
      // receives an empty string.
      return "";
    }

    BTLogMacros.LOG_MAPPER_FE();
    return json.get();
  }

  protected boolean parseJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Extract the root data map
    JSONObject jsonDataRoot = json.data;

    // Populate the data members
    try
    {
      // Keys are read in order, so if a later one throws, the earlier fields already hold parsed
      // values, the rest keep their old ones, and the method returns false.
      clientHash = getString(jsonDataRoot, "clientHash");
      notificationId = getString(jsonDataRoot, "notificationId");
      sessionKey = getString(jsonDataRoot, "sessionKey");
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      return false;
    }

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  protected boolean clean()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Clean all Data Members
    clientHash = "";
    // Unlike clientHash, both ids reset to a fixed braced placeholder string rather than to an
    // empty string.
    notificationId = "{00000000-0000-0000-0000-000000000000}";
    sessionKey = "{00000000-0000-0000-0000-000000000000}";

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  // dump 
  public void dump()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Trace all data members
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationReadedReq|START]]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[notificationId|" + notificationId + "]");
    // The session key is written to the log only as a mask, never as its value.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationReadedReq|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  // NotificationReadedReq Constructor
  public NotificationReadedReq()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Initialize the schema path
    schemaPath = "../mapper/schemas/notification_readed_req_schema.json";

    // Clean all data members
    clean();

    BTLogMacros.LOG_MAPPER_FE();
  }

} // end-class-NotificationReadedReq
