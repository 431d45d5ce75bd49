/*
 * Maps a login response to and from JSON. The response holds a nested data object (a user profile,
 * a session key, and system preferences with two product lists and an image base URL) plus a
 * top-level display message and error code. clean sets data to null, displayMsg to "Success" and
 * errorCode to 0. buildJSON walks the object tree depth first, making a JSONObject or JSONArray
 * for each level and attaching it to its parent once the level is filled. It stores the result in
 * json.data and returns json.get() only when json.validate() passes. parseJSON walks json.data in
 * the same order, creating each inner object through its enclosing instance.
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

public class LoginFacebookV3Resp extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 568909484L;

    /**
     * All the nested types are non-static inner classes, so each one has to be created through an
     * instance of its enclosing class, which is why parseJSON uses data.new and
     * data.systemPreferences.new.
     */
    public class DataContT implements Serializable {

        private static final long serialVersionUID = 633069736L;

        public class ProfileContT implements Serializable {

            private static final long serialVersionUID = 380304909L;

            public long coins;
            public long collectionsCount;
            /**
             * Held as a plain long and copied as a number in both directions. No unit or
             * conversion is applied here.
             */
            public long dateOfBirth;
            public String email;
            public String facebookId;
            public String gender;
            public String image;
            public boolean isNewUser;
            public String userId;
            public String username;
        }

        public ProfileContT profile;
        public String sessionKey;
        public class SystemPreferencesContT implements Serializable {

            private static final long serialVersionUID = 387996000L;

            /**
             * IabProductsItemContT and IapProductsItemContT have the same fields but are separate
             * types. Each is built and parsed by its own loop under its own key, so swapping the
             * keys would exchange the two arrays.
             */
            public class IabProductsItemContT implements Serializable {

                private static final long serialVersionUID = 243848291L;

                public long coins;
                public String productName;
            }

            public ArrayList<IabProductsItemContT> iabProducts;
            public class IapProductsItemContT implements Serializable {

                private static final long serialVersionUID = 988080890L;

                public long coins;
                public String productName;
            }

            public ArrayList<IapProductsItemContT> iapProducts;
            public String imagesBaseUrl;
        }

        public SystemPreferencesContT systemPreferences;
    }

    /**
     * Null after clean. buildJSON reads data.profile, data.systemPreferences and both product
     * lists, so if any of them is null the exception is caught and the method returns an empty
     * string.
     */
    public DataContT data;
    public String displayMsg;
    public long errorCode;

    public LoginFacebookV3Resp(){
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/login_facebook_v3_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON( ){
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so a build that throws leaves json.data null.
        json.data = null;
        JSONObject r = new JSONObject();
        try {

            // The extra indentation follows the JSON nesting: dataMap receives "profile",
            // "sessionKey" and "systemPreferences", and the preferences map receives the two
            // arrays and "imagesBaseUrl".
            JSONObject dataMap = new JSONObject();
                JSONObject dataProfileMap = new JSONObject();
                    dataProfileMap.put("coins", data.profile.coins);
                    dataProfileMap.put("collectionsCount", data.profile.collectionsCount);
                    dataProfileMap.put("dateOfBirth", data.profile.dateOfBirth);
                    dataProfileMap.put("email", data.profile.email);
                    dataProfileMap.put("facebookId", data.profile.facebookId);
                    dataProfileMap.put("gender", data.profile.gender);
                    dataProfileMap.put("image", data.profile.image);
                    dataProfileMap.put("isNewUser", data.profile.isNewUser);
                    dataProfileMap.put("userId", data.profile.userId);
                    dataProfileMap.put("username", data.profile.username);
                dataMap.put("profile", dataProfileMap);
                dataMap.put("sessionKey", data.sessionKey);
                JSONObject dataSystemPreferencesMap = new JSONObject();
                    JSONArray dataSystemPreferencesIabProductsList = new JSONArray();
                    // An empty iabProducts list produces an empty JSON array, while a null list
                    // throws and ends the build.
                    Iterator<DataContT.SystemPreferencesContT.IabProductsItemContT> dataSystemPreferencesIabProductsIter = data.systemPreferences.iabProducts.iterator();
                    while (dataSystemPreferencesIabProductsIter.hasNext()) {
                        DataContT.SystemPreferencesContT.IabProductsItemContT dataSystemPreferencesIabProductsItem = dataSystemPreferencesIabProductsIter.next();
                        JSONObject dataSystemPreferencesIabProductsItemMap = new JSONObject();
                        dataSystemPreferencesIabProductsItemMap.put("coins", dataSystemPreferencesIabProductsItem.coins);
                        dataSystemPreferencesIabProductsItemMap.put("productName", dataSystemPreferencesIabProductsItem.productName);
                        dataSystemPreferencesIabProductsList.put(dataSystemPreferencesIabProductsItemMap);
                    }
                    dataSystemPreferencesMap.put("iabProducts", dataSystemPreferencesIabProductsList);
                    JSONArray dataSystemPreferencesIapProductsList = new JSONArray();
                    Iterator<DataContT.SystemPreferencesContT.IapProductsItemContT> dataSystemPreferencesIapProductsIter = data.systemPreferences.iapProducts.iterator();
                    while (dataSystemPreferencesIapProductsIter.hasNext()) {
                        DataContT.SystemPreferencesContT.IapProductsItemContT dataSystemPreferencesIapProductsItem = dataSystemPreferencesIapProductsIter.next();
                        JSONObject dataSystemPreferencesIapProductsItemMap = new JSONObject();
                        dataSystemPreferencesIapProductsItemMap.put("coins", dataSystemPreferencesIapProductsItem.coins);
                        dataSystemPreferencesIapProductsItemMap.put("productName", dataSystemPreferencesIapProductsItem.productName);
                        dataSystemPreferencesIapProductsList.put(dataSystemPreferencesIapProductsItemMap);
                    }
                    dataSystemPreferencesMap.put("iapProducts", dataSystemPreferencesIapProductsList);
                    dataSystemPreferencesMap.put("imagesBaseUrl", data.systemPreferences.imagesBaseUrl);
                dataMap.put("systemPreferences", dataSystemPreferencesMap);
            // data is attached to the root only after its whole subtree is built, so an exception
            // part-way through never places a half-filled "data" key in a returned result.
            r.put("data", dataMap);

            r.put("displayMsg", displayMsg);

            r.put("errorCode", errorCode);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        // Stored before validation, so json.data keeps the object even when the method returns an
        // empty string.
        json.data = r;
        if (!json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }
        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    @Override
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
    
        JSONObject r = json.data;
        try {

            JSONObject dataMap = getJSONObject(r, "data");
            // data is replaced by a fresh object before its children are read. For example, if
            // "profile" is missing, parsing stops here with data non-null but profile, sessionKey
            // and systemPreferences still null.
            data = new DataContT();
                JSONObject dataProfileMap = getJSONObject(dataMap, "profile");
                // ProfileContT is an inner class of DataContT, so it needs data as its enclosing
                // instance.
                data.profile = data.new ProfileContT();
                    data.profile.coins = getLong(dataProfileMap, "coins");
                    data.profile.collectionsCount = getLong(dataProfileMap, "collectionsCount");
                    data.profile.dateOfBirth = getLong(dataProfileMap, "dateOfBirth");
                    data.profile.email = getString(dataProfileMap, "email");
                    data.profile.facebookId = getString(dataProfileMap, "facebookId");
                    data.profile.gender = getString(dataProfileMap, "gender");
                    data.profile.image = getString(dataProfileMap, "image");
                    data.profile.isNewUser = getBoolean(dataProfileMap, "isNewUser");
                    data.profile.userId = getString(dataProfileMap, "userId");
                    data.profile.username = getString(dataProfileMap, "username");
                data.sessionKey = getString(dataMap, "sessionKey");
                JSONObject dataSystemPreferencesMap = getJSONObject(dataMap, "systemPreferences");
                // As with the profile, the preferences object is bound to data, and each product
                // item created below is bound to data.systemPreferences.
                data.systemPreferences = data.new SystemPreferencesContT();
                    JSONArray dataSystemPreferencesIabProductsList = getJSONArray(dataSystemPreferencesMap, "iabProducts");
                    data.systemPreferences.iabProducts = new ArrayList<DataContT.SystemPreferencesContT.IabProductsItemContT>();
                    // Each element must be a JSON object; any other element makes getJSONObject(i)
                    // throw, which ends the whole parse.
                    for (int i = 0; i < dataSystemPreferencesIabProductsList.length(); i++) {
                        JSONObject dataSystemPreferencesIabProductsMap = dataSystemPreferencesIabProductsList.getJSONObject(i);
                        DataContT.SystemPreferencesContT.IabProductsItemContT dataSystemPreferencesIabProductsItemMap = data.systemPreferences.new IabProductsItemContT();
                        dataSystemPreferencesIabProductsItemMap.coins = getLong(dataSystemPreferencesIabProductsMap, "coins");
                        dataSystemPreferencesIabProductsItemMap.productName = getString(dataSystemPreferencesIabProductsMap, "productName");
                        data.systemPreferences.iabProducts.add(dataSystemPreferencesIabProductsItemMap);
                    }
                    JSONArray dataSystemPreferencesIapProductsList = getJSONArray(dataSystemPreferencesMap, "iapProducts");
                    // A fresh list is made even when the array is empty, so a successful parse
                    // never leaves either product list null.
                    data.systemPreferences.iapProducts = new ArrayList<DataContT.SystemPreferencesContT.IapProductsItemContT>();
                    for (int i = 0; i < dataSystemPreferencesIapProductsList.length(); i++) {
                        JSONObject dataSystemPreferencesIapProductsMap = dataSystemPreferencesIapProductsList.getJSONObject(i);
                        DataContT.SystemPreferencesContT.IapProductsItemContT dataSystemPreferencesIapProductsItemMap = data.systemPreferences.new IapProductsItemContT();
                        dataSystemPreferencesIapProductsItemMap.coins = getLong(dataSystemPreferencesIapProductsMap, "coins");
                        dataSystemPreferencesIapProductsItemMap.productName = getString(dataSystemPreferencesIapProductsMap, "productName");
                        data.systemPreferences.iapProducts.add(dataSystemPreferencesIapProductsItemMap);
                    }
                    // Read after both arrays, so a failure in either array leaves imagesBaseUrl
                    // null on the new preferences object.
                    data.systemPreferences.imagesBaseUrl = getString(dataSystemPreferencesMap, "imagesBaseUrl");

            // The top-level fields are read after data, so a failure anywhere inside data leaves
            // displayMsg and errorCode with their earlier values.
            displayMsg = getString(r, "displayMsg");

            errorCode = getLong(r, "errorCode");

        } catch (Exception ex) {
            // Any exception from the nested reads lands here, and the method returns false with
            // data possibly only partly filled.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
            
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();
            // Dropping data also drops every nested profile, preference and product object at
            // once.
            data = null;
            
            displayMsg = "Success";
            
            errorCode = 0;
            
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump() {
        BTLogMacros.LOG_MAPPER_FB();
        // Only displayMsg and errorCode are logged. Nothing inside data, including the profile
        // fields, is written by dump.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginFacebookV3Resp|START]]");

            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
            
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
            
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginFacebookV3Resp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
