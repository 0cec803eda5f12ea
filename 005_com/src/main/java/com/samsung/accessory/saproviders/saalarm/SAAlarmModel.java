/*
 * Shared constants for alarm messaging, with two nested interfaces for message payloads and JSON
 * conversion. The constants cover hyphenated message type names paired as requests and responses,
 * and dotted broadcast names. They also cover JSON field keys for an alarm record, numeric repeat
 * and state codes, and lookup tables for snooze and smart alarm options. The interfaces define how
 * a message exposes its arguments and how a model converts to and from JSON.
 */
package com.samsung.accessory.saproviders.saalarm;

import org.json.JSONException;

public class SAAlarmModel {
    public static final String ACTION_ALARM_CHANGED = "android.intent.action.ALARM_CHANGED";
    /**
     * Message type names mostly come in request/response pairs. The phone and gear add, update and
     * delete names differ only in prefix. Not every request has a response constant: gear add and
     * gear update have none.
     */
    public static final String ALARMS_LIST_REQ = "alarms-list-req";
    public static final String ALARMS_LIST_RESP = "alarms-list-resp";
    public static final String ALARM_ACTION_REQUEST = "alarm-action-req";
    public static final String ALARM_ACTION_RESPONSE = "alarm-action-rsp";
    /**
     * The state codes are inactive 0, active 1, snooze 2 and subdue 3. ALARM_SUBDUE_NEXT, at 10,
     * lies outside that 0 to 3 range.
     */
    public static final int ALARM_ACTIVE = 1;
    public static final String ALARM_ALERT_IND = "alarm-alert-ind";
    public static final int ALARM_AT_EVERYDAY = 1;
    public static final int ALARM_AT_ONCE = 0;
    public static final int ALARM_AT_WEEKDAY = 2;
    public static final int ALARM_AT_WEEKLY = 3;
    public static final int ALARM_COUNT_MAX = 100;
    /**
     * The dotted strings are clock package names, not the hyphenated message type names used in
     * the request and response constants.
     */
    public static final String ALARM_DATA = "com.samsung.sec.android.clockpackage.alarm.ALARM_DATA";
    public static final String ALARM_DATA_CHANGED = "alarm-datachange-ind";
    public static final String ALARM_DATA_REQUEST = "alarm-data-req";
    public static final String ALARM_DATA_RESPONSE = "alarm-data-rsp";
    public static final int ALARM_INACTIVE = 0;
    public static final String ALARM_ITEM_REQ = "alarm-item-req";
    public static final String ALARM_ITEM_RESP = "alarm-item-resp";
    public static final String ALARM_LIST_REQUEST = "alarm-list-req";
    public static final String ALARM_LIST_RESPONSE = "alarm-list-rsp";
    public static final String ALARM_NOTIONOFF_REQ = "alarm-notification-req";
    public static final String ALARM_NOTIONOFF_RSP = "alarm-notification-rsp";
    public static final String ALARM_SMART_IND = "alarm-smartalert-ind";
    /**
     * The table has six entries indexed 0 to 5, so a stored index has to be checked against length
     * 6 before lookup.
     */
    public static final int[] ALARM_SMARTALARM_DURATION_TABLE = {1, 3, 5, 10, 15, 30};
    public static final int ALARM_SNOOZE = 2;
    /**
     * The ALARM_SNOOZE_REPEAT_* values 0 to 4 line up with this table's five entries. For example,
     * REPEAT_5TIMES is 3 and ALARM_SNOOZE_COUNT_TABLE[3] is 5, while REPEAT_10TIMES is 4 and gives
     * 10.
     */
    public static final int[] ALARM_SNOOZE_COUNT_TABLE = {1, 2, 3, 5, 10};
    /**
     * This table has five entries, the same length as the count table, so indexes 0 to 4 are valid
     * for both.
     */
    public static final int[] ALARM_SNOOZE_DURATION_TABLE = {3, 5, 10, 15, 30};
    public static final int ALARM_SNOOZE_REPEAT_10TIMES = 4;
    public static final int ALARM_SNOOZE_REPEAT_2TIMES = 1;
    public static final int ALARM_SNOOZE_REPEAT_3TIMES = 2;
    public static final int ALARM_SNOOZE_REPEAT_5TIMES = 3;
    public static final int ALARM_SNOOZE_REPEAT_ONCE = 0;
    public static final int ALARM_SUBDUE = 3;
    public static final int ALARM_SUBDUE_NEXT = 10;
    public static final String BROADCAST_ALARM = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";
    public static final String GEAR_ADD_ALARM_REQ = "gear-add-alarm-req";
    public static final String GEAR_DELETE_ALARM_REQ = "gear-delete-alarm-req";
    public static final String GEAR_DELETE_ALARM_RESP = "gear-delete-alarm-resp";
    public static final String GEAR_UPDATE_ALARM_REQ = "gear-update-alarm-req";
    public static final String MSG_ID = "msgId";
    public static final String NOTIFY_ALARM_CHANGE = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE";
    public static final String NOTIFY_ALARM_DIRECTSAVED = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_DIRECTSAVED";
    public static final String PALM_FLIP_MOTION_EVENT = "palm-flip-motion-event";
    public static final String PHONE_ADD_ALARM_REQ = "phone-add-alarm-req";
    public static final String PHONE_ADD_ALARM_RESP = "phone-add-alarm-resp";
    public static final String PHONE_DELETE_ALARM_REQ = "phone-delete-alarm-req";
    public static final String PHONE_DELETE_ALARM_RESP = "phone-delete-alarm-resp";
    public static final String PHONE_UPDATE_ALARM_REQ = "phone-update-alarm-req";
    public static final String PHONE_UPDATE_ALARM_RESP = "phone-update-alarm-resp";
    /**
     * Field keys for one serialized alarm. Snooze keys share the snz prefix and subdue keys share
     * the sbd prefix.
     */
    public static final String TAG_ACTIVATION = "active";
    public static final String TAG_ALARMALERTTIME = "alerttime";
    public static final String TAG_ALARMNAME = "name";
    public static final String TAG_ALARMSOUNDTONE = "alarmtone";
    public static final String TAG_ALARMSOUNDTYPE = "alarmsound";
    public static final String TAG_ALARMSOUNDURI = "alarmuri";
    public static final String TAG_ALARMTIME = "alarmtime";
    public static final String TAG_ALARMVOLUME = "volume";
    public static final String TAG_CREATETIME = "createtime";
    public static final String TAG_DAILYBRIEFING = "dailybrief";
    public static final String TAG_ID = "_id";
    public static final String TAG_LATITUDE = "latitude";
    public static final String TAG_LOCATIONACTIVATE = "locationactive";
    public static final String TAG_LOCATIONMAP = "map";
    public static final String TAG_LOCATIONTEXT = "locationtext";
    public static final String TAG_LONGITUDE = "longitude";
    public static final String TAG_NOTIFICATIONTYPE = "notitype";
    public static final String TAG_OWNER = "owner";
    public static final String TAG_REPEATTYPE = "repeattype";
    public static final String TAG_SNOOZEACTIVATION = "snzactive";
    public static final String TAG_SNOOZEDONECOUNT = "snzcount";
    public static final String TAG_SNOOZEDURATION = "snzduration";
    public static final String TAG_SNOOZEREPEAT = "snzrepeat";
    public static final String TAG_SUBDUEACTIVATION = "sbdactive";
    public static final String TAG_SUBDUEDURATION = "sbdduration";
    public static final String TAG_SUBDUETONE = "sbdtone";
    public static final String TAG_SUBDUEURI = "sbduri";
    public static final String TAG_SYNCED = "synced";

    /**
     * The constants are keys for a message's title, description, type and properties.
     * getMessageArgs returns an untyped Object, so callers must cast it to whatever each
     * implementation builds.
     */
    public interface AppcessoryMessage {
        public static final String MSG_DESC = "description";
        public static final String MSG_PROP = "properties";
        public static final String MSG_TITLE = "title";
        public static final String MSG_TYPE = "type";

        Object getMessageArgs();
    }

    /**
     * Both methods use Object rather than a specific JSON type, so each implementation decides
     * which JSON form it reads and returns. Either direction may throw JSONException.
     */
    public interface JsonSerializable {
        void fromJSON(Object obj) throws JSONException;

        Object toJSON() throws JSONException;
    }
}
