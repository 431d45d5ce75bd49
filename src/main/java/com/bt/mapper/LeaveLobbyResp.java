/*
 * Maps a leave-lobby response, a display message and a numeric error code, between public fields
 * and JSON. After the constructor sets schemaPath, clean() puts the fields at "Success" and 0.
 * buildJSON() resets json.data, fills a new JSONObject, stores it and returns the serialized text
 * once validation passes, or an empty string otherwise. parseJSON() takes both values from the
 * object already in json.data and returns true only if neither read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LeaveLobbyResp
    extends BTMapperBase
    implements Serializable
{	
    public LeaveLobbyResp(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/leave_lobby_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    private static final long serialVersionUID = 450523264L;

public String displayMsg;
public long errorCode;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Nulled before the build, so a put failure cannot leave an older object to be validated
        // or read later.
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
_jo.put("displayMsg", displayMsg);
// The primitive long is always written, even when it holds the default 0.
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
// If this read throws, displayMsg already holds the new value while errorCode keeps its old one.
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
// These values are what a fresh object reports before any parseJSON() call.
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
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveLobbyResp|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[displayMsg|" + displayMsg + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[errorCode|" + errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveLobbyResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
