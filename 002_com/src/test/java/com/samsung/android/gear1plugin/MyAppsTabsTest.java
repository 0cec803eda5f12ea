/*
 * Tests the my apps page, MyAppsTabActivity, and the pages its tab menus open. The app and
 * favourite lists are written into the private files as the watch would leave them. open writes
 * wapplist.xml, favoritelist.xml and an a.png icon, clears the static tab host, registers the tab
 * activities with the package manager, and only then builds GMSecondLevelActivity for the named
 * screen. The tab host and the WatchApps page are reached through static fields, so each test
 * works on the page its last open built. Shadows taken from MyAppsTabActivityTest supply the tab
 * host and tab spec behaviour the page needs under Robolectric.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.MyAppsTabActivityTest;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteAdd;
import com.samsung.android.gear1plugin.stub.StubList;
import com.samsung.android.gear1plugin.watchapps.WatchApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The my apps page and the pages its tabs open, on the apps and favourites the watch sent. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml",
        shadows = {MyAppsTabActivityTest.PlatformTabHost.class, MyAppsTabActivityTest.PlatformTabSpec.class,
                MyAppsTabActivityTest.NoSandbox.class})
public class MyAppsTabsTest {
    // Two watch apps, Timer and Weather, neither preloaded nor a widget, each naming a.png as its
    // icon and no settings file. open also writes this text as the favourite list, so by default
    // both apps are favourites.
    static final String APPS = "<items><item><AppName>Timer</AppName><PackageName>com.watch.timer</PackageName><ClassName>Timer</ClassName>"
            + "<ImageFileName>a.png</ImageFileName><SettingFileName></SettingFileName><PreLoad>false</PreLoad>"
            + "<IsAppWidget>false</IsAppWidget></item><item><AppName>Weather</AppName><PackageName>com.watch.weather</PackageName>"
            + "<ClassName>Weather</ClassName><ImageFileName>a.png</ImageFileName><SettingFileName></SettingFileName>"
            + "<PreLoad>false</PreLoad><IsAppWidget>false</IsAppWidget></item></items>";

    // Writes a private file in the app's files directory, replacing any earlier one. getBytes uses
    // the default charset, which does not matter for this ASCII content.
    static void write(String name, String content) throws Exception {
        try (java.io.FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
            out.write(content.getBytes());
        }
    }

    /** The tabs' activities, known to the package manager under the package the test runs as. */
    public static void tabs(Class<?>... pages) {
        // Each tab is started as an activity by class name. Adding an ActivityInfo under the
        // test's own package lets the package manager resolve it.
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (Class<?> page : pages) {
            android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
            info.name = page.getName();
            info.packageName = app.getPackageName();
            info.applicationInfo = app.getApplicationInfo();
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        }
    }

    static GMSecondLevelActivity open(Class<?> screen) throws Exception {
        return open(screen, APPS);
    }

    // apps becomes the watch app list, while the favourites always come from APPS.
    static GMSecondLevelActivity open(Class<?> screen, String apps) throws Exception {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        write("wapplist.xml", apps);
        write("favoritelist.xml", APPS);
        // An empty file is enough for the icon named in the lists to exist.
        write("a.png", "");
        // With the static host cleared, the page builds a fresh one instead of reusing a host from
        // an earlier test.
        MyAppsTabActivity.mTabHost = null; // as a page closed before leaves it: the next opens on the first tab
        // Favorite, WatchApps and StubList back tabs 0, 1 and 2, the indexes the tests select
        // below.
        tabs(Favorite.class, WatchApps.class, StubList.class);
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", screen.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theMyAppsPageShowsItsTabsAndItsMenuAddsAFavourite() throws Exception {
        GMSecondLevelActivity activity = open(MyAppsTabActivity.class);

        TabWidget widget = MyAppsTabActivity.mTabHost.getTabWidget();
        assertEquals(2, widget.getTabCount()); // no store list from the watch: its tab is taken away
        assertEquals(activity.getString(R.string.watchapp_all),
                ((TextView) widget.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
        // The page opens on the favourites tab.
        assertEquals(MyAppsTabActivity.TAB_SPEC_FAVORITE, MyAppsTabActivity.mTabHost.getCurrentTabTag());

        // From the favourites tab, the add menu item starts FavoriteAdd through a MENU intent.
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        assertEquals(FavoriteAdd.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("MENU"));
    }

    @Test
    public void theMenuOpensTheFavouritesAndWatchAppsPagesOnTheWatchsApps() throws Exception {
        // Three apps on the watch, two of them favourites.
        GMSecondLevelActivity myApps = open(MyAppsTabActivity.class, APPS.replace("</items>", "<item><AppName>Music</AppName>"
                + "<PackageName>com.watch.music</PackageName><ClassName>Music</ClassName><ImageFileName>a.png</ImageFileName>"
                + "<SettingFileName></SettingFileName><PreLoad>false</PreLoad><IsAppWidget>false</IsAppWidget></item></items>"));
        // The four arrays run in step. Pass i makes tab tabs[i] current, clicks menu item
        // items[i], and expects the started page's list lists[i] to hold rows[i] rows. Tab 0 is
        // favourites and tab 1 is watch apps.
        int[] tabs = {0, 0, 0, 1, 1};
        int[] items = {R.id.menu_add, R.id.menu_reorder, R.id.menu_remove, R.id.menu_reorder, R.id.menu_remove};
        int[] lists = {R.id.favorite_add_listview, R.id.favorite_reorder_listview, R.id.favorite_remove_listview,
                R.id.watchapps_reorder_listview, R.id.watchapps_uninstall_list};
        int[] rows = {1, 2 + 1, 2, 3, 3}; // the favourites reorder list has a header row
        for (int i = 0; i < items.length; i++) {
            // The current tab decides which page's menu the click goes to.
            MyAppsTabActivity.mTabHost.setCurrentTab(tabs[i]);
            shadowOf(myApps).clickMenuItem(items[i]);
            Intent next = shadowOf(myApps).getNextStartedActivity();
            // The recorded intent is built into a fresh GMSecondLevelActivity, because the shadow
            // only records it.
            GMSecondLevelActivity page = Robolectric.buildActivity(GMSecondLevelActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.ListView list = page.findViewById(lists[i]);
            // Worked through: add offers Music, the only app that is not a favourite, so 1.
            // Reorder shows the 2 favourites plus the header, so 3. Remove lists the 2 favourites.
            // Both watch app pages list all 3 apps.
            assertEquals(rows[i], list.getAdapter().getCount());
        }
    }

    @Test
    public void aWatchAppsSettingsButtonOpensItsSettingsPage() throws Exception {
        // The settings file named by the app's SettingFileName has one AppSetting that gives a
        // package and a display name, but no setting entries.
        write("weather_settings.xml", "<Application type=\"app\" version=\"1\" language=\"en\"><AppSetting>"
                + "<packageName>com.watch.weather</packageName><DisplayName>Weather</DisplayName></AppSetting></Application>");
        GMSecondLevelActivity myApps = open(MyAppsTabActivity.class, "<items><item><AppName>Weather</AppName>"
                + "<PackageName>com.watch.weather</PackageName><ClassName>Weather</ClassName><ImageFileName>a.png</ImageFileName>"
                + "<SettingFileName>weather_settings.xml</SettingFileName><PreLoad>false</PreLoad><IsAppWidget>false</IsAppWidget></item></items>");
        // Tab 1 is the watch apps tab, and WatchApps.getWatchApps returns its page through a
        // static accessor.
        MyAppsTabActivity.mTabHost.setCurrentTab(1);
        android.widget.ListView list = WatchApps.getWatchApps().findViewById(R.id.WatchAppsList);

        // Clicking the setting area of row 0, the Weather app, should start SettingsMain through a
        // MENU intent.
        list.getAdapter().getView(0, null, list).findViewById(R.id.settingLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(myApps).getNextStartedActivity();
        assertEquals(com.samsung.android.gear1plugin.settings.SettingsMain.class.getName(), next.getStringExtra("MENU"));
        GMSecondLevelActivity page = Robolectric.buildActivity(GMSecondLevelActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.samsung.android.gear1plugin.settings.SettingsMain.class,
                page.getSupportFragmentManager().getFragments().get(0).getClass());
        assertEquals(0, ((android.widget.ListView) page.findViewById(R.id.list)).getAdapter().getCount()); // the app names no setting
    }

    @Test
    public void theWatchAppsTabOpensBeforeTheWatchSentItsApps() throws Exception {
        open(MyAppsTabActivity.class);
        // The list file is deleted after the page has opened but before the watch apps tab is
        // first shown. That tab therefore opens with no list to read and shows zero rows.
        RuntimeEnvironment.getApplication().deleteFile("wapplist.xml");

        MyAppsTabActivity.mTabHost.setCurrentTab(1);
        android.widget.ListView list = WatchApps.getWatchApps().findViewById(R.id.WatchAppsList);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theStoreTabListsTheStoresAppsNotYetInstalled() throws Exception {
        // The store's app list, as the page's background thread saves it beside the files directory.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "stublist");
        // The stublist directory sits beside files, directly under the app's data directory.
        dir.mkdirs();
        // Every listed tag gets the value 1, except appId, which gets the store app's package
        // name.
        String tags = "";
        for (String tag : new String[] {"productID", "appId", "screenShotImgURL", "productIconImgURL", "currencyUnit",
                "price", "discountPrice", "discountFlag", "versionName", "versionCode", "realContentSize"}) {
            tags += "<" + tag + ">" + (tag.equals("appId") ? "com.store.golf" : "1") + "</" + tag + ">";
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "stublist.xml"))) {
            out.write(("<list><appInfo><productName>Golf</productName>" + tags + "</appInfo></list>").getBytes());
        }
        // With a store list present the page keeps its third tab, unlike the two tabs shown when
        // there is no list.
        GMSecondLevelActivity activity = open(MyAppsTabActivity.class);
        assertEquals(3, MyAppsTabActivity.mTabHost.getTabWidget().getTabCount());

        MyAppsTabActivity.mTabHost.setCurrentTab(2);
        // The store tab's activity is fetched from the page's local activity manager by its tab
        // tag, to reach its list.
        MyAppsTabActivity page = (MyAppsTabActivity) activity.getSupportFragmentManager().getFragments().get(0);
        android.widget.ListView list = page.mLocalActivityManager.getActivity(MyAppsTabActivity.TAB_SPEC_STUB_LIST)
                .findViewById(R.id.StubAppsList);
        assertEquals("Golf", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.stub_product_name)).getText().toString());
    }
}
