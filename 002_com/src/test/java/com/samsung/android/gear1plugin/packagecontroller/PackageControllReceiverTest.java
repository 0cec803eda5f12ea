/*
 * Checks that when the removed package named in the intent is the main app, the receiver blanks
 * the two system settings that record the connected watch. Both settings are filled first, so the
 * empty strings asserted afterwards can only come from the receiver.
 */
package com.samsung.android.gear1plugin.packagecontroller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class PackageControllReceiverTest {
    @Test
    public void removingTheMainAppClearsTheConnectedWatchSetting() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "connected_wearable", "Gear (1A2B)");
        Settings.System.putString(app.getContentResolver(), "connteced_wearable_id", "00:11:22:33:44:66");

        // The receiver is called directly; it takes the removed package from the intent's package:
        // URI.
        new PackageControllReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.samsung.android.app.watchmanager")));

        assertEquals("", Settings.System.getString(app.getContentResolver(), "connected_wearable"));
        assertEquals("", Settings.System.getString(app.getContentResolver(), "connteced_wearable_id"));
    }
}
