/*
 * Drives the download callbacks through a timed sequence on the main thread without fetching
 * anything. start records the requested packages and signals the beginning. After one second, a
 * counter is reported from 0 to 100 every 100 ms, and then the recorded map is handed to
 * onFinishDownload.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.os.Handler
import android.os.Looper

import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem

class FakeDownloadSimulator(
    private val downloadCallback: UpdateDownloadManager.IDownloadManagerCallback,
    private val onItemStarted: (DownloadItem) -> Unit,
    private val onProgress: (downloadingItemIndex: Int) -> Unit) {

    /**
     * Passed to onProgress before it is incremented, so callers see 0 through 100.
     */
    private var fakeProgress = 0

    private val fakeDownloadHandler = Handler(Looper.getMainLooper())

    /**
     * Each package given to start maps to an empty value, and keys keep the set's order.
     */
    private val downloadedMap: MutableMap<String?, String?> = LinkedHashMap()

    fun start(toDownloadSet: MutableSet<String>) {
        AppLogger.d(TAG, "start", "skip download process...")
        downloadedMap.clear()
        for (key in toDownloadSet) {
            downloadedMap[key] = ""
        }
        downloadCallback.onBeforeDownload(0.0)
        onItemStarted(DownloadItem())
        // Value k is reported about 1000 + 100·k ms after start, so the finish comes at about 11
        // seconds.
        fakeDownloadHandler.postDelayed(downloadProgressRunnable, 1000)
    }

    private fun sendProgress() {
        onProgress.invoke(fakeProgress)
        fakeProgress++
        if (fakeProgress % 20 == 0) {
            AppLogger.info("fakeProgress : ", fakeProgress, TAG, "sendProgress")
        }
        // After 100 is reported the counter is 101, so the chain stops and onFinishDownload runs
        // once; the log above fires at 20, 40, 60, 80 and 100.
        if (fakeProgress <= 100) {
            fakeDownloadHandler.postDelayed(downloadProgressRunnable, PROGRESS_TIME_INTERVAL.toLong())
        } else {
            downloadCallback.onFinishDownload(downloadedMap)
        }
    }

    /**
     * Created at construction, before any start call can post it.
     */
    private val downloadProgressRunnable = Runnable { sendProgress() }

    companion object {
        private val TAG = "[Conn]" + FakeDownloadSimulator::class.simpleName
        private const val PROGRESS_TIME_INTERVAL = 100
    }
}
