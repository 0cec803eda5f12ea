/*
 * Tests SAEmailNSyncService and the SAEmailNSyncProvider it writes to. alert builds a mail-alert
 * intent with item ids 5 and 6, and start runs the service on one intent. The provider's
 * notification table is then queried to see what was kept. setUp marks the watch mail app as
 * supported in system settings, which the second test shows the service requires before storing
 * anything.
 */
package com.samsung.accessory.saproviders.saemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncProvider;
import com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncService;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNSyncInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAEmailNSyncTest {
    /**
     * Every check reads this notification table of the provider.
     */
    private static final Uri NOTIFICATIONS = SAEmailNSyncInfo.Notification.CONTENT_URI;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SAEmailNSyncProvider.class, SAEmailNSyncInfo.AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // SUPPORT_EMAIL_MINIAPP set to 1 lets alerts be stored; the second test sets it to 0 to
        // show that alerts are then dropped.
        Settings.System.putInt(mResolver, SAEmailNSyncInfo.SUPPORT_EMAIL_MINIAPP, 1);
    }

    private Intent alert(String packageName, int id) {
        return new Intent(SAEmailNSyncInfo.ACTION_ALERT_NOTIFICATION)
                .putExtra("NOTIFICATION_PACKAGE_NAME", packageName)
                .putExtra("NOTIFICATION_ID", id)
                .putExtra("NOTIFICATION_ITEM_ID", new int[] { 5, 6 })
                .putExtra("NOTIFICATION_MAIN_TEXT", "Meeting moved");
    }

    /**
     * Each call builds a new service, so only the provider carries data from one intent to the
     * next.
     */
    private void start(Intent intent) {
        Robolectric.buildService(SAEmailNSyncService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void mailAlertIsKeptForTheWatchAndACheckOnThePhoneDropsEveryUndeliveredMail() {
        // The id must be above NOTIFICATION_ID_BASE and the package com.android.email. The alert's
        // two item ids give two rows, sorted by item_id, so row 0 is item 5 with delivery_status
        // 0.
        int id = SAEmailNSyncService.NOTIFICATION_ID_BASE + 1;
        start(alert("com.android.email", id));
        try (Cursor c = mResolver.query(NOTIFICATIONS, new String[] { "item_id", "text", "delivery_status" }, null, null, "item_id")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(5, c.getInt(0));
            assertEquals("Meeting moved", c.getString(1));
            assertEquals(0, c.getInt(2));
        }

        // A check of item 5 alone on the phone still empties the table, item 6 included.
        start(new Intent(SAEmailNSyncInfo.ACTION_CHECK_NOTIFICATION_FROM_H_TO_B)
                .putExtra("NOTIFICATION_PACKAGE_NAME", "com.android.email")
                .putExtra("NOTIFICATION_ID", id)
                .putExtra("NOTIFICATION_ITEM_ID", new int[] { 5 }));
        try (Cursor c = mResolver.query(NOTIFICATIONS, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void alertsOfOtherAppsBelowTheMailIdsOrWithoutTheWatchMailAppAreIgnored() {
        // Each alert misses one condition: another package, id 3 below the base, and the mini-app
        // setting switched off.
        start(alert("com.example.other", SAEmailNSyncService.NOTIFICATION_ID_BASE + 1));
        start(alert("com.android.email", 3));
        Settings.System.putInt(mResolver, SAEmailNSyncInfo.SUPPORT_EMAIL_MINIAPP, 0);
        start(alert("com.android.email", SAEmailNSyncService.NOTIFICATION_ID_BASE + 1));
        try (Cursor c = mResolver.query(NOTIFICATIONS, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void unknownPathIsRejected() {
        // A path the provider does not know makes query throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mResolver.query(
                Uri.parse("content://" + SAEmailNSyncInfo.AUTHORITY + "/unknown"), null, null, null, null));
    }
}
