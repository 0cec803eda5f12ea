/*
 * Finishes an activity and calls PlatformUtils.handleTaskInternal once the watchmanager package
 * leaves the foreground or a time limit runs out. startCheck acts at once on a Samsung device in
 * DeX mode or when the package is already in the background. Otherwise it starts a Timer that
 * checks the foreground state every CHECK_INTERVAL and adds up the elapsed time in progressSec.
 * terminate cancels the timer and clears the flag that isRunning() reports.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import java.util.Timer
import java.util.TimerTask

object RemoveTaskChecker {
    private const val TAG = "RemoveTaskChecker"
    private const val CHECK_INTERVAL : Long = 300 //ms
    private const val REMOVE_TASK_DELAY : Long = 300 //ms
    private const val TIME_LIMIT : Long = 1500 //ms
    /**
     * Elapsed polling time. The timer thread writes it, and each startCheck resets it.
     */
    private var progressSec : Long = 0
    private var isRunning = false
    private var  timerTask : Timer? = null

    fun startCheck(activity : Activity?) {
        val checkDesktopMode = UIUtils.isDexMode(activity)
        val isForeground =  PlatformUtils.isPackageOnForeground(
            GlobalData.appContext,
            "com.samsung.android.app.watchmanager")
        AppLogger.i(TAG, "startCheck", "starts ... " +
                "checkDesktopMode : $checkDesktopMode isForeground : $isForeground")
        if ((PlatformUtils.isSamsungDevice() && checkDesktopMode) || !isForeground) {
            //case - in dex mode or no longer on the foreground
            stop(activity)
            terminate()
        }
        else {
            progressSec = 0
            // A cancelled Timer cannot be scheduled again, so any previous one is cancelled and a
            // new Timer replaces it.
            timerTask?.cancel()
            isRunning = true
            timerTask = Timer(false).apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        progressSec += CHECK_INTERVAL
                        val isForeground =  PlatformUtils.isPackageOnForeground(
                            GlobalData.appContext,
                            "com.samsung.android.app.watchmanager")
                        AppLogger.i(TAG, "startCheck", "progress check $progressSec isForeground : $isForeground")
                        // Ticks run at 0, 300 and 600 ms, and so on, each adding 300. The sixth
                        // tick, about 1500 ms after the start, brings progressSec to 1800, which
                        // exceeds TIME_LIMIT.
                        if (progressSec > TIME_LIMIT || (!isForeground) )
                        {
                            // This runs on the Timer's own thread, not on the caller's thread.
                            stop(activity)
                            terminate()
                        }
                    }
                }, 0, CHECK_INTERVAL)
            }
        }
    }

    fun terminate() {
        AppLogger.i(TAG, "terminate", "shut down the checker...")
        try {
            isRunning = false
            timerTask?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isRunning() : Boolean {
        AppLogger.i(TAG, "isRunning", "isRunning ? $isRunning")
        return isRunning
    }

    private fun stop(activity : Activity?) {
        AppLogger.i(TAG, "stop", "called ...")
        try {
            activity?.finish()
            PlatformUtils.handleTaskInternal()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
