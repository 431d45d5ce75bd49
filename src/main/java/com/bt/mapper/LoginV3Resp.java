/*
 * Maps a login response, whose profile includes a facebookId, between Java fields and JSON.
 * buildJSON turns data.profile, data.sessionKey and data.systemPreferences, with its iabProducts
 * and iapProducts lists, into nested JSONObjects and JSONArrays. It stores the result in the
 * inherited json holder, validates it, and returns its text. parseJSON rebuilds a new DataContT
 * tree from json.data. The constructor runs clean(), so data starts as null with a "Success"/0
 * status, and errors are logged and returned as an empty string or false instead of being thrown.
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

public class LoginV3Resp extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = 816868655L;

	public LoginV3Resp()
	{
		BTLogMacros.LOG_MAPPER_FB();
		// Assigned before clean() runs. This path appears in the error log when validation fails.
		this.schemaPath = "../mapper/schemas/login_v3_resp_schema.json";
		clean();
		BTLogMacros.LOG_MAPPER_FE();
	}


	/**
	 * Dereferences data and every nested member without checks. On a fresh object data is null, so
	 * the NullPointerException is caught and an empty string is returned.
	 */
	protected String buildJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		// Cleared first so that a build failing in the try block leaves no earlier document
		// behind.
		this.json.data = null;

		JSONObject r = new JSONObject();

		try
		{
			JSONObject data_map;
			JSONObject data_profile_map;
			JSONObject data_systemPreferences_map;
			JSONArray data_systemPreferences_iabProducts_list;
			JSONObject data_systemPreferences_iabProducts_map;
			JSONArray data_systemPreferences_iapProducts_list;
			JSONObject data_systemPreferences_iapProducts_map;

			data_map = new JSONObject();
			{
				data_profile_map = new JSONObject();
				data_profile_map.put("coins", this.data.profile.coins);
				data_profile_map.put("collectionsCount", this.data.profile.collectionsCount);
				data_profile_map.put("dateOfBirth", this.data.profile.dateOfBirth);
				data_profile_map.put("email", this.data.profile.email);
				// A null facebookId, like any other null String here, removes the key from the
				// profile object under org.json rather than writing a JSON null.
				data_profile_map.put("facebookId", this.data.profile.facebookId);
				data_profile_map.put("gender", this.data.profile.gender);
				data_profile_map.put("image", this.data.profile.image);
				data_profile_map.put("userId", this.data.profile.userId);
				data_profile_map.put("username", this.data.profile.username);
				data_map.put("profile", data_profile_map);
			}
			data_map.put("sessionKey", this.data.sessionKey);
			{
				data_systemPreferences_map = new JSONObject();
				data_systemPreferences_iabProducts_list = new JSONArray();
				{
					DataContT.SystemPreferencesContT.IabProductsItemContT i_data_systemPreferences_iabProducts;

					// Emits one {coins, productName} object per element, in list order. An empty
					// list still writes an empty iabProducts array.
					for ( Iterator<DataContT.SystemPreferencesContT.IabProductsItemContT> it = this.data.systemPreferences.iabProducts.iterator(); it.hasNext(); )
					{
						i_data_systemPreferences_iabProducts = it.next();

						{
							data_systemPreferences_iabProducts_map = new JSONObject();
							{
								data_systemPreferences_iabProducts_map.put("coins", i_data_systemPreferences_iabProducts.coins);
								data_systemPreferences_iabProducts_map.put("productName", i_data_systemPreferences_iabProducts.productName);
							}
							data_systemPreferences_iabProducts_list.put(data_systemPreferences_iabProducts_map);
						}
					}
				}
				data_systemPreferences_map.put("iabProducts", data_systemPreferences_iabProducts_list);
				data_systemPreferences_iapProducts_list = new JSONArray();
				{
					DataContT.SystemPreferencesContT.IapProductsItemContT i_data_systemPreferences_iapProducts;

					// Mirrors the iabProducts loop over the separate iapProducts list.
					for ( Iterator<DataContT.SystemPreferencesContT.IapProductsItemContT> it = this.data.systemPreferences.iapProducts.iterator(); it.hasNext(); )
					{
						i_data_systemPreferences_iapProducts = it.next();

						{
							data_systemPreferences_iapProducts_map = new JSONObject();
							{
								data_systemPreferences_iapProducts_map.put("coins", i_data_systemPreferences_iapProducts.coins);
								data_systemPreferences_iapProducts_map.put("productName", i_data_systemPreferences_iapProducts.productName);
							}
							data_systemPreferences_iapProducts_list.put(data_systemPreferences_iapProducts_map);
						}
					}
				}
				data_systemPreferences_map.put("iapProducts", data_systemPreferences_iapProducts_list);
				data_systemPreferences_map.put("imagesBaseUrl", this.data.systemPreferences.imagesBaseUrl);
				data_map.put("systemPreferences", data_systemPreferences_map);
			}
			// errorCode is a long and displayMsg a String, written beside data at the top level.
			// Both default to 0 and "Success" via clean().
			r.put("data", data_map);
			r.put("displayMsg", this.displayMsg);
			r.put("errorCode", this.errorCode);
		}
		catch(Exception ex)
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
			return "";
		}

		// Set only after the full tree is built, so validate() runs on the complete document.
		this.json.data = r;

		// On failed validation the text is withheld and an empty string returned, but json.data
		// still holds the rejected object.
		if (!this.json.validate())
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
			return "";
		}
		BTLogMacros.LOG_MAPPER_FE();
		return this.json.get();
	}

	/**
	 * Expects json.data to already hold the response object. Each lookup goes through the
	 * inherited getters, and any exception stops the parse and returns false.
	 */
	protected boolean parseJSON()
	{
		BTLogMacros.LOG_MAPPER_FB();

		JSONObject r;

		r = this.json.data;

		try
		{
			JSONObject data_map;
			JSONObject data_profile_map;
			JSONObject data_systemPreferences_map;
			JSONArray data_systemPreferences_iabProducts_list;
			JSONObject data_systemPreferences_iabProducts_map;
			JSONArray data_systemPreferences_iapProducts_list;
			JSONObject data_systemPreferences_iapProducts_map;

			data_map = getJSONObject(r, "data");
			{
				// Replaced before its children are read. A failure midway leaves a partly filled
				// DataContT here, while displayMsg and errorCode keep their previous values.
				this.data = new DataContT();
				data_profile_map = getJSONObject(data_map, "profile");
				{
					// Non-static inner classes need their enclosing instance, hence the qualified
					// new on this.data and this.data.systemPreferences.
					this.data.profile = this.data.new ProfileContT();
					this.data.profile.coins = getLong(data_profile_map, "coins");
					this.data.profile.collectionsCount = getLong(data_profile_map, "collectionsCount");
					this.data.profile.dateOfBirth = getLong(data_profile_map, "dateOfBirth");
					this.data.profile.email = getString(data_profile_map, "email");
					this.data.profile.facebookId = getString(data_profile_map, "facebookId");
					this.data.profile.gender = getString(data_profile_map, "gender");
					this.data.profile.image = getString(data_profile_map, "image");
					this.data.profile.userId = getString(data_profile_map, "userId");
					this.data.profile.username = getString(data_profile_map, "username");
				}
				this.data.sessionKey = getString(data_map, "sessionKey");
				data_systemPreferences_map = getJSONObject(data_map, "systemPreferences");
				{
					this.data.systemPreferences = this.data.new SystemPreferencesContT();
					data_systemPreferences_iabProducts_list = getJSONArray(data_systemPreferences_map, "iabProducts");
					{
						// Always allocated, so a successful parse of an empty array leaves an
						// empty list rather than null.
						this.data.systemPreferences.iabProducts = new ArrayList<DataContT.SystemPreferencesContT.IabProductsItemContT>();
						for (int i_data_systemPreferences_iabProducts = 0; i_data_systemPreferences_iabProducts < data_systemPreferences_iabProducts_list.length(); i_data_systemPreferences_iabProducts++)
						{
							// getJSONObject throws if the element is not an object, which the
							// catch turns into a false result.
							data_systemPreferences_iabProducts_map = data_systemPreferences_iabProducts_list.getJSONObject(i_data_systemPreferences_iabProducts);
							{
								DataContT.SystemPreferencesContT.IabProductsItemContT add_data_systemPreferences_iabProducts = this.data.systemPreferences.new IabProductsItemContT();
								{
									add_data_systemPreferences_iabProducts.coins = getLong(data_systemPreferences_iabProducts_map, "coins");
									add_data_systemPreferences_iabProducts.productName = getString(data_systemPreferences_iabProducts_map, "productName");
								}
								this.data.systemPreferences.iabProducts.add(add_data_systemPreferences_iabProducts);
							}
						}
					}
					data_systemPreferences_iapProducts_list = getJSONArray(data_systemPreferences_map, "iapProducts");
					{
						// Allocated fresh and filled in array order, exactly like iabProducts.
						this.data.systemPreferences.iapProducts = new ArrayList<DataContT.SystemPreferencesContT.IapProductsItemContT>();
						for (int i_data_systemPreferences_iapProducts = 0; i_data_systemPreferences_iapProducts < data_systemPreferences_iapProducts_list.length(); i_data_systemPreferences_iapProducts++)
						{
							data_systemPreferences_iapProducts_map = data_systemPreferences_iapProducts_list.getJSONObject(i_data_systemPreferences_iapProducts);
							{
								DataContT.SystemPreferencesContT.IapProductsItemContT add_data_systemPreferences_iapProducts = this.data.systemPreferences.new IapProductsItemContT();
								{
									add_data_systemPreferences_iapProducts.coins = getLong(data_systemPreferences_iapProducts_map, "coins");
									add_data_systemPreferences_iapProducts.productName = getString(data_systemPreferences_iapProducts_map, "productName");
								}
								this.data.systemPreferences.iapProducts.add(add_data_systemPreferences_iapProducts);
							}
						}
					}
					this.data.systemPreferences.imagesBaseUrl = getString(data_systemPreferences_map, "imagesBaseUrl");
				}
			}
			// Read last, so they are updated only when the whole data tree parsed successfully.
			this.displayMsg = getString(r, "displayMsg");
			this.errorCode = getLong(r, "errorCode");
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
	 * Resets to no data, message "Success" and code 0. It always returns true.
	 */
	protected boolean clean()
	{
		BTLogMacros.LOG_MAPPER_FB();

		this.data = null;
		this.displayMsg = "Success";
		this.errorCode = 0;

		BTLogMacros.LOG_MAPPER_FE();
		return true;
	}

	/**
	 * Logs displayMsg and errorCode at debug level between START and END markers. The data tree is
	 * not written out.
	 */
	public void dump()
	{
		BTLogMacros.LOG_MAPPER_FB();

		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginV3Resp|START]]");
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
		}
		{
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
		}
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginV3Resp|END]]");

		BTLogMacros.LOG_MAPPER_FE();
	}

	public DataContT data;
	public String displayMsg;
	public long errorCode;

	/**
	 * Response payload. As an inner class it is tied to its LoginV3Resp, and its own nested
	 * classes are tied in turn to a DataContT or SystemPreferencesContT instance.
	 */
	public class DataContT implements Serializable {
		private static final long serialVersionUID = 661967238L;

		public ProfileContT profile;
		public String sessionKey;
		public SystemPreferencesContT systemPreferences;

		public class ProfileContT implements Serializable {
			private static final long serialVersionUID = 165579393L;

			public long coins;
			public long collectionsCount;
			public long dateOfBirth;
			public String email;
			public String facebookId;
			public String gender;
			public String image;
			public String userId;
			public String username;

		}

		public class SystemPreferencesContT implements Serializable {
			private static final long serialVersionUID = 988937730L;

			/**
			 * parseJSON fills both lists in array order and buildJSON emits them in that order, so
			 * element order survives a parse followed by a build.
			 */
			public ArrayList<IabProductsItemContT> iabProducts;
			public ArrayList<IapProductsItemContT> iapProducts;
			public String imagesBaseUrl;

			public class IabProductsItemContT implements Serializable {
				private static final long serialVersionUID = 899431383L;

				public long coins;
				public String productName;

			}

			public class IapProductsItemContT implements Serializable {
				private static final long serialVersionUID = 211838940L;

				public long coins;
				public String productName;

			}

		}

	}

}
