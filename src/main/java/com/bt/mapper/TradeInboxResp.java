/*
 * Converts a trade-inbox response between public fields and JSON. The response holds a display
 * message, an error code and a list of trades. Each trade nests a collection with sell prices and
 * packs, two user profiles and two card lists. buildJSON walks that tree depth-first, turning each
 * nested object into a JSONObject and each list into a JSONArray, then stores the root in the
 * inherited json holder, validates it against the schema path and returns json.get(). parseJSON
 * walks json.data in the same shape and rebuilds the tree, creating each nested object through its
 * enclosing instance. Failure is reported as an empty string or false.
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

public class TradeInboxResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 410513532L;

	/***************************** TAGS ********************************/
	public String displayMsg;
	public long errorCode;
	/**
	 * Null after clean, so it must be assigned before buildJSON, whose loop dereferences it;
	 * parseJSON replaces it with a new list.
	 */
	public ArrayList<TradesItemContT> trades;

	/**
	 * A non-static inner class, so each item holds a reference to the enclosing response, and
	 * serializing an item also serializes that response. Outside an instance method it must be
	 * created as response.new TradesItemContT(); inside parseJSON the implicit this supplies the
	 * outer instance.
	 */
	public class TradesItemContT implements Serializable
	{
		private static final long serialVersionUID = 803842610L;


		/**
		 * Also non-static, so it is created through an existing trade item, as parseJSON does with
		 * tradesItemContT.new CollectionContT().
		 */
		public class CollectionContT implements Serializable
		{
			private static final long serialVersionUID = 372216103L;

			/**
			 * Four whole-number prices that buildJSON nests under the collection's cardSellPrices
			 * key and parseJSON reads back from there.
			 */
			public class CardSellPricesContT implements Serializable
			{
				private static final long serialVersionUID = 210602586L;
				public long broncePrice;
				public long goldPrice;
				public long normalPrice;
				public long platePrice;
			};
			public CardSellPricesContT cardSellPrices;

			public String coverImage;
			public String eid;
			public String envelopeImage;
			public String headerImage;
			public String name;
			public class PacksItemContT implements Serializable
			{
				private static final long serialVersionUID = 161806488L;
				public long numberOfStickers;
				public long price;
				public String type;
			};
			public ArrayList<PacksItemContT> packs;
		};
		public CollectionContT collection;

		/**
		 * creationDate and lastUpdateDate are longs passed through unchanged in both directions,
		 * with no unit conversion.
		 */
		public long creationDate;
		public String eid;

		public class FromUserProfileContT implements Serializable
		{
			private static final long serialVersionUID = 49645142L;
			public String email;
			public String image;
			public String userId;
			public String username;
		};
		public FromUserProfileContT fromUserProfile;

		public long lastUpdateDate;

		/**
		 * Has the same fields as RequireCardsItemContT but is a distinct type, so items cannot be
		 * moved between the offered and required lists without copying them field by field.
		 */
		public class OfferedCardsItemContT implements Serializable
		{
			private static final long serialVersionUID = 52916167L;
			/**
			 * Each field and its JSON key share this exact spelling in both buildJSON and
			 * parseJSON, so renaming one without the other breaks the mapping.
			 */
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
		};
		public ArrayList<OfferedCardsItemContT> offeredCards;

		public boolean readed;

		public class RequireCardsItemContT implements Serializable
		{
			private static final long serialVersionUID = 234343440L;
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
		};
		public ArrayList<RequireCardsItemContT> requireCards;

		public String status;

		public class ToUserProfileContT implements Serializable
		{
			private static final long serialVersionUID = 598835914L;
			public String email;
			public String image;
			public String userId;
			public String username;
		};
		public ToUserProfileContT toUserProfile;

		public String type;
	};

	public TradeInboxResp()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// Set before any build so that validation has a schema path to check against.
		this.schemaPath = "../mapper/schemas/trade_inbox_resp_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared first so that a build which throws leaves no earlier tree in json.data.
		json.data = null;

		JSONObject l_jobjRoot = new JSONObject();

		try
		{
			l_jobjRoot.put("displayMsg", this.displayMsg);
			// errorCode goes out as a JSON number. With org.json, a null displayMsg would drop its
			// key instead of writing null.
			l_jobjRoot.put("errorCode", this.errorCode);

			JSONArray l_jarrObj_trades = new JSONArray();
			// Every trade, and every nested object and list inside it, must be non-null. A null
			// anywhere throws inside the try, so the method returns an empty string and nothing
			// new is stored in json.data.
			for(Iterator<TradesItemContT> itrDef_trades = this.trades.iterator(); itrDef_trades.hasNext();)
			{
				TradesItemContT tradesItem = itrDef_trades.next();

				JSONObject l_jobjSub1_trades = new JSONObject();
				{
					JSONObject l_jobjSub2_trades = new JSONObject();
					{
						// Innermost level: the four sell prices become the collection's
						// cardSellPrices object.
						JSONObject l_jobjSub3_trades = new JSONObject();
						{
							l_jobjSub3_trades.put("broncePrice", tradesItem.collection.cardSellPrices.broncePrice);
							l_jobjSub3_trades.put("goldPrice", tradesItem.collection.cardSellPrices.goldPrice);
							l_jobjSub3_trades.put("normalPrice", tradesItem.collection.cardSellPrices.normalPrice);
							l_jobjSub3_trades.put("platePrice", tradesItem.collection.cardSellPrices.platePrice);
						}
						l_jobjSub2_trades.put("cardSellPrices", l_jobjSub3_trades);

						l_jobjSub2_trades.put("coverImage", tradesItem.collection.coverImage);
						l_jobjSub2_trades.put("eid", tradesItem.collection.eid);
						l_jobjSub2_trades.put("envelopeImage", tradesItem.collection.envelopeImage);
						l_jobjSub2_trades.put("headerImage", tradesItem.collection.headerImage);
						l_jobjSub2_trades.put("name", tradesItem.collection.name);

						// Packs are written in list order, so output index n matches packs.get(n).
						// An empty list yields an empty array under the packs key, not a missing
						// key.
						JSONArray l_jarrObj_packs = new JSONArray();
						for(Iterator<TradesItemContT.CollectionContT.PacksItemContT> itrDef_packs = tradesItem.collection.packs.iterator(); itrDef_packs.hasNext();)
						{
							TradesItemContT.CollectionContT.PacksItemContT packsItem = itrDef_packs.next();

							{
								JSONObject l_jobjSub6_packs = new JSONObject();
								{
									l_jobjSub6_packs.put("numberOfStickers", packsItem.numberOfStickers);
									l_jobjSub6_packs.put("price", packsItem.price);
									l_jobjSub6_packs.put("type", packsItem.type);

								}
								l_jarrObj_packs.put(l_jobjSub6_packs);

							}
						}
						l_jobjSub2_trades.put("packs", l_jarrObj_packs);

					}
					l_jobjSub1_trades.put("collection", l_jobjSub2_trades);

					l_jobjSub1_trades.put("creationDate", tradesItem.creationDate);

					l_jobjSub1_trades.put("eid", tradesItem.eid);

					// Separate objects are built for fromUserProfile and toUserProfile even though
					// they carry the same four keys.
					JSONObject l_jobjSub2_trades2 = new JSONObject();
					{
						l_jobjSub2_trades2.put("email", tradesItem.fromUserProfile.email);
						l_jobjSub2_trades2.put("image", tradesItem.fromUserProfile.image);
						l_jobjSub2_trades2.put("userId", tradesItem.fromUserProfile.userId);
						l_jobjSub2_trades2.put("username", tradesItem.fromUserProfile.username);

					}
					l_jobjSub1_trades.put("fromUserProfile", l_jobjSub2_trades2);

					l_jobjSub1_trades.put("lastUpdateDate", tradesItem.lastUpdateDate);

					// Offered and required cards are written with identical key sets; only the
					// array name differs.
					JSONArray l_jarrObj_offeredCards = new JSONArray();
					for(Iterator<TradesItemContT.OfferedCardsItemContT> itrDef_offeredCards = tradesItem.offeredCards.iterator(); itrDef_offeredCards.hasNext();)
					{
						TradesItemContT.OfferedCardsItemContT offeredCardsItem = itrDef_offeredCards.next();

						{
							JSONObject l_jobjSub6_offeredCards = new JSONObject();
							{
								l_jobjSub6_offeredCards.put("avalilable", offeredCardsItem.avalilable);
								l_jobjSub6_offeredCards.put("count", offeredCardsItem.count);
								l_jobjSub6_offeredCards.put("delivered", offeredCardsItem.delivered);
								l_jobjSub6_offeredCards.put("eid", offeredCardsItem.eid);
								l_jobjSub6_offeredCards.put("image", offeredCardsItem.image);
								l_jobjSub6_offeredCards.put("name", offeredCardsItem.name);
								l_jobjSub6_offeredCards.put("needed", offeredCardsItem.needed);
								l_jobjSub6_offeredCards.put("number", offeredCardsItem.number);
								l_jobjSub6_offeredCards.put("total", offeredCardsItem.total);
								l_jobjSub6_offeredCards.put("type", offeredCardsItem.type);

							}
							l_jarrObj_offeredCards.put(l_jobjSub6_offeredCards);

						}
					}
					l_jobjSub1_trades.put("offeredCards", l_jarrObj_offeredCards);

					l_jobjSub1_trades.put("readed", tradesItem.readed);

					JSONArray l_jarrObj_requireCards = new JSONArray();
					for(Iterator<TradesItemContT.RequireCardsItemContT> itrDef_requireCards = tradesItem.requireCards.iterator(); itrDef_requireCards.hasNext();)
					{
						TradesItemContT.RequireCardsItemContT requireCardsItem = itrDef_requireCards.next();

						{
							JSONObject l_jobjSub6_requireCards = new JSONObject();
							{
								l_jobjSub6_requireCards.put("avalilable", requireCardsItem.avalilable);
								l_jobjSub6_requireCards.put("count", requireCardsItem.count);
								l_jobjSub6_requireCards.put("delivered", requireCardsItem.delivered);
								l_jobjSub6_requireCards.put("eid", requireCardsItem.eid);
								l_jobjSub6_requireCards.put("image", requireCardsItem.image);
								l_jobjSub6_requireCards.put("name", requireCardsItem.name);
								l_jobjSub6_requireCards.put("needed", requireCardsItem.needed);
								l_jobjSub6_requireCards.put("number", requireCardsItem.number);
								l_jobjSub6_requireCards.put("total", requireCardsItem.total);
								l_jobjSub6_requireCards.put("type", requireCardsItem.type);

							}
							l_jarrObj_requireCards.put(l_jobjSub6_requireCards);

						}
					}
					l_jobjSub1_trades.put("requireCards", l_jarrObj_requireCards);

					l_jobjSub1_trades.put("status", tradesItem.status);

					JSONObject l_jobjSub2_trades3 = new JSONObject();
					{
						l_jobjSub2_trades3.put("email", tradesItem.toUserProfile.email);
						l_jobjSub2_trades3.put("image", tradesItem.toUserProfile.image);
						l_jobjSub2_trades3.put("userId", tradesItem.toUserProfile.userId);
						l_jobjSub2_trades3.put("username", tradesItem.toUserProfile.username);

					}
					l_jobjSub1_trades.put("toUserProfile", l_jobjSub2_trades3);

					l_jobjSub1_trades.put("type", tradesItem.type);

				}
				// A trade object is appended only after all its nested parts are built. An
				// exception therefore never adds a partial trade; it aborts the whole build.
				l_jarrObj_trades.put(l_jobjSub1_trades);

			}
			l_jobjRoot.put("trades", l_jarrObj_trades);
		}
		catch(Exception e)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
			return "";
		}

		// Assigned only after the whole tree has been built without an exception.
		json.data = l_jobjRoot;

		if (!json.validate())
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "	+ this.schemaPath);
			return "";
		}

		BTLogMacros.LOG_MAPPER_FE();

		return json.get();
	}

	@Override
	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// json.data must already hold the received object before this is called.
		JSONObject l_jobjRoot = json.data;

		try
		{
			this.displayMsg = this.getString(l_jobjRoot, "displayMsg");
			this.errorCode = this.getLong(l_jobjRoot, "errorCode");

			JSONArray l_jarrObj_trades = this.getJSONArray(l_jobjRoot, "trades");
			// The list is replaced before the loop. If the third trade fails to parse, trades
			// keeps the first two, the method returns false, and the earlier list is gone either
			// way.
			this.trades = new ArrayList<>();
			for(int idx = 0; idx < l_jarrObj_trades.length(); idx++)
			{
				// org.json's getJSONObject(index) throws if the element is not an object, which
				// ends the whole parse through the catch below.
				JSONObject l_jobjSub1_trades = l_jarrObj_trades.getJSONObject(idx);
				TradesItemContT tradesItemContT = new TradesItemContT();

					JSONObject l_jobjSub2_trades = this.getJSONObject(l_jobjSub1_trades, "collection");
					// The nested classes are inner, not static, so each object is created through
					// its enclosing instance.
					tradesItemContT.collection = tradesItemContT.new CollectionContT();

						JSONObject l_jobjSub3_trades = this.getJSONObject(l_jobjSub2_trades, "cardSellPrices");
						tradesItemContT.collection.cardSellPrices = tradesItemContT.collection.new CardSellPricesContT();

						tradesItemContT.collection.cardSellPrices.broncePrice = this.getLong(l_jobjSub3_trades, "broncePrice");
						tradesItemContT.collection.cardSellPrices.goldPrice = this.getLong(l_jobjSub3_trades, "goldPrice");
						tradesItemContT.collection.cardSellPrices.normalPrice = this.getLong(l_jobjSub3_trades, "normalPrice");
						tradesItemContT.collection.cardSellPrices.platePrice = this.getLong(l_jobjSub3_trades, "platePrice");

						tradesItemContT.collection.coverImage = this.getString(l_jobjSub2_trades, "coverImage");
						tradesItemContT.collection.eid = this.getString(l_jobjSub2_trades, "eid");
						tradesItemContT.collection.envelopeImage = this.getString(l_jobjSub2_trades, "envelopeImage");
						tradesItemContT.collection.headerImage = this.getString(l_jobjSub2_trades, "headerImage");
						tradesItemContT.collection.name = this.getString(l_jobjSub2_trades, "name");

						JSONArray l_jarrObj_packs = this.getJSONArray(l_jobjSub2_trades, "packs");
						// A fresh list for each collection, so a trade whose packs array is empty
						// ends up with an empty list rather than null.
						tradesItemContT.collection.packs = new ArrayList<>();
						for(int idx2 = 0; idx2 < l_jarrObj_packs.length(); idx2++)
						{
							JSONObject l_jobjSub5_packs = l_jarrObj_packs.getJSONObject(idx2);
							TradesItemContT.CollectionContT.PacksItemContT packsItemContT = tradesItemContT.collection.new PacksItemContT();

							packsItemContT.numberOfStickers = this.getLong(l_jobjSub5_packs, "numberOfStickers");
							packsItemContT.price = this.getLong(l_jobjSub5_packs, "price");
							packsItemContT.type = this.getString(l_jobjSub5_packs, "type");
							tradesItemContT.collection.packs.add(packsItemContT);

						}
					// Trade-level scalars are read by key, so their position relative to the
					// nested reads does not change the result.
					tradesItemContT.creationDate = this.getLong(l_jobjSub1_trades, "creationDate");
					tradesItemContT.eid = this.getString(l_jobjSub1_trades, "eid");
					JSONObject l_jobjSub2_trades2 = this.getJSONObject(l_jobjSub1_trades, "fromUserProfile");
					tradesItemContT.fromUserProfile = tradesItemContT.new FromUserProfileContT();

					tradesItemContT.fromUserProfile.email = this.getString(l_jobjSub2_trades2, "email");
					tradesItemContT.fromUserProfile.image = this.getString(l_jobjSub2_trades2, "image");
					tradesItemContT.fromUserProfile.userId = this.getString(l_jobjSub2_trades2, "userId");
					tradesItemContT.fromUserProfile.username = this.getString(l_jobjSub2_trades2, "username");

					tradesItemContT.lastUpdateDate = this.getLong(l_jobjSub1_trades, "lastUpdateDate");
					JSONArray l_jarrObj_offeredCards = this.getJSONArray(l_jobjSub1_trades, "offeredCards");
					tradesItemContT.offeredCards = new ArrayList<>();
					for(int idx2 = 0; idx2 < l_jarrObj_offeredCards.length(); idx2++)
					{
						JSONObject l_jobjSub5_offeredCards = l_jarrObj_offeredCards.getJSONObject(idx2);
						TradesItemContT.OfferedCardsItemContT offeredCardsItemContT = tradesItemContT.new OfferedCardsItemContT();
						offeredCardsItemContT.avalilable = this.getLong(l_jobjSub5_offeredCards, "avalilable");
						offeredCardsItemContT.count = this.getLong(l_jobjSub5_offeredCards, "count");
						offeredCardsItemContT.delivered = this.getLong(l_jobjSub5_offeredCards, "delivered");
						offeredCardsItemContT.eid = this.getString(l_jobjSub5_offeredCards, "eid");
						offeredCardsItemContT.image = this.getString(l_jobjSub5_offeredCards, "image");
						offeredCardsItemContT.name = this.getString(l_jobjSub5_offeredCards, "name");
						// needed and the trade's readed flag are the only values read with
						// getBoolean.
						offeredCardsItemContT.needed = this.getBoolean(l_jobjSub5_offeredCards, "needed");
						offeredCardsItemContT.number = this.getLong(l_jobjSub5_offeredCards, "number");
						offeredCardsItemContT.total = this.getLong(l_jobjSub5_offeredCards, "total");
						offeredCardsItemContT.type = this.getString(l_jobjSub5_offeredCards, "type");
						tradesItemContT.offeredCards.add(offeredCardsItemContT);

					}
					tradesItemContT.readed = this.getBoolean(l_jobjSub1_trades, "readed");
					JSONArray l_jarrObj_requireCards = this.getJSONArray(l_jobjSub1_trades, "requireCards");
					tradesItemContT.requireCards = new ArrayList<>();
					for(int idx2 = 0; idx2 < l_jarrObj_requireCards.length(); idx2++)
					{
						JSONObject l_jobjSub5_requireCards = l_jarrObj_requireCards.getJSONObject(idx2);
						TradesItemContT.RequireCardsItemContT requireCardsItemContT = tradesItemContT.new RequireCardsItemContT();
						requireCardsItemContT.avalilable = this.getLong(l_jobjSub5_requireCards, "avalilable");
						requireCardsItemContT.count = this.getLong(l_jobjSub5_requireCards, "count");
						requireCardsItemContT.delivered = this.getLong(l_jobjSub5_requireCards, "delivered");
						requireCardsItemContT.eid = this.getString(l_jobjSub5_requireCards, "eid");
						requireCardsItemContT.image = this.getString(l_jobjSub5_requireCards, "image");
						requireCardsItemContT.name = this.getString(l_jobjSub5_requireCards, "name");
						requireCardsItemContT.needed = this.getBoolean(l_jobjSub5_requireCards, "needed");
						requireCardsItemContT.number = this.getLong(l_jobjSub5_requireCards, "number");
						requireCardsItemContT.total = this.getLong(l_jobjSub5_requireCards, "total");
						requireCardsItemContT.type = this.getString(l_jobjSub5_requireCards, "type");
						tradesItemContT.requireCards.add(requireCardsItemContT);

					}
					tradesItemContT.status = this.getString(l_jobjSub1_trades, "status");
					JSONObject l_jobjSub2_trades3 = this.getJSONObject(l_jobjSub1_trades, "toUserProfile");
					tradesItemContT.toUserProfile = tradesItemContT.new ToUserProfileContT();

					tradesItemContT.toUserProfile.email = this.getString(l_jobjSub2_trades3, "email");
					tradesItemContT.toUserProfile.image = this.getString(l_jobjSub2_trades3, "image");
					tradesItemContT.toUserProfile.userId = this.getString(l_jobjSub2_trades3, "userId");
					tradesItemContT.toUserProfile.username = this.getString(l_jobjSub2_trades3, "username");

					tradesItemContT.type = this.getString(l_jobjSub1_trades, "type");
				// A trade is added only after all its fields are read, so a failure partway leaves
				// that trade out of the list.
				this.trades.add(tradesItemContT);

			}
		}
		catch(Exception e)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
			// Every exception from a getter or array access lands here. displayMsg and errorCode,
			// read first, keep their new values even when a later trade fails.
			return false;
		}
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// The defaults describe a successful empty reply: message Success, code 0 and no trade
		// list.
		this.displayMsg = "Success";
		this.errorCode = 0;

		// Null rather than empty, so buildJSON on a freshly cleaned object fails until trades is
		// assigned.
		this.trades = null;

		BTLogMacros.LOG_MAPPER_FE();

		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// Only the two scalar fields are logged; the trades list is not dumped.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeInboxResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeInboxResp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}
}
