/*
 * Carries a request to buy a sticker package, made of a client hash, a collection id, a sticker
 * count, a price, a session key and a package type, and converts it to and from JSON through
 * BTMapperBase. Construction points schemaPath at the request schema and resets every field via
 * clean. buildJSON writes all six fields into a new object, stores it in json.data and returns
 * json.get() only if json.validate() passes, otherwise an empty string. parseJSON reads the six
 * fields from json.data back into this object, and dump logs each field except the session key.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class BuyPackageV2Req extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 996498816L;

    public String clientHash; // string

    public String collectionId; // uuid

    public long numberOfStickers; // integer

    public long price; // integer

    public String sessionKey; // uuid

    public String type; // string
    /**
     * clean resets only the six data fields, so the schemaPath assigned just before it survives
     * the call.
     */
    public BuyPackageV2Req()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/buy_package_v2_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }


    // ========= Json Build & Parse Methods ===========================

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Reset before building so that if a put throws, json.data is left null rather than
        // holding a previous request.
        json.data = null;
        JSONObject mapper = new JSONObject();
        try {
            // clientHash
            mapper.put("clientHash", clientHash);
            // collectionId
            mapper.put("collectionId", collectionId);
            // numberOfStickers
            mapper.put("numberOfStickers", numberOfStickers);
            // price
            mapper.put("price", price);
            // sessionKey
            mapper.put("sessionKey", sessionKey);
            // type
            mapper.put("type", type);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        json.data = mapper;
        // On a schema mismatch json.data keeps the just-built object even though the empty string
        // returned signals failure.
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
        // parseJSON reads json.data as it stands and does not call clean first, so a field whose
        // read throws keeps whatever value it had, while fields read before it keep their new
        // values.
        JSONObject mapper = json.data;
        try {

            // Item: clientHash
            clientHash = getString(mapper, "clientHash");

            // Item: collectionId
            collectionId = getString(mapper, "collectionId");

            // Item: numberOfStickers
            numberOfStickers = getLong(mapper, "numberOfStickers");

            // Item: price
            price = getLong(mapper, "price");

            // Item: sessionKey
            sessionKey = getString(mapper, "sessionKey");

            // Item: type
            type = getString(mapper, "type");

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
        // Returns true in every case, and since each of the six fields is overwritten, calling
        // clean before reuse drops every value from a previous request.
        BTLogMacros.LOG_MAPPER_FB();

        // clientHash
        clientHash = "";

        // collectionId
        collectionId = "{00000000-0000-0000-0000-000000000000}";

        // numberOfStickers
        numberOfStickers = 0;

        // price
        price = 0;

        // sessionKey
        sessionKey = "{00000000-0000-0000-0000-000000000000}";

        // type
        type = "";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BuyPackageV2Req|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfStickers|" + numberOfStickers + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[price|" + price + "]");

        // the session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[type|" + type + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BuyPackageV2Req|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

}
