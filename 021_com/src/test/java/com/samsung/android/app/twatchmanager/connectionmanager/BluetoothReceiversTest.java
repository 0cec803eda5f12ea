/*
 * Exercises two broadcast-driven components with real intents on Robolectric's main looper. The
 * adapter scanner turns found and discovery-finished broadcasts into EventBus events.
 * SetupModeManager reads a watch's UUIDs from the ACTION_UUID answer and reports setup mode or a
 * timeout through ModeCheckCallback. broadcast sends an intent and then idles the looper, so the
 * receivers have run before each assertion.
 */
package com.samsung.android.app.twatchmanager.connectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import com.samsung.android.app.twatchmanager.connectionmanager.callback.ModeCheckCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.event.DeviceFound;
import com.samsung.android.app.twatchmanager.connectionmanager.event.DiscoveryFinished;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.SetupModeManager;
import com.samsung.android.app.twatchmanager.connectionmanager.scanner.BluetoothAdapterScanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BluetoothReceiversTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * Which of these named service UUIDs a watch offers decides the setup-mode result in the tests
     * below.
     */
    private static final ParcelUuid SAK_INSECURE = ParcelUuid.fromString("0bb62597-f040-42ef-82e4-0314fdfb7478");
    private static final ParcelUuid DATA_LAYER = ParcelUuid.fromString("5e8945b0-9525-11e3-a5e2-0800200c9a66");

    private Application app;
    private BluetoothDevice device;

    /**
     * Its Subscribe methods let EventBus deliver both event types, and it keeps the events in
     * arrival order.
     */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onFound(DeviceFound event) {
            received.add(event);
        }

        @Subscribe
        public void onFinished(DiscoveryFinished event) {
            received.add(event);
        }
    }

    /**
     * Turns each callback into one string, so the tests can compare whole result lists.
     */
    static class ModeResult implements ModeCheckCallback {
        final List<String> results = new ArrayList<>();

        @Override
        public void onModeFound(String address, boolean isSetupMode) {
            results.add(address + " setup=" + isSetupMode);
        }

        @Override
        public void onTimeout(String address) {
            results.add(address + " timeout");
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so the scanner and the setup-mode check may use the
        // adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the watch for setup mode; it answers offering only the insecure key service. */
    private ModeResult answerWithTheInsecureKeyServiceOnly() {
        ModeResult result = new ModeResult();
        SetupModeManager manager = new SetupModeManager(app, result);
        manager.checkSetupModeDevice(ADDRESS);
        // The UUIDs are set on the shadow before the broadcast, so the receiver reads them when it
        // handles the broadcast.
        shadowOf(device).setUuids(new ParcelUuid[] {SAK_INSECURE});
        broadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return result;
    }

    @Test
    public void scannerPostsFoundDevicesAndTheEndOfDiscovery() {
        Events events = new Events();
        // Registered for this test only and removed in finally, because the default bus outlives
        // the test.
        EventBus.getDefault().register(events);
        try {
            BluetoothAdapterScanner scanner = new BluetoothAdapterScanner(app);
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            // A found broadcast without a device must post nothing.
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND));
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            // After terminate, the scanner must ignore the second finished broadcast, so only two
            // events arrive.
            scanner.terminate();
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

            assertEquals(2, events.received.size());
            assertEquals(ADDRESS, ((DeviceFound) events.received.get(0)).device.getAddress());
            assertTrue(((DiscoveryFinished) events.received.get(1)).isSuccess);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void watchOfferingOnlyTheInsecureKeyServiceIsInSetupMode() {
        ModeResult result = answerWithTheInsecureKeyServiceOnly();

        // Offering only SAK_INSECURE yields setup=true for the checked address.
        assertEquals(ADDRESS + " setup=true", result.results.get(0));
    }

    @Test
    public void watchThatAnswersInTimeGivesOneResultOnly() {
        ModeResult result = answerWithTheInsecureKeyServiceOnly();
        // Ten seconds of looper time pass after the answer, and no timeout result may be added to
        // the first result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(List.of(ADDRESS + " setup=true"), result.results);
    }

    @Test
    public void watchOfferingItsDataLayerIsNotInSetupMode() {
        ModeResult result = new ModeResult();
        SetupModeManager manager = new SetupModeManager(app, result);
        manager.checkSetupModeDevice(ADDRESS);
        shadowOf(device).setUuids(new ParcelUuid[] {SAK_INSECURE, DATA_LAYER});
        broadcast(new Intent(BluetoothDevice.ACTION_UUID)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02")));
        broadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, device));

        // the other watch's answer is ignored
        assertEquals(1, result.results.size());
        assertEquals(ADDRESS + " setup=false", result.results.get(0));
    }
}
