/*
 * Resets the watch and wipes the phone-side data from a background task. A caller sets a listener
 * and then calls ResetStart, which runs the inner ResetProgress task. On the UI thread the task
 * reads the backed-up clock and watch-app lists to collect packages to remove, then shows a
 * progress dialog the user cannot cancel. In the background it asks a connected watch to reset,
 * drops the hands-free link, uninstalls the collected packages, and deletes the backup folder, the
 * app's files and most shared preferences. Results come back through the
 * BackupNResetProgressListener methods, which this class implements and passes on to the listener
 * it holds.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.packagecontroller.OnstatusReturned;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the listener interface only to pass each event unchanged to mListener, so the inner
 * task can report through the outer instance.
 */
public class WatchBackupNReset_ProgressReset implements  BackupNResetProgressListener{

    private final static String TAG = "WatchBackupNReset_ProgressReset";

    private Context mContext = null;
    private PackageController mPackageController;
    private BManagerConnectionService mConnectionService = null;

    /**
     * A dot-prefixed folder on external storage that holds backups, evaluated once when the class
     * loads. Its files/ subfolder supplies clocklist.xml and wapplist.xml, and its prefs/
     * subfolder supplies saved preference XML.
     */
    private final static String BACKUP_PATH = Environment.getExternalStorageDirectory().getPath() +"/.BManager_backup";

    /**
     * This app's shared preferences directory, used to check whether a preference file is already
     * on disk.
     */
    private File prefFileDir;

    private BackupNResetProgressListener mListener;

    /**
     * Created once in the constructor. An AsyncTask can be executed only once, so one instance of
     * this class supports a single reset run.
     */
    private ResetProgress mResetProgress;

    public WatchBackupNReset_ProgressReset(Context context, BManagerConnectionService connectionService) {
        mContext = context;
        mConnectionService = connectionService;

        String temp = mContext.getFilesDir().getPath();
        // getFilesDir returns the app data directory followed by "/files", which is six
        // characters, so dropping the last six leaves the data root; for example
        // "/data/data/pkg/files" becomes "/data/data/pkg", giving "/data/data/pkg/shared_prefs/".
        String rootofSrc = temp.substring(0, temp.length()-6);
        prefFileDir = new File(rootofSrc + "/shared_prefs/");

        mResetProgress = new ResetProgress();

    }

    /**
     * Must be called before ResetStart, because the callbacks below use mListener with no null
     * check and a reset that finishes without a listener throws.
     */
    public void setListener(BackupNResetProgressListener listener) {
        mListener = listener;
    }

    /**
     * Starts the task through execute(); a second call on the same object throws
     * IllegalStateException because the AsyncTask has already run.
     */
    public void ResetStart() {
        Log.d(TAG, "ResetStart");
        mResetProgress.execute();
    }

    /**
     * Only clears the restore set handler on the shared static backend service, and only when that
     * service exists; it neither cancels the running task nor dismisses its dialog.
     */
    public void ResetStop() {
        Log.d(TAG, "ResetStop");

        if (BManagerConnectionService.mBackendService != null) {
            BManagerConnectionService.mBackendService.setRestoreSetHandler(null);
        }
    }

    /**
     * Deletes everything under path depth-first: subdirectories are emptied by recursion and then
     * removed, and plain files are deleted directly. The base folder itself is removed only when
     * deleteBaseFolder is true, which works because its children were deleted first. A missing
     * path only logs, and failed deletes are logged without a retry.
     */
    private void deleteDir( String path, boolean deleteBaseFolder)
    {
        boolean childFileDeleteCheck = false;
        boolean fileDeleteCheck = false;

        Log.d(TAG, "DeleteDir path = " + path);

        File file = new File(path);
        if( file != null)
        {
            if( file.exists())
            {
                File[] childFileList = file.listFiles();
                if( childFileList != null)
                {
                    Log.d(TAG, "deleteDir childFileList len = " + childFileList.length);
                    for( File childFile : childFileList)
                    {
                        if(childFile.isDirectory())
                        {
                            deleteDir(childFile.getAbsolutePath(), true);
                        }
                        else
                        {
                            childFileDeleteCheck = childFile.delete();
                            Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                        }
                    }
                }

                if(deleteBaseFolder)
                {
                    fileDeleteCheck = file.delete();
                    Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
                }
            }
            else
            {
                Log.d(TAG, "deleteDir path not exist!!");
            }
        }
    }

    /**
     * Same walk as deleteDir, except that three plain files at the top level survive: WatchId.xml,
     * app_version.xml and LastConnectedDeviceInfo.xml. Subdirectories go through deleteDir, so
     * files with those names inside them are deleted. For example, a folder holding WatchId.xml
     * and a.xml keeps only WatchId.xml when deleteBaseFolder is false.
     */
    private void deletePrefDir( String path, boolean deleteBaseFolder)
    {
        boolean childFileDeleteCheck = false;
        boolean fileDeleteCheck = false;

        Log.d(TAG, "DeleteDir path = " + path);

        File file = new File(path);
        if( file != null)
        {
            if( file.exists())
            {
                File[] childFileList = file.listFiles();
                if( childFileList != null)
                {
                    Log.d(TAG, "deleteDir childFileList len = " + childFileList.length);
                    for( File childFile : childFileList)
                    {
                        if(childFile.isDirectory())
                        {
                            deleteDir(childFile.getAbsolutePath(), true);
                        }
                        else if (!(childFile.getName().equals("WatchId.xml") ||
                                childFile.getName().equals("app_version.xml") ||
                                childFile.getName().equals("LastConnectedDeviceInfo.xml"))) {
                            childFileDeleteCheck = childFile.delete();
                            Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                        }
                    }
                }

                if(deleteBaseFolder)
                {
                    fileDeleteCheck = file.delete();
                    Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
                }
            }
            else
            {
                Log.d(TAG, "deleteDir path not exist!!");
            }
        }
    }

    // Use listener to send event back
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
        // Passes the event to mListener; the task calls this with where 4 and a null list, so
        // listeners must accept null.
        mListener.onProgressComplete(where, deletePackage);
    }

    public void onProgressRetry(int where) {
        mListener.onProgressRetry(where);
    }

    public void onProgressError(int where, int error) {
        mListener.onProgressError(where, error);
    }

    public void onProgressCancel(int where) {
        mListener.onProgressCancel(where);
    }

    /**
     * Runs the reset. onPreExecute on the UI thread fills removeAppList and shows the dialog,
     * doInBackground does the device, uninstall and delete steps, and onPostExecute or onCancelled
     * closes the dialog and reports. isCancel stops onPostExecute from reporting completion after
     * a cancellation.
     */
    private class ResetProgress extends AsyncTask<String, String, String> {
        boolean isCancel = false;
        Dialog pDialog;
        private ImageView progressView;
        private TextView tvLoading;
        private ArrayList<String> removeAppList = new ArrayList<String>();
        private Animation progressAnimation;

        @Override
        protected void onPreExecute () {
            // Both list builders read the backup folder, so they must run here, before
            // doInBackground deletes BACKUP_PATH. Any exception is only logged, so the reset still
            // goes ahead, possibly with a partial list and no dialog.
            try {
                // Loading
                addClockListToRemove();
                addWappListToRemove();
                showDialog();
            } catch (Exception e) {
                Log.d(TAG, "ResetProgress onPreExecute Exception e = " + e);
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            try {
                int appSize;

                Log.d(TAG, "step 1. send reset message");

                // The watch is contacted only when a connection exists; without one, the local
                // uninstall and delete steps still run.
                if(BManagerConnectionService.getConnectionState() == true){
                    Log.d(TAG, "send ResetDeviceReqMessage...");
                    if(mConnectionService != null) {
                        Log.d(TAG, "ResetDeviceReqMessage start.");
                        if(BManagerConnectionService.mBackendService != null) {
                            ManagerProviderService mService = BManagerConnectionService.mBackendService;
                            mService.requestResetDevice();
                            // The hands-free disconnect happens only after this fixed two-second
                            // pause following the reset request.
                            Thread.sleep(2 * 1000);

                            if (mConnectionService.disconnectHFP() == true) {
                                Log.d(TAG, "Disconnected hfp!!");
                            } else {
                                Log.d(TAG, "Alread disconnected or ??");

                            }
                        }
                        else
                        {
                            Log.d(TAG, "mConnectionService.getServicetoBackendService() is null."+
                                    " so sync is failed.");
                        }
                    }
                    else
                    {
                        Log.d(TAG, "mConnectionService is null. so ResetDeviceReqMessage is failed.");
                    }
                }

                // removeAppList was filled in onPreExecute. It may contain the placeholder "empty"
                // for items with no recorded package, and each entry is passed to uninstall in
                // list order.
                appSize = removeAppList.size();

                Log.d(TAG, "step 2. remove apps " + appSize);

                mPackageController = new PackageController(mContext);
                // These callbacks only log the result of each install or uninstall; nothing else
                // here reacts to the return codes.
                mPackageController.SetOnStatusReturned(new OnstatusReturned()
                {
                    public void packageInstalled(String inputString,int returnCode)
                    {
                        Log.d(TAG, inputString + " install result " + returnCode);
                    }

                    public void packageUninstalled(String packagename,int returnCode)
                    {
                        Log.d(TAG, packagename + " uninstall result " + returnCode);
                    }
                });

                for (int i=0; i<appSize; i++) {
                    uninstallByPackageName(removeAppList.get(i));
                }

                // delete temp folder
                Log.d(TAG, "step 3. delete backup folder");
                // files/ is emptied but kept (false), and shared_prefs/ is emptied except for the
                // three files deletePrefDir keeps, so the app retains its watch identity, version
                // and last device info.
                deleteDir(BACKUP_PATH, true);
                String temp = mContext.getFilesDir().getPath();
                String rootofSrc = temp.substring(0, temp.length()-6);
                deleteDir(rootofSrc + "/files/", false);
                deletePrefDir(rootofSrc + "/shared_prefs/", false);
                Log.d(TAG, "step 4. complete");
                removeAppList.clear();

            } catch (RuntimeException e) {
                // Any failure skips the remaining steps but is swallowed; doInBackground always
                // returns null, and onPostExecute still reports completion.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Closes the dialog and reports a cancel with where 4. isCancel is set so that a later
         * onPostExecute does not also report completion.
         */
        @Override
        protected void onCancelled() {
            isCancel = true;
            closeDialog();
            onProgressCancel(4);
            super.cancel(true);
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Reports completion only when the task was not cancelled; file_url is always null
            // here and is not used.
            if (!isCancel) {
                closeDialog();
                onProgressComplete(4, null);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Builds the progress dialog from installprogressdialog with a rotating image and the
         * resetting text, using the dark theme on phones and the light theme on tablets.
         * setCancelable(false) stops the back key from dismissing it.
         */
        private void showDialog() {
            Log.d(TAG, "startConnect");
            LayoutInflater dialog = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View body = dialog.inflate(R.layout.installprogressdialog, null);
            progressView = (ImageView) body.findViewById(R.id.progressBar2);
            tvLoading = (TextView) body.findViewById(R.id.tv2);
            tvLoading.setText(R.string.bnr_resetting);

            progressView.setImageResource(R.drawable.tw_widget_progressbar_holo_dark);
            progressAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

            if (progressAnimation != null) {
                progressAnimation.setFillAfter(true);
                progressAnimation.setRepeatMode(Animation.RESTART);
                progressView.startAnimation(progressAnimation);
                progressAnimation.setRepeatCount(Animation.INFINITE);
            }
            else {
                Log.i(TAG, "Progress animation is null");
            }

            if (!Utilities.isTablet()) {
                pDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(mContext.getString(R.string.bnr_reset))
                        .setView(body).setCancelable(false).create();
            }else {
                pDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(mContext.getString(R.string.bnr_reset))
                        .setView(body).setCancelable(false).create();
            }
            pDialog.show();
        }

        private void closeDialog() {
            // Requires that showDialog has set progressAnimation. The dialog is dismissed only if
            // it is showing, and the field is then cleared, so a second call leaves the dialog
            // alone.
            progressAnimation.cancel();
            if(pDialog != null && pDialog.isShowing() == true) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        /**
         * Reads BACKUP_PATH/files/clocklist.xml, where each item element has PackageName and
         * PreLoad children. Preloaded items are skipped. For the others, the name is looked up in
         * installed_clock_app to find the package to uninstall, defaulting to "empty". If that
         * preference file is not on disk, it is first rebuilt from the backup copy in
         * BACKUP_PATH/prefs, and the package is kept only if isWatchApp confirms it. Finally the
         * preference is cleared and its file deleted. A missing list file does nothing.
         */
        private void addClockListToRemove() throws Exception {
            Log.d(TAG, "addClockListToRemove start");
            String backupCockPath = BACKUP_PATH + "/files/clocklist.xml";
            File clockListFile = new File(backupCockPath);
            if(clockListFile.exists()) {
                BufferedInputStream clockListFileBuf = null;
                try {

                    clockListFileBuf = new BufferedInputStream(new FileInputStream(clockListFile));
                    DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                    Document doc = docBuilder.parse(clockListFileBuf);

                    NodeList nodelist = doc.getElementsByTagName("item");

                    Element clockinfo;
                    String packageName;
                    String preLoad;
                    String packageAdd = "";
                    int nodelist_count = nodelist.getLength();
                    String pref_name = "installed_clock_app";
                    SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                    Log.d(TAG, "pref_log addClockListToRemove() check pref " + pref_name);

                    Log.d(TAG, "clock list count " + nodelist_count);
                    for (int nodeCount = 0; nodeCount < nodelist_count; nodeCount++) {
                        clockinfo = (Element) nodelist.item(nodeCount);
                        // Takes the first PackageName and PreLoad child. An item missing either
                        // one throws, and the catch below ends the whole scan, keeping only the
                        // packages gathered so far.
                        packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                        Log.d(TAG,"clock package " + packageName + " " + preLoad);
                        // PreLoad is compared case-insensitively, so "TRUE" and "true" both skip
                        // the item; any other text, including an empty value, marks it for
                        // removal.
                        if (!preLoad.equalsIgnoreCase("true")) {
                            File prefFile = new File(prefFileDir + "/"+ pref_name + ".xml");
                            if (prefFile.exists()) {
                                packageAdd = prefsInstalledClock.getString(packageName, "empty");
                            } else {
                                HashMap<String, String> installedAppList = new HashMap<String, String>();
                                installedAppList.clear();
                                File readFile = new File(BACKUP_PATH + "/prefs/"+ pref_name + ".xml");
                                parseXML(readFile, installedAppList);
                                // Copies the backup entries into the live preference so the lookup
                                // below can find them. apply() updates the in-memory
                                // SharedPreferences at once, so the read on the next lines sees
                                // the values before the disk write ends.
                                saveSharedPreference(readFile.getName().replace(".xml", ""), installedAppList);
                                SharedPreferences prefs_temp = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                                packageAdd = prefs_temp.getString(packageName, "empty");
                                // Only this restored path is checked with isWatchApp; values read
                                // from an existing preference file are added without that check.
                                if (!isWatchApp(packageAdd)) { packageAdd = "empty"; }
                            }
                            // Added even when packageAdd is "empty", so the list can hold that
                            // placeholder more than once.
                            removeAppList.add(packageAdd);
                            Log.d(TAG, "package added to remove list");
                        }
                    }

                    pref_name = "installed_clock_app";
                    SharedPreferences prefsInstalledClock2 = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorprefsInstalledClock = prefsInstalledClock2.edit();
                    // commit() writes synchronously, so the cleared state is on disk before the
                    // file is deleted below.
                    editorprefsInstalledClock.clear();
                    editorprefsInstalledClock.commit();
                    File prefFile = new File(prefFileDir + "/"+ pref_name + ".xml");
                    prefFile.delete();

                } catch (Exception e) {
                    Log.d(TAG, "addClockListToRemove Exception e = " + e);
                } finally {
                    if (clockListFileBuf != null) {
                        clockListFileBuf.close();
                    }
                }
            }
        }

        /**
         * Same procedure as addClockListToRemove, but for BACKUP_PATH/files/wapplist.xml and the
         * installed_wapp_app preference; the variable names and log text are reused from the clock
         * version.
         */
        private void addWappListToRemove() throws Exception {
            Log.d(TAG, "addWappListToRemove start");
            String backupCockPath = BACKUP_PATH + "/files/wapplist.xml";
            File clockListFile = new File(backupCockPath);
            if(clockListFile.exists()) {
                BufferedInputStream clockListFileBuf = null;
                try {

                    clockListFileBuf = new BufferedInputStream(new FileInputStream(clockListFile));
                    DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                    Document doc = docBuilder.parse(clockListFileBuf);

                    NodeList nodelist = doc.getElementsByTagName("item");

                    Element wappinfo;
                    String packageName;
                    String preLoad;
                    String packageAdd = "";
                    int nodelist_count = nodelist.getLength();
                    String pref_name = "installed_wapp_app";
                    SharedPreferences prefsInstalledApp = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                    Log.d(TAG, "pref_log addClockListToRemove() check pref " + pref_name);

                    Log.d(TAG, "wapp list count " + nodelist_count);
                    for (int nodeCount = 0; nodeCount < nodelist_count; nodeCount++) {
                        wappinfo = (Element) nodelist.item(nodeCount);
                        packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                        Log.d(TAG,"clock package " + packageName + " " + preLoad);
                        if (!preLoad.equalsIgnoreCase("true")) {
                            File prefFile = new File(prefFileDir + "/"+ pref_name + ".xml");
                            if (prefFile.exists()) {
                                packageAdd = prefsInstalledApp.getString(packageName, "empty");
                            } else {
                                HashMap<String, String> installedAppList = new HashMap<String, String>();
                                installedAppList.clear();
                                File readFile = new File(BACKUP_PATH + "/prefs/"+ pref_name + ".xml");
                                parseXML(readFile, installedAppList);
                                saveSharedPreference(readFile.getName().replace(".xml", ""), installedAppList);
                                SharedPreferences prefs_temp = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                                packageAdd = prefs_temp.getString(packageName, "empty");
                                if (!isWatchApp(packageAdd)) { packageAdd = "empty"; }
                            }
                            removeAppList.add(packageAdd);
                            Log.d(TAG, "package added to remove list");
                        }
                    }

                    pref_name = "installed_wapp_app";
                    SharedPreferences prefsInstalledApp2 = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorprefsInstalledWapp = prefsInstalledApp2.edit();
                    editorprefsInstalledWapp.clear();
                    editorprefsInstalledWapp.commit();
                    File prefFile = new File(prefFileDir + "/"+ pref_name + ".xml");
                    prefFile.delete();

                } catch (Exception e) {
                    Log.d(TAG, "addWappListToRemove Exception e = " + e);
                } finally {
                    if (clockListFileBuf != null) {
                        clockListFileBuf.close();
                    }
                }
            }
        }

        /** True for an installed app that asks for the watch app permission, the mark of a phone-side watch app. */
        private boolean isWatchApp(String packageName) {
            try {
                String[] permissions = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                return permissions != null && Arrays.asList(permissions).contains("com.samsung.wmanager.APP");
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Reflection failures from uninstallPackage are printed and ignored, so one bad package
         * does not stop the loop. Other runtime exceptions reach doInBackground's catch and end
         * the remaining steps.
         */
        private void uninstallByPackageName(String Packagename)
        {
            try {
                mPackageController.uninstallPackage(Packagename);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes each map entry as a string under prefName. Existing keys are overwritten, keys
         * absent from the map are kept, and apply() writes to disk asynchronously.
         */
        private void saveSharedPreference(String prefName, Map<String, String> map) {
            if(Utilities.DEBUGGABLE())
                Log.d(TAG, "saveSharedPreference: prefName file = "+prefName);
            SharedPreferences sp = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            Set<String> keys = map.keySet();
            for (String key : keys) {
                editor.putString(key, map.get(key));
            }
            editor.apply();
        }

        /**
         * Reads a file in the SharedPreferences XML layout: the string elements under the first
         * map element, with the name attribute as key and the text as value, so <string
         * name="a">b</string> becomes a→b. Other value types are ignored, a repeated name keeps
         * the last value, and a missing file leaves the map unchanged. Parse errors are logged
         * inside; only a failure while closing the stream reaches the caller.
         */
        private void parseXML(File readFile, Map<String, String> map) throws Exception {
            InputStream readfile = null;
            if(Utilities.DEBUGGABLE())
                Log.d(TAG, "parseXML: readXML file = "+readFile);
            try {
                if (readFile.exists()) {
                    try {
                        readfile = new BufferedInputStream(new FileInputStream(readFile));
                        DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                        Document doc = docBuilder.parse(readfile);
                        Element rootElement = (Element)doc.getElementsByTagName("map").item(0);

                        NodeList nodelist = rootElement.getElementsByTagName("string");
                        Log.d(TAG,"parseXML: length "+nodelist.getLength());
                        Element clockinfo;
                        String appname;
                        String packageName;
                        for (int nodeCount = 0; nodeCount < nodelist.getLength(); nodeCount++) {
                            clockinfo = (Element) nodelist.item(nodeCount);
                            appname = clockinfo.getAttribute("name");
                            packageName = clockinfo.getTextContent();
                            if(Utilities.DEBUGGABLE())
                                Log.d(TAG,"parseXML: appname:"+ appname+", packageName:"+packageName);
                            map.put(appname, packageName);
                        }
                    } catch (ParserConfigurationException e) {
                        Log.e(TAG, "ParserConfigurationException e = " + e);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                    } finally {
                        if (readfile != null) {
                            readfile.close();
                        }
                    }
                }
            } catch(Exception e) {
                throw e;
            }
        }

    }
}
