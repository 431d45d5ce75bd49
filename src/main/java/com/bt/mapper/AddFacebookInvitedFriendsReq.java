/*
 * Carries a request that pairs a client hash and a session key with one invitation id and a list
 * of invited-friend strings, converting it to and from JSON. buildJSON copies each scalar field
 * and turns the list into a JSON array in list order. It stores the result in the inherited json
 * holder and returns its text only when json.validate() passes. parseJSON reverses this from
 * json.data. clean() leaves the list null, so the list must be assigned before a build can
 * succeed, and every failure is logged and reported as an empty string or false.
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

public class AddFacebookInvitedFriendsReq extends BTMapperBase implements
		Serializable {

	public AddFacebookInvitedFriendsReq() {
		BTLogMacros.LOG_MAPPER_FB();

		this.schemaPath = "../mapper/schemas/add_facebook_invited_friends_req_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	private static final long serialVersionUID = 791999840L;

	public String clientHash;
	public String facebookInvitationId;
	/**
	 * Null after clean(); its entries are copied into the JSON array one by one, in order.
	 */
	public ArrayList<String> facebookInvitedFriends;
	public String sessionKey;

	// ******************************************************************************
	//
	// buildJSON
	//
	// ******************************************************************************
	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared so that a failed build leaves no stale object behind.
		json.data = null;
		JSONObject r = new JSONObject();

		// A null friends list throws at iterator() and ends in the empty-string return below; an
		// empty list gives an empty array.
		try {
			// clientHash
			r.put("clientHash", clientHash);
			// facebookInvitationId
			r.put("facebookInvitationId", facebookInvitationId);

			// facebookInvitedFriends
			JSONArray facebookInvitedFriendsList = new JSONArray();

			// loop through facebookInvitedFriends list
			Iterator<String> facebookInvitedFriendsIter = facebookInvitedFriends
					.iterator();

			while (facebookInvitedFriendsIter.hasNext()) {

				String facebookInvitedFriendsItem = facebookInvitedFriendsIter
						.next();
				facebookInvitedFriendsList.put(facebookInvitedFriendsItem);
			}

			r.put("facebookInvitedFriends", facebookInvitedFriendsList);

			// sessionKey
			r.put("sessionKey", sessionKey);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		json.data = r;

		// Only an object that passes json.validate() is returned as text; otherwise the empty
		// string signals failure.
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
			facebookInvitationId = getString(r, "facebookInvitationId");

			JSONArray facebookInvitedFriendsList = getJSONArray(r,
					"facebookInvitedFriends");
			// A new list replaces the old one after the array is found. If a later element or the
			// sessionKey read throws, the fields read so far keep their new values and false is
			// returned.
			facebookInvitedFriends = new ArrayList<String>();

			for (int i = 0; i < facebookInvitedFriendsList.length(); i++) {

				String facebookInvitedFriendsMap = facebookInvitedFriendsList
						.getString(i);
				facebookInvitedFriends.add(facebookInvitedFriendsMap);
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
		facebookInvitationId = "";
		facebookInvitedFriends = null;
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

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFacebookInvitedFriendsReq|START]]");

		// Only the scalar fields are logged; the invited-friends list is not written.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[facebookInvitationId|" + facebookInvitationId + "]");

		// the session key is a credential and is not written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AddFacebookInvitedFriendsReq|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

}
