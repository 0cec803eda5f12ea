/*
 * Keeps a dashboard table in a content provider in step with device registry data. The two public
 * methods do not touch the provider directly. Each wraps its work in a lazily started IO job and
 * queues it on an unlimited channel. A single consumer coroutine, started in init, joins each
 * queued job in turn, so jobs run one at a time in queue order. The check path looks for dashboard
 * rows with the device id and, when none exist, reads the device from the registry, builds a
 * disconnected DashboardDeviceData and inserts it as ContentValues.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.samsung.android.app.twatchmanager.contentprovider.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

import n4.a_2

class DashboardHelper() {

    companion object {
        const val TAG = "DashboardHelper"
        private const val AUTHORITY = "com.samsung.android.wearable.deviceinfocontentprovider.provider"
        private const val TABLE_NAME = "dashboard_table"
        val URI_DASHBOARD: Uri = Uri.parse("content://$AUTHORITY/$TABLE_NAME")
    }

    enum class ConnectionState(val value: Int) {
        DISCONNECTED(0), CONNECTING(1), CONNECTED(2), DISCONNECTING(3);
        companion object {
            /**
             * Any value other than 1, 2 or 3 maps to DISCONNECTED, so 0 and unknown codes both
             * read as disconnected.
             */
            fun fromValue(value: Int): ConnectionState {
                return when (value) {
                    CONNECTING.value -> CONNECTING
                    CONNECTED.value -> CONNECTED
                    DISCONNECTING.value -> DISCONNECTING
                    else -> DISCONNECTED
                }
            }

        }
    }

    enum class SoftwareUpdateState(val value: Int) {
        NOT_AVAILABLE(0), AVAILABLE(1);
        companion object {
            /**
             * Returns the constant's name string, not the enum: 1 gives "AVAILABLE", and any other
             * value, e.g. 5, gives "NOT_AVAILABLE".
             */
            fun fromValue(value: Int) = when (value) {
                AVAILABLE.value -> AVAILABLE.name
                else -> NOT_AVAILABLE.name
            }
        }
    }

    enum class ConnectionType(val value: String) {
        BLUETOOTH("BT"), CLOUD("CLOUD"), DISCONNECTED("DISCONNECTED");
        companion object {
            /**
             * Matches on the stored string codes: "BT" gives BLUETOOTH, and any unmatched string
             * falls through to DISCONNECTED.
             */
            fun fromValue(value: String) = when (value) {
                BLUETOOTH.value -> BLUETOOTH
                CLOUD.value -> CLOUD
                else -> DISCONNECTED
            }
        }
    }

    /**
     * Unlimited capacity means trySend from the public methods never waits for room. It holds jobs
     * created with LAZY start, which do not run until the consumer joins them.
     */
    private val channel = Channel<Job>(Channel.UNLIMITED)


    init {
        // Lazily started jobs are run one after another, in the order they were queued
        CoroutineScope(Dispatchers.IO).launch {
            channel.consumeEach {
                // Joining a lazy job starts it and suspends until it completes, so the next queued
                // job cannot begin before the previous one ends.
                it.join()
            }
        }

    }

    private fun addDeviceData(context: Context, deviceData: DashboardDeviceData) {
        // Data without a device id is never inserted.
        deviceData.deviceId?.let { deviceIdOK ->
            val values = getContentValues(deviceData)
            try {
                // Exceptions from insert are caught here, so a provider failure does not reach the
                // queued job that called this.
                context.contentResolver.insert(URI_DASHBOARD, values)
                a_2.h(TAG, "${::addDeviceData.name}() : $deviceIdOK insert!")
            } catch (e: Exception) {
                a_2.e(TAG, "${::addDeviceData.name}() : Exception = $e")
            }
        } ?: run { a_2.p(TAG, "${::addDeviceData.name}() : deviceId is null") }
    }

    private fun copyAddingDeviceDataFromOldProvider(context: Context, copyData: DeviceRegistryData?) {
        copyData?.let {
            val currentTimeMillis = System.currentTimeMillis()
            // Built from the registry entry with the current time in milliseconds, and marked
            // DISCONNECTED before being inserted.
            val dummyData = DashboardDeviceData(
                it.packagename, it.deviceFixedName, it.deviceName,
                it.deviceBtID, currentTimeMillis
            ).apply {
                connectionStatus = ConnectionState.DISCONNECTED.value
            }

            addDeviceData(context, dummyData)
        } ?: a_2.p(TAG, "${::copyAddingDeviceDataFromOldProvider.name}() : copyData is null")
    }

    /**
     * Every listed field is written under a fixed column name, so the provider's table must accept
     * each of these keys.
     */
    private fun getContentValues(deviceData: DashboardDeviceData): ContentValues {
        return ContentValues().apply {
            put("package_name", deviceData.packageName)
            put("device_name", deviceData.deviceName)
            put("alias_name", deviceData.aliasName)
            put("device_id", deviceData.deviceId)
            put("last_launch", deviceData.lastLaunch)
            put("connection_status", deviceData.connectionStatus)
            put("battery_info", deviceData.batteryInfo)
            put("fota_update_available",deviceData.fotaAvailable)
            put("image", deviceData.image)
            put("watchface", deviceData.watchface)
            put("paring_time", deviceData.pairingTime)
        }
    }

    /**
     * Returns an empty list when the query returns null, finds no rows or throws, so callers see a
     * failure the same way as a missing device.
     */
    private fun getDeviceByDeviceId(context: Context, deviceId: String): List<DashboardDeviceData> {
        val dashboardList = ArrayList<DashboardDeviceData>()
        try {
            context.contentResolver.query(
                URI_DASHBOARD,
                null,
                "device_id",
                arrayOf(deviceId),
                null,
            )?.also { cursor ->
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        dashboardList.add(DashboardDeviceData(cursor))
                    }
                }
                cursor.close()
            }
        } catch (e: Exception) {
            a_2.h(TAG, "${::getDeviceByDeviceId.name}() : Exception = $e")
        }

        return dashboardList
    }

    fun checkForDashboardFeature(context: Context, deviceId: String) {
        // Insert happens only when no dashboard row exists yet, so a repeated call queued after
        // the first has run finds the row and adds nothing.
        channel.trySend(CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            try {
                val dashBoardData = getDeviceByDeviceId(context, deviceId)
                if (dashBoardData.isEmpty()) {
                    // When the registry returns null, copyAddingDeviceDataFromOldProvider inserts
                    // nothing.
                    val deviceData = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(context, deviceId)
                    copyAddingDeviceDataFromOldProvider(context, deviceData)
                } else {
                    a_2.c(TAG, "${::checkForDashboardFeature.name}() : $deviceId is already existed!")
                }
            } catch (e: Exception) {
                a_2.e(TAG, "${::checkForDashboardFeature.name}() : Exception = $e")
            }
        })
    }

    fun deleteDeviceDataByDeviceId(context: Context, deviceId: String) {
        // Uses the same queue, so a delete requested after a check for the same id runs only after
        // that check's insert has finished.
        channel.trySend( CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            try {
                // The result is the number of deleted rows.
                val result = context.contentResolver.delete(URI_DASHBOARD, "device_id", arrayOf(deviceId))
                a_2.h(TAG, "${::deleteDeviceDataByDeviceId.name}() : deviceId = $deviceId, deletedRow = $result")
            } catch (e: Exception) {
                a_2.e(TAG, "${::deleteDeviceDataByDeviceId.name}() : Exception = $e")
            }
        })
    }
}
