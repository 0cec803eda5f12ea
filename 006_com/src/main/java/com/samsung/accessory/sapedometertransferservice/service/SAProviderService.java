/*
 * Runs as an accessory provider agent that forwards a string parameter to a connected peer and
 * reports each connection outcome by broadcast. onCreate registers a receiver for three internal
 * actions. A param_INTERNAL broadcast stores its extra in mParam, marks the app as syncing and
 * starts a peer search. A found peer leads to requestServiceConnection and then
 * onServiceConnectionResponse, where mParam is sent on the socket and cleared. Failures at any
 * step go through failConnection, and most entry points first require isSHealthSyncVersion(25337)
 * to pass.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.secutil.Log;

import com.samsung.accessory.sapedometertransferservice.PedoaccessroyApplication;
import com.samsung.accessory.sapedometertransferservice.utils.PedometerUtil;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAProviderService extends SAAgent {

    private static final String TAG = SAProviderService.class.getSimpleName();
    private SAPeerAgent mSAPeerAgent = null;
    /**
     * The socket from the last successful connection. A 1029 response keeps it, and only
     * closeConnection clears it.
     */
    private SAProviderConnection mConnection = null;
    /**
     * Set by param_INTERNAL and read when a connection becomes ready. It is reset to null after
     * every connection response except 1027 and 1280.
     */
    private String mParam = null;

    public SAProviderService() {
        // Passing the socket class to SAAgent makes the SDK create SAProviderConnection instances,
        // which is what lets onServiceConnectionResponse cast the socket to that type.
        super(TAG, SAProviderConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerSendPedoReceiver();
        PedometerUtil.getInstance().setAlarm(getApplicationContext());
    }

    public void findPeers() {
        Log.secD(TAG, "UI trigger to find avialable peers");
        if (PedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
            findPeerAgents();
        }
    }

    private void registerSendPedoReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");
        filter.addAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        filter.addAction("param_INTERNAL");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mSyncBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncBroadCastReceiver, filter);
        }
        Log.secD(TAG, "complete resister broadcast actions");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, since unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mSyncBroadCastReceiver);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.secD(TAG, "onFindPeerAgentResponse : " + result);
        // Any result other than PEER_AGENT_FOUND ends the attempt through failConnection. A found
        // peer is connected only when the version check passes; otherwise nothing is reported.
        if (result == PEER_AGENT_FOUND) {
            Log.secI(TAG, "Peer agent found");
            if (PedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
                requestServiceConnection(peerAgent);
            }
        } else {
            failConnection();
            Log.secD(TAG, "No Peer Agent Found, Reason: " + result);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Log.secI(TAG, "onServiceConnectionResponse : " + result + " socket null : " + (socket == null));
        // These two results return before any broadcast and leave mParam set, so a later response
        // can still deliver it.
        if (result == 1027 || result == 1280) {
            return;
        }

        // 1029: the connection already exists, so the previous socket is reused
        if (socket == null && result != 1029) {
            Log.secD(TAG, "onServiceConnectionResponse : socket is NULL, Connected but Socket is NOT proper");
            failConnection();
        } else {
            // A null socket with result 1029 also lands here and uses the existing mConnection.
            // For example, 1029 with an open mConnection sends mParam on the old socket and then
            // broadcasts result true.
            if (result == CONNECTION_SUCCESS || result == 1029) {
                Log.secI(TAG, "onServiceConnectionResponse : Service Connection Established");
                if (result != 1029) {
                    mConnection = (SAProviderConnection) socket;
                }
                // When mConnection is null (a 1029 with no earlier socket), nothing is sent, yet
                // the broadcast below still reports true.
                if (mParam != null && mConnection != null) {
                    mConnection.sendMsgFromSHealth(mParam);
                }
            } else {
                Log.secD(TAG, "Service Connection not established, reason: " + result);
                failConnection();
            }

            // Reached for success and for failures with a non-null socket alike. On such a failure
            // failConnection has already broadcast false, so listeners get false twice.
            Intent intent = new Intent("com.sec.android.app.shealth.SAP_CONNECT_STATE");
            intent.putExtra("result", (result == CONNECTION_SUCCESS || result == 1029) ? true : false);
            sendBroadcast(intent);
            // Clearing here means a stored parameter is sent at most once, by the first connection
            // response that reaches this point.
            mParam = null;
        }
    }

    private void failConnection() {
        // Clearing the sync flag lets the start receiver's idle poll begin its process-kill
        // countdown if no activity is running.
        PedoaccessroyApplication.setInSync(false);
        Intent intent = new Intent("com.sec.android.app.shealth.SAP_CONNECT_STATE");
        intent.putExtra("result", false);
        sendBroadcast(intent);

        Intent failIntent = new Intent("com.sec.android.app.shealth.RSP_SYNC_FAIL");
        sendBroadcast(failIntent);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.secI(TAG, "onServiceConnectionRequested 999: " + peerAgent);
        if (PedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
            Log.secI(TAG, "onServiceConnectionRequested 999: accepted");
            acceptServiceConnectionRequest();
        } else {
            Log.secI(TAG, "onServiceConnectionRequested 999: rejected");
            rejectServiceConnectionRequest();
        }
    }

    /**
     * Always returns true, whether or not a connection was open. Dropping the reference means a
     * later 1029 response finds mConnection null and sends nothing.
     */
    public boolean closeConnection() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
            Log.secD(TAG, "SAProviderService mConnection closed!");
        } else
            Log.secE(TAG, "SAProviderService mConnectionsMap is null");
        return true;
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Returned by onBind so an in-process client can get this instance and call findPeers or
     * closeConnection directly.
     */
    public class LocalBinder extends Binder {
        public SAProviderService getService() {
            return SAProviderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Schedules a wakeup alarm that first fires 10 s from now and then every 10 s. Each firing
     * broadcasts the restart action to SAProviderServiceStartReceiver.
     */
    private void registerRestartAlarm() {
        Log.secD(TAG, "register RestartAlarm");
        Intent intent = new Intent(this, SAProviderServiceStartReceiver.class);
        intent.setAction(SAProviderServiceStartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 10 * 1000;

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, sender);
    }

    private void unregisterRestartAlarm() {
        Log.secD(TAG, "unregister RestartAlarm");
        Intent intent = new Intent(this, SAProviderServiceStartReceiver.class);
        intent.setAction(SAProviderServiceStartReceiver.ACTION_RESTART_PERSISTENTSERVICE);
        // Built with the same component, action and request code 0 as in registerRestartAlarm, so
        // AlarmManager.cancel matches that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Handles the internal actions relayed by SAProviderServiceStartReceiver and ignores all of
     * them unless the 25337 version check passes.
     */
    BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.secE(TAG, "mSyncBroadCastReceiver called!! actioin : " + intent.getAction());
            if(PedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
                if (intent.getAction().equals("android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL")) {
                    // The setting-sync request is re-broadcast under its public action only when
                    // the 25366 check also passes. No peer search starts from it.
                    if (PedometerUtil.getInstance().isSHealthSyncVersion(25366)) {
                        PedoaccessroyApplication.setInSync(false);
                        Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
                        sendBroadcast(myIntent);
                    }
                } else if (intent.getAction().equals("com.sec.android.SHEALTH_REPLACED_INTERNAL")) {
                    Log.secD(TAG, "SHealth replaced, SAProviderService connection closed!");
                    PedoaccessroyApplication.setInSync(false);
                    closeConnection();
                } else {
                    mParam = intent.getStringExtra("param");
                    Log.secD(TAG, "SAProviderservice mParam : " + mParam);
                    // A missing extra clears the sync flag instead of starting a search.
                    if (mParam != null) {
                        PedoaccessroyApplication.setInSync(true);
                        findPeers();
                    } else {
                        PedoaccessroyApplication.setInSync(false);
                    }
                }
            }
        }
    };

}
