/*
 * Runs the phone-side accessory agent for messages: it finds a peer agent, requests a service
 * connection, and keeps the resulting SASapServiceSocket as the one active link. Attach and detach
 * broadcasts arrive through onStartCommand and are posted to a private handler thread. There,
 * attach pushes settings and starts SATelephonyChangedService, and detach clears the attached
 * state and stops the service. Socket callbacks come back through the IncomingDataReader methods
 * and are forwarded to the registered reader, normally SASapServiceManager's instance. Progress is
 * reported to SASapStatusManager as numeric codes, and failed connections are retried with a
 * doubling delay.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.util.Log;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyPermission;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SAMessageProviderImpl extends SAAgent implements SASapServiceSocket.IncomingDataReader {
    /**
     * Returned by onBind so in-process callers can reach this instance through
     * LocalBinder.getService().
     */
    private final IBinder mBinder = new LocalBinder();

    public static final String TAG = "GM/SapService";
    private static final String UTF8 = "UTF8";
    private static final int SERVICE_CONNECTION_RESULT_OK = 0;
    private static final int TTP_CHANNEL_ID = 674;
    private static final String UPONINSTALL = "android.accessory.device.action.REGISTER_AFTER_INSTALL";
    public static final String ACTION_ATTACHED = "com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED";

    /* Retry attempts */
    private static int MAX_ATTEMPTS = 5;
    private static final int WAIT_FACTOR = 2;
    /**
     * Delay before the next retry, in milliseconds. It is doubled before each retry is scheduled,
     * so retries wait 4000, 8000, 16000 and 32000 ms, and resetRetryLogic sets it back to 2000.
     */
    private static int waitTime = 2000;
    /**
     * Counts connection attempts, including the first one made by establishConnection, and is
     * compared with MAX_ATTEMPTS in onServiceConnectionResponse; being static, it is shared by
     * every instance.
     */
    private static int connRetryAttempts = 0;
    /**
     * Posts only delayed retries; establishConnection removes all of its pending callbacks before
     * it starts a new attempt.
     */
    private static final Handler retryHandler = new Handler();

    /**
     * Codes carried in Message.arg1 from onStartCommand to ServiceHandler.
     */
    private static final int ACTION_SACCESSORY_ATTACHED = 1;
    private static final int ACTION_SACCESSORY_DETACHED = 2;
    private static final int ACTION_SACCESSORY_INSTALLED = 3;
    private static final int ACTION_SACCESSORY_CONNECTED = 4;

    private SASapServiceSocket mConnectionSocket;
    /**
     * Target for forwarded socket callbacks. It is set to SASapServiceManager's instance when a
     * peer is found or a connection succeeds, and registerDataListener and unRegisterDataListener
     * can replace or clear it.
     */
    private SASapServiceSocket.IncomingDataReader datareader;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * Peer remembered by establishConnection so that a delayed retry can reconnect to it;
     * resetRetryLogic clears it, which turns any retry that runs afterwards into a no-op.
     */
    private SAPeerAgent connectingPeer;
    public static boolean sAttached = false;

    public SAMessageProviderImpl() {
        super("MessageProvider", SASapServiceSocket.class);
    }

    public class LocalBinder extends Binder {
        public SAMessageProviderImpl getService() {
            return SAMessageProviderImpl.this;
        }
    }

    /**
     * Reports to the watch whether this app is the default SMS app, but only when
     * SAAccessoryConfig.isSecDevice() is true; otherwise the method only logs.
     */
    private void sendDefaultSmsApplication() {
        boolean isDefaultSmsApplication = SATelephonyPermission.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();
        boolean isSecDevice = SAAccessoryConfig.isSecDevice();
        Log.d(TAG, "isDefaultSmsApplication = " + isDefaultSmsApplication + " isSecDevice = " + isSecDevice);
        if (isSecDevice) {
            // send isDefaultSmsApplication to watch
            SASapServiceManager.getInstance().sendData(new SAGearMessageSettingModel.defaultSmsApplicationResponse(isDefaultSmsApplication));
        }
    }

    /**
     * Runs on the handler thread. It records the attached state first, then sends the default-SMS
     * flag and checks package info, and finally starts SATelephonyChangedService with
     * ACTION_ATTACHED.
     */
    private void handleAttachEvent() {
        Log.d(TAG, "do handle attach event");
        SASyncStateManager.setAttachedState(SAProvidersApp.getContext(), true);
        sendDefaultSmsApplication();
        SAPackageInfo.checkSVoicePackageInfo(SAProvidersApp.getContext());
        Intent intent = new Intent(ACTION_ATTACHED);
        intent.setClass(SAProvidersApp.getContext(), SATelephonyChangedService.class);
        SATelephonyChangedServiceHandler.beginStartingService(SAProvidersApp.getContext(), intent);
    }

    private void handleDetachEvent() {
        SASyncStateManager.setAttachedState(SAProvidersApp.getContext(), false);
    }

    public void registerDataListener(SASapServiceSocket.IncomingDataReader dr) {
        datareader = dr;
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
        // Attach and detach work runs on this dedicated looper thread, not on the thread that
        // calls onStartCommand.
        HandlerThread kvpHandlerThread = new HandlerThread("GearMessageServiceHandler");
        kvpHandlerThread.start();
        mServiceLooper = kvpHandlerThread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        // Clears the peer-search guard so that findPeersAndConnect can start a search.
        tryingToFind = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent goes straight to the superclass and posts nothing.
        if (intent == null) {

            Log.e(TAG, "onStartCommand [intent is null]");
            return super.onStartCommand(intent, flags, startId);
        }

        Log.d(TAG, "onStartCommand" + intent.toString() + ")");
        String action = intent.getAction();

        // Only these two actions are posted; any other action falls through to the superclass.
        if ("android.accessory.device.action.ATTACHED".equals(action)) {
            Log.d(TAG, "onStartCommand(" + action + ")");

            Message msg = mServiceHandler.obtainMessage();

            msg.arg1 = ACTION_SACCESSORY_ATTACHED;

            mServiceHandler.sendMessage(msg);
        } else if ("android.accessory.device.action.DETACHED".equals(action)) {
            Log.d(TAG, "onStartCommand(" + action + ")");

            Message msg = mServiceHandler.obtainMessage();

            msg.arg1 = ACTION_SACCESSORY_DETACHED;

            mServiceHandler.sendMessage(msg);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The socket is closed before the status is reset to 0 and the superclass tears down the
        // agent.
        closeConnection();
        if (mConnectionSocket != null) {
            mConnectionSocket = null;
        }
        SASapStatusManager.updateState(0);
        super.onDestroy();
        Log.d(TAG, "Service stopped");
    }

    /**
     * Always returns true. If close throws IllegalArgumentException, the error is logged and
     * mConnectionSocket keeps its value.
     */
    public boolean closeConnection() {
        Log.d(TAG, "closeConnection");
        if (mConnectionSocket != null) {
            try {
                mConnectionSocket.close();
                mConnectionSocket = null;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        Log.d(TAG, "onServiceConnectionResponse result = " + result);
        if (result == SERVICE_CONNECTION_RESULT_OK) {
            if (uThisConnection != null) {
                mConnectionSocket = (SASapServiceSocket) uThisConnection;
                mConnectionSocket.setDataReader(SAMessageProviderImpl.this);
                datareader = SASapServiceManager.getInstance();
                SASapStatusManager.updateState(1);
            } else {
                Log.d(TAG, "SASocket object is null");
            }
            // Runs even when the socket is null, so a success without a socket still ends the
            // retry sequence.
            resetRetryLogic();
        } else if (result == 1029) {
            Log.d(TAG, "Service connection establishment already connected "
                    + "code=" + result + " arg1=" + uThisConnection
                    + " already=" + mConnectionSocket);
            if (mConnectionSocket != null && !mConnectionSocket.isValidSocket()) {
                Log.w(TAG, "Socket is invalid. Force set a socket to force valid.");
                mConnectionSocket.setSocketValid(true);
            }
            SASapStatusManager.updateState(1);
            datareader = SASapServiceManager.getInstance();
        } else if (result == 1030 || result == 1031) {
            /* Retry logic - wait time grows by a factor of WAIT_FACTOR */
            if (connRetryAttempts == MAX_ATTEMPTS) {
                Log.e(TAG, "Maximum connection attempts exhausted..Connection failed");
                resetRetryLogic();
            } else {
                waitTime = WAIT_FACTOR * waitTime;
                Log.w(TAG, "Connection attempt:" + connRetryAttempts
                      + " has failed error " + result + ".. trying again..after "
                      + (waitTime / 1000) + "s");
                connRetryAttempts++;
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The retry is skipped if the status already shows 1, the value set on a
                        // successful connection, or if resetRetryLogic has cleared the peer.
                        if (SASapStatusManager.getCurrentState() != 1) {
                            // Create connection again
                            if (connectingPeer != null) {
                                requestServiceConnection(connectingPeer);
                            }
                        }
                    }
                };
                retryHandler.postDelayed(r, waitTime);
            }
        } else {
            Log.d(TAG, "onServiceConnectionResponse result error =" + result);
            SASapStatusManager.updateState(2);
        }
    }

    /**
     * Returns the retry sequence to its start; because connectingPeer becomes null, a retry that
     * is already posted does nothing when it runs.
     */
    private void resetRetryLogic() {
        connRetryAttempts = 0;
        waitTime = 2000;
        connectingPeer = null;
    }

    @Override
    public void onDataAvailableonChannel(String data, String channelId, SASapServiceSocket fromwho) {
        if (datareader != null) {
            datareader.onDataAvailableonChannel(data, channelId, fromwho);
        }
    }

    @Override
    public void onError(int ChannelId, String ErrorString, int Error, SASapServiceSocket who) {
        // Any socket error drops the status to 0 before the reader is told.
        SASapStatusManager.updateState(0);
        if (datareader != null) {
            datareader.onError(ChannelId, ErrorString, Error, who);
        }
    }

    @Override
    public void onServiceConnectionLost(int errorCode, SASapServiceSocket who) {
        if (datareader != null) {
            datareader.onServiceConnectionLost(errorCode, who);
        }
        // The stored socket is cleared only if the lost one is the current socket, so a callback
        // from an older socket cannot drop a newer connection.
        if (mConnectionSocket == who) {
            mConnectionSocket = null;
        }
        SASapStatusManager.updateState(0);
    }

    /**
     * Encodes the text as UTF-8 and sends it on TTP_CHANNEL_ID. Returns true only when the socket
     * is present and valid and send returns without throwing.
     */
    public boolean sendMessageToProvider(String msg) {
        boolean result = false;
        if (mConnectionSocket != null) {
            Log.d(TAG, "Sending Msg to Phone : *********************");
            try {
                if (mConnectionSocket.isValidSocket()) {
                    mConnectionSocket.send(TTP_CHANNEL_ID, msg.getBytes(UTF8));
                    result = true;
                } else {
                    Log.w(TAG, "mConnectionSocket is invalid. do closeConnection");
                    // An invalid socket is closed and dropped here, which lets the next
                    // findPeersAndConnect search again.
                    closeConnection();
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Requested when no connection");
        }
        return result;
    }

    /**
     * Guards against starting a second peer search while one is outstanding; findPeersAndConnect
     * sets it and the search response clears it.
     */
    private boolean tryingToFind = false;

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : result = " + result);
        // Cleared before the result is checked, so any response, whether a peer was found or not,
        // allows a new search.
        tryingToFind = false;
        if (peerAgent != null) {
            // A non-null peer with any other result is ignored apart from the log.
            if (result == PEER_AGENT_FOUND) {
                Log.d(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND \n "
                      + "appName = " + peerAgent.getAppName() + " deviceName = "
                      + peerAgent.getDeviceName() + " productId = " + peerAgent.getProductId()
                      + " profileVersion = " + peerAgent.getProfileVersion()
                      + " vendorId = " + peerAgent.getVendorId());
                datareader = SASapServiceManager.getInstance();
                establishConnection(peerAgent);
            }
        } else {
            Log.e(TAG, "onFindPeerAgentResponse : No matching peers found for Message provider consumer");
            // When no peer is returned at all, the status is set to 3.
            SASapStatusManager.updateState(3);
        }
    }

    /**
     * Starts a fresh retry sequence: pending retries are cancelled, the counters are reset, and
     * this request counts as attempt 1.
     */
    public void establishConnection(SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            retryHandler.removeCallbacksAndMessages(null);
            resetRetryLogic();
            Log.d(TAG, "Making peer connection");
            connRetryAttempts++;
            connectingPeer = peerAgent;
            requestServiceConnection(peerAgent);
        }
    }

    public void findPeersAndConnect() {
        Log.d(TAG, "findPeersAndConnect(), mConnectionSocket = " + mConnectionSocket
              + ", tryingToFind = " + tryingToFind);
        // Searches only when there is no socket and no search pending; the result arrives in
        // onFindPeerAgentResponse.
        if (mConnectionSocket == null && !tryingToFind) {
            Log.d(TAG, "findPeersAndConnect(), tryingToFind set to true, so findPeerAgents");
            tryingToFind = true;
            findPeerAgents();
        }
    }

    /**
     * True only for a stored, valid socket that has a connected peer agent; in that case it also
     * sets status 1 as a side effect.
     */
    public boolean isAlreadyConnected() {
        boolean result = false;
        if (mConnectionSocket != null) {
            if (!mConnectionSocket.isValidSocket()) {
                Log.d(TAG, "mConnectionSocket is not a valid socket.");
            } else {
                SAPeerAgent mPeerAgent = mConnectionSocket.getConnectedPeerAgent();
                if (mPeerAgent != null) {
                    SASapStatusManager.updateState(1);
                    result = true;
                }
            }
        }

        return result;
    }

    public void stopService() {
        Log.d(TAG, "stop service : stop self");
        stopSelf();
    }

    /**
     * Seeds the SMS delivery report last id when SADdmEvent reports 0 or less, using the _id of
     * the first row returned for type = 2 from the SMS provider.
     */
    public void updateSmsDeliveryReportLastId() {
        SADdmEvent ddmMsgEvent = new SADdmEvent(SAProvidersApp.getContext(), 5);
        ddmMsgEvent.getUnreadMsg(SAProvidersApp.getContext());

        if (ddmMsgEvent.getSmsDeliveryReportLastId() <= 0) {
            Cursor cursor = null;
            try {
                final String whereType = "type = 2";
                cursor = SAMsgDbHelper.getUnreadCursors(SAProvidersApp.getContext(), Telephony.Sms.CONTENT_URI, new String[] {
                            "_id"
                        }, whereType);
                // An empty result leaves the stored id unchanged.
                if (cursor.moveToFirst()) {
                    ddmMsgEvent.setSmsDeliveryReportLastId(cursor.getLong(0));
                }
            } catch (Exception e) {
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Detach clears the attached state before it stops the service, so the stored state is
         * updated even though the service ends. The installed and connected codes are accepted but
         * do nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage msg.arg1 = " + msg.arg1);
            switch (msg.arg1) {
                case ACTION_SACCESSORY_ATTACHED:
                    handleAttachEvent();
                    break;

                case ACTION_SACCESSORY_DETACHED:
                    handleDetachEvent();
                    stopService();
                    break;

                case ACTION_SACCESSORY_INSTALLED:
                    break;

                case ACTION_SACCESSORY_CONNECTED:
                    break;
            }
        }
    }
}
