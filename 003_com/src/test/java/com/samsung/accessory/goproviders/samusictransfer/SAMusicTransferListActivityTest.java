/*
 * Provides the Media provider that the music transfer tests use as the phone's media store. It
 * also checks that the list screen starts once the transfer agent's binder is wired to bindService
 * and the main looper has idled. The check requires at least one action bar tab, with the first
 * tab's text equal to R.string.tracks.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferFTService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAMusicTransferListActivityTest {

    /** The phone's media store with two albums and their tracks; every column a query names is filled (numbers in the numeric ones). */
    public static class Media extends ContentProvider {
        /**
         * Columns listed here are filled with the row number as an integer rather than as text, so
         * numeric reads such as getLong or getInt succeed.
         */
        private static final java.util.List<String> NUMBERS = java.util.Arrays.asList(
                "duration", "track", "year", "size", "date_added", "date_modified", "is_music", "width", "height");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection
                    : new String[] {"_id", "title", "artist", "album", "album_id", "_data", "duration"};
            MatrixCursor c = new MatrixCursor(columns);
            // Rows are numbered 1 and 2; each value is derived from its row number.
            for (int row = 1; row <= 2; row++) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Columns ending in "id" or listed in NUMBERS get the row number, and every
                    // other column gets its name followed by the number. For example, with the
                    // projection {_id, title, album_id, duration}, row 2 becomes 2, "title 2", 2,
                    // 2.
                    values[i] = columns[i].endsWith("id") || NUMBERS.contains(columns[i]) ? (Object) row
                            : columns[i] + " " + row;
                }
                c.addRow(values);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes store nothing: insert returns no Uri, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listScreenBindsTheTransferAgentAndShowsTheMusicTabs() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, "media");
        SAMusicTransferFTService agent = Robolectric.buildService(SAMusicTransferFTService.class).create().get();
        // Any bindService call for the transfer agent receives this agent's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SAMusicTransferFTService.class), agent.onBind(new Intent()));

        // setupActivity drives the list screen through create, start, resume and visible.
        SAMusicTransferListActivity activity = Robolectric.setupActivity(SAMusicTransferListActivity.class);

        // Lets the work that creation queued on the main looper run before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActionBar().getTabCount() > 0);
        assertEquals(activity.getString(com.samsung.accessory.goproviders.R.string.tracks),
                activity.getActionBar().getTabAt(0).getText().toString());
    }
}
