/*
 * Shows the logs settings screen, a fixed layout with no stored state of its own. onCreateView
 * inflates the layout, sets the action bar title and Up arrow and, on tablets, a breadcrumb
 * header. The Up arrow triggers a back press. Teardown runs in two steps: onDestroyView detaches
 * the root view from its parent, then onDestroy recycles it and clears the held references.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class FavoriteLogs extends BaseFragment {

    private final String TAG = "Bmanager.FavoriteLogs";
	private Activity mContext;
	private View mRootView;
	private TextView mHeader;

    public FavoriteLogs() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.activity_favorite_logs, container, false);
		setHasOptionsMenu(true);
    	
        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.setting_logs));
        
    	if (Utilities.isTablet()) {
    		mHeader = (TextView) mRootView.findViewById(R.id.header_category);
    		// Same breadcrumb pattern as the contacts screen, ending in the logs title; only the
    		// last two segments take the font color.
    		String htmlString = getResources().getString(R.string.menu_myapp) + " &gt " + getResources().getString(R.string.menu_favorites) + "<font color='#1d4d74'> &gt " + getResources().getString(R.string.setting_logs) + "</font>";
    		if (mHeader != null) {
    			mHeader.setText(Html.fromHtml(htmlString));
    		}
        }

        return mRootView;
    }

    public void onStart() {
        setSecondDepth(true);
        super.onStart();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The Up arrow is handled as a back press and returns true; other items return false
            // so they can be handled elsewhere.
            case android.R.id.home:
                mContext.onBackPressed();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
    
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();        
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
		if (mRootView != null) {
			RecycleUtils.recursiveRecycle(mRootView);
			// Cleared after recycling so no later callback touches the recycled view tree.
			mRootView = null;
		}
		// Dropping the header reference lets the recycled views be collected along with the root.
		if (mHeader != null) {
			mHeader = null;
		}
		if (mContext != null) {
			// Only this fragment's root view was recycled above, not the whole activity window.
			System.gc();
		}
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The framework calls onDestroyView before onDestroy, so mRootView is still set at this
        // point.
        if (mRootView != null) {
            // Detaches this root view from its container, leaving any other children it holds.
            ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(mRootView);
            }
        }
    }    
}
