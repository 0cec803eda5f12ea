/*
 * Forwards tagged messages to the secutil Log at five levels, writing each only when DEBUG is
 * true; DEBUG is fixed once at class load.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.os.SystemProperties;
import android.util.secutil.Log;

public class SAEmailNotiLogs {

	/**
	 * True only when the manufacturer property contains one fixed substring and the device
	 * property lacks another. Both properties are read once, so later property changes have no
	 * effect.
	 */
	public static final boolean DEBUG = SystemProperties.get("ro.product.manufacturer").contains("samsung") && 
					   !SystemProperties.get("ro.product.device").contains("ged");

	public static void LogD(String TAG, String log) {

		if (DEBUG)
			Log.d(TAG, log);
	}

	public static void LogE(String TAG, String log) {

		if (DEBUG)
			Log.e(TAG, log);
	}

	public static void LogV(String TAG, String log) {

		if (DEBUG)
			Log.v(TAG, log);
	}

	public static void LogI(String TAG, String log) {

		if (DEBUG)
			Log.i(TAG, log);
	}

	public static void LogW(String TAG, String log) {

		if (DEBUG)
			Log.w(TAG, log);
	}

}
