/*
 * Maps a response of displayMsg, errorCode and two lists, friends and normalUsers, whose items
 * carry the same five fields, to and from JSON. buildJSON puts the scalars first, then turns each
 * list into a JSONArray of objects. It stores the result in json.data and returns json.get() only
 * if json.validate() passes. parseJSON reads the same keys from json.data in the same order into
 * new item objects. clean gives the constructor its defaults, leaving both lists null.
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
 * @brief Json Meta Data
 */
public class UserFriendsResp extends BTMapperBase implements Serializable
{
    private static final long serialVersionUID = 57916915L;

    /**
     * @brief Json Data
     */
    public String displayMsg;
    public long errorCode;
    public ArrayList <FriendsItemContT> friends;
    public ArrayList <NormalUsersItemContT> normalUsers;

    /**
     * @brief Constructor
     */
    public UserFriendsResp()
    {
        BTLogMacros.LOG_MAPPER_FB();

        schemaPath = "../mapper/schemas/user_friends_resp_schema.json";
        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON()
    {
        BTLogMacros.LOG_MAPPER_FB();

        // Reset so any exception path returns with json.data null instead of an earlier result.
        json.data = null;
        JSONObject r = new JSONObject();

        try
        {
            r.put("displayMsg", displayMsg);
            r.put("errorCode", errorCode);
            JSONArray friendsList = new JSONArray();
            // Both lists are null after clean(), so each must be assigned a list, empty if need
            // be, before building. A null list throws here, and the catch returns an empty string.
            Iterator<FriendsItemContT> friendsIter = friends.iterator();
            while(friendsIter.hasNext())
            {
                FriendsItemContT friendsItem = friendsIter.next();
                JSONObject friendsItemMap = new JSONObject();
                friendsItemMap.put("email", friendsItem.email);
                friendsItemMap.put("image", friendsItem.image);
                // isFriend is a primitive boolean and so is always written. A null email, image,
                // userId or username is left out of the item by org.json's put.
                friendsItemMap.put("isFriend", friendsItem.isFriend);
                friendsItemMap.put("userId", friendsItem.userId);
                friendsItemMap.put("username", friendsItem.username);
                friendsList.put(friendsItemMap);
            }
            r.put("friends", friendsList);
            // Built the same way as friends but from its own list. FriendsItemContT and
            // NormalUsersItemContT are distinct classes despite identical fields, so items cannot
            // be moved between the two lists.
            JSONArray normalUsersList = new JSONArray();
            Iterator<NormalUsersItemContT> normalUsersIter = normalUsers.iterator();
            while(normalUsersIter.hasNext())
            {
                NormalUsersItemContT normalUsersItem = normalUsersIter.next();
                JSONObject normalUsersItemMap = new JSONObject();
                normalUsersItemMap.put("email", normalUsersItem.email);
                normalUsersItemMap.put("image", normalUsersItem.image);
                normalUsersItemMap.put("isFriend", normalUsersItem.isFriend);
                normalUsersItemMap.put("userId", normalUsersItem.userId);
                normalUsersItemMap.put("username", normalUsersItem.username);
                normalUsersList.put(normalUsersItemMap);
            }
            r.put("normalUsers", normalUsersList);
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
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

        JSONObject r;
        r = json.data;

        try
        {
            displayMsg = getString(r,"displayMsg");
            // The scalars are read before the lists. If a list item fails to parse, displayMsg and
            // errorCode already hold the new values and friends may be fully or partly replaced
            // while the method returns false.
            errorCode = getLong(r,"errorCode");
            JSONArray friendsList = getJSONArray(r, "friends");
            friends = new ArrayList <FriendsItemContT>();
            for(int i=0; i<friendsList.length(); i++)
            {
                JSONObject friendsMap = friendsList.getJSONObject(i);
                FriendsItemContT friendsItemMap = new FriendsItemContT();
                friendsItemMap.email = getString(friendsMap,"email");
                friendsItemMap.image = getString(friendsMap,"image");
                // isFriend is the only item field read with getBoolean; the other four are
                // strings.
                friendsItemMap.isFriend = getBoolean(friendsMap,"isFriend");
                friendsItemMap.userId = getString(friendsMap,"userId");
                friendsItemMap.username = getString(friendsMap,"username");
                friends.add(friendsItemMap);
            }
            JSONArray normalUsersList = getJSONArray(r, "normalUsers");
            normalUsers = new ArrayList <NormalUsersItemContT>();
            for(int i=0; i<normalUsersList.length(); i++)
            {
                JSONObject normalUsersMap = normalUsersList.getJSONObject(i);
                NormalUsersItemContT normalUsersItemMap = new NormalUsersItemContT();
                normalUsersItemMap.email = getString(normalUsersMap,"email");
                normalUsersItemMap.image = getString(normalUsersMap,"image");
                normalUsersItemMap.isFriend = getBoolean(normalUsersMap,"isFriend");
                normalUsersItemMap.userId = getString(normalUsersMap,"userId");
                normalUsersItemMap.username = getString(normalUsersMap,"username");
                normalUsers.add(normalUsersItemMap);
            }
        }
        catch (Exception ex)
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Sets displayMsg to "Success", errorCode to 0 and both lists to null; always returns true.
     */
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        displayMsg = "Success";
        errorCode = 0L;
        friends = null;
        normalUsers = null;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Logs only the scalar fields; neither list is written.
     */
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFriendsResp|START]]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserFriendsResp|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * A non-static inner class created inside parseJSON, so the current response is its enclosing
     * instance. Serializing an item also serializes that response.
     */
    public class FriendsItemContT implements Serializable
    {
        private static final long serialVersionUID = 332867936L;

        public String email;
        public String image;
        public boolean isFriend;
        public String userId;
        public String username;
    }
    public class NormalUsersItemContT implements Serializable
    {
        private static final long serialVersionUID = 872639776L;

        public String email;
        public String image;
        public boolean isFriend;
        public String userId;
        public String username;
    }
}
