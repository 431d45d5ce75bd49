/*
 * Maps a begin-challenge request, which carries scalar settings, four score multipliers and three
 * string lists, to and from a schema-checked JSON object. The constructor sets the schema path and
 * runs clean, which gives every list a fresh empty ArrayList and every multiplier the value 1.
 * buildJSON copies each list element by element into a JSONArray under its key and returns the
 * validated text or an empty string. parseJSON replaces each list with a new ArrayList filled from
 * the matching JSONArray. Callers fill the public fields directly between these calls.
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

public class BeginChallengeReq extends BTMapperBase implements Serializable {

  /**
   * Fixed value so that serialized instances keep matching this class while its fields stay the
   * same.
   */
  private static final long serialVersionUID = 695670082;

  public BeginChallengeReq() {
    super();
    BTLogMacros.LOG_MAPPER_FB();
    schemaPath ="../mapper/schemas/begin_challenge_req_schema.json";
    clean();
    BTLogMacros.LOG_MAPPER_FE();
  }

  protected String buildJSON() {

    BTLogMacros.LOG_MAPPER_FB();

    // Set to null first; if any put or list copy throws, the method returns before json.data is
    // assigned, so it stays null.
    json.data = null;

    JSONObject s = new JSONObject();

    try{

      s.put("clientHash", clientHash);

      s.put("collectionId", collectionId);

      s.put("numberOfCards", numberOfCards);

      JSONArray offeredCardsList = new JSONArray();
      {
        // The offeredCards list must be set before building. clean sets it to an empty list; a
        // null list throws, which is caught and turns the whole build into an empty string.
        Iterator<String> i = offeredCards.iterator();
        while (i.hasNext()) {
          String item = i.next();
          offeredCardsList.put(item);
        }
      }
      // Items keep their list order, so offeredCards holding a then b becomes the array [a, b].
      s.put("offeredCards", offeredCardsList);

      JSONArray requireCardsList = new JSONArray();
      {
        // Same copy as above; a null requireCards or toUserIds list throws in the same way.
        Iterator<String> i = requireCards.iterator();
        while (i.hasNext()) {
          String item = i.next();
          requireCardsList.put(item);
        }
      }
      s.put("requireCards", requireCardsList);

      s.put("scenary", scenary);

      s.put("scenaryRandomSeed", scenaryRandomSeed);

      s.put("score", score);

      // org.json refuses NaN or infinite doubles with an exception, so such a multiplier makes the
      // build return an empty string.
      s.put("scoreMultiplierBronce", scoreMultiplierBronce);

      s.put("scoreMultiplierGold", scoreMultiplierGold);

      s.put("scoreMultiplierNormal", scoreMultiplierNormal);

      s.put("scoreMultiplierSilver", scoreMultiplierSilver);

      s.put("sessionKey", sessionKey);

      JSONArray toUserIdsList = new JSONArray();
      {
        Iterator<String> i = toUserIds.iterator();
        while (i.hasNext()) {
          String item = i.next();
          toUserIdsList.put(item);
        }
      }
      s.put("toUserIds", toUserIdsList);

    }
    catch(Exception ex){
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString() );
      return "";
    }

    json.data = s;

    // The new object is already in json.data, so it stays there even when this check fails.
    if ( !json.validate() ) {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath );
      return "";
    }

    BTLogMacros.LOG_MAPPER_FE();

    return json.get();
  }

  protected boolean parseJSON() {

    BTLogMacros.LOG_MAPPER_FB();

    JSONObject s = json.data;

    try {

      clientHash = getString(s, "clientHash");

      collectionId = getString(s, "collectionId");

      numberOfCards = getLong(s, "numberOfCards");

      JSONArray offeredCardsList = getJSONArray(s, "offeredCards");
      // Each list is replaced by a new ArrayList before filling, so a throw part way leaves it
      // holding only the items read so far, while earlier fields keep their new values.
      offeredCards = new ArrayList< String >();
      for (int i=0; i<offeredCardsList.length(); i++) {
        String item = offeredCardsList.getString(i);
        offeredCards.add(item);
      }

      JSONArray requireCardsList = getJSONArray(s, "requireCards");
      requireCards = new ArrayList< String >();
      for (int i=0; i<requireCardsList.length(); i++) {
        String item = requireCardsList.getString(i);
        requireCards.add(item);
      }

      // Read as longs, the same type buildJSON writes from these fields.
      scenary = getLong(s, "scenary");

      scenaryRandomSeed = getLong(s, "scenaryRandomSeed");

      score = getLong(s, "score");

      // Multipliers are read as doubles, matching the double fields that clean sets to 1.
      scoreMultiplierBronce = getDouble(s, "scoreMultiplierBronce");

      scoreMultiplierGold = getDouble(s, "scoreMultiplierGold");

      scoreMultiplierNormal = getDouble(s, "scoreMultiplierNormal");

      scoreMultiplierSilver = getDouble(s, "scoreMultiplierSilver");

      sessionKey = getString(s, "sessionKey");

      JSONArray toUserIdsList = getJSONArray(s, "toUserIds");
      toUserIds = new ArrayList< String >();
      for (int i=0; i<toUserIdsList.length(); i++) {
        String item = toUserIdsList.getString(i);
        toUserIds.add(item);
      }

    }
    catch(Exception ex){
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString() );
      return false;
    }

    BTLogMacros.LOG_MAPPER_FE();

    return true;
  }

  protected boolean clean() {

    BTLogMacros.LOG_MAPPER_FB();

    clientHash = "";

    collectionId = "{00000000-0000-0000-0000-000000000000}";

    numberOfCards = 0;

    // The lists default to empty lists, so callers may add items before buildJSON.
    offeredCards = new ArrayList< String >();

    requireCards = new ArrayList< String >();

    scenary = 0;

    scenaryRandomSeed = 0;

    score = 0;

    // All four multipliers start at 1, so a request built from defaults sends 1 for each.
    scoreMultiplierBronce = 1;

    scoreMultiplierGold = 1;

    scoreMultiplierNormal = 1;

    scoreMultiplierSilver = 1;

    sessionKey = "{00000000-0000-0000-0000-000000000000}";

    toUserIds = new ArrayList< String >();

    BTLogMacros.LOG_MAPPER_FE();

    return true;
  }

  public void dump() {

    BTLogMacros.LOG_MAPPER_FB();

    // Only scalar fields are logged; the contents of offeredCards, requireCards and toUserIds are
    // not written.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginChallengeReq|START]]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfCards|" + numberOfCards + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scenary|" + scenary + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scenaryRandomSeed|" + scenaryRandomSeed + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[score|" + score + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierBronce|" + scoreMultiplierBronce + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierGold|" + scoreMultiplierGold + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierNormal|" + scoreMultiplierNormal + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierSilver|" + scoreMultiplierSilver + "]");

    // the session key is a secret and is kept out of the log
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginChallengeReq|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  /* globals data */

  public String clientHash;

  public String collectionId;

  public long numberOfCards;

  /**
   * Copied in order into the offeredCards JSON array by buildJSON; it must be non-null when
   * building.
   */
  public ArrayList<String> offeredCards;

  public ArrayList<String> requireCards;

  public long scenary;

  public long scenaryRandomSeed;

  public long score;

  public double scoreMultiplierBronce;

  public double scoreMultiplierGold;

  public double scoreMultiplierNormal;

  public double scoreMultiplierSilver;

  public String sessionKey;

  public ArrayList<String> toUserIds;

}
