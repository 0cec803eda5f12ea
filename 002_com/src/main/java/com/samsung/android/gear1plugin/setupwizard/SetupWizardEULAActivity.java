/*
 * Shows two license texts loaded from localized asset files and lets the user accept both. It then
 * reports completion to the connected device and waits for that device's reply before opening the
 * main screen. onCreate binds the connection service, registers receivers, builds the disconnect
 * dialog and starts a background thread that reads the texts; SWHandler then rebuilds the layout
 * with them. Clicking next records consent, optionally asks for a further policy consent, sends
 * the finish message and arms a delayed SHandler message. A broadcast from the device replaces
 * that wait with an immediate run, and losing the link at any stage shows the disconnect dialog.
 */
package com.samsung.android.gear1plugin.setupwizard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SetupWizardEULAActivity extends Activity {

	private static String TAG = SetupWizardEULAActivity.class.getSimpleName();
	private SharedPreferences mPreferenceSetupWizardFinish;
	private ProgressDialog loadingDialog;
	/**
	 * System settings key that OnClickButtonNext writes with mEULA: 1 when both check boxes are
	 * checked, otherwise 0.
	 */
	public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
	private TextView tv, tv2;
	/**
	 * In these path templates getFilePath replaces %y with the lowercase language and %z with an
	 * underscore plus the lowercase country, or with nothing.
	 */
	private static final String EULA_GEAR_MANAGER_PATH = "txt/gearmanager/%y%z/eula.txt";
	private static final String EULA_GEAR_PATH = "txt/gear/%y%z/eula.txt";
	private static final String EULA_GEAR_MANAGER_CHN_PATH = "txt/chn/gearmanager/%y%z/eula.txt";
	private static final String EULA_GEAR_CHN_PATH = "txt/chn/gear/%y%z/eula.txt";
	private int mEULA = 0;
	private String watchId = "WatchId";
	private String BWatch = "BWatch";
	private RadioButton mRadio1 = null;
	private RadioButton mRadio2 = null;
	/**
	 * Records which radio button was last checked: 0 for none, 1 for mRadio1, 2 for mRadio2. init
	 * reapplies it after every setContentView.
	 */
	private int radioCheckFlag = 0;
	private CheckBox mCheckBox = null;
	private CheckBox mCheckBox2 = null;
	/**
	 * These mirror the two check boxes so their state survives each layout rebuild; init restores
	 * them, and OnClickButtonNext requires both to be true.
	 */
	private boolean mChecked = false;
	private boolean mChecked2 = false;
	private TextView mNextBtn1 = null;
	private Button mNextBtnimg = null;
	private Button mNextBtn = null;
	private EditText mTextscroll = null;
	private EditText mTextscroll1 = null;
	private EditText mTextscroll2 = null;
	/**
	 * Both strings are filled by the loader thread in createThreadAndDialog. They are read
	 * afterwards by SWHandler and by onConfigurationChanged.
	 */
	private String s = "";
	private String s2 = "";
	private Locale locale = null;
	private AlertDialog mDisconnectDialog = null;
	private BluetoothAdapter mBTAdapter = null;
	private BluetoothHeadset mBluetoothHeadset = null;
	/**
	 * Filled from the "dev_addr" intent extra, or from the stored last connected address. While it
	 * is empty, mProfileListener skips its headset check.
	 */
	private String mBtAddress = "";
	private Context mContext = null;

	public BManagerConnectionService mConnectionService = null;

	private ProgressDialog mProgressDialog = null;

	/**
	 * Receives the local service asynchronously after bindService in onCreate. It flags the
	 * service as being in the setup wizard and, when connected, sends the restore finish message;
	 * otherwise it shows the disconnect dialog.
	 */
	private ServiceConnection mSrvConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			Log.d(TAG, "mSrvConn onServiceConnected");

			// The cast only works because the service returns its in-process LocalServiceBinder,
			// so the service must run in the same process.
			BManagerConnectionService.LocalServiceBinder binder = (BManagerConnectionService.LocalServiceBinder) rawBinder;
			mConnectionService = binder.getService();

			if(mConnectionService != null){
				mConnectionService.setIsNowSetupwizard(true);
				Log.d(TAG, "mSrvConn getConnectionState= "+BManagerConnectionService.getConnectionState());
			} else {
				Log.d(TAG, "mConnectionService null");
			}

			boolean isConnection = BManagerConnectionService.getConnectionState();
			if(isConnection) {
				Log.d(TAG, " Send SetupWizardRestoreFinishReqMessage...");
				if(mConnectionService != null) {
					Log.d(TAG, "SetupWizardRestoreFinishReqMessage start.");
					// The restore finish message is sent only when the service's static backend
					// reference exists; otherwise it is only logged and nothing is retried.
					if (BManagerConnectionService.mBackendService != null) {
						ManagerProviderService.setupWizardRestoreFinish();
					} else {
						Log.d(TAG, "mConnectionService.getServicetoBackendService() is null. so sync is failed.");
					}
				} else {
					Log.d(TAG, "mConnectionService is null. so SetupWizardRestoreFinish is failed.");
				}

			} else {
				Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
				if( mDisconnectDialog != null && !mDisconnectDialog.isShowing() )
					mDisconnectDialog.show();
			}

		}
		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mConnectionService = null;
		}
	};

	/**
	 * Created on the UI thread, so its messages run there. This lets the loader thread hand the
	 * finished texts back for view updates.
	 */
	private final SWHandler handler_loading = new SWHandler(this);

	/**
	 * Holds the activity weakly, so a pending message cannot keep a destroyed activity alive; if
	 * the activity is gone, the message is dropped.
	 */
	private static class SWHandler extends Handler {
		private final WeakReference<SetupWizardEULAActivity> mActivity; 

		public SWHandler(SetupWizardEULAActivity activity){
			mActivity = new WeakReference<SetupWizardEULAActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			SetupWizardEULAActivity activity = mActivity.get();
			if(activity != null){
				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
				
				// Inflating again replaces every view bound earlier, so init must run afterwards
				// to rebind fields and listeners and to reapply the saved check and radio state.
				activity.setContentView(R.layout.activity_setupwizard_eula);

				// A layout without these views would leave tv or tv2 null; the
				// NullPointerException is logged and init still runs.
				try {
					activity.tv = (TextView) activity.findViewById(R.id.textView5);
					activity.tv.setText(activity.s);
					activity.tv2 = (TextView) activity.findViewById(R.id.textView7);
					activity.tv2.setText(activity.s2);
				} catch (NullPointerException e){
					Log.e(TAG,"tv or tv2 Exception");
					e.printStackTrace();
				}
				
				activity.init();

			}
		}
	}

	/**
	 * When the headset proxy connects, it looks for the bonded device whose address equals
	 * mBtAddress and reads its HFP state. Any state other than STATE_CONNECTED, including no match
	 * at all, shows the disconnect dialog.
	 */
	private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.d(TAG,"Profile onServiceConnected() : " + profile);
			if (profile == BluetoothProfile.HEADSET) {
				mBluetoothHeadset = (BluetoothHeadset) proxy;
				Log.d(TAG,  "mBTAdapter : " + mBTAdapter + " mBluetoothHeadset : " + mBluetoothHeadset + " mBtAddr : " + mBtAddress);
				if( mBTAdapter != null && mBluetoothHeadset != null && mBtAddress != null && !mBtAddress.equals("")) {
					List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();

					// Stays -1 when no bonded device matches mBtAddress, and -1 never equals
					// STATE_CONNECTED.
					int state = -1;
					Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();

					if( pairedList != null ) {
						Log.d(TAG,  "[] hfpList size = " + hfpList.size() + " pairedList size : " + pairedList.size());
					} else {
						Log.i(TAG, "pairedDevices is null");
					}

					if( pairedList != null && pairedList.size()>0 ){
						for( BluetoothDevice device : pairedList ) {
							if( device.getAddress().equals(mBtAddress) ) {
								Log.d(TAG, "Matched addr : " + device.getAddress() );
								state = mBluetoothHeadset.getConnectionState(device);
							}
						}
					}
					Log.d(TAG, "HFP state : " + state );

					if( state != BluetoothProfile.STATE_CONNECTED) {
						Log.d(TAG, "HFP not connected. Back to welcome!");
						Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog );
						if( mDisconnectDialog != null && !mDisconnectDialog.isShowing() ) {
							mDisconnectDialog.show();
						}
					}
					else {
						Log.d(TAG,  "HFP already connected" );
					}
				}
			}
		}
		public void onServiceDisconnected(int profile) {
			Log.d(TAG,"Profile onServiceDisconnected() : " + profile);
			if (profile == BluetoothProfile.HEADSET) {
				// Cleared so that onDestroy hands the proxy back as null once the headset service
				// has gone.
				mBluetoothHeadset = null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "<> onCreate !!!!");
		setContentView(R.layout.activity_setupwizard_eula);
		mContext = this;
        // Reset so that SHandler shows the disconnect dialog on a timeout unless a finish
        // broadcast, or the tablet branch in onActivityResult, sets it again.
        mIsFinishFromB = false;

		// Both receivers registered here are unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mDisconnectedReciever, filter);

		IntentFilter eula = new IntentFilter();
		eula.addAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
		registerReceiver(mEULAResReceiverFromB, eula);

		Intent startIntent = new Intent(this, BManagerConnectionService.class);
		// BIND_AUTO_CREATE starts the service if needed; the result arrives later in mSrvConn, not
		// during onCreate.
		bindService(startIntent, mSrvConn, Context.BIND_AUTO_CREATE);

		Utilities.enableStatusBarOpenByNotification(getWindow());

		// The locale is captured once here; getFilePath uses it for every asset lookup.
		locale = getResources().getConfiguration().locale;

		Log.d(TAG, "Locale : "+ locale.getLanguage());

		// The dialog is built before any asynchronous callback can need it; every caller still
		// checks for null because onDestroy clears it.
		makeDisconnectDialog();

		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// getProfileProxy returns at once and calls mProfileListener later with the headset proxy.
		mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

        // The custom edge glow is applied only in landscape. NoSuchMethodError is caught so that
        // platforms without updateCustomEdgeGlow just skip it.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
            try {
                if (scrollView != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(
                            R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }
        }

		mBtAddress = getIntent().getStringExtra("dev_addr");

        Log.d(TAG, "Received mBtAddr from intent : "+ mBtAddress);

		// Falls back to the address stored in the "LastConnectedDeviceInfo" preferences, which
		// yields "" if none was saved.
		if( mBtAddress == null || mBtAddress.equals("")) {
			Log.d(TAG, "mBtAddr is invalid");

			SharedPreferences preference = getSharedPreferences("LastConnectedDeviceInfo", MODE_PRIVATE);
			mBtAddress = preference.getString("BT_MAC_ADDRESS", "");
			Log.d(TAG, "mBtAddr getting from preference : "+ mBtAddress);
		}

		// Binds the first layout at once; SWHandler inflates it again and calls init a second time
		// when the texts are ready.
		init();
		ActionBar action = getActionBar();
		action.hide();

		// Started last so that the loading dialog appears over the fully set up screen.
		createThreadAndDialog();
	}

	/**
	 * Binds every view and listener of the current layout and must follow each setContentView.
	 * setChecked fires the new listeners only when the state actually changes, and those listeners
	 * call updateFinishButton.
	 */
	private void init() {
		mNextBtn1 = (TextView) findViewById(R.id.textView3);
		mNextBtn = (Button) findViewById(R.id.buttonright);
		mNextBtnimg = (Button) findViewById(R.id.Softbtn2);
		updateFinishButton();

		mCheckBox = (CheckBox)findViewById(R.id.checkBox1);
		Log.d(TAG, "INIT!!! mChecked : "+ mChecked);
		mCheckBox.setChecked(mChecked);
		mCheckBox.setOnCheckedChangeListener(mEULACheckBoxListener);

		mCheckBox2 = (CheckBox)findViewById(R.id.checkBox4);
		Log.d(TAG, "INIT!!! mChecked2 : "+ mChecked2);
		mCheckBox2.setChecked(mChecked2);
		mCheckBox2.setOnCheckedChangeListener(mGearEULACheckBoxListener);

		mTextscroll = (EditText)findViewById(R.id.textView5);
		mTextscroll1 = (EditText)findViewById(R.id.textView4);
		mTextscroll2 = (EditText)findViewById(R.id.textView7);

		// While a finger is down on the text, the parent is told not to intercept touches, so the
		// inner text scrolls instead of the page. ACTION_UP hands control back, and returning
		// false lets the EditText handle the event normally.
		mTextscroll1.setOnTouchListener(new android.view.View.OnTouchListener(){   
			public boolean onTouch(View v, MotionEvent event) 
			{   
				if (v.getId() == R.id.textView4)
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK)
					{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		mTextscroll.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.textView5) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		mTextscroll2.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.textView7) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		mRadio1 = (RadioButton) findViewById(R.id.radioButton1);
		mRadio2 = (RadioButton) findViewById(R.id.radioButton2);
		// With radioCheckFlag at 0, both radio buttons keep the state defined by the layout.
		if (radioCheckFlag == 1) {
			mRadio1.setChecked(true);
			mRadio2.setChecked(false);

		} else if (radioCheckFlag == 2) {
			mRadio1.setChecked(false);
			mRadio2.setChecked(true);
		}
		mRadio1.setOnCheckedChangeListener(mCheckBoxListener);
		mRadio2.setOnCheckedChangeListener(mCheckBoxListener);

		if (Utilities.isTablet()) {
			setPaddingBetweenRadioButtonAndText();
		}
	}

	private void setPaddingBetweenRadioButtonAndText() {
		float mDensity = getResources().getDisplayMetrics().density;
		// Adds 12 dp to the existing left padding, rounded to pixels. At density 2.0 that is
		// (int)(24 + 0.5) = 24 extra pixels.
		int leftPadding = mRadio1.getPaddingLeft() + (int) (12 * mDensity + 0.5f);
		mRadio1.setPadding(leftPadding, mRadio1.getPaddingTop(), mRadio1.getPaddingRight(),
				mRadio1.getPaddingBottom());
		mRadio2.setPadding(leftPadding, mRadio2.getPaddingTop(), mRadio2.getPaddingRight(),
				mRadio2.getPaddingBottom());
	}

	/**
	 * Request code that onActivityResult matches to recognise the policy consent reply.
	 */
	static final int REQUEST_STTPOLICY = 1;
	/**
	 * Decides what SHandler does: true finishes setup and opens the main screen, false shows the
	 * disconnect dialog. The device's finish broadcast sets it, and so does onActivityResult on
	 * tablets.
	 */
	private boolean mIsFinishFromB = false;

	/**
	 * Runs only when the button is enabled and both agreements are accepted. With a live
	 * connection it stores the consent, then either waits for the policy activity's result or, if
	 * that activity is missing, sends the finish message directly. Without a connection it shows
	 * the disconnect dialog.
	 */
	public void OnClickButtonNext(View v) {

		Log.d(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() + " mChecked : " + mChecked + " mChecked2 : " +mChecked2);
		Log.d(TAG, "OnClickButtonNext -> BManagerConnectionService.checkConnection() = " + BManagerConnectionService.getConnectionState());

		if (v.isEnabled() && mChecked && mChecked2) {

			if (BManagerConnectionService.getConnectionState()) {
				// After an app update, the stored "install_done" value is removed once and the
				// static flag is cleared, so this happens only on the first pass.
				if(GMMainFragmentActivity.isAppUdate==true){
					SharedPreferences  mPref = this.getSharedPreferences(watchId, Context.MODE_PRIVATE);
					SharedPreferences.Editor editorPref = mPref.edit();
					editorPref.remove("install_done");
					Log.d(TAG, "OnClickButtonNext delete install_done Preferences value");
					editorPref.commit();
					GMMainFragmentActivity.isAppUdate=false; 
				}

				// This re-reads the boxes themselves rather than mChecked and mChecked2; with the
				// guard above both are normally checked, which gives 1.
				if( mCheckBox.isChecked() && mCheckBox2.isChecked() )
					mEULA=1;
				else
					mEULA=0;

				Log.d(TAG, "EULA : "+mEULA);
				Settings.System.putInt(getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE, mEULA);

				Log.d(TAG, "BManagerActivity.isFotaUpdate = "+GMMainFragmentActivity.isFotaUpdate);
				Log.d(TAG, "isGearManagerUpdate = "+SetupWizardRestoreWatchSettingsActivity.isGearManagerUpdated);
				// The completion broadcast is sent only when neither update flag is set. Otherwise
				// both static flags are cleared, so a later pass sends it.
				if(!GMMainFragmentActivity.isFotaUpdate && !SetupWizardRestoreWatchSettingsActivity.isGearManagerUpdated) {
					Log.d(TAG, "send broadcast FOTA intent"); 
					Intent fotaIntent = new Intent();
					fotaIntent.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
					sendBroadcast(fotaIntent);
				} else {
					Log.d(TAG, "not to send broadcast FOTA intent"); 
					GMMainFragmentActivity.isFotaUpdate = false;
					SetupWizardRestoreWatchSettingsActivity.isGearManagerUpdated = false;
				}

				// Ask for the STT policy consent; without that activity, finish the EULA step directly
                try{
                    // Targets one explicit component. If it is not installed,
                    // ActivityNotFoundException leads to the fallback below, which does what
                    // onActivityResult does but with a 5 second wait.
                    Intent sttIntent = new Intent("voicememo.intent.action.stt.policy.alert.request");
                    sttIntent.setComponent(new ComponentName("com.samsung.accessory.goproviders", "com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderPolicyActivity"));
                    
                    startActivityForResult(sttIntent, REQUEST_STTPOLICY);
                } catch (ActivityNotFoundException e) {
                	e.printStackTrace();

                    // Pauses the calling thread for 500 ms before rechecking the connection.
                    try {
      					Thread.sleep(500);
      				} catch (InterruptedException e1) {
      					e.printStackTrace();
      				}
      	            if (BManagerConnectionService.getConnectionState()) {
                    	sendEULAFinishMessage();
                    	if (BManagerConnectionService.getConnectionState()){
                        	showProgressDialog();
                            // Drops any earlier pending timeout, so only one message with what 0
                            // is ever queued.
                            if (mStartActivityHandler != null && mStartActivityHandler.hasMessages(0)) {
                            	mStartActivityHandler.removeMessages(0);
                            }
                            // If no finish broadcast arrives within 5 seconds, SHandler runs with
                            // mIsFinishFromB still false and shows the disconnect dialog.
                            mStartActivityHandler.sendEmptyMessageDelayed(0, 5000L);
                    	} else {
                    		Log.d(TAG, "OnClickButtonNext() - mDisconnectDialog : " + mDisconnectDialog);
                            if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                                mDisconnectDialog.show();
                            }
                    	}	
                    } else {
                    	Log.d(TAG, "OnClickButtonNext() - mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    }
                    // The fallback has handled the click completely, so nothing after the catch
                    // may run.
                    return;
                }
			} else {
				Log.d(TAG, "OnClickButtonNext() - mDisconnectDialog : " + mDisconnectDialog);
				if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
					mDisconnectDialog.show();
				}
			}
		}else{
			Log.d(TAG, "Not valid condition to finish EULA ");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i(TAG, "onActivityResult : req="+requestCode + " res="+resultCode);

		if (requestCode == REQUEST_STTPOLICY) {
			if(RESULT_OK == resultCode) {
                try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                if (BManagerConnectionService.getConnectionState()) {
                	sendEULAFinishMessage();
                	Log.w(TAG, "start BManagerActivity 2");
                    if (BManagerConnectionService.getConnectionState()){
                    	showProgressDialog();
                        if (mStartActivityHandler != null && mStartActivityHandler.hasMessages(0)) {
                            mStartActivityHandler.removeMessages(0);
                        }
                        // On tablets the flag is preset, so the 10 second timeout finishes setup
                        // even without the device's broadcast. On phones the broadcast is still
                        // required.
                        if (Utilities.isTablet()) {
                            mIsFinishFromB = true;
                        }
                        mStartActivityHandler.sendEmptyMessageDelayed(0, 10000L);
                	} else {
                		Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                	}	
                } else {
                	Log.d(TAG, "onServiceConnected() - mDisconnectDialog : "+mDisconnectDialog);
                    if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                        mDisconnectDialog.show();
                    }
                }
			}
		}
	}

	/**
	 * Sends the finish request only while the static connection state reports connected; otherwise
	 * it only logs.
	 */
	private void sendEULAFinishMessage(){
		boolean isConnection = BManagerConnectionService.getConnectionState();
		Log.d(TAG, "sendEULAFinishMessage checkConnection : " + isConnection);
		if(isConnection){
            Log.d(TAG, " Send SetupWizardEULAFinishReqMessage...");
            ManagerProviderService.setupWizardEULAFinish();
        }
    }

	/**
	 * Only ever receives messages with what 0, which act as the finish-or-fail timeout. The
	 * receiver, onActivityResult, OnClickButtonNext and onDestroy all clear or replace that
	 * message.
	 */
	private final SHandler mStartActivityHandler = new SHandler(this);

	/**
	 * Holds the activity weakly for the same reason as SWHandler. It always dismisses the progress
	 * dialog, then either completes setup or reports a disconnect, depending on mIsFinishFromB.
	 */
	private static class SHandler extends Handler {
		private final WeakReference<SetupWizardEULAActivity> mActivity;

		public SHandler(SetupWizardEULAActivity activity){
			mActivity = new WeakReference<SetupWizardEULAActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			SetupWizardEULAActivity activity = mActivity.get();
			if (activity != null) {
	            Log.w(TAG, "mStartActivityHandler @@ mIsFinishFromB = "+activity.mIsFinishFromB);
	            if(activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
	            	activity.mProgressDialog.dismiss();
	            }

	            if (activity.mIsFinishFromB) {
	                // Writes key "WatchId" with value "BWatch" into the preferences file also
	                // named by watchId.
	                activity.setSetupWizardFinishSharedPreferences(activity.watchId,activity.BWatch);

	                Intent intent = new Intent(activity.mContext, GMMainFragmentActivity.class);
	                intent.putExtra("finished_eula_activity", true);
	                intent.putExtra("deviceid", activity.mBtAddress);
	                activity.startActivity(intent);
	                
	                // Records the device under this package with its address and the value 1
	                // before the activity closes.
	                RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
	                DeviceRegistryData deviceRegistryData = new DeviceRegistryData(activity.getPackageName(), "GALAXY Gear", activity.mBtAddress, 1);

	                registryDbManagerWithProvider.addDeviceRegistryData(deviceRegistryData, activity.getApplicationContext());
	                activity.finish();
	            } else {
	            	Log.d(TAG, "mStartActivityHandler - mDisconnectDialog : "+activity.mDisconnectDialog);
	                if (activity.mDisconnectDialog != null && !activity.mDisconnectDialog.isShowing()) {
	                    activity.mDisconnectDialog.show();
	                }
	            }
			}
		}
	}

    /**
     * The device's finish request sets mIsFinishFromB and replaces any pending timeout with a
     * zero-delay message. SHandler therefore completes setup on the next loop pass instead of
     * waiting.
     */
    private final BroadcastReceiver mEULAResReceiverFromB = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "mEULAResReceiverFromB action - " + intent.getAction());
			if (intent.getAction().equals("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ")) {
                mIsFinishFromB = true;
                if (mStartActivityHandler != null && mStartActivityHandler.hasMessages(0)) {
                    mStartActivityHandler.removeMessages(0);
                }
				mStartActivityHandler.sendEmptyMessageDelayed(0, 0L);
			}
		}
	};

	/**
	 * Keeps mChecked in step with the first box and refreshes the next button;
	 * mGearEULACheckBoxListener does the same for the second box.
	 */
	CompoundButton.OnCheckedChangeListener mEULACheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			Log.d(TAG, " mCheckBox onCheckedChanged   isChecked:"+isChecked);
			mChecked = isChecked;
			updateFinishButton();
		}
	};

	CompoundButton.OnCheckedChangeListener mGearEULACheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			Log.d(TAG, " mCheckBox2 onCheckedChanged   isChecked:"+isChecked);
			mChecked2 = isChecked;
			updateFinishButton();
		}
	};

	/**
	 * Makes the two radio buttons exclusive by hand: checking one unchecks the other and records 1
	 * or 2. Unchecks, including those caused here, change nothing.
	 */
	CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.radioButton1:
				if (isChecked) {
					mRadio2.setChecked(false);
					radioCheckFlag = 1;
				}
				break;
			case R.id.radioButton2:
				if (isChecked) {
					mRadio1.setChecked(false);
					radioCheckFlag = 2;
				}
				break;
			}
		}
	};

	/**
	 * Toggles the box programmatically; the box's change listener then updates mChecked and the
	 * button.
	 */
	public void OnClickCheckBox(View v) {
		Log.d(TAG, "OnClickCheckBox CHECK : "+mCheckBox.isChecked());
		if(mCheckBox.isChecked()){
			mCheckBox.setChecked(false);
		} else {
			mCheckBox.setChecked(true);
		}

	}

	public void OnClickCheckBox2(View v) {
		Log.d(TAG, "OnClickCheckBox2 CHECK : "+mCheckBox2.isChecked());
		if(mCheckBox2.isChecked()){
			mCheckBox2.setChecked(false);		
		} else {
			mCheckBox2.setChecked(true);
		}

	}

	/**
	 * Only logs; it changes no state.
	 */
	public void OnClickCheckBox3(View v) {
		Log.d(TAG, "OnClickCheckBox3 CHECK");
	}

	/**
	 * Reads the check boxes, not mChecked or mChecked2. The null test covers the first init call,
	 * which runs before the boxes are bound. Both checked shows and enables next; otherwise it is
	 * disabled and hidden, with phone or tablet styling.
	 */
	private void updateFinishButton() {
		Log.d(TAG, "updateFinishButton");
		if (mCheckBox != null) {
			if (mCheckBox.isChecked() && mCheckBox2.isChecked()) {
				if (!Utilities.isTablet()) {
	                mNextBtn1.setTextColor(Color.WHITE);
	                mNextBtn.setEnabled(true);
	                mNextBtn.setVisibility(View.VISIBLE);
	                mNextBtnimg.setBackgroundResource(R.drawable.b_wmanager_setupwizard_softbtn_right);
				} else {
	                mNextBtn1.setTextColor(Color.BLACK);
	                mNextBtn.setEnabled(true);
	                mNextBtn.setVisibility(View.VISIBLE);
	                mNextBtnimg.setBackgroundResource(R.drawable.tw_bm_ic_arrow_right);
				}
			} else {
				if (!Utilities.isTablet()) {
	                mNextBtn1.setTextColor(0x33ffffff);
	                mNextBtn.setEnabled(false);
	                mNextBtn.setVisibility(View.GONE);
	                mNextBtnimg.setBackgroundResource(R.drawable.b_bmanager_help_softbtn_right_dim);
				} else {
	                mNextBtn1.setTextColor(0x66000000);
	                mNextBtn.setEnabled(false);
	                mNextBtn.setVisibility(View.GONE);
	                mNextBtnimg.setBackgroundResource(R.drawable.tw_bm_ic_arrow_right_dim);
				}
			}
		}
	}

	/**
	 * Back is swallowed, so the user leaves this screen only through the disconnect dialog or
	 * after setup completes.
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG , "onBackPressed");
	}

	/**
	 * Opens the watchId preferences file on first use and commits synchronously; the returned
	 * success flag is only logged.
	 */
	private void setSetupWizardFinishSharedPreferences(String _key, String _value){
		if (mPreferenceSetupWizardFinish == null) {
			mPreferenceSetupWizardFinish = getSharedPreferences(watchId, 0);
		}
		SharedPreferences.Editor editor = mPreferenceSetupWizardFinish.edit();
		editor.putString(_key, _value);
		boolean result = editor.commit();
		Log.d(TAG,"setSetupWizardFinishSharedPreferences saved result = "+result);
	}

	/**
	 * Both orientations rebuild the layout, rebind it through init and restore both texts. If the
	 * loader has not finished, s and s2 are still empty here. Any other orientation value leaves
	 * the screen untouched.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d(TAG,"onConfigurationChanged orientation : "+newConfig.orientation);
		super.onConfigurationChanged(newConfig);

		int mOrientaion = newConfig.orientation;

		switch (mOrientaion) {
		case Configuration.ORIENTATION_LANDSCAPE:
			setContentView(R.layout.activity_setupwizard_eula);
			init();
			mTextscroll.setText(s);
			mTextscroll2.setText(s2);
			break;

		case Configuration.ORIENTATION_PORTRAIT:
			setContentView(R.layout.activity_setupwizard_eula);
			init();
			mTextscroll.setText(s);
			mTextscroll2.setText(s2);
			break;		
		}

	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if( mDisconnectDialog != null && mDisconnectDialog.isShowing()){
			mDisconnectDialog.dismiss();
		}
		mDisconnectDialog = null;

		unregisterReceiver(mDisconnectedReciever);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is logged and ignored here.
		try {
			unregisterReceiver(mEULAResReceiverFromB);
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "IllegalArgumentException e = " + e);
		}

		// Removing the pending timeout keeps SHandler from running for this activity after it is
		// destroyed.
		if (mStartActivityHandler != null && mStartActivityHandler.hasMessages(0)) {
			mStartActivityHandler.removeMessages(0);
		}

		if( mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;

		mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

		// Unbinding happens only once onServiceConnected has set mConnectionService.
		stopConnService();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	    System.gc();
		super.onDestroy();
	}

	private void stopConnService(){
		Log.d(TAG, "stopConnService()");
		if( mConnectionService != null ) {
			Log.d(TAG, "stopConnService() -> unbindService");
			unbindService(mSrvConn);
			mConnectionService = null;
		}
	}

	/**
	 * Shows a non-cancelable, indeterminate loading dialog, then reads both texts on a new thread.
	 * The UI work goes back to the main thread through handler_loading, whose SWHandler dismisses
	 * the dialog.
	 */
	private void createThreadAndDialog(){
		loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_data_loading_popup), true, false);

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// When isChinaModel returns true, the texts come from the chn path templates.
				if (isChinaModel()){
					s = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_MANAGER_CHN_PATH));
					s2 = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_CHN_PATH));
				} else {
					s = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_MANAGER_PATH));
					s2 = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_PATH));
				}
				// Posts to the UI thread; s and s2 are set before this point, so SWHandler sees
				// both texts.
				handler_loading.sendEmptyMessage(0);
			}
		});
		thread.start();

	}

	/**
	 * Probes the assets in three steps. For language fr, country CA and "txt/gear/%y%z/eula.txt",
	 * it tries "txt/gear/fr_ca/eula.txt", then "txt/gear/fr/eula.txt", and finally returns
	 * "txt/gear/en/eula.txt".
	 */
	private String getFilePath(String filepath){

		AssetManager assetManager = this.getAssets();
		String path=null;

		//search language + country
		path = filepath.replace("%y", locale.getLanguage().toLowerCase());
		path = path.replace("%z", "_"+locale.getCountry().toLowerCase());

		// Opening the file only tests that it exists; any exception marks this candidate as
		// missing.
		try{
			InputStream tr = assetManager.open(path);
			tr.close();
		} catch (Exception e){
			Log.d(TAG, "country is not using in file path");
			path=null;
		}

		if (path!=null){
			return path;
		}

		//search language only
		path = filepath.replace("%y", locale.getLanguage().toLowerCase()).replace("%z", "");

		try{
			InputStream tr = assetManager.open(path);
			tr.close();
		} catch (Exception e){
			Log.d(TAG, "country is not using in file path");
			path=null;
		}

		if (path!=null){
			return path;
		}

		//search English
		path = filepath.replace("%y", "en").replace("%z", "");

		return path;
	}

	/**
	 * Opens the named asset and reads it fully. Any failure is logged and the empty
	 * FILE_READ_ERROR value is returned, so the text view simply shows nothing.
	 */
	public static String getStringFromAsset(Context context, String file) {
		final String FILE_READ_ERROR = "";
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		String result = FILE_READ_ERROR;
		try {
			is = assetManager.open(file);
			result = convertStreamToString(is);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			result = FILE_READ_ERROR;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Copies the stream one byte at a time until read returns -1, then decodes it with the
	 * platform default charset. Bytes read before an IOException are kept, and the stream is
	 * closed here as well.
	 */
	public static String convertStreamToString(InputStream is) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			for (int i = is.read(); i != -1; i = is.read()) {
				baos.write(i);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		String s = baos.toString();

		return s;
	}

	/**
	 * Builds a non-cancelable error dialog whose only button dismisses it and finishes the
	 * activity. Every disconnect path in this class shows this one instance.
	 */
	private void makeDisconnectDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
				.setTitle(R.string.title_dialog_error)
				.setMessage(R.string.bnr_restore_disconnect)
				.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();
					}
				});
		mDisconnectDialog = builder.create();


	}

	/**
	 * Shows the disconnect dialog either on the service's disconnect action or when the headset
	 * profile drops the device stored as last connected.
	 */
	private BroadcastReceiver mDisconnectedReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if( action.equals("android.intent.watchmanager.action.CONNECTION_DISCONNECTED") ) {
				Log.d(TAG, "ACTION_CONN_DISCONNECTED EULA Activity");

				if ( mDisconnectDialog != null && !mDisconnectDialog.isShowing() )
					mDisconnectDialog.show();

			} else if( action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) ) {
				// A missing state extra counts as STATE_DISCONNECTED.
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE , BluetoothProfile.STATE_DISCONNECTED);
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d(TAG,  "HFP_STATE_CHANGED_ICS state : "+state + " device Addr : "+device.getAddress()+" device Name : "+device.getName());
				if( state == BluetoothHeadset.STATE_DISCONNECTED ){
					// Compares against the stored last connected address, not mBtAddress, so an
					// address taken from the intent extra does not take part here.
					SharedPreferences preference = getApplicationContext().getSharedPreferences("LastConnectedDeviceInfo", MODE_PRIVATE);
					String watchid = preference.getString("BT_MAC_ADDRESS", "");

					Log.d(TAG,"BluetoothHeadset.STATE_DISCONNECTED prevAddr : "+watchid);
					if( device.getAddress().equals(watchid) ){
						Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
						if( mDisconnectDialog != null && !mDisconnectDialog.isShowing() ){
							mDisconnectDialog.show();
						}
					}
				}
			}
		}
	};

	/**
	 * Reads the sales code system property and returns true only when it equals one of the listed
	 * codes.
	 */
	public static boolean isChinaModel() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");

        return salesCode != null
                && ("CHZ".equals(salesCode)
                || "CHN".equals(salesCode)
				|| "CHM".equals(salesCode)
				|| "CHU".equals(salesCode)
				|| "CTC".equals(salesCode)
				|| "CHC".equals(salesCode));
    }

    /**
     * Creates the non-cancelable waiting dialog once and reuses it, showing it only if it is not
     * already visible. SHandler dismisses it and onDestroy clears it.
     */
    void showProgressDialog() {
        if(mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this);
            String message = getResources().getString(R.string.sw_bt_on_waiting);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if(!mProgressDialog.isShowing())
            mProgressDialog.show();
    }
}
