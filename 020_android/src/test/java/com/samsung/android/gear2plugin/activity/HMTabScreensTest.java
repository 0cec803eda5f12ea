/*
 * Opens the tab host, shortcut choice, notification settings, colour palette and home layout
 * screens through HMSecondFragmentActivity, and drives them with clicks. Before each test the host
 * manager is initialised on the test application and the main looper is drained. open then builds
 * the host from an intent and drains the looper again. The class-level shadows from
 * MyAppsTabActivityTest and WatchSettingsActivityTest apply to every test here. Expected apps and
 * favourites, such as the single app named Chat, depend on the host manager as initialised under
 * HMMainFragmentActivityTest.App.
 */
package com.samsung.android.gear2plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.MyAppsTabActivityTest;
import com.samsung.android.gear2plugin.activity.notification.NotificationListActivity;
import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.homescreen.HomeScreenFragmentTabHost;
import com.samsung.android.gear2plugin.settings.SettingSelectShortcutApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The second plugin's tab screens, the pages they open and its notifications page, with the host manager played by the fake of HMMainFragmentActivityTest. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class,
        shadows = {MyAppsTabActivityTest.PlatformTabHost.class, MyAppsTabActivityTest.PlatformTabSpec.class,
                MyAppsTabActivityTest.NoSandbox.class, com.samsung.android.app.watchmanager.setting.WatchSettingsActivityTest.PhoneLock.class})
public class HMTabScreensTest {
    // Runs before every test, so each screen opens with the host manager initialised and its
    // queued work done.
    @Before
    public void bindTheHostManager() {
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Takes a whole intent rather than a class, so a test can also open an intent that a screen
    // started.
    private static HMSecondFragmentActivity open(Intent intent) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theHomeScreenTabsOpenOnTheBackgrounds() {
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", HomeScreenFragmentTabHost.class.getName()));

        // mTabHost is a static field, so it holds the tab host of the most recently built screen.
        TabWidget widget = HomeScreenFragmentTabHost.mTabHost.getTabWidget();
        // Two tabs are expected. The second tab's title, android.R.id.title in its indicator, must
        // read the clock menu string.
        assertEquals(2, widget.getTabCount());
        assertEquals(activity.getString(R.string.menu_clock),
                ((TextView) widget.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
        // The tab selected on opening is the one tagged Wallpapers.
        assertEquals("Wallpapers", HomeScreenFragmentTabHost.mTabHost.getCurrentTabTag());
    }

    @Test
    public void theShortcutChoiceListsTheWatchAppsAndReturnsTheOneChosen() {
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", SettingSelectShortcutApp.class.getName())
                .putExtra("currentApp", "x"));

        ListView list = activity.findViewById(R.id.setting_select_shortcut_app_listview);
        // Exactly one watch app is listed, and it is named Chat.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.setting_app_name)).getText().toString());

        // The row is not attached to the list, so only a click listener on this inner view can
        // react. The ListView's item click plays no part.
        row.findViewById(R.id.setting_select_shortcut_apps).performClick();
        // The screen must set result code 17 and put the app's name in chosen_app. The shadow
        // keeps both after setResult.
        assertEquals(17, shadowOf(activity).getResultCode());
        assertEquals("Chat", shadowOf(activity).getResultIntent().getStringExtra("chosen_app"));
    }

    @Test
    public void theNotificationsPageShowsItsSettingsAndItsPreviewRowTurnsThePreview() {
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", NotificationListActivity.class.getName()));
        // A second drain runs whatever the first drain's tasks posted.
        shadowOf(Looper.getMainLooper()).idle();

        // The description string takes three arguments, and all three are the word Gear here.
        assertEquals(activity.getString(R.string.noti_main_list_disc, "Gear", "Gear", "Gear"),
                ((TextView) activity.findViewById(R.id.noti_main_list_desc)).getText().toString());
        android.widget.CheckBox preview = activity.findViewById(R.id.GearPreviewMessageCheckbox);
        // The starting state is recorded, so the test holds whichever way the box starts.
        boolean before = preview.isChecked();

        // The click goes to the row, not to the box, yet it must flip the box.
        activity.findViewById(R.id.GearPreviewMessageLinear).performClick();

        // For example, unchecked before means checked after.
        assertEquals(!before, preview.isChecked());
    }

    @Test
    public void limitingNotificationsWithTheScreenLockOffExplainsWhyAndClosesOnOk() {
        // The field is static and set before the screen opens, so the PhoneLock shadow holds it
        // for the whole test.
        com.samsung.android.app.watchmanager.setting.WatchSettingsActivityTest.PhoneLock.lockScreenOff = true;
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", NotificationListActivity.class.getName()));

        activity.findViewById(R.id.GearLimitNotificationLinear).performClick();
        // getLatestDialog returns the last dialog shown, which here is the one the click opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button ok = dialog.findViewById(R.id.LimitNotiDialogBtn);
        assertEquals(activity.getString(R.string.ok), ok.getText().toString());
        // OK must both close the dialog and leave the limit checkbox unchecked.
        ok.performClick();

        assertEquals(false, dialog.isShowing());
        assertEquals(false, ((android.widget.CheckBox) activity.findViewById(R.id.GearLimitNotificationCheckbox)).isChecked());
    }

    @Test
    public void theHomeScreenColourChoiceOpensThePalette() {
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", HomeScreenFragmentTabHost.class.getName()));
        android.widget.GridView choices = activity.findViewById(R.id.gridview);
        // Clicks the first colour choice at position 0 with id 0, passing a freshly inflated view
        // for it.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The click starts another activity. The shadow hands back its intent, which open builds
        // as a second host.
        Intent next = shadowOf(activity).getNextStartedActivity();
        HMSecondFragmentActivity palette = open(next);
        // Both screens use R.id.gridview, and each lookup is made within its own activity.
        android.widget.GridView colours = palette.findViewById(R.id.gridview);
        // There is one palette cell per item of the color array. For example, an array of 12 gives
        // 12 cells.
        assertEquals(palette.getResources().getStringArray(R.array.color).length, colours.getAdapter().getCount());
    }

    @Test
    public void theHomeLayoutPageShowsTheWatchsFavouritesAboveItsApps() {
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class",
                com.samsung.android.gear2plugin.activity.homelayout.HMHomeLayoutFavoritesActivity.class.getName()));

        // 2x2 mode: the one favourite fills the first cell of the top strip's page; the watch's app is below.
        android.view.View top = activity.findViewById(R.id.favorite_apps_list_area).findViewById(R.id.panel_view_favorite_apps_2x2_1);
        assertEquals("Chat", ((TextView) top.findViewById(R.id.panel_text)).getText().toString());
        android.view.View bottom = activity.findViewById(R.id.installed_apps_list_area).findViewById(R.id.panel_view_installed_apps_1);
        assertEquals("Chat", ((TextView) bottom.findViewById(R.id.panel_text)).getText().toString());
        // A delta of 0 demands exactly 0.5, which a float represents exactly.
        assertEquals(0.5f, bottom.findViewById(R.id.panel_text).getAlpha(), 0f); // already a favourite: dimmed
    }
}
