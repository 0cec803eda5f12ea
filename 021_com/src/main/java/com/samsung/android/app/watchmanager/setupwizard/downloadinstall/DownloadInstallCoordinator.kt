/*
 * Runs the download-and-install stage of setup: an optional update check, then one of several
 * routes to fetch packages, then installation, with each stage reported to a Listener.
 * startDownloadFlow is the entry point. The update check's fail, available and unavailable
 * callbacks each continue into startDownloadProcess, which picks the route. A finished download
 * hands its map of downloaded items to an install manager, and an empty download set goes to
 * provider installation instead. Each helper manager is kept in a field so release() can free
 * whichever ones were created, and most listener calls are sent to the main thread through
 * notifyOnUI.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.ProviderInstaller
import com.samsung.android.app.twatchmanager.update.StoreAppDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager
import com.samsung.android.app.twatchmanager.update.UpdateManager
import com.samsung.android.app.watchmanager.update.ASAAChecker

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItemField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Context and Activity are not stored. They are fetched from the providers each time they are
 * needed.
 */
class DownloadInstallCoordinator(
    private val device: WearableDevice?,
    private val packageResolver: DownloadPackageResolver,
    private val connectionTarget: ConnectionTargetInfo,
    private val scope: CoroutineScope,
    private val contextProvider: () -> Context,
    private val activityProvider: () -> Activity,
    private val listener: Listener
) {

    companion object {
        private val TAG = "[Conn]" + DownloadInstallCoordinator::class.simpleName
    }

    /**
     * Receives every UI-facing event from the flow. In most callbacks these calls go through
     * notifyOnUI.
     */
    interface Listener {
        fun onScreenTypeChanged(type: HMConnectFragmentUIHelper.ScreenType)
        fun onDownloadStepChanged(step: HMConnectFragmentUIHelper.DownloadInstallStep)
        fun onDownloadProgress(percent: Int)
        fun onDownloadItemStarted(item: DownloadItem, pluginAppName: String)
        fun onInstallStarted()
        fun onStoreAppUpdateFinished(isSuccess: Boolean)
        fun onDownloadInstallFailed(failType: FailDialogHelper.FailType?, showToast: Boolean)
        fun onPlayStoreDownloadRequested()
        fun onRequestConfirmUpdateOwnerChanged(intent: Intent)
    }

    /**
     * Each manager stays null until its route runs, and running that route again replaces it.
     * release() only touches the fields that are non-null.
     */
    private var updateManager: UpdateManager? = null
    private var downloadManager: UpdateDownloadManager? = null
    private var installManager: UpdateInstallManager? = null
    private var storeAppDownloadManager: StoreAppDownloadManager? = null
    private var providerInstallManager: ProviderInstaller? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the action at once when already on the main looper. Otherwise it posts the action to
     * mainHandler, so the listener call happens after the calling method returns.
     */
    private fun notifyOnUI(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    /**
     * If the resolver asks for an update check, toUpdateSet is copied into a new list and checking
     * starts, with results going to updateCheckCallback. Otherwise the flow moves straight to
     * startDownloadProcess.
     */
    fun startDownloadFlow() {
        val context = contextProvider()
        if (packageResolver.isUpdateCheckNeeded(context)) {
            updateManager = UpdateManager(context, updateCheckCallback, device, false)
            val allPackages = ArrayList<String>()
            allPackages.addAll(packageResolver.toUpdateSet)
            updateManager?.startRuntimeUpdateChecking(allPackages)
        } else {
            startDownloadProcess()
        }
    }

    private val updateCheckCallback = object : UpdateManager.IUpdateManagerCallback {
        // Does nothing, so the flow only continues through the other three callbacks.
        override fun onUpdateCheckDone(packageCount: Int) {}

        override fun onUpdateCheckFail(type: FailDialogHelper.FailType?, btAddress: String?) {
            AppLogger.i(TAG, "onUpdateCheckFail", "starts...failType : $type")
            startDownloadProcess()
        }

        override fun onUpdateAvailable(contentSize: Int, btAddress: String?) {
            // The recorded updatable packages are added to the resolver before
            // startDownloadProcess reads its download set.
            val updatablePackageSet = UpdateHistoryManager.getInstance().updatablePackages
            AppLogger.i(TAG, "onUpdateAvailable", "starts... updatablePackageSet : $updatablePackageSet")
            packageResolver.addUpdatablePackages(updatablePackageSet)
            notifyOnUI {
                listener.onScreenTypeChanged(HMConnectFragmentUIHelper.ScreenType.DOWNLOAD_INSTALL)
            }
            startDownloadProcess()
        }

        override fun onUpdateUnAvailable() {
            AppLogger.i(TAG, "onUpdateUnAvailable", "starts...")
            startDownloadProcess()
        }
    }

    /**
     * Created on first use only. It shares downloadCallback, so a simulated run ends in the same
     * install and failure handling as a real download. Item starts are reported with the app name
     * "fake".
     */
    private val fakeDownloadSimulator by lazy {
        FakeDownloadSimulator(
            downloadCallback,
            { item ->
                notifyOnUI { listener.onDownloadItemStarted(item, "fake") }
            },
            { progress ->
                notifyOnUI { listener.onDownloadProgress(progress) }
            }
        )
    }

    /**
     * The checks run in a fixed order: empty set, fake mode, store availability, then the
     * coroutine route. For example, an empty set with fake mode on still goes to provider
     * confirmation.
     */
    private fun startDownloadProcess() {
        val toDownloadSet = packageResolver.toDownloadSet
        val fakeDownloadMode = UpdateUtil.isFakeServerMode()
        val playStoreDownload = PlatformUtils.isPlayStoreAvailable(contextProvider())
        AppLogger.i(
            TAG,
            "startDownloadProcess",
            "fakeDownloadMode : $fakeDownloadMode playStoreDownload : $playStoreDownload"
        )

        if (toDownloadSet.isEmpty()) {
            confirmAllProviderInstallations()
        } else if (fakeDownloadMode) {
            fakeDownloadSimulator.start(toDownloadSet)
        } else if (playStoreDownload) {
            notifyOnUI {
                listener.onPlayStoreDownloadRequested()
            }
        } else {
            // If the device check is false, the download-manager route runs directly. Otherwise
            // the parental-consent check decides. When consent is required, the screen changes to
            // LAUNCH_STORE_APP and the store-app update starts with galaxyStoreMode set to true.
            scope.launch {
                if (!PlatformUtils.isSamsungDevice()) {
                    checkDownloadViaGalaxyStore(toDownloadSet)
                } else {
                    val isParentalControlled = ASAAChecker.requiresParentalConsent(contextProvider())
                    if (isParentalControlled) {
                        listener.onScreenTypeChanged(HMConnectFragmentUIHelper.ScreenType.LAUNCH_STORE_APP)
                        startStoreAppDownload(true)
                    } else {
                        checkDownloadViaGalaxyStore(toDownloadSet)
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier downloadManager. Download events go to downloadCallback, which is
     * shared with the simulator.
     */
    private fun checkDownloadViaGalaxyStore(toDownloadSet: Set<String>) {
        AppLogger.i(TAG, "checkDownloadViaGalaxyStore", "starts...")
        downloadManager = UpdateDownloadManager(downloadCallback, toDownloadSet)
        downloadManager?.startUpdateDownloadManager(activityProvider())
    }

    private val downloadCallback = object : UpdateDownloadManager.IDownloadManagerCallback {
        override fun onBeforeDownload(totalSizeInMB: Double) {
            notifyOnUI {
                listener.onDownloadStepChanged(HMConnectFragmentUIHelper.DownloadInstallStep.DOWNLOAD_START)
            }
        }

        override fun onDownloading(progressPercent: Int, downloadedSizeInMB: Double) {
            notifyOnUI { listener.onDownloadProgress(progressPercent) }
            // Logs only at multiples of 20. For example, 40 is logged but 35 is not. Progress is
            // forwarded to the listener at every value.
            if (progressPercent % 20 == 0) {
                AppLogger.info("Download percentage:", progressPercent, TAG, "onDownloading")
            }
        }

        // Builds a new install manager from the connection's address, its device category and the
        // downloaded map. Install events go to installCallback.
        override fun onFinishDownload(downloadedMap: Map<String, String>) {
            installManager = UpdateInstallManager(
                installCallback,
                connectionTarget.btAddressToConnect,
                connectionTarget.deviceCategory,
                downloadedMap
            )
            installManager?.pluginInstallProcess()
        }

        override fun onFailToDownload(type: FailDialogHelper.FailType) {
            // Only DOWNLOAD_URL_RESULT_INVALID is refined, and only when device is not null. The
            // under-minimum OS check is tested before the over-maximum one. Every other failure
            // type passes through unchanged, and all are reported with showToast set to true.
            var modifiedFailType = type
            if (type == FailDialogHelper.FailType.DOWNLOAD_URL_RESULT_INVALID) {
                if (device != null) {
                    if (device.isNotSupportedOSVersionUnderMin) {
                        modifiedFailType = FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_UNDER_MIN
                    } else if (device.isNotSupportedOSVersionOverMax) {
                        modifiedFailType = FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX
                    }
                }
            }
            notifyOnUI { listener.onDownloadInstallFailed(modifiedFailType, true) }
        }

        override fun onStartDownloadItem(itemToDownload: DownloadItem) {
            // The app name is looked up from connectionTarget each time an item starts.
            val appName = connectionTarget.getPluginAppName(activityProvider() as Context)
            notifyOnUI {
                listener.onDownloadItemStarted(itemToDownload, appName)
            }
        }

        // Takes the product name from the result entry keyed by appstorePackageName. It stores
        // that name only when it is present and non-empty, and returns true in every case.
        override fun onDownloadAvailable(
            resultMap: HashMap<String, DownloadItem>,
            totalContentSize: Int
        ): Boolean {
            AppLogger.info("starts ... packageName : ", connectionTarget.appstorePackageName, TAG, "onDownloadAvailable")

            val galaxyStoreDownloadItem = resultMap[connectionTarget.appstorePackageName]
            var galaxyStoreAppName: String? = null
            if (galaxyStoreDownloadItem != null) {
                galaxyStoreAppName = galaxyStoreDownloadItem.getValue(DownloadItemField.PRODUCT_NAME)
            }
            AppLogger.info("app name from server : ", galaxyStoreAppName, TAG, "onDownloadAvailable")
            if (!galaxyStoreAppName.isNullOrEmpty()) {
                connectionTarget.setPluginAppNameFromServer(galaxyStoreAppName)
            }
            return true
        }
    }

    /**
     * The disconnect, UHM and single-package handlers are empty, so those events cause no listener
     * call.
     */
    private val installCallback = object : UpdateInstallManager.IInstallManagerCallback {
        override fun onStartInstall() {
            listener.onInstallStarted()
        }

        override fun onDisconnectBeforePluginInstall(deviceName: String?) {}

        // The owner-change confirmation intent is passed to the listener to handle.
        override fun needToConfirmUpdateOwnerChanged(intent: Intent) {
            notifyOnUI { listener.onRequestConfirmUpdateOwnerChanged(intent) }
        }

        override fun onInstallUHM() {}

        override fun onSinglePackageInstalled(packageName: String?) {}

        override fun onEndOfInstall() {
            notifyOnUI {
                listener.onDownloadStepChanged(HMConnectFragmentUIHelper.DownloadInstallStep.INSTALL_FINISH)
            }
        }

        override fun onFailToInstall(failType: FailDialogHelper.FailType?, packageName: String?) {
            notifyOnUI { listener.onDownloadInstallFailed(failType, true) }
        }
    }

    /**
     * Builds a new store-app manager for the resolver's current download set and the target
     * address, then starts it. Its result arrives at storeUpdateCallback.
     */
    fun startStoreAppDownload(galaxyStoreMode: Boolean) {
        storeAppDownloadManager = StoreAppDownloadManager(
            packageResolver.toDownloadSet,
            connectionTarget.btAddressToConnect,
            storeUpdateCallback,
            galaxyStoreMode
        )
        storeAppDownloadManager?.startUpdateViaStoreApp()
    }

    private val storeUpdateCallback = object : StoreAppDownloadManager.IStoreUpdateCallback {
        override fun onFinishUpdate(isSuccess: Boolean, btAddress: String?) {
            AppLogger.logFlag("isSuccess : ", TAG, "onFinishUpdate", isSuccess)
            notifyOnUI { listener.onStoreAppUpdateFinished(isSuccess) }
        }
    }

    /**
     * Runs when there is nothing to download. Its failures are reported with showToast set to
     * false, unlike download and install failures. Its end maps to INSTALL_FINISH, the same step
     * as a normal install.
     */
    private fun confirmAllProviderInstallations() {
        AppLogger.i(TAG, "confirmAllProviderInstallations", "starts...")
        providerInstallManager = ProviderInstaller(object : ProviderInstaller.IProviderInstallerListener {
            override fun onStartInstall() {
                // no-op
            }

            override fun onFailToInstall(failType: FailDialogHelper.FailType, packageName: String?) {
                notifyOnUI { listener.onDownloadInstallFailed(failType, false) }
            }

            override fun onProviderInstallEnd() {
                notifyOnUI {
                    listener.onDownloadStepChanged(HMConnectFragmentUIHelper.DownloadInstallStep.INSTALL_FINISH)
                }
            }
        })
        providerInstallManager?.startInstallProviders(
            connectionTarget.btAddressToConnect,
            connectionTarget.deviceCategory,
            connectionTarget.appstorePackageName
        )
    }

    /**
     * Frees each manager created so far and skips those still null. The download manager uses
     * clearResources rather than release.
     */
    fun release() {
        downloadManager?.clearResources()
        installManager?.release()
        updateManager?.release()
        storeAppDownloadManager?.release()
        providerInstallManager?.release()
    }
}
