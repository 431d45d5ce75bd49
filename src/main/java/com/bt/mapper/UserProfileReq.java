/*
 * Maps a user-profile request holding two strings, clientHash and sessionKey, to and from a flat
 * JSON object. buildJSON puts both into a new root, stores it in json.data, checks json.validate()
 * and returns json.get() or an empty string. parseJSON reads the same two keys back from
 * json.data. clean, run by the constructor, sets the defaults, so a new instance can be built
 * without setting either field.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfileReq extends BTMapperBase implements Serializable
{

    private static final long serialVersionUID = 892724626L;

    public String clientHash;
    public String sessionKey;

    //Methods
    public UserProfileReq() {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/user_profile_req_schema.json";

        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        // If a put throws, json.data stays null; after a failed validation it still holds the
        // rejected tree.
        json.data = null;

        JSONObject root = new JSONObject();

        try {
            // A null field is left out of root, since org.json's put with a null value removes the
            // key.
            root.put("clientHash", clientHash);
            root.put("sessionKey", sessionKey);
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        json.data = root;

        if (!json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject root = json.data;

        try {
            
        // clientHash is assigned first, so a failure on sessionKey leaves clientHash already
        // replaced while parseJSON returns false.
        clientHash = getString(root, "clientHash");
        sessionKey = getString(root, "sessionKey");
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        clientHash = "";
        sessionKey = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserProfileReq|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
        // sessionKey is logged as *** instead of its value; clientHash is logged as is.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserProfileReq|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }

}
