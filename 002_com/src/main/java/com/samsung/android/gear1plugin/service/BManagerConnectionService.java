/*
 * Brings up, tracks and tears down the link to one Bluetooth watch, and keeps the watch in step
 * with phone-side changes. Headset, bond, adapter and ACL broadcasts decide when to ask the bound
 * ManagerProviderService backend to find the watch as an accessory peer. The backend answers
 * through mHandler, whose cases set static connection flags, update the widget and foreground
 * notification, and post numbered messages to registered UI handlers. Package broadcasts turn
 * companion apps that carry a watch-side APK into install or uninstall requests; while the channel
 * is down these are kept in SharedPreferences and replayed on the next connection. A connectSAP
 * call made before the backend binds is stored and replayed from mConnection.
 */
package com.samsung.android.gear1plugin.service;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.sdk.accessory.SA;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GearManagerApplication;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.ServiceAlertDialogActivity;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.notification.WatchNotificationReceiver;
import com.samsung.android.gear1plugin.util.Const;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import com.samsung.android.managerprovider.backend.Constants;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.IntentFilter;
import android.widget.Toast;
import com.samsung.android.gear1plugin.UnknownSourceInstallDialog;
import com.samsung.android.gear1plugin.packagecontroller.OnstatusReturned;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.SystemProperties;
import java.util.Iterator;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.appwidget.AppWidgetManager;
import android.media.AudioManager;
import android.os.Vibrator;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity;
import com.samsung.android.gear1plugin.widget.BmanagerFindmywatchWidgetProvider;

/**
 * Also registered with the backend as a ManagerServiceReceiver, which can call
 * onDeviceDetachCheck. Its own ServiceConnection callbacks only log, because binding to the
 * backend goes through mConnection.
 */
public class BManagerConnectionService extends Service implements ServiceConnection ,ManagerProviderService.ManagerServiceReceiver {
	private static final String TAG = "BManagerConnectionService";

	/**
	 * Set through setFirstCheck. While it is true, channelConnectedState leaves the foreground
	 * notification alone instead of calling setNotification.
	 */
	private boolean mFirstChecck = false;

	private final int NOTI_ID = 465;

	/**
	 * Meta-data keys read from a companion app in installWatchApp. Which key wins depends on the
	 * device sales code; see the deeplink choice there.
	 */
	private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";
	private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
	private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
	
	private final String META_MASTET_APP_NAME = "master_app_name";
	
	private final String META_MASTET_APP_PACKAGENAME = "master_app_packagename";

	Messenger mService = null;

	/**
	 * Hold a connect request made while mBackendService is still null. connectSAP fills them.
	 * mConnection.onServiceConnected replays the request once, clears the flag and leaves the name
	 * and address as empty strings.
	 */
	private boolean mRetryConnect = false;
	private String mRetryDeviceName = null;
	private String mRetryDeviceAddr = null;

	/**
	 * Widget id passed to BmanagerFindmywatchWidgetProvider.updateWidget when the channel connects
	 * and when the device disconnects.
	 */
	private int mAppWidgetId = 0;

	/**
	 * Receives the headset proxy requested by getProfileProxy in onCreate. The proxy arrives
	 * asynchronously, so mBluetoothHeadset stays null until this callback runs and is dropped
	 * again when the profile disconnects.
	 */
	private BluetoothProfile.ServiceListener mProfileListener = 
			new BluetoothProfile.ServiceListener() {
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					Log.d("BManagerConnectionService", "onServiceConnected() : " + profile);
					if (profile == BluetoothProfile.HEADSET) {
						mBluetoothHeadset = (BluetoothHeadset) proxy;
						List<BluetoothDevice> deviceList = mBluetoothHeadset.getConnectedDevices();
						Log.d("BManagerConnectionService", "HFP device List size = " + deviceList.size());
						if (deviceList.size() > 0) {
							BluetoothDevice connectedDevice = null;
							int headsetState = 0;
							for (BluetoothDevice _device : deviceList) {
								connectedDevice = _device;
								headsetState = mBluetoothHeadset
										.getConnectionState(connectedDevice);
								Log.d("BManagerConnectionService", "HFP device : " + connectedDevice.getAddress()
										+ " headsetState : " + headsetState);

								// The stored state is refreshed only while it already reads
								// CONNECTED. With several connected devices the loop keeps
								// overwriting, so the last device in the list decides the stored
								// state and audio state.
								if (mBluetoothHeadsetState == BluetoothProfile.STATE_CONNECTED) {
									mBluetoothHeadsetState = headsetState;
									if (mBluetoothHeadset
											.isAudioConnected(connectedDevice)) {
										mBluetoothHeadsetAudioState = mBluetoothHeadset
												.getAudioState(connectedDevice);
										Log.d("BManagerConnectionService", "HFP mBluetoothHeadsetAudioState = "
												+ mBluetoothHeadsetAudioState);
									}
								}
							}
						}
					}
				}

				// Drops the proxy and resets both states, so IsConnectedHFP and disconnectHFP find
				// no headset until the profile reconnects.
				public void onServiceDisconnected(int profile) {
					Log.d("BManagerConnectionService", "onServiceDisconnected() : " + profile);
					if (profile == BluetoothProfile.HEADSET) {
						mBluetoothHeadset = null;
						mBluetoothHeadsetState = BluetoothProfile.STATE_DISCONNECTED;
						mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
					}
				}
			};


	/**
	 * Binding to ManagerProviderService is asynchronous, and this callback is where
	 * mBackendService first becomes usable. It hands the backend mHandler for reports and this
	 * service as receiver, then replays any stored connect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			ManagerProviderService.LocalBinder binder = (ManagerProviderService.LocalBinder) service;
			mBackendService = binder.getService();
			Log.i("BManagerConnectionService", "Service attached to " + className.getClassName());

			if (mBackendService != null) {
				mBackendService.setMessageHandler(mHandler);
				mBackendService.registerManagerServiceReceiver(
						BManagerConnectionService.this);
				Log.d("BManagerConnectionService", "mRetryConnect : " + mRetryConnect + " name: "+mRetryDeviceName + " addr:"+mRetryDeviceAddr);
				// A stored retry takes priority over the headset check. Otherwise, a CONNECT
				// request is issued when a watch already holds a headset link and the user has not
				// chosen to stay disconnected (getAutoConnect returns isDisconnectedByUser).
				if (mRetryConnect ) {
					connectSAP(mRetryDeviceAddr, mRetryDeviceName);
					mRetryConnect = false;
					mRetryDeviceAddr = "";
					mRetryDeviceName = "";
				} else if (IsConnectedHFP() != null) {
					Log.d("BManagerConnectionService", "IsConnectedHFP true  getAutoConnect : "
							+ getAutoConnect());
					if (!getAutoConnect()) {
						connectionManager("android.accessory.channel.request.action.CONNECT",
								false);
					}
				}
			}
		}

		// Clears only mService. The static mBackendService keeps the reference set in
		// onServiceConnected.
		public void onServiceDisconnected(ComponentName className) {
			Log.d("BManagerConnectionService", "onServiceDisconnected : Android Service Disconnected");
			mService = null;
		}
	};

	private Notification mNoti = null;
	
	/**
	 * Holds the six-hourly date and time resend. channelConnectedState starts it, and the
	 * MESSAGE_CHANNEL_DISCONNECTED case cancels it and nulls both fields.
	 */
	public TimerTask mDateAndTimeTask = null;
	public Timer mDateAndTimeTimer = null;
	/**
	 * Set by MESSAGE_CHECK_FIRST_CONNECT when an initialized watch connects and no UI handler is
	 * registered. channelConnectedState clears it again.
	 */
	public boolean needToGoSetupwizard = false;
	
	/**
	 * Read back through getAutoConnect. It becomes true after a DISCONNECT caused by another
	 * wearable or by the host manager. While it is true, binding does not auto-connect and
	 * onDeviceDetachCheck reports true.
	 */
	private boolean isDisconnectedByUser = false;
	public static final String BManager = "com.samsung.android.gear1plugin.BManagerActivity";
	public static final String PairedWatch = "com.samsung.android.gear1plugin.PairedWatchActivity";

	public final static int BManager_act = 1;
	public final static int PairedWatch_act = 2;
	public final static int TRANSPORT_BT = 2;
	public final static String ACTION_TRANSPORT_TYPE = "EXTRA_TRNASPORT_TYPE";
	public final static String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRNASPORT_ADDRESS";
	public final static String ACTION_DISCONNECT_WEARABLE = "com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE";
	public final static String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
	public final static String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";

	/**
	 * True while a setup-wizard handler is registered via setSetUpWizHandler. setMsgHandler,
	 * setMsg2Handler and several message paths set it back to false.
	 */
	private boolean isNowSetupwizard = false;
	/**
	 * What codes handled by BManagerConnectionServiceHandler. mHandler reaches the backend through
	 * setMessageHandler, and connectionManager posts MESSAGE_CLOSE_CONNECTION itself.
	 */
	public static final int MESSAGE_DEVICE_CONNECTED = 1;
	public static final int MESSAGE_DEVICE_DISCONNECTED = 2;
	public static final int MESSAGE_CHANNEL_CONNECTED = 3;
	public static final int MESSAGE_CHANNEL_DISCONNECTED = 4;
	public static final int MESSAGE_CLOSE_CONNECTION = 8;
	public static final int MESSAGE_OPEN_CONNECTION = 9;
	public static final int MESSAGE_HAPP_UNINSTALL = 10;
	public static final int MESSAGE_CHECK_FIRST_CONNECT = 11;
	public static final int MESSAGE_WRONG_SALES_CODE = 12;
	public static final int MESSAGE_RECHECK_FIRST_CONNECT = 13;
    /**
     * Whole names that checkWatchName accepts, compared ignoring case. Names that contain its
     * newGear text are accepted before this list is consulted.
     */
    public static final String[] WATCH_STRING = {
        "SM-V700","Samsung Galaxy Gear"
    };
	/**
	 * Results of IsWatch, which compares an address with the BT_MAC_ADDRESS stored in
	 * LastConnectedDeviceInfo.
	 */
	public static final int WATCH_FIRST_TIME = 100;
	public static final int WATCH_USED = 101;
	public static final int WATCH_NEW = 102;
	public static final int WATCH_ADDRESS_NULL = 103;

	/**
	 * Static copy of a BluetoothProfile connection state for the watch's headset link.
	 * mBTReceiver, mProfileListener and IsConnectedHFP write it, and openConnection branches on
	 * it.
	 */
	public static int mBluetoothHeadsetState = 0 ;
    public static boolean isContext = false;

	/**
	 * Opened lazily by the two BT_MAC_ADDRESS helpers. Its file, LastConnectedDeviceInfo.xml, is
	 * on DeleteDir's keep list, so the stored address survives a wipe.
	 */
	private SharedPreferences		mPreferenceBluetoothAddress;

    /**
     * Lazily opened DeviceInfo preferences. setNotification reads the MODEL_ALIASE_RENAME alias
     * from them.
     */
    private SharedPreferences mPreferenceDeviceAliaseRename;

	private BluetoothAdapter mBTAdapter = null;
	
	// BT headset profile
	private BluetoothHeadset 		mBluetoothHeadset;

	/**
	 * Audio state of the headset link. It is taken from the proxy on connect and reset when the
	 * profile or the link disconnects.
	 */
	private int mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;

	/**
	 * Re-enables the Bluetooth adapter once a pending adapter reset is due.
	 */
	private static class BMHandler extends Handler {
		/**
		 * Held weakly so a delayed re-enable message queued on this handler does not keep a
		 * destroyed service alive. If the service is gone, the message does nothing.
		 */
		private final WeakReference<BManagerConnectionService> mActivity;

		public BMHandler(BManagerConnectionService activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BManagerConnectionService activity = mActivity.get();

			if (activity != null) {
				// Cleared before enabling so that a later STATE_OFF broadcast takes the normal
				// path instead of scheduling another re-enable.
				activity.tryBtReset = false;
				activity.mBTAdapter.enable();
			}
		}
	}
    /**
     * Static so other classes can reach it through getServicetoBackendService. mConnection sets
     * it. Several install and uninstall paths that run while the channel is connected call it
     * without a null check.
     */
    public static ManagerProviderService mBackendService = null;

	/**
	 * SAP
	 */
	private static int mIsConnectedRemoteConsumer = 2;

	/**
	 * Set through setConnectingState. In the shown code only connectSAP reads it, for logging.
	 */
	private boolean isSAConnecting = false;  

    /**
     * Accessory SDK instance created by AccessorySDKinitialize. It is left null when initialize
     * throws, so a later call tries again.
     */
    private SA mSamsungAccessory = null;

	/**
	 * SAP/SPP connection result
	 */
	public static boolean isSAChannelConnected = false;
    public final static int SAP_DISCONNECTED = 0;
    public final static int SAP_CONNECTING = 1;
    public final static int SAP_CONNECTED = 2;
    public final static int SAP_DISCONNECTING = 3;
    /**
     * UI handlers that activities register through setMsgHandler and setMsg2Handler. Either may be
     * null, and each send below checks first.
     */
    private static Handler mServiceHandler = null;
    private static Handler mService2Handler = null;

    /**
     * Handler of the setup wizard. Whether it is set chooses between the setup-wizard branches and
     * the other branches of MESSAGE_CHECK_FIRST_CONNECT.
     */
    private static Handler mSetUpWizServiceHandler = null;

    // connected device
    public static BluetoothDevice mDevice = null;
    /**
     * Address of the last watch whose headset connection made this service try SAP.
     */
    public static String mTryDeviceAddress = null;

    /**
     * mPrevBTAddress starts as the empty string, not null, so the first MESSAGE_CHANNEL_CONNECTED
     * takes the else branch and stores the address. mIsConnectedAgain turns true only when a later
     * connect brings the same address. Example: a first connect with X stores X; a second connect
     * with X sets mIsConnectedAgain; a connect with Y then stores Y and leaves the flag set.
     */
    public static boolean mIsConnectedAgain = false;

    public static String mPrevBTAddress = "";

	/**
	 * Watch apps waiting for the unknown-sources decision. The head is the package whose dialog is
	 * on screen. mUnknownSourceResultReceiver removes it and opens the dialog for the next one.
	 */
	private static LinkedList<String> mInstallPendingAppList = new LinkedList<String>();

    /**
     * isNowUnpairState is raised when the stored watch is found unbonded and cleared by
     * channelConnectedState. It chooses the message arguments sent on adapter STATE_OFF.
     */
    public static boolean isNowUnpairState = false;
    public static boolean isFromGear = false;
    /**
     * isSendFirstConnection is true between asking the watch whether it is initialized and
     * receiving MESSAGE_CHECK_FIRST_CONNECT. While it is true, MESSAGE_RECHECK_FIRST_CONNECT asks
     * again.
     */
    public static boolean isSendFirstConnection = false;

	/**
	 * Returned from onBind. LocalServiceBinder.getService gives bound clients this instance.
	 */
	private final IBinder mBinder = (IBinder) new LocalServiceBinder();
    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";

    private static final String EXTRA_GEAR2_PLUGIN = "Gear2";

    /**
     * Created in onCreate. Its calls can throw reflection exceptions, and every shown caller
     * catches them and only logs.
     */
    private static PackageController mPackageController = null;
    private static final int REBOOT_DELAY_TIMER = 10000;

	/**
	 * Package name from the latest PACKAGE_ADDED broadcast. sendAddedNotiSettings reads it.
	 */
	private String addedPackName = null;

	/**
	 * Compared with the disconnection-reason and link-type extras of ACL_DISCONNECTED to detect a
	 * BR/EDR link loss.
	 */
	private int REASON_LINK_LOSS = 8;

	private int BREDR_LINK_TYPE = 1;
    /**
     * Values of Settings.System keys read in onCreate, before the service resets
     * wmanager_connected and wmanager_safety.
     */
    private int WmanagerSafety;

	private int nSafety = 0;

	private int nSafety_cam = 0;
    private String WmanagerConnected;

    /**
     * Written by IsConnectedHFP on every run and exposed through isBTConnected.
     */
    private static boolean mBtConnected = false;

    /**
     * Each Settings observer forwards one setting to the backend. It does nothing while
     * mBackendService is null.
     */
    private ContentObserver time1224ContentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        	Log.d("BManagerConnectionService", "time 12/24 changed.");
    		if (mBackendService != null) {
    			mBackendService.sendTime1224();
           }
            super.onChange(selfChange);
        }
    };
	
	/**
	 * Built with a null Handler, so onChange runs on the thread that delivers the change rather
	 * than on the main looper.
	 */
	private final ContentObserver connectedWearableContentObserver = new ContentObserver(null) {
		public void onChange(boolean selfChange) {
			Log.d("CrossConnection", "connectedWearableContentObserver :: onChange = " + selfChange);
			String wearable = Settings.System.getString(getContentResolver(),
					"connected_wearable");
			Log.d("CrossConnection", "Gear1 Connected wearable : " + wearable);
			// Any non-empty value other than Gear1 or Gear2 means another wearable has claimed the
			// connection. For example, a value of X triggers a disconnect and marks this side as
			// disconnected by choice, so it does not reconnect on its own.
			if (wearable != null && wearable.length() > 0 &&
					!"Gear2".equals(wearable) &&
					!"Gear1".equals(wearable) ) {
				Log.d("CrossConnection", "Another device trying to connect. I'm disconnecting.");
				connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
				setAutoConnect(true);
			}
			super.onChange(selfChange);
		}
	};

    private TelephonyManager telephonyManager;

	/**
	 * Pauses the find-my-watch alert while a call rings or is active, and resumes it when the
	 * phone goes idle. Both happen only while the main activity reports a search in progress.
	 */
	PhoneStateListener callStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			boolean SearchingCheckBManager = GMMainFragmentActivity
					.getSearchingCheckBManager();
			Log.d("BManagerConnectionService",
					"onCallStateChanged state : " + state
							+ "  SearchingCheckBManager : "
							+ SearchingCheckBManager);

			if ((state == TelephonyManager.CALL_STATE_RINGING)
					|| (state == TelephonyManager.CALL_STATE_OFFHOOK)) {
				if (getServicetoBackendService() != null && SearchingCheckBManager) {
					mBackendService.watchFindMyWatchAlertPause();
				}
			}

			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (getServicetoBackendService() != null && SearchingCheckBManager) {
					mBackendService.watchFindMyWatchAlertResume();
				}
			}
		}
	};

	/**
	 * callInProgress and callTimer hold back date and time pushes around calls. Example: a date
	 * change during ringing sets the flag and sends nothing. A time change after the call ends
	 * still finds the flag set, so it restarts the 30 s timer and skips the send. Only after
	 * onFinish clears the flag does the next idle change reach the backend.
	 */
	private boolean callInProgress = false;

	private CountDownTimer callTimer = new CountDownTimer(30 * 1000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			Log.d("BManagerConnectionService", "CountDownTimer::onFinish");
			callInProgress = false;
		}
	};

	/**
	 * Set when a BR/EDR link loss happens while the backend's SAP status is 1. The adapter is then
	 * turned off, and the STATE_OFF broadcast that follows schedules btOnHandler to turn it back
	 * on.
	 */
	private boolean tryBtReset = false;
	 
	private final BMHandler btOnHandler = new BMHandler(this);
	
	/**
	 * Handed to the backend as its message handler in mConnection.
	 */
	private BManagerConnectionServiceHandler mHandler = new BManagerConnectionServiceHandler(this);

	/**
	 * Completes the unknown-sources flow started by showUnknownSourceDialog. A result of 1
	 * installs the watch side; any other result uninstalls the companion package through
	 * PackageController.
	 */
	final BroadcastReceiver mUnknownSourceResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.samsung.android.gear1plugin.unknownsource_result")) {
				String h_PackageName = intent
						.getStringExtra("h_packageName");
				int result = intent.getIntExtra("result", 0);
				if (h_PackageName != null) {
					// A result for a package that is not the head of the queue is dropped without
					// touching the queue.
					if (!h_PackageName.equals(mInstallPendingAppList.peek())) {
						return;
					}
					if (result == 1) {
						installWatchApp(h_PackageName);
					} else {
						try {
							mPackageController
									.uninstallPackage(h_PackageName);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				} else {
					Log.e("BManagerConnectionService",
							"UnknownSources : Error while handling user interaction : H package name is null");
				}

				// Pops the handled package and then shows the dialog for the next one, so packages
				// are asked about one at a time in arrival order. A null package name also pops
				// the head.
				if (mInstallPendingAppList.size() > 0) {
					mInstallPendingAppList.remove();
				}
				if (mInstallPendingAppList.size() > 0) {
					String h_PackagePending = mInstallPendingAppList
							.peek();
					Log.d("BManagerConnectionService",
							"UnknownSources : There's another pending install. Show dialog for "
									+ h_PackagePending);
					showUnknownSourceDialog(h_PackagePending);
				}
			}
		}

	};

	/**
	 * Reacts to companion app installs and removals. It shares several preference files as records
	 * with installWatchApp, the PackageController callback and MESSAGE_CHECK_FIRST_CONNECT.
	 */
	private final BroadcastReceiver mPackageBroadcastReciver = new BroadcastReceiver() {
		@SuppressLint("CommitPrefEdits")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "mPackageBroadcastReciver onReceive:" + action);
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String installedhPackageName = intent.getData()
						.getSchemeSpecificPart();
				addedPackName = installedhPackageName;
				Log.d("BManagerConnectionService", "installedhPackageName ="+installedhPackageName);
				// Provider packages from Const.providerPkgNames stop processing here, before the
				// notification receiver and the watch-app checks.
				String[] pNames = Const.providerPkgNames;
				int provLen = pNames.length;
				for (int i = 0; i < provLen; i++) {
					String pack = pNames[i];
					if (installedhPackageName.equalsIgnoreCase(pack)) {
						Log.d("BManagerConnectionService",
								"No need to install consumer.");
						return;
					}
				}
				// A true flag for this package in the prepared-install preference skips the
				// watch-side install and only sends notification settings. The flag is cleared
				// further down.
				SharedPreferences prefsinstallchecker = getSharedPreferences(
						"prepared_install_from_samsungapps",
						MODE_PRIVATE);
				boolean bInstallFromSamsungapps = prefsinstallchecker
						.getBoolean(installedhPackageName, false);
				
				boolean isWatchApp = false;
				isContext = true;
				// pi stays null if the package cannot be found, and the app is then treated as not
				// a watch app.
				PackageInfo pi = null;
				try {
					pi = getApplicationContext().getPackageManager()
							.getPackageInfo(installedhPackageName,
									PackageManager.GET_PERMISSIONS);
				} catch (PackageManager.NameNotFoundException nnfe) {
					// It's ok
				}
				WatchNotificationReceiver mNotiReceiver = new WatchNotificationReceiver();
				mNotiReceiver.onNotiReceive(context, intent);

				// Records the newest installed package under notipack in notipref. It is written
				// with commit, so it is on disk before the checks below.
				SharedPreferences sp = getSharedPreferences(
						"notipref", 0);
				SharedPreferences.Editor editor_installedapp = sp.edit();
				editor_installedapp.putString("notipack", installedhPackageName);
				editor_installedapp.commit();
				// A package counts as a watch app when it requests the wmanager APP permission.
				if (pi != null && pi.requestedPermissions != null) {
					for (String reqPermission : pi.requestedPermissions) {
						if (reqPermission.equals("com.samsung.wmanager.APP")) {
							isWatchApp = true;
							break;
						}
					}
				}
				if (!bInstallFromSamsungapps) {
					if (isWatchApp) {
						// Without a stored unknown-sources permission the package is queued. The
						// dialog opens only when it is the sole entry; otherwise the package waits
						// until the result receiver reaches it.
						if (isUnknownSourcePermitted()) {
							installWatchApp(installedhPackageName);
						} else {
							mInstallPendingAppList
									.add(installedhPackageName);
							if (mInstallPendingAppList.size() == 1) {
								showUnknownSourceDialog(installedhPackageName);
							}
						}
					}
					else {
						// Apps that are not watch apps only get their notification settings sent.
						Log.d("BManagerConnectionService",
								"new application installed, but not a watch app");
						sendAddedNotiSettings();
					}
				} else {
					// The prepared flag is one-shot. Removing it makes a later reinstall of the
					// same package go through the normal checks.
					SharedPreferences.Editor ed = prefsinstallchecker.edit();
					ed.remove(installedhPackageName);
					ed.commit();

					Log.d("BManagerConnectionService",
							"new watch application installed from samsung apps");
					sendAddedNotiSettings();
				}
			} 
			else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// Removals that are part of an update carry EXTRA_REPLACING true and are ignored
				// entirely, including the notification receiver call at the end.
				boolean forReplacing = intent.getBooleanExtra(
						Intent.EXTRA_REPLACING, false);
				Log.i("BManagerConnectionService", "forReplacing=" + forReplacing + " intent="
						+ intent); 
				if (forReplacing == false) {

					String hPackageName = intent.getData()
							.getSchemeSpecificPart();
					
					if(hPackageName!=null && !hPackageName.isEmpty()){
						Log.d("BManagerConnectionService","android.intent.action.PACKAGE_REMOVED packagename = " + hPackageName);
						Log.d("BManagerConnectionService","android.intent.action.PACKAGE_REMOVED isEmpty = " + hPackageName.isEmpty());
						int len = Constants.providerPkgNames.length;
						Log.d("BManagerConnectionService","Removed Provider list len : " + len);
						
						// Removing one of the provider packages shows a toast, but only on
						// debuggable builds. The loop stops at the first match.
						for (String pack : Constants.providerPkgNames) {
							
							if (hPackageName.equalsIgnoreCase(pack)) {
								try{
									if(Utilities.DEBUGGABLE()){
										toastPopup("[" + pack + "]" + "removed. Function may not work properly.");
									}
									break;
								}catch(Exception e){
									Log.d("BManagerConnectionService", e.toString());
									break;
								}
							}
						}
					}

					// Packages marked in uninstall_from_Bmanager were removed by this app's own
					// uninstall flow, so only the mark is cleared.
					SharedPreferences prefsUninstallFrom = getSharedPreferences(
							"uninstall_from_Bmanager", MODE_PRIVATE);
					SharedPreferences.Editor edUninstallFromB = prefsUninstallFrom
							.edit();
					if (prefsUninstallFrom.contains(hPackageName)) {
						Log.d("BManagerConnectionService",
								"Uninstall from Bmanager, uninstall succeed, do nothing");
						edUninstallFromB.remove(hPackageName);
						edUninstallFromB.commit();
					} else {
						// Maps the removed companion package to its watch-side package, checking
						// installed_clock_app first and then installed_wapp_app. apptype records
						// which file matched, and the string empty means absent.
						String bPackageName = null;
						int apptype = 0; // 1: clock app, 2: wapp app
						SharedPreferences prefsInstalledClock = getSharedPreferences(
								"installed_clock_app", MODE_PRIVATE);
						SharedPreferences prefsInstalledWapp = getSharedPreferences(
								"installed_wapp_app", MODE_PRIVATE);
						String clockBpackageName = prefsInstalledClock
								.getString(hPackageName, "empty");
						String wappBpackageName = prefsInstalledWapp.getString(
								hPackageName, "empty");
						if (!clockBpackageName.equals("empty")) {
							bPackageName = clockBpackageName;
							apptype = 1;
						} else if (!wappBpackageName.equals("empty")) {
							bPackageName = wappBpackageName;
							apptype = 2;
						}
						Log.d("BManagerConnectionService",
								"pref_log mPackageBroadcastReciver check pref installed_clock_app, installed_wapp_app");

						if (bPackageName != null) {
							Log.d("BManagerConnectionService",
									"uninstall from aplication manager, hPackageName = "
											+ hPackageName);
							// While connected, the watch is asked to uninstall at once. The
							// uninstalling flag of the clock or watch-app screen is raised before
							// the request.
							if (isSAChannelConnected) {
								if (apptype == 1) {
									ClocksUninstall.mClockUninstalling = true;
								} else {
									WatchAppsUninstall.mWappUninstalling = true;
								}
								mBackendService.wappsUnIstallApkRequest(3, bPackageName); 
								
								// if the removed clock is the one shown, switch the watch to the weather clock
								File xmlFile = getApplicationContext()
										.getFileStreamPath("clocklist.xml");

								// Scans the clocklist.xml items by PackageName. If the removed
								// clock's item has IsShown set to true, the watch is told to
								// switch to the weather clock and the scan stops. Parse errors are
								// logged and the scan is abandoned.
								if (xmlFile.exists()) {
									InputStream is = null;
									try {
										is = new BufferedInputStream(new FileInputStream(
												xmlFile));
										DocumentBuilder documentBuilder = DocumentBuilderFactory
												.newInstance().newDocumentBuilder();
										Document doc = documentBuilder.parse(is);
										Element child = null;

										NodeList nodelist = doc
												.getElementsByTagName("item");
										Log.d("BManagerConnectionService", "nodelist size = " + nodelist.getLength());
										for (int i = 0, count = nodelist.getLength(); i < count; i++) {
											child = (Element) nodelist.item(i);
											if (child
													.getElementsByTagName(
															"PackageName")
													.item(0).getTextContent()
													.equals(bPackageName)) {
												if (child
														.getElementsByTagName(
																"IsShown")
														.item(0).getTextContent()
														.equals("true")) {
													mBackendService
															.sendClockChangeOrder("com.sec.android.widgetapp.watch.weatherclock");
													break;
												}
											}
										}
									}catch (ParserConfigurationException pce){
										Log.e("BManagerConnectionService",
												"ParserConfigurationException e = "+pce);
									}catch (Exception e) {
										Log.e("BManagerConnectionService","Exception e = "+e);
									}finally{
										if (is != null) {
											try {
												is.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										} 
									}
								}
							}
							else {
								// While disconnected, uninstallAppSaveXML is called with true for
								// a clock and false for a watch app, and an alert is shown. The
								// watch-side package is also added to
								// bside_uninstall_finish_checker, so MESSAGE_CHECK_FIRST_CONNECT
								// asks the watch to uninstall it on the next connection.
								try {
									if (!clockBpackageName.equals("empty")) {
										mBackendService
										.uninstallAppSaveXML(
												3,
												bPackageName, true);
									} else if (!wappBpackageName.equals("empty")) {
										mBackendService
										.uninstallAppSaveXML(
												3,
												bPackageName, false);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Log.d("BManagerConnectionService",
										"android.intent.action.PACKAGE_REMOVED received, uninstall "
												+ bPackageName
												+ " failed due to connection lost, watch app will be uninstalled when next connection established");
								String noti = getString(R.string.uninstall_fail_dueto_connection_lost);
								Bundle bun = new Bundle();
								bun.putString("notiMessage", noti);
								Intent intent_noti = new Intent(
										getApplicationContext(),
										ServiceAlertDialogActivity.class);
								intent_noti.putExtras(bun);
								PendingIntent pIntent = PendingIntent
										.getActivity(
												getApplicationContext(),
												0, intent_noti,
												PendingIntent.FLAG_ONE_SHOT);
								try {
									pIntent.send();
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}

								SharedPreferences prefsUninstallChecker = getSharedPreferences(
										"bside_uninstall_finish_checker",
										MODE_PRIVATE);
								SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker
										.edit();
								// The set returned by getStringSet must not be modified in place,
								// so it is copied into a new set before the package is added and
								// stored.
								Set<String> set_origin = prefsUninstallChecker
										.getStringSet("packageName",
												new HashSet<String>());
								Set<String> set_update = new HashSet<String>();

								for (String name : set_origin) {
									Log.d("BManagerConnectionService", "name:"
											+ name
											+ " in [set_origin] update to [set_update]");
									set_update.add(name);
								}
								int count = set_update.size();
								Log.d("BManagerConnectionService",
										"android.intent.action.PACKAGE_REMOVED, bside_uninstall_finish_checker count = "
												+ count);
								set_update.add(bPackageName);
								edUninstallChecker
										.putStringSet("packageName",
												set_update);
								edUninstallChecker.commit();
							}
						}
						else {
							// The removed package is not a tracked companion app. This branch
							// checks whether it was a master app by following
							// <package>_consumer_packagename to the consumer's _master_app_name
							// and _slave_app_name keys, looking at clocks first.
							Log.d("BManagerConnectionService",
									"android.intent.action.PACKAGE_REMOVED received, case1: not a watch application, case2: installing canceled by user via samsungapp, so uninstall dummy apk");
							String bAppName = null;
							String masterAppName = null, 
									consumerPackageName = "empty";
							consumerPackageName = prefsInstalledClock.getString(hPackageName+"_consumer_packagename", "empty");
							if(!consumerPackageName.equals("empty")){
								masterAppName = prefsInstalledClock.getString(consumerPackageName+"_master_app_name", "empty");
								bAppName = prefsInstalledClock.getString(consumerPackageName+"_slave_app_name", "empty");
							}else{
								consumerPackageName = prefsInstalledWapp.getString(hPackageName+"_consumer_packagename", "empty");
								if(!consumerPackageName.equals("empty")){
									masterAppName = prefsInstalledWapp.getString(consumerPackageName+"_master_app_name", "empty");
									bAppName = prefsInstalledWapp.getString(consumerPackageName+"_slave_app_name", "empty");
								}
							}
							// masterAppName is non-null only when a consumer mapping was found.
							// The alert then names the master app and the dependent watch app
							// through the masterapp_uninstalled template.
							if(masterAppName!=null){
								Log.d("BManagerConnectionService", "master app uninstalled");
								String messageTemplate = getResources().getString(R.string.masterapp_uninstalled);
								String notiMessage = String.format(messageTemplate, masterAppName, bAppName);  
								Bundle bun = new Bundle();
								bun.putString("notiMessage", notiMessage);
								Intent intent_noti = new Intent(getApplicationContext(), ServiceAlertDialogActivity.class);
								intent_noti.putExtras(bun);
								PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent_noti, PendingIntent.FLAG_ONE_SHOT);
								try {
									pIntent.send();
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Runs for every removal that is not a replacement, after the watch-side
					// handling above.
					WatchNotificationReceiver mNotiReceiver = new WatchNotificationReceiver();
					mNotiReceiver.onNotiReceive(context, intent);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				// Replacements are only logged.
				String packageName = intent.getData().getSchemeSpecificPart();
				Log.d("BManagerConnectionService","android.intent.action.PACKAGE_REPLACED"+packageName);
			}
		}

		// Reads the stored unknown-sources choice, which is false when nothing has been stored.
		private boolean isUnknownSourcePermitted() {
			SharedPreferences sp = getSharedPreferences(
					"unknown_sources", MODE_PRIVATE);
			boolean permitted = sp.getBoolean(
					"unknown_sources_permission", false);
			return permitted;
		}
	};
	/**
	 * Central Bluetooth event handler. The headset state drives SAP connection attempts. Bond and
	 * adapter events report whether the stored watch is paired to the UI handlers, as arg1 1 while
	 * its address is bonded and arg1 0 once it is not.
	 */
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", " BluetoothReceiver : mReceiver action :" + action);
            
			if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				// The state defaults to 0, which is STATE_DISCONNECTED, when the extra is missing.
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,0);
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d("BManagerConnectionService", "Bluetooth HFP_STATE_CHANGED ++ State : "+state);
				switch (state) {
				case BluetoothProfile.STATE_CONNECTING:
					mBluetoothHeadsetState = BluetoothProfile.STATE_CONNECTING;
					Log.d("BManagerConnectionService", "Bluetooth HFP STATE_CONNECTING ++ status :"+ mBluetoothHeadsetState );
					break;

				case BluetoothProfile.STATE_CONNECTED:
					if (device != null) {
						Log.d("BManagerConnectionService", "HFP CONNECTED ++ " + device.getAddress()
								+ " device.getName()= " + device.getName());
						Log.d("BManagerConnectionService", "HFP mBluetoothHeadsetState = "+mBluetoothHeadsetState+" mBluetoothHeadsetAudioState ="+mBluetoothHeadsetAudioState);
						mBluetoothHeadsetState = BluetoothProfile.STATE_CONNECTED;
						if (mBluetoothHeadset != null) {
							Log.d("BManagerConnectionService", "HFP getConnectionState = " + mBluetoothHeadset.getConnectionState(device)+ " getAudioState =" +mBluetoothHeadset.getAudioState(device));
							mBluetoothHeadsetAudioState = mBluetoothHeadset.getAudioState(device);
						} else {
							Log.d("BManagerConnectionService", "mBluetoothHeadset is null");
						}
						// A headset connection ends the post-boot window, so openConnection's
						// booting branch no longer applies.
						boolean isBoot = getIsBootComplete();
						Log.d("BManagerConnectionService", "HFP Connected check isBoot : " + isBoot);
						if (isBoot) {
							setIsBootComplete(false);
						}
						Log.d("BManagerConnectionService", "SAP mIsConnectedRemoteConsumer = "
								+ mIsConnectedRemoteConsumer
								+ " isSAChannelConnected= "
								+ isSAChannelConnected);
						// Skipped when the consumer state is 3, the value channelConnectedState
						// sets while the channel is up, so a headset reconnect does not start a
						// second SAP attempt. MESSAGE_CHANNEL_DISCONNECTED later sets it to 4.
						if (mIsConnectedRemoteConsumer != 3) {
		
							// The stored watch connects straight away; a first or different device
							// must also pass checkWatchName. Example: with nothing stored, a
							// device whose name contains the newGear text gives WATCH_FIRST_TIME
							// and a name match, so SAP is tried. A headset with an unrelated name
							// gives WATCH_NEW and is ignored.
							int isWatch = IsWatch(device.getAddress());
							Log.d("BManagerConnectionService",
									"[HFP Connected] IsWatch ?? : " + isWatch);
							if (isWatch == WATCH_USED) {
								Log.d("BManagerConnectionService", "Watch is used. Try to connect SAP");
								mTryDeviceAddress = device.getAddress();
								connectSAP(device.getAddress(), device.getName());
							} else if (isWatch == WATCH_FIRST_TIME || isWatch == WATCH_NEW){
								boolean isStringWatch = checkWatchName(device.
										getName());
								Log.d("BManagerConnectionService","[HFP Connected] isStringWatch : " + isStringWatch);
								if (isStringWatch) {
									Log.d("BManagerConnectionService", "Watch is new. Try to connect SAP");
									mTryDeviceAddress = device.getAddress();
									connectSAP(device.getAddress(), device.getName());
								} else {
									Log.d("BManagerConnectionService","[HFP Connected] This device is not Watch!!");
								}
							} else {
								Log.d("BManagerConnectionService","[HFP Connected] isWatch is WATCH_ADDRESS_NULL");
							}
						}
					} //end of device null
					break;
				case BluetoothProfile.STATE_DISCONNECTING:
					mBluetoothHeadsetState = BluetoothProfile.STATE_DISCONNECTING;
					Log.d("BManagerConnectionService", "Bluetooth HFP STATE_DISCONNECTING ++ status :"+ mBluetoothHeadsetState );
					break;
				case BluetoothProfile.STATE_DISCONNECTED:
					// A null device leaves the stored states unchanged for this event.
					if (device != null) {

						Log.d("BManagerConnectionService", "Bluetooth HFP DISCONNECTED ++ "
								+ device.getAddress());
						mBluetoothHeadsetState = BluetoothProfile.STATE_DISCONNECTED;
						mBluetoothHeadsetAudioState = mBluetoothHeadset != null ? mBluetoothHeadset
								.getAudioState(device) : BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
						Log.d("BManagerConnectionService", "HFP STATE_DISCONNECTED mBluetoothHeadsetState = "
								+ mBluetoothHeadsetState
								+ " mBluetoothHeadsetAudioState ="
								+ mBluetoothHeadsetAudioState);
						// Only a disconnect of the stored watch cancels the backend's pending SAP
						// connect and tears down the connection. Other headsets only update the
						// states.
						String curAddress = getConnectedBluetoothAddressSharedPreferences(
								"BT_MAC_ADDRESS");
						if (device.getAddress().equals(curAddress)) {
							Log.d("BManagerConnectionService",
									"Bluetooth "
											+ "isSAChannelConnected : "
											+ isSAChannelConnected);

							if (mBackendService != null)
								mBackendService.cancelSAPConnecting(
									curAddress);
							connectionCancel();
							Log.d("BManagerConnectionService","device.getAddress() = " + device.getAddress()+"curAddress = " + curAddress);

						}
					}
					break;
				}
			} else if (action
					.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {

				Log.d("BManagerConnectionService", " BluetoothReceiver : A2DP_STATE_CHANGED_ICS");

			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {

				// Bond events arrive for any device, so the result is checked against the stored
				// watch through bluetoothpairCheck.
				int state = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, 0);
				Log.d("BManagerConnectionService", " BluetoothReceiver : ACTION_BOND_STATE_CHANGED state : " + state);

				switch (state) {
				case BluetoothDevice.BOND_NONE:

					// The stored watch is no longer bonded, so isNowUnpairState is raised. The
					// main handler gets messages 5 and 12 with arg1 0 and message 13 with arg1 1;
					// the second handler gets 5 and 6 with arg1 0.
					if (!bluetoothpairCheck()) {
						isNowUnpairState = true;
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 0, 0).sendToTarget();
							mServiceHandler.obtainMessage(12, 0, 0).sendToTarget();
							mServiceHandler.obtainMessage(13, 1, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 0, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 0, 0).sendToTarget();
						}
					}
					else{
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0).sendToTarget();
						}
					}
					break;
				case BluetoothDevice.BOND_BONDED:

					// Bonding is reported as arg1 1 only when it is the stored watch that is
					// bonded.
					if(bluetoothpairCheck()){
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0).sendToTarget();
						}
					}
					break;
				}

			}else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {

				// Sends the same pairing report as the bond cases, driven by the adapter's overall
				// connection state. Unlike BOND_NONE, it does not raise isNowUnpairState.
				int state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);

				Log.d("BManagerConnectionService", " BluetoothReceiver : CONNECTION_STATE_CHANGED state : " + state);

				switch (state) {
				case BluetoothAdapter.STATE_DISCONNECTED:

					if (!bluetoothpairCheck()) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 0, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 0, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 0, 0).sendToTarget();
						}
					}
					else{
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0).sendToTarget();
						}
					}
					break;
				case BluetoothAdapter.STATE_CONNECTED:

					if(bluetoothpairCheck()){
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0).sendToTarget();
						}
					}
					break;
				}

			} else if (action
					.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// ERROR is the default, so a missing extra matches no case.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				Log.d("BManagerConnectionService", " BluetoothReceiver : ACTION_STATE_CHANGED state : " + state);

				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					// case to recover bt
					
					Log.d("BManagerConnectionService", " BluetoothReceiver STATE_OFF isNowUnpairState : " + isNowUnpairState);
					// During a reset, the adapter is turned back on through btOnHandler 500 ms
					// after it reports off.
					if (tryBtReset) {
						Log.d("BManagerConnectionService", "Recovery case bt enable : BT on after 500ms" );
						btOnHandler.sendEmptyMessageDelayed(0, 500);
					}else{
						// A normal off event reports arg1 0 after an unpair and arg1 1 otherwise,
						// so the UI can tell whether the watch is still paired.
						if(isNowUnpairState){
							if (mServiceHandler != null) {
								mServiceHandler.obtainMessage(5, 0, 0).sendToTarget();
							}
							if (mService2Handler != null) {
								mService2Handler.obtainMessage(5, 0, 0).sendToTarget();
								mService2Handler.obtainMessage(6, 0, 0).sendToTarget();
							}
						}else{
							if (mServiceHandler != null) {
								mServiceHandler.obtainMessage(5, 1, 0).sendToTarget();
								mServiceHandler.obtainMessage(12, 1, 0).sendToTarget();
							}
							if (mService2Handler != null) {
								mService2Handler.obtainMessage(5, 1, 0).sendToTarget();
								mService2Handler.obtainMessage(6, 1, 0).sendToTarget();
							}
						}
					}
					break;
				case BluetoothAdapter.STATE_ON:
					if(bluetoothpairCheck()){
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0).sendToTarget();
						}
						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0).sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0).sendToTarget();
						}
					}
					break;
				}
			}else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				// Discovery results are only logged, and only for devices already bonded.
				Log.d("BManagerConnectionService", "ACTION_FOUND");
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null
						&& device.getBondState() == BluetoothDevice.BOND_BONDED) {
					Log.d("BManagerConnectionService",
							"Device Name : "
									+ device.getName()
									+ " Address : "
									+ device.getAddress());
				}
			} else if (action
					.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Log.d("BManagerConnectionService", "ACTION_DISCOVERY_FINISHED");
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				// Both extras default to 0, which matches neither constant, so the reset requires
				// both extras to be present.
				int reason = intent.getIntExtra("android.bluetooth.device.extra.DISCONNECTION_REASON", 0);
				int linktype = intent.getIntExtra("android.bluetooth.device.extra.LINKTYPE", 0);
				Log.d("BManagerConnectionService", "Bluetooth ACL disconnect "+ "linktype:" + linktype + " reason: " + reason + " SAP : "+ ManagerProviderService.connectSAPStatus);
				// A BR/EDR link loss while the backend's SAP status is 1 turns the adapter off and
				// sets the status to 0. tryBtReset makes the STATE_OFF broadcast that follows turn
				// the adapter back on.
				if (linktype == BREDR_LINK_TYPE && reason == REASON_LINK_LOSS) {
					if (ManagerProviderService.connectSAPStatus == 1) {
						Log.d("BManagerConnectionService", "terrible case , try bt off -> on");
						tryBtReset = true;
						mBTAdapter.disable();
						ManagerProviderService.connectSAPStatus = 0;
						Log.d("BManagerConnectionService", "SAP_DISCONNECTED");
					}
				}
				
			}
		}

	};

	/**
	 * Forwards system date, time, time zone and locale changes to the watch, holding back date and
	 * time pushes around calls.
	 */
	private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "Broadcast onReceive:"
					+ action);
			if (Intent.ACTION_DATE_CHANGED.equals(action) 
					|| Intent.ACTION_TIME_CHANGED.equals(action)) {
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				int callStatus = telManager.getCallState();
				// 0 is CALL_STATE_IDLE.
				if (callStatus == 0) {
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_IDLE, "
							+ "sync with B");
					// An earlier change during a call left the flag set. Restarting the timer
					// pushes the clearing of the flag another 30 s from now.
					if (callInProgress) {
						callTimer.cancel();
						callTimer.start();
					}
					Log.d("BManagerConnectionService", "sened Date callInProgress = " + callInProgress);
					// Sends only when the backend is bound and no call-related hold is active.
					if (mBackendService != null && !callInProgress) {
						mBackendService.onlySendDateTime();
						Log.d("BManagerConnectionService", "sened Date,time data to B");
					}else{
						Log.d("BManagerConnectionService", "sending Date,time data failed : mBackendService is null.");
					}
				} else if(callStatus == TelephonyManager.CALL_STATE_OFFHOOK){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_OFFHOOK, "
							+ "no sync with B");
					callInProgress = true;
				} else if(callStatus == TelephonyManager.CALL_STATE_RINGING){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_RINGING, "
							+ "no sync with B");
					callInProgress = true;
				}

			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				// Time zone changes are sent together with a fresh date and time, and only while
				// idle. They do not touch callInProgress.
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				int callStatus = telManager.getCallState();
				if (callStatus == TelephonyManager.CALL_STATE_IDLE) {
					if(mBackendService!=null){
						mBackendService.sendTimeZone();
						mBackendService.onlySendDateTime();
						Log.d("BManagerConnectionService", "sened time zone to B");
					}else{
						Log.d("BManagerConnectionService", "sending time zone data failed : mBackendService is null.");
					}
				} else if (callStatus == TelephonyManager.CALL_STATE_OFFHOOK) {
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_OFFHOOK, "
							+ "no sync with B");
				}else if(callStatus == TelephonyManager.CALL_STATE_RINGING){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_RINGING, "
							+ "no sync with B");
				}

			} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
				// On a locale change, rebuilds notification_result.xml with localized entry names
				// while keeping earlier per-app choices, makes a copy for sending, and pushes the
				// locale and notification settings to the backend.
				isContext = true;

				if (getApplicationContext() != null) {

					String fileName = "notification_result.xml";

					File loadfile = getApplicationContext().getFileStreamPath(
							fileName);
					InputStream is = null;
					DocumentBuilder parser;
					Document preRoot = null;
					Document aftRoot = null;
					
					// Captured before the file is deleted below, so it still tells whether there
					// were earlier settings to carry over.
					Boolean isXmlExist = loadfile.exists();

					if (isXmlExist) {
						try {
							is = new BufferedInputStream(new FileInputStream(
									loadfile));
							parser = DocumentBuilderFactory.newInstance()
									.newDocumentBuilder();
							preRoot = parser.parse(is, null);
						} catch (SAXException e) {
							e.printStackTrace();

						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// Because the old file is deleted here, the second parse reads whatever
						// LoadPreloadApps leaves at the same path.
						if (loadfile.exists()) {
							boolean loadfileDeleteCheck = loadfile.delete();
							Log.d("BManagerConnectionService", "loadfileDeleteCheck : "
									+ loadfileDeleteCheck);
						}
					}
					
					WatchNotificationPreload preloadApps = new WatchNotificationPreload(
							getApplicationContext());
					preloadApps.LoadPreloadApps();
					
					// Parses the same path again into aftRoot after the preload run.
					if (isXmlExist) {
						try {
							is = new BufferedInputStream(new FileInputStream(
									loadfile));
							parser = DocumentBuilderFactory.newInstance()
									.newDocumentBuilder();
							aftRoot = parser.parse(is, null);
						} catch (SAXException e) {
							e.printStackTrace();

						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}


						// carry the entry names of the reloaded file over to the previous settings
						if (preRoot != null && aftRoot != null) {
							NodeList PreInformationNode = preRoot
									.getElementsByTagName("entry");
							NodeList AftInformationNode = aftRoot
									.getElementsByTagName("entry");

							int PreInformationNode_count = PreInformationNode
									.getLength();
							int AftInformationNode_count = AftInformationNode
									.getLength();

							Log.d("BManagerConnectionService",
									"pre notification items count : "
											+ PreInformationNode_count);
							Log.d("BManagerConnectionService",
									"aft notification items count : "
											+ AftInformationNode_count);

							// Matches entries by the index of their package and entryname
							// elements, so each entry must hold one of each in the same order.
							// Example: old packages [a, b] with names [A0, B0] and new packages
							// [b, a] with names [B1, A1]. At i 0 and j 1 the packages match, so
							// old name 0 becomes A1.
							for (int i = 0; i < PreInformationNode_count; i++) {

								for (int j = 0; j < AftInformationNode_count; j++) {
									if (aftRoot != null) {
										Node pre_package = preRoot
												.getElementsByTagName("package")
												.item(i);
										Node aft_package = aftRoot
												.getElementsByTagName("package")
												.item(j);

										if (pre_package != null
												&& aft_package != null) {
											if (pre_package.getTextContent()
													.equals(aft_package
															.getTextContent())) {
												Node preNodes = preRoot
														.getElementsByTagName(
																"entryname")
														.item(i);

												Node aftNodes = aftRoot
														.getElementsByTagName(
																"entryname")
														.item(j);

												if (preNodes != null
														&& aftNodes != null)
													preNodes.setTextContent(aftNodes
															.getTextContent());

											}
										}
									}
								}
							}
						} else {
							Log.i("BManagerConnectionService", "either preRoot or aftRoot is null");
						}

						// Writes preRoot, now holding the refreshed names, back over
						// notification_result.xml.
						try {
							Transformer transformer = TransformerFactory
									.newInstance().newTransformer();
							transformer.setOutputProperty(OutputKeys.INDENT,
									"yes");
							StreamResult result = new StreamResult(loadfile);
							DOMSource source = new DOMSource(preRoot);

							transformer.transform(source, result);
						} catch (TransformerConfigurationException tce) {
							tce.printStackTrace();
						} catch (TransformerFactoryConfigurationError tfe) {
							tfe.printStackTrace();
						} catch (TransformerException te) {
							te.printStackTrace();
						} finally {
							if (is != null)
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
						}
					}

					// Copies the current file to notification_result_for_sending.xml in 1 KB
					// chunks. When no file exists, the FileNotFoundException is logged and no copy
					// is made.
					InputStream in = null;
					OutputStream out = null;
					try {
						String priPath = getApplicationContext().getFilesDir()
								.getAbsolutePath()
								+ "/"
								+ "notification_result.xml";
						String newPath = getApplicationContext().getFilesDir()
								.getAbsolutePath()
								+ "/"
								+ "notification_result_for_sending.xml";

						File src = new File(priPath);
						File pass = new File(newPath);

						in = new FileInputStream(src);
						out = new FileOutputStream(pass);

						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len); // file copy
						}
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
								Log.d("BManagerConnectionService", "InputStream Close FAIL!!!");
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
								Log.d("BManagerConnectionService", "OutputStream Close FAIL!!!");
							}
						}
					}
					// makeTempXML runs after the copy whether or not the copy succeeded.
					preloadApps.makeTempXML();
					Log.d("BManagerConnectionService",
							"remaked noti setting XML.(preload apps)");
				} else {
					Log.d("BManagerConnectionService", "mContext is null");
				}

				// This part runs independently of the file work. While the backend is bound it
				// receives the locale and an Archive notification setting. The language-changing
				// broadcast and the notification refresh happen only while the channel is
				// connected.
				if (mBackendService != null) {
					
					if (GMMainFragmentActivity.class != null
							&& isSAChannelConnected) {
						getApplicationContext().sendBroadcast(
								new Intent("android.intent.watchmanager.action.LANGUAGE_CHANGING"));

						GMMainFragmentActivity.mLocaleChanging = true;
						setNotification();
					}
					
					mBackendService.onlySendLocale();
					mBackendService.sendNotiSetting("Archive", true,
							false);
                        
					// App names in the notification manager are refreshed only where the
					// more-notification feature is supported and the manager exists.
					if (Utils
							.isMoreNotificationSupported(getApplicationContext())) {
						if(GearManagerApplication
						.getNotificationManager() != null){
							GearManagerApplication
							.getNotificationManager().updateAppName(
									getApplicationContext());
						}
					}
					Log.d("BManagerConnectionService", "sened Locale data to B");
				} else {
					Log.d("BManagerConnectionService", "sending Locale data failed : mBackendService is null.");
				}


			}

		}
	};
    
    /**
     * Mirrors the safety options into Settings.System, reads them back and sends them to the
     * backend. Example: sendFromB true and disable_camera false store 1 and 0, and the backend
     * receives true and 0.
     */
    private final BroadcastReceiver mSafetyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("BManagerConnectionService", "Broadcast onReceive:" + action);
            final Boolean onOff = intent.getBooleanExtra("sendFromB", false);
            final Boolean disable_cam = intent.getBooleanExtra("disable_camera", false);
            isContext = true;
            if (onOff) {
                Settings.System.putInt(getApplicationContext().getContentResolver(),
                        "safety_enable", 1);
            } else {
                Settings.System.putInt(getApplicationContext().getContentResolver(),
                        "safety_enable", 0);
            }
            if(disable_cam) {
                Settings.System.putInt(
                        getApplicationContext().getContentResolver(),
                        "safety_cam_disable", 1);
            } else {
                Settings.System.putInt(
                        getApplicationContext().getContentResolver(),
                        "safety_cam_disable", 0);
            }
            
            nSafety = Settings.System.getInt(getApplicationContext()
                    .getContentResolver(), "safety_enable", 0);
            nSafety_cam = Settings.System.getInt(getApplicationContext()
                    .getContentResolver(), "safety_cam_disable", 0);
            String disableCam = Integer.toString(nSafety_cam);
            Log.d("BManagerConnectionService", "safety enable = " + nSafety);
            Log.d("BManagerConnectionService", "safety cam disable = " + nSafety_cam);
            
    		if (mBackendService != null) {
               mBackendService.sendSafetyOnOff(Boolean.toString(onOff), disableCam);
           }
        }
    };
    
    /**
     * Forwards the SHORTCUT_DATA string, which may be null, when the backend is bound.
     */
    private final BroadcastReceiver mShortcutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("BManagerConnectionService", "Broadcast onReceive:" + action);
            final String mStringExtra = intent.getStringExtra("SHORTCUT_DATA");
            
    		if (mBackendService != null) {
               mBackendService.sendShortcutClocks(mStringExtra);
           }
        }
    };
    
    /**
     * The host manager asks this plugin to drop its watch. The plugin disconnects and marks itself
     * as disconnected by choice, so binding does not reconnect.
     */
    private final BroadcastReceiver mDisconnectGear1Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "mDisconnectGear1Receiver action : "
					+ action);
			if ("com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE".equals(action)) {
				// will disconnect my device here
				Log.d("BManagerConnectionService", "Disconnecting Gear1 device");
				connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
				setAutoConnect(true);
			}
		}
	};  
	
    /**
     * When told that the Gear2 plugin takes over, this plugin unbinds, stops itself, waits 2 s on
     * the main thread where the receiver runs, and then kills its own process.
     */
    private final BroadcastReceiver mPluginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        			String action = intent.getStringExtra("plugin") == null ? intent.getAction() : intent.getAction();
                    String pluginName = intent.getStringExtra("plugin");
                    if (action != null) {
                            Log.d("BManagerConnectionService", "G1G2switch:: Gear1plugin receive action = "
                                + action);
                           if(action.equals(ACTION_PLUGIN_CHANGE_NOTI)) {
		                           Log.d("BManagerConnectionService", "G1G2switch::pluginName = " + pluginName);
		                           Log.d("BManagerConnectionService", "G1G2switch::pluginName = " + "Gear2");
		                           if(EXTRA_GEAR2_PLUGIN.equals(pluginName)){
		                                   Log.d("BManagerConnectionService", "G1G2switch::Stop Gear1 Plugin");
		                                   doUnbindService();
		                                   BManagerConnectionService.this.stopSelf();
		                                   try {
		                                    Thread.sleep(2000);
		                                } catch (InterruptedException e) {
		                                    e.printStackTrace();
		                                }
		                                android.os.Process.killProcess(android.os.Process.myPid());
		                                   Log.d("BManagerConnectionService", "G1G2switch::Stop Gear1 Plugin Done");
		                           }                                        
                           }
                    } // end null check
            } // end receive
    }; //end broadcast



    /**
     * Class for clients to access.
     */
    public class LocalServiceBinder extends Binder {
        /**
         * Gives clients that bind through onBind direct access to this service instance.
         */
        public BManagerConnectionService getService() {
            return BManagerConnectionService.this;
        }
    }
	
	/**
	 * Sends the date and time only when automatic time is on. If the setting is missing, the
	 * exception is logged and nothing is sent.
	 */
	private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        	Log.d("BManagerConnectionService", "Automatic data and time changed.");
    		if (mBackendService != null) {
    			try {
					if(Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME) == 1) {
						mBackendService.onlySendDateTime();
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
           }
            super.onChange(selfChange);
        }
    };
    
    /**
     * Follows the same pattern for automatic time zone, and also resends the date and time.
     */
    private ContentObserver timezoneContentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        	Log.d("BManagerConnectionService", "Automatic time zone changed.");
    		if (mBackendService != null) {
    			try {
					if(Settings.System.getInt(getContentResolver(),Settings.System.AUTO_TIME_ZONE ) == 1) {
						mBackendService.sendTimeZone();
						mBackendService.onlySendDateTime();
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
           }
            super.onChange(selfChange);
        }
    };
    
    private ContentObserver dateFormatContentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        	Log.d("BManagerConnectionService", "Date format changed.");
    		if (mBackendService != null) {
    			mBackendService.sendDateFormat();
           }
            super.onChange(selfChange);
        }
    };

    /**
     * Every bind receives the same LocalServiceBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TAG", "onBind.. isSAChannelConnected = " + isSAChannelConnected + " mServiceHandler = " + mServiceHandler);
        return mBinder;
    }

    /**
     * Setup order is the accessory SDK, the backend bind, the receivers, the headset proxy, the
     * call listener, PackageController and the settings observers. The bind and the proxy complete
     * later, so code reached before their callbacks must cope with mBackendService or
     * mBluetoothHeadset being null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("BManagerConnectionService", "G1G2switch::Gear1Plugin onCreate() BManagerConnectionService");
        Log.d("BManagerConnectionService", "onCreate");
        isContext = true;

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AccessorySDKinitialize();

        doBindServiceToProviderService();

        IntentFilter acfilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        acfilter.addAction(BluetoothDevice.ACTION_FOUND);
        acfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        acfilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        acfilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        acfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        acfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mBTReceiver, acfilter);

        IntentFilter ukfilter = new IntentFilter();
        ukfilter.addAction("com.samsung.android.gear1plugin.unknownsource_result");
        registerReceiver(mUnknownSourceResultReceiver, ukfilter);

        IntentFilter pkgfilter = new IntentFilter();
        pkgfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkgfilter.addDataScheme("package");
        registerReceiver(mPackageBroadcastReciver, pkgfilter);

        IntentFilter timeDateLocalefilter = new IntentFilter();
        timeDateLocalefilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeDateLocalefilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeDateLocalefilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeDateLocalefilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mTimeDateLocaleBroadcastReceiver, timeDateLocalefilter);

        IntentFilter safetyfilter = new IntentFilter();
        safetyfilter.addAction("com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO");
        registerReceiver(mSafetyBroadcastReceiver, safetyfilter);

        IntentFilter shortcutfilter = new IntentFilter();
        shortcutfilter.addAction("com.sec.android.app.shortcutclock.WATCH_SHORTCUT_SETTINGINFO");
        registerReceiver(mShortcutBroadcastReceiver, shortcutfilter);

        IntentFilter disconnectGear1Filter = new IntentFilter();
        disconnectGear1Filter.addAction("com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE");
        registerReceiver(mDisconnectGear1Receiver, disconnectGear1Filter);

        IntentFilter pluginChangefilter = new IntentFilter();
        pluginChangefilter.addAction(ACTION_PLUGIN_CHANGE_NOTI);
        registerReceiver(mPluginChangeReceiver, pluginChangefilter);

        // The default adapter is used without a null check, so the service requires Bluetooth
        // hardware to be present.
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mBTAdapter.getProfileProxy(BManagerConnectionService.this, mProfileListener, BluetoothProfile.HEADSET);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        try {
            mPackageController = new PackageController(getApplicationContext());
            // Only packageUninstalled has any effect; install reports are ignored.
            mPackageController.SetOnStatusReturned(new OnstatusReturned() {
                public void packageInstalled(String packageName, int returnCode) {
                }

                // Called when PackageController finishes removing a companion package, and a
                // return code of 1 counts as success. The package's clock or watch-app mappings
                // are dropped. Then uninstall_from_where tells whether a clock screen (1) or a
                // watch-app screen (2) started the removal. The matching result receiver gets 3 if
                // the watch uninstall is still pending, or 1 if it is done.
                public void packageUninstalled(String packageName, int returnCode) { //uninstall dummy apk package name.
                    Log.d("BManagerConnectionService", "packageUninstalled() silent uninstaled H.apk, package name = " + packageName + ", returnCode =" + returnCode);
                    isContext = true;
                    if (returnCode != 1) {
                        Log.d("BManagerConnectionService", "is this case exist??");
                    } else {

                        SharedPreferences sp;
                        SharedPreferences.Editor editor;
                        SharedPreferences sp1;
                        String opBpackageName = null;

                        // Clock preferences are tried first. A package found there is not looked
                        // up in installed_wapp_app.
                        sp = getSharedPreferences("installed_clock_app", 0);
                        editor = sp.edit();
                        String bPackageName = sp.getString(packageName, "empty");
                        Log.d("BManagerConnectionService", "pref_log packageUninstalled() edit pref installed_clock_app " + bPackageName);
                        if (bPackageName.equals("empty")) {
                            sp = getSharedPreferences("installed_wapp_app", 0);
                            editor = sp.edit();
                            bPackageName = sp.getString(packageName, "empty");
                            Log.d("BManagerConnectionService", "pref_log packageUninstalled() edit pref installed_wapp_app " + bPackageName);
                            if (!bPackageName.equals("empty")) {
                                opBpackageName = bPackageName;
                                editor.remove(packageName);
                                editor.remove(bPackageName);
                                // Master-app keys exist only for companion apps that named a
                                // master app, so they are removed only when the master package key
                                // is set.
                                String opMasterPackageName = sp.getString(bPackageName + "_master_app_packagename", "empty");
                                if (!opMasterPackageName.equals("empty")) {
                                    editor.remove(bPackageName + "_master_app_name");
                                    editor.remove(bPackageName + "_slave_app_name");
                                    editor.remove(bPackageName + "_master_app_packagename");
                                    editor.remove(opMasterPackageName + "_consumer_packagename");
                                }
                                editor.commit();
                            }
                        } else {
                            opBpackageName = bPackageName;
                            editor.remove(packageName);
                            editor.remove(bPackageName);

                            String opMasterPackageName = sp.getString(bPackageName + "_master_app_packagename", "empty");
                            if (!opMasterPackageName.equals("empty")) {
                                editor.remove(bPackageName + "_master_app_name");
                                editor.remove(bPackageName + "_slave_app_name");
                                editor.remove(bPackageName + "_master_app_packagename");
                                editor.remove(opMasterPackageName + "_consumer_packagename");
                            }
                            editor.commit();
                        }
                        sp1 = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
                        editor = sp1.edit();
                        // The origin mark is read and then removed, so each uninstall is reported
                        // once.
                        int fromwhere = sp1.getInt(opBpackageName, 0);
                        editor.remove(opBpackageName);
                        editor.commit();
                        if (fromwhere == 1) {
                            SharedPreferences prefs = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                            Set<String> uninstallPackageNames = prefs.getStringSet("packageName", new HashSet<String>());
                            // Membership in bside_uninstall_finish_checker means the watch could
                            // not be reached when the phone side was removed. In that case
                            // uninstallAppSaveXML is called and a failure is reported instead of
                            // success.
                            boolean bSapDisconnected = false;
                            for (String name : uninstallPackageNames) {
                                if (name.equals(opBpackageName)) {
                                    bSapDisconnected = true;
                                    try {
                                        mBackendService.uninstallAppSaveXML(1, opBpackageName, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("BManagerConnectionService", "uninstall " + opBpackageName + " failed due to connection lost, watch app will be uninstalled when next connection established");
                                    if (mBackendService.mClockUninstallResultReceiver != null) {
                                        Log.d("BManagerConnectionService", "uninstall clock failed due to sap diconneted");
                                        mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(opBpackageName, 3);
                                    }
                                    break;
                                }
                            }

                            if (!bSapDisconnected) {
                                ClocksUninstall.mClockUninstalling = false;
                                if (mBackendService.mClockUninstallResultReceiver != null) {
                                    Log.d("BManagerConnectionService", "uninstall clock succeed");
                                    mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(opBpackageName, 1);
                                }
                            }
                        } else if (fromwhere == 2) {
                            SharedPreferences prefs = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                            Set<String> uninstallPackageNames = prefs.getStringSet("packageName", new HashSet<String>());
                            boolean bSapDisconnected = false;
                            for (String name : uninstallPackageNames) {
                                if (name.equals(opBpackageName)) {
                                    bSapDisconnected = true;
                                    try {
                                        mBackendService.uninstallAppSaveXML(2, opBpackageName, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("BManagerConnectionService", "uninstall " + opBpackageName + " failed due to connection lost, watch app will be uninstalled when next connection established");
                                    if (mBackendService.mWappsUninstallResultReceiver != null) {
                                        Log.d("BManagerConnectionService", "uninstall wapp failed duto sap diconneted");
                                        mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(opBpackageName, 3);
                                    }
                                    break;
                                }
                            }

                            if (!bSapDisconnected) {
                                WatchAppsUninstall.mWappUninstalling = false;
                                if (mBackendService.mWappsUninstallResultReceiver != null) {
                                    Log.d("BManagerConnectionService", "uninstall wapp succeed");
                                    mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(opBpackageName, 1);
                                }
                            }
                        } else {
                            Log.d("BManagerConnectionService", "packageUninstalled(), case1: uninstall dummy apk if installing watch-side apk failed due to sap connection lost" +
                                    "case2: installing canceled by user via samsungapp, so uninstall dummy apk");

                        }
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Each observer watches one setting, with descendant URIs included.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME), true, contentObserver);
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME_ZONE), true, timezoneContentObserver);
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), true, time1224ContentObserver);
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT), true, dateFormatContentObserver);

        // Reads the previous values and then resets wmanager_connected and wmanager_safety to 0.
        // channelConnectedState later writes 1 to wmanager_connected, and the channel-disconnect
        // case writes 0.
        WmanagerConnected = Settings.System.getString(getApplicationContext().getContentResolver(), "wmanager_connected");
        Settings.System.putString(getContentResolver(), "wmanager_connected", "0");
        Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerConnected);

        WmanagerSafety = Settings.System.getInt(getApplicationContext().getContentResolver(), "wmanager_safety", 0);

        Settings.System.putInt(getContentResolver(), "wmanager_safety", 0);
        Settings.System.getInt(getContentResolver(), "db_motion_support", 0);

        // Cached safety values, which mSafetyBroadcastReceiver refreshes.
        nSafety = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_enable", 0);
        nSafety_cam = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_cam_disable", 0);
        Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerSafety);
        registerConnectedWearableContentObserver(getApplicationContext());
    }

    /**
     * Descendant URIs are included. A null context skips the registration.
     */
    private void registerConnectedWearableContentObserver(Context context) {
        android.util.Log.d("CrossConnection", "registerConnectedWearableContentObserver");
        if (context != null) {
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(
                            "connected_wearable"), true,
                    connectedWearableContentObserver);
        }
    }

    /**
     * Shows a long toast on the base context. In the shown code it is called only on debuggable
     * builds.
     */
    private void toastPopup(String st) {
        Toast.makeText(getBaseContext(), st, Toast.LENGTH_LONG).show();
    }

    /**
     * Both branches return START_STICKY, so the system recreates the service after killing it
     * whatever the channel state.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BManagerConnectionService", "onStartCommand isSAChannelConnected= " + isSAChannelConnected);
        if (isSAChannelConnected) {
            return START_STICKY;
        } else {
            return START_STICKY;
        }
    }

    /**
     * Connection teardown runs first, while the backend is still bound, so closeConnection and
     * removePeer can reach it. The receivers, headset proxy, observers and call listener are
     * released afterwards.
     */
    @Override
    public void onDestroy() {
        Log.d("BManagerConnectionService", "G1G2switch::Gear1Plugin onDestroy() BManagerConnectionService.");
        connectionCancel();
        doUnbindService();
        unregisterReceiver(mUnknownSourceResultReceiver);
        unregisterReceiver(mPackageBroadcastReciver);
        unregisterReceiver(mBTReceiver);
        unregisterReceiver(mTimeDateLocaleBroadcastReceiver);
        unregisterReceiver(mSafetyBroadcastReceiver);
        unregisterReceiver(mShortcutBroadcastReceiver);
        unregisterReceiver(mDisconnectGear1Receiver);
        unregisterReceiver(mPluginChangeReceiver);
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

        getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
        getApplicationContext().getContentResolver().unregisterContentObserver(timezoneContentObserver);
        getApplicationContext().getContentResolver().unregisterContentObserver(time1224ContentObserver);
        getApplicationContext().getContentResolver().unregisterContentObserver(dateFormatContentObserver);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        telephonyManager = null;
        callStateListener = null;
        mNoti = null;
        getContentResolver().unregisterContentObserver(connectedWearableContentObserver);
        super.onDestroy();
    }

    /**
     * Creates the SDK object only once. On failure it shows the exception text, resets the field
     * to null so a later call can retry, and logs the error. On success it logs the SDK version.
     */
    private void AccessorySDKinitialize() {

        boolean iret = false;
        String error = "";

        if (mSamsungAccessory == null) {
            mSamsungAccessory = new SA();

            try {
                mSamsungAccessory.initialize(getApplicationContext());
                iret = true;
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
                e1.printStackTrace();
                mSamsungAccessory = null;
                iret = false;
                error = e1.toString();
            }

            if (iret) {
                Log.d("BManagerConnectionService", "Accessory SDK " + mSamsungAccessory.getVersionCode() + " " + mSamsungAccessory.getVersionName());
            } else {
                Log.d("BManagerConnectionService", "SDK initialize error + " + error);
            }
        } else {
            Log.d("BManagerConnectionService", "SDK already initialized");
        }
    }

    /**
     * Opens UnknownSourceInstallDialog through a one-shot PendingIntent, passing the package under
     * h_packageName, the same key mUnknownSourceResultReceiver reads back. SINGLE_TOP and
     * REORDER_TO_FRONT reuse a dialog that is already on screen.
     */
    private void showUnknownSourceDialog(String PackageName) {
        String packageName = PackageName;
        if (packageName == null) {
            Log.e("BManagerConnectionService", "launchDialogActivity : PackageName is null. Can't launch DialogActivity");
            return;
        }

        Log.i("BManagerConnectionService", "launchDialogActivity : PackageName : " + packageName);
        Bundle bun = new Bundle();
        bun.putString("h_packageName", packageName);

        Intent popupIntent = new Intent(getApplicationContext(), UnknownSourceInstallDialog.class);
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        popupIntent.putExtras(bun);

        PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pie.send();
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Size of the pending queue. getInstallPendingApp peeks at its head and returns null when the
     * queue is empty.
     */
    public int getInstallPendingAppSize() {
        return mInstallPendingAppList.size();
    }

    public String getInstallPendingApp() {
        return mInstallPendingAppList.peek();
    }

    /**
     * Extracts the watch-side APK embedded in a companion package and records it. The first asset
     * whose name contains .apk is copied to a Gear folder on external storage. Its package name is
     * read from the copy, master-app meta-data and a deeplink are looked up, and
     * dummy_apk_installed links both package names. If connected, the file goes to the watch for
     * install; otherwise the copy is deleted and an alert is shown.
     */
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
                    // Any asset name that contains .apk matches, and the first one in list order
                    // is taken.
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

                // available() is taken as the asset size. The loop reads until the buffer is full
                // or read returns 0 or less. With a size of 0 nothing is read.
                sizeFile = wappApk.available();
                if (sizeFile > 0) {
                    data = new byte[sizeFile];
                    int off = 0, n;
                    while (off < sizeFile && (n = wappApk.read(data, off, sizeFile - off)) > 0) {
                        off += n;
                    }
                }
                String mFileDirectoryName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Gear";
                File mFileDirectory = new File(mFileDirectoryName);
                // If the folder is missing and cannot be created, the method returns. The finally
                // block still runs, finds outWashApkFile null and returns there too, so nothing is
                // recorded.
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
                // outWashApkFile is null when an IOException happened before it was created, and
                // then nothing is recorded.
                if (outWashApkFile == null) {
                    return;
                }
                String watchSidePackageName = null;
                String watchSideApkPath = outWashApkFile
                        .getAbsolutePath();
                // watchSidePackageName stays null if the copy is missing or is not a readable
                // package archive.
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
                // The master name and package are read together, and only when master_app_name is
                // present; otherwise both stay empty.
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
                // For these sales codes the 3RD_URL deeplink is preferred and the PLAYSTORE key is
                // not used. Elsewhere the keys are tried in the order SAMSUNGAPPS, PLAYSTORE,
                // 3RD_URL. Example: meta-data with only the PLAYSTORE and 3RD_URL keys gives the
                // PLAYSTORE link by default and the 3RD_URL link for a listed code.
                if (sales_code.equals("CHN") || sales_code.equals("CHM")
                        || sales_code.equals("CTC") || sales_code.equals("CHU")
                        || sales_code.equals("CHC")) {

                    isCHNModel = true;
                }
                if (!isCHNModel) {
                    if (MetadataBundle != null
                            && MetadataBundle
                            .getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
                    } else if (MetadataBundle != null
                            && MetadataBundle
                            .getString(META_MASTER_APP_PLAYSTORE_DEEPLINK) != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString(META_MASTER_APP_PLAYSTORE_DEEPLINK);
                    } else if (MetadataBundle != null
                            && MetadataBundle
                            .getString(META_MASTER_APP_3RD_URL_DEEPLINK) != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString(META_MASTER_APP_3RD_URL_DEEPLINK);
                    }
                } else {
                    if (MetadataBundle != null
                            && MetadataBundle
                            .getString(META_MASTER_APP_3RD_URL_DEEPLINK) != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString(META_MASTER_APP_3RD_URL_DEEPLINK);
                    } else if (MetadataBundle != null
                            && MetadataBundle
                            .getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
                        masterAppSamsungappsDeeplink = MetadataBundle
                                .getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
                    }
                }

                ////////////////////////////
                // check is new install or update
                // central check pref installed_clock_app,
                // installed_wapp_app
                /////////////////////////////
                boolean isNew = true;
                // An existing entry for this companion package in either installed_* file means
                // the watch app is being updated, not newly installed. isNew chooses the failure
                // message and is stored for the watch side.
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
                    // The result of getStringSet must not be modified, so its entries are copied
                    // before the new package is added.
                    Set<String> set_origin = new HashSet<String>();
                    set_origin = dummy_prefs.getStringSet("packageName",
                            set_origin);

                    Set<String> set_update = new HashSet<String>();
                    Iterator<String> it = set_origin.iterator();
                    while (it.hasNext()) {
                        String name = it.next();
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
                    // Both directions of the pair are stored as plain keys, next to _filepath,
                    // _isNew and master-app keys prefixed with the watch-side package name.
                    // MESSAGE_CHECK_FIRST_CONNECT reads the set, the mapping and the path to
                    // replay the install.
                    editor.putString(installedhPackageName, watchSidePackageName);

                    editor.putString(watchSidePackageName + "_filepath", extrWatchWappFilePath);
                    // isNew
                    editor.putBoolean(watchSidePackageName + "_isNew", isNew);

                    // master app name
                    editor.putString(watchSidePackageName + "_master_app_name", masterAppName);
                    editor.putString(watchSidePackageName + "_master_app_packagename", masterAppPackageName);
                    editor.putString(watchSidePackageName + "_master_app_deeplink", masterAppSamsungappsDeeplink);
                    editor.commit();

                    // While connected, the install request and then the file transfer go to the
                    // backend. This method does not remove the dummy_apk_installed entry.
                    if (isSAChannelConnected) {
                        Log.d("BManagerConnectionService",
                                "send watch side apk to watch to install");

                        mBackendService.wappsInstallApkRequest(
                                watchSidePackageName,
                                extrWatchWappFilePath, 2);
                        // but here we don't track result of sendFiletoRemotepeer
                        mBackendService.sendFiletoRemotepeer(extrWatchWappFilePath);
                    } else {
                        // Without a connection the copied APK is deleted but the preferences
                        // remain, so the replay in MESSAGE_CHECK_FIRST_CONNECT can extract it
                        // again from the companion package.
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

	
	/**
	 * Marks the channel as up and does the connect-time bookkeeping: flags, the six-hourly time
	 * sync, wmanager_connected set to 1, the new-watch check, the SAP_CHANNEL_CONNECTED broadcast
	 * and the notification. It returns mDevice's name, or no name when mDevice is null, and the
	 * handler passes that name to the UI.
	 */
	public String channelConnectedState() {    	
		Log.d("BManagerConnectionService", "channelConnectedState ~~~");

		// 3 is the value mBTReceiver checks to skip SAP attempts while connected.
		mIsConnectedRemoteConsumer = 3;
		isSAChannelConnected = true;

		isDisconnectedByUser = false;
		
		needToGoSetupwizard = false;

		isNowUnpairState = false;
		
		// Message 13 carries arg1 0 here, the opposite of the arg1 1 sent when the stored watch is
		// found unbonded.
		if(mServiceHandler != null){
			mServiceHandler.obtainMessage(13, 0, 0).sendToTarget();
		}
		// periodically re-sends date and time to the backend (every 6 hours)
	    mDateAndTimeTask = new TimerTask(){
	        // Calls mBackendService on the Timer's own thread, not on the main thread.
	        @Override
	        public void run() { 
	        	mBackendService.onlySendDateTime();
	        } 
	    };     
	    // A new Timer is created on each call. MESSAGE_CHANNEL_DISCONNECTED cancels the one held
	    // in mDateAndTimeTimer.
	    mDateAndTimeTimer = new Timer(); 
	    mDateAndTimeTimer.schedule(mDateAndTimeTask, 21600000L, 21600000L);	    
	    Log.d("BManagerConnectionService", "sync date and time - timer started.");

		Settings.System.putString(getContentResolver(), "wmanager_connected", "1");
		
		Log.d("BManagerConnectionService", "mDevice = " + mDevice);
		String deviceName = null;
		if(mDevice == null) {
			deviceName = "no name";
		} else {
			deviceName = mDevice.getName();
			Log.d("BManagerConnectionService", "device name= " + deviceName);
		}
		Log.d("BManagerConnectionService", "deviceName ~~~ " + deviceName +" mFirstChecck : "+mFirstChecck);
		// Runs before the broadcast, so a different watch's address is stored and the old data
		// wiped before listeners hear of the connection.
		checkIsNewWatch();
		Log.d("BManagerConnectionService", "noti mFirstChecck : "+mFirstChecck);
        Intent intentConnectedChannel
        		= new Intent("com.samsung.wmanager.SAP_CHANNEL_CONNECTED");
        if (mDevice == null) {        	
        	intentConnectedChannel.putExtra("DEVICE_ADDRESS", "");
        	intentConnectedChannel.putExtra("DEVICE_NAME", deviceName);
        }else{   
        	intentConnectedChannel.putExtra("DEVICE_ADDRESS", mDevice.getAddress());
        	// DEVICE_NAME comes from getAliasName, while the returned deviceName is
        	// mDevice.getName().
        	intentConnectedChannel.putExtra("DEVICE_NAME", standin.platform.SamsungPlatform.getAliasName(mDevice));
        }
        sendBroadcast(intentConnectedChannel);

        // When mFirstChecck is true, the notification is not refreshed here.
        if(mFirstChecck != true){
			setNotification();
		}
        	  
   	    return deviceName;
	}

	/**
	 * Looks at the top activity of at most the 7 most recent tasks and matches it by full class
	 * name.
	 */
	public static boolean isRunningActivity(Context context, String activity) {
		ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE); 
 
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(7);
        boolean result = false;
        
        if (taskInfo != null) {        	
        	Iterator<ActivityManager.RunningTaskInfo> iter = taskInfo.iterator();       	
        	while (iter.hasNext()) {        		
            	ActivityManager.RunningTaskInfo topInfo = iter.next();
            	if (topInfo.topActivity.getClassName().equals(activity)) {
            		result = true;
            		
            		break;
            	}
            }
             
        }
        
        return result;        
	}

	/**
	 * True when the stored watch address is among the bonded devices. It returns at the first
	 * match.
	 */
	public boolean bluetoothpairCheck(){
		
        Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
        boolean pairCheck = false;
		String WathcAddressCheck = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        
		for(BluetoothDevice bluetoothDevice : pairedDevices)
		{
		    
		    if(bluetoothDevice.getAddress().equals(WathcAddressCheck)){
		    	
		    	String DeviceName = bluetoothDevice.getName();
		    	String MacAddress = bluetoothDevice.getAddress();
		    	pairCheck = true;
		    	Log.d("BManagerConnectionService","bluetoothpairCheck DeviceName : "+ DeviceName);

		    	Log.d("BManagerConnectionService","bluetoothpairCheck MacAddress : "+ MacAddress);
		    	return pairCheck;
		    		
		    }
		    
		    
		}
		
		return pairCheck ;
		
	}

	/**
	 * Lazily opens LastConnectedDeviceInfo through the base context. A missing key reads as an
	 * empty string.
	 */
	private String getConnectedBluetoothAddressSharedPreferences(String _key)
	{
		if (mPreferenceBluetoothAddress == null) {
			mPreferenceBluetoothAddress = super.getBaseContext().getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);

		}

		return mPreferenceBluetoothAddress.getString(_key, "");
	}
	
	/**
	 * Written with commit, so the address is on disk before DeleteDir runs in checkIsNewWatch.
	 */
	public void setConnectedBluetoothAddressSharedPreferences(String address)
	{		 
	   	 if (mPreferenceBluetoothAddress == null) {
	   		mPreferenceBluetoothAddress = getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);

         }
 		SharedPreferences.Editor editorAddress = mPreferenceBluetoothAddress.edit();
		editorAddress.putString("BT_MAC_ADDRESS", address);
		editorAddress.commit();

	}

	/**
	 * Registering a normal UI handler ends setup-wizard mode. Passing null keeps the current mode.
	 */
	public void setMsgHandler(Handler handler) {
		Log.d("BManagerConnectionService", "setMsgHandler isSAChannelConnected= " + isSAChannelConnected + " mServiceHandler = " +  handler);
		mServiceHandler = handler;
	
		if (mServiceHandler != null) {
			isNowSetupwizard = false;	
			Log.d("BManagerConnectionService", "isNowSetupwizard set false");
		}
	}
	
	public void setMsg2Handler(Handler handler) {		
		Log.d("BManagerConnectionService", "setMsg2Handler isSAChannelConnected= " + isSAChannelConnected + " handler = " + handler);
		mService2Handler = handler;
		
		if (mService2Handler != null) {
			isNowSetupwizard = false;
			Log.d("BManagerConnectionService", "isNowSetupwizard set false");
		}
	}
	
	/**
	 * Registering the setup-wizard handler turns setup-wizard mode on. Passing null leaves it
	 * unchanged.
	 */
	public void setSetUpWizHandler(Handler handler) {
		Log.d("BManagerConnectionService", "setSetUpWizHandler isSAChannelConnected= " + isSAChannelConnected + " mServiceHandler = " +  handler);
		mSetUpWizServiceHandler = handler;
		if (mSetUpWizServiceHandler != null) {
			isNowSetupwizard = true;
			Log.d("BManagerConnectionService", "isNowSetupwizard set true");
		} 
	}
	public void setIsNowSetupwizard(boolean set){
		Log.d("BManagerConnectionService", "setIsNowSetupwizard set : "+ set );
		isNowSetupwizard = set;
	}
	
	/**
	 * DISCONNECT drops the watch's headset link, tears down SAP and posts
	 * MESSAGE_CLOSE_CONNECTION, which polls until the channel flag clears. CONNECT marks
	 * connected_wearable as Gear1 (with the device address when mDevice is known) and opens if not
	 * connected. isConnectBtn true also lets openConnection start a headset connection. Other
	 * actions do nothing.
	 */
	public void connectionManager(String action,boolean isConnectBtn) {		
		if (action != null) {
			if (action.equals("android.accessory.channel.request.action.DISCONNECT")) {
				Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_DISCONNECT = " + mHandler);
				if (disconnectHFP()) {
					Log.d("BManagerConnectionService", "disconnectHFP success !!");
				} else {
					Log.d("BManagerConnectionService", "disconnectHFP fail or already disconnected !!");
				}
				connectionCancel();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(MESSAGE_CLOSE_CONNECTION);
					mHandler.sendMessage(msg);
				}
			} else if (action.equals("android.accessory.channel.request.action.CONNECT")) {

				Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_CONNECT isSAChannelConnected= " + isSAChannelConnected);						
				
	            String connected_wearable = Settings.System.getString(getContentResolver(),
					                                                 "connected_wearable");
				if( !"Gear1".equals(connected_wearable))
				{
					Log.d("CrossConnection", "connectionManager, Write Gear1");
					Settings.System.putString(getContentResolver(), "connected_wearable", "Gear1");
					
					if( mDevice != null )
					{
						Settings.System.putString(getContentResolver(),
								  					"connteced_wearable_id", 
								  					mDevice.getAddress());
					}
				}
					 
				if (!isSAChannelConnected) {
					openConnection(isConnectBtn);
				}
					
			}
		} else {
			Log.d("BManagerConnectionService", "connectionManager action is null");
		}
	}

	/**
	 * Static view of the channel flag for other classes.
	 */
	public static boolean getConnectionState() {		
		return isSAChannelConnected;
	}
	
	/**
	 * Returns the bound backend, or null with a log line when binding has not completed.
	 */
	public static ManagerProviderService getServicetoBackendService() 
	{
		if (mBackendService != null) {
			return mBackendService;
		}
		Log.d("BManagerConnectionService", "mBackendService is null.");
		return null;
	}	
	
	public String getDeviceName() {
		return mDevice != null ? mDevice.getName() : null;
	}
	
	public String getDeviceAddress() {
		return mDevice != null ? mDevice.getAddress() : null;
	}

	/**
	 * BIND_AUTO_CREATE starts the backend if needed, and BIND_WAIVE_PRIORITY stops this binding
	 * from raising the backend's scheduling priority. Exceptions are only logged, which leaves
	 * mBackendService null.
	 */
	void doBindServiceToProviderService() {
		try {
			bindService( 									
							new Intent(BManagerConnectionService.this,
				  					   ManagerProviderService.class),
				  					   mConnection, 
				  					   Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unbinding while not bound throws IllegalArgumentException, which is caught and logged here.
	 */
	void doUnbindService() {
		try {
			unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void closeConnection(boolean checkUnpairState) {

		Log.d("BManagerConnectionService", "closeConnection" + " mHandler= " + mHandler);
		if (mBackendService != null) {
			mBackendService.closeConnection(checkUnpairState);
		}
	}

	/**
	 * Opens only when the adapter is on and the channel is down. In the normal state it asks
	 * IsConnectedHFP for a watch with a headset link. With none found, a headset connect is tried
	 * only for a button press; a found watch goes to connectToSap. In the post-boot state the boot
	 * flag is cleared before connecting.
	 */
	private void openConnection(boolean isConnectBtn) {
		Log.d("BManagerConnectionService", "openConnection");
		
		if(mBTAdapter == null 
				|| (!mBTAdapter.isEnabled())) return;		

		Log.d("BManagerConnectionService", "setupConnectToBt" + " mIsConnectedRemoteConsumer="
				+ mIsConnectedRemoteConsumer + " isSAChannelConnected = " +isSAChannelConnected);
		boolean isBooting = getIsBootComplete();
		Log.d("BManagerConnectionService","isBooting : "+isBooting + " mBluetoothHeadsetState : "+mBluetoothHeadsetState);
		if(isSAChannelConnected == false && !isBooting){
			// NormalState
			if( mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED || mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED ){
				// IsConnectedHFP sets mBluetoothHeadsetState to CONNECTED whenever it returns an
				// address. Example: the state is DISCONNECTED and the stored watch holds a headset
				// link, so the address is returned, the state becomes CONNECTED, and connectToSap
				// runs.
				String address = IsConnectedHFP();
				Log.d("BManagerConnectionService","mBluetoothHeadsetState = "+mBluetoothHeadsetState+ " IsConnectedHFP address : "+ address);

				if(address == null){
					Log.d("BManagerConnectionService","connectToHFP address : "+ address + " isConnectBtn : "+isConnectBtn);
					if(isConnectBtn){
						connectToHFP();	
					}
				}else{
					if(mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED){
						Log.d("BManagerConnectionService","connectToSap address : "+ address);						
						connectToSap(address);	
					}else{
						Log.d("BManagerConnectionService","connect failed!!");
					}
					
				}
			}
		}else if(isSAChannelConnected == false && isBooting){
			// Booting available
			if( mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED ){
				// After boot with a connected headset, a non-empty address is required. The boot
				// flag is cleared first so a repeat call does not come back to this branch.
				String address = IsConnectedHFP();
				Log.d("BManagerConnectionService","HFP Connceted after booting : address = "+ address);

				if(address != null && !address.equals("")){
					setIsBootComplete(false);					
					connectToSap(address);
				}
			}else if(mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED){
				// connectToHFP only starts a connection, so the second IsConnectedHFP call sees
				// the link only if it is already up.
				String address = IsConnectedHFP();
				Log.d("BManagerConnectionService","HFP Connceted after booting : address = "+ address);
				if(address == null){
					Log.d("BManagerConnectionService","connectToHFP address : "+ address + " isConnectBtn : "+isConnectBtn);
					if(isConnectBtn){
						connectToHFP();	
					}
					address = IsConnectedHFP();				
				}
				if(address != null && !address.equals("")){
					setIsBootComplete(false);
					connectToSap(address);
				}
			}
		}			

	}

	/**
	 * Stores isSAConnecting, which connectSAP logs.
	 */
	public void setConnectingState(boolean check) {
		isSAConnecting = check;
	}
	
	/**
	 * Disconnects the headset link of the first bonded device that is connected and passes
	 * checkWatchName. Returns false when there is no proxy or no such device.
	 */
	public boolean disconnectHFP(){
		boolean notDisconnect = false;
		Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices();
		int pairedSize = pairedDevice.size();
		if (pairedSize > 0) {
			for (BluetoothDevice device : pairedDevice) {
				Log.d("BManagerConnectionService", "disconnectHFP BT Paired device getAddress = " + device.getAddress() + " device name=" + device.getName());
				if(mBluetoothHeadset != null ){
					Log.d("BManagerConnectionService", "disconnectHFP getConnectionState = " +mBluetoothHeadset.getConnectionState(device));
					if( mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED ){
						boolean isB = checkWatchName(device.getName());						
						Log.d("BManagerConnectionService", "Is Watch ?? "+isB);
						if(isB){
							mBluetoothHeadset.disconnect(device);
							return true;
						}
					}
				}
			}
		}
		return notDisconnect;		
	}
	

	
	/**
	 * Finds a bonded watch with a headset link. The stored watch returns at once. A first or other
	 * watch must also pass checkWatchName, and it ends the scan, so a stored watch later in the
	 * set is not checked. Returns null when nothing qualifies, updating mBtConnected and
	 * mBluetoothHeadsetState on the way. Example: stored A, with B connected and passing the name
	 * check and A disconnected: B is WATCH_NEW and its address is returned.
	 */
	public String IsConnectedHFP(){
		Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
		String watchAddr = "";
		String watchName = "";
		int watchCnt = 0;
		Log.d("BManagerConnectionService", "IsConnectedHFP pairedDevices.size() : "+pairedDevices.size());

		if(pairedDevices.size() > 0){
			for(BluetoothDevice device : pairedDevices){
				Log.d("BManagerConnectionService", "IsConnectedHFP BT Paired device getAddress = " + device.getAddress() + " device name=" + device.getName());
				int isWatch = IsWatch(device.getAddress());
				Log.d("BManagerConnectionService", "IsWatch : "+isWatch);
				// 101: WATCH_USED
				if(isWatch == WATCH_USED){
					Log.d("BManagerConnectionService", "WATCH_USED addr : "+ device.getAddress()+ " : "+mBluetoothHeadset);
					if(mBluetoothHeadset != null){
						Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = " +mBluetoothHeadset.getConnectionState(device));
						if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
							mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
							mBtConnected = true;
							watchAddr = device.getAddress();
							return watchAddr;
						}
					}
					
					
				// 102 / 100: WATCH_NEW or WATCH_FIRST_TIME
				}else if(isWatch == WATCH_NEW || isWatch == WATCH_FIRST_TIME){
					Log.d("BManagerConnectionService", "WATCH_NEW or WATCH_FIRST_TIME addr : "+ device.getAddress()+ " : "+mBluetoothHeadset);
					if(mBluetoothHeadset != null){
						Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = " +mBluetoothHeadset.getConnectionState(device));
						if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
							if(checkWatchName(device.getName())){
								watchAddr = device.getAddress();
								watchName = device.getName();
								watchCnt++;
								break;
							}
						}
					}
										
				}
						
			}
		} 
		
		Log.d("BManagerConnectionService", "checking.. watchAddr : "+watchAddr+" watchCnt : "+watchCnt);
		// watchCnt rises only together with a found address. The empty default becomes null for
		// callers.
		if(watchAddr.equals("") || watchCnt <= 0){
			mBtConnected = false;
			watchAddr =null;

		}else{
			Log.d("BManagerConnectionService", "There is no used / watchCnt :" + watchCnt +" watchAddr : " + watchAddr + " watchName : " + watchName);

			mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
			mBtConnected = true;

		}

		return watchAddr;

	}
	
	
	
	/**
	 * Asks the headset profile to connect each bonded device that matches the stored address. The
	 * outcome arrives later as a headset state broadcast, and the method returns false in every
	 * case. The proxy must already be present.
	 */
	public boolean connectToHFP(){
		
		Log.d("BManagerConnectionService", "===   connectToHFP   ===");
		Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices();
		Log.d("BManagerConnectionService", "connectToHFP pairedDevice.size() = " + pairedDevice.size());
		int pairedSize = pairedDevice.size();
		if (pairedSize > 0) {
			for (BluetoothDevice device : pairedDevice) {
				
				Log.d("BManagerConnectionService", "IsWatch : " + IsWatch(device.getAddress()));
				if (IsWatch(device.getAddress()) == WATCH_USED) {
					boolean a  = mBluetoothHeadset.connect(device); 
					Log.d("BManagerConnectionService", "Try to connect HFP["+a+"] addr : "+device.getAddress());
				} else {
					Log.d("BManagerConnectionService", "IsWatch is not WATCH_USED");
				}

			}

		}
		return false;
	
	}
	
	
	
	/**
	 * Passes the bonded device with exactly this address to connectSAP. Returns false if that
	 * device is not found or not bonded.
	 */
	public boolean connectToSap(String watchAddress){
		Log.d("BManagerConnectionService", "===   connectToSap   ===");

		Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
		if (pairedDevices != null) {

			Log.i("BManagerConnectionService", "pairedDevices size = " +pairedDevices.size());
			if (pairedDevices.size() > 0) {

				for (BluetoothDevice device : pairedDevices) {

					Log.i("BManagerConnectionService", "device name = " + device.getName() +
								" device addr= " + device.getAddress());

					Log.i("BManagerConnectionService", "device getBondState= " +
								device.getBondState() + " BOND_BONDED= " +
								BluetoothDevice.BOND_BONDED);
					
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) 
					{
						
						if (device.getAddress().equals(watchAddress)) 
						{
							connectSAP(device.getAddress(), device.getName());
							return true;
						}

					} else {
						Log.i("BManagerConnectionService", "device getBondState is not BOND_BONDED");
					}
					
				}
			} else {
				Log.i("BManagerConnectionService", "device pairedDevices.size is 0");
			}
		} else {
			Log.i("BManagerConnectionService", "pairedDevices list is null");
		}	
		return false;
	
	}
	
	/**
	 * With the backend bound, asks it to find the peer and sends message 9 to one UI handler, with
	 * the second handler taking priority. When the backend is not bound, the request is stored for
	 * mConnection to replay.
	 */
	public void connectSAP(String addr, String name) {
		Log.d("G1G2switch::", "Request connect to SAP");
		Log.d("BManagerConnectionService", "connectSAP() : " + addr + " : " + name + " : " + isSAConnecting);
		if (mBackendService != null) {
			mBackendService.findPeers(addr);
			
			Log.d("BManagerConnectionService", "mService2Handler : "+mService2Handler+" mServiceHandler : "+mServiceHandler);
			
			if (mService2Handler != null) {
				setIsNowSetupwizard(false);
				mService2Handler.obtainMessage(9).sendToTarget();
			} else if(mServiceHandler != null){
				setIsNowSetupwizard(false);
				mServiceHandler.obtainMessage(9).sendToTarget();
			}else{
				Log.d("BManagerConnectionService", "no handler");
			}
		} else {
			// no backend yet: remember the device so the connection can be retried
			Log.d("BManagerConnectionService", "connectSAP() mBackendService is null - add try flag");
			mRetryConnect = true;
			mRetryDeviceName = name;
			mRetryDeviceAddr = addr;
		}		
	}


    /**
     * Removes the current peer from the backend. With no mDevice, a null address is passed.
     */
    private void disconnectSAP() {
        Log.d("G1G2switch::", "Request disconnect to SAP");
        Log.d("BManagerConnectionService", "disconnectSAP() mDevice : " + mDevice);

        if (mBackendService != null) {
            if (mDevice != null) {
                mBackendService.removePeer(mDevice.getAddress());
            } else {
                mBackendService.removePeer(null);
            }
        }
    }

    /**
     * Sets a repeating wakeup alarm that broadcasts action.restart.service to
     * BManagerConnectionReceiver every 10 s, starting 10 s from now. unregisterRestartAlarm builds
     * an equal intent, so its PendingIntent matches and cancel removes the alarm.
     */
    private void registerRestartAlarm() {
        Log.d("BManagerConnectionService", "registerRestartAlarm()");

        Intent intent = new Intent(BManagerConnectionService.this, BManagerConnectionReceiver.class);
        intent.setAction("action.restart.service");
        PendingIntent sender = PendingIntent.getBroadcast(BManagerConnectionService.this, 0, intent,
                0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 1000 * 10;

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
                (1000 * 10), sender);
    }

    private void unregisterRestartAlarm() {
        Log.d("BManagerConnectionService", "unregisterRestartAlarm()");

        Intent intent = new Intent(BManagerConnectionService.this, BManagerConnectionReceiver.class);
        intent.setAction("action.restart.service");
        PendingIntent sender = PendingIntent.getBroadcast(BManagerConnectionService.this, 0, intent,
                0);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Log-only. In the shown code bindService is given mConnection, not this service.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d("BManagerConnectionService", "BManagerConnectionService onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.d("BManagerConnectionService", "BManagerConnectionService onServiceDisconnected");
    }

    /**
     * Closes the backend connection with the unpair check and then removes the peer. Returns true
     * regardless of the outcome.
     */
    public boolean connectionCancel() {
        Log.d("BManagerConnectionService", "connectionCancel mDevice=");
        closeConnection(true);
        disconnectSAP();
        return true;
    }

    // 100: no watch stored yet, 101: same watch, 102: other watch, 103: no address given
    public int IsWatch(final String address) {
        // An empty stored address returns WATCH_FIRST_TIME before the given address is examined,
        // so a null address gives 100 in that case and 103 only once an address is stored.
        // Example: with X stored, X gives 101, Y gives 102, and null gives 103.
        int ret;
        String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        Log.d("BManagerConnectionService", "IsWatch prevAddress : " +
                prevAddress + " address : " + address);
        if (prevAddress == null || prevAddress.length() == 0) {
            ret = WATCH_FIRST_TIME;
        } else {
            if (address == null) {
                ret = WATCH_ADDRESS_NULL;
            } else if (prevAddress.equals(address)) {
                ret = WATCH_USED;
                Log.d("BManagerConnectionService", "IsWatch used TRUE prevAddress : "
                        + prevAddress + " address : " + address);
            } else {
                ret = WATCH_NEW;
            }
        }
        return ret;
    }

    public static boolean isBTConnected() {
        Log.d("BManagerConnectionService", " isBTConnected  mBtConnected:" + mBtConnected);

        return mBtConnected;
    }
  
    /**
     * Decides whether the connected watch differs from the stored one. The address comes from
     * mDevice, or else from the bonded devices that hold a headset link, stopping at one that
     * passes checkWatchName. A different watch has its address stored and the files and
     * shared_prefs folders wiped, except for DeleteDir's keep list. A first watch only has its
     * address stored.
     */
    public void checkIsNewWatch() {
        boolean isBTAConnected = false;
        String address = null;
        int watchStatus;

        Log.d("BManagerConnectionService", "checkIsNewWatch mDeviceAddress : " + mDevice);
        if (mDevice != null) {
            address = mDevice.getAddress();
        } else if (!isBTAConnected && mBTAdapter != null) {
            final Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
            for (BluetoothDevice dev : pairedDevices) {
                if (dev.getBondState() == BluetoothDevice.BOND_BONDED && mBluetoothHeadset != null) {
                    final int state = mBluetoothHeadset.getConnectionState(dev);
                    // Without a name match the loop keeps going, so the address ends up as the
                    // last connected device checked.
                    if (state == BluetoothAdapter.STATE_CONNECTED) {
                        address = dev.getAddress();
                        if (checkWatchName(dev.getName())) {
                            break;
                        }
                    }

                }
            }
        }

        watchStatus = IsWatch(address);

        Log.d("BManagerConnectionService", "checkIsNewWatch address : " + address + " status : " + watchStatus);

        if (watchStatus == WATCH_NEW) {  //other watch than the stored one
            Log.d("BManagerConnectionService", "New Watch from not setupwizard");
                // The address is stored before the wipe. LastConnectedDeviceInfo.xml is on the
                // keep list, so the new address survives.
                setConnectedBluetoothAddressSharedPreferences(address);
                final String filesPath = getFilesDir().getAbsolutePath();
                final String prefPath = getApplicationContext().getApplicationInfo().dataDir
                        + "/shared_prefs";
                Log.d("BManagerConnectionService",
                        "filesPath = " + filesPath + " prefPath : " + prefPath);
                DeleteDir(filesPath);
                DeleteDir(prefPath);
        } else if (watchStatus == WATCH_FIRST_TIME) { //not connected before
            Log.d("BManagerConnectionService", "New Watch from setupwizard");
            setConnectedBluetoothAddressSharedPreferences(address);
        }
    }

    /**
     * Recursively deletes everything under path except five named files, then tries to delete path
     * itself. File.delete fails on a non-empty folder, so a folder that still holds a kept file
     * remains.
     */
    void DeleteDir(final String path) {
        final String prefPath = getApplicationContext().getApplicationInfo().dataDir
                + "/shared_prefs";
        // check is only logged.
        final boolean check = path.equals(prefPath);
        Log.d("BManagerConnectionService", "DeleteDir check : " + check + " path : " + path
                + " : " + prefPath);

        final File file = new File(path);
        File[] tempFile;
        if (file.exists()) {
            tempFile = file.listFiles();
            if (tempFile != null) {
                Log.d("BManagerConnectionService", "DeleteDir childFileList len = "
                        + tempFile.length);
                for (final File temp : tempFile) {
                    if (temp.isDirectory()) {
                        DeleteDir(temp.getAbsolutePath());
                    } else {
                        if (!temp.getName().equals("LastConnectedDeviceInfo.xml")
                                && !temp.getName().equals("WatchId.xml")
                                && !temp.getName().equals("app_version.xml")
                                && !temp.getName().equals("featuredlistforGM.xml")
                                && !temp.getName().equals("featuredlistforWMS.xml")) {
                            boolean childFileDeleteCheck = temp.delete();
                            Log.d("BManagerConnectionService", "childFileDeleteCheck = " + childFileDeleteCheck);
                        }
                    }
                }
                boolean fileDeleteCheck = file.delete();
                Log.d("BManagerConnectionService", "fileDeleteCheck = " + fileDeleteCheck);
            }
        } else {
            Log.d("BManagerConnectionService", "DeleteDir path not exist!!");
        }
    }

    public void setFirstCheck(final boolean check) {
        mFirstChecck = check;
    }

    public boolean getFirstCheck() {
        return mFirstChecck;
    }

    public void setAutoConnect(final boolean set) {
        isDisconnectedByUser = set;
    }

    public boolean getAutoConnect() {
        return isDisconnectedByUser;
    }

    /**
     * While the channel is connected, shows the ongoing foreground notification and claims
     * connected_wearable. The notification names the stored alias if there is one, otherwise the
     * device's Bluetooth name. When not connected, it leaves the foreground state and removes the
     * notification.
     */
    public void setNotification() {
        if (BManagerConnectionService.isSAChannelConnected == true) {
            final String title = getApplicationContext().getString(R.string.indicator_noti_title);
            String subTitle = "";

            String DisplayDeviceName = null;
            String ConnectedDeviceAliaseRename = null;

            // alias given to the device, "null" when none is stored
            ConnectedDeviceAliaseRename = getConnectedAliaseDeviceRenameSharedPreferences("MODEL_ALIASE_RENAME");

            Log.d("BManagerConnectionService", "setNotification mDevice " + mDevice);
            // The alias lookup defaults to the string "null", so both null and "null" mean no
            // alias; with no mDevice the name stays null.
            if (ConnectedDeviceAliaseRename == null) {
                DisplayDeviceName = (mDevice != null) ? mDevice.getName() : null;
            } else if (ConnectedDeviceAliaseRename.equals("null")) {
                DisplayDeviceName = (mDevice != null) ? mDevice.getName() : null;
            } else {
                DisplayDeviceName = ConnectedDeviceAliaseRename;
            }

            Log.d("BManagerConnectionService", "noti setNotification DisplayDeviceName : "
                    + DisplayDeviceName);

            if (DisplayDeviceName != null) {
                subTitle = getApplicationContext().getString(R.string.indicator_noti_to,
                        DisplayDeviceName);
            }

            // Tapping opens the watch manager app's launch intent. If that package is missing, no
            // new notification is posted.
            final Intent content = getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage("com.samsung.android.app.watchmanager");

            if (content != null) {
                mNoti = new Notification.Builder(getApplicationContext())
                        .setContentIntent(PendingIntent.getActivity(this, 0, content, 0))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.w_manager_noti))
                        .setSmallIcon(R.drawable.stat_sys_wmanager_on)
                        .setTicker(getApplicationContext().getString(R.string.indicator_noti_to,
                                getApplicationContext().getString(R.string.indicator_noti_title)))
                        .setContentTitle(title).setContentText(subTitle).setContentInfo("")
                        .setOngoing(true).setAutoCancel(false).setShowWhen(false).build();
                // FLAG_FOREGROUND_SERVICE ties the notification to startForeground. 0x1d1 is 465,
                // the value of NOTI_ID.
                mNoti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                startForeground(0x1d1, mNoti);
                
                android.util.Log.d("CrossConnection","Write Gear1, Show notification");
                android.provider.Settings.System.putString(getContentResolver(),"connected_wearable","Gear1");
                
                if(mDevice != null){
                    android.provider.Settings.System.putString(getContentResolver(),"connected_wearable_id",mDevice.getAddress());
                }
            } else {
                Log.e("BManagerConnectionService", "Content is null");
            }
        } else {
            // stopForeground(true) also removes the notification.
            stopForeground(true);
        }
    }

    private String getConnectedAliaseDeviceRenameSharedPreferences(final String _key) {
        if (mPreferenceDeviceAliaseRename == null) {
            mPreferenceDeviceAliaseRename = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        }
        // A missing alias reads as the string null, which setNotification treats the same as no
        // alias.
        return mPreferenceDeviceAliaseRename.getString(_key, "null");
    }

    /**
     * Sends the default notification setting false for the latest added package when it requests
     * ENABLE_NOTIFICATION, or when it is in a fixed list of apps. A package that is both in the
     * list and requests the permission is sent twice.
     */
    public void sendAddedNotiSettings() {
        if (addedPackName != null) {
            final String defEnable = "false";
            PackageInfo pi = null;

            try {
                pi = getApplicationContext().getPackageManager().getPackageInfo(addedPackName,
                        PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {

            }

            if (pi != null) {
                if (pi.requestedPermissions != null) {
                    for (String reqPermission : pi.requestedPermissions) {
                        Log.d("BManagerConnectionService", reqPermission);
                        if (reqPermission.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
                            if (mBackendService != null) {
                                Log.d("BManagerConnectionService",
                                        "added to noti list, and sended settings to B.");
                                mBackendService.sendNotiSetting(defEnable, true, false);
                            }
                            break;
                        }
                    }
                }
            }

            if (addedPackName.equalsIgnoreCase("com.android.phone")
                    || addedPackName.equalsIgnoreCase("com.android.mms")
                    || addedPackName.equalsIgnoreCase("com.twitter.android")
                    || addedPackName.equalsIgnoreCase("com.facebook.katana")
                    || addedPackName.equalsIgnoreCase("com.android.email")
                    || addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")
                    || addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
                    || addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")
                    || addedPackName.equalsIgnoreCase("com.sec.android.wallet")
                    || addedPackName.equalsIgnoreCase("com.sds.mobiledesk")
                    || addedPackName.equalsIgnoreCase("com.android.phone")
                    || addedPackName.equalsIgnoreCase("com.android.calendar")
                    || addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage")
                    || addedPackName.equalsIgnoreCase("com.google.android.apps.plus")
                    || addedPackName.equalsIgnoreCase("com.google.android.talk")
                    || addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")
                    || addedPackName.equalsIgnoreCase("com.google.android.gm")) {
                Log.d("BManagerConnectionService", "added to noti list, and sended settings to B.");
                Log.d("BManagerConnectionService",
                        "this apps not have NOTI permission.");
                mBackendService.sendNotiSetting(defEnable, true, false);
            }
        } else {
            Log.d("BManagerConnectionService", "addedPackName is null");
        }
    }

    /**
     * Tells the backend whether the watch counts as detached: true when Bluetooth is on and either
     * the user chose to disconnect or no watch holds a headset link. Example: Bluetooth on,
     * getAutoConnect false and a watch connected gives false.
     */
    @Override
    public boolean onDeviceDetachCheck() {
        final String hfp = IsConnectedHFP();
        Log.d("BManagerConnectionService", "onDeviceDetachCheck BT enable : "
                + mBTAdapter.isEnabled() + " getAutoConnect : " + getAutoConnect()
                + " hfp : " + hfp);

        return mBTAdapter.isEnabled() && (getAutoConnect() || hfp == null);
    }

    public void setNowUnpairState(final boolean set) {
        isNowUnpairState = set;
    }
    
    public boolean getNowUnpairState() {
        return isNowUnpairState;
    }

    /**
     * Flag in servicestart_from_bootcomplete, false when unset. openConnection takes its booting
     * branch while it is true; headset connects and booting connects clear it.
     */
    public boolean getIsBootComplete() {
        boolean fromBootComplete = getSharedPreferences("servicestart_from_bootcomplete",
                Context.MODE_PRIVATE).getBoolean("is_servicestart_from_bootcomplete", false);
        Log.d("BManagerConnectionService", "getIsBootComplete fromBootComplete : "
                + fromBootComplete);
        return fromBootComplete;
    }

    public void setIsBootComplete(final boolean complete) {
        final SharedPreferences sp = getSharedPreferences("servicestart_from_bootcomplete",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("is_servicestart_from_bootcomplete", complete);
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

    /**
     * Accepts a name that contains newGear in any case, or that equals an entry of WATCH_STRING
     * ignoring case. Example: newGear in lower case with a suffix passes by containment;
     * WATCH_STRING[0] in lower case passes by equality; WATCH_STRING[0] followed by a suffix
     * fails. Null or empty names fail.
     */
    public static boolean checkWatchName(final String deviceName) {
        String newGear = "GALAXY Gear";

        Log.d("BManagerConnectionService", "checkWatchName WATCH_STRING" + WATCH_STRING[0] + ", "
                + WATCH_STRING[1] + " deviceName : " + deviceName);

        if (WATCH_STRING != null) {
            final int len = WATCH_STRING.length;
            Log.d("BManagerConnectionService", "checkWatchName len : " + WATCH_STRING.length);

            if (deviceName != null && deviceName.length() > 0) {
                final String lowerDeviceName = deviceName.toLowerCase();
                final String lowerNewGear = newGear.toLowerCase();

                Log.d("BManagerConnectionService", "lowerDeviceName = " + lowerDeviceName + "/lowerNewGear=" + lowerNewGear + "/contains=" + (deviceName.contains(newGear)) );
                
                if (lowerDeviceName.contains(lowerNewGear)) {
                    return true;
                } else {
                    if (len > 0) {
                        for (String name : WATCH_STRING) {
                            Log.d("BManagerConnectionService", "name : " + name + " contain : "
                                    + deviceName.contains(newGear));
                            if (name != null && name.equalsIgnoreCase(deviceName)) {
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
     * Bound to the looper of the thread that constructed the service, so backend reports run
     * there. It holds the service weakly, so messages that arrive after the service is gone are
     * dropped.
     */
    private static class BManagerConnectionServiceHandler extends Handler {
        private WeakReference<BManagerConnectionService> mActivity;

        public BManagerConnectionServiceHandler(BManagerConnectionService activity) {
            mActivity = new WeakReference<BManagerConnectionService>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BManagerConnectionService activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Fetched for every message, although only the connect and disconnect cases update the
            // widget.
            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(activity.getApplicationContext());

            Log.d("BManagerConnectionService", "mHandler : " + msg.what);
            switch (msg.what) {
                case MESSAGE_DEVICE_CONNECTED:
                    Log.d("BManagerConnectionService", "MESSAGE_DEVICE_CONNECTED mServiceHandler= " + mServiceHandler);
                    if (mServiceHandler != null) {
                        mServiceHandler.obtainMessage(1).sendToTarget();
                    }
                break;
                case MESSAGE_DEVICE_DISCONNECTED:
                    Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED mServiceHandler= " + mServiceHandler);
                    // Clears the channel flag, updates the widget to disconnected and shows a
                    // toast. It vibrates for 500 ms unless the ringer is silent, then sends
                    // message 2 to the main UI handler.
                    isSAChannelConnected = false;
                    Context context = activity.getApplicationContext();
                    if (context != null) {
                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED updateWidget !!");
                        BmanagerFindmywatchWidgetProvider.updateWidget(context, widgetMgr, activity.mAppWidgetId, activity
                                .getResources().getString(R.string.main_nodevice), activity.getResources()
                                .getString(R.string.main_disconnected),
                                "com.samsung.android.gear1plugin.widget.SAPDISCONNECT", false);
                        Toast.makeText(activity.getApplicationContext(), R.string.gear_is_disconnected,
                                Toast.LENGTH_LONG).show();
                        AudioManager mAudioManager = (AudioManager) activity.getApplicationContext()
                                .getSystemService(Context.AUDIO_SERVICE);
                        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            Vibrator vibrator = (Vibrator) activity.getApplicationContext()
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                    }
                    if (mServiceHandler != null) {
                        mServiceHandler.obtainMessage(2).sendToTarget();
                    }

                break;

                case MESSAGE_CHANNEL_CONNECTED:
                    Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED isNowSetupwizard : " + activity.isNowSetupwizard + " mServiceHandler= " + mServiceHandler);

                    // msg.obj must be the connected BluetoothDevice. It becomes the static mDevice
                    // that the notification, the broadcast and the new-watch check read.
                    mDevice = (BluetoothDevice)msg.obj;
                    String mCurrBtAddress = mDevice.getAddress();

                    if (mPrevBTAddress == null) {
                        mPrevBTAddress = mCurrBtAddress;
                    } else if (mPrevBTAddress.equals(mCurrBtAddress)) {
                        mIsConnectedAgain = true;
                    } else {
                        mPrevBTAddress = mCurrBtAddress;
                    }

                Context dateContext = activity.getApplicationContext();
                if (dateContext != null) {
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED updateWidget !!");
                    BmanagerFindmywatchWidgetProvider.updateWidget(dateContext, widgetMgr, activity.mAppWidgetId,
                                mDevice.getName(),
                                activity.getResources().getString(R.string.main_connected),
                            "com.samsung.android.gear1plugin.widget.STOP", true);
                }

                // Asks the watch whether it is initialized and posts a recheck in 5 s. The answer
                // is handled in MESSAGE_CHECK_FIRST_CONNECT, which clears isSendFirstConnection.
                // The recheck asks once more without rescheduling, so there is at most one retry
                // per connect.
                if (mBackendService != null) {
                        mBackendService.sendIsInitialedWatch();
                        isSendFirstConnection = true;
                        Message mReCheck = obtainMessage(MESSAGE_RECHECK_FIRST_CONNECT);
                        sendMessageDelayed(mReCheck, 5000);
                }
                break;

                case MESSAGE_CHANNEL_DISCONNECTED:
                    Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_DISCONNECTED mServiceHandler= " + mServiceHandler);

                    // Resets the connection state. Clearing the flag before setNotification makes
                    // that call drop the foreground notification.
                    mIsConnectedRemoteConsumer = 4;
                    isSAChannelConnected = false;
                    mDevice = null;

                if (activity.mDateAndTimeTimer != null) {
                        activity.mDateAndTimeTimer.cancel();
                        activity.mDateAndTimeTimer = null;
                        activity.mDateAndTimeTask = null;
                        Log.d("BManagerConnectionService", "sync date and time - timer ended.");
                }

                    activity.setNotification();
                    // Because the flag is already false, MESSAGE_CLOSE_CONNECTION notifies both UI
                    // handlers straight away.
                    Message reMsg_08 = obtainMessage(MESSAGE_CLOSE_CONNECTION);
                    sendMessage(reMsg_08);
                    Intent dateIntent = new Intent(
                            "android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
                    activity.sendBroadcast(dateIntent);
                    Settings.System.putString(activity.getContentResolver(),
                            "wmanager_connected", "0");
                    // connected_wearable and its id are cleared only if this plugin still owns the
                    // key.
                    if ("Gear1"
                            .equals(Settings.System.getString(activity.getContentResolver(),
                                    "connected_wearable"))) {
                        Log.d("CrossConnection", "Gear1 disconnected. Write null to type and id.");
                        Settings.System.putString(activity.getContentResolver(),
                                "connected_wearable", "");
                        Settings.System.putString(activity.getContentResolver(),
                                "connected_wearable_id", "");
                    }
                break;

                case MESSAGE_CLOSE_CONNECTION:
                    Log.d("BManagerConnectionService", "MESSAGE_CLOSE_CONNECTION isSAChannelConnected= " + isSAChannelConnected);

                    // Polls every second until the channel flag is false, then sends message 4 to
                    // both UI handlers.
                    if (isSAChannelConnected == true) {
                        Message reMsg = obtainMessage(MESSAGE_CLOSE_CONNECTION);
                        sendMessageDelayed(reMsg, 1000);
                    } else {
                        if (mServiceHandler != null) {
                            mServiceHandler.obtainMessage(4).sendToTarget();
                        }
                        if (mService2Handler != null) {
                            mService2Handler.obtainMessage(4).sendToTarget();
                        }

                }
                break;

                case MESSAGE_OPEN_CONNECTION:
                    Log.d("BManagerConnectionService", "MESSAGE_OPEN_CONNECTION");
                    // Ignored while connected. Otherwise opens without starting a headset
                    // connection.
                    if (isSAChannelConnected == false) {
                        activity.openConnection(false);
                }

                break;

                case MESSAGE_HAPP_UNINSTALL: //uninstall
                    Log.d("BManagerConnectionService", "MESSAGE_UNINSTALL_APP");
                    // msg.obj holds the companion package to uninstall. PackageController's
                    // reflection errors are only logged.
                    String pkgname = msg.obj.toString();
                try {
                    mPackageController.uninstallPackage(pkgname);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                break;

                case MESSAGE_CHECK_FIRST_CONNECT:
                    // msg.obj must be a Boolean, the watch's answer to sendIsInitialedWatch. The
                    // cases below split on that answer and on whether the setup wizard's handler
                    // is set.
                    boolean isInitialedWatch = (boolean)msg.obj;
                    Log.d("BManagerConnectionService", "MESSAGE_CHECK_FIRST_CONNECT isInitialedWatch : " + isInitialedWatch);
                    isSendFirstConnection = false;

                    // Initialized watch. In the wizard, channelConnectedState runs and the wizard
                    // gets message 3 with arg1 1. Outside the wizard, message 11 goes to one UI
                    // handler (the second handler first), or needToGoSetupwizard is set when
                    // neither exists; channelConnectedState is not called in that case.
                    if (isInitialedWatch) {
                        Log.d("BManagerConnectionService", "This connection is isInitialedWatch TRUE");
                        Log.d("BManagerConnectionService", "mSetUpWizServiceHandler : " + mSetUpWizServiceHandler + "mServiceHandler : " + mServiceHandler +" mService2Handler : "+mService2Handler);

                        if (mSetUpWizServiceHandler != null) {
                            Log.d("BManagerConnectionService", "1 : Setupwizard");

                            String deviceName = activity.channelConnectedState();
                            if (deviceName == null) {
                                deviceName = "";
                            }
                            Log.d("BManagerConnectionService", "deviceName : " + deviceName);

                            if (mSetUpWizServiceHandler != null) {
                                mSetUpWizServiceHandler.obtainMessage(3, 1, -1, deviceName)
                                        .sendToTarget();
                            }


                        } else {
                            Log.d("BManagerConnectionService", "2 : not Setupwizard");
                            if (mService2Handler != null) {
                                activity.setIsNowSetupwizard(false);
                                mService2Handler.obtainMessage(11).sendToTarget();
                            } else if (mServiceHandler != null) {
                                activity.setIsNowSetupwizard(false);
                                mServiceHandler.obtainMessage(11).sendToTarget();

                            } else {
                                activity.needToGoSetupwizard = true;
                            }

                            Log.d("BManagerConnectionService", "no handler. This case is no activity");
                        }
                    } else {
                        Log.d("BManagerConnectionService", "This connection is isInitialedWatch FALSE");
                        // Uninitialized watch in the wizard. With no backup folder, no app update
                        // and not a first install, the channel flag is set and message 32 is sent
                        // without calling channelConnectedState. Otherwise channelConnectedState
                        // runs and message 3 carries arg1 0.
                        if (mSetUpWizServiceHandler != null) {
                            Log.d("BManagerConnectionService", "3 : Setupwizard");
                            String rootofDest = Environment.getExternalStorageDirectory().getPath()
                                    + "/.BManager_backup";
                            File bakcup = new File(rootofDest);
                            Log.d("BManagerConnectionService", "3 : Setupwizard isAppUdate : " + GMMainFragmentActivity.isAppUdate);
                            if (!bakcup.exists() && !GMMainFragmentActivity.isAppUdate && !SetupWizardConnectActivity.isFirstInstall) {
                                Log.d("BManagerConnectionService", "Bauckup no Exist");
                                SetupWizardConnectActivity.isFirstInstall = false;
                                isSAChannelConnected = true;
                                if (mSetUpWizServiceHandler != null) {
                                   mSetUpWizServiceHandler.obtainMessage(32).sendToTarget();
                                }
                            } else {
                                Log.d("BManagerConnectionService", "Bauckup Exist or updating");

                                String deviceName = activity.channelConnectedState();
                                if (deviceName == null) {
                                    deviceName = "";
                                }
                                Log.d("BManagerConnectionService", "deviceName : " + deviceName);

                                if (mSetUpWizServiceHandler != null) {
                                    mSetUpWizServiceHandler.obtainMessage(3, 0, -1, deviceName)
                                            .sendToTarget();
                                }
                            }
                        } else {
                            Log.d("BManagerConnectionService", "4 : not Setupwizard");

                            // Uninitialized watch outside the wizard. It connects normally and
                            // informs both handlers, then either syncs and replays pending work if
                            // both list files exist, or asks the watch for its initial data.
                            String deviceName = activity.channelConnectedState();
                            if (deviceName == null) {
                                deviceName = "";
                            }
                            Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                            Log.d("BManagerConnectionService", "mServiceHandler : " + mServiceHandler + " mService2Handler : "+mService2Handler);

                            if (mServiceHandler != null) {
                                activity.setIsNowSetupwizard(false);
                                mServiceHandler.obtainMessage(3, deviceName)
                                        .sendToTarget();
                            } else {
                                Log.d("BManagerConnectionService", "mServiceHandler is null");
                            }
                            if (mService2Handler != null) {
                                activity.setIsNowSetupwizard(false);
                                mService2Handler.obtainMessage(3)
                                        .sendToTarget();
                            } else {
                                Log.d("BManagerConnectionService", "mService2Handler is null");
                            }

                            File clock = activity.getApplicationContext().getFileStreamPath("clocklist.xml");

                            File wapp = activity.getApplicationContext().getFileStreamPath("wapplist.xml");

                            // Both clocklist.xml and wapplist.xml must exist before a full sync
                            // and replay happen.
                            if (clock.exists() && wapp.exists()) {
                                if (mBackendService != null) {
                                    mBackendService.syncAll(false);
                                }

                                // check preference whether consumer apk already installed
                                SharedPreferences prefsInstallChecker = activity.getSharedPreferences("dummy_apk_installed",
                                        0);
                                // Replays installs recorded by installWatchApp. For each
                                // watch-side package, the companion package is looked up and the
                                // APK asset copied out again. If the file exists afterwards, the
                                // watch is asked to install it and the file is sent.
                                Set<String> set_origin = prefsInstallChecker.getStringSet("packageName", new HashSet<String>());

                                Iterator<String> iterator;
                                Set<String> set_update = new HashSet<String>();
                                iterator = set_origin.iterator();
                                while (iterator.hasNext()) {
                                    String name = iterator.next();
                                    Log.d("BManagerConnectionService", "name:" + name + " in [set_origin] update to [set_update]");
                                    set_update.add(name);
                                }
                                int countInstalled = set_update.size();
                                Log.d("BManagerConnectionService", "check reserved installation dummy count= " + countInstalled);
                                if (countInstalled > 0) {
                                    iterator = set_origin.iterator();
                                    while (iterator.hasNext()) {
                                        String bPackageName = iterator.next();
                                        String hPackageName = prefsInstallChecker.getString(bPackageName, "empty");
                                        // never set to true, so the finally block does not repeat the install
                                        boolean isRegisteredApk = false;
                                        // A companion package that no longer exists lands in the
                                        // NameNotFoundException handler, which forgets its
                                        // entries.
                                        Resources mApkResources = null;
                                        try {
                                                mApkResources = activity.getApplicationContext()
                                                    .getPackageManager().getResourcesForApplication(hPackageName);
                                            if (mApkResources != null) { //for dummy installed package
                                                String[] files = null;
                                                    AssetManager assetManager = mApkResources
                                                        .getAssets();
                                                try {
                                                    files = assetManager.list("");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                if (files != null) {
                                                    String fileName = null;
                                                    InputStream inputStream = null;
                                                    Log.d("", "files.length = " + files.length);
                                                    for (int cnt = 0; cnt < files.length; cnt++) {
                                                        if (files[cnt].contains(".apk")) {
                                                            fileName = files[cnt];
                                                            Log.d(
                                                                "", "get " + fileName + " from dummy");

                                                            break;
                                                        }
                                                    }

                                                    if (fileName != null) { //consumer apk exist
                                                        FileOutputStream fos = null;
                                                        File dir = new File(
                                                            Environment.getExternalStorageDirectory()
                                                                    .getAbsolutePath() + "/Gear");
                                                        // If the Gear folder is missing and cannot be
                                                        // created, handleMessage returns, so the remaining
                                                        // packages and the pending uninstalls below are
                                                        // skipped in this pass.
                                                        if (dir.exists() || dir.mkdir()) {
                                                            File fout = new File(
                                                                dir + File.separator + fileName);
                                                            try {
                                                                inputStream = assetManager.open(fileName);
                                                                // available() is taken as the full asset size and
                                                                // read until it is full. A size of 0 writes
                                                                // nothing and leaves any existing file untouched.
                                                                int size = inputStream.available();
                                                                if (size > 0) {
                                                                    byte[] data = new byte[size];
                                                                    int off = 0, n;
                                                                    while (off < size && (n = inputStream.read(data, off, size - off)) > 0) {
                                                                        off += n;
                                                                    }
                                                                    fos = new FileOutputStream(fout);
                                                                    fos.write(data);
                                                                    if (fos != null) {
                                                                        fos.close();
                                                                    }
                                                                }
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                // The request depends on the file existing, not on
                                                                // the copy succeeding, so a file left from an
                                                                // earlier copy is also sent.
                                                                if (fout.exists()) {
                                                                    Log.d("BManagerConnectionService", "sap connected, try to install " + bPackageName + " on watch");
                                                                    mBackendService.wappsInstallApkRequest(bPackageName, dir + File.separator + fileName, 2);
                                                                    mBackendService.sendFiletoRemotepeer(dir + File.separator + fileName);
                                                                }

                                                                if (inputStream != null) {
                                                                    try {
                                                                        inputStream.close();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                            }
                                                        } else {
                                                            return;
                                                        }

                                                    } else { //consumer apk Absent
                                                        // erase the remaining shared preferences of this dummy
                                                        String path = prefsInstallChecker.getString(bPackageName
                                                                + "_filepath",
                                                                "emtpy");
                                                        // The companion has no APK among its assets, so the
                                                        // watch-side package is removed from the set and its
                                                        // keys are deleted.
                                                        Log.d("BManagerConnectionService", "consumer apk absent, remove " + bPackageName
                                                                + " from dummy_apk_installed preference, path = "
                                                                + path);
                                                        Log.d("BManagerConnectionService", "Is this case really exist??");

                                                        SharedPreferences.Editor editor = prefsInstallChecker
                                                                .edit();
                                                        // set_update is shared across iterations, so each
                                                        // commit keeps the removals made for earlier
                                                        // packages.
                                                        Set<String> set = set_update;
                                                        set.remove(bPackageName);
                                                        editor.putStringSet("packageName", set);
                                                        editor.remove(bPackageName);
                                                        editor.remove(bPackageName
                                                                + "_filepath");
                                                        editor.remove(bPackageName
                                                                + "_isNew");
                                                        editor.remove(bPackageName
                                                                + "_master_app_name");
                                                        editor.remove(bPackageName
                                                                + "_master_app_packagename");
                                                        editor.remove(bPackageName
                                                                + "+_master_app_deeplink");
                                                        editor.commit();
                                                    }
                                                }
                                            }
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            // erase the remaining shared preferences of this dummy
                                            Log.d("BManagerConnectionService", "dummy apk uninstalled before install watch-side apk, do nothing");

                                            // Also removes the companion package key, which is the
                                            // string empty when no mapping was stored.
                                            SharedPreferences.Editor editor = prefsInstallChecker.edit();

                                            Set<String> set = set_update;
                                            set.remove(bPackageName);
                                            editor.putStringSet("packageName", set);
                                            editor.remove(bPackageName);
                                            editor.remove(hPackageName);
                                            editor.remove(bPackageName
                                                    + "_filepath");
                                            editor.remove(bPackageName
                                                    + "_isNew");
                                            editor.remove(bPackageName
                                                    + "_master_app_name");
                                            editor.remove(bPackageName
                                                    + "_master_app_packagename");
                                            editor.remove(bPackageName
                                                    + "+_master_app_deeplink");

                                            editor.commit();
                                        } finally {
                                            if (isRegisteredApk) {
                                                String[] files = null;
                                                    AssetManager assetManager = mApkResources
                                                        .getAssets();
                                                try {
                                                    files = assetManager.list("");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                if (files != null) {
                                                    String fileName = null;
                                                    InputStream inputStream = null;
                                                    Log.d("", "files.length = " + files.length);
                                                    for (int cnt = 0; cnt < files.length; cnt++) {
                                                        if (files[cnt].contains(".apk")) {
                                                            fileName = files[cnt];
                                                            Log.d(
                                                                    "", "get " + fileName
                                                                            + " from dummy");

                                                            break;
                                                        }
                                                    }

                                                    if (fileName != null) { //consumer apk exist
                                                        FileOutputStream fos = null;
                                                        File dir = new File(
                                                            Environment
                                                                    .getExternalStorageDirectory()
                                                                    .getAbsolutePath()
                                                                    + "/Gear");
                                                        if (dir.exists() || dir.mkdir()) {
                                                            File fout = new File(dir + File.separator + fileName);
                                                            try {
                                                                inputStream = assetManager.open(fileName);
                                                                int size = inputStream.available();
                                                                if (size > 0) {
                                                                    byte[] data = new byte[size];
                                                                    int off = 0, n;
                                                                    while (off < size && (n = inputStream.read(data, off, size - off)) > 0) {
                                                                        off += n;
                                                                    }
                                                                    fos = new FileOutputStream(fout);
                                                                    fos.write(data);
                                                                    if (fos != null) {
                                                                        fos.close();
                                                                    }
                                                                }
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                if (fout.exists()) {
                                                                    Log.d("BManagerConnectionService", "sap connected, try to install " + bPackageName + " on watch");
                                                                    mBackendService.wappsInstallApkRequest(bPackageName, dir + File.separator + fileName, 2);
                                                                    mBackendService.sendFiletoRemotepeer(dir + File.separator + fileName);
                                                                }

                                                                if (inputStream != null) {
                                                                    try {
                                                                        inputStream.close();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                            }
                                                        } else {
                                                            return;
                                                        }

                                                    } else { //consumer apk Absent
                                                        // erase the remaining shared preferences of this dummy
                                                        String path = prefsInstallChecker.getString(bPackageName
                                                                + "_filepath",
                                                                "emtpy");
                                                        Log.d("BManagerConnectionService", "consumer apk absent, remove " + bPackageName
                                                                + " from dummy_apk_installed preference, path = "
                                                                + path);
                                                        Log.d("BManagerConnectionService", "Is this case really exist??");

                                                        SharedPreferences.Editor editor = prefsInstallChecker
                                                                .edit();

                                                        Set<String> set = set_update;
                                                        set.remove(bPackageName);
                                                        editor.putStringSet("packageName", set);
                                                        editor.remove(bPackageName);
                                                        editor.remove(bPackageName
                                                                + "_filepath");
                                                        editor.remove(bPackageName
                                                                + "_isNew");
                                                        editor.remove(bPackageName
                                                                + "_master_app_name");
                                                        editor.remove(bPackageName
                                                                + "_master_app_packagename");
                                                        editor.remove(bPackageName
                                                                + "+_master_app_deeplink");
                                                        editor.commit();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // Replays uninstalls recorded while disconnected, asking the watch
                                // to remove each package in bside_uninstall_finish_checker with
                                // request type 4.
                                SharedPreferences prefsUninstallChecker = activity.getSharedPreferences("bside_uninstall_finish_checker",
                                        0);
                                Set<String> uninstallset = prefsUninstallChecker.getStringSet("packageName",
                                        new HashSet<String>());
                                int count = uninstallset.size();
                                Log.d("BManagerConnectionService", "check reserved uninstallation count = " + count);
                                if (count > 0) {
                                    iterator = uninstallset.iterator();
                                    while (iterator.hasNext()) {
                                        String pkgName = iterator.next();
                                        Log.d("BManagerConnectionService", "sap connected, try to uninstall " + pkgName + " from watch");
                                        mBackendService.wappsUnIstallApkRequest(4, pkgName);
                                    }
                                }

                            } else {
                                // Without the list files, the watch is asked for its initial data
                                // and no replay happens.
                                Log.d("BManagerConnectionService", "clock list or wapp list xml file does not exsist, request initial data from watch");
                                mBackendService.sendGetInitialDataRequest();
                            }
                        }
                    }

                break;

                // Drops the connection and shows an alert saying the devices' sales codes must
                // match.
                case MESSAGE_WRONG_SALES_CODE:
                    activity.connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
                    String noti = "These devices are not compatible. Please try to connect devices with same sales code.";
                    Utilities.showServiceAlertDialog(activity.getApplicationContext(), noti, "empty");
                break;
                // Resends the initialized query only if no answer has arrived since the connect.
                case MESSAGE_RECHECK_FIRST_CONNECT:
                    Log.d("BManagerConnectionService", "MESSAGE_RECHECK_FIRST_CONNECT isSendFirstConnection : "+ isSendFirstConnection);
                if (isSendFirstConnection) {
                        mBackendService.sendIsInitialedWatch();
                }
                break;
                default:
                break;
            }
        }
    }



}
