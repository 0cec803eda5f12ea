/*
 * Keeps a provider-backed dashboard table in step with paired wearable devices, and broadcasts
 * connection changes. checkForDashboardFeature and deleteDeviceDataByDeviceId do no provider work
 * on the caller's thread. Each wraps its work in a lazily started coroutine and sends it to an
 * unbounded channel, whose one consumer joins the jobs in send order, so inserts, order updates
 * and deletes never overlap. A check either seeds a missing row from the older registry provider
 * or rewrites only that row's device_order. broadcastConnectionStateChanged runs at once on the
 * caller's thread and touches no table.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

class DashboardHelper {
    companion object {
        const val TAG = "DashboardHelper"
        const val REVISION_DEFAULT = 1

        /**
         * Values written to the device_order column, chosen by getDeviceOrderIndex; INDEX_UNKNOWN
         * is stored for a device that passes none of its type checks.
         */
        const val INDEX_WATCH_BAND = 0
        const val INDEX_RING = 1
        const val INDEX_BUDS = 2
        const val INDEX_UNKNOWN = -1

        private const val AUTHORITY = "com.samsung.android.wearable.deviceinfocontentprovider.provider"
        private const val TABLE_NAME = "dashboard_table"
        /**
         * Every query, insert, update and delete in this class goes to this one content URI.
         */
        val URI_DASHBOARD: Uri = Uri.parse("content://$AUTHORITY/$TABLE_NAME")
    }

    enum class ConnectionState(val value: Int) {
        DISCONNECTED(0),
        CONNECTING(1),
        CONNECTED(2),
        DISCONNECTING(3)
        ;
        companion object {
            /**
             * Any integer outside 0..3, such as 7 or -1, maps to DISCONNECTED instead of throwing.
             */
            fun fromValue(value:Int): ConnectionState {
                return when (value)   {
                    0    -> { DISCONNECTED }
                    1    -> { CONNECTING }
                    2    -> { CONNECTED }
                    3    -> { DISCONNECTING }
                    else -> { DISCONNECTED }
                }
            }
        }
    }

    enum class ConnectionType(val value: String) {
        BLUETOOTH("BT"),
        CLOUD("CLOUD"),
        DISCONNECTED("DISCONNECTED")
        ;
        companion object {
            /**
             * Matching is exact and case-sensitive, so "bt" falls to DISCONNECTED just like the
             * literal "DISCONNECTED".
             */
            fun fromValue(value:String): ConnectionType {
                return when (value)   {
                    "BT"    -> { BLUETOOTH }
                    "CLOUD" -> { CLOUD }
                    else -> { DISCONNECTED }
                }
            }
        }
    }

    enum class SoftwareUpdateState(val value: Int) {
        NOT_AVAILABLE(0),
        AVAILABLE(1);
        companion object {
            /**
             * Returns the constant's name as a String rather than the enum; an unknown value such
             * as 5 gives "NOT_AVAILABLE".
             */
            fun fromValue(value:Int): String {
                return when (value)   {
                    0   -> { "NOT_AVAILABLE" }
                    1   -> { "AVAILABLE" }
                    else -> { "NOT_AVAILABLE" }
                }
            }
        }
    }

    // a fresh scope for every launch
    private val scope: CoroutineScope
        get() = CoroutineScope(Dispatchers.Default)

    // runs the queued jobs one after another
    private val channel = Channel<Job>(Channel.UNLIMITED).apply {
        // The consumer is launched once, when the helper is built. Calling join on a lazy job
        // starts it and waits for it, so each queued job begins only after the one before it has
        // finished.
        scope.launch {
            consumeEach { it.join() }
        }
    }

    /**
     * Builds a first dashboard row from an older registry entry. The device name is passed for two
     * arguments, the current time is used as the timestamp, and the order comes from the device
     * type. A null entry logs a warning and inserts nothing.
     */
    private fun copyAddingDeviceDataFromOldProvider(context:Context,
                                                    copyData: DeviceRegistryData?,
                                                    wearableDevice: WearableDevice) {
        if (copyData == null) {
            AppLogger.w(TAG,  "copyAddingDeviceDataFromOldProvider() : copyData is null")
            return
        }

        val now = System.currentTimeMillis()
        val deviceOrder = getDeviceOrderIndex(wearableDevice)
        val dashboardDeviceData = DashboardDeviceData(copyData.packagename,
                                                      copyData.deviceName,
                                                      copyData.deviceName,
                                                      copyData.deviceBtID,
                                                      now,
                                                      deviceOrder)
        // Set after construction, so a seeded row always enters with status 0 whatever the
        // constructor assigned.
        dashboardDeviceData.connectionStatus = ConnectionState.DISCONNECTED.value
        addDeviceData(context, dashboardDeviceData)
    }

    /**
     * Reads the stored row first so that no write is made when the order would not change. This
     * never inserts: with no row it simply returns.
     */
    private fun updateDeviceOrderByDeviceId(context: Context, deviceId: String, deviceOrder: Int) {
        AppLogger.i(TAG, "updateDeviceOrderByDeviceId() : deviceId = $deviceId")
        val deviceList = getDeviceByDeviceId(context, deviceId)
        if (deviceList.isEmpty()) {
            return
        }
        val contentValues = ContentValues()
        val item = deviceList[0]
        // Only the first returned row is compared, even if several rows match the id.
        if (item.deviceOrder == deviceOrder) {
            AppLogger.w(TAG, "updateDeviceOrderByDeviceId() : state is not changed")
            return
        }
        // a stored order above INDEX_BUDS is kept when buds are reported again
        if ((deviceOrder == INDEX_BUDS) &&( item.deviceOrder > INDEX_BUDS)) {
            AppLogger.w(TAG, "updateDeviceOrderByDeviceId() : buds state is not changed")
            return
        }
        // Example: stored 0 and new INDEX_BUDS 2 is written as 2; stored 3 and new 2 stays 3;
        // stored 1 and new 1 returns early.
        contentValues.put("device_order", deviceOrder)
        AppLogger.i(TAG, "updateDeviceOrderByDeviceId() : ${item.deviceOrder} -> $deviceOrder")
        try {
            // Only device_order is in the values, so every other column keeps its stored value; a
            // failure is logged and swallowed.
            context.contentResolver.update(URI_DASHBOARD, contentValues,
                "device_id", arrayOf(deviceId))
        }
        catch (e: Exception) {
            AppLogger.w(TAG, "updateDeviceOrderByDeviceId() : Exception = $e")
        }
    }

    /**
     * The tests run in order, so a device that passes both the watch/band test and a later test
     * gets INDEX_WATCH_BAND (0).
     */
    private fun getDeviceOrderIndex(wearableDevice: WearableDevice) : Int {
        return when {
            wearableDevice.isWearOSDevice() || wearableDevice.isBandDevice() -> {
                INDEX_WATCH_BAND
            }
            wearableDevice.isRingType() -> {
                INDEX_RING
            }
            wearableDevice.isEarBudType() -> {
                INDEX_BUDS
            }
            else -> {
                INDEX_UNKNOWN
            }
        }
    }

    /**
     * Keys must match the provider table's column names exactly as written here; a key with no
     * matching column would make the insert fail.
     */
    private fun getContentValues(dashboardDeviceData: DashboardDeviceData) : ContentValues {
        val contentValues = ContentValues()
        contentValues.put("package_name", dashboardDeviceData.packageName)
        contentValues.put("device_name", dashboardDeviceData.deviceName)
        contentValues.put("alias_name", dashboardDeviceData.aliasName)
        contentValues.put("device_id", dashboardDeviceData.deviceId)
        contentValues.put("last_launch", dashboardDeviceData.lastLaunch)
        contentValues.put("connection_status", dashboardDeviceData.connectionStatus)
        contentValues.put("battery_info", dashboardDeviceData.batteryInfo)
        contentValues.put("fota_update_available", dashboardDeviceData.fotaAvailable)
        contentValues.put("image", dashboardDeviceData.image)
        contentValues.put("watchface", dashboardDeviceData.watchface)
        contentValues.put("paring_time", dashboardDeviceData.pairingTime)
        contentValues.put("device_order", dashboardDeviceData.deviceOrder)
        contentValues.put("revision", dashboardDeviceData.revision)
        return contentValues
    }

    /**
     * A row with no device id is dropped, because every lookup, update and delete here finds rows
     * by that id. The returned Uri is ignored, so the success log only means insert did not throw.
     */
    private fun addDeviceData(context: Context, dashboardDeviceData: DashboardDeviceData) {
        val deviceId = dashboardDeviceData.deviceId
        if (deviceId == null) {
            AppLogger.w(TAG, "addDeviceData() : deviceId is null")
            return
        }
        val contentValues = getContentValues(dashboardDeviceData)
        try {
            context.contentResolver.insert(URI_DASHBOARD, contentValues)
            AppLogger.i(TAG, "addDeviceData() : $deviceId insert!")
        }
        catch (e: Exception) {
            AppLogger.e(TAG, "addDeviceData() : Exception = $e")
        }
    }

    /**
     * Never returns null: no cursor, no rows or an exception each give an empty list. If building
     * one row throws mid-loop, the rows read before it are still returned. The close sits after
     * the catch, so it also runs on that path.
     */
    private fun getDeviceByDeviceId(context: Context, deviceId: String): MutableList<DashboardDeviceData> {
        var cur: Cursor? = null
        val dashboardDeviceDataList: MutableList<DashboardDeviceData> = ArrayList()
        try {
            cur = context.contentResolver.query(
                URI_DASHBOARD,
                null,
                "device_id",
                arrayOf(deviceId),
                null
            )
            if (cur != null && cur.count > 0) {
                while (cur.moveToNext()) {
                    val dashboardDeviceData = DashboardDeviceData(cur)
                    dashboardDeviceDataList.add(dashboardDeviceData)
                }
            }
        }
        catch (ex: Exception) {
            AppLogger.i(TAG, "getDeviceByDeviceId() : Exception = $ex")
        }
        if (cur != null) {
            cur.close()
        }
        return dashboardDeviceDataList
    }

    /**
     * Sent straight away, not queued, so it can reach receivers before a pending dashboard update
     * has run. Only receivers holding the named permission get it, and the extra keys reuse the
     * column names.
     */
    fun broadcastConnectionStateChanged(context: Context, deviceId: String, connState: Int) {
        val intent = Intent("com.samsung.android.wearable.dashboard.action.CONNECTION_STATE_CHANGED")
        intent.putExtra("device_id", deviceId)
        intent.putExtra("connection_status", connState)
        AppLogger.i(TAG, "broadcastConnectionStateChanged() : deviceId = $deviceId, connState = $connState")
        context.sendBroadcast(intent, "com.samsung.android.wearable.permission.DEVICE_DASHBOARD_PERMISSION")
    }

    /**
     * The job is created LAZY, so nothing runs until the consumer joins it. A job the channel does
     * not accept is never started.
     */
    fun checkForDashboardFeature(context: Context, deviceId: String, wearableDevice: WearableDevice) {
        channel.trySend(
            scope.launch(start = CoroutineStart.LAZY) {
                try {
                    val result = getDeviceByDeviceId(context, deviceId)
                    if (result.isEmpty()) {
                        // copy from old ContentProvider
                        val copyData = RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(deviceId, context)?.firstOrNull()
                        copyAddingDeviceDataFromOldProvider(context, copyData, wearableDevice)
                    } else {
                        AppLogger.d(TAG, "checkForDashboardFeature() : $deviceId is already existed!")
                        // For a known device the order is derived again from its current type and
                        // passed through the update rules, including the one that keeps a stored
                        // order above buds.
                        val deviceOrder = getDeviceOrderIndex(wearableDevice)
                        updateDeviceOrderByDeviceId(context, deviceId, deviceOrder)
                    }
                } catch (e: Exception) {
                    AppLogger.e(TAG, "checkForDashboardFeature() : Exception = $e")
                }
            }
        )
    }

    /**
     * Queued like the checks, so a delete sent after a check for the same id runs after that
     * check's insert or update, not before it.
     */
    fun deleteDeviceDataByDeviceId(context: Context, deviceId: String) {
        channel.trySend(
            scope.launch(start = CoroutineStart.LAZY) {
                try {
                    val deletedRow = context.contentResolver.delete(URI_DASHBOARD,
                        "device_id", arrayOf(deviceId))
                    AppLogger.i(TAG, "deleteDeviceDataByDeviceId() : deviceId = $deviceId, deletedRow = $deletedRow")
                } catch (e: Exception) {
                    AppLogger.e(TAG, "deleteDeviceDataByDeviceId() : Exception = $e")
                }
            }
        )
    }

}
