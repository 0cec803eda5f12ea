/*
 * Lets the user turn the camera signature on or off and edit its text, keeping both in shared
 * preferences through SACameraSettings. onResume reads the stored flag and text, builds the
 * layout, action bar and title-bar switch, starts the transfer service and registers a receiver;
 * onPause broadcasts a timer intent and unregisters that receiver, so the two must stay paired.
 * Tapping the signature row opens a custom dialog whose OK, cancel and character-limit handlers
 * store the text, restart the service or show a toast. Switch changes and an external broadcast
 * both re-apply the enabled or greyed look of the row and write the flag back.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacamera.util.SACameraUtil;

/**
 * Implements the action bar listener so the up button's closeScreen ends the activity, and the
 * switch's checked-change listener so toggling reaches onCheckedChanged.
 */
public class SACameraSettingSignatureActivity extends Activity implements SACameraActionBarHelper.ActionBarListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "SACamera/SettingSignatureActivity";
	//PRE_NAME, KEY_SIGNATURE, KEY_SIGNATURE_SETTING define in SACameraSettings
	private static final String PRE_NAME = SACameraSettings.KEY_PREFERENCES;
	private static final String KEY_SIGNATURE = SACameraSettings.KEY_SIGNATURE;
	private static final String KEY_SIGNATURE_SETTING = SACameraSettings.KEY_SIGNATURE_SETTING;

	/**
	 * Signature text shown in the summary and preloaded into the dialog; loaded in onResume and
	 * replaced when the dialog's OK handler runs.
	 */
	private String mSignature;
	/**
	 * Signature on/off flag, re-read from preferences after every write so it matches what was
	 * stored.
	 */
	private boolean mSignatureSetting;
	
	private View mCustomView = null;
	private Switch mSettingSwitch = null;
	private TextView mSubSignatureTitle = null;
	/**
	 * Last switch state this activity acted on; onCheckedChanged compares the new state against it
	 * to decide whether to broadcast.
	 */
	public boolean mIsChecked = false;
	private TextView mSummryTextSignature = null;
	private LinearLayout mSigLinear = null;
	private ScrollView mSettingSignatureActivity = null;

	/**
	 * The open signature dialog, or null when none is shown; the OK and cancel handlers and
	 * configuration changes dismiss it and clear it.
	 */
	SACameraCustomDialog mSignatureDialog = null;
	
	private SACameraActionBarHelper mActionBarHelper = null;
	
	private static final String mPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";
	
	/**
	 * Needs mSignature loaded and setContentView already called, which is why onResume calls it
	 * after inflating the layout.
	 */
	private void setLayout() {

		mSubSignatureTitle = (TextView) findViewById(R.id.SubSignatureTitle);

		mSummryTextSignature = (TextView) findViewById(R.id.SubSignatureSummary);
		mSummryTextSignature.setText(mSignature);
		
		mSigLinear = (LinearLayout) findViewById(R.id.SubSignatureLinear);
		mSigLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popSignatureDialog();
			}
		});
	}
	
	
	/**
	 * Orientation is locked to portrait on phones only; no layout is set here because onResume
	 * rebuilds the whole screen on every resume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");

		if (!SACameraUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The dialog is dropped on a configuration change, so any text typed into it but not
		// confirmed is lost.
		if(mSignatureDialog != null) {
			mSignatureDialog.dismiss();
			mSignatureDialog = null;
		}
	}
	
	private void popSignatureDialog() {
		Log.d(TAG, "popSignatureDialog");
		
		mSignatureDialog = new SACameraCustomDialog(this, 1);
		mSignatureDialog.setMessageText(mSignature);
		mSignatureDialog.setTitleText(R.string.sap_signature);
		mSignatureDialog.show();
		mSignatureDialog.setCanceledOnTouchOutside(false);
		
		// The handlers below hold this activity's responses: the OK one stores and broadcasts the
		// text, the cancel one only restarts the service and closes the dialog, the limit one
		// shows a toast.
		mSignatureDialog.setOkHandler(mOKHandler);
		mSignatureDialog.setCancelHandler(mCancelHandler);
		mSignatureDialog.setChLimitHandler(mChLimitHandler);
	}

	
	/**
	 * Empty bodies required by the action bar listener interface; this screen has no draw menu.
	 */
	@Override
	public void showDrawMenu() {}

	@Override
	public void hideDrawMenu() {}

	@Override
	public void closeScreen() {
		finish();
	}
	
	/**
	 * Converts dp to pixels by the display density, e.g. 10 dp at density 2.0 gives 20 px; callers
	 * cast to int, which truncates.
	 */
	private float pxFromDp(float dp) {
        return dp * this.getResources().getDisplayMetrics().density;
    }
	
	protected void onResume() {
		Log.v(TAG, "onResume");
		
		// Values are read again on every resume so changes stored while the activity was paused
		// show up; mIsChecked starts equal to the stored flag so restoring the switch does not
		// count as a change.
		mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING,false);
		mSignature = SACameraSettings.getStringSettings(KEY_SIGNATURE, SACameraSettings.DEFAULT_SIGNATURE);
		mIsChecked = mSignatureSetting;

		// Setting the content view on each resume replaces the whole view tree, so every view
		// field is looked up again below and setLayout must run after this.
		setContentView(R.layout.b2_activity_wcsetting_signature);
		
		mSettingSignatureActivity = (ScrollView) findViewById(R.id.gear2SettingSignatureActivity);
		// On 10-inch tablets the scroll view gets equal side margins; the cast relies on its
		// parent being a FrameLayout.
		if(SACameraUtil.isTablet() && SACameraUtil.isTabletSize10()) {
			Log.e(TAG,"Tablet 10 inch");
			int padding = SACameraUtil.calculateDpPadding();
			((FrameLayout.LayoutParams) mSettingSignatureActivity.getLayoutParams()).leftMargin = padding;
			((FrameLayout.LayoutParams) mSettingSignatureActivity.getLayoutParams()).rightMargin = padding;
		}
		
		mActionBarHelper = new SACameraActionBarHelper(this);
		mActionBarHelper.createActionBar();
		mActionBarHelper.setActionBarUpButton(R.drawable.manager_ic_ab_back);
		mActionBarHelper.setActionBarListener(this, false);
		mActionBarHelper.setActionBarTitle(R.string.sap_signature);
		
		if(mActionBarHelper.getActionBarAnimator() != null){
			mActionBarHelper.getActionBarAnimator().updateViewToMove((int) pxFromDp(0.0f));
		}
		mActionBarHelper.setActionBarTitleLeftMargin((int) pxFromDp(10.0f));
		// The switch lives in a separately inflated title bar view added to the action bar, so it
		// is found through mCustomView rather than the activity.
		mCustomView = getLayoutInflater().inflate(
                R.layout.layout_settings_titlebar , null);
		mActionBarHelper.addSwitchView(mCustomView);
		mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);		

		setLayout();
	
		Intent i=new Intent(getApplicationContext(),SACameraTransferService.class);
		i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
		Log.d(TAG,"start sa service");
		startService(i);
		
		// Registered on every resume and unregistered in onPause; adding another registration path
		// would break that pairing.
		initIntentFilter();
		
		// The listener is detached while the switch is set from storage so onCheckedChanged does
		// not run and broadcast, then reattached for user taps.
		if(mIsChecked) {
			mSettingSwitch.setOnCheckedChangeListener(null);
			mSettingSwitch.setChecked(true);
			mSettingSwitch.setOnCheckedChangeListener(this);
			
			mSigLinear.setEnabled(true);
			mSigLinear.setFocusable(true);
			mSigLinear.setClickable(true);
			mSummryTextSignature.setTextColor(getResources().getColor(R.color.summary_text_color));
			mSubSignatureTitle.setTextColor(getResources().getColor(R.color.normal_text_color));
			
			// Writes back the flag just read, then reads it again into mSignatureSetting.
			SACameraSettings.setSettings(KEY_SIGNATURE_SETTING, SACameraSettings.SIGNATURE_SETTING_ON);
			mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
		}else {
			mSettingSwitch.setOnCheckedChangeListener(null);
			mSettingSwitch.setChecked(false);
			mSettingSwitch.setOnCheckedChangeListener(this);
			
			mSigLinear.setEnabled(false);
			mSigLinear.setFocusable(false);
			mSigLinear.setClickable(false);
			mSummryTextSignature.setTextColor(Color.GRAY);
			mSubSignatureTitle.setTextColor(Color.GRAY);
			SACameraSettings.setSettings(KEY_SIGNATURE_SETTING, SACameraSettings.SIGNATURE_SETTING_OFF);
			mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
		}

		super.onResume();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		Log.d(TAG,"onCheckedChanged isChecked " + isChecked + " mIsChecked = " + mIsChecked);
		if(isChecked) {
			mSigLinear.setEnabled(true);
			mSigLinear.setFocusable(true);
			mSigLinear.setClickable(true);
			mSummryTextSignature.setTextColor(getResources().getColor(R.color.summary_text_color));
			mSubSignatureTitle.setTextColor(getResources().getColor(R.color.normal_text_color));
			SACameraSettings.setSettings(KEY_SIGNATURE_SETTING, SACameraSettings.SIGNATURE_SETTING_ON);
			mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
			Log.e(TAG,"mSignatureSetting = " + mSignatureSetting);
		}else {
			mSigLinear.setEnabled(false);
			mSigLinear.setFocusable(false);
			mSigLinear.setClickable(false);
			mSummryTextSignature.setTextColor(Color.GRAY);
			mSubSignatureTitle.setTextColor(Color.GRAY);
			SACameraSettings.setSettings(KEY_SIGNATURE_SETTING, SACameraSettings.SIGNATURE_SETTING_OFF);
			mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
		}
		// Example: stored flag off, user turns the switch on; mIsChecked is false and isChecked
		// true, so a broadcast with value true is sent and mIsChecked becomes true.
		if(mIsChecked != isChecked) {
			Log.d(TAG, "setting is changed, broadcast");
			Intent intent = new Intent("intent.action.sacamera.signaturesetting");
			intent.putExtra("value", mSignatureSetting);
			sendBroadcast(intent);
		}else {
			Log.d(TAG, "same state, do not broadcast");
		}
		
		mIsChecked = isChecked;
	}
	
	/**
	 * The timer broadcast only reaches receivers holding mPermission; unregistering here matches
	 * the registration made in onResume.
	 */
	protected void onPause() {
		Log.v(TAG, "onPause");
		
		Intent intent = new Intent("intent.action.sacamera.activatetimer");
		sendBroadcast(intent,mPermission);
		
		unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	
	/**
	 * Finishes the screen when the accessory detaches, and re-syncs the switch and row when
	 * another component signals a signature setting change.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			Log.v(TAG,"onReceive ["+ action + "]");
			
			if(action.equals("android.accessory.device.action.DETACHED")) {
				finish();
			}else if ("intent.action.sacamera.signaturesettingactivity".equals(action)) {
				mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
				// mIsChecked is updated before setChecked, which still has the listener attached,
				// so the resulting onCheckedChanged sees equal states and does not broadcast
				// again.
				mIsChecked = mSignatureSetting;
				
				Log.d(TAG,"mSignatureSetting = "+ mSignatureSetting);
				if(mIsChecked) {
					mSettingSwitch.setChecked(true);
					mSigLinear.setEnabled(true);
					mSigLinear.setFocusable(true);
					mSigLinear.setClickable(true);
					mSummryTextSignature.setTextColor(getResources().getColor(R.color.summary_text_color));
					mSubSignatureTitle.setTextColor(getResources().getColor(R.color.normal_text_color));
					SACameraSettings.setSettings(KEY_SIGNATURE_SETTING, SACameraSettings.SIGNATURE_SETTING_ON);
					mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
				}else {
					mSettingSwitch.setChecked(false);
					mSigLinear.setEnabled(false);
					mSigLinear.setFocusable(false);
					mSigLinear.setClickable(false);
					mSummryTextSignature.setTextColor(Color.GRAY);
					mSubSignatureTitle.setTextColor(Color.GRAY);
					SACameraSettings.setSettings(KEY_SIGNATURE_SETTING, SACameraSettings.SIGNATURE_SETTING_OFF);
					mSignatureSetting = SACameraSettings.getBooleanSettings(KEY_SIGNATURE_SETTING, SACameraSettings.DEFAULT_SIGNATURE_SETTING);
				}
			}
		}
	};

	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.accessory.device.action.DETACHED");
		intentFilter.addAction("intent.action.sacamera.signaturesettingactivity");
		
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	/**
	 * Shows the text_exceed toast; the message content is ignored.
	 */
	private Handler mChLimitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(SACameraSettingSignatureActivity.this,
					R.string.text_exceed, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Takes the text from the open dialog, stores it, updates the summary and closes the dialog,
	 * then restarts the service and broadcasts the current mSignature.
	 */
	private Handler mOKHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mSignatureDialog != null) {
				mSignature = mSignatureDialog.getMessageText();
				
				SACameraSettings.setSettings(KEY_SIGNATURE, mSignature);
				
				if (mSummryTextSignature != null)
					mSummryTextSignature.setText(mSignature);

				mSignatureDialog.dismiss();
				mSignatureDialog = null;
			}
			
			// Runs even if the dialog was already cleared, in which case the previously stored
			// signature is broadcast.
			Intent i=new Intent(getApplicationContext(),SACameraTransferService.class);
			i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
			Log.d(TAG,"start sa service");
			startService(i);
			Intent intent = new Intent("intent.action.sacamera.signature");
			intent.putExtra("value", mSignature);
			sendBroadcast(intent);
		}
	};
	
	/**
	 * Cancel stores nothing; it only restarts the service and closes the dialog.
	 */
	private Handler mCancelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Intent i=new Intent(getApplicationContext(),SACameraTransferService.class);
			i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
			Log.d(TAG,"start sa service");
			startService(i);
			
			if (mSignatureDialog != null) {
				mSignatureDialog.dismiss();
				mSignatureDialog = null;
			}
		}
	};
}
