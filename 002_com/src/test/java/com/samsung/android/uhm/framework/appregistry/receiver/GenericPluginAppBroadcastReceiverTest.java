/*
 * Robolectric test of the plugin's broadcast receiver: when onReceive gets the main app's
 * information request, it must send back a plugin-information broadcast that carries this
 * application's package name.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class GenericPluginAppBroadcastReceiverTest {
    @Test
    public void aPluginAnswersTheMainAppWithItsPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly, so the receiver's manifest registration plays no part
        // here.
        new GenericPluginAppBroadcastReceiver().onReceive(app, new Intent(PluginIntents.ACTION_REQUEST_PLUGIN_APK_INFORMATION));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken, so any broadcasts sent earlier in the run do not affect the
        // check.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(PluginIntents.ACTION_PLUGIN_APK_INFORMATION, answer.getAction());
        assertEquals(app.getPackageName(), answer.getStringExtra(PluginIntents.PACKAGE_NAME));
    }
}
