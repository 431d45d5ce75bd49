/*
 * Maps a remove-friend response between two public fields and a JSON object checked against a
 * schema file. The constructor sets the schema path and resets the fields through clean. buildJSON
 * copies the fields into a fresh JSONObject, stores it in the inherited json holder, and returns
 * its text only if validation passes. parseJSON reads the same two keys back out of that holder.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class RemoveFriendResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 551090164L;

    public String displayMsg;
    public long errorCode;

    public RemoveFriendResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/remove_friend_resp_schema.json";

        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first so that an exception in put leaves no stale object from an earlier build
        // in the holder.
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            jo.put("displayMsg",displayMsg);
            jo.put("errorCode",errorCode);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // Validation runs on the object already stored in json.data, so a rejected object stays
        // there even though the caller receives an empty string.
        if (!json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "+schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    @Override
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Needs json.data to be filled before this call. Fields are assigned in order, so if
        // reading errorCode throws, displayMsg already holds the new value while the method
        // returns false.
        JSONObject jo = json.data;
        try {
            displayMsg = getString(jo,"displayMsg");
            errorCode = getLong(jo,"errorCode");
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Defaults pair errorCode 0 with the message "Success".
        displayMsg = "Success";
        errorCode = 0;
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RemoveFriendResp|START]]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|"+displayMsg+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|"+errorCode+"]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RemoveFriendResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
