/*
 * Extracts the manufacturer-specific data from BLE advertisements whose company id bytes are 0x75
 * 0x00, in either byte order, and converts it between headed and headerless forms. Raw scan
 * records are walked AD structure by AD structure, and all matching payloads are joined in record
 * order. Data read through BluetoothDeviceFactory is compacted into a single item by dropping a
 * four-byte header. addHeaderFromScanResult rebuilds the four-byte header that the scan parser
 * strips. printRawDataByte dumps byte arrays in hex, on eng builds only.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.factory.BluetoothDeviceFactory;

import java.util.ArrayList;

public class ManufacturerUtil {
    private static final String TAG = "ManufacturerUtil";

    /*
     * Walks the AD structures of the raw scan record (length byte followed by that many bytes),
     * collects the payload of every manufacturer specific structure (type 0xFF) whose company id
     * is 0x75 0x00 in either byte order, and merges all payloads into one array.
     */
    public static byte[] getManufacturerDataFromScanResult(ScanResult result) {
        byte[] rawDataFromScan;
        int length = 0;
        // start::assemble segmented data...
        try {
            rawDataFromScan = result.getScanRecord().getBytes();
            if(rawDataFromScan != null) {
                printRawDataByte("getManufacturerDataFromScanResult - raw : ", rawDataFromScan);
                ArrayList<byte[]> manufacturerDataList = new ArrayList<>();
                int i = 0;
                // The loop runs while at least a length byte and a type byte remain. For the
                // record 02 01 06 05 FF 75 00 AA BB: at i=0 type 01 is skipped and i becomes 3. At
                // i=3 the length is 5, type FF and id 75 00, so the fieldLength - 3 = 2 bytes AA
                // BB are kept, and i becomes 9, which ends the loop.
                while ((rawDataFromScan.length - 1) > i) {
                    int fieldLength = rawDataFromScan[i] & 0xFF; // length byte + structure
                    // A structure whose last byte would lie past the end of the record stops the
                    // walk, and only the payloads already collected are kept.
                    if (i + fieldLength >= rawDataFromScan.length) {
                        AppLogger.e(TAG, "getManufacturerDataFromScanResult - structure exceeds record, length : " + fieldLength);
                        break;
                    }
                    byte type = rawDataFromScan[i + 1];
                    if (type == (byte) 0xFF && fieldLength >= 3) {
                        byte[] data = new byte[fieldLength - 3]; // type(1) + id(2)
                        byte idFirst = rawDataFromScan[i + 2];
                        if ( (idFirst == (byte) 0x75 && rawDataFromScan[i + 3] == (byte) 0x00) || // little endian
                                (idFirst == (byte) 0x00 && rawDataFromScan[i + 3] == (byte) 0x75)) { // big endian
                            System.arraycopy(rawDataFromScan, i + 4 , data, 0, data.length);
                            AppLogger.v(TAG, "getManufacturerDataFromScanResult - ltv_l - size : " + fieldLength);
                            AppLogger.v(TAG, "getManufacturerDataFromScanResult - data - size : " + rawDataFromScan.length);
                            printRawDataByte("getManufacturerDataFromScanResult - item : ", data);
                            manufacturerDataList.add(data);
                            length += data.length;
                        }
                    }
                    // The structure occupies its length byte plus fieldLength bytes, hence the +1.
                    // A zero padding byte therefore advances the walk by one byte.
                    i += fieldLength + 1;
                }
                AppLogger.d(TAG, "getManufacturerDataFromScanResult - " + result.getDevice().toString() + " , size : " + manufacturerDataList.size());

                // If nothing matched, length is 0 and the result is an empty array, not null. Null
                // is returned only when the record bytes are null or reading them throws.
                byte[] mergedData = new byte[length];
                int pos = 0;
                for (byte[] item : manufacturerDataList) {
                    System.arraycopy(item, 0, mergedData, pos, item.length);
                    pos += item.length;
                }
                printRawDataByte("getManufacturerDataFromScanResult - merge : ", mergedData);
                return mergedData;
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "getManufacturerDataFromScanResult - data is wrong");
            return null;
        }
        return null;
    }

    public static byte[] getManufacturerData(BluetoothDevice device) {
        try {
            // Any exception from the factory or from the compaction is swallowed, and null is
            // returned.
            return ManufacturerUtil.getSingleManufacturerData(BluetoothDeviceFactory.get().getManufacturerData(device));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] getSingleManufacturerData(byte[] rawDataFromNotification) {
        byte[] compact;
        // More bytes than the value in the first byte means a second item follows. The copy keeps
        // the first rawData[0] bytes, skips the next four and copies the rest. For example, 11
        // bytes starting with 05 keep indices 0-4, drop 5-8 and keep 9-10, giving 7 bytes.
        if (rawDataFromNotification != null && rawDataFromNotification.length - 1 > rawDataFromNotification[0]) {
            AppLogger.i(TAG, "getSingleManufacturerData - multi data");
            compact = new byte[rawDataFromNotification.length - 4];
            int i = 0;
            for (; i < rawDataFromNotification[0]; i++) {
                compact[i] = rawDataFromNotification[i];
            }
            // skip the 4 header bytes of the following item
            for (int j = i + 4; j < rawDataFromNotification.length; j++) {
                compact[i] = rawDataFromNotification[j];
                i++;
            }
        } else {
            AppLogger.i(TAG, "getSingleManufacturerData - single data");
            // Null or a single item is returned as the same array that was passed in.
            return rawDataFromNotification;
        }
        return compact;
    }

    /**
     * Add ManufacturerData header.
     * [length + 3] [0xFF] [0x75] [0x00] followed by the data
     *
     * @param rawData manufacturer data without header
     * @return ManufacturerData with header
     */
    public static byte[] addHeaderFromScanResult(byte[] rawData) {
        byte[] header = null;

        if(rawData != null) {
            // Two data bytes d0 d1 give 04... no: they give {0x05, 0xFF, 0x75, 0x00, d0, d1}. The
            // length byte counts the type and both id bytes, which matches the fieldLength - 3
            // payload size used by getManufacturerDataFromScanResult. The length is cast to a
            // byte, so data longer than 252 bytes wraps. Null input returns null.
            header = new byte[rawData.length + 4]; // 0x75 + 0x00 + 0xff + length = 4
            header[0] = (byte) (rawData.length + 0x03);
            header[1] = (byte) 0xFF;
            header[2] = (byte) 0x75;
            header[3] = (byte) 0x00;

            int index = 4;
            for (byte data : rawData) {
                header[index] = data;
                index++;
            }
        }
        return header;
    }

    public static void printRawDataByte(String message, byte[] byteArray) {
        try {
            // Logs only on eng builds, so nothing is formatted on release builds. A null or empty
            // array logs an error line instead of data.
            if (PlatformUtils.isEngBuild()) {
                if (byteArray != null && byteArray.length != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : byteArray) {
                        sb.append(String.format("%02X", b)).append(" ");
                    }
                    AppLogger.d(TAG, "printRawDataByte - " + message);
                    AppLogger.d(TAG, "printRawDataByte - length : " + byteArray.length + "  raw : " + sb);
                } else {
                    AppLogger.e(TAG, "printRawDataByte - data is wrong");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
