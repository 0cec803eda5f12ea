/*
 * Shows PairingFailDialogFragment for the WATCH_RESET_NEEDED problem. It checks that the wording
 * depends on whether the watch's rule marks it as reset-only, and that leaving the dialog by OK or
 * by Back puts DeviceListFragment in the host's container. Each test opens a Host with the gms
 * package installed and the wizard's permissions granted, registers a Wear OS watch rule under its
 * own name, then shows the dialog and runs the main looper.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivityTest.Host;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PairingFailDialogFragmentTest {

    /**
     * The last argument of this longer rule constructor is the reset-only flag; each test passes
     * its own name, so the two rules are registered side by side in the shared RuleRepository.
     */
    private static WearableDevice wearOsWatch(String name, boolean resetOnly) {
        RuleRepository.INSTANCE.register(name, new WearableDeviceRule("com.example.pairing.wearos", name, "",
                DeviceType.WEAR_OS_WATCH, false, true, -1, 1000, 1000, 0, false, false, 0, 0, 1024, false, -1, true,
                "", 2014, 0, 0, false, false, false, resetOnly));
        return new WearableDevice(name, "00:11:22:33:44:66", null);
    }

    /** Google's services are on the phone: it is no China edition. */
    private static Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(host.getPackageManager()).installPackage(gms);
        // The wizard has its permissions (the device list asks for them otherwise).
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
        return host;
    }

    /**
     * The problem is the same in every case; only the device's rule decides which text the dialog
     * shows.
     */
    private static Dialog show(Host host, WearableDevice device) {
        PairingFailDialogFragment dialog =
                new PairingFailDialogFragment(PairingProblemChecker.Problem.WATCH_RESET_NEEDED, device);
        dialog.show(host.getSupportFragmentManager(), "");
        // Running the looper commits the fragment transaction, so getDialog returns the created
        // dialog.
        ShadowLooper.idleMainLooper();
        return dialog.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aWatchThatCanBeTransferredIsOfferedTransferAndOkGoesBackToTheDeviceList() {
        Host host = open();
        // Not reset-only: the title and the message offer transfer or reset.
        AlertDialog dialog = (AlertDialog) show(host, wearOsWatch("Galaxy Watch FT", false));
        // The title view id comes from AppCompat's alert layout; the message id comes from the
        // platform.
        assertEquals(host.getString(R.string.transfer_or_reset_watch_title), text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals(host.getString(R.string.transfer_or_reset_watch_description), text(dialog, android.R.id.message));

        // OK dismisses the dialog, and once the looper runs, the device list replaces what is in
        // the container.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeviceListFragment);
    }

    @Test
    public void aResetOnlyWatchIsToldToResetAndBackGoesBackToTheDeviceList() {
        Host host = open();
        // Reset-only: only the message is checked, so the plain Dialog type is enough.
        Dialog dialog = show(host, wearOsWatch("Galaxy Watch FR", true));
        assertEquals(host.getString(R.string.reset_your_watch_then_try_again), text(dialog, android.R.id.message));

        // A Back key-down alone dismisses the dialog and returns to the device list.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeviceListFragment);
    }
}
