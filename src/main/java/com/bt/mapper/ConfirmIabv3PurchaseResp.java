/*
 * Holds the reply to a purchase confirmation (coins obtained, a display message and an error code)
 * and converts it to and from flat JSON through the mapper base class. The constructor sets the
 * schema path and calls clean, so an unfilled response reads as success with zero coins. buildJSON
 * fills json.data, validates it against the schema and returns its text, or an empty string on
 * failure. parseJSON reads the three values from json.data and returns false if a read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfirmIabv3PurchaseResp extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 757593473L;

	public ConfirmIabv3PurchaseResp() {
		BTLogMacros.LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/confirm_iabv3_purchase_resp_schema.json";
		this.clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}

	public long coinsObtained;
	public String displayMsg;
	public long errorCode;

	/**
	 * Returns an empty string both when building throws and when the finished object fails schema
	 * validation. json.data keeps the invalid object in the second case.
	 */
	protected String buildJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		json.data = null;
		JSONObject r  = new JSONObject();
		try{
			// The long fields are written as JSON numbers, so coinsObtained and errorCode keep
			// their exact values.
			r.put("coinsObtained", coinsObtained);
			r.put("displayMsg", displayMsg);
			r.put("errorCode", errorCode);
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
	 * json.data must already hold the received object. A failure on a later key leaves the values
	 * read before it assigned.
	 */
	protected boolean parseJSON() 
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		JSONObject r = json.data;
		try{
			coinsObtained = getLong(r, "coinsObtained");
			displayMsg = getString(r, "displayMsg");
			errorCode = getLong(r, "errorCode");
		}
		catch(Exception ex){
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	/**
	 * Zero coins, the message "Success" and error code 0, which is the state the constructor
	 * leaves.
	 */
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		coinsObtained = 0;
		displayMsg = "Success";
		errorCode = 0;
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}

	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ConfirmIabv3PurchaseResp|START]]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[coinsObtained|" + coinsObtained + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ConfirmIabv3PurchaseResp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

};
