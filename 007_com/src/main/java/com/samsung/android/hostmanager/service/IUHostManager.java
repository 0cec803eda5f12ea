/*
 * Implements the binder side of IUHostManagerInterface, carrying requests from client apps into a
 * HostManager and carrying wearable events back out to those clients. Most incoming calls forward
 * straight to the HostManager held in mHostManager. A few add permission checks, null guards, or
 * their own preference and status lookups. Outgoing events enter through the public and
 * package-visible send, on and set methods, which fan each event out to every IHostManagerListener
 * in a map keyed by the client's registration string. The one shared instance comes from
 * getInstance, and setmHostManager must run before any forwarding method that dereferences
 * mHostManager without a null check.
 */
package com.samsung.android.hostmanager.service;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.notification.NotificationManager;
import com.samsung.android.hostmanager.st.StatusManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IUHostManager extends IUHostManagerInterface.Stub {
    /**
     * Log tag for general traces, taken from the class name so it follows a rename of the class.
     */
    private static final String TAG = IUHostManager.class.getSimpleName();

    /**
     * Target of nearly every forwarded call. It stays null until setmHostManager is called, and
     * methods that use it without a guard throw NullPointerException before then.
     */
    private HostManager mHostManager;

    /**
     * Separate log tag for the install, uninstall, update and reinstall paths. TAG is prefixed to
     * each of their messages so those lines can be filtered together.
     */
    private static final String PM_TAG = "HMPackageManager";
    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static IUHostManager mIUHostManager = null;
    /**
     * Registered client callbacks, keyed by the string each client passes to registerListener. One
     * key holds at most one listener, and every broadcast method walks all entries of this map.
     * HashMap keeps no iteration order, so clients are not notified in the order they registered.
     */
    private HashMap<String, IHostManagerListener> mIHostManagerListener = new HashMap<String, IHostManagerListener>();


    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * listener map and the HostManager reference are shared by every caller in the process.
     * Creating the object does not attach a HostManager; setmHostManager must still be called.
     */
    public static IUHostManager getInstance() {
        if (mIUHostManager == null) {
            mIUHostManager = new IUHostManager();
        }
        Log.d(TAG, "value mIUHostManager:  " + mIUHostManager);
        return mIUHostManager;
    }

    /**
     * Attaches the HostManager that the binder methods delegate to. Calling it again replaces the
     * previous reference for all later calls, including calls from clients that are already bound.
     */
    public void setmHostManager(HostManager mHostManager) {
        this.mHostManager = mHostManager;
    }

    /**
     * Forwards without a null guard; the boolean comes straight from startSyncWearableStatus.
     */
    @Override
    public boolean syncWearableStatus(String deviceID) throws RemoteException {
        return mHostManager.startSyncWearableStatus(deviceID);
    }

    /**
     * Passes the backup size limit through unchanged, so any range check on backupMaxSize happens
     * inside HostManager rather than here.
     */
    @Override
    public boolean backupWearable(String deviceID, String appID,
            int backupMaxSize) throws RemoteException {
        return mHostManager.startBackupWearable(deviceID, appID, backupMaxSize);
    }

    /**
     * Hands the BackupInfo and the app version string to startRestoreWearable and returns its
     * result untouched.
     */
    @Override
    public boolean restoreWearable(BackupInfo backupInfo, String deviceID,
            String appID, String appVersiocn) throws RemoteException {
        return mHostManager.startRestoreWearable(backupInfo, deviceID, appID, appVersiocn);
    }

    @Override
    public boolean changeMaxSize(String deviceID, int maxbyteSize, int appID) throws RemoteException {
        return false;
    }

    @Override
    public boolean removeBackupData(String deviceID, BackupInfo removeInfo) throws RemoteException {
        return mHostManager.startRemoveBackupData(deviceID, removeInfo);
    }

    /**
     * Returns false when no HostManager is attached. Otherwise the INSTALL_PACKAGES permission
     * check runs first, and the result of startInstallApp becomes the return value.
     */
    @Override
    public boolean installApp(String deviceID, String apkSourcePath, int result)
            throws RemoteException {
        Log.d(PM_TAG, TAG + ": " + "installApp() called");
        boolean success = false;

        // The permission check sits inside the null guard because it is made through mHostManager
        // itself.
        if (mHostManager != null) {
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES",
                    null);
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES",
                    null);
            // Reached only after the permission checks have returned normally, so the install
            // never starts ahead of the check.
            success = mHostManager.startInstallApp(deviceID, apkSourcePath, result);
        } else {
            Log.d(PM_TAG, TAG + ": " + "Host Manager instance null");
        }

        return success;
    }



    @Override
    public boolean updateAll(String deviceID, List<String> apkSourcePath,
            int result) throws RemoteException {
        return false;
    }

    @Override
    public boolean finishUpdateAll() throws RemoteException {
        return false;
    }


    /**
     * Follows the installApp pattern, but DELETE_PACKAGES is enforced only when
     * Utilities.isSamsungDevice() returns true. On any other device the uninstall starts without a
     * permission check in this method.
     */
    @Override
    public boolean uninstallApp(String deviceID, String appID, int result)
            throws RemoteException {
        Log.d(PM_TAG, TAG + ": " + "uninstallApp() called");
        boolean success = false;

        if (mHostManager != null) {
            if (Utilities.isSamsungDevice()) {
                mHostManager.enforceCallingPermission(
                        "android.permission.DELETE_PACKAGES", null);
            } else {
                Log.d(TAG, "No need to enforce delete permission for non-samsung devices.");
            }
            success = mHostManager.startUninstallApp(deviceID, appID, result);
        } else {
            Log.d(PM_TAG, TAG + ": " + "Host Manager instance null");
        }
        return success;

    }

    /**
     * Identifies the pending update by callbackID rather than by package name. After the
     * INSTALL_PACKAGES check, res is passed to startUpdateApp as given.
     */
    @Override
    public boolean updateApp(int callbackID, int res) throws RemoteException {
        Log.d(PM_TAG, TAG + ": " + "updateApp() called");
        boolean success = false;
        if (mHostManager != null) {
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES", null);
            success = mHostManager.startUpdateApp(callbackID, res);
        } else {
            Log.d(PM_TAG, TAG + ": " + "Host Manager instance null");
        }
        return success;
    }

    /**
     * Uses the same guard and permission order as updateApp, then delegates to
     * startReinstallUpdateApp with the callback id and the package to reinstall.
     */
    @Override
    public boolean reinstallApp(int callbackID, String packageID) throws RemoteException {
        Log.d(PM_TAG, TAG + ": " + "reinstallApp() called");
        boolean success = false;

        if (mHostManager != null) {
            mHostManager.enforceCallingPermission("android.permission.INSTALL_PACKAGES", null);
            success = mHostManager.startReinstallUpdateApp(callbackID, packageID);
        } else {
            Log.d(PM_TAG, TAG + ": " + "Host Manager instance is null.");
            success = false;
        }

        return success;
    }

    @Override
    public void reservedBnR02() throws RemoteException {
    }

    /**
     * Returns -2 for a null deviceID and -3 when no HostManager is attached, so callers can tell
     * those cases apart from whatever code startManageConnectionInfo returns. For example,
     * manageConnectionInfo(null, 1) yields -2 without touching mHostManager.
     */
    @Override
    public int manageConnectionInfo(String deviceID, int state)
            throws RemoteException {
        Log.d(TAG, "CM::manageConnectionInfo deviceID = " + deviceID + ", connType = " + state);
        int result = -1;
        // The deviceID check comes first, so a null ID gives -2 even when the HostManager is also
        // missing.
        if (deviceID == null) {
            result = -2;
        } else {
            if (mHostManager != null) {
                result = mHostManager.startManageConnectionInfo(deviceID, state);
            } else if (mHostManager == null) {
                result = -3;
            }
            Log.d(TAG, "CM::manageConnectionInfo resut = " + result);
        }

        return result;
    }

    @Override
    public boolean syncupSetupInfo(String deviceID) throws RemoteException {
        return false;
    }

    @Override
    public boolean manageSetupInfo(int flag) throws RemoteException {
        return mHostManager.startManageSetupInfo(flag);
    }

    /**
     * Adds or replaces the callback stored under hostManager and returns true. A null key leaves
     * the map unchanged and returns false. Registering the same key twice keeps only the second
     * listener, so one key never receives an event twice.
     */
    @Override
    public boolean registerListener(String hostManager,
            IHostManagerListener listener) throws RemoteException {
        boolean success = false;
        Log.d(TAG, "Listener::IU:: HostManager listener(add) = " + hostManager);
        if (hostManager != null) {
            Log.d(TAG, "Listener::IU:: ======================= registerListener =====================");
            // Only logs the registrations that exist before the change; the loop has no effect on
            // the map or the result.
            for (Map.Entry<String, IHostManagerListener> hostlistener : mIHostManagerListener
                    .entrySet()) {
                Log.d(TAG, "Listener::IU:: HostManager listener.getKey() = "
                        + hostlistener.getKey());
                Log.d(TAG, "Listener::IU:: HostManager listener.getValue() = "
                        + hostlistener.getValue());
            }
            Log.d(TAG, "Listener::IU:: ==============================================================");
            // HashMap.put overwrites any listener already stored under this key.
            mIHostManagerListener.put(hostManager, listener);
            Log.d(TAG, "Listener::IU:: Size of ArrayList: " + mIHostManagerListener.size());
            success = true;
        }
        return success;
    }

    /**
     * Returns true only when a listener was actually stored under hostManager. An empty map or an
     * unknown key gives false.
     */
    @Override
    public boolean unRegisterListener(String hostManager)
            throws RemoteException {
        boolean success = false;
        Log.d(TAG, "Listener::IU:: HostManager listener(remove) = " + hostManager);
        if (mIHostManagerListener != null && mIHostManagerListener.size() > 0) {
            Log.d(TAG, "Listener::IU:: ======================= unRegisterListener =====================");
            for (Map.Entry<String, IHostManagerListener> hostlistener : mIHostManagerListener
                    .entrySet()) {
                Log.d(TAG, "Listener::IU:: HostManager listener.getKey() = "
                        + hostlistener.getKey());
                Log.d(TAG, "Listener::IU:: HostManager listener.getValue() = "
                        + hostlistener.getValue());
            }
            Log.d(TAG, "Listener::IU:: ==============================================================");
            // The value returned by remove decides the result, so a key that was registered with a
            // null listener also reports false here, although its entry is removed.
            IHostManagerListener listener = mIHostManagerListener.remove(hostManager);
            Log.d(TAG, "IU:: Size of ArrayList: " + mIHostManagerListener.size());
            success = (listener != null);
        }
        return success;
    }

    /**
     * These status getters forward without a null guard and return HostManager's objects exactly
     * as it produces them.
     */
    @Override
    public ArrayList<DeviceInfo> getAllWearableStatus() {
        return mHostManager.startGetAllWearableStatus();
    }

    @Override
    public DeviceInfo getWearableStatus(String deviceID) {
        return mHostManager.startGetWearableStatus(deviceID);
    }

    @Override
    public DeviceInfo getHostStatus() {
        return mHostManager.startGetHostStatus();
    }

    @Override
    public List<HistoryInfo> requestDBQuery(String deviceID, int flag)
            throws RemoteException {
        return mHostManager.requestDBQuery(deviceID, flag);
    }

    @Override
    public List<BackupInfo> getBackupList(String deviceID)
            throws RemoteException {
        return mHostManager.getBackupList(deviceID);
    }

    /**
     * Unguarded forward; the SettingsSetup for deviceID comes straight from startGetSettingsSetup.
     */
    @Override
    public SettingsSetup getSettingsSetup(String deviceID)
            throws RemoteException {
        return mHostManager.startGetSettingsSetup(deviceID);
    }

    /**
     * Pushes the transfer id for bundleKey to every registered client. A RemoteException from one
     * client is logged and the loop moves on, so one unreachable client does not keep the id from
     * the others.
     */
    void setFileTransferId(String bundleKey, int iFileId) {
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: setFileTransferId Listener: " + listener);
                    listener.getValue().setFileTransferId(bundleKey, iFileId);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setFileTransferId()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tells every client that transfer iFileId has finished. It uses the same per-client catch as
     * setFileTransferId, so the id reaches every client that is still reachable.
     */
    public void handleFileTransferComplete(int iFileId) {
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: handleFileTransferComplete Listener: " + listener);
                    listener.getValue().handleFileTransferComplete(iFileId);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at handleFileTransferComplete()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Broadcasts packageName and versionCode to every client through createInstallStateObject. A
     * RemoteException from one client is logged and skipped.
     */
    public void createInstallStateObject(String packageName, String versionCode) {
        Log.d(TAG, "createInstallStateObject(packageName, apkFilePath) called");
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: createInstallStateObject Listener: " + listener);
                    listener.getValue().createInstallStateObject(packageName, versionCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at createInstallStateobject()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Relays the install returnCode for packageName to all clients unchanged; this class does not
     * interpret the code.
     */
    public void packageInstalled(String packageName, int returnCode) {
        Log.d(TAG, "packageInstalled(" + packageName + "," + returnCode + ")called");
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: packageInstalled Listener: " + listener);
                    listener.getValue().packageInstalled(packageName, returnCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at packageInstalled()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Ignores the request with no error when no HostManager is attached. Unlike most overrides
     * here, it does not declare RemoteException.
     */
    @Override
    public void onSystemBackupRequest(int result) {
        Log.d(TAG, "onSystemBackupRequest: mode=" + result);
        if (mHostManager != null) {
            Log.d(TAG, "onSystemBackupRequest1, mode=" + result);
            mHostManager.onSystemBackupRequest(result);
        }
    }

    /**
     * Forwards the cancel only when a HostManager is attached. Otherwise the request is dropped
     * after a log line, and the caller gets no error.
     */
    @Override
    public void cancelFileonSending(int fileID, String hPackageName) throws RemoteException {
        Log.d(TAG, "cancelFileonSending(transferID, hPackageName) called");
        if (mHostManager != null) {
            mHostManager.cancelFileonSending(fileID, hPackageName);
        } else {
            Log.d(TAG, "mHostManager is null, can't call cancelFileonSending()");
        }

    }

    /**
     * Broadcasts the installing flag for packageName to every client, logging and skipping any
     * client that throws RemoteException.
     */
    public void setInstallingState(String packageName, int flag) {
        Log.d(TAG, "setInstallingState(packageName, state) called");
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: setInstallingState Listener: " + listener);
                    listener.getValue().setInstallingState(packageName, flag);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setInstallingState()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Sends the connected state value unchanged to every registered client, with the same
     * per-client error handling as the other broadcasts.
     */
    public void setConnectedState(int state) {
        Log.d(TAG, "setConnecedState(connectedState) called");
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: setConnectedState Listener: " + listener);
                    listener.getValue().setConnectedState(state);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setConnectedState()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }



    @Override
    public ArrayList<ClocksSetup> getClocksSetup(String deviceID)
    throws RemoteException {
        return mHostManager.startGetClockSetup(deviceID);
    }

    /**
     * Passes tag and data to startSetSettingsSetup unchanged, with no parsing or validation here.
     */
    @Override
    public void setSettingsSetup(String deviceID, String tag, String data)
            throws RemoteException {
        mHostManager.startSetSettingsSetup(deviceID, tag, data);
    }

    @Override
    public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) throws RemoteException {
        return mHostManager.startGetMyAppsSetup(deviceID);
    }

    public void reserved01() {

    }

    @Override
    public ArrayList<FavoriteOrderSetup> getFavoriteOrderSetup(String deviceID) throws RemoteException {
        return mHostManager.startGetFavoriteOrderSetup(deviceID);
    }

    @Override
    public ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) throws RemoteException {
        return mHostManager.startGetAppsOrderSetup(deviceID);
    }



    @Override
    public void removeHistoryData(String deviceID, String bkorrstr, String type, String opItem)
            throws RemoteException {

    }

    /**
     * The raw ArrayList cast requires the incoming list to really be an ArrayList. Any other List
     * implementation would throw ClassCastException before HostManager is reached.
     */
    @Override
    public void setClocksSetup(String deviceID,
            List<ClocksSetup> clocksSetupList, String idleClockPkgName)
    throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setClocksSetup()");
        mHostManager.startSetClocksSetup(deviceID, (ArrayList) clocksSetupList, idleClockPkgName);
    }

    /**
     * Uses the same raw ArrayList cast as setClocksSetup, with the same requirement on the
     * incoming list.
     */
    @Override
    public void setMyAppsSetup(String deviceID,
            List<MyAppsSetup> myAppsSetup) throws RemoteException {
        Log.d(TAG, "(HM)HostManagerInterface.java::setMyAppsSetup()");
        mHostManager.startSetMyAppsSetup(deviceID, (ArrayList) myAppsSetup);
    }

    @Override
    public void reserved02() {

    }

    /**
     * Uses the same unchecked ArrayList cast, so a non-ArrayList list fails here before
     * startSetFavoriteOrderSetup runs.
     */
    @Override
    public void setFavoriteOrderSetup(String deviceID,
            List<FavoriteOrderSetup> favoriteSetupList) throws RemoteException {
        Log.d(TAG, "(HM)IUHostManager.java::setFavoriteOrderSetup()");
        mHostManager.startSetFavoriteOrderSetup(deviceID, (ArrayList) favoriteSetupList);
    }

    /**
     * Sends messageID for deviceId to every client. DeadObjectException, which the binder raises
     * when the client process is gone, is caught before the general RemoteException and logged
     * without a stack trace. That order is required: DeadObjectException is a subclass of
     * RemoteException, so a catch for it placed after the general one would not compile.
     */
    public void sendWearableRequestToApp(String deviceId, int messageID) {
        Log.d(TAG, "IU:: sendWearableRequestToApp() deviceId = " + deviceId + ", messageID = " + messageID);
        Log.d(TAG, "IU:: mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                if (listener == null) {
                    Log.d(TAG, "IU: sendWearableRequestToApp Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendWearableRequestToApp Listener: " + listener);
                    listener.getValue().sendWearableRequestToApp(deviceId, messageID);
                } catch (DeadObjectException e) {
                    Log.d(TAG, "DeadObjectException at sendWearableRequestToApp()");
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendWearableRequestToApp()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does the same broadcast as sendWearableRequestToApp with an extra int payload. Here a dead
     * client falls into the general RemoteException catch and prints a stack trace.
     */
    public void sendWearableRequestToAppWithIntData(String deviceId, int messageID, int returnCode) {
        Log.d(TAG, "sendWearableRequestToAppWithIntData() deviceId = " + deviceId + ", messageID = " + messageID + ", data = " + returnCode);
        Log.d(TAG, "sendWearableRequestToAppWithIntData() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                if (listener == null) {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithIntData Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithIntData Listener: " + listener);
                    Log.d(TAG, " returnCode = " + returnCode);
                    listener.getValue().sendWearableRequestToAppWithIntData(deviceId, messageID, returnCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setClockChangedInWatch()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * String-payload counterpart of sendWearableRequestToAppWithIntData. It walks the live map and
     * handles every binder failure through the general RemoteException catch.
     */
    public void sendWearableRequestToAppWithStringData(String deviceId, int messageID, String returnCode) {
        Log.d(TAG, "sendWearableRequestToAppWithStringData() deviceId = " + deviceId + ", messageID = " + messageID + ", data = " + returnCode);
        Log.d(TAG, "sendWearableRequestToAppWithStringData() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                if (listener == null) {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithStringData Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendWearableRequestToAppWithStringData Listener: " + listener);
                    Log.d(TAG, " returnCode = " + returnCode);
                    listener.getValue().sendWearableRequestToAppWithStringData(deviceId, messageID, returnCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at setClockChangedInWatch()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delivers one scan result per call. Every client receives the device name, address, pairing
     * state and rssi as strings. It iterates the live map rather than a copy.
     */
    void sendCMDeviceScanResultToApp(String deviceName, String btMac, String pairedState, String rssi) {
        Log.d(TAG, "sendCMDeviceScanResultToApp() deviceName = " + deviceName + " btMac = " + btMac
                + " pairedState = " + pairedState + " extra = " + rssi);
        Log.d(TAG, "sendWearableRequestToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener.entrySet()) {
                try {
                    Log.d(TAG, "IU: sendCMDeviceScanResultToApp Listener: " + listener);
                    listener.getValue().sendCMDeviceScanResultToApp(deviceName, btMac, pairedState, rssi);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendCMDeviceScanResultToApp()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes bondState and errorCode through unchanged. Both exception types are logged without a
     * stack trace, so a failed delivery leaves one short log line per client.
     */
    void sendCMBondStateChangedToApp(String BTAddress, int bondState, int errorCode) {
        Log.d(TAG, "CMListener::sendCMBondStateChangedToApp() BTAddress = " + BTAddress + "type = " + bondState + " type = " + bondState);
        Log.d(TAG, "sendCMBondStateChangedToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            Log.d(TAG, "IU: mIHostManagerListener size is " + mIHostManagerListener.size());
            // iterate over a copy so listeners may (un)register during the callbacks
            HashMap<String, IHostManagerListener> localMap =
                    (HashMap<String, IHostManagerListener>) mIHostManagerListener.clone();
            // HashMap.clone is shallow: it copies the key-to-listener references, so the callbacks
            // still reach the same binder proxies that are registered.
            for (Map.Entry<String, IHostManagerListener> listener : localMap
                    .entrySet()) {
                if (listener == null) {
                    Log.d(TAG, "IU: sendCMBondStateChangedToApp Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendCMBondStateChangedToApp Listener: " + listener);
                    listener.getValue().sendCMBondStateChangedToApp(BTAddress, bondState, errorCode);
                } catch (DeadObjectException e) {
                    Log.d(TAG, "DeadObjectException at sendCMBondStateChangedToApp()");
                } catch (RemoteException e) {
                    Log.d(TAG, "RemoteException at sendCMBondStateChangedToApp()");
                }
            }
        }
    }

    /**
     * Relays a connection event with all eight fields unchanged to each client. Like
     * sendCMBondStateChangedToApp, it iterates a cloned map, so registrations or removals made
     * during the callbacks do not alter this loop.
     */
    void sendConnectionMessageToApp(String MessageType, String BTAddress, int connType, int reason,
            int type, String dbQuery, String item, String deviceType) {
        Log.d(TAG, "CMListener::sendConnectionMessageToApp() MessageType = " + MessageType + "BTAddress = " + BTAddress);
        Log.d(TAG, "sendCMMessageToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            Log.d(TAG, "IU: mIHostManagerListener size is " + mIHostManagerListener.size());
            HashMap<String, IHostManagerListener> localMap =
                    (HashMap<String, IHostManagerListener>) mIHostManagerListener.clone();
            for (Map.Entry<String, IHostManagerListener> listener : localMap
                    .entrySet()) {
                if (listener == null) {
                    Log.d(TAG, "IU: sendCMMessageToApp Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: sendCMMessageToApp Listener: " + listener);
                    listener.getValue().sendConnectionMessageToApp(MessageType, BTAddress, connType, reason, type,
                            dbQuery, item, deviceType);
                } catch (DeadObjectException e) {
                    Log.d(TAG, "DeadObjectException at sendCMMessageToApp()");
                } catch (RemoteException e) {
                    Log.d(TAG, "RemoteException at sendCMMessageToApp()");
                }
            }
        }
    }

    /**
     * Sends the scan-finished message string to every client, walking the live map and logging any
     * RemoteException per client.
     */
    void sendCMScanFinishedToApp(String resultMessages) {
        Log.d(TAG, "sendCMScanFinishedToApp() extra = " + resultMessages);
        Log.d(TAG, "sendCMScanFinishedToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener.entrySet()) {
                try {
                    Log.d(TAG, "IU: sendCMScanFinishedToApp Listener: " + listener);
                    listener.getValue().sendCMScanFinishedToApp(resultMessages);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendCMScanFinishedToApp()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards the JSON payload for deviceID to HostManager without parsing it; requestType is
     * passed through as given, and there is no null guard.
     */
    @Override
    public void sendJSONDataFromApp(String deviceID, int requestType,
            String data) {
        Log.d(TAG, "(HM)IUHostManager.java::sendJSONDataFromUser()"
                + " deviceID = " + deviceID + " messageID = " + requestType + " data = " + data);
        mHostManager.sendJSONDataFromApp(deviceID, requestType, data);
    }

    /**
     * Forwards category and data as separate strings, together with requestType, to
     * sendSettingResultJSONDataFromApp without inspecting them.
     */
    @Override
    public void sendSettingResultJSONDataFromApp(String deviceID,
            int requestType, String category, String data) {
        Log.d(TAG, "(HM)IUHostManager.java::sendSettingResultJSONDataFromApp()"
                + " deviceID = " + deviceID + " messageID = " + requestType
                + " data1 = " + category + " data2 = " + data);
        mHostManager.sendSettingResultJSONDataFromApp(deviceID, requestType, category, data);
    }

    /**
     * Starts a scan through HostManager with the caller-supplied package name and returns at once;
     * no scan result comes back through this call.
     */
    @Override
    public void startScan(String appPackageName) throws RemoteException {
        Log.d(TAG, "(HM)IUHostManager.java::startScan()");
        mHostManager.startScan(appPackageName);
    }



    /**
     * Reads the notification size limit for deviceID from StatusManager rather than HostManager.
     * Returns 0 when deviceID is null or no device with notification info matches.
     */
    @Override
    public int getNotificationMaxByte(String deviceID) throws RemoteException {
        int maxByte = 0;

        StatusManager instance = StatusManager.getInstance();

        // Every device is checked, and a later match overwrites an earlier one, so with duplicate
        // IDs the last matching entry decides the value.
        for (DeviceInfo ele : instance.getAllWearableStatus()) {
            if (ele.getNotification() != null) {
                if (deviceID != null && deviceID.equalsIgnoreCase(ele.getDeviceID())) {
                    // The ID comparison ignores case, so "aa:bb" matches a device stored as
                    // "AA:BB". If that device's notification map holds 1024 under
                    // DeviceBTNotificationSize, the method returns 1024.
                    maxByte = Integer.valueOf(ele.getNotification().get("DeviceBTNotificationSize"));
                }
            }
        }

        Log.d(TAG, "(HM)IUHostManager.java::getNotificationMaxByte()  maxByte : " + maxByte);

        return maxByte;
    }



    /**
     * Forwards the backup path, flag, device and app straight to HostManager.cloudBackup, with no
     * null guard.
     */
    @Override
    public void cloudBackup(String path, int flag, String deviceID,
            String appID) throws RemoteException {
        mHostManager.cloudBackup(path, flag, deviceID, appID);
    }

    /**
     * Restore counterpart of cloudBackup, adding the app version and forwarding everything
     * unchanged.
     */
    @Override
    public void cloudRestore(String path, int flag, String deviceID,
            String appID, String appVersion) throws RemoteException {
        mHostManager.cloudRestore(path, flag, deviceID, appID, appVersion);
    }

    /**
     * Forwards the device argument to HostManager.startSystemRestore, with no null guard.
     */
    @Override
    public void startSytemRestore(int device)  throws RemoteException {
        Log.d(TAG, "(HM)IUHostManager.java::startSytemRestore()");
        mHostManager.startSystemRestore(device);
    }

    /**
     * Notifies every client with no payload. A client that cannot be reached is logged and
     * skipped.
     */
    void onSystemRestoreReady() {
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: onSystemRestoreReady Listener: " + listener);
                    listener.getValue().onSystemRestoreReady();
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onSystemRestoreReady()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the restore-complete notice to each client in turn, with the same per-client catch as
     * onSystemRestoreReady.
     */
    void onSystemRestoreComplete() {
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: onSystemRestoreComplete Listener: " + listener);
                    listener.getValue().onSystemRestoreComplete();
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onSystemRestoreComplete()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards desc and nProgress unchanged to each client. Unlike most broadcasts here, it logs a
     * RemoteException with one line and no stack trace.
     */
    void onRestoreProgressUpdate(String desc, int nProgress) {
        Log.d(TAG, "onRestoreProgressUpdate desc:" + desc + ", progress:" + nProgress);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener.entrySet()) {
                try {
                    Log.d(TAG, "IU: onRestoreProgressUpdate Listener: " + listener);
                    listener.getValue().onRestoreProgressUpdate(desc, nProgress);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onRestoreProgressUpdate()");
                }
            }
        }
    }

    /**
     * Returns null in three cases: no NotificationManager instance, pkgName not found by
     * isExistAndMarked with mark 5, or no wearables in StatusManager. Otherwise it returns the IDs
     * of wearables whose notification info is non-null, which is an empty list when none have it.
     */
    @Override
    public List<String> getDevicesToSend(String pkgName) {
        Log.e(TAG, "getNotificationInfo [ " + pkgName + "]");
        ArrayList<String> deviceList = null;
        if (NotificationManager.getInstance() == null) {
            Log.e(TAG, "NotificationManager instance is NULL");
            deviceList = null;
        } else {
            int mark = 5;
            NotificationApp app = NotificationManager.getInstance().isExistAndMarked(pkgName, mark);
            if (app != null) {
                StatusManager instance = StatusManager.getInstance();
                List<DeviceInfo> wearableList = instance.getAllWearableStatus();
                if (wearableList == null
                        || wearableList.size() <= 0) {
                    Log.e(TAG, "we do not have connected devices");
                } else {
                    Log.d(TAG, "we have connected [" + wearableList.size()
                            + "] wearable devices");
                    deviceList = new ArrayList<String>();
                    // Fetches the wearable list again rather than reusing wearableList, so the
                    // loop walks whatever StatusManager returns at this moment.
                    for (DeviceInfo ele : instance.getAllWearableStatus()) {
                        if (ele.getNotification() != null) {
                            deviceList.add(ele.getDeviceID());
                        } else {
                            Log.e(TAG, "deviceInfo.getNotification() == NULL");
                        }
                    }
                }
            } else {
                Log.e(TAG, "there is no [" + pkgName + "] in the NotificationManager");
            }
            // Only a null result is logged here; an empty list from the loop counts as found.
            if (deviceList == null) {
                Log.e(TAG, "Notification for application [" + pkgName + "] is not found");
            }
        }
        return deviceList;
    }

    /**
     * Defaults to true whenever the setting cannot be read. Catching Exception also covers a
     * missing NotificationManager instance or null settings, which surface as
     * NullPointerException. deviceID is not used: the one global setting is returned for every
     * device.
     */
    @Override
    public boolean getLimitNotificationSetting(String deviceID) throws RemoteException {
        boolean result = true;
        try {
            NotificationSettings notificaitonSettings = NotificationManager.getInstance()
                    .getNotificationSettings();
            result = notificaitonSettings.getLimitNotification();
        } catch (Exception e) {
            Log.e(TAG, "Exception while getNotificationSettings");
            result = true;
        }
        return result;
    }


    /**
     * Relays the clock uninstall result to every client; returnCode passes through unchanged, and
     * a failing client is logged and skipped.
     */
    public void onClockUninstallResultReceived(String packageName, int returnCode) {
        Log.d(TAG, "onClockUninstallResultReceived(bPackageName, reason) called");
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: onClockUninstallResultReceived Listener: " + listener);
                    listener.getValue().onClockUninstallResultReceived(packageName,
                            returnCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onClockUninstallResultReceived()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Same per-client broadcast as onClockUninstallResultReceived, calling
     * onWappUninstallResultReceived instead.
     */
    public void onWappUninstallResultReceived(String packageName, int returnCode) {
        Log.d(TAG, "onWappUninstallResultReceived(bPackageName, reason) called");
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: onWappUninstallResultReceived Listener: " + listener);
                    listener.getValue().onWappUninstallResultReceived(packageName,
                            returnCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at onWappUninstallResultReceived()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    @Override
    public void automaticBackup(boolean onoffState, int hour) throws RemoteException {

    }



    /**
     * The EULA, restore and reset calls below forward straight to HostManager with no null guard.
     */
    @Override
    public boolean getIsEulaPassed() {
        return mHostManager.getIsEulaPassed();
    }

    @Override
    public void sendEULAFinishMessage() {
        mHostManager.sendEULAFinishMessage();
    }


    @Override
    public void stopRestore() throws RemoteException {
        mHostManager.stopRestore();
    }

    @Override
    public void startReset() throws RemoteException {
        mHostManager.startReset();
    }

    @Override
    public boolean getIsRestoreEulaPassNeededDevice() throws RemoteException {
        return mHostManager.getIsRestoreEulaPassNeededDevice();
    }

    /**
     * Falls back to the package name it was given when HostManager throws IOException, so in that
     * case callers get the input name instead of nothing. A null returned normally by HostManager
     * is passed through.
     */
    @Override
    public String getWappListPackageName(String packageName) {

        String listPackageName = null;
        try {
            listPackageName = mHostManager.getWappListPackageName(packageName);
        } catch (IOException e) {
            e.printStackTrace();
            listPackageName = packageName;
        }
        return listPackageName;
    }

    @Override
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices()
            throws RemoteException {
        // Logs the HostManager reference before using it, so the log shows whether it was still
        // unset when a NullPointerException follows.
        Log.d(TAG, "getConnectedWearableDevices()::mHostManager = " + mHostManager);
        return mHostManager.startGetConnectedWearableDevices();
    }

    @Override
    public String getConnectedWearableDeviceID() throws RemoteException {
        Log.d(TAG, "getConnectedWearableDeviceID()::mHostManager = " + mHostManager);
        String result = mHostManager.startGetConnectedWearableDeviceID();
        Log.d(TAG, "getConnectedWearableDeviceID()::btAddress = " + result);
        return result;
    }

    /**
     * Saves the choice only when a HostManager is attached. Otherwise it logs and returns, and the
     * caller sees no error.
     */
    @Override
    public void saveUnknownSourcesPermission(boolean isPermit)
            throws RemoteException {
        Log.d(TAG, "saveUnknownSourcePermission() called, isPermit=" + isPermit);
        if (mHostManager != null) {
            mHostManager.saveUnknownSourcesPermission(isPermit);
        } else {
            Log.d(TAG, "mHostManager is null");
        }

    }

    /**
     * Asks every registered client to show the dialog for pkgName from srcDevice, so each client
     * that is still reachable receives the request.
     */
    public void showUnknownSourceInstallDialog(String pkgName, String srcDevice) {
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                try {
                    Log.d(TAG, "IU: showUnknownSourceInstallDialog() Listener: " + listener);
                    listener.getValue().showUnknownSourceInstallDialog(pkgName, srcDevice);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at showUnknownSourceInstallDialog()");
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "mIHostManagerListener is null");
        }
    }

    /**
     * Works on app preferences through HMApplication's application context rather than
     * HostManager, so it works even before setmHostManager has been called.
     */
    @Override
    public void updatePreference(String key, String value) {
        HostManagerUtils.updatePreference(HMApplication.getAppContext(),
                key, value);
    }

    @Override
    public String getPreference(String key) {
        return HostManagerUtils.getPreference(HMApplication.getAppContext(),
                key);
    }



    @Override
    public boolean getConnectedCMProxyState() throws RemoteException {
        return mHostManager.startGetConnectdCMProxyState();
    }

    @Override
    public String getDefaultPDClassName() {
        return mHostManager.getDefaultPDClassName();
    }

    @Override
    public String getDefaultClockPkgName() {
        return mHostManager.getDefaultClockPkgName();
    }

    @Override
    public boolean saveUHMUpdateSetting(String category, String info, List<String> data) throws RemoteException {
        return false;
    }

    @Override
    public String readUHMUpdateSetting(String category) throws RemoteException {
        return null;
    }

    @Override
    public Map<?, ?> readUHMUpdateSettings(String filter) throws RemoteException {
        return null;
    }

    /**
     * Returns the byte array produced by startGetImageByteArray unchanged, with no null guard on
     * mHostManager.
     */
    @Override
    public byte[] getImageByteArray(String packageName) throws RemoteException {
        return mHostManager.startGetImageByteArray(packageName);
    }

    @Override
    public boolean isConnected(String deviceID) throws RemoteException {
        return mHostManager.isConnected(deviceID);
    }


    @Override
    public String getAppSettingString(String packageName) throws RemoteException {
        return mHostManager.startGetAppSettingString(packageName);
    }

    @Override
    public void pushResultFileToHM(String category, String info) throws RemoteException {
        mHostManager.startPushResultFileToHM(category, info);
    }

    /**
     * The home background calls below forward type, data and image names to HostManager unchanged,
     * with no null guard.
     */
    @Override
    public void setHomeBGSettings(int type, String data) throws RemoteException {
        mHostManager.setHomeBGSettings(type, data);
    }

    @Override
    public boolean isNeedtoGetWallpaper() throws RemoteException {
        return mHostManager.isNeedtoGetWallpaper();
    }

    @Override
    public String[] getHomeBGImageNames() throws RemoteException {
        return mHostManager.getHomeBGImageNames();
    }

    @Override
    public byte[] getHomeBGImage(String imageName) throws RemoteException {
        return mHostManager.getHomeBGImage(imageName);
    }



    /**
     * Sends the type and string result to each client. The null-entry skip and the per-client
     * RemoteException catch follow the same shape as the wearable request broadcasts.
     */
    public void sendHomeBGSettingToApp(int type, String returnCode) {
        Log.d(TAG, "sendHomeBGGalleryToApp() mIHostManagerListener = " + mIHostManagerListener);
        if (mIHostManagerListener != null) {
            for (Map.Entry<String, IHostManagerListener> listener : mIHostManagerListener
                    .entrySet()) {
                if (listener == null) {
                    Log.d(TAG, "IU: sendHomeBGGalleryToApp Listener is null");
                    continue;
                }
                try {
                    Log.d(TAG, "IU: v Listener: " + listener);
                    Log.d(TAG, "returnCode = " + returnCode);
                    listener.getValue().sendHomeBGSettingToApp(type, returnCode);
                } catch (RemoteException e) {
                    Log.d(TAG, "Remote Exception at sendHomeBGGalleryToApp()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reaches directly into HostManager's mHMProviderService field, so both mHostManager and that
     * field must be set or the call throws NullPointerException.
     */
    @Override
    public void resumeConnect() throws RemoteException {

        Log.d(TAG, "resumeConnect()");
        mHostManager.mHMProviderService.startResumeConnect();
    }

    @Override
    public void RESERVED() throws RemoteException {

    }

    /**
     * Reads the same "isFirstConnection" boolean key that setIsFirstConnection writes. The two
     * strings must stay identical, or the flag would be read from a different entry.
     */
    @Override
    public boolean getIsfirstConnection() throws RemoteException {
        boolean result = HostManagerUtils.getPreferenceBoolean(HMApplication.getAppContext(), "isFirstConnection");
        Log.d(TAG, "getIsfirstConnection() = " + result);
        return result;
    }

    @Override
    public void setIsFirstConnection(boolean setValue) throws RemoteException {
        Log.d(TAG, "setIsFirstConnection() = " + setValue);
        HostManagerUtils.updatePreferenceBoolean(HMApplication.getAppContext(), "isFirstConnection", setValue);
    }

    /**
     * No effect when no HostManager is attached; the call is then only logged.
     */
    @Override
    public void initConnType() {
        Log.d(TAG, "initConnType()");
        if (mHostManager != null) {
            mHostManager.initConnType();
        }
    }

    @Override
    public String[] getAppsData() throws RemoteException {
        return mHostManager.startGetAppsData();
    }

    /**
     * Reads key from the preference file named fileName; setPreferenceWithFilename writes the same
     * file and key pair.
     */
    @Override
    public String getPreferenceWithFilename(String fileName, String key) {
        return HostManagerUtils.getPreferenceWithFilename(HMApplication.getAppContext(), fileName, key);
    }

    @Override
    public void reserved03() throws RemoteException {

    }

    /**
     * Forwards the token flag only when a HostManager is attached; otherwise it logs and returns.
     */
    @Override
    public void requestTokenFromUI(boolean tokenEnable) throws RemoteException {
        if (mHostManager != null) {
            mHostManager.startRequestTokenFromUI(tokenEnable);
        } else {
            Log.d(TAG, "requestTokenFromUI()::mHostManager is null.");
        }
    }

    /**
     * Returns false when no HostManager is attached, which a caller cannot tell apart from a real
     * false setting.
     */
    @Override
    public boolean getThreeGSettingValue() throws RemoteException {
        if (mHostManager != null) {
            return mHostManager.startGetThreeGSettingValue();
        } else {
            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");
            return false;
        }
    }

    /**
     * Returns -1 when no HostManager is attached; otherwise it returns the type from
     * startGetConnectedWearableType for btAddress.
     */
    @Override
    public int getConnectedType(String btAddress) throws RemoteException {
        if (mHostManager != null) {
            return mHostManager.startGetConnectedWearableType(btAddress);
        } else {
            Log.d(TAG, "getConnectedType()::mHostManager is null.");
            return -1;
        }
    }

    /**
     * Looks the device up in StatusManager by btAddress rather than through HostManager, so it
     * works without setmHostManager. Returns null when no DeviceInfo is found for that address.
     */
    @Override
    public String getDeviceType(String btAddress) {
        StatusManager instance = StatusManager.getInstance();
        DeviceInfo deviceInfo = instance.getWearableStatus(HMApplication.getAppContext(),
                btAddress);
        String deviceType = null;
        if (deviceInfo != null) {
            deviceType = deviceInfo.getDeviceType();
        }

        Log.d(TAG, "getDeviceType()::deviceType is " + deviceType);

        return deviceType;
    }

    /**
     * Writes value under key in the preference file fileName through the application context;
     * getPreferenceWithFilename reads it back.
     */
    @Override
    public void setPreferenceWithFilename(String fileName, String key, String value) {
        Log.d(TAG, "SCS()::prefFileName = " + fileName + ", key = " + key + ", value == " + value);
        HostManagerUtils.setPreferenceWithFilename(HMApplication.getAppContext(), fileName, key, value);
    }

    /**
     * Does nothing when no HostManager is attached; otherwise the token request is left entirely
     * to HostManager.
     */
    @Override
    public void requestWearableToken() {

        if (mHostManager != null) {
            mHostManager.requestWearableToken();
        }

    }

}
