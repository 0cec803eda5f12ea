/*
 * Copies the provider APKs bundled in the app's assets into a private directory, decides which of
 * them the connected device needs, orders them and installs them one by one on a background task
 * behind a progress dialog. prepareInstall must run before excuteProgress, because it builds
 * assetList and installList and creates the InstallationAsyncTask that excuteProgress starts. The
 * task hands each APK to PackageController and busy-waits on the isInstallFinish and isCancel
 * flags, which its packageInstalled and packageUninstalled callbacks and onCancelled set. When the
 * task finishes it deletes the temp files, clears the uhm_block_reinstall setting, records the
 * essential version and posts a Handler message chosen from the device name.
 */
package com.samsung.android.app.watchmanager.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.model.InstallPack;
import com.samsung.android.app.watchmanager.packagecontroller.OnstatusReturned;
import com.samsung.android.app.watchmanager.packagecontroller.PackageControllReceiver;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.packagecontroller.PriorityAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class InstallProviders {
    private final String TAG = "InstallProviders";
    private static final String PATH_FOR_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "Gear";
    private static final String ASSETS_PREINSTALL_PATH = "preInstallApks";
    private static final String ASSETS_SPECIAL_PATH = "Gear2Apks";
    /**
     * Selects the asset folder copyFilesToTempPath reads from: 10 opens preInstallApks and 11
     * opens Gear2Apks.
     */
    private static final int ASSETS_TYPE_ESSENTIAL = 10;
    private static final int ASSETS_TYPE_SPECIAL = 11;
    /**
     * These name fragments are matched with String.contains against asset file names in
     * isExcludeApk, so any file whose name includes a fragment is affected.
     */
    private static final String GEAR1_PLUGIN_APK_NAME = "Gear1Plugin";
    private static final String GEAR2_PLUGIN_APK_NAME = "Gear2Plugin";
    private static final String NOTI_PROVIDER_APK_NAME = "SANotiProvider";
    private static final String NOTIFICATION_SERVICE_APK_NAME = "NotificationService";
    private static final String NSYNC_PROVIDER_APK_NAME = "SANSyncProvider";
    private static final String TEXT_TEMPLATE_APK_NAME = "TextTemplateProvider";
    private static final String CONNECTION_MANAGER_APK_NAME = "ConnectionManager";
    private static final String HOST_MANAGER_APK_NAME = "HostManager";
    private Context mContext = null;
    private String mDeviceName = null;
    /**
     * installList is built by prepareInstall and sorted into install order; primaryAPKs and
     * secondaryAPKs are filled from it in onPreExecute.
     */
    private ArrayList<InstallPack> installList, primaryAPKs, secondaryAPKs;
    private PackageController mPackageController;
    /**
     * Picks the branch in getPathToSaveProvidersTemp; the constructor sets it from the same device
     * check as the field below.
     */
    boolean supportsInternalMemory;
    public InstallationAsyncTask mInstallationAsyncTask = null;;
    /**
     * Shared between threads: doInBackground polls both, packageInstalled and packageUninstalled
     * set isInstallFinish, and onCancelled sets isCancel.
     */
    private boolean isInstallFinish = false, isCancel = false;
    private Handler mHandler = null;
    /**
     * Essential asset names come first, then special ones; essentialCount and specializedCount
     * mark the split, and both create…List methods index into this array by those counts.
     */
    private String[] assetList;
    private boolean needInstall = false;
    private int essentialCount = 0, specializedCount = 0;
    private static final String NSYNC_PACKAGE_NAME = "com.samsung.accessory.safiletransfer";

    // Packages installed first, in this order
    private String[] installPriority = {
            "com.samsung.accessory",
            NSYNC_PACKAGE_NAME,
            "com.sec.android.service.connectionmanager",
            "com.samsung.android.hostmanager"
    };
    private boolean isSamsungDevice = true;

    /**
     * Instantiates a new install providers.
     * 
     * @param context the context
     * @param handler the handler
     */
    public InstallProviders(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        this.isSamsungDevice = HostManagerUtils.isSamsungDevice();
        // Internal-memory support is tied to the device check, so the chmod branch of
        // getPathToSaveProvidersTemp runs only when HostManagerUtils reports true.
        this.supportsInternalMemory = this.isSamsungDevice;
    }

    /**
     * Read by isExcludeApk and onPostExecute, so it must be set before prepareInstall for the
     * device-specific exclusions to apply; a null name falls into the default exclusion set.
     */
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public ArrayList<InstallPack> getInstallList() {
        return installList;
    }

    /**
     * Returns true as an error flag when the assets list nothing or no APK needs installing. When
     * no temp path can be obtained it returns false without building installList.
     */
    public boolean prepareInstall() {
        boolean isError = false;
        String tempPath = getPathToSaveProvidersTemp();
        if (tempPath != null) {
            this.assetList = getProviderAPKList();
            // checkUpdateApplication reads the "UHMEssentialVersion" key that onPostExecute later
            // stores through updateApplicationVersion; a true result forces reinstalling packages
            // that are already present.
            boolean isUpdated = HostManagerUtils.checkUpdateApplication(mContext, "UHMEssentialVersion");
            if (this.assetList != null && this.assetList.length != 0) {
                Log.d(TAG, "assetList.length = " + assetList.length);
                installList = new ArrayList<InstallPack>();
                // The task is created only here, so excuteProgress and dismissDialog depend on
                // prepareInstall having reached this point.
                mInstallationAsyncTask = new InstallationAsyncTask(mContext);
                // Essential names are processed before special ones, and both rely on the counts
                // getProviderAPKList just set; each appends to installList.
                createEssentialList(isUpdated);
                createSpecialisedList(isUpdated);
                if (installList.size() != 0) {
                    installList = sortProvidersForInstall(installList);
                } else {
                    isError = true;
                }
            } else {
                isError = true;
            }
        }

        return isError;
    }

    /**
     * Runs the task on the thread-pool executor; mInstallationAsyncTask is null unless
     * prepareInstall found a temp path and a non-empty asset list.
     */
    public void excuteProgress() {
        mInstallationAsyncTask.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR,"");
    }

    /**
     * Joins both asset folder listings into one array, essential names first. For example, 3
     * essential and 2 special files give a length of 5, indexes 0–2 essential and 3–4 special,
     * with essentialCount 3 and specializedCount 2. If either listing is null, for instance after
     * an IOException, it returns null and leaves both counts unchanged.
     */
    private String[] getProviderAPKList() {
        AssetManager assetManager = mContext.getResources().getAssets();
        String[] essentialfiles = null;
        String[] specialiedfiles = null;
        String[] allfiles = null;

        try {
            essentialfiles = assetManager.list(ASSETS_PREINSTALL_PATH);
            specialiedfiles = assetManager.list(ASSETS_SPECIAL_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ((essentialfiles != null) && (specialiedfiles != null)) {
            allfiles = new String[essentialfiles.length + specialiedfiles.length];
            int i = 0;
            if (essentialfiles != null) {
                for (String newFile : essentialfiles) {
                    allfiles[i++] = newFile;
                }
            }

            if (specialiedfiles != null) {
                for (String newFile : specialiedfiles) {
                    allfiles[i++] = newFile;
                }
            }
            essentialCount = essentialfiles.length;
            specializedCount = specialiedfiles.length;
        }

        return allfiles;
    }

    /**
     * For each essential asset not excluded for this device, copies it to the temp directory and
     * reads its package name from the archive. Then it applies the rule: not installed means
     * install; installed with isUpdated true means reinstall; installed with isUpdated false means
     * skip. Entries to install are appended as InstallPack records holding the asset name, package
     * and temp path.
     */
    private void createEssentialList(boolean isUpdated) {
        for (int i = 0; i < essentialCount; i++) {
            if (isExcludeApk(assetList[i]) == false) {
                String path = copyFilesToTempPath(mContext, assetList[i], ASSETS_TYPE_ESSENTIAL);
                String pkgName = " ";
                if (path != null) {
                    pkgName = getPackageName(path);
                }
                needInstall = false;
                if (isInstalledApplication(pkgName) == false) {
                    Log.d(TAG, "not installed!!");
                    needInstall = true;
                } else {
                    if (isUpdated == true) {
                        Log.d(TAG, "already installed!! but different version. start reinstall!!");
                        needInstall = true;
                    } else {
                        Log.d(TAG, "already installed!! same version");
                        needInstall = false;
                    }
                }
                // On other devices only APKs accepted by
                // HostManagerUtils.isSupportFrom3rdpartyDevice are kept; this overrides the
                // install decision above.
                if (!HostManagerUtils.isSamsungDevice()) {
                    // If not SAMSUNG device ...
                    if (HostManagerUtils.isSupportFrom3rdpartyDevice(assetList[i]) == false) {
                        // IF not supported Apk
                        Log.d(TAG, assetList[i] + " is not supported apk.");
                        needInstall = false;
                    }
                }
                if (needInstall) {
                    Log.d(TAG, "Need install!! apk = " + assetList[i]);
                    installList.add(new InstallPack(assetList[i], pkgName, path));
                } else {
                    // Skipped APKs are deleted right away, so the temp directory holds only files
                    // still waiting to be installed.
                    deleteInternalFile(path);
                }
            }
        }
    }

    /**
     * Same decision rules as createEssentialList, but over indexes essentialCount to
     * essentialCount + specializedCount − 1, copying from the special asset folder; with counts 3
     * and 2 it visits i = 3 and 4.
     */
    private void createSpecialisedList(boolean isUpdated) {
        for (int i = essentialCount; i < (essentialCount + specializedCount); i++) {
            if (isExcludeApk(assetList[i]) == false) {
                String path = copyFilesToTempPath(mContext, assetList[i], ASSETS_TYPE_SPECIAL);
                String pkgName = " ";
                if (path != null) {
                    pkgName = getPackageName(path);
                }
                needInstall = false;
                if (isInstalledApplication(pkgName) == false) {
                    Log.d(TAG, "not installed!!");
                    needInstall = true;
                } else {
                    if (isUpdated == true) {
                        Log.d(TAG, "already installed!! but different version. start reinstall!!");
                        needInstall = true;
                    } else {
                        Log.d(TAG, "already installed!! same version");
                        needInstall = false;
                    }
                }
                if (!HostManagerUtils.isSamsungDevice()) {
                    // If not SAMSUNG device ...
                    if (HostManagerUtils.isSupportFrom3rdpartyDevice(assetList[i]) == false) {
                        // IF not supported Apk
                        Log.d(TAG, assetList[i] + " is not supported apk.");
                        needInstall = false;
                    }
                }
                if (needInstall) {
                    Log.d(TAG, "Need install!! apk = " + assetList[i]);
                    installList.add(new InstallPack(assetList[i], pkgName, path));
                } else {
                    deleteInternalFile(path);
                }
            }
        }
    }

    /**
     * Reorders the list in place and returns the same object. It copies all entries aside and
     * clears the input, then moves entries whose package matches installPriority, compared
     * ignoring case, in priority order, and finally appends the rest in their original order. For
     * example, [hostmanager, X, accessory] becomes [accessory, hostmanager, X].
     */
    private ArrayList<InstallPack> sortProvidersForInstall(ArrayList<InstallPack> providerList) {

        ArrayList<InstallPack> installList_temp = new ArrayList<InstallPack>();
        for (InstallPack installPack : providerList) {
            // copy to temp
            installList_temp.add(installPack);
        }
        providerList.clear(); // clear list
        for (int i = 0; i < installPriority.length; i++) {
            for (int j = 0; j < installList_temp.size(); j++) {
                InstallPack ip = installList_temp.get(j);
                if (ip.packName.equalsIgnoreCase(installPriority[i])) {
                    providerList.add(ip);
                    installList_temp.remove(j);
                }
            }
        }
        for (InstallPack installPack : installList_temp) {
            // add remains
            providerList.add(installPack);
        }
        return providerList;
    }

    /**
     * Returns true when the APK must be skipped for the connected device. The device name and the
     * checked substring are both lowercased, so the match ignores case. The first matching
     * device-name branch wins, so the order of the branches matters for a name containing more
     * than one substring. APK names are checked by substring, so one fragment can match several
     * files.
     */
    private boolean isExcludeApk(String apkName) {
        if ((mDeviceName != null) && (mDeviceName.toLowerCase().contains("GALAXY Gear".toLowerCase()))) {
            Log.d(TAG, "isExcludeApk() mDeviceName = " + mDeviceName);
            if ((apkName.contains(CONNECTION_MANAGER_APK_NAME)) || (apkName.contains(HOST_MANAGER_APK_NAME))
                    || (apkName.contains(NOTIFICATION_SERVICE_APK_NAME))
                    || (apkName.contains(GEAR2_PLUGIN_APK_NAME))
                    || (apkName.contains("WingtipManagerService"))) {

                Log.d(TAG, mDeviceName + "::APK name = " + apkName + "...skip ok.");
                return true;
            }
        } else if ((mDeviceName != null) && (mDeviceName.toLowerCase().contains("Gear Fit".toLowerCase()))) {
            Log.d(TAG, "isExcludeApk() mDeviceName = " + mDeviceName);
            if ((apkName.contains(CONNECTION_MANAGER_APK_NAME)) || (apkName.contains(GEAR2_PLUGIN_APK_NAME))
                    || (apkName.contains(GEAR1_PLUGIN_APK_NAME)) || (apkName.contains(HOST_MANAGER_APK_NAME))
                    || (apkName.contains(NOTIFICATION_SERVICE_APK_NAME))
                    || (apkName.contains(NOTI_PROVIDER_APK_NAME))
                    || (apkName.contains(NSYNC_PROVIDER_APK_NAME)) || (apkName.contains("goproviders"))
                    || (apkName.contains("saproviders")) || (apkName.contains("SAccessoryService"))
                    || (apkName.contains("SAFTCore")) || (apkName.contains(TEXT_TEMPLATE_APK_NAME))) {

                Log.d(TAG, mDeviceName + "::APK name = " + apkName + "...skip ok.");
                return true;
            }
        } else if ((mDeviceName != null) && (mDeviceName.toLowerCase().contains("Gear 2".toLowerCase()))) {
            Log.d(TAG, "isExcludeApk() mDeviceName = " + mDeviceName);
            if ((apkName.contains(GEAR1_PLUGIN_APK_NAME)) || (apkName.contains(NOTI_PROVIDER_APK_NAME))
                    || (apkName.contains(NSYNC_PROVIDER_APK_NAME))
                    || (apkName.contains(TEXT_TEMPLATE_APK_NAME))
                    || (apkName.contains("WingtipManagerService"))) {

                Log.d(TAG, mDeviceName + "::APK name = " + apkName + "...skip ok.");
                return true;
            }
        } else {
            Log.d(TAG, "isExcludeApk() mDeviceName = " + mDeviceName);
            if ((apkName.contains(GEAR1_PLUGIN_APK_NAME)) || (apkName.contains(NOTI_PROVIDER_APK_NAME))
                    || (apkName.contains(NSYNC_PROVIDER_APK_NAME))
                    || (apkName.contains(TEXT_TEMPLATE_APK_NAME))) {

                Log.d(TAG, mDeviceName + "::APK name = " + apkName + "...skip ok.");
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns false, so onPreExecute puts every entry in primaryAPKs.
     */
    private boolean isSecondaryAPK(String apkName) {
        return false;
    }

    /**
     * Delegates to the task's dialog; it does nothing before prepareInstall has created the task.
     */
    public void dismissDialog() {
        if (mInstallationAsyncTask != null) {
            mInstallationAsyncTask.dismissDialog();
        }
    }

    /**
     * Reads the package name from the APK file through getPackageArchiveInfo without installing
     * it; returns an empty string when the archive cannot be parsed.
     */
    private String getPackageName(String path) {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(path, 0);
        String packagename = "";
        if (info != null) {
            packagename = info.packageName;
        }
        return packagename;
    }

    /**
     * Returns true only when getApplicationInfo finds the package and reports the same name. A
     * weather provider whose installer is some other package is uninstalled and reported as
     * missing, so createEssentialList or createSpecialisedList queues it again. A lookup failure
     * or any other exception yields false.
     */
    public boolean isInstalledApplication(String packageName) {
        Log.d(TAG, "isInstalledApplication packageName : " + packageName);
        boolean result = false;

        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Log.d(TAG, "appInfo.packageName : " + appInfo.packageName);
                    if (appInfo.packageName.equals(packageName)) {
                        // A weather provider not installed by this app is removed and treated as not installed
                        if (packageName.contains("com.sec.android.weatherprovider")
                                && !"com.samsung.android.app.watchmanager".equals(pm
                                        .getInstallerPackageName(packageName))) {
                            result = false;
                            deletePackage(packageName);
                            Log.d(TAG, " Deleting Provider not installed by us : "
                                    + packageName);
                        } else {
                            result = true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Package Name Not Search : " + packageName);
                result = false;
            } catch (Exception e) {
                result = false;
            }
        }
        Log.d(TAG, "return result : " + result);
        return result;
    }

    /**
     * Uses a fresh PackageController to uninstall, after setting the uhm_block_reinstall system
     * setting to 1; onPostExecute writes it back to 0. Reflection and security exceptions are
     * printed and swallowed, so the caller continues either way.
     */
    private void deletePackage(String packageName)
    {
        try {

                PackageController packageController = new PackageController(mContext);
                if ((packageName != null) && (mContext != null) && (packageController != null))
                {
                    Settings.System.putInt(mContext.getContentResolver(), "uhm_block_reinstall", 1);
                    packageController.uninstallPackage(packageName);
                }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both branches return the same app-private "Providers" directory that getDir creates when it
     * is missing. The first widens its mode to 0775 octal (rwxrwxr-x) through
     * changeFilePermission; the second uses the File API instead. It returns null only when the
     * context is null. It is called once per copied file and again at the end of the task, so the
     * permissions are reapplied each time.
     */
    public String getPathToSaveProvidersTemp() {
        Log.d(TAG, "getPathToSaveProvidersTemp()");
        String path = null;
        if (mContext != null) {
            if (supportsInternalMemory) {
                File mydir = mContext.getDir("Providers", Context.MODE_PRIVATE); // Creating an
                                                                                 // internal dir;
                path = mydir.getAbsolutePath();
                try {
                    changeFilePermission(path, 0775);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "Internal memory not supported");
                File mydir = mContext.getDir("Providers", Context.MODE_PRIVATE);
                // Passing false as the second argument applies read and execute permission to all
                // users, not only the owner.
                mydir.setReadable(true, false);
                mydir.setExecutable(true, false);
                if (mydir != null) {
                    path = mydir.getAbsolutePath();
                }
            }
        } else {
            Log.d(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }

    /**
     * File.delete removes a file or only an empty directory, so the calls on the temp directory in
     * onPostExecute and onCancelled succeed only after every APK in it has been deleted. A null
     * path throws NullPointerException from the File constructor.
     */
    public void deleteInternalFile(String path) {
        File internalFolder = new File(path);

        if ((internalFolder != null) && (internalFolder.exists())) {
            boolean isDeleted = internalFolder.delete();
            if (isDeleted == true) {
                Log.d(TAG, "dummy deleted!!");
            } else {
                Log.d(TAG, "dummy delete failed!!");
            }
        }
    }

    @SuppressWarnings("resource")
    public String copyFilesToTempPath(Context context, String fileName, int fileType) {
        AssetManager.AssetInputStream instream = null;
        OutputStream outstream = null;
        String path = getPathToSaveProvidersTemp() + File.separator + fileName;

        AssetManager assetManager = context.getResources().getAssets();

        try {
            if (fileType == ASSETS_TYPE_ESSENTIAL) {
                instream = (AssetManager.AssetInputStream) assetManager.open(ASSETS_PREINSTALL_PATH
                        + "/" + fileName);
            } else if (fileType == ASSETS_TYPE_SPECIAL) {
                instream = (AssetManager.AssetInputStream) assetManager.open(ASSETS_SPECIAL_PATH + "/"
                        + fileName);
            }

            outstream = new FileOutputStream(path);
            if ((outstream != null) && (instream != null)) {
                int readBytes = 0;
                int available = instream.available();
                // The buffer is sized to available() and capped at 1,000,000 bytes: 250,000
                // available gives a 250,000-byte buffer, while 3,000,000 gives 1,000,000 and at
                // least three reads.
                int arraySize = 1000000;
                if (available <= 1000000) {
                    arraySize = available;
                }
                byte[] buffer = new byte[arraySize];
                while ((readBytes = instream.read(buffer)) > 0) {
                    outstream.write(buffer, 0, readBytes);
                }
                outstream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (instream != null) {
                    instream.close();
                }
                if (outstream != null) {
                    outstream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    // Sets the file mode through the hidden android.os.FileUtils API
    private static int changeFilePermission(String path, int mode) throws Exception {
        Class<?> mFileUtils = Class.forName("android.os.FileUtils");
        Method mSetPermissions = mFileUtils.getMethod("setPermissions", String.class, int.class,
                int.class, int.class);
        // The method is static, so invoke takes a null receiver; the int it returns is passed
        // back. Reflection failures propagate to the callers, which print them and carry on.
        int ret = (Integer) mSetPermissions.invoke(null, path, mode, -1, -1);
        return ret;
    }

    /**
     * Runs the installs and receives PackageController status callbacks through OnstatusReturned.
     * It reads the outer installList and writes the outer primaryAPKs, secondaryAPKs, flags and
     * mPackageController, so it works only as part of an InstallProviders instance that
     * prepareInstall has set up.
     */
    public class InstallationAsyncTask extends PriorityAsyncTask<String, String, String> implements OnstatusReturned {
        CustomDialog dialog;
        ProgressBar progressBar;
        TextView tvLoading;
        TextView tvPer;
        /**
         * Shadows the outer context; onPreExecute and onPostExecute cast it to Activity, so the
         * task must be created with an Activity.
         */
        Context mContext;
        
        /**
         * Path of the APK currently being installed; packageUninstalled reinstalls from it after
         * an uninstall-and-retry.
         */
        String path = "";
        int count = 0;
        int lenghtOfTotalFile = 0;

        public InstallationAsyncTask(Context context) {
            mContext = context;
        }

        /**
         * Runs before doInBackground. It splits installList, creates the PackageController and
         * registers this task for its callbacks, and shows a non-cancelable dialog. It also
         * disables PackageControllReceiver; onPostExecute and onCancelled enable it again, and
         * doInBackground enables it before each secondary install.
         */
        @Override
        protected void onPreExecute() {
            // Keep the screen on while installing
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            primaryAPKs = new ArrayList<InstallPack>();
            secondaryAPKs = new ArrayList<InstallPack>();
            primaryAPKs.clear();
            secondaryAPKs.clear();
            for (int i = 0; i < installList.size(); i++) {
                if (isSecondaryAPK(installList.get(i).apkName)) {
                    Log.v(TAG, "Adding secondary APK: " + installList.get(i).apkName);
                    secondaryAPKs.add(installList.get(i));
                } else {
                    primaryAPKs.add(installList.get(i));
                }
            }

            try {
                mPackageController = new PackageController(mContext);
                mPackageController.SetOnStatusReturned(this);
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }

            dialog = new CustomDialog(this.mContext, 1);
            dialog.setTitleText(this.mContext.getString(R.string.connect_install_title));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
            mContext.getPackageManager().setComponentEnabledSetting(cn,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Log.i(TAG, "Disable package conrol receiver");

            // Denominator for the progress percentage; with 4 primary APKs the bar steps 25, 50,
            // 75, 100.
            lenghtOfTotalFile = primaryAPKs.size();

            progressBar = dialog.getProgressBar();
            tvLoading = dialog.getMessageTextView();
            tvLoading.setText(R.string.connect_install);
            tvPer = dialog.getMessage2TextView();
            tvLoading.setText(mContext.getString(R.string.connect_install));
            tvPer.setText(String.format("%d", 0) + " %");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                Thread.sleep(100);
                Log.d(TAG, "prepareInstall list.length(Primary) : " + primaryAPKs.size());
                for (int i = 0; i < primaryAPKs.size(); i++) {
                    Log.d(TAG, "doInBackground : apkName = " + primaryAPKs.get(i).apkName);
                    path = primaryAPKs.get(i).path;
                    Log.d(TAG, "Installing from path: " + path);

                    File apkPath = new File(path);
                    if ((apkPath != null) && (apkPath.exists())) {
                        try {
                            changeFilePermission(path, 0775);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        isInstallFinish = false;
                        isCancel = false;
                        mPackageController.installPackage(path);

                        // No timeout: the loop ends only when isInstallFinish or isCancel becomes
                        // true.
                        while ((isInstallFinish == false) && (isCancel == false)) {
                            Thread.sleep(1);
                        }

                        count++;
                        // Integer percentage: with 3 APKs, counts 1, 2 and 3 give 33, 66 and 100.
                        // The loop body runs only when primaryAPKs is non-empty, so the divisor is
                        // at least 1.
                        publishProgress(primaryAPKs.get(i).apkName, "" + (count * 100) / lenghtOfTotalFile);
                        Thread.sleep(20);

                        Log.d(TAG, "We were about to delete the apk here. Path : " + path);
                        deleteInternalFile(path);

                        Thread.sleep(20);
                    }
                }

                // The dialog is closed before the secondary installs, which run without progress
                // updates or file deletion.
                dismissDialog();
                for (int i = 0; i < secondaryAPKs.size(); i++) {
                    Log.d(TAG, "doInBackground : apkName = " + secondaryAPKs.get(i).apkName);
                    path = secondaryAPKs.get(i).path;
                    Log.d(TAG, "doInBackground : path = " + path);
                    Log.d(TAG, "PackageController.installPackage Start");
                    ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
                    mContext.getPackageManager().setComponentEnabledSetting(cn,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    isInstallFinish = false;
                    isCancel = false;
                    mPackageController.installPackage(path);
                    while ((isInstallFinish == false) && (isCancel == false)) {
                        Thread.sleep(1);
                    }

                    Thread.sleep(20);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e(TAG, "Installation Could not proceed. Please see the above exception log.");
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Installation Could not proceed. Please see the above exception log.");
                dismissDialog();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // progress[1] is the percentage string that doInBackground publishes; progress[0], the
            // APK name, is not shown.
            progressBar.setProgress(Integer.parseInt(progress[1]));
            tvPer.setText(String.format("%d", Integer.parseInt(progress[1])) + " %");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.w(TAG, "onPostExecute <install completed>");
            String path = getPathToSaveProvidersTemp();
            deleteInternalFile(path);

            if (mContext != null) {
                Settings.System.putInt(mContext.getContentResolver(), "uhm_block_reinstall", 0);
            }

            if (mContext != null) {
                // Pairs with the checkUpdateApplication call in prepareInstall, which reads the
                // same key.
                HostManagerUtils.updateApplicationVersion(mContext, "UHMEssentialVersion");
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            dismissDialog();
            onUnRegiInstallCB();
            
            progressBar = null;

            
            if ((mDeviceName != null) &&  mDeviceName.toLowerCase().contains("GALAXY Gear".toLowerCase())) {
                mHandler.sendEmptyMessage(1);
            } else if ((mDeviceName != null) &&  mDeviceName.toLowerCase().contains("Gear 2".toLowerCase())) {
                mHandler.sendEmptyMessage(0);
            } else if ((mDeviceName != null) && mDeviceName.toLowerCase().contains("Gear Fit".toLowerCase())) {
            	mHandler.sendEmptyMessage(2);
            } else {
            	mHandler.sendEmptyMessage(0);
            }
            
            
            if (mContext != null) {
                ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
                mContext.getPackageManager().setComponentEnabledSetting(cn,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Log.i(TAG, "Enable package conrol receiver");

                Log.d(TAG, "mDeviceName = "+ mDeviceName);
            }

        }

        /**
         * A returnCode of 1 counts as success and releases the wait in doInBackground; when
         * HostManager itself was installed, HostManagerInterface is initialised again first. For
         * -104 or -24 the package is uninstalled and the flag stays false, so doInBackground keeps
         * waiting through the uninstall and the reinstall that packageUninstalled starts. Any
         * other code releases the wait without a retry, and a failure to start the uninstall also
         * releases it.
         */
        public void packageInstalled(String packagename, int returnCode) {
            if (returnCode == 1) {
                Log.d(TAG, "INSTALL SUCCESS... packagename : " + packagename);

                if ("com.samsung.android.hostmanager".equals(packagename))
                {
                    // Reinitialize the host manager interface after HostManager is installed
                	HostManagerInterface.getInstance().init(mContext);
                }

                isInstallFinish = true;

            } else {

                Log.d(TAG, "Install Fail returnCode = " + returnCode);
                Log.d(TAG, "Install Fail packagename = " + packagename);
                // For these failures the package is uninstalled and installed again
                if ((returnCode == -104)
                        || (returnCode == -24)) {
                    try {
                        Log.d(TAG, "istall Fail packagename = " + packagename);
                        mPackageController.uninstallPackage(packagename);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        isInstallFinish = true;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        isInstallFinish = true;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        isInstallFinish = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isInstallFinish = true;
                    }
                } else {
                    isInstallFinish = true;
                }
            }
        }

        /**
         * After a successful uninstall it installs again from the current path, and that result
         * arrives back in packageInstalled. A failed uninstall, or an exception while starting the
         * install, sets isInstallFinish so the waiting loop moves on.
         */
        public void packageUninstalled(String packageName, int returnCode) {
            if (returnCode == 1) {
                Log.d(TAG, "UNINSTALL SUCCESS...packagename : " + packageName);

                try {
                    Log.d(TAG, "Unistall Success.. -> try install path = " + path);

                    mPackageController.installPackage(path);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    isInstallFinish = true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    isInstallFinish = true;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    isInstallFinish = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isInstallFinish = true;
                }
            } else {
                Log.d(TAG, "Unistall Fail..");
                isInstallFinish = true;
            }
        }

        /**
         * Detaches this task from PackageController and drops the controller, so callbacks that
         * arrive later do not reach the task; called from onPostExecute and onCancelled.
         */
        private void onUnRegiInstallCB() {
            if (mPackageController != null) {
                mPackageController.SetOnStatusReturned(null);
                mPackageController = null;
            }
        }

        /**
         * Clears the field after dismissing, so repeated calls from doInBackground, onPostExecute
         * and onCancelled do nothing once the dialog is gone.
         */
        public void dismissDialog() {
            if ((dialog != null) && (dialog.isShowing())) {
                dialog.dismiss();
                dialog = null;
            }
        }

        /**
         * Sets isCancel so a waiting install loop can end, closes the dialog and tries to delete
         * the temp directory. It then unregisters the callback and enables PackageControllReceiver
         * again, but only when it is currently disabled.
         */
        @Override
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            isCancel = true;
            dismissDialog();
            String internalFolder = getPathToSaveProvidersTemp();
            if (path != null) {
                deleteInternalFile(internalFolder);
            }

            progressBar = null;
            onUnRegiInstallCB();

            if (mContext != null) {
                ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
                if (mContext.getPackageManager().getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    mContext.getPackageManager().setComponentEnabledSetting(cn,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Log.i(TAG, "Enable package conrol receiver");
                }
            }

            super.cancel(true);
        }
    }
}
