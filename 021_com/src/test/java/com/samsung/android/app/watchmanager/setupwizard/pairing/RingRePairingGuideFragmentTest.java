package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The ring's re-pairing guide, with the test playing the ring over BLE (as BLEDeviceManagerTest plays the watch). */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RingRePairingGuideFragmentTest {

    private Application app;
    private BluetoothGatt gatt;
    private BluetoothGattCallback link;
    private BluetoothGattCharacteristic data;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalData.appContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
    }

    private ActivityController<GuiTestActivity> openGuide() {
        Intent intent = new Intent(app, GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, RingRePairingGuideFragment.class.getName());
        ActivityController<GuiTestActivity> controller = Robolectric.buildActivity(GuiTestActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The ring connects, offers its data service and turns notifications on. */
    private void ringConnects(BluetoothDevice ring) {
        List<BluetoothGatt> gatts = shadowOf(ring).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        link = shadowOf(gatt).getGattCallback();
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
    private void ringSends(int... values) {
        ByteBuffer frame = ByteBuffer.allocate(5 + values.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(values.length);
        for (int value : values) {
            frame.put((byte) value);
        }
        link.onCharacteristicChanged(gatt, data, frame.array());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] lastSent() {
        byte[] sent = data.getValue();
        return Arrays.copyOfRange(sent, 5, sent.length);
    }

    /** Steps the guide takes off the main thread finish within 2 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void guidesThroughChargingButtonAndResetAsTheRingAnswersThenOpensPairingForTheResetRing() throws Exception {
        GuiTestActivity activity = openGuide().get();
        TextView title = activity.findViewById(R.id.title_text);
        BottomButtonLayout buttons = activity.findViewById(R.id.bottom_button_layout);
        // Connecting: the progress shows, the guide and its buttons not yet.
        assertEquals("", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_waiting_progress).getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());

        BluetoothDevice ring = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceManager.getCurrentDevice().address);
        ringConnects(ring);
        assertArrayEquals(new byte[]{0x01, 1, 0, 0, 0}, lastSent());

        // Status: not on its charger, has a button.
        ringSends(0x11, 1, 0, 0, 0, 0, 0, 0, 1, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
        assertEquals(activity.getString(R.string.ring_charging_guide_title), title.getText().toString());
        assertEquals(activity.getString(R.string.ring_charging_guide_description),
                ((TextView) activity.findViewById(R.id.description_text)).getText().toString());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.connect_waiting_progress).getVisibility());

        ringSends(0x12, 0, 1); // on the charger
        assertEquals(activity.getString(R.string.ring_reset_button_guide_title), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.point_reset_button_vi).getVisibility());

        ringSends(0x12, 1, 1); // button pushed: the ring is asked to reset
        assertArrayEquals(new byte[]{0x03, 1}, lastSent());
        assertEquals(activity.getString(R.string.ring_reset_ing_guide_title), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reset_guide_frame_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_animation_view).getVisibility());

        // Then it scans for the ring in set-up mode and hands it to the pairing screen.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        assertTrue(waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty()));
        shadowOf(ring).setName("Galaxy Ring (1978)");
        byte[] setupMode = {16, (byte) 0xFF, 0x75, 0, 1, 0, 2, 0, 1, 1, (byte) 0xFF, 0, 0, 0x01, 0x23, 0, 40};
        shadowOf(scanner).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(ring, ScanRecord.parseFromBytes(setupMode), -50, 0L));
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PairingFragment));
        // The ring found in set-up mode is the current device now.
        assertEquals(ring.getAddress(), DeviceManager.getCurrentDevice().address);
        assertEquals(DeviceMode.SETUP_MODE, DeviceManager.getCurrentDevice().mode);
    }

    @Test
    public void withoutAnAnswerTheChargingGuideShowsAfter3sAndCancelClosesTheGuideAndTheLink() {
        ActivityController<GuiTestActivity> controller = openGuide();
        GuiTestActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.ring_charging_guide_title),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        ((BottomButtonLayout) activity.findViewById(R.id.bottom_button_layout))
                .getButtonView(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(DeviceManager.getCurrentDevice().address)).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void theGuideClosesWhenTheLinkTimesOut() {
        GuiTestActivity activity = openGuide().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
