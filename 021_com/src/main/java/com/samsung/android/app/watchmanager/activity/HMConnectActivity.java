/*
 * Runs the connect step of a setup wizard. It gets a wearable's Bluetooth address and model name,
 * either from the launching intent or from DeviceListActivity, makes sure companion APKs are
 * present, and then hands off to a model-specific plugin activity, the EULA screen or a restore
 * screen. Before installing, installApks may uninstall older packages through
 * UnInstallationAsyncTask, whose upgradeHandler re-enters installApks. Installs then run through
 * InstallProviders, a chain of system package-installer activities driven by onActivityResult, or
 * the ConnectionInstallProgress task. Handlers set on the HostManagerInterface instance and
 * several broadcast receivers feed connection, bond, Bluetooth power and reset events back into
 * the same flow, sharing state such as mBtAddress, mDeviceName, mBTAdapter and the static
 * discovery timer.
 */
package com.samsung.android.app.watchmanager.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.model.InstallPack;
import com.samsung.android.app.watchmanager.packagecontroller.OnstatusReturned;
import com.samsung.android.app.watchmanager.packagecontroller.PackageControllReceiver;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.packagecontroller.PriorityAsyncTask;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.CustomDialog;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;
import com.samsung.android.app.watchmanager.util.InstallProviders;
import com.samsung.android.app.watchmanager.util.UnInstallationAsyncTask;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HMConnectActivity extends Activity {
	private static String TAG = HMConnectActivity.class.getSimpleName();
	TextView tvLoading;
	private static final String HM_CONNECT_ACTIVITY =
	            "com.samsung.android.app.watchmanager.activity.HMConnectActivity";

	/**
	 * Keys written into the synthetic result intent built in onCreate and read back in
	 * onActivityResult. launchGear1Plugin, launchNextActivity and setNextActivity also pass the
	 * address under EXTRA_DEVICE_ADDRESS to the next screen.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static String EXTRA_DEVICE_MODEL_NAME = "device_model_name";
	/**
	 * Request code for the device picker, whether it is launched from onCreate or from the
	 * disconnect branch of mCMBondStateChangedSetupListener. onCreate also uses it when it calls
	 * onActivityResult directly.
	 */
	private static final int REQUEST_BLUETOOTH_CONNECT = 16;
	protected static final String TAG_INSTALLATION = "Installation analysis";

    private static final int HANDLER_RESET_GEAR = 1;
	public HostManagerInterface mHostManagerInterface;

	public String versionCode;
	public String versionName;
	public PackageInfo mPackageInfo;
	public PackageManager mPackageManager;
	public String installedPackageVersionCode;
	public int installedPackageVersionCodeInteger;
	ProgressDialog dlg;
	CustomDialog dialog;
	CustomDialog cd;
	ProgressBar progressBar;
	TextView tvPer;
    private String mDeviceName;
	/**
	 * Recreated for each APK by onRegiInstallCB and cleared by onUnRegiInstallCB. The install
	 * status listener reads it to uninstall and reinstall a package.
	 */
	private static PackageController mPackageController = null;
	private String mBtAddress = "";
	public static boolean checkUnpair = false;
	public static boolean compareAtSetupWizardActivity = false;
	public static boolean compareInstalledAtSetupWizardActivity = false;
    /**
     * Discovery timeout that doDiscovery posts on mScanHandler. It is kept in a field so that
     * mBTScanReceiver and onDestroy can remove it before it fires.
     */
    private static Runnable mRunnable = null;
	/** NFC 연결 **/
	boolean needInstall = false;
	/**
	 * Set in onCreate only when the launching intent carried both bt_addr and a model name.
	 * launchGear1Plugin forwards it as the NFCMode extra.
	 */
	boolean mNFCMode = false;
	/**
	 * The doInBackground loop of ConnectionInstallProgress polls these two flags after each
	 * installPackage call. It waits until a package status callback sets isInstallFinish or
	 * onCancelled sets isCancel.
	 */
	boolean isInstallFinish = false;
	boolean isCancel = false;
	boolean isProviderInstallFail = false;
	ArrayList<String> policyPackageList;
	boolean mIshasPlatformKey = true;
	/**
	 * This handler is static and onDestroy sets it to null, so doDiscovery recreates it before
	 * posting the timeout when needed.
	 */
	private static Handler mScanHandler = new Handler();
	public boolean readXMLFlag = false;
	private String TAG_UNINSTALL = "Uninstallation Scenario";


	/** 블루투스 체크 **/
	private ProgressDialog mProgressDialog = null;

	/**
	 * Asset folders read by copyAssetToFiles. Mode ACT_SETUPWIZ_INSTALL_ESSENTIAL selects
	 * essentialFolder; any other mode, and the copy inside ConnectionInstallProgress, use
	 * specialFolder.
	 */
	private final String specialFolder = "Gear2Apks";
    private final String essentialFolder = "preInstallApks";

	/**
	 * Queue consumed from its head by the ACT_SETUPWIZ_INSTALL_SPECIAL branch of onActivityResult.
	 * ConnectionInstallProgress also uses its size as the progress total and iterates over it.
	 */
	private ArrayList<InstallPack> specialList;
    /**
     * Filled from InstallProviders.getInstallList() when HostManagerUtils.isSamsungDevice() is
     * false. onActivityResult pops the head once that package shows as installed, and
     * installEssentialProvider launches the next one.
     */
    private ArrayList<InstallPack> essentialList = null;
    /**
     * Request codes for the package-installer launches. They differ from REQUEST_BLUETOOTH_CONNECT
     * so that onActivityResult can route each result to its chain.
     */
    private final int ACT_SETUPWIZ_INSTALL_ESSENTIAL = 100;
    private final int ACT_SETUPWIZ_INSTALL_SPECIAL = 101;
    /**
     * While this task reference is non-null and its status is RUNNING, mBTReceiver ignores
     * Bluetooth state changes.
     */
    private ConnectionInstallProgress mIp = null;

    public static final int MSG_BACKUP_INTENT_RECEIVED = 1;

	private CustomDialog disconnect_dialog = null;
	private InstallProviders installProviders = null;
	private BluetoothAdapter mBTAdapter = null;
	/**
	 * Stops doRemainConnectProcess from running twice for one discovery. doDiscovery clears it,
	 * and both the matching scan result and the timeout runnable set it.
	 */
	private boolean isDiscoveryFinished = false;
	private ImageView TweenRotate;
	private Animation animation;

    /**
     * Handles HANDLER_RESET_GEAR, which mReceiver posts, by showing showGearResetPopup. Every
     * message code is logged, but no other code triggers any action.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "CM::mHandler() : " + msg.what);
            switch (msg.what) {
            case HANDLER_RESET_GEAR:
				Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
				showGearResetPopup();
                break;
            }
        }
    };

	/**
	 * The receiver is registered in onCreate with the host manager permission as
	 * broadcastPermission, so only senders that hold that permission reach it. Only the reset
	 * action is acted on.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(intent.getAction())) {
				Log.d(TAG, "CM::Receive Gear reset broadcast from HostManager!, send Message to Handler.");
				final Message msg = mHandler.obtainMessage(HANDLER_RESET_GEAR);
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Active while doDiscovery runs. A found device ends the scan only if its address equals
	 * mBtAddress; results without a device, class or address are skipped.
	 */
	private final BroadcastReceiver mBTScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.w(TAG, "mBTScanReceiver action = "+action);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothClass btClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
				if (device != null && btClass != null && device.getAddress() != null) {
					Log.w(TAG, "bt::Device Name = " + device.getAddress() +
							", Device Class = " + btClass.getDeviceClass());
					// String.equals is case-sensitive, so the found address must have exactly the
					// same form as the stored one.
					if (device.getAddress().equals(mBtAddress)) {
						Log.w(TAG, "mBTScanReceiver::Found address = " + device.getAddress() +
								", Device Name = " + device.getName());
						// On a match the name comes from getBTName. The timeout is removed so it
						// cannot also call doRemainConnectProcess, and discovery is cancelled.
						mDeviceName = HostManagerUtils.getBTName(mBtAddress);
                        if (mScanHandler != null && mRunnable != null) {
                            mScanHandler.removeCallbacks(mRunnable);
                        }
						if (mBTAdapter != null && mBTAdapter.isDiscovering()) {
							mBTAdapter.cancelDiscovery();
						}
						// The flag also covers the case where the timeout already fired, and the
						// case of a second ACTION_FOUND for the same device.
						if (!isDiscoveryFinished) {
							isDiscoveryFinished = true;
							doRemainConnectProcess();
						} else {
							Log.d(TAG_INSTALLATION, "Discovery already finished, do not start installation again");
						}
					}
				}
			}
		}
	};

    /**
     * Completion handler that installApks passes to InstallProviders. The value of what selects
     * the follow-up step for each device model.
     */
    private final Handler mHandlerInstall = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: //gear 2
					Log.d(TAG, "finish install apks. device = Gear 2");
					// Connects through the host manager with the picked address right after the
					// install finishes.
					int res = mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.CONNECT_BY_DEVICE_PICKER);
					// host manager not bound yet: init and connect once bound
					if (-3 == res) {
						HostManagerInterface.getInstance().init(HMConnectActivity.this);
						// After init binds, the callback repeats the same manageConnectionInfo
						// call; its result is only logged.
						HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
							@Override
							public void onConnected() {
								Log.d(TAG, "mHandlerInstall::handleMessage::onConnected mBtAddress = "+mBtAddress);
								int res = mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.CONNECT_BY_DEVICE_PICKER);
								Log.d(TAG, "mHandlerInstall::handleMessage::onConnected manageConnectionInfo res = "+res);
							}
						};
					}
				break;
				case 1: //gear 1
					Log.d(TAG, "finish install apks. device = GALAXY Gear");
					// When mBTAdapter is null the condition is false, so the plugin is launched
					// directly. An existing but disabled adapter is enabled first, and mBTReceiver
					// launches the plugin once STATE_ON arrives.
					if (mBTAdapter != null && (mBTAdapter == null || !mBTAdapter.isEnabled())) {
						registerBTReceiver();
						if (mBTAdapter != null) {
							mBTAdapter.enable();
						}
					} else {
						launchGear1Plugin();
					}
				break;
				case 2: //gear fit
					Log.d(TAG, "finish install apks. device = Gear Fit");
					// Uses the same Bluetooth gating as case 1. The follow-up is
					// callPluginActivity, which mBTReceiver also calls on STATE_ON for this model.
					if (mBTAdapter != null && (mBTAdapter == null || !mBTAdapter.isEnabled())) {
						registerBTReceiver();
						if (mBTAdapter != null) {
							mBTAdapter.enable();
						}
					} else {
						callPluginActivity(HMConnectActivity.this, mBtAddress);
					}
				break;
				// Code 3 only logs, and no further step starts from this handler.
				case 3:
					Log.d(TAG, "finish install apks. Unknown/Wrong Device Name");
				break;
			}
		}
	};

    /**
     * Set as the connect setup listener in onCreate and onResume and cleared in onDestroy. Only
     * what 4006 leads to an action.
     */
    private final Handler mSetupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "mSetupHandler()");
			switch(msg.what) {
			case 4006: // ready for restore
					Log.d(TAG,"installing providers");
					Bundle b = msg.getData();
					// The address from the bundle is only logged. launchNextActivity runs whether
					// or not it equals mBtAddress.
					String BTAddress_RFR = null;
					if (b != null) {
						BTAddress_RFR =  b.getString("btAddress_RFR");
					}
					Log.d(TAG, "CM::HMConnectActivity - receive Ready_For_Restore BTAddress_RFR = " + BTAddress_RFR + " mBtAddress = "+mBtAddress);
					// The debug toast sits in a try block, so a failure to show it cannot keep
					// launchNextActivity from running.
					try {
					if (HostManagerUtils.DEBUGGABLE())
						Toast.makeText(HMConnectActivity.this, "Ready for Restore", Toast.LENGTH_SHORT).show();
					} catch(Exception e){}
					launchNextActivity();
					break;

			default:
				break;
			}
		}
	};

    /**
     * Returns the class name of the top activity in the most recent running task. It returns null
     * as soon as the context, the service, the task list, the task or its component is missing.
     * The disconnect branch of mCMBondStateChangedSetupListener compares the result with this
     * class.
     */
    private String getTopActivity(Context context) {
	String topActivityClass = null;

	if (context == null)
		return null;

	ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

	if (am == null)
		return null;

	// Requesting a single task limits the list to the most recent one, so only its top activity is
	// checked.
	List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

	if (info == null)
		return null;

	ActivityManager.RunningTaskInfo taskInfo = info.get(0);

	if (taskInfo == null)
		return null;

	ComponentName topActivity = taskInfo.topActivity;

	if (topActivity == null)
		return null;

	topActivityClass = topActivity.getClassName();

	Log.d(TAG, "topActivityClass = " + topActivityClass);

	return topActivityClass;
    }

    /**
     * Only what 100 is handled. The bundle carries BTAddress, type and state, and only type 4
     * combined with state 1, 3 or 4 leads to a branch.
     */
    private final Handler mCMBondStateChangedSetupListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String BTAddress;
			int type;
			int state;
			switch (msg.what) {
			case 100: // connect state changed
				BTAddress = msg.getData().getString("BTAddress");
				type = msg.getData().getInt("type");
				state = msg.getData().getInt("state");
				Log.d(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + BTAddress + "type = " + type + " state = " + state);
				// State 1 only logs when the address matches mBtAddress; no step is taken.
				if (1 == state
						&& 4 == type) {
					if (BTAddress != null && BTAddress.equals(mBtAddress)) {
						Log.d(TAG, "CM::Current BTAddress = " + mBtAddress +
								"receive BTAddress = " + BTAddress);
					}
				} else if (3 == state
						&& 4 == type) {
					Log.d(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
                    // While the InstallProviders task is RUNNING the event is dropped so the
                    // install continues. When no task exists, status stays null and control falls
                    // through to the picker check.
                    PriorityAsyncTask.Status status = null;
                    if (installProviders != null
                        && installProviders.mInstallationAsyncTask != null) {
                         status = installProviders.mInstallationAsyncTask.getStatus();
                    }
					if(status != null && status == PriorityAsyncTask.Status.RUNNING) {
                         Log.d(TAG, "Installation is running...Do NOT interrupt it...");
                         return;
					} else {
                        String topActivity = getTopActivity(HMConnectActivity.this);
                        // The picker is reopened only while this activity heads the top task, so
                        // it is not pushed over another screen. Its result returns through
                        // REQUEST_BLUETOOTH_CONNECT.
                        if(topActivity != null && topActivity.equals(HMConnectActivity.class.getName())) {
                            Intent btPicker = new Intent(HMConnectActivity.this, DeviceListActivity.class);
                            startActivityForResult(btPicker, REQUEST_BLUETOOTH_CONNECT);
                            }
                    }
				} else if (4 == state
						&& 4 == type) {
					Log.d(TAG, "mCMBondStateChangedSetupListener()::BOND_NONE");
					// Here isTopActivity checks the top of up to two tasks, unlike the
					// getTopActivity check above, before leaving the wizard and finishing.
					if (isTopActivity("com.samsung.android.app.watchmanager.activity.HMConnectActivity")) {
						Log.d(TAG, "backToUHM(HMConnectActivity.this)");
						SetupWizardWelcomeActivity.backToUHM(HMConnectActivity.this);
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the screen and registers listeners, then starts the connect flow. The flow starts
	 * from the intent's bt_addr when present and from the device picker otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "CM::HMConnectActivity OnCreate()");
		// The theme is applied before super.onCreate so it is in place when the window is created.
		// Tablets keep free rotation and rebuild the layout in onConfigurationChanged.
		setTheme(R.style.WManagerSetupWizardTheme);
		
		if (!HostManagerUtils.isTablet()) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onCreate(savedInstanceState);
		Log.d(TAG, "isPairedDevice = "+SetupWizardWelcomeActivity.isPairedDevice);
		
		BaseActivity.enableAllPluginPackages(this);
		setContentView(R.layout.activity_setupwizard_connect);
// The host manager may be missing on the device, so check it is installed before init
		mHostManagerInterface = HostManagerInterface.getInstance();
		if (isInstalledApplication("com.samsung.android.hostmanager")) {
			mHostManagerInterface.init(this);
		}
// We need to register Setup Handlers here
		mHostManagerInterface.setConnectSetupListener(mSetupHandler);
		mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
		
		IntentFilter filter = new IntentFilter();
		// onDestroy unregisters this receiver without a guard, which relies on it being registered
		// here on every onCreate.
		filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
		registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
		
		Intent getIntent = getIntent();
		String BTAddress = getIntent.getStringExtra("bt_addr");
		String BTDevices = null;
		// When both extras are present, DEVICE_MODEL takes precedence over MODEL_NAME.
		if (getIntent.hasExtra("DEVICE_MODEL")) {
			BTDevices = getIntent.getStringExtra("DEVICE_MODEL");
		} else if (getIntent.hasExtra("MODEL_NAME")) {
			BTDevices = getIntent.getStringExtra("MODEL_NAME");
		}

        /** NFC 연결 **/
		if (BTAddress != null) {
			Log.v(TAG, "nfc::onCreate()");
			Log.d(TAG, "nfc::Start Connect directly : BTAddress = "+BTAddress);
			// The address is wrapped in an intent shaped like a picker result and passed straight
			// to onActivityResult. If no model name was given, the intent holds only
			// device_address, which matches neither the BTAddress branch nor the model-name branch
			// there.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, BTAddress);
			if (BTDevices != null) {
				Log.d(TAG, "nfc::Start Connect directly : BTDevices = "+BTDevices);
				intent.putExtra(EXTRA_DEVICE_MODEL_NAME, BTDevices);
				mNFCMode = true;
			}

			// On this path the adapter is fetched up front for the later Bluetooth checks. On the
			// picker path mBTAdapter stays null until doDiscovery assigns it.
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();

			onActivityResult(REQUEST_BLUETOOTH_CONNECT, Activity.RESULT_OK, intent);
		} else {
			Log.v(TAG, "nfc::onCreate()");
			Log.d(TAG, "nfc::Start DeviceListActivity");
			// The picker's result arrives in onActivityResult under REQUEST_BLUETOOTH_CONNECT.
			Intent btPicker = new Intent(this, DeviceListActivity.class);
			startActivityForResult(btPicker, REQUEST_BLUETOOTH_CONNECT);
		}
	}

	/**
	 * startConnectUI runs on every resume and recreates the spinner animation that onPause resets.
	 * The two setup listeners are set again on the HostManagerInterface instance, so this
	 * activity's handlers receive events after it returns to the front.
	 */
	@Override
	protected void onResume() {
		Log.v(TAG, "CM::HMConnectActivity onResume()");
		startConnectUI();
		mHostManagerInterface = HostManagerInterface.getInstance();
		mHostManagerInterface.setConnectSetupListener(mSetupHandler);
		mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
		super.onResume();
	}

	/**
	 * Scans for mBtAddress with a 4 second limit. Whichever comes first, a matching ACTION_FOUND
	 * in mBTScanReceiver or the timeout runnable, continues with doRemainConnectProcess.
	 */
	private void doDiscovery() {
		Log.d(TAG, "doDiscovery");
		isDiscoveryFinished = false;
		IntentFilter mBTScanIntentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The scan receiver is registered on every call and unregistered only in onDestroy.
		registerReceiver(mBTScanReceiver, mBTScanIntentFilter);

		if (mBTAdapter == null) {
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// Any discovery already in progress is cancelled first, so startDiscovery begins a new
		// scan.
		if (mBTAdapter.isDiscovering()) {
			mBTAdapter.cancelDiscovery();
		}
		mBTAdapter.startDiscovery();
        // The timeout path takes the name from getSimpleBTName applied to the remote device's
        // name, while the receiver path uses getBTName on the address.
        mRunnable = new Runnable() { // Define the Runnable
            @Override
            public void run() {
                isDiscoveryFinished = true;
                // discovery timed out: continue anyway, ignoring the discovery result
                BluetoothDevice device = mBTAdapter.getRemoteDevice(mBtAddress);
				mDeviceName = HostManagerUtils.getSimpleBTName(device.getName());
				Log.d(TAG, "discovery time out::address = "+mBtAddress+", deviceName = "+mDeviceName);
				doRemainConnectProcess();
            }
        };
        // Both branches post the same 4000 ms timeout; the first branch recreates the handler that
        // onDestroy set to null.
        if (mScanHandler == null) {
            mScanHandler = new Handler();
            mScanHandler.postDelayed(mRunnable, 4*1000); // Set the Handler to start timer
        } else {
            mScanHandler.postDelayed(mRunnable, 4*1000); // Set the Handler to start timer
        }
	}

	/**
	 * Shared tail of both discovery outcomes. It starts installation for mDeviceName and then
	 * deletes the registry entry for the package chosen by getPackageNameByBTAddress. That helper
	 * returns one of three non-empty names, so the delete runs every time.
	 */
	private void doRemainConnectProcess() {
		Log.d(TAG, "doRemainConnectProcess");
		installApks(mDeviceName);
		String packageName = getPackageNameByBTAddress(mBtAddress);
		if (packageName != null && !packageName.isEmpty()) {
			Log.d(TAG, "remove device from DB on "+packageName);
			RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
			dbManager.deleteDeviceRegistryData(packageName,this);
		}

	}

	/**
	 * Routes three kinds of results: the device pick (REQUEST_BLUETOOTH_CONNECT, which onCreate
	 * can also trigger directly) and the two package-installer chains. Each chain's queue loses
	 * one APK per result until it is empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()");
		if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
			if (resultCode == Activity.RESULT_OK) {
				Log.v(TAG, "onActivityResult() RESULT_OK");
				// A BTAddress extra leads to an immediate connection. Results -1 and 1 are only
				// logged, and result 1 also shows a toast on debuggable builds.
				if (data.hasExtra("BTAddress")) {
					mBtAddress = data.getStringExtra("BTAddress");
					Log.d(TAG, "onActivityResult()::first");
					int result = mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.CONNECT_BY_DEVICE_PICKER);
					if (result == -1) {
						Log.v(TAG, "CM::manageConnectionInfo("+ mBtAddress+ ")) = connection FAIL"); 
					} else if (result == 1) {
						Log.v(TAG, "CM::manageConnectionInfo("+ mBtAddress+ ")) = ALREADY CONNECTED"); 
						try{
							if(HostManagerUtils.DEBUGGABLE())
							Toast.makeText(this, "mBtAddress is Already Connected", Toast.LENGTH_SHORT).show();
						}catch(Exception e){}
					}
				} else if(data.hasExtra(EXTRA_DEVICE_MODEL_NAME)) {
					Log.d(TAG, "onActivityResult()::hasExtra(EXTRA_DEVICE_MODEL_NAME)");
					mDeviceName = data.getStringExtra(EXTRA_DEVICE_MODEL_NAME);
					mBtAddress = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
					// A missing model name becomes an empty string so the toLowerCase comparisons
					// below cannot throw; an empty name falls through to the final else.
					if (mDeviceName == null) {
						mDeviceName = "";
					}
					Log.d(TAG, "onActivityResult()::mDevicename = "+mDeviceName);
					// This first comparison is case-sensitive while the next one is not. A
					// differently cased name for this model matches neither and reaches the final
					// else, which also calls installApks.
					if ("Gear Fit".equals(mDeviceName)) {
						Log.d(TAG, "onActivityResult()::deviceName = "+mDeviceName);
						Log.d(TAG, "onActivityResult()::deviceAddress = "+data.getStringExtra(EXTRA_DEVICE_ADDRESS));
						installApks(mDeviceName);
					} else if ("GALAXY Gear".toLowerCase().equals(mDeviceName.toLowerCase()) || 
							(mDeviceName != null && mDeviceName.toLowerCase().contains("Gear 2".toLowerCase()))) {
						Log.d(TAG, "onActivityResult()::deviceName = "+mDeviceName);
						Log.d(TAG, "onActivityResult()::deviceAddress = "+data.getStringExtra(EXTRA_DEVICE_ADDRESS));
						// The model that launchGear1Plugin handles runs discovery first, which
						// later calls doRemainConnectProcess. A name containing the second model
						// string installs at once and performs the same registry delete inline.
						if ("GALAXY Gear".toLowerCase().equals(mDeviceName.toLowerCase()) ) {
							doDiscovery();
						} else {
							installApks(mDeviceName);
							String packageName = getPackageNameByBTAddress(mBtAddress);
							if (packageName != null && !packageName.isEmpty()) {
								Log.d(TAG, "remove device from DB on "+packageName);
								RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
								dbManager.deleteDeviceRegistryData(packageName,this);
							}
						}
					} else {
						Log.d(TAG, "onActivityResult()::deviceName is undefined by UHM...");
						Log.d(TAG, "onActivityResult()::deviceName = "+mDeviceName);
						installApks(mDeviceName);
					}
				}
			} else { // resultCode == Activity.RESULT_CANCELED
				// When launched from a plugin, the welcome activity is finished as well, and
				// onBackPressed shows the disconnect dialog only if mBtAddress is already set.
				// Otherwise the activity simply finishes.
				if (getIntent().getBooleanExtra("isFromPlugin", false)) {
					if (SetupWizardWelcomeActivity.getInstance() != null) {
						SetupWizardWelcomeActivity.getInstance().finish();
					}
					onBackPressed(); // we need to finish instance that is paused
				} else {
					finish();
				}
			}
		} else if (requestCode == ACT_SETUPWIZ_INSTALL_ESSENTIAL) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "install::onActivityResult()::resultCode ACT_SETUPWIZ_INSTALL_ESSENTIAL");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "install::onActivityResult()::RESULT_CANCELED ACT_SETUPWIZ_INSTALL_ESSENTIAL");
				if (isInstalledApplication(essentialList.get(0).packName)) {
					essentialList.remove(0);
					if (essentialList.size() == 0) {
						Log.d(TAG, "install::onActivityResult():: finish install essential, connect with wearable device!!");
						HostManagerUtils.updateApplicationVersion(getApplicationContext(), "UHMEssentialVersion");
						int result = mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.CONNECT_BY_DEVICE_PICKER);
						Log.d(TAG, "onActivityResult()::resultCode. result = "+result);
					} else {
						Log.d(TAG, "install::onActivityResult()::install next essential apk");
						installEssentialProvider();
					}
				} else {
					Log.d(TAG, "finish this activity");
					onBackPressed();
				}
			}
		} else if (requestCode == ACT_SETUPWIZ_INSTALL_SPECIAL) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "install::onActivityResult()::resultCode ACT_SETUPWIZ_INSTALL_SPECIAL");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "install::onActivityResult()::RESULT_CANCELED ACT_SETUPWIZ_INSTALL_SPECIAL");
				// The special chain pops the head without checking install state. When the queue
				// is empty, the temp path from InstallProviders is deleted, the provider version
				// is stored and launchNextActivity continues the wizard.
				specialList.remove(0);
				if (specialList.size() == 0) {
					if (installProviders != null) {
						String temp_path = installProviders.getPathToSaveProvidersTemp();
						installProviders.deleteInternalFile(temp_path);
					}

					Log.d(TAG, "install::onActivityResult():: finish install special, go to next setp");
					HostManagerUtils.updateApplicationVersion(this.getApplicationContext(), "UHMProviderVersion");
					launchNextActivity();
				} else {
					Log.d(TAG, "install::onActivityResult()::install next special apk");
					installSpecialProvider();
				}
			}
		}
	}

	/**
	 * Chooses among three paths: uninstalling packages this app installed earlier, uninstalling
	 * old watch apps on first use, or installing and connecting through InstallProviders. Both
	 * uninstall paths come back into this method, so it can run more than once per connection.
	 */
	public void installApks(String deviceName) {
		Log.d(TAG, "installApks()");
		SharedPreferences prefs = this
				.getSharedPreferences("app_version", Context.MODE_PRIVATE);
		// Writes 0 to the system setting uhm_block_reinstall on every call, before any other step.
		Settings.System.putInt(getContentResolver(),"uhm_block_reinstall", 0);
		int savedVersion = 0;
		if(prefs != null) {
			savedVersion = prefs.getInt("app_version", 0);
		}
		// For example, a stored app_version of 1500 is non-zero and below 2000000000, so old
		// packages are removed first. A value of 0, meaning nothing stored, or 2000000000 and
		// above skips this branch.
		if (savedVersion != 0 && (savedVersion < 2000000000)) {
			deleteOldGear1Packages(deviceName);
		} else if (isFirstTimeInstallation() && !firstTimeCheckComplete) {
			Log.d(TAG, "isFirstTimeInstallation, delete old Samsung Apps ");
			deleteOldWatchAppsInPhone();
		} else {
			installProviders = new InstallProviders(this, mHandlerInstall);

            installProviders.setDeviceName(deviceName);
			// The true result is logged as APKs already installed. On false, devices where
			// isSamsungDevice() is true let InstallProviders run its own progress. Other devices
			// feed essentialList one APK at a time through installEssentialProvider and
			// onActivityResult.
			if (!installProviders.prepareInstall()){
				Log.d(TAG, "installApks()::install apks. device = "+deviceName);
				if (HostManagerUtils.isSamsungDevice()) {
					installProviders.excuteProgress();
				} else {
					essentialList = installProviders.getInstallList();
					installEssentialProvider();
				}
			}
			else {
				Log.d(TAG, "installApks()::apks already installed");
				// Dispatches by model name. The two plugin-based models need Bluetooth: a disabled
				// adapter is enabled and mBTReceiver finishes the launch on STATE_ON, while a null
				// mBTAdapter goes straight to the launch.
				if (mDeviceName != null && "GALAXY Gear".toLowerCase().equals(mDeviceName.toLowerCase())) {
					Log.d(TAG, "mDeviceName = "+mDeviceName);
					if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
						registerBTReceiver();
						mBTAdapter.enable();
					} else {
						launchGear1Plugin();
					}
				} else if (mDeviceName != null && mDeviceName.toLowerCase().contains("Gear 2".toLowerCase())) {
					Log.d(TAG, "mDeviceName = "+mDeviceName);
					int result = mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.CONNECT_BY_DEVICE_PICKER);
					Log.d(TAG, "installApks result = "+result);
				} else if (mDeviceName != null && "Gear Fit".toLowerCase().equals(mDeviceName.toLowerCase())) {
					Log.d(TAG, "mDeviceName = "+mDeviceName);
					if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
						registerBTReceiver();
						mBTAdapter.enable();
					} else {
						callPluginActivity(this, mBtAddress);
					}
				} else {
					int result = mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.CONNECT_BY_DEVICE_PICKER);
					Log.d(TAG, "installApks result = "+result);
				}
			}
		}
	}

	/**
	 * Returns true when no installed package name contains any of the five listed substrings, and
	 * false at the first match. For example, one installed package whose name contains the host
	 * manager package name gives false. Without a PackageManager the result is false.
	 */
	private boolean isFirstTimeInstallation() {
		boolean firstTime = false;
		PackageManager pm = getPackageManager();
		if (pm != null) {
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			ApplicationInfo info;
			for (Iterator<ApplicationInfo> iterator = packages.iterator(); iterator.hasNext();) {
				info = iterator.next();
				if(info != null && 	(info.packageName.contains("com.samsung.android.hostmanager") ||
							info.packageName.contains("com.samsung.accessory") ||
							info.packageName.contains("com.sec.android.service.connectionmanager") ||
							info.packageName.contains("com.samsung.nsyncprovider") ||
							info.packageName.contains("com.samsung.accessory.sanotiprovider"))) {

					return false;
				}
			}
			return true;
		}
		return firstTime;
	}

	/**
	 * Copies an APK from the asset folder chosen by mode to path. The buffer is sized from
	 * available(), and the loop writes until read returns 0 or less. Failures are only printed, so
	 * the caller cannot tell whether the file was written; both streams are closed in finally.
	 */
	public void copyAssetToFiles(String path, String fileName, int mode) {
		InputStream bufferInStream = null;
		OutputStream outStream = null;
		String outputPath = path;
		try {
			Log.d(TAG, "copyAssetToFiles fileName : " + fileName);
			Log.d(TAG, "copyAssetToFiles path= " + path);
			AssetManager assetManager = this.getResources().getAssets();
			if (mode == ACT_SETUPWIZ_INSTALL_ESSENTIAL) {
				bufferInStream = assetManager.open(essentialFolder + "/" + fileName);
			} else {
				bufferInStream = assetManager.open(specialFolder + "/" + fileName);
			}
			outStream = new FileOutputStream(outputPath);

			if (bufferInStream == null || outStream == null) {
				return;
			}
			byte[] readBuf = null;
			readBuf = new byte[bufferInStream.available()];
			int read_cnt = 0;
			while ((read_cnt = bufferInStream.read(readBuf)) > 0) {
				outStream.write(readBuf, 0, read_cnt);
			}

			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferInStream != null)
					bufferInStream.close();
				if (outStream != null)
					outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				bufferInStream = null;
				outStream = null;
			}
		}
		Log.d(TAG, "copy done! : " + outputPath);
	}

	/**
	 * Launches the system package installer for the head of essentialList, reading the APK from
	 * the InstallProviders temp folder. It returns false and launches nothing when the queue is
	 * null or empty. The head is removed later in onActivityResult, not here.
	 */
	private boolean installEssentialProvider() {
		if (essentialList == null || essentialList.size() == 0) {
			return false;
		} else {
			Log.d(TAG, "PlatformKey not have essentialList.size : " + essentialList.size());
			String path = installProviders.getPathToSaveProvidersTemp() + File.separator
					+ essentialList.get(0).apkName;
			Log.d(TAG, "essentialList path = " + path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File fl = new File(path);
			Uri uri = Uri.fromFile(fl);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivityForResult(intent, ACT_SETUPWIZ_INSTALL_ESSENTIAL);
			return true;
		}
	}

	/**
	 * Works like installEssentialProvider but for specialList, with results arriving under
	 * ACT_SETUPWIZ_INSTALL_SPECIAL.
	 */
	private boolean installSpecialProvider() {
		if (specialList == null || specialList.size() == 0) {
			return false;
		} else {
			Log.d(TAG, "PlatformKey not have specialList.size : " + specialList.size());
            String path = installProviders.getPathToSaveProvidersTemp() + specialList.get(0).apkName;
			Log.d(TAG, "specialList path = " + path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File fl = new File(path);
			Uri uri = Uri.fromFile(fl);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivityForResult(intent, ACT_SETUPWIZ_INSTALL_SPECIAL);
			return true;
		}
	}
	
	/**
	 * Background installer for specialList. It copies each APK from assets, installs it through
	 * PackageController and waits for that package's status callback before moving to the next.
	 * Progress is shown in a non-cancellable CustomDialog.
	 */
	private class ConnectionInstallProgress extends PriorityAsyncTask<String, String, String> {
		ProgressBar progressBar;
		TextView tvLoading;
		TextView tvPer;
		String path = "";
		/**
		 * count holds the number of completed installs and is shared by doInBackground and
		 * onProgressUpdate. The count declared in the logging loop of doInBackground is a separate
		 * local variable.
		 */
		int count = 0;
		int lenghtOfTotalFile = 0;
		Context mContext;

		public ConnectionInstallProgress(Context context) {
			mContext = context;
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// Keeps the screen on during installs; onPostExecute clears the flag again.
			if (HMConnectActivity.this.getWindow() != null) {
	        	HMConnectActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			dialog = new CustomDialog(mContext, 1);
			dialog.setTitleText(getString(R.string.connect_install_title));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			// PackageControllReceiver stays disabled for the life of the task and is enabled again
			// in onPostExecute or onCancelled.
			ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
			mContext.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            // This total feeds both the (count/total) label and the percentage.
            lenghtOfTotalFile = specialList.size();

			progressBar = dialog.getProgressBar();
			tvLoading = dialog.getMessageTextView();
			tvLoading.setText(R.string.post_install_contents);
			tvPer = dialog.getMessage2TextView();
			tvLoading.setText(getString(R.string.post_install_contents) + " (" + count + "/" + String.valueOf(lenghtOfTotalFile) + ")");
			tvPer.setText(String.format("%d", 0) + " %");
			super.onPreExecute();
		}

		/**
		 * Installing files in background thread
		 * */
		@Override
		protected String doInBackground(String... arg0) {
			// Any exception caught below ends the loop, so the remaining APKs are skipped and null
			// is returned.
			try {
				Thread.sleep(1000);
				int list_count = specialList.size();
				/** 실제 인스톨 하는 부분 **/
				Log.d(TAG, "install apk Start");
				Log.d(TAG, "install apk size = " + list_count);
				for (int count = 0; count < list_count; count++) {
					Log.d(TAG, "install apk name = " + specialList.get(count).apkName);
				}
				for (int i = 0; i < list_count; i++) {
					Log.d(TAG, "copyAssetToFiles Start");
					Log.d(TAG, "doInBackground : apkName = " + specialList.get(i).apkName);
					path = installProviders.getPathToSaveProvidersTemp() + File.separator + specialList.get(0).apkName;

					Log.d(TAG, "doInBackground : path = " + path);
					copyAssetToFiles(path, specialList.get(i).apkName);
					Thread.sleep(20);
					/** 원스텝 인스톨 **/
					Log.d(TAG, "PackageController.installPackage Start");
					// Each APK gets a fresh PackageController and listener. Both flags are reset
					// before installPackage so that a result from the previous APK cannot end this
					// wait.
					onRegiInstallCB();
					isInstallFinish = false;
					isCancel = false;
					mPackageController.installPackage(path); // 설치하고자 하는 dialog skip 함수
					/** callback 확인용 sleep **/
					while (!isInstallFinish && !isCancel) {
						Thread.sleep(1);
					}
					Log.d(TAG, "PackageController callback finish");
					count++;
					// Updating progress bar
					publishProgress(new String[]{specialList.get(i).apkName, "" + (count * 100 / lenghtOfTotalFile)});
					Thread.sleep(20);
					Log.d(TAG, "Install OneStep finish");
					Thread.sleep(20);
					onUnRegiInstallCB(); //콜백 해제
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
		
		/**
		 * On install code 1 the wait ends. On -104 or -24 the package is uninstalled and
		 * packageUninstalled installs path again, so the wait ends only after that second attempt
		 * reports. Any other code also ends the wait. Each exception in the retry path sets
		 * isInstallFinish as well, so doInBackground stops waiting.
		 */
		private void onRegiInstallCB() {
			try {
				mPackageController = new PackageController(getApplicationContext());
				mPackageController.SetOnStatusReturned(new OnstatusReturned() {

					@Override
					public void packageInstalled(String packagename, int returnCode) {
						if (returnCode == 1) {
							Log.d(TAG, "Intall Success.." + "packagename : " + packagename);
							isInstallFinish = true;
						} else {
							Log.d(TAG, "Intall Fail " + "returnCode = " + returnCode + "  packagename = " + packagename);
							if (returnCode == -104 || returnCode == -24) {
								try {
									mPackageController.uninstallPackage(packagename);
								}catch (IllegalArgumentException e) {
									e.printStackTrace();
									isInstallFinish = true;
								} catch (IllegalAccessException e) {
									e.printStackTrace();
									isInstallFinish = true;
								} catch (InvocationTargetException e) {
									e.printStackTrace();
									isInstallFinish = true;
								} catch (Exception e) {
									e.printStackTrace();
									isInstallFinish = true;
								}
							} else {
								isInstallFinish = true;
							}
						}
					}

					@Override
					public void packageUninstalled(String packageName, int returnCode) {
						// A successful uninstall retries installPackage with the same path, and
						// the outcome comes back through packageInstalled.
						if (returnCode == 1) {
							Log.d(TAG, "Unistall Success..");
							try {
								Log.d(TAG, "Unistall Success.." + " -> try install path = " + path);
								mPackageController.installPackage(path);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (Exception e) {
								e.printStackTrace();
								isInstallFinish = true;
							}

						} else {
							Log.d(TAG, "Unistall Fail..");
							isInstallFinish = true;
						}

					}
				});
			}catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
		}
		}
		
		/**
		 * Detaches the listener and drops the controller after each APK and on cancel.
		 */
		private void onUnRegiInstallCB() {
			if (mPackageController != null) {
				mPackageController.SetOnStatusReturned(null);
				mPackageController = null;
			}
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// Set progress percentage complete
			progressBar.setProgress(Integer.parseInt(progress[1]));
			// progress[1] is the percentage string from publishProgress. The label reads the
			// shared count field rather than progress[0].
			tvLoading.setText(getString(R.string.post_install_contents) + " (" + count + "/" + String.valueOf(lenghtOfTotalFile) + ")");
			tvPer.setText(String.format("%d", Integer.parseInt(progress[1])) + " %");
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Runs after the loop ends, including when it stopped on an exception. It stores the
			// provider version, clears keep-screen-on, pauses 2 seconds, dismisses the dialog and
			// re-enables PackageControllReceiver before dispatching by model.
			Log.w(TAG, "onPostExecute <install completed>");
			HostManagerUtils.updateApplicationVersion(mContext, "UHMProviderVersion");
			
			if (HMConnectActivity.this.getWindow() != null) {
	        	HMConnectActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
			mContext.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			Log.i(TAG, "Enable package conrol receiver");
			
			// mDeviceName must be non-null here. The two plugin models launch their plugins, and
			// any other name continues with launchNextActivity.
			if ("GALAXY Gear".toLowerCase().equals(mDeviceName.toLowerCase())) {
				launchGear1Plugin();
			} else if ("Gear Fit".toLowerCase().equals(mDeviceName.toLowerCase())) {
				callPluginActivity(HMConnectActivity.this, mBtAddress);
			} else {
				Log.i(TAG, "mDeviceName = "+mDeviceName);
				launchNextActivity();
			}
		}

		/**
		 * Setting isCancel releases the polling loop in doInBackground. The receiver is re-enabled
		 * only if it is still disabled.
		 */
		@Override
		protected void onCancelled() {
			Log.d(TAG, "onCancelled");
			isCancel = true;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			onUnRegiInstallCB();
			ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
			if (mContext.getPackageManager().getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				mContext.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				Log.i(TAG, "Enable package conrol receiver");
			}
			super.cancel(true);
		}
		
		/**
		 * Performs the same copy as the activity's copyAssetToFiles, fixed to specialFolder and
		 * using the task's context for assets.
		 */
		public void copyAssetToFiles(String path, String fileName) {
			InputStream bufferInStream = null;
			OutputStream outStream = null;
			String outputPath = path;
			try {
				Log.d(TAG, "copyAssetToFiles fileName = " + fileName + "  path = " + path);
				AssetManager assetManager = mContext.getResources().getAssets();
				bufferInStream = assetManager.open(specialFolder+ "/"+ fileName);
				outStream = new FileOutputStream(outputPath);

				if (bufferInStream == null || outStream == null) {
					return;
				}
				byte[] readBuf = null;
				readBuf = new byte[bufferInStream.available()];
				int read_cnt = 0;
				while((read_cnt = bufferInStream.read(readBuf)) > 0 ) {
					outStream.write(readBuf, 0, read_cnt);
				}

				outStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try{
					if(bufferInStream !=null)
					bufferInStream.close();
					if(outStream != null)
						outStream.close();
					bufferInStream =null; outStream =null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			Log.d(TAG, "copy done! : " + outputPath);

		}
	}

	/** 블루투스 온오프 리시버 **/
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// registerBTReceiver registers this receiver before Bluetooth is enabled. Only
			// ACTION_STATE_CHANGED is acted on, and the action must be non-null.
			String action = intent.getAction();
			Log.w(TAG, "mBTReceiver action = "+action);
			if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				Log.w(TAG, "mBTReceiver state = "+state);

				if(mIp != null) {
					Log.i(TAG, "provider intall thread_status=" + mIp.getStatus());
					if (mIp.getStatus() == PriorityAsyncTask.Status.RUNNING) {
						return;
					}
				}
				switch (state) {
					case BluetoothAdapter.STATE_OFF:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						break;
					// On STATE_ON the wait dialog closes and the plugin for the current model is
					// launched; other models get no action here. mDeviceName must be non-null.
					case BluetoothAdapter.STATE_ON:
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (mBTAdapter != null && mBTAdapter.isEnabled()) {
							Log.w(TAG, "mBTReceiver mBTAdapter.isEnabled() = "+mBTAdapter.isEnabled()+" / mBtAddress = "+mBtAddress);
							if ("GALAXY Gear".toLowerCase().equals(mDeviceName.toLowerCase()) ) {
								launchGear1Plugin();
							} else if ("Gear Fit".toLowerCase().equals(mDeviceName.toLowerCase())) {
								callPluginActivity(HMConnectActivity.this, mBtAddress);
							}
						}
						break;
					// The wait dialog is not cancellable and is dismissed only on STATE_ON or STATE_OFF.
					case BluetoothAdapter.STATE_TURNING_ON:
						showProgressDialog();
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						break;
				}
			}
		}
	};

	/**
	 * Set by both uninstall scans so that installApks does not enter the first-time uninstall
	 * branch again.
	 */
	boolean firstTimeCheckComplete = false;
	/**
	 * sortProvidersForUninstall appends these packages at the end of the uninstall list, in this
	 * order.
	 */
	private String[] unInstallPriority = {"com.samsung.accessory.safiletransfer", "com.samsung.accessory"};

	/**
	 * Completion handler for UnInstallationAsyncTask. Codes 0 and 1 are handled the same way: the
	 * current versionCode of the com.samsung.android.app.watchmanager package is saved as
	 * app_version, the dialog closes and installApks runs again.
	 */
	private Handler upgradeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				Log.d(TAG_UNINSTALL, "Uninstallation successful");
				PackageManager pm = getPackageManager();
				SharedPreferences appVersion = getSharedPreferences("app_version", Context.MODE_PRIVATE);
				try {
					Log.d(TAG_UNINSTALL, "Updating shared preferences");
					if (pm != null) {
						PackageInfo packInfo = pm.getPackageInfo("com.samsung.android.app.watchmanager", 0);
						if (packInfo != null) {
							int curVersion = packInfo.versionCode;
							SharedPreferences.Editor editorPref = appVersion.edit();
							editorPref.putInt("app_version", curVersion);
							editorPref.commit();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (cd != null) {
					cd.dismiss();
				}
				installApks(mDeviceName);
				break;
			case 2:
				Log.d(TAG_UNINSTALL, "Uninstalling old");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tears down listeners and receivers. The Bluetooth receivers are registered only on some
	 * paths, so unregistering them sits in a try block that logs IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "CM::HMConnectActivity onDestroy");
		mHostManagerInterface.setConnectSetupListener(null);
		if (dialog != null && dialog.isShowing()) {
			Log.d(TAG, "Dismiss the progress dialog in onDestroy()");
			dialog.dismiss();
			dialog = null;
		}
		if (installProviders != null) {
			installProviders.dismissDialog();
		}
		mBTAdapter = null;
		unregisterReceiver(mReceiver);
		try {
		unregisterReceiver(mBTReceiver);
		unregisterReceiver(mBTScanReceiver);
		} catch(IllegalArgumentException e) {
			Log.d(TAG, "bt receiver is not registered");
		}
		mHostManagerInterface.unbindService(this);
		// The static timer is cleared so a pending timeout cannot run doRemainConnectProcess after
		// the activity is destroyed.
		if (mScanHandler != null && mRunnable != null) {
			mScanHandler.removeCallbacks(mRunnable);
		}
		mScanHandler = null;
        mRunnable = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		// animation is assigned by startConnectUI in onResume, which always runs before onPause.
		animation.reset();
		super.onPause();
	}

	/**
	 * Loads the rotate animation onto the connect image and starts it. The repeat count is set to
	 * INFINITE on the same Animation object after startAnimation.
	 */
	private void startConnectUI() {
		Log.d(TAG, "startConnectUI");
        TweenRotate = (ImageView) findViewById(R.id.BmanagerSetupwizardDeviceConnectImage);
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		animation.setFillAfter(true);
		animation.setRepeatMode(Animation.RESTART);
		TweenRotate.startAnimation(animation);
		animation.setRepeatCount(Animation.INFINITE);
	}

	/*
	 * 취소 버튼을 눌렀을 경우 나오는 처리
	 */
	public void OnClickCancelButton(View v) {
		// Sends code 2, which the log labels as a disconnect, and leaves the wizard. It calls
		// super.onBackPressed directly, so this class's confirmation dialog is skipped.
		Log.d(TAG, "OnClickCancelButton");
		if(mHostManagerInterface != null) {
			Log.d(TAG, "OnClickCancelButton()::disconnect");
			mHostManagerInterface.manageConnectionInfo(mBtAddress, 2);
		}
		SetupWizardWelcomeActivity.backToUHM(HMConnectActivity.this);
		super.onBackPressed();
	}

    /**
     * Shown after a reset broadcast. OK sends JSON message 5016 through the host manager. Cancel
     * disconnects the currently connected wearable if getConnectedWearableDeviceID returns one.
     */
    private void showGearResetPopup() {
        Log.d(TAG, "showFirstConectionPopup");
        final CustomDialog customDialog = new CustomDialog(HMConnectActivity.this, 2);
        customDialog.setTitleText(getString(R.string.bnr_reset_initialization));
        customDialog.setMessageText(getString(R.string.bnr_reset_gear));
        customDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "CM::Reset send Json message for Gear reset");
                HostManagerInterface.getInstance().
                    sendJSONDataFromUHM(null, 5016, null);
                customDialog.dismiss();
            }
        });
        customDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String BTAddress = HostManagerInterface.getInstance().getConnectedWearableDeviceID();
                if (BTAddress != null) {
                    Log.d(TAG, "CM::Cancel disconnect connection, go to DeviceListActivity");
                    HostManagerInterface.getInstance().manageConnectionInfo(BTAddress,HostManagerInterface.DISCONNECT);
                }
                customDialog.cancel();
            }
        });
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * With a known address, back asks for confirmation first. OK disconnects, leaves the wizard
     * and calls HMConnectActivity.super.onBackPressed, since calling this override again would
     * show the dialog once more. Cancel only closes the dialog.
     */
    @Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		if (mBtAddress != null && !mBtAddress.isEmpty()) {
			Log.d(TAG, "disconnect_dialog");
			disconnect_dialog = new CustomDialog(HMConnectActivity.this, 2);
			disconnect_dialog.setTitleText(getResources().getString(R.string.dialog_warning));
			disconnect_dialog.setCanceledOnTouchOutside(false);
			disconnect_dialog.setMessageText(getResources().getString(R.string.alertdialog_unpair_popup_content));
			disconnect_dialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "disconnect_dialog OK");
					disconnect_dialog.dismiss();
					mHostManagerInterface.manageConnectionInfo(mBtAddress, HostManagerInterface.DISCONNECT);
					SetupWizardWelcomeActivity.backToUHM(HMConnectActivity.this);
					HMConnectActivity.super.onBackPressed();
				}
			});
			disconnect_dialog.setCancelHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "disconnect_dialog Cancel");
					disconnect_dialog.dismiss();
				}
			});
			disconnect_dialog.show();
		} else {
			SetupWizardWelcomeActivity.backToUHM(HMConnectActivity.this);
			super.onBackPressed();
		}

	}

	/**
	 * Maps the Bluetooth name of an address to a plugin package. A name containing the second
	 * model string (case-insensitive) and an unmatched or null name both give the same package;
	 * exact case-insensitive matches give the other two. The result is never null or empty.
	 */
	private static String getPackageNameByBTAddress(String BTAddress) {
		String modelName = HostManagerUtils.getBTName(BTAddress);
		String packageName;
		Log.d(TAG, "final Name = "+modelName);
		if (modelName != null && modelName.toLowerCase().contains("Gear 2".toLowerCase())) {
			packageName = "com.samsung.android.gear2plugin";
		} else if (modelName != null && modelName.toLowerCase().equals("GALAXY Gear".toLowerCase())) {
			packageName = "com.samsung.android.gear1plugin";
		} else if (modelName != null && modelName.toLowerCase().equals("Gear Fit".toLowerCase())) {
			packageName = "com.samsung.android.wms";
		} else {
			packageName = "com.samsung.android.gear2plugin";
		}
		return packageName;
	}

	/**
	 * Starts the plugin's STEALTH_MODE activity in a new, cleared task, finishes the welcome
	 * activity and records the device in the registry. It then ends the process with
	 * System.exit(0) after 100 ms. An empty address or a null Bluetooth name only finishes the
	 * welcome activity. BTAddress must be non-null.
	 */
	public static void callPluginActivity(Context context, String BTAddress) {
		SetupWizardWelcomeActivity.deviceId = BTAddress;
        String modelName = HostManagerUtils.getBTName(BTAddress);
		if (!BTAddress.isEmpty() && modelName != null ) {
			DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(BTAddress);
			if( deviceInfo!=null && deviceInfo.getNotification() != null ) {
				String size = deviceInfo.getNotification().get("DeviceBTNotificationSize");
				if ( size.equalsIgnoreCase("50") ) {}
			}
			Log.d(TAG, "final Name = "+modelName);
			// Here the third model match is case-sensitive, unlike in getPackageNameByBTAddress,
			// so a differently cased name gets the fallback package.
			String packageName;
			RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
			/** 연결 된 기기에 맞게 플러그인 선택 (기어2, 기어핏 )
			 *  */	
			if (modelName != null && modelName.toLowerCase().contains("Gear 2".toLowerCase())) {
				packageName = "com.samsung.android.gear2plugin";
			} else if (modelName != null && modelName.equals("Gear Fit")) {
				packageName = "com.samsung.android.wms";
			} else {
				packageName = "com.samsung.android.gear2plugin";
			}
			Log.d(TAG, 	"callPluginActivity() packageName = " + packageName + "\n"
						+ "deviceId = " + BTAddress + "\n"
						+ "devicename = " + modelName);
			if (packageName.length() > 0) {
				Intent newtent = new Intent("com.samsung.uhm.action.STEALTH_MODE");
				newtent.setPackage(packageName);
				newtent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				newtent.putExtra("deviceid", BTAddress);
				// A missing plugin is only logged; the welcome activity is still finished and the
				// registry row is still written.
				try {
					context.startActivity(newtent);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "plugin not installed");
					e.printStackTrace();
				}

				if (SetupWizardWelcomeActivity.getInstance() != null) {
					SetupWizardWelcomeActivity.getInstance().finish();
				}
				// The wearable's reported name, when non-empty, replaces the Bluetooth name stored
				// in the registry row.
				if(deviceInfo != null && !deviceInfo.getDeviceName().isEmpty())
					modelName = deviceInfo.getDeviceName();
				registryDbManagerWithProvider.addDeviceRegistryData(new DeviceRegistryData(packageName, modelName, BTAddress, 1), context);
				final Handler handler = new Handler();
				// The exit is posted 100 ms later instead of running inline, so this method
				// returns to its caller first.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				}, 100);
			}
			else {
				if (SetupWizardWelcomeActivity.getInstance() != null) {
					SetupWizardWelcomeActivity.getInstance().finish();
				}
				Log.d(TAG, "callPluginActivity() Package name is wrong, destroy SetupWizard");
			}
		} else {
			if (SetupWizardWelcomeActivity.getInstance() != null) {
				SetupWizardWelcomeActivity.getInstance().finish();
			} else {
				Log.d(TAG, "can not destroy SetupWizardWelcomeActivity");
			}
			Log.e(TAG, "finish UHM for safety");
		}
	}
	
	/**
	 * Returns true when className is the top activity of either of the two most recent tasks.
	 */
	private boolean isTopActivity(String className) {
		Log.d(TAG, "isTopActivity()");
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		List< ActivityManager.RunningTaskInfo > Info = am.getRunningTasks(2);
		ComponentName topActivity;
		String topactivityname;
		if (Info != null) {
			for (int i = 0; i < 2 && i < Info.size(); i++) {
				topActivity = (Info.get(i)).topActivity;
				topactivityname = topActivity.getClassName();
				Log.d(TAG, "topActivity = "+topactivityname);
				if (className.equals(topactivityname)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only if getApplicationInfo finds the package and its packageName equals the
	 * argument. NameNotFoundException or any other exception gives false.
	 */
	private boolean isInstalledApplication(String packageName) {
		Log.d(TAG, "isInstalledApplication packageName : " + packageName);
		boolean result = false;
		PackageManager pm = getApplicationContext().getPackageManager();
		ApplicationInfo appInfo = null;
		if (pm != null) {
			try {
				appInfo = pm.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				if (appInfo != null) {
					Log.d(TAG, "appInfo.packageName : " + appInfo.packageName);
					if (appInfo.packageName.equals(packageName)) {
						result = true;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "Package Name Not Search : " + packageName);
				return false;
			} catch (Exception e) {
				return false;
			}

		}
		Log.d(TAG, "return result : " + result);
		return result;
	}

	/** 블루투스 프로세스 다일로그 **/
	private void showProgressDialog() {
		// The dialog is built once and reused across enable attempts, and it is shown only if it
		// is not already visible.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			String message = getResources().getString(R.string.sw_bt_on_waiting);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Returns true when the APK at path has a versionCode no higher than the installed package's.
	 * For example, archive 5 with installed 7 gives true, and archive 9 gives false. An unreadable
	 * archive counts as 0 and gives true if the package is installed; a package that is not
	 * installed gives false.
	 */
	public boolean compareAppVersioin (String packageName, String path) {
		Log.d(TAG, "compareAppVersioin packageName : " + packageName + " path : " + path);
		boolean same = false;
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo packInfo = null;
			int ver = 0;
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info != null) {
				ver = info.versionCode;
			}

			packInfo = pm.getPackageInfo(packageName, 0);
			Log.d(TAG, "versionCode : " + ver +" packInfo.versionCode : " + packInfo.versionCode);
			if (ver <= packInfo.versionCode) {
				same = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "Package Name Not Search : " + packageName);
		} catch (Exception e) {
		}
		return same;
	}

	/** 기어1 적용 **/
	private void launchGear1Plugin() {
		// Acts only for the matching model name. It enables the plugin via BaseActivity, and if
		// that package is installed, starts its connect action with the address (plus NFCMode when
		// set) and finishes the welcome activity. This activity finishes in every case, including
		// when the plugin is missing.
		Log.d(TAG, "launchGear1Plugin()");
		if (mDeviceName != null && mDeviceName.toLowerCase().equals("GALAXY Gear".toLowerCase())) {
			BaseActivity.enableGear1Plugin(this);
			if (isInstalledApplication("com.samsung.android.gear1plugin")) {
				Intent newIntent = new Intent("com.samsung.android.hostmanager.app.action.GEAR1_CONNECT");
				newIntent.setPackage("com.samsung.android.gear1plugin");
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				newIntent.putExtra(EXTRA_DEVICE_ADDRESS, mBtAddress);
				if (mNFCMode) {
					newIntent.putExtra("NFCMode", mNFCMode);
				}
				startActivity(newIntent);
				if (SetupWizardWelcomeActivity.getInstance() != null) {
					SetupWizardWelcomeActivity.getInstance().finish();
				}
			}
		}
		finish();
	}

	/**
	 * Announces that pre-install has finished, then picks the next screen. The restore screen
	 * opens when backup_was_done is "true" and getIsRestoreEulaPassNeededDevice is false;
	 * otherwise setNextActivity decides.
	 */
	void launchNextActivity() {
		Intent hmIntent=new Intent();
		hmIntent.setAction("com.samsung.uhm.info.preapkinstall_finished");
		sendBroadcast(hmIntent);
		Log.d(TAG,"jdoe::onPostExcute::com.samsung.uhm.info.preapkinstall_finished send!!");
		try{
		if(HostManagerUtils.DEBUGGABLE())
		Toast.makeText(this, "JSON_MESSAGE_RESPONSE    READY_FOR_RESTORE_FROM_WEARABLE", Toast.LENGTH_SHORT).show();
		} catch(Exception e){}
		String backup = mHostManagerInterface.getPreference("backup_was_done");
		boolean IsRestoreEulaPassNeededDevice = mHostManagerInterface.getIsRestoreEulaPassNeededDevice();
		Log.d(TAG, "launchNextActivity IsRestoreEulaPassNeededDevice: " + IsRestoreEulaPassNeededDevice);
		Log.d(TAG, "launchNextActivity backup: "+ backup);

		if( (!IsRestoreEulaPassNeededDevice) &&  "true".equals(backup))  {
			Intent newIntent = new Intent(this, SetupWizardRestoreWatchSettingsActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			newIntent.putExtra(EXTRA_DEVICE_ADDRESS, mBtAddress);
			startActivity(newIntent);
		}
		else {
			Log.v(TAG, "Old backup files exists. ");
			setNextActivity(IsRestoreEulaPassNeededDevice);
		}
		finish();
	}
	/**
	 * The EULA is shown unless all three conditions hold: isEulaNeeded is false, the EULA was
	 * passed, and IsRestoreEulaPassNeededDevice is true; only then does callPluginActivity run.
	 * For example, arriving from launchNextActivity with the flag false, the third test alone
	 * forces the EULA screen.
	 */
	private void setNextActivity(boolean IsRestoreEulaPassNeededDevice){
		boolean isEulaNeeded =  HostManagerUtils.getPreferenceBoolean(this, "isEulaNeeded");
		Log.d(TAG, "setNextActivity() isEulaNeeded = "+isEulaNeeded+", getIsEulaPassed() = "
					+mHostManagerInterface.getIsEulaPassed()+"mBTAddress = "+mBtAddress);
		if (isEulaNeeded || !mHostManagerInterface.getIsEulaPassed() || !IsRestoreEulaPassNeededDevice) {
			Intent intentEula = new Intent(this, SetupWizardEULAActivity.class);
			intentEula.putExtra(EXTRA_DEVICE_ADDRESS, mBtAddress);
			startActivity(intentEula);
		}
		else {
			Log.d(TAG, "setNextActivity() calling sendEULAFinishMessage()  not sending.. removed sendEULAFinishMessage in UHM except EULA next button.");
				callPluginActivity(getApplicationContext(), mBtAddress);
		}
		finish();
	}

	/**
	 * Collects installed packages whose installer is this app's package, orders them with
	 * sortProvidersForUninstall and removes them in the background. upgradeHandler resumes
	 * installApks when the task reports.
	 */
	private void deleteOldGear1Packages(String deviceName) {
		Log.d(TAG, "deleteOldGear1Packages : Start");
		PackageManager pm = getPackageManager();
		String pName;
		List<ApplicationInfo> oldPackages = new ArrayList<ApplicationInfo>();
		if (pm != null) {
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo packageInfo : packages) {
				pName = packageInfo.packageName;
				try {
					// getInstallerPackageName throws IllegalArgumentException for a package that
					// is no longer installed; such entries are skipped.
					if ("com.samsung.android.app.watchmanager".equals(pm.getInstallerPackageName(pName))) {
						oldPackages.add(packageInfo);
					}
				}catch (IllegalArgumentException e) {
				}
			}
		}
		// The flag is set before the task starts so that a later installApks call skips the
		// first-time branch.
		firstTimeCheckComplete = true;
		oldPackages = sortProvidersForUninstall(oldPackages);
		cd =  new CustomDialog(this, 0);
		cd.setTitle(getString(R.string.deleting_unused_file));
		UnInstallationAsyncTask unInstallInBG = new UnInstallationAsyncTask(
				this, oldPackages);
		unInstallInBG.setHandler(upgradeHandler);
		unInstallInBG.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR, "");
		cd.show();
	}

	/**
	 * Finds apps that request the com.samsung.wmanager.APP permission and uninstalls them in the
	 * background. When none are found it calls installApks straight away, and the flag set just
	 * before keeps that call from returning here.
	 */
	private void deleteOldWatchAppsInPhone() {
		PackageManager pm = getPackageManager();
		if (pm != null) {
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			List<ApplicationInfo> oldSamsungApps = new ArrayList<ApplicationInfo>();
			for (ApplicationInfo applicationInfo : packages) {
				try {
					PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
					if (packageInfo != null) {
						String[] requestedPermissions = packageInfo.requestedPermissions;
						if (requestedPermissions != null)
							for (String s : packageInfo.requestedPermissions) {
							if (s.equals("com.samsung.wmanager.APP")) {
								oldSamsungApps.add(applicationInfo);
								Log.d(TAG, "This is an old Samsung application, remove:" + applicationInfo.packageName);
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			firstTimeCheckComplete = true;
			if (oldSamsungApps.size() > 0) {
				Log.v(TAG, "Found old Samsung Apps to be uninstalled, size: " + oldSamsungApps.size());
				cd =  new CustomDialog(this, 0);
				cd.setTitle(getString(R.string.deleting_unused_file));
				UnInstallationAsyncTask unInstallInBG = new UnInstallationAsyncTask(this, oldSamsungApps);
				unInstallInBG.setHandler(upgradeHandler);
				unInstallInBG.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR, "");
				cd.show();
			} else {
				installApks(mDeviceName);
			}
		}
	}

	/**
	 * Reorders the list in place and returns it. Packages other than the four named ones come
	 * first in their original order, followed by the unInstallPriority names in array order. For
	 * example, [A, com.samsung.accessory, com.samsung.android.hostmanager,
	 * com.samsung.accessory.safiletransfer] becomes [A, com.samsung.accessory.safiletransfer,
	 * com.samsung.accessory]. The host manager and connection manager packages are not in the
	 * result.
	 */
	private List<ApplicationInfo> sortProvidersForUninstall(List<ApplicationInfo> oldPackages) {
		ArrayList<ApplicationInfo> installList_temp = new ArrayList<ApplicationInfo>();
		Iterator<ApplicationInfo> installList_iter = oldPackages.iterator();
		while (installList_iter.hasNext()) {
			ApplicationInfo uninstallPack = installList_iter.next();
			installList_temp.add(uninstallPack);
		}

		// The copy above is needed because this same list is cleared and refilled below.
		oldPackages.clear();
		// find providers that don't have priority and save in new ArrayList in the giving
		// order
		for (Iterator<ApplicationInfo> iterator = installList_temp.iterator(); iterator.hasNext();) {
			ApplicationInfo info = iterator.next();
			if (!info.packageName.equals("com.samsung.accessory")
					&& !info.packageName.equals("com.samsung.accessory.safiletransfer")
					&& !info.packageName.equals("com.sec.android.service.connectionmanager")
					&& !info.packageName.equals("com.samsung.android.hostmanager"))
				oldPackages.add(info);
		}

		for (int i = 0; i < unInstallPriority.length; i++) {
			for (Iterator<ApplicationInfo> iterator = installList_temp.iterator(); iterator.hasNext();) {
				ApplicationInfo newInfo = iterator.next();
				if (newInfo.packageName.equals(unInstallPriority[i])) {
					oldPackages.add(newInfo);
				}
				Log.i(TAG_UNINSTALL, "Most Important ones: " + newInfo.packageName);
			}
		}

		Log.i(TAG, "Providers after sort, for uninstall");
		for (Iterator<ApplicationInfo> iterator = oldPackages.iterator(); iterator.hasNext();) {
			ApplicationInfo finalInfo = iterator.next();
			Log.i(TAG, "PackageInfo for uninstall: " + finalInfo.packageName);
			Log.i(TAG_UNINSTALL, "PackageInfo for uninstall: " + finalInfo.packageName);
		}
		return oldPackages;
	}

	/**
	 * Each call registers mBTReceiver for these four actions; its onReceive acts only on
	 * ACTION_STATE_CHANGED.
	 */
	private void registerBTReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mBTReceiver, filter);
	}

	/**
	 * Phones are locked to portrait in onCreate. On tablets the layout is inflated again and the
	 * spinner restarted, because setContentView replaces the image view that ran the animation.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Log.i(TAG, "onConfigurationChanged " + configuration.orientation);
		if (HostManagerUtils.isTablet()) {
			setContentView(R.layout.activity_setupwizard_connect);
			startConnectUI();
		}
	}
}
