/*
 * Shows the user's removable watch apps and runs the confirm-uninstall-refresh cycle for each one.
 * The app list comes from GMSecondLevelActivity and is sorted by name, and preloaded entries are
 * filtered out into a second list that the adapter shares. After the user confirms, the adapter
 * registers this fragment as the uninstall result receiver and starts the request. The result
 * comes back through onWappsUninstallResultReceived, which posts to a weakly referenced Handler
 * that closes the progress dialog and updates the list. When the removable list becomes empty, or
 * when the user goes back, the full list is handed to WatchApps as result 1011.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WatchAppsUninstall extends BaseFragment implements ManagerProviderService.wappsUninstallResultReceiver {

    private final String TAG = WatchAppsUninstall.class.getSimpleName();
    private Activity mContext;

    private ListView UninstallappList;
    private TextView mHeader;
    private int mListPosition;

    private WatchAppsUninstallAdapter mAdapter;
    private Dialog mUninstallCheckdialog;
    /**
     * Full app list, the same object as GMSecondLevelActivity.mWatchAppList, so sorting it here
     * also reorders the shared list.
     */
    ArrayList<WatchAppsInfo> mWatchAppList;
    /**
     * Shallow copy of mWatchAppList without preloaded apps; the adapter holds this same object, so
     * its removals show up here.
     */
    ArrayList<WatchAppsInfo> mWatchAppListForUninstall;

    /**
     * Private message codes that map the backend's reason codes (1, 2 and 3) to Handler messages.
     */
    private static int MSG_WAPP_UNINSTALL_SUCCEEDED = 1990;
    private static int MSG_WAPP_UNINSTALL_FAILED = 1991;
    private static int MSG_JUST_PROVIDER_UNINSTALLED = 1992;
    public static final int REQUEST_APPS = 1010;
    public static final int REQUEST_APPS_UNINSTALL = 1011;

    /**
     * Static, so it outlives this fragment; the adapter sets it when a request starts, and
     * onResume uses it to decide whether the progress dialog should be showing.
     */
    public static boolean mWappUninstalling = false;


    private View mRootView;
    public WatchAppsUninstall mFragment;
    private final WatchAppsUninstallHandler mHandler = new WatchAppsUninstallHandler(this);

    /**
     * Receives uninstall results as messages. It holds the fragment only weakly, so a pending
     * message does not keep a destroyed fragment alive, and messages that arrive after the
     * fragment is collected are dropped.
     */
    private static class WatchAppsUninstallHandler extends Handler {

        private WeakReference<WatchAppsUninstall> mActivity;

        public WatchAppsUninstallHandler(WatchAppsUninstall activity) {
            mActivity = new WeakReference<WatchAppsUninstall>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchAppsUninstall activity = mActivity.get();
            if (activity != null) {
                if (msg.what == MSG_WAPP_UNINSTALL_SUCCEEDED) {
                    String bPackageName = msg.obj.toString();
                    Log.i(activity.TAG, "wapp uninstall succeeded, update UI");

                    // The progress dialog is closed first, so it goes away even if the list update
                    // below throws.
                    activity.dismissDialog();
                    try {
                        activity.handleWappsUninstallResult(bPackageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == MSG_WAPP_UNINSTALL_FAILED) {
                    Log.d(activity.TAG, "wapp uninstall failed");
                    activity.dismissDialog();
                    activity.uninstallFaileToast();

                } else if (msg.what == MSG_JUST_PROVIDER_UNINSTALLED) {
                    String bPackageName = msg.obj.toString();
                    activity.dismissDialog();
                    try {
                        activity.handleWappsUninstallResult(bPackageName, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sorts by display name using the default locale's Collator, so accented names sort the way
     * the user would expect rather than by raw char value.
     */
    private final Comparator<WatchAppsInfo> myComparator = new Comparator<WatchAppsInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(WatchAppsInfo lhs, WatchAppsInfo rhs) {
            return collator.compare(lhs.appName, rhs.appName);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        this.mFragment = this;

        mRootView = inflater.inflate(R.layout.activity_watchapp_uninstall,
                container, false);
        GMSecondLevelActivity.fragmentOnTop = this;
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.title_app_remove));
        actionBar.setCustomView(null);

        this.mWatchAppList = new ArrayList<WatchAppsInfo>();
        // The new ArrayList above is thrown away at once; from here on mWatchAppList is the shared
        // activity list.
        this.mWatchAppList = GMSecondLevelActivity.mWatchAppList;

        Collections.sort(mWatchAppList, myComparator);
        this.mWatchAppListForUninstall = (ArrayList<WatchAppsInfo>) mWatchAppList.clone();
        // Preloaded apps cannot be removed, so they are left out of the list
        int count = this.mWatchAppListForUninstall.size();
        // i only counts the original entries, and index moves forward only when an entry is kept,
        // because a removal shifts the next entry into the same slot. For example, with [P, A, P,
        // B] (P preloaded), the loop removes at 0, keeps A at 0, removes at 1 and keeps B at 1,
        // which leaves [A, B].
        for (int i = 0, index = 0; i < count; i++) {
            if (this.mWatchAppListForUninstall.get(index).getPreloadState())
                this.mWatchAppListForUninstall.remove(index);
            else index++;
        }
        // The adapter gets the filtered list itself, not a copy, which is what lets
        // handleWappsUninstallResult read its emptiness after adapter removals.
        mAdapter = new WatchAppsUninstallAdapter(mContext, this.mFragment,
                R.layout.item_watchappuninstalllist,
                this.mWatchAppListForUninstall);

        UninstallappList = ((ListView) mRootView.findViewById(R.id.watchapps_uninstall_list));

        // The edge-glow call is optional styling: NoSuchMethodError covers platforms without that
        // method, and every failure is only logged.
        try {
            if (UninstallappList != null) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(UninstallappList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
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

        UninstallappList.setAdapter(mAdapter);
        // Read from the activity's shared state, and only logged here.
        this.mListPosition = GMSecondLevelActivity.mWatchAppListNum;
        Log.d(TAG, "onCreate mListPosition : " + this.mListPosition);

        // On tablets the header shows a breadcrumb, built with HTML entities, in which only the
        // last segment is drawn in the given blue.
        if (Utilities.isTablet()) {
            this.mHeader = (TextView) mRootView.findViewById(R.id.header_category);
            String coloredString = getResources().getString(R.string.menu_myapp)
                    + " &gt "
                    + getResources().getString(R.string.watchapp_all)
                    + "<font color='#1d4d74'> &gt "
                    + getResources().getString(R.string.menu_actionbar_remove)
                    + "</font>";
            this.mHeader.setText(Html.fromHtml(coloredString));
        }

        return mRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like the back key; doBackPressed is not called from here.
                mContext.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the full app list to WatchApps as if an activity had returned result code 1011
     * (REQUEST_APPS_UNINSTALL) with -1, the value of Activity.RESULT_OK.
     */
    public void doBackPressed() {
        Intent data = new Intent();

        data.putParcelableArrayListExtra("watch_app_uninstall_list", this.mWatchAppList);
        Log.i(TAG, "onBackPressed watch_app_uninstall_list size =" + this.mWatchAppList.size());
        WatchApps.getWatchApps().onActivityResult(1011, -1, data);
    }

    /**
     * The adapter calls this just before sending an uninstall request, so the backend knows where
     * to deliver the result; it needs mBackendService to be non-null.
     */
    public void toRegisterWappsUninstallResultReceiver() {
        BManagerConnectionService.mBackendService.registerWappsUninstallResultReceiver(this);
    }

    @Override
    public void onWappsUninstallResultReceived(String bPackageName, int reson) {
        Log.d(TAG, "onWappsUninstallResultReceived");
        // Reason 1 means a full uninstall and 3 means a provider-only removal, and both carry the
        // package name; reason 2 is a failure and carries none. Any other value is ignored, so no
        // message is posted and the progress dialog stays open.
        if (reson == 1) {
            Message msg = Message.obtain();

            msg.what = MSG_WAPP_UNINSTALL_SUCCEEDED;
            msg.obj = bPackageName;
            mHandler.sendMessage(msg);
        } else if (reson == 3) {
            Message msg = Message.obtain();

            msg.what = MSG_JUST_PROVIDER_UNINSTALLED;
            msg.obj = bPackageName;
            mHandler.sendMessage(msg);
        } else if (reson == 2) {
            Message msg = Message.obtain();

            msg.what = MSG_WAPP_UNINSTALL_FAILED;
            mHandler.sendMessage(msg);
        }

    }

    private void uninstallFaileToast() {
        Toast.makeText(this.mContext, R.string.fail_uninstall, Toast.LENGTH_LONG).show();
    }


    /**
     * The dialog exists only after WatchAppsUninstallprogress has run, so results that arrive
     * before any request was shown need the null check.
     */
    private void dismissDialog() {
        Log.d(TAG, "dismissDialog()");
        if (mUninstallCheckdialog != null) {
            mUninstallCheckdialog.dismiss();
        }
    }

    /**
     * Removes the package from the adapter's list and icons, reloads the icons, redraws, and shows
     * the success toast only for a full uninstall.
     */
    private void handleWappsUninstallResult(String bPackagename, boolean uninstallComplete) throws Exception {
        mAdapter.removeUninstalledWapp(bPackagename);
        mAdapter.UninstalledAppUpdate(mWatchAppListForUninstall);
        mAdapter.notifyDataSetChanged();

        if (uninstallComplete) {
            Toast.makeText(mContext, R.string.watchapp_uninstalled,
                    Toast.LENGTH_LONG).show();
        }
        // Once the last removable app is gone, the screen has nothing left to show: it reports the
        // full list as doBackPressed does and closes the activity.
        if (mWatchAppListForUninstall.isEmpty()) {
            Intent data = new Intent();

            data.putParcelableArrayListExtra("watch_app_uninstall_list", this.mWatchAppList);
            Log.i(TAG, "onBackPressed watch_app_uninstall_list size =" + this.mWatchAppList.size());
            WatchApps.getWatchApps().onActivityResult(1011, -1, data);
            mContext.finish();
        }
    }


    public void wappConnectionLostToastPopup() {
        Toast.makeText(mContext, " SAP connection lost.\nplease re-connect your watch and try again", Toast.LENGTH_LONG).show();
    }


    /**
     * Builds a new spinner-only dialog each time, with the text hidden and a transparent
     * background. It cannot be cancelled by back or by an outside touch, so only a result message
     * or onResume/onDestroy closes it.
     */
    public void WatchAppsUninstallprogress() {
        this.mUninstallCheckdialog = new Dialog(this.mContext, R.style.DataReceiveProgressDialog);

        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.progress_circle, null);
        TextView textview = (TextView) v.findViewById(R.id.loadingdatacheck);
        textview.setVisibility(View.GONE);
        this.mUninstallCheckdialog.setContentView(v);

        this.mUninstallCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        this.mUninstallCheckdialog.setCancelable(false);
        this.mUninstallCheckdialog.setCanceledOnTouchOutside(false);
        this.mUninstallCheckdialog.show();
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        // Without an activity there is no window to clean up, so the whole cleanup is skipped;
        // otherwise the adapter's row images and then the whole window tree are recycled, and the
        // dialog is closed so it does not outlive the fragment.
        if (mContext != null) {
            if (this.mAdapter != null) {
                this.mAdapter.recycle();
            }

            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();

            if (mUninstallCheckdialog != null) {
                mUninstallCheckdialog.dismiss();
            }
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        if (mUninstallCheckdialog != null) {
            if (mUninstallCheckdialog.isShowing())
                Log.d(TAG, "mUninstallCheckdialog is showing");
            else
                Log.d(TAG, "mUninstallCheckdialog is hided");
        } else
            Log.d(TAG, "mUninstallCheckdialog == null");

        // Brings the progress dialog back in line with the static flag after the fragment returns:
        // it is created or re-shown while an uninstall is marked in progress, and hidden
        // otherwise.
        if (mWappUninstalling == true) {
            if (mUninstallCheckdialog == null) {
                WatchAppsUninstallprogress();
            } else if (mUninstallCheckdialog != null && (!mUninstallCheckdialog.isShowing())) {
                mUninstallCheckdialog.show();
            }
        } else {
            if (mUninstallCheckdialog != null && mUninstallCheckdialog.isShowing()) {
                mUninstallCheckdialog.dismiss();
            }
        }

        super.onResume();
    }


    @Override
    public void onStart() {
        setSecondDepth(true);
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }
}
