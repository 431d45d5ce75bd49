/*
 * Maps an invite-game response between JSON and three fields: a display message, a numeric error
 * code and a game session id. The constructor sets the schema path and calls clean(), so a new
 * object starts with the message "Success", code 0 and the default session id. buildJSON() turns
 * the fields into a validated JSON string, or an empty string on any failure. parseJSON() fills
 * the fields from json.data and returns false if a read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteGameResp
    extends BTMapperBase
    implements Serializable
{	
    public InviteGameResp(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/invite_game_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    private static final long serialVersionUID = 875074161L;

public String displayMsg;
public long errorCode;
public String gameSessionId;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
_jo.put("displayMsg", displayMsg);
// errorCode is a primitive long, so unlike the string fields it is always present in the built
// object, holding 0 after clean().
_jo.put("errorCode", errorCode);
_jo.put("gameSessionId", gameSessionId);
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return("");
        }
        this.json.data = _jo;
        // The check runs after json.data is replaced, so it tests the object just built. A failing
        // check returns an empty string but leaves that object in place.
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
// Read as a long to match the field type. If this read throws, displayMsg has already been
// overwritten when false is returned.
errorCode = getLong(_jo, "errorCode");
gameSessionId = getString(_jo, "gameSessionId");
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
gameSessionId = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --clean()

    public void dump(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[InviteGameResp|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[displayMsg|" + displayMsg + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[errorCode|" + errorCode + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[gameSessionId|" + gameSessionId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[InviteGameResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
