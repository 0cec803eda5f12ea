/*
 * Routes each launch of the watch-manager app to the right screen or plugin. onCreate computes
 * whether an update check is due, checks required packages, publishes the static instance and
 * connects to the host-manager service; init() then runs, either directly or from the service's
 * connect callback. init tries, in order: a reconnect flow after an app update (optionally via a
 * 4-second Bluetooth discovery), a legacy-version path from shared preferences, installer, NFC and
 * packageName-extra launches, an optional update check, and finally a plugin, exported-activity or
 * HMConnectActivity launch. The update check talks back through UpdateCheckResponseHandler and a
 * 1.3-second UpdateRunnable timeout, which both re-enter init. onDestroy records update history
 * and ends the process.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.update.UpdateChecker;
import com.samsung.android.app.watchmanager.update.UpdateDownloadThread;
import com.samsung.android.app.watchmanager.update.UpdateWriter;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @description : Getting Hostmanager initialization result and start service.
 */
public class SetupWizardWelcomeActivity extends Activity {
	private static final String TAG = SetupWizardWelcomeActivity.class.getSimpleName();
	/**
	 * Set in onCreate just before connectHostManager and cleared in onDestroy; getInstance and
	 * backToUHM read it, so it is null before onCreate gets that far and after destruction.
	 */
	private static SetupWizardWelcomeActivity mSetupWizardWelcomeActivity = null;
	/**
	 * Reset to false in onCreate and set to true at the end of every onResume, so only a resume
	 * that is not preceded by a fresh onCreate triggers the rerouting in onResume.
	 */
	private boolean mResumeFlag = false;
	/**
	 * True from onCreate until the first update response, onDestroy or backToUHM; init starts an
	 * update check only while it is true, so the second init call made by the handler skips the
	 * check.
	 */
	private boolean mFirstCheckFlag = false;
	/**
	 * Set right after connectHostManager; disconnectHostManager only unbinds when this is true.
	 */
	private boolean mConnHostFlag = false;
	/**
	 * Taken from the "connstatus" extra in init; backToUHM turns it into the "switching" extra of
	 * the relaunch intent.
	 */
	private boolean mPluginConnStatus = false;

	private Animation animation;
	private ImageView TweenRotate;
	private BluetoothAdapter mBtAdapter;
	public static String deviceId = "";
	private HostManagerInterface mHostManagerInterface;
	/**
	 * Shared by mReceiver and the discovery timeout runnable so that autoConnectForUpdate runs
	 * once, whichever of the two fires first.
	 */
	private boolean isDiscoveryFinished = false;
	/**
	 * Static main-thread handler created at class load; it carries the 4-second discovery timeout
	 * posted by doDiscovery.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable mRunnable;
	/**
	 * Holds the result of the last isPaired call made by startLastLaunchedPlugin; backToUHM
	 * relaunches this activity only while it is true. An empty registry leaves it unchanged.
	 */
	public static boolean isPairedDevice = true;

	private UpdateCheckResponseHandler mUpdateCheckResponseHandler;
	/**
	 * Result of isUpdateNeeded from onCreate, cleared when launched with isFromPlugin; init
	 * requires it before calling checkForUpdate.
	 */
	private boolean mUpdateNeededFlag;

	protected static final String TAG_INSTALL = "Installation analysis";

	/**
	 * Returns null until onCreate publishes the instance and again after onDestroy, so static
	 * callers must null-check.
	 */
	public static SetupWizardWelcomeActivity getInstance() {
		return mSetupWizardWelcomeActivity;
	}

	/**
	 * Delegates to HostManagerUtils with the "UHMEssentialVersion" key. When true, init takes the
	 * post-update reconnect path and the last-plugin shortcuts in init and backToUHM are skipped.
	 */
	private boolean isUpdated() {
		return HostManagerUtils.checkUpdateApplication(getApplicationContext(), "UHMEssentialVersion");
	}

	private void disconnectConnectedDevice() {
		// Broadcasts the disconnect action and, when the interface reports a connected device ID,
		// calls manageConnectionInfo with code 2 for it. It then blocks the calling thread for one
		// second, so every caller launches the next screen only after that pause. With no
		// interface or no connected ID, only the broadcast is sent.
		Log.d(TAG, "WI::disconnectConnectedDevice()");
		Log.d(TAG, "WI::sendDisconnectGear1 BroadCast...");
		Intent intent = new Intent("com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE");
		sendBroadcast(intent);
		if(mHostManagerInterface != null) {
			Log.d(TAG, "WI::mHostManagerInterface = "+mHostManagerInterface);
			String connectedDeviceID = mHostManagerInterface.getConnectedWearableDeviceID();
			Log.d(TAG, "WI::connectedDeviceID = "+connectedDeviceID);
			if( connectedDeviceID != null ) {
				mHostManagerInterface.manageConnectionInfo(connectedDeviceID, 2);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}// disconnectConnectedDevice

	@Override
	protected void onPause() {
		Log.d(TAG, "SetupWizardWelcomeActivity pause");
		super.onPause();
		// Clears the WasDeviceListForeground flag that the NFC branch of init reads;
		// startLastLaunchedPlugin and that branch also clear it.
		HostManagerUtils.updatePreferenceBoolean(getApplicationContext(), "WasDeviceListForeground", false);
		Log.d(TAG, "nfc:: \"WasDeviceListForeground\", false");
	}

	private void doDiscovery() {
		// Registers mReceiver for ACTION_FOUND, starts Bluetooth discovery and posts a 4-second
		// timeout. The receiver (on a matching address) and the timeout both end in
		// autoConnectForUpdate, and isDiscoveryFinished lets only the first of them proceed.
		Log.d(TAG, "doDiscovery");
		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter);

		// The adapter is stored here and autoConnectForUpdate uses it, so doDiscovery must run
		// before autoConnectForUpdate.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBluetoothAdapter.startDiscovery();

		//after 4 seconds, if btAddressForUpdateConnection can't be found, disconnect device and then start moving to the next view
		mRunnable = new Runnable() {
			public void run() {
				Log.d(TAG, "There is no FOUND Device. address = "
						+ SetupWizardWelcomeActivity.this.btAddressForUpdateConnection);
				Log.d(TAG, "Discovery finished without finding device. Moving on to launch HMConnectActivity");
				isDiscoveryFinished = true;
				autoConnectForUpdate();
			}
		};

		// Both branches post the same runnable with a delay of 4000 ms; the null check only covers
		// a handler that has not been created.
		if (mHandler == null) {
			mHandler = new Handler();
			mHandler.postDelayed(mRunnable, 4000);
		} else {
			mHandler.postDelayed(mRunnable, 4000);
		}
	}// doDiscovery

	/**
	 * Looks for the address saved in btAddressForUpdateConnection among discovered devices.
	 * Non-matching devices are only logged and the receiver stays registered. A match cancels the
	 * timeout, unregisters the receiver and continues the flow once.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.d(TAG, "onReceive() action:" + action);

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothClass bClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);

				Log.w(TAG, "bt::Device Name = " + device.getAddress() + ", Device Class = " + bClass.getDeviceClass());

				if (device.getAddress().equals(btAddressForUpdateConnection)) {
					Log.d(TAG, "mReceiver, Starting HMConnectActivity");

					// if btAddressForUpdateConnection is found, disconnect device and then start moving to the next view
					mHandler.removeCallbacks(mRunnable);

					Log.d(TAG, "mReceiver, Unregistering");
					unregisterReceiver(SetupWizardWelcomeActivity.this.mReceiver);

					// If the timeout already ran, the flow has moved on, so a late match only
					// logs.
					if (!isDiscoveryFinished) {
						isDiscoveryFinished = true;
						autoConnectForUpdate();
					} else {
						Log.d(TAG, "Too late to discover, Already moved to HMConnectActivity");
					}

				}
			}// ACTION_FOUND
		} // onReceive
	};// mReceiver

	/**
	 * Filled by init on the post-update path, from the connected device or the device registry;
	 * both mReceiver and autoConnectForUpdate read it.
	 */
	private String btAddressForUpdateConnection = null;

	private void autoConnectForUpdate() {
		// Gets the name for the saved address, cancels discovery if it is still running (the
		// device-found case), disconnects the current device and opens HMConnectActivity with that
		// address and name. Example: a match after 2 s cancels discovery, while the 4 s timeout
		// path finds it may already have ended.
		String deviceModelName = HostManagerUtils.getBTName(btAddressForUpdateConnection);
		Log.d(TAG, "connected device ID = " + btAddressForUpdateConnection + ", device Name = " + deviceModelName);

		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}

		disconnectConnectedDevice();
		SetupWizardWelcomeActivity.this.startIntroActivity(false,
				SetupWizardWelcomeActivity.this.btAddressForUpdateConnection, deviceModelName);
	}

	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Starts the rotating connect animation on the connect image. setFillAfter keeps the last
	 * frame, and RESTART with an INFINITE repeat count makes it loop.
	 */
	private void startConnectUI() {
		Log.d(TAG, "startConnectUI");
		TweenRotate = (ImageView) findViewById(R.id.BmanagerSetupwizardDeviceConnectImage);
		animation = AnimationUtils.loadAnimation(SetupWizardWelcomeActivity.this, R.anim.rotate);
		animation.setFillAfter(true);                            // Needed to keep the result of the animation
		animation.setRepeatMode(Animation.RESTART);
		TweenRotate.startAnimation(animation);
		animation.setRepeatCount(Animation.INFINITE);
	}


	/**
	 * Decides which screen or plugin to launch, based on the launch intent and the update state.
	 */
	private void init() {
		// Runs after the host manager connects, or straight from connectHostManager, and again
		// from the update handler or UpdateRunnable. Every branch that opens a screen returns, and
		// a later branch is reached only when earlier ones found nothing to do. extent and
		// nfc_intent are the same launch intent.
		int available_ver;
		int base_ver;

		Log.d(TAG, "UHM init()");
		Intent extent = getIntent();
		String classname = extent.getStringExtra("classname");

		Intent nfc_intent = getIntent();
		if(isUpdated()) {
			Log.d(TAG, "UHM was Updated.");

			String connectedDeviceID = mHostManagerInterface.getConnectedWearableDeviceID();
			String deviceModelName = null;
			// With no connected device, the registry decides: the last-launch entry wins,
			// otherwise the first entry after reversing the full list, which is the one that was
			// last in the query's order.
			if (connectedDeviceID == null) {
				RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
				List<DeviceRegistryData> deviceList = provider.queryAllDeviceRegistryData(this);

				if (!deviceList.isEmpty()) {
					Collections.reverse(deviceList);
					List<DeviceRegistryData> deviceListLastLaunch = provider.queryLastLaunchDeviceRegistryData(this);
					if (deviceListLastLaunch.size() > 0) {
						connectedDeviceID = deviceListLastLaunch.get(0).deviceBtID;
					} else {
						connectedDeviceID = deviceList.get(0).deviceBtID;
					}

				}
			}

			// If no address is found at all, the update path is dropped and the normal intent
			// routing below runs.
			if (connectedDeviceID != null) {
				btAddressForUpdateConnection = connectedDeviceID;
				deviceModelName = HostManagerUtils.getBTName(btAddressForUpdateConnection);
				Log.d(TAG, "connected device ID = " + connectedDeviceID + ", device Name = " + deviceModelName);
				// For that fixed model name the connect screen is shown and discovery decides when
				// to continue; any other name disconnects and opens HMConnectActivity at once.
				if ("GALAXY Gear".equals(deviceModelName)) {

					//if there is previous paired Gear, go to waiting screen and search any Gear nearby
					setTheme(R.style.WManagerSetupWizardTheme);
					setContentView(R.layout.activity_setupwizard_connect);
					this.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#F5F5F5"));
					startConnectUI();
					isDiscoveryFinished = false;
					doDiscovery();
					return;
				}
				disconnectConnectedDevice();
				SetupWizardWelcomeActivity.this.startIntroActivity(false, btAddressForUpdateConnection, deviceModelName);
				return;
			}
		}

		Log.d(TAG, "has(BT_ADD_FROM_STUB) = " + nfc_intent.hasExtra("BT_ADD_FROM_STUB") + ", has(MODEL_NAME) = "
				+ nfc_intent.hasExtra("MODEL_NAME"));
		// Both BT_ADD_FROM_STUB and MODEL_NAME must be present; only one of them does not count as
		// an installer launch.
		boolean isFromWearableInstaller = (nfc_intent.hasExtra("BT_ADD_FROM_STUB") && nfc_intent.hasExtra("MODEL_NAME"));
		String bt_addr = nfc_intent.getStringExtra("bt_addr");
		// A launch counts as NFC when it has the isFromNFC extra, or a non-empty bt_addr without
		// classname. A bt_addr together with a classname is left for the exported-activity launch
		// at the end.
		boolean isFromStubByNFC = (nfc_intent.hasExtra("isFromNFC") || (bt_addr != null && bt_addr.length() > 0 && classname == null));
		// Only the presence of the packageName extra is tested here; its value is read in the
		// branch below.
		boolean isFromSamsungApps = nfc_intent.hasExtra("packageName");

		mPluginConnStatus = getIntent().getBooleanExtra("connstatus", false);

		Log.d(TAG, "nfc::init() isFromWearableInstaller = " + isFromWearableInstaller);
		Log.d(TAG, "nfc::init() isFromStubByNFC = " + isFromStubByNFC);
		// available_ver defaults to 0 when the "app_version" preference is missing. The legacy
		// path runs only for 0 < value < 2000000000; for example 1500000 takes it, while 0 or
		// 2000000000 goes to the intent branches.
		available_ver = 0;
		SharedPreferences prefs_ver = getSharedPreferences("app_version",
				Context.MODE_PRIVATE);
		if (prefs_ver != null) {
			available_ver = prefs_ver.getInt("app_version", 0);
		}
		base_ver = 2000000000;
		if (available_ver != 0 && available_ver < base_ver) {
			Log.d(TAG, "GM -> HM update CASE");

			// Without a saved BT_MAC_ADDRESS the legacy path falls through to the update logic,
			// and the installer, NFC and packageName branches are not tried on that launch.
			SharedPreferences prefs = getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);
			if (prefs != null) {
				String btAddress = prefs.getString("BT_MAC_ADDRESS", "");
				Log.d(TAG, "GM -> HM : btAddress = " + btAddress);
				if (btAddress != null && !btAddress.isEmpty()) {
					SetupWizardWelcomeActivity.this.startIntroActivity(false, btAddress, "GALAXY Gear");
					return;
				}
			}
		}

		else {

			// The current device is disconnected before the new address is used. The model name
			// comes from MODEL_NAME, then from the Bluetooth name; if both are empty,
			// HMConnectActivity opens in plain isFromPlugin mode.
			if (isFromWearableInstaller) {
				disconnectConnectedDevice();
				String btAddress = nfc_intent.getStringExtra("BT_ADD_FROM_STUB");
				String deviceModelName = nfc_intent.getStringExtra("MODEL_NAME");
				if (deviceModelName != null && !("".equals(deviceModelName))) {
					Log.d(TAG, "startActivity with deviceModelName = " + deviceModelName);
					SetupWizardWelcomeActivity.this.startIntroActivity(false, btAddress, deviceModelName);
					return;
				} else {
					String deviceNameFromBTAdaptor = HostManagerUtils.getBTName(btAddress);
					Log.d(TAG, "startActivity with deviceNameFromBTAdaptor = " + deviceNameFromBTAdaptor);
					if (deviceNameFromBTAdaptor != null && !("".equals(deviceNameFromBTAdaptor))) {
						SetupWizardWelcomeActivity.this.startIntroActivity(false, btAddress, deviceNameFromBTAdaptor);
						return;
					} else {
						SetupWizardWelcomeActivity.this.startIntroActivity(true, null, null);
						return;
					}
				}
			} else if (isFromStubByNFC) {
				String btAddress = nfc_intent.getStringExtra("bt_addr");
				boolean isRunning = false;
				boolean isDeviceListActivityForeground = false;

				Log.d(TAG, "nfc:: SetupWizardWelcomeActivity init()");
				// isRunning comes from the launch intent, and WasDeviceListForeground is the flag
				// that onPause and startLastLaunchedPlugin reset.
				isRunning = nfc_intent.getBooleanExtra("isRunning", false);
				isDeviceListActivityForeground = HostManagerUtils.getPreferenceBoolean(getApplicationContext(), "WasDeviceListForeground");

				if (isDeviceListActivityForeground) {
					Log.d(TAG, "nfc:: SetupWizardWelcomeActivity init() WasDeviceListForeground : true");
				}

				// When the device list was not in front, an already running instance just
				// finishes, and a successful last-plugin launch finishes and ends the process.
				// Otherwise the NFC address is connected below.
				if (!isDeviceListActivityForeground && isRunning) {
					Log.d(TAG, "nfc:: SetupWizardWelcomeActivity init() is running, do nothing");
					finish();
					return;
				} else if (!isDeviceListActivityForeground && startLastLaunchedPlugin(false, null)) {
					finish();
					System.exit(0);
					return;
				}

				// Reset so that the next NFC launch does not see a stale foreground state.
				HostManagerUtils.updatePreferenceBoolean(getApplicationContext(), "WasDeviceListForeground", false);
				Log.d(TAG, "nfc:: SetupWizardWelcomeActivity init() start connection");
				Log.d(TAG, "nfc:: \"WasDeviceListForeground\", false");

				disconnectConnectedDevice();

				String deviceModelName = null;
				if (nfc_intent.hasExtra("MODEL_NAME")) {
					deviceModelName = nfc_intent.getStringExtra("MODEL_NAME");
				} else {
					deviceModelName = HostManagerUtils.getBTName(btAddress);
					// getBTName returning null falls back to the fixed model name, so
					// startIntroActivity always gets a non-null model and passes the address on.
					if (deviceModelName == null) { // if BT adapter is turned off
						deviceModelName = "GALAXY Gear";
					}
				}

				SetupWizardWelcomeActivity.this.startIntroActivity(false, btAddress, deviceModelName);
				return;
			} else if (isFromSamsungApps) {
				Log.d(TAG, "launched from samsungapps");

				// Launch Plugin Apk if plugin had been launched before
				String Packagename = this.getIntent().getStringExtra("packageName");
				// Starts the last plugin in switching mode, passing the requested package; if that
				// fails, routing continues with the update logic below.
				if (startLastLaunchedPlugin(true, Packagename)) {
					finish();
					System.exit(0);
					return;
				}

			}
		}

		// update related logic ---begin---
		boolean processUpdate = false;
		boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
		boolean isUpdateChecked = getUpdateHistory(this);

		Log.d(TAG, "isSamsungDevice-->" + isSamsungDevice + ", isUpdateChecked-->" + isUpdateChecked
				+ ", isFirstCheck-->" + mFirstCheckFlag);
		// An update check needs all four conditions: the device check, a due check
		// (isUpdateNeeded), no earlier notification (IsUpdateNotified false) and the first pass
		// since onCreate.
		if (isSamsungDevice && mUpdateNeededFlag && !isUpdateChecked && mFirstCheckFlag) {
			processUpdate = checkForUpdate();
		}

		// When a check was started, init does nothing more now; the handler's message 2 (without
		// skip_init) calls init again, and by then mFirstCheckFlag is false so this block is
		// reached without a check.
		if (!processUpdate) {
			Log.d(TAG, "Update check process was not started.");
			// Opening the last plugin needs no classname and no recent update; the "switching"
			// extra set by backToUHM is forwarded. On success the process exits.
			if (classname == null && !isUpdated()
					&& startLastLaunchedPlugin(getIntent().getBooleanExtra("switching", false), null)) {
				finish();
				System.exit(0);
			} else if (classname != null && isExportedActivity(classname)) {
				Log.i(TAG, "onCreate classname=" + classname);
				Intent intent = new Intent();
				intent.setClassName(SetupWizardWelcomeActivity.this, classname);
				if (extent.hasExtra("bt_addr")) {
					Log.i(TAG, "Start Activity by " + extent.getStringExtra("bt_addr"));
					intent.putExtra("bt_addr", extent.getStringExtra("bt_addr"));
				}
				intent.putExtra("isFromPlugin", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			} else {
				// Fallback for every case above: HMConnectActivity in isFromPlugin mode.
				startIntroActivity(true, null, null);
			}
		}
		// update related logic ---end---

	}

	/** True when the named class is an activity of this app that other apps may start. */
	private boolean isExportedActivity(String classname) {
		// An explicit intent resolved with flags 0 gives null for an unknown class, which makes
		// the result false.
		ActivityInfo target = new Intent().setClassName(this, classname).resolveActivityInfo(getPackageManager(), 0);
		return target != null && target.exported;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is locked before super.onCreate on phones; tablets keep the default.
		if( !HostManagerUtils.isTablet() ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		Log.d(TAG, "UHM onCreate");

		// update related logic ---begin---
		boolean isFromPluginViaConnectActivity;
		boolean isSamsungDevice;

		Intent startIntent = getIntent();
		if( startIntent != null ) {
			isFromPluginViaConnectActivity = startIntent.getBooleanExtra("isFromPlugin", false);
			isSamsungDevice = HostManagerUtils.isSamsungDevice();

			// Computed on every create. A launch carrying isFromPlugin clears it, so init will not
			// start an update check for that launch.
			mUpdateNeededFlag = isUpdateNeeded();

			Log.d(TAG, "isFromPluginViaConnectActivity = "+isFromPluginViaConnectActivity+", isSamsungDevice = "+isSamsungDevice+", mUpdateNeededFlag = "+mUpdateNeededFlag);
			if( isFromPluginViaConnectActivity && isSamsungDevice && mUpdateNeededFlag ) {
				// Skip the update check when launched from a plugin.
				mUpdateNeededFlag = false;
			}
		}
		// Runs on every create, whether or not an update took place.
		deleteTempFilesOnUpdate();

		// update related logic ---end---

		if (HostManagerUtils.isSamsungDevice() && !HostManagerUtils.isTablet()) {
			// On a phone that passes the device check but lacks the stub package, an alert is
			// shown and the activity finishes before the instance or host manager is set up. If
			// the alert activity is missing, startup continues normally.
			if (!isInstalledApplication("com.samsung.android.app.watchmanagerstub")) {
				Log.d(TAG, "This Device is not supported for connecting Gear.");
				Bundle bundle;
				try {
					bundle = new Bundle();
					bundle.putString("notiMessage", getResources().getString(R.string.not_supported_device_or_version));

					Intent popupIntent = new Intent(getApplicationContext(), UnableGearAlertDialogActivity.class);
					popupIntent.putExtras(bundle);
					startActivity(popupIntent);

					finish();
					return;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		// This order matters: connectHostManager can call init synchronously, and init reads
		// mHostManagerInterface, the update history reset to false and mFirstCheckFlag, so all
		// must be set first.
		mSetupWizardWelcomeActivity = this;
		mHostManagerInterface = HostManagerInterface.getInstance();
		setUpdateHistory(this, false);
		mFirstCheckFlag = true;
		connectHostManager();
		mConnHostFlag = true;
		mResumeFlag = false;

		// When the older host-manager app is present, every package it installed is removed first,
		// then the app itself is uninstalled through reflection; failures are only printed.
		if (isInstalledApplication("com.samsung.android.hostmanager.app")) {
			this.deleteAllPackages();
			try {
				this.uninstallPackage("com.samsung.android.hostmanager.app");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	/*
	 * Remove temporary files / folders / any other residues which was left after update.
	 */
	private void deleteTempFilesOnUpdate() {
		Log.d(TAG, "deleteTempFilesOnUpdate()");
		// Both targets live under getFilesDir(): the file "auto_update.xml.old" and the "Download"
		// folder. Failures are only logged.
		final String OLD_AUTO_UPDATE_XML_FILE = "auto_update.xml.old";
		final String AUTO_UPDATE_DOWNLOAD_DIR = "Download";
		boolean success = true;

		// 1. remove unused old xml file, if any.
		File old_update_xml = new File(SetupWizardWelcomeActivity.this.getFilesDir().getAbsoluteFile()
				+ File.separator + OLD_AUTO_UPDATE_XML_FILE);
		if (old_update_xml.exists()) {
			success = old_update_xml.delete();
			if (!success) {
				Log.d(TAG, "Unable to remove unused old UpdateSetting file at: " + old_update_xml.getAbsolutePath());
			}
		}

		// 2. remove unused old temporary folder, if any.
		String download_dir_path = SetupWizardWelcomeActivity.this.getFilesDir().getAbsoluteFile()
				+ File.separator + AUTO_UPDATE_DOWNLOAD_DIR;
		// deleteFolder also returns false for a missing folder, so this log appears whenever there
		// was nothing to remove.
		success = deleteFolder(download_dir_path);
		if (!success) {
			Log.d(TAG, "Unable to remove unused old temporary folder at: " + download_dir_path);
		}
	}// deleteTempFilesOnUpdate

	/*
	 * This is a Recursive routine, which performs deletion of folder and files within /for a given path
	 * @param final String <code>deletePath</code>, representing the absolute path of location to be deleted
	 * @param boolean type; returns true is both file(s) / directory(s) and existing directory are deleted, false otherwise
	 */
	private boolean deleteFolder(final String deletePath) {
		// Deletes depth-first. count starts at the number of children and drops by one for each
		// child deleted, and the folder itself is removed only at zero. Example: 3 children with
		// one failure leaves count 1, so the folder stays and false is returned. A null or missing
		// path, or unreadable listing, returns false.
		Log.d(TAG, "deleteFolder(" + deletePath + ")");
		boolean successInOperation = false;

		if (deletePath != null) {
			// File / folder ready to be deleted
			File toBeDeleted = new File(deletePath);
			if (toBeDeleted.exists()) {
				if (toBeDeleted.isDirectory()) {
					File[] path = toBeDeleted.listFiles();
					if (path != null) {
						if (path.length == 0) {
							// folder does not contain any files / folders
							successInOperation = toBeDeleted.delete();
							if (!successInOperation) {
								Log.d(TAG, "Unable to delete directory at: " + deletePath);
							} else {
								// Directory deleted successfully
							}
						} else {
							// folder might be containing files / folders
							// number of files / folders to be deleted
							int count = path.length;

							for (File filePath : path) {
								String filePathStr = filePath.getAbsolutePath();
								if (!deleteFolder(filePathStr)) {
									Log.d(TAG, "Unable to delete file / directory at: " + filePathStr);
								} else {
									// file / directory deleted successfully;
									// decrement the file / folder count
									count--;
								}
							}

							if (count == 0) {
								// Directory is empty, it can be deleted.
								successInOperation = toBeDeleted.delete();
								if (!successInOperation) {
									Log.d(TAG, "Unable to delete directory at: " + deletePath);
								} else {
									// Directory deleted successfully
								}
							}
						}// folder might be containing files / folders
					}// folder has access
				} else {
					successInOperation = toBeDeleted.delete();
					if (!successInOperation) {
						Log.d(TAG, "Unable to delete file at: " + deletePath);
					} else {
						// File deleted successfully
					}
				}// file or directory
			} else {
				Log.d(TAG, "Invalid deletion at: " + deletePath);
			}// file or folder exist??
		}// path of deletion available?

		return successInOperation;
	}// deleteFolder

	protected boolean startLastLaunchedPlugin(boolean bSwitching, String Packagename) {
		// Returns false for an empty registry or an unpaired device. Otherwise it picks the
		// last-launch entry, or the first entry of the reversed list, and returns the result of
		// BaseActivity.startPluginActivity. It also clears WasDeviceListForeground and updates the
		// static isPairedDevice as a side effect.
		Log.d(TAG, "startLastLaunchedPlugin called");

		RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
		List<DeviceRegistryData> deviceList = provider.queryAllDeviceRegistryData(this);
		boolean result = false;

		HostManagerUtils.updatePreferenceBoolean(getApplicationContext(), "WasDeviceListForeground", false);

		Log.d(TAG, "nfc:: \"WasDeviceListForeground\", false");

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!deviceList.isEmpty()) {
			Collections.reverse(deviceList);
			List<DeviceRegistryData> deviceListLastLaunch = provider.queryLastLaunchDeviceRegistryData(this);
			if (!deviceListLastLaunch.isEmpty()) {
				isPairedDevice = isPaired(mBtAdapter, deviceListLastLaunch.get(0).deviceBtID);
				if (!isPairedDevice) {

					result = false;
				} else {
					// For this one plugin package, a Bluetooth name that does not contain the
					// fixed model name (ignoring case) stops the launch. Example: name "Watch X"
					// returns false, while a null name skips the check and launches.
					if (deviceListLastLaunch.get(0).packagename.equals("com.samsung.android.gear1plugin")) {
						String btAdapterName = HostManagerUtils.getBTName(deviceListLastLaunch.get(0).deviceBtID);
						Log.i(TAG, "Gear1Tizen BTadapter Name " + btAdapterName);
						if (btAdapterName != null && !btAdapterName.toLowerCase().contains("GALAXY Gear".toLowerCase())) {

							return false;
						}
					}
					result = BaseActivity.startPluginActivity(this, deviceListLastLaunch.get(0).packagename,
							deviceListLastLaunch.get(0).deviceBtID, bSwitching, Packagename);
				}
			} else {

				isPairedDevice = isPaired(mBtAdapter, deviceList.get(0).deviceBtID);
				if (!isPairedDevice) {

					result = false;
				} else {
					result = BaseActivity
							.startPluginActivity(this, deviceList.get(0).packagename, deviceList.get(0).deviceBtID, bSwitching, Packagename);
				}
			}
		}

		return result;
	}

	/**
	 * A null adapter gives false. A disabled adapter gives true, since bonded devices cannot be
	 * listed then. Otherwise true only when a bonded device's address equals DeviceID exactly.
	 */
	public static boolean isPaired(BluetoothAdapter bTAdapter, String DeviceID) {
		Log.d(TAG, "isPairder(), bTAdapter = " + bTAdapter);

		boolean isPaired = false;

		if (bTAdapter != null) {
			Log.d(TAG, "isPairder(), deviceID = " + DeviceID);
			if (!bTAdapter.isEnabled()) {
				Log.d(TAG, "btAdapter is turned off...");
				isPaired = true;
			} else {
				Set<BluetoothDevice> pairedDevices = bTAdapter.getBondedDevices();
				if ((pairedDevices != null) && (pairedDevices.size() > 0)) {
					for (BluetoothDevice one : pairedDevices) {
						Log.d(TAG, "isPairder(), founded deviceID = " + one.getAddress());
						if (one.getAddress().equals(DeviceID)) {
							isPaired = true;
							break;
						}
					}
				}
			}
		}
		return isPaired;
	}

	private void deleteAllPackages() {
		// Removes every installed app whose installer package is the older host-manager app; this
		// runs before that app itself is uninstalled in onCreate.
		Log.d(TAG, "deleteAllPackages");
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {
			if ("com.samsung.android.hostmanager.app".equals(pm.getInstallerPackageName(packageInfo.packageName))) {
				deletePackage(packageInfo.packageName);
			}
		}
	}

	private void deletePackage(final String packageName) {
		// Each failure, whether from building PackageController or from the uninstall call, is
		// printed and ignored, so one bad package does not stop the loop in deleteAllPackages.
		try {
			PackageController packageController;
			packageController = new PackageController(this);

			if (packageController != null) {
				try {
					packageController.uninstallPackage(packageName);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		}
	}

	public void uninstallPackage(String packagename) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		// Looks up PackageManager.deletePackage(String, IPackageDeleteObserver, int) by reflection
		// and calls it with a null observer and flags 0. A missing method is printed; access and
		// invocation errors propagate to the caller, which in onCreate catches them.
		PackageManager pm = getApplicationContext().getPackageManager();
		Class<?>[] uninstalltypes = new Class[] { String.class, IPackageDeleteObserver.class, int.class };
		Method uninstallmethod;

		try {

			uninstallmethod = pm.getClass().getMethod("deletePackage", uninstalltypes);
			Log.d(TAG, "uninstallPackage() called with packagename = " + packagename);
			uninstallmethod.invoke(pm, new Object[] { packagename, null, 0 });

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	public boolean isInstalledApplication(String pkgName) {
		// True only when getApplicationInfo returns info whose packageName matches;
		// NameNotFoundException or any other exception returns false.
		Log.d(TAG, "isInstalledApplication packageName : " + pkgName);

		boolean result = false;
		PackageManager pm = getApplicationContext().getPackageManager();
		if (pm != null) {
			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
				if (appInfo != null) {
					Log.d(TAG, "appInfo.packageName : " + appInfo.packageName);
					if (appInfo.packageName.equals(pkgName)) {
						result = true;
					}
				}

			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "Package Name Not Search : " + pkgName);
				return false;
			} catch (Exception e) {
				return false;
			}
		}
		Log.d(TAG, "return result : " + result);
		return result;

	}

	public boolean isExistPackage(final String packagename) {
		// True when getPackageInfo succeeds; any exception, including NameNotFoundException, gives
		// false.
		boolean result = false;
		final PackageManager packageManager = getPackageManager();

		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			result = true;
		} catch (final android.content.pm.PackageManager.NameNotFoundException e) {
			result = false;

		} catch (final Exception e) {
			result = false;
		}
		return result;
	}

	private void connectHostManager() {
		// If the host-manager package exists and is enabled, the interface is initialised and a
		// one-shot connect callback runs init and then clears itself. Otherwise init runs at once
		// on this call.
		Log.d(TAG, "UHM connectHostManager()");

		/* HostManagerService init */
		if (isExistPackage("com.samsung.android.hostmanager") && BaseActivity.isEnabledApplication(this, "com.samsung.android.hostmanager")) {
			HostManagerInterface.getInstance().init(this);
			HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
				@Override
				public void onConnected() {
					SetupWizardWelcomeActivity.this.init();
					HostManagerInterface.getInstance().connectCallback = null;
				}
			};
		} else {
			init();
		}
	}

	private void startIntroActivity(boolean isFromPlugin, String bt_addr, String DEVICE_MODEL) {
		// Always targets HMConnectActivity by explicit class name. isFromPlugin takes priority;
		// otherwise an address and model, both non-null, are passed with CLEAR_TOP. If either is
		// null, the activity starts with no extras. This activity is not finished here.
		Log.d(TAG, "nfc::startIntroActivity()");

		Intent intent = new Intent();
		intent.setClassName("com.samsung.android.app.watchmanager",
				"com.samsung.android.app.watchmanager.activity.HMConnectActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


		if (isFromPlugin) {

			intent.putExtra("isFromPlugin", true);

		}

		else if (bt_addr != null && DEVICE_MODEL != null) {
			Log.d(TAG, "nfc::startIntroActivity() bt_addr = " + bt_addr);
			Log.d(TAG, "nfc::startIntroActivity() DEVICE_MODEL = " + DEVICE_MODEL);

			intent.putExtra("bt_addr", bt_addr);
			intent.putExtra("DEVICE_MODEL", DEVICE_MODEL);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		}
		startActivity(intent);
		return;
	}

	/*
	 * To determine whether update process is required or not, previous history is to be obtained by reading from settings.
	 * Based on the previous history provided, consideration is to be made to check for updates.
	 * @return boolean type; true if new check for updates to be initiated, false otherwise.
	 */
	private boolean isUpdateNeeded() {
		// Returns true when the reader or the history is missing. Otherwise it compares now with
		// the millis stored in "PreviouslyUpdatedAt". Example: stored 1,000,000 and now 44,200,000
		// gives 43,200,000 ms, exactly 12 h, so true.
		Log.d(TAG, "isUpdateNeeded()");
		boolean result = true;

		final UpdateWriter reader = new UpdateWriter(getApplicationContext()).get();
		if (reader != null) {
			Object prevTime = null;
			HashMap<String, Object> obj = reader.readUHMUpdateSettings("PreviouslyUpdatedAt");
			if (obj != null) {
				Object previousTime = obj.get("PreviouslyUpdatedAt_value");
				// A value that is not a Set, is empty, or whose first element is not a String
				// leaves prevTime null, which counts as no history.
				Set<?> previousTimeSet = (previousTime instanceof Set<?> ? (Set<?>) previousTime : null);
				if (previousTimeSet != null && previousTimeSet.size() > 0) {
					Iterator<?> itr = previousTimeSet.iterator();
					if (itr.hasNext()) {
						prevTime = itr.next();
					}

					// Check type and changing respectively
					prevTime = (prevTime instanceof String) ? (String) prevTime : null;
				}
			}

			// previous time data must be correctly obtained, then only next process can be carried out
			if (prevTime != null) {
				// Current time
				final Calendar cal = Calendar.getInstance();
				Date systemTime = cal.getTime();
				long currentTimeInMillis = cal.getTimeInMillis();

				// Getting previous update check time (i.e., from time of History)
				long previousTimeInMillis;
				long timeDiff;
				try {
					previousTimeInMillis = Long.parseLong((String) prevTime);
					timeDiff = currentTimeInMillis - previousTimeInMillis;
					Log.d(TAG, "previousTimeInMillis = " + previousTimeInMillis);
					Log.d(TAG, "currentTimeInMillis = " + currentTimeInMillis);
					Log.d(TAG, "differenceInMillis = " + timeDiff);

					// 60*60*12*1000 = 43,200,000 ms; the int product fits before it widens to
					// long.
					final long TWELVE_HOURS = 60*60*12*1000;
					long thresholdTime = TWELVE_HOURS;
					if( UpdateDownloadThread.isTestMode4Update() ) {
						// Test mode uses a threshold of 12 minutes
						thresholdTime /= 60;
						Log.d(TAG, "Threshold time for test mode is "+(thresholdTime/1000)/60+" minutes");
					}

					// true if the time since the previous update check reaches the threshold; false otherwise.
					result = (timeDiff >= thresholdTime);
				} catch (NumberFormatException e) {
					// NumberFormatException can occur only when an invalid history has been updated in settings
					Log.d(TAG, "Invalid history, so stopping UHM update process...");
					result = false;
					// An unparseable history is replaced with the current time, a formatted date
					// as the value and the millis as the saved list, and the check is reported as
					// not needed for this launch.
					prevTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(systemTime);
					previousTimeInMillis = currentTimeInMillis;
					List<String> savedValue = new ArrayList<String>();
					savedValue.add(String.valueOf(previousTimeInMillis));
					if (!reader.saveUHMUpdateSetting("PreviouslyUpdatedAt", (String) prevTime, savedValue)) {
						Log.d(TAG, "Unable to save correct current time.");
					}
				}
			} else {
				Log.d(TAG, "No history of UHM update; let's check update initially.");
			}
		} else {
			Log.d(TAG, "Unable to obtain xml_reader; can't determine previous update time.");
		}

		Log.d(TAG, "isUpdateNeeded()-->result = " + result);
		return result;
	}

	private void startUpdateResponseHandler() {
		Log.d(TAG, "startUpdateResponseHandler()");
		// Creates the handler once; a reused handler has its pending messages and callbacks
		// removed first so that older timeouts do not fire into a new check.
		if (mUpdateCheckResponseHandler == null) {
			mUpdateCheckResponseHandler = new UpdateCheckResponseHandler(this);
		} else {
			mUpdateCheckResponseHandler.removeCallbacksAndMessages(null);
		}
		return;
	}

	private void nullAndVoidHandler(Handler handler) {
		Log.d(TAG, "nullAndVoidHandler()");
		// Clears the queue only; the handler stays assigned, so a later checkForUpdate reuses it.
		if (handler != null) {
			// Remove any and all obtained messages
			handler.removeCallbacksAndMessages(null);
		} else {
			Log.d(TAG, "Requested operation can't be carried out on null handler.");
		}

		return;
	}

	/*
	 * @return boolean type; true if update check process was initiated, false otherwise.
	 */
	private boolean checkForUpdate() {
		// The 1300 ms UpdateRunnable is posted first, so a missing server response still ends in
		// message 2 and a second init. Afterwards, either a known critical update sends message 4,
		// or an online check is started; with neither, message 2 with skip_init is sent.
		Log.d(TAG, "checkForUpdate()");
		boolean result = false;

		startUpdateResponseHandler();

		// Once handler is initialized / created, setting timer using Runnable instance.
		if (mUpdateCheckResponseHandler != null) {

			mUpdateCheckResponseHandler.postDelayed(new UpdateRunnable(this), 1300);
			Log.d(TAG, "Going to check for updates...");

			/*
			 * a) If update type other than Normal is going on, else checking
			 * for update
			 */
			boolean prevFlag = isUpdateTypeNon_Normal(SetupWizardWelcomeActivity.this);

			/*
			 * b) if(true==prevFlag), update previously checked; Retaining the
			 * prev value and getting the download of UHM in progress
			 */
			if (prevFlag) {
				UpdateWriter xml_reader = new UpdateWriter(getApplicationContext()).get();
				if (xml_reader != null) {
					prevFlag = Boolean.parseBoolean(xml_reader.readUHMUpdateSetting("IsUpdateAvailable"));
					Log.d(TAG, "Update was checked previously and update was available: " + prevFlag);
				} else {
					prevFlag = false;
				}
			}

			/*
			 * c) If a critical or exceptional update is available, start its download
			 */
			if (prevFlag) {
				Log.d(TAG, "No need to check for updates; let's download the critical or, exceptional updates.");
				// Message 4 makes the handler open UpdateNoticeActivity without a new server
				// check.
				mUpdateCheckResponseHandler.sendEmptyMessage(4); // start download
				result = true;
			}

			/*
			 * d) else checks for updates
			 */
			else {
				// Is internet service available??
				boolean connStatus = isInternetConnectionAvailable();
				// With no connection, result stays false and the skip_init message below is sent.
				if (connStatus) {
					// Asynchronously check for updates
					UpdateChecker updateChecker = new UpdateChecker(getApplicationContext(), mUpdateCheckResponseHandler);
					result = updateChecker.startUpdateCheckThread();
				} else {
					Log.d(TAG, "Host device is not connected to internet during UHM launch.");
				}
			}

			/*
			 * e) if the update check could not be started, continue without it
			 */
			if (!result) {
				Log.d(TAG, "Error in update check...");
				Message msg = mUpdateCheckResponseHandler.obtainMessage(2, "skip_init"); // update check complete
				mUpdateCheckResponseHandler.sendMessage(msg);
			}

		} else {
			Log.d(TAG, "Instance of UpdateCheckResponseHandler = " + mUpdateCheckResponseHandler);
		}

		return result;
	}// end of checkForUpdate()

	/*
	 * Before launching UpdateNoticeActivity dialog, it is meant to save the value of keyUpdateSetting as true.
	 */
	private void startUpdateNoticeActivity() {
		Log.d(TAG, "startUpdateNoticeActivity()");

		// Launch updateNotice activity
		Intent updateNoticeIntent = new Intent(getApplicationContext(), UpdateNoticeActivity.class);
		startActivity(updateNoticeIntent);

		// update status in XML file...
		boolean result = false;
		final UpdateWriter writer = new UpdateWriter(getApplicationContext()).get();
		if (writer != null) {
			result = writer.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(true), null);
			if (!result) {
				Log.d(TAG, "Unable to save current update progress.");
			}
		} else {
			Log.d(TAG, "Unable to obtain update_data_xml_writer.");
		}

		return;
	}// end of startUpdateNoticeActivity()

	private void disconnectHostManager() {
		Log.d(TAG, "UHM disconnectHostManager");
		// Unbinds only when the interface reports itself available and onCreate got as far as
		// connectHostManager.
		if (HostManagerInterface.getInstance().IsAvailable() && mConnHostFlag) {
			HostManagerInterface.getInstance().disconnect(this);
		}
	}

	@Override
	public void onDestroy() {
		// History is saved as true so that the next launch skips the check. The service is then
		// disconnected, the static instance cleared and the update handler's queue emptied.
		// terminateApp runs after super.onDestroy and ends the process.
		Log.d(TAG, "UHM onDestroy");
		// update related logic ---begin---
		// This will prevent check for update for next user when enters into UHM
		mFirstCheckFlag = false;
		// Saving the updated value into settings
		setUpdateHistory(this, true);

		// update related logic ---end---

		try {
			if (HostManagerUtils.DEBUGGABLE())
				Toast.makeText(this, "-UHM destroyed-", Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			Log.v(TAG, ex.toString());
		}
		if (mBtAdapter != null) {
			mBtAdapter = null;
		}

		disconnectHostManager();
		mHostManagerInterface = null;
		mSetupWizardWelcomeActivity = null;

		// Removes all messages and callbacks waiting on the update handler's queue.
		nullAndVoidHandler(mUpdateCheckResponseHandler);

		super.onDestroy();
		terminateApp();
	}

	private void terminateApp() {
		Log.d(TAG, "UHM terminateApp");
		// Runs pending finalizers, then System.exit(0) stops the process; no code after the call
		// in onDestroy runs.
		System.runFinalization();
		System.exit(0);
	}

	@Override
	protected void onResume() {

		// The first resume after onCreate only sets the flag. A later resume reopens the last
		// plugin and finishes, or opens HMConnectActivity if there is none.
		Log.d(TAG, "onResume");

		if (mResumeFlag) {
			Log.d(TAG, "UHM onResume called without onCreate");
			if (startLastLaunchedPlugin(false, null)) {
				finish();
			} else {
				startIntroActivity(true, null, null);
			}
		}
		mResumeFlag = true;
		super.onResume();
	}

	protected boolean isExistDevice() {
		// True when the device registry has at least one entry.
		RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
		List<DeviceRegistryData> deviceList = provider.queryAllDeviceRegistryData(this);

		if (deviceList.isEmpty()) {
			return false;
		}

		return true;
	}

	public static void backToUHM(Context context) {
		// While the instance is alive, the update flow is marked handled and the task whose base
		// activity is UpdateNoticeActivity is removed. Then, with a registered, paired device and
		// no recent update, this activity is relaunched in a cleared task. Otherwise the instance
		// is finished, and with no instance nothing happens.
		Log.i(TAG, "backToUHM(" + context + ")");
		if (mSetupWizardWelcomeActivity != null) {

			// update related logic ---begin---
			// This will prevent check for update for next user when enters into UHM
			mSetupWizardWelcomeActivity.mFirstCheckFlag = false;
			// Saving the updated value into settings
			setUpdateHistory(mSetupWizardWelcomeActivity, true);
			removeTaskHistory(mSetupWizardWelcomeActivity, UpdateNoticeActivity.class.getName());
			// update related logic ---end---
		} else {
			Log.d(TAG, "SetupWizardWelcomeActivity is down.");
		}// mSetupWizardWelcomeActivity could be null?

		//backToUHM new logic ---begin---
		if (getInstance() != null && getInstance().isExistDevice() && !getInstance().isUpdated() && isPairedDevice) { // if there is exist device
			Intent intent = new Intent(context, SetupWizardWelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (getInstance().mPluginConnStatus) {
				// Forwarded so that init's final branch starts the last plugin in switching mode.
				intent.putExtra("switching", true);
			}
			context.startActivity(intent);
		} //if there isn't exist device
		else if (getInstance() != null) {
			Log.d(TAG, "Finishing UHM...");
			getInstance().finish();
		}
		//backToUHM new logic ---end---
	}

	public Boolean checkIfAlreadyinstalled(String packagename, Context context) {

		RegistryDbManagerWithProvider regDb = new RegistryDbManagerWithProvider();
		AppRegistryData app = new AppRegistryData(packagename);
		List<AppRegistryData> appsList = regDb.queryAppRegistryData(app, context.getApplicationContext());
		return appsList.isEmpty() ? false : true;
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		super.onBackPressed();
	}

	private boolean isUpdateTypeNon_Normal(Context context) {
		// True only when the stored UpdateType is exactly "Critical" or "Exception"; a null
		// context or a missing value gives false.
		Log.d(TAG, "isUpdateTypeNon_Normal(" + context + ")");
		boolean updateTypeFlag = false;

		if (null != context) {
			String data = new UpdateWriter(context.getApplicationContext()).get().readUHMUpdateSetting("UpdateType");

			if (data != null && (data.equals("Critical") || data.equals("Exception"))) {
				// update type other than normal
				updateTypeFlag = true;
			} else {
				// Normal update
				updateTypeFlag = false;
			}
		} else {
			Log.d(TAG, "Activity / Context is null.");
		}

		Log.d(TAG, "isUpdateTypeNon_Normal()-->result = " + updateTypeFlag);
		return updateTypeFlag;
	}

	public static boolean getUpdateHistory(Context context) {
		// Reads IsUpdateNotified; Boolean.parseBoolean gives false for null and for any text other
		// than "true", ignoring case.
		Log.d(TAG, "getUpdateHistory()");
		boolean updateFlag = false;

		if (context != null) {
			String data = (new UpdateWriter(context.getApplicationContext())).get()
					.readUHMUpdateSetting("IsUpdateNotified");
			updateFlag = Boolean.parseBoolean(data);
		} else {
			Log.d(TAG, "Activity / Context is null.");
		}

		Log.d(TAG, "getUpdateHistory()-->result = " + updateFlag);
		return updateFlag;
	}

	public static void setUpdateHistory(Context context, boolean status) {
		// Stores status as the IsUpdateNotified setting. onCreate writes false so that a check can
		// run, while onDestroy, backToUHM and message 2 write true. A missing writer is only
		// logged.
		Log.d(TAG, "setUpdateHistory(" + context + ", " + status + ")");
		boolean result = false;

		if (context != null) {
			final UpdateWriter writer = new UpdateWriter(context.getApplicationContext()).get();
			if (writer != null) {
				result = writer.saveUHMUpdateSetting("IsUpdateNotified", String.valueOf(status), null);
			}
		} else {
			Log.d(TAG, "Activity / Context is null.");
		}

		Log.d(TAG, "setUpdateHistory()-->result = " + result);
		return;
	}

	public static boolean removeTaskHistory(Context context, String whichTask) {
		// Scans running tasks for the first whose base activity class equals whichTask and stops
		// there. If it has running activities, every app task with the same task ID is finished
		// and removed. Returns true only when at least one app task was removed.
		Log.d(TAG, "removeTaskHistory(" + context + ", " + whichTask + ")");
		boolean result = false;

		if (context != null && whichTask != null) {
			ActivityManager actvtyManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

			if (actvtyManager != null) {
				List<ActivityManager.RunningTaskInfo> runningTaskInfo = actvtyManager
						.getRunningTasks(Integer.MAX_VALUE);

				if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
					int tasksSize = runningTaskInfo.size();
					Log.d(TAG, "Number of total tasks = " + tasksSize);

					for (int i = 0; i < tasksSize; i++) {
						ActivityManager.RunningTaskInfo task = runningTaskInfo.get(i);
						String getClassName = task.baseActivity.getClassName();

						Log.d(TAG, "getClassName = " + getClassName + ", topActivity = " + task.topActivity);
						// Eliminating the matching task from history
						if (whichTask.equals(getClassName)) {
							if (task.numRunning != 0) {
								for (ActivityManager.AppTask appTask : actvtyManager.getAppTasks()) { if (appTask.getTaskInfo().taskId == task.id) { appTask.finishAndRemoveTask(); result = true; } }
								Log.d(TAG, "Removed task from tasks: " + whichTask);
							} else {
								Log.d(TAG, "No such task with running status in history: " + whichTask);
							}
							break;
						}
					}// for-loop
				}// runningTaskInfo
			}// ActivityManager
		} else {
			Log.d(TAG, "Task / Context was not provided correctly.");
		}

		return result;
	}

	private boolean isInternetConnectionAvailable() {
		// Reads mobile and Wi-Fi state. If either is still connecting, it waits 500 ms once, then
		// returns true when either reports connected; null NetworkInfo counts as not connected.
		Log.d(TAG, "isInternetConnectionAvailable()");
		boolean result = false;
		NetworkInfo wifi = null;
		NetworkInfo mobile = null;

		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}

		// Waiting for 0.5 seconds (to get updated status) in case a network is still connecting
		if ((wifi != null && wifi.isConnectedOrConnecting() && !wifi.isConnected())
				|| (mobile != null && mobile.isConnectedOrConnecting() && !mobile.isConnected())) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Either Mobile or WIFI network is connected?
		result = ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()));

		Log.d(TAG, "isInternetConnectionAvailable()-->result = " + result);
		return result;
	}

	/**
	 * Keeps only a weak reference, so a destroyed activity is not held by queued messages. mCount
	 * is shared by messages 4 and 2, so only the first message of either kind is acted on; later
	 * ones only increase the count.
	 */
	private static class UpdateCheckResponseHandler extends Handler {
		private final static String TIME_OUT = "time_out";
		private final static String SKIP_INIT = "skip_init";
		private final String TAG = UpdateCheckResponseHandler.class.getSimpleName();
		private WeakReference<SetupWizardWelcomeActivity> mActivity;
		private int mCount;

		private UpdateCheckResponseHandler(SetupWizardWelcomeActivity activity) {
			mActivity = new WeakReference<SetupWizardWelcomeActivity>(activity);
			mCount = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage(), msg.what = " + msg.what);
			// Message 4 clears the first-check flag, opens the update notice and empties the
			// queue, which also drops the pending timeout.
			if (msg.what == 4) { // start download
				// Only the first response is handled; repeated responses are ignored.
				if (mCount > 0) {
					mCount++;
					Log.d(TAG, "Repeating response "
							+ "REQUEST_TYPE_START_DOWNLOAD"
							+ "; do nothing.");
				} else {
					mCount++;
					Log.d(TAG, "Update check result response came from server; continue with notice dialog launch.");
					SetupWizardWelcomeActivity activity = mActivity.get();
					if (activity != null) {
						activity.mFirstCheckFlag = false;
						// update status in XML file and launching notice dialog corresponding to XML file update...
						activity.startUpdateNoticeActivity();
						activity.nullAndVoidHandler(activity.mUpdateCheckResponseHandler);
					} else {
						Log.d(TAG, "SetupWizardWelcomeActivity is down.");
					}// activity != null
				}// !==1st-recursion
			}

			else if (msg.what == 2) { // update check complete
				// Only the first response is handled; repeated responses are ignored.
				if (mCount > 0) {
					mCount++;
					Log.d(TAG, "Repeating response "
							+ "REQUEST_TYPE_UPDATE_CHECK_COMPLETE" + "; do nothing.");
				} else {
					mCount++;
					Log.d(TAG,
							"[No response came from server]" + " / [time-out] " + "/ [connection failed]"
									+ " / [do nothing on no update available]; continue with app launch.");
					SetupWizardWelcomeActivity activity = mActivity.get();
					if (null != activity) {
						activity.mFirstCheckFlag = false;
						activity.setUpdateHistory(activity.getApplicationContext(), true);

						// The payload is compared by value; the time_out payload, or a reply
						// without skip_init, leads to init.
						if (msg.obj != null && SKIP_INIT.equals(msg.obj)) {
							Log.d(TAG, "No need to call init(); Application has moved forward.");
						} else {
							Log.d(TAG, "Calling init()..." + "Time-out condition-->" + TIME_OUT.equals(msg.obj));
							activity.init();
						}// msg.obj
						activity.nullAndVoidHandler(activity.mUpdateCheckResponseHandler);
					}// activity != null
					else {
						Log.d(TAG, "SetupWizardWelcomeActivity is down.");
					}// activity == null
				}// !==2nd-recursion
			} else {
				Log.d(TAG, "Unknown message.");
			}
		}// handleMessage
	}// class-UpdateCheckResponseHandler

	private static class UpdateRunnable implements Runnable {
		private final String TAG = UpdateRunnable.class.getSimpleName();
		private WeakReference<SetupWizardWelcomeActivity> mActivity;

		private UpdateRunnable(SetupWizardWelcomeActivity activity) {
			mActivity = new WeakReference<SetupWizardWelcomeActivity>(activity);
		}

		/**
		 * Fires 1300 ms after checkForUpdate. With a live handler it sends message 2 with
		 * time_out, which counts only if no earlier response came. Without a handler it does the
		 * same work inline: clears the flag, saves the history and calls init.
		 */
		public void run() {
			SetupWizardWelcomeActivity activity = mActivity.get();
			if (null != activity) {
				if (activity.mUpdateCheckResponseHandler != null) {

					Log.d(TAG, "Time-out (around 1 sec)...");
					// Send message
					Message msg = activity.mUpdateCheckResponseHandler.obtainMessage(
							2, UpdateCheckResponseHandler.TIME_OUT);
					activity.mUpdateCheckResponseHandler.sendMessage(msg);

				} else {
					Log.d(TAG, "UpdateCheckResponseHandler instance is null.");
					activity.mFirstCheckFlag = false;
					activity.setUpdateHistory(activity.getApplicationContext(), true);
					activity.init();
				}// null_Update_instance
			}// activity != null
			else {
				Log.d(TAG, "SetupWizardWelcomeActivity is down.");
			}
		}// run
	}// class-UpdateRunnable
}
