package com.samsung.android.app.watchmanager.service;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import com.samsung.android.app.watchmanager.UnknownSourceInstallDialog;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.packagecontroller.OnstatusReturned;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.sdk.accessory.SA;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Background service that registers Bluetooth, package, time/locale, safety and shortcut receivers
 * plus settings observers. It also reacts to silent uninstalls by clearing the stored app mappings
 * and notifying the uninstall result receivers.
 */
public class BManagerConnectionService extends Service implements ServiceConnection,
        ManagerProviderService.ManagerServiceReceiver {

	public static Context mContext;
	private static PackageController mPackageController;
	private static Handler mServiceHandler;
	public static ManagerProviderService mBackendService = null;
	public static boolean isSAChannelConnected = false;
	private static LinkedList<String> mInstallPendingAppList = new LinkedList<>();
	private String WmanagerConnected;
	private int WmanagerSafety;
	private TelephonyManager telephonyManager;
	private BluetoothAdapter mBTAdapter;
	private BluetoothHeadset mBluetoothHeadset;
	private SA mSamsungAccessory;
	private final IBinder mBinder;
	private Notification mNoti;
	private boolean isNowSetupwizard;
	private int nSafety;
	private int nSafety_cam;
	PhoneStateListener callStateListener;
	private BluetoothProfile.ServiceListener mProfileListener;
	final BroadcastReceiver mUnknownSourceResultReceiver;
	private final BroadcastReceiver mPackageBroadcastReciver;
	private final BroadcastReceiver mBTReceiver;
	private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver;
	private ContentObserver contentObserver;
	private ContentObserver timezoneContentObserver;
	private ContentObserver dateFormatContentObserver;
	private ContentObserver time1224ContentObserver;
	private final BroadcastReceiver mSafetyBroadcastReceiver;
	private final BroadcastReceiver mShortcutBroadcastReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("TAG", "onBind.. isSAChannelConnected = " + isSAChannelConnected + " mServiceHandler = "
		    + mServiceHandler);
		// The same binder is returned whether or not the SA channel is connected.
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("BManagerConnectionService", "onCreate");
		mContext = getApplicationContext();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Any pending restart alarm is cleared on creation. onDestroy re-arms it unless
		// isNowSetupwizard is set, so the two calls come as a pair.
		unregisterRestartAlarm();

		AccessorySDKinitialize();
		// B side Explrorerservice bind
		doBindServiceToProviderService();

		// register bt broadcastreceiver
		IntentFilter mBTFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		mBTFilter.addAction("android.bluetooth.device.action.FOUND");
		mBTFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mBTFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		mBTFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		mBTFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mBTFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(mBTReceiver, mBTFilter);

		// init br for unknow source result. ex) fail, success
		IntentFilter spFilter = new IntentFilter();
		spFilter.addAction("com.samsung.android.app.watchmanager.unknownsource_result");
		registerReceiver(mUnknownSourceResultReceiver, spFilter);

		// register package broadcastreceiver
		IntentFilter mPackageFilter = new IntentFilter();
		mPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mPackageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		mPackageFilter.addDataScheme("package");
		registerReceiver(mPackageBroadcastReciver, mPackageFilter);

		IntentFilter mTimeDateLocaleFilter = new IntentFilter();
		mTimeDateLocaleFilter.addAction(Intent.ACTION_DATE_CHANGED);
		mTimeDateLocaleFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mTimeDateLocaleFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mTimeDateLocaleFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mTimeDateLocaleBroadcastReceiver, mTimeDateLocaleFilter);
		
		//safety
		IntentFilter mSafetyFilter = new IntentFilter();
		mSafetyFilter.addAction("com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO");
		registerReceiver(mSafetyBroadcastReceiver, mSafetyFilter);
		
		//shortcut
		IntentFilter msShortcutFilter = new IntentFilter();
		msShortcutFilter.addAction("com.sec.android.app.shortcutclock.WATCH_SHORTCUT_SETTINGINFO");
		registerReceiver(mShortcutBroadcastReceiver, msShortcutFilter);
		
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// The headset proxy arrives asynchronously through mProfileListener. onDestroy closes it
		// with mBluetoothHeadset.
		mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// If the constructor throws, no status callback is attached and onCreate carries on with
		// the remaining registrations.
		try {
			mPackageController = new PackageController(getApplicationContext());
			mPackageController.SetOnStatusReturned(new OnstatusReturned() {

				@Override
				public void packageInstalled(String packagename, int returnCode) {
				}

				@Override
				public void packageUninstalled(String packageName, int returnCode) {
					Log.d("BManagerConnectionService",
					    "packageUninstalled() silent uninstaled H.apk, package name = " + packageName
					        + ", returnCode =" + returnCode);
					// mContext is static and shared, so it is refilled here before use.
					if (mContext == null) {
						mContext = getApplicationContext();
					}

					// Only returnCode 1 touches the preference files. Any other code is just
					// logged, so the stored mappings stay.
					if (returnCode == 1) {

						// bPackageName stays null when neither the clock file nor the wapp file
						// lists packageName. The later lookups then run with that null key.
						String bPackageName = null;
						String masterAppPackageName;
						int fromwhere;
						SharedPreferences.Editor edInstalledClock;
						SharedPreferences.Editor edInstalledWapp;
						SharedPreferences.Editor ed;

						SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
						edInstalledClock = prefsInstalledClock.edit();
						// The uninstalled package name is the key here and the stored value is the
						// B package name. "empty" marks a missing entry, and only then is the wapp
						// file checked.
						String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
						Log.d("BManagerConnectionService", "pref_log packageUninstalled() edit pref installed_clock_app "
						    + clockBpackageName);
						if (clockBpackageName.equals("empty") == false) {
							bPackageName = clockBpackageName;
							edInstalledClock.remove(packageName);
							// Both directions of the mapping are dropped: packageName to B name,
							// and the entry keyed by the B name. The master/slave keys are removed
							// only when a master package was recorded.
							edInstalledClock.remove(clockBpackageName);
							masterAppPackageName = prefsInstalledClock.getString(clockBpackageName
							    + "_master_app_packagename", "empty");
							if (masterAppPackageName.equals("empty") == false) {
								edInstalledClock.remove(clockBpackageName + "_master_app_name");
								edInstalledClock.remove(clockBpackageName + "_slave_app_name");
								edInstalledClock.remove(clockBpackageName + "_master_app_packagename");
								edInstalledClock.remove(masterAppPackageName + "_consumer_packagename");
							}
							// commit writes synchronously, so the uninstall_from_where lookup
							// below runs after the clock entries are gone.
							edInstalledClock.commit();
						} else {
							SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
							edInstalledWapp = prefsInstalledWapp.edit();
							String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");
							Log.d("BManagerConnectionService",
							    "pref_log packageUninstalled() edit pref installed_wapp_app " + wappBpackageName);
							if (wappBpackageName.equals("empty") == false) {
								bPackageName = wappBpackageName;
								edInstalledWapp.remove(packageName);
								edInstalledWapp.remove(wappBpackageName);
								masterAppPackageName = prefsInstalledWapp.getString(wappBpackageName
								    + "_master_app_packagename", "empty");
								if (masterAppPackageName.equals("empty") == false) {
									edInstalledWapp.remove(wappBpackageName + "_master_app_name");
									edInstalledWapp.remove(wappBpackageName + "_slave_app_name");
									edInstalledWapp.remove(wappBpackageName + "_master_app_packagename");
									edInstalledWapp.remove(masterAppPackageName + "_consumer_packagename");
								}
								edInstalledWapp.commit();
							}
						}

						// fromwhere decides which receiver hears about the result. 1 goes to the
						// clock receiver and ClocksUninstall, 2 to the wapp receiver and
						// WatchAppsUninstall. Any other value only logs. The entry is removed
						// before branching, so each record is acted on once.
						SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", 0);
						ed = prefsUninstallFrom.edit();
						fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);
						ed.remove(bPackageName);
						ed.commit();

						if (fromwhere == 1) {
							SharedPreferences prefsUninstallChecker = getSharedPreferences(
							    "bside_uninstall_finish_checker", 0);
							Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
							boolean sapDisconneted = false;

							// Membership in the bside_uninstall_finish_checker set selects the
							// result code. A listed package reports 3 and is saved through
							// uninstallAppSaveXML; an unlisted one reports 1.
							for (String pkgName : set) {
								if (pkgName.equals(bPackageName)) {
									sapDisconneted = true;
									// Exceptions from the save are caught so the result callback
									// below still fires.
									try {
										mBackendService.uninstallAppSaveXML(1, bPackageName, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Log.d("BManagerConnectionService", "uninstall " + bPackageName
									    + " failed due to connection lost, watch app will be uninstalled when next "
									    + "connection established");
									if (mBackendService.mClockUninstallResultReceiver != null) {
										Log.d("BManagerConnectionService", "uninstall clock failed due to sap diconneted");
										mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(
										    bPackageName, 3);
									}
									break;
								}
							}
							// The uninstalling flag is cleared only on this path. When the package
							// was in the checker set it keeps its current value.
							if (sapDisconneted == false) {
								ClocksUninstall.mClockUninstalling = false;
								if (mBackendService.mClockUninstallResultReceiver != null) {
									Log.d("BManagerConnectionService", "uninstall clock succeed");
									mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(
									    bPackageName, 1);
								}
							}
						} else if (fromwhere == 2) {
							// Same handling as the clock branch, but the save flag is false and
							// the wapp receiver and flag are used.
							SharedPreferences prefsUninstallChecker = getSharedPreferences(
							    "bside_uninstall_finish_checker", 0);
							Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
							boolean sapDisconneted = false;

							for (String pkgName : set) {
								if (pkgName.equals(bPackageName)) {
									sapDisconneted = true;
									try {
										mBackendService.uninstallAppSaveXML(2, bPackageName, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Log.d("BManagerConnectionService", "uninstall " + bPackageName
									    + " failed due to connection lost, watch app will be uninstalled when next "
									    + "connection established");
									if (mBackendService.mWappsUninstallResultReceiver != null) {
										Log.d("BManagerConnectionService", "uninstall wapp failed duto sap diconneted");
										mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(
										    bPackageName, 3);
									}
									break;
								}
							}
							if (sapDisconneted == false) {
								WatchAppsUninstall.mWappUninstalling = false;
								if (mBackendService.mWappsUninstallResultReceiver != null) {
									Log.d("BManagerConnectionService", "uninstall wapp succeed");
									mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(
									    bPackageName, 1);
								}
							}
						} else {
							Log.d("BManagerConnectionService",
							    "packageUninstalled(), "
							        + "case1: uninstall dummy apk if installing watch-side apk failed due to sap connection lost"
							        + "case2: installing canceled by user via samsungapp, so uninstall dummy apk");
						}
					} else {
						Log.d("BManagerConnectionService", "is this case exist??");
					}
				}
			});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// notifyForDescendants is true, so changes under each settings URI also trigger the
		// observer.
		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_time"),
		    true, contentObserver);

		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_time_zone"),
		    true, timezoneContentObserver);

		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24),
		    true, time1224ContentObserver);

		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT),
		    true, dateFormatContentObserver);
		
		// store original wmanager_connected value
		WmanagerConnected = android.provider.Settings.System.getString(getApplicationContext().getContentResolver(), "wmanager_connected");
		Settings.System.putString(getContentResolver(), "wmanager_connected", "0");
		Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerConnected);
		
		// Same pattern for wmanager_safety, with 0 as the default when unset.
		WmanagerSafety = android.provider.Settings.System.getInt(getApplicationContext().getContentResolver(), "wmanager_safety", 0);
		Settings.System.putInt(getContentResolver(), "wmanager_safety", 0);
		
		//db_motion_support
		android.provider.Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
		
		//check safety enable.
		nSafety = Settings.System.getInt(mContext.getContentResolver(), "safety_enable", 0);
		nSafety_cam = Settings.System.getInt(mContext.getContentResolver(), "safety_cam_disable", 0);
		
		Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerSafety);
	}

	private void toastPopup(String st) {
		Toast.makeText(getBaseContext(), st, Toast.LENGTH_LONG).show();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("BManagerConnectionService", "onStartCommand isSAChannelConnected= " + isSAChannelConnected);

		// restart the service if terminated by the system
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d("BManagerConnectionService", "onDestroy");
		// The connection is cancelled before the restart alarm is armed and before the provider
		// service is unbound.
		connectionCancel();

		Log.d("BManagerConnectionService", "onDestory isNowSetupwizard : " + isNowSetupwizard);
		if (!isNowSetupwizard) {
			registerRestartAlarm();
		}
		doUnbindService();
		// Each receiver registered in onCreate is unregistered exactly once. unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(mUnknownSourceResultReceiver);
		unregisterReceiver(mPackageBroadcastReciver);
		unregisterReceiver(mBTReceiver);
		unregisterReceiver(mTimeDateLocaleBroadcastReceiver);
		unregisterReceiver(mSafetyBroadcastReceiver);
		unregisterReceiver(mShortcutBroadcastReceiver);
		mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
		mContext.getContentResolver().unregisterContentObserver(contentObserver);
		mContext.getContentResolver().unregisterContentObserver(timezoneContentObserver);
		mContext.getContentResolver().unregisterContentObserver(time1224ContentObserver);
		mContext.getContentResolver().unregisterContentObserver(dateFormatContentObserver);

		// Passing 0 as the event mask stops call-state callbacks. It must run before
		// callStateListener is nulled.
		if (telephonyManager != null)
			telephonyManager.listen(callStateListener, 0);
		telephonyManager = null;
		callStateListener = null;
		mNoti = null;
		
		super.onDestroy();
	}

	private void AccessorySDKinitialize() {
		boolean ret = true;
		String error = "";

		// Initialization runs once per instance. On failure mSamsungAccessory is reset to null, so
		// a later call retries.
		if (mSamsungAccessory == null) {
			mSamsungAccessory = new SA();
			try {
				mSamsungAccessory.initialize(getApplicationContext());
			} catch (Exception e1) {
				// The toast shows the raw exception text to the user.
				Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
				/*
				 * You should check whether an SDK device has
				 * been pre-loaded or not on the device.
				 */
				e1.printStackTrace();
				mSamsungAccessory = null;
				error = e1.toString();
				ret = false;
			}
			if (ret == true) {
				Log.d("BManagerConnectionService", "Accessory SDK " + mSamsungAccessory.getVersionCode() + " "
				    + mSamsungAccessory.getVersionName());
			} else {
				Log.d("BManagerConnectionService", "SDK initialize error + " + error);
			}
		} else {
			Log.d("BManagerConnectionService", "SDK already initialized");
		}
	}

	// *unknow source implement*
	// launch dialog to make you allow unknow source
	private void showUnknownSourceDialog(String packageName) {
		// A null package name only logs. No dialog is shown and no result is broadcast.
		if (packageName == null) {
			Log.e("BManagerConnectionService",
			    "launchDialogActivity : PackageName is null. Can't launch DialogActivity");
		} else {
			Log.i("BManagerConnectionService", "launchDialogActivity : PackageName : " + packageName);
			Bundle bun = new Bundle();
			bun.putString("h_packageName", packageName);

			// The flags bring an existing dialog activity forward instead of stacking a new one.
			Intent popupIntent = new Intent(mContext, UnknownSourceInstallDialog.class);
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			popupIntent.putExtras(bun);
			// FLAG_ONE_SHOT with request code 0: the pending intent is sent once, right away, to
			// open the dialog.
			PendingIntent pie = PendingIntent.getActivity(mContext, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
			try {
				pie.send();
			} catch (PendingIntent.CanceledException e1) {
				e1.printStackTrace();
			}
		}
	}

	// return number of wearable app to be installed on wearable device
	public int getInstallPendingAppSize() {
		// The list is static, so the count is shared across service instances.
		return mInstallPendingAppList.size();
	}

	// 1st inserted application waiting to be installed
	public String getInstallPendingApp() {
		// peek does not remove the entry and returns null when the list is empty.
		return mInstallPendingAppList.peek();
	}

}
