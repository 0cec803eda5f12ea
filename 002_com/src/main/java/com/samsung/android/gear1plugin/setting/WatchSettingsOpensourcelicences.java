/*
 * Fragment that shows the open-source licence text in a scroll view inside the second-level
 * activity. onCreateView inflates the layout, sets the action bar title, applies custom overscroll
 * edge and glow drawables, and on tablets builds a two-part header. The up arrow goes back through
 * the activity, while doBackPressed reports RESULT_OK to the settings activity.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class WatchSettingsOpensourcelicences extends BaseFragment {
	private static String TAG = "WatchSettingsOpensourcelicences";
	private Activity mContext;
	private View mRootView;
	private TextView mHeader;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = inflater.inflate(
				R.layout.activity_watchsettings_opensourcelicence, container,
				false);

		GMSecondLevelActivity.fragmentOnTop = this;
		setHasOptionsMenu(true);
		ActionBar actionBar = mContext.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.setting_opensource);
		actionBar.setCustomView(null);

		ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.opensourcescrollview);
		// The edge-glow call is wrapped so that a NoSuchMethodError, when the platform lacks that
		// method, or any other exception is only logged; the view is still returned with default
		// overscroll.
		try {
			if (scrollView != null) {
				standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
						getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
			} else {
				Log.e(TAG, "ListView is NULL");
			}
		} catch (NoSuchMethodError err) {
			Log.e(TAG, "updateCustomEdgeGlow ERROR");
		} catch (Exception e) {
			Log.e(TAG, "updateCustomEdgeGlow Exception");
			e.printStackTrace();
		}

		// Only tablets get the header; on other devices mHeader stays null.
		if (Utilities.isTablet()) {
			mHeader = (TextView) mRootView.findViewById(R.id.header_category);
			// The header is built as HTML: "Settings > Open source licences", with the second part
			// coloured. "&gt" renders as ">".
			String str1 = getResources().getString(R.string.menu_settings) + "<font color='#1d4d74'> &gt "
							+ getResources().getString(R.string.setting_opensource) + "</font>";
			mHeader.setText(Html.fromHtml(str1));
		}

		return mRootView;
	}

	public void onStart() {
		setSecondDepth(true);
		super.onStart();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mContext.onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes an empty RESULT_OK intent with request code 0 straight to the settings activity's
	 * onActivityResult through its static accessor, instead of finishing anything itself.
	 */
	public void doBackPressed() {
		Intent intent = new Intent();
		WatchSettingsActivity.getWatchSettingActivity().onActivityResult(0,
				Activity.RESULT_OK, intent);
	}
}
