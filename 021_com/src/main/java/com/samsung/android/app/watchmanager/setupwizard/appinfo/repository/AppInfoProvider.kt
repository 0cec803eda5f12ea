/*
 * Exposes app_info_table to other apps through a content URI, backing query and insert with the
 * Room DAO and update and delete with the raw writable database. Query builds its own SQL:
 * projection and sort terms must name one of the four known columns, the selection is scanned for
 * balanced parentheses and quotes and for statement separators, and values travel only as bound
 * selectionArgs. Unknown URIs throw before any work; other failures in query, update and delete
 * are logged and answered with null or 0.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.sqlite.db.SimpleSQLiteQuery

class AppInfoProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.samsung.android.wearable.appinfo.AppInfoProvider.provider"
        const val TABLE_NAME = "app_info_table"
        const val URI_STRING = "content://$AUTHORITY/$TABLE_NAME"
        const val APP_INFO_TABLE_URI_MATCHER_ID = 1
        val TAG = AppInfoProvider::class.java.simpleName
        val CONTENT_URI: Uri = Uri.parse(URI_STRING)
        /**
         * Lives in the companion, so every provider instance in the process shares it.
         */
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    init {
        // The table URI is registered each time a provider instance is created.
        uriMatcher.addURI(AUTHORITY, TABLE_NAME, APP_INFO_TABLE_URI_MATCHER_ID)
    }

    /**
     * Returns true without touching the database; AppInfoDatabase opens it lazily on the first
     * query, insert, update or delete.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The only names accepted in a projection or ORDER BY; the selection text is not checked
     * against this set.
     */
    private val queryColumns = setOf(
        AppInfo.COLUMN_PACKAGE_NAME,
        AppInfo.COLUMN_MAIN_DEVICE_NAME,
        AppInfo.COLUMN_LAST_ACCESSED_ADDRESS,
        AppInfo.COLUMN_LAST_ACCESSED_TIMESTAMP,
    )

    /**
     * Trims before checking, so " package_name " becomes "package_name"; any other name throws
     * IllegalArgumentException, which query catches.
     */
    private fun requireColumn(name: String): String {
        val column = name.trim()
        require(column in queryColumns) { "Unknown column: $name" }
        return column
    }

    /**
     * Splits on commas and rebuilds each term; for example "last_accessed_timestamp
     * desc,package_name" becomes "last_accessed_timestamp DESC, package_name", while "package_name
     * ASC NULLS" has three words and is rejected.
     */
    private fun checkedSortOrder(sortOrder: String): String =
        sortOrder.split(',').joinToString(", ") { term ->
            val parts = term.trim().split(Regex("\\s+"))
            require(parts.size <= 2) { "Invalid sort order: $sortOrder" }
            val direction = parts.getOrNull(1)?.uppercase()
            require(direction == null || direction == "ASC" || direction == "DESC") { "Invalid sort order: $sortOrder" }
            if (direction == null) requireColumn(parts[0]) else "${requireColumn(parts[0])} $direction"
        }

    /**
     * Scans once, tracking open parentheses and the current quote character, and returns the text
     * unchanged if it passes. For example "(a = ?) AND b = 'x;y'" passes because the semicolon is
     * quoted, while "a = 1)" fails when the depth drops below zero.
     */
    private fun checkedSelection(selection: String): String {
        var depth = 0
        var quote: Char? = null
        for (c in selection) {
            // Inside a quote every character is skipped until the same quote character returns, so
            // a doubled '' closes and reopens the quote and still balances.
            if (quote != null) {
                if (c == quote) quote = null
                continue
            }
            when (c) {
                '\'', '"', '`' -> quote = c
                '(' -> depth++
                ')' -> {
                    depth--
                    require(depth >= 0) { "Invalid selection: $selection" }
                }
                ';' -> throw IllegalArgumentException("Invalid selection: $selection")
            }
        }
        require(depth == 0 && quote == null) { "Invalid selection: $selection" }
        return selection
    }

    /**
     * Wraps the selection in parentheses so it stays one condition. For example, projection
     * [package_name] with selection "main_device_name = ?" and no sort gives "SELECT package_name
     * FROM app_info_table WHERE (main_device_name = ?)"; a null projection selects every column.
     */
    private fun buildQuerySql(projection: Array<out String>?, selection: String?, sortOrder: String?): String {
        val columns = projection?.joinToString(", ") { requireColumn(it) } ?: "*"
        val sql = StringBuilder("SELECT $columns FROM $TABLE_NAME")
        if (!selection.isNullOrEmpty()) {
            sql.append(" WHERE (${checkedSelection(selection)})")
        }
        if (!sortOrder.isNullOrEmpty()) {
            sql.append(" ORDER BY ${checkedSortOrder(sortOrder)}")
        }
        return sql.toString()
    }

    private fun checkingUri(uri: Uri): Boolean {
        return uriMatcher.match(uri) == APP_INFO_TABLE_URI_MATCHER_ID
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        // Checked outside the try, so an unknown URI reaches the caller instead of becoming a null
        // cursor.
        if (!checkingUri(uri)) {
            throw IllegalArgumentException("Unknown URI: $uri")
        }
        return try {
            val sql = buildQuerySql(projection, selection, sortOrder)
            // Each ? in the selection is bound to the matching selectionArgs entry, in order.
            val sqlQuery = SimpleSQLiteQuery(sql, selectionArgs)
            AppInfoDatabase.getDao()?.selectionRawQuery(sqlQuery)
        } catch (e: Exception) {
            AppLogger.info("can't execute query : ", e.message, TAG, "query")
            null
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        if (!checkingUri(uri)) {
            throw IllegalArgumentException("Unknown URI: $uri")
        }
        return try {
            val writableDb = AppInfoDatabase.writableDatabase
            // A null values map throws here and, like any database error, is logged and reported
            // as 0 rows.
            writableDb?.update(TABLE_NAME, 5, values!!, selection, selectionArgs)
                ?: 0
        } catch (e: Exception) {
            AppLogger.e(TAG, "update", "error : ${e.message} parameters : values : $values selectionArgs : ${selectionArgs.contentToString()}")
            0
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (!checkingUri(uri)) {
            throw IllegalArgumentException("Unknown URI: $uri")
        }
        return try {
            val writableDb = AppInfoDatabase.writableDatabase
            // A null selection deletes every row; the return is the number of rows removed.
            writableDb?.delete(TABLE_NAME, selection, selectionArgs) ?: 0
        } catch (e: Exception) {
            AppLogger.e(
                TAG,
                "delete",
                "error : ${e.message} parameters : selection: $selection selectionArgs : ${selectionArgs.contentToString()}",
            )
            0
        }
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (!checkingUri(uri)) {
            throw IllegalArgumentException("Unknown URI: $uri")
        }
        val appInfo = values?.let { AppInfo.fromContentValues(it) }
            ?: throw IllegalArgumentException("null ContentValues: $uri")
        // Not wrapped in try, so database errors reach the caller; REPLACE overwrites an existing
        // row with the same package name.
        val id = AppInfoDatabase.getDao()?.insertAppInfo(appInfo) ?: -1L
        // The returned URI ends with the rowid the insert produced.
        return ContentUris.withAppendedId(CONTENT_URI, id)
    }
}
