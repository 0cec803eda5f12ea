/*
 * Watches for package-removal broadcasts and reinstalls a package whose name contains
 * "com.samsung.android.hostmanager" from APKs bundled in the preInstallApks asset folder. It acts
 * only when the removal is not part of a replace, the HostManagerUtils device check passes, and
 * the uhm_block_reinstall system setting is not 1. onReceive copies each bundled APK into the
 * private Providers_UHM directory and reads its package name to find the matching one. A
 * BackgroundInstall task then hands that APK to PackageController, blocks its worker thread until
 * the install callback notifies it, and deletes the copied file. mContext must be set by onReceive
 * before any temp-directory path can be built.
 */
package com.samsung.android.app.watchmanager.packagecontroller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Keeps its state in instance fields, so each broadcast works on whatever receiver object the
 * system delivers it to.
 */
public class PackageControllReceiver extends BroadcastReceiver {

    private static final String TAG = "PackageController.PackageControllReceiver";
    /**
     * Asset folder name that both the listing step and the copy step resolve file names against.
     */
    private final String prePath = "preInstallApks";
    /**
     * Package part of the removed package's data URI; for example "package:com.example.app" yields
     * "com.example.app".
     */
    private String mUninstalledPackage = null;
    Context mContext;
    /**
     * Holds the most recently started reinstall task.
     */
    private BackgroundInstall mBI = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        mContext = context;
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Log.i(TAG, "intent getAction=" + action);
        // Other actions fall through with no effect.
        if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i(TAG, "forReplacing=" + forReplacing + " intent=" + intent);
            // When EXTRA_REPLACING is true the package is being updated and a new version follows,
            // so there is nothing to reinstall.
            if (forReplacing) {
                return;
            }
            ContentResolver cr = mContext.getContentResolver();
            if (cr != null && HostManagerUtils.isSamsungDevice()) {
                // An absent setting reads as 0, and only the exact value 1 blocks the reinstall.
                boolean CHECK_IS_REINSTALL_BLOCK = Settings.System.getInt(cr, "uhm_block_reinstall", 0) == 1;
                if (CHECK_IS_REINSTALL_BLOCK) {
                    return;
                }
                Uri intentUri = intent.getData();
                if (intentUri != null) {
                    mUninstalledPackage = intentUri.getSchemeSpecificPart();
                }
                // The check uses substring matching, so any package name that contains this string
                // qualifies.
                if (mUninstalledPackage == null || !mUninstalledPackage.contains("com.samsung.android.hostmanager")) {
                    return;
                }
                // Null when listing the folder throws; that is treated the same as an empty
                // folder.
                String[] files = getAPKList(mContext);
                int number_of_files = 0;
                if (files != null) {
                    number_of_files = files.length;
                }

                if (number_of_files == 0) {
                    return;
                } else {
                    //need to find out whichone is host amanager APK
                    String hostManagerAPKName = null;
                    // Each candidate is copied to disk so its manifest can be parsed, and the
                    // first match wins; getPackageName deletes copies that parse and do not match.
                    for (int i = 0; i < number_of_files; i++) {
                        String temp_packageName = getPackageName(mContext, files[i]);
                        if (temp_packageName != null && temp_packageName.contains("com.samsung.android.hostmanager")) {
                            hostManagerAPKName = files[i];
                            break;
                        }
                    }
                    if (intent != null) {
                        Log.i(TAG, "HostManager removed, reinstalling again");
                        // hostManagerAPKName stays null when no asset matched, and the task then
                        // skips its work because each step checks uninstalledAPK first.
                        mBI = new BackgroundInstall(context, hostManagerAPKName);
                        // The empty-string argument is never read by doInBackground.
                        mBI.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }
            }
        }
    }

    /**
     * Returns asset file names relative to prePath and logs each one; returns null if the listing
     * throws IOException.
     */
    private String[] getAPKList(Context context) {
        String[] files = null;
        AssetManager assets = context.getResources().getAssets();
        try {
            files = assets.list(prePath);
            for (String item : files) {
                Log.d(TAG, "apk name : " + item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Does nothing when the path does not exist, and reports the result of File.delete only
     * through the log.
     */
    public void deleteInternalFile(String path) {
        File internalFolder = new File(path);
        boolean isDeleted = false;
        if (internalFolder != null && internalFolder.exists()) {
            isDeleted = internalFolder.delete();
            if (isDeleted) {
                Log.d(TAG, "Deleted file created during re-installation");
            } else {
                Log.d(TAG, "Unable to delete file created during re-installation!!");
            }
        }
    }

    /**
     * Returns "" when the archive cannot be parsed; in that case the copy is left on disk.
     */
    public String getPackageName(Context context, String path) {
        String packagename = "";
        String absolutePath = copyFileToInternalDirTemp(context, path);
        PackageInfo info = context.getApplicationContext().getPackageManager().getPackageArchiveInfo(absolutePath, 0);
        if (info != null) {
            packagename = info.packageName;
            if (!packagename.contains("com.samsung.android.hostmanager")) {
                deleteInternalFile(absolutePath);
            }
        }
        return packagename;
    }

    public String copyFileToInternalDirTemp(final Context context, String fileName) {
        // The copy keeps its asset file name inside the private directory, so a later copy of the
        // same asset overwrites an earlier one.
        String tmpPath = getInternalPathToPMTempDir() + File.separator + fileName;
        AssetManager assetManager = context.getResources().getAssets();

        AssetManager.AssetInputStream in = null;
        OutputStream out = null;
        byte[] buff = null;
        int bufSize = 0;
        int numbits = 0;

        try {
            in = (AssetManager.AssetInputStream) assetManager.open(prePath + "/" + fileName);

            out = new FileOutputStream(tmpPath);

            // The buffer is sized from available() and capped at 1,000,000 bytes; for example, a
            // 3,000,000-byte asset is copied in chunks of at most 1,000,000 bytes.
            bufSize = in.available();
            if (bufSize > 1000000)
                bufSize = 1000000;

            buff = new byte[bufSize];
            // read returns -1 at end of stream, which ends the loop.
            while ((numbits = in.read(buff)) > 0) {
                out.write(buff, 0, numbits);
            }
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpPath;
    }

    /**
     * Context.getDir creates the directory if it is missing, and its permission is reset on every
     * call; returns null when mContext is unset.
     */
    public String getInternalPathToPMTempDir() {
        Log.d(TAG, "getInternalPathToPMTempDir()");

        String path = null;
        if (mContext != null) {
            File mydir = mContext.getDir("Providers_UHM", Context.MODE_PRIVATE);
            path = mydir.getAbsolutePath();

            try {
                // Octal 0775 gives read, write and execute to owner and group, and read and
                // execute to others.
                changeFilePermission(path, 0775);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "context is null, can't get internal path.");
        }
        return path;
    }

    // Calls the hidden android.os.FileUtils.setPermissions through reflection.
    private static int changeFilePermission(String path, int mode) throws Exception {
        // Any lookup or invoke failure is thrown to the caller; both callers catch it and log it.
        Class fileUtils = Class.forName("android.os.FileUtils");
        Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
        return (Integer) setPermissions.invoke(null, path, mode, -1, -1);
    }

    /**
     * An inner class, so it reuses the outer copy, permission and delete helpers; its own mContext
     * field hides the outer one. isInstallFinish is written by the install callback and read later
     * in onPostExecute.
     */
    class BackgroundInstall extends PriorityAsyncTask<String, String, String> {
        String path;
        Context mContext;
        private PackageController mPackageController;
        boolean isInstallFinish = false;
        private String uninstalledAPK = null;

        public BackgroundInstall(final Context context, String apkName) {
            super();
            mContext = context;
            uninstalledAPK = apkName;
        }

        @Override
        protected void onPreExecute() {
            // Every step is skipped when no matching APK name was found.
            if (uninstalledAPK != null) {
                // Copies the APK again, overwriting any copy of the same name left by
                // getPackageName.
                path = copyFileToInternalDirTemp(mContext, uninstalledAPK);
                try {
                    changeFilePermission(path, 0775);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mPackageController = new PackageController(mContext);
                    // The listener is registered here, before doInBackground calls installPackage,
                    // so the result callback is already in place when the install runs.
                    mPackageController.SetOnStatusReturned(new OnstatusReturned() {
                        @Override
                        public void packageInstalled(String packageName, int returnCode) {
                            // Only return code 1 counts as success, but the notify below runs for
                            // any code, so the waiting worker is released either way.
                            if (returnCode == 1) {
                                Log.d(TAG, "packageName=" + packageName);
                                Log.d(TAG, "Re-Install Success");
                                isInstallFinish = true;
                            }
                            synchronized (BackgroundInstall.this) {
                                BackgroundInstall.this.notify();
                            }
                        }

                        @Override
                        public void packageUninstalled(String packageName, int returnCode) {
                            if (returnCode == 1) {
                                Log.d(TAG, "packageName=" + packageName);
                                Log.d(TAG, "Unistall Success");
                            }
                        }
                    });
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                super.onPreExecute();
            }
        };

        @Override
        protected String doInBackground(String... arg) {
            if (uninstalledAPK != null) {
                try {
                    Log.d(TAG, "PackageController.installPackage Start");

                    // path is the copy made in onPreExecute.
                    if (path != null) {
                        mPackageController.installPackage(path);
                    }
                    synchronized (this) {
                        try {
                            Log.i(TAG, "wait");
                            // Woken by the notify in packageInstalled, which fires for every return
                            // code; both sides lock this task object, so the callback must keep
                            // synchronizing on BackgroundInstall.this.
                            wait();
                        } catch (InterruptedException ie) {
                            Log.i(TAG, "interrupted");
                        }
                    }
                    // The copied APK is deleted after the wait, whether or not the install
                    // succeeded.
                    File sdApkfile = new File(path);
                    sdApkfile.delete();
                    Log.d(TAG, "Install finish");
                    Thread.sleep(20);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {

            // Runs only after a successful install: it deletes the private directory path, shows a
            // toast in debuggable builds, and ignores any exception.
            if (isInstallFinish) {
                try {
                    String internalDir = getInternalPathToPMTempDir();
                    deleteInternalFile(internalDir);
                    if (HostManagerUtils.DEBUGGABLE()) {
                        Toast.makeText(mContext, mContext.getString(R.string.auto_reinstalled), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }

        }

    }

}
