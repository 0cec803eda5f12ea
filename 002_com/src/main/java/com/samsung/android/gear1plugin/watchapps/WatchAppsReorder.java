/*
 * Runs a drag-to-reorder screen for watch apps inside a fragment. onCreateView copies the shared
 * list from GMSecondLevelActivity into a working list and keeps a second copy as the cancel
 * baseline, or restores both lists from saved state. onStart binds the working list to a
 * DragSortListView once. Each drop moves one item and refreshes the options menu, where "done" is
 * enabled once any position's name differs from the baseline. Choosing done sends the order to the
 * backend service, reports it to WatchApps with request code 1012, and finishes the activity;
 * cancel and home just go back.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.ActionBar;
import android.app.Activity;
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
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class WatchAppsReorder extends BaseFragment {
	private static final String TAG = "WatchAppsReorder";
	private Activity mContext;
	private View mRootView;
	/**
	 * Public and static, so once done sets it, it stays set across instances of this fragment.
	 */
	public static boolean mNotified = false;
	/**
	 * Working order, passed to the adapter and sent when done is chosen.
	 */
	private ArrayList<WatchAppsInfo> reorderWatchAppsList;
	/**
	 * Order at entry, kept as the baseline that onPrepareOptionsMenu compares against.
	 */
	private ArrayList<WatchAppsInfo> cancleReorderWatchAppsList;
	private WatchAppsReorderAdapter mAdapter;
	private DragSortListView dListView;
	/**
	 * Makes onStart build the adapter and list view only on the first start, not each time the
	 * fragment returns.
	 */
	private boolean mIsStarted = false;
	private void loadReorderWatchAppsList() {
		Log.d(TAG, "loadReorderWatchAppsList");
		reorderWatchAppsList = new ArrayList<WatchAppsInfo>();
		// This is a copy of the static list, so dragging does not change the shared order until
		// "done" is pressed.
		if (GMSecondLevelActivity.mWatchAppList != null)
			reorderWatchAppsList.addAll(GMSecondLevelActivity.mWatchAppList);
		try{
		Log.d(TAG, "loadReorderWatchAppsList() reorderWatchAppsList size = " + reorderWatchAppsList.size());
		} catch (NullPointerException e) {
			Log.d(TAG, "reorderWatchAppsList is null");
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.activity_watchapps_reorder,
				container, false);
		setHasOptionsMenu(true);
		Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
		android.app.ActionBar actionBar = mContext.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.title_activity_watchapps_reorder));
		actionBar.setCustomView(null);

		// After a restart, both lists come back from the keys written in onSaveInstanceState, so a
		// dragged order survives, for example, a rotation.
		if (savedInstanceState != null) {
			reorderWatchAppsList = savedInstanceState
					.getParcelableArrayList("reorderWatchAppsState");
			cancleReorderWatchAppsList = savedInstanceState
					.getParcelableArrayList("cancleReorderWatchAppsState");
		} else {
			try {
				loadReorderWatchAppsList();
				// The baseline is its own list holding the same items, so moving entries in the
				// working list leaves the baseline's order alone.
				cancleReorderWatchAppsList = new ArrayList<WatchAppsInfo>();
				if (reorderWatchAppsList != null)
					cancleReorderWatchAppsList.addAll(reorderWatchAppsList);
				Log.d(TAG, "canclereorderWatchAppsList size = "
						+ cancleReorderWatchAppsList.size());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
		outState.putParcelableArrayList("reorderWatchAppsState",
				reorderWatchAppsList);
		outState.putParcelableArrayList("cancleReorderWatchAppsState",
				cancleReorderWatchAppsList);

	}

	@Override
	public void onStart() {
		setSecondDepth(true);
		super.onStart();
		if (!mIsStarted) {
			mIsStarted = true;
			mAdapter = new WatchAppsReorderAdapter(mContext, reorderWatchAppsList);
			dListView = (DragSortListView) mRootView
					.findViewById(R.id.watchapps_reorder_listview);
			try {
				if (dListView != null) {
					// The edge glow call comes first in this try block, so when it throws, the
					// adapter, divider and drop listener set below are not applied.
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(dListView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
							getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
					dListView.setAdapter(mAdapter);
					dListView.setDivider(null);
					dListView.setDropListener(onDrop);
				} else {
					Log.e(TAG, "ListView is NULL");
				}

			} catch (NoSuchMethodError err) {
				Log.e(TAG, "updateCustomEdgeGlow ERROR");
			} catch (Exception e) {
				Log.e(TAG, "updateCustomEdgeGlow Exception");
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		super.onDestroy();
		// Cleanup runs only if onCreateView set mContext: the adapter frees its resources, then
		// the activity's whole view tree is recycled.
		if (mContext != null) {

			if (mAdapter != null) {
				mAdapter.recycle();
				mAdapter = null;
			}
			RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			System.gc();
		}
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Example: dragging row 2 to row 0 removes the item at 2 and inserts it at 0, so
			// [A,B,C] becomes [C,A,B]; equal indexes change nothing. The menu refresh reruns
			// onPrepareOptionsMenu, which re-checks whether done is enabled.
			if (from != to) {
				WatchAppsInfo item = mAdapter.getItem(from);
				mAdapter.removeItem(from);
				mAdapter.insertItem(to, item);
				mAdapter.notifyDataSetChanged();
				mContext.invalidateOptionsMenu();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The menu is rebuilt because its icons and show-as-action modes depend on orientation.
		mContext.invalidateOptionsMenu();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_watchapps_reorder, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mContext.onBackPressed();
			break;
		case R.id.menu_watchapps_reorder_cancel:
			mContext.onBackPressed();
			break;
		// mNotified is set before the service check. Without a service, nothing is sent and the
		// screen stays open with a toast. With one, a failed send is only logged, and the result
		// is still reported and the activity finished.
		case R.id.menu_watchapps_reorder_done:
			mNotified = true;
			if (BManagerConnectionService.mBackendService != null) {

				try {
					BManagerConnectionService.mBackendService
					.watchAppsReorderWriteXmlToSend(reorderWatchAppsList);

				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(
						"watchapps_reorder_done", reorderWatchAppsList);
				WatchApps.getWatchApps().onActivityResult(1012, Activity.RESULT_OK, intent);
				mContext.finish();
			} else {
				Toast.makeText(mContext, " " + getString(R.string.connect_lost), Toast.LENGTH_LONG)
				.show();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		android.util.Log.d(TAG, "onPrepareOptionMenu");
		MenuItem item1 = menu.findItem(R.id.menu_watchapps_reorder_cancel);
		MenuItem item2 = menu.findItem(R.id.menu_watchapps_reorder_done);

		// In portrait both items show as text only; in landscape they use icons, with done
		// starting on its disabled check icon.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			item1.setIcon(null);
			item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item2.setIcon(null);
			item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		} else {
			item1.setIcon(getResources().getDrawable(
					R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
			item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item2.setIcon(getResources().getDrawable(
					R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
			item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		// Names are compared position by position; for example, a baseline of [A,B,C] and a
		// current order of [A,C,B] first differ at index 1, which enables done and, in landscape,
		// switches to the enabled check icon.
		int reorderWatchAppsList_count = reorderWatchAppsList.size();

		// enable "done" only once the order differs from the original
		for (int i = 0; i < reorderWatchAppsList_count; i++) {
			WatchAppsInfo cancleReorderItem = cancleReorderWatchAppsList.get(i);
			WatchAppsInfo currentReorderItem = reorderWatchAppsList.get(i);
			if (!cancleReorderItem.getName().equals(currentReorderItem.getName())) {
				item2.setCheckable(true);
				item2.setEnabled(true);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					item2.setIcon(getResources().getDrawable(
							R.drawable.tw_action_bar_icon_check_holo_dark));
				}
				break;
			}
		}
	}
}
