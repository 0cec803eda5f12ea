/*
 * Holds app-wide constants in a class with no methods: package names of companion provider apps,
 * integer message and result codes, JSON message type codes, intent action strings, preference
 * keys, tag strings and menu position values. Other classes read these fields directly.
 * HostManagerApplication, for instance, tests FEATURE_USE_CONNECTION_MANAGER before starting a
 * second service. Most fields are static final compile-time constants, but a few are plain static
 * fields that any code may reassign at run time.
 */
package com.samsung.android.gear2plugin;

/**
 * This class contains the constant values.
 */
public class GlobalConst {
    /**
     * Also entry 0 of providerPkgNames and the prefix of NOTIFICATION_SERVICE_NAME, so changing
     * this value changes both of them.
     */
    public static final String SAP_ACCESSORY = "com.samsung.accessory";
    public static final String WATCH_SNS_PROVIDER = "com.samsung.android.watchsns.provider";

    /**
     * This is a compile-time true constant, so the check in HostManagerApplication.startServices
     * always passes and the connection manager service is always started; setting it to false
     * drops that start.
     */
    public static final boolean FEATURE_USE_CONNECTION_MANAGER = true;
    /**
     * The three connection manager message codes are consecutive, 3000 to 3002, and each must keep
     * its own value.
     */
    public static final int CONNECTION_MANAGER_SCAN_DEVICE_FOUND_MESSAGE = 3000;
    public static final int CONNECTION_MANAGER_SCAN_FINISHED_MESSAGE = 3001;
    public static final int CONNECTION_MANAGER_BOND_STATE_CHANGED_MESSAGE = 3002;

    /**
     * Samsung Accessory Provider
     */
    public static final String VOICE_PROVIDER = "com.samsung.svoiceprovider";
    public static final String WEATHER_PROVIDER = "com.sec.android.weatherprovider";
    public static final String FOTA_PROVIDER = "com.sec.android.fotaprovider";
    public static final String NOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";
    public static final String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";
    public static final String CALENDAR_PROVIDER = "com.samsung.accessory.sacalendarprovider";
    public static final String ALARM_PROVIDER = "com.samsung.accessory.saalarmprovider";
    public static final String MUSIC_PROVIDER = "com.samsung.accessory.samusicprovider";
    public static final String LOG_PROVIDER = "com.samsung.accessory.salogprovider";
    public static final String VOICE_REC_PROVIDER = "com.samsung.accessory.savmprovider";
    public static final String CALL_HANDLE_PROVIDER = "com.samsung.appcessory.callhandlerprovider";
    public static final String CAMERA_PROVIDER = "com.samsung.accessory.sacameratransferservice";
    public static final String CONTEXT_PROVIDER = "com.samsung.accessory.sacontextprovider";
    public static final String CONTACT_PROVIDER = "com.samsung.accessory.safavsprovider";
    public static final String FIND_MY_PHONE = "com.samsung.accessory.FindMyPhoneProviderService";
    public static final String CLOCK_SET_PROVIDER = "com.samsung.accessory.clocksettingsprovider";

    /**
     * Holds 18 package name strings, and the trailing comments give each one's index, 0 to 17, so
     * code that reads an entry by position depends on this order; inserting or moving an entry
     * shifts every index after it. The array is public, static and not final, so any code can
     * replace the whole array or a single element at run time.
     */
    public static String[] providerPkgNames = {
            SAP_ACCESSORY, // 0
            FIND_MY_PHONE, // 1
            ALARM_PROVIDER, // 2
            CALENDAR_PROVIDER, // 3
            CAMERA_PROVIDER, // 4
            CLOCK_SET_PROVIDER, // 5
            CONTACT_PROVIDER, // 6
            CONTEXT_PROVIDER, // 7
            FILE_TRANS_PROVIDER, // 8
            FOTA_PROVIDER, // 9
            LOG_PROVIDER, // 10
            MUSIC_PROVIDER, // 11
            NOTI_PROVIDER, // 12
            VOICE_PROVIDER, // 13
            WEATHER_PROVIDER, // 14
            CALL_HANDLE_PROVIDER, // 15
            VOICE_REC_PROVIDER, // 16
            WATCH_SNS_PROVIDER //17
    };

    /**
     * REQUEST_REINSTALL_APP and the five MSG_ fields further down are static but not final, so
     * they are not compile-time constants: they cannot be used as switch case labels, and any code
     * can change their values. The final message codes that follow run from 1981 to 1986 without
     * gaps.
     */
    public static int REQUEST_REINSTALL_APP = 1980;
    public static final int MESSAGE_BAPP_INSTALL_RESULT = 1981;
    public static final int MESSAGE_BAPP_INSTALLING_STATE = 1982;
    public static final int MESSAGE_BAPP_CONNECTED_STATE = 1983;
    public static final int MESSAGE_FILE_TRANSFER_ID = 1984;
    public static final int MESSAGE_FILE_TRANSFER_COMPLETE = 1985;
    public static final int MESSAGE_CREATE_INSTALL_STATE_OBJECT = 1986;
    public static final int MESSAGE_APP_CLEAN_SECOND_DEPTH = 7100;
    public static final int MESSAGE_APP_SCROLL_TOP = 7102;

    public static int MSG_CLOCK_UNINSTALL_SUCCEEDED = 1990;
    public static int MSG_CLOCK_UNINSTALL_FAILED = 1991;
    public static int MSG_WAPP_UNINSTALL_SUCCEEDED = 1992;
    public static int MSG_WAPP_UNINSTALL_FAILED = 1993;
    public static int MSG_JUST_PROVIDER_UNINSTALLED = 1994;

    public static final int TIME_OUT_BADGE = 10800;

    public static final int UNINSTALL_APPS_TIMEOUT_DURATION = 45000;

    /**
     * Uninstall result codes 1 to 3, one per outcome; each must stay distinct from the others.
     */
    public static final int UNINSTALL_SUCCEEDED = 1;
    public static final int UNINSTALL_FAILED = 2;
    public static final int UNINSTALL_FAIL_SAP_DICONNECTED = 3;

    /**
     * SCS service variables
     */
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN = 111;
    public static final int SCS_REQUEST_ID_GET_WMS_ACCESSTOKEN = 112;

    /**
     * The HM and WMS settings form two parallel groups, each with a client id, a client key and a
     * preference file name; they line up with the HM and WMS request ids above, so edit them as
     * matching pairs.
     */
    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_HM_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_HM_CLIENT_KEY";
    public static final String SCS_PREF_NAME_HM = "scs_pref_HM";
    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_WMS_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_WMS_CLIENT_KEY";
    public static final String SCS_PREF_NAME_WMS = "scs_pref_WMS";

    public static final String ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT =
            "android.intent.watchmanager.action.RESET_GEAR_RECONNECT";
    public static final String ACTION_WEARABLE_RESET_NEEDED =
            "android.intent.watchmanager.action.WEARABLE_RESET_NEEDED";
    
    public static final String DEFAULT_MESSAGE_PACKAGE_NAME = "com.android.mms";
    public static final String DEFAULT_MESSAGE_ITEM_NAME = "messages";
    
    /**
     * Built by appending a class path to SAP_ACCESSORY, so it follows any change to that constant.
     * ACCESSIBILITY_SERVICE_NAME below spells out the same package prefix as a literal, so it
     * would not follow such a change.
     */
    public static final String NOTIFICATION_SERVICE_NAME =
            SAP_ACCESSORY
                    + ".goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener";
    public static final String ACCESSIBILITY_SERVICE_NAME =
            "com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceAccessibilityService";
    public static final int MANAGER_CHANNEL_ID = 101;
    public static final String MODEL_NAME_GEAR2 = "Gear 2";

    /**
     * CONNECT_TYPE_NONE is -1, so it cannot collide with the positive type codes 1 and 2.
     */
    public static final int CONNECT_TYPE_NONE = -1;
    public static final int CONNECT_TYPE_BT = 1;
    public static final int CONNECT_TYPE_SCS = 2;

    // Constants for main menu
    public static final int MYAPPS_SETUP = 2;
    public static final int SAMSUNGAPPS_SETUP = 3;
    public static final int SETTING_SETUP = 4;
    public static final int WALLPAPERS = 1;
    public static final int CLOCK_SETUP = 1;
    public static final int COLOR_PALETTE = 0;
    public static final int GALLERY = 2;
    public static final int IMAGE_SETUP = 7;
    public static final int FAVORITE_SETUP = 5;
    public static final int FAVORITE_REORDER_SETUP = 6;
    public static final int CLOCK_SETUP_WITHOUT_IDLE_CLOCK_SYNC = 8;

    public static final int MAX_ARRAY_SIZE_LIMIT = 10000000;

    public static final String NOTI_DESC_MODEL_NAME = "Gear";

    /**
     * JSON data
     */
    public static final int JSON_MESSAGE_WALLPAPER_CHANGE_RESPONSE_FROM_WEARABLE = 4011;
    public static final int JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE = 4001;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    public static final int JSON_MESSAGE_CHANGE_IDLE_CLOCK_FROM_WEARABLE = 4000;
    public static final int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    public static final int JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE = 4009;
    public static final int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
    public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
    public static final int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
    public static final int JSON_MESSAGE_CHANGE_HOMELAYOUT_ORDERTYPE_FROM_WEARABLE = 4012;
    public static final int JSON_MESSAGE_CHANGE_HOMELAYOUT_FAVORITE_ORDER_FROM_WEARABLE = 4013;
    public static final int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;
    public static final int JSON_MESSAGE_CLOCK_SETTING_RESPONSE_FROM_WEARABLE = 4010;

    /**
     * The codes below cover 5001 to 5017, each used exactly once and listed out of numeric order,
     * so the next unused code is 5018; keep them apart from the 4000 range above.
     */
    public static final int JSON_MESSAGE_SET_IDLE_CLOCK_FROM_APPSIDE = 5001;
    public static final int JSON_MESSAGE_SET_FAVORITE_REORDER_FROM_APPSIDE = 5003;
    public static final int JSON_MESSAGE_SET_FAVORITE_LIST_FROM_APPSIDE = 5002;
    public static final int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
    public static final int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
    public static final int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
    public static final int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
    public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
    public static final int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
    public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
    public static final int JSON_MESSAGE_REQUEST_CLOCK_PREVIEW_CAPTURE_FROM_APPSIDE = 5011;
    public static final int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
    public static final int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
    public static final int JSON_MESSAGE_REQUEST_CLOCK_SETTING_FINISHED_FROM_APPSIDE = 5014;
    public static final int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
    public static final int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
    public static final int JSON_MESSAGE_REQUEST_SETTING_REJECT_MESSAGE_FROM_APPSIDE = 5017;

    public static final String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY = "WHEN_SCREEN_ON";

    public static final String TAG_SETTING_ROOT = "root";
    public static final String TAG_ALWAYSONCLOCK = "alwaysonclock";
    public static final String TAG_CONTACTS = "contacts";
    public static final String TAG_LOGS = "logs";
    public static final String TAG_MUSICCONTROLLER = "musiccontroller";
    public static final String TAG_SMARTRELAY = "smartrelay";
    public static final String TAG_WAKEUP = "wakeupbygesture";
    public static final String TAG_PDPRESSING = "powerkeydoublepressing";
    public static final String TAG_SAFETY = "safety";
    public static final String TAG_CLOCKCOLOR = "clockcolor";
    public static final String DUAL_CLOCK_CITY_PREF = "dual_clock_city_pref";
    public static final String CROPPED_IMAGE_FILE_NAME = "cropped_image.jpg";
    public static final String PREF_AUTO_UPDATE = "apps_auto_update";
    public static final String PREF_FMG = "pref_fmg";
    public static final String PREF_FMG_ROTATION = "pref_fmg_roatation";
    public static final String PREF_BACKUP_DONE = "backup_was_done";
    public static final String PREF_KEY_BNR_MODE = "backup_restore_mode";
    public static final String APK = "apk";
    public static final String INTENT_RESTORE_FILE_RECIEVED = "intent_restore_file_received";
    public static final String INTENT_BACKUP_FILE_RECIEVED = "intent_backup_file_received";

    /**
     * Backup and restore mode values. NONE is -1, so it stays apart from the three positive mode
     * codes 1 to 3.
     */
    public static final int PREF_KEY_BNR_MODE_NONE = -1;
    public static final int PREF_KEY_BNR_MODE_SCLOUD = 1;
    public static final int PREF_KEY_BNR_MODE_GOOGLE = 2;
    public static final int PREF_KEY_BNR_MODE_LOCAL = 3;
}
