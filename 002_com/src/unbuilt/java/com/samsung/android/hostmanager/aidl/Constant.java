/*
 * Gathers the shared constants of the host manager interface. The integer codes cover connection
 * states, connect results, backup locations and Bluetooth service types. The string keys cover
 * device capabilities, interface names, message types, broadcast actions and stored settings. The
 * class has no methods or state, and every member is a public static final value. Because these
 * are compile-time constants, Java copies their values into each class that uses them, so a
 * changed value reaches callers only after they are recompiled.
 */
package com.samsung.android.hostmanager.aidl;

public class Constant {
    /**
     * Five connection states numbered 0 through 4, with STATE_NONE as the value beyond the four
     * transition states.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTING = 2;
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_NONE = 4;

    /**
     * Interface names held as plain strings rather than class references.
     */
    public static final String INTERFACE_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String INTERFACE_IUHOSTMANAGER = "com.samsung.android.hostmanager.service.IUHostManager";

    /**
     * Connect results follow a sign rule: 0 is success, the positive 1 means already connected,
     * and every negative value is a failure, -1 in general and -2 to -5 tied to the part named in
     * each constant.
     */
    public static final int CONNECT_RESULT_ALREADY_CONNECT = 1;
    public static final int CONNECT_RESULT_SUCCESS = 0;
    public static final int CONNECT_RESULT_FAIL = -1;
    public static final int CONNECT_RESULT_FAIL_BY_DEVICEID = -2;
    public static final int CONNECT_RESULT_FAIL_BY_HOSTMANAGER = -3;
    public static final int CONNECT_RESULT_FAIL_BY_CM = -4;
    public static final int CONNECT_RESULT_FAIL_BY_SAP = -5;
    /**
     * Set to 100, which lies outside both the state codes 0 to 4 and the result codes -5 to 1.
     */
    public static final int CONNECT_STATE_CHANGED_MESSAGE = 100;

    /**
     * Renaming a Java constant leaves its key text unchanged, while changing the text yields a
     * different key.
     */
    public static final String CONNECTIVITY_BT = "Connectivity_BT";
    public static final String CONNECTIVITY_BT_VERSION = "Connectivity_BT_Version";
    public static final String CONNECTIVITY_BLE = "Connectivity_BLE";
    public static final String CONNECTIVITY_BLE_VERSION = "Connectivity_BLE_Version";
    public static final String CONNECTIVITY_PAN = "Connectivity_PAN";
    public static final String CONNECTIVITY_WIFI = "Connectivity_WIFI";
    public static final String CONNECTIVITY_WIFIDIRECT = "Connectivity_WIFI_DIRECT";

    public static final String PC_CERTIFICATION = "PC_Certification";

    public static final String SECURITY_LEVEL = "Security_Level";
    public static final String SECURITY_MODULE = "Security_Module";
    public static final String SECURITY_PEER_TO_PEER = "Security_Peer_To_Peer";

    public static final String DEVICE_FEATURE_SW_VERSION = "swVersion";
    public static final String DEVICE_FEATURE_MODEL_NUMBER = "modelNumber";
    public static final String DEVICE_FEATURE_ENCRYPTION = "Device_Feature_Encryption";
    public static final String DEVICE_FEATURE_AUTHENTICATION = "Device_Feature_Authentication";
    public static final String DEVICE_FEATURE_DATA_COMPRESSION = "Device_Feature_Data_Compression";
    public static final String DEVICE_FEATURE_MULTI_CASTING = "Device_Feature_Multi_Casting";
    public static final String DEVICE_FEATURE_RETRANSMISSION = "Device_Deature_Retransmission";
    public static final String DEVICE_FEATURE_APP_DATA_BACKUP = "Device_Feature_App_Data_Backup";
    public static final String DEVICE_FEATURE_FILE_TRANSFER = "Device_Feature_File_Transfer";
    public static final String DEVICE_FEATURE_APP_BACKUP = "Device_Feature_App_Backup";
    public static final String DEVICE_FEATURE_NOTI_SYNC = "Device_Feature_Noti_Sync";
    public static final String DEVICE_FEATURE_DOUBLE_PRESSING_POWERKEY = "Device_Feature_double_Pressing_Powerkey";

    public static final String DEVICE_PLATFORM = "Device_Platform";
    public static final String DEVICE_PLATFORM_VERSION = "Device_Platform_Version";
    public static final String DEVICE_HOSTMANAGER_VERSION = "Device_HostManager_Version";
    public static final String DEVICE_ID = "Device_ID";
    public static final String DEVICE_NAME = "Device_NAME";

    public static final String CONNECTION_MANAGER_MESSAGE_TYPE_LINK_STATE_CHANGED = "connection_manager_message_type_link_state_changed";
    public static final String CONNECTION_MANAGER_MESSAGE_TYPE_ONERROR = "connection_manager_message_type_onerror";

    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";

    /**
     * Backup locations are 1 and 2, so 0 matches neither of them.
     */
    public static final int SYSTEM_BACKUP_CLOUD = 1;
    public static final int SYSTEM_BACKUP_LOCAL = 2;

    /**
     * Service types 0 to 3 each name one profile; ALL is 4, the next number, not a bit mask
     * combining them.
     */
    public static final int BLUETOOTH_SERVICE_TYPE_HFP = 0;
    public static final int BLUETOOTH_SERVICE_TYPE_PAN = 1;
    public static final int BLUETOOTH_SERVICE_TYPE_SPP = 2;
    public static final int BLUETOOTH_SERVICE_TYPE_GATT = 3;
    public static final int BLUETOOTH_SERVICE_TYPE_ALL = 4;

    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";

    public static final String LAST_BACKUP_TIME = "LAST_BACKUP_TIME";
    public static final String LAST_RESTORE_TIME = "LAST_RESTORE_TIME";

    /**
     * Notification keys come in four matching sets, device and app each split by BT and BLE, and
     * each set has a priority key and a size key.
     */
    public static final String DEVICE_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBTNotificationAttributePriority";
    public static final String DEVICE_BT_NOTIFICATION_SIZE = "DeviceBTNotificationSize";
    public static final String DEVICE_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBLENotificationAttributePriority";
    public static final String DEVICE_BLE_NOTIFICATION_SIZE = "DeviceBLENotificationSize";

    public static final String APP_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "AppBTNotificationAttributePriority";
    public static final String APP_BT_NOTIFICATION_SIZE = "AppBTNotificationSize";
    public static final String APP_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "AppBLENotificationAttributePriority";
    public static final String APP_BLE_NOTIFICATION_SIZE = "AppBLENotificationSize";

    /**
     * The key's text differs from its Java name, and only the text appears in the value.
     */
    public static final String BACKUP_TYPE = "BACKUP_LOCAL_OR_CLOUD";

}
