/*
 * Singleton front for app install tasks. It reads an app's manifest metadata to decide whether to
 * call connectMarket, and passes install and uninstall requests for a wearable device straight to
 * the ICHostManager instance it captures when it is built.
 */
package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.hostmanager.service.ICHostManager;

public class AppInstaller {
	private static final String TAG = AppInstaller.class.getSimpleName();
	private static String PM_TAG = "HMPackageManager";
	/**
	 * Built eagerly at class load, so ICHostManager.getInstance() runs then and every caller
	 * shares one mICHostManager.
	 */
	private static AppInstaller mAppInstaller = new AppInstaller();
	private ICHostManager mICHostManager = ICHostManager.getInstance();

	private AppInstaller() {
	}

	public static AppInstaller getInstance() {
		return mAppInstaller;
	}

	public void createAppIntallURI(Context context, String packageName) {
		try {
			String uri = null;
			Bundle bundle = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
			// The metadata bundle is null when the manifest has no meta-data entries. Only a
			// ConsumerURIToAppStore string triggers connectMarket, and its value is not passed on.
			if(bundle != null)
				uri = bundle.getString("ConsumerURIToAppStore");

			if (uri != null) {// the gear application provides a consumer app uri
				mICHostManager.connectMarket();
			} else {
				Log.d(TAG, "Consumer App URI not available in Manifest.");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void installAppRequest(String deviceId, String binaryPath, String PackageName, int installType) {
		Log.d(PM_TAG, TAG + ": installAppRequest()");
		mICHostManager.installApkToWearable(deviceId, binaryPath, PackageName, installType);
	}
	
	public void uninstallAppRequest(String deviceId, String PackageName, int installType) {
		Log.d(PM_TAG, TAG + ": uninstallAppRequest()");
		mICHostManager.uninstallAppToWearable(deviceId, PackageName, installType);
	}
}
