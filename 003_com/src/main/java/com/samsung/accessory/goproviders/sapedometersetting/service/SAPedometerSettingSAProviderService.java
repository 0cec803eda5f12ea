/*
 * Runs an accessory-SDK provider agent that relays data from the phone's health app to a connected
 * wearable peer. Internal broadcasts reach mSyncBroadCastReceiver, which records a connection mode
 * and payload (mParam, mRequest, mIntent, mTime) and calls findPeers. findPeers either sends at
 * once over the live socket or starts peer discovery, whose callbacks request a service connection
 * and then call sendDataToGear. sendDataToGear reads whatever payload fields the latest broadcast
 * left, so the last broadcast before the connection completes decides what is sent. A static
 * handler stops the service after 300 seconds without broadcasts unless the override flag is set,
 * and failConnection broadcasts error intents whenever discovery or connection fails.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingGearTypeFinder;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingAllDataSyncConnector;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingPedoConnector;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingPedometerUtil;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes its own connection class to SAAgent, so sockets handed to onServiceConnectionResponse can
 * be cast to SAPedometerSettingSAProviderConnection.
 */
public class SAPedometerSettingSAProviderService extends SAAgent {
    /**
     * Public message code for the idle timer; activateAliveTimer posts it and deactivateAliveTimer
     * removes it from the same handler.
     */
    public static final int MSG_SAP_SERVICE_TIMER_EXPIRED           = 10001;
    /**
     * Idle timeout in seconds; multiplied by SAP_SERVICE_MILLIS_IN_SEC it gives 300 * 1000 =
     * 300000 ms before the service stops itself.
     */
    private static final int SAP_SERVICE_TIMEOUT                    = 300;
    private static final int SAP_SERVICE_MILLIS_IN_SEC              = 1000;

    /**
     * Message codes for SendSAPOnSyncWithDelay, chosen by wearable type when the internal
     * pedometer sync broadcast arrives.
     */
    private static final int     SAP_SYNC_START_GEAR1               = 3002;
    private static final int     SAP_SYNC_START                     = 3001;
    /**
     * Delay in milliseconds between receiving that sync broadcast and the handler acting on it.
     */
    private static final int     SAP_SYNC_DELAY_TIME                = 5000;

    private static final String TAG = SAPedometerSettingSAProviderService.class.getSimpleName();

    /**
     * Peer from the last successful discovery; cleared by closeConnection and by the channel-lost
     * broadcast.
     */
    private SAPeerAgent mSAPeerAgent = null;
    /**
     * Socket used for sending; findPeers checks it to decide between sending now and starting
     * discovery.
     */
    private SAPedometerSettingSAProviderConnection mConnection = null;
    /**
     * String payload for mode 1, taken from the "param" extra and cleared at the end of
     * onServiceConnectionResponse.
     */
    private String mParam = null;
    /**
     * Long "param" extra of the all-data sync request, passed on in mode 8; defaults to 0 when the
     * extra is absent.
     */
    private long mTime = 0;
    /**
     * Static, so shared by every instance; maps the low-byte connection id to its socket so
     * closeConnection can close all of them. An equal id replaces the earlier entry.
     */
    private static HashMap<Integer, SAPedometerSettingSAProviderConnection> mConnectionsMap = null;

    /**
     * Static so the static timer methods can reach it; it is created only once, on the first
     * onCreate, and the timer methods do nothing before that.
     */
    private static ServiceHandler mServiceHandler;
    /**
     * Set at onDestroy and cleared at onCreate; the timer handler reads it before calling
     * stopService.
     */
    private static boolean destroyCalled = false;
    /**
     * When true, restartAliveTimer neither removes nor reposts the expiry message, so the service
     * is not stopped for idleness.
     */
    private static boolean overrideTimer = false;

    SAPedometerSettingAllDataSyncConnector mAllDataSyncConnector;
    SAPedometerSettingPedoConnector mPedoConnector;

    /**
     * Receives the idle-timer expiry and ends the service through stopService, which closes all
     * connections first.
     */
    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int cmd = msg.what;

            Log.d(TAG, "handleMessage: MSG_SAP_SERVICE_TIMER_EXPIRED");
            switch (cmd) {
                case MSG_SAP_SERVICE_TIMER_EXPIRED:
                    Log.v(TAG, "MSG_SAP_SERVICE_TIMER_EXPIRED");
                    if (!destroyCalled) // to block 2 call to stopself.
                        stopService();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Carries out the delayed sync start after SAP_SYNC_DELAY_TIME; each message code picks a
     * different start action.
     */
    private class SendSAPOnSyncWithDelay extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int cmd = msg.what;

            switch (cmd) {
                // Only re-broadcasts the public sync action; no connection is opened here.
                case SAP_SYNC_START_GEAR1: {
                    Log.d(TAG, "Sent SAP Gear 1 sync request");
                    Intent myIntent = new Intent(
                            "android.intent.action.PEDOMETER_SETTING_SYNC");
                    sendBroadcast(myIntent);
                    break;
                }

                // Sets mode 8 and a request value before broadcasting the start intent, so a later
                // sendDataToGear in mode 8 sees this request.
                case SAP_SYNC_START: {
                    Log.i(TAG, "Sent SAP Gear 2 sync request");
                    // sendSHealthData clears the in-sync flag before broadcasting.
                    mRequest = "android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL";
                    setConnectionMode(8);
                    sendSHealthData(
                            "com.samsung.android.shealth.GEAR2.START_SERVICE",
                            null);
                    break;
                }
            }
        }
    }

    /**
     * Created in onCreate and again lazily in the receiver when it is still null.
     */
    private SendSAPOnSyncWithDelay mSapOnSyncWithDelayHandler;

    /**
     * Registers the agent under TAG with the connection class used for every accepted or requested
     * socket.
     */
    public SAPedometerSettingSAProviderService() {
        super(TAG, SAPedometerSettingSAProviderConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "SAPedometerProviderService onCreate");

        // Cleared so the timer handler can stop this new instance even if an earlier instance had
        // been destroyed.
        destroyCalled = false;
        /*
         * while start both gear service will call it is getting registered
         * twice
         */
        try {
            registerSendPedoReceiver();
        } catch (Exception e) {
            Log.e(TAG, "Looks like unregister call is missed");
        }
        // The check keeps the existing static handler when an instance is created again, so
        // pending timer messages stay valid.
        if (mServiceHandler == null)
            mServiceHandler = new ServiceHandler();

        if (mSapOnSyncWithDelayHandler == null)
            mSapOnSyncWithDelayHandler = new SendSAPOnSyncWithDelay();

        // Arms the 300-second idle stop at creation, so a service that receives no broadcast still
        // ends.
        restartAliveTimer();
    }

    private Intent mServiceIntent;

    /**
     * Broadcasts an action with an optional "param" extra through the application context; when
     * that context is null nothing is sent, yet the in-sync flag has still been cleared.
     */
    private void sendSHealthData(String action, String param) {
        Log.d(TAG, "send SHealth Action : " + action + " param : " + param);
        SAPedometerSettingPedoaccessroyApplication.setInSync(false);
        Intent intent = new Intent(action);
        if (null != param) {
            intent.putExtra("param", param);
        }

        Context appContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();

        if (null != appContext) {
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * Entry point after a broadcast has set mode and payload: a connected socket sends at once,
     * otherwise discovery starts and the payload is sent from onServiceConnectionResponse.
     */
    public void findPeers() {
        Log.d(TAG, "UI trigger to find avialable peers");
        if (mConnection != null) {
            if (mConnection.isConnected() == true) {
                sendDataToGear();
                Log.d(TAG, "mConnection NOT NULL");
            } else {
            findPeerAgents();
                Log.d(TAG, "mConnection is not connected");
            }
        } else {
            findPeerAgents();
            Log.d(TAG, "mConnection  NULL Here");
        }
    }

    /**
     * Lists the internal actions handled by mSyncBroadCastReceiver; an action missing here never
     * reaches it, and every listed action not matched by a branch falls into the mode-1 "param"
     * path.
     */
    private void registerSendPedoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");
        filter.addAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        filter.addAction("param_INTERNAL");
        filter.addAction("param_water_INTERNAL");
        filter.addAction("shealth-water-sycn-response");
        filter.addAction("param_gps_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL");
        filter.addAction("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL");
        filter.addAction("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL");
        filter.addAction("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL");
        filter.addAction("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
        filter.addAction("ACTIVATE_TIMER_INTERNAL");
        filter.addAction("DEACTIVATE_TIMER_INTERNAL");
        // From API 33 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mSyncBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncBroadCastReceiver, filter);
        }
        Log.d(TAG, "complete resister broadcast actions");
    }

    /**
     * Sets destroyCalled before the receiver is removed, so an expiry message handled afterwards
     * does not call stopService again.
     */
    @Override
    public void onDestroy() {
        destroyCalled = true;
        unregisterReceiver(mSyncBroadCastReceiver);
        Log.d(TAG, "sap service onDestroy");
        super.onDestroy();
    }

    /**
     * Final step of failConnection, asking the listener to show the failure-after-retry popup.
     */
    private void sendTransferNowErrorPopup() {
        Log.i(TAG, "sending ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL");
        Intent in = new Intent(
                "com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL");
        sendBroadcast(in);
    }

    /**
     * Discovery callback: a found peer is stored and a connection requested, whose result arrives
     * in onServiceConnectionResponse; any other result goes through failConnection.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : " + result);

        if (result == PEER_AGENT_FOUND) {
            Log.e(TAG, "Peer agent found" );
            Log.e(TAG, "- App Name : " + peerAgent.getAppName());
            Log.e(TAG, "- Container ID : " + peerAgent.getContainerId() );
            Log.e(TAG, "- Device Name : " + peerAgent.getDeviceName());
            Log.e(TAG, "- Product ID : " + peerAgent.getProductId());
            Log.e(TAG, "- Profile Version : " + peerAgent.getProfileVersion());
            Log.e(TAG, "- Vendor ID : " + peerAgent.getVendorId() );
            Log.e(TAG, "- Vendor ID : " + peerAgent.describeContents() );

            mSAPeerAgent = peerAgent;
            requestServiceConnection(mSAPeerAgent);

        } else {
            failConnection();
            Log.d(TAG, "No Peer Agent Found, Reason: " + result);
        }
    }

    /**
     * Static, so the retry budget is shared across instances and reset only on success or after
     * the retries run out.
     */
    static int retry_cnt = 0;

    /**
     * Result handling in order: codes 1027 and 1280 fail at once; a null socket without code 1029
     * triggers rediscovery; success or 1029 stores the socket and sends the pending payload;
     * finally the connect-state broadcast reports the outcome.
     */
    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Log.i(TAG, "onServiceConnectionResponse : " + result + " socket null : " + (null == socket));
        if (result == 1027 || result == 1280) {
            failConnection();
            return;
        }
        // With retry_cnt counting 0 to 4, five null-socket results restart discovery and the sixth
        // resets the count and fails.
        if (result != 1029 && (socket == null)) {
            Log.d(TAG, "onServiceConnectionResponse : socket is NULL, Connected but Socket is NOT proper");
            if (retry_cnt < 5) {
                Log.d(TAG, "Retry findPeerAgents : " + retry_cnt);
                retry_cnt++;
                findPeerAgents();
                return;
            }else{
                Log.d(TAG, "Retry fail");
                retry_cnt = 0;
                failConnection();
                return;
            }
        }

        // Code 1029 is handled like CONNECTION_SUCCESS here and in the broadcast below.
        if (result == CONNECTION_SUCCESS || result == 1029) {
            retry_cnt = 0;
            Log.i(TAG, "onServiceConnectionResponse : Service Connection Established");

            // For 1029 an existing mConnection is kept; only when none exists is the new socket
            // taken.
            if (result != 1029 || mConnection == null)
                mConnection = (SAPedometerSettingSAProviderConnection) socket;

            if (socket != null)
            {
                // Connection id is taken from the low byte of the current time
                long stamp = System.currentTimeMillis();
                // Example: a stamp of 1000 ms gives 1000 & 0xff = 232, so ids always fall in 0 to
                // 255.
                int mask = 0xff;
                int c = (int) (stamp & mask);
                mConnection.setmConnectionId(c);
                Log.d(TAG, "onServiceConnectionResponse connectionID = "+mConnection.getmConnectionId());
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SAPedometerSettingSAProviderConnection>();
                }
                // Recording the socket lets closeConnection close it later even after mConnection
                // has been cleared.
                mConnectionsMap.put(Integer.valueOf(mConnection.getmConnectionId()), mConnection);

            }
            // Sends whatever payload the receiver stored before discovery began, dispatched by the
            // current connection mode.
            sendDataToGear();
            Log.i(TAG, "onServiceConnectionResponse : Service Connection getConnectionMode" + getConnectionMode());
        }

        // Sent for every result that passes the checks above, including results that are neither
        // success nor 1029, which report false.
        Intent intent = new Intent("com.sec.android.app.shealth.SAP_CONNECT_STATE");
        intent.putExtra("result", result == CONNECTION_SUCCESS || result == 1029);
        sendBroadcast(intent);

        // Clearing the mode-1 payload means a second connection response does not resend the same
        // string.
        mParam = null;
    }


    /**
     * Request action for mode 8, compared in sendDataToGear to pick between coaching response and
     * all-data sync.
     */
    String mRequest;
    /**
     * Last intent received for modes 7, 9, 10 and the mode-8 coaching response; its action and
     * extras are forwarded to the socket.
     */
    private Intent mIntent;

    /**
     * Dispatches on the mode set by the last broadcast; the modes used here are 1, 7, 8, 9 and 10,
     * and any other mode sends nothing.
     */
    private void sendDataToGear() {

        switch (getConnectionMode()) {
            // Mode 1 sends the plain string payload; a null payload is only logged, while a
            // missing socket fails the connection.
            case 1: {
                Log.i(TAG, "PEDOCOUNT_CONNECTOR");
                if (mParam != null) {
                    if (mConnection != null) {
                        mConnection.sendMsgFromSHealth(mParam);
                    } else {
                        failConnection();
                    }

                } else {
                    Log.e(TAG, "mParam is null");
                }
                break;
            }

            // Mode 8 uses mRequest rather than the intent action; with no socket the coaching
            // branch sends nothing, while the sync branch fails the connection.
            case 8: {
                Log.i(TAG, "ALL_CONNECTOR");
                if (mRequest
                        .equals("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL")) {
                    Log.i(TAG, "ALL_CONNECTOR ACTION_COACHING_REPONSE_SHEALTH_INTERNAL");
                    if (mConnection != null) {
                        mConnection.sendMsgSHEALTHCoachResponse(mIntent);

                    }
                } else if (mRequest
                        .equals("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL")) {
                    Log.i(TAG, "ALL_CONNECTOR ACTION_REQUEST_SYNC_INTERNAL");
                    if (mConnection != null) {
                        mConnection.sendMsgFromSHealthAllSync(mTime);
                    } else {
                        Log.d(TAG, "mConnection null, call failconnection");
                        failConnection();
                    }
                }
                break;
            }
            // Mode 9 chooses the message by the stored intent's action; a missing socket fails the
            // connection.
            case 9: {
                Log.i(TAG, "DASHBOARD_CONNECTOR inside");
                if (mConnection != null) {
                    if ((mIntent.getAction() != null)
                            && (mIntent.getAction().equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL"))) {
                        mConnection.sendMsgFromDashBoard();
                    } else if ((mIntent.getAction() != null) && (mIntent.getAction()
                            .equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL"))) {
                        mConnection.sendDashBoardResponseToGear(mIntent);
                    }
                } else {
                    failConnection();
                }
                break;
            }
            // Mode 7 forwards only the GPS action, and silently does nothing when the socket is
            // null.
            case 7: {
                Log.i(TAG, "GPS_CONNECTOR");
                if (((mIntent.getAction() != null) && (mIntent.getAction()
                        .equals("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL")))&& (mConnection != null)) {
                    mConnection.handleGPSIntents(mIntent);
                }

                break;
            }
            // Mode 10 forwards only the barometer action; a missing socket is neither logged nor
            // failed.
            case 10: {
                Log.i(TAG, "BAROMETER_CONNECTOR inside");
                    if (mConnection != null) {
                if ((mIntent.getAction() != null) && (mIntent.getAction()
                        .equals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL"))
                        ) {
                    mConnection.handleBarometerIntents(mIntent);
                } else {
                        Log.e(TAG, "could not send Barometer response to Gear");
                }
                    }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Closes first, so state is cleared before listeners react, then sends four broadcasts: a sync
     * error with code 0, connect state false, a sync-fail response and the popup request.
     */
    private void failConnection() {
        closeConnection();
        Intent healthServiceSyncErrorIntent = new Intent("com.samsung.android.shealth.GEAR_SYNC_ERROR");
        healthServiceSyncErrorIntent.putExtra("EXTRA_ERROR_CODE", 0);
        sendBroadcast(healthServiceSyncErrorIntent);
        Log.i(TAG, "will stop Health service now, sending : com.samsung.android.shealth.GEAR_SYNC_ERROR");

        // Cleared so the application no longer reports a sync in progress after failure.
        SAPedometerSettingPedoaccessroyApplication.setInSync(false);
        Intent intent = new Intent("com.sec.android.app.shealth.SAP_CONNECT_STATE");
        intent.putExtra("result", false);
        sendBroadcast(intent);
        Intent failIntent = new Intent("com.sec.android.app.shealth.RSP_SYNC_FAIL");
        sendBroadcast(failIntent);
        sendTransferNowErrorPopup();
    }


    /**
     * Incoming requests from the peer are rejected when the utility's version check for 25337
     * returns true and accepted otherwise.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.i(TAG, "onServiceConnectionRequested 999: " + peerAgent);
        if (SAPedometerSettingPedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
            Log.i(TAG, "onServiceConnectionRequested 999: rejected");
            rejectServiceConnectionRequest();
        } else {
            Log.i(TAG, "onServiceConnectionRequested 999: accept");
            acceptServiceConnectionRequest();
        }
    }

    /**
     * Handles every registered internal action; each branch either changes the timer, drops the
     * connection, or stores mode and payload and then calls findPeers.
     */
    BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mSyncBroadCastReceiver called!! actioin : "+intent.getAction());
            // Make sure the gear type finder is initialized
            SAPedometerSettingGearTypeFinder.getInstance();
            // Set for every action; branches that start no transfer clear it again.
            SAPedometerSettingPedoaccessroyApplication.setInSync(true);
            // Every broadcast counts as activity; this restart is skipped while the override flag
            // is set.
            restartAliveTimer();

            // The override is cleared before restarting, because the restart above was skipped
            // while the flag was still true.
            if (intent.getAction() != null && (intent.getAction().equals("ACTIVATE_TIMER_INTERNAL"))) {
                Log.i(TAG, "activate timer recieved");
                setOverrideTimer(false);
                restartAliveTimer();
            } else if (intent.getAction() != null && (intent.getAction().equals("DEACTIVATE_TIMER_INTERNAL"))) {
                Log.i(TAG, "DEactivate timer recieved");
                deactivateAliveTimer();
                setOverrideTimer(true);
            } else if (intent.getAction() != null && (intent.getAction().equals("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL"))) {
                Log.i(TAG, " ## SyncBroadCastReceiver sending GEAR REQUEST  ### ");
                // Only wearable type 1001 with a true boolean "param" extra starts a sync; other
                // types only log.
                if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {
                    try {
                        // A failure reading the extras is treated like a missing profile and
                        // clears the in-sync flag.
                        if (intent.getExtras() != null && intent.getExtras().getBoolean("param")) {
                            sendSHealthData(
                                    "com.samsung.android.shealth.ACTION_GEAR2_SYNC",
                                    null);
                        } else {
                            Log.d(TAG, "  NO PROFILE SET IN SHEALTH ");
                            SAPedometerSettingPedoaccessroyApplication.setInSync(false);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "  NO PROFILE SET IN SHEALTH eror");
                        SAPedometerSettingPedoaccessroyApplication.setInSync(false);
                    }

                } else {
                    Log.d(TAG, "Connected Gear1");
                }
            } else if (intent.getAction() != null && (intent.getAction().equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL")
                    ||intent.getAction().equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL"))){
                mIntent = intent;
                setConnectionMode(9);
                Log.d(TAG, "DASHBOARD_CONNECTOR!");
                findPeers();
            } else if (intent.getAction() != null && (intent.getAction().equals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL"))
                    ){
                mIntent = intent;
                setConnectionMode(10);
                Log.d(TAG, "BAROMETER_CONNECTOR!");
                findPeers();
            } else if (intent.getAction() != null && (intent.getAction().equals("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL"))){
                mRequest = "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL";
                mIntent = intent;
                setConnectionMode(8);
                // Read before findPeers so an already connected socket sends this value at once.
                mTime = intent.getLongExtra("param", 0);
                Log.d(TAG, "mTime........"+mTime);
                Log.d(TAG, "ALL_CONNECTOR!");
                SAPedometerSettingPedoaccessroyApplication.setInSync(true);
                findPeers();
            } else if (intent.getAction() != null && (intent.getAction().equals("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL"))){
                mRequest = "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL";
                mIntent = intent;
                setConnectionMode(8);
                Log.d(TAG, "ALL_CONNECTOR!");
                SAPedometerSettingPedoaccessroyApplication.setInSync(true);
                findPeers();
            }else if (intent.getAction() != null && (intent.getAction().equals("com.samsung.android.shealth.ACTION_PROFILE_UPDATE"))){
                mRequest = "com.samsung.android.shealth.ACTION_PROFILE_UPDATE";
            } else if (intent.getAction() != null && (intent.getAction().equals("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST"))) {
                Log.e(TAG, "Connetion lost received reseting peer agent");
                mSAPeerAgent = null;
                closeConnection();
            } else if (intent.getAction() != null
                    && (intent.getAction().equals(
                    "android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL")))
            {
                // Types 1000 and 1001 post different delayed messages; any other type posts
                // nothing.
                if(SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1000){
                    // For Gear 1
                    Log.d(TAG, "receieved SAP on .. will send sync request after 5 sec delay Gear1");
                    if(mSapOnSyncWithDelayHandler == null)
                        mSapOnSyncWithDelayHandler = new SendSAPOnSyncWithDelay();

                    Message msg = mSapOnSyncWithDelayHandler
                            .obtainMessage(SAP_SYNC_START_GEAR1);
                    mSapOnSyncWithDelayHandler.sendMessageDelayed(msg,
                            SAP_SYNC_DELAY_TIME);
                } else if(SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001){
                    // For GEar 2
                    Log.i(TAG, "receieved SAP on .. will send sync request after 5 sec delay");
                    if(mSapOnSyncWithDelayHandler == null)
                        mSapOnSyncWithDelayHandler = new SendSAPOnSyncWithDelay();

                    Message msg = mSapOnSyncWithDelayHandler
                            .obtainMessage(SAP_SYNC_START);
                    mSapOnSyncWithDelayHandler.sendMessageDelayed(msg,
                            SAP_SYNC_DELAY_TIME);
                }

            } else if (intent.getAction() != null
                    && (intent.getAction().equals(
                    "com.sec.android.SHEALTH_REPLACED_INTERNAL")))
            {
                setConnectionMode(1);
                Log.d(TAG, "SHealth replaced, SAProviderService connection closed!");
                SAPedometerSettingPedoaccessroyApplication.setInSync(false);
                closeConnection();
            }else if (intent.getAction() != null
                    && (intent.getAction().equals(
                    "com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL"))) {
                Log.d(TAG, "received GPS intent message : "+intent.getAction());
                mIntent = intent;
                setConnectionMode(7);
                SAPedometerSettingPedoaccessroyApplication.setInSync(true);
                findPeers();
            }
            else
            {
                // Fallback for every other registered action, including the "param" actions: the
                // string extra becomes the mode-1 payload, and without it no send starts.
                setConnectionMode(1);
                mParam = intent.getStringExtra("param");
                Log.d(TAG, "SAProviderservice mParam : " + mParam);

                if (mParam != null) {
                    SAPedometerSettingPedoaccessroyApplication.setInSync(true);
                    findPeers();
            }
                else
                    SAPedometerSettingPedoaccessroyApplication.setInSync(false);
            }

        }
    };

    /**
     * Drops references, then closes and removes every socket in mConnectionsMap; the key list is
     * copied first so removing entries inside the loop does not disturb iteration. Always returns
     * true.
     */
    public boolean closeConnection() {
        if (mConnection != null) {
            mConnection = null;

        }

        if (mSAPeerAgent != null) {
            mSAPeerAgent = null;
        }

        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer s : listConnections) {
                    Log.i(TAG, "KEYS found are" + s);
                    if (mConnectionsMap.get(s) != null) {
                        mConnectionsMap.get(s).close();
                        mConnectionsMap.remove(s);
                    }
                }
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        Log.d(TAG, "mConnection, mSAPeerAgent, mConnectionsMap will be null ");
        return true;
    }

    /**
     * Returns null, so clients cannot bind through this method.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "*************************** SAPedometerSettingSAProviderService.onBind ***************************************");
        return null;
    }

    /**
     * Schedules a repeating wakeup broadcast to SAPedometerSettingSAProviderServiceStartReceiver,
     * first 10 * 1000 = 10000 ms from now and then every 10000 ms.
     */
    private void registerRestartAlarm() {
        Log.d(TAG, "register RestartAlarm");
        Intent intent = new Intent(this, SAPedometerSettingSAProviderServiceStartReceiver.class);
        intent.setAction("ACTION.RESTART.PersistentService");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 10 * 1000; // 10초 후에 알람이벤트 발생

        // 10초 간격으로 반복
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, sender);
    }

    /**
     * Builds the same component, action and request code as registerRestartAlarm so the
     * PendingIntent matches and the cancel finds the alarm.
     */
    private void unregisterRestartAlarm() {
        Log.d(TAG, "unregister RestartAlarm");

        Intent intent = new Intent(this, SAPedometerSettingSAProviderServiceStartReceiver.class);
        intent.setAction("ACTION.RESTART.PersistentService");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        // 알람 예약 취소
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Selects the sendDataToGear branch; set by the receiver and the delayed sync handler, read
     * when data is sent.
     */
    private int connectionMode;

    public int getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * Keeps the start intent for stopService and forwards to SAAgent with a fixed flags value of 2
     * instead of the incoming flags.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "*********** onStartCommand : startId = " + startId);
        mServiceIntent = intent;
        return super.onStartCommand(intent, 2,
                startId);
    }

    /**
     * Closes every socket before the service is stopped; stops through the saved start intent when
     * one exists, otherwise through stopSelf.
     */
    public void stopService() {
        ArrayList<Integer> listConnections = null;
        if (mConnectionsMap != null) {
            listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
        }

        Log.d(TAG, "********** stopSAProviderService ***************** ");
        closeConnection();
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
        } else {
            stopSelf();
        }

        if (mServiceIntent != null) {
            Log.d(TAG, "*********** onStartCommand : mServiceIntent Action = "
                    + mServiceIntent.getAction());
        }

    }

    /**
     * Static so any caller can arm the timer; does nothing until the first onCreate has created
     * the handler.
     */
    public static void activateAliveTimer() {
        if (mServiceHandler != null) {
            Log.v(TAG, "ActivateAliveTimer");
            Message msg = mServiceHandler
                    .obtainMessage(MSG_SAP_SERVICE_TIMER_EXPIRED);
            mServiceHandler.sendMessageDelayed(msg,
                    SAP_SERVICE_TIMEOUT * SAP_SERVICE_MILLIS_IN_SEC);
        }
    }

    /**
     * Removes all pending expiry messages, so none fires until activateAliveTimer is called again.
     */
    public static void deactivateAliveTimer() {
        if (mServiceHandler != null) {
            Log.v(TAG, "DeactivateAliveTimer");
            mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
        }
    }

    /**
     * Removing before posting leaves a single pending expiry rather than adding another, so the
     * 300000 ms count starts again from now.
     */
    public static void restartAliveTimer() {
        Log.v(TAG, "restartAliveTimer");
        if (!isOverrideTimer()) {
            Log.v(TAG, "WILL restartAliveTimer");
        deactivateAliveTimer();
        activateAliveTimer();
        } else {
            Log.v(TAG, "CANNOT restartAliveTimer");

        }
    }

    public static boolean isOverrideTimer() {
        return overrideTimer;
    }

    /**
     * Writes the static flag through an instance reference, so the value is shared by every
     * instance and read by the static restartAliveTimer.
     */
    public void setOverrideTimer(boolean overrideTimer) {
        this.overrideTimer = overrideTimer;
    }

}
