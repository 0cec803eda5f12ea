/*
 * Runs the accessory agent that finds a peer, opens a socket to it, and passes data and errors
 * between that socket and a reader. findPeersAndConnect starts a peer search,
 * onFindPeerAgentResponse hands a found peer to establishConnection, and
 * onServiceConnectionResponse stores the socket, schedules retries with a doubling delay, or
 * reports failure. Incoming data flows from the socket to this service and on to datareader, which
 * is set to TextTemplateServiceManager's instance once a peer is found or a connection succeeds;
 * sendMessageToProvider writes outgoing strings on channel 178. Connection changes are pushed to
 * SAPStatusManager so its listeners follow the link.
 */
package com.samsung.accessory.texttemplateprovider.sync;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TextTemplateService extends SAAgent implements TextTemplateServiceSocket.IncomingDataReader {

    public static final String TAG = "TTP/TextTemplateService";
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * Returned by onBind so in-process clients can call getService and reach this instance
     * directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private static final int SERVICE_CONNECTION_RESULT_OK = 0;
    private static final int TTP_CHANNEL_ID = 178;
    private static final String UTF8 = "UTF8";
    private TextTemplateServiceSocket.IncomingDataReader datareader;
    private static final String UPONINSTALL = "android.accessory.device.action.REGISTER_AFTER_INSTALL";
    private static final int ACTION_SACCESSORY_DETACHED = 1;
    private TextTemplateServiceSocket mConnectionSocket;
    /**
     * The retry counters are static, so all instances share them; waitTime starts at 2000 ms and
     * doubles before each retry, and connRetryAttempts counts connection requests for the current
     * peer.
     */
    private static int MAX_ATTEMPTS = 5;
    private static final int WAIT_FACTOR = 2;
    private static int waitTime = 2000;
    private static int connRetryAttempts = 0;
    private static final Handler retryHandler = new Handler();
    private SAPeerAgent connectingPeer;
    /**
     * Set while a peer search is pending so findPeersAndConnect does not start a second one;
     * cleared in onCreate and when the search answers.
     */
    private boolean tryingToFind = false;

    public TextTemplateService() {
        super("TextTemplateService", TextTemplateServiceSocket.class);
    }


    public class LocalBinder extends Binder {
        public TextTemplateService getService() {
            return TextTemplateService.this;
        }
    }

    /**
     * Only one reader is held; a later registration or a successful connection replaces it.
     */
    public void registerDataListener(TextTemplateServiceSocket.IncomingDataReader listener){
        datareader = listener;
    }
    public void unRegisterDataListener() {
        datareader = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() hashocde = " + hashCode());
        // The handler thread and ServiceHandler are created here, but the handler only logs the
        // messages it receives.
        HandlerThread thread = new HandlerThread("CameraTransferServiceHandler");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        tryingToFind = false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null){
            Log.e(TAG, "onStartCommand [intent is null]");
            return super.onStartCommand(intent, flags, startId);
        }
        Log.d(TAG,  "onStartCommand"+intent.toString()+")");
        final String action = intent.getAction();
        // For this action the process kills itself one second later, after the base class has
        // already handled the start command.
        if (UPONINSTALL.equals(action)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            }, 1000);
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Closing first releases the socket; the state is then set to DISCONNECTED so listeners
        // learn the link is gone before the agent shuts down.
        closeConnection();
        if(mConnectionSocket != null) {
            mConnectionSocket = null;
        }
        SAPStatusManager.updateState(SAPStatusManager.STATE_DISCONNECTED);
        super.onDestroy();
        Log.d(TAG, "Service stopped");
    }

    /**
     * Always returns true; if close throws IllegalArgumentException the error is logged and the
     * socket reference is kept.
     */
    public boolean closeConnection() {
        Log.d(TAG,  "closeConnection");
        if (mConnectionSocket != null) {
            try {
                mConnectionSocket.close();
                mConnectionSocket = null;
            } catch (IllegalArgumentException e) {
                Log.e(TAG,  e.toString());
            }
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SASocket thisConnection, int result) {
        Log.d(TAG, "onServiceConnectionResponse result = " + result);
        if (result == SERVICE_CONNECTION_RESULT_OK) {
            if (thisConnection != null) {
                // The socket reports its data back to this service, which forwards it to
                // datareader.
                mConnectionSocket = (TextTemplateServiceSocket) thisConnection;
                mConnectionSocket.setDataReader(this);
                datareader = TextTemplateServiceManager.getInstance();
                SAPStatusManager.updateState(SAPStatusManager.STATE_CONNECTED);

            } else {
                Log.d(TAG, "SASocket object is null");
            }

            // Runs for any OK result, even with a null socket, clearing the counters, the delay
            // and the pending peer.
            resetRetryLogic();
        } else if(result == 1029){
            // Connection already exists
            Log.d(TAG,"Service connection establishment already connected code="+result+" arg1="+thisConnection+" already="+mConnectionSocket);
            // An invalid socket is marked valid again so sendMessageToProvider will use it instead
            // of closing it.
            if(mConnectionSocket!=null && !mConnectionSocket.isValidSocket()) {
                Log.w(TAG, "Socket is invalid. Force set a socket to force valid.");
                mConnectionSocket.setSocketValid(true);
            }
            SAPStatusManager.updateState(SAPStatusManager.STATE_CONNECTED);
            datareader = TextTemplateServiceManager.getInstance();
        } else if (result == 1031 || result == 1030) {
            // Retryable connection failures
            if (connRetryAttempts == MAX_ATTEMPTS) {
                Log.e(TAG,"Maximum connection attempts exhausted..Connection failed");
                resetRetryLogic();
            } else {
                // Trace from establishConnection (attempts = 1): failures retry after 4, 8, 16 and
                // 32 s as attempts go from 2 to 5; the fifth failure finds attempts equal to
                // MAX_ATTEMPTS, resets the counters and stops without changing the state.
                waitTime *= WAIT_FACTOR;
                Log.w(TAG,"Connection attempt:" + (connRetryAttempts)
                        + " has failed error " + result
                        + ".. trying again..after " + (waitTime) / 1000
                        + "s");
                connRetryAttempts++;
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed retry is skipped if a connection came up meanwhile, or if
                        // resetRetryLogic has cleared the peer.
                        if (SAPStatusManager.getCurrentState() != SAPStatusManager.STATE_CONNECTED) {
                            if (connectingPeer != null)
                                requestServiceConnection(connectingPeer);
                        }
                    }
                }, waitTime);
            }
        } else {
            Log.d(TAG, "onServiceConnectionResponse result error =" + result);
            // Any other result is a failure that is not retried.
            SAPStatusManager.updateState(SAPStatusManager.STATE_CONNECTION_FAILED);
        }

    }

    private void resetRetryLogic(){
        connRetryAttempts = 0;
        waitTime = 2000;
        connectingPeer=null;
    }


    @Override
    public void onDataAvailableonChannel(String data, String channelId,
            TextTemplateServiceSocket fromwho) {
        // Data arriving before any reader is set is dropped.
        if(datareader != null){
            datareader.onDataAvailableonChannel(data, channelId, fromwho);
        }
    }

    /**
     * Marks the link DISCONNECTED, then forwards the error to the reader if one is set; the socket
     * reference is kept.
     */
    @Override
    public void onError(int channelId, String errorString, int error,
            TextTemplateServiceSocket who) {
        //Service Error of some kind.
        SAPStatusManager.updateState(SAPStatusManager.STATE_DISCONNECTED);
        if(datareader != null){
            datareader.onError(channelId, errorString, error, who);
        }
    }

    @Override
    public void onServiceConnectionLost(int reason, TextTemplateServiceSocket who) {
        if(datareader != null){
            datareader.onServiceConnectionLost(reason, who);
        }
        // Only the socket that was lost is cleared, so a loss reported for an older socket leaves
        // a newer connection in place.
        if(mConnectionSocket == who)
            mConnectionSocket = null;
        SAPStatusManager.updateState(SAPStatusManager.STATE_DISCONNECTED);
    }

    public boolean sendMessageToProvider(String data){
        boolean send;
        if (mConnectionSocket != null) {
            Log.d(TAG,"Sending Msg to Phone : *********************");
            try {
                // The string is sent as UTF-8 bytes on channel 178; an invalid socket is closed
                // instead and false is returned.
                if(mConnectionSocket.isValidSocket()) {
                    mConnectionSocket.send(TTP_CHANNEL_ID, data.getBytes(UTF8));
                    send = true;
                } else {
                    Log.w(TAG, "mConnectionSocket is invalid. do closeConnection");
                    closeConnection();
                    send = false;
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
                send = false;
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
                send = false;
            } catch (IOException e) {
                e.printStackTrace();
                send = false;
            }
        } else {
            Log.e(TAG, "Requested when no connection");
            send = false;
        }
        return send;
    }

    /**
     * Runs on the handler thread started in onCreate and only logs each message's arg1.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG,  "handleMessage msg.arg1 = " + msg.arg1);
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG,  "onFindPeerAgentResponse : result = " + result);
        tryingToFind = false;
        // A found peer whose result is not PEER_AGENT_FOUND is ignored, while a null peer reports
        // STATE_CONNECTION_FAILED_NO_PROVIDER.
        if (peerAgent != null) {
            // 0: peer agent found
            if (result == PEER_AGENT_FOUND) {
                Log.d(TAG,  "onFindPeerAgentResponse : PEER_AGENT_FOUND \n" + " appName = "
                        + peerAgent.getAppName() + " deviceName = " + peerAgent.getDeviceName()
                        + " productId = " + peerAgent.getProductId() + " profileVersion = "
                        + peerAgent.getProfileVersion() + " vendorId = " + peerAgent.getVendorId());
                datareader = TextTemplateServiceManager.getInstance();
                establishConnection(peerAgent);
            }
        } else {
            Log.e(TAG, "onFindPeerAgentResponse : No matching peers found for TextTemplateService consumer");
            SAPStatusManager.updateState(SAPStatusManager.STATE_CONNECTION_FAILED_NO_PROVIDER);
        }
    }

    public void establishConnection(SAPeerAgent peerAgent){
        if (peerAgent != null) {
            // Pending retries for an earlier peer are cancelled and the counters reset, so this
            // request counts as attempt 1 of MAX_ATTEMPTS.
            retryHandler.removeCallbacksAndMessages(null);
            resetRetryLogic();
            Log.d(TAG,  "Making peer connection");
            connRetryAttempts++;
            connectingPeer = peerAgent;
            requestServiceConnection(peerAgent);
        }
    }

    public void findPeersAndConnect() {
        // No search starts while a socket is held or a search is already pending.
        if (mConnectionSocket == null && !tryingToFind) {
            tryingToFind = true;
            findPeerAgents();
        }
    }

    public boolean isAlreadyConnected(){
        boolean connected = false;
        // Besides returning the answer, a valid socket with a connected peer pushes
        // STATE_CONNECTED, which notifies listeners if the state was different.
        if(mConnectionSocket != null && mConnectionSocket.isValidSocket()){
            SAPeerAgent agent = mConnectionSocket.getConnectedPeerAgent();
            if(agent!=null){
                connected = true;
                SAPStatusManager.updateState(SAPStatusManager.STATE_CONNECTED);
            }
        }
        return connected;
    }

    public void stopService() {
        Log.d(TAG,  "stop service : stop self");
        stopSelf();
    }
}
