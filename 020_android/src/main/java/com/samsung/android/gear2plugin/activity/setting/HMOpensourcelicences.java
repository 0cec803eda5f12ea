/*
 * Shows the open source licence screen: it inflates a fixed layout, logs when started, and sets
 * the action bar to no buttons and the open source title.
 */
package com.samsung.android.gear2plugin.activity.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMOpensourcelicences extends BaseFragment {

    private static String TAG = "HMOpensourcelicences";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_hostmanager_opensourcelicence, container, false);
            return v;
    }

    @Override
    public void onStart() {
        // Logging only; the screen's content comes entirely from the inflated layout.
        Log.d(TAG, "Inside Opensourcelicenses");
        super.onStart();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.setting_opensource);
    }
}
