package com.samsung.android.app.watchmanager.setupwizard;

/**
 * - [key] to the [value] which has various types of values
 */
public enum EntryValue {
    /**
     * Bluetooth address of the previously connected device
     */
    PREV_DEVICE_BT_ADDRESS,


    /**
     * Filled from the "connected_wearable_id" extra, or "" when it is absent. The presence of that
     * extra also sets FROM_DISCONNECTION_NOTIFICATION.
     */
    CONNECTED_DEVICE_BT_ADDRESS,

    /**
     * product name passed by launch intent
     */
    MODEL_NAME,

    /**
     * Bluetooth address passed by stub module
     */
    DEVICE_ADDRESS_FROM_STUB,

    /**
     * unique identifier of device (e.g. Bluetooth address)
     */
    DEVICE_ADDRESS,

    /**
     * package name passed by stub module
     */
    CALLER_PACKAGE_FROM_STUB,

    /**
     * manufacturer data passed by stub module
     */
    MANUFACTURER_DATA_FROM_STUB,

    /**
     * package name passed by Galaxy Store
     */
    PACKAGE_NAME_FROM_GALAXY_STORE,

    /**
     * SmartSwitch type passed by SmartSwitch
     */
    SMART_SWITCH_TYPE,

    /**
     * Launching activity class name
     */
    CLASS_NAME,

    /**
     * Launching activity Mode
     */
    LAUNCH_MODE,

    /**
     * target plugin page information
     */
    TARGET_PLUGIN_PAGE,

    /**
     * The requested package name.
     */
    REQUESTED_PACKAGE_NAME,

    /**
     * Holds the same "fromSmartSwitchType" int as SMART_SWITCH_TYPE, stored as an Integer, with -1
     * when the extra is missing.
     */
    EXTRA_FROM_SMART_SWITCH,

    /**
     * address of the device requested to unpair
     */
    UNPAIR_REQUEST_DEVICE_ADDRESS,

    /**
     * eSIM Qr Scanner data
     */
    ESIM_QR_SCANNER_DATA,

    /**
     * Fragment id comes from GW
     */
    LAUNCH_GW_FRAGMENT
}
