/*
 * Shows the secured-unlock settings screen as an activity whose one switch takes its starting
 * state from the launching intent. The switch's final state is returned to the caller on back, as
 * "return_isSecuredUnlockChecked" with RESULT_OK. The action bar shows a custom title-bar view
 * pushed to its end edge.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.Utilities;

public class WatchSettingsSecuredUnlock extends Activity{
	
    /**
     * Right margin of the custom action bar view, in pixels as LayoutParams margins are.
     */
    private static int RIGHT_MARGIN = 10;
    private View mCustomView = null;
    private Switch mSettingSwitch = null;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchsettings_securedunlock);
		Utilities.enableStatusBarOpenByNotification(getWindow());
		
		mCustomView = getLayoutInflater().inflate(
		R.layout.layout_settings_titlebar, null);
		ActionBar actionBar = getActionBar();
	
		actionBar.setTitle("Secured unlock");
		
		// Setting the view first with explicit ActionBar.LayoutParams makes getLayoutParams return
		// that type, so the cast below holds.
		actionBar.setCustomView(mCustomView,
		new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
		
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM | actionBar.DISPLAY_SHOW_HOME | actionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

		ActionBar.LayoutParams lp = (ActionBar.LayoutParams)
		mCustomView.getLayoutParams();
		lp.rightMargin = RIGHT_MARGIN;
		// Clears only the horizontal gravity bits and sets END, leaving any vertical gravity as it
		// was.
		lp.gravity = (lp.gravity &
		~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.END;
		actionBar.setCustomView(mCustomView, lp);
		
		Button tryIt=(Button)findViewById(R.id.securedunlock_button);
		tryIt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// When the caller passes no "isSecuredUnlockChecked" extra, the switch starts off.
		boolean IsCheck = getIntent().getBooleanExtra("isSecuredUnlockChecked",false);
		Log.d("TAG","WatchSettingsSmartRelay OnCreate IsCheck="+IsCheck);
		
		mSettingSwitch=(Switch)findViewById(R.id.SettingSwitch);
		mSettingSwitch.setChecked(IsCheck);
		mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
		  
		    @Override  
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
		    	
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
		}
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Both the hardware back key and the Up item end here, so the result is set on every exit path
     * that goes through onBackPressed.
     */
    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
        intent.putExtra("return_isSecuredUnlockChecked", mSettingSwitch.isChecked());

        // setResult must come before finish, or the caller would not receive the extra.
        setResult(Activity.RESULT_OK,intent);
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
