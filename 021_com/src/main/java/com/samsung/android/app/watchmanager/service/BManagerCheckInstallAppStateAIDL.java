/*
 * Exposes a binder interface through which a client asks for the APK bundled in a package's assets
 * to be sent to the watch, then polls or cancels that install. On creation it binds to
 * ManagerProviderService and, once connected, gives it mHandler. installApp copies the bundled APK
 * to external storage, records the host and B package pairing in shared preferences and in
 * mInstallPackageState, and asks the backend to transfer the file. Progress, transfer ids and
 * results come back as messages to the handler, which updates or removes entries and calls each
 * stored callback. mInstallPackageState is shared: installApp and the handler write it, and the
 * binder queries and cancelInstall read it.
 */
package com.samsung.android.app.watchmanager.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import com.samsung.android.aidl.ICancelInstallCallback;
import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BManagerCheckInstallAppStateAIDL extends Service {

	private static final String TAG = "BManagerCheckInstallAppStateAIDL";
	/**
	 * Starts as a logging-only observer from onCreate and is replaced by the caller's observer on
	 * each installViaPackageName. Results are delivered through the callback kept in each
	 * installPackageState entry.
	 */
	private ICheckAppInstallStateCallback installObserver;
	/**
	 * One entry per install request, found by host package name, copied file path or transfer id.
	 * An entry is removed when a result arrives for it, and all entries are cleared on a
	 * connection-state message.
	 */
	private ArrayList<installPackageState> mInstallPackageState;
	/**
	 * Meta-data keys read from the host package's manifest in installApp to record the master
	 * app's name and package and one deeplink.
	 */
	private static final String META_MASTER_APP_NAME = "master_app_name";
	private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
	private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";
	private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
	private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";

	/**
	 * Message.what values that BManagerCheckInstallAppStateAIDLHandler switches on; they reach
	 * this service through mHandler, which onServiceConnected registers with the backend.
	 */
	public static final int MESSAGE_BAPP_INSTALL_RESULT = 1981;
	public static final int MESSAGE_BAPP_INSTALLING_STATE = 1982;
	public static final int MESSAGE_BAPP_CONNECTED_STATE = 1983;
	public static final int MESSAGE_FILE_TRANSFER_ID = 1984;
	public static final int MESSAGE_FILE_TRANSFER_COMPLETE = 1985;
	/**
	 * Result codes passed to ICheckAppInstallStateCallback.packageInstalled; INSTALL_INSTALLING is
	 * also the initial installing state of every new entry.
	 */
	public static final int INSTALL_FAIL_UNKNOWN = -1000;
	public static final int INSTALL_FAIL_BLUETOOTH_Connection = -1001;
	public static final int INSTALL_FAIL_SAP_Connection = -1002;
	public static final int INSTALL_SUCCEEDED = 1;
	public static final int INSTALL_FAIL_NO_WATCHMANAGER = -1003;
	public static final int INSTALL_INSTALLING = 2;
	/**
	 * Codes that cancelInstall passes to ICancelInstallCallback.cancelInstallResult.
	 */
	public static final int CANCEL_INSTALL_SUCCEEDED= 1;
	public static final int CANCEL_INSTALL_FAILED = -1;

	/**
	 * Set asynchronously in onServiceConnected, so it is null between onCreate and the connection;
	 * onDestroy clears it again.
	 */
	private ManagerProviderService mBackendService = null;
	/**
	 * Created during construction of the service, so it uses the Looper of the thread that
	 * constructs the service.
	 */
	private final BManagerCheckInstallAppStateAIDLHandler mHandler = new BManagerCheckInstallAppStateAIDLHandler(
			this);

	@Override
	public void onCreate() {
		super.onCreate();

		installObserver = new CheckAppInstallResultObserver();
		mInstallPackageState = new ArrayList<installPackageState>();
		// Binding completes later, so install requests that arrive before onServiceConnected find
		// mBackendService null.
		doBindServiceToProviderService();
		Log.e(TAG, "BManagerCheckInstallAppStateAIDL onCreate()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null unregisters mHandler from the backend before unbinding, so no further
		// install messages are aimed at this instance's handler.
		if (mBackendService != null)
			mBackendService.setCheckInstallStatusHandler(null);
		mBackendService = null;
		Log.e(TAG, "BManagerCheckInstallAppStateAIDL onDestroy()");
		doUnbindService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "BManagerCheckInstallAppStateAIDL onBind()");
		return mBinder;
	}


	/**
	 * Returned from onBind. Calls from other processes run on binder threads, and these methods
	 * read or modify mInstallPackageState.
	 */
	private final ICheckAppInstallState.Stub mBinder = new ICheckAppInstallState.Stub() {
		public void installViaPackageName(String hPackageName,
				ICheckAppInstallStateCallback observer) throws RemoteException {

			Log.e(TAG, "installViaPackageName() packagename:" + hPackageName);
			Log.d(TAG, "installViaPackageName() mBackendService = " + mBackendService +
					", mSocket ="+ManagerProviderService.mSocket);

			try {
				// A request that arrives before the backend connection exists is only logged, and
				// the observer is not called.
				if (mBackendService != null) {
					Log.d(TAG, "installViaPackageName() start");
				    installObserver = observer;
					installApp(hPackageName, installObserver);
				} else {
					Log.d(TAG, "installViaPackageName() Install fail, ManagerProviderService is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public int getInstallingState(String hPackageName)
				throws RemoteException {

			Log.e(TAG, "getInstallingState()");

			// Returns 0 when no entry matches. The loop does not stop at a match, so if several
			// entries share the name, the last one's state is returned.
			int returnCode = 0;
			int mInstallPackageState_count = mInstallPackageState.size();

			for (int i = 0; i < mInstallPackageState_count; i++) {
				if (mInstallPackageState.get(i).getPackageName()
						.equals(hPackageName)) {
					returnCode = mInstallPackageState.get(i)
							.getInstallingState();

					Log.e(TAG, "getInstalledResult() STATE = " + returnCode);
				}
			}
			return returnCode;
		}

		public int getInstalledResult(String hPackageName)
				throws RemoteException {

			Log.e(TAG, "getInstalledResult()");

			// Same lookup as getInstallingState. The result stays 0 until a connection-state
			// message sets it, because a MESSAGE_BAPP_INSTALL_RESULT removes the entry instead of
			// storing the code.
			int returnCode = 0;
			int mInstallPackageState_count = mInstallPackageState.size();

			for (int i = 0; i < mInstallPackageState_count; i++) {
				if (mInstallPackageState.get(i).getPackageName()
						.equals(hPackageName)) {
					returnCode = mInstallPackageState.get(i)
							.getInstalledState();

					Log.e(TAG, "getInstalledResult() returnCode = " + returnCode);
				}
			}
			return returnCode;
		}

		@SuppressLint("CommitPrefEdits")
		public void prepareInstall(String hPackageName) throws RemoteException {
			Log.e(TAG, "BManagerCheckInstallAppStateAIDL prepareInstall() packagename:"
					+ hPackageName);
			// Mode 0 is a private preferences file, and true is stored under the package name;
			// commit writes synchronously before the call returns.
			SharedPreferences prefs = getSharedPreferences(
					"prepared_install_from_samsungapps", 0);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean(hPackageName, true);
			ed.commit();
		}

		@Override
		public void cancelInstall(String hPackageName,
				ICancelInstallCallback observer) throws RemoteException {

			Log.d(TAG, "cancelInstall called from samsung apps");

			// A package found in installed_clock_app or installed_wapp_app counts as already on
			// the watch. Only a package absent from both files can be cancelled.
			Boolean isNew = true;
			//Check if other version app is installed on watch
			SharedPreferences prefsInstalledClock = getSharedPreferences(
					"installed_clock_app", 0);
			SharedPreferences prefsInstalledWapp = getSharedPreferences(
					"installed_wapp_app", 0);
			if (!(prefsInstalledClock.getString(hPackageName,"empty").equals("empty"))) {
				isNew = false;
			} else if (!(prefsInstalledWapp.getString(hPackageName,"empty").equals("empty"))) {
				isNew = false;
			}
			Log.d(TAG, "pref_log cancelInstall() check pref installed_clock_app, installed_wapp_app (isNew "+isNew+")");

			// When isNew is false, or no tracked entry matches, the method returns without calling
			// the observer.
			if (isNew) {
				Log.d(TAG,"cancelInstall() this app is not installed on watch, cancel-able");
				//Check if the apk is already send to watch
				int mInstallPackageState_count = mInstallPackageState.size();
				for (int i = 0; i < mInstallPackageState_count; i++) {
					if (mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
						int transferID = mInstallPackageState.get(i).getTransferID();
						Log.d(TAG,"cancelInstall() transfer id = "+transferID );
						// Transfer id 0 is the constructor default and is restored on
						// MESSAGE_FILE_TRANSFER_COMPLETE, so a cancel works only while an id from
						// MESSAGE_FILE_TRANSFER_ID is recorded. For example, id 7 recorded and not
						// yet completed cancels; id 0 or -1 reports failure.
						if (!(transferID == 0 || transferID == -1)) {
							String filepath = mInstallPackageState.get(i).getFilepath();
							// Success is reported as soon as cancelFileonSending returns.
							mBackendService.cancelFileonSending(transferID, hPackageName);
							observer.cancelInstallResult(hPackageName,CANCEL_INSTALL_SUCCEEDED);

							// Removes the APK copy that installApp wrote to external storage.
							File file = new File(filepath);
							if(file.exists()){
								file.delete();
							}

							//iterate packagename
							SharedPreferences prefsInstalled = getSharedPreferences(
									"dummy_apk_installed", 0);
							SharedPreferences.Editor edInstalled = prefsInstalled.edit();
							int count;
							// The set returned by getStringSet must not be modified in place, so
							// it is copied into set_update and the copy is written back.
							Set<String> set_origin = prefsInstalled.getStringSet("packageName",new HashSet<String>());
							Set<String> set_update = new HashSet<String>();
							for (String name : set_origin) {
								Log.d(TAG, "name:" + name+ " in [set_origin] update to [set_update]");
								set_update.add(name);
							}
							count = set_update.size();
							Log.d(TAG, "cancelInstall() dummy count = " + count);
							if(count>0){//remove the corresponding package

								//find the first packagename whose master app packagename is the same
								for (String bPackageName : set_origin) {
									// dummy_apk_installed maps each B package name to its host
									// name, so the B entry whose value equals hPackageName is the
									// one installApp stored for this host. Its keys and the
									// reverse host key are removed in one commit.
									if (prefsInstalled.getString(bPackageName,"empty").equals(hPackageName)) {

									    set_update.remove(bPackageName);
										edInstalled.putStringSet("packageName", set_update);
										edInstalled.remove(bPackageName);
										edInstalled.remove(hPackageName);
										edInstalled.remove(bPackageName+"_filepath");
										edInstalled.remove(bPackageName+"_isNew");
										edInstalled.remove(bPackageName+"_master_app_name");
										edInstalled.remove(bPackageName+"_master_app_packagename");
										edInstalled.remove(bPackageName+"_master_app_deeplink");
										edInstalled.commit();
										break;
									}
								}
							}
						} else {//just change value in observer 0 or -1 == not ready to cancel
							Log.d(TAG, "cancel install fail ");
							observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_FAILED);
						}
						// Only the first tracked entry for the package is acted on.
						return;
					}
				}
			}
		}

		/*
		 * Watch apps come to this manager only by package name (installViaPackageName); the
		 * WGT forms and the queries below are not supported here.
		 */
		public void installWGT(String absolutePathOfWGTFile, ICheckAppInstallStateCallback observer) throws RemoteException {
			Log.e(TAG, "installWGT() not supported: " + absolutePathOfWGTFile);
		}

		public void installWGTinAPK(String hPackageName, String signatureFilePath, ICheckAppInstallStateCallback observer)
				throws RemoteException {
			Log.e(TAG, "installWGTinAPK() not supported: " + hPackageName);
		}

		public void installWGTinAPKFromGearStore(String hPackageName, String absolutePathOfAPKFile, String signatureFilePath,
				ICheckAppInstallStateCallback observer) throws RemoteException {
			Log.e(TAG, "installWGTinAPKFromGearStore() not supported: " + hPackageName);
		}

		public String checkInstalledWGTVersion(String aappID) throws RemoteException {
			return null;
		}

		public java.util.List<String> getInstalledWGTPackageInfo() throws RemoteException {
			return null;
		}

		public String getWearableInfo(int InfoID) throws RemoteException {
			return null;
		}
	};

	private void installApp(String hPackageName, ICheckAppInstallStateCallback observer) {
		int count = 0;
		Log.d(TAG, "start install app");

		// get dummy apk from assets
		String fileName, apkFilePath = null;
		byte[] data = null;
		Resources mApkResources = null;
		FileOutputStream fos = null;
		InputStream is = null;
		fileName = null;

		try {
			// The host package's Resources give access to its assets. If the package is not
			// installed, nothing further happens and no callback is sent.
			mApkResources = getApplicationContext().getPackageManager().getResourcesForApplication(hPackageName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (mApkResources != null) {
			AssetManager assetManager = mApkResources.getAssets();
			try {
				String[] files = null;
				// Only the root of the asset tree is listed, and the first name containing ".apk"
				// is taken; for example, assets [fonts, b.apk, c.apk] yield b.apk.
				files = assetManager.list("");

				Log.d(TAG, "files.length = " + files.length);

				boolean is_Bapk_inHapk = false;
				for (String f : files) {
					if (f.contains(".apk")) {
						fileName = f;
						is_Bapk_inHapk = true;
						Log.d(TAG, "get " + fileName + " from dummy");
						break;
					}
				}

				// With no bundled APK, the caller is told INSTALL_FAIL_UNKNOWN and the host
				// package name is passed to the backend's uninstallPacakge.
				if (!is_Bapk_inHapk) {//H package doesn't contain B package
					Log.d(TAG, "B package is not in assets of H package");
					try {
						observer.packageInstalled(hPackageName,INSTALL_FAIL_UNKNOWN);
						mBackendService.uninstallPacakge(hPackageName);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {

					try {
						is = assetManager.open(fileName);
				        // The whole asset is read into a buffer sized by available(). A zero-size
				        // asset leaves data null, and an empty file is still created.
				        final int size = is.available();
				        if (size > 0) {
				        	data = new byte[size];
				        	is.read(data);
				        }

			            // The copy goes into a folder under the external storage root, created if
			            // missing, and keeps the asset's file name. A later request with the same
			            // asset name therefore overwrites it.
			            String packageFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Gear";
			            File packageFile = new File(packageFolder);
			            if (!packageFile.exists()){
			                packageFile.mkdir();
			            }
			            //build fullPath
			            apkFilePath = packageFolder+File.separator+fileName;
			            File apkFile = new File(apkFilePath);

						fos = new FileOutputStream(apkFile);
						if(fos!=null && data !=null)
							fos.write(data);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
							if (is != null) {
								is.close();
							}
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}

					// The B package name is read from the written archive; it stays null if the
					// file is missing or cannot be parsed.
					File file=new File(apkFilePath);
					PackageManager pm = getPackageManager();
					String bPackageName = null;
					if (file.exists()) {
						PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
						if (pi != null) {
							bPackageName = pi.packageName;
						}
					}

					try {
						ApplicationInfo MetadataInfo = pm.getApplicationInfo(hPackageName, PackageManager.GET_META_DATA);
						String masterAppName = "empty";
						String masterAppPackageName = "empty";
						String masterAppDeeplink = "empty";

						if(MetadataInfo != null){
							Bundle metaBundle = MetadataInfo.metaData;
							if(metaBundle!=null){
								// The master app name and package are taken together only when the
								// name key is present; otherwise both remain "empty".
								if(metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_NAME)!= null){
									masterAppName = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_NAME);
									masterAppPackageName = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_PACKAGENAME);
								}
							}

							// Deeplink order depends on the device sales code. For the listed
							// codes, the third-party URL key is tried first, then the app-store
							// key, and the Play Store key is ignored. For all other codes, the
							// order is app-store key, Play Store key, then third-party URL key.
							// When none is present, the value stays "empty".
							String sales_code = SystemProperties.get("ro.csc.sales_code");
							Log.d(TAG, "installApp() sales_code = "+sales_code);
							//Check if the country is china
							if(sales_code.equals("CHN") || sales_code.equals("CHM") || sales_code.equals("CTC") || sales_code.equals("CHU") || sales_code.equals("CHC")){
								if(metaBundle!=null){
									if(metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_3RD_URL_DEEPLINK)!= null){
										masterAppDeeplink = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_3RD_URL_DEEPLINK);
									}else if(metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_SAMSUNGAPPS_DEEPLINK)!= null){
										masterAppDeeplink = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
									}
								}
							}else{//Global country
								if(metaBundle!=null){
									if(metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_SAMSUNGAPPS_DEEPLINK)!= null){
										masterAppDeeplink = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
									}
									else if(metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_PLAYSTORE_DEEPLINK)!= null){
										masterAppDeeplink = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_PLAYSTORE_DEEPLINK);
									}else if(metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_3RD_URL_DEEPLINK)!= null){
										masterAppDeeplink = metaBundle.getString(BManagerCheckInstallAppStateAIDL.META_MASTER_APP_3RD_URL_DEEPLINK);
									}
								}
							}
						}

						// Stored per B package and used below to choose between the install and
						// update failure messages.
						Boolean isNew = true;
						//Check if other version app is installed on watch
						SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
						SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
						if (!(prefsInstalledClock.getString(hPackageName,"empty").equals("empty"))) {
							isNew = false;
						} else if (!(prefsInstalledWapp.getString(hPackageName,"empty").equals("empty"))) {
							isNew = false;
						}
						Log.d(TAG, "pref_log installApp() check pref installed_clock_app, installed_wapp_app (isNew "+isNew+")");

						//Store PackageName
						SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", 0);
						Set<String> set_origin = prefs.getStringSet("packageName",new HashSet<String>());
						Set<String> set_update = new HashSet<String>();
						for (String name : set_origin) {
							Log.d(TAG, "name:" + name+ " in [set_origin] update to [set_update]");
							set_update.add(name);
						}
						count = set_update.size();
						Log.d(TAG, "installApp() dummy count = " + count);
						SharedPreferences.Editor ed = prefs.edit();
						set_update.add(bPackageName);
						ed.putStringSet("packageName", set_update);
						ed.putString(bPackageName, hPackageName);
						ed.putString(hPackageName, bPackageName);
						ed.putString(bPackageName + "_filepath", apkFilePath);

						//have a variable to show if this is the first time, or updating an exist app
						ed.putBoolean(bPackageName + "_isNew", isNew);
						//Store master app info and deeplink
						ed.putString(bPackageName + "_master_app_name", masterAppName);
						ed.putString(bPackageName + "_master_app_packagename", masterAppPackageName);
						ed.putString(bPackageName + "_master_app_deeplink", masterAppDeeplink);
						ed.commit();

						// The new entry starts with state INSTALL_INSTALLING, result 0 and
						// transfer id 0, and keeps the caller's observer so handler messages can
						// answer this request.
						installPackageState ips = new installPackageState(hPackageName, INSTALL_INSTALLING, 0, apkFilePath, observer);//Install App
						mInstallPackageState.add(ips);

						int size = mInstallPackageState.size();
						for (int i = 0; i < size; i++) {
							Log.d(TAG, "installApp() observer :" + mInstallPackageState.get(i).getInstallCallback());
						}

						//send it to the watch through the backend service
						if((mBackendService!=null)&&(ManagerProviderService.mSocket!=null)){
							Log.d(TAG, "installApp() ready to tranfer consumer apk to watch");
							mBackendService.wappsInstallApkRequest(bPackageName, apkFilePath, 1);//send peer packagename to watch
							mBackendService.sendFiletoRemotepeer(apkFilePath);
						}else{//socket is destroyed before file transfer
							Log.d(TAG, "installApp() connection lost before send to watch, return false to Samsung Apps");
							//Send result to Samsung Apps
							try {
								// On a lost connection, the caller gets
								// INSTALL_FAIL_SAP_Connection, the APK copy is deleted, and the
								// dialog text is chosen by isNew.
								observer.packageInstalled(hPackageName,INSTALL_FAIL_SAP_Connection);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							if(file.exists()){
								file.delete();
							}

							String noti;
							if(isNew)
								noti = getString(R.string.install_fail_dueto_connection_lost);
							else
								noti = getString(R.string.update_fail_dueto_connection_lost);
							Utilities.showServiceAlertDialog(getApplicationContext(),noti,"empty");
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}//end of is_Bapk_inHapk
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} //end of io
		} // end of assetmanager != null
	}

	/**
	 * Default observer assigned in onCreate; it only logs results.
	 */
	class CheckAppInstallResultObserver extends
			ICheckAppInstallStateCallback.Stub {
		public void packageInstalled(String packageName, int returnCode)
				throws RemoteException {
			Log.d(TAG, "packageInstalled " + " packageName:" + packageName
					+ ", returnCode = " + returnCode);
		}
	}

	/**
	 * Cancel callback implementation that only logs the result.
	 */
	class CancelInstallResultObserver extends
	ICancelInstallCallback.Stub {
		public void cancelInstallResult(String packageName, int returnCode)
				throws RemoteException {
			Log.d(TAG, "cancelInstallResult" + " packageName: " + packageName
					+ ", returnCode = " + returnCode);
		}
	}


	/**
	 * Per-request record found by host package name, copied APK path or backend transfer id.
	 * mInstallingState and mInstalledResult are what the binder queries return.
	 */
	private class installPackageState {
		String mPackageName = null;
		int mInstallingState = 0;
		int mInstalledResult = 0;
		String mFilePath = null;
		ICheckAppInstallStateCallback mInstallCallback = null;
		int mTransferID;

		public installPackageState(String name, int state, int result,
				String filePath, ICheckAppInstallStateCallback observer) {
			mPackageName = name;
			mInstallingState = state;
			mInstalledResult = result;
			mFilePath = filePath;
			// 0 means no transfer is in progress; cancelInstall treats 0 and -1 as not
			// cancellable.
			mTransferID = 0;
			mInstallCallback = observer;
		}

		public void setInstallingState(int state) {
			mInstallingState = state;
		}

		public void setInstalledResult(int state) {
			mInstalledResult = state;
		}

		public void setTransferID(int id) {
			mTransferID = id;
		}

		public String getPackageName() {
			return mPackageName;
		}

		public int getInstallingState() {
			return mInstallingState;
		}

		public int getInstalledState() {
			return mInstalledResult;
		}

		public int getTransferID() {
			return mTransferID;
		}

		public String getFilepath() {
			return mFilePath;
		}

		public ICheckAppInstallStateCallback getInstallCallback() {
			return mInstallCallback;
		}
	}

	/**
	 * Static, with a weak reference to the service, so queued messages do not keep the service
	 * alive. Messages handled after the service is collected are ignored.
	 */
	private static class BManagerCheckInstallAppStateAIDLHandler extends
			Handler {
		private WeakReference<BManagerCheckInstallAppStateAIDL> mActivity;

		public BManagerCheckInstallAppStateAIDLHandler(
				BManagerCheckInstallAppStateAIDL activity) {
			mActivity = new WeakReference<BManagerCheckInstallAppStateAIDL>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BManagerCheckInstallAppStateAIDL activity = mActivity.get();
			if (activity != null) {
				Log.d(TAG, "handleMessage");
				// The count is taken once. The only case that removes an entry breaks right after
				// the removal, and the connection case clears the list only after its loop, so no
				// index runs past the list.
				int mInstallPackageState_count = activity.mInstallPackageState.size();
				switch (msg.what) {
				// Delivers the final code to the first entry for the host package and removes that
				// entry.
				case BManagerCheckInstallAppStateAIDL.MESSAGE_BAPP_INSTALL_RESULT:
					String hPackageName = msg.getData().getString("hPackageName");
					int returnCode = msg.getData().getInt("returnCode");
					Log.d(TAG, "MESSAGE_BAPP_INSTALL_RESULT hPackageName : " + hPackageName+ ", returnCode : " + returnCode);

					for (int i = 0; i < mInstallPackageState_count; i++) {
						if (activity.mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
							try {
								Log.d(TAG, "return install callback hpackageName : " + hPackageName);
								activity.mInstallPackageState.get(i).getInstallCallback().packageInstalled(hPackageName, returnCode);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							Log.d(TAG, "index = "+ i + ", returnCode : " + returnCode);
							activity.mInstallPackageState.remove(i);
							break;
						}
					}
					break;

				// Only updates the state polled by getInstallingState; no callback is made.
				case BManagerCheckInstallAppStateAIDL.MESSAGE_BAPP_INSTALLING_STATE:
					hPackageName = msg.getData().getString("hPackageName");
					int state = msg.getData().getInt("state");
					Log.d(TAG, "MESSAGE_BAPP_INSTALLING_STATE hPackageName : " + hPackageName + ", state :" + state);
					for (int i = 0; i < mInstallPackageState_count; i++) {
						if (activity.mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
							Log.d(TAG, "index = "+ i + ", state : " + state);
							activity.mInstallPackageState.get(i).setInstallingState(state);
							break;
						}
					}
					break;

				// A connection change ends every pending install: arg1 is stored as both state and
				// result, sent to each entry's callback, and then the list is cleared.
				case BManagerCheckInstallAppStateAIDL.MESSAGE_BAPP_CONNECTED_STATE:
					int connectedState = msg.arg1;
					for (int i = 0; i < mInstallPackageState_count; i++) {
						activity.mInstallPackageState.get(i).setInstalledResult(connectedState);
						activity.mInstallPackageState.get(i).setInstallingState(connectedState);
						try {
							activity.mInstallPackageState.get(i).getInstallCallback().packageInstalled(activity.mInstallPackageState.get(i).getPackageName(),connectedState);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					activity.mInstallPackageState.clear();
					break;

				// Links a transfer id to the entry whose copied APK path equals filePath, which
				// makes that install cancellable.
				case BManagerCheckInstallAppStateAIDL.MESSAGE_FILE_TRANSFER_ID:
					int transferID = msg.getData().getInt("id");
					String filePath = msg.getData().getString("filePath");
					Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID, transferID = "+transferID+", filePath = "+filePath);

					for (int i = 0; i < mInstallPackageState_count; i++) {
						if (activity.mInstallPackageState.get(i).getFilepath().equals(filePath)) {
							Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID save transferID :" +transferID);
							activity.mInstallPackageState.get(i).setTransferID(transferID);
							break;
						}
					}
					break;

				case BManagerCheckInstallAppStateAIDL.MESSAGE_FILE_TRANSFER_COMPLETE:
					// The id arrives boxed in msg.obj rather than in the data bundle. Resetting it
					// to 0 marks the transfer finished, so cancelInstall then reports failure.
					transferID = (Integer)msg.obj;
					Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE, transferID = "+transferID);
					for (int i = 0; i < mInstallPackageState_count; i++){
						if (activity.mInstallPackageState.get(i).getTransferID() == transferID) {
							Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE setTransferID to 0");
							activity.mInstallPackageState.get(i).setTransferID(0); //reset to default 0
							break;
						}
					}
					break;

				}//end switch
			}
		}
	}

	void doBindServiceToProviderService() {
		try {
			// BIND_AUTO_CREATE starts ManagerProviderService if it is not running. A failure is
			// only printed, and mBackendService stays null.
			bindService(new Intent(this, ManagerProviderService.class),mConnection, BIND_AUTO_CREATE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void doUnbindService() {
		try {
			// Detach our existing connection.
			unbindService(mConnection);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast to LocalBinder works only when the backend runs in this process.
			// Registering mHandler is what routes install progress back to this service.
			mBackendService = ((ManagerProviderService.LocalBinder) service).getService();
			Log.i(TAG, "Service attached to " + className.getClassName());
			if(mBackendService != null){
				Log.d(TAG, "setCheckInstallStatusHandler");
				mBackendService.setCheckInstallStatusHandler(mHandler);
			}else{
				Log.d(TAG, "Install fail, ManagerProviderService is null");
			}
		}

		// This is called when the connection with the service has been
		// unexpectedly disconnected -- that is, its process crashed.
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected : Android Service Disconnected");
		}
	};

}
