/*
 * Rate-limits an operation by storing, in the scsp_download shared preferences under timeStampKey,
 * when it last ran. checkTimeInterval adds the interval in milliseconds to that time and compares
 * the result with the current local time. When work is due, it stores the current time at once, so
 * one call both checks and claims the slot. A missing or unparsable timestamp counts as due.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.scheduler

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.content.SharedPreferences
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.utils.TestModeUtils
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

class ScspRequestTimeChecker(private val timeInterval: Int, private val timeStampKey: String) {
    private val TAG = "ScspRequestTimeChecker"
    /**
     * 10,000 ms, used in place of timeInterval when the frequent-check test setting is on.
     */
    private val FREQUENT_SCSP_CHECK_INTERVAL = 10000

    private fun getPreviousScspDownloadCheckTime(context: Context?): LocalDateTime? {
        var time: LocalDateTime? = null

        // With a null context the lookup is skipped and null is returned, which checkTimeInterval
        // treats as due.
        val sharedPreferences = context?.getSharedPreferences("scsp_download", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            try {
                // An absent key yields the empty string, which fails to parse and is caught, so a
                // first run also returns null.
                time = LocalDateTime.parse(
                    sharedPreferences.getString(timeStampKey, ""),
                    GlobalConst.TIME_FORMATTER
                )
            } catch (e: Exception) {
                AppLogger.e(TAG, "getPreviousScspDownloadCheckTime - time : $timeStampKey / ${e.message} ")
            }
        }
        return time
    }

    private fun setPreviousScspDownloadCheckTime(context: Context?) {
        val sharedPreferences = context?.getSharedPreferences("scsp_download", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            val currentTime = LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
            AppLogger.i(TAG, "setPreviousScspDownloadCheckTime", "set $timeStampKey current time : $currentTime")
            // apply updates memory at once and writes to disk in the background. With a null
            // context nothing is stored, so every later check is due.
            sharedPreferences.edit()?.putString(timeStampKey, currentTime)?.apply()
        }
    }

    fun checkTimeInterval(context: Context?): Boolean {
        val interval = if (TestModeUtils.getTestSettingsValue(TestModeUtils.Mode.FREQUENT_SCSP_CHECK, false))
            FREQUENT_SCSP_CHECK_INTERVAL else timeInterval
        var result = true

        val previousCheckTime = getPreviousScspDownloadCheckTime(context)
        if (previousCheckTime != null) {
            val nextUpdateCheckTime = previousCheckTime.plus(interval.toLong(), ChronoUnit.MILLIS)
            AppLogger.i(TAG, "checkTimeInterval", "previousCheckTime : $previousCheckTime, nextUpdateCheckTime : ${nextUpdateCheckTime.format(GlobalConst.TIME_FORMATTER)}")
            // The next slot must be strictly earlier than now. For example, a stored 10:00 with a
            // 24-hour interval gives 10:00 the next day. A check at 09:59 that day returns false
            // and leaves the stored time unchanged.
            result = (nextUpdateCheckTime.isBefore(LocalDateTime.now()))
        }

        AppLogger.logFlag("result : ", TAG, "checkTimeInterval", result)
        // Storing the time only on true keeps the window tied to the last permitted run, not to
        // the last check.
        if (result) {
            setPreviousScspDownloadCheckTime(context)
        }
        return result
    }
}
