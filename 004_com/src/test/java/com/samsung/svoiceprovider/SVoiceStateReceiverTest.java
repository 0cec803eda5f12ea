/*
 * Checks that a detach broadcast from the accessory framework takes away the UI focus the voice
 * core held. setUp installs a fake voice app package and a config provider that reports the terms
 * as accepted, and only then initializes the global state that reads them. tearDown drops the
 * manager, the core and the global state, and clears the language context and config values so
 * none of them carry into the next test.
 */
package com.samsung.svoiceprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobalTest;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The accessory framework's detach reaches the receiver, which gives up the voice core's focus. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "004_com/src/main/AndroidManifest.xml")
public class SVoiceStateReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A package with this name, version code 11040000 and enabled application info stands in
        // for an installed voice app.
        PackageInfo voiceApp = new PackageInfo();
        voiceApp.packageName = "com.belviren.midas";
        voiceApp.versionCode = 11040000;
        voiceApp.applicationInfo = new ApplicationInfo();
        voiceApp.applicationInfo.packageName = voiceApp.packageName;
        voiceApp.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(voiceApp);
        Robolectric.setupContentProvider(SASVoiceGlobalTest.ConfigProvider.class, "com.belviren.client.vlingoconfigprovider");
        SASVoiceGlobalTest.ConfigProvider.VALUES.put("SETTINGS/tos_accepted", "true");
        SASVoiceGlobal.init(app);
    }

    @After
    public void tearDown() {
        SASVoiceProviderManager.deleteInstance();
        SASVoiceCore.destroy();
        SASVoiceGlobal.deinit();
        // The static language context is cleared by reflection as well, so a later test's global
        // state starts without it.
        ReflectionHelpers.setStaticField(SASVoiceGlobal.class, "langContext", null);
        SASVoiceGlobalTest.ConfigProvider.VALUES.clear();
    }

    @Test
    public void detachGivesUpTheFocusTheCoreHeld() {
        SASVoiceCore core = SASVoiceCore.getInstance();
        // Starting a turn readies the core (the watch's voice app is not in the foreground, so no turn runs).
        core.startVoiceRecognition(null);
        core.requestUiFocus();
        assertEquals("GAIN", core.getUiFocusStateString());

        app.sendBroadcast(new Intent("android.accessory.device.action.DETACHED"));
        // The broadcast is handled only once the main looper runs its queue.
        ShadowLooper.idleMainLooper();

        assertEquals("ETC", core.getUiFocusStateString());
    }
}
