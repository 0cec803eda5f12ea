/*
 * Allows configuration work at most once per 24 hours, with the last run tracked under the
 * SCSP_CONFIGURATION_TIME key.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.scheduler

import android.content.Context
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private fun scheduleIntervalMillis(): Int {
    val timeInterval = 24.toDuration(DurationUnit.HOURS) // time_24h
    // 24 hours is 86,400,000 ms, which fits in an Int, so the clamp never changes the value.
    return timeInterval.toLong(DurationUnit.MILLISECONDS).coerceIn(
        -2147483648L, 2147483647L).toInt()
}

object ScspConfigurationScheduler : SchedulerBase(
    scheduleIntervalMillis(),
    "SCSP_CONFIGURATION_TIME"
) {

    override fun checkTimeToWork(context: Context?) = timeChecker.checkTimeInterval(context)

}
