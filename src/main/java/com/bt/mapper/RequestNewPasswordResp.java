/*
 * Holds the response to a new-password request, a message and a numeric error code, and converts
 * it to JSON validated by a schema file and back. The inherited json holder is the shared state:
 * buildJSON replaces its content and returns json.get() on success. parseJSON expects the holder
 * to be filled already and copies its values into the fields.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class RequestNewPasswordResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 911335381L;

    public String displayMsg;
    public long errorCode;

    public RequestNewPasswordResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/request_new_password_resp_schema.json";

        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Reset before building so that an exception in put leaves the holder empty instead of
        // holding an earlier object.
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            jo.put("displayMsg",displayMsg);
            // errorCode is stored as a JSON number. With the defaults from clean, the object holds
            // errorCode 0 alongside displayMsg "Success".
            jo.put("errorCode",errorCode);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // On a schema failure the object stays in json.data, and only the returned empty string
        // tells the caller.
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
        JSONObject jo = json.data;
        try {
            displayMsg = getString(jo,"displayMsg");
            // Read after displayMsg, so a failure here still leaves displayMsg changed.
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
        // Same defaults as a fresh instance, so calling clean makes the response read as success
        // again.
        displayMsg = "Success";
        errorCode = 0;
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RequestNewPasswordResp|START]]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|"+displayMsg+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|"+errorCode+"]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RequestNewPasswordResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
