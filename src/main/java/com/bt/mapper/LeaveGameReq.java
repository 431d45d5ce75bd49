/*
 * Maps a leave-game request, made of a client hash, a game session id and a session key, between
 * public fields and a JSON object. Construction sets schemaPath and then calls clean(), which
 * gives clientHash an empty string and the other two fields a fixed braced id. buildJSON() writes
 * the three fields into json.data and returns the serialized text if validation succeeds,
 * otherwise an empty string. parseJSON() reads the same three keys back from json.data and reports
 * failure with false.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LeaveGameReq    extends BTMapperBase
    implements Serializable
{
    public LeaveGameReq(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/leave_game_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    private static final long serialVersionUID = 221661804L;

public String clientHash;
public String gameSessionId;
public String sessionKey;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Reset before building, so a put failure leaves no stale object in json.data.
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
// These key names must match the ones read in parseJSON(); renaming only one side breaks the round
// trip.
_jo.put("clientHash", clientHash);
_jo.put("gameSessionId", gameSessionId);
_jo.put("sessionKey", sessionKey);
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
        // Reads whatever object json.data holds at call time, so that object must be assigned
        // before this method runs.
        JSONObject _jo = this.json.data;
        try
        {
clientHash = getString(_jo, "clientHash");
gameSessionId = getString(_jo, "gameSessionId");
sessionKey = getString(_jo, "sessionKey");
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
// clientHash defaults to an empty string, while the other two fields get the braced id.
clientHash = "";
gameSessionId = "{00000000-0000-0000-0000-000000000000}";
sessionKey = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --clean()

    public void dump(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveGameReq|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[clientHash|" + clientHash + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[gameSessionId|" + gameSessionId + "]");
// the session key is a credential and is not written to the log
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveGameReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
