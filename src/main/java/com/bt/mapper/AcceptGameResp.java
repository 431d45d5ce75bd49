/*
 * Maps a response of displayMsg and errorCode to and from JSON for BTMapperBase. clean() is called
 * from the constructor, so an unset instance reads as "Success" with errorCode 0. buildJSON
 * returns the validated text from json.get(), or an empty string on any failure. parseJSON copies
 * both values out of json.data and reports false if a read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AcceptGameResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 467084427L;

	//member variables go here
		public String displayMsg;
		public long errorCode;

	public AcceptGameResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_game_resp_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		json.data = null;
		JSONObject r = new JSONObject();
		//START BUILD
		try
		{
			r.put("displayMsg", displayMsg);
			// errorCode goes in as a JSON number taken from the long, not as text, and parseJSON
			// reads it back with getLong.
			r.put("errorCode", errorCode);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		//END BUILD

		json.data = r;

		if(!json.validate())
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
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

		//START PARSE
		try
		{
			displayMsg = getString(r, "displayMsg");
			errorCode = getLong(r, "errorCode");
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		//END PARSE

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		//START CLEAN
		displayMsg = "Success";
		// These defaults are what a fresh instance carries into buildJSON when no field has been
		// set: a success message and a zero code.
		errorCode = (long)0;
		//END CLEAN

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptGameResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptGameResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
