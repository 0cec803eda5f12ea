/*
 * Screen that shows the screen-lock choice layout under an action bar with an up arrow and the
 * title "Select screen lock"; its one action, OnClickPattern, leaves the screen again.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

public class WatchSettingsAutoLockScreenlock extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchsettings_autolock_screenlock);
		
		Utilities.enableStatusBarOpenByNotification(getWindow());
		
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME   |
                                    ActionBar.DISPLAY_HOME_AS_UP  |
                                    ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Select screen lock");
	}
	
	/**
	 * Ignores the clicked view and leaves through onBackPressed, so no choice is recorded or
	 * returned.
	 */
	public void OnClickPattern(View v) {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
	    // The view tree is recycled before super.onDestroy runs, and a garbage collection is
	    // requested in between.
	    RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();		
		
		super.onDestroy();
	}
}
