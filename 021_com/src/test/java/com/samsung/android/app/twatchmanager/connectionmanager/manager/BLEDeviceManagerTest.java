/*
 * Runs BLEDeviceManager against Robolectric's Bluetooth shadows. setUp enables the adapter, grants
 * the connect permission, and registers a created BluetoothLeService, so the manager's bindService
 * call reaches it. The main test then plays the remote side by calling the GattCallback the
 * manager registered, in the order a link reports: connected, MTU, services discovered,
 * notification descriptor written. It then reads what the data manager wrote and answers with a
 * frame. The other tests check that destroy unbinds and that a disabled adapter makes start fail
 * before returning.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLEWatchEventCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener;
import com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager;
import com.samsung.android.app.twatchmanager.connectionmanager.communication.WatchDataManager;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BLEDeviceManagerTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:51";
    /**
     * UUIDs of the service and characteristic the manager looks for after discovery; the test
     * builds a matching service so they are found.
     */
    private static final UUID WATCH_SERVICE = UUID.fromString("eed6d5cc-c3b2-4d7b-8c6b-7acbf7965bb6");
    private static final UUID WRITE_CHARACTERISTIC = UUID.fromString("2fb6a5aa-1219-4129-bc97-dd4df70613cd");
    /**
     * The standard Client Characteristic Configuration descriptor, whose write turns on
     * notifications.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final List<String> events = new ArrayList<>();
    private Application app;
    private BluetoothDevice watch;

    /**
     * Only onPopUpResult records anything; the other callbacks are empty, so only the pop-up
     * result appears in events.
     */
    private final BLEWatchEventCallback watchEvents = new BLEWatchEventCallback() {
        @Override public void onModeChangeResult(boolean success, BLEDataManager.ModeChange mode, String address) { }
        @Override public void onNotifyMainFailure(WatchDataManager.MainCause reason) { }
        @Override public void onPopUpResult(boolean success, boolean isResetOnly, boolean isKidsMode) {
            events.add("popup " + success + " resetOnly " + isResetOnly);
        }
        @Override public void onUserVerified() { }
        @Override public void onBondLessRecoveryPossible() { }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalData.appContext = app;
        // Grants the runtime permission that the Bluetooth connect path needs.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // The service is created but not started. Its binder is what the shadow returns when the
        // manager binds to BluetoothLeService.
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
    }

    @Test
    public void connectsFindsTheWatchServiceAndExchangesThePopUp() {
        BLEDeviceManager manager = new BLEDeviceManager(app, 10000L, 10000L, false);
        manager.setDataManager(new WatchDataManager(watchEvents, "com.samsung.android.test.plugin"));
        manager.start(ADDRESS, (isSuccess, reason) -> events.add("complete " + isSuccess + " " + reason));
        // Runs queued main-looper work so that the bind completes and a connection is attempted
        // before the test looks for a GATT.
        shadowOf(Looper.getMainLooper()).idle();

        List<BluetoothGatt> gatts = shadowOf(watch).getBluetoothGatts();
        // Takes the newest GATT, which is the one this start call made.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // Calling the registered callback directly replays the link events the platform would
        // report.
        BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        BluetoothGattService watchService = new BluetoothGattService(WATCH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE);
        data.addDescriptor(ccc);
        watchService.addCharacteristic(data);
        // Must be added before onServicesDiscovered, so the manager finds the service when it
        // reads the GATT's services.
        shadowOf(gatt).addDiscoverableService(watchService);
        link.onMtuChanged(gatt, 512, BluetoothGatt.GATT_SUCCESS);
        link.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        // A successful descriptor write ends the setup; at this point the watch data manager has
        // sent its first request.
        link.onDescriptorWrite(gatt, ccc, BluetoothGatt.GATT_SUCCESS);

        // A phone of another maker asks the watch for its pop-up at once.
        byte[] sent = data.getValue();
        // The first byte is the frame type, 12 here, and the JSON text follows the five-byte
        // header.
        assertEquals(12, sent[0]);
        assertTrue(new String(sent, 5, sent.length - 5, StandardCharsets.UTF_8).contains("msg_popup_request"));

        byte[] answer = "{\"msgId\":\"msg_popup_response\",\"data\":{\"result\":true,\"category\":2}}".getBytes(StandardCharsets.UTF_8);
        // Big-endian five-byte header with type 2, built the same way as in WatchDataManagerTest.
        byte[] frame = ByteBuffer.allocate(5 + answer.length).put((byte) 2).putInt(answer.length).put(answer).array();
        // The three-argument onCharacteristicChanged passes the value directly rather than through
        // the characteristic.
        link.onCharacteristicChanged(gatt, data, frame);

        // The answer's category 2 is reported with isResetOnly false. No completion event appears,
        // so the start listener was not called during this flow.
        assertEquals(List.of("popup true resetOnly false"), events);
    }

    @Test
    public void destroyReleasesTheServiceBinding() {
        BLEDeviceManager manager = new BLEDeviceManager(app, 10000L, 10000L, false);
        manager.start(ADDRESS, (isSuccess, reason) -> events.add("complete " + isSuccess + " " + reason));
        shadowOf(Looper.getMainLooper()).idle();
        // destroy must release the binding made during start; the check below reads the shadow's
        // list of bound connections.
        manager.destroy();

        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void bluetoothOffIsReportedAtOnce() {
        // Disabled before start, so start fails before any binding or connection.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BLEDeviceManager manager = new BLEDeviceManager(app, 10000L, 10000L, false);
        manager.start(ADDRESS, (isSuccess, reason) -> events.add("complete " + isSuccess + " " + reason));
        // No looper idle is needed, because the failure is reported from inside start.
        assertEquals(List.of("complete false " + WearableBLEListener.Reason.BLUETOOTH_STATE_ERROR), events);
    }
}
