/*
 * Robolectric tests that open FrameActivity with a MENU extra naming a page, then check which
 * fragment tops the static FrameActivity.mFragmentStack and what that fragment shows. Before each
 * test, the shadow ActivityManager reports FrameActivity as the top and base activity of the one
 * task, and stub.server.url is set. The static state is shared: every build is preceded by setting
 * mIsFirst to true, and the tests that need a backend first put a Robolectric-built
 * ManagerProviderService into BManagerConnectionService.mBackendService. The clock list is
 * whatever clocklist.xml the test writes.
 */
package com.samsung.android.app.watchmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.samsung.android.app.watchmanager.clocks.Clocks;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.setting.WatchInformation_softwareUpgrade;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class FrameActivityTest {

    @Before
    public void frameActivityIsOnTop() {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FrameActivity.class);
        task.baseActivity = task.topActivity;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * The arguments fill AppName, PackageName, the image base name (".png" is appended) and
     * IsShown. For example, "Analog", "com.watch.analog", "analog", "true" gives a shown clock
     * with image analog.png.
     */
    private static final String CLOCK = "<item><AppName>%s</AppName><PackageName>%s</PackageName><ClassName>c</ClassName>"
            + "<ImageFileName>%s.png</ImageFileName><SettingFileName></SettingFileName><IsShown>%s</IsShown><PreLoad>true</PreLoad></item>";

    @Test
    public void theClocksPageListsTheWatchsClocks() throws Exception {
        // Mode 0 is MODE_PRIVATE, and the write replaces any earlier clocklist.xml.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("clocklist.xml", 0)) {
            out.write(("<clocks>" + String.format(CLOCK, "Analog", "com.watch.analog", "analog", "true")
                    + String.format(CLOCK, "Digital", "com.watch.digital", "digital", "false") + "</clocks>").getBytes());
        }
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", "Clocks");
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();

        Clocks page = (Clocks) FrameActivity.mFragmentStack.peek();
        ListView list = (ListView) page.getView().findViewById(R.id.clocks_listview);
        // Both clocks are rows, including Digital, whose IsShown is false.
        assertEquals(2, list.getAdapter().getCount());

        // Its menu opens the uninstall page on the same clocks.
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_clocks_uninstall);
        // Idling runs the fragment transaction that the menu click queued, before the stack is
        // inspected.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClocksUninstall.class, FrameActivity.mFragmentStack.peek().getClass());
        // The uninstall page must also have created its view, not only been pushed.
        assertNotNull(FrameActivity.mFragmentStack.peek().getView());
    }

    @Test
    public void theClocksPageOpensEmptyBeforeTheWatchHasSentItsClocks() {
        // This test writes no clocklist.xml, so the page opens with zero rows.
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", "Clocks");
        Robolectric.buildActivity(FrameActivity.class, intent).setup();

        Clocks page = (Clocks) FrameActivity.mFragmentStack.peek();
        ListView list = (ListView) page.getView().findViewById(R.id.clocks_listview);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void thePairedWatchPagesButtonOpensTheSoftwareUpdatePage() {
        // The paired watch page needs a backend service to be in place when it opens.
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", "PairedWatchActivity");
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();

        // The first watch information button pushes the software upgrade page.
        activity.findViewById(R.id.watch_information_btn_01).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WatchInformation_softwareUpgrade.class, FrameActivity.mFragmentStack.peek().getClass());
        assertNotNull(FrameActivity.mFragmentStack.peek().getView());
    }

    @Test
    public void eachMenuEntryOpensItsPage() {
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
        // A default SMS app is set for the notifications page here. The test below opens the same
        // page without one.
        org.robolectric.shadows.ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Each MENU value is also the simple class name of the fragment it opens, which is how the
        // assertion in the loop matches them.
        String[] pages = {"PairedWatchActivity", "WatchFindMyWatchActivity", "WatchNotificationActivity", "Help"};
        for (String page : pages) {
            // mIsFirst is set again before every build, as in the single-page tests.
            FrameActivity.mIsFirst = true;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", page);
            Robolectric.buildActivity(FrameActivity.class, intent).setup();
            assertEquals(page, FrameActivity.mFragmentStack.peek().getClass().getSimpleName());
        }
    }

    @Test
    public void theNotificationsPageOpensOnADeviceWithNoDefaultSmsApp() {
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", "WatchNotificationActivity");
        Robolectric.buildActivity(FrameActivity.class, intent).setup();
        assertNotNull(FrameActivity.mFragmentStack.peek().getView());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheMenuListBesideThePageOpensThePairedWatchPage() {
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", "Help");
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();

        ListView menu = (ListView) activity.findViewById(R.id.list_container).findViewById(R.id.BmanagerMenuList);
        // Row 0 is clicked with the view the adapter builds for it. It opens PairedWatchActivity
        // even though the frame was opened on Help.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PairedWatchActivity.class, FrameActivity.mFragmentStack.peek().getClass());
    }
}
