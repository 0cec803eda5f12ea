/*
 * Bound service through which a store app has a companion package, carried as an asset inside an
 * installed host package, sent to a connected watch. onBind checks the device and the caller
 * before handing out mBinder. installViaPackageName then runs installApp: it copies the first
 * ".apk" asset of the host to external storage, records the host/companion pairing in the
 * "dummy_apk_installed" preferences, adds an installPackageState entry and asks the bound
 * ManagerProviderService to send the file. The backend reports back through mHandler, registered
 * in onServiceConnected, which updates, removes or clears entries in mInstallPackageState and
 * calls each entry's observer; the query and cancel binder methods read the same list. No install
 * happens until the backend connection has arrived.
 */
package com.samsung.android.gear1plugin.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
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
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BManagerCheckInstallAppStateAIDL extends Service {
	private static final String TAG = "BManagerCheckInstallAppStateAIDL";
	/**
	 * Observer used for the next install; it starts as a logging-only
	 * CheckAppInstallResultObserver and is replaced by the caller's observer on every
	 * installViaPackageName call.
	 */
	private ICheckAppInstallStateCallback installObserver;
	public static final String SAMSUNG_APPS_PACKAGENAME = "com.sec.android.app.samsungapps";

	/**
	 * Codes handed to ICheckAppInstallStateCallback.packageInstalled: positive values mean success
	 * or progress, and values from -1000 down mean failure. installApp sends INSTALL_FAIL_UNKNOWN
	 * when the host has no apk asset, and INSTALL_FAIL_SAP_Connection when the backend or its
	 * socket is missing.
	 */
	public static final int INSTALL_SUCCEEDED = 1;
	public static final int INSTALL_INSTALLING = 2;
	public static final int INSTALL_FAIL_UNKNOWN = -1000;
	public static final int INSTALL_FAIL_BLUETOOTH_Connection = -1001;
	public static final int INSTALL_FAIL_SAP_Connection = -1002;
	public static final int INSTALL_FAIL_NO_WATCHMANAGER = -1003;

	/**
	 * Values passed to ICancelInstallCallback.cancelInstallResult by cancelInstall, depending on
	 * whether a live transfer id was found.
	 */
	public static final int CANCEL_INSTALL_SUCCEEDED = 1;// cancel install
															// success
	public static final int CANCEL_INSTALL_FAILED = -1;// cancel install fail

	/**
	 * What values mHandler dispatches on; each carries its payload differently: install result and
	 * installing state in a Bundle keyed "hPackageName" plus "returnCode" or "state", connected
	 * state in arg1, transfer id in a Bundle with "id" and "filePath", and transfer completion as
	 * an Integer in obj.
	 */
	public static final int MESSAGE_BAPP_INSTALL_RESULT = 1981;
	public static final int MESSAGE_BAPP_INSTALLING_STATE = 1982;
	public static final int MESSAGE_BAPP_CONNECTED_STATE = 1983;
	public static final int MESSAGE_FILE_TRANSFER_ID = 1984;
	public static final int MESSAGE_FILE_TRANSFER_COMPLETE = 1985;

	/**
	 * Meta-data keys read from the host package's application info in installApp to fill the
	 * master app name, package name and deep link saved with each companion.
	 */
	private static final String META_MASTER_APP_NAME = "master_app_name";
	private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
	private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
	private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";
	// deep link url for 3rd party app stores
	private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";

	/**
	 * One entry per install in flight. installApp appends, the handler removes an entry on its
	 * install result, and a connected-state message empties the whole list.
	 */
	private ArrayList<installPackageState> mInstallPackageState;

	/**
	 * Null until onServiceConnected delivers the backend, and reset to null in onDestroy;
	 * installViaPackageName refuses to install while it is null.
	 */
	private ManagerProviderService mBackendService = null;

	/**
	 * Created in the field initializer, so the no-argument Handler constructor binds it to the
	 * looper of the thread that constructs the service.
	 */
	private final BManagerCheckInstallAppStateAIDLHandler mHandler = new BManagerCheckInstallAppStateAIDLHandler(this);

	/**
	 * Logs the result only; serves as the placeholder observer before a caller supplies its own.
	 */
	class CheckAppInstallResultObserver extends ICheckAppInstallStateCallback.Stub {
		@Override
		public void packageInstalled(String packageName, int returnCode) throws RemoteException {
			Log.d(TAG, "packageInstalled  packageName:" + packageName	+ ", returnCode = " + returnCode);
		}
	}

	/**
	 * Logs a cancel result and does nothing else.
	 */
	class CancelInstallResultObserver extends ICancelInstallCallback.Stub {
		@Override
		public void cancelInstallResult(String packageName, int returnCode) throws RemoteException {
			Log.d(TAG, "cancelInstallResult packageName: " + packageName + ", returnCode = " + returnCode);
		}
	}

	/**
	 * Holds the service only weakly, so messages still queued after the service is gone are
	 * dropped instead of keeping it alive.
	 */
	private static class BManagerCheckInstallAppStateAIDLHandler extends Handler {
		private WeakReference<BManagerCheckInstallAppStateAIDL> mActivity;

		public BManagerCheckInstallAppStateAIDLHandler(BManagerCheckInstallAppStateAIDL activity) {
			mActivity = new WeakReference<BManagerCheckInstallAppStateAIDL>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BManagerCheckInstallAppStateAIDL activity = mActivity.get();
			String packageName = null;
			int state = 0;
			if (activity != null) {
				Log.d(TAG, "handleMessage");
				// The count is read once; every case that removes an entry breaks right away, so
				// the loop never reads past the shortened list.
				int mInstallPackageState_count = activity.mInstallPackageState.size();
				switch (msg.what) {
				// Matches by host package name; only the first matching entry is notified and
				// removed. With two entries for "a.pkg", two result messages are needed to clear
				// both.
				case MESSAGE_BAPP_INSTALL_RESULT:
					packageName = msg.getData().getString("hPackageName");
					state = msg.getData().getInt("returnCode");
					Log.d(TAG, "MESSAGE_BAPP_INSTALL_RESULT hPackageName : " + packageName + ", returnCode : " + state);
					for (int index = 0; index < mInstallPackageState_count; index++) {
						if (activity.mInstallPackageState.get(index).getPackageName().equals(packageName)) {
							try {
								Log.d(TAG, "return install callback hpackageName : " + packageName);
								activity.mInstallPackageState.get(index).getInstallCallback()
										.packageInstalled(packageName, state);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							Log.d(TAG, "index = " + index + ", returnCode : " + state);
							activity.mInstallPackageState.remove(index); // removeObject
							break;
						}
					}
					break;
				case MESSAGE_BAPP_INSTALLING_STATE:
					packageName = msg.getData().getString("hPackageName");
					state = msg.getData().getInt("state");
					Log.d(TAG, "MESSAGE_BAPP_INSTALLING_STATE hPackageName : " + packageName + ", state :" + state);
					for (int index = 0; index < mInstallPackageState_count; index++) {
						if (activity.mInstallPackageState.get(index).getPackageName().equals(packageName)) {
							Log.d(TAG, "index = " + index + ", state : " + state);
							activity.mInstallPackageState.get(index).setInstallingState(state);
							break;
						}
					}
					break;
				// Connection state applies to every pending install: arg1 becomes both the result
				// and the state of each entry, each observer is told, and then the list is
				// emptied, so later queries return 0 for every package.
				case MESSAGE_BAPP_CONNECTED_STATE:
					state = msg.arg1;
					for (int index = 0; index < mInstallPackageState_count; index++) {
						activity.mInstallPackageState.get(index).setInstalledResult(state);
						activity.mInstallPackageState.get(index).setInstallingState(state);
						try {
							activity.mInstallPackageState.get(index).getInstallCallback()
									.packageInstalled(activity.mInstallPackageState.get(index).getPackageName(), state);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					activity.mInstallPackageState.clear();
					break;

				// Links the backend's transfer id to an entry by comparing the path with the
				// apkPath installApp stored; the id is what cancelInstall later needs to stop the
				// send.
				case MESSAGE_FILE_TRANSFER_ID:
					int transferID = msg.getData().getInt("id");
					String filePath = msg.getData().getString("filePath");
					Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID, transferID = " + transferID + ", filePath = " + filePath);
					for (int index = 0; index < mInstallPackageState_count; index++) {
						if (activity.mInstallPackageState.get(index).getFilepath().equals(filePath)) {
							Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID save transferID :" + transferID);
							activity.mInstallPackageState.get(index).setTransferID(transferID);
							break;
						}
					}
					break;
				// Completion resets the id to 0, which cancelInstall treats as "nothing to
				// cancel", so a cancel after the file has been sent reports CANCEL_INSTALL_FAILED.
				case MESSAGE_FILE_TRANSFER_COMPLETE:
					transferID = (Integer) msg.obj;
					Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE, transferID = " + transferID);
					for (int index = 0; index < mInstallPackageState_count; index++) {
						if (activity.mInstallPackageState.get(index).getTransferID() == (transferID)) {
							Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE setTransferID to 0");
							activity.mInstallPackageState.get(index).setTransferID(0);
							break;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Per-install record: host package, installing state, result, local apk path, the caller's
	 * observer and the transfer id.
	 */
	private class installPackageState {

		String mPackageName = null;
		int mInstallingState = 0;
		int mInstalledResult = 0;
		String mFilePath = null;
		ICheckAppInstallStateCallback mInstallCallback = null;
		/**
		 * 0 means no transfer id known yet or the transfer already completed; cancelInstall also
		 * rejects -1.
		 */
		int mTransferID = 0;

		public installPackageState(String packageName, int installstate, int installedResult, String filepath,
				ICheckAppInstallStateCallback callbackIDprovider) {
			mPackageName = packageName;
			mInstallingState = installstate;
			mInstalledResult = installedResult;
			mFilePath = filepath;
			mTransferID = 0;
			mInstallCallback = callbackIDprovider;
		}

		public void setInstallingState(int installstate) {
			mInstallingState = installstate;
		}

		public void setInstalledResult(int installedresult) {
			mInstalledResult = installedresult;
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

		/**
		 * Returns mInstalledResult, which only a connected-state message changes.
		 */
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

	@Override
	public void onCreate() {
		// Binding to the backend is asynchronous, so mBackendService stays null for a while after
		// onCreate returns.
		super.onCreate();
		installObserver = new CheckAppInstallResultObserver();
		mInstallPackageState = new ArrayList<installPackageState>();
		doBindServiceToProviderService();
		Log.e(TAG, TAG + " onCreate()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the handler held by the backend first, so it stops posting install events meant
		// for this instance.
		if (mBackendService != null) {
			mBackendService.setCheckInstallStatusHandler(null);
		}
		mBackendService = null;
		Log.e(TAG, TAG + " onDestroy()");
		doUnbindService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, TAG + " onBind()");
		if (Utilities.isSamsungDevice()) {
			if (!isExistPackage(SAMSUNG_APPS_PACKAGENAME)) {
				Log.d(TAG, " onBind() is denied because it is not requested by Samsung Apps");
				return null;
			}
			if (getPackageManager().checkPermission(android.Manifest.permission.INSTALL_PACKAGES,
					SAMSUNG_APPS_PACKAGENAME) == PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, " Samsung Apps is System App");
				return mBinder;
			} else {
				Log.d(TAG, " Samsung Apps is not System App");
				if (hasPermission()) {
					return mBinder;
				} else {
					Log.d(TAG, "onBind() is denied because it is not requested by Samsung Apps  ");
				}
			}
		} else {
			Log.d(TAG, "This binding is requested by Non-Samsung Device");
			return mBinder;
		}
		return null;
	}

	/**
	 * True only when getPackageInfo returns without throwing; any exception, not just an unknown
	 * name, gives false.
	 */
	private boolean isExistPackage(String sPackageName) {
		boolean bRet = false;
		PackageManager pkgmgr = getPackageManager();
		try {
			pkgmgr.getPackageInfo(sPackageName, PackageManager.GET_META_DATA);
			bRet = true;
		} catch (NameNotFoundException e) {
			bRet = false;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	private final ICheckAppInstallState.Stub mBinder = new ICheckAppInstallState.Stub() {
		// Does nothing when the backend is not bound yet: the observer is never called in that
		// case, and any exception from installApp is only logged.
		@Override
		public void installViaPackageName(final String hPackageName, final ICheckAppInstallStateCallback observer)
				throws RemoteException {
			Log.e(TAG, "installViaPackageName() packagename:" + hPackageName);
			Log.d(TAG, "installViaPackageName() mBackendService = " + mBackendService + ", mSocket ="
					+ ManagerProviderService.mSocket);
			try {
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

		// Scans the whole list, so the last entry matching the name wins; 0 is returned both for
		// unknown packages and for installs already removed by the handler.
		@Override
		public int getInstallingState(String hPackageName) throws RemoteException {
			Log.e(TAG, "getInstallingState()");
			int returnCode = 0;
			int mInstallPackageState_count = mInstallPackageState.size();
			for (int index = 0; index < mInstallPackageState_count; index++) {
				if (mInstallPackageState.get(index).getPackageName().equals(hPackageName)) {
					returnCode = mInstallPackageState.get(index).getInstallingState();
					Log.e(TAG, "getInstalledResult() STATE = " + returnCode);
				}
			}
			return returnCode;
		}

		// Same scan as getInstallingState, but over mInstalledResult; 0 when no entry matches.
		@Override
		public int getInstalledResult(String hPackageName) throws RemoteException {
			Log.e(TAG, "getInstalledResult()");
			int returnCode = 0;
			int mInstallPackageState_count = mInstallPackageState.size();
			for (int index = 0; index < mInstallPackageState_count; index++) {
				if (mInstallPackageState.get(index).getPackageName().equals(hPackageName)) {
					returnCode = mInstallPackageState.get(index).getInstalledState();
					Log.e(TAG, "getInstalledResult() returnCode = " + returnCode);
				}
			}
			return returnCode;
		}

		@Override
		public void cancelInstall(final String hPackageName, final ICancelInstallCallback observer) throws RemoteException {
			Log.d(TAG, "cancelInstall called from samsung apps");
			Boolean isNew = true;
			SharedPreferences prefs_installed_clock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
			SharedPreferences prefs_installed_wapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
			if (!prefs_installed_clock.getString(hPackageName, "empty").equals("empty")) {
				isNew = false;
			} else if (!prefs_installed_wapp.getString(hPackageName, "empty").equals("empty")) {
				isNew = false;
			}
			Log.d(TAG, "pref_log cancelInstall() check pref installed_clock_app, installed_wapp_app (isNew "
					+ isNew + ")");

			if (isNew) {
				Log.d(TAG, "cancelInstall() this app is not installed on watch, cancel-able");
				int mInstallPackageState_count = mInstallPackageState.size();
				for (int index = 0; index < mInstallPackageState_count; index++) {
					if (mInstallPackageState.get(index).getPackageName().equals(hPackageName)) {
						int transferID = mInstallPackageState.get(index).getTransferID();
						Log.d(TAG, "cancelInstall() transfer id = " + transferID);
						// Neither 0 (no id yet, or transfer completed) nor -1 is a cancellable id.
						if ((transferID != 0) && (transferID != -1)) {
							String filepath = mInstallPackageState.get(index).getFilepath();
							mBackendService.cancelFileonSending(transferID, hPackageName);
							observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_SUCCEEDED);
							// The local copy written by installApp is deleted after the backend is
							// told to stop sending.
							File file = new File(filepath);
							if (file.exists()) {
								file.delete();
							}
							// The set from getStringSet must not be modified, so it is copied; the
							// loop below iterates the original while removing from the copy.
							SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = prefs.edit();
							Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());
							Set<String> set_update = new HashSet<String>();
							for (String name : set_origin) {
								Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
								set_update.add(name);
							}
							int count = set_update.size();
							Log.d(TAG, "cancelInstall() dummy count = " + count);
							if (count > 0) {
								for (String name : set_origin) {
									// Finds the companion name whose stored value is this host
									// name, then drops that name from the set along with every key
									// installApp wrote for the pair, including the
									// host-to-companion key, and commits at once.
									if (prefs.getString(name, "empty").equals(hPackageName)) {
										set_update.remove(name);
										ed.putStringSet("packageName", set_update);
										ed.remove(name);
										ed.remove(hPackageName);
										ed.remove(name + "_filepath");
										ed.remove(name + "_isNew");
										ed.remove(name + "_master_app_name");
										ed.remove(name + "_master_app_packagename");
										ed.remove(name + "_master_app_deeplink");
										ed.commit();
										break;
									}
								}
							}
						} else {
							Log.d(TAG, "cancel install fail ");
							observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_FAILED);
						}
						break;
					}
				}
			} else {
				return;
			}
		}

		@SuppressLint("CommitPrefEdits")
		@Override
		public void prepareInstall(String hPackageName) throws RemoteException {
			Log.e(TAG, "BManagerCheckInstallAppStateAIDL prepareInstall() packagename:" + hPackageName);
			SharedPreferences prefs = getSharedPreferences("prepared_install_from_samsungapps", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean(hPackageName, true);
			ed.commit();
		}

		// The install service contract also carries the WGT installs and the wearable queries of
		// the second device; the first device has neither, so these do nothing and answer null.
		@Override
		public void installWGT(String absolutePathOfWGTFile, ICheckAppInstallStateCallback observer) throws RemoteException {
			Log.e(TAG, "installWGT() not supported: " + absolutePathOfWGTFile);
		}

		@Override
		public void installWGTinAPK(String hPackageName, String signatureFilePath, ICheckAppInstallStateCallback observer)
				throws RemoteException {
			Log.e(TAG, "installWGTinAPK() not supported: " + hPackageName);
		}

		@Override
		public void installWGTinAPKFromGearStore(String hPackageName, String absolutePathOfAPKFile, String signatureFilePath,
				ICheckAppInstallStateCallback observer) throws RemoteException {
			Log.e(TAG, "installWGTinAPKFromGearStore() not supported: " + hPackageName);
		}

		@Override
		public String checkInstalledWGTVersion(String aappID) throws RemoteException {
			return null;
		}

		@Override
		public java.util.List<String> getInstalledWGTPackageInfo() throws RemoteException {
			return null;
		}

		@Override
		public String getWearableInfo(int InfoID) throws RemoteException {
			return null;
		}
	};

	@SuppressWarnings("deprecation")
	private void installApp(String hPackageName, ICheckAppInstallStateCallback observer) {
		Log.d(TAG, "start install app");
		AssetManager bAm;
		Context context = getApplicationContext();
		String bPackageName = null;
		String apkPath = null;
		Resources apkResources = null;
		try {
			apkResources = context.getPackageManager().getResourcesForApplication(hPackageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (apkResources != null) {
			bAm = apkResources.getAssets();
		} else {
			return;
		}
		String filename = null;

		byte[] buffer = null;
		int size = 0;
		FileOutputStream fosdex = null;

		InputStream wappApkAsset = null;

		try {
			// Lists only the top level of the host's assets; an apk in a subfolder is not found.
			String[] files = bAm.list("");
			Log.d(TAG, "files.length = " + files.length);
			boolean isBapkNum = false;
			for (String f : files) {
				// A substring test, so the first name containing ".apk" anywhere is taken.
				if (f.contains(".apk")) {
					filename = f;
					isBapkNum = true;
					Log.d(TAG, "get " + filename + " from dummy");
					break;
				}
			}
			if (isBapkNum) {
				try {
					wappApkAsset = bAm.open(filename);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Reads in 8 KB chunks; the whole apk is held in memory before writing.
					byte[] chunk = new byte[8192];
					while ((size = wappApkAsset.read(chunk)) != -1) {
						bos.write(chunk, 0, size);
					}
					// An empty asset leaves buffer null, so the file is created but nothing is
					// written to it.
					if (bos.size() > 0) {
						buffer = bos.toByteArray();
					}
					String sampleDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gear";
					File sampleDirFile = new File(sampleDir);
					// make a directory if sampleDir path isn't existed
					if (!sampleDirFile.exists()) {
						// mkdir creates only the last directory; on failure the method returns
						// without telling the observer.
						boolean res = sampleDirFile.mkdir();
						if (!res) {
							// can't create directory...
							return;
						}
					}
					apkPath = sampleDir + File.separator + filename;
					File dexf = new File(apkPath);
					fosdex = new FileOutputStream(dexf);
					if (fosdex != null && buffer != null) {// There is no exception. so, can make file
						fosdex.write(buffer);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				finally { // close the stream
					try {
						if (fosdex != null)
							fosdex.close();
						if (wappApkAsset != null)
							wappApkAsset.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.d(TAG, "B package is not in assets of H package");
				// With no apk asset the caller gets INSTALL_FAIL_UNKNOWN and the backend is asked
				// to uninstall the host package.
				try {
					observer.packageInstalled(hPackageName, INSTALL_FAIL_UNKNOWN);
					mBackendService.uninstallPacakge(hPackageName);
					return;
				} catch (RemoteException ex) {
					ex.printStackTrace();
					return;
				}

			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		// The companion's package name comes from the written archive itself; it stays null if the
		// file is missing or cannot be parsed.
		File fileNoti = new File(apkPath);
		PackageManager pm = this.getPackageManager();
		if(fileNoti.exists()) {
			PackageInfo infoApkPkg = pm.getPackageArchiveInfo(fileNoti.getAbsolutePath(), 0);
			if(infoApkPkg != null) {
				bPackageName = infoApkPkg.packageName;
			}
		}

		// "empty" is stored for any value the meta-data does not supply.
		String masterAppName = "empty";
		String masterAppPackageName = "empty";
		String masterAppDeeplink = "empty";
		try {
			ApplicationInfo MetadataInfo = pm.getApplicationInfo(hPackageName,
					PackageManager.GET_META_DATA);
			if (MetadataInfo != null) {
				Bundle bundle = null;
				bundle = MetadataInfo.metaData;
				if (bundle != null) {
					// The master package name is taken only when a master app name is present.
					if (bundle.getString(META_MASTER_APP_NAME) != null) {
						masterAppName = bundle.getString(META_MASTER_APP_NAME);
						masterAppPackageName = bundle.getString(META_MASTER_APP_PACKAGENAME);
					}
				}
				// For the five listed sales codes the order is the 3rd-party URL link, then the
				// META_MASTER_APP_SAMSUNGAPPS_DEEPLINK link; otherwise that link, then the play
				// store link, then the 3rd-party link. With only a play store link on a listed
				// code, the deep link stays "empty".
				String sales_code = SystemProperties.get("ro.csc.sales_code");
				Log.d(TAG, "installApp() sales_code = " + sales_code);
				// these sales codes prefer the 3rd party store deep link
				if (sales_code.equals("CHN") || sales_code.equals("CHM") || sales_code.equals("CTC")
						|| sales_code.equals("CHU") || sales_code.equals("CHC")) {
					if (bundle != null && bundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK) != null) {
						masterAppDeeplink = bundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK);
					} else if (bundle != null && bundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
						masterAppDeeplink = bundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
					}
				} else {
					if (bundle != null && bundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
						masterAppDeeplink = bundle.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
					} else if (bundle != null && bundle.getString(META_MASTER_APP_PLAYSTORE_DEEPLINK) != null) {
						masterAppDeeplink = bundle.getString(META_MASTER_APP_PLAYSTORE_DEEPLINK);
					} else if (bundle != null && bundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK) != null) {
						masterAppDeeplink = bundle.getString(META_MASTER_APP_3RD_URL_DEEPLINK);
					}
				}
			}
			// Same installed check as cancelInstall; it picks the install or update failure text
			// and is stored as the companion's "_isNew".
			Boolean isNew = true;
			SharedPreferences prefs_installed_clock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
			SharedPreferences prefs_installed_wapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
			if (!prefs_installed_clock.getString(hPackageName, "empty").equals("empty")) {
				isNew = false;
			} else if (!prefs_installed_wapp.getString(hPackageName, "empty").equals("empty")) {
				isNew = false;
			}
			Log.d(TAG, "pref_log installApp() check pref installed_clock_app, installed_wapp_app (isNew " + isNew
					+ ")");

			// Host "h.pkg" with companion "b.pkg" writes: "b.pkg" into the "packageName" set,
			// "b.pkg" to "h.pkg", "h.pkg" to "b.pkg", plus "b.pkg_filepath", "b.pkg_isNew" and the
			// three master app keys; cancelInstall removes the same keys.
			SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
			Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());
			Set<String> set_update = new HashSet<String>();
			for (String name : set_origin) {
				Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
				set_update.add(name);
			}
			int count = set_update.size();
			Log.d(TAG, "installApp() dummy count = " + count);

			SharedPreferences.Editor ed = prefs.edit();
			set_update.add(bPackageName);
			ed.putStringSet("packageName", set_update);
			ed.putString(bPackageName, hPackageName);
			ed.putString(hPackageName, bPackageName);
			ed.putString(bPackageName + "_filepath", apkPath);
			ed.putBoolean(bPackageName + "_isNew", isNew);
			ed.putString(bPackageName + "_master_app_name", masterAppName);
			ed.putString(bPackageName + "_master_app_packagename", masterAppPackageName);
			ed.putString(bPackageName + "_master_app_deeplink", masterAppDeeplink);
			ed.commit();

			// Starts as INSTALL_INSTALLING with result 0 and transfer id 0 until a
			// MESSAGE_FILE_TRANSFER_ID with the same path arrives.
			installPackageState ips = new installPackageState(hPackageName, INSTALL_INSTALLING, 0, apkPath, observer);
			mInstallPackageState.add(ips);
			int mInstallPackageState_count = mInstallPackageState.size();
			for (int index = 0; index < mInstallPackageState_count; index++) {
				Log.d(TAG, "installApp() observer :" + mInstallPackageState.get(index).getInstallCallback());
			}

			// Needs both the bound backend and the static socket: the install request goes out
			// first, then the file.
			if (mBackendService != null && ManagerProviderService.mSocket != null) {
				Log.d(TAG, "installApp() ready to tranfer consumer apk to watch");
				mBackendService.wappsInstallApkRequest(bPackageName, apkPath, 1);
				mBackendService.sendFiletoRemotepeer(apkPath);				
			} else {
				// The entry and preference record added above stay in place; only the local file
				// is deleted, and the alert text depends on isNew.
				Log.d(TAG, "installApp() connection lost before send to watch, return false to Samsung Apps");
				try {
					observer.packageInstalled(hPackageName, INSTALL_FAIL_SAP_Connection);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (fileNoti.exists()) {
					fileNoti.delete();
				}
				String showDialogString;
				if (isNew) {
					showDialogString = getString(R.string.install_fail_dueto_connection_lost);
				} else {
					showDialogString = getString(R.string.update_fail_dueto_connection_lost);
				}
				Utilities.showServiceAlertDialog(getApplicationContext(), showDialogString, "empty");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	void doBindServiceToProviderService() {
		// BIND_AUTO_CREATE starts the backend if needed; the binder arrives later through
		// mConnection.
		try {
			Intent mIntent = new Intent(this, com.samsung.android.managerprovider.backend.ManagerProviderService.class);
			bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void doUnbindService() {
		try {
			unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cast to LocalBinder requires the backend to run in this process. On disconnect
	 * mBackendService keeps its last reference.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			ManagerProviderService.LocalBinder binder = (ManagerProviderService.LocalBinder) service;
			mBackendService = binder.getService();
			Log.i(TAG, "Service attached to " + className.getClassName());
			if (mBackendService != null) {
				Log.d(TAG, "setCheckInstallStatusHandler");
				mBackendService.setCheckInstallStatusHandler(mHandler);
			} else {
				Log.d(TAG, "Install fail, ManagerProviderService is null");
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected : Android Service Disconnected");
		}
	};

	/**
	 * True when any signer signature of the package has a hashCode equal to hc; false when there
	 * are none or the package is not installed.
	 */
	private boolean checkHashcodeOfSignature(int hc, String packageName) {
		boolean ret = false;
		Signature[] sigs;
		try {
			PackageManager pm = getPackageManager();
			if (pm != null) {
				sigs = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
				for (Signature sig : sigs) {
					int inst = sig.hashCode();
					Log.d(TAG, "Hashcode of " + packageName + " is " + inst);
					if (hc == inst) {
						return true;
					}
				}
			}
		} catch (NameNotFoundException e) {
			return ret;
		}

		return ret;
	};

	private boolean hasPermission() {
		// Looks at no more than five recent tasks; with none it refuses.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(5, 0);
		if (list.size() == 0) {
			Log.d(TAG, "No recent task to check Caller");
			return false;
		}

		String callerPackageName = null;
		// Takes the first task whose base intent's component belongs to the hard-coded package
		// name; with no such task it refuses.
		for (int i = 0; i < list.size(); i++) {
			ActivityManager.RecentTaskInfo info = list.get(i);
			Intent tmpIntent = info.baseIntent;
			if (tmpIntent != null) {
				String taskPackageName = tmpIntent.getComponent().getPackageName();
				Log.d(TAG, "taskPackageName : " + taskPackageName);
				if (taskPackageName != null) {
					if (taskPackageName.equals("com.samsung.android.gear1plugin")) {
						callerPackageName = taskPackageName;
						break;
					}
				}
			}
		}

		if (callerPackageName == null) {
			Log.d(TAG, "Caller is not Samsung Apps");
			return false;
		} else {
			// accepted signature hash codes of Samsung Apps
			int old_key = -109254120;
			int new_key = 2040106259;
			int test_key = -965053021;
			// All three checks always run, and a match on any one of them is enough.
			boolean ret1 = false;
			boolean ret2 = false;
			boolean ret3 = false;
			ret1 = checkHashcodeOfSignature(old_key, SAMSUNG_APPS_PACKAGENAME);
			ret2 = checkHashcodeOfSignature(new_key, SAMSUNG_APPS_PACKAGENAME);
			ret3 = checkHashcodeOfSignature(test_key, SAMSUNG_APPS_PACKAGENAME);
			if (ret1 || ret2 || ret3) {
				Log.d(TAG, "Caller is real Samsung Apps");
				return true;
			} else {
				Log.d(TAG, "Signature is not matched with Real Samsung Apps. Caller is not Samsung Apps");
				return false;
			}
		}
	}
}
