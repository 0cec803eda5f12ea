/*
 * Setup-wizard screen that either restores the watch's settings or resets it, then moves on to the
 * EULA or plugin screen. The skip button reads mRestoreEnabled, which the checkbox row keeps in
 * sync and which defaults to restore. Restore builds a progress dialog and an ongoing
 * notification, starts the system restore and registers mHandler as the restore listener. Progress
 * arrives as 4098 messages on mHandler. Completion or failure arrives either as a broadcast to
 * mReceiver or as an error message; failure offers a retry. Reset completion comes back as a
 * broadcast that goes straight to setNextActivity. A bond-state handler sends the user back to the
 * welcome screen on one particular disconnect message.
 */
package com.samsung.android.app.watchmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.CustomDialog;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

public class SetupWizardRestoreWatchSettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = SetupWizardRestoreWatchSettingsActivity.class.getSimpleName();

    /**
     * Extra key read in onCreate and forwarded unchanged to the EULA activity.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String RESTORE_ACTIVITY_STOP = "restore_activity_stop";
    public static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";
    private TextView desc_text;
    /**
     * Static, so the retry and next handlers reach the most recently built dialog, whichever
     * instance built it.
     */
    private static CustomDialog confirmationDialog = null;
    /**
     * True from onResume until onStop or onDestroy. It is public and static so code outside the
     * activity can read it.
     */
    public static boolean mIsActive = false;     
    private LinearLayout mRestoreCheckLayout;
    private CheckBox mRestoreCheck;
    private Button mButtonSkip;
    private String mBTAddress;
    HostManagerInterface mHostManagerInterface;
    /**
     * True selects restore when the button is tapped, false selects reset. It is written by the
     * checkbox listener and by taps on the checkbox row.
     */
    private boolean mRestoreEnabled = true;
    
    
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	ProgressBar progressBar;
	/**
	 * Set in doLocalRestore and cleared on completion or failure. onProgressUpdate reads it.
	 */
	private boolean mRestoreOn = false;
	TextView tvLoading, tvPer;
	AlertDialog pDialog;
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
     * whole life of the activity.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
            	Log.d(TAG, "Action = "+action);
            	// On completion: hide the progress dialog, replace the ongoing notification,
            	// detach the restore listener, save the restore time and leave the screen.
            	if (action.equals("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE")) {
            		mRestoreOn = false;
        			if (pDialog != null && pDialog.isShowing()) {
        				pDialog.dismiss();
        			}
            		if (notificationBuilder != null) {
            			notificationBuilder
            			.setContentText(getString(R.string.restore_complete))
            			.setProgress(0, 0, false);
        				// Posting the final text and then cancelling id 0 removes the ongoing
        				// notification that doLocalRestore posted under the same id.
        				notificationManager.notify(0, notificationBuilder.build());
        				notificationManager.cancel(0);
        			}else {
        				Log.e(TAG, "notificationManager is NULL");
        			}
            		HostManagerInterface.getInstance().setRestoreListener(null);
            		Bundle b = intent.getExtras();
            		if (b != null) {
            			// Stored under the preference key last_restore_time. When the intent
            			// carries no extras, the preference is left as it was.
            			String time = (String)b.get("LAST_RESTORE_TIME");
            			HostManagerInterface.getInstance().updatePreference("last_restore_time", time);
            		}
            		setNextActivity();
            	} else if (action != null && action.equals(ACTION_SYSTEM_RESTORE_FAILED)) {
        			alertDialogForConfirmation();
            		Log.d(TAG, "Restore Failed.");

            		if (notificationBuilder != null) {
            			notificationBuilder
            			.setContentText(getString(R.string.restore_some_error))
            			.setProgress(0, 0, false);
        				notificationManager.notify(0, notificationBuilder.build());
        				notificationManager.cancel(0);
        			}else {
        				Log.e(TAG, "notificationManager is NULL");
        			}
        			HostManagerInterface.getInstance().setRestoreListener(null);
            		mRestoreOn = false;
            	} else if (action != null && action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")) {
            		setNextActivity();
            	}              
            }
        }
    };

	/**
	 * Error dialog for a failed restore. OK moves on to the next screen; cancel retries the
	 * restore with a fresh progress dialog and notification.
	 */
	protected void alertDialogForConfirmation() {

		confirmationDialog = new CustomDialog(SetupWizardRestoreWatchSettingsActivity.this, 3);
		confirmationDialog.setTitleText(
				getApplicationContext().getResources().getString(R.string.error_occurred));
		confirmationDialog.setMessageText(
				getApplicationContext().getResources().getString(R.string.restore_some_error));
		confirmationDialog.show();
		confirmationDialog.setCanceledOnTouchOutside(false);
		confirmationDialog.setOkHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "onClick next");
				confirmationDialog.dismiss();
				setNextActivity();
			}
		});

		confirmationDialog.setCancelHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "onClick retry");
				confirmationDialog.dismiss();
				// A new dialog is prepared before doLocalRestore, which shows pDialog only when it
				// is non-null and touches progressBar.
				prepareRestoreProgressDilog();
				notificationBuilder
				.setContentTitle(getString(R.string.setting_restoring))
				.setContentText(getString(R.string.restore_in_progress))
				.setSmallIcon(R.drawable.w_manager)
				.setOngoing(true)
				.setProgress(0, 0, true);    	            		
				doLocalRestore();
				mRestoreCheck.setEnabled(false);
				mButtonSkip.setEnabled(false);
				
			}
		});
	}
    
    /**
     * Picks the next screen. The plugin activity is used only when isEulaNeeded is false and the
     * EULA has passed; otherwise the EULA activity gets the device address. For example, with
     * isEulaNeeded true the EULA screen opens even if it has passed. The bond listener is detached
     * first so a later disconnect cannot also start the welcome screen. The activity always
     * finishes.
     */
    private void setNextActivity() { 
    	
    	boolean isEulaNeeded = HostManagerUtils.getPreferenceBoolean(SetupWizardRestoreWatchSettingsActivity.this, "isEulaNeeded") ;
		
    	Log.d(TAG, "setNextActivity() isEulaNeeded = " + isEulaNeeded 
    	    + ", getIsEulaPassed() = " + HostManagerInterface.getInstance().getIsEulaPassed()
    	    + "mBTAddress = " + mBTAddress);
    	
    	mHostManagerInterface.setCMBondStateChangedSetupListener(null);
    	if(!isEulaNeeded && HostManagerInterface.getInstance().getIsEulaPassed()) {
    		Log.d(TAG, "setNextActivity() calling sendEULAFinishMessage()   not sending.. removed sendEULAFinishMessage in UHM except EULA next button." );
    		HMConnectActivity.callPluginActivity(getApplicationContext(),  mBTAddress); 
    	} else {
    		Intent intentEula = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardEULAActivity.class);
    		intentEula.putExtra(EXTRA_DEVICE_ADDRESS, mBTAddress);
    		startActivity(intentEula);
    	}
    	finish();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate and before any content is set.
		if (!HostManagerUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        super.onCreate(savedInstanceState);        
        setContent();
        Log.d(TAG, "onCreate()");
        Bundle b = getIntent().getExtras(); 
        if (b != null) {
        	if (getIntent().hasExtra(EXTRA_DEVICE_ADDRESS)) {
        		mBTAddress = b.getString(EXTRA_DEVICE_ADDRESS);
        	}
        	Log.d(TAG, "onCreate(), btAddress = " + mBTAddress);
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        // When the extra is missing or empty, the currently connected wearable's ID is used
        // instead.
        if (mBTAddress == null || mBTAddress.equals("")) {
        	if (mHostManagerInterface != null) {
        		mBTAddress = mHostManagerInterface.getConnectedWearableDeviceID();
        	}
        }
        // Registered here and cleared in setNextActivity or when the disconnect message arrives.
        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(RESTORE_ACTIVITY_STOP);
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        filter.addAction(ACTION_SYSTEM_RESTORE_FAILED);
        registerReceiver(mReceiver, filter);
        updateText();
        updateNextButton();
    	notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	// Only the builder is created here; its title, icon and progress are set when a restore
    	// starts.
    	notificationBuilder = new NotificationCompat.Builder(this);
    }  
    /**
     * Inflates the restore body into the general layout container. It runs again on configuration
     * changes and replaces every view, so the view fields must be looked up again afterwards.
     */
    private void setContent()
    {
        setContentView(R.layout.general_layout);
        
        LinearLayout generalView = (LinearLayout)findViewById(R.id.general_layout);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout containerBody = (RelativeLayout) inflater.inflate(R.layout.activity_setupwizard_restore_watch_settings, null);
        generalView.addView(containerBody);
    }
    private void updateText() 
    {
        desc_text = (TextView) findViewById(R.id.restore_desc);
        // The format string takes three arguments; the first and third are the same string.
        desc_text.setText(getString(R.string.restore_watch_settings_content2, getString(R.string.restore_watch_settings_content2_import1), getString(R.string.restore_watch_settings_content2_import3), getString(R.string.restore_watch_settings_content2_import1)));
    }
    
    /**
     * The owner layout gets the full dimension and the button one pixel less. For example, a
     * dimension of 200.7 is truncated to r = 200, so the button is 199 wide.
     */
    private void updateNextButton( ) {        
        mButtonSkip = (Button) findViewById(R.id.RestoreSkipButton);
        mButtonSkip.setOnClickListener(this);
        RelativeLayout  relLayout = (RelativeLayout)findViewById(R.id.RestoreSkipButtonOwner);
      
        int  r =0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	r = (int) getResources().getDimension(R.dimen.swr_manager_btn_next_default_landscape);
        }else {
        	r = (int) getResources().getDimension(R.dimen.swr_manager_btn_next_default_portrait);
        }
		
        ViewGroup.LayoutParams  lp =mButtonSkip.getLayoutParams();
        lp.width = r -1;
        mButtonSkip.setLayoutParams(lp);
        
        lp =relLayout.getLayoutParams();
        lp.width = r;
        relLayout.setLayoutParams(lp);         
                
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mIsActive = true;
        // The views are looked up on every resume; onConfigurationChanged does the same after
        // rebuilding the layout.
        mRestoreCheck = (CheckBox) findViewById(R.id.checkbox_bnr_restore);
        mRestoreCheckLayout = (LinearLayout) findViewById(R.id.linear_layout_restore_chk_box);
        mRestoreCheckLayout.setOnClickListener(this);
        mRestoreCheck.setOnCheckedChangeListener(this);
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mIsActive = false;
       	mCMBondStateChangedSetupListener = null;
    	if (mButtonSkip != null) {
    		mButtonSkip.setOnClickListener(null);
    		mButtonSkip = null;
    	}
    	if (mRestoreCheck != null) {
    		mRestoreCheck.setOnCheckedChangeListener(null);
    		mRestoreCheck = null;
    	}
    	if (mRestoreCheckLayout != null) {
    		mRestoreCheckLayout.setOnClickListener(null);
    		mRestoreCheckLayout = null;
    	}
    	desc_text = null;
    	progressBar =null;
    	tvLoading = null;
    	tvPer = null;
    	// pDialog is cleared only when it is showing; a hidden dialog keeps its reference.
    	if(pDialog != null  && pDialog.isShowing()) { 	
    		pDialog.dismiss();
    		pDialog = null;
    	}
        HostManagerInterface.getInstance().setRestoreListener(null);
        // Pairs with the registerReceiver call in onCreate; it must run once per creation.
        unregisterReceiver(mReceiver);
        mHandler = null;
    	notificationManager =null;
    	notificationBuilder = null;
    	
        super.onDestroy();       
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        mIsActive = false;
    	// Clears the notification whether or not a restore is still running, by posting the
    	// completion text and cancelling id 0.
    	if(notificationBuilder != null && notificationManager != null) {
			notificationBuilder
			.setContentText(getString(R.string.restore_complete))
			.setProgress(0, 0, false);
			notificationManager.notify(0, notificationBuilder.build());
			notificationManager.cancel(0);
		}      
    } 
    @Override
    public void onBackPressed() {
    	Log.d(TAG, "onBackPressed");
    	// Back is swallowed, so the screen is left only through the button flow or the disconnect
    	// handler.
    	return;    	
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	// Enabled states are captured before setContent replaces the views; a null view counts as
    	// enabled. During a restore both are disabled, and they stay disabled after rotation.
    	boolean checkEnabled = mRestoreCheck == null || mRestoreCheck.isEnabled();
    	boolean buttonEnabled = mButtonSkip == null || mButtonSkip.isEnabled();
    	setContent();
    	mRestoreCheck = (CheckBox) findViewById(R.id.checkbox_bnr_restore);
    	// The new checkbox starts from the layout's default, so it is set from mRestoreEnabled.
    	mRestoreCheck.setChecked(mRestoreEnabled);
    	mRestoreCheck.setEnabled(checkEnabled);
    	mRestoreCheckLayout = (LinearLayout) findViewById(R.id.linear_layout_restore_chk_box);
    	mRestoreCheckLayout.setOnClickListener(this);
    	mRestoreCheck.setOnCheckedChangeListener(this);

    	updateText();
    	updateNextButton();
    	mButtonSkip.setEnabled(buttonEnabled);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RestoreSkipButton: {
			// Disabled at once so a second tap cannot start another reset or restore.
			mButtonSkip.setEnabled(false);
			if (!mRestoreEnabled) {
				Log.d(TAG, "onClick reset");
				// The reset result comes back as a broadcast handled by mReceiver.
				HostManagerInterface.getInstance().startReset();
				
			}else {
				Log.d(TAG, "onClick restore");
				// Order matters: the dialog is built, then the notification is configured, then
				// doLocalRestore shows both and starts the restore.
				prepareRestoreProgressDilog();
				notificationBuilder.
				setContentTitle(getString(R.string.setting_restoring))
				.setContentText(getString(R.string.restore_in_progress))
				.setSmallIcon(R.drawable.w_manager)
				.setOngoing(true)
				.setProgress(0, 0, true);
				doLocalRestore();
				mRestoreCheck.setEnabled(false);
				mButtonSkip.setEnabled(false);
			}
			break;
		}
		case R.id.linear_layout_restore_chk_box: {
            // Tapping the row toggles the box. setChecked fires onCheckedChanged, which writes the
            // same value to mRestoreEnabled again.
            mRestoreEnabled = !mRestoreCheck.isChecked();
            mRestoreCheck.setChecked(mRestoreEnabled);
            break;
		}
		default:
			break;
		}
	}
	private void doLocalRestore() {
		// Passed unchanged to startSystemRestore.
		int mode = 99;
		mRestoreOn = true;
	   


		if (pDialog != null ) {
			pDialog.show(); 
			progressBar.setVisibility(View.VISIBLE);
			Log.d(TAG, " Showing dialog here."+progressBar.getProgress());

		}
		if(notificationBuilder != null) {
            Notification notification = notificationBuilder.build();
			notificationManager.notify(0, notification);
		}
		
		HostManagerInterface.getInstance().startSystemRestore(mode);
        // mHandler becomes the progress listener; completion, failure and onDestroy set it back to
        // null.
        HostManagerInterface.getInstance().setRestoreListener(mHandler);
	}
    private void sendEULAFinishMessage() {
    	Log.d(TAG, "(UHM)SetupwizardRestoreWatchSettingsActivity::sendEULAFinishMessage() body  this is not calling.. sendEulaFinishMessage only in EULA next button");
    	HostManagerInterface.getInstance().sendEULAFinishMessage();
    }
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
    	@Override
    	public void handleMessage(Message msg) {  
    		
    		// Only message 4098 is handled; its bundle carries desc and progress.
    		if(msg.what == 4098)  {
    			Bundle b=msg.getData();  	 
    			String desc=b.getString("desc");  
    			int progress=b.getInt("progress");  
    			Log.d(TAG, "Progress: "+progress);  

    			// desc "Error" together with progress -1 is treated as failure; any other pair is
    			// a progress step.
    			if(desc.equals("Error") && progress == -1){
	            	alertDialogForConfirmation();
	            	Log.d(TAG, "Restore Failed.");
	            	notificationBuilder
	    			.setContentText(getString(R.string.restore_some_error))
	    			.setProgress(0, 0, false);
					notificationManager.notify(0, notificationBuilder.build());
					notificationManager.cancel(0);
					HostManagerInterface.getInstance().setRestoreListener(null);
					mRestoreOn = false;
					return;	            	
    			}else {
    				if (pDialog  != null && pDialog.isShowing()) {
    					onProgressUpdate(progress, desc);
    				}else if(pDialog  != null && pDialog.isShowing() == false)  {
    					pDialog.show();
    				}
    			}

    		}	
    	} 
	};

	/**
	 * Builds the dialog without showing it; doLocalRestore shows it. Each call replaces pDialog,
	 * progressBar and tvPer.
	 */
	public void prepareRestoreProgressDilog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);


		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressdialog, null);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		tvLoading = (TextView)view.findViewById(R.id.tv1);
		tvLoading.setText(getString(R.string.setting_restoring)); 
		builder.setCancelable(false); 
		tvPer=(TextView)view.findViewById(R.id.tvper);
		builder.setView(view);


		pDialog = builder.create();
	}


	protected void onProgressUpdate(int progress, String desc) {
		// Progress only moves forward. For example, with the bar at 40, a value of 30 is ignored
		// and 55 sets the bar to 55 and the label to "55 %".
		if (progressBar.getProgress() < progress) {
			progressBar.setProgress(progress);
			tvPer.setText(String.format("%d", progress)
					+ " %");
			if (mRestoreOn) {
				tvPer.setText(String.format("%d", progress)
						+ " %");

			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The id comparison limits updates to the restore checkbox.
		if (buttonView.getId() == mRestoreCheck.getId()) {
			Log.d(TAG, "mRestoreCheck = "+isChecked);
			mRestoreEnabled = isChecked;
		}
		
	}

    /*
     * CMBondState ChangedListener
     */
    private Handler mCMBondStateChangedSetupListener = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 100 is acted on, and only when state is 3 and type is 4; any other
                // combination is logged and ignored.
                case 100: {
                    String BTAddress = msg.getData().getString("BTAddress");
                    int type = msg.getData().getInt("type");
                    int state = msg.getData().getInt("state");
                    Log.d(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = "+BTAddress+"type = "+ type+" state = " + state);
                    if (3 == state && 4 == type) {
                        Log.d(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
                        // jump to SetupWizardWelcomeActivity
                        mHostManagerInterface.setCMBondStateChangedSetupListener(null);
                        Intent disconnectedIntent = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardWelcomeActivity.class);
                        SetupWizardRestoreWatchSettingsActivity.this.startActivity(disconnectedIntent);
                        SetupWizardRestoreWatchSettingsActivity.this.finish();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
