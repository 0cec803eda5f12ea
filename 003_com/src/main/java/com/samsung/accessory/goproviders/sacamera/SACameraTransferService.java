/*
 * Runs as an accessory agent that keeps a connection to a paired wearable camera, receives files
 * over the file-transfer SDK, and sends phone location back to the device. Broadcasts and SDK
 * callbacks become SACameraServiceEvent objects, which are handed under mLock to whichever
 * SACameraServiceState object is current; changeServiceStateLocked switches that object. An
 * incoming file first passes through receiveFileLocked, which registers a TransactionItem and
 * receives into a hidden temp file. receiveFileDoneLocked then renames or deletes that file and
 * queues a media scan. A background ServiceHandler runs media scans, toasts, location start and
 * stop, and a delayed expiry message that calls stopService. stopService stops the service only
 * when the keep-alive bitmask is zero, so each feature that needs the process sets its own bit,
 * and the timer is re-armed as bits clear.
 */
package com.samsung.accessory.goproviders.sacamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.location.SACameraLocationService;
import com.samsung.accessory.goproviders.sacamera.notification.SACameraNotificationController;
import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;
import com.samsung.accessory.goproviders.sacamera.state.SACameraConnectingState;
import com.samsung.accessory.goproviders.sacamera.state.SACameraDisconnectedState;
import com.samsung.accessory.goproviders.sacamera.state.SACameraEmergencyFileReceivingState;
import com.samsung.accessory.goproviders.sacamera.state.SACameraFileReceivingState;
import com.samsung.accessory.goproviders.sacamera.state.SACameraIdleState;
import com.samsung.accessory.goproviders.sacamera.state.SACameraServiceState;
import com.samsung.accessory.goproviders.sacamera.util.SACameraUtil;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;

public class SACameraTransferService extends SAAgent {
    private static String TAG  = "SACamera/TransferService";

    /**
     * Expiry delay in seconds; activateAliveTimer multiplies it by SAP_SERVICE_MILLIS_IN_SEC, so
     * 15 * 1000 queues MSG_SAP_SERVICE_TIMER_EXPIRED 15000 ms ahead.
     */
    private static final int SAP_SERVICE_TIMEOUT  = 15; // second
    private static final int SAP_SERVICE_MILLIS_IN_SEC  = 1000;
    /**
     * Message codes dispatched by ServiceHandler.handleMessage; deactivateAliveTimer removes
     * messages by the timer code, so each code must stay distinct.
     */
    public static final int MSG_SEND_MEDIA_SCAN_BROADCAST  = 10001;
    public static final int MSG_SHOW_TOAST_MESSAGE  = 10002;
    public static final int MSG_START_LOCATION_SERVICE = 10003;
    public static final int MSG_STOP_LOCATION_SERVICE = 10004;
    public static final int MSG_SAP_SERVICE_TIMER_EXPIRED = 10005;

    /**
     * initIntentFilter registers mBroadcastReceiver for these actions, except
     * SIGNATURE_SETTING_ACTIVITY, which this service only sends from doSettingChangedBroadcast.
     */
    public static final String ACTION_SACAMERA_TRANSFER_NOW = "intent.action.sacmera.transfernow";
    public static final String ACTION_SACAMERA_AUTO_TRANSFER = "intent.action.sacamera.autotransfer";
    public static final String ACTION_SACAMERA_SIGNATURE = "intent.action.sacamera.signature";
    public static final String ACTION_SACAMERA_SIGNATURE_SETTING = "intent.action.sacamera.signaturesetting";
    public static final String ACTION_SACAMERA_SIGNATURE_SETTING_ACTIVITY = "intent.action.sacamera.signaturesettingactivity";
    public static final String ACTION_SACAMERA_ACTIVATE_KILL_TIMER = "intent.action.sacamera.activatetimer";
    public static final String ACTION_SACAMERA_DEACTIVATE_KILL_TIMER = "intent.action.sacamera.deactivatetimer";

    private static final boolean FEATURE_STOP_SELF_SERVICE = true;

    public static final int UNKNOWN = 0; // for Unknown
    public static final int GEAR1 = 1;
    public static final int GEAR2 = 2;

    public static final int TRANSFERSTOP_CANCEL = 2;
    public static final int TRANSFERSTOP_NOTENOUGH_SPACE = 3;
    public static final int TRANSFERSTOP_COMPLETE = 1;

    /**
     * Passed to requestLocationUpdates for both providers as the minimum time (3000 ms) and
     * minimum distance (1 metre) between updates.
     */
    private static final int LOCATION_INTERVAL = 1000 * 3;
    private static final float LOCATION_DISTANCE = 1;

    /**
     * Independent bits naming reasons to keep the service alive; stopService stops only when none
     * is set. ALL is 0x1|0x2|0x4 = 0x7 and is used on device detach to clear every reason at once.
     */
    public static final int SAP_KEEP_ALIVE_SERVICE_MASK_NONE = 0x0;
    public static final int SAP_KEEP_ALIVE_SERVICE_MASK_SETTING = 0x1;
    public static final int SAP_KEEP_ALIVE_SERVICE_MASK_LOCATION = 0x2;
    public static final int SAP_KEEP_ALIVE_SERVICE_MASK_DATA_TRANSFER = 0x4;
    public static final int SAP_KEEP_ALIVE_SERVICE_MASK_ALL = 0x7;

    /**
     * Monitor shared by both broadcast receivers and serviceStateChanged, so event handling and
     * mask changes coming from receivers never interleave.
     */
    private final Object mLock = new Object();
    private SAFileTransfer.EventListener mSAFTEventListener;
    private SAFileTransfer mSAFileTransfer;
    /**
     * Open transfers keyed by SDK transfer id; receiveFileLocked adds an entry and
     * receiveFileDoneLocked removes it.
     */
    private HashMap<Integer, TransactionItem> mFileTransactionList;
    /**
     * Final path of the last emergency file received successfully. doEmergencyBroadcast consumes
     * and clears it, and a failed emergency transfer also clears it.
     */
    private String mLastEmergencyReceivedFilePath;

    private HandlerThread mServiceHandlerThread;
    /**
     * State objects keyed 11 to 15, built once in onCreate; mCurrentServiceState always points at
     * one of them.
     */
    private HashMap<Integer, SACameraServiceState> mServiceStateDepot;
    private SACameraServiceState mCurrentServiceState;
    private SACameraTransferService.ServiceHandler mServiceHandler;
    private Context mContext;
    /**
     * Attach flag set by the ATTACHED/DETACHED broadcasts and read by getSAPState and dump.
     */
    private boolean bSAPAttached;
    /**
     * Gate for activateAliveTimer: while it is false, re-arming does nothing and no expiry message
     * can be queued.
     */
    public boolean bActivateAliveTimer;
    /**
     * OR of SAP_KEEP_ALIVE_SERVICE_MASK_* bits; zero means stopService may stop the service.
     */
    public int mKeepAliveServiceMask;

    private SACameraNotificationController mCameraNoti;
    private int         mProviderVersionCode;
    private String      mProviderVersionName;
    private int         mConsumerVersionCode;
    private String      mConsumerVersionName;

    private String      mDeviceName;
    public int         mDeviceType=0;

    private SACameraServiceConnectionManager    mConnectionManager  = null;
    private LocationManager                     mLocationManager;
    /**
     * Index 0 is the GPS listener and index 1 the network listener; onLocationChanged relies on
     * this order to prefer GPS and to label its log.
     */
    private SACameraLocationService[]           mLocationServices = {
            new SACameraLocationService(LocationManager.GPS_PROVIDER, this),
            new SACameraLocationService(LocationManager.NETWORK_PROVIDER, this)
    };

    public SACameraTransferService() {
        // Passes SACameraServiceConnectionSocket.class to SAAgent as the socket type for service
        // connections.
        super("SACameraTransferService", SACameraServiceConnectionSocket.class);
        Log.d(TAG, "SACameraTransferService() Const hashocde = " + this.hashCode());
    }

    /**
     * Called once from onCreate and undone by onDestroy through
     * unregisterLocationBroadcastReceiver. Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    public void registerLocationBroadcastReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        registerReceiver(mLocationBroadcastReceiver, intentFilter);
    }

    public void unregisterLocationBroadcastReceiver() {
        unregisterReceiver(mLocationBroadcastReceiver);
    }

    /**
     * Any mode other than LOCATION_MODE_OFF counts as enabled. When the setting is absent, the
     * default passed to getInt is OFF, so the result is false.
     */
    public boolean isLocationSettingEnabled() {
        boolean enabled = false;

        int locationMode = Settings.Secure.getInt(mContext.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

        Log.v(TAG, "Current Location Setting : " + locationMode);

        if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
            enabled = true;
        }

        return enabled;
    }


    /**
     * Sets the LOCATION bit and cancels any pending expiry so the service survives while location
     * is wanted. Clearing bActivateAliveTimer also keeps later restartAliveTimer calls from
     * queuing the expiry. The actual listener registration is posted to the handler thread.
     */
    public void startLocationService() {
        deactivateAliveTimer();
        bActivateAliveTimer = false;
        enableKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_LOCATION);

        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage(MSG_START_LOCATION_SERVICE);
            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Reverses startLocationService. restartAliveTimer runs before bActivateAliveTimer becomes
     * true, so if the flag is still false at this point the call only cancels. The expiry is then
     * queued by the next restartAliveTimer.
     */
    public void stopLocationService() {
        restartAliveTimer();
        bActivateAliveTimer = true;
        disableKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_LOCATION);

        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage(MSG_STOP_LOCATION_SERVICE);
            mServiceHandler.sendMessage(msg);
        }
    }

  // Process Kill Operation ....

    public void activateAliveTimer() {
        // Removing earlier copies is left to callers; restartAliveTimer calls deactivateAliveTimer
        // first, so at most one expiry message is pending.
        if (bActivateAliveTimer == true) {
            if (mServiceHandler != null) {
                Log.v(TAG,"ActivateAliveTimer = "+bActivateAliveTimer);
                Message msg = mServiceHandler.obtainMessage(MSG_SAP_SERVICE_TIMER_EXPIRED);
                mServiceHandler.sendMessageDelayed(msg, SAP_SERVICE_TIMEOUT * SAP_SERVICE_MILLIS_IN_SEC);
            }
        } else {
            Log.v(TAG, "Timer is deactivated");
        }
    }

    /**
     * Removes every queued expiry message and leaves bActivateAliveTimer unchanged.
     */
    public void deactivateAliveTimer() {
        if (mServiceHandler != null) {
            Log.v(TAG,"DeactivateAliveTimer");
            mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
        }
    }

    /**
     * Cancels and then re-queues, so the 15 s countdown starts over from now. For example, a
     * broadcast arriving 10 s into a countdown moves expiry to 15 s after that broadcast, provided
     * bActivateAliveTimer is true.
     */
    public void restartAliveTimer() {
        Log.v(TAG,"restartAliveTimer");
        SACameraLogger.log(TAG,"restartAliveTimer");
        deactivateAliveTimer();
        activateAliveTimer();
    }

    /**
     * Runs on the handler thread when the expiry message fires. setConsumerVersionInfo seeds the
     * consumer code as 1, which is below 2. So while SACameraUtil.isConnectedDeviceGear1 is true
     * and nothing raises the code, this returns without stopping.
     */
    public void stopService() {
        if (SACameraUtil.isConnectedDeviceGear1() == true &&
                        getConsumerVersionCode() < 2) {
            // Gear1, version is low, diable feature
            Log.e(TAG, "Gear1, version is low, diable feature");
            SACameraLogger.log(TAG, "Gear1, version is low, diable feature");
            return;
        }

        // With no keep-alive bits set, the connection is closed before stopSelf so that the link
        // ends together with the service.
        if(isKeepAliveService() == false) {
            Log.e(TAG, "Stop Service and /*kill process*/ by timeout");
            SACameraLogger.log(TAG, "Stop Service and /*kill process*/ by timeout");
            if (mConnectionManager != null) {
                // force close connection
                mConnectionManager.closeConnection();
            }

            stopSelf();
        } else {
            // do not kill service process
            Log.e(TAG, "keep alive by using service");
            SACameraLogger.log(TAG, "keep alive by using service");
        }
    }

    /**
     * OR-ing makes repeated enables idempotent; for example 0x1 |= 0x2 gives 0x3, and enabling 0x2
     * again still gives 0x3.
     */
    public void enableKeepAliveServiceMask(int keepAliveService) {
        int oldMask = mKeepAliveServiceMask;

        mKeepAliveServiceMask |= keepAliveService;

        Log.e(TAG, "enableKeepAliveService [" + oldMask + "|=" + keepAliveService + ":" + mKeepAliveServiceMask + "]");
    }

    /**
     * Clears only the given bits; for example 0x3 &= ~0x2 leaves 0x1, and clearing a bit that was
     * not set changes nothing.
     */
    public void disableKeepAliveServiceMask(int keepAliveService) {
        int oldMask = mKeepAliveServiceMask;

        mKeepAliveServiceMask &= ~keepAliveService;

        Log.e(TAG, "disableKeepAliveServiceMask [" + oldMask + "&= ~" + keepAliveService + ":" + mKeepAliveServiceMask + "]");
    }

    public boolean isKeepAliveService() {
        Log.e(TAG, "isKeepAliveService [" + mKeepAliveServiceMask + "]");
        // OR with NONE (0) leaves the mask unchanged, so this branch is taken exactly when the
        // mask is 0.
        if ((mKeepAliveServiceMask | SAP_KEEP_ALIVE_SERVICE_MASK_NONE) == SAP_KEEP_ALIVE_SERVICE_MASK_NONE) {
            Log.e(TAG, "do not keep alive service");
            return false;
        } else {
            Log.e(TAG, "keep alive service");
            return true;
        }
    }

    /**
     * True only when every bit of the argument is set. With mask 0x1 and argument 0x3, 0x1 & 0x3 =
     * 0x1, which is not 0x3, so the result is false.
     */
    public boolean isSetKeepAliveServiceMask(int mask) {
        Log.e(TAG, "isSetKeepAliveMask [" + mKeepAliveServiceMask + "&" + mask + ":" + (mKeepAliveServiceMask & mask) + "]");
        if ((mKeepAliveServiceMask & mask) == mask) {
            return true;
        }
        return false;
    }

    /**
     * initializeLocationManager runs first because stopReceivingLocationUpdates sets
     * mLocationManager to null.
     */
    private boolean isNetworkProviderEnabled() {
        initializeLocationManager();
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Checks the GPS provider; isNetworkProviderEnabled is its counterpart, and callers treat
     * "both false" as no location source.
     */
    private boolean isProviderEnabled() {
        initializeLocationManager();
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Registered in onCreate through initIntentFilter. Each branch runs under mLock, which is why
     * it calls serviceStateChangedLocked rather than serviceStateChanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (mLock) {
                String action = intent.getAction();
                Log.v(TAG, "onReceive [" + action + "]");

                if ("com.samsung.accessory.sacameratransferservice.ATTACHED".equals(action)) {
                    SACameraLogger.log(TAG, "onReceive(" + action + ")");

                    bSAPAttached = true;
                    // The attach flag travels as the event payload so the current state sees the
                    // new value. restartAliveTimer then starts a fresh countdown so the service
                    // can stop if nothing else keeps it alive.
                    serviceStateChangedLocked(new SACameraServiceEvent(101, new Boolean(bSAPAttached)));
                    restartAliveTimer();
                } else if ("com.samsung.accessory.sacameratransferservice.DETACHED".equals(action)) {
                    SACameraLogger.log(TAG, "onReceive(" + action + ")");

                    bSAPAttached = false;
                    serviceStateChangedLocked(new SACameraServiceEvent(101, new Boolean(bSAPAttached)));
                    restartAliveTimer();
                } else if (ACTION_SACAMERA_TRANSFER_NOW.equals(action)) {
                    SACameraLogger.log(TAG, "ACTION_SACAMERA_TRANSFER_NOW");
                    // Notify AutoTransferNow
                    serviceStateChangedLocked(new SACameraServiceEvent(104));
                } else if (ACTION_SACAMERA_AUTO_TRANSFER.equals(action)) {
                    Bundle data = intent.getExtras();
                    // getInt returns 0 when the "value" extra is absent; the int is forwarded
                    // unchanged as the payload of event 103.
                    int bAutoTransfer = data.getInt("value");
                    SACameraLogger.log(TAG, "ACTION_SACAMERA_AUTO_TRANSFER(" + bAutoTransfer + ")");

                    // Notify AutoTransfer On/Off
                    serviceStateChangedLocked(new SACameraServiceEvent(
                            103, new Integer(bAutoTransfer)));
                } else if (ACTION_SACAMERA_SIGNATURE.equals(action)) {
                    Bundle data = intent.getExtras();
                    // The received signature is only logged; the reply itself comes from the
                    // connection manager, which onCreate creates.
                    String signature = data.getString("value");
                    SACameraLogger.log(TAG, "ACTION_SACAMERA_SIGNATURE(" + signature + ")");

                    mConnectionManager.sendSignatureRspMsg();
                } else if (ACTION_SACAMERA_SIGNATURE_SETTING.equals(action)) {
                    Bundle data = intent.getExtras();
                    boolean setting = data.getBoolean("value");
                    SACameraLogger.log(TAG, "ACTION_SACAMERA_SIGNATURE(" + setting + ")");
                    Log.d(TAG, "ACTION_SACAMERA_SIGNATURE(" + setting + ")");

                    mConnectionManager.sendSignatureSettingRspMsg();
                } else if (ACTION_SACAMERA_ACTIVATE_KILL_TIMER.equals(action)) {
                    SACameraLogger.log(TAG, "ACTION_SACAMERA_ACTIVATE_KILL_TIMER");

                    // ActivateAliveTimer
                    bActivateAliveTimer = true;

                    // Clears the SETTING bit and restarts the countdown; if no other bit is set,
                    // stopService stops the service 15 s later.
                    disableKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_SETTING);
                    restartAliveTimer();
                } else if (ACTION_SACAMERA_DEACTIVATE_KILL_TIMER.equals(action)) {
                    SACameraLogger.log(TAG, "ACTION_SACAMERA_DEACTIVATE_KILL_TIMER");
                    bActivateAliveTimer = false;

                    // Sets the SETTING bit so a pending or later expiry keeps the service alive,
                    // then cancels the countdown.
                    enableKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_SETTING);
                    // DeactivateAliveTimer
                    deactivateAliveTimer();
                }
            }
        }
    };

    /**
     * Acts on location mode changes only while the LOCATION bit is set, that is between
     * startLocationService and stopLocationService. Unlike startLocationService, it calls the
     * update methods directly on the delivering thread instead of posting to the handler.
     */
    BroadcastReceiver mLocationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (mLock) {
                String action = intent.getAction();

                Log.v(TAG, "onReceive[" + action + "]");

                if (LocationManager.MODE_CHANGED_ACTION.equals(action)) {
                    Log.v(TAG, "Location = " + action);

                      if (isSetKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_LOCATION)) {
                          if (isLocationSettingEnabled() == true) {
                              Log.e(TAG, "setting is enabled and startLocationService");
                              startReceivingLocationUpdates();
                          } else {
                              Log.e(TAG, "setting is disabled and stopLocationService");
                              stopReceivingLocationUpdates();
                          }
                      } else {
                          Log.e(TAG, "no need to set LocationService");
                      }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Order matters. mContext is set first because the connection manager, the notification
        // controller and isLocationSettingEnabled use it. mConnectionManager must exist before
        // registerSAFTEventListner and the state objects, which keep references to it.
        super.onCreate();
        Log.d(TAG, "onCreate() hashocde = " + this.hashCode());

        // Also publishes the application context through the static SACameraUtil.mContext.
        SACameraUtil.mContext = mContext = getApplicationContext();

        mConnectionManager = new SACameraServiceConnectionManager(mContext, this);
        registerSAFTEventListner();
        mServiceStateDepot = new HashMap<Integer, SACameraServiceState>();
        mFileTransactionList = new HashMap<Integer, TransactionItem>();
        mLastEmergencyReceivedFilePath = null;
        mCameraNoti = new SACameraNotificationController(mContext);
        mCameraNoti.onInit();

        // Create all available service state
        mServiceStateDepot.put(new Integer(11),
                new SACameraDisconnectedState(this, mConnectionManager));
        mServiceStateDepot.put(new Integer(12),
                new SACameraConnectingState(this, mConnectionManager));
        mServiceStateDepot.put(new Integer(13),
                new SACameraIdleState(this, mConnectionManager));
        mServiceStateDepot.put(new Integer(14),
                new SACameraFileReceivingState(this, mConnectionManager));
        mServiceStateDepot.put(new Integer(15),
                new SACameraEmergencyFileReceivingState(this, mConnectionManager));

        // Starts in the state stored under 11, the SACameraDisconnectedState instance.
        mCurrentServiceState = mServiceStateDepot.get(11);

        bSAPAttached = false;
        // A fresh service allows expiry and has no keep-alive reasons, so the first
        // restartAliveTimer leads to a stop 15 s later unless something sets a bit.
        bActivateAliveTimer = true;
        mKeepAliveServiceMask = SAP_KEEP_ALIVE_SERVICE_MASK_NONE;

        // The handler is created before the receivers are registered, so broadcasts that call
        // restartAliveTimer find mServiceHandler set. Its messages run on this background-priority
        // thread, not the main thread.
        mServiceHandlerThread = new HandlerThread("CameraTransferServiceHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mServiceHandlerThread.start();
        mServiceHandler = new ServiceHandler(this, mConnectionManager, mServiceHandlerThread.getLooper());

        initIntentFilter();
        registerLocationBroadcastReceiver();
        setConsumerVersionInfo();
        setProviderVersionInfo();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: both receivers are removed and the location listeners are
        // dropped. Quitting the thread discards queued messages, including any pending expiry.
        Log.d(TAG, "onDestroy() hashocde = " + this.hashCode());

        unregisterReceiver(mBroadcastReceiver);
        unregisterLocationBroadcastReceiver();
        unregisterSAFileTransfer();
        stopReceivingLocationUpdates();

        if(mServiceHandlerThread != null) {
            mServiceHandlerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public void finalize() {
        Log.d(TAG, "finalize() hashocde = " + this.hashCode());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand(" + intent.toString() + ")");
        SACameraLogger.log(TAG, "onStartCommand(" + intent.toString() + ")");

        final String action = intent.getAction();
        /* If camera service sent intent, connect in this line.*/
        if ("com.samsung.accessory.sacameratransferservice.START_SERVICE".equals(action)) {
            // Cancels the countdown, marks SETTING as a keep-alive reason and opens the accessory
            // connection.
            bActivateAliveTimer = false;
            enableKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_SETTING);
            deactivateAliveTimer();
            mConnectionManager.openConnection();
        }else if("android.accessory.device.action.ATTACHED".equals(action)) {
            // Allows the countdown and restarts it; any keep-alive bits already set still prevent
            // the stop.
            bActivateAliveTimer = true;
            restartAliveTimer();
        }else if("android.accessory.device.action.DETACHED".equals(action)) {
            // Clears all bits, so the restarted countdown ends in stopSelf 15 s later unless a bit
            // is set again in the meantime.
            bActivateAliveTimer = true;
            disableKeepAliveServiceMask(SAP_KEEP_ALIVE_SERVICE_MASK_ALL);
            restartAliveTimer();
        }
        // The return value, and so the restart behaviour, is whatever SAAgent.onStartCommand
        // chooses.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initIntentFilter() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.samsung.accessory.sacameratransferservice.ATTACHED");
        intentfilter.addAction("com.samsung.accessory.sacameratransferservice.DETACHED");
        intentfilter.addAction(ACTION_SACAMERA_TRANSFER_NOW);
        intentfilter.addAction(ACTION_SACAMERA_AUTO_TRANSFER);
        intentfilter.addAction(ACTION_SACAMERA_SIGNATURE);
        intentfilter.addAction(ACTION_SACAMERA_SIGNATURE_SETTING);
        intentfilter.addAction(ACTION_SACAMERA_ACTIVATE_KILL_TIMER);
        intentfilter.addAction(ACTION_SACAMERA_DEACTIVATE_KILL_TIMER);
        // On API 33 and later a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentfilter);
        }
    }

    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent : intent.getAction = " + intent.getAction());
    }

    /**
     * Only swaps the current reference. An unknown key, or the key of the state already current,
     * is logged and ignored, and no method of the old or new state is called here.
     */
    public void changeServiceStateLocked(int state) {
        Log.d(TAG, "changeServiceStateLocked: " + SACameraUtil.getServiceStateName(state));
        SACameraServiceState newState = mServiceStateDepot.get(new Integer(state));
        if (newState == null) {
            Log.d(TAG, "changeServiceStateLocked: Wrong service state request!");
            SACameraLogger.log(TAG, "changeServiceStateLocked: Wrong service state request!");
        } else if (mCurrentServiceState.getState() == state) {
            Log.d(TAG, "changeServiceStateLocked " + "Service State cannot be changed to same state.");
            SACameraLogger.log(TAG, "changeServiceStateLocked " + "Service State cannot be changed to same state.");
        } else {
            Log.d(TAG, "changeServiceStateLocked " + SACameraUtil.getServiceStateName(
                                mCurrentServiceState.getState()) + " --> " +
                                SACameraUtil.getServiceStateName(newState.getState()));
            SACameraLogger.log(TAG, "changeServiceStateLocked " + SACameraUtil.getServiceStateName(
                    mCurrentServiceState.getState()) + " --> " +
                    SACameraUtil.getServiceStateName(newState.getState()));
            mCurrentServiceState = newState;
        }
    }

    /**
     * Entry point for callers that do not hold mLock. Java monitors are reentrant, so calling it
     * while already holding mLock does not block.
     */
    public void serviceStateChanged(SACameraServiceEvent event) {
        // Currently all events were handled in sequential manner. If you'd like to to more concurrent processing, delete this lock
        synchronized (mLock) {
            serviceStateChangedLocked(event);
        }
    }
    
    /**
     * Delegates to the current state, which reports whether it handled the event; unhandled events
     * are only logged. The state may call changeServiceStateLocked while handling, so the second
     * log can name a different state than the first.
     */
    public void serviceStateChangedLocked(SACameraServiceEvent event) {
        Log.d(TAG, "serviceStateChangedLocked: event(" + SACameraUtil.getServiceEventName(event.mEventType) +
                ") for state(" + SACameraUtil.getServiceStateName(mCurrentServiceState.getState()) + ")");
        SACameraLogger.log(TAG, "serviceStateChangedLocked: event(" + SACameraUtil.getServiceEventName(event.mEventType) +
                ") for state(" + SACameraUtil.getServiceStateName(mCurrentServiceState.getState()) + ")");
        boolean evt_handled = mCurrentServiceState.handleServiceEvent(event);
        if (!evt_handled) {
            Log.d(TAG, "serviceStateChangedLocked: event(" + SACameraUtil.getServiceEventName(event.mEventType) +
                    ") for state(" + SACameraUtil.getServiceStateName(mCurrentServiceState.getState()) + ") not handled.");
            SACameraLogger.log(TAG, "serviceStateChangedLocked: event(" + SACameraUtil.getServiceEventName(event.mEventType) +
                    ") for state(" + SACameraUtil.getServiceStateName(mCurrentServiceState.getState()) + ") not handled.");
        }
    }
    
    /**
     * Posted to the handler thread; only true shows the transferring toast, and false is dropped
     * there.
     */
    public void showTransferNowToast(boolean start) {
        Message msg = mServiceHandler.obtainMessage(MSG_SHOW_TOAST_MESSAGE, 0, 0, new Boolean(start));
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Always broadcasts, adding the file URI extra only when an emergency path is recorded. The
     * path is then cleared, so a second call without a new file sends no data extra. Logs carry
     * the path only through SACameraUtil.getSHA1.
     */
    public void doEmergencyBroadcast() {
        Intent intent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
        if (mLastEmergencyReceivedFilePath != null) {
            intent.putExtra("data", "file://" + mLastEmergencyReceivedFilePath);
        }
        intent.setType("emergencymessage/URI");
        mContext.sendBroadcast(intent);
        Log.d(TAG, "send broadcast to Safety Assistance with filepath file://" +
            SACameraUtil.getSHA1(mLastEmergencyReceivedFilePath));
        SACameraLogger.log(TAG, "send broadcast to Safety Assistance with filepath file://" +
                SACameraUtil.getSHA1(mLastEmergencyReceivedFilePath));
        mLastEmergencyReceivedFilePath = null;
    }

    /**
     * Sends ACTION_SACAMERA_SIGNATURE_SETTING_ACTIVITY with no extras to whatever listens for it.
     */
    public void doSettingChangedBroadcast() {
        Intent intent = new Intent(ACTION_SACAMERA_SIGNATURE_SETTING_ACTIVITY);
        mContext.sendBroadcast(intent);
        Log.d(TAG, "send broadcast to SignatureSettingActivity");
        SACameraLogger.log(TAG, "send broadcast to SignatureSettingActivity");
    }

    /**
     * Finish receiving file. Error code will present whether if it is success(0) or failure.
     */
    public void receiveFileDoneLocked(int id, String path, int errorCode) {
        // 1. Find out the file transaction object in list
        TransactionItem trans_item = mFileTransactionList.remove(new Integer(id));
        if (trans_item == null) {
            Log.e(TAG, "receiveFileDoneLocked: no matching item for transaction id(" + id + ")");
            SACameraLogger.log(TAG, "receiveFileDoneLocked: no matching item for transaction id(" + id + ")");
            return;
        }

        // The received message goes to the peer on success and failure alike, and before any
        // rename.
        mConnectionManager.sendTransferReceivedMsg();

        if (errorCode == 0) {
            String tempPath = trans_item.mTempPath;
            String targetPath;
            // Both branches rename the temp file to the final path; the emergency branch also
            // records the result for doEmergencyBroadcast.
            if (trans_item.mIsEmergencyFile == true) {
                targetPath = SACameraUtil.renameTempFile(trans_item.mTempPath, trans_item.mLocalPath);
                mLastEmergencyReceivedFilePath  = targetPath;
                Log.d(TAG, "Received emergency file. save path.");
                SACameraLogger.log(TAG, "Received emergency file. save path.");
            } else {
                targetPath = SACameraUtil.renameTempFile(trans_item.mTempPath, trans_item.mLocalPath);
            }
            Log.d(TAG, "onTransferCompleted : success");
            // The media scan runs on the handler thread with the path returned by renameTempFile.
            if (mServiceHandler != null) {
                Message msg = mServiceHandler.obtainMessage(MSG_SEND_MEDIA_SCAN_BROADCAST);
                msg.obj = targetPath;
                mServiceHandler.sendMessage(msg);
            }
            // When SACameraUtil.isConnectedDeviceGear1 is true, the emergency broadcast and event
            // 108 are sent here as soon as the file lands. serviceStateChanged re-enters mLock.
            if (trans_item.mIsEmergencyFile == true &&
                    SACameraUtil.isConnectedDeviceGear1() == true) {
                // This is for exceptional case (GEAR1) - send intent after receiving last eamergency file.
                Log.d(TAG, "exceptional case - GEAR1");
                doEmergencyBroadcast();
                serviceStateChanged(new SACameraServiceEvent(108));
            }
        } else {
            Log.d(TAG, "onTransferCompleted : failed");
            // On failure the partial temp file is deleted so that no hidden fragment stays in the
            // receive directory.
            File receivedFile = new File(trans_item.mTempPath);
            if (receivedFile.exists()) {
                Log.d(TAG, "onTransferCompleted : " + SACameraUtil.getSHA1(trans_item.mTempPath) + " file is exist. remove file");
                receivedFile.delete();
            }
            // A failed emergency file clears the recorded path, so a following
            // doEmergencyBroadcast sends no file URI.
            if (trans_item.mIsEmergencyFile == true) {
                mLastEmergencyReceivedFilePath = null;
                Log.d(TAG, "Received emegency file with error.");
                SACameraLogger.log(TAG, "Received emergency file with error.");
                if (SACameraUtil.isConnectedDeviceGear1() == true) {
                    // This is for exceptional case (GEAR1) - send intent after receiving last eamergency file.
                    Log.d(TAG, "exceptional case - GEAR1");
                    doEmergencyBroadcast();
                    serviceStateChanged(new SACameraServiceEvent(108));
                }
            }       
        }
    }

    /**
     * Rejects the request, without registering it or calling receive, when the emergency flag
     * disagrees with SACameraUtil.isEmergencyFilename for the file name.
     */
    public void receiveFileLocked(int id, String filepath, boolean emergency) {
        String localFileName = SACameraUtil.extractFileName(filepath);
        if (emergency != SACameraUtil.isEmergencyFilename(localFileName)) {
            Log.d(TAG, "receiveFile, something goes wrong.");
            SACameraLogger.log(TAG, "receiveFile, something goes wrong.");
            return;
        }
        String localFilePath;
        String dir;
        // Emergency and normal files go to separate directories, created on demand with mkdirs.
        if (emergency) {
            File file;
            file = new File(SACameraUtil.EMERGENCY_RECV_DIR);
            if (file != null && !file.exists()) {
               file.mkdirs();
            }
            localFilePath = SACameraUtil.EMERGENCY_RECV_DIR + File.separator + localFileName;
            dir = SACameraUtil.EMERGENCY_RECV_DIR;
        } else {
            File file;
            file = new File(SACameraUtil.RECV_DIR);
            if (file != null && !file.exists()) {
               file.mkdirs();
            }
            localFilePath = SACameraUtil.RECV_DIR + File.separator + localFileName;
            dir = SACameraUtil.RECV_DIR;
        }

        // Finds a free name by inserting a counter between the base name and the extension,
        // rebuilt from the original name on each pass. For example, if SACameraUtil splits IMG.jpg
        // into IMG and jpg and IMG.jpg exists, it tries IMG(0).jpg, then IMG(1).jpg, and so on.
        File duplicatedFile = new File(localFilePath);
        for (int filenumber = 0; duplicatedFile.exists(); filenumber++) {
            Log.e(TAG, "Duplicated file name found");
            localFileName = SACameraUtil.getFileName(SACameraUtil.extractFileName(filepath)) +
                            "(" + filenumber + ")." + SACameraUtil.getFileExtension(SACameraUtil.extractFileName(filepath));
            localFilePath = dir + File.separator + localFileName;
            Log.e(TAG, "New file name created:" + SACameraUtil.getSHA1(localFileName));
            duplicatedFile = new File(localFilePath);
        }

        // Data lands in a dot-prefixed temp file in the same directory, named after the chosen
        // final name plus TEMP_FILE_SUFFIX; receiveFileDoneLocked later renames or deletes it.
        String tempPath = dir + File.separator + "." + localFileName + SACameraUtil.TEMP_FILE_SUFFIX;
        Log.d(TAG, "onTransferRequested : receive file to " + SACameraUtil.getSHA1(localFilePath) +
                "/" + SACameraUtil.getSHA1(tempPath));
        // The entry is stored before receive is called so a completion callback can find it. If
        // mSAFileTransfer is null, the entry is recorded but receive is not called.
        mFileTransactionList.put(new Integer(id), new TransactionItem(id, localFilePath, tempPath, emergency));
        if(mSAFileTransfer != null) {
            mSAFileTransfer.receive(id, tempPath);
        }
    }
    
    /**
     * Links an SDK transfer id to the final path, the temp path and the emergency flag between
     * receiveFileLocked and receiveFileDoneLocked. The constructor takes the final path before the
     * temp path.
     */
    private class TransactionItem {
        public int mID;
        public String mTempPath;
        public String mLocalPath;
        boolean mIsEmergencyFile;

        public TransactionItem(int id, String path, String temppath, boolean emergency) {
            mID = id;
            mLocalPath = path;
            mTempPath = temppath;
            mIsEmergencyFile = emergency;
        }
    }

    public boolean getSAPState() {
        return bSAPAttached;
    }
    
    /**
     * Exposes the background handler so other classes can post the MSG_ codes to it.
     */
    public Handler getServiceHandler() {
        return mServiceHandler;
    }
    
    public SACameraNotificationController getNotiController() {
        return mCameraNoti;
    }

    /**
     * SAAgent callbacks here and below are forwarded unchanged to the connection manager, and
     * skipped if it does not exist yet.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent connectedPeerAgent, int result) {
        Log.d(TAG,"onFindPeerAgentResponse : result = "+result);
        if(mConnectionManager != null){
            mConnectionManager.onFindPeerAgentResponse(connectedPeerAgent, result);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int iConnResult) {
        Log.d(TAG,"onServiceConnectionResponse result "+iConnResult);
        if(mConnectionManager != null) {
            mConnectionManager.onServiceConnectionResponse(uThisConnection,iConnResult);
        }
    }
    
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {    
         Log.d(TAG, "onServiceConnectionRequested from peer " + peerAgent);
         Log.d(TAG, "onServiceConnectionRequested : \n appName = " + peerAgent.getAppName()
                         + " deviceName = " + peerAgent.getDeviceName() + " productId = " + peerAgent.getProductId()
                         + " profileVersion = " + peerAgent.getProfileVersion() + " vendorId = "
                         + peerAgent.getVendorId());

        if (mConnectionManager != null) {
            mConnectionManager.onServiceConnectionRequested(peerAgent);
        }
    }
    
    /**
     * True only when the connection manager reports state 1003.
     */
    public boolean isConnectedToProvider() {
        return mConnectionManager.getConnectionState() == 1003;
    }
    
    /**
     * Public pass-throughs that let other classes trigger the inherited SAAgent calls.
     */
    public void _findPeerAgents() {
        findPeerAgents();
    }
    
    public void _acceptServiceConnectionRequest() {
        acceptServiceConnectionRequest();
    }
    
    public void _requestServiceConnection(SAPeerAgent peerAgent) {
        requestServiceConnection(peerAgent);
    }
    
    /**
     * The listener forwards progress, completion and incoming-request callbacks to
     * mConnectionManager, so that field must be set before this runs. SAft is initialised only
     * when no SAFileTransfer exists. If initialisation throws, the method returns before creating
     * one, so mSAFileTransfer stays null.
     */
    void registerSAFTEventListner() {
        mSAFTEventListener = new SAFileTransfer.EventListener() {

            @Override
            public void onProgressChanged(int transId, int progress) {
                Log.d(TAG, "onTransferProgress");
                mConnectionManager.onProgressChanged(transId, progress);
            }

            @Override
            public void onTransferCompleted(int id, String path, int errorCode) {
                Log.d(TAG, "onTransferCompleted");
                mConnectionManager.onTransferCompleted(id, path, errorCode);
            }

            @Override
            public void onTransferRequested(int id, String path) {
                Log.d(TAG, "onTransferRequested");
                mConnectionManager.onTransferRequested(id, path);
            }
        };
        if (mSAFileTransfer == null) {
            SAft sahTransfer = new SAft();
            try {
                sahTransfer.initialize(this);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if (e.getType() == 1) {
                    // the device of user doesn't support SAP.
                    Log.d(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == 2) {
                    // the device doesn't have SAP package.
                    Log.d(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED.");
                } else {
                    Log.d(TAG, "Cannot initialize, unknown.");
                }
                e.printStackTrace();
                return;
            } catch (Exception e1) {
                // Any other initialisation failure is also shown to the user as a short toast.
                Toast.makeText(getBaseContext(), "Cannot initialize, SAFileTransfer." , Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
                return;
            }
        }
        mSAFileTransfer = new SAFileTransfer(this, mSAFTEventListener);
    }
    
    /**
     * Only drops the references. receiveFileLocked checks mSAFileTransfer for null, so later
     * requests are registered without a receive call.
     */
    void unregisterSAFileTransfer() {
        if (mSAFileTransfer != null) 
            mSAFileTransfer = null;
        if (mSAFTEventListener != null)
            mSAFTEventListener= null;
        Log.d(TAG,"unregisterSAFileTransfer");
    }

    /**
     * The consumer version starts as code 1 with no name; stopService compares this code against
     * 2.
     */
    private void setConsumerVersionInfo() {
        setConsumerVersionName(null);
        setConsumerVersionCode(1);
    }

    /**
     * Reads this app's own package info; if that fails, both provider fields keep their defaults,
     * 0 and null.
     */
    private void setProviderVersionInfo() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);

            if (packageInfo != null) {
                // OK we've got the app version, extract package code
                this.setProviderVersionName(packageInfo.versionName);
                this.setProviderVersionCode(packageInfo.versionCode);

                Log.e(TAG, "versionName : " + getProviderVersionName());
                Log.e(TAG, "versionCode: " + getProviderVersionCode());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fatal error: Application should not be able to ask itself about
            // itself
            e.printStackTrace();
        }
    }

    public int getConsumerVersionCode() {
        return mConsumerVersionCode;
    }

    public void setConsumerVersionCode(int consumerVersionCode) {
        this.mConsumerVersionCode = consumerVersionCode;
    }

    public String getConsumerVersionName() {
        return mConsumerVersionName;
    }

    public void setConsumerVersionName(String consumerVersionName) {
        this.mConsumerVersionName = consumerVersionName;
    }

    public int getProviderVersionCode() {
        return mProviderVersionCode;
    }

    public void setProviderVersionCode(int versionCode) {
        this.mProviderVersionCode = versionCode;
    }

    public String getProviderVersionName() {
        return mProviderVersionName;
    }

    public void setProviderVersionName(String versionName) {
        this.mProviderVersionName = versionName;
    }

    /**
     * Also persists the name under the "conected_wearable_device" settings key.
     */
    public void setDeviceName(String name) {
        this.mDeviceName = name;

        SACameraSettings.setSettings("conected_wearable_device", name);
        Log.e(TAG, "setDeviceName = " + mDeviceName);
    }

    public String getDeviceName() {
        Log.e(TAG, "getDeviceName = " + mDeviceName);

        return mDeviceName;
    }

    public void setDeviceType(int type) {
        this.mDeviceType = type;

        Log.e(TAG, "setDeviceType = " + mDeviceType);
    }

    public int getDeviceType() {
        Log.e(TAG, "getDeviceType = " + mDeviceType);

        return mDeviceType;
    }

    /**
     * Lazily fetches the system LocationManager. The null check lets it run before every use,
     * since stopReceivingLocationUpdates resets the field.
     */
    private void initializeLocationManager() {
        Log.d(TAG, "initializeLocationManager");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Reports (false, false, null) when neither GPS nor network is enabled. Otherwise it requests
     * network and then GPS updates, each in its own try so that one rejected provider does not
     * block the other. It then reports (true, false, null), since no fix has arrived yet.
     */
    public void startReceivingLocationUpdates() {
        Log.d(TAG, "startReceivingLocationUpdates");
        initializeLocationManager();

        if (!isProviderEnabled() && !isNetworkProviderEnabled()) {
            mConnectionManager.sendLocationDataRspMsg(false, false, null);
        } else {
            Log.d(TAG, "startReceivingLocationUpdates : start update");
            try {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationServices[1]);
            } catch (java.lang.SecurityException ex) {
                Log.e(TAG, "fail to request location update, ignore", ex);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "provider does not exist " + ex.getMessage());
            }
            try {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationServices[0]);
            } catch (java.lang.SecurityException ex) {
                Log.e(TAG, "fail to request location update, ignore", ex);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "provider does not exist " + ex.getMessage());
            }

            mConnectionManager.sendLocationDataRspMsg(true, false, null);
        }
    }

    /**
     * Removes both listeners, ignoring per-listener errors, then drops the manager so the next use
     * fetches it again; always returns true.
     */
    public boolean stopReceivingLocationUpdates() {
        Log.d(TAG, "stopReceivingLocationUpdates");
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationServices.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationServices[i]);
                } catch (Exception ex) {
                    Log.e(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
        mLocationManager = null;

        return true;
    }

    /**
     * Reports the first listener whose isAvailable is true and stops there, checking GPS at index
     * 0 before network. If neither has a fix, it reports (true, false, null).
     */
    public void onLocationChanged() {
        Log.d(TAG, "onLocationChanged");
        int size = mLocationServices.length;
        SACameraLocationService[] locationService = mLocationServices;

        for (int i = 0; i < size; i++) {
            if (locationService[i].isAvailable()) {
                Location loc = locationService[i].current();
                Log.d(TAG, "onLocationChanged : " + ((i == 0) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER));
                mConnectionManager.sendLocationDataRspMsg(true, true, loc);
                return;
            }
        }

        Log.d(TAG, "onLocationChanged : disconnected all providers");
        mConnectionManager.sendLocationDataRspMsg(true, false, null);
    }

    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled : " + provider);
    }

    /**
     * Reports (false, false, null) only once GPS and network are both off; disabling one while the
     * other is on sends nothing.
     */
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled : " + provider);
        if (!isProviderEnabled() && !isNetworkProviderEnabled()) {
            Log.d(TAG, "onProviderDisabled : disabled all providers");
            mConnectionManager.sendLocationDataRspMsg(false, false, null);
        }
    }

    /**
     * Sends (true, false, null) only when no listener is available; otherwise it returns silently.
     */
    public void onStatusChanged(String provider, int status) {
        Log.d(TAG, "onStatusChanged : " + provider + " status = " + status);
        int size = mLocationServices.length;
        SACameraLocationService[] locationService = mLocationServices;

        for ( int i = 0; i < size; i++) {
            if (locationService[i].isAvailable()) {
                return;
            }
        }

        Log.d(TAG, "onStatusChanged : disconnected all providers");
        mConnectionManager.sendLocationDataRspMsg(true, false, null);
    }

    /**
     * Runs on mServiceHandlerThread's looper, so every case executes off the main thread, one at a
     * time, in posting order.
     */
    private class ServiceHandler extends Handler {
        private SACameraTransferService mService;
        private SACameraServiceConnectionManager mConnectionManager;

        public ServiceHandler(SACameraTransferService service, SACameraServiceConnectionManager connectionManager, Looper looper) {
            super(looper);
            mService = service;
            mConnectionManager = connectionManager;
        }

        @Override
        public void handleMessage(Message msg){
            int cmd = msg.what;
            Log.d(TAG, "handleMessage: " + SACameraUtil.getCommandName(cmd));
            switch (cmd) {
            case MSG_SEND_MEDIA_SCAN_BROADCAST :
                // Update media scanner
                String filePath = (String) msg.obj;

                Log.d(TAG, "handleMessage: MSG_SEND_MEDIA_SCAN_BROADCAST filePath = "
                                + SACameraUtil.getSHA1(filePath));
                SACameraLogger.log(TAG, "handleMessage: MSG_SEND_MEDIA_SCAN_BROADCAST filePath = "
                    + SACameraUtil.getSHA1(filePath));
                Uri contentUri = Uri.parse("file://" + filePath);
                Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                i.setData(contentUri);
                mContext.sendBroadcast(i);
                break;
            case MSG_SHOW_TOAST_MESSAGE :
                // Unboxing expects a Boolean in msg.obj, which showTransferNowToast supplies.
                boolean start = (Boolean) msg.obj;
                if (start == true) {
                    Toast.makeText(mContext, R.string.sap_transferring, 3000).show();
                }
                break;
            case MSG_START_LOCATION_SERVICE:
                mService.startReceivingLocationUpdates();
                break;
            case MSG_STOP_LOCATION_SERVICE:
                mService.stopReceivingLocationUpdates();
                break;

            // Fired by activateAliveTimer; stopService itself decides whether the service actually
            // stops.
            case MSG_SAP_SERVICE_TIMER_EXPIRED:
                Log.v(TAG,"MSG_SAP_SERVICE_TIMER_EXPIRED");
                mService.stopService();
                break;
                default :
                    break;
            }
        }
    }

    /**
     * After SAAgent's own dump, prints the attach flag, the current state object, this app's
     * version and the SACameraLogger history.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        
        writer.println("--------------------------------------");
        writer.println(" SACameraTransferService State\n");
        writer.println(" bSAPAttached: " + bSAPAttached);
        writer.println(" mCurrentServiceState: " + mCurrentServiceState);
        writer.println("");
        writer.println("--------------------------------------");
        writer.println(" SACameraTransferService Activity History");
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;

        try {
            String versionName;
            int versionCode;
            packageInfo = pm.getPackageInfo(getPackageName(), 0);

            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
                writer.println(" Version: " + versionName);
                writer.println(" Version Code: " + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fatal error: Application should not be able to ask itself about
            // itself
        }

        writer.println("");
        SACameraLogger.dumpLog(writer);
    }
}
