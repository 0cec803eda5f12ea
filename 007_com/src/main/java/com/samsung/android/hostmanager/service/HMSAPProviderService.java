/*
 * Runs the phone side of the host manager link to the watch as an accessory agent. A connection
 * starts from findPeers or startResumeConnect, or from the watch asking for one.
 * onServiceConnectionResponse then attaches this service's reader, loss and file callbacks to the
 * socket before it marks the link as connected and tells the setup handler. Every outgoing request
 * builds an HMJSONDataModel message and goes through sendJSON, which drops it quietly when there
 * is no connection. Incoming text reaches onDataReceived through mDataReader, which matches the
 * msgId and forwards a Bundle to whichever handler or receiver the owner registered. Connection
 * state, the connected address, the restore timer and the list of non-preloaded apps are static,
 * so every instance shares them.
 */
package com.samsung.android.hostmanager.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.WatchAppsInfo;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.jsonmodel.HMJSONDataModel;
import com.samsung.android.hostmanager.jsonmodel.HMJSONDataModel.HMMessage;
import com.samsung.android.hostmanager.st.StatusManager;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.hostmanager.android.clocks.ClocksInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * The host manager's accessory agent: it holds the one service connection (HMSAPServiceConnection)
 * to the host manager agent on the watch, sends the JSON messages of HMJSONDataModel over
 * HM_CHANNEL_ID and hands each message the watch sends to the handler its owner registered (setup,
 * ICHostManager, backup and restore, install state).
 */
public class HMSAPProviderService extends SAAgent {
    /**
     * Serves as the log tag and also as the agent name that the constructor hands to SAAgent.
     */
    private static final String TAG = "HMSAPProviderService";

    /** The channel of hmaccessoryservices.xml that carries the JSON messages. */
    public static final int HM_CHANNEL_ID = 104;

    /** Time the watch has to answer a ready-for-restore request. */
    private static final long READY_FOR_RESTORE_TIMEOUT = 60 * 1000L;

    /** ICHostManager handler messages. */
    static final int ICHM_WEARABLE_STATUS = 5;
    /**
     * Each what value only means something together with its Bundle key. ICHM_WEARABLE_STATUS and
     * ICHM_WEARABLE_BACKUP_APP_LIST carry the raw JSON under "data", and
     * ICHM_FILE_RECEIVE_COMPLETED carries "filename".
     */
    static final int ICHM_WEARABLE_BACKUP_APP_LIST = 6;
    static final int ICHM_FILE_RECEIVE_COMPLETED = 8;
    static final int ICHM_UPDATE_BACKUP_APP_LIST = 9;
    static final int ICHM_UNINSTALL_PROVIDER = 10;

    /** Setup handler messages (HostManager.HMSetupHandler). */
    static final int SETUP_CLOCK = 4000;
    /**
     * Setup messages always carry the connected address under "deviceId", which sendToSetupHandler
     * adds. SETUP_SMART_RELAY and SETUP_WAKEUP_GESTURE add an int value, while the image and
     * setting messages add strings.
     */
    static final int SETUP_SMART_RELAY = 4001;
    static final int SETUP_WAKEUP_GESTURE = 4002;
    static final int SETUP_FIND_MY_WATCH_START = 4003;
    static final int SETUP_FIND_MY_WATCH_STOP = 4004;
    static final int SETUP_STATUS_EXCHANGE_DONE = 4005;
    static final int SETUP_INITIAL_DONE = 4006;
    static final int SETUP_MY_APPS = 4007;
    static final int SETUP_CLOCK_SETTING_FINISHED = 4008;
    static final int SETUP_CLOCK_PREVIEW = 4009;
    static final int SETUP_WALLPAPER = 4010;
    static final int SETUP_HOME_BG = 4011;
    static final int SETUP_FAVORITES_ORDER_TYPE = 4012;
    static final int SETUP_FAVORITES_ORDER = 4013;
    static final int SETUP_SETTING_VALUE = 4014;
    /**
     * The 6000 range covers restore and uninstall answers. SETUP_RESTORE_READY also stops the
     * restore timer, and the two uninstall results differ only by the watch's isclock flag.
     */
    static final int SETUP_RESTORE_READY = 6001;
    static final int SETUP_RESTORE_COMPLETE = 6002;
    static final int SETUP_CLOCK_UNINSTALL_RESULT = 6003;
    static final int SETUP_WAPP_UNINSTALL_RESULT = 6007;

    /** True while a service connection to the watch is up. */
    public static boolean isConnected = false;
    /** True from a connection request until its answer. */
    public static boolean isConnecting = false;
    /** Set when the watch reports it has been reset (initialized). */
    public static boolean isInitialedGear = false;
    /** Set when a ready-for-restore request timed out and the connection is retried for it. */
    public static boolean isRetryCauseRestoreTimeOut = false;
    /** Watch apps on the watch that did not come preloaded, by package name. */
    public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();

    /**
     * Static, so every holder of the class sees the same address. It is set on each successful
     * connection from the accessory's address, or from mRequestedBTAddress when the peer gives
     * none. It is not cleared when the connection is lost.
     */
    private static String mConnectedBTAddress = null;
    /** BT address of the watch the last findPeers asked for. */
    private String mRequestedBTAddress = null;
    /**
     * Static like the address, so resetReadyForRestoreTimer works without an instance. It is null
     * whenever no ready-for-restore wait is running.
     */
    private static Timer mReadyForRestoreTimer = null;

    /**
     * Returned from every bind, so callers in the same process reach this instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The open socket. It is set only in onServiceConnectionResponse and cleared on loss, so
     * callers copy it to a local before use: loss can null it between a check and a call.
     */
    private HMSAPServiceConnection mConnection = null;
    /**
     * Peer of the current connection; its address and device name are read once at connect time.
     */
    private SAPeerAgent mPeerAgent = null;

    /**
     * Each handler belongs to whoever registered it. While one is null, every message meant for it
     * is dropped in sendToHandler with a log line.
     */
    private Handler mSetupHandler = null;
    private Handler mICHMHandler = null;
    private Handler mBRHandler = null;
    private Handler mRestoreAppDataHandler = null;
    private Handler mCheckInstallStatusHandler = null;
    /**
     * These receivers are called directly from onWappsInstallResult, not posted to a Handler.
     */
    private clockInstallResultReceiver mClockInstallResultReceiver = null;
    private wappsInstallResultReceiver mWappsInstallResultReceiver = null;

    private int mConnType = 0;
    /**
     * Holds the last state passed to setNotification exactly as given, while the watch only ever
     * gets 0 or 1.
     */
    private int mCurNotiState = 0;
    /**
     * Set by sendEULAFinishMessage or by the watch's EULA-finished answer; nothing in this class
     * clears it.
     */
    private boolean mIsEulaPassed = false;
    /**
     * The remote connection choice from requestTokenFromUI, resent unchanged by each
     * requestWearableToken.
     */
    private boolean mThreeGSettingValue = false;
    /**
     * The peer's device name at connect time, which compareDeviceAliasName compares with the BT
     * alias.
     */
    private String mDeviceAliasName = null;

    /**
     * Told the outcome of each clock install the watch reports. The ClocksInfo it gets is built
     * from the watch's answer, not from a saved list.
     */
    public interface clockInstallResultReceiver {
        void onClockInstallResultReceived(boolean isInstalled, ClocksInfo clockInfo);
    }

    /**
     * Gets every install answer whose isClock flag is false, in the same way the clock receiver
     * gets clock answers.
     */
    public interface wappsInstallResultReceiver {
        void onWappsInstallResultReceived(boolean isInstalled, WatchAppsInfo wappInfo);
    }

    public class LocalBinder extends Binder {
        public HMSAPProviderService getService() {
            return HMSAPProviderService.this;
        }
    }

    /**
     * Passing HMSAPServiceConnection.class makes the accessory framework create sockets of that
     * class. That is why onServiceConnectionResponse can cast the socket it receives.
     */
    public HMSAPProviderService() {
        super(TAG, HMSAPServiceConnection.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return mBinder;
    }

    /**
     * BT address of the watch of the current connection, or null with no connection.
     */
    public static String getConnectedBTAddress() {
        return mConnectedBTAddress;
    }

    /**
     * Stops the wait for the watch's ready-for-restore answer.
     */
    public static void resetReadyForRestoreTimer() {
        // Cancelling discards the pending timeout task, so isRetryCauseRestoreTimeOut stays as it
        // was. Nulling the field makes a second call a no-op.
        if (mReadyForRestoreTimer != null) {
            mReadyForRestoreTimer.cancel();
            mReadyForRestoreTimer = null;
        }
    }

    // ---------------------------------------------------------------- connection

    /**
     * Looks for the watch's host manager agent; deviceID is the BT address the caller wants.
     */
    public void findPeers(String deviceID) {
        Log.d(TAG, "findPeers() deviceID = " + deviceID);
        // Stored first so that onServiceConnectionResponse can fall back to it when the peer agent
        // reports no accessory address.
        mRequestedBTAddress = deviceID;
        findPeerAgents();
    }

    public void startResumeConnect() {
        Log.d(TAG, "startResumeConnect() isConnected = " + isConnected);
        // Skips the search while a connection is up or a request is in flight, so repeated resume
        // calls do not start parallel searches.
        if (!isConnected && !isConnecting) {
            findPeerAgents();
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse() result = " + result);
        // On any other result, or with a null peer, nothing is requested and isConnecting is not
        // touched. A later findPeers or startResumeConnect has to start the search again.
        if (result == PEER_AGENT_FOUND && peerAgent != null) {
            isConnecting = true;
            requestServiceConnection(peerAgent);
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.d(TAG, "onServiceConnectionRequested()");
        // Accepts every incoming request without checking the peer. The result then arrives in
        // onServiceConnectionResponse, just as for an outgoing request.
        isConnecting = true;
        acceptServiceConnectionRequest();
    }

    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Log.d(TAG, "onServiceConnectionResponse() result = " + result);
        // Cleared first for any result, so after a failed attempt startResumeConnect is free to
        // try again.
        isConnecting = false;
        // An already existing connection counts as success, so a repeated request reuses the
        // socket the framework hands back.
        if ((result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) && socket != null) {
            mConnection = (HMSAPServiceConnection) socket;
            mPeerAgent = mConnection.getConnectedPeerAgent();
            mConnection.setPeerAgent(mPeerAgent);
            // Example: if the accessory reports no address but findPeers was called with the
            // watch's address, that requested address becomes the connected one.
            mConnectedBTAddress = mPeerAgent != null && mPeerAgent.getAccessory() != null
                    ? mPeerAgent.getAccessory().getAddress() : mRequestedBTAddress;
            mDeviceAliasName = mPeerAgent != null ? mPeerAgent.getDeviceName() : null;
            // The reader, loss callback and file transfer are attached before isConnected is set
            // and the setup handler is told. This way the socket can route data and loss from the
            // watch before others start sending over it.
            mConnection.setDataReader(mDataReader);
            mConnection.setServiceConnectionInd(mServiceConnectionInd);
            mConnection.setFileTransfer(this, mFileTransfer);
            isConnected = true;
            // The setup handler learns of the new connection through SETUP_STATUS_EXCHANGE_DONE,
            // with the address under deviceId.
            sendToSetupHandler(SETUP_STATUS_EXCHANGE_DONE, null);
        } else {
            // On failure mConnection and mPeerAgent are left as they were.
            isConnected = false;
        }
    }

    private final HMSAPServiceConnection.ServiceConnection mServiceConnectionInd = new HMSAPServiceConnection.ServiceConnection() {
        @Override
        public void onConnectionLost(int errorcode) {
            // Clears the socket and peer so sendJSON and the file calls stop using them.
            // isConnecting and the connected address are left untouched, and no handler is told.
            Log.d(TAG, "onConnectionLost() errorcode = " + errorcode);
            isConnected = false;
            mConnection = null;
            mPeerAgent = null;
        }
    };

    /**
     * Files of the connection: a file the watch sends (e.g. backup data) is received into the
     * device's internal folder by HMSAPServiceConnection; each completed transfer is told to the
     * apps and to ICHostManager.
     */
    private final HMSAPServiceConnection.FileTransfer mFileTransfer = new HMSAPServiceConnection.FileTransfer() {
        @Override
        public void onFileTransferFailed(String error) {
            Log.e(TAG, "file transfer failed: " + error);
        }

        @Override
        public void onFileRequested(int transId, String fileName) {
            Log.d(TAG, "file requested: " + transId + " " + fileName);
        }

        @Override
        public void onTransferComplete(String tranReceive, int transId, String fileName, int error) {
            // Any non-zero error goes to the failure log instead, and neither IUHostManager nor
            // ICHostManager hears of that transfer.
            if (error != 0) {
                onFileTransferFailed("transfer " + transId + " (" + fileName + ") ended with error " + error);
                return;
            }
            // IUHostManager is told first, by transfer id; after that ICHostManager gets the file
            // name.
            IUHostManager.getInstance().handleFileTransferComplete(transId);
            Bundle b = new Bundle();
            b.putString("filename", fileName);
            sendToHandler(mICHMHandler, ICHM_FILE_RECEIVE_COMPLETED, b);
        }
    };

    public void setHostManagerConnectionType(int connType) {
        mConnType = connType;
    }

    /**
     * True when the watch's BT alias is the name its peer agent reports.
     */
    public boolean compareDeviceAliasName() {
        // Returns true when no alias can be read (null), so an unknown alias never counts as a
        // mismatch. Otherwise the alias must match the device name exactly, including case.
        String aliasName = Utilities.getConncectedBTAliasName(mConnectedBTAddress);
        Log.d(TAG, "compareDeviceAliasName() alias = " + aliasName + ", device = " + mDeviceAliasName);
        return aliasName == null || aliasName.equals(mDeviceAliasName);
    }

    // ---------------------------------------------------------------- handlers

    public void setSetupHandler(Handler handler) {
        // A later call replaces the earlier handler, and passing null stops delivery of that
        // handler's messages.
        mSetupHandler = handler;
    }

    public void setListenerICHM(Handler handler) {
        mICHMHandler = handler;
    }

    public void setListenerBR(Handler handler) {
        mBRHandler = handler;
    }

    public void setRestoreAppDataHandler(Handler handler) {
        mRestoreAppDataHandler = handler;
    }

    public void setCheckInstallStatusHandler(Handler handler) {
        mCheckInstallStatusHandler = handler;
    }

    /**
     * Only one receiver of each kind is held; registering a new one replaces the previous one.
     */
    public void registerClockInstallResultReceiver(clockInstallResultReceiver receiver) {
        mClockInstallResultReceiver = receiver;
    }

    public void registerWappsInstallResultReceiver(wappsInstallResultReceiver receiver) {
        mWappsInstallResultReceiver = receiver;
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends one message (the JSONObject a message's toJSON built) to the watch. False when there is
     * no connection or the send fails.
     */
    boolean sendJSON(Object json) {
        // Read once into a local so that a loss callback nulling mConnection between the check and
        // the send cannot cause a NullPointerException here.
        HMSAPServiceConnection connection = mConnection;
        if (connection == null || json == null) {
            Log.d(TAG, "sendJSON() not connected, message dropped");
            return false;
        }
        try {
            // The text is encoded with the platform default charset. Send failures of any kind
            // come back as false rather than being thrown to the caller.
            connection.send(HM_CHANNEL_ID, json.toString().getBytes());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "sendJSON() failed", e);
            return false;
        }
    }

    public void requestGetWearableStatus(String type) {
        try {
            // Like every request method below, this ignores the result of sendJSON, so a dropped
            // message leaves no trace beyond the log. The JSONException can only come from
            // building the message.
            sendJSON(new HMJSONDataModel.WearableStatusRequest(type).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestGetWearableStatus", e);
        }
    }

    public void requestBackupAgentInfo(String deviceId, String packageName) {
        try {
            HMJSONDataModel.WearableBackupApplistReqMessage data = new HMJSONDataModel.WearableBackupApplistReqMessage();
            data.DeviceId = deviceId;
            // A null package name is sent as an empty string, so the field is always present in
            // the message.
            data.PackageName = packageName == null ? "" : packageName;
            sendJSON(data.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestBackupAgentInfo", e);
        }
    }

    public void requestUpdateBackupAppList(HMJSONDataModel.WearableBackupApplistReqMessage data, String deviceID) {
        try {
            sendJSON(data.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestUpdateBackupAppList", e);
        }
    }

    public void requestBackupWearableAppData(HMJSONDataModel.WearableBackupAppDataReqMessage data, String deviceID) {
        try {
            sendJSON(data.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestBackupWearableAppData", e);
        }
    }

    public void requestBackupWearableAppData_Cloud(HMJSONDataModel.WearableBackupAppDataReqMessage data, String deviceID) {
        // Sends exactly the same message as requestBackupWearableAppData; nothing here marks the
        // data as meant for a cloud backup.
        requestBackupWearableAppData(data, deviceID);
    }

    public void requestRestoreWearableAppData(HMJSONDataModel.WearableRestoreAppDataReqMessage data) {
        try {
            sendJSON(data.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestRestoreWearableAppData", e);
        }
    }

    /**
     * Sends the app's file at appPath to the watch (the apps learn its transfer id) and asks the
     * watch to install bPackageName from it. PackageManager passes the file path in the second
     * argument.
     */
    public void requestInstallApkToWearable(String deviceId, String appPath, String bPackageName, int from) {
        HMSAPServiceConnection connection = mConnection;
        if (connection != null) {
            try {
                // The file goes out before the install request. The transaction id that sendFile
                // returns is recorded against appPath, and IUHostManager later receives that id in
                // handleFileTransferComplete.
                IUHostManager.getInstance().setFileTransferId(appPath, connection.sendFile(this, appPath));
            } catch (RuntimeException e) {
                // A RuntimeException from sendFile is only logged, and the install request below
                // is still sent.
                Log.e(TAG, "requestInstallApkToWearable: file not sent", e);
            }
        }
        try {
            // Without a connection no file goes out and sendJSON drops this message as well.
            // deviceId is placed in neither.
            sendJSON(new HMJSONDataModel.WearableAppInstallReqMessage(bPackageName, appPath, from).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestInstallApkToWearable", e);
        }
    }

    public void requestUninstallAppToWearable(String deviceId, String packageName, int from) {
        try {
            // from is not put into the message; the watch only gets the package name.
            sendJSON(new HMJSONDataModel.WappsUnInstallReqMessage(packageName).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestUninstallAppToWearable", e);
        }
    }

    public void requestSyncInstallPackageList(ArrayList<String> packageList) {
        try {
            sendJSON(new HMJSONDataModel.SyncInstallPackageListReqMessage(packageList).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestSyncInstallPackageList", e);
        }
    }

    /**
     * Asks the watch whether it is ready for a restore; without an answer in time the wait ends
     * and the connection is retried for it.
     */
    public void sendRestorRequest() {
        try {
            // The request is sent before the timer is armed, so even a dropped send (no
            // connection) starts the 60 second wait.
            sendJSON(new HMJSONDataModel.RestoreReqMessage().toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendRestorRequest", e);
        }
        // Any earlier wait is cancelled first, so at most one timeout is ever pending.
        resetReadyForRestoreTimer();
        mReadyForRestoreTimer = new Timer();
        mReadyForRestoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "ready for restore timed out");
                // Runs on the Timer's own thread 60,000 ms after scheduling, unless onDataReceived
                // got MGR_WEARABLE_READY_FOR_RESTORE_RES first and cancelled it.
                isRetryCauseRestoreTimeOut = true;
                mReadyForRestoreTimer = null;
            }
        }, READY_FOR_RESTORE_TIMEOUT);
    }

    public void requestResetDevice() {
        try {
            sendJSON(new HMJSONDataModel.ResetDeviceReqMessage().toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestResetDevice", e);
        }
    }

    public void requestEULAScreenLaunched() {
        try {
            sendJSON(new HMJSONDataModel.EulaScreenLaunchedReqMessage().toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestEULAScreenLaunched", e);
        }
    }

    public void sendEULAFinishMessage() {
        try {
            // The flag is set before sending, so it is set even when sendJSON drops the message.
            // The message carries 1 and the connected address.
            mIsEulaPassed = true;
            sendJSON(new HMJSONDataModel.SetupWizardEULAFinishReqMessage(1, mConnectedBTAddress).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendEULAFinishMessage", e);
        }
    }

    public boolean getIsEulaPassed() {
        return mIsEulaPassed;
    }

    /**
     * True when deviceID is the connected watch and it has not passed its EULA yet, so a restore
     * to it must wait for the EULA on the watch.
     */
    public boolean getIsRestoreEulaPassNeededDevice(String deviceID) {
        // Example: with mConnectedBTAddress "A", asking about "A" gives true until the EULA
        // passes. Asking about "B" or null always gives false.
        return deviceID != null && deviceID.equals(mConnectedBTAddress) && !mIsEulaPassed;
    }

    public void requestClockPreviewCapture(String packageName) {
        try {
            sendJSON(new HMJSONDataModel.clockPreviewCaptureReqMessage(packageName).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestClockPreviewCapture", e);
        }
    }

    public void requestClockSettingFinished(String packageName) {
        try {
            sendJSON(new HMJSONDataModel.clockSettingFinishedReqMessage(packageName).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestClockSettingFinished", e);
        }
    }

    public void sendClockChangeOrder(String packageName) {
        try {
            sendJSON(new HMJSONDataModel.ClockSetIdleReqMessage(packageName).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendClockChangeOrder", e);
        }
    }

    public void sendFavoritesChangeOrder() {
        try {
            sendJSON(new HMJSONDataModel.FavoritesOrderReqMessage().toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendFavoritesChangeOrder", e);
        }
    }

    public void sendFavoritesOrderFile() {
        // Only the favourites order request goes out; no file is read or sent here.
        sendFavoritesChangeOrder();
    }

    public void sendAppsOrderFile() {
        try {
            sendJSON(new HMJSONDataModel.AppsOrderReqMessage().toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendAppsOrderFile", e);
        }
    }

    public void favoriteAppRestoreSync() {
        // Sends the favourites order first and then the apps order, as two separate messages.
        sendFavoritesOrderFile();
        sendAppsOrderFile();
    }

    public void sendSettingResultXML(String packageName, String settingFileName) {
        try {
            // Looks for the setting file in the same internal folder that
            // createResultFromSettingsXml writes to. A missing file sends an empty data string
            // instead of failing, and an existing one is decoded with the default charset.
            File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(this) + settingFileName);
            String data = file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
            sendJSON(new HMJSONDataModel.AppSettingReqMessage(packageName, data).toJSON());
        } catch (JSONException | IOException e) {
            Log.e(TAG, "sendSettingResultXML", e);
        }
    }

    /**
     * Makes the settings result file of an app (<package>_result.xml) from its settings file
     * (<package>_settings.xml), whose values are the app's settings until the watch sends others.
     */
    public void createResultFromSettingsXml(String packageName) {
        String dir = BackupRestoreUtils.getInternalPathForDeviceType(this);
        File settings = new File(dir + packageName + "_settings.xml");
        Log.d(TAG, "createResultFromSettingsXml() " + settings);
        try {
            if (settings.exists()) {
                // Overwrites any existing result file. When the settings file is missing nothing
                // happens, and an older result file stays in place.
                java.nio.file.Files.copy(settings.toPath(), new File(dir + packageName + "_result.xml").toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            Log.e(TAG, "createResultFromSettingsXml", e);
        }
    }

    /**
     * Removes an uninstalled clock (type 1) or watch app (type 2) from the saved lists and tells
     * the watch when sendToWearable.
     */
    public void uninstallAppSaveXML(int type, String bPackageName, boolean sendToWearable) {
        Log.d(TAG, "uninstallAppSaveXML() type = " + type + ", " + bPackageName);
        // Removes one occurrence, which is the whole entry because onWappsInstallResult never adds
        // duplicates. This runs before any message is sent, so the local list changes even without
        // a connection.
        NonPreloadApp_onGear.remove(bPackageName);
        if (sendToWearable) {
            // type goes on as from, which requestUninstallAppToWearable does not put in the
            // message.
            requestUninstallAppToWearable(mConnectedBTAddress, bPackageName, type);
        }
    }

    public void cancelFileonSending(int transactionId, String hPackageName) {
        Log.d(TAG, "cancelFileonSending() " + transactionId + ", " + hPackageName);
        HMSAPServiceConnection connection = mConnection;
        if (connection != null) {
            // Without a connection the cancel is skipped silently.
            connection.cancelFile(transactionId);
        }
    }

    public void setNotification(int state) {
        // The state is stored as given, but the watch gets 1 for any non-zero state. For example,
        // setNotification(2) stores 2 and sends 1.
        mCurNotiState = state;
        sendNotiOnOffReq(state != 0 ? 1 : 0);
    }

    public int getCurNotiState() {
        return mCurNotiState;
    }

    public void sendNotiOnOffReq(int on) {
        try {
            sendJSON(new HMJSONDataModel.NotificationOnOffReqMessage(on).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendNotiOnOffReq", e);
        }
    }

    public void updatePreviewMessage(int value) {
        try {
            sendJSON(new HMJSONDataModel.PreviewMessageReqMessage(value).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "updatePreviewMessage", e);
        }
    }

    public void updateNotiScreenOnoffMessage(boolean value) {
        try {
            // true becomes 1 and false becomes 0 in the message.
            sendJSON(new HMJSONDataModel.NotiScreenOffReqMessage(value ? 1 : 0).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "updateNotiScreenOnoffMessage", e);
        }
    }

    public void updateSmartRelay(String value) {
        try {
            sendJSON(new HMJSONDataModel.SmartRelayReqMessage(value).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "updateSmartRelay", e);
        }
    }

    public void updateWakeupByGesture(String value) {
        try {
            sendJSON(new HMJSONDataModel.WakeupByGestureReqMessage(value).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "updateWakeupByGesture", e);
        }
    }

    public void sendPowerKeyDoublePressing(String value) {
        try {
            sendJSON(new HMJSONDataModel.sendPowerKeyDoublePressingReqMessage(value).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendPowerKeyDoublePressing", e);
        }
    }

    public void jsonSendSafetyOnOff(String value) {
        try {
            // The same value fills all three fields of the message.
            sendJSON(new HMJSONDataModel.sendSafetyOnOffReqMessage(value, value, value).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "jsonSendSafetyOnOff", e);
        }
    }

    public void sendJsonSettingRejectMessage(String message) {
        try {
            sendJSON(new HMJSONDataModel.settingRejectMessageReqMessage(message).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendJsonSettingRejectMessage", e);
        }
    }

    public void sendJsonSettingVoiceControl(String incomingCall, String usingCamera) {
        try {
            sendJSON(new HMJSONDataModel.settingVoiceControlReqMessage(incomingCall, usingCamera).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendJsonSettingVoiceControl", e);
        }
    }

    public void setHomeBGSettings(int mode, String data) {
        try {
            sendJSON(new HMJSONDataModel.HomeBGReqMessage(mode, data).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "setHomeBGSettings", e);
        }
    }

    public void watchFindMyWatchAlertStart(String alertTime) {
        try {
            sendJSON(new HMJSONDataModel.FindMyWatchStartAlertReqMessage(alertTime).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "watchFindMyWatchAlertStart", e);
        }
    }

    public void watchFindMyWatchAlertStop() {
        try {
            sendJSON(new HMJSONDataModel.FindMyWatchStopAlertReqMessage().toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "watchFindMyWatchAlertStop", e);
        }
    }

    public void onlySendDateTime() {
        try {
            sendJSON(new HMJSONDataModel.onlySendDateTimeReqMessage(
                    DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString(),
                    String.valueOf(System.currentTimeMillis())).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "onlySendDateTime", e);
        }
    }

    public void onlySendLocale() {
        try {
            // Uses the Locale.toString form, such as en_US.
            sendJSON(new HMJSONDataModel.onlySendLocaleReqMessage(Locale.getDefault().toString()).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "onlySendLocale", e);
        }
    }

    public void sendTimeZone() {
        try {
            // Sends the zone ID, such as Europe/London.
            sendJSON(new HMJSONDataModel.sendTimeZoneReqMessage(TimeZone.getDefault().getID()).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendTimeZone", e);
        }
    }

    public void sendTime1224() {
        try {
            // Sends the phone's own 12/24-hour choice as the string "24" or "12".
            sendJSON(new HMJSONDataModel.SyncTime1224ReqMessage(DateFormat.is24HourFormat(this) ? "24" : "12").toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "sendTime1224", e);
        }
    }

    /**
     * The 3G (remote connection) setting as the user last chose it.
     */
    public boolean getThreeGSettingValue() {
        return mThreeGSettingValue;
    }

    public void requestTokenFromUI(boolean tokenEnable) {
        // Stored before sending, so getThreeGSettingValue reports the choice even if the send is
        // dropped.
        mThreeGSettingValue = tokenEnable;
        requestWearableToken();
    }

    /**
     * Sends the remote connection setting to the watch. Sign-in is a host this program cannot
     * reach, so the watch gets the setting without an account or token.
     */
    public void requestWearableToken() {
        try {
            // Only the first field carries data; the other sixteen are sent as null.
            sendJSON(new HMJSONDataModel.ThreeGConnectionSettingReqMessage(mThreeGSettingValue, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null).toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "requestWearableToken", e);
        }
    }

    // ---------------------------------------------------------------- receiving

    private final HMSAPServiceConnection.DataReader mDataReader = new HMSAPServiceConnection.DataReader() {
        @Override
        public void onDataAvailable(int channelId, String data, String name) {
            // The channel id and name are ignored, and everything that arrives is parsed as one
            // JSON message.
            onDataReceived(data);
        }
    };

    /**
     * Hands one message from the watch to the handler that waits for it.
     */
    void onDataReceived(String data) {
        String msgId;
        JSONObject json;
        try {
            json = new JSONObject(data);
            // Text that is not JSON, or JSON without msgId, is logged and dropped.
            msgId = json.getString("msgId");
        } catch (JSONException e) {
            Log.e(TAG, "onDataReceived() not a message: " + data);
            return;
        }
        Log.d(TAG, "onDataReceived() msgId = " + msgId);
        // One Bundle is made per message. Several branches send it empty, and sendToSetupHandler
        // adds deviceId to it.
        Bundle b = new Bundle();
        if (HMMessage.MGR_WEARABLE_STATUS_RES.toString().equals(msgId)) {
            // The status is saved and StatusManager refreshed before ICHostManager is told, so if
            // the save succeeded a handler that reads StatusManager sees the new data.
            saveWearableStatus(data);
            b.putString("data", data);
            sendToHandler(mICHMHandler, ICHM_WEARABLE_STATUS, b);
        } else if (HMMessage.MGR_WEARABLE_BACKUP_APPLIST_RES.toString().equals(msgId)) {
            b.putString("data", data);
            sendToHandler(mICHMHandler, ICHM_WEARABLE_BACKUP_APP_LIST, b);
        } else if (HMMessage.MGR_WEARABLE_BACKUP_APPDATA_RES.toString().equals(msgId)) {
            b.putString("data", data);
            // Backup and restore data answers both use what 0; their handlers are told apart only
            // by which one receives the message.
            sendToHandler(mBRHandler, 0, b);
        } else if (HMMessage.MGR_WEARABLE_RESTORE_APPDATA_RES.toString().equals(msgId)) {
            b.putString("data", data);
            sendToHandler(mRestoreAppDataHandler, 0, b);
        } else if (HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.toString().equals(msgId)) {
            // The timeout is stopped first, so isRetryCauseRestoreTimeOut is not set for a restore
            // the watch accepted in time.
            resetReadyForRestoreTimer();
            sendToSetupHandler(SETUP_RESTORE_READY, b);
        } else if (HMMessage.MGR_SMARTRELAY_RES.toString().equals(msgId)) {
            // result wins over value, and 0 is used when neither is present. For example,
            // {"value":1} gives 1, and {"result":0,"value":1} gives 0.
            b.putInt("smartrelayvalue", json.optInt("result", json.optInt("value")));
            sendToSetupHandler(SETUP_SMART_RELAY, b);
        } else if (HMMessage.MGR_WAKEUPBYGESTURE_RES.toString().equals(msgId)) {
            b.putInt("wakeupvalue", json.optInt("result", json.optInt("value")));
            sendToSetupHandler(SETUP_WAKEUP_GESTURE, b);
        } else if (HMMessage.MGR_FIND_MY_WATCH_START_ALERT_RES.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_FIND_MY_WATCH_START, b);
        } else if (HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_RES.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_FIND_MY_WATCH_STOP, b);
        } else if (HMMessage.MSG_INITIAL_DONE.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_INITIAL_DONE, b);
        } else if (HMMessage.MGR_CLOCKS_SETTING_RES.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_CLOCK, b);
        } else if (HMMessage.MGR_WAPPS_LIST_RES.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_MY_APPS, b);
        } else if (HMMessage.MGR_CLOCK_PACKAGE_SETTING_FINISH_RES.toString().equals(msgId)) {
            // A missing key puts a null string into the Bundle rather than raising an error.
            b.putString("AppName", json.optString("pkg", null));
            sendToSetupHandler(SETUP_CLOCK_SETTING_FINISHED, b);
        } else if (HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_RES.toString().equals(msgId)) {
            b.putString("imageData", json.optString("data", null));
            sendToSetupHandler(SETUP_CLOCK_PREVIEW, b);
        } else if (HMMessage.MGR_BG_WALLPAPER_IMG_RES.toString().equals(msgId)) {
            // The wallpaper, home background and setting answers pass the whole raw JSON text, not
            // a single field of it.
            b.putString("imageData", data);
            sendToSetupHandler(SETUP_WALLPAPER, b);
        } else if (HMMessage.MGR_HOME_BG_RES.toString().equals(msgId)) {
            b.putString("mode_value", data);
            sendToSetupHandler(SETUP_HOME_BG, b);
        } else if (HMMessage.MGR_FAVORITES_ORDER_TYPE_RES.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_FAVORITES_ORDER_TYPE, b);
        } else if (HMMessage.MGR_FAVORITES_ORDER_RES.toString().equals(msgId)) {
            sendToSetupHandler(SETUP_FAVORITES_ORDER, b);
        } else if (HMMessage.MGR_SETTING_REJECT_MESSAGE_RES.toString().equals(msgId)
                || HMMessage.MGR_SETTING_VOICE_CONTROL_RES.toString().equals(msgId)) {
            b.putString("setting_value", data);
            sendToSetupHandler(SETUP_SETTING_VALUE, b);
        } else if (HMMessage.MGR_WAPPS_UNINSTALL_RES.toString().equals(msgId)) {
            b.putString("bPackageName", json.optString("packagename", null));
            b.putInt("reson", json.optInt("reason"));
            // isclock true routes to SETUP_CLOCK_UNINSTALL_RESULT; false or missing routes to
            // SETUP_WAPP_UNINSTALL_RESULT. The reason goes under the key "reson" as spelled and
            // defaults to 0.
            sendToSetupHandler(json.optBoolean("isclock") ? SETUP_CLOCK_UNINSTALL_RESULT : SETUP_WAPP_UNINSTALL_RESULT, b);
        } else if (HMMessage.MGR_WAPPS_INSTALL_RES.toString().equals(msgId)) {
            // Install results do not go to the setup handler; they go to the install receivers and
            // the install status handler.
            onWappsInstallResult(data);
        } else if (HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.toString().equals(msgId)) {
            // Only the flag changes; no handler hears of it.
            mIsEulaPassed = true;
        } else if (HMMessage.MGR_3G_CONNECTION_SETTING_RES.toString().equals(msgId)) {
            Log.d(TAG, "3G connection setting answered");
        } else {
            // Unknown ids are only logged, so a new message type needs its own branch here before
            // it reaches any handler.
            Log.d(TAG, "onDataReceived() no handler for " + msgId);
        }
    }

    /**
     * Keeps the status XML the watch sent in the file StatusManager reads the wearable status
     * from, and has StatusManager read it again.
     */
    private void saveWearableStatus(String data) {
        // The file name comes from StatusManager's next-file choice, and only the XML carried
        // inside the JSON is written, not the whole message.
        HMJSONDataModel.WearableStatusResponse res = new HMJSONDataModel.WearableStatusResponse();
        StatusManager statusManager = StatusManager.getInstance();
        try {
            res.fromJSON(data);
            // MODE_PRIVATE truncates any existing file of that name, and try-with-resources closes
            // the stream before the refresh.
            try (FileOutputStream out = openFileOutput(statusManager.getWearableStatusNextFileName(this), MODE_PRIVATE)) {
                out.write(res.getData().getBytes());
            }
        } catch (JSONException | IOException e) {
            Log.e(TAG, "saveWearableStatus", e);
            // On a parse or write failure StatusManager is not refreshed, so it keeps what it read
            // before.
            return;
        }
        statusManager.refreshWearableDevices(this);
    }

    private void onWappsInstallResult(String data) {
        HMJSONDataModel.WappsInstallResMessage res = new HMJSONDataModel.WappsInstallResMessage();
        try {
            res.fromJSON(data);
        } catch (JSONException e) {
            Log.e(TAG, "onWappsInstallResult", e);
            return;
        }
        // A return code of 0 is the only success. Any other value reports a failed install, but
        // the result is still passed on.
        boolean installed = res.mReturnCode == 0;
        // Only successful installs join NonPreloadApp_onGear, and the contains check keeps the
        // list free of duplicates. A failed install does not remove an entry.
        if (installed && res.mPackageName != null && !NonPreloadApp_onGear.contains(res.mPackageName)) {
            NonPreloadApp_onGear.add(res.mPackageName);
        }
        // mIsClock chooses which receiver is told, so only one of them hears each result. If that
        // receiver is unregistered, the result reaches only the install status handler.
        if (res.mIsClock) {
            if (mClockInstallResultReceiver != null) {
                // Builds a fresh ClocksInfo from the watch's names and setting file, with fixed
                // flags true, false, false; the nulls are fields the answer does not carry.
                ClocksInfo clock = new ClocksInfo(res.mAppName, null, res.mPackageName, res.mClassName, null,
                        res.mSettingFileName, true, false, false, null);
                mClockInstallResultReceiver.onClockInstallResultReceived(installed, clock);
            }
        } else if (mWappsInstallResultReceiver != null) {
            WatchAppsInfo wapp = new WatchAppsInfo(res.mAppName, res.mPackageName, res.mClassName, null,
                    res.mSettingFileName, "widget".equals(res.mAppType), false);
            mWappsInstallResultReceiver.onWappsInstallResultReceived(installed, wapp);
        }
        if (mCheckInstallStatusHandler != null) {
            // Sent whether or not a receiver was told. The Bundle carries the package name and the
            // raw return code.
            Message msg = Message.obtain(mCheckInstallStatusHandler, 1981);
            Bundle b = new Bundle();
            b.putString("hPackageName", res.mPackageName);
            b.putInt("returnCode", res.mReturnCode);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    private void sendToSetupHandler(int what, Bundle b) {
        if (b == null) {
            // Callers may pass null, so a fresh Bundle is made and deviceId can always be added.
            b = new Bundle();
        }
        // Null when no connection was ever made. This key overwrites any deviceId a caller put in.
        b.putString("deviceId", mConnectedBTAddress);
        sendToHandler(mSetupHandler, what, b);
    }

    private static void sendToHandler(Handler handler, int what, Bundle b) {
        // Messages for an unregistered handler are dropped, not kept for a later registration.
        if (handler == null) {
            Log.d(TAG, "no handler for message " + what);
            return;
        }
        // Message.obtain binds the message to the handler, so sendToTarget posts it to that
        // handler's Looper thread and not to the caller's.
        Message msg = Message.obtain(handler, what);
        msg.setData(b);
        msg.sendToTarget();
    }
}
