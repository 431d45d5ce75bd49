/*
 * Represents a request to redeem a promotional code, holding the code, a client hash and a session
 * key, and maps it to and from schema-validated JSON. The inherited json holder links the two
 * directions: buildJSON leaves its new object there and returns the serialized text, and parseJSON
 * reads from it. An empty return from buildJSON means an exception or a schema rejection.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class SpendPromotionalCodeReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 64957795L;

    public String clientHash;
    public String code;
    public String sessionKey;

    public SpendPromotionalCodeReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/spend_promotional_code_req_schema.json";

        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Nulled first so that the exception path leaves no earlier object behind.
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            jo.put("clientHash",clientHash);
            // code defaults to an empty string, which org.json keeps as a present key, so whether
            // an empty code is accepted is left to the schema.
            jo.put("code",code);
            jo.put("sessionKey",sessionKey);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // A rejected object stays in json.data; the caller sees only the empty string.
        if (!json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: "+schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    @Override
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject jo = json.data;
        try {
            // If getString throws on code, clientHash has already been overwritten and sessionKey
            // keeps its previous value.
            clientHash = getString(jo,"clientHash");
            code = getString(jo,"code");
            sessionKey = getString(jo,"sessionKey");
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();
        clientHash = "";
        code = "";
        // Only the session key gets the fixed identifier literal; the hash and the code start
        // empty.
        sessionKey = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SpendPromotionalCodeReq|START]]");
        
        // clientHash and code are written to the debug log as they stand.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|"+clientHash+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[code|"+code+"]");
        // the session key is a credential and is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SpendPromotionalCodeReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
