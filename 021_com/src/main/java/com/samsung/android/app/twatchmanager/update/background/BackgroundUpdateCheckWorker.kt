/*
 * Runs one background update pass as a WorkManager Worker. doWork prepares state, refreshes a
 * server configuration, starts an update check and then blocks on a latch until a callback chain
 * calls finish or ten minutes pass. Update check callbacks lead to startDownloadProcess; download
 * callbacks pass the downloaded files to UpdateInstallManager, and its callbacks end the pass.
 * finish is the exit point for every outcome: it turns a Status into a boolean, broadcasts it and
 * releases the latch, so each terminal path has to reach it. doWork reports success to WorkManager
 * whatever Status the pass ended with.
 */
package com.samsung.android.app.twatchmanager.update.background

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager
import com.samsung.android.app.twatchmanager.update.UpdateManager
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.watchmanager.data.ipc.ManageAppDataSource
import com.samsung.android.app.watchmanager.setupwizard.NetworkUsageManager
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspHelper
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.GWConfiguration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.samsung.android.app.twatchmanager.log.LogFlusher

/**
 * The first three constructor dependencies are used only by processDailyCheck; the context and
 * parameters go to Worker, which supplies applicationContext and inputData.
 */
class BackgroundUpdateCheckWorker(
    private val pluginUsedChecker: PluginUsageTracker,
    private val unusedPluginProvider: UnusedPluginProvider,
    private val manageAppDataSource: ManageAppDataSource,
    applicationContext: Context,
    parameters: WorkerParameters
) : Worker(applicationContext, parameters) {

    /**
     * Prefixes every log line from this worker with the update tag and the class name.
     */
    val TAG: String = "[Update]" + BackgroundUpdateCheckWorker::class.simpleName

    /**
     * Created with a count of one in init, released by finish and awaited by waiting. Because the
     * count cannot go below zero, a second finish call (for example a late callback after a
     * timeout) does not affect the latch.
     */
    private var countDown: CountDownLatch? = null
    /**
     * Parsed from input data in init and possibly upgraded by checkCriticalUpdateType. Both the
     * once-a-day check and the start-time record are keyed on its final value.
     */
    private var type: BackgroundUpdateConst.Type = BackgroundUpdateConst.Type.REGULAR_BACKGROUND_UPDATE

    /**
     * These are created only once their stage is reached, so each can still be null when release
     * runs; release therefore uses safe calls.
     */
    private var updateManager: UpdateManager? = null
    private var downloadManager: UpdateDownloadManager? = null
    private var installManager: UpdateInstallManager? = null
    private var criticalUpdateChecker: CriticalUpdateChecker? = null

    /**
     * Stored by startDownloadProcess, then passed to UpdateInstallManager and to every
     * update-complete broadcast from the install callbacks.
     */
    private var btAddress: String? = null

    /**
     * Filled in init before any other step, so finish can read it on every path that doWork
     * reaches.
     */
    private lateinit var criticalUpdatePackages: ArrayList<String>

    /**
     * finish treats only UPDATE_CHECK_SUCCESS, DOWNLOAD_INSTALL_SUCCESS and
     * DOWNLOAD_INSTALL_SUCCESS_BEFORE_INSTALL_GW as success; every other value is reported as a
     * failure.
     */
    enum class Status {
        UPDATE_TIMEOUT,
        UPDATE_DUPLICATED_REQUEST_ONE_DAY,
        UPDATE_CHECK_FAIL,
        UPDATE_CHECK_CONDITION_FAIL,
        UPDATE_CHECK_NOT_EXIST,
        UPDATE_CHECK_SUCCESS,
        DOWNLOAD_INSTALL_SUCCESS,
        DOWNLOAD_INSTALL_SUCCESS_BEFORE_INSTALL_GW,
        DOWNLOAD_FAIL,
        DOWNLOAD_NETWORK_FAIL,
        DOWNLOAD_NOT_EXIST_FAIL,
        INSTALL_FAIL,
        INSTALL_FAIL_BY_UPDATE_OWNER_CHANGED
    }

    /**
     * Sets up per-run state. The latch is replaced on each run, and the global background flag set
     * here is cleared in release. A missing or unrecognised type string falls back to a regular
     * update. A missing package array leaves the critical list empty. The daily plugin check runs
     * last.
     */
    private fun init() {
        countDown = CountDownLatch(1)

        GlobalData.isBackgroundUpdate = true

        type = BackgroundUpdateConst.Type.fromString(inputData.getString("background_update_type"))
            ?:   BackgroundUpdateConst.Type.REGULAR_BACKGROUND_UPDATE

        criticalUpdatePackages = arrayListOf()
        inputData.getStringArray("extra_update_request_package_list")?.let {
            criticalUpdatePackages.addAll(it.toList())
        }

        processDailyCheck()
    }

    /**
     * Flushes logs first, then clears the background flag and frees whichever managers were
     * actually created.
     */
    private fun release() {
        LogFlusher.flush()
        GlobalData.isBackgroundUpdate = false

        downloadManager?.clearResources()
        installManager?.release()
    }

    /**
     * Builds the checker from the critical update list and disabled country set read through
     * GWConfiguration. also stores the checker in the field before init is called on it. doWork
     * runs this only after the configuration download attempt.
     */
    private fun initCriticalUpdateChecker() {
        AppLogger.w(TAG, "initCriticalUpdateChecker", "starts...")

        GWConfiguration.run {
            CriticalUpdateChecker(
                getCriticalUpdateList(applicationContext),
                getCriticalUpdateDisableCountrySet(applicationContext)
            ).also {
                criticalUpdateChecker = it
            }.init(applicationContext)
        }
    }

    /**
     * Only a regular run can be upgraded. For example, type REGULAR_BACKGROUND_UPDATE with
     * hasCriticalUpdate true becomes CRITICAL_UPDATE_ONLY_SERVER_TARGET. It still takes the
     * regular check path, but the new type changes the daily key and whether the critical network
     * condition is consulted before download.
     */
    private fun checkCriticalUpdateType() {
        if (type == BackgroundUpdateConst.Type.REGULAR_BACKGROUND_UPDATE) {
            /*
                Regular background update case && if critical update is exist
             */
            criticalUpdateChecker?.run {
                if (hasCriticalUpdate()) {
                    type = BackgroundUpdateConst.Type.CRITICAL_UPDATE_ONLY_SERVER_TARGET
                }
            }
        }
    }

    /**
     * Blocks the worker thread for at most 5000 ms waiting on the download job. withTimeout
     * cancels only the wait on join, not the job itself, and after a timeout the pass continues
     * with whatever configuration is already present.
     */
    private fun doScspConfigurationDownload() {
        runBlocking {
            val job = ScspHelper.downloadConfiguration(applicationContext)
            try {
                withTimeout(5_000) {
                    job.join()
                }
            } catch (e: TimeoutCancellationException) {
                AppLogger.w(TAG, "doScspConfigurationDownload", "time-out...")
                e.printStackTrace()
            }
            AppLogger.w(TAG, "doScspConfigurationDownload", "end...")
        }
    }

    /**
     * The checker and type upgrade come first so that the duplicate check, the condition check and
     * the start-time record all use the final type. Both early exits return before
     * setLastUpdateStartTime, so a start time is recorded only when a check is actually launched.
     */
    private fun doUpdateCheckProcess() {
        showToastForTest("update check started...")
        initCriticalUpdateChecker()
        checkCriticalUpdateType()

        AppLogger.w(TAG, "doUpdateCheckProcess", "starts ... type : $type")
        if (BackgroundUpdateScheduler.isUpdateCheckedThisDay(applicationContext, type)) {
            finish(Status.UPDATE_DUPLICATED_REQUEST_ONE_DAY)
            return
        }

        if (isPossibleToUpdateCheck().not()) {
            finish(Status.UPDATE_CHECK_CONDITION_FAIL)
            return
        }
        BackgroundUpdateScheduler.setLastUpdateStartTime(applicationContext, type)

        // The three regular and critical types share one path; only a watch FOTA request checks
        // the fixed package list from input data.
        when (type) {
            BackgroundUpdateConst.Type.REGULAR_BACKGROUND_UPDATE,
            BackgroundUpdateConst.Type.CRITICAL_UPDATE_ALL_ONLY_ONCE,
            BackgroundUpdateConst.Type.CRITICAL_UPDATE_ONLY_SERVER_TARGET -> {
                processRegularBackgroundUpdate()
            }
            BackgroundUpdateConst.Type.WATCH_FOTA_REQUEST_CRITICAL_UPDATE -> {
                processCriticalUpdateForCertainPackages()
            }
        }
    }

    /**
     * A single call maps the status to a boolean, broadcasts it with extra "result" and releases
     * the latch. Every call broadcasts again, even when the latch is already at zero.
     */
    private fun finish(status: Status) {
        AppLogger.d(TAG, "finish", "starts...status : $status")
        val result = when (status) {
            Status.DOWNLOAD_INSTALL_SUCCESS,
            Status.UPDATE_CHECK_SUCCESS,
            Status.DOWNLOAD_INSTALL_SUCCESS_BEFORE_INSTALL_GW -> true
            else -> false
        }

        if (result.not()) {
            // A failed watch FOTA request keeps its packages through the checker so that a later
            // regular pass can include them.
            if (type == BackgroundUpdateConst.Type.WATCH_FOTA_REQUEST_CRITICAL_UPDATE) {
                AppLogger.w(
                    TAG,
                    "finish",
                    "fail $type ... save preference and re-try at the next regular background update check"
                )

                criticalUpdateChecker?.saveCriticalUpdatePackages(
                    applicationContext,
                    criticalUpdatePackages.toSet()
                )
            }
        }

        applicationContext.sendBroadcast(Intent("com.samsung.android.watchmanager.ACTION_BACKGROUND_UPDATE_COMPLETED").apply {
            putExtra("result", result)
        })

        try {
            countDown?.countDown()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the checker's list of critical packages, or null if no checker was stored, and
     * returns at once; the outcome arrives through mUpdateManagerCallback.
     */
    private fun processRegularBackgroundUpdate() {
        updateManager = UpdateManager(applicationContext, mUpdateManagerCallback, true).also {
            it.startUpdateCheckingOnBackground(criticalUpdateChecker?.getCriticalUpdatePossiblePackages())
        }
    }

    /**
     * Checks only the packages supplied in input data, reporting through the same callback as the
     * regular path.
     */
    private fun processCriticalUpdateForCertainPackages() {
        updateManager = UpdateManager(applicationContext, mUpdateManagerCallback, true).also {
            it.startRuntimeUpdateChecking(criticalUpdatePackages)
        }
    }

    /**
     * Records plugin usage, then sets the data status flag when either part of the unused pair is
     * non-empty. For example, an empty first part and a one-entry second part give true.
     */
    private fun processDailyCheck() {
        AppLogger.d(TAG, "processDailyCheck", "starts...")
        pluginUsedChecker.checkPluginUsage()
        val unused = unusedPluginProvider.getUnUsedDevices()

        AppLogger.d(
            TAG,
            "processDailyCheck",
            "onlyPlugins : ${unused.first} hasDevices : ${unused.second}"
        )
        manageAppDataSource.setAppDataStatusForMyFiles(unused.first.isNotEmpty() || unused.second.isNotEmpty())
    }

    /**
     * If finish already ran synchronously, such as on a duplicate request, the count is zero and
     * await returns true at once. Otherwise this waits for a callback to call finish.
     */
    private fun waiting() {
        AppLogger.v(TAG, "waiting() wait ... ")
        try {
            // Waits at most 10 minutes. A timeout or an exception here forces finish with UPDATE_TIMEOUT.
            if (countDown?.await(10, TimeUnit.MINUTES) == false) {
                finish(Status.UPDATE_TIMEOUT)
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
            finish(Status.UPDATE_TIMEOUT)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            finish(Status.UPDATE_TIMEOUT)
        }
    }

    /**
     * Steps run in a fixed order: init, configuration, check, wait, release. release always runs
     * after waiting returns, and the result is success regardless of the Status.
     */
    override fun doWork(): Result {
        AppLogger.w(TAG, "doWork", "starts...")
        init()

        ScspHelper.initialize()
        doScspConfigurationDownload()

        doUpdateCheckProcess()
        waiting()
        release()

        AppLogger.v(TAG, "doWork() ends ... ")
        return Result.success()
    }

    /**
     * All three must hold. For example, an agreed, connected network while this app or its plugin
     * process is in the foreground gives false, and the caller finishes with
     * UPDATE_CHECK_CONDITION_FAIL.
     */
    private fun isPossibleToUpdateCheck(): Boolean {
        val networkUsageAgreement = NetworkUsageManager.isAcceptedNetworkAgreement(applicationContext)
        val networkAvailable = PlatformNetworkUtils.isDataNetworkConnected(applicationContext)
        val isTopLaunched = isProcessRunning()
        val result = networkUsageAgreement && networkAvailable && !isTopLaunched

        AppLogger.d(
            TAG,
            "isPossibleToUpdateCheck",
            "networkUsageAgreement : $networkUsageAgreement networkAvailable : $networkAvailable isTopLaunched : $isTopLaunched"
        )
        return result
    }

    /**
     * True when either the plugin process is on top or the watch manager package is in the
     * foreground.
     */
    private fun isProcessRunning(): Boolean {
        val isPluginProcessTop =
            PlatformUtils.isPluginProcessTop(applicationContext, RuleRepository.PLUGIN_PROCESS)
        val isGWTop = PlatformUtils.isPackageOnForeground(
            applicationContext,
            "com.samsung.android.app.watchmanager"
        )
        AppLogger.d(
            TAG,
            "isProcessRunning",
            "isPluginTop : $isPluginProcessTop isGWTop : $isGWTop"
        )
        return isPluginProcessTop || isGWTop
    }

    /**
     * Maps the auto-update setting to a network test: Wi-Fi only needs Wi-Fi, Wi-Fi or data needs
     * any data connection, and any other setting value yields false.
     */
    private fun checkBackgroundNetworkOptions(): Boolean {
        val backgroundUpdateSettingValue = UpdateUtil.getAutoUpdateSettingValue()
        val networkAvailable =
            when (backgroundUpdateSettingValue) {
                BackgroundUpdateConst.AutoUpdateOption.WIFI_ONLY -> {
                    PlatformNetworkUtils.isWifiNetworkConnected(applicationContext)
                }
                BackgroundUpdateConst.AutoUpdateOption.WIFI_OR_DATA -> {
                    PlatformNetworkUtils.isDataNetworkConnected(applicationContext)
                }
                else -> {
                    false
                }
            }

        AppLogger.i(
            TAG,
            "checkBackgroundNetworkOptions() networkAvailable : $networkAvailable, backgroundSettingValue : $backgroundUpdateSettingValue"
        )
        return networkAvailable
    }

    /**
     * Either source is enough. The critical network condition is consulted only for critical types
     * and counts as false when there is no checker.
     */
    private fun networkAvailableBeforeDownload(): Boolean {
        val networkByAutoUpdate = checkBackgroundNetworkOptions()
        val networkByCriticalUpdate = if (type.isCriticalUpdate()) {
            criticalUpdateChecker?.checkCriticalNetworkCondition(applicationContext) ?: false
        } else false

        AppLogger.w(
            TAG, "networkAvailableBeforeDownload",
            "networkByAutoUpdate : $networkByAutoUpdate networkByCriticalUpdate : $networkByCriticalUpdate"
        )
        return (networkByAutoUpdate || networkByCriticalUpdate)
    }

    /**
     * Network is tested before emptiness, so with no network and an empty set the result is
     * DOWNLOAD_NETWORK_FAIL. After each false return finish has already run, so the caller must
     * not continue.
     */
    private fun checkPossibleToDownload(updateSet: Set<String>): Boolean {
        val networkAvailable = networkAvailableBeforeDownload()
        AppLogger.w(
            TAG,
            "startDownloadProcess",
            "networkAvailable : $networkAvailable updateList size : ${updateSet.size}"
        )

        if (networkAvailable.not()) {
            finish(Status.DOWNLOAD_NETWORK_FAIL)
            return false
        }

        if (updateSet.isEmpty()) {
            finish(Status.DOWNLOAD_NOT_EXIST_FAIL)
            return false
        }

        return true
    }

    /**
     * Toast needs a Looper thread and doWork runs off the main thread, so the toast is posted to
     * the main looper. Nothing is shown outside background test mode.
     */
    private fun showToastForTest(msg: String) {
        if (UpdateUtil.isBackgroundTestMode()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post { Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * On a device that PlatformUtils does not recognise, the pass ends as UPDATE_CHECK_SUCCESS
     * without downloading. Otherwise the address is stored and downloading starts, and a false
     * start result ends the pass as DOWNLOAD_FAIL.
     */
    private fun startDownloadProcess(btAddress: String?) {
        showToastForTest("start background update download/install...")

        val isSamsungDevice = PlatformUtils.isSamsungDevice()
        AppLogger.w(TAG, "startDownloadProcess", "isSamsungDevice ? $isSamsungDevice")

        if (isSamsungDevice) {
            this.btAddress = btAddress
            AppLogger.w(TAG, "startDownloadProcess", "starts ... btAddress : $btAddress")

            try {
                // The cast requires the returned set to be a HashSet; any exception inside this
                // try block is caught below and printed.
                val updateList = UpdateUtil.getAppsUpdateSet(applicationContext) as HashSet<String>
                if (checkPossibleToDownload(updateList)) {
                    downloadManager = UpdateDownloadManager(mDownloadManagerCallback, updateList, criticalUpdateChecker)
                    val result = downloadManager?.startUpdateDownloadOnBackground()

                    if (result == false) {
                        if (UpdateUtil.isBackgroundTestMode()) {
                            showToastForTest("QA store mode but SA is nt signed in")
                        }
                        finish(Status.DOWNLOAD_FAIL)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            finish(Status.UPDATE_CHECK_SUCCESS)
        }
    }

    /**
     * Forwards the download stages: it remembers the total size, approves every download, hands
     * the finished files to the installer and turns a failure into DOWNLOAD_FAIL.
     */
    private val mDownloadManagerCallback: UpdateDownloadManager.IDownloadManagerCallback =
        object : UpdateDownloadManager.IDownloadManagerCallback {

            // Total update size from onBeforeDownload, used only in the progress text.
            private var mTotalSizeInMB = 0.0

            override fun onBeforeDownload(totalUpdateSize: Double) {
                mTotalSizeInMB = totalUpdateSize
            }

            override fun onStartDownloadItem(itemToDownload: DownloadItem) {
            }

            override fun onDownloadAvailable(
                resultMap: HashMap<String, DownloadItem>,
                totalUpdateSize: Int
            ): Boolean {
                // Always approves, so no download is held back at this step.
                return true
            }

            override fun onDownloading(percent: Int, sizeInMB: Double) {
                val progress =
                    "($sizeInMB MB / $mTotalSizeInMB MB)"
                // Only exact multiples of 20 are reported. For example, 0, 20 and 40 produce a
                // toast and a log line, while 35 produces nothing.
                if (percent % 20 == 0) {
                    showToastForTest("download progress ... $percent")
                    AppLogger.v(TAG, String.format("onDownloading() percent : %d $progress", percent))
                }
            }

            override fun onFinishDownload(downloadedMap: Map<String, String>) {
                AppLogger.v(TAG, "onEndDownload() start to install...")
                // Uses the address stored by startDownloadProcess; the outcome arrives through
                // mInstallManagerCallback.
                installManager =
                    UpdateInstallManager(mInstallManagerCallback, btAddress, downloadedMap)
                installManager?.pluginInstallProcess()
            }

            override fun onFailToDownload(failType: FailDialogHelper.FailType) {
                AppLogger.v(TAG, "onFailToDownload() starts...")
                finish(Status.DOWNLOAD_FAIL)
            }
        }

    /**
     * Turns install results into a final Status, sending the update-complete broadcast before
     * finishing on the UHM, end and failure paths.
     */
    private val mInstallManagerCallback: UpdateInstallManager.IInstallManagerCallback =
        object : UpdateInstallManager.IInstallManagerCallback {
            override fun onStartInstall() {
                // Empty
            }

            // Logs the installed version of each package as it completes; this does not end the
            // pass.
            override fun onSinglePackageInstalled(packageName: String?) {
                AppLogger.i(TAG, "onSinglePackageInstalled() packageName : $packageName")
                val version = PlatformPackageUtils.getVersionName(applicationContext, packageName)
                SALogUtil.insertSALog(
                    "100",
                    "1136",
                    1,
                    "det",
                    version
                )
            }

            // Reads the stored watch manager version for the log event, broadcasts completion,
            // asks the installer to install the UHM package and then ends the pass with a success
            // status.
            override fun onInstallUHM() {
                val version = UpdateHistoryManager.getInstance(
                ).getUpdateHistoryData(
                    "com.samsung.android.app.watchmanager",
                    UpdateHistoryManager.PREF_KEY_VERSION_NAME
                )

                SALogUtil.insertSALog(
                    "100",
                    "1136",
                    1,
                    "det",
                    version
                )

                UpdateUtil.sendUpdateCompleteBroadcast(btAddress)
                // make UHM downloaded apk to be installed
                installManager?.installTUHMPackage()
                finish(Status.DOWNLOAD_INSTALL_SUCCESS_BEFORE_INSTALL_GW)
            }

            // Normal completion: broadcasts and finishes as DOWNLOAD_INSTALL_SUCCESS.
            override fun onEndOfInstall() {
                AppLogger.e(
                    TAG,
                    "onEndOfInstall() starts.. mInstallManager : $installManager"
                )

                UpdateUtil.sendUpdateCompleteBroadcast(btAddress)
                finish(Status.DOWNLOAD_INSTALL_SUCCESS)
            }

            // Both arguments are used only in the log; any install failure ends the pass as
            // INSTALL_FAIL.
            override fun onFailToInstall(failType: FailDialogHelper.FailType?, packageName: String?) {
                AppLogger.e(
                    TAG,
                    "onFailToInstall() starts.. failType : $failType packageName : $packageName"
                )

                UpdateUtil.sendUpdateCompleteBroadcast(btAddress)
                finish(Status.INSTALL_FAIL)
            }

            // The intent is not used; the pass ends as a failure without asking for confirmation.
            override fun needToConfirmUpdateOwnerChanged(intent: Intent?) {
                finish(Status.INSTALL_FAIL_BY_UPDATE_OWNER_CHANGED)
            }

            override fun onDisconnectBeforePluginInstall(deviceName: String?) {
                // Empty
            }
        }

    /**
     * Receives the result of the update check started in processRegularBackgroundUpdate or
     * processCriticalUpdateForCertainPackages.
     */
    private val mUpdateManagerCallback = object : UpdateManager.IUpdateManagerCallback {
        override fun onUpdateAvailable(totalUpdateAppSize: Int, btAddress: String?) {
            // Starts downloading with the address reported by the check; the log line below runs
            // only after startDownloadProcess returns.
            startDownloadProcess(btAddress)
            AppLogger.i(
                TAG,
                "onUpdateAvailable() mType : [${type}] totalUpdateAppSize: $totalUpdateAppSize btAddress : $btAddress"
            )
        }

        // A pending critical update still starts a download, with no address, when the check found
        // nothing; otherwise the pass ends as UPDATE_CHECK_NOT_EXIST.
        override fun onUpdateUnAvailable() {
            criticalUpdateChecker?.run {
                if (hasCriticalUpdate()) {
                    startDownloadProcess(null)
                    return
                }
            }

            finish(Status.UPDATE_CHECK_NOT_EXIST)
        }

        // Same critical fallback as onUpdateUnAvailable, but without it the pass ends as
        // UPDATE_CHECK_FAIL.
        override fun onUpdateCheckFail(failType: FailDialogHelper.FailType?, btAddress: String?) {
            criticalUpdateChecker?.run {
                if (hasCriticalUpdate()) {
                    startDownloadProcess(null)
                    return
                }
            }

            finish(Status.UPDATE_CHECK_FAIL)
        }

        // Only logs the package count and time group and does not call finish, so another callback
        // has to end the pass.
        override fun onUpdateCheckDone(
            packageCount: Int
        ) {
            SALogUtil.insertSALog(
                "100",
                "1138",
                1,
                "det",
                packageCount.toString()
            )

            // Null when the scheduler returns no time group, and that null is logged as the value.
            val timeGroupString = BackgroundUpdateScheduler.getTimeGroup()?.label
            SALogUtil.insertSALog(
                "100",
                "1137",
                1,
                "det",
                timeGroupString
            )

            AppLogger.d(TAG, "onUpdateCheckDone()", "packageCount : $packageCount timeGroupString : $timeGroupString")
        }
    }
}
