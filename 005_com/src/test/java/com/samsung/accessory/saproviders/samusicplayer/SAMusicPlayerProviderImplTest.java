/*
 * Checks that the music player agent answers a watch's track-list request with the tracks from the
 * media store. A test content provider, registered under the media store authority, serves rows
 * from its static tracks table, so each test sets the rows it expects before asking. connect
 * registers that provider, has the watch offer the player service on channel 1000, creates the
 * agent and links the two. ask sends one JSON request and parses the one reply on that channel.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.saproviders.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** The music player agent giving the watch the phone's tracks, through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMusicPlayerProviderImplTest {

    /** The phone's media store, with the tracks a test puts in. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows returned for the external audio URI, each in the column order of
         * ALL_TRACK_PROJECTION. The table is static so tests and other test classes can set it,
         * and it starts empty.
         */
        static Object[][] tracks = new Object[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only external audio is served; any other URI yields a null cursor.
            if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            // Columns come from the app's projection, not from the one the caller passes, so each
            // row must match it in length and order.
            MatrixCursor c = new MatrixCursor(SAMusicPlayerConstant.ALL_TRACK_PROJECTION);
            for (Object[] track : tracks) {
                // MatrixCursor.addRow throws if a row does not have exactly one value per column.
                c.addRow(track);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Watch.Connection connection;

    @Before
    public void connect() throws Exception {
        // Registered before the agent is created, so any media store query the agent makes reaches
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        AccessoryFramework framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        // The watch offers the player service as consumer on channel 1000, the id ask uses and
        // checks.
        Watch.Service watchPlayer = framework.watch().offer("/system/musicplayer", "consumer", 1000);
        ServiceController<SAMusicPlayerProviderImpl> provider = Robolectric.buildService(SAMusicPlayerProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAMusicPlayerProviderImpl.class);
        connection = WatchLink.connect(provider, watchPlayer);
    }

    private JSONObject ask(String json) throws Exception {
        connection.send(1000, json.getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(1000, message.channelId);
        return new JSONObject(new String(message.data, StandardCharsets.UTF_8));
    }

    @Test
    public void watchGetsTheTrackList() throws Exception {
        // Two rows in projection order, ids 11 and 12, with the same album, artist and other
        // fields; the reply must keep this order.
        MediaStoreProvider.tracks = new Object[][] {
            { 11L, "Blue", "Colours", 3L, "Band", 4L, "Music", 5L, 1L },
            { 12L, "Red", "Colours", 3L, "Band", 4L, "Music", 5L, 2L },
        };
        JSONObject reply = ask("{\"msgId\":\"track-list-req\"}");
        assertEquals("track-list-rsp", reply.getString("msgId"));
        // count equals the number of rows, and list holds one object per row in cursor order.
        assertEquals(2, reply.getInt("count"));
        JSONArray list = reply.getJSONArray("list");
        assertEquals("Blue", list.getJSONObject(0).getString("title"));
        assertEquals(12, list.getJSONObject(1).getLong("id"));
    }

    @Test
    public void noTracksGiveAnEmptyList() throws Exception {
        // An empty table still produces a cursor, just one with no rows.
        MediaStoreProvider.tracks = new Object[0][];
        JSONObject reply = ask("{\"msgId\":\"track-list-req\"}");
        // An empty store still counts as success, with count 0.
        assertEquals("success", reply.getString("result"));
        assertEquals(0, reply.getInt("count"));
    }
}
