/*
 * Decides why the setup wizard was launched by asking three groups of checkers in a fixed priority
 * order and mapping the first match to a Purpose. determinePurpose re-initialises the checkers
 * before each pass, so they read the launch data currently held. When nothing matches, it asks the
 * repository to restore backed-up intent data and tries once more. When something matches, it
 * deletes any leftover backup, so a later launch with no match will not restore that older data.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import android.content.Context
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper.Purpose
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.twatchmanager.log.AppLogger

class PurposeDeterminerImpl(
    private val displayFragmentChecker: DisplayFragmentChecker,
    private val connectionRequestChecker: ConnectionRequestChecker,
    private val pluginLaunchChecker: PluginLaunchChecker,
    private val launchIntentRepository: LaunchIntentRepository,
) : PurposeDeterminer {

    val TAG = "PurposeDeterminerImpl"

    /**
     * Order is priority: fragment-display checks win over connection requests, which win over
     * plugin launches. If an intent satisfies several checks, only the first listed applies, so
     * reordering the branches changes the result. Returns null when no check matches.
     */
    private fun getPurposeFromIntent(): Purpose? = when {
        displayFragmentChecker.isHelpGuidePopup() -> Purpose.SHOW_FRAGMENT_HELP_GUIDE_POPUP
        displayFragmentChecker.isPreloadPermission() -> Purpose.SHOW_FRAGMENT_PRELOAD_PERMISSION
        displayFragmentChecker.isDeviceList() -> Purpose.SHOW_FRAGMENT_DEVICE_LIST
        displayFragmentChecker.isManageDevices() -> Purpose.SHOW_FRAGMENT_MANAGE_DEVICES
        displayFragmentChecker.isUpdateSettings() -> Purpose.SHOW_FRAGMENT_UPDATE_SETTINGS
        displayFragmentChecker.isGWPermission() -> Purpose.SHOW_FRAGMENT_GW_PERMISSION
        displayFragmentChecker.isWatchFaceExperience() -> Purpose.SHOW_FRAGMENT_WATCHFACE_EXPERIENCE

        connectionRequestChecker.isReConnectionAfterProcessKill() -> Purpose.DEVICE_CONNECTION_AFTER_PROCESS_KILL
        connectionRequestChecker.isEasyPairing() -> Purpose.DEVICE_CONNECTION_EASY_PAIRING
        connectionRequestChecker.isStub() -> Purpose.DEVICE_CONNECTION_STUB
        connectionRequestChecker.isExternalApp() -> Purpose.DEVICE_CONNECTION_EXTERNAL_APP
        connectionRequestChecker.isDisconnectionNotification() -> Purpose.DEVICE_CONNECTION_DISCONNECTION_NOTIFICATION
        connectionRequestChecker.isNFC() -> Purpose.DEVICE_CONNECTION_NFC
        connectionRequestChecker.isSwitching() -> Purpose.DEVICE_CONNECTION_SWITCHING

        pluginLaunchChecker.isRequestFromQRCodeESIM() -> Purpose.PLUGIN_LAUNCH_ESIM_QR
        pluginLaunchChecker.isRequestFromGalaxyStore() -> Purpose.PLUGIN_LAUNCH_GALAXY_STORE
        pluginLaunchChecker.isRequestToShowWatchTips() -> Purpose.PLUGIN_LAUNCH_WITH_TARGET_PAGE

        else -> null
    }

    /**
     * Must run before getPurposeFromIntent so each checker reads the data currently held,
     * including data just restored from a backup.
     */
    private fun initializeCheckers() {
        displayFragmentChecker.init()
        connectionRequestChecker.init()
        pluginLaunchChecker.init()
    }

    /**
     * Example: if the first pass returns null and the backup restores, the second pass's result is
     * returned directly, even if it is still null, and the backup-clearing branch is skipped.
     */
    override fun determinePurpose(context: Context?): Purpose? {
        initializeCheckers()
        val purpose = getPurposeFromIntent()
        AppLogger.i(TAG, "determinePurpose", "purpose : $purpose")

        if (purpose == null && launchIntentRepository.restoreIntentData(context)) {
            initializeCheckers()
            val retryPurpose = getPurposeFromIntent()
            AppLogger.i(TAG, "determinePurpose", "intent is restored, re-checked purpose : $retryPurpose")
            return retryPurpose
        } else {
            // Reached when a purpose was found, or when restoring failed. Only a non-null purpose
            // with an existing backup triggers the clear.
            if (purpose != null && launchIntentRepository.hasBackupFile(context)) {
                AppLogger.w(TAG, "determinePurpose", "has backup intent data, but user has other purpose, remove the backup file")
                launchIntentRepository.clearBackupFile(context)
            }
        }

        return purpose
    }
}
