/*
 * Runs full screen with no title and shows no content of its own. The boolean FROM_CLOCKS extra
 * selects the clock screen when true and the pedometer screen otherwise. Because finish sits in
 * the finally block, it runs on every path, including after an exception.
 */
package com.samsung.accessory.sapedometertransferservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Entry activity that forwards the start action to the clock settings
 * or the pedometer settings screen, then finishes.
 */
public class IntroActivity extends Activity {
    public static final String TAG = IntroActivity.class.getCanonicalName();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
        try {
            String stringAction = getIntent().getAction();
            Log.secI(TAG, "action : " + stringAction);
            // Any other action starts nothing. A null action throws here; the exception is only
            // logged, and the activity still finishes.
            if (stringAction.equals(getString(R.string.activity_start_action))) {
            	
            	boolean isfromClocks = getIntent().getBooleanExtra("FROM_CLOCKS", false);
        		Log.secI(TAG, "isFromClock : " + isfromClocks);
        		Intent myIntent;
        		if(isfromClocks){
        			myIntent = new Intent(this, GMPedoClockActivity.class);
        		}else{
        			myIntent = new Intent(this, GMPedoSettingActivity.class);
        		}
        		// The target screen is started with the new-task flag.
        		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(myIntent);
            }
        } catch (Exception e) {
            Log.secW(TAG, e.getMessage());
        } finally {
        	finish();
        }
	}
}
