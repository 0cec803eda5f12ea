/*
 * Runs as an accessory agent that sends the saved dual-clock settings to a connected peer as a
 * JSON string on channel 110. A start request with ACTION_DUALCLOCK_SETTING posts
 * LOAD_CLOCK_SETTING to a background HandlerThread. The handler reads the "dualclocksettings"
 * preferences and queues the JSON under the start id. It then sends every queued entry if a socket
 * exists, or starts a peer search if not. When a connection succeeds, the callback stores the
 * socket and flushes the queue. mSettingQueue and mConnectionHandler are shared between the
 * handler and the framework callbacks, and error callbacks clear the socket so the next send
 * searches again.
 */
package com.samsung.accessory.clocksettingsprovider.backend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.samsung.accessory.clocksettingsprovider.datamodel.ClockSettingJsonModel;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;

/**
 * This SAAgent That provides Clock provider settings to consumers
 */
public class ClockSettingsProvider extends SAAgent {

    private static final String TAG = "ClockSettingsProvider";
    HandlerThread mWorkerThread;
    private ServiceHandler mServiceHandler = null;
    private ClockSettingsProviderConnection mConnectionHandler;
    int mValue = 0;

    public static final int SETTINGS_CHANNEL_ID = 110;
    public static final String CONNECTION_ESTABLISHED_FOR = "Connection established for Clock setting ConsumerId :";
    private static final int SEARCH_PEER = 1;
    private static final int LOAD_CLOCK_SETTING = 2;
    private static final int STOP_SERVICE_REQ = 3;
    public static final String ACTION_DUALCLOCK_SETTING = "com.sec.android.app.clockpackage.worldclock.WATCH_DUALCLOCK_SETTINGINFO";
    /**
     * Pending payloads keyed by service start id, kept in insertion order. A repeated id replaces
     * its value. An entry is removed only after its send returns, so unsent entries wait for the
     * next connection.
     */
    private LinkedHashMap<Integer, String> mSettingQueue = new LinkedHashMap<Integer, String>();


    /**
     * Handed to every binding client, so clients in the same process can reach this instance
     * through getService().
     */
    private final IBinder mBinder = new LocalBinder();
    public class LocalBinder extends Binder {
        public ClockSettingsProvider getService() {
            return ClockSettingsProvider.this;
        }
    }

    /**
     * Returns the local binder for every intent and does not call the superclass binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    public ClockSettingsProvider() {
        super(TAG, ClockSettingsProviderConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "On Create Clock Setting Provider ");
        // All ServiceHandler work, including the preference reads and socket sends, runs on this
        // thread one message at a time in arrival order.
        mWorkerThread = new HandlerThread("DualSettingsProvider", Process.THREAD_PRIORITY_BACKGROUND);
        mWorkerThread.start();
        mServiceHandler = new ServiceHandler(mWorkerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "OnStart Command() ");

        // Only the dual-clock action is handled here; other intents, including null ones, go to
        // SAAgent's own start handling. The start id rides in arg1 and becomes the queue key.
        if( intent != null && ACTION_DUALCLOCK_SETTING.equals(intent.getAction()))
        {
            Log.i(TAG, "OnStart Command() action : " +intent.getAction());
            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.what = LOAD_CLOCK_SETTING;
            mServiceHandler.sendMessage(msg);
        }
        else
        {
            super.onStartCommand(intent, flags, startId);
        }
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY_COMPATIBILITY;
    }
    @Override
    public void onLowMemory()
    {
        Log.e(TAG,"onLowMemory  has been hit better to do  graceful  exit now");

        // The socket is released before the superclass handles the low-memory callback.
        closeConnection();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The socket is closed first. Clearing mServiceHandler makes later initStopServiceReq
        // calls post nothing, and quitting the looper drops any messages still pending.
        closeConnection();
        if (mServiceHandler != null)
        {
            mServiceHandler = null;
        }
        if(mWorkerThread != null)
        {
            mWorkerThread.quit();
            mWorkerThread = null;
        }
        super.onDestroy();
        Log.i(TAG, "Service stopped");
    }
    /**
     *
     * @return true
     */
    public boolean closeConnection() {
        // Always returns true; a second call only logs, because the field is already null.
        if (mConnectionHandler != null) {
            mConnectionHandler.close();
            mConnectionHandler = null;
        } else
            Log.e(TAG,"closeConnection: Called when no connection");

        return true;
    }

    public void findPeer() {

        // A search is started only while no socket is held; the result arrives later in
        // onFindPeerAgentResponse.
        if (mConnectionHandler == null) {
            findPeerAgents();
        }
    }

    /**
     * Data from the peer is only logged; nothing else reacts to it.
     */
    public void onDataAvailableonChannel(long channelId, String data) {

        Log.i(TAG, " This is response received" +data);

    }
    /**
     * Reads the stored settings with defaults of -1 for the id, 0 for gmt, dst and color, and ""
     * for the city and time zone. On JSONException the result stays "", and that value is still
     * queued.
     */
    private String parseBundleExtras() {

        SharedPreferences prefs = getSharedPreferences("dualclocksettings", Context.MODE_PRIVATE) ;
        String mClockSettingsData = "";
        if( prefs != null)
        {
            ClockSettingJsonModel.ClockSettingResp  mSettings = new ClockSettingJsonModel.ClockSettingResp();
            int id = prefs.getInt("watch_dualclock_uniqueid", -1);
            int gmt = prefs.getInt("watch_dualclock_gmt", 0);
            int dst = prefs.getInt("watch_dualclock_dst", 0);
            int color = prefs.getInt("watch_dualclock_textcolor", 0);
            String addCity = prefs.getString("watch_dualclock_cityname", "");
            String timeZone = prefs.getString("watch_dualclock_timezoneid", "");

            mSettings.setID(id);
            mSettings.setGMT(gmt);
            mSettings.setDST(dst);
            mSettings.setColor(color);
            mSettings.setCity(addCity);
            mSettings.setTimezoneID(timeZone);

            try {
                mClockSettingsData = mSettings.toJSON().toString();
                Log.i(TAG,"mClockSettingdata is: "+mClockSettingsData.toString());
            } catch (JSONException je) {
                je.printStackTrace();
            }

            return mClockSettingsData;


        }

        return mClockSettingsData;
    }
    /**
     * Sends the whole queue in order. For example, with queue {3: A, 5: B}, if A sends and is
     * removed but B throws IOException, the socket is dropped, a search starts, and {5: B}
     * remains. The stop request is posted after the loop in either case. If no peer agent is
     * attached, nothing is sent and no stop is posted.
     */
    public void sendMsg() {
        if (mConnectionHandler != null) {
            SAPeerAgent peerAgent = mConnectionHandler.getConnectedPeerAgent();
            if(peerAgent != null)
            {
                Log.i(TAG,"connected peer id is: "+peerAgent.getPeerId());
                Log.i(TAG,"Sending Msg...");

                Set<Entry<Integer, String>> set = mSettingQueue.entrySet();
                Iterator<Entry<Integer, String>> it = set.iterator();
                while (it.hasNext()) {
                    Entry<Integer, String> entry = it.next();
                    int id = entry.getKey();
                    String settingValue = entry.getValue();
                    try {
                        mConnectionHandler.send(SETTINGS_CHANNEL_ID,settingValue.getBytes("UTF-8"));
                        // Removing through the iterator keeps the loop valid while the map
                        // shrinks.
                        it.remove();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }catch (IOException io) {
                        Log.e(TAG,"I/O Error occured while send");
                        io.printStackTrace();
                        mConnectionHandler = null;
                        findPeer();
                        break;
                    }
                }
                // Request the service to stop
                initStopServiceReq();
            }
        } else
        {
            Log.e(TAG,"no connection");
            findPeer();
        }
    }
    /**
     * Runs on mWorkerThread's looper, so queue changes made here are serialized with each other.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "Handle Message");
            switch (msg.what) {
            case SEARCH_PEER:
                findPeer();
                break;
            case LOAD_CLOCK_SETTING:
                Log.i(TAG,"Handle Clock setting Msg");
                // The queue entry is added before sending, so it survives until a connection can
                // deliver it.
                mSettingQueue.put(msg.arg1, parseBundleExtras());
                sendMsg();

                break;
            case STOP_SERVICE_REQ:
                stopSelf();
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        Log.e(TAG, "ERROR: "+ errorCode +": "  +error);
        // Dropping the socket here makes the next sendMsg or findPeer start a new search.
        mConnectionHandler = null;
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        Log.i(TAG, "onPeerAgentAvailable():" + result);

        // A returned peer gets a connection request; the outcome comes back in
        // onServiceConnectionResponse.
        if (uPeerAgent != null)
            requestServiceConnection(uPeerAgent);
        else
        {
            Log.e(TAG,"No Peer Found");
        }

    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        Log.i(TAG, "onServiceConnectionResponse() :" + result);
        // Only a successful result stores the socket. Payloads queued while it was missing are
        // sent right away.
        if (result == SAAgent.CONNECTION_SUCCESS) {
            this.mConnectionHandler = (ClockSettingsProviderConnection) uThisConnection;
            if(mSettingQueue.size() > 0)
            {
                sendMsg();
            }
            Log.i(TAG, "Clock setting Provider connected");

        } else {
            Log.e(TAG, "DualClock Settings connection failed");
        }
    }

    /**
     * Socket for one peer connection. Its error and loss callbacks clear the outer
     * mConnectionHandler.
     */
    public class ClockSettingsProviderConnection extends SASocket {
        private static final String sTag = "ClockSettingsProviderConnection";

        public ClockSettingsProviderConnection() {
            super(ClockSettingsProviderConnection.class.getName());
            Log.i(sTag, "ClockSettingsProviderConnection");
        }

        @Override
        public void onError(int channelId, String errorString, int Error) {
            Log.e(sTag, "Connection is not alive ERROR: " + errorString+"  "+Error);
            mConnectionHandler = null;
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(sTag, "onReceive ENTER channel = " + channelId);
            try {
                // Decoded as UTF-8, the same encoding sendMsg uses for outgoing payloads.
                String strToUpdateUI = new String(data, "UTF-8");
                onDataAvailableonChannel(channelId, strToUpdateUI);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost  for peer with error code =" + errorCode);
            // Closes and clears the outer socket field so later sends trigger a new peer search.
            closeConnection();
        }
    }
    /**
     * The stop goes through the handler queue, so messages already posted to the worker thread are
     * handled before stopSelf runs.
     */
    private void initStopServiceReq() {
        if(mServiceHandler != null)
        {
            mServiceHandler.sendMessage(mServiceHandler.obtainMessage(STOP_SERVICE_REQ));
        }

    }
}
