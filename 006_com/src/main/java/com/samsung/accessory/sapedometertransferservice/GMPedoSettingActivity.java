/*
 * Pedometer transfer settings screen with two rows: one picks the automatic transfer interval, the
 * other asks for an immediate sync. Choosing an interval replaces any active alarm through the
 * pedometer utility and saves the chosen index in shared preferences. A sync request broadcasts
 * the sync action, disables its row and posts a timeout. The response receiver cancels that
 * timeout and re-enables the row. If no response arrives in time, the timeout runnable re-enables
 * the row and reports failure. On each resume, both rows are enabled only when the utility's sync
 * version check passes.
 */
package com.samsung.accessory.sapedometertransferservice;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.sapedometertransferservice.common.SharedPreferencesHelper;
import com.samsung.accessory.sapedometertransferservice.service.SAProviderService;
import com.samsung.accessory.sapedometertransferservice.utils.PedometerUtil;

public class GMPedoSettingActivity extends BaseActivity {
	public static final String TAG = GMPedoSettingActivity.class.getCanonicalName();
	/**
	 * Assigned in onCreate. Both the timeout runnable and the response receiver use it.
	 */
	private LinearLayout mTransferNow;
	private LinearLayout mAutoTransfer;
		
	/*
	 * Now Sync Response process
	 */
	Runnable mNowSyncFail = new Runnable() {
        @Override
        public void run() {
            mTransferNow.setEnabled(true);
	        if(getResources().getBoolean(R.bool.show_transfernow_response_toast)) Toast.makeText(GMPedoSettingActivity.this, getString(R.string.now_sync_transfer_failed), Toast.LENGTH_SHORT).show();
        }
    };
    
    BroadcastReceiver mNowSyncResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the pending timeout first stops a late failure toast after a real response
            // has arrived.
            mTransferNow.removeCallbacks(mNowSyncFail);
            mTransferNow.setEnabled(true);

            String action = intent.getAction();
            Log.secI(TAG, "nowSyncResponse action : " + action);
            if(getResources().getBoolean(R.bool.show_transfernow_response_toast)) {
	            // With toasts enabled, only the exact result "success" counts as success. A
	            // missing result or any other value shows the failure message.
	            if(action.equals("android.intent.action.PEDOMETER_SETTING_SYNC.response")) {
	                String result = intent.getStringExtra("result");
	                Log.secI(TAG, "nowSyncResponse result : " + ((result != null) ? result : "null"));
	                String toastMsg = (result != null && result.equals("success")) ? getString(R.string.now_sync_transfer_success) : getString(R.string.now_sync_transfer_failed);
	                Toast.makeText(GMPedoSettingActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
	            }
            }
        }
    };  
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gmpedo_setting);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.pedometer); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Registered before the sync row can be tapped. It is unregistered in onDestroy.
		registerNowSyncResponse();
		Intent intentSAP = new Intent(this, SAProviderService.class);
        startService(intentSAP);
        
		mAutoTransfer = (LinearLayout)findViewById(R.id.pedoautoLayout);
		setTextSubAuto();
		mAutoTransfer.setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View v) {
                setPedoPeriod();
             }
		});
		
		mTransferNow = (LinearLayout)findViewById(R.id.pedoTranslayout);
		mTransferNow.setOnClickListener(new View.OnClickListener() {
			 @Override
            public void onClick(View v) {
				Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
				sendBroadcast(myIntent);
				// Disabling the row blocks repeat requests until the response or the timeout
				// re-enables it. The timeout is posted on this clicked view, which is
				// mTransferNow, so the receiver's removeCallbacks on that same view can cancel it.
				v.setEnabled(false);
				// treat the sync as failed if no response arrives in time
				v.postDelayed(mNowSyncFail, 7000);
            }
		});
	}
	
	 /*
     * When the up button is clicked
     */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	
	/*
	 * Enable the transfer options only when the S Health sync version is supported
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.secD(TAG, "GMPedosetting onResume()"); 
		PedoaccessroyApplication.setInActivity(true);
		// The version check result sets both rows on every resume. This also overrides any
		// disabled state left by a pending sync request.
		boolean isShow = PedometerUtil.getInstance().isSHealthSyncVersion(25060);
		mAutoTransfer.setEnabled(isShow);
		mTransferNow.setEnabled(isShow);	
		
	}
	
	/*
	 * Show item list of Automatic Transfer
	 */
	public void setPedoPeriod() {
		// The stored period index is used directly as the preselected position in the period list.
		final String[] items = getResources().getStringArray(R.array.transfer_period);
		AlertDialog.Builder mDialog	= new AlertDialog.Builder(this);
		mDialog.setTitle(this.getString(R.string.auto_transfer_interval));
			// If reading the period throws, no list is attached, and the dialog shows only its
			// title and cancel button.
			try {
				int duration = SharedPreferencesHelper.getSharedHelper().getAutoPeriod();
				mDialog.setSingleChoiceItems(items, duration,
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any active alarm is cancelled before the new one is set, so the old
						// schedule is dropped first.
						if(PedometerUtil.getInstance().isAlarmActivated(getApplicationContext())){
							PedometerUtil.getInstance().cancelAlarm(getApplicationContext());
						}
						// The alarm is set before the index is saved, and setTextSubAuto then
						// reads the saved index for the subtitle.
						PedometerUtil.getInstance().setAlarm(getApplicationContext(), which);
						SharedPreferencesHelper.getSharedHelper().SetAutoPeriod(which);
						setTextSubAuto();
						dialog.dismiss();
					}
			});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		mDialog.setNegativeButton(R.string.cancel, null);
		mDialog.show();
	}
	
	/*
	 * Set text of Automatic transfer 
	 */
	public void setTextSubAuto()
	{	
		// If reading fails, the subtitle falls back to the first period item.
		int itemset = 0;	
		try {
			itemset = SharedPreferencesHelper.getSharedHelper().getAutoPeriod();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A stored -1 counts as unset: index 0 is saved and an alarm is scheduled for it, so the
		// default interval becomes active.
		if(itemset == -1 ){
			SharedPreferencesHelper.getSharedHelper().SetAutoPeriod(0);
			itemset=0;
			PedometerUtil.getInstance().setAlarm(getApplicationContext(),itemset);
		}
		
		String[] items = getResources().getStringArray(R.array.transfer_period);
		TextView tv = (TextView)findViewById(R.id.sub_title_text);
		if(tv != null){
			tv.setText(items[itemset]);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.secD(TAG, "GMPedosetting onPause()"); 
		PedoaccessroyApplication.setInActivity(false);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
		stopService(intent);
		// Matches the registration made in onCreate.
		unregisterNowSyncResponse();
		Log.secD(TAG, "GMPedosetting onDestory()"); 
		PedoaccessroyApplication.setInActivity(false);
	}
	
	private void registerNowSyncResponse() {
        IntentFilter filter = new IntentFilter("android.intent.action.PEDOMETER_SETTING_SYNC.response");
        registerReceiver(mNowSyncResponse, filter);
    }
    
    private void unregisterNowSyncResponse() {
    	unregisterReceiver(mNowSyncResponse);
    }

}
