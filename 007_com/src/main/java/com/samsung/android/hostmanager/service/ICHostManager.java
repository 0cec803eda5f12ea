/*
 * Exposes one process-wide binder object that answers the host-manager AIDL calls by forwarding
 * them to the bound HMSAPProviderService, the StatusManager and NotificationManager singletons,
 * and the HostManager set through setmHostManager. init binds the provider service; the connection
 * callback stores the service and hands it mHMHandler and the setup handler, so every call that
 * needs the provider depends on that binding having finished. The provider service reports back
 * through mHMHandler, whose cases refresh wearable status, store the backup app list, and finish
 * host-side and watch-side uninstalls. Finishing an uninstall edits several SharedPreferences
 * files and reports a result code to PackageManager. The expected order is getInstance, then
 * setmHostManager and setSetupHandler, then init.
 */
package com.samsung.android.hostmanager.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.br.BackupRestoreManager;
import com.samsung.android.hostmanager.jsonmodel.HMJSONDataModel;
import com.samsung.android.hostmanager.model.IRepository;
import com.samsung.android.hostmanager.notification.NotificationManager;
import com.samsung.android.hostmanager.notification.Utils;
import com.samsung.android.hostmanager.pm.OnstatusReturned;
import com.samsung.android.hostmanager.pm.PackageController;
import com.samsung.android.hostmanager.pm.PackageManager;
import com.samsung.android.hostmanager.st.HostDevice;
import com.samsung.android.hostmanager.st.StatusManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ICHostManager extends ICHostManagerInterface.Stub {
    public static final int GET_WEARABLE_STATUS = 1;
    public static final int WEARABLE_BACKUP_APP_LIST = 2;
    private static final String TAG = "ICHostManager";
    /**
     * Separate log tag for the install and uninstall paths, so those calls can be filtered apart
     * from the general TAG output.
     */
    private static final String PM_TAG = "HMPackageManager";
    public static int BACKUP_TYPE;
    /**
     * Created eagerly when the class is initialized. The constructor therefore needs
     * HMApplication.getAppContext() to be ready at that moment. The instance's Handler field also
     * binds to the Looper of whichever thread first touches this class.
     */
    private static ICHostManager mICHostManager = new ICHostManager();
    /**
     * Shared StatusManager singleton captured once per instance. Every status query and sync below
     * goes through it.
     */
    private final StatusManager mStatusManager = StatusManager.getInstance();
    /**
     * Null until onServiceConnected stores the bound service, and set back to null by
     * onServiceDisconnected. Only some callers check it first; the rest rely on the binding
     * already being in place.
     */
    public HMSAPProviderService mHMProviderService;
    public boolean mIsBackupActive = false;
    /**
     * Built in the private constructor from the application context. Nothing else in this class
     * reads it.
     */
    IRepository mIRepository;

    /**
     * Stays null until setmHostManager is called. Until then getConnectedWearableDeviceID returns
     * null and the home-background methods do nothing.
     */
    private HostManager mHostManager;

    /**
     * Assigned only in init. Status, notification-label and SharedPreferences calls that pass
     * mContext rely on init having run first.
     */
    private Context mContext;
    /**
     * Created lazily by requestGetHostStatus on its first call and reused after that.
     */
    private HostDevice mHostDevice = null;
    private ICHostManagerListener mICHostManagerListener;
    /**
     * Only stored here. onServiceConnected passes it to the provider service, so a value set after
     * the connection is made does not reach the service.
     */
    private HostManager.HMSetupHandler mHMSetupHandler;
    /**
     * Private so getInstance is the only way to reach the object. The repository is built from the
     * application context instead of the context later given to init.
     */
    private ICHostManager() {
        mIRepository = new IRepository(HMApplication.getAppContext());
    }

    /**
     * Always returns the same eagerly created instance and logs it each time it is called.
     */
    public static ICHostManager getInstance() {
        Log.d(TAG, "value mICHostManager:  " + mICHostManager);
        return mICHostManager;
    }

    /**
     * Plain setter. getConnectedWearableDeviceID and the home-background methods check this
     * reference for null before using it.
     */
    public void setmHostManager(HostManager mHostManager) {
        this.mHostManager = mHostManager;
    }

    /**
     * Package names that getNotificationInfo accepts when bit 4 of notiType is set, even if
     * NotificationManager does not know them. The comparison is case-insensitive.
     */
    private static String[] alwaysAllowedAppArray = {
        "com.sec.android.GeoLookout"
    };

    /**
     * Stores the context and starts binding to HMSAPProviderService through the application
     * context. The call returns before the connection exists; mHMProviderService is filled in
     * later by mProviderSvcConn.
     */
    public void init(Context context) {
        Log.i(TAG, "init");
        mContext = context;
        Intent providerSvcIntent = new Intent();
        providerSvcIntent.setClass(mContext.getApplicationContext(), HMSAPProviderService.class);
        // Flags of 0 leave out BIND_AUTO_CREATE. The connection therefore only completes while the
        // service is running for some other reason.
        mContext.bindService(providerSvcIntent, mProviderSvcConn, 0);

    }

    /**
     * Keeps a single listener and replaces any earlier one. It always reports success.
     */
    @Override
    public boolean registerListener(ICHostManagerListener ichostmanagerlistener)
            throws RemoteException {
        mICHostManagerListener = ichostmanagerlistener;
        return true;
    }

    @Override
    public DeviceInfo getHostStatus() throws RemoteException {
        return mStatusManager.getHostStatus(mContext);
    }

    @Override
    public ArrayList<DeviceInfo> getAllWearableStatus() throws RemoteException {
        return mStatusManager.getAllWearableStatus();
    }

    @Override
    public DeviceInfo getWearableStatus(String aDeviceId) throws RemoteException {
        return mStatusManager.getWearableStatus(mContext, aDeviceId);
    }

    /**
     * Creates the HostDevice on first use only. Later calls reuse it, so any state it holds lives
     * as long as this singleton.
     */
    public DeviceInfo requestGetHostStatus() {
        if (mHostDevice == null) {
            mHostDevice = new HostDevice();
        }
        return mHostDevice.requestGetHostStatus(mContext);
    }

    /**
     * Forwards straight to the provider service. It needs onServiceConnected to have run.
     */
    public void requestGetWearableStatus(String aDeviceId) {
        mHMProviderService.requestGetWearableStatus(aDeviceId);
    }

    /**
     * Delegates to StatusManager with the context from init.
     */
    public String getWearableStatusNextFileName() {
        return mStatusManager.getWearableStatusNextFileName(mContext);
    }

    /**
     * Returns StatusManager's result unchanged.
     */
    public boolean refreshWearableDevices() {
        return mStatusManager.refreshWearableDevices(mContext);
    }

    /**
     * The empty bodies from here on satisfy the AIDL interface; calling them has no effect.
     */
    @Override
    public void manageCompatibilityInfo() throws RemoteException {
    }

    public void updateApps() {
    }

    /**
     * Sync is keyed only by device id; the boolean comes straight from StatusManager.
     */
    public boolean syncWearableStatus(String aDeviceId) {
        return mStatusManager.syncWearableStatus(aDeviceId);
    }

    /**
     * Wraps the device id in a backup-app-list request message and sends it through the provider
     * service. Handler case 9 calls this with the connected Bluetooth address.
     */
    public void updateBackupAppList(String deviceID) {
        HMJSONDataModel.WearableBackupApplistReqMessage data = new HMJSONDataModel.WearableBackupApplistReqMessage();
        data.DeviceId = deviceID;
        data.PackageName = "";
        mHMProviderService.requestUpdateBackupAppList(data, deviceID);
    }

    @Override
    public void backupWearableAppData(String deviceID, String appPackage, String aFilePath) {
        HMJSONDataModel.WearableBackupAppDataReqMessage data = new HMJSONDataModel.WearableBackupAppDataReqMessage();
        data.packageName = appPackage;
        data.intentFilter = aFilePath;
        data.DeviceId = deviceID;
        mHMProviderService.requestBackupWearableAppData(data, deviceID);
    }

    /**
     * Builds the same request message as backupWearableAppData but sends it with the provider's
     * cloud variant. The message holds only deviceID, appPackage and aFilePath.
     */
    public void cloudBackup(String path, int mode, String deviceID, String appPackage, String aFilePath) throws RemoteException {
        HMJSONDataModel.WearableBackupAppDataReqMessage data = new HMJSONDataModel.WearableBackupAppDataReqMessage();
        data.packageName = appPackage;
        data.intentFilter = aFilePath;
        data.DeviceId = deviceID;
        mHMProviderService.requestBackupWearableAppData_Cloud(data, deviceID);
    }

    /**
     * Takes the package name from aBackupInfo. The aPackageName argument goes into the
     * intentFilter field and the file path into filePath. Unlike the backup request, the device id
     * is not passed as a separate argument.
     */
    public void restoreWearableAppData(BackupInfo aBackupInfo, String deviceID, String aFilePath, String aPackageName) {
        HMJSONDataModel.WearableRestoreAppDataReqMessage data = new HMJSONDataModel.WearableRestoreAppDataReqMessage();
        data.filePath = aFilePath;
        data.DeviceId = deviceID;
        data.packageName = aBackupInfo.getPkgName();
        data.intentFilter = aPackageName;
        mHMProviderService.requestRestoreWearableAppData(data);
    }

    @Override
    public void connectMarket() {
    }

    @Override
    public void installApkToWearable(String deviceId, String hPackageName, String bPackageName, int from) {
        Log.d(TAG, "installApkToWearable: mHMProviderService value: "+ mHMProviderService);
        if (mHMProviderService != null) {
            Log.d(PM_TAG, "ICHostManager: installApkToWearable("+deviceId + ", "+hPackageName + ")");
            mHMProviderService.requestInstallApkToWearable(deviceId, hPackageName, bPackageName, from);
        }
    }

    @Override
    public void uninstallAppToWearable(String deviceId, String packageName, int from) {
        Log.d(TAG, "uninstallAppToWearable: mHMProviderService value: "+ mHMProviderService);
        if (mHMProviderService != null) {
            Log.d(PM_TAG, "ICHostManager: uninstallAppToWearable("+deviceId + ", "+packageName + ")");
            mHMProviderService.requestUninstallAppToWearable(deviceId, packageName, from);
        }
    }

    public void updateAppWithURI() {
    }

    @Override
    public void changeConnection() throws RemoteException {
    }

    @Override
    public void getClockSetupInfo() throws RemoteException {
    }

    @Override
    public void setWearableClockSetupInfo() throws RemoteException {
    }

    @Override
    public void getMyAppsSetupInfo() throws RemoteException {
    }

    @Override
    public void getSamsungAppsSetupInfo() throws RemoteException {
    }

    @Override
    public void setWearableMyAppsSetupInfo() throws RemoteException {
    }

    @Override
    public void setWearableSamsungAppsSetupInfo() throws RemoteException {
    }

    @Override
    public void getFindMyWearableSetupInfo() throws RemoteException {
    }

    @Override
    public void getFavoriteSetupInfo() throws RemoteException {
    }

    @Override
    public void getFavoriteReorderSetupInfo() throws RemoteException {
    }

    @Override
    public void setWearableFavoriteReorderSetupInfo() throws RemoteException {
    }

    @Override
    public void connectWearableDevice() throws RemoteException {
    }

    @Override
    public void disconnectWearableDevice() throws RemoteException {
    }

    @Override
    public boolean manageConnectionInfo(String deviceID, int deviceType) throws RemoteException {
        Log.d(TAG, "CM::manageConnectionInfo " + "findPeers"+" : "+"deviceID = "+deviceID);
        mHMProviderService.findPeers(deviceID);
        return true;
    }

    @Override
    public void requestBackupAgentInfo(String deviceId) {
        mHMProviderService.requestBackupAgentInfo(deviceId, null);
    }

    public void requestBackupAgentInfo(String deviceId, String packagename) {
        mHMProviderService.requestBackupAgentInfo(deviceId, packagename);
    }

    /**
     * Routing depends only on tag and its exact lower-case spelling; deviceId plays no part. A tag
     * other than the three handled here is ignored silently, and value is forwarded unchanged as a
     * string.
     */
    public void requestChangeSettings(String deviceId, String tag, String value) {
        if ("powerkeydoublepressing".equals(tag)) {
            mHMProviderService.sendPowerKeyDoublePressing(value);
        } else if ("smartrelay".equals(tag)) {
            mHMProviderService.updateSmartRelay(value);
        } else if ("wakeupbygesture".equals(tag)) {
            mHMProviderService.updateWakeupByGesture(value);
        }
    }

    /**
     * Forwarded only while the service is bound. A handler set earlier is lost, not stored for
     * later.
     */
    public void setInstallStatusHandler(Handler aHMInstallStateHandler) {
        Log.d(TAG, "setInstallStatusHandler(aHMInstallStateHandler) called");
        if (mHMProviderService != null)
            mHMProviderService.setCheckInstallStatusHandler(aHMInstallStateHandler);
        else
            Log.d(TAG, "ICHostManager is not bound to HMSAPProviderService");
    }

    /**
     * Must be called before the provider binding completes, because onServiceConnected is the only
     * place this handler is passed on.
     */
    public void setSetupHandler(HostManager.HMSetupHandler aHMSetupHandler) {
        this.mHMSetupHandler = aHMSetupHandler;
    }

    @Override
    public void cancelFileonSending(int AppId, String hPackageName) {
        mHMProviderService.cancelFileonSending(AppId, hPackageName);
    }

    @Override
    public List<NotificationApp> getAlertNotificationAppList() throws RemoteException {
        return NotificationManager.getInstance().getAlertNotiAppList();
    }

    @Override
    public List<NotificationApp> getNormalNotificationAppList() throws RemoteException {
        return NotificationManager.getInstance().getNormalNotiAppList();
    }

    @Override
    public List<NotificationApp> getMoreNotificationAppList() throws RemoteException {
        return NotificationManager.getInstance().getMoreNotiAppList();
    }

    @Override
    public boolean isListCreated() throws RemoteException {
        return NotificationManager.getInstance() == null ? false : NotificationManager.getInstance().isListCreated();
    }

    @Override
    public List<NotificationInfo> getNotificationInfo(String packageName, int notiType) throws RemoteException {
        Log.e(TAG, "getNotificationInfo ["+packageName+"]notiType : "+notiType);
        List<NotificationInfo> itp = null;
        NotificationApp app = null;

        // bit 4: always-allowed notification apps
        if ((notiType & 4) == 4) {
            app = getNotificationAppIfAlwaysAllowed(packageName, app);
        }

        // Falls back to NotificationManager when the package is not always-allowed or bit 4 is
        // clear. The full notiType, not just bit 4, is passed to its lookup.
        if(app == null) {
            if (NotificationManager.getInstance() != null) {
                app = NotificationManager.getInstance().isExistAndMarked(packageName, notiType);
            }
        }

        if (app != null) {
            List<DeviceInfo> wearableDevices = mStatusManager.getAllWearableStatus();
            // The list must be non-null and non-empty. Otherwise itp stays null and the caller
            // gets null, not an empty list.
            if (wearableDevices != null && wearableDevices.size() > 0) {
                Log.d(TAG, "we have connected ["+wearableDevices.size()+"] wearable devices");
                itp = new ArrayList<NotificationInfo>();
                for (DeviceInfo deviceInfo : mStatusManager.getAllWearableStatus()) {
                    if (deviceInfo.getNotification() != null) {
                        // Reads the device's priority string through Utils.parseComponents; a
                        // missing or empty result uses the fixed order below.
                        int[] attributePriority = Utils.parseComponents(deviceInfo.getNotification().get("DeviceBTNotificationAttributePriority"));

                        if (attributePriority == null || attributePriority.length == 0) {
                            // default attribute order
                            attributePriority = new int[]{0, 2, 3, 1};
                        }
                        // Parses the device's size string as an integer. This value is kept only
                        // when the app reports 25.
                        int maxByte = Integer.valueOf(deviceInfo.getNotification().get("DeviceBTNotificationSize"));
                        // 25 means the app uses the device's limit
                        if(app.getMaxByte() != 25) {
                            maxByte = app.getMaxByte();
                        }
                        // Settings are read again for each device. When they are null the device
                        // is skipped, which can leave the returned list empty.
                        NotificationSettings notiSetting = getNotificationSettings();
                        if(notiSetting == null) {
                            Log.e(TAG, "getNotificationInfo :: getNotificationSettings is null");
                            continue;
                        }
                        // The limit flag from the current settings is copied into each entry, so
                        // all devices in one call share it.
                        itp.add(new NotificationInfo(deviceInfo.getDeviceID(),
                            deviceInfo.getDeviceType(),
                            app.getAppId(),
                            maxByte,
                            attributePriority,notiSetting.getLimitNotification()));
                    } else {
                        Log.e(TAG, "deviceInfo.getNotification() is null");
                    }
                }
            } else {
                Log.e(TAG, "we do not have connected devices");
            }
        } else {
            Log.e(TAG, "there is no ["+packageName+"] in the NotificationManager");
        }

        // Logs only when null is being returned. An empty list is not logged here.
        if (itp == null) {
            Log.e(TAG, "Notification for application [" + packageName + "] is not found");
        }

        return itp;
    }

    /**
     * Returns the passed app unchanged when no entry matches; for the single caller that is always
     * null. A match builds a new NotificationApp with the max-byte value 25, which
     * getNotificationInfo then swaps for the device's size.
     */
    private NotificationApp getNotificationAppIfAlwaysAllowed(String packageName, NotificationApp app) {
        for( String alwaysAllowedApp : alwaysAllowedAppArray) {
            if(alwaysAllowedApp.equalsIgnoreCase(packageName)) {
                String label = Utils.getLocaleApplicationLabel(mContext, alwaysAllowedApp);
                app = new NotificationApp(alwaysAllowedApp, label, 25, true);
                // The app id is looked up with packageName as the caller spelled it, while the
                // stored name and label use the array's spelling.
                app.setAppId(Utils.getPredefinedAppId(mContext, packageName));
                break;
            }
        }
        return app;
    }

    @Override
    public void setNotificationAppMarked(String packageName, boolean isMarked) throws RemoteException {
        NotificationManager.getInstance().setAppMarked(packageName, isMarked);

    }

    @Override
    public void setNotificationSettings(NotificationSettings notiSetting) throws RemoteException {
        try {
            NotificationManager.getInstance().setNotificationSettings(notiSetting);
        } catch(Exception e) {
            Log.e(TAG, "Exception while setNotificationSettings");
            e.printStackTrace();
        }
    }


    @Override
    public NotificationSettings getNotificationSettings() throws RemoteException {
        NotificationSettings result = null;
        try {
            result = NotificationManager.getInstance().getNotificationSettings();
        } catch(Exception e) {
            Log.e(TAG, "Exception while getNotificationSettings");
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String getPackageName(int AppId) throws RemoteException {
        Log.d(TAG, "getPackageName AppId : "+AppId);
        String result = NotificationManager.getInstance().getPackageNameByAppId(AppId, mContext);
        if (result == null) {
            Log.e(TAG, "Notification for appid [" + AppId + "] is not found");
        }
        return result;
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHMHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage msg: " + msg.what);
            switch (msg.what) {
                case 5: // wearable status response
                    // Passes null to onWearableStatus, so this message carries no status payload
                    // of its own.
                    mStatusManager.onWearableStatus(null);
                    break;
                case 6: // wearable backup app list
                    Bundle b = msg.getData();
                    Log.d(TAG, "WEARABLE_BACKUP_APP_LIST");
                    // Reads the list from the bundle key "data" and passes the string unparsed to
                    // BackupRestoreManager.
                    String data = b.getString("data");
                    BackupRestoreManager.getInstance().setWearableBackupAppList(data);
                    break;
                case 8: // file receive completed
                    try {
                        // The toast appears only in debuggable builds, and any failure showing it
                        // is swallowed, so this message cannot stop the handler.
                        if (Utilities.DEBUGGABLE()) {
                            Toast.makeText(mContext, "File Receive completed",
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 9: // request the backup app list of the connected device
                    HMSAPProviderService service = mHMProviderService;
                    // The device id for the list request is the static connected Bluetooth
                    // address, not a value carried in the message.
                    String deviceID = HMSAPProviderService.getConnectedBTAddress();

                    updateBackupAppList(deviceID);
                    break;
                case 10: { // uninstall the host-side provider package
                    // Fetched once, before the uninstall starts. The callback below reports
                    // through this same reference and checks it for null before each report.
                    PackageManager pm = PackageManager.getInstance();
                    String hPackageName = msg.getData().getString("packagename");
                    try {
                        // "empty" is the sentinel for no host package, and then nothing is
                        // uninstalled. The package name comes from the bundle key "packagename".
                        if (!hPackageName.equals("empty")) {
                            Log.d(TAG, "Start uninstalling provider app: " + hPackageName);

                            // The controller's constructor or uninstallPackage must throw the
                            // checked reflection exceptions caught below, since nothing else in
                            // this try can throw them.
                            PackageController packageController = new PackageController(mContext);
                            // The result callback is registered before uninstallPackage is called,
                            // so it is in place whenever the result arrives.
                            packageController.SetOnStatusReturned(new OnstatusReturned() {

                                @Override
                                public void packageUninstalled(String packageName, int returnCode) {
                                    Log.d(TAG, "packageUninstalled() silent uninstaled H.apk, package name = " + packageName
                                        + ", returnCode = "
                                        + returnCode);
                                    // Only a returnCode of 1 cleans up preferences and reports a
                                    // result. Any other code is just logged at the end.
                                    if (returnCode == 1) {
                                        // installed_clock_app is checked first. Here it is keyed
                                        // by host package and gives the watch package; handler
                                        // case 12 reads the same file keyed by watch package.
                                        SharedPreferences prefs_installed_clock_app = mContext
                                            .getSharedPreferences(
                                                "installed_clock_app", 0);
                                        SharedPreferences.Editor ed_installed_clock_app = prefs_installed_clock_app
                                            .edit();
                                        String bPackageName = prefs_installed_clock_app
                                            .getString(packageName, "empty");
                                        Log.d(TAG, "pref_log packageUninstalled() edit pref installed_clock_app "
                                            + bPackageName);
                                        // Both directions of the pair are removed. When this
                                        // package has master-app data, the master/slave keys built
                                        // from the watch package name and the master's consumer
                                        // key go too.
                                        if (!bPackageName.equals("empty")) {

                                            ed_installed_clock_app.remove(packageName);
                                            ed_installed_clock_app.remove(bPackageName);
                                            // Example: watch package w with master package m
                                            // removes w_master_app_name, w_slave_app_name,
                                            // w_master_app_packagename and m_consumer_packagename.
                                            String master_app_packagename = prefs_installed_clock_app
                                                .getString(bPackageName
                                                    + "_master_app_packagename", "empty");

                                            if (!master_app_packagename.equals("empty")) {
                                                ed_installed_clock_app
                                                    .remove(bPackageName + "_master_app_name");
                                                ed_installed_clock_app
                                                    .remove(bPackageName + "_slave_app_name");
                                                ed_installed_clock_app
                                                    .remove(bPackageName + "_master_app_packagename");
                                                ed_installed_clock_app
                                                    .remove(master_app_packagename
                                                        + "_consumer_packagename");
                                            }
                                            // commit() writes synchronously, so the records are
                                            // gone before the result is reported below.
                                            ed_installed_clock_app.commit();

                                        } else {
                                            // Consulted only when the clock file has no entry.
                                            // bPackageName is overwritten with this file's answer
                                            // and may still be "empty".
                                            SharedPreferences prefs_installed_wapp_app = mContext
                                                .getSharedPreferences(
                                                    "installed_wapp_app", 0);
                                            SharedPreferences.Editor ed_installed_wapp_app = prefs_installed_wapp_app
                                                .edit();
                                            bPackageName = prefs_installed_wapp_app
                                                .getString(packageName, "empty");
                                            Log.d(TAG, "pref_log packageUninstalled() edit pref installed_wapp_app "
                                                + bPackageName);
                                            if (!bPackageName.equals("empty")) {

                                                ed_installed_wapp_app.remove(packageName);
                                                ed_installed_wapp_app.remove(bPackageName);
                                                String master_app_packagename = prefs_installed_wapp_app
                                                    .getString(bPackageName
                                                        + "_master_app_packagename", "empty");
                                                if (!master_app_packagename.equals("empty")) {
                                                    ed_installed_wapp_app
                                                        .remove(bPackageName + "_master_app_name");
                                                    ed_installed_wapp_app
                                                        .remove(bPackageName + "_slave_app_name");
                                                    ed_installed_wapp_app
                                                        .remove(bPackageName + "_master_app_packagename");
                                                    ed_installed_wapp_app
                                                        .remove(master_app_packagename
                                                            + "_consumer_packagename");
                                                }
                                                ed_installed_wapp_app.commit();

                                            }
                                        }
                                        // neither preference knows the package
                                        if (bPackageName.equals("empty")) {
                                            // Turns the sentinel into null so that one null check
                                            // below covers both files missing the package.
                                            bPackageName = null;
                                        }
                                        if (bPackageName != null) {
                                            SharedPreferences prefs = mContext
                                                .getSharedPreferences(
                                                    "uninstall_from_where", 0);
                                            SharedPreferences.Editor ed = prefs
                                                .edit();
                                            // The origin code is read and its entry removed in the
                                            // same step, so a later callback for the same package
                                            // finds 0 and reports nothing.
                                            int fromwhere = prefs.getInt(bPackageName, 0);
                                            ed.remove(bPackageName);
                                            ed.commit();
                                            // The clock and watch-app branches below are alike.
                                            // They differ only in the kind passed to
                                            // uninstallAppSaveXML and in which PackageManager
                                            // callback is used.
                                            if (fromwhere == 1) {
                                                // 1: clock app
                                                boolean wasDisconnected = false;
                                                SharedPreferences prefs_bside_uninstall_finish_checker = mContext
                                                    .getSharedPreferences(
                                                        "bside_uninstall_finish_checker", 0);
                                                // The checker set lists watch packages whose
                                                // watch-side uninstall is treated as cut off by
                                                // disconnection. A missing set defaults to empty,
                                                // which makes the success branch run.
                                                Set<String> apps = prefs_bside_uninstall_finish_checker
                                                    .getStringSet("packageName",
                                                        new HashSet<String>());
                                                for (String bapp : apps) {
                                                    if (bapp.equals(bPackageName)) {
                                                        wasDisconnected = true;
                                                        try {
                                                            // Passes kind 1 and true so the provider records the
                                                            // package for a later uninstall. The log that
                                                            // follows says it is retried on the next connection.
                                                            // A failure here is printed and does not stop the
                                                            // report below.
                                                            mHMProviderService.uninstallAppSaveXML(1, bPackageName, true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        Log.d(TAG, "uninstall " + bPackageName
                                                            + " failed due to connection lost, clock will be uninstalled when next connection established.");
                                                        if (pm != null) {
                                                            Log.d(TAG, "uninstall clock failed due to sap diconneted.");
                                                            // Result 3 is the code this class sends for the
                                                            // connection-lost case. Success below sends 1, and
                                                            // the watch-side error in case 12 sends 2.
                                                            pm.onClockUninstallResultReceived(bPackageName, 3);
                                                        }
                                                        break;
                                                    }
                                                }
                                                // Runs only when the package was not in the checker
                                                // set; the break above makes sure the disconnected
                                                // case reports once.
                                                if (!wasDisconnected && pm != null) {
                                                    Log.d(TAG, "uninstall clock succeed.");
                                                    pm.onClockUninstallResultReceived(bPackageName, 1);
                                                }
                                            } else if (fromwhere == 2) {
                                                // 2: watch app
                                                boolean wasDisconnected = false;
                                                // Same check as the clock branch, against the same
                                                // checker set, but it reports through
                                                // onWappUninstallResultReceived and saves with kind
                                                // 2.
                                                SharedPreferences prefs_bside_uninstall_finish_checker = mContext
                                                    .getSharedPreferences(
                                                        "bside_uninstall_finish_checker", 0);
                                                Set<String> apps = prefs_bside_uninstall_finish_checker
                                                    .getStringSet("packageName",
                                                        new HashSet<String>());
                                                for (String bapp : apps) {
                                                    if (bapp.equals(bPackageName)) {
                                                        wasDisconnected = true;
                                                        try {
                                                            mHMProviderService.uninstallAppSaveXML(2, bPackageName, true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        Log.d(TAG, "uninstall " + bPackageName
                                                            + " failed due to connection lost, watch app will be uninstalled when next connection established.");
                                                        if (pm != null) {
                                                            Log.d(TAG, "uninstall wapp failed due to sap diconneted.");
                                                            pm.onWappUninstallResultReceived(bPackageName, 3);
                                                        }
                                                        break;
                                                    }
                                                }
                                                if (!wasDisconnected && pm != null) {
                                                    Log.d(TAG, "uninstall wapp succeed.");
                                                    pm.onWappUninstallResultReceived(bPackageName, 1);
                                                }
                                            } else {
                                                // Origin codes other than 1 or 2, including the 0
                                                // default for a missing entry, report nothing and
                                                // only log.
                                                Log.d(TAG, "packageUninstalled(), case1: uninstall dummy apk if installing watch-side apk failed due to sap connection lost"
                                                    + "case2: installing canceled by user via samsungapp, so uninstall dummy apk");
                                            }
                                        } else {
                                            Log.d(TAG, "bPackageName is null in package uninstall.");
                                        }
                                    } else {
                                        // Non-1 return codes leave every preference untouched and
                                        // report nothing to PackageManager.
                                        Log.d(TAG, "is this case exist??");
                                    }
                                }

                                @Override
                                public void packageInstalled(String packagename, int returnCode) {
                                }
                            });
                            // Starts the host-side uninstall. All later bookkeeping happens in the
                            // callback above.
                            packageController.uninstallPackage(hPackageName);
                        } else {
                            Log.d(TAG, "hPackageName is empty, can't uninstall it");
                        }
                    } catch (IllegalArgumentException e) {
                        // Each failure from the controller is logged and printed, and the handler
                        // carries on. No PackageManager report is made in these paths.
                        Log.d(TAG, "Uninstall failed for  " + hPackageName);
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        Log.d(TAG, "Uninstall failed for  " + hPackageName);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.d(TAG, "Uninstall failed for  " + hPackageName);
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        Log.d(TAG, "Uninstall failed for  " + hPackageName);
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        Log.d(TAG, "Uninstall failed for  " + hPackageName);
                        e.printStackTrace();
                    }
                }
                break;
                case 12: { // result of uninstalling a widget-only app on the watch
                    // The watch reports a widget-only uninstall with its package name and result
                    // code in the bundle. A null package name skips all work.
                    String bPackageName = msg.getData().getString("packagename");
                    int resultCode = msg.getData().getInt("resultcode");
                    if (bPackageName != null) {
                        Log.d(TAG, "Uninstalled wgtOnly app: " + bPackageName
                            + ", result code: " + resultCode);
                        SharedPreferences prefs = mContext
                            .getSharedPreferences(
                                "uninstall_from_where", 0);
                        SharedPreferences.Editor ed = prefs
                            .edit();
                        // Read before branching on resultCode. The success path removes the entry,
                        // while the failure path leaves it in place.
                        int fromwhere = prefs.getInt(bPackageName, 0);
                        PackageManager pm = PackageManager.getInstance();
                        // Only result code 1 takes the cleanup path; every other code is handled
                        // as a watch-side failure.
                        if (resultCode == 1) {
                            Log.d(TAG, "Uninstalled wgtOnly app: " + bPackageName);
                            SharedPreferences prefs_installed_clock_app = mContext
                                .getSharedPreferences(
                                    "installed_clock_app",
                                    0);
                            SharedPreferences.Editor ed_installed_clock_app = prefs_installed_clock_app
                                .edit();
                            // Here the lookup is keyed by the watch package and gives the host
                            // package, the opposite direction from case 10. Both keys of the pair
                            // are removed either way.
                            String hPackageName = prefs_installed_clock_app.getString(
                                bPackageName, "empty");
                            Log.d(TAG,
                                "pref_log packageUninstalled() edit pref installed_clock_app: "
                                    + hPackageName);
                            if (!hPackageName.equals("empty")) {

                                ed_installed_clock_app.remove(bPackageName);
                                ed_installed_clock_app.remove(hPackageName);
                                // The master-app keys are built from the watch package name, as in
                                // case 10; example: watch package w with master m removes
                                // w_master_app_name, w_slave_app_name, w_master_app_packagename
                                // and m_consumer_packagename.
                                String master_app_packagename = prefs_installed_clock_app
                                    .getString(bPackageName
                                        + "_master_app_packagename", "empty");
                                if (!master_app_packagename.equals("empty")) {
                                    ed_installed_clock_app.remove(bPackageName + "_master_app_name");
                                    ed_installed_clock_app
                                        .remove(bPackageName + "_slave_app_name");
                                    ed_installed_clock_app
                                        .remove(bPackageName + "_master_app_packagename");
                                    ed_installed_clock_app
                                        .remove(master_app_packagename
                                            + "_consumer_packagename");
                                }
                                ed_installed_clock_app.commit();

                            } else {
                                // Used only when the clock file has no entry for this watch
                                // package. When neither file has one, nothing is removed, but the
                                // result is still reported below.
                                SharedPreferences prefs_installed_wapp_app = mContext
                                    .getSharedPreferences(
                                        "installed_wapp_app",
                                        0);
                                SharedPreferences.Editor ed_installed_wapp_app = prefs_installed_wapp_app
                                    .edit();
                                hPackageName = prefs_installed_wapp_app.getString(
                                    bPackageName, "empty");
                                Log.d(TAG,
                                    "pref_log packageUninstalled() edit pref installed_wapp_app: "
                                        + hPackageName);
                                if (!hPackageName.equals("empty")) {

                                    ed_installed_wapp_app.remove(bPackageName);
                                    ed_installed_wapp_app.remove(hPackageName);
                                    String master_app_packagename = prefs_installed_wapp_app
                                        .getString(bPackageName
                                            + "_master_app_packagename", "empty");
                                    if (!master_app_packagename.equals("empty")) {
                                        ed_installed_wapp_app.remove(bPackageName
                                            + "_master_app_name");
                                        ed_installed_wapp_app.remove(bPackageName
                                            + "_slave_app_name");
                                        ed_installed_wapp_app.remove(bPackageName
                                            + "_master_app_packagename");
                                        ed_installed_wapp_app.remove(master_app_packagename
                                            + "_consumer_packagename");
                                    }
                                    ed_installed_wapp_app.commit();

                                }
                            }

                            // The origin entry is removed only after a success, so it cannot be
                            // used again by a later message.
                            ed.remove(bPackageName);
                            ed.commit();
                            if (fromwhere == 1) {
                                // 1: clock app
                                boolean wasDisconnected = false;
                                SharedPreferences prefs_bside_uninstall_finish_checker = mContext
                                    .getSharedPreferences(
                                        "bside_uninstall_finish_checker", 0);
                                // Same disconnection check as case 10: membership in the checker
                                // set turns the report into result 3 and saves the package through
                                // the provider for a later retry.
                                Set<String> apps = prefs_bside_uninstall_finish_checker
                                    .getStringSet("packageName", new HashSet<String>());
                                for (String bapp : apps) {
                                    if (bapp.equals(bPackageName)) {
                                        wasDisconnected = true;
                                        try {
                                            mHMProviderService.uninstallAppSaveXML(1, bPackageName, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "uninstall " + bPackageName
                                            + " failed due to connection lost, clock will be uninstalled when next connection established.");

                                        if (pm != null) {
                                            Log.d(TAG, "uninstall clock failed due to sap diconneted.");
                                            pm.onClockUninstallResultReceived(bPackageName, 3);
                                        }
                                        break;
                                    }
                                }

                                // Without a match in the checker set the clock uninstall is
                                // reported as result 1.
                                if (!wasDisconnected && pm != null) {
                                    Log.d(TAG, "uninstall clock succeeded.");
                                    pm.onClockUninstallResultReceived(bPackageName, 1);
                                }
                            } else if (fromwhere == 2) {
                                // 2: watch app
                                boolean wasDisconnected = false;
                                SharedPreferences prefs_bside_uninstall_finish_checker = mContext
                                    .getSharedPreferences(
                                        "bside_uninstall_finish_checker", 0);
                                // Watch-app counterpart of the clock branch above, using kind 2
                                // and onWappUninstallResultReceived.
                                Set<String> apps = prefs_bside_uninstall_finish_checker
                                    .getStringSet("packageName", new HashSet<String>());
                                for (String bapp : apps) {
                                    if (bapp.equals(bPackageName)) {
                                        wasDisconnected = true;
                                        try {
                                            mHMProviderService.uninstallAppSaveXML(2, bPackageName, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "uninstall " + bPackageName
                                            + " failed due to connection lost, watch app will be uninstalled when next connection established.");

                                        if (pm != null) {
                                            Log.d(TAG, "uninstall wapp failed due to sap diconneted.");
                                            pm.onWappUninstallResultReceived(bPackageName, 3);
                                        }
                                        break;
                                    }
                                }
                                if (!wasDisconnected && pm != null) {
                                    Log.d(TAG, "uninstall wapp succeeded.");
                                    pm.onWappUninstallResultReceived(bPackageName, 1);
                                }
                            }
                        } else {
                            // On failure the package is saved through the provider with the
                            // matching kind and reported as result 2. The installed-app
                            // preferences stay unchanged.
                            Log.d(TAG, "Failed to uninstall wgtOnly app: " + bPackageName);
                            if (fromwhere == 1) {
                                // 1: clock app
                                try {
                                    // Exceptions from the save are printed only, so the failure is
                                    // still reported to PackageManager.
                                    mHMProviderService.uninstallAppSaveXML(1, bPackageName, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (pm != null) {
                                    Log.d(TAG, "uninstall clockapp failed due to error on watch side.");
                                    pm.onClockUninstallResultReceived(bPackageName, 2);
                                }
                            } else if (fromwhere == 2) {
                                // 2: watch app
                                try {
                                    mHMProviderService.uninstallAppSaveXML(2, bPackageName, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (pm != null) {
                                    Log.d(TAG, "uninstall wapp failed due to error on watch side.");
                                    pm.onWappUninstallResultReceived(bPackageName, 2);
                                }
                            } else if (fromwhere == 3) {
                                // Origin 3 only logs; a missing origin, which reads as 0, matches
                                // no branch and does nothing.
                                Log.d(TAG, "uninstall wapp failed due to error on watch side.");
                            }
                        }
                    } else {
                        Log.d(TAG, "bpackageName is null.");
                    }
                }
                break;
            }
        }
    };

    /**
     * Links the provider service's lifetime to mHMProviderService.
     */
    private final ServiceConnection mProviderSvcConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // The cast only works when the service runs in this process and returns its
            // LocalBinder. A remote proxy here would throw ClassCastException.
            HMSAPProviderService.LocalBinder localBind = (HMSAPProviderService.LocalBinder) service;
            mHMProviderService = localBind.getService();
            // Giving the service mHMHandler is what sends the messages handled above. The setup
            // handler is passed whatever setSetupHandler stored, including null.
            mHMProviderService.setListenerICHM(mHMHandler);
            mHMProviderService.setSetupHandler(mHMSetupHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected()");
            // Clearing the reference makes the null-checking callers fall back to logging. The
            // handlers stored in the service are not withdrawn.
            mHMProviderService = null;
        }
    };

    @Override
    public String getConnectedWearableDeviceID() throws RemoteException {
       Log.d(TAG, "getConnectedWearableDeviceID()::mHostManager = "+mHostManager);
       String btAddress = null;
       if(mHostManager != null) {
           btAddress = mHostManager.startGetConnectedWearableDeviceID();
           Log.d(TAG, "getConnectedWearableDeviceID()::btAddress = "+btAddress);
       }
       return btAddress;
    }

    @Override
    public void setNotificationOnOff(boolean value) throws RemoteException {
        Log.d(TAG, "setNotificationOnOff() value : " + value);
        // The watch-side request carries the flag as an int, 1 for on and 0 for off.
        int on = value? 1 : 0;
        // Copied into a local so the null check and the call use the same reference even if a
        // disconnect clears the field in between.
        HMSAPProviderService service = mHMProviderService;
        if (service != null)
            service.sendNotiOnOffReq(on);
        else
            Log.d(TAG, "ICHostManager is not bound to HMSAPProviderService");

        try {
            // Read-modify-write of the stored settings. When getNotificationSettings returns null,
            // the setter throws into the catch below and nothing is stored, although the watch
            // request may already have gone out.
            NotificationSettings ns = getNotificationSettings();
            ns.setOn(value);
            NotificationManager.getInstance().setNotificationSettings(ns);
        } catch(Exception e) {
            Log.e(TAG, "Exception while setNotificationOnOff");
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationPreview(int value) throws RemoteException {
        Log.d(TAG, "setNotificationPreview() value : " + value);
        mHMProviderService.updatePreviewMessage(value);
        try {
            NotificationSettings ns = getNotificationSettings();
            ns.setPreviewMessage(value);
            NotificationManager.getInstance().setNotificationSettings(ns);
        } catch(Exception e) {
            Log.e(TAG, "Exception while setNotificationSettings");
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationScreenOnOff(boolean value) throws RemoteException {
        Log.d(TAG, "setNotificationScreenOnoff() value : " + value);
        // Same order as setNotificationPreview: watch message first, then the stored settings. A
        // failure in the local update is only logged.
        mHMProviderService.updateNotiScreenOnoffMessage(value);
        try {
            NotificationSettings ns = getNotificationSettings();
            ns.setScreenOnoff(value);
            NotificationManager.getInstance().setNotificationSettings(ns);
        } catch(Exception e) {
            Log.e(TAG, "Exception while setNotificationSettings");
            e.printStackTrace();
        }
    }

    /**
     * Despite the get prefix, this asks HostManager to update the home-background settings and
     * returns nothing; it does nothing while mHostManager is unset.
     */
    public void getHomeBGSettings(int aActionType, String aApp) {
        Log.d(TAG, "getHomeBGSettings()::mHostManager = "+mHostManager);
        if(mHostManager != null) {
            mHostManager.updateHomeBGSettings(aActionType, aApp);
        }
    }

    /**
     * Forwards the action type and app unchanged; nothing happens until setmHostManager has been
     * called.
     */
    public void restoreHomeBGSettings(int aActionType, String aApp) {
        Log.d(TAG, "restoreHomeBGSettings()::mHostManager = "+mHostManager);
        if(mHostManager != null) {
            mHostManager.restoreHomeBGSettings(aActionType ,aApp);
        }
    }

    /**
     * The two arrays are passed straight to HostManager with no length check here. While
     * mHostManager is unset, the call returns without touching them.
     */
    public void getHomeBGWallpaperFromWMS(String[] aWallpaperName, String[] aWallpaperPath) {
        if(mHostManager != null) {
            mHostManager.getHomeBGWallpaperFromWMS(aWallpaperName, aWallpaperPath);
        }
    }

    @Override
    public void reserved01() throws RemoteException {
    }

    @Override
    public void reservedBnR01() throws RemoteException {
    }

}
