/*
 * Shared compile-time keys and codes for the host-manager interfaces. Most string constants are
 * key or action names, and the int constants are state, message, result, backup-location and
 * Bluetooth service-type codes. Keys are matched as exact strings, so the text of each value,
 * including its case, has to stay the same on every side that uses it.
 */
package com.samsung.android.hostmanager.aidl;

public class Constant {
    /**
     * Connectivity capability keys, one per transport, plus two keys for the BT and BLE versions.
     */
    public static final String  CONNECTIVITY_BT = "Connectivity_BT";
    public static final String  CONNECTIVITY_BLE = "Connectivity_BLE";
    public static final String  CONNECTIVITY_PAN = "Connectivity_PAN";
    public static final String  CONNECTIVITY_WIFI = "Connectivity_WIFI";
    public static final String  CONNECTIVITY_WIFIDIRECT = "Connectivity_WIFI_DIRECT";
    public static final String  CONNECTIVITY_BT_VERSION = "Connectivity_BT_Version";
    public static final String  CONNECTIVITY_BLE_VERSION = "Connectivity_BLE_Version";

    /**
     * Security-related keys: peer-to-peer, module and level.
     */
    public static final String  SECURITY_PEER_TO_PEER = "Security_Peer_To_Peer";
    public static final String  SECURITY_MODULE = "Security_Module";
    public static final String  SECURITY_LEVEL = "Security_Level";

    /**
     * Keys for identifying the device, its platform with that platform's version, and the host
     * manager version.
     */
    public static final String  DEVICE_ID = "Device_ID";
    public static final String  DEVICE_NAME = "Device_NAME";
    public static final String  DEVICE_PLATFORM = "Device_Platform";
    public static final String  DEVICE_PLATFORM_VERSION = "Device_Platform_Version";
    public static final String  DEVICE_HOSTMANAGER_VERSION = "Device_HostManager_Version";


    /**
     * Per-feature capability keys, each an independent string.
     */
    public static final String  DEVICE_FEATURE_FILE_TRANSFER = "Device_Feature_File_Transfer";
    public static final String  DEVICE_FEATURE_APP_BACKUP = "Device_Feature_App_Backup";
    public static final String  DEVICE_FEATURE_APP_DATA_BACKUP = "Device_Feature_App_Data_Backup";
    public static final String  DEVICE_FEATURE_NOTI_SYNC = "Device_Feature_Noti_Sync";
    public static final String  DEVICE_FEATURE_ENCRYPTION = "Device_Feature_Encryption";
    public static final String  DEVICE_FEATURE_AUTHENTICATION = "Device_Feature_Authentication";
    public static final String  DEVICE_FEATURE_DATA_COMPRESSION = "Device_Feature_Data_Compression";
    public static final String  DEVICE_FEATURE_DOUBLE_PRESSING_POWERKEY = "Device_Feature_double_Pressing_Powerkey";
    public static final String  DEVICE_FEATURE_MULTI_CASTING = "Device_Feature_Multi_Casting";
    public static final String  DEVICE_FEATURE_RETRANSMISSION = "Device_Deature_Retransmission";
    /**
     * These two values use camelCase rather than the Device_Feature_ prefix of their neighbours,
     * so code that builds or filters keys by that prefix will not match them.
     */
    public static final String  DEVICE_FEATURE_MODEL_NUMBER = "modelNumber";
    public static final String  DEVICE_FEATURE_SW_VERSION = "swVersion";

    public static final String  PC_CERTIFICATION = "PC_Certification";

    /**
     * Notification size and attribute-priority keys come in two sets: one with an App prefix and
     * one with a Device prefix, each split into BT and BLE variants.
     */
    public static final String  APP_BT_NOTIFICATION_SIZE = "AppBTNotificationSize";
    public static final String  APP_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "AppBTNotificationAttributePriority";
    public static final String  APP_BLE_NOTIFICATION_SIZE = "AppBLENotificationSize";
    public static final String  APP_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "AppBLENotificationAttributePriority";

    public static final String  DEVICE_BT_NOTIFICATION_SIZE = "DeviceBTNotificationSize";
    public static final String  DEVICE_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBTNotificationAttributePriority";
    public static final String  DEVICE_BLE_NOTIFICATION_SIZE = "DeviceBLENotificationSize";
    public static final String  DEVICE_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBLENotificationAttributePriority";
    /**
     * Name of a preferences store, as opposed to a key inside one.
     */
    public static final String  HM_SHARED_PREFERENCE = "hm_shared_preference";
    
    public static final String  BACKUP_TYPE = "BACKUP_LOCAL_OR_CLOUD";

    /**
     * Connection states numbered 0 to 3. They are plain ints, so nothing stops an out-of-range
     * value from being passed where a state is expected.
     */
    public  static final int STATE_CONNECTING = 0;
    public  static final int STATE_CONNECTED = 1;
    public  static final int STATE_DISCONNECTING = 2;
    public  static final int STATE_DISCONNECTED = 3;

    /**
     * Message code kept at 100, well away from the 0 to 3 state values.
     */
    public  static final int CONNECT_STATE_CHANGED_MESSAGE = 100;
    
    /**
     * Fully qualified interface names given as strings, so they can be compared with a binder
     * interface descriptor.
     */
    public static final String INTERFACE_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
	public static final String INTERFACE_IUHOSTMANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
	    
    /**
     * The success and already-connected codes are 0 and 1, and every code named as a failure is
     * negative, from -1 down to -6. A caller can therefore treat any result below 0 as a failure.
     */
    public static final int CONNECT_RESULT_SUCCESS = 0;
    public static final int CONNECT_RESULT_ALREADY_CONNECT = 1;
    public static final int CONNECT_RESULT_FAIL = -1;
    public static final int CONNECT_RESULT_FAIL_BY_DEVICEID = -2;
    public static final int CONNECT_RESULT_FAIL_BY_HOSTMANAGER = -3;
    public static final int CONNECT_RESULT_FAIL_BY_CM = -4;
    public static final int CONNECT_RESULT_FAIL_BY_SAP = -5;
    public static final int CONNECT_RESULT_FAIL_BY_SETUPMANAGER = -6;
    
    /**
     * Backup-location codes, 2 for local and 3 for cloud, likely carried in the
     * EXTRAS_SYSTEM_BACKUP_LOCATION extra defined below.
     */
    public static final int SYSTEM_BACKUP_LOCAL = 2;
    public static final int SYSTEM_BACKUP_SCLOUD = 3;
    /**
     * Both operands are literals, so the + is folded at compile time and the result is still a
     * constant expression, usable in switch cases and annotations.
     */
    public static final String ACTION_APP_BACKUP_COMPLETE = "com.samsung.android.app.watchmanager"+"_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
    public static final String LAST_RESTORE_TIME = "LAST_RESTORE_TIME";
    public static final String LAST_BACKUP_TIME = "LAST_BACKUP_TIME";
    
    /**
     * Bluetooth service types 0 to 3 each name one profile, while 4 is a separate value meaning
     * all of them rather than a bit mask.
     */
    public static final int BLUETOOTH_SERVICE_TYPE_HFP = 0x00;
    public static final int BLUETOOTH_SERVICE_TYPE_PAN = 0x01;
    public static final int BLUETOOTH_SERVICE_TYPE_SPP = 0x02;
    public static final int BLUETOOTH_SERVICE_TYPE_GATT = 0x03;
    public static final int BLUETOOTH_SERVICE_TYPE_ALL = 0x04;
}
