/*
 * Holds four request strings (client hash, collection id, search key and session key) and maps
 * them to and from JSON through the BTMapperBase hooks. The constructor points schemaPath at the
 * request schema and calls clean. buildJSON writes the four strings into json.data, validates them
 * and returns json.get(), while parseJSON reads them back. dump logs every field except the
 * session key, which it masks.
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

public class UsersWithCollectionReq extends BTMapperBase implements Serializable 
{
	private static final long serialVersionUID = 179397318L;
	
	public String		clientHash;
	public String		collectionId;
	public String		searchKey;
	public String		sessionKey;
	
	public UsersWithCollectionReq()
	{
		LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/users_with_collection_req_schema.json";
		
		clean();
		
		LOG_MAPPER_FE();
	}
		
	@Override
	protected String buildJSON()
	{
		LOG_MAPPER_FB();
		
		json.data = null;
		
		JSONObject r = new JSONObject();
		
		try
		{
			// Each value is a plain string, so only a null field changes the output: org.json's
			// put drops that key, and schema validation then decides whether the object passes.
			r.put("clientHash",		clientHash);
			r.put("collectionId",	collectionId);
			r.put("searchKey",		searchKey);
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
			// Fields are read in order, so an exception at searchKey leaves clientHash and
			// collectionId updated and sessionKey unchanged, and the method returns false.
			clientHash		= getString(r, "clientHash");
			collectionId	= getString(r, "collectionId");
			searchKey		= getString(r, "searchKey");
			sessionKey		= getString(r, "sessionKey");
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
		collectionId	= "{00000000-0000-0000-0000-000000000000}";
		searchKey		= "";
		sessionKey		= "{00000000-0000-0000-0000-000000000000}";
		
		LOG_MAPPER_FE();
		
		return true;
	}
	@Override
	public void dump()
	{
		LOG_MAPPER_FB();
		
		LOG_MAPPER(logTypeDebug, "[[UsersWithCollectionReq|START]]");
		
		LOG_MAPPER(logTypeDebug, "[clientHash|" + clientHash + "]");
		LOG_MAPPER(logTypeDebug, "[collectionId|" + collectionId + "]");
		LOG_MAPPER(logTypeDebug, "[searchKey|" + searchKey + "]");
		LOG_MAPPER(logTypeDebug, "[sessionKey|***]");
		
		LOG_MAPPER(logTypeDebug, "[[UsersWithCollectionReq|END]]");
		
		LOG_MAPPER_FE();
	}
}
