/*
 * Holds what is known about one wearable that was seen over Bluetooth or described by the caller,
 * and classifies it. Most constructors first set defaults and copy the name, address, Bluetooth
 * class and an optional two-byte device id, then call updateDeviceInfo. That method derives a
 * category string and looks up a WearableDeviceRule in RuleRepository using that category. The
 * category comes from the id through shared preferences and then a bundled name table, or failing
 * those, from the name. Almost every type and support query then reads that rule, and each query
 * decides for itself what a null rule means. The switching and charging checks read the DeviceMode
 * field instead of the rule.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.define;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;


import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.PlatformUtils;

import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.manager.BundledDeviceNames;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;

import device.DownloadVIType;

public class WearableDevice {
    private static final String TAG = WearableDevice.class.getSimpleName();
    /**
     * Because this is false, resolveAppName never uses the server's name.
     */
    private static final boolean PREFER_SERVER_APP_NAME = false;

    // basic information begin
    public String name;
    public String address;
    /**
     * Set by updateDeviceInfo, or by the category-only constructor, from the category; it stays
     * null when no rule matches or no lookup ran.
     */
    public WearableDeviceRule rule;
    public BluetoothClass bluetoothClass;
    // used to categorise the device; resolved from the device id or the name
    public String category = "";
    /**
     * A copy of name taken each time updateDeviceInfo succeeds; later changes to name do not
     * update it.
     */
    public String fixedName;
    public String alias;
    // basic information end

    public boolean isSetupMode;
    public boolean isRestoredDeviceBySS;
    public boolean isWearableSmartSwitch;
    public boolean isBondLossRecoveryDevice;

    public boolean isBonded;
    public int type;
    /**
     * Every constructor allocates its own two-byte array, so callers' arrays are copied and never
     * shared; byte 0 is the high byte in convertByteToInt.
     */
    public byte[] deviceId;
    /**
     * Filled by updateCategoryName; for example, bytes 0x01,0x01 give 257, and a device that never
     * ran updateDeviceInfo keeps 0.
     */
    public int integerDeviceId;
    public DeviceMode mode;
    public int osVersion;
    public String callerPackageName = "";
    public boolean isUnclassifiable;

    /**
     * True when there is no rule, when this phone is not a tablet, or when the rule allows
     * tablets.
     */
    public boolean isSupportedTablet() {
        return rule == null || !PlatformUtils.isTablet() || rule.getSupportTablet();
    }

    /**
     * Base constructor, which does not call updateDeviceInfo, so rule stays null and category
     * stays "" until another constructor or the caller runs it.
     */
    public WearableDevice(BluetoothDevice btDevice) {
        isUnclassifiable = false;
        isBonded = false;
        type = 0;
        isSetupMode = true;
        mode = DeviceMode.DEFAULT;
        osVersion = 0;
        rule = null;
        isRestoredDeviceBySS = false;
        isWearableSmartSwitch = false;
        isBondLossRecoveryDevice = false;
        deviceId = new byte[2];
        integerDeviceId = 0;
        name = btDevice.getName();
        address = btDevice.getAddress();
        bluetoothClass = btDevice.getBluetoothClass();
        type = btDevice.getType();
        // Only BOND_BONDED counts; a device that is still bonding is treated as not bonded.
        this.isBonded = btDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public WearableDevice(BluetoothDevice btDevice, boolean isSetupMode, byte[] deviceId) {
        this(btDevice);
        this.isSetupMode = isSetupMode;
        // deviceId must hold at least two bytes; only the first two are kept, copied into this
        // object's own array.
        System.arraycopy(deviceId, 0, this.deviceId, 0, 2);
        // This runs after the id is copied because the category lookup reads deviceId.
        updateDeviceInfo();
    }

    public WearableDevice(BluetoothDevice btDevice, boolean isSetupMode, byte[] deviceId,
            boolean isUnclassifiable) {
        this(btDevice, isSetupMode, deviceId);
        // This flag is set after updateDeviceInfo has already run, so it plays no part in the
        // category or the rule lookup.
        this.isUnclassifiable = isUnclassifiable;
    }

    public WearableDevice(BluetoothDevice btDevice, String name, boolean isSetupMode) {
        this(btDevice);
        this.isSetupMode = isSetupMode;
        // The given name replaces the Bluetooth name before updateDeviceInfo, so a name-based
        // category uses the given name.
        this.name = name;
        updateDeviceInfo();
    }

    public WearableDevice(BluetoothDevice btDevice, String name, boolean isSetupMode, byte[] deviceId) {
        this(btDevice);
        this.isSetupMode = isSetupMode;
        System.arraycopy(deviceId, 0, this.deviceId, 0, 2);
        this.name = name;
        updateDeviceInfo();
    }

    public WearableDevice(BluetoothDevice btDevice, boolean isSetupMode, byte[] deviceId, DeviceMode deviceMode) {
        this(btDevice, isSetupMode, deviceId);
        // The mode is set after the rule is resolved; the rule lookup does not depend on it.
        this.mode = deviceMode;
    }

    public WearableDevice(BluetoothDevice bluetoothDevice, boolean isSetupMode, byte[] deviceId,
            DeviceMode deviceMode, int osVersion) {
        this(bluetoothDevice, isSetupMode, deviceId, deviceMode);
        // The OS version is only stored here; nothing in this class branches on it.
        this.osVersion = osVersion;
    }

    /**
     * This constructor takes no BluetoothDevice, so type stays 0 and isBonded stays false.
     */
    public WearableDevice(String name, String address, BluetoothClass deviceClass, boolean isSetupMode,
            byte[] deviceId) {
        this.isBonded = false;
        this.type = 0;
        this.isSetupMode = true;
        this.mode = DeviceMode.DEFAULT;
        osVersion = 0;
        rule = null;
        isRestoredDeviceBySS = false;
        isWearableSmartSwitch = false;
        isBondLossRecoveryDevice = false;
        this.deviceId = new byte[2];
        integerDeviceId = 0;
        this.name = name;
        this.address = address;
        this.bluetoothClass = deviceClass;
        this.isSetupMode = isSetupMode;
        // As above, only the first two bytes of deviceId are copied, and at least two are
        // required.
        System.arraycopy(deviceId, 0, this.deviceId, 0, 2);
        updateDeviceInfo();
    }

    public WearableDevice(String name, String address, BluetoothClass bluetoothClass,
            boolean isSetupMode) {
        this.isBonded = false;
        this.type = 0;
        this.isSetupMode = true;
        mode = DeviceMode.DEFAULT;
        osVersion = 0;
        rule = null;
        isRestoredDeviceBySS = false;
        isWearableSmartSwitch = false;
        isBondLossRecoveryDevice = false;
        this.deviceId = new byte[2];
        integerDeviceId = 0;
        this.name = name;
        this.address = address;
        this.bluetoothClass = bluetoothClass;
        this.isSetupMode = isSetupMode;
        // A zero id makes updateCategoryName skip the id lookup and derive the category from the
        // name alone.
        byte[] idBytes = this.deviceId;
        idBytes[0] = 0;
        idBytes[1] = 0;
        updateDeviceInfo();
    }

    public WearableDevice(String name, String address, BluetoothClass bluetoothClass) {
        this.isBonded = false;
        type = 0;
        isSetupMode = true;
        mode = DeviceMode.DEFAULT;
        osVersion = 0;
        rule = null;
        isRestoredDeviceBySS = false;
        isWearableSmartSwitch = false;
        isBondLossRecoveryDevice = false;
        this.deviceId = new byte[2];
        integerDeviceId = 0;
        this.name = name;
        this.address = address;
        this.bluetoothClass = bluetoothClass;
        byte[] idBytes = this.deviceId;
        idBytes[0] = 0;
        idBytes[1] = 0;
        updateDeviceInfo();
    }

    /**
     * This builds a device from a category alone, with no name or address, and skips
     * updateDeviceInfo; if no rule matches, category stays "" and rule stays null.
     */
    public WearableDevice(String category) {
        this.isBonded = false;
        this.type = 0;
        this.isSetupMode = true;
        this.mode = DeviceMode.DEFAULT;
        this.osVersion = 0;
        this.rule = null;
        this.isRestoredDeviceBySS = false;
        this.isWearableSmartSwitch = false;
        this.isBondLossRecoveryDevice = false;
        this.deviceId = new byte[2];
        this.integerDeviceId = 0;

        WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(category);
        this.rule = rule;
        if (rule != null) {
            this.category = category;
        }
    }

    /**
     * With a null address this returns early and leaves category, rule and fixedName as they were.
     * The category must be resolved first because the rule lookup uses it as the key.
     */
    public void updateDeviceInfo() {
        if (address == null) {
            AppLogger.w(TAG, "updateDeviceInfo", "address is null");
            return;
        }
        updateCategoryName();
        this.rule = RuleRepository.INSTANCE.findRule(category);
        this.fixedName = name;
        AppLogger.e(TAG, "updateDeviceInfo", toString());
    }

    public boolean isBondLossRecoveryDevice() {
        return isBondLossRecoveryDevice;
    }

    public void setBondLossRecoveryDevice(boolean bondLossRecoveryDevice) {
        isBondLossRecoveryDevice = bondLossRecoveryDevice;
    }

    public boolean isWearableSmartSwitchDevice() {
        return isWearableSmartSwitch;
    }

    public void setWearableSmartSwitchDevice(boolean wearableSmartSwitch) {
        isWearableSmartSwitch = wearableSmartSwitch;
    }

    public void setRestoredDevice(Boolean restored) {
        isRestoredDeviceBySS = restored;
    }

    public boolean isRestoredDevice() {
        return isRestoredDeviceBySS;
    }

    /**
     * True only for a Wear OS watch that is out of setup mode, not bonded, and not in
     * phone-switching or transferring mode; for example, a bonded Wear OS watch gives false.
     */
    public boolean isNeedWearOSReset() {
        AppLogger.d(TAG, "isNeedReset() -  isWearOSDevice() : " + isWearOSDevice() + ", isSetupMode : "
            + isSetupMode + ", type : " + type + ", isPhoneSwitchingMode() : " + isPhoneSwitchingMode());
        if (!isWearOSDevice() || isSetupMode || isBonded || isPhoneSwitchingMode()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isNeedBandReset() {
        // isBandDevice is checked first and short-circuits, so rule is known to be non-null when
        // getSkipBandReset is called.
        if (isBandDevice() && !isSetupMode && !rule.getSkipBandReset()) {
            return true;
        }
        return false;
    }

    /**
     * False only when both id bytes are zero, which is the state the name-only constructors leave.
     */
    public boolean hasDeviceId() {
        byte[] idBytes = this.deviceId;
        return (idBytes[0] == 0 && idBytes[1] == 0) ? false : true;
    }

    /**
     * With no rule, memory counts as enough. Otherwise rule.getHostMinMemory() must be strictly below the
     * phone's size, unless isGS3Model is true.
     */
    public boolean hasEnoughMemory() {
        if (rule != null) {
            boolean enoughMemory =
                    rule.getHostMinMemory() < PlatformUtils.getDeviceMemorySize(GlobalData.appContext);
            return PlatformUtils.isGS3Model() || enoughMemory;
        }
        return true;
    }

    public boolean hasRule() {
        return rule != null;
    }

    /**
     * True when the rule asks for audio to be connected but does not support tablets; with no rule
     * it is false.
     */
    public boolean possibleToConnectHFPOnTablet() {
        WearableDeviceRule profile = this.rule;
        return profile != null && profile.getConnectAudio() && !this.rule.getSupportTablet();
    }

    public boolean isBandType() {
        WearableDeviceRule profile = this.rule;
        if (profile != null) {
            // This compares ordinal positions 2 and 3 of DeviceType, so reordering that enum
            // changes which types count here. It is separate from isBandDevice, which matches
            // RTOS_SAP_BAND by identity.
            int i = profile.getWearableDetailType().ordinal();
            if (i == 2 || i == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isWatchType() {
        return rule != null && rule.getWearableDetailType().isWatchType();
    }

    public boolean isEarBudType() {
        return rule != null && rule.getWearableDetailType().isEarBudsType();
    }

    public boolean isRingType() {
        return rule != null && DeviceType.RING.equals(rule.getWearableDetailType());
    }

    public boolean isTizenDevice() {
        return rule != null && rule.getWearableDetailType() == DeviceType.TIZEN_WATCH;
    }

    public boolean isBandDevice() {
        return rule != null && rule.getWearableDetailType() == DeviceType.RTOS_SAP_BAND;
    }

    public boolean isWristWearable() {
        WearableDeviceRule rule = this.rule;
        return rule != null && rule.getWearableDetailType().isWristWearable();
    }

    public boolean isWearOSDevice() {
        return rule != null && rule.getWearableDetailType() == DeviceType.WEAR_OS_WATCH;
    }

    /**
     * The rule's plugin name is returned only when there is a rule, the name is non-empty and
     * context is non-null; context is used for nothing else. Otherwise the result is "".
     */
    public String getPluginAppName(Context context) {
        WearableDeviceRule rule = this.rule;
        if (rule != null && !TextUtils.isEmpty(rule.getPluginAppName()) && context != null) {
            try {
                return this.rule.getPluginAppName();
            } catch (Exception e) {
                AppLogger.w(TAG, "getPluginAppName", e.getMessage());
            }
        }
        return "";
    }

    /**
     * The server's name is not preferred (PREFER_SERVER_APP_NAME is false), so this is the plugin
     * app name whatever the server gave.
     */
    public String resolveAppName(Context context, String serverName) {
        String appName = (serverName != null && PREFER_SERVER_APP_NAME) ? serverName : getPluginAppName(context);
        AppLogger.i(TAG, "resolveAppName", "serverName : " + serverName + " appName : " + appName);
        return appName;
    }

    /**
     * The newer design for a rule that supports it, else the default one (also with no rule).
     */
    public DownloadVIType getDownloadVIType() {
        return rule != null && rule.getSupportNewDownloadVI() ? DownloadVIType.VI_TYPE_ONEUI : DownloadVIType.VI_TYPE_DEFAULT;
    }

    /**
     * Returns 0 with no rule; supportPairingVI also reads 0 as meaning there is no image.
     */
    public int getPairingDeviceImage() {
        WearableDeviceRule rule = this.rule;
        if (rule != null) {
            return rule.getPairingVIDeviceImage();
        }
        return 0;
    }

    public String getPluginPackageName() {
        WearableDeviceRule rule = this.rule;
        return rule != null ? rule.getPackageName() : "";
    }

    /**
     * The range is inclusive and there is no rule means any version passes; for example, with min
     * 28 and max 34, SDK 34 passes and SDK 35 fails.
     */
    public boolean isSupportedOSVersion() {
        if (this.rule != null) {
            int minSdkVersion = this.rule.getMinSdkVersion();
            int maxSdkVersion = this.rule.getMaxSdkVersion();
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            AppLogger.v(TAG, "isSupportedOSVersion",
                "minSdkVersion: " + minSdkVersion + " maxSdkVersion : " + maxSdkVersion
                    + "current sdk version : " + sdkVersion);
            WearableDeviceRule profile = this.rule;
            if (profile.getMinSdkVersion() > sdkVersion || sdkVersion > profile.getMaxSdkVersion()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * This checks the lower bound only; with no rule it is false.
     */
    public boolean isNotSupportedOSVersionUnderMin() {
        int osVer = android.os.Build.VERSION.SDK_INT;
        if (this.rule != null) {
            int minSdkVersion = this.rule.getMinSdkVersion();
            if (minSdkVersion > osVer) {
                AppLogger.d(TAG, "isNotSupportOS",
                    "minSdkVersion: " + minSdkVersion + " phoneSdkVersion : " + osVer);
                return true;
            }
        }
        return false;
    }

    /**
     * This checks the upper bound only; with no rule it is false.
     */
    public boolean isNotSupportedOSVersionOverMax() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (this.rule != null) {
            int maxSdkVersion = this.rule.getMaxSdkVersion();
            if (maxSdkVersion < sdkVersion) {
                AppLogger.w(TAG, "isNotSupportOS", "maxSdkVersion: " + maxSdkVersion);
                return true;
            }
        }
        return false;
    }

    /**
     * True for every device except earbuds and rings, which includes devices that have no rule.
     */
    public boolean supportPairingNumberConfirm() {
        return (isEarBudType() || isRingType()) ? false : true;
    }

    public boolean supportPairingVI() {
        return rule != null && rule.getPairingVIDeviceImage() != 0;
    }

    public boolean supportMultiConnection() {
        return rule != null && rule.getSupportMultiConnection();
    }

    /**
     * Only Wear OS watches, Tizen watches and RTOS_SAP_BAND bands qualify; a null rule gives
     * false.
     */
    public boolean isSupportEasyPairing() {
        if (rule != null) {
            DeviceType deviceType = rule.getWearableDetailType();
            if (deviceType == DeviceType.WEAR_OS_WATCH ||
                deviceType == DeviceType.TIZEN_WATCH ||
                deviceType == DeviceType.RTOS_SAP_BAND) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportTablet() {
        return rule != null && rule.getSupportTablet();
    }

    /**
     * True when there is no rule, when this phone is a Samsung device, or when the rule allows
     * other makers' phones.
     */
    public boolean isSupportedNonSamsungDevice() {
        return rule == null || PlatformUtils.isSamsungDevice() || rule.getSupportNonSamsung();
    }

    /**
     * Reads the mode, not the rule, so this works even with a null rule.
     */
    public boolean isSupportFeatureBasedScenario() {
        return mode == DeviceMode.AC_SUPPORT_PHONE_SWITCHING_MODE ||
            mode == DeviceMode.AC_AUTO_SWITCHING_MODE;
    }

    public boolean isPhoneSwitchingMode() {
        return mode == DeviceMode.PHONE_SWITCHING_MODE ||
            mode == DeviceMode.DEVICE_TRANSFERRING_MODE;
    }

    public boolean isRingChargingMode() {
        return mode == DeviceMode.DEVICE_CHARGING_MODE;
    }

    public boolean isSharedUserIdPlugin() {
        return rule != null && rule.isSupportSharedUserId();
    }

    /**
     * True only for Tizen and Wear OS watches; all other types and a null rule give false.
     */
    public boolean useSemCreateBondDevice() {
        if (rule != null) {
            DeviceType deviceType = rule.getWearableDetailType();
            return deviceType == DeviceType.TIZEN_WATCH ||
                deviceType == DeviceType.WEAR_OS_WATCH;
        }
        return false;
    }

    private void updateCategoryName() {
        // The integer id is recomputed on every call, so it follows any change made to deviceId
        // before updateDeviceInfo is rerun.
        integerDeviceId = convertByteToInt(deviceId);
        // Ids 0 and 257 skip the id lookup, so the category for those comes from the name.
        if (integerDeviceId != 257 && integerDeviceId != 0) {
            String id = String.valueOf(integerDeviceId);
            // Preferences file "support_devices_info" is opened in mode 0, with keys holding the
            // decimal id; for example, bytes 0x12,0x34 give the key "4660".
            SharedPreferences sharedPreferences = GlobalData.appContext.getSharedPreferences(
                "support_devices_info",
                0
            );
            category = sharedPreferences.getString(id, "");

            // fall back to the built-in device name table
            if (TextUtils.isEmpty(category) &&
                    BundledDeviceNames.deviceNames.containsKey(id)) {
                category = BundledDeviceNames.deviceNames.get(id);
            }

            AppLogger.i(
                "DeviceNameManager",
                "getDeviceName():deviceCode = " +
                    id +
                    ", name = " +
                    category
            );
            AppLogger.i(TAG, "updateCategoryName", "from id : " + category);
        }
        // This also runs when the id lookup found nothing; a null name leaves category null here.
        if (TextUtils.isEmpty(category)) {
            category = removeBraceString(name);
            AppLogger.i(TAG, "updateCategoryName", "from name : " + category);
        }
    }

    private int convertByteToInt(byte[] bytes) {
        // Byte 0 is the high byte and masking with 255 stops sign extension; for example, {0x01,
        // (byte) 0xFF} gives 256 + 255 = 511, whereas an unmasked 0xFF would read as -1.
        return ((bytes[0] & 255) << 8) | (bytes[1] & 255);
    }

    // drops everything from the first "(" on, when it is not at the start
    public String removeBraceString(String input) {
        if (input == null) {
            return null;
        }
        String result = input.trim();
        int indexBrace = input.indexOf("(");
        // An index of -1 (no brace) or 0 keeps the whole trimmed input; for example, "Watch
        // (AB12)" becomes "Watch", while "(AB12)" stays "(AB12)".
        if (indexBrace > 0) {
            result = input.substring(0, indexBrace).trim();
        }
        return result;
    }

    private String getDeviceIdString() {
        // The two bytes print as unsigned hex and the integer id as four decimal digits; for
        // example, {0x01,0x01} with id 257 gives "0101(0257)".
        return String.format(java.util.Locale.US, "%02x%02x(%04d)", deviceId[0], deviceId[1], integerDeviceId);
    }

    public String toCompactString() {
        // Any exception while building the text falls back to the address alone, so logging never
        // throws.
        try {
            return "(name=" + name + "/alias=" + alias + "/category=" + category + "/address=" + address +
                    "/bonded=" + isBonded + "/mode=" + mode +
                    "/restored=" + isRestoredDeviceBySS +
                    "/device id=" + getDeviceIdString() + ")";
        } catch (Exception e) {
            return "WearableDevice - " + address;
        }
    }

    @Override
    public String toString() {
        // Like toCompactString, this falls back to the address if formatting throws, and it logs
        // the error first.
        try {
            return "WearableDevice{name=" + this.name + ", category=" + this.category +
                ", address=" + this.address + ", isBonded=" + this.isBonded +
                ", bluetoothClass=" + this.bluetoothClass + ", setupMode=" + this.isSetupMode +
                ", restored=" + this.isRestoredDeviceBySS + ", type=" + this.type +
                String.format(", device id=%02x%02x(%04d)", this.deviceId[0], this.deviceId[1],
                    this.integerDeviceId) +
                ", mode= " + this.mode + ", osVersion= " + this.osVersion + ", caller= " +
                this.callerPackageName + ", fixedName= " + this.fixedName + ", aliasName= " +
                this.alias + ", rule= " + this.rule;
        } catch (Exception e) {
            AppLogger.e(TAG, "toString", e.toString());
            return "WearableDevice - " + this.address;
        }
    }
}
