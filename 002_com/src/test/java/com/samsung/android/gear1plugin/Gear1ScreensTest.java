/*
 * Opens several of the plugin's second-level screens through GMSecondLevelActivity, each named by
 * class in the MENU extra. For each screen it checks the state it first shows and its answer to
 * one action: find my watch idle, the paired watch screen with nothing paired, help paging, clock
 * uninstall reached from the clocks menu, the contacts choice dialog, and the software update
 * broadcast. Screens another screen starts are built from the recorded intent, because Robolectric
 * only records started activities.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.favorite.FavoriteContacts;
import com.samsung.android.gear1plugin.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.setting.WatchInformation_softwareUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.accessory.AccessoryStandIn;

/** Second-level screens of the first plugin, opened by the name its menu gives. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class Gear1ScreensTest {
    /**
     * Builds and sets up the activity for the screen, then idles the main looper so posted UI work
     * finishes before the caller checks it.
     */
    private static GMSecondLevelActivity open(Class<?> screen) {
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class,
                new Intent().putExtra("MENU", screen.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theFindMyWatchScreenIsOffAndOffersToStart() {
        GMSecondLevelActivity activity = open(WatchFindMyWatchActivity.class);

        // With no search running, the button offers Start and the description reads off.
        assertEquals(activity.getString(R.string.find_watch_btn_start), ((TextView) activity.findViewById(R.id.FindMyPhoneButton)).getText().toString());
        assertEquals(activity.getString(R.string.find_watch_off), ((TextView) activity.findViewById(R.id.fmw_desc)).getText().toString());
    }

    @Test
    public void thePairedWatchScreenOffersToConnectAWatchNotPaired() {
        GMSecondLevelActivity activity = open(PairedWatchActivity.class);

        // No watch is bonded in this test, so the status reads unpaired and the action offers the
        // connect popup.
        assertEquals(activity.getString(R.string.main_bt_unpaired), ((TextView) activity.findViewById(R.id.connect_status)).getText().toString());
        assertEquals(activity.getString(R.string.title_activity_connect_popup), ((TextView) activity.findViewById(R.id.connect_action)).getText().toString());
    }

    @Test
    public void theHelpTurnsToItsNextPage() {
        GMSecondLevelActivity activity = open(Help.class);
        ViewPager pages = activity.findViewById(R.id.pager);
        // The help pager holds eight pages and starts on page 0.
        assertEquals(8, pages.getAdapter().getCount());

        // The right soft button moves forward one page. After idling the pager is on page 1 and
        // the left soft button is visible.
        activity.findViewById(R.id.softrighthelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Softbtleft).getVisibility());
    }

    @Test
    public void theClockUninstallScreenShowsTheWatchsIdleClock() throws Exception {
        // The clock list the watch sent; the clocks screen reads it before its uninstall screen opens.
        try (java.io.FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("clocklist.xml", 0)) {
            // The uninstall screen's idle clock name comes from this one-item list.
            out.write(("<items><item><AppName>Classic</AppName><PackageName>com.example.clock</PackageName>"
                    + "<ClassName>Classic</ClassName><ImageFileName>classic.png</ImageFileName>"
                    + "<SettingFileName></SettingFileName><IsShown>true</IsShown><PreLoad>true</PreLoad></item></items>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // AccessoryStandIn is installed before the clocks screen opens, as in the other clock
        // tests.
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        GMSecondLevelActivity clocks = open(Clocks.class);

        // The clocks screen's menu opens the uninstall screen with its clock list.
        shadowOf(clocks).clickMenuItem(R.id.menu_clocks_uninstall);
        // getNextStartedActivity returns the intent the menu click started. Robolectric does not
        // launch it, so it is built into a fresh activity here.
        Intent next = shadowOf(clocks).getNextStartedActivity();
        assertEquals(ClocksUninstall.class.getName(), next.getStringExtra("MENU"));
        GMSecondLevelActivity activity = Robolectric.buildActivity(GMSecondLevelActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The idle clock shown is Classic, the only item in the list the clocks screen passed on.
        assertEquals("Classic", ((TextView) activity.findViewById(R.id.clocks_uninstall_idle_clock_name)).getText().toString());
    }

    @Test
    public void theContactsSettingSwitchesToFavouriteContacts() {
        GMSecondLevelActivity activity = open(FavoriteContacts.class);
        TextView choice = activity.findViewById(R.id.favorite_contacts_text02);
        // The choice starts on all contacts.
        assertEquals(activity.getString(R.string.contacts_setting_all_contact), choice.getText().toString());

        activity.findViewById(R.id.favorite_contacts_area1).performClick();
        // The area opens a list dialog, and item 1 is the favourites entry, which the text then
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals(activity.getString(R.string.contacts_setting_favorite_contact), choice.getText().toString());
    }

    @Test
    public void theSoftwareUpdateScreenAsksForAnUpdate() {
        GMSecondLevelActivity activity = open(WatchInformation_softwareUpgrade.class);

        activity.findViewById(R.id.watch_info_software_layout_update).performClick();

        // The update request is the most recent broadcast, so only the list's last entry is
        // checked.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("sec.fotaprovider.action.SOFTWARE_UPDATE", sent.get(sent.size() - 1).getAction());
    }
}
