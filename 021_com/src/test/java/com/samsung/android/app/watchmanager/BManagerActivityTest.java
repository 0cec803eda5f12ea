/*
 * Robolectric tests of BManagerActivity's menu screen and of how it behaves when launched again.
 * bManagerIsOnTop sets the stub.server.url property and makes the shadow ActivityManager report a
 * single task whose top and base activity is BManagerActivity. The tests set static fields
 * directly (the isSAChannelConnected flags and mConnService), so that state is shared between
 * tests; the last test resets mConnService when it finishes.
 */
package com.samsung.android.app.watchmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.android.app.watchmanager.service.BManagerConnectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BManagerActivityTest {

    /**
     * Returns the very task object it handed to the shadow, so a test can change its counts
     * afterwards and the next activity sees the change.
     */
    private static ActivityManager.RunningTaskInfo bManagerIsOnTop() {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, BManagerActivity.class);
        task.baseActivity = task.topActivity;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return task;
    }

    @Test
    public void withAWatchConnectedTheMenuOpensClocksOnceTheWatchSentItsClockList() throws Exception {
        bManagerIsOnTop();
        // Both static isSAChannelConnected flags, the activity's and the service's, must read true
        // for the menu to treat the watch as connected.
        BManagerActivity.isSAChannelConnected = true;
        com.samsung.android.app.watchmanager.service.BManagerConnectionService.isSAChannelConnected = true;
        BManagerActivity activity = Robolectric.buildActivity(BManagerActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.BmanagerMenuList);
        // The connected menu has seven entries; entry 0 is the one that opens clocks.
        assertEquals(7, menu.getAdapter().getCount());

        // No clocklist.xml exists yet, so the first entry only shows the initial_data_reconnect
        // toast and starts nothing.
        menu.performItemClick(null, 0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.initial_data_reconnect), ShadowToast.getTextOfLatestToast());

        // Mode 0 is Context.MODE_PRIVATE. An empty clocks element is enough for the entry to count
        // as having the watch's clock list.
        try (FileOutputStream out = activity.openFileOutput("clocklist.xml", 0)) {
            out.write("<clocks/>".getBytes());
        }
        // With the file present, the same click starts FrameActivity with MENU set to "Clocks".
        menu.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Clocks", next.getStringExtra("MENU"));
    }

    @Test
    public void launchedAgainWhileItsTaskRunsTheOpenScreenKeepsItsService() {
        ActivityManager.RunningTaskInfo task = bManagerIsOnTop();
        BManagerActivity open = Robolectric.buildActivity(BManagerActivity.class).setup().get();
        BManagerConnectionService service = Robolectric.buildService(BManagerConnectionService.class).get();
        BManagerActivity.mConnService = service;

        // The second launch finds the task running with more than one screen and closes itself.
        task.numActivities = 2;
        task.numRunning = 1;
        // The second instance is created and destroyed. Its teardown must leave sBManager pointing
        // at the first screen and mConnService at the service set above.
        Robolectric.buildActivity(BManagerActivity.class).create().destroy();
        assertSame(open, BManagerActivity.sBManager);
        assertSame(service, BManagerActivity.mConnService);
        // Clears the static service so that later tests do not inherit it.
        BManagerActivity.mConnService = null;
    }
}
