/*
 * Converts a lobby listing response between public Java fields and a JSON object that is checked
 * against a schema file. The constructor sets the schema path and calls clean to reset the fields.
 * buildJSON walks the fields into a JSON tree, stores it in the inherited json holder, validates
 * it and returns its text. parseJSON reads json.data back into the fields and rebuilds the three
 * lists, using the same key names as buildJSON. dump logs the scalar fields only.
 */
package com.bt.mapper;

import static com.bt.log.BTLogMacros.LOG_MAPPER;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FB;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FE;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is public and is read or written directly by buildJSON and parseJSON. A key added to
 * one method must be added to the other, and to the schema, or a round trip loses it.
 */
public class LobbyListResp extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = 46612721L;

	/*
	 * CONTAINER DECLARE BEGIN
	 */
	public class GameOffersItemContT implements Serializable {
		private static final long serialVersionUID = 451379633L;
		/**
		 * This is a non-static inner class, so each card belongs to an enclosing offer item and is
		 * created as item.new CardContT(). Serializing a card therefore also carries its enclosing
		 * item and the outer response object.
		 */
		public class CardContT implements Serializable {
			private static final long serialVersionUID = 741582675L;
			/**
			 * The field name and its key string "avalilable" are spelled alike in buildJSON and
			 * parseJSON. Changing one without the others breaks the mapping.
			 */
			public long avalilable;
			public long count;
			public long delivered;
			public String eid;
			public String image;
			public String name;
			public long number;
			public long total;
			public String type;
		}

		/**
		 * This stays null until parseJSON or a caller assigns it. buildJSON dereferences it for
		 * every offer, so a null card ends the whole build with an empty string.
		 */
		public CardContT card;
		public class CollectionContT implements Serializable {
			private static final long serialVersionUID = 187325700L;
			public String coverImage;
			public String eid;
			public String envelopeImage;
			public String headerImage;
			public String name;
		}

		public CollectionContT collection;
		public long creationTimestamp;
		public String gameSessionId;
		public class PlayerProfileContT implements Serializable {
			private static final long serialVersionUID = 471700197L;
			public String email;
			public String image;
			public String userId;
			public String username;
		}

		public PlayerProfileContT playerProfile;
		public String status;
	}

	/**
	 * clean leaves this null, and buildJSON iterates it unconditionally. It must hold a list,
	 * possibly empty, before building, or the caught exception makes buildJSON return "".
	 */
	public ArrayList<GameOffersItemContT> gameOffers;
	/**
	 * A lobby item has the same shape as an offer item, except that its card also carries needed.
	 * It has lastUpdateTimestamp where an offer item has creationTimestamp and gameSessionId.
	 */
	public class LobbyItemsItemContT implements Serializable {
		private static final long serialVersionUID = 876423579L;
		/**
		 * This is a separate type from the offer card, even though most fields match, so one
		 * cannot be assigned to the other. Only this card has the needed flag.
		 */
		public class CardContT implements Serializable {
			private static final long serialVersionUID = 994438609L;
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

		public CardContT card;
		public class CollectionContT implements Serializable {
			private static final long serialVersionUID = 96609564L;
			public String coverImage;
			public String eid;
			public String envelopeImage;
			public String headerImage;
			public String name;
		}

		public CollectionContT collection;
		public long lastUpdateTimestamp;
		public class PlayerProfileContT implements Serializable {
			private static final long serialVersionUID = 693245258L;
			public String email;
			public String image;
			public String userId;
			public String username;
		}

		public PlayerProfileContT playerProfile;
		public String status;
	}

	public ArrayList<LobbyItemsItemContT> lobbyItems;
	/**
	 * These items are flat, with no nested card, collection or profile, so their build and parse
	 * loops only copy three keys.
	 */
	public class OffersResponsesItemContT implements Serializable {
		private static final long serialVersionUID = 440804165L;
		public long creationTimestamp;
		public String gameSessionId;
		public String status;
	}

	/**
	 * Like the other two lists, this is null after clean and must be set before buildJSON runs.
	 */
	public ArrayList<OffersResponsesItemContT> offersResponses;
	public String status;
	/*
	 * CONTAINER DECLARE END
	 */

	/*
	 * VAR DECLARE BEGIN
	 */
	public String displayMsg;
	public long errorCode;
	/*
	 * VAR DECLARE END
	 */

	/****************************************************
	 * @Fn - LobbyListResp
	 * 
	 ***************************************************/
	public LobbyListResp() {
		LOG_MAPPER_FB();

		// The schema path is assigned before clean, so it is in place for the whole object's life.
		// buildJSON includes it in its log when validation fails.
		schemaPath = "../mapper/schemas/lobby_list_resp_schema.json";
		
		// clean sets the scalar defaults and leaves all three lists null. A freshly built object
		// therefore cannot be turned into JSON until its lists are filled.
		clean();

		LOG_MAPPER_FE();
	}

	/****************************************************
	 * @Fn - buildJSON
	 * 
	 ***************************************************/
	@Override
	protected String buildJSON() {
		LOG_MAPPER_FB();

		// json.data is cleared first, so a build that throws leaves no earlier tree behind in the
		// holder.
		json.data = null;

		JSONObject root = new JSONObject();
		// A single try covers every put and loop. A null list or a null card, collection or player
		// profile on any item aborts the whole build, with no partial output.
		try {
			// org.json's put with a null value removes the key instead of writing JSON null. A
			// null displayMsg or status is therefore simply absent from the object that gets
			// validated.
			root.put("displayMsg", displayMsg);
			root.put("errorCode", errorCode);
			JSONArray gameOffersList = new JSONArray();
			// The iterator keeps list order, so the JSON array lists offers in the same order as
			// gameOffers.
			for (Iterator<GameOffersItemContT> gameOffersIter = gameOffers.iterator(); gameOffersIter.hasNext();) {
				GameOffersItemContT gameOffersItem = gameOffersIter.next();
				JSONObject gameOffersItemMap = new JSONObject();
				JSONObject gameOffersItemCardMap = new JSONObject();
				// Each nested object is filled completely, then attached under its key. For
				// example, a card with count 3 and total 10 becomes
				// "card":{"count":3,"total":10,...} inside the offer object.
				gameOffersItemCardMap.put("avalilable", gameOffersItem.card.avalilable);
				gameOffersItemCardMap.put("count", gameOffersItem.card.count);
				gameOffersItemCardMap.put("delivered", gameOffersItem.card.delivered);
				gameOffersItemCardMap.put("eid", gameOffersItem.card.eid);
				gameOffersItemCardMap.put("image", gameOffersItem.card.image);
				gameOffersItemCardMap.put("name", gameOffersItem.card.name);
				gameOffersItemCardMap.put("number", gameOffersItem.card.number);
				gameOffersItemCardMap.put("total", gameOffersItem.card.total);
				gameOffersItemCardMap.put("type", gameOffersItem.card.type);
				gameOffersItemMap.put("card", gameOffersItemCardMap);
				JSONObject gameOffersItemCollectionMap = new JSONObject();
				gameOffersItemCollectionMap.put("coverImage", gameOffersItem.collection.coverImage);
				gameOffersItemCollectionMap.put("eid", gameOffersItem.collection.eid);
				gameOffersItemCollectionMap.put("envelopeImage", gameOffersItem.collection.envelopeImage);
				gameOffersItemCollectionMap.put("headerImage", gameOffersItem.collection.headerImage);
				gameOffersItemCollectionMap.put("name", gameOffersItem.collection.name);
				gameOffersItemMap.put("collection", gameOffersItemCollectionMap);
				gameOffersItemMap.put("creationTimestamp", gameOffersItem.creationTimestamp);
				gameOffersItemMap.put("gameSessionId", gameOffersItem.gameSessionId);
				JSONObject gameOffersItemPlayerProfileMap = new JSONObject();
				gameOffersItemPlayerProfileMap.put("email", gameOffersItem.playerProfile.email);
				gameOffersItemPlayerProfileMap.put("image", gameOffersItem.playerProfile.image);
				gameOffersItemPlayerProfileMap.put("userId", gameOffersItem.playerProfile.userId);
				gameOffersItemPlayerProfileMap.put("username", gameOffersItem.playerProfile.username);
				gameOffersItemMap.put("playerProfile", gameOffersItemPlayerProfileMap);
				gameOffersItemMap.put("status", gameOffersItem.status);
				gameOffersList.put(gameOffersItemMap);
			}
			// Empty lists still produce a key. With two offers and an empty lobbyItems list, the
			// output has a two-element gameOffers array and "lobbyItems":[], not a missing key.
			root.put("gameOffers", gameOffersList);
			JSONArray lobbyItemsList = new JSONArray();
			for (Iterator<LobbyItemsItemContT> lobbyItemsIter = lobbyItems.iterator(); lobbyItemsIter.hasNext();) {
				LobbyItemsItemContT lobbyItemsItem = lobbyItemsIter.next();
				JSONObject lobbyItemsItemMap = new JSONObject();
				JSONObject lobbyItemsItemCardMap = new JSONObject();
				lobbyItemsItemCardMap.put("avalilable", lobbyItemsItem.card.avalilable);
				lobbyItemsItemCardMap.put("count", lobbyItemsItem.card.count);
				lobbyItemsItemCardMap.put("delivered", lobbyItemsItem.card.delivered);
				lobbyItemsItemCardMap.put("eid", lobbyItemsItem.card.eid);
				lobbyItemsItemCardMap.put("image", lobbyItemsItem.card.image);
				lobbyItemsItemCardMap.put("name", lobbyItemsItem.card.name);
				// needed is written only for lobby item cards. Offer cards have no such field.
				lobbyItemsItemCardMap.put("needed", lobbyItemsItem.card.needed);
				lobbyItemsItemCardMap.put("number", lobbyItemsItem.card.number);
				lobbyItemsItemCardMap.put("total", lobbyItemsItem.card.total);
				lobbyItemsItemCardMap.put("type", lobbyItemsItem.card.type);
				lobbyItemsItemMap.put("card", lobbyItemsItemCardMap);
				JSONObject lobbyItemsItemCollectionMap = new JSONObject();
				lobbyItemsItemCollectionMap.put("coverImage", lobbyItemsItem.collection.coverImage);
				lobbyItemsItemCollectionMap.put("eid", lobbyItemsItem.collection.eid);
				lobbyItemsItemCollectionMap.put("envelopeImage", lobbyItemsItem.collection.envelopeImage);
				lobbyItemsItemCollectionMap.put("headerImage", lobbyItemsItem.collection.headerImage);
				lobbyItemsItemCollectionMap.put("name", lobbyItemsItem.collection.name);
				lobbyItemsItemMap.put("collection", lobbyItemsItemCollectionMap);
				lobbyItemsItemMap.put("lastUpdateTimestamp", lobbyItemsItem.lastUpdateTimestamp);
				JSONObject lobbyItemsItemPlayerProfileMap = new JSONObject();
				lobbyItemsItemPlayerProfileMap.put("email", lobbyItemsItem.playerProfile.email);
				lobbyItemsItemPlayerProfileMap.put("image", lobbyItemsItem.playerProfile.image);
				lobbyItemsItemPlayerProfileMap.put("userId", lobbyItemsItem.playerProfile.userId);
				lobbyItemsItemPlayerProfileMap.put("username", lobbyItemsItem.playerProfile.username);
				lobbyItemsItemMap.put("playerProfile", lobbyItemsItemPlayerProfileMap);
				lobbyItemsItemMap.put("status", lobbyItemsItem.status);
				lobbyItemsList.put(lobbyItemsItemMap);
			}
			root.put("lobbyItems", lobbyItemsList);
			JSONArray offersResponsesList = new JSONArray();
			// Each response item becomes an object holding just creationTimestamp, gameSessionId
			// and status.
			for (Iterator<OffersResponsesItemContT> offersResponsesIter = offersResponses.iterator(); offersResponsesIter.hasNext();) {
				OffersResponsesItemContT offersResponsesItem = offersResponsesIter.next();
				JSONObject offersResponsesItemMap = new JSONObject();
				offersResponsesItemMap.put("creationTimestamp", offersResponsesItem.creationTimestamp);
				offersResponsesItemMap.put("gameSessionId", offersResponsesItem.gameSessionId);
				offersResponsesItemMap.put("status", offersResponsesItem.status);
				offersResponsesList.put(offersResponsesItemMap);
			}
			root.put("offersResponses", offersResponsesList);
			root.put("status", status);
		} catch (Exception ex) {
			LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		// The tree is stored only once it is complete, and then validated. If validation fails,
		// json.data still holds the rejected tree.
		json.data = root;
		if (!json.validate()) {
			LOG_MAPPER(logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			return "";
		}

		LOG_MAPPER_FE();
		// The returned text comes from the json holder, not from root directly. A non-empty result
		// means the build succeeded and validation passed.
		return json.get();
	}

	/****************************************************
	 * @Fn - parseJSON
	 * 
	 ***************************************************/
	@Override
	protected boolean parseJSON() {
		LOG_MAPPER_FB();

		// parseJSON reads whatever json.data holds when it is called. That tree must already be
		// loaded before parseJSON runs.
		JSONObject root = json.data;

		// Fields are assigned one by one inside the try. If a key fails partway through, fields
		// read before it keep their new values, later ones keep their old values, and the method
		// returns false.
		try {
			displayMsg = getString(root, "displayMsg");
			errorCode = getLong(root, "errorCode");
			JSONArray gameOffersList = getJSONArray(root, "gameOffers");
			// A new list replaces any earlier one, so parsing twice does not append items to the
			// previous result.
			gameOffers = new ArrayList<GameOffersItemContT>();
			for (int i = 0; i < gameOffersList.length(); i++) {
				// org.json's getJSONObject throws JSONException if the array element is not an
				// object. The catch below then reports failure.
				JSONObject gameOffersMap = gameOffersList.getJSONObject(i);
				GameOffersItemContT gameOffersItemMap = new GameOffersItemContT();
				JSONObject gameOffersItemCardMap = getJSONObject(gameOffersMap, "card");
				// Inner-class creation needs the enclosing item as qualifier. That is why the item
				// is constructed before its card, collection and profile.
				gameOffersItemMap.card = gameOffersItemMap.new CardContT();
				gameOffersItemMap.card.avalilable = getLong(gameOffersItemCardMap, "avalilable");
				gameOffersItemMap.card.count = getLong(gameOffersItemCardMap, "count");
				gameOffersItemMap.card.delivered = getLong(gameOffersItemCardMap, "delivered");
				gameOffersItemMap.card.eid = getString(gameOffersItemCardMap, "eid");
				gameOffersItemMap.card.image = getString(gameOffersItemCardMap, "image");
				gameOffersItemMap.card.name = getString(gameOffersItemCardMap, "name");
				gameOffersItemMap.card.number = getLong(gameOffersItemCardMap, "number");
				gameOffersItemMap.card.total = getLong(gameOffersItemCardMap, "total");
				gameOffersItemMap.card.type = getString(gameOffersItemCardMap, "type");
				JSONObject gameOffersItemCollectionMap = getJSONObject(gameOffersMap, "collection");
				gameOffersItemMap.collection = gameOffersItemMap.new CollectionContT();
				gameOffersItemMap.collection.coverImage = getString(gameOffersItemCollectionMap, "coverImage");
				gameOffersItemMap.collection.eid = getString(gameOffersItemCollectionMap, "eid");
				gameOffersItemMap.collection.envelopeImage = getString(gameOffersItemCollectionMap, "envelopeImage");
				gameOffersItemMap.collection.headerImage = getString(gameOffersItemCollectionMap, "headerImage");
				gameOffersItemMap.collection.name = getString(gameOffersItemCollectionMap, "name");
				gameOffersItemMap.creationTimestamp = getLong(gameOffersMap, "creationTimestamp");
				gameOffersItemMap.gameSessionId = getString(gameOffersMap, "gameSessionId");
				JSONObject gameOffersItemPlayerProfileMap = getJSONObject(gameOffersMap, "playerProfile");
				gameOffersItemMap.playerProfile = gameOffersItemMap.new PlayerProfileContT();
				gameOffersItemMap.playerProfile.email = getString(gameOffersItemPlayerProfileMap, "email");
				gameOffersItemMap.playerProfile.image = getString(gameOffersItemPlayerProfileMap, "image");
				gameOffersItemMap.playerProfile.userId = getString(gameOffersItemPlayerProfileMap, "userId");
				gameOffersItemMap.playerProfile.username = getString(gameOffersItemPlayerProfileMap, "username");
				gameOffersItemMap.status = getString(gameOffersMap, "status");
				gameOffers.add(gameOffersItemMap);
			}
			JSONArray lobbyItemsList = getJSONArray(root, "lobbyItems");
			lobbyItems = new ArrayList<LobbyItemsItemContT>();
			for (int i = 0; i < lobbyItemsList.length(); i++) {
				JSONObject lobbyItemsMap = lobbyItemsList.getJSONObject(i);
				LobbyItemsItemContT lobbyItemsItemMap = new LobbyItemsItemContT();
				JSONObject lobbyItemsItemCardMap = getJSONObject(lobbyItemsMap, "card");
				lobbyItemsItemMap.card = lobbyItemsItemMap.new CardContT();
				lobbyItemsItemMap.card.avalilable = getLong(lobbyItemsItemCardMap, "avalilable");
				lobbyItemsItemMap.card.count = getLong(lobbyItemsItemCardMap, "count");
				lobbyItemsItemMap.card.delivered = getLong(lobbyItemsItemCardMap, "delivered");
				lobbyItemsItemMap.card.eid = getString(lobbyItemsItemCardMap, "eid");
				lobbyItemsItemMap.card.image = getString(lobbyItemsItemCardMap, "image");
				lobbyItemsItemMap.card.name = getString(lobbyItemsItemCardMap, "name");
				// This is the only boolean read in the file, and it exists only on lobby item
				// cards.
				lobbyItemsItemMap.card.needed = getBoolean(lobbyItemsItemCardMap, "needed");
				lobbyItemsItemMap.card.number = getLong(lobbyItemsItemCardMap, "number");
				lobbyItemsItemMap.card.total = getLong(lobbyItemsItemCardMap, "total");
				lobbyItemsItemMap.card.type = getString(lobbyItemsItemCardMap, "type");
				JSONObject lobbyItemsItemCollectionMap = getJSONObject(lobbyItemsMap, "collection");
				lobbyItemsItemMap.collection = lobbyItemsItemMap.new CollectionContT();
				lobbyItemsItemMap.collection.coverImage = getString(lobbyItemsItemCollectionMap, "coverImage");
				lobbyItemsItemMap.collection.eid = getString(lobbyItemsItemCollectionMap, "eid");
				lobbyItemsItemMap.collection.envelopeImage = getString(lobbyItemsItemCollectionMap, "envelopeImage");
				lobbyItemsItemMap.collection.headerImage = getString(lobbyItemsItemCollectionMap, "headerImage");
				lobbyItemsItemMap.collection.name = getString(lobbyItemsItemCollectionMap, "name");
				lobbyItemsItemMap.lastUpdateTimestamp = getLong(lobbyItemsMap, "lastUpdateTimestamp");
				JSONObject lobbyItemsItemPlayerProfileMap = getJSONObject(lobbyItemsMap, "playerProfile");
				lobbyItemsItemMap.playerProfile = lobbyItemsItemMap.new PlayerProfileContT();
				lobbyItemsItemMap.playerProfile.email = getString(lobbyItemsItemPlayerProfileMap, "email");
				lobbyItemsItemMap.playerProfile.image = getString(lobbyItemsItemPlayerProfileMap, "image");
				lobbyItemsItemMap.playerProfile.userId = getString(lobbyItemsItemPlayerProfileMap, "userId");
				lobbyItemsItemMap.playerProfile.username = getString(lobbyItemsItemPlayerProfileMap, "username");
				lobbyItemsItemMap.status = getString(lobbyItemsMap, "status");
				lobbyItems.add(lobbyItemsItemMap);
			}
			JSONArray offersResponsesList = getJSONArray(root, "offersResponses");
			offersResponses = new ArrayList<OffersResponsesItemContT>();
			// With zero response entries, the loop does not run and offersResponses ends up as an
			// empty list, not null.
			for (int i = 0; i < offersResponsesList.length(); i++) {
				JSONObject offersResponsesMap = offersResponsesList.getJSONObject(i);
				OffersResponsesItemContT offersResponsesItemMap = new OffersResponsesItemContT();
				offersResponsesItemMap.creationTimestamp = getLong(offersResponsesMap, "creationTimestamp");
				offersResponsesItemMap.gameSessionId = getString(offersResponsesMap, "gameSessionId");
				offersResponsesItemMap.status = getString(offersResponsesMap, "status");
				offersResponses.add(offersResponsesItemMap);
			}
			// status is read last. An exception in any list loop leaves it at its previous value.
			status = getString(root, "status");
		} catch (Exception ex) {
			LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}

		LOG_MAPPER_FE();
		return true;
	}

	/****************************************************
	 * @Fn - clean
	 * 
	 ***************************************************/
	@Override
	protected boolean clean() {
		LOG_MAPPER_FB();

		// These defaults apply after construction and whenever clean is called again.
		displayMsg = "Success";
		errorCode = 0L;
		// Nulling the lists drops any parsed items. The caller must assign new lists before the
		// next buildJSON.
		gameOffers = null;
		lobbyItems = null;
		offersResponses = null;
		status = "a";

		LOG_MAPPER_FE();
		return true;
	}

	/****************************************************
	 * @Fn - dump
	 * 
	 ***************************************************/
	@Override
	public void dump() {
		LOG_MAPPER_FB();

		// Only displayMsg, errorCode and status are logged between the START and END markers. The
		// three lists are not written to the log.
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[LobbyListResp|START]]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[status|" + status + "]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[LobbyListResp|END]]");

		LOG_MAPPER_FE();
	}
}
