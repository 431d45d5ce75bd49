/*
 * Maps a request of just clientHash and sessionKey to and from JSON through the BTMapperBase
 * hooks. The constructor sets the schema path and calls clean(). buildJSON() fills json.data and
 * returns json.get() only if json.validate() passes, and parseJSON() reads both strings back from
 * json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class TemplateReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 128439196;

	public String clientHash;
	public String sessionKey;

	public TemplateReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/template_req_schema.json";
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
			jo.put("clientHash", clientHash);
			jo.put("sessionKey", sessionKey);
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		json.data = jo;
		// On a failed check the rejected object stays in json.data.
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
			// If reading sessionKey throws, clientHash already holds the new value and false is
			// returned.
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

		clientHash = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[TemplateReq|START]]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// sessionKey is always masked, while clientHash is logged as it is.
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[TemplateReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
