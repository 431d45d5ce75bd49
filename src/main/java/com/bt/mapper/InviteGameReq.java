/*
 * Maps an invite-game request between five public string fields and a JSON object. The constructor
 * records the schema path and then resets every field through clean(). buildJSON() copies the
 * fields into a fresh JSONObject, stores it in the inherited json holder, and returns its text
 * only if validate() accepts it. parseJSON() works the other way, reading each field back out of
 * json.data, so json.data must be set before it is called. dump() writes the fields to the debug
 * log between START and END markers.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteGameReq    extends BTMapperBase
    implements Serializable
{
    public InviteGameReq(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Set before clean() runs, so the path is already in place for later validation and for
        // the error message in buildJSON().
        schemaPath = "../mapper/schemas/invite_game_req_schema.json";
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }
    /**
     * Fixed stream identifier that Java serialization uses to match saved instances to this class.
     */
    private static final long serialVersionUID = 938823009L;

public String cardId;
public String clientHash;
public String collectionId;
public String sessionKey;
public String toUserId;


    protected String buildJSON(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        // Cleared first, so if a put throws, json.data is left null instead of holding an object
        // from an earlier call.
        this.json.data = null;
        JSONObject _jo = new JSONObject();
        try
        {
// org.json drops a key whose value is null, so a field set to null is left out of the output
// rather than written as null.
_jo.put("cardId", cardId);
_jo.put("clientHash", clientHash);
_jo.put("collectionId", collectionId);
_jo.put("sessionKey", sessionKey);
_jo.put("toUserId", toUserId);
        }
        catch (Exception e)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + e.toString());
            return("");
        }
        this.json.data = _jo;
        // When validation fails, json.data still holds the new object. Both failure paths give the
        // caller the same empty string.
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
        JSONObject _jo = this.json.data;
        try
        {
// Fields are assigned one at a time. An exception partway leaves the earlier fields updated and
// the later ones unchanged, and false is returned.
cardId = getString(_jo, "cardId");
clientHash = getString(_jo, "clientHash");
collectionId = getString(_jo, "collectionId");
sessionKey = getString(_jo, "sessionKey");
toUserId = getString(_jo, "toUserId");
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
// The constructor relies on these assignments to give every new object the same starting values.
cardId = "{00000000-0000-0000-0000-000000000000}";
clientHash = "";
collectionId = "{00000000-0000-0000-0000-000000000000}";
sessionKey = "{00000000-0000-0000-0000-000000000000}";
toUserId = "{00000000-0000-0000-0000-000000000000}";
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }
    // --clean()

    public void dump(
            )
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[InviteGameReq|START]]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[cardId|" + cardId + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[clientHash|" + clientHash + "]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[collectionId|" + collectionId + "]");
// the session key is a credential and is not written to the log
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[sessionKey|***]");
BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[toUserId|" + toUserId + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug,"[[InviteGameReq|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }
    // --dump()
    
}
// --class
