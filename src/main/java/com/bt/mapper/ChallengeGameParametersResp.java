/*
 * Carries a reply holding a display message, an error code, a card count and four score
 * multipliers, and converts it to and from a JSONObject. buildJSON copies every public field into
 * a fresh object, hands it to the inherited json holder and returns its text only if
 * json.validate() passes. parseJSON reads the same keys back from json.data. The constructor sets
 * schemaPath before calling clean, so a new object starts with its defaults and the path already
 * in place for the base class.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class ChallengeGameParametersResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 679116710L;

    public String displayMsg;
    public long errorCode;
    public long numberOfCards;
    public double scoreMultiplierBronce;
    public double scoreMultiplierGold;
    public double scoreMultiplierNormal;
    public double scoreMultiplierSilver;

    public ChallengeGameParametersResp()
    {
        super();

        BTLogMacros.LOG_MAPPER_FB();
        // Relative path string kept in a field inherited from BTMapperBase; the invalid-JSON error
        // in buildJSON reports it.
        schemaPath = "../mapper/schemas/challenge_game_parameters_resp_schema.json";
        // Calling clean here means a fresh instance holds the defaults rather than Java's null and
        // zero values; for example displayMsg is "Success", not null.
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first so that if a put below throws, json.data stays null instead of holding an
        // object from an earlier build.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            // With org.json, a null displayMsg removes the key rather than storing null. A NaN or
            // infinite multiplier makes put throw, and the catch turns that into an empty return.
            r.put("displayMsg", this.displayMsg);
            r.put("errorCode", this.errorCode);
            r.put("numberOfCards", this.numberOfCards);
            r.put("scoreMultiplierBronce", this.scoreMultiplierBronce);
            r.put("scoreMultiplierGold", this.scoreMultiplierGold);
            r.put("scoreMultiplierNormal", this.scoreMultiplierNormal);
            r.put("scoreMultiplierSilver", this.scoreMultiplierSilver);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            // An empty string is the failure signal, both here and after a failed validation, so
            // callers must test for it.
            return "";
        }

        json.data = r;
        // Validation runs on the assembled object; on failure json.data still holds r but the
        // method returns empty.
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
        // Reads whatever the base class left in json.data with no null check here, so how a
        // missing object is handled rests on the inherited getters and the catch below.
        JSONObject r = json.data;
        
        try
        {
            // Fields are assigned one by one, so if a later key fails, the earlier fields already
            // hold parsed values and the rest keep their old ones.
            this.displayMsg = getString(r, "displayMsg");
            this.errorCode = getLong(r, "errorCode");
            this.numberOfCards = getLong(r, "numberOfCards");
            this.scoreMultiplierBronce = getDouble(r, "scoreMultiplierBronce");
            this.scoreMultiplierGold = getDouble(r, "scoreMultiplierGold");
            this.scoreMultiplierNormal = getDouble(r, "scoreMultiplierNormal");
            this.scoreMultiplierSilver = getDouble(r, "scoreMultiplierSilver");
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
        // Counts default to zero and multipliers to 1, while errorCode 0 pairs with the "Success"
        // message.
        this.displayMsg = "Success";
        this.errorCode = 0;
        this.numberOfCards = 0;
        this.scoreMultiplierBronce = 1;
        this.scoreMultiplierGold = 1;
        this.scoreMultiplierNormal = 1;
        this.scoreMultiplierSilver = 1;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Writes each field at debug level between START and END marker lines, in declaration
        // order.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ChallengeGameParametersResp|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfCards|" + this.numberOfCards + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierBronce|" + this.scoreMultiplierBronce + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierGold|" + this.scoreMultiplierGold + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierNormal|" + this.scoreMultiplierNormal + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierSilver|" + this.scoreMultiplierSilver + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[ChallengeGameParametersResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
