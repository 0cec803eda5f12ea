/*
 * Connects the watch to the voice recorder provider agent and asks it for its version. The watch
 * offers the voicememo service in the consumer role with channels 2738, 3737 and 7373. The agent
 * is created, its registration awaited, and the connection indication delivered through
 * startCommand. After a 300 ms settle, a version request goes out on channel 2738 and the test
 * polls until an answer containing "version" arrives.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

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
public class SAVoiceRecorderProviderImplTest {

    @Test
    public void watchAsksTheVoiceRecorderAgentForItsVersion() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        // The channel list given to offer is the set the connection opens; the version request
        // uses the first one, 2738.
        Watch.Service watchMemo = framework.watch().offer("/system/voicememo", "consumer", 2738, 3737, 7373);
        ServiceController<SAVoiceRecorderProviderImpl> agent = Robolectric.buildService(SAVoiceRecorderProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAVoiceRecorderProviderImpl.class);

        Watch.Request request = watchMemo.requestConnection();
        // Lets the framework post the connection indication before startCommand delivers it to the
        // agent.
        ShadowLooper.idleMainLooper();
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Idles the main looper for 300 ms so the agent's set-up work runs before the request is
        // sent.
        long until = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        connection.send(2738, "{\"msgId\":\"voicememo-provider-version-req\"}".getBytes(StandardCharsets.UTF_8));
        // Each poll idles the main looper and skips any messages whose text lacks "version", since
        // other messages may come first. Null keeps await polling.
        JSONObject answer = AccessoryStandIn.await(() -> {
            ShadowLooper.idleMainLooper();
            Watch.Connection.Message m = connection.receive(0);
            while (m != null && !new String(m.data, StandardCharsets.UTF_8).contains("version")) {
                m = connection.receive(0);
            }
            return m == null ? null : new JSONObject(new String(m.data, StandardCharsets.UTF_8));
        });
        assertEquals("voicememo-provider-version-res", answer.getString("msgId"));
        // getInt throws when resp_version_code is absent or not a number, so this line checks that
        // the field is present.
        answer.getInt("resp_version_code");
    }
}
