/*
 * Converts a response of a display message and a long error code between its public fields and
 * JSON, using the build, parse, clean and dump hooks of BTMapperBase. The constructor runs
 * clean(), giving displayMsg "Success" and errorCode 0. Building puts both fields into a new
 * JSONObject, stores it in json.data and returns json.get() only if json.validate() accepts it.
 * Parsing takes the values back out of json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AcceptFirebaseInvitationsResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 630835736L;

	//member variables go here
		public String displayMsg;
		public long errorCode;

	public AcceptFirebaseInvitationsResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_firebase_invitations_resp_schema.json";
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
			r.put("errorCode", errorCode);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		//END BUILD

		json.data = r;

		// Every failure in this method yields an empty string, so callers must treat "" as an
		// error rather than as output.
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
			// If errorCode cannot be read, displayMsg has already been overwritten, so a false
			// result can leave the object half updated.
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
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptfirebaseInvitationsResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptfirebaseInvitationsResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
