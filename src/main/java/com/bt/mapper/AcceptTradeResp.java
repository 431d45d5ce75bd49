/*
 * Converts a response holding displayMsg and errorCode between fields and JSON through the
 * BTMapperBase hooks. The constructor calls clean(), so displayMsg starts as "Success" and
 * errorCode as 0. buildJSON puts both fields into json.data and returns json.get() once
 * json.validate() passes, or an empty string otherwise. parseJSON reads them back from json.data
 * and returns true only if both reads succeed.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AcceptTradeResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 561507591L;

	//member variables go here
		public String displayMsg;
		public long errorCode;

	public AcceptTradeResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_trade_resp_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// json.data is nulled before the build so that it stays null when a put throws and the
		// method returns early.
		json.data = null;
		JSONObject r = new JSONObject();
		//START BUILD
		try
		{
			r.put("displayMsg", displayMsg);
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
		errorCode = (long)0;
		//END CLEAN

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// dump writes each field between START and END marker lines at debug level. It changes no
		// state and can be called at any point, since string concatenation also handles null
		// fields.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptTradeResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptTradeResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
