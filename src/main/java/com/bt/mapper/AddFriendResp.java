/*
 * Maps an add-friend response, a display message and a numeric error code, to and from a JSON
 * object checked against its schema file. clean, run by the constructor, sets the message to
 * Success and the code to 0, so a response built without changes reports that default. buildJSON
 * returns the validated text, or an empty string on any failure. parseJSON returns false if
 * reading either key throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AddFriendResp extends BTMapperBase implements Serializable {

  private static final long serialVersionUID = 259645650;

  public AddFriendResp() {
    super();
    BTLogMacros.LOG_MAPPER_FB();
    schemaPath ="../mapper/schemas/add_friend_resp_schema.json";
    clean();
    BTLogMacros.LOG_MAPPER_FE();
  }

  protected String buildJSON() {

    BTLogMacros.LOG_MAPPER_FB();

    // Reset before building, so after a thrown put json.data is null rather than an older object.
    json.data = null;

    JSONObject s = new JSONObject();

    try{

      s.put("displayMsg", displayMsg);

      s.put("errorCode", errorCode);

    }
    catch(Exception ex){
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString() );
      return "";
    }

    json.data = s;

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

      displayMsg = getString(s, "displayMsg");

      // Read as a long to match the field; if getString above throws first, errorCode keeps its
      // previous value.
      errorCode = getLong(s, "errorCode");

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

    displayMsg = "Success";

    errorCode = 0;

    BTLogMacros.LOG_MAPPER_FE();

    return true;
  }

  public void dump() {

    BTLogMacros.LOG_MAPPER_FB();

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFriendResp|START]]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFriendResp|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  /* globals data */

  public String displayMsg;

  public long errorCode;

}
