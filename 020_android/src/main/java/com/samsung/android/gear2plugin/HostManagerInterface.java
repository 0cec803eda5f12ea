/*
 * Bridges the plugin's UI to a host-manager backend service over AIDL in both directions. Outgoing
 * calls go through the inherited mIUHostManager proxy: each wrapper forwards its arguments,
 * catches RemoteException (some also catch NullPointerException) and falls back to false, null, ""
 * or no action. Incoming callbacks arrive on the IHostManagerListener stub returned by
 * getHMListener. The stub packs each event into a Message, usually with a Bundle, and posts it to
 * whichever Handler the UI registered through the matching setter; when that slot is null the
 * event is dropped. One process-wide instance from getInstance holds every handler slot, so a
 * screen must register its Handler before the events it needs can reach it. A private Handler, fed
 * by sendMessage, turns delayed install and uninstall requests into installApp and uninstallApp
 * calls.
 */
package com.samsung.android.gear2plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.util.UnknownSourceInstallDialog;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single shared instance holds all handler slots below. A later setter call from one screen
 * replaces the handler that another screen registered in the same slot.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    protected static final String TAG = "HostManagerInterface";
    /**
     * Volatile so that the double-checked test in getInstance never sees a partly constructed
     * instance published by another thread.
     */
    private static volatile HostManagerInterface mHostManagerInterface = null;

    /**
     * The set...Listener methods write these handler slots and the listener stub reads them. Each
     * slot holds at most one Handler, and a null slot makes the matching events vanish without any
     * error.
     */
    private Handler mSettingsSetupListener;
    private Handler mClockSetupListener;
    private Handler mMyAppsSetupListener;
    private Handler mConnectSetupListener;
    private Handler mConnectListener;
    private Handler mWallpaperChangeListener;
    private Handler mPairedDeviceSetupListener;
    private Handler mClockSettingsMainListener;
    private Handler mFindMyWearableSetupListener;
    private Handler mRestoreHandler;
    private Handler mCMDeviceScanResultSetupListener;
    private Handler mCMScanFinishedSetupListener;
    private Handler mCMBondStateChangedSetupListener;
    /**
     * This is the second bond-state slot. sendCMBondStateChangedToApp posts to both this slot and
     * mCMBondStateChangedSetupListener, so two screens can follow bond changes at the same time.
     */
    private Handler mCMBondStateChangedSetupListener2;
    private Handler mHomeBGSettingsListener;
    private Handler mHomeLayoutOrderTypeListener;
    private Handler mHomeLayoutFavoriteOrderListener;

    /**
     * The private handler's handleMessage acts only on the what values START_UNINSTALL_APP and
     * DELAY_INSTALL_APP, and ignores any other code.
     */
    public static final int START_UNINSTALL_APP = 4097;
    public static final int DELAY_INSTALL_APP = 4096;
    /**
     * onRestoreProgressUpdate posts to the restore handler with this what code, for every restore
     * category alike.
     */
    public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 4098;
    public static final int RESTORE_APP_DATA_PROGRESS_UPDATE = 4099;
    public static final int RESTORE_APP_INSTALL_PROGRESS_UPDATE = 4099;
    /**
     * Set by setUninstallHandler. It receives the uninstall outcome messages that the stub builds
     * from both the clock and the wapp uninstall callbacks.
     */
    private Handler mUnInstallHandler;
    /**
     * Set by setCheckInstallStatusHandler. It receives the install-state, transfer-id,
     * connection-state, transfer-complete, install-object and install-result messages. Each
     * arrives under its own fixed what code (1981 to 1986), and the handler must match those
     * codes.
     */
    private Handler mInstallHandler;
    /**
     * Public slots written by the register and unregister methods below. The stub's uninstall
     * callbacks post to mUnInstallHandler and do not call these receivers.
     */
    public clockUninstallResultReceiver mClockUninstallResultReceiver;
    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;

    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_RESTORE = 3;

    /**
     * Implementations get the package name and the raw result code. The stub below turns the same
     * codes 1, 2 and 3 into the succeeded, failed and MSG_JUST_PROVIDER_UNINSTALLED messages.
     */
    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String bPackageName, int reson);
    }

    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String bPackageName, int reson);
    }

    /**
     * The backend calls into this binder stub. When a call crosses processes, the stub's methods
     * run on a binder thread, so each one only builds a Message and posts it, and the UI work
     * happens on the target Handler's own thread. Most callbacks that find their slot empty just
     * log the event or drop it silently.
     */
    private final IHostManagerListener mIHMListener = new IHostManagerListener.Stub() {

        // Posts what 1982 to the install handler with "hPackageName" and "state" in the Bundle.
        // When no install handler is set, the update is logged and then lost.
        @Override
        public void setInstallingState(String hPackageName, int state) throws RemoteException {
            Log.d(TAG, "setInstallingState() called from HostManager backend app");
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler, 1982);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", hPackageName);
                bundle.putInt("state", state);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mInstallHandler is null, can't call setInstallingState()");
            }
        }

        // Posts what 1984 with "filePath" and "id", so the install handler can tie a transfer id
        // to the file being sent. handleFileTransferComplete later reports that same id on its
        // own.
        @Override
        public void setFileTransferId(String filePath, int id) throws RemoteException {

            Log.d(TAG, "setFileTransferId(" + filePath + "," + id + ")");
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler,
                        1984);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", filePath);
                bundle.putInt("id", id);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "installHandler is null");
            }
        }

        // Carries the state in arg1 and -1 in arg2, with no Bundle. For example, state 2 arrives
        // as msg.arg1 == 2 under what 1983.
        @Override
        public void setConnectedState(int state) throws RemoteException {
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler, 1983, state, -1);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mInstallHandler is null, can't call setConnectedState()");
            }
        }

        // Picks one handler by messageID and posts an empty Message whose what is messageID
        // itself, so receivers switch on the same GlobalConst values. deviceID is not forwarded.
        // An ID that matches no case leaves mSetupListener null, and nothing is sent.
        @Override
        public void sendWearableRequestToApp(String deviceID, int messageID) throws RemoteException {
            Handler mSetupListener = null;

            switch (messageID) {
                case GlobalConst.JSON_MESSAGE_CHANGE_IDLE_CLOCK_FROM_WEARABLE:
                    mSetupListener = mClockSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mClockSetupListener = " + mClockSetupListener);
                    break;
                case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE:
                case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE:
                    mSetupListener = mSettingsSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mSettingsSetupListener = " + mSettingsSetupListener);
                    break;
                case GlobalConst.JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE:
                case GlobalConst.JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE:
                    mSetupListener = mFindMyWearableSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mFindMyWearableSetupListener = "
                            + mFindMyWearableSetupListener);
                    break;
                // These two IDs also go to mConnectListener, so a connect screen and the setup
                // screen can both react. mConnectListener is posted first, before
                // mConnectSetupListener after the switch.
                case GlobalConst.JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE:
                case GlobalConst.JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE:
                    mSetupListener = mConnectSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + mConnectSetupListener);
                    if (mConnectListener != null) {
                        Log.d(TAG, "mConnectListener called");
                        Message msg = Message.obtain(mConnectListener, messageID);
                        msg.sendToTarget();
                    }
                    break;
                case GlobalConst.JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE:
                    mSetupListener = mMyAppsSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mMyAppsSetupListener = " + mMyAppsSetupListener);
                    break;
                case GlobalConst.JSON_MESSAGE_CHANGE_HOMELAYOUT_ORDERTYPE_FROM_WEARABLE:
                    mSetupListener = mHomeLayoutOrderTypeListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mHomeLayoutOrderTypeListener = "
                            + mHomeLayoutOrderTypeListener);
                    break;
                case GlobalConst.JSON_MESSAGE_CHANGE_HOMELAYOUT_FAVORITE_ORDER_FROM_WEARABLE:
                    mSetupListener = mHomeLayoutFavoriteOrderListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mHomeLayoutFavoriteOrderListener = "
                            + mHomeLayoutFavoriteOrderListener);
                    break;
            }

            // A single post point serves every case above. A case whose slot is currently null
            // behaves like an unknown ID.
            if (mSetupListener != null) {
                Message msg = Message.obtain(mSetupListener, messageID);
                msg.sendToTarget();
            }
        }

        // Routes like sendWearableRequestToApp but carries the int in a Bundle under a key chosen
        // by the ID: "smartrelayvalue" or "wakeupvalue". Both IDs go to the settings handler,
        // which must read the key that matches msg.what. For example, the gesture ID with data 1
        // posts a Bundle {wakeupvalue=1}. Any other ID sends nothing.
        @Override
        public void sendWearableRequestToAppWithIntData(String deviceID, int messageID, int data) throws RemoteException {
            Handler mSetupListener = null;
            Bundle b = new Bundle();

            switch (messageID) {
                case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE:
                    mSetupListener = mSettingsSetupListener;
                    b.putInt("smartrelayvalue", data);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + mSettingsSetupListener);
                    break;
                case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE:
                    Log.d(TAG, "Interface");
                    mSetupListener = mSettingsSetupListener;
                    b.putInt("wakeupvalue", data);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + mSettingsSetupListener);
                    break;
            }

            if (mSetupListener != null) {
                Message msg = Message.obtain(mSetupListener, messageID);
                msg.setData(b);
                msg.sendToTarget();
            }
        }

        // String variant. The Bundle key depends on the target: "AppName" for the settings
        // handler, "imageData" for both clock-settings IDs, "mode_value" for wallpaper and
        // "setting_value" for the paired-device handler. The string arrives unchanged, and
        // receivers use what to know which key is present.
        @Override
        public void sendWearableRequestToAppWithStringData(String deviceID, int messageID, String data) throws RemoteException {
            Handler mSetupListener = null;
            Bundle b = new Bundle();

            switch (messageID) {
                case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE:
                    mSetupListener = mSettingsSetupListener;
                    b.putString("AppName", data);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = "
                            + mSettingsSetupListener);
                    break;
                case GlobalConst.JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE:
                case GlobalConst.JSON_MESSAGE_CLOCK_SETTING_RESPONSE_FROM_WEARABLE:
                    mSetupListener = mClockSettingsMainListener;
                    b.putString("imageData", data);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mClockSettingsMainListener = "
                            + mClockSettingsMainListener);
                    break;
                // The braces only scope these statements. The break after the block still ends the
                // case.
                case GlobalConst.JSON_MESSAGE_WALLPAPER_CHANGE_RESPONSE_FROM_WEARABLE: {
                    mSetupListener = mWallpaperChangeListener;
                    b.putString("mode_value", data);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mWallpaperChangeListener = "
                            + mWallpaperChangeListener);
                }
                    break;
                case GlobalConst.JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE: {
                    mSetupListener = mPairedDeviceSetupListener;
                    b.putString("setting_value", data);
                    Log.d(TAG, "SCS::UI::sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mPairedDeviceSetupListener = "
                            + mPairedDeviceSetupListener);
                }
                    break;
            }

            if (mSetupListener != null) {
                Message msg = Message.obtain(mSetupListener, messageID);
                msg.setData(b);
                msg.sendToTarget();
            }
        }

        // Posts every scan hit separately as what 3000 with keys "deviceName", "mac",
        // "pairedState" and "extra". The address is stored under "mac".
        @Override
        public void sendCMDeviceScanResultToApp(String deviceName, String btMac, String pairedState, String extra) {
            Log.d(TAG, "Device Found! sendCMDeviceScanResultToApp() deviceName = " + deviceName + " btMac = " + btMac + " pairedState = " + pairedState
                    + " extra = " + extra);
            Bundle b = new Bundle();
            b.putString("deviceName", deviceName);
            b.putString("mac", btMac);
            b.putString("pairedState", pairedState);
            b.putString("extra", extra);

            // Copying the slot into a local means the null check and Message.obtain use the same
            // reference, even if a setter replaces the field in between.
            Handler mSetupListener = mCMDeviceScanResultSetupListener;

            if (mSetupListener != null) {
                Message msg = Message.obtain(mSetupListener, 3000);
                msg.setData(b);
                msg.sendToTarget();
            }

        }

        // The result parameter is stored under "type" and extra under "state", so the Bundle keys
        // do not follow the parameter names. Both bond-state slots get what 100 with this Bundle.
        @Override
        public void sendCMBondStateChangedToApp(String thisAddress, int result, int extra) {
            Log.d(TAG, "CMListener::sendCMBondStateChangedToApp() BTAddress = " + thisAddress + "type = " + result + " state = " + extra);

            Bundle b = new Bundle();
            b.putString("BTAddress", thisAddress);
            b.putInt("type", result);
            b.putInt("state", extra);
            sendCMBountStateToApp(mCMBondStateChangedSetupListener, b);
            sendCMBountStateToApp(mCMBondStateChangedSetupListener2, b);
        }

        // Skips a null slot, so either bond-state handler can be missing without affecting
        // delivery to the other.
        private void sendCMBountStateToApp(Handler bondStateListener, Bundle b) {
            if (bondStateListener != null) {
                Message msg = Message.obtain(bondStateListener, 100);
                msg.setData(b);
                msg.sendToTarget();
            }
        }

        // Sends a bare what 3001. The extra argument is not passed on.
        @Override
        public void sendCMScanFinishedToApp(String extra) {
            Log.d(TAG, "sendCMScanFinishedToApp()");

            Handler mSetupListener = mCMScanFinishedSetupListener;

            if (mSetupListener != null) {
                Message msg = Message.obtain(mSetupListener, 3001);
                msg.sendToTarget();
            }
        }

        // Posts what 1981 with "hPackageName" and "returnCode". Unlike the other install
        // callbacks, it logs nothing when the handler is missing.
        @Override
        public void packageInstalled(String hPackageName, int returnCode)
                throws RemoteException {
            Log.d(TAG, "packageInstalled() called from HostManager backend with package:" + hPackageName + " installStatus:" + returnCode);
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler, 1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", hPackageName);
                bundle.putInt("returnCode", returnCode);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        // The status list is ignored and nothing is posted.
        @Override
        public void onGetWearableStatus(List<DeviceInfo> deviceinfolist) throws RemoteException {
        }

        // Message.obtain(handler, what, obj) boxes the int into msg.obj as an Integer. The
        // receiver therefore reads the id from obj, not from arg1.
        @Override
        public void handleFileTransferComplete(int fileTransferId) throws RemoteException {
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler, 1985, fileTransferId);
                msg.sendToTarget();
            }
        }

        // Posts what 1986, pairing "hPackageName" with "filePath", which holds the localPath
        // argument.
        @Override
        public void createInstallStateObject(String hPackageName, String localPath) throws RemoteException {
            Log.d(TAG, "setConsumerAppFilePath(" + hPackageName + "," + localPath + ")");
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler,
                        1986);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", hPackageName);
                bundle.putString("filePath", localPath);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "installHandler is null");
            }
        }

        // Only logs. Restore readiness and the completion callback below are not forwarded to any
        // handler, so the UI sees restore activity only through progress updates.
        @Override
        public void onSystemRestoreReady() throws RemoteException {
            Log.d(TAG, "onSystemRestoreReady");
        }

        // Posts RESTORE_SETTINGS_PROGRESS_UPDATE with "desc" set to categoryName and "progress".
        // Every category shares that what code, so the handler tells categories apart by "desc".
        @Override
        public void onRestoreProgressUpdate(String categoryName, int progress) throws RemoteException {
            Log.d(TAG, "onRestoreProgressUpdate");

            if (mRestoreHandler != null) {
                Message message = Message.obtain(mRestoreHandler, RESTORE_SETTINGS_PROGRESS_UPDATE);
                Bundle b = new Bundle();
                b.putString("desc", categoryName);
                b.putInt("progress", progress);
                message.setData(b);
                message.sendToTarget();
            }
        }

        @Override
        public void onSystemRestoreComplete() throws RemoteException {
            Log.d(TAG, "onSystemRestoreComplete");
        }

        // Decodes reson: 1 becomes MSG_CLOCK_UNINSTALL_SUCCEEDED, 3 becomes
        // MSG_JUST_PROVIDER_UNINSTALLED and 2 becomes MSG_CLOCK_UNINSTALL_FAILED. Any other value
        // is only logged. The success and provider messages carry the package name in msg.obj. The
        // failure message has no obj, so the failed package is not identified.
        @Override
        public void onClockUninstallResultReceived(String bPackageName, int reson) throws RemoteException {

            Log.d(TAG, "onClockUninstallResultReceived -- reson : " + reson + ", bPackageName: " + bPackageName);

            if (reson == 1) {
                // This Message has no target. Handler.sendMessage sets the target to
                // mUnInstallHandler when the message is posted.
                Message msg = Message.obtain();
                msg.what = GlobalConst.MSG_CLOCK_UNINSTALL_SUCCEEDED;
                msg.obj = bPackageName;
                if (mUnInstallHandler != null) {
                    mUnInstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reson == 3) {
                Message msg = Message.obtain();
                msg.what = GlobalConst.MSG_JUST_PROVIDER_UNINSTALLED;
                msg.obj = bPackageName;
                if (mUnInstallHandler != null) {
                    mUnInstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reson == 2) {
                Message msg = Message.obtain();
                msg.what = GlobalConst.MSG_CLOCK_UNINSTALL_FAILED;
                if (mUnInstallHandler != null) {
                    mUnInstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }

            }
        }

        // Mirrors the clock callback with the MSG_WAPP_* codes. Code 3 posts the same
        // MSG_JUST_PROVIDER_UNINSTALLED as the clock path, so that what value alone does not show
        // which kind of package was removed.
        @Override
        public void onWappUninstallResultReceived(String bPackageName, int reson) throws RemoteException {

            Log.d(TAG, "onWappsUninstallResultReceived -- reson : " + reson + ", bPackageName: " + bPackageName);

            if (reson == 1) {
                Message msg = Message.obtain();
                msg.what = GlobalConst.MSG_WAPP_UNINSTALL_SUCCEEDED;
                msg.obj = bPackageName;
                if (mUnInstallHandler != null) {
                    mUnInstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reson == 3) {
                Message msg = Message.obtain();
                msg.what = GlobalConst.MSG_JUST_PROVIDER_UNINSTALLED;
                msg.obj = bPackageName;
                if (mUnInstallHandler != null) {
                    mUnInstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reson == 2) {
                Message msg = Message.obtain();
                msg.what = GlobalConst.MSG_WAPP_UNINSTALL_FAILED;
                if (mUnInstallHandler != null) {
                    mUnInstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }

            }
        }

        // Opens UnknownSourceInstallDialog directly instead of posting to a handler.
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch uses the application context rather
        // than an Activity, and EXCLUDE_FROM_RECENTS keeps the dialog out of the recent-tasks
        // list. The pending app travels in the extras "h_packageName" and "deviceID". The
        // inherited mContext must be set.
        @Override
        public void showUnknownSourceInstallDialog(String hPackageName, String hPendingAppDeviceId)
                throws RemoteException {
            Log.d(TAG, "showUnknownSourceInstallDialog() request received");
            Intent showAlertIntent = new Intent(mContext.getApplicationContext(),
                    UnknownSourceInstallDialog.class);
            showAlertIntent.putExtra("h_packageName", hPackageName);
            showAlertIntent.putExtra("deviceID", hPendingAppDeviceId);
            showAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.getApplicationContext().startActivity(showAlertIntent);
        }

        // The connection message is ignored and no handler receives it.
        @Override
        public void sendConnectionMessageToApp(String deviceID, String peerAgent, int messageID, int type, int value, String strValue1, String strValue2,
                String strDate) throws RemoteException {
        }

        // mode becomes msg.what and data travels under "data", so the home-background handler
        // switches on whatever mode values the backend sends.
        @Override
        public void sendHomeBGSettingToApp(int mode, String data) throws RemoteException {
            Log.d(TAG, "[App]sendHomeBGSettingToApp() request received");
            Bundle bundle = new Bundle();
            Handler settingListener = mHomeBGSettingsListener;
            bundle.putString("data", data);
            Log.d(TAG, "mHomeBGSettingsListener = " + mHomeBGSettingsListener);

            if (settingListener != null) {

                Message msg = Message.obtain(settingListener, mode);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }
    };

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing one. The new instance is also
     * stored in the inherited static mBaseHostManagerInterface, so base-class code uses this same
     * object. Construction creates the private Handler below, which binds to the calling thread's
     * Looper. A first call from a thread without a Looper therefore throws.
     */
    public static HostManagerInterface getInstance() {
        if (mHostManagerInterface == null) {
            synchronized (HostManagerInterface.class) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = new HostManagerInterface();
                    mBaseHostManagerInterface = mHostManagerInterface;
                }
            }

        }
        return mHostManagerInterface;
    }

    /**
     * Returns false at once without contacting the backend. changeMaxSize, saveUHMUpdateSetting,
     * updateApp and syncupSetupInfo behave the same way, and the two read methods return null.
     */
    public boolean syncWearableStatus(String deviceId) {
        return false;
    }

    /**
     * Returns the backend's answer, or false when the remote call throws. The proxy is not
     * null-checked here, so it must already be bound.
     */
    public boolean backupWearable(String deviceId, String appID, int appVer) {
        boolean result = false;

        try {
            result = mIUHostManager.backupWearable(deviceId, appID, appVer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works as fire-and-forget: remote failures are printed and never reported to the caller.
     * cloudRestore below behaves the same way.
     */
    public void cloudBackup(String serverName, int port, String appId, String appVer) {
        try {
            mIUHostManager.cloudBackup(serverName, port, appId, appVer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cloudRestore(String serverName, int port, String appId, String appVer, String accessToken) {
        try {
            mIUHostManager.cloudRestore(serverName, port, appId, appVer, accessToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean changeMaxSize(String deviceId, int appId, int appver) {
        return false;
    }

    /**
     * Returns true even when the remote call throws, so the result does not say whether any data
     * was removed.
     */
    public boolean removeBackupData(String deviceId, BackupInfo info) {

        try {
            mIUHostManager.removeBackupData(deviceId, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Skips the call when the proxy is null and still returns true. The private handler calls this
     * for DELAY_INSTALL_APP and passes the Bundle's "fromWhere" int as appVer.
     */
    public boolean installApp(String deviceId, String appId, int appVer) {
        Log.d(TAG, ": installApp()" + deviceId + " ,apppath:" + appId);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.installApp(deviceId, appId, appVer);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean saveUHMUpdateSetting(String deviceId, String autoUpdate, List<String> appList) {
        return false;
    }

    public String readUHMUpdateSetting(String deviceId) {
        return null;
    }

    public HashMap<?, ?> readUHMUpdateSettings(String deviceId) {
        return null;
    }

    public boolean updateApp(int uhmUpdate, int appUpdate) {
        return false;
    }

    /**
     * Returns true whenever no unchecked exception escapes. The private handler calls this with
     * appVer 0 for every delayed uninstall.
     */
    public boolean uninstallApp(String deviceId, String appId, int appVer) {
        Log.d(TAG, ": uninstallApp()" + deviceId + " ,packageName" + appId + ", from=" + appVer);

        try {
            mIUHostManager.uninstallApp(deviceId, appId, appVer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A null proxy and a RemoteException both leave result false, so false does not show whether
     * the request reached the backend.
     */
    public boolean reinstallApp(int nResp, String svrURL) {
        Log.d(TAG, ": reinstallApp()");
        boolean result = false;
        try {
            if (mIUHostManager != null)
                result = mIUHostManager.reinstallApp(nResp, svrURL);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "Reinstall request coundn't be sent to HostManager");
        }
        return result;

    }

    /**
     * Forwards nMode and returns the backend's result, or false on RemoteException. The proxy is
     * not null-checked here.
     */
    public boolean manageSetupInfo(int nMode) {
        boolean result = false;
        try {
            result = mIUHostManager.manageSetupInfo(nMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean syncupSetupInfo(String deviceId) {
        return false;
    }

    /**
     * Yields null on RemoteException. Callers must handle both null and whatever list the backend
     * returns.
     */
    public List<BackupInfo> getBackupList(String deviceId) {
        List<BackupInfo> result = null;
        try {
            Log.d(TAG, "inside getbackuplist");
            result = mIUHostManager.getBackupList(deviceId);
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Yields null on RemoteException, otherwise the backend's list for that appName code.
     */
    public List<HistoryInfo> requestDBQuery(String deviceId, int appName) {

        List<HistoryInfo> result = null;

        try {
            result = mIUHostManager.requestDBQuery(deviceId, appName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Also catches NullPointerException, so an unbound proxy yields null here instead of throwing.
     */
    public DeviceInfo getHostStatus() {
        DeviceInfo hostInfo = null;

        try {
            hostInfo = mIUHostManager.getHostStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return hostInfo;
    }

    /**
     * Same pattern as getHostStatus for one device: null when unbound or when the call fails.
     */
    @Override
    public DeviceInfo getWearableStatus(String deviceId) {
        DeviceInfo wearableInfo = null;

        try {
            wearableInfo = mIUHostManager.getWearableStatus(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return wearableInfo;
    }

    /**
     * Yields null when unbound, when the call fails, or when the backend itself returns null.
     */
    public List<DeviceInfo> getAllWearableStatus() {
        List<DeviceInfo> wearableInfoList = null;

        try {
            if (mIUHostManager != null) {
                wearableInfoList = mIUHostManager.getAllWearableStatus();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return wearableInfoList;
    }

    /**
     * The proxy is not null-checked. The backup mode is forwarded as given.
     */
    public void onSystemBackupRequest(int nMode) {

        try {
            mIUHostManager.onSystemBackupRequest(nMode);
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    /**
     * Queues msg on the private handler after duration milliseconds. Only DELAY_INSTALL_APP and
     * START_UNINSTALL_APP are acted on, and the Bundle needs "packagename", plus "fromWhere" for
     * installs. Example: what 4096 with {packagename="a.b", fromWhere=2} and duration 3000 calls
     * installApp(deviceId, "a.b", 2) about three seconds later, provided the main activity still
     * exists.
     */
    public void sendMessage(Message msg, int duration) {
        Log.d(TAG, "sendMessage");
        handler.sendMessageDelayed(msg, duration);
    }

    /**
     * There is one install handler slot. Replacing it sends every later install callback from the
     * stub to the new handler.
     */
    public void setCheckInstallStatusHandler(Handler h) {
        Log.d(TAG, "setCheckInstallStatusHandler");
        mInstallHandler = h;
    }

    /**
     * Asks the backend to cancel the pending transfer for requestID and pkgName. The proxy must be
     * bound.
     */
    public void cancelFileonSending(int requestID, String pkgName) {
        try {
            mIUHostManager.cancelFileonSending(requestID, pkgName);
        } catch (RemoteException e) {
            Log.d(TAG, "Exception at cancelFileSending()");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the proxy is absent or the call fails. The NullPointerException catch also
     * covers a null thrown from inside the call.
     */
    public SettingsSetup getSettingsSetup(String deviceID) {
        SettingsSetup result = null;

        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.getSettingsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The cast requires the list returned by the backend to be an ArrayList. The same holds for
     * the other list getters below.
     */
    public ArrayList<ClocksSetup> getClocksSetup(String deviceID) {
        ArrayList<ClocksSetup> result = null;
        try {
            if (mIUHostManager != null) {
                result = (ArrayList<ClocksSetup>) mIUHostManager.getClocksSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Has no null guard. A missing proxy raises a NullPointerException, which is caught and yields
     * null.
     */
    public String getDefaultClockPkgName() {
        String result = null;
        try {
            result = mIUHostManager.getDefaultClockPkgName();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes one key and value for the device. Failures are only printed.
     */
    public void setSettingsSetup(String deviceID, String key, String value) {
        try {
            mIUHostManager.setSettingsSetup(deviceID, key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) {
        ArrayList<MyAppsSetup> result = null;

        try {
            if (mIUHostManager != null) {
                result = (ArrayList<MyAppsSetup>) mIUHostManager.getMyAppsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<FavoriteOrderSetup> getFavoriteOrderSetup(String deviceID) {
        ArrayList<FavoriteOrderSetup> result = null;

        try {
            if (mIUHostManager != null) {
                result = (ArrayList<FavoriteOrderSetup>) mIUHostManager.getFavoriteOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) {
        ArrayList<AppsOrderSetup> result = null;

        try {
            if (mIUHostManager != null) {
                result = (ArrayList<AppsOrderSetup>) mIUHostManager.getAppsOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Order matters: the clock list is saved through the backend first, and then the idle clock is
     * announced with JSON_MESSAGE_SET_IDLE_CLOCK_FROM_APPSIDE and a null device ID. If the save
     * throws, the announcement is skipped. sendJSONDataFromApp catches its own errors, so the
     * announcement never throws here.
     */
    public void setClocksSetup(String deviceID, ArrayList<ClocksSetup> clocksList, String idleClock) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setClocksSetup()");
            mIUHostManager.setClocksSetup(deviceID, clocksList, idleClock);
            sendJSONDataFromApp(null, GlobalConst.JSON_MESSAGE_SET_IDLE_CLOCK_FROM_APPSIDE, idleClock);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setClocksSetup and setFavoriteOrderSetup, this method sends no follow-up JSON message
     * after saving.
     */
    public void setMyAppsSetup(String deviceID, ArrayList<MyAppsSetup> myappsList) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setMyAppsSetup()");
            mIUHostManager.setMyAppsSetup(deviceID, myappsList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * After saving, announces the reorder with JSON_MESSAGE_SET_FAVORITE_REORDER_FROM_APPSIDE and
     * null data. The announcement is skipped if the save throws.
     */
    public void setFavoriteOrderSetup(String deviceID, ArrayList<FavoriteOrderSetup> myappsList) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setFavoriteSetup()");
            mIUHostManager.setFavoriteOrderSetup(deviceID, myappsList);
            sendJSONDataFromApp(null, GlobalConst.JSON_MESSAGE_SET_FAVORITE_REORDER_FROM_APPSIDE, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter below overwrites one slot, and passing null stops delivery. Events that arrive
     * while a slot is null are lost, not queued until a handler appears.
     */
    public void setConnectSetupListener(Handler setupListener) {
        Log.d(TAG, "mMainSetupListener");
        mConnectSetupListener = setupListener;
    }

    /**
     * This slot receives only the finish-setup and ready-for-restore IDs, and always together with
     * mConnectSetupListener.
     */
    public void setConnectListener(Handler connectListener) {
        Log.d(TAG, "mConnectListener");
        mConnectListener = connectListener;
    }

    public void setClockSetupListener(Handler setupListener) {
        Log.d(TAG, "mClockSetupListener");
        mClockSetupListener = setupListener;
    }

    public void setMyAppsSetupListener(Handler setupListener) {
        Log.d(TAG, "mMyAppsSetupListener");
        mMyAppsSetupListener = setupListener;
    }

    public void setSettingsSetupListener(Handler setupListener) {
        Log.d(TAG, "mSettingsSetupListener");
        mSettingsSetupListener = setupListener;
    }

    public void setClockSettingsMainListener(Handler setupListener) {
        Log.d(TAG, "mClockSettingsMainListener");
        mClockSettingsMainListener = setupListener;
    }

    public void setWallpaperChangeListener(Handler setupListener) {
        Log.d(TAG, "mWallpaperChangeListener");
        mWallpaperChangeListener = setupListener;
    }

    public void setFindMyWearableSetupListener(Handler setupListener) {
        Log.d(TAG, "mFindMyWearableSetupListener");
        mFindMyWearableSetupListener = setupListener;
    }

    public void setCMDeviceScanResultSetupListener(Handler setupListener) {
        Log.d(TAG, "setCMDeviceScanResultSetupListener");
        mCMDeviceScanResultSetupListener = setupListener;
    }

    public void setCMScanFinishedSetupListener(Handler setupListener) {
        Log.d(TAG, "setCMScanFinishedSetupListener");
        mCMScanFinishedSetupListener = setupListener;
    }

    /**
     * Fills the first of the two bond-state slots. setCMBondStateChangedSetupListener2 fills the
     * other, and both receive every bond event.
     */
    public void setCMBondStateChangedSetupListener(Handler setupListener) {
        Log.d(TAG, "setCMScanFinishedSetupListener");
        mCMBondStateChangedSetupListener = setupListener;
    }

    public void setCMBondStateChangedSetupListener2(Handler setupListener) {
        Log.d(TAG, "setCMScanFinishedSetupListener2");
        mCMBondStateChangedSetupListener2 = setupListener;
    }

    public void setPairedDeviceSetupListener(Handler setupListener) {
        Log.d(TAG, "SCS::UI::setPairedDeviceSetupListener");
        mPairedDeviceSetupListener = setupListener;
    }

    /**
     * deviceID may be null, as setClocksSetup passes it. RemoteException and the
     * NullPointerException from a missing proxy are both caught, so callers never see a failure.
     */
    public void sendJSONDataFromApp(String deviceID, int messageID, String data) {
        Log.d(TAG, "(App)HostManagerInterface.java::sendJSONDataFromUser() deviceID = " + deviceID + " messageID = " + messageID
                + " data = " + data);
        try {

            mIUHostManager.sendJSONDataFromApp(deviceID, messageID, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Sends two string values under one message ID. The proxy is not null-checked, and only
     * RemoteException is caught.
     */
    public void sendSettingResultJSONDataFromApp(String deviceId, int messageId, String value0, String value1) {
        Log.d(TAG, "(App)HostManagerInterface.java::sendSettingResultJSONDataFromApp() deviceID = " + deviceId + " messageID = " + messageId
                + " data1 = " + value0 + " data2 = " + value1);
        try {
            mIUHostManager.sendSettingResultJSONDataFromApp(deviceId, messageId, value0, value1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the four strings unchanged. The proxy must be bound.
     */
    public void removeHistoryData(String deviceId, String appName, String BkorRstr, String qType) {
        try {
            mIUHostManager.removeHistoryData(deviceId, appName, BkorRstr, qType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a scan through the backend. Results come back through sendCMDeviceScanResultToApp,
     * and the end of the scan through sendCMScanFinishedToApp.
     */
    public void startScan(String deviceID) {
        Log.d(TAG, "(App)HostManagerInterface.java::startScan()");
        try {
            mIUHostManager.startScan(deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Progress then arrives through onRestoreProgressUpdate on the handler set by
     * setRestoreListener. The proxy must be bound.
     */
    public void startSystemRestore(int mode) {

        try {
            mIUHostManager.startSytemRestore(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the on/off flag and the period straight to the backend.
     */
    public void automaticBackup(boolean value, int nPeriod) {
        try {
            mIUHostManager.automaticBackup(value, nPeriod);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the call fails, so a failed query looks the same as an EULA that has not
     * been passed.
     */
    public boolean getIsEulaPassed() {
        boolean result = false;
        try {
            result = mIUHostManager.getIsEulaPassed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "(Gear2Plugin)HostManagerInterface.java::getIsEulaPassed() return result = " + result);
        return result;
    }

    public void sendEULAFinishMessage() {
        Log.d(TAG, "(Gear2Plugin)HostManagerInterface.java::sendEULAFinishMessage()");
        try {
            mIUHostManager.sendEULAFinishMessage();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.w(TAG, "catch (Gear2Plugin)HostManagerInterface::sendEULAFinishMessage() body");
        }
    }

    /**
     * Target for the RESTORE_SETTINGS_PROGRESS_UPDATE messages. A null value stops progress
     * delivery.
     */
    public void setRestoreListener(Handler setupListener) {
        mRestoreHandler = setupListener;
    }

    /**
     * Stores the receiver in the public field and always returns true. The unregister method
     * clears the field and also always returns true.
     */
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver receiver) {

        Log.d(TAG, "registerClockUninstallResultReceiver() called");

        mClockUninstallResultReceiver = receiver;
        return true;
    }

    public boolean unregisterClockUninstallResultReceiver() {

        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");

        mClockUninstallResultReceiver = null;
        return true;
    }

    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver receiver) {

        Log.d(TAG, "registerWappsUninstallResultReceiver() called");

        mWappsUninstallResultReceiver = receiver;
        return true;
    }

    public boolean unregisterWappsUninstallResultReceiver() {

        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");

        mWappsUninstallResultReceiver = null;
        return true;
    }

    /**
     * Asks the backend to stop a running restore. The proxy must be bound.
     */
    public void stopRestore() {

        Log.d(TAG, "stopRestore()");
        try {
            mIUHostManager.stopRestore();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the stub above to the base class. mIHMListener is final, so every call returns the
     * same stub object.
     */
    @Override
    protected IHostManagerListener getHMListener() {

        Log.d(TAG, "iu::Gear2Plugin getHMListener = " + mIHMListener);
        return mIHMListener;
    }

    /**
     * Receives the uninstall outcome messages decoded by the stub. A START_UNINSTALL_APP request
     * from the private handler starts an uninstall, and its result comes back here.
     */
    public void setUninstallHandler(Handler mHandler) {
        mUnInstallHandler = mHandler;
    }

    /**
     * Unlike the other wrappers, lets RemoteException reach the caller, and it does not null-check
     * the proxy.
     */
    public String getWappListPackageName(String deviceId) throws RemoteException, IOException {
        return mIUHostManager.getWappListPackageName(deviceId);
    }

    /**
     * When the proxy is unbound, the permission is not saved anywhere and the method returns
     * normally.
     */
    public void saveUnknownSourcesPermission(boolean isPermitBoolean) {
        Log.d(TAG, "saveUnknownSourcesPermission() called with isPermit=" + isPermitBoolean);
        if (mIUHostManager != null) {
            try {
                mIUHostManager.saveUnknownSourcesPermission(isPermitBoolean);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG,
                    "saveUnknownSourcesPermission():: mIUHostManager is null, unknonwn source permission in backend will not be updated.");
        }
    }

    public void updatePreference(String key, String value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.updatePreference(key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" when unbound or when the call fails, rather than null. A successful call passes
     * the backend's value through unchanged.
     */
    public String getPreference(String key) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreference(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns null when unbound or when the call fails.
     */
    public byte[] getImageByteArray(String fileName) {
        Log.d(TAG, "getImageByteArray() imageFileName = " + fileName);
        byte[] result = null;
        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.getImageByteArray(fileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Logs at error level when unbound. It returns false then and also on RemoteException, so
     * false does not prove that the device is disconnected.
     */
    public boolean isConnected(String deviceID) {
        boolean result = false;
        if (mIUHostManager == null) {
            Log.e(TAG, "isConnected()    mIUHostManager is null...");
            result = false;
        } else {
            try {
                result = mIUHostManager.isConnected(deviceID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "isConnected()::isConnectedValue = " + result);
        }
        return result;
    }

    /**
     * Returns null when unbound or when the call fails.
     */
    public String getAppSettingString(String settingFileName) {
        Log.d(TAG, "getAppSettingString() settingFileName = " + settingFileName);
        String result = null;
        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.getAppSettingString(settingFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing when unbound, and failures are only printed.
     */
    public void pushResultFileToHM(String settingFileName, String data) {
        Log.d(TAG, "pushSettingFileToHM() settingFileName = " + settingFileName + ", data = " + data);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.pushResultFileToHM(settingFileName, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when unbound or when the call fails.
     */
    public boolean isNeedtoGetWallpaper() {
        Log.d(TAG, "(APP)HostmanagerInterface.java::isNeedtoGetWallpaper()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isNeedtoGetWallpaper();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setHomeBGSettings(int mode, String data) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::setHomeBGSettings()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setHomeBGSettings(mode, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when unbound or when the call fails. getHomeBGImage below behaves the same way.
     */
    public String[] getHomeBGImageNames() {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getHomeBGImageNames()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getHomeBGImageNames();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] getHomeBGImage(String imagePath) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getHomeBGImage()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getHomeBGImage(imagePath);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setHomeBGSettingsListener(Handler setupListener) {
        Log.d(TAG, "mHomeBGSettingsListener");
        mHomeBGSettingsListener = setupListener;
    }

    public void setHomeLayoutOrderTypeListener(Handler setupListener) {
        Log.d(TAG, "mHomeLayoutOrderTypeListener");
        mHomeLayoutOrderTypeListener = setupListener;
    }

    public void setHomeLayoutFavoriteOrderListener(Handler setupListener) {
        Log.d(TAG, "mHomeLayoutFavoriteOrderListener");
        mHomeLayoutFavoriteOrderListener = setupListener;
    }

    /**
     * The proxy must be bound, and only RemoteException is caught.
     */
    public void resumeConnect() {
        Log.d(TAG, "resumeConnect()");
        try {
            mIUHostManager.resumeConnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on RemoteException, and the proxy is not null-checked.
     */
    public boolean getConnectedCMProxyState() {
        boolean result = false;

        try {
            result = mIUHostManager.getConnectedCMProxyState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false on RemoteException, so a failure reads as "not the first connection".
     */
    public boolean getIsfirstConnection() {
        Log.d(TAG, "getIsfirstConnection()");
        boolean result = false;

        try {
            result = mIUHostManager.getIsfirstConnection();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getIsfirstConnection is " + result);
        return result;
    }

    public void setIsFirstConnection(boolean isFirstConnection) {
        Log.d(TAG, "setIsFirstConnection is " + isFirstConnection);

        try {
            mIUHostManager.setIsFirstConnection(isFirstConnection);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches NullPointerException as well, so calling it while unbound does nothing.
     */
    public void initConnType() {
        Log.d(TAG, "initConnType()");
        try {
            mIUHostManager.initConnType();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when unbound or when the call fails.
     */
    public String[] getAppsData() {
        Log.d(TAG, "getAppsData()");
        String[] result = null;
        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.getAppsData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works like getPreference but reads from the named file. It returns "" when unbound or when
     * the call fails.
     */
    public String getPreferenceWithFilename(String fileName, String key) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceWithFilename(fileName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Makes the same remote call as sendJSONDataFromApp. Only the log prefix differs.
     */
    public void sendJSONDataFromUHM(String deviceID, int messageID, String data) {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendJSONDataFromUHM() deviceID = " + deviceID + " messageID = " + messageID
                + " data = " + data);
        try {
            mIUHostManager.sendJSONDataFromApp(deviceID, messageID, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag to the backend's requestTokenFromUI. When unbound, it only logs.
     */
    public void requestToken(boolean isSettingOn) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestTokenFromUI(isSettingOn);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "requestToken()::mHostManager is null.");
        }
    }

    /**
     * Returns false when unbound or when the call fails.
     */
    public boolean getThreeGSettingValue() {
        boolean is3gSettingOn = false;
        if (mIUHostManager != null) {
            try {
                is3gSettingOn = mIUHostManager.getThreeGSettingValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");
        }
        return is3gSettingOn;
    }

    public void setPreferenceWithFilename(String fileName, String key, String value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceWithFilename(fileName, key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when unbound, and failures are only printed.
     */
    public void requestWearableToken() {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestWearableToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created when the singleton is constructed and bound to that thread's Looper. Every delayed
     * request from sendMessage runs here on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The main activity supplies the target device ID. If the activity is gone, the queued
            // request is dropped and not retried.
            HMMainFragmentActivity temp = HMMainFragmentActivity.getInstance();
            if (temp == null) {
                Log.d(TAG, "Gear2Plugin UI is down.");
                return;
            }
            String DeviceAddress = null;
            if (msg.what == DELAY_INSTALL_APP) {
                DeviceAddress = temp.getDeviceId_2();
                // Skips the install when the device ID is null, blank, or contains the literal
                // address string.
                if (DeviceAddress == null || DeviceAddress.trim().isEmpty() || DeviceAddress.contains("00:00:00:00:00:00")) {
                    Log.d(TAG, "NO wearable BT address.");
                } else {
                    Log.d(TAG, "handleMessage, DELAY_INSTALL_APP");
                    Bundle b = msg.getData();
                    int from = b.getInt("fromWhere");
                    String packagename = b.getString("packagename");
                    // The literal package name is never installed through this path. packagename
                    // must be in the Bundle, because equals is called on it.
                    if (!packagename.equals("com.samsung.android.hostmanager")) {
                        installApp(DeviceAddress, packagename, from);
                    }
                }
            } if (msg.what == START_UNINSTALL_APP) {
                DeviceAddress = temp.getDeviceId_2();
                // Unlike the install check above, this compares the trimmed ID for equality with
                // the literal, so an ID that only contains that string passes.
                if (DeviceAddress == null || DeviceAddress.trim().isEmpty() || DeviceAddress.trim().equals("00:00:00:00:00:00")) {
                    Log.d(TAG, "NO wearable BT address");
                } else {
                    Log.d(TAG, "handleMessage, START_UNINSTALL_APP");
                    Bundle b = msg.getData();
                    Log.d(TAG, "Bundle Value: " + b);
                    String packagename = b.getString("packagename");
                    // As with installs, the literal package name is skipped, and every other
                    // package is uninstalled with appVer 0.
                    if (!packagename.equals("com.samsung.android.hostmanager")) {
                        uninstallApp(DeviceAddress, packagename, 0);
                    }
                }
            }
        }

    };
}
