/*
 * Holds the response to a card sale, with the coins obtained, a message and an error code, and
 * converts it to schema-validated JSON and back. buildJSON fills the inherited json holder and
 * returns its text, or an empty string after an exception or a failed validation. parseJSON reads
 * the holder into the fields and returns false if any read throws.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class SellCardResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 314879694L;

    public long coinsObtained;
    public String displayMsg;
    public long errorCode;

    public SellCardResp()
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/sell_card_resp_schema.json";

        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    @Override
    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared so that a failed put cannot leave the previous object in place.
        json.data = null;

        JSONObject jo = new JSONObject();
        try {
            // The two long fields go in as JSON numbers. With the defaults from clean, the object
            // holds coinsObtained 0, displayMsg "Success" and errorCode 0.
            jo.put("coinsObtained",coinsObtained);
            jo.put("displayMsg",displayMsg);
            jo.put("errorCode",errorCode);
        }
        catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: "+ex.toString());
            return "";
        }
        json.data = jo;

        // The built object remains in json.data even when this check fails.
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
            // Read first, so if a later key throws, this field is already updated while the
            // remaining fields keep their old values.
            coinsObtained = getLong(jo,"coinsObtained");
            displayMsg = getString(jo,"displayMsg");
            errorCode = getLong(jo,"errorCode");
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
        // Defaults pair zero coins with errorCode 0 and the message "Success".
        coinsObtained = 0;
        displayMsg = "Success";
        errorCode = 0;
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SellCardResp|START]]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[coinsObtained|"+coinsObtained+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|"+displayMsg+"]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|"+errorCode+"]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[SellCardResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
