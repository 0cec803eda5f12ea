/*
 * Shared constants for the host manager, kept in an interface so every field is implicitly public,
 * static and final, including those declared without modifiers. They fall into groups: preference
 * file names and keys, package and activity names, intent action strings, integer codes for setup
 * types, notification states, backup-and-restore messages, connection requests and JSON messages,
 * plus two package lists and two feature flags copied from HMConfig. Nothing here holds state or
 * runs logic, and callers only compare or pass these values. Several integer groups reuse the same
 * numbers, so a code only has meaning together with the group it was taken from.
 */
package com.samsung.android.hostmanager;

public interface GlobalConst {
    public final static int TIME_OUT = 180;
    public final static int MAX_ARRAY_SIZE_LIMIT = 10000000;
    
    /**
     * Intent action strings must match the receiver's filter exactly; the first two have no
     * package-style prefix, while the next two sit in the android.intent.watchmanager namespace.
     */
    public static final String ACTION_DUALCLOCK_SETTING_INFO        = "watchdualclock.WATCH_DUALCLOCK_SETTINGINFO";
    public static final String ACTION_CITY_INFO_RESPONSE            = "watchdualclock.response.CITYINFO";
    public static final String ACTION_WEARABLE_RESET_NEEDED         = "android.intent.watchmanager.action.WEARABLE_RESET_NEEDED";
    public static final String ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT = "android.intent.watchmanager.action.RESET_GEAR_RECONNECT";

    /**
     * Preference names and keys are plain strings, so a misspelt key in a caller silently reads or
     * writes a new, separate entry instead of failing.
     */
    public final static String HM_SHARED_PREFERENCE = "hm_shared_preference";
    public final static String IS_FIRST_CONNECTION = "isFirstConnection";
    public final static String IS_UPDATING = "IsUpdateInProgress";
    public final static String PREV_UPDATE_TIME = "PreviouslyUpdatedAt";
    public final static String NEED_TO_UPDATE = "IsUpdateAvailable";
    public final static String CONNECTED_BT_ADDRESS = "connected_bt_address";

     /**
      * Package names of the accessory framework, the plugins and the manager apps; pkgNames and
      * providerPkgNames further down are built from these, so changing one here changes those
      * lists too.
      */
     public final static String PACKAGE_NAME_SAP_ACCESSORY = "com.samsung.accessory";
     public final static String PACKAGE_NAME_GEAR1 = "com.samsung.android.gear1plugin";
     public final static String PACKAGE_NAME_GEAR2 = "com.samsung.android.gear2plugin";
     public final static String PACKAGE_NAME_HOST_MANAGER = "com.samsung.android.hostmanager";
     public final static String PACKAGE_NAME_UNIFIED_HOST_MANAGER = "com.samsung.android.app.watchmanager";
    public final static String PACKAGE_NAME_UNIFIED_HOST_MANAGER_STUB = "com.samsung.android.app.watchmanagerstub";
    public final static String PACKAGE_NAME_OLD_UNIFIED_HOST_MANAGER = "com.samsung.android.hostmanager.app";

   
    /**
     * Fully qualified activity class names, which only resolve when paired with the package that
     * owns them.
     */
    public final static String ACTIVITY_NAME_GEAR2PLUGIN_MAIN = "com.samsung.android.gear2plugin.activity.HMMainFragmentActivity";
    public final static String ACTIVITY_NAME_GEAR2PLUGIN_SECOND = "com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity";
    public final static String ACTIVITY_NAME_UHM_CONNECT = "com.samsung.android.app.watchmanager.activity.HMConnectActivity";
     
    /**
     * Connection type codes: -1 means no connection and 1 and 2 name the two transports; 0 is not
     * defined.
     */
    public final static int CONNECT_TYPE_NONE = -1;
    public final static int CONNECT_TYPE_BT = 1;
    public final static int CONNECT_TYPE_SCS = 2;

    public final static String SHARED_PREF_BACKUP_TIME = "last_backup_time";

    // keys for preference
    public final static String PREF_KEY_FAVORITE_ORDER_TYPE = "favoritesOrderType";
    /**
     * Key under which one of the PREF_KEY_BNR_MODE values below is stored.
     */
    public final static String PREF_KEY_BNR_MODE = "backup_restore_mode";
    public final static String PREF_BACKUP_DONE = "backup_was_done"; // backup was done before or not
    public static final String RESTORE_TIME = "_restore_time";
    public static final String BACKUP_TIME = "_backup_time";

    /**
     * Backup-and-restore mode values: -1 for none, then 1 to 3 for the three targets; there is no
     * 0.
     */
    public final static int PREF_KEY_BNR_MODE_NONE = -1;
    public final static int PREF_KEY_BNR_MODE_SCLOUD = 1;
    public final static int PREF_KEY_BNR_MODE_GOOGLE = 2;
    public final static int PREF_KEY_BNR_MODE_LOCAL = 3;
    
    public final static String DUAL_CLOCK_CITY_PREF = "dual_clock_city_pref";

    /**
     * Setup codes are not in numeric order (9 and 8 come before 5 and 6), and COLOR_PALETTE,
     * WALLPAPERS and GALLERY form a separate 0 to 2 set whose GALLERY value 2 equals MYAPPS_SETUP,
     * so putting both sets in one switch would give a duplicate case label.
     */
    public final static int CLOCK_SETUP = 1;
    public final static int MYAPPS_SETUP = 2;
    public final static int SAMSUNGAPPS_SETUP = 3;
    public final static int SETTING_SETUP = 4;
    public final static int APPS_ORDER_SETUP = 9;
    public final static int CLOCK_SETUP_WITHOUT_IDLE_CLOCK_SYNC = 8;
    public final static int FAVORITE_SETUP = 5;
    public final static int FAVORITE_REORDER_SETUP = 6;
    public final static int COLOR_PALETTE = 0;
    public final static int GALLERY = 2;
    public final static int WALLPAPERS = 1;
    public final static int IMAGE_SETUP = 7;

    /**
     * A second, denser numbering of setup types from 1 to 5 that differs from the SETUP codes
     * above, for example favorite is 3 here but 5 there, so values from one set cannot be passed
     * where the other is expected.
     */
    public final static int DEVICE_SETUP_TYPE_CLOCKS = 1;
    public final static int DEVICE_SETUP_TYPE_MYAPPS = 2;
    public final static int DEVICE_SETUP_TYPE_FAVORITE = 3;
    public final static int DEVICE_SETUP_TYPE_FAVORITEREORDER = 4;
    public final static int DEVICE_SETUP_TYPE_SETTINGS = 5;

    public final static String TYPE = "type";
    public final static String DATA = "data";
    public final static String VALUE = "value";

    public final static String UPDATE_TYPE = "UpdateType";
    public final static String PACKAGE_LIST = "PackageList";
    
    /**
     * Disconnection is 0, unpaired 1 and connection 2, so the numeric order does not follow the
     * declaration order.
     */
    public static final int NOTI_UNPAIRED = 1;
    public static final int NOTI_DISCONNECTION = 0;
    public static final int NOTI_CONNECTION = 2;

    //BNR messaging name
    public static final int SYNC_IDLE_CLOCK = 6001;
    /**
     * 6001 to 6003 are also the values of MESSAGE_RESTORE_READY, MESSAGE_RESTORE_COMPLETE and
     * MESSAGE_CLOCKS_UNINSTALL_COMPLETE further down, so the same int carries two names and one
     * switch over both groups would not compile.
     */
    public static final int SYNC_FAVORITE_LIST = 6002;
    public static final int SYNC_SETTING_LIST = 6003;

    // BNR setting prefernece key
    public final static String TAG_SMARTRELAY = "smartrelay";
    public final static String TAG_WAKEUP = "wakeupbygesture";
    public final static String TAG_PDPRESSING = "powerkeydoublepressing";
    public final static String TAG_BG_DATA = "bgdata";
    public final static String TAG_BG_COLOR = "bgcolor";
    public final static String TAG_BG_MODE = "bgmode";
    public final static String TAG_SAFETY = "safety";
    public final static String TAG_LOGS = "logs";
    public final static String TAG_CONTACTS = "contacts";
    public final static String TAG_CLOCKCOLOR = "clockcolor";
    public final static String TAG_MUSICCONTROLLER = "musiccontroller";
    public final static String TAG_ALWAYSONCLOCK = "alwaysonclock";
    public final static String TAG_SETTING_ROOT = "root";
    public final static String RESULT_VALUE = "result";

    /**
     * These match what Boolean.toString produces, so Boolean.parseBoolean reads them back as true
     * and false.
     */
    public final static String TRUE = "true";
    public final static String FALSE = "false";

    public final static int PENDING_INSTALL_FROM_OTHER = 2;

    public final static String PENDING_H_PACKAGE_NAME = "h_packageName";
    public final static String PENDING_APP_INSTALL_DEVICE_ID = "deviceID";

    public final static int REQUEST_REINSTALL_APP = 1980;
    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";

    /**
     * Each of these provider packages, and FILE_TRANS_PROVIDER below, is listed in
     * providerPkgNames.
     */
    public final static String FOTA_PROVIDER = "com.sec.android.fotaprovider";
    public final static String WEATHER_PROVIDER = "com.sec.android.weatherprovider";
    public final static String SAPROVIDERS_PROVIDER = "com.samsung.accessory.saproviders";
    public final static String GOPROVIDERS_PROVIDER = "com.samsung.accessory.goproviders";
    public final static String NOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";
    public final static String NSYNC_PROVIDER = "com.samsung.nsyncprovider";
    public final static String TEXT_TEMPLATE_PROVIDER = "com.samsung.accessory.texttemplateprovider";

    public static final String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";

    public static final String UHM_UPDATE = "UHMUpdate";

    public static final String REPLY_CHOICE_VALUE = "reply_choice_value";

    /**
     * Five manager and plugin packages in fixed order: the unified manager, its stub, the old
     * unified manager, then the two plugins. The array is built once when the interface is
     * initialized and the same instance is shared by all readers.
     */
    public final static String[] pkgNames = {PACKAGE_NAME_UNIFIED_HOST_MANAGER, PACKAGE_NAME_UNIFIED_HOST_MANAGER_STUB, PACKAGE_NAME_OLD_UNIFIED_HOST_MANAGER,PACKAGE_NAME_GEAR1, PACKAGE_NAME_GEAR2};
    /**
     * Eleven provider-side packages. PACKAGE_NAME_CONNECTION_MANAGER is declared further down, but
     * as a constant string reached through the qualified name it is already usable here.
     */
    public final static String[] providerPkgNames = {PACKAGE_NAME_SAP_ACCESSORY, FILE_TRANS_PROVIDER, FOTA_PROVIDER,
                                                     WEATHER_PROVIDER, SAPROVIDERS_PROVIDER,
                                                     GOPROVIDERS_PROVIDER, NOTI_PROVIDER, NSYNC_PROVIDER,
                                                     TEXT_TEMPLATE_PROVIDER, PACKAGE_NAME_HOST_MANAGER, GlobalConst.PACKAGE_NAME_CONNECTION_MANAGER};

    public final static String MODEL_NAME_GEAR = "GALAXY Gear";
    public final static String MODEL_NAME_WINGTIP = "GALAXY Wingtip";


    public final static String ACTION_LANGUAGE_CHANGING = "android.intent.watchmanager.action.LANGUAGE_CHANGING";
    /**
     * The second action is the same string as the platform's Intent.ACTION_LOCALE_CHANGED.
     */
    public final static String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";

    public static final String INTENT_BACKUP_FILE_RECIEVED = "intent_backup_file_received";
    public static final String INTENT_RESTORE_FILE_RECIEVED = "intent_restore_file_received";


    /**
     * Absolute path inside this package's private data directory, ending in a slash so a file name
     * can be appended directly.
     */
    public static final String LOG_SAVE_PATH = "/data/data/com.samsung.android.hostmanager/files/";

    /**
     * SimpleDateFormat pattern with a 24-hour clock and millisecond precision; MM is month and mm
     * is minute, so changing their case changes the meaning.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final int MANAGER_CHANNEL_ID = 103;

    // BnR Restore completed messages
    public static final int MESSAGE_RESTORE_READY = 6001;
    public static final int MESSAGE_RESTORE_COMPLETE = 6002;
    public static final int MESSAGE_CLOCKS_UNINSTALL_COMPLETE = 6003;
    /**
     * 6007 is declared between 6003 and 6004; the restore-related codes as a whole span 6001 to
     * 6007 with no gap.
     */
    public static final int MESSAGE_WAPPS_UNINSTALL_COMPLETE = 6007;
    public static final int RESTORE_PROGRESS_UPDATE = 6004;
    public static final int RESTORE_NOW_COMPLETE = 6005;

    public static final int MESSAGE_SHOW_ALERT_FOR_UNKNOWN_SOURCE_INSTALL = 6006;
    /**
     * The request action uses the plugin package prefix and the result action the host manager
     * prefix.
     */
    public final static String UNKNOWN_SOURCE_REQUEST_ACTION = "com.samsung.android.gear2plugin.SHOW_UNKNOWN_SOURCE_ALERT";
    public final static String UNKNOWN_SOURCE_RESULT_ACTION = "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT";


    /**
     * Connection manager message codes are 3000 to 3002 and 3004; 3003 is not defined here.
     */
    public static final int CONNECTION_MANAGER_SCAN_DEVICE_FOUND_MESSAGE = 3000;
    public static final int CONNECTION_MANAGER_SCAN_FINISHED_MESSAGE = 3001;
    public static final int CONNECTION_MANAGER_BOND_STATE_CHANGED_MESSAGE = 3002;

    public static final int CONNECTION_MANAGER_CREATE_SERVICE_SUCCESS = 3004;

    public final static String DEVICEINFO_CONNECTED = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";

    /**
     * Both keys are the same text as their own constant names.
     */
    public static final String DEFAULT_CLOCK_PKGNAME = "DEFAULT_CLOCK_PKGNAME";
    public static final String DEFAULT_PD_CLASSNAME = "DEFAULT_PD_CLASSNAME";

    public final static String CROPPED_IMAGE_FILE_NAME = "cropped_image.jpg";

    /**
     * Connection manager request codes: -1 means none, and 3 is not used.
     */
    public static final int REQUEST_CM_NONE = -1;
    public static final int REQUEST_CM_CONNECT = 1;
    public static final int REQUEST_CM_DISCONNECT = 2;
    public static final int REQUEST_CM_CONNECT_BY_DEVICE_PICKER = 4;
    public static final int REQUEST_CM_CANCEL = 5;
    public static final int REQUEST_CM_DISCONNECT_FOR_SWITCHING = 6;

    /**
     * Ids named FROM_WEARABLE run from 4000 to 4014 without gaps; as interface fields they are
     * public even though no modifier is written.
     */
    final static int JSON_MESSAGE_CHANGE_IDLE_CLOCK_FROM_WEARABLE = 4000;
    final static int JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE = 4001;
    final static int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    final static int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
    final static int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
    final static int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    final static int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
    final static int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    final static int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    final static int JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE = 4009;
    final static int JSON_MESSAGE_CLOCK_SETTING_RESPONSE_FROM_WEARABLE = 4010;
    final static int JSON_MESSAGE_WALLPAPER_CHANGE_RESPONSE_FROM_WEARABLE = 4011;
    final static int JSON_MESSAGE_CHANGE_HOMELAYOUT_ORDERTYPE_FROM_WEARABLE = 4012;
    final static int JSON_MESSAGE_CHANGE_HOMELAYOUT_FAVORITE_ORDER_FROM_WEARABLE = 4013;
    final static int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;

    /**
     * Ids from the app side run from 5001 to 5017 without gaps; 5009 is the only one whose name
     * lacks the FROM_APPSIDE suffix.
     */
    final static int JSON_MESSAGE_SET_IDLE_CLOCK_FROM_APPSIDE = 5001;
    final static int JSON_MESSAGE_SET_FAVORITE_LIST_FROM_APPSIDE = 5002;
    final static int JSON_MESSAGE_SET_FAVORITE_REORDER_FROM_APPSIDE = 5003;
    final static int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
    final static int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
    final static int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
    final static int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
    final static int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
    final static int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
    final static int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
    final static int JSON_MESSAGE_REQUEST_CLOCK_PREVIEW_CAPTURE_FROM_APPSIDE = 5011;
    final static int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
    final static int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
    final static int JSON_MESSAGE_REQUEST_CLOCK_SETTING_FINISHED_FROM_APPSIDE = 5014;
    final static int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
    final static int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
    final static int JSON_MESSAGE_REQUEST_SETTING_REJECT_MESSAGE_FROM_APPSIDE = 5017;

    public static final String PACKAGE_NAME_CONNECTION_MANAGER = "com.sec.android.service.connectionmanager";

    public final static String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY = "WHEN_SCREEN_ON";

    /**
     * Both flags copy compile-time true constants from HMConfig, so each is itself a constant and
     * any branch on it is fixed when the using code is compiled; a change in HMConfig only takes
     * effect after recompiling those users.
     */
    boolean FEATURE_USE_CONNECTION_MANAGER = HMConfig.HM_GEAR1TIZNEN_COMMON;
    boolean FEATURE_ENABLE_CLOCK_PREVIEW_SCREEN_CAPTURE = HMConfig.HM_GEAR2_MR_COMMON;
}
