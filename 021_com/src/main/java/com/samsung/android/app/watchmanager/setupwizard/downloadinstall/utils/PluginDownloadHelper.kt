/*
 * Runs the check, download and install of the watch face plugin package through a chain of
 * asynchronous tasks held in this singleton. Callers must call registerCallbacks first, because
 * each entry point and each step returns early when the callback it needs is null. A download
 * obtains a country code, and in test mode a token, then runs a URL task. That task's callback
 * checks free storage and starts the file task, and the file task's success callback starts the
 * install manager. Progress and failures go to the registered IDownloadManagerCallback, and
 * removeInstances cancels pending tasks and releases the installer.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.samsungaccount.CountryCodeGenerator
import com.samsung.android.app.twatchmanager.samsungaccount.QAStoreTokenGenerator
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType
import com.samsung.android.app.twatchmanager.update.UpdateCheckTask
import com.samsung.android.app.twatchmanager.update.UpdateCheckTask.IUpdateTaskCallback
import com.samsung.android.app.twatchmanager.update.UpdateDownLoadURLTask
import com.samsung.android.app.twatchmanager.update.UpdateDownLoadURLTask.ErrorCode
import com.samsung.android.app.twatchmanager.update.UpdateDownLoadURLTask.IDownloadURLTaskCallback
import com.samsung.android.app.twatchmanager.update.UpdateDownloadFileTask
import com.samsung.android.app.twatchmanager.update.UpdateDownloadFileTask.IUpdateDownloadFileCallback
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.IDownloadManagerCallback
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager.IInstallManagerCallback
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.constants.WatchFaceConstants.WATCHFACE_EXP_PKG_NAME
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface.WFManagerLauncher

import java.io.File

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem

object PluginDownloadHelper {

    /**
     * A single-element set holding the plugin package, passed to both the update check task and
     * the URL task.
     */
    internal val updateList = setOf(WATCHFACE_EXP_PKG_NAME)
    
    private var updateCheckTask: UpdateCheckTask? = null
    internal var downloadUrlTask: UpdateDownLoadURLTask? = null
    private var fileDownloadTask: UpdateDownloadFileTask? = null

    private var updateInstallManager: UpdateInstallManager? = null

    private var updateTaskCallback: IUpdateTaskCallback? = null
    private var updateDownloadFileCallback: IUpdateDownloadFileCallback? = null
    private var installManagerCallback: IInstallManagerCallback? = null

    /**
     * Built by registerCallbacks rather than supplied by the caller, so that it can chain into
     * doDownloadFile and the token refresh.
     */
    internal var downloadURLTaskCallback: IDownloadURLTaskCallback? = null
    internal var downloadManagerCallback: IDownloadManagerCallback? = null

    internal val TAG = PluginDownloadHelper::class.java.simpleName

    private const val EXTRA_LAUNCHED_FROM = "launched_from"
    
    /**
     * Returns true once the asynchronous country code request has started, not when the check
     * finishes; the result arrives later through the registered IUpdateTaskCallback.
     */
    fun startUpdateCheckProcess(activity: BasePluginStartActivity): Boolean {
        if (PlatformNetworkUtils.isDataNetworkConnected(activity).not() || !WFManagerLauncher.isUpdateAvailableTime()) {
            // With no data network, or outside the allowed update window, the install callback is
            // told the flow has ended, so the caller is not left waiting.
            installManagerCallback?.onEndOfInstall()
            return false
        }

        // Unlike the branch above, a missing callback returns false without notifying anyone.
        updateTaskCallback ?: return false

        CountryCodeGenerator.getInstance().requestCountryCodeData(activity) { countryCode ->
            AppLogger.i(TAG, "startUpdateCheckProcess", "country code ? $countryCode")
            updateCheckTask = UpdateCheckTask(updateList, updateTaskCallback, countryCode, getExtuk(GlobalData.appContext))
            updateCheckTask?.execute()
        }

        return true
    }

    fun startDownloadProcess(activity: BasePluginStartActivity) {
        AppLogger.i(TAG, "startDownloadProcess", "starts...")
        if (UpdateUtil.isTestMode4Update()) {
            // Test mode needs a QA store token first; the bundle is only forwarded when one was received
            QAStoreTokenGenerator.getInstance().requestSATokenData(activity, false) { success, bundle ->
                if (success) {
                    requestPackageDownload(bundle)
                } else {
                    requestPackageDownload(null)
                }
            }
        } else {
            requestPackageDownload(null)
        }
    }

    /**
     * Called directly, from the test-mode token request, and again from the URL task's
     * TOKEN_EXPIRED handling; a null bundle means no token is forwarded.
     */
    fun requestPackageDownload(bundle: Bundle?) {
        val context = GlobalData.appContext
        if (!PlatformNetworkUtils.isDataNetworkConnected(context)) {
            downloadManagerCallback?.onFailToDownload(FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_NETWORK)
            return
        }

        AppLogger.i(TAG, "requestPackageDownload", "starts...")
        CountryCodeGenerator.getInstance().requestCountryCodeData(context, object : CountryCodeGenerator.ISACountryCodeCallback {
            override fun onReceived(cc: String?) {
                AppLogger.i(TAG, "requestPackageDownload", "country code ? $cc")

                // Read when the country code arrives rather than when the request starts, so a
                // call to unRegisterCallbacks made in between stops the URL task from being
                // created.
                downloadURLTaskCallback ?: return

                val extuk = getExtuk(context)
                downloadUrlTask = UpdateDownLoadURLTask(updateList, downloadURLTaskCallback, cc, extuk, bundle, false)
                downloadUrlTask?.execute()
            }
        })
    }

    /**
     * Runs only from the URL task's onResult, after the storage check has passed.
     */
    internal fun doDownloadFile(resultMap: HashMap<String, DownloadItem>, totalContentSize: Int) {
        updateDownloadFileCallback ?: return

        AppLogger.i(TAG, "doDownloadFile", "starts...")

        fileDownloadTask = UpdateDownloadFileTask(updateDownloadFileCallback, resultMap, totalContentSize, true, false)
        fileDownloadTask?.execute()
    }

    /**
     * btAddress is left at its empty default by its only caller, onSuccessToUpdateDownload.
     */
    private fun doPackageInstall(downloadPkgMap: Map<String, String>?, btAddress: String = "") {
        installManagerCallback ?: return

        AppLogger.i(TAG, "doPackageInstall", "starts...")

        updateInstallManager = UpdateInstallManager(installManagerCallback, btAddress, downloadPkgMap)
        updateInstallManager?.pluginInstallProcess()
    }

    /**
     * Cancels every pending task and then drops the references, so a later start creates fresh
     * task objects.
     */
    private fun cancelTasks() {
        updateCheckTask?.cancel(true)
        downloadUrlTask?.cancel(true)
        fileDownloadTask?.cancel(true)

        downloadUrlTask = null
        fileDownloadTask = null
        updateCheckTask = null
    }

    // Device identifier sent along with update check and download URL requests
    internal fun getExtuk(context: Context?): String {
        return if (context == null) "" else Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun removeUpdateInstallManager() {
        updateInstallManager?.release()
        updateInstallManager = null
    }

    /**
     * Checks only whether the plugin package is installed.
     */
    fun existWatchfaceExperiencePackage(): Boolean {
        return PlatformPackageUtils.existPackage(GlobalData.appContext, WATCHFACE_EXP_PKG_NAME)
    }

    /**
     * Sends ACTION_MAIN limited to the plugin package, so the plugin resolves which activity
     * starts. Any failure, such as no matching activity, is caught and printed, and the caller is
     * not told.
     */
    fun launchWatchfaceExperience(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setPackage(WATCHFACE_EXP_PKG_NAME)
            // Passes the caller's own package name under the launched_from key so that the plugin
            // can see where the launch came from.
            intent.putExtra(EXTRA_LAUNCHED_FROM, activity.baseContext.packageName)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The activity is kept by the URL callback built here and used only for the token refresh
     * after TOKEN_EXPIRED. Calling this again replaces every callback.
     */
    fun registerCallbacks(activity: Activity?, updateCheckCallback: IUpdateTaskCallback,
                          downloadManagerCallback: IDownloadManagerCallback,
                          installManagerCallback: IInstallManagerCallback) {
        AppLogger.d(TAG, "registerCallbacks")

        this.updateTaskCallback = updateCheckCallback
        this.downloadManagerCallback = downloadManagerCallback
        this.installManagerCallback = installManagerCallback

        initDownloadURLTaskCallback(activity)

        initUpdateDownloadFileCallback()
    }

    private fun initDownloadURLTaskCallback(activity: Activity?) {
        downloadURLTaskCallback = object : IDownloadURLTaskCallback {

            // A null or empty result map fails the download at once; otherwise the download starts
            // only when the download directory has enough free space.
            override fun onResult(urlResultMap: HashMap<String, DownloadItem>?, totalContentSize: Int) {
                if (urlResultMap.isNullOrEmpty()) {
                    downloadManagerCallback?.onFailToDownload(FailType.DOWNLOAD_URL_RESULT_INVALID)
                    return
                }

                // File.usableSpace is in bytes and is compared directly with totalContentSize, so
                // a content size of 52,428,800 needs at least that many usable bytes.
                val hasEnoughStorage = File(UpdateUtil.getPathToDownload(GlobalData.appContext)).usableSpace >= totalContentSize
                AppLogger.i(TAG, "IDownloadURLTaskCallback.onResult", "${urlResultMap.keys} hasEnoughStorage : $hasEnoughStorage")

                if (hasEnoughStorage) {
                    doDownloadFile(urlResultMap, totalContentSize)
                } else {
                    downloadManagerCallback?.onFailToDownload(FailType.DOWNLOAD_FAIL_BY_STORAGE)
                }
            }

            override fun onFail(errorCode: ErrorCode?) {
                AppLogger.i(TAG, "IDownloadURLTaskCallback.onFail", "errorCode : $errorCode")
                // Only an expired token is retried. The token is requested again with the refresh
                // flag set, and the download request restarts from requestPackageDownload,
                // including its network and country code steps.
                if (errorCode == ErrorCode.TOKEN_EXPIRED) {
                    // Refresh the token and retry the download request
                    QAStoreTokenGenerator.getInstance().requestSATokenData(activity, true) { success, bundle ->
                        if (success) {
                            requestPackageDownload(bundle)
                        } else {
                            requestPackageDownload(null)
                        }
                    }
                } else {
                    // Every other error code, including null, is reported as an invalid URL
                    // result.
                    downloadManagerCallback?.onFailToDownload(FailType.DOWNLOAD_URL_RESULT_INVALID)
                }
            }
        }
    }

    private fun initUpdateDownloadFileCallback() {
        updateDownloadFileCallback = object : IUpdateDownloadFileCallback {
            override fun onBeforeDownload(totalDownloadSize: Int) {
                AppLogger.i(TAG, "doDownloadFile", "onBeforeDownload / $totalDownloadSize")
                // Divides by a Double, so the size converts to mebibytes without truncation:
                // 1,572,864 becomes 1.5.
                downloadManagerCallback?.onBeforeDownload(totalDownloadSize / (1024 * 1024).toDouble())
            }

            override fun onStartDownloadItem(itemToDownload: DownloadItem?) {
                AppLogger.i(TAG, "doDownloadFile", "onStartDownloadItem / $itemToDownload")
            }

            override fun onUpdateDownloading(percent: Int, currentSize: Int) {
                // The percent is forwarded unchanged, while currentSize is converted to mebibytes
                // in the same way as in onBeforeDownload.
                downloadManagerCallback?.onDownloading(percent, currentSize / (1024 * 1024).toDouble())
            }

            override fun onSuccessToUpdateDownload(downloadedPkgMap: Map<String, String>?) {
                AppLogger.i(TAG, "doDownloadFile", "onSuccessToUpdateDownload / $downloadedPkgMap")
                // A successful download goes straight to install, with no further check of the
                // downloaded map, which may be null.
                doPackageInstall(downloadedPkgMap)
            }

            override fun onFailToDownload(errorCode: FailType?) {
                AppLogger.w(TAG, "doDownloadFile", "onFailToDownload / $errorCode")
                // File-download failures are forwarded as they are, unlike URL failures, which are
                // mapped to fixed fail types.
                downloadManagerCallback?.onFailToDownload(errorCode)
            }
        }
    }

    /**
     * Clears the callbacks but does not cancel running tasks; steps in this object that read these
     * fields then return early or forward nothing.
     */
    fun unRegisterCallbacks() {
        AppLogger.d(TAG, "unRegisterCallbacks")

        this.updateTaskCallback = null
        this.updateDownloadFileCallback = null
        this.installManagerCallback = null
        this.downloadURLTaskCallback = null
        this.downloadManagerCallback = null
    }

    /**
     * Cancels the tasks and releases the install manager but leaves the callbacks registered;
     * unRegisterCallbacks is the separate call that clears them.
     */
    fun removeInstances() {
        AppLogger.d(TAG, "removeInstances")
        cancelTasks()
        removeUpdateInstallManager()
    }
}
