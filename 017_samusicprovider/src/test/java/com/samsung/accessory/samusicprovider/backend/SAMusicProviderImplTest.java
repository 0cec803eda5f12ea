/*
 * Robolectric tests for the music provider service over a watch connection on channel 100. connect
 * sets up the connection and keeps the ServiceController in provider, so a test can later send
 * player intents to the same service. ask sends an attribute request and returns the parsed reply.
 */
package com.samsung.accessory.samusicprovider.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;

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
@Config(manifest = "017_samusicprovider/src/main/AndroidManifest.xml")
public class SAMusicProviderImplTest {

    /**
     * Blocks until an answer arrives and checks that it came back on channel 100 before parsing
     * it.
     */
    private static JSONObject ask(Watch.Connection connection) throws Exception {
        connection.send(100, new JSONObject().put("msgId", "music-getattribute-req").toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, answer.channelId);
        return new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
    }

    /**
     * Set by connect; tests that call it can deliver further start intents to the running service.
     */
    private ServiceController<SAMusicProviderImpl> provider;

    private Watch.Connection connect() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("017_samusicprovider/src/main/AndroidManifest.xml");
        Watch.Service watchMusic = framework.watch().offer("/system/music", "consumer", 100);
        provider = Robolectric.buildService(SAMusicProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAMusicProviderImpl.class);
        Watch.Request request = watchMusic.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // The provider's end is ready once its setup (which waits on the main looper) is through.
        long until = System.currentTimeMillis() + 500;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);
        return connection;
    }

    @Test
    public void watchGetsThePlayersRepeatAndShuffleOnceThePlayerToldThem() throws Exception {
        Watch.Connection connection = connect();
        // Until the player has said its settings, the provider can not answer.
        JSONObject unknown = ask(connection);
        assertEquals("music-getattribute-rsp", unknown.getString("msgId"));
        assertEquals("failure", unknown.getString("result"));

        // startId 2 follows the first start; the expected reply maps repeat 2 to "repeatall" and
        // shuffle 1 to "on".
        provider.withIntent(new Intent("com.android.music.settingchanged").putExtra("repeat", 2).putExtra("shuffle", 1)).startCommand(0, 2);
        JSONObject known = ask(connection);
        assertEquals("success", known.getString("result"));
        assertEquals("repeatall", known.getString("repeat"));
        assertEquals("on", known.getString("shuffle"));
    }

    @Test
    public void watchTurningShuffleOnTellsThePlayerShuffleOn() throws Exception {
        Watch.Connection connection = connect();
        // Every field except shuffle is "nochange", so only the shuffle setting should be passed
        // on to the player.
        connection.send(100, new JSONObject().put("msgId", "music-setattribute-req").put("repeat", "nochange")
                .put("shuffle", "on").put("mute", "nochange").put("volume", "nochange").toString().getBytes(StandardCharsets.UTF_8));
        // The answer itself is not checked; waiting for it makes sure the service has handled the
        // request before the broadcast is read.
        AccessoryStandIn.await(() -> connection.receive(0));
        // Registering a null receiver returns the last sticky broadcast that matches the filter,
        // so this reads what the service sent to the player.
        Intent setting = RuntimeEnvironment.getApplication().registerReceiver(null, new IntentFilter("com.android.music.settingchanged"));
        // The default of -1 makes a missing extra fail the test instead of passing by chance.
        assertEquals(1, setting.getIntExtra("shuffle", -1));
    }
}
