/*
 * Carries four string fields (clientHash, collectionId, sessionKey and userId) to and from a flat
 * JSON object that is checked against a schema file. The constructor sets the schema path and
 * calls clean for defaults. buildJSON writes the fields, validates the tree and returns its text,
 * or "" on failure. parseJSON copies the same four keys back from json.data. dump logs them with
 * sessionKey masked.
 */
package com.bt.mapper;

import static com.bt.log.BTLogMacros.LOG_MAPPER;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FB;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FE;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LoggedUserCardsV2Req extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = 766999948L;

	/*
	 * VAR DECLARE BEGIN
	 */
	public String clientHash;
	public String collectionId;
	public String sessionKey;
	public String userId;
	/*
	 * VAR DECLARE END
	 */

	/****************************************************
	 * @Fn - LoggedUserCardsV2Req
	 * 
	 ***************************************************/
	public LoggedUserCardsV2Req() {
		LOG_MAPPER_FB();

		// The schema path is set before clean, and buildJSON reports it in its log when validation
		// rejects the object.
		schemaPath = "../mapper/schemas/logged_user_cards_v2_req_schema.json";
		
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

		// Cleared first, so a build that throws leaves the holder empty rather than holding an
		// earlier tree.
		json.data = null;

		JSONObject root = new JSONObject();
		try {
			// A null field is dropped by org.json's put rather than written as JSON null, so the
			// validator sees the key as missing.
			root.put("clientHash", clientHash);
			root.put("collectionId", collectionId);
			root.put("sessionKey", sessionKey);
			root.put("userId", userId);
		} catch (Exception ex) {
			LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		// The tree is stored before validation. If validation fails, json.data keeps the rejected
		// tree while the method returns "".
		json.data = root;
		if (!json.validate()) {
			LOG_MAPPER(logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			return "";
		}

		LOG_MAPPER_FE();
		return json.get();
	}

	/****************************************************
	 * @Fn - parseJSON
	 * 
	 ***************************************************/
	@Override
	protected boolean parseJSON() {
		LOG_MAPPER_FB();

		JSONObject root = json.data;

		// The keys are read in declaration order. If one fails, fields read earlier keep their new
		// values, the rest keep their old ones, and the method returns false.
		try {
			clientHash = getString(root, "clientHash");
			collectionId = getString(root, "collectionId");
			sessionKey = getString(root, "sessionKey");
			userId = getString(root, "userId");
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

		// clean restores these fixed defaults. The constructor calls it, so every new object
		// starts from them.
		clientHash = "";
		collectionId = "{00000000-0000-0000-0000-000000000000}";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		userId = "{00000000-0000-0000-0000-000000000000}";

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

		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[LoggedUserCardsV2Req|START]]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");
		// the session key is a credential and is kept out of the log
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[userId|" + userId + "]");
		LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[LoggedUserCardsV2Req|END]]");

		LOG_MAPPER_FE();
	}
}
