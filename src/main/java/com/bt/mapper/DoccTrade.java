/*
 * Maps a card-trade record between two user profiles to and from JSON. The record holds a
 * collection, the offered and required card lists and scalar status fields, all as public fields.
 * buildJSON copies every field into a fresh JSONObject, stores it in the inherited json.data,
 * validates it and returns the serialized text, or "" on any failure. parseJSON does the reverse
 * from json.data, allocating new nested objects and lists on each call. clean() leaves the nested
 * objects and lists null, so callers must assign them before buildJSON can succeed; dump logs only
 * the top-level scalar fields.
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

public class DoccTrade extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = 843274495;

	/**
	 * creationDate and lastUpdateDate are written and read as plain longs; no unit conversion
	 * happens in this class.
	 */
	public long creationDate;
	public String eid;
	public long lastUpdateDate;
	public boolean readed;
	public String status;
	public String type;
	
	/**
	 * Null after clean(); parseJSON or the caller must set it before building. The nested classes
	 * here are non-static inner classes, so each instance is tied to an enclosing object and must
	 * be created through one, as in collection.new CardSellPricesContT().
	 */
	public CollectionContT collection;
	public class CollectionContT implements Serializable {
		private static final long serialVersionUID = 111063565;
		
	    public CardSellPricesContT cardSellPrices;
		/**
		 * Each price field is copied one-to-one to a key of the same spelling inside the
		 * "cardSellPrices" object, so renaming a field here means renaming its key in both
		 * buildJSON and parseJSON.
		 */
		public class CardSellPricesContT implements Serializable {
			private static final long serialVersionUID = 451246801;
			
			public long broncePrice;
	      public long goldPrice;
	      public long normalPrice;
	      public long platePrice;
		}
		
	    public String coverImage;
	    public String eid;
	    public String envelopeImage;
	    public String headerImage;
	    public String name;
		
	    /**
	     * Serialized in list order as the "packs" array; buildJSON iterates it directly, so it
	     * must be non-null, and an empty list gives an empty array.
	     */
	    public ArrayList<PacksItemContT> packs;
	    public class PacksItemContT implements Serializable {
			private static final long serialVersionUID = 348231592;
			
			public long numberOfStickers;
	      public long price;
	      public String type;
		}
	}
	
	/**
	 * Serialized as "fromUserProfile" with four string keys and null after clean().
	 * FromUserProfileContT and ToUserProfileContT have the same fields but are distinct types, so
	 * a value of one cannot be assigned to the other's field.
	 */
	public FromUserProfileContT fromUserProfile;
	public class FromUserProfileContT implements Serializable {
		private static final long serialVersionUID = 307540193;
		
	    public String email;
	    public String image;
	    public String userId;
	    public String username;
	}
	
	/**
	 * Items carry the same ten fields as RequireCardsItemContT but are a separate type. The key
	 * "avalilable" is spelled exactly like the field in both buildJSON and parseJSON, so the two
	 * must change together.
	 */
	public ArrayList<OfferedCardsItemContT> offeredCards;
	public class OfferedCardsItemContT implements Serializable {
		private static final long serialVersionUID = 738835758;
		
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
	
	public ArrayList<RequireCardsItemContT> requireCards;
	/**
	 * Inside this class its eid and type fields shadow the enclosing DoccTrade's eid and type, so
	 * unqualified names in its body refer to the item's own values.
	 */
	@SuppressWarnings("hiding")
	public class RequireCardsItemContT implements Serializable {
		private static final long serialVersionUID = 67936623;
		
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
	
	/**
	 * Null after clean(); buildJSON dereferences it directly, so it must be assigned before
	 * building.
	 */
	public ToUserProfileContT toUserProfile;
	@SuppressWarnings("hiding")
	public class ToUserProfileContT implements Serializable {
		private static final long serialVersionUID = 470849327;
		
		public String email;
	    public String image;
	    public String userId;
	    public String username;
	}
	
	/**
	 * Sets the schema path and then resets all fields through clean(); collection, both profiles
	 * and both card lists are still null when the constructor returns.
	 */
	public DoccTrade() {
		super();
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/docc_trade_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}
		
	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		JSONObject r = null;
		json.data = r; // Clean data
		
		r = new JSONObject();
		// json.data stays null until the whole object has been built. If any step throws, for
		// example on a null collection, packs list, profile or card list, the exception is logged
		// and "" is returned with json.data still null.
		try {
   		JSONObject collectionMap = new JSONObject();
         JSONObject collectionCardSellPricesMap = new JSONObject();
         collectionCardSellPricesMap.put("broncePrice", collection.cardSellPrices.broncePrice);
         collectionCardSellPricesMap.put("goldPrice", collection.cardSellPrices.goldPrice);
         collectionCardSellPricesMap.put("normalPrice", collection.cardSellPrices.normalPrice);
         collectionCardSellPricesMap.put("platePrice", collection.cardSellPrices.platePrice);
         collectionMap.put("cardSellPrices", collectionCardSellPricesMap);
         collectionMap.put("coverImage", collection.coverImage);
         collectionMap.put("eid", collection.eid);
         collectionMap.put("envelopeImage", collection.envelopeImage);
         collectionMap.put("headerImage", collection.headerImage); 
         collectionMap.put("name", collection.name);
         JSONArray collectionPacksList = new JSONArray();
         // Each pack becomes one object in the array, in list order; two packs in the list yield a
         // two-element "packs" array.
         for (Iterator<CollectionContT.PacksItemContT> collectionPacksIter = collection.packs.iterator(); collectionPacksIter.hasNext();) {
            CollectionContT.PacksItemContT collectionPacksItem = collectionPacksIter.next();
            JSONObject collectionPacksItemMap = new JSONObject();
            collectionPacksItemMap.put("numberOfStickers", collectionPacksItem.numberOfStickers);
            collectionPacksItemMap.put("price", collectionPacksItem.price);
            collectionPacksItemMap.put("type", collectionPacksItem.type);
            collectionPacksList.put(collectionPacksItemMap);
         }
         collectionMap.put("packs", collectionPacksList);
   		r.put("collection", collectionMap);

   		r.put("creationDate", creationDate);
   		r.put("eid", eid);
   		JSONObject fromUserProfileMap = new JSONObject();
            fromUserProfileMap.put("email", fromUserProfile.email);
            fromUserProfileMap.put("image", fromUserProfile.image);
            fromUserProfileMap.put("userId", fromUserProfile.userId);
            fromUserProfileMap.put("username", fromUserProfile.username);
   		r.put("fromUserProfile", fromUserProfileMap);
    	   r.put("lastUpdateDate", lastUpdateDate);
    	   JSONArray offeredCardsList = new JSONArray();
         // Each offered card is flattened field by field into its own object. Nothing is filtered,
         // so duplicate entries in the list appear twice in the array.
         for (Iterator<OfferedCardsItemContT> offeredCardsIter = offeredCards.iterator(); offeredCardsIter.hasNext();) {
            OfferedCardsItemContT offeredCardsItem = offeredCardsIter.next();
            JSONObject offeredCardsItemMap = new JSONObject();
            offeredCardsItemMap.put("avalilable", offeredCardsItem.avalilable);
            offeredCardsItemMap.put("count", offeredCardsItem.count);
            offeredCardsItemMap.put("delivered", offeredCardsItem.delivered);
            offeredCardsItemMap.put("eid", offeredCardsItem.eid);
            offeredCardsItemMap.put("image", offeredCardsItem.image);
            offeredCardsItemMap.put("name", offeredCardsItem.name);
            offeredCardsItemMap.put("needed", offeredCardsItem.needed);
            offeredCardsItemMap.put("number", offeredCardsItem.number);
            offeredCardsItemMap.put("total", offeredCardsItem.total);
            offeredCardsItemMap.put("type", offeredCardsItem.type);
            offeredCardsList.put(offeredCardsItemMap);
         }
         r.put("offeredCards", offeredCardsList);
    	   r.put("readed", readed);
    	   JSONArray requireCardsList = new JSONArray();
         // Same flattening as offeredCards, written under "requireCards".
         for (Iterator<RequireCardsItemContT> requireCardsIter = requireCards.iterator(); requireCardsIter.hasNext();) {
            RequireCardsItemContT requireCardsItem = requireCardsIter.next();
            JSONObject requireCardsItemMap = new JSONObject();
            requireCardsItemMap.put("avalilable", requireCardsItem.avalilable);
            requireCardsItemMap.put("count", requireCardsItem.count);
            requireCardsItemMap.put("delivered", requireCardsItem.delivered);
            requireCardsItemMap.put("eid", requireCardsItem.eid);
            requireCardsItemMap.put("image", requireCardsItem.image);
            requireCardsItemMap.put("name", requireCardsItem.name);
            requireCardsItemMap.put("needed", requireCardsItem.needed);
            requireCardsItemMap.put("number", requireCardsItem.number);
            requireCardsItemMap.put("total", requireCardsItem.total);
            requireCardsItemMap.put("type", requireCardsItem.type);
            requireCardsList.put(requireCardsItemMap);
         }
         r.put("requireCards", requireCardsList);
    	   r.put("status", status);
    	   JSONObject toUserProfileMap = new JSONObject();
            toUserProfileMap.put("email", toUserProfile.email);
            toUserProfileMap.put("image", toUserProfile.image);
            toUserProfileMap.put("userId", toUserProfile.userId);
            toUserProfileMap.put("username", toUserProfile.username);
   		r.put("toUserProfile", toUserProfileMap);
    	   r.put("type", type);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		
		// The object is published to json.data only after a complete build, and validate() checks
		// it there. A validation failure returns "" but leaves the invalid object in json.data.
		json.data = r;
		if (json.validate() == false) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "+schemaPath);
			return "";
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		// The returned text comes from json.get() on the validated data, not from r directly.
		return json.get();
	}

	@Override
	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Reads whatever json.data holds when the method is called; this method does not check it
		// for null itself.
		JSONObject r = json.data;
		
		try {
         JSONObject collectionMap = getJSONObject(r, "collection");
         
            // A new CollectionContT replaces any earlier one, so a second parse never merges with
            // data from the first. The collection must exist before its inner price and pack
            // objects can be created.
            collection = new CollectionContT();
         
               JSONObject collectionCardSellPricesMap = getJSONObject(collectionMap, "cardSellPrices");
               
                  // Created through the collection instance because CardSellPricesContT is a
                  // non-static inner class of CollectionContT.
                  collection.cardSellPrices = collection.new CardSellPricesContT();
               
                     collection.cardSellPrices.broncePrice = getLong(collectionCardSellPricesMap, "broncePrice");
                     collection.cardSellPrices.goldPrice = getLong(collectionCardSellPricesMap, "goldPrice");
                     collection.cardSellPrices.normalPrice = getLong(collectionCardSellPricesMap, "normalPrice");
                     collection.cardSellPrices.platePrice = getLong(collectionCardSellPricesMap, "platePrice");
               
               collection.coverImage = getString(collectionMap, "coverImage");
               collection.eid = getString(collectionMap, "eid");
               collection.envelopeImage = getString(collectionMap, "envelopeImage");
               collection.headerImage = getString(collectionMap, "headerImage");
               collection.name = getString(collectionMap, "name");
               
               JSONArray collectionPacksList = getJSONArray(collectionMap, "packs");
               // The list is rebuilt from scratch, so an empty "packs" array yields an empty,
               // non-null list.
               collection.packs = new ArrayList<CollectionContT.PacksItemContT>();
               for (int ii=0; ii < collectionPacksList.length(); ii++) {
                  JSONObject collectionPacksMap = collectionPacksList.getJSONObject(ii);
                  
                  CollectionContT.PacksItemContT collectionPacksItemMap =
						Objects.requireNonNull(collection).new PacksItemContT();
                  collectionPacksItemMap.numberOfStickers = getLong(collectionPacksMap, "numberOfStickers");
                  collectionPacksItemMap.price = getLong(collectionPacksMap, "price");
                  collectionPacksItemMap.type = getString(collectionPacksMap, "type");
                  collection.packs.add(collectionPacksItemMap);
               }
      	      // Fields are assigned one at a time. If a later key fails, the exception is caught
      	      // and false is returned, but fields already set keep their new values while the rest
      	      // keep their old ones.
      	      creationDate = getLong(r, "creationDate");
      	      eid = getString(r, "eid");
      	      JSONObject fromUserProfileMap = getJSONObject(r, "fromUserProfile");
         	      fromUserProfile = new FromUserProfileContT();
                     fromUserProfile.email = getString(fromUserProfileMap, "email");
                     fromUserProfile.image = getString(fromUserProfileMap, "image");
                     fromUserProfile.userId = getString(fromUserProfileMap, "userId");
                     fromUserProfile.username = getString(fromUserProfileMap, "username");
      	      lastUpdateDate = getLong(r, "lastUpdateDate");
                  
                  JSONArray offeredCardsList = getJSONArray(r, "offeredCards");
                  offeredCards = new ArrayList<OfferedCardsItemContT>();
                  for (int ii=0; ii < offeredCardsList.length(); ii++) {
                     JSONObject offeredCardsMap = offeredCardsList.getJSONObject(ii);
                     
                     // Created through the implicit DoccTrade this, since OfferedCardsItemContT is
                     // an inner class of DoccTrade.
                     OfferedCardsItemContT offeredCardsItemMap = new OfferedCardsItemContT();
                     offeredCardsItemMap.avalilable = getLong(offeredCardsMap, "avalilable");
                     offeredCardsItemMap.count = getLong(offeredCardsMap, "count");
                     offeredCardsItemMap.delivered = getLong(offeredCardsMap, "delivered");
                     offeredCardsItemMap.eid = getString(offeredCardsMap, "eid");
                     offeredCardsItemMap.image = getString(offeredCardsMap, "image");
                     offeredCardsItemMap.name = getString(offeredCardsMap, "name");
                     offeredCardsItemMap.needed = getBoolean(offeredCardsMap, "needed");
                     offeredCardsItemMap.number = getLong(offeredCardsMap, "number");
                     offeredCardsItemMap.total = getLong(offeredCardsMap, "total");
                     offeredCardsItemMap.type = getString(offeredCardsMap, "type");
                     offeredCards.add(offeredCardsItemMap);
                  }
      	      readed = getBoolean(r, "readed");
                  
                  JSONArray requireCardsList = getJSONArray(r, "requireCards");
                  requireCards = new ArrayList<RequireCardsItemContT>();
                  for (int ii=0; ii < requireCardsList.length(); ii++) {
                     JSONObject requireCardsMap = requireCardsList.getJSONObject(ii);
                     
                     // The DoccTrade prefix only qualifies the type name; creation still goes
                     // through the implicit DoccTrade this.
                     DoccTrade.RequireCardsItemContT requireCardsItemMap = new RequireCardsItemContT();
                     requireCardsItemMap.avalilable = getLong(requireCardsMap, "avalilable");
                     requireCardsItemMap.count = getLong(requireCardsMap, "count");
                     requireCardsItemMap.delivered = getLong(requireCardsMap, "delivered");
                     requireCardsItemMap.eid = getString(requireCardsMap, "eid");
                     requireCardsItemMap.image = getString(requireCardsMap, "image");
                     requireCardsItemMap.name = getString(requireCardsMap, "name");
                     requireCardsItemMap.needed = getBoolean(requireCardsMap, "needed");
                     requireCardsItemMap.number = getLong(requireCardsMap, "number");
                     requireCardsItemMap.total = getLong(requireCardsMap, "total");
                     requireCardsItemMap.type = getString(requireCardsMap, "type");
                     requireCards.add(requireCardsItemMap);
                  }
      	      status = getString(r, "status");
      	      JSONObject toUserProfileMap = getJSONObject(r, "toUserProfile");
         	      toUserProfile = new ToUserProfileContT();
                     toUserProfile.email = getString(toUserProfileMap, "email");
                     toUserProfile.image = getString(toUserProfileMap, "image");
                     toUserProfile.userId = getString(toUserProfileMap, "userId");
                     toUserProfile.username = getString(toUserProfileMap, "username");
      	      type = getString(r, "type");
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	
	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// Nested objects and lists are reset to null, not to empty instances, so buildJSON on a
		// freshly cleaned object throws inside its try block and returns "". Strings reset to ""
		// or a fixed default, numbers to 0 and readed to false.
		collection = null;
      creationDate = 0;
      eid = "{00000000-0000-0000-0000-000000000000}";
      fromUserProfile = null;
	      lastUpdateDate = 0;
	      offeredCards = null;
	      readed = false;
	      requireCards = null;
	      status = "";
	      toUserProfile = null;
	      type = "";
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	
	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// Logs only the six top-level scalar fields. Collection, both profiles and both card lists
		// are left out, so this output never shows their contents.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccTrade|START]]");
      
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[creationDate|"+creationDate+"]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[eid|"+eid+"]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[lastUpdateDate|"+lastUpdateDate+"]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[readed|"+readed+"]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[status|"+status+"]");
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[type|"+type+"]");
      
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccTrade|END]]");
		
		BTLogMacros.LOG_MAPPER_FE();
	}
}
