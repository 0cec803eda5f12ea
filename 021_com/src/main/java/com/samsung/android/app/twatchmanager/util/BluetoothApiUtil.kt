/*
 * Handles the platform Bluetooth adapter for the rest of the app. It looks up devices by address,
 * reads bond and alias state, removes bonds, confirms pairing and starts a headset-profile
 * connection. Every adapter lookup goes through getBluetoothAdapter, which yields null on failure,
 * and most platform calls sit inside runCatching so exceptions are logged instead of thrown.
 * getDeviceCategoryName resolves a category through a chain of sources and caches supported
 * results until clearResources runs, and setDeviceNameFromStub feeds the last source of that
 * chain. connectHFP and the shared profileListener form an asynchronous flow: the target device is
 * stored in the listener before the proxy is requested, and the listener closes the proxy once it
 * has acted.
 */
package com.samsung.android.app.twatchmanager.util

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil
import com.samsung.android.app.twatchmanager.factory.BluetoothDeviceFactory
import com.samsung.android.app.twatchmanager.factory.BluetoothHeadsetFactory
import com.samsung.android.app.twatchmanager.featureutil.FeatureUtil


import java.util.HashMap
import java.util.LinkedHashSet

object BluetoothApiUtil {
    private const val TAG = "BluetoothApiUtil"
    /**
     * Maps an address to its resolved category. getDeviceCategoryName fills it only when
     * isSupportedInHostDevice accepts the category, and clearResources empties it.
     */
    private val deviceNameMap = HashMap<String, String?>()
    /**
     * Holds names pushed in through setDeviceNameFromStub, keyed by address. getDeviceCategoryName
     * reads it as its last fallback, and clearResources does not empty it.
     */
    private val deviceNameFromStub = HashMap<String, String?>()
    /**
     * One listener is shared by all headset connects. connectHFP sets device before requesting the
     * proxy, so a second connectHFP made before the callback arrives replaces the target.
     */
    private val profileListener = object : BluetoothProfile.ServiceListener {
        var device: BluetoothDevice? = null
        var proxy: BluetoothProfile? = null

        @ExcludeJacocoCoverageGenerated
        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
            this.proxy = proxy
            val bluetoothDevice = device
            // profile 1 is the headset (HFP) profile
            if (bluetoothDevice != null && profile == 1) {
                runCatching {
                    val bluetoothHeadset = proxy as? BluetoothHeadset
                    if (bluetoothHeadset != null) {
                        val connectionState = bluetoothHeadset.getConnectionState(bluetoothDevice)
                        AppLogger.i(TAG, "connectHFP", "onServiceConnected state : $connectionState(0 is disconnect)")
                        // Only a state of 0 (disconnected) triggers a connect through
                        // BluetoothHeadsetFactory. Any other state is left as it is.
                        if (connectionState == 0) {
                            BluetoothHeadsetFactory.get().connect(bluetoothHeadset, device)
                        }
                        Unit
                    } else {
                        null
                    }
                }.onFailure {
                    AppLogger.warn("onServiceConnected, exception - ", it, TAG, "connectHFP")
                }
            }
            // Runs whether or not a connect was attempted. It closes the proxy and clears the
            // field, so closeProfileProxy has nothing left to release, and any failure here is
            // dropped without logging.
            runCatching {
                getBluetoothAdapter()?.closeProfileProxy(1, proxy)
                this.proxy = null
            }
        }

        @ExcludeJacocoCoverageGenerated
        override fun onServiceDisconnected(i: Int) {
            AppLogger.i(TAG, "connectHFP", "onServiceDisconnected ...")
        }
    }

    /**
     * Clear data in pool for BT devices
     */
    @JvmStatic
    fun clearResources() {
        deviceNameMap.clear()
    }

    @JvmStatic
    fun enable(): Boolean {
        // Returns false when there is no adapter. True means only that the enable request was
        // accepted, not that Bluetooth is already on.
        return getBluetoothAdapter()?.enable() ?: false
    }

    @JvmStatic
    fun getSimpleBTNameByName(btName: String?): String? {
        if (btName != null) {
            if (btName.isNotEmpty()) {
                // Keeps the text before the first '(' and trims it, so "Watch (1A2B)" becomes
                // "Watch". A name without '(' is returned trimmed but otherwise whole, and an
                // empty name gives null.
                val cropBTName = btName.substringBefore("(").trim()
                AppLogger.i(TAG, "getSimpleBTNameByName", "from $btName to $cropBTName")
                return cropBTName
            }
            return null
        }
        return null
    }

    @JvmStatic
    fun isBondedDevice(device: BluetoothDevice?): Boolean {
        // A null device or a failed read gives -1. Only BluetoothDevice.BOND_BONDED counts as bonded.
        val bondState = runCatching {
            device?.bondState ?: -1
        }.getOrDefault(-1)
        AppLogger.i(TAG, "isBondedDevice", "device : " + device?.address + "/" + device?.name + " state :" + bondState)
        return bondState == BluetoothDevice.BOND_BONDED
    }

    @JvmStatic
    fun isShowingConditionByPairedDevice(device: BluetoothDevice, wearableDevice: WearableDevice?): Boolean {
        // On API levels above 32, a device that reports LE audio but not hands-free is hidden
        // whatever wearableDevice says. Otherwise the host support check decides, and a null
        // wearableDevice gives false.
        if (Build.VERSION.SDK_INT > 32 && BluetoothUuidUtil.isLeAudioModel(device) && !BluetoothUuidUtil.isHandsFreeModel(device) ) {
            AppLogger.i(TAG, "getWearableDeviceFromPairedDevice", "NOT PE - ignore : "+device.name)
            return false
        }
        return isSupportedInHostDevice(wearableDevice)
    }

    @JvmStatic
    fun removeBond(address: String?) {
        removeBond(getBluetoothDevice(address))
    }

    @JvmStatic
    fun setDeviceNameFromStub(btAddress: String, deviceName: String?) {
        AppLogger.i(TAG, "setDeviceNameFromStub", "btAddress : $btAddress deviceName : $deviceName")
        // A later call for the same address replaces the earlier name.
        deviceNameFromStub.put(btAddress, deviceName)
    }

    @JvmStatic
    fun setPairingConfirmation(deviceAddress: String?, confirmed: Boolean) {
        setPairingConfirmation(getBluetoothDevice(deviceAddress), confirmed)
    }

    private fun supportedBudsByOneUIVersion(wearableDevice: WearableDevice): Boolean {
        // Ear-bud devices on hosts that PlatformUtils.isSamsungDevice accepts pass only when the
        // UI major version is below 8, so 7 passes and 8 fails. Non-bud devices and other hosts
        // always pass.
        if (wearableDevice.isEarBudType() && PlatformUtils.isSamsungDevice()) {
            return UIUtils.getOneUIMajorVersionInt() < 8
        }
        return true
    }

    /**
     * Releases the proxy only if profileListener still holds one. onServiceConnected normally
     * clears it itself, so this acts only before that callback has finished, and any error is
     * dropped.
     */
    fun closeProfileProxy() {
        runCatching {
            profileListener.let {
                if (it.proxy != null) {
                    getBluetoothAdapter()?.closeProfileProxy(1, it.proxy)
                }
            }
        }
    }

    @ExcludeJacocoCoverageGenerated
    fun connectHFP(context: Context?, deviceAddress: String?) {
        connectHFP(context, getBluetoothDevice(deviceAddress))
    }

    fun getAliasName(btAddress: String?): String? {
        // Null or empty addresses return null before any device lookup.
        return if (btAddress != null && btAddress.isNotEmpty()) {
            getAliasName(getBluetoothDevice(btAddress))
        } else null
    }

    fun getBluetoothAdapter(): BluetoothAdapter? {
        // Resolves BluetoothManager from the application context on each call. A missing service
        // or a thrown exception yields null, so callers treat null as Bluetooth being unavailable.
        return (runCatching { (GlobalData.appContext.getSystemService("bluetooth") as? BluetoothManager)?.adapter }.onFailure {
            AppLogger.warn("exception - ", it, TAG, "getBluetoothAdapter")
        }).getOrNull()
    }

    fun getBluetoothDevice(address: String?): BluetoothDevice? {
        // getRemoteDevice throws for a malformed address. That exception is logged and turned into
        // null, just as null and empty addresses are.
        if (address != null && address.isNotEmpty()) {
            return (runCatching {
                getBluetoothAdapter()?.getRemoteDevice(address)
            }.onFailure {
                AppLogger.warn("exception - ", it, TAG, "getBluetoothDevice")
            }).getOrNull()
        }
        return null
    }

    fun getBondedDevices(): Set<BluetoothDevice> {
        // Falls back to an empty set when there is no adapter, so callers can iterate without a
        // null check.
        return getBluetoothAdapter()?.bondedDevices ?: LinkedHashSet()
    }

    fun getDeviceCategoryName(btAddress: String?): String? {
        var categoryName: String? = null
        AppLogger.info("btAddress = ", btAddress, TAG, "getDeviceCategoryName")
        if (btAddress.isNullOrEmpty()) {
            return null
        }
        // A cached entry is returned without asking any source again, until clearResources runs.
        if (deviceNameMap.containsKey(btAddress)) {
            val nameFromMap = deviceNameMap[btAddress]
            AppLogger.info("getCategoryName from nameFromMap : ", nameFromMap, TAG, "getDeviceCategoryName")
            return nameFromMap
        }
        // Sources are tried in order until one gives a non-empty category: the known
        // WearableDevice, the SEP lookup when FeatureUtil.supportSem is true, the adapter's device
        // name, then the stub name. The last two are cut down by getSimpleBTNameByName. When the
        // adapter is off, the block yields null without trying any source.
        val onFailure = runCatching {
            getBluetoothAdapter()?.takeIf {
                it.isEnabled
            }?.let {
                var category: String? = null
                val wearableDevice = DeviceManager.getWearableDevice(btAddress)
                if (wearableDevice != null) {
                    category = wearableDevice.category
                }
                if (category.isNullOrEmpty() && FeatureUtil.supportSem()) {
                    AppLogger.i("BluetoothApiUtil", "getDeviceCategoryName", "get wearableDevice from SEP API")
                    category = DeviceManager.getWearableDeviceFromSEPAPI(btAddress, DeviceManager.From.UTIL)?.category
                }
                if (category.isNullOrEmpty()) {
                    category = getSimpleBTNameByName(getBluetoothDevice(btAddress)?.name)
                    AppLogger.i("BluetoothApiUtil", "getDeviceCategoryName", "from BT adapter : $category")
                }
                if (category.isNullOrEmpty()) {
                    category = getSimpleBTNameByName(deviceNameFromStub[btAddress])
                    AppLogger.i("BluetoothApiUtil", "getDeviceCategoryName", "from stub : $category")
                }
                // Only supported categories are cached, so an unsupported one is looked up again
                // on the next call.
                if (isSupportedInHostDevice(category)) {
                    deviceNameMap[btAddress] = category
                }
                category
            }
        }.onFailure {
            AppLogger.e("BluetoothApiUtil", "getDeviceCategoryName", "can't get the BT name...")
        }
        // Both a thrown exception and a disabled adapter end in a null result.
        if (!onFailure.isFailure) {
            categoryName = onFailure.getOrNull()
        }
        return categoryName
    }

    fun isEnabled(): Boolean {
        // A missing adapter counts as disabled.
        return getBluetoothAdapter()?.isEnabled ?: false
    }

    fun isSupportedInHostDevice(deviceCategory: String?): Boolean {
        AppLogger.i("BluetoothApiUtil", "isSupportedInHostDevice", "deviceCategory : $deviceCategory")
        // Wraps the category in a new WearableDevice so the same rule checks apply as for a known
        // device.
        return isSupportedInHostDevice(WearableDevice(deviceCategory))
    }

    @JvmStatic
    fun removeBond(device: BluetoothDevice?) {
        // The address overload reaches this with null when the address is empty or cannot be
        // resolved. In that case the call is only logged.
        if (device == null) {
            AppLogger.e(TAG, "removeBond", "BluetoothDevice is null")
            return
        }
        runCatching {
            AppLogger.i(TAG, "removeBond", "starts ... (" + device.address + "/" + device.name + ")")
            BluetoothDeviceFactory.get().removeBond(device)
        }.onFailure {
            AppLogger.warn("exception - ", it, TAG, "removeBond")
        }
    }

    fun setPairingConfirmation(device: BluetoothDevice?, confirmed: Boolean) {
        AppLogger.i(TAG, "setPairingConfirmation", "to $confirmed for $device")

        // A null device makes this a no-op after the log line. Exceptions from the platform call
        // are logged and dropped.
        runCatching {
            device?.setPairingConfirmation(confirmed)
        }.onFailure {
            AppLogger.warn("exception : ", it, TAG, "setPairingConfirmation")
        }
    }

    @JvmStatic
    @ExcludeJacocoCoverageGenerated
    fun connectHFP(context: Context?, device: BluetoothDevice?) {
        if (context == null || device == null) {
            AppLogger.e(TAG, "connectHFP", "context($context) or device($device) is null.")
            return
        }
        AppLogger.i(TAG, "connectHFP", "[" + device.address + "] get profile proxy...")
        runCatching {
            // Does nothing when there is no adapter. The device must be stored before
            // getProfileProxy because onServiceConnected reads it when the proxy arrives.
            getBluetoothAdapter()?.let {
                profileListener.device = device
                it.getProfileProxy(context, profileListener, 1)
            }
        }.onFailure {
            AppLogger.warn("exception - ", it, TAG, "connectHFP")
        }
    }

    fun getAliasName(device: BluetoothDevice?): String? {
        if (device == null) {
            return null
        }
        // Returns null when the adapter is missing or off, or when anything throws. It prefers the
        // factory's alias, and if that is null or empty it uses BluetoothDevice.alias on API 30
        // and up and the plain name below that.
        return runCatching {
            device.takeIf {
                val adapter = getBluetoothAdapter()
                adapter != null && adapter.isEnabled
            }?.let {
                val aliasName: String? = BluetoothDeviceFactory.get().getAliasName(it)
                aliasName.takeIf {
                    !aliasName.isNullOrEmpty()
                } ?: if (Build.VERSION.SDK_INT >= 30) device.alias else device.name
            }
        }.getOrNull()
    }


    fun isSupportedInHostDevice(wearableDevice: WearableDevice?): Boolean {
        // A device without a rule is unsupported. All four host checks must pass before the
        // ear-bud UI-version check runs; for example, enough memory with an unsupported OS version
        // returns false and logs all four flags.
        if (wearableDevice == null || wearableDevice.rule == null) {
            return false
        }
        val hasEnoughMemory = wearableDevice.hasEnoughMemory()
        val isSupportedTablet = wearableDevice.isSupportedTablet()
        val isSupportedNonSamsungDevice = wearableDevice.isSupportedNonSamsungDevice()
        val isSupportedOSVersion = wearableDevice.isSupportedOSVersion()
        if (hasEnoughMemory && isSupportedTablet && isSupportedNonSamsungDevice && isSupportedOSVersion) {
            return supportedBudsByOneUIVersion(wearableDevice)
        }
        AppLogger.i(TAG, "isSupportedInHostDevice",
            "[memorySupported/tabletSupported/nonSamsungSupported/osVersionSupported] : $hasEnoughMemory/$isSupportedTablet/$isSupportedNonSamsungDevice/$isSupportedOSVersion")
        return false
    }

    @JvmStatic
    fun isBondedDevice(address: String?): Boolean {
        // An address that cannot be resolved gives a null device, which reads as not bonded.
        return isBondedDevice(getBluetoothDevice(address))
    }
}
