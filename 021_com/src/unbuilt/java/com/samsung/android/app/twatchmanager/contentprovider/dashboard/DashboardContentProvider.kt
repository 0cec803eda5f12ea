/*
 * Exposes a table of per-device dashboard records, stored through a Room database, as a
 * ContentProvider with two URIs: one for the whole table and one for a single row by numeric id.
 * onCreate only queues a lazy job on a serial channel, and that job fetches the database instance
 * later on the IO dispatcher. The query, insert, update and delete methods do not read that field;
 * each call gets a DAO wrapper from DashboardDatabase.getDaoWrapper. Updates are keyed by a
 * device_id selection and are dispatched column by column to helpers that read the row, change one
 * field and write it back. A real change of connection_status also sends a broadcast that only
 * permission holders receive.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.samsung.android.app.twatchmanager.contentprovider.dashboard.room.DashboardDatabase
import com.samsung.android.app.twatchmanager.contentprovider.dashboard.room.DashboardTable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

import n4.a_2 as Logger

/**
 * The provider only accepts the AUTHORITY and TABLE_NAME paths registered in init; every other URI
 * makes delete, insert and query throw, and update throws too once its null checks pass.
 */
class DashboardContentProvider : ContentProvider() {

    companion object {
        const val TAG = "DashboardContentProvider"
        const val AUTHORITY = "com.samsung.android.wearable.deviceinfocontentprovider.provider"
        const val TABLE_NAME = "dashboard_table"

        private const val URI_MATCHER_CODE_DASHBOARD_TABLE = 1
        private const val URI_MATCHER_CODE_DASHBOARD_TABLE_ID = 2

        private const val EXTRA_DEVICE_ID = "device_id"
        private const val EXTRA_CONNECTION_STATUS = "connection_status"

        const val ACTION_CONNECTION_STATE_CHANGED = "com.samsung.android.wearable.dashboard.action.CONNECTION_STATE_CHANGED"
        const val DEVICE_DASHBOARD_PERMISSION = "com.samsung.android.wearable.permission.DEVICE_DASHBOARD_PERMISSION"

        /**
         * Shared by all instances of the provider, because it lives in the companion; each
         * instance's init registers the two patterns on it.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    /**
     * Set only by the job that setDatabase queues, so it stays uninitialized until that job has
     * run on the IO dispatcher.
     */
    private lateinit var database: DashboardDatabase

    // Lazily started jobs sent here are run one after another, in the order they arrive
    private val _channel = Channel<Job>(Channel.UNLIMITED).apply {
        CoroutineScope(Dispatchers.IO).launch {
            this@apply.consumeEach {
                // Calling join on a job created with CoroutineStart.LAZY starts it and suspends
                // until it finishes, so the next job is not taken before this one completes.
                it.join()
            }
        }
    }

    init {
        uriMatcher.addURI(AUTHORITY, TABLE_NAME, URI_MATCHER_CODE_DASHBOARD_TABLE)

        // The # wildcard matches one numeric segment, so dashboard_table/5 maps to the ID code and
        // dashboard_table/abc matches nothing.
        uriMatcher.addURI(AUTHORITY, "$TABLE_NAME/#", URI_MATCHER_CODE_DASHBOARD_TABLE_ID)
    }

    /**
     * The permission argument limits delivery to receivers holding DEVICE_DASHBOARD_PERMISSION;
     * the extras carry the device id and the new status.
     */
    private fun broadcastConnectionStateChanged(context: Context, deviceId: String, connStatus: Int) {
        Intent(ACTION_CONNECTION_STATE_CHANGED).apply {
            putExtra(EXTRA_DEVICE_ID, deviceId)
            putExtra(EXTRA_CONNECTION_STATUS, connStatus)
            context.sendBroadcast(this, DEVICE_DASHBOARD_PERMISSION)
        }
    }

    /**
     * Each known key that is present runs its helper in this fixed order, and each helper
     * overwrites result. The return value therefore comes from the last helper that ran: with
     * connection_status and image both present, the image result is returned. It stays -1 when no
     * known key is present. The method throws if selectionArgs is empty.
     */
    private fun handleUpdateDataByDeviceId(context: Context, values: ContentValues, selectionArgs: Array<String>): Int {
        var result = -1
        val targetDeviceId = selectionArgs[0]

        if (values.keySet().contains("connection_status")) {
            result = updateColumnConnectionStatus(context, targetDeviceId, values)
        }
        if (values.keySet().contains("fota_update_available")) {
            result = updateColumnFotaUpdateAvailable(targetDeviceId, values)
        }
        if (values.keySet().contains("battery_info")) {
            result = updateColumnBatteryInfo(targetDeviceId, values)
        }
        if (values.keySet().contains("image")) {
            result = updateColumnImage(targetDeviceId, values)
        }
        if (values.keySet().contains("watchface")) {
            result = updateColumnWatchface(targetDeviceId, values)
        }

        return result
    }

    /**
     * trySend on an unlimited channel does not suspend, so this returns at once, and the database
     * is normally not yet set when onCreate returns.
     */
    private fun setDatabase(context: Context?) {
        if (null == context) {
            Logger.e(TAG, "setDatabase() : context is null")
            return
        }
        try {
            _channel.trySend(CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
                // Skips a second getInstance call if more than one job reaches this point.
                if (!::database.isInitialized) {
                    Logger.h(TAG, "setDatabase() : BEGIN")
                    database = DashboardDatabase.getInstance(context)
                }
            })
        } catch (e: Exception) {
            Logger.e(TAG, "setDatabase() : " + e.stackTrace)
        }
    }

    /**
     * Returns -1 when there is no DAO wrapper, no row for deviceId, or the stored value already
     * equals the new one. It returns 0 if the wrapper is missing at update time, and otherwise the
     * update result.
     */
    private fun updateColumnBatteryInfo(deviceId: String, values: ContentValues): Int {
        var result = -1
        val newBatteryInfo = values.getAsInteger("battery_info")
        val daoWrapper = DashboardDatabase.getDaoWrapper(context)
        daoWrapper?.getByDeviceId(deviceId)?.also {
            if (
                it.batteryInfo != newBatteryInfo
            ) {
                Logger.h(
                        TAG,
                        "updateColumnBatteryInfo() : $deviceId state change " +
                                "${it.batteryInfo} -> $newBatteryInfo"
                )
                it.batteryInfo = newBatteryInfo
                val dbWrapper = DashboardDatabase.getDaoWrapper(context)
                result = dbWrapper?.update(it) ?: 0
            }
        }
        return result
    }

    /**
     * Uses the same -1, 0 and update-result rule as the battery helper, but takes the caller's
     * context instead of the provider's.
     */
    private fun updateColumnConnectionStatus(context: Context, deviceId: String, values: ContentValues): Int {
        var result = -1

        val newConnectionStatus = values.getAsInteger("connection_status")
        val daoWrapper = DashboardDatabase.getDaoWrapper(context)

        daoWrapper?.getByDeviceId(deviceId)?.also {
            if (
                it.connStatus != newConnectionStatus
            ) {
                Logger.h(
                    TAG,
                    "updateColumnConnectionStatus() : $deviceId state change " +
                            "${it.connStatus} -> $newConnectionStatus"
                )
                it.connStatus = newConnectionStatus
                result = daoWrapper?.update(it) ?: 0

                // Runs after every detected change, whatever update returned, including 0.
                broadcastConnectionStateChanged(context, deviceId, newConnectionStatus)
            }
        }
        return result
    }

    /**
     * If the stored flag equals the new value, nothing is written and -1 is returned; for example,
     * sending 1 when the row already holds 1 gives -1.
     */
    private fun updateColumnFotaUpdateAvailable(deviceId: String, values: ContentValues): Int {
        var result = -1
        val newFotaUpdateAvailable = values.getAsInteger("fota_update_available")
        val daoWrapper = DashboardDatabase.getDaoWrapper(context)
        daoWrapper?.getByDeviceId(deviceId)?.also {
            if (
                it.fotaAvailable != newFotaUpdateAvailable
            ) {
                Logger.h(
                    TAG,
                    "updateColumnFotaUpdateAvailable() : $deviceId state change " +
                            "${it.fotaAvailable} -> $newFotaUpdateAvailable"
                )
                it.fotaAvailable = newFotaUpdateAvailable
                result = daoWrapper?.update(it) ?: 0
            }
        }

        return result
    }

    /**
     * Unlike the integer helpers, this has no equality check: an existing row is always rewritten.
     * A missing row yields 0 instead of -1.
     */
    private fun updateColumnImage(deviceId: String, values: ContentValues): Int {
        val newImage = values.getAsByteArray("image")
        val daoWrapper = DashboardDatabase.getDaoWrapper(context)
        var result = 0

        daoWrapper?.getByDeviceId(deviceId)?.also {
            it.image = newImage
            Logger.h(TAG, "updateColumnImage() : $deviceId value update! $newImage")
            result = daoWrapper?.update(it) ?: 0
        }

        return result
    }

    /**
     * Works like updateColumnImage on the watchface column: it always writes when the row exists
     * and returns 0 when it does not.
     */
    private fun updateColumnWatchface(deviceId: String, values: ContentValues): Int {
        val newWatchface = values.getAsByteArray("watchface")
        val daoWrapper = DashboardDatabase.getDaoWrapper(context)
        var result = 0

        daoWrapper?.getByDeviceId(deviceId)?.also {
            it.watchface = newWatchface
            Logger.h(TAG, "updateColumnImage() : $deviceId value update! $newWatchface")
            result = daoWrapper?.update(it) ?: 0
        }

        return result
    }

    /**
     * Rows are removed only when selection is exactly "device_id" and args are given. Observers
     * are notified even when nothing was deleted, and the table branch reports -1 instead of a row
     * count.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val match = uriMatcher.match(uri)
        when (match) {
            URI_MATCHER_CODE_DASHBOARD_TABLE -> {
                val ctx = context
                if (null == ctx) {
                    Logger.f(TAG, "delete", "context is null")
                    return 0
                }
                if (selection == "device_id" && selectionArgs != null) {
                    val daoWrapper = DashboardDatabase.getDaoWrapper(ctx)
                    daoWrapper?.deleteByDeviceId(selectionArgs[0])
                }
                ctx.contentResolver.notifyChange(uri, null)

                return -1
            }

            URI_MATCHER_CODE_DASHBOARD_TABLE_ID -> {
                throw IllegalArgumentException("${TAG} delete() : Invalid URI, cannot delete with ID = $uri")
            }

            else -> {
                throw IllegalArgumentException("${TAG} delete() : Unknown URI = $uri")
            }
        }
    }

    /**
     * Returns no MIME type for any URI, including the two matched ones.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Converts the values into a row through DashboardTable.fromContentValues. The result is the
     * table URI with the new id appended, for example dashboard_table/3, or with id 0 when no DAO
     * wrapper is available.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val match = uriMatcher.match(uri)

        when (match) {
            URI_MATCHER_CODE_DASHBOARD_TABLE -> {
                val ctx = context
                if (null == ctx) {
                    Logger.f(TAG, "insert", "context is null")
                    return null
                }
                if (null == values) {
                    Logger.f(TAG, "insert", "values is null")
                    return null
                }
                val dashboardtable = DashboardTable.fromContentValues(values)
                val daoWrapper = DashboardDatabase.getDaoWrapper(ctx)

                val id = daoWrapper?.insertDashboardTable(dashboardtable) ?: 0L
                Logger.h(TAG, "insert() db insert $id, values : $values")
                ctx.contentResolver.notifyChange(uri, null)
                return ContentUris.withAppendedId(uri, id)
            }

            URI_MATCHER_CODE_DASHBOARD_TABLE_ID -> {
                throw IllegalArgumentException("${TAG} insert() : Invalid URI, cannot insert with ID = $uri")
            }

            else -> {
                throw IllegalArgumentException("${TAG} insert() : Unknown URI = $uri")
            }
        }
    }

    /**
     * Returns true even when context is null; in that case setDatabase only logs, and no database
     * job is queued.
     */
    override fun onCreate(): Boolean {
        Logger.h(TAG, "onCreate()")
        setDatabase(context)
        return true
    }

    /**
     * On the table URI, a null selection returns all rows, and a selection of "device_id" with
     * args returns that device's rows; any other selection gives null. The ID URI uses the last
     * path segment as the row id. Any exception, including the unknown-URI throw, is logged and
     * turned into a return of the current cursor, which may be null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        var ret: Cursor? = null
        try {
            when (uriMatcher.match(uri)) {
                URI_MATCHER_CODE_DASHBOARD_TABLE -> {
                    if (null == selection) {
                        val daoWrapper = DashboardDatabase.getDaoWrapper(context)
                        ret = daoWrapper?.getCursorAll()
                    } else {
                        if (selection == "device_id" && selectionArgs != null) {
                            val daoWrapper = DashboardDatabase.getDaoWrapper(context)
                            ret = daoWrapper?.getCursorByDeviceId(selectionArgs[0])
                        }
                        return ret
                    }
                }

                URI_MATCHER_CODE_DASHBOARD_TABLE_ID -> {
                    val daoWrapper = DashboardDatabase.getDaoWrapper(context)
                    ret = daoWrapper?.getCursorById(ContentUris.parseId(uri))
                    return ret
                }

                else -> {
                    throw IllegalArgumentException("query() : Unknown URI = $uri")
                }
            }
        } catch (e: Exception) {
            Logger.f(TAG, "query", "Exception = $e")
            return ret
        }

        // Only the all-rows path reaches this, since the other branches return early. Reading
        // count can run the cursor's query, so it is guarded separately, and the cursor is still
        // returned if logging fails.
        try {
            Logger.h(TAG, "query() : dashboard db size = " + ret?.count)
        } catch (e: Exception) {
            Logger.f(TAG, "query", "Exception = $e")
        }
        return ret
    }

    /**
     * The null checks come before URI matching, so a null selection returns 0 even for an unknown
     * URI. The ID URI is not handled here and falls into the throwing branch.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val ctx = context
        if (null == ctx) {
            Logger.r(TAG, "update", "context is null")
            return 0
        }
        if (null == values) {
            Logger.r(TAG, "update", "values is null")
            return 0
        }
        if (selection == null) {
            Logger.r(TAG, "update", "selection is null")
            return 0
        }

        val match = uriMatcher.match(uri)
        Logger.h(TAG, "update() : $match | $selection | ${selectionArgs?.get(0)}")

        return when (match) {
            URI_MATCHER_CODE_DASHBOARD_TABLE -> {
                var result = -1
                if (selection == "device_id" && selectionArgs != null) {
                    result = handleUpdateDataByDeviceId(ctx, values, selectionArgs)
                }
                ctx.contentResolver.notifyChange(uri, null)
                // This is -1 when selection is not "device_id" or args are missing; observers were
                // notified either way.
                result
            }

            else -> {
                throw IllegalArgumentException("${TAG} update() : Unknown URI = $uri")
            }
        }
    }
}
