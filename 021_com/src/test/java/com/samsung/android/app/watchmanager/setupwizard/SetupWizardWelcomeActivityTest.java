/*
 * Builds SetupWizardWelcomeActivity and reads the next started intent from its shadow to see where
 * the welcome step sends the user. With nothing stored, it starts HMConnectActivity flagged as
 * coming from a plugin. When shared preferences hold an older app version and a last-connected
 * Bluetooth address, it starts the same screen with that address and a fixed model name.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SetupWizardWelcomeActivityTest {

    @Test
    public void withNoWatchRegisteredItHandsOnToTheConnectScreen() {
        SetupWizardWelcomeActivity activity = Robolectric.buildActivity(SetupWizardWelcomeActivity.class).setup().get();

        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.app.watchmanager.activity.HMConnectActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromPlugin", false));
    }

    @Test
    public void anUpgradeFromTheOlderManagerReconnectsTheLastWatchByItsAddress() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit() writes at once, so both values are stored before setup() runs the activity.
        // Mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("app_version", 0).edit().putInt("app_version", 1511139000).commit();
        app.getSharedPreferences("LastConnectedDeviceInfo", 0).edit().putString("BT_MAC_ADDRESS", "00:11:22:33:44:55").commit();

        SetupWizardWelcomeActivity activity = Robolectric.buildActivity(SetupWizardWelcomeActivity.class).setup().get();

        // Returns and removes the oldest started intent; if the activity started nothing it is
        // null and the next line throws.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.app.watchmanager.activity.HMConnectActivity", next.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", next.getStringExtra("bt_addr"));
        assertEquals("GALAXY Gear", next.getStringExtra("DEVICE_MODEL"));
    }
}
