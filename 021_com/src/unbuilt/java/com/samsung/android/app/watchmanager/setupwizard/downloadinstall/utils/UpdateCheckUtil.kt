/*
 * Decides whether a watch face update check may run by reading a timestamp string kept in a
 * private preference file. It parses that string with the shared formatter, derives a limit from
 * the threshold, and returns the limit's c() result. When nothing is stored, when parsing fails,
 * or when the result is true, it writes the new timestamp back.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.utils

import android.content.Context
import android.content.SharedPreferences

import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.constants.WatchFaceConstants.WATCH_FACE_EXPERIENCE_PREF
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.constants.WatchFaceConstants.WATCH_FACE_EXPERIENCE_PREV_UPDATED_TIME

import logging.AppLog

object UpdateCheckUtil {

    private val TAG = UpdateCheckUtil::class.simpleName

    /**
     * Returns true when nothing is stored yet. A stored value that cannot be parsed returns false
     * but is overwritten, so the next call works from the new value.
     */
    fun isUpdateAvailableTime(): Boolean {
        val currentTime = rb.b_2().d(GlobalConst.DATE_TIME_FORMATTER)
        val prevLastUpdatedTime = getWFLastUpdatedTime()

        // A first run stores the new value and allows the update at once, with no parse.
        if (prevLastUpdatedTime.isEmpty()) {
            setWFLastUpdatedTime(currentTime)
            return true
        }

        val preDateTime = try {
            GlobalConst.DATE_TIME_FORMATTER.a(prevLastUpdatedTime)
        } catch (e: Exception) {
            AppLog.warn(TAG, "isUpdateAvailableTime", "parse date time error : ${e.message}")
            null
        }

        // Stays null when parsing failed, which makes the result below false.
        val availableLimitTime = preDateTime?.e(UpdateUtil.getThresholdTime())

        AppLog.info(TAG, "isUpdateAvailableTime", "Update available limit time : [$availableLimitTime]")

        // if can't parse the time by unknown reason, set the current time for next checking
        if (preDateTime == null || availableLimitTime?.c() == true) {
            AppLog.debug(TAG, "isUpdateAvailableTime", "if can't parse the time by unknown reason, set the current time for next checking")
            setWFLastUpdatedTime(currentTime)
        }

        // The elvis default covers only the parse-failure case, the one case where
        // availableLimitTime is null.
        val dateDiff = availableLimitTime?.c() ?: false
        AppLog.info(TAG, "isUpdateAvailableTime", "Update Available ? $dateDiff $currentTime")
        return dateDiff
    }

    /**
     * A missing key and a null stored value both come back as an empty string, which
     * isUpdateAvailableTime treats as a first run.
     */
    fun getWFLastUpdatedTime(): String {
        val pref: SharedPreferences = GlobalData.appContext.getSharedPreferences(WATCH_FACE_EXPERIENCE_PREF, Context.MODE_PRIVATE)
        return pref.getString(WATCH_FACE_EXPERIENCE_PREV_UPDATED_TIME, "") ?: ""
    }

    fun setWFLastUpdatedTime(currentTime: String) {
        val pref = GlobalData.appContext.getSharedPreferences(WATCH_FACE_EXPERIENCE_PREF, Context.MODE_PRIVATE)
        // apply() writes asynchronously, and the in-memory preferences update at once, so the next
        // read in this process sees the new value.
        pref.edit().putString(WATCH_FACE_EXPERIENCE_PREV_UPDATED_TIME, currentTime).apply()
    }
}
