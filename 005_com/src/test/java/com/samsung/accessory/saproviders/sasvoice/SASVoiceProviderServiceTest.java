/*
 * Exercises the voice agent service end to end from a simulated watch: the domain settings sent on
 * connect, a mic press without the voice app, a text command, and a dialog server answer. setUp
 * resets the process-wide connection state, installs the framework, offers the voice service on
 * channel 108 and creates the agent. Tests then link the watch and exchange JSON messages named by
 * their r_type and d_type fields. The voice core, manager and globals are one per process, and the
 * core owns a handler thread. For that reason tearDown destroys the agent, stops the thread, and
 * only then drops each singleton.
 */
package com.samsung.accessory.saproviders.sasvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.HandlerThread;

import com.samsung.accessory.saproviders.WatchLink;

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

import com.belviren.core.internal.dialogmanager.DialogFlow;
import com.belviren.sdk.recognition.VLAction;
import com.belviren.sdk.recognition.VLRecognitionListener;
import com.belviren.sdk.recognition.VLRecognitionResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** The voice agent and the watch's voice app, through the SDK and the accessory framework stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceProviderServiceTest {
    /**
     * Created fresh in setUp for each test.
     */
    private AccessoryFramework framework;
    private Watch.Service watchVoice;
    /**
     * Controller for the created agent; tests link it to the watch, and tearDown destroys it.
     */
    private ServiceController<SASVoiceProviderService> agent;

    @Before
    public void setUp() throws Exception {
        // The connection state and its listeners are process-wide: none of an earlier test's stay.
        SASVoiceSAPStateManager.unRegisterStateListenerAll();
        SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_DISCONNECTED);
        framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        SASVoiceGlobal.init(RuntimeEnvironment.getApplication());
        // Watch side of the voice service on channel 108; every message in these tests uses this
        // id.
        watchVoice = framework.watch().offer("/system/svoice", "consumer", 108);
        agent = Robolectric.buildService(SASVoiceProviderService.class).create();
        // Waits for the registration so that any test can link the watch to the agent.
        AccessoryStandIn.awaitRegistered(framework, SASVoiceProviderService.class);
    }

    @After
    public void tearDown() throws Exception {
        // Taken first, while the core instance still exists, so the thread can be stopped once the
        // agent has ended.
        HandlerThread coreThread = ReflectionHelpers.getField(SASVoiceCore.getInstance(), "handlerThread");
        // The connection state is process-wide: the agent's end puts it back to disconnected.
        agent.destroy();
        // The core's thread may be on a message that asks for the manager again: it ends before all is dropped.
        coreThread.quit();
        // Waits up to 10 seconds for the thread to finish; teardown continues even if it has not.
        coreThread.join(10000);
        // The manager is dropped before the core, and both are dropped after the thread ends.
        SASVoiceProviderManager.deleteInstance();
        // The voice core is one per process; the next test has another application.
        SASVoiceCore.destroy();
        SASVoiceGlobal.deinit();
        // The language context the voice language made belongs to this test's application.
        ReflectionHelpers.setStaticField(SASVoiceGlobal.class, "langContext", null);
        // Otherwise the values readyCore put in would be seen by the next test's init.
        SASVoiceGlobalTest.ConfigProvider.VALUES.clear();
    }

    /** The next message of the given detail type that the phone sends on the voice channel. */
    private static JSONObject next(Watch.Connection connection, String detailType) throws Exception {
        // Drops messages of other detail types, so callers can skip ahead to the one they want.
        while (true) {
            Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
            assertEquals(108, message.channelId);
            JSONObject json = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
            // optString does not throw when d_type is absent, so such messages are skipped.
            if (detailType.equals(json.optString("d_type"))) {
                return json;
            }
        }
    }

    /**
     * Sends one UTF-8 JSON message on channel 108 without waiting for a reply.
     */
    private static void send(Watch.Connection connection, String json) {
        connection.send(108, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void watchIsToldTheDomainsThenItsMicPressWithoutTheVoiceAppAsksForItsInstall() throws Exception {
        // No voice app package is installed here, so the agent must report that an install is
        // needed.
        Watch.Connection connection = WatchLink.connect(agent, watchVoice);
        JSONObject settings = next(connection, "VC_SETTINGS");
        assertEquals("INFO", settings.getString("r_type"));
        // Checks only that some domain settings arrive, not which ones.
        assertTrue(settings.getJSONObject("more_data").length() > 0);

        send(connection, "{\"r_type\":\"ACTION\",\"d_type\":\"MIC_CLICK_EVENT\"}");
        // Until the core's start-up has looked for the voice app it reports the terms as missing.
        JSONObject state;
        do {
            state = next(connection, "GENERAL_CORE_INFO");
        } while ("tos_needed".equals(state.getJSONObject("more_data").getString("error")));
        assertEquals("mother_install_needed", state.getJSONObject("more_data").getString("error"));
    }

    /**
     * The voice app is installed and its terms accepted; the watch connects and a mic press while its
     * voice app is in the background readies the voice core.
     */
    private Watch.Connection readyCore() throws Exception {
        // A package under the voice app's name, with a version code and enabled, so the agent
        // finds it installed.
        PackageInfo voiceApp = new PackageInfo();
        voiceApp.packageName = "com.belviren.midas";
        voiceApp.versionCode = 11040000;
        voiceApp.applicationInfo = new ApplicationInfo();
        voiceApp.applicationInfo.packageName = voiceApp.packageName;
        voiceApp.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(voiceApp);
        // Terms accepted and a language set, so the core does not stop at the terms check.
        Robolectric.setupContentProvider(SASVoiceGlobalTest.ConfigProvider.class, "com.belviren.client.vlingoconfigprovider");
        SASVoiceGlobalTest.ConfigProvider.VALUES.put("SETTINGS/tos_accepted", "true");
        SASVoiceGlobalTest.ConfigProvider.VALUES.put("SETTINGS/language", "en-US");
        // Connected only after the package and provider are in place, so the core's start-up sees
        // both.
        Watch.Connection connection = WatchLink.connect(agent, watchVoice);
        next(connection, "VC_SETTINGS");
        send(connection, "{\"r_type\":\"ACTION\",\"d_type\":\"MIC_CLICK_EVENT\"}");
        JSONObject state;
        do {
            state = next(connection, "GENERAL_CORE_INFO").getJSONObject("more_data");
        } while (!state.has("CORE_STATE"));
        // An error of none together with a CORE_STATE means the core started.
        assertEquals("none", state.getString("error"));
        return connection;
    }

    @Test
    public void textCommandOfTheWatchGoesThroughTheDialogAsTheUsersText() throws Exception {
        Watch.Connection connection = readyCore();
        // readyCore left the watch app in the background; this moves it to the foreground before
        // the command is sent.
        send(connection, "{\"r_type\":\"INFO\",\"d_type\":\"STATE_CHANGE\",\"more_data\":{\"APP_STATE\":\"FOREGROUND\"}}");
        send(connection, "{\"r_type\":\"ACTION\",\"d_type\":\"SEND_COMMAND\",\"more_data\":\"what time is it\"}");
        // The command comes back as the user's message text, showing it went through the dialog.
        JSONObject userText = next(connection, "USER_MESSAGE");
        assertEquals("what time is it", userText.getJSONObject("more_data").getString("text"));
    }

    @Test
    public void serverTurnSetsTheFieldTheWatchIsToldAndItsSystemTurnIsShown() throws Exception {
        Watch.Connection connection = readyCore();
        // The dialog flow's recognition listener is read by reflection, so a server result can be
        // injected without running a recognizer.
        VLRecognitionListener flow = ReflectionHelpers.getField(DialogFlow.getInstance(), "vlRecognitionListener");
        // Two actions in order: the first sets the field id, the second shows a prompt.
        flow.onRecognitionResults(new VLRecognitionResult(Arrays.asList(
                action("SetTurnParams", "fieldid", "dm_sms_compose"),
                action("ShowSystemTurn", "Text", "Who do you want to text?"))));

        // The watch is told the new field at once (earlier state messages name the main field).
        JSONObject state;
        do {
            state = next(connection, "GENERAL_CORE_INFO").getJSONObject("more_data");
        } while ("dm_main".equals(state.optString("fieldid")));
        assertEquals("dm_sms_compose", state.getString("fieldid"));
        JSONObject shown = next(connection, "DISPLAY_MESSAGE");
        assertEquals("Who do you want to text?", shown.getJSONObject("more_data").getString("text"));
    }

    /** One action of the dialog server's answer, with one parameter. */
    private static VLAction action(String name, String param, String value) {
        // A minimal action: getName returns the given name, and getParamValue knows only one key.
        return new VLAction() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getParamValue(String key) {
                // Any other key returns null.
                return param.equals(key) ? value : null;
            }
        };
    }
}
