/*
 * Checks that NSyncNotification, once created, picks up a panel notification broadcast for a
 * third-party app. It must store the notification in NSyncProvider under its package and
 * notification id, with the Notification's when as its time.
 */
package com.samsung.accessory.emailnotiprovider.nsync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.samsung.accessory.emailnotiprovider.nsync.model.NSyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "011_emailnotiprovider/src/main/AndroidManifest.xml")
public class NSyncNotificationTest {

    @Test
    public void panelNotificationOfAThirdPartyAppIsStored() {
        // The provider is registered before the broadcast, so the row can be written and then
        // queried.
        Robolectric.setupContentProvider(NSyncProvider.class, NSyncInfo.AUTHORITY);
        Robolectric.buildService(NSyncNotification.class).create();
        // The panel's sender holds the notification permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.system.permission.READ_NOTIFICATIONS");

        // when 42 is the value the time column must hold at the end.
        Notification n = new Notification();
        n.when = 42L;
        Bundle extra = new Bundle();
        extra.putString("notification_package", "com.twitter.android");
        extra.putInt("notification_id", 5);
        extra.putParcelable("notification", n);
        // The Bundle travels under the Notification extra with Type 1; sendBroadcast only queues
        // it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.system.action.NOTIFICATION")
                .putExtra("com.system.notification.DashNotificationManagerService.Notification", extra)
                .putExtra("com.system.notification.DashNotificationManagerService.Type", 1));
        // Runs the queued broadcast delivery on the main looper before querying.
        ShadowLooper.idleMainLooper();

        // The id is matched as the string "5" because selection arguments are strings.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NSyncInfo.Notification.CONTENT_URI,
                null, "package_name = ? AND notification_id = ?", new String[] {"com.twitter.android", "5"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(42L, c.getLong(c.getColumnIndexOrThrow("time")));
        }
    }
}
