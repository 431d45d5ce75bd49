/*
 * Holds a response made of a display message and a numeric error code, and converts it to and from
 * JSON through the buildJSON, parseJSON, clean and dump hooks it overrides from BTMapperBase. The
 * constructor sets schemaPath and then calls clean, so a new object already reads "Success" with
 * code 0. buildJSON writes both fields into json.data and returns the text from json.get() only
 * when json.validate() passes. parseJSON reads the fields back from json.data, which must already
 * hold the incoming object.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

import static com.bt.log.BTLogMacros.*;

public class UpdateGcmRegidResp extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 686787245L;

	public UpdateGcmRegidResp() {
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/update_gcm_regid_resp_schema.json";
		clean();
		LOG_MAPPER_FE();
	}

	public String displayMsg;
	public long errorCode;

	@Override
	protected String buildJSON() {
		String builtJson;
		LOG_MAPPER_FB();
		// json.data is cleared first so that a build that throws or fails validation leaves no
		// object from an earlier call behind.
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

		// On failure the method returns an empty string instead of throwing, so callers must test
		// for empty output; LOG_MAPPER_FE is logged only on the success path.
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
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateGcmRegidResp|START]]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateGcmRegidResp|END]]");
		LOG_MAPPER_FE();
	}

}
