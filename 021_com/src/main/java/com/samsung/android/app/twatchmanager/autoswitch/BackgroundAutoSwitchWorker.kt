/*
 * Runs one automatic switch in the background. It reads two addresses from the work input, looks
 * up the launch history of the first, and turns that history into a device for
 * AutoSwitchBroadcastSender, whose boolean decides the work's result. The two history objects come
 * in through the constructor instead of being looked up here, so the worker needs a factory that
 * supplies them.
 */
package com.samsung.android.app.twatchmanager.autoswitch

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker

/**
 * The work BackgroundAutoSwitchScheduler enqueues: hands the watch at "device_address" over to its
 * plugin ("prev_deviceid" is the one switched from). The device is built from its launch history
 * (its name gives the category and so the rule); a device without a history, or whose plugin is
 * not enabled, is not switched and the work fails.
 */
class BackgroundAutoSwitchWorker(
    private val launchHistoryCollector: LaunchHistoryCollector,
    private val launchHistoryTracker: LaunchHistoryTracker,
    appContext: Context,
    params: WorkerParameters
) : Worker(appContext, params) {

    private val TAG = "[AutoSwitch]BackgroundAutoSwitchWorker"

    override fun doWork(): Result {
        // Either key may be missing from the input, which gives null. The previous address is only
        // logged.
        val btAddress = inputData.getString("device_address")
        val prevBtAddress = inputData.getString("prev_deviceid")
        AppLogger.i(
            TAG,
            "doWork",
            "starts ... btAddress : $btAddress prevBtAddress : $prevBtAddress launched : ${launchHistoryCollector.launchedHistoryCategories}"
        )

        val wearableDevice = launchHistoryTracker.getLaunchHistory(btAddress)?.let {
            WearableDevice(it.deviceName, btAddress, null)
        }
        val result = AutoSwitchBroadcastSender.sendAutoSwitchBroadCast(applicationContext, wearableDevice)

        AppLogger.i(TAG, "doWork", "ends ... result : $result")
        // A failure ends the work without a retry by WorkManager.
        return if (result) Result.success() else Result.failure()
    }
}
