/*
 * Holds a response listing card entries together with displayMsg and errorCode, and converts the
 * whole structure to and from JSON. The constructor sets the v2 response schemaPath and calls
 * clean, which leaves cards null and sets "Success" and 0. buildJSON turns each CardsItemContT
 * into a JSON object inside a "cards" array and adds the two scalar fields. It stores the result
 * in json.data and returns json.get() only when json.validate() passes. parseJSON rebuilds the
 * list from the "cards" array in json.data, one CardsItemContT per element, and then reads the
 * scalars.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bt.log.BTLogMacros.*;

public class UserCardsV2Resp extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 217460828L;

	public UserCardsV2Resp() {
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/user_cards_v2_resp_schema.json";
		clean();
		LOG_MAPPER_FE();
	}

	public ArrayList<CardsItemContT> cards;
	public String displayMsg;
	public long errorCode;
	/**
	 * One card entry. Because it is a non-static inner class, each instance belongs to an
	 * enclosing UserCardsV2Resp, which is why parseJSON can create it with a plain new
	 * CardsItemContT().
	 */
	public class CardsItemContT implements Serializable {
		private static final long serialVersionUID = 887923941L;
		public long avalilable;
		public long count;
		public long delivered;
		public String eid;
		public String image;
		public String name;
		public boolean needed;
		public long number;
		public long reservedCount;
		public long total;
		public String type;
	}

	@Override
	protected String buildJSON() {
		String builtJson;
		LOG_MAPPER_FB();
		json.data = null;
		JSONObject r = new JSONObject();
		try {
			JSONArray cardsList = new JSONArray();
			// cards must be non-null here. After clean it is null, so iterator() throws, the catch
			// logs the exception, and buildJSON returns an empty string until a list is assigned.
			Iterator<CardsItemContT> cardsIter = cards.iterator();
			while (cardsIter.hasNext()) {
				CardsItemContT cardsItem = cardsIter.next();
				JSONObject cardsItemMap = new JSONObject();
				cardsItemMap.put("avalilable", cardsItem.avalilable);
				cardsItemMap.put("count", cardsItem.count);
				cardsItemMap.put("delivered", cardsItem.delivered);
				// With org.json, putting a null value removes the key, so a null eid, image, name
				// or type is left out of that item's object instead of being written as null.
				cardsItemMap.put("eid", cardsItem.eid);
				cardsItemMap.put("image", cardsItem.image);
				cardsItemMap.put("name", cardsItem.name);
				cardsItemMap.put("needed", cardsItem.needed);
				cardsItemMap.put("number", cardsItem.number);
				cardsItemMap.put("reservedCount", cardsItem.reservedCount);
				cardsItemMap.put("total", cardsItem.total);
				cardsItemMap.put("type", cardsItem.type);
				cardsList.put(cardsItemMap);
			}
			r.put("cards", cardsList);

			r.put("displayMsg", displayMsg);
			r.put("errorCode", errorCode);
		} catch (Exception ex) {
			LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		json.data = r;

		if (!json.validate()) {
			LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			builtJson = "";
		} else {
			LOG_MAPPER_FE();
			builtJson = json.get();
		}
		return builtJson;
	}

	@Override
	protected boolean parseJSON() {
		LOG_MAPPER_FB();
		JSONObject r = json.data;
		try {
			JSONArray cardsList = getJSONArray(r, "cards");
			// A new list replaces any earlier one before the loop, so if an item fails midway,
			// cards holds only the items parsed before it.
			cards = new ArrayList<CardsItemContT>();
			// Items keep the array's order. For example, a three-element "cards" array gives
			// entries 0, 1 and 2 in the same order, and an empty array gives an empty, non-null
			// list.
			for (int i = 0; i < cardsList.length(); i++) {
				JSONObject cardsMap = cardsList.getJSONObject(i);
				CardsItemContT cardsItemMap = new CardsItemContT();
				cardsItemMap.avalilable = getLong(cardsMap, "avalilable");
				cardsItemMap.count = getLong(cardsMap, "count");
				cardsItemMap.delivered = getLong(cardsMap, "delivered");
				cardsItemMap.eid = getString(cardsMap, "eid");
				cardsItemMap.image = getString(cardsMap, "image");
				cardsItemMap.name = getString(cardsMap, "name");
				cardsItemMap.needed = getBoolean(cardsMap, "needed");
				cardsItemMap.number = getLong(cardsMap, "number");
				cardsItemMap.reservedCount = getLong(cardsMap, "reservedCount");
				cardsItemMap.total = getLong(cardsMap, "total");
				cardsItemMap.type = getString(cardsMap, "type");
				cards.add(cardsItemMap);
			}

			displayMsg = getString(r, "displayMsg");
			errorCode = getLong(r, "errorCode");
		} catch (Exception ex) {
			LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean() {
		LOG_MAPPER_FB();
		// cards is set to null, not to an empty list, so a caller must assign a list before
		// buildJSON can succeed.
		cards = null;
		displayMsg = "Success";
		errorCode = 0;
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		LOG_MAPPER_FB();
		// Only displayMsg and errorCode are written between the START and END markers; the card
		// entries are not logged.
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCardsV2Resp|START]]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserCardsV2Resp|END]]");
		LOG_MAPPER_FE();
	}

}
