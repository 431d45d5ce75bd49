package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * JSON mapper for the end challenge request.
 */
public class EndChallengeReq extends BTMapperBase
    implements Serializable
{
    private static final long serialVersionUID = 563943016L; /**< serial version */

    /**
     * Initialize class.
     */
    public EndChallengeReq()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/end_challenge_req_schema.json";
        // clean() runs in the constructor so every field starts at a known default. The IDs start
        // as braced all-zero GUID strings rather than null.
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
            //Map fields
            data.put("challengeId", challengeId);
            // JSONObject.put with a null value drops the key instead of writing JSON null. A null
            // field is therefore missing from the output and is left for the schema check to
            // judge.
            data.put("clientHash", clientHash);
            data.put("score", score);         
            data.put("sessionKey", sessionKey);
        }
        catch(Exception ex)
        {
            // Any failure while filling the object is reported as an empty string, never as
            // partial JSON. json.data stays null here because it was cleared before the try.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
            return "";
        }

        // Validate the created json
        json.data = data;
        // Validation runs after json.data is assigned because validate() checks that member
        // against the schema at schemaPath. Output that fails the schema returns an empty string
        // even though json.data now holds the built object.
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
        // The caller must have loaded json.data before this call. This method only reads from it.
        root = json.data;

        try
        {
            //Map fields
            challengeId = getString(root, "challengeId");
            clientHash = getString(root, "clientHash");
            // The score is read as a long to match the field type.
            score = getLong(root, "score");         
            sessionKey = getString(root, "sessionKey");
        }
        catch(Exception ex)
        {
            // Fields are assigned one by one, so a failure partway leaves the earlier fields
            // overwritten and the later ones unchanged. A false result does not mean the object is
            // untouched.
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
        
        // These defaults are what buildJSON writes if a caller never sets the fields, so the
        // schema has to accept them or the build returns an empty string.
        challengeId = "{00000000-0000-0000-0000-000000000000}";
        clientHash = "";
        score = 0;
        sessionKey = "{00000000-0000-0000-0000-000000000000}";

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
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[EndChallengeReq|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[challengeId|" + challengeId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[score|" + score + "]");
        // The session key is not written to the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|<hidden>]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[EndChallengeReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Client hash
     */
    public String clientHash;
    /**
     * Challenge ID
     */
    public String challengeId;
    /**
     * Session key
     */
    public String sessionKey;
    /**
     * Score
     */
    public long score;
}
