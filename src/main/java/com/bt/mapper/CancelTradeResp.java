/*
 * Holds the reply to a cancel-trade request, a display message and an error code, and maps it to
 * and from JSON through the build and parse hooks of BTMapperBase. Because the constructor calls
 * clean after setting the schema path, an untouched reply carries "Success" and error code 0.
 * buildJSON returns the validated text or an empty string on any failure, and parseJSON returns
 * false if either key cannot be read.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class CancelTradeResp extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 688157341L;

    public String displayMsg; // string

    public long errorCode; // integer
    public CancelTradeResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/cancel_trade_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }


    // ========= Json Build & Parse Methods ===========================

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Starting from null means a thrown put, caught below, leaves no earlier reply in
        // json.data.
        json.data = null;
        JSONObject mapper = new JSONObject();
        try {
            // displayMsg
            mapper.put("displayMsg", displayMsg);
            // errorCode
            mapper.put("errorCode", errorCode);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        json.data = mapper;
        // If validation fails, json.data still holds the new object while the caller gets an empty
        // string.
        if (json.validate() == false){
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    @Override
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Read straight from json.data with no reset, so on failure a field not yet read keeps its
        // prior value.
        JSONObject mapper = json.data;
        try {

            // Item: displayMsg
            displayMsg = getString(mapper, "displayMsg");

            // Item: errorCode
            errorCode = getLong(mapper, "errorCode");

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }


    // ========= Helper Methods ======================================

    @Override
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // displayMsg
        displayMsg = "Success";

        // errorCode
        errorCode = 0;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CancelTradeResp|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CancelTradeResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

}
