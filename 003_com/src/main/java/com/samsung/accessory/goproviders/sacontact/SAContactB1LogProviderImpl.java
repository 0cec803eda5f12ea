/*
 * Runs as an SAAgent service that serves call-log and contact lists to a connected peer as JSON
 * messages on channel 109. Incoming bytes reach SALogProviderConnection.onReceive, are decoded as
 * UTF-8 and routed by onDataAvailableonChannel. Fetch requests go to the loader, whose listener
 * callbacks copy the result into mLogList or mContactdataList and send the whole stored list from
 * index 0. Ack messages carrying start and end ask for further ranges of the lists already stored.
 * Each range is serialized once and, if it reaches 1 MiB, is halved recursively before sending,
 * and mConnectionsMap keeps each open socket under a connection id so replies reach the peer that
 * asked.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The fetch, send and close methods are synchronized on this agent, so two ranges built by one
 * instance are never serialized and sent at the same time; mLogList is static, so that list is
 * shared by every instance in the process.
 */
public class SAContactB1LogProviderImpl extends SAAgent {

    /**
     * The Constant CHANNEL_ID.
     */
    public static final int CHANNEL_ID = 109;

    /**
     * The Constant MSG_REG_CLIENT.
     */
    public static final int MSG_REG_CLIENT = 1;

    /**
     * The Constant MSG_UNREG_CLIENT.
     */
    public static final int MSG_UNREG_CLIENT = 2;

    /**
     * The Constant MSG_SET_INT_VALUE.
     */
    public static final int MSG_SET_INT_VALUE = 3;

    /**
     * The Constant MSG_SET_CHANNEL1.
     */
    public static final int MSG_SET_CHANNEL1 = 4;

    /**
     * The Constant REQUEST_BODY.
     */
    public static final String REQUEST_BODY = "REQUEST_BODY";

    /**
     * The Constant REQUEST_ID
     */
    public static final String REQUEST_ID = "REQUEST_ID";

    public static final String REQUEST_TYPE = "REQUEST_TYPE";


    public static final String REQUEST_FROM = "REQUEST_FROM";

    public static final String REQUEST_CALLSTATE = "REQUEST_CALLSTATE";
    public static final String REQUEST_CALLTYPE = "REQUEST_CALLTYPE";
    public static final String REQUEST_DATE = "REQUEST_DATE";

    public static final String COMMAND = "Command";

    public static final String UPDATE_CALL_NOTI = "UCN";

    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";

    /**
     * The Constant MSG_SET_CHANNEL2.
     */
    public static final int MSG_SET_CHANNEL2 = 5;

    /**
     * The Constant MSG_CONN_CLOSE.
     */
    public static final int MSG_CONN_CLOSE = 8;

    /**
     * The Constant CONNECTED.
     */
    public static final int CONNECTED = 1;

    /**
     * The Constant STOPPED.
     */
    public static final int STOPPED = 3;

    /**
     * The Constant TAG.
     */
    private static final String TAG = "SAB1LogProviderImpl";
    /**
     * The m loader.
     */
    private SAContactB1LogLoader mLoader;

    /**
     * The m context.
     */
    private static Context sContext;

    /**
     * The m connections map.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, SALogProviderConnection> mConnectionsMap = new HashMap<Integer, SALogProviderConnection>();

    /**
     * The m log list.
     */
    private static List<SAContactB1LogsFetchModel.LogListModelJson> mLogList = new ArrayList<SAContactB1LogsFetchModel.LogListModelJson>();

    /**
     * The b first launch.
     */
    private boolean bFirstLaunch;

    /**
     * Contacts most recently delivered by the loader; unlike mLogList it belongs to this instance,
     * and contact-fetch-ack ranges are checked against its size.
     */
    ArrayList<SAContactB1ContactsFetchModel.ContactListModelJson> mContactdataList = new ArrayList<>();

    /**
     * Charset name used both for getBytes when sending and for new String when receiving, so the
     * byte count checked against the chunk limit is the byte count that is sent.
     */
    private static final String UTF8 = "UTF8";
    /**
     * Limit in bytes (1,048,576) for one serialized message; a range whose JSON reaches it is
     * split in half.
     */
    private static final int MAX_CHUNK_SIZE_ALLOWED = 1024 * 1024;

    /**
     * Instantiates a new sA log provider.
     */
    public SAContactB1LogProviderImpl() {
        // Passes SALogProviderConnection as the socket class the base agent uses for this
        // service's connections.
        super("LogProviderService", SALogProviderConnection.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        // Stored in a static field that stopB2Service reads and that is also handed to the loader.
        sContext = this;
        super.onCreate();
        mLoader = new SAContactB1LogLoader(sContext);
        // The listener routes loaded logs and contacts back into fetchLogs and fetchContactData,
        // which start the sends.
        mLoader.setListener(new LogLoaderListener());
    }

    @Override
    public void onLowMemory() {
        Log.e(TAG, "onLowMemory  has been hit better to do  graceful  exit now");
        // Closes and forgets every open socket before the base class handles the low-memory event.
        closeConnection();
        super.onLowMemory();
    }

    @Override
    protected void onError(String error, int errorCode) {
        Log.e(TAG, "ERROR: " + errorCode + ": " + error);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // After the base agent handles the request, SAContactB2ContactProviderImpl is stopped, so
        // every incoming connection request to this agent shuts that service down.
        super.onServiceConnectionRequested(peerAgent);
        stopB2Service();
    }
    /**
     * Passes the connection id to the loader so it comes back through LogLoaderListener.fetch;
     * nothing happens if onCreate has not built the loader yet.
     */
    private void loadLogs(long channelId, String data, int mConnectionId) {
        if (mLoader != null) {
            mLoader.loadLogs(channelId, data, mConnectionId);
        }
    }

    /**
     * Same as loadLogs for contact requests; the result returns through
     * LogLoaderListener.fetchContact.
     */
    private void loadcontact(long channelId, String data, int mConnectionId) {
        if (mLoader != null) {
            mLoader.loadcontact(channelId, data, mConnectionId);
        }
    }
    /**
     * Receives the loader's results together with the connection id that asked, so the reply goes
     * to the same socket.
     */
    private final class LogLoaderListener implements SAContactB1LogLoader.LogLoaderListener {
        @Override
        public void fetch(List<SAContactB1LogsFetchModel.LogListModelJson> uLogList, int mConnectionId) {
            fetchLogs(uLogList, mConnectionId);
        }
        @Override
        public void fetchContact(List<SAContactB1ContactsFetchModel.ContactListModelJson> ucontactdata, int mConnectionId) {
            Log.i(TAG," start fetchContactData : ");
            fetchContactData(ucontactdata, mConnectionId);
        }
    }

    /**
     * Replaces the static log list with the new result and sends it with start 0 and end 0, which
     * sendData reads as the whole list; a null result keeps the stored list and sends nothing.
     */
    private synchronized void fetchLogs(List<SAContactB1LogsFetchModel.LogListModelJson> uLogList, int mConnectionId) {
        if(uLogList != null) {
            Log.i(TAG, "mLogList.size" + uLogList.size());
            if(mLogList!= null)
                mLogList.clear();
            mLogList.addAll(uLogList);
            sendData(0, 0, mConnectionId);
        }

    }

    /**
     * Replaces the stored contacts and sends them all from index 0; a null result is ignored.
     */
    private synchronized void fetchContactData(List<SAContactB1ContactsFetchModel.ContactListModelJson> ucontactdatalist, int mConnectionId) {
        if(ucontactdatalist != null) {
            if(mContactdataList!= null) {
                Log.i(TAG,"mContactdataList.size :" +mContactdataList.size());
                mContactdataList.clear();
                mContactdataList.addAll(ucontactdatalist);
            }
            sendContactData(0, 0, mConnectionId);
        }
    }

    /**
     * Sends the contacts in [start, end) as one response with result success, fetchStatus 0 and
     * count equal to the range size. An end of 0 or past the list means the list end, so (0, 0) on
     * 30 contacts sends items 0 to 29. Requires start to be no larger than the clamped end, since
     * subList throws otherwise.
     */
    public synchronized void sendContactData(int start, int end, int mConnectionId) {
        Log.i(TAG, "sendData : " + start);
        int fetchStatus;
        fetchStatus = 0;
        ArrayList<SAContactB1ContactsFetchModel.ContactListModelJson> uContactListToSend = new ArrayList<SAContactB1ContactsFetchModel.ContactListModelJson>();
        if (end == 0 || end >= mContactdataList.size()) {
            end = mContactdataList.size();
        }
        // subList is a view over mContactdataList, so its items are copied into a separate list
        // before the response is built.
        List<SAContactB1ContactsFetchModel.ContactListModelJson> subList = mContactdataList.subList(start, end);
        if (uContactListToSend.isEmpty())
            uContactListToSend.addAll(subList);
        try {
            SAContactB1ContactsFetchModel.ContactFetchResponse uResponse = new SAContactB1ContactsFetchModel.ContactFetchResponse(uContactListToSend.size(), uContactListToSend, 1, fetchStatus);
            String uJsonStringToSend = uResponse.toJSON().toString();
            // Measures the UTF-8 byte length of the JSON, which is what goes on the wire, rather
            // than its character count.
            int chunkSize = uJsonStringToSend.getBytes(UTF8).length;
            Log.i(TAG, "chunkSize : " + chunkSize);
            // Too large for one message: send the range in two halves
            int mid = start + (end - start) / 2;
            // Splits only while the range holds at least two items: [0, 300) becomes [0, 150) and
            // [150, 300), each measured again and split further if still too big. A single item
            // (mid equal to start) is sent whatever its size, and an empty list (end 0) is never
            // split.
            if ((chunkSize >= MAX_CHUNK_SIZE_ALLOWED) && (end != 0) && (mid > start)) {
                sendContactData(start, mid, mConnectionId);
                Log.i(TAG, "Split data from :" + start + ", to : " + mid);
                sendContactData(mid, end, mConnectionId);
                Log.i(TAG, "Split data from :" + mid + ", to : " + end);
            } else {
                // Looks up the socket by the id of the connection that asked; if that socket has
                // been closed or lost meanwhile, the range is built but not sent.
                SASocket mConnectionHelper = mConnectionsMap.get(mConnectionId);
                if (mConnectionHelper != null) {
                    mConnectionHelper.send(CHANNEL_ID, uJsonStringToSend.getBytes(UTF8));
                    Log.i(TAG, "Chunk Size : " + uJsonStringToSend.getBytes(UTF8).length);
                }
                uContactListToSend.clear();
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding, JSON and send failures are logged and end only the current range; during a
            // split, the second half is still tried after the first half fails.
            Log.e(TAG, e.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same range and splitting logic as sendContactData for the call log, except fetchStatus is 0
     * for a range starting at index 0 and 1 for any later one. After a split from 0, the first
     * half keeps status 0 and the second half gets 1.
     */
    public synchronized void sendData(int start, int end, int mConnectionId) {
        Log.i(TAG, "sendData : " + start);
        int fetchStatus;
        if(start == 0)
            fetchStatus = 0;
        else
            fetchStatus = 1;
        List<SAContactB1LogsFetchModel.LogListModelJson> uLogListToSend = new ArrayList<SAContactB1LogsFetchModel.LogListModelJson>();
        // Clamping example: an ack asking for [20, 50) on a 37-entry list sends [20, 37).
        if(end == 0 || end >= mLogList.size())
           end = mLogList.size();
        List<SAContactB1LogsFetchModel.LogListModelJson> subList = mLogList.subList(start, end);
        if(uLogListToSend.isEmpty())
            uLogListToSend.addAll(subList);
        try {
            SAContactB1LogsFetchModel.LogsFetchResponse uResponse = new SAContactB1LogsFetchModel.LogsFetchResponse(uLogListToSend.size(), uLogListToSend, 1, fetchStatus);
            String uJsonStringToSend = uResponse.toJSON().toString();
            int chunkSize = uJsonStringToSend.getBytes(UTF8).length;
            Log.i(TAG, "chunkSize : " + chunkSize);
            // Too large for one message: send the range in two halves
            int mid = start + (end - start) / 2;
            // Same halving rule as for contacts: [0, 120) splits into [0, 60) and [60, 120) when
            // its JSON reaches 1 MiB.
            if ((chunkSize >= MAX_CHUNK_SIZE_ALLOWED) && (end != 0) && (mid > start)) {
                sendData(start, mid, mConnectionId);
                Log.i(TAG, "Split data from :" + start + ", to : " + mid);
                sendData(mid, end, mConnectionId);
                Log.i(TAG, "Split data from :" + mid + ", to : " + end);
            } else {
                SASocket mConnectionHelper = mConnectionsMap.get(mConnectionId);
                if (mConnectionHelper != null) {
                    mConnectionHelper.send(CHANNEL_ID, uJsonStringToSend.getBytes(UTF8));
                    Log.i(TAG, "Chunk Size : " + uJsonStringToSend.getBytes(UTF8).length);
                }
                uLogListToSend.clear();
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Routes each decoded message by substring match on the whole text, without parsing msgId
     * first. Log and contact messages are tested in two separate chains, so one text could trigger
     * both. Ack handling sends a range of the list already stored and does not reload it.
     */
    public void onDataAvailableonChannel(final String data, long channelId, int mConnectionId) {
        String strToUpdateUI = data;
        Log.i(TAG, "This is response received" + strToUpdateUI);
        // A logs request starts a fresh load through the loader; its result later replaces
        // mLogList and is sent from index 0.
        if(strToUpdateUI.contains("logs-fetch-req")) {
            loadLogs(channelId, strToUpdateUI, mConnectionId);
        }
        else if(strToUpdateUI.contains("logs-ack")) {
            try {
                SAContactB1LogsFetchModel.LogsAck uLogAck = new SAContactB1LogsFetchModel.LogsAck();
                uLogAck.fromJSON(strToUpdateUI);
                int start = uLogAck.getStart();
                int end = uLogAck.getEnd();
                Log.i(TAG,"logs-ack recvd : "+start);
                // An end of 0 in an ack means a 50-entry window: start 0 becomes [0, 50), while
                // start 50 with end 0 fails start < end and counts as completion.
                if(end == 0)
                    end = 50;
                // A negative start, an empty window, or a start at or past the stored size ends
                // the exchange with only a log line, which also keeps sendData's subList in range.
                if(start >= 0 && start < end && (start < mLogList.size())) {
                    mLogList.size();
                    sendData(start, end, mConnectionId);
                }
                else
                    Log.i(TAG, "Data Send completed");
            } catch (JSONException e) {
                // A malformed ack is only printed; nothing is sent.
                e.printStackTrace();
            }
        }

        // Contact handling runs after the log checks, whichever log branch matched.
        if(strToUpdateUI.contains("contact-fetch-req")) {
            Log.d(TAG,"loadcontact");
            loadcontact(channelId, strToUpdateUI, mConnectionId);
        }
        else if(strToUpdateUI.contains("contact-fetch-ack")) {
            try {
                SAContactB1ContactsFetchModel.ContactsAck uContactAck = new SAContactB1ContactsFetchModel.ContactsAck();
                uContactAck.fromJSON(strToUpdateUI);
                int start = uContactAck.getStart();
                int end = uContactAck.getEnd();
                Log.i(TAG,"contact-ack recvd : "+start);
                // Same 50-entry default and bounds check as for logs, measured against the contact
                // list size.
                if(end == 0)
                    end = 50;
                if(start >= 0 && start < end && (start < mContactdataList.size())) {
                    mLogList.size();
                    sendContactData(start, end, mConnectionId);
                }
                else
                    Log.i(TAG, "Data Send completed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent, int resultCode) {
        Log.i(TAG, "Now PROVIDER wants to initiate a service connection");
        if (uRemoteAgent != null) {
            // The outcome of this request arrives later in onServiceConnectionResponse, which
            // registers the socket.
            requestServiceConnection(uRemoteAgent);
        }
    }


    /**
     * Closes and removes every socket in the map and always returns true, whether or not any were
     * open.
     */
    public synchronized boolean closeConnection() {
        if (mConnectionsMap != null) {
            // Iterates over a copy of the keys because entries are removed inside the loop;
            // removing while iterating keySet directly would throw
            // ConcurrentModificationException.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer S : listConnections) {
                    Log.i(TAG, "KEYS found are" + S);
                    mConnectionsMap.get(S).close();
                    mConnectionsMap.remove(S);
                }
            }
        } else
            Log.e(TAG, "mConnectionsMap is null");
        return true;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        if (result == CONNECTION_SUCCESS) {
            Log.i(TAG, "Connection established");
            SALogProviderConnection myConnection = (SALogProviderConnection) uThisConnection;
            if (myConnection != null) {
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SALogProviderConnection>();
                }
                // The id is the low eight bits of the current time in milliseconds, so it lies in
                // 0 to 255; putting a new socket under an id already in the map replaces the
                // earlier entry.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 0xFF);
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                // When the service was started by the register-after-install action, the first
                // successful connection stops the service and clears the flag, so later
                // connections do not stop it again.
                if (bFirstLaunch) {
                    stopSelf();
                    bFirstLaunch = false;
                }

            }
        } else if (1033 == result) {
            Log.e(TAG, "InValid peer");
        } else if (1029 == result) {
            Log.e(TAG, "Connection Already Exist");
        } else
            Log.e(TAG, "ErrorCode from sdk is: " + result);
    }

    @Override
    public int onStartCommand(Intent uAPIntent, int flags, int startId) {
        // Only the register-after-install action sets bFirstLaunch; any other action leaves it
        // unchanged, and the base class handles the start either way.
        String action = uAPIntent.getAction();
        if (action != null && "android.accessory.device.action.REGISTER_AFTER_INSTALL".equals(action)) {
            Log.d(TAG, "android.accessory.device.action.REGISTER_AFTER_INSTALL");
            bFirstLaunch = true;
        }
        return super.onStartCommand(uAPIntent, flags, startId);
    }

    /**
     * Stops SAContactB2ContactProviderImpl through the static context; stopService returns false
     * when that service was not running, which is only logged.
     */
    void stopB2Service() {
        if (sContext != null) {
            Intent intent = new Intent(sContext, SAContactB2ContactProviderImpl.class);
            boolean result = sContext.stopService(intent);
            if (result == true)
                Log.e(TAG, "stopB2 Contact  success");
            else
                Log.e(TAG, "stopB2 Contact Failed");
        } else
            Log.e(TAG, "mContext is null");
    }

    /**
     * The Class SALogProviderConnection.
     */
    public class SALogProviderConnection extends SASocket {
        /**
         * The Constant TAG.
         */
        public static final String TAG = "SALogConnectionHelper";

        /**
         * The m connection id.
         */
        public int mConnectionId;

        /**
         * Instantiates a new sA log provider connection.
         */
        public SALogProviderConnection() {
            super(SALogProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            try {
                // Decodes with the same charset used for sending, then hands the text to the outer
                // agent with this socket's id so replies come back to this socket.
                final String strToUpdateUI = new String(data, UTF8);
                Log.i(TAG, "This is response received" + strToUpdateUI);
                SAContactB1LogProviderImpl.this.onDataAvailableonChannel(strToUpdateUI, channelId, mConnectionId);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost error code =" + errorCode);
            // Drops this socket's entry, so later sends for its id find no socket and are skipped.
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(Integer.valueOf(mConnectionId));
            }
        }
    }

}
