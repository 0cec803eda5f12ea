/*
 * Serves log and contact entries to peers connected through the accessory SDK. Each socket decodes
 * incoming bytes as UTF-8 text and hands it to onDataAvailableonChannel, which routes by
 * substring. Fetch requests go to LogLoader, whose listener callbacks replace the shared lists and
 * send the first slice. Ack messages carry a start/end range that selects the next slice to send.
 * Every slice is serialized to JSON and recursively halved while it is 1 MiB or larger, then
 * written on CHANNEL_ID to the connection whose id travelled with the request.
 */
package com.samsung.accessory.salogprovider.backend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel.ContactFetchResponse;
import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel.ContactListModelJson;
import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel.ContactsAck;
import com.samsung.accessory.salogprovider.datamodel.LogsFetchModel.LogListModelJson;
import com.samsung.accessory.salogprovider.datamodel.LogsFetchModel.LogsAck;
import com.samsung.accessory.salogprovider.datamodel.LogsFetchModel.LogsFetchResponse;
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
 * Agent whose sockets are SALogProviderConnection instances. It keeps one map of live connections
 * and one list each of logs and contacts, shared by every connection.
 */
public class SALogProviderImpl extends SAAgent {

    private LogLoader mLoader;
    private static final String TAG = "SALogProviderImpl";

    /**
     * Every reply goes out on this channel, whatever channel the request arrived on.
     */
    public static final int CHANNEL_ID = 109;

    /**
     * Charset name used both to decode requests and to encode replies. Payload size is measured in
     * bytes in this encoding, not in characters.
     */
    private static final String UTF8 = "UTF8";
    public static final String REQUEST_TYPE = "REQUEST_TYPE";
    public static final int MSG_REG_CLIENT = 1;
    public static final int MSG_UNREG_CLIENT = MSG_REG_CLIENT + 1;
    public static final int MSG_SET_INT_VALUE = MSG_UNREG_CLIENT + 1;
    public static final int MSG_SET_CHANNEL1 = MSG_SET_INT_VALUE + 1;
    public static final int MSG_SET_CHANNEL2 = MSG_SET_CHANNEL1 + 1;
    public static final int MSG_CONN_CLOSE = 8;
    public static final int CONNECTED = 1;
    public static final int STOPPED = 3;
    public static final String COMMAND = "Command";
    public static final String UPDATE_CALL_NOTI = "UCN";
    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
    public static final String REQUEST_DATE = "REQUEST_DATE";
    public static final String REQUEST_FROM = "REQUEST_FROM";
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String REQUEST_BODY = "REQUEST_BODY";
    public static final String REQUEST_CALLSTATE = "REQUEST_CALLSTATE";
    public static final String REQUEST_CALLTYPE = "REQUEST_CALLTYPE";
    /**
     * Static and shared by all connections. Each log fetch replaces its contents, so later acks
     * from any connection slice whatever the most recent fetch stored.
     */
    private static List<LogListModelJson> mLogList = new ArrayList<LogListModelJson>();

    private static Context sContext;

    /**
     * Keyed by the id assigned in onServiceConnectionResponse. Entries leave on connection loss or
     * in closeConnection, and sends to a missing id are dropped.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, SALogProviderConnection> mConnectionsMap = new HashMap<Integer, SALogProviderConnection>();

    /**
     * Replaced on each contact fetch. Contact acks index into this list.
     */
    ArrayList<ContactListModelJson> mContactdataList= new ArrayList<ContactListModelJson>();

    /**
     * The SDK creates one SALogProviderConnection per accepted connection from the class passed
     * here.
     */
    public SALogProviderImpl() {
        super("LogProviderService", SALogProviderConnection.class);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        // sContext is assigned before super.onCreate, and the loader is built afterwards with this
        // service as its context.
        sContext = this;
        super.onCreate();
        mLoader = new LogLoader(sContext);
        // Loader results come back through LogLoaderListener into fetchLogs and fetchContactData.
        mLoader.setListener(new LogLoaderListener());
    }

    /**
     * Byte limit of 1,048,576 (1 MiB). A serialized slice of this size or larger is split in half.
     */
    private static final int MAX_CHUNK_SIZE_ALLOWED = 1048576;

    @Override
    public void onLowMemory() {
        Log.e(TAG, "onLowMemory  has been hit better to do  graceful  exit now");
        // Every peer connection is closed before the memory callback is passed on.
        closeConnection();
        super.onLowMemory();
    }

    @Override
    protected void onError(final String errorMessage, final int errorCode) {
        Log.e(TAG, "ERROR: " + errorCode + ": " + errorMessage);
    }

    /* LogLoaderListener implementation: LogLoader callbacks */
    private final class LogLoaderListener implements LogLoader.LogLoaderListener {
        @Override
        public void fetch(final List<LogListModelJson> uLogList, int mConnectionId) {
            fetchLogs(uLogList, mConnectionId);
        }


        @Override
        public void fetchContact(List<ContactListModelJson> ucontactdata, int mConnectionId) {
            Log.i(TAG, " start fetchContactData : " );
            fetchContactData(ucontactdata, mConnectionId);

        }
    }

    /**
     * The null check skips a request that arrives before onCreate has built the loader. The
     * connection id is passed through so the loader's callback can target the right peer.
     */
    private void loadLogs(long channelId, String data, int mConnectionId) {
        if (mLoader != null) {
            mLoader.loadLogs(channelId, data, mConnectionId);
        }
    }

    private void loadcontact(long channelId, String data, int mConnectionId) {
        if (mLoader != null) {
            mLoader.loadcontact(channelId, data, mConnectionId);
        }
    }

    /**
     * A null list sends nothing. Otherwise the shared list is replaced and sendData(0, 0, id)
     * sends the whole list, which sendData splits if it is too large.
     */
    private synchronized void fetchLogs(final List<LogListModelJson> uLogList, int mConnectionId) {
        if (uLogList != null) {
            Log.i(TAG, "mLogList.size" + uLogList.size());
            if (mLogList != null) {
                mLogList.clear();
            }
            mLogList.addAll(uLogList);
            sendData(0, 0 , mConnectionId);

        }
    }

    /**
     * Same flow for contacts. A null list leaves the previous contacts in place and sends nothing.
     */
    private synchronized void fetchContactData(final List<ContactListModelJson> ucontactdatalist, int mConnectionId) {
        if (ucontactdatalist != null) {
            Log.i(TAG, "mContactdataList.size :" + mContactdataList.size() );
            if (mContactdataList != null) {
                mContactdataList.clear();
            }
            mContactdataList.addAll(ucontactdatalist);
            sendContactData(0, 0 , mConnectionId);

        }
    }

    /**
     * An end of 0, or an end past the list size, is clamped to the size, so (0, 0) means the whole
     * list. start must be between 0 and the clamped end, or subList throws. The ack path checks
     * this before calling. fetchStatus is always 0 for contacts.
     */
    public synchronized void sendContactData(int start, int end , int mConnectionId) {
        Log.i(TAG, "sendData : " + start);
        int fetchStatus = 0;
        ArrayList<ContactListModelJson> uContactListToSend = new ArrayList<ContactListModelJson>();

        if (end == 0 || end >= mContactdataList.size()) {
            end = mContactdataList.size();
        }
        List<ContactListModelJson> subList = mContactdataList.subList(start, end);
        if (uContactListToSend.isEmpty()) {
            uContactListToSend.addAll(subList);
        }
        try {
            // The first argument is the entry count of this slice. An empty list still produces a
            // response with count 0.
            ContactFetchResponse uResponse = new ContactFetchResponse(uContactListToSend.size(), uContactListToSend, 1, fetchStatus);
            String uJsonStringToSend = uResponse.toJSON().toString();
            // Size is measured after UTF-8 encoding, because multibyte characters make this larger
            // than the string length.
            int chunkSize = uJsonStringToSend.getBytes(UTF8).length;
            Log.i(TAG, "chunkSize : " + chunkSize);
            // Payload too large: split the range in two halves and send each separately
            int mid = start + (end - start) / 2;
            // Example: 300 contacts serializing to 1.5 MB split into 0–150 and 150–300, and each
            // half splits again if it is still at or over the limit. With a single-entry range,
            // mid equals start, so that entry is sent even if it is oversized. After clamping, end
            // is 0 only for an empty list.
            if (chunkSize >= MAX_CHUNK_SIZE_ALLOWED && end != 0 && mid > start) {
                sendContactData(start, mid, mConnectionId);
                Log.i(TAG, "Split data from :" + start + ", to : " + mid);
                sendContactData(mid, end , mConnectionId);
                Log.i(TAG, "Split data from :" + mid + ", to : " + end);
            } else {
                // If the connection was lost or closed, the slice is silently dropped.
                SALogProviderConnection uConnection = mConnectionsMap.get(mConnectionId);
                if(uConnection != null) {
                    uConnection.send(CHANNEL_ID, uJsonStringToSend.getBytes(UTF8));
                    Log.i(TAG, "Chunk Size : " + uJsonStringToSend.getBytes(UTF8).length);
                }

                uContactListToSend.clear();
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Same range clamping and recursive halving as sendContactData, applied to the shared log
     * list.
     */
    public synchronized void sendData(int start, int end , int mConnectionId) {
        Log.i(TAG, "sendData : " + start);
        int fetchStatus = 0;
        List<LogListModelJson> uLogListToSend = new ArrayList<LogListModelJson>();

        // A slice starting at 0 is marked fetchStatus 0, and any later start is marked 1. This
        // includes the upper half of a split initial send, whose start is mid.
        if (start != 0) {
            fetchStatus = 1;
        }

        if (end == 0 || end >= mLogList.size()) {
            end = mLogList.size();
        }
        List<LogListModelJson> subList =
                mLogList.subList(start, end);

        if (uLogListToSend.isEmpty()) {
            uLogListToSend.addAll(subList);
        }

        try {
            LogsFetchResponse uResponse = new LogsFetchResponse(uLogListToSend.size(),uLogListToSend,  1, fetchStatus);
            String uJsonStringToSend = uResponse.toJSON().toString();
            int chunkSize = uJsonStringToSend.getBytes(UTF8).length;
            Log.i(TAG, "chunkSize : " + chunkSize);
            // Payload too large: split the range in two halves and send each separately
            int mid = start + (end - start) / 2;
            if (chunkSize >= MAX_CHUNK_SIZE_ALLOWED && end != 0 && mid > start) {
                sendData(start, mid, mConnectionId);
                Log.i(TAG, "Split data from :" + start + ", to : " + mid);
                sendData(mid, end , mConnectionId);
                Log.i(TAG, "Split data from :" + mid + ", to : " + end);
            } else {
                SALogProviderConnection uConnection = mConnectionsMap.get(mConnectionId);
                if(uConnection != null) {
                    uConnection.send(CHANNEL_ID, uJsonStringToSend.getBytes(UTF8));
                    Log.i(TAG, "Chunk Size : " + uJsonStringToSend.getBytes(UTF8).length);
                }
                uLogListToSend.clear();
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e){
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes by substring, not by parsed type. The log checks and the contact checks are separate
     * if-chains, so a message containing a marker from each group triggers both. Within each
     * chain, the fetch-request test wins over the ack test.
     */
    public void onDataAvailableonChannel(String strToUpdateUI, long channelId, int mConnectionId) {
        Log.i(TAG, "This is response received"+ strToUpdateUI);
        if (strToUpdateUI.contains("logs-fetch-req")) {
            loadLogs(channelId, strToUpdateUI, mConnectionId);
        } else if(strToUpdateUI.contains("logs-ack")) {
            LogsAck uLogAck;
            try {
                uLogAck = new LogsAck();
                uLogAck.fromJSON(strToUpdateUI);
                int start = uLogAck.getStart();
                int end =  uLogAck.getEnd();
                Log.i(TAG, "logs-ack recvd : " + start);
                // An ack with end 0 defaults to absolute index 50, not a count of 50. Example:
                // {start:0, end:0} sends entries 0–49 (clamped to the list size). {start:50,
                // end:0} fails start < end and is treated as completion.
                if(end == 0) {
                    end = 50;
                }

                // This guard keeps subList in range. A start at or past the list size means
                // everything has been sent.
                if (start >= 0 && start < end && start < mLogList.size()) {
                    int size = mLogList.size();
                    sendData(start, end , mConnectionId);
                } else {
                    Log.i(TAG, "Data Send completed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(strToUpdateUI.contains("contact-fetch-req")){
            Log.d(TAG, "loadcontact");
            loadcontact(channelId, strToUpdateUI, mConnectionId);
        } else if(strToUpdateUI.contains("contact-fetch-ack")) {
            ContactsAck uContactAck;
            try {
                uContactAck = new ContactsAck();
                uContactAck.fromJSON(strToUpdateUI);
                int start = uContactAck.getStart();
                int end =  uContactAck.getEnd();
                Log.i(TAG, "contact-ack recvd : " + start);
                if(end == 0) {
                    end = 50;
                }

                // Same bounds rule for contacts, checked against the contact list.
                if (start >= 0 && start < end && start < mContactdataList.size()) {
                    int size = mContactdataList.size();
                    sendContactData(start, end , mConnectionId);
                } else {
                    Log.i(TAG, "Data Send completed");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onFindPeerAgentResponse(final SAPeerAgent uRemoteAgent, final int resultCode) {
        Log.i(TAG,"Now PROVIDER wants to initiate a service connection");
        if (resultCode == PEER_AGENT_FOUND) {
            requestServiceConnection(uRemoteAgent);
        }
    }
    /**
     * Keys are copied first, so removing entries inside the loop does not modify the map while it
     * is being iterated. Each socket is closed and then forgotten. The method always returns true.
     */
    public synchronized boolean closeConnection() {
        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer s : listConnections) {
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

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection,
                                               int result) {
        // Result 0 means success. Only then is the socket given an id and stored.
        if (result == 0) {
            Log.i(TAG, "Connection established");
            SALogProviderConnection myConnection = (SALogProviderConnection) uThisConnection;
            if (uThisConnection != null) {
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SALogProviderImpl.SALogProviderConnection>();
                }
                // Connection id taken from the low 8 bits of the current time
                myConnection.mConnectionId = (int)(System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
            }
        } else if (result == 1033) {
            Log.e(TAG, "InValid peer");
        } else if (result == 1029) {
            Log.e(TAG, "Connection Already Exist");
        } else {
            Log.e(TAG, "ErrorCode from sdk is: "+ result);
        }
    }

    /**
     * Inner, non-static class so each socket can reach the agent's map and dispatcher.
     * mConnectionId stays 0 until the connection response assigns it.
     */
    public class SALogProviderConnection extends SASocket  {
        public static final String TAG = "SALogConnectionHelper";
        public int mConnectionId;

        public SALogProviderConnection() {
            super(SALogProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            try {
                String strToUpdateUI = new String(data, UTF8);
                Log.i(TAG, "This is response received"+ strToUpdateUI);
                onDataAvailableonChannel(strToUpdateUI, channelId, mConnectionId);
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
            if(mConnectionsMap!=null) {
                mConnectionsMap.remove(mConnectionId);
            }
        }
    }


}
