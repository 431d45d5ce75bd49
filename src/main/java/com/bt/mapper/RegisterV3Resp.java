/*
 * Maps a registration response between public fields and a JSON tree: a status message and error
 * code, plus a data block holding the profile (including a facebookId), a session key and system
 * preferences with two product lists. buildJSON builds nested JSONObject and JSONArray values from
 * the fields, validates them against the register_v3 response schema and returns the text.
 * parseJSON rebuilds fresh nested objects from json.data, and clean resets the state, which the
 * constructor calls once the schema path is set.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterV3Resp extends BTMapperBase implements Serializable{
	private static final long serialVersionUID = 576322979L;

	public RegisterV3Resp(){
		BTLogMacros.LOG_MAPPER_FB();

		// Setting schemaPath first ties every later validate() call to the v3 response schema.
		// clean() then leaves data null, so building before data is filled returns an empty
		// string.
		schemaPath = "../mapper/schemas/register_v3_resp_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}


	/**
	 * Every container here is a non-static inner class, created via its enclosing instance with
	 * outer.new. Serializing one therefore also writes the object that encloses it.
	 */
	public class DataContT implements Serializable {
		private static final long serialVersionUID = 772753959L;

				public ProfileContT profile;
			public class ProfileContT implements Serializable {
				private static final long serialVersionUID = 147998830L;

				public long coins;
					public String email;
					public String facebookId;
					public String image;
					public String userId;
					public String username;
				
			}
			
	
				public String sessionKey;
			
	
				public SystemPreferencesContT systemPreferences;
			public class SystemPreferencesContT implements Serializable {
				private static final long serialVersionUID = 784195638L;

				
				public ArrayList<IabProductsItemContT> iabProducts;			
				public class IabProductsItemContT implements Serializable {
					private static final long serialVersionUID = 528418432L;

						public long coins;
						public String productName;
					
				}
				
	
				
				/**
				 * List order matches JSON array order in both directions: build writes in iterator
				 * order, and parse appends by array index.
				 */
				public ArrayList<IapProductsItemContT> iapProducts;			
				public class IapProductsItemContT implements Serializable {
					private static final long serialVersionUID = 676761154L;

						public long coins;
						public String productName;
					
				}
				
	
					public String imagesBaseUrl;
				
			}
			
		
	}

	

	
		/**
		 * data is null after clean(). buildJSON dereferences data, profile, systemPreferences and
		 * both lists, so any null among them throws and the method yields an empty string.
		 */
		public DataContT data;
		public String displayMsg;
		public long errorCode;
		

	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Clearing json.data first leaves it null when the build below throws, rather than keeping
		// an older tree.
		this.json.data = null;
		JSONObject r = new JSONObject();
		
		try {
									JSONObject dataMap = new JSONObject();

				JSONObject dataProfileMap = new JSONObject();
				
					dataProfileMap.put("coins", this.data.profile.coins);
					dataProfileMap.put("email", this.data.profile.email);
					// facebookId is the one profile key this response carries beyond the other
					// profile fields, and both build and parse handle it.
					dataProfileMap.put("facebookId", this.data.profile.facebookId);
					dataProfileMap.put("image", this.data.profile.image);
					dataProfileMap.put("userId", this.data.profile.userId);
					dataProfileMap.put("username", this.data.profile.username);
								
				dataMap.put("profile", dataProfileMap);
			
				
				dataMap.put("sessionKey", this.data.sessionKey);
																		JSONObject dataSystemPreferencesMap = new JSONObject();

									JSONArray dataSystemPreferencesIabProductsList = new JSONArray();
					// Each list item becomes one object holding coins and productName. For
					// example, items with 100 and 500 coins give a two-element array in that
					// order, and an empty list gives an empty array.
					Iterator<DataContT.SystemPreferencesContT.IabProductsItemContT> dataSystemPreferencesIabProductsIter = this.data.systemPreferences.iabProducts.iterator();
					while (dataSystemPreferencesIabProductsIter.hasNext()) { 
						DataContT.SystemPreferencesContT.IabProductsItemContT dataSystemPreferencesIabProductsItem = dataSystemPreferencesIabProductsIter.next();
						JSONObject dataSystemPreferencesIabProductsItemMap = new JSONObject();
					
							dataSystemPreferencesIabProductsItemMap.put("coins", dataSystemPreferencesIabProductsItem.coins);
							dataSystemPreferencesIabProductsItemMap.put("productName", dataSystemPreferencesIabProductsItem.productName);
										
						dataSystemPreferencesIabProductsList.put(dataSystemPreferencesIabProductsItemMap);
					}			
					dataSystemPreferencesMap.put("iabProducts", dataSystemPreferencesIabProductsList);
				
									JSONArray dataSystemPreferencesIapProductsList = new JSONArray();
					Iterator<DataContT.SystemPreferencesContT.IapProductsItemContT> dataSystemPreferencesIapProductsIter = this.data.systemPreferences.iapProducts.iterator();
					while (dataSystemPreferencesIapProductsIter.hasNext()) { 
						DataContT.SystemPreferencesContT.IapProductsItemContT dataSystemPreferencesIapProductsItem = dataSystemPreferencesIapProductsIter.next();
						JSONObject dataSystemPreferencesIapProductsItemMap = new JSONObject();
					
							dataSystemPreferencesIapProductsItemMap.put("coins", dataSystemPreferencesIapProductsItem.coins);
							dataSystemPreferencesIapProductsItemMap.put("productName", dataSystemPreferencesIapProductsItem.productName);
										
						dataSystemPreferencesIapProductsList.put(dataSystemPreferencesIapProductsItemMap);
					}			
					dataSystemPreferencesMap.put("iapProducts", dataSystemPreferencesIapProductsList);
				
					dataSystemPreferencesMap.put("imagesBaseUrl", this.data.systemPreferences.imagesBaseUrl);
											
				dataMap.put("systemPreferences", dataSystemPreferencesMap);
			
			
				r.put("data", dataMap);
			 
				r.put("displayMsg", this.displayMsg);
			 
				r.put("errorCode", this.errorCode);
			 			
		} catch (Exception ex) {
			// The exception text is logged, and an empty string signals the failure to the caller.
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		
		this.json.data = r;
		// r is stored before the schema check, so a failed validation leaves json.data holding the
		// tree while the method returns an empty string.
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

		// The tree to parse must already sit in json.data. This method only reads it.
		JSONObject r = this.json.data;
		
		try{
			  		JSONObject dataMap = getJSONObject(r, "data");
				// The outer object must exist before profile and systemPreferences, since both are
				// created through this.data.new.
				this.data = new DataContT();	
			
				JSONObject dataProfileMap = getJSONObject(dataMap, "profile");
				this.data.profile = this.data.new ProfileContT();
				this.data.profile.coins = getLong(dataProfileMap, "coins");
									this.data.profile.email = getString(dataProfileMap, "email");
									this.data.profile.facebookId = getString(dataProfileMap, "facebookId");
									this.data.profile.image = getString(dataProfileMap, "image");
									this.data.profile.userId = getString(dataProfileMap, "userId");
									this.data.profile.username = getString(dataProfileMap, "username");
										  		this.data.sessionKey = getString(dataMap, "sessionKey");

				JSONObject dataSystemPreferencesMap = getJSONObject(dataMap, "systemPreferences");
				this.data.systemPreferences = this.data.new SystemPreferencesContT();

				JSONArray dataSystemPreferencesIabProductsList = getJSONArray(dataSystemPreferencesMap, "iabProducts");
				this.data.systemPreferences.iabProducts = new ArrayList<DataContT.SystemPreferencesContT.IabProductsItemContT>();
				
				// An empty array yields an empty list. A non-object element makes org.json's
				// getJSONObject(i) throw, which ends the parse with false.
				for(int i = 0; i < dataSystemPreferencesIabProductsList.length(); i++) {
					
					JSONObject dataSystemPreferencesIabProductsMap = dataSystemPreferencesIabProductsList.getJSONObject(i);
					
					DataContT.SystemPreferencesContT.IabProductsItemContT dataSystemPreferencesIabProductsItemMap = this.data.systemPreferences.new IabProductsItemContT();
				
						dataSystemPreferencesIabProductsItemMap.coins = getLong(dataSystemPreferencesIabProductsMap, "coins");
					 				dataSystemPreferencesIabProductsItemMap.productName = getString(dataSystemPreferencesIabProductsMap, "productName");
					 							
					
					this.data.systemPreferences.iabProducts.add(dataSystemPreferencesIabProductsItemMap);
				} 
			
		
				JSONArray dataSystemPreferencesIapProductsList = getJSONArray(dataSystemPreferencesMap, "iapProducts");
				this.data.systemPreferences.iapProducts = new ArrayList<DataContT.SystemPreferencesContT.IapProductsItemContT>();
				
				for(int i = 0; i < dataSystemPreferencesIapProductsList.length(); i++) {
					
					JSONObject dataSystemPreferencesIapProductsMap = dataSystemPreferencesIapProductsList.getJSONObject(i);
					
					DataContT.SystemPreferencesContT.IapProductsItemContT dataSystemPreferencesIapProductsItemMap = this.data.systemPreferences.new IapProductsItemContT();
				
						dataSystemPreferencesIapProductsItemMap.coins = getLong(dataSystemPreferencesIapProductsMap, "coins");
					 				dataSystemPreferencesIapProductsItemMap.productName = getString(dataSystemPreferencesIapProductsMap, "productName");
					 							
					
					this.data.systemPreferences.iapProducts.add(dataSystemPreferencesIapProductsItemMap);
				} 
			
					this.data.systemPreferences.imagesBaseUrl = getString(dataSystemPreferencesMap, "imagesBaseUrl");
										 			
									  		// These are read after the whole data block. An
									  		// earlier failure leaves data replaced by a partly
									  		// filled object, while displayMsg and errorCode keep
									  		// their previous values.
									  		this.displayMsg = getString(r, "displayMsg");
									  		this.errorCode = getLong(r, "errorCode");
							 		} catch(Exception ex) {
			// Any exception during parsing is logged, and the method reports false.
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();
	
			
			// The defaults are null data, message "Success" and error code 0, set by the
			// constructor on every new instance.
			this.data = null;	
	
			
				this.displayMsg = "Success";	
	
				this.errorCode = 0;	
	
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// The dump covers only displayMsg and errorCode. Nothing inside data is logged.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV3Resp|START]]");
		
		
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
	
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV3Resp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
