/*
 * Holds a collections response (a list of collections plus a display message and an error code)
 * and converts it to and from nested JSON through the mapper base class. buildJSON walks the
 * object tree depth first: for each collection it builds the card sell prices, the category with
 * its sub-category, the scalar fields and the packs array, then appends the result to the
 * "collections" array. parseJSON mirrors that walk, creating each nested object through its
 * enclosing instance. clean leaves collections null, so a list must be assigned before buildJSON
 * can succeed.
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

public class CollectionsV2Resp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 633669289L;

	public CollectionsV2Resp() {
		BTLogMacros.LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/collections_v2_resp_schema.json";
		this.clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}

	/**
	 * One collection entry. It and its nested classes are inner, non-static classes, so each
	 * instance keeps a reference to its enclosing object, and serializing an entry also serializes
	 * that enclosing object.
	 */
	public class CollectionsItemContT implements Serializable
	{
		private static final long serialVersionUID = 783213752L;

		public class CardSellPricesContT implements Serializable
		{
			private static final long serialVersionUID = 992947049L;

			public long broncePrice;
			public long goldPrice;
			public long normalPrice;
			public long platePrice;
		};
		public CardSellPricesContT cardSellPrices;
		public long cardsCount;

		public class CategoryContT implements Serializable
		{
			private static final long serialVersionUID = 954078603L;

			public class SubCategoryContT implements Serializable
			{
				private static final long serialVersionUID = 418932953L;

				public String description;
				public String name;
			};
			public String description;
			public String iconImage;
			public String name;
			public SubCategoryContT subCategory;
		};
		public CategoryContT category;
		public String coverImage;
		public String description;
		public String eid;
		public String envelopeImage;
		public String headerImage;
		public boolean isCollecting;
		public String name;

		public class PacksItemContT implements Serializable
		{
			private static final long serialVersionUID = 141358105L;

			public long numberOfStickers;
			public long price;
			public String type;
		};
		/**
		 * Ordered as in the JSON array. buildJSON needs a non-null list here, though it may be
		 * empty.
		 */
		public ArrayList<PacksItemContT> packs;
	};
	/**
	 * Null after clean. buildJSON then fails when it asks for an iterator, catches the exception
	 * and returns an empty string.
	 */
	public ArrayList<CollectionsItemContT> collections;
	public String displayMsg;
	public long errorCode;

	/**
	 * Every nested reference must be non-null: collections, and for each entry cardSellPrices,
	 * category, category.subCategory and packs. A null in any of them throws inside the try block,
	 * which turns the whole result into an empty string.
	 */
	protected String buildJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		json.data = null;
		JSONObject r  = new JSONObject();
		try{
			//array
			JSONArray collectionsList = new JSONArray();
			// Output order follows list order. For example, two entries with one pack each give
			// "collections" as an array of two objects, each holding a "packs" array of one
			// object.
			Iterator<CollectionsItemContT> collectionsIter = collections.iterator();
			while(collectionsIter.hasNext())
			{
				CollectionsItemContT collectionsItem = collectionsIter.next();
				JSONObject collectionsItemMap = new JSONObject();
				{
					// The prices are written as JSON numbers from long fields, so no rounding or
					// conversion happens here.
					JSONObject collectionsItemCardSellPricesMap = new JSONObject();
					{
						collectionsItemCardSellPricesMap.put("broncePrice", collectionsItem.cardSellPrices.broncePrice);
						collectionsItemCardSellPricesMap.put("goldPrice", collectionsItem.cardSellPrices.goldPrice);
						collectionsItemCardSellPricesMap.put("normalPrice", collectionsItem.cardSellPrices.normalPrice);
						collectionsItemCardSellPricesMap.put("platePrice", collectionsItem.cardSellPrices.platePrice);
					}
					collectionsItemMap.put("cardSellPrices", collectionsItemCardSellPricesMap);
				}
				collectionsItemMap.put("cardsCount", collectionsItem.cardsCount);
				{
					JSONObject collectionsItemCategoryMap = new JSONObject();
					{
						collectionsItemCategoryMap.put("description", collectionsItem.category.description);
						collectionsItemCategoryMap.put("iconImage", collectionsItem.category.iconImage);
						collectionsItemCategoryMap.put("name", collectionsItem.category.name);
						// The sub-category is nested one level below the category, matching the
						// path category.subCategory that parseJSON reads back.
						JSONObject collectionsItemCategorySubCategoryMap = new JSONObject();
						{
							collectionsItemCategorySubCategoryMap.put("description", collectionsItem.category.subCategory.description);
							collectionsItemCategorySubCategoryMap.put("name", collectionsItem.category.subCategory.name);
						}
						collectionsItemCategoryMap.put("subCategory", collectionsItemCategorySubCategoryMap);
					}
					collectionsItemMap.put("category", collectionsItemCategoryMap);
				}
				collectionsItemMap.put("coverImage", collectionsItem.coverImage);
				collectionsItemMap.put("description", collectionsItem.description);
				collectionsItemMap.put("eid", collectionsItem.eid);
				collectionsItemMap.put("envelopeImage", collectionsItem.envelopeImage);
				collectionsItemMap.put("headerImage", collectionsItem.headerImage);
				collectionsItemMap.put("isCollecting", collectionsItem.isCollecting);
				collectionsItemMap.put("name", collectionsItem.name);
				// An entry with an empty packs list still gets a "packs" key holding an empty
				// array.
				JSONArray collectionsItemPacksList = new JSONArray();
				Iterator<CollectionsItemContT.PacksItemContT> collectionsItemPacksIter = collectionsItem.packs.iterator();
				while(collectionsItemPacksIter.hasNext())
				{
					CollectionsItemContT.PacksItemContT collectionsItemPacksItem = collectionsItemPacksIter.next();
					JSONObject collectionsItemPacksItemMap = new JSONObject();
					{
						collectionsItemPacksItemMap.put("numberOfStickers", collectionsItemPacksItem.numberOfStickers);
						collectionsItemPacksItemMap.put("price", collectionsItemPacksItem.price);
						collectionsItemPacksItemMap.put("type", collectionsItemPacksItem.type);
					}
					collectionsItemPacksList.put(collectionsItemPacksItemMap);
				}
				collectionsItemMap.put("packs", collectionsItemPacksList);
				
				collectionsList.put(collectionsItemMap);
			}
			r.put("collections", collectionsList);
			r.put("displayMsg", displayMsg);
			r.put("errorCode", errorCode);
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}		
		// Assigned only after the full tree is built, then validated as a whole, so a structural
		// mismatch anywhere in the tree makes the method return an empty string.
		json.data = r;
		if (!json.validate()) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);	
			return "";
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return (json.get());
	}

	/**
	 * json.data must already hold the received object. Any missing or mistyped key at any depth
	 * throws, the exception is logged, and the method returns false.
	 */
	protected boolean parseJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		JSONObject r = json.data;
		try{
			//array
			JSONArray collectionsList = getJSONArray(r, "collections");
			// Replaced before the loop, so a failure partway leaves a list holding only the
			// entries read before the bad one, and the scalar fields after the array keep their
			// previous values.
			collections = new ArrayList<CollectionsItemContT>();
			for(int i = 0; i < collectionsList.length(); i++)
			{
				JSONObject collectionsMap = collectionsList.getJSONObject(i);
				// Created inside an instance method, so the new entry is bound to this response as
				// its enclosing instance.
				CollectionsItemContT collectionsItemMap = new CollectionsItemContT();
				{
					JSONObject collectionsItemCardSellPricesMap = getJSONObject(collectionsMap, "cardSellPrices");
					{
						// Inner classes need an enclosing instance, so the prices object is
						// created through the entry it belongs to.
						collectionsItemMap.cardSellPrices = collectionsItemMap.new CardSellPricesContT();
						collectionsItemMap.cardSellPrices.broncePrice = getLong(collectionsItemCardSellPricesMap, "broncePrice");
						collectionsItemMap.cardSellPrices.goldPrice = getLong(collectionsItemCardSellPricesMap, "goldPrice");
						collectionsItemMap.cardSellPrices.normalPrice = getLong(collectionsItemCardSellPricesMap, "normalPrice");
						collectionsItemMap.cardSellPrices.platePrice = getLong(collectionsItemCardSellPricesMap, "platePrice");
					}
				}
				collectionsItemMap.cardsCount = getLong(collectionsMap, "cardsCount");
				{
					JSONObject collectionsItemCategoryMap = getJSONObject(collectionsMap, "category");
					{
						collectionsItemMap.category = collectionsItemMap.new CategoryContT();
						collectionsItemMap.category.description = getString(collectionsItemCategoryMap, "description");
						collectionsItemMap.category.iconImage = getString(collectionsItemCategoryMap, "iconImage");
						collectionsItemMap.category.name = getString(collectionsItemCategoryMap, "name");
						JSONObject collectionsItemCategorySubCategoryMap = getJSONObject(collectionsItemCategoryMap, "subCategory");
						{
							// Created through the category object, because the sub-category class
							// is nested inside the category class.
							collectionsItemMap.category.subCategory = collectionsItemMap.category.new SubCategoryContT();
							collectionsItemMap.category.subCategory.description = getString(collectionsItemCategorySubCategoryMap, "description");
							collectionsItemMap.category.subCategory.name = getString(collectionsItemCategorySubCategoryMap, "name");
						}
					}
				}
				collectionsItemMap.coverImage = getString(collectionsMap, "coverImage");
				collectionsItemMap.description = getString(collectionsMap, "description");
				collectionsItemMap.eid = getString(collectionsMap, "eid");
				collectionsItemMap.envelopeImage = getString(collectionsMap, "envelopeImage");
				collectionsItemMap.headerImage = getString(collectionsMap, "headerImage");
				collectionsItemMap.isCollecting = getBoolean(collectionsMap, "isCollecting");
				collectionsItemMap.name = getString(collectionsMap, "name");
				JSONArray collectionsItemPacksList = getJSONArray(collectionsMap, "packs");
				collectionsItemMap.packs = new ArrayList<CollectionsItemContT.PacksItemContT>();
				// Each pack is created through its entry and added in array order, so index 0 in
				// JSON becomes element 0 in packs.
				for(int iii = 0; iii < collectionsItemPacksList.length(); iii++)
				{
					JSONObject collectionsItemPacksMap = collectionsItemPacksList.getJSONObject(iii);
					CollectionsItemContT.PacksItemContT collectionsItemPacksItemMap = collectionsItemMap.new PacksItemContT();
					{
						collectionsItemPacksItemMap.numberOfStickers = getLong(collectionsItemPacksMap, "numberOfStickers");
						collectionsItemPacksItemMap.price = getLong(collectionsItemPacksMap, "price");
						collectionsItemPacksItemMap.type = getString(collectionsItemPacksMap, "type");
					}
					collectionsItemMap.packs.add(collectionsItemPacksItemMap);
				}
				
				collections.add(collectionsItemMap);
			}
			// Read after the array, so these two fields are updated only when every collection has
			// been parsed.
			displayMsg = getString(r, "displayMsg");
			errorCode = getLong(r, "errorCode");
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		collections = null;
		// Defaults describe a successful result with no collections.
		displayMsg = "Success";
		errorCode = 0;
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	/**
	 * Only the message and error code are logged; the collections list is not.
	 */
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CollectionsV2Resp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CollectionsV2Resp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

};
