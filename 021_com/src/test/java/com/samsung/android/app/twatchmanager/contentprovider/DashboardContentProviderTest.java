/*
 * Exercises DashboardContentProvider through a ContentResolver on its dashboard table: insert,
 * query of all rows or by device id, replacement on a repeated device id, delete, an update of
 * connection status with a broadcast, and refusal of row URIs. The selection is passed as a bare
 * column name with the value in selectionArgs, and the tests show the provider accepts this form
 * for device_id. setUp deletes both ids used here, so every test starts on an empty table.
 */
package com.samsung.android.app.twatchmanager.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DashboardContentProviderTest {

    /**
     * The table URI under the provider's authority; a URI with a row id appended is refused, as
     * the last test shows.
     */
    private static final Uri TABLE =
            Uri.parse("content://com.samsung.android.wearable.deviceinfocontentprovider.provider/dashboard_table");

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers and creates the provider under the authority it declares.
        Robolectric.setupContentProvider(DashboardContentProvider.class,
                DashboardContentProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the database instance outlives a test in the same sandbox
        for (String id : new String[] {"7978", "27F4"}) {
            resolver.delete(TABLE, "device_id", new String[] {id});
        }
    }

    /**
     * Fills every column the tests insert, with only device_id, the names and device_order varying
     * between calls.
     */
    private static ContentValues watch(String deviceId, String name, int order) {
        ContentValues cv = new ContentValues();
        cv.put("package_name", "com.samsung.android.heartplugin");
        cv.put("device_name", name);
        cv.put("alias_name", name + " (7978)");
        cv.put("device_id", deviceId);
        cv.put("last_launch", 0);
        cv.put("connection_status", 0);
        cv.put("battery_info", 80);
        cv.put("fota_update_available", 0);
        cv.put("image", new byte[] {1});
        cv.put("watchface", new byte[0]);
        cv.put("paring_time", 1000L);
        cv.put("device_order", order);
        cv.put("revision", 1);
        return cv;
    }

    @Test
    public void insertedWatchesAreQueriedAllAndByDeviceId() {
        // insert returns a non-null URI on success.
        assertNotNull(resolver.insert(TABLE, watch("7978", "Galaxy Watch3", 0)));
        resolver.insert(TABLE, watch("27F4", "Galaxy Fit3", 1));

        try (Cursor all = resolver.query(TABLE, null, null, null, null)) {
            assertEquals(2, all.getCount());
        }
        // A bare column name as the selection, with the id in the args, selects the single
        // matching row.
        try (Cursor one = resolver.query(TABLE, null, "device_id", new String[] {"27F4"}, null)) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("Galaxy Fit3", one.getString(one.getColumnIndex("device_name")));
            assertEquals(80, one.getInt(one.getColumnIndex("battery_info")));
        }
    }

    @Test
    public void insertingTheSameDeviceIdReplacesTheRowAndDeleteRemovesIt() {
        resolver.insert(TABLE, watch("7978", "Galaxy Watch3", 0));
        // The second insert with the same device_id replaces the first, so the count stays 1 and
        // device_order becomes 2.
        resolver.insert(TABLE, watch("7978", "Galaxy Watch3 renamed", 2));

        try (Cursor one = resolver.query(TABLE, null, "device_id", new String[] {"7978"}, null)) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals(2, one.getInt(one.getColumnIndex("device_order")));
        }

        // delete returns the number of rows it removed.
        assertEquals(1, resolver.delete(TABLE, "device_id", new String[] {"7978"}));
        // any other selection deletes nothing
        assertEquals(-1, resolver.delete(TABLE, "package_name", new String[] {"x"}));
        try (Cursor all = resolver.query(TABLE, null, null, null, null)) {
            assertEquals(0, all.getCount());
        }
    }

    @Test
    public void connectionStatusChangeIsStoredAndAnnouncedOnlyWhenItChanges() {
        resolver.insert(TABLE, watch("7978", "Galaxy Watch3", 0));
        ContentValues connected = new ContentValues();
        connected.put("connection_status", 1);

        // The first update changes the status from 0 to 1 and returns 1; the identical second
        // update changes nothing and returns 0.
        assertEquals(1, resolver.update(TABLE, connected, "device_id", new String[] {"7978"}));
        assertEquals(0, resolver.update(TABLE, connected, "device_id", new String[] {"7978"}));

        // One intent in total, carrying the device id and the new status as extras.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.samsung.android.wearable.dashboard.action.CONNECTION_STATE_CHANGED", sent.get(0).getAction());
        assertEquals("7978", sent.get(0).getStringExtra("device_id"));
        assertEquals(1, sent.get(0).getIntExtra("connection_status", -1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rowUrisAreRefused() {
        // An id appended to the table path makes insert throw IllegalArgumentException.
        resolver.insert(Uri.withAppendedPath(TABLE, "3"), watch("7978", "Galaxy Watch3", 0));
    }
}
