package com.samsung.accessory.samusicprovider.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
@Config(manifest = "017_samusicprovider/src/main/AndroidManifest.xml")
public class SAMusicProviderImplTest {

    private static JSONObject ask(Watch.Connection connection) throws Exception {
        connection.send(100, new JSONObject().put("msgId", "music-getattribute-req").toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, answer.channelId);
        return new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
    }

    @Test
    public void watchGetsThePlayersRepeatAndShuffleOnceThePlayerToldThem() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("017_samusicprovider/src/main/AndroidManifest.xml");
        Watch.Service watchMusic = framework.watch().offer("/system/music", "consumer", 100);
        ServiceController<SAMusicProviderImpl> provider = Robolectric.buildService(SAMusicProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAMusicProviderImpl.class);
        Watch.Request request = watchMusic.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // The provider's end is ready once its setup (which waits on the main looper) is through.
        long until = System.currentTimeMillis() + 500;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        // Until the player has said its settings, the provider can not answer.
        JSONObject unknown = ask(connection);
        assertEquals("music-getattribute-rsp", unknown.getString("msgId"));
        assertEquals("failure", unknown.getString("result"));

        provider.withIntent(new Intent("com.android.music.settingchanged").putExtra("repeat", 2).putExtra("shuffle", 1)).startCommand(0, 2);
        JSONObject known = ask(connection);
        assertEquals("success", known.getString("result"));
        assertEquals("repeatall", known.getString("repeat"));
        assertEquals("on", known.getString("shuffle"));
    }
}
