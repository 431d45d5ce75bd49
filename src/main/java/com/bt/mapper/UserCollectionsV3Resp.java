/*
 * Maps a response holding a list of collections plus displayMsg and errorCode between public
 * fields and a JSONObject in the inherited json holder. buildJSON turns each collection into a
 * nested object tree: its cardSellPrices, its category with a nested subCategory, and its packs
 * list. It stores that tree in json.data and returns json.get() only after json.validate() passes.
 * parseJSON runs the reverse path, from json.data into fresh inner-class objects. clean supplies
 * the defaults the constructor starts from, and dump logs only the two scalar fields.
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

/**
 * @brief Json Meta Data
 */
public class UserCollectionsV3Resp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 23291041L;

    /**
     * @brief Json Data
     */
    public ArrayList <CollectionsItemContT> collections;
    /**
     * After clean() this is "Success" and errorCode is 0. Both are written after the collections
     * array in buildJSON and read after it in parseJSON.
     */
    public String displayMsg;
    public long errorCode;

    /**
     * @brief Constructor
     */
    public UserCollectionsV3Resp()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // When validation fails, buildJSON writes this path into its error log.
        schemaPath = "../mapper/schemas/user_collections_v3_resp_schema.json";
        // A new response therefore starts with collections null, displayMsg "Success" and
        // errorCode 0.
        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Returns the validated JSON text, or an empty string when any field access or put throws or
     * when json.validate() rejects the tree. Callers can tell a failure only by the empty result.
     */
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // Cleared first, so an exception while building leaves json.data null rather than an
        // earlier tree. A validation failure instead leaves the rejected tree in json.data.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            JSONArray collectionsList = new JSONArray();
            // A null collections list throws NullPointerException here, and the catch turns it
            // into an empty-string result. The same happens for a null cardSellPrices, category,
            // subCategory or packs inside any item.
            Iterator<CollectionsItemContT> collectionsIter = collections.iterator();
            while(collectionsIter.hasNext())
            {
                CollectionsItemContT collectionsItem = collectionsIter.next();
                JSONObject collectionsItemMap = new JSONObject();

                JSONObject collectionsItemCardSellPricesMap = new JSONObject();
                collectionsItemCardSellPricesMap.put("broncePrice", collectionsItem.cardSellPrices.broncePrice);
                collectionsItemCardSellPricesMap.put("goldPrice", collectionsItem.cardSellPrices.goldPrice);
                collectionsItemCardSellPricesMap.put("normalPrice", collectionsItem.cardSellPrices.normalPrice);
                collectionsItemCardSellPricesMap.put("platePrice", collectionsItem.cardSellPrices.platePrice);
                collectionsItemMap.put("cardSellPrices", collectionsItemCardSellPricesMap);

                JSONObject collectionsItemCategoryMap = new JSONObject();


                collectionsItemCategoryMap.put("description", collectionsItem.category.description);
                collectionsItemCategoryMap.put("iconImage", collectionsItem.category.iconImage);
                collectionsItemCategoryMap.put("name", collectionsItem.category.name);

                JSONObject collectionsItemCategorySubCategoryMap = new JSONObject();


                collectionsItemCategorySubCategoryMap.put("description", collectionsItem.category.subCategory.description);
                collectionsItemCategorySubCategoryMap.put("name", collectionsItem.category.subCategory.name);
                collectionsItemCategoryMap.put("subCategory", collectionsItemCategorySubCategoryMap);

                collectionsItemMap.put("category", collectionsItemCategoryMap);

                // org.json's put leaves a key out when its value is null, so a null string field
                // produces a missing key in the item object rather than a JSON null.
                collectionsItemMap.put("coverImage", collectionsItem.coverImage);
                collectionsItemMap.put("description", collectionsItem.description);
                collectionsItemMap.put("eid", collectionsItem.eid);
                collectionsItemMap.put("envelopeImage", collectionsItem.envelopeImage);
                collectionsItemMap.put("headerImage", collectionsItem.headerImage);
                collectionsItemMap.put("name", collectionsItem.name);
                collectionsItemMap.put("ownedCardsCount", collectionsItem.ownedCardsCount);
                JSONArray collectionsItemPacksList = new JSONArray();
                // Each pack becomes an object of numberOfStickers, price and type, appended in
                // list order. An empty packs list yields an empty array.
                Iterator<CollectionsItemContT.PacksItemContT> collectionsItemPacksIter = collectionsItem.packs.iterator();
                while(collectionsItemPacksIter.hasNext())
                {
                    CollectionsItemContT.PacksItemContT collectionsItemPacksItem = collectionsItemPacksIter.next();
                    JSONObject collectionsItemPacksItemMap = new JSONObject();
                    collectionsItemPacksItemMap.put("numberOfStickers", collectionsItemPacksItem.numberOfStickers);
                    collectionsItemPacksItemMap.put("price", collectionsItemPacksItem.price);
                    collectionsItemPacksItemMap.put("type", collectionsItemPacksItem.type);
                    collectionsItemPacksList.put(collectionsItemPacksItemMap);
                }
                collectionsItemMap.put("packs", collectionsItemPacksList);
                collectionsItemMap.put("totalCardsCount", collectionsItem.totalCardsCount);
                collectionsItemMap.put("totalOwnedCardsCount", collectionsItem.totalOwnedCardsCount);
                collectionsList.put(collectionsItemMap);
            }
            // Example: one collection with two packs and default scalars gives
            // {"collections":[{...,"packs":[{...},{...}],...}],"displayMsg":"Success","errorCode":0}.
            r.put("collections", collectionsList);
            r.put("displayMsg", displayMsg);
            r.put("errorCode", errorCode);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        // The tree is stored before json.validate() is called on the holder. On success,
        // json.get() is returned.
        json.data = r;
        if (!json.validate())
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    /**
     * Rebuilds every field from json.data, which must already hold the response object. Returns
     * false if any lookup or conversion throws, true otherwise.
     */
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();

        JSONObject r;
        r = json.data;

        try
        {
            JSONArray collectionsList = getJSONArray(r, "collections");
            // A new list replaces the old one before any item is read. A failure partway leaves
            // collections holding only the items parsed up to that point.
            collections = new ArrayList <CollectionsItemContT>();
            for(int i=0; i<collectionsList.length(); i++)
            {
                JSONObject collectionsMap = collectionsList.getJSONObject(i);
                CollectionsItemContT collectionsItemMap = new CollectionsItemContT();

                JSONObject collectionsItemCardSellPricesMap = getJSONObject(collectionsMap, "cardSellPrices");
                // The container types are non-static inner classes, so each needs an enclosing
                // instance. CardSellPricesContT, CategoryContT and PacksItemContT are created
                // through the item, and SubCategoryContT through the category.
                collectionsItemMap.cardSellPrices = collectionsItemMap.new CardSellPricesContT();
                collectionsItemMap.cardSellPrices.broncePrice = getLong(collectionsItemCardSellPricesMap,"broncePrice");
                collectionsItemMap.cardSellPrices.goldPrice = getLong(collectionsItemCardSellPricesMap,"goldPrice");
                collectionsItemMap.cardSellPrices.normalPrice = getLong(collectionsItemCardSellPricesMap,"normalPrice");
                collectionsItemMap.cardSellPrices.platePrice = getLong(collectionsItemCardSellPricesMap,"platePrice");

                JSONObject collectionsItemCategoryMap = getJSONObject(collectionsMap, "category");
                collectionsItemMap.category = collectionsItemMap.new CategoryContT();
                collectionsItemMap.category.description = getString(collectionsItemCategoryMap,"description");
                collectionsItemMap.category.iconImage = getString(collectionsItemCategoryMap,"iconImage");
                collectionsItemMap.category.name = getString(collectionsItemCategoryMap,"name");

                JSONObject collectionsItemCategorySubCategoryMap = getJSONObject(collectionsItemCategoryMap, "subCategory");
                collectionsItemMap.category.subCategory = collectionsItemMap.category.new SubCategoryContT();
                collectionsItemMap.category.subCategory.description = getString(collectionsItemCategorySubCategoryMap,"description");
                collectionsItemMap.category.subCategory.name = getString(collectionsItemCategorySubCategoryMap,"name");

                collectionsItemMap.coverImage = getString(collectionsMap,"coverImage");
                collectionsItemMap.description = getString(collectionsMap,"description");
                collectionsItemMap.eid = getString(collectionsMap,"eid");
                collectionsItemMap.envelopeImage = getString(collectionsMap,"envelopeImage");
                collectionsItemMap.headerImage = getString(collectionsMap,"headerImage");
                collectionsItemMap.name = getString(collectionsMap,"name");
                collectionsItemMap.ownedCardsCount = getLong(collectionsMap,"ownedCardsCount");
                JSONArray collectionsItemPacksList = getJSONArray(collectionsMap, "packs");
                collectionsItemMap.packs = new ArrayList <CollectionsItemContT.PacksItemContT>();
                for(int iii=0; iii<collectionsItemPacksList.length(); iii++)
                {
                    JSONObject collectionsItemPacksMap = collectionsItemPacksList.getJSONObject(iii);
                    CollectionsItemContT.PacksItemContT collectionsItemPacksItemMap = collectionsItemMap.new PacksItemContT();
                    collectionsItemPacksItemMap.numberOfStickers = getLong(collectionsItemPacksMap,"numberOfStickers");
                    collectionsItemPacksItemMap.price = getLong(collectionsItemPacksMap,"price");
                    collectionsItemPacksItemMap.type = getString(collectionsItemPacksMap,"type");
                    collectionsItemMap.packs.add(collectionsItemPacksItemMap);
                }
                collectionsItemMap.totalCardsCount = getLong(collectionsMap,"totalCardsCount");
                collectionsItemMap.totalOwnedCardsCount = getLong(collectionsMap,"totalOwnedCardsCount");
                collections.add(collectionsItemMap);
            }
            // Read only after every collection has parsed, so on an earlier failure these two
            // fields keep their previous values.
            displayMsg = getString(r,"displayMsg");
            errorCode = getLong(r,"errorCode");
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Always returns true. It leaves collections null, so a list, even an empty one, must be
     * assigned before buildJSON.
     */
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        collections = null;
        displayMsg = "Success";
        errorCode = 0L;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Writes displayMsg and errorCode between START and END markers at debug level; the
     * collections list is not logged.
     */
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCollectionsV3Resp|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCollectionsV3Resp|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing
     * UserCollectionsV3Resp. Java serialization of an item therefore also writes that response
     * object.
     */
    public class CollectionsItemContT implements Serializable
    {
        private static final long serialVersionUID = 143074972L;

        public CardSellPricesContT cardSellPrices;
        public CategoryContT category;
        public String coverImage;
        public String description;
        public String eid;
        public String envelopeImage;
        public String headerImage;
        public String name;
        public long ownedCardsCount;
        /**
         * parseJSON sets this to a new list, and buildJSON iterates it without a null check.
         */
        public ArrayList <PacksItemContT> packs;
        public long totalCardsCount;
        public long totalOwnedCardsCount;

        public class CardSellPricesContT implements Serializable
        {
            private static final long serialVersionUID = 398615045L;

            public long broncePrice;
            public long goldPrice;
            public long normalPrice;
            public long platePrice;

        }
        public class CategoryContT implements Serializable
        {
            private static final long serialVersionUID = 652449501L;

            public String description;
            public String iconImage;
            public String name;
            public SubCategoryContT subCategory;

            /**
             * Nested one level deeper, so it is created through a CategoryContT instance rather
             * than through the item.
             */
            public class SubCategoryContT implements Serializable
            {
                private static final long serialVersionUID = 741812221L;

                public String description;
                public String name;

            }
        }
        public class PacksItemContT implements Serializable
        {
            private static final long serialVersionUID = 41321274L;

            public long numberOfStickers;
            public long price;
            public String type;

        }
    }
}
