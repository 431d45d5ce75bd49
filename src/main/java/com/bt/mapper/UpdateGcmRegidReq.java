/*
 * Maps a request carrying clientHash, gcmRegistrationId and sessionKey between public String
 * fields and a flat JSON object. The constructor sets the schema path and calls clean. buildJSON
 * turns the fields into JSON text that has passed the schema check, or returns "" on failure.
 * parseJSON fills the fields from json.data and returns false if any read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateGcmRegidReq extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 416524255L;

    public String clientHash;
    public String gcmRegistrationId;
    public String sessionKey;

    public UpdateGcmRegidReq() {
        BTLogMacros.LOG_MAPPER_FB();
        this.schemaPath = "../mapper/schemas/update_gcm_regid_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Returns "" if building throws or if schema validation fails; json.data is null after the
     * first case and holds the built tree after the second.
     */
    @Override
    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        this.json.data = null;
        JSONObject r = new JSONObject();
        try {
            r.put("clientHash", this.clientHash);
            r.put("gcmRegistrationId", this.gcmRegistrationId);
            r.put("sessionKey", this.sessionKey);
        } catch(Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        this.json.data = r;
        if (!this.json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return this.json.get();
    }

    /**
     * Fields are assigned one by one, so a failure on a later key leaves the earlier fields
     * already changed.
     */
    @Override
    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject r = this.json.data;
        try {
            this.clientHash = getString(r, "clientHash");
            this.gcmRegistrationId = getString(r, "gcmRegistrationId");
            this.sessionKey = getString(r, "sessionKey");
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Resets clientHash and gcmRegistrationId to empty strings and sessionKey to a fixed default
     * string; always returns true.
     */
    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();
        this.clientHash = "";
        this.gcmRegistrationId = "";
        this.sessionKey = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump() {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateGcmRegidReq" + "|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[gcmRegistrationId|" + this.gcmRegistrationId + "]");
        // The session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|" + "***" + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UpdateGcmRegidReq" + "|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
