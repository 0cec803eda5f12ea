/*
 * Only routes to another screen. For the configured start action it opens the clock settings
 * screen when FROM_CLOCKS is true and the general pedometer settings screen otherwise, then closes
 * itself.
 */
package com.samsung.accessory.goproviders.sapedometersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

public class SAPedometerSettingIntroActivity extends Activity {
	public static final String TAG = SAPedometerSettingIntroActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "action : " + "***************** ***************************");
		try {
			String action = getIntent().getAction();
			Log.i(TAG, "action : " + action);
			// Any other action skips starting a screen but still reaches finish.
			if (action.equals(getString(R.string.activity_start_action))) {
				boolean isFromClock = getIntent().getBooleanExtra("FROM_CLOCKS", false);
				Log.i(TAG, "isFromClock : " + isFromClock);

				Intent activityIntent;
				if(isFromClock){	
					activityIntent = new Intent(SAPedometerSettingIntroActivity.this, SAPedometerSettingGMPedoClockActivity.class);
				} else {
					activityIntent = new Intent(SAPedometerSettingIntroActivity.this, SAPedometerSettingGMPedoSettingActivity.class);
				}
				
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// finish runs in every case, including an unmatched action or an exception, so this
			// activity does not remain open.
			finish();
		}
	}
}
