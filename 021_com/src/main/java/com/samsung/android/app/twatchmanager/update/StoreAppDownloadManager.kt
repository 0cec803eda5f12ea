/*
 * Walks a set of packages through the store one at a time, opening each store page and then
 * checking whether that package's version code went up. startUpdateViaStoreApp registers a
 * response listener and posts the first launch request. Each LaunchStoreApp response comes back
 * through onInstallUiResponse into checkAfterStoreAppLaunched, which records the result and posts
 * the next request. Ordinary packages go first, then the accessory package, then Galaxy Wearable;
 * finishing reports to the callback and calls release.
 */
package com.samsung.android.app.twatchmanager.update

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryAppsDBManager
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventLogger
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.util.ArrayDeque
import java.util.Queue

class StoreAppDownloadManager(
    packageSet: Set<String>?,
    btAddress: String?,
    private val callback: IStoreUpdateCallback?,
    private val galaxyStoreMode: Boolean = false
) {
    companion object {
        private val TAG = "[Update]" + StoreAppDownloadManager::class.simpleName
        private const val GALAXY_STORE_DEEP_LINK_PREFIX = "samsungapps://ProductDetail/"
    }

    /**
     * Remaining packages in launch order; Galaxy Wearable is never queued here and is tracked by
     * isTUHMRemain instead.
     */
    private val packageQueue: Queue<String>
    private val currentBTAddress: String?
    private var isTUHMRemain: Boolean
    /**
     * total counts the whole original set, Galaxy Wearable included, while current counts finished
     * store launches; {A, accessory, watchmanager} gives total 3 and queue [A, accessory].
     */
    private var total: Int
    private var current: Int = 0
    private var currentPackageName: String? = null
    /**
     * Read just before each store launch and compared with the version read once the response
     * arrives.
     */
    private var currentVersionCode: Long = 0

    private val responseListener = InstallUiRequestChannel.ResponseListener { request ->
        onInstallUiResponse(request)
    }

    /**
     * Only LaunchStoreApp responses advance the sequence; other request types are ignored.
     */
    private fun onInstallUiResponse(request: InstallUiRequest) {
        when (request) {
            is InstallUiRequest.LaunchStoreApp -> checkAfterStoreAppLaunched()
            else -> Unit
        }
    }

    init {
        // The accessory package is queued last; Galaxy Wearable itself is requested once the queue is empty
        val adjustedList = packageSet?.filter { value ->
            (value != "com.samsung.android.app.watchmanager" && value != "com.samsung.accessory")
        } ?: emptyList()

        packageQueue = ArrayDeque<String>(adjustedList)
        if (packageSet?.contains("com.samsung.accessory") == true) {
            packageQueue.offer("com.samsung.accessory")
        }
        currentBTAddress = btAddress
        isTUHMRemain = packageSet?.contains("com.samsung.android.app.watchmanager") == true

        total = packageSet?.size ?: 0
    }

    private fun startStoreAppActivity() {
        currentVersionCode =
            PlatformPackageUtils.getVersionCode(GlobalData.appContext, currentPackageName)
        AppLogger.i(
            TAG,
            "startStoreAppActivity",
            "currentPackageName: ${currentPackageName} currentVersionCode: $currentVersionCode"
        )
        // Galaxy Store mode names the store package and deep link prefix explicitly; a null
        // package name is sent as an empty string.
        InstallUiRequestChannel.post(
            if (galaxyStoreMode) {
                InstallUiRequest.LaunchStoreApp(
                    targetPackageName = currentPackageName ?: "",
                    storePackageName = "com.sec.android.app.samsungapps",
                    deepLinkPrefix = GALAXY_STORE_DEEP_LINK_PREFIX,
                )
            } else {
                InstallUiRequest.LaunchStoreApp(targetPackageName = currentPackageName ?: "")
            }
        )
    }

    /**
     * Clears the flag before launching so Galaxy Wearable is requested at most once; returns false
     * if it was never pending or was already requested.
     */
    private fun tryToDownloadGalaxyWearable(): Boolean {
        var result = false
        if (isTUHMRemain) {
            isTUHMRemain = false
            currentPackageName = "com.samsung.android.app.watchmanager"
            startStoreAppActivity()
            result = true
        }
        AppLogger.logFlag("isRequested : ", TAG, "tryToDownloadGalaxyWearable", result)
        return result
    }

    fun checkAfterStoreAppLaunched() {
        val newVersionCode =
            PlatformPackageUtils.getVersionCode(GlobalData.appContext, currentPackageName)
        AppLogger.i(
            TAG,
            "checkAfterStoreAppLaunched",
            "currentVersionCode : $currentVersionCode newVersionCode : $newVersionCode"
        )
        // Only a strictly higher version code counts, so an unchanged app is reported as not
        // updated.
        val isUpdated = newVersionCode > currentVersionCode
        if (isUpdated) {
            RegistryAppsDBManager.updateAppUpdateCancelCount(currentPackageName, 0)
        }
        HistoryEventLogger.log(
            "INSTALL",
            StoreAppDownloadManager::class.simpleName +
                ".checkAfterStoreAppLaunched",
            currentPackageName
                    + " isUpdated ? "
                    + isUpdated
                    + " ("
                    + newVersionCode
                    + "/"
                    + currentVersionCode
                    + ")"
        )
        // current is incremented inside this log message, so removing or moving this call would
        // stop the count from advancing.
        AppLogger.i(
            TAG,
            "checkAfterStoreAppLaunched",
            "currentPackageName : $currentPackageName(${++current}/$total)"
        )

        // Example: after A, current is 1 and accessory is polled; after accessory, current is 2,
        // poll gives null and Galaxy Wearable is requested; after that, current 3 reaches total
        // and the run finishes.
        if (current < total) {
            currentPackageName = packageQueue.poll()
            // An empty queue with nothing pending ends the run as failed, whatever the last
            // package's result was.
            if (currentPackageName.isNullOrEmpty()) {
                val isRequested = tryToDownloadGalaxyWearable()
                if (!isRequested) {
                    callback?.onFinishUpdate(false, currentBTAddress)
                    release()
                }
                return
            }
            startStoreAppActivity()
        } else {
            // Only the last package's isUpdated becomes the overall result.
            callback?.onFinishUpdate(isUpdated, currentBTAddress)
            release()
        }
    }

    /**
     * Every finishing path calls this, so later store responses no longer reach this instance.
     */
    fun release() {
        AppLogger.i(TAG, "release", "starts..")
        InstallUiRequestChannel.unregisterResponseListener(responseListener)
    }

    /**
     * Registers the listener before posting the first request; a null or empty set finishes at
     * once with false.
     */
    fun startUpdateViaStoreApp() {
        AppLogger.i(TAG, "startUpdateViaStoreApp", "starts...")
        currentPackageName = packageQueue.poll()
        current = 0
        InstallUiRequestChannel.registerResponseListener(responseListener)

        if (currentPackageName.isNullOrEmpty()) {
            val isRequested = tryToDownloadGalaxyWearable()
            if (!isRequested) {
                AppLogger.i(
                    TAG,
                    "startUpdateViaStoreApp",
                    "unexpected situation ... there is no package to install"
                )
                callback?.onFinishUpdate(false, currentBTAddress)
                release()
            }
            return
        }
        startStoreAppActivity()
    }

    interface IStoreUpdateCallback {
        fun onFinishUpdate(isSuccess: Boolean, btAddress: String?)
    }
}
