/*
 * Drives BluetoothLeService against Robolectric's Bluetooth shadows. Each connect attempt creates
 * a new GATT client on the shadow device, and the tests fire connection state changes on the
 * newest client to check retries and reports. Events logs every GattCallback call as a string, in
 * order.
 */
package com.samsung.android.app.twatchmanager.connectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.samsung.android.app.twatchmanager.connectionmanager.callback.GattCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BluetoothLeServiceTest {

    static class Events implements GattCallback {
        final List<String> events = new ArrayList<>();

        /**
         * Each callback appends a tag; data and sent also record the length or status, so both
         * order and count can be asserted.
         */
        @Override public void onGattConnected(BluetoothGatt gatt) { events.add("connected"); }
        @Override public void onGattDisconnected() { events.add("disconnected"); }
        @Override public void onGattServiceDiscovered() { events.add("discovered"); }
        @Override public void onCCCSet() { events.add("ccc"); }
        @Override public void onGattDataReceived(byte[] rawData) { events.add("data " + rawData.length); }
        @Override public void onGattDataSent(int status) { events.add("sent " + status); }
    }

    private BluetoothLeService service;
    private BluetoothDevice ring;
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Granted before the service is built, so its Bluetooth calls are permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        ring = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
    }

    private BluetoothGatt lastGatt() {
        // The shadow keeps every client made for this device in creation order, so the last one is
        // the current attempt.
        List<BluetoothGatt> gatts = shadowOf(ring).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    private void stateChange(int newState) {
        BluetoothGatt gatt = lastGatt();
        // Calls the callback the service registered with that client, as the stack would, always
        // with GATT_SUCCESS as the status.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, newState);
    }

    @Test
    public void boundClientConnectsToTheWatchOverLe() {
        // Goes through the binder that a bound client would use.
        BluetoothLeService bound = ((BluetoothLeService.LocalBinder) service.onBind(new Intent())).getService();
        assertTrue(bound.initialize(events));
        // A null device is refused with false.
        assertFalse(bound.requestBLEConnect(null, false));

        assertTrue(bound.requestBLEConnect(ring, false));
        stateChange(BluetoothProfile.STATE_CONNECTED);

        assertEquals("connected", events.events.get(0));
    }

    @Test
    public void firstConnectionIsTriedThreeTimesBeforeReportingTheDisconnect() {
        service.initialize(events);
        service.requestBLEConnect(ring, false);

        // The first two drops of a first connection are retried silently, so no callback has
        // arrived yet.
        stateChange(BluetoothProfile.STATE_DISCONNECTED);
        stateChange(BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(events.events.isEmpty());
        stateChange(BluetoothProfile.STATE_DISCONNECTED);

        // Three clients exist: the first attempt and two retries. The third drop is reported
        // instead of being retried.
        assertEquals(3, shadowOf(ring).getBluetoothGatts().size());
        assertEquals("disconnected", events.events.get(0));
    }

    @Test
    public void aRetryClosesTheClientItReplaces() {
        service.initialize(events);
        service.requestBLEConnect(ring, false);
        BluetoothGatt first = lastGatt();
        stateChange(BluetoothProfile.STATE_DISCONNECTED);

        // The replaced client must be closed when its retry starts.
        assertTrue(shadowOf(first).isClosed());
    }

    @Test
    public void linkLostAfterConnectingIsReportedAtOnce() {
        service.initialize(events);
        service.requestBLEConnect(ring, false);
        stateChange(BluetoothProfile.STATE_CONNECTED);
        stateChange(BluetoothProfile.STATE_DISCONNECTED);

        // Once connected, a drop is reported without a new attempt: event 0 is connected and event
        // 1 is disconnected.
        assertEquals(1, shadowOf(ring).getBluetoothGatts().size());
        assertEquals("disconnected", events.events.get(1));
    }
}
