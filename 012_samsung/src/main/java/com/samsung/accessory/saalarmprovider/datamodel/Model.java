/*
 * Holds the msgId strings that tag each protocol message, and two interfaces for message objects.
 * The JSON message classes write these constants under msgId in toJSON, so sender and receiver
 * must use the same strings.
 */
package com.samsung.accessory.saalarmprovider.datamodel;

import org.json.JSONException;

public class Model
{
  // Message Ids
  public static final String ALARM_DATA_CHANGED = "alarm-datachange-ind"; // alarm datachange
  public static final String ALARM_LIST_REQUEST = "alarm-list-req";
  public static final String ALARM_LIST_RESPONSE = "alarm-list-rsp";
  public static final String ALARM_DATA_REQUEST = "alarm-data-req";
  public static final String ALARM_DATA_RESPONSE="alarm-data-rsp";
  public static final String ALARM_ALERT_IND="alarm-alert-ind";
  public static final String ALARM_NOTIONOFF_REQ = "alarm-notification-req"; //alarm notification on/off
  public static final String ALARM_NOTIONOFF_RSP = "alarm-notification-rsp";
  public static final String PALM_FLIP_MOTION_EVENT = "palm-flip-motion-event";
  public static final String ALARM_ACTION_REQUEST = "alarm-action-req"; //alarm state
  public static final String ALARM_ACTION_RESPONSE = "alarm-action-rsp";
  public static final String ALARM_SMART_IND="alarm-smartalert-ind";

  /**
   * Message descriptor with fixed key names; implementers supply the arguments through
   * getMessageArgs.
   */
  public static abstract interface AppcessoryMessage
  {

    public static final String MSG_DESC = "description";
    public static final String MSG_PROP = "properties";

    public static final String MSG_TITLE = "title";
    public static final String MSG_TYPE = "type";

    public abstract Object getMessageArgs();
  }

  // Defines how message properties, response property and args need to be serialized
  public static abstract interface JsonSerializable
  {
    /**
     * The implementations shown cast this argument to String and parse it as a JSON object.
     */
    public abstract void fromJSON(Object paramObject)
      throws JSONException;

    public abstract Object toJSON()
      throws JSONException;
  }
}
