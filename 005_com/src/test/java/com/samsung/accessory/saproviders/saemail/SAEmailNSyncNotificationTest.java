/*
 * Tests the listener that records mail-app notifications in the NSync provider. post broadcasts a
 * notification event in the system panel's format, and rows counts what the provider holds. Each
 * post is handled on the main looper before the count is read.
 */
package com.samsung.accessory.saproviders.saemail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncNotification;
import com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncProvider;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNSyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Notifications of third-party mail and chat apps, kept for the watch's sync. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAEmailNSyncNotificationTest {

    /**
     * Puts the package, the id and a Notification with when 1234 in a bundle under the event's
     * extra keys; the stored time is then checked against that 1234.
     */
    private static void post(Application app, String packageName, int id, int type) {
        Notification n = new Notification();
        n.when = 1234L;
        Bundle extra = new Bundle();
        extra.putString("notification_package", packageName);
        extra.putInt("notification_id", id);
        extra.putParcelable("notification", n);
        app.sendBroadcast(new Intent("com.system.action.NOTIFICATION")
                .putExtra("com.system.notification.DashNotificationManagerService.Notification", extra)
                .putExtra("com.system.notification.DashNotificationManagerService.Type", type));
        // Delivers the broadcast now, so the row is written before rows queries.
        ShadowLooper.idleMainLooper();
    }

    /**
     * When exactly one row exists it must be notification 7 of com.google.android.gm at time 1234;
     * the count is returned either way.
     */
    private static int rows(Application app) {
        try (Cursor c = app.getContentResolver().query(SAEmailNSyncInfo.Notification.CONTENT_URI,
                new String[] { "package_name", "notification_id", "time" }, null, null, null)) {
            if (c.getCount() == 1) {
                c.moveToFirst();
                assertEquals("com.google.android.gm", c.getString(0));
                assertEquals(7, c.getInt(1));
                assertEquals(1234L, c.getLong(2));
            }
            return c.getCount();
        }
    }

    @Test
    public void thirdPartyNotificationIsKeptUntilItIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SAEmailNSyncProvider.class, SAEmailNSyncInfo.AUTHORITY);
        // Created before any post, so the service is there to receive the broadcasts.
        Robolectric.buildService(SAEmailNSyncNotification.class).create();
        // The panel's sender holds the notification permission.
        shadowOf(app).grantPermissions("com.system.permission.READ_NOTIFICATIONS");

        // The unknown package is ignored and the mail package is stored once. A type 2 event for
        // the same id still leaves a single row, and type 3 removes it.
        post(app, "com.example.game", 5, 1);
        assertEquals(0, rows(app));
        post(app, "com.google.android.gm", 7, 1);
        assertEquals(1, rows(app));
        post(app, "com.google.android.gm", 7, 2);
        assertEquals(1, rows(app));
        post(app, "com.google.android.gm", 7, 3);
        assertEquals(0, rows(app));
    }
}
