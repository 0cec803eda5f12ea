/*
 * Runs a bound service agent that accepts accessory connections, receives JSON requests on them,
 * and routes each one to one of three lazily created components: a context manager, an event
 * receiver or a motion listener. Incoming payloads, replies and asynchronous notifications are all
 * posted to a single Handler, so dispatch and socket writes happen in queue order on that
 * Handler's thread. Connections are kept in a map keyed by a small integer id. That id, as a
 * decimal string, is the peer id handed to the components and later used by sendToConsumer to find
 * the socket. A counter of pending one-minute timers stops the service once a minute passes with
 * no new connection or request. A broadcast receiver keeps a static cover-open flag current for
 * readers of isCoverOpen.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.sacontextprovider.datamodel.ContextModelImpl.MsgInfo;
import com.samsung.accessory.sacontextprovider.datamodel.Model;
import com.samsung.accessory.sacontextprovider.datamodel.Model.MessageStruct;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileMessage;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileRspCode;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ResponseCallbackListner;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ResponseMessage;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class SAContextProviderImpl extends SAAgent {

    private static String TAG = "SAContextProviderImpl";

    /**
     * Number of STOP_SELF_TIMER messages still queued, guarded by mSyncThreadLock; the service
     * stops itself when it falls back to zero.
     */
    private volatile int requestCount = 0;
    /**
     * Every outgoing reply and notification is written to this channel, whatever channel the
     * request arrived on.
     */
    private static final int CONTEXT_CHANNEL_ID = 100;

    protected static final int MESSAGE_RECEIVED = 0;
    protected static final int SEND_NOTIFICATION_MESSAGE = 1;
    protected static final int SEND_RESPONSE = 2;
    protected static final int STOP_SELF_TIMER = 3;

    private final Object mSyncThreadLock = new Object();
    /**
     * Last connection looked up by sendToConsumer; being static, it is shared by every instance of
     * the service.
     */
    private static SAContextProviderConnection mConnectionHandler;

    /**
     * Open connections by id; stays null until the first successful connection, and every user
     * checks for that.
     */
    HashMap<Integer, SAContextProviderConnection> mConnectionsMap = null;
    private final IBinder mBinder = new LocalBinder();

    private CoverBroadcastReceiver mCoverBroadcastReceiver;

    /**
     * Treated as open until the sticky broadcast or a later one says otherwise.
     */
    private static boolean mIsCoverOpen = true;

    public SAContextProviderImpl() {
        super(TAG, SAContextProviderConnection.class);
    }

    public class LocalBinder extends Binder {
        public SAContextProviderImpl getService() {
            return SAContextProviderImpl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public static boolean isCoverOpen() {
        return mIsCoverOpen;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate of SAContextProviderImpl");

        // The callback must exist before processMessage creates any component, and the first timer
        // keeps a service with no connections alive for one minute.
        mResponseCB = new ResponseCallback();
        newRequestTimerforSelfStop();

        mCoverBroadcastReceiver = new CoverBroadcastReceiver();
        IntentFilter coverOpenedIntentFilter = new IntentFilter(CoverBroadcastReceiver.COVER_OPEN);
        // registerReceiver returns the last sticky broadcast for this action, if there is one, so
        // the flag starts from the current cover state; a missing extra reads as closed.
        Intent intent = registerReceiver(mCoverBroadcastReceiver, coverOpenedIntentFilter);
        if (intent != null) {
            mIsCoverOpen = intent.getBooleanExtra("coverOpen", false);
        }
    }

    @Override
    public void onDestroy() {
        // Components and queued messages are stopped before the sockets close.
        stop();
        closeConnection();
        super.onDestroy();
        Log.i(TAG, "Service Stopped.");
    }

    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            // Iterates a copy of the keys because entries are removed from the map inside the
            // loop, which would break an iterator over the live key set.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                Iterator<Integer> it = listConnections.iterator();

                while (it.hasNext()) {
                    Integer s = it.next();
                    Log.i(TAG, "KEYS found are" + s);
                    mConnectionsMap.get(s).close();
                    mConnectionsMap.remove(s);
                }
                return true;
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    private void clearByPeerId(String peerId) {
        if (mEventReceiver != null) {
            mEventReceiver.clear(peerId);
        }

        if (mMotionListener != null) {
            mMotionListener.clear(peerId);
        }
    }

    private void stop() {
        if (mEventReceiver != null) {
            mEventReceiver.stop();
        }
        if (mMotionListener != null) {
            mMotionListener.stop();
        }
        if (mCoverBroadcastReceiver != null) {
            unregisterReceiver(mCoverBroadcastReceiver);
        }

        // Drops queued requests, replies and notifications so none of them runs against a stopped
        // component or a closed socket.
        if(mMessageHandler.hasMessages(MESSAGE_RECEIVED)) {
            mMessageHandler.removeMessages(MESSAGE_RECEIVED);
        }
        if(mMessageHandler.hasMessages(SEND_RESPONSE)) {
            mMessageHandler.removeMessages(SEND_RESPONSE);
        }
        if(mMessageHandler.hasMessages(SEND_NOTIFICATION_MESSAGE)) {
            mMessageHandler.removeMessages(SEND_NOTIFICATION_MESSAGE);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the service, so all four
     * kinds of work run there one at a time.
     */
    private final Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case MESSAGE_RECEIVED:
                {
                    MessageStruct data = (MessageStruct) msg.obj;
                    processMessage(data.mPeerId, data.mPfMsg, data.mMsg);
                }
                break;
                case SEND_NOTIFICATION_MESSAGE:
                {
                    MessageStruct data = (MessageStruct) msg.obj;
                    sendToConsumer(data.mPeerId, data.mMsg);
                }
                break;
                case SEND_RESPONSE:
                {
                    MessageStruct data = (MessageStruct) msg.obj;
                    composeResponse(data);
                }
                break;
                case STOP_SELF_TIMER:
                {
                    // Each timer removes one count, so only the timer belonging to the latest
                    // create, connection or request brings it to zero. Example: create at 0 s
                    // gives 1 and a request at 30 s gives 2; the first timer at 60 s leaves 1, and
                    // the second at 90 s leaves 0 and stops the service.
                    synchronized (mSyncThreadLock) {
                        requestCount--;
                        if (requestCount == 0) {
                            stopSelf();
                        }
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * Called on create, on each accepted connection and on each received payload, so the service
     * lives at least one minute past the latest of these.
     */
    private void newRequestTimerforSelfStop() {
        synchronized (mSyncThreadLock) {
            requestCount++;
            Message msg = mMessageHandler.obtainMessage(SAContextProviderImpl.STOP_SELF_TIMER);
            mMessageHandler.sendMessageDelayed(msg, 60*1000);
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent arg0, int arg1) {
    }

    @Override
    protected void onServiceConnectionResponse(SASocket thisConnection, int result)
    {
        // Only a successful result that carries a socket registers a connection; every other case
        // is only logged.
        if(result == CONNECTION_SUCCESS)
        {
            if(thisConnection != null )
            {
                SAContextProviderConnection myConnection = (SAContextProviderConnection) thisConnection;
                if(mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SAContextProviderConnection>();
                }
                // Starts at the low 8 bits of the clock (millis ending in 0x1234 give 0x34 = 52)
                // and moves on past any id an open connection already holds.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                Log.d(TAG,"onServiceConnection connectionID = "+myConnection.mConnectionId);

                // This id is also the peer id string that the connection attaches to its requests
                // and that replies are routed back by.
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                newRequestTimerforSelfStop();
            }
            else {
                Log.e(TAG, "SASocket object is null");
            }
        }
        else {
            Log.e(TAG, "onServiceConnectionResponse result error ="+result);
        }
    }

    /**
     * Socket the agent creates for each accepted connection; it tags incoming data with its id and
     * removes itself from the map when the link drops.
     */
    public class SAContextProviderConnection extends SASocket {
        private int mConnectionId;
        public static final String TAG = "SAContextProviderConnection";

        public SAContextProviderConnection() {
            super(SAContextProviderConnection.class.getName());
        }
        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive ENTER channel = " + channelId);
            // Bytes are decoded with the platform default charset.
            final String strToUpdateUI = new String(data);
            onDataAvailableonChannel(String.valueOf(this.mConnectionId), channelId, strToUpdateUI);
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString
                    + "  " + error);
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost  for peer = "
                    + mConnectionId + "error code =" + errorCode);
            if (mConnectionsMap != null) {
                // Once the entry is removed, later sends to this peer only log an error; the event
                // receiver and motion listener also drop the state they keep for this peer.
                mConnectionsMap.remove(this.mConnectionId);
                clearByPeerId(String.valueOf(this.mConnectionId));
            }
        }
    }


    /**
     * Parses the payload as a MsgInfo JSON message and returns its message id, or UNKNOWN when the
     * JSON cannot be parsed.
     */
    private ProfileMessage getPfMsg(String msg) {
        MsgInfo msgInfo = new MsgInfo();
        ProfileMessage msgID = ProfileMessage.UNKNOWN;

        try {
            msgInfo.fromJSON(msg);
            msgID = msgInfo.getMsgID();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msgID;
    }

    public void onDataAvailableonChannel(String ConnectedPeerId, long channelId,
                                          String data) {
        // Each payload restarts the one-minute idle window before any parsing is done.
        newRequestTimerforSelfStop();
        ProfileMessage pfMsg = getPfMsg(data);
        MessageStruct ms = new MessageStruct(ConnectedPeerId, data, pfMsg, null);
        // Parsing runs on the caller's thread, and dispatch runs later on the Handler's thread.
        Message m = mMessageHandler.obtainMessage(SAContextProviderImpl.MESSAGE_RECEIVED, ms);
        mMessageHandler.sendMessage(m);
    }

    /**
     * Runs on the Handler thread. Launch requests go to the context manager, event types to the
     * event receiver and motion types to the motion listener. Each component is created on first
     * use and shares mResponseCB for later notifications. The MessageStruct a component returns is
     * queued as SEND_RESPONSE rather than sent here.
     */
    private void processMessage(String peerId, ProfileMessage pfMsg, String message) {
        Log.d(TAG,"processMessage : peerId = "+peerId+" pfMsg = "+pfMsg);
        MessageStruct resMsg;

        if ((pfMsg == ProfileMessage.CONTEXT_LAUNCHAPPLICATION_REQ)) {
            if (mContextManager == null) {
                mContextManager = new SAContextManager(this, mResponseCB);
            }
            resMsg = mContextManager.start(peerId, pfMsg, message);
        } else if (ProfileMessage.isEventReqType(pfMsg)) {
            if (mEventReceiver == null) {
                mEventReceiver = new SAEventReceiver(this, mResponseCB);
            }
            resMsg = mEventReceiver.process(peerId, pfMsg, message);
        } else if (ProfileMessage.isMotionReqType(pfMsg)) {
            if (mMotionListener == null) {
                mMotionListener = new SAMotionListener(this, mResponseCB);
            }
            resMsg = mMotionListener.process(peerId, pfMsg, message);
        } else {
            // Any other id gets a reply marked UNKNOWN with ERROR_ILLEGAL_MESSAGE, addressed to
            // the same peer.
            Log.e(TAG,"handleMessage = "+pfMsg);
            resMsg = new MessageStruct();
            resMsg.mPeerId = peerId;
            resMsg.mPfMsg = ProfileMessage.UNKNOWN;
            resMsg.mCode = ProfileRspCode.ERROR_ILLEGAL_MESSAGE;
        }
        Message m = mMessageHandler.obtainMessage(SAContextProviderImpl.SEND_RESPONSE, resMsg);
        mMessageHandler.sendMessage(m);
    }

    SAContextManager mContextManager;
    SAEventReceiver mEventReceiver;
    SAMotionListener mMotionListener;

    /**
     * Builds the JSON reply from the struct's message id and result code and writes it to the
     * peer; if building the JSON fails, nothing is sent.
     */
    private void composeResponse(MessageStruct resMsg) {
        Log.d(TAG, "sendResponse");
        ResponseMessage res = new ResponseMessage(resMsg.mPfMsg);
        res.setCode(resMsg.mCode);

        try {
            String resMessage = res.toJSON().toString();
            sendToConsumer(resMsg.mPeerId, resMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ResponseCallbackListner mResponseCB;

    /**
     * Handed to each component so it can push notifications later; each one is queued as
     * SEND_NOTIFICATION_MESSAGE, so its socket write happens on the Handler thread in order with
     * replies.
     */
    private final class ResponseCallback implements Model.ResponseCallbackListner {
        public synchronized void onResponse(String peerId, String res) {
            MessageStruct ms = new MessageStruct(peerId, res, null, null);
            Message m = mMessageHandler.obtainMessage(SAContextProviderImpl.SEND_NOTIFICATION_MESSAGE, ms);
            mMessageHandler.sendMessage(m);
        }
    }

    /**
     * Turns the peer id back into a connection id with Integer.parseInt, which throws
     * NumberFormatException on a non-numeric id. An unknown id or a null map is only logged, and a
     * failed write is printed and dropped.
     */
    private void sendToConsumer(String peerId, String request) {

        if (mConnectionsMap != null
                && mConnectionsMap.containsKey(Integer.parseInt(peerId))) {
            mConnectionHandler = mConnectionsMap.get(Integer.parseInt(peerId));
            try {
                mConnectionHandler.send(CONTEXT_CHANNEL_ID, request.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.e(TAG, "sendToConsumer error");
        }
    }

    /**
     * Updates the shared cover flag on every broadcast of the cover-open action; other actions are
     * only logged.
     */
    public class CoverBroadcastReceiver extends BroadcastReceiver {

        String TAG = "CoverBroadcastReceiver";

        private static final String COVER_OPEN = "com.samsung.cover.OPEN";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive - action : "+action);

            if (COVER_OPEN.equals(action)) {
                mIsCoverOpen = intent.getBooleanExtra("coverOpen", false);
            }
        }
    }

}
