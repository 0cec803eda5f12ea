/*
 * A single Robolectric test hands GMReInstallReceiver a REINSTALL_ACTION intent whose data is this
 * app's package URI. It checks that the receiver resets both update notice checks.
 */
package com.samsung.android.app.watchmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class GMReInstallReceiverTest {

    @Test
    public void upgradeOfThisAppResetsTheInstalledAndServerChecks() {
        Application app = RuntimeEnvironment.getApplication();
        // Both values are preset to something other than the expected result, so the reset is
        // visible.
        app.getSharedPreferences("prefInstalled", 0).edit().putBoolean("mIsCheckedInstalled", true).commit();
        app.getSharedPreferences("prefServerSide", 0).edit().putInt("checkedDayOfYear", 200).commit();

        // onReceive is called directly; no broadcast is sent.
        new GMReInstallReceiver().onReceive(app, new Intent(GMReInstallReceiver.REINSTALL_ACTION,
                Uri.parse("package:com.samsung.android.app.watchmanager")));

        // The read defaults (true and -1) differ from the expected values, so the receiver must
        // write false and 0 rather than only removing the keys.
        assertFalse(app.getSharedPreferences("prefInstalled", 0).getBoolean("mIsCheckedInstalled", true));
        assertEquals(0, app.getSharedPreferences("prefServerSide", 0).getInt("checkedDayOfYear", -1));
    }
}
