/*
 * Runs an accessory provider agent that keeps the connections it accepts, reads text messages from
 * them and answers find-my-phone requests. Each accepted socket is stored in a map under a small
 * numeric id, and its onReceive passes that id and the decoded text to onDataAvailableonChannel,
 * which picks a handler by the message id in the text. Start and stop requests move a shared state
 * field through processing states; messages that arrive meanwhile are queued by kind and replayed
 * when setState returns to idle or alerting. Replies are built as JSON by getJSON and sent on
 * channel 103, either to one connection or to every stored one.
 */
package com.samsung.accessory.FindMyPhoneProviderService.backend;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.FindMyPhoneProviderService.datamodel.FindMyPhonejSonDataModel;
import com.samsung.accessory.FindMyPhoneProviderService.ui.FindMyPhoneProviderActivity;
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
import org.json.JSONObject;

public class FindMyPhoneProviderServiceImpl extends SAAgent{
    private final IBinder mBinder = new LocalBinder();
    private static final String TAG = "FindMyPhoneProviderServiceImpl";
    private static final int FMP_CHANNEL_ID = 103;
    private static final int SERVICE_CONNECTION_RESULT_OK = 0;
    /**
     * Null until the first successful connection response creates it; keys are the ids chosen in
     * onServiceConnectionResponse, and the lost-connection callback and closeConnection remove
     * entries.
     */
    HashMap<Integer, FindMyPhoneProviderServiceConnectionHandler> mConnectionsMap = null;
    /**
     * Holds whichever handler the last sendMsg call looked up; it is not tied to a single peer.
     */
    private FindMyPhoneProviderServiceConnectionHandler mConnectionHandler = null;

    /* FMP states Starts */
    public static final int STATE_IDLE = 100;
    public static final int STATE_PROCESS_START_ALERT = 101;
    public static final int STATE_ALERTING = 102;
    public static final int STATE_PROCESS_STOP_ALERT  = 103;
    /**
     * Read and written only through getState and setState; start requests move it to 101 and stop
     * requests to 103.
     */
    private int mState = STATE_IDLE;
    /* FMP states Ends */

    /* Message to be cached starts */
    private static final int MSG_START_ALERT_REQ = 200;
    private static final int MSG_STOP_ALERT_REQ = 201;
    private static final int MSG_FOUND_DEVICE_RSP = 202;
    /* Message to be cached ends */

    private Queue<Integer> mMessageQ = new ConcurrentLinkedQueue<Integer>();
    /**
     * The peer id and raw text of the most recent message, kept so processCache can replay a
     * queued message kind with them.
     */
    private String mConnectedPeerId;
    private String Stringdata;


    public FindMyPhoneProviderServiceImpl() {
        // Hands the SAAgent base the socket class it uses for connections, so accepted sockets
        // arrive as the inner handler type cast in onServiceConnectionResponse.
        super(TAG, FindMyPhoneProviderServiceConnectionHandler.class);
    }

    /**
     * Lets a client bound in the same process reach this service instance through the binder
     * returned by onBind.
     */
    public class LocalBinder extends Binder {
        public FindMyPhoneProviderServiceImpl getService() {
            return FindMyPhoneProviderServiceImpl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate of FMP Provider Service");
    }

    @Override
    public void onDestroy() {
        // Closing first means every socket is shut before the agent base tears down.
        closeConnection();
        if(mConnectionHandler != null){
            mConnectionHandler = null;
        }
        super.onDestroy();
        Log.i(TAG, "Service stopped");
    }

    /**
     * Always returns true, even when no map exists yet; in every case it ends by asking the
     * service to stop itself.
     */
    public boolean closeConnection() {

        if(mConnectionsMap != null) {
            Log.i(TAG, "Close Connection");
            // Iterating over a copy of the keys lets entries be removed from the map inside the
            // loop without a ConcurrentModificationException.
            List<Integer> listConnections = new ArrayList<Integer> (mConnectionsMap.keySet());
            if(listConnections != null) {
            for (Integer connectionId: listConnections){
                Log.i(TAG, "KEYS found are" + connectionId);
                mConnectionsMap.get(connectionId).close();
                mConnectionsMap.remove(connectionId);
                }
            }
        } else {
            Log.i(TAG, "mConnectionsMap is null");
        }
        stopSelf();
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SASocket thisConnection, int result) {
        // Only result 0 is treated as success; any other code is just logged and the socket is not
        // stored.
        if (result == SERVICE_CONNECTION_RESULT_OK ) {
            if(thisConnection!=null){
                FindMyPhoneProviderServiceConnectionHandler myConnection = (FindMyPhoneProviderServiceConnectionHandler) thisConnection;
                if(mConnectionsMap==null){
                    mConnectionsMap = new HashMap<Integer, FindMyPhoneProviderServiceConnectionHandler>();
                }
                // The id starts at the low 8 bits of the clock. For example, 1000 ms & 255 = 232.
                // It moves on past any id a connection is already stored under.
                myConnection.mConnectionId = (int)(System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                Log.d(TAG, "onServiceConnection connectionID = "+myConnection.mConnectionId);
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
            }
            else{
                Log.i(TAG, "SASocket object is null");
            }
        } else {
            Log.i(TAG, "onServiceConnectionResponse result error =" + result);
        }

    }

    /**
     * The raw text is only logged; the peer id and payload are not used beyond that.
     */
    public void handleFoundDeviceRsp(String ConnectedPeerId,String data) {
        Log.i(TAG, " handleFoundDeviceRsp string received is : " + data);
        Intent intent = new Intent("com.samsung.appcessory.founddevice");
        getApplicationContext().sendBroadcast(intent);
    }

    public void handleGetModeReq(String ConnectedPeerId, String data) {
        Log.i(TAG, "string received is : " + data);
    }

    public void handleStartAlertReq(String ConnectedPeerId, String data) {
        Log.i(TAG, " handleStartAlertReq string received is : " + data);

        // If parsing fails, the exception is printed and the alert still goes ahead with whatever
        // the payload object holds.
        FindMyPhonejSonDataModel.EasyFMPAlertReqPayload alertReq = new
                    FindMyPhonejSonDataModel.EasyFMPAlertReqPayload();
            try {
                alertReq.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "time set is : " + alertReq.getMessageAlertTime());
            final Intent mStartIntent = new Intent(getApplicationContext(),FindMyPhoneProviderActivity.class);
            // The activity is launched from a service context, which Android requires to use a new
            // task.
            mStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(mStartIntent);
            // The state stays at 101 here; messages queued meanwhile wait until setState moves to
            // idle or alerting.
            sendFMPStartRsp(ConnectedPeerId);
    }

    public void handleStopAlertReq(String ConnectedPeerId, String data) {
        Log.i(TAG, "handleStopAlertReq string received is : " + data);
        // Uses the same broadcast action as the found-device response, then acknowledges the stop.
        Intent intent = new Intent("com.samsung.appcessory.founddevice");
        getApplicationContext().sendBroadcast(intent);
        sendFMPStopRsp(ConnectedPeerId);
    }


    /**
     * The peer id must be the decimal string of a key in mConnectionsMap, as produced by the
     * handler's onReceive; Integer.valueOf throws NumberFormatException otherwise.
     */
    public void sendMsg(String ConnectedPeerId, String stringToSend) {
        if(mConnectionsMap!= null) {
            // Connections are keyed by their numeric id
            mConnectionHandler = mConnectionsMap.get(Integer.valueOf(ConnectedPeerId));
            try {
                mConnectionHandler.send(FMP_CHANNEL_ID, stringToSend.getBytes());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "no connection");
        }
    }

    /**
     * Sends the same bytes to every stored connection; a send error on one is printed and the loop
     * goes on to the next.
     */
    public void sendMsg( String stringToSend) {
        if(mConnectionsMap!= null) {
            List<Integer> listConnections = new ArrayList<Integer> (mConnectionsMap.keySet());
            if(listConnections != null) {
            for (Integer connectionId: listConnections){
                mConnectionHandler = mConnectionsMap.get(connectionId);
                try {
                    mConnectionHandler.send(FMP_CHANNEL_ID, stringToSend.getBytes());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
              }
            }
        } else {
            Log.i(TAG, "no connection");
        }
    }

    /**
     * Splits the request on colons and chooses a payload type by its shape; for example
     * "fmp-getmode-rsp:2" gives a get-mode reply with id "fmp-getmode-rsp" and mode "2",
     * "fmp-startalert-rsp" gives a plain success reply, and any text containing "founddevice"
     * gives a request with only an id. Returns an empty string if building the JSON throws.
     */
    public String getJSON(String val) {

        String[] tokens = val.split(":");
        String jSONResult = "";
        // This test comes first, so a text with "founddevice" never reaches the colon branch even
        // if it has a colon.
        if(val.contains("founddevice")) {
            FindMyPhonejSonDataModel.EasyFMPReqPayload founddevice = new
                    FindMyPhonejSonDataModel.EasyFMPReqPayload();
            founddevice.setMessageId(tokens[0]);
            try {
                JSONObject jsonObject = founddevice.toJSON();
                jSONResult = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(tokens.length > 1) {
            if(tokens[1] != null) {
                FindMyPhonejSonDataModel.EasyFMPGetModeRspPayload getMode = new
                        FindMyPhonejSonDataModel.EasyFMPGetModeRspPayload();
                getMode.setMessageId(tokens[0]);
                getMode.setMessageResult("success");
                getMode.setMessageReason("0");
                getMode.setMessageDeviceMode(tokens[1]);
                try {
                    JSONObject jsonObject = getMode.toJSON();
                    jSONResult = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            FindMyPhonejSonDataModel.EasyFMPRspPayload getMsgTyped = new
                    FindMyPhonejSonDataModel.EasyFMPRspPayload();
            getMsgTyped.setMessageId(tokens[0]);
            getMsgTyped.setMessageResult("success");
            getMsgTyped.setMessageReason("0");
            try {
                JSONObject jsonObject = getMsgTyped.toJSON();
                jSONResult = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONResult;
    }

    public void onDataAvailableonChannel(String ConnectedPeerId, long channelId, String data) {
        Log.i(TAG, " This is response received" + data);
        // Only the text after the last "msgId" key is searched; for example,
        // {"msgId":"fmp-startalert-req"} leaves "\"fmp-startalert-req\"}", which matches the
        // start-alert case.
        String[] toJSONString = data.split("\"msgId\":");
        String jSONString = toJSONString[toJSONString.length - 1];
        Stringdata = data;
        mConnectedPeerId = ConnectedPeerId;
        int cState = getState();
        // While a start or stop is in process, a matching message is queued by kind instead of
        // handled; text matching none of the three kinds is dropped.
        if(cState == STATE_PROCESS_START_ALERT || cState == STATE_PROCESS_STOP_ALERT) {
            Log.d(TAG,"Previous received message is in process, so caching the received message");
            if (jSONString.contains("fmp-startalert-req")) {
                mMessageQ.add(MSG_START_ALERT_REQ);
            } else if (jSONString.contains("fmp-stopalert-req")) {
                mMessageQ.add(MSG_STOP_ALERT_REQ);
            } else if (jSONString.contains("fmp-founddevice-rsp")) {
                mMessageQ.add(MSG_FOUND_DEVICE_RSP);
            }
        } else {
            if (jSONString.contains("fmp-startalert-req")) {
                // The state is set before the handler runs, so a message arriving during handling
                // is deferred.
                setState(STATE_PROCESS_START_ALERT);
                handleStartAlertReq(ConnectedPeerId, data);
            } else if (jSONString.contains("fmp-stopalert-req") && getState() == STATE_ALERTING) {
                setState(STATE_PROCESS_STOP_ALERT);
                handleStopAlertReq(ConnectedPeerId, data);
            } else if (jSONString.contains("fmp-founddevice-rsp")) {
                handleFoundDeviceRsp(ConnectedPeerId, data);
            }
        }
    }

    public void sendGetModeRsp(String ConnectedPeerId, int mode) {

        // The colon-separated form makes getJSON build a get-mode reply carrying the mode as its
        // second token.
        String stringToSend = getJSON("fmp-getmode-rsp:" + String.valueOf(mode));
        Log.i(TAG, "sending get mode rsp");
        sendMsg(ConnectedPeerId, stringToSend);

    }

    /**
     * The peer id is only logged; the reply goes to every stored connection through the
     * single-argument sendMsg.
     */
    public void sendFMPStartRsp(String ConnectedPeerId) {
        String stringToSend = getJSON("fmp-startalert-rsp");
        Log.i(TAG, "sending start alert rspat " + ConnectedPeerId);
        sendMsg(stringToSend);
    }

    public void sendFMPStopRsp(String ConnectedPeerId) {
        String stringToSend = getJSON("fmp-stopalert-rsp");
        Log.i(TAG, "sending stop alert rsp");
        sendMsg(stringToSend);
    }

    public void sendFoundDeviceReq() {
        String stringToSend = getJSON("fmp-founddevice-req");
        Log.i(TAG, "sending found device req at " + stringToSend);
        sendMsg(stringToSend);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int arg1) {
        Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate" +
            " peer id = " + peerAgent.getProductId());
        Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate" +
                " peer name= " + peerAgent.getDeviceName());
    }

    public void setState(int newState){
        Log.d(TAG,"oldState="+mState+" newState="+newState);
        mState = newState;
        // Entering idle or alerting replays one queued message; if that message is a start or
        // stop, the nested setState to a processing state stops further replay until the next
        // return to idle or alerting.
        if(mState == STATE_IDLE || mState == STATE_ALERTING) {
            if(!mMessageQ.isEmpty()) {
                processCache();
            }
        }
    }

    /**
     * Must be called only when the queue is non-empty, because poll would return null and unboxing
     * it into int would throw. The replayed message uses the last stored peer id and text, not
     * those of the message that was queued.
     */
    private void processCache() {
        int msg = mMessageQ.poll();
        Log.d(TAG , "processCache:msg=" + msg);
        if (msg == MSG_START_ALERT_REQ) {
            setState(STATE_PROCESS_START_ALERT);
            handleStartAlertReq(mConnectedPeerId,Stringdata);
        } else if (msg == MSG_STOP_ALERT_REQ) {
                setState(STATE_PROCESS_STOP_ALERT);
                handleStopAlertReq(mConnectedPeerId,Stringdata);
        } else if (msg == MSG_FOUND_DEVICE_RSP) {
            handleFoundDeviceRsp(mConnectedPeerId,Stringdata);
        }
    }

    private int getState(){
        return mState;
    }

    /**
     * An inner, non-static class, so each socket can reach the enclosing service's map, message
     * dispatch and stopSelf.
     */
    public class FindMyPhoneProviderServiceConnectionHandler extends SASocket {
        public static final String TAG = "EasyFMPProviderServiceConnectionHandler";
        /**
         * Assigned by the service in onServiceConnectionResponse and used as both the map key and
         * the peer id string passed to onDataAvailableonChannel.
         */
        private int mConnectionId;

        public FindMyPhoneProviderServiceConnectionHandler() {
            super(FindMyPhoneProviderServiceConnectionHandler.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive ENTER channel = " + channelId);
            // Decodes the bytes with the platform default charset before dispatch.
            final String strToUpdateUI = new String(data);
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId + "error code =" + errorCode);
            // Only this error code also sends the found-device broadcast; every lost connection is
            // removed from the map and stops the service.
            if (errorCode == 521){
                Intent intent = new Intent("com.samsung.appcessory.founddevice");
                getApplicationContext().sendBroadcast(intent);
            }
            if(mConnectionsMap!=null)
            {
                    // The int id is boxed to an Integer, so it removes by key and matches the key
                    // stored in onServiceConnectionResponse.
                    mConnectionsMap.remove(mConnectionId);
            }
            stopSelf();
        }
     }

}
