/*
 * Builds and drives a menu list: it fills a ListView inside a given layout with icon-and-title
 * entries and turns each tap into starting a second-level screen or another app. The layout passed
 * to the constructor must contain the menu ListView, because init looks it up and attaches the
 * adapter and this click listener to it. setMainMenuListItem swaps between the full seven-entry
 * menu and a single help entry depending on its flag. onItemClick maps a tapped row back to the
 * full menu and dispatches on its title resource. Several entries open only once a data file
 * exists in app storage; otherwise a toast asks the user to wait or reconnect.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.notification.WatchNotificationActivity;
import com.samsung.android.gear1plugin.setting.WatchSettingsActivity;
import com.samsung.android.gear1plugin.stub.StubCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BManagerListView implements AdapterView.OnItemClickListener {
    private static final String TAG = BManagerListView.class.getSimpleName();
    private final Context mContext;
    private ListView mMainListView = null;
    private View layout = null;
    private BManagerMenuListAdapter mMenuAdapter;
    /**
     * Full menu in display order; onItemClick indexes this array by row position, so the order
     * here must match what the adapter shows when the full list is loaded.
     */
    private final MainListViewItem[] mMenuList = {
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_clock, R.string.menu_clocks),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_myapps, R.string.menu_myapp),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_samsungapps, R.string.menu_samsungapps),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_findmywatch, R.string.menu_findmywatch),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_notification, R.string.setting_notification),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_settings, R.string.menu_settings),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_help, R.string.menu_help) };
    /**
     * Reduced list holding only the help entry; its title must stay equal to the last entry of
     * mMenuList, because onItemClick maps any one-row list to that index.
     */
    private final MainListViewItem[] mDisconnectedMenuList = { new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_help, R.string.menu_help) };
    private boolean mIsSupportMoreNoti = false;

    BManagerListView(Context context, boolean isSupportMoreNoti, View view) {
        mContext = context;
        mIsSupportMoreNoti = isSupportMoreNoti;
        layout = view;
        init();
    }

    private void init() {
        // The adapter gets its own ArrayList copy of the full menu, so later clear and addAll
        // calls change that list without touching mMenuList.
        mMenuAdapter = new BManagerMenuListAdapter(mContext, R.layout.item_list_mainmenu, new ArrayList<MainListViewItem>(Arrays.asList(mMenuList)), mIsSupportMoreNoti);
        mMainListView = (ListView) layout.findViewById(R.id.BmanagerMenuList);
        Log.i(TAG, "mMainListView : " + mMainListView);
        // Runs after the lookup because it styles mMainListView, which is still null before the
        // line above.
        setEdgeGlow();
        mMainListView.setOnItemClickListener(this);
        mMainListView.setAdapter(mMenuAdapter);
        mMainListView.setDivider(null);
    }

    private void setEdgeGlow() {
        // Applies custom overscroll edge and glow drawables. NoSuchMethodError is caught where
        // that method is absent, and other failures are only logged, so the menu still works
        // without the effect.
        try {
            standin.platform.SamsungPlatform.updateCustomEdgeGlow(mMainListView, mContext.getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                    mContext.getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }
    }

    public void notifyDataSetChanged() {
        mMenuAdapter.notifyDataSetChanged();
    }

    public void clear() {
        mMenuAdapter.clear();
    }

    public void AddItemOnConnectionState() {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position=" + position + " id=" + id);
        // When disconnected only the help entry is shown, which is the last item of the full menu
        int index = parent.getCount() == 1 ? (mMenuList.length - 1) : position;
        // Dispatch is on the title resource rather than the row position. With the seven-entry
        // menu and a one-row list, index is 7 - 1 = 6, the help entry, whatever position was
        // tapped.
        switch (mMenuList[index].getTitleResId()) {
            case R.string.menu_clocks: {
                Log.d(TAG, "onItemClick menu_clocks");
                // The clocks screen needs clocklist.xml in app-private file storage; while it is
                // missing or unreadable, the user only gets a toast asking to reconnect.
                File clocksFile = mContext.getFileStreamPath("clocklist.xml");
                if (clocksFile.exists() && clocksFile.canRead()) {
                    // Each second-level screen is opened through the same host activity, with the
                    // MENU extra naming the class of the screen it should show.
                    Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                    intent.addFlags(0x00020000);
                    intent.putExtra("MENU", Clocks.class.getName());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.initial_data_reconnect), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.string.menu_myapp: {
                Log.d(TAG, "onItemClick menu_watchapp");
                File wappFile = mContext.getFileStreamPath("wapplist.xml");
                if (wappFile.exists() && wappFile.canRead()) {
                    Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                    intent.addFlags(0x00020000);
                    intent.putExtra("MENU", MyAppsTabActivity.class.getName());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.initial_data_reconnect), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.string.menu_samsungapps: {
                int isDisabled = 0;
                String SamsungAppName = "Samsung Apps";
                try {
                    // If the store package is missing, IllegalArgumentException shows a toast.
                    // isDisabled then keeps 0, which passes the disabled check below, so a launch
                    // is still attempted.
                    isDisabled = mContext.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
                } catch (IllegalArgumentException e) {
                    Toast.makeText(mContext, mContext.getString(R.string.need_provider_desc, SamsungAppName), Toast.LENGTH_LONG).show();
                }
                Log.d(TAG, "onItemClick menu_samsungapps isDisabled : " + isDisabled);
                if (isDisabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && isDisabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    String fakeModel = "";
                    String model = StubCommon.getModelName();
                    Log.d(TAG, "model name : " + model);
                    // fakeModel stays empty when the model name is empty; otherwise it is the
                    // model name plus a fixed suffix, so a model X gives X_SM-V700.
                    if (!"".equals(model)) {
                        fakeModel = model + "_SM-V700";
                    }
                    Log.d(TAG, "model name : " + fakeModel);
                    Intent intent = new Intent();
                    // The store is opened through its URI scheme, not an explicit component, so
                    // startActivity can fail with ActivityNotFoundException, which is logged
                    // instead of ending the click handler abnormally.
                    intent.setData(Uri.parse("samsungapps://MainCategoryList/"));
                    intent.putExtra("fakeModel", fakeModel);
                    intent.addFlags(0x04000020);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Log.d(TAG, "menu_samsungapps ActivityNotFoundException");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.samsungapp_disabled_connect_error, SamsungAppName), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.string.menu_findmywatch: {
                Log.d(TAG, "onItemClick menu_findmywatch");
                Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                intent.addFlags(0x00020000);
                intent.putExtra("MENU", WatchFindMyWatchActivity.class.getName());
                mContext.startActivity(intent);
                break;
            }
            case R.string.menu_settings: {
                Log.d(TAG, "onItemClick menu_settings");
                Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                intent.addFlags(0x00020000);
                intent.putExtra("MENU", WatchSettingsActivity.class.getName());
                mContext.startActivity(intent);
                break;
            }
            case R.string.menu_help: {
                Log.d(TAG, "onItemClick menu_help");
                Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                intent.addFlags(0x00020000);
                intent.putExtra("MENU", Help.class.getName());
                mContext.startActivity(intent);
                break;
            }
            case R.string.setting_notification: {
                Log.d(TAG, "onItemClick menu_notification");
                File fileNotification = mContext.getFileStreamPath("notification_result.xml");
                // notification_result.xml must exist before the notification screen opens; until
                // then a toast asks the user to wait.
                if (!fileNotification.exists()) {
                    Toast.makeText(mContext, "Loading application's data...Pleae wait", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                    intent.addFlags(0x00020000);
                    intent.putExtra("MENU", WatchNotificationActivity.class.getName());
                    // The screen below is started for a result through a cast to Activity, so this
                    // entry requires the list to be built with an Activity context; the result
                    // returns to that activity with the request code passed.
                    intent.putExtra("support-more-noti", mIsSupportMoreNoti);
                    ((Activity) mContext).startActivityForResult(intent, 1024);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setMainMenuListItem(boolean value) {
        if (mMainListView != null) {
            // Clearing first keeps repeated calls from appending a second copy of the menu.
            mMenuAdapter.clear();
        }
        if (value) {
            // true loads all seven entries and false only the help entry; the items go into the
            // adapter's own list, leaving the source arrays unchanged.
            mMenuAdapter.addAll(mMenuList);
        } else {
            mMenuAdapter.addAll(mDisconnectedMenuList);
        }
        mMenuAdapter.notifyDataSetChanged();
    }
}
