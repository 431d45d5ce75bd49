package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * JSON mapper for the end challenge response.
 */
public class EndChallengeResp extends BTMapperBase
    implements Serializable
{
    private static final long serialVersionUID = 514423211L; /**< serial version */

    /**
     * Initialize class.
     */
    public EndChallengeResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/end_challenge_resp_schema.json";
        // clean() runs in the constructor so a new response reads as success with error code 0
        // until parsed or set.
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
            data.put("displayMsg", displayMsg);
            // A null displayMsg is dropped from the object by JSONObject.put, not written as JSON
            // null, and the schema check then decides the result.
            data.put("errorCode", errorCode);
        }
        catch(Exception ex)
        {
            // Any failure while filling the object returns an empty string. json.data stays null
            // because it was cleared above.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
            return "";
        }

        // Validate the created json
        json.data = data;
        // validate() checks json.data, so it must be assigned before this call. A schema failure
        // returns an empty string.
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
        // The caller must have loaded json.data before calling. Only that member is read.
        root = json.data;

        try
        {
            // Map fields
            displayMsg = getString(root, "displayMsg");
            errorCode = getLong(root, "errorCode");
        }
        catch(Exception ex)
        {
            // If errorCode fails after displayMsg was read, displayMsg keeps the new value. A
            // false result can leave the object half updated.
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

        // The defaults describe success. An object that was never parsed therefore reports
        // success, and error code 0 means success.
        displayMsg = "Success";
        errorCode = 0;
        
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
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[EndChallengeResp|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[EndChallengeResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Display message for UI.
     */
    public String displayMsg;
    /**
     * Error code for server/UI. "0" is success.
     */
    public long errorCode;
}
