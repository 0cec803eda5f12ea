/*
 * Checks the watch's request to ring the phone. The watch's consumer connects on channel 103 and
 * sends fmp-startalert-req. The agent must reply with fmp-startalert-rsp on the same channel and
 * start FindMyPhoneProviderActivity. The request is sent only after the agent's mConnectionsMap is
 * set, and the started activity is checked only after the main looper has run.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.FindMyPhoneProviderService.ui.FindMyPhoneProviderActivity;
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
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAFindMyPhoneProviderServiceImplTest {

    @Test
    public void watchAsksToRingThePhoneAndGetsTheStartAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        Watch.Service watchFmp = framework.watch().offer("/system/findmyphone", "consumer", 103);
        ServiceController<SAFindMyPhoneProviderServiceImpl> agent =
                Robolectric.buildService(SAFindMyPhoneProviderServiceImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAFindMyPhoneProviderServiceImpl.class);

        Watch.Request request = watchFmp.requestConnection();
        ShadowLooper.idleMainLooper();
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // The agent's socket is set up (its file transfer service bound) before the watch talks.
        AccessoryStandIn.idleUntil(() -> agent.get().mConnectionsMap != null);

        // The ring time is sent as the JSON string "30", not as a number.
        connection.send(103, "{\"msgId\":\"fmp-startalert-req\",\"time\":\"30\"}".getBytes(StandardCharsets.UTF_8));
        // Unlike the other agent tests, this polling does not idle the main looper itself.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        // Lets the work the request queued on the main looper run, so the activity start can be
        // seen by the check below.
        ShadowLooper.idleMainLooper();

        assertEquals(103, answer.channelId);
        assertEquals("fmp-startalert-rsp", new JSONObject(new String(answer.data, StandardCharsets.UTF_8)).getString("msgId"));
        // getNextStartedActivity removes and returns the oldest recorded start. If nothing was
        // started it returns null, and the test then fails with a NullPointerException rather than
        // an assertion message.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(FindMyPhoneProviderActivity.class.getName(), alert.getComponent().getClassName());
    }
}
