/*
 * Checks the receiver that records a newly connected watch's device info in the voice globals.
 * setUp initialises the globals and clears the got-device-info flag, and tearDown deinitialises
 * them so no state leaks between tests. One test sends the broadcast through the system so the
 * manifest-registered receiver handles it. The other calls onReceive directly with inputs that
 * must change nothing.
 */
package com.samsung.accessory.saproviders.sasvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceConnectedDeviceInfoReceiverTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SASVoiceGlobal.init(app);
        // Cleared so that only this test's broadcast can set it.
        SASVoiceGlobal.gotAttachedDeviceInfo(false);
    }

    @After
    public void tearDown() {
        SASVoiceGlobal.deinit();
    }

    @Test
    public void hostManagersDeviceInfoSetsTheWatchModelAndKeepsTheNewDevice() {
        SharedPreferences pref = app.getSharedPreferences("BVoiceSettings", Context.MODE_PRIVATE);
        // A different model is stored first, so the test shows it gets overwritten; commit writes
        // it synchronously.
        pref.edit().putString("currentConsumerDevice", "SM-V700").commit();

        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED")
                .putExtra("modelNumber", "SM-R380").putExtra("swVersion", "R380XXU1").putExtra("devicePlatform", "Tizen"));
        // sendBroadcast delivers on the main looper; idling it runs the receiver before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(SASVoiceGlobal.isGotAttachedDeviceInfo());
        assertEquals("SM-R380", pref.getString("currentConsumerDevice", null));
    }

    @Test
    public void otherActionsAndBroadcastsWithoutAModelChangeNothing() {
        SASVoiceConnectedDeviceInfoReceiver receiver = new SASVoiceConnectedDeviceInfoReceiver();
        // Wrong action, even though a model number is present.
        receiver.onReceive(app, new Intent("com.samsung.android.hostmanager.OTHER").putExtra("modelNumber", "SM-R380"));
        // Right action, but no model number extra.
        receiver.onReceive(app, new Intent("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED"));
        assertFalse(SASVoiceGlobal.isGotAttachedDeviceInfo());
    }
}
