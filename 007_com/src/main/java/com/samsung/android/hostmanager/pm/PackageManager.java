/*
 * Runs install, restore and uninstall bookkeeping for watch apps. These come either bundled inside
 * a host Android package or as standalone wgt archives. A host package passes a permission check,
 * then its consumer file (apk or wgt, by the connected device's platform) is copied out of its
 * assets, its package name is read, and the mapping is written to SharedPreferences before the
 * file goes to AppInstaller. Progress and failures go as Messages to the Handler set through
 * setCheckInstallStatusHandler. Preference files keyed by package name carry state between calls:
 * dummy_apk_installed, installed_wgt_only_app, installed_wgt_sign_data, the signature-path file
 * and the unknown-source flag. Restore reads the wgt and signature copies kept under
 * files/PM_backup and replays the install paths with source 3. All state sits in one eagerly built
 * singleton, plus two static stacks of installs waiting for the user's unknown-source answer.
 */
package com.samsung.android.hostmanager.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Xml;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.st.StatusManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Obtain the single instance through getInstance(); the private constructor runs once, when the
 * class is loaded.
 */
public class PackageManager {

    public static final String PM_TAG = "HMPackageManager";
    private static final String TAG = PackageManager.class.getSimpleName();

    /**
     * Keys looked up in the host package's manifest meta-data by saveAppMetaData; the package-name
     * key is read only when the name key is present.
     */
    private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
    private static final String META_MASTER_APP_NAME = "master_app_name";

    /**
     * Deeplink meta-data keys; which one wins depends on Utilities.isChinaModel() in
     * saveAppMetaData, and a missing key leaves the deeplink as the string empty.
     */
    private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
    private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
    private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";

    /**
     * Install source codes passed as from. Only 1 posts install-state and failure messages to
     * mInstallHandler. 2 must pass the unknown-source permission check. 3 is what restoreTizenApp
     * uses and skips that check. 4 skips the check but is forwarded to the consumer install as 2.
     */
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_RESTORE = 3;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 4;
    /**
     * Values returned by restoreTizenApp; the caller gets exactly one of these three per call.
     */
    public static final int RESTORE_FAIL = 1;
    public static final int RESTORE_SUCCESS = 2;
    public static final int RESTORE_WITHOUT_SIGNATURE = 3;

    /**
     * Preferences file that holds, per host package, a boolean flag under the package name and the
     * signature path under <package>_signPath. Both are written by
     * installAppWithSignatureFromGearStore and cleared by removeWgtInApkGearStoreEntry.
     */
    public static final String GEARSTORE_WGTINAPK_SIGN_PREF = "gearStore_wgtInApk_signature_path";

    /**
     * Shared AppInstaller that sends the actual install and uninstall requests; uninstallApp
     * re-fetches it if it is null.
     */
    private AppInstaller mAppInstaller;
    /**
     * Application context taken when the singleton is built at class load. Many methods re-read it
     * from HMApplication when it is null; others, such as saveWGTOnlyInstallPreferences and the
     * preference readers, use it as is.
     */
    private Context mContext;

    /**
     * Target of the 6003 and 6007 uninstall-result messages; it stays null until setListener is
     * called, and until then results are only logged.
     */
    private Handler mHMSetupHandler;
    /**
     * Target of every install-state and failure message. While it is null none are posted, so
     * progress is only seen after setCheckInstallStatusHandler has been called.
     */
    private Handler mInstallHandler;
    /**
     * Name-to-file-path map behind putInReinstallList and removeFromReinstallList. It is created
     * on the first put and set back to null whenever it becomes empty.
     */
    private HashMap<String, String> mEssentialProviderData;
    /**
     * Output list for listDir. It exists only during a getChildAPKPathFromApp call, which creates
     * it before the asset walk and nulls it afterwards.
     */
    private List<String> mAssetFiles = null;

    /**
     * Created eagerly when the class loads, so the constructor's AppInstaller and context lookups
     * run at that moment.
     */
    private static PackageManager mPackageManager = new PackageManager();
    /**
     * Parallel stacks of host packages and their device ids that wait for the user's
     * unknown-source answer; index i of one pairs with index i of the other. installApp pushes at
     * the tail and mUnknownSourceResultReceiver pops from the tail, so the two lists must always
     * change together. Being static, they are shared by every caller.
     */
    private static LinkedList<String> mInstallPendingAppList = new LinkedList<String>();
    private static LinkedList<String> mInstallPendingAppDeviceId = new LinkedList<String>();

    private PackageManager() {
        mAppInstaller = AppInstaller.getInstance();
        mContext = HMApplication.getAppContext();
    }

    public static PackageManager getInstance() {
        return mPackageManager;
    }

    /**
     * Pass-through to AppInstaller.installAppRequest. It always returns true and does not report
     * whether the request succeeds.
     */
    public boolean installAppInternal(String deviceID, String appPath, String consumerAppPackageName, int from) {
        Log.d(PM_TAG, TAG + ": installAppInternal()");
        mAppInstaller.installAppRequest(deviceID, appPath, consumerAppPackageName, from);
        return true;
    }

    /**
     * Entry point after a host Android package is installed. It returns true only if the package
     * requests the watch-app permission tested below, then routes the consumer install by source.
     * A true result does not mean the consumer was sent: for source 2 without the stored
     * permission the install is only queued and a dialog is requested.
     */
    public boolean installApp(String deviceID, String packageName, int from) {
        Log.d(PM_TAG, "installApp(), packageName: " + packageName);

        // A null, blank or all-zero device id is replaced by the currently connected wearable's
        // id, which is itself null if the remote call fails.
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        Log.d(PM_TAG, "Device Id: " + deviceID);

        // Only store installs (source 1) get an install-state object here; no other source posts a
        // message from this method.
        if (mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
            Log.d(TAG, "Creating install state object for packageName: " + packageName);
            // 1986: create install state object
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", packageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        boolean res = false;
        android.content.pm.PackageManager pm = null;
        PackageInfo packageInfo = null;

        // GET_PERMISSIONS fills requestedPermissions. A package that is not installed leaves
        // packageInfo null, and the method then returns false.
        pm = mContext.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageName, android.content.pm.PackageManager.GET_PERMISSIONS);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // not installed; treated as not a watch app
        }
        // The match is exact and case-sensitive. A package that requests no permissions at all is
        // not treated as a watch app.
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String s : packageInfo.requestedPermissions) {
                if (s.equals("com.samsung.wmanager.APP")) {
                    res = true;
                    Log.d(PM_TAG, "installed app is a watch app");
                    break;
                }
            }
        }

        /*
         * if package's manifest has the com.samsung.wmanager.APP permission
         * only then install the app and save its path
         */

        if (res) {
            // Source 2 needs the stored unknown-source permission. Without it the package and
            // device are pushed onto the pending stacks and a dialog request is broadcast;
            // installWearableConsumerApp then runs later from mUnknownSourceResultReceiver, and
            // only if the user accepts.
            if (from == INSTALL_FROM_OTHER){
                Log.d(TAG, "Install from unknown source, check for unknown source permission");
                if (isUnknownSourcePermitted()) {
                    Log.d(TAG, "Install from unknown source permitted.");
                    installWearableConsumerApp(deviceID, packageName, from, null);
                }
                else {
                    Log.d(TAG, "Install from unknown source not permitted, adding hPackageName to pending list");
                    mInstallPendingAppList.add(packageName);
                    mInstallPendingAppDeviceId.add(deviceID);
                    showUnknownSourceDialog(packageName, deviceID);
                }
            }
            else if (from == INSTALL_FROM_SAMSUNGAPPS || from == INSTALL_FROM_RESTORE) {
                // Store (1) and restore (3) installs skip the unknown-source check and go straight
                // to the consumer install with their own source code.
                Log.d(TAG, "Install request from Samsung App store or, Restore; no need for unknown source check");
                installWearableConsumerApp(deviceID, packageName, from, null);
            }
            else if (from == INSTALL_FROM_SPECIAL_REQUEST) {
                // Source 4 skips the check but is forwarded as source 2. None of the store-only
                // failure or connection messages in installWearableConsumerApp fire for it.
                Log.d(TAG, "Install from Special Request, no need for unknown source check");
                installWearableConsumerApp(deviceID, packageName, INSTALL_FROM_OTHER, null);
            }
        } else {
            Log.d(TAG, "Installed app is not a wearable supported app.");
        }
        // True for every watch-app package, including one with a source value outside 1 to 4,
        // which falls through all branches without installing anything.
        return res;
    }

    /**
     * Install path for host packages whose wgt consumer comes with a separate signature file. Only
     * sources 1 and 3 proceed and return true. Any other source, or a package lacking the
     * watch-app permission, returns false without installing and without posting a failure.
     */
    public boolean installAppWithSignature(String deviceID, String packageName, int from, String absolutePathOfWGTSignatureFile) {
        Log.d(PM_TAG, "installAppWithSignature(), packageName: " + packageName);

        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        // A set flag means the apk-plus-signature launcher below already posted the state object
        // for this package, so message 1986 is skipped to avoid a second one. The entry is cleared
        // right after whatever the outcome, so the flag affects only this one call.
        SharedPreferences gearStoreSigPrefs = mContext.getSharedPreferences(GEARSTORE_WGTINAPK_SIGN_PREF, Context.MODE_PRIVATE);
        boolean fromGearStore = gearStoreSigPrefs.getBoolean(packageName, false);

        if (!fromGearStore && mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", packageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        removeWgtInApkGearStoreEntry(packageName);

        Log.d(TAG, "deviceID = " + deviceID);
        android.content.pm.PackageManager pm = null;
        boolean res = false;
        PackageInfo packageInfo = null;
        pm = mContext.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageName, android.content.pm.PackageManager.GET_PERMISSIONS);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // not installed; treated as not a watch app
        }

        // Same permission test as installApp. A package that is not installed, or requests no
        // permissions, is rejected.
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String s : packageInfo.requestedPermissions) {
                if (s.equals("com.samsung.wmanager.APP")) {
                    res = true;
                    Log.d(PM_TAG, "installed app is a watch app.");
                    break;
                }
            }
        }

        /*
         * if package's manifest has the com.samsung.wmanager.APP permission only then install the
         * app and save its path
         */

        if (res) {

            if (from == INSTALL_FROM_SAMSUNGAPPS) {
                Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                String deviceType = getDeviceType(deviceID);
                updateSignatureFilePath(packageName, deviceType,
                        getSavedTizenFilePath(packageName, deviceType, absolutePathOfWGTSignatureFile, "signature"));
                installWearableConsumerApp(deviceID, packageName, from, absolutePathOfWGTSignatureFile);
                return true;
            } else if (from == INSTALL_FROM_RESTORE) {
                // When called from restoreTizenApp, the path is already a temporary copy of the
                // backup, so nothing is backed up again here.
                Log.d(TAG, "Install request from Restore, no need for unknown source check");
                installWearableConsumerApp(deviceID, packageName, from, absolutePathOfWGTSignatureFile);
                return true;
            } else {
                // Sources 2 and 4 are refused on this path, unlike in installApp, and no failure
                // message is posted for them.
                Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
            }
        } else {
            Log.d(TAG, "Installed app is not a wearable supported app.");
        }

        return false;
    }

    /**
     * Installs a host apk found at apkPath together with the wgt signature for its consumer. It
     * records a flag and the signature path under the package name, then launches the system
     * package installer for the apk. It returns true once the installer activity has started; a
     * later installAppWithSignature call for the same package reads and clears the flag.
     */
    public boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String apkPath, int from,
            String absolutePathOfWGTSignatureFile) {
        Log.d(PM_TAG, "installAppWithSignatureFromGearStore(), packageName: " + packageName);

        // The device id is only logged here; it is not replaced and is not used further in this
        // method.
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            Log.v(PM_TAG, "Device id: " + getConnectedMACAddress());
        }

        if (mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
            Log.d(TAG, "Create install state object for wgt in apk app from gear store, packageName: " + packageName);
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", packageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        boolean installReqSent = false;

        // With a null or empty signature path nothing is stored or launched, installReqSent stays
        // false and the failure branch below runs.
        if (absolutePathOfWGTSignatureFile != null && !absolutePathOfWGTSignatureFile.isEmpty()) {

            // The context is re-read from HMApplication when null. Without one the flag is not
            // stored and the install is reported as failed below.
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                SharedPreferences gearStoreSigPref = mContext.getSharedPreferences(GEARSTORE_WGTINAPK_SIGN_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = gearStoreSigPref.edit();
                editor.putBoolean(packageName, true);
                editor.putString(packageName + "_signPath", absolutePathOfWGTSignatureFile);
                // commit() writes synchronously, so the flag and path are on disk before the
                // installer activity is started on the next line.
                editor.commit();
                installReqSent = installProviderApk(apkPath);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        }

        // On any failure a store request gets the install-failed message with return code -1000.
        // The flag entry is then removed, so a later installAppWithSignature does not skip its own
        // state message.
        if (!installReqSent) {
            if (mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
                Log.d(TAG, "wgtInApk from gear store, install failed due to unknown reasons");
                // 1981: install failed
                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", packageName);
                bundle.putInt("returnCode", -1000);

                msg.setData(bundle);
                msg.sendToTarget();
            }
            removeWgtInApkGearStoreEntry(packageName);
        }

        return installReqSent;
    }

    /**
     * Deletes both keys that the signature-path preferences file keeps for one package. A null
     * package or a missing context leaves the file untouched.
     */
    public void removeWgtInApkGearStoreEntry(String packageName) {
        Log.d(TAG, "removeWgtInApkGearStoreEntry(" + packageName + ")");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                SharedPreferences gearStoreSigPref = mContext.getSharedPreferences(GEARSTORE_WGTINAPK_SIGN_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = gearStoreSigPref.edit();
                editor.remove(packageName);
                editor.remove(packageName + "_signPath");
                editor.commit();
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
    }

    /**
     * Opens the system installer UI for an apk file through ACTION_VIEW with the package-archive
     * MIME type. It returns true as soon as the activity is started, and false for a null or empty
     * path, a directory, a missing file or a missing context. It does not tell whether the user
     * completes the install.
     */
    public boolean installProviderApk(String apkPath) {
        Log.d(TAG, "installProviderApk(" + apkPath + ")");

        if (apkPath != null && !apkPath.isEmpty()) {
            File fProvider = new File(apkPath);

            // A directory or a missing file ends at the final return false, with no log line.
            if (fProvider.exists() && fProvider.isFile()) {
                Intent providerIntent = new Intent(Intent.ACTION_VIEW);
                providerIntent.setDataAndType(Uri.fromFile(fProvider), "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context such as the application context used here.
                providerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    mContext.startActivity(providerIntent);
                    return true;
                } else {
                    Log.d(TAG, "Context is null; can't send intent to install provider apk.");
                }
            }
        } else if (apkPath == null) {
            Log.d(TAG, "apk path is null.");
        } else {
            Log.d(TAG, "apk path is empty.");
        }

        return false;
    }

    /**
     * Asks ICHostManager for the connected wearable's id. A RemoteException is logged and yields
     * null, which callers treat as no connection.
     */
    public String getConnectedMACAddress() {
        String BTAddress = null;
        try {
            BTAddress = ICHostManager.getInstance().getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            Log.d(TAG, "remote exception at getConnectedWearableDeviceId()");
            e.printStackTrace();
        }

        return BTAddress;

    }

    public boolean updateApp(int appID, int appVersion) {
        Log.d(PM_TAG, TAG + " :updateApp()");
        return false;
    }

    /**
     * Hands the uninstall to AppInstaller after normalizing the device id the same way as the
     * install paths. True means the request was issued, not that the uninstall succeeded.
     */
    public boolean uninstallApp(String deviceID, String packageName, int from) {
        Log.d(TAG, "uninstallApp()");
        boolean result = false;

        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        Log.d(TAG, "deviceID = " + deviceID);
        if (mAppInstaller == null) {
            mAppInstaller = AppInstaller.getInstance();
        }

        if (mAppInstaller != null) {
            mAppInstaller.uninstallAppRequest(deviceID, packageName, from);
            result = true;
        } else {
            Log.d(TAG, "AppInstaller instance is null.");
        }

        return result;
    }

    /**
     * Reads the package name from an apk file without installing it, through
     * getPackageArchiveInfo. It returns null for a null or missing path, or for a file the
     * platform cannot parse.
     */
    public String getAndroidPackageName(String consumerFilePath) {
        Log.d(PM_TAG, TAG + ": getAndroidPackageName(" + consumerFilePath + ")");
        String consumerPackageName = null;
        if (consumerFilePath == null) {
            return null;
        }

        File consumerFile = new File(consumerFilePath);
        if (consumerFile.exists()) {
            PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(consumerFile.getAbsolutePath(), 0);
            if (info != null) {
                consumerPackageName = info.packageName;
            }
        }

        return consumerPackageName;
    }

    public void validateApp() {

    }

    public void validateAppInfo() {

    }

    public void createAppURI() {

    }

    /**
     * Core consumer install: copy the consumer file out of the host package's assets, derive its
     * package name, record the mapping in preferences and send the file to AppInstaller. deviceId
     * only steers which asset is chosen. The install request itself goes to whatever device is
     * connected when the end of this method is reached.
     */
    private void installWearableConsumerApp(String deviceId, String installedHPackageName, int from, String absolutePathOfWGTSignatureFile) {

        Log.d(TAG, "installWearableConsumerApp()");
        String consumerAppPath = saveConsumerApp(deviceId, installedHPackageName);
        // A null path means no asset matched the device platform, the asset was empty or the copy
        // failed. Store installs report this as a failure with -1000; other sources end silently.
        if (consumerAppPath == null) {
            if (mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
                Log.d(TAG, "Install failed as there is no consumer present in assets.");
                Log.d(TAG, "Wgt only install failed due to unknown reasons");
                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", installedHPackageName);
                bundle.putInt("returnCode", -1000);

                msg.setData(bundle);
                msg.sendToTarget();
            }
        } else {
            String consumerAppPackageName = null;
            // The extension is taken from the saved path, so it is the extension of the asset that
            // saveConsumerApp picked.
            String ext = getFileExtension(consumerAppPath);

            if (ext != null) {

                // An apk consumer gives its package name from the archive. A wgt consumer gives it
                // from the package attribute of the tizen:application element in its config.xml.
                if (ext.equalsIgnoreCase("apk")) {
                    Log.d(TAG, "Extracting package name from apk file");
                    consumerAppPackageName = getAndroidPackageName(consumerAppPath);
                    Log.d(TAG, "Android consumer app package name: " + consumerAppPackageName);
                } else if (ext.equalsIgnoreCase("wgt")) {
                    Log.d(TAG, "Extracting package name from Tizen app");

                    try {
                        consumerAppPackageName = getTizenPackageName(consumerAppPath);
                        Log.d(TAG, "Tizen consumer app package name: " + consumerAppPackageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A signature path means the wgt must travel with its signature. Both are
                    // packed into one archive beside the wgt, and the wgt itself is deleted. From
                    // here on consumerAppPath points at the archive, or is null if packing failed,
                    // which stops the install below.
                    if (absolutePathOfWGTSignatureFile != null) {
                        Log.d(TAG, "wgtInApk Installation case.");
                        consumerAppPath = saveCompressedConsumerApp(consumerAppPath, absolutePathOfWGTSignatureFile, from);
                        // Store installs receive the compressed file's path through message 1988.
                        if (from == INSTALL_FROM_SAMSUNGAPPS && mInstallHandler != null) {
                            Message msg = mInstallHandler.obtainMessage(1988);
                            Bundle bundle = new Bundle();
                            bundle.putString("hPackageName", installedHPackageName);
                            bundle.putString("filePath", consumerAppPath); // compressed file path
                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    } else {
                        Log.d(TAG, "Other than wgtInApk Installation case.");
                    }

                }
            } else {
                Log.d(TAG, "consumer file extension is null");
            }

            // Both a package name and a path are needed. An extension that is neither apk nor wgt,
            // or a config.xml without a package attribute, leaves the package name null, so
            // nothing is recorded or installed.
            if (consumerAppPackageName != null && consumerAppPath != null) {
                saveAppMetaData(deviceId, installedHPackageName, consumerAppPath, consumerAppPackageName, absolutePathOfWGTSignatureFile);
                // A store install made while no wearable is connected (a null or all-zero id) is
                // not sent. The handler gets message 1983 and a broadcast carries the
                // connection-lost text, while the records saved just above stay in place. Other
                // sources are sent even with a null id.
                String connectedMACAddress = getConnectedMACAddress();

                if (from == INSTALL_FROM_SAMSUNGAPPS
                        && (connectedMACAddress == null || (connectedMACAddress != null
                                && connectedMACAddress.contains("00:00:00:00:00:00")))) {
                    Log.d(TAG, "No SAP connection while installing  wgtInAPK from Samsung App store");

                    if (mInstallHandler != null) {
                        // Message 1983 carries arg1 -1002 and arg2 -1; installWGT posts the same
                        // pair for its own no-connection case.
                        mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                    }
                    if (mContext != null) {
                        Log.d(TAG, "Notify user about connection lost; app will be installed on next connection.");
                        String noti = mContext.getString(R.string.install_fail_dueto_connection_lost);
                        Log.d(TAG, "Show Notification: " + noti);
                        Bundle bun = new Bundle();
                        bun.putString("notiMessage", noti);
                        // The localized text travels in the notiMessage extra of this broadcast
                        // action.
                        Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
                        popupIntent.putExtras(bun);
                        mContext.sendBroadcast(popupIntent);
                    } else {
                        Log.d(TAG, "context is null; can't send broadcast.");
                    }
                } else {
                    // The request targets the id connected right now, not the deviceId passed in.
                    installAppInternal(connectedMACAddress, consumerAppPath, consumerAppPackageName, from);
                }
            } else {
                Log.d(TAG, "consumerAppPackageName or, consumerAppPath is null.");
            }

        }
    }

    /**
     * Installs a standalone wgt (one with no host apk) from a file path, for sources 1 and 3 only.
     * It parses config.xml for package name, app id and version, writes the wgt-only and
     * dummy-install records, and sends the file to AppInstaller; store installs also keep a backup
     * copy under files/PM_backup/wgt. Other source values parse the file but install nothing and
     * post no failure.
     */
    public void installWGT(String wgtFilePath, int from) {
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFilePath);

        String consumerPackageName = null;
        String appId = null;
        String appVersionName = null;
        String deviceId;

        if (wgtFilePath != null) {
            // The state object is keyed by file path here because the package name is not known
            // until config.xml is read; message 1987 below then attaches the name.
            if (mInstallHandler != null) {
                Message msg = mInstallHandler.obtainMessage(1986);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", null);
                bundle.putString("filePath", wgtFilePath);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }

            boolean validWgt = false;

            File wgtFile = new File(wgtFilePath);

            // A missing, empty or non-regular file skips parsing and falls through to the store
            // failure message below.
            if (wgtFile.exists() && wgtFile.length() > 0 && wgtFile.isFile()) {

                try {
                    String[] appInfo = getTizenAppInfo(wgtFilePath);

                    if (appInfo != null) {
                        // Slot order from getTizenAppInfo: 0 package name, 1 widget id, 2 version
                        // text; any slot may be null.
                        consumerPackageName = appInfo[0];
                        appId = appInfo[1];
                        appVersionName = appInfo[2];

                        Log.d(TAG, "consumerPackageName = " + consumerPackageName + ", appId = " + appId + ", appVersion = " + appVersionName);
                    }

                    if (mInstallHandler != null) {
                        // 1987: set package name for wgtOnly install
                        Message msg = mInstallHandler.obtainMessage(1987);
                        Bundle bundle = new Bundle();
                        bundle.putString("hPackageName", consumerPackageName);
                        bundle.putString("filePath", wgtFilePath);
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else {
                        Log.d(TAG, "MESSAGE_SET_PACKAGE_NAME_WGT_ONLY-->mInstallHandler is null.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A config.xml without a widget id still installs, with an id built from a fixed
                // prefix plus the package name. A missing package name leaves appId null, and the
                // check below then fails.
                if (appId == null && consumerPackageName != null) {
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    appId = "http://yourdomain/" + consumerPackageName;
                }

                // Bring appVersion to the zero-padded numeric version code format.
                String formattedAppVersion = changeWGTVersionFormat(appVersionName);

                Log.d(TAG, "appId: " + appId + ", formatted appVersion: " + formattedAppVersion);

                deviceId = getConnectedMACAddress();

                // All four values must be present. The device id is fetched fresh, so an install
                // attempted with no connection lands in the else branch.
                if (deviceId != null && appId != null && formattedAppVersion != null && consumerPackageName != null) {

                    if (from == INSTALL_FROM_SAMSUNGAPPS) {
                        Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");
                        validWgt = true;
                        saveWGTOnlyInstallPreferences(consumerPackageName, appId, formattedAppVersion, appVersionName);
                        // For wgt-only apps the dummy record maps the app id, in place of a host
                        // package, to the consumer package. The master-app fields are set to the
                        // string empty and no signature path is written.
                        saveDummyInstallPreferences(appId, wgtFilePath, consumerPackageName, "empty", "empty", "empty", null);
                        // AppInstaller gets the original file path; the backup copy made next is a
                        // separate file.
                        installAppInternal(deviceId, wgtFilePath, consumerPackageName, from);

                        String deviceType = getDeviceType(deviceId);
                        updateWgtFilePath(consumerPackageName, deviceType, getSavedTizenFilePath(consumerPackageName, deviceType, wgtFilePath, "wgt"));

                    } else if (from == INSTALL_FROM_RESTORE) {
                        Log.d(TAG, "wgtOnly app installation from Restore.");
                        validWgt = true;
                        saveWGTOnlyInstallPreferences(consumerPackageName, appId, formattedAppVersion, appVersionName);
                        saveDummyInstallPreferences(appId, wgtFilePath, consumerPackageName, "empty", "empty", "empty", null);
                        installAppInternal(deviceId, wgtFilePath, consumerPackageName, from);
                    }

                } else {
                    Log.d(TAG, "WGT only app install failed.");

                    // With no connection a store request gets 1983 with -1002 and the method
                    // returns at once, so the generic -1000 failure below is not posted as well. A
                    // missing package, id or version while connected falls through to that failure
                    // instead.
                    if (deviceId == null) {
                        if (mInstallHandler != null) {
                            Log.d(TAG, "No SAP connection while installing  wgtonly from Samsung App store");
                            mInstallHandler.obtainMessage(1983, -1002, -1)
                                    .sendToTarget();
                        }
                        return;
                    }
                }
            } else {
                Log.d(TAG, "wgt file doesn't exist at path: " + wgtFilePath);
            }

            // validWgt is set only on the two install branches, so every other outcome that
            // reaches this point counts as a failure for store requests.
            if (!validWgt && from == INSTALL_FROM_SAMSUNGAPPS && mInstallHandler != null) {
                Log.d(TAG, "Wgt only install failed due to unknown reasons");
                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", consumerPackageName);
                bundle.putInt("returnCode", -1000);

                msg.setData(bundle);
                msg.sendToTarget();
            }
        } else {
            Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    /**
     * Get tizen package name, app ID and app version from wgt config.xml file.
     */

    private String[] getTizenAppInfo(String archiveFilePath) {

        // Returns a three-slot array (package name, app id, version), with each slot null when not
        // found; the array itself is never null. config.xml must sit at the archive root under
        // exactly that name. It is copied into files/PM_temp as <wgt file name>_config.xml, parsed
        // with DOM, and the copy is deleted afterwards.
        Log.d(TAG, "getTizenAppInfo(" + archiveFilePath + ")");
        String[] appInfo = new String[3];
        FileInputStream fin = null;
        ZipInputStream zin = null;
        ZipEntry ze = null;
        FileOutputStream fout = null;
        String tempFilePath = null;

        if (archiveFilePath != null && !archiveFilePath.trim().isEmpty()) {

            try {
                // Only the first config.xml entry is copied. The loop breaks right after it, or as
                // soon as the temp folder cannot be created.
                fin = new FileInputStream(archiveFilePath.trim()); // path of wgt file
                zin = new ZipInputStream(fin);

                // Get config.xml file and save this into tmp folder
                while ((ze = zin.getNextEntry()) != null) {
                    Log.d(TAG, "ze.getName: " + ze.getName());

                    if (ze.getName().equals("config.xml")) {
                        String fName = new File(archiveFilePath.trim()).getName();
                        String location = getInternalPathToTempDir();
                        boolean result;

                        if (location != null && fName != null) {
                            File lFile = new File(location);
                            result = true;
                            // PM_temp is created on demand here; getInternalPathToTempDir only
                            // builds the path.
                            if (!lFile.exists()) {
                                result = lFile.mkdirs();
                            }

                            if (!result) {
                                Log.d(TAG, "PM_temp dir was not created successfully.");
                                break;
                            }

                            tempFilePath = location + File.separator + fName + "_" + ze.getName();
                            Log.d(TAG, "Temp config file path: " + tempFilePath);
                            fout = new FileOutputStream(tempFilePath);
                            // The copy goes one byte at a time. zin.read() returns -1 at the end
                            // of the current entry, not at the end of the archive.
                            int c = zin.read();
                            while (c != -1) {
                                fout.write(c);
                                c = zin.read();
                            }
                            fout.flush();
                            break;
                        } else {
                            Log.d(TAG, "Unalbe to copy config file in temp dir.");
                            break;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fin != null) {
                    try {
                        zin.closeEntry();
                        zin.close();
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // tempFilePath is set before the copy starts, so even a partly written copy is parsed
            // and then deleted.
            if (tempFilePath != null) {

                Document doc = null;
                FileInputStream fis = null;
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    fis = new FileInputStream(tempFilePath);
                    doc = db.parse(fis);
                    // Attributes are taken only when exactly one widget element exists; zero or
                    // several such elements leave id and version null.
                    NodeList widgetNodeList = doc.getElementsByTagName("widget");
                    if (widgetNodeList.getLength() == 1) {

                        Node widgetNode = widgetNodeList.item(0);

                        NamedNodeMap map = widgetNode.getAttributes();
                        if (map != null && map.getLength() > 0) {
                            Node idNode = map.getNamedItem("id");
                            if (idNode != null) {
                                appInfo[1] = idNode.getNodeValue();
                            }
                            Node versionNode = map.getNamedItem("version");
                            if (versionNode != null) {
                                appInfo[2] = versionNode.getNodeValue();
                            }
                        }
                    }

                    // The default DocumentBuilderFactory is not namespace aware, so the prefixed
                    // name tizen:application is matched as written. Again, exactly one such
                    // element is required.
                    NodeList tizenNodeList = doc.getElementsByTagName("tizen:application");
                    if (tizenNodeList.getLength() == 1) {

                        Node widgetNode = tizenNodeList.item(0);

                        NamedNodeMap map = widgetNode.getAttributes();
                        if (map != null) {
                            Node idNode = map.getNamedItem("package");
                            if (idNode != null) {
                                appInfo[0] = idNode.getNodeValue();
                            }
                        }
                    }

                } catch (DOMException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Any parse failure keeps whatever slots were already filled and still reaches
                // this delete of the temp copy.
                File tempFile = new File(tempFilePath);
                Log.d(TAG, "Temp config file size: " + tempFile.length());
                boolean del = tempFile.delete();

                if (del) {
                    Log.d(TAG, "Deleted tempFile at: " + tempFilePath);
                } else {
                    Log.d(TAG, "Unable to delete tempFile at: " + tempFilePath);
                }

            }

        }

        return appInfo;
    }

    // Save consumer app path and package name and save data to pref file
    private void saveAppMetaData(String deviceId, String installedhPackageName, String appFilePath, String bPackageName, String absolutePathOfWGTSignatureFile) {
        // Reads the host package's manifest meta-data for the master-app name, package and
        // deeplink, then stores them with the consumer mapping. Every field defaults to the string
        // empty, which is also the value later readers compare against.
        Log.d(PM_TAG, TAG + ": saveAppMetadata(" + deviceId + ", " + installedhPackageName + ", " + appFilePath + ", " + bPackageName + ", "
                + absolutePathOfWGTSignatureFile + ")");

        ApplicationInfo MetadataInfo = null;
        try {
            // A host package that cannot be found is only logged; all master fields then stay
            // empty.
            MetadataInfo = mContext.getPackageManager().getApplicationInfo(installedhPackageName, android.content.pm.PackageManager.GET_META_DATA);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String masterAppName = "empty";
        String masterAppPackageName = "empty";
        String masterAppDeeplink = "empty";

        Bundle metaBundle = null;
        if (MetadataInfo != null) {
            metaBundle = MetadataInfo.metaData;
        }
        // The master package name is read only when the master name exists. With a name but no
        // package key it becomes null rather than empty.
        if (metaBundle != null && metaBundle.getString(META_MASTER_APP_NAME) != null) {
            Log.d(TAG, "installed watch app has master app.");
            masterAppName = metaBundle.getString(META_MASTER_APP_NAME);
            masterAppPackageName = metaBundle.getString(META_MASTER_APP_PACKAGENAME);
            Log.d(TAG, "masterAppName = " + masterAppName + ", masterAppPackageName =" + masterAppPackageName);
        }
        Log.d(TAG, "installApp()");

        // On China models the third-party URL key is tried before the app-store key, and the
        // second store key is never read. All other models try the app-store key, then the second
        // store key, then the third-party URL key.
        if (Utilities.isChinaModel()) {
            if (metaBundle != null && metaBundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK) != null) {
                masterAppDeeplink = metaBundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK);
            } else if (metaBundle != null && metaBundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
                masterAppDeeplink = metaBundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
            }
        } else {
            if (metaBundle != null && metaBundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
                masterAppDeeplink = metaBundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
            } else if (metaBundle != null && metaBundle.getString(META_MASTER_APP_PLAYSTORE_DEEPLINK) != null) {
                masterAppDeeplink = metaBundle.getString(META_MASTER_APP_PLAYSTORE_DEEPLINK);
            } else if (metaBundle != null && metaBundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK) != null) {
                masterAppDeeplink = metaBundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK);
            }
        }

        saveDummyInstallPreferences(installedhPackageName, appFilePath, bPackageName, masterAppName, masterAppPackageName, masterAppDeeplink,
                absolutePathOfWGTSignatureFile);
    }

    /**
     * Records a wgt-only package in installed_wgt_only_app under <package>_<field> keys. A first
     * install writes appId, isNew true, the version code and name, and preload 0. A repeat install
     * keeps the original appId and base version, sets isNew false and stores the new version under
     * the update keys. A package marked preloaded (1) is then re-marked 2, with _previous_preload
     * set to 1.
     */
    private void saveWGTOnlyInstallPreferences(String consumerPackageName, String appId, String appVersion, String appVersionName) {
        Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ")");

        String origin = "empty";

        SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);

        try {
            // A non-string value stored under _appId leaves origin as empty, so the package is
            // treated as a first install and its keys are overwritten.
            origin = prefs.getString(consumerPackageName + "_appId", "empty");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor ed = prefs.edit();
        if (origin.equals("empty")) {
            ed.putString(consumerPackageName + "_appId", appId);
            ed.putBoolean(consumerPackageName + "_isNew", true);
            ed.putString(consumerPackageName + "_appVersion", appVersion);
            ed.putString(consumerPackageName + "_appVersionName", appVersionName);
            ed.putInt(consumerPackageName + "_preload", 0);
            ed.commit();
        } else {
            ed.putBoolean(consumerPackageName + "_isNew", false);
            ed.putString(consumerPackageName + "_appUpdateVersion", appVersion);
            ed.putString(consumerPackageName + "_appUpdateVersionName", appVersionName);
            // A missing preload entry reads as -1 and, like 0 or 2, leaves the preload keys
            // unchanged.
            int type = prefs.getInt(consumerPackageName + "_preload", -1);
            if (type == 1) {
                ed.putInt(consumerPackageName + "_previous_preload", 1);
                ed.putInt(consumerPackageName + "_preload", 2);
            }
            ed.commit();
            Log.d(TAG, "wgtOnly app " + consumerPackageName + " was already entered into pref: installed_wgt_only_app");
        }

    }

    /**
     * Writes the consumer-to-host mapping into dummy_apk_installed. The packageName string set
     * lists every consumer package ever recorded. Both directions of the mapping are kept as plain
     * string keys beside that set, together with the per-consumer file path, isNew flag, master
     * fields and optional signature path.
     */
    private void saveDummyInstallPreferences(String installedhPackageName, String appFilePath, String bPackageName, String masterAppName, String masterAppPackageName,
            String masterAppDeeplink, String absolutePathOfWGTSignatureFile) {

        Log.d(TAG, "saveDummyInstallPreferences()");

        boolean isNew = true;

        SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
        // isNew is false when the host package already has an entry in installed_clock_app or
        // installed_wapp_app. For example, a host recorded there earlier marks its consumer as not
        // new.
        if (!prefsInstalledClock.getString(installedhPackageName, "empty").equals("empty")) {
            isNew = false;
        } else if (!prefsInstalledWapp.getString(installedhPackageName, "empty").equals("empty")) {
            isNew = false;
        }
        Log.d(TAG, "pref_log mPackageBroadcastReciver check pref installed_clock_app, installed_wapp_app (isNew: "
                + isNew + ")");

        SharedPreferences prefs = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so its contents are copied into a
        // new HashSet before the new entry is added. Putting the copy back makes the change
        // persist. Adding a package already in the set leaves the set unchanged but overwrites its
        // other keys.
        Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());
        Set<String> set_update = new HashSet<String>();
        for (String name : set_origin) {
            Log.d(TAG, "name: " + name + " in [set_origin] update to [set_update]");
            set_update.add(name);
        }

        int count = set_update.size();
        Log.d(TAG, "PACKAGE_ADDED, dummy count = " + count);
        SharedPreferences.Editor ed = prefs.edit();
        set_update.add(bPackageName);
        ed.putStringSet("packageName", set_update);
        // Example: host com.a.host with consumer com.a.watch stores com.a.watch mapped to
        // com.a.host and com.a.host mapped to com.a.watch, both in this one file.
        ed.putString(bPackageName, installedhPackageName);
        ed.putString(installedhPackageName, bPackageName);

        ed.putString(bPackageName + "_filepath", appFilePath); // Consumer
                                                               // application
                                                               // file path
        ed.putBoolean(bPackageName + "_isNew", isNew);
        ed.putString(bPackageName + "_master_app_name", masterAppName);
        ed.putString(bPackageName + "_master_app_packagename", masterAppPackageName);
        ed.putString(bPackageName + "_master_app_deeplink", masterAppDeeplink);

        // The signature key is written only when a path is given; otherwise any value left from an
        // earlier install stays as it was.
        if (absolutePathOfWGTSignatureFile != null) {
            ed.putString(bPackageName + "_signature_filepath", absolutePathOfWGTSignatureFile);
        }

        ed.commit();
    }

    /*
     * Fetch consumer application from package
     */

    public String saveConsumerApp(String deviceId, String installedHPackageName) {
        // Copies the host package's consumer file out of its assets. It takes the first root-level
        // asset whose extension matches the target device's platform: apk for android, wgt for
        // tizen or for an unknown platform. The file goes to the Providers dir, in a deviceType
        // subfolder when the type is known, under its asset name. Returns the saved path, or null
        // when nothing matched, the asset was empty or an I/O error occurred.
        Log.d(PM_TAG, "H application installed package name = " + installedHPackageName);

        String[] files = null;
        String fileName = null;
        String appFilePath = null;
        InputStream consumerAppInputStream = null;
        AssetManager assetManager = null;
        String platform = null;
        String deviceType = null;

        // Unlike the other methods, only an exact all-zero id is replaced here; an id that merely
        // contains it is kept.
        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        Resources mApkResources;
        try {
            // getResourcesForApplication gives access to the host package's assets without
            // unpacking it. An unknown package leaves assetManager null, and the method then
            // returns null.
            mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
            if (mApkResources != null) {
                assetManager = mApkResources.getAssets();
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) {

            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String appExt = "";
            // Without a StatusManager, or with a platform other than android or tizen, the wanted
            // extension stays empty, and getFileExtension never returns an empty string for an
            // ordinary name, so nothing matches.
            StatusManager statusManager = StatusManager.getInstance();
            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus(mContext, deviceId);
                if (di != null) {
                    platform = di.getDevicePlatform();
                    deviceType = di.getDeviceType();
                }
                Log.d(TAG, "Connected platform: " + platform);
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(PM_TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(PM_TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    // Default to wgt when the platform is unknown.
                    appExt = "wgt";
                }

            }

            if (files != null) {
                // Only the root listing is searched and the first match wins, so a host package
                // with several consumer files of one type always yields the one listed first.
                for (int cnt = 0; cnt < files.length; cnt++) {
                    String ext = getFileExtension(files[cnt]);
                    if (ext != null && ext.equalsIgnoreCase(appExt)) {
                        fileName = files[cnt];
                        Log.d(PM_TAG, "consumer app available.");
                        break;
                    }
                }
            }
        }

        if (fileName != null) {
            FileOutputStream fosExternal = null;
            try {
                String pathToTempDir = getInternalPathToPMTempDir();
                if (pathToTempDir != null) {

                    String tempAppPath = pathToTempDir;
                    // Example: Providers dir P and device type T give P/T/<asset name>; an unknown
                    // device type gives P/<asset name>.
                    if (deviceType != null) {
                        tempAppPath = tempAppPath + File.separator + deviceType;
                    }
                    Log.d(PM_TAG, "tempAppPath for saving consumer app:" + tempAppPath);
                    // Storage path to store consumer application
                    File tempApkDir = new File(tempAppPath);
                    boolean resMkdir = tempApkDir.exists();
                    if (!resMkdir) {
                        resMkdir = tempApkDir.mkdirs();
                        Log.d(PM_TAG, "created tempApkDir for saving consumer app = " + resMkdir);
                    }
                    // If the folder cannot be created, nothing is copied and null is returned.
                    if (resMkdir) {
                        tempApkDir.setReadable(true);
                        String tempAppFilePath = tempAppPath + File.separator + fileName;
                        File appFile = new File(tempAppFilePath);
                        appFile.setReadable(true);
                        fosExternal = new FileOutputStream(appFile);
                        consumerAppInputStream = assetManager.open(fileName);
                        // When available() is 0 the copy is skipped and appFilePath stays null,
                        // even though an empty file has already been created at the target path.
                        if (consumerAppInputStream.available() > 0) {
                            byte[] data = new byte[1024];
                            int nbytes = -1;
                            while ((nbytes = consumerAppInputStream.read(data)) != -1) {
                                fosExternal.write(data, 0, nbytes);
                            }
                            fosExternal.flush();
                            appFilePath = tempAppFilePath;
                            Log.d(PM_TAG, "consumer file size: " + appFile.length());
                            Log.d(PM_TAG, "Consumer app saved at: " + appFilePath);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fosExternal != null) {
                        fosExternal.close();
                    }
                    if (consumerAppInputStream != null) {
                        consumerAppInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (platform != null) {
                Log.d(PM_TAG, "Consumer app is not available in assets folder.");
            } else {
                Log.d(PM_TAG, "Unable to locate consumer app from assets folder.");
            }

        }

        return appFilePath;
    }

    /**
     * Signature counterpart of saveConsumerApp. It looks for signature.zip among the root assets
     * and copies it to Providers[/deviceType]/<host package>_signature.zip. The search runs only
     * when StatusManager is available. Returns null when the file is not found, is empty or an I/O
     * error occurs.
     */
    String saveConsumerSignature(String deviceId, String installedHPackageName) {
        Log.d(PM_TAG, "H application installed package name = " + installedHPackageName);

        String[] files = null;
        String fileName = null;
        String signFilePath = null;
        InputStream consumerSignInputStream = null;
        AssetManager assetManager = null;
        String deviceType = null;

        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        Resources mApkResources;
        try {
            mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
            if (mApkResources != null) {
                assetManager = mApkResources.getAssets();
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) {
            StatusManager statusManager = StatusManager.getInstance();
            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus(mContext, deviceId);
                if (di != null) {
                    deviceType = di.getDeviceType();
                }
                Log.d(TAG, "Connected device type: " + deviceType);

                try {
                    files = assetManager.list("");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String name = "signature.zip";

                if (files != null) {
                    for (int cnt = 0; cnt < files.length; cnt++) {
                        String fname = new File(files[cnt]).getName();
                        // Only the base name of each root entry is compared, ignoring case.
                        if (fname.equalsIgnoreCase(name)) {
                            fileName = name;
                            Log.d(PM_TAG, "signature is available.");
                            break;
                        }
                    }
                }
            }
        }

        if (fileName != null) {
            FileOutputStream fosExternal = null;

            try {
                String pathToTempDir = getInternalPathToPMTempDir();

                if (pathToTempDir != null) {
                    String tempSignPath = pathToTempDir;

                    if (deviceType != null) {
                        tempSignPath = tempSignPath + File.separator + deviceType;
                    }

                    Log.d(TAG, "tempSignPath for saving consumer signature:" + tempSignPath);

                    // Storage path to store consumer signature
                    File tempSignDir = new File(tempSignPath);
                    boolean res = tempSignDir.exists();

                    if (!res) {
                        res = tempSignDir.mkdirs();
                        Log.d(TAG, "created tempSignDir for saving consumer signature: " + res);
                    }

                    if (res) {
                        tempSignDir.setReadable(true);
                        // For example, host com.a.host gives com.a.host_signature.zip;
                        // getTemporaryPath cuts such a name at its last underscore to get back
                        // signature.zip.
                        String tempSignFilePath = tempSignPath + File.separator + installedHPackageName + "_" + fileName;
                        File signFile = new File(tempSignFilePath);
                        signFile.setReadable(true);
                        fosExternal = new FileOutputStream(signFile);
                        consumerSignInputStream = assetManager.open(fileName);
                        if (consumerSignInputStream.available() > 0) {
                            byte[] data = new byte[1024];
                            int nbytes = -1;

                            while ((nbytes = consumerSignInputStream.read(data)) != -1) {
                                fosExternal.write(data, 0, nbytes);
                            }

                            fosExternal.flush();
                            signFilePath = tempSignFilePath;

                            Log.d(PM_TAG, "consumer signature file size: " + signFile.length());
                            Log.d(PM_TAG, "Consumer signature saved at: " + signFilePath);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fosExternal != null) {
                        fosExternal.close();
                    }

                    if (consumerSignInputStream != null) {
                        consumerSignInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(PM_TAG, "Consumer signature is not available in assets folder.");
        }

        return signFilePath;
    }

    /**
     * Packs a wgt and its signature file into one archive through FileManager, named after the wgt
     * without its extension and placed in the wgt's folder. For example, .../Providers/T/app.wgt
     * gives the base name .../Providers/T/app. On success the wgt is deleted, and for restore the
     * signature too; other sources keep the signature. Returns null when either input is null or
     * missing or packing fails, and in that case both files are kept.
     */
    public String saveCompressedConsumerApp(String consumerAppPath, String pathOfWGTSignatureFile, int from) {
        Log.d(TAG, "saveCompressedConsumerApp()");
        String compressFilePath = null;
        boolean result = (consumerAppPath != null && pathOfWGTSignatureFile != null);

        if (result) {
            File fw = new File(consumerAppPath);
            File fs = new File(pathOfWGTSignatureFile);

            if (fw.exists() && fs.exists()) {
                String name = fw.getName(); // name of wgt file
                int index = name.lastIndexOf("."); // name without .wgt

                // index > 0 keeps a name that only starts with a dot, such as .wgt, whole instead
                // of cutting it down to nothing.
                if (index > 0 && index < name.length()) {
                    name = name.substring(0, index);
                }

                // For wgt file under temp dir, same name will be used for compressed file
                name = fw.getParent() + File.separator + name;

                List<String> files = new ArrayList<String>();
                files.add(consumerAppPath);
                files.add(pathOfWGTSignatureFile);

                FileManager fm = new FileManager(files, name);
                // The archive path is taken from FileManager, so its final name and extension are
                // decided there, not here.
                if (fm.compress()) {
                    compressFilePath = fm.getCompressedFilePath();
                    if (fw.exists() && !fw.delete()) {
                        Log.d(TAG, "Unable to delete wgt file at path: " + consumerAppPath);
                    }

                    // Delete signature file for restore case.
                    if (from == INSTALL_FROM_RESTORE && fs.exists() && !fs.delete()) {
                        Log.d(TAG, "Unable to delete signature file at path: " + pathOfWGTSignatureFile);
                    }
                }
            } else {
                Log.d(TAG, "consumerApp or, signature doesn't exist.");
            }
        }

        return compressFilePath;
    }

    /**
     * Finds, among the asset files listDir collects from a container package, the apk whose
     * package name equals whichPackage. Each apk is copied into the Providers dir under its base
     * name and checked with getAndroidPackageName. Copies that do not match are deleted, and the
     * first match's path is returned, else null.
     */
    String getChildAPKPathFromApp(String containerAppPackage, String whichPackage) {
        Log.d(PM_TAG, "getChildAPKPathFromApp(" + containerAppPackage + ", " + whichPackage + ")");
        String filePath = null;
        AssetManager assetManager = null;
        Resources mApkResources;
        try {
            mApkResources = mContext.getPackageManager().getResourcesForApplication(containerAppPackage);
            if (mApkResources != null) {
                assetManager = mApkResources.getAssets();
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) {
            if (mAssetFiles != null) {
                mAssetFiles.clear();
            } else {
                mAssetFiles = new ArrayList<String>();
            }
            // listDir fills mAssetFiles with paths that start with a separator, such as /prov.apk
            // or /apks/prov.apk, because the walk starts from the empty root path.
            listDir(assetManager, "");

            if (mAssetFiles != null && mAssetFiles.size() > 0) {
                String appExt = "apk";
                for (int cnt = 0; cnt < mAssetFiles.size(); cnt++) {

                    String childFilePath = null;
                    String tempString = mAssetFiles.get(cnt);

                    // Strips that leading separator so the path can be passed to
                    // AssetManager.open.
                    if (tempString.indexOf(File.separator) == 0) {
                        tempString = tempString.replaceFirst(File.separator, "");
                    }

                    String childFileName = tempString;

                    File childFile = null;
                    String ext = getFileExtension(childFileName);

                    if (ext != null && ext.equalsIgnoreCase(appExt)) {
                        InputStream childInputStream = null;
                        FileOutputStream fosExternal = null;
                        try {
                            String tempDir = getInternalPathToPMTempDir();
                            if (tempDir != null) {
                                Log.d(PM_TAG, "tempDir for saving requested app: " + tempDir);
                                // Storage path to store requested application
                                File tempApkDir = new File(tempDir);
                                boolean res = tempApkDir.exists();
                                if (!res) {
                                    res = tempApkDir.mkdirs();
                                    Log.d(PM_TAG, "Created directory for saving requested app: " + res);
                                }

                                if (res) {
                                    tempApkDir.setReadable(true);
                                    // Example: apks/prov.apk is saved as prov.apk. A path without
                                    // any separator, such as prov.apk, gives index 0 and is saved
                                    // under the fallback name provider_temp.apk.
                                    String name = "provider_temp.apk";
                                    int index = childFileName.lastIndexOf(File.separator) + 1;

                                    if (index > 0 && index < childFileName.length()) {
                                        name = childFileName.substring(index);
                                    }

                                    String tempChildFilePath = tempDir + File.separator + name;
                                    childFile = new File(tempChildFilePath);

                                    childFile.setReadable(true);
                                    fosExternal = new FileOutputStream(childFile);
                                    childInputStream = assetManager.open(childFileName);
                                    if (childInputStream.available() > 0) {
                                        byte[] data = new byte[1024];
                                        int nbytes = -1;

                                        while ((nbytes = childInputStream.read(data)) != -1) {
                                            fosExternal.write(data, 0, nbytes);
                                        }

                                        fosExternal.flush();
                                        childFilePath = tempChildFilePath;
                                        Log.d(PM_TAG, "Child app file (index = " + cnt + ") size: " + childFile.length());
                                        Log.d(PM_TAG, "Child app file (index = " + cnt + ") saved at: " + childFilePath);
                                    }
                                }
                            } else {
                                Log.d(PM_TAG, "tempChildDirPath for saving child app: null");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fosExternal != null) {
                                    fosExternal.close();
                                }
                                if (childInputStream != null) {
                                    childInputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // The first match ends the search and is kept. A copy that fails to parse, or
                    // names another package, is deleted right away.
                    if (childFilePath != null) {
                        String name = getAndroidPackageName(childFilePath);
                        if (name != null && name.equals(whichPackage)) {
                            filePath = childFilePath;
                            break;
                        } else {
                            boolean del = childFile.delete();
                            if (!del) {
                                Log.d(PM_TAG, "Unable to delete temp file saved at: " + childFilePath);
                            } else {
                                Log.d(PM_TAG, "Deleted unused temp file saved at: " + childFilePath);
                            }
                        }
                    }

                }
            }
            // mAssetFiles is cleared and nulled only when an AssetManager was obtained; listDir
            // depends on it being non-null, so it is only called inside this window.
            mAssetFiles.clear();
            mAssetFiles = null;
        }

        if (filePath == null) {
            Log.d(PM_TAG, "Requested package is not available in assets folder.");
        } else {
            Log.d(PM_TAG, "Requested package is available under containerApp.");
            Log.d(PM_TAG, "Requested package saved at: " + filePath);
        }

        return filePath;
    }

    /**
     * Returns the zero-padded version code stored at first install, not the _appUpdateVersion
     * value, or null when the package was never recorded or its name is empty.
     */
    public String getWGTOnlyVersion(String consumerPackageName) {
        Log.d(TAG, "getWGTOnlyVersion(" + consumerPackageName + ")");
        String version = null;

        if (consumerPackageName != null && !consumerPackageName.isEmpty()) {
            String s = consumerPackageName.trim();
            SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);

            try {
                version = prefs.getString(s + "_appVersion", null);

            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return version;

    }

    /**
     * The handler is kept for this class's own messages and is also handed to ICHostManager, so
     * both post to the same target.
     */
    public void setCheckInstallStatusHandler(Handler handler) {
        Log.d(TAG, "setCheckInstallStatusHandler(handler) called");
        mInstallHandler = handler;
        ICHostManager.getInstance().setInstallStatusHandler(handler);
    }

    /**
     * Only stored here; onClockUninstallResultReceived and onWappUninstallResultReceived post to
     * it.
     */
    public void setListener(HostManager.HMSetupHandler mHMSetupHandler) {
        this.mHMSetupHandler = mHMSetupHandler;
    }

    /**
     * Posts the bPackageName and reson values in the message data; without a setup handler the
     * result is dropped after a log line.
     */
    public void onClockUninstallResultReceived(String bPackageName, int reson) {
        Log.d(TAG, "onClockUninstalledResultReceived: bPackageName= " + bPackageName);
        if (mHMSetupHandler != null) {
            // 6003: clock uninstall result
            Message msg = Message.obtain(mHMSetupHandler, 6003);
            Bundle data = new Bundle();
            data.putString("bPackageName", bPackageName);
            data.putInt("reson", reson);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "mHMSetupHandler is null.");
        }
    }

    /**
     * Same as the clock variant but for wapp packages, with identical data keys.
     */
    public void onWappUninstallResultReceived(String bPackageName, int reson) {
        Log.d(TAG, "onWappUninstallResultReceived: bPackageName= " + bPackageName);
        if (mHMSetupHandler != null) {
            // 6007: wapp uninstall result
            Message msg = Message.obtain(mHMSetupHandler, 6007);
            Bundle data = new Bundle();
            data.putString("bPackageName", bPackageName);
            data.putInt("reson", reson);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "mHMSetupHandler is null.");
        }
    }

    private String getTizenPackageName(String archiveFilePath) {
        Log.d(TAG, "getTizenPackageName(" + archiveFilePath + ")");
        /*
         * The package name is the value of the package attribute of the tizen:application tag
         * inside the wgt config.xml.
         */
        String packageName = null;

        String[] appInfo = getTizenAppInfo(archiveFilePath);

        if (appInfo != null) {
            packageName = appInfo[0];
        } else {
            Log.d(TAG, "Unable to fetch appInfo from wgt file.");
        }

        return packageName;
    }

    /**
     * Returns the text after the last dot, because the lookahead splits only at a dot followed by
     * dot-free text up to the end. For example, a.b.wgt gives wgt. A name with no dot, or ending
     * in a dot, comes back whole (config gives config, foo. gives foo.), and null gives null.
     */
    private String getFileExtension(String filePath) {
        Log.d(TAG, "getFileExtension()");
        if (filePath != null) {
            String[] tokens = filePath.split("\\.(?=[^\\.]+$)"); // temp.apk => { "temp", "apk" }
            String ext = tokens[tokens.length - 1];
            Log.d(TAG, "File Extension: " + ext);
            return ext;
        }
        return null;
    }

    /**
     * False until saveUnknownSourcesPermission has stored true.
     */
    private boolean isUnknownSourcePermitted() {
        SharedPreferences prefs = mContext.getSharedPreferences("gear_unknown_sources", Context.MODE_PRIVATE);
        boolean isPermit = prefs.getBoolean("unknown_sources_permission", false);
        Log.d(TAG, "Unknown source permit = " + isPermit);
        return isPermit;
    }

    /**
     * Broadcast only. The answer comes back as the UNKNOWN_SOURCE_RESULT broadcast handled below,
     * using the same h_packageName and deviceID extra keys.
     */
    private void showUnknownSourceDialog(String hPackageName, String deviceId) {
        Log.d(TAG, "showUnknownSourceDialog(): packageName=" + hPackageName);
        Intent unknownSourceIntent = new Intent("com.samsung.android.gear2plugin.SHOW_UNKNOWN_SOURCE_ALERT");

        unknownSourceIntent.putExtra("h_packageName", hPackageName);
        unknownSourceIntent.putExtra("deviceID", deviceId);
        if (mContext != null) {
            mContext.sendBroadcast(unknownSourceIntent);
        } else {
            Log.d(TAG, "mContext null, can't send braodcast intent for unknown source dialog");
        }
    }

    /**
     * Handles the user's unknown-source answer; it only fires while registered through
     * registerUnknownSourceReceiver.
     */
    private final BroadcastReceiver mUnknownSourceResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT")) {
                    String hPackageName = intent.getStringExtra("h_packageName");
                    String deviceId = intent.getStringExtra("deviceID");
                    Log.d(TAG, "Unknown source broadcast received  in backend, for hPackageName:" + hPackageName);

                    // Only result 1 starts the consumer install, as source 2. Any other value,
                    // including the default 0 for a missing extra, drops that package.
                    int result = intent.getIntExtra("result", 0);
                    if (hPackageName != null) {
                        if (result == 1) {
                            installWearableConsumerApp(deviceId, hPackageName, INSTALL_FROM_OTHER, null);
                        }
                    } else {
                        Log.e(TAG, "UnknownSources : Error while handling user interaction : H package name is null");
                    }
                    // The last pending pair is removed by position, whichever package the intent
                    // names.
                    if (mInstallPendingAppList.size() > 0) {
                        mInstallPendingAppList.removeLast();
                    }

                    if (mInstallPendingAppDeviceId.size() > 0) {
                        mInstallPendingAppDeviceId.removeLast();
                    }

                    // If pairs remain, the dialog is requested again for the newest remaining one,
                    // so queued requests are asked one at a time from the tail.
                    if (mInstallPendingAppList.size() > 0) {
                        String hPendingPackage = mInstallPendingAppList.peekLast();
                        String hPendingDeviceId = mInstallPendingAppDeviceId.peekLast();
                        Log.d(TAG, "UnknownSources : There's another pending install. Show dialog for " + hPendingPackage);
                        showUnknownSourceDialog(hPendingPackage, hPendingDeviceId);
                    }
                }
            }
        }
    };

    /**
     * Only senders holding the given permission reach the receiver. Until this is called, dialog
     * answers are never seen and the pending stacks are never trimmed.
     */
    public void registerUnknownSourceReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT");
        context.registerReceiver(mUnknownSourceResultReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Must pair with registerUnknownSourceReceiver; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterUnknownSourceReceiver(Context context) {
        context.unregisterReceiver(mUnknownSourceResultReceiver);
    }

    /**
     * commit() persists synchronously, so the next isUnknownSourcePermitted call reads the new
     * value.
     */
    public void saveUnknownSourcesPermission(boolean isPermit) {
        Log.d(TAG, "Unknown source permission changed, isPermit = " + isPermit);
        SharedPreferences prefs = mContext.getSharedPreferences("gear_unknown_sources", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        ed.putBoolean("unknown_sources_permission", isPermit);
        ed.commit();
    }

    /**
     * Path to files/PM_temp, used only for the short-lived config.xml copy; the folder is not
     * created here.
     */
    public String getInternalPathToTempDir() {
        Log.d(TAG, "getInternalPathToTempDir()");
        String path = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            path = mContext.getFilesDir().getAbsolutePath() + File.separator + "PM_temp";
        } else {
            Log.d(TAG, "context is null, can't get internal path.");
        }

        return path;
    }

    /**
     * getDir creates the app-private Providers folder if needed (the platform prefixes its name
     * with app_). Unlike the sibling methods, a null context is not re-read; null is returned
     * instead.
     */
    public String getInternalPathToPMTempDir() {
        Log.d(TAG, "getInternalPathToPMTempDir()");
        String path = null;

        if (mContext != null) {
            File mydir = mContext.getDir("Providers", Context.MODE_PRIVATE); // Creating an internal
                                                                             // dir
            path = mydir.getAbsolutePath();
            // S_IRWXU | S_IRWXG | S_IROTH | S_IXOTH is 0700 + 0070 + 0004 + 0001 = 0775, which
            // lets other users list and enter the folder that holds the consumer files.
            FileUtils.setPermissions(path, FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH | FileUtils.S_IXOTH, -1, -1);
        } else {
            Log.d(TAG, "context is null, can't get internal path.");
        }
        return path;
    }

    /**
     * Builds files/PM_backup/<dirName>, where dirName may itself contain a separator, such as
     * wgt/<deviceType>; the folder is not created here.
     */
    public String getInternalPathToDataDir(String dirName) {
        Log.d(TAG, "getInternalPathToDataDir()");
        String path = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            path = mContext.getFilesDir().getAbsolutePath() + File.separator + "PM_backup" + File.separator + dirName;
        } else {
            Log.d(TAG, "context is null, can't get internal path.");
        }

        return path;
    }

    /*
     * Converts a dotted version into zero-padded digits: 3 for major, 3 for minor and 5 for build.
     * Returns null for more than three parts.
     */
    private String changeWGTVersionFormat(String version) {
        // Worked examples: 1.2.3 gives 001, 002 and 00003, joined as 00100200003 (11 digits); 2.10
        // gives 002010; 7 gives 007. A part longer than its width is kept unpadded, so 1234.0
        // gives 1234000. split drops a trailing empty part, so 1. gives 001.
        String s = null;

        if (version != null) {
            StringBuilder formattedVersion = new StringBuilder();
            String[] values = version.split("\\."); // "." is a meta character ...
            String majorVersion = null, minorVersion = null, buildVersion = null;
            int schemeLength = values.length;

            switch (schemeLength) {
                case 1:
                    majorVersion = values[0].trim();
                    majorVersion = prependZero(majorVersion, 3);
                    formattedVersion.append(majorVersion);
                    break;

                case 2:
                    majorVersion = values[0].trim();
                    minorVersion = values[1].trim();
                    majorVersion = prependZero(majorVersion, 3);
                    minorVersion = prependZero(minorVersion, 3);
                    formattedVersion.append(majorVersion).append(minorVersion);
                    break;

                case 3:
                    majorVersion = values[0].trim();
                    minorVersion = values[1].trim();
                    buildVersion = values[2].trim();
                    majorVersion = prependZero(majorVersion, 3);
                    minorVersion = prependZero(minorVersion, 3);
                    buildVersion = prependZero(buildVersion, 5);
                    formattedVersion.append(majorVersion).append(minorVersion).append(buildVersion);
                    break;

                default:
                    return s;
            }
            s = formattedVersion.toString();
        }

        return s;
    }

    /**
     * Left-pads a non-empty value with zeros up to maxLength, so 5 with width 3 gives 005. A value
     * already that long or longer, and a null or empty one, comes back unchanged.
     */
    private String prependZero(String value, final int maxLength) {
        String s = value;

        if (value != null && !value.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int toPrepend = maxLength - value.length();
            while (toPrepend > 0) {
                sb.append('0');
                --toPrepend;
            }
            sb.append(value);

            s = sb.toString();
        }

        return s;
    }

    /**
     * Recursive asset walk that appends leaf paths to mAssetFiles, so mAssetFiles must be non-null
     * before the call. A listed name whose own listing is empty is added as a file. A non-empty
     * listing recurses with each child's full path, and a path whose own listing is empty is added
     * as a file.
     */
    private void listDir(AssetManager assetManager, String parentPath) {
        Log.d(TAG, "listDir()");
        String[] dirs = null;
        if (assetManager != null) {
            try {
                dirs = assetManager.list(parentPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (dirs != null && dirs.length > 0) {
                for (int cnt = 0; cnt < dirs.length; cnt++) {
                    String[] tempList = null;
                    if (!dirs[cnt].equalsIgnoreCase("txt")) { // skipping txt/ folder immediately inside
                                                              // container
                        try {
                            tempList = assetManager.list(dirs[cnt]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The listing here uses the bare entry name, while the recursive call
                        // passes the separator-joined path starting from parentPath.
                        if (tempList != null && tempList.length > 0) {
                            for (String file : tempList) {
                                listDir(assetManager, parentPath + File.separator + dirs[cnt] + File.separator + file);
                            }
                        } else {
                            Log.d(TAG, "Adding file, " + parentPath + File.separator + dirs[cnt]);
                            mAssetFiles.add(parentPath + File.separator + dirs[cnt]);
                        }
                    } else {
                        Log.d(TAG, "txt folder was skipped");
                    }
                }
            } else if (dirs != null) {
                /*
                 * an empty listing means parentPath is a file
                 */
                mAssetFiles.add(parentPath);
            }
        } else {
            Log.d(TAG, "Inside listDir(), file/folder referenced by parentPath is null.");
        }
    }

    /**
     * Records a name-to-path pair, replacing any earlier path for the same name. A null name is
     * refused; a null path is stored.
     */
    boolean putInReinstallList(String name, String path) {
        Log.d(TAG, "putInReinstallList(" + name + ", " + path + ")");
        boolean result = false;

        if (mEssentialProviderData == null) {
            mEssentialProviderData = new HashMap<String, String>();
        }

        if (mEssentialProviderData != null && name != null) {
            mEssentialProviderData.put(name, path);
            result = true;
        }

        return result;
    }

    /**
     * Removes a name and deletes the file at its stored path. It returns false when the name is
     * absent or its stored path was null; in the null case the entry is still removed and no file
     * is touched.
     */
    boolean removeFromReinstallList(String name) {
        Log.d(TAG, "removeFromReinstallList(" + name + ")");
        boolean result = false;

        if (mEssentialProviderData != null && name != null) {
            String removedValue = mEssentialProviderData.remove(name);

            if (removedValue != null) {
                result = true;
            } else {
                result = false;
            }

            if (result) {
                File file = new File(removedValue);
                if (file.exists()) {
                    boolean del = file.delete();
                    if (!del) {
                        Log.d(PM_TAG, "Unable to delete temp file saved at: " + removedValue);
                    }
                }
            }
        }

        // Resetting to null when empty means the next putInReinstallList creates a fresh map.
        if (mEssentialProviderData != null && mEssentialProviderData.size() == 0) {
            mEssentialProviderData = null;
        }

        return result;
    }

    /*
     * Check whether application is installed as wgtOnly.
     */
    public boolean isWgtOnlyAppInstalled(String packageName) {
        // True only for a package that is both recorded in installed_wgt_only_app and present as a
        // key in installed_clock_app or installed_wapp_app.
        Log.d(TAG, "isWgtOnlyApp(" + packageName + ")");
        boolean isWGTOnlyInstalled = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                if (isWgtOnlyApp(packageName)) {
                    SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
                    SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
                    String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
                    String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");

                    if (!clockBpackageName.equals("empty") || !wappBpackageName.equals("empty")) {
                        isWGTOnlyInstalled = true;
                    }
                } else {
                    Log.d(TAG, packageName + " is not a wgtOnly app.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        return isWGTOnlyInstalled;

    }

    /**
     * A package counts as wgt-only when installed_wgt_only_app holds a <package>_appId entry for
     * its trimmed name. For example, com.a.watch is wgt-only once com.a.watch_appId is stored. A
     * null name or missing context gives false.
     */
    public boolean isWgtOnlyApp(String packageName) {
        Log.d(TAG, "isWgtOnlyApp(" + packageName + ")");
        boolean isWgtOnlyApp = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                String s = packageName.trim();
                SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = prefs.getString(s + "_appId", "empty");
                Log.d(TAG, "packageName: " + s + ", appId: " + appId);

                if (!appId.equals("empty")) {
                    isWgtOnlyApp = true;
                } else {
                    isWgtOnlyApp = false;
                }
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        return isWgtOnlyApp;
    }

    /**
     * Copies a backed-up file into files/PM_backup/temp[/deviceType] under a short name. That name
     * is the part after the last underscore (com.a.host_signature.zip becomes signature.zip), or
     * typeName when the name has no underscore or ends with one. Returns the copy's path, or null
     * when the input is missing or blank, or nothing was copied. An existing file with the same
     * name is overwritten.
     */
    public String getTemporaryPath(String deviceType, String absoluteFilePath, String typeName) {
        Log.d(TAG, "getTemporaryPath(" + deviceType + ", " + absoluteFilePath + ", " + typeName + ")");
        String path = null;

        if (deviceType == null) {
            deviceType = "";
        }

        if (absoluteFilePath != null) {
            deviceType = deviceType.trim();
            String s = absoluteFilePath.trim();
            if (!s.isEmpty()) {
                File inFile = new File(s);
                if (inFile.exists()) {
                    String parentDir;
                    if (deviceType.isEmpty()) {
                        parentDir = getInternalPathToDataDir("temp");
                    } else {
                        parentDir = getInternalPathToDataDir("temp" + File.separator + deviceType);
                    }
                    if (parentDir != null) {
                        File dir = new File(parentDir);
                        boolean result = dir.exists();
                        if (!result) {
                            result = dir.mkdirs();
                            if (!result) {
                                Log.d(TAG, "Unable to create directory: " + parentDir);
                            }
                        }

                        if (result) {
                            dir.setReadable(true);
                            String name = inFile.getName();
                            int index = name.lastIndexOf("_"); // /data/.../.../temp/signature_xxx.zip
                            // lastIndexOf gives -1 when there is no underscore, which ++ turns
                            // into 0, so the > 0 test fails. An underscore as the last character
                            // makes index equal the length, which also falls back to typeName.
                            if (++index > 0 && index < name.length()) {
                                name = name.substring(index);
                            } else if (typeName != null) {
                                name = typeName.trim();
                            }
                            String outputPath = parentDir + File.separator + name;
                            File outputFile = new File(outputPath);
                            outputFile.setReadable(true);

                            FileInputStream inputStream = null;
                            FileOutputStream outputStream = null;
                            FileChannel inputChannel = null;
                            FileChannel outputChannel = null;

                            try {
                                inputStream = new FileInputStream(inFile);
                                outputStream = new FileOutputStream(outputFile);
                                // An empty source still leaves an empty output file behind but
                                // returns null.
                                if (inputStream.available() > 0) {
                                    inputChannel = inputStream.getChannel();
                                    outputChannel = outputStream.getChannel();
                                    // Success needs at least one byte moved by this single
                                    // transferTo call.
                                    if (inputChannel.transferTo(0, inputChannel.size(), outputChannel) > 0) { // number of bytes transferred
                                        path = outputPath;
                                        Log.d(TAG, "Tizen file size: " + outputFile.length());
                                        Log.d(TAG, "Tizen file saved at: " + path);
                                    }
                                    outputStream.flush();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (NonReadableChannelException e) {
                                e.printStackTrace();
                            } catch (NonWritableChannelException e) {
                                e.printStackTrace();
                            } catch (ClosedChannelException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closing a stream also closes the channel it handed out, so the
                                // later channel closes have nothing left to do.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (outputChannel != null) {
                                    try {
                                        outputChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (inputChannel != null) {
                                    try {
                                        inputChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                } else {
                    Log.d(TAG, "No such file exists: " + s);
                }
            }

        }

        return path;
    }

    private String getSavedTizenFilePath(String packageName, String deviceType, String absoluteFilePath, String signOrWgt) {
        Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + deviceType + ", " + absoluteFilePath + ", " + signOrWgt + ")");
        String path = null;

        if (deviceType == null) {
            deviceType = "";
        }

        if (packageName != null && absoluteFilePath != null && signOrWgt != null) {
            String s = packageName.trim();
            deviceType = deviceType.trim();
            String s1 = absoluteFilePath.trim();
            String s2 = signOrWgt.trim();

            if (!s.isEmpty() && !s1.isEmpty() && !s2.isEmpty()) {
                File inFile = new File(s1);

                if (inFile.exists()) {
                    String parentDir;
                    if (deviceType.isEmpty()) {
                        parentDir = getInternalPathToDataDir(s2);
                    } else {
                        parentDir = getInternalPathToDataDir(s2 + File.separator + deviceType);
                    }
                    if (parentDir != null) {
                        File dir = new File(parentDir);
                        boolean result = dir.exists();
                        if (!result) {
                            result = dir.mkdirs();
                            if (!result) {
                                Log.d(TAG, "Unable to create directory: " + parentDir);
                            }
                        }

                        if (result) {
                            dir.setReadable(true);
                            // The package prefix keeps files of different packages apart in the
                            // shared folder; a second copy for the same package and file name
                            // overwrites the first.
                            String outputPath = parentDir + File.separator + s + "_" + inFile.getName();
                            File outputFile = new File(outputPath);
                            outputFile.setReadable(true);

                            FileInputStream inputStream = null;
                            FileOutputStream outputStream = null;
                            FileChannel inputChannel = null;
                            FileChannel outputChannel = null;

                            try {
                                inputStream = new FileInputStream(inFile);
                                outputStream = new FileOutputStream(outputFile);
                                if (inputStream.available() > 0) {

                                    inputChannel = inputStream.getChannel();
                                    outputChannel = outputStream.getChannel();

                                    if (inputChannel.transferTo(0, inputChannel.size(), outputChannel) > 0) { // number of bytes transferred
                                        path = outputPath;
                                        Log.d(TAG, "Tizen file size: " + outputFile.length());
                                        Log.d(TAG, "Tizen file saved at: " + path);
                                    }
                                    outputStream.flush();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (NonReadableChannelException e) {
                                e.printStackTrace();
                            } catch (NonWritableChannelException e) {
                                e.printStackTrace();
                            } catch (ClosedChannelException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (outputChannel != null) {
                                    try {
                                        outputChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (inputChannel != null) {
                                    try {
                                        inputChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                } else {
                    Log.d(TAG, "No such file exists: " + s1);
                }
            }
        }

        return path;
    }

    /**
     * Has three outcomes that restoreTizenApp relies on. It returns null for a null package, a
     * wgt-only package or a missing context, and an empty string when no signature is recorded.
     * Otherwise it returns the stored path. deviceType is only logged; the key is just
     * <package>_sign_path in installed_wgt_sign_data.
     */
    public String getSignatureFilePath(String packageName, String deviceType) {
        Log.d(TAG, "getSignatureFilePath(" + packageName + ", " + deviceType + ")");
        String path = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();
                if (isWgtOnlyApp(packageName)) {
                    Log.d(TAG, "Signature file is not applicable for wgtOnly app.");
                } else {
                    SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_sign_data", Context.MODE_PRIVATE);
                    path = prefs.getString(packageName + "_sign_path", "empty");

                    // The empty string, unlike null, tells restoreTizenApp to reinstall normally
                    // and count it as success.
                    if (path.equals("empty")) {
                        path = "";
                        Log.d(TAG, "App-->" + packageName + " was installed via ApplicationManager; no signature file is available.");
                    }
                    Log.d(TAG, "packageName: " + packageName + ", signPath: " + path);
                }
            }
            if (path == null) {
                Log.d(TAG, "Signature file could not be found for app: " + packageName);
            }

        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return path;
    }

    /**
     * Returns the stored backup path of a wgt-only package's wgt file, kept under
     * <package>_wgt_path, or null when it is absent or the package is not wgt-only; deviceType is
     * only logged.
     */
    public String getWgtFilePath(String packageName, String deviceType) {
        Log.d(TAG, "getWgtFilePath(" + packageName + ", " + deviceType + ")");

        String path = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();
                if (isWgtOnlyApp(packageName)) {
                    SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_sign_data", Context.MODE_PRIVATE);
                    path = prefs.getString(packageName + "_wgt_path", null);
                    Log.d(TAG, "packageName: " + packageName + ", wgtPath: " + path);
                } else {
                    Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }
            }

            if (path == null) {
                Log.d(TAG, "wgtOnly file could not be found for app: " + packageName);
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return path;
    }

    /**
     * Replaces the recorded signature backup for a package that is not wgt-only. With a new path,
     * any earlier file at a different path is deleted, and the new path is stored only if that
     * file exists; otherwise the key is removed and the result is false. With null, the entry and
     * its file are removed and the result is true, even when nothing was recorded. A wgt-only
     * package or a missing context changes nothing and returns false.
     */
    private boolean updateSignatureFilePath(String packageName, String deviceType, String path) {
        Log.d(TAG, "updateSignatureFilePath(" + packageName + ", " + deviceType + ", " + path + ")");
        boolean result = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                String s = packageName.trim();
                if (isWgtOnlyApp(s)) {
                    Log.d(TAG, "Signature file is not applicable for wgtOnly app.");
                } else {

                    SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_sign_data", Context.MODE_PRIVATE);
                    String deletePath = prefs.getString(s + "_sign_path", "empty").trim();
                    SharedPreferences.Editor ed = prefs.edit();

                    if (path != null) {
                        String s1 = path.trim();
                        // When the new path equals the stored one the file is kept, so recording
                        // the same backup again does not delete it.
                        if (!s1.equals(deletePath)) {
                            // deleting previously saved signature file.
                            File f = new File(deletePath);
                            if (f.exists()) {
                                boolean del = f.delete();
                                if (!del) {
                                    Log.d(TAG, "Unable to delete previously saved signature file at: " + deletePath);
                                }
                            }
                        }

                        File f = new File(s1);
                        if (f.exists()) {
                            ed.putString(s + "_sign_path", s1);
                            result = true;
                        } else {
                            Log.d(TAG, "packageName: " + s + "-->signature file path is invalid.");
                            ed.remove(s + "_sign_path");
                        }
                    } else {

                        // The string empty marks a package with nothing recorded, so there is no
                        // key to drop and no file to delete.
                        if (!deletePath.equals("empty")) {
                            // removing from shared pref file and deleting file stored at
                            // deletePath
                            ed.remove(s + "_sign_path");
                            File f = new File(deletePath);
                            if (f.exists()) {
                                boolean del = f.delete();
                                if (!del) {
                                    Log.d(TAG, "Unable to delete signature file at: " + deletePath);
                                }
                            }
                        }

                        result = true;
                    }
                    ed.commit();
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        return result;
    }

    /**
     * wgt counterpart of updateSignatureFilePath. It acts only on wgt-only packages and the
     * <package>_wgt_path key, with the same delete-then-store rules and the same results.
     */
    private boolean updateWgtFilePath(String packageName, String deviceType, String path) {
        Log.d(TAG, "updateWgtFilePath(" + packageName + ", " + deviceType + ")");
        boolean result = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                String s = packageName.trim();
                if (isWgtOnlyApp(s)) {

                    SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_sign_data", Context.MODE_PRIVATE);
                    String deletePath = prefs.getString(s + "_wgt_path", "empty").trim();
                    SharedPreferences.Editor ed = prefs.edit();

                    if (path != null) {
                        String s1 = path.trim();
                        if (!s1.equals(deletePath)) {
                            // deleting previously saved wgt file.
                            File f = new File(deletePath);
                            if (f.exists()) {
                                boolean del = f.delete();
                                if (!del) {
                                    Log.d(TAG, "Unable to delete previously saved wgtOnly file at: " + deletePath);
                                }
                            }
                        }

                        File f = new File(s1);
                        if (f.exists()) {
                            ed.putString(s + "_wgt_path", s1);
                            result = true;
                        } else {
                            Log.d(TAG, "packageName: " + s + "-->wgtOnly file path is invalid.");
                            ed.remove(s + "_wgt_path");
                        }
                    } else {
                        if (!deletePath.equals("empty")) {
                            // removing from shared pref file and deleting file stored at
                            // deletePath
                            ed.remove(s + "_wgt_path");
                            File f = new File(deletePath);
                            if (f.exists()) {
                                boolean del = f.delete();
                                if (!del) {
                                    Log.d(TAG, "Unable to delete wgtOnly file at: " + deletePath);
                                }
                            }
                        }

                        result = true;
                    }
                    ed.commit();
                } else {
                    Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return result;
    }

    /**
     * Restores one app from the backups under files/PM_backup. A wgt-only consumer, checked by
     * bPackageName, is reinstalled from its saved wgt through installWGT. Otherwise the host
     * hPackageName is reinstalled with source 3, choosing the path from what getSignatureFilePath
     * returns.
     */
    public int restoreTizenApp(String hPackageName, String bPackageName) {
        // return value of 1 implies failure, 2 success with wgt or signature file; 3 success with
        // inactive state app.
        Log.d(TAG, "restoreTizenApp(" + hPackageName + ", " + bPackageName + ")");
        int result = RESTORE_FAIL;

        String deviceType = getDeviceType(getConnectedMACAddress());
        boolean isWgtOnlyApp = isWgtOnlyApp(bPackageName);

        // install the consumer app with valid backup of wgt or, signature file; if corresponding
        // backup file is invalid, restore the app in inactive mode.
        if (isWgtOnlyApp) {
            String wgtFilePath = getWgtFilePath(bPackageName, deviceType);

            if (wgtFilePath != null) {
                wgtFilePath = wgtFilePath.trim();
                File f = new File(wgtFilePath);
                // A recorded wgt path whose file is gone is forgotten, and the result stays a
                // failure with no install attempted.
                if (f.exists()) {
                    installWGT(wgtFilePath, INSTALL_FROM_RESTORE);
                    result = RESTORE_SUCCESS;
                } else {
                    Log.d(TAG, "Invalid backup for wgt file to restore app: " + bPackageName);
                    updateWgtFilePath(bPackageName, deviceType, null);
                }
            } else {
                Log.d(TAG, "Unable to get backup for wgt file to restore app: " + bPackageName);
            }

        } else {
            String signFilePath = getSignatureFilePath(hPackageName, deviceType);

            if (signFilePath != null) {
                signFilePath = signFilePath.trim();

                if (signFilePath.isEmpty()) {
                    // RESTORE_SUCCESS is set whatever installApp returns; the result only says
                    // which restore path was taken.
                    installApp(getConnectedMACAddress(), hPackageName, INSTALL_FROM_RESTORE);
                    result = RESTORE_SUCCESS;
                } else {
                    File f = new File(signFilePath);
                    if (f.exists()) {
                        // The temporary copy, named signature.zip, is what gets packed and then
                        // deleted by saveCompressedConsumerApp for restore, so the backup itself
                        // survives.
                        String tempSignPath = getTemporaryPath(deviceType, signFilePath, "signature.zip");
                        installAppWithSignature(getConnectedMACAddress(), hPackageName, INSTALL_FROM_RESTORE, tempSignPath);
                        result = RESTORE_SUCCESS;
                    } else {
                        Log.d(TAG, "Invalid backup for signature file to restore app: " + hPackageName);
                        updateSignatureFilePath(hPackageName, deviceType, null);
                        installApp(getConnectedMACAddress(), hPackageName, INSTALL_FROM_RESTORE);
                        result = RESTORE_WITHOUT_SIGNATURE;
                    }
                }
            } else {
                // Null here means the host package was wgt-only by its own name, or the context
                // was missing; it is still reinstalled without a signature.
                Log.d(TAG, "Unable to get backup for signature file to restore app: " + hPackageName);
                installApp(getConnectedMACAddress(), hPackageName, INSTALL_FROM_RESTORE);
                result = RESTORE_WITHOUT_SIGNATURE;
            }

        }

        return result;
    }

    // Delete the pref entries from installed_wgt_only_app pref
    public boolean removeWgtOnlyAppData(String bPackageName) {
        Log.d(TAG, "removeWgtOnlyAppData(" + bPackageName + ")");
        boolean result = false;

        // Only the base keys written at first install are removed here.
        if (isWgtOnlyApp(bPackageName)) {
            SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();

            ed.remove(bPackageName + "_appId");
            ed.remove(bPackageName + "_isNew");
            ed.remove(bPackageName + "_appVersion");
            ed.remove(bPackageName + "_appVersionName");
            ed.remove(bPackageName + "_preload");

            ed.commit();
            result = true;
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file data.");
        }

        return result;
    }

    /**
     * Forgets and deletes a wgt-only package's wgt backup through updateWgtFilePath, which returns
     * true for this null-path case; false for any other package.
     */
    public boolean removeWgtFromTizenData(String bPackageName) {
        Log.d(TAG, "removeSignFromTizenData(" + bPackageName + ")");
        boolean result = false;

        if (isWgtOnlyApp(bPackageName)) {
            result = updateWgtFilePath(bPackageName, getDeviceType(getConnectedMACAddress()), null);
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file.");
        }

        return result;
    }

    /**
     * Forgets and deletes a host package's signature backup through updateSignatureFilePath, which
     * returns true for this null-path case; false for a wgt-only package.
     */
    public boolean removeSignFromTizenData(String hPackageName) {
        Log.d(TAG, "removeSignFromTizenData(" + hPackageName + ")");
        boolean result = false;

        if (!isWgtOnlyApp(hPackageName)) {
            result = updateSignatureFilePath(hPackageName, getDeviceType(getConnectedMACAddress()), null);
        } else {
            Log.d(TAG, "Application: " + hPackageName + " is wgtOnly app; no signature file is applicable.");
        }

        return result;
    }

    // Error handling in calling function.
    public String getDeviceType(String deviceId) {
        // Never returns null. An unknown device, missing StatusManager or missing context gives an
        // empty string; otherwise the result is the trimmed type. Callers read the empty string as
        // no deviceType subfolder.
        Log.d(TAG, "getDeviceType(" + deviceId + ")");

        String deviceType = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        StatusManager statusManager = StatusManager.getInstance();
        if (statusManager != null && mContext != null) {
            DeviceInfo di = statusManager.getWearableStatus(mContext, deviceId);
            if (di != null) {
                deviceType = di.getDeviceType();
            }
        }

        if (deviceType == null) {
            deviceType = "";
        } else {
            deviceType = deviceType.trim();
        }

        Log.d(TAG, "getDeviceType()-->" + deviceType);
        return deviceType;
    }

    /**
     * Lists every wgt-only package as package||versionCode||versionName, for example
     * com.a.watch||00100200003||1.2.3. The order follows the preferences map and is not fixed.
     */
    public List<String> getInstalledWGTPackageInfo() {
        Log.d(TAG, "Read packages info from installed_wgt_only_app prefs");
        List<String> packagesInfo = new ArrayList<String>();
        SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();

        ArrayList<String> packages = new ArrayList<String>();

        while (iterator.hasNext()) {
            String entry = iterator.next();

            // Packages are found from keys containing _appId, with that text removed, so
            // com.a.watch_appId yields com.a.watch.
            if (entry.contains("_appId")) {
                String bPackage = entry;
                bPackage = bPackage.replace("_appId", "").trim(); // com.samsung.gear.message_appId
                packages.add(bPackage);
                Log.d(TAG, "Adding package: " + bPackage + " to packages list.");
            }
        }

        for (String bPackageName : packages) {
            String versionCode = prefs.getString(bPackageName + "_appVersion", null);
            String versionName = prefs.getString(bPackageName + "_appVersionName", null);
            String pInfo = null;
            if (versionCode != null && versionName != null) {
                // When either version field is missing, the entry is reported with 11 zeros and
                // 0.0.0, the same width that changeWGTVersionFormat gives for a three-part
                // version.
                pInfo = bPackageName + "||" + versionCode + "||" + versionName;
            } else {
                pInfo = bPackageName + "||" + "00000000000" + "||" + "0.0.0";
            }
            Log.d(TAG, "Adding " + pInfo + " to packages info list.");
            packagesInfo.add(pInfo);
        }

        Log.d(TAG, "WGT only package count: " + packagesInfo.size());
        return packagesInfo;

    }

    /**
     * Add entry in installed_WGT_only pref data.
     */

    public void addEntryInInstalledWgtOnly(boolean isReset) {
        // Rebuilds installed_wgt_only_app from the watch app lists that getInstalledAppInfo reads.
        // With isReset only preloaded apps are written, with preload 1; otherwise every app is
        // written with preload 1 or 0.
        Log.d(TAG, "addEntryInInstalledWgtOnly(" + isReset + ")");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            HashMap<String, WatchAppInfo> data = PackageManager.getInstance().getInstalledAppInfo();

            if (data != null && !data.isEmpty()) {
                SharedPreferences prefs = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                // The file is cleared only when list data exists, so a missing list leaves the old
                // records intact. The clear also drops any update keys and earlier isNew values.
                ed.clear();
                ed.commit();

                Set<Map.Entry<String, WatchAppInfo>> set = data.entrySet();
                for (Map.Entry<String, WatchAppInfo> entry : set) {
                    if (entry != null) {
                        String name = entry.getKey();
                        if (name != null && !name.isEmpty()) {
                            WatchAppInfo info = entry.getValue();
                            Log.d(TAG, "" + info);
                            if (info != null) {
                                String appId;
                                String appName = info.getAppName();

                                // The appId is synthetic: a fixed prefix plus the app name with
                                // spaces removed, or plus the package name when there is no app
                                // name.
                                if (appName == null) {
                                    appId = "http://yourdomain/" + name;
                                } else {
                                    appId = "http://yourdomain/" + appName.replaceAll(" ", "");
                                }

                                String versionName = info.getVersionName();
                                // WatchAppInfo turns a missing version into 0.0.1, so such an item
                                // stores version code 00000000001. A version with more than three
                                // parts stores null.
                                String versionCode = changeWGTVersionFormat(versionName);
                                boolean isPreloaded = info.getPreloadStatus();

                                if (isReset) {
                                    if (isPreloaded) {
                                        ed.putString(name + "_appId", appId);
                                        ed.putBoolean(name + "_isNew", true);
                                        ed.putString(name + "_appVersionName", versionName);
                                        ed.putString(name + "_appVersion", versionCode);
                                        ed.putInt(name + "_preload", 1);
                                    } else {
                                        Log.d(TAG, "Skipped 3rd party app: " + name);
                                    }
                                } else {
                                    ed.putString(name + "_appId", appId);
                                    ed.putBoolean(name + "_isNew", true);
                                    ed.putString(name + "_appVersionName", versionName);
                                    ed.putString(name + "_appVersion", versionCode);
                                    if (isPreloaded) {
                                        ed.putInt(name + "_preload", 1);
                                    } else {
                                        ed.putInt(name + "_preload", 0);
                                    }
                                }
                            }
                        } // Check on PackageName string
                    }

                }
                ed.commit();
            } else {
                Log.d(TAG, "Unable to get installed app info or, empty list.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
    }

    /**
     * Reads files/<deviceType>/clocklist.xml and wapplist.xml for the connected device and maps
     * each package name to a WatchAppInfo. Each item element contributes its AppName, PackageName,
     * Version and PreLoad children. A package found in both files keeps the wapplist entry, since
     * that file is read second. Returns null when the device type is unknown or neither file
     * exists; a parse error stops reading but keeps the entries gathered so far.
     */
    private HashMap<String, WatchAppInfo> getInstalledAppInfo() {
        Log.d(TAG, "Read apps info at connection time.");
        XmlPullParser parser;
        HashMap<String, WatchAppInfo> appInfo = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            String deviceType = getDeviceType(getConnectedMACAddress());
            // An empty device type (no connection or an unknown device) skips the lookup, since
            // the lists live in a per-type folder.
            if (deviceType != null && !deviceType.isEmpty()) {
                String clockPath = mContext.getFilesDir().getAbsolutePath() + File.separator + deviceType + File.separator + "clocklist.xml";
                String wappPath = mContext.getFilesDir().getAbsolutePath() + File.separator + deviceType + File.separator + "wapplist.xml";
                ArrayList<FileInputStream> in = new ArrayList<FileInputStream>();

                try {

                    File clockFile = new File(clockPath);

                    if (clockFile.exists() && clockFile.isFile()) {
                        in.add(new FileInputStream(clockPath));
                    } else {
                        Log.d(TAG, "clocklist.xml doesn't exist.");
                    }

                    File wappFile = new File(wappPath);

                    if (wappFile.exists() && wappFile.isFile()) {
                        in.add(new FileInputStream(wappPath));
                    } else {
                        Log.d(TAG, "wapplist.xml doesn't exist.");
                    }

                    int size = in.size();
                    if (size > 0) {
                        appInfo = new HashMap<String, PackageManager.WatchAppInfo>();

                        parser = Xml.newPullParser();
                        // Namespace processing is off, so tag names are compared exactly as
                        // written in the file.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                        for (int i = 0; i < size; i++) {
                            parser.setInput(in.get(i), null);

                            int event = -1;
                            WatchAppInfo info;
                            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                                event = parser.getEventType();
                                if (event == XmlPullParser.START_TAG) {
                                    Log.d(TAG, "parser.getEventType() = " + event);
                                    String tag = parser.getName();
                                    if (tag != null && tag.equals("item")) {
                                        boolean isPreloaded = false;
                                        String appName = null, packageName = null, versionName = null;
                                        // The inner loop consumes the item's children up to its
                                        // closing tag, so the outer loop resumes after that item.
                                        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                                            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                                                break;
                                            }

                                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                String name = parser.getName();
                                                if (name.equals("AppName")) {
                                                    appName = parser.nextText().trim();
                                                } else if (name.equals("PackageName")) {
                                                    packageName = parser.nextText().trim();
                                                } else if (name.equals("Version")) {
                                                    versionName = parser.nextText().trim();
                                                } else if (name.equals("PreLoad")) {
                                                    // parseBoolean is true only for the text true, in
                                                    // any case; any other text, or a missing PreLoad
                                                    // tag, means not preloaded.
                                                    isPreloaded = Boolean.parseBoolean(parser.nextText().trim());
                                                }
                                            }
                                        }

                                        // continue returns to the outer loop, which keeps scanning
                                        // for the next item, so an item without a package name is
                                        // simply skipped.
                                        if (packageName == null || packageName.isEmpty()) {
                                            continue;
                                        }
                                        Log.d(TAG, appName + ": Preloaded = " + isPreloaded);
                                        info = new WatchAppInfo(appName, versionName, packageName, isPreloaded);
                                        appInfo.put(packageName, info);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "Nothing to parse; No input.");
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        int size = in.size();
                        for (int i = 0; i < size; i++) {
                            FileInputStream fin = in.get(i);
                            try {
                                fin.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        in.clear();
                    }
                }
            } else {
                Log.d(TAG, "Invalid device type; can't get installed app info.");
            }

            if (appInfo != null) {
                Log.d(TAG, "Installed App count: " + appInfo.size());
            } else {
                Log.d(TAG, "Empty lists.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        return appInfo;
    }

    /**
     * Plain holder for one parsed list item. It is built and read only inside this class, since
     * its constructor and getters are private.
     */
    public static class WatchAppInfo {
        private static final String TAG = WatchAppInfo.class.getSimpleName();
        private String mAppName;
        private String mPackageName;
        private String mVersionName;
        private boolean mPreloadStatus;

        /**
         * A null or empty version becomes 0.0.1, so changeWGTVersionFormat always gets a
         * three-part value for such items.
         */
        private WatchAppInfo(String appName, String versionName, String packageName, boolean prealoadStatus) {
            mAppName = appName;
            mPackageName = packageName;
            if (versionName != null && !versionName.isEmpty()) {
                mVersionName = versionName;
            } else {
                Log.d(TAG, "No version name is available for " + mAppName);
                mVersionName = "0.0.1";
            }
            mPreloadStatus = prealoadStatus;
        }

        private String getAppName() {
            return mAppName;
        }

        private String getVersionName() {
            return mVersionName;
        }

        private boolean getPreloadStatus() {
            return mPreloadStatus;
        }

        @Override
        public String toString() {
            return super.toString() + " = {" + mAppName + ", " + mPackageName + ", " + mVersionName + "}";
        }
    }

    /**
     * Cleans up after a host package removal that was started from this side. The consumer package
     * is looked up by host package, first in installed_clock_app, then in installed_wapp_app. Work
     * is done only if uninstall_from_where holds that consumer: value 1 cleans installed_clock_app
     * and reports through the clock notifier, value 2 does the same for installed_wapp_app and the
     * wapp notifier.
     */
    public boolean handleIfUninstallFromGearManager(String packageName) {
        Log.d(TAG, "handleIfUninstallFromGearManager(" + packageName + ")");
        boolean res = false;
        SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();

        SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edInstalledWapp = prefsInstalledWapp.edit();

        String bPackageName = null;
        String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
        String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");

        // The clock record takes precedence; the wapp record is used only when the clock file has
        // no entry for this host package.
        if (!clockBpackageName.equals("empty")) {
            bPackageName = clockBpackageName;
        } else if (!wappBpackageName.equals("empty")) {
            bPackageName = wappBpackageName;
        }

        Log.d(TAG, "No platform key check pref installed_clock_app, installed_wapp_app");

        if (bPackageName != null) {
            SharedPreferences prefsUninstallFrom = mContext.getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallFrom = prefsUninstallFrom.edit();

            // Returns true whenever this entry exists, even for a value other than 1 or 2, which
            // changes nothing and leaves the entry in place.
            if (prefsUninstallFrom.contains(bPackageName)) {
                Log.d(TAG, "Uninstall from Gear Manager case, removing shared pref entries");
                int fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);
                if (fromwhere == 1) {
                    // Here, master and slave both applications' shared pref entries will be
                    // removed.
                    edUninstallFrom.remove(bPackageName); // removing bPackage entry from
                                                          // uninstall_from_where shared pref file
                    edUninstallFrom.commit();
                    edInstalledClock.remove(bPackageName);
                    edInstalledClock.remove(packageName);
                    // The master package is read before commit, so the stored value is still
                    // there. The master keys, including the reverse <master>_consumer_packagename
                    // key, are cleared only when a master package was recorded.
                    String masterAppPackageName = prefsInstalledClock.getString(bPackageName + "_master_app_packagename", "empty");

                    if (!masterAppPackageName.equals("empty")) {
                        edInstalledClock.remove(bPackageName + "_master_app_name");
                        edInstalledClock.remove(bPackageName + "_slave_app_name");
                        edInstalledClock.remove(bPackageName + "_master_app_packagename");
                        edInstalledClock.remove(masterAppPackageName + "_consumer_packagename");
                    }

                    edInstalledClock.commit();
                    Log.d(TAG, "Updated pref installed_clock_app");
                    // Check for whether uninstall result was sent before or, not
                    SharedPreferences prefsUninstallChecker = mContext.getSharedPreferences("bside_uninstall_finish_checker",
                            Context.MODE_PRIVATE);
                    // A consumer listed in the bside_uninstall_finish_checker set is reported with
                    // reson 3 and any other with 1; the set is only read here, never updated.
                    Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
                    boolean sapDisconneted = false;
                    for (String pkgName : set) {
                        if (pkgName.equals(bPackageName)) {
                            sapDisconneted = true;
                            // notify the clock uninstall result as disconnected
                            onClockUninstallResultReceived(bPackageName, 3);
                            break;
                        }
                    }

                    if (!sapDisconneted) {
                        Log.d(TAG, "Uninstall succeeded, notifying UI...");
                        // notify the clock uninstall result as success
                        onClockUninstallResultReceived(bPackageName, 1);
                    }

                } else if (fromwhere == 2) {
                    // Here, master and slave both applications' shared pref entries will be
                    // removed.
                    edUninstallFrom.remove(bPackageName); // removing bPackage entry from
                                                          // uninstall_from_where shared pref file
                    edUninstallFrom.commit();
                    edInstalledWapp.remove(bPackageName);
                    edInstalledWapp.remove(packageName);
                    String masterAppPackageName = prefsInstalledWapp.getString(bPackageName + "_master_app_packagename", "empty");

                    if (!masterAppPackageName.equals("empty")) {
                        edInstalledWapp.remove(bPackageName + "_master_app_name");
                        edInstalledWapp.remove(bPackageName + "_slave_app_name");
                        edInstalledWapp.remove(bPackageName + "_master_app_packagename");
                        edInstalledWapp.remove(masterAppPackageName + "_consumer_packagename");
                    }

                    edInstalledWapp.commit();
                    Log.d(TAG, "Updated pref installed_wapp_app");
                    // Check for whether uninstall result was sent before or, not
                    SharedPreferences prefsUninstallChecker = mContext.getSharedPreferences("bside_uninstall_finish_checker",
                            Context.MODE_PRIVATE);
                    Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
                    boolean sapDisconneted = false;
                    for (String pkgName : set) {
                        if (pkgName.equals(bPackageName)) {
                            sapDisconneted = true;
                            // notify the wapp uninstall result as disconnected
                            onWappUninstallResultReceived(bPackageName, 3);
                            break;
                        }
                    }

                    if (!sapDisconneted) {
                        Log.d(TAG, "Uninstall succeeded, notifying UI");
                        // notify the wapp uninstall result as success
                        onWappUninstallResultReceived(bPackageName, 1);
                    }

                } else {
                    Log.d(TAG, "Not sure whether this case exist, if yes exceptional method is required.");
                }

                Log.d(TAG, "Provider uninstalled and shared prefs entry removed for bPackage: " + bPackageName);
                // Reached for any stored uninstall_from_where value, including ones handled by
                // neither branch.
                res = true;
            }

        } else {
            Log.d(TAG, "bPackageName is null.");
        }

        return res;

    }

    /**
     * Deletes every file whose path is stored in the backed-up copy of installed_wgt_sign_data.
     * The preference file itself is left in place.
     */
    public void deletePMBackup() {
        Log.d(TAG, "deletePMBackup()");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            // The backup path comes from BackupRestoreUtils with the preference file name
            // appended, so that helper's returned path must end with a separator.
            String prefPath = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext) + "installed_wgt_sign_data.xml";
            File prefFile = new File(prefPath);

            if (!prefFile.exists()) {
                Log.d(TAG, prefPath + " doesn't exist.");
            } else {
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(prefFile);
                    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                    Document doc = docBuilder.parse(inputStream);
                    Element root = doc.getDocumentElement();
                    if (root != null) {
                        NodeList childList = root.getChildNodes();
                        if (childList != null) {
                            // The copy uses the standard preferences XML, where each child of the
                            // root element holds one stored path as its text. Each child's text is
                            // passed to File.delete, and failures are only logged.
                            for (int i = 0; i < childList.getLength(); i++) {
                                Node child = childList.item(i);

                                String path = child.getTextContent();
                                File file = new File(path);
                                if (file.delete()) {
                                    Log.d(TAG, "Delete file " + path);
                                } else {
                                    Log.d(TAG, "Unable to delete file" + path);
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "mContext is null, can't delete backup files for PM");
        }

    }
}
