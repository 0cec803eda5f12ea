/*
 * Declares only compile-time constants: broadcast action names, intent extra keys, version codes,
 * provider modes and command strings. Java copies static final primitives and string literals into
 * each class that uses them, so a changed value takes effect only in classes recompiled against
 * it.
 */
package com.samsung.accessory.sapedometertransferservice.datas;

public class Constants {

	/**
	 * intent resolver string for pedometer transfer now
	 */
	public static final String RECEIVER_ACTION_REQUEST = "android.intent.action.PEDOMETER_SETTING_SYNC";
	/**
	 * response intent
	 */
	public static final String RECEIVER_ACTION_RESPONSE = "android.intent.action.PEDOMETER_SETTING_SYNC.response";

	/**
	 * INTERNAL intent resolver string for pedometer transfer now
	 */
	public static final String RECEIVER_ACTION_REQUEST_INTERNAL = "android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL";

	
	/**
	 * Accessory detached Action
	 */
	public static final String RECEIVER_ACTION_ACCESSORY_DETACHED = "android.accessory.device.action.DETACHED";
	
	/**Transfer now settings
	 * intent resolver extra string for pedometer transfer now
	 **/
	public static final String INTENT_EXTRA_PARAM_INTERNAL = "param_INTERNAL";
	/**
	 * Sender and receiver must use the same key string, since a mismatched key makes the Intent
	 * extra getter return its default instead of the value.
	 */
	public static final String INTENT_EXTRA_RESULT = "result";
	public static final String INTENT_EXTRA_PARAM = "param";


	//accessory device name
	public static final String ACCESSORY_DEVICE_NAME_GEAR = "GALAXY Gear";
	//accessory extra name Accessory
	public static final String INTENT_EXTRA_NAME_ACCESSORY_DETACHED = "android.accessory.device.extra.Accessory";
	
	
	/**
	 * Unlike the dotted action names around it, this value is a short hyphenated token, like the
	 * command strings below.
	 */
	public static final String RECEIVER_ACTION_CMD_SYNC_FROM_PEDOMETER = "pedometer-sync-cmd";
	
	// S Health version codes
	public static final int SHEALTH_SAP_REMOVE_VERSION = 25366;
	/**
	 * In ascending order the codes run NON_SYNC 25060, BR_SYNC 25337, SAP_REMOVE 25366.
	 */
	public static final int SHEALTH_BR_SYNC_VERSION = 25337;
	/**
	 * At -1 this is below every version code listed here, so it cannot equal any of them.
	 */
	public static final int SHEALTH_VERSION_NAME_EMPTY = -1;
	public static final int SHEALTH_NON_SYNC_VERSION = 25060;

	/**
	 * Same string as the platform's Intent.ACTION_PACKAGE_REPLACED broadcast.
	 */
	public static final String ANDROID_ACTION_REPLACED = "android.intent.action.PACKAGE_REPLACED";
	
	public static final String SHEALTH_REPLACED = "com.sec.android.SHEALTH_REPLACED";
	
	public static final String SAPROVIDERSERVICESTARTRECEIVER_START = "com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START";
	
	public static final String SHEALTH_REPLACED_INTERNAL = "com.sec.android.SHEALTH_REPLACED_INTERNAL";
	
	public static final String RECEIVER_ACTION_SAP_CHANNEL_CONNECTED = "com.samsung.wmanager.SAP_CHANNEL_CONNECTED";
	public static final String RECEIVER_ACTION_IS_SAP_CONNECTED = "com.sec.android.app.pedometer.IS_SAP_CONNECTED";
	public static final String RECEIVER_ACTION_REQ_SYNC = "com.sec.android.app.pedometer.REQ_SYNC";
	public static final String RECEIVER_ACTION_REQUEST_DATA = "sec.intent.action.RECEIVER_ACTION_REQUEST_DATA";
	public static final String RECEIVER_ACTION_CLICK_DATA = "sec.intent.action.RECEIVER_ACTION_CLICK_DATA";
	public static final String RECEIVER_ACTION_RSP_SYNC_FAIL = "com.sec.android.app.shealth.RSP_SYNC_FAIL";
	public static final String RECEIVER_ACTION_SAP_CONNECT_STATE = "com.sec.android.app.shealth.SAP_CONNECT_STATE";
	public static final String RECEIVER_ACTION_CMD_REPLACE_SYNCED_DATA = "com.sec.android.app.pedometer.CMD_REPLACE_SYNCED_DATA";
	public static final String RECEIVER_ACTION_RSP_SYNC = "com.sec.android.app.shealth.RSP_SYNC";
	public static final String RECEIVER_ACTION_ACK_REPLACE_SYNCED_DATA = "com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA";

	// Sap Create work flow
	public final static int DEFAULT_SAP_CHANNEL_ID = 4562;
	public final static int DEFAULT_SAP_PROVIDER_CHANNEL_ID = 999;
	/**
	 * INIT is -1 and the other modes are 1 to 3, so no mode is 0, and an int field left at its
	 * default of 0 matches none of them.
	 */
	public final static int PROVIDER_INIT_MODE = -1;
	public final static int PROVIDER_FIND_PEER_MODE = 1;
	public final static int PROVIDER_SYNC_SEND_MODE = 2;
	public final static int PROVIDER_SYNC_REPLACE_SEND_MODE = 3;

	// Command to be sent
	public static final String CODE_CMD_REMOTE_SETTING_SYNC = "pedometer-remote-setting-sync";
	public static final String PROVIDER_RESPONSE_MESSAGE_REPLACE = "shealth-replacesynceddata-cmd";
	public static final String PROVIDER_RESPONSE_MESSAGE_SYNC = "shealth-get-req";


	/**
	 * In decimal these are 50, 51 and 52, consecutive and distinct from each other.
	 */
	public final static int SAP_CONNECT_INT = 0x32;
	public final static int SHEALTH_REPLACED_INT = 0x33;
	public final static int RECEIVER_ACTION_REQ_SYNC_INT = 0x34;

	/**
	 * SHOW_DATE below has the same text as SharedPreferencesHelper.SHOW_DATE, while text_color
	 * differs from that class's text_colour key. Because they are separate constants, editing one
	 * leaves the other unchanged.
	 */
	public static final String INTENT_EXTRA_NAME_TEXT_COLOR = "text_color";
	public static final String INTENT_EXTRA_NAME_SHOW_DATE = "show_date";
}
