/*
 * Maps a two-field request, a client hash and a session key, to and from JSON using the inherited
 * json holder and typed getters. buildJSON fills a fresh JSONObject, stores it, and returns its
 * text only if json.validate() passes. parseJSON reads both strings back from json.data.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class CoinsGameParametersReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 538343764L;

    public String clientHash;
    public String sessionKey;

    public CoinsGameParametersReq()
    {
        super();

        BTLogMacros.LOG_MAPPER_FB();
        // Assigned before clean so the path is in place for later builds.
        schemaPath = "../mapper/schemas/coins_game_parameters_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first so a failure in put leaves json.data null instead of stale.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            // Under org.json a null value removes the key, so a null field is absent from the
            // object rather than present as null.
            r.put("clientHash", this.clientHash);
            r.put("sessionKey", this.sessionKey);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            // An empty string signals failure, both here and after a failed validation.
            return "";
        }

        json.data = r;
        if (!json.validate())
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }
    
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject r = json.data;
        
        try
        {
            this.clientHash = getString(r, "clientHash");
            // If this getter fails, clientHash already holds the parsed value while sessionKey
            // keeps its old one.
            this.sessionKey = getString(r, "sessionKey");
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Resets to an empty client hash; the method always returns true.
        this.clientHash = "";
        this.sessionKey = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Logs the fields at debug level between START and END marker lines.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CoinsGameParametersReq|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
        // The session key is a credential and is kept out of the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CoinsGameParametersReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
