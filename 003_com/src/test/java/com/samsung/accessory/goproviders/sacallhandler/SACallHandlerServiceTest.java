/*
 * Runs the call handler agent against the Watch of an AccessoryFramework installed from the
 * manifest. The watch offers a consumer on the call handler path, and the agent service is
 * created; the test then waits until it is registered. Once the connection is made and set up, the
 * watch sends a general command as JSON. The test reads the agent's replies until it finds the one
 * naming that command, and checks its fields.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import static org.junit.Assert.assertEquals;

import com.samsung.accessory.api.SAAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SACallHandlerServiceTest {

    @Test
    public void watchAsksForTheEmergencyModeNumberAndGetsTheGeneralCommandAnswer() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        Watch.Service watchCalls = framework.watch().offer("/system/callhandler", "consumer", 104);
        ServiceController<SACallHandlerService> agent = Robolectric.buildService(SACallHandlerService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SACallHandlerService.class);

        Watch.Request request = watchCalls.requestConnection();
        ShadowLooper.idleMainLooper();
        // The agent is started with the connection indication only after the watch has asked, and
        // the test then waits until the connection exists.
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Idles the main looper for 300 ms of wall-clock time, so setup work the agent queues
        // after connecting runs before the first message.
        long until = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        JSONObject ask = new JSONObject().put("identifier", "general_command_id")
                .put("general_command", "REQ_EMERGENCY_NUMBER").put("general_command_extra", "");
        // The message goes out on the same number that offer was given above.
        connection.send(104, ask.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject answer = AccessoryStandIn.await(() -> {
            ShadowLooper.idleMainLooper();
            Watch.Connection.Message m = connection.receive(0);
            // Skips replies that do not mention the command, so other messages on the connection
            // do not fail the test; null means no match has come yet.
            while (m != null && !new String(m.data, StandardCharsets.UTF_8).contains("REQ_EMERGENCY_NUMBER")) {
                m = connection.receive(0);
            }
            return m == null ? null : new JSONObject(new String(m.data, StandardCharsets.UTF_8));
        });
        assertEquals("general_command_id", answer.getString("identifier"));
        // No emergency mode on this phone: the number is empty.
        assertEquals("", answer.getString("general_command_extra"));
    }
}
