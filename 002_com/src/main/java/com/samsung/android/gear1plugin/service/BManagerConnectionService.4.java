package com.samsung.android.gear1plugin.service;
import android.app.Service;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BManagerConnectionService extends Service implements ServiceConnection,
        ManagerProviderService.ManagerServiceReceiver {

    public static ManagerProviderService mBackendService = null;

    public static boolean isSAChannelConnected = false;

    private void installWatchApp(String installedhPackageName) {
        String fileName = null;
        InputStream wappApk = null;
        Resources mApkResources = null;
        AssetManager assetManager = null;
        Log.d("BManagerConnectionService", "H application installed package name = " + installedhPackageName);

        try {
            mApkResources = getApplicationContext().getPackageManager()
                    .getResourcesForApplication(installedhPackageName);
            assetManager = getApplicationContext().getPackageManager()
                    .getResourcesForApplication(installedhPackageName).getAssets();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] files = null;
        if (mApkResources != null && assetManager != null) {
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files != null) {
                Log.d("BManagerConnectionService", "files.length = " + files.length);
                for (int cnt = 0; cnt < files.length; cnt++) {
                    if (files[cnt].contains(".apk")) {
                        fileName = files[cnt];
                        Log.d("BManagerConnectionService", "get " + fileName + " from dummy");
                        break;
                    }
                }
            }
        }
        if (fileName != null) {
            byte[] data = null;
            int sizeFile = -1;
            String extrWatchWappFilePath = null;
            File outWashApkFile = null;
            FileOutputStream fosfrom = null;
            try {
                wappApk = assetManager.open(fileName);

                sizeFile = wappApk.available();
                if (sizeFile > 0) {
                    data = new byte[sizeFile];
                    wappApk.read(data);
                }
                String mFileDirectoryName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Gear";
                File mFileDirectory = new File(mFileDirectoryName);
                if (!mFileDirectory.exists())
                    if (!mFileDirectory.mkdir())
                        return;

                extrWatchWappFilePath = mFileDirectoryName + File.separator + fileName;

                outWashApkFile = new File(extrWatchWappFilePath);

                fosfrom = new FileOutputStream(outWashApkFile);
                fosfrom.write(data);
                if (fosfrom != null) {
                    fosfrom.close();
                }

            } catch (IOException e3) {
                e3.printStackTrace();
            } finally {
                try {
                    if (wappApk != null) {
                        wappApk.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String watchSidePackageName = null;
                String watchSideApkPath = outWashApkFile
                        .getAbsolutePath();
                if (outWashApkFile.exists()) {
                    PackageInfo packageInfo = getApplicationContext()
                            .getPackageManager()
                            .getPackageArchiveInfo(
                                    watchSideApkPath, 0);
                    if (packageInfo != null) {
                        watchSidePackageName = packageInfo.packageName;
                    }
                }
                ApplicationInfo MetadataInfo = null;
                try {
                    MetadataInfo = getApplicationContext().getPackageManager()
                            .getApplicationInfo(installedhPackageName,
                                    PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String masterAppName = "empty";
                String masterAppPackageName = "empty";
                String masterAppSamsungappsDeeplink = "empty";
                Bundle MetadataBundle = MetadataInfo.metaData;
                if (MetadataBundle != null) {
                    if (MetadataBundle.getString("master_app_name") != null) {
                        Log.d("BManagerConnectionService", "installed watch app has master app");
                        masterAppName = MetadataBundle
                                .getString("master_app_name");
                        masterAppPackageName = MetadataBundle
                                .getString("master_app_packagename");
                        Log.d("BManagerConnectionService", "masterAppName = " + masterAppName
                                + ", masterAppPackageName ="
                                + masterAppPackageName);
                    }
                }

                boolean isCHNModel = false;
                String sales_code = SystemProperties.get("ro.csc.sales_code");
                Log.d("BManagerConnectionService", "installApp() sales_code = " + sales_code);
                if (sales_code.equals("CHN") || sales_code.equals("CHM")
                        || sales_code.equals("CTC") || sales_code.equals("CHU")
                        || sales_code.equals("CHC")) {

                    isCHNModel = true;
                }
                if (!isCHNModel) {
                    if (MetadataBundle != null
                            && MetadataBundle
                            .getString("master_app_samsungapps_deeplink") != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString("master_app_samsungapps_deeplink");
                    } else if (MetadataBundle != null
                            && MetadataBundle
                            .getString("master_app_playstore_deeplink") != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString("master_app_playstore_deeplink");
                    } else if (MetadataBundle != null
                            && MetadataBundle
                            .getString("master_app_3rd_url_deeplink") != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString("master_app_3rd_url_deeplink");
                    }
                } else {
                    if (MetadataBundle != null
                            && MetadataBundle
                            .getString("master_app_3rd_url_deeplink") != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString("master_app_3rd_url_deeplink");
                    } else if (MetadataBundle != null
                            && MetadataBundle
                            .getString("master_app_samsungapps_deeplink") != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString("master_app_samsungapps_deeplink");
                    }
                }

                ////////////////////////////
                // check is new install or update
                // central check pref installed_clock_app,
                // installed_wapp_app
                /////////////////////////////
                boolean isNew = true;
                SharedPreferences prefsInstalledClock = this.getSharedPreferences(
                        "installed_clock_app", MODE_PRIVATE);
                SharedPreferences prefsInstalledWapp = this.getSharedPreferences(
                        "installed_wapp_app", MODE_PRIVATE);

                if (!prefsInstalledClock.getString(
                        installedhPackageName, "empty").equals("empty")) {
                    isNew = false;
                } else if (!prefsInstalledWapp.getString(
                        installedhPackageName, "empty").equals("empty")) {

                    isNew = false;
                }
                Log.d("BManagerConnectionService", "pref_log mPackageBroadcastReciver check pref installed_clock_app, installed_wapp_app (isNew " + isNew + ")");

                {
                    SharedPreferences dummy_prefs = this.getSharedPreferences(
                            "dummy_apk_installed", MODE_PRIVATE);
                    Set<String> set_origin = new HashSet<String>();
                    set_origin = dummy_prefs.getStringSet("packageName",
                            set_origin);

                    Set<String> set_update = new HashSet<String>();
                    Iterator<String> it = set_origin.iterator();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        Log.d("BManagerConnectionService", "name:" + name
                                + " in [set_origin] update to [set_update]");
                        set_update.add(name);
                    }
                    int count = set_update.size();
                    Log.d("BManagerConnectionService", "PACKAGE_ADDED dummy count = " + count);

                    SharedPreferences.Editor editor = dummy_prefs.edit();
                    set_update.add(watchSidePackageName);
                    editor.putStringSet("packageName", set_update);

                    // watch and dummy pkg name pair
                    editor.putString(watchSidePackageName, installedhPackageName);
                    editor.putString(installedhPackageName, watchSidePackageName);

                    editor.putString(watchSidePackageName + "_filepath", extrWatchWappFilePath);
                    // isNew
                    editor.putBoolean(watchSidePackageName + "_isNew", isNew);

                    // master app name
                    editor.putString(watchSidePackageName + "_master_app_name", masterAppName);
                    editor.putString(watchSidePackageName + "_master_app_packagename", masterAppPackageName);
                    editor.putString(watchSidePackageName + "_master_app_deeplink", masterAppSamsungappsDeeplink);
                    editor.commit();

                    if (isSAChannelConnected) {
                        Log.d("BManagerConnectionService",
                                "send watch side apk to watch to install");

                        mBackendService.wappsInstallApkRequest(
                                watchSidePackageName,
                                extrWatchWappFilePath, 2);
                        // but here we don't track result of sendFiletoRemotepeer
                        mBackendService.sendFiletoRemotepeer(extrWatchWappFilePath);
                    } else {
                        if(outWashApkFile.exists()){
                            outWashApkFile.delete();
                        }
                        String showtoast = null;
                        if(isNew){
                            showtoast = getString(R.string.install_fail_dueto_connection_lost);
                        }else{
                            showtoast = getString(R.string.update_fail_dueto_connection_lost);
                        }
                        Utilities.showServiceAlertDialog(getApplicationContext(), showtoast, "empty");
                        Log.d("BManagerConnectionService", "wapp dummy installed,but SAP connection lost, " +
                                "watch side apk will be uninstalled when next connection established");

                    }

                }
                if (fosfrom != null) {
                    try {
                        fosfrom.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        } else {
            Log.d("BManagerConnectionService", "no watch-side apk in assets folder");
        }

	}

}
