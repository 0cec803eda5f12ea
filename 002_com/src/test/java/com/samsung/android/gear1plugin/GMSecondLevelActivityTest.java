/*
 * Tests GMSecondLevelActivity, which shows the screen whose class name arrives in the MENU extra.
 * It covers the clocks screen reading the list the watch sent, the licences screen as the first
 * fragment, and a recreation that must not add the page a second time. Each test idles the main
 * looper after setup, so posted fragment work has finished before the checks.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.setting.WatchSettingsOpensourcelicences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class GMSecondLevelActivityTest {
    @Test
    public void theClocksScreenListsTheClocksTheWatchSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AccessoryStandIn is installed before the clock list is written and the activity is
        // built, as in the other clock tests.
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        // The file holds one shown, preloaded item named Classic, so the adapter should report
        // exactly one row.
        try (FileOutputStream out = app.openFileOutput("clocklist.xml", 0)) {
            out.write(("<items><item><AppName>Classic</AppName><PackageName>com.example.clock</PackageName>"
                    + "<ClassName>Classic</ClassName><ImageFileName>classic.png</ImageFileName>"
                    + "<SettingFileName></SettingFileName><IsShown>true</IsShown><PreLoad>true</PreLoad></item></items>")
                    .getBytes(StandardCharsets.UTF_8));
        }

        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", Clocks.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView clocks = activity.findViewById(R.id.clocks_listview);
        assertEquals(1, clocks.getAdapter().getCount());
        // Row 0 is built with no recycled view to read the name it would display.
        TextView name = clocks.getAdapter().getView(0, null, clocks).findViewById(R.id.clocks_installed_item_name);
        assertEquals("Classic", name.getText().toString());
    }

    @Test
    public void opensTheScreenItsMenuNames() {
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", WatchSettingsOpensourcelicences.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof WatchSettingsOpensourcelicences);
    }

    @Test
    public void aRecreatedScreenShowsItsPageOnce() {
        ActivityController<GMSecondLevelActivity> controller = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", WatchSettingsOpensourcelicences.class.getName())).setup();
        // recreate destroys the activity and creates it again with saved state. If the new
        // instance added its page on top of the restored one, the manager would hold two
        // fragments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
