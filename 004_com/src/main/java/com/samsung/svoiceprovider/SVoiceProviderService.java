/*
 * Runs the accessory agent that links the phone-side voice provider to a paired consumer and sends
 * JSON messages to it over a socket. onCreate sets up the globals, hooks the manager in and makes
 * it the data reader, which each new connection later receives. findPeersIfNotConnected starts a
 * peer search. Its response requests a connection, and the accepted socket is stored in
 * mConnectionsMap under a fresh id that also becomes consumerId. Sending and connection checks use
 * only the socket under consumerId, while closeConnection closes every stored socket, and the
 * shared state manager moves between states 0, 1 and 2 as connections succeed, fail or end.
 */
package com.samsung.svoiceprovider;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderConnection;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceSAPStateManager;

public class SVoiceProviderService extends SAAgent {
    private static String TAG = "SVoiceProviderService";
    public static final int SERVICE_CONNECTION_RESULT_OK = 0;
    private final IBinder mBinder = new LocalBinder();
    /**
     * Static, so isRunning() can report whether an instance lives between onCreate and onDestroy
     * without a binding.
     */
    private static boolean isRunning = false;
    String[] projection = new String[] { MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT };
    private static final int SVOICE_CHANNEL_ID = 108;
    public final static String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
    SASVoiceProviderConnection.DataReader datareader;
    /**
     * Created lazily on the first successful connection and null until then, which closeConnection
     * and getValidConnectedSocket both check.
     */
    HashMap<Integer, SASVoiceProviderConnection> mConnectionsMap;
    /**
     * Set while a peer search waits for its response, so repeated calls start no second search;
     * cleared by the response or by finding a live connection.
     */
    private boolean mSingleRequest = false;

    /**
     * Returned by onBind so in-process clients can reach this service object through getService.
     */
    public class LocalBinder extends Binder {
        public SVoiceProviderService getService() {
            return SVoiceProviderService.this;
        }
    }

    public SVoiceProviderService() {
        super(TAG, SASVoiceProviderConnection.class);
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Id of the most recent connection; only this entry of mConnectionsMap is treated as the live
     * socket.
     */
    Integer consumerId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "SVoiceProviderService : onStartCommand " + intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "SVoiceProviderService : onBind " + intent);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "SVoiceProviderService : onCreate()");
        isRunning = true;
        // This app has no Application of its own: the globals its manager and the voice core read
        // are set up here, before the manager is made.
        Global.init(getApplicationContext());
        SASVoiceGlobal.init(getApplicationContext());
        SVoiceProviderManager.getInstance().connectedFromConsumer(this);
        // The reader must be registered before any connection arrives, because
        // onServiceConnectionResponse copies it into each new connection.
        registerDataListener(SVoiceProviderManager.getInstance());
    }

    public void findPeersIfNotConnected() {
        // Searches only when no live peer is attached and no earlier search is still waiting for
        // its response.
        if (!isAlreadyConnected() && !mSingleRequest) {
            mSingleRequest = true;
            findPeerAgents();
        }
    }

    /**
     * True only when the socket under consumerId is valid and reports a connected peer agent; that
     * case also records state 1 and releases the search guard.
     */
    public boolean isAlreadyConnected() {
        boolean connected = true;
        SASVoiceProviderConnection mValidSocket = getValidConnectedSocket();
        if (mValidSocket != null) {
            SAPeerAgent peerAgent = mValidSocket.getConnectedPeerAgent();
            if (peerAgent != null) {
                SASVoiceSAPStateManager.updateState(1);
                mSingleRequest = false;
                return connected;
            }
        }
        return  false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "SVoiceProviderService :: onDestroy().");
        isRunning = false;
        SVoiceProviderManager.deleteInstance();
        SASVoiceSAPStateManager.updateState(0);
    }

    public boolean closeConnection() {
        // Only state 1 is reset to 0 here; any other state, such as 2 after a failed connection,
        // is left as it is.
        if(SASVoiceSAPStateManager.getCurrentState() == 1) {
            SASVoiceSAPStateManager.updateState(0);
        }
        if(mConnectionsMap != null) {
            // Keys are copied first because removing entries while iterating the map's own key set
            // would throw ConcurrentModificationException.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer connectionId : listConnections) {
                    Log.i(TAG,"KEYS found are" + connectionId);
                    mConnectionsMap.get(connectionId).close();
                    mConnectionsMap.remove(connectionId);
                }
            }
        }
        else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    public void registerDataListener(SASVoiceProviderConnection.DataReader reader) {
        datareader = reader;
    }

    public SASVoiceProviderConnection getValidConnectedSocket() {
        SASVoiceProviderConnection connection = null;
        if (mConnectionsMap != null && consumerId != null) {
            connection = mConnectionsMap.get(consumerId);
            if (connection != null) {
                try {
                    // An IllegalArgumentException from the validity check is logged and treated
                    // like an invalid socket, so the result is null.
                    if (connection.isValidSocket()) {
                        return connection;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns false without sending when no valid socket exists; otherwise it sends the string's
     * bytes, in the platform default charset, on channel 108 and returns true, which only means
     * the send call was made.
     */
    public boolean sendMessageToConsumer(String messageJSON) {
        boolean retValue = false;
        SASVoiceProviderConnection handler = getValidConnectedSocket();
        if (handler != null) {
            handler.send(SVOICE_CHANNEL_ID, messageJSON.getBytes());
            retValue = true;
        } else {
            Log.i(TAG, "Sending notification to Watch is failed ");
        }
        return retValue;
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.i(TAG, "onFindPeerAgentResponse : " + peerAgent + " res: " + result);
        // Every response, with or without a peer, ends the pending search so
        // findPeersIfNotConnected may search again.
        mSingleRequest = false;
        if (peerAgent != null) {
            Log.i(TAG,"onPeerAgentAvailable: Use this info when you want provider to "
                            + "initiate peer id = " + peerAgent.getPeerId());
            Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to "
                            + "initiate peer name= " + peerAgent.getAppName());
            // Any other result code with a non-null peer is only logged.
            if (result == PEER_AGENT_FOUND) {
                requestServiceConnection(peerAgent);
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket thisConnection, int result) {
        // Any code other than these two records state 2 and stores nothing.
        if (result == CONNECTION_SUCCESS
                || result == 1029) {
            if (thisConnection != null) {
                // The cast holds because the constructor hands SAAgent
                // SASVoiceProviderConnection.class as the socket type.
                SASVoiceProviderConnection myConnection = (SASVoiceProviderConnection) thisConnection;
                if(mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SASVoiceProviderConnection>();
                }
                myConnection.setDataReader(datareader);
                // connection id taken from the low 16 bits of the current time
                consumerId = myConnection.mConnectionId =
                        (int) (System.currentTimeMillis() & 65535);
                Log.d(TAG, "onServiceConnection connectionID = "
                        + myConnection.mConnectionId);
                // Example: a time whose low 16 bits are 9029 gives id 9029; ids range from 0 to
                // 65535, and an id already in the map has its stored entry replaced.
                mConnectionsMap.
                        put(myConnection.mConnectionId, myConnection);
            } else {
                Log.e(TAG, "SASocket object is null");
            }
            // State 1 is recorded even when the socket was null and nothing was stored.
            SASVoiceSAPStateManager.updateState(1);
        } else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + result);
            SASVoiceSAPStateManager.updateState(2);
        }
    }

}
