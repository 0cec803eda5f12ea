/*
 * Records each wearable launch as a row in the history database, using the DAO from
 * HistoryDatabase, and reads those rows back. addLaunchHistory reads the row count once and then
 * takes one of three paths. If the device is already the last entry, that row is refreshed in
 * place. If it is an older entry, the launch order of every row is rewritten. If it is unknown, a
 * new row is inserted. Each DAO call sits in a try block, so an exception is printed and becomes
 * null, -1, an empty list or a skipped write rather than propagating.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.repository

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.history.HistoryDatabase
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryRepository
import java.time.LocalDateTime

class LaunchHistoryRepositoryImpl(private val context: Context) : LaunchHistoryRepository {

    val TAG = "LaunchHistoryRepositoryImpl"

    override fun addLaunchHistory(wearableDevice: WearableDevice) {
        // The count is read once and passed down, so every path works from the same snapshot even
        // though historyCount queries the database again on each read.
        historyCount.let { count ->
            AppLogger.i(TAG, "addLaunchHistory", "newOrder : $count, device info to add : $wearableDevice")
            // -1 is what historyCount returns when the count query throws, so nothing is written
            // in that case.
            if (count < 0) { // error case, just skip.
                return
            }

            // For example, if device A is already the last entry, only its row is refreshed; if A
            // exists but B was last, all orders are rearranged.
            getLaunchHistory(wearableDevice.address)?.let {
                if (shouldUpdateLastHistory(it)) {
                    updateLastHistoryData(it, wearableDevice)
                } else {
                    arrangeAndUpdateHistoryData(count, wearableDevice)
                }
            } ?: run {
                // Unknown device: with 3 rows stored, the new row gets launchOrder 4.
                addNewLastHistoryData(count, wearableDevice)
            }
        }
    }

    override fun getLaunchHistories(limitCount: Int): List<LaunchHistory> {
        return getHistoryListWithLimitedCount(limitCount)
    }

    /**
     * The full list is read even when deviceType is null, and null yields an empty list. Entries
     * whose name matches no rule count as UNKNOWN, so passing DeviceType.UNKNOWN returns them.
     */
    override fun getLaunchHistoriesByType(deviceType: DeviceType?): List<LaunchHistory> {
        val originHistories = getLaunchHistories()
        if (deviceType == null) {
            return emptyList()
        }
        return originHistories.filter { history ->
            (RuleRepository.findRule(history.deviceName)?.wearableDetailType ?: DeviceType.UNKNOWN) == deviceType
        }
    }

    /**
     * A null address returns null without touching the database. A DAO exception also returns
     * null, so callers cannot tell a missing row from a failed query.
     */
    override fun getLaunchHistory(deviceAddress: String?): LaunchHistory? {
        return try {
            deviceAddress?.let {
                HistoryDatabase.getDao().get(deviceAddress)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Queried afresh on every access and logged each time; -1 means the query threw.
     */
    override val historyCount: Int get() {
        val count = try {
            HistoryDatabase.getDao().getCount()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        AppLogger.info("current item count : ", count, TAG, "getHistoryCount")
        return count
    }

    override val lastLaunchHistory: LaunchHistory? get() {
        return try {
            HistoryDatabase.getDao().getLast()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun removeLaunchHistory(deviceAddress: String?) {
        try {
            deviceAddress?.let {
                HistoryDatabase.getDao().delete(deviceAddress)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A count of zero or less, or one at least the list size, returns every row; otherwise the
     * first count rows in DAO order are returned. For example, 5 rows and count 2 give the first
     * two. A null result or an exception gives an empty list.
     */
    private fun getHistoryListWithLimitedCount(count: Int): List<LaunchHistory> {
        return try {
            HistoryDatabase.getDao().getAll()?.let { list ->
                if (count <= 0 || count >= list.size) {
                    list.toList()
                } else {
                    list.subList(0, count).toList()
                }
            } ?: ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Only a stored id of 0 is replaced, and only by a non-zero id. For example, stored 0 and new
     * 7 give 7, while stored 5 and new 7 keep 5.
     */
    private fun getNewDeviceIdIfNotSet(history: LaunchHistory, newDeviceId: Int): Int {
        return if (history.deviceId == 0 && newDeviceId != 0) {
            AppLogger.info("deviceId will be updated to ", newDeviceId, TAG, "getUpdatedDeviceId")
            newDeviceId
        } else {
            history.deviceId
        }
    }

    private fun insert(launchHistory: LaunchHistory) {
        try {
            HistoryDatabase.getDao().insert(launchHistory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun update(launchHistory: LaunchHistory) {
        try {
            HistoryDatabase.getDao().update(launchHistory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shouldUpdateLastHistory(alreadyHasHistory: LaunchHistory): Boolean {
        // The elvis operator binds tighter than ==, so a missing last history compares the address
        // against "". This issues another database query on top of the count and lookup queries.
        return alreadyHasHistory.deviceAddress == lastLaunchHistory?.deviceAddress ?: ""
    }

    private fun addNewLastHistoryData(count: Int, wearableDevice: WearableDevice) {
        // count + 1 gives the new row an order one above the current row count. A device without a
        // rule gets an empty package name.
        insert(
            LaunchHistory(
                deviceAddress = wearableDevice.address,
                deviceId = wearableDevice.integerDeviceId,
                deviceName = wearableDevice.category,
                packageName = wearableDevice.rule?.packageName ?: "",
                launchOrder = count + 1,
                timeStamp = LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
            )
        )
        AppLogger.i(TAG, "addLaunchHistory", "add new device launch history")
    }

    /**
     * launchOrder is left unchanged, because this device already holds the last position.
     */
    private fun updateLastHistoryData(alreadyHasHistory: LaunchHistory, wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "updateLastHistoryData", "there is no order change, just update timestamp,")
        alreadyHasHistory.apply {
            deviceName = wearableDevice.category
            deviceId = getNewDeviceIdIfNotSet(alreadyHasHistory, wearableDevice.integerDeviceId)
            timeStamp = LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
        }.let {
            update(it)
        }
    }

    private fun arrangeAndUpdateHistoryData(count: Int, newWearableDevice: WearableDevice) {
        AppLogger.i(TAG, "arrangeAndUpdateHistoryData", "arrange launch order ...")
        // The relaunched device gets launchOrder = count, and the others get count-1, count-2 and
        // so on, in the order the DAO returns them. For example, with count 3 and list [B, A, C]
        // where A is relaunched, the result is B 2, A 3, C 1.
        var arrangedOrder = count
        // count equals the total row count here, so the whole list comes back and every row with
        // an address is renumbered.
        getHistoryListWithLimitedCount(count).forEach { launchHistory ->
            launchHistory.apply {
                // Only the launched entry gets a fresh timestamp; the others keep theirs.
                timeStamp = if (deviceAddress == newWearableDevice.address) LocalDateTime.now().format(GlobalConst.TIME_FORMATTER) else timeStamp
            }.also { newHistory ->
                // entries without an address are left untouched
                newHistory.deviceAddress?.let { deviceAddress ->
                    if (deviceAddress == newWearableDevice.address) {
                        newHistory.deviceId = getNewDeviceIdIfNotSet(newHistory, newWearableDevice.integerDeviceId)
                        newHistory.launchOrder = count
                        update(newHistory)
                    } else {
                        arrangedOrder--
                        newHistory.launchOrder = arrangedOrder
                        update(newHistory)
                    }
                }
            }
        }
    }
}
