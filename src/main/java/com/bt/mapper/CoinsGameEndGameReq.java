/*
 * Holds a request with a client hash, a score and a session key, and maps it to and from JSON
 * through the shared BTMapperBase machinery. buildJSON puts the three fields into a new JSONObject
 * and stores it in json.data. It returns the text only after json.validate() succeeds. parseJSON
 * reads the fields back with the inherited typed getters.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class CoinsGameEndGameReq extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 161916864L;

    public String clientHash;
    public long score;
    public String sessionKey;

    public CoinsGameEndGameReq()
    {
        super();

        BTLogMacros.LOG_MAPPER_FB();
        // The constructor sets this before clean, so the path is in place for any later build.
        schemaPath = "../mapper/schemas/coins_game_end_game_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Reset before building so a failed put leaves no stale object behind.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            // A null clientHash or sessionKey drops that key from the object, since org.json's put
            // removes a key whose value is null.
            r.put("clientHash", this.clientHash);
            r.put("score", this.score);
            r.put("sessionKey", this.sessionKey);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            // An empty return marks failure, here and after a failed validation.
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
        JSONObject r = json.data;
        
        try
        {
            this.clientHash = getString(r, "clientHash");
            // score is read as a long. If this getter fails, clientHash has already been
            // overwritten and sessionKey keeps its prior value.
            this.score = getLong(r, "score");
            this.sessionKey = getString(r, "sessionKey");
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
        // Resets to an empty hash and a zero score; the method returns true unconditionally.
        this.clientHash = "";
        this.score = 0;
        this.sessionKey = "{00000000-0000-0000-0000-000000000000}";

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Logs the fields at debug level between START and END markers.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CoinsGameEndGameReq|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + this.clientHash + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[score|" + this.score + "]");
        // The session key is a credential and is kept out of the log
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[CoinsGameEndGameReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
}
