/*
 * Carries a response made of a display message and an error code, converting it to and from JSON.
 * buildJSON puts both fields into a new object, stores it in the inherited json holder and returns
 * its text only when json.validate() passes. parseJSON reads both fields back from json.data.
 * Failures are logged and reported as an empty string or false, never thrown.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AddFacebookInvitedFriendsResp extends BTMapperBase implements
		Serializable {
	public AddFacebookInvitedFriendsResp() {
		BTLogMacros.LOG_MAPPER_FB();

		this.schemaPath = "../mapper/schemas/add_facebook_invited_friends_resp_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	private static final long serialVersionUID = 232791593L;

	public String displayMsg;
	public long errorCode;

	// ******************************************************************************
	//
	// buildJSON
	//
	// ******************************************************************************
	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared first so that an exception in the block below leaves json.data null rather than
		// holding an earlier object.
		json.data = null;
		JSONObject r = new JSONObject();

		try {

			// displayMsg
			r.put("displayMsg", displayMsg);
			// errorCode
			r.put("errorCode", errorCode);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		json.data = r;

		// The log names the schema path in use. The early return skips LOG_MAPPER_FE, so the end
		// trace appears only on success.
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

		// json.data must hold the parsed object before this runs; if errorCode cannot be read,
		// displayMsg keeps its newly read value and false is returned.
		JSONObject r = json.data;

		try {

			// displayMsg
			displayMsg = getString(r, "displayMsg");
			// errorCode
			errorCode = getLong(r, "errorCode");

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

		// These defaults make a response that was never filled in build as a success with code 0.
		displayMsg = "Success";
		errorCode = 0;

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

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFacebookInvitedFriendsResp|START]]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg
				+ "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFacebookInvitedFriendsResp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

}
