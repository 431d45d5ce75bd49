package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Maps a trade notifications request to and from JSON. The shape is checked against the schema
 * file set in the constructor.
 */
public class TradeNotificationsReq extends BTMapperBase implements Serializable {
	// Misc
	public String clientHash;
	public String sessionKey;
	
	private static final long serialVersionUID = 953275114L;
	
/**
 * Constructor
 */
public TradeNotificationsReq() {
	BTLogMacros.LOG_MAPPER_FB();
	
	// Initialize schema path
	schemaPath = "../mapper/schemas/trade_notifications_req_schema.json";
	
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
	
	// Cleared first so a failed build leaves no half-built data behind for a later get.
	json.data = null;
	
	JSONObject tmpJSON = new JSONObject();
	
	// Build a JSON formatted string for the object
	try {
	tmpJSON.put("clientHash", clientHash);
	tmpJSON.put("sessionKey", sessionKey);
	}
	catch(Exception ex) {
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
		
		// Returns an empty string on any put failure, so callers must test for empty output rather
		// than catch.
		return("");
	}
	
	// Assigned only after every field is put, because validate checks json.data.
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
	clientHash = getString(tmpJSON, "clientHash");
	sessionKey = getString(tmpJSON, "sessionKey");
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
	
	clientHash = "";
	// Defaults to an all-zero braced GUID, not an empty string.
	sessionKey = "{00000000-0000-0000-0000-000000000000}";

	BTLogMacros.LOG_MAPPER_FE();
	
	return(true);
}

/**
 * Log object state
 */
@Override
public void dump() {
	BTLogMacros.LOG_MAPPER_FB();
	
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeNotificationsReq|START]]"); 
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
	// The session key is a credential and is not written to the log
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeNotificationsReq|END]]");
	
	BTLogMacros.LOG_MAPPER_FE();
}
}
