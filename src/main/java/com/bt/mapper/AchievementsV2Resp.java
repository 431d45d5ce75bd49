/*
 * Carries a response holding a list of achievement records, a display message and an error code,
 * converting it to and from JSON. buildJSON walks the list and turns each record into a JSON
 * object, in list order. It then attaches the array and the two scalar fields, keeps the result in
 * the inherited json holder and returns its text only if json.validate() passes. parseJSON does
 * the reverse from json.data, building a new list. clean() resets the object to a success state
 * with no list, so a list must be assigned before buildJSON can succeed.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementsV2Resp extends BTMapperBase implements Serializable {
	/**
	 * clean() runs at the end so that every field, including the null achievements list, has its
	 * default before any build or parse.
	 */
	public AchievementsV2Resp() {
		BTLogMacros.LOG_MAPPER_FB();

		this.schemaPath = "../mapper/schemas/achievements_v2_resp_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}

	private static final long serialVersionUID = 152359523L;

	/**
	 * Null after clean(); parseJSON replaces it with a new list once the achievements array has
	 * been read, and buildJSON needs it non-null.
	 */
	public ArrayList<AchievementsItemContT> achievements;

	/**
	 * Non-static inner class, so each record holds a reference to its enclosing response and must
	 * be created from one, as parseJSON does implicitly. Serializing a record therefore also
	 * serializes that response, which works because the enclosing class is Serializable too.
	 */
	public class AchievementsItemContT implements Serializable {

		private static final long serialVersionUID = 140194544L;

		// coinsReward
		public long coinsReward;
		// collectionId
		public String collectionId;
		// collectionName
		public String collectionName;
		// completionPerc
		public long completionPerc;
		// description
		public String description;
		// earned
		public boolean earned;
		// eid
		public String eid;
		// imageCompleted
		public String imageCompleted;
		// imageUncomplete
		public String imageUncomplete;
		// isNew
		public boolean isNew;
		// name
		public String name;
		// showInBadgeList
		public boolean showInBadgeList;
		// type
		public String type;

	};

	public String displayMsg;
	public long errorCode;

	// ******************************************************************************
	//
	// buildJSON
	//
	// ******************************************************************************
	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared first so that a failed build leaves no object from an earlier call in json.data.
		json.data = null;
		JSONObject r = new JSONObject();

		// Everything that can throw is inside this block. A null achievements list, as left by
		// clean(), fails at iterator() and ends in the empty-string return below.
		try {

			// achievements
			JSONArray achievementsList = new JSONArray();

			// loop through achievements list
			Iterator<AchievementsItemContT> achievementsIter = achievements
					.iterator();

			// Records are appended in list order, so the array keeps that order; an empty list
			// yields an empty array rather than an error.
			while (achievementsIter.hasNext()) {

				AchievementsItemContT achievementsItem = achievementsIter.next();

				// The keys written here must match the ones parseJSON reads back, or a built
				// response will not parse into the same record.
				JSONObject achievementsItemMap = new JSONObject();

				// coinsReward
				achievementsItemMap.put("coinsReward",
						achievementsItem.coinsReward);
				// collectionId
				achievementsItemMap.put("collectionId",
						achievementsItem.collectionId);
				// collectionName
				achievementsItemMap.put("collectionName",
						achievementsItem.collectionName);
				// completionPerc
				achievementsItemMap.put("completionPerc",
						achievementsItem.completionPerc);
				// description
				achievementsItemMap.put("description",
						achievementsItem.description);
				// earned
				achievementsItemMap.put("earned", achievementsItem.earned);
				// eid
				achievementsItemMap.put("eid", achievementsItem.eid);
				// imageCompleted
				achievementsItemMap.put("imageCompleted",
						achievementsItem.imageCompleted);
				// imageUncomplete
				achievementsItemMap.put("imageUncomplete",
						achievementsItem.imageUncomplete);
				// isNew
				achievementsItemMap.put("isNew", achievementsItem.isNew);
				// name
				achievementsItemMap.put("name", achievementsItem.name);
				// showInBadgeList
				achievementsItemMap.put("showInBadgeList",
						achievementsItem.showInBadgeList);
				// type
				achievementsItemMap.put("type", achievementsItem.type);

				achievementsList.put(achievementsItemMap);
			}

			r.put("achievements", achievementsList);

			// displayMsg
			r.put("displayMsg", displayMsg);
			// errorCode
			r.put("errorCode", errorCode);
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		json.data = r;

		// An exception and a failed validation both return an empty string, so callers cannot tell
		// the two apart from the result.
		if (!json.validate()) {

			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "
					+ this.schemaPath);
			return "";
		}

		BTLogMacros.LOG_MAPPER_FE();
		return json.get();
	}

	// ******************************************************************************
	//
	// parseJSON
	//
	// ******************************************************************************
	@Override
	protected boolean parseJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// json.data must already hold the parsed object before this runs.
		JSONObject r = json.data;

		try {

			JSONArray achievementsList = getJSONArray(r, "achievements");
			// The old list is replaced only after the array is found. If a later record fails, the
			// list stays partly filled with the records read so far, and false is returned.
			achievements = new ArrayList<AchievementsItemContT>();

			for (int i = 0; i < achievementsList.length(); i++) {
				// getJSONObject throws when an element is not a JSON object, which aborts the
				// whole parse.
				JSONObject achievementsMap = achievementsList.getJSONObject(i);

				AchievementsItemContT achievementsItemMap = new AchievementsItemContT();

				// coinsReward
				achievementsItemMap.coinsReward = getLong(achievementsMap,
						"coinsReward");
				// collectionId
				achievementsItemMap.collectionId = getString(achievementsMap,
						"collectionId");
				// collectionName
				achievementsItemMap.collectionName = getString(achievementsMap,
						"collectionName");
				// completionPerc
				achievementsItemMap.completionPerc = getLong(achievementsMap,
						"completionPerc");
				// description
				achievementsItemMap.description = getString(achievementsMap,
						"description");
				// earned
				achievementsItemMap.earned = getBoolean(achievementsMap,
						"earned");
				// eid
				achievementsItemMap.eid = getString(achievementsMap, "eid");
				// imageCompleted
				achievementsItemMap.imageCompleted = getString(achievementsMap,
						"imageCompleted");
				// imageUncomplete
				achievementsItemMap.imageUncomplete = getString(achievementsMap,
						"imageUncomplete");
				// isNew
				achievementsItemMap.isNew = getBoolean(achievementsMap, "isNew");
				// name
				achievementsItemMap.name = getString(achievementsMap, "name");
				// showInBadgeList
				achievementsItemMap.showInBadgeList = getBoolean(achievementsMap,
						"showInBadgeList");
				// type
				achievementsItemMap.type = getString(achievementsMap, "type");

				achievements.add(achievementsItemMap);
			}

			// displayMsg
			displayMsg = getString(r, "displayMsg");
			// errorCode
			errorCode = getLong(r, "errorCode");

		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	// ******************************************************************************
	//
	// clean
	//
	// ******************************************************************************
	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();

		achievements = null;
		// These defaults make an untouched response build as a success with code 0, once a list
		// has been assigned.
		displayMsg = "Success";
		errorCode = 0;

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	// ******************************************************************************
	//
	// dump
	//
	// ******************************************************************************
	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AchievementsV2Resp|START]]");

		// Only the message and the code are logged; the records in the list are not written.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg
				+ "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[AchievementsV2Resp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

}
