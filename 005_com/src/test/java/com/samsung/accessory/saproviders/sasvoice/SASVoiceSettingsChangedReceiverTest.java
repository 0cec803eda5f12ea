/*
 * Checks that a watch-detached broadcast clears the got-device-info flag in the voice globals. The
 * flag is set first, the broadcast is sent through the system, and the main looper is idled so the
 * receiver runs. tearDown drops the manager, core and globals singletons in that order so none
 * carries into another test.
 */
package com.samsung.accessory.saproviders.sasvoice;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceSettingsChangedReceiverTest {

    @After
    public void tearDown() {
        SASVoiceProviderManager.deleteInstance();
        SASVoiceCore.destroy();
        SASVoiceGlobal.deinit();
    }

    @Test
    public void detachOfTheWatchForgetsItsDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        SASVoiceGlobal.init(app);
        // Set to true so that clearing it is visible.
        SASVoiceGlobal.gotAttachedDeviceInfo(true);

        app.sendBroadcast(new Intent("android.accessory.device.action.DETACHED"));
        // Runs the queued broadcast delivery before the assert.
        ShadowLooper.idleMainLooper();

        assertFalse(SASVoiceGlobal.isGotAttachedDeviceInfo());
    }
}
