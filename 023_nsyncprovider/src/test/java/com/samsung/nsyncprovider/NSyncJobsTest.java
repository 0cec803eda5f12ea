/*
 * Robolectric tests that drive the notification-sync content provider through its two services, a
 * system-panel broadcast, the notification listener and the main screen menu, then check what
 * landed in the notification table. The provider is registered before each test so that the
 * queries in rows() reach it. Every assertion compares the table, dumped by rows() as one string,
 * with the expected rows, so ordering and exact column values both matter.
 */
package com.samsung.nsyncprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.samsung.nsyncprovider.model.NSyncInfo;
import com.samsung.nsyncprovider.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "023_nsyncprovider/src/main/AndroidManifest.xml")
public class NSyncJobsTest {

    @Before
    public void provider() {
        Robolectric.setupContentProvider(NSyncProvider.class, NSyncInfo.AUTHORITY);
    }

    /**
     * Builds one "package/id/status;" entry per row in cursor order, so an empty table gives ""
     * and a single stored alert for com.twitter.android with id 7 and status 0 gives
     * "com.twitter.android/7/0;".
     */
    private String rows() {
        StringBuilder b = new StringBuilder();
        // The projection order fixes the column indexes read below: 0 is the package, 1 the
        // notification id and 2 the check status; try-with-resources closes the cursor even if an
        // assertion fails later.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NSyncInfo.Notification.CONTENT_URI,
                new String[] {"package_name", "notification_id", "check_status"}, null, null, null)) {
            while (c.moveToNext()) b.append(c.getString(0)).append('/').append(c.getInt(1)).append('/').append(c.getInt(2)).append(';');
        }
        return b.toString();
    }

    /**
     * Alert and check intents carry the same package, id 7 and time 1000, so a check built here
     * targets exactly the row the alert stored.
     */
    private static Intent alert(String action) {
        return new Intent(action).putExtra("NOTIFICATION_PACKAGE_NAME", "com.twitter.android")
                .putExtra("NOTIFICATION_ID", 7).putExtra("NOTIFICATION_TIME", 1000L);
    }

    @Test
    public void serviceStoresAlertAndDropsUndeliveredOnCheck() {
        org.robolectric.android.controller.ServiceController<NSyncService> s = Robolectric.buildService(NSyncService.class).create();
        // Each startCommand uses a new start id, 1 then 2, as successive real starts would.
        s.withIntent(alert(NSyncInfo.ACTION_ALERT_NOTIFICATION)).startCommand(0, 1);
        assertEquals("com.twitter.android/7/0;", rows());
        // A check for the same package and id must remove the stored row, which leaves the table
        // empty.
        s.withIntent(alert(NSyncInfo.ACTION_CHECK_NOTIFICATION_FROM_H_TO_B)).startCommand(0, 2);
        assertEquals("", rows());
    }

    @Test
    public void legacyServiceStoresAlertAndDeletesOnCheck() {
        org.robolectric.android.controller.ServiceController<l_NSyncService> s = Robolectric.buildService(l_NSyncService.class).create();
        s.withIntent(alert(NSyncInfo.ACTION_ALERT_NOTIFICATION)).startCommand(0, 1);
        assertEquals("com.twitter.android/7/0;", rows());
        s.withIntent(alert(NSyncInfo.ACTION_CHECK_NOTIFICATION_FROM_H_TO_B)).startCommand(0, 2);
        assertEquals("", rows());
    }

    @Test
    public void serviceHandsOverWhenTheWatchVersionTurnsToMii() {
        Robolectric.buildService(NSyncService.class).create();
        // Clears the services started so far, so the next started service read below can only come
        // from the setting change.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "wmanager_connected_gear_version", "R380MII");
        // Runs the pending main-thread work so the reaction to the version change happens before
        // the assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(l_NSyncService.class.getName(), org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void legacyServiceKeepsRowsOnCheckWithoutPackage() {
        org.robolectric.android.controller.ServiceController<l_NSyncService> s = Robolectric.buildService(l_NSyncService.class).create();
        s.withIntent(alert(NSyncInfo.ACTION_ALERT_NOTIFICATION)).startCommand(0, 1);
        // This check intent has no package or id extras, so the row stored by the alert must
        // survive.
        s.withIntent(new Intent(NSyncInfo.ACTION_CHECK_NOTIFICATION_FROM_H_TO_B)).startCommand(0, 2);
        assertEquals("com.twitter.android/7/0;", rows());
    }

    @Test
    public void panelBroadcastOfThirdPartyAppIsRecorded() {
        // The service is created before the broadcast is sent, and the main looper is idled
        // afterwards so delivery finishes before rows() reads the table.
        Robolectric.buildService(NSyncNotification.class).create();
        // The panel's sender holds the notification permission.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.system.permission.READ_NOTIFICATIONS");
        Notification n = new Notification();
        n.when = 5L;
        Bundle extra = new Bundle();
        extra.putString("notification_package", "com.facebook.katana");
        extra.putInt("notification_id", 3);
        extra.putParcelable("notification", n);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.system.action.NOTIFICATION")
                .putExtra("com.system.notification.DashNotificationManagerService.Notification", extra)
                .putExtra("com.system.notification.DashNotificationManagerService.Type", 1));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("com.facebook.katana/3/0;", rows());
    }

    @Test
    public void listenerMirrorsOnlyListedPackages() {
        NSyncNotificationListener l = Robolectric.buildService(NSyncNotificationListener.class).create().get();
        l.onNotificationPosted(new StatusBarNotification("com.google.android.gm", "", 4, null, 0, 0, 0,
                new Notification(), Process.myUserHandle(), 1L));
        // The second posting comes from a package that must not be mirrored, so only the first
        // one, with id 4, may appear.
        l.onNotificationPosted(new StatusBarNotification("com.example.other", "", 5, null, 0, 0, 0,
                new Notification(), Process.myUserHandle(), 1L));
        assertEquals("com.google.android.gm/4/0;", rows());
    }

    @Test
    public void listenerRemovesOnlyTheRemovedNotificationOfIdZero() {
        NSyncNotificationListener l = Robolectric.buildService(NSyncNotificationListener.class).create().get();
        StatusBarNotification zero = new StatusBarNotification("com.google.android.gm", "", 0, null, 0, 0, 0,
                new Notification(), Process.myUserHandle(), 1L);
        l.onNotificationPosted(zero);
        l.onNotificationPosted(new StatusBarNotification("com.google.android.gm", "", 4, null, 0, 0, 0,
                new Notification(), Process.myUserHandle(), 1L));
        // Removing the notification with id 0 must delete only that row; the id-4 row from the
        // same package stays.
        l.onNotificationRemoved(zero);
        assertEquals("com.google.android.gm/4/0;", rows());
    }

    @Test
    public void mainScreenMenuInsertsRow() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The insert item must report the selection as handled and add a row for the app's own
        // package; only the prefix is checked because the test does not fix the id or status.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_insert)));
        assertTrue(rows().startsWith(a.getPackageName() + "/"));
    }
}
