/*
 * Drives the ring re-pairing guide with the fake ring from RingGuideTestBase. The main test starts
 * before the link is up and follows the guide through the ring's status, charger and button
 * messages to the reset request. It then feeds a set-up-mode scan result and expects the pairing
 * screen, with the ring made the current device. The others check that the charging guide appears
 * after 3 s without any answer, that Cancel closes both the guide and its GATT link, and that the
 * guide closes on its own when the link times out.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The ring's re-pairing guide; the test plays the ring (RingGuideTestBase). */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RingRePairingGuideFragmentTest extends RingGuideTestBase {

    private ActivityController<GuiTestActivity> openGuide() {
        return openGuide(RingRePairingGuideFragment.class);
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
        // As soon as the link is up, the guide writes its first request, before the ring has sent
        // anything.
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
        // The reset request is the same as in the older guide, but this guide shows a loading
        // animation instead of the waiting frame's video.
        assertArrayEquals(new byte[]{0x03, 1}, lastSent());
        assertEquals(activity.getString(R.string.ring_reset_ing_guide_title), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reset_guide_frame_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_animation_view).getVisibility());

        // Then it scans for the ring in set-up mode and hands it to the pairing screen.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The scan is started off the main thread, so waitFor polls for its callback for up to 2
        // s.
        assertTrue(waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty()));
        // The device is named before its scan result goes out, so the found device carries a name
        // when the guide handles it.
        shadowOf(ring).setName("Galaxy Ring (1978)");
        byte[] setupMode = {16, (byte) 0xFF, 0x75, 0, 1, 0, 2, 0, 1, 1, (byte) 0xFF, 0, 0, 0x01, 0x23, 0, 40};
        // The result goes straight to the first registered scan callback; callback type 1 is
        // ScanSettings.CALLBACK_TYPE_ALL_MATCHES, and -50 is the signal strength.
        shadowOf(scanner).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(ring, ScanRecord.parseFromBytes(setupMode), -50, 0L));
        // The switch to PairingFragment follows the scan result and is not waited on by any idle,
        // hence the second waitFor.
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PairingFragment));
        // The ring found in set-up mode is the current device now.
        assertEquals(ring.getAddress(), DeviceManager.getCurrentDevice().address);
        assertEquals(DeviceMode.SETUP_MODE, DeviceManager.getCurrentDevice().mode);
    }

    @Test
    public void withoutAnAnswerTheChargingGuideShowsAfter3sAndCancelClosesTheGuideAndTheLink() {
        ActivityController<GuiTestActivity> controller = openGuide();
        GuiTestActivity activity = controller.get();
        // No ringConnects here: 3 s of main-looper time with no status message is enough for the
        // guide to fall back to the charging guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.ring_charging_guide_title),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        ((BottomButtonLayout) activity.findViewById(R.id.bottom_button_layout))
                .getButtonView(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        // Only after destroy has run the teardown must the guide's GATT object be closed.
        controller.destroy();
        // get(0) takes the first GATT object created for the current device's address.
        assertTrue(shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(DeviceManager.getCurrentDevice().address)).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void theGuideClosesWhenTheLinkTimesOut() {
        GuiTestActivity activity = openGuide().get();
        // Together the two steps bound the link timeout: it is not reached at 59 s and has passed
        // by 61 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Unlike the older guide, which opens the device list on timeout, this guide finishes its
        // activity.
        assertTrue(activity.isFinishing());
    }
}
