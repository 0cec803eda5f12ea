/*
 * Checks that opening the music player debug activity logs each track read from the media store.
 * It reuses the other test's media store provider and its static track table, which is filled
 * before the activity is set up so its query sees the row.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMusicPlayerProviderActivityTest {

    @Test
    public void debugScreenListsThePhonesTracksInTheLog() {
        Robolectric.setupContentProvider(SAMusicPlayerProviderImplTest.MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        SAMusicPlayerProviderImplTest.MediaStoreProvider.tracks = new Object[][] {
            { 11L, "Blue", "Colours", 3L, "Band", 4L, "Music", 5L, 1L },
        };
        Robolectric.setupActivity(SAMusicPlayerProviderActivity.class);
        boolean logged = false;
        // Passes if any log line contains the formatted id, title, album and artist of row 11;
        // other lines are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("id = 11, title = Blue, album = Colours, artist = Band");
        }
        assertTrue(logged);
    }
}
