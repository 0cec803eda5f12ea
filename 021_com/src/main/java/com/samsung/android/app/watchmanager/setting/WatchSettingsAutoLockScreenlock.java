/*
 * Shows a screen-lock choice screen as a plain activity with an Up arrow and a fixed title; any
 * click passed to OnClickPattern closes it through onBackPressed. On destroy its whole window view
 * tree is recycled.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.Utilities;

public class WatchSettingsAutoLockScreenlock extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchsettings_autolock_screenlock);
		Utilities.enableStatusBarOpenByNotification(getWindow());
		ActionBar actionBar = getActionBar();

		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM | actionBar.DISPLAY_SHOW_HOME | actionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Select screen lock");	

	}
	
    public void OnClickPattern(View v){
    	onBackPressed();
    }


	
	@Override
	protected void onDestroy() {
		
		// Recycling runs before super.onDestroy, while the decor view is still attached to the
		// window.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

}
