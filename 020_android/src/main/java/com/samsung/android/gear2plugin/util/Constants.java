/*
 * Holds the fixed strings the plugin shares: broadcast action and extra names, many of them equal
 * to Android Bluetooth framework values, package names of the accessory provider apps, and
 * preference keys, plus one integer. There are no methods and every member is static. Values are
 * compared by string content, so any edit to a literal changes which broadcasts, packages or
 * stored keys it matches.
 */
package com.samsung.android.gear2plugin.util;

public class Constants  {
    public static final String A2DP_GET_STATE = "android.bluetooth.a2dp.extra.SINK_STATE";
    public static final String A2DP_STATE_CHANGED = "android.bluetooth.a2dp.action.SINK_STATE_CHANGED";
    /**
     * Equals the platform's BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED. On that broadcast the
     * platform puts the new state under BluetoothProfile.EXTRA_STATE, which is the string held by
     * PROFILE_GET_STATE_ICS.
     */
    public static final String A2DP_STATE_CHANGED_ICS = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    public static final String ACTION_APP_BACKUP_COMPLETE = "com.samsung.android.app.watchmanager_BACKUP_COMPLETE";
	/**
	 * Same string as BOND_STATE_CHANGED below, so either name matches the same broadcast.
	 */
	public static final String ACTION_BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";
	public static final String ACTION_CONNECT = "android.accessory.device.action.CONNECT";
	public static final String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";
	public static final String ACTION_DEVICE_DETACHED = "android.accessory.device.action.DETACHED";
	public static final String ACTION_DISCONNECT = "android.accessory.device.action.DISCONNECT";
	public static final String ACTION_NOTIFICATION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";
    public static final String ACTION_NOTIFICATION_SETTING_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE";
    /**
     * Equals BluetoothAdapter.ACTION_STATE_CHANGED, whose new adapter state comes in the extra
     * named by EXTRA_STATE.
     */
    public static final String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";
	public static final String ALARM_PROVIDER = "com.samsung.accessory.saalarmprovider";
    public static final String BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";
	public static final String CALENDAR_PROVIDER = "com.samsung.accessory.sacalendarprovider";
    public static final String CALL_HANDLE_PROVIDER = "com.samsung.appcessory.callhandlerprovider";
	public static final String CAMERA_PROVIDER = "com.samsung.accessory.sacameratransferservice";
	public static final String CLOCK_SET_PROVIDER = "com.samsung.accessory.clocksettingsprovider";
    /**
     * Equals BluetoothAdapter.EXTRA_CONNECTION_STATE, the extra carried by the
     * CONNECTION_STATE_CHANGED broadcast below.
     */
    public static final String CONNECTION_STATE = "android.bluetooth.adapter.extra.CONNECTION_STATE";
    public static final String CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
	public static final String CONTACT_PROVIDER = "com.samsung.accessory.safavsprovider";
	public static final String CONTEXT_PROVIDER = "com.samsung.accessory.sacontextprovider";
	public static final String DISCONNECTED_SETUPWIZARD = "android.gearmanager.action.DETACHED";
	public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
	public static final String EXTRA_ACCESSORY = "android.accessory.device.extra.Accessory";
    /**
     * Equals BluetoothDevice.EXTRA_BOND_STATE, the extra holding the new bond state on the
     * bond-state-changed broadcast.
     */
    public static final String EXTRA_BOND_STATE = "android.bluetooth.device.extra.BOND_STATE";
    public static final String EXTRA_STATE = "android.bluetooth.adapter.extra.STATE";
    public static final String FAVORITE_ORDER_TYPE = "favoritesOrderType";
	public static final String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";
    public static final String FIND_MY_PHONE = "com.samsung.accessory.FindMyPhoneProviderService";
    public static final String FOTA_PROVIDER = "com.sec.android.fotaprovider";
    public static final String HFP_GET_STATE = "android.bluetooth.headset.extra.STATE";
    public static final String HFP_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
    /**
     * Equals the platform's BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, which also reports
     * its state under the PROFILE_GET_STATE_ICS extra name.
     */
    public static final String HFP_STATE_CHANGED_ICS = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
    public static final String INCOMING_CALL_PREF = "INCOMING_CALL_PREF";
	public static final String LOG_PROVIDER = "com.samsung.accessory.salogprovider";
	public static final String MUSIC_PROVIDER = "com.samsung.accessory.samusicprovider";
	public static final String NOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";
    public static final String PROFILE_GET_STATE_ICS = "android.bluetooth.profile.extra.STATE";
    public static final String REJECT_MESSAGE_PREF = "reject_message_pref";
    public static final String SAP_ACCESSORY = "com.samsung.accessory";
    public static final String SEND_HELP_PREF = "send_help_pref";
    public static final String SETTING_UNKNOWN_PREF =  "unknown_sources";
    public static final String SHARED_PREF_BACKUP_TIME = "last_backup_time";
    public static final String SHARED_PREF_RESTORE_TIME = "last_restore_time";
    public static final String SHARE_LOCATION_PREF = "share_location_pref";
	/**
	 * The only int constant. Every other member is a String or, for the last one, a String array.
	 */
	public static final int SYSTEM_BACKUP_LOCAL = 2;
	public static final String VOICE_PROVIDER = "com.samsung.svoiceprovider";
	public static final String VOICE_REC_PROVIDER = "com.samsung.accessory.savmprovider";
    public static final String WAKEUP_PREF = "WAKEUP_PREFERENCE";
    public static final String WATCH_SNS_PROVIDER = "com.samsung.android.watchsns.provider";
	public static final String WEATHER_PROVIDER = "com.sec.android.weatherprovider";
    public static final String XML_STUBLIST = "stublist.xml";
    /**
     * Lists the same 18 strings held by SAP_ACCESSORY, FIND_MY_PHONE and the sixteen *_PROVIDER
     * constants, in a different order. They are written as literals rather than as references to
     * those constants, so changing a constant's value leaves this array unchanged, and the two
     * must be edited together. The field is not final, so code elsewhere can replace the array.
     */
    public static String[] providerPkgNames = new String[]{"com.samsung.accessory",
                                                           "com.samsung.accessory.FindMyPhoneProviderService", "com.samsung.accessory.saalarmprovider",
                                                           "com.samsung.accessory.sacalendarprovider","com.samsung.accessory.sacameratransferservice",
                                                           "com.samsung.accessory.clocksettingsprovider", "com.samsung.accessory.safavsprovider",
                "com.samsung.accessory.sacontextprovider", "com.samsung.accessory.safiletransfer","com.sec.android.fotaprovider",
                "com.samsung.accessory.salogprovider", "com.samsung.accessory.samusicprovider",
                "com.samsung.accessory.sanotiprovider", "com.samsung.svoiceprovider",
                "com.sec.android.weatherprovider","com.samsung.appcessory.callhandlerprovider", "com.samsung.accessory.savmprovider",
                "com.samsung.android.watchsns.provider"
    };
}
