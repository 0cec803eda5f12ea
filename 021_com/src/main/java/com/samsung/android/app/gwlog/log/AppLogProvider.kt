/*
 * Gives other apps access to app log files through a content provider bound to one authority.
 * onCreate registers three paths in the matcher. openFile maps the first two paths to a dump log
 * or a zip archive and returns a read-only descriptor. delete removes the zip only for the delete
 * path. Query, insert, update and getType are not supported and throw
 * UnsupportedOperationException.
 */
package com.samsung.android.app.gwlog.log

import applog.AppLogPaths
import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log

import java.io.File

// Provides log files for samsungmembers and plugins
internal class AppLogProvider : ContentProvider() {
    /**
     * Starts with NO_MATCH, so any URI not registered in onCreate yields that code and falls into
     * each else branch.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        uriMatcher.apply {
            addURI(AUTHORITY, SAMSUNG_MEMBERS, MATCH_SAMSUNG_MEMBERS)
            addURI(AUTHORITY, PLUGIN, MATCH_PLUGIN)
            addURI(AUTHORITY, DELETE, MATCH_DELETE)
        }

        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        AppLogger.i(TAG, "delete", "uri : $uri selection :$selection selectionArgs :$selectionArgs")

        val deleteResult = when (uriMatcher.match(uri)) {
            MATCH_DELETE -> {
                runCatching {
                    // The same zip path that openFile serves for the plugin path, so a reader can
                    // fetch the archive and then clear it.
                    val f = File(AppLogPaths.zipDirectory.value, "GW_LOG.zip")
                    AppLogger.i(TAG, "delete", "file : $f")
                    // A missing file gives false, so a second delete reports 0. Any exception also
                    // gives false instead of reaching the caller.
                    f.exists() && f.delete()
                }.getOrElse { false }
            }
            else -> {
                AppLogger.i(TAG, "delete", "uri doesn't match")
                false
            }
        }

        // Reports one affected row when the zip was removed, and zero otherwise, including for
        // unmatched URIs.
        return if (deleteResult) {
            1
        } else {
            0
        }
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val fd: ParcelFileDescriptor?
        val f: File? = when (uriMatcher.match(uri)) {
            MATCH_SAMSUNG_MEMBERS -> File(AppLogPaths.dumpDirectory.value, "dumpState-UHM.log")
            // The delete path is a separate match code, so opening plugin/delete falls into the
            // else branch rather than returning the zip.
            MATCH_PLUGIN -> File(AppLogPaths.zipDirectory.value, "GW_LOG.zip")
            else -> {
                Log.e(TAG, "openFile() $uri doesn't match")
                null
            }
        }

        // An unmatched URI (f is null), a missing file or a failed open all end in null instead of
        // an exception for the caller.
        fd = runCatching {
            if (f != null && f.exists()) {
                ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
            } else {
                Log.e(TAG, "openFile() file doesn't exist")
                null
            }
        }.getOrElse {
            Log.e(TAG, "openFile() exception : $it")
            null
        }
        return fd
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

        companion object {
        private val TAG = AppLogProvider::class.simpleName
        private const val AUTHORITY = "com.samsung.android.app.watchmanager.log"
        private const val SAMSUNG_MEMBERS = "samsungmembers"

        private const val MATCH_SAMSUNG_MEMBERS = 1

        private const val PLUGIN = "plugin"

        private const val MATCH_PLUGIN = 2

        /**
         * Matched as a literal two-segment path, so plugin and plugin/delete get distinct codes.
         */
        private const val DELETE = "plugin/delete"

        private const val MATCH_DELETE = 3
    }
}
