/*
 * Checks how DiscoveryManager and DeviceManager turn a BLE advertisement into a WearableDevice.
 * advertisement() wraps a payload in one manufacturer-specific AD structure and parses it with
 * ScanRecord. The first test starts a real scan, pushes that result into the scan callback
 * Robolectric captured, and waits on a latch, because the device may be reported from another
 * thread. The second test calls DeviceManager.getWearableDevice directly with raw bytes whose
 * format byte has been changed.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DiscoveryManagerTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:21";

    /** A watch's advertisement: manufacturer 0x0075, watch format 1, plugin device in setup mode with its id. */
    private static final byte[] WATCH_PAYLOAD = {1, 0, 2, 0, 1, 1, (byte) 0xFF, 0, 0, 0x01, 0x23, 0, 40};

    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        // The second test relies on this name as well: with the format byte changed, the name
        // alone must not make the device known.
        shadowOf(device).setName("Galaxy Watch (EE21)");
    }

    private static ScanResult advertisement(BluetoothDevice device, byte[] payload) {
        byte[] raw = new byte[payload.length + 4];
        // The length byte counts the type byte, the two company-id bytes and the payload, hence
        // payload length plus 3. The company id 0x0075 follows in little-endian order.
        raw[0] = (byte) (payload.length + 3);
        raw[1] = (byte) 0xFF;
        raw[2] = 0x75;
        raw[3] = 0x00;
        System.arraycopy(payload, 0, raw, 4, payload.length);
        // RSSI -50 and timestamp 0; neither is asserted.
        return new ScanResult(device, ScanRecord.parseFromBytes(raw), -50, 0L);
    }

    @Test
    public void scannedWatchInSetupModeIsReported() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        WearableDevice[] found = new WearableDevice[1];
        DiscoveryManager manager = new DiscoveryManager(RuntimeEnvironment.getApplication(), ScannerMode.DEVICE_LIST_BLE_AC, new DiscoveryCallback() {
            @Override
            public void onDeviceFound(WearableDevice wearableDevice) {
                found[0] = wearableDevice;
                latch.countDown();
            }

            @Override
            public void onDiscoveryFinished() {
            }
        });
        // startDiscovery must succeed, or no scan callback is registered for the test to take
        // below.
        assertTrue(manager.startDiscovery());

        // Takes the single registered ScanCallback; the callbackType 1 passed next is the
        // platform's all-matches type.
        ScanCallback scanner = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scanner.onScanResult(1, advertisement(device, WATCH_PAYLOAD));

        // The five-second limit fails the test instead of hanging if onDeviceFound never runs.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(ADDRESS, found[0].address);
        assertEquals(DeviceMode.SETUP_MODE, found[0].mode);
        // Discovery also stores the device in DeviceManager, where it can be looked up by address.
        assertNotNull(DeviceManager.getWearableDevice(ADDRESS));
        // Stops the scan so that it does not outlive the test.
        manager.terminate();
    }

    @Test
    public void manufacturerDataOfAnotherKindGivesNoDevice() {
        // Not the watch format (version 2) and a name without the old prefix: unknown.
        byte[] other = WATCH_PAYLOAD.clone();
        other[0] = 2;
        byte[] withHeader = new byte[other.length + 4];
        withHeader[0] = (byte) (other.length + 3);
        withHeader[1] = (byte) 0xFF;
        withHeader[2] = 0x75;
        // Byte 3 stays 0, the high byte of the company id.
        System.arraycopy(other, 0, withHeader, 4, other.length);
        // Unrecognised data yields null rather than a device with an unknown mode.
        assertNull(DeviceManager.getWearableDevice(device, withHeader));
    }
}
