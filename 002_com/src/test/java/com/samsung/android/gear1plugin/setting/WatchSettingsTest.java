/*
 * Drives the watch settings pages through the second-level host activity, which picks its page
 * from the class name in the MENU extra. Setup creates the main screen and reports the host as the
 * top running task. It also installs an uncreated agent as the connection service's backend and
 * writes settings_result.xml, the file whose values the switches show. Each test opens a page,
 * clicks a row, takes the intent that row started and opens it as the next page, so values pass
 * forward through extras and the host's static fields. The backend field is static, so it is
 * cleared after every test.
 */
package com.samsung.android.gear1plugin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.setting.WatchSettingsActivityTest;
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch settings page on the settings the watch sent, and the pages its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml", shadows = WatchSettingsActivityTest.PhoneLock.class)
public class WatchSettingsTest {
    @Before
    public void theBackendRunsUnderTheMainScreen() throws Exception {
        // The main screen is only created, never started or resumed.
        Robolectric.buildActivity(com.samsung.android.gear1plugin.GMMainFragmentActivity.class).create();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // A single running task with the host at both top and base; this is what ActivityManager's
        // running-task query returns to the code under test.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, GMSecondLevelActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // Built but not created: the backend exists as an object, but none of its lifecycle has
        // run.
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "master_motion", 1);
        // Mode 0 is private and replaces any earlier file. Smart relay true and wake-up by gesture
        // false are the states the first test expects on the two switches.
        try (java.io.FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings_result.xml", 0)) {
            out.write("<settings><smartrelay>true</smartrelay><wakeupbygesture>false</wakeupbygesture></settings>".getBytes());
        }
    }

    @After
    public void resetTheConnection() {
        BManagerConnectionService.mBackendService = null;
    }

    private static GMSecondLevelActivity open(Intent intent) {
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class, intent).setup().get();
        // Idles the main looper so posted work, such as fragment transactions, has finished before
        // the caller looks up views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theSettingsPageShowsTheWatchsSettingsAndItsRowsOpenTheirPages() {
        GMSecondLevelActivity activity = open(new Intent().putExtra("MENU", WatchSettingsActivity.class.getName()));

        assertTrue(((Switch) activity.findViewById(R.id.WatchSettingSmartrelaySwitch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.WatchSettingWakeupSwitch)).isChecked());

        // Clicking the row starts the next page through the host instead of opening it in place;
        // the started intent is taken from the shadow's queue.
        activity.findViewById(R.id.WatchSettingSmartLinear).performClick();
        Intent smartRelay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchSettingsSmartRelay.class.getName(), smartRelay.getStringExtra("MENU"));
        // Opened from the very intent the row started, so its extras reach the page unchanged.
        GMSecondLevelActivity page = open(smartRelay);
        assertTrue(GMSecondLevelActivity.mIsSmartRelayChecked); // handed on to the page's switch
        assertEquals(page.getString(R.string.setting_smartrelayread), ((TextView) page.findViewById(R.id.smartrelay_desc1)).getText().toString());

        activity.findViewById(R.id.WatchSettingWakeupLinear).performClick();
        Intent wakeup = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchSettingsWakeupByGesture.class.getName(), wakeup.getStringExtra("MENU"));
        page = open(wakeup);
        // The expected text is the string formatted with 3 as its argument, so the page must
        // format it with that same value.
        assertEquals(page.getString(R.string.setting_wakeupgesture, 3), ((TextView) page.findViewById(R.id.wakeup_desc1)).getText().toString());
    }

    @Test
    public void theNotificationsPageListsTheAppsTheWatchSent() throws Exception {
        // Written before the page opens, because the page reads it when it is created. The file
        // holds one app entry between the alert flag and the two trailing flags.
        try (java.io.FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("notification_result.xml", 0)) {
            out.write(("<notifications><alert>on</alert><entry><package>com.example.chat</package><entryname>Chat</entryname>"
                    + "<icon>chat</icon><notification>on</notification><vibration>off</vibration></entry>"
                    + "<onoff>true</onoff><notiIcon>true</notiIcon></notifications>").getBytes());
        }
        GMSecondLevelActivity activity = open(new Intent().putExtra("MENU",
                com.samsung.android.gear1plugin.notification.WatchNotificationActivity.class.getName()));

        // The page is hosted as the host's first fragment, of the same class that was named in
        // MENU.
        assertEquals(com.samsung.android.gear1plugin.notification.WatchNotificationActivity.class,
                activity.getSupportFragmentManager().getFragments().get(0).getClass());
        android.widget.ListView list = activity.findViewById(R.id.DeviceAlertList);
        assertEquals(1 + 1 + 1, list.getAdapter().getCount()); // the header, the watch's app, the footer
        // The header row's preview check box shows checked for this file.
        assertTrue(((android.widget.CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.WatchNotificationPreviewCheckbox)).isChecked());
        // Row 1 is the watch's app, labelled by its entryname rather than its package.
        assertEquals("Chat", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.NotificationItemName)).getText().toString());
    }
}
