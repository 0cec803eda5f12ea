/*
 * Shows the application's notification app list in a list view as a second-level screen, with a
 * flag passed to the adapter. If the notification manager already has an app list, the adapter is
 * built at once. Otherwise a spinner blocks the screen and the manager is stopped and rebound. An
 * ACTION_UPDATE_LIST broadcast then drives updateList, which dismisses the spinner and fills the
 * adapter. onStop hands the adapter's list back to the manager, and onDestroy unregisters the
 * receiver registered in onCreateView and releases the views.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GearManagerApplication;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class MoreNotificationListActivity extends BaseFragment {
    private static final String TAG = "ApplicationListActivity";
    /**
     * Broadcast action the fragment listens for while its view exists; each one makes updateList
     * reload the list from the notification manager.
     */
    public static final String ACTION_UPDATE_LIST = "com.samsung.android.app.notificationpopup.UPDATE_LIST";
    private View mRootView = null;
    private ListView listview = null;
    private AppListAdapter adapter = null;
    private ProgressDialog progress = null;
    private Activity mContext;
    /**
     * Passed to every AppListAdapter this fragment creates; onCreateView reloads it from the
     * arguments, so a recreated fragment keeps the value.
     */
    private boolean mMoreNoti;

    /**
     * Used when the fragment is recreated; with no arguments set, mMoreNoti stays false.
     */
    public MoreNotificationListActivity() {

    }

    public MoreNotificationListActivity(boolean moreNoti) {
        Log.d(TAG, "moreNoti : " + moreNoti);
        mMoreNoti = moreNoti;
        // Kept in the arguments, so a fragment recreated through the empty constructor has it too.
        Bundle args = new Bundle();
        args.putBoolean("moreNoti", moreNoti);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win over the field so the value survives recreation through the empty
        // constructor.
        if (getArguments() != null) {
            mMoreNoti = getArguments().getBoolean("moreNoti");
        }
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_morenotifications, container, false);
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.more_notifications);
        actionBar.setCustomView(null);

        listview = (ListView) mRootView.findViewById(R.id.listView);
        // NoSuchMethodError is caught so that where this platform call is absent the list simply
        // keeps its default overscroll look instead of crashing.
        try {
            if (listview != null) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(listview, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_UPDATE_LIST);
        // Registered on the host activity, so it must be unregistered there in onDestroy; it stays
        // active across onStop.
        mContext.registerReceiver(receiver, mFilter);

        Log.d(TAG, "Notification Manager :: " + GearManagerApplication.getNotificationManager());
        // When the manager exists and already has a list, the adapter is built now. Otherwise the
        // spinner is shown, and it is dismissed only by updateList after the broadcast arrives; it
        // cannot be cancelled by the user meanwhile.
        if (GearManagerApplication.getNotificationManager() != null
                && GearManagerApplication.getNotificationManager().getAppList() != null) {
            adapter = new AppListAdapter(mContext, GearManagerApplication.getNotificationManager().getAppList(), mMoreNoti);
            listview.setAdapter(adapter);
        } else {
            progress = new ProgressDialog(mContext);
            progress.setMessage(getResources().getString(R.string.progress_dialog_title));
            progress.setIndeterminate(false);
            progress.setMax(100);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
            GearManagerApplication.stopMoreNotificationManager();
            GearManagerApplication.bindMoreNotificationManager();
        }

        // The explanation dialog reappears on every opening until the user presses OK with the
        // checkbox ticked; OK without the tick leaves the flag unset.
        if (!Utils.isAlreadyShowMoreNotificationDesc(mContext.getApplicationContext())) {
            View notshowagainLayout = LayoutInflater.from(mContext).inflate(R.layout.not_show_again_layout, null);
            TextView notitext = (TextView) notshowagainLayout.findViewById(R.id.morenotiexplanation);
            final CheckBox dontShowAgain = (CheckBox) notshowagainLayout.findViewById(R.id.skip);
            int theme;
            // Phones get a dark dialog with white text and tablets a light one with black text, so
            // the explanation stays readable against the theme.
            if (!Utilities.isTablet()) {
                theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                notitext.setTextColor(0xFFFFFFFF);
            } else {
                theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
                notitext.setTextColor(0xFF000000);
            }
            AlertDialog alertDialog = new AlertDialog.Builder(mContext, theme)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.more_notifications))
                    .setView(notshowagainLayout)
                    .setPositiveButton(R.string.fota_gm_sync_notification_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (dontShowAgain.isChecked())
                                Utils.setShowMoreNotificationDescShown(mContext.getApplicationContext(), true);
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        }

        Log.d(TAG, "onCreate ends");
        return mRootView;
    }

    @Override
    public void onStart() {
        setSecondDepth(true);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // mContext is set in onCreateView just before the receiver is registered, so this check
        // skips unregistering when no view was ever created.
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
            RecycleUtils.recursiveRecycle(mRootView);
            System.gc();
            // The spinner can still be up if no update broadcast came before the fragment was
            // destroyed.
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                    RecycleUtils.recursiveRecycle(progress.getWindow().getDecorView());
                }
            }

            if (mRootView != null) {
                mRootView = null;
            }

            if (listview != null) {
                listview = null;
            }

            if (mContext != null) {
                mContext = null;
            }

            if (adapter != null) {
                adapter.recycle();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Hands the adapter's current list back to the manager, so the next opening starts from
        // it; skipped if the adapter was never built.
        if (GearManagerApplication.getNotificationManager() != null && adapter != null) {
            GearManagerApplication.getNotificationManager().setAppList(adapter.getList(), true);
        }

    }

    /**
     * Called only from the receiver. With an adapter from onCreateView, the new list is swapped in
     * and the view refreshed. With none (the spinner path), the adapter is created here for the
     * first time.
     */
    private void updateList() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        if (adapter != null) {
            Log.d(TAG, "updateList :: notifyDataSetChanged");
            adapter.setList(GearManagerApplication.getNotificationManager().getAppList());
            adapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "updateList :: create Adapter");
            adapter = new AppListAdapter(mContext, GearManagerApplication.getNotificationManager().getAppList(), mMoreNoti);
            listview.setAdapter(adapter);
        }
    }

    /**
     * onReceive runs on the main thread, so updateList can change the list view and dismiss the
     * dialog directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Activity Received [" + ACTION_UPDATE_LIST + "]");
            updateList();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses the activity's back handling; every item, home included, still
        // reaches the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                mContext.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
