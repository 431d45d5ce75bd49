/*
 * Maps a lobby-list request of five strings (card id, client hash, collection id, search key and
 * session key) between public fields and a JSON object. The constructor stores the schema path and
 * calls clean(), which gives the hash and search key empty strings and the other three a fixed
 * braced id. buildJSON() copies the fields into json.data and returns the text only if validate()
 * passes. parseJSON() reads the same five keys from json.data. Both methods signal failure only
 * through an empty string or false, plus an error log line.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class LobbyListReq    extends BTMapperBase
    implements Serializable
{
    public LobbyListReq(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/lobby_list_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    /**
     * Fixed stream identifier that Java serialization checks when reading a saved instance back.
     */
    private static final long serialVersionUID = 4741411L;

public String cardId;
public String clientHash;
public String collectionId;
public String searchKey;
public String sessionKey;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so an exception during the puts leaves json.data null rather than holding
        // a previous object.
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
_jo.put("cardId", cardId);
_jo.put("clientHash", clientHash);
_jo.put("collectionId", collectionId);
// searchKey starts as an empty string after clean(). If it is set to null, org.json omits the key
// instead of writing it.
_jo.put("searchKey", searchKey);
_jo.put("sessionKey", sessionKey);
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return("");
        }
        this.json.data = _jo;
        // A rejected object stays in json.data even though an empty string is returned.
        if (!this.json.validate()) 
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Invalid JSON: " + schemaPath);
            return "";
        }
        BTLogMacros.LOG_MAPPER_FE();
        return this.json.get();
    }
    // --buildJSON()
    
    protected boolean parseJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Uses the object currently in json.data; nothing here loads or parses text.
        JSONObject _jo = this.json.data;
        try
        {
// Assignments happen in order, so a throw on a later key leaves the earlier fields already
// replaced before false is returned.
cardId = getString(_jo, "cardId");
clientHash = getString(_jo, "clientHash");
collectionId = getString(_jo, "collectionId");
searchKey = getString(_jo, "searchKey");
sessionKey = getString(_jo, "sessionKey");
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --parseJSON()

    protected boolean clean(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
// The constructor depends on this method to set every field to a fixed starting value.
cardId = "{00000000-0000-0000-0000-000000000000}";
clientHash = "";
collectionId = "{00000000-0000-0000-0000-000000000000}";
searchKey = "";
sessionKey = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --clean()

    public void dump(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LobbyListReq|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[cardId|" + cardId + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[clientHash|" + clientHash + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[collectionId|" + collectionId + "]");
// Logged in the same [name|value] form as the other fields, between the START and END markers.
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[searchKey|" + searchKey + "]");
// the session key is a credential and is not written to the log
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[sessionKey|***]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[LobbyListReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
