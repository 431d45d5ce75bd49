/*
 * Carries a request for challenge game parameters made of only a client hash and a session key,
 * mapped to and from JSON through BTMapperBase. The constructor sets the schema path and resets
 * both fields with clean. buildJSON writes the two keys into a new object, validates it through
 * json and returns the text or an empty string. parseJSON copies the two keys from json.data and
 * returns false on any exception.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class ChallengeGameParametersReq extends BTMapperBase implements Serializable {

    private static final long serialVersionUID = 878421612L;

    public String clientHash; // string

    public String sessionKey; // uuid
    public ChallengeGameParametersReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/challenge_game_parameters_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }


    // ========= Json Build & Parse Methods ===========================

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared before the try so an exception from put leaves json.data null, and the stale
        // request from a previous build is gone.
        json.data = null;
        JSONObject mapper = new JSONObject();
        try {
            // clientHash
            mapper.put("clientHash", clientHash);
            // sessionKey
            mapper.put("sessionKey", sessionKey);

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        json.data = mapper;
        // An empty string is returned both here and from the catch, so a caller checking only for
        // empty text cannot tell a schema rejection from a put failure.
        if (json.validate() == false){
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    @Override
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // If getString throws on sessionKey, clientHash has already been overwritten, so a false
        // result can leave this object half updated.
        JSONObject mapper = json.data;
        try {

            // Item: clientHash
            clientHash = getString(mapper, "clientHash");

            // Item: sessionKey
            sessionKey = getString(mapper, "sessionKey");

        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }


    // ========= Helper Methods ======================================

    @Override
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // clientHash
        clientHash = "";

        // sessionKey
        sessionKey = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ChallengeGameParametersReq|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

        // the session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ChallengeGameParametersReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

}
