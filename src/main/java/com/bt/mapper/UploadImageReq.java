/*
 * Models an image upload request made of clientHash, imageData and sessionKey, and serializes it
 * to and from JSON using the shared json holder. The constructor selects the upload request schema
 * and calls clean so that each field is non-null. buildJSON fills a new JSONObject, places it in
 * json.data, and returns json.get() only after json.validate() succeeds; any exception or
 * validation failure yields an empty string. parseJSON reverses this from json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

import static com.bt.log.BTLogMacros.*;

public class UploadImageReq extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 594126203L;

	public UploadImageReq() {
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/upload_image_req_schema.json";
		clean();
		LOG_MAPPER_FE();
	}

	public String clientHash;
	public String imageData;
	public String sessionKey;

	@Override
	protected String buildJSON() {
		String builtJson;
		LOG_MAPPER_FB();
		// json.data is reset up front so that an early return on an exception does not leave a
		// previous request in it.
		json.data = null;
		JSONObject r = new JSONObject();
		try {
			r.put("clientHash", clientHash);
			r.put("imageData", imageData);
			r.put("sessionKey", sessionKey);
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
		JSONObject r = json.data;
		// The assignments run in sequence. A throw on imageData, for example, leaves clientHash
		// updated and sessionKey unchanged, and the method returns false.
		try {

			clientHash = getString(r, "clientHash");
			imageData = getString(r, "imageData");
			sessionKey = getString(r, "sessionKey");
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
		clientHash = "";
		imageData = "";
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		LOG_MAPPER_FB();
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UploadImageReq|START]]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[imageData|" + imageData + "]");
		// Only sessionKey is masked; imageData is logged at its full length.
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UploadImageReq|END]]");
		LOG_MAPPER_FE();
	}

}
