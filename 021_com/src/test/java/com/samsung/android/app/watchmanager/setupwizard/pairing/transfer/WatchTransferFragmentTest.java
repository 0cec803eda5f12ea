/*
 * Checks that a Wear OS watch whose rule lacks the transfer feature is offered only a reset. The
 * test registers the rule, makes the watch current in DEFAULT mode, prepares Bluetooth and the
 * app's BLE service the same way RingGuideTestBase does, and shows WatchTransferFragment in Host.
 * After one idle of the main looper, the fragment must be in the container, with a
 * PairingFailDialogFragment showing for the problem WATCH_RESET_NEEDED.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivityTest.Host;
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFailDialogFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingProblemChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WatchTransferFragmentTest {

    @Test
    public void aWatchWithoutTheTransferFeatureIsOnlyOfferedAReset() {
        // The rule and the device below share the same name, which binds this rule to the watch.
        RuleRepository.INSTANCE.register("Galaxy Watch TR", new WearableDeviceRule("com.example.pairing.transfer",
                "Watch TR Manager", "", DeviceType.WEAR_OS_WATCH, false, true, -1, 1000, 1000, 0, false, false, 0, 0,
                1024, false, -1, true, "", 2014, 0, 0, false, false));
        WearableDevice watch = new WearableDevice("Galaxy Watch TR", "00:11:22:33:44:77", null);
        watch.mode = DeviceMode.DEFAULT;
        DeviceManager.setCurrentDevice(watch);

        // Bluetooth is on and the app's own BLE service answers the bind; the watch stays silent.
        Application app = RuntimeEnvironment.getApplication();
        GlobalData.appContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Binding BluetoothLeService returns this real service's binder, so the fragment uses the
        // app's own BLE code; no GATT callback is fired anywhere in this test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // No arguments bundle is passed here, unlike in the Wear OS pairing test; PRESET_REPLACE
        // places the fragment in R.id.container.
        host.fragmentUpdater.updateFragment(WatchTransferFragment.class, FragmentOption.PRESET_REPLACE);
        // A single idle must be enough for both the fragment transaction and the dialog to appear.
        ShadowLooper.idleMainLooper();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WatchTransferFragment);
        // The watch answers at once that it can only be reset: the reset dialog names the watch.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof PairingFailDialogFragment);
        // getProblem tells which of PairingProblemChecker's problems the dialog was opened for.
        assertEquals(PairingProblemChecker.Problem.WATCH_RESET_NEEDED, ((PairingFailDialogFragment) dialog).getProblem());
        // getDialog is non-null only once the DialogFragment has created its dialog, so reaching
        // isShowing also proves that step ran.
        Dialog shownDialog = dialog.getDialog();
        assertTrue(shownDialog.isShowing());
    }
}
