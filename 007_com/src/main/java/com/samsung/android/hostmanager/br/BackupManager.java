/*
 * Makes a local backup of the host app's per-device files, shared preferences, databases and
 * wallpapers, then reports that the backup is done. startBackupTask saves one system setting to
 * preferences and then runs the BackUpProgress AsyncTask. In onPreExecute, the task creates
 * "_result.xml" settings files for the apps listed in clocklist.xml and wapplist.xml, and in mode
 * 2 it resolves the destination paths. doInBackground then wipes and rebuilds the destination tree
 * and copies filtered sources into it, and onPostExecute records success and sends two broadcasts.
 * The outer class holds the state the task shares: mContext, mBackupMode and the destination path
 * fields. isBnRAppSetting decides which listed apps get a generated result file.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BackupManager implements BackupRestoreListener {
    private static final String TAG = "BackupManager";
    public static final int progress_bar_type = 0;
    /**
     * Set by startBackupTask. The value 2 makes onPreExecute call initBackupPath, and the value is
     * sent as BACKUP_LOCAL_OR_CLOUD in the completion broadcast.
     */
    int mBackupMode;
    private Context mContext;
    private BackUpProgress mBackUpProgress;
    /**
     * The root fields are null until initBackupPath runs. doInBackground and
     * prepareBackupDataDirectory build File objects from them, so they must be set before the
     * task's background step.
     */
    private String rootofSrc;
    private String rootofDest;
    private String rootofDest_files;
    private String rootofDest_prefs;
    private String rootofDest_databases;
    private String rootofDest_wallpapers;
    /**
     * Names of shared-preference files that doInBackground leaves out when it copies the prefs
     * directory. They are compared against File.getName() by exact string match, so case and
     * extension must match.
     */
    private String appcesorryFile = "appcessoryservices.xml";
    private String dummyApkInstalled = "dummy_apk_installed.xml";
    private String unInstallFromBmanager = "uninstall_from_Bmanager.xml";
    private String unInstallFromWhere = "uninstall_from_where.xml";
    private String bSideUnInstallFinishChecker = "bside_uninstall_finish_checker.xml";
    private String preparedInstallFromSamsungApps = "prepared_install_from_samsungapps.xml";
    private String watchidFile = "WatchId.xml";
    private String lastConnInfoaFile = "LastConnectedDeviceInfo.xml";
    private String appVerFile = "app_version.xml";
    private String connectedDevicesByType = "connectedDevicesByType.xml";



    public BackupManager(Context context) {
        mContext = context;
    }

    /**
     * The text-input setting is saved before the task starts, so its preference file already holds
     * the current value when doInBackground copies the prefs directory. Each call creates and runs
     * a new BackUpProgress and replaces the reference in mBackUpProgress.
     */
    public void startBackupTask(int mode) {
        backupTextInputMethods();
        Log.d(TAG, "startBackupTask: " + mode);
        mBackupMode = mode;
        mBackUpProgress = new BackUpProgress(mContext);
        mBackUpProgress.execute();
    }

    /**
     * Reads the system setting "reply_choice_value", using 0 when it is not set, and stores it as
     * a string preference under the same key. For example, a setting of 3 is stored as "3".
     */
    private void backupTextInputMethods() {
        Log.d(TAG, "backing up text input methods...");
        int textInputMethods = Settings.System
                .getInt(HMApplication.getAppContext().getContentResolver(), "reply_choice_value", 0);
        HostManagerUtils.updatePreference(HMApplication.getAppContext(), "reply_choice_value",
                String.valueOf(textInputMethods));
        Log.d(TAG, "backed up text input method = " + textInputMethods);
    }

    /**
     * These listener callbacks have no body here. onCancelled calls onProgressCancel(1) and
     * onPostExecute calls onProgressComplete(1, null), and both reach these empty methods.
     */
    @Override
    public void onProgressRetry(int where) {
    }

    @Override
    public void onProgressError(int where, int error) {
    }

    @Override
    public void onProgressCancel(int where) {
    }

    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
    }
    
    /**
     * The same millisecond timestamp string goes into the LAST_BACKUP_TIME extra, a
     * per-device-type key such as "<type>_backup_time", and "last_backup_time", so all three stay
     * equal. The location extra is the rootofDest field, which initBackupPath sets.
     */
    public void sendBackupCompleteIntent(int systemBackupType) {
        Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE");
        intent.putExtra("EXTRAS_SYSTEM_BACKUP_LOCATION", rootofDest);
        intent.putExtra("BACKUP_LOCAL_OR_CLOUD", systemBackupType);
        String time = String.valueOf(System.currentTimeMillis());
        intent.putExtra("LAST_BACKUP_TIME", time);
        mContext.sendBroadcast(intent);
        Log.d(TAG, "sendBackupCompleteIntent: TIME: " + time + " flag: " + systemBackupType);
        HostManagerUtils.createBackupTimePreference(mContext,
                BackupRestoreManager.getInstance().getConnectedDeviceType() + "_backup_time", time);
        HostManagerUtils.updatePreference(mContext, "last_backup_time", time);
    }

    /**
     * A second broadcast with no extras, sent right after sendBackupCompleteIntent in
     * onPostExecute.
     */
    private void sendWatchmanagerBackupComplete() {
        Log.i(TAG, "sendWatchmanagerBackupComplete() ACTION_WATCHMANAGER_BACKUP");
        Intent intent = new Intent("android.intent.watchmanager.action.BACKUP");
        mContext.sendBroadcast(intent);
    }

    /**
     * Runs on the AsyncTask thread model: onPreExecute and onPostExecute run on the main thread
     * and doInBackground runs on a worker thread. bBackupFail and bEmptyFile carry the worker's
     * outcome to onPostExecute.
     */
    class BackUpProgress extends AsyncTask<String, String, String> {
        boolean bBackupFail = false;
        boolean bEmptyFile = false;
        ProgressBar progressBar;
        TextView tvLoading;
        TextView tvPer;
        boolean isCancel = false;

        /**
         * Assigns the outer class's mContext, not a field of the task.
         */
        public BackUpProgress(Context context) {
            mContext = context;
        }

        /**
         * The result-XML generation runs before the copy so that newly created "_result.xml" files
         * are in the device-type directory that doInBackground copies. Each generator's exceptions
         * are caught on their own, so a failure in the clock list does not stop the watch-app
         * list.
         */
        @Override
        protected void onPreExecute() {
            Log.d(TAG, "inside onPreExecute");
            super.onPreExecute();
            ArrayList<String> clockList = new ArrayList<String>();

            try{
                Log.d(TAG, "going to call createClockListResultXML");
                createClockListResultXML(clockList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<String> wappList = new ArrayList<String>();

            try{
                createWappListResultXML(wappList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Paths are resolved here only in mode 2. For any other mode, initBackupPath must
            // already have been called on this manager.
            if (mBackupMode == 2) {
                initBackupPath();
            }
        }

        /**
         * Checks storage first, then requires both clocklist.xml and wapplist.xml to exist before
         * it clears and refills the destination tree. A missing list sets bEmptyFile and copies
         * nothing. A checked exception sets bBackupFail. The return value is always null.
         */
        @Override
        protected String doInBackground(String... arg) {
            try {
                if(CheckwritableSDCard() == false){
                    Log.d(TAG,"CheckwritableSDCard is false !!");
                    bBackupFail = true;
                } else {
                    Log.d(TAG, "rootofDest = " + rootofDest);

                    File clockListFile = new File(BackupRestoreUtils.getInternalPathByFileName(mContext,
                            "clocklist.xml"));
                    File wappListFile = new File(BackupRestoreUtils.getInternalPathByFileName(mContext,
                            "wapplist.xml"));

                    if (clockListFile.exists() && wappListFile.exists()) {
                        if (prepareBackupDataDirectory() == false) {
                            Log.d(TAG,"backup fail !! reason : directory");
                            bBackupFail = true;
                        } else {
                            // Copies MODEL_NAME from the DeviceInfo prefs into InfoForBackUp,
                            // using "" if it is absent. commit() writes synchronously, so the
                            // updated InfoForBackUp file is on disk before the prefs directory is
                            // listed below.
                            SharedPreferences mDeviceInfoPref = mContext.getSharedPreferences(
                                    "DeviceInfo",
                                    Context.MODE_PRIVATE);
                            SharedPreferences mBackUpPref = mContext
                                    .getSharedPreferences("InfoForBackUp",
                                            Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mBackUpPref.edit();
                            editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
                            editor.commit();

							Log.d(TAG, "rootofSrc= " + rootofSrc);


                            // copy files
                            File filesFileDir = new File(
                                    BackupRestoreUtils.getInternalPathForDeviceType(mContext));
                            File prefFileDir = new File(
                                    BackupRestoreUtils.getInternalPathForSharePref(mContext));
                            File databaseFileDir = new File(
                                    BackupRestoreUtils.getInternalPathForDatabases(mContext));
                            File wallpaperFileDir = new File(
                                    BackupRestoreUtils.getInternalPathForWallpaper(mContext));

                            // listFiles returns null when the directory is missing or unreadable,
                            // and that case only logs. Files ending in ".png" are skipped, and
                            // each regular file is created at the destination and then copied by
                            // name into rootofDest_files.
                            File[] files = filesFileDir.listFiles();
                            if (files != null) {
                                Log.d(TAG, "file list count= " + files.length + "rootofSrc= " + rootofSrc +
                                        " rootofDest= " + rootofDest);
                                for (File file : files) {
                                    if (file.getName().endsWith(".png")) {
                                        continue;
                                    }
                                    File saveFile = new File(rootofDest_files + File.separator + file.getName());
                                    if (file.isFile()) {
                                        BackupRestoreUtils.createFile(saveFile);
                                        BackupRestoreUtils.copyFileToDestination(file, saveFile);
                                    } else if (file.isDirectory()){
                                        boolean resMkDir = file.mkdirs();
                                        Log.d(TAG, "resMkDir = " + resMkDir);
                                    }

                                }
                            } else {
                                Log.d(TAG, "there is no files to backup");
                            }

                            // Every prefs file is copied unless its name matches one of the ten
                            // excluded names set in the fields above. The log line runs for
                            // excluded files too.
                            File[] prefs = prefFileDir.listFiles();
                            if (prefs != null) {
                                Log.d(TAG, "prefs file list count= " + prefs.length);
                                for (File file : prefs) {
                                    File saveFile = new File(rootofDest_prefs + File.separator + file.getName());
                                    if (!file.getName().equals(appcesorryFile)
                                            && !file.getName().equals(dummyApkInstalled)
                                            && !file.getName().equals(unInstallFromBmanager)
                                            && !file.getName().equals(unInstallFromWhere)
                                            && !file.getName().equals(bSideUnInstallFinishChecker)
                                            && !file.getName().equals(preparedInstallFromSamsungApps)
                                            && !file.getName().equals(watchidFile)
                                            && !file.getName().equals(lastConnInfoaFile)
                                            && !file.getName().equals(appVerFile)
                                            && !file.getName().equals(connectedDevicesByType)) {
                                        BackupRestoreUtils.createFile(saveFile);
                                        BackupRestoreUtils.copyFileToDestination(file, saveFile);
                                    }
                                    Log.d(TAG, "prefs file name= " + file.getName() + " path= " + file.getPath());
                                }
                            } else {
                                Log.d(TAG, "there is no prefs to backup");
                            }

                            // Only names ending in ".db" or ".db-journal" are copied. For example,
                            // "a.db-journal" is copied, while "a.db-wal" and "a.db-shm" are
                            // skipped.
                            File[] dataBaseFiles = databaseFileDir.listFiles();
                            Log.i(TAG, "databaseFileDir " + databaseFileDir);
                            if (dataBaseFiles != null) {
                                Log.d(TAG, "dataBaseFiles list count= " + dataBaseFiles.length + "rootofSrc= " + rootofSrc + " rootofDest= " + rootofDest);
                                for (File file : dataBaseFiles) {
                                    if (file.getName().endsWith(".db") || file.getName().endsWith(".db-journal")) {
                                        File saveFile = new File(rootofDest_databases + File.separator + file.getName());
                                        BackupRestoreUtils.createFile(saveFile);
                                        BackupRestoreUtils.copyFileToDestination(file, saveFile);
                                        Log.d(TAG, "dataBase file name= " + file.getName() + " path= " + file.getPath());
                                    }
                                }
                            } else {
                                Log.d(TAG, "there is no files to backup");
                            }

                            // Every entry in the wallpaper directory is copied, with no extension
                            // filter.
                            File[] wallpaperFiles = wallpaperFileDir.listFiles();
                            Log.i(TAG, "wallpaperFiles " + wallpaperFiles);
                            if (wallpaperFiles != null) {
                                Log.d(TAG, "wallpaperFiles list count= " + wallpaperFiles.length + " rootofSrc= " + rootofSrc + " rootofDest= " + rootofDest);
                                for (File file : wallpaperFiles) {
                                    File saveFile = new File(rootofDest_wallpapers + File.separator + file.getName());
                                    BackupRestoreUtils.createFile(saveFile);
                                    BackupRestoreUtils.copyFileToDestination(file, saveFile);
                                    Log.d(TAG, "dataBase file name= " + file.getName() + " path= " + file.getPath());
                                }
                            } else {
                                Log.d(TAG, "there is no files to backup");
                            }
                        }
                    } else {
                        Log.d(TAG,"Impotant file empty.. Can not backup !!");
                        bEmptyFile = true;
                    }                   
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } catch (Exception e) {
                bBackupFail = true;
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        /**
         * Removes whatever part of the destination tree was already written, then reports the
         * cancel through the listener callback with where = 1.
         */
        @Override
        protected void onCancelled() {
            isCancel = true;
            DeleteDir(rootofDest);
            onProgressCancel(1);
        }

        /**
         * If the task was not cancelled, both broadcasts are sent whether the backup succeeded or
         * failed. Only "backup_was_done" separates the outcomes: it is set to "true" when the
         * destination exists and neither failure flag is set.
         */
        @Override
        protected void onPostExecute(String file_url) {
            Log.d(TAG, "onPostExecute file_url : [" + file_url + "]");

            if (isCancel) {
                Log.d(TAG, "onPostExecute isCancel : [" + isCancel + "]");
            } else {
                if (bBackupFail) {
                    Log.d(TAG, "onPostExecute bBackupFail : [" + bBackupFail + "]");
                }
                else if (bEmptyFile) {
                    Log.d(TAG, "Backup Fail.. Empty Impotant file..");
                }
                else {
                    Log.d(TAG, "onPostExecute onProgressComplete : Start");
                    onProgressComplete(1, null);
                    Log.d(TAG, "onPostExecute onProgressComplete : End");
                }

                // This local variable hides the rootofDest field and is recomputed with the same
                // BackupRestoreUtils call that initBackupPath uses for the field.
                String rootofDest = BackupRestoreUtils.getIntCardPathForLocalBR(mContext);
                File backUpDevInfo = new File(rootofDest);
                if (backUpDevInfo.exists() && (!bEmptyFile) && (!bBackupFail)) {
                    HostManagerUtils.updatePreference(mContext, "backup_was_done",
                            "true");
                }
                sendBackupCompleteIntent(mBackupMode);
                sendWatchmanagerBackupComplete();
            }
        }

        /**
         * Deletes any earlier backup at rootofDest, then creates the root and its four
         * subdirectories. A mkdirs failure is only logged, and the method returns true in every
         * case.
         */
        private boolean prepareBackupDataDirectory() {
            DeleteDir(rootofDest);

            File backupRoot = new File(rootofDest);
            boolean res = backupRoot.mkdirs();
            if (!res) {
                Log.d(TAG, "backupRoot make Dir fail!!");
            }
            File backupFiles = new File(rootofDest_files);
            res = backupFiles.mkdirs();
            if (!res) {
                Log.d(TAG, "backupFiles make Dir fail!!");
            }
            File backupPrefs = new File(rootofDest_prefs);
            res = backupPrefs.mkdirs();
            if (!res) {
                Log.d(TAG, "backupPrefs make Dir fail!!");
            }
            File backupDatabases = new File(rootofDest_databases);
            res = backupDatabases.mkdirs();
            if (!res) {
                Log.d(TAG, "backupDatabases make Dir fail!!");
            }
            File backupWallpapers = new File(rootofDest_wallpapers);
            res = backupWallpapers.mkdirs();
            if (!res) {
                Log.d(TAG, "backupWallpapers make Dir fail!!");
            }
            return true;
        }

        /**
         * Recursive delete: subdirectories are emptied and removed depth-first, then files are
         * deleted, and the directory itself is deleted last once its listing has been handled. A
         * missing path only logs.
         */
        void DeleteDir(String path) {
            Log.d(TAG, "DeleteDir path = " +path);
            File file = new File(path);
            File[] childFileList;
            if (file != null) {
                if(file.exists()) {
                    childFileList = file.listFiles();
                    if (childFileList != null) {
                        Log.d(TAG, "DeleteDir childFileList len = " +childFileList.length);
                        for (File childFile : childFileList) {
                            if (childFile.isDirectory()) {
                                DeleteDir(childFile.getAbsolutePath());
                            } else {
                                boolean childFileDeleteCheck = childFile.delete();
                                Log.d(TAG, "childFileDeleteCheck = " +childFileDeleteCheck);
                            }
                        }
                        boolean fileDeleteCheck = file.delete();
                        Log.d(TAG, "fileDeleteCheck = " +fileDeleteCheck);
                    }
                } else {
                    Log.d(TAG, "DeleteDir path not exist!!");
                }
            }
        }

        /**
         * Returns true only when external storage state is MEDIA_MOUNTED. MEDIA_MOUNTED_READ_ONLY
         * and every other state give false.
         */
        private boolean CheckwritableSDCard() {
            boolean mExternalStorageWriteable = false;
            String strState = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(strState)) {
                mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(strState)) {
            }

            return mExternalStorageWriteable;
        }

    }

    /**
     * Resolves the source root and the five destination paths through BackupRestoreUtils. It must
     * run before doInBackground, which creates and writes to these paths.
     */
    public void initBackupPath() {
        rootofSrc = BackupRestoreUtils.getInternalPath(mContext);
        rootofDest = BackupRestoreUtils.getIntCardPathForLocalBR(mContext);
        rootofDest_files = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext);
        rootofDest_databases = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext);
        rootofDest_wallpapers = BackupRestoreUtils.getInternalPathForWallpaperBackup(mContext);
        rootofDest_prefs = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext);
        Log.i(TAG, "initBackupPath");

    }

    @Override
    public void onUpdate(String description, int progress) {
    }

    /**
     * Parses clocklist.xml and, for each "item", reads the text of its first PackageName and
     * SettingFileName children. An item missing either child throws on item(0), and the catch
     * below ends the loop for the rest of the list. The clockList argument is only read for its
     * size in a log line.
     */
    private void createClockListResultXML(ArrayList<String> clockList) throws Exception {

        File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(mContext) + "clocklist.xml");
        Log.d(TAG, "readClockListXML file = " + file);
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document doc = builder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "readClockListXML nodelist size = " + nodelist.getLength());
                for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count; i++) {
                    Element clockinfo = (Element)nodelist.item(i);
                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

                    if (packageName.equals("")) {
                        Log.d(TAG, "packagename is empty for readClockListXML");
                    }else {
                        // The package name is appended straight to the directory path with no
                        // separator added. For example, "com.a.b" gives "<dir>com.a.b_result.xml".
                        File settingfile = new File(
                                BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext())
                                        + packageName + "_result.xml");
                        // A result file is generated only when SettingFileName is not the literal
                        // string "null", no "_result.xml" exists yet, and isBnRAppSetting, called
                        // in clock mode, finds the XML method. An existing result file is never
                        // regenerated here.
                        if (settingFileName != null && !(settingFileName.equals("null")) && !(settingfile.exists()) &&
                            (isBnRAppSetting(
                                    BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext())
                                            + settingFileName, true) == true)) {
                            ICHostManager.getInstance().mHMProviderService.createResultFromSettingsXml(packageName);
                        } else {
                            Log.d(TAG, "packagename is empty for readClockListXML");
                        }
                    }
                }

                Log.d(TAG, "clockList size =" + clockList.size());
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
    }

    /**
     * Runs createClockListResultXML, then looks up each name in clockList in the
     * "installed_clock_app" prefs. A result file is generated for the mapped package unless the
     * lookup returns the "empty" default.
     */
    private void createClockAppDetailedSettings(){

        ArrayList<String> clockList = new ArrayList<String>();

        try{
            createClockListResultXML(clockList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences prefsInstalledClock;
        String hPackageName;
        prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", 0);
        for (String bPackageName : clockList) {
            Log.i(TAG, "createClockAppDetailedSettings bPackageName = " + bPackageName);
            hPackageName = prefsInstalledClock.getString(bPackageName, "empty");
            Log.i(TAG, "createClockAppDetailedSettings hPackageName = " + hPackageName);
            if (!hPackageName.equals("empty")) {
                ICHostManager.getInstance().mHMProviderService.createResultFromSettingsXml(hPackageName);
            }
        }
    }

    private void createWAppDetailedSettings() {
    }

    /**
     * Works the same way as createClockListResultXML, but reads wapplist.xml and calls
     * isBnRAppSetting with IsFromClocks = false, so an AppSetting element is examined instead of
     * ClockSetting.
     */
    private void createWappListResultXML(ArrayList<String> wAppList) throws Exception {

        File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(mContext) + "wapplist.xml");
        Log.d(TAG, "readWappListXML file = " + file);
        InputStream wapplistfis = null;
        if (file.exists()) {
            try {
                wapplistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document doc = builder.parse(wapplistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());
                for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count; i++) {
                    Element wappinfo = (Element)nodelist.item(i);
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

                    if (packageName.equals("")) {
                        Log.d(TAG, "packagename is empty for readWappListXML");
                    }else {
                        File settingfile = new File(BackupRestoreUtils
                                .getInternalPathForDeviceType(HMApplication.getAppContext()) + packageName + "_result.xml");
                        if (settingFileName != null && !(settingFileName.equals("null")) && !(settingfile.exists()) &&
                            (isBnRAppSetting(
                                    BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext())
                                            + settingFileName, false) == true)) {
                            ICHostManager.getInstance().mHMProviderService.createResultFromSettingsXml(packageName);
                        } else {
                            Log.d(TAG, "packagename is empty for readWappListXML");
                        }
                    }
                }

                Log.d(TAG, "readWappListXML() installedClockList size = " + wAppList.size());
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wapplistfis != null) {
                    wapplistfis.close();
                }
            }
        }

    }

    // Returns true only for settings handled by the XML method; LINK method settings return false.
    public boolean isBnRAppSetting(String XMLFileName, boolean IsFromClocks) {
        // Reads the settings file at the given path. The result starts as false and stays false
        // when the file is missing or any caught parse, I/O or null-pointer exception occurs.
        Log.d(TAG, "Start setting... mXMLFileName:" + XMLFileName);
        boolean bnrStatus = false;
        File file = new File(XMLFileName);
        if (file.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                NodeList appSetting = root.getElementsByTagName("AppSetting");
                NodeList clockSetting = root.getElementsByTagName("ClockSetting");

                Log.d(TAG, "startSetting   mIsFromClocks:" + IsFromClocks);
                Log.d(TAG, "startSetting   appSetting:" + appSetting.getLength()
                        + "    , clockSetting:" + clockSetting.getLength());

                // The first AppSetting element is examined only in app mode, and the first
                // ClockSetting element only in clock mode. If the matching element is absent, the
                // else branch below searches the whole document instead.
                if (appSetting.getLength() > 0 && !(IsFromClocks)) {
                    Log.d(TAG, "____ Enter AppSetting Tag ___");

                    Element appSettingInfo = (Element) appSetting.item(0);
                    // Any MotherPackageName child marks the LINK method and leaves the result
                    // false, whether or not MotherPackageIntentAction or MotherActivity is
                    // present. Only its absence sets true.
                    if (appSettingInfo.getElementsByTagName("MotherPackageName").getLength() > 0) {
                        Log.d(TAG, "____ LINK Method  ___");
                        NodeList motherActivity = appSettingInfo.getElementsByTagName("MotherActivity");
                        if (appSettingInfo.getElementsByTagName("MotherPackageIntentAction").getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            bnrStatus = false;
                        } else if (motherActivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            bnrStatus = false;
                        }
                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        bnrStatus = true;
                    }

                } else if (clockSetting.getLength() > 0 && IsFromClocks) {
                    Log.d(TAG, "____ Enter ClockSetting Tag ___");
                    Element clockSettingInfo = (Element) clockSetting.item(0);
                    if (clockSettingInfo.getElementsByTagName("MotherPackageName").getLength() > 0) {
                        Log.d(TAG, "____ LINK Method ___");
                        NodeList motherActivity = clockSettingInfo.getElementsByTagName("MotherActivity");
                        if (clockSettingInfo.getElementsByTagName("MotherPackageIntentAction").getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            bnrStatus = false;
                        } else if (motherActivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            bnrStatus = false;
                        }
                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        bnrStatus = true;
                    }
                } else {
                    // Here the whole document is searched, so a MotherPackageName anywhere,
                    // including inside an AppSetting skipped in clock mode, makes the result
                    // false.
                    Log.d(TAG, "____ Enter Normal Tag - There's no <AppSetting> or <ClockSetting> Tag ___");

                    if (root.getElementsByTagName("MotherPackageName").getLength() > 0) {
                        Log.d(TAG, "____ LINK Method ___");
                        NodeList motherActivity = root.getElementsByTagName("MotherActivity");
                        if (root.getElementsByTagName("MotherPackageIntentAction").getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            bnrStatus = false;
                        } else if (motherActivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            bnrStatus = false;
                        }
                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        bnrStatus = true;
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                Log.d(TAG, "Settings file is not valid", e);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.wtf(TAG, "Required element(s) is missing in " + file.getName(), e);
            } finally {
                // The stream is closed in every outcome once it has been opened. A close failure
                // is logged and does not change the returned value.
                if (xmlData != null)
                    try {
                        xmlData.close();
                    } catch (IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
            }
        } else {
            Log.e(TAG, "Settings file does not exist..  XMLFileName = " + XMLFileName);
        }
        return bnrStatus;
    }

}
