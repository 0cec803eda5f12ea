/*
 * Defines the message vocabulary shared with the phone, meaning the key names and the allowed
 * r_type and d_type values, and builds outgoing envelopes. Every envelope gets r_tm (current
 * millis) and r_snd, then r_type, then d_type, more_data and version when they are non-null. A
 * subclass fixes the sender and version once through the constructor, and the four public getters
 * differ only in r_type.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import com.samsung.accessory.saproviders.sasvoice.ISASVoiceConsumerState;

import org.json.JSONException;
import org.json.JSONObject;

public class SASVoiceJsonObject {
	/**
	 * The r_type values that handlePhoneResponse branches on. These inner-class constants are
	 * package-private, so only code in this package can use them.
	 */
	public class TYPE_VALUES {
		static final String ACTION = "ACTION";
		static final String INFO = "INFO";
		static final String RESPONSE = "RESPONSE";
		static final String ERROR = "ERROR";
	}

	public class TYPE_ACTION_DETAIL_VALUES {
		static final String OPEN_APP = "OPEN_APP";
		static final String USER_MESSAGE = "USER_MESSAGE";
		static final String DISPLAY_MESSAGE = "DISPLAY_MESSAGE";
		static final String SHOW_WIDGET = "SHOW_WIDGET";
		static final String INTENT = "INTENT";
		static final String SEND_COMMAND = "SEND_COMMAND";
		static final String MIC_CLICK_EVENT = "MIC_CLICK_EVENT";
	}

	public class TYPE_INFO_DETAIL_VALUES {
		static final String STATE_CHANGE = "STATE_CHANGE";
		static final String APP_LIST_INFO = "APP_LIST_INFO";
		static final String GENERAL_INFO = "GENERAL_INFO";
		public static final String GENERAL_CORE_INFO = "GENERAL_CORE_INFO";	
		public static final String VC_SETTINGS = "VC_SETTINGS";
	}

	public class STATE_CHANGE_KEYS {
		static final String APP_STATE = "APP_STATE";
		static final String CORE_STATE = "CORE_STATE";
		static final String FOCUS_STATE = "FOCUS_STATE";
		static final String REMOTE_FOCUS_STATE = "REMOTE_FOCUS_STATE";
	}

	public class TYPE_FOCUS_STATE_VALUES {
		public static final String GAIN = "GAIN";
		public static final String LOSS = "LOSS";
		public static final String READY = "READY";
		public static final String ETC = "ETC";
	}

	public class TYPE_APP_STATE_VALUES implements ISASVoiceConsumerState {
	}

	public static final String UID_KEY = "uid";
	public static final String INDEX_KEY = "index";
	/**
	 * In the manager's info messages this key carries SASVoiceCore.getDialogFieldId(), not a clock
	 * reading.
	 */
	public static final String FIELDID_STAMP_KEY = "utime";

	/**
	 * getJSONMessageForText compares against MESSAGE_TYPE_SYSTEM only, and any other value is
	 * treated as a user message.
	 */
	public static final int MESSAGE_TYPE_SYSTEM = 0;
	public static final int MESSAGE_TYPE_USER = 1;

	public static final String LOCALE_KEY = "locale";
	public static final String ERROR_KEY = "error";
	public static final String ERROR_UNKNOWN_KEY = "error_unknown";
	public static final String SENDER_KEY = "r_snd";
	public static final String TEXT_KEY = "text";
	public static final String TYPE_KEY = "r_type";
	public static final String TYPE_DETAIL_KEY = "d_type";
	public static final String TIME_STAMP_KEY = "r_tm";
	public static final String VALUE_KEY = "value";
	/**
	 * Holds the payload in both directions. Incoming messages are read from it as an object or a
	 * string, and outgoing data is stored in it as passed.
	 */
	public static final String DETAILS_KEY = "more_data";
	public static final String VERSION_KEY = "version";
	public static final String WIDGETKEY_KEY = "widget_key";
	public static final String STATE_CHANGE_KEY = "state_chg";

	public static final int MIC_STATE_IDLE = 0;
	public static final int MIC_STATE_LISTENING = 1;
	public static final int MIC_STATE_THINKING = 2;

	private String mSender;
	private String mVersion;

	/**
	 * Either argument may be null, and a null version leaves the version key out of every
	 * envelope.
	 */
	public SASVoiceJsonObject(String sender_type, String version) {
		mSender = sender_type;
		mVersion = version;
	}

	private JSONObject getBaseJSONObject() {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put(TIME_STAMP_KEY, System.currentTimeMillis());
			retObj.put(SENDER_KEY, mSender);

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return retObj;
	}

	private JSONObject getTypeJSONObject(String type) {
		JSONObject retObj = getBaseJSONObject();
		try {

			retObj.put(TYPE_KEY, type);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return retObj;
	}

	/**
	 * Central builder used by every public getter and by the manager. data is stored as given, so
	 * a JSONObject stays nested and a String stays a quoted string. Example: ("INFO",
	 * "STATE_CHANGE", obj) produces r_tm, r_snd "PROVIDER", r_type "INFO", d_type "STATE_CHANGE",
	 * more_data obj and version.
	 */
	protected JSONObject getTypeMoreJSONObject(String type,
			String detailed_type, Object data) {
		JSONObject retObj = getTypeJSONObject(type);
		try {

			if (detailed_type != null)
				retObj.put(TYPE_DETAIL_KEY, detailed_type);

			if (data != null)
				retObj.put(DETAILS_KEY, data);

			if (mVersion != null)
				retObj.put(VERSION_KEY, mVersion);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return retObj;
	}

	/**
	 * Each call builds a fresh envelope with a new timestamp and returns it as compact JSON text.
	 */
	public String getActionJSONMessage(String detailed_type, Object data) {
		return getTypeMoreJSONObject(TYPE_VALUES.ACTION, detailed_type, data)
				.toString();
	}

	public String getInfoJSONMessage(String detailed_type, Object data) {
		return getTypeMoreJSONObject(TYPE_VALUES.INFO, detailed_type, data)
				.toString();
	}

	public String getResponseJSONMessage(String detailed_type, Object data) {
		return getTypeMoreJSONObject(TYPE_VALUES.RESPONSE, detailed_type, data)
				.toString();
	}

	public String getErrorJSONMessage(String detailed_type, Object data) {
		return getTypeMoreJSONObject(TYPE_VALUES.ERROR, detailed_type, data)
				.toString();
	}

}
