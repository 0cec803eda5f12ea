/*
 * Parses one advertisement's manufacturer bytes once, in the constructor, into fields that the
 * getters then only read. Data that lacks the header gets one first, so the fixed offsets in
 * Format always count from the header's start. Each field is read only when the array reaches its
 * offset. The is... checks compare the stored fields with the type and mode values defined here,
 * and an object whose parsing failed answers false to each of them.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import com.samsung.android.app.twatchmanager.log.AppLogger;

/**
 * The maker's shared manufacturer data format of its buds and watches, beside the older watch
 * format of WatchMFFormat. Read the same way: a header [length][0xFF][0x75][0x00] (added first
 * when the data comes without it), then
 * [4] manufacturer type, [5..6] device id, [7] Bluetooth type (the DeviceMode value the device
 * advertises: 1 setup), [8..13] the BR/EDR address of an LE advertiser, [14] OS version.
 * Data too short for a field leaves that field at its default.
 */
public class SamsungMFFormat {
    private static final String TAG = SamsungMFFormat.class.getSimpleName();

    public interface Format {
        int MANUFACTURER_TYPE = 4;
        int DEVICE_ID = 5;
        int BLUETOOTH_TYPE = 7;
        int BT_MAC_ADDRESS = 8;
        int OS_VERSION = 14;
    }

    public interface ManufacturerType {
        int BUDS = 0x10;
        int BUDS_BREDR = 0x11;
        int WATCH = 0x20;
    }

    private static final int BT_MAC_ADDRESS_LENGTH = 6;
    private static final int SETUP_MODE = 1;

    private int mManufacturerType = -1;
    private final byte[] mDeviceId = new byte[2];
    private int mBluetoothType = 0;
    private byte[] mBTMacAddress = null;
    private int mOSVersion = 0;

    public SamsungMFFormat(byte[] manufacturerData) {
        try {
            // Only data longer than two bytes whose second byte is not 0xFF is treated as lacking
            // the header. Data of two bytes or fewer is read as it is.
            if (manufacturerData.length > 2 && manufacturerData[1] != (byte) 0xFF) {
                manufacturerData = ManufacturerUtil.addHeaderFromScanResult(manufacturerData);
            }
            if (manufacturerData.length > Format.MANUFACTURER_TYPE) {
                mManufacturerType = manufacturerData[Format.MANUFACTURER_TYPE] & 0xFF;
            }
            // The device id needs seven bytes, covering offsets 5 and 6. Shorter data leaves it at
            // two zero bytes.
            if (manufacturerData.length >= Format.DEVICE_ID + 2) {
                System.arraycopy(manufacturerData, Format.DEVICE_ID, mDeviceId, 0, 2);
            }
            if (manufacturerData.length > Format.BLUETOOTH_TYPE) {
                mBluetoothType = manufacturerData[Format.BLUETOOTH_TYPE] & 0xFF;
            }
            // The address needs fourteen bytes, offsets 8 to 13. With thirteen bytes it stays null
            // and isValidBRAddress is false.
            if (manufacturerData.length >= Format.BT_MAC_ADDRESS + BT_MAC_ADDRESS_LENGTH) {
                mBTMacAddress = new byte[BT_MAC_ADDRESS_LENGTH];
                System.arraycopy(manufacturerData, Format.BT_MAC_ADDRESS, mBTMacAddress, 0, BT_MAC_ADDRESS_LENGTH);
            }
            if (manufacturerData.length > Format.OS_VERSION) {
                mOSVersion = manufacturerData[Format.OS_VERSION];
            }
        } catch (Exception e) {
            // A null input leaves the defaults: neither buds nor watch.
            AppLogger.e(TAG, "Exception : " + e.toString());
        }
    }

    public byte[] getBTMacAddress() {
        return mBTMacAddress;
    }

    public int getBluetoothType() {
        return mBluetoothType;
    }

    public byte[] getDeviceId() {
        // Returns the object's own array, not a copy, so a change made by the caller changes this
        // object too.
        return mDeviceId;
    }

    public int getManufacturerType() {
        return mManufacturerType;
    }

    public int getOSVersion() {
        return mOSVersion;
    }

    public boolean isBudDevice() {
        return mManufacturerType == ManufacturerType.BUDS || mManufacturerType == ManufacturerType.BUDS_BREDR;
    }

    public boolean isSSBREDRManufacturerType() {
        return mManufacturerType == ManufacturerType.BUDS_BREDR;
    }

    public boolean isSetupMode() {
        return mBluetoothType == SETUP_MODE;
    }

    /**
     * An address of all zeros or all ones is no address.
     */
    public boolean isValidBRAddress() {
        if (mBTMacAddress == null) {
            return false;
        }
        boolean allZero = true;
        boolean allOne = true;
        for (byte b : mBTMacAddress) {
            // For example, 00:00:00:00:00:00 and FF:FF:FF:FF:FF:FF are rejected, while any mix
            // such as 00:00:00:00:00:01 passes.
            allZero &= b == 0;
            allOne &= b == (byte) 0xFF;
        }
        return !allZero && !allOne;
    }

    public boolean isWatchDevice() {
        return mManufacturerType == ManufacturerType.WATCH;
    }

    @Override
    public String toString() {
        return "mManufacturerType : " + mManufacturerType + " / mBluetoothType : " + mBluetoothType
                + " / mOSVersion : " + mOSVersion;
    }
}
