/*
 * Opens the my apps page inside FrameActivity and checks its tabs, its favourites rows, its menus
 * and the watch apps' settings buttons. open() writes the app list, favourites list and icon files
 * into the app's private files and points the running task at FrameActivity. It then starts
 * FrameActivity with the page named in its MENU extra. Each navigation check clicks something and
 * idles the main looper. It then reads the top of FrameActivity.mFragmentStack and calls
 * doFragmentFinish, idling again so the next check starts from the my apps page. The shadows in
 * the config let the platform's tab code and activity launching run under Robolectric.
 */
package com.samsung.android.app.watchmanager;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import com.samsung.android.app.watchmanager.favorite.Favorite;
import com.samsung.android.app.watchmanager.favorite.FavoriteAdd;
import com.samsung.android.app.watchmanager.favorite.FavoriteContacts;
import com.samsung.android.app.watchmanager.favorite.FavoriteLogs;
import com.samsung.android.app.watchmanager.favorite.FavoriteShortcut;
import com.samsung.android.app.watchmanager.favorite.FavoriteRemove;
import com.samsung.android.app.watchmanager.favorite.FavoriteReorder;
import com.samsung.android.app.watchmanager.settings.SettingsMain;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsContactsSettings;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsReorder;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;

import java.util.Collections;

/**
 * The three nested classes below are registered as shadows for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml",
        shadows = {MyAppsTabActivityTest.PlatformTabHost.class, MyAppsTabActivityTest.PlatformTabSpec.class,
                MyAppsTabActivityTest.NoSandbox.class})
public class MyAppsTabActivityTest {

    /** The platform's own TabHost: Robolectric's keeps the tabs to itself and fills no TabWidget. */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    // Declares no methods, so like the TabHost shadow it leaves the platform's TabSpec code to
    // run.
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    /** The tabs are activities run inside the page; none is an SDK sandbox's (a service Robolectric lacks). */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        /**
         * Static and covering every context and intent, so no tab's launch intent is ever taken
         * for a sandbox one.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    // Takes four values in order: name, package, class and settings file name. For example,
    // format(APP, "Timer", "com.watch.timer", "c", "") gives an item with an empty settings file
    // name. Every item names a.png as its icon and has PreLoad and IsAppWidget false.
    private static final String APP = "<item><AppName>%s</AppName><PackageName>%s</PackageName><ClassName>%s</ClassName>"
            + "<ImageFileName>a.png</ImageFileName><SettingFileName>%s</SettingFileName><PreLoad>false</PreLoad>"
            + "<IsAppWidget>false</IsAppWidget></item>";

    // Mode 0 is Context.MODE_PRIVATE, so each call replaces the file's earlier content.
    // try-with-resources closes the stream even when the write fails.
    private static void write(String name, String content) throws Exception {
        try (java.io.FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
            out.write(content.getBytes());
        }
    }

    /** Opens the my apps page in FrameActivity, with the watch's apps and favourites as the watch sent them. */
    private static FrameActivity open(String apps, String favorites) throws Exception {
        // The property is set before the activity is built, so it is already in place while the
        // page starts.
        System.setProperty("stub.server.url", "http://localhost:9/product");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FrameActivity.class);
        task.baseActivity = task.topActivity;
        // The single running task has FrameActivity as both top and base activity, so any lookup
        // of running tasks sees it in front.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        write("wapplist.xml", "<wapps>" + apps + "</wapps>");
        // An empty favourites argument yields an empty favorites element, not a missing file.
        write("favoritelist.xml", "<favorites>" + favorites + "</favorites>");
        // An empty file under the icon name every item uses, so that file exists even though it
        // holds no image data.
        write("a.png", ""); // the apps' icons
        // A static flag, so it is reset on every open rather than keeping its value from an
        // earlier test.
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(app, FrameActivity.class).putExtra("MENU", "MyAppsTabActivity");
        // setup() takes the activity through create, start and resume, so the page is on the
        // fragment stack when this returns.
        return Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
    }

    @Test
    public void theMyAppsPageShowsItsTabsWithTheFavouritesOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The same two apps serve as both the app list and the favourites list.
        String apps = String.format(APP, "Timer", "com.watch.timer", "c", "") + String.format(APP, "Weather", "com.watch.weather", "c", "");
        FrameActivity frame = open(apps, apps);

        MyAppsTabActivity page = (MyAppsTabActivity) FrameActivity.mFragmentStack.peek();
        TabHost tabs = (TabHost) page.getView().findViewById(R.id.tabhost);
        TabWidget widget = tabs.getTabWidget();
        // The page shows three tabs, the second titled with watchapp_all, and it opens on the
        // "Favorite" tab, whose hosted activity is a Favorite.
        assertEquals(3, widget.getTabCount());
        assertEquals(app.getString(R.string.watchapp_all),
                ((TextView) widget.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Favorite", tabs.getCurrentTabTag());
        assertEquals(Favorite.class, page.mLocalActivityManager.getActivity("Favorite").getClass());

        // The favourites' rows open the contacts, logs and shortcut pages.
        android.app.Activity favorites = page.mLocalActivityManager.getActivity("Favorite");
        // Parallel arrays: clicking rows[i] must put rowPages[i] on top of the stack.
        int[] rows = {R.id.contacts_item_layout, R.id.logs_item_layout, R.id.shortcut_item_layout};
        Class<?>[] rowPages = {FavoriteContacts.class, FavoriteLogs.class, FavoriteShortcut.class};
        for (int i = 0; i < rows.length; i++) {
            favorites.findViewById(rows[i]).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rowPages[i], FrameActivity.mFragmentStack.peek().getClass());
            // Closes the opened page and idles, so the next row is clicked on the favourites page
            // again.
            frame.doFragmentFinish();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // The page's menu opens the add, reorder and remove pages of the open tab.
        int[] items = {R.id.menu_add, R.id.menu_reorder, R.id.menu_remove, R.id.menu_reorder, R.id.menu_remove};
        // The five items pair with these pages by index; the reorder and remove ids appear twice
        // because they lead to different pages depending on the tab.
        Class<?>[] pages = {FavoriteAdd.class, FavoriteReorder.class, FavoriteRemove.class, WatchAppsReorder.class, WatchAppsUninstall.class};
        for (int i = 0; i < items.length; i++) {
            // Items 0 to 2 run on tab 0 and items 3 and 4 on tab 1. For example, at i = 3,
            // menu_reorder opens WatchAppsReorder, while the same id at i = 1 opened
            // FavoriteReorder.
            tabs.setCurrentTab(i < 3 ? 0 : 1);
            Shadows.shadowOf(frame).clickMenuItem(items[i]);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], FrameActivity.mFragmentStack.peek().getClass());
            frame.doFragmentFinish();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFavouritesReorderPageShowsAFavouriteWhoseIconFileIsMissing() throws Exception {
        String apps = String.format(APP, "Timer", "com.watch.timer", "c", "") + String.format(APP, "Weather", "com.watch.weather", "c", "");
        // Only the favourites string has its icon names swapped, so both favourites point at a
        // file that open() never writes.
        FrameActivity frame = open(apps, apps.replace("a.png", "missing.png"));

        Shadows.shadowOf(frame).clickMenuItem(R.id.menu_reorder);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The reorder page is the fragment now on top of the stack; its list is read straight from
        // that fragment's view.
        ListView list = (ListView) FrameActivity.mFragmentStack.peek().getView().findViewById(R.id.favorite_reorder_listview);
        // row 0 is the clock header
        assertEquals("Timer", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.favorite_reorder_item_text)).getText().toString());
    }

    @Test
    public void doneOnTheFavouritesReorderPageWithoutTheWatchSaysTheConnectionIsLost() throws Exception {
        String apps = String.format(APP, "Timer", "com.watch.timer", "c", "") + String.format(APP, "Weather", "com.watch.weather", "c", "");
        FrameActivity frame = open(apps, apps);
        // Clearing this static field leaves the done action with no backend service to send to.
        com.samsung.android.app.watchmanager.service.BManagerConnectionService.mBackendService = null; // no watch connected

        Shadows.shadowOf(frame).clickMenuItem(R.id.menu_reorder);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(frame).clickMenuItem(R.id.menu_favorite_reorder_done);
        // The expected toast text is the connect_lost string with one leading space.
        assertEquals(" " + frame.getString(R.string.connect_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWatchAppsSettingsButtonOpensItsSettingsPage() throws Exception {
        // A settings file for the weather package, which the Weather item below names as its
        // SettingFileName.
        write("weather_settings.xml", "<Application type=\"app\" version=\"1\" language=\"en\"><AppSetting>"
                + "<packageName>com.watch.weather</packageName><DisplayName>Weather</DisplayName></AppSetting></Application>");
        // Contacts gets that contacts activity as its class name and the text "null" as its
        // settings file name; the favourites list is empty.
        FrameActivity frame = open(String.format(APP, "Weather", "com.watch.weather", "c", "weather_settings.xml")
                + String.format(APP, "Contacts", "com.watch.contacts",
                        "com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity", "null"), "");
        MyAppsTabActivity page = (MyAppsTabActivity) FrameActivity.mFragmentStack.peek();
        ((TabHost) page.getView().findViewById(R.id.tabhost)).setCurrentTab(1);
        ListView list = (ListView) page.mLocalActivityManager.getActivity("WatchApps").findViewById(R.id.WatchAppsList);

        // (listed by name) the contacts app opens its own settings page; the app with a settings file its settings
        Class<?>[] pages = {WatchAppsContactsSettings.class, SettingsMain.class};
        // Position 0 is Contacts and position 1 is Weather, each compared with the page of the
        // same index.
        for (int i = 0; i < pages.length; i++) {
            // A null convertView makes the adapter build a fresh row, whose settingLayout is then
            // clicked.
            list.getAdapter().getView(i, null, list).findViewById(R.id.settingLayout).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], FrameActivity.mFragmentStack.peek().getClass());
            frame.doFragmentFinish();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
