/*
 * Carries a new-password request made of three strings and converts them to and from
 * schema-validated JSON. buildJSON and parseJSON share the inherited json holder: buildJSON fills
 * it and returns its serialized text, and parseJSON reads the fields out of whatever it holds. An
 * empty string from buildJSON means either an exception while filling the object or a schema
 * rejection.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class RequestNewPasswordReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 442618281L;

    public String clientHash;
    public String clientVersion;
    public String email;

    public RequestNewPasswordReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/request_new_password_req_schema.json";

        // All three strings start empty rather than null, so a fresh instance still puts every key
        // into the object it builds.
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a field set to null is left out of the
            // object, and the schema check decides whether that is allowed.
            jo.put("clientHash",clientHash);
            jo.put("clientVersion",clientVersion);
            jo.put("email",email);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // On rejection the built object is still left in json.data; only the empty return marks
        // the failure.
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
            // Each assignment overwrites its field in turn. If getString throws on email,
            // clientHash and clientVersion already hold the parsed values while false is returned.
            clientHash = getString(jo,"clientHash");
            clientVersion = getString(jo,"clientVersion");
            email = getString(jo,"email");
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
        // Resetting to empty strings also clears any values left by an earlier parseJSON on the
        // same instance.
        clientHash = "";
        clientVersion = "";
        email = "";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RequestNewPasswordReq|START]]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|"+clientHash+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientVersion|"+clientVersion+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[email|"+email+"]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RequestNewPasswordReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
