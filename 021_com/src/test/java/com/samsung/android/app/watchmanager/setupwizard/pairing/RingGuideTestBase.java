/*
 * Gives the ring guide tests a fake ring over BLE in Robolectric. setUp enables Bluetooth and
 * binds the app's BluetoothLeService, openGuide starts GuiTestActivity with a guide, and
 * ringConnects, ringSends and lastSent then exchange framed messages with it. ringConnects must
 * run first, because it captures the GATT object, its callback and the data characteristic that
 * the other two use; before it, these fields are null. It in turn must come after openGuide,
 * because the guide's own connect creates the GATT object that ringConnects picks up.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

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
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The ring's guides' tests: the test plays the ring over BLE (as BLEDeviceManagerTest plays the watch). */
abstract class RingGuideTestBase {

    /**
     * The application that every test registers receivers on and binds through; it is set anew in
     * each setUp.
     */
    Application app;
    private BluetoothGatt gatt;
    private BluetoothGattCallback link;
    /**
     * The same object the guide reaches through service discovery, so its value holds whatever the
     * guide last wrote.
     */
    private BluetoothGattCharacteristic data;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalData.appContext = app;
        // BLUETOOTH_CONNECT is granted up front, since Bluetooth connect calls require it on API
        // 31 and later.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Binding to BluetoothLeService from the app returns this real service's binder, so the
        // guide works with the app's own BLE code.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
    }

    ActivityController<GuiTestActivity> openGuide(Class<?> guide) {
        Intent intent = new Intent(app, GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, guide.getName());
        // setup() runs create, start and resume; the extra names the fragment class that
        // GuiTestActivity shows.
        ActivityController<GuiTestActivity> controller = Robolectric.buildActivity(GuiTestActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The ring connects, offers its data service and turns notifications on. */
    void ringConnects(BluetoothDevice ring) {
        List<BluetoothGatt> gatts = shadowOf(ring).getBluetoothGatts();
        // The last GATT object is the guide's most recent connect; an empty list throws here, so
        // the guide must have connected first.
        gatt = gatts.get(gatts.size() - 1);
        link = shadowOf(gatt).getGattCallback();
        // Callbacks are fired directly on the guide's callback in connection order: connected,
        // MTU, services discovered, then the descriptor write.
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGattService ringService = new BluetoothGattService(
                UUID.fromString("79d34772-bc93-4360-8244-42b50a4a2b27"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(UUID.fromString("2fb6a5aa-1219-4129-bc97-dd4df70613cd"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
        data.addDescriptor(ccc);
        ringService.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(ringService);
        link.onMtuChanged(gatt, 512, BluetoothGatt.GATT_SUCCESS);
        link.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        link.onDescriptorWrite(gatt, ccc, BluetoothGatt.GATT_SUCCESS);
    }

    /** A message from the ring: type 3, little-endian length, message. */
    void ringSends(int... values) {
        // Five header bytes precede the message: the type byte and a 4-byte length. For example,
        // ringSends(0x12, 0, 1) allocates 8 bytes, and the frame is 03 03 00 00 00 12 00 01.
        ByteBuffer frame = ByteBuffer.allocate(5 + values.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(values.length);
        for (int value : values) {
            frame.put((byte) value);
        }
        link.onCharacteristicChanged(gatt, data, frame.array());
        // Idling makes the guide's main-thread reaction visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    byte[] lastSent() {
        byte[] sent = data.getValue();
        // Drops the same 5-byte header from the guide's last write; for example, a 7-byte value
        // yields its final 2 bytes.
        return Arrays.copyOfRange(sent, 5, sent.length);
    }

    /** Steps the guide takes off the main thread finish within 2 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 s, idling the main looper each round so that work
        // posted from background threads runs; the result is one last check.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
