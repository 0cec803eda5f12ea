/*
 * Shows a setup-wizard screen that offers to restore watch settings from a backup folder on
 * external storage, or to skip and reset the watch instead. On create it copies a backed-up
 * preferences file into the app's own shared_prefs so the backup's model name can be read. It also
 * binds a connection service, registers a receiver for disconnect and headset-state broadcasts,
 * and requests a headset profile proxy. Restore runs as a chain: the settings restore reports
 * completion through onProgressComplete, which starts the install restore, whose completion moves
 * on to the EULA screen. Skip leads to a reset whose completion clears the WatchId preferences and
 * relaunches the connect screen. Any lost link shows one non-cancelable dialog that also restarts
 * setup.
 */
package com.samsung.android.gear1plugin.setupwizard;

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
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressReset;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressRestore;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressRestoreInstall;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// Restore screen on the Setup Wizard
//   Activity during Initial Setup
public class SetupWizardRestoreWatchSettingsActivity extends Activity implements BackupNResetProgressListener, View.OnClickListener {
    private static final String TAG = "SetupWizardRestoreWatchSettingsActivity";
    private TextView mTV1;
    /**
     * Read from the backup preferences in onCreate; stays null when the backup folder does not
     * exist.
     */
    private String modelName;
    /**
     * Formatted modification time of the backup folder, recomputed on every onResume; null when
     * the folder is missing.
     */
    private String dateString;
    /**
     * App data directory and backup directory; both are set in onCreate and set again on every
     * getBackupDateTime call.
     */
    private String rootofSrc;
    private String rootofDest;
    /**
     * Static copy of GMMainFragmentActivity.isAppUdate, taken in onCreate before that flag is
     * cleared, so the earlier value stays readable here.
     */
    public static boolean isGearManagerUpdated = false;
    /**
     * Progress helpers are created on demand; onProgressComplete assumes the helper for the step
     * being reported is non-null.
     */
    public WatchBackupNReset_ProgressRestore mRestoreSetting = null;
    public WatchBackupNReset_ProgressRestoreInstall mRestoreInstall = null;
    public WatchBackupNReset_ProgressReset mProcessReset = null;
    /**
     * Taken from the "restore_btn" extra, default false; it gates both restore entry points, and
     * false only shows a toast.
     */
    private boolean bRestoreBtn;
    private Button mButtonSkip;
    /**
     * Built once by makeDisconnectDialog and reused by the service callback, the headset proxy
     * callback and the receiver; the isShowing checks keep it from being shown twice, and
     * onDestroy nulls it so later callbacks skip it.
     */
    private AlertDialog mDisconnectDialog = null;
    /**
     * Broadcast only from OnClickRestoreButton, not from the textView1 restore path in onClick.
     */
    public static final String ACTION_WATCH_RESTORE = "android.intent.watchmanager.action.RESTORE";
    /**
     * Set when the bind completes; handed to the reset helper, so a reset confirmed before binding
     * finishes passes null.
     */
    public BManagerConnectionService  mConnectionService = null;
    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Comes from the "dev_addr" extra or falls back to the saved last-connected address; an empty
     * value disables the headset check in mProfileListener.
     */
    private String mBtAddress = "";

    /**
     * Returns the backup folder's last-modified time formatted by the device's date setting and
     * 12/24-hour style, or null when the folder is missing.
     */
    private String getBackupDateTime()
    {
        String backupDateTime = null;

        String temp = getFilesDir().getPath();
        Log.d(TAG, "temp= " + temp);
        rootofSrc = temp.substring(0, temp.length()-6); // 6 is the length of the word of "/files"
        rootofDest = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";

        File backUpDevInfo = new File(rootofDest);
        if (backUpDevInfo.exists())
        {
            // Uses the directory's own modification time, not that of any file inside it.
            long backUpDate = backUpDevInfo.lastModified();
            Date date = new Date(backUpDate);
            Locale current = getApplicationContext().getResources().getConfiguration().locale;

            String dateFormat = android.provider.Settings.System.getString(getBaseContext().getContentResolver(),
                    android.provider.Settings.System.DATE_FORMAT);
            // The system DATE_FORMAT setting can be unset; the locale's short date pattern is used
            // instead, which assumes that format is a SimpleDateFormat.
            if (dateFormat == null)
            {
                dateFormat = ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(this)).toPattern();
            }
            // Dashes become slashes, so a pattern such as "yyyy-MM-dd" becomes "yyyy/MM/dd".
            dateFormat = dateFormat.replaceAll("-", "/");
            java.text.DateFormat mTimeFormat = android.text.format.DateFormat.getTimeFormat(this);
            String TimeString = mTimeFormat.format(date);

            String timeFormat;
            // 12- or 24-hour style is detected by formatting the time with the system time format
            // and looking for literal AM or PM; "3:05 PM" picks "hh:mm a" and "15:05" picks
            // "HH:mm". Markers in other scripts fall into the 24-hour branch.
            if ((TimeString.indexOf("AM") < 0) && (TimeString.indexOf("PM") < 0))
            {
                timeFormat = "HH:mm";
            }
            else
            {
                // Only the exact locale ko_KR puts the marker before the time.
                if (current.toString().equalsIgnoreCase("ko_KR"))
                {
                    timeFormat = "a hh:mm";
                }
                else
                {
                    timeFormat = "hh:mm a";
                }
            }
            // The date and time parts are joined with a space; for example "dd/MM/yyyy" and
            // "HH:mm" give "dd/MM/yyyy HH:mm", formatted in the current locale.
            String datetimePattern = dateFormat + " " + timeFormat;
            SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern, current);
            backupDateTime = sdf.format(date);
        }
        return backupDateTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver and service bind come first; their callbacks, like the profile proxy
        // result, arrive later on the main thread, after makeDisconnectDialog has built the dialog
        // they show.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setupwizard_restore_watch_settings);
        Log.d(TAG, "onCreate()");
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
        mIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mDisconnectedReciever,mIntentFilter);
        bindService(new Intent(this, BManagerConnectionService.class), mSrvConn, Context.BIND_AUTO_CREATE);

        ActionBar actionBar = getActionBar();
        actionBar.hide();
        makeDisconnectDialog();
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asynchronous; the proxy is delivered to mProfileListener, and onDestroy closes it.
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

        String temp = getFilesDir().getPath();
        Log.d(TAG, "temp= " + temp);

        rootofSrc = temp.substring(0, temp.length()-6);    // 6 is the length of the word of "/files"
        rootofDest = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";

        File backUpDevInfo = new File(rootofDest);
        // Without the backup folder the copy and the preference read are skipped, leaving
        // modelName and dateString null.
        if (backUpDevInfo.exists())
        {
            File infoForBackUp = new File(rootofDest
                    + "/prefs/InfoForBackUp.xml");
            // Overwrites the app's InfoForBackUp.xml with the backup copy so
            // getSharedPreferences("InfoForBackUp") below reads the backup's values. If the copy
            // throws, the trace is printed and whatever preferences already exist are read.
            if (infoForBackUp.exists())
            {
                try
                {
                    /* InfoForBackUp.xml backup file copy */
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(infoForBackUp));
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(rootofSrc + "/shared_prefs/InfoForBackUp.xml"));
                    Log.d(TAG, "bis.available()= " + bis.available());
                    byte[] readBuf = new byte[1024];
                    int len;
                    try
                    {
                        // Copies in 1 KB chunks until end of stream; a zero-length read also stops
                        // the loop.
                        while ((len = bis.read(readBuf, 0, readBuf.length)) != -1)
                        {
                            if (len == 0) break;
                            Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());
                            bos.write(readBuf, 0, len);
                        }
                    }
                    finally
                    { // clean up
                        // Closing the buffered output flushes its remaining bytes to the
                        // destination file.
                        if (bos != null)
                        {
                            bos.close();
                        }
                        if (bis != null)
                        {
                            bis.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", MODE_PRIVATE);
            // A missing MODEL_NAME key yields an empty string, so the label shows only the backup
            // text.
            modelName = mBackUpPref.getString("MODEL_NAME","");
            dateString = getBackupDateTime();
        }
        Intent intent = getIntent();
        // A false or missing "restore_btn" extra means both restore clicks only show the "no watch
        // connected" toast.
        bRestoreBtn = intent.getBooleanExtra("restore_btn", false);
        mBtAddress = intent.getStringExtra("dev_addr");
        Log.d(TAG,"Received mBtAddr from intent : " + mBtAddress);
        // Null or empty extra: falls back to the address saved under LastConnectedDeviceInfo,
        // which may itself be empty.
        if (mBtAddress == null || mBtAddress.equals("")) {
            Log.d(TAG,"mBtAddr is invalid");
            SharedPreferences pref =  getSharedPreferences("LastConnectedDeviceInfo", MODE_PRIVATE);
            mBtAddress = pref.getString("BT_MAC_ADDRESS","");
            Log.d(TAG, "mBtAddr getting from preference : " + mBtAddress);
        }
        isGearManagerUpdated = GMMainFragmentActivity.isAppUdate;
        Log.d(TAG, "isGearManagerUpdated = " + isGearManagerUpdated);
        if (GMMainFragmentActivity.isAppUdate)
        {
            // Removes only the install_done key from WatchId; commit writes synchronously.
            // startSetupWizard later clears the whole file.
            SharedPreferences mPref = getSharedPreferences("WatchId", MODE_PRIVATE);
            SharedPreferences.Editor editorPref = mPref.edit();

            editorPref.remove("install_done");
            Log.d(TAG, "onCreate delete install_done Preferences value");
            editorPref.commit();
            // Clearing the flag means a recreated activity does not remove the key again.
            GMMainFragmentActivity.isAppUdate = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume, so the shown time follows changes to the folder or to the
        // date and time settings.
        dateString = getBackupDateTime();
        Log.d(TAG, "onResume modelName : " + modelName + " dateString : " + dateString);

        TextView BackupDeviceName = (TextView)findViewById(R.id.textView_backup_name);
        // Label is the model name followed by the backup string; onConfigurationChanged builds the
        // same label.
        BackupDeviceName.setText(modelName + " " + getResources().getString(R.string.bnr_back_up));

        TextView BackupDate = (TextView)findViewById(R.id.textView_backup_data);
        BackupDate.setText(dateString);

        mTV1 = (TextView)findViewById(R.id.textView1);
        // Listeners are set again on each resume because onConfigurationChanged can replace these
        // views.
        mTV1.setOnClickListener(this);

        mButtonSkip = (Button)findViewById(R.id.RestoreSkipButton);
        mButtonSkip.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The dialog is dismissed before the window goes away, which avoids a leaked-window error.
        if(mDisconnectDialog!= null && mDisconnectDialog.isShowing())
        {
            mDisconnectDialog.dismiss();
        }
        mDisconnectDialog = null;
        // Unbinds and detaches this screen's handlers from the service before the helpers are
        // stopped.
        stopConnService();
        try
        {
            // The receiver may already have been unregistered by the reset confirmation, which
            // raises IllegalArgumentException here.
            unregisterReceiver(mDisconnectedReciever);
        }catch (IllegalArgumentException e)
        {
            Log.d(TAG,"disconnect receiver is not registered");
        }

        // Stops any restore or reset still running, since its listener is this activity.
        if (mRestoreSetting != null)  mRestoreSetting.RestoreStop();
        if (mProcessReset != null)  mProcessReset.ResetStop();
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        mRestoreInstall = null;
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }


    /**
     * Unbinds only when a service reference is held. Before dropping it, it clears the
     * setup-wizard handler and the backend's restore-after-init registration so neither keeps a
     * reference to this screen.
     */
    private void stopConnService() {
        Log.d(TAG, "stopConnService()");
        if(mConnectionService != null)
        {
            Log.d(TAG, "stopConnService() -> unbindService");
            unbindService(mSrvConn);
            if (mConnectionService != null)
            {
                mConnectionService.setSetUpWizHandler(null);
                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.registerRestoreAfterInitNoti(null);
                }
                mConnectionService = null;
            }
        }
    }

    /**
     * Same restore start as the textView1 branch of onClick, but also sends ACTION_WATCH_RESTORE
     * after starting.
     */
    public void OnClickRestoreButton(View v) {
        Log.d(TAG, "OnClickRestoreButton");
        if (bRestoreBtn)
        {
            mRestoreSetting = new WatchBackupNReset_ProgressRestore(this);
            mRestoreSetting.setListener(this);
            mRestoreSetting.RestoreStart();
            sendBroadcast(new Intent(ACTION_WATCH_RESTORE));
        }
        else
        {
            Toast.makeText(getBaseContext(), R.string.no_watch_connect, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns to the welcome screen with is_first_time false and closes this one.
     */
    public void onClickButtonPrevious(View v) {
        Log.d(TAG, "onClickPreviousButton");
        Intent intent = new Intent(this, SetupWizardWelcomeActivity.class);
        intent.putExtra("is_first_time", false);
        startActivity(intent);

        finish();
    }

    /**
     * Back is swallowed, so the only ways out are restore, skip and reset, the previous button, or
     * the disconnect dialog.
     */
    @Override
    public void onBackPressed() {
        // DO NOT DO ANYTHING
        Log.d(TAG,"onBackPressed");
    }

    /**
     * The logs label where values 3, 2 and 4 as the settings restore, the install restore and the
     * reset; any other value is ignored. Settings completion starts the install step, install
     * completion goes to the EULA screen, and reset completion restarts setup.
     */
    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
        Log.d(TAG, "onProgressComplete");
        if (where == 3) {
            Log.d(TAG, "onProgressComplete BNR_FROM_RESTORE_SETTING");
            // The settings helper is stopped before the install helper starts, and the screen is
            // kept on for the install phase.
            mRestoreSetting.RestoreStop();
            mRestoreInstall = new WatchBackupNReset_ProgressRestoreInstall(this);
            mRestoreInstall.setListener(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mRestoreInstall.RestoreStart();

        } else if (where == 2) {
            Log.d(TAG, "onProgressComplete BNR_FROM_RESTORE_INSTALL");
            // A non-empty list is shown in a dialog whose OK goes on to the EULA screen; a null or
            // empty list goes there directly.
            if (deletePackage != null) {
                if (deletePackage.size() > 0) {
                    String strPackage = "";
                    int deletePackage_count = deletePackage.size();
                    // A comma goes before every element except the first, so ["a","b","c"] becomes
                    // "a,b,c".
                    for (int i = 0; i < deletePackage_count; i++) {
                        if (i != 0 && i != deletePackage.size())
                            strPackage += ",";
                        strPackage += deletePackage.get(i);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.button_restore)
                            .setMessage(
                                    getString(R.string.bnr_install_fail_cause_del,
                                            strPackage))
                            .setPositiveButton(R.string.bnr_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            // The address is forwarded so the EULA screen receives
                                            // the same device address this screen resolved.
                                            Intent intent = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardEULAActivity.class);
                                            intent.putExtra("dev_addr", mBtAddress);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                    builder.create().show();
                } else {
                    Log.d(TAG, "onProgressComplete deletePackage.size() = " + deletePackage.size());
                    Intent intent = new Intent(this, SetupWizardEULAActivity.class);
                    intent.putExtra("dev_addr", mBtAddress);
                    startActivity(intent);
                    finish();
                }
            } else {
                Log.d(TAG, "onProgressComplete deletePackage = null");
                Intent intent = new Intent(this, SetupWizardEULAActivity.class);
                intent.putExtra("dev_addr", mBtAddress);
                startActivity(intent);
                finish();
            }
        } else if (where == 4) {
            Log.d(TAG, "onProgressComplete BNR_FROM_RESET");
            // After the reset finishes, startSetupWizard clears WatchId and relaunches the connect
            // screen before this activity finishes.
            mProcessReset.ResetStop();
            startSetupWizard();
            finish();
        }
    }

    /**
     * Retry, error and cancel reports from the helpers are ignored, so the screen stays as it is.
     */
    @Override
    public void onProgressRetry(int where) {

    }


    @Override
    public void onProgressError(int where, int error) {

    }

    @Override
    public void onProgressCancel(int where) {

    }

    /**
     * On bind, marks the service as in setup wizard and requests a connection if none exists. It
     * then reads the state again: if connected, it reports that setup-wizard data receiving has
     * finished; if still not connected at that moment, it shows the disconnect dialog.
     */
    private ServiceConnection mSrvConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder)
        {
            Log.d(TAG, "mSrvConn onServiceConnected");
            BManagerConnectionService.LocalServiceBinder mServiceBinder = (BManagerConnectionService.LocalServiceBinder) binder;
            mConnectionService = mServiceBinder.getService();
            if (mConnectionService != null)
            {
                mConnectionService.setIsNowSetupwizard(true);
                Log.d(TAG,"mSrvConn getConnectionState= " + BManagerConnectionService.getConnectionState());
                if (!BManagerConnectionService.getConnectionState())
                {
                    mConnectionService.connectionManager("android.accessory.channel.request.action.CONNECT", false);
                }

                if (BManagerConnectionService.getConnectionState())
                {
                    Log.d(TAG, " Send SetupWizardDataReceivingFinishReqMessage...");
                    if (mConnectionService != null) {
                        Log.d(TAG, "SetupWizardDataReceivingFinishReqMessage start.");
                        // The finish report goes through the static ManagerProviderService call,
                        // made only when the backend service reference is non-null; otherwise it
                        // is skipped with a log.
                        if (BManagerConnectionService.mBackendService != null) {
                            ManagerProviderService.setupWizardDataReceivingFinish();
                        } else {
                            Log.d(TAG, "mConnectionService.getServicetoBackendService() is null. so sync is failed.");
                        }
                    } else {
                        Log.d(TAG, "mConnectionService is null. so SetupWizardDataReceivingFinish is failed.");
                    }
                }
                else
                {
                    Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
                    if(mDisconnectDialog!= null && !mDisconnectDialog.isShowing() ){
                        mDisconnectDialog.show();
                    }
                }
            }
            else
            {
                Log.d(TAG, "mConnectionService null");
            }
        }
        // Clearing the reference makes stopConnService skip the unbind and handler cleanup.
        public void onServiceDisconnected(ComponentName arg0)
        {
            mConnectionService = null;
        }
    };

    /**
     * When the headset proxy arrives, finds the bonded device whose address equals mBtAddress and
     * reads its headset connection state. Any state other than STATE_CONNECTED shows the
     * disconnect dialog, including -1 when nothing matches or no devices are bonded. The check is
     * skipped when mBtAddress is empty.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Profile onServiceConnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                Log.d(TAG, "mBTAdapter : " + mBTAdapter + " mBluetoothHeadset : " + mBluetoothHeadset + " mBtAddr : " + mBtAddress);
                if (mBTAdapter != null && mBluetoothHeadset != null && mBtAddress != null && !mBtAddress.equals("")) {
                    // The connected-device list is only used for logging.
                    List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();
                    Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();
                    if (pairedList != null) {
                        Log.d(TAG, "[] hfpList size = " + hfpList.size() + " pairedList size : " + pairedList.size());
                    } else {
                        Log.i(TAG, "pairedList is null");
                    }


                    int state = -1;
                    if (pairedList != null) {
                        if (pairedList.size() > 0) {
                            Iterator<BluetoothDevice> iterator = pairedList.iterator();
                            while (iterator.hasNext()) {
                                BluetoothDevice item = iterator.next();
                                // Exact, case-sensitive string comparison with the resolved
                                // address.
                                if (item.getAddress().equals(mBtAddress)) {
                                    Log.d(TAG, "Matched addr : " + item.getAddress());
                                    state = mBluetoothHeadset.getConnectionState(item);
                                }
                            }
                        }
                    }

                    Log.d(TAG, "HFP state : " + state);
                    if (state != BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "HFP not connected. Back to welcome!");
                        Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    } else {
                        Log.d(TAG, "HFP already connected");
                    }
                }
            }
        }
        // Dropping the proxy reference leaves onDestroy to close the profile with null.
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Profile onServiceDisconnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Two actions are handled. The watch-disconnect action force-stops both restore helpers and
     * shows the dialog. A headset state change shows the dialog only when the device with the
     * saved last-connected address disconnects.
     */
    private BroadcastReceiver mDisconnectedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("android.intent.watchmanager.action.CONNECTION_DISCONNECTED"))
            {
                Log.d(TAG, "ACTION_CONN_DISCONNECTED During Restore...");

                if(mRestoreSetting!=null)
                    mRestoreSetting.onForceStop();
                if(mRestoreInstall!=null)
                    mRestoreInstall.onForceStop();
                if(mDisconnectDialog!= null && !mDisconnectDialog.isShowing() ){
                    mDisconnectDialog.show();
                }

            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra reads as 0, which equals BluetoothProfile.STATE_DISCONNECTED.
                int state = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, 0);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (device != null) {
                    Log.d(TAG, "HFP_STATE_CHANGED_ICS state : " + state + " device Addr : " + device.getAddress() + " device Name : " + device.getName());
                    if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LastConnectedDeviceInfo", 0);
                        String prevAddr = prefs.getString("BT_MAC_ADDRESS", "");
                        Log.d(TAG, "BluetoothHeadset.STATE_DISCONNECTED prevAddr : " + prevAddr);
                        // Compares with the address stored in LastConnectedDeviceInfo, not
                        // mBtAddress, so an address passed in the intent is not used here.
                        if (device.getAddress().equals(prevAddr)) {
                            Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
                            if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                                mDisconnectDialog.show();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the shared disconnect dialog; it cannot be cancelled, so OK is the only way out, and
     * OK clears WatchId, relaunches the connect screen and finishes.
     */
    private void makeDisconnectDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.title_dialog_error)
                .setMessage(R.string.bnr_restore_disconnect)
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
     * Re-inflates the layout and binds the same views and listeners as onResume, but uses the
     * cached modelName and dateString without recomputing the date.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setContentView(R.layout.activity_setupwizard_restore_watch_settings);

        Log.d(TAG, "onConfigurationChanged modelName : " + modelName + " dateString : " + dateString);
        TextView BackupDeviceName = (TextView)findViewById(R.id.textView_backup_name);
        BackupDeviceName.setText(modelName + " " + getResources().getString(R.string.bnr_back_up));

        TextView BackupDate = (TextView)findViewById(R.id.textView_backup_data);
        BackupDate.setText(dateString);

        mTV1 = (TextView)findViewById(R.id.textView1);
        mTV1.setOnClickListener(this);

        mButtonSkip = (Button)findViewById(R.id.RestoreSkipButton);
        mButtonSkip.setOnClickListener(this);
    }


    /**
     * The textView1 branch starts the settings restore without the broadcast sent by
     * OnClickRestoreButton. The skip branch clears isFotaUpdate and asks for confirmation before
     * any reset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView1:
                Log.d(TAG, "onClick restore");
                if (bRestoreBtn)
                {
                    mRestoreSetting = new WatchBackupNReset_ProgressRestore(this);
                    mRestoreSetting.setListener(this);
                    mRestoreSetting.RestoreStart();
                }
                else
                {
                    Toast.makeText(getBaseContext(), R.string.no_watch_connect, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.RestoreSkipButton:
                Log.d(TAG, "onClick skip");
                GMMainFragmentActivity.isFotaUpdate = false;
                showResetDeviceDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Only Yes starts the reset; No and cancel just dismiss.
     */
    private void showResetDeviceDialog() {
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
                try
                {
                    // Unregistering first means disconnect and headset broadcasts during the reset
                    // no longer show the disconnect dialog; onDestroy tolerates the missing
                    // registration.
                    unregisterReceiver(mDisconnectedReciever);
                }catch (IllegalArgumentException e)
                {
                    Log.d(TAG,"disconnect receiver is not registered");
                }
                // Receives the bound service reference, which is still null if the bind has not
                // completed.
                mProcessReset = new WatchBackupNReset_ProgressReset(SetupWizardRestoreWatchSettingsActivity.this,mConnectionService);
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
     * Clears all WatchId preferences synchronously, then starts an activity in the watchmanager
     * package. The target class is passed only as the "classname" extra, and the intent sets no
     * component or action. Callers finish this activity afterwards.
     */
    private void startSetupWizard() {
        SharedPreferences PreferenceSetupWizardFinish = getSharedPreferences("WatchId", MODE_PRIVATE);
        SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();

        editorSetupWizardFinish.clear();
        Log.d(TAG, "startSetupWizard delete SetupWizardFinish WatchId Preferences value");
        editorSetupWizardFinish.commit();

        Log.d(TAG, "startSetupWizard: Launching UHM!");
        Intent intent = new Intent();
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.putExtra("connstatus", false);

        intent.putExtra("isFromPlugin", true);
        // setFlags replaces any flags already on the intent with NO_ANIMATION alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
