/*
 * Maps a response holding a display message, an error code and a list of user entries between
 * public fields and schema-checked JSON. The inherited setJSON resets the fields with clean, then
 * fills them in parseJSON. The inherited getJSON has buildJSON turn the fields back into a
 * validated JSON object and return its text. Both directions pass the object through the inherited
 * json holder's data member.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UsersWithCollectionResp
 *		
 *      schema - users_with_collection_resp_schema.json
 */
public class UsersWithCollectionResp extends BTMapperBase implements Serializable{
    private static final long serialVersionUID = 862205003L;
    public UsersWithCollectionResp() {
	BTLogMacros.LOG_MAPPER_FB();
	// The base constructor leaves schemaPath null, so it is set here; setJSON and getJSON both
	// hand it to the json holder.
	schemaPath = "../mapper/schemas/users_with_collection_resp_schema.json";
	clean();
	BTLogMacros.LOG_MAPPER_FE();
    }
    protected String buildJSON() {
	BTLogMacros.LOG_MAPPER_FB();
	// Cleared first so that, if building throws, the holder keeps no object from an earlier call.
	this.json.data = null;
	JSONObject r = new JSONObject();
	try {
	    r.put("displayMsg", displayMsg);
	    r.put("errorCode", errorCode);
	    JSONArray usersList = new JSONArray();
	    // If users is null, as clean leaves it, this call throws and the catch returns an empty
	    // string, so users must hold a list, even an empty one, before getJSON.
	    Iterator<UsersItemContT> usersIter = users.iterator();
	    while(usersIter.hasNext()) {
	    UsersItemContT usersItem = usersIter.next();
	    JSONObject usersItemMap = new JSONObject();
    // org.json drops a key whose value is null, so a null field is left out of the entry rather
    // than written as null.
    usersItemMap.put("email", usersItem.email);
    usersItemMap.put("image", usersItem.image);
    usersItemMap.put("userId", usersItem.userId);
    usersItemMap.put("username", usersItem.username);
	    usersList.put(usersItemMap);
	    }
	    r.put("users", usersList);
	} catch(java.lang.Exception ex) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
	    return "";
	}
	this.json.data = r;
	if(!this.json.validate()) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Invalid JSON: " + this.schemaPath);
	    return "";
	}
	BTLogMacros.LOG_MAPPER_FE();
	return this.json.get();
    }
    protected boolean parseJSON() {
	BTLogMacros.LOG_MAPPER_FB();
	JSONObject r = this.json.data;
	try { 
	    this.displayMsg = this.getString(r, "displayMsg"); 
	    this.errorCode = this.getLong(r, "errorCode"); 
	    // A missing or non-array users key comes back as an empty array, so users ends as an empty
	    // list, not null.
	    JSONArray usersList = this.getJSONArray(r, "users");
	    this.users = new ArrayList<UsersItemContT>();
	    for(int i = 0; i < usersList.length(); i++) {
		// An element that is not an object throws here; the catch returns false and users keeps
		// the entries added so far.
		JSONObject usersMap = usersList.getJSONObject(i);
		UsersItemContT usersItemMap = new UsersItemContT();
		    usersItemMap.email = this.getString(usersMap, "email"); 
		    usersItemMap.image = this.getString(usersMap, "image"); 
		    usersItemMap.userId = this.getString(usersMap, "userId"); 
		    usersItemMap.username = this.getString(usersMap, "username"); 
		this.users.add(usersItemMap);
	    }
	} catch(java.lang.Exception ex) {
	    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
	    return false;
	}
	BTLogMacros.LOG_MAPPER_FE();
	return true;
    }
    protected boolean clean() {
	BTLogMacros.LOG_MAPPER_FB();
	    this.displayMsg = "Success"; 
	    this.errorCode = 0; 
	this.users = null;
	BTLogMacros.LOG_MAPPER_FE();
	return true;
    }
    public void dump() {
	BTLogMacros.LOG_MAPPER_FB();
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UsersWithCollectionResp|START]]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + this.displayMsg + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + this.errorCode + "]");
	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UsersWithCollectionResp|END]]");
	BTLogMacros.LOG_MAPPER_FE();
    }
    public String displayMsg;
    public long errorCode;
    /**
     * Not static, so each entry is tied to an enclosing response instance and must be created
     * through one.
     */
    public class UsersItemContT implements Serializable {
    private static final long serialVersionUID = 32402862L;
    public String email;
    public String image;
    public String userId;
    public String username;
    }
    public ArrayList<UsersItemContT> users;
}
