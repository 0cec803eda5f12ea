/*
 * Checks that SAEmailProviderImpl, once connected to a watch email consumer on channel 100,
 * answers an email-launch-req for com.android.email with a successful email-launch-rsp and starts
 * that app's launcher activity. The provider's prerequisites are set up first: the mini-app system
 * setting, a resolvable email launcher activity and a registered provider. Only then does the
 * watch request the connection.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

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

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "011_emailnotiprovider/src/main/AndroidManifest.xml")
public class SAEmailProviderImplTest {

    @Test
    public void watchOpensTheEmailAppOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the gearmanager_support_email_miniapp system setting before the provider is
        // created.
        Settings.System.putInt(app.getContentResolver(), "gearmanager_support_email_miniapp", 1);
        ComponentName email = new ComponentName("com.android.email", "com.android.email.activity.Welcome");
        // The activity plus its MAIN/LAUNCHER filter make com.android.email resolvable as a
        // launchable app in the shadow package manager; the last assertion expects exactly this
        // component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(email);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(email, launcher);
        AccessoryFramework framework = AccessoryStandIn.install("011_emailnotiprovider/src/main/AndroidManifest.xml");
        Watch.Service watchEmail = framework.watch().offer("/system/emailnotification", "consumer", 100);
        ServiceController<SAEmailProviderImpl> provider = Robolectric.buildService(SAEmailProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAEmailProviderImpl.class);

        Watch.Request request = watchEmail.requestConnection();
        ShadowLooper.idleMainLooper();
        // Hands the connection indication to onStartCommand; acceptance runs on the agent's worker
        // thread, so the connection is awaited.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Keeps idling for 300 ms of wall time, so work the provider does right after connecting
        // has run before the request is sent.
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        connection.send(100, new JSONObject().put("msgId", "email-launch-req")
                .put("param", new JSONObject().put("application", "com.android.email"))
                .toString().getBytes(StandardCharsets.UTF_8));
        // The answer must come back on channel 100, the one the request went out on.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("email-launch-rsp", json.getString("msgId"));
        assertEquals("success", json.getString("result"));

        // Robolectric records activity starts instead of running them; the next recorded one must
        // be the email Welcome activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(email, started.getComponent());
    }
}
