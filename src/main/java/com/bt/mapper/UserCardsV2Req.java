/*
 * Holds a request that asks for a user's cards, with clientHash, collectionId, sessionKey and
 * userId, and maps it to and from JSON. The constructor sets the v2 request schemaPath and calls
 * clean, which gives the three ids a braced zero-filled default and clientHash an empty one.
 * buildJSON writes the four strings into a fresh object in json.data and returns json.get() when
 * json.validate() accepts it, or an empty string otherwise. parseJSON reads the four strings from
 * json.data, and dump logs them with sessionKey hidden.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

import static com.bt.log.BTLogMacros.*;

public class UserCardsV2Req extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 828340827L;

	public UserCardsV2Req() {
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/user_cards_v2_req_schema.json";
		clean();
		LOG_MAPPER_FE();
	}

	public String clientHash;
	public String collectionId;
	public String sessionKey;
	public String userId;

	@Override
	protected String buildJSON() {
		String builtJson;
		LOG_MAPPER_FB();
		// Clearing json.data first keeps a failed build from leaving an older object available.
		json.data = null;
		JSONObject r = new JSONObject();
		try {
			r.put("clientHash", clientHash);
			r.put("collectionId", collectionId);
			r.put("sessionKey", sessionKey);
			r.put("userId", userId);
		} catch (Exception ex) {
			LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		json.data = r;

		if (!json.validate()) {
			LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			builtJson = "";
		} else {
			LOG_MAPPER_FE();
			builtJson = json.get();
		}
		return builtJson;
	}

	@Override
	protected boolean parseJSON() {
		LOG_MAPPER_FB();
		JSONObject r = json.data;
		// A getter that throws midway leaves the fields read before it updated and the rest
		// unchanged, and the method returns false.
		try {

			clientHash = getString(r, "clientHash");
			collectionId = getString(r, "collectionId");
			sessionKey = getString(r, "sessionKey");
			userId = getString(r, "userId");
		} catch (Exception ex) {
			LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean() {
		LOG_MAPPER_FB();
		clientHash = "";
		// These three id fields share the same default string; only clientHash defaults to empty.
		collectionId = "{00000000-0000-0000-0000-000000000000}";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		userId = "{00000000-0000-0000-0000-000000000000}";
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		LOG_MAPPER_FB();
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCardsV2Req|START]]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");
		// The session key is masked, while clientHash, collectionId and userId are printed as they
		// are.
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[userId|" + userId + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCardsV2Req|END]]");
		LOG_MAPPER_FE();
	}

}
