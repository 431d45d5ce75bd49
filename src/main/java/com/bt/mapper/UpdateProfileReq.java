/*
 * Carries a profile update request of eight string fields, including password, confirmPassword,
 * imageData and a session key, and maps it to and from a JSON object. The constructor points
 * schemaPath at the request schema and calls clean, so every field starts non-null. buildJSON
 * copies the fields into a fresh JSONObject, stores it in json.data, and returns its text only if
 * json.validate() passes; otherwise it returns an empty string. parseJSON fills the fields back
 * from json.data, and dump logs them while masking the secret ones.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

import static com.bt.log.BTLogMacros.*;

public class UpdateProfileReq extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 952683341L;

	public UpdateProfileReq() {
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/update_profile_req_schema.json";
		clean();
		LOG_MAPPER_FE();
	}

	public String clientHash;
	public String confirmPassword;
	public String dateOfBirth;
	public String gender;
	public String imageData;
	public String password;
	public String sessionKey;
	public String username;

	@Override
	protected String buildJSON() {
		String builtJson;
		LOG_MAPPER_FB();
		// Resetting json.data before building means an exception or a rejected object never leaves
		// an earlier result in place.
		json.data = null;
		JSONObject r = new JSONObject();
		try {
			r.put("clientHash", clientHash);
			r.put("confirmPassword", confirmPassword);
			r.put("dateOfBirth", dateOfBirth);
			r.put("gender", gender);
			r.put("imageData", imageData);
			r.put("password", password);
			r.put("sessionKey", sessionKey);
			r.put("username", username);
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
		// Fields are assigned in order. If a getter throws partway, the earlier fields already
		// hold new values, the later ones keep their old ones, and the method returns false.
		try {

			clientHash = getString(r, "clientHash");
			confirmPassword = getString(r, "confirmPassword");
			dateOfBirth = getString(r, "dateOfBirth");
			gender = getString(r, "gender");
			imageData = getString(r, "imageData");
			password = getString(r, "password");
			sessionKey = getString(r, "sessionKey");
			username = getString(r, "username");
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
		confirmPassword = "";
		dateOfBirth = "";
		gender = "";
		imageData = "";
		password = "";
		// Unlike the other fields, sessionKey defaults to a braced zero-filled identifier string
		// instead of an empty one.
		sessionKey = "{00000000-0000-0000-0000-000000000000}";
		username = "";
		LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		LOG_MAPPER_FB();
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateProfileReq|START]]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
		// confirmPassword, password and sessionKey are printed as *** so their values stay out of
		// the debug log. clientHash, imageData and the other fields are printed in full.
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[confirmPassword|***]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[dateOfBirth|" + dateOfBirth + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[gender|" + gender + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[imageData|" + imageData + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[password|***]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[username|" + username + "]");
		LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateProfileReq|END]]");
		LOG_MAPPER_FE();
	}

}
