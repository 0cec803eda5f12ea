/*
 * Builds the intent that opens a wearable device's plugin app, starts that app and records the
 * launch. requestStartPlugin is the only public method. It builds the intent in
 * prepareLaunchIntent, stores and clears the activity's paired-by-TUHM flag, and passes control to
 * startPluginInternal. startPluginInternal adds device extras, writes registry rows, runs the
 * task-removal and buds checks, and then starts the activity and broadcasts the package. The
 * caller gets back the launched package name, or null if anything in the launch step throws.
 */
package com.samsung.android.app.twatchmanager.update

import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.RuleRepository

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.contentprovider.DashboardHelper
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BudsControlMover
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.utils.RemoveTaskChecker

class PluginActivityStarter {
    companion object {
        private val TAG = "[Update][Conn]" + PluginActivityStarter::class.simpleName
        /**
         * Joined with the device address to form a settings key per device, written as the string
         * "true" or "false".
         */
        private const val PREFIX_PAIRED_FORM_TUHM = "paired_from_tuhm_"
    }

    /**
     * The same address is written under three keys so readers of any of them find it. device_name
     * holds the category, not the name. This runs after prepareLaunchIntent, so CLEAR_TASK here
     * adds to the flags already chosen there.
     */
    private fun addLaunchIntentExtraInfo(
        activity: BasePluginStartActivity,
        intent: Intent,
        device: WearableDevice,
        isPairedByTUHM: Boolean
    ) {
        intent.apply {
            putExtra("pairedByTUHM", isPairedByTUHM)
            putExtra("device_address", device.address)
            putExtra("deviceid", device.address)
            putExtra("bt_addr", device.address)
            putExtra("device_name", device.category)
            putExtra(
                "updateAvailableForApps",
                UpdateHistoryManager.getInstance().getUpdatablePackages().toTypedArray()
            )
            putExtra("device_os_version", device.osVersion)
            putExtra(
                "uhm_version",
                PlatformPackageUtils.getVersionCode(activity, "com.samsung.android.app.watchmanager")
            )
            if (isPairedByTUHM) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
    }

    /**
     * Runs only on One UI major version 8 for earbud devices. The removed mark is recorded only
     * when removeAllBudsData reports success.
     */
    private fun checkBudsLaunchCase(context: Context, device: WearableDevice) {
        if (UIUtils.getOneUIMajorVersionInt() == 8 && device.isEarBudType()) {
            AppLogger.d(TAG, "checkBudsLaunchCase", "unexpected situation, remove buds data")
            if (BudsControlMover.removeAllBudsData(context)) {
                BudsControlMover.markBudsDataRemoved(context)
            }
        }
    }

    /**
     * When ignoreSafeRemoveTask is true, this activity is finished at once instead of being handed
     * to RemoveTaskChecker. Because startPluginInternal calls this before launchPlugin, the
     * activity may already be finishing when the plugin is started.
     */
    private fun checkSafeRemoveTask(activity: BasePluginStartActivity, ignoreSafeRemoveTask: Boolean) {
        if (ignoreSafeRemoveTask) {
            if (!activity.isFinishing) {
                activity.finish()
            }
            PlatformUtils.handleTaskInternal()
        } else {
            RemoveTaskChecker.startCheck(activity)
        }
    }

    /**
     * Any exception from the start, the transition or the broadcast is logged and turned into
     * null. A broadcast failure after a successful startActivity therefore also returns null.
     */
    private fun launchPlugin(activity: BasePluginStartActivity, launchIntent: Intent): String? {
        return kotlin.runCatching {
            AppLogger.d(TAG, "launchPlugin", launchIntent.toUri(Intent.URI_INTENT_SCHEME))
            activity.startActivity(launchIntent)
            // Zero enter and exit animations, so the switch to the plugin shows no transition.
            UIUtils.overridePendingTransition(activity, 0, 0)
            val intent = Intent("com.samsung.android.app.watchmanager.ACTION_START_DEVICE_PLUGIN").apply {
                putExtra("package_name", launchIntent.`package`)
            }
            // Only receivers that hold this permission get the started-package notice.
            activity.sendBroadcast(
                intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER"
            )
            launchIntent.`package`
        }.onFailure {
            AppLogger.e(TAG, "launchPlugin", "exception happens by ", it)
        }.getOrNull()
    }

    /**
     * Flag choice, traced: NEW_TASK is always set. A non-empty target page adds CLEAR_TOP and
     * skips the CLEAR_TASK branch, even when clearPluginTask is true. For example, launchMode 1009
     * with an empty page gives NEW_TASK|CLEAR_TASK, while the same mode with a page gives
     * NEW_TASK|CLEAR_TOP.
     */
    private fun prepareLaunchIntent(
        device: WearableDevice,
        launchIntentRepository: LaunchIntentRepository,
        launchMode: Int,
        extraData: String?,
        isPhoneSwitching: Boolean,
        clearPluginTask: Boolean
    ): Intent {
        // Fall back to the rule registered for the device category when the device has none
        val targetPackage = device.rule?.packageName
            ?: RuleRepository.findRule(device.category)?.packageName
            ?: ""
        // With no rule found, the package is "", and updateDataBeforeLaunch then checks that value
        // with existPackage.
        return (PlatformUtils.getPluginIntent(targetPackage)).apply {
            putExtra("target_page", launchIntentRepository.getTargetPluginPage())
            putExtra("launch_mode", launchMode)
            putExtra("switching", launchIntentRepository.isForSwitching())
            putExtra("phone_switching", isPhoneSwitching)
            putExtra("is_bond_loss_recovery", device.isBondLossRecoveryDevice)
            if (launchIntentRepository.isWearableSmartSwitchRequest()) {
                val map = launchIntentRepository.getWearableSmartSwitchDeviceMap()
                AppLogger.i(TAG, "prepareLaunchIntent", "is wearable smart switch request, next device ? $map")
                putExtra("smart_switch_target_device_map", map)
            }
            putExtra("is_auto_switch", launchIntentRepository.isForAutoSwitch())
            // The key is left out entirely when extraData is null, rather than being stored as a
            // null extra.
            extraData?.let { putExtra("extra_data_from_tuhm", extraData) }

            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (launchIntentRepository.getTargetPluginPage().isNotEmpty()) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                AppLogger.i(TAG, "prepareLaunchIntent", "add launch flag FLAG_ACTIVITY_CLEAR_TOP")
            } else if (launchMode == 1003 ||
                launchMode == 1009 ||
                launchMode == 1011 ||
                launchMode == 1002 ||
                clearPluginTask
            ) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                AppLogger.i(
                    TAG,
                    "prepareLaunchIntent",
                    "add launch flag FLAG_ACTIVITY_CLEAR_TASK, clearPluginTask : $clearPluginTask"
                )
            }
        }
    }

    /**
     * Order matters. Extras and registry data are written before the task check may finish the
     * activity. The plugin starts last, so a failed start still leaves the registry updated.
     */
    private fun startPluginInternal(
        activity: BasePluginStartActivity,
        ignoreSafeRemoveTask: Boolean,
        device: WearableDevice,
        launchIntent: Intent,
        isPairedByTUHM: Boolean
    ): String? {
        addLaunchIntentExtraInfo(activity, launchIntent, device, isPairedByTUHM)
        // The package is read from the intent that prepareLaunchIntent built, so it matches the
        // app about to be launched.
        updateDataBeforeLaunch(activity, launchIntent.`package`, device)
        checkSafeRemoveTask(activity, ignoreSafeRemoveTask)
        checkBudsLaunchCase(activity, device)
        return launchPlugin(activity, launchIntent)
    }

    private fun updateDataBeforeLaunch(
        activity: BasePluginStartActivity,
        packageName: String?,
        device: WearableDevice
    ) {
        // All registry and buds bookkeeping is skipped when the target package is not installed.
        if (PlatformPackageUtils.existPackage(activity, packageName)) {
            val data = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(activity, device.address)
            if (data == null) {
                // Wear OS devices store their name as the model, and other devices store their
                // category.
                val deviceModel = if (device.isWearOSDevice()) device.name else device.category
                RegistryDbManagerWithProvider.addDeviceRegistryData(
                    activity,
                    DeviceRegistryData(
                        packageName, device.category, device.address, 1, 1, "null", deviceModel, 1, null,
                        0, null,
                    ),
                    device
                )
            } else {
                AppLogger.i(TAG, "updateDataBeforeLaunch", "device [${device.address}] already in DB")
                // A stored null package name is left unchanged. Only a non-null name that differs
                // from the launch target is rewritten.
                if (data.packagename != null && data.packagename != packageName) {
                    RegistryDbManagerWithProvider.updateDevicePackageNameRegistryData(
                        activity,
                        device.address,
                        packageName
                    )
                }
                // The dashboard check runs only for devices that were already registered, not for
                // a row just added.
                DashboardHelper().checkForDashboardFeature(activity, device.address.orEmpty(), device)
            }

            // Records the first device connection after buds data was removed. Once this mark is
            // set, the first condition stops it from being written again.
            if (!BudsControlMover.isDeviceConnectedAfterBudsDataRemoved(activity) &&
                BudsControlMover.isBudsDataRemoved(activity)
            ) {
                BudsControlMover.markDeviceConnectedAfterBudsDataRemoved(activity)
            }

            // Runs on both the new-row and existing-row paths, as long as the package exists.
            RegistryDbManagerWithProvider.updateDeviceLastLaunchRegistryData(activity, device.address)
        }
    }

    fun requestStartPlugin(
        activity: BasePluginStartActivity,
        ignoreSafeRemoveTask: Boolean,
        wearableDevice: WearableDevice,
        launchIntentRepository: LaunchIntentRepository,
        launchMode: Int,
        extraData: String?,
        isPhoneSwitching: Boolean,
        clearPluginTask: Boolean,
    ): String? {
        AppLogger.i(TAG, "requestStartPlugin",
            "ignoreSafeRemoveTask =$ignoreSafeRemoveTask clearPluginTask =$clearPluginTask")
        val launchIntent = prepareLaunchIntent(
            wearableDevice,
            launchIntentRepository,
            launchMode,
            extraData,
            isPhoneSwitching,
            clearPluginTask
        )

        // The flag is read, saved to settings under the prefixed address, and then cleared on the
        // activity, so a later request sees false. This launch still uses the value read here.
        var isPairedByTUHM = activity.isPairedByTUHM
        HostManagerUtilsDBOperations.updateSettingsDBValue(
            activity,
            "$PREFIX_PAIRED_FORM_TUHM${wearableDevice.address}",
            isPairedByTUHM.toString()
        )
        activity.isPairedByTUHM = false

        return startPluginInternal(activity, ignoreSafeRemoveTask, wearableDevice, launchIntent, isPairedByTUHM)
    }
}
