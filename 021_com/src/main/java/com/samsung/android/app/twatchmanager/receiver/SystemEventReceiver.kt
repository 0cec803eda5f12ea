/*
 * Handles time and timezone changes and the vendor lazy-boot broadcast. A time change only
 * reschedules the background update check with a delay. Lazy boot runs a fixed sequence: the
 * nearby-device permission notice, the regular update check, a critical update if the phone OS
 * changed, a one-time removal of buds data after a OneUI version update, a plugin usage check and
 * a reset of the boot-required flag. Every broadcast, handled or not, ends with a log flush.
 */
package com.samsung.android.app.twatchmanager.receiver

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.rules.RuleRepository

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateScheduler
import com.samsung.android.app.twatchmanager.update.background.PhoneOSUpdateChecker
import com.samsung.android.app.twatchmanager.util.BudsControlMover
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTrackerImpl
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl
import com.samsung.android.app.watchmanager.setupwizard.permission.NearbyDevicePermissionNotiHelper
import com.samsung.android.app.twatchmanager.log.LogFlusher

/**
 * 기기 재부팅 또는/그리고 타임존 변경 시 처리 담당
 */
class SystemEventReceiver : BroadcastReceiver() {

    companion object {
        private val TAG: String = "SystemEventReceiver"
        private const val ACTION_LAZY_BOOT_COMPLETE: String =
            "com.samsung.intent.action.LAZY_BOOT_COMPLETE"
    }

    /**
     * Created per receiver instance; the usage tracker reads app info through this repository.
     */
    private val repository: AppInfoRepository = AppInfoRepositoryImpl(RuleRepository)
    private val checker: PluginUsageTracker = PluginUsageTrackerImpl(repository)

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        AppLogger.d(TAG, "onReceive", "starts ... action : $action")
        when (action) {
            // Both time actions share one branch and the same reason label.
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED ->
                BackgroundUpdateScheduler.scheduleNextUpdateCheckWithDelay("TIME_ZONE_CHANGED")

            ACTION_LAZY_BOOT_COMPLETE -> {
                if (NearbyDevicePermissionNotiHelper.isNeedToShow(context)) {
                    NearbyDevicePermissionNotiHelper.showNotification()
                }

                BackgroundUpdateScheduler.scheduleNextUpdateCheck("LAZY_BOOT_COMPLETED")
                // This runs after the regular check is scheduled, so the critical update is added
                // on top of it rather than replacing it.
                if (PhoneOSUpdateChecker.checkPhoneOSUpdated(context)) {
                    AppLogger.i(
                        TAG,
                        "onReceive",
                        "phone OS is updated, schedule critical update right now"
                    )
                    PhoneOSUpdateChecker.scheduleCriticalUpdate(context)
                }
                if (PhoneOSUpdateChecker.hasOneUIVersionUpdated(context, 8)) {
                    // The removed marker makes this a one-time step, so it is skipped after a
                    // successful removal.
                    if (!BudsControlMover.isBudsDataRemoved(context)) {
                        // The marker is set only when removal reports success, so after a failure
                        // a later lazy boot that passes the version check tries again.
                        if (BudsControlMover.removeAllBudsData(context)) {
                            BudsControlMover.markBudsDataRemoved(context)
                        }
                    }
                }

                checker.checkPluginUsage()
                PlatformUtils.resetBootRequiredFlag()
            }
        }

        // Runs after the when block, so unmatched actions are flushed too.
        LogFlusher.flush()
    }
}
