/*
 * Carries a request made of a client hash, a session key and a list of invitation-id strings,
 * converting it to and from JSON. buildJSON writes the scalar fields and copies the list into a
 * JSON array in list order. It stores the object in the inherited json holder and returns its text
 * only when json.validate() passes. parseJSON fills the fields back from json.data with a newly
 * built list. clean() sets the list to null, so the list must be assigned before buildJSON can
 * succeed.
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

public class AddFirebaseInvitedFriendsReq extends BTMapperBase implements
		Serializable {

	public AddFirebaseInvitedFriendsReq() {
		BTLogMacros.LOG_MAPPER_FB();

		this.schemaPath = "../mapper/schemas/add_firebase_invited_friends_req_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	private static final long serialVersionUID = 798706625L;

	public String clientHash;
	/**
	 * Null after clean(); buildJSON needs it set, and parseJSON replaces it with a new list.
	 */
	public ArrayList<String> firebaseInvitationIds;
	public String sessionKey;

	// ******************************************************************************
	//
	// buildJSON
	//
	// ******************************************************************************
	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Reset so that an exception in the block below leaves no earlier object in json.data.
		json.data = null;
		JSONObject r = new JSONObject();

		// A null id list throws NullPointerException at iterator(), which the catch turns into an
		// empty string; an empty list produces an empty array.
		try {
			// clientHash
			r.put("clientHash", clientHash);

			// firebaseInvitationIds
			JSONArray firebaseInvitationIdsList = new JSONArray();

			// loop through firebaseInvitationIds list
			Iterator<String> firebaseInvitationIdsIter = firebaseInvitationIds
					.iterator();

			while (firebaseInvitationIdsIter.hasNext()) {

				String firebaseInvitationIdsItem = firebaseInvitationIdsIter
						.next();
				firebaseInvitationIdsList.put(firebaseInvitationIdsItem);
			}

			r.put("firebaseInvitationIds", firebaseInvitationIdsList);

			// sessionKey
			r.put("sessionKey", sessionKey);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		json.data = r;

		// The exception path and a failed validation both return an empty string.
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

		JSONObject r = json.data;

		try {
			clientHash = getString(r, "clientHash");

			JSONArray firebaseInvitationIdsList = getJSONArray(r,
					"firebaseInvitationIds");
			// The list is rebuilt only after the array is found. A throw on a later element or on
			// sessionKey leaves clientHash and the partly filled list in place, and false is
			// returned.
			firebaseInvitationIds = new ArrayList<String>();

			for (int i = 0; i < firebaseInvitationIdsList.length(); i++) {

				String firebaseInvitationIdsMap = firebaseInvitationIdsList
						.getString(i);
				firebaseInvitationIds.add(firebaseInvitationIdsMap);
			}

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
		firebaseInvitationIds = null;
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

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFirebaseInvitedFriendsReq|START]]");

		// The id list is not logged; only clientHash and a masked session key appear.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

		// the session key is a credential and is not written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFirebaseInvitedFriendsReq|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

}
