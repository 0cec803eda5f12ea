/*
 * Connects the app to a remote host-manager service in two directions: outgoing requests go
 * through the base class's mIUHostManager proxy, and incoming events arrive on the
 * IHostManagerListener stub. Each forwarded callback packs its arguments into a Bundle or Message
 * fields and posts a Message to whichever Handler a screen has registered through the matching
 * setter, so the work runs on that Handler's looper thread and not the Binder thread; callbacks
 * that check for a Handler drop their event when none is set. One instance is shared through
 * getInstance. The bond-state callback remembers the address of a device whose state reached 1,
 * and the restore-complete callback later puts that address into its broadcast. Each method that
 * calls the proxy catches RemoteException, prints the stack trace and, if it has a result, returns
 * the default it started with.
 */
package com.samsung.android.app.watchmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.app.watchmanager.activity.SetupWizardRestoreWatchSettingsActivity;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.HashMap;
import java.util.List;

/**
 * Extends the base class, which supplies the service proxy mIUHostManager, the context mContext
 * and init used below.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    protected static final String TAG = "HostManagerInterface";

    /**
     * Values compared against message.what in the internal handler; they are distinct from
     * RESTORE_SETTINGS_PROGRESS_UPDATE (4098), so the two kinds of message cannot be confused.
     */
    public static final int START_UNINSTALL_APP = 4097;
    public static final int DELAY_INSTALL_APP = 4096;

    /**
     * volatile is required by the double-checked locking in getInstance: without it, another
     * thread could see a non-null reference to an object whose constructor has not finished.
     */
    private static volatile HostManagerInterface mHostManagerInterface = null;

    /**
     * Address from the most recent bond-state callback with state 1. onSystemRestoreComplete reads
     * it, so it stays null until such a callback arrives.
     */
    private String mBTAddress = null;

    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_RESTORE = 3;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances. The new object is
     * also stored in the base class's static reference, so base-class code reaches this same
     * instance.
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
     * Target Handlers for the service callbacks. Each is set by its own setter and may be null; a
     * posted Message runs on the looper thread of the Handler it targets.
     */
    private Handler mInstallHandler;
    private Handler mConnectSetupListener;
    private Handler mCreateProxyListener;
    private Handler mCMDeviceScanResultSetupListener;
    private Handler mCMScanFinishedSetupListener;
    private Handler mCMBondStateChangedSetupListener;
    private Handler mConnectionMessageListener;

    /**
     * Receives restore progress messages whose what is RESTORE_SETTINGS_PROGRESS_UPDATE; set by
     * setRestoreListener.
     */
    private Handler mRestoreHandler;

    /**
     * Stub that the service invokes through Binder. Most methods only repackage their arguments
     * and post them, so they return quickly and leave the real handling to the registered
     * Handlers.
     */
    private final IHostManagerListener mIHMListener = new IHostManagerListener.Stub() {

        @Override
        public void setInstallingState(String hPackageName, int state) throws RemoteException {
            Log.d(TAG, "setInstallingState() called from HostManager backend app");
            if (mInstallHandler != null) {
                // Posts what 1982 with the package name and state in the data Bundle. The
                // receiving Handler reads them back under the keys hPackageName and state.
                Message message = Message.obtain(mInstallHandler, 1982);
                Bundle b = new Bundle();
                b.putString("hPackageName", hPackageName);
                b.putInt("state", state);
                message.setData(b);
                message.sendToTarget();
            } else {
                Log.d(TAG, "mInstallHandler is null, can't call setInstallingState()");
            }
        }

        @Override
        public void packageInstalled(String hPackageName, int code)
                throws RemoteException {
            Log.d(TAG,
                    "packageInstalled() called from HostManager backend with package:"
                            + hPackageName + " installStatus:" + code);

            if (mInstallHandler != null) {
                // Posts what 1981, with the package under hPackageName and the result under
                // returnCode. Unlike setInstallingState, it logs nothing when no handler is set.
                Message message = Message
                        .obtain(mInstallHandler, 1981);
                Bundle b = new Bundle();
                b.putString("hPackageName", hPackageName);
                b.putInt("returnCode", code);
                message.setData(b);
                message.sendToTarget();
            }
        }

        @Override
        public void handleFileTransferComplete(int id) throws RemoteException {
            if (mInstallHandler != null) {
                // what 1985 carries the transfer id in the Message obj as a boxed Integer, not in
                // a Bundle, so the receiver must cast obj to read it.
                Message message = Message.obtain(mInstallHandler,
                        1985, Integer.valueOf(id));
                message.sendToTarget();
            }
        }

        @Override
        public void setFileTransferId(String filePath, int id) throws RemoteException {
            Log.d(TAG, "setFileTransferId(" + filePath + "," + id + ")");
            if (mInstallHandler != null) {
                // what 1984 carries filePath and id in the Bundle, linking a transfer id to the
                // file being sent.
                Message message = Message.obtain(mInstallHandler, 1984);
                Bundle b = new Bundle();
                b.putString("filePath", filePath);
                b.putInt("id", id);
                message.setData(b);
                message.sendToTarget();
            } else {
                Log.d(TAG, "installHandler is null");
            }

        }

        @Override
        public void setConnectedState(int state) throws RemoteException {
            if (mInstallHandler != null) {
                // The state travels in arg1 and arg2 is fixed at -1, so no Bundle is needed. For
                // example, state 2 yields what 1983, arg1 2, arg2 -1.
                Message message = Message.obtain(mInstallHandler,
                        1983, state, -1);
                message.sendToTarget();
            } else {
                Log.d(TAG, "mInstallHandler is null, can't call setConnectedState()");
            }
        }

        @Override
        public void onGetWearableStatus(List<DeviceInfo> deviceInfoList) throws RemoteException {

        }

        @Override
        public void sendWearableRequestToAppWithIntData(String devicedId, int messageID, int data)
                throws RemoteException {
        }

        @Override
        public void sendWearableRequestToApp(String devicedId, int messageId)
                throws RemoteException {

            // Chooses the target by message ID: 4005 and 4006 go to the connect-setup Handler and
            // 3004 to the create-proxy Handler. Any other ID leaves mListener null, so nothing is
            // posted.
            Handler mListener = null;

            switch (messageId) {
                case 4005:
                case 4006:
                    mListener = mConnectSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " +
                            messageId + ", mConnectSetupListener = " + mConnectSetupListener);
                    break;
                case 3004:
                    mListener = mCreateProxyListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " +
                            messageId + ", mCreateProxyListener = " + mCreateProxyListener);
                    break;
            }

            if (mListener != null) {
                // The message ID becomes what, and the device ID is passed under the key
                // btAddress_RFR.
                Message message = Message.obtain(mListener, messageId);
                Bundle b = new Bundle();
                b.putString("btAddress_RFR", devicedId);
                message.setData(b);
                message.sendToTarget();
            }
        }

        @Override
        public void sendWearableRequestToAppWithStringData(String devicdId, int messageID,
                String data) throws RemoteException {

        }

        @Override
        public void sendCMDeviceScanResultToApp(String deviceName, String btMac,
                String pairedState, String extra) {
            Log.d(TAG, "Device Found! sendCMDeviceScanResultToApp() deviceName = " + deviceName
                    + " btMac = " + btMac + " pairedState = " + pairedState + " extra = " + extra);
            // The Bundle is built before the null check, so with no registered Handler a scan
            // result is only logged. When a Handler is set, it gets what 3000 with keys
            // deviceName, mac, pairedState and extra.
            Bundle b = new Bundle();
            b.putString("deviceName", deviceName);
            b.putString("mac", btMac);
            b.putString("pairedState", pairedState);
            b.putString("extra", extra);
            Handler listener = HostManagerInterface.this.mCMDeviceScanResultSetupListener;

            if (listener != null) {
                Message message = Message.obtain(listener, 3000);
                message.setData(b);
                message.sendToTarget();
            }
        }

        @Override
        public void sendCMBondStateChangedToApp(String BTAddress, int type, int state) {
            Log.d(TAG, "CMListener::sendCMBondStateChangedToApp() BTAddress = " + BTAddress
                    + "type = " + type + " state = " + state);
            // Only state 1 updates mBTAddress. Other states still reach the Handler but leave the
            // remembered address as it was.
            if (state == 1) {
                Log.d(TAG, "Device Connecte with BTAddress = " + BTAddress);
                mBTAddress = BTAddress;
            }

            Bundle b = new Bundle();
            b.putString("BTAddress", BTAddress);
            b.putInt("type", type);
            b.putInt("state", state);
            Handler listener = HostManagerInterface.this.mCMBondStateChangedSetupListener;

            if (listener != null) {
                // Bond-state changes use what 100, with BTAddress, type and state in the Bundle.
                Message message = Message.obtain(listener, 100);
                message.setData(b);
                message.sendToTarget();
            }
        }

        @Override
        public void sendCMScanFinishedToApp(String extra) {
            Log.d(TAG, "sendCMScanFinishedToApp()");
            Handler listener = HostManagerInterface.this.mCMScanFinishedSetupListener;

            if (listener != null) {
                // what 3001 is posted without data; the extra argument is not passed on.
                Message message = Message.obtain(listener, 3001);
                message.sendToTarget();
            }
        }

        @Override
        public void createInstallStateObject(String hPackageName, String filePath)
                throws RemoteException {
            Log.d(TAG, "setConsumerAppFilePath(" + hPackageName + "," + filePath + ")");
            if (mInstallHandler != null) {
                // what 1986 carries hPackageName and filePath, so the install Handler can set up
                // tracking for that package before any transfer events for it arrive.
                Message message = Message.obtain(mInstallHandler, 1986);
                Bundle b = new Bundle();
                b.putString("hPackageName", hPackageName);
                b.putString("filePath", filePath);
                message.setData(b);
                message.sendToTarget();
            } else {
                Log.d(TAG, "installHandler is null");
            }
        }

        @Override
        public void onSystemRestoreReady() throws RemoteException {
            Log.d(TAG, "onSystemRestoreReady");
        }

        @Override
        public void onSystemRestoreComplete() throws RemoteException {
            Log.d(TAG, "onSystemRestoreComplete");
            // Broadcasts the stop action only while the restore activity reports itself active,
            // attaching mBTAddress. That address is null if no bond-state callback with state 1
            // has arrived yet.
            if (SetupWizardRestoreWatchSettingsActivity.mIsActive) {
                Intent intent = new Intent(SetupWizardRestoreWatchSettingsActivity.RESTORE_ACTIVITY_STOP);
                intent.putExtra(SetupWizardRestoreWatchSettingsActivity.EXTRA_DEVICE_ADDRESS, mBTAddress);
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onRestoreProgressUpdate(String desc, int progress) throws RemoteException {
            if (mRestoreHandler != null) {
                // Progress updates carry the description under desc and the progress value under
                // progress.
                Message message = Message.obtain(mRestoreHandler, RESTORE_SETTINGS_PROGRESS_UPDATE);
                Bundle b = new Bundle();
                b.putString("desc", desc);
                b.putInt("progress", progress);
                message.setData(b);
                message.sendToTarget();
            }
        }

        // This callback and the three after it only log; their events are not forwarded to any
        // Handler.
        @Override
        public void onClockUninstallResultReceived(String packageName, int returnCode)
                throws RemoteException {
            Log.d(TAG, "onClockUninstallResultReceived() in UHM, wrong listener used");
        }

        @Override
        public void showUnknownSourceInstallDialog(String packageName, String path)
                throws RemoteException {
            Log.d(TAG, "showUnknownSourceInstallidalog() in UHM, wrong listener used");
        }

        @Override
        public void onWappUninstallResultReceived(String packageName, int returnCode)
                throws RemoteException {
            Log.d(TAG, "onWappUninstallResultReceived() in UHM, wrong listener used");
        }

        @Override
        public void sendHomeBGSettingToApp(int returnCode, String packageName)
                throws RemoteException {
            Log.d(TAG, "sendHomeBGSettingToApp() in UHM, wrong listener used");
        }

        @Override
        public void sendConnectionMessageToApp(String msgType, String btAddress, int payload,
                int arg1,
                int arg2, String str1, String str2, String str3) throws RemoteException {

            // Message.obtain without a what leaves what at 0, so the receiver tells these messages
            // apart by the MessageType key.
            if (mConnectionMessageListener != null) {
                Message message = Message.obtain(mConnectionMessageListener);
                Bundle b = new Bundle();
                b.putString("MessageType", msgType);
                b.putString("BTAddress", btAddress);
                // Bundle keys are shifted against the parameter names: payload is stored as arg1,
                // arg1 as arg2, arg2 as arg3, and str1 to str3 as arg4 to arg6. For example,
                // payload 5 and arg1 7 give arg1=5 and arg2=7.
                b.putInt("arg1", payload);
                b.putInt("arg2", arg1);
                b.putInt("arg3", arg2);
                b.putString("arg4", str1);
                b.putString("arg5", str2);
                b.putString("arg6", str3);

                message.setData(b);
                message.sendToTarget();

                // Logging happens after the message is sent, and only for the error and
                // link-state-changed message types.
                if (msgType.equals("connection_manager_message_type_onerror")) {
                    Log.d(TAG,
                            "CM::sendConnectionMessageToApp - receive CONNECTION_MANAGER_MESSAGE_TYPE_ONERROR");
                } else if (msgType
                        .equals("connection_manager_message_type_link_state_changed")) {
                    Log.d(TAG,
                            "CM::sendConnectionMessageToApp - receive CONNECTION_MANAGER_MESSAGE_TYPE_LINK_STATE_CHANGED");
                }

            }
        }

    };

    /**
     * Hands the base class the one stub instance; startSystemRestore registers this same object.
     */
    @Override
    protected IHostManagerListener getHMListener() {
        return mIHMListener;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the singleton, which is the first caller of getInstance. Handler() throws if that
     * thread has no Looper.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Looks up the welcome activity through its static getInstance and logs when it
            // returns null.
            SetupWizardWelcomeActivity mainActivity = SetupWizardWelcomeActivity.getInstance();
            if (mainActivity == null) {
                Log.d(TAG, "Gear2Plugin UI is down.");
            } else {
                if (message.what == DELAY_INSTALL_APP) {
                }

                if (message.what == START_UNINSTALL_APP) {
                }
            }
        }
    };

    /**
     * Returns the service's result, or false when the remote call throws.
     */
    public boolean backupWearable(String btAddress, String backUpFile, int version) {
        boolean status = false;

        try {
            status = mIUHostManager.backupWearable(btAddress, backUpFile, version);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return status;
    }

    public void cloudBackup(String AppID, int Alarms, String BackupPath, String deviceid) {
        try {
            mIUHostManager.cloudBackup(AppID, Alarms, BackupPath, deviceid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards its arguments unchanged. The order differs from cloudBackup: here the device id
     * comes before the backup path, while cloudBackup takes the path first.
     */
    public void cloudRestore(String AppID, int Alarms, String deviceid, String BackupPath,
            String version) {
        try {
            mIUHostManager.cloudRestore(AppID, Alarms, deviceid, BackupPath, version);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public boolean removeBackupData(String BTAddress, BackupInfo Binfo) {
        try {
            mIUHostManager.removeBackupData(BTAddress, Binfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Skips the remote call when the proxy is null; source is passed to the service unchanged.
     */
    public boolean installApp(String btAddress, String appFilePath, int source) {

        Log.d(TAG, ": installApp()" + btAddress + " ,apppath:" + appFilePath);

        try {
            if (mIUHostManager != null) {

                mIUHostManager.installApp(btAddress, appFilePath, source);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean uninstallApp(String btAddress, String appPackage, int source) {

        Log.d(TAG, ": uninstallApp()" + btAddress + " ,packageName" + appPackage + ", from="
                + source);

        try {
            if (mIUHostManager != null) {
                mIUHostManager.uninstallApp(btAddress, appPackage, source);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns null when the remote call throws, so callers must handle a null list.
     */
    public List<BackupInfo> getBackupList(String btAddress) {
        List<BackupInfo> restoreList = null;
        try {
            Log.d("JORDAN", "inside getbackuplist");
            restoreList = mIUHostManager.getBackupList(btAddress);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return restoreList;
    }

    /**
     * Returns null when the remote call throws; selectedTab is forwarded unchanged.
     */
    public List<HistoryInfo> requestDBQuery(String btAddress, int selectedTab) {
        List<HistoryInfo> historyInfo = null;
        try {

            historyInfo = mIUHostManager.requestDBQuery(btAddress, selectedTab);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return historyInfo;
    }

    /**
     * Returns null both when the proxy is null and when the remote call throws.
     */
    public List<DeviceInfo> getAllWearableStatus() {
        List<DeviceInfo> deviceInfoList = null;
        try {
            if (mIUHostManager != null) {
                deviceInfoList = mIUHostManager.getAllWearableStatus();

            }
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        return deviceInfoList;
    }

    /**
     * Queues the Message on the internal handler after delay milliseconds. Android rejects a
     * Message that is already queued, so callers must pass a fresh or recycled one.
     */
    public void sendMessage(Message message, int delay) {
        Log.d(TAG, "sendMessage");
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Target for the stub's messages 1981 to 1986. Passing null makes those callbacks drop their
     * events.
     */
    public void setCheckInstallStatusHandler(Handler installHandler) {
        Log.d(TAG, "setCheckInstallStatusHandler");
        mInstallHandler = installHandler;
    }

    public void cancelFileonSending(int id, String hPackageName) {
        try {
            mIUHostManager.cancelFileonSending(id, hPackageName);
        } catch (RemoteException e) {
            Log.d(TAG, "Exception at cancelFileSending()");
            e.printStackTrace();
        }

    }

    /**
     * Receives what 4005 and 4006 from sendWearableRequestToApp.
     */
    public void setConnectSetupListener(Handler handler) {
        Log.d(TAG, "mMainSetupListener");
        mConnectSetupListener = handler;
    }

    /**
     * Receives what 3004 from sendWearableRequestToApp.
     */
    public void setCreateProxyListener(Handler handler) {
        Log.d(TAG, "mCreateProxyListener");
        mCreateProxyListener = handler;
    }

    /**
     * Receives what 3000, one message for each device found during a scan.
     */
    public void setCMDeviceScanResultSetupListener(Handler mHandler) {
        Log.d(TAG, "setCMDeviceScanResultSetupListener");
        mCMDeviceScanResultSetupListener = mHandler;
    }

    /**
     * Receives what 3001 when the service reports that scanning has finished.
     */
    public void setCMScanFinishedSetupListener(Handler mHandler) {
        Log.d(TAG, "setCMScanFinishedSetupListener");
        mCMScanFinishedSetupListener = mHandler;
    }

    /**
     * Receives what 100 for each bond-state change.
     */
    public void setCMBondStateChangedSetupListener(Handler mHandler) {
        Log.d(TAG, "setCMScanFinishedSetupListener");
        mCMBondStateChangedSetupListener = mHandler;
    }

    /**
     * Receives what 0 messages identified by their MessageType key.
     */
    public void setConnectionMessageListener(Handler mHandler) {
        Log.d(TAG, "setCMScanFinishedSetupListener");
        mConnectionMessageListener = mHandler;
    }

    public void removeHistoryData(String BtAddress, String appType, String BRType,
            String DayType) {

        try {
            mIUHostManager.removeHistoryData(BtAddress, appType, BRType, DayType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startScan(String service) {
        Log.d(TAG, "(App)HostManagerInterface.java::startScan()");

        try {
            mIUHostManager.startScan(service);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the stub before starting the restore, so the progress and completion callbacks
     * have a listener. The key is the stub's hashCode as a decimal string, so repeated calls with
     * the same stub use the same key.
     */
    public void startSystemRestore(int type) {
        try {
            mIUHostManager.registerListener(String.valueOf(mIHMListener.hashCode()), mIHMListener);
            mIUHostManager.startSytemRestore(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the proxy is null, which is logged as an error, or when the remote call
     * throws.
     */
    public boolean getIsEulaPassed() {

        boolean result = false;

        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.getIsEulaPassed();
            } else {
                Log.e(TAG, "getIsEulaPassed() : mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "(UHM)HostManagerInterface.java::getIsEulaPassed() return result = " + result);
        return result;
    }

    /**
     * When the proxy is null, it calls init with the stored context instead, and this call does
     * not send the finish message.
     */
    public void sendEULAFinishMessage() {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendEULAFinishMessage()... mIUHostManager = " +
                mIUHostManager);
        try {
            if (mIUHostManager != null) {
                Log.d(TAG, "(UHM)HostManagerInterface::sendEULAFinishMessage() body");
                mIUHostManager.sendEULAFinishMessage();
            } else {
                Log.d(TAG,
                        "(UHM)HostManagerInterface::sendEULAFinishMessage() body - init() calling");
                this.init(this.mContext);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the service's sendJSONDataFromApp. A null proxy raises NullPointerException,
     * which is caught and printed here the same way as a remote failure.
     */
    public void sendJSONDataFromUHM(String BTAddress, int type, String data) {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendJSONDataFromUHM() deviceID = " +
                BTAddress
                + " messageID = " + type + " data = " + data);
        try {
            mIUHostManager.sendJSONDataFromApp(BTAddress, type, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as what for restore progress messages posted to mRestoreHandler.
     */
    public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 4098;

    public void setRestoreListener(Handler handler) {
        mRestoreHandler = handler;
    }

    public void stopRestore() {
        Log.d(TAG, "stopRestore()");
        try {
            mIUHostManager.stopRestore();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the proxy is null.
     */
    public void startReset() {
        Log.d(TAG, "startReset()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.startReset();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the remote call throws.
     */
    public boolean getIsRestoreEulaPassNeededDevice() {
        Log.d(TAG, "getIsRestoreEulaPassNeededDevice()");
        boolean isRestoreEulaPassNeededDevice = false;
        try {
            isRestoreEulaPassNeededDevice = mIUHostManager.getIsRestoreEulaPassNeededDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isRestoreEulaPassNeededDevice;

    }

    public void updatePreference(String category, String value) {
        try {
            mIUHostManager.updatePreference(category, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty string and returns it unchanged when the remote call throws.
     */
    public String getPreference(String category) {
        String value = "";
        try {
            value = mIUHostManager.getPreference(category);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * Returns false both when the proxy is null and when the remote call throws.
     */
    public boolean getConnectedCMProxyState() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getConnectedCMProxyState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the remote call throws, and logs the value it returns.
     */
    public boolean getIsfirstConnection() {
        Log.d(TAG, "getIsfirstConnection()");

        boolean mIsfirstConnection = false;
        try {
            mIsfirstConnection = mIUHostManager.getIsfirstConnection();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getIsfirstConnection is " + mIsfirstConnection);

        return mIsfirstConnection;
    }

    public void setIsFirstConnection(boolean isfirstconnection) {
        Log.d(TAG, "setIsFirstConnection is " + isfirstconnection);
        try {
            mIUHostManager.setIsFirstConnection(isfirstconnection);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the proxy is null.
     */
    public void resumeConnect() {
        Log.d(TAG, "resumeConnect()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.resumeConnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like getPreference, it keeps the initial empty string when the remote call throws; both
     * arguments are forwarded unchanged.
     */
    public String getPreferenceWithFilename(String retVal, String who) {
        String value = "";
        try {
            value = mIUHostManager.getPreferenceWithFilename(retVal, who);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Skips the remote call when the proxy is null, so the value is then not stored.
     */
    public void setPreferenceWithFilename(String retVal, String who, String value) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setPreferenceWithFilename(retVal, who, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean saveUHMUpdateSetting(String fileName, String jsonData, List<String> articleList) {
        return false;
    }

    public String readUHMUpdateSetting(String fileName) {
        return null;
    }

    public HashMap<?, ?> readUHMUpdateSettings(String fileName) {
        return null;
    }
}
