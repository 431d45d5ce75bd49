/*
 * Holds a reply of a display message and an error code, converting it to and from JSON. buildJSON
 * places both values in a new object, keeps it in the inherited json holder and returns its text
 * only after json.validate() passes. parseJSON copies both values back from json.data. Each
 * failure is logged and ends in an empty string or false.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AddFirebaseInvitedFriendsResp extends BTMapperBase implements
		Serializable {
	public AddFirebaseInvitedFriendsResp() {
		BTLogMacros.LOG_MAPPER_FB();

		this.schemaPath = "../mapper/schemas/add_firebase_invited_friends_resp_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	private static final long serialVersionUID = 94455099L;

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

		// Cleared first so that an exception below leaves json.data null instead of holding a
		// previous object.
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

		// If validation fails, the method logs the schema path and returns an empty string without
		// the closing trace.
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

		// Requires json.data to hold the parsed object; if errorCode cannot be read, displayMsg
		// keeps its new value and false is returned.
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

		// These defaults let a response that was never filled build as a success with code 0.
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

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFirebaseInvitedFriendsResp|START]]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg
				+ "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFirebaseInvitedFriendsResp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

}
