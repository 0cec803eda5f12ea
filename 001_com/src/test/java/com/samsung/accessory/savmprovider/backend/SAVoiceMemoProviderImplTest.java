/*
 * Robolectric tests of SAVoiceMemoProviderImpl started with given intents. The restore test sets a
 * setting, backs it up, changes it, sends the restore action and expects the backed-up value plus
 * an auto-transfer broadcast. The version-check test only requires that startup with no watch
 * connection throws nothing.
 */
package com.samsung.accessory.savmprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.savmprovider.util.VRSettings;
import com.samsung.accessory.savmprovider.util.VRStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class SAVoiceMemoProviderImplTest {

    @Test
    public void restoreBringsBackTheBackedUpSettingsAndAnnouncesAutoTransfer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // VRSettings keeps the context of the first application of the process; each test has its own.
        Field context = VRSettings.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so the receiver argument is null.
        context.set(null, app);
        VRSettings.setSettings("auto_transfer", true);
        // The backup holds true while the live value is then set to false, so the assertion can
        // pass only if the restore copied it back.
        VRStorageManager.backupSettings();
        VRSettings.setSettings("auto_transfer", false);

        Robolectric.buildService(SAVoiceMemoProviderImpl.class,
                new Intent("android.intent.watchmanager.action.RESTORE")).create().startCommand(0, 1);

        assertTrue(app.getSharedPreferences(VRSettings.KEY_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("auto_transfer", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, so earlier broadcasts from startup do not
        // matter.
        assertEquals("intent.action.voice.memo.auto.transfer", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void versionCheckWithoutAWatchConnectionDoesNotCrashTheService() {
        // Passes as long as no exception escapes; it asserts nothing else.
        Robolectric.buildService(SAVoiceMemoProviderImpl.class,
                new Intent(SAVoiceMemoProviderImpl.VERSION_CHECK_ACTION)).create().startCommand(0, 1);
    }
}
