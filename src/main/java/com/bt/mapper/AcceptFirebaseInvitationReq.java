package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Request to accept a Firebase invitation.
 */
public class AcceptFirebaseInvitationReq extends BTMapperBase implements Serializable
{	
	// Serializable functionality
	
	private static final long serialVersionUID = 914258540L;
	
	
	// Attributes
	
	public String firebaseInvitationId;
	
	
	/* Constructor to configure attributes with defaults. */
	public AcceptFirebaseInvitationReq()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/accept_firebase_invitation_req_schema.json";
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
			// Empty string is the default and is still sent; only the schema decides whether that
			// is valid.
			r.put("firebaseInvitationId", firebaseInvitationId);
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
			// On failure the previous value stays; the method reports false rather than resetting
			// via clean().
			firebaseInvitationId = getString(r, "firebaseInvitationId");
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
		firebaseInvitationId = "";
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	
	
	/**
	 * Method to dump AcceptFirebaseInvitationReq object (in parsable string format) to
	 * logging mechanism.
	 */
	@Override
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[AcceptFirebaseInvitationReq|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[firebaseInvitationId|" + firebaseInvitationId + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[AcceptFirebaseInvitationReq|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
