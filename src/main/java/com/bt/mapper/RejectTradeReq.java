/*
 * Converts a reject-trade request between three public string fields and JSON, in both directions,
 * using BTMapperBase. buildJSON puts clientHash, sessionKey and tradeId into a new JSONObject,
 * stores it in the inherited json container and returns its text only after json.validate()
 * passes. parseJSON reads the same keys from json.data back into the fields. The constructor sets
 * schemaPath and calls clean, so no field starts as null, and dump logs the fields with the
 * session key replaced by a mask.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * class RejectTradeReq
 */

public class RejectTradeReq extends BTMapperBase implements Serializable
{
    /**
     * Fixed, so Java serialization stays compatible between builds while the fields do not change.
     */
    private static final long serialVersionUID = 529325825;

    /* members  */
    public String clientHash;
    /**
     * Read and written like the other fields, but dump hides its value.
     */
    public String sessionKey;
    public String tradeId;

    public RejectTradeReq ()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/reject_trade_req_schema.json";
        this.clean ();
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Returns "" whenever building or validation fails; callers must check for it.
     */
    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Set to null first, so a put failure leaves json.data empty rather than holding a
        // previous request.
        json.data = null;
        String result = "";

        // Create the JSON OBJECT
	    JSONObject obj = new JSONObject ();
            // Add members to the json
        try 
        {
            // Under org.json a null value removes the key, so a null field is omitted rather than
            // sent as null.
            obj.put ("clientHash", clientHash);
            obj.put ("sessionKey", sessionKey);
            obj.put ("tradeId", tradeId);
        }
        catch (Exception e) 
        {
            final String errMsg = "Ex: " + e.toString ();
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
            return result;
        }        
        // Assign to a temporary container to be converted to a string
        json.data = obj;
        // If validation fails, the object stays in json.data even though "" is returned.
        if (!json.validate ())
        {
            final String errMsg = "Invalid JSON: " + schemaPath;
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
            return result;
        }
        BTLogMacros.LOG_MAPPER_FE();        
        result = json.get ();        
        return result; 
    }

    /**
     * Assignments happen in key order, so if reading sessionKey throws, clientHash is already new
     * while sessionKey and tradeId keep old values; false is returned.
     */
    @Override
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject jsonObj = json.data;
        try
        {
            clientHash = getString(jsonObj, "clientHash");
            sessionKey = getString(jsonObj, "sessionKey");
            tradeId = getString(jsonObj, "tradeId");
        }
        catch(Exception e)
        {
            final String errMsg = "Ex: " + e.toString ();
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Also run by the constructor, so an untouched request builds with an empty clientHash and
     * these identifier defaults.
     */
    @Override
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        clientHash = "";

        sessionKey = "{00000000-0000-0000-0000-000000000000}";

        tradeId = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump ()
    {
        final String clientName = "RejectTradeReq";
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[" + clientName + "|START]]");
        // clientHash goes to the log as is.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
        // The session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[tradeId|" + tradeId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[" + clientName + "|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }
}
