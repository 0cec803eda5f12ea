/*
 * Holds the app's log locations as lazy strings. Each is computed on the first read of its value
 * and reused after that.
 */
package applog

import android.os.Environment
import com.samsung.android.app.twatchmanager.log.LogConstants

/**
 * Where the app's logs lie: the dump of its state (beside the host manager's, in the storage's
 * log folder) and the zip of its log folder that plugins fetch.
 */
object AppLogPaths {
    /**
     * Reads the storage path on first use. The result ends in a slash, so a file name can be
     * appended directly.
     */
    val dumpDirectory: Lazy<String> = lazy { Environment.getExternalStorageDirectory().toString() + "/log/" }

    /**
     * The same folder as historyDir, since both read LogConstants.LOG_DIR_EXTERNAL.
     */
    val zipDirectory: Lazy<String> = lazy { LogConstants.LOG_DIR_EXTERNAL }

    /**
     * The history of events (HistoryEventLogger's file), in the app's log folder.
     */
    val historyDir: Lazy<String> = lazy { LogConstants.LOG_DIR_EXTERNAL }

    /**
     * Where a log file is written before it is moved into place: inside the log folder, so the
     * move is a rename on the same storage.
     */
    val tempDir: Lazy<String> = lazy { LogConstants.LOG_DIR_EXTERNAL + "temp/" }
}
