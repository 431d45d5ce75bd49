/*
 * Maps a full user-profile response between public Java fields and a JSON object. The fields hold
 * profile counters and identity, and a list of collections. Each collection has sell prices, a
 * category with a sub-category, and a list of packs. There is also a list of achievements, plus
 * displayMsg and errorCode. buildJSON walks the fields into a fresh JSONObject tree, stores it in
 * the json holder from BTMapperBase, checks json.validate() and returns json.get(), or an empty
 * string on any failure. parseJSON goes the other way, reading json.data through the base
 * getString, getLong, getBoolean, getJSONObject and getJSONArray helpers and rebuilding every
 * nested object and list, while clean, run by the constructor, resets the fields and dump logs the
 * two top-level scalars.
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
 * Callers set the public fields before building or read them after parsing; every nested type is a
 * non-static inner class, so each instance needs an enclosing instance to be created.
 */
public class UserFullProfileResp extends BTMapperBase implements Serializable
{

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 242554267L;

    /**
     * Written under the "profile" key; being an inner class, it can only be created with an
     * enclosing UserFullProfileResp, which parseJSON supplies implicitly through this.
     */
    public class ProfileContT implements
            Serializable
    {

        private static final long serialVersionUID = 451832414L;

        public long cardsCount;
        public long coins;
        public long collectionsCount;
        public String email;
        public String image;
        public boolean isFriend;
        public String userId;
        public String username;

    }

    /**
     * Null after clean(); buildJSON dereferences it without a check, and parseJSON replaces it
     * with a new object.
     */
    public ProfileContT profile;
    /**
     * One entry of the "collections" array; its own inner types need a CollectionsItemContT as
     * enclosing instance, which is why parseJSON creates them with collectionsItemMap.new.
     */
    public class CollectionsItemContT implements
            Serializable
    {

        private static final long serialVersionUID = 865342642L;

        public class CardSellPricesContT implements
                Serializable
        {

            private static final long serialVersionUID = 995741437L;

            public long broncePrice;
            public long goldPrice;
            public long normalPrice;
            public long platePrice;

        }

        /**
         * Must be non-null on every item before buildJSON, which reads its four prices directly.
         */
        public CardSellPricesContT cardSellPrices;
        public class CategoryContT implements
                Serializable
        {

            private static final long serialVersionUID = 497232170L;

            public class SubCategoryContT implements
                    Serializable
            {

                private static final long serialVersionUID = 508545538L;

                public String description;
                public String name;

            }

            public String description;
            public String iconImage;
            public String name;
            /**
             * Must be non-null for buildJSON, which writes its two fields as an object nested
             * inside the category.
             */
            public SubCategoryContT subCategory;

        }

        /**
         * Must be non-null on every item; buildJSON reads it and its subCategory without checks.
         */
        public CategoryContT category;
        public String coverImage;
        public String description;
        public String eid;
        public String envelopeImage;
        public String headerImage;
        public boolean isCollecting;
        public String name;
        public long ownedCardsCount;
        public class PacksItemContT implements
                Serializable
        {

            private static final long serialVersionUID = 139345918L;

            public long numberOfStickers;
            public long price;
            public String type;

        }

        /**
         * Must be a list, possibly empty, on every item; an empty list is written as an empty JSON
         * array.
         */
        public ArrayList<PacksItemContT> packs;
        public long totalCardsCount;
        public long totalOwnedCardsCount;

    }

    /**
     * Null after clean(); buildJSON iterates it directly, so it must be set, even if only to an
     * empty list, before building.
     */
    public ArrayList<CollectionsItemContT> collections;
    public class AchievementsItemContT implements
            Serializable
    {

        private static final long serialVersionUID = 929778546L;

        public long coinsReward;
        public String collectionId;
        public String collectionName;
        public long completionPerc;
        public String description;
        public boolean earned;
        public String eid;
        public String imageCompleted;
        public String imageUncomplete;
        public boolean isNew;
        public String name;
        public boolean showInBadgeList;
        public String type;

    }

    /**
     * Null after clean(); same precondition for buildJSON as collections.
     */
    public ArrayList<AchievementsItemContT> achievements;
    /**
     * Default "Success" from clean(), copied to the top level of the JSON unchanged.
     */
    public String displayMsg;
    public long errorCode;

    //Methods
    public UserFullProfileResp() {
        BTLogMacros.LOG_MAPPER_FB();
        // schemaPath is set before clean() so the instance is ready to build or parse at once;
        // buildJSON logs this path when json.validate() fails.
        schemaPath = "../mapper/schemas/user_full_profile_resp_schema.json";

        // Leaves achievements, collections and profile null, so a fresh instance must be filled
        // before buildJSON can succeed.
        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Returns json.get() after validation, or an empty string if any step throws (a
     * NullPointerException from an unset list or nested object included) or if validation fails.
     */
    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        // If a put below throws, json.data stays null; only after a failed validation does it
        // still hold the rejected tree.
        json.data = null;

        JSONObject root = new JSONObject();

        // One try covers every section, so a single bad item aborts the whole build rather than
        // skipping that item.
        try {
            {
            JSONArray achievementsList = new JSONArray();
            // Throws NullPointerException when achievements is null, as right after clean(); the
            // catch turns it into an empty string.
            Iterator<AchievementsItemContT> achievementsIter = achievements.iterator();
            while (achievementsIter.hasNext()) {
                AchievementsItemContT achievementsItem = achievementsIter.next();
                JSONObject achievementsItemMap = new JSONObject();

                // Each item becomes one object with thirteen keys; with org.json a put of a null
                // String removes the key, so a null field is left out of that object.
                achievementsItemMap.put("coinsReward", achievementsItem.coinsReward);
                achievementsItemMap.put("collectionId", achievementsItem.collectionId);
                achievementsItemMap.put("collectionName", achievementsItem.collectionName);
                achievementsItemMap.put("completionPerc", achievementsItem.completionPerc);
                achievementsItemMap.put("description", achievementsItem.description);
                achievementsItemMap.put("earned", achievementsItem.earned);
                achievementsItemMap.put("eid", achievementsItem.eid);
                achievementsItemMap.put("imageCompleted", achievementsItem.imageCompleted);
                achievementsItemMap.put("imageUncomplete", achievementsItem.imageUncomplete);
                achievementsItemMap.put("isNew", achievementsItem.isNew);
                achievementsItemMap.put("name", achievementsItem.name);
                achievementsItemMap.put("showInBadgeList", achievementsItem.showInBadgeList);
                achievementsItemMap.put("type", achievementsItem.type);

                // Items are appended in list order, so the array matches achievements index for
                // index.
                achievementsList.put(achievementsItemMap);
            }

            root.put("achievements", achievementsList);
        }

        {
            JSONArray collectionsList = new JSONArray();
            // Same null rule as achievements: an unset collections list ends the build with an
            // empty string.
            Iterator<CollectionsItemContT> collectionsIter = collections.iterator();
            while (collectionsIter.hasNext()) {
                CollectionsItemContT collectionsItem = collectionsIter.next();
                JSONObject collectionsItemMap = new JSONObject();

                {
                // cardSellPrices is read without a check; a null value throws and the whole build
                // returns an empty string.
                JSONObject collectionsItemCardSellPricesMap = new JSONObject();
                collectionsItemCardSellPricesMap.put("broncePrice", collectionsItem.cardSellPrices.broncePrice);
                collectionsItemCardSellPricesMap.put("goldPrice", collectionsItem.cardSellPrices.goldPrice);
                collectionsItemCardSellPricesMap.put("normalPrice", collectionsItem.cardSellPrices.normalPrice);
                collectionsItemCardSellPricesMap.put("platePrice", collectionsItem.cardSellPrices.platePrice);

                collectionsItemMap.put("cardSellPrices", collectionsItemCardSellPricesMap);
                }
                {
                JSONObject collectionsItemCategoryMap = new JSONObject();
                collectionsItemCategoryMap.put("description", collectionsItem.category.description);
                collectionsItemCategoryMap.put("iconImage", collectionsItem.category.iconImage);
                collectionsItemCategoryMap.put("name", collectionsItem.category.name);
                {
                // Both category and category.subCategory are dereferenced here, so every
                // collection needs both set.
                JSONObject collectionsItemCategorySubCategoryMap = new JSONObject();
                collectionsItemCategorySubCategoryMap.put("description", collectionsItem.category.subCategory.description);
                collectionsItemCategorySubCategoryMap.put("name", collectionsItem.category.subCategory.name);

                collectionsItemCategoryMap.put("subCategory", collectionsItemCategorySubCategoryMap);
                }

                // The category object is attached only after its subCategory has been nested into
                // it.
                collectionsItemMap.put("category", collectionsItemCategoryMap);
                }
                collectionsItemMap.put("coverImage", collectionsItem.coverImage);
                collectionsItemMap.put("description", collectionsItem.description);
                collectionsItemMap.put("eid", collectionsItem.eid);
                collectionsItemMap.put("envelopeImage", collectionsItem.envelopeImage);
                collectionsItemMap.put("headerImage", collectionsItem.headerImage);
                collectionsItemMap.put("isCollecting", collectionsItem.isCollecting);
                collectionsItemMap.put("name", collectionsItem.name);
                collectionsItemMap.put("ownedCardsCount", collectionsItem.ownedCardsCount);
                {
                JSONArray collectionsItemPacksList = new JSONArray();
                // packs must be non-null; an empty list yields an empty "packs" array on this
                // item.
                Iterator<CollectionsItemContT.PacksItemContT> collectionsItemPacksIter = collectionsItem.packs.iterator();
                while (collectionsItemPacksIter.hasNext()) {
                    CollectionsItemContT.PacksItemContT collectionsItemPacksItem = collectionsItemPacksIter.next();
                    JSONObject collectionsItemPacksItemMap = new JSONObject();

                    collectionsItemPacksItemMap.put("numberOfStickers", collectionsItemPacksItem.numberOfStickers);
                    collectionsItemPacksItemMap.put("price", collectionsItemPacksItem.price);
                    collectionsItemPacksItemMap.put("type", collectionsItemPacksItem.type);

                    collectionsItemPacksList.put(collectionsItemPacksItemMap);
                }

                collectionsItemMap.put("packs", collectionsItemPacksList);
                }
                collectionsItemMap.put("totalCardsCount", collectionsItem.totalCardsCount);
                collectionsItemMap.put("totalOwnedCardsCount", collectionsItem.totalOwnedCardsCount);

                // Collection objects keep the order of the collections list.
                collectionsList.put(collectionsItemMap);
            }

            root.put("collections", collectionsList);
        }

        // A null displayMsg is omitted rather than written, since put with null removes a key and
        // root has none yet.
        root.put("displayMsg", displayMsg);
        root.put("errorCode", errorCode);

        {
        // profile is written last; if it is null, the exception discards the achievements and
        // collections already built.
        JSONObject profileMap = new JSONObject();
        profileMap.put("cardsCount", profile.cardsCount);
        profileMap.put("coins", profile.coins);
        profileMap.put("collectionsCount", profile.collectionsCount);
        profileMap.put("email", profile.email);
        profileMap.put("image", profile.image);
        profileMap.put("isFriend", profile.isFriend);
        profileMap.put("userId", profile.userId);
        profileMap.put("username", profile.username);

        root.put("profile", profileMap);
        }
        } catch (Exception ex) {
            // The caller gets only the empty string; the cause is available only in this error log
            // line.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        // Stored only after every section succeeded, so validation always sees a complete tree.
        json.data = root;

        if (!json.validate()) {
            // The log names schemaPath, not which key failed.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    /**
     * Fills the fields from json.data, which must already hold the parsed tree, and returns false
     * on any exception. Sections are read in the order achievements, collections, displayMsg and
     * errorCode, then profile. Fields assigned before a failure keep their new values, so a false
     * result can leave achievements replaced while profile still holds older data.
     */
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject root = json.data;

        try {
            
        {
        JSONArray achievementsList = getJSONArray(root, "achievements");
        // A fresh list each call, so earlier contents are dropped; duplicate entries in the JSON
        // stay as separate items in the same order.
        achievements = new ArrayList<AchievementsItemContT>();
        for (int i = 0; i < achievementsList.length(); i++) {
            // getJSONObject(i) throws a JSONException when an element is not an object; the catch
            // turns that into false.
            JSONObject achievementsMap = achievementsList.getJSONObject(i);
            // Plain new works here because the enclosing instance is this response.
            AchievementsItemContT achievementsItemMap = new AchievementsItemContT();

            achievementsItemMap.coinsReward = getLong(achievementsMap, "coinsReward");
            achievementsItemMap.collectionId = getString(achievementsMap, "collectionId");
            achievementsItemMap.collectionName = getString(achievementsMap, "collectionName");
            achievementsItemMap.completionPerc = getLong(achievementsMap, "completionPerc");
            achievementsItemMap.description = getString(achievementsMap, "description");
            achievementsItemMap.earned = getBoolean(achievementsMap, "earned");
            achievementsItemMap.eid = getString(achievementsMap, "eid");
            achievementsItemMap.imageCompleted = getString(achievementsMap, "imageCompleted");
            achievementsItemMap.imageUncomplete = getString(achievementsMap, "imageUncomplete");
            achievementsItemMap.isNew = getBoolean(achievementsMap, "isNew");
            achievementsItemMap.name = getString(achievementsMap, "name");
            achievementsItemMap.showInBadgeList = getBoolean(achievementsMap, "showInBadgeList");
            achievementsItemMap.type = getString(achievementsMap, "type");

            achievements.add(achievementsItemMap);
        }
        }

        {
        JSONArray collectionsList = getJSONArray(root, "collections");
        collections = new ArrayList<CollectionsItemContT>();
        for (int i = 0; i < collectionsList.length(); i++) {
            JSONObject collectionsMap = collectionsList.getJSONObject(i);
            // Parsed into a local object first; it joins collections only after all its parts are
            // read.
            CollectionsItemContT collectionsItemMap = new CollectionsItemContT();

        {
        JSONObject collectionsItemCardSellPricesMap = getJSONObject(collectionsMap, "cardSellPrices");
        // CardSellPricesContT is inner to CollectionsItemContT, so it must be created through the
        // item; a plain new would have no enclosing CollectionsItemContT here and would not
        // compile.
        collectionsItemMap.cardSellPrices = collectionsItemMap.new CardSellPricesContT();
        collectionsItemMap.cardSellPrices.broncePrice = getLong(collectionsItemCardSellPricesMap, "broncePrice");
        collectionsItemMap.cardSellPrices.goldPrice = getLong(collectionsItemCardSellPricesMap, "goldPrice");
        collectionsItemMap.cardSellPrices.normalPrice = getLong(collectionsItemCardSellPricesMap, "normalPrice");
        collectionsItemMap.cardSellPrices.platePrice = getLong(collectionsItemCardSellPricesMap, "platePrice");

        }
        {
        JSONObject collectionsItemCategoryMap = getJSONObject(collectionsMap, "category");
        collectionsItemMap.category = collectionsItemMap.new CategoryContT();
        collectionsItemMap.category.description = getString(collectionsItemCategoryMap, "description");
        collectionsItemMap.category.iconImage = getString(collectionsItemCategoryMap, "iconImage");
        collectionsItemMap.category.name = getString(collectionsItemCategoryMap, "name");
        {
        JSONObject collectionsItemCategorySubCategoryMap = getJSONObject(collectionsItemCategoryMap, "subCategory");
        // SubCategoryContT is nested one level deeper, so its enclosing instance is the category
        // just created, not the item.
        collectionsItemMap.category.subCategory = collectionsItemMap.category.new SubCategoryContT();
        collectionsItemMap.category.subCategory.description = getString(collectionsItemCategorySubCategoryMap, "description");
        collectionsItemMap.category.subCategory.name = getString(collectionsItemCategorySubCategoryMap, "name");

        }

        }
        collectionsItemMap.coverImage = getString(collectionsMap, "coverImage");
        collectionsItemMap.description = getString(collectionsMap, "description");
        collectionsItemMap.eid = getString(collectionsMap, "eid");
        collectionsItemMap.envelopeImage = getString(collectionsMap, "envelopeImage");
        collectionsItemMap.headerImage = getString(collectionsMap, "headerImage");
        collectionsItemMap.isCollecting = getBoolean(collectionsMap, "isCollecting");
        collectionsItemMap.name = getString(collectionsMap, "name");
        collectionsItemMap.ownedCardsCount = getLong(collectionsMap, "ownedCardsCount");
        {
        JSONArray collectionsItemPacksList = getJSONArray(collectionsMap, "packs");
        collectionsItemMap.packs = new ArrayList<CollectionsItemContT.PacksItemContT>();
        // The index is j because the outer loop's i is still in scope and Java forbids redeclaring
        // it.
        for (int j = 0; j < collectionsItemPacksList.length(); j++) {
            JSONObject collectionsItemPacksMap = collectionsItemPacksList.getJSONObject(j);
            CollectionsItemContT.PacksItemContT collectionsItemPacksItemMap = collectionsItemMap.new PacksItemContT();

            collectionsItemPacksItemMap.numberOfStickers = getLong(collectionsItemPacksMap, "numberOfStickers");
            collectionsItemPacksItemMap.price = getLong(collectionsItemPacksMap, "price");
            collectionsItemPacksItemMap.type = getString(collectionsItemPacksMap, "type");

            collectionsItemMap.packs.add(collectionsItemPacksItemMap);
        }

        }
        collectionsItemMap.totalCardsCount = getLong(collectionsMap, "totalCardsCount");
        collectionsItemMap.totalOwnedCardsCount = getLong(collectionsMap, "totalOwnedCardsCount");

            // A failure partway through an item means it is never added; collections then holds
            // only the items before it.
            collections.add(collectionsItemMap);
        }
        }

        // Read after both lists, so a failure in either list leaves displayMsg and errorCode at
        // their earlier values.
        displayMsg = getString(root, "displayMsg");
        errorCode = getLong(root, "errorCode");

        {
        JSONObject profileMap = getJSONObject(root, "profile");
        // A new ProfileContT replaces any previous one; its fields are set one by one, so a
        // failure partway leaves this new object half filled.
        profile = new ProfileContT();
        profile.cardsCount = getLong(profileMap, "cardsCount");
        profile.coins = getLong(profileMap, "coins");
        profile.collectionsCount = getLong(profileMap, "collectionsCount");
        profile.email = getString(profileMap, "email");
        profile.image = getString(profileMap, "image");
        profile.isFriend = getBoolean(profileMap, "isFriend");
        profile.userId = getString(profileMap, "userId");
        profile.username = getString(profileMap, "username");
        }
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Resets to the state of a new instance: null achievements, collections and profile, "Success"
     * and 0. Always returns true; buildJSON cannot succeed afterwards until the three structured
     * fields are set again.
     */
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        achievements = null;
        collections = null;
        displayMsg = "Success";
        errorCode = 0;
        profile = null;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Logs only displayMsg and errorCode between START and END markers at debug level; the lists
     * and profile are not written.
     */
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFullProfileResp|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFullProfileResp|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }

}
