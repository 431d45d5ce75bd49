/*
 * Maps a response made of a list of card entries, a display message and an error code to and from
 * JSON. The constructor records a schema path and then calls clean, which sets cards to null,
 * displayMsg to "Success" and errorCode to 0. buildJSON copies the fields into a new JSONObject,
 * stores it in the inherited json holder, and returns json.get() only when json.validate() passes.
 * parseJSON goes the other way, reading json.data back into the fields. Each method reports
 * failure in its own way: buildJSON returns an empty string and parseJSON returns false.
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

public class LoggedUserCardsV2Resp extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 942483252L;

    /**
     * One card entry. It is a non-static inner class, so every instance parseJSON creates holds a
     * reference to the enclosing response.
     */
    public class CardsItemContT implements Serializable {

        private static final long serialVersionUID = 68152795L;

        public long avalilable;
        public long count;
        public long delivered;
        public String eid;
        public boolean heNeeds;
        public String image;
        public String name;
        public long number;
        public long reservedCount;
        public long total;
        public String type;
    }

    /**
     * Null after clean until parseJSON or the caller assigns a list, and buildJSON needs it to be
     * non-null.
     */
    public ArrayList<CardsItemContT> cards;
    public String displayMsg;
    public long errorCode;

    public LoggedUserCardsV2Resp(){
        BTLogMacros.LOG_MAPPER_FB();
        // Set before clean so the path is ready for the error message buildJSON logs when
        // validation fails.
        schemaPath = "../mapper/schemas/logged_user_cards_v2_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON( ){
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so if the build throws, json.data is left null rather than holding the
        // previously built object.
        json.data = null;
        JSONObject r = new JSONObject();
        try {

            JSONArray cardsList = new JSONArray();
            // If cards is still null, as it is straight after construction, iterator() throws, and
            // the catch logs the exception and returns an empty string. An empty list produces an
            // empty "cards" array.
            Iterator<CardsItemContT> cardsIter = cards.iterator();
            while (cardsIter.hasNext()) {
                CardsItemContT cardsItem = cardsIter.next();
                JSONObject cardsItemMap = new JSONObject();
                // The keys match the field names exactly, including avalilable, and parseJSON
                // reads the same keys, so renaming a key on only one side breaks the round trip.
                cardsItemMap.put("avalilable", cardsItem.avalilable);
                cardsItemMap.put("count", cardsItem.count);
                cardsItemMap.put("delivered", cardsItem.delivered);
                cardsItemMap.put("eid", cardsItem.eid);
                cardsItemMap.put("heNeeds", cardsItem.heNeeds);
                cardsItemMap.put("image", cardsItem.image);
                cardsItemMap.put("name", cardsItem.name);
                cardsItemMap.put("number", cardsItem.number);
                cardsItemMap.put("reservedCount", cardsItem.reservedCount);
                cardsItemMap.put("total", cardsItem.total);
                cardsItemMap.put("type", cardsItem.type);
                cardsList.put(cardsItemMap);
            }
            r.put("cards", cardsList);

            r.put("displayMsg", displayMsg);

            r.put("errorCode", errorCode);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        // The object is stored before validation, so json.data still holds it even when validation
        // fails and the method returns an empty string.
        json.data = r;
        if (!json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }
        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    @Override
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
    
        JSONObject r = json.data;
        try {

            JSONArray cardsList = getJSONArray(r, "cards");
            // Each parse replaces any earlier list. A zero-length array gives an empty list, not
            // null.
            cards = new ArrayList<CardsItemContT>();
            for (int i = 0; i < cardsList.length(); i++) {
                JSONObject cardsMap = cardsList.getJSONObject(i);
                CardsItemContT cardsItemMap = new CardsItemContT();
                cardsItemMap.avalilable = getLong(cardsMap, "avalilable");
                cardsItemMap.count = getLong(cardsMap, "count");
                cardsItemMap.delivered = getLong(cardsMap, "delivered");
                cardsItemMap.eid = getString(cardsMap, "eid");
                cardsItemMap.heNeeds = getBoolean(cardsMap, "heNeeds");
                cardsItemMap.image = getString(cardsMap, "image");
                cardsItemMap.name = getString(cardsMap, "name");
                cardsItemMap.number = getLong(cardsMap, "number");
                cardsItemMap.reservedCount = getLong(cardsMap, "reservedCount");
                cardsItemMap.total = getLong(cardsMap, "total");
                cardsItemMap.type = getString(cardsMap, "type");
                cards.add(cardsItemMap);
            }

            displayMsg = getString(r, "displayMsg");

            errorCode = getLong(r, "errorCode");

        } catch (Exception ex) {
            // A missing or mistyped key ends parsing here. Fields assigned before that key keep
            // their new values, so the object can be partly updated when false is returned.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
            
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();
            cards = null;
            
            displayMsg = "Success";
            
            errorCode = 0;
            
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump() {
        BTLogMacros.LOG_MAPPER_FB();
        // Only displayMsg and errorCode are logged, not the card list.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoggedUserCardsV2Resp|START]]");

            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
            
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
            
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoggedUserCardsV2Resp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
