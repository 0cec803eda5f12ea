/*
 * Checks that the camera agent answers a signature request from the watch with the signature
 * stored in the camera settings. The setting is written before the agent exists. Then the
 * framework is installed, the watch offers a consumer on the camera path, and the connection is
 * made and set up as in the call handler test. The request and the reply travel as JSON messages
 * on that connection.
 */
package com.samsung.accessory.goproviders.sacamera;

import static org.junit.Assert.assertEquals;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;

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
public class SACameraTransferServiceTest {

    @Test
    public void watchAsksForTheSignatureAndGetsTheStoredOne() throws Exception {
        // Stored first, so the value is already in place whenever the agent builds its reply.
        SACameraSettings.setSettings(SACameraSettings.KEY_SIGNATURE, "Shot on my watch");
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        Watch.Service watchCamera = framework.watch().offer("/system/camera", "consumer", 110);
        ServiceController<SACameraTransferService> agent = Robolectric.buildService(SACameraTransferService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SACameraTransferService.class);

        Watch.Request request = watchCamera.requestConnection();
        ShadowLooper.idleMainLooper();
        // The connection indication is sent only after the watch has asked for a connection, and
        // the test then waits until one exists.
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        long until = System.currentTimeMillis() + 300;
        // Gives the agent 300 ms of wall-clock looper idling to finish its setup before the
        // request is sent.
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        connection.send(110, "{\"msgId\":\"sacamera-signature-req\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = AccessoryStandIn.await(() -> {
            ShadowLooper.idleMainLooper();
            Watch.Connection.Message m = connection.receive(0);
            // Drops every message that is not the signature reply; the id ending in -rsp answers
            // the -req sent above.
            while (m != null && !new String(m.data, StandardCharsets.UTF_8).contains("sacamera-signature-rsp")) {
                m = connection.receive(0);
            }
            return m == null ? null : new JSONObject(new String(m.data, StandardCharsets.UTF_8));
        });
        assertEquals("Shot on my watch", answer.getString("signature_text"));
    }
}
