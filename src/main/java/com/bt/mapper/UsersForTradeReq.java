/*
 * Holds a trade request made of a client hash, a collection id, a session key and two string
 * lists, offeredCards and requireCards, and maps it to and from JSON through the BTMapperBase
 * hooks. buildJSON copies each list into a JSON array in list order, validates the object against
 * the schema and returns json.get(). parseJSON reads the arrays back into new ArrayLists. clean
 * leaves both lists null, so callers must assign them before building.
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

public class UsersForTradeReq extends BTMapperBase implements Serializable 
{
	private static final long serialVersionUID = 814434688L;
	
	public String				clientHash;
	public String				collectionId;
	public ArrayList<String>	offeredCards;
	public ArrayList<String>	requireCards;
	public String				sessionKey;
	
	public UsersForTradeReq()
	{
		LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/users_for_trade_req_schema.json";
		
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
			r.put("clientHash",		clientHash);
			r.put("collectionId",	collectionId);
			
			JSONArray offeredCardsList = new JSONArray();
			// A null offeredCards, which is the state after clean, throws here, and the catch
			// turns that into an empty-string result. An empty list yields an empty array.
			Iterator<String> offeredCardsIter = offeredCards.iterator();
			while (offeredCardsIter.hasNext())
			{
				offeredCardsList.put(offeredCardsIter.next());
			}
			r.put("offeredCards", offeredCardsList);
			
			JSONArray requireCardsList = new JSONArray();
			Iterator<String> requireCardsIter = requireCards.iterator();
			while (requireCardsIter.hasNext())
			{
				requireCardsList.put(requireCardsIter.next());
			}
			r.put("requireCards", requireCardsList);
			
			r.put("sessionKey", sessionKey);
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
			clientHash		= getString(r, "clientHash");
			collectionId	= getString(r, "collectionId");
			
			JSONArray offeredCardsList = getJSONArray(r, "offeredCards");
			// Fresh lists replace any earlier ones, so repeated parses do not pile up elements.
			// Items keep array order, so ["a","b"] gives a list holding a and then b.
			offeredCards = new ArrayList<String>();
			for (int i = 0; i < offeredCardsList.length(); i++) 
			{
				offeredCards.add(offeredCardsList.getString(i));
			}
			
			JSONArray requireCardsList = getJSONArray(r, "requireCards");
			requireCards = new ArrayList<String>();
			for (int i = 0; i < requireCardsList.length(); i++) 
			{
				requireCards.add(requireCardsList.getString(i));
			}
			
			// sessionKey is read last, so if an array read fails it keeps its previous value while
			// clientHash and collectionId have already been overwritten.
			sessionKey	= getString(r, "sessionKey");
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
		offeredCards	= null;
		requireCards	= null;
		sessionKey		= "{00000000-0000-0000-0000-000000000000}";
		
		LOG_MAPPER_FE();
		
		return true;
	}
	@Override
	public void dump()
	{
		LOG_MAPPER_FB();
		
		LOG_MAPPER(logTypeDebug, "[[UsersForTradeReq|START]]");
		
		LOG_MAPPER(logTypeDebug, "[clientHash|" + clientHash + "]");
		LOG_MAPPER(logTypeDebug, "[collectionId|" + collectionId + "]");
		// Only the scalar fields are logged, with the session key masked; the list contents are
		// not written.
		LOG_MAPPER(logTypeDebug, "[sessionKey|***]");
		
		LOG_MAPPER(logTypeDebug, "[[UsersForTradeReq|END]]");
		
		LOG_MAPPER_FE();
	}
}
