/*
 * Limits configuration downloads to one per day and starts them in the background. checkTimeToWork
 * asks a time checker, stored under "SCSP_CONFIGURATION_TIME", whether the interval has passed.
 * scheduleDownloadWork does not ask it, so the limit applies only where callers check first.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.config

import com.samsung.android.app.twatchmanager.TWatchManagerApplication
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspHelper
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspRequestTimeChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import n4.a_2

object ScspConfigurationScheduler {
    val TAG = "ScspConfigurationScheduler"
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an Int.
     */
    private const val TIME_INTERVAL = 1000 * 60 * 60 * 24     // 1 * 24 hours
    private val timeChecker = ScspRequestTimeChecker(TIME_INTERVAL, "SCSP_CONFIGURATION_TIME");

    fun checkTimeToWork(): Boolean {
        return timeChecker.checkTimeInterval(TWatchManagerApplication.getAppContext())
    }


    fun scheduleDownloadWork(): Deferred<Unit> {
        a_2.i(TAG, "scheduleScspDownloadWork", "starts ...")
        // Each call makes a new scope that no lifecycle cancels. An exception is held in the
        // Deferred until it is awaited, and the end log is then skipped.
        return CoroutineScope(Dispatchers.Default).async {
            ScspHelper.downloadConfiguration(TWatchManagerApplication.getAppContext())
            a_2.i(TAG, "scheduleScspDownloadWork", "downloadConfiguration ends ...")
        }
    }
}
