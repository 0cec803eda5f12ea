/*
 * Activity holding one switch for the secured-unlock option; its starting state comes in with the
 * launching intent and its final state goes back as the activity result. onCreate builds a custom
 * title bar and loads the isSecuredUnlockChecked extra into the switch, false when the extra is
 * absent. onBackPressed, reached also from the up arrow, puts return_isSecuredUnlockChecked in the
 * result and finishes with RESULT_OK.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

public class WatchSettingsSecuredUnlock extends Activity {
	private static int RIGHT_MARGIN = 10;
	private View mCustomView = null;
	private Switch mSettingSwitch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchsettings_securedunlock);

		Utilities.enableStatusBarOpenByNotification(getWindow());

		// Inflated without a parent, so its layout params come only from the setCustomView calls
		// below.
		mCustomView = getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Secured unlock");
		// This first setCustomView gives the view ActionBar.LayoutParams, which the cast below
		// relies on; the later call applies the edited params again.
		actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		// Align the custom title bar view to the end of the action bar
		ActionBar.LayoutParams lp = (ActionBar.LayoutParams) mCustomView
				.getLayoutParams();
		// Layout params margins are in pixels, so this is 10 px whatever the screen density.
		lp.rightMargin = RIGHT_MARGIN;
		// Because & binds tighter than |, this is (gravity & ~mask) | END: the horizontal bits are
		// cleared and END is set while the vertical bits stay, so START|CENTER_VERTICAL would
		// become END|CENTER_VERTICAL.
		lp.gravity = lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
				| Gravity.END;
		actionBar.setCustomView(mCustomView, lp);

		Button tryIt = (Button) findViewById(R.id.securedunlock_button);
		tryIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		boolean IsCheck = getIntent().getBooleanExtra("isSecuredUnlockChecked", false);
		Log.d("TAG", "WatchSettingsSmartRelay OnCreate IsCheck=" + IsCheck);
		mSettingSwitch = (Switch) findViewById(R.id.SettingSwitch);
		mSettingSwitch.setChecked(IsCheck);
		mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				mSettingSwitch.setChecked(isChecked);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		Intent intent = new Intent();
		// The switch's current state is returned whether the user pressed back or the up arrow,
		// since both paths end here.
		intent.putExtra("return_isSecuredUnlockChecked", mSettingSwitch.isChecked());
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

}
