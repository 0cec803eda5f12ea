/*
 * Runs the accessory-framework agent that links this voice provider to one connected accessory
 * peer. When a peer asks to connect, the code records its model, keeps accepted sockets in a map
 * keyed by a generated id, and sends JSON messages to the newest one on a fixed channel.
 * Connection state changes go out through SASVoiceSAPStateManager. A Handler message works as a
 * self-stop timer: lifecycle callbacks and each send re-arm it with 50 or 20 seconds. When it
 * fires, the service stops unless SASVoiceProviderManager reports the voice UI in the foreground,
 * and a partial wake lock is held from onCreate until onDestroy.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.belviren.core.internal.settings.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SASVoiceProviderService extends SAAgent {
    private static String TAG = SASVoiceProviderService.class.getSimpleName();
    private static final String GEAR1 = "GEAR1";
    private static final String GEAR2 = "GEAR2";
    /**
     * True while a findPeerAgents request is outstanding. It is set by findPeersIfNotConnected and
     * cleared by onFindPeerAgentResponse or by isAlreadyConnected finding a live peer, so only one
     * search runs at a time.
     */
    private boolean mSingleRequest = false;

    /**
     * Acquired once in onCreate and released in onDestroy, so the CPU stays awake for the whole
     * life of the service.
     */
    PowerManager.WakeLock mWakeLock = null;

    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";

    public static final int SERVICE_CONNECTION_RESULT_OK = 0;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Handed out by onBind so that clients bound in the same process can call this service
     * instance directly.
     */
    public class LocalBinder extends Binder {
        public SASVoiceProviderService getService() {
            return SASVoiceProviderService.this;
        }
    }

    /**
     * Accepted connections keyed by the id assigned in onServiceConnectionResponse. The map is
     * created lazily there, so it stays null until the first successful connection.
     */
    HashMap<Integer, SASVoiceProviderConnection> mConnectionsMap;
    /**
     * Id of the most recently accepted connection; getValidConnectedSocket looks up only this key,
     * so older entries in the map are never used for sending.
     */
    Integer consumerId;
    private static final int SVOICE_CHANNEL_ID = 108;
    private static boolean isRunning = false;

    /**
     * Delays are in seconds; sendKillsignalDelayed multiplies by 1000, so 20 becomes 20000 ms and
     * 50 becomes 50000 ms.
     */
    private static final int KILL_SINAL_DELAY_WHEN_DISCONNECTED = 20;
    private static final int KILL_SINAL_DELAY_WHEN_CONNECTED = 50;

    // Stops the service when the kill signal fires, unless the voice UI is still in the foreground.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the voice UI is in the foreground, the else branch re-arms the timer with 20
            // s, so the check repeats every 20 seconds until the UI leaves the foreground.
            if (!SASVoiceProviderManager.getInstance().getIsBVoiceForeground()) {
                Log.i(TAG, "self stop the service");
                SASVoiceProviderManager.deleteInstance();
                stopSelf();
            } else {
                Log.i(TAG, "self stop fail because "  + SASVoiceProviderManager.getInstance().getIsBVoiceForeground());
                sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_DISCONNECTED);
            }
        }
    };

    public SASVoiceProviderService() {
        // The socket class passed here is the type the framework builds for each connection, which
        // is why onServiceConnectionResponse can cast its SASocket to SASVoiceProviderConnection.
        super(TAG, SASVoiceProviderConnection.class);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Model info is recorded before the base class handles the request, so SASVoiceGlobal and
        // the device_name setting already describe the peer when the connection completes.
        checkModelInfo(peerAgent);

        super.onServiceConnectionRequested(peerAgent);
    }

    /**
     * A null peer clears the model name and address. Otherwise the product id and name are
     * upper-cased and matched to choose a target constant and a model string, and these are
     * written to SASVoiceGlobal and to the core device_name setting.
     */
    private void checkModelInfo(SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            SASVoiceGlobal.setModelName(null);
            SASVoiceGlobal.setMacAddress(null);
        } else {
            try {
                String pid = peerAgent.getAccessory().getProductId();
                String pname = peerAgent.getAccessory().getName();
                String mAddress = peerAgent.getAccessory().getAddress();
                if (pid != null) {
                    pid = pid.toUpperCase();
                }
                if (pname != null) {
                    pname = pname.toUpperCase();
                }
                Log.d(TAG, "requested name=" + pname + " id=" + pid);

                String targetDevice;
                if ("SM-V700".equals(pid) && pname != null && pname.startsWith("GALAXY G")) {
                    targetDevice = GEAR1;
                    SASVoiceGlobal.setModelName("SM-V700");
                    SASVoiceGlobal.setMacAddress(mAddress);
                } else if (pname != null && ("SBAND+".equals(pid) || "GEAR2".equals(pid))) {
                    if (pname.startsWith("GEAR 2 NEO")) {
                        targetDevice = GEAR2;
                        SASVoiceGlobal.setModelName("SM-R381");
                        SASVoiceGlobal.setMacAddress(mAddress);
                    } else if (pname.startsWith("Gear 2") || pname.startsWith("GEAR 2")) {
                        targetDevice = GEAR2;
                        SASVoiceGlobal.setModelName("SM-R380");
                        SASVoiceGlobal.setMacAddress(mAddress);
                    } else {
                        targetDevice = GEAR1;
                        SASVoiceGlobal.setModelName("SM-R380");
                        SASVoiceGlobal.setMacAddress(mAddress);
                    }
                } else {
                    // Any peer that matches neither branch, including one with a null id or name,
                    // is treated as GEAR2 with model "SM-R380".
                    targetDevice = GEAR2;
                    SASVoiceGlobal.setModelName("SM-R380");
                    SASVoiceGlobal.setMacAddress(mAddress);
                }
                // Stored in the core settings so that other components can read which target was
                // chosen.
                Settings.setString("device_name", targetDevice);
                Log.d(TAG, "Device name = " + targetDevice);

            } catch (Exception e) {
                ;
            }
        }
    }

    @Override
    protected void rejectServiceConnectionRequest(SAPeerAgent peerAgent) {
        super.rejectServiceConnectionRequest(peerAgent);
    }

    public static boolean isRunning() {
        return SASVoiceProviderService.isRunning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "SVoiceProviderService : onStartCommand " + intent);

        // Registers this instance with the manager on every start command, not only the first.
        SASVoiceProviderManager.getInstance().connectedFromConsumer(this);

        // Each start gives the service a fresh 50-second window before the self-stop check runs.
        sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_CONNECTED);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "SVoiceProviderService : onBind " + intent);
        sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_CONNECTED);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SASVoiceGlobal.init(getApplicationContext());

        Log.i(TAG, "SVoiceProviderService : onCreate()");
        SASVoiceProviderService.isRunning = true;
        // The null check keeps the wake lock from being acquired a second time on this instance.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "SASvoiceProvider");
            mWakeLock.acquire();
        }

        // Arms the self-stop timer at creation, so a service that never gets started, bound or
        // connected still stops about 50 seconds later.
        sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_CONNECTED);
    }

    public void findPeersIfNotConnected() {
        // A search starts only when there is no live connection and no search is already pending;
        // otherwise the call does nothing.
        if (!isAlreadyConnected()) {
            if (!mSingleRequest) {
                mSingleRequest = true;
                findPeerAgents();
            }
        }
    }

    /**
     * Reports true only when the current consumer socket is valid and has a peer agent. In that
     * case it also sets the shared state to connected and clears the pending-search flag.
     */
    public boolean isAlreadyConnected() {
        SASVoiceProviderConnection mValidSocket = getValidConnectedSocket();

        if (mValidSocket != null) {
            SAPeerAgent agents = mValidSocket.getConnectedPeerAgent();

            if (agents != null) {
                SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_CONNECTED);
                mSingleRequest = false;
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing every pending message keeps the self-stop check from firing on a destroyed
        // service.
        mHandler.removeCallbacksAndMessages(null);

        SASVoiceProviderService.isRunning = false;
        // Clears the global model name and address, the same as a request from a null peer.
        checkModelInfo(null);
        // Listeners hear of the disconnect only if the state was not already disconnected, because
        // updateState ignores repeated values.
        SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_DISCONNECTED);
        SASVoiceProviderManager.deleteInstance();

        if (mWakeLock != null) {
            mWakeLock.release();
        }
        Log.i(TAG, "SVoiceProviderService :: onDestroy().");

    }

    /**
     * Clears the model info and marks the state disconnected only when it was connected, then
     * closes and removes every stored connection. It returns true in every case, including when
     * the map was never created.
     */
    public boolean closeConnection() {

        if (SASVoiceSAPStateManager.getCurrentState() == SASVoiceSAPStateManager.STATE_CONNECTED) {
            checkModelInfo(null);
            SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_DISCONNECTED);
        }

        if (mConnectionsMap != null) {

            // The keys are copied first so that removing entries inside the loop does not change
            // the key set being iterated, which would throw ConcurrentModificationException.
            List<Integer> listConnections = new ArrayList<>(mConnectionsMap.keySet());

            if (listConnections != null) {
                for (Integer key : listConnections) {
                    Log.i(TAG, "KEYS found are" + key);
                    mConnectionsMap.get(key).close();
                    mConnectionsMap.remove(key);
                }
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    /**
     * Returns the connection stored under consumerId if the map, the id and the entry all exist
     * and the socket reports itself valid. An IllegalArgumentException from the validity check is
     * logged, and null is returned.
     */
    public SASVoiceProviderConnection getValidConnectedSocket() {
        if (mConnectionsMap != null && consumerId != null) {
            SASVoiceProviderConnection connection = mConnectionsMap.get(consumerId);
            if (connection != null) {
                try {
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
     * Sends the JSON bytes, encoded with the platform default charset, on the fixed channel to the
     * current consumer. Success re-arms the timer for 50 s and returns true; with no valid socket
     * it re-arms for 20 s and returns false.
     */
    public boolean sendMessageToConsumer(String messageJSON) {
        SASVoiceProviderConnection uHandler;
        boolean retValue = false;
        uHandler = getValidConnectedSocket();
        if (uHandler != null) {
            uHandler.send(SVOICE_CHANNEL_ID, messageJSON.getBytes());
            retValue = true;
            sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_CONNECTED);
        } else {
            Log.i(TAG, "Sending notification to Watch is failed ");
            sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_DISCONNECTED);
        }

        return retValue;
    }

    // Reschedules the self-stop check to run after the given number of seconds.
    private void sendKillsignalDelayed(int sec) {
        // Removing message 0 before posting keeps at most one self-stop message queued. Each call
        // therefore replaces the deadline rather than adding another one.
        mHandler.removeMessages(0);
        Log.i(TAG, "resetting kill sign  " + sec + "s");
        mHandler.sendEmptyMessageDelayed(0, sec * 1000);
    }


    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.i(TAG, "onFindPeerAgentResponse : " + peerAgent + " res: " + result);
        // Cleared before anything else so that a later findPeersIfNotConnected can start a new
        // search whatever this result was.
        mSingleRequest = false;

        sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_CONNECTED);

        if (peerAgent != null) {
            Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = " + peerAgent.getPeerId());
            Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer name= " + peerAgent.getAppName());
            // Only a found peer leads to a connection request; any other result is just logged.
            if (result == PEER_AGENT_FOUND) {
                requestServiceConnection(peerAgent);
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        sendKillsignalDelayed(KILL_SINAL_DELAY_WHEN_CONNECTED);
        // Two result codes count as success here; any other code sets the connection-failed state.
        if (result == CONNECTION_SUCCESS || result == 1029) {
            if (uThisConnection != null) {
                SASVoiceProviderConnection myConnection = (SASVoiceProviderConnection) uThisConnection;
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SASVoiceProviderConnection>();
                }
                // The id is the low 16 bits of the current time in milliseconds, so it ranges from
                // 0 to 65535. For example, 1000000 & 0xFFFF = 16960.
                consumerId = (int) (System.currentTimeMillis() & 0xFFFF);
                myConnection.mConnectionId = consumerId;
                Log.d(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId);
                // Earlier connections stay in the map under their own ids until closeConnection
                // removes them.
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
            } else {
                Log.e(TAG, "SASocket object is null");
            }

            SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_CONNECTED);

        } else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + result);
            SASVoiceSAPStateManager.updateState(SASVoiceSAPStateManager.STATE_CONNECTION_FAILED);
        }

    }

}
