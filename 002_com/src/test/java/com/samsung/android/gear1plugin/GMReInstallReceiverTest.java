/*
 * Tests GMReInstallReceiver on package-replaced broadcasts. It checks that the installed-notice
 * flag and the server-side checked day are reset only when the replaced package is this plugin's
 * own, and are left untouched for any other package.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class GMReInstallReceiverTest {
    @Test
    public void anUpdateOfThisPluginMakesItCheckForUpdatesAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Both preferences start set, the flag to true and the day to 120, so a reset shows up as
        // false and 0.
        app.getSharedPreferences("prefInstalled", 0).edit().putBoolean("mIsCheckedInstalled", true).commit();
        app.getSharedPreferences("prefServerSide", 0).edit().putInt("checkedDayOfYear", 120).commit();

        // The receiver takes the package from the intent's package: data URI, and here it is not
        // the plugin's.
        new GMReInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        assertTrue(app.getSharedPreferences("prefInstalled", 0).getBoolean("mIsCheckedInstalled", false));

        new GMReInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.samsung.android.gear1plugin")));
        assertFalse(app.getSharedPreferences("prefInstalled", 0).getBoolean("mIsCheckedInstalled", true));
        // The -1 default would only show if the key were removed, so 0 proves the day was written
        // back as zero.
        assertEquals(0, app.getSharedPreferences("prefServerSide", 0).getInt("checkedDayOfYear", -1));
    }
}
