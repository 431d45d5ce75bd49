/*
 * Maps a friends-synchronizing reply of displayMsg, errorCode and friendsAdded to and from JSON
 * through the BTMapperBase hooks. The constructor sets the schema path and calls clean(), so a new
 * reply holds displayMsg "Success" and zero for both counts. buildJSON() returns json.get() only
 * after json.validate() accepts the filled json.data, and parseJSON() reads the fields from
 * json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class SynchronizeFacebookFriendsResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 619887456;

	public String displayMsg;
	public long errorCode;
	public long friendsAdded;

	public SynchronizeFacebookFriendsResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/synchronize_facebook_friends_resp_schema.json";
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
			jo.put("displayMsg", displayMsg);
			jo.put("errorCode", errorCode);
			jo.put("friendsAdded", friendsAdded);
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		json.data = jo;
		// The error exits return an empty string before LOG_MAPPER_FE, so those calls log no
		// function-end entry.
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
			// Fields are read in order: a throw on friendsAdded, for example, leaves displayMsg
			// and errorCode updated but friendsAdded unchanged.
			displayMsg = this.getString(jo, "displayMsg");
			errorCode = this.getLong(jo, "errorCode");
			friendsAdded = this.getLong(jo, "friendsAdded");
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

		displayMsg = "Success";
		errorCode = 0;
		friendsAdded = 0;
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[SynchronizeFacebookFriendsResp|START]]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[friendsAdded|" + friendsAdded + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[SynchronizeFacebookFriendsResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
