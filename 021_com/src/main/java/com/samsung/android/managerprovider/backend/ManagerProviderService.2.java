package com.samsung.android.managerprovider.backend;
import static com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel.ManagerMesssage.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.app.watchmanager.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.notification.BlockingMode;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.setting.WatchBackupNReset_ProgressBackup;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * Accessory agent for the watch link. It finds the peer, opens the service socket and sends each
 * JSON message arriving on it to a handler chosen by message id. It registers itself as the
 * socket's data reader, connection callback and file-transfer callback.
 */
public class ManagerProviderService extends SAAgent implements
        ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection,
        ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {

    /**
     * Shared across instances. The only value this class writes is 2, set when the
     * notification-setting response has been handled.
     */
    public static int mDataAllReceivedCheck = 0;

    private static String TAG = "ManagerProviderService";
    /**
     * Shared across instances and replaced on each successful connection, so the last socket to
     * connect wins.
     */
    public static SASocket mSocket = null;

    /**
     * Becomes 1 once the connect broadcast has been sent after a device-not-connected result.
     */
    public static int connectSAPStatus = 0;

    private static String mManagerPeerId = null;
    private ArrayList<FavoriteInfo> reorderFavoriteList;
    /**
     * An empty string means there is no target address. The connect broadcast is then skipped, and
     * the connection response searches the bonded devices instead.
     */
    private String connectTryAddr = "";
    /**
     * When false, every incoming message is dropped before its id is read.
     */
    private boolean mJsonSupport = true;
    private Handler mHandler;
    private Handler mRestoreHandler;
    private WatchBackupNReset_ProgressBackup pBackUp;
    public restoreAfterInitNotiReceiver mRestoreAfterInitNotiReceiver;
    public dataAllReceivedReceiver mDataAllReceivedCheckReceiver;
    public favoriteListReiceiver mFavoriteReorderReceiver;
    /**
     * When true, a fatal error during reinstall does not start another backup. Nothing in this
     * class sets it.
     */
    private boolean mIsBackupProcess = false;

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
                                        }
                                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                            mHandler.obtainMessage(3, device).sendToTarget();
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
}
