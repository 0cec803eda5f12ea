package com.samsung.android.app.watchmanager.service;

import android.app.Service;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BManagerConnectionService extends Service
		implements ServiceConnection, ManagerProviderService.ManagerServiceReceiver {

	public static Context mContext;
	public static ManagerProviderService mBackendService = null;
	public static boolean isSAChannelConnected = false;

	private void installWatchApp(String packagename) {
		Log.d("BManagerConnectionService", "H application installed package name = " + packagename);

		Resources mApkResources = null;
		AssetManager assetManager = null;
		try {
			mApkResources = mContext.getPackageManager().getResourcesForApplication(packagename);
			assetManager = mContext.getPackageManager().getResourcesForApplication(packagename).getAssets();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String[] files = null;
		String filename = null;
		if(mApkResources != null && assetManager != null) {
			try {
				files = assetManager.list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("BManagerConnectionService", "files.length = " + files.length);
			for (int cnt = 0; cnt < files.length; cnt++) {
				if (files[cnt].contains(".apk")) {
					filename = files[cnt];
					Log.d("BManagerConnectionService", "get " + filename + " from dummy");
					break;
				}
			}
		}

		FileOutputStream fos = null;
		String apkAssetsPath = null;
		String filePath = null;
		String packageName = null;
		File file = null;
		if(filename != null){
			try {
				InputStream wappApk = assetManager.open(filename);
				int size = wappApk.available();
				byte[] buffer = null;
				if( size > 0 ) {
					buffer = new byte[size];
					wappApk.read(buffer);
				}

				apkAssetsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gear";
				File myfile = new File(apkAssetsPath);
				if (!myfile.exists()){
					myfile.mkdir();
				}
				filePath = apkAssetsPath + File.separator + filename;
				file = new File(filePath);
				fos = new FileOutputStream(file);

				fos.write(buffer);
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// register the extracted apk and hand it to the watch, even when writing it failed
				if(file.exists()) {
					PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
					if (pkgInfo != null)
						packageName = pkgInfo.packageName;
				}

				ApplicationInfo MetadataInfo = null;

				try {
					MetadataInfo = mContext.getPackageManager().getApplicationInfo(packagename, 128);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				String masterAppName  = "empty";
				String masterAppPackageName = "empty";
				String masterAppDeepLink = "empty";
				Bundle metaData = MetadataInfo.metaData;

				if (metaData != null && metaData.getString("master_app_name") != null) {
					Log.d("BManagerConnectionService", "installed watch app has master app");

					masterAppName = metaData.getString("master_app_name");
					masterAppPackageName = metaData.getString("master_app_packagename");

					Log.d("BManagerConnectionService", "masterAppName = " + masterAppName + ", masterAppPackageName =" + masterAppPackageName);
				}

			String sales_code = android.os.SystemProperties.get("ro.csc.sales_code");
			Log.d("BManagerConnectionService", "installApp() sales_code = " +sales_code);
			if (sales_code.equals("CHN") || sales_code.equals("CHM") || sales_code.equals("CTC") || sales_code.equals("CHU") || sales_code.equals("CHC")) {
				if (metaData != null && metaData.getString("master_app_3rd_url_deeplink")!= null) {
					masterAppDeepLink = metaData.getString("master_app_3rd_url_deeplink");
				} else if (metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null) {
					masterAppDeepLink = metaData.getString("master_app_samsungapps_deeplink");
				}
			} else {
				if (metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null) {
					masterAppDeepLink = metaData.getString("master_app_samsungapps_deeplink");
				} else if (metaData != null && metaData.getString("master_app_playstore_deeplink") != null) {
					masterAppDeepLink = metaData.getString("master_app_playstore_deeplink");
				} else if (metaData != null && metaData.getString("master_app_3rd_url_deeplink")!= null) {
					masterAppDeepLink = metaData.getString("master_app_3rd_url_deeplink");
				}
			}

				boolean isNew = true;
				SharedPreferences installed_clock_app = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
				SharedPreferences installed_wapp_app = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				String check_orange = installed_clock_app.getString(packagename, "empty");
				if (!check_orange.equals("empty")) {
					isNew = false;
				} else {
					String check_white = installed_wapp_app.getString(packagename, "empty");
					if (!check_white.equals("empty")) {
						isNew = false;
					}
				}
				Log.d("BManagerConnectionService", "pref_log mPackageBroadcastReciver check pref installed_clock_app, installed_wapp_app (isNew " + isNew+")");

				SharedPreferences pref_dummy_apk_installed = getSharedPreferences("dummy_apk_installed",Context.MODE_PRIVATE);

				Set<String> set_origin = pref_dummy_apk_installed.getStringSet("packageName", new HashSet<String>()); //get original set
				Set<String> set_update = new HashSet<String>();
				Iterator it = set_origin.iterator();
				while (it.hasNext())
				{
					String name = (String) it.next();
					Log.d("BManagerConnectionService","name:"+name+" in [set_origin] update to [set_update]");
					set_update.add(name);
				}
				int count = set_update.size();
				Log.d("BManagerConnectionService","PACKAGE_ADDED dummy count = "+count);

				SharedPreferences.Editor editor = pref_dummy_apk_installed.edit();
				set_update.add(packageName);
				editor.putStringSet("packageName", set_update);
				editor.putString(packageName, packagename);
				editor.putString(packagename, packageName);
				editor.putString(packageName + "_filepath", filePath);			//set the apk file path
				editor.putBoolean(packageName + "_isNew", isNew);				//save the flag isNew

				editor.putString(packageName + "_master_app_name", masterAppName);
				editor.putString(packageName + "_master_app_packagename", masterAppPackageName);
				editor.putString(packageName + "_master_app_deeplink", masterAppDeepLink);
				editor.commit();
				if(isSAChannelConnected){
					Log.d("BManagerConnectionService", "send watch side apk to watch to install");
					mBackendService.wappsInstallApkRequest(packageName, filePath, 2);
					mBackendService.sendFiletoRemotepeer(filePath);
				} else {
					if(file.exists()) {
						file.delete();
					}
					String alertText;
					if(isNew){
						alertText = getString(R.string.install_fail_dueto_connection_lost);
					} else {
						alertText = getString(R.string.update_fail_dueto_connection_lost);
					}
					Utilities.showServiceAlertDialog(getApplicationContext(), alertText, "empty");
					Log.d("BManagerConnectionService", "wapp dummy installed,but SAP connection lost, watch side apk will be uninstalled when next connection established");
				}
				if (fos != null) {
					try {
						fos.close();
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
