/*
 * Registers AppInfoProvider with Robolectric and drives it through the application's
 * ContentResolver on the table URI. The test inserts one plugin row, reads one column back with a
 * bound selection, updates its timestamp, tries a selection carrying extra SQL, then deletes the
 * row and confirms the table is empty. Every step targets that single row, so update and delete
 * must each report exactly 1.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.global.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class AppInfoProviderTest {

    private static final Uri TABLE = Uri.parse(AppInfoProvider.URI_STRING);

    @Test
    public void pluginsLastAccessIsStoredQueriedUpdatedAndDeleted() {
        // The app core sets the app context at its start.
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        // Creates the provider and registers it under AUTHORITY, so resolver calls on TABLE reach
        // it.
        Robolectric.setupContentProvider(AppInfoProvider.class, AppInfoProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues cv = new ContentValues();
        cv.put("package_name", "com.samsung.android.heartplugin");
        cv.put("main_device_name", "Galaxy Watch3");
        cv.put("last_accessed_address", "AA:BB:CC:DD:EE:FF");
        cv.put("last_accessed_timestamp", "2026-12-14T10:00:00");
        resolver.insert(TABLE, cv);

        // Bound to the "?" in each selection, not pasted into the SQL text.
        String[] pkg = {"com.samsung.android.heartplugin"};
        try (Cursor c = resolver.query(TABLE, new String[] {"main_device_name"},
                "package_name = ?", pkg, null)) {
            // The result of moveToFirst is not checked; if no row matched, getString throws
            // instead of the assertion failing.
            c.moveToFirst();
            assertEquals("Galaxy Watch3", c.getString(0));
        }
        ContentValues later = new ContentValues();
        later.put("last_accessed_timestamp", "2026-12-15T09:00:00");
        assertEquals(1, resolver.update(TABLE, later, "package_name = ?", pkg));
        // A selection that would end the statement is refused: no cursor.
        assertNull(resolver.query(TABLE, null, "1); DROP TABLE app_info_table; (1", null, null));
        // Still returns 1 after the refused query, which shows the table and its row survived it.
        assertEquals(1, resolver.delete(TABLE, "package_name = ?", pkg));
        try (Cursor c = resolver.query(TABLE, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
