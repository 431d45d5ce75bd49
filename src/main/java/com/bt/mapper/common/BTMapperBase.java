/*
 * Base for mappers that convert between JSON text and public fields; each subclass sets its schema
 * path and supplies clean, parseJSON, buildJSON and dump. setJSON drives parsing and getJSON
 * drives building, and both use the json holder. The typed getters read one key each. On a
 * JSONException they log a warning and return an empty or zero default instead of throwing, so a
 * subclass can read incomplete input field by field.
 */
package com.bt.mapper.common;

import com.bt.json.BTJson;
import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BTMapperBase {
    public BTMapperBase() {
	BTLogMacros.LOG_MAPPER_FB();
	this.json = null;
	this.schemaPath = null;
	BTLogMacros.LOG_MAPPER_FE();
    }
    public boolean setJSON (String raw) {
	BTLogMacros.LOG_MAPPER_FB();
	if(raw == null || raw.length() == 0) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid received parameter | " + this.schemaPath);
	    return false;
	}
	// Fields are reset before parsing, so values from an earlier message are not mixed with the
	// new one.
	if(!this.clean()) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not clean mapper class | " + this.schemaPath);
	    return false;
	}
	// A new holder is made on each call, replacing any earlier one, and parseJSON then reads its
	// data.
	this.json = new BTJson();
	if(!this.json.set(raw, this.schemaPath)) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Could not set JSON | " + this.schemaPath);
	    return false;
	}
	if(!this.json.validate()) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON | " + this.schemaPath);
	    return false;
	}
	if(!this.parseJSON()) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Could not parse JSON | " + this.schemaPath);
	    return false;
	}
	BTLogMacros.LOG_MAPPER_FE();
	return true;
    }
    public String getJSON() {
	BTLogMacros.LOG_MAPPER_FB();
	// Created lazily so getJSON also works on an object that never received input.
	if(this.json == null) {
	    this.json = new BTJson();
	}
	/* Fails only if no schema has been set and setting it does not succeed */
	if((this.json.schema == null || this.json.schema.length() == 0)
	&&!this.json.setSchema(this.schemaPath)) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeCritical, "Unable to set schema | " + schemaPath);
		return "";
	}
	// UsersWithCollectionResp.buildJSON returns an empty string on failure, and it is passed
	// through unchanged, so an empty result marks an error from either place.
	String result = this.buildJSON();
	BTLogMacros.LOG_MAPPER_FE();
	return result;
    }
    /**
     * A missing or wrongly typed key yields an empty object, but obj itself must not be null,
     * since a NullPointerException is not caught here.
     */
    public JSONObject getJSONObject(JSONObject obj, String key) {
	JSONObject newObj;
	BTLogMacros.LOG_MAPPER_FB();
	try {
	    newObj = obj.getJSONObject(key);
	} catch(final JSONException e) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not get JSONObject | " + key);
	    return new JSONObject();
	}
	BTLogMacros.LOG_MAPPER_FE();
	return newObj;
    }
    public JSONArray getJSONArray(JSONObject obj, String key) {
	JSONArray newArr;
	BTLogMacros.LOG_MAPPER_FB();
	try {
	    newArr = obj.getJSONArray(key);
	} catch(final JSONException e) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not get JSONArray | " + key);
	    return new JSONArray();
	}
	BTLogMacros.LOG_MAPPER_FE();
	return newArr;
    }
    /**
     * As with the other getters, the default, here an empty string, cannot be told apart from a
     * real empty value except by the warning log.
     */
    public String getString(JSONObject obj, String key) {
	BTLogMacros.LOG_MAPPER_FB();
	String newStr;
	try {
	    newStr = obj.getString(key);
	} catch(final JSONException e) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not get JSONString | " + key);
	    return "";
	}
	BTLogMacros.LOG_MAPPER_FE();
	return newStr;
    }
    /**
     * Returns 0 on failure, the same value clean gives errorCode in UsersWithCollectionResp.
     */
    public long getLong(JSONObject obj, String key) {
	BTLogMacros.LOG_MAPPER_FB();
	long newLong;
	try {
	    newLong = obj.getLong(key);
	} catch(final JSONException e) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not get JSONLong | " + key);
	    return 0;
	}
	BTLogMacros.LOG_MAPPER_FE();
	return newLong;
    }
    public double getDouble(JSONObject obj, String key) {
	BTLogMacros.LOG_MAPPER_FB();
	double newDouble;
	try {
	    newDouble = obj.getDouble(key);
	} catch(final JSONException e) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not get JSONDouble | " + key);
	    return 0.0;
	}
	BTLogMacros.LOG_MAPPER_FE();
	return newDouble;
    }
    public boolean getBoolean(JSONObject obj, String key) {
	boolean newBoolean;
	BTLogMacros.LOG_MAPPER_FB();
	try {
	    newBoolean = obj.getBoolean(key);
	} catch(final JSONException e) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not get JSONBoolean | " + key);
	    return false;
	}
	BTLogMacros.LOG_MAPPER_FE();
	return newBoolean;
    }
    protected BTJson json;
    protected String schemaPath;
    /**
     * Must return true, or setJSON stops before parsing.
     */
    protected abstract boolean clean();
    protected abstract String buildJSON ();
    protected abstract boolean parseJSON ();
    public abstract void dump();
}
