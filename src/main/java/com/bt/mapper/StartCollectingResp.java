/*
 * Maps a start-collecting response, made of a list of card records plus displayMsg and errorCode,
 * to and from JSON through the BTMapperBase hooks. buildJSON() turns each CardsItemContT into a
 * JSON object in list order under "cards", then validates the result before returning json.get().
 * parseJSON() rebuilds the list from the "cards" array in json.data. After the constructor's
 * clean() the list is null, so it must be assigned before building.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon.logTypeEnumT;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartCollectingResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 831644829;

	public ArrayList<CardsItemContT> cards;
	/**
	 * Non-static inner class, so each item keeps a reference to its enclosing response and can
	 * only be created through one; serializing an item also serializes that response.
	 */
	public class CardsItemContT implements Serializable
	{
		private static final long serialVersionUID = 520614273;

		public long avalilable;
		public long delivered;
		public String eid;
		public String image;
		public String name;
		public long number;
		public long total;
		public String type;
	}
	public String displayMsg;
	public long errorCode;

	public StartCollectingResp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/start_collecting_resp_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}

	@Override protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		json.data = null;
		JSONObject jo = new JSONObject();
		try
		{

			JSONArray jaCards = new JSONArray();
			// A null cards list throws here; the catch below logs it and the method returns an
			// empty string.
			Iterator<CardsItemContT> it1 = cards.iterator();
			while(it1.hasNext())
			{
				CardsItemContT cur1 = it1.next();
				JSONObject joCards = new JSONObject();
				joCards.put("avalilable", cur1.avalilable);
				joCards.put("delivered", cur1.delivered);
				joCards.put("eid", cur1.eid);
				joCards.put("image", cur1.image);
				joCards.put("name", cur1.name);
				joCards.put("number", cur1.number);
				joCards.put("total", cur1.total);
				joCards.put("type", cur1.type);
				jaCards.put(joCards);
			}
			jo.put("cards", jaCards);
			jo.put("displayMsg", displayMsg);
			jo.put("errorCode", errorCode);
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return "";
		}
		json.data = jo;
		if(!json.validate())
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Invalid JSON: "+schemaPath);
			return "";
		}
		BTLogMacros.LOG_MAPPER_FE();
		return json.get();
	}
	@Override protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();
		JSONObject jo = json.data;
		try
		{
			JSONArray jaCards = this.getJSONArray(jo, "cards");
			// A fresh list is built on each parse. If an item fails midway, cards keeps the items
			// read so far and displayMsg and errorCode keep their old values. For an array of
			// three card objects the list gets three items in the same order.
			cards = new ArrayList<CardsItemContT>();
			for(int i=0; i<jaCards.length(); ++i)
			{
				JSONObject joCards = jaCards.getJSONObject(i);
				CardsItemContT itCards = new CardsItemContT();
				itCards.avalilable = this.getLong(joCards, "avalilable");
				itCards.delivered = this.getLong(joCards, "delivered");
				itCards.eid = this.getString(joCards, "eid");
				itCards.image = this.getString(joCards, "image");
				itCards.name = this.getString(joCards, "name");
				itCards.number = this.getLong(joCards, "number");
				itCards.total = this.getLong(joCards, "total");
				itCards.type = this.getString(joCards, "type");
				cards.add(itCards);
			}
			displayMsg = this.getString(jo, "displayMsg");
			errorCode = this.getLong(jo, "errorCode");
		} catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeError, "Ex: "+ex.toString());
			return false;
		}
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	@Override protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// clean() leaves errorCode 0 and displayMsg "Success", with no card list.
		cards = null;
		displayMsg = "Success";
		errorCode = 0;
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}
	public void dump()
	{
		// Only displayMsg and errorCode are logged; the card list is not dumped.
		BTLogMacros.LOG_MAPPER_FB();
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[StartCollectingResp|START]]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(logTypeEnumT.logTypeDebug, "[[StartCollectingResp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
