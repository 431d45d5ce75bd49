/*
 * Carries a request to cancel a trade, identified by a trade id and sent with a client hash and a
 * session key, and maps it to and from JSON through BTMapperBase. The constructor sets the schema
 * path and then calls clean, so the fields start at fixed defaults. buildJSON puts the three
 * fields into a new object, stores it in json.data and returns json.get() only after
 * json.validate() succeeds. parseJSON reads the same three keys back from json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class CancelTradeReq extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 290752547L;

    public String clientHash; // string

    public String sessionKey; // uuid

    public String tradeId; // uuid
    public CancelTradeReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/cancel_trade_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }


    // ========= Json Build & Parse Methods ===========================

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Nulled first so a put that throws leaves json.data empty instead of holding an earlier
        // request.
        json.data = null;
        JSONObject mapper = new JSONObject();
        try {
            // clientHash
            mapper.put("clientHash", clientHash);
            // sessionKey
            mapper.put("sessionKey", sessionKey);
            // tradeId
            mapper.put("tradeId", tradeId);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        json.data = mapper;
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
        // Keys are read in the order clientHash, sessionKey, tradeId, so a failure on tradeId
        // still leaves the first two updated before false is returned.
        JSONObject mapper = json.data;
        try {

            // Item: clientHash
            clientHash = getString(mapper, "clientHash");

            // Item: sessionKey
            sessionKey = getString(mapper, "sessionKey");

            // Item: tradeId
            tradeId = getString(mapper, "tradeId");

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
        // Returns true in every case and overwrites all three fields.
        BTLogMacros.LOG_MAPPER_FB();

        // clientHash
        clientHash = "";

        // sessionKey
        sessionKey = "{00000000-0000-0000-0000-000000000000}";

        // tradeId
        tradeId = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CancelTradeReq|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

        // the session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[tradeId|" + tradeId + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CancelTradeReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

}
