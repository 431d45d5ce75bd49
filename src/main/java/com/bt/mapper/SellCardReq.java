/*
 * Represents a request to sell a card, carrying card and collection identifiers, a client hash and
 * a session key, and maps it to and from JSON checked against a schema file. Callers fill the
 * public fields before buildJSON, which gathers them into a new JSONObject, stores it in the
 * inherited json holder, and returns the text only when validation succeeds. parseJSON copies the
 * same four keys back from that holder. dump logs every field except the session key.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class SellCardReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 834197151L;

    public String cardId;
    public String clientHash;
    public String collectionId;
    public String sessionKey;

    public SellCardReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/sell_card_req_schema.json";

        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Nulled first so that the exception path leaves the holder empty rather than holding the
        // previous request.
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            // A null field would be dropped from the object by org.json, leaving the schema to
            // accept or reject its absence.
            jo.put("cardId",cardId);
            jo.put("clientHash",clientHash);
            jo.put("collectionId",collectionId);
            jo.put("sessionKey",sessionKey);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // A schema rejection returns an empty string but leaves the built object in json.data,
        // unlike the exception path, which leaves it null.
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
            // Four string reads run in sequence. If the read of sessionKey throws, the method
            // returns false after cardId, clientHash and collectionId have already been replaced.
            cardId = getString(jo,"cardId");
            clientHash = getString(jo,"clientHash");
            collectionId = getString(jo,"collectionId");
            sessionKey = getString(jo,"sessionKey");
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
        // The three identifier fields default to the same fixed literal while clientHash defaults
        // to empty, so an unfilled request still carries those literals unless validation rejects
        // them.
        cardId = "{00000000-0000-0000-0000-000000000000}";
        clientHash = "";
        collectionId = "{00000000-0000-0000-0000-000000000000}";
        sessionKey = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SellCardReq|START]]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[cardId|"+cardId+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|"+clientHash+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|"+collectionId+"]");
        // the session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SellCardReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
