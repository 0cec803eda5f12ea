/*
 * Opens the favourites settings pages and a watch app's contacts setting through a shared helper,
 * then checks what each shows or does after a click or menu action. The config swaps in tab host,
 * tab spec and sandbox shadows declared in another test. Choices in list dialogs go through
 * choose, which clicks a row of the latest alert dialog and then drains the main looper before the
 * test asserts.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.MyAppsTabActivityTest;
import com.samsung.android.gear1plugin.favorite.FavoriteLogs;
import com.samsung.android.gear1plugin.favorite.FavoriteReorder;
import com.samsung.android.gear1plugin.favorite.FavoriteShortcut;
import com.samsung.android.gear1plugin.watchapps.WatchAppsContactsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites' shortcut and logs pages and a watch app's contacts setting, on the apps the watch sent. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml",
        shadows = {MyAppsTabActivityTest.PlatformTabHost.class, MyAppsTabActivityTest.PlatformTabSpec.class,
                MyAppsTabActivityTest.NoSandbox.class})
public class FavoriteSettingsPagesTest {
    // The item is the zero-based row in the dialog's list. It relies on the dialog the caller just
    // opened being the latest one shown.
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        // Runs the work the click posted, so the page's text is updated before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShortcutPageSetsTheUpwardsSwipeToAWatchApp() throws Exception {
        GMSecondLevelActivity activity = MyAppsTabsTest.open(FavoriteShortcut.class);

        activity.findViewById(R.id.UpwardsSwipeLinear).performClick();
        assertEquals(3, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter().getCount()); // none and the two apps
        // Index 2 is the last of the three rows. The page must then show that app's name.
        choose(2);
        assertEquals("Weather", ((TextView) activity.findViewById(R.id.selectedUpwardsSwipe)).getText().toString());
    }

    @Test
    public void theLogsPageOpensUnderItsTitle() throws Exception {
        GMSecondLevelActivity activity = MyAppsTabsTest.open(FavoriteLogs.class);

        // getTitle returns a CharSequence, so it goes through String.valueOf. A null title becomes
        // the text null and fails the comparison instead of throwing.
        assertEquals(activity.getString(R.string.setting_logs), String.valueOf(activity.getActionBar().getTitle()));
    }

    @Test
    public void doneOnTheReorderPageWithoutTheWatchSaysTheConnectionIsLost() throws Exception {
        GMSecondLevelActivity.mFavoriteOrderList = new java.util.ArrayList<>(); // as the favourites page sets it when it opens the page
        GMSecondLevelActivity activity = MyAppsTabsTest.open(FavoriteReorder.class);
        com.samsung.android.gear1plugin.service.BManagerConnectionService.mBackendService = null; // no watch connected

        // The service field is cleared before the click, so the done action runs with no backend
        // available.
        shadowOf(activity).clickMenuItem(R.id.menu_favorite_reorder_done);
        // The expected toast text is the string resource with one leading space.
        assertEquals(" " + activity.getString(R.string.connect_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContactsSettingTurnsToFavouriteContacts() throws Exception {
        GMSecondLevelActivity.mImageName = "a.png"; // as the watch apps list sets it when it opens the page
        GMSecondLevelActivity activity = MyAppsTabsTest.open(WatchAppsContactsSettings.class);
        TextView choice = activity.findViewById(R.id.sub_title_text);
        // Before any click, the setting shows the all-contacts text.
        assertEquals(activity.getString(R.string.contacts_setting_all_contact), choice.getText().toString());

        activity.findViewById(R.id.WatchAppContactsSettingLinear).performClick();
        // Index 1 is the second row, which must switch the label to the favourite-contacts text.
        choose(1);
        assertEquals(activity.getString(R.string.contacts_setting_favorite_contact), choice.getText().toString());
    }

    @Test
    public void theFavouritesPageListsTheWatchsFavouritesAndOpensItsLogsPage() throws Exception {
        // The file is written before the activity is built, and the list is checked right after
        // setup.
        MyAppsTabsTest.write("favoritelist.xml", MyAppsTabsTest.APPS);
        com.samsung.android.gear1plugin.favorite.Favorite activity =
                org.robolectric.Robolectric.buildActivity(com.samsung.android.gear1plugin.favorite.Favorite.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 2, ((android.widget.ListView) activity.findViewById(R.id.favorite_order_listview)).getAdapter().getCount());

        // Calls the click handler directly with a null view. The started intent's MENU extra must
        // name the logs page class.
        activity.onClickLogsItem(null);
        assertEquals(FavoriteLogs.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("MENU"));
    }
}
