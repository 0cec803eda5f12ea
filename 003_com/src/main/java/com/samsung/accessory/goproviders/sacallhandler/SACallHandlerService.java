/*
 * Mirrors the phone's call activity to connected peer devices as JSON text over one accessory
 * channel, and carries out commands those peers send back. Telephony callbacks, a call-log content
 * observer and a broadcast receiver feed the many send methods. All of them end in sendString,
 * which writes to every socket in mConnectionsMap or, for persistent messages, queues the text in
 * the static mPendingString list until onServiceConnectionResponse replays it. Incoming socket
 * data flows from onReceive through onDataAvailableonChannel to per-command handlers. Missed-call
 * and voicemail reports can be held while the phone is in use and are released by sendPendingJson.
 * Settings fetched from a lazily bound host manager service decide whether each kind of report
 * goes out at all.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.MultiSimPhoneNumberUtils;
import com.samsung.appcessory.callhandlerprovider.datamodel.ContactName;
import com.samsung.appcessory.callhandlerprovider.datamodel.PhoneInfo;
import com.samsung.appcessory.callhandlerprovider.datamodel.RejectMessageData;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.tmowfc.wfcutils.WfcDbHelper;
import com.sec.android.emergencymode.EmergencySettings;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SACallHandlerService extends SAAgent {
    public static final String ACTION_PROVIDER_RAD_POPUP = "com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP";
    public static final String ACTION_SEND_MISSEDCALL_ACTION = "com.samsung.appcessory.callhandlerprovider.ACTION_SEND_MISSEDCALL_ACTION";
    public static final String ACTION_SENT_SMS_ACTION = "com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION";
    public static final String SENT_SMS_MESSAGE = "MESSAGE";
    public static final String SENT_SMS_NUMBER = "NUMBER";
    private static final String TAG = "SecCallHandlerProviderService";
    private ScoverManager.ScoverStateListener mCoverStateListener;
    private IntentFilter mIntentFilter;
    private ScoverManager mCoverManager;
    private ScoverState mScoverState;
    private TelephonyManager mTelephonyManager;
    private TelephonyManager mTelephonyManager2;
    private boolean mMuteRequest;
    private Scover mScover;
    /**
     * Keyed by the locally assigned mConnectionId. It is null until the first successful
     * connection, and closeConnection(int) sets it back to null when its last entry is removed, so
     * every reader checks for both null and size 0.
     */
    private HashMap<Integer, SecCallHandlerProviderConnectionHandler> mConnectionsMap;
    private final IBinder mBinder;

    final private int GET_RINING_INFO = 100;
    final private int GET_RINING_INFO_DELAY = 100;
    final private int SEND_MISSEDCALL_INFO = 105;
    /**
     * sendMissedCallInfo removes any queued SEND_MISSEDCALL_INFO and reposts it with this delay. A
     * burst of call-log changes within one second therefore produces a single query in
     * sendMissedCallInfoDelay.
     */
    final private int SEND_MISSEDCALL_INFO_DELAY = 1000;
    public static final String ACTION_RAD_POPUP = "com.android.phone.ACTION_RAD_POPUP";
    public static final String ACTION_RAD_SELECT = "com.android.phone.ACTION_RAD_SELECT";
    public static final String EXTRA_RAD_POPUP_SELECT = "android.phone.extra.RAD_POPUP_SELECT";

    public static final String ACTION_CLEAR_MISSED_CALLS = "com.android.phone.intent.CLEAR_MISSED_CALLS";
    public static final String ACTION_ADD_VOICEMAIL = "com.android.phone.CallFeaturesSetting.ADD_VOICEMAIL";

    public static final int MISSED_CALL_NOTIFICATION = 1;
    public static final int VOICEMAIL_NOTIFICATION = 5;

    /**
     * Static, so it survives across service instances. It holds the _ID of the newest new missed
     * call already reported, and 0 means nothing is reported. RADBroadcastReceiver resets it on
     * clock or time-zone changes.
     */
    private static long mLastMisssedCallId = 0;

    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
    /**
     * Every outgoing message, from sendString and from sendPendingJson, is written on this channel
     * id.
     */
    private static final int CALL_HANDLER_CHANNEL_ID = 104;
    /**
     * Static and tied to the thread that loads the class. establishConnection clears every
     * callback and message on it before requesting a new connection.
     */
    private static final Handler m_RetryHandler = new Handler();
    private static final int MAX_PENDING_RETRY = 3;
    public static final int WAIT_FACTOR = 2;
    /**
     * Static queue of persistent messages that could not be sent because no peer was connected.
     * putJsonStringToQue inserts at index 0, so the list runs from newest to oldest, and readers
     * walk it from the end to handle the oldest entry first.
     */
    private static ArrayList<String> mPendingString = null;
    /**
     * Incremented once per replay in onServiceConnectionResponse. Once it passes MAX_PENDING_RETRY
     * the whole queue is dropped, and a completed replay resets it to 0.
     */
    private static int mPendingRetryCount = 0;
    private boolean mIsOutgoingHDVoice = false;
    /**
     * Starts true and is updated only by the screen on and off broadcasts. It is one of the inputs
     * to isDeviceActive.
     */
    private boolean mIsScreenOn = true;
    private boolean mIsDocked = false;
    /**
     * One-shot gate: REQ_CNAP_INFO sets it, and the first ACTION_CNAP_INFO broadcast afterwards
     * clears it and is forwarded. Any other CNAP broadcast is ignored.
     */
    private boolean mIsCNAPRequested;
    private KeyguardManager mKeyguardManager = null;
    /**
     * Missed-call and voicemail JSON held back by the notification-limit setting while the device
     * is active. Each holds at most one message, and sendPendingJson clears both after a flush.
     */
    private String mPendingMissedcall = null;
    private String mPendingVoicemail = null;
    /**
     * Last mute state received through ACTION_CHECK_MUTE_ITEM. It is returned when a peer sends
     * MUTE_BUTTON_STATUS with an empty extra.
     */
    private boolean mMuteStatus = false;
    private IUHostManagerInterface mIUHostManager;

    public final static String NOTIFICATION_ID = "NOTIFICATION_ID";
    public final static String NOTIFICATION_VM_COUNT = "NOTIFICATION_VM_COUNT";
    public final static String NOTIFICATION_TIME = "NOTIFICATION_TIME";
    public final static String NOTIFICATION_VM_NUMBER = "NOTIFICATION_VM_NUMBER";
    public final static String ACTION_ALERT_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
    private final static String ACTION_CHECK_MUTE_ITEM = "com.samsung.accessory.intent.action.ACTION_CHECK_MUTE_ITEM";
    public final static String ACTION_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    public final static String ACTION_UPDATE_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";

    public static final String ACTION_CALL_MUTE = "com.android.incallui.ACTION_CALL_MUTE_EXPORTED";
    public static final String EXTRA_CALL_MUTE = "EXTRA_CALL_MUTE";

    public final static String ACTION_HD_VOICE_CALL = "com.android.phone.ACTION_HD_VOICE_CALL";

    private static boolean mIsSupportScover = false;
    /**
     * Static and starts true, so the device counts as uncovered until the cover listener reports a
     * closed switch state. On devices without cover support it never changes.
     */
    private static boolean sIsSCoverOpened = true;
    private static Uri GED_CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
    private static Uri SAM_CALL_LOG_URI = Uri.parse("content://logs/allcalls");
    private static Uri GED_CALL_LOG_QUERY_URI = CallLog.Calls.CONTENT_URI;
    private static Uri SAM_CALL_LOG_QUERY_URI = Uri.parse("content://logs/call");
    private boolean mIsSamsungDevice = true;
    private Uri mCurrentCallUri;
    private Uri mCurrentCallQueryUri;

    public final static String ACTION_CNAP_INFO = "com.android.phone.CALLER_NAME";
    public final static String ACTION_REQ_CNAP_INFO = "com.android.phone.GET_CALLER_NAME";
    public final static String EXTRA_CANP_INCOM = "incoming";
    public final static String EXTRA_CANP_ACTIVE = "active";
    public final static String EXTRA_CANP_BACKGROUND = "background";
    /**
     * Passes SecCallHandlerProviderConnectionHandler to SAAgent as the socket class, so each
     * accepted connection arrives in onServiceConnectionResponse as that type.
     */
    public SACallHandlerService() {
        super("SecCallHandlerProviderService", SecCallHandlerProviderConnectionHandler.class);
        mConnectionsMap = null;
        mBinder = new LocalBinder();
        mIsCNAPRequested = false;
        mCurrentCallUri = null;
        mCurrentCallQueryUri = null;
    }

    /**
     * One socket per connected peer. mConnectionId is assigned by onServiceConnectionResponse
     * after construction, and it is the key under which the socket is stored in mConnectionsMap.
     */
    public class SecCallHandlerProviderConnectionHandler extends SASocket {
        public static final String TAG = "SecCallHandlerProviderConnectionHandler";

        private int mConnectionId;

        public SecCallHandlerProviderConnectionHandler() {
            super(SecCallHandlerProviderConnectionHandler.class.getName());
        }

        /**
         * This callback will be invoked when data is sent to this connection
         * from remote peer.
         */
        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive ENTER channel = " + channelId);
            // The bytes are decoded with the platform default charset. The connection id is passed
            // on as a string and is only used for logging further down.
            final String strToUpdateUI = new String(data);
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
        }

        /**
         * This callback will be invoked when any error occurred during the
         * communication.
         */
        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        /**
         * This callback will be invoked when remote peer object is terminated
         * or the connection lost.
         *
         * @param errorCode
         *            connection terminating reason
         */
        @Override
        public void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId
                    + "error code =" + errorCode);
            // Codes 512 and 513 and every other code end the same way. closeConnection drops this
            // socket from mConnectionsMap, and the map itself becomes null when this was its last
            // socket.
            switch (errorCode) {
                case 512:
                case 513:
                    Log.e(TAG, "onServiceConectionLost: try to find feers");
                    closeConnection(mConnectionId);
                    break;
                default:
                    Log.e(TAG, "onServiceConnectionLostdefault case(errorCode) : " + errorCode);
                    closeConnection(mConnectionId);
                    break;
            }
        }
    }

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IU::onServiceDisconnected()");
            // Clearing the reference and unbinding lets the next bindHMService call start a fresh
            // binding.
            mIUHostManager = null;
            unbindService(mHMServiceConn);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "IU::onServiceConnected()");
            // From here on, isNotiLimitationEnabled, isNotiMissedcallEnabled,
            // isNotiVoicemailEnabled and isCallEnabled query this interface. Before this runs,
            // each of them returns its fallback value.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
        }
    };
    /**
     * Phone state listener that gets called every time the call state
     * changes
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        // Registered on both the default TelephonyManager and, when present, the phone2 one, so
        // call state changes from either source arrive here.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            Log.i(TAG, "onCallStateChanged " + state);

            // Only the length of the number is logged, never its digits.
            int number = 0;
            if (incomingNumber != null) {
                number = incomingNumber.length();
            }
            Log.i(TAG, "onCallStateChanged number: " + number);

            String number2;

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // When a call ends or is answered, the new-missed-call query is run once and
                    // its result is thrown away.
                    wakeupLogsDB();
                    // Restores the ringer mode that SILENCE_RINGER changed. Clearing the flag
                    // allows the next SILENCE_RINGER command to silence again.
                    if (mMuteRequest) {
                        SACallHandlerUtils
                                .returnToOriginalRingerMode(getApplicationContext());
                        mMuteRequest = false;
                    }
                    // The outgoing HD voice flag set by ACTION_HD_VOICE_CALL lasts until the phone
                    // returns to idle, and going off-hook keeps it.
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        mIsOutgoingHDVoice = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // The literal "PRIVATE NUMBER" becomes an empty number before the contact
                    // lookups. A null number is passed through unchanged.
                    if (incomingNumber != null && incomingNumber.equals("PRIVATE NUMBER")) {
                        number2 = "";
                    } else {
                        number2 = incomingNumber;
                    }
                    sendAllCallInformation(number2);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMessageWaitingIndicatorChanged(boolean mwi) {
            Log.i(TAG, "onMessageWaitingIndicatorChanged");
        }

    };

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the service.
     * Only SEND_MISSEDCALL_INFO is handled, which means the missed-call query also runs on that
     * thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Handler : " + msg.what);

            switch (msg.what) {

                case SEND_MISSEDCALL_INFO:
                    sendMissedCallInfoDelay();
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onBind(android.content.Intent)
     */

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the in-process LocalBinder, so callers in the same process reach this object
        // through getService.
        return mBinder;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onCreate()
     */

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate of SecCallHandlerProviderService");

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Message waiting changes are only logged, while call state changes drive the ringing and
        // idle handling in mPhoneStateListener.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);

        // When the phone2 service exists, it also feeds mPhoneStateListener, and
        // sendPreDefinedName switches to its multi-SIM path.
        mTelephonyManager2 = (TelephonyManager) getSystemService("phone2");

        Log.i(TAG, "mTelephonyManager2 :" + mTelephonyManager2);
        if (mTelephonyManager2 != null) {
            mTelephonyManager2.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Each action in this filter is handled by a branch in mIntentReceiver. An action added
        // here without a matching branch is received and then ignored.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        mIntentFilter.addAction(ACTION_SENT_SMS_ACTION);
        mIntentFilter.addAction(ACTION_PROVIDER_RAD_POPUP);
        mIntentFilter.addAction(ACTION_SEND_MISSEDCALL_ACTION);
        mIntentFilter.addAction(ACTION_ALERT_NOTIFICATION_ITEM);
        mIntentFilter.addAction(ACTION_CHECK_NOTIFICATION_ITEM);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_DOCK_EVENT);
        mIntentFilter.addAction(ACTION_CHECK_MUTE_ITEM);
        mIntentFilter.addAction(ACTION_HD_VOICE_CALL);
        mIntentFilter.addAction(ACTION_CNAP_INFO);
        registerReceiver(mIntentReceiver, mIntentFilter);

        // On a matching manufacturer the observer watches SAM_CALL_LOG_URI while queries still go
        // to GED_CALL_LOG_QUERY_URI. On other devices both point to the platform call log.
        if ((Build.MANUFACTURER).equals("samsung")) {
            mIsSamsungDevice = true;
            mCurrentCallUri = SAM_CALL_LOG_URI;
            mCurrentCallQueryUri = GED_CALL_LOG_QUERY_URI;
        } else {
            mIsSamsungDevice = false;
            mCurrentCallUri = GED_CALL_LOG_URI;
            mCurrentCallQueryUri = GED_CALL_LOG_QUERY_URI;
        }
        Log.d(TAG, "current uri :" + mCurrentCallUri + ", " + mCurrentCallQueryUri);
        // An exception from observer registration, binding or cover setup is caught below and only
        // printed. The service keeps running with whatever had been set up before the failure.
        try {
            getApplicationContext().getContentResolver().registerContentObserver(
                    mCurrentCallUri, true, mCallLogContentObserver);

            bindHMService();
            mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            mScover = new Scover();
            try {
                // An IllegalArgumentException leaves mIsSupportScover at its previous value.
                // Because that field is static, the value is false on the first start.
                mScover.initialize(this);
                mIsSupportScover = true;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "IllegalArgumentException occur!!! just return!!!!");
            } catch (SsdkUnsupportedException e) {
                Log.w(TAG, "This device does not support S cover feature!!! just return!!!!");
                mIsSupportScover = false;
            }

            // initScoverState must run first because it creates both mCoverManager and
            // mCoverStateListener, which registerListener needs.
            if (mIsSupportScover) {
                initScoverState();
                mCoverManager.registerListener(mCoverStateListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounces the call-log observer and ACTION_SEND_MISSEDCALL_ACTION: sendMissedCallInfoDelay
     * runs once, one second after the last trigger. The method always returns true, and the
     * outcome of the delayed send is not reported back.
     */
    public boolean sendMissedCallInfo() {
        Log.i(TAG, "sendMissedCallInfo");
        mHandler.removeMessages(SEND_MISSEDCALL_INFO);
        mHandler.sendEmptyMessageDelayed(SEND_MISSEDCALL_INFO, SEND_MISSEDCALL_INFO_DELAY);

        return true;
    }

    /**
     * Queries new missed calls, newest first, and sends a report only when the newest _ID differs
     * from mLastMisssedCallId. Repeated observer events for the same call therefore produce a
     * single report.
     */
    public boolean sendMissedCallInfoDelay() {
        Log.i(TAG, "sendMissedCallInfoDelay");

        Cursor cursor = null;
        boolean retValue = false;
        final StringBuilder where = new StringBuilder();
        where.append(CallLog.Calls.NEW).append(" = 1  AND ").append(CallLog.Calls.TYPE).append(
                " = ").append(CallLog.Calls.MISSED_TYPE);

        cursor = getContentResolver().query(mCurrentCallQueryUri,
                new String[] {
                        CallLog.Calls._ID, "number", CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME
                },
                where.toString(), null, "date DESC ");

        if (cursor == null) {
            Log.i(TAG, "cursor = null");
        } else {

            long curMissedCallNumberId;
            long curMissedCallTime;
            String missedCallNumber;
            String missedCallName;

            ArrayList<String> missedCallList = new ArrayList<String>();
            ArrayList<String> missedCallNameList = new ArrayList<String>();

            try {
                // An empty result after something was reported means the missed calls were cleared
                // on the phone. Queued missed-call messages are dropped and an empty report with
                // time 0 is sent. If mLastMisssedCallId is already 0, an empty result goes to the
                // else branch instead and ends when moveToFirst fails.
                if (cursor.getCount() < 1 && mLastMisssedCallId != 0) {
                    if (mPendingString != null && !mPendingString.isEmpty()) {
                        for (int position = mPendingString.size() - 1; position > -1; position--) {
                            if (mPendingString.get(position) != null
                                    && mPendingString.get(position).startsWith("{\"missed_call_")) {
                                Log.i(TAG, "mPendingString remove exist missed call message");
                                mPendingString.remove(position);
                            }
                        }
                    }
                    // The same empty list is passed as both the number list and the name list.
                    retValue = sendMissedCallInformation(missedCallList, missedCallList, 0);
                    mLastMisssedCallId = 0;
                    Log.i(TAG, "cursor = 0");
                } else {
                    if (cursor.moveToFirst()) {
                        // _ID and DATE are read from the first row only, which is the newest one
                        // because of the date DESC order.
                        curMissedCallNumberId = cursor.getLong(
                                cursor.getColumnIndexOrThrow(CallLog.Calls._ID));
                        curMissedCallTime = cursor.getLong(
                                cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                        // Every row is collected, so a report carries all new missed calls. For
                        // example, rows with ids 42 and 40 and a stored id of 40 send both numbers
                        // with row 42's time, then store 42.
                        do {
                            missedCallName = cursor.getString(cursor.getColumnIndexOrThrow(
                                        CallLog.Calls.CACHED_NAME));
                            missedCallNameList.add(missedCallName);
                            missedCallNumber = cursor.getString(cursor.getColumnIndexOrThrow(
                                        CallLog.Calls.NUMBER));
                            missedCallList.add(missedCallNumber);
                        } while (cursor.moveToNext());

                        Log.i(TAG, "mLastMisssedCallId " + mLastMisssedCallId);
                        Log.i(TAG, "curMissedCallNumberId " + curMissedCallNumberId);

                        if (mLastMisssedCallId != curMissedCallNumberId) {
                            Log.i(TAG, "missedCallNumber " + missedCallList.size());
                            retValue = sendMissedCallInformation(missedCallList,
                                    missedCallNameList, curMissedCallTime);
                            mLastMisssedCallId = curMissedCallNumberId;
                        }
                    } else {
                        Log.i(TAG, "moveToFirst failed");
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return retValue;
    }

    /**
     * Runs the same query as sendMissedCallInfoDelay and closes the cursor without reading any
     * rows. It always returns false.
     */
    public boolean wakeupLogsDB() {
        Log.i(TAG, "wakeupLogsDB");

        Cursor cursor = null;
        final StringBuilder where = new StringBuilder();
        where.append(CallLog.Calls.NEW).append(" = 1  AND ").append(CallLog.Calls.TYPE).append(
                " = ").append(CallLog.Calls.MISSED_TYPE);

        cursor = getContentResolver().query(mCurrentCallQueryUri,
                new String[] {
                        CallLog.Calls._ID, "number", CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME
                },
                where.toString(), null, "date DESC ");

        if (cursor != null) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * For a ringing call, peers receive in this order: the notification switch, caller image,
     * contact name, emergency or voicemail marker, reject list and phone type. All of these except
     * the notification switch are queued when no peer is connected.
     */
    public void sendAllCallInformation(String number) {
        sendNotificationInfo();
        sendCallerImage(SACallHandlerUtils.getImageFromContact(getApplicationContext(), number));
        sendContactName(number, SACallHandlerUtils.getContactName(getApplicationContext(), number));
        sendPreDefinedName(number);
        sendRejectMessageList(SACallHandlerUtils.getRejectMsgList(getApplicationContext()));
        sendPhoneType();
    }

    @Override
    public void onLowMemory() {
        Log.e(TAG, "onLowMemory  has been hit better to do  graceful  exit now");
        super.onLowMemory();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onDestroy()
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service Stopped.");

        // Undoes the telephony, receiver and observer registrations made in onCreate.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mTelephonyManager2 != null) {
            mTelephonyManager2.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        unregisterReceiver(mIntentReceiver);
        getApplicationContext().getContentResolver().unregisterContentObserver(
                mCallLogContentObserver);
    }

    /**
     * Closes every socket and iterates over a copy of the key set, because removing entries while
     * walking keySet directly would throw ConcurrentModificationException. Unlike
     * closeConnection(int), this leaves the map empty rather than null, and readers treat the two
     * states the same way.
     */
    public boolean closeConnection() {
        if (null != mConnectionsMap) {
            final List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (null != listConnections) {
                for (final Integer key : listConnections) {
                    Log.i(TAG, "KEYS found are" + key);
                    final SecCallHandlerProviderConnectionHandler uHandler =
                            mConnectionsMap.get(key);
                    uHandler.close();
                    mConnectionsMap.remove(key);
                }
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    /**
     * Closes and removes one socket. When it was the last one, the map reference is set to null,
     * so the next successful connection creates a fresh map.
     */
    public boolean closeConnection(int key) {
        if (null != mConnectionsMap) {
            Log.i(TAG, "KEYS found are" + key);
            final SecCallHandlerProviderConnectionHandler uHandler
                    = mConnectionsMap.get(key);
            uHandler.close();
            mConnectionsMap.remove(key);

            if (0 == mConnectionsMap.size()) {
                mConnectionsMap = null;
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        if (result == CONNECTION_SUCCESS) {
            if (uThisConnection != null) {
                // Binding is started here so the host manager can become available for the isNoti
                // and isCallEnabled checks made by the sends below.
                bindHMService();
                SecCallHandlerProviderConnectionHandler myConnection
                        = (SecCallHandlerProviderConnectionHandler) uThisConnection;

                if (null == mConnectionsMap) {
                    mConnectionsMap = new HashMap<Integer, SecCallHandlerProviderConnectionHandler>();
                }

                // The id starts from the low 8 bits of the current time (0 to 255) and counts up
                // past any id already in use. Example: a time ending in 0x1FF gives 255, and if
                // 255 is taken the id becomes 256, so ids can go above 255.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                Log.d(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId);
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);

                // A new peer immediately receives the notification switch, the incoming HD voice
                // status and the reject list, then any queued messages.
                sendNotificationInfo();
                sendHDVoiceIncomingStatus();
                sendRejectMessageList(SACallHandlerUtils.getRejectMsgList(getApplicationContext()));

                if (mPendingString != null && !mPendingString.isEmpty()) {
                    Log.d(TAG, "onServiceConnectionResponse mPendingString " +
                        mPendingString.size());
                    mPendingRetryCount++;
                    if (mPendingRetryCount > MAX_PENDING_RETRY) {
                        mPendingString.clear();
                        mPendingString = null;
                        mPendingRetryCount = 0;
                        Log.d(TAG, "retry MAX");
                    } else {
                        // The walk runs from the oldest entry at the end toward index 0, so
                        // removing by position never shifts an entry that has not been visited
                        // yet.
                        for (int position = mPendingString.size() - 1; position > -1; position--) {
                            if (mPendingString.get(position) != null
                                    && mPendingString.get(position).startsWith("{\"voicemail_request")) {
                                Log.i(TAG, "mPendingString isVoicemail");
                                if (isNotiVoicemailEnabled()) {
                                    sendString(mPendingString.get(position), false);
                                }
                                mPendingString.remove(position);
                            } else
                                if (sendString(mPendingString.get(position), false)) {
                                    mPendingString.remove(position);
                                }
                        }
                        mPendingRetryCount = 0;
                    }
                }
            } else {
                Log.e(TAG, "SASocket object is null");
            }
        } else if (result == 1029) {
            Log.w(TAG, "CONNECTION_ALREADY_EXIST");
        } else if (result == 1031 || result == 1030) {
            Log.e(TAG, "CONNECTION_FAILURE_PEERAGENT_REJECTED, CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        } else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }

    /**
     * Routes by substring in a fixed order, so a payload containing several keys goes to the first
     * handler that matches. Payloads with none of the keys are ignored. The peer id and channel id
     * are used only in the log.
     */
    private void onDataAvailableonChannel(final String connectedPeerId, final long channelId,
            final String data) {
        Log.i(TAG, "incoming data on channel = " + channelId + ": from peer =" + connectedPeerId);
        if (data.contains("send_reject_message_request")) {
            getRejectMessage(data);
        } else if (data.contains("check_contact_name")) {
            checkContactName(data);
        } else if (data.contains("general_command_id")) {
            runGeneralCommand(data);
        }
    }

    /**
     * JSON parse errors are only printed. Comparing each literal with equals on the left keeps a
     * null command from throwing, and an unknown command does nothing.
     */
    private void runGeneralCommand(String request) {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                = new SACallHandlerCallModelImpl.GeneralCommandJson();
        Log.i(TAG, "runGeneralCommand");
        try {
            gcj.fromJSON(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SACallHandlerGeneralCommand gc = new SACallHandlerGeneralCommand();
        gc.command = gcj.getCommand();
        gc.extra = gcj.getExtra();

        if ("SILENCE_RINGER".equals(gc.command)) {
            // The guard keeps a repeated SILENCE_RINGER from silencing again. mPhoneStateListener
            // restores the ringer and clears the guard on the next idle or off-hook state.
            if (!mMuteRequest) {
                mMuteRequest = true;
                SACallHandlerUtils.runSilenceRinger(getApplicationContext());
            }
        } else if ("GET_INFO_DURING_CALL".equals(gc.command)) {
            String number = gc.extra;
            sendContactName(number,
                    SACallHandlerUtils.getContactName(getApplicationContext(), number));
            sendPreDefinedName(number);
            sendPhoneType();
        } else if ("GET_CALL_IMAGE".equals(gc.command)) {
            String number = gc.extra;
            sendCallerImage(
                    SACallHandlerUtils.getImageFromContact(getApplicationContext(), number));
        } else if ("GET_INFO_MAKE_CALL".equals(gc.command)) {
            String number = gc.extra;
            sendContactName(number,
                    SACallHandlerUtils.getContactName(getApplicationContext(), number));
            sendPreDefinedName(number);
            sendCallerImage(
                    SACallHandlerUtils.getImageFromContact(getApplicationContext(), number));
            sendPhoneType();
        } else if ("RSP_RAD_POPUP".equals(gc.command)) {
            responseRADPopup(gc.extra);
        } else if ("RSP_VOICEMAIL".equals(gc.command)) {
            responseVoicemail(gc.extra);
        } else if ("RSP_MISSEDCALL".equals(gc.command)) {
            updateMissedCallInfo();
        } else if ("MUTE_BUTTON_STATUS".equals(gc.command)) {
            // The cached mMuteStatus is passed along, and sendMuteButtonStatus decides from the
            // extra whether this is a query or a set request.
            sendMuteButtonStatus(mMuteStatus, gc.extra);
        } else if ("REQ_EMERGENCY_NUMBER".equals(gc.command)) {
            sendEmergencyModeNumber();
        } else if ("REQ_HDVOICE_INCOMING_STATUS".equals(gc.command)) {
            sendHDVoiceIncomingStatus();
        } else if ("REQ_HDVOICE_OUTGOING_STATUS".equals(gc.command)) {
            sendHDVoiceStatus();
        } else if ("REQ_CNAP_INFO".equals(gc.command)) {
            // Opens the one-shot window. The answer comes back later as an ACTION_CNAP_INFO
            // broadcast handled in mIntentReceiver.
            mIsCNAPRequested = true;
            requestCNAPInfo();
        }
    }

    /**
     * The reply carries the name resolved on this phone for the number, not the name that arrived
     * in the request. If no local name is found, no reply is sent.
     */
    private void checkContactName(String request) {
        SACallHandlerCallModelImpl.ContactNameJson cnj
            = new SACallHandlerCallModelImpl.ContactNameJson();
        Log.i(TAG, "checkContactName");
        try {
            cnj.fromJSON(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContactName cn = new ContactName();
        cn.mPhoneNumber = cnj.getNumber();
        cn.mContactName = cnj.getContactName();
        sendContactName(cn.mPhoneNumber, SACallHandlerUtils.getContactName(
                    getApplicationContext(),
                    cn.mPhoneNumber));
    }

    /**
     * ********************* Description: Broadcast a notification item update
     * for the phone's missed call notification
     *
     * @return : Nothing
     */
    private void updateMissedCallInfo() {
        // The broadcast's item id extra is a one-element int array holding 0, together with the
        // fixed package name extra.
        Intent updateIntent = new Intent();
        int[] missedCallogArray = new int[1];
        updateIntent.setAction(SACallHandlerService.ACTION_UPDATE_NOTIFICATION_ITEM);
        updateIntent.putExtra("NOTIFICATION_PACKAGE_NAME", "com.android.phone");
        updateIntent.putExtra("NOTIFICATION_ITEM_ID", missedCallogArray);
        sendBroadcast(updateIntent);
    }

    /**
     * Sends the reject text chosen on the peer as an SMS to the given number through
     * SACallHandlerUtils.sendSms. Nothing is sent back to the peer.
     */
    private void getRejectMessage(String request) {
        SACallHandlerCallModelImpl.RejectMessageDataJson rmdj
                    = new SACallHandlerCallModelImpl.RejectMessageDataJson();
        Log.i(TAG, "getRejectMessage");
        try {
            rmdj.fromJSON(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RejectMessageData rmd = new RejectMessageData();
        rmd.mPhoneNumber = rmdj.getRejectNumber();
        rmd.mRejectMessage = rmdj.getRejectMessage();
        SACallHandlerUtils.sendSms(getApplicationContext(), rmd.mPhoneNumber,
                rmd.mRejectMessage);
    }

    /**
     * ********************* Description: Send string(jsonObject) message to
     * Connected Peers, queueing it when not connected and pending is true
     *
     * @param jsonString
     * @param pending
     * @return : boolean true if any peer is connected
     */
    private boolean sendString(String jsonString, boolean pending) {
        // Returns false only when there is no connection. Otherwise it returns true even if every
        // socket send throws IOException, because those errors are only logged per socket. The
        // pending flag decides whether a message that cannot be sent is queued or dropped.
        boolean result = true;
        if (null == mConnectionsMap || mConnectionsMap.size() == 0) {
            Log.i(TAG, "mConnectionsMap is null");
            if (pending) {
                Log.i(TAG, "mConnectionsMap is null and pending true");
                putJsonStringToQue(jsonString);
            }
            result = false;
        } else {
            // Iterates over a copy of the keys so the map can change during sends without breaking
            // the loop.
            final List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (final Integer key : listConnections) {
                Log.i(TAG, "mConnectionsMap found are" + key);
                final SecCallHandlerProviderConnectionHandler uHandler
                        = mConnectionsMap.get(key);
                try {
                    uHandler.send(CALL_HANDLER_CHANNEL_ID, jsonString.getBytes());
                } catch (IOException e) {
                    Log.e(TAG, "I/O Error occured while send");
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * ********************* Description: Send reject msg list to entire peer
     *
     * @param rejectList
     * @return : Nothing
     */
    public void sendRejectMessageList(SACallHandlerRejectMessageList rejectList) {
        Log.d(TAG, "sendRejectMessageList start ");

        if (rejectList == null) {
            Log.d(TAG, "rejectList is null ");
        } else {
            SACallHandlerCallModelImpl.RejectMessageListJson rmlj
                    = new SACallHandlerCallModelImpl.RejectMessageListJson();
            rmlj.setList(rejectList.getList());
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = rmlj.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sendRejectMessageList tb response  message  size = "
                    + uJsonStringToSend.length());
            sendString(uJsonStringToSend, true);
        }
    }

    /**
     * ********************* Description: Send emergency number to entire peer
     *
     * @param number
     * @return : Nothing
     */
    public void sendEmergencyNumber(String number) {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("EMERGECY_NUMBER");
        gcj.setExtra(number);
        Log.d(TAG, "sendEmergencyNumber start ");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendEmergencyNumber tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, true);
    }

    /**
     * ********************* Description: Send voicemail number to entire peer
     *
     * @param number
     * @return : Nothing
     */
    public void sendVoicemailNumber(String number) {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                    = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("VOICEMAIL_NUMBER");
        gcj.setExtra(number);
        Log.d(TAG, "sendVoicemailNumber start ");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendVoicemailNumber tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, true);
    }

    /**
     * ********************* Description: Get phone type from tm and send to
     * entire peer
     *
     * @return : Nothing
     */
    public void sendPhoneType() {
        // Reads the type from a fresh default TelephonyManager, so only the default subscription
        // is reported. Any type other than the four listed becomes PHONE_TYPE_UNKNOWN.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String extra = "";
        switch (tm.getPhoneType()) {
            case (TelephonyManager.PHONE_TYPE_NONE):
                extra = "PHONE_TYPE_NONE";
                break;
            case (TelephonyManager.PHONE_TYPE_GSM):
                extra = "PHONE_TYPE_GSM";
                break;
            case (TelephonyManager.PHONE_TYPE_CDMA):
                extra = "PHONE_TYPE_CDMA";
                break;
            case (TelephonyManager.PHONE_TYPE_SIP):
                extra = "PHONE_TYPE_SIP";
                break;
            default:
                extra = "PHONE_TYPE_UNKNOWN";
                break;
        }
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                    = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("PHONE_TYPE");
        gcj.setExtra(extra);
        Log.d(TAG, "sendPhoneType start ");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendPhoneType tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, true);
    }

    /**
     * ********************* Description: send rad popup launch command to
     * samsung accessory
     *
     * @return : Nothing
     */
    public void sendLauchRADPopup() {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                    = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("LAUNCH_RAD_POPUP");
        gcj.setExtra("1");
        Log.d(TAG, "sendLauchRADPopup");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendLauchRADPopup tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, false);
    }

    /**
     * Sends "1" when isCallEnabled is true, which includes the case where the host manager is not
     * yet bound, and "0" otherwise. It is not queued.
     */
    public void sendNotificationInfo() {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
            = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("ENABLE_NOTIFICATION");
        if (isCallEnabled()) {
            gcj.setExtra("1");
        } else {
            gcj.setExtra("0");
        }
        Log.d(TAG, "sendNotificationInfo");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendString(uJsonStringToSend, false);
    }

    /**
     * ********************* Description: send rad select command to rad
     * apps
     *
     * @param extra
     *            selected value
     * @return : Nothing
     */

    public void responseRADPopup(String extra) {
        // Passes the peer's selection on unchanged as EXTRA_RAD_POPUP_SELECT.
        Log.d(TAG, "responseRADPopup " + extra);
        final Intent it = new Intent(ACTION_RAD_SELECT);
        it.putExtra(EXTRA_RAD_POPUP_SELECT, extra);
        sendBroadcast(it);
    }

    /**
     * ********************* Description: open the add voicemail number
     * panel when extra is "1"
     *
     * @param extra
     * @return : Nothing
     */

    public void responseVoicemail(String extra) {
        Log.d(TAG, "responseVoicemail " + extra);

        // Only the exact extra "1" opens the panel. Any other value is ignored.
        if (extra.equals("1")) {
            addVoiceMailNumberPanel();
        }

    }

    /**
     * ********************* Description: Add voice mail number panel
     * @return : Nothing
     */
    private void addVoiceMailNumberPanel() {
        Log.d(TAG, "addVoiceMailNumberPanel ");

        final Intent it = new Intent(ACTION_ADD_VOICEMAIL);
        // NEW_TASK is required to start an activity from a service context. MULTIPLE_TASK allows a
        // new task even if a matching one already exists.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        it.setClassName("com.android.phone", "com.android.phone.callsettings.CallSettingsActivity");
        startActivity(it);
    }

    /**
     * ********************* Description: Send emergency or voicemail number
     * command to entire peer if the number is one
     *
     * @param number
     * @return : Nothing
     */

    public void sendPreDefinedName(String number) {
        if (mTelephonyManager2 != null) {
            try {
                // With a second TelephonyManager present, the default call SIM index is read from
                // this system property (0 when it is unset) and passed to the multi-SIM emergency
                // check. Any exception falls back to the single-SIM checks in the catch block.
                final String MSIM_CALL_SUB = "persist.radio.calldefault.simid";
                int sub = 0;
                sub = SystemProperties.getInt(MSIM_CALL_SUB, 0);
                if (MultiSimPhoneNumberUtils.isEmergencyNumber(number, sub)) {
                    sendEmergencyNumber(number);
                } else if (PhoneNumberUtils.isVoiceMailNumber(number)) {
                    sendVoicemailNumber(number);
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                if (PhoneNumberUtils.isEmergencyNumber(number)) {
                    sendEmergencyNumber(number);
                } else if (PhoneNumberUtils.isVoiceMailNumber(number)) {
                    sendVoicemailNumber(number);
                }
            }
        } else {
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                sendEmergencyNumber(number);
            } else if (PhoneNumberUtils.isVoiceMailNumber(number)) {
                sendVoicemailNumber(number);
            }
        }
    }

    /**
     * ********************* Description: Send contact name to samsung
     * accessory and send to entire peer
     *
     * @param number
     * @param contactName
     * @return : Nothing
     */

    public void sendContactName(String number, String contactName) {
        Log.d(TAG, "sendContactName start ");

        // Null and empty names send nothing, so callers without a contact produce no name message.
        if (contactName == null) {
            Log.d(TAG, "contactName is null ");
        } else if (contactName.equals("")) {
            Log.d(TAG, "contactName is none ");
        } else {
            SACallHandlerCallModelImpl.ContactNameJson cnj
                    = new SACallHandlerCallModelImpl.ContactNameJson();
            cnj.setNumber(number);
            cnj.setContactName(contactName);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = cnj.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sendContactName tb  response  message  size = "
                    + uJsonStringToSend.length());
            sendString(uJsonStringToSend, true);
        }
    }

    /**
     * ********************* Description: Send caller image as a converted
     * string(jsonobj) to entire peer
     *
     * @param imageStructure
     * @return : Nothing
     */
    public void sendCallerImage(SACallHandlerImageStructure imageStructure) {
        Log.d(TAG, "sendCallerImage start ");
        // A null structure sends nothing. Otherwise the number, size, data and existence flag are
        // copied into the JSON model and queued if no peer is connected.
        if (imageStructure == null) {
            Log.d(TAG, "ImageStructure is null ");
        } else {
            SACallHandlerCallModelImpl.ImageStructureJson isj
                = new SACallHandlerCallModelImpl.ImageStructureJson(
                        imageStructure.getPhoneNumber(),
                        imageStructure.getWidth(),
                        imageStructure.getHeight(),
                        imageStructure.getData(),
                        imageStructure.getCallerImageExists());
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = isj.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sendCallerImage tb  response  message  size = "
                    + uJsonStringToSend.length());
            sendString(uJsonStringToSend, true);
        }
    }

    /**
     * ********************* Description: Send call info
     *
     * @param callData
     * @param phoneInfo
     * @return : Nothing
     */
    public void sendCallInfo(SACallHandlerCallData callData, PhoneInfo phoneInfo) {
        // callData and phoneInfo are dereferenced without null checks. Each call field is copied
        // one by one, so a new field in SACallHandlerCallData reaches peers only if it is copied
        // here.
        SACallHandlerCallModelImpl.CallInfoJson cij
            = new SACallHandlerCallModelImpl.CallInfoJson();
        SACallHandlerCallModelImpl.PhoneInfoJson pij
            = new SACallHandlerCallModelImpl.PhoneInfoJson();
        pij.setPhoneType(phoneInfo.getPhoneType());
        pij.setPhoneState(phoneInfo.getPhoneState());
        cij.setPhoneInfoJson(pij);

        SACallHandlerCallModelImpl.CallDataJson cdj
            = new SACallHandlerCallModelImpl.CallDataJson();
        cdj.mCallState = callData.mCallState;
        cdj.mCallType = callData.mCallType;
        cdj.mCallPosition = callData.mCallPosition;
        cdj.mIsConference = callData.mIsConference;
        cdj.mNumber = callData.mNumber;
        cdj.mName = callData.mName;
        cij.setCallDataJson(cdj);

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = cij.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendPhoneInfo tb  response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, true);
    }

    /**
     * A null peer does nothing. Otherwise, callbacks pending on the shared retry handler are
     * cancelled before the connection request.
     */
    public void establishConnection(SAPeerAgent uPeerAgent) {
        if (null != uPeerAgent) {
            m_RetryHandler.removeCallbacksAndMessages(null);
            Log.d(TAG, "Making peer connection");
            requestServiceConnection(uPeerAgent);
        }
    }

    /**
     * Requests a connection only when no stored socket already reaches a peer with the same id, so
     * discovering an already connected peer again does not open a second socket. Results other
     * than PEER_AGENT_FOUND are ignored.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        if (null != uPeerAgent) {
            if (PEER_AGENT_FOUND == result) {
                Log.d(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND "
                        + "\n appName = " + uPeerAgent.getAppName() + " deviceName = "
                        + uPeerAgent.getDeviceName() + " productId = " + uPeerAgent.getProductId()
                        + " profileVersion = " + uPeerAgent.getProfileVersion() + " vendorId = "
                        + uPeerAgent.getVendorId());

                boolean bEstablished = false;
                if (null != mConnectionsMap && mConnectionsMap.size() > 0) {
                    final List<Integer> listConnections =
                                        new ArrayList<Integer>(mConnectionsMap.keySet());
                    for (final Integer key : listConnections) {
                        Log.i(TAG, "onFindPeerAgentResponse mConnectionsMap found are " + key);
                        final SecCallHandlerProviderConnectionHandler uHandler
                            = mConnectionsMap.get(key);
                        if (uHandler.getConnectedPeerAgent().getPeerId() == uPeerAgent.getPeerId()) {
                            bEstablished = true;
                            break;
                        }
                    }
                }
                if (!bEstablished) {
                    establishConnection(uPeerAgent);
                }
                Log.d(TAG, "PEER_AGENT_FOUND " + bEstablished);
            }
        } else {
            Log.e(TAG, "onFindPeerAgentResponse error");
        }
    }

    @Override
    protected void onError(String errorMessage, int errorCode) {
        Log.e(TAG, "ERROR: " + errorCode + ": " + errorMessage);
    }

    /**
     * Docked always counts as inactive and is checked first. Otherwise the device is active only
     * when the cover is open, the screen is on and the keyguard is unlocked, and a null
     * mKeyguardManager counts as unlocked. Missed-call reports are held while active, and
     * sendPendingJson flushes only when inactive.
     */
    public boolean isDeviceActive() {
        boolean bActive = false;
        boolean bLocked = false;
        if (mKeyguardManager != null) {
            bLocked = mKeyguardManager.isKeyguardLocked();
        }
        if (mIsDocked) {
            Log.d(TAG, "DOCKED is ACTIVE");
            bActive = false;
        } else if (isCoverClosed() || !mIsScreenOn || bLocked) {
            Log.d(TAG, "INACTIVE");
            bActive = false;
        } else {
            Log.d(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
            bActive = true;
        }
        return bActive;
    }

    public void findPeers() {
        Log.d(TAG, "findPeers");
        findPeerAgents();
    }

    // **********************************************************************************************
    // ***************** Getting Missed Call,
    // Voicemail**********************************
    // **********************************************************************************************

    public boolean sendMissedCallInformation(ArrayList<String> number, ArrayList<String> name, long time) {
        SACallHandlerCallModelImpl.MissedCallJson mcj
            = new SACallHandlerCallModelImpl.MissedCallJson();
        mcj.setList(number);
        mcj.setTime(time);
        mcj.setNameList(name);
        if (number != null && number.size() > 0) {
            // The block flag is based only on the newest number, at index 0. An empty or null list
            // always gives false.
            mcj.setBlock(isAutoReject(number.get(0)));
        } else {
            mcj.setBlock(false);
        }

        Log.d(TAG, "sendMissedCallInformation start ");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = mcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendMissedCallInformation size = " + uJsonStringToSend.length());
        boolean retValue = false;

        // Any previously held report is discarded first, so at most one is held and it is always
        // the latest.
        mPendingMissedcall = null;
        boolean isConnected = true;
        if (null == mConnectionsMap || mConnectionsMap.size() == 0) {
            isConnected = false;
        }

        if (isConnected && !isNotiMissedcallEnabled()) {
            Log.d(TAG, "isNotiMissedcallEnabled = " + isNotiMissedcallEnabled());
            retValue = true;
        } else if (isConnected && isNotiLimitationEnabled() && isDeviceActive()) {
            Log.d(TAG, "isNotiLimitationEnabled = " + isNotiLimitationEnabled());
            mPendingMissedcall = uJsonStringToSend;
            retValue = true;
        } else {
            retValue = sendString(uJsonStringToSend, true);
        }

        return retValue;
    }

    /**
     * Counts of 255 or more and negative counts become 1, while 0 stays 0. For example, 300
     * becomes 1 and -2 becomes 1. Unlike the missed-call path, the report is held whenever the
     * limit setting is on, without checking isDeviceActive.
     */
    public boolean sendVoicemailInformation(String number, int count, long time) {
        if (count >= 255) {
            count = 1;
        }

        if (count < 0) {
            count = 1;
        }

        SACallHandlerCallModelImpl.VoicemailJson mcj
            = new SACallHandlerCallModelImpl.VoicemailJson();
        mcj.setNumber(number);
        mcj.setCount(count);
        mcj.setTime(time);
        Log.d(TAG, "sendVoicemailInformation start ");
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = mcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendVoicemailInformation size = " + uJsonStringToSend.length());
        boolean retValue = false;
        mPendingVoicemail = null;
        boolean isConnected = true;
        if (null == mConnectionsMap || mConnectionsMap.size() == 0) {
            isConnected = false;
        }

        if (isConnected && !isNotiVoicemailEnabled()) {
            Log.d(TAG, "isNotiVoicemailEnabled = " + isNotiVoicemailEnabled());
            retValue = true;
        } else if (isConnected && isNotiLimitationEnabled()) {
            Log.d(TAG, "isNotiLimitationEnabled = " + isNotiLimitationEnabled());
            mPendingVoicemail = uJsonStringToSend;
            retValue = true;
        } else {
            retValue = sendString(uJsonStringToSend, true);
        }
        return retValue;
    }

    /**
     * Returns false while the host manager is unbound. If the remote call throws, the initial true
     * is kept.
     */
    public boolean isNotiLimitationEnabled() {
        bindHMService();
        boolean bLimitNotification = true;
        try {
            if (mIUHostManager != null) {
                bLimitNotification = mIUHostManager.getLimitNotificationSetting(null);
            } else {
                bLimitNotification = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "LimitNotification [" + bLimitNotification + "]");
        return bLimitNotification;
    }

    /**
     * Enabled means getDevicesToSend returns a non-null result for "missedcall". While the host
     * manager is unbound, or when the call throws, the default of true is kept.
     */
    public boolean isNotiMissedcallEnabled() {
        boolean ret = true;
        bindHMService();
        try {
            if (mIUHostManager != null) {
                if (mIUHostManager.getDevicesToSend("missedcall") != null) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "isNotiLimitationEnabled Error");
            ex.printStackTrace();
        }
        Log.d(TAG, "isNotiMissedcallEnabled [" + ret + "]");
        return ret;
    }

    /**
     * Same rule as isNotiMissedcallEnabled, applied to "voicemail". It also decides whether queued
     * voicemail messages are replayed.
     */
    public boolean isNotiVoicemailEnabled() {
        boolean ret = true;
        bindHMService();
        try {
            if (mIUHostManager != null) {
                if (mIUHostManager.getDevicesToSend("voicemail") != null) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "isNotiVoicemailEnabled Error");
            ex.printStackTrace();
        }
        Log.d(TAG, "isNotiVoicemailEnabled [" + ret + "]");
        return ret;
    }

    /**
     * Same rule applied to "call"; its result becomes the ENABLE_NOTIFICATION extra.
     */
    public boolean isCallEnabled() {
        boolean ret = true;
        bindHMService();
        try {
            if (mIUHostManager != null) {
                if (mIUHostManager.getDevicesToSend("call") != null) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "isCallEnabled Error");
            ex.printStackTrace();
        }
        Log.d(TAG, "isCallEnabled [" + ret + "]");
        return ret;
    }

    // **********************************************************************************************
    // ***************** json string queue
    // **********************************************
    // **********************************************************************************************

    private boolean putJsonStringToQue(String json) {
        if (mPendingString == null) {
            mPendingString = new ArrayList<String>();
        }
        if (mPendingString != null && !mPendingString.isEmpty()) {
            if (json.startsWith("{\"missed_call_")) {
                for (int position = mPendingString.size() - 1; position > -1; position--) {
                    if (mPendingString.get(position) != null
                            && mPendingString.get(position).startsWith("{\"missed_call_")) {
                        Log.i(TAG, "putJsonStringToQue remove exist missed call message");
                        mPendingString.remove(position);
                    }
                }
            }
        }
        mPendingString.add(0, json);
        if(mPendingString != null) {
            Log.d(TAG, "putJsonStringToQue " + mPendingString.size());
        }
        return true;
    }

    /**
     * Sends the held missed-call and voicemail messages to every socket, but only when
     * isDeviceActive is false and a connection exists. Otherwise they stay held and false is
     * returned. Both fields are cleared after the loop even if some sends threw.
     */
    public boolean sendPendingJson() {
        Log.d(TAG, "sendPendingJson");
        boolean result = false;

        if(!isDeviceActive()) {
            if (null == mConnectionsMap || mConnectionsMap.size() == 0) {
                Log.i(TAG, "mConnectionsMap is null");
            } else {
                final List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
                for (final Integer key : listConnections) {
                    Log.i(TAG, "mConnectionsMap found are" + key);
                    final SecCallHandlerProviderConnectionHandler uHandler = mConnectionsMap
                            .get(key);
                    try {
                        if (mPendingMissedcall != null) {
                            uHandler.send(CALL_HANDLER_CHANNEL_ID, mPendingMissedcall.getBytes());
                        } else {
                            Log.i(TAG, "mPendingMissedcall is null");
                        }

                        if (mPendingVoicemail != null) {
                            uHandler.send(CALL_HANDLER_CHANNEL_ID, mPendingVoicemail.getBytes());
                        } else {
                            Log.i(TAG, "mPendingVoicemail is null");
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "I/O Error occured while send");
                        e.printStackTrace();
                    }
                }
                mPendingMissedcall = null;
                mPendingVoicemail = null;
                result = true;
            }
        }
        return result;
    }

    private boolean isCoverClosed() {
        return !sIsSCoverOpened;
    }

    /**
     * Closing the cover marks it closed and flushes held reports right away. Opening it only
     * updates the flag.
     */
    private void initScoverState() {
        mCoverManager = new ScoverManager(this);

        mCoverStateListener = new ScoverManager.ScoverStateListener() {

            @Override
            public void onCoverStateChanged(ScoverState coverState) {
                mScoverState = coverState;

                if (mScoverState.getSwitchState()) {
                    sIsSCoverOpened = true;
                } else {
                    sIsSCoverOpened = false;
                    sendPendingJson();
                }

                Log.d(TAG, "mScoverState " + String.valueOf(mScoverState));
            }

        };
    }

    // **********************************************************************************************
    // ***************** SendMuteButtonStatus
    // ***********************************************
    // **********************************************************************************************
    public void sendMuteButtonStatus(boolean status, String extra) {
        if (extra != null && !extra.isEmpty()) {
            boolean setMute;
            if (extra.toLowerCase().equals("true")) {
                setMute = true;
            } else {
                setMute = false;
            }
            setMuteButtonStatus(setMute);
        } else {
            SACallHandlerCallModelImpl.GeneralCommandJson gcj
                = new SACallHandlerCallModelImpl.GeneralCommandJson();
            gcj.setCommand("MUTE_BUTTON_STATUS");
            String extraValue;
            if (status) {
                extraValue = "true";
            } else {
                extraValue = "false";
            }
            gcj.setExtra(extraValue);
            Log.d(TAG, "sendMuteButtonStatus");
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = gcj.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sendMuteButtonStatus tb response  message  size = "
                    + uJsonStringToSend.length());
            sendString(uJsonStringToSend, false);
        }
    }

    /**
     * Encodes mute as 1 and unmute as 2. Only receivers holding the named permission get this
     * broadcast.
     */
    private void setMuteButtonStatus(boolean status) {
        Log.e(TAG, "sendMuteButtonStatus");
        Intent intent = new Intent();
        intent.setAction(ACTION_CALL_MUTE);
        int mvalue = 2;
        if (status)
            mvalue = 1;
        intent.putExtra(EXTRA_CALL_MUTE, mvalue);
        sendBroadcast(intent, "com.sec.android.phone.permission.UPDATE_MUTE_STATUS");
    }

    /**
     * Returns null instead of throwing when the method is missing, so callers can check for an
     * optional API before calling it directly.
     */
    public static <T> Method getMethod(Class<T> myclass, String methodName, Class<?>... argType) {
        Method gmethod = null;
        try {
            gmethod = myclass.getMethod(methodName, argType);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, methodName + " NoSuchMethodException");
        }
        return gmethod;
    }

    /**
     * Returns null when the class cannot be loaded. sendEmergencyModeNumber and isWifiCalling use
     * it as their first check.
     */
    public static Class<?> getClass(String cname) {
        Class<?> keyClass = null;
        try {
            keyClass = Class.forName(cname);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "No such class " + cname);
        }
        return keyClass;

    }

    /**
     * The class and method are checked by reflection first. getEmergencyNumber is called directly
     * with "emcall" only when both exist; otherwise the extra stays empty. Not queued.
     */
    public void sendEmergencyModeNumber() {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
            = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("REQ_EMERGENCY_NUMBER");
        Method modeMethod = null;
        Class<?> keyClass = getClass("com.sec.android.emergencymode.EmergencySettings");
        if (keyClass != null) {
            modeMethod = getMethod(EmergencySettings.class, "getEmergencyNumber",
                    ContentResolver.class, String.class);
        }
        String emergencyNumber = "";
        if (modeMethod != null) {
            emergencyNumber = EmergencySettings.getEmergencyNumber(getContentResolver(),
                "emcall");
        }
        gcj.setExtra(emergencyNumber);
        Log.d(TAG, "sendEmergencyModeNumber " + emergencyNumber);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendEmergencyModeNumber tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, false);
    }

    /**
     * The encoding is inverted: a true mIsOutgoingHDVoice sends "0" and false sends "1". With
     * sales code TMB and Wi-Fi calling active, the flag is forced to false, so "1" is sent and the
     * flag stays false until the next ACTION_HD_VOICE_CALL.
     */
    public void sendHDVoiceStatus() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        Boolean isTMO = "TMB".equals(salesCode);
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                    = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
        if (isTMO) {
            if (isWifiCalling()) {
                mIsOutgoingHDVoice = false;
            }
        }
        gcj.setExtra(String.valueOf(mIsOutgoingHDVoice ? 0 : 1));
        Log.d(TAG, "sendHDVoiceStatus " + mIsOutgoingHDVoice);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendHDVoiceStatus tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, false);
    }

    /**
     * Any of the three names may be null as received from the broadcast, and they are passed to
     * CnapJson unchanged. Not queued.
     */
    public void sendCNAPInfo(String incom, String active, String back) {
        SACallHandlerCallModelImpl.CnapJson mcj
            = new SACallHandlerCallModelImpl.CnapJson();
        mcj.setIncomingName(incom);
        mcj.setActiveName(active);
        mcj.setBackgroundName(back);
        Log.d(TAG, "sendCNAPInfo start " + incom + active + back);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = mcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendCNAPInfo tb response  message  size = " + uJsonStringToSend.length());
        sendString(uJsonStringToSend, false);
    }

    public void requestCNAPInfo() {
        Log.d(TAG, "requestCNAPInfo ");
        final Intent it = new Intent(ACTION_REQ_CNAP_INFO);
        sendBroadcast(it);
    }

    /**
     * The value defaults to 1. For the nine listed sales codes it comes from the voicecall_type
     * setting, whose fallback is 0 for LGT, LUC and LUO and 1 for the others. TMB with Wi-Fi
     * calling forces 1.
     */
    public void sendHDVoiceIncomingStatus() {
        SACallHandlerCallModelImpl.GeneralCommandJson gcj
                    = new SACallHandlerCallModelImpl.GeneralCommandJson();
        gcj.setCommand("RSP_HDVOICE_INCOMING_STATUS");
        int callType = 1;
        String salesCode = android.os.SystemProperties.get("ro.csc.sales_code");
        Boolean isKTT = "KTT".equals(salesCode) ||
                        "KTC".equals(salesCode) ||
                        "KTO".equals(salesCode);
        Boolean isSKT = "SKT".equals(salesCode) ||
                        "SKC".equals(salesCode) ||
                        "SKO".equals(salesCode);
        Boolean isLGT = "LGT".equals(salesCode) ||
                        "LUC".equals(salesCode) ||
                        "LUO".equals(salesCode);
        int default_call_type = 1;

        if (isLGT == true) {
            default_call_type = 0;
        }
        if (isSKT == true || isKTT == true || isLGT == true) {
            Log.d(TAG, "isKor");
            callType = android.provider.Settings.System.getInt(getContentResolver(),
                                    "voicecall_type",
                                    default_call_type);
        }
        Boolean isTMO = "TMB".equals(salesCode);
        if (isTMO) {
            if (isWifiCalling()) {
                callType = 1;
            }
        }
        gcj.setExtra(String.valueOf(callType));
        Log.d(TAG, "sendHDVoiceIncomingStatus " + callType);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = gcj.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendHDVoiceIncomingStatus tb response  message  size = "
                + uJsonStringToSend.length());
        sendString(uJsonStringToSend, false);
    }

    /**
     * Starts a binding only while mIUHostManager is null. Flags 0 mean the host manager service is
     * not created if it is not running. The result arrives later in mHMServiceConn, so after the
     * 50 ms sleep on the calling thread a check can still see null and use its fallback.
     */
    private void bindHMService() {
        Log.d(TAG, "bindHMService");
        if (mIUHostManager == null) {
            Log.d(TAG, "bindHMService == null");
            Intent i = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
            bindService(i, mHMServiceConn, 0);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.d(TAG, "bindHMService sleep error");
            }
        }
    }

    /**
     * Gives in-process clients the service instance itself, so they can call its public send
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public SACallHandlerService getService() {
            return SACallHandlerService.this;
        }
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "onReceive action " + action);
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                if (number != null) {
                    Log.i(TAG, "out=" + number.length());
                }
            } else if (ACTION_SENT_SMS_ACTION.equals(intent.getAction())) {
                // On RESULT_OK the number and message extras are read and nothing further happens.
                int result = getResultCode();
                Log.d(TAG, "onReceive result " + result);
                switch (result) {
                    case Activity.RESULT_OK:
                        intent.getStringExtra(SENT_SMS_NUMBER);
                        intent.getStringExtra(SENT_SMS_MESSAGE);
                        break;
                    default:
                        break;
                }
            } else if (ACTION_PROVIDER_RAD_POPUP.equals(intent.getAction())) {
                Log.d(TAG, "ACTION_PROVIDER_RAD_POPUP");
                sendLauchRADPopup();
            } else if (action.equals(ACTION_SEND_MISSEDCALL_ACTION)) {
                Log.d(TAG, "ACTION_SEND_MISSEDCALL_ACTION");

                // The stored sticky copy is removed before handling, so it is not delivered again
                // to a later registration.
                final Intent it = new Intent(ACTION_SEND_MISSEDCALL_ACTION);
                removeStickyBroadcast(it);

                sendMissedCallInfo();
            } else if (action.equals(ACTION_ALERT_NOTIFICATION_ITEM) &&
                        intent.getIntExtra(SACallHandlerService.NOTIFICATION_ID, 0)
                        == VOICEMAIL_NOTIFICATION) {
                Log.d(TAG, "ACTION_ALERT_NOTIFICATION_ITEM voice mail");
                int count = intent.getIntExtra(SACallHandlerService.NOTIFICATION_VM_COUNT, 0);
                long time = intent.getLongExtra(SACallHandlerService.NOTIFICATION_TIME, 0);
                String number = intent.getStringExtra(SACallHandlerService.NOTIFICATION_VM_NUMBER);
                sendVoicemailInformation(number, count, time);
            } else if (action.equals(ACTION_CHECK_NOTIFICATION_ITEM) &&
                        intent.getIntExtra(SACallHandlerService.NOTIFICATION_ID, 0)
                        == VOICEMAIL_NOTIFICATION) {
                // A check request sends an empty number with count 0 and time 0. The clamp in
                // sendVoicemailInformation leaves a count of 0 unchanged.
                sendVoicemailInformation("", 0, 0);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d(TAG, "ACTION_SCREEN_OFF");
                mIsScreenOn = false;
                // Screen off makes isDeviceActive false, so held reports are sent now.
                sendPendingJson();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                mIsScreenOn = true;
            } else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
                Log.d(TAG, "ACTION_DOCK_EVENT");
                // Any state other than undocked counts as docked, including the -1 used when the
                // extra is missing. Docked also makes isDeviceActive false, so held reports are
                // flushed.
                int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
                if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED)
                    mIsDocked = false;
                else
                    mIsDocked = true;
                sendPendingJson();
            } else if (ACTION_CHECK_MUTE_ITEM.equals(action)) {
                boolean status = intent.getBooleanExtra("BUTTON_STATUS", false);
                mMuteStatus = status;
                sendMuteButtonStatus(status, null);
            } else if (ACTION_HD_VOICE_CALL.equals(action)) {
                mIsOutgoingHDVoice = true;
                sendHDVoiceStatus();
            } else if (ACTION_CNAP_INFO.equals(action) && mIsCNAPRequested == true) {
                mIsCNAPRequested = false;
                String incom = intent.getStringExtra(EXTRA_CANP_INCOM);
                String active = intent.getStringExtra(EXTRA_CANP_ACTIVE);
                String back = intent.getStringExtra(EXTRA_CANP_BACKGROUND);
                sendCNAPInfo(incom, active, back);
            }
        }
    };

    /**
     * Its Handler is created without a Looper while the service is constructed, so onChange runs
     * on that thread. The observer is registered with descendants included, so changes under child
     * URIs also trigger the debounced missed-call check.
     */
    private ContentObserver mCallLogContentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i(TAG, "mCallLogContentObserver onChange:");
            sendMissedCallInfo();
        }
    };

    /**
     * Static receiver that resets the shared mLastMisssedCallId when the clock or time zone
     * changes. The next missed-call query then reports the current list again even if its newest
     * id was already sent.
     */
    public static class RADBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "Broadcast from MuteBroadcastReceiver: " + action);

            if (Intent.ACTION_TIME_CHANGED.equals(action) ||
                    Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                mLastMisssedCallId = 0;
            }
        }
    }

    /**
     * Checks the class and method by reflection and returns false when either is missing.
     * Otherwise it asks WfcDbHelper directly whether IMS is registered over Wi-Fi.
     */
    private boolean isWifiCalling() {
        boolean res = false;
        Method modeMethod = null;

        Class<?> keyClass = getClass("com.samsung.tmowfc.wfcutils.WfcDbHelper");

        if (keyClass != null) {
            modeMethod = getMethod(WfcDbHelper.class, "isImsRegisteredOverWifi",
                    ContentResolver.class);
        }

        if (modeMethod != null) {
            res = WfcDbHelper.isImsRegisteredOverWifi(getContentResolver());
        }

        Log.d(TAG, "isWifiCalling == " + res);

        return res;
    }

    private boolean isAutoReject(String number) {
        boolean res = false;

        // True when pray mode is on, or when dormant mode is active right now and isBlockCallList
        // returns true for the number.
        res = isPrayModeOn() || (isDormantOn() && isBlockCallList(number));

        return res;
    }

    /**
     * Reads a boolean from another package's shared preferences through a package context. If that
     * package is not installed, the catch leaves the result false.
     */
    boolean isPrayModeOn() {
        boolean data = false;
        Context context = getBaseContext();
        Context prayModeContext = null;
        SharedPreferences prefs = null;
        try {
            prayModeContext = context.createPackageContext("com.sec.android.settings.praymodewidget",
                    Context.CONTEXT_IGNORE_SECURITY);
            prefs = prayModeContext.getSharedPreferences("PraymodePreference",
                    Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            data = prefs.getBoolean("isPrayCallModeOn", false);
            Log.d(TAG, "Pray mode is " + data);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }

        return data;
    }

    boolean isDormantOn() {
        boolean dormant = false;

        Context context = getBaseContext();

        int isDormantModeOn = 0;
        int isDormantCallReject = 0;

        isDormantModeOn = android.provider.Settings.System.getInt(context.getContentResolver(),
                "dormant_switch_onoff", 0);
        isDormantCallReject = android.provider.Settings.System.getInt(context.getContentResolver(),
                "dormant_disable_incoming_calls", 0);
        // Both the dormant switch and the incoming-call setting must be nonzero. After that,
        // dormant_always makes it active; otherwise the current minute of the day is compared with
        // the start and end settings.
        if (isDormantModeOn == 0 || isDormantCallReject == 0) {
            Log.d(TAG, "dormant disable ");
        } else {
            boolean isActive = false;
            int start = 0;
            int end = 0;

            int current = 0;

            if (android.provider.Settings.System.getInt(context.getContentResolver(),
                    "dormant_always", 0) != 0) {
                isActive = true;
            } else {

                Calendar c = Calendar.getInstance();

                // Minute of the day: 23:30 gives 23*60+30 = 1410.
                current = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
                start = android.provider.Settings.System.getInt(context.getContentResolver(),
                        "dormant_start_hour", 0) * 60
                        + android.provider.Settings.System.getInt(context.getContentResolver(),
                                "dormant_start_min", 0);
                end = android.provider.Settings.System.getInt(context.getContentResolver(),
                        "dormant_end_hour", 0) * 60
                        + android.provider.Settings.System.getInt(context.getContentResolver(),
                                "dormant_end_min", 0);

                Log.d(TAG, "curTime " + current);
                Log.d(TAG, "startTime " + start);
                Log.d(TAG, "endTime " + end);

                // Equal start and end count as always active. Example with start 22:00 (1320) and
                // end 07:00 (420): at 1410 the time is outside 420 to 1319, so it is active; at
                // 12:00 (720) it is inside, so it is inactive.
                if (start == end) {
                    Log.d(TAG, "Dormant Time set as Always");
                    isActive = true;
                } else if (start < end) {
                    if (current >= start && current < end)
                        isActive = true;
                } else if (start > end) {
                    // the dormant period wraps past midnight
                    if (current >= end && current < start)
                        isActive = false;
                    else
                        isActive = true;
                }
            }
            if (isActive)
                dormant = true;
        }

        return dormant;
    }

    /**
     * Returns the value named allowed. It is false when the allow-list setting is missing and true
     * when the setting is "None". Otherwise it is true only when the contacts query for this
     * number under the chosen list returns no rows. Any exception, including one from a null
     * cursor, leaves it false.
     */
    private boolean isBlockCallList(String number) {
        boolean allowed = false;
        String whiteListMode = "";
        String phoneNumber = "";
        Context context = getBaseContext();

        whiteListMode = android.provider.Settings.System.getString(context.getContentResolver(),
                "dormant_allow_list");

        Log.d(TAG, "whiteListmode " + whiteListMode);
        if (whiteListMode == null) {
            allowed = false;
        } else {
            // Display labels are mapped to path segments. Any other value is used unchanged.
            if ("All contact".equals(whiteListMode))
                whiteListMode = "all";
            else if ("All favourite".equals(whiteListMode))
                whiteListMode = "favorite";
            else if ("Custom".equals(whiteListMode))
                whiteListMode = "custom";
            if (whiteListMode == null) {
                Log.d(TAG, "whiteListmode is null");
                allowed = false;
            } else if (whiteListMode.equals("None")) {
                allowed = true;
            } else {
                Cursor cur = null;
                try {
                    phoneNumber = number;
                    // Builds a path of the form RawContacts, dormant, mode, number. appendPath
                    // encodes each segment, so characters such as '+' in the number are escaped.
                    Uri.Builder builder = ContactsContract.RawContacts.CONTENT_URI.buildUpon();
                    builder.appendPath("dormant");
                    builder.appendPath(whiteListMode);
                    builder.appendPath(phoneNumber);
                    Uri contentURI = builder.build();
                    cur = context.getContentResolver().query(contentURI,
                            new String[] {
                                ContactsContract.Data.DISPLAY_NAME
                            },
                            null,
                            null, null);
                    Log.d(TAG, "cur.getCount " + cur.getCount());
                    if (cur.getCount() == 0) {
                        allowed = true;
                    } else {
                        // Any returned row makes the result false. The display name is read from
                        // the first row but does not change the outcome.
                        cur.moveToFirst();
                        String name = "";
                        name = cur.getString(cur.getColumnIndex(
                                        ContactsContract.PhoneLookup.DISPLAY_NAME));

                        allowed = false;
                    }
                } catch(Exception e) {
                    Log.e(TAG, "Dormantmode Exception - " + e);
                }  finally {
                    if( cur != null ) {
                        cur.close();
                    }
                }
            }
        }

        return allowed;
    }
}
