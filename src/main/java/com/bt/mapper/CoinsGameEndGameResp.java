/*
 * Carries a reply holding a per-point coin rate, a display message, an error code, card and life
 * counts and two second-based timers, and converts it to and from a JSONObject. buildJSON copies
 * all eight fields into a fresh object and places it in the inherited json holder. It returns the
 * text only when json.validate() passes, or an empty string otherwise. parseJSON takes the same
 * keys from json.data in declaration order. clean, called from the constructor after schemaPath is
 * set, gives every field its starting value.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class CoinsGameEndGameResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 97379747L;

    public double coinsPerPoint;
    public String displayMsg;
    public long errorCode;
    public long maxLives;
    public long numberOfCards;
    public long numberOfLives;
    public long secondsForEachLife;
    public long secondsToNextLife;

    public CoinsGameEndGameResp()
    {
        super();

        BTLogMacros.LOG_MAPPER_FB();
        // Path string handed to the base class; the invalid-JSON log line reports it.
        schemaPath = "../mapper/schemas/coins_game_end_game_resp_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Nulled before building so that an exception from put leaves no object from a previous
        // call in json.data.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            // coinsPerPoint is the only double. A NaN or infinite value makes org.json's put
            // throw, which sends the method to the catch and an empty result.
            r.put("coinsPerPoint", this.coinsPerPoint);
            r.put("displayMsg", this.displayMsg);
            r.put("errorCode", this.errorCode);
            r.put("maxLives", this.maxLives);
            r.put("numberOfCards", this.numberOfCards);
            r.put("numberOfLives", this.numberOfLives);
            r.put("secondsForEachLife", this.secondsForEachLife);
            r.put("secondsToNextLife", this.secondsToNextLife);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        // json.data holds r even when validation then fails, so a failed build is visible only
        // through the empty return.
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
        // No null check on json.data here; any exception inside the getters is caught and reported
        // as false.
        JSONObject r = json.data;
        
        try
        {
            // Assignments run in order, so a failing key partway leaves earlier fields updated and
            // later ones unchanged. For example, a bad maxLives leaves coinsPerPoint, displayMsg
            // and errorCode newly set.
            this.coinsPerPoint = getDouble(r, "coinsPerPoint");
            this.displayMsg = getString(r, "displayMsg");
            this.errorCode = getLong(r, "errorCode");
            this.maxLives = getLong(r, "maxLives");
            this.numberOfCards = getLong(r, "numberOfCards");
            this.numberOfLives = getLong(r, "numberOfLives");
            this.secondsForEachLife = getLong(r, "secondsForEachLife");
            this.secondsToNextLife = getLong(r, "secondsToNextLife");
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
        // Every numeric field starts at zero and displayMsg at "Success".
        this.coinsPerPoint = 0;
        this.displayMsg = "Success";
        this.errorCode = 0;
        this.maxLives = 0;
        this.numberOfCards = 0;
        this.numberOfLives = 0;
        this.secondsForEachLife = 0;
        this.secondsToNextLife = 0;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Debug log of each field, framed by START and END markers.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CoinsGameEndGameResp|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[coinsPerPoint|" + this.coinsPerPoint + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[maxLives|" + this.maxLives + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfCards|" + this.numberOfCards + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfLives|" + this.numberOfLives + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[secondsForEachLife|" + this.secondsForEachLife + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[secondsToNextLife|" + this.secondsToNextLife + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CoinsGameEndGameResp|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
