/*
 * Decides whether a watch face update check may run by comparing a timestamp kept in private
 * shared preferences against a threshold from UpdateUtil. isUpdateAvailableTime reads the stored
 * time through getWFLastUpdatedTime and rewrites it through setWFLastUpdatedTime, so the stored
 * value is both the input and the output of each check.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.utils

import android.content.Context
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.UpdateUtil
import datetime.DateTimeValue
import logging.Logger

object CheckUtil {
    private val TAG = CheckUtil::class.simpleName

    fun isUpdateAvailableTime(): Boolean {
        val currentTime = DateTimeValue().format(GlobalConst.DATE_TIME_FORMATTER)
        val prevUpdatedTime = getWFLastUpdatedTime()
        // On the first run nothing is stored yet, so the current time is saved and the check is
        // allowed at once.
        if (prevUpdatedTime.isEmpty()) {
            setWFLastUpdatedTime(currentTime)
            return true
        }

        var prevDateTime: DateTimeValue? = null
        try {
            prevDateTime = GlobalConst.DATE_TIME_FORMATTER.parse(prevUpdatedTime)
        } catch (e: Exception) {
            Logger.error(TAG, "isUpdateAvailableTime", "parse date time error : ${e.message}")
        }
        val limitUpdatedTime = prevDateTime?.plusTime(UpdateUtil.getThresholdTime())
        Logger.debug(TAG,"isUpdateAvailableTime",  "Update available limit time : [$limitUpdatedTime]")

        // For stored time T and threshold D, the stored time is reset once T plus D has passed, so
        // a true result also starts the next wait; an unparseable value returns false now but is
        // replaced, so the following call compares against a valid time.
        if (prevDateTime == null || (limitUpdatedTime != null && limitUpdatedTime.isBeforeNow())) {
            Logger.warning(
                TAG,
                "isUpdateAvailableTime",
                "if can't parse the time by unknown reason, set the current time for next checking"
            )
            setWFLastUpdatedTime(currentTime)
        }

        val isTimeAvailable = if (limitUpdatedTime != null) {
             limitUpdatedTime.isBeforeNow()
        } else {
            false
        }
        Logger.debug(
            TAG,
            "isUpdateAvailableTime",
            "Update Available ? $isTimeAvailable $currentTime"
        )
        return isTimeAvailable
    }

    fun getWFLastUpdatedTime(): String {
        return GlobalData.appContext.getSharedPreferences(WatchFaceConstants.WATCH_FACE_EXPERIENCE_PREF, Context.MODE_PRIVATE).getString(
            WatchFaceConstants.WATCH_FACE_EXPERIENCE_PREV_UPDATED_TIME, ""
        ) ?: ""
    }

    fun setWFLastUpdatedTime(currentTime: String) {
        GlobalData.appContext.getSharedPreferences(WatchFaceConstants.WATCH_FACE_EXPERIENCE_PREF, Context.MODE_PRIVATE).edit()
            .putString(WatchFaceConstants.WATCH_FACE_EXPERIENCE_PREV_UPDATED_TIME, currentTime).apply()
    }
}
