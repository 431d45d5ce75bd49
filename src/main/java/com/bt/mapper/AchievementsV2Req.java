/*
 * Carries a request made of a client hash and a session key, converting it to and from a JSON
 * object. The constructor sets the schema path and then calls clean() to give both fields their
 * defaults. buildJSON puts both fields into a new object, stores it in the inherited json holder
 * and returns its text only when json.validate() passes. parseJSON reads both fields back out of
 * json.data. Every failure is logged and reported as an empty string or false rather than thrown.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AchievementsV2Req extends BTMapperBase implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class when it is recompiled.
	 */
	private static final long serialVersionUID = 304257009L;

	public String clientHash;
	public String sessionKey;

	public AchievementsV2Req() {
		BTLogMacros.LOG_MAPPER_FB();

		// Set before clean() runs; buildJSON writes this path to the log when json.validate()
		// fails.
		this.schemaPath = "../mapper/schemas/achievements_v2_req_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	// ******************************************************************************
	//
	// buildJSON
	//
	// ******************************************************************************
	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared first so that, if a put below throws, json.data holds nothing rather than an
		// object from an earlier build.
		json.data = null;
		JSONObject r = new JSONObject();

		// With org.json, putting a null value drops the key, so a null field would be absent from
		// the output; clean() keeps both fields non-null.
		try {
			// clientHash
			r.put("clientHash", clientHash);
			// sessionKey
			r.put("sessionKey", sessionKey);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		json.data = r;

		// Both failure paths return an empty string and skip LOG_MAPPER_FE, so an empty result is
		// the only sign of failure.
		if (!json.validate()) {

			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "
					+ this.schemaPath);
			return "";
		}

		BTLogMacros.LOG_MAPPER_FE();
		return json.get();
	}

	// ******************************************************************************
	//
	// parseJSON
	//
	// ******************************************************************************
	@Override
	protected boolean parseJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// json.data must already hold the parsed object; if the second read throws, clientHash
		// keeps the value just read and false is returned.
		JSONObject r = json.data;

		try {
			clientHash = getString(r, "clientHash");
			sessionKey = getString(r, "sessionKey");
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	// ******************************************************************************
	//
	// clean
	//
	// ******************************************************************************
	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();

		clientHash = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	// ******************************************************************************
	//
	// dump
	//
	// ******************************************************************************
	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AchievementsV2Req|START]]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// the session key is a credential and is not written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AchievementsV2Req|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

}
