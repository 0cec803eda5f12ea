/*
 * Shows the open-source licences screen as a fragment whose view is built once and cached in
 * mRootView. onCreateView sets up the action bar, applies custom overscroll edge and glow
 * drawables to the scroll view, and on tablets fills a coloured breadcrumb header. The Up item
 * calls the activity's onBackPressed, while doBackPressed sets a result on the host, which it
 * assumes is a FrameActivity.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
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

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.util.Utilities;

public class WatchSettingsOpensourcelicences extends Fragment {

	private static String TAG = "WatchSettingsOpensourcelicences";
	private Activity mContext;
	
	private View mRootView;
	private TextView mHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Returning the cached view skips the action bar setup, so the title is only set the first
		// time.
		if(null != mRootView){
			return mRootView;
		}
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.activity_watchsettings_opensourcelicence, container, false); 		

		setHasOptionsMenu(true);

		ActionBar actionBar = mContext.getActionBar();
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM | actionBar.DISPLAY_SHOW_HOME | actionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.setting_opensource);

            ScrollView mListView = (ScrollView)mRootView.findViewById(R.id.opensourcescrollview);
            // NoSuchMethodError is caught so the screen still opens on builds where the edge-glow
            // call is absent; any other failure is logged with its stack trace and ignored.
            try {
                if(mListView != null) {
                	standin.platform.SamsungPlatform.updateCustomEdgeGlow(mListView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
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
        
		// Builds a two-level breadcrumb such as "Settings > Open source source licences", with the
		// second part coloured. Html.fromHtml turns the font tag into a colour span and "&gt" into
		// ">".
		if (Utilities.isTablet()) {
			mHeader = (TextView) mRootView.findViewById(R.id.header_category);
			String mRealParentTitle = mContext.getResources().getString(R.string.menu_settings);
			mRealParentTitle +="<font color='#1d4d74'> &gt "+mContext.getResources().getString(R.string.setting_opensource)+"</font>";
			mHeader.setText(Html.fromHtml(mRealParentTitle));
		}
		return mRootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:			
			mContext.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Casts the host to FrameActivity and calls its three-argument setResult with an empty intent;
	 * a host of any other type throws ClassCastException.
	 */
	public void doBackPressed() {

		Intent intent = new Intent();
		((FrameActivity)mContext).setResult(Activity.RESULT_CANCELED, Activity.RESULT_OK, intent);
		
	}
}
