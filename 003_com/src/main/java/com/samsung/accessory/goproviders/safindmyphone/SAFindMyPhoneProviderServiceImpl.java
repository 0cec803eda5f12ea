/*
 * Runs an accessory-SDK provider service that receives JSON text from connected peers and answers
 * with JSON built from the data model classes on channel 103. Each accepted socket is stored in a
 * map under a small numeric id. Its onReceive passes that id as a string to
 * onDataAvailableonChannel, which dispatches on the msgId value to the alert, found-device, host
 * number, location and call-state handlers. Start and stop alert requests drive a small state
 * machine, and alert messages that arrive while one is in process are queued and replayed when
 * setState moves back to idle or alerting. Every reply built here is written to all open
 * connections, and losing a connection stops the service.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import com.samsung.accessory.FindMyPhoneProviderService.ui.FindMyPhoneProviderActivity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public class SAFindMyPhoneProviderServiceImpl extends SAAgent {
    private static final String TAG = "SAFindMyPhoneProviderService";
    /**
     * onServiceConnectionResponse treats this result code as an accepted connection; any other
     * value is only logged.
     */
    private static final int SERVICE_CONNECTION_RESULT_OK = 0;
    /**
     * mHandler acts only on this msg.what value, and the location helper is given mHandler so that
     * its update can reach sendLocationResponseJson.
     */
    public static final int MSG_LOCATION_UPDATE = 100;
    /* Channel ID for the Find My Phone message */
    private static final int FMP_CHANNEL_ID = 103;
    /**
     * onBind returns this, so a caller in the same process reaches this service instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * These are the call states reported to the peer; handleCallStateReq maps the telephony values
     * onto them, so idle 0 becomes 1, ringing 1 becomes 3 and off-hook 2 becomes 2.
     */
    public static final int HOST_CALL_STATE_IDLE = 1;
    public static final int HOST_CALL_STATE_OFFHOOK = 2;
    public static final int HOST_CALL_STATE_RINGING = 3;

    /**
     * Holds the last handler a send went through; sendMsg overwrites it on every send and
     * onDestroy clears it.
     */
    private FindMyPhoneProviderServiceConnectionHandler mConnectionHandler;
    /**
     * Open connections, keyed by the id chosen in onServiceConnectionResponse; the map is created
     * on the first accepted connection and stays null until then, so every reader checks for null.
     */
    HashMap<Integer, FindMyPhoneProviderServiceConnectionHandler> mConnectionsMap;
    private SA mAccessory;
    /**
     * Peer id and raw text of the most recently received message; processCache replays queued
     * messages with these, because the queue holds only message kinds.
     */
    private String mConnectedPeerId;
    private String dataInput;
    /**
     * Queue codes for the three message kinds that can be deferred while an alert request is in
     * process.
     */
    private static final int MSG_START_ALERT_REQ = 200;
    private static final int MSG_STOP_ALERT_REQ = 201;
    private static final int MSG_FOUND_DEVICE_RSP = 202;
    SAFMDLocationHelper mSALocationHelper;
    /**
     * Alert state; it begins idle and changes only through setState.
     */
    private int mState = STATE_IDLE;
    /**
     * Deferred message kinds in arrival order, filled by onDataAvailableonChannel and drained by
     * setState on a move into idle or alerting.
     */
    private Queue<Integer> mMessageQ = new ConcurrentLinkedQueue<Integer>();

    public static final int STATE_IDLE = 100;
    // START ALERT REQ Received
    public static final int STATE_PROCESS_START_ALERT = 101;
    // START ALERT RSP Sent
    public static final int STATE_ALERTING = 102;
    //STOP ALERT REQ Received, STOP
    public static final int STATE_PROCESS_STOP_ALERT = 103;

    public class LocalBinder extends Binder {
        public SAFindMyPhoneProviderServiceImpl getService() {
            return SAFindMyPhoneProviderServiceImpl.this;
        }
    }
    /**
     * Registers the agent name and the socket class with SAAgent, which is why
     * onServiceConnectionResponse can cast accepted sockets to
     * FindMyPhoneProviderServiceConnectionHandler.
     */
    public SAFindMyPhoneProviderServiceImpl() {
        super("SAFindMyPhoneProviderService", FindMyPhoneProviderServiceConnectionHandler.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate of FMP Provider Service");
        mAccessory = new SA();
        // An unsupported SDK is sorted by type in processUnsupportedException; any other failure
        // is logged and stops the service.
        try {
            mAccessory.initialize(this);
            mAccessory.isFeatureEnabled(0);
        } catch (SsdkUnsupportedException e) {
            processUnsupportedException(e);
        } catch (Exception e1) {
            Log.e(TAG, "Cannot initialize SAccessory package.");
            e1.printStackTrace();

            stopSelf();
        }
    }

    /**
     * Stops the service only when the vendor or device is unsupported; missing or outdated
     * libraries are only logged, and it returns false only when an update is merely recommended.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
            || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            Log.e(TAG, "This device does not support SAccessory.");
            stopSelf();
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, "You need to install SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, "You need to update SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG,
                    "We recommend that you update your Samsung Accessory software before using this application.");
            return false;
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand:intent=" + intent.getAction());
        // When the service is started with the after-install registration action it stops itself,
        // yet super.onStartCommand still runs for this start.
        if(intent.getAction().equals("android.accessory.device.action.REGISTER_AFTER_INSTALL")) {
            Log.i(TAG, "SAP SDK started service, so stopSelf");
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Closes every peer socket before SAAgent's own teardown runs.
        closeConnection();
        if(mConnectionHandler != null) {
            mConnectionHandler = null;
        }
        super.onDestroy();
        Log.i(TAG, "Service stopped");
    }

    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            Log.i(TAG, "Close Connection");
            // Copies the keys first so that entries can be removed from the map inside the loop
            // without a ConcurrentModificationException.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for(Integer s:listConnections) {
                    Log.i(TAG, "KEYS found are" + s);
                    mConnectionsMap.get(s).close();
                    mConnectionsMap.remove(s);
                }
            }
        } else {
            Log.i(TAG, "mConnectionsMap is null");
        }
        // Stops the service whether or not any connection existed, and always returns true.
        stopSelf();
        return true;
    }

    /// Call back API called by service on connection established
    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        // A connection is registered only when the result is zero and the socket is non-null;
        // every other outcome is just logged.
        if (result == SERVICE_CONNECTION_RESULT_OK ) {
                if (uThisConnection != null) {
                    // The cast holds because the constructor named this class as the socket type.
                    FindMyPhoneProviderServiceConnectionHandler myConnection = (FindMyPhoneProviderServiceConnectionHandler) uThisConnection;
                    if (mConnectionsMap == null) {
                        mConnectionsMap = new HashMap<Integer, FindMyPhoneProviderServiceConnectionHandler>();
                    }

                    // The id is the low 8 bits of the clock, moved past ids in use. For example,
                    // millis ending in 1234 give 1234 & 255 = 210. Its decimal string is the peer
                    // id passed to the handlers.
                    myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                    while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                        myConnection.mConnectionId++;
                    }
                    Log.d(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId);
                    // Stored under the new id, so that onReceive, sendMsg and
                    // onServiceConnectionLost find this socket by that id.
                    mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                } else {
                    Log.i(TAG, "SASocket object is null");
                }
            } else {
            Log.i(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }
    /**
     * Sends the found-device broadcast; the peer id and the payload are only logged.
     */
    public void handleFoundDeviceRsp(final String ConnectedPeerId, final String data) {
        Log.i(TAG, " handleFoundDeviceRsp string received is : " + data);

        getApplicationContext().sendBroadcast(new Intent(
                "com.samsung.appcessory.founddevice"));
    }

    public void handleGetModeReq(final String ConnectedPeerId, final String data) {
        Log.i(TAG, "string received is : " + data);
    }

    public void handleStartAlertReq(final String ConnectedPeerId, final String data) {
        Log.i(TAG, " handleStartAlertReq string received is : " + data);
        SAFindMyPhonejSonDataModel.EasyFMPAlertReqPayload payload = new SAFindMyPhonejSonDataModel.EasyFMPAlertReqPayload();
        // The alert time is parsed only for logging; a JSON error is printed and the alert still
        // starts.
        try {
            payload.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "time set is : " + payload.getMessageAlertTime());
        Intent mStartIntent = new Intent(getApplicationContext(),
                FindMyPhoneProviderActivity.class);
        // The activity is started from the application context rather than an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK. The start response follows at once.
        mStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(mStartIntent);
        sendFMPStartRsp(ConnectedPeerId);
    }
    /**
     * Sends the same found-device broadcast as handleFoundDeviceRsp before replying with the stop
     * response.
     */
    public void handleStopAlertReq(final String ConnectedPeerId, final String data) {
        Log.i(TAG, "handleStopAlertReq string received is : " + data);
        getApplicationContext().sendBroadcast(new Intent(
                "com.samsung.appcessory.founddevice"));
        sendFMPStopRsp(ConnectedPeerId);
    }

    /**
     * Sends a message to the connected peer
     * @param stringToSend corresponds to the message to be sent
     */
    public void sendMsg(final String ConnectedPeerId, final String stringToSend) {
        // ConnectedPeerId must be the decimal form of a key in mConnectionsMap, as onReceive
        // supplies it.
        if (mConnectionsMap != null) {
            // the map is keyed by the numeric connection id
            mConnectionHandler = mConnectionsMap.get(Integer.valueOf(ConnectedPeerId));
            try {
                Log.i(TAG, "sendMsg:" + stringToSend);
                mConnectionHandler.send(FMP_CHANNEL_ID, stringToSend.getBytes());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.i(TAG, "no connection");
        }
    }

    /**
     * Every response in this file is sent through this form. The text goes to each open connection
     * in turn, and a send failure on one is printed without stopping the rest.
     */
    public void sendMsg(final String stringToSend) {
        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for(Integer s:listConnections) {
                    mConnectionHandler = mConnectionsMap.get(s);
                    try {
                        mConnectionHandler.send(FMP_CHANNEL_ID, stringToSend.getBytes());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            Log.i(TAG, "no connection");
        }
    }

    /**
     * Builds the reply JSON from a message id, optionally followed by a colon and a device mode,
     * and returns an empty string if serialization fails. For example, "fmp-getmode-rsp:1" splits
     * into two tokens and yields a get-mode response with mode "1" and result success.
     * "fmp-startalert-rsp" has one token and yields a success response with reason "0". Any value
     * containing founddevice yields a request payload that carries only the id.
     */
    public String getJSON(String val) {
        String jSonString = "";
        String[] tokens = val.split(":");
        if (val.contains("founddevice")) {
            SAFindMyPhonejSonDataModel.EasyFMPReqPayload payload = new SAFindMyPhonejSonDataModel.EasyFMPReqPayload();
            payload.setMessageId(tokens[0]);
            try {
                jSonString = payload.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tokens.length > 1) {
            if (tokens[1] != null) {
                SAFindMyPhonejSonDataModel.EasyFMPGetModeRspPayload payload = new SAFindMyPhonejSonDataModel.EasyFMPGetModeRspPayload();
                payload.setMessageId(tokens[0]);
                payload.setMessageResult("success");
                payload.setMessageReason("0");
                payload.setMessageDeviceMode(tokens[1]);
                try {
                    jSonString = payload.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            SAFindMyPhonejSonDataModel.EasyFMPRspPayload payload = new SAFindMyPhonejSonDataModel.EasyFMPRspPayload();
            payload.setMessageId(tokens[0]);
            payload.setMessageResult("success");
            payload.setMessageReason("0");
            try {
                jSonString = payload.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jSonString;
    }

    public void onDataAvailableonChannel(String ConnectedPeerId,long channelId,String data) {
        Log.i(TAG, "onDataAvailableonChannel:data=" + data);
        dataInput = data;
        mConnectedPeerId = ConnectedPeerId;
        // Matching looks only at the text after the last "msgId": key. For
        // {"msgId":"fmp-startalert-req"} that text is "fmp-startalert-req"}, and a message without
        // the key is used whole.
        String[] tokens = data.split("\"msgId\":");
        String jSonString = tokens[tokens.length -1];
        int currState = getState();
        // While a start or stop is in process, only the three alert message kinds are queued; any
        // other request is dropped rather than handled.
        if ( currState == STATE_PROCESS_START_ALERT || currState == STATE_PROCESS_STOP_ALERT) {
            Log.d(TAG, "Previous received message is in process, so caching the received message");
            if (jSonString.contains("fmp-startalert-req")) {
                mMessageQ.add(MSG_START_ALERT_REQ);
            } else if (jSonString.contains("fmp-stopalert-req")) {
                mMessageQ.add(MSG_STOP_ALERT_REQ);
            } else if (jSonString.contains("fmp-founddevice-rsp")) {
                mMessageQ.add(MSG_FOUND_DEVICE_RSP);
            }
        } else if (jSonString.contains("fmp-startalert-req")) {
            setState(STATE_PROCESS_START_ALERT);
            handleStartAlertReq(ConnectedPeerId,data);
        } else if (jSonString.contains("fmp-stopalert-req") && getState() == STATE_ALERTING) {
            setState(STATE_PROCESS_STOP_ALERT);
            handleStopAlertReq(ConnectedPeerId,data);
        } else if (jSonString.contains("fmp-founddevice-rsp")) {
            handleFoundDeviceRsp(ConnectedPeerId,data);
        } else if(jSonString.contains("mgr_fmd_host_number_req")) {
            handleHostNoReq(data);
        } else if(jSonString.contains("mgr_host_location_req")) {
            handleHostLocationReq(ConnectedPeerId);
        } else if (jSonString.contains("mgr_fmd_callstate_req")) {
            handleCallStateReq();
        }
    }

    public void handleCallStateReq() {
        TelephonyManager telephone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the reply carries result 0 and state -1; otherwise it
        // carries result 1 and the mapped state.
        if (telephone == null) {
            sendCallStateRspJson(0, -1);
        }
        else {
            // map the telephony call state to the host call state values
            int state = telephone.getCallState();
            Log.i(TAG, "CallStateReq:" + state);
            // A telephony value outside the three listed would be sent unchanged.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                state = HOST_CALL_STATE_IDLE;
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                state = HOST_CALL_STATE_RINGING;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                state = HOST_CALL_STATE_OFFHOOK;
            }
            sendCallStateRspJson(1, state);
        }
    }

    /**
     * The reply is serialized with toString and goes to every connection through the one-argument
     * sendMsg.
     */
    private void sendCallStateRspJson(int resultCode, int phoneState) {
        SAFindMyPhonejSonDataModel.FMPCallStateResponse jsonRsp = new SAFindMyPhonejSonDataModel.FMPCallStateResponse();
        jsonRsp.setCallState(phoneState);
        jsonRsp.setResultCode(resultCode);
        sendMsg(jsonRsp.toString());
    }

    /**
     * The request text is not used; an absent or empty line number is sent as unknown_number.
     */
    public void handleHostNoReq(String phone_no) {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tManager.getLine1Number();

        Log.d(TAG, "mPhoneNumber= " + mPhoneNumber);
        if (mPhoneNumber == null || mPhoneNumber.length() == 0){
            mPhoneNumber="unknown_number";
        }
        SAFindMyPhonejSonDataModel.FMPHostNumberResponse jsonRsp = new SAFindMyPhonejSonDataModel.FMPHostNumberResponse();
        jsonRsp.setHostNumber(mPhoneNumber);
        sendMsg(jsonRsp.toString());
    }

    private void sendLocationResponseJson(double latitude, double longitude, String address) {
        SAFindMyPhonejSonDataModel.FMPHostLocationResponse jsonResponse = new SAFindMyPhonejSonDataModel.FMPHostLocationResponse();
        jsonResponse.setLatitude(latitude);
        jsonResponse.setLongitude(longitude);
        jsonResponse.setAddress(address);
        sendMsg(jsonResponse.toString());
    }
    /**
     * Each request creates a new helper bound to mHandler, and ConnectedPeerId is unused. The
     * location reply is sent later from handleMessage, not from this call.
     */
    public void handleHostLocationReq(String ConnectedPeerId) {
        mSALocationHelper = new SAFMDLocationHelper(this,mHandler);
        mSALocationHelper.startRequestLocation();
    }

    public void sendGetModeRsp(final String ConnectedPeerId, final int status) {
        final String stringToSend = getJSON("fmp-getmode-rsp:" + String.valueOf(status));
        Log.i(TAG, "sending get mode rsp");
        sendMsg(stringToSend);
    }
    /**
     * The peer id appears only in the log; the response goes to every connection.
     */
    public void sendFMPStartRsp(final String ConnectedPeerId) {
        final String stringToSend = getJSON("fmp-startalert-rsp");
        Log.i(TAG, "sending start alert rspat " + ConnectedPeerId);
        sendMsg(stringToSend);
    }

    public void sendFMPStopRsp(final String ConnectedPeerId) {
        final String stringToSend = getJSON("fmp-stopalert-rsp");
        Log.i(TAG, "sending stop alert rsp");
        sendMsg(stringToSend);
    }
    public void sendFoundDeviceReq() {
        final String stringToSend = getJSON("fmp-founddevice-req");
        Log.i(TAG, "sending found device req at " + stringToSend);
        sendMsg(stringToSend);
    }

    /**
     * Only logs the peer's product id and name; nothing is connected from here.
     */
    @Override
    protected void onFindPeerAgentResponse (SAPeerAgent uPeerAgent, int result) {
        Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = " +
            uPeerAgent.getAccessory().getProductId());
        Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer name= " +
            uPeerAgent.getAccessory().getName());
    }
    /**
     * One accepted peer socket. It keeps its own map key, so incoming data and connection loss can
     * be tied back to mConnectionsMap.
     */
    public class FindMyPhoneProviderServiceConnectionHandler extends SASocket {
        public static final String TAG = "EasyFMPProviderServiceConnectionHandler";
        private int mConnectionId;
        public FindMyPhoneProviderServiceConnectionHandler() {
            super(FindMyPhoneProviderServiceConnectionHandler.class.getName());
        }

        /** Handles the data coming on the channel
         */
        @Override
        public void onReceive(int ChannelId,byte[] data){
            Log.i(TAG, "onReceive ENTER channel = "+ ChannelId);
            // Bytes are decoded with the platform default charset, and the connection id becomes
            // the peer id string that sendMsg parses back.
            final String strToUpdateUI = new String(data);
            onDataAvailableonChannel(String.valueOf(mConnectionId), ChannelId, strToUpdateUI);
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId
                + "error code =" + errorCode);
            // Error code 521 additionally sends the found-device broadcast before the connection
            // is dropped.
            if (errorCode == 521) {
                getApplicationContext().sendBroadcast(new Intent(
                    "com.samsung.appcessory.founddevice"));
            }
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
            }
            // Losing any one connection stops the service.
            stopSelf();
        }
    }
    /**
     * Set and notify the new State
     *
     * @param newState
     */

    public void setState(int newState) {
        Log.d(TAG, "oldState=" + mState + " newState=" + newState);
        mState = newState;
        // Each call replays at most one queued message. A replayed start or stop moves into a
        // processing state, and a found-device replay leaves the state unchanged, so neither
        // drains further.
        if ((mState == STATE_IDLE || mState == STATE_ALERTING) && mMessageQ.isEmpty() == false) {
            processCache();
        }
    }
    private void processCache() {
        // poll cannot return null here because setState checks first that the queue is non-empty.
        // The message is replayed with the latest stored peer id and data.
        int topMsg = mMessageQ.poll();
        Log.d(TAG, "processCache:msg=" + topMsg);
        if (topMsg == MSG_START_ALERT_REQ) {
            setState(STATE_PROCESS_START_ALERT);
            handleStartAlertReq(mConnectedPeerId, dataInput);
        } else if (topMsg == MSG_STOP_ALERT_REQ) {
            setState(STATE_PROCESS_STOP_ALERT);
            handleStopAlertReq(mConnectedPeerId, dataInput);
        } else if (topMsg == MSG_FOUND_DEVICE_RSP) {
            handleFoundDeviceRsp(mConnectedPeerId, dataInput);
        }
    }

    private int getState() {
        return mState;
    }

    /**
     * Created with the looper of the thread that constructs the service, so handleMessage runs on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_UPDATE: {
                    Log.i(TAG, "MSG_LOCATION_UPDATE");
                    Bundle b = msg.getData();
                    // Reads the keys latitude, logitude and address from the message data, then
                    // stops location requests so that one request gives one reply.
                    sendLocationResponseJson(b.getDouble("latitude"), b.getDouble("logitude"),
                        b.getString("address"));
                    mSALocationHelper.stopRequestLocation();
                }
                break;
            default:
                break;
            }
        }
    };
}
