/*
 * Holds an in-app purchase confirmation request (a client hash, the purchase response data and
 * signature, and a session key) and converts it to and from flat JSON through the mapper base
 * class. The constructor sets the schema path and calls clean, so a new object starts from
 * defaults. buildJSON fills json.data, checks it against the schema and returns its text, or
 * returns an empty string if an exception occurs or validation fails. parseJSON reads the four
 * strings back out of json.data and returns false if any read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfirmIabv3PurchaseReq extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 497188271L;

	public ConfirmIabv3PurchaseReq() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// Must be set before any build, because buildJSON validates against this path and logs it
		// on failure.
		schemaPath = "../mapper/schemas/confirm_iabv3_purchase_req_schema.json";
		this.clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}

	public String clientHash;
	public String iabResponseData;
	public String iabSignature;
	public String sessionKey;

	protected String buildJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		// Cleared first, so an exception while filling the object leaves json.data empty rather
		// than holding an earlier request.
		json.data = null;
		JSONObject r  = new JSONObject();
		try{
			r.put("clientHash", clientHash);
			r.put("iabResponseData", iabResponseData);
			r.put("iabSignature", iabSignature);
			r.put("sessionKey", sessionKey);
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}		
		// Validation runs only on the complete object, so a field that breaks the schema fails the
		// whole build.
		json.data = r;
		if (!json.validate()) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);	
			return "";
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return (json.get());
	}

	/**
	 * json.data must already hold the received object. Fields are set in order, so a failing read
	 * leaves the earlier fields updated and returns false.
	 */
	protected boolean parseJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		JSONObject r = json.data;
		try{
			clientHash = getString(r, "clientHash");
			iabResponseData = getString(r, "iabResponseData");
			iabSignature = getString(r, "iabSignature");
			sessionKey = getString(r, "sessionKey");
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	/**
	 * Empty strings for the three purchase fields and a fixed session key string; this is the
	 * state the constructor leaves.
	 */
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		clientHash = "";
		iabResponseData = "";
		iabSignature = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	/**
	 * Writes each field between START and END markers at debug level.
	 */
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ConfirmIabv3PurchaseReq|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[iabResponseData|" + iabResponseData + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[iabSignature|" + iabSignature + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|" + sessionKey + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ConfirmIabv3PurchaseReq|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

};
