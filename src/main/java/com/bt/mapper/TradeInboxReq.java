/*
 * Converts a trade-inbox request between its five public fields and a JSON object. The constructor
 * sets the schema path and calls clean, so the fields start at their defaults. buildJSON copies
 * the fields into a JSONObject, stores it in the inherited json holder, validates it and returns
 * json.get(), or an empty string on any exception or failed validation. parseJSON reads the same
 * keys back from json.data, and dump logs them.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class TradeInboxReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 924264422L;

	/***************************** TAGS ********************************/
	public String aboveOf;
	public String belowOf;
	public String clientHash;
	public long pageSize;
	public String sessionKey;

	public TradeInboxReq()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// Must be set before any buildJSON call, because buildJSON validates against this path.
		this.schemaPath = "../mapper/schemas/trade_inbox_req_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared first so that a build which fails before the assignment below leaves no earlier
		// object in json.data.
		json.data = null;

		JSONObject l_jobjRoot = new JSONObject();

		try
		{
			// With org.json, putting a null value removes the key, so a field set to null is left
			// out of the output instead of being written as null.
			l_jobjRoot.put("aboveOf", this.aboveOf);
			l_jobjRoot.put("belowOf", this.belowOf);
			l_jobjRoot.put("clientHash", this.clientHash);
			l_jobjRoot.put("pageSize", this.pageSize);
			l_jobjRoot.put("sessionKey", this.sessionKey);

		}
		catch(Exception e)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
			// The empty string is the failure signal, so callers must check for it.
			return "";
		}

		json.data = l_jobjRoot;

		if (!json.validate())
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "	+ this.schemaPath);
			return "";
		}

		BTLogMacros.LOG_MAPPER_FE();

		return json.get();
	}

	@Override
	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// json.data must already hold the received object before this is called.
		JSONObject l_jobjRoot = json.data;

		try
		{
			this.aboveOf = this.getString(l_jobjRoot, "aboveOf");
			this.belowOf = this.getString(l_jobjRoot, "belowOf");
			this.clientHash = this.getString(l_jobjRoot, "clientHash");
			this.pageSize = this.getLong(l_jobjRoot, "pageSize");
			this.sessionKey = this.getString(l_jobjRoot, "sessionKey");

		}
		catch(Exception e)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
			// Fields read before the failing key keep their new values and later ones keep their
			// old values, so a false result can leave the object half-updated.
			return false;
		}
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		this.aboveOf = "";
		this.belowOf = "";
		this.clientHash = "";
		this.pageSize = 0;
		this.sessionKey = "{00000000-0000-0000-0000-000000000000}";

		BTLogMacros.LOG_MAPPER_FE();

		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeInboxReq|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[aboveOf|" + this.aboveOf + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[belowOf|" + this.belowOf + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pageSize|" + this.pageSize + "]");
		// the session key is a credential, so only its presence is logged
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|" + (this.sessionKey == null || this.sessionKey.isEmpty() ? "" : "***") + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeInboxReq|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}
}
