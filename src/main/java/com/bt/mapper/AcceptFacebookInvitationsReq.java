package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request to accept Facebook invitations from the given senders.
 */
public class AcceptFacebookInvitationsReq extends BTMapperBase implements Serializable
{	
	// Serializable functionality
	
	private static final long serialVersionUID = 562576877L;
	
	
	// Attributes
	
	public String clientHash;
	/**
	 * Null until set or parsed; buildJSON fails with an exception, logged and turned into "", if
	 * it is still null.
	 */
	public ArrayList<String> facebookSenderIds; // List of Facebook identifiers
	public String sessionKey;
	
	
	/* Constructor to configure attributes with defaults. */
	public AcceptFacebookInvitationsReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Relative to the working directory, like the log config path.
		schemaPath = "../mapper/schemas/accept_facebook_invitations_req_schema.json";
		clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}
	
	
	/* Method to build JSON string version of object, and validate against JSON schema. */
	@Override
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Clear local data.
		json.data = null;
		// json.data stays null if mapping fails, so a failed build leaves no stale data from an
		// earlier call.
		JSONObject r = new JSONObject();
		
		// Map object attributes to local data.
		try
		{
			r.put("clientHash", clientHash);
			JSONArray facebookSenderIdsList = new JSONArray();
			Iterator<String> facebookSenderIdsIter = facebookSenderIds.iterator();
			while(facebookSenderIdsIter.hasNext())
			{
				// Each id is put unchanged; null entries are not filtered here.
				String facebookSenderId = facebookSenderIdsIter.next();
				facebookSenderIdsList.put(facebookSenderId);
			}
			r.put("facebookSenderIds", facebookSenderIdsList);
			r.put("sessionKey", sessionKey);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		
		// Validate against schema and return.
		json.data = r;
		// Schema failure returns "" and skips the function-end log entry.
		if(!json.validate()) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			return "";
		}
		else
		{
			BTLogMacros.LOG_MAPPER_FE();
			return json.get();
		}
	}
	
	
	/* Method to parse JSON string version of object, and map to object attributes. */
	@Override
	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Obtain raw JSON object data.
		JSONObject r = json.data;
		
		// Map local data to object attributes.
		try
		{
			clientHash = getString(r, "clientHash");
			JSONArray facebookSenderIdsList = getJSONArray(r, "facebookSenderIds");
			// Replaces any previous list, so parsing never appends to old ids.
			facebookSenderIds = new ArrayList<String>();
			for(int i = 0; i < facebookSenderIdsList.length(); i++)
				facebookSenderIds.add(facebookSenderIdsList.getString(i));
			sessionKey = getString(r, "sessionKey");
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	
	
	/* Method to reset attributes to default values. */
	@Override
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Initialize attributes to defaults.
		clientHash = "";
		facebookSenderIds = null;
		// Placeholder key in the all-zero GUID layout.
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	

	
	/**
	 * Method to dump AcceptFacebookInvitationsReq object (in parsable string format) to
	 * logging mechanism.
	 */
	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[AcceptFacebookInvitationsReq|START]]");
		// The sender id list is not dumped.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[clientHash|" + clientHash + "]");
		// The session key is a secret; only show whether it is set.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[sessionKey|" + (sessionKey == null ? "null" : "****") + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[AcceptFacebookInvitationsReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
