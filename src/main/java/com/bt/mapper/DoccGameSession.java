/*
 * Maps a game session record to and from JSON through the overridden hooks of the inherited mapper
 * base. The public fields hold the session, its collection, the opponent's card and the opponent's
 * profile. buildJSON copies every field into a nested JSONObject, stores it in json.data,
 * validates it against the schema named in schemaPath and returns json.get(), while parseJSON
 * reads json.data back into fresh nested objects. The constructor runs clean, so the three nested
 * objects start out null and must be assigned before buildJSON can succeed.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class DoccGameSession extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 687681393L;

	/**
	 * Non-static inner class, so each instance carries a reference to its enclosing
	 * DoccGameSession, and Java serialization of it also serializes that session; parseJSON can
	 * use a plain new because it runs inside the enclosing instance.
	 */
	public class CollectionContT implements Serializable {
		private static final long serialVersionUID = 176738855L;
	    public String coverImage;
	    public String eid;
	    public String envelopeImage;
	    public String headerImage;
	    public String name;
	}

	/**
	 * These field names, avalilable included, are the exact JSON keys in both buildJSON and
	 * parseJSON, so renaming one side alone breaks the round trip.
	 */
	public class OpponentCardContT implements Serializable {
		private static final long serialVersionUID = 991115785L;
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

	public class OpponentPlayerProfileContT implements Serializable {
		private static final long serialVersionUID = 494388765L;
	    public String email;
	    public String image;
	    public String userId;
	    public String username;
	}

    /**
     * parseJSON assigns fresh nested instances rather than filling the existing ones, so
     * references held elsewhere to an older nested object keep the old values.
     */
    public CollectionContT collection;
    public long creationTimestamp;
    public String eid;
    public String offeredToId;
    public OpponentCardContT opponentCard;
    public OpponentPlayerProfileContT opponentPlayerProfile;
    public String status;
    public String winnerID;

    public DoccGameSession() {
        BTLogMacros.LOG_MAPPER_FB();
        this.schemaPath = "../mapper/schemas/docc_game_session_schema.json";
        this.clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();

        // Cleared first so that a throw in the try block leaves json.data null rather than holding
        // a previous build; a schema failure, by contrast, leaves the unvalidated map stored.
        this.json.data = null;
        JSONObject jsonMap = new JSONObject();

        try {
			// Dereferencing collection, opponentCard or opponentPlayerProfile throws
			// NullPointerException while it is still null, as after clean, and the catch turns
			// that into an empty-string result.
			JSONObject collectionMap = new JSONObject();
			collectionMap.put("coverImage", this.collection.coverImage);
			collectionMap.put("eid", this.collection.eid);
			collectionMap.put("envelopeImage", this.collection.envelopeImage);
			collectionMap.put("headerImage", this.collection.headerImage);
			collectionMap.put("name", this.collection.name);
			jsonMap.put("collection", collectionMap);
	        jsonMap.put("creationTimestamp", this.creationTimestamp);
	        jsonMap.put("eid", this.eid);
	        // In org.json, putting a null value removes the key, so a null string field is left
	        // out of the output rather than written as JSON null, and the schema check decides
	        // whether that passes.
	        jsonMap.put("offeredToId", this.offeredToId);
			JSONObject opponentCardMap = new JSONObject();
			opponentCardMap.put("avalilable", this.opponentCard.avalilable);
			opponentCardMap.put("count", this.opponentCard.count);
			opponentCardMap.put("delivered", this.opponentCard.delivered);
			opponentCardMap.put("eid", this.opponentCard.eid);
			opponentCardMap.put("image", this.opponentCard.image);
			opponentCardMap.put("name", this.opponentCard.name);
			opponentCardMap.put("number", this.opponentCard.number);
			opponentCardMap.put("total", this.opponentCard.total);
			opponentCardMap.put("type", this.opponentCard.type);
			jsonMap.put("opponentCard", opponentCardMap);
			JSONObject opponentPlayerProfileMap = new JSONObject();
			opponentPlayerProfileMap.put("email", this.opponentPlayerProfile.email);
			opponentPlayerProfileMap.put("image", this.opponentPlayerProfile.image);
			opponentPlayerProfileMap.put("userId", this.opponentPlayerProfile.userId);
			opponentPlayerProfileMap.put("username", this.opponentPlayerProfile.username);
			jsonMap.put("opponentPlayerProfile", opponentPlayerProfileMap);
	        jsonMap.put("status", this.status);
	        jsonMap.put("winnerID", this.winnerID);
		} catch (Exception e) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
        	return "";
		}

        this.json.data = jsonMap;

        // Validation runs after json.data is set because it checks that stored map; it also
        // returns the empty string, so the result alone does not tell a build exception from a
        // schema failure.
        if (!this.json.validate()) {
        	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
        	return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return this.json.get();
    }

    @Override
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();

        // Works on whatever is already in json.data; this method neither loads nor validates it.
        JSONObject jsonMap = this.json.data;

        try {
			// Fields are assigned in document order, so a throw partway leaves earlier fields
			// updated and later ones unchanged while false is returned; for example, if the
			// opponentCard lookup throws, collection, creationTimestamp, eid and offeredToId are
			// already replaced but opponentCard keeps its old object.
			JSONObject collectionMap = this.getJSONObject(jsonMap, "collection");
			this.collection = new CollectionContT();
			this.collection.coverImage = this.getString(collectionMap, "coverImage");
			this.collection.eid = this.getString(collectionMap, "eid");
			this.collection.envelopeImage = this.getString(collectionMap, "envelopeImage");
			this.collection.headerImage = this.getString(collectionMap, "headerImage");
			this.collection.name = this.getString(collectionMap, "name");
	        this.creationTimestamp = this.getLong(jsonMap, "creationTimestamp");
	        this.eid = this.getString(jsonMap, "eid");
	        this.offeredToId = this.getString(jsonMap, "offeredToId");
			JSONObject opponentCardMap = this.getJSONObject(jsonMap, "opponentCard");
			this.opponentCard = new OpponentCardContT();
			this.opponentCard.avalilable = this.getLong(opponentCardMap, "avalilable");
			this.opponentCard.count = this.getLong(opponentCardMap, "count");
			this.opponentCard.delivered = this.getLong(opponentCardMap, "delivered");
			this.opponentCard.eid = this.getString(opponentCardMap, "eid");
			this.opponentCard.image = this.getString(opponentCardMap, "image");
			this.opponentCard.name = this.getString(opponentCardMap, "name");
			this.opponentCard.number = this.getLong(opponentCardMap, "number");
			this.opponentCard.total = this.getLong(opponentCardMap, "total");
			this.opponentCard.type = this.getString(opponentCardMap, "type");
			JSONObject opponentPlayerProfileMap = this.getJSONObject(jsonMap, "opponentPlayerProfile");
			this.opponentPlayerProfile = new OpponentPlayerProfileContT();
			this.opponentPlayerProfile.email = this.getString(opponentPlayerProfileMap, "email");
			this.opponentPlayerProfile.image = this.getString(opponentPlayerProfileMap, "image");
			this.opponentPlayerProfile.userId = this.getString(opponentPlayerProfileMap, "userId");
			this.opponentPlayerProfile.username = this.getString(opponentPlayerProfileMap, "username");
	        this.status = this.getString(jsonMap, "status");
	        this.winnerID = this.getString(jsonMap, "winnerID");
		} catch (Exception e) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
        	return false;
		}

        BTLogMacros.LOG_MAPPER_FE();

        return true;
    }

    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();

		this.collection = null;
		this.creationTimestamp = 0;
		// Identifier fields reset to a fixed placeholder string, status resets to empty and the
		// nested objects reset to null.
		this.eid = "{00000000-0000-0000-0000-000000000000}";
		this.offeredToId = "{00000000-0000-0000-0000-000000000000}";
		this.opponentCard = null;
		this.opponentPlayerProfile = null;
		this.status = "";
		this.winnerID = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

	@Override
	public void dump() {
    	BTLogMacros.LOG_MAPPER_FB();
        // Only top-level scalars are logged; collection, opponentCard and opponentPlayerProfile
        // are not printed.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccGameSession|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[creationTimestamp|" + this.creationTimestamp + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[eid|" + this.eid + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[offeredToId|" + this.offeredToId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[status|" + this.status + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[winnerID|" + this.winnerID + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccGameSession|END]]");
        BTLogMacros.LOG_MAPPER_FE();
	}

}
