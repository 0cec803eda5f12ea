/*
 * Shared constants for the host manager's client interfaces, all public static final fields with
 * no behaviour. They fall into groups: interface name strings; integer codes for connection
 * states, connect results, backup locations and Bluetooth service types; string keys for device
 * attributes and connection manager message types; and broadcast action strings. The values are
 * compile-time constants, so code compiled against this class embeds them, and changing a value
 * means rebuilding every user of it.
 */
package com.samsung.android.hostmanager.aidl;

public class Constant {
    /**
     * The two interface name strings differ only in the first letters of their last segment,
     * ICHostManager versus IUHostManager.
     */
    public static final String INTERFACE_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String INTERFACE_IUHOSTMANAGER = "com.samsung.android.hostmanager.service.IUHostManager";

    /**
     * The value 100 does not collide with any other int constant in this class.
     */
    public static final int	CONNECT_STATE_CHANGED_MESSAGE = 100;
    /**
     * Backup location codes start at 1, so 0 matches neither of them.
     */
    public static final int SYSTEM_BACKUP_CLOUD = 1;
    public static final int SYSTEM_BACKUP_LOCAL = 2;
    /**
     * Link states run from 0 to 4 with no gaps, and STATE_NONE (4) is the highest, so a range
     * check of 0..4 covers every state.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTING = 2;
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_NONE = 4;

    /**
     * Each key string equals its constant's name, except BACKUP_TYPE, whose key is
     * BACKUP_LOCAL_OR_CLOUD.
     */
    public static final String LAST_BACKUP_TIME = "LAST_BACKUP_TIME";
    public static final String LAST_RESTORE_TIME = "LAST_RESTORE_TIME";
    public static final String BACKUP_TYPE = "BACKUP_LOCAL_OR_CLOUD";

    /**
     * Message type strings are lower-case snake case, unlike the mixed-case device keys below.
     */
    public static final String	CONNECTION_MANAGER_MESSAGE_TYPE_LINK_STATE_CHANGED = "connection_manager_message_type_link_state_changed";
    public static final String	CONNECTION_MANAGER_MESSAGE_TYPE_ONERROR = "connection_manager_message_type_onerror";

    /**
     * Zero and positive results mean the connection exists, either new or already there; every
     * failure is negative. For example, a caller testing result < 0 catches CONNECT_RESULT_FAIL
     * (-1) and CONNECT_RESULT_FAIL_BY_SAP (-5) alike.
     */
    public static final int CONNECT_RESULT_SUCCESS = 0;
    public static final int CONNECT_RESULT_ALREADY_CONNECT = 1;
    public static final int CONNECT_RESULT_FAIL = -1;
    public static final int CONNECT_RESULT_FAIL_BY_DEVICEID = -2;
    public static final int CONNECT_RESULT_FAIL_BY_HOSTMANAGER = -3;
    public static final int CONNECT_RESULT_FAIL_BY_CM = -4;
    public static final int CONNECT_RESULT_FAIL_BY_SAP = -5;

    public static final String DEVICE_HOSTMANAGER_VERSION = "Device_HostManager_Version";
    public static final String DEVICE_ID = "Device_ID";
    public static final String DEVICE_NAME = "Device_NAME";
    public static final String DEVICE_PLATFORM = "Device_Platform";
    public static final String DEVICE_PLATFORM_VERSION = "Device_Platform_Version";
    /**
     * These two keys are lowerCamel strings without the Device_ prefix that the other device keys
     * use.
     */
    public static final String DEVICE_FEATURE_MODEL_NUMBER = "modelNumber";
    public static final String DEVICE_FEATURE_SW_VERSION = "swVersion";

    /**Connectivity*/
    public static final String CONNECTIVITY_BT = "Connectivity_BT";
    public static final String CONNECTIVITY_BT_VERSION = "Connectivity_BT_Version";
    public static final String CONNECTIVITY_BLE = "Connectivity_BLE";
    public static final String CONNECTIVITY_BLE_VERSION = "Connectivity_BLE_Version";
    public static final String CONNECTIVITY_PAN = "Connectivity_PAN";
    public static final String CONNECTIVITY_WIFI = "Connectivity_WIFI";
    public static final String CONNECTIVITY_WIFIDIRECT = "Connectivity_WIFI_DIRECT";
    /**Device Feature*/
    public static final String DEVICE_FEATURE_MULTI_CASTING = "Device_Feature_Multi_Casting";
    public static final String DEVICE_FEATURE_FILE_TRANSFER = "Device_Feature_File_Transfer";
    public static final String DEVICE_FEATURE_NOTI_SYNC = "Device_Feature_Noti_Sync";
    public static final String DEVICE_FEATURE_DATA_COMPRESSION = "Device_Feature_Data_Compression";
    public static final String DEVICE_FEATURE_RETRANSMISSION = "Device_Deature_Retransmission";
    public static final String DEVICE_FEATURE_ENCRYPTION = "Device_Feature_Encryption";
    public static final String DEVICE_FEATURE_AUTHENTICATION = "Device_Feature_Authentication";
    public static final String DEVICE_FEATURE_APP_BACKUP = "Device_Feature_App_Backup";
    public static final String DEVICE_FEATURE_APP_DATA_BACKUP = "Device_Feature_App_Data_Backup";
    public static final String DEVICE_FEATURE_DOUBLE_PRESSING_POWERKEY = "Device_Feature_double_Pressing_Powerkey";

    /**BLE Notification*/
    public static final String DEVICE_BLE_NOTIFICATION_SIZE = "DeviceBLENotificationSize";
    /**
     * Notification keys come in four sets (device or app, BLE or BT), each with a size key and an
     * attribute priority key.
     */
    public static final String DEVICE_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBLENotificationAttributePriority";
    public static final String APP_BLE_NOTIFICATION_SIZE = "AppBLENotificationSize";
    public static final String APP_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "AppBLENotificationAttributePriority";
    /**BT Notification*/
    public static final String DEVICE_BT_NOTIFICATION_SIZE = "DeviceBTNotificationSize";
    public static final String DEVICE_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBTNotificationAttributePriority";
    public static final String APP_BT_NOTIFICATION_SIZE = "AppBTNotificationSize";
    public static final String APP_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "AppBTNotificationAttributePriority";
    /**Security*/
    public static final String SECURITY_LEVEL = "Security_Level";
    public static final String SECURITY_MODULE = "Security_Module";
    public static final String PC_CERTIFICATION = "PC_Certification";
    public static final String SECURITY_PEER_TO_PEER = "Security_Peer_To_Peer";

    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";

    /**
     * Codes 0 to 3 stand for single service types, and BLUETOOTH_SERVICE_TYPE_ALL is simply the
     * next value, 4, not a bit mask; 0 cannot serve as a flag bit.
     */
    public static final int BLUETOOTH_SERVICE_TYPE_HFP 	= 0;
    public static final int BLUETOOTH_SERVICE_TYPE_PAN = 1;
    public static final int BLUETOOTH_SERVICE_TYPE_SPP	= 2;
    public static final int BLUETOOTH_SERVICE_TYPE_GATT	= 3;
    public static final int BLUETOOTH_SERVICE_TYPE_ALL	= 4;

    /**
     * Broadcast Action: The backup of system base was completed.
     */
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE   = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    /**
     * Broadcast Action: The restore of system base was completed.
     */
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE  = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
}
