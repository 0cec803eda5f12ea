/*
 * Settings screen for the pedometer clock, offering a "show date" checkbox and a text colour
 * choice, both saved through SAPedometerSettingSharedPreferencesHelper. Opening it starts the
 * consumer service and picks a tablet or phone layout from the build characteristics property. It
 * also marks the application as being in an activity while the screen is visible. Leaving through
 * back or the home arrow broadcasts RECEIVER_ACTION_CLICK_DATA, the same action this activity
 * listens for through mClickBroadCast until onDestroy.
 */
package com.samsung.accessory.goproviders.sapedometersetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.sapedometertransferservice.BaseActivity;
import com.samsung.accessory.sapedometertransferservice.SystemPropertiesProxy;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAConsumerService;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSettingClickBroadCast;

public class SAPedometerSettingGMPedoClockActivity extends BaseActivity {
	public static final String TAG = SAPedometerSettingGMPedoSettingActivity.class.getCanonicalName();
	/**
	 * Registered in onCreate and unregistered in onDestroy; it receives the same click action this
	 * screen broadcasts when leaving.
	 */
	private SAPedometerSettingSettingClickBroadCast mClickBroadCast = new SAPedometerSettingSettingClickBroadCast();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentSAP = new Intent(this, SAPedometerSettingSAConsumerService.class);
		startService(intentSAP);

		SAPedometerSettingPedoaccessroyApplication.setInActivity(true);

		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		
		String str = SystemPropertiesProxy.get(getApplicationContext(),
			"ro.build.characteristics");
		// Any characteristics string containing "tablet" selects the tablet layout; a null or
		// other value falls back to the phone layout.
		if(str != null && (str.contains("tablet") ))
		{
			setContentView(R.layout.activity_gmpedo_clock_tablet);
		}
		else
		{
			setContentView(R.layout.activity_gmpedo_clock);
		}
		getActionBar().setTitle(R.string.pedoclock);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Called after setContentView so that sub_title_text can be found in whichever layout was
		// chosen.
		setTextSubColor();

		boolean show_dateCheck = false;
		// If reading the preference fails, the checkbox starts unchecked and the screen still
		// opens.
		try {
			show_dateCheck = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getShowDate();

		} catch (Exception e) {
			e.printStackTrace();
		}

		CheckBox tv = (CheckBox) findViewById(R.id.show_checkbox);
		tv.setChecked(show_dateCheck);

		LinearLayout showdate = (LinearLayout) findViewById(R.id.pedoShowlayout);
		// A click anywhere on the row toggles the checkbox through setCheckShow_date, which also
		// saves the new value.
		showdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCheckShow_date();

			}
		});

		LinearLayout Textch = (LinearLayout) findViewById(R.id.pedoClockTextLayout);
		Textch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextColor();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
		registerReceiver(mClickBroadCast, filter);

	}

	@Override
	protected void onPause() {

		super.onPause();
		Log.d(TAG, "GMClocksetting onPause()");
		// Cleared on pause and set again on resume, so the flag covers only the time this screen
		// is in front.
		SAPedometerSettingPedoaccessroyApplication.setInActivity(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "GMClocksetting onResume()");
		SAPedometerSettingPedoaccessroyApplication.setInActivity(true);
	}

	public void onBackPressed() {

		// Announces leaving the screen with the same action that the home arrow sends in
		// onOptionsItemSelected.
		Intent intent = new Intent("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
		sendBroadcast(intent);

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(mClickBroadCast);
		Log.d(TAG, "GMClocksetting onDestory()");
		SAPedometerSettingPedoaccessroyApplication.setInActivity(false);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
				sendBroadcast(intent);
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void setTextColor() {
		final String[] items = getResources().getStringArray(R.array.Text_colour_arry);
				
		SystemPropertiesProxy.get(getApplicationContext(),
			"ro.build.characteristics");
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			
		mDialog.setTitle(getString(R.string.text_color));

		int checkedItemIndex = 0;
		try {
			checkedItemIndex = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getTextColour();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Turns the stored value into a list index: a stored 0 checks item 1, and a stored 1 (or
		// any other value) checks item 0.
		if (checkedItemIndex == 0)
			checkedItemIndex = 1;
		else
			checkedItemIndex = 0;

		mDialog.setSingleChoiceItems(items, checkedItemIndex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int m_index) {
					
				// Reverses the mapping when saving, so picking item 0 stores 1 and picking item 1
				// stores 0; setTextSubColor then redraws the subtitle from the stored value.
				int colourIndex = (m_index == 0) ? 1 : 0;
                		try {
                    			SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetTextColour(colourIndex);
                		} catch (Exception e) {
                    			e.printStackTrace();
                		}
				setTextSubColor();

				dialog.dismiss();
			}

		});
		mDialog.setNegativeButton(R.string.cancel, null);
		mDialog.show();
	}

	public void setTextSubColor() {
		int period_index = 0;
		try {
			period_index = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getTextColour();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Uses the same inversion as the dialog, so the subtitle names the item the dialog shows
		// as checked.
		if(period_index == 0) 
			period_index = 1;
		else period_index = 0;

		final String[] items = getResources().getStringArray(R.array.Text_colour_arry);
		TextView tv = (TextView) findViewById(R.id.sub_title_text);
		// If there is no sub_title_text view, the update is skipped.
		if (tv != null) {
			tv.setText(items[period_index]);
		}
	}

	public void setCheckShow_date() {

		boolean show_dateCheck;

		CheckBox tv = (CheckBox) findViewById(R.id.show_checkbox);
		// The new value is the inverse of the current checkbox state and is written to both the
		// view and the preferences; if saving fails, the view stays toggled anyway.
		show_dateCheck = tv.isChecked();

		tv.setChecked(!show_dateCheck);

		try {
			SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetShowDate(!show_dateCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
