/*
 * Keeps an address-to-name map of devices to switch and turns it into at most one watch and one
 * ring device. initialize copies the map from an intent extra, exportToWorkerData writes it as
 * work Data with String names under address keys, and initializeWorkerData reads that shape back.
 * Each entry is looked up by name through DeviceManager, then by address through
 * RestoredDeviceManager, and is kept only if it has a rule.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.rules.DeviceType

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.RestoredDeviceManager

import androidx.work.Data

import java.util.LinkedHashMap

class NewPhoneSwitchRepositoryImpl : NewPhoneSwitchRepository {
    val TAG = "[NewPhoneSwitch]NewPhoneSwitchRepositoryImpl"
    private var context: Context? = null
    /**
     * Address-to-name pairs from the intent and the only source for exportToWorkerData, so
     * exported Data stays empty until initialize runs with the extra.
     */
    private val _deviceInfoMap = HashMap<String, String>()

    override var watchWearableDevice: WearableDevice? = null
        private set
    override var ringWearableDevice: WearableDevice? = null
        private set

    override fun initialize(context: Context?, intent: Intent?) {
        this.context = context

        // Cleared first so a repeat call drops earlier targets; with no usable extra the map stays
        // empty.
        _deviceInfoMap.clear()
        @Suppress("UNCHECKED_CAST")
        val map = intent?.getSerializableExtra("smart_switch_target_device_map") as? HashMap<String, String>
        if (map != null) {
            _deviceInfoMap.putAll(map)
        }
        AppLogger.i(TAG, "initialize", "target devices .. $_deviceInfoMap")
    }

    /**
     * Returns the first lookup result that carries a rule, else null.
     */
    private fun getWearableDeviceToSwitch(address: String, name: String): WearableDevice? {
        val wearableDevice = DeviceManager.getWearableDeviceFromNameOnly(name, address)
        if (wearableDevice?.rule != null) {
            AppLogger.d(TAG, "getWearableDeviceToSwitch", "get name from intent extra data : $wearableDevice")
            return wearableDevice
        }

        val restoredWearableDevice = RestoredDeviceManager.getRestoredWearableDevice(address)
        if (restoredWearableDevice?.rule != null) {
            AppLogger.d(TAG, "getWearableDeviceToSwitch", "get name from smart switch db")
            return restoredWearableDevice
        }

        AppLogger.d(TAG, "getWearableDeviceToSwitch", "can't get the wearable device")
        return null
    }

    /**
     * Resolves the ring and watch devices to switch from the given worker data.
     */
    override fun initializeWorkerData(data: Data?) {
        val size = data?.keyValueMap?.size
        AppLogger.i(TAG, "initializeWorkerData", "has data ? $size")

        // Runs before any entry is resolved, and even when data is null, so the restored list is
        // built before the fallback lookup.
        RestoredDeviceManager.createRestoredDeviceList(GlobalData.appContext)
        data?.keyValueMap?.let {
            it.forEach { (key, value) ->
                if (value is String) {
                    val address = key
                    val name = value
                    AppLogger.i(TAG, "initializeWorkerData", "add ... $address, $name")

                    val wearableDevice = getWearableDeviceToSwitch(address, name)
                    // Unresolved entries leave both fields as they are, and nothing here resets
                    // them, so a later entry of the same kind overwrites an earlier one.
                    if (wearableDevice?.rule != null) {
                        val deviceType = wearableDevice.rule.wearableDetailType
                        AppLogger.i(TAG, "initializeWorkerData", "add ... deviceType($deviceType), $wearableDevice")

                        if (deviceType == DeviceType.RING) {
                            ringWearableDevice = wearableDevice
                            // Skips the Wear OS check, so a ring is never also stored as the
                            // watch.
                            return@forEach
                        }
                        @Suppress("IF_TO_WHEN")
                        if (wearableDevice.isWearOSDevice()) {
                            watchWearableDevice = wearableDevice
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies every pair into work Data, so one address-to-name entry becomes one String value that
     * initializeWorkerData later resolves as a device.
     */
    override fun exportToWorkerData(): Data =
        Data.Builder().putAll(LinkedHashMap<String, Any>().apply {
            _deviceInfoMap.forEach {
                put(it.key, it.value)
            }
        }).build()
}
