/*
 * Static helpers for the voice recorder. Free-space checks measure external storage with StatFs on
 * every call and subtract a fixed reserve, and a toast reports when space runs out. The settings
 * preferences are copied to and from a second file through one private copy routine, which writes
 * only after the source has been read in full.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

import java.util.Map;

/**
 * Room for received voice memos, and the copy of the voice recorder settings kept across a restore
 * of the watch manager. Every method does nothing (or reports no room) before the application
 * exists.
 */
public class SAVoiceRecorderStorageManager {
    /**
     * Space always left free on the storage, in bytes.
     */
    private static final long RESERVED_SPACE = 10L * 1024 * 1024;

    /**
     * The backup file name is the settings file name with "_backup" added, so both files sit side
     * by side in the app's private preferences.
     */
    private static final String BACKUP_PREFERENCES = SAVoiceRecorderSettings.KEY_PREFERENCES + "_backup";

    /**
     * Free bytes of the external storage beyond the reserve; negative when full.
     */
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // For example, 50 MiB free (52,428,800 bytes) minus 10,485,760 gives 41,943,040; anything
        // under 10 MiB free gives a negative result.
        return stat.getAvailableBytes() - RESERVED_SPACE;
    }

    /**
     * What would stay free after storing a file of fileSize bytes; negative when it does not fit.
     */
    public static long getAvailableStorage(long fileSize) {
        // For example, with 41,943,040 bytes beyond the reserve, a 40,000,000-byte file leaves
        // 1,943,040.
        return getAvailableStorage() - fileSize;
    }

    public static void showMemoryFullToast() {
        Context context = GoProviderApplication.getAppContext();
        // Without a context, no toast is shown and no error is raised.
        if (context != null) {
            Toast.makeText(context, R.string.voicerecorder_memory_full, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies every voice recorder setting into the backup preferences.
     */
    public static void backupSettings() {
        // Keys already in the backup file that are missing from the settings are not removed,
        // because copy never clears its target.
        copy(SAVoiceRecorderSettings.KEY_PREFERENCES, BACKUP_PREFERENCES);
    }

    /**
     * Puts the backed up settings back; settings not in the backup stay as they are.
     */
    public static void restoreSettings() {
        copy(BACKUP_PREFERENCES, SAVoiceRecorderSettings.KEY_PREFERENCES);
    }

    private static void copy(String from, String to) {
        Context context = GoProviderApplication.getAppContext();
        if (context == null) {
            return;
        }
        // The editor only adds or overwrites keys in the target; nothing is cleared, so keys
        // missing from the source keep their target values.
        SharedPreferences.Editor editor = context.getSharedPreferences(to, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(from, Context.MODE_PRIVATE).getAll().entrySet()) {
            Object value = entry.getValue();
            // Only String, Integer, Long and Boolean values are copied; float and string-set
            // values are passed over.
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            }
        }
        // commit writes synchronously, so the copy is stored by the time backupSettings or
        // restoreSettings returns.
        editor.commit();
    }
}
