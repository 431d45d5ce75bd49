/*
 * Maps a client session to and from JSON: top-level session fields plus a systemPreferences object
 * holding two product lists and imagesBaseUrl. buildJSON walks each list with an iterator, turns
 * every item into a coins/productName object in list order, stores the result in json.data,
 * validates it against schemaPath and returns json.get(). parseJSON rebuilds new lists from the
 * JSON arrays by index. clean, run from the constructor, leaves systemPreferences null, so it and
 * both lists must be assigned before buildJSON can produce output.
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

public class DoccSession extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 198728536L;

	/**
	 * Non-static inner class whose item classes are also non-static, so each item needs a
	 * SystemPreferencesContT instance as its enclosing object.
	 */
	public class SystemPreferencesContT implements Serializable {
		private static final long serialVersionUID = 589936905L;

	    /**
	     * Both product lists are written in list order and rebuilt in array order, so item order
	     * survives a round trip, and duplicates stay separate entries.
	     */
	    public ArrayList<IabProductsItemContT> iabProducts;
		public class IabProductsItemContT implements Serializable {
			private static final long serialVersionUID = 544736541L;
		    public long coins;
		    public String productName;
		} 

	    public ArrayList<IapProductsItemContT> iapProducts;
		public class IapProductsItemContT implements Serializable {
			private static final long serialVersionUID = 79114627L;
		    public long coins;
		    public String productName;
		} 

	    public String imagesBaseUrl;
	} 

    public String clientHash;
    public long creationDate;
    public String key;
    public SystemPreferencesContT systemPreferences;
    public String userId;

    public DoccSession() {
        BTLogMacros.LOG_MAPPER_FB();
        this.schemaPath = "../mapper/schemas/docc_session_schema.json";
        this.clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();

        // Cleared first so a build that throws leaves json.data null instead of a previous build.
        this.json.data = null;
        JSONObject jsonMap = new JSONObject();

        try {
	        jsonMap.put("clientHash", this.clientHash);
	        jsonMap.put("creationDate", this.creationDate);
	        jsonMap.put("key", this.key);
			JSONObject systemPreferencesMap = new JSONObject();
			JSONArray systemPreferencesIabProductsList = new JSONArray();
			// A null systemPreferences or iabProducts throws here, as a null iapProducts does at
			// its own iterator call, and the catch returns the empty string; an empty list yields
			// an empty JSON array. A list holding one item with coins 500 and productName p is
			// written as [{"coins":500,"productName":"p"}].
			Iterator<SystemPreferencesContT.IabProductsItemContT> systemPreferencesIabProductsIter = this.systemPreferences.iabProducts.iterator();
			while (systemPreferencesIabProductsIter.hasNext()) {
				SystemPreferencesContT.IabProductsItemContT systemPreferencesIabProductsItem = systemPreferencesIabProductsIter.next();
				JSONObject systemPreferencesIabProductsItemMap = new JSONObject();
				systemPreferencesIabProductsItemMap.put("coins", systemPreferencesIabProductsItem.coins);
				systemPreferencesIabProductsItemMap.put("productName", systemPreferencesIabProductsItem.productName);
				systemPreferencesIabProductsList.put(systemPreferencesIabProductsItemMap);
			}
			systemPreferencesMap.put("iabProducts", systemPreferencesIabProductsList);
			JSONArray systemPreferencesIapProductsList = new JSONArray();
			Iterator<SystemPreferencesContT.IapProductsItemContT> systemPreferencesIapProductsIter = this.systemPreferences.iapProducts.iterator();
			while (systemPreferencesIapProductsIter.hasNext()) {
				SystemPreferencesContT.IapProductsItemContT systemPreferencesIapProductsItem = systemPreferencesIapProductsIter.next();
				JSONObject systemPreferencesIapProductsItemMap = new JSONObject();
				systemPreferencesIapProductsItemMap.put("coins", systemPreferencesIapProductsItem.coins);
				systemPreferencesIapProductsItemMap.put("productName", systemPreferencesIapProductsItem.productName);
				systemPreferencesIapProductsList.put(systemPreferencesIapProductsItemMap);
			}
			systemPreferencesMap.put("iapProducts", systemPreferencesIapProductsList);
			systemPreferencesMap.put("imagesBaseUrl", this.systemPreferences.imagesBaseUrl);
			jsonMap.put("systemPreferences", systemPreferencesMap);
	        jsonMap.put("userId", this.userId);
		} catch (Exception e) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
        	return "";
		}

        this.json.data = jsonMap;

        if (!this.json.validate()) {
        	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
        	return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return this.json.get();
    }

    @Override
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();

        JSONObject jsonMap = this.json.data;

        try {
	        this.clientHash = this.getString(jsonMap, "clientHash");
	        this.creationDate = this.getLong(jsonMap, "creationDate");
	        this.key = this.getString(jsonMap, "key");
			// The nested object is replaced before its contents are read, so a failure later in
			// this block leaves systemPreferences as a new, partly filled object while false is
			// returned.
			JSONObject systemPreferencesMap = this.getJSONObject(jsonMap, "systemPreferences");
			this.systemPreferences = new SystemPreferencesContT();
			JSONArray systemPreferencesIabProductsList = this.getJSONArray(systemPreferencesMap, "iabProducts");
			this.systemPreferences.iabProducts = new ArrayList<SystemPreferencesContT.IabProductsItemContT>();
			for (int i = 0; i < systemPreferencesIabProductsList.length(); i++) {
				// org.json's getJSONObject(i) throws when the element is not an object, so one bad
				// element aborts the whole parse, and items read before it stay in the new list.
				JSONObject systemPreferencesIabProductsMap = systemPreferencesIabProductsList.getJSONObject(i);
				// The qualified new binds each item to the freshly created systemPreferences
				// instance, which the non-static inner class requires.
				SystemPreferencesContT.IabProductsItemContT systemPreferencesIabProductsItemMap = this.systemPreferences.new IabProductsItemContT();
				systemPreferencesIabProductsItemMap.coins = this.getLong(systemPreferencesIabProductsMap, "coins");
				systemPreferencesIabProductsItemMap.productName = this.getString(systemPreferencesIabProductsMap, "productName");
				this.systemPreferences.iabProducts.add(systemPreferencesIabProductsItemMap);
			}
			JSONArray systemPreferencesIapProductsList = this.getJSONArray(systemPreferencesMap, "iapProducts");
			this.systemPreferences.iapProducts = new ArrayList<SystemPreferencesContT.IapProductsItemContT>();
			for (int i = 0; i < systemPreferencesIapProductsList.length(); i++) {
				JSONObject systemPreferencesIapProductsMap = systemPreferencesIapProductsList.getJSONObject(i);
				SystemPreferencesContT.IapProductsItemContT systemPreferencesIapProductsItemMap = this.systemPreferences.new IapProductsItemContT();
				systemPreferencesIapProductsItemMap.coins = this.getLong(systemPreferencesIapProductsMap, "coins");
				systemPreferencesIapProductsItemMap.productName = this.getString(systemPreferencesIapProductsMap, "productName");
				this.systemPreferences.iapProducts.add(systemPreferencesIapProductsItemMap);
			}
			this.systemPreferences.imagesBaseUrl = this.getString(systemPreferencesMap, "imagesBaseUrl");
	        // userId is read last, after both lists, so a failure in either list leaves userId at
	        // its previous value.
	        this.userId = this.getString(jsonMap, "userId");
		} catch (Exception e) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + e.toString());
        	return false;
		}

        BTLogMacros.LOG_MAPPER_FE();

        return true;
    }

    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();

		this.clientHash = "";
		this.creationDate = 0;
		this.key = "";
		// Reset to null rather than an empty object, so buildJSON right after construction or
		// clean returns the empty string until systemPreferences and both lists are set.
		this.systemPreferences = null;
		this.userId = "";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

	@Override
	public void dump() {
    	BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccSession|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[creationDate|" + this.creationDate + "]");
        // The session key is a secret and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[key|***]");
        // systemPreferences and its product lists are not logged.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[userId|" + this.userId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccSession|END]]");
        BTLogMacros.LOG_MAPPER_FE();
	}

}
