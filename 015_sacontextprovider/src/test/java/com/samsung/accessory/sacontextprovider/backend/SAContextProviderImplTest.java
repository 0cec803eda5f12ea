/*
 * Robolectric test that asks the context provider service, over a watch connection on channel 100,
 * to launch an app by a short name. It checks both the JSON reply and the activity that was
 * actually started. The Turkish-locale case runs the same scenario, because case conversion that
 * uses the default locale maps 'i' and 'I' to dotted and dotless forms.
 */
package com.samsung.accessory.sacontextprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.accessory.api.SAAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "015_sacontextprovider/src/main/AndroidManifest.xml")
public class SAContextProviderImplTest {

    @Test
    public void watchLaunchesAnApplicationByItsShortName() throws Exception {
        watchLaunchesTwitter();
    }

    /**
     * Changes the JVM default locale, which lasts for the whole process, so the finally block must
     * restore it or later tests would run in Turkish.
     */
    @Test
    public void watchLaunchesAnApplicationOnAPhoneSetToTurkish() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            watchLaunchesTwitter();
        } finally {
            Locale.setDefault(before);
        }
    }

    private static void watchLaunchesTwitter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app the watch names by its short name in application_map.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.StartActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
        // A MAIN and LAUNCHER filter makes the activity resolvable as the package's launch entry,
        // not merely present in the package.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, launcher);
        AccessoryFramework framework = AccessoryStandIn.install("015_sacontextprovider/src/main/AndroidManifest.xml");
        // Same set-up order as the other provider tests: offer the profile, create the service,
        // wait for registration, request, run the looper, deliver the connection intent, then let
        // setup settle.
        Watch.Service watchContext = framework.watch().offer("/system/context", "consumer", 100);
        ServiceController<SAContextProviderImpl> provider = Robolectric.buildService(SAContextProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAContextProviderImpl.class);

        Watch.Request request = watchContext.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        // The name is sent in lower case; the Turkish run checks that the lookup still finds the
        // app.
        connection.send(100, new JSONObject().put("msgId", "context-launchapplication-req").put("name", "twitter")
                .toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("context-launchapplication-rsp", json.getString("msgId"));
        assertEquals("success", json.getString("result"));

        // Reads the next queued activity start, so the assertions cover the real launch and not
        // only the success reply.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(twitter, started.getComponent());
    }
}
