/*
 * Maps a trade-notifications response (a count, a display message and an error code) between these
 * public fields and a JSON object checked against a schema file. The constructor sets the schema
 * path and then resets the fields, so a new object describes a success with a zero count.
 * buildJSON writes the fields into a fresh JSONObject, stores it in the inherited json holder,
 * validates it, and returns its text or "" on any failure. parseJSON reads the fields back from
 * json.data and returns false if a read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class TradeNotificationsResp extends BTMapperBase implements Serializable {
	// Misc
	public long count;
	
	public String displayMsg;
	
	public long errorCode;
	
	private static final long serialVersionUID = 957941079L;
	
/**
 * Constructor
 */
public TradeNotificationsResp() {
	BTLogMacros.LOG_MAPPER_FB();
	
	// Initialize schema path
	schemaPath = "../mapper/schemas/trade_notifications_resp_schema.json";
	
	// Call the cleaner
	clean();
	
	BTLogMacros.LOG_MAPPER_FE();
}
	
/**
 * Build a JSON string from the object
 */
@Override
protected String buildJSON() {
	BTLogMacros.LOG_MAPPER_FB();
	
	// Clearing first means a failing put leaves json.data null rather than the object from an
	// earlier build.
	json.data = null;
	
	JSONObject tmpJSON = new JSONObject();
	
	// Build a JSON formatted string for the object
	try {
	tmpJSON.put("count", count);
	tmpJSON.put("displayMsg", displayMsg);
	tmpJSON.put("errorCode", errorCode);
	}
	catch(Exception ex) {
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
		
		return("");
	}
	
	// validate() takes no argument, so the new object must be stored before it is called.
	json.data = tmpJSON;
	
	// Validate JSON
	if(!json.validate()) {
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
		return("");
	}
	
	BTLogMacros.LOG_MAPPER_FE();
	
	return(json.get());
}

/**
 * Populate object by parsing a JSON string
 */
@Override
protected boolean parseJSON() {
	BTLogMacros.LOG_MAPPER_FB();
	
	JSONObject tmpJSON = json.data;
	
	// Read the object fields from the JSON data
	try {
	// A throwing read is not rolled back: if errorCode fails, count and displayMsg already hold
	// their new values.
	count = getLong(tmpJSON, "count");
	displayMsg = getString(tmpJSON, "displayMsg");
	errorCode = getLong(tmpJSON, "errorCode");
	}
	catch(Exception ex) {
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
		return(false);
	}
	
	BTLogMacros.LOG_MAPPER_FE();
	
	return(true);
}

/**
 * Reset object values to defaults
 */
@Override
protected boolean clean() {
	BTLogMacros.LOG_MAPPER_FB();
	
	count = 0;
	displayMsg = "Success";
	errorCode = 0;

	BTLogMacros.LOG_MAPPER_FE();
	
	return(true);
}

/**
 * Log object state
 */
@Override
public void dump() {
	BTLogMacros.LOG_MAPPER_FB();
	
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeNotificationsResp|START]]"); 
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[count|" + count + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeNotificationsResp|END]]");
	
	BTLogMacros.LOG_MAPPER_FE();
}
}
