/*
 * Base for schedulers that decide whether periodic work is due. Each one holds a
 * ScspRequestTimeChecker built once from the constructor's interval and key.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.scheduler

import android.content.Context

abstract class SchedulerBase(timeInterval: Int, timeRecordFileName: String) {
    /**
     * Reassigning these properties later does not affect timeChecker, which keeps the values it
     * was built with.
     */
    var timeInterval = timeInterval
    var timeRecordFileName = timeRecordFileName

    val timeChecker = ScspRequestTimeChecker(timeInterval, timeRecordFileName)

    abstract fun checkTimeToWork(context: Context?): Boolean

}
