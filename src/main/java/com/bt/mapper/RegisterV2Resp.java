/*
 * Maps a registration response between public fields and a JSON tree: a top-level status message
 * and error code, plus a data block holding the user profile, a session key and system preferences
 * with two product lists. buildJSON walks the fields into nested JSONObject and JSONArray values,
 * checks the tree against the register_v2 response schema and returns the text. parseJSON walks
 * the tree already held in json.data back into fresh nested objects. clean resets the state, and
 * the constructor calls it after setting the schema path.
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

public class RegisterV2Resp extends BTMapperBase implements Serializable{
	private static final long serialVersionUID = 874964367L;

	/**
	 * schemaPath is set before clean() so that every later validate() checks against the v2
	 * response schema. clean() leaves data null, so buildJSON on a fresh instance returns an empty
	 * string until data is filled in.
	 */
	public RegisterV2Resp(){
		BTLogMacros.LOG_MAPPER_FB();

		schemaPath = "../mapper/schemas/register_v2_resp_schema.json";
		this.clean();

		BTLogMacros.LOG_MAPPER_FE();
	}


	/**
	 * The nested containers are non-static inner classes, so each one needs an enclosing instance
	 * and is created with outer.new. Java serialization of one of them also writes its enclosing
	 * object.
	 */
	public class DataContT implements Serializable {
		private static final long serialVersionUID = 545161374L;

				public ProfileContT profile;
			public class ProfileContT implements Serializable {
				private static final long serialVersionUID = 264462121L;

				public long coins;
					public String email;
					public String image;
					public String userId;
					public String username;
				
			}
			
	
				public String sessionKey;
			
	
				public SystemPreferencesContT systemPreferences;
			public class SystemPreferencesContT implements Serializable {
				private static final long serialVersionUID = 708400561L;

				
				/**
				 * Entries keep their JSON array order in both directions: parse appends them by
				 * index and build writes them in iterator order.
				 */
				public ArrayList<IabProductsItemContT> iabProducts;			
				public class IabProductsItemContT implements Serializable {
					private static final long serialVersionUID = 28076154L;

						public long coins;
						public String productName;
					
				}
				
	
				
				public ArrayList<IapProductsItemContT> iapProducts;			
				public class IapProductsItemContT implements Serializable {
					private static final long serialVersionUID = 452010096L;

						public long coins;
						public String productName;
					
				}
				
	
					public String imagesBaseUrl;
				
			}
			
		
	}

	

	
		/**
		 * buildJSON needs data, profile, systemPreferences and both product lists to be non-null.
		 * Any null among them throws inside the try, and the method returns an empty string.
		 */
		public DataContT data;
		public String displayMsg;
		public long errorCode;
		

	@Override
	protected String buildJSON() {
		BTLogMacros.LOG_MAPPER_FB();

		// Clearing json.data first means a build that throws leaves it null rather than holding
		// the previous tree.
		this.json.data = null;
		JSONObject r = new JSONObject();
		
		try {
									JSONObject dataMap = new JSONObject();

				JSONObject dataProfileMap = new JSONObject();
				
					dataProfileMap.put("coins", this.data.profile.coins);
					dataProfileMap.put("email", this.data.profile.email);
					dataProfileMap.put("image", this.data.profile.image);
					dataProfileMap.put("userId", this.data.profile.userId);
					dataProfileMap.put("username", this.data.profile.username);
								
				dataMap.put("profile", dataProfileMap);
			
				
				dataMap.put("sessionKey", this.data.sessionKey);
																		JSONObject dataSystemPreferencesMap = new JSONObject();

									JSONArray dataSystemPreferencesIabProductsList = new JSONArray();
					// An empty list yields "iabProducts": []. For example, two items with 100 and
					// 500 coins become two objects in that same order.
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
			// Any exception, such as a null container, is logged, and the caller gets an empty
			// string in place of JSON text.
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}
		
		this.json.data = r;
		// The tree is stored before validation, so on a schema failure json.data still holds r,
		// even though the caller receives an empty string.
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

		// Parsing works on whatever tree json.data already holds. Nothing here loads it.
		JSONObject r = this.json.data;
		
		try{
			  		JSONObject dataMap = getJSONObject(r, "data");
				// data is created before anything under it, because ProfileContT and
				// SystemPreferencesContT are built through this.data.new.
				this.data = new DataContT();	
			
				JSONObject dataProfileMap = getJSONObject(dataMap, "profile");
				this.data.profile = this.data.new ProfileContT();
				this.data.profile.coins = getLong(dataProfileMap, "coins");
									this.data.profile.email = getString(dataProfileMap, "email");
									this.data.profile.image = getString(dataProfileMap, "image");
									this.data.profile.userId = getString(dataProfileMap, "userId");
									this.data.profile.username = getString(dataProfileMap, "username");
										  		this.data.sessionKey = getString(dataMap, "sessionKey");

				JSONObject dataSystemPreferencesMap = getJSONObject(dataMap, "systemPreferences");
				this.data.systemPreferences = this.data.new SystemPreferencesContT();

				JSONArray dataSystemPreferencesIabProductsList = getJSONArray(dataSystemPreferencesMap, "iabProducts");
				this.data.systemPreferences.iabProducts = new ArrayList<DataContT.SystemPreferencesContT.IabProductsItemContT>();
				
				// An empty array gives an empty list. If an element is not an object, org.json's
				// getJSONObject(i) throws, and the catch returns false.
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
										 			
									  		// The top-level fields are read last. If an earlier
									  		// step fails, data has already been replaced by a
									  		// partly filled object, while displayMsg and errorCode
									  		// keep their previous values.
									  		this.displayMsg = getString(r, "displayMsg");
									  		this.errorCode = getLong(r, "errorCode");
							 		} catch(Exception ex) {
			// Any exception during the walk ends the parse with false after logging.
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return false;
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();
	
			
			// The defaults are no data, message "Success" and error code 0. The constructor
			// applies them to every new instance.
			this.data = null;	
	
			
				this.displayMsg = "Success";	
	
				this.errorCode = 0;	
	
		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// Only displayMsg and errorCode are logged. Nothing under data appears in the dump.
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV2Resp|START]]");
		
		
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
	
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
	
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV2Resp|END]]");
		BTLogMacros.LOG_MAPPER_FE();
	}
}
