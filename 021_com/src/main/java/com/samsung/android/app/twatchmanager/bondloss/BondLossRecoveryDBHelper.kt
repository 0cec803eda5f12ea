/*
 * Reads string values from the app's settings content provider, where each row pairs a keyField
 * with a keyValue. getString looks up one key and falls back to a default. readPackageDevices
 * builds the key from PREFIX and a package name, and returns an empty string when nothing is
 * stored or the read fails.
 */
package com.samsung.android.app.twatchmanager.bondloss

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.samsung.android.uhm.framework.appregistry.BaseContentProvider

object BondLossRecoveryDBHelper {
    private const val TAG = "BondLossRecoveryDBHelper"
    private const val PREFIX = "PLUGIN_DATA_"

    /**
     * KEY_FIELD and KEY_VALUE are indexes into COLUMNS; they give the column names used in the
     * query.
     */
    interface SettingsDBColumns {
        companion object {
            const val KEY_FIELD = 0
            const val KEY_VALUE = 1
            val COLUMNS = arrayOf("keyField", "keyValue")
        }
    }

    /**
     * Returns def when no row matches, when the stored value is null, or when the query throws.
     * When several rows match, only the first is read.
     */
    fun getString(contentResolver: ContentResolver, fieldName: String, def: String): String {
        var result = def
        var value: String? = null
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                BaseContentProvider.SETTINGS_CONTENT_URI,
                null,
                SettingsDBColumns.COLUMNS[SettingsDBColumns.KEY_FIELD] + "=?",
                arrayOf(fieldName), null
            )
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                value = cursor.getString(cursor.getColumnIndex(SettingsDBColumns.COLUMNS[SettingsDBColumns.KEY_VALUE]))
            } else {
                Log.w(TAG, "Field Entry not present in the DB !!")
            }
            if (value != null) {
                result = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w(TAG, "Exception occurs, can't execute requested query")
        }

        // Closing sits after the try so the cursor is released on both the success path and the
        // exception path.
        cursor?.close()
        return result
    }

    fun readPackageDevices(context: Context, packageName: String): String {
        Log.d(TAG, "readPackageDevices - $packageName")
        val key = PREFIX + packageName

        return try {
            val contentResolver = context.contentResolver
            val result = getString(contentResolver, key, "")
            Log.e(TAG, "readPackageDevices : $result")
            result
        } catch (e: Exception) {
            Log.e(TAG, "readPackageDevices : $e")
            ""
        }
    }
}
