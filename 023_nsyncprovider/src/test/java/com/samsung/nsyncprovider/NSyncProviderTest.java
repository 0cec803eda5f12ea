/*
 * Tests NSyncProvider through the ContentResolver under Robolectric. It checks that an inserted
 * notification row can be read back through the URI insert returns, that a hand-built version 2
 * database keeps its rows across the provider's upgrade, and that an unknown path is rejected.
 * Each test registers the provider itself. The upgrade test writes the old database file before
 * registering, so the provider finds that file already at version 2 when it opens it.
 */
package com.samsung.nsyncprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NSyncProviderTest {
    /**
     * Must use the same authority the tests register the provider under, or the resolver finds no
     * provider for it.
     */
    private static final Uri NOTIFICATIONS = Uri.parse("content://com.samsung.nsync.provider/infos_notification");

    @Test
    public void insertedNotificationIsQueriedBack() {
        Robolectric.setupContentProvider(NSyncProvider.class, "com.samsung.nsync.provider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.mail");
        values.put("text", "hello");
        // The query uses the URI that insert returned, so exactly one row, the new one, must
        // match.
        Uri row = resolver.insert(NOTIFICATIONS, values);
        try (Cursor c = resolver.query(row, new String[] {"package_name", "text"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.example.mail", c.getString(0));
            assertEquals("hello", c.getString(1));
        }
    }

    @Test
    public void notificationsOfAVersion2DatabaseSurviveTheUpgrade() {
        // The file name must be the one the provider opens, so that the provider upgrades this
        // file instead of creating a new one.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("NsYnC.DB"), null);
        // Hand-built version 2 schema; the row gets group_id 7 so that the upgrade's effect on
        // that column shows.
        db.execSQL("CREATE TABLE infos_notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER DEFAULT 0, "
                + "package_name TEXT NOT NULL, text TEXT, contact_name TEXT, extra_one TEXT, extra_two TEXT);");
        db.execSQL("INSERT INTO infos_notification (group_id, package_name, text) VALUES (7, 'com.example.mail', 'hello');");
        // Version 2 is where the provider's upgrade path has to start; closing the database lets
        // the provider open the file fresh.
        db.setVersion(2);
        db.close();
        // Registered only after the old file exists, so the provider's first open sees version 2.
        Robolectric.setupContentProvider(NSyncProvider.class, "com.samsung.nsync.provider");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NOTIFICATIONS,
                new String[] {"text", "group_id"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("hello", c.getString(0));
            // The old group_id of 7 must read as 0x1000 (4096) after the upgrade, so the upgrade
            // rewrites that column while text keeps hello.
            assertEquals(0x1000, c.getInt(1));
        }
    }

    @Test
    public void unknownUriIsRejected() {
        Robolectric.setupContentProvider(NSyncProvider.class, "com.samsung.nsync.provider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A path the provider does not match must make query throw IllegalArgumentException
        // instead of returning an empty cursor.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.parse("content://com.samsung.nsync.provider/unknown"), null, null, null, null));
    }
}
