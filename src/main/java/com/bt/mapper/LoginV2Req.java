/*
 * Maps a login request carrying four strings (clientHash, clientVersion, email and password) to
 * and from a flat JSON object. The constructor sets the schema path and calls clean, which sets
 * all four fields to empty strings. buildJSON writes the fields into json.data and returns
 * json.get() when validation passes, or an empty string otherwise. parseJSON reads the same four
 * keys back, returning false if any read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginV2Req extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 466680557L;

    public String clientHash;
    public String clientVersion;
    public String email;
    public String password;

    public LoginV2Req(){
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/login_v2_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON( ){
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so a build that throws leaves json.data null instead of holding an
        // earlier object.
        json.data = null;
        JSONObject r = new JSONObject();
        try {

            r.put("clientHash", clientHash);

            r.put("clientVersion", clientVersion);

            r.put("email", email);

            r.put("password", password);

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

            // The keys are read in this order. If one is missing, the exception skips the rest,
            // and the fields already read keep their new values, so false can come back with the
            // object partly updated.
            clientHash = getString(r, "clientHash");

            clientVersion = getString(r, "clientVersion");

            email = getString(r, "email");

            password = getString(r, "password");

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
            // The defaults are empty strings, not null, so a request built straight after
            // construction carries all four keys with empty values.
            clientHash = "";
            
            clientVersion = "";
            
            email = "";
            
            password = "";
            
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump() {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginV2Req|START]]");

            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
            
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientVersion|" + clientVersion + "]");
            
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[email|" + email + "]");
            
            // the password is a credential and is not written to the log
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[password|***]");
            
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[LoginV2Req|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
