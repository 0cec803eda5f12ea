/*
 * Models one wearable found over Bluetooth and answers support and pairing questions about it.
 * Constructors take a BluetoothDevice or raw name, address and class, and copy a two-byte device
 * id. updateDeviceInfo then resolves a category from that id through stored preferences, then the
 * built-in name table, then the device name with any parenthetical removed, and uses the category
 * to look up a DeviceRule. Nearly every query reads that rule, so updateDeviceInfo must run before
 * them. With no rule, most type checks answer false, while the isSupported checks answer true.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.define

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.text.TextUtils
import b7.AppHolder
import b7.DeviceCategory
import b7.DeviceNameTable
import b7.DeviceRule
import b7.DeviceRuleRegistry
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import z6.AppLog
import java.util.Locale

class WearableDevice {
    @JvmField
    var address: String? = null
    @JvmField
    var alias: String? = null
    var bluetoothClass: BluetoothClass? = null
    var callerPackageName: String = ""
    @JvmField
    var category: String? = ""
    /**
     * Always exactly two bytes; constructors copy the first two bytes of the given array, so a
     * shorter array makes System.arraycopy throw IndexOutOfBoundsException.
     */
    val deviceId: ByteArray = ByteArray(2)
    @JvmField
    var fixedName: String? = null
    /**
     * Set only by updateCategoryName, so it stays 0 until updateDeviceInfo gets past its address
     * check.
     */
    var integerDeviceId: Int = 0
    var isBondLossRecoveryDevice: Boolean = false
    @JvmField
    var isBonded: Boolean = false
    var isRestoredDeviceBySS: Boolean = false
    @JvmField
    var isSetupMode: Boolean = true
    @JvmField
    var isUnclassifiable: Boolean = false
    var isWearableSmartSwitchDevice: Boolean = false
    @JvmField
    var mode: DeviceMode = DeviceMode.DEFAULT
    @JvmField
    var name: String? = null
    @JvmField
    var osVersion: Int = 0
    /**
     * Null when the category matched no registry entry, or before updateDeviceInfo has run.
     */
    @JvmField
    var rule: DeviceRule? = null
    var type: Int = 0

    /**
     * Copies only what the BluetoothDevice reports and never calls updateDeviceInfo, so rule stays
     * null and category stays empty.
     */
    constructor(device: BluetoothDevice) {
        this.name = device.name
        this.address = device.address
        this.bluetoothClass = device.bluetoothClass
        this.type = device.type
        this.isBonded = device.bondState == BluetoothDevice.BOND_BONDED
    }

    constructor(device: BluetoothDevice, isSetupMode: Boolean, deviceId: ByteArray) : this(device, isSetupMode, deviceId, DeviceMode.DEFAULT, 0)

    constructor(device: BluetoothDevice, isSetupMode: Boolean, deviceId: ByteArray, mode: DeviceMode) : this(device, isSetupMode, deviceId, mode, 0)

    /**
     * updateDeviceInfo runs before mode and osVersion are set, so the toString it logs still shows
     * DEFAULT and 0.
     */
    constructor(device: BluetoothDevice, isSetupMode: Boolean, deviceId: ByteArray, mode: DeviceMode, osVersion: Int) : this(device) {
        this.isSetupMode = isSetupMode
        System.arraycopy(deviceId, 0, this.deviceId, 0, 2)
        updateDeviceInfo()
        this.mode = mode
        this.osVersion = osVersion
    }

    /**
     * isUnclassifiable is set after the rule lookup and has no effect on it.
     */
    constructor(device: BluetoothDevice, isSetupMode: Boolean, deviceId: ByteArray, isUnclassifiable: Boolean) : this(device, isSetupMode, deviceId, DeviceMode.DEFAULT, 0) {
        this.isUnclassifiable = isUnclassifiable
    }

    constructor(device: BluetoothDevice, deviceName: String?, isSetupMode: Boolean) : this(device, deviceName, isSetupMode, ByteArray(2))

    /**
     * The given name replaces the Bluetooth name before updateDeviceInfo, so both the name-based
     * category fallback and fixedName use deviceName.
     */
    constructor(device: BluetoothDevice, deviceName: String?, isSetupMode: Boolean, deviceId: ByteArray) : this(device) {
        this.isSetupMode = isSetupMode
        System.arraycopy(deviceId, 0, this.deviceId, 0, 2)
        this.name = deviceName
        updateDeviceInfo()
    }

    constructor(name: String?, address: String?, bluetoothClass: BluetoothClass?) : this(name, address, bluetoothClass, true, ByteArray(2))

    constructor(name: String?, address: String?, bluetoothClass: BluetoothClass?, isSetupMode: Boolean) : this(name, address, bluetoothClass, isSetupMode, ByteArray(2))

    /**
     * With a null address, updateDeviceInfo returns early and rule stays null.
     */
    constructor(name: String?, address: String?, bluetoothClass: BluetoothClass?, isSetupMode: Boolean, deviceId: ByteArray) {
        this.name = name
        this.address = address
        this.bluetoothClass = bluetoothClass
        this.isSetupMode = isSetupMode
        System.arraycopy(deviceId, 0, this.deviceId, 0, 2)
        updateDeviceInfo()
    }

    /**
     * Builds a device from a category alone, with no address or id; category keeps its empty
     * default when no rule matches.
     */
    constructor(deviceCategory: String?) {
        this.rule = DeviceRuleRegistry.findRule(deviceCategory)
        if (this.rule != null) {
            this.category = deviceCategory
        }
    }

    /**
     * The result comes from PREFER_SERVER_APP_NAME alone.
     */
    private fun canUseServerAppName(serverName: String): Boolean {
        return PREFER_SERVER_APP_NAME
    }

    // Reads the first two bytes as a big-endian unsigned 16-bit value
    private fun convertByteToInt(bytes: ByteArray): Int {
        // Masking with 255 stops sign extension; bytes 0x01, 0xF4 give 256 + 244 = 500.
        return ((bytes[0].toInt() and 255) shl 8) or (bytes[1].toInt() and 255)
    }

    private fun getDeviceIdString(): String {
        // For bytes 0x01, 0xF4 with id 500 this gives "01f4(0500)"; the hex digits of a negative
        // byte print unsigned.
        val s = String.format(Locale.US, "%02x%02x(%04d)", deviceId[0], deviceId[1], integerDeviceId)
        return s
    }

    private fun updateCategoryName() {
        // Recomputed from deviceId on every call, so changing deviceId and then calling
        // updateDeviceInfo updates the id too.
        integerDeviceId = convertByteToInt(deviceId)
        // Ids 0 and 257 skip both lookups and keep the current category.
        if (integerDeviceId != 257 && integerDeviceId != 0) {
            // Stored device names take precedence over the built-in table
            val deviceCode = integerDeviceId.toString()
            // Lookup key is the decimal id, so id 500 reads key "500"; a missing key yields "".
            var deviceName = AppHolder.appContext.getSharedPreferences("support_devices_info", 0).getString(deviceCode, "")
            if (TextUtils.isEmpty(deviceName)) {
                val deviceNames = DeviceNameTable.deviceNames
                if (deviceNames.containsKey(deviceCode)) {
                    deviceName = deviceNames.get(deviceCode) as String?
                }
            }
            AppLog.i("DeviceNameManager", "getDeviceName():deviceCode = $deviceCode, name = $deviceName")
            // Overwrites category even when both lookups missed, so it can become empty or null
            // here and is caught by the name fallback below.
            category = deviceName
            AppLog.d("WearableDevice", "updateCategoryName", "from id : $deviceName")
        }
        val deviceCategory = category
        if (deviceCategory == null || deviceCategory.length == 0) {
            // Used when the id gave nothing, for example a device built with the default all-zero
            // id.
            category = removeBraceString(name)
            AppLog.d("WearableDevice", "updateCategoryName", "from name : $category")
        }
    }

    fun hasDeviceId(): Boolean {
        var hasId = true
        // Both bytes zero means no id, which is what the constructors without an id argument
        // store.
        if (this.deviceId[0].toInt() == 0 && this.deviceId[1].toInt() == 0) {
            hasId = false
        }
        return hasId
    }

    fun hasEnoughMemory(): Boolean {
        if (rule != null) {
            // Returns false only when the rule needs at least as much memory as the phone reports
            // and PlatformUtils.isGS3Model() is false; with no rule the answer is true.
            val isMemoryEnough = rule!!.requiredMemorySize < PlatformUtils.getDeviceMemorySize(GlobalData.appContext)
            if (!PlatformUtils.isGS3Model() && !isMemoryEnough) {
                return false
            }
        }
        return true
    }

    fun hasRule(): Boolean {
        return rule != null
    }

    fun getPairingDeviceImage(): Int {
        return rule?.pairingImage ?: 0
    }

    fun getPluginAppName(context: Context?): String {
        val translatedAppLabel = getTranslatedAppLabel(context)
        // The translated label wins; otherwise the rule's appName, or "" when there is no rule.
        return if (translatedAppLabel.length > 0) {
            translatedAppLabel
        } else {
            rule?.appName ?: ""
        }
    }

    fun getPluginPackageName(): String {
        return rule?.packageName ?: ""
    }

    fun getTranslatedAppLabel(context: Context?): String {
        var result = ""
        if (context != null && rule != null) {
            val labelResId = rule!!.labelResId
            if (labelResId != 0) {
                // A failing getString is logged and gives "", so getPluginAppName falls back to
                // the rule's appName.
                result = runCatching { context.getString(labelResId) }.getOrElse { exception ->
                    AppLog.w(TAG, "getTranslatedAppLabel", exception.message)
                    ""
                }
            }
        }
        return result
    }

    fun isBandType(): Boolean {
        return rule?.deviceCategory?.isBand == true
    }

    fun isEarBudType(): Boolean {
        return rule?.deviceCategory?.isEarBud == true
    }

    fun isNeedBandReset(): Boolean {
        // True only for an RTOS band with a rule that does not set skipBandReset, outside setup
        // mode.
        return if (!isRTOSBandDevice() || isSetupMode || rule == null || rule!!.skipBandReset) false else true
    }

    fun isNeedWearOSReset(): Boolean {
        AppLog.d(TAG, "isNeedReset() -  isWearOSDevice() : " + isWearOSDevice()
                + ", isSetupMode : " + isSetupMode + ", type : " + type + ", isPhoneSwitchingMode() : " + isPhoneSwitchingMode())
        // All four must hold: a Wear OS rule, not setup mode, not bonded, and not a switching or
        // transferring mode.
        if (isWearOSDevice() && !isSetupMode && !isBonded && !isPhoneSwitchingMode()) {
            return true
        }
        return false
    }

    fun isNotSupportedOSVersionOverMax(): Boolean {
        if (rule != null) {
            val maxSdkVersion = rule!!.maxSdkVersion
            // Strict comparison, so a phone SDK equal to maxSdkVersion still counts as supported.
            if (maxSdkVersion < Build.VERSION.SDK_INT) {
                AppLog.w(TAG, "isNotSupportOS", "maxSdkVersion: $maxSdkVersion")
                return true
            }
        }
        return false
    }

    fun isNotSupportedOSVersionUnderMin(): Boolean {
        if (rule != null) {
            val minSdkVersion = rule!!.minSdkVersion
            val phoneSdkVersion = Build.VERSION.SDK_INT
            // A phone SDK equal to minSdkVersion passes.
            if (minSdkVersion > phoneSdkVersion) {
                AppLog.warn(TAG, "isNotSupportOS", "minSdkVersion: $minSdkVersion phoneSdkVersion : $phoneSdkVersion")
                return true
            }
        }
        return false
    }

    fun isPhoneSwitchingMode(): Boolean {
        if (this.mode == DeviceMode.PHONE_SWITCHING_MODE || this.mode == DeviceMode.DEVICE_TRANSFERRING_MODE) {
            return true
        }
        return false
    }

    fun isRTOSBandDevice(): Boolean {
        return rule?.deviceCategory === DeviceCategory.RTOS_BAND
                || rule?.deviceCategory === DeviceCategory.RTOS_SAP_BAND
    }

    fun isRingChargingMode(): Boolean {
        return mode == DeviceMode.DEVICE_CHARGING_MODE
    }

    fun isRingType(): Boolean {
        return rule != null && rule!!.deviceCategory != null && rule!!.deviceCategory === DeviceCategory.RING
    }

    fun isSharedUserIdPlugin(): Boolean {
        return rule != null && rule!!.isSharedUserId
    }

    fun isSupportEasyPairing(): Boolean {
        // Needs a rule whose category is a watch or an RTOS band.
        return if (rule == null || !(isWatchType() || isRTOSBandDevice())) false else true
    }

    fun isSupportFeatureBasedScenario(): Boolean {
        if (this.mode == DeviceMode.AC_SUPPORT_PHONE_SWITCHING_MODE || this.mode == DeviceMode.AC_AUTO_SWITCHING_MODE) {
            return true
        }
        return false
    }

    fun isSupportTablet(): Boolean {
        return rule != null && rule!!.supportsTablet
    }

    fun isSupportedNonSamsungDevice(): Boolean {
        if (rule == null) {
            return true
        }
        // With a rule, the device passes when the phone passes PlatformUtils.isSamsungDevice() or
        // the rule sets supportsNonSamsung.
        return if (PlatformUtils.isSamsungDevice() || rule!!.supportsNonSamsung) true else false
    }

    fun isSupportedOSVersion(): Boolean {
        if (rule == null) {
            return true
        }
        val maxSdkVersion = rule!!.maxSdkVersion
        val minSdkVersion = rule!!.minSdkVersion
        val phoneSdkVersion = Build.VERSION.SDK_INT
        AppLog.v(TAG, "isSupportedOSVersion", "minSdkVersion: $minSdkVersion maxSdkVersion : $maxSdkVersion" + "current sdk version : $phoneSdkVersion")
        // The supported range includes both ends: min 26, max 34 and phone 34 gives true, phone 35
        // gives false.
        if (minSdkVersion > phoneSdkVersion || phoneSdkVersion > maxSdkVersion) {
            return false
        }
        return true
    }

    fun isSupportedTablet(): Boolean {
        if (rule == null) {
            return true
        }
        // Phones always pass; a tablet passes only when the rule sets supportsTablet.
        return !PlatformUtils.isTablet() || rule!!.supportsTablet
    }

    fun isWatchType(): Boolean {
        return rule?.deviceCategory?.isWatch == true
    }

    fun isWearOSDevice(): Boolean {
        return rule?.deviceCategory === DeviceCategory.WEAR_OS_WATCH
    }

    fun isWristWearable(): Boolean {
        return rule?.deviceCategory?.isWristWearable == true
    }

    fun possibleToConnectHFPOnTablet(): Boolean {
        // True only when the rule allows HFP on a tablet without declaring full tablet support.
        return if (rule != null && rule!!.connectHfpOnTablet && !rule!!.supportsTablet) true else false
    }

    fun removeBraceString(deviceName: String?): String? {
        if (deviceName == null) {
            return null
        }
        val removeIndex = deviceName.indexOf("(")
        // Only a parenthesis after the first character cuts the name: "Name (AB12)" gives "Name",
        // while "(AB12)" is only trimmed.
        return if (removeIndex > 0) {
            deviceName.substring(0, removeIndex).trim()
        } else {
            deviceName.trim()
        }
    }

    fun resolveAppName(context: Context?, serverName: String?): String? {
        val appName: String? = if (serverName != null) {
            if (canUseServerAppName(serverName)) serverName else null
                ?: getPluginAppName(context)
        } else {
            // Without a server name the result is the translated label or the rule's appName,
            // which may be "" but is never null.
            getPluginAppName(context)
        }
        AppLog.i(TAG, "resolveAppName", "serverName : $serverName appName : $appName")
        return appName
    }

    fun supportMultiConnection(): Boolean {
        return if (rule == null || !rule!!.multiConnection) false else true
    }

    fun supportPairingNumberConfirm(): Boolean {
        // Stays true for every device that is neither earbuds nor a ring, including one with no
        // rule.
        return if (isEarBudType() || isRingType()) false else true
    }

    fun supportPairingVI(): Boolean {
        return rule != null && rule!!.pairingImage != 0
    }

    fun toCompactString(): String {
        // If building the string throws, the address alone is returned.
        return runCatching {
            "(name=$name/alias=$alias/category=$category/address=$address" +
                    "/bonded=$isBonded/mode=$mode" +
                    "/restored=$isRestoredDeviceBySS" +
                    "/device id=${getDeviceIdString()})"
        }.getOrElse {
            "WearableDevice - $address"
        }
    }

    override fun toString(): String {
        // Logs the failure and falls back to the address so callers always get a string.
        return runCatching {
            "WearableDevice{name=$name, category=$category, address=$address, " +
                    "isBonded=$isBonded, bluetoothClass=$bluetoothClass, " +
                    "setupMode=$isSetupMode, restored=$isRestoredDeviceBySS, type=$type, " +
                    "device id=${getDeviceIdString()}, mode= $mode, osVersion= $osVersion" +
                    ", caller= $callerPackageName, fixedName= $fixedName, aliasName= $alias, rule= $rule"
        }.getOrElse { exception ->
            AppLog.e(TAG, "toString", exception.toString())
            "WearableDevice - $address"
        }
    }

    /**
     * The order matters: category must be resolved before the rule lookup, and fixedName keeps the
     * name current at that moment. Constructors call this; call it again after changing name or
     * deviceId to refresh rule.
     */
    fun updateDeviceInfo() {
        // Returns before touching category, rule or fixedName, so a device without an address
        // keeps its earlier values.
        if (address == null) {
            AppLog.w(TAG, "updateDeviceInfo", "address is null")
            return
        }
        updateCategoryName()
        rule = DeviceRuleRegistry.findRule(category)
        fixedName = name
        AppLog.e(TAG, "updateDeviceInfo", toString())
    }

    fun useSemCreateBondDevice(): Boolean {
        // Only Tizen and Wear OS watch categories answer true; a null rule gives false.
        return rule?.deviceCategory === DeviceCategory.TIZEN_WATCH
                || rule?.deviceCategory === DeviceCategory.WEAR_OS_WATCH
    }

    companion object {
        private const val PREFER_SERVER_APP_NAME = false
        private const val TAG = "WearableDevice"
    }
}
