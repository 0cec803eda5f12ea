/*
 * Tests the package broadcast receivers by calling onReceive directly with hand-made intents. Each
 * test then checks which broadcasts the app sent in turn and which stored preferences changed.
 */
package com.samsung.android.hostmanager.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.hostmanager.GlobalConst;
import com.samsung.android.hostmanager.HMTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class PackageReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        HMTestSupport.startProvider();
        app = RuntimeEnvironment.getApplication();
        // Broadcasts sent while the provider started are cleared, so each test compares only what
        // its receiver sent.
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * Collects the actions of all broadcasts sent since setUp, in order; comparing its toString
     * with a literal checks both content and count.
     */
    private List<String> sentActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        return actions;
    }

    @Test
    public void reinstalledProviderIsAnnounced() {
        // A package-added intent names the package in a "package:" URI; here it is the first entry
        // of GlobalConst.providerPkgNames.
        new HMPackageBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + GlobalConst.providerPkgNames[0])));
        assertEquals("[com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_COMPLETE]", sentActions().toString());
    }

    @Test
    public void storeInstallFlagIsUsedOnceAndBroadcastsWithoutPackageAreIgnored() {
        // Marks a.consumer in the preference file the receiver reads for store installs.
        app.getSharedPreferences("prepared_install_from_samsungapps", 0).edit().putBoolean("a.consumer", true).commit();
        // An intent with no data URI comes first and must neither fail nor send anything.
        new HMPackageBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        new HMPackageBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a.consumer")));
        // The flag is removed after one use, and neither call sends a broadcast.
        assertFalse(app.getSharedPreferences("prepared_install_from_samsungapps", 0).contains("a.consumer"));
        assertEquals("[]", sentActions().toString());
    }

    @Test
    public void notificationListsStayUntouchedWhileNoWatchIsKnown() {
        // No watch has been connected in this setup, so adding a package, even this app's own,
        // must send nothing.
        new com.samsung.android.hostmanager.notification.PackageReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        assertEquals("[]", sentActions().toString());
    }
}
