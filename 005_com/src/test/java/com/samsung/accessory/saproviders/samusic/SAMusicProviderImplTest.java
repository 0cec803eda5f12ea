/*
 * Tests how SAMusicProviderImpl answers JSON requests from a watch over an accessory connection.
 * Before each test, connect installs the accessory framework from the manifest, has the watch
 * offer "/system/music" as a consumer, creates the provider service, waits for its registration
 * and connects the two. ask sends a UTF-8 JSON request, waits for one reply, checks that it came
 * on channel 100 and parses it. Each test first sets device state, either the music stream volume
 * or a settingchanged intent sent to the service, or reads the sticky broadcast afterwards, and
 * then checks the reply fields.
 */
package com.samsung.accessory.saproviders.samusic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.samsung.accessory.saproviders.WatchLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** The music agent answering the watch, through the SDK and the accessory framework stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMusicProviderImplTest {
    private Watch.Connection connection;
    private ServiceController<SAMusicProviderImpl> provider;

    @Before
    public void connect() throws Exception {
        // The steps run in this order: the framework and the watch's offered service exist before
        // the provider is created, and the test waits for the provider's registration before
        // connecting to it.
        AccessoryFramework framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        Watch.Service watchMusic = framework.watch().offer("/system/music", "consumer", 100);
        provider = Robolectric.buildService(SAMusicProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAMusicProviderImpl.class);
        connection = WatchLink.connect(provider, watchMusic);
    }

    private JSONObject ask(String json) throws Exception {
        // Requests go out on channel 100, and the reply is asserted below to come back on the same
        // channel.
        connection.send(100, json.getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, message.channelId);
        return new JSONObject(new String(message.data, StandardCharsets.UTF_8));
    }

    @Test
    public void watchGetsThePlayerAttributesWithTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Sets music stream volume 6 before the request, and the reply's "volume" field is
        // expected to report that same 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        JSONObject reply = ask("{\"msgId\":\"music-getattribute-req\"}");
        assertEquals("music-getattribute-rsp", reply.getString("msgId"));
        // No player has told its repeat and shuffle modes yet.
        assertEquals("failure", reply.getString("result"));
        assertEquals("repeatoff", reply.getString("repeat"));
        assertEquals(6, reply.getInt("volume"));
    }

    @Test
    public void watchGetsTheRepeatAndShuffleModesThePlayerTold() throws Exception {
        // Sends the provider the intent a player uses to report its modes. Here repeat 2 and
        // shuffle 1 are expected to come back as "repeatall" and "on", and the result becomes
        // "success".
        provider.withIntent(new Intent("com.android.music.settingchanged").putExtra("repeat", 2).putExtra("shuffle", 1))
                .startCommand(0, 2);
        JSONObject reply = ask("{\"msgId\":\"music-getattribute-req\"}");
        assertEquals("success", reply.getString("result"));
        assertEquals("repeatall", reply.getString("repeat"));
        assertEquals("on", reply.getString("shuffle"));
    }

    @Test
    public void watchTurningShuffleOnTellsThePlayerShuffleOn() throws Exception {
        ask("{\"msgId\":\"music-setattribute-req\",\"repeat\":\"nochange\",\"shuffle\":\"on\","
                + "\"mute\":\"nochange\",\"volume\":\"nochange\"}");
        // With a null receiver, registerReceiver returns the last sticky broadcast for this
        // action, which is what the provider sent. Shuffle "on" is expected as 1, and the default
        // -1 would mean the extra is absent.
        Intent setting = RuntimeEnvironment.getApplication().registerReceiver(null,
                new IntentFilter("com.android.music.settingchanged"));
        assertEquals(1, setting.getIntExtra("shuffle", -1));
    }

    @Test
    public void badAttributeValuesAreRefused() throws Exception {
        // "sometimes" is not a repeat value the provider accepts, so the whole request is refused
        // even though shuffle "on" is valid.
        JSONObject reply = ask("{\"msgId\":\"music-setattribute-req\",\"repeat\":\"sometimes\",\"shuffle\":\"on\","
                + "\"mute\":\"nochange\",\"volume\":\"nochange\"}");
        assertEquals("music-setattribute-rsp", reply.getString("msgId"));
        assertEquals("failure", reply.getString("result"));
    }
}
