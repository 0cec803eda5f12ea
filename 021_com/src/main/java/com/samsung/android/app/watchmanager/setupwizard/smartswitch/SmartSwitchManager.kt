/*
 * Runs one backup or one restore request from the phone-switch app, with every parameter read from
 * the request intent when the object is built. Backup zips the device database under an entry
 * named for the restore database, encrypts the zip with SecurityUtils and measures the encrypted
 * file. Restore decrypts, then extracts that one entry into its own database file. Both paths
 * catch every failure, turn it into false, and end with one permission-guarded broadcast that
 * echoes SOURCE and EXPORT_SESSION_TIME back.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch

import android.content.Context
import android.content.Intent
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.util.SecurityUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Backs up and restores the app's device database for the phone-switch app: the backup zips the
 * device database, encrypts it with the session key into SAVE_PATH and answers with the result;
 * the restore decrypts the file from SAVE_PATH into the database the restored device list reads
 * (SmartSwitchDBHelper) and answers with the result.
 */
class SmartSwitchManager(private val context: Context, private val intent: Intent) {

    /**
     * Null when the extra is absent; either start method then throws at savePath!! inside
     * runCatching and reports failure with size 0.
     */
    private val savePath: String? = intent.getStringExtra(SmartSwitchConstants.SAVE_PATH)
    private val sessionKey: String = intent.getStringExtra(SmartSwitchConstants.SESSION_KEY) ?: ""
    private val source: String? = intent.getStringExtra(SmartSwitchConstants.SOURCE)
    private val exportSessionTime: String? = intent.getStringExtra(SmartSwitchConstants.EXPORT_SESSION_TIME)

    fun startBackup() {
        AppLogger.i(TAG, "startBackup", "savePath : $savePath source : $source")
        var size = 0L
        val result = runCatching {
            val dir = File(savePath!!).apply { mkdirs() }
            val zip = File(dir, "$BACKUP_NAME.zip")
            ZipOutputStream(FileOutputStream(zip)).use { out ->
                out.putNextEntry(ZipEntry(RESTORE_DB_NAME))
                FileInputStream(context.getDatabasePath(DEVICE_DB_NAME)).use { it.copyTo(out) }
                out.closeEntry()
            }
            // The reported size is the length of BACKUP_NAME.enc in the same folder, read after
            // encryptFile returns, whatever it returned; File.length gives 0 when that file does
            // not exist.
            SecurityUtils(sessionKey).encryptFile(zip).also { size = File(dir, "$BACKUP_NAME.enc").length() }
        }.onFailure { AppLogger.e(TAG, "startBackup", "backup fails : $it") }.getOrDefault(false)
        sendResponse(SmartSwitchConstants.RESPONSE_BACKUP_TO_SMART_SWITCH, result, size)
    }

    fun startRestore() {
        AppLogger.i(TAG, "startRestore", "savePath : $savePath source : $source")
        var size = 0L
        val result = runCatching {
            val enc = File(savePath!!, "$BACKUP_NAME.enc")
            // The size is taken from the encrypted file before decryption, so a failed decrypt
            // still reports it.
            size = enc.length()
            if (!SecurityUtils(sessionKey).decryptFile(enc)) return@runCatching false
            val zip = File(savePath, "$BACKUP_NAME.zip")
            var restored = false
            ZipInputStream(FileInputStream(zip)).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    // Other entries are skipped. If the name appears twice, the later copy
                    // overwrites the earlier one; with no match, restored stays false.
                    if (entry.name != RESTORE_DB_NAME) continue
                    val db = context.getDatabasePath(RESTORE_DB_NAME).apply { parentFile?.mkdirs() }
                    FileOutputStream(db).use { input.copyTo(it) }
                    restored = true
                }
            }
            zip.delete()
            restored
        }.onFailure { AppLogger.e(TAG, "startRestore", "restore fails : $it") }.getOrDefault(false)
        sendResponse(SmartSwitchConstants.RESPONSE_RESTORE_TO_SMART_SWITCH, result, size)
    }

    private fun sendResponse(action: String, success: Boolean, size: Long) {
        AppLogger.i(TAG, "sendResponse", "$action result : $success size : $size")
        val response = Intent(action).apply {
            // Example: success sends RESULT 0 and ERR_CODE 0, failure sends 1 and 1; REQ_SIZE is
            // sent in both cases.
            putExtra(SmartSwitchConstants.RESULT, if (success) RESULT_SUCCESS else RESULT_FAIL)
            putExtra(SmartSwitchConstants.ERR_CODE, if (success) ERR_NONE else ERR_UNKNOWN)
            putExtra(SmartSwitchConstants.REQ_SIZE, size)
            putExtra(SmartSwitchConstants.SOURCE, source)
            putExtra(SmartSwitchConstants.EXPORT_SESSION_TIME, exportSessionTime)
        }
        // Only receivers that hold SMART_SWITCH_PERMISSION receive the response.
        context.sendBroadcast(response, SmartSwitchConstants.SMART_SWITCH_PERMISSION)
    }

    companion object {
        private const val TAG = "[NewPhoneSwitch]SmartSwitchManager"
        private const val DEVICE_DB_NAME = "uhm.db"
        private const val RESTORE_DB_NAME = "smartswitch_uhm.db"
        private const val BACKUP_NAME = "smartswitch_uhm"
        const val RESULT_SUCCESS = 0
        const val RESULT_FAIL = 1
        const val ERR_NONE = 0
        const val ERR_UNKNOWN = 1
    }
}
