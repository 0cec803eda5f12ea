/*
 * Wraps android.util.Log under one fixed tag, prefixing every message with the version string and
 * the caller's TAG. All output depends on the DEV_MODE flag, and the warning variants add a marker
 * and the exception message.
 */
package com.samsung.android.sdk.connectionmanager;

import android.util.Log;

final class DLog {

	/**
	 * Used as-is, with no "v" prefix, until setVersion is called.
	 */
	private static String mVersion = "Unknown";
	private static boolean DEV_MODE = true;
	private static final String MAIN_TAG = "ConnectionManager";
	private static final String CATCH_TAG = "* catched :: * ";

	public static void setVersion(String version) {
		// For example, setVersion("1.2[3]") makes d_api("X", "y") log "v1.2[3]X.y".
		mVersion = "v"+version;
	}
	public static final void v_api(String TAG, String Msg) {
		if (DEV_MODE)
			Log.v(MAIN_TAG, mVersion + TAG + "." + Msg);
	}
	public static final void d_api(String TAG, String Msg) {
		if (DEV_MODE)
			Log.d(MAIN_TAG, mVersion + TAG + "." + Msg);
	}
	public static final void i_api(String TAG, String Msg) {
		if (DEV_MODE)
			Log.i(MAIN_TAG, mVersion + TAG + "." + Msg);
	}

	public static final void w_api(String TAG, String Msg) {
		if (DEV_MODE)
			Log.w(MAIN_TAG, mVersion + CATCH_TAG + TAG + "." + Msg);

	}
	public static final void w_api(String TAG, String Msg, Exception e) {
		if (DEV_MODE)
			Log.w(MAIN_TAG, mVersion + CATCH_TAG + TAG + "." + Msg + ":" + e.getMessage());
	}
	public static final void w_api(String TAG, String Msg, Error e) {
		if (DEV_MODE)
			Log.w(MAIN_TAG, mVersion + CATCH_TAG + TAG + "." + Msg + ":" + e.getMessage());
	}
}
