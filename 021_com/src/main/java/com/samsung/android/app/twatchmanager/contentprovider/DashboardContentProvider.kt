/*
 * Exposes per-device dashboard rows through the Android ContentProvider interface, backed by the
 * Room database that DashboardDatabase supplies. onCreate obtains the shared database instance,
 * and every other operation depends on it. Each request is routed through the companion
 * UriMatcher: only the bare table path is served, and the path with a numeric ID is rejected with
 * IllegalArgumentException. Rows are picked only by the "device_id" selection, using the first
 * selection argument. Update splits the incoming values by column, and each column helper reads
 * the row, changes one field and writes it back before observers of the URI are notified.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.samsung.android.app.twatchmanager.contentprovider.DashboardDatabase
import com.samsung.android.app.twatchmanager.contentprovider.DashboardTable
import com.samsung.android.app.twatchmanager.contentprovider.DashboardHelper
import com.samsung.android.app.twatchmanager.contentprovider.ContentProviderAccessChecker
import com.samsung.android.app.twatchmanager.log.AppLogger

class DashboardContentProvider : ContentProvider() {
    /**
     * Assigned in onCreate through setDatabase; any DAO call before that assignment succeeds
     * throws UninitializedPropertyAccessException, because this is lateinit.
     */
    private lateinit var database: DashboardDatabase

    /**
     * Registers patterns on the companion matcher, which all instances share: the bare table path
     * maps to code 1, and the table path plus one numeric segment ("#") maps to code 2.
     */
    init {
        uriMatcher.addURI(AUTHORITY, "$TABLE_NAME", URI_MATCHER_CODE_DASHBOARD_TABLE)
        uriMatcher.addURI(AUTHORITY, "$TABLE_NAME/#", URI_MATCHER_CODE_DASHBOARD_TABLE_ID)
    }

    /**
     * Rows are removed only for the table URI when selection equals "device_id" exactly. Any other
     * selection, or null selectionArgs, deletes nothing but still notifies observers. The result
     * is the DAO's deleteByDeviceId value, -1 when no delete was attempted, or 0 when there is no
     * context.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val code = uriMatcher.match(uri)
        return when(code) {
            URI_MATCHER_CODE_DASHBOARD_TABLE ->  {
                getContext()?.let { context ->
                    var deletedId = -1

                    // delete
                    when (selection) {
                        EXTRA_DEVICE_ID ->  {
                            if (selectionArgs != null) {
                                // Only the first argument is used as the device ID; an empty array
                                // throws ArrayIndexOutOfBoundsException.
                                deletedId = database.dashboardTableDao().deleteByDeviceId(selectionArgs[0])
                            }
                        }

                        else -> {
                            // do nothing
                        }

                    }

                    // notify
                    context.contentResolver.notifyChange(uri, null)

                    // This is the last expression of the let block and becomes delete's return
                    // value.
                    deletedId
                }?: run {
                    AppLogger.w(TAG, "delete", "context is null")
                    0
                }
            }

            // ID URIs match the matcher but are refused, so callers must use the table URI with a
            // device_id selection.
            URI_MATCHER_CODE_DASHBOARD_TABLE_ID -> {
                throw IllegalArgumentException("DashboardContentProvider delete() : Invalid URI, cannot delete with ID = $uri")
            }

            else -> {
                throw IllegalArgumentException("DashboardContentProvider delete() : Unknown URI = $uri")
            }
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Converts the values into a DashboardTable and inserts it through the DAO, then appends the
     * returned row ID to the request URI. For example, rowId 5 on the table URI yields that URI
     * with "/5" appended. Null values or a missing context give null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val code = uriMatcher.match(uri)
        return when(code) {
            URI_MATCHER_CODE_DASHBOARD_TABLE ->  {
                getContext()?.let { context ->
                    values?.let { cv ->
                        // insert db
                        val accessoryTableData = DashboardTable.fromContentValues(cv)

                        val rowId = database.dashboardTableDao().insertDashboardTable(accessoryTableData)

                        AppLogger.i(TAG, "insert() db insert $rowId, values : $cv")

                        // notify
                        context.contentResolver.notifyChange(uri, null)

                        ContentUris.withAppendedId(uri, rowId)
                    }?: run {
                        AppLogger.w(TAG, "insert", "values is null")
                        // This non-local return leaves insert itself, so no notification is sent
                        // for null values.
                        return null
                    }
                }?: run {
                    AppLogger.w(TAG, "insert", "context is null")
                    null
                }
            }

            URI_MATCHER_CODE_DASHBOARD_TABLE_ID ->  {
                throw IllegalArgumentException("DashboardContentProvider insert() : Invalid URI, cannot insert with ID = $uri")
            }

            else -> {
                throw IllegalArgumentException("DashboardContentProvider insert() : Unknown URI = $uri")
            }
        }
    }

    /**
     * Returns true whether or not setDatabase managed to open the database, because setDatabase
     * only logs its failures.
     */
    override fun onCreate(): Boolean {
        AppLogger.i(TAG, "onCreate()")

        // set database
        setDatabase(context)

        return true
    }

    /**
     * A caller rejected by the package check gets null rather than an exception. A "device_id"
     * selection returns that device's cursor directly and skips the count log. A null selection
     * returns all rows, and any other selection returns null.
     */
    override fun query(
        uri: Uri, projection: Array<String>?,
        selection: String?, selectionArgs: Array<String>?,
        sortOrder: String? ): Cursor? {

        if (!ContentProviderAccessChecker.checkCallingPackageAccessOnlyUnified(context)) {
            AppLogger.i(TAG, "query() : doesn't have a permission to query, calling package : ${ContentProviderAccessChecker.getCallingPackageName(context)}")
            return null
        }

        var cursor: Cursor? = null
        try {
            val code = uriMatcher.match(uri)
            cursor = when (code) {

                URI_MATCHER_CODE_DASHBOARD_TABLE -> {
                    when (selection) {
                        EXTRA_DEVICE_ID -> {
                            // Yields null when selectionArgs is null; otherwise only the first
                            // argument is used.
                            return selectionArgs?.let { database.dashboardTableDao().getCursorByDeviceId(it[0]) }
                        }

                        null -> {
                            database.dashboardTableDao().cursorAll
                        }

                        else -> {
                            return null
                        }
                    }
                }

                URI_MATCHER_CODE_DASHBOARD_TABLE_ID -> {
                    throw IllegalArgumentException("DashboardContentProvider query() : Invalid URI, cannot query with ID = $uri")
                }

                else -> {
                    throw IllegalArgumentException("query() : Unknown URI = $uri")
                }
            }
            // Only the all-rows path reaches this log, since the device_id and unknown-selection
            // branches return early.
            AppLogger.i(TAG, "query() : dashboard db size = " + cursor?.count)
            return cursor
        }catch (e: Exception) {
            // The IllegalArgumentException thrown for ID or unknown URIs lands here. The
            // assignment to cursor never completed, so query returns null instead of propagating
            // the error.
            AppLogger.w(TAG, "query", "Exception = $e")
            return cursor
        }
    }

    /**
     * Context, values and selection must all be non-null, or 0 is returned without notifying. Work
     * is done only for the table URI with selection "device_id" and non-null selectionArgs. Other
     * selections return 0 but still notify observers. ID URIs fall into the else branch and throw.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return context?.let { context ->

            values?.let { cv ->

                selection?.let { sel ->

                    // check uri
                    val code = uriMatcher.match(uri)

                    AppLogger.i(TAG, "update() : ${code} | ${sel} | ${selectionArgs?.get(0)}")

                    val updateCount =
                        when (code) {
                            URI_MATCHER_CODE_DASHBOARD_TABLE -> {
                                when (selection) {
                                    EXTRA_DEVICE_ID -> {
                                        if (selectionArgs != null) handleUpdateDataByDeviceId(context, cv, selectionArgs) else 0
                                    }

                                    else -> {
                                        0  // do nothing
                                    }
                                }
                            }

                            else -> {
                                throw IllegalArgumentException("DashboardContentProvider update() : Unknown URI = ${uri}")
                            }
                        }

                    // notify
                    context.contentResolver.notifyChange(uri, null)

                    updateCount
                }?: run {
                    AppLogger.v(TAG, "update", "selection is null")
                    // Non-local return from update, which skips the notification.
                    return 0
                }
            }?: run {
                AppLogger.v(TAG, "update", "values is null")
                return 0
            }
        }?: run {
            AppLogger.v(TAG, "update", "context is null")
            0
        }
    }

    /**
     * Each recognised key triggers its own read-modify-write of the same row, in a fixed order.
     * updateCount is overwritten rather than summed, so the result reflects the last key present.
     * For example, values holding both battery_info and revision return the count from the
     * revision write. A value set with none of these keys returns 0.
     */
    private fun handleUpdateDataByDeviceId(context: Context, cv: ContentValues, selectionArgs: Array<String>): Int {
        var updateCount = 0

        val deviceId = selectionArgs[0]
        val keys = cv.keySet()

        // The connection status check is the only one that needs the context, because it also
        // sends a broadcast.
        if (keys.contains(EXTRA_CONNECTION_STATUS)) {
            updateCount = updateColumnConnectionStatus(context, deviceId, cv)
        }

        if (keys.contains("fota_update_available")) {
            updateCount = updateColumnFotaUpdateAvailable(deviceId, cv)
        }

        if (keys.contains("battery_info")) {
            updateCount = updateColumnBatteryInfo(deviceId, cv)
        }

        if (keys.contains("image")) {
            updateCount = updateColumnImage(deviceId, cv)
        }

        if (keys.contains("watchface")) {
            updateCount = updateColumnWatchface(deviceId, cv)
        }

        if (keys.contains("device_order")) {
            updateCount = updateColumnDeviceOrder(deviceId, cv)
        }

        if (keys.contains("revision")) {
            updateCount = updateColumnRevision(deviceId, cv)
        }

        return updateCount
    }

    /**
     * Writes only when the stored battery value differs from the incoming one, so an identical
     * value returns 0. A missing row, or a value ContentValues cannot convert to an integer, also
     * returns 0.
     */
    private fun updateColumnBatteryInfo(deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsInteger("battery_info")?.also { batteryInfo ->
            // check device_id
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                // check battery info
                if (table.batteryInfo != batteryInfo) {
                    AppLogger.i(TAG, "updateColumnBatteryInfo() : ${deviceId} state change ${table.batteryInfo} -> ${batteryInfo}")
                    table.batteryInfo = batteryInfo
                    updateCount = database.dashboardTableDao().update(table)
                }
            }
        }

        return updateCount
    }

    /**
     * The broadcast is sent only after a changed status has been written. For example, stored 1
     * and incoming 1 writes nothing, returns 0 and sends no broadcast, while stored 0 and incoming
     * 1 writes the row and broadcasts 1.
     */
    private fun updateColumnConnectionStatus(context: Context, deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsInteger(EXTRA_CONNECTION_STATUS)?.also { connStatus ->
            // check device_id
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                // check connection state
                if (table.connStatus != connStatus) {
                    AppLogger.i(TAG, "updateColumnConnectionStatus() : ${deviceId} state change ${table.connStatus} -> ${connStatus}")
                    table.connStatus = connStatus
                    updateCount = database.dashboardTableDao().update(table)

                    // broadcasting connection state changed
                    DashboardHelper().broadcastConnectionStateChanged(context, deviceId, connStatus)
                }
            }
        }

        return updateCount
    }

    /**
     * Unlike battery, connection and FOTA, the order is written even when unchanged, so the count
     * comes straight from the DAO update whenever the row exists.
     */
    private fun updateColumnDeviceOrder(deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsInteger("device_order")?.also { deviceOrder ->
            // get device data
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                table.deviceOrder = deviceOrder

                AppLogger.i(TAG, "updateColumnDeviceOrder() : ${deviceId} value update! ${deviceOrder}")
                updateCount = database.dashboardTableDao().update(table)
            }
        }

        return updateCount
    }

    /**
     * Same compare-then-write rule as battery: only a differing integer causes a write.
     */
    private fun updateColumnFotaUpdateAvailable(deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsInteger("fota_update_available")?.also { fotaUpdateAvailable ->
            // check device_id
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                // check fota update state
                if (table.fotaAvailable != fotaUpdateAvailable) {
                    AppLogger.i(TAG, "updateColumnFotaUpdateAvailable() : ${deviceId} state change ${table.fotaAvailable} -> ${fotaUpdateAvailable}")
                    table.fotaAvailable = fotaUpdateAvailable
                    updateCount = database.dashboardTableDao().update(table)
                }
            }
        }

        return updateCount
    }

    /**
     * The byte array replaces the stored image with no comparison. The log prints the array
     * reference, not its contents.
     */
    private fun updateColumnImage(deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsByteArray("image")?.also { image ->
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                table.image = image

                AppLogger.i(TAG, "updateColumnImage() : ${deviceId} value update! ${image}")
                updateCount = database.dashboardTableDao().update(table)
            }
        }

        return updateCount
    }

    /**
     * Written unconditionally when the row exists and the value converts to an integer.
     */
    private fun updateColumnRevision(deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsInteger("revision")?.also { revision ->
            // check device_id
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                table.revision = revision

                AppLogger.i(TAG, "updateColumnRevision() : ${deviceId} value update! ${revision}")
                updateCount = database.dashboardTableDao().update(table)
            }
        }

        return updateCount
    }

    /**
     * Same unconditional byte-array replacement as the image column, applied to the watchface
     * field.
     */
    private fun updateColumnWatchface(deviceId: String, cv: ContentValues): Int {
        var updateCount = 0

        cv.getAsByteArray("watchface")?.also { watchface ->
            val accessoryTableData = database.dashboardTableDao().getByDeviceId(deviceId)

            accessoryTableData?.also { table ->
                table.watchface = watchface

                AppLogger.i(TAG, "updateColumnImage() : ${deviceId} value update! ${watchface}")
                updateCount = database.dashboardTableDao().update(table)
            }
        }

        return updateCount
    }




    /**
     * Reuses the process-wide instance from DashboardDatabase.getInstance. Opening
     * writableDatabase here makes Room create the file or run the 1→2 migration now, rather than
     * on the first query. If getInstance throws, the exception is only logged and database stays
     * uninitialized.
     */
    private fun setDatabase(context: Context?) {
        if (context == null) {
            AppLogger.e(TAG, "setDatabase() : context is null")
            return
        }

        try {
            if (!this::database.isInitialized) {
                database = DashboardDatabase.getInstance(context)
            }

            val db = database.openHelper.writableDatabase
            val dbVersion = db.version
            AppLogger.i(TAG, "setDatabase() : current version = $dbVersion")
        } catch (e: Exception) {
            AppLogger.e(TAG, "setDatabase() : ${e.stackTrace}")
        }
    }

    /**
     * AUTHORITY and TABLE_NAME form the URIs the matcher accepts; the other constants are public
     * for use outside this class.
     */
    companion object {
        const val TAG = "DashboardContentProvider"

        const val AUTHORITY = "com.samsung.android.wearable.deviceinfocontentprovider.provider"
        const val DEVICE_DASHBOARD_PERMISSION = "com.samsung.android.wearable.permission.DEVICE_DASHBOARD_PERMISSION"
        const val ACTION_CONNECTION_STATE_CHANGED = "com.samsung.android.wearable.dashboard.action.CONNECTION_STATE_CHANGED"

        const val TABLE_NAME = "dashboard_table"

        /**
         * Serves both as the only accepted selection string and as the key used to find rows.
         */
        const val EXTRA_DEVICE_ID = "device_id"
        const val EXTRA_CONNECTION_STATUS = "connection_status"

        private const val URI_MATCHER_CODE_DASHBOARD_TABLE = 1
        private const val URI_MATCHER_CODE_DASHBOARD_TABLE_ID = 2

        /**
         * With NO_MATCH as the root code, unregistered URIs match -1 and fall to the else
         * branches, which throw.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }
}
