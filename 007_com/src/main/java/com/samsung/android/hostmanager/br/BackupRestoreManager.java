/*
 * Coordinates backup, restore and reset of a connected wearable as a process-wide singleton that
 * also receives its sub-managers' progress callbacks. A restore runs as a chain driven from
 * onProgressComplete: onReadyRestore starts the settings restore, its completion starts the APK
 * install restore, and that completion starts the app data restore and a locale refresh. Progress
 * from onUpdate becomes a percentage based on totalFiles and filesExecuted and is posted to the
 * Handler given through setListener. Per-app backup and restore requests go to ICHostManager with
 * intent filters looked up in IRepository. Backed-up preference XML files are parsed to recover
 * backup times and the backed-up model name.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.jsonmodel.HMJSONDataModel;
import com.samsung.android.hostmanager.model.IRepository;
import com.samsung.android.hostmanager.pm.PackageManager;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.st.StatusManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts both as the entry point for callers and as the BackupRestoreListener registered with each
 * sub-manager, so completions of one stage come back here to start the next.
 */
public class BackupRestoreManager implements BackupRestoreListener {

    private IRepository mIRepository;
    private BackupManager mBackupManager;
    private AppDataBackupManager mAppDataBackupManager;
    private RestoreManager mRestoreManager;
    private RestoreInstallManager mRestoreInstall;
    private AppDataRestoreManager mAppDataRestoreManager;

    private ResetManager mResetManager;
    private Context mContext;
    /**
     * Fallback device type used by getConnectedDeviceType when no connected device can be
     * resolved.
     */
    private String mDeviceModelNumber;

    /**
     * Receives progress messages with what 6004; when null, onUpdate posts nothing.
     */
    private Handler mHMSetupHandler;
    private static final String TAG = BackupRestoreManager.class.getSimpleName();
    /**
     * Number of settings, APK and app data files expected in a restore, set in onReadyRestore and
     * used as the denominator in onUpdate.
     */
    private int totalFiles;
    /**
     * Count of progress updates received so far in the current restore; reset to 0 in
     * onReadyRestore.
     */
    private int filesExecuted;
    private int mAutoBackupDuration;
    /**
     * Broadcast sent when a local restore has found its backup folder and been started.
     */
    public static final String ACTION_WATCH_RESTORE = "android.intent.watchmanager.action.RESTORE";
    /**
     * Broadcast sent when onReadyRestore finds no local backup folder.
     */
    public static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";

    public int getDuration() {
        return mAutoBackupDuration;
    }

    public void setDuration(int duration) {
        this.mAutoBackupDuration = duration;
    }

    /**
     * Every collaborator except ResetManager is built here from the application context, so that
     * context must be available when this class is first loaded; ResetManager is created only in
     * startReset.
     */
    private BackupRestoreManager() {
        this.mIRepository = new IRepository(HMApplication.getAppContext());
        this.mRestoreManager = new RestoreManager(HMApplication.getAppContext());
        this.mAppDataRestoreManager = new AppDataRestoreManager(HMApplication.getAppContext());
        this.mRestoreInstall = new RestoreInstallManager(HMApplication.getAppContext());
        this.mBackupManager = new BackupManager(HMApplication.getAppContext());
        this.mAppDataBackupManager = new AppDataBackupManager(HMApplication.getAppContext());
        this.mContext = HMApplication.getAppContext();
    }

    /**
     * Eagerly created when the class is initialised; getInstance always returns this one object.
     */
    private static BackupRestoreManager mBackupRestoreManager = new BackupRestoreManager();

    public static BackupRestoreManager getInstance() {
        return mBackupRestoreManager;
    }

    public void setDeviceModelNumber(String deviceType) {
        mDeviceModelNumber = deviceType;
    }

    /**
     * Looks up the package's stored intent filter and forwards the backup request to
     * ICHostManager; the result is always true.
     */
    public boolean backupWearable(String deviceID, String packageName, int appVersion) {
        ICHostManager instance = ICHostManager.getInstance();

        String intent_filter = mIRepository.getIntentFilter(deviceID, packageName);
        instance.backupWearableAppData(deviceID, packageName, intent_filter);
        return true;
    }

    /**
     * Same lookup as backupWearable, but sends the metadata and version along as a cloud backup
     * request.
     */
    public void cloudBackup(String meta_data, int appVersion, String deviceID, String packageName) throws RemoteException {
        ICHostManager instance = ICHostManager.getInstance();

        String intent_filter = mIRepository.getIntentFilter(deviceID, packageName);
        instance.cloudBackup(meta_data, appVersion, deviceID, packageName, intent_filter);

    }

    /**
     * Copies last_backup_time and last_restore_time from the backed-up hm_shared_preference.xml
     * into the current preferences; a missing file, parse failure or empty value leaves the
     * matching current value unchanged.
     */
    public void readBackupTimePref() {
        Log.e(TAG, "readBackupTimePref()");
        String Path = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext) + "hm_shared_preference.xml";
        String backuptime = null;
        String restoretime = null;
        HashMap<String, String> PrefMap = new HashMap<String, String>();
        File file = new File(Path);
        if (file.exists()) {
            try {
                readBackupPref(file, PrefMap);
                // Both values stay null when the parsed map is empty, which skips both updates
                // below.
                if (PrefMap.size() > 0) {
                    backuptime = PrefMap.get("last_backup_time");
                    restoretime = PrefMap.get("last_restore_time");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A restored backup time also sets backup_was_done and is stored per device type, e.g.
        // under "<deviceType>_backup_time" in the backuprestoreBackup_time preferences.
        if ((backuptime != null) && (backuptime.length() > 0)) {
            HostManagerUtils.updatePreference(mContext, "last_backup_time", backuptime);
            HostManagerUtils.updatePreference(mContext, "backup_was_done", "true");

            SharedPreferences prefBackupTime = mContext.getSharedPreferences("backuprestoreBackup_time", 0);
            SharedPreferences.Editor editor = prefBackupTime.edit();
            editor.putString(getInstance().getConnectedDeviceType() + "_backup_time", backuptime);
            editor.commit();
        }
        if ((restoretime != null) && (restoretime.length() > 0)) {
            HostManagerUtils.updatePreference(mContext, "last_restore_time", restoretime);
        }
    }

    /**
     * Reports a backup as available only when the backed-up WearableInfoForSamsungApps.xml exists,
     * yields at least one string entry, and its MODELNAME equals the currently connected device
     * type.
     */
    public boolean isBackupAvailable() {

        Log.d(TAG, "isBackupAvailable()");

        String ConnectedDeviceModel = getConnectedDeviceType();

        String Path = BackupRestoreUtils.getInternalFilePath(mContext) + File.separator + "backup" + File.separator + "shared_prefs" + File.separator + "WearableInfoForSamsungApps.xml";

        HashMap<String, String> PrefMap = new HashMap<String, String>();
        File file = new File(Path);
        if (Utilities.DEBUGGABLE()) {
            Log.d(TAG, "isBackupAvailable: file = " + file);
            Log.d(TAG, "isBackupAvailable: ConnectedDeviceModel = " + ConnectedDeviceModel);
        }
        if (file.exists()) {
            try {
                readBackupPref(file, PrefMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PrefMap.size() > 0) {
                // Comparing against the connected type means a backup taken from another model
                // reports false even though the file exists.
                return (ConnectedDeviceModel.equals(PrefMap.get("MODELNAME")));
            }

        }
        return false;
    }

    /**
     * Parses an Android SharedPreferences XML file and puts each string entry into PrefMap, keyed
     * by its name attribute. Only <string> elements under the first <map> are read, so int or
     * boolean entries are skipped. Parse errors are logged inside and not rethrown, leaving
     * PrefMap with whatever was added before the failure.
     */
    private void readBackupPref(File file, Map<String, String> PrefMap) throws Exception {
        Log.e(TAG, "readBackupPref()");
        String key = null;
        String value = null;
        Element elementName = null;
        NodeList nodesInfo = null;
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));

            DocumentBuilderFactory docfactory = null;
            DocumentBuilder docBuilder = null;
            Document doc = null;


            docfactory = DocumentBuilderFactory.newInstance();
            try {
                // Requests that documents with a DOCTYPE declaration be rejected; if the parser
                // does not support the feature, parsing goes on without it.
                docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            docBuilder = docfactory.newDocumentBuilder();
            doc = docBuilder.parse(is);
            // A file without a <map> element makes map null, and the resulting exception is caught
            // below, leaving PrefMap empty.
            NodeList nList = doc.getElementsByTagName("map");
            Element map = (Element) nList.item(0);

            nodesInfo = map.getElementsByTagName("string");
            Log.d(TAG, "readBackupPref: length " + nodesInfo.getLength());
            for (int i = 0; i < nodesInfo.getLength(); i++) {
                elementName = (Element) nodesInfo.item(i);
                key = elementName.getAttribute("name");
                value = elementName.getTextContent();
                if (Utilities.DEBUGGABLE()) {
                    Log.d(TAG, "readBackupPref: Key:" + key + ", Value:" + value);
                }
                // A repeated name overwrites the earlier value, so the last occurrence in the file
                // wins.
                PrefMap.put(key, value);
            }
            if (is != null) is.close();

        } catch (ParserConfigurationException e1) {
            Log.e(TAG, "readBackupPref e = " + e1);
        } catch (Exception e) {
            Log.e(TAG, "readBackupPref e = " + e);
        } finally {
            if (is != null) is.close();
        }

    }

    /**
     * Restores one app's data by resolving its stored file path and intent filter from the package
     * in restoreinfo and sending both to ICHostManager.
     */
    public boolean restoreWearable(BackupInfo restoreinfo, String devID, String packageName, String appVersion) {
        ICHostManager instance = ICHostManager.getInstance();

        String filePAth = mIRepository.restoreAppData(devID, restoreinfo.getPkgName());
        String intent_filter = mIRepository.getIntentFilter(devID, restoreinfo.getPkgName());
        boolean ret = false;
        // Returns false without sending anything when there is no intent filter or the stored path
        // is empty.
        if ((intent_filter == null) || (filePAth.length() == 0))
            return ret;
        instance.restoreWearableAppData(restoreinfo, devID, filePAth, intent_filter);
        ret = true;
        return ret;
    }

    public boolean restoreWearableAllApps(BackupInfo restoreinfo, String devID, String packageName, String appVersion) {

        return true;
    }

    /**
     * Unlike restoreWearable, the metadata string itself is used as the file path and as the
     * BackupInfo payload.
     */
    public void cloudRestore(String meta_data, int appVersion, String deviceID, String packageName, String devAddr) {
        ICHostManager instance = ICHostManager.getInstance();
        String filePAth = meta_data;
        String intent_filter = mIRepository.getIntentFilter(deviceID, packageName);
        BackupInfo restoreInfo = new BackupInfo(deviceID, packageName, intent_filter, meta_data, "");
        restoreInfo.setIntentFilter(intent_filter);
        instance.restoreWearableAppData(restoreInfo, deviceID, filePAth, intent_filter);
    }

    public void validateAppInfo(DeviceInfo status) {

    }

    /**
     * Delegates removal to IRepository; the result is always true.
     */
    public boolean removeBackupData(String deviceID, BackupInfo restoreinfo) {
        boolean ret = false;
        mIRepository.removeBackupData(deviceID, restoreinfo);
        ret = true;
        return ret;
    }

    public void setWearableAppData() {
    }

    /**
     * Parse errors in the JSON response are printed and swallowed.
     */
    public void setWearableBackupAppList(String response) {

        HMJSONDataModel.WearableBackupApplistReqMessage brMessage = new HMJSONDataModel.WearableBackupApplistReqMessage();
        try {
            brMessage.fromJSON(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestBackupAgentInfo(String devId) {
        ICHostManager instance = ICHostManager.getInstance();
        instance.requestBackupAgentInfo(devId);
    }

    /**
     * Returns the repository's history entries for the device over the given number of hours.
     */
    public List<HistoryInfo> requestDBQuery(String devId, int hours) {
        List<HistoryInfo> arrList = mIRepository.requestDBQuery(devId, hours);
        return arrList;
    }

    public List<BackupInfo> getBackupList(String devAddress) throws RemoteException {

        List<BackupInfo> backup_List = mIRepository.getBackupList(devAddress);
        return backup_List;
    }

    public void requestBackupAgentInfo(String devId, String packagename) {
        ICHostManager instance = ICHostManager.getInstance();
        instance.requestBackupAgentInfo(devId, packagename);

    }

    /**
     * Stops any running settings or install restore before starting the backup, so a backup and a
     * restore do not run together.
     */
    public void onBackupRequest(int systemBackupType) {

        if (mRestoreManager != null)
            mRestoreManager.onForceStop();
        if (mRestoreInstall != null)
            mRestoreInstall.onForceStop();
        mBackupManager.startBackupTask(systemBackupType);
    }

    /**
     * Starts a backup without stopping running restore tasks, unlike onBackupRequest.
     */
    public void onSystemBackupRequest(int systemBackupType) {
        mBackupManager.startBackupTask(systemBackupType);
    }

    /**
     * Registers this manager as listener so that completion with BNR_APP_DATA_BACKUP triggers a
     * backup of type 2 through onBackupRequest.
     */
    public void appDataBackup(String deviceID, int watchMode) {
        try {
            mAppDataBackupManager.setListenter(this);
            mAppDataBackupManager.initAppBackup(deviceID, watchMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /**
     * Entry point of a local restore; mMode is passed through to the settings restore.
     */
    public void onReadyRestore(int mMode) {
        // Clear the install_done flag before restoring
        {
            // Removes install_done from the WatchId preferences so the new restore starts with
            // that flag cleared.
            SharedPreferences mPrefVercode = null;
            mPrefVercode = HMApplication.getAppContext().getSharedPreferences("WatchId", 0);
            SharedPreferences.Editor ed = mPrefVercode.edit();
            ed.remove("install_done");
            Log.d(TAG, "onReadyRestore delete install_done Preferences value");
            ed.commit();
        }

        //check HomeDirectoryMissing
        String rootofDest = BackupRestoreUtils.getIntCardPathForLocalBR(mContext);
        File backUpDevInfo = new File(rootofDest);
        // Without the local backup root the restore is not started and only SYSTEM_RESTORE_FAILED
        // is broadcast.
        if (true == backUpDevInfo.exists()) {
            // Any restore already in progress is stopped before a new one is set up.
            if (mRestoreManager != null)
                mRestoreManager.onForceStop();
            if (mRestoreInstall != null)
                mRestoreInstall.onForceStop();
            //Restore InfoForBackUp.xml from the backup preference folder to the shared preference folder
            File infoForBackUp = new File(BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext) + "InfoForBackUp.xml");

            Log.i(TAG, " infoForBackUp" + infoForBackUp + " Path:" + BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext) + "InfoForBackUp.xml");
            // InfoForBackUp.xml is copied into the live shared preference folder before the
            // settings restore begins; if the backup has none, the copy is skipped.
            if (true == infoForBackUp.exists()) {
                File infoForRestore = new File(BackupRestoreUtils.getInternalPathForSharePref(mContext) + "InfoForBackUp.xml");
                BackupRestoreUtils.copyFileToDestination(infoForBackUp, infoForRestore);
            }
            if (mRestoreManager != null) {
                mRestoreManager.setListenter(this);
                mRestoreManager.setHandler(mHMSetupHandler);
                totalFiles = 0;
                filesExecuted = 0;
                if (mRestoreInstall != null) {
                    // Total is the sum of the three stages' file counts, e.g. 10 settings, 5 APK
                    // and 5 app data files give 20, which onUpdate divides by.
                    totalFiles = mRestoreManager.totalSettingsFile() + mRestoreInstall.totalSettingsFile() + mAppDataRestoreManager.totalSettingsFile();
                    Log.d(TAG, " SettingsFile: " + mRestoreManager.totalSettingsFile() + " APK files: " + mRestoreInstall.totalSettingsFile() + " app data file:" + mAppDataRestoreManager.totalSettingsFile());
                }
                // Only the settings stage is started here; the later stages start from
                // onProgressComplete.
                mRestoreManager.startRestoreTask(mMode);
            } else
                Log.e(TAG, "mRestoreManager is " + mRestoreManager);
            // Broadcast even if mRestoreManager is null and no restore was started.
            Intent restoreprocess = new Intent(ACTION_WATCH_RESTORE);
            HMApplication.getAppContext().sendBroadcast(restoreprocess);
        } else {
            Log.e(TAG, "Folder Missing Check");
            Intent intentFailed = new Intent(ACTION_SYSTEM_RESTORE_FAILED);
            mContext.sendBroadcast(intentFailed);

        }
    }

    /**
     * Drives the next step according to which stage finished.
     */
    @Override
    public void onProgressComplete(int from, ArrayList<String> delApps) {

        // Settings restore done: a new RestoreInstallManager replaces the earlier one and starts
        // installing the backed-up apps.
        if (from == BNR_FROM_RESTORE_SETTING) {
            Log.d(TAG, "onProgressComplete BNR_FROM_RESTORE_SETTING");
            mRestoreInstall = new RestoreInstallManager(HMApplication.getAppContext());
            mRestoreInstall.setListener(this);
            mRestoreInstall.RestoreStart();
        } else if (from == BNR_FROM_RESTORE_INSTALL) {
            Log.d(TAG, "onProgressComplete BNR_FROM_RESTORE_INSTALL");
            if (mRestoreInstall != null)
                mRestoreInstall.onForceStop();



            if (mAppDataRestoreManager != null) {
                mAppDataRestoreManager.setIdleClock(mRestoreManager.getIdleClock());
                mAppDataRestoreManager.setListenter(this);
                mAppDataRestoreManager.setHandler(mHMSetupHandler);
                mAppDataRestoreManager.startRestoreTask();
            } else {
                Log.d(TAG, "onProgressComplete:mAppDataRestoreManager is null");
            }
            // The deleted package list is only turned into a comma-joined log line here; nothing
            // else uses it.
            if ((delApps != null)) {
                if (delApps.size() > 0) {
                    int count = 0;
                    int delApps_count = 0;
                    StringBuffer sb = new StringBuffer();
                    sb.append("");
                    delApps_count = delApps.size();
                    while (count < delApps_count) {
                        if ((count != 0) && (count != delApps.size()))
                            sb.append(delApps.get(count));
                        sb.append(",");
                        count++;
                    }
                    Log.d(TAG, "strPackage" + sb.toString());
                } else
                    Log.d(TAG, "onProgressComplete deletePackage.size() = " + delApps.size());
            } else
                Log.d(TAG, "onProgressComplete deletePackage = null");
            // Sent right after starting the app data restore, without waiting for it to finish, so
            // clock and app names are refreshed for the current locale.
            Log.v(TAG, "Updating clock and app names to the current locale");
            Intent langchangingintent = new Intent("android.intent.watchmanager.action.LANGUAGE_CHANGING");
            mContext.sendBroadcast(langchangingintent);
            ICHostManager ichostManager = ICHostManager.getInstance();
            HMSAPProviderService mHMProviderService = ichostManager.mHMProviderService;
            // Assumes ICHostManager already holds its provider service; otherwise this call
            // throws.
            mHMProviderService.onlySendLocale();

        } else if (from == BNR_APP_DATA_BACKUP) {
            onBackupRequest(2);
        } else if (from == BNR_FROM_RESET) {
            mResetManager = null;
            Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
            mContext.sendBroadcast(intent);

            PackageManager pm = PackageManager.getInstance();
            if (null != pm) {
                pm.addEntryInInstalledWgtOnly(true);
            } else {
                Log.d(TAG, "PackageManager instance is null.");
            }
        }

    }

    /**
     * Retry, error and cancel reports from the sub-managers cause no action or broadcast here.
     */
    @Override
    public void onProgressRetry(int from) {

    }

    @Override
    public void onProgressError(int from, int Err) {

    }

    @Override
    public void onProgressCancel(int from) {

    }

    /**
     * Sets the Handler that receives progress messages and is passed to the settings and app data
     * restores.
     */
    public void setListener(Handler hmsetuphandler) {
        this.mHMSetupHandler = hmsetuphandler;
    }

    /**
     * Stops the settings and install restores; the app data restore is not stopped here.
     */
    public void stopRestore() {

        if (null != mRestoreManager) {
            // Detaches the setup handler from the settings restore before stopping it.
            mRestoreManager.setHandler(null);
            mRestoreManager.onForceStop();
        }

        if (null != mRestoreInstall) {
            mRestoreInstall.onForceStop();
        }

    }

    /**
     * Each call creates a new ResetManager; its completion arrives as BNR_FROM_RESET in
     * onProgressComplete.
     */
    public void startReset() {
        mResetManager = new ResetManager(mContext);
        mResetManager.setListener(this);
        mResetManager.ResetStart();
    }

    /**
     * Resolves the device type of the connected wearable through StatusManager. It returns
     * "INVALID" when the lookup fails, unless a model number was set, in which case that number is
     * returned.
     */
    public String getConnectedDeviceType() {
        Log.i(TAG, "getConnectedDeviceType");
        String deviceType = "INVALID";
        StatusManager sm = StatusManager.getInstance();
        String deviceID = null;
        // A RemoteException while reading the device ID leaves deviceID null, and the lookup still
        // runs with it.
        if ((ICHostManager.getInstance() != null) && (sm != null)) {
            try {
                deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "getConnectedDeviceType deviceID:" + deviceID);
            DeviceInfo device = sm.getWearableStatus(HMApplication.getAppContext(), deviceID);
            if (device != null)
                deviceType = device.getDeviceType();
            else
                Log.e(TAG, "getConnectedDeviceType DeviceInfo null !!!");
        } else
            Log.e(TAG, "getConnectedDeviceType ICHostManager | StatusManager Object null !!!");

        Log.d(TAG, "getConnectedDeviceType deviceType: " + deviceType);
        // Example: with no DeviceInfo and setDeviceModelNumber("X") called earlier, the result is
        // "X" instead of "INVALID".
        if ((deviceType.equals("INVALID")) && (mDeviceModelNumber != null)) {
            deviceType = mDeviceModelNumber;
        }
        return deviceType;
    }

    public boolean validateMacAddress(String macID) {
        return mIRepository.validateMacAddress(macID);
    }

    /**
     * Turns each progress report into a message with what 6004 whose Bundle holds "desc" and
     * "progress".
     */
    @Override
    public void onUpdate(String description, int progress) {
        Log.d(TAG, "Inside onProgressUpdate - BKupRestoreManager des: " + description + " progress: " + progress);

        if (mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6004);
            Bundle b = new Bundle();
            b.putString("desc", "" + description);
            // With totalFiles 0, e.g. when no restore has been counted, every update reports 100.
            int percentage = 100;
            // The percentage is computed before the counter is incremented, so with totalFiles 4
            // the updates report 0, 25, 50, 75 and then 100.
            if (totalFiles > 0)
                percentage = (filesExecuted * 100) / totalFiles;
            b.putInt("progress", percentage);
            // Incremented only while a handler is set, so updates received without a handler do
            // not advance the progress.
            filesExecuted++;

            Log.d(TAG, "Inside onProgressUpdate - percentage:" + percentage + " filesExecuted: " + filesExecuted + " Total:" + totalFiles);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

}
