/*
 * Converts a lobby record between public fields and a JSON object checked against the lobby
 * schema. The record holds one card, the identifier and images of its collection, a player
 * profile, a last-update timestamp and a status. As in the other mappers, the constructor sets
 * schemaPath and calls clean, leaving the three containers null. parseJSON creates new containers
 * from json.data. buildJSON reads them into a new JSONObject, validates it and returns json.get(),
 * or an empty string on failure.
 */
package com.bt.mapper;

import static com.bt.log.BTLogCommon.logTypeEnumT.*;
import static com.bt.log.BTLogMacros.*;

import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * DoccGameLobby<br/>
 *
 */
public class DoccGameLobby extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 306032671L;

	/**
	 * A non-static inner class tied to its DoccGameLobby. Unlike the card items in DoccCollection,
	 * it has no isNew or reservedCount field, so those keys are neither read nor written.
	 */
	public class CardContT implements Serializable
	{
		private static final long serialVersionUID = 234505747L;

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
	 * Null after clean; buildJSON reads its fields directly, so it must be set before building.
	 */
	public CardContT card;

	public class CollectionContT implements Serializable
	{
		private static final long serialVersionUID = 975230681L;

		public String coverImage;
		public String eid;
		public String envelopeImage;
		public String headerImage;
		public String name;
	}
	public CollectionContT collection;

	public long lastUpdateTimestamp;

	public class PlayerProfileContT implements Serializable
	{
		private static final long serialVersionUID = 232467897L;

		public String email;
		public String image;
		public String userId;
		public String username;
	}
	/**
	 * Null after clean; buildJSON reads its fields directly, so it must be set before building.
	 */
	public PlayerProfileContT playerProfile;

	public String status;

	/**
	 * Constructor.
	 */
	public DoccGameLobby()
	{
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/docc_game_lobby_schema.json";

		// Leaves card, collection and playerProfile null, so buildJSON on a new object returns an
		// empty string until they are filled.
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
		// A null container makes the first field read throw; the catch below turns that into an
		// empty-string result.
		try
		{
			JSONObject map_card = new JSONObject();
			map_card.put("avalilable", this.card.avalilable);
			map_card.put("count", this.card.count);
			map_card.put("delivered", this.card.delivered);
			map_card.put("eid", this.card.eid);
			map_card.put("image", this.card.image);
			map_card.put("name", this.card.name);
			map_card.put("needed", this.card.needed);
			map_card.put("number", this.card.number);
			map_card.put("total", this.card.total);
			map_card.put("type", this.card.type);
			// The card's values are collected in their own object and attached under the card key,
			// giving one nested level.
			map.put("card", map_card);

			JSONObject map_collection = new JSONObject();
			map_collection.put("coverImage", this.collection.coverImage);
			map_collection.put("eid", this.collection.eid);
			map_collection.put("envelopeImage", this.collection.envelopeImage);
			map_collection.put("headerImage", this.collection.headerImage);
			map_collection.put("name", this.collection.name);
			map.put("collection", map_collection);
			// The timestamp is a top-level key even though it is written between two nested
			// objects.
			map.put("lastUpdateTimestamp", this.lastUpdateTimestamp);

			JSONObject map_playerProfile = new JSONObject();
			map_playerProfile.put("email", this.playerProfile.email);
			map_playerProfile.put("image", this.playerProfile.image);
			map_playerProfile.put("userId", this.playerProfile.userId);
			map_playerProfile.put("username", this.playerProfile.username);
			map.put("playerProfile", map_playerProfile);
			map.put("status", this.status);
		}
		catch(Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());
			return "";
		}

		// Assign map to the json.data object.
		json.data = map;

		// Validate JSON.
		if( !json.validate() )
		{
			LOG_MAPPER(logTypeError, "Invalid JSON: " + schemaPath);
			// json.data keeps the rejected map here, while an exception in the try above leaves it
			// null.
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
		// Fields are assigned in sequence. If a read throws part way, the earlier assignments stay
		// and the method returns false.
		try
		{
			JSONObject map_card = this.getJSONObject(map, "card");
			// A new container replaces the old one on every parse, so no values carry over from a
			// previous record.
			this.card = new CardContT();
			this.card.avalilable = this.getLong(map_card, "avalilable");
			this.card.count = this.getLong(map_card, "count");
			this.card.delivered = this.getLong(map_card, "delivered");
			this.card.eid = this.getString(map_card, "eid");
			this.card.image = this.getString(map_card, "image");
			this.card.name = this.getString(map_card, "name");
			this.card.needed = this.getBoolean(map_card, "needed");
			this.card.number = this.getLong(map_card, "number");
			this.card.total = this.getLong(map_card, "total");
			this.card.type = this.getString(map_card, "type");

			JSONObject map_collection = this.getJSONObject(map, "collection");
			this.collection = new CollectionContT();
			this.collection.coverImage = this.getString(map_collection, "coverImage");
			this.collection.eid = this.getString(map_collection, "eid");
			this.collection.envelopeImage = this.getString(map_collection, "envelopeImage");
			this.collection.headerImage = this.getString(map_collection, "headerImage");
			this.collection.name = this.getString(map_collection, "name");
			this.lastUpdateTimestamp = this.getLong(map, "lastUpdateTimestamp");

			JSONObject map_playerProfile = this.getJSONObject(map, "playerProfile");
			this.playerProfile = new PlayerProfileContT();
			this.playerProfile.email = this.getString(map_playerProfile, "email");
			this.playerProfile.image = this.getString(map_playerProfile, "image");
			this.playerProfile.userId = this.getString(map_playerProfile, "userId");
			this.playerProfile.username = this.getString(map_playerProfile, "username");
			this.status = this.getString(map, "status");
		}
		catch(Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());

			// Failure is reported only by this return value and the log line; the fields are not
			// reset.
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

		// Containers become null, not empty objects, so the next successful buildJSON needs them
		// filled again.
		card = null;
		collection = null;
		lastUpdateTimestamp = 0;
		playerProfile = null;
		status = "";

		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		LOG_MAPPER_FB();

		// Only lastUpdateTimestamp and status are logged, so dump never dereferences the
		// containers and is fine to call after clean.
		LOG_MAPPER(logTypeDebug, "[[DoccGameLobby|START]]");
		LOG_MAPPER(logTypeDebug, "[lastUpdateTimestamp|" + lastUpdateTimestamp + "]");
		LOG_MAPPER(logTypeDebug, "[status|" + status + "]");
		LOG_MAPPER(logTypeDebug, "[[DoccGameLobby|END]]");

		LOG_MAPPER_FE();
	}
}
