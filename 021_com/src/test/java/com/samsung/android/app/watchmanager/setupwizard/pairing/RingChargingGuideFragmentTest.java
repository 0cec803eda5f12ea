package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertArrayEquals;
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
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The older ring guide, with the test playing the ring over BLE (as BLEDeviceManagerTest plays the watch). */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RingChargingGuideFragmentTest {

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
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, RingChargingGuideFragment.class.getName());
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
    public void opensOnTheChargingGuideAndLeadsThroughButtonAndResetAsTheRingAnswers() throws Exception {
        ActivityController<GuiTestActivity> controller = openGuide();
        GuiTestActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.title_text);
        assertEquals(activity.getString(R.string.ring_charging_guide_title), title.getText().toString());
        assertEquals(activity.getString(R.string.ring_charging_guide_description),
                ((TextView) activity.findViewById(R.id.description_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reset_guide_frame_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reset_waiting_frame_layout).getVisibility());

        ringConnects(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceManager.getCurrentDevice().address));
        // Status: not on its charger; the ring is asked to be put on it, the guide stays.
        ringSends(0x11, 1, 0, 0, 0, 0, 0, 0, 1, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
        assertArrayEquals(new byte[]{0x02, 0}, lastSent());
        assertEquals(activity.getString(R.string.ring_charging_guide_title), title.getText().toString());

        ringSends(0x12, 0, 1); // on the charger
        assertEquals(activity.getString(R.string.ring_reset_button_guide_title), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.point_reset_button_vi).getVisibility());

        ringSends(0x12, 1, 1); // button pushed: the ring is asked to reset, the waiting video shows
        assertArrayEquals(new byte[]{0x03, 1}, lastSent());
        assertEquals(activity.getString(R.string.ring_reset_ing_guide_title), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reset_guide_frame_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reset_waiting_frame_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting_start_video).getVisibility());

        // It scans for the ring in set-up mode; Cancel closes the guide, which stops the scan.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        assertTrue(waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty()));
        ((BottomButtonLayout) activity.findViewById(R.id.bottom_button_layout))
                .getButtonView(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void whenTheLinkTimesOutTheDeviceListOpens() {
        GuiTestActivity activity = openGuide().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The screen the wizard shows (FragmentUpdater's tag; the device list adds its permission check on top).
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tUHMFragment") instanceof DeviceListFragment);
    }

    @Test
    public void aPairingRequestFromTheRingIsKeptFromTheSystemPromptOneFromAnotherDevicePasses() {
        openGuide();
        List<String> prompted = new ArrayList<>();
        BroadcastReceiver systemPrompt = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                prompted.add(((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getAddress());
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.setPriority(-1);
        app.registerReceiver(systemPrompt, filter, Context.RECEIVER_EXPORTED);
        String ring = DeviceManager.getCurrentDevice().address;
        for (String address : new String[]{ring, "AA:BB:CC:DD:EE:99"}) {
            app.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("AA:BB:CC:DD:EE:99"), prompted);
    }
}
