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
import static com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel.ManagerMesssage.*;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.app.watchmanager.notification.BlockingMode;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import org.xml.sax.SAXException;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import com.samsung.android.app.watchmanager.MyAppsTabActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;
import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import android.content.pm.PackageInfo;
import com.samsung.android.app.watchmanager.notification.WatchNotificationPreload;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Base64;
import com.samsung.android.app.watchmanager.favorite.Favorite;
import android.content.pm.ApplicationInfo;
import com.samsung.android.app.watchmanager.BManagerBaseActivity;
import javax.xml.transform.OutputKeys;
import android.content.res.AssetManager;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import javax.xml.transform.TransformerConfigurationException;
import org.w3c.dom.Node;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemProperties;
import java.util.Scanner;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {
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

    public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();

    public static boolean isInitialedGear = true;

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

    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;

    public interface favoriteListReiceiver {

        public void onfavoriteListReceived(ArrayList<FavoriteInfo> info);
    }

    public favoriteListReiceiver mFavoriteReorderReceiver;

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

    public interface setSmartWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String data);
    }

    public interface setWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String data);
    }

    private class watchappfilepath {        
        public String filepath;
        public int tranferId;

        public watchappfilepath(String filepath, int tranferId) {
            this.filepath = filepath;
            this.tranferId = tranferId;
        }
    }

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
    private String mSmart = null;
    private String mIsTablet = null;

    private ManagerServiceReceiver mManagerServiceRegisted = null;
    private boolean isSupportedShortcutsUpDownSwipe = false;

    private boolean mIsBackupProcess = false;

    private ArrayList<watchappfilepath> apkFileManager;

    private setSmartReiceiver mSmartReiceiver;
    private setDoublePressingReiceiver mSetDoublePressingReceiver;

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


    /**
     * Shared across instances. The only value this class writes is 2, set when the
     * notification-setting response has been handled.
     */
    public static int mDataAllReceivedCheck = 0;

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse " + uPeerAgent + " result : " + result);
        // 0: peer agent found
        if (result == 0) {
            Log.i(TAG, "findPeer result : PEER_AGENT_FOUND");
            if (uPeerAgent != null) {
                Log.d(TAG,
                        "Device name = " + uPeerAgent.getDeviceName() + " , : "
                                + uPeerAgent.getAppName());
                requestServiceConnection(uPeerAgent);
            } else {
                Log.d(TAG,
                        "onFindPeerAgentResponse : uPeerAgent is null !!");
            }
        } else if (result == 1794) {
            Log.d(TAG, "FINDPEER_SERVICE_NOT_FOUND");
        } else if (result == 1793) {

            Log.d(TAG, "FINDPEER_DEVICE_NOT_CONNECTED mBluetoothHeadsetState : " + BManagerConnectionService.mBluetoothHeadsetState);
            // The connect request is sent only when there is a target address and the headset
            // profile reports connected. Otherwise nothing is sent and nothing here retries.
            if (connectTryAddr != null && !connectTryAddr.equals("")
                    && BManagerConnectionService.mBluetoothHeadsetState == android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                Log.d(TAG, "sendBroadcast result : " + result + " connectTryAddr : " + connectTryAddr);
                Log.d(TAG,
                        "NORMAL CONNECTING : android.accessory.device.action.CONNECT to SAP, HFP : "
                                + BManagerConnectionService.mBluetoothHeadsetState);

                Intent intent = new Intent();
                intent.setAction("android.accessory.device.action.CONNECT");
                intent.putExtra("EXTRA_TRANSPORT_TYPE", 2);
                intent.putExtra("EXTRA_TRANSPORT_ADDRESS", connectTryAddr);
                // Limiting the broadcast to one package means only that package's receiver gets
                // the connect request.
                intent.setPackage("com.samsung.accessory");
                sendBroadcast(intent);
                connectSAPStatus = 1;
            }
        }
    }

    @Override
    protected void onError(String errorMessage, int errorCode) {
        Log.d(TAG, "onError() =  " + errorMessage + " errorCode = " + errorCode);
        switch (errorCode) {
            // fatal error
            case 2048:
                Log.d(TAG, "isReinstallSAP : " +  SetupWizardWelcomeActivity.isReinstallSAP);
                if ( !SetupWizardWelcomeActivity.isReinstallSAP ) {
                    Log.d(TAG, "ERROR_FATAL : call findpeerAgents()");
                    // A new peer search leads back into onFindPeerAgentResponse, which connects if
                    // a peer is found.
                    findPeerAgents();
                } else {
                    Log.d(TAG, "ERROR_FATAL : No need findpeerAgents because SAP reinstalling..");
                    // The reinstall flag is cleared, so only one fatal error is skipped this way.
                    // The next one goes back to searching for peers.
                    SetupWizardWelcomeActivity.isReinstallSAP = false;
                    if ( !mIsBackupProcess ) {
                        SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo", 0);
                        SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", 0);
                        SharedPreferences.Editor editor = mBackUpPref.edit();
                        // MODEL_NAME is copied as an empty string if DeviceInfo has none. commit()
                        // writes synchronously, so the value is stored before the backup starts.
                        editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
                        editor.commit();

                        pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
                        // The listener is set before the start so that progress callbacks from the
                        // backup reach this service.
                        pBackUp.setListener(this);
                        pBackUp.BackupStart();
                    }
                }

                break;
        }
    }

    @Override
    public void onDataAvailableonChannel(int channelId, String data) {

        Log.i(TAG, "onDataAvailableonChannel() channelId=" + channelId);

        if (data != null && mJsonSupport) {
            String msgId = "";

            try {
                msgId = ResponseMessage.getMsgId(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (msgId != null && !msgId.equals(MGR_WEATHER_RES.toString()) && !msgId.equals(MGR_NEWS_RES.toString())) {

                if (msgId.equals(MGR_WAPPS_INSTALL_RES.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_WAPPS_INSTALL_RES ");
                    try {
                        HandleWappsInstallResultResponse(data);

                    } catch (Exception e) {
                        Log.d(TAG, "install failed");
                        e.printStackTrace();
                    }

                    // Notification settings are sent even when the install handler threw. The
                    // package is null if "notipack" was never stored.
                    SharedPreferences pref = getSharedPreferences("notipref", 0);
                    String pack = pref.getString("notipack", null);
                    sendAddedNotiSettings(pack);
                } else if (msgId.equals(MGR_WAPPS_UNINSTALL_RES.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_WAPPS_UNINSTALL_RES ");
                    try {
                        HandleWappsUninstallResultResponse(data);
                    } catch (Exception e) {
                        Log.d(TAG, "uninstall failed");

                        e.printStackTrace();
                    }
                } else if (msgId.equals(MGR_CLOCKS_LIST_REQ.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCKS_LIST_REQ");
                    HandleClockList(data);
                } else if (msgId.equals(MGR_WAPPS_LIST_REQ.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_WAPPS_LIST_REQ");
                    HandleWappList(data);
                } else if (msgId.equals(MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ");
                    handleCurrentIdleClock(data);
                } else if (msgId.equals(MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ");
                    try {
                        HandleClockSetIdleWidgetRequest(data);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (TransformerFactoryConfigurationError e) {
                        e.printStackTrace();
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    }
                } else if (msgId.equals(MGR_NOTI_SETTING_RES.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_NOTIAPP_RES ");
                    HandleNotiList(data);
                    // The flag is set before the callbacks below run, so they already see 2.
                    mDataAllReceivedCheck = 2;

                    File wappList = getApplicationContext().getFileStreamPath(
                            "wapplist.xml");
                    // Restore starts only when a listener is registered and wapplist.xml exists in
                    // the app's files directory.
                    if (mRestoreAfterInitNotiReceiver != null && wappList.exists()) {
                        Log.d(TAG, "Init and Noti done... : can restore!!!");
                        mRestoreAfterInitNotiReceiver.onReadyRestore();
                    }
                    
                    if (mRestoreHandler != null) {
                        Log.d(TAG, "Restore noti set finish...");
                        mRestoreHandler
                                .obtainMessage(2)
                                .sendToTarget();
                    }

                    if (mDataAllReceivedCheckReceiver != null) {
                        Log.d(TAG, "Data all receviced");
                        mDataAllReceivedCheckReceiver.onDataAllReceviced();
                    }
                } else if (msgId.equals(MGR_FIRST_CONNECTION_RES.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_FIRST_CONNECTION_RES ");
                    HandleFirstConnection(data);
                } else if (msgId.equals(MGR_CLOCKS_ABOUT_INFO_REQ.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_CLOCKS_ABOUT_INFO_REQ ");
                    HandleDeviceInfor(data);
                } else if (msgId.equals(MGR_FIND_MY_WATCH_STOP_ALERT_REQ.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_FINDMYWATCH_STOPALERT_REQ ");
                    HandleStopAlertFindMyWatchFromWatchReq();
                } else if (msgId.equals(MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES.toString())) {
                    Log.d(TAG,
                            "onDataAvailableonChannel() : MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES ");
                    HandleStartAlertFindMyWatchFromWatchRes();
                } else if (msgId.equals(MSG_INITIAL_DONE.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MSG_INITIAL_DONE ");
                    installScreenSaver();
                    // The old-version check is skipped in this sync.
                    Boolean skipCheckOldVersion = true;
                    syncAll(skipCheckOldVersion);

                } else if (msgId.equals(MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.toString())) {
                    Log.d(TAG,
                            "onDataAvailableonChannel() : MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ ");
                    handleUpdateAppInfoAfterLocale(data);
                } else if (msgId.equals(MGR_AUTO_SYNC_DATE_TIME_REQ.toString())) {
                    Log.d(TAG, "onDataAvailableonChannel() : MGR_AUTO_SYNC_DATE_TIME_REQ ");
                    // The time zone is sent before the date and time.
                    sendTimeZone();
                    onlySendDateTime();
                } else if (msgId.equals(MGR_SYNC_BALPM_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_SYNC_BALPM_RES");
                } else if (msgId.equals(MGR_WATCH_INFO_RES.toString())) {
                    HandleWatchInformation(data);
                } else if (msgId.equals(MGR_SETTINGS_SAFETY_MESSAGE_REQ.toString())) {
                    Log.i(TAG,
                            "onDataAvailableonChannel() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
                    HandleSafetyMessage();
                } else if (msgId.equals(MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ.toString())) {
                    Log.i(TAG, "Received setupwizard.action.FINISH");

                    Intent intentRes = new Intent();
                    intentRes.setAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
                    // The finish broadcast goes out before the old-version check runs.
                    sendBroadcast(intentRes);
                    
                    HandleCheckOldVersion(data);
                } else if (msgId.equals(MGR_SMARTRELAY_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_SMARTRELAY_RES");
                    // The flag is set before the handler runs, so it is already true during that
                    // call. The same applies to the other isFromGear branches.
                    BManagerConnectionService.isFromGear = true;
                    HandleSmartRelayMessage(data);
                } else if (msgId.equals(MGR_WAKEUPBYGESTURE_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_WAKEUPBYGESTURE_RES");
                    BManagerConnectionService.isFromGear = true;
                    HandleWakeupMessage(data);
                } else if (msgId.equals(MGR_PREVIEW_MESSAGE_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_PREVIEW_MESSAGE_RES");
                    BManagerConnectionService.isFromGear = true;
                    HandlePreviewMessageRes(data);
                } else if (msgId.equals(MGR_CAPABILITYLIST_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_CAPABILITYLIST_RES");
                    HandlePreloadAppFullSearch(data);
                } else if (msgId.equals(MGR_CAPABILITYSET_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_CAPABILITYSET_RES");
                    requestListXML();
                } else if (msgId.equals(MGR_NOTI_ONOFF_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_NOTI_ONOFF_RES");
                    BManagerConnectionService.isFromGear = true;
                    HandleNotiOnOffRes(data);
                } else if (msgId.equals(MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES");
                    BManagerConnectionService.isFromGear = true;
                    HandleDoublePressingRes(data);
                } else if (msgId.equals(MGR_PACKAGEEXIST_RES.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_PACKAGEEXIST_RES");
                    handlePackageExistRes(data);
                } else if (msgId.equals(MGR_PACKAGEEXIST_REQ.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_PACKAGEEXIST_REQ");
                    handlePackageExistReq(data);
                } else if (msgId.equals(MGR_FEATUREDLIST_SUPPORTED_REQ.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel()    MGR_FEATUREDLIST_SUPPORTED_REQ");
                    handleFeaturedListFromWMSReq(data);
                } else if (msgId.equals(MGR_WATCHAPPS_LIST_SEND.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_WATCHAPPS_LIST_SEND");
                    watchAppsXMLFromGear(data);
                } else if (msgId.equals(MGR_CLOCKAPPS_LIST_SEND.toString())) {
                    Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCKAPPS_LIST_SEND");
                    clockAppsXMLFromGear(data);
                } else if (msgId.equals(MGR_FAVORITES_REORDER_REQ.toString())
                        && Utilities.isSupportedFeatured(this, "feature_support_gearfavoritereorder")) {
                    Log.i(TAG, "--- onDataAvailableonChannel() MGR_FAVORITES_REORDER_REQ");
                    // The incoming order is saved before it is compared. A failure in the compare
                    // or save step is only logged, and the receiver is still given the current
                    // list.
                    saveFavoriteReorder(data);
                    try {
                        compareFavorite();
                        favoriteSaveChange(reorderFavoriteList);
                    } catch (Exception e) {
                        Log.e(TAG, "--- MGR_FAVORITES_REORDER_REQ  Exception e = " + e);
                    }
                    if(mFavoriteReorderReceiver != null) {
                        mFavoriteReorderReceiver.onfavoriteListReceived(reorderFavoriteList);
                    }
                } 
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uSocket, int iConnResult) {

        Log.d(TAG, "onServiceConnectionResponse mManagerPeerId= " + mManagerPeerId);
        // 0: connection success
        if (iConnResult == 0) {

            if (uSocket != null) {
                SAPeerAgent peerAgent = uSocket.getConnectedPeerAgent();
                if (peerAgent != null) {
                    Log.d(TAG, "onServiceConnectionResponse CONNECTION_SUCCESS");
                } else {
                    Log.d(TAG, "onServiceConnectionConfirm peerAgent is null");
                }

                // The socket must be a ManagerServiceConnectionHandler, or the casts throw
                // ClassCastException. The callbacks are attached before the requests below are
                // sent, so replies are routed to this service.
                mSocket = uSocket;
                ((ManagerServiceConnectionHandler) mSocket).setDataReader(ManagerProviderService.this);
                ((ManagerServiceConnectionHandler) mSocket).setServiceConnectionInd(ManagerProviderService.this);
                ((ManagerServiceConnectionHandler) mSocket).setFileTransfer(ManagerProviderService.this);


                getWatchInformation();
                resetPreviousWMSFeaturedlist(getApplicationContext());
                updateTextTemplate();
                updateEmailMiniApp();
                sendFeaturedListAboutGM();

                if (BlockingMode.isBlockingMode(getApplicationContext())) {
                    Log.d(TAG, "BlockingMode connected set");
                    // In blocking mode the notification setting is sent as "false" right after
                    // connecting.
                    sendNotiSetting("false", true, false);
                }

                Log.d(TAG, "SEND MESAGE TO HANDLER MESSAGE_CHANNEL_CONNECTED");

                BluetoothAdapter adpter = BluetoothAdapter.getDefaultAdapter();

                // With a target address, only that device is posted to the handler, and only if it
                // is bonded. Without one, the bonded devices are searched instead.
                if (connectTryAddr != null && !connectTryAddr.equals("")) {
                    BluetoothDevice device = adpter.getRemoteDevice(connectTryAddr);
                    Log.d(TAG, "connectTryAddr : " + connectTryAddr + " DEVICE : " + device.toString());
                    if (peerAgent != null) Log.d(TAG, "peerAgent.getDeviceName() : " + peerAgent.getDeviceName());
                    if (device != null) {
                        Log.d(TAG, "1 device.getBondState() : " + device.getBondState());
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (mHandler != null)
                                mHandler.obtainMessage(3, device).sendToTarget();
                        } else {
                            Log.d(TAG, "Not Bonded!");
                        }
                    }
                } else {

                    if (mHandler != null) {
                        if (peerAgent != null) {
                            if (peerAgent.getDeviceName() != null) {
                                Set<BluetoothDevice> deviceList;

                                deviceList = adpter.getBondedDevices();
                                // If there are no bonded devices, nothing is posted.
                                if (deviceList != null && deviceList.size() > 0) {
                                    Log.d(TAG, "deviceList size " + deviceList.size());
                                    for (BluetoothDevice device : deviceList) {
                                        Log.d(TAG, "peerAgent.getDeviceName() : " + peerAgent.getDeviceName() + " device.getName()" + device.getName());
                                        if (peerAgent.getDeviceName().equalsIgnoreCase(device.getName())) {
                                            Log.d(TAG, "2 device.getBondState() : " + device.getBondState());
                                            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                                mHandler.obtainMessage(3, device).sendToTarget();
                                            }
                                        }
                                    }
                                }
                            } else {

                                if (mHandler != null) {
                                    // When the peer reports no device name, message 3 is posted
                                    // without a device.
                                    mHandler.obtainMessage(3).sendToTarget();
                                } else {
                                    Log.d(TAG, "peerAgent is null!! please check it!!");
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "mHandler is null");
                    }
                }
            }
        } else if (iConnResult == 1029) {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_ALREADY_EXIST");
        } else if (iConnResult == 1028) {
            Log.e(TAG,
                    "Service connection establishment failed : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
        } else if (iConnResult == 1033) {
            Log.e(TAG,
                    "Service connection establishment failed : CONNECTION_FAILURE_INVALID_PEERAGENT");
        } else if (iConnResult == 1280) {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_NETWORK");
        } else if (iConnResult == 1030) {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_ALREADY_EXIST");
        } else if (iConnResult == 1031) {
            Log.e(TAG,
                    "Service connection establishment failed : CONNECTION_FAILURE_PEERAGENT_REJECTED");
        } else {
            Log.e(TAG, "Service connection establishment failed");
        }
    }

	private static String TAG = ManagerProviderService.class.getSimpleName();

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		super.onServiceConnectionRequested(peerAgent);
		Log.d(TAG, "onServiceConnectionRequested peerAgent= " + peerAgent + " "
				+ peerAgent.getAppName() + " "
				+ peerAgent.getAccessoryId() + " "
				+ peerAgent.getDeviceName() + " "
				+ peerAgent.getPeerId() + " "
				+ peerAgent.getProfileVersion());

		acceptServiceConnectionRequest();
	}

	public void setMessageHandler(Handler handler) {
		Log.d(TAG, "setMessageHandler");
		mHandler = handler;
	}

	public void setCheckInstallStatusHandler(Handler handler) {
		Log.d(TAG, "setCheckInstallStatusHandler");
		mInstallHandler = handler;
	}

	public void setRestoreSetHandler(Handler handler) {
		Log.d(TAG, "setRestoreSetHandler");
		mRestoreHandler = handler;
	}

	@Override
	public void onConnectionLost(int ErrorCode) {
		Log.d(TAG,"onConnectionLost : " + ErrorCode);

		if (mHandler != null) {
			mHandler.obtainMessage(4)
					.sendToTarget();
		}

		connectSAPStatus = 0;
		Log.d(TAG, "SAP_DISCONNECTED");
		switch (ErrorCode) {
			case 513:
				Log.e(TAG, "CONNECTION_LOST_PEER_DISCONNECTED");

				if (mManagerServiceRegisted != null) {
					boolean check = mManagerServiceRegisted.onDeviceDetachCheck();
					Log.e(TAG, "check : " + check);
					if (!check) {
						findPeerAgents();
					}

					connectSAPStatus = 1;
					Log.d(TAG, "SAP_CONNECTING");
				}

				break;
			case 521:
				Log.e(TAG, "CONNECTION_LOST_DEVICE_DETACHED");
				break;
			case 512:
				Log.e(TAG, "CONNECTION_LOST_UNKNOWN_REASON");
				break;
		}

		mSocket = null;

		try {
			processDisconnected();
		} catch (Exception e) {
			e.printStackTrace();
		}

		doBackup();
	}

	public static boolean isRunningActivity(Context context, String className) {
		boolean isRunning = false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(7);
		if (info != null) {
			for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
				if (runningTaskInfo.topActivity.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
		}

		return isRunning;
	}

	@Override
	public void onProgressComplete(int action, ArrayList<String> deletePackage) {

		if (action == 1) {
			Log.d(TAG, "Auto BackUp Success..");
		}

		mIsBackupProcess = false;
	}

	@Override
	public void onProgressRetry(int action) {
		Log.d(TAG, "onProgressRetry");
	}

	@Override
	public void onProgressError(int action, int errorCode) {

		mIsBackupProcess = false;
	}

	@Override
	public void onProgressCancel(int action) {
		mIsBackupProcess = false;
	}

	public void processDisconnected() throws Exception {
		final SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
		Set<String> set = prefs.getStringSet("packageName", new HashSet<String>());
		int installedDummyCount = set.size();
		Log.d(TAG, "processDisconnected() dummy count = " + installedDummyCount);
		if (installedDummyCount > 0) {

			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (mInstallHandler != null) {

                if (BManagerConnectionService.isBTConnected()) {
                    Log.e("TAG", "BT is Connected");
                    mInstallHandler.obtainMessage(1983,
                            -1002, -1)
                            .sendToTarget();

                } else {

                    Log.e("TAG", "BT is Disconnected");
                    mInstallHandler.obtainMessage(1983,
                            -1001, -1)
                            .sendToTarget();

                }
			}

			Iterator<?> it = set.iterator();

			while (it.hasNext()) {
				String bPackageName = (String) it.next();
				String filePath = prefs.getString(bPackageName + "_filepath", "empty");
                Log.d(TAG,"install fail due to sap disconnected, filePath = " + filePath);
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}

                String noti;
                boolean isNew = prefs.getBoolean(bPackageName + "_isNew", true);
                if (isNew)
                    noti = getString(R.string.install_fail_dueto_connection_lost);
                else
                    noti = getString(R.string.update_fail_dueto_connection_lost);
				Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
			}
		}

		final SharedPreferences prefs_uninstall_finish_checker = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
		Set<String> uninstallset = prefs_uninstall_finish_checker.getStringSet("packageName", new HashSet<String>());
		int notUninstalledCount = uninstallset.size();
		Log.d(TAG, "sap disconnected, bside_uninstall_finish_checker count =" + notUninstalledCount);
		if (notUninstalledCount > 0) {
			String noti = getString(R.string.uninstall_fail_dueto_connection_lost);
			Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");

			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			int fromwhere = 0;
			String hPackageName = null;

			SharedPreferences prefs_uninstall_from_where = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);

			Iterator<?> it = uninstallset.iterator();
			while (it.hasNext()) {
				String bPackageName = (String) it.next();
				fromwhere = prefs_uninstall_from_where.getInt(bPackageName, 0);
				// 1: uninstall started from clocks, 2: from watch apps
				if (fromwhere == 1 || fromwhere == 2) {
					if (fromwhere == 1) {
						ClocksUninstall.mClockUninstalling = false;
						SharedPreferences myPrefs = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
						hPackageName = myPrefs.getString(bPackageName, "empty");
						Log.d(TAG, "pref_log processDisconnected() check pref installed_clock_app " + hPackageName);

					} else if (fromwhere == 2) {
						WatchAppsUninstall.mWappUninstalling = false;
						SharedPreferences myPrefs = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
						hPackageName = myPrefs.getString(bPackageName, "empty");
						Log.d(TAG, "pref_log processDisconnected() check pref installed_wapp_app " + hPackageName);
					}

					if (!hPackageName.equals("empty")) {
						Message msg = Message.obtain();
						msg.obj = hPackageName;
						msg.what = 10;

						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
					}
				}

				if (isInstalledApkInSpecificFile(bPackageName, "favoritelist.xml")) {
					updateFavorite(bPackageName);
				}

			}

		}

	}

	public void sendFiletoRemotepeer(String filePath) {
		Log.d(TAG, "sendFile : "+filePath);

		if (mSocket != null) {
			int tranferID = mSocket.sendFile(filePath);
			Log.d(TAG, "sendFiletoRemotepeer() transferID = " + tranferID);

			if (mInstallHandler != null) {
				Message msg = mInstallHandler.obtainMessage(
						1984);
				Bundle data = new Bundle();
				data.putString("filePath", filePath);
				data.putInt("id", tranferID);
				msg.setData(data);
				mInstallHandler.sendMessage(msg);
			}

			watchappfilepath temp = new watchappfilepath(filePath, tranferID);
			if (apkFileManager == null) {
				apkFileManager = new ArrayList<watchappfilepath>();
			}

			apkFileManager.add(temp);
		} else {
			Log.d(TAG, "connection lost");
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void sendFiletoRemotepeerForRestore(String filePath) {
		Log.d(TAG, "sendFile : "+filePath);

		if (mSocket != null) {
			int tranferID = mSocket.sendFile(filePath);
			Log.d(TAG, "sendFiletoRemotepeerForRestore() transferID = " + tranferID);

			watchappfilepath temp = new watchappfilepath(filePath, tranferID);
			if (apkFileManager == null) {
				apkFileManager = new ArrayList<watchappfilepath>();
			}

			apkFileManager.add(temp);
		} else {
			Log.d(TAG, "connection lost");
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void receiveFilefromRemotepeer(int transId, String path, boolean accept) {
		Log.d(TAG,"receiveFilefromProvider : "+transId);

		if (mSocket != null) {
			mSocket.receiveFile(transId, path, accept);
		} else {
			Log.d(TAG, "connection lost");
		}
	}

	public void cancelFileonSending(int transId, String hPackageName) {
		Log.d(TAG,"cancelFileonSending : "+transId);

		if (mSocket != null) {
			mSocket.cancelFile(transId);

			Message msg = Message.obtain();
			msg.obj = hPackageName;
			msg.what = 10;

			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}

		} else {
			Log.d(TAG, "connection lost");
		}
	}

	@Override
	public void onTransferComplete(String action, int id, String path, int result) {
		Log.d(TAG, "onTransferComplete action : " + action + ", transferID : " + id + ", paht : " + path + " , retult : " + result);

		if (action.equals("send")) {
			if ( result == 0) {

				if (path.equals(screensaverFilePath)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				} else {
					if (mInstallHandler != null) {
						mInstallHandler.obtainMessage(1985, id).sendToTarget();
					}
				}

				int size = apkFileManager.size();
				Log.d(TAG, "[onTransferComplete] apkFileManager.size :  "+size);
				for (int i = 0; i < size; i++) {
					Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").tranferId : "+apkFileManager.get(i).tranferId);
					Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").filepath : "+apkFileManager.get(i).filepath);

					if (apkFileManager.get(i).tranferId == id) {
						String filePath =  apkFileManager.get(i).filepath;
						Log.d(TAG, "[onTransferComplete] apkFileManager.tranferId : "+id+", filepath : "+filePath);

						File file = new File(filePath);

						if (file.exists()) {
							file.delete();
							Log.d(TAG, "[onTransferComplete] apkFileManager > " + filePath + " is deleted.");
						} else {
							Log.d(TAG, "[onTransferComplete] apkFileManager > " + filePath + " doesn't exist.");
						}
					}
				}

			} else {
				/* Handle the file transfer error */
				Log.d(TAG, "SAP fileTranfer fail, FT Error");
				int size = apkFileManager.size();
				for (int i = 0; i < size; i++) {
					if (apkFileManager.get(i).tranferId == id) {
						String filePath =  apkFileManager.get(i).filepath;
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
						}
					}
				}

			}

		}
	}

	@Override
	public void onFileRequested(int transId, String filePath) {
		Log.d(TAG, "onFileRequested transId : "+transId+" : "+filePath);

		if (mSocket != null) {
			mSocket.receiveFile(transId, filePath, true);
		} else {
			Log.d(TAG, "connection lost");
		}
	}

	public void sendGetInitialDataRequest() {
		Locale.setDefault(Locale.US);
		final Resources res = getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		Locale current = config.locale;
		String mLocale = current.toString(); // like as ko_KR or en_US

		// a device without telephony is treated as WiFi only
		boolean isWifiOnlyDevice;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			isWifiOnlyDevice = false;
		} else {
			isWifiOnlyDevice = true;
		}
		Log.d(TAG, "sendGetInitialDataRequest() isWifiOnlyDevice = " + isWifiOnlyDevice);
		ManagerJSONDataModel.GetInitialDataRequestMessage resp = new ManagerJSONDataModel.GetInitialDataRequestMessage(mLocale, isWifiOnlyDevice);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		Log.d(TAG, "sendGetInitialDataRequest start");
		mDataAllReceivedCheck = 1;
	}

	public void sendRestorRequest() {
		ManagerJSONDataModel.RestoreReqMessage reoderMessage = new ManagerJSONDataModel.RestoreReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = reoderMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void sendClockChangeOrder(String clockPackageName) {

		ManagerJSONDataModel.ClockSetIdleReqMessage reoderMessage = new ManagerJSONDataModel.ClockSetIdleReqMessage(clockPackageName);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = reoderMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchAppsReorderWriteXmlToSend(ArrayList<WatchAppsInfo> WatchAppslist) throws Exception {
		Log.d(TAG, "+++++ watchAppsReorderWriteXmlToSend()");

		File file;
		int cellnum = 0;
		int screen = 0;

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("data");

		doc.appendChild(root);

		int watchappslist_count = WatchAppslist.size();
		for (int i = 0; i < watchappslist_count; i++) {
			Element tagFavorite = doc.createElement("favorite");
			root.appendChild(tagFavorite);
			Element tagPackageName = doc.createElement("packageName");
			tagPackageName.setTextContent(WatchAppslist.get(i).getPackageName());
			tagFavorite.appendChild(tagPackageName);
			Element tagClassName = doc.createElement("className");
			tagClassName.setTextContent(WatchAppslist.get(i).getClassName());
			tagFavorite.appendChild(tagClassName);
			Element tagScreen = doc.createElement("screen");
			tagScreen.setTextContent(String.valueOf(screen));
			tagFavorite.appendChild(tagScreen);
			Element tagCell = doc.createElement("cell");
			tagCell.setTextContent(String.valueOf(cellnum));
			tagFavorite.appendChild(tagCell);

			// four cells per screen
			cellnum++;
			if (cellnum == 4) {
				cellnum = 0;
				screen++;
			}
			Log.d(TAG, "watchAppsReorderWriteXmlToSend()::packageName = " + WatchAppslist.get(i).getPackageName());

		}

		file = getApplicationContext().getFileStreamPath("watchapps_reorder.xml");
		if (!file.exists()) {
			Log.d(TAG, "watchapps_reorder.xml not exsist, create new xml file");
			file = new File(getApplicationContext().getFileStreamPath("watchapps_reorder.xml").getPath());
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}

	public void sendFirstAppsOrderToGear() {
		Log.d(TAG, "+++++ sendFirstAppsOrderToGear Enter");

		int n;
		String xmlFileName = "watchapps_reorder.xml";
		int view_type;

		loadfile = getFileStreamPath(xmlFileName);

		if (loadfile.exists()) {

			SharedPreferences pref = getSharedPreferences("checkedItemPref", Context.MODE_PRIVATE);
			view_type = pref.getInt("checkedItemPref", 0);

			if (view_type == 0) {
				view_type = 1;
			} else {
				view_type = 0;
			}

			byte[] readBuf = null;
			StringBuilder sb = null;

			try {
				InputStream is = new BufferedInputStream(getApplicationContext().openFileInput(xmlFileName));
				sb = new StringBuilder();
				readBuf = new byte[is.available()];

				try {
					while ((n = is.read(readBuf)) > 0) {
						sb.append(new String(readBuf, 0, n));
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (sb != null) {
				ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage = new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(), view_type);

				String uJsonStringToSend = "";
				try {
					uJsonStringToSend = reoderMessage.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			}
		}
	}

	public void sendWatchAppsChangeOrder() {
		Log.d(TAG, "+++++ sendWatchAppsChangeOrder Enter");

		int n;
		String xmlFileName = "watchapps_reorder.xml";
		int view_type;

		loadfile = getFileStreamPath(xmlFileName);

		if (loadfile.exists()) {

			view_type = MyAppsTabActivity.mFragment.getcheckedItemValue();

			if (view_type == 0) {
				view_type = 1;
			} else {
				view_type = 0;
			}

			byte[] readBuf = null;
			StringBuilder sb = null;

			try {
				InputStream is = new BufferedInputStream(getApplicationContext().openFileInput(xmlFileName));
				sb = new StringBuilder();
				readBuf = new byte[is.available()];

				try {
					while ((n = is.read(readBuf)) > 0) {
						sb.append(new String(readBuf, 0, n));
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (sb != null) {
				ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage = new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(), view_type);

				String uJsonStringToSend = "";
				try {
					uJsonStringToSend = reoderMessage.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			}
		}
	}

    public void sendWatchappXMLSend() {
    	StringBuilder buf = null;
    	try {
    		final String filePath = "wapplist.xml";
    		InputStream instream = new BufferedInputStream(
    		        getApplicationContext().openFileInput(filePath));
    		buf = new StringBuilder();
            int numRead = 0;
            byte[] readBuf = new byte[instream.available()];
            try {
                while ((numRead = instream.read(readBuf)) > 0) {
                    buf.append(new String(readBuf, 0, numRead));
                }
            } finally {
                instream.close();
            }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (buf != null) {
    		ManagerJSONDataModel.WatchAppsListSendMessage message = new ManagerJSONDataModel.WatchAppsListSendMessage(buf.toString());
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }
    public void sendFavoritesChangeOrder() {
    	StringBuilder buf = null;
    	try {
    		final String filePath = "favoritelist_reorder.xml";
    		InputStream instream = new BufferedInputStream(
    		        getApplicationContext().openFileInput(filePath));
    		buf = new StringBuilder();
            int numRead = 0;
            byte[] readBuf = new byte[instream.available()];
            try {
                while ((numRead = instream.read(readBuf)) > 0) {
                    buf.append(new String(readBuf, 0, numRead));
                }
            } finally {
                instream.close();
            }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (buf != null) {
    		ManagerJSONDataModel.FavoritesListReoderReqMessage message = new ManagerJSONDataModel.FavoritesListReoderReqMessage(buf.toString());
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }

    public void sendNotiSetting(String first, boolean isFromReceiver, boolean isFromFragment) {
    	Log.d(TAG,"sendNotiSetting()");
    	Log.d(TAG,"ManagerProviderService  sendNotiSetting   isFromReceiver : " + isFromReceiver + " " + "isFromFragment : " + isFromFragment);
        if (isFromReceiver || isFromFragment) {
        	String tempFileName = "notification_result_for_sending.xml";
        	String copiedFile = "notification_result.xml";
        	loadfile = getFileStreamPath(copiedFile);
        	boolean file_exist = loadfile.exists();
        	if (!file_exist) {
        		WatchNotificationPreload tempPreload = new WatchNotificationPreload(getApplicationContext());
        		tempPreload.LoadPreloadApps();
        	}
        	loadfile = getFileStreamPath(tempFileName);
        	file_exist = loadfile.exists();
        	if (!file_exist) {
        		WatchNotificationPreload tempPreload = new WatchNotificationPreload(getApplicationContext());	
				try {
					String filesDir = getFilesDir().getAbsolutePath();
					File in = new File(filesDir + File.separator + "notification_result.xml");
		        	File out = new File(filesDir + File.separator + "notification_result_for_sending.xml");
		        	InputStream instream = new FileInputStream(in);
		        	OutputStream outstream = new FileOutputStream(out);
		        	try {
		        		int length;
		        		byte[] buf = new byte[1024];
		        		while ((length = instream.read(buf)) > 0)
		        		{
		        			outstream.write(buf, 0, length);
		        		}
		        	} finally {
		        		if (instream != null)
		        			instream.close();
		        		if (outstream != null)
		        			outstream.close();
		        	}
					instream.close();
					outstream.close(); 
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				tempPreload.makeTempXML();
            }
        	StringBuilder buf = null;
        	// In blocking mode a separate filtered copy of the list is sent
        	if (BlockingMode.isBlockingMode(getApplicationContext())) {
        		BlockingMode.makeTempNotificationXMLBlockingMode(getApplicationContext());
        		tempFileName = "notification_result_for_sending_blockingmode.xml";
        	}
	        try {
				InputStream instream = new BufferedInputStream(getApplicationContext().openFileInput(tempFileName));
	        	buf = new StringBuilder();  
	            int numRead = 0;
	            byte[] readBuf = new byte[instream.available()];
	            try {
	            	while ((numRead = instream.read(readBuf)) > 0) {
            			buf.append(new String(readBuf, 0, numRead));
	            	}
	            } finally {
	            	if (instream != null)
	            		instream.close();
	            }
	        } catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	if (buf != null) {
	    		ManagerJSONDataModel.notificatioSettingReqMessage message = new ManagerJSONDataModel.notificatioSettingReqMessage(buf.toString(), first);
	    		String uJsonStringToSend = "";
	    		try {
	    			uJsonStringToSend = message.toJSON().toString();
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	    	}
        }
    }
    
    public void sendAddedNotiSettings(String addedPackName) {
    	PackageInfo pinfo = null;
    	if(addedPackName!=null) {
    		try {
    			pinfo = getApplicationContext().getPackageManager().getPackageInfo(addedPackName, PackageManager.GET_PERMISSIONS);
    		} catch (PackageManager.NameNotFoundException e) {
    			// package not installed: pinfo stays null
    		}
    		if(pinfo != null && pinfo.requestedPermissions!=null) {
    			String[] permissions = pinfo.requestedPermissions; 
    			
    			for(String item : permissions){
    				if(item.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")){
    					sendNotiSetting("false", true, false);
    					break;
    				}
    			}
    		}
        	if(addedPackName.equalsIgnoreCase("com.android.phone") || 
               addedPackName.equalsIgnoreCase("com.android.mms") ||
               addedPackName.equalsIgnoreCase("com.twitter.android") ||
        	   addedPackName.equalsIgnoreCase("com.facebook.katana") ||
        	   addedPackName.equalsIgnoreCase("com.android.email") ||
        	   addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather") ||
        	   addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") ||
        	   addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada") ||
        	   addedPackName.equalsIgnoreCase("com.sec.android.wallet") ||
        	   addedPackName.equalsIgnoreCase("com.sds.mobiledesk") ||
        	   addedPackName.equalsIgnoreCase("com.android.phone") ||
        	   addedPackName.equalsIgnoreCase("com.android.calendar") ||
        	   addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.apps.plus") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.talk") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.gm")
        	   ){
        		Log.d(TAG, "added to noti list, and sended settings to B.");
    			Log.d(TAG, "this apps not have NOTI permission.");
        		sendNotiSetting("false", true, false);
        	}
        } else {
        	Log.d(TAG, "addedPackName is null");
        }
    }    
    
    public void sendNotiOnOffReq(int onOff) {
    	Log.i(TAG,"sendNotiOnOffReq()");
    	if (mJsonSupport) {
    		ManagerJSONDataModel.NotificationOnOffReqMessage message = new ManagerJSONDataModel.NotificationOnOffReqMessage(onOff);
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }
    public void handleNotiOnOffRes(String uJsonString) {
    	Log.i(TAG,"handleNotiOnOffRes()");
    	ManagerJSONDataModel.NotificationOnOffResMessage message = new ManagerJSONDataModel.NotificationOnOffResMessage();
    	try {
    		message.fromJSON(uJsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    public void HandleClockSetting(String uJsonString) {
    	ManagerJSONDataModel.ClockSettingReqMessage message = new ManagerJSONDataModel.ClockSettingReqMessage();
        try {
    		message.fromJSON(uJsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
        
        Log.d(TAG, "HandleClockSetting fromJSON OK");
        String settingName = message.getClockSettingName();
        String settingData = message.getClockSettingData();
        Log.d(TAG, "HandleClockSetting settingName= " + settingName);
        
		FileOutputStream fos;
		try {
			fos = getApplicationContext().openFileOutput(settingName, Context.MODE_PRIVATE);
			try {
				fos.write(settingData.getBytes());
			} finally {
				if (fos != null)
					fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    public void sendSettingResultXML(String mPackName, String filePath) {
    	StringBuilder buf = null;
    	try {
    		InputStream instream = new BufferedInputStream(
    		        getApplicationContext().openFileInput(filePath));
            int numRead = 0;
            byte[] readBuf = new byte[instream.available()];
    		buf = new StringBuilder();
            try {
                while ((numRead = instream.read(readBuf)) > 0) {
                    buf.append(new String(readBuf, 0, numRead));
                }
            } finally {
                instream.close();
            }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	if (buf != null) {
    		ManagerJSONDataModel.AppSettingReqMessage message = new ManagerJSONDataModel.AppSettingReqMessage(mPackName, buf.toString());
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }
    
    public void HandleClockImage(String uJsonString) {
    	ManagerJSONDataModel.ClockImageReqMessage message = new ManagerJSONDataModel.ClockImageReqMessage();
        try {
    		message.fromJSON(uJsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
        
        Log.d(TAG, "HandleClockImage fromJSON OK");
        String imageName = message.getClockImageName();
        String imageData = message.getClockImageData();
        Log.d(TAG, "HandleClockImage imageName= " + imageName);
        
		FileOutputStream fos;
		try {
			fos = getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE);
			try {
				fos.write(imageData.getBytes());
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }    
    
    public boolean registerClockInstallResultReceiver(clockInstallResultReceiver clockInstallResult){
    	mClockInstallResultReceiver = clockInstallResult;
    	return true;
    }
    
    public boolean unRegisterClockInstallResultReceiver(){
    	mClockInstallResultReceiver = null;
    	return true;
    }
    
    public boolean registerWappsInstallResultReceiver(wappsInstallResultReceiver wappsInstallResult){
    	mWappsInstallResultReceiver = wappsInstallResult;
    	return true;
    }
    
    public void wappsInstallApkRequest(String packageName, String filePath, int from){
    	ManagerJSONDataModel.WappsInstallReqMessage message = new ManagerJSONDataModel.WappsInstallReqMessage(packageName,filePath,from);
    	String uJsonStringToSend = "";
    	try {
    		uJsonStringToSend = message.toJSON().toString();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	Log.d(TAG, "wappsInstallApkRequest 1 !!! bPackageName = "
				+ packageName + ", from = " + from);
    	mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    @SuppressLint("CommitPrefEdits")
    private void HandleWappsInstallResultResponse(String result) throws Exception{
        int returnCode;
        String packageName;
        int where;
        boolean isClock = false;

        ManagerJSONDataModel.WappsInstallResMessage wirmessage = new ManagerJSONDataModel.WappsInstallResMessage();
        try {
            wirmessage.fromJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        returnCode = wirmessage.getReturnCode();
        packageName = wirmessage.getPackageName();
        where = wirmessage.getFromWhere();

        Log.d(TAG, "HandleWappsInstallResultResponse() packageName = " + packageName);
        Log.d(TAG, "HandleWappsInstallResultResponse() returnCode = " + returnCode );
        Log.d(TAG, "HandleWappsInstallResultResponse() where = " + where );
        if(where == 3){
            if(returnCode == 1 ){
                isClock = wirmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(true, null);
                    }
                } else {
                    if(mWappsInstallResultReceiver!=null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(true, null);
                    }
                }
            } else {
                isClock = wirmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(false, null);
                    }
                } else {
                    if(mWappsInstallResultReceiver!=null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(false, null);
                    }
                }
            }
        }else{
            if(returnCode == 1 ){ //install success
                boolean isMultiFavorite = wirmessage.isMultiFavorite();//multiwidget true or false
                isClock = wirmessage.isClock();
                String appName = wirmessage.getAppName();
                String className = wirmessage.getClassName();
                String settingFileName = wirmessage.getSettingFileName();
                String isWapp = wirmessage.getIsWidget();
                Log.d(TAG, "HandleWappsInstallResultResponse() isClock = " + isClock );
                Log.d(TAG, "HandleWappsInstallResultResponse() installedAppName = " + appName );
                Log.d(TAG, "HandleWappsInstallResultResponse() installedClassName = " + className );
                Log.d(TAG, "HandleWappsInstallResultResponse() installedAppType = " + isWapp );

                String hPackageName;

                //remove the hPackageName from dummy_apk_installed sharedPreference
                SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                SharedPreferences.Editor pref_edit = prefs.edit();
                Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());
                Set<String> set_update = new HashSet<String>();
                for(String name:set_origin){
                    Log.d(TAG, "name:" + name +" in [set_origin] update to [set_update]");
                    set_update.add(name);
                }
                int dummy_count = set_update.size();
                Log.d(TAG, "HandleWappsInstallResultResponse() install success dummy count = " + dummy_count);

                hPackageName = "empty";
                String master_app_name = "empty";
                String master_app_packagename = "empty";
                String master_app_deeplink = "empty";

                // find the hPackageName according to bPackageName and remove the hPackageName from set_update
                String filePath = "";
                for(String name:set_origin){
                    if(name.equals(packageName)){
                        set_update.remove(name);
                        pref_edit.putStringSet("packageName", set_update);
                        hPackageName = prefs.getString(packageName, "empty");
                        master_app_name = prefs.getString(packageName+"_master_app_name", "empty");
                        master_app_packagename = prefs.getString(packageName+"_master_app_packagename", "empty");
                        master_app_deeplink = prefs.getString(packageName+"_master_app_deeplink", "empty");
                        filePath = prefs.getString(packageName+"_filepath", "empty");
                        pref_edit.remove(packageName);
                        pref_edit.remove(hPackageName);
                        pref_edit.remove(packageName + "_filepath");
                        pref_edit.remove(packageName+"_isNew");
                        pref_edit.remove(packageName+"_master_app_name");
                        pref_edit.remove(packageName+"_master_app_packagename");
                        pref_edit.remove(packageName+"_master_app_deeplink");
                        pref_edit.commit();

                        break;
                    }
                }

                SharedPreferences updateFailCountPreference = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                SharedPreferences.Editor updateFailCountEditor = updateFailCountPreference.edit();
                if (updateFailCountPreference.contains(packageName)) {
                    updateFailCountEditor.remove(packageName);
                    updateFailCountEditor.commit();
                }

                // remove temp file
                if(!filePath.equals("empty")){
                    File file = new File(filePath);
                    if(file.exists()){
                        file.delete();
                    }
                }

                Log.d(TAG, "masterAppName = " + master_app_name
                        + ", installedAppName = " + appName
                        +", masterAppDeeplink = " + master_app_deeplink);
                if(master_app_name != null && !master_app_name.equals("empty")){
                    try {
                        getPackageManager().getPackageInfo(master_app_packagename, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "slave app(provider) and mini app(consumer) installed, but master app absent");
                        if(master_app_deeplink != null && !master_app_deeplink.equals("empty")){
                            Log.d(TAG,"master app deeplink = " + master_app_deeplink);
                            String noti = String.format(getResources().getString(R.string.masterapp_not_installed_goto_deeplink), master_app_name, appName);
                            PackageManager manager = getApplicationContext().getPackageManager();
                            int state = manager.getApplicationEnabledSetting("com.sec.android.app.samsungapps"); // 0:default , 1:enable, 2:disable
                            Log.d(TAG, "samsungapps isDisabled : " + state);
                            if (master_app_deeplink.contains("samsungapps") && (state==0 || state==1)) {
                                String new_deeplink = "samsungapps://ProductDetail/" + master_app_packagename;
                                Log.d(TAG, "master app's new samsungDeeplink = " + new_deeplink);
                                Utilities.showServiceAlertDialog(getApplicationContext(), noti, new_deeplink);
                            } else if (master_app_deeplink.contains("google")) {
                                String new_deeplink = "market://details?id=" + master_app_packagename;
                                Log.d(TAG, "master app's new googleDeeplink = " + new_deeplink);
                                Utilities.showServiceAlertDialog(getApplicationContext(), noti, new_deeplink);
                            } else {
                                Utilities.showServiceAlertDialog(getApplicationContext(), noti, master_app_deeplink);
                            }
                        }else{
                            String noti = String.format(getResources().getString(R.string.masterapp_not_installed), master_app_name, appName);
                            Utilities.showServiceAlertDialog(getApplicationContext(), noti , "empty");
                        }
                    }
                }

                if(where == 1 && mInstallHandler != null ){ //install from galaxy apps
                    Log.d(TAG, "HandleWappsInstallResultResponse() install from samsung apps");
                    Message msg = mInstallHandler.obtainMessage(1982);
                    Bundle b = new Bundle();
                    b.putString("hPackageName", hPackageName);
                    b.putInt("state", returnCode);
                    msg.setData(b);
                    mInstallHandler.sendMessage(msg);

                    msg = mInstallHandler.obtainMessage(1981);
                    b = new Bundle();
                    b.putString("hPackageName", hPackageName);
                    b.putInt("returnCode", returnCode);
                    msg.setData(b);
                    mInstallHandler.sendMessage(msg);
                }


                if(!settingFileName.equals("null")){
                    String fileData = wirmessage.getSettingFileData();
                    FileOutputStream setOutputStream = null;
                    try {
                        setOutputStream = getApplicationContext().openFileOutput(settingFileName, Context.MODE_PRIVATE);
                        setOutputStream.write(fileData.getBytes());
                    } catch (Exception e) {}
                    finally{
                        if(setOutputStream != null){
                            setOutputStream.close();
                        }
                    }
                }

                FileOutputStream outputStream = null;
                if(isMultiFavorite){//multiwidget true
                    wirmessage.multiWidgetFromJSON(result);
                    String[] appNameList = wirmessage.getImageNameList();
                    String[] appDataList = wirmessage.getImageDataList();
                    for (int i = 0, multi = appNameList.length; i < multi; i++) {
                        outputStream = getApplicationContext().openFileOutput(appNameList[i], Context.MODE_PRIVATE);
                        byte[] decodedBytes = Base64.decode(appDataList[i], 0);
                        if(outputStream != null){
                            try {
                                outputStream.write(decodedBytes);
                                outputStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally{
                                if(outputStream != null){
                                    outputStream.close();
                                }
                            }
                        }
                    }
                }else{//multiwidget false
                    String fileData = wirmessage.getImageData();
                    String iconName = className+".png";

                    outputStream = getApplicationContext().openFileOutput(iconName, Context.MODE_PRIVATE);
                    byte[] decodedBytes = Base64.decode(fileData, 0);
                    if(outputStream != null){
                        try {
                            outputStream.write(decodedBytes);
                            outputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }finally{
                            if(outputStream != null){
                                outputStream.close();
                            }
                        }
                    }
                }

                String fileName;
                if(isClock == true) {
                    Log.d(TAG, "HandleWappsInstallResultResponse() clock installed");
                    fileName = "clocklist.xml";
                }else{
                    Log.d(TAG, "HandleWappsInstallResultResponse() wapp installed");
                    fileName = "wapplist.xml";
                }

                SharedPreferences prefs_uninstall_package_checked = getSharedPreferences("uninstall_package_checked",Activity.MODE_PRIVATE);
                prefs_uninstall_package_checked.edit();
                InputStream wappfis = null;
                try {
                    File wappxmlSource = getFileStreamPath(fileName);
                    wappfis = new BufferedInputStream(new FileInputStream(wappxmlSource));
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = builder.parse(wappfis);
                    NodeList nodelist = doc.getElementsByTagName("item");
                    int nodelistsize = nodelist.getLength();
                    Log.d(TAG, "HandleWappsInstallResultResponse() NodeList size = " + nodelistsize);
                    boolean isDuplicatedApp = false;
                    for (int i = 0; i < nodelist.getLength(); i++) {
                        Element appinfo = (Element) nodelist.item(i);
                        String wPackageName = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        if (true == packageName.equals(wPackageName)) {
                            isDuplicatedApp = true;
                        }
                    }
                    if (false == isDuplicatedApp) {
                        Element root;
                        Element newapp;
                        if(isClock == true){
                            root = (Element)doc.getElementsByTagName("Clock").item(0);
                        }else{
                            root = (Element)doc.getElementsByTagName("Wapp").item(0);
                        }
                        newapp = doc.createElement("item");
                        root.appendChild(newapp);
                        Element tmpelement1 = doc.createElement("AppName");
                        tmpelement1.setTextContent(appName);
                        newapp.appendChild(tmpelement1);
                        Element tmpelement2 = doc.createElement("PackageName");
                        tmpelement2.setTextContent(packageName);
                        newapp.appendChild(tmpelement2);
                        Element tmpelement3 = doc.createElement("ClassName");
                        tmpelement3.setTextContent(className);
                        newapp.appendChild(tmpelement3);
                        Element tmpelement4 = doc.createElement("ImageFileName");
                        tmpelement4.setTextContent(className+".png");
                        newapp.appendChild(tmpelement4);
                        Element tmpelement5 = doc.createElement("SettingFileName");
                        tmpelement5.setTextContent(settingFileName);
                        newapp.appendChild(tmpelement5);
                        if(isClock == true){
                            Element tmpelement6 = doc.createElement("IsShown");
                            tmpelement6.setTextContent("false");
                            newapp.appendChild(tmpelement6);
                        }else{
                            Element tmpelement6 = doc.createElement("IsAppWidget");
                            tmpelement6.setTextContent(isWapp);
                            newapp.appendChild(tmpelement6);
                        }
                        Element tmpelement7 = doc.createElement("PreLoad");
                        tmpelement7.setTextContent("false");
                        newapp.appendChild(tmpelement7);
                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer tansformer = transformerFactory.newTransformer();
                        DOMSource source = new DOMSource(doc);
                        StreamResult result2 = new StreamResult(wappxmlSource);
                        tansformer.transform(source, result2);

                        SharedPreferences installedPrefs;
                        if(isClock == true){
                            installedPrefs = getSharedPreferences("installed_clock_app", Activity.MODE_PRIVATE);
                            ClocksInfo clocksInfo = new ClocksInfo(appName,
                                    "description",
                                    packageName,
                                    className,
                                    className+".png",
                                    settingFileName,
                                    false,
                                    false,
                                    false);
                            if(mClockInstallResultReceiver != null){
                                mClockInstallResultReceiver.onClockInstallResultReceived(true, clocksInfo);
                            }
                        }else{
                            installedPrefs = getSharedPreferences("installed_wapp_app", Activity.MODE_PRIVATE);
                            boolean bApp = false;
                            if(isWapp.equals("true")){
                                bApp = true;
                            }
                            WatchAppsInfo wappInfo = new WatchAppsInfo(appName,
                                    packageName,
                                    className,
                                    className+".png",
                                    settingFileName,
                                    bApp,
                                    false,
                                    false);
                            if(mWappsInstallResultReceiver != null){
                                mWappsInstallResultReceiver.onWappsInstallResultReceived(true, wappInfo);
                            }

                            if(Utilities.isSupportedFeatured(this, "feature_support_appreorder")){
                                ArrayList<WatchAppsInfo> mList = new ArrayList<WatchAppsInfo>();
                                mList = makeWappListFromXML(this);
                                BManagerConnectionService.mBackendService.watchAppsReorderWriteXmlToSend(mList);
                            }
                        }
                        SharedPreferences.Editor installedPrefEdit = installedPrefs.edit();
                        installedPrefEdit.putString(hPackageName, packageName);
                        installedPrefEdit.putString(packageName, hPackageName);
                        if(!master_app_packagename.equals("empty")){
                            installedPrefEdit.putString(packageName+"_master_app_name", master_app_name);
                            installedPrefEdit.putString(packageName+"_slave_app_name", appName);
                            installedPrefEdit.putString(packageName+"_master_app_packagename", master_app_packagename);
                            installedPrefEdit.putString(master_app_packagename+"_consumer_packagename", packageName);
                        }
                        installedPrefEdit.commit();
                        Log.d(TAG, "pref_log HandleWappsInstallResultResponse() edit pref isClock " + isClock);
                    }
                } catch (ParserConfigurationException e) {
                    Log.e(TAG, "ParserConfigurationException e = " + e);
                }catch(Exception e){
                    Log.e(TAG, "Exception e = " + e);
                }finally {
                    if (wappfis != null){
                        wappfis.close();
                    }
                }
                Log.d(TAG, "HandleWappsInstallResultResponse() installed successfully");
            }
            else{ //install not succeeded
                Log.d(TAG, "HandleWappsInstallResultResponse() install fail");
                SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                boolean bInstallNew = prefs.getBoolean(packageName+"_isNew", true);
                SharedPreferences updateFailCountPreference = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                int currentUpdateFailCount = updateFailCountPreference.getInt(packageName, 0);
                if ((bInstallNew == true) || (currentUpdateFailCount != 0)) {
                    SharedPreferences.Editor pref_edit = prefs.edit();

                    //remove the hPackageName from installed sharedPreference
                    Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());

                    Set<String> set_update = new HashSet<String>();
                    for (String name : set_origin) {
                        Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
                        set_update.add(name);
                    }
                    int dummy_count = set_update.size();
                    Log.d(TAG, "HandleWappsInstallResultResponse() install fail dummy count = " + dummy_count);

                    String hPackageName;
                    // find the hPackageName according to bPackageName and remove the hPackageName from set_update
                    for (String name : set_origin) {
                        if (name.equals(packageName)) {
                            set_update.remove(name);
                            pref_edit.putStringSet("packageName", set_update);
                            break;
                        }
                    }
                    hPackageName = prefs.getString(packageName, "empty");
                    pref_edit.remove(packageName);
                    pref_edit.remove(hPackageName);
                    pref_edit.remove(packageName + "_filepath");
                    pref_edit.remove(packageName + "_isNew");
                    pref_edit.remove(packageName + "_master_app_name");
                    pref_edit.remove(packageName + "_master_app_packagename");
                    pref_edit.remove(packageName + "_master_app_deeplink");
                    pref_edit.commit();

                    if(mInstallHandler != null){
                        Message msg = mInstallHandler.obtainMessage(1982);
                        Bundle b = new Bundle();
                        b.putString("hPackageName", hPackageName);
                        b.putInt("state", returnCode);
                        msg.setData(b);
                        mInstallHandler.sendMessage(msg);

                        msg = mInstallHandler.obtainMessage(1981);
                        b.putString("hPackageName", hPackageName);
                        b.putInt("returnCode", returnCode);
                        msg.setData(b);
                        mInstallHandler.sendMessage(msg);
                    }

                    String noti;
                    if (bInstallNew == true) {
                        noti = getResources().getString(R.string.watch_app_install_fail);
                    } else {
                        noti = getResources().getString(R.string.watch_app_upate_fail);
                        SharedPreferences.Editor updateFailCountEditor = updateFailCountPreference.edit();
                        updateFailCountEditor.remove(packageName);
                        updateFailCountEditor.commit();
                    }
                    Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
                } else {
                    SharedPreferences.Editor updateFailCountEditor = updateFailCountPreference.edit();
                    updateFailCountEditor.putInt(packageName, 1);
                    updateFailCountEditor.commit();

                    String filePath = prefs.getString(packageName+"_filepath", "empty");
                    wappsInstallApkRequest(packageName, filePath, 2);
                    sendFiletoRemotepeer(filePath);
                }
            }
        }

        doBackup();
    }
    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String package_name, int remain_count);
    }
    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String package_name, int remain_count);
    }

    /**
     * Builds the watch app list from wapplist.xml in the app's private files. A missing file gives
     * an empty list. A parse error is logged, and the items collected before it are returned.
     */
    private ArrayList<WatchAppsInfo> makeWappListFromXML(Context mContext) throws Exception{

        boolean isSuportedFavoriteReorder = false;
        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext,"feature_support_gearfavoritereorder");
        ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder loader = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document loadedContent = loader.parse(is);

                NodeList nodelist = loadedContent.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " +nodelist.getLength());

                int nodelist_count = nodelist.getLength();
                WatchAppsInfo todays_schedule_app = null;
                WatchAppsInfo weather_app = null;
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    // Every item must contain AppName, ClassName, PackageName, ImageFileName,
                    // SettingFileName, PreLoad and IsAppWidget. If one is missing, item(0) is
                    // null, and the resulting exception ends the loop through the generic catch.
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean isPreload;
                    // Only a case-insensitive "true" sets the flag. Any other text, including an
                    // empty value, reads as false.
                    if (preLoad.equalsIgnoreCase("true")) {
                        isPreload = true;
                    } else {
                        isPreload = false;
                    }
                    String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    boolean isAppWidget;
                    if (AppWidgetcheck.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }

                    boolean preCheckSettingConditionState = false;
                    NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                    Log.e("JDOE", "WatchApps readXML   preCheck.getLength():" + preCheck.getLength());
                    // PreCheckSettingsCondition is optional and defaults to false when the element
                    // is absent.
                    if (preCheck.getLength() > 0) {
                        String preCheckSettingCondition = preCheck.item(0).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    }

                    WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload , preCheckSettingConditionState);

                    if (app.getPackageName().equals("com.samsung.accessory.sacalendarconsumer")) {
                        // The calendar entry is added only when getAppType() is false. Entries
                        // where it is true are dropped.
                        if (todays_schedule_app == null && !app.getAppType()) {
                            todays_schedule_app = app;
                            mWatchAppList.add(todays_schedule_app);
                            todays_schedule_app = null;
                            Log.d(TAG, "todays_schedule_app asigned " + app);
                        }
                        // Weather widget is listed only when the weather daemon is installed
                    } else if (app.getPackageName().equals("com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget")){
                        try {
                            getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
                            // The weather entry is added only when getAppType() is false, as with
                            // the calendar entry.
                            if (weather_app == null && !app.getAppType()) {
                                weather_app = app;
                                mWatchAppList.add(weather_app);
                                weather_app = null;
                                Log.d(TAG, "weather_app asigned " + app);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e(TAG,"Not match weather package");
                        }

					} else if (isSuportedFavoriteReorder && app.getPackageName().equals("com.samsung.notifications")){
						 // Notifications are left out when favorite reorder is supported

                    } else {
                        mWatchAppList.add(app);
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                // An IOException from close is not caught here and leaves through the method's
                // throws clause.
                if (is != null) is.close();
            }
            Log.d(TAG, "readXML() installedClockList size = " + mWatchAppList.size());
        }

        return mWatchAppList;
    }

    /**
     * Only one receiver is held at a time, and registering replaces any earlier one. The return
     * value is always true.
     */
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver receiver){
        Log.d(TAG, "registerClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = receiver;
        return  true;
    }

    /**
     * This clears the slot whoever registered last. Result callbacks are then skipped through the
     * null checks.
     */
    public boolean unregisterClockUninstallResultReceiver(){
        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = null;
        return  true;
    }

    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver receiver){
        Log.d(TAG, "registerWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = receiver;
        return  true;
    }

    public boolean unregisterWappsUninstallResultReceiver(){
        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = null;
        return  true;
    }

    /**
     * Sends an uninstall request for a watch package and records where the request came from. The
     * result arrives later in HandleWappsUninstallResultResponse.
     */
    public void wappsUnIstallApkRequest(int fromwhere, String packagename){    //fromwhere --> 1: clock, 2: wapp
        ManagerJSONDataModel.WappsUnInstallReqMessage requestForUnInstallWapps =
                new ManagerJSONDataModel.WappsUnInstallReqMessage(packagename);

        String uJsonStringToSend= "";
        try {
            uJsonStringToSend = requestForUnInstallWapps.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The origin must be stored before the request goes out, because the result handler picks
        // its branch from this entry. A repeated request for the same package overwrites the
        // earlier origin.
        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefsUninstallFrom.edit();
        ed.putInt(packagename, fromwhere);
        ed.commit();
		Log.d(TAG, "wappsUnIstallApkRequest !!! packagename = " + packagename + ", from : " + fromwhere);
		Log.d(TAG, "wappsUnIstallApkRequest() have platfrom key");
		// Only clock (1) and wapp (2) requests mark the phone-side name in
		// uninstall_from_Bmanager. The failure branches for 1 and 2 remove that mark again.
		if (fromwhere == 1 || fromwhere==2) {
			String hPackageName = "";
			if (fromwhere == 1) {
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
                // A package missing from installed_clock_app yields "empty", and that value
                // becomes the key written to uninstall_from_Bmanager below.
                hPackageName = prefsInstalledClock.getString(packagename, "empty");
                Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_clock_app " + hPackageName);
			} else {//wapp
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				hPackageName = prefsInstalledWapp.getString(packagename, "empty");
                Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_wapp_app " + hPackageName);
			}

            //check from B or not
            SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
            edUninstallFromB.putBoolean(hPackageName, true);
            edUninstallFromB.commit();
        }

		//when uninstall from manager or finish checker, manager doesn't consider result.
        if (!(fromwhere == 4 || fromwhere == 3)) {
            SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker.edit();
            Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();

            // Copy into a new set instead of modifying the one the preferences returned
            for (String name : set_origin) {
                Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
                set_update.add(name);
            }

            // This count is logged before the new package is added, so it is the number of pending
            // entries without this request.
            int count = set_update.size();
            Log.d(TAG, "wappsUnIstallApkRequest() bside_uninstall_finish_checker count = " + count);
            set_update.add(packagename);

            edUninstallChecker.putStringSet("packageName", set_update);
            edUninstallChecker.commit();
        }

        // Message code 4096 carries the JSON request. If serialization failed, the empty string
        // set above is sent instead.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

     @SuppressLint("CommitPrefEdits")
     private void HandleWappsUninstallResultResponse(String data) throws Exception{

        ResponseMessage uninstallResponse = new ResponseMessage();

        try {
            uninstallResponse.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reason of 1 means success; any other value takes the failure path. The result field
        // holds the package name that the origin and preference maps are keyed by.
        int returnCode = uninstallResponse.getReason();
        String packageName = uninstallResponse.getResult();


        Log.d(TAG, "HandleWappsUninstallResultResponse(), package name = " + packageName + ", returnCode = " + returnCode);

        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        // The origin code recorded by wappsUnIstallApkRequest is read back here by package name. A
        // response with no recorded origin yields 0, which matches no branch below, so only the
        // finish-checker cleanup and the backup run.
        int fromwhere = prefsUninstallFrom.getInt(packageName, 0);

        if (returnCode == 1){ // success
            SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker.edit();
            Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();

            // Copy into a new set instead of modifying the one the preferences returned
            for (String name : set_origin) {
                Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
                set_update.add(name);
            }

            int count = set_update.size();
            Log.d(TAG, "HandleWappsUninstallResultResponse() uninstall success, bside_uninstall_finish_checker count = " + count);

            // The package is removed from the finish-checker set, and the preferences are written,
            // only when it was listed there. Other responses leave the stored set unchanged.
            for(String pkgName: set_origin){
                if(pkgName.equals(packageName)){
                    set_update.remove(pkgName);
                    edUninstallChecker.putStringSet("packageName", set_update);
                    edUninstallChecker.commit();
                    break;
                }
            }

            // In the clock and wapp success branches the uninstall_from_where entry is kept. The
            // manager (3) and finish-checker (4) branches remove it.
            if (fromwhere == 1){//clock
				Log.d(TAG, "HandleWappsUninstallResultResponse() clock uninstalled from watch successfully, now uninstall dummy apk from phone");
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);
				Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from clocks");
				if (!hPackageName.equals("empty")) {
					// Code 10 hands the phone-side package name to mHandler. The message is
					// dropped when no handler is set or the name was not recorded.
					Message msg = Message.obtain();
					msg.obj = hPackageName;
					msg.what = 10;
                    if(mHandler != null)
                        mHandler.sendMessage(msg);
                }
                uninstallAppSaveXML(fromwhere, packageName, true);
            } else if (fromwhere == 2) {//wapp
				Log.d(TAG, "HandleWappsUninstallResultResponse() wapp uninstalled from watch successfully, now uninstall dummy apk from phone");
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
				Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from wapp");
				if (!hPackageName.equals("empty")) {
					Message msg = Message.obtain();
					msg.obj = hPackageName;
					msg.what = 10;
                    if(mHandler != null)
                        mHandler.sendMessage(msg);
                }
                uninstallAppSaveXML(fromwhere, packageName, false);
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
            } else if (fromwhere == 3) {
                //task done, remove pref from where item
                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();

                // For manager requests the origin does not say whether the package is a clock or a
                // wapp. The clock map is checked first, then the wapp map. A package in neither
                // map gets only its origin entry removed.
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
                String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_clock_app " + clockHpackageName);
                if (!clockHpackageName.equals("empty")) {
                    // The uninstalling flag is cleared before the receiver is called, so the
                    // receiver sees the flag already reset.
                    ClocksUninstall.mClockUninstalling = false;
                    uninstallAppSaveXML(fromwhere, packageName, true);
                    if (mClockUninstallResultReceiver != null)
                        mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 1);
                } else {
                    SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
                    String wappHpackageName = prefsInstalledWapp.getString(packageName, "empty");
                    Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_wapp_app " + wappHpackageName);
                    if (!wappHpackageName.equals("empty")) {
                        uninstallAppSaveXML(fromwhere, packageName, false);
                        if (isInstalledApkInSpecificFile(packageName, "favoritelist.xml")) {
                            updateFavorite(packageName);
                        }
                        WatchAppsUninstall.mWappUninstalling = false;
                        if (mWappsUninstallResultReceiver != null)
                            mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 1);
                    }
                }
            } else if (fromwhere == 4){ // from manager finish checker
                Log.d(TAG, "reserved uninstall done, package name = " + packageName);

                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
            }


        } else {
			Log.d(TAG, "HandleWappsUninstallResultResponse() B.apk uninstall failed, fromwhere = "+fromwhere + ", returnCode = " + returnCode);

            if (fromwhere == 1){//clock
                //task done, remove pref from where item
                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();

                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);
                //delete from B pref
                SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", Context.MODE_PRIVATE);
                SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                // This undoes the mark that the clock or wapp request set, so the phone-side name
                // is not left flagged after a failed uninstall.
                edUninstallFromB.remove(hPackageName);
                edUninstallFromB.commit();

				if (mClockUninstallResultReceiver != null)
					mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 2);
            } else if (fromwhere == 2){//wapp
                //task done, remove pref from where item
                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
                //delete from B pref
                SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", Context.MODE_PRIVATE);
                SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                edUninstallFromB.remove(hPackageName);
                edUninstallFromB.commit();
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
				if (mWappsUninstallResultReceiver != null)
					mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 2);
            } else if (fromwhere == 3) {
				Log.d(TAG, "uninstall from application manager failed due to B.apk uninstall failed");

                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
			} else if (fromwhere == 4){ //from manager finish checker
				Log.d(TAG, "uninstall from finish checker failed due to B.apk uninstall failed");

                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
				if (isInstalledApkInSpecificFile(packageName, "favoritelist.xml")) {
					updateFavorite(packageName);
				}
			}
        }


        // The backup runs after every response, whether it succeeded, failed or had no recorded
        // origin.
        doBackup();
    }


    public void updateFavorite(String bPackageName) throws Exception {
        Log.d(TAG, "updateFavorite");
        File FavoriteListFile = getFileStreamPath("favoritelist.xml");
        File reorderedFavoriteListFile = getFileStreamPath("favoritelist_reorder.xml");
        if (!reorderedFavoriteListFile.exists()) {
            Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
            reorderedFavoriteListFile = new File(getApplicationContext().getFileStreamPath("favoritelist_reorder.xml").getPath());
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(FavoriteListFile));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList nodelist = doc.getElementsByTagName("item");
            Document favoritedoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element data = favoritedoc.createElement("data");
            favoritedoc.appendChild(data);
            int nodelist_count = nodelist.getLength();
            // drop the entries of the given package from the favorite list
            for (int i = 0; i < nodelist_count; i++) {
                Element favoriteinfo = (Element) nodelist.item(i);
                String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                if (bPackageName.equals(packageName)) {
                    favoriteinfo.getParentNode().removeChild(favoriteinfo);
                }
            }
            nodelist = doc.getElementsByTagName("item");
            nodelist_count = nodelist.getLength();
            // The list and its count are fetched again after the removals above, so the screen
            // index is the position among the remaining items only. For example, the third
            // remaining item gets screen 2.
            for (int i = 0; i < nodelist_count; i++) {
                Element favoriteinfo = (Element) nodelist.item(i);
                String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String isAppWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                Element tagFavorite;
                // Only the exact text "true" makes an appwidget entry. Any other value, including
                // "TRUE", becomes a favorite.
                if (isAppWidget.equals("true")) {
                    tagFavorite = favoritedoc.createElement("appwidget");
                } else {
                    tagFavorite = favoritedoc.createElement("favorite");
                }
                data.appendChild(tagFavorite);
                Element tagPackageName = favoritedoc.createElement("packageName");
                tagPackageName.setTextContent(packageName);
                tagFavorite.appendChild(tagPackageName);
                Element tagClassName = favoritedoc.createElement("className");
                tagClassName.setTextContent(className);
                tagFavorite.appendChild(tagClassName);
                Element tagScreen = favoritedoc.createElement("screen");
                tagScreen.setTextContent(String.valueOf(i));
                tagFavorite.appendChild(tagScreen);
            }
            // favoritelist.xml is written before the reordered file, and both are written before
            // the change is sent and Favorite refreshes its files.
            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            tansformer.transform(new DOMSource(doc), new StreamResult(FavoriteListFile));
            tansformer = TransformerFactory.newInstance().newTransformer();
            tansformer.transform(new DOMSource(favoritedoc), new StreamResult(reorderedFavoriteListFile));
            sendFavoritesChangeOrder();
            // Favorite may not exist yet. The refresh is then skipped, while the files are still
            // written.
            Favorite mFavorite = Favorite.getFavorite();
            if (mFavorite != null) {
                mFavorite.updateFilesforFavorites();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "wappfis Close FAIL!!!");
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (ParserConfigurationException e4) {
            e4.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (TransformerException e5) {
            e5.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e322) {
                    e322.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (SAXException e6) {
            e6.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3222) {
                    e3222.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32222) {
                    e32222.printStackTrace();
                    Log.d(TAG, "wappfis Close FAIL!!!");
                }
            }
            throw th;
        }
    }

    /**
     * Shared preferences are cleaned only when fromwhere is 3. The XML entry is removed for every
     * fromwhere. isClock selects both the preference file and the XML file.
     */
    public void uninstallAppSaveXML(int fromwhere, String bPackageName, boolean isClock) throws Exception {
        Log.d(TAG, "uninstallAppSaveXML() ");
        String hPackageName;
        SharedPreferences prefsInstalledApp;
        SharedPreferences.Editor edInstalledapp;
        String masterAppPackageName;
        if (fromwhere == 3) {
            if (isClock) {
                prefsInstalledApp = getSharedPreferences("installed_clock_app", 0);
            } else {
                prefsInstalledApp = getSharedPreferences("installed_wapp_app", 0);
            }
            edInstalledapp = prefsInstalledApp.edit();
            // "empty" is the default meaning "not recorded". A package with no mapping skips all
            // preference cleanup.
            hPackageName = prefsInstalledApp.getString(bPackageName, "empty");
            if (!hPackageName.equals("empty")) {
                // Both directions of the mapping are removed: the key bPackageName and the key
                // holding its mapped value.
                edInstalledapp.remove(hPackageName);
                edInstalledapp.remove(bPackageName);
                // Keys are the package name plus a suffix. For "a.b" with master "m.n", the
                // removed keys are "a.b_master_app_name", "a.b_slave_app_name",
                // "a.b_master_app_packagename" and "m.n_consumer_packagename".
                masterAppPackageName = prefsInstalledApp.getString(new StringBuilder(String.valueOf(bPackageName)).append("_master_app_packagename").toString(), "empty");
                if (!masterAppPackageName.equals("empty")) {
                    edInstalledapp.remove(new StringBuilder(String.valueOf(bPackageName)).append("_master_app_name").toString());
                    edInstalledapp.remove(new StringBuilder(String.valueOf(bPackageName)).append("_slave_app_name").toString());
                    edInstalledapp.remove(new StringBuilder(String.valueOf(bPackageName)).append("_master_app_packagename").toString());
                    edInstalledapp.remove(new StringBuilder(String.valueOf(masterAppPackageName)).append("_consumer_packagename").toString());
                }
                // commit writes synchronously, so the preferences are updated before the XML file
                // is read below.
                edInstalledapp.commit();
                Log.d(TAG, new StringBuilder("pref_log packageUninstalled() edit pref isClock ").append(isClock).append(" ").append(hPackageName).toString());
            }
        }
        String xmlName = isClock ? "clocklist.xml" : "wapplist.xml";
        InputStream in = null;
        try {
            File UninstalledListFile = getFileStreamPath(xmlName);
            in = new BufferedInputStream(new FileInputStream(UninstalledListFile));
            // This local shadows the builder field, which is not assigned here.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, new StringBuilder("uninstallAppSaveXML() read ").append(xmlName).append(", NodeList size = ").append(nodelist.getLength()).toString());
            Element Current = null;
            Element Uninstalled = null;
            boolean isIdleclock = false;
            int nodelist_count = nodelist.getLength();
            for (int i = 0; i < nodelist_count; i++) {
                Element appinfo = (Element) nodelist.item(i);
                String pkgName = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                // The weatherclock entry is only remembered as the fallback. It is never chosen as
                // Uninstalled, even when bPackageName names it.
                if ("com.sec.android.widgetapp.watch.weatherclock".equals(pkgName)) {
                    Current = appinfo;
                } else {
                    if (bPackageName.equals(pkgName)) {
                        // IsShown is checked only for clocks, so for the wapp list isIdleclock
                        // stays false.
                        if (isClock && appinfo.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
                            isIdleclock = true;
                        }
                        // If several items match, the last one is removed.
                        Uninstalled = appinfo;
                    }
                }
            }
            // the removed clock was the shown one, so fall back to the default clock
            if (isIdleclock) {
                Current.getElementsByTagName("IsShown").item(0).setTextContent("true");
            }
            Uninstalled.getParentNode().removeChild(Uninstalled);
            // The whole document is written back over the file it was read from.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(UninstalledListFile));
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (TransformerException e4) {
            e4.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
        } catch (IOException e42) {
            e42.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e322) {
                    e322.printStackTrace();
                }
            }
        } catch (SAXException e5) {
            e5.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3222) {
                    e3222.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e32222) {
                    e32222.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Registering replaces any earlier receiver, and the method always returns true.
     */
    public boolean registerClockSetIdleWidgetReceiver(clockSetIdleWidgetReiceiver receiver) {
        this.mClockSetIdleWidgetReiceiver = receiver;
        return true;
    }

    /**
     * Only the clock receiver has an unregister method. Other receivers are cleared only by being
     * replaced.
     */
    public boolean unRegisterClockSetIdleWidgetReceiver() {
        this.mClockSetIdleWidgetReiceiver = null;
        return true;
    }

    /**
     * The field is public, so it can also be set directly without this method.
     */
    public boolean registerFavoriteReorderReceiver(favoriteListReiceiver receiver) {
        Log.d(TAG, "registerFavoriteReorderReceiver");
        this.mFavoriteReorderReceiver = receiver;
        return true;
    }

    public boolean registerSetSmartWakeupReiceiver(setSmartWakeupReiceiver receiver) {
        this.mSetSmartWakeupReiceiver = receiver;
        return true;
    }

    public boolean registerSetWakeupReiceiver(setWakeupReiceiver receiver) {
        this.mSetWakeupReiceiver = receiver;
        return true;
    }

    public boolean registerSetSmartReiceiver(setSmartReiceiver receiver) {
        this.mSmartReiceiver = receiver;
        return true;
    }

    public boolean registerSetPreviewMessageReiceiver(setPreviewMessageReiceiver receiver) {
        this.mSetPreviewMessageReceiver = receiver;
        return true;
    }

    public boolean registerSetNotiOnOffReiceiver(setNotiOnOffReiceiver receiver) {
        this.mSetNotiOnOffReceiver = receiver;
        return true;
    }

    public boolean registerSetDoublePressingReiceiver(setDoublePressingReiceiver receiver) {
        this.mSetDoublePressingReceiver = receiver;
        return true;
    }

    // mark the watch's current idle clock as shown in the clock list xml file
    private void handleCurrentIdleClock(String data) {
        Log.d(TAG, "handleCurrentIdleClock()");
    	ResponseMessage message = new ResponseMessage();
    	try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String idleClockPackageName = message.getResult();

		File file = getFileStreamPath("clocklist.xml");

		if (file.exists()) {

			InputStream in = null;
            try {
        		in = new BufferedInputStream(new FileInputStream(file));
    	      	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	            Document doc = docBuilder.parse(in);
		        NodeList nodelist = doc.getElementsByTagName("item");
	            Log.d(TAG, "nodelist size = " + nodelist.getLength());

		        int nodelist_count = nodelist.getLength();

		        for (int i = 0; i < nodelist_count; i++) {
		            Element clockinfo = (Element) nodelist.item(i);
		            String tempClockName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
		            if (tempClockName.equals(idleClockPackageName)) {

		            	if (!clockinfo.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
		                    Log.d(TAG, "idle clock is different from watch");
		            		// Set previous idle clock IsShown false
		                    for (int j = 0; j < nodelist_count; j++) {
			                    Element clock = (Element) nodelist.item(j);
			                    String isShown = clock.getElementsByTagName("IsShown").item(0).getTextContent();
			            		 if (isShown.equals("true")) {
			                         clock.getElementsByTagName("IsShown").item(0).setTextContent("false");
			                     }
		                    }

	                        Element newClockIsShown = (Element) nodelist.item(i);
	                        newClockIsShown.getElementsByTagName("IsShown").item(0).setTextContent("true");


			                Transformer tansformer = TransformerFactory.newInstance().newTransformer();
			                DOMSource source = new DOMSource(doc);
			                StreamResult result = new StreamResult(file);

			                tansformer.transform(source, result);

			                if (mClockSetIdleWidgetReiceiver != null) {
				                mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(idleClockPackageName);
			                }

		                } else {
		                    Log.d(TAG, "handleCurrentIdleClock() idle clock is same with watch do nothing ");
		                }

		            	break;
	            	}
		        }

		        if (in != null) {
		            in.close();
		        }

          }
          catch (ParserConfigurationException e) {
        	   Log.e(TAG,"ParserConfigurationException e = " + e);
          }
          catch (Exception e) {
        	   Log.e(TAG,"Exception e = " + e);

          }
          finally {
        	  if (in != null) {
        		  try {
        			  in.close();
        		  } catch (IOException e) {
        			  e.printStackTrace();
        		  }
        	  }
          }
		}
	}

	private void HandleClockSetIdleWidgetRequest(String data) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {

        ManagerJSONDataModel.ClockSetIdleWidgetReqMessage message = new ManagerJSONDataModel.ClockSetIdleWidgetReqMessage();
    	try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String idleClockPackageName = message.getName();
        Log.d(TAG, "message.fromJSON OK");


		File file = getFileStreamPath("clocklist.xml");

		Log.d(TAG, "HandleClockSetIdleWidgetRequest() save to XML file, filepath = " + file);
		if (file.exists()) {

			InputStream in = null;
            try {
        		in = new BufferedInputStream(new FileInputStream(file));

    	      	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	            Document doc = docBuilder.parse(in);

		        NodeList nodelist = doc.getElementsByTagName("item");
	            Log.d(TAG, "nodelist size = " + nodelist.getLength());
		        int nodelist_count = nodelist.getLength();

		        for (int i = 0; i < nodelist_count; i++) {
		            Element clockinfo = (Element) nodelist.item(i);

		            // Set previous clock IsShown false
		            String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
		            if (isShown.equals("true")) {
		                 clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
		            }

		            String tempClockName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
		            if (tempClockName.equals(idleClockPackageName)) {
		            	clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
		                }
		            }

		            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		            DOMSource source = new DOMSource(doc);
		            StreamResult result = new StreamResult(file);

		            tansformer.transform(source, result);

		            if (in != null) {
		                in.close();
		            }

		         }catch (ParserConfigurationException e) {
		        	   Log.e(TAG,"ParserConfigurationException e = " + e);
		         }
		         catch (Exception e) {
		        	   Log.e(TAG,"Exception e = " + e);

		         }
		         finally {
		        	  if (in != null) {
		        		  in.close();
		        	  }
		         }
		     }

            if (mClockSetIdleWidgetReiceiver != null) {
	            mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(idleClockPackageName);
            }
	  }



	public void HandleClockList(String data) {
		  Log.d(TAG, "HandleClockList data= " + data);


	        ManagerJSONDataModel.ClockListInfoReqMessage message = new ManagerJSONDataModel.ClockListInfoReqMessage();
	    	try {
				message.fromJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        Log.d(TAG, "message.fromJSON OK");
	        String clocklist = message.getClockList();
	        String clocklistName = message.getClockListName();
	        String favoriteXmlData = message.getFavoriteXMLData();

	        String[] setting_name   = message.getSettingListName();
	        String[] setting_data = message.getSettingListData();
	        String[] image_name     = message.getImageListName();
	        String[] image_data   = message.getImageListData();
	        Log.d(TAG, " HandleClockList  START !!!   isRequestState:" + isRequestState);
	        // save clocklist xml
	        if(!isRequestState){

	            FileOutputStream fos;
	            try {
	            	fos = getApplicationContext().openFileOutput(clocklistName, Context.MODE_PRIVATE);
	            	try {
		                fos.write(clocklist.getBytes());
		    	        fos.flush();
		            } finally {
		                 if (fos != null)
		              	   fos.close();
		            }

	            	fos = getApplicationContext().openFileOutput("favoritelist.xml", Context.MODE_PRIVATE);
	            	try {
		                fos.write(favoriteXmlData.getBytes());
		    	        fos.flush();
		            } finally {
		                 if (fos != null)
		              	   fos.close();
		            }
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
	        }

	       if (setting_name.length == image_name.length) {


	           Log.d(TAG, "setting_name.length = " + setting_name.length);
	           for (int index = 0; index < setting_name.length; index++) {
	               if (setting_name[index].equals("null")) {
		               Log.d(TAG, "clock : no setting file");

		               FileOutputStream fos;
		            	// save image file
	    		        try {
	    	            	fos = getApplicationContext().openFileOutput(image_name[index], Context.MODE_PRIVATE);
	    	            	byte[] imageByteArray = Base64.decode(image_data[index], Base64.DEFAULT);
	    	            	try {
	    		                fos.write(imageByteArray);
	    		    	        fos.flush();
	    		            } finally {
	    		                 if (fos != null)
	    		              	   fos.close();
	    		            }
	    		        } catch (FileNotFoundException e) {
	    		            e.printStackTrace();
	    		        } catch (IOException e) {
	    		            e.printStackTrace();
	    		        }

	               } else {
	                   Log.d(TAG, "clock : have setting file");
	                   FileOutputStream fos;
	                   // save setting xml file
	    		        try
	    	            {
	    	            	fos = getApplicationContext().openFileOutput(setting_name[index], Context.MODE_PRIVATE);
	    	            	try {
	    		                fos.write(setting_data[index].getBytes());
	    		    	        fos.flush();
	    		            } finally {
	    		                 if (fos != null)
	    		              	   fos.close();
	    		            }
	    	        } catch (FileNotFoundException e) {
	    	            e.printStackTrace();
	    	        } catch (IOException e) {
	    	            e.printStackTrace();
	    	        }

	               // save image file
	               try {
    	            	fos = getApplicationContext().openFileOutput(image_name[index], Context.MODE_PRIVATE);
    	            	byte[] imageByteArray = Base64.decode(image_data[index], Base64.DEFAULT);
    	            	try {
	   		                fos.write(imageByteArray);
	   		    	        fos.flush();
	   		            } finally {
	   		                 if (fos != null)
	   		              	   fos.close();
	   		            }
	   		        } catch (FileNotFoundException e) {
	   		            e.printStackTrace();
	   		        } catch (IOException e) {
	   		            e.printStackTrace();
	   		        }
	               }
	           }
	       }

	        File clocklistFile = getApplicationContext().getFileStreamPath("clocklist.xml");
	        File favoritelistFile = getApplicationContext().getFileStreamPath("favoritelist.xml");

	        boolean imageFilechecker = true;
	        for (String image_Name : image_name){

	            File imageFile = getApplicationContext().getFileStreamPath(image_Name);
	            if (!imageFile.exists()){
	            	imageFilechecker = false;
	            	break;
	            }
	        }

	        if(((clocklistFile.exists())&&favoritelistFile.exists()&&imageFilechecker)||(clocklistFile.exists()&&imageFilechecker&&isRequestState)){

	            Log.d(TAG, "clock data received successfully");
		        ResponseMessage resp = new ResponseMessage(
	            			ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(),
	                        -1,
			                "success",0);
	             String uJsonStringToSend = "";
	             try {
					uJsonStringToSend = resp.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

	             mMessagesHandler.obtainMessage(4096,
	                                            uJsonStringToSend).sendToTarget();
	        }else{
	            Log.d(TAG, "fail to receive clock data");
		        ResponseMessage resp = new ResponseMessage(
	            			ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(),
	                        -1,
	            			"failure",0);
	             String uJsonStringToSend = "";
	             try {
					uJsonStringToSend = resp.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

	             mMessagesHandler.obtainMessage(4096,
										uJsonStringToSend).sendToTarget();
	     }

	     Log.i(TAG, "requestClockListXML...END");

	}




    private void saveNonPreloadAppInfo( File file) {
        Log.d(TAG, "saveNonPreloadAppInfo() ");

        InputStream in = null;
        try {
    	    in = new BufferedInputStream(new FileInputStream(file));
	      	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(in);
	        NodeList nodelist = doc.getElementsByTagName("item");
	        for (int i = 0; i < nodelist.getLength(); i++) {

	            Element clockinfo = (Element) nodelist.item(i);
                String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

	            if ("false".equalsIgnoreCase(preLoad)) {
	                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
		                Log.d(TAG, "non-preload app package name = " + packageName);
		                NonPreloadApp_onGear.add(packageName);
	            }

	        }

      }
      catch (ParserConfigurationException e) {
    	   Log.e(TAG,"ParserConfigurationException e = " + e);
      }
      catch (Exception e) {
    	   Log.e(TAG,"Exception e = " + e);

      }
      finally {
    	  if (in != null) {
    		  try {
    			  in.close();
    		  } catch (IOException e) {
    			  e.printStackTrace();
    		  }
    	  }
      }
	}

    /**
     * when accessed appInfoArray in ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage
     */
    public class localeRelatedAppInfo {
        public String appName;
        public String packageName;
        public String className;
        public String imageData; // Base64 String with png format
    }

    /**
     * when get re-translated apps name from Gear manager. will update 3 xmls
     */
    public void handleUpdateAppInfoAfterLocale(String data) {
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() ");
        long t = System.currentTimeMillis();

        ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage requestMessage = new ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage();
        try {
            requestMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<localeRelatedAppInfo> appInfoArray = requestMessage.getAppInfo();
        ArrayList<String> settingFileNameArray = requestMessage.getSettingfileNameArray();
        String[] settingFileDataArray = requestMessage.getSettingFileData();

        int appInfoArraySize = appInfoArray.size();
        int settingFileNameArraySize = settingFileNameArray.size();
        int settingFileDataArraySize = settingFileDataArray.length;
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() appInfoArray size = " + appInfoArraySize + ","
                + " settingFileNameArray size = " + settingFileNameArraySize + ","
                + " settingFileDataArray = " + settingFileDataArraySize);

        // ---------------------------------------------------------------------------------------------------------------
        // update 3 app list xmls.
        // ---------------------------------------------------------------------------------------------------------------
        updataAppNameInfofterLocaleChanged("clocklist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("wapplist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("favoritelist.xml", appInfoArray);

        // ---------------------------------------------------------------------------------------------------------------
        // write setting files.
        // ---------------------------------------------------------------------------------------------------------------
        if (settingFileNameArraySize == settingFileDataArraySize) {
            for (int i=0; i<settingFileNameArraySize; i++) {
                FileOutputStream fos= null;

                try {
                    fos = getApplicationContext().openFileOutput(settingFileNameArray.get(i), Context.MODE_PRIVATE);
                    try {
                        fos.write(settingFileDataArray[i].getBytes());
                        fos.flush();
                    } finally {
                        if (fos != null) fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() setting file name/data count misssmatch");
        }

        // ---------------------------------------------------------------------------------------------------------------
        // write application icon files.
        // ---------------------------------------------------------------------------------------------------------------
        for (int i=0; i<appInfoArraySize; i++) {
            FileOutputStream outputStream= null;
            try {
                outputStream = getApplicationContext().openFileOutput(appInfoArray.get(i).className + ".png", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            String base64ImageString = appInfoArray.get(i).imageData;
            byte[] image = Base64.decode(base64ImageString, Base64.DEFAULT);

            if (outputStream != null) {
                try {
                    outputStream.write(image);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (BManagerBaseActivity.class != null) BManagerBaseActivity.mLocaleChanging = false;
        long t2 = System.currentTimeMillis();
        Log.d(TAG, "updataAppInfo() done, Elapsed time ::" + (((double) t2 - t) / 1000));
    }

    /**
     * change application names on all 3 apps list xmls.
     */
    private void updataAppNameInfofterLocaleChanged(String xmlName, ArrayList<localeRelatedAppInfo> appInfoArray) {
        int appInfoArraySize = appInfoArray.size();

            Document doc = null;

        InputStream inputStream = null;
        File appsListFile = null;
        try {
            appsListFile = getFileStreamPath(xmlName);
            inputStream = new BufferedInputStream(new FileInputStream(appsListFile));
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            int nodelistsize = nodelist.getLength();
            Log.d(TAG, "updataAppNameInfofterLocaleChanged() NodeList size = " + nodelistsize);

            String className = null;
            for (int i = 0; i < nodelistsize; i++) {
                Element appinfo = (Element) nodelist.item(i);
                className = appinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                for (int j=0; j<appInfoArraySize; j++) {
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() appInfoArray className = " + appInfoArray.get(j).className);
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() " + xmlName + " className = " + className);
                    if(appInfoArray.get(j).className.equals(className)) {
                        String newAppName = appInfoArray.get(j).appName;
                        Log.d(TAG, "updataAppNameInfofterLocaleChanged() change appName to : " + newAppName);
                        appinfo.getElementsByTagName("AppName").item(0).setTextContent(newAppName);
                        break;
                    }
                }
            }

            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(appsListFile);

            tansformer.transform(source, result);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) { try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); } }
        }
    }

    public void HandleDoublePresskingPowerkeyList() {
        Log.d(TAG, "HandleDoublePresskingPowerkeyList Enter");

        try {
            String Double_click_app;
            String values = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
            if ("com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity".equals(values)) {
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has been set as S Voice,  start derivative models support check.");
                values = HandleCheckedPowerKeyDobulePressing();
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - settingValue : " + values);
            } else
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has not been  set as S Voice..");

            if (values != null) {
                Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
                Settings.System.putString(getContentResolver(), "double_click_app", values);
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double_click_app : " + Double_click_app);

                if (Double_click_app == null)
                    Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
                sendPowerKeyDobulePressing(Double_click_app);
                String className = values.substring(values.indexOf('/') + 1, values.length());
                settingsResultSaveXML("powerkeydoublepressing", className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePackageExistRes(String data) {
        Log.d(TAG, "handlePackageExistRes");
        ManagerJSONDataModel.PackageExistResMessage packageExitResMessage = new ManagerJSONDataModel.PackageExistResMessage();
        try {
            packageExitResMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] getPackageArray= packageExitResMessage.getData().split(":");
        if(getPackageArray != null) {
            if(getPackageArray[0].equals("com.samsung.accessory.texttemplateprovider")) {
                if(getPackageArray[1].equals("true")) {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "true");
                    Log.d(TAG, "handlePackageExistRes texttemplate true");
                } else {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "false");
                    Log.d(TAG, "handlePackageExistRes texttemplate false");
                }
            }
            if(getPackageArray[0].equals("com.sec.android.app.email")) {
                if(getPackageArray[1].equals("true")) {
                    if(isInstalledApp(getApplicationContext(), "com.samsung.accessory.emailnotiprovider")) {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 1);
                        Log.d(TAG, "handlePackageExistRes Email mini app 1");
                    } else {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                        Log.d(TAG, "handlePackageExistRes Email mini app 0 (provider does not exist)");
                    }
                } else {
                    Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                    Log.d(TAG, "handlePackageExistRes Email mini app 0");
                }
            }
        }
    }

    public void handlePackageExistReq(String data) {
        Log.d(TAG, "handlePackageExistReq " + data);
        ManagerJSONDataModel.PackageExistReqMessage packageExitReqMessage = new ManagerJSONDataModel.PackageExistReqMessage();
        try {
            packageExitReqMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ReqPackageName = packageExitReqMessage.getData();

        ManagerJSONDataModel.PackageExistResMessage ResultMessage = new ManagerJSONDataModel.PackageExistResMessage(ReqPackageName+":"+isInstalledApp(getApplicationContext(), ReqPackageName));

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = ResultMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    private static boolean isInstalledApp(Context context, String exceptionPackage) {
        boolean bRet = false;
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> applications = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appinfo : applications) {
            if (appinfo.packageName.equals(exceptionPackage)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * When clock apps list successfully changed by Gear, update new clock app list xml on handset.
     */
    public void clockAppsXMLFromGear(String data) {
        Log.d(TAG, "clockAppsXMLFromGear entered.");

        ManagerJSONDataModel.ClockAppsListSendMessage alarmReqMessage = new ManagerJSONDataModel.ClockAppsListSendMessage();
        try {
            alarmReqMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File fileName = new File("clocklist.xml");
        FileOutputStream fos = null;
        try {
            fos = getApplicationContext().openFileOutput(fileName.toString(), Context.MODE_PRIVATE);
            fos.write(alarmReqMessage.getData().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * Gear manager sends the new list of watch apps. The list is stored as wapplist_backup.xml,
     * merged with the current wapplist.xml into a new wapplist.xml, and the backup file is then deleted.
     */
    public void watchAppsXMLFromGear(String data) {
        Log.d(TAG, "watchAppsXMLFromGear entered.");

        ManagerJSONDataModel.WatchAppsListSendMessage watchAppsXmlReqMessage = new ManagerJSONDataModel.WatchAppsListSendMessage();
        try {
            watchAppsXmlReqMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File backupFileName = new File("wapplist_backup.xml");
        FileOutputStream fosBackup = null;
        try {
            fosBackup = getApplicationContext().openFileOutput(backupFileName.toString(), Context.MODE_PRIVATE);
            fosBackup.write(watchAppsXmlReqMessage.getData().getBytes());
            fosBackup.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fosBackup != null) {
                try {
                    fosBackup.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayList<WatchAppsInfo> mWatchAppAllList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchApp3rdPartyList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchAppPreloadList = new ArrayList<WatchAppsInfo>();
        try {
            mWatchApp3rdPartyList = readWappListXML("wapplist.xml", false);
            mWatchAppPreloadList = readWappListXML("wapplist_backup.xml", true);

            if (mWatchAppPreloadList != null && mWatchAppPreloadList.size() > 0)
                mWatchAppAllList.addAll(mWatchAppPreloadList);

            if (mWatchApp3rdPartyList != null && mWatchApp3rdPartyList.size() > 0)
                mWatchAppAllList.addAll(mWatchApp3rdPartyList);

            if (mWatchAppAllList != null && mWatchAppAllList.size() > 0)
                makeWappListXML(mWatchAppAllList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (backupFileName.exists()) backupFileName.delete();

        Intent intentRes = new Intent();
        intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        sendBroadcast(intentRes);
    }

	public void HandleDoublePressingRes(String data) {
		Log.d(TAG, "HandleDoublePressingRes entered.");

		ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage message = new ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage();

		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String mReceived = message.getData();

		Settings.System.putString(getContentResolver(), "double_click_app",mReceived);
		int index = mReceived.indexOf("/");
		String forSave = mReceived.substring(index+1);
		Log.d(TAG, "mReceived = " + mReceived + ", forSave = " + forSave);

		// modify settings_result.xml file
		InputStream xmlData = null;

		try {
			String is = "settings_result.xml";
			File loadfile = getFileStreamPath(is);

			if (loadfile.exists()) {
				xmlData = new BufferedInputStream(
						new FileInputStream(
								loadfile
						)
				);

				DocumentBuilder _builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document _root = _builder.parse(xmlData, null);

				_root.getElementsByTagName("powerkeydoublepressing").item(0).setTextContent(forSave);
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				DOMSource source = new DOMSource(_root);

				File file = new File(getFilesDir().getAbsolutePath() + "/" + is);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlData != null) {
				try {
					xmlData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		BManagerConnectionService.isFromGear = false;

		if (mSetDoublePressingReceiver != null) {
			mSetDoublePressingReceiver.onSetDoublePressingReiceived();
		}
	}

	public void HandleWappList(String data) {

		Log.d(TAG, "HandleWappList data= " + data);

		ManagerJSONDataModel.WappListInfoReqMessage message = new ManagerJSONDataModel.WappListInfoReqMessage();
		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "message.fromJSON OK");
		String wapplist = message.getWappList();
		String wapplistName = message.getWappListName();
		String setting_name[] = message.getSettingListName();
		String setting_data[] = message.getSettingListData();
		String image_name[] = message.getImageListName();
		String image_data[] = message.getImageListData();

		if (image_name.length > 1) {
			Log.d(TAG, "image_name[0] = "+image_name[0]+", image_name[1]="+image_name[1]+", len = "+image_name.length);
		}

		FileOutputStream fos = null;

		// Make wapplist.xml file
		try {
			fos = getApplicationContext().openFileOutput(wapplistName,Context.MODE_PRIVATE);
			fos.write(wapplist.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "setting_name.length="+setting_name.length+" image_name.length="+image_name.length);
		if (setting_name.length == image_name.length) {
			
			Log.d(TAG, "setting_name.length in");
			// Make Image file.
			for (int i=0; i<setting_name.length && i<image_data.length; i++) {
				if (setting_name[i].equals("null")) {
					Log.d(TAG, "wapps : no setting file");
					try {
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] b= Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(b);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} else if (i < setting_data.length) {
					Log.d(TAG, "wapps : have setting file");
					// Make Setting file.
					try {
						fos = getApplicationContext().openFileOutput(setting_name[i], Context.MODE_PRIVATE);
						fos.write(setting_data[i].getBytes());
						fos.flush();
						fos.close();

						// Make Image file.
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] b= Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(b);
						fos.flush();
						fos.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		File wapp = getApplicationContext().getFileStreamPath("wapplist.xml");
		boolean imageFilechecker = true;
		for (int i=0; i<image_name.length; i++) {
			File temp = getApplicationContext().getFileStreamPath(image_name[i]);
			if (temp.exists() == false) {
				imageFilechecker = false;
				break;
			}
		}

		if(wapp.exists() && imageFilechecker) {
			Log.d(TAG, "wapps data received successfully");

			if (isInitialedGear == false) {
				Log.d(TAG, "HandleWappList() isInitialedGear = false");
				NonPreloadApp_onGear.clear();
				
				File file = null;
				file = getApplicationContext().getFileStreamPath("clocklist.xml");
				saveNonPreloadAppInfo(file);
				file = getApplicationContext().getFileStreamPath("wapplist.xml");
				saveNonPreloadAppInfo(file);
			}

			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1, "success", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();

				
		} else {
			Log.d(TAG, "fail to receive wapps data");

			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1, "failure", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			
		}
		if(isRequestState){
			isRequestState = false;
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
			sendBroadcast(intent);
		}
		if(isDataSyncState){
			isDataSyncState = false;
			Intent i = new Intent();
			i.setAction("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST");
			sendBroadcast(i);
		}
		Log.i(TAG, "requestWappsListXML...END");

	}

	public void watchFindMyWatchAlertStart(String alertTime) {
		ManagerJSONDataModel.FindMyWatchStartAlertReqMessage findMyWatchStartAlertMessage = new ManagerJSONDataModel.FindMyWatchStartAlertReqMessage(alertTime);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchStartAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertStart !!!  data : " + uJsonStringToSend);
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertStop() {
		ManagerJSONDataModel.FindMyWatchStopAlertReqMessage findMyWatchStopAlertMessage = new ManagerJSONDataModel.FindMyWatchStopAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchStopAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertStop !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertPause() {
		ManagerJSONDataModel.FindMyWatchPauseAlertReqMessage findMyWatchPauseAlertMessage = new ManagerJSONDataModel.FindMyWatchPauseAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchPauseAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertPause !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertResume() {
		ManagerJSONDataModel.FindMyWatchResumeAlertReqMessage findMyWatchResumeAlertMessage = new ManagerJSONDataModel.FindMyWatchResumeAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchResumeAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertResume !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void HandleStopAlertFindMyWatchFromWatchReq() {
		// The receiver is gone once the Find My Watch screen has unregistered it
		if (mFindMyWatchStopReceivedFromWatch != null) {
			mFindMyWatchStopReceivedFromWatch.findMyWatchMainMenuButtonStop();
			mFindMyWatchStopReceivedFromWatch.findMyWatchMainWidgetButtonStop();
		}
	}

	public void registerFindMyWatchStopReceivedFromWatchReceiver(findMyWatchStopReceivedFromWatch receiver) {
		mFindMyWatchStopReceivedFromWatch = receiver;
	}

	public void unRegisterFindMyWatchStopReceivedFromWatchReceiver() {
		Log.d(TAG, "MEMFIX:unRegisterFindMyWatchStopReceivedFromWatchReceiver");
		mFindMyWatchStopReceivedFromWatch = null;
	}

	public void HandleStartAlertFindMyWatchFromWatchRes() {
		if (mFindMyWatchStopReceivedFromWatch != null) {
			mFindMyWatchStopReceivedFromWatch.findMyWatchMainChangeMenuStopButtonFromReceiveRes();
		}
	}

	public void registerRestoreAfterInitNoti(restoreAfterInitNotiReceiver receiver) {
		mRestoreAfterInitNotiReceiver = receiver;
	}

	public void registerDataAllReceivedReceiver(dataAllReceivedReceiver receiver) {
		mDataAllReceivedCheckReceiver = receiver;
	}

	public void HandleNotiList(String data) {

		Log.d(TAG, "HandleNotiList data= " + data);

	}

	public void HandleDeviceInfor(String data) {
		String mModelNum = null;
		String mAndroidVer = null;
		String mSoftwareVer = null;
		String mBtMacAddress = null;
		String mModelName = null;

		ManagerJSONDataModel.AboutInfoReqMessage message = new ManagerJSONDataModel.AboutInfoReqMessage();
		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "HandleDeviceInfor = " + message.getModelNum() + " = " + message.getAndroidVer() + " = " + message.getSoftwareVer());

		mPreference = getSharedPreferences("DeviceInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();

		mModelNum = message.getModelNum();
		if (mModelNum != null)
			editor.putString("MODEL", mModelNum);
		mAndroidVer = message.getAndroidVer();
		if (mAndroidVer != null)
			editor.putString("ANDROID_VERSION", mAndroidVer);
		mSoftwareVer = message.getSoftwareVer();
		if (mSoftwareVer != null)
			editor.putString("SOFTWARE_VERSION", mSoftwareVer);
		mModelName = message.getModelName();
		if(mModelName != null)
			editor.putString("MODEL_NAME", mModelName);
		editor.commit();

		// These watch software versions don't get the extra notification support
		String mSoftwareVersion =  message.getSoftwareVer();
		// With no software version, the more-notification setting is left unchanged.
		if (mSoftwareVersion != null) {
			if(mSoftwareVersion.contains("MII") || mSoftwareVersion.contains("MJ8") || mSoftwareVersion.contains("MJ9")){
				Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0);
			}else {
				Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 1);
			}
		}

		mBtMacAddress = message.getBtMacAddress();
		Log.d(TAG, "new watch conneted BT_MAC_ADDRESS : " + mBtMacAddress);

		if (mModelNum != null && mAndroidVer != null && mSoftwareVer != null) {
			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1, "success", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			
		} else {
			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1, "failure", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
	}
	private Handler mHandler = null;
    
    public void HandleFirstConnection(String packetString) {
    	ManagerJSONDataModel.sendInitialedWatchResMessage data = new ManagerJSONDataModel.sendInitialedWatchResMessage();
		try {
			data.fromJSON(packetString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		boolean isInitialedWatch = data.getIsInitialedWatch();
		Log.d(TAG,"Is first connection = " + isInitialedWatch);
		

		if(isInitialedWatch){
			isInitialedGear = true;
		}else {
			isInitialedGear = false;
		}
		
		if(mHandler != null){	
			Log.d(TAG, "Reset the watch.");
			Message msg = Message.obtain();
			msg.obj = isInitialedWatch;
			msg.what = 11;
			mHandler.sendMessage(msg);
		}	
	}
	
	public void sendDateTime(){
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss"); 	
		String formattedDate = df.format(c.getTime()); 	
		ManagerJSONDataModel.sendDateTimeReqMessage resp = new ManagerJSONDataModel.sendDateTimeReqMessage(formattedDate);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}
	
	public void onlySendDateTime(){
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss"); 	
		String formattedDate = df.format(c.getTime()); 	
		ManagerJSONDataModel.onlySendDateTimeReqMessage resp = new ManagerJSONDataModel.onlySendDateTimeReqMessage(formattedDate);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}
	
	public void sendLocale(){
		Locale.setDefault(Locale.US);
		Configuration current = getResources().getConfiguration();
		String mLocale = current.locale.toString();
			
		Log.d(TAG, "current locale = " + mLocale);
		ManagerJSONDataModel.sendLocaleReqMessage resp = new ManagerJSONDataModel.sendLocaleReqMessage(mLocale);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}

	public void sendSettingGearSideBroadeCastMessage(String action, String packageString,String className){
		Log.d(TAG," # sendSettingGearSideBroadeCastMessage # ");
		ManagerJSONDataModel.SettingGearSideBroadCastMessage resp = new ManagerJSONDataModel.SettingGearSideBroadCastMessage(action,packageString,className);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();

	}

	public void onlySendLocale(){
		Locale.setDefault(Locale.US);
		Configuration current = getResources().getConfiguration();
		String mLocale = current.locale.toString();
			
		Log.d(TAG, "current locale = " + mLocale);
		ManagerJSONDataModel.onlySendLocaleReqMessage resp = new ManagerJSONDataModel.onlySendLocaleReqMessage(mLocale);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}

	public void sendAlpmOnOff(String data, String clockindex){
		String mClock;
		if(clockindex == null){
			Log.d(TAG, "ALPM clock is null. ");
			mClock = "0";
			Log.d(TAG, "ALPM clock : " + clockindex);	
		}else if(!clockindex.equals("0")&&!clockindex.equals("1")&&!clockindex.equals("2")&&!clockindex.equals("3")&&!clockindex.equals("4")&&!clockindex.equals("5")){
			Log.d(TAG, "ALPM clock is not 0 ~ 5 value.");
			mClock = "0";
			Log.d(TAG, "ALPM clock : " + clockindex);
		}else{
			mClock = clockindex;
			Log.d(TAG, "ALPM clock : " + clockindex);
		}
		
		
		ManagerJSONDataModel.sendAlpmOnOffReqMessage resp = new ManagerJSONDataModel.sendAlpmOnOffReqMessage(data,mClock);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendMusicControllerOnOff(String data){
		ManagerJSONDataModel.sendMusicControllerOnOffReqMessage resp = new ManagerJSONDataModel.sendMusicControllerOnOffReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendContacts(String data){
		ManagerJSONDataModel.ContactsReqMessage resp = new ManagerJSONDataModel.ContactsReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendLogs(String data){
		ManagerJSONDataModel.LogsReqMessage resp = new ManagerJSONDataModel.LogsReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendContactsSettings(int data){
		ManagerJSONDataModel.ContactsSettingsReqMessage resp = new ManagerJSONDataModel.ContactsSettingsReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendFeaturedListAboutGM(){
		Log.d(TAG, "  sendFeaturedListAboutGM  ");
	
	    String filename = "featuredlistforGM.xml";
	    
	  
		File result = getFileStreamPath(filename);
		StringBuilder sb = new StringBuilder();

		byte[] buffer = null;
		FileOutputStream fos = null;
		AssetManager assetManager = getApplicationContext().getResources().getAssets();
		
		
		try {
			InputStream is = assetManager.open(filename);
			int size;

			size = is.available();
			if (size > 0) {
				buffer = new byte[size];
				int len;
				while ((len = is.read(buffer)) != -1) {
					sb.append(new String(buffer, 0, len));
				}
			}
			if (is != null) {
				is.close();
			}

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// copy the bundled list into the app's private files
			if (buffer != null) {
				try {
					fos = getApplicationContext().openFileOutput(filename,	MODE_PRIVATE);
					fos.write(buffer);
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		
	    if(result.exists()){
	    	Log.d(TAG, "  sendFeaturedListAboutGM  sending  featuredlistforGM.xml ");
	    	ManagerJSONDataModel.SendFeaturedListSupportedReqMessage req = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage(filename, sb.toString());
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = req.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	    }

	
	}
	
	public void handleFeaturedListFromWMSReq(String packetString){

	    
		Log.d(TAG, "  handleFeaturedListFromWMSReq  received featuredlistforWMS.xml & saved it ");
		String filename;
		String info;
		ManagerJSONDataModel.SendFeaturedListSupportedReqMessage message = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage();	
		try {
			message.fromJSON(packetString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		filename = message.getFilename();
		info = message.getData();
		
		FileOutputStream fos = null;
		try {
			fos = getApplicationContext().openFileOutput(filename, MODE_PRIVATE);
			
			fos.write(info.getBytes());
			fos.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		
		return;
	}
	
	public void sendApplicationShortcut(boolean IsUpward, String name, String cls){
		ManagerJSONDataModel.ApplicationShortcutsReqMessage req = new ManagerJSONDataModel.ApplicationShortcutsReqMessage(IsUpward,name,cls);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendIsInitialedWatch() {
		ManagerJSONDataModel.sendInitialedWatchReqMessage req = new ManagerJSONDataModel.sendInitialedWatchReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	
	public void sendTimeZone(){
		TimeZone tz = TimeZone.getDefault();
		String mId = tz.getID();
		ManagerJSONDataModel.sendTimeZoneReqMessage resp = new ManagerJSONDataModel.sendTimeZoneReqMessage(mId);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
				
	}
		
	public void sendTime1224(){
		String mId = Integer.toString(Settings.System.getInt(this.getContentResolver(), "time_12_24", 12));
		if(mId == null){
			mId = "12";
		}
		ManagerJSONDataModel.SyncTime1224ReqMessage resp = new ManagerJSONDataModel.SyncTime1224ReqMessage(mId);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
		
				
	}
	
	public void sendDateFormat(){		
		String mFormat = Settings.System.getString(this.getContentResolver(), "date_format");
		ManagerJSONDataModel.sendDateFormatReqMessage resp = new ManagerJSONDataModel.sendDateFormatReqMessage(mFormat);
		String uJsonStringToSend = "";
		
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}
	
	public void sendALPMsetting(){
		
		String xmlFileName = "settings_result.xml";

		File loadfile = getFileStreamPath(xmlFileName);
		InputStream xmlData = null;
		
		if (loadfile.exists()) {
			try {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(xmlData, null);			
			        
				Element mAlpmElement = (Element) doc.getElementsByTagName("alwaysonclock").item(0);
				String mAlpmSwitch = mAlpmElement.getTextContent();
				Element mAlpmElement1 = (Element) doc.getElementsByTagName("clockcolor").item(0);
				String mAlpmColor = mAlpmElement1.getTextContent();

				if(mAlpmSwitch == null){
					mAlpmSwitch = "false";
				}
				if(mAlpmSwitch.equals("true")){
					mAlpmSwitch = "1";
				}else{
					mAlpmSwitch = "0";
				}
				
				if(mAlpmColor == null){
					mAlpmColor = "0";		
				}		
				if(mAlpmColor.equals("0")||mAlpmColor.equals("1")||mAlpmColor.equals("2")||mAlpmColor.equals("3")||mAlpmColor.equals("4")||mAlpmColor.equals("5")){		
					Log.d(TAG, "ALPM clock color: " + mAlpmColor);
				}else{
					Log.d(TAG, "ALPM clock is null. ");
					mAlpmColor = "0";
					Log.d(TAG, "ALPM clock color: " + mAlpmColor);
				}
				
				sendAlpmOnOff(mAlpmSwitch, mAlpmColor);
				 
			} catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		            if (xmlData != null) {
		                try {
		                    xmlData.close();
		                } catch (IOException e) {
		                    Log.d("Settings", "XML file Close FAIL!!!");
		                }
		            }
		        }

			} 
       }
        
	public boolean isInstalledApkInSpecificFile(String bPackageName, String bfilename) throws Exception {

		InputStream wappfis = null;
		
		try {
			NodeList nodelist;
			File wapplist = getFileStreamPath(bfilename);
			wappfis = new BufferedInputStream(new FileInputStream(wapplist));
	        
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(wappfis);
			nodelist = doc.getElementsByTagName("item");
			
			int nodelist_count = nodelist.getLength();
			if (nodelist_count == 0) {
				// no items listed: the package is reported as not installed
			} else {
				for (int i = 0; i < nodelist_count; i++) {
					String packageName = ((Element) nodelist.item(i)).getElementsByTagName("PackageName").item(0).getTextContent();
					if (packageName.equals(bPackageName)) {
						return true;
					}	
				}
				return false;
			}

		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (wappfis != null)
				wappfis.close();

		}
		return false;
	}
	
	public boolean IsInstalledApkInSpecificSharedPreferences(String hPackageName, String sharedPreferencesfile) {
		SharedPreferences getsharedPreferencesfile = getSharedPreferences(sharedPreferencesfile, 0); 
		String mGalaxyApplicationString = getsharedPreferencesfile.getString(hPackageName, "empty"); 
		if(mGalaxyApplicationString.equals("empty")) {
			return false;
		} else {
			return true;
		}
	}
	
	public void sendSafetyOnOff(String data, String data_cam){
		ManagerJSONDataModel.sendSafetyOnOffReqMessage resp = new ManagerJSONDataModel.sendSafetyOnOffReqMessage(data,data_cam);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendShortcutClocks(String data){
		ManagerJSONDataModel.shortcutClcokReqMessage resp = new ManagerJSONDataModel.shortcutClcokReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
    /**
     * Priority order for the power key double press target: earlier entries are preferred over
     * later ones.
     */
    private String[] mPowerKeyDobuleRanking = {"com.samsung.bvoice.BVoiceActivity",
            "com.sec.android.app.camera.CameraActivity"};
    private String mLogs     = null;

    public void sendPowerKeyDobulePressing(String data) {

        Log.i(TAG, "sendPowerKeyDobulePressing - data : " + data);

        ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage resp =
                new ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage(data);

        // If serialising fails, the empty string is still sent.
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resp.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is passed to mMessagesHandler as message 4096, the same code
        // getWatchInformation uses.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    private String getWappListPackageName(String name) throws Exception {
        File file =getFileStreamPath("wapplist.xml");
        // Returned when the file is absent, has no items, fails to parse, or no item matches.
        String returnString = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
        Log.e(TAG, "devnote getWappListPackageName name = " + name);
        if(file.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document loadDoc = builder.parse(xmlData);
                NodeList nodelist = loadDoc.getElementsByTagName("item");
                Element wappinfo = null;
                String className = null;
                String packageName = null;
                int nodelist_count = nodelist.getLength();

                for(int i=0;i<nodelist_count;i++) {
                    wappinfo = (Element)nodelist.item(i);
                    // Each item needs ClassName and PackageName children; a missing one makes
                    // item(0) null, and the NullPointerException is caught below, leaving the
                    // default result.
                    className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    if(className.equals(name)) {
                        returnString = packageName + "/" + className;
                        Log.e(TAG, "devnote getWappListPackageName returnString = "+returnString);
                        if ( xmlData != null ) { xmlData.close(); }
                        return returnString;
                    } else if(name.equals("com.samsung.notifications.NotificationsActivity")) {
                        returnString = "com.samsung.notifications/com.samsung.notifications.NotificationsActivity";
                        Log.e(TAG, "devnote getWappListPackageName returnString = "+returnString);
                        if ( xmlData != null ) { xmlData.close(); }
                        return returnString;
                    } else {
                        Log.e(TAG, "devnote getWappListPackageName nothing");
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally {
                if ( xmlData != null ) { xmlData.close(); }
            }
        }
        return returnString;
    }

    /* Check item from wapp list once and retrun.*/
    public String HandleCheckedPowerKeyDobulePressing() throws Exception {
        Log.i(TAG, "HandleCheckedPowerKeyDobulePressing Enter ");
        List<String> mPowerKeyDoublePressingItems = new ArrayList<String>();
        String mPowerKeyDoublePressing = null;
        File file =getFileStreamPath("wapplist.xml");
        if(file.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document loadDoc = builder.parse(xmlData);
                NodeList nodelist = loadDoc.getElementsByTagName("item");
                Element wappinfo = null;
                String className = null;
                String packageName = null;
                String appWidget = null;
                int nodelist_count = nodelist.getLength();

                // The ranking order decides the result: every item is scanned for the first
                // ranking entry before the second is tried, so an earlier entry wins wherever it
                // sits in the file.
                for(int i = 0; i <  mPowerKeyDobuleRanking.length; i++) {
                    for(int j = 0; j < nodelist_count; j++) {
                        wappinfo = (Element)nodelist.item(j);
                        className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        // Each item also needs an IsAppWidget child; only items whose text is
                        // exactly "false" are fallback candidates.
                        appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();

                        /* The first item is always one of the wapplist items.
                        We will return it when there are no item to check.*/
                        if(i == 0 && appWidget.equals("false")) {
                            mPowerKeyDoublePressing = packageName + "/" + className;
                            mPowerKeyDoublePressingItems.add(mPowerKeyDoublePressing);
                        }

                        if(className.equals(mPowerKeyDobuleRanking[i])) {
                            Log.i(TAG, "HandleCheckedPowerKeyDobulePressing() - same ClassName" + mPowerKeyDobuleRanking[i] + "!");
                            mPowerKeyDoublePressing = packageName + "/" + className;
                            if ( xmlData != null ) { xmlData.close(); }
                            return mPowerKeyDoublePressing;
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally {
                if ( xmlData != null ) { xmlData.close(); }
            }
        }
        /* return only the first item */
        return mPowerKeyDoublePressingItems.get(0);
    }

    /**
     * Stores value under rootTag in settings_result.xml, creating the file with defaults when
     * absent.
     */
    public void settingsResultSaveXML(String rootTag, String value){
        InputStream xmlData = null;
        String xmlFileName= "settings_result.xml";
        TransformerFactory factory ;
        Transformer transformer ;
        File loadfile = null;
        loadfile = getFileStreamPath(xmlFileName);
        try {

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document root;

            // A new file gets a full set of defaults; rootTag is ignored here and value always
            // lands in powerkeydoublepressing.
            if(!loadfile.exists()) {
                root = builder.newDocument();
                Element rootElement = root.createElement("root");
                root.appendChild(rootElement);
                Element mSR 	= root.createElement("smartrelay");
                rootElement.appendChild(mSR);
                mSR.setTextContent("false");
                Element mWG 	= root.createElement("wakeupbygesture");
                rootElement.appendChild(mWG);
                mWG.setTextContent("true");
                Element mAL 	= root.createElement("safety");
                rootElement.appendChild(mAL);
                mAL.setTextContent("true");
                Element mSU 	= root.createElement("alwaysonclock");
                rootElement.appendChild(mSU);
                mSU.setTextContent("false");
                Element mPD 	= root.createElement("powerkeydoublepressing");
                rootElement.appendChild(mPD);
                mPD.setTextContent(value);
                Element mMC 	= root.createElement("musiccontroller");
                rootElement.appendChild(mMC);
                mMC.setTextContent("true");
                Element mCC 	= root.createElement("clockcolor");
                rootElement.appendChild(mCC);
                mCC.setTextContent("0");
                // Contacts and logs default to the opposite of isSupportedShortcutsUpDownSwipe:
                // true when it is false, false when it is true.
                if (isSupportedShortcutsUpDownSwipe == false) {
                    Element mContacts = root.createElement("contacts");
                    rootElement.appendChild(mContacts);
                    mContacts.setTextContent("true");
                    Element mLogs = root.createElement("logs");
                    rootElement.appendChild(mLogs);
                    mLogs.setTextContent("true");
                } else {
                    Element mContacts = root.createElement("contacts");
                    rootElement.appendChild(mContacts);
                    mContacts.setTextContent("false");
                    Element mLogs = root.createElement("logs");
                    rootElement.appendChild(mLogs);
                    mLogs.setTextContent("false");
                }
            } else {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                root = builder.parse(xmlData, null);
                // Only the first element with this tag is changed. If none exists, item(0) is null
                // and the NullPointerException escapes, since no catch below handles it.
                root.getElementsByTagName(rootTag).item(0).setTextContent(value);
            }
            factory = TransformerFactory.newInstance();
            transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(root);
            // getFileStreamPath resolves inside getFilesDir, so this writes back to the file read
            // above, replacing it with the whole document.
            String filePath = getFilesDir().getAbsolutePath() + "/" + xmlFileName;
            File xmlFile = new File(filePath);
            StreamResult result = new StreamResult(new FileOutputStream(xmlFile));
            transformer.transform(source, result);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } finally {
            if(xmlData != null)
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void getWatchInformation() {
        ManagerJSONDataModel.sendWatchInfoReqMessage req =
                new ManagerJSONDataModel.sendWatchInfoReqMessage();

        // As in sendPowerKeyDobulePressing, a failed serialisation still sends an empty string.
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
	
	/**
	 * Stores the watch's model, Android version, software version and sales code in the
	 * "DeviceInfo" preferences. Updates the motion-support and notification system settings from
	 * the same message.
	 */
	public void HandleWatchInformation(String message){
		int db_motion_support = 0;
		ManagerJSONDataModel.sendWatchInfoResMessage objSendWatchInfoResMessage=new ManagerJSONDataModel.sendWatchInfoResMessage();
		SharedPreferences.Editor editor;
		
		try {
			// A parse failure is only logged. The null checks below then decide which keys are
			// written, so absent values leave the earlier stored entries untouched.
			objSendWatchInfoResMessage.fromJSON(message);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.w(TAG, "HandleWatchInformation = " + objSendWatchInfoResMessage.getSoftwareVer());
		
		mPreference = getSharedPreferences("DeviceInfo", MODE_PRIVATE);
		editor = mPreference.edit();
				
        if( objSendWatchInfoResMessage.getModelNum()!=null )        	
        	editor.putString("MODEL", objSendWatchInfoResMessage.getModelNum());
        
        
        if(objSendWatchInfoResMessage.getAndroidVer()!=null )
        	editor.putString("ANDROID_VERSION", objSendWatchInfoResMessage.getAndroidVer());
        
        if(objSendWatchInfoResMessage.getSoftwareVer()!=null )
        {   
        	
        	String gear_sw_ver = mPreference.getString("SOFTWARE_VERSION", null);
        	boolean isSaveSetupwizardfinsfile = getSharedPreferences("WatchId", MODE_PRIVATE).getString("WatchId", "").equals("BWatch" );
        	
        	if ( isSaveSetupwizardfinsfile ) {
        		Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile );
        		if ( gear_sw_ver != null && !gear_sw_ver.equalsIgnoreCase( objSendWatchInfoResMessage.getSoftwareVer() ) ) {
        			Log.d(TAG, "Send EULA_FINISHED MESSAGE" );
        			setupWizardEULAFinish();
        		} else 
        			Log.d(TAG, "NOT TO SEND EULA_FINISHED MESSAGE" );
        	} else 
        		Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile );
        	
        	
        	editor.putString("SOFTWARE_VERSION", objSendWatchInfoResMessage.getSoftwareVer());
        }
        
        if(objSendWatchInfoResMessage.getSalesCode()!=null)
        {
        	editor.putString("SALES_CODE", objSendWatchInfoResMessage.getSalesCode());
        	// db_motion_support is 1 exactly when the watch reports a sales code, and 0 otherwise.
        	// It is read back only for the log line.
        	Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
        	db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
        	Log.d(TAG, "db_motion_support = " + db_motion_support );
        	        	
        } else {
        	Settings.System.putInt(getContentResolver(), "db_motion_support", 0);
        	db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
        	Log.d(TAG, "db_motion_support = " + db_motion_support );        	        	
        }
        
        // commit writes all keys in one synchronous call, so readers see model, versions and sales
        // code together.
        editor.commit();    
        
        Log.d(TAG, "HandleWatchInformation, watch sales code is ["+objSendWatchInfoResMessage.getSalesCode()+"]");
        
        if(objSendWatchInfoResMessage.getSoftwareVer()!=null){
        	// Versions containing any of these three substrings get the more-notification flag set
        	// to 0. All others get 1.
        	if( objSendWatchInfoResMessage.getSoftwareVer().contains("MII") || objSendWatchInfoResMessage.getSoftwareVer().contains("MJ8") || objSendWatchInfoResMessage.getSoftwareVer().contains("MJ9") ) {
        		Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0 );
        	} else {
        		Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 1 );
        	}
        	Settings.System.putString(getContentResolver(), "wmanager_connected_gear_version", objSendWatchInfoResMessage.getSoftwareVer() );
        }
    }
	
	/**
	 * Gathers phone settings and the notification XML into one syncAll request and posts it to the
	 * message handler. Contacts, shortcut and safety settings are sent separately first.
	 */
	public void syncAll(boolean hasSetupwizrd) {	
		
		InputStream xmlData = null;
		
		boolean isTab = isTablet();
		boolean smartRelayCanUse = smartRelayCanUse();
		
		isSupportedShortcutsUpDownSwipe = Utilities.isSupportedFeatured(this, "feature_support_favorite_shortcuts_updownswipe");
		
		Log.d(TAG, "ManagerProviderService  syncAll");
		Log.d(TAG, "is tablet = " + isTab + ", smart relay can use = " + smartRelayCanUse );
		
		// mIsTablet is "true" only for a device that is not a tablet and can use smart relay.
		// Every other combination gives "false".
		if ( !isTab && smartRelayCanUse ) {
			mIsTablet = "true";	
		} else {
			mIsTablet = "false";
		}
		
		SharedPreferences settings_contacts = getSharedPreferences("contacts_setting_preference", MODE_PRIVATE);
		int isSettingAccount = settings_contacts.getInt("contacts_setting", 0);
		sendContactsSettings(isSettingAccount);
		
		SharedPreferences application_shortcuts_settings = getSharedPreferences("application_shortcuts_preference", MODE_PRIVATE);
		// These package and class defaults apply until the user stores another shortcut choice.
		String upwards_packagename = application_shortcuts_settings.getString("upwards_packagename", "com.samsung.accessory.ContactsConsumerService");
		String upwards_classname = application_shortcuts_settings.getString("upwards_classname",  "com.samsung.accessory.ContactsConsumerService.ui.dialer.DialpadConsumerActivity");
		sendApplicationShortcut(true, upwards_packagename, upwards_classname);
			
		String downwards_packagename = application_shortcuts_settings.getString("downwards_packagename", "com.sec.android.app.camera");
		String downwards_classname = application_shortcuts_settings.getString("downwards_classname",  "com.sec.android.app.camera.CameraActivity");
		sendApplicationShortcut(false, downwards_packagename, downwards_classname);
				
		int isSafetyOnOff = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_enable", 0);
		int isSafetyCameraOnOff = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_cam_disable", 0);
		String safetyCam=Integer.toString(isSafetyCameraOnOff);
		
		// Only a stored value of exactly 1 sends "true". The camera flag is sent as its decimal
		// text, such as "0" or "1".
		if(isSafetyOnOff == 1 ){
			sendSafetyOnOff("true",safetyCam);
		}else{
			sendSafetyOnOff("false",safetyCam);
		}
		
		
		
		File loadfile;
		
		xmlData = null;
		String fileName = "settings_result.xml";
		loadfile = getFileStreamPath(fileName);
		
		SharedPreferences wappListPref;
		int outputFile = 0;		
		
		wappListPref = getSharedPreferences("wakeupPref", MODE_PRIVATE);
		outputFile = wappListPref.getInt("WHEN_SCREEN_ON", 0);	
		
		
									
		// Any tag missing from settings_result.xml makes item(0) return null, which throws inside
		// this block. The catch below only logs it, so fields not yet assigned keep the values
		// from the previous call.
		if (loadfile.exists()){
			Log.d(TAG, "settings_result.xml is exist.");
			try
			{
				
				xmlData = new BufferedInputStream((new FileInputStream(loadfile)));			
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();	
				Document root = builder.parse(xmlData, null);
				String alpm = ((Element)root.getElementsByTagName("alwaysonclock").item(0)).getTextContent();
				if(alpm == null)
					alpm = "false";
				if(alpm.equals("true"))
					alpm = "1";
				else
					alpm = "0";
				mClockColor = ((Element)root.getElementsByTagName("clockcolor").item(0)).getTextContent();
				if(mClockColor == null)
					mClockColor = "0";
				mAlpm = alpm;
				
				NodeList musicController = root.getElementsByTagName("musiccontroller");
				String mp = ((Element) musicController.item(0)).getTextContent();
				if( mp == null)
					mp = "true";
				if(mp.equals("true"))
					mp = "1";
				else
					mp = "0";
							
				mMusicController = mp;
				
				NodeList powerkeydoublepressing = root.getElementsByTagName("powerkeydoublepressing");
				mPDClassname = ((Element) powerkeydoublepressing.item(0)).getTextContent();
				// The raw tag text is mapped through getWappListPackageName. A null result falls
				// back to the default activity below.
				mPDClassname =getWappListPackageName(mPDClassname);
			Log.d(TAG, "jdoe mPDClassname = " + mPDClassname);
				if(mPDClassname == null)
					mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
				
				NodeList wakeupbygesture = root.getElementsByTagName("wakeupbygesture");
				mWake = ((Element) wakeupbygesture.item(0)).getTextContent();
			
				if(mWake == null)
					mWake = "true";
					
				// A "true" wake value becomes "true1" when WHEN_SCREEN_ON is 1. Any other stored
				// value, or a "false" wake value, is passed through unchanged.
				if ( mWake.equals("true") && outputFile == 0 )
					mWake = "true";
				else if (mWake.equals("true") && outputFile == 1 )
					mWake = "true1";
				
				mSmart = root.getElementsByTagName("smartrelay").item(0).getTextContent();
				if(mSmart == null)
					mSmart = "false";
									
				// When up/down swipe shortcuts are supported, contacts and logs are always sent as
				// "false", whatever the file holds.
				if( !isSupportedShortcutsUpDownSwipe ) {
					
						NodeList contacts = root.getElementsByTagName("contacts");
						mContacts = ((Element) contacts.item(0)).getTextContent();
						
						if( mContacts == null)
							mContacts = "true";
										
						NodeList logs = root.getElementsByTagName("logs");
						mLogs = ((Element) logs.item(0)).getTextContent();
	
						if(mLogs == null)
							mLogs = "true";
				} else {
					NodeList contacts = root.getElementsByTagName("contacts");
					mContacts = ((Element) contacts.item(0)).getTextContent();
					
					mContacts = "false";
									
					NodeList logs = root.getElementsByTagName("logs");
					mLogs = ((Element) logs.item(0)).getTextContent();

					mLogs = "false";
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (xmlData != null)
				{
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d("Settings", "XML file Close FAIL!!!");
					}
					
				}
			}		
		}
		else //setting_result.xml is not exist.
		{
			Log.d(TAG, "setting_result.xml is not exist.");
			mAlpm = "0";			
			mMusicController = "0";
			mClockColor = "0";
			mWake = "true";			

			if ( mWake.equals("true") && outputFile == 0 )
				mWake = "true";
			else if (mWake.equals("true") && outputFile == 1 )
				mWake = "true1";
			
			mSmart = "false";
			
			if (  !isSupportedShortcutsUpDownSwipe ) {
				mContacts = "true";			
				mLogs = "true";	
			} else {
				mContacts = "false";
				mLogs = "false";
			}
			
			mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
				
		}	
		
		sendContacts(mContacts);
		sendLogs(mLogs);
				
		//Time Zone

		mTimezone = TimeZone.getDefault().getID();
		
		//Date Format
		mDateFormat = Settings.System.getString(getApplicationContext().getContentResolver(), Settings.System.DATE_FORMAT);
		
		if(mDateFormat == null)
		{
			Log.d(TAG, "Settings.System.DATE_FORMAT is null.");
			mDateFormat = "dd-MM-yyyy";
		}		
		
		//Time Format
		mDate1224 = Integer.toString(android.provider.Settings.System.getInt(getContentResolver(),
		        android.provider.Settings.System.TIME_12_24, 12)) + "";
		if(mDate1224 == null)
		{
			Log.d(TAG, "Settings.System.TIME_12_24 is null.");
			mDate1224 = "12";
		}
		
		//Date Time
		Calendar calendar = Calendar.getInstance();
		// The date and time are space-separated numeric fields on a 24-hour clock, in the default
		// time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss");
		mDateTime = df.format(calendar.getTime());
		
		// This changes the process-wide default Locale for every later caller. The date string
		// above is formatted before the change. The language below comes from the resource
		// configuration, not from the default.
		Locale.setDefault(Locale.US);
		
		//Language
		Locale current = getResources().getConfiguration().locale;
		mLocale = current.toString();
		
		String fileName2 = "notification_result_for_sending.xml";
		String fileName3 = "notification_result.xml";
		loadfile = getFileStreamPath(fileName3);
		
		// The preload runs before the parse when the file is absent. If the file is still absent,
		// the FileNotFoundException is only logged, and the notification fields fall back to the
		// defaults below.
		if( !loadfile.exists() ){
			new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
		}

		
		try
		{
			xmlData = new BufferedInputStream((new FileInputStream(loadfile)));
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			Document root = builder.parse(xmlData, null);		
			
			if (root.getElementsByTagName("notiIcon") == null || root.getElementsByTagName("alert") == null || root.getElementsByTagName("onoff") == null ){
				loadfile.delete();
				new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
			}		
			else {
					mNotiIcon = root.getElementsByTagName("notiIcon").item(0).getTextContent();					
					mNotiPreview = root.getElementsByTagName("alert").item(0).getTextContent();
					mNotiOnOff = root.getElementsByTagName("onoff").item(0).getTextContent();
				}
			
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if (xmlData != null)
			{
				try {
					xmlData.close();
				} catch (IOException e) {
					Log.d("Settings", "XML file Close FAIL!!!");
				}
				
			}
		}			
				
		if((mNotiIcon == null))
		{
			mNotiIcon = "true";			
		}
		//Noti Preview
		if(mNotiPreview == null || mNotiPreview.equals("off") )
		{
			updatePrevieMessage(0);			
		}
		else{

			updatePrevieMessage(1);
		}
		//Noti OnOff 
		if ( mNotiOnOff == null || mNotiOnOff.equals("true"))
			sendNotiOnOffReq(1);
		else 
			sendNotiOnOffReq(2);
				
		// delete final file
		
		loadfile = getFileStreamPath(fileName2);
		
		if(loadfile.exists())
			loadfile.delete();
		   
		//copy    notification_result.xml ->  notification_result_for_sending.xml	
		
		
		try {
			String filePath = getFilesDir().getAbsolutePath();
			String sourcefileName = "notification_result.xml";
			String copyfileName = "notification_result_for_sending.xml";
	
	
		    File sourceFile = new File(filePath + "/" + sourcefileName);
		    File copyFile = new File(filePath + "/" + copyfileName);
	
		    InputStream inputStream = new FileInputStream(sourceFile);
		    OutputStream outputStream = new FileOutputStream(copyFile);
		    byte[] buffer = new byte[1024];
		    int length;
		    try {
		      while ((length = inputStream.read(buffer)) > 0) {
		        outputStream.write(buffer, 0, length);
		      }
		    }
		    finally {
		      if (inputStream != null)
		        inputStream.close();
		      if (outputStream != null)
		        outputStream.close();
		    }
		} 
		catch(FileNotFoundException ex){ 
            ex.printStackTrace();
        } 
		catch(IOException e2){ 
            e2.printStackTrace();
        }
		catch(Exception e4){ 
            e4.printStackTrace();
        }
	
		Utilities.makeTempNotificationXML(getApplicationContext());
		
		// In blocking mode the payload is read from the blocking-mode file instead of the plain
		// sending copy.
		if ( BlockingMode.isBlockingMode( getApplicationContext() ) ) {			
			BlockingMode.makeTempNotificationXMLBlockingMode( getApplicationContext() );
			fileName2 = "notification_result_for_sending_blockingmode.xml";
		}
		
		
		StringBuilder noti_input = null;
		try {
			// Reads the whole chosen notification file as text. A failure here leaves noti_input
			// null, so mNotification keeps its earlier value.
			InputStream buf = new BufferedInputStream(getApplicationContext().openFileInput(fileName2));
			noti_input = new StringBuilder();	
			byte[] buffer = new byte[buf.available()];
			try {
				int length;
				while ((length = buf.read(buffer)) > 0) 
				{
					noti_input.append(new String(buffer, 0, length));
				}
			}
			finally
			{
				if (buf != null)
					buf.close();
			}
		} catch (IOException e) {					
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder xmlInput = noti_input;		

		if(xmlInput != null)
			mNotification = xmlInput.toString();
		// The music controller value sent is always "LATEST_1". The value parsed from
		// settings_result.xml is not used past this point.
		mMusicController = "LATEST_1";
		
		Log.d(TAG, "jdoe syncAllReqMessage = " + mPDClassname );
		ManagerJSONDataModel.syncAllReqMessage objSendWatchPhoneInfo=new ManagerJSONDataModel.syncAllReqMessage(allsyncdata,mAlpm, mTimezone, mDateFormat, mDate1224,
				  mDateTime, mLocale, mNotification, mMusicController, mPDClassname, "true", hasSetupwizrd, mNotiIcon, mClockColor,
				  mWake, mSmart, mIsTablet);
        String uJsonStringToSend = "";

        try {
        	uJsonStringToSend = objSendWatchPhoneInfo.toJSON().toString();			
        } catch (JSONException e) {
			e.printStackTrace(); 
		}  	    	
        
        // Message code 4096 carries the JSON text. If serialization failed, an empty string is
        // sent instead.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
        
		
	}


    public void doBackup() {
        Log.i(TAG, "doBackup() in process " + mIsBackupProcess);

        if(!mIsBackupProcess) {
            Boolean isWelcomeActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
            Boolean isConnectActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardConnectActivity");
            Boolean isRestoreActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardRestoreWatchSettingsActivity");
            Boolean isEULAActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardEULAActivity");
            Boolean isUpdateServerSide = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.UpdateAlertDialogActivityServerSide");
            Boolean isUpdateInstalled = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.UpdateAlertDialogActivityInstalled");

            Log.d(TAG, "isConnectActivity = " + isConnectActivity + " isRestoreActivity = " + isRestoreActivity + " isEULAActivity = " + isEULAActivity);
            Log.d(TAG, "isUpdateServerSide = " + isUpdateServerSide + " isUpdateInstalled = " + isUpdateInstalled);

            if (!(isConnectActivity || isRestoreActivity || isEULAActivity || isUpdateServerSide || isUpdateInstalled)) {
                Log.d(TAG, "SYJ isWelcomeActivity = " + isWelcomeActivity );
                Log.d(TAG, "SYJ SetupWizardWelcomeActivity.checkUnpair = " + SetupWizardWelcomeActivity.checkUnpair);

                if (!isWelcomeActivity) {
                    Log.d(TAG, "SYJ isWelcomeActivity = false");
                    SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
                    SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mBackUpPref.edit();

                    editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
                    editor.commit();

                    pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
                    pBackUp.setListener(this);
                    pBackUp.BackupStart();
                } else if (isWelcomeActivity ) {
                    if ( SetupWizardWelcomeActivity.checkUnpair) {
                        Log.d(TAG, "SYJ isWelcomeActivity = true");
                        SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
                        SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mBackUpPref.edit();

                        editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
                        editor.commit();

                        pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
                        pBackUp.setListener(this);
                        pBackUp.BackupStart();
                    }
                }

            }
        }
    }

    private void HandleSafetyMessage() {

        Intent broadintent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
        broadintent.setType("emergencymessage/URI");
        sendBroadcast(broadintent);

        Log.d(TAG, "send broadcast to Safety Assistance with filepath null");

    }

    private void HandleCheckOldVersion(String jsonData) {
        Log.d(TAG, "HandleCheckOldVersion entered.");

        ManagerJSONDataModel.BSetupwizardFinishMessage checkMessage = new ManagerJSONDataModel.BSetupwizardFinishMessage();
        try {
            checkMessage.fromJSON(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int isLatest = checkMessage.getValue();

        if (isLatest == 1) {
            Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
        } else {

            Settings.System.putInt(getContentResolver(), "db_motion_support", 0);


            SharedPreferences prefs_wakeup = getSharedPreferences("wakeupPref", MODE_PRIVATE);

            SharedPreferences.Editor prefs_editor = prefs_wakeup.edit();
            int check = prefs_wakeup.getInt("WHEN_SCREEN_ON", 0);

            if (check == 1) {
                prefs_editor.putInt("WHEN_SCREEN_ON", 0);
                prefs_editor.commit();
            }

            InputStream xml = null;
            String onOff = null;

            String xmlName = "settings_result.xml";
            File loadfile;
            loadfile = getFileStreamPath(xmlName);

            if (loadfile.exists()) {
                try {
                    xml = new BufferedInputStream(new FileInputStream(loadfile));
                    DocumentBuilder builder;
                    Document root;

                    builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    root = builder.parse(xml, null);

                    NodeList nodeList = root.getElementsByTagName("wakeupbygesture");
                    onOff = nodeList.item((0)).getTextContent();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "exception has occur!!!");
                } finally {
                    try {
                        xml.close();
                    } catch (IOException e) {
                        Log.d(TAG, "XML file Close FAIL!!!");
                    }
                }
                if ("false".equals(onOff)) {
                    updateWakeupByGesture("off");
                } else {
                    updateWakeupByGesture("on");
                }
            } else {
                updateWakeupByGesture("on");
            }
        }
        int value = Settings.System.getInt(this.getContentResolver(), "db_motion_support", 0);
        Log.d(TAG, "db_motion_support : " + value);
    }

    private void HandleSmartRelayMessage(String jsonData) {
        Log.d(TAG, "HandleSmartRelayMessage entered.");

        ResponseMessage responseMessage = new ResponseMessage();
        try {
            responseMessage.fromJSON(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int returnCode = responseMessage.getReason();
        String forSave;

        if (returnCode == 1) {
            forSave = "true";
        } else {
            forSave = "false";
        }

        Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);

        InputStream xmlData = null;
        File loadfile;

        try {
            String xmlName = "settings_result.xml";

            loadfile = getFileStreamPath(xmlName);

            if (loadfile.exists()) {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder;
                Document root;

                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);
                NodeList nodeList = root.getElementsByTagName("smartrelay");
                Node node = nodeList.item(0);
                node.setTextContent(forSave);

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(root);

                String dirPath = getFilesDir().getAbsolutePath();
                String fileName = "settings_result.xml";
                File file = new File(dirPath + "/" + fileName);

                StreamResult result = new StreamResult(new FileOutputStream(file));

                transformer.transform(source, result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        BManagerConnectionService.isFromGear = false;

        if (mSetSmartWakeupReiceiver != null) {
            mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
        }

        if (mSmartReiceiver != null) {
            mSmartReiceiver.onSetSmartWakeupReiceived(forSave);
        }

        if ((getMotionValue() != 1) && returnCode == 1) {
            Settings.System.putInt(this.getContentResolver(), "master_motion", 1);
            try {
                Settings.System.putInt(this.getContentResolver(), "motion_engine", 1);

                Intent intent_motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                intent_motion_changed.putExtra("isEnable", true);
                this.sendBroadcast(intent_motion_changed);

                Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onCheckedChanged :: err - " + e);
                Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
            }
        } else if (returnCode == 1) {
            Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
        } else {
            Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
        }
    }

    private int getMotionValue() {
        int value = -1;
        try {
            value = Settings.System.getInt(getContentResolver(), "master_motion");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    private void HandlePreloadAppFullSearch(String jsonData) {

        Log.d(TAG, "HandlePreloadAppFullSearch -- ");
        ManagerJSONDataModel.CapabilitySetReqMessage capabilitySetReqMessage = new ManagerJSONDataModel.CapabilitySetReqMessage();
        try {
            capabilitySetReqMessage.fromJSON(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String capabilityFileXML = "capabilitylist.xml";
        File fileName = new File(capabilityFileXML);
        FileOutputStream fos = null;

        /** storing XML file on internal storage **/
        try {
            fos = getApplicationContext().openFileOutput(fileName.toString(), Context.MODE_PRIVATE);
            fos.write(capabilitySetReqMessage.getData().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        InputStream Preloadlist = null;
        try {
            File file = getFileStreamPath(capabilityFileXML);
            Preloadlist = new BufferedInputStream(new FileInputStream(file));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Preloadlist);
            NodeList nodelist = doc.getElementsByTagName("item");
            for (int i = 0; i < nodelist.getLength(); i++) {
                boolean isDisable = true;
                Element tagItem = (Element) nodelist.item(i);
                String devicePackgeName = tagItem.getElementsByTagName("DevicePackageName").item(0).getTextContent();
                PackageManager packageManager = getPackageManager();
                try {
                    Log.d(TAG, "HandlePreloadAppFullSearch - devicePackgeName : " + devicePackgeName);
                    ApplicationInfo applicationinfo = packageManager.getApplicationInfo(devicePackgeName, PackageManager.GET_ACTIVITIES);
                    String packageNameByPM = applicationinfo.packageName;
                    if (packageNameByPM.equals(devicePackgeName)) {
                        isDisable = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    isDisable = true;
                }
                Log.d(TAG, "HandlePreloadAppFullSearch - isDisable : " + isDisable);
                tagItem.getElementsByTagName("Disable").item(0).setTextContent(String.valueOf(isDisable));
            }
            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(file);
            tansformer.transform(source, result);

            if (Preloadlist != null) {
                Preloadlist.close();
            }

            sendCapabilityXML(capabilityFileXML);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCapabilityXML(String capabilityFileXML) {

        StringBuilder sb = null;
        InputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(getFileStreamPath(capabilityFileXML)));
            byte[] readBuf = new byte[is.available()];
            int len;
            sb = new StringBuilder();
            while ((len = is.read(readBuf)) != -1) {
                sb.append(new String(readBuf, 0, len));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (sb != null) {
            ManagerJSONDataModel.CapabilitySetReqMessage ResultXMLMessage = new ManagerJSONDataModel.CapabilitySetReqMessage(sb.toString());

            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ResultXMLMessage.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mMessagesHandler.obtainMessage(4096, uJsonStringToSend)
                    .sendToTarget();
        }
    }
  private setNotiOnOffReiceiver mSetNotiOnOffReceiver = null;
  private setPreviewMessageReiceiver mSetPreviewMessageReceiver = null;
  private setSmartWakeupReiceiver mSetSmartWakeupReiceiver = null;
  private setWakeupReiceiver mSetWakeupReiceiver = null;
  
  /**
   * Stores the notification on/off result and reports it as "true" or "false".
   */
  private void HandleNotiOnOffRes(String data)
  {
    Log.d(TAG, "HandleNotiOnOffRes entered.");
    
    ResponseMessage rscm = new ResponseMessage();
    try
    {
      rscm.fromJSON(data);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    int returnCode = rscm.getReason();
    
    String forSave = "true";
    // Only reason 2 means off; any other code, including 0 and 1, is saved as "true".
    if (returnCode == 2) {
      forSave = "false";
    }
    Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
    InputStream xmlData = null;
    try
    {
      File loadfile = getFileStreamPath("notification_result.xml");
      // If the file is missing, nothing is written, but the flag is still cleared and the listener
      // still gets forSave.
      if (loadfile.exists())
      {
        xmlData = new BufferedInputStream(new FileInputStream(loadfile));
        
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The whole document is parsed into memory before the same file is opened for output
        // below, so truncating it cannot cut off the read.
        Document root = builder.parse(xmlData, null);
        // With no onoff element, item(0) is null; the generic catch takes that exception and the
        // file stays unchanged.
        root.getElementsByTagName("onoff").item(0).setTextContent(forSave);
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.setOutputProperty("indent", "yes");
        
        DOMSource source = new DOMSource(root);
        // Same path that getFileStreamPath returned, so the file is rewritten in place.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "notification_result.xml");
        StreamResult result = new StreamResult(new FileOutputStream(file));
        transformer.transform(source, result);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (xmlData != null)
      {
        try
        {
          xmlData.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    // Cleared whether or not the file update succeeded, and before the listener runs.
    BManagerConnectionService.isFromGear = false;
    if (mSetNotiOnOffReceiver != null) {
      mSetNotiOnOffReceiver.onSetNotiOnOffReiceived(forSave);
    }
  }
  
  private void HandlePreviewMessageRes(String data)
  {
    Log.d(TAG, "HandlePreviewMessageRes entered.");
    
    ResponseMessage rscm = new ResponseMessage();
    try
    {
      rscm.fromJSON(data);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    int returnCode = rscm.getReason();
    
    String forSave = "off";
    // Only 1 gives "on"; every other code leaves "off".
    if (returnCode == 1) {
      forSave = "on";
    } else if (returnCode == 0) {
      forSave = "off";
    }
    Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
    InputStream xmlData = null;
    try
    {
      File loadfile = getFileStreamPath("notification_result.xml");
      if (loadfile.exists())
      {
        xmlData = new BufferedInputStream(new FileInputStream(loadfile));
        
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document root = builder.parse(xmlData, null);
        // The count comes from entry elements but indexes alert elements, so each entry must hold
        // exactly one alert. With fewer alerts, item returns null and nothing is saved.
        int mLength = root.getElementsByTagName("entry").getLength();
        for (int mIndex = 0; mIndex < mLength; mIndex++) {
          root.getElementsByTagName("alert").item(mIndex).setTextContent(forSave);
        }
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.setOutputProperty("indent", "yes");
        
        DOMSource source = new DOMSource(root);
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "notification_result.xml");
        StreamResult result = new StreamResult(new FileOutputStream(file));
        transformer.transform(source, result);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (xmlData != null)
      {
        try
        {
          xmlData.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    BManagerConnectionService.isFromGear = false;
    if (mSetPreviewMessageReceiver != null) {
      mSetPreviewMessageReceiver.onSetPreviewMessageReiceived(forSave);
    }
  }
  
  /**
   * Stores the gesture wake-up result. Codes 1 and 2 both enable it and differ only in the
   * WHEN_SCREEN_ON preference (0 or 1). Any other code saves "false" and leaves the preference as
   * it was.
   */
  private void HandleWakeupMessage(String data)
  {
    Log.d(TAG, "HandleWakeupMessage entered.");
    
    ResponseMessage rscm = new ResponseMessage();
    try
    {
      rscm.fromJSON(data);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    int returnCode = rscm.getReason();
    
    String forSave = "false";
    if (returnCode == 1)
    {
      forSave = "true";
      // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the value is stored before the XML
      // update begins.
      SharedPreferences sharedPrefs = getSharedPreferences("wakeupPref", 0);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putInt("WHEN_SCREEN_ON", 0);
      editor.commit();
    }
    else if (returnCode == 2)
    {
      forSave = "true";
      SharedPreferences sharedPrefs = getSharedPreferences("wakeupPref", 0);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putInt("WHEN_SCREEN_ON", 1);
      editor.commit();
    }
    Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
    InputStream xmlData = null;
    try
    {
      File loadfile = getFileStreamPath("settings_result.xml");
      if (loadfile.exists())
      {
        xmlData = new BufferedInputStream(new FileInputStream(loadfile));
        
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document root = builder.parse(xmlData, null);
        
        root.getElementsByTagName("wakeupbygesture").item(0).setTextContent(forSave);
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.setOutputProperty("indent", "yes");
        
        DOMSource source = new DOMSource(root);
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "settings_result.xml");
        StreamResult result = new StreamResult(new FileOutputStream(file));
        transformer.transform(source, result);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (xmlData != null)
      {
        try
        {
          xmlData.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    BManagerConnectionService.isFromGear = false;
    if (mSetSmartWakeupReiceiver != null) {
      mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
    }
    // Both registered listeners get the same value through the same callback name.
    if (mSetWakeupReiceiver != null) {
      mSetWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
    }
  }

	// Copies the APK bundled in the screensaver app's assets to this app's files folder and sends it to the remote peer.
	private void installScreenSaver() {
		Log.d(TAG, "installScreenSaver() ");
		String ScreenSaverpackageName = "kr.co.rightbrain.RetailMode.H_Draft";
		AssetManager assetManager = null;
		Resources mApkResources = null;
		String[] files = null;
		String fileName = null;
		String apkFilePath = null;
		try {
			mApkResources = getPackageManager().getResourcesForApplication(ScreenSaverpackageName);
			assetManager = getPackageManager().getResourcesForApplication(ScreenSaverpackageName).getAssets();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if (mApkResources != null && assetManager != null) {
			try {
				files = assetManager.list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (files != null) {
				Log.d(TAG, "files.length = " + files.length);
				for (int cnt = 0; cnt < files.length; cnt++) {
					if (files[cnt].contains(".apk")) {
						fileName = files[cnt];
						Log.d(TAG,
								"installScreenSaver(), get " + fileName
										+ " from screensaver app");
						break;
					}
				}
			}
		}
		if (fileName != null) {
			InputStream wappApk = null;
			byte[] data = null;
			FileOutputStream fos = null;
			try {
				wappApk = assetManager.open(fileName);
				int size = wappApk.available();
				if (size > 0) {
					data = new byte[size];
					wappApk.read(data);
				}
				String tempApkPath = getFilesDir().getAbsolutePath() + "/Gear";
				File tempApkDir = new File(tempApkPath);
				if (!tempApkDir.exists()) {
					tempApkDir.mkdir();
				}
				apkFilePath = tempApkPath + File.separator + fileName;
				File apkFile = new File(apkFilePath);
				 
				fos = new FileOutputStream(apkFile);
				if (fos != null && data != null) {
					fos.write(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				screensaverFilePath = apkFilePath;
				File file = new File(screensaverFilePath);
				if (file.exists()) {
					sendFiletoRemotepeer(screensaverFilePath);
				}

				if (wappApk != null) {
					try {
						wappApk.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static void setupWizardDataReceivingFinish() {
		ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage setupWizardDataReceivingFinishMessag = new ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = setupWizardDataReceivingFinishMessag.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupWizardDataReceivingFinish !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static void setupWizardRestoreFinish() {
		ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage setupWizardRestoreFinishMessage = new ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = setupWizardRestoreFinishMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupWizardRestoreFinish !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static void setupWizardEULAFinish() {
		ManagerJSONDataModel.SetupWizardEULAFinishReqMessage setupWizardEULAFinishMessage = new ManagerJSONDataModel.SetupWizardEULAFinishReqMessage(1);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = setupWizardEULAFinishMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupWizardEULAFinish !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static void requestResetDevice() {
		ManagerJSONDataModel.ResetDeviceReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.ResetDeviceReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "requestResetDevice !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public void uninstallPacakge(String packageName) {
		if(packageName == null) {
			Log.d(TAG, "[uninstallPacakge] packageName is null");	
		} else {
			Log.d(TAG, "[uninstallPacakge] have platform key, uninstall success from wapp hPackageName : " + packageName);
			if(!(packageName.equals("empty"))) {
				Message msg = Message.obtain();
				msg.obj = packageName;
				msg.what = 10;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		}	
	}
	
	public void requestSyncInstallPackageList(ArrayList<String> pkgList) {
		ManagerJSONDataModel.SyncInstallPackageListReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.SyncInstallPackageListReqMessage(pkgList);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "requestSyncInstallPackageList !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public void requestPreloadAppList() {
		Log.i(TAG, "requestPreloadAppList...");
		ManagerJSONDataModel.CapabilityListReqMessage req = new ManagerJSONDataModel.CapabilityListReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static boolean isChinaModel() {
		String salesCode;
		salesCode = SystemProperties.get("ro.csc.sales_code");
		if (salesCode != null &&
				("CHN".equals(salesCode) ||
						"CHM".equals(salesCode) ||
						"CHU".equals(salesCode) ||
						"CTC".equals(salesCode) ||
						"CHC".equals(salesCode))) {
			return true;
		}
		return false;
	}
	public static boolean isWatchChinaModel(String salesCode) {
		if (salesCode != null &&
				("CHM".equals(salesCode) ||
						"CHU".equals(salesCode) ||
						"CTC".equals(salesCode) ||
						"CHC".equals(salesCode) || 
						"TGY".equals(salesCode))) {
			return true;
		}
		return false;
	}
	public static boolean isTablet() {
		boolean isTablet = false;
		if (mDeviceType != null && mDeviceType.length() > 0) {
			 isTablet = mDeviceType.contains("tablet");
		} else {
			mDeviceType = SystemProperties.get("ro.build.characteristics");
			if (mDeviceType != null) {
				isTablet = mDeviceType.contains("tablet");
			}
		}
		return isTablet;
	}
	
	private boolean IsSupportSmartRelay() {
		SensorManager sm = (SensorManager) this.getApplicationContext().getSystemService(android.content.Context.SENSOR_SERVICE);
		return (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
			     && (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null)
			     && (sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null);
	}
	
	public boolean smartRelayCanUse() {
		boolean ret =false;
		String notSupported = "MPU-6050";
		Boolean result = false;
		String accelLibName = "";

		if (IsSupportSmartRelay()) {
			accelLibName = readFileAsString();

			if (accelLibName != null) {
				result = accelLibName.contains(notSupported);
			} else {
				result = false;
			}
			if (result) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}
	
	public String readFileAsString() {
		File file = new File("/sys/class/sensors/accelerometer_sensor/", "name");
		try {
			Scanner scanner = new Scanner(file);
			if (scanner.hasNextLine()) {
				String name = scanner.nextLine();
				Log.d(TAG,"/accelerometer_sensor/name = "+name);
				return name;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void saveFavoriteReorder(String data) {
		String filename = "favoritelist_reorder.xml";
		ManagerJSONDataModel.FavoritesListReoderReqMessage message = new ManagerJSONDataModel.FavoritesListReoderReqMessage();
		String favoriteList = "";
		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		favoriteList = message.getData();
		Log.d(TAG, "saveFavoriteReorder    favoriteList = " + favoriteList);
		FileOutputStream outputStream;
		try {
			outputStream = openFileOutput(filename, android.content.Context.MODE_PRIVATE);
			outputStream.write(favoriteList.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void compareFavorite() throws Exception {

		File file = getFileStreamPath("favoritelist.xml");
		File orderfile = getFileStreamPath("favoritelist_reorder.xml");
		Log.d(TAG, "--- compareFavorite file = " + file + " / orderfile =" + orderfile);
		InputStream favoritelistfis = null;
		InputStream favoritelist_reorderfis = null;
		try {

			favoritelistfis = new BufferedInputStream(new FileInputStream(file));
			favoritelist_reorderfis = new BufferedInputStream(new FileInputStream(orderfile));

			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = docBuilder.parse(favoritelistfis);
			NodeList Nodelist = doc.getElementsByTagName("item");
			DocumentBuilder docBuilder_r = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc_r = docBuilder_r.parse(favoritelist_reorderfis);

			NodeList Nodelist_r = doc_r.getElementsByTagName("favorite");
			String appname_r = null;
			String packageName_r = null;
			String className_r = null;
			String ImageFileName_r = null;
			String SettingFileName_r = null;
			boolean appWidget_r = false;
			boolean preLoadCheck_r = false;
			boolean preCheckSettingCondition_r = false;
			reorderFavoriteList = new ArrayList<FavoriteInfo>();

			if (Nodelist.getLength() != 0) {
				int nodelist_count = Nodelist.getLength();
				int nodelist_r_count = Nodelist_r.getLength();
				Log.d(TAG, "--- compareFavorite() nodelist_count = "+nodelist_count+" / nodelist_r_count = "+nodelist_r_count);
				for (int j = 0; j < nodelist_r_count; j++) {
					Element favoriteinfo_r = (Element) Nodelist_r.item(j);
					String packagename_r = favoriteinfo_r.getElementsByTagName("packageName").item(0).getTextContent();
					String classname_r = favoriteinfo_r.getElementsByTagName("className").item(0).getTextContent();

					for (int i = 0; i < nodelist_count; i++) {
						Element favoriteinfo = (Element) Nodelist.item(i);
						String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
						String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
						String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
						String ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
						String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
						String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
						boolean isAppWidget = appWidget.equalsIgnoreCase("true");
						String preLoad = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
						boolean isPreload = preLoad.equalsIgnoreCase("true");
						boolean preCheckSettingConditionState = false;
						NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");

						if (preCheck.getLength() > 0) {
							String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
							preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
						}
						Log.i("JSOH", "--- jsoh    classname_r = " + classname_r + " / className = " + className);
						Log.i("JSOH", "--- jsoh    packagename_r = " + packagename_r + " / packageName = " + packageName);
						Log.i("JSOH", "--- jsoh    appname = " + appname);

						if (className.equals(classname_r) && className.equals("null") == false) {
							appname_r = appname;
							packageName_r = packageName;
							className_r = className;
							ImageFileName_r = ImageFileName;
							SettingFileName_r = SettingFileName;
							appWidget_r = isAppWidget;
							preLoadCheck_r = isPreload;
							preCheckSettingCondition_r = preCheckSettingConditionState;
							Log.d(TAG, "<<------- jsoh  if  test 1");
						} else if (classname_r.equals("null") && className.equals("null")) {
							Log.d(TAG, "<<------- jsoh  if  test 2");
							appname_r = getString(R.string.watchapp_all);
							packageName_r = packageName;
							className_r = className;
							ImageFileName_r = ImageFileName;
							SettingFileName_r = SettingFileName;
							appWidget_r = isAppWidget;
							preLoadCheck_r = isPreload;
							preCheckSettingCondition_r = preCheckSettingConditionState;
						}

					}
					Log.i("JSOH", "--- FavoriteInfo insert appname_r = " + appname_r);
					Log.i("JSOH", "--- FavoriteInfo insert packageName_r = " + packageName_r);
					Log.i("JSOH", "--- FavoriteInfo insert className_r = " + className_r);
					Log.i("JSOH", "--- FavoriteInfo insert ImageFileName_r = " + ImageFileName_r);
					Log.i("JSOH", "--- FavoriteInfo insert SettingFileName_r = " + SettingFileName_r);
					Log.i("JSOH", "--- FavoriteInfo insert appWidget_r = " + appWidget_r);
					Log.i("JSOH", "--- FavoriteInfo insert preLoadCheck_r = " + preLoadCheck_r);
					Log.i("JSOH", "--- FavoriteInfo insert preCheckSettingCondition_r = " + preCheckSettingCondition_r);

					FavoriteInfo favorite = new FavoriteInfo(appname_r, packageName_r, className_r, ImageFileName_r, SettingFileName_r, appWidget_r, preLoadCheck_r,
							preCheckSettingCondition_r);
					reorderFavoriteList.add(favorite);

				}
			}

		} catch (Exception e) {
			Log.e(TAG, "--- compareFavorite Exception e = " + e);
		} finally {
			if (favoritelistfis != null) favoritelistfis.close();
			if (favoritelist_reorderfis != null) favoritelist_reorderfis.close();
		}
	}

    public  ArrayList<String> mCapabilityList;

    public void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        File file = getFileStreamPath("favoritelist.xml");
        Log.d(TAG, "--- favoriteSaveChange file = " + file);
        // favoritelist item setup
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Element rootEle = doc.createElement("favorite");
        doc.appendChild(rootEle);

        // An empty list still writes a file holding only an empty favorite root, so earlier
        // favorites are always cleared. A null list throws here, and every other failure
        // propagates to the caller.
        if (favoritelist.size() != 0) {
            int favoritelist_count = favoritelist.size();
            for (int i = 0; i < favoritelist_count; i++) {
                // The child tag names must match what readWappListXML looks up. Booleans are
                // written as lowercase "true" or "false", and the reader compares them ignoring
                // case.
                Element tag_Item = doc.createElement("item");
                rootEle.appendChild(tag_Item);

                Element tag_Item_AppName = doc.createElement("AppName");
                tag_Item_AppName.setTextContent(favoritelist.get(i).getName());
                tag_Item.appendChild(tag_Item_AppName);

                Element tag_Item_PackageName = doc.createElement("PackageName");
                tag_Item_PackageName.setTextContent(favoritelist.get(i).getPackageName());
                tag_Item.appendChild(tag_Item_PackageName);

                Element tag_Item_ClassName = doc.createElement("ClassName");
                tag_Item_ClassName.setTextContent(favoritelist.get(i).getClassName());
                tag_Item.appendChild(tag_Item_ClassName);

                Element tag_Item_ImageFileName = doc.createElement("ImageFileName");
                tag_Item_ImageFileName.setTextContent(favoritelist.get(i).getImageName());
                tag_Item.appendChild(tag_Item_ImageFileName);

                Element tag_Item_SettingFileName = doc.createElement("SettingFileName");
                tag_Item_SettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
                tag_Item.appendChild(tag_Item_SettingFileName);

                Element tag_Item_isAppWidget = doc.createElement("IsAppWidget");
                if (favoritelist.get(i).isAppWidget())
                    tag_Item_isAppWidget.setTextContent("true");
                else
                    tag_Item_isAppWidget.setTextContent("false");
                tag_Item.appendChild(tag_Item_isAppWidget);

                Element tag_Item_Preload = doc.createElement("PreLoad");
                if (favoritelist.get(i).getPreloadState())
                    tag_Item_Preload.setTextContent("true");
                else
                    tag_Item_Preload.setTextContent("false");
                tag_Item.appendChild(tag_Item_Preload);
            }
        }


        // XML Write
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // No encoding or indent is set here, unlike the other writers, so the transformer's
        // defaults apply. StreamResult(file) replaces any existing favoritelist.xml.
        Transformer tansformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    public void createXMLPreload() {
        // The list is rebuilt on every call, so packages disabled by an earlier capability file do
        // not carry over.
        mCapabilityList = new ArrayList<String>();
        File mCapabilityFile = getFileStreamPath("capabilitylist.xml");
        Log.d(TAG, "createXMLPreload CapabilityFile = " + mCapabilityFile);

        // With no capability file the list stays empty, nothing is removed, and the power-key
        // handling below still runs.
        if(mCapabilityFile.exists()) {
            try {
                InputStream preloadStream = new BufferedInputStream(new FileInputStream(mCapabilityFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(preloadStream);
                String packageName, uDisable;

                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "createXMLPreload Preloadlist nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();

                for(int i=0; i<nodelist_count; i++) {
                    Element tagItem = (Element) nodelist.item(i);
                    // Every item must have BPackageName and Disable children. A missing one
                    // throws, the catch below ends the loop, and only packages gathered before
                    // that item are removed.
                    packageName = tagItem.getElementsByTagName("BPackageName").item(0).getTextContent();
                    uDisable = tagItem.getElementsByTagName("Disable").item(0).getTextContent();
                    Log.d(TAG, "createXMLPreload PackageName : " + packageName + ", disable : " + uDisable);
                    // The match is exact and case-sensitive. "TRUE" or " true" does not disable
                    // the package.
                    if(uDisable.equals("true")) {
                        mCapabilityList.add(packageName);
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "createXMLPreload ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "createXMLPreload Exception e = " + e);
            }
        }
        // Each of the three list files is stripped of the disabled packages independently. A
        // missing or unparsable file is skipped without affecting the others.
        if(mCapabilityList.size() > 0) {
            removeXMLNode(mCapabilityList, "clocklist.xml");
            removeXMLNode(mCapabilityList, "wapplist.xml");
            removeXMLNode(mCapabilityList, "favoritelist.xml");
        }
        // This runs whether or not parsing succeeded.
        HandleDoublePresskingPowerkeyList();
    }

    public void removeXMLNode(ArrayList<String> mCapabilityList, String fileName) {
        File mFile = getFileStreamPath(fileName);
        Log.d(TAG, "removeXMLNode mFile = " + mFile);

        if(mFile.exists()) {
            try {
                InputStream fileStream = new BufferedInputStream(new FileInputStream(mFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(fileStream);
                String packageName;
                boolean isRemove;

                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                int capabilitylist_count = mCapabilityList.size();

                Log.d(TAG, "removeXMLNode " +fileName+ " nodelist size = " + nodelist_count + ", capabilitylist size = " + capabilitylist_count);
                ArrayList<String> removePackageList = new ArrayList<String>();

                for(int i=0; i<nodelist_count; i++) {
                    Element tagItem = (Element) nodelist.item(i);
                    // Items here are keyed by PackageName, not the BPackageName used in the
                    // capability file. An item without PackageName throws and aborts the whole
                    // file, so nothing is written back.
                    packageName = tagItem.getElementsByTagName("PackageName").item(0).getTextContent();
                    for(int index=0; index<capabilitylist_count; index++) {
                        Log.d(TAG, "removeXMLNode Clocks PackageName : " + packageName + ", Capability Package : " + mCapabilityList.get(index));
                        if(packageName.equals(mCapabilityList.get(index))){
                            Log.d(TAG, "removeXMLNode PackageName : " + packageName);
                            isRemove = true;
                            // A package name already in removePackageList blocks removal. Only the
                            // first item with a given package name is removed, and later
                            // duplicates stay in the file.
                            for (int j=0; j<removePackageList.size(); j++){
                                if(packageName.equals(removePackageList.get(j)))
                                    isRemove = false;
                            }
                            Log.d(TAG, "removeXMLNode isRemove : "+ isRemove);
                            if(isRemove) {
                                removePackageList.add(packageName);
                                tagItem.getParentNode().removeChild(tagItem);
                            }
                        }
                    }
                }
                // The file is rewritten even when no item matched, so it is normalised to UTF-8
                // with indentation either way.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(doc);

                String dirPath = getFilesDir().getAbsolutePath();
                // This resolves to the same location getFileStreamPath(fileName) gave above, so
                // the parsed file is overwritten in place.
                File filePath = new File(dirPath + "/" + fileName);
                FileOutputStream fos = new FileOutputStream(filePath);
                StreamResult result = new StreamResult(fos);
                transformer.transform(source, result);
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "removeXMLNode ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "removeXMLNode Exception e = " + e);
            }
        }
    }

    public void requestListXML() {
        Log.i(TAG, "requestListXML...");
        // The broadcast carries no extras. Receivers get only the action.
        Intent intentRes = new Intent();
        intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        sendBroadcast(intentRes);
    }

    private void resetPreviousWMSFeaturedlist(Context context) {
        File file = new File(context.getFilesDir().getPath() + "/" + "featuredlistforWMS.xml");
        // A failed delete is not reported. Only a successful delete is logged.
        if (file.exists()) {
            if (file.delete()) Log.d(TAG, "resetPreviousWMSFeaturedlist() deleted " + file.getAbsolutePath());
        }
    }

    public void requestXMLList() {
        Log.i(TAG, "requestXMLList...");

        // The flag is raised before the request is sent. Nothing shown here clears it.
        isDataSyncState = true;
        ManagerJSONDataModel.RequestXMLListMessage req =
                new ManagerJSONDataModel.RequestXMLListMessage();

        String uJsonStringToSend = "";
        try {
            // If JSON building fails, an empty string is still posted with code 4096.
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    /**
     * This returns null when the file does not exist or parsing fails, and an empty list when no
     * item matches. Callers must handle both.
     */
    private ArrayList<WatchAppsInfo> readWappListXML(String filePath, boolean isPreLoadValue) throws Exception {
        String dirPath = getFilesDir().getAbsolutePath();
        File file = new File(dirPath + "/" + filePath);
        Log.d (TAG, "readWappListXML file = "+file);
        if(file.exists()){
            InputStream wappsStream = null;
            try{
                wappsStream = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(wappsStream);

                NodeList nodelist = doc.getElementsByTagName("item");
                ArrayList<WatchAppsInfo> installedWappsList = new ArrayList<WatchAppsInfo>();
                String appname, className, packageName, imageFileName, settingFileName, preLoad, appWidgetCheck;
                boolean isPreload, isAppWidget;
                boolean preCheckSettingConditionState;

                Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                for(int i=0; i<nodelist_count; i++){
                    Element wappinfo = (Element) nodelist.item(i);
                    appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    // Every item must have AppName, ClassName, PackageName, ImageFileName,
                    // SettingFileName, PreLoad and IsAppWidget. A missing one throws, and the
                    // method returns null instead of a partial list.
                    preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    if(preLoad.equalsIgnoreCase("true"))
                        isPreload = true;
                    else
                        isPreload = false;

                    appWidgetCheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    if (appWidgetCheck.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }

                    // PreCheckSettingsCondition is optional. Items without it, such as those
                    // written by favoriteSaveChange, read as false.
                    NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");

                    if (preCheck.getLength() > 0) {
                        String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    } else {
                        preCheckSettingConditionState = false;
                    }
                    // Only items whose PreLoad equals isPreLoadValue are returned. For example,
                    // with isPreLoadValue false and items marked true, false, false, two apps come
                    // back.
                    if (isPreLoadValue == isPreload) {
                        WatchAppsInfo app = new WatchAppsInfo(appname, packageName,
                                className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                        installedWappsList.add(app);
                    }
                }
                Log.d(TAG, "readWappListXML() installedWappsList size = " + installedWappsList.size() + " && isPreLoadValue = " + isPreLoadValue);
                return installedWappsList;
            }catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = "+e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = "+e);
            }finally{
                if (wappsStream != null){
                    // An IOException from close propagates out of the method even after a result
                    // was returned.
                    wappsStream.close();
                }
            }
        }
        return null;
    }

    /**
     * This overwrites wapplist.xml in the layout readWappListXML expects. Failures are printed and
     * swallowed, so the caller cannot tell whether the file was written.
     */
    private void makeWappListXML(ArrayList<WatchAppsInfo> mWatchList) throws IOException {
        try {
            File file = getFileStreamPath("wapplist.xml");
            Log.d(TAG, "makeWappListXML() file = " + file);
            // Watch App list item setup
            DocumentBuilder DBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = DBuilder.newDocument();
            Element master = doc.createElement("Wapp");
            doc.appendChild(master);

            int applist_count = mWatchList.size();
            Log.d(TAG, "makeWappListXML() applist_count = " + applist_count);
            for(int i=0; i<applist_count; i++) {
                Element watchitem = doc.createElement("item");
                master.appendChild(watchitem);
                Element tag_AppName = doc.createElement("AppName");
                tag_AppName.setTextContent(mWatchList.get(i).getName());
                watchitem.appendChild(tag_AppName);
                Element tag_PackageName = doc.createElement("PackageName");
                tag_PackageName.setTextContent(mWatchList.get(i).getPackageName());
                watchitem.appendChild(tag_PackageName);
                Element tag_ClassName = doc.createElement("ClassName");
                tag_ClassName.setTextContent(mWatchList.get(i).getClassName());
                watchitem.appendChild(tag_ClassName);
                Element tag_ImageFileName = doc.createElement("ImageFileName");
                tag_ImageFileName.setTextContent(mWatchList.get(i).getImageName());
                watchitem.appendChild(tag_ImageFileName);
                Element tag_SettingFileName = doc.createElement("SettingFileName");
                tag_SettingFileName.setTextContent(mWatchList.get(i).getSettingFileName());
                watchitem.appendChild(tag_SettingFileName);
                Element tag_isWidget = doc.createElement("IsAppWidget");
                // getAppType() is stored under the IsAppWidget tag.
                if (mWatchList.get(i).getAppType()) {
                    tag_isWidget.setTextContent("true");
                }
                else {
                    tag_isWidget.setTextContent("false");
                }
                watchitem.appendChild(tag_isWidget);
                Element tag_Preload = doc.createElement("PreLoad");
                if (mWatchList.get(i).getPreloadState())
                    tag_Preload.setTextContent("true");
                else
                    tag_Preload.setTextContent("false");
                watchitem.appendChild(tag_Preload);

                Element tag_PreCheckSettingCondition = doc.createElement("PreCheckSettingsCondition");
                if(mWatchList.get(i).getPreCheckSettingCondition())
                    tag_PreCheckSettingCondition.setTextContent("true");
                else
                    tag_PreCheckSettingCondition.setTextContent("false");
                watchitem.appendChild(tag_PreCheckSettingCondition);
            }

            // XML Write
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT,"yes");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(file);
            transformer.transform(source,result);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface setPreviewMessageReiceiver {
        void onSetPreviewMessageReiceived(String mPreviewMessage);
    }

    public class LocalBinder extends Binder {
        /**
         * This returns the running service instance itself, so a client bound in the same process
         * calls its methods directly.
         */
        public ManagerProviderService getService() {
            return ManagerProviderService.this;
        }
    }
}
