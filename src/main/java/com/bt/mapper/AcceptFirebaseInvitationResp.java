/*
 * Maps a two-field result, a display message and a numeric error code, to and from JSON through
 * the BTMapperBase hooks. A new instance starts from clean(), so displayMsg is "Success" and
 * errorCode is 0 until they are set. buildJSON writes both fields into json.data and returns
 * json.get() only after json.validate() passes. parseJSON reads the fields back from json.data,
 * which must already be filled before it is called.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AcceptFirebaseInvitationResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 576691239L;

	//member variables go here
		public String displayMsg;
		public long errorCode;

	public AcceptFirebaseInvitationResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_firebase_invitation_resp_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// Cleared first so that a failed build leaves json.data null rather than holding the
		// object from an earlier call.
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

		// r is stored in json.data before this check, so a response that fails validation still
		// sits in json.data while the caller gets an empty string.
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
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptFirebaseInvitationResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptFirebaseInvitationResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
