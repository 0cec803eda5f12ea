package com.samsung.svoiceprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.samsung.accessory.saproviders.WatchLink;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceSAPStateManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** 004's voice agent and the watch's voice app, through the SDK and the accessory framework stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "004_com/src/main/AndroidManifest.xml")
public class SVoiceProviderServiceTest {
    private AccessoryFramework framework;
    private Watch.Service watchVoice;
    private ServiceController<SVoiceProviderService> agent;

    @Before
    public void setUp() throws Exception {
        // The connection state and its listeners are process-wide: none of an earlier test's stay.
        SASVoiceSAPStateManager.unRegisterStateListenerAll();
        SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_DISCONNECTED);
        framework = AccessoryStandIn.install("004_com/src/main/AndroidManifest.xml");
        // The watch offers the voice service as a consumer on channel 108, the channel every
        // received message is checked against.
        watchVoice = framework.watch().offer("/system/svoice", "consumer", 108);
        agent = Robolectric.buildService(SVoiceProviderService.class).create();
        // The test waits for the service to register with the framework before any connection is
        // made.
        AccessoryStandIn.awaitRegistered(framework, SVoiceProviderService.class);
    }

    @After
    public void tearDown() throws Exception {
        // The thread is read before destroy, while the core still holds it.
        HandlerThread coreThread = ReflectionHelpers.getField(SASVoiceCore.getInstance(), "handlerThread");
        // The connection state is process-wide: the agent's end puts it back to disconnected.
        agent.destroy();
        // The core's thread may be on a message that asks for the manager again: it ends before all is dropped.
        coreThread.quit();
        // Waits at most ten seconds for the thread to end.
        coreThread.join(10000);
        SVoiceProviderManager.deleteInstance();
        SASVoiceProviderManager.deleteInstance();
        // The voice core is one per process; the next test has another application.
        SASVoiceCore.destroy();
        SASVoiceGlobal.deinit();
    }

    /** The next message the phone sends on the voice channel; the manager's delayed sends run meanwhile. */
    private static JSONObject next(Watch.Connection connection) throws Exception {
        Watch.Connection.Message message = AccessoryStandIn.await(() -> {
            // Each poll advances the main looper clock by 10 ms, so messages scheduled with a
            // delay are sent while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return connection.receive(0);
        });
        assertEquals(108, message.channelId);
        return new JSONObject(new String(message.data, StandardCharsets.UTF_8));
    }

    @Test
    public void watchIsToldTheTermsStateOnConnectingAndTheMissingVoiceAppAfterItsMicPress() throws Exception {
        Watch.Connection connection = WatchLink.connect(agent, watchVoice);
        // The first message on connecting reports that the terms still need accepting, since no
        // acceptance is set up here.
        JSONObject state = next(connection);
        assertEquals("GENERAL_CORE_INFO", state.getString("d_type"));
        assertEquals("tos_needed", state.getJSONObject("more_data").getString("error"));

        // The press makes the voice core look for the voice app, which is not installed.
        connection.send(108, "{\"r_type\":\"ACTION\",\"d_type\":\"MIC_CLICK_EVENT\"}".getBytes(StandardCharsets.UTF_8));
        // the core looks on its own thread; the manager's answer, 10 ms on, tells what it found by then
        AccessoryStandIn.idleUntil(() -> "mother_install_needed".equals(SASVoiceCore.getInstance().getCurrentErrorState()));
        // Terms messages sent before the core's finding are skipped; the first other error must be
        // the missing voice app.
        String error;
        do {
            JSONObject answer = next(connection);
            assertEquals("GENERAL_CORE_INFO", answer.getString("d_type"));
            error = answer.getJSONObject("more_data").getString("error");
        } while ("tos_needed".equals(error));
        assertEquals("mother_install_needed", error);
    }
}
