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
 * Paged notification list response. It holds a nested list of items, each with its own list of
 * user ids.
 */
public class NotificationsResp extends BTMapperBase implements Serializable 
{

  // serialVersionUID
  private final static long serialVersionUID = 102625911L;

  // NotificationsResp Sub Class Declarations
  public class NotificationsItemContT implements Serializable {

    // serialVersionUID
    private final static long serialVersionUID = 902144909L;

    public long creationDate;
    /**
     * Kept as Object so any JSON object can pass through. parseJSON always stores a JSONObject
     * here.
     */
    public Object customData;
    public String description;
    public String eid;
    public boolean readed;
    public String title;
    public String type;
    public ArrayList<String> userIds;
  }

  // Public Data  
  public String                displayMsg;
  public long                  errorCode;
  public ArrayList<NotificationsItemContT> notifications;
  public long                  totalNotifications;
  public long                  unreadedNotifications;

  // Abstract functions implementation
  protected String buildJSON()
  {
    // notifications and every item's userIds must be non-null before building. clean() sets
    // notifications to null, so calling this right after construction throws inside the try and
    // returns "".
    BTLogMacros.LOG_MAPPER_FB();

    // Null the JSON data
    json.data = null;

    // Create a new root map
    JSONObject jsonDataRoot = new JSONObject();
    try
    {
      jsonDataRoot.put("displayMsg", displayMsg);
      jsonDataRoot.put("errorCode", errorCode);
      {
        JSONArray notificationsList = new JSONArray();
        {
          // Traverse the data member objects
          Iterator<NotificationsItemContT> notificationsIter = notifications.iterator();
          // The items are written in list order, so the JSON array keeps the caller's ordering.
          while(notificationsIter.hasNext())
          {
            // Dereference the data member object to get its data
            NotificationsItemContT notificationsItem = notificationsIter.next();

            // Create a new data member object map
            JSONObject notificationsItemMap = new JSONObject();

            // Add the data member object's data members to it
            notificationsItemMap.put("creationDate", notificationsItem.creationDate);
            // A null customData drops the key, because org.json put with null removes it.
            notificationsItemMap.put("customData", notificationsItem.customData);
            notificationsItemMap.put("description", notificationsItem.description);
            notificationsItemMap.put("eid", notificationsItem.eid);
            notificationsItemMap.put("readed", notificationsItem.readed);
            notificationsItemMap.put("title", notificationsItem.title);
            notificationsItemMap.put("type", notificationsItem.type);
            {
              JSONArray notificationsItemUserIdsList = new JSONArray();
              {
                // Traverse the data member objects
                Iterator<String> userIdsIter = notificationsItem.userIds.iterator();
                // The user ids are copied one by one into a new JSONArray, so the output does not
                // share the caller's list.
                while(userIdsIter.hasNext())
                {
                  // Add the dereferenced data member object to the array
                  notificationsItemUserIdsList.put(userIdsIter.next());
                }
              }

              // Add the data member to it
              notificationsItemMap.put("userIds", notificationsItemUserIdsList);
            }

            // Add the data member object map to the array
            notificationsList.put(notificationsItemMap);
          }
        }

        // Add the data member to it
        jsonDataRoot.put("notifications", notificationsList);
      }
      jsonDataRoot.put("totalNotifications", totalNotifications);
      jsonDataRoot.put("unreadedNotifications", unreadedNotifications);
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      return "";
    }

    // Assign the root map
    json.data = jsonDataRoot;

    // Validate the JSON
    if (!json.validate()) {
      // json.data keeps the rejected map after this return.
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
      return "";
    }

    BTLogMacros.LOG_MAPPER_FE();
    return json.get();
  }

  /**
   * Parsing builds a new list each time, so calling it again replaces the earlier items instead of
   * appending to them. An empty "notifications" array gives an empty list, not null.
   */
  protected boolean parseJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Extract the root data map
    JSONObject jsonDataRoot = json.data;

    // Populate the data members
    try
    {
      displayMsg = getString(jsonDataRoot, "displayMsg");
      errorCode = getLong(jsonDataRoot, "errorCode");
      {
        JSONArray notificationsList = getJSONArray(jsonDataRoot, "notifications");
        notifications = new ArrayList<NotificationsItemContT>();
        // Traverse the data member object array
        for (int notificationsIndex = 0; notificationsIndex < notificationsList.length(); notificationsIndex++) 
        {
          // Dereference the data member object map
          JSONObject notificationsMap = notificationsList.getJSONObject(notificationsIndex);

          // Create a new data member object
          NotificationsItemContT notificationsItemMap = new NotificationsItemContT();

          // Assign the data member object's data members
          notificationsItemMap.creationDate = getLong(notificationsMap, "creationDate");
          // customData must be a JSON object. A primitive or an array in that position makes the
          // parse fail.
          notificationsItemMap.customData = getJSONObject(notificationsMap, "customData");
          notificationsItemMap.description = getString(notificationsMap, "description");
          notificationsItemMap.eid = getString(notificationsMap, "eid");
          notificationsItemMap.readed = getBoolean(notificationsMap, "readed");
          notificationsItemMap.title = getString(notificationsMap, "title");
          notificationsItemMap.type = getString(notificationsMap, "type");
          {
            JSONArray notificationsItemUserIdsList = getJSONArray(notificationsMap, "userIds");
            notificationsItemMap.userIds = new ArrayList<String>();
            // Traverse the data member object array
            for (int userIdsIndex = 0; userIdsIndex < notificationsItemUserIdsList.length(); userIdsIndex++) 
            {
              // Add the dereferenced data member to the array
              notificationsItemMap.userIds.add(notificationsItemUserIdsList.getString(userIdsIndex));
            }
          }

          // Add the data member object to the array
          notifications.add(notificationsItemMap);
        }
      }
      totalNotifications = getLong(jsonDataRoot, "totalNotifications");
      unreadedNotifications = getLong(jsonDataRoot, "unreadedNotifications");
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

    // Clean all Data Members
    displayMsg = "Success";
    errorCode = 0;
    // Set to null rather than an empty list, so dump and any other reader must allow for it before
    // calling buildJSON.
    notifications = null;
    totalNotifications = 0;
    unreadedNotifications = 0;

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  // dump 
  public void dump()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Trace all data members
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationsResp|START]]");
    // The dump leaves out the notification items and logs only the scalar totals.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[displayMsg|" + displayMsg + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[errorCode|" + errorCode + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[totalNotifications|" + totalNotifications + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[unreadedNotifications|" + unreadedNotifications + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[NotificationsResp|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  // NotificationsResp Constructor
  public NotificationsResp()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Initialize the schema path
    schemaPath = "../mapper/schemas/notifications_resp_schema.json";

    // Clean all data members
    clean();

    BTLogMacros.LOG_MAPPER_FE();
  }

} // end-class-NotificationsResp
