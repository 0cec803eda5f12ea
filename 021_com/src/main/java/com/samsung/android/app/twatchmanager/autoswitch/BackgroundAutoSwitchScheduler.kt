/*
 * Schedules a single background auto-switch job through WorkManager under a fixed unique name. The
 * status helpers ask WorkManagerUtils whether that named work is queued or running.
 * scheduleAutoSwitchWork checks the running state and whether the app is in the foreground, then
 * enqueues a worker that receives the new and previous addresses as input data.
 */
package com.samsung.android.app.twatchmanager.autoswitch

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.WorkManagerUtils

object BackgroundAutoSwitchScheduler {
    private const val TAG = "[AutoSwitch]BackgroundAutoSwitchScheduler"

    private const val WORK_NAME_BACKGROUND_AUTO_SWITCH = "WORK_NAME_BACKGROUND_AUTO_SWITCH"

    fun isScheduledOrWorking(context: Context): Boolean {
        val isScheduled = WorkManagerUtils.isWorkScheduled(context, WORK_NAME_BACKGROUND_AUTO_SWITCH)
        val isRunning = WorkManagerUtils.isWorkRunning(context, WORK_NAME_BACKGROUND_AUTO_SWITCH)
        AppLogger.d(TAG, "isScheduledOrWorking() isScheduled : $isScheduled isRunning : $isRunning")
        // True when the named work is either pending or active. This differs from isWorkingNow,
        // which ignores work that is only queued.
        return isScheduled || isRunning
    }

    fun isWorkingNow(context: Context): Boolean {
        val isRunning = WorkManagerUtils.isWorkRunning(context, WORK_NAME_BACKGROUND_AUTO_SWITCH)
        AppLogger.i(TAG, "isWorkingNow() isRunning : $isRunning")
        return isRunning
    }

    fun scheduleAutoSwitchWork(
        applicationContext: Context,
        btAddress: String?,
        prevBtAddress: String?
    ) {
        val isForeground = PlatformUtils.isPackageOnForeground(applicationContext, "com.samsung.android.app.watchmanager")
        val isWorking = isWorkingNow(applicationContext)
        AppLogger.i(
            TAG,
            "scheduleAutoSwitchWork",
            "isForeground : $isForeground isWorking : $isWorking"
        )

        // Nothing is enqueued while the app package is in the foreground or a job is running. A
        // job that is queued but not yet running does not block, and REPLACE swaps it for the new
        // request.
        if (isForeground.not() && isWorking.not()) {
            AppLogger.i(TAG, "scheduleAutoSwitchWork", "starts ...btAddress : $btAddress(** must exist)")
            // A null address skips scheduling with only the log line above. prevBtAddress may be
            // null and is put into the input data as null.
            if (btAddress != null) {
                val data: Data = Data.Builder()
                    .putString("device_address", btAddress)
                    .putString("prev_deviceid", prevBtAddress)
                    .build()
                val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<BackgroundAutoSwitchWorker>()
                    .setInputData(data)
                    .build()
                WorkManager.getInstance(applicationContext).enqueueUniqueWork(WORK_NAME_BACKGROUND_AUTO_SWITCH, ExistingWorkPolicy.REPLACE, workRequest)
            }
        }
    }
}
