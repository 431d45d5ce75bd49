/*
 * Holds a request naming a card, a collection and a game session, plus the client hash and session
 * key, and maps these five strings to and from JSON through BTMapperBase. The constructor sets
 * schemaPath and calls clean(), so each id and the session key start at one fixed braced default
 * and clientHash starts empty. buildJSON writes all five fields, validates them, and returns
 * json.get() or an empty string. parseJSON fills the fields from json.data in the same order.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class AcceptGameReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 633715899L;

	//member variables go here
		public String cardId;
		public String clientHash;
		public String collectionId;
		public String gameSessionId;
		public String sessionKey;

	public AcceptGameReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_game_req_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// Resetting json.data before building keeps a stale object out of it when a put call or
		// validation fails and the method returns early.
		json.data = null;
		JSONObject r = new JSONObject();
		//START BUILD
		try
		{
			r.put("cardId", cardId);
			r.put("clientHash", clientHash);
			r.put("collectionId", collectionId);
			r.put("gameSessionId", gameSessionId);
			r.put("sessionKey", sessionKey);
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
			// Fields are read and assigned one by one. If, say, the getString call for
			// gameSessionId throws after cardId, clientHash and collectionId have succeeded, those
			// three keep their new values and the rest keep their old ones while false is
			// returned.
			cardId = getString(r, "cardId");
			clientHash = getString(r, "clientHash");
			collectionId = getString(r, "collectionId");
			gameSessionId = getString(r, "gameSessionId");
			sessionKey = getString(r, "sessionKey");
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
		cardId = "{00000000-0000-0000-0000-000000000000}";
		clientHash = "";
		collectionId = "{00000000-0000-0000-0000-000000000000}";
		gameSessionId = "{00000000-0000-0000-0000-000000000000}";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		//END CLEAN

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptGameReq|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[cardId|" + cardId + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[gameSessionId|" + gameSessionId + "]");
		// the session key is a credential and is not written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|<hidden>]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptGameReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
