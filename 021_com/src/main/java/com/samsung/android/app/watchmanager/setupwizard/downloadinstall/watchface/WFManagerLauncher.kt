/*
 * Decides whether the watch face plugin package must be downloaded or updated before it is opened,
 * then either shows a guide dialog or starts the plugin and finishes the calling activity.
 * startLaunchProcess hands checkDownloadNeeded a callback, which gets true at once when the
 * package is missing, false when there is no data network or the throttle window has not passed,
 * and otherwise the answer from an asynchronous UpdateManager check. The throttle keeps a
 * last-check time in a private SharedPreferences file, read by getLastUpdatedTime and written by
 * setLastUpdatedTime. isUpdateAvailableTime writes a new time whenever it returns true, so calling
 * it also uses up the window.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.UpdateManager
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.UIUtils

import com.samsung.android.app.twatchmanager.log.AppLogger

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

object WFManagerLauncher
{
    private val TAG = this::class.java.simpleName

    // Key under which launchWatchfaceExperience passes the caller's package name to the plugin.
    private const val EXTRA_LAUNCHED_FROM = "launched_from"

    /**
     * WatchFace Manager 실행
     */
    private fun launchWatchFaceManager(activity: FragmentActivity?) {
        // Any Throwable from launching or finishing is only logged as a warning, so the caller
        // gets no sign that the launch failed.
        try {
            // activity 가 null 이면 아래 람다는 만들어지기만 하고 호출되지 않는다
            activity?.let {
                launchWatchfaceExperience(it)
                // launchWatchfaceExperience catches its own exceptions, so the activity is
                // finished even when startActivity failed.
                it.finish()
            } ?: { throw IllegalArgumentException("activity is null!") }
        } catch (t: Throwable) {
            AppLogger.w(TAG, "launchWatchFaceManager", "can't launch watchface manager, $t")
        }
    }

    /**
     * WatchFace Manager 설치 또는 업데이트 필요 여부를 isDownloadNow 로 전달:
     * 설치되어 있지 않거나 available update 이면 true, 아니면 false
     */
    fun checkDownloadNeeded(context: Context?, isDownloadNow: (Boolean) -> Unit) {
        // With a null context, isDownloadNow is never called, so the caller's callback never runs.
        if (context == null) {
            AppLogger.w(TAG, "checkDownloadNeeded", "context is null")
            return
        }

        // A missing package answers true at once, with no network or time check.
        if (!PlatformPackageUtils.existPackage(
            context,
            "com.samsung.wearable.watchfaceplugin"
        )
        ) {
            AppLogger.i(
                TAG,
                "checkDownloadNeeded",
                "WatchFaceManager doesn't exist, start download popup.."
            )
            isDownloadNow(true)
            return
        }

        // With no data network, isUpdateAvailableTime is skipped and the stored time is left as it
        // is; otherwise that call may store the current time before UpdateManager has answered.
        if (!PlatformNetworkUtils.isDataNetworkConnected(context) || !isUpdateAvailableTime()) {
            AppLogger.i(
                TAG,
                "checkDownloadNeeded",
                "WatchFaceManager exists ... update check is not available"
            )
            isDownloadNow(false)
            return
        }
        // Each callback that reports a result releases the manager before it calls isDownloadNow;
        // onUpdateCheckDone reports nothing.
        val updateManager = UpdateManager(context)
        updateManager.setCallback(object : UpdateManager.IUpdateManagerCallback {
            override fun onUpdateAvailable(totalUpdateAppSize: Int, btAddress: String?) {
                AppLogger.i(TAG, "onUpdateAvailable", "starts..")
                updateManager.release()
                isDownloadNow(true)
            }

            override fun onUpdateCheckDone(packageCount: Int) {
                // no-op
            }

            override fun onUpdateCheckFail(type: FailDialogHelper.FailType?, btAddress: String?) {
                AppLogger.i(TAG, "onUpdateCheckFail", "starts..")
                updateManager.release()    
                isDownloadNow(false)
            }

            override fun onUpdateUnAvailable() {
                AppLogger.i(TAG, "onUpdateUnAvailable", "starts..")
                updateManager.release()    
                isDownloadNow(false)
            }
        })

        val array = arrayOf("com.samsung.wearable.watchfaceplugin")
        updateManager.startRuntimeUpdateChecking(ArrayList(array.asList()))
    }
    
    // Text that is missing or cannot be parsed with TIME_FORMATTER becomes null, which
    // isUpdateAvailableTime treats as the first run.
    fun getLastUpdatedTime(): LocalDateTime? {
        val prefs = GlobalData.appContext.getSharedPreferences("watch_face_experience_pref", Context.MODE_PRIVATE)
        val lastUpdatedTimeTemp = prefs.getString("watch_face_experience_prev_updated_time", "") ?: ""
        return runCatching {
            LocalDateTime.parse(lastUpdatedTimeTemp, GlobalConst.TIME_FORMATTER)
        }.getOrNull()
    }

    // Example: with a stored time of 10:00 and a threshold of 3,600,000 ms, the next check time is
    // 11:00; at 11:00:01 this returns true and stores 11:00:01, and at 10:59 it returns false and
    // keeps 10:00.
    fun isUpdateAvailableTime(): Boolean {
        val lastUpdatedTime: LocalDateTime? = getLastUpdatedTime()
        if (lastUpdatedTime == null) {
            AppLogger.i(TAG, "isUpdateAvailableTime", "initial case")
            setLastUpdatedTime(LocalDateTime.now())
            return true
        }
        val nextUpdatedTime: LocalDateTime =
            lastUpdatedTime.plus(UpdateUtil.getThresholdTime(), ChronoUnit.MILLIS)
        // isBefore is strict, so a next check time equal to now is not yet available.
        val isAvailable: Boolean = nextUpdatedTime.isBefore(LocalDateTime.now())
        if (isAvailable) {
            AppLogger.i(TAG, "isUpdateAvailableTime", "update check is available")
            setLastUpdatedTime(LocalDateTime.now())
        }
        return isAvailable
    }

    // An implicit ACTION_MAIN intent limited to the plugin package; any exception, such as no
    // matching activity, is printed and dropped.
    fun launchWatchfaceExperience(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setPackage("com.samsung.wearable.watchfaceplugin")
            intent.putExtra(EXTRA_LAUNCHED_FROM, activity.baseContext.packageName)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setLastUpdatedTime(time: LocalDateTime) {
        // Uses the same formatter as getLastUpdatedTime so the stored text parses back; apply
        // writes it in the background.
        val timeStr = time.format(GlobalConst.TIME_FORMATTER)
        val prefs = GlobalData.appContext.getSharedPreferences("watch_face_experience_pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("watch_face_experience_prev_updated_time", timeStr)
        editor.apply()
    }

    /** 입력된 downloadNow 파라미터 값에 따라
     *  - WatchFaceManager 다운로드 여부를 묻는 프롬프트를 띄운다
     *  - WatchFaceManager 를 실행한다
     */
    fun startLaunchProcess(activity: FragmentActivity?) {
        // A null activity makes checkDownloadNeeded return silently, so neither branch runs.
        checkDownloadNeeded(activity) { downloadNow ->
            AppLogger.i(TAG, "checkWatchFaceManagerDownload", "downloadNow ? $downloadNow")
            if (downloadNow) {
                // When a download is needed, the guide dialog is shown and the activity stays
                // open.
                val dialog = WFManagerGuideDialogFragment()
                UIUtils.showDialogFragment(dialog, activity)
            }
            else {
                launchWatchFaceManager(activity)
            }
        }
    }
}
