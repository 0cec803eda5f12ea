package com.samsung.android.app.watchmanager.setupwizard.history

import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import applog.AppLogPaths
import com.samsung.android.app.twatchmanager.log.AppLogger

/**
 * Singleton class which logs history events like connection, disconnect, on/off, etc.
 *
 * Entries are persisted via Room on a background coroutine, [HistoryDatabase] and have a maximum size
 * limit([maxRows]).
 *
 * Use [logDevice] like below
 * <pre>
 * HistoryEventLogger.logDevice("connected", "activity", address, name, 0, "reason string")
 * </pre>
 */
object HistoryEventLogger {

    private const val TAG = "HistoryEventLogger"
    private const val TEMP_HISTORY_FILE_NAME = "history-event.log.tmp"

    /**
     * Read on every insert. Lowering it only trims old rows when the next event is logged.
     */
    @JvmStatic
    var maxRows = 200

    // Fallback scope used when GlobalData has no app IO scope. Created lazily.
    private val ioScope: CoroutineScope
        get() = GlobalData.getAppIOScope() ?: fallbackScope

    private val fallbackScope by lazy {
        // SupervisorJob keeps one failed write from cancelling the scope for later writes.
        // Dispatchers.IO is used because the Room calls block.
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * Reads recent entries from the database and writes them, oldest first, to a supplied print writer.
     * Any exception is caught and logged.
     *
     * @param writer target for output, formatted similar to a logfile.
     * @param limit number of latest entries to include.
     */
    @JvmStatic
    @JvmOverloads
    fun dump(writer: PrintWriter, limit: Int = maxRows) {
        try {
            // The query runs synchronously on the calling thread.
            val rows = HistoryDatabase
                .getEventDao()
                .getRecent(limit)
            writer.println("GW History (recent ${rows.size}, cap $maxRows)")
            // getRecent returns rows newest first; asReversed gives an oldest-first view without
            // copying.
            rows.asReversed().forEach { ev -> writer.println(format(ev)) }
        } catch (exception: Throwable) {
            AppLogger.i(TAG, "dump", exception.toString())
            writer.println("GW History dump failed: $exception")
        }
    }

    /**
     * Shortcut for [dump] that returns the output as a string.
     *
     * @param limit max number of entries to include.
     * @return the dump as a string.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun dumpToString(limit: Int = maxRows): String {
        val sw = StringWriter()
        // Closing a StringWriter has no effect, so sw is still readable after use closes the
        // PrintWriter.
        PrintWriter(sw).use { pw -> dump(pw, limit) }
        return sw.toString()
    }

    private fun enqueue(
        event: String,
        where: String,
        address: String?,
        name: String?,
        id: Int,
        message: String?,
    ) {
        // The timestamp is taken when the event is logged, not when it is written.
        val t = System.currentTimeMillis()
        // Writes are fire-and-forget and may finish out of call order. The captured timestamp
        // keeps the stored order correct.
        ioScope.launch {
            try {
                val database = HistoryDatabase.getDatabase(GlobalData.appContext)
                // The insert and the trim commit together, so the committed table never holds more
                // than maxRows rows.
                database.runInTransaction {
                    val dao = database.historyEventDao()
                    dao.insert(
                        HistoryEvent(
                            timestamp = t,
                            event = event,
                            where = where,
                            deviceAddress = address,
                            deviceName = name,
                            deviceId = id,
                            message = message,
                        )
                    )
                    dao.trimToMax(maxRows)
                }
            } catch (e: Throwable) {
                // On failure the event is dropped without a retry.
                AppLogger.i(TAG, "enqueue", "failed to record [$event/$where]: $e")
            }
        }
    }

    // formats one entry as a log line, called in dump()
    private fun format(ev: HistoryEvent): String {
        val time = Instant.ofEpochMilli(ev.timestamp)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
            .format(GlobalConst.TIME_FORMATTER)

        // With no name, no address and id 0, this gives "-". With a name, address and id it gives
        // "name (address) id=N".
        val device = buildString {
            append(ev.deviceName ?: "-")
            if (!ev.deviceAddress.isNullOrEmpty()) append(" (${ev.deviceAddress})")
            if (ev.deviceId != 0) append(" id=${ev.deviceId}")
        }
        val tail = if (ev.message.isNullOrEmpty()) "" else " :: ${ev.message}"
        return "$time  [${ev.event}]@[${ev.where}]  $device$tail"
    }

    @JvmStatic
    fun saveToFile() {
        try {
            val finalDirectory = File(AppLogPaths.historyDir.value)
            if (!finalDirectory.exists()) finalDirectory.mkdirs()

            val tempDirectory = File(AppLogPaths.tempDir.value)
            if(!tempDirectory.exists()) {
                tempDirectory.mkdirs()
            }

            val test = File(tempDirectory, TEMP_HISTORY_FILE_NAME)
            // The full dump goes to a temp file first, so the final log is never half-written.
            FileOutputStream(test).use { fos -> fos.write(dumpToString().toByteArray(StandardCharsets.UTF_8)) }

            // move it to final folder after it has been written
            val finalFile = File(finalDirectory, "history-event.log")
            // The old file is removed first because File.renameTo can fail when the target exists.
            finalFile.delete()
            // If the move fails, the temp file is removed and no history file remains.
            if (!test.renameTo(finalFile)) {
                AppLogger.i(TAG, "saveToFile", "failed to move ${test.name}")
                test.delete()
            }
        } catch (t: Throwable) {
            // Any failure, including the IOException that dumpToString declares, is logged and not
            // rethrown.
            AppLogger.info("exception happens by ", t, TAG, "saveToFile")
        }
    }

    /**
     * Appends a history entry for a device. Only the address is required; the other fields are optional.
     *
     * @param event a short tag string.
     * @param where caller identifier.
     * @param deviceAddress the BT address if known
     * @param deviceName display name of the device
     * @param deviceId integer device id
     * @param message optional free-form detail (error type, status, etc.).
     */
    @JvmStatic
    @JvmOverloads
    fun logDevice(
        event: String,
        where: String,
        deviceAddress: String?,
        deviceName: String? = null,
        deviceId: Int = 0,
        message: String? = null,
    ) {
        enqueue(event, where, deviceAddress, deviceName, deviceId, message)
    }

    /**
     * Convenience wrapper that pulls identity fields from a [WearableDevice].
     *
     * @param event same as [logDevice(...)]'s [event] parameter.
     * @param where same.
     * @param device the device object
     * @param message optional message
     */
    @JvmStatic
    @JvmOverloads
    fun logDevice(event: String, where: String, device: WearableDevice, message: String? = null) {
        enqueue(event, where, device.address, device.name, device.integerDeviceId, message)
    }

    /** Shortcut for non-device-specific events. */
    @JvmStatic
    @JvmOverloads
    fun log(event: String, where: String, message: String? = null) {
        // Device id 0 is what format treats as "no id", so nothing is printed for it.
        enqueue(event, where, null, null, 0, message)
    }
}
