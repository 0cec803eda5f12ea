/*
 * Runs the setup step that offers to restore watch settings from a backup folder on external
 * storage, or to skip it and reset the watch. onCreate registers a receiver for connection and
 * headset changes, binds the connection service and asks for the headset profile proxy. It also
 * copies the backed-up InfoForBackUp preferences into this app's shared_prefs folder and reads the
 * backup's model name from them. Restore runs as a chain driven by onProgressComplete: the
 * settings restore (where 3) starts the install restore, and the install restore (where 2) opens
 * the EULA step with mBtAddress. Skip leads through a confirm dialog to a reset, whose completion
 * (where 4) clears the WatchId preferences and returns to the welcome screen. Any lost link, seen
 * by the service connection, the profile listener or the receiver, shows the shared
 * mDisconnectDialog, whose OK button also returns to welcome.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.setting.WatchBackupNReset_ProgressReset;
import com.samsung.android.app.watchmanager.setting.WatchBackupNReset_ProgressRestore;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressRestoreInstall;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SetupWizardRestoreWatchSettingsActivity extends Activity implements BackupNResetProgressListener, View.OnClickListener {
    private static final String TAG = "SetupWizardRestoreWatchSettingsActivity";
    /**
     * Broadcast only from OnClickRestoreButton, right after the settings restore starts; the
     * textView1 path in onClick starts the same restore without sending it.
     */
    public static final String ACTION_WATCH_RESTORE = "android.intent.watchmanager.action.RESTORE";
    /**
     * Each of the three progress objects is created on demand by a button or by the previous step,
     * with this activity as listener; callers null-check them because any may never be created.
     */
    public WatchBackupNReset_ProgressRestore mRestoreSetting = null;
    public WatchBackupNReset_ProgressRestoreInstall mRestoreInstall = null;
    public WatchBackupNReset_ProgressReset mProcessReset = null;
    /**
     * Built once in onCreate by makeDisconnectDialog and shown from four places, always only when
     * it is not already showing; onDestroy sets it to null so late callbacks skip it.
     */
    private AlertDialog mDisconnectDialog = null;
    public BManagerConnectionService mConnectionService = null;
    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Starts empty and is replaced in onCreate by the "dev_addr" extra or the stored
     * last-connected address; the profile listener uses it to find the paired watch, and it is
     * forwarded to the EULA step.
     */
    private String mBtAddress = "";
    /**
     * Set from the "restore_btn" extra, default false; while false, both restore triggers only
     * show a toast.
     */
    private boolean bRestoreBtn;
    private String dateString;
    /**
     * Set only when the backup folder exists, from the MODEL_NAME entry of the copied preferences,
     * defaulting to an empty string.
     */
    private String modelName;
    private Button mButtonSkip;
    private TextView mTV1;
    /**
     * Returns null when the backup folder is absent. Otherwise it formats the folder's own
     * last-modified time as a date pattern plus a time pattern, in the current locale. For
     * example, when the locale's time format turns that time into "3:05 PM", the pattern "hh:mm a"
     * is used and gives "03:05 PM". For ko_KR, "a hh:mm" puts the marker first instead. Output
     * without "AM" or "PM" selects "HH:mm".
     */
    private String getBackupDateTime()
    {
        String temp = getFilesDir().getPath();
        Log.d(TAG, "temp= " + temp);
        String rootofSrc = temp.substring(0, temp.length() - 6);//"/files".length()
        String rootofDest = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";;
        String backupDateTime = null;
        File backUpDevInfo = new File(rootofDest);
        if (!backUpDevInfo.exists()) {
        }
        else
        {
            // The folder's modification time is what is shown as the backup time; no time value is
            // read from inside the backup.
            long backUpDate = backUpDevInfo.lastModified();
            Date date = new Date(backUpDate);
            Locale currentLocale = getApplicationContext().getResources().getConfiguration().locale;
            String datePattern;
            DateFormat mDateFormat = android.text.format.DateFormat.getDateFormat(this);
            DateFormat mTimeFormat =  android.text.format.DateFormat.getTimeFormat(this);
            // The date pattern is chosen by exact comparison of the default date format's toString
            // with two fixed strings; any other result falls back to the year-first pattern.
            if (mDateFormat.toString().equalsIgnoreCase("java.text.SimpleDateFormat@b801d9f1"))
                datePattern="MM/dd/yyyy";
            else if (mDateFormat.toString().equalsIgnoreCase("java.text.SimpleDateFormat@14d233b1"))
                datePattern="dd/MM/yyyy";
            else
                datePattern = "yyyy/MM/dd";
            String timePattern;
            String TimeString = mTimeFormat.format(date);
            // The check is a plain substring search on the formatted backup time, so only the
            // literal texts "AM" and "PM" select a 12-hour pattern.
            if (TimeString.indexOf("AM")<0 && TimeString.indexOf("PM")<0) {
                timePattern = "HH:mm";
            } else {
                if(currentLocale.toString().equalsIgnoreCase("ko_KR")) {
                    timePattern = "a hh:mm";
                } else {
                    timePattern = "hh:mm a";
                }
            }
            String datetimePattern = datePattern + " " + timePattern;
            // Passing the current locale lets the month and AM/PM texts follow it, while the field
            // order comes from the patterns chosen above.
            SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern, currentLocale);
            backupDateTime = sdf.format(date);
        }

       return backupDateTime;
    }
    
    /**
     * When bound, it gets the service from the local binder and flags setup-wizard mode. If the
     * link is down, it asks the service to connect, then reads the connection state again. When
     * connected, it reports that setup-wizard data receiving is finished; when not, it shows the
     * disconnect dialog.
     */
    private ServiceConnection mSrvConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "mSrvConn onServiceConnected");
            BManagerConnectionService.LocalServiceBinder binder = 
                    (BManagerConnectionService.LocalServiceBinder) service;
            mConnectionService = binder.getService();
            if (mConnectionService != null) {
                mConnectionService.setIsNowSetupwizard(true);

                Log.d(TAG, "mSrvConn getConnectionState= " + BManagerConnectionService.getConnectionState());
                if( BManagerConnectionService.getConnectionState() == false ) {

                    // The state is read again right after this call, so unless the connection is
                    // up by then, the else branch below shows the disconnect dialog.
                    mConnectionService.connectionManager("android.accessory.channel.request.action.CONNECT", false);

                }

                if (BManagerConnectionService.getConnectionState() == true) {
                    Log.d(TAG, " Send SetupWizardDataReceivingFinishReqMessage...");

                    if (mConnectionService != null) {
                        Log.d(TAG, "SetupWizardDataReceivingFinishReqMessage start.");
                        // The finish message goes out only while the static backend service field
                        // is set; otherwise the step is only logged and nothing is retried.
                        if (BManagerConnectionService.mBackendService != null) {
                            ManagerProviderService.setupWizardDataReceivingFinish();
                        } else {
                            Log.d(TAG, "mConnectionService.getServicetoBackendService() is null. so sync is failed."); 
                        }
                    } else {
                        Log.d(TAG, "mConnectionService is null. so SetupWizardDataReceivingFinish is failed.");
                    }
                } else {
                    Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
                    if(!(mDisconnectDialog==null) && !mDisconnectDialog.isShowing()) {
                        mDisconnectDialog.show();
                    }
                }
            } else {
                Log.d(TAG, "mConnectionService null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes stopConnService skip the unbind.
            mConnectionService = null;
        }
    };

    /**
     * Receives the headset proxy asynchronously after getProfileProxy in onCreate. It looks for
     * the paired device whose address equals mBtAddress and reads its headset connection state.
     * hfpList is only logged.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Profile onServiceConnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                
                Log.d(TAG, "mBTAdapter : " + mBTAdapter + " mBluetoothHeadset : " + mBluetoothHeadset + " mBtAddr : " + mBtAddress);
                
                // With an empty or null address no check is made and no dialog can come from this
                // listener.
                if (mBTAdapter != null && mBluetoothHeadset != null && mBtAddress != null && !mBtAddress.equals("")) {
                    List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();
                    Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();
                    Log.d(TAG, "[] hfpList size = " + hfpList.size() + " pairedList size : " + pairedList.size());
                    // Stays -1 when no paired device matches mBtAddress; that counts as not
                    // connected below and shows the dialog.
                    int state = -1;
                    
                    if (pairedList != null && pairedList.size() > 0) {
                        for (BluetoothDevice device : pairedList) {
                            if (device.getAddress().equals(mBtAddress)) {
                                Log.d(TAG, "Matched addr : " + device.getAddress());
                                state = mBluetoothHeadset.getConnectionState(device);
                            }
                        }
                    }

                    Log.d(TAG, "HFP state : " + state);
                    // Any state other than STATE_CONNECTED shows the dialog. For example, a
                    // matched watch reporting STATE_CONNECTING leads to the dialog just as -1
                    // does.
                    if (state != BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "HFP not connected. Back to welcome!");

                        Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
                        if(!(mDisconnectDialog==null) && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    } else {
                        Log.d(TAG, "HFP already connected");
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Profile onServiceDisconnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Handles two actions. The custom CONNECTION_DISCONNECTED action force-stops any running
     * settings or install restore and shows the dialog. A headset state change shows the dialog
     * only when the watch stored as last connected goes to STATE_DISCONNECTED.
     */
    private BroadcastReceiver mDisconnectedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.watchmanager.action.CONNECTION_DISCONNECTED")) {
                Log.d(TAG, "ACTION_CONN_DISCONNECTED During Restore...");

                // A running reset is not stopped here; showResetDeviceDialog unregisters this
                // receiver before any reset starts.
                if (mRestoreSetting != null)
                    mRestoreSetting.onForceStop();

                if (mRestoreInstall != null) {
                    mRestoreInstall.onForceStop();
                }

                if (!(mDisconnectDialog == null) && !mDisconnectDialog.isShowing()) {
                    mDisconnectDialog.show();
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing state extra defaults to STATE_DISCONNECTED, so such an intent is
                // treated as a disconnect.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                        BluetoothHeadset.STATE_DISCONNECTED);
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                
                Log.d(TAG, "HFP_STATE_CHANGED_ICS state : " + state + " device Addr : " + device.getAddress() + " device Name : " + device.getName());
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    // Compares against the address stored in LastConnectedDeviceInfo, not against
                    // mBtAddress, which may have come from the intent.
                    SharedPreferences SharedPref = getApplicationContext().getSharedPreferences("LastConnectedDeviceInfo", MODE_PRIVATE);
                    String prevAddr = SharedPref.getString("BT_MAC_ADDRESS", "");
                    Log.d(TAG, "BluetoothHeadset.STATE_DISCONNECTED prevAddr : " + prevAddr);
                    if (device.getAddress().equals(prevAddr)) {
                        Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
                        if(!(mDisconnectDialog==null) && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    }
                }
            }
        }
    };

    /**
     * The receiver and the service binding are set up before makeDisconnectDialog runs. Their
     * callbacks arrive on the main thread only after onCreate returns, so the dialog exists by the
     * time they try to show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setupwizard_restore_watch_settings);

        Log.d(TAG, "onCreate()");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Unregistered either in onDestroy or when a reset is confirmed; both places catch
        // IllegalArgumentException because unregistering twice throws it.
        registerReceiver(mDisconnectedReciever, filter);

        // The binding is released in stopConnService, which onDestroy calls.
        bindService(new Intent(this, BManagerConnectionService.class), mSrvConn, BIND_AUTO_CREATE);
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        
        makeDisconnectDialog();
        
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // The proxy arrives later in mProfileListener and is released by closeProfileProxy in
        // onDestroy.
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
        String temp = getFilesDir().getPath();
        Log.d(TAG, "temp= " + temp);
        // Drops the trailing six characters ("/files") to reach the app's data folder. For
        // example, "/data/data/pkg/files" becomes "/data/data/pkg", and the copy below writes to
        // "/data/data/pkg/shared_prefs/InfoForBackUp.xml".
        String rootofSrc = temp.substring(0, temp.length() - 6);//"/files".length()
        String rootofDest = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";;
        
        File backUpDevInfo = new File(rootofDest);
        // Without the backup folder nothing is copied, and modelName and dateString are left
        // unset.
        if (backUpDevInfo.exists()) {
            // Copy the backed-up InfoForBackUp prefs into this app's shared_prefs
            File infoForBackUp = new File(rootofDest+"/prefs/InfoForBackUp.xml");
            // Copies in 1024-byte chunks until read returns -1 or 0, overwriting any existing
            // file. The finally block closes both streams, and an IOException is only printed, so
            // the code below still reads whatever preferences file is present.
            if(infoForBackUp.exists()){
                BufferedInputStream bis;
                BufferedOutputStream bos;
                try {
                    bis = new BufferedInputStream(new FileInputStream(infoForBackUp));
                    bos = new BufferedOutputStream(new FileOutputStream(rootofSrc+"/shared_prefs/InfoForBackUp.xml"));
                    int len = 0;
                    Log.d(TAG, "bis.available()= " + bis.available());
                    byte[] readBuf = new byte[1024];
                    try {
                        while (true) {
                            len = bis.read(readBuf, 0, 1024);
                            if (len == -1 || len == 0) {
                                break;
                            }
                            Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());
                            bos.write(readBuf, 0, len);
                        }
                    } finally {
                        if (bos != null) {
                            bos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // Read only after the copy, so MODEL_NAME comes from the backed-up file when the copy
            // succeeded.
            SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", Activity.MODE_PRIVATE);
            modelName = mBackUpPref.getString("MODEL_NAME", "");
            dateString = getBackupDateTime();
        }

        Intent intent = getIntent(); 
        bRestoreBtn = intent.getBooleanExtra("restore_btn", false);
        mBtAddress = intent.getStringExtra("dev_addr");
        Log.d(TAG, "Received mBtAddr from intent : " + mBtAddress);
        
        // When the caller gave no address, the last connected address stored in preferences is
        // used, or an empty string if none was stored.
        if (mBtAddress == null || mBtAddress.equals("")) {
            Log.d(TAG, "mBtAddr is invalid");
            SharedPreferences pref = getSharedPreferences("LastConnectedDeviceInfo", MODE_PRIVATE);
            mBtAddress = pref.getString("BT_MAC_ADDRESS", "");
            Log.d(TAG, "mBtAddr getting from preference : " + mBtAddress);
        }
        
        // On the first run after an app update, this drops only the install_done entry of WatchId
        // and then clears the static flag, so it happens once per flag setting.
        if(BManagerActivity.isAppUdate){
            SharedPreferences mPref = getSharedPreferences("WatchId", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editorPref = mPref.edit();
            editorPref.remove("install_done");
            Log.d(TAG,"onCreate delete install_done Preferences value");
            editorPref.commit();
            BManagerActivity.isAppUdate = false;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so the shown time follows the folder's current modification
        // time and locale.
        dateString = getBackupDateTime();
        Log.d(TAG, "onResume modelName : " + modelName + " dateString : " +  dateString);
        TextView BackupDeviceName = (TextView) findViewById(R.id.textView_backup_name);
        BackupDeviceName.setText(modelName + " "+ getResources().getString(R.string.bnr_back_up));
        TextView BackupDate = (TextView) findViewById(R.id.textView_backup_data);
        BackupDate.setText(dateString);
        mTV1 = (TextView)findViewById(R.id.textView1);
        // textView1 starts the restore and the skip button opens the reset dialog, both through
        // onClick.
        mTV1.setOnClickListener(this);
        
        mButtonSkip = (Button) findViewById(R.id.RestoreSkipButton);
        mButtonSkip.setOnClickListener(this);
    }

    /**
     * Tears down in order: dismiss and drop the dialog so later callbacks cannot show it; unbind
     * the service; unregister the receiver; stop the restore and reset; close the headset proxy.
     * The install restore object is only dropped, not stopped.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        if(mDisconnectDialog != null && mDisconnectDialog.isShowing()){
            mDisconnectDialog.dismiss();
        }
        mDisconnectDialog = null;

        stopConnService();

        try {
            unregisterReceiver(mDisconnectedReciever);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "disconnect receiver is not registered");
        }

        if (mRestoreSetting != null) {
            mRestoreSetting.RestoreStop();
        }
        if(mProcessReset!=null){
        	mProcessReset.ResetStop();
        }
        
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        mRestoreInstall = null;
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /**
     * Does work only while a service reference is held. It unbinds, then passes null to the
     * service's setup-wizard handler and to the backend's restore-after-init registration. Finally
     * it clears the reference, so a second call does nothing.
     */
    private void stopConnService() {
        Log.d(TAG, "stopConnService()");
        if (mConnectionService != null) {
            Log.d(TAG, "stopConnService() -> unbindService");
            unbindService(mSrvConn);

            if (mConnectionService != null) {
                mConnectionService.setSetUpWizHandler(null);
                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.registerRestoreAfterInitNoti(null);
                }
                mConnectionService = null;
            }
        }
    }


    /**
     * Each press creates a new settings restore object and replaces any earlier reference;
     * completion comes back as onProgressComplete with where 3.
     */
    public void OnClickRestoreButton(View v) {
        Log.d(TAG, "OnClickRestoreButton");

        if (bRestoreBtn) {
            mRestoreSetting = new WatchBackupNReset_ProgressRestore(this);
            mRestoreSetting.setListener(this);
            mRestoreSetting.RestoreStart();
            sendBroadcast(new Intent(ACTION_WATCH_RESTORE));
        } else {
            Toast.makeText(getBaseContext(), R.string.no_watch_connect, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Returns to the welcome screen with is_first_time false and ends this activity.
     */
    public void onClickButtonPrevious(View v) {
        Log.d(TAG, "onClickPreviousButton");

        Intent intent = new Intent(this, SetupWizardWelcomeActivity.class);
        intent.putExtra("is_first_time", false);
        startActivity(intent);
        finish();
    }

    /**
     * Not calling super swallows the back key, so the user can leave only through restore, skip,
     * the previous button or a dialog.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    /**
     * Dispatches on where. 3 means the settings restore finished and starts the install restore. 2
     * means the install restore finished and opens the EULA step. 4 means the reset finished and
     * returns to the welcome screen. Other values are ignored.
     */
    @Override
    public void onProgressComplete( int where, ArrayList<String> deletePackage) {
        Log.d( TAG, "onProgressComplete");
        if ( where == 3 ) {
            Log.d( TAG, "onProgressComplete BNR_FROM_RESTORE_SETTING");
            mRestoreSetting.RestoreStop();
            mRestoreInstall = new  WatchBackupNReset_ProgressRestoreInstall( this ) ;
            mRestoreInstall.setListener(this);
            // The keep-screen-on flag is added for the install restore and is not cleared here; it
            // lasts until this window goes away.
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            mRestoreInstall.RestoreStart();
        } else if ( where == 2 ) {
            Log.d( TAG, "onProgressComplete BNR_FROM_RESTORE_INSTALL");
           // A null or empty list goes straight to the EULA step. Otherwise the names are joined
           // with a comma before every name except the first, for example ["a","b","c"] becomes
           // "a,b,c". That text is shown in a dialog whose OK button continues to the EULA step.
           if ( deletePackage != null ) {
                      if ( deletePackage.size() > 0 ) {
                             
                                String strPackage = "";
                                int deletePackage_count = deletePackage.size();
                                for ( int i = 0 ; i < deletePackage_count ; i++ ) {
                                       if ( i!= 0 && i != deletePackage.size() )
                                             strPackage += ",";
                                                 strPackage += deletePackage.get( i );
                                   }
                                
                                 AlertDialog.Builder builder = new AlertDialog.Builder( this );
                                   builder.setTitle( R.string.button_restore )
                                          .setMessage( getString( R.string.bnr_install_fail_cause_del, strPackage ) )
                                           .setPositiveButton( R.string.bnr_ok, new DialogInterface.OnClickListener() {
                                                public void onClick( DialogInterface dialog, int id ) {
                                           dialog.dismiss();
                                           Intent intent = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardEULAActivity.class);
                                           intent.putExtra("dev_addr", mBtAddress);
                                           startActivity(intent);
                                           finish();
                                                      }
                                           } );
                                builder.create().show();
                      } else {
                             Log.d( TAG, "onProgressComplete deletePackage.size() = " + deletePackage.size() );
                    
                                Intent intent = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardEULAActivity.class);
                                intent.putExtra("dev_addr", mBtAddress);
                                startActivity(intent);
                                finish();
                      }
                 } else {
                    
                    Log.d( TAG, "onProgressComplete deletePackage = null" );
                
                    Intent intent = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardEULAActivity.class);
                    intent.putExtra("dev_addr", mBtAddress);
                    startActivity(intent);
                    finish();
                }           
        }
        else if(where == 4)
        {
        	// Stops the reset, wipes the WatchId preferences and reopens the welcome screen before
        	// this activity finishes.
        	Log.d( TAG , "onProgressComplete BNR_FROM_RESET");
        	mProcessReset.ResetStop();
        	    
            startSetupWizard();
        	    
            finish();
        }
    }

    /**
     * Retry, error and cancel reports are ignored, so the screen stays as it is when a step
     * reports one of them.
     */
    @Override
    public void onProgressRetry( int where) {
       
    }

    @Override
    public void onProgressError( int where, int error) {
       
    }

    @Override
    public void onProgressCancel( int where) {
       
    }
    
    /**
     * Non-cancelable, so back and outside touches cannot dismiss it. Its only button clears the
     * WatchId preferences, reopens the welcome screen and finishes this activity.
     */
    private void makeDisconnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.title_dialog_error).setMessage(R.string.bnr_restore_disconnect)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        startSetupWizard();
                        finish();
                    }
                });

        mDisconnectDialog = builder.create();
    }

    /**
     * Re-inflating the layout replaces every view, so the texts and both click listeners must be
     * set again. It reuses the cached dateString instead of recomputing it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_setupwizard_restore_watch_settings);
        Log.d(TAG, "onConfigurationChanged modelName : " + modelName + " dateString : " +  dateString);
        TextView BackupDeviceName = (TextView) findViewById(R.id.textView_backup_name);
        BackupDeviceName.setText(modelName + " "+ getResources().getString(R.string.bnr_back_up));
        TextView BackupDate = (TextView) findViewById(R.id.textView_backup_data);
        BackupDate.setText(dateString);
        mTV1 = (TextView)findViewById(R.id.textView1);
        mTV1.setOnClickListener(this);
        
        mButtonSkip = (Button) findViewById(R.id.RestoreSkipButton);
        mButtonSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:                
                Log.d(TAG, "onClick restore");
                    if (bRestoreBtn) {
                        mRestoreSetting = new WatchBackupNReset_ProgressRestore(this);
                        mRestoreSetting.setListener(this);
                        mRestoreSetting.RestoreStart();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.no_watch_connect, Toast.LENGTH_LONG).show();
                    }
                break;
            case R.id.RestoreSkipButton:
                Log.d(TAG, "onClick skip");
                // The static isFotaUpdate flag is cleared as soon as skip is pressed, even if the
                // user then answers No in the reset dialog.
                BManagerActivity.isFotaUpdate = false;
                
                showResetDeviceDialog();
                                
                break;
            default:
                break;
        }
    }
    
    /**
     * No and cancel only close the dialog. Yes first unregisters the disconnect receiver, so a
     * link drop during the reset no longer triggers the receiver's dialog, and then starts the
     * reset, which reports back as where 4.
     */
    private void showResetDeviceDialog()
    {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.bnr_reset);
         builder.setMessage(R.string.bnr_reset_gear);

         builder.setNegativeButton(R.string.bnr_no, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
             }
         });

         builder.setPositiveButton(R.string.bnr_yes, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
                 
                 try {
                     unregisterReceiver(mDisconnectedReciever);
                 } catch (IllegalArgumentException e) {
                     Log.d(TAG, "disconnect receiver is not registered");
                 }

                 // Receives the current service reference, which is null while the service is not
                 // bound.
                 mProcessReset = new WatchBackupNReset_ProgressReset(SetupWizardRestoreWatchSettingsActivity.this, mConnectionService);
         		 mProcessReset.setListener(SetupWizardRestoreWatchSettingsActivity.this);		 
         		 mProcessReset.ResetStart();        
             }
         });

         builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
             @Override
             public void onCancel(DialogInterface dialog) {
                 dialog.dismiss();
             }
         });

         builder.show();
    }
    
    /**
     * clear() drops every WatchId entry, and commit writes the change synchronously before the
     * welcome screen starts. FLAG_ACTIVITY_CLEAR_TOP reuses an existing welcome screen in the
     * task. This method does not finish the activity; both callers do that themselves.
     */
    private void startSetupWizard()
   	{
    	SharedPreferences PreferenceSetupWizardFinish = getSharedPreferences("WatchId",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
        editorSetupWizardFinish.clear();
        Log.d(TAG,"startSetupWizard delete SetupWizardFinish WatchId Preferences value");
        editorSetupWizardFinish.commit();
        
        Intent intentWelcome = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardWelcomeActivity.class);
        intentWelcome.putExtra("is_first_time", false);
        intentWelcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentWelcome);
   	}
}
