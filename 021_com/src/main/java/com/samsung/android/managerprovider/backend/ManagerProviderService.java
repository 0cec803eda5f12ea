package com.samsung.android.managerprovider.backend;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.accessory.api.SAAccessory;
import com.samsung.android.app.watchmanager.clocks.ClocksInfo;
import com.samsung.android.app.watchmanager.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.setting.WatchBackupNReset_ProgressBackup;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SASocket;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {
    private static String TAG = "ManagerProviderService";
    private static final int MANAGER_CHANNEL_ID = 101;
    public static final String EXTRA_ACCESSORY = "android.accessory.device.extra.Accessory";
    public static final String ACTION_TRANSPORT_TYPE = "EXTRA_TRANSPORT_TYPE";
    public static final String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRANSPORT_ADDRESS";

    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
    public static final String ACTION_ACCESSORY_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String ACTION_ACCESSORY_DETACHED = "android.accessory.device.action.DETACHED";
    private static final int MESSAGE_SEND_JSON_DATA = 4096;

    public static final int IS_LATEST_VERSION = 1;
    public static final String MANAGER_IS_LATEST_VERSION = "LATEST_" + IS_LATEST_VERSION;
    public static final String PACKAGE_NAME_MINI_EMAIL = "com.sec.android.app.email";

    public static final int TRANSPORT_BT = 2;

    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_RESTORE = 3;

    public static final int UNINSTALL_FROM_CLOCKS = 1;
    public static final int UNINSTALL_FROM_WAPPS = 2;
    public static final int UNINSTALL_FROM_APPLICATION_MANAGER = 3;
    public static final int UNINSTALL_FROM_FINISH_CHECKER = 4;
    public static final int UNINSTALL_SUCCEEDED = 1;
    public static final int UNINSTALL_FAILED = 2;
    public static final int UNINSTALL_FAIL_SAP_DICONNECTED = 3;

    public static final int REQ_ALL_DATA_START = 1;
    public static final int RES_ALL_DATA_RECEIVED = 2;
    public static final int DEFAULT_ALL_DATA_RECEIVE_VALUE = 0;

    public static final boolean SWITCH_UNINSTALL_WITH_PLATFORM_KEY = true;

    public static String mDeviceType;

    public static SASocket mSocket = null;
    private static boolean isRunning = false;
    public static int connectSAPStatus = 0; // 0:disconnected 1:connecting 2:connected 3:disconnecting
    public static final int SAP_DISCONNECTED = 0;
    public static final int SAP_CONNECTING = 1;
    public static final int SAP_CONNECTED = 2;
    public static final int SAP_DISCONNECTING = 3;

    public static int mDataAllReceivedCheck;

    public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();

    public static boolean isInitialedGear = true;

    private String[] mPowerKeyDobuleRanking = { "com.samsung.bvoice.BVoiceActivity", "com.sec.android.app.camera.CameraActivity" };

    private SharedPreferences mPreference;

    public interface ManagerServiceReceiver {
        public boolean onDeviceDetachCheck();
    }

    public interface dataAllReceivedReceiver {
        public void onDataAllReceviced();
    }

    public dataAllReceivedReceiver mDataAllReceivedCheckReceiver;

    public int getDataAllReceivedCheck() {
        return mDataAllReceivedCheck;
    }

    public void setDataAllReceivedCheck(int value) {
        mDataAllReceivedCheck = value;
    }

    private static String mManagerPeerId = null;
    private static final Handler mMessagesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mMessagesHandler()");
            String data;
            switch (msg.what) {
                case MESSAGE_SEND_JSON_DATA:
                    Log.i(TAG, "MESSAGE_SEND_JSON_DATA : " + mManagerPeerId + " : " + (String) msg.obj);
                    if (mSocket != null) {
                        data = (String) msg.obj;
                        try {
                            mSocket.send(MANAGER_CHANNEL_ID, data.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private Handler mHandler;
    private Handler mInstallHandler;
    private Handler mRestoreHandler;

    public static boolean isRequestState = false;
    public static boolean isDataSyncState = false;

    public interface restoreAfterInitNotiReceiver {
        public void onReadyRestore();
    }

    public restoreAfterInitNotiReceiver mRestoreAfterInitNotiReceiver;

    public interface clockInstallResultReceiver {        
        public void onClockInstallResultReceived(boolean result, ClocksInfo clock);        
    }

    private clockInstallResultReceiver mClockInstallResultReceiver;

    public interface wappsInstallResultReceiver {
        public void onWappsInstallResultReceived(boolean result, WatchAppsInfo wapp);
    }

    private wappsInstallResultReceiver mWappsInstallResultReceiver;

    public clockUninstallResultReceiver mClockUninstallResultReceiver;

    public interface clockUninstallResultReceiver {
        public void onClockUninstallResultReceived(String key, int result);
    }

    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;

    public interface favoriteListReiceiver {

        public void onfavoriteListReceived(ArrayList<FavoriteInfo> info);
    }

    public favoriteListReiceiver mFavoriteReorderReceiver;

    public interface wappsUninstallResultReceiver {
        public void onWappsUninstallResultReceived(String key, int result);
    }

    public interface findMyWatchStopReceivedFromWatch {
        public void findMyWatchMainMenuButtonStop();

        public void findMyWatchMainChangeMenuStopButtonFromReceiveRes();

        public void findMyWatchMainWidgetButtonStop();
    }

    private static findMyWatchStopReceivedFromWatch mFindMyWatchStopReceivedFromWatch;

    public interface clockSetIdleWidgetReiceiver {
        public void onClockSetIdleWidgetReceived(String data);
    }

    private clockSetIdleWidgetReiceiver mClockSetIdleWidgetReiceiver;

    public interface setSmartReiceiver {
        public void onSetSmartWakeupReiceived(String data);
    }

    public interface setNotiOnOffReiceiver {
        public void onSetNotiOnOffReiceived(String data);
    }

    public interface setDoublePressingReiceiver {
        public void onSetDoublePressingReiceived();
    }

    public interface setPreviewMessageReiceiver {
        public void onSetPreviewMessageReiceived(String data);
    }

    public interface setSmartWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String data);
    }

    public interface setWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String data);
    }

    public class LocalBinder extends Binder {
        public ManagerProviderService getService() {
            return ManagerProviderService.this;
        }
    }

    private class watchappfilepath {        
        public String filepath;
        public int tranferId;

        public watchappfilepath(String filepath, int tranferId) {
            this.filepath = filepath;
            this.tranferId = tranferId;
        }
    }

    public ArrayList<String> mCapabilityList;

    File loadfile;
    InputStream xmlData;
    DocumentBuilder builder;
    Document root;
    NodeList InformationNode;
    NodeList CaseNode;
    String xmlpath = "";
    private ArrayList<FavoriteInfo> reorderFavoriteList;

    ArrayList<Integer> mReceivedSeqs = new ArrayList<Integer>();
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();

    int mValue = 0;

    private boolean mJsonSupport = true;

    private final IBinder mBinder = new LocalBinder();
    private String allsyncdata = null;
    private String mAlpm = null;
    private String mTimezone = null;
    private String mDateFormat = null;
    private String mDate1224 = null;
    private String mDateTime = null;
    private String mLocale = null;
    private String mNotification = null;
    private String screensaverFilePath;

    private String mNotiIcon = null;
    private String mNotiPreview = null;
    private String mNotiOnOff = null;
    private String mMusicController = null;
    private String mPDClassname = null;
    private String mClockColor = null;
    private String mWake = null;
    private String mContacts = null;
    private String mLogs = null;
    private String mSmart = null;
    private String mIsTablet = null;

    private ManagerServiceReceiver mManagerServiceRegisted = null;
    private boolean isSupportedShortcutsUpDownSwipe = false;

    private boolean mIsBackupProcess = false;

    private ArrayList<watchappfilepath> apkFileManager;

    private setSmartReiceiver mSmartReiceiver;
    private setNotiOnOffReiceiver mSetNotiOnOffReceiver;
    private setDoublePressingReiceiver mSetDoublePressingReceiver;
    private setPreviewMessageReiceiver mSetPreviewMessageReceiver;
    private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;
    private setWakeupReiceiver mSetWakeupReiceiver;

    private WatchBackupNReset_ProgressBackup pBackUp;

    public void registerManagerServiceReceiver(ManagerServiceReceiver receiver) {
        mManagerServiceRegisted = receiver;
    }

    public ManagerProviderService() {
        super(TAG, ManagerServiceConnectionHandler.class);
    }

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        registerManagerServiceReceiver(null);
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        isRunning = true;

        IntentFilter deviceFilter = new IntentFilter();
        deviceFilter.addAction(ACTION_ACCESSORY_ATTACHED);
        deviceFilter.addAction(ACTION_ACCESSORY_DETACHED);
        registerReceiver(mAccessoryReceiver, deviceFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service Stopped.");
        unregisterReceiver(mAccessoryReceiver);
    }

    private final BroadcastReceiver mAccessoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "[] Receive action : " + action);
            if (action == null) {
                return;
            } else if (action.equalsIgnoreCase(ACTION_ACCESSORY_ATTACHED)) {
                SAAccessory acc = intent.getParcelableExtra(EXTRA_ACCESSORY);
                mConnectedAddress = acc.getAddress();
                if (mHandler != null) {
                    mHandler.obtainMessage(1).sendToTarget();
                }
                Log.d(TAG, "android.appcessory.device.action.ATTACHED name : " + acc.getName() + " add : "
                        + acc.getAddress());
                connectSAPStatus = SAP_CONNECTED;
                Log.d(TAG, "SAP_CONNECTED");
            } else if (action.equalsIgnoreCase(ACTION_ACCESSORY_DETACHED)) {
                SAAccessory acc = intent.getParcelableExtra(EXTRA_ACCESSORY);                
                mConnectedAddress = "";
                int val = intent.getIntExtra("android.accessory.device.extra.DetachRecovery", 0);
                Log.d(TAG, "!!!!!!  VAL : " + val);

                if (mHandler != null) {
                    mHandler.obtainMessage(2).sendToTarget();
                }
                Intent disconnectBroadcastSAP = new Intent();
                disconnectBroadcastSAP.setAction("android.gearmanager.action.DETACHED");
                disconnectBroadcastSAP.putExtra("disconnect_reason", val);
                sendBroadcast(disconnectBroadcastSAP);

                if (acc != null) {                    
                    Log.d(TAG, "anroid.appcessory.device.action.DETAHED name : " + acc.getName() + " add : "
                            + acc.getAddress());                    
                } else {
                    Log.d(TAG, "SAAccessory acc is null ");
                }
                connectSAPStatus = SAP_DISCONNECTED;
                Log.d(TAG, "SAP_DISCONNECTED / mBluetoothHeadsetState : "
                        + BManagerConnectionService.mBluetoothHeadsetState);

                // Reconnect after a recoverable detach while the headset profile is still connected
                if (val == 2 && acc != null
                        && (BManagerConnectionService.mBluetoothHeadsetState == 2)) {
                    Log.d(TAG, "Connecting again after detached: ");
                    Log.d(TAG, "RECOVERY CONNECTING : android.accessory.device.action.CONNECT to SAP, HFP : "
                            + BManagerConnectionService.mBluetoothHeadsetState);
                    Intent i = new Intent();
                    i.setAction("android.accessory.device.action.CONNECT");
                    i.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
                    i.putExtra(ACTION_TRANSPORT_ADDRESS, acc.getAddress());
                    i.setPackage("com.samsung.accessory");
                    sendBroadcast(i);

                    connectSAPStatus = SAP_CONNECTING;
                    Log.d(TAG, "SAP_CONNECTING");
                }
            }
        }
    };

    public boolean closeConnection(boolean needReturn) {
        Log.d(TAG, "closeConnection");
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
            if (mHandler != null && needReturn) {
                Message msg = mHandler.obtainMessage(4);
                mHandler.sendMessage(msg);
            }
        } else {
            Log.e(TAG, "Try closeConnection when no connection, But Send msg disconnect for UI");
            if (mHandler != null) {
                mHandler.obtainMessage(4).sendToTarget();
            }
        }
        return true;
    }

    public boolean updateWeatherSet(String unit, String condition, int country) {
        Log.i(TAG, "updateWeatherSet()");
        if (mJsonSupport) {
            ManagerJSONDataModel.WeatherReqMessage ReqMsg = new ManagerJSONDataModel.WeatherReqMessage(unit, condition, country);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }

        return true;
    }

    public boolean updateNewsSet(int unit) {
        Log.i(TAG, "updateNewsSet()");
        if (mJsonSupport) {
            ManagerJSONDataModel.NewsReqMessage ReqMsg = new ManagerJSONDataModel.NewsReqMessage(unit);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }

        return true;
    }

    public boolean updateSmartRelay(String value) {
        Log.i(TAG, "updateSmartRelay()");
        if (mJsonSupport) {
            ManagerJSONDataModel.SmartRelayReqMessage ReqMsg = new ManagerJSONDataModel.SmartRelayReqMessage(value);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }

        return true;
    }

    public boolean updateWakeupByGesture(String value) {
        Log.i(TAG, "updateWakeupByGesture()");
        if (mJsonSupport) {
            ManagerJSONDataModel.WakeupByGestureReqMessage ReqMsg = new ManagerJSONDataModel.WakeupByGestureReqMessage(value);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }

        return true;
    }

    public boolean updatePrevieMessage(int value) {
        Log.i(TAG, "updatePrevieMessage()");
        if (mJsonSupport) {
            ManagerJSONDataModel.PreviewMessageReqMessage ReqMsg = new ManagerJSONDataModel.PreviewMessageReqMessage(value);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }

        return true;
    }

    public boolean updateTextTemplate() {
        Log.i(TAG, "updateTextTemplate()");
        Settings.System.putString(getContentResolver(), "gearmanager_texttemplate",
                "false");
        if (mJsonSupport) {
            ManagerJSONDataModel.PackageExistReqMessage ReqMsg = new ManagerJSONDataModel.PackageExistReqMessage("com.samsung.accessory.texttemplateprovider");
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }

        return true;
    }

    public boolean updateEmailMiniApp() {
        Log.i(TAG, "updateEmailMiniApp()");

        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
        if (mJsonSupport) {
            ManagerJSONDataModel.PackageExistReqMessage ReqMsg = new ManagerJSONDataModel.PackageExistReqMessage(
                    ManagerProviderService.PACKAGE_NAME_MINI_EMAIL);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ReqMsg.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }
        return true;
    }

    public void cancelSAPConnecting(String addr) {
        Intent i = new Intent();

        if (addr != null) {
            i.setAction("android.accessory.device.action.CONNECT_CANCEL");
            i.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
            i.putExtra(ACTION_TRANSPORT_ADDRESS, addr);
            i.setPackage("com.samsung.accessory");
            sendBroadcast(i);
            Log.d(TAG, "android.accessory.device.action.CONNECT_CANCEL sent");
        }
    }

    private String connectTryAddr = "";

    public void findPeers(String addr) {
        Log.d(TAG, "findPeers");
        connectTryAddr = addr;

        findPeerAgents();
        connectSAPStatus = SAP_CONNECTING;
        Log.d(TAG, "SAP_CONNECTING");
    }

    private String mConnectedAddress = null;

    public void removePeer(String addr) {
        Log.d(TAG, "removePeer() : " + mConnectedAddress);
        String disconnectAddr = "";

        if (mConnectedAddress == null || mConnectedAddress.equals("")) {            
            Log.d(TAG, "mConnectedAddress is null. addr : " + addr);
            if (addr == null || addr.isEmpty()) {
                // nothing to do
            } else {
                disconnectAddr = addr;
            }
        } else {
            Log.d(TAG, "case 1 : " + addr);
            if (addr == null || addr.isEmpty()) {
                Log.d(TAG, "addr is null");
                disconnectAddr = mConnectedAddress;
            } else {
                if (mConnectedAddress.equalsIgnoreCase(addr)) {
                    Log.d(TAG, "same addr");
                    disconnectAddr = addr;
                }
            }
        }

        Log.d(TAG, "disconnectAddr : " + disconnectAddr);

        if (disconnectAddr == null || disconnectAddr.isEmpty()) {
            // nothing to do
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.accessory.device.action.DISCONNECT");
        intent.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
        intent.putExtra(ACTION_TRANSPORT_ADDRESS, disconnectAddr);
        intent.setPackage("com.samsung.accessory");
        sendBroadcast(intent);

        connectSAPStatus = SAP_DISCONNECTING;
        Log.d(TAG, "SAP_DISCONNECTING");
    }

    public void checkChannel() {
        Log.d(TAG, "checkChannel. mSocket= " + mSocket);
        try {
            if (mSocket != null && mHandler != null) {
                mHandler.obtainMessage(3).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
