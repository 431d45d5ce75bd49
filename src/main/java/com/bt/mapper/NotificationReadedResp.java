package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Response mapper for the mark-as-read call. It carries only the display message and the error
 * code.
 */
public class NotificationReadedResp extends BTMapperBase implements Serializable 
{
  
  // serialVersionUID
  private final static long serialVersionUID = 127791666L;

  // Public Data  
  public String displayMsg;
  public long   errorCode;

  // Abstract functions implementation
  protected String buildJSON()
  {
    // The same contract as the request builder applies. The method returns "" on an exception or
    // on schema failure, and json.data is cleared first so a failed build leaves nothing stale.
    BTLogMacros.LOG_MAPPER_FB();

    // Null the JSON data
    json.data = null;

    // Create a new root map
    JSONObject jsonDataRoot = new JSONObject();
    try
    {
      jsonDataRoot.put("displayMsg", displayMsg);
      jsonDataRoot.put("errorCode", errorCode);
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
      // json.data keeps the rejected map after this return.
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
      return "";
    }

    BTLogMacros.LOG_MAPPER_FE();
    return json.get();
  }

  /**
   * Both keys must be present. If either getter throws, the method returns false, and displayMsg
   * may already have been overwritten.
   */
  protected boolean parseJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Extract the root data map
    JSONObject jsonDataRoot = json.data;

    // Populate the data members
    try
    {
      displayMsg = getString(jsonDataRoot, "displayMsg");
      errorCode = getLong(jsonDataRoot, "errorCode");
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      return false;
    }

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  /**
   * The defaults describe a success response, errorCode 0 with the message "Success", so a freshly
   * built object reads as success until it is parsed.
   */
  protected boolean clean()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Clean all Data Members
    displayMsg = "Success";
    errorCode = 0;

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  // dump 
  public void dump()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Trace all data members
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationReadedResp|START]]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationReadedResp|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  // NotificationReadedResp Constructor
  public NotificationReadedResp()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Initialize the schema path
    schemaPath = "../mapper/schemas/notification_readed_resp_schema.json";

    // Clean all data members
    clean();

    BTLogMacros.LOG_MAPPER_FE();
  }

} // end-class-NotificationReadedResp
