/*
 * Keeps a single manager between the phone's message store and a connected accessory: it binds to
 * SAMessageProviderImpl, queues outgoing models as JSON and incoming channel text, and drains both
 * queues when the provider is connected. The binding path is asynchronous: connectToPhone or
 * sendData calls bindService, mConnection receives the service and registers this object as its
 * data listener, and onConnected from the status manager or from mConnection then runs
 * doProcessPendingWork. Incoming text is routed by matching substrings after its action key, to
 * handlers that send or retry SMS, store reply and keyboard settings, broadcast notification read
 * updates, open a message on the phone or react to an attach event. The two pending lists,
 * mSAPConnService and mIsBound are shared by all of these paths.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel.KeyboardValidationModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel.attachEventRequest;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel.changeDefaultSmsApplicationResponse;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel.defaultSmsApplicationResponse;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel.replySettingModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel.NotificationUpdateMessage;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel.NotificationUpdateParam;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel.NotificationUpdatedList;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel.NotificationUpdatedListMessageRequest;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel.ShowOnDeviceRequest;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel.SendMessageRequestModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel.SendRetryMessageRequestModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAModel;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsMessageSender;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsReceiver;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyPermission;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * The one instance serves as both the socket's data reader, through onDataAvailableonChannel, and
 * a status manager listener, through onConnected, so incoming text and connection changes arrive
 * at the same object.
 */
public class SASapServiceManager implements SASapServiceSocket.IncomingDataReader, SASapStatusManager.SAPStateListener {

    /**
     * Name of the private SharedPreferences file in which setKeyboardValidation keeps the
     * "keyboardValidation" flag.
     */
    public static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";
    /**
     * Settings.System key written by setReplyValue and read back by sendCurrentReplyValue, which
     * falls back to 0 when it is unset.
     */
    public static final String REPLY_CHOICE_VALUE = "reply_choice_value";

    private static final String TAG = "GM/SapServiceManager";
    private static SASapServiceManager instance = null;

    private Context mContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; binding is asynchronous, so
     * every user checks it for null first.
     */
    private SAMessageProviderImpl mSAPConnService = null;
    /**
     * True from onServiceConnected until onServiceDisconnected.
     */
    protected boolean mServiceConnected;
    private PhoneResponseListener mPhoneResponseListener;

    private SASmsProvider mSmsProvider;

    /**
     * Result of bindService, cleared again in doUnbindService. Pending sends are only pushed, and
     * the service only stopped, while it is true.
     */
    boolean mIsBound = false;

    /**
     * Each of these two holds the item currently taken off its pending list during a drain, and is
     * reset to null once the loop ends.
     */
    private static String mProcessingSendingWork = null;
    private static String mProcessingIncominggWork = null;
    /**
     * JSON strings queued by sendData in FIFO order; an item whose send fails is appended to the
     * end for the next drain.
     */
    private final ArrayList<String> mPendingSendingWork = new ArrayList<String>();
    /**
     * Raw incoming channel strings queued by onDataAvailableonChannel and consumed by
     * doProcessingIncomingwork.
     */
    private final ArrayList<String> mPendingIncomingWork = new ArrayList<String>();

    public static final String MESSAGE_STATUS_CHANGED =
            "com.samsung.accessory.texttemplateprovider.transaction.MESSAGE_STATUS_CHANGED";
    public static final String MESSAGE_URI =
            "com.samsung.accessory.texttemplateprovider.transaction.MESSAGE_URI";
public static final String MESSAGE_STATUS =
        "com.samsung.accessory.texttemplateprovider.transaction.MESSAGE_STATUS";

    /**
     * Queried by getThread with one "recipient" query parameter per address to look up a
     * conversation thread id.
     */
    private static final Uri THREAD_ID_CONTENT_URI = Uri.parse("content://mms-sms/threadID");
    private static final String[] ID_PROJECTION = {
        BaseColumns._ID
    };
    /**
     * Returned by getThreadId when no row is found; showOnDevice treats any value of 0 or below as
     * having no thread.
     */
    public static final long THREAD_NONE = -2;
    private static final String THREAD_ID = "thread_id";
    private static final String[] THREAD_ID_PROJECTION = {THREAD_ID};

    private static final int RECEIVE_STATUS = 100;

    /**
     * External listener passed to connectToPhone. mConnection notifies it before this class's own
     * onConnected runs.
     */
    private SASapStatusManager.SAPStateListener mSAPStateListener;

    /**
     * The binder is cast to SAMessageProviderImpl.LocalBinder, which only works for an in-process
     * service. After the cast, this object is registered for incoming data.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "Bind Service connected");
            SAMessageProviderImpl.LocalBinder binder = (SAMessageProviderImpl.LocalBinder) service;
            mSAPConnService = binder.getService();
            mSAPConnService.registerDataListener(SASapServiceManager.this);
            mServiceConnected = true;
            Log.d(TAG, "Service attached to " + className.getClassName() + " and find peers ");
            // If the provider is not yet connected, draining waits for the status manager's later
            // onConnected callback.
            if (mSAPConnService.isAlreadyConnected()) {
                if (mSAPStateListener != null) {
                    mSAPStateListener.onConnected();
                }
                onConnected();
            }
        }
        // mIsBound is left unchanged here. Because mSAPConnService is now null, the next
        // doBindServiceToAccessoryService takes the bindService branch again.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "Bind Service Disconnected");
            mServiceConnected = false;
            mSAPConnService = null;
        }
    };

    /**
     * Synchronized, so callers on different threads share one instance, built lazily on first use.
     */
    public static synchronized SASapServiceManager getInstance() {
        if (instance == null) {
            instance = new SASapServiceManager();
        }
        return instance;
    }

    private SASapServiceManager() {
        Log.d(TAG, "calling constructor register listener of Manager");
        mContext = SAProvidersApp.getApplication();
        // Registering here lets onConnected reach the instance even before connectToPhone is
        // called.
        SASapStatusManager.registerStateListener(this);
    }

    /**
     * The previous external listener is unregistered before the new one is stored, so it stops
     * getting state events. This object is registered again, restoring what disconnectPhone
     * removed, and binding is then started.
     */
    public void connectToPhone(final PhoneResponseListener listener,
            final SASapStatusManager.SAPStateListener stateListener) {
        Log.d(TAG, "connectToPhone");
        mPhoneResponseListener = listener;
        if (mSAPStateListener != null) {
            SASapStatusManager.unRegisterStateListener(mSAPStateListener);
        }
        mSAPStateListener = stateListener;
        SASapStatusManager.registerStateListener(mSAPStateListener);
        SASapStatusManager.registerStateListener(this);
        doBindServiceToAccessoryService();
    }

    /**
     * Returns false while a bind is still pending, and also when the bound service reports that it
     * is not connected.
     */
    public boolean isConnectedServiceAndConsumer() {
        Log.d(TAG, "isConnectedServiceAndConsumer");
        return mSAPConnService != null && mSAPConnService.isAlreadyConnected();
    }

    public void disconnectPhone() {
        Log.d(TAG, "disconnectPhone");
        mPhoneResponseListener = null;
        SASapStatusManager.unRegisterStateListener(mSAPStateListener);
        // This also unregisters the singleton itself. No state events reach it after this call
        // until connectToPhone registers it again.
        SASapStatusManager.unRegisterStateListener(this);
        // doUnbindService closes the provider connection before it unbinds.
        doUnbindService();
    }

    /**
     * When a live service is already bound, only the data listener is registered again. Otherwise
     * bindService is called and the rest happens later in mConnection.
     */
    public void doBindServiceToAccessoryService() {
        Log.d(TAG, "doBindServiceToAccessoryService");
        if (mSAPConnService != null && mIsBound) {
            if (mSAPConnService != null) {
                if (!mSAPConnService.isAlreadyConnected()) {
                    Log.d(TAG, "doBindServiceToAccessoryService make new connect");
                } else {
                    Log.d(TAG, "doBindServiceToAccessoryService already connected");
                }
                // Registering again makes incoming data reach this object once more after
                // doUnbindService removed it.
                mSAPConnService.registerDataListener(this);
            }
        } else {
            Log.d(TAG, "doBindServiceToAccessoryService make service ");
            // bindService returns false if the service cannot be bound. mIsBound then stays false,
            // so the next call tries again.
            mIsBound = mContext.bindService(new Intent(mContext, SAMessageProviderImpl.class),
                                            mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Order of steps: ask the service to close its connection, unbind, then remove the data
     * listener from the service object still held.
     */
    private void doUnbindService() {
        Log.d(TAG, "unbind sap service");
        if (mConnection != null) {
            closeConnection();
        }
        if (mIsBound) {
            if (mContext != null) {
                try {
                    // The flag is cleared before unbindService, so it stays false even when
                    // unbinding throws and the exception is only logged.
                    mIsBound = false;
                    mContext.unbindService(mConnection);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
        // Android does not call onServiceDisconnected for an unbind started by the client, so this
        // reference is still set here.
        if (mSAPConnService != null) {
            mSAPConnService.unRegisterDataListener();
        }
    }

    private void closeConnection() {
        Log.d(TAG, "close Connection");
        if (mSAPConnService != null) {
            mSAPConnService.closeConnection();
        }
    }

    /**
     * Serialises the model, queues it and returns true only if a drain ran right away. Example:
     * when not connected, the item is queued, binding starts and false is returned; the item goes
     * out when onConnected later drains. If toJSON throws, nothing is queued, but binding or
     * draining still goes ahead.
     */
    public boolean sendData(SAModel data) {
        boolean result = false;
        Log.d(TAG, "***************** sendData *********************");

        if (data != null) {
            Log.d(TAG, "action = " + data.getAction());

            String item =  null;
            try {
                item = data.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (item != null) {
                mPendingSendingWork.add(item);
                Log.d(TAG, "**first** add pending work. pending size = " + mPendingSendingWork.size());
            }

            if (mSAPConnService == null || !mSAPConnService.isAlreadyConnected()) {
                Log.d(TAG, "sendMessageReq mSAPConnService is null or is not connected. Do binding service..");
               doBindServiceToAccessoryService();
            } else if (SASapStatusManager.getCurrentState() == 1) {
                doProcessPendingWork();
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true when either list had work. The service is stopped once nothing is left to send;
     * failed sends keep it running until a later drain empties the list.
     */
    private synchronized boolean doProcessPendingWork() {
        Log.d(TAG, "doProcessPendingWork // SAPStatusManager.getCurrentState() = " + SASapStatusManager.getCurrentState());
        boolean result = false;
        if (mPendingSendingWork.size() == 0 && mPendingIncomingWork.size() == 0) {
            Log.d(TAG, "There is no pending work just return.");
            if (mSAPConnService != null && mIsBound) {
                Log.d(TAG, "finish pending work call stop service");
                mSAPConnService.stopService();
            }
        } else {
            // Sends are handled before incoming items. The sending pass is skipped entirely unless
            // getCurrentState() returns 1.
            doProcessingSendingWork();
            doProcessingIncomingwork();
            // processsingIncommingWork returns true in every branch, so incoming items are never
            // queued again. Only the sending list decides whether the service is stopped.
            if (mPendingSendingWork.size() == 0 && mSAPConnService != null && mIsBound) {
                Log.d(TAG, "finish pending work call stop service");
                mSAPConnService.stopService();
            }
            result = true;
        }
        return result;
    }

    /**
     * The count is taken once at the start, so items appended again after a failure are not
     * retried in the same pass. Example: with three items where the second fails, the list holds
     * only that item afterwards. If the service is gone or unbound, iterations remove nothing and
     * the items stay queued.
     */
    private void doProcessingSendingWork() {
        if (SASapStatusManager.getCurrentState() == 1) {
            int jobs = mPendingSendingWork.size();

            for (int i = 0; i < jobs; i++) {
                if (mSAPConnService != null && mIsBound) {
                    mProcessingSendingWork = mPendingSendingWork.remove(0);
                    if (!mSAPConnService.sendMessageToProvider(mProcessingSendingWork)) {
                        Log.d(TAG, "**sending fail** add pending work. pending size = " + mPendingSendingWork.size());
                        mPendingSendingWork.add(mProcessingSendingWork);
                    }
                }
            }
            mProcessingSendingWork = null;
        }
    }

    /**
     * Runs whatever the connection state is, because incoming items are handled locally.
     */
    private void doProcessingIncomingwork() {
        int jobs = mPendingIncomingWork.size();

        for (int i = 0; i < jobs; i++) {
            mProcessingIncominggWork = mPendingIncomingWork.remove(0);
            if (!processsingIncommingWork(mProcessingIncominggWork)) {
                Log.d(TAG, "**incoming data handle fail** add pending work. pending size = " + mPendingIncomingWork.size());
                mPendingIncomingWork.add(mProcessingIncominggWork);
            }
        }
        mProcessingIncominggWork = null;
    }

    /**
     * Only the text after the last "action": key is matched, and it includes the rest of the JSON.
     * Example: {"action":"reply_value","v":1} gives "reply_value","v":1}, which takes the
     * reply_value branch. The first substring that matches wins, so the order of the branches
     * matters. A string with no action key is matched as a whole, and text matching no branch is
     * dropped.
     */
    private boolean processsingIncommingWork(String data) {
        String[] action = data.split("\"action\":");
        String cmdData = action[action.length - 1];

        if (cmdData.contains("send_message")) {
            parseJsonDataAndSend(data);
        } else if (cmdData.contains("reply_value")) {
            Log.d(TAG, "change reply value");
            setReplyValue(data);
        } else if (cmdData.contains("keyboard_value")) {
            Log.d(TAG, "change keyboard value");
            setKeyboardValidation(data);
        } else if (cmdData.contains("default_sms_application_request")) {
            Log.d(TAG, "request default app");
            // A response is sent only on a device where isSecDevice is true and this app is not
            // the default SMS app. When it is the default, nothing is sent back.
            boolean isDefaultSmsApplication = SATelephonyPermission.getInstance(mContext).isDefaultSmsApp();
            boolean isSecDevice = SAAccessoryConfig.isSecDevice();
            Log.d(TAG, "isDefaultSmsApplication = " + isDefaultSmsApplication + " isSecDevice = " + isSecDevice);
            if (isSecDevice && !isDefaultSmsApplication) {
                sendData(new defaultSmsApplicationResponse(isDefaultSmsApplication));
            }
        } else if (cmdData.contains("change_sms_application_request")) {
            // The default SMS app is changed through reflection on a hidden platform class. If the
            // class or method cannot be found, or the change does not take effect, no response is
            // sent.
            if (SAAccessoryConfig.isSecDevice()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d(TAG, "SDK version 18 or higher and sec device ... need to change the default sms app");
                String smsApplication = "com.android.mms";
                Class smsAppClass = SAMethodReflector.getClass("com.android.internal.telephony.SmsApplication");
                if (smsAppClass != null) {
                    Method setDefaultApplication = SAMethodReflector.getMethod(smsAppClass, "setDefaultApplication", String.class, Context.class);
                    if (setDefaultApplication != null) {
                        SAMethodReflector.invoke(null, setDefaultApplication, smsApplication, mContext);
                        boolean isDefaultSmsApplication = SATelephonyPermission.getInstance(mContext).isDefaultSmsApp();
                        if (isDefaultSmsApplication) {
                            Log.d(TAG, "default sms application is samsung's");
                            sendData(new changeDefaultSmsApplicationResponse(isDefaultSmsApplication));
                        } else {
                            Log.d(TAG, "failed to change default app");
                        }
                    }
                }
            }
        } else if (cmdData.contains("show_on_device_request")) {
            Log.d(TAG, "Show on Device");
            showOnDevice(data);
        } else if (cmdData.contains("NotificationUpdateParam")) {
            Log.i(TAG, "NOTIFICATION_CHECKED_IND");
            // The single parsed parameter is wrapped in a list so that handleUpdateNoti can be
            // reused as it is.
            NotificationUpdateMessage msgItem = new NotificationUpdateMessage();

            try {
                msgItem.fromJSON(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NotificationUpdateParam param = (NotificationUpdateParam) msgItem.getMsgNotiUpdateParam();
            List<NotificationUpdateParam> updateList = new ArrayList<NotificationUpdateParam>();
            updateList.add(param);
            handleUpdateNoti(updateList);
        } else if (cmdData.contains("send_retry_message")) {
            parseJsonDataAndRetrySend(data);
        } else if (cmdData.contains("NotificationUpdatedListMessageRequest")) {
            Log.d(TAG, "NotificationUpdatedListMessageRequest");
            parseResyncDBFromGear(data);
        } else if (cmdData.contains("peer_attached")) {
            Log.d(TAG, "get attach event from Gear");
            parseAttachedEventRequest(data);
        }

        return true;
    }

    /**
     * Parse errors are only printed. An attach event is handled only when getAttachStatus returns
     * 1, and other values are ignored.
     */
    private void parseAttachedEventRequest(String data) {
        attachEventRequest msgItem = new attachEventRequest();

        try {
            msgItem.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException se) {
            se.printStackTrace();
        }
        int attachState = msgItem.getAttachStatus();

        if (attachState == 1) {
            Log.d(TAG, "handle attach event");
            handleAttachEvent();
        }
    }

    /**
     * Read updates are applied only when the request reports a message count above zero.
     */
    private void parseResyncDBFromGear(String data) {
        NotificationUpdatedListMessageRequest msgItem = new NotificationUpdatedListMessageRequest();
        List<NotificationUpdatedList> readList;
        try {
            msgItem.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException se) {
            se.printStackTrace();
        }
        if (msgItem.getMsgCount() > 0) {
            readList = msgItem.getMsgUpdatedList();
            handleUpdateRead(readList);
        }
    }

    /**
     * Entries are grouped by matching their package name against SAEventType.NAME, ignoring case,
     * and one broadcast is sent per type that has ids. Example: entries matching NAME[0] with ids
     * {5,6} and NAME[2] with {9} give two broadcasts, carrying [5,6] and [9]. Entries that match
     * no name are dropped. SAEventType.NAME and TYPE need at least seven entries.
     */
    public void handleUpdateRead(List<NotificationUpdatedList> mIdList) {
        Log.i(TAG, "handleUpdateRead");

        // Ignored only when isSecDevice is false and the SDK is KITKAT or newer. Below KITKAT the
        // update is processed on any device, unlike in handleUpdateNoti.
        if (!SAAccessoryConfig.isSecDevice()
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "this is not sec device. ignore read update");
        } else {
            if (mIdList.size() > 0) {
                ArrayList<Object> allArray = new ArrayList<Object>();

                // one id list per event type
                for (int j = 0; j < 7; j++) {
                    allArray.add(new ArrayList<Integer>());
                }

                for (int i = 0; i < mIdList.size(); i++) {
                    String itemUri = mIdList.get(i).getPkgName();
                    for (int j = 0; j < 7; j++) {
                        if (SAEventType.NAME[j].equalsIgnoreCase(itemUri)) {
                            // Ids are narrowed to int because the broadcast extra is an int[].
                            long[] arrID = mIdList.get(i).getItemID();
                            for (int k = 0; k < arrID.length; k++) {
                                ((ArrayList<Integer>) allArray.get(j)).add((int) arrID[k]);
                            }
                        }
                    }
                }

                for (int j = 0; j < 7; j++) {
                    ArrayList<Integer> temp = (ArrayList<Integer>) allArray.get(j);
                    int[] returnValue = new int[temp.size()];

                    for (int i = 0; i < temp.size(); i++) {
                        returnValue[i] = temp.get(i).intValue();
                    }

                    if (returnValue != null && returnValue.length > 0) {
                        // Each broadcast carries the type's TYPE entry as its URI extra, so
                        // receivers get one intent per message type.
                        Intent intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR");
                        intent.putExtra("NOTIFICATION_PACKAGE_NAME", "com.android.mms");
                        intent.putExtra("NOTIFICATION_ITEM_ID", returnValue);
                        intent.putExtra("NOTIFICATION_ITEM_URI", SAEventType.TYPE[j].toString());
                        SAProvidersApp.getContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Same grouping and broadcasts as handleUpdateRead, but every update is ignored when
     * isSecDevice is false, whatever the SDK version.
     */
    public void handleUpdateNoti(List<NotificationUpdateParam> mIdList) {
            Log.i(TAG, "handleUpdateNoti");

        if (!SAAccessoryConfig.isSecDevice()) {
            Log.e(TAG, "this is not sec device. ignore read update");
        } else {
            if (mIdList.size() > 0) {
                ArrayList<Object> allArray = new ArrayList<Object>();

                // one id list per event type
                for (int j = 0; j < 7; j++) {
                    allArray.add(new ArrayList<Integer>());
                }

                for (int i = 0; i < mIdList.size(); i++) {
                    String itemUri = mIdList.get(i).getPkgName();
                    for (int j = 0; j < 7; j++) {
                        if (SAEventType.NAME[j].equalsIgnoreCase(itemUri)) {
                            long[] arrID = mIdList.get(i).getItemID();
                            for (int k = 0; k < arrID.length; k++) {
                                ((ArrayList<Integer>) allArray.get(j)).add((int) arrID[k]);
                            }
                        }
                    }
                }

                for (int j = 0; j < 7; j++) {
                    ArrayList<Integer> temp = (ArrayList<Integer>) allArray.get(j);
                    int[] returnValue = new int[temp.size()];

                    for (int i = 0; i < temp.size(); i++) {
                        returnValue[i] = temp.get(i).intValue();
                    }
                    if (returnValue != null && returnValue.length > 0) {
                        Intent intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR");
                        intent.putExtra("NOTIFICATION_PACKAGE_NAME", "com.android.mms");
                        intent.putExtra("NOTIFICATION_ITEM_ID", returnValue);
                        intent.putExtra("NOTIFICATION_ITEM_URI", SAEventType.TYPE[j].toString());
                        SAProvidersApp.getContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * The data is queued and a drain is run at once, so incoming items are handled even when
     * sending is held back by the connection state.
     */
    @Override
    public void onDataAvailableonChannel(String uData, String channelName, SASapServiceSocket caller) {
        Log.d(TAG, "onDataAvailableonChannel onData(" + uData + ") (" + uData.length() + ")");
        Log.i(TAG, " This is response received" + uData);
        mPendingIncomingWork.add(uData);
        doProcessPendingWork();
    }

    public static final String KEYBAORD_CHOICE_VALUE = "keyboard_choice_value";

    public static final int JELLY_BEAN_MR1 = 17;
    public static final int JELLY_BEAN_MR2 = 18;
    public static final int KITKAT = 19;

    /**
     * Parse errors are only printed, and the value the model then returns is still written to
     * Settings.System.
     */
    private void setReplyValue(String data) {
        Log.d(TAG, "setReplyValue");
        replySettingModel data_value = new replySettingModel();
        try {
            data_value.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException se) {
            se.printStackTrace();
        }
        Log.d(TAG, "reply value = " + data_value.getReplyValue());
        int value = data_value.getReplyValue();
        Settings.System.putInt(mContext.getContentResolver(), REPLY_CHOICE_VALUE, value);
    }

    /**
     * The preference is written only when the received value differs from the stored one, which
     * defaults to false. commit writes it synchronously before the value is logged.
     */
    private void setKeyboardValidation(String data) {
        Log.d(TAG, "setKeyboardValidation");
        KeyboardValidationModel data_value = new KeyboardValidationModel();
        try {
            data_value.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        boolean validationValue = pref.getBoolean("keyboardValidation", false);

        if (validationValue != data_value.getKeyboardValidation()) {
            Log.d(TAG, "swipe.getSwipeActionValue()" + data_value.getKeyboardValidation());
            SharedPreferences.Editor _editor = pref.edit();
            _editor.putBoolean("keyboardValidation", data_value.getKeyboardValidation());
            _editor.commit();
        }

        Log.d(TAG, "keyboard validation value = " + pref.getBoolean("keyboardValidation", false));
    }

    /**
     * Runs on a worker thread. It reads column 1 of SASmsProvider.PROJECTION from the row whose
     * _id matches, writes status value 6 into that row, and broadcasts SEND_MESSAGE explicitly to
     * SASmsReceiver if the column value is positive.
     */
    private void RetrySendSms(int msgID) {
        Log.d(TAG, "RetrySendSms");
                int msgId = 0;
                SASmsProvider smsProvider = new SASmsProvider(mContext);
                try {
                    Cursor cursor = smsProvider.query(
                            SASmsProvider.PROJECTION, "_id=" + msgID,
                            null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            msgId = cursor.getInt(1);
                            ContentValues values = new ContentValues();
                            values.put(SASmsProvider.KEY_STATUS, Integer.valueOf(6));
                            smsProvider.update(values, "_id=" + msgID, null);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } finally {
                    mSmsProvider = null;
                }
        Log.d(TAG, "msgId = " + msgId);

        // When no row is found, msgId stays 0 and no broadcast is sent.
        if (msgId > 0) {
            mContext.sendBroadcast(new Intent("com.android.mms.transaction.SEND_MESSAGE",
                    null, mContext, SASmsReceiver.class));
        }
    }

    /**
     * The retry runs on its own thread so that the provider query and update do not block the
     * drain.
     */
    private void parseJsonDataAndRetrySend(String data) {
        Log.d(TAG, "parseJsonDataAndRetrySend");
        final SendRetryMessageRequestModel payload = new SendRetryMessageRequestModel(data);
        new Thread(new Runnable() {
            public void run() {
                RetrySendSms(payload.getId());
            }
        }, "retry_send_sms").start();
    }

    /**
     * An empty recipient means nothing is sent and no response goes back to the accessory.
     */
    private void parseJsonDataAndSend(String data) {
        Log.d(TAG, "parseJsonDataAndSend");
        final SendMessageRequestModel payload = new SendMessageRequestModel(data);

        if (!TextUtils.isEmpty(payload.getRecipient())) {
            Log.i(TAG, "send SMS message");
            new Thread(new Runnable() {
                public void run() {
                    sendSms(payload.getRecipient(), payload.getMessage());
                }
            }, "send_sms").start();
        }
    }

    /**
     * Several recipients come in one string separated by ";". Example: "123;456" gives two
     * destinations that share one thread lookup. A failure while sending is only logged.
     */
    public void sendSms(String recipient, String message) {
        // make a list for sending message recipients
        String[] dests = TextUtils.split(recipient, ";");
        long threadId = getOrCreateThreadId(mContext, dests);

        SASmsMessageSender sender = new SASmsMessageSender(mContext,
                               dests, message, threadId);
        try {
            sender.sendMessage(threadId);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send SMS message, threadId=" + threadId, e);
        }
    }

    /**
     * Null entries are skipped, and the HashSet removes duplicates, so "a;a" looks up a single
     * recipient; the order of recipients is not kept.
     */
    private static long getOrCreateThreadId(Context context, String[] dests) {
        HashSet<String> recipients = new HashSet<String>();

        for (String d : dests) {
            if (d != null) {
                recipients.add(d);
            }
        }
        return getThread(context, recipients);
    }

    /**
     * Sends createthread=false as a query parameter, and email addresses are reduced to their
     * address part first. Returns -1 when the cursor is null or has no rows, and that value is
     * passed on to SASmsMessageSender unchanged.
     */
    public static long getThread(Context context, HashSet<String> recipients) {
        Uri.Builder uriBuilder = THREAD_ID_CONTENT_URI.buildUpon();

        uriBuilder.appendQueryParameter("createthread", String.valueOf("false"));
        for (String recipient : recipients) {
            if (Telephony.Mms.isEmailAddress(recipient)) {
                recipient = Telephony.Mms.extractAddrSpec(recipient);
            }

            uriBuilder.appendQueryParameter("recipient", recipient);
        }

        Uri uri = uriBuilder.build();
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
                        uri, ID_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                } else {
                    Log.d(TAG, "getOrCreateThreadId returned no rows!");
                }
            } finally {
                cursor.close();
            }
        }

        return -1;
    }

    @Override
    public void onError(int channelId, String errorString, int error, SASapServiceSocket caller) {
        Log.d(TAG, "onError");
    }

    @Override
    public void onServiceConnectionLost(int errorCode, SASapServiceSocket caller) {
        Log.d(TAG, "onServiceConnectionLost");
    }

    /**
     * When no connected service is bound, a bind is started and mConnection drains once the
     * service arrives. Otherwise the queues are drained right away.
     */
    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected");
        if (mSAPConnService == null || !mSAPConnService.isAlreadyConnected()) {
            Log.d(TAG, "get connect event but no binding service, try new binding..");
            doBindServiceToAccessoryService();
        } else {
           doProcessPendingWork();
        }
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected");
    }

    @Override
    public void onConnectionFailed() {
        Log.d(TAG, "onConnectionFailed");
    }

    /**
     * Stored by connectToPhone and cleared by disconnectPhone.
     */
    public interface PhoneResponseListener {
        void onRMSValueChanged(int val);
        void getData(Object uData);
        void getError(Object error);
    }

    /**
     * Column positions within SERVICE_CENTER_PROJECTION.
     */
    private static final int COLUMN_REPLY_PATH_PRESENT=0;
    private static final int COLUMN_SERVICE_CENTER=1;
    private final String[] SERVICE_CENTER_PROJECTION = new String[] { Telephony.Sms.Inbox.REPLY_PATH_PRESENT, Telephony.Sms.Inbox.SERVICE_CENTER};

    /**
     * Looks at the newest inbox message of the thread, ordered by date descending. Returns its
     * service center only when reply_path_present is 1, and returns null when it is not or when
     * there are no rows.
     */
    private String getOutgoingServiceCenter(long threadId) {
        Cursor cursor = null;

        try {
            cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(),
                            Telephony.Sms.Inbox.CONTENT_URI,
                            SERVICE_CENTER_PROJECTION, THREAD_ID + " = " + threadId, null, "date DESC");
                    if (cursor == null || !cursor.moveToFirst()) {
                        return null;
                    }
                    boolean replyPathPresent = (1 == cursor.getInt(0));
                    return replyPathPresent ? cursor.getString(COLUMN_SERVICE_CENTER) : null;
         }

         finally {
             if (cursor != null)
                 cursor.close();
         }
    }

    private void showOnDevice(String data) {
        Log.d("TAG", "showOnDevice");

        ShowOnDeviceRequest msgData = new ShowOnDeviceRequest();
        
        try {
            msgData.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        long msgId = msgData.getShowOnDeviceMessgeId();
        String msgType = msgData.getShowOnDeviceMessageType();
        Uri msgUri = getMsgUri(msgId, msgType);

        // An unknown message type gives a null URI, and nothing is launched.
        if (msgUri == null) {
            Log.d(TAG, "msgUri is null. return");
        } else {
            long threadId = getThreadId(msgUri, msgType);

            Intent intent = new Intent();
            if (threadId > 0) {
                intent.putExtra(THREAD_ID, threadId);
            }

            if (SASyncStateManager.isSupportSViewCoverMode()
            && SASyncStateManager.isSCoverClosed()) {
                String tempUri = msgUri.toString();
                Log.d("TAG", "dismissKeyguardOnNextActivity not called");

                if (tempUri != null && tempUri.length() >= 1) {
                    String msgTypeUri = tempUri.substring(0, tempUri.lastIndexOf('/'));
                    intent.setAction("com.android.mms.cover.MissedMsgActivity");
                    intent.putExtra("msg_id", msgId);
                    intent.putExtra("NOTIFICATION_ITEM_URI", msgTypeUri);
                } else {
                    Log.d(TAG, "Invalid uri return");
                    return;
                }
            } else {
                if (threadId > 0) {
                    intent.setData(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId));
                    intent.setAction(Intent.ACTION_VIEW);
                } else {
                    intent.setData(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, 0));
                    intent.setAction(Intent.ACTION_MAIN);
                }

                try {
                    Log.d("TAG", "dismissKeyguardOnNextActivity");
                    // Calls a hidden method through reflection. A RuntimeException is caught, so
                    // the activity is still started.
                    SAMethodReflector.invoke(ActivityManagerNative.getDefault(),
                    SAMethodReflector.getMethod(IActivityManager.class, "dismissKeyguardOnNextActivity"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on. The 5000 ms
            // timeout releases the lock without an explicit release call.
            PowerManager.WakeLock mWakelock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP),
                    "message provider show on device LCD on");
            mWakelock.acquire(5000);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
            // context. CLEAR_TASK replaces whatever that task held before.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        }
    }

    private Uri getMsgUri(long msgId, String msgType) {
        Uri uri = null;
        if ("sms".equalsIgnoreCase(msgType) || "cb".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
        } else if ("mms".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgId);
        } else if ("wap".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"), msgId);
        } else if ("cmas".equalsIgnoreCase(msgType)) {
            uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
        }
        return uri;
    }

    /**
     * Each known type runs the same thread_id query. An unknown type leaves the cursor null, and
     * both that case and an empty cursor return THREAD_NONE.
     */
    private long getThreadId(Uri uri, String msgType) {
        long threadId = THREAD_NONE;
        Cursor cursor = null;
        try {
            if ("sms".equalsIgnoreCase(msgType) || "cb".equalsIgnoreCase(msgType)) {
                cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), uri, THREAD_ID_PROJECTION, null, null, null);
            } else if ("mms".equalsIgnoreCase(msgType)) {
                cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), uri, THREAD_ID_PROJECTION, null, null, null);
            } else if ("wap".equalsIgnoreCase(msgType)) {
                cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), uri, THREAD_ID_PROJECTION, null, null, null);
            } else if ("cmas".equalsIgnoreCase(msgType)) {
                cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), uri, THREAD_ID_PROJECTION, null, null, null);
            }

            if (cursor == null) {
                return threadId;
            } else if (cursor.moveToFirst()) {
                int colIdx = cursor.getColumnIndex(THREAD_ID);
                threadId = cursor.getLong(colIdx);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return threadId;
    }

    /**
     * Order of steps: record the attached state, report the default SMS status, check package
     * info, send the current reply value, then start SATelephonyChangedService with
     * ACTION_ATTACHED.
     */
    private void handleAttachEvent() {
        Log.d(TAG, "do handle attach event");
        boolean isAttached = true;
        SASyncStateManager.setAttachedState(SAProvidersApp.getContext(), isAttached);
        sendDefaultSmsApplication();
        // check svoice package info
        SAPackageInfo.checkSVoicePackageInfo(SAProvidersApp.getContext());
        sendCurrentReplyValue();

        Intent serviceIntent = new Intent("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED");
        serviceIntent.setClass(SAProvidersApp.getContext(), SATelephonyChangedService.class);
        SATelephonyChangedServiceHandler.beginStartingService(SAProvidersApp.getContext(), serviceIntent);
    }

    /**
     * Unlike the default_sms_application_request branch, this reports the status whether or not
     * this app is the default, as long as isSecDevice is true.
     */
    private void sendDefaultSmsApplication() {
        boolean isDefaultSmsApplication = SATelephonyPermission.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();
        boolean isSecDevice = SAAccessoryConfig.isSecDevice();
        Log.d(TAG, "isDefaultSmsApplication = " + isDefaultSmsApplication + " isSecDevice = " + isSecDevice);
        if (isSecDevice) {
            getInstance().sendData(new defaultSmsApplicationResponse(isDefaultSmsApplication));
        }
    }

    /**
     * Sends 0 when the reply setting has never been stored.
     */
    private void sendCurrentReplyValue() {
        int replyValue = Settings.System.getInt(SAProvidersApp.getContext().getContentResolver(), REPLY_CHOICE_VALUE, 0);
        getInstance().sendData(new replySettingModel(replyValue));
    }

}
