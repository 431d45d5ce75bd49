/*
 * Holds the four string fields of a collections request and converts them to and from JSON through
 * the mapper base class. The constructor sets the schema path and then calls clean, so a new
 * object starts from default values. buildJSON copies the fields into json.data, checks that
 * object against the schema and returns its text, while parseJSON reads the fields back out of
 * json.data. Neither method throws: buildJSON signals failure with an empty string and parseJSON
 * with false.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class CollectionsV2Req extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 761975640L;

	public CollectionsV2Req() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// Must be set before any build, because buildJSON validates against this path and names it
		// in the error log.
		schemaPath = "../mapper/schemas/collections_v2_req_schema.json";
		this.clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}

	public String aboveOf;
	public String belowOf;
	public String clientHash;
	public String sessionKey;

	protected String buildJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Cleared first, so an exception while filling the object leaves json.data empty rather
		// than holding an earlier object.
		json.data = null;
		JSONObject r  = new JSONObject();
		try{
			r.put("aboveOf", aboveOf);
			r.put("belowOf", belowOf);
			r.put("clientHash", clientHash);
			r.put("sessionKey", sessionKey);
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}		
		json.data = r;
		if (!json.validate()) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);	
			return "";
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return (json.get());
	}

	/**
	 * json.data must already hold the received object. The fields are assigned one by one, so if a
	 * later read throws, the earlier fields keep their new values and the method returns false.
	 */
	protected boolean parseJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		JSONObject r = json.data;
		try{
			aboveOf = getString(r, "aboveOf");
			belowOf = getString(r, "belowOf");
			clientHash = getString(r, "clientHash");
			sessionKey = getString(r, "sessionKey");
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		aboveOf = "";
		belowOf = "";
		clientHash = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CollectionsV2Req|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[aboveOf|" + aboveOf + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[belowOf|" + belowOf + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// The session key is logged as asterisks, so its value never reaches the debug log.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CollectionsV2Req|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

};
