/*
 * Gathers the string, integer and boolean constants shared by the pedometer setting provider code
 * into one holder class with five nested groups, and has no methods or state. The strings are
 * mostly intent action names, message type names and extra keys. The integers are connector
 * numbers, message codes, unit and gender codes, mode numbers, version thresholds and channel ids.
 * Every field is static final and set from a literal, so each is a compile-time constant that
 * javac copies into the classes that read it. After a value changes, every class using it must be
 * recompiled, or it keeps the old value.
 */
package com.samsung.accessory.goproviders.sapedometersetting.datas;

public class SAPedometerSettingConstants {
    public static final String ACCESSORY_DEVICE_NAME_GEAR = "GALAXY Gear";
    /**
     * Several actions below come in pairs, such as ACTION_REQUEST_SYNC and
     * ACTION_REQUEST_SYNC_INTERNAL, where the second name ends in _INTERNAL and holds different
     * text. Sending under one name does not reach a filter registered for the other, because an
     * Android IntentFilter compares the whole action text exactly.
     */
    public static final String ACTION_COACHING_REPONSE_SHEALTH = "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE";
    public static final String ACTION_COACHING_REPONSE_SHEALTH_INTERNAL = "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL";
    public static final String ACTION_DATA_SEND = "com.samsung.android.shealth.ACTION_GEAR2_DATA_SEND";
    public static final String ACTION_GEAR2_SYNC = "com.samsung.android.shealth.ACTION_GEAR2_SYNC";
    public static final String ACTION_GEAR_SYNC_ERROR = "com.samsung.android.shealth.GEAR_SYNC_ERROR";
    public static final String ACTION_PROFILE_REQUEST = "com.samsung.android.shealth.sender.PROFILEREQUEST";
    public static final String ACTION_PROFILE_RESPONSE = "com.samsung.android.shealth.sender.PROFILERESPONSE";
    public static final String ACTION_PROFILE_SEND = "com.samsung.android.shealth.sender.PROFILESEND";
    public static final String ACTION_PROFILE_UPDATE = "com.samsung.android.shealth.ACTION_PROFILE_UPDATE";
    public static final String ACTION_REQUEST_SYNC = "com.samsung.android.shealth.ACTION_GEAR2_REQUEST_SYNC";
    public static final String ACTION_REQUEST_SYNC_INTERNAL = "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL";
    public static final String ACTION_SHEALTH_SERVICE_STATUS = "com.samsung.android.shealth.GEAR2.SERVICE_STATUS";
    public static final String ACTION_SHEALTH_SERVICE_STATUS_INTERNAL = "com.samsung.android.shealth.SERVICE_STATUS_INTERNAL";
    public static final String ACTION_SHEALTH_SERVICE_SYNC_DONE = "com.samsung.android.shealth.GEAR2.SYNC_DONE";
    public static final String ACTION_SHEALTH_START_SERVICE = "com.samsung.android.shealth.GEAR2.START_SERVICE";
    public static final String ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL = "com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL";
    /**
     * ACTIVATE_FIRSTBEAT_SERVER_LOG, GPS_DEMO and SHOW_DATA_SYNC_TOAST are constant booleans, so a
     * branch guarded by one is decided at compile time and javac may drop the dead branch from the
     * bytecode. Flipping one means rebuilding every class that tests it.
     */
    public static final boolean ACTIVATE_FIRSTBEAT_SERVER_LOG = true;
    public static final String ACTIVATE_TIMER_INTERNAL = "ACTIVATE_TIMER_INTERNAL";
    /**
     * Connector numbers run from 1 to 10 with no gaps: PEDOCOUNT 1, SLEEP 2, STRESS 3, WATER 4,
     * DOSAGE 5, NOTIFICATIONS 6, GPS 7, ALL 8, DASHBOARD 9, BAROMETER 10. They reuse numbers from
     * unrelated groups, for example SLEEP_CONNECTOR and CYCLING are both 2, so a bare int does not
     * say which group it belongs to.
     */
    public static final int ALL_CONNECTOR = 8;
    public static final String ANDROID_ACTION_REPLACED = "android.intent.action.PACKAGE_REPLACED";
    public static final String AVERAGE_SPEED = "AVERAGE_SPEED";
    public static final int BAROMETER_CONNECTOR = 10;
    public static final String BATTERY_LOW = "android.intent.action.ACTION_BATTERY_LOW";
    public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    /**
     * Unit codes restart at 0 for each measure: CM_VALUE, KG_VALUE and METERS_VALUE are 0,
     * FEET_VALUE, LBS_VALUE and MILE_VALUE are 1, and YARD_VALUE is 2. Because one number stands
     * for different units, a stored code only has meaning alongside the measure it belongs to.
     */
    public static final int CM_VALUE = 0;
    public static final String CODE_CMD_REMOTE_SETTING_SYNC = "pedometer-remote-setting-sync";
    public static final String CODE_CMD_START_GPS_FROM_PEDOMETER = "pedometer-start-gps-cmd";
    public static final String CODE_CMD_STOP_GPS_FROM_PEDOMETER = "pedometer-stop-gps-cmd";
    /**
     * WALKING, RUNNING, CYCLING and HIKING are 0 to 3 here and 18002 to 18005 in EXERCISE_TYPE, in
     * the same order. Each nested value is therefore 18002 plus the top-level one, for example
     * RUNNING is 1 here and 18003 there.
     */
    public static final int CYCLING = 2;
    public static final String DASHBOARD_ACTION_DATA_SEND = "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_DATA_SEND";
    public static final String DASHBOARD_ACTION_REQUEST_SYNC = "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC";
    /**
     * DASHBOARD_ACTION_REQUEST_SYNC_INT (62) and DASHBOARD_ACTION_USER_RESPONSE_INT (63) sit
     * beside the string actions of the same name but are not derived from them, so changing one
     * side leaves the other as it is.
     */
    public static final int DASHBOARD_ACTION_REQUEST_SYNC_INT = 62;
    public static final String DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL = "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL";
    public static final String DASHBOARD_ACTION_USER_RESPONSE = "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE";
    public static final int DASHBOARD_ACTION_USER_RESPONSE_INT = 63;
    public static final String DASHBOARD_ACTION_USER_RESPONSE_INTERNAL = "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL";
    public static final int DASHBOARD_CONNECTOR = 9;
    /**
     * Each DATA_TYPE string except DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL holds its own field
     * name as its text. Renaming a field in code does not change the text it carries, but editing
     * the literal does.
     */
    public static final String DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST = "DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST";
    public static final String DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA = "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA";
    public static final String DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE = "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_CANCEL_REQUEST = "DATA_TYPE_GEAR2_TO_HOST_GPS_CANCEL_REQUEST";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_CHECK_STATUS = "DATA_TYPE_GEAR2_TO_HOST_GPS_CHECK_STATUS";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_END = "DATA_TYPE_GEAR2_TO_HOST_GPS_END";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_EXERCISE_START = "DATA_TYPE_GEAR2_TO_HOST_GPS_EXERCISE_START";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_NO_EXERCISE = "DATA_TYPE_GEAR2_TO_HOST_GPS_NO_EXERCISE";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_PAUSE = "DATA_TYPE_GEAR2_TO_HOST_GPS_PAUSE";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_REQUEST = "DATA_TYPE_GEAR2_TO_HOST_GPS_REQUEST";
    public static final String DATA_TYPE_GEAR2_TO_HOST_GPS_RESUME = "DATA_TYPE_GEAR2_TO_HOST_GPS_RESUME";
    public static final String DATA_TYPE_GEAR2_TO_HOST_LCD_OFF = "DATA_TYPE_GEAR2_TO_HOST_LCD_OFF";
    public static final String DATA_TYPE_GEAR2_TO_HOST_LCD_ON = "DATA_TYPE_GEAR2_TO_HOST_LCD_ON";
    public static final String DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA = "DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA";
    public static final String DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_FALSE = "DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_FALSE";
    public static final String DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL = "DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL";
    public static final String DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_TRUE = "DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_TRUE";
    public static final String DATA_TYPE_HOST_TO_GEAR2_BATTERY_LOW_EXERCISE_END_REQUEST = "DATA_TYPE_HOST_TO_GEAR2_BATTERY_LOW_EXERCISE_END_REQUEST";
    public static final String DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_DATA = "DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_DATA";
    public static final String DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_REQUEST = "DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_REQUEST";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_DATA = "DATA_TYPE_HOST_TO_GEAR2_GPS_DATA";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA = "DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA = "DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA";
    /**
     * Unlike its DATA_TYPE neighbours, this value has a package-style prefix, so its text does not
     * equal its field name.
     */
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL = "com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_READY = "DATA_TYPE_HOST_TO_GEAR2_GPS_READY";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_RESULT = "DATA_TYPE_HOST_TO_GEAR2_GPS_RESULT";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_OFF = "DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_OFF";
    public static final String DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_ON = "DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_ON";
    public static final String DATA_TYPE_HOST_TO_GEAR2_IS_EXERCISING = "DATA_TYPE_HOST_TO_GEAR2_IS_EXERCISING";
    public static final String DATA_TYPE_HOST_TO_GEAR_GPS_RESUME_FAILURE = "DATA_TYPE_HOST_TO_GEAR_GPS_RESUME_FAILURE";
    public static final String DATA_TYPE_HOST_TO_GEAR_GPS_RESUME_SUCCESS = "DATA_TYPE_HOST_TO_GEAR_GPS_RESUME_SUCCESS";
    public static final String DEACTIVATE_TIMER_INTERNAL = "DEACTIVATE_TIMER_INTERNAL";
    public static final int DEFAULT_SAP_CHANNEL_ID = 4562;
    /**
     * RECEIVER_ACTION_SAP_999_CHANNEL_LOST_INTERNAL writes 999 into its text as a fixed literal.
     * Changing this channel id does not update that action string.
     */
    public static final int DEFAULT_SAP_PROVIDER_CHANNEL_ID = 999;
    public static final int DOSAGE_CONNECTOR = 5;
    /**
     * Like the DATA_TYPE strings, each EXTRA_ key holds its own field name as its text.
     */
    public static final String EXTRA_COACHING_ENERGY = "EXTRA_COACHING_ENERGY";
    public static final String EXTRA_COACHING_PROFILE = "EXTRA_COACHING_PROFILE";
    public static final String EXTRA_COACHING_RESULT = "EXTRA_COACHING_RESULT";
    public static final String EXTRA_COACHING_RUN = "EXTRA_COACHING_RUN";
    public static final String EXTRA_COACHING_USER = "EXTRA_COACHING_USER";
    public static final String EXTRA_COACHING_VAR = "EXTRA_COACHING_VAR";
    public static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";
    public static final String EXTRA_GPS = "EXTRA_GPS";
    public static final String EXTRA_HEART_MONITOR = "EXTRA_HEART_MONITOR";
    public static final String EXTRA_PEDOMETER_GOAL = "EXTRA_PEDOMETER_GOAL";
    public static final String EXTRA_PEDOMETER_GOAL_HISTORY = "EXTRA_PEDOMETER_GOAL_HISTORY";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_USER_PROFILE = "EXTRA_USER_PROFILE";
    public static final int FEET_VALUE = 1;
    /**
     * FEMALE_VALUE 1 and MALE_VALUE 0 reuse the same numbers as the unit codes, and nothing in the
     * int type tells them apart.
     */
    public static final int FEMALE_VALUE = 1;
    public static final String GEAR_PROFILE_SYNC = "Gear2_Profile_Sync";
    public static final String GEAR_SHEALTH_SYNC = "Gear2_SHealth_Sync";
    public static final String GEAR_TYPE_NOTIFICATIONS = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    public static final int GPS_CONNECTOR = 7;
    public static final boolean GPS_DEMO = false;
    public static final String GPS_MSG_NAME_INTERNAL = "GPS_MSG_NAME_INTERNAL";
    public static final int GPS_NOTI_INT = 55;
    public static final String GPS_PARAM = "GPS_PARAM";
    public static final int HIKING = 3;
    public static final String INTENT_EXTRA_NAME_ACCESSORY_DETACHED = "android.accessory.device.extra.Accessory";
    public static final String INTENT_EXTRA_NAME_SHOW_DATE = "show_date";
    public static final String INTENT_EXTRA_NAME_TEXT_COLOR = "text_color";
    public static final String INTENT_EXTRA_PARAM = "param";
    public static final String INTENT_EXTRA_PARAM_GPS_INTERNAL = "param_gps_INTERNAL";
    public static final String INTENT_EXTRA_PARAM_INTERNAL = "param_INTERNAL";
    public static final String INTENT_EXTRA_PARAM_WATER_INTERNAL = "param_water_INTERNAL";
    public static final String INTENT_EXTRA_RESULT = "result";
    public static final String INTENT_EXTRA_USERPROFILE = "USERPROFILE";
    public static final int KG_VALUE = 0;
    public static final int LBS_VALUE = 1;
    public static final String LOCATION_PROVIDERS_CHANGED_ACTION = "android.location.PROVIDERS_CHANGED";
    public static final int MALE_VALUE = 0;
    public static final String MAX_ALTITUDE = "MAX_ALTITUDE";
    public static final String MAX_HEARTRATE = "MAX_HEARTRATE";
    public static final String MAX_SPEED = "MAX_SPEED";
    public static final int METERS_VALUE = 0;
    public static final int MILE_VALUE = 1;
    public static final String MIN_ALTITUDE = "MIN_ALTITUDE";
    /**
     * The integer codes spread across this class from 50 to 63 are all distinct: SAP_CONNECT_INT
     * 50, SHEALTH_REPLACED_INT 51, RECEIVER_ACTION_REQ_SYNC_INT 52, WATER_NOTI_INT 53,
     * WATER_NOTI_REC_ACK_INT 54, GPS_NOTI_INT 55, these five 56 to 60, and the dashboard pair 62
     * and 63. No field here is assigned 61. A new code in this series has to keep the set distinct
     * so each one can still be told apart by value.
     */
    public static final int NEW_RECEIVER_ACTION_COACH_SYNC_INT = 58;
    public static final int NEW_RECEIVER_ACTION_PROFILE_SYNC_INT = 57;
    public static final int NEW_RECEIVER_ACTION_REQ_SYNC_INT = 56;
    public static final int NEW_RECEIVER_GPS_READY_INT = 60;
    public static final int NEW_RECEIVER_HEATHSERVICE_STATUS_INT = 59;
    public static final int NOTIFICATIONS_CONNECTOR = 6;
    public static final String PEDOMETER_GPS_RESPONSE_MESSAGE = "com.sec.android.pedometer.gps.reponse";
    public static final String PEDOMETER_GPS_START_MESSAGE_SYNC = "com.sec.android.pedometer.gps.start.cmd";
    public static final String PEDOMETER_GPS_STOP_MESSAGE_SYNC = "com.sec.android.pedometer.gps.stop.cmd";
    /**
     * The water sync command exists in two spellings, a dotted form and a short hyphenated form.
     * They are different strings and match separately.
     */
    public static final String PEDOMETER_WATER_BR_MESSAGE_SYNC = "com.sec.android.pedometer.water.sync.cmd";
    public static final String PEDOMETER_WATER_MESSAGE_SYNC = "pedometer-water-sync-cmd";
    public static final int PEDOCOUNT_CONNECTOR = 1;
    /**
     * Provider modes are -1 for INIT, 1 for FIND_PEER, 2 for SYNC_SEND and 3 for
     * SYNC_REPLACE_SEND. No mode is 0, so an int field left at Java's default of 0 matches none of
     * them.
     */
    public static final int PROVIDER_FIND_PEER_MODE = 1;
    public static final int PROVIDER_INIT_MODE = -1;
    public static final String PROVIDER_RESPONSE_MESSAGE_REPLACE = "shealth-replacesynceddata-cmd";
    public static final String PROVIDER_RESPONSE_MESSAGE_SYNC = "shealth-get-req";
    public static final int PROVIDER_SYNC_REPLACE_SEND_MODE = 3;
    public static final int PROVIDER_SYNC_SEND_MODE = 2;
    public static final String RECEIVER_ACTION_ACCESSORY_DETACHED = "android.accessory.device.action.DETACHED";
    public static final String RECEIVER_ACTION_ACK_REPLACE_SYNCED_DATA = "com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA";
    public static final String RECEIVER_ACTION_CLICK_DATA = "sec.intent.action.RECEIVER_ACTION_CLICK_DATA";
    public static final String RECEIVER_ACTION_CMD_REPLACE_SYNCED_DATA = "com.sec.android.app.pedometer.CMD_REPLACE_SYNCED_DATA";
    /**
     * RECEIVER_ACTION_CMD_SYNC_FROM_PEDOMETER and RECEIVER_ACTION_CMD_SYNC_FROM_PEDOMETER1 hold
     * different texts, so code that matches one does not match the other.
     */
    public static final String RECEIVER_ACTION_CMD_SYNC_FROM_PEDOMETER = "Gear2_Sync_Cmd";
    public static final String RECEIVER_ACTION_CMD_SYNC_FROM_PEDOMETER1 = "pedometer-sync-cmd";
    public static final String RECEIVER_ACTION_IS_SAP_CONNECTED = "com.sec.android.app.pedometer.IS_SAP_CONNECTED";
    public static final String RECEIVER_ACTION_REQUEST = "android.intent.action.PEDOMETER_SETTING_SYNC";
    public static final String RECEIVER_ACTION_REQUEST_DATA = "sec.intent.action.RECEIVER_ACTION_REQUEST_DATA";
    public static final String RECEIVER_ACTION_REQUEST_INTERNAL = "android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL";
    public static final String RECEIVER_ACTION_REQ_SYNC = "com.sec.android.app.pedometer.REQ_SYNC";
    public static final int RECEIVER_ACTION_REQ_SYNC_INT = 52;
    public static final String RECEIVER_ACTION_RESPONSE = "android.intent.action.PEDOMETER_SETTING_SYNC.response";
    public static final String RECEIVER_ACTION_RSP_SYNC = "com.sec.android.app.shealth.RSP_SYNC";
    public static final String RECEIVER_ACTION_RSP_SYNC_FAIL = "com.sec.android.app.shealth.RSP_SYNC_FAIL";
    public static final String RECEIVER_ACTION_RSP_SYNC_INTERNAL = "com.sec.android.app.shealth.RSP_SYNC_internal";
    public static final String RECEIVER_ACTION_SAP_999_CHANNEL_LOST_INTERNAL = "com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST";
    public static final String RECEIVER_ACTION_SAP_CHANNEL_CONNECTED = "com.samsung.wmanager.SAP_CHANNEL_CONNECTED";
    public static final String RECEIVER_ACTION_SAP_CONNECT_STATE = "com.sec.android.app.shealth.SAP_CONNECT_STATE";
    public static final String RECEIVER_ACTION_SHEALTH_WATER_ACK_RESPONSE = "shealth-water-sycn-response";
    public static final int RUNNING = 1;
    public static final String SAPROVIDERSERVICESTARTRECEIVER_START = "com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START";
    /**
     * SAP_DETACHED holds exactly the same text as RECEIVER_ACTION_ACCESSORY_DETACHED, so either
     * name matches the same action, and SAP_ATTACHED shares their prefix.
     */
    public static final String SAP_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final int SAP_CONNECT_INT = 50;
    public static final String SAP_DETACHED = "android.accessory.device.action.DETACHED";
    /**
     * SAP_STOP_WAIT and SHEALTH_2_0_VERSION are both 20000 but are written as separate literals,
     * so changing one leaves the other as it is.
     */
    public static final int SAP_STOP_WAIT = 20000;
    /**
     * The version thresholds rise in this order: 20000, 25000, 25060 (NON_SYNC), 25337 (BR_SYNC),
     * 25366 (SAP_REMOVE) and 3000000. SHEALTH_3_0_VERSION is on a larger scale than the 2.x
     * values, so it lies far above all of them rather than near 30000.
     */
    public static final int SHEALTH_2_0_VERSION = 20000;
    public static final int SHEALTH_2_5_VERSION = 25000;
    public static final int SHEALTH_3_0_VERSION = 3000000;
    public static final int SHEALTH_BR_SYNC_VERSION = 25337;
    /**
     * SHEALTH_LITE_VERSION_NAME_EMPTY and SHEALTH_VERSION_NAME_EMPTY are both -1, which is below
     * every version threshold here, so -1 fails any greater-or-equal comparison against them.
     */
    public static final int SHEALTH_LITE_VERSION_NAME_EMPTY = -1;
    public static final int SHEALTH_LITE_DEFAULT_NAME = 1;
    public static final int SHEALTH_NON_SYNC_VERSION = 25060;
    public static final String SHEALTH_REPLACED = "com.sec.android.SHEALTH_REPLACED";
    public static final int SHEALTH_REPLACED_INT = 51;
    public static final String SHEALTH_REPLACED_INTERNAL = "com.sec.android.SHEALTH_REPLACED_INTERNAL";
    public static final int SHEALTH_SAP_REMOVE_VERSION = 25366;
    public static final int SHEALTH_VERSION_NAME_EMPTY = -1;
    public static final boolean SHOW_DATA_SYNC_TOAST = false;
    public static final int SLEEP_CONNECTOR = 2;
    public static final int STRESS_CONNECTOR = 3;
    /**
     * TOTAL_EXERCISE continues the 0 to 3 activity numbering with 4, but EXERCISE_TYPE has no
     * matching entry, so the 18002-plus offset does not apply to it.
     */
    public static final int TOTAL_EXERCISE = 4;
    public static final String USER = "USER";
    public static final String USER_PROFILE = "USER_PROFILE";
    public static final int WALKING = 0;
    public static final int WATER_CONNECTOR = 4;
    public static final int WATER_NOTI_INT = 53;
    public static final int WATER_NOTI_REC_ACK_INT = 54;
    public static final String WATER_PARAM = "WATER_PARAM";
    public static final int YARD_VALUE = 2;

    /**
     * DEVICE_TYPE codes 1000 and 1001 lie outside every other integer range in this class, so they
     * do not overlap any connector, mode, message code or activity number.
     */
    public static final class DEVICE_TYPE {
        public static final int GEAR_1 = 1000;
        public static final int GEAR_2 = 1001;
    }

    public static final class EXERCISE_TYPE {
        public static final int CYCLING = 18004;
        public static final int HIKING = 18005;
        public static final int RUNNING = 18003;
        public static final int WALKING = 18002;
    }

    /**
     * Levels rise in steps of one from WELL_BELOW_AVERAGE at 1 to EXCELLENT at 7, so numeric order
     * follows level order and 0 is not a level. The fields are listed alphabetically, not by
     * value.
     */
    public static final class FITNESS_LEVEL {
        public static final int AVERAGE = 4;
        public static final int BELOW_AVERAGE = 2;
        public static final int EXCELLENT = 7;
        public static final int FAIR = 3;
        public static final int GOOD = 5;
        public static final int VERY_GOOD = 6;
        public static final int WELL_BELOW_AVERAGE = 1;
    }

    /**
     * These are declared alphabetically; by value the order is INACTIVE 1, NO_ORDERING 2, ORDERING
     * 3, ACTIVE 4, and 0 is not a status.
     */
    public static final class GEAR_MANAGER_STATUS {
        public static final int ACTIVE = 4;
        public static final int INACTIVE = 1;
        public static final int NO_ORDERING = 2;
        public static final int ORDERING = 3;
    }

    /**
     * PAUSE is 1 and NOT_PAUSE is 2, so neither state is 0 or a boolean, and an int left at its
     * default of 0 matches neither.
     */
    public static final class GEAR_PAUSE {
        public static final int NOT_PAUSE = 2;
        public static final int PAUSE = 1;
    }
}
