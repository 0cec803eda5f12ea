/*
 * Reinstalls a package in the background when its removal broadcast arrives and it matches an APK
 * bundled in the "preInstallApks" asset folder. The package-to-asset map is static and built on
 * the first removal: each asset is copied to the app's files directory, its package name is read
 * from the archive, and the copy is deleted. BackgroundInstall copies the APK again, starts an
 * install through PackageController, and blocks until the install callback notifies it. Removing
 * the watch manager package also empties two wearable connection settings when the stored name
 * contains "Gear".
 */
package com.samsung.android.gear1plugin.packagecontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.packagecontroller.PriorityAsyncTask;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class PackageControllReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageController.PackageControllReceiver";

    /**
     * Static, so the map outlives each short-lived receiver instance in the process. It maps a
     * package name to an asset file name.
     */
    protected static final HashMap<String, String> mPackageAPKmap = new HashMap<String, String>();

    private final String prePath = "preInstallApks";

    private String uninstalledPackage = null;
    /* package */String path = null;

    private BackgroundInstall mBI = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = null;

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Log.i(TAG, "intent getAction=" + action);

        if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            // EXTRA_REPLACING is true during an update, so updates never trigger a reinstall or a
            // settings reset.
            boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i(TAG, "forReplacing=" + forReplacing + " intent=" + intent);

            if (!forReplacing) {
                String reinstallAPKname = findNeedInstallAPK(context, intent);

                if (reinstallAPKname != null) {
                    Log.i(TAG, "Uninstalled package is  gear manager provider, so auto reinstall start");
                    mBI = new BackgroundInstall(context, reinstallAPKname);
                    // The single empty-string argument is not read by doInBackground.
                    mBI.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                        ""
                    });
                } else {
                    Log.i(TAG, "Uninstalled package is not gear manager provider");
                }
                packageName = intent.getData().getSchemeSpecificPart();
                Log.d("CrossConnection", "Package removed : " + packageName);
                if ("com.samsung.android.app.watchmanager".equalsIgnoreCase(packageName)) {
                    String connected_wearable = Settings.System.getString(
                            context.getContentResolver(), "connected_wearable");

                    // Clears only a stored name that contains "Gear", writing empty strings to
                    // both setting keys.
                    if (connected_wearable != null && connected_wearable.length() > 0
                            && connected_wearable.contains("Gear")) {
                        Log.d("CrossConnection", "Gear Manager removed. Write null");
                        Settings.System.putString(context.getContentResolver(), "connected_wearable",
                                "");
                        Settings.System.putString(context.getContentResolver(),
                                "connteced_wearable_id", "");
                    }
                }
            }
        }

    }

    /**
     * For each asset it copies the file, reads its package name and records it, then deletes the
     * copy. A later asset with the same package name overwrites an earlier one. If listing fails
     * the map stays empty, and the next removal tries to build it again.
     */
    private void makeAssetFilePackageMap(Context context) {
        Log.i(TAG, "makeAssetFile list start");

        String[] assetList = getAPKList(context);

        if (assetList != null) {
            for (int i = 0; i < assetList.length; i++) {
                String pkgName;

                copyFiletoSdcard(context, assetList[i]);
                path = apkPath(context, assetList[i]);

                pkgName = getPackageName(context, path);
                if (Utilities.DEBUGGABLE()) {
                    Log.i(TAG, "map added : " + pkgName + " , " + assetList[i]);
                }

                // An archive that cannot be parsed gives "", so that asset is stored under the
                // empty key.
                mPackageAPKmap.put(pkgName, assetList[i]);

                File sdApkfile = new File(path);
                boolean isDeleted = sdApkfile.delete();
                if (isDeleted)
                    Log.d(TAG, "path=" + path + " dummy deleted!!");
                else
                    Log.d(TAG, "path=" + path + " dummy delete failed!!");
            }

            Log.i(TAG, "makeAssetFile list end");
        }
    }

    /**
     * Returns the asset name to reinstall, or null when the removed package is not one of the
     * bundled APKs.
     */
    private String findNeedInstallAPK(Context context, Intent intent) {
        String apkName;

        uninstalledPackage = intent.getData().getSchemeSpecificPart();

        if (uninstalledPackage == null) {
            apkName = null;
        } else {
            if (Utilities.DEBUGGABLE()) {
                Log.i(TAG, "mPackageAPKmap=" + mPackageAPKmap);
            }

            // The map is built only while it is empty, so the first removal pays the copy cost.
            if ((mPackageAPKmap == null) || (mPackageAPKmap.size() == 0)) {
                makeAssetFilePackageMap(context);
            }

            apkName = mPackageAPKmap.get(uninstalledPackage);

            if (Utilities.DEBUGGABLE()) {
                Log.i(TAG, "uninstalledPackage=" + uninstalledPackage + " apkName=" + apkName);
            }

            if (apkName != null) {
                Log.i(TAG, "Find Uninstalled Package ");
            }
        }

        return apkName;
    }

    private String[] getAPKList(Context context) {
        String[] files = null;
        AssetManager assets = context.getResources().getAssets();

        try {
            files = assets.list(prePath);

            for (String filename : files) {
                Log.d(TAG, "apk name : " + filename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Returns "" when PackageManager cannot read the archive.
     */
    public String getPackageName(Context context, String path) {
        String packagename = "";
        PackageInfo info = context.getApplicationContext().getPackageManager()
                .getPackageArchiveInfo(path, 0);
        if (info != null) {
            packagename = info.packageName;
        }

        return packagename;
    }

    /**
     * Copies an asset into the private files directory, replacing any file already there, and
     * leaves the destination in the path field. Exceptions are printed and swallowed, and both
     * streams are closed in finally.
     */
    public void copyFiletoSdcard(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        OutputStream output = null;
        AssetManager.AssetInputStream input = null;

        path = apkPath(context, fileName);

        try {
            input = (AssetManager.AssetInputStream) assetManager.open(prePath + "/" + fileName);
            output = new FileOutputStream(path);

            byte[] readBuf = new byte[input.available()];
            int len;

            // Keeps writing until read reports no more bytes.
            while ((len = input.read(readBuf)) > 0) {
                output.write(readBuf, 0, len);
            }
            output.flush();
            // Readable by everyone (ownerOnly=false), so a process other than this app can open
            // the file in the private files directory.
            new File(path).setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, "a.apk" becomes filesDir/a.apk.
     */
    private String apkPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getPath();
    }

    /**
     * onPreExecute prepares the APK and the controller on the calling thread, and doInBackground
     * installs and waits. The listener's packageInstalled sets isInstallFinish, which
     * onPostExecute reads.
     */
    class BackgroundInstall extends PriorityAsyncTask<String, String, String> {

        private PackageController mPackageController;
        boolean isInstallFinish = false;
        private String uninstalledAPK = null;
        Context mContext;

        public BackgroundInstall(Context context, String apkName) {
            mContext = context;
            uninstalledAPK = apkName;
        }

        @Override
        protected void onPreExecute() {
            if (uninstalledAPK != null) {
                copyFiletoSdcard(mContext, uninstalledAPK);
                path = apkPath(mContext, uninstalledAPK);

                try {
                    // If construction throws, the exception is printed and mPackageController
                    // stays null. installPackage then throws NullPointerException, which
                    // doInBackground catches.
                    mPackageController = new PackageController(mContext);
                    mPackageController.SetOnStatusReturned(new OnstatusReturned() {

                        @Override
                        public void packageInstalled(String packageName, int returnCode) {
                            // A return code of 1 counts as success. Any other code leaves
                            // isInstallFinish false, so no toast appears.
                            if (returnCode == 1) {
                                if (Utilities.DEBUGGABLE()) {
                                    Log.d(TAG, "packageName=" + packageName);
                                }

                                Log.d(TAG, "Install Success");
                                isInstallFinish = true;
                            }

                            Log.i(TAG, "notify");

                            // Notifies on the task object, the same monitor doInBackground
                            // waits on, whatever the result, so a failed install ends the wait too.
                            synchronized (BackgroundInstall.this) {
                                BackgroundInstall.this.notify();
                            }
                        }

                        @Override
                        public void packageUninstalled(String packageName, int returnCode) {
                            if (returnCode == 1) {
                                if (Utilities.DEBUGGABLE()) {
                                    Log.d(TAG, "packageName=" + packageName);
                                }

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
        }

        @Override
        protected String doInBackground(String... arg) {
            if (uninstalledAPK != null) {
                try {
                    Log.d(TAG, "PackageController.installPackage Start");

                    mPackageController.installPackage(path);

                    // Blocks until the install callback notifies this task
                    synchronized (this) {
                        try {
                            Log.i(TAG, "wait");
                            wait();
                        } catch (InterruptedException interrupted) {
                            Log.i(TAG, "interrupted");
                        }
                    }

                    // The copied APK is deleted once the wait ends, whether it ended by notify or
                    // by interruption.
                    File sdApkfile = new File(path);
                    sdApkfile.delete();

                    Log.d(TAG, "Install finish");

                    Thread.sleep(20);
                } catch (RuntimeException runtime_exception) {
                    runtime_exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The toast is shown only when the callback reported success.
            if (isInstallFinish) {
                Toast.makeText(mContext, mContext.getString(R.string.auto_reinstalled),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
