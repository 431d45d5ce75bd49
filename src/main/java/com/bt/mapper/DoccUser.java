/*
 * Maps a user account record to and from a flat JSON object with one key per public field.
 * buildJSON copies every field into a new JSONObject, publishes it to the inherited json.data,
 * validates it and returns the serialized text, or "" on failure. parseJSON reads the same keys
 * back from json.data. clean() resets every field to 0, false or "" and is run by the constructor;
 * dump logs each field with the password masked.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class DoccUser extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = 901453952;

	public long cardsCount;
	public long coins;
	public long collectionsCount;
	public String dateOfBirth;
	public String email;
    public String facebookId;
	public String gender;
	public String id;
	public String image;
	public boolean isFriend;
	/**
	 * buildJSON copies this verbatim into the JSON and parseJSON reads it back; only dump masks
	 * it.
	 */
	public String password;
	/**
	 * Numeric here, read with getLong and written as a long, unlike the string status of
	 * DoccTrade.
	 */
	public long status;
	public String twitterId;
	public long unreadedNotifications;
	public String username;
	public long usertype;

	/**
	 * Sets the schema path and then runs clean(), so a new instance starts with every field at 0,
	 * false or "".
	 */
	public DoccUser() {
		super();
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/docc_user_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		JSONObject r = null;
		json.data = r; // Clean data

		r = new JSONObject();
		// A failing put is logged and "" is returned while json.data is still null.
		try {
			r.put("cardsCount", cardsCount);
			r.put("coins", coins);
			r.put("collectionsCount", collectionsCount);
			r.put("dateOfBirth", dateOfBirth);
			r.put("email", email);
            r.put("facebookId", facebookId);
			r.put("gender", gender);
			r.put("id", id);
			r.put("image", image);
			r.put("isFriend", isFriend);
			r.put("password", password);
			r.put("status", status);
			r.put("twitterId", twitterId);
			r.put("unreadedNotifications", unreadedNotifications);
			r.put("username", username);
			r.put("usertype", usertype);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}

		// Published to json.data only after every put succeeds; a schema failure returns "" but
		// leaves this object in json.data.
		json.data = r;
		if (json.validate() == false) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "+schemaPath);
			return "";
		}

		BTLogMacros.LOG_MAPPER_FE();
		return json.get();
	}

	@Override
	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		JSONObject r = json.data;

		try {
			// Fields are overwritten in order. If a key fails partway, earlier fields already hold
			// the new values, the rest keep their previous ones, and false is returned.
			cardsCount = getLong(r, "cardsCount");
			coins = getLong(r, "coins");
			collectionsCount = getLong(r, "collectionsCount");
			dateOfBirth = getString(r, "dateOfBirth");
			email = getString(r, "email");
            facebookId = getString(r, "facebookId");
			gender = getString(r, "gender");
			id = getString(r, "id");
			image = getString(r, "image");
			isFriend = getBoolean(r, "isFriend");
			password = getString(r, "password");
			status = getLong(r, "status");
			twitterId = getString(r, "twitterId");
			unreadedNotifications = getLong(r, "unreadedNotifications");
			username = getString(r, "username");
			usertype = getLong(r, "usertype");
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return false;
		}

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();

		// Every field is reset, password included, so a reused instance keeps none of the previous
		// record's values.
		cardsCount = 0;
		coins = 0;
		collectionsCount = 0;
		dateOfBirth = "";
		email = "";
        facebookId = "";
		gender = "";
		id = "";
		image = "";
		isFriend = false;
		password = "";
		status = 0;
		twitterId = "";
		unreadedNotifications = 0;
		username = "";
		usertype = 0;

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();

		// Logs all sixteen fields between the START and END markers, one line per field.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccUser|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[cardsCount|"+cardsCount+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[coins|"+coins+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionsCount|"+collectionsCount+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[dateOfBirth|"+dateOfBirth+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[email|"+email+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[facebookId|"+facebookId+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[gender|"+gender+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[id|"+id+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[image|"+image+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[isFriend|"+isFriend+"]");
		// The password itself is never written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[password|***]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[status|"+status+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[twitterId|"+twitterId+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[unreadedNotifications|"+unreadedNotifications+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[username|"+username+"]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[usertype|"+usertype+"]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccUser|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}
}
