/*
 * Shows the camera-provider settings screen, with an auto-transfer option, a Transfer Now action
 * and a signature entry. Each onResume reloads the saved transfer index and signature from
 * SACameraSettings, rebuilds the content view and action bar, wires the row listeners in
 * setLayout, starts SACameraTransferService and registers a detach receiver; onPause undoes the
 * registration. Dialog results come back as Handler messages: the select handler saves the index
 * and broadcasts its value, and the OK handler saves and broadcasts the signature. The two dialog
 * fields are shared by the handlers, the pop methods and onConfigurationChanged, and are nulled
 * once dismissed.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacamera.util.SACameraUtil;

public class SACameraSettingActivity extends Activity implements SACameraActionBarHelper.ActionBarListener{
	
	private final static String TAG = "SACamera/SettingActivity";

	// Shared Preference Name and Keys
	private static final String PRE_NAME = "com.samsung.accessory.goproviders_preferences";
	/**
	 * Stores the selected row index, not the option value; mSelectHandler maps the index to a
	 * value through R.array.value_transfer before broadcasting.
	 */
	private static final String KEY_TRANSFER = "sacamera_auto_transfer";
	private static final String KEY_TRANSFERNOW = "transfer_now";
	private static final String KEY_SIGNATURE = "signature";
	/**
	 * Boolean flag that setLayout reads only to choose the on or off summary string for the
	 * signature row.
	 */
	private static final String KEY_SIGNATURE_SETTING = "signature_setting";
	
	
	/**
	 * Passed only to the timer broadcast in onPause, so only receivers holding this permission get
	 * it; the other broadcasts here are sent without one.
	 */
	private static final String mPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";
	
	// Summary text view
	private TextView mSummryTextTransfer = null;
	/**
	 * setLayout fills this with an on/off string, but mOKHandler later replaces that with the
	 * signature text itself.
	 */
	private TextView mSummryTextSignature = null;
	
	// Transfer option text Now view
	private TextView mTextTransNow = null;
	
	// Linear view for setting option items
	private LinearLayout mTransferLinear = null;
	/**
	 * Clickability and focus are switched by refreshTransferNow, so its click listener can fire
	 * only while index 2 is selected.
	 */
	private LinearLayout mTransferNowLinear = null;
	private LinearLayout mSigLinear = null;
	
	/**
	 * Gets left and right margins in onResume on 10-inch tablets.
	 */
	private ScrollView mSettingActivity = null;
 	
	// For list select dialog
	private int mTransfer_index = 0;

	
	// For signature Custom Dialog
	private String mSignature = null;
	
	// Custom Dialog
	SACameraCustomDialog mTransferDialog = null;
	/**
	 * Each dialog field is non-null only while its dialog is open; every path that dismisses it
	 * also nulls it, so later null checks skip it.
	 */
	SACameraCustomDialog mSignatureDialog = null;
	
	// Action bar helper
	private SACameraActionBarHelper mActionBarHelper = null;
	
	/**
	 * Registered in onResume and unregistered in onPause, so accessory detach closes the screen
	 * only while it is in the foreground.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			Log.v(TAG, "onReceive [" + action + "]");
			
			if(action.equals("android.accessory.device.action.DETACHED") ) {
				finish();
			}
		}
	};
	
	/*
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
					
		// Set orientation
		if (!SACameraUtil.isTablet()) {
			// Phones are locked to portrait, while tablets keep free rotation; this is set before
			// super.onCreate.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// No content view is set here; onResume builds the whole layout, so it is rebuilt on every
		// resume.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Because this callback handles the change in place, open dialogs are dismissed and
		// dropped rather than kept across the rotation, and the user has to reopen them.
		if(mTransferDialog != null) {
			mTransferDialog.dismiss();
			mTransferDialog = null;
		}
		
		if(mSignatureDialog != null) {
			mSignatureDialog.dismiss();
			mSignatureDialog = null;
		}
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){			
			Log.i(TAG, "=== Configuration.ORIENTATION_PORTRAIT !!! ===");
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.i(TAG, "=== Configuration.ORIENTATION_LANDSCAPE !!! ===");
		}		
	}
	
	/// Handler - [ OK button ] click
	private Handler mOKHandler = new Handler() {		  
        // Reads the edited text from the signature dialog, persists it and shows it in the
        // summary. The service start and broadcast run even when no dialog is open, and in that
        // case they send the mSignature loaded in onResume.
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(mSignatureDialog != null) {	
				mSignature = mSignatureDialog.getMessageText();
				
				// Save signature  
				SACameraSettings.setSettings(KEY_SIGNATURE, mSignature);
				
				if(mSummryTextSignature != null) {
					mSummryTextSignature.setText(mSignature);
				}
				
				mSignatureDialog.dismiss();
				mSignatureDialog = null;
			}
			
			// Start SACameraService
			Intent i = new Intent(getApplicationContext(), SACameraTransferService.class);
			// The same start-service action is sent from every handler and from onResume, so the
			// service receives it repeatedly.
			i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
			Log.d(TAG, "start sa service");
			startService(i);
			
			// Notify signature change
			Intent intent = new Intent("intent.action.sacamera.signature");
			intent.putExtra("value", mSignature);
			sendBroadcast(intent);
        }
	};
	
	/// Handler - [ Limit character count ] exceeded
	private Handler mChLimitHandler = new Handler() {
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only shows a toast; the dialog and the saved signature are left unchanged.
			Toast.makeText(SACameraSettingActivity.this, R.string.text_exceed, Toast.LENGTH_SHORT).show();    
        }
	};
	
	/// Handler - [ Select ] alert single-choice list dialog     
	private Handler mSelectHandler = new Handler() {
        // msg.what is the chosen row. It indexes both R.array.transfer and R.array.value_transfer,
        // so the two arrays must match in length and order. For example, picking the third row
        // gives what=2, which is saved as 2, enables Transfer Now and broadcasts
        // parseInt(value_transfer[2]).
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Update
			mTransfer_index = msg.what;
			
	        //Save state
	        SACameraSettings.setSettings(KEY_TRANSFER, mTransfer_index);
				
			// Refresh text view
			if(mSummryTextTransfer != null) {
				String[] strArray = getResources().getStringArray(R.array.transfer);
				mSummryTextTransfer.setText(strArray[mTransfer_index]);
			}
			
			if(mTransferDialog != null) {
				mTransferDialog.dismiss();
				mTransferDialog = null;
			}
			
			// Refresh
			refreshTransferNow();
			
			// Start SACameraService
			Intent i = new Intent(getApplicationContext(), SACameraTransferService.class);
			i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
			Log.d(TAG, "start sa service");
			startService(i);
		
			// Notify auto transfer change
			Intent intent = new Intent("intent.action.sacamera.autotransfer");
			// parseInt throws NumberFormatException if the array entry is not a decimal integer.
			intent.putExtra("value", Integer.parseInt(getResources().getStringArray(R.array.value_transfer)[mTransfer_index]));
			sendBroadcast(intent);
        }
	};
	
	/// Handler - [ Cancel ] click
	private Handler mCancelHandler = new Handler() {		  
        // Cancel saves nothing. It starts the service and closes whichever dialog is open.
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Start SACameraService
			Intent i = new Intent(getApplicationContext(), SACameraTransferService.class);
			i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
			Log.d(TAG, "start sa service");
			startService(i);
		
			if(mTransferDialog != null) {
				mTransferDialog.dismiss();
				mTransferDialog = null;
			}
			
			if(mSignatureDialog != null) {
				
				mSignatureDialog.dismiss();
				mSignatureDialog = null;
			}

        }
	};
	
	private void refreshTransferNow() {
		// Index 2 is the only option that enables Transfer Now; every other index dims the text
		// and blocks clicks. The views must already be found by setLayout, because they are
		// dereferenced without checks.
		if(mTransfer_index == 2) {
			mTransferNowLinear.setFocusable(true);
			mTransferNowLinear.setClickable(true);
			mTextTransNow.setTextColor(getResources().getColor(R.color.normal_text_color));
		} else {
			mTransferNowLinear.setFocusable(false);
			mTransferNowLinear.setClickable(false);
			mTextTransNow.setTextColor(getResources().getColor(R.color.dim_text_color));
		}
	}
	
	// Set layout
	private void setLayout() {
		
		// Get auto transfer summary
		mSummryTextTransfer = (TextView)findViewById(R.id.WcTransSummary);
		mSummryTextSignature = (TextView)findViewById(R.id.WcSigSummary);
		
		// Set summary text
		String transfer = null;
		// mTransfer_index is loaded in onResume; a stored index outside the array bounds throws
		// ArrayIndexOutOfBoundsException here.
		transfer =  getResources().getStringArray(R.array.transfer)[mTransfer_index];
		mSummryTextTransfer.setText(transfer);
		
		if(SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, false))
			mSummryTextSignature.setText(R.string.sap_signature_on);
		else
			mSummryTextSignature.setText(R.string.sap_signature_off);
		
		// Get view for [ Transfer Now ]
		mTextTransNow = (TextView)findViewById(R.id.TransferNow);
				
		// Set linear view listener
		mTransferLinear = (LinearLayout) findViewById(R.id.TransferLinear);
		mTransferLinear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Call pop auto transfer dialog list function
				popTransferDialog();
			}
		});

		// Set linear view listener
		mTransferNowLinear = (LinearLayout)findViewById(R.id.TransferNowLinear);
		// Starts the service and then broadcasts the transfer-now request without a permission.
		mTransferNowLinear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
				// Start SACameraService
				Intent i = new Intent(getApplicationContext(), SACameraTransferService.class);
				i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
				Log.d(TAG, "start sa service");
				startService(i);
				
				// Request transfer now
				Log.d(TAG, "TransferNow");
				Intent intent = new Intent("intent.action.sacmera.transfernow");
				sendBroadcast(intent);
			}
		});
			
		// Set linear view listener
		mSigLinear = (LinearLayout)findViewById(R.id.SigLinear);
		// Opens a separate signature activity instead of the dialog; when it returns, onResume
		// reloads the saved signature.
		mSigLinear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// Run SACameraSettingSignatureActivity
				Intent intent = new Intent(getApplicationContext(), SACameraSettingSignatureActivity.class);
				startActivity(intent);
			}
		});
					
		// Refresh
		refreshTransferNow();
	}

	/*
	 * Create and show the popup dialog for signature
	 */
	private void popSignatureDialog() {
		// The dialog is prefilled with the current mSignature, and its OK, cancel and
		// character-limit events are routed to the three handlers above.
		Log.d(TAG, "popSignatureDialog");		
		// Pop up signature custom dialog
		mSignatureDialog = new SACameraCustomDialog(this, 1);
		
		mSignatureDialog.setMessageText(mSignature);
		mSignatureDialog.setTitleText(R.string.sap_signature);
		mSignatureDialog.show();
		mSignatureDialog.setCanceledOnTouchOutside(false);
		mSignatureDialog.setOkHandler(mOKHandler);
		mSignatureDialog.setCancelHandler(mCancelHandler);
		mSignatureDialog.setChLimitHandler(mChLimitHandler);
	}
	
	/*
	 * Create and show the popup dialog for auto transfer option list
	 */
	private void popTransferDialog() {
		// The list is filled after show() with the current index preselected; a selection arrives
		// in mSelectHandler as msg.what.
		Log.d(TAG, "popTransferDialog");
		
		// Pop up auto transfer custom dialog
		mTransferDialog = new SACameraCustomDialog(this, 2);
		
		mTransferDialog.setTitleText(R.string.sap_auto_transfer);
		mTransferDialog.show();
		
		mTransferDialog.setListAdapter(getResources().getStringArray(R.array.transfer), mTransfer_index);
		mTransferDialog.setCanceledOnTouchOutside(false);
		mTransferDialog.setSingleSelectHandler(mSelectHandler);	
		mTransferDialog.setCancelHandler(mCancelHandler);
	}
	
    /**
     * Converts dp to pixel.
     * 
     * @param dp dp value
     * @return pixel value
     */
    private float pxFromDp(final float dp) {
        // For example, a density of 2.0 turns 10dp into 20px, and 0dp gives 0.
        return dp * getResources().getDisplayMetrics().density;
    }
    
	/**
	 * Called after onCreate() or onRestart()
	 */
	@Override
	protected void onResume() {
		// All setup runs on every resume, so values saved elsewhere show up when the user returns;
		// the defaults are index 0 and DEFAULT_SIGNATURE.
		Log.v(TAG, "onResume");
		
		// Get auto transfer option index
		mTransfer_index = SACameraSettings.getSettings(KEY_TRANSFER, 0);
		
		// Get signature
	    mSignature = SACameraSettings.getStringSettings(KEY_SIGNATURE, SACameraSettings.DEFAULT_SIGNATURE);
	        
		// Set content layout of this activity
		setContentView(R.layout.b2_activity_wcsetting);
		
		mSettingActivity = (ScrollView)findViewById(R.id.gear2SettingActivity);
		
		// Only 10-inch tablets get side margins; the casts assume the scroll view's parent
		// supplies FrameLayout.LayoutParams.
		if(SACameraUtil.isTablet() && SACameraUtil.isTabletSize10()) {
			int padding = SACameraUtil.calculateDpPadding();
			Log.e(TAG, "Tablet 10 inch, padding = " + padding);
			
			((FrameLayout.LayoutParams) mSettingActivity.getLayoutParams()).leftMargin= padding;
			((FrameLayout.LayoutParams) mSettingActivity.getLayoutParams()).rightMargin= padding;
		}
		
		// Initial Action bar
		mActionBarHelper = new SACameraActionBarHelper(this);
		mActionBarHelper.createActionBar();
		mActionBarHelper.setActionBarUpButton(R.drawable.manager_ic_ab_back);		
		// Registers this activity as the listener, so closeScreen receives the action bar's back
		// action.
		mActionBarHelper.setActionBarListener(this, false);
		mActionBarHelper.setActionBarTitle(R.string.setting_app_name);
		
		if (mActionBarHelper.getActionBarAnimator() != null) {
			mActionBarHelper.getActionBarAnimator().updateViewToMove((int) pxFromDp(0));
		}
		    
		mActionBarHelper.setActionBarTitleLeftMargin((int) pxFromDp(10));
		
		// Set layout
		setLayout();
		
		// Start SACameraService
		Intent i = new Intent(getApplicationContext(), SACameraTransferService.class);
		i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
		Log.d(TAG, "start sa service");
		startService(i);
		
		// Initial intent filter of BroadcastReceiver
		initIntentFilter();
		
		// super.onResume runs only after the layout, service start and receiver registration are
		// done.
		super.onResume();		
	}
	
	/**
	 * Called when the system is about to start resuming a previous activity
	 */
	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		
		// Notify timer activation
		Intent intent = new Intent("intent.action.sacamera.activatetimer");
		// Sent on every pause, restricted to holders of mPermission.
		sendBroadcast(intent, mPermission);
		
		// Matches the registerReceiver call in onResume, so each resume and pause cycle registers
		// and unregisters the receiver exactly once.
		unregisterReceiver(mBroadcastReceiver);
			
		super.onPause();
	}
	
	/**
	 * 'SAMSUNG Gear 2' action bar helper callback.
	 */
	@Override
	public void showDrawMenu() {
	}

	@Override		
	public void hideDrawMenu() {
	}

	@Override
	public void closeScreen() {
		// Finishes the activity when the action bar helper reports the back or close action.
		this.finish();
	}
	
	// Initial intent filter
	private void initIntentFilter() {
		// A new filter is built on each resume for the single detach action that
		// mBroadcastReceiver handles.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.accessory.device.action.DETACHED");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

}
