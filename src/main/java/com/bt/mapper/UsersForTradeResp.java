/*
 * Carries the result of a trade lookup: a display message, an error code and a list of user
 * records, each with an email, image, user id and username. buildJSON turns each record into a
 * JSON object inside a "users" array, validates the result against the schema and returns
 * json.get(). parseJSON builds a new record for each array element from json.data. clean resets
 * the object to a success state with a null list, so users must be set before building.
 */
package com.bt.mapper;

import static com.bt.log.BTLogCommon.logTypeEnumT.logTypeDebug;
import static com.bt.log.BTLogCommon.logTypeEnumT.logTypeError;
import static com.bt.log.BTLogMacros.LOG_MAPPER;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FB;
import static com.bt.log.BTLogMacros.LOG_MAPPER_FE;

import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersForTradeResp extends BTMapperBase implements Serializable 
{
	private static final long serialVersionUID = 691374982L;
	
	/**
	 * This is an inner class, not a static one, so records created outside this mapper need an
	 * enclosing instance, as in resp.new UsersItemContT().
	 */
	public class UsersItemContT implements Serializable
	{
		private static final long serialVersionUID = 503691613L;
	
		public String	email;
		public String 	image;
		public String	userId;
		public String	username;
	}
	
	public String						displayMsg;
	public long							errorCode;
	public ArrayList<UsersItemContT>	users;
	
	public UsersForTradeResp()
	{
		LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/users_for_trade_resp_schema.json";
		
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
			r.put("displayMsg",			displayMsg);
			r.put("errorCode",			errorCode);
			
			JSONArray usersList = new JSONArray();
			// A null users list throws here, and a null element throws at its first field read; in
			// either case the catch returns an empty string. An empty list produces "users": [].
			Iterator<UsersItemContT> usersIter = users.iterator();
			while (usersIter.hasNext())
			{
				UsersItemContT usersItem = usersIter.next();
				
				JSONObject usersItemMap = new JSONObject();
				usersItemMap.put("email",			usersItem.email);
				usersItemMap.put("image",			usersItem.image);
				usersItemMap.put("userId",			usersItem.userId);
				usersItemMap.put("username",		usersItem.username);
				
				usersList.put(usersItemMap);
			}
			r.put("users", usersList);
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
			displayMsg = getString(r, "displayMsg");
			errorCode = getLong(r, "errorCode");
			
			JSONArray usersList = getJSONArray(r, "users");
			// The list is replaced before the loop. If the third of five elements fails, users
			// still holds the first two records and the method returns false.
			users = new ArrayList<UsersForTradeResp.UsersItemContT>();
			
			for (int i = 0; i < usersList.length(); i++)
			{
				JSONObject usersMap = usersList.getJSONObject(i);
				
				UsersItemContT usersItemMap = new UsersItemContT();	
				usersItemMap.email		= getString(usersMap, "email");
				usersItemMap.image		= getString(usersMap, "image");
				usersItemMap.userId		= getString(usersMap, "userId");
				usersItemMap.username	= getString(usersMap, "username");
				
				users.add(usersItemMap);
			}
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
		
		displayMsg		= "Success";
		errorCode		= 0;
		users			= null;
		
		LOG_MAPPER_FE();
		
		return true;
	}
	@Override
	public void dump()
	{
		LOG_MAPPER_FB();
		
		LOG_MAPPER(logTypeDebug, "[[UsersForTradeResp|START]]");
		
		LOG_MAPPER(logTypeDebug, "[displayMsg|" + displayMsg + "]");
		// The user records are not logged, only the status fields around them.
		LOG_MAPPER(logTypeDebug, "[errorCode|" + errorCode + "]");
		
		LOG_MAPPER(logTypeDebug, "[[UsersForTradeResp|END]]");
		
		LOG_MAPPER_FE();
	}
}
