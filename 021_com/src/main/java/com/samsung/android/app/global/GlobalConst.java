/*
 * Gathers shared constants that other code reads statically: intent action strings, intent-extra
 * and preference keys, launch-mode and state codes, package and permission names, timeouts, a set
 * of device model strings, a date-time formatter and a small shortcut enum. Nothing here runs
 * logic or holds changing state; the values are fixed when the class initializes. Code on both
 * sides of an intent or preference must use the same constant, because the framework matches these
 * strings exactly and is case-sensitive.
 */
package com.samsung.android.app.global;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Every member is public static final, and the class has no instance fields, so callers read the
 * constants through the class name and never need an instance.
 */
public class GlobalConst {
    /**
     * The action strings below use several different prefixes, so an intent filter or receiver
     * cannot match them by a shared prefix and has to list each action it handles.
     */
    public static final String ACTION_BACKGROUND_AUTO_SWITCH = "com.samsung.android.app.watchmanager.BACKGROUND_AUTO_SWITCH";
    public static final String ACTION_BACKUP_LOG = "com.samsung.android.plugin.BACKUP_LOG";
    public static final String ACTION_BIXBY_CONNECT_DEVICE = "com.samsung.android.app.watchmanager.bixby.action.CONNECT_DEVICE";
    public static final String ACTION_BIXBY_SHOW_HELP_MENU = "com.samsung.android.app.watchmanager.bixby.action.SHOW_HELP_MENU";
    public static final String ACTION_HM_DISCONNECT_DEVICE = "com.samsung.android.watchmanager.ACTION_HM_REQUEST_DISCONNECT";
    public static final String ACTION_HM_UPDATE_DOWNLOAD_STARTED = "com.samsung.android.watchmanager.ACTION_HM_UPDATE_DOWNLOAD_STARTED";
    public static final String ACTION_PLUGIN_SWIPE_SWITCHING = "com.samsung.android.app.watchmanager.PLUGIN_SWIPE_SWITCHING";
    public static final String ACTION_PLUGIN_UPDATE_FINISH_IN_TUHM = "com.samsung.android.app.watchmanager.PLUGIN_UPDATE_FINISH_IN_TUHM";
    public static final String ACTION_REMOVE_PLUGIN_FROM_WM_STUB = "android.samsung.watchmanagerstub.UNINSTALL_PACKAGE_FROM_TUHM";
    public static final String ACTION_RESUME_CONNECTION_AFTER_PROCESS_KILL = "com.samsung.android.app.watchmanager.ACTION_RESUME_CONNECTION_AFTER_PROCESS_KILL";
    public static final String ACTION_START_DEVICE_PLUGIN = "com.samsung.android.app.watchmanager.ACTION_START_DEVICE_PLUGIN";
    public static final String ACTION_START_REMOVE_DEVICES = "com.samsung.android.app.watchmanager.ACTION_START_REMOVE_DEVICES";
    public static final String ACTION_STEALTH_FINISH = "com.samsung.uhm.action.STEALTH_FINISH";
    public static final String ACTION_STEALTH_MODE = "com.samsung.uhm.action.STEALTH_MODE";
    public static final String ACTION_UHM_DB_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";
    public static final String ACTION_UPDATE_AVAILABLE = "com.samsung.uhm.action.UPDATE_AVAILABLE";
    public static final String ACTION_UPDATE_DB_REQUEST = "com.samsung.android.hostmanager.REQUEST_UPDATE_DB";
    public static final String ACTION_VIEW_DETAIL = "com.samsung.android.spv.ACTION_VIEW_DETAIL";
    /**
     * These two int codes share the ACTION_ prefix with the String actions above but cannot be
     * passed to Intent.setAction; they are plain numeric codes.
     */
    public static final int ACTION_ADD_DEVICE = 1;
    public static final int ACTION_REMOVE_DEVICE = 2;
    /**
     * This string is the same as the framework's BluetoothDevice.ACTION_BOND_STATE_CHANGED, and
     * EXTRA_BOND_STATE below is the same as BluetoothDevice.EXTRA_BOND_STATE. That lets framework
     * bond broadcasts be matched with these constants.
     */
    public static final String BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";
    /**
     * These app-level codes run from 0 to 2 (unpaired, disconnected, connected). They are not the
     * framework BluetoothDevice.BOND_* values (10, 11, 12), so a value read from EXTRA_BOND_STATE
     * has to be translated before it is compared with them.
     */
    public static final int BT_DISCONNECTED = 1;
    public static final int BT_UNPAIRED = 0;
    public static final int BT_CONNECTED = 2;
    /**
     * The set is built once when the class initializes, and its hash lookup makes contains()
     * constant-time. Matching is exact and case-sensitive, so "GT-I9300" is a member but
     * "gt-i9300" or "GT-I9300 " with a trailing space is not.
     */
    public static final Set<String> CONNECTION_AVAILABLE_SET_OF_1G_PHONE = new HashSet<>(Arrays.asList(new String[]{"GT-I9300", "GT-I9300T", "SCH-I939", "SHW-M440S", "SGH-I748", "GT-9308", "GT-I9308", "GT-I9305", "GT-I9305T", "GT-I9305N", "SC-03E", "SGH-N035", "SCH-I939D", "GT-I9300I", "SCH-I939I", "GT-I9301I", "GT-I9301Q", "SHV-E210S", "SHV-E210K", "SHV-E210L", "GT-I9303T", "SGH-T999", "SGH-T999V", "SGH-I747", "SCH-I535", "SGH-I747M", "SCH-R530", "SC-06D", "SGH-N064", "SCH-L710", "SCL21", "SCH-J021", "SCH-R530C", "SGH-T999L", "SCH-S960L", "SGH-T999N", "SCH-R530X", "SCH-I535PP", "SPH-L710", "SGH-I747Z"}));
    public static final String DEVICE_ID = "device_id";
    public static final String DIRECT_FINISH = "direct_finish";
    public static final String DO_NOT_SHOW_NETWORK_DIALOG = "DoNotShowNetworkDialog";
    public static final String EXTRA_BOND_STATE = "android.bluetooth.device.extra.BOND_STATE";
    public static final String EXTRA_BT_ADDR = "bt_addr";
    public static final String EXTRA_CALL_PLUGIN_ADDRESS = "call_plugin_address";
    /**
     * The key stored in the extras is "CALLER_PACKAGE", not a lowercase form of the constant's
     * name, so writers and readers must both use this constant.
     */
    public static final String EXTRA_CALLER_PACKAGER_NAME = "CALLER_PACKAGE";
    public static final String EXTRA_CLASSNAME = "classname";
    public static final String EXTRA_CONNECTED_WEARABLE_ID = "connected_wearable_id";
    public static final String EXTRA_CONNECTION_REQUEST_TYPE = "connectionRequestType";
    public static final String EXTRA_DATA_ADD_TO_BACK_STACK = "add_to_back_stack";
    public static final String EXTRA_DATA_FROM_SHORTCUT = "isFromShortcutMenu";
    public static final String EXTRA_DATA_FROM_TUHM = "extra_data_from_tuhm";
    public static final String EXTRA_DATA_POP_BACK_STACK = "pop_back_stack";
    public static final String EXTRA_DATA_UPDATE_PLUGIN_BTADDR_KEY = "update_plugin_btaddr";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_LAUNCH_MODE = "launch_mode";
    public static final String EXTRA_DEVICE_ADDRESS_FROM_STUB = "BT_ADD_FROM_STUB";
    public static final String EXTRA_DEVICE_CATEGORY = "device_category";
    public static final String EXTRA_DEVICE_MODEL_NAME = "device_model_name";
    public static final String EXTRA_DEVICE_OS_VERSION = "device_os_version";
    public static final String EXTRA_EASY_PAIRING_REQUEST = "easyPairingRequest";
    public static final String EXTRA_FROM_MY_FILES = "fromMyFiles";
    public static final String EXTRA_FROM_PAIRING_SCREEN = "from_pairing_screen";
    public static final String EXTRA_FROM_SMART_SWITCH = "fromSmartSwitchType";
    public static final String EXTRA_IS_AUTO_SWITCH = "is_auto_switch";
    public static final String EXTRA_IS_UPDATE_SUCCESS = "is_update_success";
    public static final String EXTRA_IS_FROM_EXTERNAL_APPLICATION = "isFromExternalApplication";
    public static final String EXTRA_IS_FROM_NFC = "isFromNFC";
    public static final String EXTRA_IS_FROM_PLUGIN = "isFromPlugin";
    public static final String EXTRA_IS_FROM_UPDATE_NOTIFICATION = "isFromUpdateNotification";
    public static final String EXTRA_LAUNCH_DEVICE_LIST = "isDeviceList";
    public static final String EXTRA_LAUNCH_GW_FRAGMENT = "launchGWFragment";
    public static final String EXTRA_LAUNCH_GW_PERMISSION = "isGWPermission";
    public static final String EXTRA_LAUNCH_HELP_GUIDE_POPUP = "isHelpGuidePopup";
    public static final String EXTRA_LAUNCH_MANAGE_DEVICE = "isManageDevice";
    public static final String EXTRA_LAUNCH_UPDATE_SETTING = "isUpdateSetting";
    public static final String EXTRA_LAUNCH_WATCHFACE_MANAGER = "isWatchfaceExperience";
    /**
     * The extra key is the generic string "DATA". Any other extra written under "DATA" in the same
     * intent would overwrite it.
     */
    public static final String EXTRA_MANUFACTURER_FROM_STUB = "DATA";
    public static final String EXTRA_MODEL_NAME = "MODEL_NAME";
    public static final String EXTRA_PACKAGENAME = "packageName";
    public static final String EXTRA_PREVIOUS_DEVICE_ADDRESS = "prev_deviceid";
    public static final String EXTRA_REMOVE_DEVICE_SELECTED_LIST = "remove_device_selected_list";
    public static final String EXTRA_REQUESTED_PACKAGE_NAME = "request_app_package_name";
    public static final String EXTRA_SMART_SWITCH_TARGET_DEVICE_MAP = "smart_switch_target_device_map";
    public static final String EXTRA_SWITCHING = "switching";
    public static final String EXTRA_TARGET_PLUGIN_PAGE = "target_plugin_page";
    public static final String EXTRA_UNPAIR_REQUEST_DEVICE_ADDRESS = "unpair_device_address";
    public static final String EXTRA_UPDATE_AVAILABLE = "updateAvailableForApps";
    public static final String FROM_STUB = "from_stub";
    public static final String GROUP_NAME_ARG = "group_name";
    public static final String HOST_BIXBY_SEARCHING_REQUEST = "bixby.searching.wearable.device";
    public static final String HOST_BIXBY_TIPS_REQUEST = "bixby.tips.wearable.device";
    public static final String IS_FROM_DEVICELIST = "is_from_devicelist";
    public static final String IS_UPDATE_NOTIFIED = "IsUpdateNotified";
    /**
     * The launch-mode codes are distinct ints between 1001 and 1011, so a switch on
     * EXTRA_LAUNCH_MODE can tell them apart. They reuse the numbers of the ShortcutMenu codes
     * below, so an int on its own does not show which group it belongs to.
     */
    public static final int LAUNCH_MODE_AFTER_REINSTALL = 1008;
    public static final int LAUNCH_MODE_AFTER_UPDATE = 1007;
    public static final int LAUNCH_MODE_AUTO_SWITCH = 1009;
    public static final int LAUNCH_MODE_BT_SETTING = 1002;
    public static final int LAUNCH_MODE_DEVICE_LIST = 1003;
    public static final int LAUNCH_MODE_DRAWER = 1006;
    public static final int LAUNCH_MODE_IDLE = 1001;
    public static final int LAUNCH_MODE_NFC = 1005;
    public static final int LAUNCH_MODE_QR_SCANNER = 1011;
    public static final int LAUNCH_MODE_QUICK_PANNEL = 1004;
    public static final String LE_DEVICE_ADDRESS = "le_device_address";
    public static final String MODEL_NAME_GEAR1 = "GALAXY Gear";
    public static final String PACKAGE_LIST = "PackageList";
    public static final String PACKAGE_NAME_GEAR1 = "com.samsung.android.gear1plugin";
    public static final String PACKAGE_NAME_OLD_UNIFIED_HOST_MANAGER = "com.samsung.android.hostmanager.app";
    public static final String PACKAGE_NAME_PLAYSTORE = "com.android.vending";
    public static final String PACKAGE_NAME_SAMSUNG_ACCESSORY = "com.samsung.accessory";
    public static final String PACKAGE_NAME_SAMSUNG_MEMBERS = "com.samsung.android.voc";
    public static final String PACKAGE_NAME_WM_STUB = "com.samsung.android.app.watchmanagerstub";
    public static final String PERMISSION_REMOVE_PLUGIN_FROM_WM_STUB = "com.samsung.android.app.watchmanagerstub.permission.UNINSTALL_PACKAGE_FROM_TUHM";
    public static final String PERM_ACCESS_UNIFIED_HOST_MANAGER = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    public static final String PERM_GALAXY_WEARABLE_PLUGIN = "com.samsung.android.app.watchmanager.permission.GALAXY_WEARABLE_PLUGIN";
    public static final String PREV_UPDATE_TIME = "prev_update_time";
    public static final String PRD_NOTICE_URL = "https://wearablemanager.vendor.example/privacy/gw_legal_notice.html";
    public static final String QASTORE_CONFIRM = "QAStoreConfirm";
    public static final String REINSTALL_PREFERENCE_APP_NAME = "reinstall_preference_app_name";
    public static final String RESUME_CONNECTION_AFTER_PROCESS_KILL = "resume_connection_after_process_kill";
    /**
     * Only a major version number is kept here; nothing in this class compares it against
     * anything.
     */
    public static final int RULES_XML_COMPATIBLE_MAJOR_VERSION = 2;
    public static final String SCHEME_GALAXYWEARABLE = "galaxywearable";
    public static final String SCHEME_GALAXYWEARABLE_FROM_QR = "galaxywearablefromqr";
    public static final String SCSP_GW_APP_ID = "<SCSP_GW_APP_ID>";
    public static final String SCSP_GW_APP_ID_SEPLITE = "<SCSP_GW_APP_ID_SEPLITE>";
    public static final String SHOW_SCANNING_LAYOUT = "show_scanning_layout";
    public static final String STG_NOTICE_URL = "https://stg-wearablemanager.vendor.example/privacy/gw_legal_notice.html";
    /**
     * The value 1 is also used by ACTION_ADD_DEVICE, BT_DISCONNECTED and
     * EXTRA_VALUE_SMART_SWITCH_AFTER_WATCH_BACKUP, so these codes are only meaningful when
     * compared within their own use.
     */
    public static final int SUPPORTS_PAIRING = 1;
    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance can serve every
     * caller. HH is the 24-hour clock (3 pm prints as 15), MM is the month and mm the minutes.
     * Formatting a LocalDate throws UnsupportedTemporalTypeException because the pattern needs
     * time fields, so pass something like a LocalDateTime.
     */
    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * 43,200,000 is 12 × 60 × 60 × 1000, which is twelve hours if read as milliseconds; on the
     * same unit the two testing values below are 10 seconds and 5 minutes. All three fit well
     * within int range.
     */
    public static final int TIME_OUT = 43200000;
    public static final int TIME_OUT_FOR_FREQUENT_TESTING = 10000;
    public static final int TIME_OUT_FOR_SOMETIMES_TESTING = 300000;
    public static final int UPDATE_SKIP_LIMIT_COUNT = 3;
    public static final String XML_AUTO_UPDATE = "auto_update";
    public static final String XML_MULTIPLE_UPDATE = "multiple_update";
    /**
     * The constant name is spelled PROMOTIOIN, but its stored value is "promotion_update";
     * references must use the name exactly as spelled.
     */
    public static final String XML_PROMOTIOIN_IMAGES_AUTO_UPDATE = "promotion_update";
    public static final int EXTRA_VALUE_SMART_SWITCH_AFTER_WATCH_BACKUP = 1;
    /**
     * Each shortcut carries a fixed int code (1001 or 1002) exposed through toValue(). The codes
     * are set in the constructor and never change afterwards.
     */
    @ExcludeJacocoCoverageGenerated
    public enum ShortcutMenu {
        AUTO_UPDATE(1001),
        ADD_NEW_DEVICE(1002);

        /**
         * The enum has no lookup from an int back to a constant, so code holding only the int has
         * to walk values() and compare toValue() to find the matching shortcut.
         */
        private final int index;

        ShortcutMenu(int i) {
            this.index = i;
        }

        /**
         * Returns the code given at construction rather than ordinal(), so reordering the
         * constants does not change the value callers receive.
         */
        public int toValue() {
            return this.index;
        }
    }
}
