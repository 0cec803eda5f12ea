package com.samsung.android.app.twatchmanager.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import com.samsung.android.app.twatchmanager.log.AppLogger
import kotlin.reflect.KClass

/**
 * Key/value settings kept in another provider's Settings table: one row per keyField, with its
 * value stored as text in keyValue.
 */
object SettingsDBProvider {
    private const val TAG = "SettingsDBProvider"

    private const val AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider"
    private val CONTENT_URI = Uri.parse("content://$AUTHORITY/Settings")

    private const val COLUMN_KEY = "keyField"
    private const val COLUMN_VALUE = "keyValue"

    object Helper {
        /**
         * Executes query and returns cursor.
         *
         * @param resolver Content resolver
         * @param fieldName Field name
         * @return Cursor on success
         */
        private fun executeQuery(resolver: ContentResolver, fieldName: String): Cursor? {
            return resolver.query(
                CONTENT_URI,
                null,
                "$COLUMN_KEY=?",
                arrayOf(fieldName),
                null
            )
        }

        @Throws(Settings.SettingNotFoundException::class)
        private operator fun get(resolver: ContentResolver, fieldName: String, classType: KClass<*>): Any? {
            var cursor: Cursor? = null
            var value: Any? = null
            var isFound = false

            // Any exception from the query or from decoding is logged and swallowed. If it happens
            // before isFound is set, the caller gets SettingNotFoundException. If it happens while
            // decoding a found row, null is returned and getInt/getString fall back to
            // defaultValue.
            try {
                cursor = executeQuery(resolver, fieldName)
                isFound = isQueryFoundField(cursor)
                if (isFound) {
                    cursor?.moveToFirst()
                    value = getValueByClassType(cursor, classType)
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "Exception occurs, can't execute requested query")
            } finally {
                cursor?.close()
            }

            // This is thrown outside the try so the cursor is closed first. A row whose value
            // column is NULL still counts as found and yields null, not this exception.
            if (!isFound) {
                throw Settings.SettingNotFoundException("No Setting with $fieldName")
            }

            return value
        }

        /**
         * Decode value according requested data type
         *
         * @param cursor Cursor from DB query
         * @return requested data
         */
        private fun getValueByClassType(cursor: Cursor?, classType: KClass<*>): Any? {
            if (cursor != null) {
                val columnIndex = cursor.getColumnIndexOrThrow(COLUMN_VALUE)
                val value = if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
                value?.let {
                    return when {
                        // toInt throws on text such as "abc" or "1.5"; get catches that, so getInt
                        // returns defaultValue. toBoolean is true only for "true" in any letter
                        // case, so "1" reads as false.
                        classType == Int::class -> value.toInt()
                        classType == Boolean::class -> value.toBoolean()
                        else -> value
                    }
                }
            }

            return null
        }

        /**
         * Check if query returned data in expected format and has valid length
         *
         * @param cursor Cursor from DB query
         * @return True if requested field was found in DB
         */
        private fun isQueryFoundField(cursor: Cursor?): Boolean {
            // When several rows share a key, only the first row is read.
            return cursor != null && cursor.count > 0
        }

        /**
         * @param contentResolver Content resolver
         * @param fieldName Field name
         * @return Integer value stored in DB for requested field
         */
        @Throws(Settings.SettingNotFoundException::class)
        fun getInt(contentResolver: ContentResolver, fieldName: String, defaultValue: Int = 0): Int {
            // A stored value that fails to decode gives defaultValue, but a missing key throws
            // instead.
            return get(contentResolver, fieldName, Int::class)?.let {
                it as? Int
            } ?: defaultValue
        }

        /**
         * @param contentResolver Content resolver
         * @param fieldName Field name
         * @return String value stored in DB for requested field
         */
        @Throws(Settings.SettingNotFoundException::class)
        fun getString(contentResolver: ContentResolver, fieldName: String, defaultValue: String = ""): String {
            return get(contentResolver, fieldName, String::class)?.let {
                it as? String
            } ?: defaultValue
        }

        /**
         * @param contentResolver Content resolver
         * @param fieldName Field name
         */
        fun putInt(contentResolver: ContentResolver, fieldName: String, fieldValue: Int) {
            put(contentResolver, fieldName, fieldValue)
        }

        /**
         * @param contentResolver Content resolver
         * @param fieldName Field name
         */
        fun putString(contentResolver: ContentResolver, fieldName: String, fieldValue: String?) {
            put(contentResolver, fieldName, fieldValue)
        }

        /**
         * Update value of requested field into DB. Create new field if it doesn't exist.
         *
         * @param resolver Content resolver
         * @param fieldName Field name
         * @param fieldValue Field value
         */
        private fun put(resolver: ContentResolver, fieldName: String, fieldValue: Any?) {
            try {
                val args = ContentValues()
                args.put(COLUMN_KEY, fieldName)
                // Every non-null value is stored as text, and the getters parse it back.
                args.put(COLUMN_VALUE, fieldValue?.toString())

                // Upsert: update the row matching the key, and insert only if no row matched.
                // Failures are printed and dropped, so callers cannot tell whether the write
                // landed.
                val updateCount = resolver.update(CONTENT_URI, args, "$COLUMN_KEY=?", arrayOf(fieldName))
                if (updateCount == 0) {
                    resolver.insert(CONTENT_URI, args)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
