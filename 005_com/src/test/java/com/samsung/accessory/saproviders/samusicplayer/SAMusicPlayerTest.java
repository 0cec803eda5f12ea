/*
 * Checks the music player receiver and the app's music content provider. The receiver turns a
 * queue-change broadcast into a start of the player provider service with the same action, and
 * ignores other actions. The provider stores rows bulk-inserted under its audio URI and answers
 * filtered queries, deletes and a query with a limit parameter.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMusicPlayerTest {
    /**
     * Audio table URI of the app's music provider; the second test registers the provider under
     * this authority.
     */
    private static final Uri AUDIO = Uri.parse("content://com.samsung.samsungmusicprovider/audio_meta");

    @Test
    public void metaChangeStartsThePlayerProviderAndOthersAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        // Started services were cleared above, so the next start read back is this one.
        new SAMusicPlayerReceiver().onReceive(app, new Intent("com.samsung.musicplus.action.QUEUE_CHANGED"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAMusicPlayerProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("com.samsung.musicplus.action.QUEUE_CHANGED", started.getAction());

        // An action from another broadcast family starts nothing, and the earlier start has
        // already been taken from the queue.
        new SAMusicPlayerReceiver().onReceive(app, new Intent("com.android.music.queuechanged"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void providerKeepsTheTrackListAndAnswersQueries() {
        Robolectric.setupContentProvider(SAMusicPlayerMusicProvider.class, "com.samsung.samsungmusicprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues first = new ContentValues();
        first.put(SAMusicPlayerConstant.TITLE, "Song A");
        first.put(SAMusicPlayerConstant.TRACK, 1);
        ContentValues second = new ContentValues();
        second.put(SAMusicPlayerConstant.TITLE, "Song B");
        second.put(SAMusicPlayerConstant.TRACK, 2);
        // bulkInsert reports the number of rows added, one per ContentValues.
        assertEquals(2, resolver.bulkInsert(AUDIO, new ContentValues[] { first, second }));

        // Selecting by track number 2 through a bound argument picks only Song B; only the title
        // column is requested, so it is column 0.
        try (Cursor c = resolver.query(AUDIO, new String[] { SAMusicPlayerConstant.TITLE },
                SAMusicPlayerConstant.TRACK + "=?", new String[] { "2" }, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Song B", c.getString(0));
        }
        // Deleting by title removes Song A, reports one row and leaves one row.
        assertEquals(1, resolver.delete(AUDIO, SAMusicPlayerConstant.TITLE + "=?", new String[] { "Song A" }));
        // A limit of 5, above the row count, still returns the single remaining row.
        try (Cursor c = resolver.query(AUDIO.buildUpon().appendQueryParameter("limit", "5").build(), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
