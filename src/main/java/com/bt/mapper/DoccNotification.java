/*
 * Maps a notification record to and from JSON with the same hook pattern: the constructor sets
 * schemaPath and calls clean, buildJSON writes the seven fields into one flat JSONObject,
 * validates it and returns json.get(), and parseJSON reads them back from json.data. customData is
 * typed Object and passes through both directions without conversion.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class DoccNotification extends BTMapperBase implements Serializable {

	private static final long serialVersionUID = 835327276L;

    public long creationDate;
    /**
     * Holds whatever value org.json produced for customData on parse, such as a JSONObject,
     * JSONArray, String, Number or Boolean, or null when the key is absent.
     */
    public Object customData;
    public String description;
    public String eid;
    public boolean readed;
    public String title;
    public String type;

    public DoccNotification() {
        BTLogMacros.LOG_MAPPER_FB();
        this.schemaPath = "../mapper/schemas/docc_notification_schema.json";
        this.clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();

        // Cleared first so a build that throws leaves json.data null; an empty return means either
        // an exception or a failed schema check.
        this.json.data = null;
        JSONObject jsonMap = new JSONObject();

        try {
	        jsonMap.put("creationDate", this.creationDate);
	        // customData is written as whatever object it holds, and parseJSON reads it back
	        // as the raw value.
	        jsonMap.put("customData", this.customData);
	        jsonMap.put("description", this.description);
	        jsonMap.put("eid", this.eid);
	        jsonMap.put("readed", this.readed);
	        jsonMap.put("title", this.title);
	        jsonMap.put("type", this.type);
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
	        this.creationDate = this.getLong(jsonMap, "creationDate");
	        // opt is used instead of a typed getter because customData may be any JSON type; it
	        // returns null for a missing key instead of throwing, and since put with null drops
	        // the key, a null customData round-trips as null.
	        this.customData = jsonMap.opt("customData");
	        this.description = this.getString(jsonMap, "description");
	        this.eid = this.getString(jsonMap, "eid");
	        this.readed = this.getBoolean(jsonMap, "readed");
	        this.title = this.getString(jsonMap, "title");
	        this.type = this.getString(jsonMap, "type");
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

		this.creationDate = 0;
		this.customData = null;
		this.description = "";
		this.eid = "{00000000-0000-0000-0000-000000000000}";
		this.readed = false;
		this.title = "";
		this.type = "";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

	@Override
	public void dump() {
    	BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccNotification|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[creationDate|" + this.creationDate + "]");
        // String concatenation prints null for an absent customData and otherwise the object's
        // toString, which for a JSONObject is its JSON text.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[customData|" + this.customData + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[description|" + this.description + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[eid|" + this.eid + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[readed|" + this.readed + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[title|" + this.title + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[type|" + this.type + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccNotification|END]]");
        BTLogMacros.LOG_MAPPER_FE();
	}

}
