/*
 * Opens second-level screens of the plugin one by one inside HMSecondFragmentActivity and checks
 * what they show and what they write. Before each test, the host manager interface is bound to the
 * fake binder of HMMainFragmentActivityTest.App, so every screen reads the fake's one clock, its
 * one app and its preferences; no main screen is opened first. Some tests then click rows and
 * check the system settings or broadcasts that the screen leaves behind.
 */
package com.samsung.android.gear2plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.clocks.HMClocksUninstall;
import com.samsung.android.gear2plugin.activity.homebackground.HMHomeBackgroundWallpapers;
import com.samsung.android.gear2plugin.activity.help.HMHelp;
import com.samsung.android.gear2plugin.activity.help.HMHelpPager;
import com.samsung.android.gear2plugin.activity.pairedwearable.HMWearableSoftwareUpgradeActivity;
import com.samsung.android.gear2plugin.activity.setting.HMSettingSafetyArgeement;
import com.samsung.android.gear2plugin.activity.setting.HMWearableSettingWakeupByGesture;
import com.samsung.android.gear2plugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gear2plugin.activity.watchapps.HMWatchAppsListAdapter;
import com.samsung.android.gear2plugin.activity.watchapps.HMWatchAppsUninstall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Second-level screens of the second plugin, with the host manager played by the fake of HMMainFragmentActivityTest. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class HMScreensTest {
    @Before
    public void bindTheHostManager() {
        // The idle lets the bind to the fake binder complete before any screen asks for the host
        // manager.
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HMSecondFragmentActivity open(Class<?> screen) {
        // For screens that need only their class name; the Intent overload takes additional
        // extras, or a started intent as it is.
        return open(new Intent().putExtra("class", screen.getName()));
    }

    private static HMSecondFragmentActivity open(Intent intent) {
        // setup() takes the activity up to visible, and the idle finishes the fragment
        // transactions posted along the way.
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theClockUninstallScreenListsTheWatchsClock() {
        HMSecondFragmentActivity activity = open(HMClocksUninstall.class);

        ListView clocks = activity.findViewById(R.id.clocks_uninstall_listview);
        // One row, for CLOCK, the fake's only clock.
        assertEquals(1, clocks.getAdapter().getCount());
        // getView with a null recycled row inflates a fresh row to read the name from.
        TextView name = clocks.getAdapter().getView(0, null, clocks).findViewById(R.id.clocks_uninstallable_item_name);
        assertEquals("Classic", name.getText().toString());
    }

    @Test
    public void theHomeBackgroundScreenOffersColourAndImages() {
        HMSecondFragmentActivity activity = open(HMHomeBackgroundWallpapers.class);

        GridView choices = activity.findViewById(R.id.gridview);
        // Two choices, and the first is labelled with the colour string.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals(activity.getString(R.string.home_bg_color), ((TextView) choices.getAdapter().getView(0, null, choices)
                .findViewById(R.id.wallpaper_btn_text)).getText().toString());
    }

    @Test
    public void theWakeUpGestureScreenShowsWhatTheGestureWakes() {
        HMSecondFragmentActivity activity = open(HMWearableSettingWakeupByGesture.class);

        // The description is the wake-up string formatted with 3, and the screen-on row shows the
        // clock string.
        assertEquals(activity.getString(R.string.setting_wakeupgesture, 3), ((TextView) activity.findViewById(R.id.wakeup_desc1)).getText().toString());
        assertEquals(activity.getString(R.string.setting_wakeupgesture_clock),
                ((TextView) activity.findViewById(R.id.WatchSettingWakeupScreenOnText)).getText().toString());
    }

    @Test
    public void aHelpTopicShowsItsTitleAndText() {
        // As the help list opens a topic: its group and child positions as strings.
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", HMHelp.class.getName())
                .putExtra("group", "0").putExtra("child", "0"));

        // Group 0, child 0 shows that topic's header and the text of its first step.
        assertEquals(activity.getString(R.string.ss_turning_screen_on_or_off_header), ((TextView) activity.findViewById(R.id.helpbasic)).getText().toString());
        assertEquals(activity.getString(R.string.ss_press_the_home_key_to_turn_the_screen_on_or_off),
                ((TextView) activity.findViewById(R.id.helpselect1)).getText().toString());
    }

    @Test
    public void aPagedHelpTopicShowsItsPages() {
        // The first navigation topic, which the help list opens in pages.
        HMSecondFragmentActivity activity = open(new Intent().putExtra("class", HMHelpPager.class.getName())
                .putExtra("group", "1").putExtra("child", "0"));

        // Group 1, child 0 is paged into exactly two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theWatchAppsScreenListsTheWatchsApps() {
        HMSecondFragmentActivity activity = open(HMWatchApps.class);

        ListView apps = activity.findViewById(R.id.WatchAppsList);
        // Only the fake's "Chat" app is listed.
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Chat", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.WatchApp_name)).getText().toString());
    }

    @Test
    public void theWatchAppsListFollowsAShorterListFromTheWatch() {
        HMSecondFragmentActivity activity = open(HMWatchApps.class);
        ListView apps = activity.findViewById(R.id.WatchAppsList);

        // As a change message from the watch hands over its new list, here with the one app removed.
        ((HMWatchAppsListAdapter) apps.getAdapter()).setMyAppsList(new java.util.ArrayList<>());

        // The adapter's count follows the list it was handed, without the screen being reopened.
        assertEquals(0, apps.getAdapter().getCount());
    }

    @Test
    public void removingAppsOpensTheUninstallListOfTheAppsNotPreloaded() {
        HMSecondFragmentActivity apps = open(HMWatchApps.class);

        // As the tab screen's remove button asks the watch apps screen.
        HMWatchApps.getWatchApps().onWatchAppsItemSelected(R.id.menu_remove);
        // The remove action starts another HMSecondFragmentActivity whose class extra names the
        // uninstall screen; that intent is then opened as it is.
        Intent next = shadowOf(apps).getNextStartedActivity();
        assertEquals(HMWatchAppsUninstall.class.getName(), next.getStringExtra("class"));
        // The uninstall screen is built from the started intent unchanged.
        HMSecondFragmentActivity activity = open(next);

        ListView uninstallable = activity.findViewById(R.id.watchapps_uninstall_list);
        // The fake's app passes the uninstall list's filter, so it is the only row.
        assertEquals(1, uninstallable.getAdapter().getCount());
        assertEquals("Chat", ((TextView) uninstallable.getAdapter().getView(0, null, uninstallable)
                .findViewById(R.id.WatchApp_name)).getText().toString());
    }

    @Test
    public void theSoftwareUpdateScreenTurnsAutomaticUpdatesOff() {
        // Automatic update starts on (1), so the checkbox opens ticked.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "FOTAPROVIDER_UPDATE_AUTO_UPDATE", 1);
        HMSecondFragmentActivity activity = open(HMWearableSoftwareUpgradeActivity.class);
        assertEquals(true, ((CheckBox) activity.findViewById(R.id.watch_info_software_btn_auto)).isChecked());

        // The click on the row toggles the setting.
        activity.findViewById(R.id.watch_info_software_layout_auto_update).performClick();

        // The default of -1 makes a missing setting fail the assertion.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "FOTAPROVIDER_UPDATE_AUTO_UPDATE", -1));
        // The last broadcast sent, read from the shadow application's record.
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("sec.fotaprovider.intent.AUTOUPDATE", told.getAction());
        // The default of true makes a missing extra fail, so the broadcast must carry false.
        assertEquals(false, told.getBooleanExtra("changed_data", true));
    }

    @Test
    public void theNextRowRecordsNoAgreementWhileTheBoxesAreUnticked() {
        HMSecondFragmentActivity activity = open(HMSettingSafetyArgeement.class);

        // Next is pressed with neither box ticked.
        activity.findViewById(R.id.buttonRightRelative).performClick();

        // The default of 0 means an unwritten setting also passes; only a stored 1 would fail.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "user_agree_to_use_location_service", 0));
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "send_b_emergency_message", 0));
    }

    @Test
    public void agreeingToTheSafetyNoticeRecordsTheAgreement() {
        HMSecondFragmentActivity activity = open(HMSettingSafetyArgeement.class);

        // Ticking the first box's row is enough for the right button to store both agreements.
        activity.findViewById(R.id.relative_checkbox1).performClick();
        activity.findViewById(R.id.buttonright).performClick();

        // Both settings become 1 from the one agreement.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "user_agree_to_use_location_service", 0));
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "send_b_emergency_message", 0));
    }
}
