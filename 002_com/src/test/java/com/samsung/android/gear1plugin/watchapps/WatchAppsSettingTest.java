/*
 * Robolectric test of the watch-app settings screen. It opens the screen with an app's name,
 * version and list position as extras and checks that the name and version are shown. It then
 * presses the footer button in the last row of the settings list and expects the screen to finish
 * with RESULT_OK, handing back the same list position.
 */
package com.samsung.android.gear1plugin.watchapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class WatchAppsSettingTest {
    @Test
    public void showsTheAppAndItsUninstallReturnsTheAppsPlace() {
        WatchAppsSetting activity = Robolectric.buildActivity(WatchAppsSetting.class, new Intent()
                .putExtra("appName", "Chat").putExtra("appVersion", "1.2").putExtra("appListNum", 2)).setup().get();
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.WatchAppInfo_AppName)).getText().toString());
        assertEquals("1.2", ((TextView) activity.findViewById(R.id.WatchAppInfo_AppVersion)).getText().toString());

        ListView settings = activity.findViewById(R.id.WatchAppInfo_SettingList);
        // The last row is built straight from the adapter with no convertView, and its
        // Button_Footer is the control that gets pressed.
        settings.getAdapter().getView(settings.getAdapter().getCount() - 1, null, settings)
                .findViewById(R.id.Button_Footer).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing extra fail against 2, instead of passing silently as
        // zero.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("appListNum", -1));
    }
}
