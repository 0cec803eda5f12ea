/*
 * Stores each card's show flag as a boolean in one private SharedPreferences file. getPreference
 * is the only place that opens that file, so the reader and the writer always use the same store.
 */
package com.samsung.android.app.watchmanager.inlinecue

import android.content.Context
import android.content.SharedPreferences
import com.samsung.android.app.twatchmanager.log.AppLogger

object InlineCuePreferenceUtil {
    private val TAG = InlineCuePreferenceUtil::class.simpleName
    const val preferenceName = "inline_cue_preference"

    /**
     * Returns defaultValue when the key was never written, for example a card whose flag has not
     * been set yet.
     */
    fun getCanShowValue(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        val prefs: SharedPreferences = getPreference(context)
        return prefs.getBoolean(key, defaultValue)
    }

    fun getPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    fun setCanShowValue(context: Context, key: String, value: Boolean) {
        AppLogger.i(TAG, "InlineCuePreferenceUtil", "setValue - key : ${key}, value : ${value}")
        val prefs: SharedPreferences = getPreference(context)
        // apply() writes to disk in the background; later reads in this process see the new value
        // at once.
        prefs.edit().putBoolean(key, value).apply()
    }
}
