/*
 * Starts a wearable device's plugin activity, but only when the launching context is a
 * BasePluginStartActivity. launchPluginProcess first checks that every package the device's rule
 * lists for launch is enabled. If any is not, it runs the caller's callback and starts nothing.
 * launchVerifiedPlugin skips that check entirely. Both paths end in startVerifiedPluginActivity,
 * which hands the request to PluginActivityStarter and then records launch history and plugin
 * usage. The launch mode comes from the caller when one is given, otherwise from the shared
 * PluginLaunchModeStore.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import android.content.Context
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.update.PluginActivityStarter
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore
import com.samsung.android.app.twatchmanager.log.AppLogger

class PluginLauncher(
    private val context: Context,
    private val launchIntentRepository: LaunchIntentRepository,
    private val launchModeStore: PluginLaunchModeStore,
    private val launchHistoryTracker: LaunchHistoryTracker,
    private val pluginUsageTracker: PluginUsageTracker,
    private val pluginActivityStarter: PluginActivityStarter,
) {
    private val TAG = "PluginLauncher"

    enum class LaunchResult { LAUNCHED, INSTALL_REQUESTED, NOT_AVAILABLE }


    fun launchPluginProcess(
        wearableDevice: WearableDevice?,
        ignoreSafeRemoveTask: Boolean = false,
        clearPluginTask: Boolean = false,
        isPhoneSwitching: Boolean = false,
        launchMode: Int? = null,
        onPluginDisabled: (() -> Unit)? = null,
    ): LaunchResult {
        // A launcher built with any other kind of Context always returns NOT_AVAILABLE.
        val activity = context as? BasePluginStartActivity

        // Without a rule there is no package list to verify, so this case is rejected before the
        // package check runs.
        if (wearableDevice?.rule == null || activity == null) {
            AppLogger.w(
                TAG, "launchPluginProcess",
                "not available, wearableDevice : $wearableDevice activity : $activity"
            )
            return LaunchResult.NOT_AVAILABLE
        }

        // If the rule lists two packages and one is disabled, no activity starts; the callback
        // runs and INSTALL_REQUESTED is returned.
        return if (verifyPackagesEnabledForLaunch(wearableDevice)) {
            // An explicit launchMode overrides the stored one; null falls back to the store's
            // value.
            startVerifiedPluginActivity(
                activity,
                wearableDevice,
                ignoreSafeRemoveTask,
                clearPluginTask,
                isPhoneSwitching,
                launchMode ?: launchModeStore.launchMode,
            )
            LaunchResult.LAUNCHED
        } else {
            onPluginDisabled?.invoke()
            LaunchResult.INSTALL_REQUESTED
        }.also { result ->
            AppLogger.d(TAG, "launchPluginProcess", "result : $result")
        }
    }

    fun launchVerifiedPlugin(
        wearableDevice: WearableDevice?,
        ignoreSafeRemoveTask: Boolean = false,
        clearPluginTask: Boolean = false,
        isPhoneSwitching: Boolean = false,
    ): Boolean {
        val activity = context as? BasePluginStartActivity
        // Only a null device is rejected here, not a null rule, and package enablement is not
        // checked, so the caller must already have verified it.
        if (wearableDevice == null || activity == null) {
            AppLogger.w(
                TAG, "launchVerifiedPlugin",
                "not available, wearableDevice : $wearableDevice activity : $activity"
            )
            return false
        }
        startVerifiedPluginActivity(
            activity,
            wearableDevice,
            ignoreSafeRemoveTask,
            clearPluginTask,
            isPhoneSwitching,
            launchModeStore.launchMode,
        )
        return true
    }

    fun verifyPackagesEnabledForLaunch(wearableDevice: WearableDevice?): Boolean {
        // Returns false for either a null device or a null rule.
        val rule = wearableDevice?.rule ?: return false
        val context = context
        val needToLaunch = rule.getPackageListForLaunch(context)
        // all stops at the first disabled package, and it returns true for an empty list, so a
        // rule with no launch packages counts as enabled.
        return needToLaunch.all {
            PlatformPackageUtils.verifyPluginEnabled(context, it)
        }.also { packagesEnabled ->
            AppLogger.i(
                TAG, "verifyPackagesEnabledForLaunch",
                "needed packages to launch : $needToLaunch packagesEnabled : $packagesEnabled"
            )
        }
    }

    private fun startVerifiedPluginActivity(
        activity: BasePluginStartActivity,
        wearableDevice: WearableDevice,
        ignoreSafeRemoveTask: Boolean,
        clearPluginTask: Boolean,
        isPhoneSwitching: Boolean,
        launchMode: Int,
    ) {
        AppLogger.i(TAG, "startVerifiedPluginActivity", "starts ... wearableDevice : $wearableDevice")
        // The repository's data string is forwarded only when the entry purpose is
        // PLUGIN_LAUNCH_ESIM_QR; every other purpose passes null.
        val dataString =
            if (EntryPointHelper.purpose == EntryPointHelper.Purpose.PLUGIN_LAUNCH_ESIM_QR) {
                launchIntentRepository.dataString
            } else {
                null
            }
        // The flag returned by the starter is what gets stored as the do-not-show-again state
        // below.
        val isDoNotShowAgainChecked = pluginActivityStarter.requestStartPlugin(
            activity,
            ignoreSafeRemoveTask,
            wearableDevice,
            launchIntentRepository,
            launchMode,
            dataString,
            isPhoneSwitching,
            clearPluginTask,
        )
        // Both records are written once requestStartPlugin returns, whatever that request did.
        launchHistoryTracker.addLaunchHistory(wearableDevice)
        pluginUsageTracker.setPluginIsLaunched(isDoNotShowAgainChecked, wearableDevice.address)
    }
}
