/*
 * Holds shared constants: package-name strings, one array that gathers all 22 of them, integer
 * message codes, and XML file names. Because they are interface fields, every value here is
 * public, static and final whether or not those modifiers are written. Any class can read them,
 * but none can reassign them.
 */
package com.samsung.android.gear1plugin.util;

public interface Const {
    // Provider's package name
    public static String WEATHER_PROVIDER = "com.sec.android.weatherprovider";

    public static String ALARM_PROVIDER = "com.samsung.accessory.saalarmprovider";

    public static String CALENDAR_PROVIDER = "com.samsung.accessory.sacalendarprovider";

    public static String EMAIL_NOTIFICATION_PROVIDER = "com.samsung.accessory.emailnotiprovider";

    public static String CAMERA_PROVIDER = "com.samsung.accessory.sacameratransferservice";

    public static String CLOCK_SET_PROVIDER = "com.samsung.accessory.clocksettingsprovider";

    public static String CONTEXT_PROVIDER = "com.samsung.accessory.sacontextprovider";

    public static String CALL_HANDLE_PROVIDER = "com.samsung.appcessory.callhandlerprovider";

    public static String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";

    public static String LOG_PROVIDER = "com.samsung.accessory.salogprovider";

    public static String MUSIC_PROVIDER = "com.samsung.accessory.samusicprovider";

    public static String NOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";

    public static String VOICE_PROVIDER = "com.samsung.svoiceprovider";

    public static String FOTA_PROVIDER = "com.sec.android.fotaprovider";

    public static String FIND_MY_PHONE = "com.samsung.accessory.FindMyPhoneProviderService";

    public static String SAPROVIDERS = "com.samsung.accessory.saproviders";

    public static String CONTACT_PROVIDER = "com.samsung.accessory.safavsprovider";

    public static String VOICE_REC_PROVIDER = "com.samsung.accessory.savmprovider";
    
    public static String SAPEDOMETER_TRASNFER_PROVIDER = "com.samsung.accessory.sapedometertransferservice";

    /**
     * The explicit final on this and the next field changes nothing, since interface fields are
     * already final.
     */
    public static final String WATCH_SNS_PROVIDER = "com.samsung.android.watchsns.provider";

    public static final String WATCH_MESSAGE_PROVIDER = "com.samsung.accessory.msg.provider";

    public static String SAP_ACCESSORY = "com.samsung.accessory";

    /**
     * Holds each of the 22 package-name constants above exactly once, in an order different from
     * their declaration. SAP_ACCESSORY is at index 0 and the marked NOTI_PROVIDER entry is at
     * index 12. Code that indexes into the array depends on this order, and inserting an entry
     * earlier shifts every later index.
     */
    public static String[] providerPkgNames = {
            SAP_ACCESSORY,
            FIND_MY_PHONE,
            ALARM_PROVIDER,
            CALENDAR_PROVIDER,
            CAMERA_PROVIDER,
            CLOCK_SET_PROVIDER,
            CONTACT_PROVIDER,
            CONTEXT_PROVIDER,
            FILE_TRANS_PROVIDER,
            FOTA_PROVIDER,
            LOG_PROVIDER,
            MUSIC_PROVIDER,
            NOTI_PROVIDER, // 12
            VOICE_PROVIDER,
            WEATHER_PROVIDER,
            CALL_HANDLE_PROVIDER,
            VOICE_REC_PROVIDER,
            WATCH_SNS_PROVIDER, 
            SAPEDOMETER_TRASNFER_PROVIDER,
            WATCH_MESSAGE_PROVIDER,
            EMAIL_NOTIFICATION_PROVIDER,
            SAPROVIDERS,
    };

    // constant
    static final int MESSAGE_DEVICE_CONNECTED = 1;
    /**
     * The message codes, including the one above, are distinct ints (1 to 7, 9, 11, 12 and 13), so
     * a switch on them never sees two cases with the same value. Any new code must pick an unused
     * number.
     */
    static final int MESSAGE_DEVICE_DISCONNECTED = 2;
    static final int MESSAGE_CHANNEL_CONNECTED = 3;
    static final int MESSAGE_CHANNEL_DISCONNECTED = 4;
    static final int MESSAGE_BT_UNPAIRED = 5;
    static final int MESSAGE_RENAME_STATUS = 6;
    static final int MESSAGE_DEVICE_NOT_WATCH = 7;
    static final int MESSAGE_SHOW_CONNECT_DIALOG = 9;
    static final int MESSAGE_FIRST_CONNECT = 11;
    
    static final int MESSAGE_BT_OFF_DEVICE_NAME = 12;
    static final int MESSAGE_BT_UNPAIR_CHECK = 13;
    
    /**
     * These are file names only, with no directory part, so the code that opens them decides where
     * each file lives.
     */
    public static final String XML_STUBLIST = "stublist.xml";

    public static final String XML_SETTINGS_RESULT = "settings_result.xml";

    public static final String XML_CLOCKLIST = "clocklist.xml";

    public static final String XML_WAPPLIST = "wapplist.xml";

    public static final String XML_WATCHAPPS_REORDER = "watchapps_reorder.xml";

    public static final String XML_FAVORITELIST = "favoritelist.xml";

    public static final String XML_FAVORITELIST_REORDER = "favoritelist_reorder.xml";

    public static final String XML_NOTIFICATION_RESULT_FOR_SENDING = "notification_result_for_sending.xml";
    public static final String XML_NOTIFICATION_RESULT = "notification_result.xml";
}
