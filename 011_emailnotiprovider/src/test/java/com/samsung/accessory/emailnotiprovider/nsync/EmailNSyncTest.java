/*
 * Tests that NSyncService stores alert notifications in NSyncProvider only for the email app, and
 * only while the email mini-app system setting is 1. Each test starts the service with
 * ALERT_NOTIFICATION_ITEM intents built by alert, then counts the rows the provider holds.
 */
package com.samsung.accessory.emailnotiprovider.nsync;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import com.samsung.accessory.emailnotiprovider.nsync.model.NSyncInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "011_emailnotiprovider/src/main/AndroidManifest.xml")
public class EmailNSyncTest {

    @Before
    public void provider() {
        // Registers the provider under its authority before each test, so resolver queries on
        // NSyncInfo.Notification.CONTENT_URI reach it.
        Robolectric.setupContentProvider(NSyncProvider.class, NSyncInfo.AUTHORITY);
    }

    /**
     * Counts rows whose package_name is com.android.email; the try block closes the cursor.
     */
    private int count() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NSyncInfo.Notification.CONTENT_URI, null, "package_name = ?", new String[] {"com.android.email"}, null)) {
            return c.getCount();
        }
    }

    private static Intent alert(String pkg) {
        return new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM")
                .putExtra("NOTIFICATION_PACKAGE_NAME", pkg).putExtra("NOTIFICATION_ID", 2).putExtra("NOTIFICATION_TIME", 9L);
    }

    @Test
    public void emailAlertIsStoredOnlyForTheEmailApp() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), NSyncInfo.SUPPORT_EMAIL_MINIAPP, 1);
        // Each alert goes to a freshly created service instance; the second, for another package,
        // must add nothing.
        Robolectric.buildService(NSyncService.class).create().withIntent(alert("com.android.email")).startCommand(0, 1);
        Robolectric.buildService(NSyncService.class).create().withIntent(alert("com.twitter.android")).startCommand(0, 2);
        assertEquals(1, count());
        // A query with no selection checks that no row of any other package was stored.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NSyncInfo.Notification.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void miniAppSettingOffStopsStoring() {
        // With the setting at 0, the same email alert leaves the table empty.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), NSyncInfo.SUPPORT_EMAIL_MINIAPP, 0);
        Robolectric.buildService(NSyncService.class).create().withIntent(alert("com.android.email")).startCommand(0, 1);
        assertEquals(0, count());
    }
}
