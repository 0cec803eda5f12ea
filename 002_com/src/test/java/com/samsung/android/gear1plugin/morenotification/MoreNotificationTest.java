/*
 * Tests the notification-forwarding service, its notification and package receivers, and the list
 * screen shown inside the second-level activity. Setup sets a system setting, creates the service
 * and registers it with the shadow application, so the application's bind call connects to this
 * instance. It then waits for the list-update broadcast from the startup rebuild, clears the
 * recorded broadcasts and installs one marked app. Each test triggers an event and reads the
 * broadcasts that followed through broadcasts, which first advances the main looper.
 */
package com.samsung.android.gear1plugin.morenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.GearManagerApplication;
import com.samsung.android.gear1plugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The first plugin's more-notification feature: its service, bound by the Application, and its two receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class MoreNotificationTest {
    /**
     * The Robolectric application, whose shadow records sent broadcasts and answers bind calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service instance built in setup. Tests call its methods directly.
     */
    private MoreNotificationManager manager;

    @Before
    public void bindTheService() {
        // Set to 1 before the service is created and bound.
        Settings.System.putInt(app.getContentResolver(), "wmanager_support_more_notification", 1);
        manager = Robolectric.buildService(MoreNotificationManager.class).create().get();
        // Registering the component with this binder makes a bindService call for it connect to
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MoreNotificationManager.class),
                manager.onBind(new Intent(app, MoreNotificationManager.class)));
        GearManagerApplication.bindMoreNotificationManager();
        // Once created, the service rebuilds its app list on a thread and tells the screen when done.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s. Each pass advances the main looper, so work posted from the
        // rebuild thread gets delivered. If the broadcast never comes, setup goes on after the
        // deadline.
        while (broadcasts("com.samsung.android.app.notificationpopup.UPDATE_LIST").isEmpty() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Drops the startup broadcasts so tests count only their own. For example, the removed-app
        // test expects exactly one update.
        shadowOf(app).clearBroadcastIntents();
        ArrayList<AppInfo> list = new ArrayList<>();
        list.add(new AppInfo("com.example.chat", "Chat", true));
        // Replaces whatever the rebuild found with a single chat app flagged true, so every test
        // starts from the same list.
        GearManagerApplication.getNotificationManager().setAppList(list, true);
    }

    /**
     * Runs main-looper work due within the next 200 ms. It then returns matching broadcasts in
     * send order, iterating a copy of the recorded list.
     */
    private List<Intent> broadcasts(String action) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        List<Intent> found = new ArrayList<>();
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void aNotificationOfAMarkedAppGoesToTheWatchWithItsText() {
        // The 1000L given here must come back as the NOTIFICATION_TIME extra.
        CNotification notification = new CNotification(new Notification(), "com.example.chat", 1000L, 7);
        notification.setLine1("Ann");
        notification.setLine2("Lunch?");
        // The marked-app lookup is passed as the first argument, the same way the service is
        // handed a live notification.
        manager.addNotification(manager.isMarkedApp("com.example.chat"), notification);

        // get(0) throws IndexOutOfBoundsException if no alert was sent.
        Intent alert = broadcasts("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM").get(0);
        assertEquals("com.example.chat", alert.getStringExtra("NOTIFICATION_PACKAGE_NAME"));
        assertEquals("Ann", alert.getStringExtra("NOTIFICATION_MAIN_TEXT"));
        assertEquals("Lunch?", alert.getStringExtra("NOTIFICATION_TEXT_MESSAGE"));
        assertEquals(1000L, alert.getLongExtra("NOTIFICATION_TIME", 0));
    }

    @Test
    public void aNotificationRemovedFromThePanelIsCheckedOnTheWatch() {
        Bundle fields = new Bundle();
        fields.putString("notification_package", "com.example.chat");
        fields.putInt("notification_id", 7);
        // The receiver is called directly rather than through a broadcast. The bundle carries the
        // package and id that the check broadcast must repeat.
        new NotificationReceiver().onReceive(app, new Intent("com.system.action.NOTIFICATION")
                .putExtra("com.system.notification.DashNotificationManagerService.Notification", fields)
                .putExtra("com.system.notification.DashNotificationManagerService.Type", 3));

        Intent check = broadcasts("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM").get(0);
        assertEquals("com.example.chat", check.getStringExtra("NOTIFICATION_PACKAGE_NAME"));
        assertEquals(7, check.getIntExtra("NOTIFICATION_ID", 0));
    }

    @Test
    public void aRemovedAppLeavesTheListAndTheScreenIsTold() {
        // The removed package travels in a package: URI, as the platform's removal broadcast does.
        new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));

        // After removal the lookup gives null for that package.
        assertNull(manager.isMarkedApp("com.example.chat"));
        // Exactly one update is expected, which holds because setup cleared the startup broadcast.
        assertEquals(1, broadcasts("com.samsung.android.app.notificationpopup.UPDATE_LIST").size());
    }

    @Test
    public void theMoreNotificationsScreenListsTheAppsWithTheirChoice() {
        // The MENU extra names the page class the second-level activity shows.
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", MoreNotificationListActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView apps = activity.findViewById(R.id.listView);
        assertEquals(1, apps.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row.
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.secondLine)).getText().toString());
        // The checkbox reflects the true flag given to the app in setup.
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void theMoreNotificationsListStaysEnabledWhenItsScreenIsRecreated() {
        ActivityController<GMSecondLevelActivity> controller = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", MoreNotificationListActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Destroys and rebuilds the activity. The looper is drained again before the new
        // instance's list is read.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ListView apps = controller.get().findViewById(R.id.listView);
        assertTrue(apps.getAdapter().getView(0, null, apps).isEnabled());
    }

    @Test
    public void closingTheListLeavesTheScreenAroundItInPlace() {
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", MoreNotificationListActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // commitNow removes the fragment synchronously, so the next line sees the result. The
        // container view itself must remain.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.general_layout)).commitNow();
        assertNotNull(activity.findViewById(R.id.general_layout));
    }
}
