/*
 * Converts a reject-game response, consisting of a display message and an error code, to and from
 * JSON through BTMapperBase. buildJSON places both fields into a new JSONObject, stores it in the
 * inherited json container and returns the text only when json.validate() passes. parseJSON reads
 * displayMsg with getString and errorCode with getLong. The constructor sets schemaPath and calls
 * clean, so an unmodified response carries the success defaults.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * class RejectGameResp
 */

public class RejectGameResp extends BTMapperBase implements Serializable
{
    /**
     * Constant so serialized forms stay compatible across builds while the fields are unchanged.
     */
    private static final long serialVersionUID = 452166177;

    /* members  */
    public String displayMsg;
    /**
     * A 64-bit value read back with getLong, so any long written by buildJSON parses back to the
     * same number.
     */
    public long errorCode;

    public RejectGameResp ()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/reject_game_resp_schema.json";
        this.clean ();
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Every failure path returns "", which callers must treat as no payload.
     */
    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared up front, so a failing put cannot leave an earlier object in json.data.
        json.data = null;
        String result = "";

        // Create the JSON OBJECT
	    JSONObject obj = new JSONObject ();
            // Add members to the json
        try 
        {
            // A null displayMsg is removed by org.json instead of being stored as a JSON null.
            obj.put ("displayMsg", displayMsg);
            obj.put ("errorCode", errorCode);
        }
        catch (Exception e) 
        {
            final String errMsg = "Ex: " + e.toString ();
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
            return result;
        }        
        // Assign to a temporary container to be converted to a string
        json.data = obj;
        if (!json.validate ())
        {
            final String errMsg = "Invalid JSON: " + schemaPath;
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
            return result;
        }
        BTLogMacros.LOG_MAPPER_FE();        
        result = json.get ();        
        return result; 
    }

    /**
     * A failure on errorCode leaves displayMsg already updated and errorCode unchanged, and the
     * method returns false.
     */
    @Override
    protected boolean parseJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject jsonObj = json.data;
        try
        {
            displayMsg = getString(jsonObj, "displayMsg");
            errorCode = getLong(jsonObj, "errorCode");
        }
        catch(Exception e)
        {
            final String errMsg = "Ex: " + e.toString ();
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // Together with errorCode 0, a new or cleaned response builds as "Success" with code 0.
        displayMsg = "Success";

        errorCode = 0;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump ()
    {
        final String clientName = "RejectGameResp";
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[" + clientName + "|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[" + clientName + "|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }
}
