/*
 * Parses a watch advertisement's manufacturer-data bytes into fields such as service and plugin
 * ids, purpose, type byte, device id, category and OS version. Then it classifies the device's
 * connection mode from them. The constructor does all parsing once. Every getter and predicate
 * only reads the fields it left behind. An index or other exception is logged and stops parsing,
 * keeping fields already set and defaults for the rest.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;

public class WatchMFFormat {
    /**
     * hasDeviceId compares the type byte to this, so only a type byte of 0xFF marks a device id as
     * present.
     */
    private static final byte DEVICE_ID_TYPE = -1;
    private static final byte MANUFACTURER_FLAG = -1;
    private static final String TAG = WatchMFFormat.class.getSimpleName();

    public interface DeviceType {
        int DEFAULT = 0;
        int SUPPORT_HFP = 2;
    }

    public interface Format {
        int DEVICE_CATEGORY = 15;
        int DEVICE_ID = 13;
        int OS_VERSION = 16;
        int PLUGIN_ID = 7;
        int PURPOSE = 9;
        int SERVICE_ID = 5;
        int TYPE = 10;
        int VERSION = 4;
    }

    public interface Purpose {
        int AUTOCONNECTION_MODE = 2;
        int AUTOCONNECTION_MODE2 = 3;
        int SETUP_MODE = 1;
        int SWITCHING_MODE = 5;
        int UNKNOWN_MODE = 0;
        int WEARING_MODE = 4;
    }

    int AD_TYPE = 2;
    int mPluginId = 0;
    int mServiceId = 0;
    private final byte[] mDeviceId = new byte[2];
    private byte mDeviceCategory = 0;
    private byte mOSVersion = 0;
    boolean mIsPluginDevice = false;
    int mPurpose = Purpose.SETUP_MODE;
    byte mType = DeviceType.SUPPORT_HFP;

    /**
     * A null array throws at the length check; the generic catch logs it and every field keeps its
     * default.
     */
    public WatchMFFormat(byte[] manufacturerData) {
        try {
            if (manufacturerData.length > 4) {
                // Raw scan record without header: prepend it first
                if (manufacturerData[2] == MANUFACTURER_FLAG) {
                    manufacturerData = ManufacturerUtil.addHeaderFromScanResult(manufacturerData);
                }
            }
            // Unless byte 4 is 1, nothing is parsed and mIsPluginDevice stays false, so every mode
            // predicate returns false.
            if (manufacturerData[Format.VERSION] == 1) {
                // Service id is taken from byte 6 only when byte 5 is zero; plugin id is read the
                // same way from bytes 7 and 8.
                if (manufacturerData[Format.SERVICE_ID] == 0) {
                    mServiceId = (int) manufacturerData[Format.SERVICE_ID + 1];
                }
                if (manufacturerData[Format.PLUGIN_ID] == 0) {
                    mPluginId = (int) manufacturerData[Format.PLUGIN_ID + 1];
                }
                // Example: bytes 5 to 8 of 0, 2, 0, 1 give service 2 and plugin 1, marking a
                // plugin device.
                if (mServiceId == 2 && mPluginId == 1) {
                    mIsPluginDevice = true;
                }
                if (mIsPluginDevice) {
                    mPurpose = (int) manufacturerData[Format.PURPOSE];
                    if (manufacturerData.length > 10) {
                        mType = manufacturerData[10];
                    }
                }

                // This must follow the type read above: non-plugin devices keep type 2, so their
                // device id is never copied.
                if (hasDeviceId()) {
                    System.arraycopy(manufacturerData, Format.DEVICE_ID, mDeviceId, 0, 2);
                }

                if (manufacturerData.length > Format.DEVICE_CATEGORY) {
                    mDeviceCategory = manufacturerData[Format.DEVICE_CATEGORY];
                    // Values above 30 in the category slot are treated as an OS version
                    if (mDeviceCategory > 30) {
                        mOSVersion = mDeviceCategory;
                    }
                }

                // Example: a 16-byte array with category byte 35 gives OS version 35; a 17-byte
                // array takes byte 16 instead.
                if (manufacturerData.length >= Format.OS_VERSION + 1) {
                    mOSVersion = manufacturerData[Format.OS_VERSION];
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.e(TAG, "ArrayIndexOutOfBoundsException : " + e.toString());
        } catch (Exception e) {
            AppLogger.e(TAG, "Exception : " + e.toString());
        }
    }

    public int getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Returns the internal array itself, so a caller that writes to it changes this object.
     */
    public byte[] getDeviceId() {
        return mDeviceId;
    }

    public DeviceMode getDeviceMode() {
        // Purpose comes from a signed byte, so bytes 0x80 and above are negative and fall through
        // to UNKNOWN_MODE.
        if (mIsPluginDevice && mPurpose > 0 && mPurpose < 256) {
            return DeviceMode.Companion.getDeviceMode(mPurpose);
        }
        return DeviceMode.Companion.getDeviceMode(Purpose.UNKNOWN_MODE);
    }

    public int getOSVersion() {
        return mOSVersion;
    }

    public boolean hasDeviceId() {
        return DEVICE_ID_TYPE == mType;
    }

    public boolean hasOSVersion() {
        // The byte is signed, so values 0x80 and above read as negative and report no OS version.
        return mOSVersion > 0;
    }

    public boolean isAutoConnectionMode() {
        // Any purpose other than SETUP_MODE counts here, UNKNOWN_MODE included.
        return (mIsPluginDevice && mPurpose != Purpose.SETUP_MODE);
    }

    public boolean isPluginDevice() {
        return mIsPluginDevice;
    }

    public boolean isSetupMode() {
        return mIsPluginDevice && mPurpose == Purpose.SETUP_MODE;
    }

    public boolean isSupportHFP() {
        // Tests bit 1 of the type byte; the device-id type 0xFF also has that bit set.
        return isAutoConnectionMode() && (mType & DeviceType.SUPPORT_HFP) != 0;
    }

    @Override
    public String toString() {
        return "mIsPluginDevice : " + mIsPluginDevice + " / mPurpose : " + mPurpose
                + " / mType : " + mType + " / mOSVersion : " + mOSVersion;
    }
}
