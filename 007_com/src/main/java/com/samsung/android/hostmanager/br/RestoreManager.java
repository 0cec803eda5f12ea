/*
 * Restores a local backup of the host manager's files, shared preferences, databases and
 * wallpapers from the backup folders into the app's live folders, then rebuilds the clock and
 * watch-app list XML files. startRestoreTask decides whether this restore follows a device reset
 * and starts a RestoreProgress AsyncTask. Its background step copies each category in turn, turns
 * some preference files into SharedPreferences through parseXML and saveSharedPreference, asks the
 * provider service to start its restore, and finally runs verifyClockAppPreloadState and
 * verifyWatchAppPreloadState. Progress and completion go from the task through this class's
 * BackupRestoreListener methods to the listener given to setListenter, while a failure goes to the
 * handler given to setHandler. The mRestoreAfterReset flag is state shared by the copy loop,
 * saveSharedPreference and both verify methods, and it is cleared when the background step ends.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.hostmanager.BPackageInfo;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.WatchAppsInfo;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.hostmanager.android.clocks.ClocksInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the listener of its own RestoreProgress task and relays events onward. Only onUpdate and
 * onProgressComplete forward anything; the cancel, retry and error callbacks are empty here, so
 * those events stop in this class.
 */
public class RestoreManager implements BackupRestoreListener {

    private static final String TAG = RestoreManager.class.getSimpleName();
    public static final int progress_bar_type = 0;
    /**
     * Holds the task most recently started by startRestoreTask; onForceStop acts on this instance,
     * and it stays null until the first start.
     */
    private RestoreProgress mRestoreProgress;
    /**
     * Receives forwarded progress and completion. onUpdate and onProgressComplete call it without
     * a null check, so setListenter must run before startRestoreTask or the first progress update
     * throws a NullPointerException on the UI thread.
     */
    private BackupRestoreListener mListener;
    /**
     * Package name of the clock marked shown in the backup clock list, filled by
     * updateIdleClockPackage. It is never reset, so if a later backup list has no shown clock, the
     * value from an earlier restore stays in place.
     */
    private String backupIdleClockPackage;
    private Context mContext;
    /**
     * Gets a single error message from onPostExecute when the restore fails; it is set to null
     * after sending, so setHandler must be called again for the next failure to be reported.
     */
    private Handler mHMHandler;
    public static final int MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ = 1;
    public static final int MGR_NOTI_SETTING_RES = 2;
    /**
     * True only while a restore started with the reset condition in startRestoreTask is running;
     * it changes how installed_wgt_only_app.xml is restored and makes the verify methods merge
     * downloaded entries from the backup lists.
     */
    private boolean mRestoreAfterReset=false ;

    public RestoreManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Must be called before startRestoreTask, because progress and completion are forwarded to
     * this listener without a null check.
     */
    public void setListenter(BackupRestoreListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns the shown clock found in the backup clock list during the last restore, or null if
     * no restore has found one yet.
     */
    public String getIdleClock() {
        return backupIdleClockPackage;
    }

    /**
     * Each call creates and executes a new RestoreProgress; the previous task, if any, is no
     * longer reachable through mRestoreProgress, so onForceStop then affects only the new one.
     */
    public void startRestoreTask(int Uniqueprocess) {
        Log.d(TAG, "startRestoreTask~");
        mRestoreAfterReset = false;

        Log.d(TAG, " Check if Gear is in Reset State");
        // Reset mode needs both the static HMSAPProviderService.isInitialedGear flag and a caller
        // value of 99; any other value, or the flag being false, gives a normal restore.
        if(HMSAPProviderService.isInitialedGear && Uniqueprocess==99){
            mRestoreAfterReset=true;
        }
        else{
            mRestoreAfterReset=false;
        }
        // The task's constructor writes the outer mContext field, so the context passed here must
        // be the one this class already holds.
        mRestoreProgress = new RestoreProgress(mContext);
        mRestoreProgress.execute();
    }

    /**
     * Does nothing before the first startRestoreTask. Otherwise it goes through
     * RestoreProgress.onForceStop, which marks the task canceled so onPostExecute reports neither
     * success nor failure.
     */
    public void onForceStop() {
        Log.d(TAG, "onForceStop~");
        if (mRestoreProgress != null) {
            mRestoreProgress.onForceStop();
        }

    }

    // Counts all files of the backup that will be restored
    public int totalSettingsFile() {
        // Returns 0 when the backup root cannot be listed or when any of the files, prefs or
        // databases backup folders cannot be listed; a missing wallpaper folder only counts as
        // zero wallpapers.
        int lenghtOfTotalFile = 0;
        File backupFolder = new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext));// 내장sdcard
        if (backupFolder.listFiles() != null) {
            String filesSrcPath;
            String prefsSrcPath;
            String databaseSrcPath;
            String wallpaperSrcPath;
            File listFiles[];
            File listPrefs[];
            File listDatabases[];
            File listWallpapers[];

            filesSrcPath = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext);// 내장sdcard
            prefsSrcPath = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext);// 내장sdcard
            databaseSrcPath = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext);
            wallpaperSrcPath = BackupRestoreUtils.getInternalPathForWallpaperBackup(mContext);
            listFiles = new File(filesSrcPath).listFiles();
            listPrefs = new File(prefsSrcPath).listFiles();
            listDatabases = new File(databaseSrcPath).listFiles();
            listWallpapers = new File(wallpaperSrcPath).listFiles();

            if (listFiles != null && listPrefs != null && listDatabases != null) {
                int wallpaperCount = listWallpapers != null ? listWallpapers.length : 0;
                // Uses the same formula as doInBackground, so this total matches the divisor the
                // task uses for percentages. Example: 4 files, 5 prefs, 2 databases and no
                // wallpaper folder give 4 + 5 + 2 + 0 + 3 = 14.
                lenghtOfTotalFile = listFiles.length + listPrefs.length + listDatabases.length + wallpaperCount
                        + 3;
                Log.d(TAG, " File: " + listFiles.length + " " + listPrefs.length + " "
                        + listDatabases.length + " " + wallpaperCount);
            }
        }
        Log.d(TAG, "Total1:" + lenghtOfTotalFile);
        return lenghtOfTotalFile;
    }

    /**
     * Runs the restore off the UI thread. doInBackground does the copying and list rebuilding,
     * onProgressUpdate and onPostExecute report on the UI thread, and the two flags below carry
     * the outcome from the background step to onPostExecute.
     */
    class RestoreProgress extends AsyncTask<String, String, String> {

        /**
         * Set when any exception escapes the restore steps; onPostExecute then sends the error
         * message instead of the completion callback.
         */
        boolean bRestoreFail = false;
        /**
         * Set by onCancelled; once true, onPostExecute reports nothing at all, whether the restore
         * failed or not.
         */
        boolean isCancel = false;

        /**
         * Assigns the enclosing RestoreManager's mContext field, not a field of this task, so the
         * context replaces the one given to the RestoreManager constructor.
         */
        public RestoreProgress(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Restores the backed up files, preferences, databases and wallpapers in background thread
         * */
        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(String... f_url) {
            // Number of items handled so far; each increment is turned into a percentage of
            // lenghtOfTotalFile and published.
            long count = 0;
            int lenghtOfTotalFile = 0;
            String filesSrcPath;
            String prefsSrcPath;
            String databaseSrcPath;
            String wallpapersSrcPath;

            // These three maps are reused for every preference file that is parsed instead of
            // copied, and are cleared before each parse so entries from one file never leak into
            // the next.
            Map<String, String> map = new HashMap<String, String>();
            Map<String, Integer> mapInt = new HashMap<String, Integer>();
            Map<String, Boolean> mapBool = new HashMap<String, Boolean>();


            try {
                File backupFolder = new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext));// 내장sdcard

                // A missing or unlistable backup root ends the task with bRestoreFail still false,
                // so onPostExecute reports completion even though nothing was restored.
                if (backupFolder.listFiles() == null) {
                    Log.d(TAG, "there is no Backup Folder to restore");
                    return null;
                }

                String filesDestPath;
                String prefsDestPath;
                String databasesDestPath;
                String wallpapersDestPath;
                File fileDestFolder;
                File prefsDestFolder;
                File databaseDestFolder;
                File wallpaperDestFolder;

                filesSrcPath = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext);// 내장sdcard
                prefsSrcPath = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext);// 내장sdcard
                databaseSrcPath = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext);
                wallpapersSrcPath = BackupRestoreUtils.getInternalPathForWallpaperBackup(mContext);
                filesDestPath = BackupRestoreUtils.getInternalPathForDeviceType(mContext);// 내장sdcard
                prefsDestPath = BackupRestoreUtils.getInternalPathForSharePref(mContext);// 내장sdcard
                databasesDestPath = BackupRestoreUtils.getInternalPathForDatabases(mContext);
                wallpapersDestPath = BackupRestoreUtils.getInternalPathForWallpaper(mContext);
                File listFiles[] = new File(filesSrcPath).listFiles();
                File listPrefs[] = new File(prefsSrcPath).listFiles();
                File listDatabases[] = new File(databaseSrcPath).listFiles();
                File listWallpapers[] = new File(wallpapersSrcPath).listFiles();


                // Same total as totalSettingsFile: counts of the files, prefs and databases
                // folders plus the wallpaper count (zero when that folder is missing) plus 3; it
                // stays 0 if any of the first three folders cannot be listed.
                if (listFiles != null && listPrefs != null && listDatabases != null) {
                    lenghtOfTotalFile = listFiles.length + listPrefs.length + listDatabases.length
                            + (listWallpapers != null ? listWallpapers.length : 0)
                            + 3;
                }

               /*
                 * Files
                 */
                if (listFiles == null) {
                    // Returning here, before any folder is cleared, leaves the live data
                    // untouched; onPostExecute still reports completion because no exception was
                    // thrown.
                    Log.d(TAG, "there is no prefs to restore");
                    return null;
                }

                Log.d(TAG, "Restore Files !!");
                // Clears the live device-type folder before copying, but DeleteDir keeps .png
                // files and the clocklist.xml and wapplist.xml lists, which the verify methods
                // later read from this same folder.
                DeleteDir(filesDestPath);

                fileDestFolder = new File(filesDestPath);
                if (!fileDestFolder.exists()) {
                    boolean filemkCheck = fileDestFolder.mkdir();
                    Log.d(TAG, "filemkCheck : " + filemkCheck);
                }
                // Top-level regular files are copied directly; a subdirectory is copied one level
                // deep only, so files inside nested subdirectories of it are not restored.
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile()) {
                        File files = listFiles[i];
                        // Takes the text after the last '/' of the path, which is the same as the
                        // file's name, and places it under the live folder.
                        String filename = listFiles[i].toString().substring(
                                listFiles[i].toString().lastIndexOf('/') + 1);
                        String filepath = filesDestPath + File.separator + filename;
                        File saveFile = new File(filepath);

                        // clock and watch app lists are not copied and not counted
                        if (filename.equals("clocklist.xml") || filename.equals("wapplist.xml")) {
                            continue;
                        }
                        boolean saveFileReadCheck = saveFile.setReadable(true);
                        BackupRestoreUtils.createFile(saveFile);
                        if (!saveFileReadCheck) {
                            Log.d(TAG, "permission denied---");
                        }

                        boolean saveFileWriteCheck = saveFile.setWritable(true);

                        if (!saveFileWriteCheck) {
                            Log.d(TAG, "permission denied---");

                        }
                        BackupRestoreUtils.copyFileToDestination(files, saveFile);



                    } else if (listFiles[i].isDirectory()) {
                        // mkdirs returns false when the folder already exists, for example when
                        // DeleteDir left it behind, so the logged result is only informative and
                        // copying continues either way.
                        File file = listFiles[i];
                        File destDir = new File(filesDestPath + File.separator + file.getName());
                        boolean resMkDir = destDir.mkdirs();
                        Log.d(TAG, "resMkDir = " + resMkDir);
                        File[] childFiles = file.listFiles();
                        if (childFiles != null) {
                            for (File childFile : childFiles) {
                                if (childFile.isFile()) {
                                    File saveChild = new File(destDir, childFile.getName());
                                    BackupRestoreUtils.createFile(saveChild);
                                    BackupRestoreUtils.copyFileToDestination(childFile, saveChild);
                                }
                            }
                        }
                    }
                    // Counted once per top-level entry, file or directory; the two list files
                    // skipped above reach continue first and are not counted.
                    count++;
                    // Percentage is count times 100 divided by the total using long arithmetic,
                    // then cast to int. Example: with a total of 14, the seventh item publishes
                    // 700 / 14 = 50.
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                    Log.d(TAG, "files file name= " + listFiles[i].getName() + " path= "
                            + listFiles[i].getPath());
                }

                /*
                 * Prefs
                 */
                if (listPrefs == null) {
                    Log.d(TAG, "there is no prefs to restore");
                    return null;
                }

                Log.d(TAG, "Restore Prefs !!");

                prefsDestFolder = new File(prefsDestPath);
                if (!prefsDestFolder.exists()) {
                    boolean resMkDir = prefsDestFolder.mkdir();
                    Log.d(TAG, "resMkDir = " + resMkDir);
                }
                // Unlike the files and databases folders, the live shared_prefs folder is not
                // cleared first; each copied file replaces its own counterpart only, and live
                // files absent from the backup remain.
                for (int i = 0; i < listPrefs.length; i++) {
                    File files = listPrefs[i];
                    String filename = listPrefs[i].toString().substring(
                            listPrefs[i].toString().lastIndexOf('/') + 1);

                    // don't restore version file in shared preferences. these
                    // files should be changed from the current version
                    if ("app_version.xml".equals(filename)
                            || "connectedDevicesByType.xml".equals(filename)) {
                        continue;
                    }

                    // Only in reset mode is installed_wgt_only_app.xml parsed and written through
                    // saveSharedPreference, which then drops the entries of packages whose
                    // _preload value is nonzero; in a normal restore the file is copied like any
                    // other preference.
                    if (mRestoreAfterReset && "installed_wgt_only_app.xml".equals(filename)){
                        Log.d(TAG, "installed_wgt_only_app file");
                        // parsing the contents of the xml and create a corresponding shared
                        // preference file
                        map.clear(); // make sure that map is empty
                        mapInt.clear();
                        mapBool.clear();
                        // parseXML fills the maps and saveSharedPreference writes them into the
                        // SharedPreferences file named after the XML file without its .xml ending;
                        // this entry is not counted in the progress.
                        parseXML(files, map, mapInt, mapBool);
                        String sharedpreferenceFileName = files.getName().replace(".xml", "");
                        saveSharedPreference(sharedpreferenceFileName, map, mapInt, mapBool);
                        continue;
                    }
                    else
                    // hm_shared_preference.xml, installed_clock_app.xml, installed_wapp_app.xml
                    // preference files are not copied; their contents are parsed and written
                    // into the corresponding shared preference instead
                    if ("hm_shared_preference.xml".equals(filename)
                            || "installed_clock_app.xml".equals(filename)
                            || "installed_wapp_app.xml".equals(filename)) {
                        // For these three files the values are merged into the live
                        // SharedPreferences through the editor rather than by replacing the file,
                        // so keys already present and not in the backup are kept.
                        Log.d(TAG, "pref_log doInBackground() check pref " + filename);
                        // parsing the contents of the xml and create a corresponding shared
                        // preference file
                        map.clear(); // make sure that map is empty
                        mapInt.clear();
                        mapBool.clear();
                        parseXML(files, map, mapInt, mapBool);
                        String sharedpreferenceFileName = files.getName().replace(".xml", "");
                        saveSharedPreference(sharedpreferenceFileName, map, mapInt, mapBool);
                        continue;
                    }

                    // Everything that reaches this point is copied byte for byte into the live
                    // shared_prefs folder under the same name.
                    String prefsPath = prefsDestPath + File.separator + filename;
                    File saveFile = new File(prefsPath);

                    // if file already exists, need to delete that
                    if (saveFile.exists()) {
                        boolean saveFileDeleteCheck = saveFile.delete();
                        Log.d(TAG, "saveFileDeleteCheck : " + saveFileDeleteCheck);
                    }

                    // create new file and copy contents to the saved file
                    BackupRestoreUtils.createFile(saveFile);
                    boolean saveFileReadCheck = saveFile.setReadable(true);
                    if (!saveFileReadCheck) {
                        Log.d(TAG, "permission denied---");
                    }

                    boolean saveFileWriteCheck = saveFile.setWritable(true);
                    if (!saveFileWriteCheck) {
                        Log.d(TAG, "permission denied---");
                    }

                    // In this loop the count and progress are published before the copy, so a
                    // failing copy still leaves the reported percentage advanced by one item.
                    count++;
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                    BackupRestoreUtils.copyFileToDestination(files, saveFile);
                }

                /*
                 * Database
                 */
                if (listDatabases == null) {
                    Log.d(TAG, "there is no Databases to restore");
                    return null;
                }

                Log.d(TAG, "listDatabases Files !!");
                // Clears the live databases folder, keeping any .png files and the two list names,
                // before copying every backed up database file into it.
                DeleteDir(databasesDestPath);

                databaseDestFolder = new File(databasesDestPath);
                if (!databaseDestFolder.exists()) {
                    boolean filemkCheck = databaseDestFolder.mkdir();
                    Log.d(TAG, "databaseDestFolder : " + filemkCheck);
                }
                // Every entry, including any directory, is handled as a file here, and each one is
                // counted.
                for (int i = 0; i < listDatabases.length; i++) {
                    File files = listDatabases[i];
                    String filename = listDatabases[i].toString().substring(
                            listDatabases[i].toString().lastIndexOf('/') + 1);
                    String filepath = databasesDestPath + File.separator + filename;
                    File saveFile = new File(filepath);

                    BackupRestoreUtils.createFile(saveFile);
                    boolean saveFileReadCheck = saveFile.setReadable(true);
                    if (!saveFileReadCheck) {
                        Log.d(TAG, "permission denied---");
                    }

                    boolean saveFileWriteCheck = saveFile.setWritable(true);
                    if (!saveFileWriteCheck) {
                        Log.d(TAG, "permission denied---");
                    }
                    BackupRestoreUtils.copyFileToDestination(files, saveFile);
                    count++;
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                }

                /*
                 * Wallpaper
                 */
                if (listWallpapers == null) {
                    // Wallpapers are optional: a missing backup folder only logs and the restore
                    // continues, while the live wallpaper folder is left untouched.
                    Log.d(TAG, "there is no Wallpapers to restore");
                } else {

                Log.d(TAG, "listWallpapers Files !!");
                // When wallpapers exist in the backup, the live folder is cleared the same way as
                // the others before the copy, so only backed up wallpapers and kept .png files
                // remain.
                DeleteDir(wallpapersDestPath);

                wallpaperDestFolder = new File(wallpapersDestPath);
                if (!wallpaperDestFolder.exists()) {
                    boolean filemkCheck = wallpaperDestFolder.mkdir();
                    Log.d(TAG, "wallpaperDestFolder : " + filemkCheck);
                }
                for (int i = 0; i < listWallpapers.length; i++) {
                    File files = listWallpapers[i];
                    String filename = listWallpapers[i].toString().substring(
                            listWallpapers[i].toString().lastIndexOf('/') + 1);
                    String filepath = wallpapersDestPath + File.separator + filename;
                    File saveFile = new File(filepath);

                    BackupRestoreUtils.createFile(saveFile);
                    boolean saveFileReadCheck = saveFile.setReadable(true);
                    if (!saveFileReadCheck) {
                        Log.d(TAG, "permission denied---");
                    }

                    boolean saveFileWriteCheck = saveFile.setWritable(true);
                    if (!saveFileWriteCheck) {
                        Log.d(TAG, "permission denied---");
                    }
                    BackupRestoreUtils.copyFileToDestination(files, saveFile);
                    count++;
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                }
                }

                /*
                 * Database
                 */
                if (listDatabases == null) {
                    Log.d(TAG, "there is no Databases to restore");
                    return null;
                }

                Log.d(TAG, "listDatabases Files !!");
                DeleteDir(databasesDestPath);

                databaseDestFolder = new File(databasesDestPath);
                if (!databaseDestFolder.exists()) {
                    boolean filemkCheck = databaseDestFolder.mkdir();
                    Log.d(TAG, "databaseDestFolder : " + filemkCheck);
                }
                for (int i = 0; i < listDatabases.length; i++) {
                    File files = listDatabases[i];
                    String filename = listDatabases[i].toString().substring(
                            listDatabases[i].toString().lastIndexOf('/') + 1);
                    String filepath = databasesDestPath + File.separator + filename;
                    File saveFile = new File(filepath);

                    BackupRestoreUtils.createFile(saveFile);
                    boolean saveFileReadCheck = saveFile.setReadable(true);
                    if (!saveFileReadCheck) {
                        Log.d(TAG, "permission denied---");
                    }

                    boolean saveFileWriteCheck = saveFile.setWritable(true);
                    if (!saveFileWriteCheck) {
                        Log.d(TAG, "permission denied---");
                    }
                    BackupRestoreUtils.copyFileToDestination(files, saveFile);
                    count++;
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                }

                // Asks the provider service to start its restore after the local data is in place;
                // any failure is only logged inside restoreStartRequest, so the restore continues.
                restoreStartRequest();
                /*
                 * Check whether the preloaded clock or wapp apps are installed on the
                 * device and update the clock and wapp lists accordingly.
                 */

                count++;
                // Publishes one more step after the service request; the next increment is
                // published only after both list rebuilds have finished.
                publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));

                count++;

                // The clock list is rebuilt before the watch-app list; both read the lists left in
                // the live folder and the installed-app preferences restored above, so they must
                // run after the prefs loop.
                verifyClockAppPreloadState();
                verifyWatchAppPreloadState();
                publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));

            } catch (RuntimeException e) {
                // Any exception, including one thrown by the verify methods or by the list
                // writers, marks the restore as failed; the steps after the failing one are
                // skipped.
                bRestoreFail = true;
                e.printStackTrace();
            } catch (Exception e) {
                bRestoreFail = true;
                e.printStackTrace();
            }

            // Cleared on every path that reaches here, so a later normal restore never inherits
            // reset mode; the early return null paths above leave the flag as it was set.
            mRestoreAfterReset = false;

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.d(TAG, "onProgressUpdate");
            // The published string is a percentage produced with integer arithmetic, so parseInt
            // always succeeds; it is forwarded with the restoring text to the outer onUpdate and
            // on to mListener.
            onUpdate(mContext.getString(R.string.indicator_noti_restoring),
                    Integer.parseInt(values[0]));
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            // Marks the task canceled, notifies the outer onProgressCancel, which does nothing,
            // and then asks AsyncTask to cancel with interruption of the background thread.
            isCancel = true;
            onProgressCancel(3);
            super.cancel(true);
        }

        /**
         * After completing background task report the result
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Reports exactly one outcome unless the task was canceled: an error message to the
            // handler when a step threw, otherwise the completion callback.
            if (!isCancel) {
                if (bRestoreFail) {
                    Log.d(TAG, "bRestoreFail = true");

                    if (mHMHandler != null) {
                        // The message uses what code 6004 and carries the text "Error" and a
                        // progress of -1; it is sent only when a handler was set.
                        Message message = Message.obtain(mHMHandler, 6004);
                        Bundle b = new Bundle();
                        b.putString("desc", "Error");
                        b.putInt("progress", -1);
                        message.setData(b);
                        message.sendToTarget();
                        // Dropping the handler after sending means repeated failures are reported
                        // only once per setHandler call.
                        mHMHandler = null;
                    }
                } else {
                    // Completion is reported with process id 3 and no package list; it is
                    // forwarded directly to mListener.
                    onProgressComplete(3,null);
                }
            }
        }

        /**
         * Deletes regular files below the given folder, recursing into subfolders, but never
         * removes the folders themselves. Files ending in .png and the names clocklist.xml and
         * wapplist.xml are always kept. A missing folder does nothing.
         */
        void DeleteDir(String DirPath) {
            Log.d(TAG, "DeleteDir path = " + DirPath);

            File path = new File(DirPath);

            if (path != null && path.exists()) {
                File[] childFileList = path.listFiles();

                // Folder or file Exist.
                if (childFileList != null) {
                    Log.d(TAG, "DeleteDir childFileList len = " + childFileList.length);

                    for (File childFile : childFileList) {
                        // Recursing first empties the subfolder of deletable files; the subfolder
                        // itself stays, which is why the directory copy in the files loop
                        // tolerates mkdirs returning false.
                        if (childFile.isDirectory()) {
                            DeleteDir(childFile.getAbsolutePath()); // recursive.
                        } else if (!childFile.getName().endsWith(".png")
                                && !childFile.getName().equals("clocklist.xml")
                                && !childFile.getName().equals("wapplist.xml")) {

                            File backupFileForDelete = new File(
                                    BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext)
                                            + File.separator + childFile.getName());

                            if ("clocklist.xml".equals(childFile.getName())
                                    || "wapplist.xml".equals(childFile.getName())) {
                                if (backupFileForDelete.exists()) {
                                    Log.d(TAG, "DchildFileDeletefileName = "
                                            + childFile.getName());
                                    boolean childFileDeleteCheck = childFile.delete();
                                    Log.d(TAG, "DchildFileDeleteCheck = " + childFileDeleteCheck);
                                }
                            } else {
                                Log.d(TAG, "DchildFileDeletefileName = " + childFile.getName());
                                boolean childFileDeleteCheck = childFile.delete();
                                Log.d(TAG, "DchildFileDeleteCheck = " + childFileDeleteCheck);
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "DeleteDir path not exist!!");
                }
            }
        }

        /**
         * Calls onCancelled directly on the caller's thread, which sets isCancel and requests
         * cancellation through AsyncTask.cancel, so onPostExecute reports nothing afterwards.
         */
        public void onForceStop() {
            mRestoreProgress.onCancelled();
        }
    }

    /**
     * Function Name: isPreloadedApplication()
     * Brief : Checks the passed package is a preloaded application.
     * Input Parameters : String for package name
     * Return: true if package is preloaded else false
     * Exceptions: None.
     **************************************************************************************************/

    private boolean isPreloadedApplication(String appPackage) {

        // Looks up the installed package and treats it as preloaded when its flags contain
        // FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP; an uninstalled package gives false.
        boolean isSystemApp = false;
        ApplicationInfo ai = null;
        PackageManager packageManager = mContext.getPackageManager();

        try {
            ai = packageManager.getApplicationInfo(appPackage,
                    PackageManager.GET_META_DATA);
            // Example: a system image app updated from the store has FLAG_UPDATED_SYSTEM_APP set
            // and still counts as preloaded; an app installed by the user has neither flag and
            // gives false.
            isSystemApp = (ai.flags
                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            if(Utilities.DEBUGGABLE()){
                Log.d(TAG, appPackage + "= isSystemApp = " + isSystemApp);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is treated as not preloaded rather than failing the
            // caller.
            isSystemApp = false;
        }
        return isSystemApp;
    }

    @Override
    public void onUpdate(String message, int percent) {
        Log.d(TAG, " RestoreManager onProgressUpdate: " + message + " progress: " + percent);
        // Forwards every progress update to mListener, which must have been set through
        // setListenter.
        mListener.onUpdate(message, percent);
    }

    /**
     * Does nothing here; the cancel notification from RestoreProgress.onCancelled is not forwarded
     * to mListener.
     */
    @Override
    public void onProgressCancel(int Uniqueprocess) {
    }

    @Override
    public void onProgressComplete(int Uniqueprocess,ArrayList<String> deletePackage) {
        // Forwards completion unchanged, including the process id and the package list, which is
        // null when sent by RestoreProgress.
        mListener.onProgressComplete(Uniqueprocess,deletePackage);
    }

    @Override
    public void onProgressRetry(int Uniqueprocess) {
    }

    @Override
    public void onProgressError(int Uniqueprocess, int errorMessage) {
    }

    /**
     * Sends the restore request only when the provider service instance exists; otherwise it
     * silently does nothing. Exceptions are printed and swallowed.
     */
    private int restoreStartRequest() {
        try {

            if (ICHostManager.getInstance().mHMProviderService != null) {
                Log.d(TAG, " Send Restore Start...");
                ICHostManager.getInstance().mHMProviderService.sendRestorRequest();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the constant MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ whether or not the request was
        // sent.
        return MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ;
    }

    public void setHandler(Handler hmHandler) {
        this.mHMHandler = hmHandler;
    }


    /**
     * Builds a new XML document with a root named tagMsg and one item per package, then writes it
     * over the file at fpath. Each item holds AppName, PackageName, ClassName, ImageFileName and
     * SettingFileName, then IsAppWidget for WatchAppsInfo or IsShown for ClocksInfo, then PreLoad,
     * and for clocks also Group. These are the tags the read methods below require.
     */
    private void writeListXML(String fpath, String tagMsg, ArrayList<BPackageInfo> packagelist) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        File file = new File(fpath);
        DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

        Document newdoc = docBuilder.newDocument();
        Element root = newdoc.createElement(tagMsg);
        newdoc.appendChild(root);

        for (BPackageInfo bpi : packagelist) {
            Element tag_item = newdoc.createElement("item");
            root.appendChild(tag_item);
            //name
            Element itemName = newdoc.createElement("AppName");
            itemName.setTextContent(bpi.getName());
            tag_item.appendChild(itemName);
            //package name
            Element itempackageName = newdoc.createElement("PackageName");
            itempackageName.setTextContent(bpi.getPackageName());
            tag_item.appendChild(itempackageName);
            //classname
            Element itemClassName = newdoc.createElement("ClassName");
            itemClassName.setTextContent(bpi.getClassName());
            tag_item.appendChild(itemClassName);
            //imagefile name
            Element imageFileName = newdoc.createElement("ImageFileName");
            imageFileName.setTextContent(bpi.getImageName());
            tag_item.appendChild(imageFileName);
            //settingfilename
            Element settingFileName = newdoc.createElement("SettingFileName");
            settingFileName.setTextContent(bpi.getSettingFileName());
            tag_item.appendChild(settingFileName);

            //true for widgets , false for watchapps
            if (bpi instanceof WatchAppsInfo) {

                // For watch apps the app type flag is stored as the text true or false, which
                // readWappListXML reads back with a case-insensitive comparison.
                Element hasAppWidget = newdoc.createElement("IsAppWidget");
                if (bpi.getAppType()) {
                    hasAppWidget.setTextContent("true");
                } else {
                    hasAppWidget.setTextContent("false");
                }
                tag_item.appendChild(hasAppWidget);

            }
            else if(bpi instanceof ClocksInfo){

                // Clocks store their shown state as IsShown, which updateIdleClockPackage and
                // readClockListXML read back; verifyidleClock sets it just before this write.
                Element isShownIdleClock = newdoc.createElement("IsShown");
                if (bpi.getShownState()) {
                    isShownIdleClock.setTextContent("true");
                } else {
                    isShownIdleClock.setTextContent("false");
                }
                tag_item.appendChild(isShownIdleClock);
            }

            //preload
            Element isPreload = newdoc.createElement("PreLoad");
            // PreLoad is written for every entry and is the value set by verifyPreloadApp just
            // before the write.
            if (bpi.getPreloadState()) {
                isPreload.setTextContent("true");
            } else {
                isPreload.setTextContent("false");
            }
            tag_item.appendChild(isPreload);

            // Group is written only for clocks; readClockListXML falls back to "unused" when a
            // list lacks it. PreCheckSettingsCondition is never written, so after this rewrite the
            // readers treat it as false.
            if(bpi instanceof ClocksInfo){
                Element group = newdoc.createElement("Group");
                group.setTextContent(bpi.getGroup());
                tag_item.appendChild(group);
            }

        }

        // Uses the default Transformer settings, so the output is written without added
        // indentation; an existing file at fpath is replaced.
        Transformer tansformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(newdoc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }


    /**
     * Scans the backup clock list, not the live one, and keeps the package name of the first item
     * whose IsShown text is true, ignoring case. A missing file leaves the field unchanged.
     */
    private void updateIdleClockPackage() throws Exception {

        // The path is built by appending the file name directly to the backup folder path without
        // a separator.
        File file = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext) + "clocklist.xml");
        Log.d(TAG, "updateIdleClockPackage file = " + file);
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "updateIdleClockPackage nodelist size = " + nodelist.getLength());
                for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count; i++) {
                    Element clockinfo = (Element) nodelist.item(i);
                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
                    // Stops at the first shown item; if no item is shown, backupIdleClockPackage
                    // keeps its previous value, which may be null.
                    if (isShown.equalsIgnoreCase("true")) {
                        backupIdleClockPackage = packageName;
                        Log.d(TAG, "updateIdleClockPackage backupIdleClockPackage = " + backupIdleClockPackage);
                        break;
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
    }

    /**
     * Appends one ClocksInfo per item element of the file at fpath to clocklist; a missing file
     * adds nothing. Parse errors are logged, not thrown, and only the stream close can throw out
     * of here.
     */
    private void readClockListXML(String fpath, ArrayList<BPackageInfo> clocklist) throws Exception {

        File file = new File(fpath);
        Log.d(TAG, "readClockListXML file = " + file);
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "readClockListXML nodelist size = " + nodelist.getLength());
                for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count; i++) {
                    // Each item needs AppName, PackageName, ClassName, ImageFileName,
                    // SettingFileName, IsShown and PreLoad; a missing one makes item(0) null, the
                    // exception is caught below, and the items read before it stay in the list.
                    Element clockinfo = (Element) nodelist.item(i);
                    String appname = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String className = clockinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String imageFileName = clockinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

                    String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
                    boolean installState = false;
                    if(isShown.equalsIgnoreCase("true")){
                        installState = true;
                    }

                    String isPreload = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean isPreloadState = false;
                    if(isPreload.equalsIgnoreCase("true")){
                        isPreloadState = true;
                    }
                    // PreCheckSettingsCondition is optional and counts as true only when its text
                    // is true ignoring case; absent or other text gives false.
                    NodeList preCheckSettingCondition = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
                    boolean preCheckSettingConditionState = false;
                    if (preCheckSettingCondition.getLength() > 0){
                        Element preCheckSetting_Elem = (Element) preCheckSettingCondition.item(0);
                        String preCheckSetting = preCheckSetting_Elem.getTextContent();
                        if("true".equalsIgnoreCase(preCheckSetting)){
                            preCheckSettingConditionState = true;
                        }
                    }

                    // Group is optional and defaults to the text "unused" when the item has no
                    // Group element.
                    String group = "unused";
                    NodeList groupNode = clockinfo.getElementsByTagName("Group");
                    if (groupNode != null && groupNode.getLength() > 0 && groupNode.item(0) != null) {
                        group = clockinfo.getElementsByTagName("Group").item(0).getTextContent();
                    }
                    // The shown flag read from IsShown is passed as the constructor's installState
                    // argument.
                    ClocksInfo clock = new ClocksInfo(appname, "test", packageName, className, imageFileName, settingFileName,
                            installState, isPreloadState,preCheckSettingConditionState,group);
                    clocklist.add(clock);
                }
                Log.d(TAG, "clockList size =" + clocklist.size());
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
    }

    /**
     * Appends one WatchAppsInfo per item element of the file at fpath to wAppList; a missing file
     * adds nothing. Parse errors are logged and the items read before the error remain in the
     * list.
     */
    private void readWappListXML(String fpath, ArrayList<BPackageInfo> wAppList) throws Exception {

        File file = new File(fpath);
        Log.d(TAG, "readWappListXML file = " + file);
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());
                for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

                    String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean isPreload = false;
                    if(preLoad.equalsIgnoreCase("true")){
                        isPreload = true;
                    }

                    // IsAppWidget is required here; an item without it ends the loop through the
                    // caught exception, so later items are not read.
                    String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    boolean isAppWidget = false;
                    if(AppWidgetcheck.equalsIgnoreCase("true")){
                        isAppWidget = true;
                    }
                    NodeList preCheckSettingCondition = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                    boolean preCheckSettingConditionState = false;
                    if (preCheckSettingCondition.getLength() > 0){
                        Element preCheckSetting_Elem = (Element) preCheckSettingCondition.item(0);
                        String preCheckSetting = preCheckSetting_Elem.getTextContent();
                        if("true".equalsIgnoreCase(preCheckSetting)){
                            preCheckSettingConditionState = true;
                        }
                    }
                    // The entry is built from the name, package, class, image, setting file,
                    // widget flag and preload flag.
                    WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName,
                            isAppWidget ,isPreload);
                    wAppList.add(app);
                }
                Log.d(TAG, "readWappListXML() installedClockList size = " + wAppList.size());
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "readWappListXML ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "readWappListXML Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
    }

    /**
     * Function Name: verifyWatchAppPreloadState()
     * Brief : Checks the wapp state and add if any downloaded application is present.
     * Input Parameters : None
     * Return: None
     * Exceptions: Exception.
     *********************************************************************************
     */
    public void verifyWatchAppPreloadState() throws Exception{
        // Reads the live watch-app list into appList; a missing or unreadable file gives an empty
        // list, which is still written out at the end.
        ArrayList<BPackageInfo> appList = new ArrayList<BPackageInfo>();
        readWappListXML(BackupRestoreUtils.getInternalPathForDeviceType(mContext) + "wapplist.xml", appList);
        // In reset mode the list becomes the preloaded entries of the live list followed by the
        // downloaded entries of the backup list. Example: live [A preloaded, B downloaded] and
        // backup [A preloaded, C downloaded] give [A, C].
        if (mRestoreAfterReset){
            Log.d(TAG,"Current size of clockList:"+appList.size());
            //1_Remove the downloaded Watch app entries of the list
            for (Iterator<BPackageInfo> iterator = appList.iterator(); iterator.hasNext();) {
                BPackageInfo bpi = iterator.next();
                if(false == bpi.getPreloadState()){
                    Log.d(TAG,"Downloaded Watch App Entry Removed:"+bpi.getPackageName());
                    iterator.remove();
                }
            }
            Log.d(TAG,"Current size of clockList:"+appList.size());

            //2_Add the downloaded Watch App States from the backup Folder
            ArrayList<BPackageInfo> appListDownloaded = new ArrayList<BPackageInfo>();
            // Preloaded entries of the backup list are skipped because the live list already
            // supplies its own preloaded entries.
            readWappListXML(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext)+ "wapplist.xml", appListDownloaded);
            for (Iterator<BPackageInfo> iterator = appListDownloaded.iterator(); iterator.hasNext();) {
                BPackageInfo bpi = iterator.next();
                if(true == bpi.getPreloadState()){
                    Log.d(TAG,"Preload Watch App Entry Not Added to List:"+bpi.getPackageName());
                }else{
                    appList.add(bpi);
                }
            }
        }

        //3_Update the Preloaded list Apps in the list from the install application shared preference
        verifyPreloadApp(appList, "installed_wapp_app");
        // The preload flags are set from the installed_wapp_app preferences restored earlier, then
        // the list overwrites the live wapplist.xml with root tag Wapp.
        writeListXML(BackupRestoreUtils.getInternalPathForDeviceType(mContext) + "wapplist.xml", "Wapp", appList);
    }

    /**
     * Function Name: verifyClockAppPreloadState()
     * Brief : Checks the clock state and add if any downloaded application is present.
     * Input Parameters : None
     * Return: None
     * Exceptions: Exception.
     *********************************************************************************
     */
    public void verifyClockAppPreloadState()throws Exception {
        // Reads the live clock list, merges it with the backup list in reset mode, picks the shown
        // clock, sets preload flags and overwrites the live clocklist.xml with root tag Clock.
        ArrayList<BPackageInfo> clockList = new ArrayList<BPackageInfo>();
        readClockListXML(BackupRestoreUtils.getInternalPathForDeviceType(mContext) + "clocklist.xml", clockList);
        // Same merge as for watch apps: preloaded entries stay from the live list, downloaded
        // entries come only from the backup list. Example: live [A preloaded, B downloaded] and
        // backup [C downloaded] give [A, C].
        if (mRestoreAfterReset){
            Log.d(TAG,"Current size of clockList:"+clockList.size());

            //1_Remove the downloaded Clock app entries of the list
            for (Iterator<BPackageInfo> iterator = clockList.iterator(); iterator.hasNext();) {
                BPackageInfo bpi = iterator.next();
                if(false == bpi.getPreloadState()){
                    Log.d(TAG,"Downloaded Entry Removed:"+bpi.getPackageName());
                    iterator.remove();
                }
            }
            Log.d(TAG,"Current size of clockList:"+clockList.size());

            //2_Add the downloaded Clock Apps States from the backup Folder
            ArrayList<BPackageInfo> clockListDownloaded = new ArrayList<BPackageInfo>();
            // Entries from the backup marked preloaded are not added, so a preloaded clock appears
            // once, from the live list.
            readClockListXML(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext) + "clocklist.xml", clockListDownloaded);
            for (Iterator<BPackageInfo> iterator = clockListDownloaded.iterator(); iterator.hasNext();) {
                BPackageInfo bpi = iterator.next();
                if(true == bpi.getPreloadState()){
                    Log.d(TAG,"Preload Clock Entry Not Added to List:"+bpi.getPackageName());
                }else{
                    clockList.add(bpi);
                }
            }

        }
        //3_Update the Preloaded list Apps in the list from the install application shared preference
        updateIdleClockPackage();
        // Relies on updateIdleClockPackage having just filled backupIdleClockPackage from the
        // backup clock list; it must run before this call.
        verifyidleClock(clockList);
        verifyPreloadApp(clockList, "installed_clock_app");
        // Preload flags come from the installed_clock_app preferences restored earlier; the result
        // overwrites the live clocklist.xml.
        writeListXML(BackupRestoreUtils.getInternalPathForDeviceType(mContext) + "clocklist.xml", "Clock", clockList);
    }

    /**
     * Leaves at most one shown clock for each matching package. The backup's shown clock wins when
     * it is in the list; otherwise the device default clock from the DeviceInfo preferences is
     * shown; if neither matches, no clock is shown.
     */
    private void verifyidleClock(ArrayList<BPackageInfo> clockList){
        Log.d(TAG, "inside verifyidleClock()");
        // DEFAULT_CLOCK_PKGNAME may be absent, in which case the fallback loop below clears every
        // shown flag and sets none.
        String defaultclockPackage = mContext.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE)
                .getString("DEFAULT_CLOCK_PKGNAME", null);

        boolean isIdleClockAvailable =false;

        Log.d(TAG, "defaultclockPackage :: "+defaultclockPackage);
        // Example: backup package B with list [A, B, C] gives A false, B true, C false, and the
        // fallback is skipped.
        if(backupIdleClockPackage != null){
            Log.d(TAG, "backupIdleClockPackage is not null :: "+backupIdleClockPackage);
            for (Iterator<BPackageInfo> iterator = clockList.iterator(); iterator.hasNext();) {
                BPackageInfo bpi = iterator.next();

                if (backupIdleClockPackage.equals(bpi.getPackageName())){
                    bpi.setShownState(true);
                    isIdleClockAvailable = true;
                }else{
                    bpi.setShownState(false);
                }
            }
        }
        // Runs when the backup package is null or not in the list; it clears the flags set by the
        // loop above before applying the default clock package.
        if(isIdleClockAvailable == false) {
            Log.d(TAG, "isIdleClockAvailable is false");
            for (Iterator<BPackageInfo> iterator = clockList.iterator(); iterator.hasNext();) {
                BPackageInfo bpi = iterator.next();
                bpi.setShownState(false);
                if (defaultclockPackage != null && defaultclockPackage.equals(bpi.getPackageName())){
                    bpi.setShownState(true);
                }
            }
        }
    }

    /**
     * Function Name: verifyPreloadApp
     * Brief : This will set the preload state of the applications in the List depending on The actual installed state
     * Input Parameters : List of packages, String for shared preference name
     * Return: None
     * Exceptions: None.
     **************************************************************************************************/
    public void verifyPreloadApp(ArrayList<BPackageInfo> packageInfo,String prefName) throws Exception{
        // Sets each entry's preload flag from the given preferences file, which maps a package
        // name from the list to another package name. A null list does nothing.
        Log.d(TAG, "pref_log installApp() check pref " + prefName);
        if (packageInfo != null) {

            SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            for (Iterator<BPackageInfo> iterator = packageInfo.iterator(); iterator.hasNext();) {
                BPackageInfo ci = iterator.next();
                String bPackageName = ci.getPackageName();
                // Looks up the entry's package name as the key; an entry with no key gets the
                // default text "empty".
                String hPackageName = prefsInstalledClock.getString(bPackageName, "empty");
                boolean isPreLoad = false;
                // An entry with no stored value counts as preloaded; otherwise the stored package
                // is checked with isPreloadedApplication. Example: key A mapped to a package that
                // is not installed gives false; with no key for A, the result is true.
                if ("empty".equals(hPackageName)  || isPreloadedApplication(hPackageName)) {
                    isPreLoad = true;
                }
                if(Utilities.DEBUGGABLE()){
                    Log.d(TAG, "verifyPreloadApp:" + bPackageName + "," + hPackageName + ", " + isPreLoad);
                }
                // Overwrites any preload flag read from the list file, so the XML written
                // afterwards reflects installed state, not the stored PreLoad text.
                ci.setPreloadState(isPreLoad);
            }
        }
    }

    /**
     * Function Name: saveSharedPreference
     * Brief : This will write the String, Int and Boolean maps into the named shared preference file
     * Input Parameters : shared preference name, String Type map, Int Type map, Boolean Type map
     * Return: None
     * Exceptions: None.
     **************************************************************************************************/

    private void saveSharedPreference(String fileName, Map<String, String> map,Map<String, Integer> mapInt,Map<String, Boolean> mapBool) {
        // Writes the three maps into the SharedPreferences named fileName. The editor is never
        // cleared, so existing keys not in the maps are kept and matching keys are overwritten.
        if(Utilities.DEBUGGABLE()){
            Log.d(TAG, "saveSharedPreference: prefName file = " + fileName);
        }
        SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Pruning happens only in reset mode and only for installed_wgt_only_app. Each int entry
        // with a nonzero value is removed together with its related keys; entries with value 0 are
        // kept.
        if (mRestoreAfterReset && "installed_wgt_only_app".equals(fileName)){
            Iterator<Map.Entry<String, Integer>> iter = mapInt.entrySet().iterator();
            while(iter.hasNext())
            {
                Map.Entry<String, Integer> entry = iter.next();
                String key = entry.getKey();
                int value = entry.getValue();
                String bPackage = key;
                // The package is the key with every "_preload" removed and trimmed. Example: key
                // com.example_preload with value 1 removes com.example_appVersion,
                // com.example_appId, com.example_appVersionName, com.example_previous_preload,
                // com.example_isNew and the int key itself.
                bPackage = bPackage.replace("_preload", "").trim();
                if(value != 0){
                    map.remove(bPackage+"_appVersion");
                    map.remove(bPackage+"_appId");
                    map.remove(bPackage+"_appVersionName");
                    map.remove(bPackage+"_previous_preload");
                    mapBool.remove(bPackage+"_isNew");
                    // Removing through the iterator is the only way to drop the entry while
                    // iterating mapInt without a ConcurrentModificationException.
                    iter.remove();
                }
            }
        }

        // The maps are written after pruning, so removed entries never reach the editor.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Integer> entry : mapInt.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Boolean> entry : mapBool.entrySet()) {
            editor.putBoolean(entry.getKey(), entry.getValue());
        }
        // apply commits to memory immediately and writes to disk asynchronously, so later reads in
        // this process see the new values even if the file write has not finished.
        editor.apply();
    }

    /**
     * Function Name: parseXML
     * Brief : This will parse the file content and add it to the hash maps
     * Input Parameters : File ,hash map String Type,hash map Int Type,hash map Boolean Type
     * Return: None
     * Exceptions: Exception
     **************************************************************************************************/

    private void parseXML(File file, Map<String, String> map,Map<String, Integer> mapInt,Map<String, Boolean> mapBool) throws Exception {

        // A missing file leaves the maps as the caller left them, which is empty because callers
        // clear them first. Parse errors are logged and not thrown; only closing the stream can
        // throw.
        if(Utilities.DEBUGGABLE()){
            Log.d(TAG, "parseXML: readXML file = " + file);
        }
        if (file.exists()) {
            InputStream fis = null;
            try {
                fis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(fis);
                // Only the first map element is read; a file without one makes clockinfo null, the
                // resulting exception is caught below, and all three maps stay empty.
                final NodeList nodelist = doc.getElementsByTagName("map");
                // getElementsByTagName on this element searches all descendants, not just direct
                // children.
                Element clockinfo = (Element) nodelist.item(0);
                final NodeList nl = clockinfo.getElementsByTagName("string");
                final NodeList intList = clockinfo.getElementsByTagName("int");
                final NodeList boolList = clockinfo.getElementsByTagName("boolean");
                Log.d(TAG, "parseXML: length " + nl.getLength());
                Log.d(TAG, "parseXML: Int length " + intList.getLength());
                Log.d(TAG, "parseXML: Bool length " + boolList.getLength());

                for (int i = 0; i < nl.getLength(); i++) {
                    Element clockinfo1 = (Element) nl.item(i);

                    String appname = clockinfo1.getAttribute("name");
                    String packageName = clockinfo1.getTextContent();
                    if(Utilities.DEBUGGABLE()){
                        Log.d(TAG, "parseXML: appname:" + appname + ", packageName:" + packageName);
                    }
                    // The keys last_backup_time and backup_was_done are skipped in all three maps,
                    // so these values in the live preferences are never replaced by the backup.
                    if(!appname.equals("last_backup_time") && !appname.equals("backup_was_done")){
                        map.put(appname, packageName);
                    }
                }

                Log.d(TAG, "INT VALUE: " + intList.getLength());
                for (int i = 0; i < intList.getLength(); i++) {
                    Log.d(TAG, "INT PROCESSING: " + i);

                    Element intNode = (Element) intList.item(i);
                    String appname = intNode.getAttribute("name");
                    Log.d(TAG, "INT PROCESSING:  appNAME: " + appname);

                    // Int values come from the value attribute; a missing or non-numeric attribute
                    // throws NumberFormatException, which ends parsing with the string map filled
                    // and the int map holding only entries read before it.
                    int packageName = Integer.parseInt(intNode.getAttribute("value"));
                    Log.d(TAG, "INT PROCESSING:  packageName: " + packageName);

                    if(Utilities.DEBUGGABLE()){
                        Log.d(TAG, "parseXML INT: appname:" + appname + ", packageName:"
                                + packageName);
                    }
                    if(!appname.equals("last_backup_time") && !appname.equals("backup_was_done")){
                        mapInt.put(appname, packageName);
                    }
                }

                Log.d(TAG, "Bool VALUE: " + boolList.getLength());
                for (int i = 0; i < boolList.getLength(); i++) {
                    Log.d(TAG, "BOOL PROCESSING: " + i);

                    Element boolNode = (Element) boolList.item(i);
                    String appname = boolNode.getAttribute("name");
                    Log.d(TAG, "Bool PROCESSING:  appNAME: " + appname);

                    String packageName = boolNode.getAttribute("value");
                    Log.d(TAG, "Bool PROCESSING:  packageName: " + packageName);

                    // Boolean.parseBoolean gives true only for the text true, ignoring case; a
                    // missing or any other value becomes false rather than an error.
                    boolean val = Boolean.parseBoolean(packageName);
                    Log.d(TAG, "Bool PROCESSING:  val: " + val);

                    if(Utilities.DEBUGGABLE()){
                        Log.d(TAG, "parseXML BOOL: appname:" + appname + ", packageName:"
                                + packageName + " Bool: " + val);
                    }
                    if(!appname.equals("last_backup_time") && !appname.equals("backup_was_done")){
                        mapBool.put(appname, val);
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                // The stream is closed on every path once it was opened; an exception from close
                // propagates to the caller.
                if (fis != null) {
                    fis.close();
                }
            }
        }
    }
}
