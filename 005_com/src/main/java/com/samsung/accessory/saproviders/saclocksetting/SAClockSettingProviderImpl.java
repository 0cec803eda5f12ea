/*
 * Keeps a watch updated with the phone's dual-clock city setting, and opens the phone's city
 * picker when the watch asks for one. Each start request for the setting action posts a message to
 * a background handler thread. That thread turns the stored preferences into JSON, queues it under
 * the request's start id and sends the queue over the accessory connection. If there is no
 * connection, it starts a peer search, and a successful connection response sends whatever is
 * still queued. Each sent entry and each city-picker launch schedules a delayed stopSelfResult for
 * its start id, so the service winds down once requests stop arriving.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class SAClockSettingProviderImpl extends SAAgent {

    private static final int SEARCH_PEER = 1;
    private static final int LOAD_CLOCK_SETTING = 2;
    private static final int STOP_SERVICE_REQ = 3;
    private static final int SHOW_ADD_CITY = 4;
    /**
     * Delay, in milliseconds, between finishing a request and asking the service to stop for that
     * start id.
     */
    private static final int TIME_INTERVAL_MILLIS = 30000;
    private static final String TAG = "SAClockSettingProviderImpl";
    /**
     * Channel on which every queued setting payload is sent to the peer.
     */
    public static final int SETTINGS_CHANNEL_ID = 110;
    private SAClockProviderConnection mConnectionHandler;
    private ServiceHandler mServiceHandler = null;
    private SharedPreferences prefs = null;
    SharedPreferences.OnSharedPreferenceChangeListener mListener = null;

    /**
     * Pending JSON payloads keyed by start id. Insertion order is kept, so payloads go out oldest
     * first, and a repeated start id overwrites its earlier payload. An entry is removed only
     * after its send succeeds, so failed sends wait for the next connection or the next load.
     */
    private LinkedHashMap<Integer, String> mSettingQueue = new LinkedHashMap<Integer, String>();

    /**
     * Created when the service is constructed, so the wake-lock release it posts runs on that
     * thread rather than on the worker thread.
     */
    private final Handler mHandler = new Handler();

    private final IBinder mBinder = new LocalBinder();

    public SAClockSettingProviderImpl() {
        super(TAG, SAClockProviderConnection.class);
    }

    public class LocalBinder extends Binder {
        public SAClockSettingProviderImpl getService() {
            return SAClockSettingProviderImpl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "On Create Clock Setting Provider ");
        HandlerThread mWorkerThread = new HandlerThread("DualSettingsProvider",
                Process.THREAD_PRIORITY_BACKGROUND);
        mWorkerThread.start();
        mServiceHandler = new ServiceHandler(mWorkerThread.getLooper());
        // Same preferences file the broadcast receiver writes, so the service reads whatever the
        // receiver last committed.
        prefs = getSharedPreferences("dualclocksettings", MODE_PRIVATE);
        // Drops any screen wake lock still held from an earlier instance, because the lock is held
        // in a static field.
        WakeLock.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        int res;
        Log.i(TAG, "OnStart Command() ");
        if (intent != null) {
            // The setting action is handled on the worker thread and keeps the service sticky. The
            // host-manager action opens the city picker directly on this thread. Any other action
            // schedules a stop and falls through to the default handling.
            if (intent.getAction().equals("com.sec.android.app.clockpackage.worldclock.WATCH_DUALCLOCK_SETTINGINFO")) {
                Log.i(TAG, "OnStart Command() action : " + intent.getAction());
                Message msg = mServiceHandler.obtainMessage();
                // The start id travels in arg1 so that the queued payload can later schedule the
                // stop for its own request.
                msg.arg1 = startId;
                msg.what = LOAD_CLOCK_SETTING;
                mServiceHandler.sendMessage(msg);
                res = START_STICKY;
                return res;
            } else if (intent.getAction().equals("com.sec.android.sadualclocksettingprovider.HOSTMANAGER_ACTION")) {
                showAddCity(startId);
                return START_STICKY;
            } else {
                initStopServiceReq(startId);
            }
        }
        res = super.onStartCommand(intent, flag, startId);
        return res;
    }

    @Override
    public void onLowMemory() {
        Log.e(TAG, "onLowMemory "
                + " has been hit better to do "
                + " graceful "
                + " exit now");
        closeConnection();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        closeConnection();
        if (mServiceHandler != null) {
            // Pending messages are cleared before the looper quits, so queued loads and delayed
            // stop requests are dropped rather than run after teardown.
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler.getLooper().quit();
            mServiceHandler = null;
        }
        if (prefs != null) {
            prefs = null;
        }
        WakeLock.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        Log.i(TAG, "Service stopped");
    }

    /**
     * Always returns true, whether or not a connection existed.
     */
    public boolean closeConnection() {
        if (mConnectionHandler != null) {
            mConnectionHandler.close();
            mConnectionHandler = null;
        } else {
            Log.e(TAG, "closeConnection: Called when no connection");
        }
        WakeLock.release();
        return true;
    }

    /**
     * Only searches when no socket is held; a found peer leads to requestServiceConnection and
     * then to onServiceConnectionResponse.
     */
    public void findPeer() {
        if (mConnectionHandler == null) {
            findPeerAgents();
        }
    }

    public void onDataAvailableonChannel(long channelId, String data) {
        Log.i(TAG, " This is response received11" + data);
        // A plain substring test, so any payload containing the marker triggers the picker. The
        // work is handed to the worker thread.
        if (data.contains("phone-add-city-req")) {
            Log.i(TAG, "add city req");
            mServiceHandler.sendEmptyMessage(SHOW_ADD_CITY);
        }
    }

    /**
     * Builds the JSON setting from the stored preferences. Absent keys fall back to -1 for the id,
     * 0 for the offset, daylight and colour values, and empty strings for the city and time zone.
     * Returns an empty string if prefs is null or JSON encoding fails.
     */
    private String parseBundleExtras() {
        String mClockSettingsData = "";
        if (prefs != null) {
            SAClockSettingJson.ClockSettingResp mSettings = new SAClockSettingJson.ClockSettingResp();
            int id = prefs.getInt("watch_dualclock_uniqueid", -1);
            int gmt = prefs.getInt("watch_dualclock_gmt",
                    0);
            int dst = prefs.getInt("watch_dualclock_dst",
                    0);
            int color = prefs.getInt(
                    "watch_dualclock_textcolor", 0);
            String city = prefs.getString(
                    "watch_dualclock_cityname", "");
            String timeZone = prefs.getString(
                    "watch_dualclock_timezoneid", "");
            mSettings.setID(id);
            mSettings.setGMT(gmt);
            mSettings.setDST(dst);
            mSettings.setColor(color);
            mSettings.setCity(city);
            mSettings.setTimezoneID(timeZone);
            try {
                mClockSettingsData = mSettings.toJSON().toString();
                Log.i(TAG, "mClockSettingdata is: " + mClockSettingsData.toString());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return mClockSettingsData;
    }

    /**
     * Runs on the background looper created in onCreate, so loading and sending do not block the
     * main thread.
     */
    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_PEER:
                    findPeer();
                    break;
                case LOAD_CLOCK_SETTING:
                    Log.i(TAG, "Handle Clock setting Msg");
                    mSettingQueue.put(msg.arg1, parseBundleExtras());
                    sendMsg();
                    break;
                case STOP_SERVICE_REQ:
                    // Android stops the service only if this start id is the most recent one. For
                    // example, if requests 3 and 4 both arrived, the delayed stop for 3 does
                    // nothing.
                    stopSelfResult(msg.arg1);
                    break;
                case SHOW_ADD_CITY:
                    // A request id of 0 makes showAddCity skip scheduling a stop, since no start
                    // request is tied to a channel message.
                    showAddCity(0);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Holds at most one wake lock, shared across instances. Acquiring first releases any lock
     * still held, so repeated requests never stack locks.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        synchronized static void acquire(Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }
            PowerManager pm = (PowerManager) context
                    .getSystemService(POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            sWakeLock.acquire();
        }

        synchronized static void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    public void showAddCity(int reqID) {
        Log.d(TAG, "showAddCity");
        // Wakes the screen so the picker is visible, and lets the lock go after 3000 ms.
        WakeLock.acquire(getApplicationContext());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLock.release();
            }
        }, 3000L);
        Intent intent = new Intent();
        boolean isTablet = false;

        intent.setComponent(new ComponentName("com.sec.android.app.clockpackage",
                "com.sec.android.app.clockpackage.worldclock.WCCities"));
        // The clock package's city list is tried first. If it cannot be resolved, the widget
        // package's list is tried. If neither resolves, the clock package component is restored
        // and isTablet is reset to false, so the download check below decides what opens.
        if (!SAClockSettingModel.isIntentAvailable(getBaseContext(), intent)) {
            isTablet = true;
        }

        if (isTablet) {
            intent.setComponent(new ComponentName("com.sec.android.widgetapp.dualclockdigital",
                    "com.sec.android.widgetapp.dualclockdigital.WCCities2"));
            if (!SAClockSettingModel.isIntentAvailable(getApplicationContext(), intent)) {
                intent.setComponent(new ComponentName("com.sec.android.app.clockpackage",
                        "com.sec.android.app.clockpackage.worldclock.WCCities"));
                isTablet = false;
            }
        }
        Log.d(TAG, "<-isTablet : " + isTablet);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("where", "menu_watch_dualclock");
        intent.putExtra("cityname", "");
        intent.putExtra("uniqueid", -1);

        // The keyguard dismissal is looked up reflectively, and a RuntimeException is only logged
        // so that the launch still goes ahead.
        try {
            SAMethodReflector.invoke(ActivityManagerNative.getDefault(),
                    SAMethodReflector.getMethod(IActivityManager.class, "dismissKeyguardOnNextActivity"));
        } catch (RuntimeException ex) {
            Log.w(TAG, "can't dismiss keyguard on launch");
        }
        // On the clock-package path, a missing package opens a download prompt for it instead of
        // the picker.
        if (!isTablet) {
            if (SAClockSettingModel.isClockPkgAvailable(getBaseContext(), "com.sec.android.app.clockpackage")) {
                getBaseContext().startActivity(intent);
            } else {
                Intent downloadIntent = new Intent(getBaseContext(), SAClockSettingDownloadAlert.class);
                downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                downloadIntent.putExtra("package", "com.sec.android.app.clockpackage");
                getBaseContext().startActivity(downloadIntent);
            }
        } else {
            getBaseContext().startActivity(intent);
        }

        // Start ids from the system are positive, so only launches tied to a start request
        // schedule a stop.
        if (reqID > 0) {
            initStopServiceReq(reqID);
        }
    }

    /**
     * With a connection but no connected peer agent, nothing is sent and the queue is kept. With
     * no connection at all, a peer search starts, and the queue is sent from
     * onServiceConnectionResponse.
     */
    public void sendMsg() {
        if (mConnectionHandler != null) {
            SAPeerAgent peerAgent = mConnectionHandler.getConnectedPeerAgent();
            if (peerAgent != null) {
                Log.i(TAG, "connected peer id is: " + peerAgent.getPeerId());
                Log.i(TAG, "Sending Msg...");
                Set<Map.Entry<Integer, String>> set = mSettingQueue.entrySet();
                Iterator<Map.Entry<Integer, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, String> entry = it.next();
                    String settingValue = entry.getValue();
                    int request = entry.getKey();
                    try {
                        mConnectionHandler.send(SETTINGS_CHANNEL_ID, settingValue.getBytes("UTF-8"));
                        // Removal goes through the iterator so the loop can keep walking the map.
                        // It happens only after send returns without throwing.
                        it.remove();
                        initStopServiceReq(request);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException io) {
                        Log.e(TAG, "I/O Error occured while send");
                        io.printStackTrace();
                    }
                }
            }
        } else {
            Log.e(TAG, "no connection");
            findPeer();
        }
    }

    /**
     * Socket for one peer connection. Incoming bytes are decoded as UTF-8 and passed to the
     * service's channel handler.
     */
    public class SAClockProviderConnection extends SASocket {
        private static final String sTag = "SAClockProviderConnection";

        @SuppressWarnings("deprecation")
        public SAClockProviderConnection() {
            super(SAClockProviderConnection.class.getName());
            Log.i(sTag, "SAClockProviderConnection");
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(sTag, "onReceive ENTER channel = " + channelId);
            try {
                String strToUpdateUI = new String(data, "UTF-8");
                onDataAvailableonChannel(channelId, strToUpdateUI);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int channelId, String errorString, int Error) {
            Log.e(sTag, "Connection is not alive ERROR: " + errorString + "  " + Error);
            // Only drops the reference without closing the socket, so the next sendMsg starts a
            // new peer search.
            mConnectionHandler = null;
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost " + " for peer" + " with error code =" + errorCode);
            // closeConnection both closes the socket and clears the reference.
            closeConnection();
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        Log.e(TAG, "ERROR: " + errorCode + ": " + error);
        mConnectionHandler = null;
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        Log.i(TAG, "onPeerAgentAvailable():" + result);
        if (uPeerAgent != null) {
            requestServiceConnection(uPeerAgent);
        } else {
            Log.e(TAG, "No Peer Found");
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        Log.i(TAG, "onServiceConnectionResponse() :" + result);
        if (result == CONNECTION_SUCCESS) {
            this.mConnectionHandler = (SAClockProviderConnection) uThisConnection;
            // Sends payloads queued while no connection existed, for example a load that arrived
            // before the peer was found.
            if (mSettingQueue.size() > 0) {
                sendMsg();
            }
            Log.i(TAG, "Clock setting Provider connected");
        } else {
            Log.e(TAG, "DualClock Settings connection failed");
        }
    }

    /**
     * Does nothing after onDestroy has cleared the handler.
     */
    private void initStopServiceReq(int startId) {
        if (mServiceHandler != null) {
            mServiceHandler.sendMessageDelayed(mServiceHandler.obtainMessage(STOP_SERVICE_REQ,
                    startId, -1), TIME_INTERVAL_MILLIS);
        }
    }
}
