/*
 * Checks that ManufacturerUtil.getManufacturerDataFromScanResult walks the raw scan record and
 * takes the payload after the company id from each manufacturer-specific structure whose id is
 * 0x0075 in either byte order. It joins those payloads in record order and stops at a structure
 * that runs past the end.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import static org.junit.Assert.assertArrayEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ManufacturerUtilTest {

    private static ScanResult result(byte[] record) {
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:41"),
                ScanRecord.parseFromBytes(record), -60, 0L);
    }

    @Test
    public void payloadsOfTheMakersStructuresAreJoinedInOrder() {
        byte[] record = {
                0x02, 0x01, 0x06,                         // flags: skipped
                0x05, (byte) 0xFF, 0x75, 0x00, 1, 2,      // maker 0x0075, little endian
                0x05, (byte) 0xFF, 0x4C, 0x00, 9, 9,      // another maker: skipped
                0x04, (byte) 0xFF, 0x00, 0x75, 3};        // maker 0x0075, big endian
        assertArrayEquals(new byte[]{1, 2, 3}, ManufacturerUtil.getManufacturerDataFromScanResult(result(record)));
    }

    @Test
    public void aStructureRunningPastTheRecordEndsTheWalk() {
        // The second structure claims nine bytes after its length byte, but only four remain, so
        // only the first structure's two payload bytes are returned.
        byte[] record = {0x05, (byte) 0xFF, 0x75, 0x00, 1, 2, 0x09, (byte) 0xFF, 0x75, 0x00, 7};
        assertArrayEquals(new byte[]{1, 2}, ManufacturerUtil.getManufacturerDataFromScanResult(result(record)));
    }
}
