package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * JSON mapper for the end game request.
 */
public class EndGameReq extends BTMapperBase
    implements Serializable
{
    private static final long serialVersionUID = 775704013L; /**< serial version */

    /**
     * Initialize class.
     */
    public EndGameReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/end_game_req_schema.json";
        // clean() runs in the constructor so the IDs start as braced all-zero GUID strings and
        // clientHash starts empty, never null.
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Build JSON data.<br>
     * 
     * @return JSON on success, empty string on failure.
     */
    @Override
    protected String buildJSON()
    {
        JSONObject data;
        BTLogMacros.LOG_MAPPER_FB();
        // Initialize json object
        json.data = null;
        data = new JSONObject();

        // Fill json object
        try
        {
            // Map fields
            data.put("clientHash", clientHash);
            data.put("gameSessionId", gameSessionId);
            data.put("sessionKey", sessionKey);
            // A null field is dropped from the object by JSONObject.put, not written as JSON null,
            // and the schema check then decides whether the request is accepted.
            data.put("winnerId", winnerId);
        }
        catch(Exception ex)
        {
            // Any failure while filling returns an empty string, and json.data stays null because
            // it was cleared first.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
            return "";
        }

        // Validate the created json
        json.data = data;
        // validate() checks json.data against the schema at schemaPath, so the assignment above
        // must come first. A schema failure returns an empty string.
        if(!json.validate())
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Invalid JSON: " + this.schemaPath);
            return "";
        }

        // Dump to string
        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    /**
     * Parse JSON data.<br>
     * 
     * @return true on success, false on failure.
     * 
     * @pre JSON string should be set.
     */
    @Override
    protected boolean parseJSON()
    {
        JSONObject root;
        BTLogMacros.LOG_MAPPER_FB();
        // The caller must have loaded json.data before calling.
        root = json.data;

        try
        {
            // Map fields
            clientHash = getString(root, "clientHash");
            gameSessionId = getString(root, "gameSessionId");
            sessionKey = getString(root, "sessionKey");
            winnerId = getString(root, "winnerId");
        }
        catch(Exception ex)
        {
            // Fields are read in order, so a failure leaves earlier fields updated and later ones
            // unchanged even though false is returned.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Clean data.<br>
     * 
     * @return true on success, false on failure.
     */
    @Override
    protected boolean clean()
    {                
        BTLogMacros.LOG_MAPPER_FB();
                
        // These defaults are what buildJSON writes if nothing is set. The schema must accept them,
        // or building a default request returns an empty string.
        clientHash = "";
        gameSessionId = "{00000000-0000-0000-0000-000000000000}";
        sessionKey = "{00000000-0000-0000-0000-000000000000}";
        winnerId = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();        
        return true;
    }

    /**
     * Dump data.<br>
     */
    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[EndGameReq|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[gameSessionId|" + gameSessionId + "]");
        // The session key is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|<hidden>]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[winnerId|" + winnerId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[EndGameReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Client hash
     */
    public String clientHash;
    /**
     * Game session ID
     */
    public String gameSessionId;
    /**
     * Session key
     */
    public String sessionKey;
    /**
     * Winning player ID
     */
    public String winnerId;
}
