package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Response to a request accepting Facebook invitations.
 */
public class AcceptFacebookInvitationsResp extends BTMapperBase implements Serializable
{	
	// Serializable functionality
	
	private static final long serialVersionUID = 630835736L;
	
	
	// Attributes
	
	public String displayMsg;
	public long errorCode; // 64bit integer
	
	
	/* Constructor to configure attributes with defaults. */
	public AcceptFacebookInvitationsResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/accept_facebook_invitations_resp_schema.json";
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
		JSONObject r = new JSONObject();
		
		// Map object attributes to local data.
		try
		{
			// A null displayMsg is accepted by put() and left out of the object, so only schema
			// validation catches it.
			r.put("displayMsg", displayMsg);
			r.put("errorCode", errorCode);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		
		// Validate against schema and return.
		json.data = r;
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
			displayMsg = getString(r, "displayMsg");
			// getLong is inherited; a missing or non-numeric value throws and parse returns false
			// with fields partly updated.
			errorCode = getLong(r, "errorCode");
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
		displayMsg = "Success";
		errorCode = 0;
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	
	
	/**
	 * Method to dump AcceptFacebookInvitationsResp object (in parsable string format) to
	 * logging mechanism.
	 */
	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[AcceptFacebookInvitationsResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[AcceptFacebookInvitationsResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
