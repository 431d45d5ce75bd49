package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Maps a paged trade outbox request to and from JSON. aboveOf and belowOf are sent as given, with
 * empty strings by default.
 */
public class TradeOutboxReq extends BTMapperBase implements Serializable {
	// Misc
	public String aboveOf;
	
	public String belowOf;
	
	public String clientHash;
	
	public long pageSize;
	
	public String sessionKey;
	
	private static final long serialVersionUID = 949683493L;
	
/**
 * Constructor
 */
public TradeOutboxReq() {
	BTLogMacros.LOG_MAPPER_FB();
	
	// Initialize schema path
	schemaPath = "../mapper/schemas/trade_outbox_req_schema.json";
	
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
	
	// Cleared first so a failed build leaves no stale data for a later get.
	json.data = null;
	
	JSONObject tmpJSON = new JSONObject();
	
	// Build a JSON formatted string for the object
	try {
	// Every field is put, including empty bounds and pageSize 0. Whether those are allowed is
	// decided only by the schema check.
	tmpJSON.put("aboveOf", aboveOf);
	tmpJSON.put("belowOf", belowOf);
	tmpJSON.put("clientHash", clientHash);
	tmpJSON.put("pageSize", pageSize);
	tmpJSON.put("sessionKey", sessionKey);
	}
	catch(Exception ex) {
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
		
		return("");
	}
	
	// Set before validate, which checks json.data, not tmpJSON.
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
	// A failure part way through leaves the object partly updated. The method returns false but
	// does not call clean.
	aboveOf = getString(tmpJSON, "aboveOf");
	belowOf = getString(tmpJSON, "belowOf");
	clientHash = getString(tmpJSON, "clientHash");
	pageSize = getLong(tmpJSON, "pageSize");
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
	
	aboveOf = "";
	belowOf = "";
	clientHash = "";
	// 0 is the default page size. Any meaning it has is not set here.
	pageSize = 0;
	// Same all-zero braced GUID default as in the other request mappers.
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
	
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeOutboxReq|START]]"); 
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[aboveOf|" + aboveOf + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[belowOf|" + belowOf + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pageSize|" + pageSize + "]");
	// The session key is a credential and is not written to the log
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[TradeOutboxReq|END]]");
	
	BTLogMacros.LOG_MAPPER_FE();
}
}
