/*
 * Holds the response to a promotional-code redemption, carrying coins obtained, a message and an
 * error code, and converts it to JSON validated against a schema file and back. buildJSON stores a
 * new object in the inherited json holder and returns json.get() only after validation passes.
 * parseJSON reads the holder, which must already be filled, into the fields in declaration order.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class SpendPromotionalCodeResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 329468796L;

    public long coinsObtained;
    public String displayMsg;
    public long errorCode;

    public SpendPromotionalCodeResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/spend_promotional_code_resp_schema.json";

        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Emptied before building so that an exception in put leaves the holder null rather than
        // holding an earlier response.
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            // Both long fields are written as JSON numbers; displayMsg goes in as a string and
            // would be dropped by org.json if null.
            jo.put("coinsObtained",coinsObtained);
            jo.put("displayMsg",displayMsg);
            jo.put("errorCode",errorCode);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // Failure leaves the object in json.data and returns an empty string; only that return
        // value reports the rejection.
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
            // If a later read throws, coinsObtained has already changed while displayMsg or
            // errorCode keep their old values, and false is returned.
            coinsObtained = getLong(jo,"coinsObtained");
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
        // The same defaults are set by the constructor, so a fresh or cleaned instance builds
        // coinsObtained 0, displayMsg "Success" and errorCode 0.
        coinsObtained = 0;
        displayMsg = "Success";
        errorCode = 0;
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SpendPromotionalCodeResp|START]]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[coinsObtained|"+coinsObtained+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|"+displayMsg+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|"+errorCode+"]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SpendPromotionalCodeResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
