/*
 * Maps a full-profile request of clientHash, sessionKey and userId to and from the JSONObject in
 * the inherited json holder. buildJSON returns json.get(), or an empty string after an exception
 * or a failed json.validate(). parseJSON returns false if a lookup throws. The constructor calls
 * clean(), so sessionKey and userId start at the same fixed string and clientHash at empty.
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
public class UserFullProfileReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 194520487L;

    /**
     * @brief Json Data
     */
    public String clientHash;
    public String sessionKey;
    public String userId;

    /**
     * @brief Constructor
     */
    public UserFullProfileReq()
    {
        BTLogMacros.LOG_MAPPER_FB();

        schemaPath = "../mapper/schemas/user_full_profile_req_schema.json";
        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // Reset so json.data is null whenever a put throws. A validation failure leaves the
        // rejected object in place.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            r.put("clientHash", clientHash);
            r.put("sessionKey", sessionKey);
            r.put("userId", userId);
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
            // Assigned in this order, so a lookup that throws leaves the earlier fields updated
            // and the later ones at their old values.
            clientHash = getString(r, "clientHash");
            sessionKey = getString(r, "sessionKey");
            userId = getString(r, "userId");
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
        sessionKey = "{00000000-0000-0000-0000-000000000000}";
        userId = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFullProfileReq|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
        // sessionKey is masked as *** in the log, while clientHash and userId are written as they
        // are.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[userId|" + userId + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFullProfileReq|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }
}
