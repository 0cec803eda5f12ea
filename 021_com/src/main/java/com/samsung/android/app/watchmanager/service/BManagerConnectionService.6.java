package com.samsung.android.app.watchmanager.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

public class BManagerConnectionService extends Service implements
		ServiceConnection, ManagerProviderService.ManagerServiceReceiver {
	/**
	 * Static and public: shared across the process and read by setNotification and
	 * sendAddedNotiSettings, so it must be set before either runs.
	 */
	public static Context mContext = null;
	private static Handler mServiceHandler;
	private static Handler mService2Handler;
	public static final String[] WATCH_STRING = {"SM-V700", "Samsung Galaxy Gear"};

	public static ManagerProviderService mBackendService = null;
	public static boolean isSAChannelConnected = false;

	private Notification mNoti = null;
	private BluetoothAdapter mBTAdapter;
	private BluetoothHeadset mBluetoothHeadset;
	private static boolean mBtConnected = false;
	private boolean isSAConnecting;
	public static BluetoothDevice mDevice = null;

	private boolean mFirstChecck;

	private boolean isDisconnectedByUser;
	public static boolean isNowUnpairState = false;

	private boolean isNowSetupwizard;
	private String addedPackName;

	private String mRetryDeviceName;
	private String mRetryDeviceAddr;
	private boolean mRetryConnect;

	private SharedPreferences mPreferenceDeviceAliaseRename;

	/**
	 * If the backend is not bound yet, the address and name are kept with mRetryConnect set, and
	 * nothing is sent. mService2Handler takes priority over mServiceHandler.
	 */
	public void connectSAP(String address, String deviceName) {
		Log.d("BManagerConnectionService", "connectSAP() : " + address + " : " + deviceName + " : " + isSAConnecting );

		if (mBackendService != null) {
			mBackendService.findPeers(address);
			Log.d("BManagerConnectionService", "mService2Handler : " + mService2Handler + " mServiceHandler : " + mServiceHandler);
			if (mService2Handler != null) {
				setIsNowSetupwizard(false);
				mService2Handler.obtainMessage(9).sendToTarget();
			} else if (mServiceHandler != null) {
				setIsNowSetupwizard(false);
				mServiceHandler.obtainMessage(9).sendToTarget();
			} else {
				Log.d("BManagerConnectionService", "no handler");
			}
		} else {
			Log.d("BManagerConnectionService", "connectSAP() mBackendService is null - add try flag");
			mRetryConnect = true;
			mRetryDeviceName = deviceName;
			mRetryDeviceAddr = address;
		}
	}

	private void disconnectSAP() {

		Log.d("BManagerConnectionService", "disconnectSAP() mDevice : " + mDevice);
		if (mBackendService != null) {
			if (mDevice != null) {
				mBackendService.removePeer(mDevice.getAddress());
			} else {
				// With no current device, removePeer is still called, with a null address.
				mBackendService.removePeer(null);
			}
		}
	}

	private void registerRestartAlarm() {
		Log.d("BManagerConnectionService", "registerRestartAlarm()");
		Intent intent = new Intent(this, BManagerConnectionReceiver.class);
		intent.setAction("action.restart.service");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 10 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Fires 10 s after now, then every 10 s, and wakes the device. The first trigger is
		// elapsedRealtime() + 10000.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, sender);
	}

	private void unregisterRestartAlarm() {
		Log.d("BManagerConnectionService", "unregisterRestartAlarm()");
		Intent intent = new Intent(this, BManagerConnectionReceiver.class);
		intent.setAction("action.restart.service");
		// The cancel only matches if this Intent has the same component, action and request code 0
		// as in registerRestartAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.cancel(sender);
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("BManagerConnectionService", "BManagerConnectionService onServiceConnected");
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.d("BManagerConnectionService", "BManagerConnectionService onServiceDisconnected");
	}

	public boolean connectionCancel() {
		Log.d("BManagerConnectionService", "connectionCancel mDevice=");
		// The connection is closed before the peer is removed. Always reports true.
		closeConnection(true);
		disconnectSAP();
		return true;
	}

	/**
	 * Result codes: 100 no stored address (null or empty), 101 same address, 102 different
	 * address, 103 stored address present but none given.
	 */
	public int IsWatch(String address) {
		int status;
		String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
		Log.d("BManagerConnectionService", "IsWatch prevAddress : " + prevAddress + " address : " + address);
		if (prevAddress == null || prevAddress.length() == 0) {
			status = 100;
		} else {
			if (address == null) {
				status = 103;
			} else {
				if (prevAddress.equals(address)) {
					Log.d("BManagerConnectionService", "IsWatch used TRUE prevAddress : " + prevAddress + " address : " + address);
					status = 101;
				} else {
					status = 102;
				}
			}
		}

		return status;
	}

	public static boolean isBTConnected() {
		Log.d("BManagerConnectionService"," isBTConnected  mBtConnected:" + mBtConnected);
		return mBtConnected;
	}

	public void checkIsNewWatch()
	{
		int status;
		String address = null;
		boolean nextStep = false;
		Log.d("BManagerConnectionService", "checkIsNewWatch mDeviceAddress : " + mDevice);
		if (mDevice != null) {
			address = mDevice.getAddress();
		} else {
			if (!nextStep && mBTAdapter != null) {
				Set<BluetoothDevice> bondedDevices1 = mBTAdapter.getBondedDevices();
				// The address ends up as the first HFP-connected bonded device whose name passes
				// checkWatchName. If none passes, it is the last connected one visited. With no
				// connected devices it stays null, so IsWatch returns 100 or 103.
				for (BluetoothDevice bd : bondedDevices1) {
					int bs = bd.getBondState();
					if (bs == BluetoothDevice.BOND_BONDED) {
						if ((mBluetoothHeadset != null) && (mBluetoothHeadset.getConnectionState(bd) == BluetoothProfile.STATE_CONNECTED)) {
							address = bd.getAddress();
							if (checkWatchName(bd.getName()))
								break;
						}
					}
				}
			}
		}
		status = IsWatch(address);
		Log.d("BManagerConnectionService", "checkIsNewWatch address : " + address + " status : " + status);
		// A different watch than the stored one: store the new address first, then wipe files and
		// shared_prefs apart from the kept device files.
		if (status == 102) {
			Log.d("BManagerConnectionService", "New Watch from not setupwizard");
			setConnectedBluetoothAddressSharedPreferences(address);
			String filesPath = getFilesDir().getAbsolutePath();
			String prefPath = getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs";
			Log.d("BManagerConnectionService", "filesPath = " + filesPath + " prefPath : " + prefPath);
			DeleteDir(filesPath);
			DeleteDir(prefPath);
		} else if (status == 100) {
			Log.d("BManagerConnectionService", "New Watch from setupwizard");
			setConnectedBluetoothAddressSharedPreferences(address);
		}
	}

	/* Deletes the app data under the given path, keeping the device info files. */
	void DeleteDir(String path){
		String prefPath = getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs";
		boolean check = path.equals(prefPath);
		Log.d("BManagerConnectionService", "DeleteDir check : " + check + " path : " + path + " : " + prefPath);
		File file = new File(path);
		if(file.exists() == true){
			File[] childFileList = file.listFiles();
			if(childFileList != null) {
				Log.d("BManagerConnectionService", "DeleteDir childFileList len = " + childFileList.length);

				for(File childFile : childFileList){
					if(childFile.isDirectory()){
						// Each directory is deleted only after its children. File.delete() fails
						// on a non-empty directory, so any folder still holding one of the kept
						// files below stays in place; the result is only logged.
						DeleteDir(childFile.getAbsolutePath());	//재귀호출
					} else if (childFile.getName().equals("LastConnectedDeviceInfo.xml") || childFile.getName().equals("WatchId.xml") || childFile.getName().equals("app_version.xml") || childFile.getName().equals("featuredlistforGM.xml") || childFile.getName().equals("featuredlistforWMS.xml")) {
						//skip
					} else {
						boolean childFileDeleteCheck = childFile.delete();
						Log.d("BManagerConnectionService", "childFileDeleteCheck = " + childFileDeleteCheck);
					}
				}
				boolean fileDeleteCheck = file.delete();
				Log.d("BManagerConnectionService", "fileDeleteCheck = " + fileDeleteCheck);
			}
		}else{
			Log.d("BManagerConnectionService", "DeleteDir path not exist!!");
		}
	}

	public void setFirstCheck(boolean check) {
		mFirstChecck = check;
	}
	public boolean getFirstCheck() {
		return mFirstChecck;
	}
	public void setAutoConnect(boolean set) {
		isDisconnectedByUser = set;
	}
	public boolean getAutoConnect() {
		return isDisconnectedByUser;
	}
	public void setNotification()
	{
		if (isSAChannelConnected) {
			String title = mContext.getString(R.string.indicator_noti_title);
			String subTitle = "";

			String ConnectedDeviceAliaseRename = getConnectedAliaseDeviceRenameSharedPreferences("MODEL_ALIASE_RENAME");

			Log.d("BManagerConnectionService", "setNotification mDevice " + mDevice);
			String DisplayDeviceName = "";
			if (ConnectedDeviceAliaseRename == null) {
				DisplayDeviceName = mDevice.getName();
			} else {
				// The default passed to getString is the literal "null", so a missing key arrives
				// here as that string, not as null.
				if (ConnectedDeviceAliaseRename.equals("null")) {
					DisplayDeviceName = mDevice.getName();
				} else {
					DisplayDeviceName = ConnectedDeviceAliaseRename;
				}
			}
			Log.d("BManagerConnectionService", "noti setNotification DisplayDeviceName : " + DisplayDeviceName);

			// getName() can return null, in which case the subtitle is left empty.
			if (DisplayDeviceName != null) {
				subTitle = mContext.getString(R.string.indicator_noti_to, DisplayDeviceName);
			} else {
				subTitle = "";
			}
			Intent content = new Intent(this, BManagerActivity.class);
			mNoti = new Notification.Builder(getApplicationContext())
					.setContentIntent(PendingIntent.getActivity(this, 0,content,0))
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.w_manager))
					.setSmallIcon(R.drawable.stat_sys_wmanager_on)
					.setTicker(mContext.getString(R.string.indicator_noti_to, mContext.getString(R.string.indicator_noti_title)))
					.setContentTitle(title)
					.setContentText(subTitle)
					.setContentInfo("")
					.setOngoing(true)
					.setAutoCancel(false)
					.setShowWhen(false)
					.build();

			mNoti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
			// Uses id 465. The same id replaces the ongoing notification on each call, and
			// stopForeground(true) below also removes it.
			startForeground(465, mNoti);
		} else {
			this.stopForeground(true);
		}
	}

	/*==========	Aliase Information	==========*/
	private String getConnectedAliaseDeviceRenameSharedPreferences(String _key) {
		if (mPreferenceDeviceAliaseRename == null) {
			mPreferenceDeviceAliaseRename = getSharedPreferences("DeviceInfo", 0);
		}
		// The preferences object is created once and then reused.
		String value = mPreferenceDeviceAliaseRename.getString(_key, "null");

		return value;
	}

	public void sendAddedNotiSettings () {
		if (addedPackName != null) {
			PackageInfo pi = null;
			try {
				pi = mContext.getPackageManager().getPackageInfo(addedPackName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
				pi = null;
			}

			// Packages that request the permission and packages on the list below are checked
			// separately. A listed package that also requests it sends the setting twice.
			if (pi != null && pi.requestedPermissions != null) {
				for (String reqPermission : pi.requestedPermissions) {
					Log.d("BManagerConnectionService", reqPermission);
					if (reqPermission.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
						if (mBackendService != null) {
							Log.d("BManagerConnectionService", "added to noti list, and sended settings to B.");
							mBackendService.sendNotiSetting("false", true, false);
						}
						break;
					}
				}
			}

			// Matching ignores case. com.android.phone appears twice, which does not change the
			// result.
			if (addedPackName.equalsIgnoreCase("com.android.phone") || addedPackName.equalsIgnoreCase("com.android.mms")
					|| addedPackName.equalsIgnoreCase("com.twitter.android") || addedPackName.equalsIgnoreCase("com.facebook.katana")
					|| addedPackName.equalsIgnoreCase("com.android.email") || addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")
					|| addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") || addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")
					|| addedPackName.equalsIgnoreCase("com.sec.android.wallet") || addedPackName.equalsIgnoreCase("com.sds.mobiledesk")
					|| addedPackName.equalsIgnoreCase("com.android.phone") || addedPackName.equalsIgnoreCase("com.android.calendar")
					|| addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage") || addedPackName.equalsIgnoreCase("com.google.android.apps.plus")
					|| addedPackName.equalsIgnoreCase("com.google.android.talk") || addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")
					|| addedPackName.equalsIgnoreCase("com.google.android.gm")) {
				Log.d("BManagerConnectionService", "added to noti list, and sended settings to B.");
				Log.d("BManagerConnectionService", "this apps not have NOTI permission.");
				if (mBackendService != null) {
					mBackendService.sendNotiSetting("false", true, false);
				}
			}
		} else {
			Log.d("BManagerConnectionService", "addedPackName is null");
		}
	}

	@Override
	public boolean onDeviceDetachCheck() {
		String hfp = IsConnectedHFP();
		Log.d("BManagerConnectionService", "onDeviceDetachCheck BT enable : " + mBTAdapter.isEnabled() + " getAutoConnect : " + getAutoConnect() + " hfp : " + hfp);

		if(mBTAdapter.isEnabled() == true && (getAutoConnect() == true || hfp == null)) {
			return true;
		} else {
			return false;
		}
	}

	public void setNowUnpairState(boolean set) {
		isNowUnpairState = set;
	}
	public boolean getNowUnpairState() {
		return isNowUnpairState;
	}

	/**
	 * check service boot from bootcomplete broadcast receiver or not
	 */
	public boolean getIsBootComplete() {
		SharedPreferences bootEvent = getSharedPreferences("servicestart_from_bootcomplete", 0);
		// Defaults to false when the flag was never written.
		boolean fromBootComplete = bootEvent.getBoolean("is_servicestart_from_bootcomplete", false);
		Log.d("BManagerConnectionService", "getIsBootComplete fromBootComplete : " + fromBootComplete);
		return fromBootComplete;
	}

	/**
	 * set true if the service started from bootcomplete
	 * set false when boot completed
	 */
	public void setIsBootComplete(boolean complete) {
		SharedPreferences bootEvent = getSharedPreferences("servicestart_from_bootcomplete", 0);
		SharedPreferences.Editor ed = bootEvent.edit();
		ed.putBoolean("is_servicestart_from_bootcomplete", complete);
		// commit() writes synchronously, so a following getIsBootComplete sees the new value. Its
		// success result is ignored.
		ed.commit();
	}

	public boolean getNeedToGoSetupwizard() {
		Log.d("BManagerConnectionService", "getNeedToGoSetupwizard");
		return needToGoSetupwizard;
	}
	public void setNeedToGoSetupwizard(boolean set) {
		Log.d("BManagerConnectionService", "setNeedToGoSetupwizard set : " + set);
		needToGoSetupwizard = set;
	}

	public boolean needToGoSetupwizard;
	/**
	 * A name containing "galaxy gear" in any case matches, e.g. "Galaxy Gear (1A2B)". Otherwise
	 * only an exact, case-insensitive match with a WATCH_STRING entry counts, so "SM-V700 X" does
	 * not. A null or empty name gives false.
	 */
	public static boolean checkWatchName(String deviceName) {
		Log.d("BManagerConnectionService", "checkWatchName WATCH_STRING"+WATCH_STRING[0]+", "+WATCH_STRING[1]+" deviceName : " + deviceName);
		final String newGear = "GALAXY Gear";
		int len;
		if (WATCH_STRING != null) {
			len = WATCH_STRING.length;
			Log.d("BManagerConnectionService", "checkWatchName len : " + len);
			if (deviceName != null && deviceName.length() > 0) {
				String lowerDeviceName = deviceName.toLowerCase();
				String lowerNewGear = newGear.toLowerCase();
				Log.d("BManagerConnectionService","lowerDeviceName = "+lowerDeviceName+"/lowerNewGear="+lowerNewGear+"/contains="+deviceName.contains(newGear));
				if (lowerDeviceName.contains(lowerNewGear)) {
					return true;
				}
				for (String name : WATCH_STRING) {
					if (len > 0) {
						Log.d("BManagerConnectionService", "name : " + name + " contain : " + deviceName.contains(newGear));
						if (name != null) {
							if (name.equalsIgnoreCase(deviceName)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean getIsNowSetupwizard() {
		return isNowSetupwizard;
	}
	/**
	 * Holds the service through a WeakReference so that queued messages do not keep a destroyed
	 * service in memory.
	 */
	private static class BManagerConnectionServiceHandler extends Handler {
		private WeakReference<BManagerConnectionService> mActivity;

		public BManagerConnectionServiceHandler(BManagerConnectionService activity) {
			mActivity = new WeakReference<BManagerConnectionService>(activity);
		}

	}
}
