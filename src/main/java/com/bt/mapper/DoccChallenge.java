/*
 * Converts one challenge record between its public Java fields and a JSON object, in both
 * directions, on top of BTMapperBase. buildJSON copies every field into a fresh JSONObject, stores
 * it in this.json.data, validates it and returns this.json.get(). The fields include the nested
 * collection with its packs, the two user profiles and the offered and required card lists.
 * parseJSON reads the same keys back out of this.json.data, allocating new nested objects and
 * lists as it goes. The constructor sets the schema path and then calls clean(), so a new instance
 * holds defaults with every container null, and the JSON keys match the field names one for one in
 * both methods.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every container type here is a non-static inner class, so each instance keeps a hidden reference
 * to the object that created it. That is why parseJSON builds them with forms such as
 * this.collection.new CardSellPricesContT(), and why serializing one item also serializes its
 * enclosing object.
 */
public class DoccChallenge extends BTMapperBase implements Serializable
{
	// Version
	private static final long serialVersionUID = 310672401L;
	
	// Data
	//
	// [collection] ContainerT
	//
	public class CollectionContT implements Serializable
	{

		// Version
		private static final long serialVersionUID = 551793753L;
		
		// [cardSellPrices] ContainerT
		//
		public class CardSellPricesContT implements Serializable
		{
    
			// Version
  			private static final long serialVersionUID = 587240639L;
  			
  			// Properties
  			//
  			public long broncePrice;
  			public long goldPrice;
  			public long normalPrice;
  			public long platePrice;

		}
		/**
		 * Null until parseJSON allocates it or a caller assigns it; buildJSON reads its four
		 * prices without a null check.
		 */
		public CardSellPricesContT cardSellPrices;
		public String coverImage;
			// 
			// [packs] ContainerT
			//
			public class PacksItemContT implements Serializable
			{

				// Version
				private static final long serialVersionUID = 399727776L;
  
				// Properties
				//
				public long numberOfStickers;
				public long price;
				public String type;


			}
			/**
			 * List order is kept in both directions: buildJSON appends to the JSON array in list
			 * order and parseJSON adds items back by array index.
			 */
			public ArrayList<PacksItemContT> packs;
		public String eid;
		public String envelopeImage;
		public String headerImage;
		public String name;
	}
	/**
	 * After clean() this field, both profiles and both card lists are null. buildJSON dereferences
	 * them, plus collection.cardSellPrices and collection.packs, without checks, so all of them
	 * must be assigned before building; otherwise the NullPointerException is caught there and an
	 * empty string is returned.
	 */
	public CollectionContT collection;
	public long creationDate;
	public String eid;
	// [fromUserProfile] ContainerT
	//
	public class FromUserProfileContT implements Serializable
	{

		// Version
		private static final long serialVersionUID = 869941812L;
		
		// Properties
		//
		public String email;
		public String image;
		public long score;
		public String userId;
		public String username;


	}
	/**
	 * Holds the same five fields as toUserProfile, but the two types are distinct, so a change to
	 * one must be repeated for the other in buildJSON, parseJSON and clean().
	 */
	public FromUserProfileContT fromUserProfile;
	public long lastUpdateDate;
	public long numberOfCards;
	// [offeredCards] ContainerT
	//
	public class OfferedCardsItemContT implements Serializable
	{

		// Version
  		private static final long serialVersionUID = 884639812L;

  		// Properties
  		//
		public long avalilable;
		public long count;
		public long delivered;
		public String eid;
		public String image;
		public String name;
		public boolean needed;
		public long number;
		public long reservedCount;
		public long total;
		public String type;


	}
	/**
	 * Offered and required cards have the same eleven fields but separate types, so any field
	 * change has to be made in both classes and in both copy loops of buildJSON and parseJSON.
	 */
	public ArrayList<OfferedCardsItemContT> offeredCards;
	public boolean readed;
	// [requireCards] ContainerT
	//
	public class RequireCardsItemContT implements Serializable
	{

		// Version
  		private static final long serialVersionUID = 575377932L;

  		// Properties
  		//
		public long avalilable;
		public long count;
		public long delivered;
		public String eid;
		public String image;
		public String name;
		public boolean needed;
		public long number;
		public long reservedCount;
		public long total;
		public String type;


	}
	public ArrayList<RequireCardsItemContT> requireCards;
	public long scenary;
	public long scenaryRandomSeed;
	/**
	 * The four multipliers are written with JSONObject.put(String, double), which throws for NaN
	 * or infinite values. Such a value sends buildJSON down its exception path, so it returns an
	 * empty string.
	 */
	public double scoreMultiplierBronce;
	public double scoreMultiplierGold;
	public double scoreMultiplierNormal;
	public double scoreMultiplierSilver;
	public String status;
	// [toUserProfile] ContainerT
	//
	public class ToUserProfileContT implements Serializable
	{

		// Version
		private static final long serialVersionUID = 154194403L;
  
		// Properties
		//
		public String email;
		public String image;
		public long score;
		public String userId;
		public String username;


	}
	/**
	 * Filled and written exactly like fromUserProfile, but under the key "toUserProfile".
	 */
	public ToUserProfileContT toUserProfile;

	// Constructors
	//
	public DoccChallenge()
	{
		// Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Defaults
        this.schemaPath = "../mapper/schemas/docc_challenge_schema.json";
             
        // Clean
        this.clean();
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
	}

	// Helpers
	//
	@SuppressWarnings("ControlFlowStatementWithoutBraces")
    protected String buildJSON()
    {
    	// Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Reset data
        this.json.data = null;
        
        // Load data
        JSONObject r = new JSONObject();
        // All puts share one try, so the first failure abandons the whole object. this.json.data
        // was just set to null and stays null, and the caller gets an empty string instead of a
        // partial JSON.
        try
        {
			// [collection] ContainerT
			//
			JSONObject collectionMap = new JSONObject();
			{
				// [cardSellPrices] ContainerT
				//
				JSONObject collectionCardSellPricesMap = new JSONObject();
				{
					// broncePrice -> long
					//
					collectionCardSellPricesMap.put("broncePrice", this.collection.cardSellPrices.broncePrice);
					
					// goldPrice -> long
					//
					collectionCardSellPricesMap.put("goldPrice", this.collection.cardSellPrices.goldPrice);
					
					// normalPrice -> long
					//
					collectionCardSellPricesMap.put("normalPrice", this.collection.cardSellPrices.normalPrice);
					
					// platePrice -> long
					//
					collectionCardSellPricesMap.put("platePrice", this.collection.cardSellPrices.platePrice);
				}
				collectionMap.put("cardSellPrices", collectionCardSellPricesMap);
				
				// coverImage -> String
				//
				collectionMap.put("coverImage", this.collection.coverImage);
				
				// eid -> String
				//
				collectionMap.put("eid", this.collection.eid);
				
				// envelopeImage -> String
				//
				collectionMap.put("envelopeImage", this.collection.envelopeImage);
				
				// headerImage -> String
				//
				collectionMap.put("headerImage", this.collection.headerImage);
				
				// name -> String
				//
				collectionMap.put("name", this.collection.name);
				
				// [packs] ContainerT
				//
				JSONArray collectionPacksList = new JSONArray();
				// Iterating the list directly means a null packs list throws here. An empty list
				// yields an empty array under "packs", not a missing key.
				for (final CollectionContT.PacksItemContT collectionPacksItem : this.collection.packs)
				{
					// A new map per item keeps array elements independent; reusing one map would
					// put the same object into the array several times.
					JSONObject collectionPacksItemMap = new JSONObject();
					{
						// numberOfStickers -> long
						//
						collectionPacksItemMap.put("numberOfStickers",  collectionPacksItem.numberOfStickers);
						
						// price -> long
						//
						collectionPacksItemMap.put("price",  collectionPacksItem.price);
						
						// type -> String
						//
						collectionPacksItemMap.put("type",  collectionPacksItem.type);
					}
					collectionPacksList.put(collectionPacksItemMap);
				}
				collectionMap.put("packs", collectionPacksList);
			}
			// org.json's put with a null value removes the key instead of writing JSON null. A
			// String field left null, such as collection.name or status, is therefore absent from
			// the output rather than present as null.
			r.put("collection", collectionMap);
			
			// creationDate -> long
			//
			r.put("creationDate", this.creationDate);
			
			// eid -> String
			//
			r.put("eid", this.eid);
			
			// [fromUserProfile] ContainerT
			//
			JSONObject fromUserProfileMap = new JSONObject();
			{
				// email -> String
				//
				fromUserProfileMap.put("email", this.fromUserProfile.email);
				
				// image -> String
				//
				fromUserProfileMap.put("image", this.fromUserProfile.image);
				
				// score -> long
				//
				fromUserProfileMap.put("score", this.fromUserProfile.score);
				
				// userId -> String
				//
				fromUserProfileMap.put("userId", this.fromUserProfile.userId);
				
				// username -> String
				//
				fromUserProfileMap.put("username", this.fromUserProfile.username);
			}
			r.put("fromUserProfile", fromUserProfileMap);
			
			// lastUpdateDate -> long
			//
			r.put("lastUpdateDate", this.lastUpdateDate);
			
			// numberOfCards -> long
			//
			r.put("numberOfCards", this.numberOfCards);
			
			// [offeredCards] ContainerT
			//
			JSONArray offeredCardsList = new JSONArray();
			// For example, two offered cards produce a two-element array whose objects each carry
			// the eleven keys below, fewer if a String field is null.
			for (final DoccChallenge.OfferedCardsItemContT offeredCardsItem : this.offeredCards)
			{
				JSONObject offeredCardsItemMap = new JSONObject();
	
				// avalilable -> long
				//
				offeredCardsItemMap.put("avalilable",  offeredCardsItem.avalilable);
				
				// count -> long
				//
				offeredCardsItemMap.put("count",  offeredCardsItem.count);
				
				// delivered -> long
				//
				offeredCardsItemMap.put("delivered",  offeredCardsItem.delivered);
				
				// eid -> String
				//
				offeredCardsItemMap.put("eid",  offeredCardsItem.eid);
				
				// image -> String
				//
				offeredCardsItemMap.put("image",  offeredCardsItem.image);
				
				// name -> String
				//
				offeredCardsItemMap.put("name",  offeredCardsItem.name);
				
				// needed -> bool
				//
				offeredCardsItemMap.put("needed",  offeredCardsItem.needed);
				
				// number -> long
				//
				offeredCardsItemMap.put("number",  offeredCardsItem.number);
				
				// reservedCount -> long
				//
				offeredCardsItemMap.put("reservedCount",  offeredCardsItem.reservedCount);
				
				// total -> long
				//
				offeredCardsItemMap.put("total",  offeredCardsItem.total);
				
				// type -> String
				//
				offeredCardsItemMap.put("type",  offeredCardsItem.type);
				
				offeredCardsList.put(offeredCardsItemMap);
			}
			r.put("offeredCards", offeredCardsList);
			
			// readed -> bool
			//
			r.put("readed", this.readed);
			
			// [requireCards] ContainerT
			//
			JSONArray requireCardsList = new JSONArray();
			// Same shape and rules as the offeredCards loop, written under "requireCards".
			for (final DoccChallenge.RequireCardsItemContT requireCardsItem : this.requireCards)
			{
				JSONObject requireCardsItemMap = new JSONObject();
	
				// avalilable -> long
				//
				requireCardsItemMap.put("avalilable",  requireCardsItem.avalilable);
				
				// count -> long
				//
				requireCardsItemMap.put("count",  requireCardsItem.count);
				
				// delivered -> long
				//
				requireCardsItemMap.put("delivered",  requireCardsItem.delivered);
				
				// eid -> String
				//
				requireCardsItemMap.put("eid",  requireCardsItem.eid);
				
				// image -> String
				//
				requireCardsItemMap.put("image",  requireCardsItem.image);
				
				// name -> String
				//
				requireCardsItemMap.put("name",  requireCardsItem.name);
				
				// needed -> bool
				//
				requireCardsItemMap.put("needed",  requireCardsItem.needed);
				
				// number -> long
				//
				requireCardsItemMap.put("number",  requireCardsItem.number);
				
				// reservedCount -> long
				//
				requireCardsItemMap.put("reservedCount",  requireCardsItem.reservedCount);
				
				// total -> long
				//
				requireCardsItemMap.put("total",  requireCardsItem.total);
				
				// type -> String
				//
				requireCardsItemMap.put("type",  requireCardsItem.type);
				
				requireCardsList.put(requireCardsItemMap);
			}
			r.put("requireCards", requireCardsList);
			
			// scenary -> long
			//
			r.put("scenary", this.scenary);
			
			// scenaryRandomSeed -> long
			//
			r.put("scenaryRandomSeed", this.scenaryRandomSeed);
			
            // scoreMultiplierBronce -> double
            //
            r.put("scoreMultiplierBronce", this.scoreMultiplierBronce);
			
			// scoreMultiplierGold -> double
			//
			r.put("scoreMultiplierGold", this.scoreMultiplierGold);
			
			// scoreMultiplierNormal -> double
			//
			r.put("scoreMultiplierNormal", this.scoreMultiplierNormal);
			
			// scoreMultiplierSilver -> double
			//
			r.put("scoreMultiplierSilver", this.scoreMultiplierSilver);
			
			// status -> String
			//
			r.put("status", this.status);
			
			// [toUserProfile] ContainerT
			//
			JSONObject toUserProfileMap = new JSONObject();
			{
				// email -> String
				//
				toUserProfileMap.put("email", this.toUserProfile.email);
				
				// image -> String
				//
				toUserProfileMap.put("image", this.toUserProfile.image);
				
				// score -> long
				//
				toUserProfileMap.put("score", this.toUserProfile.score);
				
				// userId -> String
				//
				toUserProfileMap.put("userId", this.toUserProfile.userId);
				
				// username -> String
				//
				toUserProfileMap.put("username", this.toUserProfile.username);
			}
			r.put("toUserProfile", toUserProfileMap);
        }
        catch(Exception ex)
        {
        	// Exception
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            // An empty string is the only failure signal to the caller; the exception text goes
            // only to the mapper log.
            return "";
        }
        
        // Build
        this.json.data = r;
        
        // Validate
        if (!this.json.validate())
        {
        	// Send
        	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
            
            // Unlike the exception path, a schema failure leaves the built object in
            // this.json.data, so it can still be inspected after the empty string is returned.
            return "";
        }
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
        
        // Send
        return this.json.get();
    }

    /**
     * Reads back every key buildJSON writes, taking the object already held in this.json.data, and
     * replaces each nested object and list with a newly allocated one rather than filling the old
     * ones. Any exception is logged and turns into false, for example a list element that is not a
     * JSON object, which JSONArray.getJSONObject rejects. Fields assigned before the failure keep
     * their new values and nothing is reset, so a caller wanting defaults after false must call
     * clean().
     */
    @Override
    protected boolean parseJSON()
    {
        // Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Parse data
        JSONObject r = this.json.data;
        try
        {
			// [collection] ContainerT
			//
			JSONObject collectionMap = getJSONObject(r, "collection");
			{
				// Allocate
				//
				this.collection = new CollectionContT();
				
				// [cardSellPrices] ContainerT
				//
				JSONObject collectionCardSellPricesMap = getJSONObject(collectionMap, "cardSellPrices");
				{
					// Allocate
					//
					this.collection.cardSellPrices = (this.collection.new CardSellPricesContT());
					
					// broncePrice -> long
					//
					this.collection.cardSellPrices.broncePrice = getLong(collectionCardSellPricesMap, "broncePrice");
					
					// goldPrice -> long
					//
					this.collection.cardSellPrices.goldPrice = getLong(collectionCardSellPricesMap, "goldPrice");
					
					// normalPrice -> long
					//
					this.collection.cardSellPrices.normalPrice = getLong(collectionCardSellPricesMap, "normalPrice");
					
					// platePrice -> long
					//
					this.collection.cardSellPrices.platePrice = getLong(collectionCardSellPricesMap, "platePrice");
				}
				
				// coverImage -> String
				//
				this.collection.coverImage = getString(collectionMap, "coverImage");
				
				// eid -> String
				//
				this.collection.eid = getString(collectionMap, "eid");
				
				// envelopeImage -> String
				//
				this.collection.envelopeImage = getString(collectionMap, "envelopeImage");
				
				// headerImage -> String
				//
				this.collection.headerImage = getString(collectionMap, "headerImage");
				
				// name -> String
				//
				this.collection.name = getString(collectionMap, "name");
				
				// [packs] ContainerT
				//
				JSONArray collectionPacksList = getJSONArray(collectionMap, "packs");
				{
					// Allocate
					//
					this.collection.packs = (new ArrayList<>());

					// Items
					//
					for (int ii = 0; ii < collectionPacksList.length(); ii++)
					{
						// Get item
						//
						JSONObject collectionPacksMap = collectionPacksList.getJSONObject(ii);
						{
							// PacksItemContT is an inner class of CollectionContT, so it needs a
							// collection instance as its outer object. this.collection was
							// allocated at the top of this block, so requireNonNull cannot fire
							// here.
							CollectionContT.PacksItemContT collectionPacksItemMap = Objects.requireNonNull(this.collection).new PacksItemContT();
							
							// numberOfStickers -> long
							//
							collectionPacksItemMap.numberOfStickers = getLong(collectionPacksMap, "numberOfStickers");
							
							// price -> long
							//
							collectionPacksItemMap.price = getLong(collectionPacksMap, "price");
							
							// type -> String
							//
							collectionPacksItemMap.type = getString(collectionPacksMap, "type");

							// Add
							//
							this.collection.packs.add(collectionPacksItemMap);
						}
					}
				}
			}
			
			// creationDate -> long
			//
			this.creationDate = getLong(r, "creationDate");
			
			// eid -> String
			//
			this.eid = getString(r, "eid");
			
			// [fromUserProfile] ContainerT
			//
			JSONObject fromUserProfileMap = getJSONObject(r, "fromUserProfile");
			{
				// Allocate
	  			//
	  			this.fromUserProfile = new FromUserProfileContT();
	
				// email -> String
				//
				this.fromUserProfile.email = getString(fromUserProfileMap, "email");
				
				// image -> String
				//
				this.fromUserProfile.image = getString(fromUserProfileMap, "image");
				
				// score -> long
				//
				this.fromUserProfile.score = getLong(fromUserProfileMap, "score");
				
				// userId -> String
				//
				this.fromUserProfile.userId = getString(fromUserProfileMap, "userId");
				
				// username -> String
				//
				this.fromUserProfile.username = getString(fromUserProfileMap, "username");
			}
			
			// lastUpdateDate -> long
			//
			this.lastUpdateDate = getLong(r, "lastUpdateDate");
			
			// numberOfCards -> long
			//
			this.numberOfCards = getLong(r, "numberOfCards");
			
			// [offeredCards] ContainerT
			//
			JSONArray offeredCardsList = getJSONArray(r, "offeredCards");
			{
				// Allocate
				//
				this.offeredCards = new ArrayList<>();
				
				// Items
				//
				for (int i = 0; i < offeredCardsList.length(); i++)
				{
					// Get item
					//
					JSONObject offeredCardsMap = offeredCardsList.getJSONObject(i);
					{
						// The enclosing instance here is this DoccChallenge, supplied implicitly,
						// because OfferedCardsItemContT is nested directly in it.
						DoccChallenge.OfferedCardsItemContT offeredCardsItemMap = new DoccChallenge.OfferedCardsItemContT();
						
						// avalilable -> long
						//
						offeredCardsItemMap.avalilable = getLong(offeredCardsMap, "avalilable");
						
						// count -> long
						//
						offeredCardsItemMap.count = getLong(offeredCardsMap, "count");
						
						// delivered -> long
						//
						offeredCardsItemMap.delivered = getLong(offeredCardsMap, "delivered");
						
						// eid -> String
						//
						offeredCardsItemMap.eid = getString(offeredCardsMap, "eid");
						
						// image -> String
						//
						offeredCardsItemMap.image = getString(offeredCardsMap, "image");
						
						// name -> String
						//
						offeredCardsItemMap.name = getString(offeredCardsMap, "name");
						
						// needed -> bool
						//
						offeredCardsItemMap.needed = getBoolean(offeredCardsMap, "needed");
						
						// number -> long
						//
						offeredCardsItemMap.number = getLong(offeredCardsMap, "number");
						
						// reservedCount -> long
						//
						offeredCardsItemMap.reservedCount = getLong(offeredCardsMap, "reservedCount");
						
						// total -> long
						//
						offeredCardsItemMap.total = getLong(offeredCardsMap, "total");
						
						// type -> String
						//
						offeredCardsItemMap.type = getString(offeredCardsMap, "type");
						
						// Add
						//
						this.offeredCards.add(offeredCardsItemMap);
					}
				}
			}
			
			// readed -> bool
			//
			this.readed = getBoolean(r, "readed");
			
			// [requireCards] ContainerT
			//
			JSONArray requireCardsList = getJSONArray(r, "requireCards");
			{
				// Allocate
				//
				this.requireCards = new ArrayList<>();
				
				// Items
				//
				for (int i = 0; i < requireCardsList.length(); i++)
				{
					// Get item
					//
					JSONObject requireCardsMap = requireCardsList.getJSONObject(i);
					{
						// Each element becomes a new item added in index order, so the list
						// mirrors the JSON array; an empty "requireCards" array gives an empty,
						// non-null list.
						DoccChallenge.RequireCardsItemContT requireCardsItemMap = new DoccChallenge.RequireCardsItemContT();
						
						// avalilable -> long
						//
						requireCardsItemMap.avalilable = getLong(requireCardsMap, "avalilable");
						
						// count -> long
						//
						requireCardsItemMap.count = getLong(requireCardsMap, "count");
						
						// delivered -> long
						//
						requireCardsItemMap.delivered = getLong(requireCardsMap, "delivered");
						
						// eid -> String
						//
						requireCardsItemMap.eid = getString(requireCardsMap, "eid");
						
						// image -> String
						//
						requireCardsItemMap.image = getString(requireCardsMap, "image");
						
						// name -> String
						//
						requireCardsItemMap.name = getString(requireCardsMap, "name");
						
						// needed -> bool
						//
						requireCardsItemMap.needed = getBoolean(requireCardsMap, "needed");
						
						// number -> long
						//
						requireCardsItemMap.number = getLong(requireCardsMap, "number");
						
						// reservedCount -> long
						//
						requireCardsItemMap.reservedCount = getLong(requireCardsMap, "reservedCount");
						
						// total -> long
						//
						requireCardsItemMap.total = getLong(requireCardsMap, "total");
						
						// type -> String
						//
						requireCardsItemMap.type = getString(requireCardsMap, "type");
						
						// Add
						//
						this.requireCards.add(requireCardsItemMap);
					}
				}
			}
			
			// scenary -> long
			//
			this.scenary = getLong(r, "scenary");
			
			// scenaryRandomSeed -> long
			//
			this.scenaryRandomSeed = getLong(r, "scenaryRandomSeed");
			
			// scoreMultiplierBronce -> double
			//
			this.scoreMultiplierBronce = getDouble(r, "scoreMultiplierBronce");
			
			// scoreMultiplierGold -> double
			//
			this.scoreMultiplierGold = getDouble(r, "scoreMultiplierGold");
			
			// scoreMultiplierNormal -> double
			//
			this.scoreMultiplierNormal = getDouble(r, "scoreMultiplierNormal");
			
			// scoreMultiplierSilver -> double
			//
			this.scoreMultiplierSilver = getDouble(r, "scoreMultiplierSilver");
			
			// status -> String
			//
			this.status = getString(r, "status");
			
			// [toUserProfile] ContainerT
			//
			JSONObject toUserProfileMap = getJSONObject(r, "toUserProfile");
			{
				// Allocate
				//
				this.toUserProfile = new ToUserProfileContT();
				
				// email -> String
				//
				this.toUserProfile.email = getString(toUserProfileMap, "email");
				
				// image -> String
				//
				this.toUserProfile.image = getString(toUserProfileMap, "image");
				
				// score -> long
				//
				this.toUserProfile.score = getLong(toUserProfileMap, "score");
				
				// userId -> String
				//
				this.toUserProfile.userId = getString(toUserProfileMap, "userId");
				
				// username -> String
				//
				this.toUserProfile.username = getString(toUserProfileMap, "username");
			}
        }
        catch (Exception ex)
        {
        	// Exception
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            // The partial state described for this method remains in place when false is returned.
            return false;
        }
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
        
        // Send
        return true;
    }

	/**
	 * Resets every field to the constructor defaults: numbers to 0, readed to false, the
	 * multipliers to 1.0, status to an empty string and eid to a fixed identifier string. Every
	 * container and list becomes null rather than empty, so buildJSON fails until they are
	 * assigned again. Always returns true.
	 */
	@Override
	protected boolean clean()
	{
		// Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Clean
		//
		// [collection] ContainerT
		//
		this.collection = null;
		this.creationDate = 0;
		this.eid = "{00000000-0000-0000-0000-000000000000}";
		// [fromUserProfile] ContainerT
		//
		this.fromUserProfile = null;
		this.lastUpdateDate = 0;
		this.numberOfCards = 0;
		// [offeredCards] ContainerT
		//
		this.offeredCards = null;
		this.readed = false;
		// [requireCards] ContainerT
		//
		this.requireCards = null;
		this.scenary = 0;
		this.scenaryRandomSeed = 0;
		// The multipliers default to 1.0, not 0, the same defaults
		// DoccChallengeGameParameters.clean() uses.
		this.scoreMultiplierBronce = 1.0;
		this.scoreMultiplierGold = 1.0;
		this.scoreMultiplierNormal = 1.0;
		this.scoreMultiplierSilver = 1.0;
		this.status = "";
		// [toUserProfile] ContainerT
		//
		this.toUserProfile = null;
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
        
        // Send
        return true;
	}
	
	/**
	 * Logs only the top-level scalar fields at debug level, between START and END marker lines.
	 * The collection, both profiles and both card lists are not printed, so their contents show
	 * only in the buildJSON output.
	 */
	@Override
    public void dump()
    {
        // Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Dump
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccChallenge|START]]");
        // Each line has the form [name|value]; a null eid or status prints as the text null
        // because of string concatenation.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[creationDate|" + creationDate + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[eid|" + eid + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[lastUpdateDate|" + lastUpdateDate + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfCards|" + numberOfCards + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[readed|" + readed + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scenary|" + scenary + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scenaryRandomSeed|" + scenaryRandomSeed + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierBronce|" + this.scoreMultiplierBronce + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierGold|" + this.scoreMultiplierGold + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierNormal|" + this.scoreMultiplierNormal + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierSilver|" + this.scoreMultiplierSilver + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[status|" + status + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccChallenge|END]]");
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
    }
}
