/*
 * Runs one background update of companion apps as a WorkManager job: doWork reads the device
 * address and update type from its input, starts a download, then blocks on a latch until finish
 * releases it. Download callbacks hand the downloaded files to an UpdateInstallManager, and the
 * install and failure callbacks all end in finish, which broadcasts the result, may schedule the
 * next check and counts the latch down. The application-wide background-update flag stays set
 * while doWork runs. doWork returns success whatever the outcome, so results reach listeners only
 * through the broadcast.
 */
package com.samsung.android.app.twatchmanager.update.background

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.samsung.android.app.twatchmanager.TWatchManagerApplication
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager
import com.samsung.android.app.twatchmanager.util.LogUtil
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UpdateUtil
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The fields are written on the worker thread in doWork and startDownload, and read again in the
 * download and install callbacks.
 */
class BackgroundUpdateWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    val TAG = "[Update]" + BackgroundUpdateWorker::class.java.simpleName
    /**
     * Holds a count of one. finish counts it down and waiting awaits it; a second finish call
     * finds the count already at zero and changes nothing.
     */
    private var mCountDown: CountDownLatch? = null
    /**
     * Stays NORMAL_BACKGROUND_UPDATE when the input has no type or the type string matches no
     * constant.
     */
    private var mType = BackgroundUpdateConst.Type.NORMAL_BACKGROUND_UPDATE
    private var mBTAddress: String? = null
    private var mDownloadManager: UpdateDownloadManager? = null
    private var mInstallManager: UpdateInstallManager? = null

    /**
     * finish maps SUCCESS and SUCCESS_BEFORE_INSTALL_TUHM to a true result, and FAIL and IGNORE to
     * false.
     */
    enum class Status {
        SUCCESS,
        SUCCESS_BEFORE_INSTALL_TUHM,
        FAIL,
        IGNORE
    }

    override fun doWork(): ListenableWorker.Result {
        // The latch must exist before startDownload, because startDownload can call finish at once
        // (no network, empty list). The countdown then happens before the await, and waiting
        // returns immediately.
        mCountDown = CountDownLatch(1)

        if (UpdateUtil.isBackgroundTestMode()) {
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    Toast.makeText(
                        applicationContext,
                        "start background update download/install...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
        }

        // set background update flag
        TWatchManagerApplication.setIsBackgroundUpdate(true)

        mBTAddress = inputData.getString("device_address")
        // An unknown type string makes valueOf throw IllegalArgumentException, which is only
        // printed, so mType keeps its default.
        inputData.getString("background_update_type")?.let {
            try {
                mType = BackgroundUpdateConst.Type.valueOf(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        LogUtil.i(TAG, "doWork() starts ... mBTAddress : $mBTAddress   mType : $mType flag : " +
                "${TWatchManagerApplication.getIsBackgroundUpdate()}")

        // An exception here is only printed. If it happens before finish runs, waiting returns
        // only after its 31-minute timeout.
        try {
            startDownload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Worker runs doWork synchronously, so this block keeps the job alive until the
        // asynchronous download or install path reaches finish.
        waiting()
        LogUtil.saveLog(applicationContext)

        // clear background update flag
        TWatchManagerApplication.setIsBackgroundUpdate(false)

        LogUtil.i(TAG, "doWork() ends ... ")
        return ListenableWorker.Result.success()
    }

    private val mDownloadManagerCallback = object: UpdateDownloadManager.IDownloadManagerCallback {

        override fun onDownloadAvailable(
            result: HashMap<String, UpdateDownloadManager.DownloadItem>,
            totalSize: Int
        ) {
            // do nothing
        }

        override fun onBeforeDownload(totalSizeInMB: Double) {
            // Kept only so onDownloading can print the total next to the current size.
            mTotalSizeInMB = totalSizeInMB
        }

        // logs (and in test mode shows) progress every 20 percent
        override fun onDownloading(percent: Int, sizeInMB: Double) {
            val sizeString = String.format("(%.1f MB / %.1f MB)", sizeInMB, mTotalSizeInMB)
            // Only exact multiples are logged: 0, 20, 40, 60, 80 and 100 pass, while 35 does not.
            // A run whose reported percents skip these values logs nothing.
            if (percent % 20 == 0) {
                if (UpdateUtil.isBackgroundTestMode()) {
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            Toast.makeText(
                                applicationContext,
                                "downlaod progress ... $percent",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    )
                }
                LogUtil.d(TAG, "onDownloading() percent : $percent $sizeString")
            }
        }

        // Stays 0.0 until onBeforeDownload sets it, so earlier progress text shows a 0.0 MB total.
        private var mTotalSizeInMB: Double = 0.0

        override fun onFinishDownload(downloadedMap: Map<String, String>) {
            LogUtil.d(TAG, "onEndDownload() start to install...")
            // Only UPDATE_FOR_CRITICAL_UPDATE marks the install as critical; every other type
            // installs as non-critical.
            val isCriticalUpdate = mType == BackgroundUpdateConst.Type.UPDATE_FOR_CRITICAL_UPDATE
            mInstallManager = UpdateInstallManager(
                mInstallManagerCallback,
                mBTAddress, downloadedMap, isCriticalUpdate
            )
            mInstallManager?.pluginInstallProcess()
        }

        override fun onFailToDownload(failType: FailDialogHelper.FailType) {
            LogUtil.d(TAG, "onFailToDownload() starts...")

            // mDownloadManager is assigned in startDownload before the download begins, so it is
            // set by the time this callback fires.
            mDownloadManager!!.clearResources()

            finish(Status.FAIL)
        }

        override fun onStartDownloadItem(itemToDownload: UpdateDownloadManager.DownloadItem) {
            // do nothing
        }
    }

    private val mInstallManagerCallback = object: UpdateInstallManager.IInstallManagerCallback {
        override fun onStartInstall() {
            // do nothing
        }

        // Logs the stored version name, broadcasts completion and starts the TUHM package install.
        // finish is then called as soon as installTUHMPackage returns, so no later install
        // callback is waited for.
        override fun onInstallUHM() {
            SALogUtil.insertSALog(
                "100", "1136",
                1, "det",
                UpdateHistoryManager.getInstance().getUpdateHistoryData(
                    "com.samsung.android.app.watchmanager",
                    UpdateHistoryManager.PREF_KEY_VERSION_NAME
                )
            )

            UpdateUtil.sendUpdateCompleteBroadcast(mBTAddress)

            mInstallManager?.installTUHMPackage()

            finish(Status.SUCCESS_BEFORE_INSTALL_TUHM)
        }

        override fun onDisconnectBeforePluginInstall(packageName: String?) {
            // do nothing
        }

        // The completion broadcast is sent on failure too, before finish sends its own broadcast
        // with a false result.
        override fun onFailToInstall(failType: FailDialogHelper.FailType?, packageName: String?) {
            LogUtil.d(TAG, "onFailToInstall() starts.. failType : $failType packageName : " +
                    "$packageName")
            UpdateUtil.sendUpdateCompleteBroadcast(mBTAddress)
            finish(Status.FAIL)
        }

        override fun onSinglePackageInstalled(packageName: String?) {
            LogUtil.d(TAG, "onSinglePackageInstalled() packageName : $packageName")
            val versionName = PlatformPackageUtils.getVersionName(applicationContext, packageName)
            SALogUtil.insertSALog(
                "100", "1136",
                1, "det", versionName
            )
        }

        override fun onEndOfInstall() {
            LogUtil.d(TAG, "onEndOfInstall() starts.. mInstallManager : $mInstallManager")

            UpdateUtil.sendUpdateCompleteBroadcast(mBTAddress)

            finish(Status.SUCCESS)
        }
    }

    /**
     * Sends the completed-update broadcast for every status, including IGNORE, then releases the
     * latch last so doWork does not resume before the broadcast and rescheduling are done.
     */
    private fun finish(status: Status) {
        LogUtil.d(TAG, "finish() starts...status : $status")
        var result = false

        when (status) {
            Status.SUCCESS -> {
                result = true
            }
            Status.SUCCESS_BEFORE_INSTALL_TUHM -> {
                // The TUHM version is recorded and its background flag set only for the
                // after-OS-update type; other types only report true.
                if (mType == BackgroundUpdateConst.Type.UPDATE_CHECK_AFTER_OS_UPDATE) {
                    UpdateUtil.updateTUHMVersionToDB(applicationContext)
                    UpdateHistoryManager.getInstance().setTUHMBackgroundUpdateFlag(true)
                }

                result = true
            }
            else -> {
                // do nothing
            }
        }

        // Rescheduling depends on the type, not the status. A normal update that ends in FAIL or
        // IGNORE still schedules the next-day check.
        if (mType == BackgroundUpdateConst.Type.NORMAL_BACKGROUND_UPDATE) {
            BackgroundUpdateScheduler.scheduleUpdateCheckNextDay(applicationContext)
        }

        val intent = Intent("com.samsung.android.watchmanager.ACTION_BACKGROUND_UPDATE_COMPLETED")
        intent.putExtra("result", result)
        applicationContext.sendBroadcast(intent)

        try {
            mCountDown?.countDown()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun waiting() {
        LogUtil.i(TAG, "waiting() wait ... ")
        try {
            // The boolean from await is ignored, so a 31-minute timeout continues exactly like a
            // normal release.
            mCountDown?.await(31L, TimeUnit.MINUTES)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * status starts as FAIL, which covers the no-network case. An empty update list gives IGNORE.
     * A refused background start gives FAIL. Only an accepted start returns without calling
     * finish, leaving that to the callbacks.
     */
    fun startDownload() {

        val networkCondition = PlatformNetworkUtils.isDataNetworkConnected(applicationContext)
        LogUtil.d(TAG, "startDownload() networkCondition : $networkCondition")

        var status = Status.FAIL

        if (networkCondition) {
            // check updateList
            val updateList = UpdateUtil.getAppsUpdateList(TWatchManagerApplication.getAppContext()) as HashSet<String>
            LogUtil.d(TAG, "startDownload() updateList size : ${updateList.size}")

            if (updateList.isEmpty()) {
                status = Status.IGNORE
            } else {
                mDownloadManager = UpdateDownloadManager(
                    mDownloadManagerCallback,
                    updateList, true
                )
                // The comparison with true treats a null manager the same as a refused start.
                if (mDownloadManager?.startUpdateDownloadOnBackground() == true) {
                    // If it returns true, we should wait for the complete of download.
                    return
                } else {

                    if (UpdateUtil.isBackgroundTestMode()) {
                        Handler(Looper.getMainLooper()).post(
                            Runnable {
                                Toast.makeText(
                                    applicationContext,
                                    "QA store mode but SA is nt signed in",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        )
                    }

                    status = Status.FAIL
                }
            }
        }

        finish(status)
    }
}
