/*
 * Maps a friends request of three strings (clientHash, searchKey and sessionKey) to and from the
 * JSONObject in the inherited json holder. buildJSON puts the three fields, stores the object in
 * json.data and returns json.get() only if json.validate() passes; otherwise it returns an empty
 * string. parseJSON reads the fields back from json.data and returns false if a lookup throws. The
 * constructor calls clean() so each field starts from a fixed default.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @brief Json Meta Data
 */
public class UserFriendsReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 346324641L;

    /**
     * @brief Json Data
     */
    public String clientHash;
    public String searchKey;
    public String sessionKey;

    /**
     * @brief Constructor
     */
    public UserFriendsReq()
    {
        BTLogMacros.LOG_MAPPER_FB();

        schemaPath = "../mapper/schemas/user_friends_req_schema.json";
        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // Reset so that an exception while building leaves json.data null. A failed validation
        // still leaves the rejected object stored.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            r.put("clientHash", clientHash);
            r.put("searchKey", searchKey);
            r.put("sessionKey", sessionKey);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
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

        JSONObject r;
        r = json.data;

        try
        {
            // Fields are assigned in order. If a later lookup throws, the earlier fields already
            // hold the new values while the method returns false.
            clientHash = getString(r, "clientHash");
            searchKey = getString(r, "searchKey");
            sessionKey = getString(r, "sessionKey");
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

        clientHash = "";
        searchKey = "";
        sessionKey = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFriendsReq|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[searchKey|" + searchKey + "]");
        // The session key is printed as *** so its value is not written to the debug log, unlike
        // clientHash and searchKey.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFriendsReq|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }
}
