/*
 * SAAgent acting as the consumer: on creation it registers a receiver for two actions, where a
 * data-request broadcast starts peer discovery and a replacement broadcast closes the current
 * socket. A found peer leads to requestServiceConnection, and a successful or already existing
 * connection at once sends pedometer settings through SAConnection.sendPedoData. Incoming
 * connection requests are always accepted and the requesting peer kept for getSAPeerAgent. Bound
 * clients reach the service through LocalBinder.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAConsumerService extends SAAgent {

    private static final String TAG = SAConsumerService.class.getSimpleName();
    private SAPeerAgent mSAPeerAgent = null;
    /**
     * Socket from the last successful connection response; reused when the result reports an
     * existing connection and cleared by closeConnection.
     */
    private SAConnection mConnection = null;

    /*
     *Closes the connection when SHealth is replaced,
     *otherwise starts looking for peer agents
     */
    BroadcastReceiver mSettingBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The else branch covers the data-request action, the only other action registered in
            // registerSendPedoReceiver.
            if (intent.getAction().equals("com.sec.android.SHEALTH_REPLACED")) {
                Log.secD(TAG, "SHealth replaced, SAConsumerService connection closed!");
                closeConnection();
            } else { // sec.intent.action.RECEIVER_ACTION_REQUEST_DATA
                findPeers();
            }
        }
    };

    private final IBinder mBinder = new LocalBinder();

    public SAConsumerService() {
        // Passes SAConnection.class as the socket type, which is why the socket handed to
        // onServiceConnectionResponse is cast to SAConnection.
        super(TAG, SAConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while the
        // service exists.
        registerSendPedoReceiver();
    }

    /*
     *Starts discovery of peer agents
     */
    public void findPeers() {
        Log.secD(TAG, "UI trigger to find avialable peers");
        findPeerAgents();
    }

    private void registerSendPedoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA");
        filter.addAction("com.sec.android.SHEALTH_REPLACED");
        registerReceiver(mSettingBroadCastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSettingBroadCastReceiver);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.secD(TAG, "onFindPeerAgentResponse : " + result);
        if (result == PEER_AGENT_FOUND) {
            Log.secI(TAG, "Peer agent found");
            requestServiceConnection(peerAgent);
        } else {
            Log.secD(TAG, "No Peer Agent Found, Reason: " +result);
        }

    }

    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Log.secI(TAG, "onServiceConnectionResponse : " + result);
        // 1029: connection already exists
        if (socket == null && result != 1029) {
            Log.secD(TAG, "onServiceConnectionResponse : socket is NULL, " +
                    "Connected but Socket is NOT proper");
            return;
        }
        // For example, result 1029 keeps the earlier mConnection and resends settings on it; if
        // none was ever stored, nothing is sent.
        if (result == CONNECTION_SUCCESS || result == 1029) {
            Log.secI(TAG, "onServiceConnectionResponse : Service Connection Established");
            if (result != 1029) {
                mConnection = (SAConnection) socket;
            }
            if (mConnection != null) {
                mConnection.sendPedoData();
            }
        } else {
            Log.secD(TAG, "Service Connection not established, reason: " +result);
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.secI(TAG, "onServiceConnectionRequested 4562 : " + peerAgent);
        this.mSAPeerAgent = peerAgent;
        // The peer is stored before accepting and is never reset to null here or in
        // closeConnection, so isSAPeerAgentConnected stays true once any request has arrived.
        acceptServiceConnectionRequest();
    }

    /*
     *Closes the connection to the peer
     */
    public boolean closeConnection() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
            Log.secD(TAG, "SAConsumerService mConnection closed!");
        } else {
            Log.secE(TAG, "SAConsumerService mConnectionsMap is null");
        }
        // Always returns true, whether or not there was a connection to close.
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public SAConsumerService getService() {
            return SAConsumerService.this;
        }
    }

    public SAPeerAgent getSAPeerAgent() {
        return mSAPeerAgent;
    }

    public boolean isSAPeerAgentConnected() {
        return mSAPeerAgent != null;
    }

}
