/*
 * Settings screen for a clock's pedometer display: it lets the user toggle whether the date is
 * shown and pick a text colour, and stores both through the shared preferences helper. On creation
 * it starts the consumer service, marks the app as in an activity, picks a phone or tablet layout
 * and registers a click-data receiver. Leaving by the back key or the up button broadcasts the
 * click-data action before closing. The in-activity flag is raised in onCreate and onResume and
 * cleared in onPause and onDestroy.
 */
package com.samsung.accessory.sapedometertransferservice;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.sapedometertransferservice.common.SharedPreferencesHelper;
import com.samsung.accessory.sapedometertransferservice.service.SAConsumerService;
import com.samsung.accessory.sapedometertransferservice.service.SettingClickBroadCast;

public  class GMPedoClockActivity extends BaseActivity {
	public static final String TAG = GMPedoSettingActivity.class.getCanonicalName();
			
    private SettingClickBroadCast mClickBroadCast = new SettingClickBroadCast();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentSAP = new Intent(this, SAConsumerService.class);
        startService(intentSAP);
        
        PedoaccessroyApplication.setInActivity(true);
		
        // Any build characteristics value containing "tablet" selects the tablet layout. A null
        // result falls back to the phone layout.
        String deviceType = SystemPropertiesProxy.get(getApplicationContext(), "ro.build.characteristics");
		if(deviceType != null && deviceType.contains("tablet")){
			setContentView(R.layout.activity_gmpedo_clock_tablet);
		}else{
			setContentView(R.layout.activity_gmpedo_clock);
		}
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.pedoclock); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setTextSubColor();
	
		// If reading the stored flag throws, the checkbox starts unchecked.
		boolean show_dateCheck = false ;
		try {
			show_dateCheck = SharedPreferencesHelper.getSharedHelper().getShowDate();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		CheckBox tv = (CheckBox)findViewById(R.id.show_checkbox);
		tv.setChecked(show_dateCheck);
		
		LinearLayout showdate = (LinearLayout)findViewById(R.id.pedoShowlayout);
		// Tapping anywhere on the row toggles the checkbox through setCheckShow_date, not only
		// tapping the box itself.
		showdate.setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View v) {
				 setCheckShow_date();	
             }
		});
		
		LinearLayout Textch = (LinearLayout)findViewById(R.id.pedoClockTextLayout);
		Textch.setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View v) {
				setTextColor();
             }
		});
		
		// Registered here and unregistered in onDestroy, so the receiver spans the whole activity
		// instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
		this.registerReceiver(mClickBroadCast, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.secD(TAG, "GMClocksetting onPause()"); 
		PedoaccessroyApplication.setInActivity(false);	
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.secD(TAG, "GMClocksetting onResume()"); 
		PedoaccessroyApplication.setInActivity(true);	
	}
	
	@Override
	public void onBackPressed() {		
		// The broadcast goes out before super.onBackPressed finishes the activity, while the
		// receiver registered in onCreate is still active.
		Intent intent = new Intent("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
		sendBroadcast(intent);	
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mClickBroadCast);
		Log.secD(TAG, "GMClocksetting onDestory()"); 
		PedoaccessroyApplication.setInActivity(false);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                {
    			// This is the same broadcast as the back key sends, so both ways off the screen
    			// send it.
    			Intent intent = new Intent("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
    			sendBroadcast(intent);
    			finish();
                }
                break;
     
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

	 /* set text Color dialog */
	public void setTextColor() {
		final String[] items = getResources().getStringArray(R.array.Text_colour_arry);
		String deviceType = SystemPropertiesProxy.get(getApplicationContext(), "ro.build.characteristics");
		AlertDialog.Builder mDialog;
		if(deviceType != null && deviceType.contains("tablet")){
			mDialog	= new AlertDialog.Builder(this, 5);
		}else{
			mDialog	= new AlertDialog.Builder(this);
		}
		mDialog.setTitle(this.getString(R.string.text_color));
		int period_index=0;
		try {
			period_index = SharedPreferencesHelper.getSharedHelper().getTextColour();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// stored colour values are the reverse of the list positions
		period_index = (period_index==0)?1:0;
		// The flip maps a stored 0 to list item 1, and any other stored value, including 1, to
		// item 0. If reading fails, the default 0 preselects item 1.
		mDialog.setSingleChoiceItems(items, period_index, 
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int m_index) {		
					int color =0;			
					// The tapped position is flipped back before saving, so picking item 0 stores
					// 1 and picking item 1 stores 0. This matches the preselection above.
					m_index = (m_index==0)?1:0;			
					try {
						color = m_index;
						SharedPreferencesHelper.getSharedHelper().SetTextColour(color);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The subtitle is refreshed from the stored value, not from the tapped
					// position.
					setTextSubColor();
					dialog.dismiss();
				}
		});
		// Cancel closes the dialog and leaves the stored colour unchanged.
		mDialog.setNegativeButton(R.string.cancel, null);
		mDialog.show();
	}
	
    /**
     * Writes the name of the stored colour into the row's subtitle. It uses the same flip as the
     * dialog, so the label and the preselected item agree. A layout without the subtitle view is
     * skipped.
     */
    public void setTextSubColor()
	{	
		int period_index = 0;
		try {
			period_index = SharedPreferencesHelper.getSharedHelper().getTextColour();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		period_index = (period_index==0)?1:0;
		
		String[] items = getResources().getStringArray(R.array.Text_colour_arry);
		TextView tv = (TextView)findViewById(R.id.sub_title_text);
		if(tv != null){
			tv.setText(items[period_index]);
		}
	}
   
        
    public void setCheckShow_date()
	{
    	// The new value is the inverse of the checkbox's current state. The stored flag follows
    	// the view rather than being read back from preferences.
    	CheckBox tv = (CheckBox)findViewById(R.id.show_checkbox);
		boolean show_dateCheck = tv.isChecked();
		tv.setChecked(!show_dateCheck);
		try {
			SharedPreferencesHelper.getSharedHelper().SetShowDate(!show_dateCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
