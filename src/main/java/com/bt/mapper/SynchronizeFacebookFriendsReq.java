/*
 * Maps a friends-synchronizing request of accessToken, clientHash and sessionKey to and from JSON
 * through the BTMapperBase hooks. The constructor sets the schema path and calls clean().
 * buildJSON() returns json.get() only after json.validate() accepts the filled json.data, and
 * parseJSON() reads the three strings back from json.data in order.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class SynchronizeFacebookFriendsReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 627038249;

	public String accessToken;
	public String clientHash;
	public String sessionKey;

	public SynchronizeFacebookFriendsReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/synchronize_facebook_friends_req_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// Cleared first so that a failure while filling leaves json.data null instead of holding
		// the previous build.
		json.data = null;
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("accessToken", accessToken);
			jo.put("clientHash", clientHash);
			jo.put("sessionKey", sessionKey);
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		json.data = jo;
		// On a failed check the rejected object stays in json.data and the caller gets an empty
		// string.
		if(!json.validate())
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Invalid JSON: "+schemaPath);
			return "";
		}
		BTLogMacros.LOG_MAPPER_FE();
		return json.get();
	}
	@Override protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		JSONObject jo = json.data;
		try
		{
			// If a later getter throws, the earlier fields already hold new values and the rest
			// keep their old ones; false is returned.
			accessToken = this.getString(jo, "accessToken");
			clientHash = this.getString(jo, "clientHash");
			sessionKey = this.getString(jo, "sessionKey");
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return false;
		}
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	@Override protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// accessToken and clientHash reset to empty strings, and sessionKey resets to an all-zero
		// braced GUID string.
		accessToken = "";
		clientHash = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[SynchronizeFacebookFriendsReq|START]]");
		// the token itself is never written to the log
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[accessToken|" + (accessToken != null && !accessToken.isEmpty() ? "***" : "") + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// sessionKey is masked whatever its value, unlike accessToken, which shows as empty when
		// it is null or empty.
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[SynchronizeFacebookFriendsReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
