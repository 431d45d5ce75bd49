/*
 * Converts a request made of a client hash, a list of sender ids and a session key to and from
 * JSON through BTMapperBase. buildJSON copies the list element by element into a JSONArray placed
 * between the two string fields. It then validates the built object before returning json.get().
 * parseJSON rebuilds a fresh ArrayList from the array in json.data. clean() runs in the
 * constructor and leaves the list null, so a caller must assign facebookSenderIds before building.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcceptFirebaseInvitationsReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 562576877L;

	//member variables go here
		public String clientHash;
		public ArrayList<String> facebookSenderIds;
		public String sessionKey;
	public AcceptFirebaseInvitationsReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/accept_facebook_invitations_req_schema.json";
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
	{
		JSONArray facebookSenderIdsList = new JSONArray();
		// While facebookSenderIds is still null, as clean() leaves it, iterator() throws; the
		// catch below logs the exception and buildJSON returns an empty string. An empty list
		// yields an empty array instead.
		Iterator<String> facebookSenderIdsIter = facebookSenderIds.iterator();

		while(facebookSenderIdsIter.hasNext())
			facebookSenderIdsList.put(facebookSenderIdsIter.next());
		r.put("facebookSenderIds", facebookSenderIdsList);
	}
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
			clientHash = getString(r, "clientHash");
	{
		JSONArray facebookSenderIdsList = getJSONArray(r, "facebookSenderIds");
		// A new list is made on each parse, so ids from an earlier parse are never mixed in. If
		// getString throws partway through, clientHash and the partly filled list stay assigned
		// while false is returned.
		facebookSenderIds = new ArrayList<String>();

		for(int i = 0; i < facebookSenderIdsList.length(); i++)
			facebookSenderIds.add(facebookSenderIdsList.getString(i));
	}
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
		clientHash = "";
		facebookSenderIds = null;
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		//END CLEAN

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptFacebookInvitationsReq|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// the session key is a credential and is not written to the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|<hidden>]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AcceptFacebookInvitationsReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
