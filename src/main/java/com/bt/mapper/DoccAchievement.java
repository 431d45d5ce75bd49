/*
 * Maps one achievement record between its public fields and a JSON object. buildJSON copies the
 * thirteen fields into a fresh object, stores it as the inherited json data, checks it and returns
 * the text from json.get(). parseJSON reads the same keys from json.data back into the fields.
 * clean sets the defaults the constructor starts from, and dump writes every field to the debug
 * log between start and end markers. Neither conversion throws: buildJSON signals failure with an
 * empty string and parseJSON with false.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class DoccAchievement extends BTMapperBase implements Serializable {
	/**
	 * A fixed id means Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = (long) 735657920;
	public long coinsReward;
	public String collectionId;
	public String collectionName;
	public long completionPerc;
	public String description;
	public boolean earned;
	public String eid;
	public String imageCompleted;
	public String imageUncomplete;
	public boolean isNew;
	public String name;
	public boolean showInBadgeList;
	public String type;
	
	public DoccAchievement() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// The path is set before clean() and is the one named in buildJSON's validation error log.
		schemaPath = "../mapper/schemas/docc_achievement_schema.json";
		clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}
	
	@Override
	protected String buildJSON() { 
		BTLogMacros.LOG_MAPPER_FB();
		
		// Clearing the holder first means an exception while filling the map leaves json.data null
		// rather than holding an earlier object.
		json.data = null;
		JSONObject rootMap = new JSONObject();
		
		// With org.json, putting a null String value removes that key, so a null text field is
		// left out of the built object.
		try {
			// coinsReward
			rootMap.put("coinsReward", coinsReward);
			// collectionId
			rootMap.put("collectionId", collectionId);
			// collectionName
			rootMap.put("collectionName", collectionName);
			// completionPerc
			rootMap.put("completionPerc", completionPerc);
			// description
			rootMap.put("description", description);
			// earned
			rootMap.put("earned", earned);
			// eid
			rootMap.put("eid", eid);
			// imageCompleted
			rootMap.put("imageCompleted", imageCompleted);
			// imageUncomplete
			rootMap.put("imageUncomplete", imageUncomplete);
			// isNew
			rootMap.put("isNew", isNew);
			// name
			rootMap.put("name", name);
			// showInBadgeList
			rootMap.put("showInBadgeList", showInBadgeList);
			// type
			rootMap.put("type", type);
		} 
		catch (Exception ex) { 
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString()); 
			return(""); 
		}
		
		// The object is stored before validate() and stays stored even when validation fails and
		// an empty string is returned.
		json.data = rootMap;
		
		if (json.validate() == false) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			return("");
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return (json.get()); 
	}
	
	@Override
	protected boolean parseJSON() { 
		BTLogMacros.LOG_MAPPER_FB();
		
		// Reads whatever the holder currently has, so json.data must be filled before this is
		// called.
		JSONObject rootMap = json.data;
		
		// Fields are assigned in order, so if a lookup throws partway, the fields before it hold
		// new values and the later ones keep their old values while false is returned.
		try {
			// coinsReward
			coinsReward = getLong(rootMap, "coinsReward");
			// collectionId
			collectionId = getString(rootMap, "collectionId");
			// collectionName
			collectionName = getString(rootMap, "collectionName");
			// completionPerc
			completionPerc = getLong(rootMap, "completionPerc");
			// description
			description = getString(rootMap, "description");
			// earned
			earned = getBoolean(rootMap, "earned");
			// eid
			eid = getString(rootMap, "eid");
			// imageCompleted
			imageCompleted = getString(rootMap, "imageCompleted");
			// imageUncomplete
			imageUncomplete = getString(rootMap, "imageUncomplete");
			// isNew
			isNew = getBoolean(rootMap, "isNew");
			// name
			name = getString(rootMap, "name");
			// showInBadgeList
			showInBadgeList = getBoolean(rootMap, "showInBadgeList");
			// type
			type = getString(rootMap, "type");
		}
		catch (Exception ex) { 
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString()); 
			return(false); 
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return(true);
	}
	
	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// coinsReward
		coinsReward = 0L;
		// collectionId
		collectionId = "{00000000-0000-0000-0000-000000000000}";
		// collectionName
		collectionName = "";
		// completionPerc
		completionPerc = 0L;
		// description
		description = "";
		// earned
		earned = false;
		// eid
		eid = "{00000000-0000-0000-0000-000000000000}";
		// imageCompleted
		imageCompleted = "{00000000-0000-0000-0000-000000000000}";
		// imageUncomplete
		imageUncomplete = "{00000000-0000-0000-0000-000000000000}";
		// isNew
		isNew = false;
		// name
		name = "";
		// showInBadgeList
		showInBadgeList = true;
		// type
		type = "";
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}
	
	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// The markers bracket one record, so several dumps in a row can be told apart in the log.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccAchievement|START]]");
		
		// coinsReward
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[coinsReward|" + coinsReward + "]");
		// collectionId
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");
		// collectionName
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionName|" + collectionName + "]");
		// completionPerc
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[completionPerc|" + completionPerc + "]");
		// description
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[description|" + description + "]");
		// earned
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[earned|" + earned + "]");
		// eid
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[eid|" + eid + "]");
		// imageCompleted
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[imageCompleted|" + imageCompleted + "]");
		// imageUncomplete
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[imageUncomplete|" + imageUncomplete + "]");
		// isNew
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[isNew|" + isNew + "]");
		// name
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[name|" + name + "]");
		// showInBadgeList
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[showInBadgeList|" + showInBadgeList + "]");
		// type
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[type|" + type + "]");
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccAchievement|END]]");
		
		BTLogMacros.LOG_MAPPER_FE();
	}
}
