/*
 * Runs the setup step that connects a chosen watch over Bluetooth and then hands off to the
 * restore, EULA or main screen. The launch intent supplies the device address in one of four ways:
 * a test extra, a reset extra, a connect action, or a result from the device picker. The activity
 * brings up the headset profile to that device, then (usually after a 1.5 s delay on mHandler)
 * restarts and binds BManagerConnectionService. The service reports progress through
 * mWizardConHandler, and onReadyRestore chooses the next screen. Bluetooth broadcasts and 45 s
 * timers post to mCheckConnectionHandler, which unbinds the service and shows one failure dialog;
 * that dialog, the back key and reset completion all leave through prepareToFinish, which sets the
 * static isGoingBack flag.
 */
package com.samsung.android.gear1plugin.setupwizard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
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
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.bluetooth.DeviceListActivity;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressReset;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetupWizardConnectActivity extends Activity implements ManagerProviderService.restoreAfterInitNotiReceiver, BackupNResetProgressListener {
    private static String TAG = SetupWizardConnectActivity.class.getSimpleName();
    private TextView mTextViewConnectTxt;
    /**
     * Message codes on mCheckConnectionHandler that also serve as dialog ids: initDialog turns 1
     * into the Bluetooth error text and 2 into the timeout text.
     */
    private static final int DIALOG_HFP_NOT_CONNECTED = 1;
    private static final int DIALOG_CONNECT_TIMEOUT = 2;

    /**
     * Guards bindService/unbindService so each happens once; set right after binding and cleared
     * only in stopConnService.
     */
    private boolean mIsBound = false;
    private BManagerConnectionService mConnectionService = null;

    /**
     * Set only when the service posts message 3; once true, the back key asks for confirmation
     * before leaving.
     */
    private boolean mIsConnected = false;
    private AlertDialog mBackDialog = null;

    /**
     * True in the two NFC launch modes; bond-state broadcasts only arm timers while this is set.
     */
    private boolean mNfcMode = false;
    /**
     * Empty means no device chosen yet; onPause and onResume use that to decide whether to cancel
     * or start the connection timers.
     */
    private String mBtAddress = "";
    /**
     * True only when launched with the reset extra; onServiceConnected consumes it once and clears
     * it.
     */
    private boolean mIsReset = false;
    private BluetoothAdapter mBTAdapter = null;

    private BluetoothHeadset mBluetoothHeadset = null;

    /**
     * Built lazily once, so the id of the first failure fixes its message; later failures just
     * show the same dialog again.
     */
    private Dialog mConnectionFailDialog = null;

    /**
     * Counts resumes while no address is known, so the first resume right after onCreate is
     * skipped and only later ones start the service.
     */
    private int mOnResumeCount = 0;
    /**
     * Marks a headset disconnect that this activity caused or is waiting for, so the next
     * STATE_DISCONNECTED broadcast reconnects instead of reporting a failure.
     */
    private boolean mIsMyDisconnected = false;
    public Context mContext;

    /**
     * 16 is the request code for the device picker; 32 is also the message code for which
     * WizardConHandler shows the reset dialog.
     */
    public static final int REQUEST_BLUETOOTH_CONNECT = 16;
    public static final int REQUEST_RESET = 32;

    /**
     * Set when message 3 arrives with arg1 == 1; here it is only logged in onReadyRestore.
     */
    private boolean mIsWatchReset = false;

    private String rootofDest;

    /**
     * Static so other screens can read it; set when no app version was stored yet and cleared in
     * onDestroy.
     */
    public static boolean isFirstInstall = false;
    public static boolean isNewDevice = false;

    /**
     * Created when the user confirms the reset dialog; onProgressComplete stops it before leaving.
     */
    public WatchBackupNReset_ProgressReset mProcessReset = null;

    /**
     * Static and shared by every instance: once prepareToFinish sets it, the delayed service start
     * is skipped, a second prepareToFinish from the dismiss listener is skipped, and
     * stopConnService also stops the service. onCreate resets it to false.
     */
    private static boolean isGoingBack = false;

    /**
     * Passed as the widget id when the widget is updated to the connected state; this class leaves
     * it at 0.
     */
    int mAppWidgetId = 0;
    AppWidgetManager widgetMgr = null;

    private ImageView mDotImageView;
    AnimationDrawable mAnimationDot;
    private ImageView mRotateImageView;
    private Animation mRotateAnimation;

    private String mConnectedAudioSyncDeviceBTName;

    /**
     * Once bound, the service is put into setup mode and given mWizardConHandler, so it can post
     * messages 3 and REQUEST_RESET back to this activity.
     */
    private ServiceConnection mSrvConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "mSrvConn onServiceConnected");
            mConnectionService = ((BManagerConnectionService.LocalServiceBinder) service).getService();
            if (mConnectionService != null) {
                mConnectionService.setFirstCheck(true);
                mConnectionService.setIsNowSetupwizard(true);
                mConnectionService.setSetUpWizHandler(mWizardConHandler);

                Log.d(TAG, "mSrvConn getConnectionState= " + BManagerConnectionService.getConnectionState());

                // Reset launch: with the backend service present, the channel is treated as
                // connected at once; otherwise an accessory connect is requested if the headset is
                // up, or message 3 is posted if the service already reports a connection.
                if (mIsReset) {
                    Log.d(TAG, "Setupwizard mIsReset!!");
                    if (mConnectionService != null && BManagerConnectionService.getServicetoBackendService() != null) {
                        Log.d(TAG, "mIsReset service getting success!!");

                        mConnectionService.channelConnectedState();
                        // Message 3 runs the "channel connected" path in WizardConHandler, which
                        // asks the watch for its initial data.
                        mWizardConHandler.obtainMessage(3).sendToTarget();
                    } else {
                        Log.d(TAG, "mIsReset service getting failed!!");
                        Log.d(TAG, "mConnectionService : " + mConnectionService);
                        Log.d(TAG, "getServicetoBackendService : " + BManagerConnectionService.getServicetoBackendService());
                        if(mConnectionService != null) {
                            if(!BManagerConnectionService.getConnectionState()) {
                                if (mConnectionService.IsConnectedHFP() != null)
                                    mConnectionService.connectionManager("android.accessory.channel.request.action.CONNECT",
                                            false);
                            }
                            else {
                                mWizardConHandler.obtainMessage(3).sendToTarget();
                            }
                        }
                    }
                    // Cleared so that a later rebind goes through the normal branches below.
                    mIsReset = false;
                } else if (BManagerConnectionService.getConnectionState()) {
                    mWizardConHandler.obtainMessage(3).sendToTarget();
                } else if (mConnectionService.IsConnectedHFP() != null) {
                    mConnectionService.connectionManager("android.accessory.channel.request.action.CONNECT", false);
                } else {
                    if (!mBtAddress.equals("")) {
                        pairing(mBtAddress);
                    }
                }
            } else {
                Log.d(TAG, "mConnectionService null");
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            mConnectionService = null;
        }
    };

    /**
     * Runs the failure path: each message unbinds the service and shows the failure dialog chosen
     * by msg.what.
     */
    private checkConnectionHandler mCheckConnectionHandler = new checkConnectionHandler(this);

    /**
     * Carries only message 0, which starts the connection service after the 1.5 s delays scheduled
     * elsewhere.
     */
    private SetupWizardConnectActivityHandler mHandler = new SetupWizardConnectActivityHandler(this);

    private WizardConHandler mWizardConHandler = new WizardConHandler(this);

    public boolean isStartBManagerAcivity = false;

    /**
     * getProfileProxy answers asynchronously, so mBluetoothHeadset stays null until this callback;
     * until then connectBTHeadset does nothing.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }

        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Set when bonding to the target starts in NFC mode, so the later BONDED or NONE state only
     * arms timers if this activity saw bonding begin.
     */
    private boolean mCheckNFCBtConnecting = false;

    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.w("", "mBTReceiver action = " + action);

            // Bond states seen in NFC mode: BONDED connects the headset and restarts the 45 s
            // timeout; NONE after bonding reports the Bluetooth error 100 ms later.
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                Log.w("", "mBTReceiver state = " + state);

                Log.w(TAG, "BT BOND_STATE_CHANGED / state = " + state);

                if (state == BluetoothDevice.BOND_BONDING) {
                    if (mNfcMode && !mBtAddress.equals("")) {
                        mCheckNFCBtConnecting = true;
                    }
                } else if (state == BluetoothDevice.BOND_BONDED) {
                    // Runs on every BONDED broadcast; connectBTHeadset only connects when the
                    // headset to mBtAddress is disconnected.
                    connectBTHeadset(mBtAddress);
                    if (mNfcMode && !mBtAddress.equals("") && mCheckNFCBtConnecting) {
                        // Any pending timeout is removed first, so only one 45 s countdown runs;
                        // for example, bonding at t=10 s moves the deadline to t=55 s.
                        if (mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                            mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
                        }
                        mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_CONNECT_TIMEOUT, 45000L);
                    }
                } else if (state == BluetoothDevice.BOND_NONE) {
                    if (mNfcMode && !mBtAddress.equals("") && mCheckNFCBtConnecting) {
                        if (mCheckConnectionHandler.hasMessages(DIALOG_HFP_NOT_CONNECTED)) {
                            mCheckConnectionHandler.removeMessages(DIALOG_HFP_NOT_CONNECTED);
                        }
                        mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_HFP_NOT_CONNECTED, 100);
                    }
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                        BluetoothHeadset.STATE_DISCONNECTED);
                Log.d(TAG, "BT HFP_STATE_CHANGED_ICS / state = " + state);

                // When the disconnect was our own (see pairing), the headset reconnects; otherwise
                // a disconnect of the target device shows the Bluetooth error at once.
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    Log.d(TAG, "STATE_DISCONNECTED");
                    if (mIsMyDisconnected) {
                        connectBTHeadset(mBtAddress);
                        mIsMyDisconnected = false;
                    } else {
                        BluetoothDevice device = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            Log.d(TAG,
                                    "HFP_STATE_CHANGED_ICS state : " + state + " device Addr : "
                                            + device.getAddress()
                                            + " device Name : "
                                            + device.getName());
                            Log.d(TAG, "BluetoothHeadset.STATE_DISCONNECTED mBtAddress : "
                                    + mBtAddress);
                            // Disconnects of other devices are ignored; only the address this
                            // setup is connecting to counts as a failure.
                            if (device.getAddress().equals(mBtAddress)) {
                                Log.d(TAG, "Send message show connection fail");
                                if (mCheckConnectionHandler.hasMessages(DIALOG_HFP_NOT_CONNECTED)) {
                                    mCheckConnectionHandler.removeMessages(DIALOG_HFP_NOT_CONNECTED);
                                }
                                mCheckConnectionHandler.sendEmptyMessage(DIALOG_HFP_NOT_CONNECTED);
                            }
                        } else {
                            Log.d(TAG, "device is null");
                        }
                    }
                }
            } else if ("android.gearmanager.action.DETACHED".equals(action)) {
                // Any detach reason other than 2 shows the Bluetooth error dialog immediately;
                // reason 2 is ignored.
                int val = intent.getIntExtra("disconnect_reason", 0);
                Log.d(TAG, "SAP DISCONNECTED_SETUPWIZARD / val : " + val);
                if (val != 2) {
                    if (mCheckConnectionHandler.hasMessages(DIALOG_HFP_NOT_CONNECTED)) {
                        mCheckConnectionHandler.removeMessages(DIALOG_HFP_NOT_CONNECTED);
                    }
                    mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_HFP_NOT_CONNECTED, 0);
                }
            }
        }
    };

    /**
     * The title is always the same; the message depends on the id, and any unknown id reuses the
     * title string as the message. OK leaves setup through prepareToFinish.
     */
    protected Dialog initDialog(int id) {
        String errorText = "";
        switch (id) {
            case DIALOG_HFP_NOT_CONNECTED:
                errorText = getResources().getString(R.string.sw_connection_bt_error_message);
                break;
            case DIALOG_CONNECT_TIMEOUT:
                errorText = getResources().getString(R.string.sw_connection_timeout_message);
                break;
            default:
                errorText = getResources().getString(R.string.sw_hfp_fail_message);
                break;
        }

        return new AlertDialog.Builder(this).setIconAttribute(
                android.R.attr.alertDialogIcon)
                .setTitle(R.string.sw_hfp_fail_message)
                .setMessage(errorText).setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                prepareToFinish();
                            }
                        }).create();
    }

    private void showConnectionFailDialog(int id) {
        if (mConnectionFailDialog == null) {
            mConnectionFailDialog = initDialog(id);
            // Dismissing the dialog in any way leaves setup through prepareToFinish, just like its
            // OK button; after the OK button has already left, the dismiss that follows does not.
            mConnectionFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isGoingBack)
                        prepareToFinish();
                }
            });
        }

        // The back-confirmation dialog is closed first, so the failure dialog is the only one left
        // on screen.
        if (mBackDialog != null && mBackDialog.isShowing()) {
            mBackDialog.dismiss();
        }

        // Repeated failures while the dialog is up do not show it again.
        if (mConnectionFailDialog != null && !mConnectionFailDialog.isShowing()) {
            mConnectionFailDialog.show();
        }
    }

    /**
     * Sets up the spinner, the headset proxy and the receiver, then picks a launch mode from the
     * intent; the receiver is registered last, after each mode has added its own actions to the
     * filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "SetupWizardConnectActivity ONCREATE()");
        setContentView(R.layout.activity_setupwizard_connect);
        Utilities.enableStatusBarOpenByNotification(getWindow());

        mContext = this;
        mIsMyDisconnected = false;
        mTextViewConnectTxt = (TextView) findViewById(R.id.textViewConnect);
        startAnimation();

        mBtAddress = "";
        mOnResumeCount = 0;
        mIsReset = false;
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("android.gearmanager.action.DETACHED");
        SharedPreferences appVersion;
        // A stored version of -1 (the default) marks a first install: the flag is set and the
        // current version stored; a higher current version is only logged.
        appVersion = getSharedPreferences("plugin_app_version", 0);
        int preVerCode = appVersion.getInt("app_version", -1);
        Log.d(TAG, "curAppVerCode = " + GMMainFragmentActivity.curAppVerCode + "   mPreVerCode = " + preVerCode);
        if (preVerCode == -1) {
            Log.d(TAG, "First App step...curAppVerCode = " + GMMainFragmentActivity.curAppVerCode);
            isFirstInstall = true;
            SharedPreferences.Editor editorPref = appVersion.edit();
            editorPref.putInt("app_version", GMMainFragmentActivity.curAppVerCode);
            editorPref.commit();
        } else if (GMMainFragmentActivity.curAppVerCode > preVerCode) {
            Log.d(TAG, "App Update... Go to SetupWizard");
        }

        Intent intent = getIntent();
        // NFC test launch: bond and adapter actions are added, and the service starts after 1.5 s;
        // pairing then runs from onServiceConnected when no connection exists.
        if (intent.hasExtra("Test.BT.address")) {
            mNfcMode = true;
            mBtAddress = intent.getStringExtra("Test.BT.address");
            Log.w(TAG, "SetupWizardConnectActivity ONCREATE() -> NFC MODE TRUE BT ADD = "+mBtAddress);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            mHandler.sendEmptyMessageDelayed(0, 1500);
        } else if (intent.hasExtra("ADD_BT_ADDR_RESET")) {
            mIsReset = true;
            mBtAddress = intent.getStringExtra("ADD_BT_ADDR_RESET");
            Log.d(TAG, "mBtAddress : " + mBtAddress);
            if (!mIsBound) {
                bindService(new Intent(this, BManagerConnectionService.class), mSrvConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
                mIsBound = true;
            }
        } else if ("com.samsung.android.hostmanager.app.action.GEAR1_CONNECT".equals(intent.getAction())) {
            Log.w(TAG, "SetupWizardConnectActivity ONCREATE() Gear1Plugin Case");
            mBtAddress = intent.getStringExtra("device_address");
            Log.d(TAG, "mBtAddress : " + mBtAddress);
            // Connect action with the NFC extra behaves like the test launch; without it, the
            // headset is connected at once.
            if (intent.hasExtra("NFCMode")) {
                mNfcMode = true;
                Log.d(TAG, "SetupWizardConnectActivity: NFC mode:" + mNfcMode);
                filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                mHandler.sendEmptyMessageDelayed(0, 1500);
            } else {
                mNfcMode = false;
                // Bond state is only logged here; getRemoteDevice throws IllegalArgumentException
                // on an invalid address.
                BluetoothDevice device = mBTAdapter.getRemoteDevice(mBtAddress);
                if (device.getBondState() == BluetoothDevice.BOND_BONDING)
                    Log.d(TAG, "Bond State: BONDING");
                if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                    Log.d(TAG, "Bond State: BONDED");
                if (device.getBondState() == BluetoothDevice.BOND_NONE)
                    Log.d(TAG, "Bond State: NOT BONDED");
                if (mBtAddress != null) {
                    connectBTHeadset(mBtAddress);
                    // Any earlier start request is removed so the service starts once, 1.5 s from
                    // now, with a 45 s timeout running alongside.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                    if (mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                        mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
                    }
                    mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_CONNECT_TIMEOUT, 45000L);
                }
            }
        } else {
            Log.w(TAG, "SetupWizardConnectActivity ONCREATE() -> NFC MODE FALSE -> START BT PICKER");
            mNfcMode = false;
            final Intent btPicker = new Intent(SetupWizardConnectActivity.this,
                    DeviceListActivity.class);
            startActivityForResult(btPicker, REQUEST_BLUETOOTH_CONNECT);

        }

        // NFC launches register bond and adapter actions too; the other launches listen only for
        // headset state and accessory detach.
        registerReceiver(mBTReceiver, filter);
        // The flag is static and may still be true from an earlier instance that left setup.
        isGoingBack = false;
    }

    /**
     * A picked device goes through the same steps as the connect action without NFC: connect the
     * headset, start the service after 1.5 s, and arm the 45 s timeout. Cancelling returns to the
     * welcome screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult()");

        switch (requestCode) {
            case REQUEST_BLUETOOTH_CONNECT:
                if (resultCode == Activity.RESULT_OK) {
                    Log.v(TAG, "onActivityResult() RESULT_OK");
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String address = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        mBtAddress = address;
                        connectBTHeadset(mBtAddress);
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 1500);
                        if (mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                            mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
                        }
                        mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_CONNECT_TIMEOUT, 45000L);
                    }
                } else {
                    // CANCEL
                    Intent intent = new Intent(this, SetupWizardWelcomeActivity.class);
                    // Reopens the welcome screen with is_first_time set to false.
                    intent.putExtra("is_first_time", false);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy isGoingBack : " + isGoingBack);
        Log.d(TAG, "isGoingBack false mIsBound : " + mIsBound);
        // Teardown order: dialogs are closed and the service unbound before the receiver and proxy
        // are released; pending failure messages are removed before their handler is dropped, so
        // no dialog is shown on a destroyed activity.
        isFirstInstall = false;
        if (mConnectionFailDialog != null && mConnectionFailDialog.isShowing()) {
            mConnectionFailDialog.dismiss();
        }

        mConnectionFailDialog = null;
        stopConnService();

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged.
            unregisterReceiver(mBTReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException e = " + e);
        }
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

        if (mBackDialog != null && mBackDialog.isShowing()) {
            mBackDialog.dismiss();
        }
        mBackDialog = null;

        // The service holds mWizardConHandler, so it is detached from the service before the
        // reference is cleared.
        mHandler = null;
        mWizardConHandler = null;
        if (mConnectionService != null) {
            mConnectionService.setSetUpWizHandler(null);
            mConnectionService = null;
        }
        if (mCheckConnectionHandler != null) {
            if (mCheckConnectionHandler.hasMessages(DIALOG_HFP_NOT_CONNECTED)) {
                mCheckConnectionHandler.removeMessages(DIALOG_HFP_NOT_CONNECTED);
            }

            if (mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
            }

            mCheckConnectionHandler = null;
        }

        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            mRotateAnimation = null;
        }

        if (mAnimationDot != null) {
            mAnimationDot.stop();
            mAnimationDot = null;
        }

        if (mRotateImageView != null)
            mRotateImageView = null;

        if (mDotImageView != null)
            mDotImageView = null;

        // Releases the view tree's resources once the screen is gone.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    /**
     * Unbinds and detaches this activity from the service and backend. The service itself is
     * stopped only when setup is being abandoned (isGoingBack); otherwise it keeps running for the
     * next screen.
     */
    private void stopConnService() {
        Log.d(TAG, "stopConnService() mIsBound " + mIsBound);
        if (mIsBound) {
            // Detach our existing connection.
            Log.d(TAG, "stopConnService() -> unbindService");
            unbindService(mSrvConn);
            if (mConnectionService != null) {
                mConnectionService.setSetUpWizHandler(null);
                // Clears the restore-after-init registration made for message 3, so the backend no
                // longer calls onReadyRestore on this activity.
                if (BManagerConnectionService.getServicetoBackendService() != null)
                    BManagerConnectionService.getServicetoBackendService().registerRestoreAfterInitNoti(null);
                mConnectionService = null;
            }
            mIsBound = false;
        }
        if (isGoingBack) {
            stopService(new Intent(this, BManagerConnectionService.class));
        }
    }

    /**
     * Asks before resetting the watch: cancel behaves like the back key, and OK starts a reset
     * with the current service, whose completion comes back through onProgressComplete.
     */
    public void startReset() {
        Log.d(TAG, "startReset !");

        String noti = getResources().getString(com.samsung.android.gear1plugin.R.string.gear_reset_notice_message_for_connection);

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(noti).setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface arg0) {
                        onBackPressed();
                    }
                })

                .setPositiveButton(com.samsung.android.gear1plugin.R.string.fota_gm_sync_notification_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                mProcessReset = new WatchBackupNReset_ProgressReset(
                                        SetupWizardConnectActivity.this,
                                        mConnectionService);
                                mProcessReset.setListener(SetupWizardConnectActivity.this);
                                mProcessReset.ResetStart();

                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.setTitle(getResources().getString(com.samsung.android.gear1plugin.R.string.sw_notice));
        alert.setIconAttribute(android.R.attr.alertDialogIcon);
        alert.show();

    }
    /**
     * Called by the backend after message 3 registered this activity; it first removes the
     * install_done flag from the WatchId preferences, then leaves for the next screen.
     */
    @Override
    public void onReadyRestore() {
        // A reconnected device goes to the main screen; otherwise the restore screen is shown
        // when a backup exists, and the EULA when it does not
    	SharedPreferences mPrefVercode = getSharedPreferences("WatchId", 0);
        SharedPreferences.Editor editor = mPrefVercode.edit();
        editor.remove("install_done");
        Log.d(TAG, "onReadyRestore delete install_done Preferences value");
        editor.commit();

        // The backup folder under external storage; its presence alone selects the restore screen.
        rootofDest = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";
        File backUpDevInfo = new File(rootofDest);
        Log.d(TAG, "backup exists : " + backUpDevInfo.exists() + " isAppUdate : " + GMMainFragmentActivity.isAppUdate + " mIsWatchReset : " + mIsWatchReset + " mBtAddress : " + mBtAddress
                + " isFotaUpdate : " + GMMainFragmentActivity.isFotaUpdate);
        // Main-screen path: the watch is not initialised, the service reports a reconnection, and
        // no FOTA update is pending; the device is also recorded in the registry.
        if (!ManagerProviderService.isInitialedGear && BManagerConnectionService.mIsConnectedAgain && !GMMainFragmentActivity.isFotaUpdate) {

            BManagerConnectionService.getServicetoBackendService().registerRestoreAfterInitNoti(null);
            Intent intent = new Intent(this, GMMainFragmentActivity.class);
            intent.putExtra("finished_eula_activity", true);
            intent.putExtra("deviceid", mBtAddress);
            startActivity(intent);
            RegistryDbManagerWithProvider  registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
            registryDbManagerWithProvider.addDeviceRegistryData(new DeviceRegistryData(getPackageName(), "GALAXY Gear",mBtAddress, 1), getApplicationContext());
            finish();
            // The reconnect flag is cleared after use so the next setup does not take this path
            // again.
            BManagerConnectionService.mIsConnectedAgain = false;
            ManagerProviderService.setupWizardEULAFinish();

        } else {
            // Cleared so that later setups are not treated as FOTA updates.
            GMMainFragmentActivity.isFotaUpdate = false;

            if (backUpDevInfo.exists()) {
                Log.d(TAG, "This is not update. go to Restore Activity!!");
                BManagerConnectionService.getServicetoBackendService().registerRestoreAfterInitNoti(null);

                Intent intent = new Intent(this, SetupWizardRestoreWatchSettingsActivity.class);
                intent.putExtra("restore_btn", true);
                intent.putExtra("dev_addr", mBtAddress);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, SetupWizardEULAActivity.class);
                intent.putExtra("dev_addr", mBtAddress);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Stops any running instance first, so a fresh service starts; if the new address differs from
     * the service's last one (for example last "A", now "B"), the app's files are wiped before the
     * start.
     */
    private void startConnService() {

        stopService(new Intent(this, BManagerConnectionService.class));
        if (!BManagerConnectionService.mPrevBTAddress.equals(mBtAddress)) {
            DeleteDataFiles();
        }
        startService(new Intent(this, BManagerConnectionService.class));
        // Binding happens only if the service already appears in the running-services list;
        // otherwise no bind is made here.
        if (getServiceTaskName()) {
            Log.d(TAG, "onStart bindService mIsBound= " + mIsBound);
            if (!mIsBound) {
                bindService(new Intent(this, BManagerConnectionService.class), mSrvConn,
                        Context.BIND_AUTO_CREATE);
                mIsBound = true;
            }
        }
    }

    /**
     * Shows a short toast; used when the service asks for a reset.
     */
    private void doDebugMsg(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Once the channel is connected, leaving needs confirmation because prepareToFinish
     * disconnects it; before that, back leaves at once.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed mIsConnected : " + mIsConnected);
        if (mIsConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(mContext.getResources().getString(R.string.alertdialog_backkey_popup_content))
                    .setMessage(mContext.getResources().getString(R.string.alertdialog_unpair_popup_content))
                    .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // prepareToFinish already calls finish; the super call then runs the
                            // normal back handling.
                            prepareToFinish();
                            SetupWizardConnectActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            mBackDialog.dismiss();
                        }
                    });

            mBackDialog = builder.create();
            mBackDialog.show();
        } else {
            prepareToFinish();
            super.onBackPressed();
        }
    }

    /**
     * Loads the phone or tablet image, spins it without end, and starts the dot frames from the
     * view's background; it is called again after each layout reload.
     */
    private void startAnimation() {

        Log.d(TAG, "startConnect");
        mRotateImageView = (ImageView) findViewById(R.id.BmanagerSetupwizardDeviceConnectImage);
        if (!Utilities.isTablet())
            mRotateImageView.setImageResource(R.drawable.b_wmanager_setupwizard_device02_connecting);
        else
            mRotateImageView.setImageResource(R.drawable.wmanager_connecting);

        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateImageView.startAnimation(mRotateAnimation);

        mDotImageView = (ImageView)findViewById(R.id.anim);
        mAnimationDot  = (AnimationDrawable)mDotImageView.getBackground();
        mAnimationDot.start();
    }

    // Cancels the connection screen when the user presses the cancel button
    public void OnClickCancelButton(View v) {
        // Goes through the same confirmation as the back key.
        onBackPressed();
    }

    /**
     * Abandons setup: disconnects the accessory channel, sets isGoingBack so no delayed start or
     * second exit runs, clears every WatchId preference, then opens the connect activity named in
     * the intent extras and finishes.
     */
    private void prepareToFinish() {

        Log.d(TAG, "prepareToFinish mOnResumeCount : " + mOnResumeCount + " mNfcMode : " + mNfcMode);

        if (mConnectionService != null) {
            Log.d(TAG, "onBackPressed setConnectingState");
            mConnectionService.setConnectingState(false);
            mConnectionService.connectionManager("android.accessory.channel.request.action.DISCONNECT",
                    false);
        }
        isGoingBack = true;
        GMMainFragmentActivity.isAppUdate = false;
        SharedPreferences PreferenceSetupWizardFinish;
        PreferenceSetupWizardFinish = getSharedPreferences("WatchId", 0);
        SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
        editorSetupWizardFinish.clear();
        Log.d(TAG, "startSetupWizard delete SetupWizardFinish WatchId Preferences value");
        editorSetupWizardFinish.commit();

        Log.d(TAG,"prepareToFinish: Launching UHM!");
        Intent intent = new Intent();

        // Only a package and extras are set; the activity to open is named in the "classname"
        // extra.
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.putExtra("connstatus", false);
        intent.putExtra("isFromPlugin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        finish();

    }

    /**
     * Scans up to 256 running services for BManagerConnectionService by class name; returns false
     * when the list is null or has no match.
     */
    public boolean getServiceTaskName() {

        boolean checked = false;

        List<ActivityManager.RunningServiceInfo> info = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(256);
        if (info != null) {
            for (Iterator<ActivityManager.RunningServiceInfo> iterator = info.iterator(); iterator.hasNext();) {
                ActivityManager.RunningServiceInfo runningTaskInfo = iterator.next();

                if (runningTaskInfo.service.getClassName().equals(BManagerConnectionService.class.getName())) {
                    checked = true;
                    Log.d(TAG, "Service is : " + checked);
                    break;
                }

            }

        }

        return checked;
    }

    /**
     * BOND_NONE starts bonding, and the bond broadcast then connects the headset. A bonded device
     * with a connected headset is disconnected and marked, so the disconnect broadcast reconnects
     * it; while disconnecting it is only marked; a disconnected one connects now.
     */
    private void pairing(String btaddress) {
        try {
            BluetoothDevice device = mBTAdapter.getRemoteDevice(btaddress);
            Log.w(TAG, "pairing()[" + btaddress + "] device.getBondState() = " + device.getBondState());

            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                if (mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED) {
                    mIsMyDisconnected = true;
                    mBluetoothHeadset.disconnect(device);
                } else if (mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_DISCONNECTING) {
                    mIsMyDisconnected = true;
                } else if (mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_DISCONNECTED) {
                    connectBTHeadset(mBtAddress);
                }
            }

        } catch (IllegalArgumentException e) {
            // Invalid addresses from getRemoteDevice end here and are only logged.
            Log.w(TAG, "IllegalArgumentException e = " + e);
        }
    }

    /**
     * Connects only when the proxy is available and the device is fully disconnected; a device
     * that is connecting or connected is left alone.
     */
    private void connectBTHeadset(String btaddress) {
        Log.w(TAG, "connectBTHeadset()[" + btaddress + "] mBluetoothHeadset = " + mBluetoothHeadset);
        if (mBluetoothHeadset != null) {
            BluetoothDevice device = mBTAdapter.getRemoteDevice(btaddress);
            if (mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_DISCONNECTED) {
                Log.w(TAG, "mBluetoothHeadset.connect(device)");
                mBluetoothHeadset.connect(device);
            }
        }
    }

    /**
     * Both orientations reload the same layout, which replaces the views, so the animations must
     * be started on the new ones.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOrientaion = newConfig.orientation;
        switch (mOrientaion) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_setupwizard_connect);
                startAnimation();
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_setupwizard_connect);
                startAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Pending failure messages are cancelled only while no device address is known.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "SetupWizardConnectActivity onPause()");
        if (mCheckConnectionHandler != null && mBtAddress.equals("")) {
            Log.w("", "onPause()");
            if (mCheckConnectionHandler.hasMessages(DIALOG_HFP_NOT_CONNECTED)) {
                mCheckConnectionHandler.removeMessages(DIALOG_HFP_NOT_CONNECTED);
            }
            if (mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
            }
        }
    }

    /**
     * The handler is recreated if onDestroy nulled it. With no address, the first resume only
     * counts; each later one starts the service after 1.5 s and arms a 35 s timeout, shorter than
     * the 45 s used elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "SetupWizardConnectActivity onResume()");

        if (mCheckConnectionHandler == null) {
            mCheckConnectionHandler = new checkConnectionHandler(this);
        }

        if (mBtAddress.equals("")) {
            if (mOnResumeCount == 0) {
                mOnResumeCount++;
            } else if (mOnResumeCount > 0) {
                mHandler.sendEmptyMessageDelayed(0, 1500);
                if (mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                    mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
                }
                mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_CONNECT_TIMEOUT, 35000L);
            }

        }
    }

    /**
     * Clears the app's private files folder, keeping the two featured-list files.
     */
    private void DeleteDataFiles() {
        String filesPath = getFilesDir().getAbsolutePath();
        DeleteDir(filesPath);
    }

    /**
     * Deletes files recursively but leaves the folders in place; the two featured-list XML names
     * are kept at any depth, and failed deletes are only logged.
     */
    void DeleteDir(String path) {
        Log.d(TAG, "DeleteDir path : " + path);
        File file = new File(path);

        if (file.exists()) {
            File[] childFileList = file.listFiles();
            if (childFileList != null) {


                Log.d(TAG, "DeleteDir childFileList len = " + childFileList.length);
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {
                        DeleteDir(childFile.getAbsolutePath());
                    } else {
                        boolean childFileDeleteCheck;
                        if (!childFile.getName().equals("featuredlistforGM.xml")
                                && !childFile.getName().equals("featuredlistforWMS.xml")) {
                            childFileDeleteCheck = childFile.delete();
                            Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "DeleteDir path not exist!!");
        }
    }

    /**
     * Handler from service
     */
    private static class WizardConHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are queued; messages that
         * arrive after that are dropped.
         */
        private WeakReference<SetupWizardConnectActivity> mActivity;

        public WizardConHandler(SetupWizardConnectActivity activity) {
            mActivity = new WeakReference<SetupWizardConnectActivity>(activity);
        }

        public void handleMessage(Message msg) {
            SetupWizardConnectActivity activity = mActivity.get();
            if (activity != null) {
                Log.d(TAG, "mWizardConHandler msg.what=" + msg.what);
                AppWidgetManager widgetMgr = AppWidgetManager.getInstance(activity);
                switch (msg.what) {

                    // The service asks for a watch reset; the user must confirm it in startReset.
                    case REQUEST_RESET:
                        activity.doDebugMsg("GM will reset !!");

                        boolean isConnected = BManagerConnectionService.getConnectionState();
                        Log.d(TAG, "REQUEST_RESET isConnected : " + isConnected
                                + " mConnectionService : " + activity.mConnectionService);

                        Log.d(TAG, "Gear needs to be reset. Start Reset.");
                        activity.startReset();
                        break;

                    // Channel connected: marks the connection, updates the widget and label, and
                    // registers for onReadyRestore before requesting initial data, so the callback
                    // cannot be missed.
                    case 3:
                        Log.d(TAG, "BManagerActivity.MESSAGE_CHANNEL_CONNECTED");
                        activity.mIsConnected = true;

                        Log.d(TAG, "Recevie arg1 : " + msg.arg1
                                + " arg2 : " + msg.arg2
                                + " obj : " + msg.obj);

                        if (msg.arg1 == 1) {
                            activity.mIsWatchReset = true;
                        }
                        BmanagerFindmywatchWidgetProvider.updateWidget(activity, widgetMgr,
                                activity.mAppWidgetId, activity.mConnectedAudioSyncDeviceBTName,
                                activity.getResources().getString(R.string.main_connected),
                                "com.samsung.android.gear1plugin.widget.STOP", true);

                        activity.mTextViewConnectTxt.setText(R.string.receiving_data_from_watch);
                        BManagerConnectionService.getServicetoBackendService().registerRestoreAfterInitNoti(activity);


                        Log.d(TAG, "Device is reset!! request initial data from watch");
                        BManagerConnectionService.getServicetoBackendService().sendGetInitialDataRequest();
                        // Stores the current version in the app_version preference file.
                        SharedPreferences appVersionPref = activity.getSharedPreferences("app_version", 0);
                        SharedPreferences.Editor editor = appVersionPref.edit();
                        editor.putInt("app_version", GMMainFragmentActivity.curAppVerCode);
                        editor.commit();

                        // A fresh 45 s timeout covers the wait for initial data; if onReadyRestore
                        // has not finished the activity by then, the timeout dialog appears.
                        if (activity.mCheckConnectionHandler.hasMessages(DIALOG_CONNECT_TIMEOUT)) {
                            activity.mCheckConnectionHandler.removeMessages(DIALOG_CONNECT_TIMEOUT);
                        }
                        activity.mCheckConnectionHandler.sendEmptyMessageDelayed(DIALOG_CONNECT_TIMEOUT, 45000L);

                        break;
                }
            }
        }
    }

    private static class SetupWizardConnectActivityHandler extends Handler {
        /**
         * Weak reference so a delayed start does not keep a finished activity alive.
         */
        private WeakReference<SetupWizardConnectActivity> mActivity;

        public SetupWizardConnectActivityHandler(SetupWizardConnectActivity activity) {
            mActivity = new WeakReference<SetupWizardConnectActivity>(activity);
        }

        public void handleMessage(Message msg) {
            SetupWizardConnectActivity activity = mActivity.get();
            if (activity != null) {
                Log.d(TAG, "mHandler : " + msg.what);
                switch (msg.what) {
                    // Message 0 starts the service unless setup is being abandoned.
                    case 0:
                        Log.d(TAG, "mHandler isGoingBack : " + isGoingBack);
                        if (!isGoingBack) {
                            activity.startConnService();
                        }
                        break;
                }
            }
        }
    }

    private static class checkConnectionHandler extends Handler {

        /**
         * Cast to SetupWizardConnectActivity on every message, so it must be built with that
         * activity.
         */
        private Context mContext = null;

        public checkConnectionHandler(Context context) {
            mContext = context;
        }

        /**
         * Every failure first unbinds the service, which also stops it if setup is being
         * abandoned, then shows the dialog whose id is msg.what.
         */
        public void handleMessage(Message msg) {

            Log.d(TAG, "handleMessage mIsConnected : " + ((SetupWizardConnectActivity) mContext).mIsConnected);
            Log.w("", "showConnectionFailDialog");
            ((SetupWizardConnectActivity) mContext).stopConnService();
            ((SetupWizardConnectActivity) mContext).showConnectionFailDialog(msg.what);

        }
    }

    // Watch backup & reset part
    @Override
    public void onProgressCancel(int where) {

    }

    /**
     * Only code 4, logged as the reset case, is handled: the reset progress is stopped and setup
     * is left; other codes do nothing.
     */
    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {

        Log.d(TAG, "onProgressComplete where : " + where);
        if (where == 4) {
            Log.d(TAG, "onProgressComplete BNR_FROM_RESET");
            mProcessReset.ResetStop();
            prepareToFinish();
        }
    }
    /**
     * Retry requests from the reset progress are ignored here.
     */
    @Override
    public void onProgressRetry(int where) {

    }

    /**
     * Reset errors are ignored here; the failure timers and dialogs handle exits.
     */
    @Override
    public void onProgressError(int where, int error) {

    }


}
