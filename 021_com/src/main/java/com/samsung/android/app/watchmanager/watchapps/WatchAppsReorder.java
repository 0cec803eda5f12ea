/*
 * Lets the user drag watch apps into a new order, then confirm or abandon it. On first creation it
 * copies the shared app list twice: drags through WatchAppsReorderAdapter edit one copy, and the
 * other keeps the starting order. Both copies survive recreation through the saved-instance
 * bundle. Each drop moves the item, rebuilds icons and re-prepares the options menu, which enables
 * Done once any position holds a different name than at the start. Done sends the new order to the
 * backend service, returns it as a result and finishes the fragment, while Cancel and Up only go
 * back.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.util.ArrayList;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

public class WatchAppsReorder extends Fragment {
    private static final String TAG = "WatchAppsReorder";

    /**
     * The host activity, set in onCreateView; several paths cast it to FrameActivity, so the
     * fragment must be hosted there.
     */
    private Activity mContext;
    private View mRootView;

    /**
     * The same list object the adapter edits, so drops made through the adapter show up here and
     * are what Done sends.
     */
    private ArrayList<WatchAppsInfo> reorderWatchAppsList;
    /**
     * Starting order, kept as a separate list so drags never change it; onPrepareOptionsMenu
     * compares against it.
     */
    private ArrayList<WatchAppsInfo> cancleReorderWatchAppsList;
    private WatchAppsReorderAdapter mAdapter;

    private DragSortListView dListView;
    /**
     * Makes onStart build the adapter and wire the list only once per fragment instance, so
     * returning to the fragment keeps the current drag state.
     */
    private boolean mIsStarted = false;

    /**
     * Drops onto the same position are ignored; example: with [A, B, C], drop(0, 2) removes A to
     * get [B, C], then inserts at 2 to get [B, C, A].
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                WatchAppsInfo item = mAdapter.getItem(from);
                mAdapter.removeItem(from);
                mAdapter.insertItem(to, item);

                mAdapter.saveAppReorderIcons();
                mAdapter.notifyDataSetChanged();

                // Triggers onPrepareOptionsMenu so the Done item is re-checked against the
                // starting order.
                mContext.invalidateOptionsMenu();
            }
        }
    };

    private void loadReorderWatchAppsList() {
        Log.d(TAG, "loadReorderWatchAppsList");

        reorderWatchAppsList = new ArrayList<WatchAppsInfo>();
        FrameActivity mContext = (FrameActivity) this.mContext;
        // This is a copy of FrameActivity.mWatchAppList, so drags do not change the shared order
        // until Done is pressed.
        reorderWatchAppsList.addAll(FrameActivity.mWatchAppList);

        Log.d(TAG, "loadReorderWatchAppsList() reorderWatchAppsList size = " + reorderWatchAppsList.size());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment whose view was already built returns the same view, keeping the list and its
        // adapter as they were.
        if (mRootView != null) {
            return mRootView;
        }

        mContext = getActivity();

        mRootView = inflater.inflate(R.layout.activity_watchapps_reorder, container, false);

        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(this.getString(R.string.title_activity_watchapps_reorder));

        // Restored lists take priority; only a fresh start copies from the shared list and
        // snapshots the starting order.
        if (savedInstanceState != null) {
            reorderWatchAppsList = savedInstanceState.getParcelableArrayList("reorderWatchAppsState");
            cancleReorderWatchAppsList = savedInstanceState.getParcelableArrayList("cancleReorderWatchAppsState");
        } else {
            loadReorderWatchAppsList();
            cancleReorderWatchAppsList = new ArrayList<WatchAppsInfo>();
            cancleReorderWatchAppsList.addAll(reorderWatchAppsList);

            Log.d(TAG, "canclereorderWatchAppsList size = " + cancleReorderWatchAppsList.size());

        }

        return mRootView;
    }

    /**
     * Both lists go into the bundle as parcelable lists, so a recreated fragment resumes with the
     * same edits and the same starting order.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState");
        outState.putParcelableArrayList("reorderWatchAppsState", reorderWatchAppsList);
        outState.putParcelableArrayList("cancleReorderWatchAppsState", cancleReorderWatchAppsList);
    }

    public void onStart() {
        super.onStart();

        if (!mIsStarted) {
            mIsStarted = true;

            mAdapter = new WatchAppsReorderAdapter(mContext, reorderWatchAppsList);

            dListView = (DragSortListView) mRootView.findViewById(R.id.watchapps_reorder_listview);

            // The edge glow call is guarded: a NoSuchMethodError or any other exception only logs,
            // so setup continues.
            try {
                if (dListView != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(dListView, 
                            getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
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

            dListView.setAdapter(mAdapter);
            dListView.setDivider(null);
            // Routes completed drags to onDrop, the only place the order is changed.
            dListView.setDropListener(onDrop);
        }

    }

    /**
     * Recycles the adapter's icons and then the whole decor view tree of the host window before
     * requesting garbage collection.
     */
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();

        if (mContext != null) {
            if (mAdapter != null) {
                mAdapter.recycle();
            }

            RecycleUtils.recursiveRecycle(mContext.getWindow()
                    .getDecorView());
            System.gc();
        }
    }

    /**
     * Re-prepares the menu so the action items switch between the portrait and landscape styles.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mContext.invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_watchapps_reorder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                mContext.onBackPressed();
                break;
            }
            case R.id.menu_watchapps_reorder_cancel: {
                mContext.onBackPressed();
                break;
            }
            case R.id.menu_watchapps_reorder_done: {
                // With no backend service the user gets a toast and stays on this screen with no
                // result; if the send throws, the error is printed and the result is still
                // returned.
                if (BManagerConnectionService.mBackendService != null) {
                    try {
                        BManagerConnectionService.mBackendService
                                .watchAppsReorderWriteXmlToSend(reorderWatchAppsList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, " " + getString(R.string.connect_lost), Toast.LENGTH_LONG)
                            .show();
                    break;
                }

                // The new order is returned under "watchapps_reorder_done" with request code 1012
                // and RESULT_OK.
                Intent result = new Intent();
                result.putParcelableArrayListExtra("watchapps_reorder_done", reorderWatchAppsList);
                ((FrameActivity) mContext).setResult(1012,
                        Activity.RESULT_OK,
                        result);

                ((FrameActivity) mContext).doFragmentFinish();

                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionMenu");

        MenuItem cancel = menu.findItem(R.id.menu_watchapps_reorder_cancel);
        MenuItem done = menu.findItem(R.id.menu_watchapps_reorder_done);

        // Portrait shows text-only items; landscape shows icons, with Done using its disabled
        // check icon until a change is found below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancel.setIcon(null);
            cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            done.setIcon(null);
            done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            cancel.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
            cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            done.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
            done.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Assumes both lists are the same size, which holds because drops only move items.
        int reorderWatchAppsList_count = reorderWatchAppsList.size();

        int i = 0;

        // enable "done" once the order differs from the original one
        while (i < reorderWatchAppsList_count) {
            if (cancleReorderWatchAppsList.get(i)
                    .getName()
                    .equals(reorderWatchAppsList.get(i)
                            .getName())) {
                i++;
            } else {
                done.setCheckable(true);
                done.setEnabled(true);
                // In landscape the enabled Done also gets the active check icon.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    done.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
                break;
            }
        }

    }

}
