/*
 * Maps a begin-trade request, made of two identifying strings, a session key and three string
 * lists, to and from a JSON object checked against its schema file. The constructor sets the
 * schema path and calls clean, which gives each list a new empty ArrayList. buildJSON copies each
 * list item by item, in order, into a JSONArray under the same key, validates the object and
 * returns its text, or an empty string on any failure. parseJSON does the reverse, building fresh
 * lists from the arrays in json.data.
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

public class BeginTradeReq extends BTMapperBase implements Serializable {

  /**
   * Fixed version number for Java serialization of this class.
   */
  private static final long serialVersionUID = 280867664;

  public BeginTradeReq() {
    super();
    BTLogMacros.LOG_MAPPER_FB();
    schemaPath ="../mapper/schemas/begin_trade_req_schema.json";
    clean();
    BTLogMacros.LOG_MAPPER_FE();
  }

  protected String buildJSON() {

    BTLogMacros.LOG_MAPPER_FB();

    // Cleared first, so json.data is null rather than a stale object when a put or list copy
    // throws.
    json.data = null;

    JSONObject s = new JSONObject();

    try{

      // org.json drops a key whose value is null, so a null string field is left out of the object
      // and left to the schema check.
      s.put("clientHash", clientHash);

      s.put("collectionId", collectionId);

      JSONArray offeredCardsList = new JSONArray();
      {
        // The offeredCards list must be non-null before building. clean sets it to an empty list; a
        // null list throws, and the exception turns the build into an empty string.
        Iterator<String> i = offeredCards.iterator();
        while (i.hasNext()) {
          String item = i.next();
          offeredCardsList.put(item);
        }
      }
      s.put("offeredCards", offeredCardsList);

      JSONArray requireCardsList = new JSONArray();
      {
        // requireCards and toUserIds follow the same rule as offeredCards: a null list throws and
        // the build returns an empty string.
        Iterator<String> i = requireCards.iterator();
        while (i.hasNext()) {
          String item = i.next();
          requireCardsList.put(item);
        }
      }
      s.put("requireCards", requireCardsList);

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

      JSONArray offeredCardsList = getJSONArray(s, "offeredCards");
      // Each list is replaced before being filled, so a JSON array of three items gives an
      // ArrayList of size 3 in the same order; a throw part way leaves the list partly filled and
      // earlier fields already changed.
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

    // The lists default to empty lists, so callers may add items before building.
    offeredCards = new ArrayList< String >();

    requireCards = new ArrayList< String >();

    sessionKey = "{00000000-0000-0000-0000-000000000000}";

    toUserIds = new ArrayList< String >();

    BTLogMacros.LOG_MAPPER_FE();

    return true;
  }

  public void dump() {

    BTLogMacros.LOG_MAPPER_FB();

    // Only the scalar fields are logged; the three lists are not written out.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginTradeReq|START]]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[collectionId|" + collectionId + "]");

    // the session key is a secret and is kept out of the log
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[sessionKey|***]");

    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[BeginTradeReq|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  /* globals data */

  public String clientHash;

  public String collectionId;

  /**
   * Public and filled directly by callers; buildJSON reads it with an iterator, so it must not be
   * null.
   */
  public ArrayList<String> offeredCards;

  public ArrayList<String> requireCards;

  public String sessionKey;

  public ArrayList<String> toUserIds;

}
