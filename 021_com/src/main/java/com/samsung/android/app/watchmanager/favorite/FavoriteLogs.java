/*
 * Shows a logs settings screen under the favorites menu, with a titled action bar whose Up button
 * acts as Back. The view is inflated once and reused on later onCreateView calls. On tablets a
 * breadcrumb header is drawn with its last part colored. On destroy the view tree is recycled and
 * the view and header references are dropped.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.Utilities;

public class FavoriteLogs extends Fragment {
    private final String TAG = "Bmanager.FavoriteLogs";

    private Activity mContext;
    private View mRootView;
    private TextView mHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the cached view, so the action bar and header setup below run only on first
        // creation.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = this.getActivity();
        mRootView = inflater.inflate(R.layout.activity_favorite_logs, container, false);
        setHasOptionsMenu(true);
        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.setting_logs));

        if (Utilities.isTablet()) {
            String coloredString = mRootView.getResources().getString(R.string.menu_myapp);
            mHeader = (TextView) mRootView.findViewById(R.id.header_category);

            // The &gt entity becomes a > separator once Html.fromHtml parses the string.
            coloredString += " &gt " + mRootView.getResources().getString(R.string.menu_favorites);
            coloredString += "<font color='#1d4d74'> &gt " + mRootView.getResources().getString(R.string.setting_logs) + "</font>";
            if (mHeader != null) {
                mHeader.setText(Html.fromHtml(coloredString));
            }
        }
        return mRootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only Up, treating it as Back; returning false passes other items on.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRootView != null) {
            RecycleUtils.recursiveRecycle(mRootView);
            // Cleared so that a later onCreateView call would not return a recycled view.
            mRootView = null;
        }
        if (mHeader != null) {
            mHeader = null;
        }
        if (mContext != null) {
            // Only this fragment's root view was recycled above, not the whole activity's decor
            // view.
            System.gc();
        }
    }

}
