/*
 * Hosts one fragment chosen by the launching intent. The MENU extra names a BaseFragment class,
 * which is created by reflection, flagged as second depth and added to the general layout. Phones
 * are locked to portrait, while tablets keep free rotation. The class also holds static state that
 * is read and written across screens. That state includes the latest instance and the fragment
 * whose own back handling runs before the activity's default back behavior.
 */
package com.samsung.android.gear1plugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.morenotification.MoreNotificationListActivity;
import com.samsung.android.gear1plugin.setting.WatchInformation_softwareUpgrade;
import com.samsung.android.gear1plugin.setting.WatchSettingsOpensourcelicences;
import com.samsung.android.gear1plugin.setting.WatchSettingsSmartRelay;
import com.samsung.android.gear1plugin.setting.WatchSettingsWakeupByGesture;
import com.samsung.android.gear1plugin.settings.SettingsMain;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;

public class GMSecondLevelActivity extends GeneralActivity {
    private static final String TAG = "GMSecondLevelActivity";
    /**
     * Assigned in onCreate; getInstance returns it, or null before any instance has been created.
     */
    private static GMSecondLevelActivity mGMSecondLevelActivity = null;
    public static boolean mIsALPMChecked = false;
    Class<?> activityClass;
    public static boolean mIsWakeupbygestureChecked = false;
    public static boolean mIsSmartRelayChecked = false;

    public static ArrayList<ClocksInfo> mClockList = null;
    public static boolean mIsCalledFromFavoriteClass = true;
    public static ArrayList<FavoriteInfo> mFavoriteOrderList = null;
    public static ArrayList<WatchAppsInfo> mWatchAppList = null;
    public static int mWatchAppListNum = 0;
    public static String mCalledFrom = "";
    public static boolean mSupport_more_noti = false;
    public static String mImageName = null;
    public static String mCurrentTab = null;
    public static String mAppName = null;
    public static String mSettingFile = null;
    public static String mAppImage = null;
    public static boolean mShowStatus = false;
    public static boolean mPreloadStatus = false;
    public static boolean mIsFromClocks = false;
    public static boolean isFirstScreen = true;
    public static boolean mIsFirst = false;

    /**
     * When this is non-null on back press, a fragment of one of the known types gets its
     * doBackPressed call before the activity handles back. It is reset to null each time.
     */
    public static BaseFragment fragmentOnTop = null;

    public static GMSecondLevelActivity getInstance() {
        return mGMSecondLevelActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        if (!Utilities.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mGMSecondLevelActivity = this;

        Intent startIntent = getIntent();
        // A non-null saved state means the framework is restoring the activity and its fragments,
        // so adding a fragment again would stack a duplicate. An intent without MENU shows
        // nothing.
        if (savedInstanceState == null && startIntent.hasExtra("MENU")) {
            BaseFragment fragment = null;
            try {
                // MENU must be a fully qualified class name. An unknown name throws
                // ClassNotFoundException, which is only printed, leaving the layout empty.
                activityClass = Class.forName(getIntent().getStringExtra("MENU"));
                String className = getIntent().getStringExtra("MENU");
                Log.d(TAG, className + "");
                // MoreNotificationListActivity is built with a constructor that takes the
                // IS_SWITCH_ON extra, which is true when absent. Every other class needs an
                // accessible no-argument constructor and must be a BaseFragment, or the cast
                // throws.
                if (className.equals(MoreNotificationListActivity.class.getName())) {
                    fragment = new MoreNotificationListActivity(startIntent.getBooleanExtra("IS_SWITCH_ON",true));
                } else {
                    fragment = (BaseFragment) activityClass.newInstance();
                }
                fragment.setSecondDepth(true);

                showFragment(fragment);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void showFragment(BaseFragment fragmentClass) {
        Log.d(TAG, "showFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced, so any fragment already in general_layout
        // stays beneath the new one.
        ft.add(R.id.general_layout, fragmentClass);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (fragmentOnTop != null) {
            // Only these six types get the callback; a fragment of any other type is just cleared.
            // super.onBackPressed runs in every case afterwards, so the activity still finishes or
            // pops as usual.
            if (fragmentOnTop instanceof SettingsMain) {
                ((SettingsMain) fragmentOnTop).doBackPressed();
            } else if (fragmentOnTop instanceof WatchAppsUninstall) {
                ((WatchAppsUninstall) fragmentOnTop).doBackPressed();
            } else if (fragmentOnTop instanceof WatchSettingsSmartRelay) {
                ((WatchSettingsSmartRelay) fragmentOnTop).doBackPressed();
            } else if (fragmentOnTop instanceof WatchSettingsWakeupByGesture) {
                ((WatchSettingsWakeupByGesture) fragmentOnTop).doBackPressed();
            } else if (fragmentOnTop instanceof WatchSettingsOpensourcelicences) {
                ((WatchSettingsOpensourcelicences) fragmentOnTop).doBackPressed();
            } else if (fragmentOnTop instanceof WatchInformation_softwareUpgrade) {
                ((WatchInformation_softwareUpgrade) fragmentOnTop).doBackPressed();
            }

            fragmentOnTop = null;
        } else {
            Log.d(TAG, "fragmentOnTop is null");
        }

        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        if (Utilities.isTablet()) {

        }
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Requests a garbage collection after teardown; the runtime may ignore the request.
        System.gc();
    }

}
