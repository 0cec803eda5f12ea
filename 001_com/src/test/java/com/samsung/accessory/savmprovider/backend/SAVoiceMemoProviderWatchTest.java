/*
 * Drives the voice memo agent end to end through an AccessoryFramework: a watch offers the
 * voicememo service, asks for a connection, sends an auto-transfer request and expects the agent
 * to reply with the stored setting. The order of steps matters. The setting is stored before the
 * agent exists, and the agent must be registered before the watch connects. The connection
 * indication only reaches the agent after the main looper has run and the service has been started
 * with that action.
 */
package com.samsung.accessory.savmprovider.backend;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.savmprovider.util.VRSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class SAVoiceMemoProviderWatchTest {

    @Test
    public void watchAsksForTheAutoTransferSettingAndGetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // VRSettings keeps the context of the first application of the process; each test has its own.
        ReflectionHelpers.setStaticField(VRSettings.class, "mContext", app);
        // Stored as 1 so that the reply's transfer_state can be checked against a known value; it
        // has to follow the context swap on the line above.
        VRSettings.setSettings("auto_transfer", 1);
        AccessoryFramework framework = AccessoryStandIn.install("001_com/src/main/AndroidManifest.xml");
        // The request below goes out on 2738, the first of the channel numbers offered here.
        Watch.Service watchMemo = framework.watch().offer("/system/voicememo", "consumer", 2738, 3737, 7373);
        ServiceController<SAVoiceMemoProviderImpl> agent = Robolectric.buildService(SAVoiceMemoProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAVoiceMemoProviderImpl.class);

        // The watch asks for a connection; the indication reaches the agent through the SDK's receiver.
        Watch.Request request = watchMemo.requestConnection();
        // Delivers whatever the connection request posted to the main looper before the agent is
        // started with the indication.
        ShadowLooper.idleMainLooper();
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);

        connection.send(2738, "{\"msgId\":\"voicememo-autotransfer-req\"}".getBytes(StandardCharsets.UTF_8));

        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        // The reply comes back on the same channel the request was sent on.
        assertEquals(2738, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("voicememo-autotransfer-rsp", json.getString("msgId"));
        // 1 is the value setSettings stored at the start of the test.
        assertEquals(1, json.getInt("transfer_state"));
    }
}
