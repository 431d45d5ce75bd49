/*
 * Holds two request strings, clientHash and sessionKey, and converts them to and from JSON through
 * the BTMapperBase hooks. The constructor sets schemaPath and resets the fields with clean.
 * buildJSON writes both fields into json.data, checks the result with json.validate and returns
 * json.get(). parseJSON reads the two fields back out of json.data.
 */
package com.bt.mapper;

import static com.bt.log.BTLogCommon.logTypeEnumT.logTypeDebug;
import static com.bt.log.BTLogCommon.logTypeEnumT.logTypeError;
import static com.bt.log.BTLogMacros.LOG_MAPPER;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FB;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FE;

import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfileV3Req extends BTMapperBase implements Serializable 
{
	private static final long serialVersionUID = 738535764L;
	
	public String		clientHash;
	public String		sessionKey;
	
	public UserProfileV3Req()
	{
		LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/user_profile_v3_req_schema.json";
		
		clean();
		
		LOG_MAPPER_FE();
	}
		
	@Override
	protected String buildJSON()
	{
		LOG_MAPPER_FB();
		
		// Cleared first so that a failed build does not leave an object from an earlier call in
		// json.data; it is set again only after every put succeeds.
		json.data = null;
		
		JSONObject r = new JSONObject();
		
		try
		{
			// org.json removes a key whose value is null, so a null field is left out of the
			// output instead of being written as null.
			r.put("clientHash",		clientHash);
			r.put("sessionKey",		sessionKey);
		}
		catch (Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());
			
			return "";
		}
		
		json.data = r;
		
		if (!json.validate())
		{
			LOG_MAPPER(logTypeError, "Invalid JSON: " + schemaPath);
			
			return "";
		}
		
		LOG_MAPPER_FE();
		
		return json.get();
	}
	@Override
	protected boolean parseJSON()
	{
		LOG_MAPPER_FB();
		
		JSONObject r = json.data;
		
		try
		{
			clientHash = getString(r, "clientHash");
			sessionKey = getString(r, "sessionKey");
		}
		catch (Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());
			
			return false;
		}
		
		LOG_MAPPER_FE();
		
		return true;
	}
	@Override
	protected boolean clean()
	{
		LOG_MAPPER_FB();
		
		clientHash		= "";
		sessionKey		= "{00000000-0000-0000-0000-000000000000}";
		
		LOG_MAPPER_FE();
		
		return true;
	}
	@Override
	public void dump()
	{
		LOG_MAPPER_FB();
		
		LOG_MAPPER(logTypeDebug, "[[UserProfileV3Req|START]]");
		
		LOG_MAPPER(logTypeDebug, "[clientHash|" + clientHash + "]");
		// The session key is written as *** so its value does not reach the debug log.
		LOG_MAPPER(logTypeDebug, "[sessionKey|***]");
		
		LOG_MAPPER(logTypeDebug, "[[UserProfileV3Req|END]]");
		
		LOG_MAPPER_FE();
	}
}
