/*
 * Maps a request of client hash, session key and trade id, all strings, to and from JSON using
 * BTMapperBase. Creating one sets schemaPath and runs clean(), giving clientHash an empty value
 * and the other two a fixed braced default. buildJSON puts the three fields into a fresh
 * JSONObject, keeps it in json.data and returns json.get() only after json.validate() passes.
 * parseJSON assigns the fields back from json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AcceptTradeReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 86705914L;

	//member variables go here
		public String clientHash;
		public String sessionKey;
		public String tradeId;

	public AcceptTradeReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_trade_req_schema.json";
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
			r.put("clientHash", clientHash);
			r.put("sessionKey", sessionKey);
			r.put("tradeId", tradeId);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		//END BUILD

		json.data = r;

		// A failed check logs schemaPath and returns an empty string, the same result as an
		// exception above, so the return value alone cannot tell the caller which one happened.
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
			// Each read overwrites its field at once, so a throw on tradeId leaves clientHash and
			// sessionKey replaced while the method returns false.
			clientHash = getString(r, "clientHash");
			sessionKey = getString(r, "sessionKey");
			tradeId = getString(r, "tradeId");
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
		clientHash = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		tradeId = "{00000000-0000-0000-0000-000000000000}";
		//END CLEAN

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptTradeReq|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// the session key is a credential and is not written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|<hidden>]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[tradeId|" + tradeId + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptTradeReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
