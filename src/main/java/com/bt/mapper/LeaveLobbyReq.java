/*
 * Maps a leave-lobby request, a client hash plus a session key, to and from JSON. The constructor
 * sets schemaPath, then clean() gives clientHash an empty string and sessionKey a fixed braced id.
 * buildJSON() builds the JSON object, stores it in json.data and returns its text. It returns an
 * empty string instead when a put throws or validation fails. parseJSON() reads both keys from
 * json.data and returns false on an exception.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LeaveLobbyReq    extends BTMapperBase
    implements Serializable
{
    public LeaveLobbyReq(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/leave_lobby_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    private static final long serialVersionUID = 389516074L;

public String clientHash;
public String sessionKey;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
// org.json does not keep insertion order, so the output text may list these two keys in either
// order.
_jo.put("clientHash", clientHash);
_jo.put("sessionKey", sessionKey);
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return("");
        }
        this.json.data = _jo;
        // validate() checks json.data as assigned just above, so that assignment must stay before
        // this test.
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
// These key names mirror the ones written in buildJSON(); changing one side alone stops built text
// from parsing back.
clientHash = getString(_jo, "clientHash");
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
clientHash = "";
sessionKey = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --clean()

    public void dump(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveLobbyReq|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[clientHash|" + clientHash + "]");
// the session key is a credential and is not written to the log
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LeaveLobbyReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
