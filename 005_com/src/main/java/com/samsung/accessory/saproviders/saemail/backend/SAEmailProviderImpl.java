/*
 * Runs as an accessory agent that relays email notifications from the email app to a connected
 * wearable peer over a socket channel, and carries the peer's requests back. Broadcasts land in
 * NotificationReceiver. Alerts and socket payloads are posted to a worker HandlerThread, whose
 * cases pass the work on to SAEmailNotiUtils.runAsync. sendToMessage routes each payload by the
 * msgId text it contains, and every answer leaves through write to the connection whose id is held
 * in mConnectedPeerId. Alerts held back while the phone is in use set sIsAlerted, and they are
 * flushed as an mNsSync sync request on screen off, cover close or dock.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.annotation.SuppressLint;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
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

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailModel;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.AccountIdList;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.AccountItemList;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.AlertITPolicyItemList;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.AlertNotificationItemList;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.AlertNotificationItemMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.NotificationCheckedMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.NotificationCheckedParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.NotificationLaunchParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.NotificationSettingList;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.NotificationSyncStatusParam;
import com.samsung.accessory.saproviders.saemail.datastructures.SAEmailNotificationDataStructure;
import com.samsung.accessory.saproviders.saemail.datastructures.SAEmailSettingDataStructure;
import com.samsung.accessory.saproviders.saemail.datastructures.SAEmailSyncDataStructure;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SAAgent builds each accepted connection as a SANotiProviderConnection. Much of the shared state
 * is static (sContext, mNsSync, mAppsMap, mNotiUtils, sIsAlerted), so static helpers such as
 * isDeviceGear2 and checkEmailVersion can reach it. Because those helpers read sContext, they need
 * onCreate to have run first.
 */
@SuppressLint("UseSparseArrays")
public class SAEmailProviderImpl extends SAAgent {
    // Log tag
    private static String TAG = "SAEmailProviderImpl";

    /**
     * Set once in onCreate to the application context. isDeviceGear1 and isDeviceGear2 dereference
     * it, so calling them before onCreate throws a NullPointerException.
     */
    private static Context sContext;
    // Service Channel ID
    private static final int NOTIFICATION_CHANNEL_ID = 100;
    // Service Bind
    private final IBinder mBinder = new LocalBinder();
    // Message Handling
    protected static final int MESSAGE_RECEIVED = 0;
    /**
     * These are the msg.what codes for mMessageHandler. MESSAGE_RECEIVED carries a
     * SAEmailModel.MessageStruct from the socket, COMEIN_RECEIVED carries the alert Intent from
     * the receiver, and NSYNC_RECEIVED carries the Integer sync status passed to
     * sendSyncRequestToNs.
     */
    protected static final int COMEIN_RECEIVED = 1;
    protected static final int NSYNC_RECEIVED = 2;
    // Observer
    private EmailMiniAppObserver mEmailMiniAppObserver;
    private ITPolicyAccountCheckObserver mITPolicyAccountCheckObserver;
    /**
     * Gates all socket payload handling, every NotificationReceiver branch and the IT policy
     * observer. It starts true and changes only in EmailMiniAppObserver.onChange, which reads a
     * setting value of 1 as true and anything else, including an absent setting, as false.
     */
    private boolean mEmailMiniAppSupport = true;
    // receiver
    private BroadcastReceiver mNotificationReceiver;

    // Notification
    private static final int SYNC_TYPE_ALERT = 1;
    /**
     * Set when an alert or check is held back because the phone is active. The next screen off,
     * cover close or dock event turns it into an empty sync request through sendSyncRequestToNs
     * and resets it. It is static and plain, and it is written from the main thread and from
     * runAsync tasks.
     */
    private static boolean sIsAlerted = false;

    // package name
    public static final String NOTIFICATION_EMAIL = "com.android.email";
    /**
     * The receiver observes this URI for changes, and ITPolicyAccountCheckObserver queries it for
     * the PasswordMode rows of each account.
     */
    private static final String EMAIL_POLICY_URI = "content://com.android.email.provider/policies/";

    // intent action
    private static final String ACTION_CLEAR_COVER_OPEN = "com.samsung.cover.OPEN";
    /**
     * Passed to registerReceiver for noti_filter, so those actions are only delivered from senders
     * that hold this permission.
     */
    private static final String ACCESSORY_PERMISSION = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";
    public static final String EMAIL_ACCOUNT_SETUP = "com.android.email.CREATE_ACCOUNT";
    public static final String EMAIL_NOTI_ALERT = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
    public static final String EMAIL_NOTI_CHECK = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    public static final String EMAIL_NOTI_UPDATE = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";

    // NS
    public static SAEmailNotiNsSync mNsSync;
    public static final String NOTIFICATION_INTENT = "com.system.action.NOTIFICATION";
    public static final String NOTIFICATION_READ_PERMISSIONS = "com.system.permission.READ_NOTIFICATIONS";
    public static final String NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";
    public static final String NOTIFICATION_FIELD_NOTIFICATION = "com.system.notification.DashNotificationManagerService.Notification";
    public static final String NOTIFICATION_ACCOUNT_INFO_INTENT = "android.accounts.LOGIN_ACCOUNTS_CHANGED";
    public static final String ACCESS_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.ACCESS_NOTIFICATION_ITEM";
    public static final String NOTIFICATION_SYNC = "com.samsung.nsyncprovider.SYNC_COMPLETE";

    public static final String NOTIFICATION_BUNDLE_ID = "notification_id";
    public static final String NOTIFICATION_BUNDLE_KEY = "notification";
    public static final String NOTIFICATION_BUNDLE_PACKAGE_KEY = "notification_package";
    /**
     * Email notification ids are this base plus an account id, so subtracting the base gives the
     * account. For example, base + 7 gives account 7, and the base itself gives 0, which
     * resetNewCount treats as all accounts. NotiComeIn and the check branch of the receiver drop
     * any id below the base.
     */
    public static final int NOTIFICATION_ID_BASE = 0x40000000;

    // NS sync result keys
    public static final String EXTRA_SYNC_STATUS = "sync_status";
    public static final String EXTRA_SYNC_WHAT = "sync_what";
    public static final String EXTRA_SYNC_DELIVERY_LIST_SIZE = "sync_delivery_list_size";
    public static final String EXTRA_SYNC_DELETE_LIST_SIZE = "sync_delete_list_size";
    public static final String EXTRA_SYNC_DELIVERY_TOKEN = "sync_delivery_token_time";
    public static final String EXTRA_SYNC_DELETE_TOKEN = "sync_delete_token_time";

    // Application Map
    public static SAEmailApplicationMap mAppsMap;

    // Notification Utility
    public static SAEmailNotiUtils mNotiUtils;

    // SAP Accessory
    HashMap<Integer, SANotiProviderConnection> mConnectionsMap = null;
    /**
     * Holds the decimal string of a key in mConnectionsMap. Every write goes to this single
     * connection. onServiceConnectionResponse sets it to the newest connection, and sendToMessage
     * overwrites it with the sender of each incoming payload, so the answers return to whoever
     * asked last.
     */
    private String mConnectedPeerId;

    // Reply data
    public static Boolean mIsReplySupport = false;

    // Handler
    private Handler mMessageHandler;

    /**
     * The msgId strings of the peer protocol. sendToMessage matches them as substrings of the raw
     * payload in a fixed order, so a payload holding several of these texts goes to the first
     * branch that matches.
     */
    private final static String NOTIFICATION_INIT_REQ = "email-init-req";
    private final static String NOTIFICATION_REPLY_REQ = "email-reply-req";
    private final static String NOTIFICATION_REPLY_RES = "email-reply-res";
    private final static String NOTIFICATION_MOREOVER_REQ = "email-moreover-req";
    private final static String NOTIFICATION_SETTING_REQ = "email-setting-req";
    private final static String NOTIFICATION_LAUNCH_REQ = "email-launch-req";
    private final static String NOTIFICATION_SYNC_IND = "email-sync-ind";
    private final static String NOTIFICATION_UPDATE_REQ = "email-update-ind";
    private final static String NOTIFICATION_ACCOUNT_INFO = "email-account-info";

    // setting value
    private SharedPreferences mSettingPreferences;
    /**
     * In-memory mirror of the Notification_Settings preferences, keyed by the unified application
     * name. loadDefaultSettingValue and updateSettingValue clear and refill it together with the
     * preferences.
     */
    private Map<String, String> mSettingMap = null;

    // email reply background intent
    private static final String ACTION_EMAIL_REPLY = "intent.action.email.notifications.reply";
    private static final String ACTION_EMAIL_INIT = "intent.action.email.notifications.init";
    private static final String ACTION_EMAIL_REPLY_BACKGROUND = "com.android.email.intent.action.REPLY_BACKGROUND";
    private static final String ACTION_EMAIL_REPLY_BACKGROUND_SENT = "com.android.email.intent.action.REPLY_BACKGROUND_SENT";

    // IT policy blocked accounts
    private HashSet<Integer> mBlockedAccountSet;

    // Gear2
    private IUHostManagerInterface mIUHostManager = null;

    /**
     * Hands the connection class to SAAgent, which creates one instance of it for each accepted
     * peer connection.
     */
    public SAEmailProviderImpl() {
        super(TAG, SANotiProviderConnection.class);
    }

    /**
     * Returned from onBind, so a client bound in the same process can call getService and reach
     * this instance directly.
     */
    public class LocalBinder extends Binder {
        public SAEmailProviderImpl getService() {
            return SAEmailProviderImpl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same local binder, whatever the intent says.
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The SAAgent base must be set up before the receivers and the worker below can start
        // feeding it connections and payloads.
        super.onCreate();

        SAEmailNotiLogs.LogI(TAG, "onCreate of Notification Provider Service");
        // Keep alive service
        final IBinder mForegroundToken = new Binder();
        // Marks this process as foreground through a reflected activity-manager call, with a new
        // Binder as the token. A SecurityException or any other runtime failure is printed and
        // ignored, and the service goes on without the raised priority.
        final IActivityManager mAm = ActivityManagerNative.getDefault();
        try {
            SAMethodReflector.invoke(mAm, SAMethodReflector.getMethod(IActivityManager.class, "setProcessForeground",
                    IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Assigned before anything else reads it: SAEmailNotiUtils, the resource lookup and the
        // static isDeviceGear checks all use sContext.
        sContext = getApplicationContext();

        // Broadcast Receiver
        mNotificationReceiver = new NotificationReceiver();

        mNotiUtils = new SAEmailNotiUtils(sContext);

        mSettingMap = new HashMap<String, String>();
        // Setting up a default Application Map
        String[] list = sContext.getResources().getStringArray(R.array.application_map);
        // The application_map resource array backs mAppsMap. Its convertToUnifiedName and
        // revertToPackageName calls translate between real package names and the names used on the
        // wire to the peer.
        mAppsMap = new SAEmailApplicationMap(list);

        IntentFilter noti_filter = new IntentFilter();
        noti_filter.addAction(NOTIFICATION_SYNC);
        noti_filter.addAction(EMAIL_NOTI_ALERT);
        noti_filter.addAction(EMAIL_NOTI_CHECK);
        noti_filter.addAction(EMAIL_NOTI_UPDATE);

        // Intent_Filter
        noti_filter.addAction(Intent.ACTION_SCREEN_OFF);
        noti_filter.addAction(Intent.ACTION_USER_PRESENT);
        noti_filter.addAction(ACTION_CLEAR_COVER_OPEN);
        noti_filter.addAction(Intent.ACTION_DOCK_EVENT);
        noti_filter.addAction(ACTION_EMAIL_REPLY);
        noti_filter.addAction(NOTIFICATION_ACCOUNT_INFO_INTENT);

        // sent by the email app, which holds no permission of this program
        IntentFilter reply_filter = new IntentFilter(ACTION_EMAIL_REPLY_BACKGROUND_SENT);
        reply_filter.addCategory(Intent.CATEGORY_APP_EMAIL);
        noti_filter.addCategory(Intent.CATEGORY_APP_EMAIL);
        // Both registrations share mNotificationReceiver, so the single unregisterReceiver call in
        // onDestroy removes both of them. Only the noti_filter actions require the accessory
        // permission.
        sContext.registerReceiver(mNotificationReceiver, noti_filter, ACCESSORY_PERMISSION, null);
        sContext.registerReceiver(mNotificationReceiver, reply_filter);
        // IT Policy
        mITPolicyAccountCheckObserver = new ITPolicyAccountCheckObserver(new Handler());
        getContentResolver().registerContentObserver(
                Uri.parse(EMAIL_POLICY_URI), false, mITPolicyAccountCheckObserver);
        // MiniApp Observer
        mEmailMiniAppObserver = new EmailMiniAppObserver();
        // A ContentObserver fires only on a later change, so mEmailMiniAppSupport keeps its
        // initial true until this setting is next written.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("gearmanager_support_email_miniapp"), false,
                mEmailMiniAppObserver);

        // DefaultSetting
        loadDefaultSettingValue();

        // Handler
        new Thread(new Runnable() {
            @Override
            public void run() {
                SAEmailNotiLogs.LogD(TAG, "mNsSync");
                mNsSync = new SAEmailNotiNsSync(sContext);
                mNsSync.bindNotiNsSync();
            }
        }).start();
        // Creates mMessageHandler, which the receiver, onDataAvailableonChannel and
        // sendSyncRequestToNs post to.
        initializeHandler();

        // The host manager service is bound only when the connected_wearable setting names the
        // second device type at creation time.
        if (isDeviceGear2() == true) {
            bindHMService();
        }
    }

    // ----------------------------------------------------------
    // Gear2 for Host Manager
    // ----------------------------------------------------------
    private void bindHMService() {
        SAEmailNotiLogs.LogD(TAG, "IU::bindHMService()");

        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");

        sContext.bindService(intent, mHMServiceConn, 0);
    }

    /**
     * mIUHostManager stays null until onServiceConnected runs. On disconnect it is cleared and the
     * binding is dropped, so the next hasDevicesToSend call binds again from scratch.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            SAEmailNotiLogs.LogD(TAG, "IU::onServiceDisconnected()");
            mIUHostManager = null;
            sContext.unbindService(mHMServiceConn);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            SAEmailNotiLogs.LogD(TAG, "IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
        }
    };

    // ----------------------------------------------------------
    // Binding Thread
    // ----------------------------------------------------------
    private void initializeHandler() {
        HandlerThread workerThread = new HandlerThread("NotiProviderWorker");
        workerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                SAEmailNotiLogs.LogE(TAG, "Unfortunately [Notification] Sub-thread has crashed.");
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                ex.printStackTrace(printWriter);
                final String stacktrace = result.toString();
                printWriter.close();
                SAEmailNotiLogs.LogE(TAG, stacktrace);
                // Re-creating the worker here keeps later sendMessage calls working. Without it
                // they would target the looper of the dead thread.
                initializeHandler();
            }
        });
        workerThread.start();

        mMessageHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each case copies msg.obj into a final local and passes the real work to
                // runAsync, so a slow provider query or socket send never blocks the next message.
                switch (msg.what) {
                    case MESSAGE_RECEIVED: {
                        SAEmailNotiLogs.LogD(TAG,
                                ">>> Sub-thread of processing Other BR messages <<<");
                        // Carries the sending connection id, the channel and the payload text from
                        // onDataAvailableonChannel.
                        final SAEmailModel.MessageStruct data = (SAEmailModel.MessageStruct) msg.obj;

                        SAEmailNotiUtils.runAsync(new Runnable() {
                            // 3. sending other msgs
                            @Override
                            public void run() {
                                sendToMessage(data.mConnectedPeerId, data.mChannelId, data.mData);
                            }
                        });
                        break;
                    }
                    case COMEIN_RECEIVED: {
                        SAEmailNotiLogs.LogD(TAG,
                                ">>> Sub-thread of processing Alert BR messages <<<");
                        final Intent intent = (Intent) msg.obj;

                        SAEmailNotiUtils.runAsync(new Runnable() {
                            // 2. sending alert item messages
                            @Override
                            public void run() {
                                NotiComeIn(intent);
                            }
                        });
                        break;
                    }
                    case NSYNC_RECEIVED: {
                        SAEmailNotiLogs.LogD(TAG,
                                ">>> Sub-thread of processing Alert BR messages <<<");
                        // The Integer comes from sendSyncRequestToNs. The constant 4096 is passed
                        // unchanged to getSyncResultFromNs as syncWhat.
                        final int syncStatus = (Integer) msg.obj;

                        SAEmailNotiUtils.runAsync(new Runnable() {
                            // 0. execute sync
                            @Override
                            public void run() {
                                getSyncResultFromNs(syncStatus, 4096);
                            }
                        });
                        break;
                    }

                    default:
                        break;
                }
            }
        };
    }

    // ----------------------------------------------------------
    // Setting Value
    // ----------------------------------------------------------
    public static boolean isDeviceGear1() {        
        boolean ret = false;
        String hostManager = Settings.System.getString(sContext.getContentResolver(), "connected_wearable");
        if (hostManager != null
                && hostManager.contains("Gear1")) {
            SAEmailNotiLogs.LogD(TAG, "Connect with Gear1");
            ret = true;
        }
        return ret;
    }

    public static boolean isDeviceGear2() {
        boolean ret = false;
        String hostManager = Settings.System.getString(sContext.getContentResolver(), "connected_wearable");
        if (hostManager != null
                && hostManager.contains("Gear2")) {
            SAEmailNotiLogs.LogD(TAG, "Connect with Gear2");
            ret = true;
        }
        return ret;
    }

    /**
     * Clears the Notification_Settings file and mSettingMap, then stores the single entry email
     * with the value on. Any other unified name is therefore reported as not allowed by
     * isNotificationAllowed until the peer sends its settings.
     */
    private void loadDefaultSettingValue() {
        mSettingPreferences = getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE);

        if (mSettingPreferences != null) {
            SharedPreferences.Editor editor = mSettingPreferences.edit();
            editor.clear();

            editor.putString("email", "on");
            editor.commit();

            mSettingMap.clear();
            mSettingMap.put("email", "on");
        }
    }

    /**
     * Replaces the stored settings with the peer's list. The preferences and mSettingMap are
     * cleared and then filled, so a name missing from the list becomes not allowed. If the list
     * repeats a name, its last value wins. The list is then forwarded to NS when it is bound, and
     * the peer receives a setting response carrying 1.
     */
    private void updateSettingValue(List<SAEmailSettingDataStructure> settingList) {
        SAEmailNotiLogs.LogD(TAG, "updateSettingValue");
        mSettingPreferences = getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE);

        if (mSettingPreferences != null) {
            SharedPreferences.Editor editor = mSettingPreferences.edit();
            // Clearing before the loop makes the stored set exactly the received list, not a merge
            // with the old values.
            editor.clear();

            mSettingMap.clear();
            for (SAEmailSettingDataStructure i : settingList) {
                editor.putString(i.getPkgName(), i.getPkgValue());
                mSettingMap.put(i.getPkgName(), i.getPkgValue());
            }

            // commit writes the preferences synchronously. This runs on a runAsync task, so the
            // wait does not block the main thread.
            editor.commit();
            SAEmailNotiLogs.LogD(TAG,
                    ">>> updateSettingValue:: size =" + mSettingMap.size());
        }
        // sending setting to NotiDataServer
        if (mNsSync != null) {
            mNsSync.sendNotiSettingToNs(settingList);
        } else {
            SAEmailNotiLogs.LogD(TAG, ">>> mNsSync is null");
        }

        // send setting response
        SAEmailNotificationJsonDataModel.NotificationSettingMessageResponse uSetResponse = new SAEmailNotificationJsonDataModel.NotificationSettingMessageResponse(1);

        String uJsonStringToSend = null;
        try {
            uJsonStringToSend = uSetResponse.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response goes to the connection that sent the request, because sendToMessage set
        // mConnectedPeerId before calling this method.
        write(mConnectedPeerId, uJsonStringToSend);
    }

    // ----------------------------------------------------------
    // onStart, onDestroy
    // ----------------------------------------------------------
    @Override
    public void onDestroy() {
        // Teardown runs in this order: receiver, both observers, NS binding, host manager binding,
        // worker looper, and finally every socket.
        SAEmailNotiLogs.LogI(TAG, "Service Stopped.");
        super.onDestroy();
        sContext.unregisterReceiver(mNotificationReceiver);

        getContentResolver().unregisterContentObserver(mITPolicyAccountCheckObserver);
        getContentResolver().unregisterContentObserver(mEmailMiniAppObserver);

        // NS
        mNsSync.doUnbindNsService();
        mNsSync = null;

        // Gear2 - HostMananger Unbind
        if (isDeviceGear2() == true) {
            mIUHostManager = null;

            if (sContext != null) {
                sContext.unbindService(mHMServiceConn);
            }
        }

        // Quitting the looper discards any MESSAGE_RECEIVED, COMEIN_RECEIVED or NSYNC_RECEIVED
        // messages still waiting in its queue.
        mMessageHandler.getLooper().quit();
        closeConnection();
    }

    /**
     * Copies the key set first, so entries can be removed from mConnectionsMap while the loop
     * runs. Each socket is closed and then its entry removed, which leaves the map empty. Returns
     * true in every case, including when no connection was ever made.
     */
    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer s : listConnections) {
                    SAEmailNotiLogs.LogI(TAG, "KEYS found are" + s);
                    mConnectionsMap.get(s).close();
                    mConnectionsMap.remove(s);
                }
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
        }

        return true;

    }

    // ----------------------------------------------------------
    // SAP
    // ----------------------------------------------------------
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        SAEmailNotiLogs.LogI(TAG,
                "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = "
                        + peerAgent.getPeerId());
        SAEmailNotiLogs.LogI(TAG,
                "onPeerAgentAvailable: Use this info when you want provider to initiate peer name = "
                        + peerAgent.getAppName());
    }

    @Override
    protected void onError(String error, int errorCode) {
        SAEmailNotiLogs.LogE(TAG, "ERROR: " + errorCode + ": " + error);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SAEmailNotiLogs.LogD(TAG, "onStartCommand");
        if (intent != null) {
            super.onStartCommand(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        SAEmailNotiLogs.LogD(TAG, "onServiceConnectionResponse");
        if (result == CONNECTION_SUCCESS) {
            if (uThisConnection != null) {
                SANotiProviderConnection myConnection = (SANotiProviderConnection) uThisConnection;
                // The map is created lazily on the first successful connection. Until then, write
                // and closeConnection see null and do nothing.
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SANotiProviderConnection>();
                }
                // The id starts as the low 8 bits of the current time in milliseconds, then counts
                // up past ids already taken. For example, if the time ends in 0x134, the id starts
                // at 0x34, which is 52; if 52 is in use it becomes 53. Ids can therefore exceed
                // 255.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                SAEmailNotiLogs.LogD(TAG,
                        "onServiceConnection connectionID = " + myConnection.mConnectionId);
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);

                // The newest connection replaces any earlier target, so older sockets stay open
                // but no longer receive writes until they send a payload themselves.
                mConnectedPeerId = String.valueOf(myConnection.mConnectionId);
                SAEmailNotiLogs.LogD(TAG, "Connection established with RemotePeer");

                if (isDeviceGear2() == true) {
                    reconcileAccountInfoXml();
                    // A fresh object reads back the file that reconcileAccountInfoXml just wrote.
                    // If the file is still absent, it is created empty.
                    SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
                    boolean loaded = accInfoXml.loadXml(getBaseContext());
                    if (loaded == false) {
                        accInfoXml.createXml(getBaseContext());
                    }

                    List<SAEmailNotificationJsonDataModel.AccountIdList> itemList = new ArrayList<SAEmailNotificationJsonDataModel.AccountIdList>();
                    if (accInfoXml.getAccountIds().size() > 0) {
                        // The first id is read only for the log. Every id, including this one, is
                        // wrapped in an AccountIdList by the loop below, in XML order.
                        int accountId = accInfoXml.getAccountIds().get(0);
                        SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION id "
                                + accountId);
                        for (int index = 0; index < accInfoXml.getAccountIds().size(); index++) {
                            itemList.add(new SAEmailNotificationJsonDataModel.AccountIdList(accInfoXml.getAccountIds().get(index)));
                        }
                    }
                    sendAccountData(itemList);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "SASocket object is null");
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }

    /**
     * One socket for each accepted connection. mConnectionId is assigned in
     * onServiceConnectionResponse and serves both as its key in mConnectionsMap and as the peer id
     * string attached to each payload it receives.
     */
    public class SANotiProviderConnection extends SASocket {
        private static final String TAG = "SAEmailProviderConnection";
        private int mConnectionId;

        public SANotiProviderConnection() {
            super(SANotiProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAEmailNotiLogs.LogE(TAG, "Connection is not alive " + "ERROR: " + errorString + "  "
                    + error);
        }

        @Override
        public void onReceive(int ChannelId, byte[] data) {
            // Decoded with the platform default charset, the same one that message.getBytes() uses
            // in write.
            final String strToUpdateUI = new String(data);
            SAEmailNotiLogs.LogI(TAG, "This is response received" + strToUpdateUI + " _mConnectionId : " + mConnectionId);

            // Passing the id as a string lets sendToMessage store it in mConnectedPeerId, so the
            // answer goes back to this same socket.
            onDataAvailableonChannel(String.valueOf(mConnectionId), ChannelId, strToUpdateUI);
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConectionLost  for peer = " + mConnectionId
                    + "error code =" + errorCode);

            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
            }
        }
    }

    /**
     * Runs on the socket's callback thread. When mEmailMiniAppSupport is false the payload is
     * dropped. Otherwise it is wrapped in a MessageStruct and posted to the worker, which hands it
     * to sendToMessage through runAsync.
     */
    public void onDataAvailableonChannel(final String uConnectedPeerId, final long channelId,
            final String data) {
        if (mEmailMiniAppSupport) {
            SAEmailNotiLogs.LogI(TAG, "onDataAvailableonChannel()");

            SAEmailModel.MessageStruct ms = new SAEmailModel.MessageStruct(uConnectedPeerId, channelId, data);
            Message m = mMessageHandler.obtainMessage(SAEmailProviderImpl.MESSAGE_RECEIVED, ms);
            mMessageHandler.sendMessage(m);
        }
    }

    // Handler 2nd Thread
    public void sendToMessage(String uConnectedPeerId, final long channelId, final String data) {
        SAEmailNotiLogs.LogI(TAG, " This is response received" + data);
        SAEmailNotiLogs.LogI(TAG, "incoming data on channel = " + channelId + ": from peer ="
                + uConnectedPeerId);
        String payload = new String(data);
        // Records the sender, so every write made while handling this payload, and any later one,
        // goes back to it.
        mConnectedPeerId = uConnectedPeerId;

        if (payload.contains(NOTIFICATION_SETTING_REQ)) { // receive
            // setting
            // request
            SAEmailNotiLogs.LogI(TAG, " NEWNOTIFICATION_SETTING_REQ");
            SAEmailNotificationJsonDataModel.NotificationSettingMessageRequest notiSettingMessage = new SAEmailNotificationJsonDataModel.NotificationSettingMessageRequest();
            try {
                notiSettingMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Settings are replaced only when the request carries at least one entry; an empty
            // request leaves them unchanged.
            if (notiSettingMessage.getMsgCount() > 0) {
                SAEmailNotiLogs.LogI(TAG, "getMsgCount");
                ArrayList<SAEmailSettingDataStructure> mPkgSettingList = new ArrayList<SAEmailSettingDataStructure>();
                for (NotificationSettingList list : notiSettingMessage.getMsgSettingList()) {
                    SAEmailSettingDataStructure settingDS = new SAEmailSettingDataStructure();
                    settingDS.setPkgName(list.getMsgPkgName());
                    settingDS.setPkgValue(list.getMsgPkgValue());
                    mPkgSettingList.add(settingDS);
                }
                updateSettingValue(mPkgSettingList);
            }
            // Runs after every setting request, whatever its count. It replays deleted-account
            // checks that an earlier write could not deliver.
            checkEmailAccountId();
        } else if (payload.contains(NOTIFICATION_LAUNCH_REQ)) {
            SAEmailNotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");
            SAEmailNotificationJsonDataModel.NotificationLaunchMessageResponse uLaunchResponse;
            SAEmailNotificationJsonDataModel.NotificationLaunchMessageRequest notiLaunchMessage = new SAEmailNotificationJsonDataModel.NotificationLaunchMessageRequest();
            try {
                notiLaunchMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The package name in the request serves only as a non-empty test. The activity that
            // is started is fixed: the account-creation action when isDeviceGear2 is true, and the
            // email app's launch intent otherwise.
            SAEmailNotificationJsonDataModel.NotificationLaunchParam param = (NotificationLaunchParam) notiLaunchMessage.getMsgLaunchParam();

            SAEmailNotiLogs.LogD(TAG, "start activity ::" + param.getPkgName());

            if (!param.getPkgName().equals("")) {
                Intent intent = new Intent();
                if (isDeviceGear2() == true) {
                    intent.setAction(EMAIL_ACCOUNT_SETUP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                } else {
                    intent = getPackageManager().getLaunchIntentForPackage(NOTIFICATION_EMAIL);
                }

                // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the timeout releases the lock by
                // itself after 5000 ms. dismissKeyguard then lets the started activity show over
                // the lock screen.
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.FULL_WAKE_LOCK, TAG).acquire(5000);
                dismissKeyguard();

                try {
                    addDefaultFlag(intent);
                    startActivity(intent);
                } catch (Exception e) {
                    SAEmailNotiLogs.LogE(TAG, "startActivity : ActivityNotFoundException");
                }

                uLaunchResponse = new SAEmailNotificationJsonDataModel.NotificationLaunchMessageResponse(1);
            } else {
                SAEmailNotiLogs.LogD(TAG, "activity name is null");
                uLaunchResponse = new SAEmailNotificationJsonDataModel.NotificationLaunchMessageResponse(0);
            }

            String uJsonStringToSend = null;
            try {
                uJsonStringToSend = uLaunchResponse.toJSON().toString();
                SAEmailNotiLogs.LogV(TAG, ">>> Send Notification Setting Response message: "
                        + uJsonStringToSend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            write(mConnectedPeerId, uJsonStringToSend);
        } else if (payload.contains(NOTIFICATION_UPDATE_REQ)) {
            SAEmailNotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");

            SAEmailNotificationJsonDataModel.NotificationUpdateMessage notiUpdateMessage = new SAEmailNotificationJsonDataModel.NotificationUpdateMessage();

            try {
                notiUpdateMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SAEmailNotificationJsonDataModel.NotificationUpdateParam param = (SAEmailNotificationJsonDataModel.NotificationUpdateParam) notiUpdateMessage.getMsgNotiUpdateParam();

            // The peer has handled an item. sendNotifcationItemUpdate resets the account's
            // new-message count and tells the email app through an EMAIL_NOTI_UPDATE broadcast.
            sendNotifcationItemUpdate(param.getPkgName(), param.getItemID(),
                    param.getNotificationID());
        } else if (payload.contains(NOTIFICATION_SYNC_IND)) {
            SAEmailNotificationJsonDataModel.NotificationSyncMessage notiSyncMessage = new SAEmailNotificationJsonDataModel.NotificationSyncMessage();

            try {
                notiSyncMessage.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final int count = notiSyncMessage.getMsgCount();

            ArrayList<SAEmailSyncDataStructure> mSyncList = new ArrayList<SAEmailSyncDataStructure>();
            // A count of zero still passes, so even an empty list starts an NS sync with status
            // SYNC_TYPE_ALERT. The loop walks getMsgSyncList and does not use the count.
            if (count >= 0) {
                SAEmailNotiLogs.LogI(TAG, "NOTIFICATION_SYNC_IND :: send to NS");
                for (SAEmailNotificationJsonDataModel.NotificationSyncList list : notiSyncMessage.getMsgSyncList()) {
                    SAEmailSyncDataStructure syncDS = new SAEmailSyncDataStructure();
                    syncDS.setPkgName(list.getPkgName());
                    SAEmailNotiLogs.LogI(TAG, "list.getPkgName()" + list.getPkgName());
                    // Each entry keeps the unified name here. sendSyncRequestToNs converts it back
                    // to a package name after sending the item update.
                    syncDS.setItemList(list.getItemID());
                    syncDS.setmNotiId(list.getNotificationID());
                    SAEmailNotiLogs.LogI(TAG, "list.getNotificationID()"
                            + list.getNotificationID());
                    mSyncList.add(syncDS);
                }
                // 1. execute sync data to NS
                sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
            }
        } else if (payload.contains(NOTIFICATION_REPLY_REQ)) {
            SAEmailNotiLogs.LogI(TAG, "uConnectedPeerId : " + uConnectedPeerId);
            SAEmailNotiLogs.LogI(TAG, "channelId : " + channelId);
            SAEmailNotiLogs.LogI(TAG, "data : " + data);

            // The whole request payload is handed to the email app in the data extra, together
            // with the stored signature. When the email app later sends REPLY_BACKGROUND_SENT, the
            // receiver answers the peer through sendReplySentResponse.
            Intent intent = new Intent();
            intent.setAction(ACTION_EMAIL_REPLY_BACKGROUND);
            intent.putExtra("data", data);

            SAEmailPreferences pref = SAEmailPreferences.getPreferences(getBaseContext());
            if (pref != null) {
                intent.putExtra("signature", pref.getSignturePref());
            } else {
                // An empty signature is sent when the preferences object is not available.
                intent.putExtra("signature", "");
            }
            sendBroadcast(intent);
        } else if (payload.contains(NOTIFICATION_INIT_REQ)) {
            SAEmailNotiLogs.LogI(TAG, "uConnectedPeerId : " + uConnectedPeerId);
            SAEmailNotiLogs.LogI(TAG, "channelId : " + channelId);
            SAEmailNotiLogs.LogI(TAG, "data : " + data);

            // The init response is written first, so the peer learns about reply support and
            // accounts before any notification sync data arrives.
            sendReplyInitResponse(uConnectedPeerId, data);

            /* Sync current notifications on init */
            if ((isDeviceGear2() == true && hasDevicesToSend() == true)
                    || (isDeviceGear1() == true && isNotificationAllowed(NOTIFICATION_EMAIL) == true)) {
                // The empty list starts a full sync of current notifications, but only when the
                // host manager reports target devices, or, on the first device type, when email
                // alerts are allowed.
                ArrayList<SAEmailSyncDataStructure> mSyncList = new ArrayList<SAEmailSyncDataStructure>();
                sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
            }
        } else if (payload.contains(NOTIFICATION_MOREOVER_REQ)) {
            SAEmailNotiLogs.LogI(TAG, "uConnectedPeerId : " + uConnectedPeerId);
            SAEmailNotiLogs.LogI(TAG, "channelId : " + channelId);
            SAEmailNotiLogs.LogI(TAG, "data : " + data);

            sendMoreoverResponse(uConnectedPeerId, data);
        }
    }

    // ----------------------------------------------------------
    // Common Method
    // ----------------------------------------------------------
    public static boolean checkEmailVersion(Context context) {
        int versionCode = -1;

        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(NOTIFICATION_EMAIL,
                    PackageManager.GET_META_DATA);
            versionCode = i.versionCode;

            SAEmailNotiLogs.LogD(TAG, "Email version is " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionCode <= 4420000)
        {
            mIsReplySupport = false;
        } else
        {
            mIsReplySupport = true;
        }

        SAEmailNotiLogs.LogD(TAG, "Email  ReplySupport :" + mIsReplySupport);

        return mIsReplySupport;
    }

    /**
     * Looks up the connection by parsing ConnectedPeerId as an Integer key, so the id must be the
     * decimal form of a map key. Sends on NOTIFICATION_CHANNEL_ID as default-charset bytes.
     * Returns true only when send finishes without an IOException. It returns false when there is
     * no map, no connection with that id, or the send fails.
     */
    private boolean write(String ConnectedPeerId, String message) {
        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            SAEmailNotiLogs.LogD(TAG, "Write start -- ConnectedPeerId:" + ConnectedPeerId);
            SANotiProviderConnection uHandler = mConnectionsMap
                    .get(Integer.parseInt(ConnectedPeerId));

            if (uHandler != null) {
                try {
                    SAEmailNotiLogs.LogD(TAG, "write");
                    uHandler.send(NOTIFICATION_CHANNEL_ID, message.getBytes());
                    return true;
                } catch (IOException ioException) {
                    SAEmailNotiLogs.LogE(TAG, "Channel IO error while send");
                    ioException.printStackTrace();
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "Connection was not established yet.");
            }
        }

        return false;

    }

    // ----------------------------------------------------------
    // For gear2 Noti interface
    // ----------------------------------------------------------

    public void reconcileAccountInfoXml() {
        Context ctx = getApplicationContext();

        SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
        boolean loaded = accInfoXml.loadXml(ctx);
        if (loaded == false) {
            accInfoXml.createXml(ctx);
        }

        Cursor c = null;

        ArrayList<Integer> dbAccountIds = new ArrayList<Integer>();
        try {
            c = ctx.getContentResolver().query(SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_URI,
                    SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION, "emailAddress!='snc@snc.snc'", null, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // Columns 0 and 2 of EMAIL_ACCOUNT_CONTENT_PROJECTION are read as the account
                    // id and the address.
                    int accountId = c.getInt(0);
                    String email = c.getString(2);
                    String emailParts[] = email.split("@");
                    String domain = emailParts[1].trim();
                    if (emailParts[0].equals("snc")
                            && domain.equals("snc.snc") == true) {
                        // In a do-while, continue jumps to the moveToNext condition, so a skipped
                        // row still moves the cursor on. The skipped account is not added to
                        // dbAccountIds, so the loop below removes it from the XML if it is there.
                        continue;
                    }
                    dbAccountIds.add(accountId);
                    if (accInfoXml.hasAccount(accountId) == false) {
                        accInfoXml.addAccount(accountId, email, "true");
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ArrayList<Integer> xmlAccountIds = accInfoXml.getAccountIds();
        // The removal pass needs the complete list of provider ids, which is why it runs only
        // after the cursor is closed.
        for (int xmlAccId : xmlAccountIds) {
            boolean found = false;
            for (int dbAccId : dbAccountIds) {
                if (xmlAccId == dbAccId) {
                    found = true;
                }
            }

            if (found == false) {
                accInfoXml.removeAccount(xmlAccId);
            }
        }
    }

    /**
     * Looks for the account row by id. If a row exists it returns false, meaning the account still
     * exists; if there is no row it returns true. Any exception, including one from a null cursor,
     * is printed and gives false, so the account is treated as still present.
     */
    private boolean checkAccountDeleted(int accountId) {
        SAEmailNotiLogs.LogD(TAG, "Check if there is account : " + accountId);
        Cursor cursor = null;
        String uriStr = "content://com.android.email.provider/account/";
        Uri uri = Uri.parse(uriStr);
        try {
            cursor = sContext.getContentResolver().query(uri, null, "_id =" + accountId, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                SAEmailNotiLogs.LogD(TAG,
                        cursor.getString(cursor.getColumnIndex(SAEmailSettingActivity.CONTENT_EMAIL_ADDRESS)));
                SAEmailNotiLogs.LogD(TAG, accountId + " account checked");
                return false;
            } else {
                SAEmailNotiLogs.LogD(TAG, accountId + " account deleted");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Replays the deleted-account checks recorded by sendNotifcationItemChecked when a write
     * failed. The preference holds semicolon-separated ids. For example, "3;7" sends two checked
     * messages with notification ids base + 3 and base + 7 and accountDeleted set to true, and
     * each id is removed from the preference after its attempt.
     */
    private void checkEmailAccountId() {
        String accuntID = SAEmailPreferences.getPreferences(sContext).getDeletedAccountPref();
        if (accuntID == null || accuntID.isEmpty()) {
            return;
        } else {
            String[] accountIDs = accuntID.split(";");
            for (int i = 0; i < accountIDs.length; i++) {
                int acc_ID = Integer.parseInt(accountIDs[i]);

                sendNotifcationItemChecked(NOTIFICATION_EMAIL, null, null, NOTIFICATION_ID_BASE
                        + acc_ID, true, acc_ID, false);
                SAEmailPreferences.getPreferences(sContext).removeDeletedAccountPref(acc_ID);
            }
        }
    }

    // ----------------------------------------------------------
    // For gear2 json Interface
    // ----------------------------------------------------------
    private void NotiComeIn(Intent intent) {
        SAEmailNotiLogs.LogD(TAG, "NotiComeIn()");
        String NotificationPackageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        int[] NotificationItemId = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
        int NotificationId = intent.getIntExtra("NOTIFICATION_ID", 0);

        if (NotificationId >= NOTIFICATION_ID_BASE) { // filtering account
                                                      // delete noti
            int accountId = NotificationId - NOTIFICATION_ID_BASE;
            SAEmailDataEmail emailData = new SAEmailDataEmail(sContext);
            boolean isITPolicy = emailData.isITPolicyAccount(NotificationId);

            // When the extra is absent it defaults to true, which marks the first item built by
            // getDataEmail as distinguished.
            boolean NotiTypeDistinguish = intent.getBooleanExtra("NOTIFICATION_TYPE_DISTINGUISH",
                    true);

            if (NotificationPackageName == null) {
                NotificationPackageName = "";
            }

            // A missing item array becomes {0}, so the detail lookup and the NS report always get
            // a non-null array.
            if (NotificationItemId == null) {
                NotificationItemId = new int[] {
                    0
                };
            }

            SAEmailNotiLogs.LogD(TAG, NotificationPackageName + "-_-" + NotificationItemId + "-_-"
                    + NotiTypeDistinguish + "-_-" + NotificationId + "-_-" + isITPolicy);

            if (isDeviceGear1() == true
                    && isNotificationAllowed(NotificationPackageName) != true) {
                // not allowed to alert
            } else if (isDeviceGear1() == true
                    && mNotiUtils.isDeviceActive()) {
                sIsAlerted = true;
                SAEmailNotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
            } else if (isDeviceGear2() == true
                    && hasDevicesToSend() != true) {
                // not allowed to send to Gear2
            } else {
                if (isDeviceGear2() == true && isXmlAccountChecked(accountId) == false) {
                    SAEmailNotiLogs.LogD(TAG,
                            "check is false, not allow to sendAlertData for this account");
                } else if (isDeviceGear2() == true && mNotiUtils.isDeviceActive()
                        && !isLimitNotificationOff()) {
                    sIsAlerted = true;
                    SAEmailNotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                } else {
                    sendAlertData(NotificationPackageName, NotificationItemId, NotificationId,
                            accountId,
                            isITPolicy, NotiTypeDistinguish);

                    if (mConnectionsMap == null) {
                        List<Integer> listConnections = new ArrayList<Integer>();

                        if (NotificationPackageName.equals(NOTIFICATION_EMAIL)) {
                            SAEmailNotiLogs.LogD(TAG, "incoming Email");
                            List<AlertNotificationItemList> alertItemList = getDataEmail(
                                    NotificationItemId, NotificationPackageName, NotificationId,
                                    accountId,
                                    NotiTypeDistinguish);
                            int count = alertItemList.size();
                            new SAEmailNotificationJsonDataModel.AlertNotificationItemMessage(
                                    count, alertItemList);

                        }
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------
    // Email Interface
    // ----------------------------------------------------------
    private void sendMoreoverResponse(String uConnectedPeerId, String data) {
        SAEmailNotiLogs.LogD(TAG, "sendMoreoverResponse()");

        long original_msg_id = 0;
        int last_index = 0;
        String account_id = "";
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONObject jsonParamObj = jsonData.getJSONObject("param");
            original_msg_id = jsonParamObj.getLong("original-msg-id");
            account_id = jsonParamObj.getString("account-id");
            last_index = jsonParamObj.getInt("last-index");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String textContent = "";
        String more_message;

        Cursor cursor = null;
        ContentResolver mContent = getContentResolver();
        Uri uri = Uri.parse("content://com.android.email.provider/body");
        try {
            cursor = mContent.query(uri, null, "messageKey="
                    + original_msg_id, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                textContent = cursor.getString(cursor.getColumnIndex("textContent"));
                String htmlMsg = cursor.getString(cursor.getColumnIndex("htmlContent"));
                if (htmlMsg != null) {
                    textContent = SAEmailDataEmailSnippet.fromHtmlText(htmlMsg,
                            last_index);
                    if (SAEmailDataEmail.parseHtmlATag(htmlMsg.toUpperCase()) == true) {
                        SAEmailNotiLogs.LogD(TAG, "body has image");
                    } else {
                        SAEmailNotiLogs.LogD(TAG, "body does not contain image");
                    }
                }
            }

            char[] tempString = textContent.toCharArray();
            // Worked example with last_index 500: an 800-character text sends its first 500
            // characters and the tag ends in 500, while a 320-character text sends all 320 and the
            // tag ends in -1. A missing body row leaves the text empty, which gives an empty
            // message and a tag ending in -1 for any positive index.
            int tag_index = last_index;
            int newLength = last_index;

            // shorter text than requested: send all of it and mark the end
            if (tempString.length < last_index) {
                newLength = tempString.length;
                tag_index = -1;
            }

            char[] smallMsg = new char[newLength];

            for (int i = 0; i < newLength; i++) {
                smallMsg[i] = tempString[i];
            }

            String textMsg = new String(smallMsg, 0, smallMsg.length);

            more_message = textMsg + "<tag:thisisover" + tag_index + ">";

            SAEmailNotiLogs.LogV(TAG, ">>> textContent " + more_message);

            cursor.close();
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "Exeption = " + e.toString());
            // Any failure in the lookup or the copy, such as a null cursor or a negative
            // last-index making the char array throw, sends no text and only the tag ending in -2.
            more_message = "<tag:thisisover-2>";
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                    SAEmailNotiLogs.LogE(TAG, "Exception = " + e.toString());
                }
            }
        }

        String jsonMsg = null;
        try {
            JSONObject json = new JSONObject();
            JSONObject jSonParamObj = new JSONObject();
            jSonParamObj.put("account-id", account_id);
            jSonParamObj.put("original-msg-id", original_msg_id);
            jSonParamObj.put("more-message", more_message);
            jSonParamObj.put("action",
                    "intent.action.email.notifications.moreover");

            json.put("msgId", NOTIFICATION_MOREOVER_REQ);
            json.put("param", jSonParamObj);
            jsonMsg = json.toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text sendMoreoverResponse message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonMsg != null) {
            // The answer goes to mConnectedPeerId, which sendToMessage set to the same value as
            // uConnectedPeerId.
            write(mConnectedPeerId, jsonMsg);
        }
    }

    /**
     * Tells the peer whether replies are supported, using checkEmailVersion. When the request's
     * accountId flag is true, or could not be parsed (it defaults to true), the account XML is
     * reconciled and the reply's accountId key carries a JSON array of the account ids. When the
     * flag is false, that key is left out.
     */
    private void sendReplyInitResponse(String uConnectedPeerId, String data) {
        SAEmailNotiLogs.LogD(TAG, "sendReplyInitResponse()");

        String jsonMsg = null;
        boolean accountId = true;
        boolean version = checkEmailVersion(getBaseContext());
        JSONArray listArray = null;
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONObject jsonParamObj = jsonData.getJSONObject("param");
            accountId = jsonParamObj.getBoolean("accountId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (accountId == true) {
            SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");

            reconcileAccountInfoXml();
            SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
            if (accInfoXml.loadXml(getBaseContext()) == false) {
                accInfoXml.createXml(getBaseContext());
            }

            List<SAEmailNotificationJsonDataModel.AccountIdList> itemList = new ArrayList<SAEmailNotificationJsonDataModel.AccountIdList>();
            if (accInfoXml.getAccountIds().size() > 0) {
                int lastAccountId = accInfoXml.getAccountIds().get(0);
                SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION id " + accountId);
                for (int i = 0; i < accInfoXml.getAccountIds().size(); i++) {
                    itemList.add(new SAEmailNotificationJsonDataModel.AccountIdList(accInfoXml.getAccountIds().get(i)));
                }
            }

            // The array is built from each AccountIdList's own JSON form, in the order of the XML.
            listArray = new JSONArray();
            try {
                for (AccountIdList list : itemList) {
                    Object obj = list.toJSON();
                    listArray.put(obj);
                }
                final String jsonText = listArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject json = new JSONObject();
            JSONObject jSonParamObj = new JSONObject();
            jSonParamObj.put("supportreply", version);
            if (accountId == true) {
                jSonParamObj.put("accountId", listArray);
            }
            json.put("msgId", NOTIFICATION_INIT_REQ);
            json.put("param", jSonParamObj);
            jsonMsg = json.toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text sendReplyInitResponse message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonMsg != null) {
            write(mConnectedPeerId, jsonMsg);
        }
    }

    /**
     * Answers the peer once the email app reports a background reply as sent. The account-id extra
     * and the original-msg-id extra are copied into a reply-res message under underscore keys, and
     * a missing id becomes -1.
     */
    private void sendReplySentResponse(Intent intent) {
        SAEmailNotiLogs.LogD(TAG, "sendReplySResponse()");

        String jsonMsg = null;
        String account_address = intent.getStringExtra("account-id");
        long original_msg_id = intent.getLongExtra("original-msg-id", -1);

        try {
            JSONObject json = new JSONObject();
            JSONObject jSonParamObj = new JSONObject();
            jSonParamObj.put("account_address", account_address);
            jSonParamObj.put("original_msg_id", original_msg_id);
            json.put("msgId", NOTIFICATION_REPLY_RES);
            json.put("param", jSonParamObj);
            jsonMsg = json.toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text sendReplySentResponse message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonMsg != null) {
            write(mConnectedPeerId, jsonMsg);
        }
    }

    // ----------------------------------------------------------
    // Json Interface
    // ----------------------------------------------------------
    private void sendSynchronizedInd() {
        SAEmailNotiLogs.LogD(TAG, "sendSynchronizedInd()");
        SAEmailNotificationJsonDataModel.NotificationSyncResultMessage notiSyncResultMsg = new SAEmailNotificationJsonDataModel.NotificationSyncResultMessage(
                "notification_sync_received");

        String jsonMsg = null;
        try {
            jsonMsg = notiSyncResultMsg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG,
                    ">>> Text NotificationSyncResultMessage message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonMsg != null) {
            write(mConnectedPeerId, jsonMsg);
        }
    }

    // ----------------------------------------------------------
    // NS Interface
    // ----------------------------------------------------------
    private boolean sendSyncRequestToNs(List<SAEmailSyncDataStructure> syncList, int syncStatus) {
        SAEmailNotiLogs.LogD(TAG, "sendSyncRequestToNs:: syncStatus = " + syncStatus);

        for (SAEmailSyncDataStructure i : syncList) {
            SAEmailNotiLogs.LogD(TAG, "sendSyncRequestToNs::SyncDataStructure");

            String tmpApplication = i.getPkgName();
            int[] tmpItemList = i.getItemList();
            int tmpNotiId = i.getmNotiId();

            sendNotifcationItemUpdate(tmpApplication, tmpItemList, tmpNotiId);

            tmpApplication = mAppsMap.revertToPackageName(tmpApplication);
            SAEmailNotiLogs.LogD(TAG, "tmpApplication::" + tmpApplication);

            i.setPkgName(tmpApplication);
        }

        if (mNsSync != null) {
            mNsSync.sync(syncList);

            // The result is read back on a separate runAsync task through the worker, not inline,
            // so this call returns before the sync data reaches the peer.
            Message m = mMessageHandler.obtainMessage(SAEmailProviderImpl.NSYNC_RECEIVED,
                    syncStatus);
            mMessageHandler.sendMessage(m);
        }
        return true;
    }

    /**
     * Reads the NS result list, in which bundle 0 holds the status and sizes, bundles 1 to D are
     * deliveries and bundles D+1 to D+X are deletes. For example, D 2 and X 1 give four bundles:
     * status, alert, alert, delete. It returns false when both sizes are zero. Otherwise it writes
     * the sync data and, on success, hands the status bundle back to NS.
     */
    private boolean getSyncResultFromNs(int syncStatus, int syncWhat) {
        SAEmailNotiLogs.LogD(TAG, "getSyncResultFromNs:: syncStatus = " + syncStatus);
        SAEmailNotiLogs.LogD(TAG, "getSyncResultFromNs:: syncWhat = " + syncWhat);

        List<Bundle> syncResult = null;
        List<Bundle> resultToNs = null;

        int getSyncStatus = -1;
        int getDeliverySize = 0;
        int getDeleteSize = 0;
        int getSyncWhat = 0;
        Bundle getSyncStateBundle = new Bundle();
        Long getDeliveryToken = 0L;
        Long getDeleteToken = 0L;

        List<NotificationSyncStatusParam> syncStatusItem = new ArrayList<NotificationSyncStatusParam>();
        List<AlertNotificationItemList> syncAlertList = new ArrayList<AlertNotificationItemList>();
        List<NotificationCheckedParam> syncDeletetList = new ArrayList<NotificationCheckedParam>();

        if (mNsSync != null) {
            syncResult = mNsSync.getSyncResult(syncStatus, syncWhat);
        }

        // When mNsSync is null or returns null, this whole block is skipped, and the message below
        // is sent with empty status, alert and delete lists.
        if (syncResult != null) {
            if (syncResult.size() > 0) {
                getSyncStateBundle = syncResult.get(0);
                getSyncStatus = getSyncStateBundle.getInt(EXTRA_SYNC_STATUS);
                getSyncWhat = getSyncStateBundle.getInt(EXTRA_SYNC_WHAT);
                getDeliverySize = getSyncStateBundle.getInt(EXTRA_SYNC_DELIVERY_LIST_SIZE);
                getDeleteSize = getSyncStateBundle.getInt(EXTRA_SYNC_DELETE_LIST_SIZE);
                getDeliveryToken = getSyncStateBundle.getLong(EXTRA_SYNC_DELIVERY_TOKEN);
                getDeleteToken = getSyncStateBundle.getLong(EXTRA_SYNC_DELETE_TOKEN);

                SAEmailNotiLogs.LogD(
                        TAG,
                        "getSyncStatus =" + getSyncStatus + "getSyncWhat =" + getSyncWhat
                                + "getDeliverySize =" + getDeliverySize + "getDeleteSize ="
                                + getDeleteSize + "getDeliveryToken =" + getDeliveryToken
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

            // An empty result list also arrives here with both sizes still at 0, so nothing is
            // written to the peer.
            if (getDeliverySize == 0 && getDeleteSize == 0) {
                SAEmailNotiLogs.LogD(TAG, "do not Sync......::DeliverySize,DeleteSize");
                return false;
            }

            // sending sync response
            sendSynchronizedInd();

            syncAlertList = getSyncAlert(getSyncStatus, getDeliverySize, syncResult);

            syncDeletetList = getSyncDelete(getDeliverySize, getDeleteSize, syncResult);

        }

        SAEmailNotificationJsonDataModel.NotificationSyncDataMessage syncItem = new SAEmailNotificationJsonDataModel.NotificationSyncDataMessage(
                syncStatusItem, syncAlertList, syncDeletetList);

        String jsonMsg;
        try {
            jsonMsg = syncItem.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text SyncNotificationItem message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            SAEmailNotiLogs.LogD(TAG, "do not Sync......");
            return false;
        }

        // Only a successful write acknowledges the sync to NS. On failure nothing is returned to
        // NS.
        if (jsonMsg != null && write(mConnectedPeerId, jsonMsg) == true) {
            SAEmailNotiLogs.LogD(TAG, "Sync");
            resultToNs = new ArrayList<Bundle>();
            resultToNs.add(getSyncStateBundle);
            mNsSync.sendSyncResultToNs(resultToNs);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns each delivery bundle into alert items through getDataEmail, with distinguish set to
     * false. The items are kept unless isDeviceGear2 is true and the account is unchecked in the
     * XML. The combined list is then sorted by NotiListSort, and when the sync status is 1 its
     * first item is marked as distinguished.
     */
    private List<SAEmailNotificationJsonDataModel.AlertNotificationItemList> getSyncAlert(
            int getSyncStatus, int getDeliverySize, List<Bundle> syncResult) {
        List<SAEmailNotificationJsonDataModel.AlertNotificationItemList> syncAlertList = new ArrayList<AlertNotificationItemList>();
        for (int i = 1; i <= getDeliverySize; i++) {
            List<AlertNotificationItemList> alertItem = new ArrayList<AlertNotificationItemList>();

            Bundle getSyncResultBundle = syncResult.get(i);
            String PkgName = getSyncResultBundle.getString("NOTIFICATION_PACKAGE_NAME");
            int NotificationId = getSyncResultBundle.getInt("NOTIFICATION_ID");
            // The account id is derived the same way as in NotiComeIn: the notification id minus
            // NOTIFICATION_ID_BASE.
            int accountId = NotificationId - NOTIFICATION_ID_BASE;
            boolean NotiTypeDistinguish = false;

            int[] itemIDArray = getSyncResultBundle.getIntArray("NOTIFICATION_ITEM_ID");

            alertItem = getDataEmail(itemIDArray, PkgName, NotificationId,
                    accountId,
                    NotiTypeDistinguish);

            if (alertItem != null) {
                if (isDeviceGear2() != true
                        || isXmlAccountChecked(accountId) == true) {
                    int listSize = syncAlertList.size();
                    SAEmailNotiLogs.LogD(TAG, "syncAlertList size::" + listSize);
                    // Inserting at the current size appends the items, so the list keeps the
                    // bundle order until the sort below runs.
                    syncAlertList.addAll(listSize, alertItem);
                    SAEmailNotiLogs.LogD(TAG, "syncAlertList size changed::"
                            + syncAlertList.size());
                }
            }
        }

        if (syncAlertList != null) {
            int count = syncAlertList.size();
            if (count > 0) {
                SAEmailNotiLogs.LogD(TAG, "sortStart");
                syncAlertList = mNotiUtils.NotiListSort(syncAlertList.size(), syncAlertList);

                if (getSyncStatus == 1) {
                    syncAlertList.get(0).setTypeDistinguish(true);
                }
            } else {
                SAEmailNotiLogs.LogD(TAG, "send sync Result at once, but no data!");
            }
        }

        return syncAlertList;
    }

    /**
     * Turns each delete bundle into a checked entry with the unified application name. A missing
     * item array becomes {0}, and both accountDeleted and isLaunched are false. The loop walks
     * indexes D+1 through D+X of the result list.
     */
    private List<SAEmailNotificationJsonDataModel.NotificationCheckedParam> getSyncDelete(
            int getDeliverySize, int getDeleteSize, List<Bundle> syncResult) {
        List<SAEmailNotificationJsonDataModel.NotificationCheckedParam> syncDeletetList = new ArrayList<NotificationCheckedParam>();
        for (int i = getDeliverySize + 1; i <= (getDeliverySize + getDeleteSize); i++) {

            Bundle getSyncResultBundle = syncResult.get(i);
            String PkgName = getSyncResultBundle.getString("NOTIFICATION_PACKAGE_NAME");
            int NotificationId = getSyncResultBundle.getInt("NOTIFICATION_ID");
            String NotificationItemUri = getSyncResultBundle.getString("NOTIFICATION_ITEM_URI");
            int[] itemIDArray = getSyncResultBundle.getIntArray("NOTIFICATION_ITEM_ID");

            // convert package name
            String application = mAppsMap.convertToUnifiedName(PkgName);

            int[] ItemIdtemp = {
                0
            };

            if (itemIDArray == null) {
                itemIDArray = ItemIdtemp;
            }

            NotificationCheckedParam param = new NotificationCheckedParam(application,
                    itemIDArray, NotificationId, false, false);

            int listSize = syncDeletetList.size();
            SAEmailNotiLogs.LogD(TAG, "syncAlertList size::" + listSize);
            syncDeletetList.add(param);
            SAEmailNotiLogs.LogD(TAG, "syncAlertList size changed::" + syncDeletetList.size());
        }

        return syncDeletetList;

    }

    /**
     * Tells the peer that an item was handled. The peer gets the unified name, a null item array
     * becomes {0} and a null URI becomes empty. After a successful write, the account leaves
     * mBlockedAccountSet and NS receives the check with the original package name. If the write
     * fails, the account id is saved in the deleted-account preference for checkEmailAccountId to
     * replay. It returns true in every case.
     */
    private boolean sendNotifcationItemChecked(String pkgName, int[] NotificationItemId,
            String uri, int NotificationId, boolean accountDeleted, int accountId,
            boolean isLaunched) {
        int[] ItemIdtemp = {
            0
        };

        if (NotificationItemId == null) {
            NotificationItemId = ItemIdtemp;
        }
        SAEmailNotiLogs.LogD(TAG, "NotificationItemId:" + NotificationItemId);

        if (uri == null) {
            uri = "";
        }

        // Sending a notification to Gear
        String application = mAppsMap.convertToUnifiedName(pkgName);
        SAEmailNotiLogs.LogD(TAG, "sendNotifcationItemChecked :" + application);

        NotificationCheckedParam param = new NotificationCheckedParam(application,
                NotificationItemId, NotificationId, accountDeleted, isLaunched);
        SAEmailNotificationJsonDataModel.NotificationCheckedMessage notiCheckMsg = new NotificationCheckedMessage(param);

        String jsonMsg = null;
        try {
            jsonMsg = notiCheckMsg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text sendNotifcationItemCheck message: " + jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonMsg != null) {
            if (write(mConnectedPeerId, jsonMsg) == true) {
                if (mBlockedAccountSet != null && mBlockedAccountSet.contains(accountId) == true) {
                    mBlockedAccountSet.remove(accountId);
                }
                if (mNsSync != null) {
                    mNsSync.sendCheckToNs(pkgName, NotificationItemId, uri, NotificationId);
                }
            } else {
                SAEmailPreferences.getPreferences(sContext).setDeletedAccountPref(accountId);
            }
        }
        return true;
    }

    /**
     * Sets newMessageCount to 0 through the email provider. The account id is the notification id
     * minus NOTIFICATION_ID_BASE. If that is positive, only that account row is updated, so base +
     * 4 updates account 4. If it is zero or negative, every row of the account table is updated. A
     * query failure is printed and skipped.
     */
    private void resetNewCount(int notificationId) {
        int accountId = notificationId - NOTIFICATION_ID_BASE;
        String uriStr = "content://com.android.email.provider/account/";
        Uri uri = Uri.parse(uriStr);
        if (accountId > 0) // individual
                           // account
        {
            ContentValues cv = new ContentValues();
            cv.put("newMessageCount", 0);
            getContentResolver().update(
                    ContentUris.withAppendedId(uri, accountId), cv, null, null);
        } else // all account
        {
            Cursor cursor = null;
            try {
                cursor = sContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor.getCount() > 0) {
                    // Moving to -1 puts the cursor before the first row, so the while loop's
                    // moveToNext visits every row, the first one included.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        accountId = cursor.getInt(cursor.getColumnIndex("_id"));
                        ContentValues cv = new ContentValues();
                        cv.put("newMessageCount", 0);
                        getContentResolver().update(
                                ContentUris.withAppendedId(uri, accountId), cv,
                                null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Acts only for the email package, after converting the unified name back. It resets the
     * new-message count on a runAsync task and broadcasts EMAIL_NOTI_UPDATE with the item ids, an
     * empty URI and the notification id. A null item array becomes {-1} here, where the other
     * methods use {0}.
     */
    private void sendNotifcationItemUpdate(String application, int[] NotificationItemId,
            final int NotificationId) {
        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate :: " + application);

        String NotificationItemUri = "";
        int[] ItemIdtemp = {
                -1
        };

        if (NotificationItemId == null) {
            NotificationItemId = ItemIdtemp;
        }

        if (application != null && !application.equals("")) {
            String pkgName = mAppsMap.revertToPackageName(application);
            if (NOTIFICATION_EMAIL.equals(pkgName)) {
                SAEmailNotiUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        resetNewCount(NotificationId);
                    }
                });
                Intent intent = new Intent(EMAIL_NOTI_UPDATE, null);
                intent.putExtra("NOTIFICATION_PACKAGE_NAME", pkgName);
                intent.putExtra("NOTIFICATION_ITEM_ID", NotificationItemId);
                intent.putExtra("NOTIFICATION_ITEM_URI", NotificationItemUri);
                intent.putExtra("NOTIFICATION_ID", NotificationId);
                sContext.sendBroadcast(intent);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "pkgName is null or no value");
        }
    }

    // ----------------------------------------------------------
    // Check Method
    // ----------------------------------------------------------
    private boolean isNotificationAllowed(String pkgName) {
        mSettingPreferences = getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE);
        HashMap<String, String> mPkgSettingMap = null;

        if (mSettingPreferences == null) {
            mSettingPreferences = (SharedPreferences) mSettingMap;
        }

        mPkgSettingMap = (HashMap<String, String>) mSettingPreferences.getAll();

        String unifiedName = mAppsMap.convertToUnifiedName(pkgName);
        SAEmailNotiLogs.LogD(TAG, "Unified packagename :: " + unifiedName);

        if (mPkgSettingMap.containsKey(unifiedName)) {

            if (mPkgSettingMap.get(unifiedName).equals("on")) {
                SAEmailNotiLogs.LogD(TAG, "TRUE:: Unified containsKey :: " + unifiedName);
                return true;
            } else {
                SAEmailNotiLogs.LogD(TAG, "FALSE:: Unified containsKey :: " + unifiedName);
                return false;
            }
        } else { // for another setting
            SAEmailNotiLogs.LogD(TAG, "ELSE : " + unifiedName);
            return false;
        }
    }

    /**
     * Acts only for the email package; other names are ignored. It builds the alert items, writes
     * them, and reports the alert to NS only after the write succeeds. It returns true in every
     * case.
     */
    private boolean sendAlertData(String notiPkgName, int[] notiItemId, int notiId,
            int accountId,
            boolean isITPolicy, boolean notiTypeDistinguish) {
        SAEmailNotiLogs.LogD(TAG, "sendAlertData");

        List<AlertNotificationItemList> alertItemList = new ArrayList<AlertNotificationItemList>();

        if (notiPkgName.equals(NOTIFICATION_EMAIL)) {
            SAEmailNotiLogs.LogD(TAG, "incoming Email");

            alertItemList = getDataEmail(notiItemId, notiPkgName, notiId,
                    accountId, notiTypeDistinguish);

            int count = alertItemList.size();

            if (sendData(count, alertItemList) == true) {
                // report the delivered alert to NS
                if (mNsSync != null) {
                    mNsSync.sendAlertToNs(notiPkgName, notiId, notiTypeDistinguish, notiItemId,
                            isITPolicy);
                }
            }
        }

        return true;
    }

    /**
     * Gets the item details from SAEmailDataEmail.getDetails. A null result counts as an empty
     * list, and each detail is copied field by field into an AlertNotificationItemList. When
     * notiTypeDistinguish is true, only the first item is marked. The returned list is never null.
     */
    private List<AlertNotificationItemList> getDataEmail(int[] NotificationItemId, String pkgName,
            int NotificationId, int accountId, boolean notiTypeDistinguish) {
        SAEmailNotiLogs.LogD(TAG, "getDataEmail");
        List<AlertNotificationItemList> itemList = new ArrayList<AlertNotificationItemList>();

        ArrayList<SAEmailNotificationDataStructure> mDetails = new ArrayList<SAEmailNotificationDataStructure>();
        SAEmailDataEmail emailData = new SAEmailDataEmail(sContext);

        ArrayList<SAEmailNotificationDataStructure> tempList = emailData.getDetails(
                NotificationItemId, pkgName,
                NotificationId);
        if (tempList != null) {
            mDetails.addAll(tempList);
        }

        for (SAEmailNotificationDataStructure i : mDetails) {
            AlertNotificationItemList param = new AlertNotificationItemList(
                    i.getPkgName(), i.getItemId(), i.getNotificationId(), i.getTime(),
                    i.getContactName(), i.getMainText(), i.getPhoneNumber(), i.getTextMessage(),
                    i.getUrl(), i.getEmailAddr(), i.getAttachedNum(), i.getPhoto(),
                    i.getLaunchIntent(), i.getLaunchToAccIntent(), i.getHasImage(),
                    i.getTypeDistinguish(), i.getAccountId(), i.isEASAccount(),
                    i.isITPolicyAccount(), i.getAccountName());

            itemList.add(param);

            SAEmailNotiLogs.LogD(TAG, "data info");
            SAEmailNotiLogs.LogD(TAG, i.getPkgName() + "-_-" + i.getItemId() + "-_-"
                    + i.getNotificationId() + "-_-" + i.getTime() + "-_-"
                    + i.getMainText() + "-_-" + i.getPhoneNumber() + "-_-" + i.getTextMessage()
                    + "-_-" + i.getUrl() + "-_-" + i.getEmailAddr() + "-_-" + i.getAttachedNum()
                    + "-_-" + i.getPhoto() + "-_-" + i.getLaunchIntent() + "-_-"
                    + i.getLaunchToAccIntent() + "-_-"
                    + i.getHasImage() + "-_-" + i.getTypeDistinguish() + "-_-"
                    + i.getAccountName() + "-_-" + i.isEASAccount() + "-_-"
                    + i.isITPolicyAccount());
        }

        if (itemList != null && notiTypeDistinguish == true) {
            SAEmailNotiLogs.LogD(TAG, "change on the first typeDistinguish to true!!");
            if (itemList.size() > 0) {
                itemList.get(0).setTypeDistinguish(notiTypeDistinguish);
            }
        }

        return itemList;
    }

    /**
     * Serializes the account id list and writes it to the current peer. The UTF-8 size is computed
     * only for the log. It returns true in every case.
     */
    private boolean sendAccountData(
            List<SAEmailNotificationJsonDataModel.AccountIdList> accountId) {
        SAEmailNotiLogs.LogD(TAG, "sendAccountData");

        AccountItemList Msg = new AccountItemList(accountId);
        String jsonMsg = null;
        try {
            jsonMsg = Msg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text Notification message: " + jsonMsg);
            int chunkSize = jsonMsg.getBytes("UTF8").length;
            SAEmailNotiLogs.LogI(TAG, "Data__chunkSize : " + chunkSize);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            SAEmailNotiLogs.LogE(TAG, e.toString());
        }

        if (jsonMsg == null || write(mConnectedPeerId, jsonMsg) != true) {
        }

        return true;
    }

    /**
     * Writes the account's policy state to the peer. NS receives the state only when the message
     * could not be built or written.
     */
    private boolean sendITPolicyData(String pkgName, int accountId, boolean isITPolicy) {
        SAEmailNotiLogs.LogD(TAG, "sendITPolicyData");

        AlertITPolicyItemList msg = new AlertITPolicyItemList(accountId, isITPolicy);

        String jsonMsg = null;
        try {
            jsonMsg = msg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text Notification message: " + jsonMsg);
            int chunkSize = jsonMsg.getBytes("UTF8").length;
            SAEmailNotiLogs.LogI(TAG, "Data__chunkSize : " + chunkSize);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            SAEmailNotiLogs.LogE(TAG, e.toString());
        }

        if (jsonMsg == null || write(mConnectedPeerId, jsonMsg) != true) {
            if (mNsSync != null) {
                mNsSync.sendITPolicyToNs(accountId, isITPolicy);
            }
        }

        return true;
    }

    /**
     * The caller supplies the count separately from the list, and every caller passes list.size().
     * Returns true only when the JSON was built and write succeeded.
     */
    private boolean sendData(int count, List<AlertNotificationItemList> list) {
        AlertNotificationItemMessage notiMsg = new AlertNotificationItemMessage(count, list);
        String jsonMsg = null;

        try {
            jsonMsg = notiMsg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text Notification message: " + jsonMsg);
            int chunkSize = jsonMsg.getBytes("UTF8").length;
            SAEmailNotiLogs.LogI(TAG, "Data__chunkSize : " + chunkSize);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            SAEmailNotiLogs.LogE(TAG, e.toString());
        }

        if (jsonMsg != null) {
            if (this.write(mConnectedPeerId, jsonMsg) == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * Calls a hidden activity-manager method by reflection. A runtime failure is logged as a
     * warning, and the activity still starts, though possibly behind the lock screen.
     */
    private void dismissKeyguard() {
        try {
            SAMethodReflector.invoke(ActivityManagerNative.getDefault(),
                    SAMethodReflector.getMethod(IActivityManager.class, "dismissKeyguardOnNextActivity"));
        } catch (RuntimeException ex) {
            SAEmailNotiLogs.LogW(TAG, "can't dismiss keyguard on launch");
        }
    }

    /**
     * setFlags replaces any flags already on the intent. NEW_TASK is needed to start an activity
     * from a service context, and CLEAR_TASK starts the target in a cleared task.
     */
    private void addDefaultFlag(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    // State Change
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (mEmailMiniAppSupport) {
                String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                SAEmailNotiLogs.LogD(TAG, "NotificationReceiver ACTION :" + action);

                // Only alerts for the email package are queued. The work moves to NotiComeIn
                // through the worker so that the provider lookups stay off the main thread.
                if (EMAIL_NOTI_ALERT.equals(action)) {
                    if (NOTIFICATION_EMAIL.equals(packageName)) {
                        SAEmailNotiLogs.LogD(TAG, "EMAIL NOTIFICATION_COMEIN");

                        // 2. sending alert item messages
                        Message m = mMessageHandler.obtainMessage(SAEmailProviderImpl.COMEIN_RECEIVED,
                                intent);
                        mMessageHandler.sendMessage(m);
                    }
                } else if (ACCESS_NOTIFICATION_ITEM.equals(action)) {
                    if (NOTIFICATION_EMAIL.equals(packageName)) {
                        // An active phone only records the pending alert. When the phone is not
                        // active, the extras are read with nulls turned into empty strings and
                        // only logged.
                        if (mNotiUtils.isDeviceActive()) {
                            sIsAlerted = true;
                            SAEmailNotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                        } else {
                            String NotificationPackageName = intent
                                    .getStringExtra("NOTIFICATION_PACKAGE_NAME");
                            Long NotificationTime = intent.getLongExtra(
                                    "NOTIFICATION_TIME", 0);
                            String NotificationMainText = intent
                                    .getStringExtra("NOTIFICATION_MAIN_TEXT");
                            String NotificationTextMsg = intent
                                    .getStringExtra("NOTIFICATION_TEXT_MESSAGE");
                            String NotificationAppIcon = intent
                                    .getStringExtra("NOTIFICATION_APP_ICON");

                            if (NotificationPackageName == null) {
                                NotificationPackageName = "";
                            }

                            if (NotificationMainText == null) {
                                NotificationMainText = "";
                            }

                            if (NotificationTextMsg == null) {
                                NotificationTextMsg = "";
                            }

                            if (NotificationAppIcon == null) {
                                NotificationAppIcon = "";
                            }

                            if ((isDeviceGear2() == true && hasDevicesToSend() != true)
                                    || (isDeviceGear1() == true && isNotificationAllowed(
                                            NotificationPackageName) != true)) {
                                // not allowed to send
                            } else {
                                SAEmailNotiLogs.LogD(TAG, NotificationPackageName + "-_-"
                                        + NotificationTime + "-_-" + NotificationMainText + "-_-"
                                        + NotificationTextMsg + "-_-" + NotificationAppIcon);
                            }
                        }
                    }
                } else if (EMAIL_NOTI_CHECK.equals(action)) {
                    if (NOTIFICATION_EMAIL.equals(packageName)) {

                        final int NotificationId = intent.getIntExtra("NOTIFICATION_ID", 0);

                        // Ids below NOTIFICATION_ID_BASE are dropped. The rest runs on runAsync,
                        // because checkAccountDeleted queries the provider. The launched flag
                        // defaults to true when the extra is absent.
                        if (NotificationId >= NOTIFICATION_ID_BASE) {
                            final String NotificationPackageName = intent
                                    .getStringExtra("NOTIFICATION_PACKAGE_NAME");
                            final int[] NotificationItemId = intent
                                    .getIntArrayExtra("NOTIFICATION_ITEM_ID");
                            final String NotificationItemUri = intent
                                    .getStringExtra("NOTIFICATION_ITEM_URI");
                            final Boolean NotificationLaunched = intent.getBooleanExtra(
                                    "NOTIFICATION_LAUNCHED", true);
                            final int accountId = NotificationId - NOTIFICATION_ID_BASE;

                            SAEmailNotiUtils.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    boolean accountDeleted = checkAccountDeleted(accountId);

                                    // filtering account delete noti
                                    if ((isDeviceGear1() == true && isNotificationAllowed(
                                            NotificationPackageName) != true)) {
                                        // not allowed to send
                                    } else if (isDeviceGear1() == true
                                            && mNotiUtils.isDeviceActive()
                                            && accountDeleted != true) {
                                        sIsAlerted = true;
                                        SAEmailNotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                                    } else if (isDeviceGear2() == true
                                            && hasDevicesToSend() != true) {
                                        // no device to send to
                                    } else {
                                        sendNotifcationItemChecked(NotificationPackageName,
                                                NotificationItemId,
                                                NotificationItemUri, NotificationId,
                                                accountDeleted, accountId,
                                                NotificationLaunched);
                                    }
                                }
                            });
                        }
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // sync when screen off
                    if (sIsAlerted) {
                        SAEmailNotiLogs.LogD(TAG,
                                "there is alert item during ACTIVE! so, SYNC NOTI");
                        // With an empty list, sendSyncRequestToNs skips the per-item work and only
                        // asks NS to sync. sIsAlerted is reset even when mNsSync is null and
                        // nothing was requested.
                        ArrayList<SAEmailSyncDataStructure> mSyncList = new ArrayList<SAEmailSyncDataStructure>();
                        sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
                        sIsAlerted = false;
                    }
                } else if (ACTION_CLEAR_COVER_OPEN.equals(action)) {
                    SAEmailNotiLogs.LogD(TAG, "ACTION_CLEAR_COVER_OPEN received");

                    // A missing extra defaults to true, so it counts as open and nothing is
                    // synced.
                    Boolean coverOpen = intent.getBooleanExtra("coverOpen", true);
                    if (coverOpen) {
                        SAEmailNotiLogs.LogD(TAG, "coverOpen true");
                    } else {
                        // sync when cover closed
                        SAEmailNotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
                        if (sIsAlerted) {
                            SAEmailNotiLogs.LogD(TAG,
                                    "there is alert item during ACTIVE! so, SYNC NOTI");
                            ArrayList<SAEmailSyncDataStructure> mSyncList = new ArrayList<SAEmailSyncDataStructure>();
                            sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
                            sIsAlerted = false;
                        }
                    }
                } else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
                    int state = intent.getIntExtra(
                            Intent.EXTRA_DOCK_STATE, -1234); // DOCK_STATE empty,
                                                             // -1234

                    if (state != -1234) {
                        // Any state other than undocked, car or desk included, counts as docked
                        // and flushes held alerts just as screen off does.
                        if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
                            SAEmailNotiLogs.LogD(TAG, "something is unDocked");
                            mNotiUtils.setDockedState(false);
                        } else {
                            SAEmailNotiLogs.LogD(TAG, "something is Docked");
                            mNotiUtils.setDockedState(true);
                            // docked: sync alerts held while active
                            SAEmailNotiLogs.LogD(TAG,
                                    "there is alert item during ACTIVE! so, SYNC NOTI");
                            if (sIsAlerted) {
                                ArrayList<SAEmailSyncDataStructure> mSyncList = new ArrayList<SAEmailSyncDataStructure>();
                                sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
                                sIsAlerted = false;
                            }
                        }
                    }
                } else if (NOTIFICATION_ACCOUNT_INFO_INTENT.equals(action)) {
                    SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
                    // Runs for any device type, unlike onServiceConnectionResponse, which checks
                    // isDeviceGear2 first. The XML is reconciled, and the full account id list is
                    // sent to the current peer.
                    reconcileAccountInfoXml();

                    SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
                    boolean loaded = accInfoXml.loadXml(context);
                    if (loaded == false) {
                        accInfoXml.createXml(context);
                    }

                    List<SAEmailNotificationJsonDataModel.AccountIdList> itemList = new ArrayList<SAEmailNotificationJsonDataModel.AccountIdList>();
                    if (accInfoXml.getAccountIds().size() > 0) {
                        int accountId = accInfoXml.getAccountIds().get(0);
                        SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION id "
                                + accountId);
                        for (int i = 0; i < accInfoXml.getAccountIds().size(); i++) {
                            itemList.add(new SAEmailNotificationJsonDataModel.AccountIdList(accInfoXml.getAccountIds().get(i)));
                        }
                    }

                    sendAccountData(itemList);
                } else if (ACTION_EMAIL_REPLY_BACKGROUND_SENT.equals(action)) {
                    // The email app's report that a background reply was sent. This is the action
                    // registered through reply_filter.
                    sendReplySentResponse(intent);
                }
            }
        }
    }

    /**
     * The Handler created in the constructor uses the looper of the calling thread, which is the
     * main thread in onCreate.
     */
    private class EmailMiniAppObserver extends ContentObserver {
        public EmailMiniAppObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mEmailMiniAppSupport = Settings.System
                    .getInt(getContentResolver(), "gearmanager_support_email_miniapp", 0) == 1 ? true
                    : false;
            SAEmailNotiLogs.LogI(TAG, "mEmailMiniAppSupport:" + mEmailMiniAppSupport);
        }
    }

    /**
     * On any change under the policies URI, it rereads the PasswordMode rows on a runAsync task.
     * The first run, when mBlockedAccountSet is still null, reports every row. Later runs report
     * only changes: a non-zero mode for an account outside the set adds it and sends true, and a
     * zero mode for an account inside the set removes it and sends false.
     */
    private class ITPolicyAccountCheckObserver extends ContentObserver {
        public ITPolicyAccountCheckObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mEmailMiniAppSupport) {
                SAEmailNotiUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        boolean initialCheck = false;
                        if (mBlockedAccountSet == null) {
                            mBlockedAccountSet = new HashSet<Integer>();
                            initialCheck = true;
                        }

                        Uri uri = Uri.parse(EMAIL_POLICY_URI);
                        Cursor c = null;

                        try {
                            c = getContentResolver().query(uri, null,
                                    "name = 'PasswordMode'", null, null);

                            if (c != null && c.getCount() > 0) {
                                c.moveToFirst();

                                do {
                                    int accountId = c
                                            .getInt(c.getColumnIndex("account_id"));
                                    int passWordMode = c.getInt(c.getColumnIndex("value"));

                                    // Example: account 3 with a non-zero mode is added and
                                    // reported as blocked once. Later changes with the same mode
                                    // send nothing until the mode drops to 0.
                                    if (passWordMode != 0
                                            && (mBlockedAccountSet.contains(accountId) != true || initialCheck)) {
                                        mBlockedAccountSet.add(accountId);
                                        sendITPolicyData(
                                                NOTIFICATION_EMAIL, accountId, true);
                                        SAEmailNotiLogs.LogD(TAG, "ITPolicy : PassWordMode set");
                                    }

                                    if (passWordMode == 0
                                            && (mBlockedAccountSet.contains(accountId) == true || initialCheck)) {
                                        mBlockedAccountSet.remove(accountId);
                                        sendITPolicyData(
                                                NOTIFICATION_EMAIL, accountId, false);
                                        SAEmailNotiLogs.LogD(TAG,
                                                "ITPolicy : PassWordMode clear");
                                    }
                                } while (c.moveToNext());
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                });
            }
        }
    }

    // ----------------------------------------------------------
    // Gear2 Interface
    // ----------------------------------------------------------
    private boolean isLimitNotificationOff() {
        SAEmailNotiLogs.LogD(TAG, "getLimitNotificationSetting starts");
        if (mIUHostManager != null) {
            boolean bLimitNotification = false;
            try {
                bLimitNotification = mIUHostManager.getLimitNotificationSetting(null);
                SAEmailNotiLogs.LogD(TAG, "LimitNotification [" + bLimitNotification + "]");

                if (bLimitNotification == false) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "mIUHostManager IS NULL");
        }
        return false;
    }

    /**
     * Returns true whenever the host manager returns a non-null list, even an empty one. A null
     * interface starts a new bind and returns false for this call, and a RemoteException also
     * gives false.
     */
    private boolean hasDevicesToSend() {
        if (mIUHostManager != null) {
            List<String> nlist = null;
            try {
                nlist = mIUHostManager.getDevicesToSend("email");
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (nlist != null) {
                SAEmailNotiLogs.LogD(TAG, "found devices to send");
                return true;
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "mIUHostManager is null");
            bindHMService();
        }
        SAEmailNotiLogs.LogD(TAG, "not found devices to send");
        return false;
    }

    /**
     * When the XML loads, the account's check flag decides. When it does not, the XML is rebuilt
     * from the provider, and the flag is consulted only if the rebuilt ids match the database ids;
     * otherwise the answer is false.
     */
    private boolean isXmlAccountChecked(int accountId) {
        SAEmailNotiLogs.LogD(TAG, "isXmlAccountChecked");
        SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
        boolean loaded = accInfoXml.loadXml(sContext);

        if (loaded) {
            SAEmailNotiLogs.LogD(TAG, "xml exists");
            boolean check = getCheckFromXml(accInfoXml, accountId);
            if (check) {
                SAEmailNotiLogs.LogD(TAG,
                        "checked, allow to send noti to gear for this account");
                return true;
            }
        } else { // if xml is lost
            SAEmailNotiLogs.LogD(TAG,
                    "xml doesn't exists, create and sync accountInfo from db");
            boolean result = syncAccountInfoToXml(accInfoXml);
            if (result) {
                boolean check = getCheckFromXml(accInfoXml, accountId);
                if (check) {
                    SAEmailNotiLogs.LogD(TAG,
                            "checked, allow to send noti to gear for this account");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the account exists in the XML and its check flag is true. The loop
     * over the ids only logs them.
     */
    private boolean getCheckFromXml(SAEmailAccountInfoXml accInfoXml, int accountId) {
        SAEmailNotiLogs.LogD(TAG, "getCheckFromXml");

        ArrayList<Integer> xmlAccountIds = accInfoXml.getAccountIds();
        for (int xmlAccId : xmlAccountIds) {
            SAEmailNotiLogs.LogD(TAG, "xmlAccId : " + xmlAccId);
        }

        boolean hasAccount = accInfoXml.hasAccount(accountId);
        SAEmailNotiLogs.LogD(TAG, "hasAccount : " + hasAccount);

        if (hasAccount) { // account exsists in xml
            boolean check = accInfoXml.getCheck(accountId);

            if (check) { // account is checked -> allow to alert to gear
                return true;
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "this account isn't in xml");
        }
        return false;
    }

    /**
     * Creates a new XML and fills it from the email provider, leaving out the excluded address as
     * reconcileAccountInfoXml does. New accounts are added with their check set to true. If
     * creation fails it returns false; otherwise the result is compareXmlAndDb of the provider ids
     * and the XML ids.
     */
    private boolean syncAccountInfoToXml(SAEmailAccountInfoXml accInfoXml) {
        SAEmailNotiLogs.LogD(TAG, "syncAccountInfoToXml");

        boolean result = false;

        boolean created = accInfoXml.createXml(sContext);
        if (created) {
            Cursor c = null;
            int index = 0;

            ArrayList<Integer> dbAccountIds = new ArrayList<Integer>();
            try {
                c = sContext.getContentResolver().query(SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_URI,
                        SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION, "emailAddress!='snc@snc.snc'", null, null);

                if (c != null) {
                    int headerCount = c.getCount();

                    if (headerCount > 0) {
                        c.moveToFirst();
                        do {
                            SAEmailNotiLogs.LogD(TAG,
                                    "copyAccountInfoToXml : Accounts index : " + index
                                            + " headerCount  " + headerCount);
                            if (index > headerCount) {
                                break;
                            }
                            int accountId = c.getInt(0);
                            String email = c.getString(2);
                            String emailParts[] = email.split("@");
                            String domain = emailParts[1].trim();

                            // filter SNC account from sync
                            if (emailParts[0].equals("snc")
                                    && domain.equals("snc.snc") == true) {
                                // continue in a do-while still runs moveToNext, so the excluded
                                // row is skipped and not left in dbAccountIds.
                                continue;
                            }
                            dbAccountIds.add(accountId);

                            if (accInfoXml.hasAccount(accountId) == false) {
                                accInfoXml.addAccount(accountId, email, "true");
                            }
                        } while (c.moveToNext());
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            ArrayList<Integer> xmlAccountIds = accInfoXml.getAccountIds();
            result = compareXmlAndDb(dbAccountIds, xmlAccountIds);
        }
        return result;
    }

    /**
     * Returns false at the first XML id with no equal id in the database list. The second loop
     * then looks for each database id among the XML entries at indexes 0 to dbAccountIds.size()
     * minus 1. It returns true only when no id is reported missing.
     */
    private boolean compareXmlAndDb(ArrayList<Integer> dbAccountIds,
            ArrayList<Integer> xmlAccountIds) {
        SAEmailNotiLogs.LogD(TAG, "compareXmlAndDb");

        boolean result = false;

        for (int xmlAccId : xmlAccountIds) {
            boolean found = false;
            for (int dbAccId : dbAccountIds) {
                if (xmlAccId == dbAccId) {
                    found = true;
                }
            }
            if (found == false) {
                SAEmailNotiLogs.LogD(TAG, "cannot find db accountId : " + xmlAccId);
                return result;
            }
        }
        for (int dbAccId : dbAccountIds) {
            boolean found = false;
            for (int i = 0; i < dbAccountIds.size(); i++) {
                if (dbAccId == xmlAccountIds.get(i)) {
                    found = true;
                }
            }
            if (found == false) {
                SAEmailNotiLogs.LogD(TAG, "cannot find xml accountId : " + dbAccId);
                return result;
            }
        }
        SAEmailNotiLogs.LogD(TAG, "accountInfo in xml is the same as db");
        result = true;
        return result;
    }
}
