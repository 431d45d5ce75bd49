/*
 * Maps the user collections response, a list of collections plus a display message and an error
 * code, to and from JSON. Each collection is a CollectionsItemContT holding a price block, a
 * category with one nested subcategory, image and text fields, card counts and a list of packs.
 * All nested types are inner classes, so each instance is bound to its enclosing object. buildJSON
 * walks this tree into nested JSONObject and JSONArray values, stores the result in the inherited
 * json holder and validates it. parseJSON rebuilds the tree from json.data, and clean resets the
 * object to a success state with no list.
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

/*******************************************************************************
 * File name: UserCollectionsV2Resp.java
 * Namespace: com.bt.mapper
 * Description: UserCollectionsV2Resp class
*******************************************************************************/

public class UserCollectionsV2Resp extends BTMapperBase implements Serializable {
   /**
    * Non-static inner class: an item created here carries a hidden reference to its enclosing
    * response, and serializing the item also writes that response.
    */
   public class CollectionsItemContT implements Serializable {
      private static final long serialVersionUID = 324854971L;
      /**
       * One entry of a collection's packs list; it can only be created through an item instance,
       * as parseJSON does with collectionsItemMap.new.
       */
      public class PacksItemContT implements Serializable {
         private static final long serialVersionUID = 950778322L;
         public long numberOfStickers;
         public long price;
         public String type;
      }
      /**
       * Holds exactly one subCategory object, not a list, and buildJSON requires it to be
       * non-null.
       */
      public class CategoryContT implements Serializable {
         private static final long serialVersionUID = 362995828L;
         public class SubCategoryContT implements Serializable {
            private static final long serialVersionUID = 294755050L;
            public String description;
            public String name;
         }
         public String description;
         public String iconImage;
         public String name;
         public SubCategoryContT subCategory;
      }
      /**
       * Four price fields, each written and read as a JSON long under a key spelled exactly like
       * the field.
       */
      public class CardSellPricesContT implements Serializable {
         private static final long serialVersionUID = 795084810L;
         public long broncePrice;
         public long goldPrice;
         public long normalPrice;
         public long platePrice;
      }
      /**
       * buildJSON dereferences cardSellPrices, category, category.subCategory and packs for every
       * item, so each must be non-null before building.
       */
      public CardSellPricesContT cardSellPrices;
      public CategoryContT category;
      public String coverImage;
      public String description;
      public String eid;
      public String envelopeImage;
      public String headerImage;
      public String name;
      public long ownedCardsCount;
      public ArrayList<PacksItemContT> packs;
      public long totalCardsCount;
   }
   private static final long serialVersionUID = 839880293L;
   /**
    * Null after clean, so it must be assigned, even to an empty list, before buildJSON; otherwise
    * the iterator call throws, the catch logs it and an empty string is returned.
    */
   public ArrayList<CollectionsItemContT> collections;
   public String displayMsg;
   public long errorCode;

   public UserCollectionsV2Resp() {
      BTLogMacros.LOG_MAPPER_FB();
      this.schemaPath = "../mapper/schemas/user_collections_v2_resp_schema.json";
      this.clean();
      BTLogMacros.LOG_MAPPER_FE();
   }

/*****************************************************************************/

   protected String buildJSON() {
      BTLogMacros.LOG_MAPPER_FB();
      // Cleared first so a failed build leaves no stale object from a previous call in json.data.
      this.json.data = null;
      JSONObject r = new JSONObject();
      try {
         JSONArray collectionsList = new JSONArray();
         // Items are emitted in list order, and an empty list yields an empty collections array
         // rather than a missing key.
         Iterator<CollectionsItemContT> collectionsIter = this.collections.iterator();
         while (collectionsIter.hasNext()) {
            CollectionsItemContT collectionsItem = collectionsIter.next();
            JSONObject collectionsItemMap = new JSONObject();
            JSONObject collectionsItemCardSellPricesMap = new JSONObject();
            // Each nested object is filled completely before it is put into its parent, so an item
            // map holds cardSellPrices and category as objects, with subCategory inside category,
            // rather than as flattened keys.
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
            collectionsItemMap.put("coverImage", collectionsItem.coverImage);
            collectionsItemMap.put("description", collectionsItem.description);
            collectionsItemMap.put("eid", collectionsItem.eid);
            collectionsItemMap.put("envelopeImage", collectionsItem.envelopeImage);
            collectionsItemMap.put("headerImage", collectionsItem.headerImage);
            collectionsItemMap.put("name", collectionsItem.name);
            collectionsItemMap.put("ownedCardsCount", collectionsItem.ownedCardsCount);
            // Packs become one JSONArray per item: an empty packs list gives an empty array, while
            // a null list makes the iterator call throw, and then the whole build returns an empty
            // string.
            JSONArray collectionsItemPacksList = new JSONArray();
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
            collectionsItemMap.put("totalCardsCount", collectionsItem.totalCardsCount);
            collectionsList.put(collectionsItemMap);
         }
         // The top level has three keys: collections, displayMsg and errorCode. Under org.json a
         // null displayMsg would drop its key instead of storing null.
         r.put("collections", collectionsList);
         r.put("displayMsg", this.displayMsg);
         r.put("errorCode", this.errorCode);
      } catch (Exception ex) {
         BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
         return "";
      }
      this.json.data = r;
      // Validation runs only after the whole tree is built. On failure it logs the schema path and
      // returns an empty string, and the rejected object stays in json.data.
      if (!this.json.validate()) {
         BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
         return "";
      }
      BTLogMacros.LOG_MAPPER_FE();
      return this.json.get();
   }

/*****************************************************************************/

   protected boolean parseJSON() {
      BTLogMacros.LOG_MAPPER_FB();
      JSONObject r = this.json.data;
      try {
         JSONArray collectionsList = getJSONArray(r, "collections");
         // A fresh list replaces any earlier one before parsing starts. If a getter throws on,
         // say, the second of three items, collections keeps only the first item, displayMsg and
         // errorCode keep their earlier values, and false is returned.
         this.collections = new ArrayList<>();
         for (int i = 0; i < collectionsList.length(); ++i) {
            // org.json's getJSONObject throws for an array entry that is not an object, which ends
            // parsing through the catch.
            JSONObject collectionsMap = collectionsList.getJSONObject(i);
            CollectionsItemContT collectionsItemMap = new CollectionsItemContT();
            JSONObject collectionsItemCardSellPricesMap = getJSONObject(collectionsMap, "cardSellPrices");
            // Inner-class instances need an enclosing instance, so each nested object is created
            // through the item, and the subcategory through the category, using the qualified new.
            collectionsItemMap.cardSellPrices = collectionsItemMap.new CardSellPricesContT();
            collectionsItemMap.cardSellPrices.broncePrice = getLong(collectionsItemCardSellPricesMap, "broncePrice");
            collectionsItemMap.cardSellPrices.goldPrice = getLong(collectionsItemCardSellPricesMap, "goldPrice");
            collectionsItemMap.cardSellPrices.normalPrice = getLong(collectionsItemCardSellPricesMap, "normalPrice");
            collectionsItemMap.cardSellPrices.platePrice = getLong(collectionsItemCardSellPricesMap, "platePrice");
            JSONObject collectionsItemCategoryMap = getJSONObject(collectionsMap, "category");
            collectionsItemMap.category = collectionsItemMap.new CategoryContT();
            collectionsItemMap.category.description = getString(collectionsItemCategoryMap, "description");
            collectionsItemMap.category.iconImage = getString(collectionsItemCategoryMap, "iconImage");
            collectionsItemMap.category.name = getString(collectionsItemCategoryMap, "name");
            JSONObject collectionsItemCategorySubCategoryMap = getJSONObject(collectionsItemCategoryMap, "subCategory");
            collectionsItemMap.category.subCategory = collectionsItemMap.category.new SubCategoryContT();
            collectionsItemMap.category.subCategory.description = getString(collectionsItemCategorySubCategoryMap, "description");
            collectionsItemMap.category.subCategory.name = getString(collectionsItemCategorySubCategoryMap, "name");
            collectionsItemMap.coverImage = getString(collectionsMap, "coverImage");
            collectionsItemMap.description = getString(collectionsMap, "description");
            collectionsItemMap.eid = getString(collectionsMap, "eid");
            collectionsItemMap.envelopeImage = getString(collectionsMap, "envelopeImage");
            collectionsItemMap.headerImage = getString(collectionsMap, "headerImage");
            collectionsItemMap.name = getString(collectionsMap, "name");
            collectionsItemMap.ownedCardsCount = getLong(collectionsMap, "ownedCardsCount");
            JSONArray collectionsItemPacksList = getJSONArray(collectionsMap, "packs");
            collectionsItemMap.packs = new ArrayList<>();
            // The inner loop over this item's packs uses its own index so the outer index i is
            // untouched, and each pack is created through the item it belongs to.
            for (int iii = 0; iii < collectionsItemPacksList.length(); ++iii) {
               JSONObject collectionsItemPacksMap = collectionsItemPacksList.getJSONObject(iii);
               CollectionsItemContT.PacksItemContT collectionsItemPacksItemMap = collectionsItemMap.new PacksItemContT();
               collectionsItemPacksItemMap.numberOfStickers = getLong(collectionsItemPacksMap, "numberOfStickers");
               collectionsItemPacksItemMap.price = getLong(collectionsItemPacksMap, "price");
               collectionsItemPacksItemMap.type = getString(collectionsItemPacksMap, "type");
               collectionsItemMap.packs.add(collectionsItemPacksItemMap);
            }
            collectionsItemMap.totalCardsCount = getLong(collectionsMap, "totalCardsCount");
            this.collections.add(collectionsItemMap);
         }
         this.displayMsg = getString(r, "displayMsg");
         this.errorCode = getLong(r, "errorCode");
      } catch (Exception ex) {
         BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
         return false;
      }
      BTLogMacros.LOG_MAPPER_FE();
      return true;
   }

/*****************************************************************************/

   protected boolean clean() {
      BTLogMacros.LOG_MAPPER_FB();
      // displayMsg and errorCode default to Success and 0, so a response built without setting
      // them still carries both keys; collections stays null until a list is assigned.
      this.collections = null;
      this.displayMsg = "Success";
      this.errorCode = 0;
      BTLogMacros.LOG_MAPPER_FE();
      return true;
   }

/*****************************************************************************/

   public void dump() {
      BTLogMacros.LOG_MAPPER_FB();
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCollectionsV2Resp|START]]");
      // Only the two scalar fields are logged; the collections list, however large, is not dumped.
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCollectionsV2Resp|END]]");
      BTLogMacros.LOG_MAPPER_FE();
   }

/*****************************************************************************/

}
