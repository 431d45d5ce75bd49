/*
 * Holds the two-field reply to a begin-trade call, a display message and a numeric error code, and
 * converts it to and from JSON through the hooks of BTMapperBase. The constructor sets the schema
 * path and then calls clean, so a new object already reads "Success" with error code 0. buildJSON
 * copies the fields into a fresh object, hands it to json and returns text only when validation
 * passes, while parseJSON reads both fields back from json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class BeginTradeResp extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 151398828L;

    public String displayMsg; // string

    public long errorCode; // integer
    public BeginTradeResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/begin_trade_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }


    // ========= Json Build & Parse Methods ===========================

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first so that a put which throws leaves json.data null instead of holding the
        // object from an earlier build.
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
        // An empty string is the failure result for both a thrown put and a schema mismatch, so
        // callers cannot tell the two apart from the return value.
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
        // Fields are assigned in order, so if errorCode fails to read, displayMsg already holds
        // the new value while errorCode keeps its old one.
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
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginTradeResp|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginTradeResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

}
