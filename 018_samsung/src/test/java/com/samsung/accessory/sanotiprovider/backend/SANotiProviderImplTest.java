/*
 * Robolectric test for the notification provider service: a watch on channel 100 sends a
 * noti-launch-req naming an intent action in param.application. The test checks the JSON reply and
 * that the phone started an activity with that action.
 */
package com.samsung.accessory.sanotiprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
@Config(manifest = "018_samsung/src/main/AndroidManifest.xml")
public class SANotiProviderImplTest {

    @Test
    public void watchOpensTheDialerOnThePhone() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("018_samsung/src/main/AndroidManifest.xml");
        // The notification profile is offered on channel 100, which the request and answer use.
        Watch.Service watchNoti = framework.watch().offer("/system/notification", "consumer", 100);
        ServiceController<SANotiProviderImpl> provider = Robolectric.buildService(SANotiProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SANotiProviderImpl.class);
        Watch.Request request = watchNoti.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        long until = System.currentTimeMillis() + 300;
        // Lets the service finish its setup on the loopers before the first message is sent.
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        // The action string goes inside a nested "param" object, not at the top level of the
        // message.
        connection.send(100, new JSONObject().put("msgId", "noti-launch-req")
                .put("param", new JSONObject().put("application", Intent.ACTION_DIAL)).toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("noti-launch-rsp", json.getString("msgId"));
        assertEquals("success", json.getString("result"));
        // Reads the next queued activity start; a missing start would end in a
        // NullPointerException, not a plain assertion failure.
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
