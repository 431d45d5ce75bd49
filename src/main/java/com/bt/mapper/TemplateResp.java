/*
 * Maps a reply of displayMsg and errorCode to and from JSON through the BTMapperBase hooks. The
 * constructor sets the schema path and calls clean(), so a new reply holds displayMsg "Success"
 * and errorCode 0. buildJSON() returns json.get() only after json.validate() accepts the filled
 * json.data, and parseJSON() reads both fields from json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class TemplateResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 289860115;

	public String displayMsg;
	public long errorCode;

	public TemplateResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/template_resp_schema.json";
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
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		json.data = jo;
		// The error exits return an empty string, not null, and skip LOG_MAPPER_FE.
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
			displayMsg = this.getString(jo, "displayMsg");
			// If errorCode cannot be read, displayMsg already holds the new text and false is
			// returned.
			errorCode = this.getLong(jo, "errorCode");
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
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[TemplateResp|START]]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[TemplateResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
