/*
 * Maps a notification-list request to and from JSON. It carries the strings aboveOf, belowOf,
 * type, clientHash and sessionKey, a numeric pageSize and two boolean flags. buildJSON, parseJSON,
 * clean and dump all share these public fields. buildJSON writes them into a new root object kept
 * in the inherited json holder and runs json.validate. It returns json.get, or an empty string on
 * failure. parseJSON fills the fields back from json.data. The constructor sets schemaPath and
 * then runs clean, so a new instance has empty strings, a page size of 0 and both flags false.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationsReq extends BTMapperBase implements Serializable 
{

  // serialVersionUID
  private final static long serialVersionUID = 885815164L;

  // Public Data  
  public String  aboveOf;
  public String  belowOf;
  public String  clientHash;
  /**
   * pageSize is written as a JSON number and read back with getLong. clean leaves it at 0, and
   * whether 0 is accepted rests with json.validate.
   */
  public long    pageSize;
  public boolean sent;
  public String  sessionKey;
  public String  type;
  public boolean unreaded;

  // Abstract functions implementation
  protected String buildJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Null the JSON data
    json.data = null;

    // Create a new root map
    JSONObject jsonDataRoot = new JSONObject();
    try
    {
      // org.json removes a key when put is given a null value, so a field set to null is left out
      // of the map rather than written as JSON null.
      jsonDataRoot.put("aboveOf", aboveOf);
      jsonDataRoot.put("belowOf", belowOf);
      jsonDataRoot.put("clientHash", clientHash);
      jsonDataRoot.put("pageSize", pageSize);
      jsonDataRoot.put("sent", sent);
      jsonDataRoot.put("sessionKey", sessionKey);
      jsonDataRoot.put("type", type);
      jsonDataRoot.put("unreaded", unreaded);
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      // Returning here skips the json.data assignment, leaving it null from the reset above.
      return "";
    }

    // Assign the root map
    json.data = jsonDataRoot;

    // Validate the JSON
    if (!json.validate()) {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
      // The empty string is the only failure signal the caller gets. The reason goes to the error
      // log along with the schema path.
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
      // Keys are read in declaration order. An exception part way through leaves the earlier
      // fields updated and the later ones unchanged, and the method returns false.
      aboveOf = getString(jsonDataRoot, "aboveOf");
      belowOf = getString(jsonDataRoot, "belowOf");
      clientHash = getString(jsonDataRoot, "clientHash");
      pageSize = getLong(jsonDataRoot, "pageSize");
      sent = getBoolean(jsonDataRoot, "sent");
      sessionKey = getString(jsonDataRoot, "sessionKey");
      type = getString(jsonDataRoot, "type");
      unreaded = getBoolean(jsonDataRoot, "unreaded");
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
    aboveOf = "";
    belowOf = "";
    clientHash = "";
    pageSize = 0;
    sent = false;
    // Only sessionKey resets to a fixed braced placeholder; every other string field resets to
    // empty.
    sessionKey = "{00000000-0000-0000-0000-000000000000}";
    type = "";
    unreaded = false;

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  // dump 
  public void dump()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Trace all data members
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationsReq|START]]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[aboveOf|" + aboveOf + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[belowOf|" + belowOf + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pageSize|" + pageSize + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sent|" + sent + "]");
    // The session key is masked here, while every other field is logged with its value.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[type|" + type + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[unreaded|" + unreaded + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationsReq|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  // NotificationsReq Constructor
  public NotificationsReq()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Initialize the schema path
    schemaPath = "../mapper/schemas/notifications_req_schema.json";

    // Clean all data members
    clean();

    BTLogMacros.LOG_MAPPER_FE();
  }

} // end-class-NotificationsReq
