/*
 * Dumps this process's entries from the platform log into one file under the app's files directory
 * by running logcat once per call. flush and flushOnExit both go straight to writeLogs, which is
 * synchronized so that two dumps never write the file at once.
 */
package com.samsung.android.app.twatchmanager.log

import android.os.Process
import com.samsung.android.app.global.GlobalData
import java.io.File

/**
 * Keeps the app log: [AppLogger] writes each line straight to the platform log, which is a ring
 * buffer; the flusher copies this process's lines of it into the app's log file
 * (`files/log/app_log.txt`), so they outlive the buffer. The set-up wizard writes them a minute
 * after it was left (`writeLogs`) and when it closes (`flushOnExit`); receivers after their work
 * (`flush`).
 */
object LogFlusher {
    private const val TAG = "LogFlusher"
    private const val LOG_DIR = "log"
    private const val LOG_FILE = "app_log.txt"

    @JvmStatic
    fun flush() {
        writeLogs()
    }

    @JvmStatic
    fun flushOnExit() {
        writeLogs()
    }

    @JvmStatic
    @Synchronized
    fun writeLogs() {
        runCatching {
            // mkdirs creates the directory on first use; its result is ignored because it also
            // reports false when the directory already exists.
            val dir = File(GlobalData.appContext.filesDir, LOG_DIR).apply { mkdirs() }
            // -d prints the current buffer and exits, and --pid keeps only this process's lines.
            // stderr is merged in, so logcat's own errors land in the file too.
            val process = ProcessBuilder("logcat", "-d", "--pid=${Process.myPid()}")
                .redirectErrorStream(true)
                .start()
            // The file is opened without append, so each dump replaces the previous one.
            File(dir, LOG_FILE).outputStream().use { out -> process.inputStream.use { it.copyTo(out) } }
            // waitFor comes after the copy because the output must be drained first, or logcat
            // could block on a full pipe.
            process.waitFor()
        }.onFailure { AppLogger.w(TAG, "writeLogs", "log not written: $it") }
    }
}
