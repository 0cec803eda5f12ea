/*
 * Holds string constants used as keys for values passed between components. Most keys equal their
 * own constant name, while SERVICE, DISCOVERY and CONNECTION map to different controller strings.
 * Keys are matched by exact text, so writer and reader must use the same constant. Changing a
 * value breaks any data that was stored or sent under the old text.
 */
package com.sec.android.api.iface.message;

/**
 * CMKey holds the exchanged bundle keys.
 */
public class CMKey
{
    /**
     * These three values differ from their constant names, unlike every key below. Code that
     * compares against a literal must use the value shown here, not the constant's name.
     */
    public static final String SERVICE                                = "SERVICECONTROLLER";
    public static final String DISCOVERY                              = "DISCOVERYCONTROLLER";
    public static final String CONNECTION                             = "CONNECTIONCONTROLLER";

    public static final String BUNDLE_STRING_ADDRESS                  = "BUNDLE_STRING_ADDRESS";
    public static final String BUNDLE_INT_COD                         = "BUNDLE_INT_COD";
    /**
     * This key and BUNDLE_CMKEY_STRING_BONDSTATE further down are different strings, so a value
     * put under one is not found under the other. The same holds for BUNDLE_STRING_LINKFEATURE and
     * BUNDLE_CMKEY_STRING_LINKFEATURE.
     */
    public static final String BUNDLE_STRING_BONDSTATE                = "BUNDLE_STRING_BONDSTATE";
    public static final String BUNDLE_STRING_LINKFEATURE              = "BUNDLE_STRING_LINKFEATURE";
    public static final String BUNDLE_STRING_NAME                     = "BUNDLE_STRING_NAME";
    public static final String BUNDLE_PARCELABLE_BLUETOOTHDEVICE      = "BUNDLE_PARCELABLE_BLUETOOTHDEVICE";
    public static final String BUNDLE_INT_APPEARANCE                  = "BUNDLE_INT_APPEARANCE";
    public static final String BUNDLE_INT_RSSI                        = "BUNDLE_INT_RSSI";
    public static final String AUTO_CONNECTION_INT_GATT_STATE         = "AUTO_CONNECTION_INT_GATT_STATE";
    public static final String AUTO_CONNECTION_INT_GATT_NEWSTATE      = "AUTO_CONNECTION_INT_GATT_NEWSTATE";
    
    public static final String AUTO_CONNECTION_INT_MONITOR_RSSI       = "AUTO_CONNECTION_INT_MONITOR_RSSI";
    public static final String AUTO_CONNECTION_STRING_STEP            = "AUTO_CONNECTION_STRING_STEP";
    public static final String RECONNECTION_STRING_STEP               = "RECONNECTION_STRING_STEP";

    public static final String BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE  = "BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE";

    public static final String BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST = "BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST";
    public static final String BUNDLE_CMKEY_STRING_LINKSTATE            = "BUNDLE_CMKEY_STRING_LINKSTATE";

    public static final String BUNDLE_BOOLEAN_WEARABLECODE              = "BUNDLE_BOOLEAN_WEARABLECODE";
    public static final String BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST  = "BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST";
    public static final String BUNDLE_BOOLEAN_FEATURE_EXCHANGE          = "BUNDLE_BOOLEAN_FEATURE_EXCHANGE";

    public static final String BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE = "BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE";
    
    public static final String BUNDLE_CMKEY_STRING_SERVICETYPE          = "BUNDLE_CMKEY_STRING_SERVICETYPE";
    public static final String BUNDLE_CMKEY_STRING_SERVICESTATE         = "BUNDLE_CMKEY_STRING_SERVICESTATE";
    public static final String BUNDLE_CMKEY_STRING_CONNECTIONSTATE     = "BUNDLE_CMKEY_STRING_CONNECTIONSTATE";
    public static final String BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE       = "BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE";

    public static final String BUNDLE_CMKEY_STRING_CALLER               = "BUNDLE_CMKEY_STRING_CALLER";
    
    /**
     * The STRING and INT error-code keys are distinct strings, so both can sit side by side in one
     * bundle without one overwriting the other.
     */
    public static final String BUNDLE_CMKEY_STRING_ERRORCODE            = "BUNDLE_CMKEY_STRING_ERRORCODE";
    
    public static final String BUNDLE_CMKEY_INT_ERRORCODE               = "BUNDLE_CMKEY_INT_ERRORCODE";
    public static final String BUNDLE_CMKEY_STRING_ERRORTYPE            = "BUNDLE_CMKEY_STRING_ERRORTYPE";
    /**
     * The disconnect-reason and error-reason keys are separate strings, so a receiver reading one
     * does not see a value stored under the other.
     */
    public static final String BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON        = "BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON";   
    public static final String BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON        = "BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON";   

    public static final String BUNDLE_CMKEY_STRING_BONDSTATE            = "BUNDLE_CMKEY_STRING_BONDSTATE";
    public static final String BUNDLE_CMKEY_STRING_LINKFEATURE          = "BUNDLE_CMKEY_STRING_LINKFEATURE";
    
}
