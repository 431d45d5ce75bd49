/*
 * Carries a profile response, made of a display message, an error code and a nested profile
 * record, and maps it to and from JSON through the BTMapperBase hooks. buildJSON nests the profile
 * fields under a "profile" object, validates the result against the schema at schemaPath and
 * returns json.get(). parseJSON builds a fresh profile record from json.data. clean resets the
 * object to a success state with no profile, so profile must be filled before buildJSON can
 * produce output.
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

public class UserProfileV3Resp extends BTMapperBase implements Serializable 
{
	private static final long serialVersionUID = 162784101L;
	
	/**
	 * This is an inner class, not a static one, so each instance belongs to an enclosing
	 * UserProfileV3Resp; code outside must create it as resp.new ProfileContT().
	 */
	public class ProfileContT implements Serializable
	{
		private static final long serialVersionUID = 581202423L;

		public long				cardsCount;
		public long				coins;
		public long				collectionsCount;
		public String			dateOfBirth;
		public String			email;
		public String 			facebookId;
		public String 			gender;
		public String 			image;
		public long				unreadedNotifications;
		public String			userId;
		public String			username;
	}
	
	public String		displayMsg;
	public long			errorCode;
	public ProfileContT	profile;
	
	public UserProfileV3Resp()
	{
		LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/user_profile_v3_resp_schema.json";
		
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
			
			JSONObject profileMap = new JSONObject();
			// profile is null after clean, so this dereference throws unless a caller has assigned
			// it; the catch then logs the exception and the method returns an empty string.
			profileMap.put("cardsCount",			profile.cardsCount);
			profileMap.put("coins",					profile.coins);
			profileMap.put("collectionsCount",		profile.collectionsCount);
			profileMap.put("dateOfBirth",			profile.dateOfBirth);
			profileMap.put("email",					profile.email);
			profileMap.put("facebookId",			profile.facebookId);
			profileMap.put("gender",				profile.gender);
			profileMap.put("image",					profile.image);
			profileMap.put("unreadedNotifications",	profile.unreadedNotifications);
			profileMap.put("userId",				profile.userId);
			profileMap.put("username",				profile.username);
			
			r.put("profile",			profileMap);
		}
		catch (Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());
			
			return "";
		}
		
		json.data = r;
		
		// An empty string is returned both here and on an exception, so a blank result only tells
		// the caller that the response was not built.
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
			displayMsg	= getString(r, "displayMsg");
			errorCode	= getLong(r, "errorCode");
			
			// The nested object is read before the record is created, so a missing "profile" stops
			// parsing before profile is replaced, but displayMsg and errorCode have already been
			// overwritten.
			JSONObject profileMap = getJSONObject(r, "profile");
			
			// Each parse builds a new record instead of filling the old one, so a ProfileContT
			// kept from an earlier parse is not altered. If a later getter throws, profile keeps
			// this partly filled record.
			profile							= new ProfileContT();
			profile.cardsCount				= getLong(profileMap, "cardsCount");
			profile.coins					= getLong(profileMap, "coins");
			profile.collectionsCount		= getLong(profileMap, "collectionsCount");
			profile.dateOfBirth				= getString(profileMap, "dateOfBirth");
			profile.email					= getString(profileMap, "email");
			profile.facebookId				= getString(profileMap, "facebookId");
			profile.gender					= getString(profileMap, "gender");
			profile.image					= getString(profileMap, "image");
			profile.unreadedNotifications	= getLong(profileMap, "unreadedNotifications");
			profile.userId					= getString(profileMap, "userId");
			profile.username				= getString(profileMap, "username");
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
		profile			= null;
		
		LOG_MAPPER_FE();
		
		return true;
	}
	@Override
	public void dump()
	{
		LOG_MAPPER_FB();
		
		LOG_MAPPER(logTypeDebug, "[[UserProfileV3Resp|START]]");
		
		LOG_MAPPER(logTypeDebug, "[displayMsg|" + displayMsg + "]");
		LOG_MAPPER(logTypeDebug, "[errorCode|" + errorCode + "]");
		
		LOG_MAPPER(logTypeDebug, "[[UserProfileV3Resp|END]]");
		
		LOG_MAPPER_FE();
	}
}
