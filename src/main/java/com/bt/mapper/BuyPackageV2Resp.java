/*
 * Represents the reply to a package purchase, a list of card entries plus a display message and an
 * error code, and maps it to and from JSON through BTMapperBase. Each card is a CardsItemContT
 * with nine fields; buildJSON writes one object per entry into a "cards" array in list order, and
 * parseJSON rebuilds the list from that array in the same order. Construction sets the schema path
 * and calls clean, which leaves an empty card list, "Success" and error code 0.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyPackageV2Resp extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 492650112L;

    /**
     * A non-static inner class, so each instance is tied to an enclosing BuyPackageV2Resp: code
     * outside this class must create one with resp.new CardsItemContT(), and serializing a card
     * also serializes its enclosing response.
     */
    public class CardsItemContT implements Serializable {

        private static final long serialVersionUID = 331817175L;

        public long avalilable; // integer

        public long delivered; // integer

        public String eid; // string

        public String image; // string

        public boolean isNew; // boolean

        public String name; // string

        public long number; // integer

        public long total; // integer

        public String type; // string
    }
    /**
     * An empty list after clean(); buildJSON writes it as an empty array until cards are added.
     */
    public ArrayList<CardsItemContT>  cards; // array

    public String displayMsg; // string

    public long errorCode; // integer
    public BuyPackageV2Resp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/buy_package_v2_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }


    // ========= Json Build & Parse Methods ===========================

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        json.data = null;
        JSONObject mapper = new JSONObject();
        try {
            // cards
            JSONArray cardsItemArr = new JSONArray();
            // If cards has been set to null, the iterator call throws inside the try, the catch
            // logs it and the method returns an empty string.
            Iterator<CardsItemContT> itcardsItemArr = cards.iterator();
            while(itcardsItemArr.hasNext())
            {
                CardsItemContT cardsItem = itcardsItemArr.next();
                JSONObject cardsItemMap = new JSONObject();

                cardsItemMap.put("avalilable", cardsItem.avalilable);

                cardsItemMap.put("delivered", cardsItem.delivered);

                cardsItemMap.put("eid", cardsItem.eid);

                cardsItemMap.put("image", cardsItem.image);

                cardsItemMap.put("isNew", cardsItem.isNew);

                cardsItemMap.put("name", cardsItem.name);

                cardsItemMap.put("number", cardsItem.number);

                cardsItemMap.put("total", cardsItem.total);

                cardsItemMap.put("type", cardsItem.type);

                // Entries keep list order: with two cards, index 0 of the array holds cards.get(0)
                // and index 1 holds cards.get(1).
                cardsItemArr.put(cardsItemMap);
            }
            mapper.put("cards", cardsItemArr);
            // displayMsg
            mapper.put("displayMsg", displayMsg);
            // errorCode
            mapper.put("errorCode", errorCode);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        // The whole object, card array included, is stored in json.data before validation runs,
        // and stays there even when validation fails.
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
        JSONObject mapper = json.data;
        try {

            // Item: cards
            JSONArray cardsItemArr = getJSONArray(mapper, "cards");
            // The old list is replaced before the loop, so a failure on card 3 of 5 leaves cards
            // holding just the first two parsed entries, and displayMsg and errorCode are not read
            // at all.
            cards = new ArrayList<CardsItemContT>();
            for (int idx = 0; idx < cardsItemArr.length(); idx++)
            {
                // org.json's getJSONObject throws if the element at idx is not an object, which
                // ends the parse through the catch below with false.
                JSONObject cardsItemMapper = cardsItemArr.getJSONObject(idx);
                CardsItemContT cardsItemMap = new CardsItemContT();
                cardsItemMap.avalilable = getLong(cardsItemMapper,"avalilable");
                cardsItemMap.delivered = getLong(cardsItemMapper,"delivered");
                cardsItemMap.eid = getString(cardsItemMapper,"eid");
                cardsItemMap.image = getString(cardsItemMapper,"image");
                cardsItemMap.isNew = getBoolean(cardsItemMapper,"isNew");
                cardsItemMap.name = getString(cardsItemMapper,"name");
                cardsItemMap.number = getLong(cardsItemMapper,"number");
                cardsItemMap.total = getLong(cardsItemMapper,"total");
                cardsItemMap.type = getString(cardsItemMapper,"type");
                cards.add(cardsItemMap);
            }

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

        // cards
        cards = new ArrayList<CardsItemContT>();

        // displayMsg
        displayMsg = "Success";

        // errorCode
        errorCode = 0;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Card entries are not logged, so a dump of a response with cards shows the same lines as one
     * without.
     */
    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BuyPackageV2Resp|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BuyPackageV2Resp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

}
