/*
 * Sets up the action bar buttons for the app screens and routes their clicks to the tab or screen
 * that owns them. The mode given at construction decides which buttons are added: all four for the
 * tabbed apps screen, remove plus menu for the clocks screen, and only the menu button otherwise.
 * Button indices depend on the order buttons are added, and checkButtonDisable relies on that
 * order when it enables or disables buttons. It reads the current tab tag and list state from
 * static fields on MyAppsTabActivity, WatchApps, and Clocks. The menu button creates a
 * PopMenuCreator for the overflow menu.
 */
package com.samsung.android.gear1plugin.customactionbar;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.MyAppsTabActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteAdd;
import com.samsung.android.gear1plugin.watchapps.WatchApps;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;

public class CustomActionBar {

    private FragmentActivity mFragment;
    private final String TAG = "CustomActionBar";
    private ActionBarHelper mActionBarHelper;
    private PopMenuCreator mPopUpMenuCreator;

    /**
     * 1 means the tabbed apps screen, 2 the clocks screen; any other value, including the default
     * 0 from the two-argument constructor, adds only the menu button.
     */
    private int mWhich = 0;


    public CustomActionBar(ActionBarHelper mActionBarHelper, FragmentActivity fragment, int which) {
        this.mActionBarHelper = mActionBarHelper;
        this.mFragment = fragment;
        mWhich = which;
    }

    /**
     * A new PopMenuCreator is made on each press and kept, so getPopUpMenu returns the menu from
     * the latest press.
     */
    View.OnClickListener mActionBarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "entered by Plug button");
            mPopUpMenuCreator = new PopMenuCreator(mFragment, v);
            mPopUpMenuCreator.startPopupMenu();
        }
    };

    View.OnClickListener mActionBarAddButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The add button acts only on the favorite tab; on other tabs the press does nothing.
            if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_FAVORITE)) {
                Favorite.getFavorite().onFavoriteItemSelected(0);
            } 
        }
    };

    View.OnClickListener mActionBarReorderButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The same action code 1 is sent to whichever of the favorite or watch apps tabs is
            // current.
            if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_FAVORITE)) {
                Favorite.getFavorite().onFavoriteItemSelected(1);
            } else if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_WATCH_APPS)) {
                WatchApps.getWatchApps().onWatchAppsItemSelected(1);
            }
        }
    };

    View.OnClickListener mActionBarRemoveButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // In the tabbed mode, remove sends action code 2 to the current tab. In the clocks
            // mode, it opens the clock uninstall screen instead.
            if(mWhich == 1){
                if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_FAVORITE)) {

                    Favorite.getFavorite().onFavoriteItemSelected(2);
                } else if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_WATCH_APPS)) {
                    WatchApps.getWatchApps().onWatchAppsItemSelected(2);
                }
            }else if(mWhich == 2){
                // The clock list is passed through a static field, so it has to be assigned before
                // the activity starts and reads it.
                GMSecondLevelActivity.mClockList = Clocks.iClockList;
                Intent firstIntent = new Intent(mFragment,GMSecondLevelActivity.class);
                firstIntent.putExtra("MENU", ClocksUninstall.class.getName());
                mFragment.startActivity(firstIntent);
            }
        }
    };

    /**
     * Leaves mWhich at 0, so addActionBarButton adds only the menu button.
     */
    public CustomActionBar(ActionBarHelper mActionBarHelper, FragmentActivity fragment) {
        this.mActionBarHelper = mActionBarHelper;
        this.mFragment = fragment;
    }

    // action bar button
    public ActionBarHelper addActionBarButton(Context mContext) {

        // The order passed to addActionButton sets the indices. In mode 1 these are add 0, reorder
        // 1, remove 2, menu 3. In mode 2 they are remove 0, menu 1.
        ActionBarButton actionbarbtn1 = new ActionBarButton(R.drawable.manager_ic_menu2, 0, 0,
                mActionBarButtonClickListener);
        ActionBarButton actionbarbtn2 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_add, 0, 0,
                mActionBarAddButtonOnClickListener);
        ActionBarButton actionbarbtn3 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_reorder, 0, 0,
                mActionBarReorderButtonOnClickListener);
        ActionBarButton actionbarbtn4 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_remove, 0, 0,
                mActionBarRemoveButtonOnClickListener);
        if(mWhich == 1){
            mActionBarHelper.addActionButton(actionbarbtn2,actionbarbtn3,actionbarbtn4, actionbarbtn1);
        }else if(mWhich == 2){
            mActionBarHelper.addActionButton(actionbarbtn4,actionbarbtn1);
        }else{
            mActionBarHelper.addActionButton(actionbarbtn1);
        }
        // The buttons are added before the bar is shown.
        mActionBarHelper.showActionBar();
        return mActionBarHelper;

    }

    public void customizeActionBar(int strActionbarTitle) {
        mActionBarHelper.setActionBarTitle(strActionbarTitle);
        // Sets the title from a string resource and turns off the default button.
        mActionBarHelper.setDisabelDefaultButton(true);


    }

    /**
     * Expected to run again whenever the tab or the lists change, because button states are only
     * updated here.
     */
    public void checkButtonDisable() {
        if (mWhich == 1) {
        // On the watch apps tab, add (0) is always disabled. Reorder (1) needs both the
        // ShowReOrder and isSupportedAppsReorder flags. Remove (2) follows whether WatchApps
        // reports removable apps.
        if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_WATCH_APPS)) {

            mActionBarHelper
                    .disableActionBarButton(0);

            if (MyAppsTabActivity.ShowReOrder && MyAppsTabActivity.isSupportedAppsReorder) {
                mActionBarHelper.enableActionBarButton(1);
            }else{
                mActionBarHelper.disableActionBarButton(1);
            }

            if (!WatchApps.getWatchApps().getIsRemovableAppsStubs()) {
                mActionBarHelper
                        .disableActionBarButton(2);
            } else {
                mActionBarHelper
                        .enableActionBarButton(2);
            }

        } else if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_STUB_LIST)) {

            // On the stub list tab, add, reorder and remove are all disabled.
            mActionBarHelper.disableActionBarButton(0);
            mActionBarHelper.disableActionBarButton(1);
            mActionBarHelper.disableActionBarButton(2);

        } else if (MyAppsTabActivity.mTabHost.getCurrentTabTag().equals(MyAppsTabActivity.TAB_SPEC_FAVORITE)) {

            // Add is disabled once the favorite list reaches
            // FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX. Reorder needs at least 2 items.
            if (MyAppsTabActivity.orderFavoriteList.size() == FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX)
                mActionBarHelper.disableActionBarButton(0);
            else
                mActionBarHelper.enableActionBarButton(0);

            if (MyAppsTabActivity.orderFavoriteList.size() <= 1)
                mActionBarHelper.disableActionBarButton(1);
            else
                mActionBarHelper.enableActionBarButton(1);

            if (MyAppsTabActivity.isSuportedFavoriteReorder)
            {
                // With favorite reorder support, remove needs at least 3 items. For example, with
                // 2 favorites reorder is enabled but remove is disabled.
                if(MyAppsTabActivity.orderFavoriteList.size() <= 2)
                {
                    mActionBarHelper.disableActionBarButton(2);
                }
                else
                    mActionBarHelper.enableActionBarButton(2);
            }
            else {
                // Without that support, remove needs only 1 item. The menu button (3) is enabled
                // in the same branch.
                if(MyAppsTabActivity.orderFavoriteList.size() <= 0){
                    mActionBarHelper.disableActionBarButton(2);
                }
                else
                {
                    mActionBarHelper.enableActionBarButton(3);
                    mActionBarHelper.enableActionBarButton(2);

                }


            }


        }
        } else if(mWhich == 2){
            // In the clocks mode, index 0 is the remove button. It stays disabled unless
            // Clocks.isUninstallState is set.
            mActionBarHelper.disableActionBarButton(0);
            if(Clocks.isUninstallState){
                mActionBarHelper.enableActionBarButton(0);
            }
        }
    }

    /**
     * Returns null until the menu button has been pressed at least once.
     */
    public PopupMenu getPopUpMenu() {
        PopupMenu menu = null;
        try {
            if(mPopUpMenuCreator != null)
            menu = mPopUpMenuCreator.getPopUpMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menu;
    }

}
