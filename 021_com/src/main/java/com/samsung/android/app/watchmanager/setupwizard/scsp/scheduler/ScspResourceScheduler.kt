/*
 * Allows resource work at most once per 24 hours, with the last run tracked under the
 * SCSP_RESOURCE_TIME key.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.scheduler

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private fun scheduleIntervalMillis(): Int {
    val timeInterval = 24.toDuration(DurationUnit.HOURS)
    return timeInterval.toLong(DurationUnit.MILLISECONDS).coerceIn(-2147483648L, 2147483647L).toInt()
}

object ScspResourceScheduler : SchedulerBase(
    scheduleIntervalMillis(),
    "SCSP_RESOURCE_TIME"
) {
    private const val TAG = "ScspResourceScheduler"

    override fun checkTimeToWork(context: Context?): Boolean {
        // result is always true, so the answer depends only on checkTimeInterval. That call also
        // stores the current time whenever it returns true.
        val result = true
        AppLogger.i(TAG, "checkTimeToWork", "starts... cloud mode on?($result)")
        return result && timeChecker.checkTimeInterval(context)
    }
}
