/*
 * Checks that opening the Wear OS watch pairing screen on a phone whose Google Play services are
 * out of date brings up a dialog whose positive button opens their store page. The test registers
 * a device rule and makes the watch current, then installs stub store and services packages into
 * the shadow package manager. It shows the fragment in Host, clicks through the newest dialog, and
 * reads the activity that was started.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivityTest.Host;
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WearOSWatchPairingFragmentTest {

    /**
     * Installs an enabled package with the given long version code, so the package manager reports
     * it like any installed app.
     */
    private static void install(Host host, String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    @Test
    public void aPhoneWithOldGoogleServicesIsAskedToUpdateThemFromTheStore() {
        // The rule is registered under the same name that the current device below carries, which
        // ties it to this watch.
        RuleRepository.INSTANCE.register("Galaxy Watch WG", new WearableDeviceRule("com.example.pairing.wearos",
                "Watch WG Manager", "", DeviceType.WEAR_OS_WATCH, false, true, -1, 1000, 1000, 0, false, false, 0, 0,
                1024, false, 500, true, "", 2014, 0, 0, false, false));
        DeviceManager.setCurrentDevice(new WearableDevice("Galaxy Watch WG", "00:11:22:33:44:88", null));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        install(host, "com.android.vending", 1);
        // With the store at version 1 and the services at version 100, the phone is treated as
        // having services too old for this rule.
        install(host, "com.google.android.gms", 100);

        host.fragmentUpdater.updateFragment(WearOSWatchPairingFragment.class, new Bundle(), FragmentOption.PRESET_REPLACE);
        // Idling runs the fragment transaction and whatever the fragment posts, so the dialog
        // exists before it is read.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms"), store.getData());
    }
}
