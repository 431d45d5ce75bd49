/*
 * Maps a start-collecting request of three strings to and from JSON through the BTMapperBase
 * hooks. The constructor sets the schema path and calls clean(), so the fields start at their
 * reset values. buildJSON() fills json.data and returns json.get() only if json.validate() passes.
 * parseJSON() reads the fields back from json.data, which must already hold an object.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class StartCollectingReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 530756848;

	public String clientHash;
	public String collectionId;
	public String sessionKey;

	public StartCollectingReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/start_collecting_req_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// Cleared first so that a failure while filling the object leaves json.data null rather
		// than holding the previous build.
		json.data = null;
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("clientHash", clientHash);
			jo.put("collectionId", collectionId);
			jo.put("sessionKey", sessionKey);
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		json.data = jo;
		// On a failed check json.data keeps the rejected object and the caller gets an empty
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
			// keep their old ones.
			clientHash = this.getString(jo, "clientHash");
			collectionId = this.getString(jo, "collectionId");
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

		clientHash = "";
		// Both ids reset to the same all-zero braced GUID string, while clientHash resets to an
		// empty string.
		collectionId = "{00000000-0000-0000-0000-000000000000}";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[StartCollectingReq|START]]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[StartCollectingReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
