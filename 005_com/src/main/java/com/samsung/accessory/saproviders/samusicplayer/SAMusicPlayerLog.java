/*
 * Thin wrappers over android.util.Log that log every message under one fixed tag, prefix it with
 * the caller's name and " : ", and return Log's own result.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.util.Log;

public class SAMusicPlayerLog {
	/**
	 * Since every class logs under this one tag and puts its own name inside the message, a single
	 * logcat filter shows the whole package's output.
	 */
	public static final String TAG = "SASamsungMusicProvider";
    public static int e(String className, String string) {
        return Log.e(TAG, className + " : " + string);
    }

    public static int i(String className, String string) {
        return Log.i(TAG, className + " : " + string);
    }

    public static int v(String className, String string) {
        return Log.v(TAG, className + " : " + string);
    }

    public static int w(String className, String string) {
        return Log.w(TAG, className + " : " + string);
    }

    public static int d(String className, String string) {
        return Log.d(TAG, className + " : " + string);
    }

}
