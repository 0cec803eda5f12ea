/*
 * Checks that the WatchApps activity lists the apps found in wapplist.xml in its private files,
 * and that a successful uninstall result from an app's settings page removes that app. open()
 * writes a two-app list before the activity is built, so the list is in place when the activity
 * loads.
 */
package com.samsung.android.app.watchmanager.watchapps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WatchAppsTest {
    /**
     * The three %s slots are filled in order with app name, package name and the image file base
     * name, which gets .png appended; every item has an empty setting file and both flags set to
     * false.
     */
    private static final String APP = "<item><AppName>%s</AppName><ClassName>c</ClassName><PackageName>%s</PackageName>"
            + "<ImageFileName>%s.png</ImageFileName><SettingFileName></SettingFileName><PreLoad>false</PreLoad>"
            + "<IsAppWidget>false</IsAppWidget></item>";

    /** Opens the watch apps tab on the two apps the watch reported. */
    private static WatchApps open() throws Exception {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        // Mode 0 is Context.MODE_PRIVATE, so each call overwrites the file, and try-with-resources
        // closes it before the activity is built.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("wapplist.xml", 0)) {
            out.write(("<wapps>" + String.format(APP, "Weather", "com.watch.weather", "weather")
                    + String.format(APP, "Timer", "com.watch.timer", "timer") + "</wapps>").getBytes());
        }
        return Robolectric.buildActivity(WatchApps.class).setup().get();
    }

    @Test
    public void theWatchAppsTabListsTheAppsTheWatchReported() throws Exception {
        WatchApps activity = open();

        ListView list = (ListView) activity.findViewById(R.id.WatchAppsList);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anAppRemovedFromItsSettingsPageLeavesTheList() throws Exception {
        WatchApps activity = open();

        // onActivityResult is called directly, as a returning settings page would trigger it,
        // using the activity's own uninstall request code and entry 0.
        activity.onActivityResult(WatchApps.REQUEST_APPS_SETTINGS_UNINSTALL, Activity.RESULT_OK,
                new Intent().putExtra("appListNum", 0));
        ListView list = (ListView) activity.findViewById(R.id.WatchAppsList);
        assertEquals(1, list.getAdapter().getCount());
    }
}
