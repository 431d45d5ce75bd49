/*
 * Maps a response holding a display message, an error code and a list of trades between public
 * Java fields and a JSON tree, in both directions. buildJSON walks the fields from the top down
 * into nested JSONObject and JSONArray values. It stores the tree in the inherited json holder,
 * validates it against the schema at schemaPath and returns its text. parseJSON reads the tree
 * already held in json.data back into fresh nested objects. Each trade nests a collection with
 * sell prices and packs, from and to user profiles, and offered and required card lists, all as
 * inner classes tied to their enclosing instance.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeOutboxResp extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 155796667L;

    /**
     * One trade entry; every nested type here is a non-static inner class, so each instance must
     * be created through an existing enclosing object and keeps a reference to it.
     */
    public class TradesItemContT implements Serializable {

        private static final long serialVersionUID = 435279499L;

        /**
         * The collection of a trade, with image strings, a name, a cardSellPrices block and a
         * packs list; buildJSON dereferences both cardSellPrices and packs without a check, so
         * both must be non-null before building.
         */
        public class CollectionContT implements Serializable {

            private static final long serialVersionUID = 357547200L;

            /**
             * Four price values, written and read under keys identical to the field names,
             * including broncePrice exactly as spelled.
             */
            public class CardSellPricesContT implements Serializable {

                private static final long serialVersionUID = 324022233L;

                public long broncePrice;
                public long goldPrice;
                public long normalPrice;
                public long platePrice;
            }

            public CardSellPricesContT cardSellPrices;
            public String coverImage;
            public String eid;
            public String envelopeImage;
            public String headerImage;
            public String name;

            /**
             * One pack entry; parseJSON appends these in array order, so packs keeps the order of
             * the JSON array.
             */
            public class PacksItemContT implements Serializable {

                private static final long serialVersionUID = 602099725L;

                public long numberOfStickers;
                public long price;
                public String type;
            }

            public ArrayList<PacksItemContT> packs;
        }

        /**
         * Holds the same four strings as ToUserProfileContT and is filled the same way, but the
         * two are separate types, so an instance of one cannot be assigned to the other's field.
         */
        public class FromUserProfileContT implements Serializable {

            private static final long serialVersionUID = 560562668L;
            public String email;
            public String image;
            public String userId;
            public String username;
        }

        /**
         * Has the same ten fields as RequireCardsItemContT, with avalilable spelled as in the JSON
         * key; the types are distinct, so a list of one cannot be placed in the other's field.
         */
        public class OfferedCardsItemContT implements Serializable {

            private static final long serialVersionUID = 925893381L;
            public long avalilable;
            public long count;
            public long delivered;
            public String eid;
            public String image;
            public String name;
            public boolean needed;
            public long number;
            public long total;
            public String type;
        }

        public class RequireCardsItemContT implements Serializable {

            private static final long serialVersionUID = 318594416L;
            public long avalilable;
            public long count;
            public long delivered;
            public String eid;
            public String image;
            public String name;
            public boolean needed;
            public long number;
            public long total;
            public String type;
        }

        public class ToUserProfileContT implements Serializable {

            private static final long serialVersionUID = 639732528L;
            public String email;
            public String image;
            public String userId;
            public String username;
        }

        public CollectionContT collection;
        public long creationDate;
        public String eid;
        public FromUserProfileContT fromUserProfile;
        public long lastUpdateDate;
        public ArrayList<OfferedCardsItemContT> offeredCards;
        public ArrayList<RequireCardsItemContT> requireCards;
        public String status;
        public ToUserProfileContT toUserProfile;
        public String type;
    }

    public String displayMsg;
    public long errorCode;
    /**
     * Null until assigned or filled by parseJSON; buildJSON needs it non-null, and it also needs
     * every nested object and list in each entry to be non-null.
     */
    public ArrayList<TradesItemContT> trades;

    /**
     * Sets schemaPath before calling clean, so the path used by later validation and the default
     * field values are both in place from construction on.
     */
    public TradeOutboxResp() {
        BTLogMacros.LOG_MAPPER_FB();
        this.schemaPath = "../mapper/schemas/trade_outbox_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Serialises the fields to JSON text and returns an empty string on any failure. Any exception
     * while building is caught, logged and turned into "", with json.data left null. This includes
     * a null trades, collection, cardSellPrices, packs, profile or card list, each of which is
     * dereferenced without a check. A built tree is then validated against the schema, and "" is
     * returned if validation fails; otherwise json.get() supplies the text. Callers must therefore
     * treat "" as an error, not as an empty document.
     */
    @Override
    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so an early return leaves no tree from an earlier call in json.data.
        this.json.data = null;
        JSONObject r = new JSONObject();
        try {
            r.put("displayMsg", this.displayMsg);
            r.put("errorCode", this.errorCode);
            JSONArray tradesList = new JSONArray();
            // Each trade becomes one object in the trades array, in list order; for example, one
            // trade with two packs and empty card lists yields a one-element trades array whose
            // collection.packs holds two objects and whose offeredCards and requireCards are [].
            for (Iterator<TradesItemContT> tradesIter = this.trades.iterator(); tradesIter.hasNext();) {
                TradesItemContT tradesItem = tradesIter.next();
                JSONObject tradesItemMap = new JSONObject();
                JSONObject tradesItemCollectionMap = new JSONObject();
                JSONObject tradesItemCollectionCardSellPricesMap = new JSONObject();
                // Long fields go in as JSON numbers; for String fields, org.json's put with a null
                // value removes the key instead of storing null, so a null string leaves that key
                // absent from the output.
                tradesItemCollectionCardSellPricesMap.put("broncePrice", tradesItem.collection.cardSellPrices.broncePrice);
                tradesItemCollectionCardSellPricesMap.put("goldPrice", tradesItem.collection.cardSellPrices.goldPrice);
                tradesItemCollectionCardSellPricesMap.put("normalPrice", tradesItem.collection.cardSellPrices.normalPrice);
                tradesItemCollectionCardSellPricesMap.put("platePrice", tradesItem.collection.cardSellPrices.platePrice);
                tradesItemCollectionMap.put("cardSellPrices", tradesItemCollectionCardSellPricesMap);
                tradesItemCollectionMap.put("coverImage", tradesItem.collection.coverImage);
                tradesItemCollectionMap.put("eid", tradesItem.collection.eid);
                tradesItemCollectionMap.put("envelopeImage", tradesItem.collection.envelopeImage);
                tradesItemCollectionMap.put("headerImage", tradesItem.collection.headerImage);
                tradesItemCollectionMap.put("name", tradesItem.collection.name);
                JSONArray tradesItemCollectionPacksList = new JSONArray();
                // An empty packs list produces an empty array, not a missing key.
                for (Iterator<TradesItemContT.CollectionContT.PacksItemContT> tradesItemCollectionPacksIter = tradesItem.collection.packs.iterator(); tradesItemCollectionPacksIter.hasNext();) {
                    TradesItemContT.CollectionContT.PacksItemContT tradesItemCollectionPacksItem = tradesItemCollectionPacksIter.next();
                    JSONObject tradesItemCollectionPacksItemMap = new JSONObject();
                    tradesItemCollectionPacksItemMap.put("numberOfStickers", tradesItemCollectionPacksItem.numberOfStickers);
                    tradesItemCollectionPacksItemMap.put("price", tradesItemCollectionPacksItem.price);
                    tradesItemCollectionPacksItemMap.put("type", tradesItemCollectionPacksItem.type);
                    tradesItemCollectionPacksList.put(tradesItemCollectionPacksItemMap);
                }
                tradesItemCollectionMap.put("packs", tradesItemCollectionPacksList);
                tradesItemMap.put("collection", tradesItemCollectionMap);
                // Dates are plain longs, written as numbers with no conversion.
                tradesItemMap.put("creationDate", tradesItem.creationDate);
                tradesItemMap.put("eid", tradesItem.eid);
                JSONObject tradesItemFromUserProfileMap = new JSONObject();
                tradesItemFromUserProfileMap.put("email", tradesItem.fromUserProfile.email);
                tradesItemFromUserProfileMap.put("image", tradesItem.fromUserProfile.image);
                tradesItemFromUserProfileMap.put("userId", tradesItem.fromUserProfile.userId);
                tradesItemFromUserProfileMap.put("username", tradesItem.fromUserProfile.username);
                tradesItemMap.put("fromUserProfile", tradesItemFromUserProfileMap);
                tradesItemMap.put("lastUpdateDate", tradesItem.lastUpdateDate);
                JSONArray tradesItemOfferedCardsList = new JSONArray();
                // Offered and required cards are written with the same ten keys; only the source
                // list and the output key differ.
                for (Iterator<TradesItemContT.OfferedCardsItemContT> tradesItemOfferedCardsIter = tradesItem.offeredCards.iterator(); tradesItemOfferedCardsIter.hasNext();) {
                    TradesItemContT.OfferedCardsItemContT tradesItemOfferedCardsItem = tradesItemOfferedCardsIter.next();
                    JSONObject tradesItemOfferedCardsItemMap = new JSONObject();
                    tradesItemOfferedCardsItemMap.put("avalilable", tradesItemOfferedCardsItem.avalilable);
                    tradesItemOfferedCardsItemMap.put("count", tradesItemOfferedCardsItem.count);
                    tradesItemOfferedCardsItemMap.put("delivered", tradesItemOfferedCardsItem.delivered);
                    tradesItemOfferedCardsItemMap.put("eid", tradesItemOfferedCardsItem.eid);
                    tradesItemOfferedCardsItemMap.put("image", tradesItemOfferedCardsItem.image);
                    tradesItemOfferedCardsItemMap.put("name", tradesItemOfferedCardsItem.name);
                    // needed is written as a JSON boolean, the only boolean leaf in the tree.
                    tradesItemOfferedCardsItemMap.put("needed", tradesItemOfferedCardsItem.needed);
                    tradesItemOfferedCardsItemMap.put("number", tradesItemOfferedCardsItem.number);
                    tradesItemOfferedCardsItemMap.put("total", tradesItemOfferedCardsItem.total);
                    tradesItemOfferedCardsItemMap.put("type", tradesItemOfferedCardsItem.type);
                    tradesItemOfferedCardsList.put(tradesItemOfferedCardsItemMap);
                }
                tradesItemMap.put("offeredCards", tradesItemOfferedCardsList);
                JSONArray tradesItemRequireCardsList = new JSONArray();
                for (Iterator<TradesItemContT.RequireCardsItemContT> tradesItemRequireCardsIter = tradesItem.requireCards.iterator(); tradesItemRequireCardsIter.hasNext();) {
                    TradesItemContT.RequireCardsItemContT tradesItemRequireCardsItem = tradesItemRequireCardsIter.next();
                    JSONObject tradesItemRequireCardsItemMap = new JSONObject();
                    tradesItemRequireCardsItemMap.put("avalilable", tradesItemRequireCardsItem.avalilable);
                    tradesItemRequireCardsItemMap.put("count", tradesItemRequireCardsItem.count);
                    tradesItemRequireCardsItemMap.put("delivered", tradesItemRequireCardsItem.delivered);
                    tradesItemRequireCardsItemMap.put("eid", tradesItemRequireCardsItem.eid);
                    tradesItemRequireCardsItemMap.put("image", tradesItemRequireCardsItem.image);
                    tradesItemRequireCardsItemMap.put("name", tradesItemRequireCardsItem.name);
                    tradesItemRequireCardsItemMap.put("needed", tradesItemRequireCardsItem.needed);
                    tradesItemRequireCardsItemMap.put("number", tradesItemRequireCardsItem.number);
                    tradesItemRequireCardsItemMap.put("total", tradesItemRequireCardsItem.total);
                    tradesItemRequireCardsItemMap.put("type", tradesItemRequireCardsItem.type);
                    tradesItemRequireCardsList.put(tradesItemRequireCardsItemMap);
                }
                tradesItemMap.put("requireCards", tradesItemRequireCardsList);
                tradesItemMap.put("status", tradesItem.status);
                JSONObject tradesItemToUserProfileMap = new JSONObject();
                tradesItemToUserProfileMap.put("email", tradesItem.toUserProfile.email);
                tradesItemToUserProfileMap.put("image", tradesItem.toUserProfile.image);
                tradesItemToUserProfileMap.put("userId", tradesItem.toUserProfile.userId);
                tradesItemToUserProfileMap.put("username", tradesItem.toUserProfile.username);
                tradesItemMap.put("toUserProfile", tradesItemToUserProfileMap);
                tradesItemMap.put("type", tradesItem.type);
                tradesList.put(tradesItemMap);
            }
            r.put("trades", tradesList);
        } catch(Exception ex) {
            // Only the exception text is logged, and the method returns before json.data is
            // assigned, so json.data stays null.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        // The tree is stored before validate is called; if validation fails, the tree stays in
        // json.data even though "" is returned.
        this.json.data = r;
        if (!this.json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return this.json.get();
    }

    /**
     * Reads json.data, which must already hold the parsed tree, into fresh objects and returns
     * true, or returns false after logging any exception. Fields are set as they are read, so a
     * failure keeps the new displayMsg, errorCode and the trades parsed so far, while later
     * entries are never added; nothing is rolled back. Any exception from the getters or from
     * JSONArray access ends the parse at that point.
     */
    @Override
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject r = this.json.data;
        try {
            this.displayMsg = getString(r, "displayMsg");
            this.errorCode = getLong(r, "errorCode");
            JSONArray tradesList = getJSONArray(r, "trades");
            // A new list replaces any earlier one, so parsing twice does not append to the old
            // trades.
            this.trades = new ArrayList<TradesItemContT>();
            for (int i = 0; i < tradesList.length(); i++) {
                JSONObject tradesMap = tradesList.getJSONObject(i);
                TradesItemContT tradesItemMap = new TradesItemContT();
                JSONObject tradesItemCollectionMap = getJSONObject(tradesMap, "collection");
                // The inner instance is created through tradesItemMap because CollectionContT is a
                // non-static inner class of TradesItemContT; every nested object below follows the
                // same pattern.
                tradesItemMap.collection = tradesItemMap.new CollectionContT();
                JSONObject tradesItemCollectionCardSellPricesMap = getJSONObject(tradesItemCollectionMap, "cardSellPrices");
                // CardSellPricesContT is inner to CollectionContT, so it needs the collection
                // created just above.
                tradesItemMap.collection.cardSellPrices = tradesItemMap.collection.new CardSellPricesContT();
                tradesItemMap.collection.cardSellPrices.broncePrice = getLong(tradesItemCollectionCardSellPricesMap, "broncePrice");
                tradesItemMap.collection.cardSellPrices.goldPrice = getLong(tradesItemCollectionCardSellPricesMap, "goldPrice");
                tradesItemMap.collection.cardSellPrices.normalPrice = getLong(tradesItemCollectionCardSellPricesMap, "normalPrice");
                tradesItemMap.collection.cardSellPrices.platePrice = getLong(tradesItemCollectionCardSellPricesMap, "platePrice");
                tradesItemMap.collection.coverImage = getString(tradesItemCollectionMap, "coverImage");
                tradesItemMap.collection.eid = getString(tradesItemCollectionMap, "eid");
                tradesItemMap.collection.envelopeImage = getString(tradesItemCollectionMap, "envelopeImage");
                tradesItemMap.collection.headerImage = getString(tradesItemCollectionMap, "headerImage");
                tradesItemMap.collection.name = getString(tradesItemCollectionMap, "name");
                JSONArray tradesItemCollectionPacksList = getJSONArray(tradesItemCollectionMap, "packs");
                tradesItemMap.collection.packs = new ArrayList<TradesItemContT.CollectionContT.PacksItemContT>();
                // Packs are read by index and appended, so list order matches array order; an
                // element that is not an object makes getJSONObject throw, which fails the whole
                // parse.
                for (int iiii = 0; iiii < tradesItemCollectionPacksList.length(); iiii++) {
                    JSONObject tradesItemCollectionPacksMap = tradesItemCollectionPacksList.getJSONObject(iiii);
                    // collection was assigned a few lines above, so requireNonNull passes, and the
                    // pack is built as an inner instance of that collection.
                    TradesItemContT.CollectionContT.PacksItemContT tradesItemCollectionPacksItemMap = Objects.requireNonNull(tradesItemMap.collection).new PacksItemContT();
                    tradesItemCollectionPacksItemMap.numberOfStickers = getLong(tradesItemCollectionPacksMap, "numberOfStickers");
                    tradesItemCollectionPacksItemMap.price = getLong(tradesItemCollectionPacksMap, "price");
                    tradesItemCollectionPacksItemMap.type = getString(tradesItemCollectionPacksMap, "type");
                    tradesItemMap.collection.packs.add(tradesItemCollectionPacksItemMap);
                }
                // The trade's own scalars are read after its collection, so a bad collection stops
                // the parse before these are set.
                tradesItemMap.creationDate = getLong(tradesMap, "creationDate");
                tradesItemMap.eid = getString(tradesMap, "eid");
                JSONObject tradesItemFromUserProfileMap = getJSONObject(tradesMap, "fromUserProfile");
                tradesItemMap.fromUserProfile = tradesItemMap.new FromUserProfileContT();
                tradesItemMap.fromUserProfile.email = getString(tradesItemFromUserProfileMap, "email");
                tradesItemMap.fromUserProfile.image = getString(tradesItemFromUserProfileMap, "image");
                tradesItemMap.fromUserProfile.userId = getString(tradesItemFromUserProfileMap, "userId");
                tradesItemMap.fromUserProfile.username = getString(tradesItemFromUserProfileMap, "username");
                tradesItemMap.lastUpdateDate = getLong(tradesMap, "lastUpdateDate");
                JSONArray tradesItemOfferedCardsList = getJSONArray(tradesMap, "offeredCards");
                tradesItemMap.offeredCards = new ArrayList<TradesItemContT.OfferedCardsItemContT>();
                for (int iii = 0; iii < tradesItemOfferedCardsList.length(); iii++) {
                    JSONObject tradesItemOfferedCardsMap = tradesItemOfferedCardsList.getJSONObject(iii);
                    TradesItemContT.OfferedCardsItemContT tradesItemOfferedCardsItemMap = tradesItemMap.new OfferedCardsItemContT();
                    tradesItemOfferedCardsItemMap.avalilable = getLong(tradesItemOfferedCardsMap, "avalilable");
                    tradesItemOfferedCardsItemMap.count = getLong(tradesItemOfferedCardsMap, "count");
                    tradesItemOfferedCardsItemMap.delivered = getLong(tradesItemOfferedCardsMap, "delivered");
                    tradesItemOfferedCardsItemMap.eid = getString(tradesItemOfferedCardsMap, "eid");
                    tradesItemOfferedCardsItemMap.image = getString(tradesItemOfferedCardsMap, "image");
                    tradesItemOfferedCardsItemMap.name = getString(tradesItemOfferedCardsMap, "name");
                    tradesItemOfferedCardsItemMap.needed = getBoolean(tradesItemOfferedCardsMap, "needed");
                    tradesItemOfferedCardsItemMap.number = getLong(tradesItemOfferedCardsMap, "number");
                    tradesItemOfferedCardsItemMap.total = getLong(tradesItemOfferedCardsMap, "total");
                    tradesItemOfferedCardsItemMap.type = getString(tradesItemOfferedCardsMap, "type");
                    tradesItemMap.offeredCards.add(tradesItemOfferedCardsItemMap);
                }
                JSONArray tradesItemRequireCardsList = getJSONArray(tradesMap, "requireCards");
                tradesItemMap.requireCards = new ArrayList<TradesItemContT.RequireCardsItemContT>();
                for (int iii = 0; iii < tradesItemRequireCardsList.length(); iii++) {
                    JSONObject tradesItemRequireCardsMap = tradesItemRequireCardsList.getJSONObject(iii);
                    TradesItemContT.RequireCardsItemContT tradesItemRequireCardsItemMap = tradesItemMap.new RequireCardsItemContT();
                    tradesItemRequireCardsItemMap.avalilable = getLong(tradesItemRequireCardsMap, "avalilable");
                    tradesItemRequireCardsItemMap.count = getLong(tradesItemRequireCardsMap, "count");
                    tradesItemRequireCardsItemMap.delivered = getLong(tradesItemRequireCardsMap, "delivered");
                    tradesItemRequireCardsItemMap.eid = getString(tradesItemRequireCardsMap, "eid");
                    tradesItemRequireCardsItemMap.image = getString(tradesItemRequireCardsMap, "image");
                    tradesItemRequireCardsItemMap.name = getString(tradesItemRequireCardsMap, "name");
                    tradesItemRequireCardsItemMap.needed = getBoolean(tradesItemRequireCardsMap, "needed");
                    tradesItemRequireCardsItemMap.number = getLong(tradesItemRequireCardsMap, "number");
                    tradesItemRequireCardsItemMap.total = getLong(tradesItemRequireCardsMap, "total");
                    tradesItemRequireCardsItemMap.type = getString(tradesItemRequireCardsMap, "type");
                    tradesItemMap.requireCards.add(tradesItemRequireCardsItemMap);
                }
                tradesItemMap.status = getString(tradesMap, "status");
                JSONObject tradesItemToUserProfileMap = getJSONObject(tradesMap, "toUserProfile");
                tradesItemMap.toUserProfile = tradesItemMap.new ToUserProfileContT();
                tradesItemMap.toUserProfile.email = getString(tradesItemToUserProfileMap, "email");
                tradesItemMap.toUserProfile.image = getString(tradesItemToUserProfileMap, "image");
                tradesItemMap.toUserProfile.userId = getString(tradesItemToUserProfileMap, "userId");
                tradesItemMap.toUserProfile.username = getString(tradesItemToUserProfileMap, "username");
                tradesItemMap.type = getString(tradesMap, "type");
                // A trade is added only after all its parts are read, so a failed entry never
                // appears half-filled in trades.
                this.trades.add(tradesItemMap);
            }
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Resets the fields to their defaults and always returns true; the constructor calls it.
     * trades is null afterwards, so buildJSON returns "" until a list is assigned.
     */
    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();
        this.displayMsg = "Success";
        this.errorCode = 0;
        this.trades = null;
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Logs displayMsg and errorCode at debug level between start and end markers; trades is not
     * logged.
     */
    @Override
    public void dump() {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeOutboxResp" + "|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeOutboxResp" + "|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
