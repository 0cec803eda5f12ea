/*
 * Acts only on the background update check action and ignores any other broadcast. The injected
 * tracker decides whether work is enqueued. The next alarm is set either way, so the daily chain
 * of alarms continues even while no device has been launched.
 */
package com.samsung.android.app.twatchmanager.update

import android.content.Context
import android.content.Intent
import androidx.work.workDataOf
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateScheduler
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker

/**
 * Receives the update check alarm that [UpdateCheckTimer] sets: starts the background update
 * check of the alarm's type and sets the alarm of the next day. Without any device launched from
 * the app (no launch history) there is nothing to update for, and the check is not started.
 */
class UpdateCheckingReceiver : Hilt_UpdateCheckingReceiver() {

    @JvmField
    var launchHistoryTracker: LaunchHistoryTracker? = null

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class's onReceive injects launchHistoryTracker, so the field is read only
        // after this call.
        super.onReceive(context, intent)
        AppLogger.i(TAG, "onReceive", "action : ${intent.action}")
        if (intent.action != BackgroundUpdateConst.ACTION_BACKGROUND_UPDATE_CHECK) {
            return
        }
        if (launchHistoryTracker?.lastLaunchHistory == null) {
            AppLogger.w(TAG, "onReceive", "no device launched yet, no update check")
        } else {
            // A missing type falls back to the regular background update. The chosen type is
            // passed both as an argument and inside the work's input data.
            val type = intent.getStringExtra(BackgroundUpdateConst.EXTRA_BACKGROUND_UPDATE_TYPE)
                ?: BackgroundUpdateConst.Type.REGULAR_BACKGROUND_UPDATE.toString()
            BackgroundUpdateScheduler.enqueueOneTimeRequestWork(
                context, type, workDataOf(BackgroundUpdateConst.EXTRA_BACKGROUND_UPDATE_TYPE to type)
            )
        }
        BackgroundUpdateScheduler.scheduleNextUpdateCheck("UPDATE_CHECK_ALARM")
    }

    companion object {
        private const val TAG = "[Update]UpdateCheckingReceiver"
    }
}
