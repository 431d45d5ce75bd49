/*
 * Carries a login request made of email, password, clientHash and clientVersion. buildJSON puts
 * the four strings into a flat JSON object, validates it, and returns its text; parseJSON reads
 * them back from json.data. The constructor runs clean(), so a new instance holds four empty
 * strings and builds with all four keys present.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginV3Req extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = 198213056L;

	public LoginV3Req()
	{
		BTLogMacros.LOG_MAPPER_FB();
		this.schemaPath = "../mapper/schemas/login_v3_req_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}


	/**
	 * Any exception or failed validation returns an empty string. A field set to null is left out
	 * of the object, because org.json's put removes the key when the value is null.
	 */
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		this.json.data = null;

		JSONObject r = new JSONObject();

		try
		{
			r.put("clientHash", this.clientHash);
			r.put("clientVersion", this.clientVersion);
			r.put("email", this.email);
			r.put("password", this.password);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		this.json.data = r;

		if (!this.json.validate())
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
			return "";
		}
		BTLogMacros.LOG_MAPPER_FE();
		return this.json.get();
	}

	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		JSONObject r;

		// Fields are assigned one at a time. An exception partway through leaves the earlier ones
		// updated and the later ones with their old values.
		r = this.json.data;

		try
		{
			this.clientHash = getString(r, "clientHash");
			this.clientVersion = getString(r, "clientVersion");
			this.email = getString(r, "email");
			this.password = getString(r, "password");
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	/**
	 * Empty strings rather than null keep every key present when the object is built.
	 */
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		this.clientHash = "";
		this.clientVersion = "";
		this.email = "";
		this.password = "";

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginV3Req|START]]");
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
		}
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientVersion|" + this.clientVersion + "]");
		}
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[email|" + this.email + "]");
		}
		{
			// the password itself is never written to the log
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[password|***]");
		}
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginV3Req|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

	public String email;
	public String password;
	public String clientHash;
	public String clientVersion;

}
