/*
 * Builds two address-keyed lookup tables of watches restored onto this phone, which other code
 * reads through the getters. createRestoredDeviceList first fills deviceMap with names from a
 * restore database helper. It then queries a Bluetooth settings content provider for bonded-device
 * rows and turns each usable row into a WearableDevice in btSyncDeviceMap. The order matters
 * because addWearableDevice reads deviceMap to apply a fixed name and, when needed, to work out
 * the device category. Both tables live in this singleton and are cleared and rebuilt on each
 * call.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository.SmartSwitchDBHelper

object RestoredDeviceManager {
    private const val TAG = "RestoredDeviceManager"

    /**
     * Maps a Bluetooth address to the name the helper restored for it; read by getDeviceRemoteName
     * and addWearableDevice.
     */
    private val deviceMap: HashMap<String, String> = HashMap()
    /**
     * Maps a Bluetooth address to a WearableDevice built from a provider row; only devices whose
     * category is non-null get stored.
     */
    private val btSyncDeviceMap: HashMap<String, WearableDevice> = HashMap()

    fun getDeviceRemoteName(address: String): String? {
        return deviceMap[address]
    }

    /**
     * toList returns a new list, so a later rebuild of the map does not change a list already
     * handed out.
     */
    fun getDeviceRemoteNames(): List<String> {
        return deviceMap.values.toList()
    }

    fun getRestoredWearableDevice(address: String): WearableDevice? {
        return btSyncDeviceMap[address]
    }

    fun getRestoredWearableDeviceList(): List<WearableDevice> {
        return btSyncDeviceMap.values.toList()
    }

    fun createRestoredDeviceList(context: Context) {
        // Runs outside runCatching, so an exception from the helper reaches the caller and the
        // Bluetooth pass does not run.
        createRestoredDeviceListFromDeviceDB(context)

        // A failure in the Bluetooth pass is only logged; deviceMap stays filled and
        // btSyncDeviceMap keeps whatever entries were added before the exception.
        runCatching {
            btSyncDeviceMap.clear()
            createRestoredDeviceListFromBluetoothDB(context)
        }.onFailure {
            AppLogger.w(
                TAG, "createRestoredDeviceList", "can't restore device by this exception : ${it.message}"
            )
        }
    }

    fun createRestoredDeviceListFromDeviceDB(context: Context) {
        deviceMap.clear()
        SmartSwitchDBHelper.createRestoredDeviceListFromSmartSwitch(context, deviceMap)
    }

    // this must be called after createRestoredDeviceListFromDeviceDB()
    private fun createRestoredDeviceListFromBluetoothDB(context: Context) {
        btSyncDeviceMap.clear()

        val uri = Uri.parse(BLUETOOTH_FRAMEWORK_URI)

        var cursor: Cursor? = null
        try {
            // The selection keeps only rows whose bond_state equals one of the two bond-state
            // constants, newest timestamp first.
            cursor = context.contentResolver.query(uri, null, SELECTION, null, SORT_ORDER)
            if (cursor == null) {
                AppLogger.d(TAG, "createRestoredDeviceListFromBluetoothDB", "query return empty list")
                return
            }

            AppLogger.d(TAG, "createRestoredDeviceListFromBluetoothDB", "count - ${cursor.count}")
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst()
            val addressIdx = cursor.getColumnIndex(COLUMN_ADDRESS)
            val nameIdx = cursor.getColumnIndex(COLUMN_NAME)
            val manufacturerIdx = cursor.getColumnIndex(COLUMN_MANUFACTURER)
            val adapter = BluetoothAdapter.getDefaultAdapter()

            while (!cursor.isAfterLast) {
                val address = cursor.getString(addressIdx)
                val name = cursor.getString(nameIdx)
                val manufacturerData = cursor.getString(manufacturerIdx)

                AppLogger.v(TAG, "createRestoredDeviceListFromBluetoothDB", "$address |  $manufacturerData | $name")
                if (address != null && name != null && manufacturerData != null) {
                    val mfData = stringToByte(manufacturerData)
                    // getRemoteDevice throws IllegalArgumentException for an address it rejects;
                    // that is not caught here and reaches the runCatching in
                    // createRestoredDeviceList, ending the loop.
                    val device = adapter.getRemoteDevice(address)!!
                    // Entries are keyed by address, so if one address appears in two kept rows,
                    // the row read later (the older one by timestamp) replaces the earlier entry.
                    addWearableDevice(device, name, mfData)
                } else {
                    AppLogger.d(TAG, "createRestoredDeviceListFromBluetoothDB", "wrong data was added. skip this")
                }
                cursor.moveToNext()
            }
        } catch (e: IllegalStateException) {
            AppLogger.d(TAG, "createRestoredDeviceListFromBluetoothDB", "Occurs IllegalStateException")
            e.printStackTrace()
        } finally {
            cursor?.run {
                AppLogger.d(TAG, "createRestoredDeviceListFromBluetoothDB", "will be cursor close")
                close()
            }
        }
        AppLogger.info("size : ", btSyncDeviceMap.size, TAG, "createRestoredDeviceListFromBluetoothDB")
    }

    // Applies the fixed name from the SmartSwitch DB, if any, before registering the device.
    private fun addWearableDevice(device: BluetoothDevice, aliasName: String, mfData: ByteArray?) {
        // Any exception is logged and swallowed here, so one bad device does not stop the loop
        // from handling the rest.
        try {
            // A null result returns early without storing anything.
            val wearableDevice: WearableDevice = DeviceManager.getWearableDevice(device, mfData, DeviceManager.From.BT_DB) ?: return
            AppLogger.v(TAG, "addWearableDevice", "aliasName : $aliasName")

            val fixedName = deviceMap[device.address]
            wearableDevice.name = aliasName
            wearableDevice.isRestoredDevice = true

            if (fixedName != null) {
                AppLogger.v(TAG, "addWearableDevice", "fixed name : $fixedName")

                // original name is not fixed yet, so it maybe returned "category = null"
                // fixed it first and get category
                wearableDevice.fixedName = fixedName
                if (wearableDevice.category == null) {
                    AppLogger.v(TAG, "addWearableDevice", "category = null. get it with fixedName")
                    wearableDevice.name = fixedName
                    wearableDevice.updateDeviceInfo()
                    // The alias is put back afterwards, so the fixed name only drives the category
                    // lookup and name keeps the provider value.
                    wearableDevice.name = aliasName
                }
            }

            // if category still null, it's a wrong data. skip it
            if (wearableDevice.category == null) {
                AppLogger.v(TAG, "addWearableDevice", "wearableDevice.category == null")
                return
            }
            AppLogger.v(TAG, "addWearableDevice", "$wearableDevice")

            btSyncDeviceMap[device.address] = wearableDevice
        } catch (e: Exception) {
            AppLogger.errorIn(TAG, "addWearableDevice", e)
        }
    }

    private fun stringToByte(hex: String?): ByteArray? {
        if (hex.isNullOrEmpty()) {
            return null
        }
        // Two hex characters make one byte: "0aFF" has length 4 and gives 2 bytes, 10 and -1 (0xFF
        // as a signed byte); an odd trailing character is ignored.
        val byteList = ByteArray(hex.length / 2)
        for (i in byteList.indices) {
            val stringByte = hex.substring(i * 2, i * 2 + 2)
            try {
                byteList[i] = stringByte.toInt(16).toByte()
            } catch (nfe: NumberFormatException) {
                AppLogger.w(TAG, "stringToByte : Wrong format - $hex")
                return null
            }
        }
        return byteList
    }

    private const val BONDSTATE_DB_RESTORED = 1

    private const val BONDSTATE_DB_ADDR_SWITCHED = 4

    private const val BLUETOOTH_FRAMEWORK_URI = "content://com.samsung.bt.btservice.btsettingsprovider/bonddevice"

    private const val SELECTION =
        "bond_state == $BONDSTATE_DB_RESTORED OR bond_state == $BONDSTATE_DB_ADDR_SWITCHED"

    private const val SORT_ORDER = "timestamp DESC"

    private const val COLUMN_ADDRESS = "address"
    private const val COLUMN_MANUFACTURER = "manufacturerdata"
    private const val COLUMN_NAME = "name"
}
