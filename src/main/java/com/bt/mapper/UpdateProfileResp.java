/*
 * Represents a profile update reply of displayMsg and errorCode and moves it between these fields
 * and the JSON object in json.data. Construction sets the response schemaPath and runs clean,
 * which gives "Success" and 0. buildJSON returns the validated JSON text, or an empty string on an
 * exception or a failed json.validate(). parseJSON copies both values out of a json.data that has
 * already been loaded.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

import static com.bt.log.BTLogMacros.*;

public class UpdateProfileResp extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 499591962L;

	public UpdateProfileResp() {
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/update_profile_resp_schema.json";
		clean();
		LOG_MAPPER_FE();
	}

	public String displayMsg;
	public long errorCode;

	@Override
	protected String buildJSON() {
		String builtJson;
		LOG_MAPPER_FB();
		// Clearing json.data before the build stops a failed build from leaving a stale object for
		// json.get() to return later.
		json.data = null;
		JSONObject r = new JSONObject();
		try {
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
		// r is whatever json.data holds; if a key is absent or has the wrong type, the getter can
		// throw, and the catch turns that into a false return.
		JSONObject r = json.data;
		try {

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
		displayMsg = "Success";
		errorCode = 0;
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		LOG_MAPPER_FB();
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateProfileResp|START]]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateProfileResp|END]]");
		LOG_MAPPER_FE();
	}

}
