/*
 * Maps a begin-challenge response, a display message and a long error code, to and from a JSON
 * object checked against its schema file. The constructor runs clean after setting the schema
 * path, so a fresh response holds the message Success and the code 0. buildJSON yields the
 * validated text or an empty string. parseJSON yields false when reading a key throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class BeginChallengeResp extends BTMapperBase implements Serializable {

  private static final long serialVersionUID = 222361395;

  public BeginChallengeResp() {
    super();
    BTLogMacros.LOG_MAPPER_FB();
    schemaPath ="../mapper/schemas/begin_challenge_resp_schema.json";
    clean();
    BTLogMacros.LOG_MAPPER_FE();
  }

  protected String buildJSON() {

    BTLogMacros.LOG_MAPPER_FB();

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

    // json.data keeps the new object even if this check fails, so a later parseJSON call reads the
    // rejected data.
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

      // displayMsg is assigned before errorCode is read, so a failure on errorCode leaves the
      // message updated but the code unchanged.
      displayMsg = getString(s, "displayMsg");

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

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginChallengeResp|START]]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginChallengeResp|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  /* globals data */

  public String displayMsg;

  public long errorCode;

}
