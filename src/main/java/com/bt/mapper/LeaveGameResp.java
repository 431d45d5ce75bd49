/*
 * Maps a leave-game response, a display message and a numeric error code, to and from JSON.
 * clean(), run by the constructor after schemaPath is set, sets the message to "Success" and the
 * code to 0. buildJSON() places both values in a fresh JSONObject held in json.data and returns
 * its text only when validate() accepts it. parseJSON() copies both values back from json.data and
 * returns false if either read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LeaveGameResp
    extends BTMapperBase
    implements Serializable
{	
    public LeaveGameResp(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/leave_game_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    private static final long serialVersionUID = 591524110L;

public String displayMsg;
public long errorCode;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared up front, so json.data is null after a put failure but keeps the rejected object
        // after a validation failure.
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
_jo.put("displayMsg", displayMsg);
// Stored as a JSON number. A null displayMsg drops its key, but errorCode is always written.
_jo.put("errorCode", errorCode);
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return("");
        }
        this.json.data = _jo;
        if (!this.json.validate()) 
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Invalid JSON: " + schemaPath);
            return "";
        }
        BTLogMacros.LOG_MAPPER_FE();
        return this.json.get();
    }
    // --buildJSON()
    
    protected boolean parseJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject _jo = this.json.data;
        try
        {
displayMsg = getString(_jo, "displayMsg");
// An exception here comes after displayMsg was set, so the object is left half updated when false
// is returned.
errorCode = getLong(_jo, "errorCode");
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --parseJSON()

    protected boolean clean(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
displayMsg = "Success";
errorCode = 0;
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --clean()

    public void dump(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveGameResp|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[displayMsg|" + displayMsg + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[errorCode|" + errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveGameResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
