/*
 * Builds WearableDevice objects by hand, each with a rule of a chosen DeviceType, and passes them
 * one after another to WearableDeviceController.processPairing inside a GuiTestActivity showing
 * the device list. It then reads which fragment fills the container, what the listener's onPaired
 * received, or which fragment was attached. Each call moves the container on, so the devices'
 * order matters: the ring case relies on the pairing screen from the step before being the one
 * below.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.WearOSWatchPairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WearableDeviceControllerTest {

    /**
     * The address ends in 10 plus the type's ordinal, so each type gets its own address: an
     * ordinal of 0 gives "AA:BB:CC:DD:EE:10". The rule's package is "com.example." followed by the
     * type's name in lower case.
     */
    private static WearableDevice device(String name, DeviceType type, boolean bonded, boolean setupMode) {
        WearableDevice device = new WearableDevice(name);
        device.address = "AA:BB:CC:DD:EE:" + (10 + type.ordinal());
        device.rule = new WearableDeviceRule("com.example." + type.name().toLowerCase(), name, "", type, false, true,
                -1, 1000, 1000, 0, false, false, 0, 0, 0, false, -1, true, "", 2014, 0, 0, false, false);
        device.isBonded = bonded;
        device.isSetupMode = setupMode;
        return device;
    }

    /**
     * Idles first so any pending transaction has been committed before the container is read.
     */
    private static Fragment shown(GuiTestActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aPickedDeviceGoesToTheScreenItsStateCallsFor() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, DeviceListFragment.class.getName());
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        shown(activity);
        List<WearableDevice> paired = new ArrayList<>();
        // The listener records only onPaired; cancel and scan-finished are ignored.
        WearableDeviceController controller = new WearableDeviceController(activity, true, false,
                new WearableDeviceController.IPairingListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLEScanFinished(boolean isFound) {
                    }

                    @Override
                    public void onPaired(WearableDevice wearableDevice) {
                        paired.add(wearableDevice);
                    }
                });

        // Already bonded: handed back to the list to start its plugin, with no screen change.
        WearableDevice bonded = device("Galaxy Watch4", DeviceType.WEAR_OS_WATCH, true, false);
        // Without any idle, onPaired has already been called once processPairing returns.
        controller.processPairing(bonded);
        assertEquals(1, paired.size());
        assertSame(bonded, paired.get(0));
        assertTrue(shown(activity) instanceof DeviceListFragment);

        // A Wear OS watch in set-up mode pairs on its own screen; one still set up with another
        // phone goes to the transfer screen; any other device to the pairing screen.
        controller.processPairing(device("Galaxy Watch4", DeviceType.WEAR_OS_WATCH, false, true));
        assertEquals(WearOSWatchPairingFragment.class, shown(activity).getClass());
        // Opened from the list, the Wear OS pairing screen gets false for its from_stub argument.
        assertFalse(shown(activity).requireArguments().getBoolean("from_stub"));
        controller.processPairing(device("Galaxy Watch4", DeviceType.WEAR_OS_WATCH, false, false));
        assertEquals(WatchTransferFragment.class, shown(activity).getClass());
        controller.processPairing(device("Galaxy Fit3", DeviceType.TIZEN_BAND, false, true));
        assertEquals(PairingFragment.class, shown(activity).getClass());

        // A ring that is not in set-up mode must be reset first: its guide opens over the screen
        // below, which stays (with Bluetooth off here, the guide's reset request fails at once and
        // the guide closes again).
        Fragment below = shown(activity);
        List<Fragment> opened = new ArrayList<>();
        // Registered non-recursively, this callback records every fragment attached to the
        // activity's manager from now on. The guide is caught this way even though it has closed
        // again by the time the check runs.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                opened.add(f);
            }
        }, false);
        controller.processPairing(device("Galaxy Ring", DeviceType.RING, false, false));
        assertEquals(RingRePairingGuideFragment.class, opened.get(0).getClass());
        // The guide was added over the pairing screen, not in place of it.
        assertTrue(below.isAdded());
        // The controller is released at the end of the test.
        controller.destroy();
    }
}
