/*
 * Resets the host-side backup state for the connected device. It uninstalls apps listed in the
 * backed-up clock and wapp lists, then deletes backup files and backup and restore timestamps, and
 * reports completion to a listener. ResetStart runs this work in the ResetProgress AsyncTask:
 * onPreExecute builds the removal list from XML on the thread that calls execute, doInBackground
 * uninstalls and deletes, and onPostExecute reports code 4. ResetManager also implements
 * BackupRestoreListener and forwards every callback to the listener given to setListener, so
 * setListener must be called before ResetStart.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.notification.NotificationManager;
import com.samsung.android.hostmanager.pm.OnstatusReturned;
import com.samsung.android.hostmanager.pm.PackageController;
import com.samsung.android.hostmanager.pm.PackageManager;
import com.samsung.android.hostmanager.service.HMSAPProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResetManager implements BackupRestoreListener {
    private final static String TAG = ResetManager.class.getSimpleName();
    private Context mContext;
    private BackupRestoreListener mListener;
    private PackageController mPackageController;
    private String mBackupPath;
    /**
     * Created once in the constructor, and an AsyncTask instance may execute only once, so each
     * ResetManager can run one reset at most.
     */
    private ResetProgress mResetProgress;
    private File prefFileDir;

    public ResetManager(Context context) {
        mContext = context;
        // Both paths are resolved once here from the context, so later changes to the device type
        // do not move them for this instance.
        prefFileDir = new File(BackupRestoreUtils.getInternalPathForSharePref(mContext));
        mBackupPath = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(mContext);
        mResetProgress = new ResetProgress();
    }

    /**
     * Required before ResetStart and before any forwarded callback, since those dereference
     * mListener directly.
     */
    public void setListener(BackupRestoreListener listener) {
        mListener = listener;
    }

    /**
     * When no gear has been initialised, the task is skipped and the listener gets code 4 with a
     * null list at once, the same code a finished reset reports.
     */
    public void ResetStart() {
        Log.d(TAG, "ResetStart isInitialedGear:" + HMSAPProviderService.isInitialedGear);
        if (HMSAPProviderService.isInitialedGear) {
            mResetProgress.execute();
        } else {
            mListener.onProgressComplete(4, null);
        }
    }

    public void ResetStop() {
        Log.d(TAG, "ResetStop");
    }

    /**
     * Holds the package names to uninstall; onPreExecute fills it and doInBackground consumes it.
     * The String type parameters are unused, since it is executed with no arguments and always
     * returns null.
     */
    private class ResetProgress extends AsyncTask<String, String, String> {
        private ArrayList<String> removeAppList = new ArrayList<String>();
        /**
         * Set by onCancelled so that onPostExecute does not report completion for a cancelled
         * reset.
         */
        boolean isCancel = false;

        @Override
        protected void onPreExecute() {
            // Failures in either list builder, including an IOException from closing a stream, are
            // only logged, so the reset still proceeds with whatever entries were already added.
            try {
                addClockListToRemove();
                addWappListToRemove();
            } catch (Exception e) {
                Log.d(TAG, "ResetProgress onPreExecute Exception e = " + e);
            }
            super.onPreExecute();
        }

        /**
         * Steps run in a fixed order: uninstall, delete package-manager backup, delete backup
         * folder, drop timestamps, mark no backup done, reset notifications. An exception skips
         * every later step inside the try, but the wgt-only preference clear below still runs.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d(TAG, "step 1. send reset message");

                int appSize = removeAppList.size();
                Log.d(TAG, "step 2. remove apps " + appSize);
                // A new controller is built for each run; its callbacks only log each install or
                // uninstall result and do not feed back into the reset.
                mPackageController = new PackageController(mContext);
                mPackageController.SetOnStatusReturned(new OnstatusReturned() {

                    @Override
                    public void packageInstalled(String packageName, int returnCode) {
                        Log.d(TAG, packageName + " install result " + returnCode);
                    }

                    @Override
                    public void packageUninstalled(String packageName, int returnCode) {
                        Log.d(TAG, packageName + " uninstall result " + returnCode);
                    }
                });
                // Packages are uninstalled in list order, and uninstallByPackageName catches
                // errors per package, so one failure does not stop the rest.
                for (int i = 0; i < appSize; i++) {
                    uninstallByPackageName(removeAppList.get(i));
                }

                Log.d(TAG, "step 3. delete backup folder");
                // The package-manager backup is removed first, then after a 100 ms pause the whole
                // device-type backup folder, including the folder itself, is deleted recursively.
                PackageManager.getInstance().deletePMBackup();
                Thread.sleep(100);
                deleteDir(mBackupPath, true);

                SharedPreferences prefRemoveBackupEntry = mContext.getSharedPreferences("backuprestoreBackup_time", 0);
                SharedPreferences.Editor backupEditor = prefRemoveBackupEntry.edit();
                // Keys are prefixed with the connected device type, so for a type "X" only
                // "X_backup_time" is removed here and other device types keep their timestamps.
                backupEditor.remove(BackupRestoreManager.getInstance().getConnectedDeviceType() + "_backup_time");
                backupEditor.commit();

                SharedPreferences prefRemoveRestoreEntry = mContext.getSharedPreferences("backuprestoreRestore_time", 0);
                SharedPreferences.Editor restoreEditor = prefRemoveRestoreEntry.edit();
                restoreEditor.remove(BackupRestoreManager.getInstance().getConnectedDeviceType() + "_restore_time");
                restoreEditor.commit();

                // Stored as the string "false", not a boolean.
                HostManagerUtils.updatePreference(mContext, "backup_was_done", "false");

                NotificationManager.reset(mContext);
                Log.d(TAG, "step 4. complete");
                removeAppList.clear();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Placed outside the try block so this preference file is cleared even when an earlier
            // step threw.
            SharedPreferences prefswgtonly = mContext.getSharedPreferences("installed_wgt_only_app", 0);
            SharedPreferences.Editor editorprefsInstalledwgt = prefswgtonly.edit();
            editorprefsInstalledwgt.clear();
            editorprefsInstalledwgt.commit();

            return null;
        }

        @Override
        protected void onCancelled() {
            isCancel = true;
            // Also requests cancellation with interruption of the background thread.
            super.cancel(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // Reports through the outer onProgressComplete, which forwards to mListener on the
            // thread AsyncTask uses for onPostExecute.
            if (!isCancel) {
                onProgressComplete(4, null);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Reads clocklist.xml; a missing file adds nothing. First the backed-up
         * installed_clock_app.xml, if present, is copied into the installed_clock_app preferences.
         * Each item then maps its PackageName through those preferences to the name that is
         * uninstalled. Finally the preferences are cleared.
         */
        private void addClockListToRemove() throws Exception {
            Log.d(TAG, "addClockListToRemove start");
            String clockFile = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext) + "clocklist.xml";
            File file = new File(clockFile);
            if (!file.exists()) {
                return;
            }
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(in);
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                // Fetched by name before the restore below writes into the same named preferences,
                // so the lookups in the loop read the restored entries.
                SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", 0);
                Log.d(TAG, "pref_log addClockListToRemove() check pref installed_clock_app");
                Log.d(TAG, "clock list count " + nodelist_count);

                File sPrefeFile = new File(BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext) + "installed_clock_app.xml");

                if (sPrefeFile.exists()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.clear();
                    parseXML(sPrefeFile, map);
                    saveSharedPreference(sPrefeFile.getName().replace(".xml", ""), map);
                }

                for (int i = 0; i < nodelist_count; i++) {
                    Element clockinfo = (Element) nodelist.item(i);

                    // Each item must have PackageName and PreLoad children; a missing one throws,
                    // is caught below, and ends the scan with the items added so far.
                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    Log.d(TAG, "clock package " + packageName + " " + preLoad);

                    // Items whose PreLoad is "true" in any letter case are kept, so "TRUE" skips
                    // the item and "false" or "no" queue it. A package name with no stored mapping
                    // adds the literal "empty".
                    if (!preLoad.equalsIgnoreCase("true")) {
                        String packageAdd = prefsInstalledClock.getString(packageName, "empty");

                        removeAppList.add(packageAdd);
                        Log.d(TAG, "package added to remove list");
                    }
                }

                SharedPreferences prefsInstalledClockApp = mContext.getSharedPreferences("installed_clock_app", 0);
                SharedPreferences.Editor editorprefsInstalledClock = prefsInstalledClockApp.edit();
                // Cleared with commit, which writes synchronously, so the mapping is gone before
                // the background uninstall starts.
                editorprefsInstalledClock.clear();
                editorprefsInstalledClock.commit();
            } catch (Exception e) {
                Log.d(TAG, "addClockListToRemove Exception e = " + e);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        /**
         * Same flow as addClockListToRemove, using wapplist.xml and the installed_wapp_app
         * preferences; entries from both lists accumulate in removeAppList.
         */
        private void addWappListToRemove() throws Exception {
            Log.d(TAG, "addWappListToRemove start");
            String wappFile = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext) + "wapplist.xml";
            File file = new File(wappFile);
            if (!file.exists()) {
                return;
            }
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(in);
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                SharedPreferences prefsInstalledApp = mContext.getSharedPreferences("installed_wapp_app", 0);

                File sPrefeFile = new File(BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext) + "installed_wapp_app.xml");

                if (sPrefeFile.exists()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.clear();
                    parseXML(sPrefeFile, map);
                    saveSharedPreference(sPrefeFile.getName().replace(".xml", ""), map);
                }
                Log.d(TAG, "pref_log addClockListToRemove() check pref installed_wapp_app");
                Log.d(TAG, "wapp list count " + nodelist_count);

                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);

                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    Log.d(TAG, "clock package " + packageName + " " + preLoad);

                    // Example: an item with PackageName "p" and PreLoad "False" adds the value
                    // stored under "p" in installed_wapp_app, or "empty" if none.
                    if (!preLoad.equalsIgnoreCase("true")) {
                        String packageAdd = prefsInstalledApp.getString(packageName, "empty");
                        removeAppList.add(packageAdd);
                        Log.d(TAG, "package added to remove list");
                    }
                }

                SharedPreferences prefsInstalledWappApp = mContext.getSharedPreferences("installed_wapp_app", 0);
                SharedPreferences.Editor editorprefsInstalledWapp = prefsInstalledWappApp.edit();
                editorprefsInstalledWapp.clear();
                editorprefsInstalledWapp.commit();
            } catch (Exception e) {
                Log.d(TAG, "addWappListToRemove Exception e = " + e);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        /**
         * The three declared exception types are printed and swallowed; any other exception
         * propagates to doInBackground and ends the loop.
         */
        private void uninstallByPackageName(String packageName) {
            try {
                mPackageController.uninstallPackage(packageName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes every map entry as a string into the named preferences and leaves other existing
         * keys in place; apply updates the in-memory preferences at once and saves to disk
         * asynchronously.
         */
        private void saveSharedPreference(String prefName, Map<String, String> map) {

            if (Utilities.DEBUGGABLE()) {
                Log.d(TAG, "saveSharedPreference: prefName file = " + prefName);
            }

            SharedPreferences sp = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }

        /**
         * Reads a file in the shared-preferences XML layout: the first map element and its string
         * children, each name attribute becoming a key and the text its value. Only string entries
         * are read, and a repeated name keeps its last value.
         */
        private void parseXML(File file, Map<String, String> map) throws Exception {
            InputStream in = null;

            if (Utilities.DEBUGGABLE()) {
                Log.d(TAG, "parseXML: readXML file = " + file);
            }

            if (!file.exists()) {
                return;
            }

            try {
                in = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(in);

                // When the file has no map element this yields null, the next line throws, and the
                // generic catch logs it, leaving the map as filled so far.
                Element docEle = (Element) doc.getElementsByTagName("map").item(0);

                NodeList strlist = docEle.getElementsByTagName("string");
                Log.d(TAG, "parseXML: length " + strlist.getLength());
                for (int i = 0; i < strlist.getLength(); i++) {
                    Element clockinfo = (Element) strlist.item(i);
                    String appname = clockinfo.getAttribute("name");
                    String packageName = clockinfo.getTextContent();

                    if (Utilities.DEBUGGABLE()) {
                        Log.d(TAG, "parseXML: appname:" + appname + ", packageName:" + packageName);
                    }
                    map.put(appname, packageName);
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    /**
     * Deletes every file and subdirectory under path, with subdirectories always removed along
     * with their contents. The base folder is removed only when deleteBaseFolder is true. Failed
     * deletions are only logged, and a missing path does nothing.
     */
    private void deleteDir(String path, boolean deleteBaseFolder) {
        Log.d(TAG, "DeleteDir path = " + path);
        File file = new File(path);
        if (file != null) {
            if (file.exists()) {
                File[] childFileList = file.listFiles();
                // listFiles returns null for a plain file or an unreadable directory, so children
                // are skipped and only the base delete may run.
                if (childFileList != null) {
                    Log.d(TAG, "deleteDir childFileList len = " + childFileList.length);
                    for (File childFile : childFileList) {
                        if (childFile.isDirectory()) {
                            deleteDir(childFile.getAbsolutePath(), true);
                        } else {
                            boolean childFileDeleteCheck = childFile.delete();
                            Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                        }
                    }
                }
                if (deleteBaseFolder) {
                    boolean fileDeleteCheck = file.delete();
                    Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
                }
            } else {
                Log.d(TAG, "deleteDir path not exist!!");
            }
        }
    }

    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
        mListener.onProgressComplete(where, deletePackage);
    }

    @Override
    public void onProgressRetry(int where) {
        mListener.onProgressRetry(where);
    }

    @Override
    public void onProgressError(int where, int error) {
        mListener.onProgressError(where, error);
    }

    @Override
    public void onProgressCancel(int where) {
        mListener.onProgressCancel(where);
    }

    @Override
    public void onUpdate(String description, int progress) {
        mListener.onUpdate(description, progress);
    }
}
