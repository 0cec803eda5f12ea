package com.samsung.android.managerprovider.backend;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel.CapabilityRequestListReqMessage;
import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel.ManagerMesssage;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressBackup;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * Accessory agent that finds the watch peer, receives its channel messages and dispatches them by
 * message id. It also starts a backup when a fatal error occurs during a reinstall.
 */
public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener  {
    private static String TAG = "ManagerProviderService";

    /**
     * These statics are shared by every instance in the process and are read and written from
     * other classes.
     */
    public static boolean isRequestState = false;
    public static int mDataAllReceivedCheck = 0;

    private String connectTryAddr = "";

    private String mConnectedAddress = null;

    public static int connectSAPStatus = 0;

    private boolean mJsonSupport = true;

    private boolean mIsBackupProcess = false;

    private WatchBackupNReset_ProgressBackup pBackUp;

    private Handler mRestoreHandler;

    public dataAllReceivedReceiver mDataAllReceivedCheckReceiver;

    public restoreAfterInitNotiReceiver mRestoreAfterInitNotiReceiver;

    private ArrayList<FavoriteInfo> reorderFavoriteList;

    public favoriteListReiceiver mFavoriteReorderReceiver;

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse " + uPeerAgent + " result : "+ result);
        if (result == 0) {
            Log.i(TAG, "findPeer result : PEER_AGENT_FOUND");
            if (uPeerAgent != null) {
                Log.d(TAG, "Device name = "+ uPeerAgent.getDeviceName() + " , : " + uPeerAgent.getAppName());
                requestServiceConnection(uPeerAgent);
            } else {
                Log.d(TAG, "onFindPeerAgentResponse : uPeerAgent is null !!");
            }
        } else {
            switch (result)
            {
                case 1793: // device not connected
                    Log.d(TAG, "FINDPEER_DEVICE_NOT_CONNECTED mBluetoothHeadsetState : " + BManagerConnectionService.mBluetoothHeadsetState);
                    // A connect broadcast goes out only when a target address was recorded
                    // (non-null, non-empty) and the headset profile already reports
                    // STATE_CONNECTED; otherwise the not-connected result is only logged.
                    // connectSAPStatus is set to 1 only after the broadcast has been sent.
                    if ( this.connectTryAddr != null && !this.connectTryAddr.equals("")
                        && BManagerConnectionService.mBluetoothHeadsetState == BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "sendBroadcast result : "  + result + " connectTryAddr : " + this.connectTryAddr);

                        Log.d(TAG,"NORMAL CONNECTING : android.accessory.device.action.CONNECT to SAP, HFP : "
                            + BManagerConnectionService.mBluetoothHeadsetState);
                        Intent intent = new Intent();
                        intent.setAction("android.accessory.device.action.CONNECT");
                        intent.putExtra("EXTRA_TRANSPORT_TYPE", 2);
                        intent.putExtra("EXTRA_TRANSPORT_ADDRESS", this.connectTryAddr);
                        intent.setPackage("com.samsung.accessory");
                        sendBroadcast(intent);
                        connectSAPStatus = 1;
                    }
                    break;

                case 1794: // service not found
                    Log.d(TAG, "FINDPEER_SERVICE_NOT_FOUND");
                    break;
                default: break;
            }
        }
    }

    @Override
    protected void onError(String errorMessage, int errorCode) {
        Log.d(TAG, "onError() =  " + errorMessage + " errorCode = " + errorCode);

        // Only the fatal code is acted on; every other error code is just logged.
        switch(errorCode) {
            case 2048: { // fatal error
                Log.d(TAG, "isReinstallSAP : " + SetupWizardWelcomeActivity.isReinstallSAP);
                // If the accessory package is not being reinstalled, peer discovery is restarted.
                // If it is, a backup is started instead.
                if (SetupWizardWelcomeActivity.isReinstallSAP == false) {
                    Log.d(TAG, "ERROR_FATAL : call findpeerAgents()");
                    findPeerAgents();
                } else {
                    Log.d(TAG, "ERROR_FATAL : No need findpeerAgents because SAP reinstalling..");

                    // The reinstall flag is cleared before the backup starts, so the next fatal
                    // error takes the findPeerAgents() path instead of starting another backup.
                    SetupWizardWelcomeActivity.isReinstallSAP = false;

                    // No new backup is started while mIsBackupProcess is set, so a repeated fatal
                    // error cannot start a second WatchBackupNReset_ProgressBackup over a running
                    // one.
                    if (!mIsBackupProcess) {
                        SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo",0);
                        SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp",0);
                        SharedPreferences.Editor mPrefEditor = mBackUpPref.edit();
                        // The model name is copied from DeviceInfo into InfoForBackUp before the
                        // backup begins. A missing value is stored as an empty string. commit()
                        // writes synchronously, so the value is saved before BackupStart() is
                        // called.
                        mPrefEditor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME",""));
                        mPrefEditor.commit();

                        pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
                        pBackUp.setListener(ManagerProviderService.this);
                        pBackUp.BackupStart();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDataAvailableonChannel(int channelId, String data) {
        Log.i(TAG, "onDataAvailableonChannel() channelId=" + channelId);

        // A null payload is ignored. When mJsonSupport is false, every payload is ignored.
        String payload = data;
        if (payload != null) {
            if (mJsonSupport) {
                // A parse failure is only logged and msgId keeps its initial value. A null id
                // drops the message.
                String msgId = "";
                try {
                    msgId = ResponseMessage.getMsgId(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (msgId != null) {
                    // Weather and news responses are dropped here and never reach any handler
                    // below.
                    if (!msgId.equals(ManagerMesssage.MGR_WEATHER_RES.toString()) &&
                        !msgId.equals(ManagerMesssage.MGR_NEWS_RES.toString())) {
                        // Handler failures are caught so the notification settings below are still
                        // sent after a failed install. sendAddedNotiSettings() receives null if
                        // "notipack" was never stored.
                        if (msgId.equals(ManagerMesssage.MGR_WAPPS_INSTALL_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_WAPPS_INSTALL_RES ");
                            try {
                                HandleWappsInstallResultResponse(payload);
                            } catch (Exception e) {
                                Log.d(TAG, "install failed");
                                e.printStackTrace();
                            }
                            SharedPreferences pref = getSharedPreferences("notipref", 0);
                            String notiPack = pref.getString("notipack", null);
                            sendAddedNotiSettings(notiPack);
                        } else if (msgId.equals(ManagerMesssage.MGR_WAPPS_UNINSTALL_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_WAPPS_UNINSTALL_RES ");
                            try {
                                HandleWappsUninstallResultResponse(payload);
                            } catch (Exception e) {
                                Log.d(TAG, "uninstall failed");
                                e.printStackTrace();
                            }
                        } else if (msgId.equals(ManagerMesssage.MGR_CLOCKS_LIST_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCKS_LIST_REQ");
                            HandleClockList(payload);
                        }else if (msgId.equals(ManagerMesssage.MGR_WAPPS_LIST_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_WAPPS_LIST_REQ");
                            HandleWappList(payload);
                        }else if (msgId.equals(ManagerMesssage.MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ");
                            handleCurrentIdleClock(payload);
                        }else if (msgId.equals(ManagerMesssage.MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ");
                            try {
                                HandleClockSetIdleWidgetRequest(payload);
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
                        }else if (msgId.equals(ManagerMesssage.MGR_NOTI_SETTING_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_NOTIAPP_RES ");
                            HandleNotiList(payload);
                            // The static flag is set before any listener is notified, so the
                            // callbacks below already see the value 2.
                            mDataAllReceivedCheck = 2;

                            File file	= getApplicationContext().getFileStreamPath("wapplist.xml");
                            // Restore is signalled only when a listener is registered and
                            // wapplist.xml exists in the app's private files directory. A fresh
                            // install without that file skips restore.
                            if (mRestoreAfterInitNotiReceiver != null && file.exists()) {
                                Log.d(TAG, "Init and Noti done... : can restore!!!");
                                mRestoreAfterInitNotiReceiver.onReadyRestore();
                            }

                            // The three notifications run in this order and are independent. Each
                            // one fires only if its own listener or handler is set.
                            if (mRestoreHandler != null) {
                                Log.d(TAG, "Restore noti set finish...");
                                mRestoreHandler.obtainMessage(2).sendToTarget();
                            }

                            if (mDataAllReceivedCheckReceiver != null) {
                                Log.d(TAG, "Data all receviced");
                                mDataAllReceivedCheckReceiver.onDataAllReceviced();
                            }
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_FIRST_CONNECTION_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_FIRST_CONNECTION_RES ");
                            HandleFirstConnection(payload);

                            Log.d(TAG, "G1G2switch::Sending Broadcast for Gear1plugin change after getting First Connection result");
                            Intent pluginChangeIntent = new Intent("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
                            pluginChangeIntent.putExtra("plugin","Gear1");

                            Log.d("CrossConnection", "Gear1 Connected. update connected");
                            // Both system settings are written before the plugin-change broadcast,
                            // so receivers that read them see the new values. Writing
                            // Settings.System needs the WRITE_SETTINGS permission.
                            Settings.System.putString(getContentResolver(),
                                    "connected_wearable","Gear1");
                            Settings.System.putString(getContentResolver(),
                                    "connteced_wearable_id", mConnectedAddress);

                            sendBroadcast(pluginChangeIntent);
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_REQ.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_CLOCKS_ABOUT_INFO_REQ ");
                            HandleDeviceInfor(payload);
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_FINDMYWATCH_STOPALERT_REQ ");
                            HandleStopAlertFindMyWatchFromWatchReq();
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES ");
                            HandleStartAlertFindMyWatchFromWatchRes();
                        }
                        else if (msgId.equals(ManagerMesssage.MSG_INITIAL_DONE.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MSG_INITIAL_DONE ");
                            // The screen saver install is started before the full sync.
                            installScreenSaver();
                            syncAll(true);

                        }
                        else if(msgId.equals(ManagerMesssage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.toString())){
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ ");
                            handleUpdateAppInfoAfterLocale(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString())){
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_AUTO_SYNC_DATE_TIME_REQ ");
                            // The time zone is sent before the date and time.
                            sendTimeZone();
                            onlySendDateTime();
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_SYNC_BALPM_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SYNC_BALPM_RES");
                            // Nothing else to handle for this response.
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_WATCH_INFO_RES.toString())) {
                            HandleWatchInformation(payload);
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
                            HandleSafetyMessage();
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ.toString())){
                            Log.i(TAG, "Received setupwizard.action.FINISH");

                            // The finish broadcast goes out before the version check runs, even if
                            // that check fails.
                            Intent intentRes = new Intent();
                            intentRes.setAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
                            sendBroadcast(intentRes);

                            HandleCheckOldVersion(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_SMARTRELAY_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SMARTRELAY_RES");
                            // The static flag is set before the handler runs, so code that reads
                            // it during handling sees true. It is not reset anywhere in this
                            // class.
                            BManagerConnectionService.isFromGear = true;
                            HandleSmartRelayMessage(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_WAKEUPBYGESTURE_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_WAKEUPBYGESTURE_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandleWakeupMessage(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_PREVIEW_MESSAGE_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_PREVIEW_MESSAGE_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandlePreviewMessageRes(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_CAPABILITYLIST_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CAPABILITYLIST_RES");
                            HandlePreloadAppFullSearch(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_CAPABILITYSET_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CAPABILITYSET_RES");
                            requestListXML();

                            String gearVersion = getApplicationContext().getSharedPreferences("DeviceInfo", 0).getString("SOFTWARE_VERSION", null);
                            Log.d(TAG,"GEAR SOFTWARE_VERSION = "+gearVersion);
                            // The extra list request is sent only when the stored SOFTWARE_VERSION
                            // contains "MK7". If no version was stored, only requestListXML()
                            // runs.
                            if (gearVersion != null && gearVersion.contains("MK7")) {
                                Log.d(TAG, "GEAR SOFTWARE_VERSION has MK7");
                                requestListXMLForFirstMR();
                            }
                        }else if(msgId.equals(ManagerMesssage.MGR_NOTI_ONOFF_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_NOTI_ONOFF_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandleNotiOnOffRes(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandleDoublePressingRes(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_PACKAGEEXIST_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_PACKAGEEXIST_RES");
                            handlePackageExistRes(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_PACKAGEEXIST_REQ.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_PACKAGEEXIST_REQ");
                            handlePackageExistReq(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_FEATUREDLIST_SUPPORTED_REQ.toString())){
                            Log.i(TAG, "onDataAvailableonChannel()    MGR_FEATUREDLIST_SUPPORTED_REQ");
                            handleFeaturedListFromWMSReq(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_WATCHAPPS_LIST_SEND.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_WATCHAPPS_LIST_SEND");
                            watchAppsXMLFromGear(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_CLOCKAPPS_LIST_SEND.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCKAPPS_LIST_SEND");
                            clockAppsXMLFromGear(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_FAVORITES_REORDER_REQ.toString()) && Utilities.isSupportedFeatured(this,
                                "feature_support_gearfavoritereorder")) {
                            Log.i(TAG, "--- onDataAvailableonChannel() MGR_FAVORITES_REORDER_REQ");

                            saveFavoriteReorder(payload);
                            // A failure in compareFavorite() skips favoriteSaveChange(), and
                            // either failure is only logged. The receiver below is notified even
                            // after such a failure, using whatever reorderFavoriteList holds at
                            // that point.
                            try {
                                compareFavorite();
                                favoriteSaveChange(reorderFavoriteList);
                            } catch (Exception e) {
                                Log.e(TAG, "--- MGR_FAVORITES_REORDER_REQ  Exception e = "+e);
                            }

                            if(mFavoriteReorderReceiver != null){
                                mFavoriteReorderReceiver.onfavoriteListReceived(reorderFavoriteList);
                            }
                        }
		    }
                }
            } // end if jsonSupport
        } // end if payload is not null
    }

    /**
     * Sends a capability list request. It is called in addition to requestListXML() for watches
     * whose software version contains "MK7".
     */
    public void requestListXMLForFirstMR() {
        Log.i(TAG, "requestListXML...");
        // isRequestState is set before the request is queued. If JSON building fails, an empty
        // string is still posted to mMessagesHandler.
        isRequestState = true;
        String uJsonStringToSend = "";
        CapabilityRequestListReqMessage req = new CapabilityRequestListReqMessage();
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
}
