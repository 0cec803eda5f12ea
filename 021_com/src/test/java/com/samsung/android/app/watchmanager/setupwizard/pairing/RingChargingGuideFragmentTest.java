/*
 * Drives the older ring charging guide through a scripted BLE exchange in Robolectric. Each test
 * opens the guide in GuiTestActivity through the base class, then plays the ring with ringConnects
 * and ringSends and checks the guide's screen and its writes after each message. The first test
 * follows the whole flow: charging guide, then reset button, then the waiting screen, and finally
 * checks that closing the guide ends its BLE scan. The others cover the link timeout, which hands
 * over to the device list, and the filtering of pairing requests that come from the ring.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older ring guide; the test plays the ring (RingGuideTestBase). */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RingChargingGuideFragmentTest extends RingGuideTestBase {

    /**
     * Fixes the guide class for every test here; the base opens it and idles the main looper
     * before returning.
     */
    private ActivityController<GuiTestActivity> openGuide() {
        return openGuide(RingChargingGuideFragment.class);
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

        // The guide must already have opened a GATT link to the current device's address, because
        // ringConnects takes the latest GATT object created for that device.
        ringConnects(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceManager.getCurrentDevice().address));
        // Status: not on its charger; the ring is asked to be put on it, the guide stays.
        ringSends(0x11, 1, 0, 0, 0, 0, 0, 0, 1, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
        // lastSent strips the 5-byte frame header, so only the body of the guide's reply is
        // compared.
        assertArrayEquals(new byte[]{0x02, 0}, lastSent());
        assertEquals(activity.getString(R.string.ring_charging_guide_title), title.getText().toString());

        // ringSends idles the main looper before it returns, so the switch to the reset button
        // guide is already visible when the title is read.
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
        // The scan is started off the main thread, so waitFor polls for up to 2 s instead of
        // asserting at once.
        assertTrue(waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty()));
        ((BottomButtonLayout) activity.findViewById(R.id.bottom_button_layout))
                .getButtonView(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        // isFinishing alone does not run the fragment's teardown under Robolectric; the scan
        // callback list is expected to be empty only after destroy.
        controller.destroy();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void whenTheLinkTimesOutTheDeviceListOpens() {
        GuiTestActivity activity = openGuide().get();
        // No ringConnects call here, so the link never completes; 61 s of main-looper time is
        // enough to pass the guide's link timeout.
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
        // Priority -1 places this receiver after receivers at the default priority 0 in the
        // ordered broadcast, so a receiver of the guide can abort the broadcast before it arrives
        // here.
        filter.setPriority(-1);
        app.registerReceiver(systemPrompt, filter, Context.RECEIVER_EXPORTED);
        String ring = DeviceManager.getCurrentDevice().address;
        // The ring's own address goes first, then another address; each broadcast is fully
        // delivered by idling before the next one is sent.
        for (String address : new String[]{ring, "AA:BB:CC:DD:EE:99"}) {
            app.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the other address reaches the low-priority receiver: the ring's request was stopped
        // before it, while the other passed through.
        assertEquals(List.of("AA:BB:CC:DD:EE:99"), prompted);
    }
}
