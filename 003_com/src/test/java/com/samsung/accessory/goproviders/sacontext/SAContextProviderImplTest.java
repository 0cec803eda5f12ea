/*
 * Checks that the context agent rejects a request whose msgId it does not know. It replies on
 * channel 100 with result failure and reason error-illegal-message. The connection is made in the
 * same order as in the other agent tests, but the send waits for the agent's mConnectionsMap to be
 * set instead of pausing for a fixed time.
 */
package com.samsung.accessory.goproviders.sacontext;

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
public class SAContextProviderImplTest {

    @Test
    public void aRequestOfNoKnownKindIsAnsweredWithTheIllegalMessageError() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        Watch.Service watchContext = framework.watch().offer("/system/context", "consumer", 100);
        ServiceController<SAContextProviderImpl> agent = Robolectric.buildService(SAContextProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAContextProviderImpl.class);

        Watch.Request request = watchContext.requestConnection();
        ShadowLooper.idleMainLooper();
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // The agent's mConnectionsMap becoming non-null is used as the sign that its side of the
        // connection is ready, and the request is sent only after that.
        AccessoryStandIn.idleUntil(() -> agent.get().mConnectionsMap != null);

        // The msgId context-unknown-req is chosen so that it matches no request kind the agent
        // knows.
        connection.send(100, "{\"msgId\":\"context-unknown-req\"}".getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> {
            ShadowLooper.idleMainLooper();
            return connection.receive(0);
        });

        // The reply is parsed as JSON rather than compared as a string, so the order of its keys
        // does not matter.
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals(100, answer.channelId);
        assertEquals("failure", json.getString("result"));
        assertEquals("error-illegal-message", json.getString("reason"));
    }
}
