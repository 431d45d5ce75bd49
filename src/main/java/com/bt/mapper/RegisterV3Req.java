/*
 * Maps a registration request of seven flat string fields (client hash and version, username,
 * email, password with its confirmation, and image data) to and from a JSON object. buildJSON
 * writes each field under a key of the same name, validates the result against the register_v3
 * request schema and returns the text, or an empty string on any failure. parseJSON copies the
 * same keys from the tree held in json.data, and clean resets every field to an empty string.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class RegisterV3Req extends BTMapperBase implements Serializable{
	private static final long serialVersionUID = 226899097L;

	public RegisterV3Req(){
		BTLogMacros.LOG_MAPPER_FB();

		// The schema path must be set before clean() and any build, because validate() checks
		// against it.
		schemaPath = "../mapper/schemas/register_v3_req_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}


	

	
		/**
		 * Each field maps one-to-one to a top-level JSON key of the same name. There is no
		 * nesting.
		 */
		public String clientHash;
			public String clientVersion;
			public String confirmPassword;
			public String email;
			public String imageData;
			public String password;
			public String username;
		

	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Resetting json.data first keeps a tree from an earlier build from surviving a build that
		// throws.
		this.json.data = null;
		JSONObject r = new JSONObject();
		
		try {
									 
				r.put("clientHash", this.clientHash);
			 				 
				r.put("clientVersion", this.clientVersion);
			 				 
				r.put("confirmPassword", this.confirmPassword);
			 				 
				r.put("email", this.email);
			 				 
				r.put("imageData", this.imageData);
			 				 
				r.put("password", this.password);
			 				 
				r.put("username", this.username);
			 			
		} catch (Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		
		this.json.data = r;
		// The tree stays stored in json.data even when validation fails and an empty string is
		// returned.
		if (! this.json.validate()) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			return "";
		}		
		BTLogMacros.LOG_MAPPER_FE();
		return this.json.get();
	}

	@Override
	protected boolean parseJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		JSONObject r = this.json.data;
		
		try{
			  		// Fields are read in key order. If one read throws, the earlier fields are
			  		// already overwritten and the later ones keep their old values, and the method
			  		// returns false.
			  		this.clientHash = getString(r, "clientHash");
									  		this.clientVersion = getString(r, "clientVersion");
									  		this.confirmPassword = getString(r, "confirmPassword");
									  		this.email = getString(r, "email");
									  		this.imageData = getString(r, "imageData");
									  		this.password = getString(r, "password");
									  		this.username = getString(r, "username");
							 		} catch(Exception ex) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();
	
				// Empty strings rather than null keep every key present in buildJSON, because
				// org.json's put with a null value removes the key.
				this.clientHash = "";	
	
				this.clientVersion = "";	
	
				this.confirmPassword = "";	
	
				this.email = "";	
	
				this.imageData = "";	
	
				this.password = "";	
	
				this.username = "";	
	
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV3Req|START]]");
		
		
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientVersion|" + this.clientVersion + "]");
	
		// passwords are masked so they never reach the log
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[confirmPassword|***]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[email|" + this.email + "]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[imageData|" + this.imageData + "]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[password|***]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[username|" + this.username + "]");
	
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV3Req|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
