/*
 * Relays phone notifications to a connected accessory peer and carries out the peer's requests.
 * Broadcasts for new, checked and third-party notifications reach NotificationReceiver. Each one
 * is filtered by the per-app on/off preferences and the device-active state, turned into JSON and
 * written to the peer on channel 100. Peer messages arrive through
 * SANotiProviderConnection.onReceive and are queued on one HandlerThread, where sendToMessage
 * dispatches settings, launch, update and sync requests. Sync runs through NotiNsSync:
 * sendSyncRequestToNs posts NSYNC_RECEIVED, and getSyncResultFromNs turns the returned bundles
 * into one sync message. Shared state is the connection map, the last peer id, the static
 * sIsAlerted flag and the settings preferences.
 */
package com.samsung.accessory.sanotiprovider.backend;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.provider.Telephony.Sms;
import android.util.Log;

import com.samsung.accessory.emailnotiprovider.backend.ApplicationMap;
import com.samsung.accessory.sanotiprovider.R;
import com.samsung.accessory.sanotiprovider.datamodel.Model;
import com.samsung.accessory.sanotiprovider.datamodel.Model.MessageStruct;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.AlertNotificationItemList;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.AlertNotificationItemMessage;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationCheckedMessage;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationCheckedParam;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationLaunchMessageRequest;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationLaunchMessageResponse;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationLaunchParam;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationSettingMessageRequest;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationSettingMessageResponse;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncDataMessage;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncMessage;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncResultMessage;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncStatusParam;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationUpdateMessage;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.NotificationUpdateParam;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.PhoneNumberList;
import com.samsung.accessory.sanotiprovider.datastructures.NotificationDataStructure;
import com.samsung.accessory.sanotiprovider.datastructures.SettingDataStructure;
import com.samsung.accessory.sanotiprovider.datastructures.SyncDataStructure;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 *
 * IPC Service
 * @see Service
 */
@SuppressLint("UseSparseArrays")
public class SANotiProviderImpl extends SAAgent {
    /**
     * Serves both as the agent name handed to the SAAgent constructor and as the log tag for the
     * whole service.
     */
    private static String TAG = "NotiProviderService";

    /**
     * Values for the syncStatus argument of sendSyncRequestToNs and getSyncResultFromNs. With
     * SYNC_TYPE_ALERT, getSyncAlert flags the first sorted item as the distinguished one. Every
     * caller in this class passes SYNC_TYPE_ALERT.
     */
    private static final int SYNC_TYPE_NOALERT = 0;
    private static final int SYNC_TYPE_ALERT = 1;
    public static final String PLUGIN_GEAR_ONE = "Gear1";
    public static final String PLUGIN_GEAR_TWO = "Gear2";

    /**
     * Notification types accepted from a NOTIFICATION_INTENT broadcast; the receiver ignores any
     * other value found under NOTIFICATION_FIELD_TYPE.
     */
    private static final int NOTIFICATION_TYPE_CURRENT = 0;
    private static final int NOTIFICATION_TYPE_ADD = 1;
    private static final int NOTIFICATION_TYPE_UPDATE = 2;

    /* Notification 3rd field */
    public static final String NOTIFICATION_INTENT = "com.system.action.NOTIFICATION";
    /**
     * Permission a sender must hold for its NOTIFICATION_INTENT broadcast to reach the receiver,
     * because the second registerReceiver call in onCreate passes it.
     */
    public static final String NOTIFICATION_READ_PERMISSIONS = "com.system.permission.READ_NOTIFICATIONS";
    public static final String NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";
    public static final String NOTIFICATION_FIELD_NOTIFICATION = "com.system.notification.DashNotificationManagerService.Notification";
    public static final String NOTIFICATION_BUNDLE_PACKAGE_KEY = "notification_package";
    public static final String NOTIFICATION_BUNDLE_ID = "notification_id";
    public static final String NOTIFICATION_BUNDLE_KEY = "notification";
    public static final String NOTIFICATION_FACEBOOK = "com.facebook.katana";
    public static final String NOTIFICATION_GMAIL = "com.google.android.gm";
    public static final String NOTIFICATION_TWITTER = "com.twitter.android";
    public static final String NOTIFICATION_GTALK = "com.google.android.talk";
    public static final String NOTIFICATION_GQUICKSEARCH = "com.google.android.googlequicksearchbox";
    public static final String NOTIFICATION_GPLUS = "com.google.android.apps.plus";

    /**
     * Package names that get their own data readers in sendAlertData and getSyncAlert; every other
     * package goes through getDataCommon.
     */
    public static final String NOTIFICATION_SMS = "com.android.mms";
    public static final String NOTIFICATION_MISSEDCALL = "com.android.phone";
    public static final String NOTIFICATION_EMAIL = "com.android.email";

    /**
     * Action broadcast by sendNotifcationItemUpdate to tell other components that the peer has
     * handled items of a package.
     */
    public static final String NOTIFICATION_UPDATE = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    public static final String NOTIFICATION_COMEIN = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
    public static final String NOTIFICATION_CHECK = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";

    public static final String NOTIFICATION_SYNC = "com.samsung.nsyncprovider.SYNC_COMPLETE";
    public static final String ACCESS_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.ACCESS_NOTIFICATION_ITEM";

    /**
     * Markers that sendToMessage looks for anywhere in the raw peer payload. The checks run in
     * declaration order and the first match wins, so a payload containing two markers is treated
     * as the earlier kind.
     */
    private static final String NEWNOTIFICATION_SETTING_REQ = "noti-setting-req";
    private static final String NEWNOTIFICATION_LAUNCH_REQ = "noti-launch-req";
    private static final String NOTIFICATION_UPDATE_REQ = "noti-update-ind";
    private static final String NOTIFICATION_SYNC_IND = "noti-sync-ind";

    /**
     * Message codes for mMessageHandler: a peer payload, a NOTIFICATION_COMEIN broadcast intent,
     * and a boxed sync status that triggers getSyncResultFromNs.
     */
    protected static final int MESSAGE_RECEIVED = 0;
    protected static final int COMEIN_RECEIVED = 1;
    protected static final int NSYNC_RECEIVED = 2;

    /**
     * write sends every outgoing message on this channel, whatever channel the request came in on.
     */
    private static final int NOTIFICATION_CHANNEL_ID = 100;

    /**
     * Cover broadcast; only a "coverOpen" extra of false, meaning the cover has closed, sends the
     * deferred sync.
     */
    private static final String ACTION_CLEAR_COVER_OPEN = "com.samsung.cover.OPEN";

    public static final String PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";

    public static final String EXTRA_PLUGIN = "plugin";
    public static final String EXTRA_SYNC_STATUS = "sync_status";
    public static final String EXTRA_SYNC_WHAT = "sync_what";
    public static final String EXTRA_SYNC_DELIVERY_LIST_SIZE = "sync_delivery_list_size";
    public static final String EXTRA_SYNC_DELETE_LIST_SIZE = "sync_delete_list_size";
    public static final String EXTRA_SYNC_DELIVERY_TOKEN = "sync_delivery_token_time";
    public static final String EXTRA_SYNC_DELETE_TOKEN = "sync_delete_token_time";

    /**
     * Set when an allowed notification was held back because the device was active. Screen off,
     * cover close or docking then sends one sync request and clears the flag, so the items reach
     * the peer later.
     */
    private static boolean sIsAlerted = false;
    /**
     * Read again on every NOTIFICATION_INTENT broadcast; any nonzero value makes the receiver skip
     * third-party alerts.
     */
    private static int sIsMoreNoti = 0;

    /* context application */
    private static Context sContext;
    /**
     * One receiver instance serves both registrations in onCreate, so the single
     * unregisterReceiver call in onDestroy removes both.
     */
    private BroadcastReceiver mNotificationReceiver;

    public static NotiUtils mNotiUtils;
    /**
     * Created on a background thread started by onCreate, so it can still be null while the first
     * broadcasts or requests are handled; most call sites check for null first.
     */
    public static NotiNsSync mNsSync;
    /**
     * Built from the application_map string array. convertToUnifiedName turns package names into
     * the setting and protocol names, and revertToPackageName turns them back.
     */
    public static ApplicationMap mAppsMap;
    private SharedPreferences mSettingPreferences;

    /**
     * Decimal form of an mConnectionsMap key; write parses it back to an int. It is overwritten by
     * every new connection and every incoming peer message, so replies go to whichever peer spoke
     * or connected last.
     */
    private String mConnectedPeerId;
    /**
     * Created lazily on the first successful connection. While it is null, write returns false and
     * nothing is sent.
     */
    HashMap<Integer, SANotiProviderConnection> mConnectionsMap = null;

    /**
     * Handler bound to the current worker looper. It is replaced whenever the worker thread
     * crashes and initializeHandler runs again.
     */
    private Handler mMessageHandler;

    /**
     * In-memory copy of the on/off settings, kept in step with the preferences by
     * loadDefaultSettingValue and updateSettingValue.
     */
    private Map<String, String> mSettingMap = null;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Gives clients bound in the same process direct access to this service instance through
     * getService.
     */
    public class LocalBinder extends Binder {
        public SANotiProviderImpl getService() {
            return SANotiProviderImpl.this;
        }
    }

    /**
     * Registers SANotiProviderConnection as the socket class this agent uses for its connections.
     */
    public SANotiProviderImpl() {
        super(TAG, SANotiProviderConnection.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the local binder, so an onBind caller receives LocalBinder and not a binder from
        // SAAgent.
        return mBinder;
    }

    @Override
    public void onCreate() {
        // Setup order matters: the context, NotiUtils and mSettingMap must exist before the
        // receivers are registered and loadDefaultSettingValue runs, because both use them.
        super.onCreate();
        Log.i(TAG, "onCreate of SANotiProvider Service");

        // Keep the process in the foreground
        IBinder mForegroundToken = new Binder();
        // setProcessForeground is looked up by reflection. If the platform build lacks it, the
        // ReflectiveOperationException is swallowed and the service keeps running without the
        // foreground marking.
        IActivityManager mAm = ActivityManagerNative.getDefault();
        try {
            IActivityManager.class.getMethod("setProcessForeground", IBinder.class, int.class, boolean.class)
                    .invoke(mAm, mForegroundToken, android.os.Process.myPid(), true);
        } catch (ReflectiveOperationException e) {
            // ignore the error
        }

        // context can be used to register broadcast receiver
        sContext = getApplicationContext();
        mNotificationReceiver = new NotificationReceiver();
        mNotiUtils = new NotiUtils(sContext);
        mSettingMap = new HashMap<String, String>();

        String[] list = sContext.getResources().getStringArray(R.array.application_map);
        mAppsMap = new ApplicationMap(list);

        /* make the filter for BR */
        IntentFilter noti_filter = new IntentFilter();
        noti_filter.addAction(PLUGIN_CHANGE_NOTI);
        noti_filter.addAction(NOTIFICATION_COMEIN);
        noti_filter.addAction(NOTIFICATION_CHECK);
        noti_filter.addAction(NOTIFICATION_SYNC);
        noti_filter.addAction(Intent.ACTION_SCREEN_OFF);
        noti_filter.addAction(ACTION_CLEAR_COVER_OPEN);
        noti_filter.addAction(Intent.ACTION_DOCK_EVENT);

        IntentFilter other_noti_filter = new IntentFilter();
        other_noti_filter.addAction(NOTIFICATION_INTENT);

        // Both registrations dispatch onReceive on the main thread, so no broadcast is handled
        // before onCreate returns and mMessageHandler has been set below.
        sContext.registerReceiver(mNotificationReceiver, noti_filter);
        sContext.registerReceiver(mNotificationReceiver, other_noti_filter, NOTIFICATION_READ_PERMISSIONS, null);

        // Must run after mSettingMap is created above, because it clears and fills that map.
        loadDefaultSettingValue();

        // NotiNsSync is created and bound off the main thread. Until this runnable finishes,
        // mNsSync is null and the sync and NS-report paths skip their NotiNsSync calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotiLogs.LogD(TAG, "mNsSync");
                mNsSync = new NotiNsSync(sContext);
                mNsSync.bindNotiNsSync();
            }
        }).start();

        initializeHandler();
    }

    /**
     * Starts a new worker HandlerThread and points mMessageHandler at its looper. Peer payloads,
     * COMEIN intents and sync statuses are all processed one at a time on this thread, in the
     * order they were posted.
     */
    private void initializeHandler() {
        HandlerThread worker = new HandlerThread("NotiProviderWorker");

        // When the worker dies from an uncaught exception, the stack trace is logged and
        // initializeHandler runs again. This makes a fresh thread and handler; messages still
        // queued on the dead looper are not processed.
        worker.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(TAG, "Unfortunately [Notification] Sub-thread has crashed.");

                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                ex.printStackTrace(printWriter);
                String stacktrace = result.toString();

                printWriter.close();

                Log.e(TAG, stacktrace);
                initializeHandler();
            }
        });

        worker.start();

        mMessageHandler = new Handler(worker.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Placeholder that the COMEIN case replaces with the posted intent; the other
                // cases do not use it.
                Intent intent = new Intent();

                switch (msg.what) {
                case MESSAGE_RECEIVED:
                    NotiLogs.LogD(TAG, ">>> Sub-thread of processing Other BR messages <<<");
                    // Built by onDataAvailableonChannel; it carries the peer id string, the
                    // channel and the decoded payload.
                    MessageStruct data = (MessageStruct) msg.obj;
                    sendToMessage(data.mConnectedPeerId, data.mChannelId, data.mData);
                    break;

                case COMEIN_RECEIVED:
                    NotiLogs.LogD(TAG, ">>> Sub-thread of processing Alert BR messages <<<");
                    intent = (Intent) msg.obj;
                    NotiComeIn(intent);
                    break;

                case NSYNC_RECEIVED:
                    NotiLogs.LogD(TAG, ">>> Sub-thread of processing NSync BR messages <<<");
                    // msg.obj is the Integer boxed from syncStatus in sendSyncRequestToNs.
                    int syncStatus = (Integer) msg.obj;
                    getSyncResultFromNs(syncStatus, 4096);
                    break;
                }
            }
        };
    }

    /**
     * Load default Notification Settings
     */
    private void loadDefaultSettingValue() {
        // Mode 0 is MODE_PRIVATE. The preferences are cleared and refilled with every known
        // unified name set to "on". Each service start therefore drops any settings the peer sent
        // during an earlier run.
        mSettingPreferences = getSharedPreferences("Notification_Settings", 0);
        if (mSettingPreferences != null) {
            SharedPreferences.Editor editor = mSettingPreferences.edit();
            editor.clear();
            editor.putString("phone", "on");
            editor.putString("message", "on");
            editor.putString("email", "on");
            editor.putString("facebook", "on");
            editor.putString("twitter", "on");
            editor.putString("googlemail", "on");
            editor.putString("accuweather", "on");
            editor.putString("googleplus", "on");
            editor.putString("googletalk", "on");
            editor.putString("goooglenow", "on");
            editor.commit();
            // The map is refilled with the same keys so it matches the preferences just committed.
            mSettingMap.clear();
            mSettingMap.put("phone", "on");
            mSettingMap.put("message", "on");
            mSettingMap.put("email", "on");
            mSettingMap.put("facebook", "on");
            mSettingMap.put("twitter", "on");
            mSettingMap.put("googleplus", "on");
            mSettingMap.put("googletalk", "on");
            mSettingMap.put("goooglenow", "on");
            mSettingMap.put("googlemail", "on");
            mSettingMap.put("accuweather", "on");
        }
    }

    /**
     * Update Setting values from Agent
     *
     * @param List<SettingDataStructure> settingList
     * @see SettingDataStructure
     */
    private void updateSettingValue(List<SettingDataStructure> settingList) {
        Log.d(TAG, "updateSettingValue");
        // The stored set is replaced by exactly the peer's list. Any unified name missing from the
        // list has no key, and isNotificationAllowed then returns false for it, so an app left out
        // is effectively switched off.
        mSettingPreferences = this.getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE);
        if (mSettingPreferences != null) {
            SharedPreferences.Editor editor = mSettingPreferences.edit();
            editor.clear();
            mSettingMap.clear();
            for (SettingDataStructure i : settingList) {
                editor.putString(i.getPkgName(), i.getPkgValue());
                mSettingMap.put(i.getPkgName(), i.getPkgValue());
            }
            editor.commit();
            Log.d(TAG, ">>> updateSettingValue:: size =" + mSettingMap.size());
        }

        /* send Settings to Notification Service */
        if (mNsSync != null) {
            // The same list is passed to the NotiNsSync side so that it holds the same settings.
            // When mNsSync is still null, only the local copy is updated.
            mNsSync.sendNotiSettingToNs(settingList);
        } else
            Log.d(TAG, ">>> mNsSync is null");

        // The acknowledgement always carries 1 and goes to mConnectedPeerId, which sendToMessage
        // has just set to the requesting peer.
        NotificationSettingMessageResponse uSetResponse = new NotificationSettingMessageResponse(1);
        String uJsonStringToSend = null;
        try {
            uJsonStringToSend = uSetResponse.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(mConnectedPeerId, uJsonStringToSend);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service Stopped.");
        super.onDestroy();
        // Removes both receiver registrations made in onCreate.
        sContext.unregisterReceiver(mNotificationReceiver);

        mNsSync.doUnbindNsService();
        mNsSync = null;

        // Background thread quit
        mMessageHandler.getLooper().quit();
    }

    /**
     * Close existing connection with remote Accessory Provider
     *
     * @return A boolean indicating the function process result
     */
    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            // The keys are copied into a list so entries can be removed from the map while
            // looping. Each socket is closed before its entry is removed. The method returns true
            // even when there was no map.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer s : listConnections) {
                    NotiLogs.LogI(TAG, "KEYS found are" + s);
                    mConnectionsMap.get(s).close();
                    mConnectionsMap.remove(s);
                }
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    /**
     * Logs the peer agent that was found.
     *
     * @param uPeerAgent found peer agent
     * @param uResult result of the search
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int uResult) {
        // Only logs the peer id and app name; this agent does not start connections itself.
        NotiLogs.LogI(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = "
                + uPeerAgent.getPeerId());
        NotiLogs.LogI(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer name = "
                + uPeerAgent.getAppName());
    }

    @Override
    protected void onError(String uPeerAgent, int uErrorCode) {
        Log.e(TAG, "ERROR: " + uErrorCode + ": " + uPeerAgent);
    }

    // making it sticky
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system can deliver a null intent, and super.onStartCommand is
        // then skipped. START_STICKY asks the system to recreate the service if it is killed.
        if (intent != null)
            super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int uResult) {
        Log.d(TAG, "onServiceConnectionResponse");
        // Only a successful, non-null socket is registered; failures are logged and leave the map
        // and mConnectedPeerId unchanged.
        if (uResult == CONNECTION_SUCCESS) {
            if (uThisConnection != null) {
                SANotiProviderConnection myConnection = (SANotiProviderConnection) uThisConnection;
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SANotiProviderConnection>();
                }
                // The id starts at the low 8 bits of the current time, from 0 to 255, and is
                // incremented past ids already in the map. For example, if millis & 255 is 17 and
                // ids 17 and 18 are in use, the id becomes 19. An id of 255 that is taken moves to
                // 256, so ids can exceed 255.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                NotiLogs.LogD(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId);
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                // The newest connection becomes the reply target until another peer message or
                // connection changes it.
                mConnectedPeerId = String.valueOf(myConnection.mConnectionId);
                Log.d(TAG, "Connection established with RemotePeer");
            } else {
                Log.e(TAG, "SASocket object is null");
            }
        } else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + uResult);
        }
    }

    /**
     * Called from the socket's receive callback. The payload is wrapped and posted so that
     * parsing, app launches and replies run serially on the worker thread.
     */
    public void onDataAvailableonChannel(String uConnectedPeerId, long channelId, String data) {
        Log.i(TAG, "onDataAvailableonChannel()");
        MessageStruct ms = new Model.MessageStruct(uConnectedPeerId, channelId, data);
        Message m = mMessageHandler.obtainMessage(MESSAGE_RECEIVED, ms);
        mMessageHandler.sendMessage(m);
    }

    /**
     * Runs on the worker thread. It records the sender as the reply target and then dispatches on
     * the first marker found in the payload. A payload without any marker is ignored.
     */
    public void sendToMessage(String uConnectedPeerId, long channelId, String data) {
        NotiLogs.LogI(TAG, " This is response received" + data);
        NotiLogs.LogI(TAG, "incoming data on channel = " + channelId + ": from peer =" + uConnectedPeerId);
        String payload = new String(data);
        mConnectedPeerId = uConnectedPeerId;

        /* New Noti Setting Request */
        if (payload.contains(NEWNOTIFICATION_SETTING_REQ)) {
            Log.d(TAG, "New Noti SettingRequest");
            NotiLogs.LogI(TAG, " NEWNOTIFICATION_SETTING_REQ");
            NotificationSettingMessageRequest notiSettingMessage = new NotificationSettingMessageRequest();
            try {
                // A JSON parse error is only logged, and processing continues with whatever the
                // request object holds.
                notiSettingMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With a count of zero or less, nothing is stored and no settings response is sent.
            if (notiSettingMessage.getMsgCount() > 0) {
                NotiLogs.LogI(TAG, "getMsgCount");
                java.util.List<NotificationJsonDataModel.NotificationSettingList> list = notiSettingMessage.getMsgSettingList();
                ArrayList<SettingDataStructure> mPkgSettingList = new ArrayList<SettingDataStructure>();
                for (NotificationJsonDataModel.NotificationSettingList i : list) {
                    SettingDataStructure settingDS = new SettingDataStructure();
                    settingDS.setPkgName(i.getMsgPkgName());
                    settingDS.setPkgValue(i.getMsgPkgValue());
                    mPkgSettingList.add(settingDS);
                }
                updateSettingValue(mPkgSettingList);
            }
        }

        /* New Noti LaunchRequest */
        else if (payload.contains(NEWNOTIFICATION_LAUNCH_REQ)) {
            Log.d(TAG, "New Noti LaunchRequest");
            NotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");
            NotificationLaunchMessageRequest notiLaunchMessage = new NotificationLaunchMessageRequest();
            NotificationLaunchMessageResponse uLaunchResponse;
            try {
                notiLaunchMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NotificationLaunchParam param = (NotificationLaunchParam) notiLaunchMessage.getMsgLaunchParam();
            NotiLogs.LogD(TAG, "start activity ::" + param.getPkgName());
            // An empty package name skips the launch and sends response 0. Any non-empty name
            // sends response 1, even when no activity could be started.
            if (!param.getPkgName().equals("")) {
                Intent intent;

                /* Dialing phone */
                if ((param.getPkgName().equals("android.intent.action.DIAL")) || (param.getPkgName().equals("com.android.phone.CallFeaturesSetting.ADD_VOICEMAIL"))) {
                    NotiLogs.LogD(TAG, "creat Intent from ACTION NAME");
                    intent = new Intent(param.getPkgName());
                } else {
                    intent = getPackageManager().getLaunchIntentForPackage(param.getPkgName());
                }
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The wake lock turns the screen on and is released by its 5000 ms timeout, so no
                // explicit release is needed.
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, TAG);
                wakeLock.acquire(5000);

                // addDefaultFlag sets NEW_TASK and CLEAR_TASK, replacing any flags the intent
                // already had.
                if (intent != null)
                    addDefaultFlag(intent);
                dismissKeyguard();
                // if application is in foreground, send api does not launch
                // that application in front
                // make it use singletask mechanism to avoid that
                if (isPackageInForeground(param.getPkgName())) {
                    Log.d(TAG, "package in foreground");
                    if (intent != null)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    else
                        Log.d(TAG, "intent is null");
                }

                if (intent != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "startActivity : ActivityNotFoundException");
                    }
                }
                uLaunchResponse = new NotificationLaunchMessageResponse(1);
            } else {
                Log.d(TAG, "activity name is null");
                uLaunchResponse = new NotificationLaunchMessageResponse(0);
            }
            String uJsonStringToSend = null;
            try {
                uJsonStringToSend = uLaunchResponse.toJSON().toString();
                NotiLogs.LogV(TAG, ">>> Send Notification Setting Response message: " + uJsonStringToSend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            write(mConnectedPeerId, uJsonStringToSend);
        }

        /* New Noti Update Request */
        else if (payload.contains(NOTIFICATION_UPDATE_REQ)) {
            Log.d(TAG, "Noti Update Request");
            NotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");
            NotificationUpdateMessage notiUpdateMessage = new NotificationUpdateMessage();
            try {
                notiUpdateMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NotificationUpdateParam param = (NotificationUpdateParam) notiUpdateMessage.getMsgNotiUpdateParam();
            // The peer's package, item ids and notification id are passed on unchanged;
            // sendNotifcationItemUpdate maps them back to a package and broadcasts the update.
            sendNotifcationItemUpdate(param.getPkgName(), param.getItemID(), param.getNotificationID());
        }

        /* New Noti Sync Request */
        else if (payload.contains(NOTIFICATION_SYNC_IND)) {
            Log.d(TAG, "Noti Sync Indicate");
            NotificationSyncMessage notiSyncMessage = new NotificationSyncMessage();
            try {
                notiSyncMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int count = notiSyncMessage.getMsgCount();
            ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
            // A count of zero still triggers a sync. The empty list then only calls
            // NotiNsSync.sync and posts NSYNC_RECEIVED, so the peer still receives whatever is
            // pending on the NS side.
            if (count >= 0) {
                Log.i(TAG, "Noti Sync Indicate :: send to NS");
                java.util.List<NotificationJsonDataModel.NotificationSyncList> listSync = notiSyncMessage.getMsgSyncList();
                for (NotificationJsonDataModel.NotificationSyncList i : listSync) {
                    SyncDataStructure syncDS = new SyncDataStructure();
                    syncDS.setPkgName(i.getPkgName());
                    NotiLogs.LogI(TAG, "list.getPkgName()" + i.getPkgName());
                    syncDS.setItemList(i.getItemID());
                    syncDS.setmNotiId(i.getNotificationID());
                    NotiLogs.LogI(TAG, "list.getNotificationID()" + i.getNotificationID());
                    mSyncList.add(syncDS);
                }
                sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
            }
        }
    }

    /**
     * Compares the package of the top activity in the most recent running task, ignoring case. Any
     * exception, such as an empty task list, leaves the result false.
     */
    private static boolean isPackageInForeground(String packageName) {
        String foregroundPackageName;
        boolean isInForeground = false;
        try {
            ActivityManager am = (ActivityManager) sContext.getSystemService(ACTIVITY_SERVICE);
            foregroundPackageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            if (packageName.equalsIgnoreCase(foregroundPackageName))
                isInForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInForeground;
    }

    /**
     * Looks up the connection by parsing the peer id string back to its int key. It returns true
     * only when the send completed without an IOException; it returns false when there is no map,
     * no connection for that id, or a send error.
     */
    private boolean write(String ConnectedPeerId, String message) {
        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            NotiLogs.LogD(TAG, "Write start -- ConnectedPeerId:" + ConnectedPeerId);
            SANotiProviderConnection uHandler = (mConnectionsMap.get(Integer.parseInt(ConnectedPeerId)));
            if (uHandler != null) {
                try {
                    Log.d(TAG, "write");
                    // String.getBytes uses the platform default charset, the same one
                    // SANotiProviderConnection.onReceive uses to decode incoming bytes.
                    uHandler.send(NOTIFICATION_CHANNEL_ID, message.getBytes());
                    return true;
                } catch (IOException e) {
                    Log.e(TAG, "Channel IO error while send");
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Connection was not established yet.");
            }
        }
        return false;
    }

    /**
     *
     * new Noti came in send Noti to Noti Service
     *
     * @param Received Intent
     * @see Intent
     */
    private void NotiComeIn(Intent intent) {
        // Runs on the worker thread for NOTIFICATION_COMEIN broadcasts. It reads the extras,
        // replaces missing strings with "", and either sends the alert at once or defers it.
        Log.d(TAG, "NotiComeIn");

        /* Set NOTI param */
        String NotificationPackageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        int[] NotificationItemId = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
        // Missing extras become -1 for the ids, 0 for the time and true for the type flag; a
        // missing item id array becomes {0} below.
        int NotificationId = intent.getIntExtra("NOTIFICATION_ID", -1);
        String NotificationItemUri = intent.getStringExtra("NOTIFICATION_ITEM_URI");
        Long NotificationTime = intent.getLongExtra("NOTIFICATION_TIME", 0);
        String NotificationMainText = intent.getStringExtra("NOTIFICATION_MAIN_TEXT");
        String NotificationTextMsg = intent.getStringExtra("NOTIFICATION_TEXT_MESSAGE");
        String NotificationAppIcon = intent.getStringExtra("NOTIFICATION_APP_ICON");
        String NotificationLaunchIntent = intent.getStringExtra("NOTIFICATION_LAUNCH_INTENT");
        String NotificationToAccIntent = intent.getStringExtra("NOTIFICATION_LAUNCH_TOACC_INTENT");
        String NotificationCustomField1 = intent.getStringExtra("NOTIFICATION_CUSTOM_FIELD1");
        String NotificationCustomField2 = intent.getStringExtra("NOTIFICATION_CUSTOM_FIELD2");

        String NotiMessagePhoneNum = intent.getStringExtra("NOTIFICATION_MSG_PHONENUM");
        String NotificationContactName = intent.getStringExtra("NOTIFICATION_CONTACT_NAME");
        int NotificationItemIdentifier = intent.getIntExtra("NOTIFICATION_ITEM_IDENTIFIER", -1);
        boolean NotiTypeDistinguish = intent.getBooleanExtra("NOTIFICATION_TYPE_DISTINGUISH", true);

        // Nulls are replaced with "" so that the later equals calls on the package name and the
        // size checks never see null.
        if (NotificationPackageName == null)
            NotificationPackageName = ("");
        if (NotificationItemId == null)
            NotificationItemId = (new int[] {
                    0
            });
        if (NotificationItemUri == null)
            NotificationItemUri = ("");
        if (NotificationMainText == null)
            NotificationMainText = ("");
        if (NotificationTextMsg == null)
            NotificationTextMsg = ("");
        if (NotificationAppIcon == null)
            NotificationAppIcon = ("");
        if (NotificationContactName == null)
            NotificationContactName = ("");

        if (NotificationLaunchIntent == null)
            NotificationLaunchIntent = ("");
        if (NotificationToAccIntent == null)
            NotificationToAccIntent = ("");
        if (NotificationCustomField1 == null)
            NotificationCustomField1 = ("");
        if (NotificationCustomField2 == null)
            NotificationCustomField2 = ("");
        if (NotiMessagePhoneNum == null)
            NotiMessagePhoneNum = ("");

        NotiLogs.LogD(TAG, NotificationPackageName + "-_-" + NotificationItemId + "-_-" + NotificationItemUri + "-_-"
                + NotificationTime + "-_-" + NotificationMainText + "-_-" + NotificationTextMsg + "-_-"
                + NotificationContactName + "-_-" + NotificationLaunchIntent + "-_-" + NotificationToAccIntent + "-_-"
                + NotificationCustomField1 + "-_-" + NotificationCustomField2 + "-_-" + NotiMessagePhoneNum + "-_-"
                + NotiTypeDistinguish + "-_-" + NotificationId + "-_-" + NotificationItemIdentifier);

        // A disallowed package is dropped completely. An allowed one is held back while the device
        // is active, setting sIsAlerted for a later sync, and is sent immediately only when the
        // device is not active.
        if (isNotificationAllowed(NotificationPackageName)) {
            /* check current phone active status */
            if (mNotiUtils.isDeviceActive()) {
                sIsAlerted = true;
                NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
            } else {
                sendAlertData(NotificationPackageName, NotificationItemUri, NotificationItemId,
                        NotificationItemIdentifier, NotificationId, NotificationTime, NotificationMainText,
                        NotificationTextMsg, NotificationAppIcon, NotificationContactName, NotificationLaunchIntent,
                        NotificationToAccIntent, NotiTypeDistinguish, NotificationCustomField1, NotificationCustomField2,
                        NotiMessagePhoneNum);
            }
        }
    }

    /**
     *
     * Send the sync-received indication to the connected peer.
     *
     */
    private void sendSynchronizedInd() {
        // Tells the peer that sync data follows. getSyncResultFromNs sends it before the sync data
        // message, and only when there is something to deliver or delete.
        Log.d(TAG, "sendSynchronizedInd");
        NotificationSyncResultMessage notiSyncResultMsg = new NotificationSyncResultMessage(
                "notification_sync_received");
        String jsonMsg = null;
        try {
            jsonMsg = notiSyncResultMsg.toJSON().toString();
            NotiLogs.LogV(TAG, ">>> Text NotificationSyncResultMessage message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonMsg != null) {
            write(mConnectedPeerId, jsonMsg);
        }
    }

    /**
     *
     * sync request 가 들어오면 Noti service 한테 sync request 보냄
     *
     * @param list of SyncDataStructure to Noti Service
     *
     * @see SyncDataStructure
     */
    private boolean sendSyncRequestToNs(List<SyncDataStructure> syncList, int syncStatus) {
        // Each entry first gets an update broadcast using its unified name, because
        // sendNotifcationItemUpdate needs names like "sms". Only afterwards is the entry renamed
        // in place to its package name for NotiNsSync. Swapping these steps would pass package
        // names to the update path.
        Log.d(TAG, "sendSyncRequestToNs:: syncStatus = " + syncStatus);
        for (SyncDataStructure i : syncList) {
            Log.d(TAG, "sendSyncRequestToNs::SyncDataStructure");
            String tmpApplication = i.getPkgName();
            int[] tmpItemList = i.getItemList();
            int tmpNotiId = i.getmNotiId();
            /* send Update for each Notification item */
            sendNotifcationItemUpdate(tmpApplication, tmpItemList, tmpNotiId);
            /* map the unified name back to its package name */
            if (tmpApplication.equals("sms") || tmpApplication.equals("mms") || tmpApplication.equals("wap-push") ||
                    tmpApplication.equals("directDisplayMessage") ||  tmpApplication.equals("cb-msg") || tmpApplication.equals("cmas")) {
                tmpApplication = mAppsMap.revertToPackageName("message");
                NotiLogs.LogD(TAG, "tmpApplication::" + tmpApplication);
                i.setPkgName(tmpApplication);
            } else {
                tmpApplication = mAppsMap.revertToPackageName(tmpApplication);
                NotiLogs.LogD(TAG, "tmpApplication::" + tmpApplication);
                i.setPkgName(tmpApplication);
            }
        }

        /* send sync request to Noti Service */
        if (mNsSync != null) {
            mNsSync.sync(syncList);
            Message m = mMessageHandler.obtainMessage(NSYNC_RECEIVED, syncStatus);
            mMessageHandler.sendMessage(m);
        }
        return true;
    }

    /**
     *
     * Sync data 오면 sync 한다~ (기존의 noti 는 add data, deleted data 다 있는데
     * 이번에 새로 들어오는 sync data 는 add data 와 deleted data 가 따로 들어온다.)
     *
     * @param int syncStatus, int syncWhat
     * @see Bundle, List
     */
    private boolean getSyncResultFromNs(int syncStatus, int syncWhat) {
        // The result list is laid out by position: index 0 holds the status bundle, the next
        // deliverySize bundles are new items, and the next deleteSize bundles are deletions. For
        // example, with delivery 2 and delete 1, alerts come from indexes 1 and 2 and the deletion
        // from index 3.
        Log.d(TAG, "getSyncResultFromNs:: syncStatus = " + syncStatus);
        NotiLogs.LogD(TAG, "getSyncResultFromNs:: syncWhat = " + syncWhat);

        List<Bundle> syncResult = null;
        List<Bundle> resultToNs = new ArrayList<Bundle>();
        Bundle getSyncStateBundle = new Bundle();
        // These defaults remain when NotiNsSync returns nothing. A null result then skips the
        // checks below and sends a sync data message with empty lists.
        int getSyncStatus = -1;
        int getSyncWhat = 0;
        int getDeliverySize = 0;
        int getDeleteSize = 0;
        Long getDeliveryToken = 0L;
        Long getDeleteToken = 0L;

        List<NotificationSyncStatusParam> syncStatusItem = new ArrayList<NotificationSyncStatusParam>();
        List<AlertNotificationItemList> syncAlertList = new ArrayList<AlertNotificationItemList>();
        List<NotificationCheckedParam> syncDeletetList = new ArrayList<NotificationCheckedParam>();

        if (mNsSync != null) {
            syncResult = mNsSync.getSyncResult(syncStatus, syncWhat);
        }
        if (syncResult != null) {
            if (syncResult.size() > 0) {
                getSyncStateBundle = syncResult.get(0);

                getSyncStatus = getSyncStateBundle.getInt(EXTRA_SYNC_STATUS);
                getSyncWhat = getSyncStateBundle.getInt(EXTRA_SYNC_WHAT);
                getDeliverySize = getSyncStateBundle.getInt(EXTRA_SYNC_DELIVERY_LIST_SIZE);
                getDeleteSize = getSyncStateBundle.getInt(EXTRA_SYNC_DELETE_LIST_SIZE);
                getDeliveryToken = getSyncStateBundle.getLong(EXTRA_SYNC_DELIVERY_TOKEN);
                getDeleteToken = getSyncStateBundle.getLong(EXTRA_SYNC_DELETE_TOKEN);
                NotiLogs.LogD(TAG, "getSyncStatus =" + getSyncStatus + "getSyncWhat =" + getSyncWhat + "getDeliverySize ="
                        + getDeliverySize + "getDeleteSize =" + getDeleteSize + "getDeliveryToken =" + getDeliveryToken
                        + "getDeleteToken =" + getDeleteToken);

                NotificationSyncStatusParam notiSyncStatus = new NotificationSyncStatusParam();
                notiSyncStatus.setStatus(getSyncStatus);
                notiSyncStatus.setWhat(getSyncWhat);
                notiSyncStatus.setDeliverSize(getDeliverySize);
                notiSyncStatus.setDeleteSize(getDeleteSize);
                notiSyncStatus.setDeliverToken(getDeliveryToken);
                notiSyncStatus.setDeleteToken(getDeleteToken);
                syncStatusItem.add(notiSyncStatus);
            }

            /* data size ==0 --> do not sync */
            if (getDeliverySize == 0 && getDeleteSize == 0) {
                Log.d(TAG, "do not Sync......::DeliverySize,DeleteSize");
                return false;
            } else {
                /* send sync indicate */
                sendSynchronizedInd();
            }

            /* get notification object */
            syncAlertList = getSyncAlert(getSyncStatus, getDeliverySize, syncResult);
            syncDeletetList = getSyncDelete(getDeliverySize, getDeleteSize, syncResult);
        }
        NotificationSyncDataMessage syncItem = new NotificationSyncDataMessage(syncStatusItem, syncAlertList,
                syncDeletetList);
        String jsonMsg;
        try {
            jsonMsg = syncItem.toJSON().toString();
            NotiLogs.LogV(TAG, ">>> Text SyncNotificationItem message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "do not Sync......");
            return false;
        }

        /* send to Provider */
        if (jsonMsg != null && write(mConnectedPeerId, jsonMsg)) {
            Log.d(TAG, "Sync");
            resultToNs.add(getSyncStateBundle);
            mNsSync.sendSyncResultToNs(resultToNs);
            return true;
        }
        return false;
    }

    /**
     * Turns the delivered bundles, at indexes 1 to getDeliverySize, into alert items using the
     * same per-package readers as live alerts. The items are then sorted and, for alert syncs, the
     * first one is flagged.
     */
    private List<AlertNotificationItemList> getSyncAlert(int getSyncStatus, int getDeliverySize, List<Bundle> syncResult) {
        Log.d(TAG, "getSyncAlert");
        List<AlertNotificationItemList> alertItem;
        List<AlertNotificationItemList> syncAlertList = new ArrayList<AlertNotificationItemList>();

        for (int i = 1; i <= getDeliverySize; i++) {
            alertItem = new ArrayList<AlertNotificationItemList>();
            Bundle getSyncResultBundle = syncResult.get(i);

            String PkgName = getSyncResultBundle.getString("NOTIFICATION_PACKAGE_NAME");
            int NotificationId = getSyncResultBundle.getInt("NOTIFICATION_ID");
            int ItemIdentifier = getSyncResultBundle.getInt("NOTIFICATION_ITEM_IDENTIFIER");
            String Uri = getSyncResultBundle.getString("NOTIFICATION_ITEM_URI");
            long Time = getSyncResultBundle.getLong("NOTIFICATION_TIME");
            String MainText = getSyncResultBundle.getString("NOTIFICATION_MAIN_TEXT");
            String TextMessage = getSyncResultBundle.getString("NOTIFICATION_TEXT_MESSAGE");
            String ContactName = getSyncResultBundle.getString("NOTIFICATION_CONTACT_NAME");
            String PhoneNumber = getSyncResultBundle.getString("NOTIFICATION_MSG_PHONENUM");
            String Photo = getSyncResultBundle.getString("NOTIFICATION_APP_ICON");
            String LaunchIntent = getSyncResultBundle.getString("NOTIFICATION_LAUNCH_INTENT");
            String LaunchToAccIntent = getSyncResultBundle.getString("NOTIFICATION_LAUNCH_TOACC_INTENT");
            // Synced items all start with the type flag false; only the sort result's first item
            // can be switched on below.
            boolean NotiTypeDistinguish = false;
            String NotificationCustomField1 = getSyncResultBundle.getString("NOTIFICATION_CUSTOM_FIELD1");
            String NotificationCustomField2 = getSyncResultBundle.getString("NOTIFICATION_CUSTOM_FIELD2");
            int[] itemIDArray = getSyncResultBundle.getIntArray("NOTIFICATION_ITEM_ID");

            if (PkgName.equals(NOTIFICATION_MISSEDCALL)) {
                Log.d(TAG, "Sync incoming MissedCall");
                // A missed-call bundle whose first item id is 0 is skipped, and nothing is added
                // for it.
                if (itemIDArray[0] == 0) {
                    Log.d(TAG, "DB ITEM null::");
                    continue;
                }
                alertItem = getDataMissedCall(itemIDArray, PkgName, NotificationId, NotiTypeDistinguish);

            } else if (PkgName.equals(NOTIFICATION_SMS)) {
                Log.d(TAG, "Sync incoming SMS");
                alertItem = getDataSMS(itemIDArray, Uri, NotificationId, Time, PkgName, PhoneNumber, TextMessage,
                        NotiTypeDistinguish);

            } else if (PkgName.equals(NOTIFICATION_EMAIL)) {
                /* In case of Email Mini App enabled, Email Noti don't send to provider */
                int email_check = Settings.System.getInt(this.getContentResolver(), "gearmanager_support_email_miniapp",
                        -1);
                // With the email mini app setting at 1, email bundles add nothing; alertItem stays
                // the empty list made at the top of the loop.
                if (email_check == 1) {
                    Log.d(TAG, "Email Mini App enabled");
                } else {
                    Log.d(TAG, "Sync incoming Email");
                    alertItem = getDataEmail(itemIDArray, PkgName, NotificationId, NotiTypeDistinguish);
                }
            } else {
                Log.d(TAG, "Sync incoming 3rd");
                if (PkgName != null) {
                    alertItem = getDataCommon(PkgName, ItemIdentifier, NotificationId, Time, MainText, TextMessage,
                            Photo, ContactName, LaunchIntent, LaunchToAccIntent, NotiTypeDistinguish,
                            NotificationCustomField1, NotificationCustomField2);
                }
            }

            if (alertItem != null) {
                int listSize = syncAlertList.size();
                NotiLogs.LogD(TAG, "syncAlertList size::" + listSize);
                // Inserting at the current size appends each bundle's items after those already
                // gathered.
                syncAlertList.addAll(listSize, alertItem);
                NotiLogs.LogD(TAG, "syncAlertList size changed::" + syncAlertList.size());
            }
        }

        if (syncAlertList != null) {
            int alertSize = syncAlertList.size();
            if (alertSize > 0) {
                NotiLogs.LogD(TAG, "sortStart");
                // NotiUtils.NotiListSort reorders the combined list. The sorted list is returned,
                // so flagging index 0 afterwards marks the first item in sorted order.
                syncAlertList = mNotiUtils.NotiListSort(syncAlertList.size(), syncAlertList);
                if (getSyncStatus == SYNC_TYPE_ALERT)
                    syncAlertList.get(0).setTypeDistinguish(true);
            } else {
                Log.d(TAG, "send sync Result at once, but no data!");
            }
        }

        return syncAlertList;
    }

    /**
     * Turns the deleted bundles, at indexes deliverySize+1 to deliverySize+deleteSize, into
     * checked-item parameters for the sync message.
     */
    private List<NotificationCheckedParam> getSyncDelete(int getDeliverySize, int getDeleteSize,
            List<Bundle> syncResult) {
        NotificationCheckedParam param;
        List<NotificationCheckedParam> syncDeletetList = new ArrayList<NotificationCheckedParam>();

        Log.d(TAG, "getSyncDelete");

        for (int i = getDeliverySize + 1; i <= getDeliverySize + getDeleteSize; i++) {
            Bundle getSyncResultBundle = syncResult.get(i);

            String PkgName = getSyncResultBundle.getString("NOTIFICATION_PACKAGE_NAME");
            int NotificationId = getSyncResultBundle.getInt("NOTIFICATION_ID");
            String uri = getSyncResultBundle.getString("NOTIFICATION_ITEM_URI");
            int[] itemIDArray = getSyncResultBundle.getIntArray("NOTIFICATION_ITEM_ID");

            // The package is converted to its unified name first, then a message URI can override
            // it with a subtype. For example, a bundle whose URI equals Mms.CONTENT_URI is
            // reported as "mms" rather than the unified name of its package.
            String application = mAppsMap.convertToUnifiedName(PkgName);
            int[] ItemIdtemp = {0};

            // Missing item ids become {0} and a missing URI becomes "", so the comparisons below
            // never see null.
            if (itemIDArray == null)
                itemIDArray = ItemIdtemp;
            if (uri == null)
                uri = "";

            if (uri.equals(Sms.CONTENT_URI.toString()))
                application = "sms";
            else if (uri.equals(Mms.CONTENT_URI.toString()))
                application = "mms";
            else if (uri.equals(Uri.withAppendedPath(MmsSms.CONTENT_URI, "wap-push-messages").toString()))
                application = "wap-push";
            else if (uri.equals("directDisplayMessage"))
                application = "directDisplayMessage";
            else if (uri.equals("content://sms/cmas"))
                application = "cmas";

            param = new NotificationCheckedParam(application, itemIDArray, NotificationId);
            int listSize = syncDeletetList.size();
            NotiLogs.LogD(TAG, "syncAlertList size::" + listSize);
            syncDeletetList.add(param);
            NotiLogs.LogD(TAG, "syncAlertList size changed::" + syncDeletetList.size());
        }
        return syncDeletetList;
    }

    /**
     *
     * Alert 로 보낸 noti item checked 메시지 보냄
     *
     */
    private boolean sendNotifcationItemChecked(String pkgName, int[] NotificationItemId, String uri, int NotificationId) {
        // Tells the peer an alerted item was handled on the phone, using the same name and URI
        // mapping as getSyncDelete. With the email mini app on, email returns false without
        // sending; in every other case it returns true, even if the write failed.
        Log.d(TAG, "Send Checked Noti Item");
        boolean CheckData = false;
        int[] ItemIdtemp = {0};
        if (NotificationItemId == null)
            NotificationItemId = ItemIdtemp;

        NotiLogs.LogD(TAG, "NotificationItemId:" + NotificationItemId);
        if (uri == null)
            uri = "";
        String application = mAppsMap.convertToUnifiedName(pkgName);
        if (uri.equals(Sms.CONTENT_URI.toString()))
            application = "sms";
        else if (uri.equals(Mms.CONTENT_URI.toString()))
            application = "mms";
        else if (uri.equals(Uri.withAppendedPath(MmsSms.CONTENT_URI, "wap-push-messages").toString()))
            application = "wap-push";
        else if (uri.equals("directDisplayMessage"))
            application = "directDisplayMessage";
        else if (uri.equals("content://sms/cmas"))
            application = "cmas";
        else if (application.equals("email")) {
            int email_check = Settings.System.getInt(this.getContentResolver(), "gearmanager_support_email_miniapp", -1);
            if (email_check == 1) {
                Log.d(TAG, "Email Mini App enabled");
                return CheckData;
            }
        }

        NotificationCheckedParam param = new NotificationCheckedParam(application, NotificationItemId,
                NotificationId);
        NotificationCheckedMessage notiCheckMsg = new NotificationCheckedMessage(param);
        String jsonMsg = null;
        try {
            jsonMsg = notiCheckMsg.toJSON().toString();
            NotiLogs.LogV(TAG, ">>> Text sendNotifcationItemCheck message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // NotiNsSync is told about the check only after the peer write succeeds, so both sides
        // record the same items.
        if (jsonMsg != null && write(mConnectedPeerId, jsonMsg) && mNsSync != null) {
            mNsSync.sendCheckToNs(pkgName, NotificationItemId, uri, NotificationId);
        }
        return true;
    }

    /* UPDATE */
    private void sendNotifcationItemUpdate(String application, int[] NotificationItemId, int NotificationId) {
        // Reverses the peer's naming. Message subtypes collapse to "message" and get their URI
        // back; for example, "mms" becomes "message" with Mms.CONTENT_URI. The name is then turned
        // into a package and broadcast as NOTIFICATION_UPDATE.
        Log.d(TAG, "Send Update Noti Item");
        NotiLogs.LogD(TAG, "sendNotifcationItemUpdate :: " + application);
        String NotificationItemUri = "";
        String pkgName = "";
        // Missing item ids become {-1} here, whereas the check and delete paths default to {0}.
        int[] ItemIdtemp = { -1 };
        if (NotificationItemId == null)
            NotificationItemId = ItemIdtemp;

        /* check sms, mms */
        if (application.equals("sms")) {
            application = "message";
            NotificationItemUri = Sms.CONTENT_URI.toString();
        } else if (application.equals("mms")) {
            application = "message";
            NotificationItemUri = Mms.CONTENT_URI.toString();
        } else if (application.equals("wap-push")) {
            application = "message";
            NotificationItemUri = Uri.withAppendedPath(MmsSms.CONTENT_URI, "wap-push-messages").toString();
        } else if (application.equals("directDisplayMessage")) {
            application = "message";
            NotificationItemUri = "directDisplayMessage";
        } else if (application.equals("cmas")) {
            application = "message";
            NotificationItemUri = "content://sms/cmas";
        } else if (application.equals("email")) {
            /* In case of Email Mini App enabled, Email Noti don't send to provider */
            int email_check = Settings.System.getInt(this.getContentResolver(), "gearmanager_support_email_miniapp", -1);
            if (email_check == 1) {
                Log.d(TAG, "Email Mini App enabled");
                application = null;
            }
        }

        // An empty name, or email with the mini app enabled, returns without any broadcast.
        if (application == null || application.equals("")) {
            Log.e(TAG, "pkgName is null or no value");
            return;
        }

        pkgName = mAppsMap.revertToPackageName(application);

        Intent intent = new Intent(NOTIFICATION_UPDATE, null);
        intent.putExtra("NOTIFICATION_PACKAGE_NAME", pkgName);

        /* In case of Email Mini App enabled, email will send with item id array */
        int email_check = Settings.System.getInt(this.getContentResolver(), "gearmanager_support_email_miniapp", -1);
        if (email_check == 1) {
            if (pkgName.equals(NOTIFICATION_MISSEDCALL) || pkgName.equals(NOTIFICATION_SMS))
                intent.putExtra("NOTIFICATION_ITEM_ID", NotificationItemId);
            else
                intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", NotificationItemId[0]);
        } else {
            if (pkgName.equals(NOTIFICATION_MISSEDCALL) || pkgName.equals(NOTIFICATION_SMS) || pkgName.equals(NOTIFICATION_EMAIL))
                intent.putExtra("NOTIFICATION_ITEM_ID", NotificationItemId);
            else
                intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", NotificationItemId[0]);
        }

        intent.putExtra("NOTIFICATION_ITEM_URI", NotificationItemUri);
        intent.putExtra("NOTIFICATION_ID", NotificationId);
        sContext.sendBroadcast(intent);
    }

    /**
     * Notification Setting values are integrated with PKG list
     * @see ApplicationMap
     */
    private boolean isNotificationAllowed(String pkgName) {
        Log.d(TAG, "Notification From : " + pkgName);
        // Reads all stored preferences on every call. The preferences, not mSettingMap, decide the
        // result.
        mSettingPreferences = this.getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE);

        @SuppressWarnings("unchecked")
        HashMap<String, String> mPkgSettingMap = (HashMap<String, String>) mSettingPreferences.getAll();
        if (mSettingPreferences == null)
            mSettingPreferences = (SharedPreferences) mSettingMap;

        boolean result = false;
        String unifiedName;

        // The package is looked up by its unified name. Only the exact value "on" allows it, and a
        // missing key counts as off; for example, a name stored with "off" returns false.
        unifiedName = mAppsMap.convertToUnifiedName(pkgName);
        NotiLogs.LogD(TAG, "Unified packagename :: " + unifiedName);
        if (mPkgSettingMap.containsKey(unifiedName)) {
            if (mPkgSettingMap.get(unifiedName).equals("on")) {
                NotiLogs.LogD(TAG, "TRUE:: Unified containsKey :: " + unifiedName);
                result = true;
            } else {
                NotiLogs.LogD(TAG, "FALSE:: Unified containsKey :: " + unifiedName);
                result = false;
            }
        } else {
            NotiLogs.LogD(TAG, "ELSE : " + unifiedName);
            result = false;
        }
        return result;
    }

    /**
     *
     * Noti Add 조회해서 jSON 형태로 변환...
     *
     *
     */
    private boolean sendAlertData(String notiPkgName, String notiItemUri, int[] notiItemId, int notiItemIdentifier,
            int notiId, Long notiTime, String notiMainText, String notiTextMsg, String notiAppIcon,
            String notiContactName, String notiLaunchIntent, String notificationToAccIntent,
            boolean notiTypeDistinguish, String custom_field1, String custom_field2, String notiMsgPhoneNum) {
        // Chooses a data reader by package, sends the items with sendData, and calls
        // NotiNsSync.sendAlertToNs only when the peer write succeeded, so NotiNsSync records only
        // what the peer received. It always returns true.
        Log.d(TAG, "sendAlertData");
        List<AlertNotificationItemList> alertItemList = new ArrayList<AlertNotificationItemList>();
        int count;

        if (notiPkgName.equals(NOTIFICATION_MISSEDCALL)) {
            Log.d(TAG, "incoming MissedCall");
            alertItemList = getDataMissedCall(notiItemId, notiPkgName, notiId, notiTypeDistinguish);
            // getDataSMS returns null when the SMS/MMS reader has nothing for the ids, and then
            // nothing is sent.
            if (alertItemList != null) {
                count = alertItemList.size();

                if (sendData(count, alertItemList) && mNsSync != null) {
                    mNsSync.sendAlertToNs(notiPkgName, notiId, -1, null, 0L, null, null, null, null, null, null,
                            null, notiTypeDistinguish, null, null, notiItemId);
                }
            } else {
                Log.d(TAG, "Missedcall data is null");
            }
        } else if (notiPkgName.equals(NOTIFICATION_SMS)) {
            Log.d(TAG, "incoming SMS");
            alertItemList = getDataSMS(notiItemId, notiItemUri, notiId, notiTime, notiPkgName, notiMsgPhoneNum,
                    notiTextMsg, notiTypeDistinguish);
            if (alertItemList != null) {
                count = alertItemList.size();
                boolean temp = sendData(count, alertItemList);
                NotiLogs.LogD(TAG, "temp : " + temp);
                NotiLogs.LogD(TAG, "mNsSync : " + mNsSync);
                if (temp && mNsSync != null) {
                    mNsSync.sendAlertToNs(notiPkgName, notiId, -1, notiItemUri, notiTime, null, notiTextMsg, null,
                            notiMsgPhoneNum, null, null, null, notiTypeDistinguish, null, null, notiItemId);
                }
            } else {
                Log.d(TAG, "SMS data is null");
            }
        } else if (notiPkgName.equals(NOTIFICATION_EMAIL)) {
            /* In case of Email Mini App enabled, Email Noti don't send to provider */
            int email_check = Settings.System.getInt(this.getContentResolver(), "gearmanager_support_email_miniapp", -1);
            if (email_check == 1) {
                Log.d(TAG, "Email Mini App enabled");
            } else {
                Log.d(TAG, "incoming Email");
                alertItemList = getDataEmail(notiItemId, notiPkgName, notiId, notiTypeDistinguish);
                if (alertItemList != null) {
                    count = alertItemList.size();
                    if (sendData(count, alertItemList) && mNsSync != null) {
                        mNsSync.sendAlertToNs(notiPkgName, notiId, -1, null, 0L, null, null, null, null,
                                null, null, null, notiTypeDistinguish, null, null, notiItemId);
                    }
                } else {
                    Log.d(TAG, "Email data is null");
                }
            }
        } else if (notiPkgName != null) {
            // drop fields whose size is not allowed
            if (!mNotiUtils.isSizeAllowed(notiAppIcon))
                notiAppIcon = "";
            if (!mNotiUtils.isSizeAllowed(custom_field1))
                custom_field1 = "";
            if (!mNotiUtils.isSizeAllowed(custom_field2))
                custom_field2 = "";

            // Third-party alerts always pass true for the type flag, whatever notiTypeDistinguish
            // says.
            alertItemList = getDataCommon(notiPkgName, notiItemIdentifier, notiId, notiTime, notiMainText, notiTextMsg,
                    notiAppIcon, notiContactName, notiLaunchIntent, notificationToAccIntent, true, custom_field1,
                    custom_field2);

            count = alertItemList.size();
            if (sendData(count, alertItemList) && mNsSync != null) {
                mNsSync.sendAlertToNs(notiPkgName, notiId, notiItemIdentifier, null, notiTime, notiMainText,
                        notiTextMsg, notiContactName, null, notiAppIcon, notiLaunchIntent, notificationToAccIntent,
                        true, custom_field1, custom_field2, null);
            }
        }
        return true;
    }

    /**
     *
     * Noti Add 조회해서 jSON 형태로 변환...
     * ACCESS_NOTIFICATION_ITEM
     *
    */
    @SuppressWarnings("unused")
    private boolean sendAccessAlertData(String notiPkgName, Long notiTime, String notiMainText, String notiTextMsg,
            String notiAppIcon) {
        // Sends one alert item built only from the given text, time and icon, with a single blank
        // phone entry. The result is not reported to NotiNsSync, and it always returns true.
        Log.d(TAG, "sendAccessAlertData");

        ArrayList<PhoneNumberList> mPhoneNumberList = new ArrayList<PhoneNumberList>();
        PhoneNumberList PhoneNumberDS = new PhoneNumberList();
        PhoneNumberDS.setMsgNumber("");
        PhoneNumberDS.setMsgType("");
        mPhoneNumberList.add(PhoneNumberDS);

        List<AlertNotificationItemList> alertItemList = new ArrayList<AlertNotificationItemList>();
        AlertNotificationItemList param = new AlertNotificationItemList(notiPkgName, 0, 0, notiTime, "", notiMainText,
                mPhoneNumberList, notiTextMsg, "", // NotiUrl
                "", // NotiemailAddr
                0, // NotiattachedNum
                notiAppIcon, "", "", false, true, "", "");
        alertItemList.add(param);

        int count = alertItemList.size();
        sendData(count, alertItemList);

        return true;
    }

    /**
     *
     * Missed call get data
     *
     * @return alertItemList
     * @see List
     */
    private List<AlertNotificationItemList> getDataMissedCall(int[] NotificationItemId, String pkgName,
            int NotificationId, boolean notiTypeDistinguish) {
        // Reads missed-call details for the item ids through DataMissedCall. Every item gets the
        // notification id and a false type flag, and only the first is switched to
        // notiTypeDistinguish when that is true.
        Log.d(TAG, "getDataMissedCall");
        NotificationDataStructure item;
        AlertNotificationItemList param;
        List<AlertNotificationItemList> itemList = new ArrayList<AlertNotificationItemList>();
        ArrayList<NotificationDataStructure> mDetails = new ArrayList<NotificationDataStructure>();
        DataMissedCall missedCallDetails = new DataMissedCall(sContext);

        mDetails.addAll(missedCallDetails.getDetails(NotificationItemId, pkgName));

        for (Iterator<NotificationDataStructure> iterList = mDetails.iterator(); iterList.hasNext();) {
            item = iterList.next();
            item.setNotificationId(NotificationId);
            item.setTypeDistinguish(false);
            param = new AlertNotificationItemList(item.getPkgName(), item.getItemId(), item.getNotificationId(), item.getTime(),
                    item.getContactName(), item.getMainText(), item.getPhoneNumber(), item.getTextMessage(), item.getUrl(),
                    item.getEmailAddr(), item.getAttachedNum(), item.getPhoto(), item.getLaunchIntent(), item.getLaunchToAccIntent(),
                    item.getHasImage(), item.getTypeDistinguish(), "", "");
            itemList.add(param);
            Log.d(TAG, "data info");
            NotiLogs.LogD(TAG, item.getPkgName() + "-_-" + item.getItemId() + "-_-" + item.getNotificationId() + "-_-"
                    + item.getTime() + "-_-" + item.getMainText() + "-_-" + item.getPhoneNumber() + "-_-" + item.getTextMessage()
                    + "-_-" + item.getEmailAddr() + "-_-" + item.getAttachedNum() + "-_-" + item.getPhoto() + item.getLaunchIntent()
                    + "-_-" + item.getLaunchToAccIntent() + "-_-" + item.getHasImage() + "-_-" + item.getTypeDistinguish());

        }
        if (itemList != null) {
            if (notiTypeDistinguish) {
                Log.d(TAG, "change on the first typeDistinguish to true!!");
                if (itemList.size() > 0) {
                    itemList.get(0).setTypeDistinguish(notiTypeDistinguish);
                }
            }
        }

        return itemList;
    }

    /**
     *
     * SMS MMS get data
     *
     * @return alertItemList
     * @see List
     */
    private List<AlertNotificationItemList> getDataSMS(int[] NotificationItemId, String notificationUri,
            int NotificationId, Long notiTime, String pkgName, String phoneNumber, String textMessage,
            boolean notiTypeDistinguish) {
        Log.d(TAG, "getDataSMS");
        NotificationDataStructure item;
        AlertNotificationItemList param;
        List<AlertNotificationItemList> itemList = new ArrayList<AlertNotificationItemList>();
        ArrayList<NotificationDataStructure> mDetails = new ArrayList<NotificationDataStructure>();

        // The URI tells DataSmsMms which message store to read. A null detail list is returned as
        // null so that sendAlertData can skip sending.
        DataSmsMms smsMmsData = new DataSmsMms(sContext, notificationUri);

        ArrayList<NotificationDataStructure> mTemp = smsMmsData.getDetails(NotificationItemId);
        if (mTemp == null)
            return null;

        mDetails.addAll(mTemp);

        for (Iterator<NotificationDataStructure> iterList = mDetails.iterator(); iterList.hasNext();) {
            item = iterList.next();
            // For plain SMS, the broadcast phone number replaces the contact name only when it is
            // non-empty. Wap-push and cmas always overwrite the contact name with it, even when it
            // is empty.
            if (item.getPkgName().equals("sms")) {
                if (phoneNumber != null && !phoneNumber.equals("")) {
                    NotiLogs.LogD(TAG, "cb msg :: phonenumber -> contactName");
                    item.setContactName(phoneNumber);
                }
            } else if (item.getPkgName().equals("wap-push")) {
                NotiLogs.LogD(TAG, "wap-push :: phonenumber -> contactName");
                item.setContactName(phoneNumber);
            } else if (item.getPkgName().equals("directDisplayMessage")) {
                // Direct display messages take their number, number type, text and time from the
                // broadcast, not from the store. A time of 0 is replaced with the current time.
                NotiLogs.LogD(TAG, "directDisplayMessage // phonenumber, message");

                ArrayList<PhoneNumberList> mPhoneNumberList = new ArrayList<PhoneNumberList>();
                PhoneNumberList PhoneNumberDS = new PhoneNumberList();
                PhoneNumberDS.setMsgNumber(phoneNumber);
                PhoneNumberDS.setMsgType(smsMmsData.getPhoneType(phoneNumber));
                mPhoneNumberList.add(PhoneNumberDS);

                item.setPhoneNumber(mPhoneNumberList);
                item.setTextMessage(textMessage);

                if (notiTime != 0) {
                    Log.d(TAG,"ddm:time");
                    item.setTime(notiTime);
                } else {
                    item.setTime(System.currentTimeMillis());
                }
            } else if (item.getPkgName().equals("cmas")) {
                NotiLogs.LogD(TAG, "Cmas.CONTENT_URI // phonenumber> contactName, same as sms message");
                item.setContactName(phoneNumber);
            }

            item.setNotificationId(NotificationId);
            item.setTypeDistinguish(false);
            param = new AlertNotificationItemList(item.getPkgName(), item.getItemId(), item.getNotificationId(), item.getTime(),
                    item.getContactName(), item.getMainText(), item.getPhoneNumber(), item.getTextMessage(), item.getUrl(),
                    item.getEmailAddr(), item.getAttachedNum(), item.getPhoto(), item.getLaunchIntent(), item.getLaunchToAccIntent(),
                    item.getHasImage(), item.getTypeDistinguish(), "", "");
            itemList.add(param);
            Log.d(TAG, "data info");
            NotiLogs.LogD(TAG, item.getPkgName() + "-_-" + item.getItemId() + "-_-" + item.getNotificationId() + "-_-"
                    + item.getTime() + "-_-" + item.getMainText() + "-_-" + item.getPhoneNumber() + "-_-" + item.getTextMessage()
                    + "-_-" + item.getUrl() + "-_-" + item.getEmailAddr() + "-_-" + item.getAttachedNum() + "-_-" + item.getPhoto()
                    + item.getLaunchIntent() + "-_-" + item.getLaunchToAccIntent() + "-_-" + item.getHasImage() + "-_-"
                    + item.getTypeDistinguish());
        }

        if (itemList != null) {
            if (notiTypeDistinguish) {
                NotiLogs.LogD(TAG, "change on the first typeDistinguish to true!!");
                if (itemList.size() > 0) {
                    itemList.get(0).setTypeDistinguish(notiTypeDistinguish);
                }
            }
        }
        return itemList;
    }

    /**
     *
     * Email get data
     *
     * @return alertItemList
     * @see List
     */
    private List<AlertNotificationItemList> getDataEmail(int[] NotificationItemId, String pkgName, int NotificationId, boolean notiTypeDistinguish) {
        NotiLogs.LogD(TAG, "getDataEmail");
        NotificationDataStructure item;
        AlertNotificationItemList param;
        List<AlertNotificationItemList> itemList = new ArrayList<AlertNotificationItemList>();
        ArrayList<NotificationDataStructure> mDetails = new ArrayList<NotificationDataStructure>();
        // Reads email details by item ids and notification id. A null result leaves the list
        // empty, so an empty list is returned and not null.
        DataEmail emailData = new DataEmail(sContext);

        ArrayList<NotificationDataStructure> tempList = emailData.getDetails(NotificationItemId, pkgName, NotificationId);
        if (tempList != null) {
            mDetails.addAll(tempList);
        }

        for (Iterator<NotificationDataStructure> iterList = mDetails.iterator(); iterList.hasNext();) {
            item = iterList.next();
            // The sender's address is resolved to a contact id, and that contact's phone numbers
            // and name replace the fields read from the email store.
            int id = emailData.getContactId(item.getEmailAddr());
            item.setPhoneNumber(emailData.getAllPhoneNumber(id));
            item.setContactName(emailData.getName(id));
            item.setNotificationId(NotificationId);
            item.setTypeDistinguish(false);
            param = new AlertNotificationItemList(item.getPkgName(), item.getItemId(), item.getNotificationId(), item.getTime(),
                    item.getContactName(), item.getMainText(), item.getPhoneNumber(), item.getTextMessage(), item.getUrl(),
                    item.getEmailAddr(), item.getAttachedNum(), item.getPhoto(), item.getLaunchIntent(), item.getLaunchToAccIntent(),
                    item.getHasImage(), item.getTypeDistinguish(), item.getCustomField1(), "");
            itemList.add(param);
            Log.d(TAG, "data info");
            NotiLogs.LogD(TAG,
                    item.getPkgName() + "-_-" + item.getItemId() + "-_-" + item.getNotificationId() + "-_-" + item.getTime() + "-_-"
                            + item.getMainText() + "-_-" + item.getPhoneNumber() + "-_-" + item.getTextMessage() + "-_-" + item.getUrl() + "-_-"
                            + item.getEmailAddr() + "-_-" + item.getAttachedNum() + "-_-" + item.getPhoto() + "-_-" + item.getLaunchIntent()
                            + "-_-" + item.getLaunchToAccIntent() + "-_-" + item.getHasImage() + "-_-" + item.getTypeDistinguish());

        }
        if (itemList != null) {
            if (notiTypeDistinguish) {
                NotiLogs.LogD(TAG, "change on the first typeDistinguish to true!!");
                if (itemList.size() > 0) {
                    itemList.get(0).setTypeDistinguish(notiTypeDistinguish);
                }
            }
        }
        return itemList;
    }

    /**
     *
     * Common get data
     *
     * @return List<AlertNotificationItemList>
     * @see List
     */
    private List<AlertNotificationItemList> getDataCommon(String NotiPkgName, int NotiItemId, int NotificationId,
            Long NotiTime, String NotiMainText, String NotiTextMsg, String NotiAppIcon, String NotiContactName,
            String NotiLaunchIntent, String NotificationToAccIntent, boolean notiTypeDistinguish, String Custom_field1, String Custom_field2) {
        Log.d(TAG, "getDataCommon");
        AlertNotificationItemList param;
        List<AlertNotificationItemList> itemList = new ArrayList<AlertNotificationItemList>();

        if (NotiMainText == null)
            NotiMainText = "";
        if (NotiTextMsg == null)
            NotiTextMsg = "";
        if (NotiAppIcon == null)
            NotiAppIcon = "";
        if (NotiContactName == null)
            NotiContactName = "";
        if (NotiLaunchIntent == null)
            NotiLaunchIntent = "";
        if (NotificationToAccIntent == null)
            NotificationToAccIntent = "";
        if (Custom_field1 == null)
            Custom_field1 = "";
        if (Custom_field2 == null)
            Custom_field2 = "";

        // A single blank phone entry is always included, so the item's phone list is never empty.
        ArrayList<PhoneNumberList> mPhoneNumberList = new ArrayList<PhoneNumberList>();
        PhoneNumberList PhoneNumberDS = new PhoneNumberList();
        PhoneNumberDS.setMsgNumber("");
        PhoneNumberDS.setMsgType("");
        mPhoneNumberList.add(PhoneNumberDS);

        // cut the text message to 500 characters and mark it
        if (NotiTextMsg.length() > 500) {
            char[] tempString = NotiTextMsg.toCharArray();
            char[] smallMsg = new char[500];

            for (int i = 0; i < 500; i++) {
                smallMsg[i] = tempString[i];
            }
            String textMsg = new String(smallMsg, 0, smallMsg.length);
            NotiTextMsg = textMsg + "<tag:thisisover500>";
            NotiLogs.LogV(TAG, ">>> NotiTextMsg " + NotiTextMsg);
        }

        param = new AlertNotificationItemList(mAppsMap.convertToUnifiedName(NotiPkgName), NotiItemId,
                NotificationId, NotiTime, NotiContactName, NotiMainText, mPhoneNumberList, NotiTextMsg, "", // NotiUrl
                "", // NotiemailAddr
                0, // NotiattachedNum
                NotiAppIcon, NotiLaunchIntent, NotificationToAccIntent, false, notiTypeDistinguish, Custom_field1, Custom_field2);
        itemList.add(param);

        return itemList;
    }

    /**
     *
     * send Alet jSON data to Agent
     *
     */
    private boolean sendData(int count, List<AlertNotificationItemList> list) {
        // Wraps the items with their count into one alert message. The UTF-8 byte length is only
        // logged. It returns true only when the JSON was built and the write succeeded, and the
        // callers rely on that before reporting to NotiNsSync.
        boolean sendData = false;
        String jsonMsg = null;
        AlertNotificationItemMessage notiMsg = new AlertNotificationItemMessage(count, list);
        try {
            jsonMsg = notiMsg.toJSON().toString();
            NotiLogs.LogV(TAG, ">>> Text Notification message: " + jsonMsg);
            int chunkSize = jsonMsg.getBytes("UTF8").length;
            NotiLogs.LogI(TAG, "Data__chunkSize : " + chunkSize);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        if (jsonMsg != null && write(mConnectedPeerId, jsonMsg)) {
            sendData = true;
        }

        return sendData;
    }

    private void dismissKeyguard() {
        try {
            // The keyguard method is called by reflection. If it is missing, a warning is logged
            // and the launch goes ahead with the keyguard still shown.
            IActivityManager.class.getMethod("dismissKeyguardOnNextActivity").invoke(ActivityManagerNative.getDefault());
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "can't dismiss keyguard on launch");
        }
    }

    private void addDefaultFlag(Intent intent) {
        // setFlags replaces all existing flags, so any flags from the launcher intent are
        // discarded.
        final int launchFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(launchFlags);
    }

    /**
     * BR Listener
     *
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "Received Broadcast");
            NotiLogs.LogD(TAG, "NotificationReceiver ACTION :" + action);

            /* ALERT (PROVIDER -> AGENT) */
            if (NOTIFICATION_COMEIN.equals(action)) {
                Log.d(TAG, "Received : Noti Comein");
                NotiLogs.LogD(TAG, "NOTIFICATION_COMEIN");
                Message m = mMessageHandler.obtainMessage(COMEIN_RECEIVED, intent);
                mMessageHandler.sendMessage(m);
            }

            /* 3rd */
            else if (NOTIFICATION_INTENT.equals(action)) {
                Log.d(TAG, "Received : Noti Intent");
                /* Skip 3rd-party alerts when more notifications are supported elsewhere */
                sIsMoreNoti = Settings.System.getInt(getContentResolver(), "wmanager_support_more_notification", 0);
                Log.d(TAG, "3rdNotiComeIn :: IS MORE = " + sIsMoreNoti);

                if (sIsMoreNoti == 0) {
                    NotiLogs.LogD(TAG, "Notification 3rd");
                    // Only the current, add and update types with a notification bundle go
                    // further. Other types, or a missing bundle, are ignored.
                    int notification_type = intent.getExtras().getInt(NOTIFICATION_FIELD_TYPE);
                    Bundle notificationBundle = intent.getExtras().getBundle(NOTIFICATION_FIELD_NOTIFICATION);

                    /* Check Intent type (Send only Notification 3rd) */
                    if ((notification_type == NOTIFICATION_TYPE_CURRENT || notification_type == NOTIFICATION_TYPE_ADD
                            || notification_type == NOTIFICATION_TYPE_UPDATE)
                            && notificationBundle != null) {

                        String notification_pkg = notificationBundle.getString(NOTIFICATION_BUNDLE_PACKAGE_KEY);
                        Notification notification_info = notificationBundle.getParcelable(NOTIFICATION_BUNDLE_KEY);
                        int notification_id = notificationBundle.getInt(NOTIFICATION_BUNDLE_ID, 0);
                        // A notification with no timestamp is stamped with the current time.
                        long time = notification_info.when;
                        if (time == 0)
                            time = System.currentTimeMillis();

                        /* Check Package_name */
                        if (NOTIFICATION_FACEBOOK.equals(notification_pkg) || NOTIFICATION_GMAIL.equals(notification_pkg)
                                || NOTIFICATION_TWITTER.equals(notification_pkg)
                                || NOTIFICATION_GPLUS.equals(notification_pkg)
                                || NOTIFICATION_GTALK.equals(notification_pkg)
                                || NOTIFICATION_GQUICKSEARCH.equals(notification_pkg)) {

                            if (mNotiUtils.isDeviceActive()) {
                                sIsAlerted = true;
                                NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                            } else if (isNotificationAllowed(notification_pkg)) {
                                NotiLogs.LogD(TAG, "NOTIFICATION ALLOWED :" + notification_pkg);
                                String notipackage = notification_pkg;
                                int NotificationItemId[] = { 0 };
                                boolean NotiTypeDistinguish = true; // sending 3rd Noti, TypeDistinguish
                                // Third-party alerts carry item id {0}, identifier -1, the package
                                // name as the launch intent and a true type flag.
                                sendAlertData(notipackage, "", NotificationItemId,
                                        -1, notification_id,
                                        time, "", "", "", "", notipackage, "", NotiTypeDistinguish, "", "", "");
                            }else
                                Log.d(TAG, "NOTIFICATION NOT ALLOWED");
                        }
                    }
                } else {
                    NotiLogs.LogD(TAG, "Latest GM that supports more application.. Do not send 3rd");
                }
            }

            /* ACCESS NOTIFICATION ITEM */
            else if (ACCESS_NOTIFICATION_ITEM.equals(action)) {
                Log.d(TAG, "Received : Access Notification Item");
                // Only logs the notification fields when allowed and the device is not active; no
                // message is sent for this action.
                if (mNotiUtils.isDeviceActive()) {
                    sIsAlerted = true;
                    NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                } else {
                    String NotificationPackageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                    Long NotificationTime = intent.getLongExtra("NOTIFICATION_TIME", 0);
                    String NotificationMainText = intent.getStringExtra("NOTIFICATION_MAIN_TEXT");
                    String NotificationTextMsg = intent.getStringExtra("NOTIFICATION_TEXT_MESSAGE");
                    String NotificationAppIcon = intent.getStringExtra("NOTIFICATION_APP_ICON");
                    if (NotificationPackageName == null)
                        NotificationPackageName = ("");
                    if (NotificationMainText == null)
                        NotificationMainText = ("");
                    if (NotificationTextMsg == null)
                        NotificationTextMsg = ("");
                    if (NotificationAppIcon == null)
                        NotificationAppIcon = ("");

                    if(isNotificationAllowed(NotificationPackageName)){
                        NotiLogs.LogD(TAG, NotificationPackageName + "-_-" + NotificationTime +
                                "-_-" + NotificationMainText + "-_-" + NotificationTextMsg + "-_-" + NotificationAppIcon);
                    }
                }
            }

            /* CHECK NOTIFICATION ITEM */
            else if (NOTIFICATION_CHECK.equals(action)) {
                Log.d(TAG, "Received : Notification Check");
                String NotificationPackageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                int[] NotificationItemId = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
                String NotificationItemUri = intent.getStringExtra("NOTIFICATION_ITEM_URI");
                int NotificationId = intent.getIntExtra("NOTIFICATION_ID", -1);

                // The allowed check runs before the active check. A disallowed package is ignored
                // even while active, and an allowed one is held back as a deferred sync while
                // active.
                if(isNotificationAllowed(NotificationPackageName)) {
                    if (mNotiUtils.isDeviceActive()) {
                        sIsAlerted = true;
                        NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                    } else {
                        sendNotifcationItemChecked(NotificationPackageName, NotificationItemId, NotificationItemUri, NotificationId);
                    }
                }
            }

            /* SYNC */
            else if (NOTIFICATION_SYNC.equals(action)) {
                Log.d(TAG, "Received : Noti Sync");
                NotiLogs.LogD(TAG, "NOTIFICATION_SYNC_COMPLETE RECEIVED");
            }

            /* SCREEN OFF */
            else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(TAG, "Received : screen off");
                // Screen off flushes alerts held back while active. An empty sync list makes
                // sendSyncRequestToNs only trigger NotiNsSync.sync and the NSYNC_RECEIVED
                // follow-up, and the flag is cleared so the flush happens once.
                if (sIsAlerted) {
                    NotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                    /* send sync indicate to agent */
                    ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
                    sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
                    sIsAlerted = false;
                }
            }

            /* COVER OPEN */
            else if (ACTION_CLEAR_COVER_OPEN.equals(action)) {
                NotiLogs.LogD(TAG, "ACTION_CLEAR_COVER_OPEN received");
                // A missing extra counts as open, so only an explicit false, meaning closed,
                // flushes the held-back alerts.
                Boolean coverOpen = intent.getBooleanExtra("coverOpen",true);
                if(coverOpen == true){
                    NotiLogs.LogD(TAG, "coverOpen true");
                }else{
                    NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                    if (sIsAlerted) {
                        NotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                        /* send sync indicate to agent */
                        ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
                        sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
                        sIsAlerted = false;
                    }
                }
            }

            /* DOCK EVENT */
            else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
                Log.d(TAG, "Received : Dock event");
                // -1234 is the default when the dock state extra is absent, and such broadcasts
                // are ignored. Any state other than undocked counts as docked and flushes
                // held-back alerts.
                int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1234);
                if (state != -1234) {
                    if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
                        NotiLogs.LogD(TAG, "something is unDocked");
                        mNotiUtils.setDockedState(false);
                    } else {
                        NotiLogs.LogD(TAG, "something is Docked");
                        mNotiUtils.setDockedState(true);
                        NotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                        if (sIsAlerted) {
                            /* send sync indicate to agent */
                            ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
                            sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
                            sIsAlerted = false;
                        }
                    }
                }
            }

            /* PLUGIN CHANGE */
            else if (PLUGIN_CHANGE_NOTI.equals(action)) {
                String plugin = intent.getStringExtra(EXTRA_PLUGIN);
                // Only the Gear2 plugin value stops this service; any other value is ignored.
                if (PLUGIN_GEAR_TWO.equals(plugin)) {
                    // G2 case
                    SANotiProviderImpl.this.stopSelf();
                    NotiLogs.LogD(TAG, "Plugin is (" + plugin + ")");
                }
            }
        }
    }

    /**
     *
     * Connection Handler per connection
     *
     */
    public class SANotiProviderConnection extends SASocket {
        private static final String TAG = "NotiServiceConnectionHandler";
        /**
         * Assigned by onServiceConnectionResponse and used as this connection's key in
         * mConnectionsMap.
         */
        private int mConnectionId;

        public SANotiProviderConnection() {
            super(SANotiProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] bytes) {
            // Bytes are decoded with the platform default charset, matching the encoding used by
            // write.
            String strToUpdateUI = new String(bytes);
            NotiLogs.LogI(TAG, "This is response received" + strToUpdateUI + " _mConnectionId : " + mConnectionId);
            // Passing this connection's id as the peer id makes sendToMessage route its replies
            // back to this connection.
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId + "error code =" + reason);
            // A lost connection is removed from the map. If mConnectedPeerId still names it, later
            // writes find no connection and return false.
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
            }
        }
    }
}
