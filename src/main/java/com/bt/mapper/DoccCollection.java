/*
 * Converts a card collection between public fields and a JSON object checked against the
 * collection schema at schemaPath. The collection holds sell prices, a card list, a category with
 * one subcategory, image names and pack offers. The constructor sets the schema path and calls
 * clean, which leaves every nested container and list null and resets the scalars. The fields must
 * be filled, by parseJSON from json.data or by hand, before buildJSON can walk them into a new
 * JSONObject, validate it and return json.get(). Both methods log errors and report them through
 * their return value instead of throwing.
 */
package com.bt.mapper;

import static com.bt.log.BTLogCommon.logTypeEnumT.*;
import static com.bt.log.BTLogMacros.*;

import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DoccCollection<br/>
 *
 */
public class DoccCollection extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 522948614L;

	public long cardCount;

	/**
	 * A non-static inner class, so each instance is bound to the DoccCollection that creates it;
	 * serialising one also carries that enclosing object. Its four prices map one to one onto the
	 * keys of the cardSellPrices JSON object.
	 */
	public class CardSellPricesContT implements Serializable
	{
		private static final long serialVersionUID = 886222711L;

		public long broncePrice;
		public long goldPrice;
		public long normalPrice;
		public long platePrice;
	}
	/**
	 * Null after clean; buildJSON reads its fields directly, so it must be set before a build or
	 * the build returns an empty string.
	 */
	public CardSellPricesContT cardSellPrices;

	/**
	 * One element of the cards array. Each field name, including avalilable, is also the JSON key
	 * used in both buildJSON and parseJSON, so renaming one means changing the key string in both
	 * places.
	 */
	public class CardsItemContT implements Serializable
	{
		private static final long serialVersionUID = 398138850L;

		public long avalilable;
		public long count;
		public long delivered;
		public String eid;
		public String image;
		public boolean isNew;
		public String name;
		public boolean needed;
		public long number;
		public long reservedCount;
		public long total;
		public String type;
	}
	/**
	 * Null after clean. An empty list builds an empty JSON array, but a null list, or a null
	 * element inside it, makes buildJSON return an empty string.
	 */
	public ArrayList <CardsItemContT> cards;

	public class CategoryContT implements Serializable
	{
		private static final long serialVersionUID = 744402255L;

		public String description;
		public String iconImage;
		public String name;

		/**
		 * Nested inside CategoryContT rather than DoccCollection, so an instance needs a
		 * CategoryContT to belong to.
		 */
		public class SubCategoryContT implements Serializable
		{
			private static final long serialVersionUID = 771294132L;

			public String description;
			public String name;
		}
		public SubCategoryContT subCategory;
	}
	public CategoryContT category;

	public String coverImage;
	public String description;
	public String eid;
	public String envelopeImage;
	public String headerImage;
	public boolean isCollecting;
	public String name;
	public long ownedCardsCount;

	public class PacksItemContT implements Serializable
	{
		private static final long serialVersionUID = 404753908L;

		public long numberOfStickers;
		public long price;
		public String type;
	}
	/**
	 * Null after clean; handled like cards when building, where a null list or element ends the
	 * build with an empty string.
	 */
	public ArrayList <PacksItemContT> packs;

	public long totalOwnedCardsCount;

	/**
	 * Constructor.
	 */
	public DoccCollection()
	{
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/docc_collection_schema.json";

		// clean runs here so a new object starts from the same state as one reset later; its
		// nested containers are still null afterwards.
		this.clean();

		LOG_MAPPER_FE();
	}

	/**
	 * Creates JSON string.<br/>
	 * As a side effect it validates the JSON file and returns an empty string in case of an error.
	 *
	 * @return JSON string
	 */
	@Override
	protected String buildJSON()
	{
		LOG_MAPPER_FB();

		// Initialize data field.
		json.data = null;

		// Read the values to the map.
		JSONObject map = new JSONObject();
		// Any exception while filling the map is caught below, including a NullPointerException
		// from a container, list or list element that is still null.
		try
		{
			map.put("cardCount", this.cardCount);

			// The sell prices go into their own JSONObject, which is attached under cardSellPrices
			// only once all four values are in.
			JSONObject map_cardSellPrices = new JSONObject();
			map_cardSellPrices.put("broncePrice", this.cardSellPrices.broncePrice);
			map_cardSellPrices.put("goldPrice", this.cardSellPrices.goldPrice);
			map_cardSellPrices.put("normalPrice", this.cardSellPrices.normalPrice);
			map_cardSellPrices.put("platePrice", this.cardSellPrices.platePrice);
			map.put("cardSellPrices", map_cardSellPrices);

			JSONArray cards_array = new JSONArray();
			// Each card becomes its own JSONObject, appended in list order, so array index i
			// matches cards.get(i); a list of three cards yields an array of length three.
			for(CardsItemContT i : this.cards)
			{
				JSONObject map_cardsItem = new JSONObject();
				map_cardsItem.put("avalilable", i.avalilable);
				map_cardsItem.put("count", i.count);
				map_cardsItem.put("delivered", i.delivered);
				map_cardsItem.put("eid", i.eid);
				map_cardsItem.put("image", i.image);
				map_cardsItem.put("isNew", i.isNew);
				map_cardsItem.put("name", i.name);
				map_cardsItem.put("needed", i.needed);
				map_cardsItem.put("number", i.number);
				map_cardsItem.put("reservedCount", i.reservedCount);
				map_cardsItem.put("total", i.total);
				map_cardsItem.put("type", i.type);

				// Append card to the array.
				cards_array.put(map_cardsItem);
			}
			map.put("cards", cards_array);

			JSONObject map_category = new JSONObject();
			map_category.put("description", this.category.description);
			map_category.put("iconImage", this.category.iconImage);
			map_category.put("name", this.category.name);

			// The subcategory sits two levels down. It is attached to the category object, which
			// is then attached to the root map.
			JSONObject map_categorySubCategory = new JSONObject();
			map_categorySubCategory.put("description", this.category.subCategory.description);
			map_categorySubCategory.put("name", this.category.subCategory.name);
			map_category.put("subCategory", map_categorySubCategory);
			map.put("category", map_category);

			map.put("coverImage", this.coverImage);
			map.put("description", this.description);
			map.put("eid", this.eid);
			map.put("envelopeImage", this.envelopeImage);
			map.put("headerImage", this.headerImage);
			map.put("isCollecting", this.isCollecting);
			map.put("name", this.name);
			map.put("ownedCardsCount", this.ownedCardsCount);

			JSONArray packs_array = new JSONArray();
			for(PacksItemContT i : this.packs)
			{
				JSONObject map_packsItem = new JSONObject();
				map_packsItem.put("numberOfStickers", i.numberOfStickers);
				map_packsItem.put("price", i.price);
				map_packsItem.put("type", i.type);

				// Append pack to the array.
				packs_array.put(map_packsItem);
			}
			map.put("packs", packs_array);
			map.put("totalOwnedCardsCount", this.totalOwnedCardsCount);
		}
		catch(Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());
			// json.data is still null at this point because the map is assigned only after the
			// try, so a failed build leaves no partial data behind.
			return "";
		}

		// Assign map to the json.data object.
		json.data = map;

		// Validate JSON.
		if( !json.validate() )
		{
			// validate takes no argument and checks json.data, which is why the map is assigned
			// first; after a failed check json.data still holds the rejected map.
			LOG_MAPPER(logTypeError, "Invalid JSON: " + schemaPath);
			return "";
		}

		LOG_MAPPER_FE();
		return json.get();
	}

	/**
	 * Reads from JSON object into class fields.<br/>
	 *
	 * @return True or a false
	 */
	@Override
	protected boolean parseJSON()
	{
		LOG_MAPPER_FB();

		// Read the map to the values
		JSONObject map = json.data;
		// Fields are overwritten one by one. An exception part way through leaves the earlier
		// fields with new values and the later ones with their old values, and the method then
		// returns false.
		try
		{
			this.cardCount = this.getLong(map, "cardCount");

			JSONObject map_cardSellPrices = this.getJSONObject(map, "cardSellPrices");
			// A fresh container replaces any earlier one, so values from a previous parse are
			// never mixed in.
			this.cardSellPrices = new CardSellPricesContT();
			this.cardSellPrices.broncePrice = this.getLong(map_cardSellPrices, "broncePrice");
			this.cardSellPrices.goldPrice = this.getLong(map_cardSellPrices, "goldPrice");
			this.cardSellPrices.normalPrice = this.getLong(map_cardSellPrices, "normalPrice");
			this.cardSellPrices.platePrice = this.getLong(map_cardSellPrices, "platePrice");

			JSONArray cards_array = this.getJSONArray(map, "cards");
			// The list is replaced, not appended to, so parsing the same data twice does not
			// duplicate cards.
			this.cards = new ArrayList<CardsItemContT>();
			for(int i = 0; i < cards_array.length(); i++)
			{
				// org.json throws when element i is not an object; that is caught below and the
				// method returns false.
				JSONObject map_cards = cards_array.getJSONObject(i);

				CardsItemContT cardsItem = new CardsItemContT();
				cardsItem.avalilable = this.getLong(map_cards, "avalilable");
				cardsItem.count = this.getLong(map_cards, "count");
				cardsItem.delivered = this.getLong(map_cards, "delivered");
				cardsItem.eid = this.getString(map_cards, "eid");
				cardsItem.image = this.getString(map_cards, "image");
				cardsItem.isNew = this.getBoolean(map_cards, "isNew");
				cardsItem.name = this.getString(map_cards, "name");
				cardsItem.needed = this.getBoolean(map_cards, "needed");
				cardsItem.number = this.getLong(map_cards, "number");
				cardsItem.reservedCount = this.getLong(map_cards, "reservedCount");
				cardsItem.total = this.getLong(map_cards, "total");
				cardsItem.type = this.getString(map_cards, "type");

				// Append running card to the list.
				this.cards.add(cardsItem);
			}

			JSONObject map_category = this.getJSONObject(map, "category");
			this.category = new CategoryContT();
			this.category.description = this.getString(map_category, "description");
			this.category.iconImage = this.getString(map_category, "iconImage");
			this.category.name = this.getString(map_category, "name");

			JSONObject map_categorySubCategory = this.getJSONObject(map_category, "subCategory");
			// The qualified new is required because SubCategoryContT is an inner class of
			// CategoryContT. It binds the subcategory to the category object just created.
			this.category.subCategory = this.category.new SubCategoryContT();
			this.category.subCategory.description = this.getString(map_categorySubCategory, "description");
			this.category.subCategory.name = this.getString(map_categorySubCategory, "name");

			this.coverImage = this.getString(map, "coverImage");
			this.description = this.getString(map, "description");
			this.eid = this.getString(map, "eid");
			this.envelopeImage = this.getString(map, "envelopeImage");
			this.headerImage = this.getString(map, "headerImage");
			this.isCollecting = this.getBoolean(map, "isCollecting");
			this.name = this.getString(map, "name");
			this.ownedCardsCount = this.getLong(map, "ownedCardsCount");

			JSONArray packs_array = this.getJSONArray(map, "packs");
			// Replaced like cards, so the packs list reflects only the array just read.
			this.packs = new ArrayList<PacksItemContT>();
			for(int i = 0; i < packs_array.length(); i++)
			{
				JSONObject map_packs = packs_array.getJSONObject(i);

				PacksItemContT packsItem = new PacksItemContT();
				packsItem.numberOfStickers = this.getLong(map_packs, "numberOfStickers");
				packsItem.price = this.getLong(map_packs, "price");
				packsItem.type = this.getString(map_packs, "type");

				// Append running pack to the list.
				this.packs.add(packsItem);
			}
			this.totalOwnedCardsCount = this.getLong(map, "totalOwnedCardsCount");
		}
		catch(Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());

			// Returning false without clearing the fields means a caller sees whatever partial
			// state the try reached.
			return false;
		}

		LOG_MAPPER_FE();
		return true;
	}

	/**
	 *
	 * @return True or a false
	 */
	@Override
	protected boolean clean()
	{
		LOG_MAPPER_FB();

		cardCount = 0;
		// Nested containers and lists are set to null, not emptied, so they must be filled again
		// before buildJSON can succeed.
		cardSellPrices = null;
		cards = null;
		category = null;
		coverImage = "";
		description = "";
		eid = "{00000000-0000-0000-0000-000000000000}";
		envelopeImage = "";
		headerImage = "";
		isCollecting = false;
		name = "";
		ownedCardsCount = 0;
		packs = null;
		totalOwnedCardsCount = 0;

		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		LOG_MAPPER_FB();

		// Only scalar fields are logged. The nested containers and lists are never dereferenced,
		// so dump also works right after clean when they are null.
		LOG_MAPPER(logTypeDebug, "[[DoccCollection|START]]");
		LOG_MAPPER(logTypeDebug, "[cardCount|" + cardCount + "]");
		LOG_MAPPER(logTypeDebug, "[coverImage|" + coverImage + "]");
		LOG_MAPPER(logTypeDebug, "[description|" + description + "]");
		LOG_MAPPER(logTypeDebug, "[eid|" + eid + "]");
		LOG_MAPPER(logTypeDebug, "[envelopeImage|" + envelopeImage + "]");
		LOG_MAPPER(logTypeDebug, "[headerImage|" + headerImage + "]");
		LOG_MAPPER(logTypeDebug, "[isCollecting|" + isCollecting + "]");
		LOG_MAPPER(logTypeDebug, "[name|" + name + "]");
		LOG_MAPPER(logTypeDebug, "[ownedCardsCount|" + ownedCardsCount + "]");
		LOG_MAPPER(logTypeDebug, "[totalOwnedCardsCount|" + totalOwnedCardsCount + "]");
		LOG_MAPPER(logTypeDebug, "[[DoccCollection|END]]");

		LOG_MAPPER_FE();
	}
}
