/*
 * Receives broadcasts that request a wearable backup or restore, or report that a wearable switch
 * was restored, and acts on them only on Samsung devices. Backup and restore requests go to a
 * SmartSwitchManager on a new background thread. The restored signal puts the app on the
 * power-save allowlist, resets the worker retry count and schedules background work. Logs are
 * flushed after any action is handled on a Samsung device.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.watchmanager.setupwizard.utils.DeviceIdleServiceUtil
import com.samsung.android.app.twatchmanager.log.LogFlusher

class SmartSwitchDataReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val isSamsungPlatform = PlatformUtils.isSamsungDevice()
        AppLogger.i(TAG, "onReceive", "action = " + action + " isSamsungPlatform : " + isSamsungPlatform)

        // Non-Samsung devices return here, before the log flush at the end.
        if (!isSamsungPlatform) return

        // A null action falls through to the "unknown action" branch
        when (action) {

            "com.samsung.android.intent.action.REQUEST_BACKUP_GALAXY_WEARABLE" -> {
                handleAction(context, intent, true)
            }

            "com.samsung.android.intent.action.REQUEST_RESTORE_GALAXY_WEARABLE" -> {
                handleAction(context, intent, false)
            }

            "com.samsung.android.intent.action.WEARABLE_SWITCHING_RESTORED" -> {
                DeviceIdleServiceUtil.addToPowerSaveAllowlistApp(context, "com.samsung.android.app.watchmanager")
                BackgroundNewPhoneSwitchScheduler.apply {
                    // The retry count is set to zero before scheduling, so the new work starts
                    // from a fresh count.
                    setWorkerRetryCount(context, 0)
                    scheduleBackgroundNewPhoneSwitchWork(context, intent)
                }
            }

            else -> {
                AppLogger.w(TAG, "onReceive", "unknown action")
            }
        }
        LogFlusher.flush()
    }

    /**
     * The thread is started and never joined, so onReceive returns without waiting for the backup
     * or restore to finish.
     */
    private fun handleAction(context: Context, intent: Intent, isBackup: Boolean) = Thread {
        val smartSwitchManager = SmartSwitchManager(context, intent)
        if (isBackup) {
            smartSwitchManager.startBackup()
        } else {
            smartSwitchManager.startRestore()
        }
    }.start()

    companion object {
        private val TAG = "[NewPhoneSwitch]" + SmartSwitchDataReceiver::class.simpleName
    }

}
