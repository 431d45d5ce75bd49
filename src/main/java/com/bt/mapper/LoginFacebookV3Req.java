/*
 * Maps a request carrying three strings (accessToken, clientHash and clientVersion) to and from a
 * flat JSON object. The constructor sets the schema path and calls clean, which sets all three
 * fields to empty strings. buildJSON writes the fields into json.data and returns json.get() when
 * validation passes, or an empty string otherwise. parseJSON reads the same three keys back from
 * json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginFacebookV3Req extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 738235035L;

    public String accessToken;
    public String clientHash;
    public String clientVersion;

    public LoginFacebookV3Req(){
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/login_facebook_v3_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON( ){
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so a build that throws leaves json.data null instead of holding a
        // previous object.
        json.data = null;
        JSONObject r = new JSONObject();
        try {

            r.put("accessToken", accessToken);

            r.put("clientHash", clientHash);

            r.put("clientVersion", clientVersion);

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

            // The keys are read in order. If one is missing, the exception skips the rest, but the
            // fields already read keep their new values.
            accessToken = getString(r, "accessToken");

            clientHash = getString(r, "clientHash");

            clientVersion = getString(r, "clientVersion");

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
            
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    protected boolean clean() {
        BTLogMacros.LOG_MAPPER_FB();
            // The defaults are empty strings, not null, so a freshly built request has all three
            // keys present as empty values.
            accessToken = "";
            
            clientHash = "";
            
            clientVersion = "";
            
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump() {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginFacebookV3Req|START]]");

            // the token is a credential and is not written to the log
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[accessToken|***]");
            
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
            
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientVersion|" + clientVersion + "]");
            
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginFacebookV3Req|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
