/*
 * Checks one app's notification setting page from start to finish. The "noti-name" and
 * "noti-switch" extras set the action-bar title and the switch. After the switch is flipped,
 * pressing back returns RESULT_OK with the new value under "return_isNotiChecked". The result is
 * read from the activity's shadow.
 */
package com.samsung.android.gear1plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class WatchNotificationSettingActivityTest {
    @Test
    public void showsTheAppsSettingAndReturnsTheChangeOnBack() {
        WatchNotificationSettingActivity activity = Robolectric.buildActivity(WatchNotificationSettingActivity.class,
                new Intent().putExtra("noti-name", "Chat").putExtra("noti-switch", true)).setup().get();
        assertEquals("Chat", activity.getActionBar().getTitle().toString());
        Switch notifications = activity.findViewById(R.id.NotificationSwitch);
        assertTrue(notifications.isChecked());

        notifications.setChecked(false);
        // The changed switch state reaches the caller only through the result that is read after
        // back is pressed.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is true, so a missing extra fails the check instead of passing it.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("return_isNotiChecked", true));
    }
}
