/*
 * Maps a user-profile response to and from JSON: top-level displayMsg and errorCode plus a nested
 * profile with counters, identity, email, gender, date of birth and image. buildJSON writes the
 * scalars, then the profile, into a fresh JSONObject, stores it in json.data, checks
 * json.validate() and returns json.get(). It returns an empty string instead after an exception or
 * a failed check. parseJSON reads the same keys back from json.data and replaces profile with a
 * new object. clean runs from the constructor and leaves profile null, so a caller must set
 * profile before building.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfileResp extends BTMapperBase implements Serializable
{

    private static final long serialVersionUID = 462436352L;

    /**
     * Non-static inner class, so creating one needs an enclosing UserProfileResp; parseJSON gets
     * it implicitly from this.
     */
    public class ProfileContT implements
            Serializable
    {

        private static final long serialVersionUID = 558483988L;

        public long cardsCount;
        public long coins;
        public long collectionsCount;
        public String dateOfBirth;
        public String email;
        public String gender;
        public String image;
        public String userId;
        public String username;

    }

    public String displayMsg;
    public long errorCode;
    /**
     * Null after clean(); buildJSON dereferences it, so an unset profile makes the build return an
     * empty string.
     */
    public ProfileContT profile;

    //Methods
    public UserProfileResp() {
        BTLogMacros.LOG_MAPPER_FB();
        schemaPath = "../mapper/schemas/user_profile_resp_schema.json";

        clean();

        BTLogMacros.LOG_MAPPER_FE();
    }

    protected String buildJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        // If a put throws, json.data stays null; after a failed validation it still holds the
        // rejected tree.
        json.data = null;

        JSONObject root = new JSONObject();

        try {
            root.put("displayMsg", displayMsg);
            root.put("errorCode", errorCode);

            {
            // A null String field, such as an unset dateOfBirth or gender, is left out of this
            // object, since org.json's put with null removes the key.
            JSONObject profileMap = new JSONObject();
            profileMap.put("cardsCount", profile.cardsCount);
            profileMap.put("coins", profile.coins);
            profileMap.put("collectionsCount", profile.collectionsCount);
            profileMap.put("dateOfBirth", profile.dateOfBirth);
            profileMap.put("email", profile.email);
            profileMap.put("gender", profile.gender);
            profileMap.put("image", profile.image);
            profileMap.put("userId", profile.userId);
            profileMap.put("username", profile.username);

            root.put("profile", profileMap);
            }
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }

        // Stored only after every put succeeded, so validation always sees the complete tree.
        json.data = root;

        if (!json.validate()) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
            return "";
        }

        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    protected boolean parseJSON() {
        BTLogMacros.LOG_MAPPER_FB();
        JSONObject root = json.data;

        try {
            // displayMsg and errorCode are assigned before profile is read, so a failure in the
            // profile block leaves them updated while profile keeps its old value.
            displayMsg = getString(root, "displayMsg");
        errorCode = getLong(root, "errorCode");

        {
        JSONObject profileMap = getJSONObject(root, "profile");
        // A new ProfileContT replaces any previous one; a failure partway through leaves this new
        // object half filled.
        profile = new ProfileContT();
        profile.cardsCount = getLong(profileMap, "cardsCount");
        profile.coins = getLong(profileMap, "coins");
        profile.collectionsCount = getLong(profileMap, "collectionsCount");
        profile.dateOfBirth = getString(profileMap, "dateOfBirth");
        profile.email = getString(profileMap, "email");
        profile.gender = getString(profileMap, "gender");
        profile.image = getString(profileMap, "image");
        profile.userId = getString(profileMap, "userId");
        profile.username = getString(profileMap, "username");
        }
        } catch (Exception ex) {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Always returns true; leaves profile null, so buildJSON fails until profile is set again.
     */
    protected boolean clean()
    {
        BTLogMacros.LOG_MAPPER_FB();

        displayMsg = "Success";
        errorCode = 0;
        profile = null;

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Logs only displayMsg and errorCode between START and END markers; the profile is not
     * written.
     */
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();

        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserProfileResp|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[UserProfileResp|END]]");

        BTLogMacros.LOG_MAPPER_FE();
    }

}
