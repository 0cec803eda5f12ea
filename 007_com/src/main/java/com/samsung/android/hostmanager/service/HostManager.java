/*
 * Runs as an Android bound service that hands out one of two binder interfaces, chosen by the bind
 * intent's action, and forwards their calls to singleton managers for setup, status, packages and
 * backup/restore. At creation it binds to HMSAPProviderService; once that bind completes,
 * proxyInit asks ScmConnector for an ScmController. The controller arrives later in a callback and
 * is kept in mProxy, and a connection request made before that is parked in mPendingConnection and
 * replayed, while 5 s and 3 s timers reset this state if no controller arrives. Controller events,
 * broadcasts and a content observer on the connected_wearable system setting update connection
 * flags, system settings and the ongoing notification. Messages from the managers come in on
 * HMSetupHandler and are relayed to the app through IUHostManager, and wallpaper images are kept
 * in a per-device-type folder under the app's data directory.
 */
package com.samsung.android.hostmanager.service;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.br.BackupRestoreManager;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.log.DLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.notification.NotificationManager;
import com.samsung.android.hostmanager.pm.PackageController;
import com.samsung.android.hostmanager.pm.PackageManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.st.StatusManager;
import com.samsung.android.sdk.connectionmanager.ScmConnector;
import com.samsung.android.sdk.connectionmanager.ScmController;
import com.samsung.android.sdk.connectionmanager.ScmWearableDevice;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Many methods here depend on mProxy, mHMProviderService and mPendingConnection, which are filled
 * in by asynchronous callbacks, so a method can find them null when it runs early and must
 * tolerate that or trigger their creation.
 */
public class HostManager extends Service {
	private static final String GEAR1_PLUGIN_NAME = "Gear1";
	private static final String PM_TAG = "HMPackageManager";
	private static final String TAG = "HostManager";

	private static final String WALLPAPER_FOLDER = "/Wallpaper/";
	public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";

	public static final int MESSAGE_BAPP_INSTALL_RESULT = 1981;
	public static final int MESSAGE_BAPP_INSTALLING_STATE = 1982;
	public static final int MESSAGE_BAPP_CONNECTED_STATE = 1983;
	public static final int MESSAGE_FILE_TRANSFER_ID = 1984;
	public static final int MESSAGE_FILE_TRANSFER_COMPLETE = 1985;
	public static final int MESSAGE_CREATE_INSTALL_STATE_OBJECT = 1986;
	/**
	 * Passed to registerReceiver for mReceiver, so only senders holding this permission can
	 * deliver the plugin-change, data-cleared and reinstall broadcasts.
	 */
	private static final String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
	/**
	 * Static so that the static nested HMSetupHandler and the static restore relays can reach the
	 * app-facing binder without holding a reference to the service instance; it is assigned in
	 * onCreate.
	 */
	private static IUHostManager mIUHostManager;
	/**
	 * Static application context set first thing in onCreate; receivers, the sound code and
	 * several helpers use it, so it must not be read before onCreate has run.
	 */
	private static Context mContext;
	/**
	 * Obtained at field initialisation, before onCreate, and handed its back-reference to this
	 * service in onCreate.
	 */
	private final ICHostManager mICHostManager = ICHostManager.getInstance();

	private SetupManager mSetupManager;
	private StatusManager mStatusManager;
	private PackageManager mPackageManager;
	private BackupRestoreManager mBackupRestoreManager;

	/**
	 * Assigned only in mProviderSvcConn.onServiceConnected and cleared in onServiceDisconnected,
	 * so it is null until the provider bind completes.
	 */
	public HMSAPProviderService mHMProviderService;
	private HMSetupHandler mHMSetupHandler;
	/**
	 * True from the moment ScmConnector accepts a createController request until onDeleted or a
	 * timeout resets it; proxyInit uses it so that a second request is not issued while one is in
	 * flight.
	 */
	private boolean isConnectedWithCM;
	/**
	 * Alternates on each disconnect that follows a restore timeout, so the automatic reconnect in
	 * onServiceStateChanged is attempted on one such disconnect and skipped on the next.
	 */
	private boolean isNeedRetry = true;

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "G1G2switch:: HostManager is onDestroy()");
		unregisterReceivers();
		if (mProxy != null) {
			Log.d(TAG, "CM::onDestroy()::deleteController(mProxy)");
			// Deleting the controller also leads to the onDeleted callback, which clears the
			// pending connection and connection flags again.
			ScmConnector.deleteController(mProxy);
			mProxy = null;
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		getApplicationContext().getContentResolver().unregisterContentObserver(connectedWearableContentObserver);
		mContext.unbindService(mProviderSvcConn);

	}

	@Override
	public IBinder onBind(Intent intent) {

		String action;
		IBinder binder = null;
		Log.d(TAG, "G1G2switch:: onBind()");
		action = intent.getAction();

		if (action != null) {
			if (action.equals(IUHostManager.class.getName())) {
				binder = mIUHostManager.asBinder();
			} else if (action.equals(ICHostManager.class.getName())) {
				binder = mICHostManager.asBinder();
			}
		}
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand()");
		// Each start request clears every notification this app has posted, and START_NOT_STICKY
		// keeps the system from restarting the service after it is killed while no start is
		// pending.
		android.app.NotificationManager notiManager = (android.app.NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "G1G2switch::IU:: HostManager is onCreate()");

		mContext = getApplicationContext();

		Intent mIntent = new Intent();
		mIntent.setClass(mContext.getApplicationContext(), HMSAPProviderService.class);
		// Flag 0 omits BIND_AUTO_CREATE, so the connection only comes up once HMSAPProviderService
		// is running for another reason; until then mHMProviderService stays null.
		mContext.bindService(mIntent, mProviderSvcConn, 0);

		mIUHostManager = IUHostManager.getInstance();
		mIUHostManager.setmHostManager(HostManager.this);

		mICHostManager.setmHostManager(HostManager.this);

		// The no-argument Handler constructor takes the current thread's looper, and onCreate runs
		// on the main thread, so setup messages are handled there.
		mHMSetupHandler = new HMSetupHandler();
		mStatusManager = StatusManager.getInstance();
		mSetupManager = SetupManager.getInstance();
		mSetupManager.setDemoSyncHandler(mDemoSyncHandler);

		mBackupRestoreManager = BackupRestoreManager.getInstance();
		// The backup/restore and package managers both report back through the same handler, which
		// relays their message codes to the app.
		mBackupRestoreManager.setListener(mHMSetupHandler);

		mPackageManager = PackageManager.getInstance();
		mPackageManager.setListener(mHMSetupHandler);
		mPackageManager.registerUnknownSourceReceiver(mContext);
		registerTimeDateLocaleChangeReceiver();

		sendStartHostMAnagerServiceBroadcast();

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_PLUGIN_CHANGE_NOTI);
		mIntentFilter.addAction("com.samsung.android.action.HOST_DATA_CLEARED");
		// Received on re-installation of the provider app
		mIntentFilter.addAction("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_START");
		// The three actions registered here are handled in mReceiver; senders without the
		// permission are filtered out by the system.
		mContext.registerReceiver(mReceiver, mIntentFilter, ACCESS_UNIFIED_HOST_MANAGER_PERM, null);
		registerConnectedWearableContentObserver(getApplicationContext());
	}

	/**
	 * Registered without a permission because these are system broadcasts;
	 * mTimeDateLocaleBroadcastReceiver forwards date, time, time zone and locale to the wearable.
	 */
	private void registerTimeDateLocaleChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		mContext.registerReceiver(mTimeDateLocaleBroadcastReceiver, filter);
	}

	/**
	 * Must match the two registrations made in onCreate; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	private void unregisterReceivers() {
		mContext.unregisterReceiver(mTimeDateLocaleBroadcastReceiver);
		mContext.unregisterReceiver(mReceiver);
	}

	/**
	 * for Registering ContentObserver object
	 * 
	 * @param context
	 */
	private void registerConnectedWearableContentObserver(Context context) {

		Log.d(TAG, "registerConnectedWearableContentObserver");
		if (context != null) {
			// notifyForDescendants is true, so changes to the connected_wearable setting and to
			// any URI under it reach connectedWearableContentObserver.
			context.getContentResolver().registerContentObserver(Settings.System.getUriFor("connected_wearable"), true, connectedWearableContentObserver);
		}

	}

	/**
	 * Send broadcast that HostManagerService is Strated.
	 */
	private void sendStartHostMAnagerServiceBroadcast() {
		// Announces to other components that the service has started; it is sent before mReceiver
		// is registered in onCreate.
		final Intent intent = new Intent();
		intent.setAction("com.samsung.android.hostmanager.service.START");

		Log.d(TAG, "sendBroadCastToInstalledReceiver()::com.samsung.android.hostmanager.service.START");
		sendBroadcast(intent);
	}

	/**
	 * The connection-manager controller; null until ScmConnector's onCreated callback delivers it
	 * and reset to null by onDeleted or by either creation timeout.
	 */
	private ScmController mProxy = null;
	/**
	 * Target device built from a Bluetooth address in SbcWearableDeviceInit and passed to
	 * SetupManager together with mProxy.
	 */
	private ScmWearableDevice mDevice = null;
	/**
	 * Last connection type given to SbcWearableDeviceInit; -1 means none, which is also what
	 * initConnType restores.
	 */
	private int mConnType = -1;
	/**
	 * The handler and runnable of the 5 s timeout that proxyInit arms; onCreated removes them if
	 * the controller arrives first.
	 */
	private Handler mHandler;
	private Runnable mRunnable;

	/**
	 * Starts creating the controller when none exists and returns 0, or -4 when ScmConnector
	 * refuses the request. When a request is accepted, the given address and type are stored as a
	 * pending connection; with a null address, onCreated has nothing to replay. Example: the first
	 * call with no request in flight sends createController, on success parks the address and arms
	 * a 5 s timer; a second call before onCreated only logs, still notifies the app and returns 0
	 * because isConnectedWithCM is already true.
	 */
	public int proxyInit(String btAddress, int connType) {
		int result = 0;
		if (mProxy == null) {
			Log.d(TAG, "CM::mProxy = null, try to create proxy!!");
			if (!isConnectedWithCM) {
				Log.d(TAG, "CM::request createController");
				// createController returns at once and reports only whether the request was
				// accepted; the controller itself arrives later in onCreated or is withdrawn in
				// onDeleted.
				isConnectedWithCM = ScmConnector.createController(this, new ScmConnector.ConnectorListener() {
					@Override
					public void onCreated(ScmController proxy) {
						Log.d(TAG, "CM::proxyInit()::onCreated");
						// The controller has arrived, so both creation timers, this method's 5 s
						// one and startManageConnectionInfo's 3 s one, are cancelled before they
						// can wipe the new state.
						if (mHandler != null) {
							Log.d(TAG, "CM::proxyInit()::remove mHandler Callback");
							mHandler.removeCallbacks(mRunnable);
							mHandler = null;
							mRunnable = null;
						}
						if (mProxyHandler != null) {
							Log.d(TAG, "CM::proxyInit()::remove mProxyHandler Callback");
							mProxyHandler.removeCallbacks(mProxyRunnable);
							mProxyHandler = null;
							mProxyRunnable = null;
						}

						// The listeners are attached before the connection query below, so state
						// changes from this point on reach mEventListener.
						mProxy = proxy;
						mSetupManager.setProxy(mProxy, mDevice);
						mProxy.setEventListener(mEventListener);
						mProxy.setResponseListener(mResponseListener);

						isConnectedWithCM = true;

						// Seeds the shared HMSAPProviderService.isConnected flag from whatever
						// device the new controller already reports as connected.
						String deviceID = startGetConnectedWearableDeviceID();
						if (deviceID != null) {
							HMSAPProviderService.isConnected = true;
						} else {
							HMSAPProviderService.isConnected = false;
						}

						// Only a parked connect (type 1) or connect by device picker (type 4) is
						// replayed; this time startManageConnectionInfo finds mProxy set and hands
						// the request to SetupManager.
						if (mPendingConnection != null && mPendingConnection.btAddress != null) {
							Log.d(TAG, "CM::proxyInit()::onCreated pending btAddress = " + mPendingConnection.btAddress);
							// 1 = connect, 4 = connect by device picker
							if (mPendingConnection.connType == 1 || mPendingConnection.connType == 4) {
								Log.d(TAG, "CM::proxyInit()::onCreated pending conType = " + mPendingConnection.connType);
								Log.d(TAG, "CM::proxyInit()::==============================================");
								Log.d(TAG, "CM::proxyInit()::       startManageconnectionInfo again        ");
								Log.d(TAG, "CM::proxyInit()::==============================================");

								startManageConnectionInfo(mPendingConnection.btAddress, mPendingConnection.connType);
							}
						}

						// Cleared whatever the pending type was, so a parked disconnect or change
						// request is dropped.
						mPendingConnection = null;
					}

					@Override
					public void onDeleted(ScmController proxy) {
						Log.d(TAG, "CM::proxyInit()::onDeleted");
						mPendingConnection = null;
						isConnectedWithCM = false;
						mProxy = null;
						if (mHandler != null) {
							mHandler.removeCallbacks(mRunnable);
						}
						isConnected(startGetConnectedWearableDeviceID());
					}
				});

				// The pending connection is recorded only when the request was accepted, so a
				// refused request leaves nothing for onCreated to replay.
				if (isConnectedWithCM == true) {
					Log.d(TAG, "CM::proxyInit()::set reconnect value : btAddress = " + btAddress + " conntype = " + connType);
					mPendingConnection = new PendingConnection();
					mPendingConnection.isPending = true;
					mPendingConnection.btAddress = btAddress;
					mPendingConnection.connType = connType;

					// If no controller arrives within 5000 ms the pending request is dropped and
					// the flags reset, allowing the next proxyInit to issue a fresh request.
					mRunnable = new Runnable() {
						public void run() {
							Log.d(TAG, "CM::proxyInit()::creatProxy timeout...mPendingConnection will be null.");
							mPendingConnection = null;
							isConnectedWithCM = false;
							mProxy = null;
						}
					};
					try {
						// new Handler() needs a Looper on the calling thread; on a thread without
						// one it throws, the catch logs it and no timeout is armed.
						mHandler = new Handler();
						mHandler.postDelayed(mRunnable, 5000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.d(TAG, "CM::proxy is creating... on other path!");
			}
			Log.d(TAG, "CM::proxyInit, isConnectedWithCM = " + isConnectedWithCM);
			// While a request is accepted or in flight the app is sent request code 3004 with no
			// device ID.
			if (isConnectedWithCM) {
				mIUHostManager.sendWearableRequestToApp(null, 3004);
			}
			if (!isConnectedWithCM) {
				result = -4;
			}
		} else {
			Log.d(TAG, "CM::mProxy != null, do not need create proxy!!");
		}

		return result;
	}

	/**
	 * Returns false and starts controller creation when no controller exists, so a caller has to
	 * ask again later to see true.
	 */
	public boolean startGetConnectdCMProxyState() {
		boolean connected;

		if (mProxy == null) {
			Log.d(TAG, "startGetConnectdCMProxyState()::proxy is null");
			proxyInit(null, -1);
			connected = false;
		} else {
			Log.d(TAG, "startGetConnectdCMProxyState()::proxy is not null");
			connected = true;
		}

		return connected;
	}

	/**
	 * Points the controller at the device with BTAddress. Returns 0 on success, -2 when
	 * SetupManager already has a device whose address is null, -6 when mSetupManager is null, and
	 * otherwise proxyInit's result when there is no controller yet. A new device is built only
	 * when the address differs from SetupManager's current one, so repeated calls for the same
	 * address keep the existing device.
	 */
	public int SbcWearableDeviceInit(String BTAddress, int conType) {
		int result;
		if (mProxy != null) {
			if (mSetupManager != null) {
				ScmWearableDevice device = mSetupManager.getDevice();
				if (device != null) {
					String currentBTAddress = device.getBTAddress();
					if (currentBTAddress != null) {
						if (!currentBTAddress.equals(BTAddress)) {
							Log.d(TAG, "CM::device address is different, make new device for CM");
							ScmWearableDevice.Builder builder = new ScmWearableDevice.Builder();
							builder.setBTAddress(BTAddress);
							mDevice = builder.build();
							if (mDevice != null) {
								Log.d(TAG, "CM::mDevice Initialized = " + mDevice.getBTAddress());
								mSetupManager.setProxy(mProxy, mDevice);
							}

						} else {
							Log.d(TAG, "CM::device address is same, do not need make device again for CM.");
						}
					} else {
						Log.d(TAG, "CM::currentBTAddress is null");
						return -2;
					}
				} else {
					ScmWearableDevice.Builder builder = new ScmWearableDevice.Builder();
					builder.setBTAddress(BTAddress);
					mDevice = builder.build();
					if (mDevice != null) {
						Log.d(TAG, "CM::mDevice Initialized = " + mDevice.getBTAddress());
						mSetupManager.setProxy(mProxy, mDevice);
					}
				}
				// The connection type is recorded even when the device was left unchanged, and
				// forwarded to the provider service when it is bound.
				mConnType = conType;
				Log.d(TAG, "SbcWearableDeviceInit() HMSAPProviderService = " + mHMProviderService + ", mConnType = "
						+ mConnType);
				if(mHMProviderService != null){
					mHMProviderService.setHostManagerConnectionType(mConnType);
				}
				result = 0;
			} else {
				// The singleton is fetched again here so that a retry succeeds;
				// startManageConnectionInfo retries once on -6 for this reason.
				mSetupManager = SetupManager.getInstance();
				Log.d(TAG, "CM::SetupManager is null!!");
				result = -6;
			}
		} else {
			result = proxyInit(BTAddress, conType);
		}

		return result;
	}

	/**
	 * Does nothing when no controller exists; scan results arrive through the controller's
	 * listeners.
	 */
	public void startScan(String type) {
		Log.d(TAG, "mProxy = " + mProxy);
		if (mProxy != null) {
			mProxy.startScan();
		}
	}

	/**
	 * Created on the first disconnect that needs a sound and released in onDestroy;
	 * mDisconnectSoundId holds the id of the loaded sample.
	 */
	private SoundPool mSoundPool;
	private int mDisconnectSoundId;

	/**
	 * Alerts on disconnect: nothing in silent ringer mode, a 100 ms vibration when no call is
	 * active, and a sound during a call only when the alertoncall_mode system setting, read with
	 * default 1, equals 1. The first sound loads the sample and plays it in onLoadComplete; later
	 * sounds replay the stored sample id.
	 */
	private void playDisconnectSound(Context context) {
		TelephonyManager telManager = (TelephonyManager) HostManager.this.getSystemService(Context.TELEPHONY_SERVICE);

		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		Log.d(TAG, "AUI mAudioManager.getRingerMode() : " + mAudioManager.getRingerMode());
		if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
			int state = telManager.getCallState();
			int isAlertOnCallMode = Settings.System.getInt(context.getContentResolver(), "alertoncall_mode", 1);
			Log.d(TAG, "AUI callStatus : " + state + "  alertOnCall : " + isAlertOnCallMode);

			if (state == TelephonyManager.CALL_STATE_IDLE) {
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
			} else if (1 == isAlertOnCallMode) {
				if (mSoundPool == null) {
					// At most one stream at a time on the notification stream; loading is
					// asynchronous, so the first play is done from the load listener.
					mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
					mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							// Status 0 means the sample loaded; on any other status nothing is
							// played.
							if (status == 0) {
								soundPool.play(sampleId, 1, 1, 0, 0, 1.0f);
							}
						}
					});
					mDisconnectSoundId = mSoundPool.load(this, R.raw.bt_disconnect, 0);
				} else {
					mSoundPool.play(mDisconnectSoundId, 1, 1, 0, 0, 1.0f);
				}
			}
		}
	}

	/**
	 * Builds one entry for each bonded device, flagged as connected when its address also appears
	 * in the list of SPP (type 2) connections. Example: bonded A and B with only B connected over
	 * SPP gives [A not connected, B connected]. Without a controller the list is empty and
	 * controller creation is started.
	 */
	public ArrayList<ConnectionManagerDeviceInfo> startGetConnectedWearableDevices() {
		Log.d(TAG, "CM::startGetConnectedWearableDevices() - mProxy = " + mProxy);
		Log.d(TAG, "CM::startGetConnectedWearableDevices() - mEventListener = " + mEventListener);

		ArrayList<ConnectionManagerDeviceInfo> connectionManagerDeviceList = new ArrayList<ConnectionManagerDeviceInfo>();

		if (mProxy != null) {
			Log.d(TAG, "CM::startGetConnectedWearableDevices() - mProxy is not null");
			// get bounded device list
			ArrayList<ScmWearableDevice> sbcBondedWearableDeviceList = mProxy.getBondedDeviceList();
			// get connected device list
			ArrayList<ScmWearableDevice> sbcConnectedWearableDeviceList = mProxy
					.getConnectedDeviceList(2);
			if (sbcBondedWearableDeviceList != null) {
				Log.d(TAG, "startGetConnectedWearableDevices() - sbcBondedWearableDeviceList is not null");

				if (sbcBondedWearableDeviceList.size() == 0) {
					Log.d(TAG, "startGetConnectedWearableDevices() - No Bonded Device");
				} else {
					Log.d(TAG, "startGetConnectedWearableDevices() - sbcBondedWearableDeviceList = "
							+ sbcBondedWearableDeviceList.size());
					for (ScmWearableDevice bondedDevice : sbcBondedWearableDeviceList) {
						ConnectionManagerDeviceInfo connectionManagerDeviceInfo = new ConnectionManagerDeviceInfo();

						boolean isConnectedDevice = false;
						if (sbcConnectedWearableDeviceList.size() != 0) {
							for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
								if (connectedDevice.getBTAddress().equals(bondedDevice.getBTAddress())) {
									Log.d(TAG, "CM::startGetConnectedWearableDevices() - ConnectedDevice = "
											+ connectedDevice.getBTAddress());
									isConnectedDevice = true;
									break;
								}
							}
						}
						// Every entry is marked bonded because the list is built only from bonded
						// devices.
						connectionManagerDeviceInfo.setConnectionManagerDeviceInfo(bondedDevice.getBTAddress(),
								bondedDevice.getBTName(), bondedDevice.getBTCOD(), true, isConnectedDevice);
						connectionManagerDeviceList.add(connectionManagerDeviceInfo);
					}
				}
			}
		} else {
			Log.d(TAG, "CM::startGetConnectedWearableDevices() - mProxy is null");
			proxyInit(null, -1);
		}
		return connectionManagerDeviceList;
	}

	/**
	 * Returns the address of the first device connected over Bluetooth (type 4, all BT services);
	 * only when there is none does it check the type 5 (SCS) list and take its first device.
	 * Returns null when neither has one or when there is no controller, in which case creation is
	 * started.
	 */
	public String startGetConnectedWearableDeviceID() {
		String deviceID = null;
		Log.d(TAG, "isConnected()::mProxy = " + mProxy + ", mEventListener = " + mEventListener);
		if (mProxy != null) {
			/**
			 * BT Connection check
			 * */
			// get connected device list
			ArrayList<ScmWearableDevice> sbcConnectedWearableDeviceList = mProxy
					.getConnectedDeviceList(4);
			if (sbcConnectedWearableDeviceList.size() != 0) {
				for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
					deviceID = connectedDevice.getBTAddress();
					return deviceID;
				}
			}
			/**
			 * SCS Connection Check
			 * */
			sbcConnectedWearableDeviceList = mProxy.getConnectedDeviceList(5);
			if (sbcConnectedWearableDeviceList.size() != 0) {
				for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
					deviceID = connectedDevice.getBTAddress();
					break;
				}
			}

		} else {
			Log.d(TAG, "CM::startGetConnectedWearableDeviceID() - mProxy is null");
			proxyInit(null, -1);
		}
		return deviceID;
	}

	/**
	 * Same two-stage lookup as the no-argument form, but only a device whose address equals
	 * BTAddress counts; BTAddress.equals is called on each element, so the argument is expected to
	 * be non-null.
	 */
	public String startGetConnectedWearableDeviceID(String BTAddress) {
		String deviceID = null;
		Log.d(TAG, "isConnected()::startGetConnectedWearableDeviceID(BTAddress) mProxy = " + mProxy
				+ ", mEventListener = " + mEventListener);
		if (mProxy != null) {
			/**
			 * BT Connection check
			 * */
			// get connected device list
			ArrayList<ScmWearableDevice> sbcConnectedWearableDeviceList = mProxy
					.getConnectedDeviceList(4);
			if (sbcConnectedWearableDeviceList.size() != 0) {
				for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
					Log.d(TAG, "isConnected()::startGetConnectedWearableDeviceID(BTAdress) = " + connectedDevice);
					if (BTAddress.equals(connectedDevice.getBTAddress())) {

						deviceID = connectedDevice.getBTAddress();
						return deviceID;
					}
				}
			}

			Log.d(TAG, "no Connected Device via BT");
			/**
			 * SCS Connection Check
			 * */
			sbcConnectedWearableDeviceList = mProxy.getConnectedDeviceList(5);
			Log.d(TAG, "connected devices size = " + sbcConnectedWearableDeviceList.size());
			if (sbcConnectedWearableDeviceList.size() != 0) {
				for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
					Log.d(TAG, "isConnected()::startGetConnectedWearableDeviceID(BTAdress) = "
							+ connectedDevice.getBTAddress());
					if (BTAddress.equals(connectedDevice.getBTAddress())) {

						deviceID = connectedDevice.getBTAddress();
						break;
					}
				}
			}

		} else {
			Log.d(TAG, "CM::startGetConnectedWearableDeviceID() - mProxy is null");
			proxyInit(null, -1);
		}

		return deviceID;
	}

	/**
	 * Reports how the device with this address is connected: 1 when it is in the Bluetooth (type
	 * 4) list, 2 when only in the SCS (type 5) list, and -1 when in neither or when there is no
	 * controller.
	 */
	public int startGetConnectedWearableType(String BTAddress) {
		int wearableType = -1;
		Log.d(TAG, "isConnected()::startGetConnectedWearableType(BTAddress) mProxy = " + mProxy
				+ ", mEventListener = " + mEventListener);
		if (mProxy != null) {
			/**
			 * BT Connection check
			 * */
			// get connected device list
			ArrayList<ScmWearableDevice> sbcConnectedWearableDeviceList = mProxy
					.getConnectedDeviceList(4);
			if (sbcConnectedWearableDeviceList.size() != 0) {
				for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
					Log.d(TAG, "isConnected()::startGetConnectedWearableType(BTAdress, BT) = "
							+ connectedDevice.getBTAddress());
					if (BTAddress.equals(connectedDevice.getBTAddress())) {
						wearableType = 1;
						return wearableType;
					}
				}
			}

			/**
			 * SCS Connection Check
			 * */
			sbcConnectedWearableDeviceList = mProxy.getConnectedDeviceList(5);
			if (sbcConnectedWearableDeviceList.size() != 0) {
				for (ScmWearableDevice connectedDevice : sbcConnectedWearableDeviceList) {
					Log.d(TAG, "isConnected()::startGetConnectedWearableType(BTAdress, SCS) = "
							+ connectedDevice.getBTAddress());
					if (BTAddress.equals(connectedDevice.getBTAddress())) {
						wearableType = 2;
						break;
					}
				}
			}

		} else {
			Log.d(TAG, "CM::startGetConnectedWearableDeviceID() - mProxy is null");
			proxyInit(null, -1);
		}

		return wearableType;
	}

	/**
	 * Turns a service state code into text for logging; codes 0 to 3 have names and any other
	 * value yields "Unknown state" followed by the number.
	 */
	private String changeStateToString(int state) {
		String state_result;
		switch (state) {
		case 0x00:
			state_result = "STATE_CONNECTING";
			break;
		case 0x01:
			state_result = "STATE_CONNECTED";
			break;
		case 0x02:
			state_result = "STATE_DISCONNECTING";
			break;
		case 0x03:
			state_result = "STATE_DISCONNECTED";
			break;
		default:
			state_result = "Unknown state " + state;
		}

		return state_result;
	}

	/**
	 * Names the service type codes used with getConnectedDeviceList and the event listener: 2 is
	 * SPP, 4 all Bluetooth services and 5 all SCS services.
	 */
	private String changeTypeToString(int type) {
		String type_result;
		switch (type) {
		case 0x00:
			type_result = "BLUETOOTH_SERVICE_TYPE_HFP";
			break;
		case 0x01:
			type_result = "BLUETOOTH_SERVICE_TYPE_PAN";
			break;
		case 0x02:
			type_result = "BLUETOOTH_SERVICE_TYPE_SPP";
			break;
		case 0x03:
			type_result = "BLUETOOTH_SERVICE_TYPE_GATT";
			break;
		case 0x04:
			type_result = "BLUETOOTH_SERVICE_TYPE_ALL";
			break;
		case 0x05:
			type_result = "SCS_SERVICE_TYPE_ALL";
			break;
		default:
			type_result = "Unknown type " + type;
		}

		return type_result;
	}

	/**
	 * Logging helper for bond states; onBondStateChanged treats 0 (none) as the unpaired case.
	 */
	private String changeBondStateToString(int bondState) {
		String bondState_result;
		switch (bondState) {
		case 0x00:
			bondState_result = "BLUETOOTH_BOND_STATE_NONE";
			break;
		case 0x01:
			bondState_result = "BLUETOOTH_BOND_STATE_BONDING";
			break;
		case 0x02:
			bondState_result = "BLUETOOTH_BOND_STATE_BONDED";
			break;
		default:
			bondState_result = "Unknown bondState " + bondState;
		}

		return bondState_result;
	}

	public boolean startSyncWearableStatus(String deviceID) {
		return mStatusManager.syncWearableStatus(deviceID);
	}

	public List<HistoryInfo> requestDBQuery(String deviceID, int filterType) {
		return BackupRestoreManager.getInstance().requestDBQuery(deviceID, filterType);
	}

	public List<BackupInfo> getBackupList(final String deviceID) throws RemoteException {
		return BackupRestoreManager.getInstance().getBackupList(deviceID);
	}

	/**
	 * An empty package name or the one special package literal triggers an app-data backup and
	 * reports true without a result from the manager; any other package returns backupWearable's
	 * result.
	 */
	public boolean startBackupWearable(String deviceID, String appPackage, int backupItem) {
		boolean backupResult;
		if ((appPackage.length() == 0) || appPackage.equals("SCloud")) {
			BackupRestoreManager.getInstance().appDataBackup(deviceID, backupItem);
			backupResult = true;
		} else {
			backupResult = BackupRestoreManager.getInstance().backupWearable(deviceID, appPackage, backupItem);
		}
		return backupResult;
	}

	public void cloudBackup(String cloudPath, int backupItem, String deviceID, String appPackage)
			throws RemoteException {
		BackupRestoreManager.getInstance().cloudBackup(cloudPath, backupItem, deviceID, appPackage);
	}

	public void cloudRestore(String cloudPath, int backupItem, String deviceID, String appID, String appPackage)
			throws RemoteException {
		BackupRestoreManager.getInstance().cloudRestore(cloudPath, backupItem, deviceID, appID, appPackage);
	}

	public boolean startRestoreWearable(BackupInfo mRestoreInfo, String deviceID, String appID, String appPackage) {

		// The caller's appID is replaced with "1" before the restore is requested, so every
		// restore goes out with that ID.
		appID = "1";
		return BackupRestoreManager.getInstance().restoreWearable(mRestoreInfo, deviceID, appID, appPackage);
	}

	public boolean startRemoveBackupData(String deviceID, BackupInfo mBackupInfo) {

		return BackupRestoreManager.getInstance().removeBackupData(deviceID, mBackupInfo);
	}

	/**
	 * The PackageManager singleton is fetched again if the field is null; the same pattern guards
	 * the uninstall, update and unknown-source methods below.
	 */
	public boolean startInstallApp(String deviceID, String filePath, int invoke) {
		Log.d(PM_TAG, "HostManager: startInstallApp()" + deviceID + " ,apppath:" + filePath);
		if (mPackageManager == null) {
			mPackageManager = PackageManager.getInstance();
		}
		return mPackageManager.installApp(deviceID, filePath, invoke);

	}

	public boolean startUninstallApp(String deviceID, String packageName, int invoke) {
		Log.d(PM_TAG, "HostManager: startUninstallApp()" + deviceID + " ,packageName:" + packageName);
		if (mPackageManager == null) {
			mPackageManager = PackageManager.getInstance();
		}

		return mPackageManager.uninstallApp(deviceID, packageName, invoke);
	}

	public boolean startUpdateApp(int sapId, int accId) {
		Log.d(PM_TAG, "HostManager: startUpdateApp()" + sapId + " ,appVersion:" + accId);
		if (mPackageManager == null) {
			mPackageManager = PackageManager.getInstance();
		}
		return mPackageManager.updateApp(sapId, accId);
	}

	/**
	 * Only sapId 1980 goes on to an install; any other value returns false at once. For 1980 the
	 * second check leaves installDone false, so the package at appPath is made mode 0775 and
	 * installed through PackageController. It returns true only when appPath is non-null and
	 * installPackage returns, while the reflection exceptions it can throw are logged and yield
	 * false.
	 */
	public boolean startReinstallUpdateApp(int sapId, String appPath) {
		Log.d(PM_TAG, "HostManager: startReinstallUpdateApp() " + sapId);
		boolean installDone = false;
		if (sapId == 1980) {
			installDone = true;
		}

		if (installDone == true) {
			if (this == null) {
				installDone = true;
			} else {
				installDone = false;
			}

			if (installDone == false) {
				try {
					Log.d(TAG, "PackageController.installPackage Start");
					PackageController packageController = new PackageController(HostManager.this);
					if (packageController != null && appPath != null) {
						Log.v(PM_TAG, "appPath :" + appPath);
						// rwxrwxr-x
						FileUtils.setPermissions(appPath, 0775, -1, -1);
						packageController.installPackage(appPath);
						installDone = true;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			} else {
				installDone = false;
			}
		}

		return installDone;
	}

	/**
	 * Logs the connection type and, for 2 (disconnect), also clears the connected wearable through
	 * Utilities.writeConnectedWearableAsNull, so calling it has a side effect beyond logging.
	 */
	private void printConntype(int conntype) {
		switch (conntype) {
		case 1:
			Log.d(TAG, "CM::startManageConnectionInfo() conntype is CONNECT");
			break;
		case 2:
			Log.d(TAG, "CM::startManageConnectionInfo() conntype is DISCONNECT");
			Utilities.writeConnectedWearableAsNull(mContext, 0);
			break;
		case 3:
			Log.d(TAG, "CM::startManageConnectionInfo() conntype is CHANGECONNECTION");
			break;
		case 4:
			Log.d(TAG, "CM::startManageConnectionInfo() conntype is CONNECT_BY_DEVICE_PICKER");
			break;
		}
	}

	/**
	 * 
	 * reset ConnectionType variable
	 */

	public void initConnType() {
		Log.d(TAG, "initConnType()");
		mConnType = -1;
		if(mHMProviderService != null){
			mHMProviderService.setHostManagerConnectionType(mConnType);
		}
		
	}
	
	/**
	 * Connects, disconnects or switches the wearable through SetupManager and returns its result,
	 * or a negative code. Example with no controller yet: SbcWearableDeviceInit starts creation
	 * and returns 0, the pending connection is set, so a 3 s timer is armed and -1 is returned.
	 * When onCreated arrives it calls this method again with mProxy set, and the request reaches
	 * manageConnectionInfo. Any negative result also clears the connected-wearable record.
	 */
	public int startManageConnectionInfo(String deviceID, int conntype) {
		int retValue = -1;

		printConntype(conntype);
		if (conntype == 1 || conntype == 4) {
			String data = Settings.System.getString(getContentResolver(), "connected_wearable");
			// For a connect, this host writes its own wearable name into connected_wearable and
			// clears the id; connectedWearableContentObserver ignores that name, so the write does
			// not make it disconnect this host.
			if (!"Gear2".equals(data)) {
				Log.d("CrossConnection", "StartManageConnectionInfo, Write Gear2");
				Settings.System.putString(getContentResolver(), "connected_wearable", "Gear2");
				Settings.System.putString(getContentResolver(), "connected_wearable_id", "");
			}
		}

		int initResult = SbcWearableDeviceInit(deviceID, conntype);

		if (initResult != 0) {
			Log.d(TAG, "CM::SbcWearableDeviceInit() error");
			// -6 means SetupManager was missing; SbcWearableDeviceInit has just fetched it again,
			// so a single retry is made and a second failure returns -1.
			if (initResult == -6) {
				Log.d(TAG, "CM::SbcWearableDeviceInit() error by SetupManager");
				if (SbcWearableDeviceInit(deviceID, conntype) != 0) {
					Log.d(TAG, "CM::SbcWearableDeviceInit() fail make device");
					Utilities.writeConnectedWearableAsNull(mContext, retValue);
					return retValue;
				} else {
					Log.d(TAG, "CM::SbcWearableDeviceInit() success make device");
				}
			}
		} else if (!isConnectedWithCM) {
			retValue = -4;
			Log.d(TAG, "CM::isConnectedWithCM is false, not binded with Connection Manager");
			Utilities.writeConnectedWearableAsNull(mContext, retValue);
			return retValue;
		}

		// A pending connection with no controller means creation is still running; the request is
		// left to the replay in onCreated, guarded by a 3 s timer that drops it if the controller
		// never comes.
		if (mPendingConnection != null && mProxy == null) {
			Log.d(TAG, "CM::startManageConnectionInfo() mPendingConnection - creating proxy for CM!");
			Log.d(TAG, "CM::startManageConnectionInfo() - start timer 3s");
			// The timer runs on the main looper regardless of the calling thread, and an earlier
			// runnable is removed first so that only one timeout is outstanding.
			if (mProxyHandler == null) {
				mProxyHandler = new Handler(Looper.getMainLooper());
			} else if (mProxyRunnable != null) {
				mProxyHandler.removeCallbacks(mProxyRunnable);
			}
			mProxyRunnable = new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "CM::startManageConnectionInfo()::creatProxy timeout...mPendingConnection will be null.");
					mPendingConnection = null;
					isConnectedWithCM = false;
					mProxy = null;
				}
			};
			mProxyHandler.postDelayed(mProxyRunnable, 3000);
		} else {
			Log.d(TAG, "CM::startManageConnectionInfo() mPendingConnection is safe");
			mPendingConnection = null;
			retValue = mSetupManager.manageConnectionInfo(this, deviceID, conntype);
		}
		
		// A result of 6 from SetupManager is remembered in connectType.
		if(retValue == 6){
			connectType = 6;
		
		}

		if (retValue < 0) {
			Utilities.writeConnectedWearableAsNull(mContext, retValue);
		}

		return retValue;
	}

	/**
	 * Needs the connected device's status record for the device type; when there is none nothing
	 * is sent. It returns false in every case.
	 */
	public boolean startManageSetupInfo(int setupCategory) {
		String deviceID = null;
		try {
			deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// With a null device ID from a RemoteException, the status lookup decides whether a
		// DeviceInfo is returned.
		DeviceInfo di = mStatusManager.getWearableStatus(HMApplication.getAppContext(), deviceID);
		if(di != null) {
			String deviceType = di.getDeviceType();

			mSetupManager.manageSetupInfo(this, deviceID, deviceType, setupCategory);
		} else {
			Log.e(TAG, "startManageSetupInfo()   DeviceInfo is null !!!! Failed to manageSetupInfo ....");
			Log.e(TAG, "startManageSetupInfo()   DeviceInfo is null !!!! Failed to manageSetupInfo ....");
			Log.e(TAG, "startManageSetupInfo()   DeviceInfo is null !!!! Failed to manageSetupInfo ....");
		}

		return false;
	}

	public ArrayList<DeviceInfo> startGetAllWearableStatus() {

		ArrayList<DeviceInfo> deviceInfo = mStatusManager.getAllWearableStatus();

		return deviceInfo;
	}

	public DeviceInfo startGetWearableStatus(String deviceId) {
		DeviceInfo deviceInfo = mStatusManager.getWearableStatus(mContext, deviceId);
		return deviceInfo;
	}

	public DeviceInfo startGetHostStatus() {
		return mStatusManager.getHostStatus(mContext);
	}

	/**
	 * A null deviceID falls back to the currently connected device reported by ICHostManager.
	 */
	public SettingsSetup startGetSettingsSetup(String deviceID) {
		String deviceBtMac = deviceID;

		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startGetSettingsSetup(). deviceID is null. Using current connected deviceID : "
					+ deviceBtMac);
		}

		return mSetupManager.getSettingsSetup(this, deviceBtMac);
	}

	public void cancelFileonSending(int transID, String appName) {
		mICHostManager.cancelFileonSending(transID, appName);
	}

	/**
	 * A null deviceID is resolved in two steps: the connected device from ICHostManager and, if
	 * that is also null, the provider service's connected Bluetooth address. The setters and the
	 * JSON senders below use the same chain.
	 */
	public ArrayList<ClocksSetup> startGetClockSetup(String deviceID) {

		String deviceBtMac = deviceID;
		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startGetClockSetup(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startGetClockSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startGetClockSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}

		return mSetupManager.getClockSetupList(this, deviceBtMac);
	}

	/**
	 * Stores the changed value in SetupManager first, then pushes it to the wearable for the three
	 * tags requestChangeSettings knows. The smart relay value read back at the end is used only
	 * for the log.
	 */
	public void startSetSettingsSetup(String deviceID, String tag, String param) {
		Log.d(TAG, "deviceID : " + deviceID + " , tag : " + tag + " , value : " + param);

		String deviceBtMac = deviceID;
		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startSetSettingsSetup(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startSetSettingsSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startSetSettingsSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}

		mSetupManager.setChangedSettingsSetup(this, deviceBtMac, tag, param);
		requestChangeSettings(deviceBtMac, tag, param);

		boolean smartRelayValue = false;
		if (mSetupManager != null) {
			Log.d(TAG, "mSetupManager is not null");
			SettingsSetup settingSetup = mSetupManager.getSettingsSetup(this, deviceBtMac);

			if (settingSetup != null) {
				Log.d(TAG, "settingSetup is not null");
				smartRelayValue = settingSetup.getSmart();
			}
		}

		Log.d(TAG, "smart relay value = " + smartRelayValue);

	}

	public ArrayList<MyAppsSetup> startGetMyAppsSetup(String deviceID) {
		String deviceBtMac = deviceID;

		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startGetMyAppsSetup(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startGetMyAppsSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startGetMyAppsSetup(). Finally, deviceID is " + deviceBtMac + ".....");

		}

		return mSetupManager.getMyAppsSetupList(this, deviceBtMac);
	}

	public ArrayList<FavoriteOrderSetup> startGetFavoriteOrderSetup(String deviceID) {
		String deviceBtMac = deviceID;

		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startGetFavoriteOrderSetup(). deviceID is null. Using current connected deviceID : "
					+ deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startGetFavoriteOrderSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startGetFavoriteOrderSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}
		// Setup category 6 is requested from the wearable before the stored favourites order is
		// read.
		startManageSetupInfo(6);

		return mSetupManager.getFavoriteReorderSetupList(this, deviceBtMac);
	}

	public ArrayList<AppsOrderSetup> startGetAppsOrderSetup(String deviceID) {
		String deviceBtMac = deviceID;

		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startGetAppsOrderSetup(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startGetAppsOrderSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startGetAppsOrderSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}
		// Setup category 9 is requested before the stored apps order is read.
		startManageSetupInfo(9);
		
		return mSetupManager.getAppsOrderSetupList(this, deviceBtMac);
	}

	/**
	 * Records the clock list and writes the clock XML. The device type comes from the connected
	 * device even when deviceID was given, and any exception, such as a failed XML write, is only
	 * logged.
	 */
	public void startSetClocksSetup(String deviceID, ArrayList<ClocksSetup> clockList, String idleClock) {
		Log.d(TAG, "HostManager Side clockList(From App) size = " + clockList.size() + ", idleClockPkgName = "
				+ idleClock);
		String deviceType;

		String deviceBtMac = deviceID;

		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startSetClocksSetup(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startSetClocksSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startSetClocksSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}

		try {
			deviceType = getDeviceType();
			mSetupManager.setChangedClockSetup(this, deviceBtMac, clockList);
			boolean returnBoolean = mSetupManager.saveClockXML(this, deviceBtMac, deviceType);
			Log.d(TAG, "clocklist.xml is generated : " + returnBoolean);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as startSetClocksSetup for the app list: update SetupManager, then write the XML
	 * for the connected device's type.
	 */
	public void startSetMyAppsSetup(String deviceID, ArrayList<MyAppsSetup> myAppsList) {

		Log.d(TAG, "HostManager Side myAppsList(From App) size = " + myAppsList.size());
		String deviceType;
		String deviceBtMac = deviceID;

		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startSetMyAppsSetup(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startSetMyAppsSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startSetMyAppsSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}

		try {
			deviceType = getDeviceType();
			mSetupManager.setChangedMyAppSetup(this, deviceBtMac, myAppsList);
			boolean returnBoolean = mSetupManager.saveMyAppsXML(this, deviceBtMac, deviceType);
			Log.d(TAG, "wapplist.xml is generated : " + returnBoolean);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the favorites order and sends it to the wearable.
	 * */
	public void startSetFavoriteOrderSetup(String deviceID, ArrayList<FavoriteOrderSetup> favoriteOrderList) {
		Log.d(TAG, "HostManager Side favoriteOrderList(From App) size = " + favoriteOrderList.size());
		String deviceType;
		String deviceBtMac = deviceID;
		if (deviceID == null) {
			deviceBtMac = getDeviceID();
			Log.d(TAG, "startSetFavoriteOrderSetup(). deviceID is null. Using current connected deviceID : "
					+ deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"startSetFavoriteOrderSetup(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}
			Log.d(TAG, "startSetFavoriteOrderSetup(). Finally, deviceID is " + deviceBtMac + ".....");
		}
		try {
			deviceType = getDeviceType();
			mSetupManager.setChangedFavoriteReorderSetup(this, deviceBtMac, favoriteOrderList);
			boolean returnBoolean = mSetupManager.saveFavoriteOrderXML(this, deviceBtMac, deviceType);
			Log.d(TAG, "favorites_order.xml is generation success?? : " + returnBoolean);
			// The order is sent to the wearable and the device setup reloaded from XML (category
			// 4) only when the favourites XML was written.
			if (returnBoolean == true) {
				mHMProviderService.sendFavoritesChangeOrder();
				mSetupManager.setDevcieSetupFromXML(this, deviceBtMac, 4);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tags are matched without regard to case; only these three cause a message to the wearable,
	 * and any other tag is stored by the caller only.
	 */
	public void requestChangeSettings(String deviceID, String tag, String param) {
		Log.d(TAG, "requestChangeSettings()");

		if ("powerkeydoublepressing".equalsIgnoreCase(tag)) {
			mHMProviderService.sendPowerKeyDoublePressing(param);
		} else if ("smartrelay".equalsIgnoreCase(tag)) {
			mHMProviderService.updateSmartRelay(param);
		} else if ("wakeupbygesture".equalsIgnoreCase(tag)) {
			mHMProviderService.updateWakeupByGesture(param);
		}
	}

	/**
	 * Writes the apps-order XML for the connected device; when there is no status record for it,
	 * nothing is written.
	 */
	public void requestChangeAppsOrderXML(ArrayList<AppsOrderSetup> appsOrderList) {
		String deviceID = null;
		try {
			deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		DeviceInfo di = mStatusManager.getWearableStatus(HMApplication.getAppContext(), deviceID);
		if(di != null) {
			String deviceType = di.getDeviceType();
			try {
				mSetupManager.createAppsOrderXmlByAppsOrderList(this, deviceID, deviceType, appsOrderList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onSystemBackupRequest(int mode) {
		mBackupRestoreManager.onSystemBackupRequest(mode);

	}

	/**
	 * Relays an app request to the wearable by message ID; unknown IDs, and IDs 5002 and 5013, are
	 * only logged or ignored.
	 */
	public void sendJSONDataFromApp(String deviceID, int messageID, String data) {
		Log.d(TAG, "(HM)HostManager.java::sendJSONDataFromUser() deviceID = " + deviceID + " messageID = " + messageID
				+ " data = " + data);

		if (deviceID == null) {
			String deviceBtMac = getDeviceID();
			Log.d(TAG, "sendJSONDataFromApp(). deviceID is null. Using current connected deviceID : " + deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"sendJSONDataFromApp(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}

			Log.d(TAG, "sendJSONDataFromApp(). Finally, deviceID is " + deviceBtMac + ".....");
		}

		switch (messageID) {
		case 5007: // find my wearable device
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE");
			// The alert is started with the fixed argument "180".
			mHMProviderService.watchFindMyWatchAlertStart("180");
			break;
		case 5014: // clock setting finished
			mHMProviderService.requestClockSettingFinished(data);
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_CLOCK_SETTING_FINISHED_FROM_APPSIDE");
			break;
		case 5002: // favorite list
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_FAVORITE_LIST_FROM_APPSIDE");
			break;
		case 5003: // favorite reorder
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_FAVORITE_REORDER_FROM_APPSIDE");
			mHMProviderService.sendFavoritesOrderFile();
			break;
		case 5001: // idle clock
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_IDLE_CLOCK_FROM_APPSIDE");
			mHMProviderService.sendClockChangeOrder(data);
			break;
		case 5010: // safety assistance
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE");
			mHMProviderService.jsonSendSafetyOnOff(data);
			break;
		case 5004: // smart relay
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE");
			mHMProviderService.updateSmartRelay(data);
			break;
		case 5006: // power key double press
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE");
			mHMProviderService.sendPowerKeyDoublePressing(data);
			break;
		case 5005: // wake-up gesture
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE");
			mHMProviderService.updateWakeupByGesture(data);
			break;
		case 5012: // voice control
			if (data != null) {
				// The data is expected as two values joined by the path separator. Example: "a/b"
				// sends ("a", "b"); a string without a separator is not forwarded, and any parts
				// beyond the second are ignored.
				String[] splitedTemp = data.split(File.separator);
				if (splitedTemp != null && splitedTemp.length > 1) {
					mHMProviderService.sendJsonSettingVoiceControl(splitedTemp[0], splitedTemp[1]);
				}
			}
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE");
			break;
		case 5011: // clock preview capture
			mHMProviderService.requestClockPreviewCapture(data);
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_CLOCK_PREVIEW_CAPTURE_FROM_APPSIDE");
			break;
		case 5013: // help message voice recording
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE");
			break;
		case 5015: // EULA screen launched
			mHMProviderService.requestEULAScreenLaunched();
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE");
			break;
		case 5017: // reject message
			mHMProviderService.sendJsonSettingRejectMessage(data);
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SETTING_REJECT_MESSAGE_FROM_APPSIDE");
			break;
		case 5016: // wearable reset
			mHMProviderService.requestResetDevice();
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE");
			break;
		case 5008: // stop finding my wearable device
			mHMProviderService.watchFindMyWatchAlertStop();
			Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE");
			break;
		default:
			break;
		}

	}

	/**
	 * Only message ID 5009 is handled; it forwards the tag and data as the setting result XML.
	 */
	public void sendSettingResultJSONDataFromApp(String deviceID, int messageID, String tag, String data) {
		Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromApp() deviceID = " + deviceID + " messageID = "
				+ messageID + " data1 = " + tag + " data2 = " + data);

		if (deviceID == null) {
			String deviceBtMac = getDeviceID();
			Log.d(TAG, "sendSettingResultJSONDataFromApp(). deviceID is null. Using current connected deviceID : "
					+ deviceBtMac);

			if (deviceBtMac == null) {
				Log.d(TAG,
						"sendSettingResultJSONDataFromApp(). deviceID is still null... It'll try to get deviceID from HMSAPProviderService");

				deviceBtMac = HMSAPProviderService.getConnectedBTAddress();
			}

			Log.d(TAG, "sendSettingResultJSONDataFromApp(). Finally, deviceID is " + deviceBtMac + ".....");
		}

		switch (messageID) {
		case 5009: // setting result data
			Log.d(TAG, "sendSettingResultJSONDataFromApp()::JSON_MESSAGE_SEND_SETTING_RESULT_DATA");
			mHMProviderService.sendSettingResultXML(tag, data);
			break;
		default:
			break;
		}

	}

	public void startRequestTokenFromUI(boolean threeGValue) {
		Log.d(TAG, "SCS::startRequestTokenFromUI()::settingValue = " + threeGValue);
		if (mHMProviderService != null)
			mHMProviderService.requestTokenFromUI(threeGValue);
	}

	/**
	 * Reports false while the provider service is not bound.
	 */
	public boolean startGetThreeGSettingValue() {
		Log.d(TAG, "SCS::startGetThreeGSettingValue()");
		if (mHMProviderService != null) {
			return mHMProviderService.getThreeGSettingValue();
		} else {
			return false;
		}
	}

	/**
	 * Time, Date, Locale, Timezone Change Receiveing BroadcastReceiver
	 */
	private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int state;
			String action = intent.getAction();

			Log.d(TAG, "Broadcast onReceive:" + action);

			// Date and time changes are sent whatever the call state; the state is only logged
			// here.
			if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {

				// send date and time info to W
				TelephonyManager telManager;
				telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				state = telManager.getCallState();

				if (state == TelephonyManager.CALL_STATE_IDLE) {
					Log.d(TAG, "Call satate is CALL_STATE_IDLE, sync with B (NO CALL ACTIVITY)");
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					Log.d(TAG, "Call satate is CALL_STATE_OFFHOOK, no sync with B (IN CALL)");
				} else if (state == TelephonyManager.CALL_STATE_RINGING) {
					Log.d(TAG, "Call satate is CALL_STATE_RINGING, no sync with B (INCOMMING CALL)");
				}

				if (mHMProviderService != null) {
					// Send Date Info.
					mHMProviderService.onlySendDateTime();
					// Send Time Info.
					mHMProviderService.sendTime1224();

					Log.d(TAG, "sened Date,time data to B");
				} else {
					Log.d(TAG, "sending Date,time data failed : mHMProviderService = " + mHMProviderService);

				}

			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {

				// send Timezone data to W
				TelephonyManager telManager;
				telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				state = telManager.getCallState();
				// Unlike date and time, a time zone change is sent only while no call is active
				// and is not sent later when the call ends.
				if (state == TelephonyManager.CALL_STATE_IDLE) {

					if (mHMProviderService != null) {
						mHMProviderService.sendTimeZone();
						// Send Date Info.
						mHMProviderService.onlySendDateTime();

						Log.d(TAG, "sened time zone to B");
					} else {
						Log.d(TAG, "sending time zone data failed : mHMProviderService = " + mHMProviderService);
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					Log.d(TAG, "Call satate is CALL_STATE_OFFHOOK, no sync with B");
				} else if (state == TelephonyManager.CALL_STATE_RINGING) {
					Log.d(TAG, "Call satate is CALL_STATE_RINGING, no sync with B");
				}

			} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
				if (mHMProviderService != null) {
					Intent languageIntent = new Intent("android.intent.watchmanager.action.LANGUAGE_CHANGING");
					mContext.sendBroadcast(languageIntent);
					mHMProviderService.onlySendLocale();
				}

				if (NotificationManager.getInstance() != null) {
					NotificationManager.getInstance().updateAppName(context);
				}

				Log.d(TAG, "String of onGoing notification is chagned.");

				if (isConnected(startGetConnectedWearableDeviceID()) == true) {
					if (mHMProviderService != null) {
						mHMProviderService.setNotification(2);
					}
				} else if (mHMProviderService != null) {
					mHMProviderService.setNotification(0);
				}
			}

		}
	};

	/**
	 * A null Handler means onChange is called on a binder thread rather than the main thread. It
	 * reacts when connected_wearable is set to a non-empty value other than this host's two names:
	 * a connected device is disconnected with type 2, otherwise for the one other literal the
	 * controller is shut down.
	 */
	private final ContentObserver connectedWearableContentObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			String connectedWearable;

			Log.d(TAG, "connectedWearableContentObserrmver :: onChange = " + selfChange);
			connectedWearable = Settings.System.getString(getContentResolver(), "connected_wearable");

			Log.d("CrossConnection", "Connected wearable : " + connectedWearable);

			if (connectedWearable != null && connectedWearable.length() > 0) {

				if (!("Gear2".equals(connectedWearable) || GEAR1_PLUGIN_NAME
						.equals(connectedWearable))) {

					if (isConnected(startGetConnectedWearableDeviceID())) {
						Log.d(TAG, "Another device trying to connect. I'm disconnecting.");
						// The connected device ID is looked up again here for the disconnect,
						// after isConnected has checked it.
						startManageConnectionInfo(startGetConnectedWearableDeviceID(), 2);
					} else {
						if ("Wingtip".equals(connectedWearable)) {
							Log.d("CrossConnection", "Wingtip Connected mProxy : " + mProxy);
							if (mProxy != null) {
								mProxy.shutDown();
							}
						}
					}
				}
			}
			super.onChange(selfChange);
		}
	};

	/**
	 * Receiving BroadcastReceiver
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "action = " + intent.getAction());
			String action = intent.getAction();
			String pluginName = intent.getStringExtra("plugin");
			if (action != null) {

				Log.d(TAG, "G1G2switch:: HostManager receive action = " + action);
				if (action.equals(ACTION_PLUGIN_CHANGE_NOTI)) {
					Log.d(TAG, "G1G2switch::pluginName = " + pluginName);
					// Switching to the plugin named by GEAR1_PLUGIN_NAME stops this service, waits
					// 2 s, then ends the whole process with signal 9, so nothing after this runs
					// in this process.
					if (GEAR1_PLUGIN_NAME.equals(pluginName)) {
						Log.d(TAG, "G1G2switch::HostManager is Stop!!");
						HostManager.this.stopSelf();
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						am.killBackgroundProcesses("com.samsung.android.hostmanager");
						int pid = android.os.Process.myPid();
						android.os.Process.sendSignal(pid, 9);
					}
				} else if (action.equals("com.samsung.android.action.HOST_DATA_CLEARED")) {
					/**
					 * Disconnect the connected wearable after host data is cleared.
					 */
					String deviceID = startGetConnectedWearableDeviceID();
					if (deviceID != null) {
						Log.d(TAG, "connected device ID = " + deviceID);
						// Type 2 is disconnect; with no connected device there is nothing to do.
						startManageConnectionInfo(deviceID, 2);
					}
				} else if (action.equals("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_START")) {
					String path = intent.getStringExtra("appPath");
					// Passes 1980, the only sapId for which startReinstallUpdateApp installs, with
					// the path from the broadcast.
					boolean isInstalled = startReinstallUpdateApp(1980, path);
					Log.v(PM_TAG, "Installation of app at path: " + path + " is ..." + isInstalled);
				} else {
					Log.d(TAG, "Unknown action: " + action);
				}
			} else {
				Log.d(TAG, "Invalid action.");
			}

		}
	};

	/**
	 * Relays results from the provider, backup/restore and package managers to the app. Being
	 * static, it reaches the app through the static mIUHostManager rather than the service
	 * instance. Codes without a case of their own are forwarded as a bare request code with the
	 * device ID from the message bundle.
	 */
	public static class HMSetupHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int returnCode;
			String deviceId = msg.getData().getString("deviceId");
			String setting_value;
			String imageData;

			Bundle data;

			switch (msg.what) {
			case 6001: // system restore ready
				onSystemRestoreReady();
				break;
			case 4001: // smart relay response
				returnCode = msg.getData().getInt("smartrelayvalue");
				Log.d(TAG, " returnCode = " + returnCode);

				// Codes 4001 and 4002 carry an int from the bundle; a missing key reads as 0.
				mIUHostManager.sendWearableRequestToAppWithIntData(deviceId, msg.what, returnCode);
				break;
			case 4002: // wake-up by gesture response
				returnCode = msg.getData().getInt("wakeupvalue");
				mIUHostManager.sendWearableRequestToAppWithIntData(deviceId, msg.what, returnCode);
				break;
			case 4007:
				Log.d(TAG, " JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
				mIUHostManager.sendWearableRequestToApp(deviceId, msg.what);
				break;
			case 4009:
				imageData = msg.getData().getString("imageData");
				Log.d(TAG, " JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE");
				mIUHostManager.sendWearableRequestToAppWithStringData(deviceId, msg.what, imageData);
				break;
			case 4010:
				imageData = msg.getData().getString("imageData");
				Log.d(TAG, " JSON_MESSAGE_CLOCK_SETTING_RESPONSE_FROM_WEARABLE");
				mIUHostManager.sendWearableRequestToAppWithStringData(deviceId, msg.what, imageData);

				break;

			case 4008:
				String appName = msg.getData().getString("AppName");
				Log.d(TAG, " JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE");
				
				mIUHostManager.sendWearableRequestToAppWithStringData(deviceId, msg.what, appName);

				break;
			case 4014:
				setting_value = msg.getData().getString("setting_value");
				Log.d(TAG, " JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE. setting_value = " + setting_value);
				mIUHostManager.sendWearableRequestToAppWithStringData(deviceId, msg.what, setting_value);
				break;
			case 4012:
				Log.d(TAG, "JSON_MESSAGE_CHANGE_HOMELAYOUT_ORDERTYPE_FROM_WEARABLE");
				mIUHostManager.sendWearableRequestToApp(deviceId, msg.what);
				break;
			case 4011:
				String mode_value = msg.getData().getString("mode_value");
				Log.d(TAG, " JSON_MESSAGE_WALLPAPER_CHANGE_RESPONSE_FROM_WEARABLE  mode_value = " + mode_value);
				mIUHostManager.sendWearableRequestToAppWithStringData(deviceId, msg.what, mode_value);

				break;
			case 6004: // restore progress update
				Log.d(TAG, "handleMessage RESTORE_PROGRESS_UPDATE");
				Bundle b = msg.getData();
				String desc = b.getString("desc");
				int progress = b.getInt("progress");
				// Progress is capped at 100 but not bounded below; for example 130 is reported as
				// 100 and -5 is passed on as is.
				if (progress >= 100) {
					progress = 100;
				}
				onRestoreProgressUpdate(desc, progress);
				break;
			// Code 6005 is consumed here so that it does not reach the default branch.
			case 6005:
				break;
			case 6002: // system restore complete
				onSystemRestoreComplete();
				break;
			case 6003: // clock uninstall result
				data = msg.getData();

				String bPackageName = data.getString("bPackageName");
				int reson = data.getInt("reson");
				if (mIUHostManager != null) {
					mIUHostManager.onClockUninstallResultReceived(bPackageName, reson);
				} else {
					Log.d(TAG, "mIUHostManager is null.");
				}

				break;
			case 6007: // wapp uninstall result
				data = msg.getData();
				bPackageName = data.getString("bPackageName");
				reson = data.getInt("reson");
				if (mIUHostManager != null) {
					mIUHostManager.onWappUninstallResultReceived(bPackageName, reson);
				} else {
					Log.d(TAG, "mIUHostManager is null.");
				}
				break;
			default:
				mIUHostManager.sendWearableRequestToApp(deviceId, msg.what);
				break;
			}
			Log.d(TAG, "handler message = " + msg);
		}
	}

	private static void onSystemRestoreReady() {
		mIUHostManager.onSystemRestoreReady();
	}

	/**
	 * Package-private; starts a restore in BackupRestoreManager, which later reports 6001, 6004
	 * and 6002 through the setup handler.
	 */
	void startSystemRestore(int request) {

		Log.d(TAG, "startSystemRestore");
		mBackupRestoreManager.onReadyRestore(request);

	}

	private static void onSystemRestoreComplete() {
		Log.d(TAG, "onSystemRestoreComplete");
		mIUHostManager.onSystemRestoreComplete();
	}

	private static void onRestoreProgressUpdate(String desc, int progressnum) {
		mIUHostManager.onRestoreProgressUpdate(desc, progressnum);
	}

	public boolean getIsEulaPassed() {
		return mHMProviderService.getIsEulaPassed();
	}

	public void sendEULAFinishMessage() {
		mHMProviderService.sendEULAFinishMessage();
	}

	public void stopRestore() {
		mBackupRestoreManager.stopRestore();
	}

	public void startReset() {
		mBackupRestoreManager.startReset();
	}

	/**
	 * True only when the provider service reports that the connected device needs the EULA step
	 * for restore and the device-type backup subfolder exists on disk.
	 */
	public boolean getIsRestoreEulaPassNeededDevice() {

		String deviceID = null;
		try {
			deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "getIsRestoreEulaPassNeededDevice deviceID:" + deviceID);
		String path = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(mContext);
		Log.e(TAG, "getIsRestoreEulaPassNeededDevice Path:" + path);
		File file = new File(path);

		return mHMProviderService.getIsRestoreEulaPassNeededDevice(deviceID) && file.exists();
	}

	public String getWappListPackageName(String className) throws IOException {
		return mSetupManager.getWappListPackageName(this, className);
	}

	/**
	 * Returns the connected device ID from ICHostManager, or null when the call throws
	 * RemoteException.
	 */
	private String getDeviceID() {
		String deviceID = null;
		try {
			deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return deviceID;
	}

	/**
	 * Looks up the connected device's status and returns its type, or null when there is no
	 * record; the wallpaper paths and XML writers use this value.
	 */
	private String getDeviceType() {
		String deviceID;
		String deviceType = null;

		try {
			deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			deviceID = null;
			e.printStackTrace();
		}

		DeviceInfo deviceInfo = mStatusManager.getWearableStatus(HMApplication.getAppContext(), deviceID);

		if (deviceInfo == null) {
			Log.e(TAG, "getDeviceType() deviceInfo is null.. cannot get deviceType!!");
		} else {
			deviceType = deviceInfo.getDeviceType();
		}

		return deviceType;
	}

	public void saveUnknownSourcesPermission(boolean isPermit) {

		Log.d(TAG, "saveUnknownSourcePermission(): isPermit= " + isPermit);
		if (mPackageManager == null) {
			mPackageManager = PackageManager.getInstance();
		}
		mPackageManager.saveUnknownSourcesPermission(isPermit);
	}

	/**
	 * Both defaults are read from the private "DeviceInfo" preferences and return null when the
	 * key has never been written.
	 */
	public String getDefaultPDClassName() {
		return getSharedPreferences("DeviceInfo", 0).getString(
				"DEFAULT_PD_CLASSNAME", null);
	}

	/**
	 * Returns the default clock package name stored in SharedPreferences.
	 * 
	 * @return
	 */
	public String getDefaultClockPkgName() {
		return getSharedPreferences("DeviceInfo", 0).getString(
				"DEFAULT_CLOCK_PKGNAME", null);
	}

	public byte[] startGetImageByteArray(String clockPkgName) {
		return mSetupManager.getImageByteArray(this, clockPkgName);
	}

	/**
	 * Reconciles what the connection manager reports with the provider's isConnected flag. Manager
	 * yes and flag yes gives true; manager yes and flag no gives true unless isConnecting is set;
	 * manager no gives false. Without a controller it starts creation and returns the flag alone.
	 * It also clears any pending connection and may refresh the notification.
	 */
	public boolean isConnected(String BTAddress) {
		boolean returnValue = false;

		Log.d(TAG, "BTAddress = " + BTAddress);
		if (mProxy != null) {
			mPendingConnection = null;

			String connectedDevice = startGetConnectedWearableDeviceID(BTAddress);
			Log.d(TAG, "connectedDevice = " + connectedDevice + " HMSAPProviderService.isConnected = "
					+ HMSAPProviderService.isConnected);

			// A null address, or a reported device whose address differs, counts as not connected.
			if (BTAddress == null) {
				connectedDevice = null;
			} else {
				if (BTAddress.equals(connectedDevice)) {
				} else {
					connectedDevice = null;
				}
			}
			if (connectedDevice == null && HMSAPProviderService.isConnected) {
				Log.d(TAG, "CM::isConnected()::CM = false, UI = true...returnValue = false");
			} else if (connectedDevice != null && !HMSAPProviderService.isConnected) {
				if (HMSAPProviderService.isConnecting) {
					Log.d(TAG, "CM::isConnected()::CM = true(" + connectedDevice
							+ "), UI = false, isConnecting = true...returnValue = false");
				} else {
					Log.d(TAG, "CM::isConnected()::CM = true(" + connectedDevice
							+ "), UI = false, isConnecting = false...returnValue = true");
					// When the manager already sees a connection but the notification is in state
					// 0, it is switched to 2.
					if (mHMProviderService.getCurNotiState() == 0) {
						mHMProviderService.setNotification(2);
					}
					returnValue = true;
				}
			} else if (connectedDevice != null && HMSAPProviderService.isConnected) {
				Log.d(TAG, "CM::isConnected()::CM = true(" + connectedDevice + "), UI = true...returnValue = true");
				// When the notification is already in state 2 it is rebuilt only if the device's
				// alias name has changed.
				if (mHMProviderService.getCurNotiState() == 2) {
					if (!mHMProviderService.compareDeviceAliasName()) {
						Log.d(TAG, "alias name is changed");
						mHMProviderService.setNotification(2);
					}
				}
				returnValue = true;
			} else {
				Log.d(TAG, "CM::isConnected()::CM = false, UI = false...returnValue = false");
			}
		} else {
			proxyInit(null, -1);
			returnValue = HMSAPProviderService.isConnected;
		}

		return returnValue;
	}

	public String startGetAppSettingString(String filename) {
		return mSetupManager.getAppSettingString(this, filename);
	}

	public void startPushResultFileToHM(String fileName, String xmlString) {

		String deviceType = getDeviceType();

		mSetupManager.pushResultFileToHM(this, deviceType, fileName, xmlString);

	}

	/**
	 * Sends a home background to the wearable and records it. In mode 2, the literal
	 * "cropped_image.jpg" means the stored file is read and sent as Base64; any other btnData is
	 * treated as Base64 image data, written to the file and sent unchanged. Example path: dataDir
	 * + "/files/" + deviceType + "/Wallpaper/cropped_image.jpg".
	 */
	public void setHomeBGSettings(int mode, String btnData) {
		Log.d(TAG, "setHomeBGSettings()");

		String settingData;
		String dataString;

		dataString = btnData;
		settingData = btnData;

		String filePath;

		Log.d(TAG, "setHomeBGSettings() - mode : " + mode + "data : " + btnData);

		if (mode == 2) {
			settingData = "cropped_image.jpg";
			String eachDeviceTypeDir = getApplicationContext().getApplicationInfo().dataDir + "/files/"
					+ getDeviceType();
			filePath = eachDeviceTypeDir + WALLPAPER_FOLDER + settingData;
			if ("cropped_image.jpg".equals(btnData)) {

				File imgFile;

				imgFile = new File(filePath);
				byte[] imgByteArray;

				if (imgFile != null && btnData.equals("cropped_image.jpg")) {
					try {
						imgByteArray = HostManagerUtils.getBytesFromFile(imgFile);
						dataString = Base64.encodeToString(imgByteArray, Base64.DEFAULT);

					} catch (IOException e) {
						Log.d(TAG, "IOException");
						e.printStackTrace();
					} catch (Exception e) {
						Log.d(TAG, "Exception");
						e.printStackTrace();
					}
				}
			} else {
				saveGalleryImg(filePath, btnData);
			}
		}

		// The recorded bgdata is the file name in mode 2 and btnData otherwise; mode 0 also
		// records it as bgcolor.
		Log.d(TAG, "mode : " + mode + ", settingData : " + settingData);
		printFileList();
		mHMProviderService.setHomeBGSettings(mode, dataString);
		startSetSettingsSetup(null, "bgmode", String.valueOf(mode));
		startSetSettingsSetup(null, "bgdata", settingData);

		if (mode == 0) {
			startSetSettingsSetup(null, "bgcolor", settingData);
		}
	}

	/**
	 * Applies a background chosen on the wearable: in mode 2 the Base64 data is saved as the
	 * cropped image, the settings are recorded and the app is told. Nothing is sent back to the
	 * wearable.
	 */
	public void updateHomeBGSettings(int mode, String data) {
		Log.d(TAG, "updateHomeBGSettings()");

		String settingData;

		settingData = data;

		String filePath;

		if (mode == 2) {
			settingData = "cropped_image.jpg";
			String eachDeviceTypeDir = getApplicationContext().getApplicationInfo().dataDir + "/files/"
					+ getDeviceType();
			filePath = eachDeviceTypeDir + WALLPAPER_FOLDER + settingData;
			saveGalleryImg(filePath, data);
		}

		Log.d(TAG, "mode : " + mode + ", settingData : " + settingData);
		printFileList();

		startSetSettingsSetup(null, "bgmode", String.valueOf(mode));
		startSetSettingsSetup(null, "bgdata", settingData);
		if (mode == 0) {
			startSetSettingsSetup(null, "bgcolor", settingData);
		}

		/**
		 * Notify the app of the new home background setting
		 */
		mIUHostManager.sendHomeBGSettingToApp(mode, data);

	}

	/**
	 * Like setHomeBGSettings but never writes an image; in mode 2 with data other than the file
	 * name, btnData is sent to the wearable unchanged.
	 */
	public void restoreHomeBGSettings(int mode, String btnData) {
		Log.d(TAG, "restoreHomeBGSettings()");

		String settingData;
		String dataString;

		dataString = btnData;
		settingData = btnData;

		String filePath;

		if (mode == 2) {
			settingData = "cropped_image.jpg";
			String eachDeviceTypeDir = getApplicationContext().getApplicationInfo().dataDir + "/files/"
					+ getDeviceType();
			filePath = eachDeviceTypeDir + WALLPAPER_FOLDER + settingData;

			File imgFile;

			imgFile = new File(filePath);
			byte[] imgByteArray;

			if (imgFile != null && btnData.equals("cropped_image.jpg")) {
				try {
					imgByteArray = HostManagerUtils.getBytesFromFile(imgFile);
					dataString = Base64.encodeToString(imgByteArray, Base64.DEFAULT);

				} catch (IOException e) {
					Log.d(TAG, "IOException");
					e.printStackTrace();
				} catch (Exception e) {
					Log.d(TAG, "Exception");
					e.printStackTrace();
				}
			}
		}

		mHMProviderService.setHomeBGSettings(mode, dataString);

		Log.d(TAG, "mode : " + mode + ", settingData : " + settingData);
		printFileList();
		startSetSettingsSetup(null, "bgmode", String.valueOf(mode));
		startSetSettingsSetup(null, "bgdata", settingData);

		if (mode == 0) {
			startSetSettingsSetup(null, "bgcolor", settingData);
		}

	}

	/**
	 * Replaces the stored wallpapers: png files in the folder are deleted first, then each Base64
	 * entry is decoded and saved under its name. The loop runs over the data array and indexes the
	 * path array with the same index, so the path array must be at least as long. The flag is set
	 * only when the path array is non-empty.
	 */
	public void getHomeBGWallpaperFromWMS(String[] imagePathList, String[] btnDataList) {
		Log.d(TAG, "getHomeBGWallpaperFromWMS()");

		String[] wallpaperPathArray = imagePathList;
		String[] wallpaperDataArray = btnDataList;
		int dataLength = wallpaperDataArray.length;

		String eachDeviceTypeDir = getApplicationContext().getApplicationInfo().dataDir + "/files/"
				+ getDeviceType();

		String newWallpaperDir = eachDeviceTypeDir + WALLPAPER_FOLDER;

		int wallpaperNum = wallpaperPathArray.length;
		Log.d(TAG, "Wallpaper's number : + " + wallpaperNum);

		HostManagerUtils.deleteFileInFolder(newWallpaperDir, "png");

		String filePath = "";
		byte[] binaryImage;

		if (wallpaperNum > 0) {
			for (int i = 0; i < dataLength; i++) {

				filePath = newWallpaperDir + wallpaperPathArray[i];
				// Rejects names that resolve outside the wallpaper folder; for example "../x.png"
				// is skipped and the rest of the batch is still saved.
				if (!isInsideFolder(newWallpaperDir, new File(filePath))) {
					Log.d(TAG, "getHomeBGWallpaperFromWMS() - invalid file name : " + wallpaperPathArray[i]);
					continue;
				}
				binaryImage = Base64.decode(wallpaperDataArray[i], Base64.DEFAULT);

				HostManagerUtils.saveImageFile(HostManagerUtils.getBitmapFromBytearray(binaryImage), filePath, 1);

				Log.d(TAG, "getHomeBGWallpaperFromWMS() - file is saved. filepath : " + filePath);
			}

			Log.d(TAG, "getHomeBGWallpaperFromWMS() - save is completed.");
			setNeedtoGetWallpaper(true);

		}

	}

	/**
	 * Reads the flag that getHomeBGWallpaperFromWMS sets after saving; false when it was never
	 * written.
	 */
	public boolean isNeedtoGetWallpaper() {
		Log.d(TAG, "isNeedtoGetWallpaper()");
		boolean returnBoolean = getSharedPreferences("wallpaper", 0).getBoolean("get_wallpaper", false);

		Log.d(TAG, "isNeedtoGetWallpaper() - result : " + returnBoolean);
		return returnBoolean;

	}

	public void setNeedtoGetWallpaper(boolean returnBoolean) {
		Log.d(TAG, "setNeedtoGetWallpaper() - result : " + returnBoolean);

		SharedPreferences pref = getSharedPreferences("wallpaper", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("get_wallpaper", returnBoolean);
		// apply writes asynchronously; a read right afterwards in the same process already sees
		// the new value.
		editor.apply();
	}

	/**
	 * Lists the file names in the wallpaper folder of the connected device's type.
	 */
	public String[] getHomeBGImageNames() {
		Log.d(TAG, "getHomeBGImageNames()");

		String imageFolderPath = getApplicationContext().getApplicationInfo().dataDir + "/files/" + getDeviceType()
				+ WALLPAPER_FOLDER;

		String[] imageNames = HostManagerUtils.getFileNameList(imageFolderPath);

		return imageNames;
	}

	/**
	 * Returns null when the name resolves outside the wallpaper folder or the file cannot be read.
	 */
	public byte[] getHomeBGImage(String imgName) {
		Log.d(TAG, "getHomeBGImage()");

		byte[] imgByteArray = null;

		String imageFolderPath = getApplicationContext().getApplicationInfo().dataDir + "/files/" + getDeviceType()
				+ WALLPAPER_FOLDER;

		try {
			File imgFile = new File(imageFolderPath + imgName);
			if (isInsideFolder(imageFolderPath, imgFile)) {
				imgByteArray = HostManagerUtils.getBytesFromFile(imgFile);
			} else {
				Log.d(TAG, "getHomeBGImage() - invalid image name : " + imgName);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		return imgByteArray;
	}

	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved first. The separator
	 * is appended so that a sibling such as "/d/WallpaperX/f" does not match "/d/Wallpaper"; the
	 * folder itself also fails, and an IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, File file) {
		try {
			String basePath = new File(folderPath).getCanonicalPath();
			String targetPath = file.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * settingData must be Base64; android.util.Base64.decode throws IllegalArgumentException on
	 * malformed input, and this method does not catch it.
	 */
	public void saveGalleryImg(String filePath, String settingData) {
		Log.d(TAG, "saveGalleryImg()");
		byte[] byteArrayImg = Base64.decode(settingData, Base64.DEFAULT);

		Log.d(TAG, "byteArrayImg : " + byteArrayImg.toString());

		HostManagerUtils.saveImageFile(HostManagerUtils.getBitmapFromBytearray(byteArrayImg), filePath, 2);
	}

	/**
	 * Logs the names in the wallpaper folder; a missing folder makes listFiles return null and
	 * nothing is logged.
	 */
	public void printFileList() {
		Log.d(TAG, "printFileList()");
		String imageFolderPath = getApplicationContext().getApplicationInfo().dataDir + "/files/" + getDeviceType()
				+ WALLPAPER_FOLDER;

		File fileList = new File(imageFolderPath);
		File imgFile[] = fileList.listFiles();

		if (imgFile != null && imgFile.length > 0) {
			for (File file : imgFile) {
				Log.d(TAG, "fileName : " + file.getName());
			}
		}

	}

	public String[] startGetAppsData() {
		return mSetupManager.getAppsData(this);
	}

	public void requestWearableToken() {
		mHMProviderService.requestWearableToken();

	}

	/**
	 * Holds the service through a WeakReference so that queued messages do not keep the service
	 * alive; 6001 and 6002 push the idle clock or favourites to the wearable, and 6003 only logs
	 * the settings it carries.
	 */
	private static class DemoSyncHandler extends Handler {
		private final WeakReference<HostManager> mService;

		public DemoSyncHandler(HostManager service) {
			mService = new WeakReference<HostManager>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			HostManager service = mService.get();

			switch (msg.what) {
			case 6001: // sync idle clock
				Log.d(TAG, "mDemoSyncHandler :: GlobalConst.SYNC_IDLE_CLOCK");
				String clockPackageName = msg.getData().getString("packageName");

				Log.d(TAG, "IDLE_CLOCK = " + clockPackageName);
				service.mHMProviderService.sendClockChangeOrder(clockPackageName);

				break;
			case 6002: // sync favorite list
				Log.d(TAG, "mDemoSyncHandler :: GlobalConst.SYNC_FAVORITE_LIST");

				service.mHMProviderService.sendFavoritesChangeOrder();
				break;
			case 6003: // sync setting list
				Log.d(TAG, "mDemoSyncHandler :: GlobalConst.SYNC_SETTING_LIST");
				Bundle bSetting = msg.getData();

				String smartData;
				String wakeUpData;
				String PDPressData;

				smartData = bSetting.getString("smartrelay");
				wakeUpData = bSetting.getString("wakeupbygesture");
				PDPressData = bSetting.getString("powerkeydoublepressing");

				Log.d(TAG, "SmartRelay = " + smartData + ", wakeUpData = " + wakeUpData + ", PDPressData = "
						+ PDPressData);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {

		new Thread() {

			@Override
			public void run() {
				boolean copy = logfileDump();
				if (!copy) {
					DLog.w_service(TAG, "Copy log file failed!!!");
				}

			}
		}.start();

		super.dump(fd, writer, args);
	}

	@SuppressWarnings("resource")
	private boolean logfileDump() {
		boolean copysuccess = false;
		String fileLogDir = getFilesDir().toString() + "/Android/HMLog/";
		String filedumpDir = Environment.getExternalStorageDirectory().toString() + "/log/";
		String filePath = fileLogDir + "dumpState-HM.log";
		String dumppath = filedumpDir + "dumpState-HM.log";
		File logfile = new File(filePath);
		File dumpFile = new File(dumppath);

		if ((logfile == null) || (dumpFile == null)) {
			return copysuccess;
		}

		try {
			if (logfile.exists()) {
				// check dir
				File dir = new File(filedumpDir);
				if ((dir != null) && (!dir.exists()) && (!dir.mkdirs())) {
					DLog.w_service(TAG, "Coudn't dump log files, can not mkdirs");
					return copysuccess;
				} else {
					// Delete oldfile
					if (dumpFile.exists()) {
						if (dumpFile.delete()) {
							boolean isCreated = dumpFile.createNewFile();
							Log.d(TAG, "isCreated = " + isCreated);
						}
					}

					FileInputStream fis = new FileInputStream(logfile);
					FileOutputStream fos = new FileOutputStream(dumpFile);
					FileChannel logSrc = null;
					FileChannel logDst = null;

					try {
						if (fis != null) {
							logSrc = fis.getChannel();
						}

						if (fos != null) {
							logDst = fos.getChannel();
						}
						if ((fis != null) && (fos != null)) {
							// Copies the whole source, from position 0 for its full size, into the
							// destination channel.
							logDst.transferFrom(logSrc, 0, logSrc.size());
						}
						if (fis != null) {
							fis.close();
						}
						if (fos != null) {
							fos.close();
						}

						if (logSrc != null) {
							logSrc.close();
						}

						if (logDst != null) {
							logDst.close();
						}

						copysuccess = true;
					} catch (Exception e) {
						if (fis != null) {
							fis.close();
						}
						if (fos != null) {
							fos.close();
						}

						if (logSrc != null) {
							logSrc.close();
						}

						if (logDst != null) {
							logDst.close();
						}

						DLog.w_service(TAG, "Coudn't dump log files");
					}

				}
			}
		} catch (RuntimeException rte) {

			DLog.w_service(TAG, "Coudn't dump log files : RuntimeException");
		} catch (Exception e) {
			DLog.w_service(TAG, "Coudn't dump log files");
		}

		return copysuccess;
	}

	/**
	 * Built during construction with this service, so the handler uses the looper of the thread
	 * that creates the service.
	 */
	private final DemoSyncHandler mDemoSyncHandler = new DemoSyncHandler(this);

	/**
	 * Controller responses are only logged; results reach the app through mEventListener instead.
	 */
	private final ScmController.ResponseListener mResponseListener = new ScmController.ResponseListener() {
		@Override
		public void onConnect(ScmWearableDevice device, final ArrayList<Integer> param, int error) {
			Log.d(TAG, "CM::onConnect : " + device.getBTName() + " errortype : " + error);
		}

		@Override
		public void onDisconnect(ScmWearableDevice device, final ArrayList<Integer> param, int error) {
			Log.d(TAG, "CM::onDisconnect : " + device.getBTName() + " staerrortypete : " + error);
		}

		@Override
		public void onCancel(ScmWearableDevice device, final ArrayList<Integer> param, int error) {
			Log.d(TAG, "CM::onCancel : " + device.getBTName() + " staerrortypete : " + error);
		}

		@Override
		public void onDeleteDevice(ScmWearableDevice device, int error) {
			Log.d(TAG, "CM::onDeleteDevice :  device : " + device + " error : " + error);
		}

		@Override
		public void onStartScan(int errorCode) {
			Log.d(TAG, "CM::onStartScan :  errortype : " + errorCode);
		}

		@Override
		public void onStopScan(int errorCode) {
			Log.d(TAG, "CM::onStopScan :  errortype : " + errorCode);
		}
	};

	/**
	 * Holds the address and connection type of a request made while the controller was still being
	 * created, for onCreated to replay.
	 */
	class PendingConnection {
		protected boolean isPending;
		protected String btAddress;
		protected int connType;

		PendingConnection() {
			isPending = false;
			btAddress = null;
			connType = -1;
		}
	}

	/**
	 * Non-null from an accepted createController until onCreated, onDeleted, a timeout,
	 * isConnected with a controller, or the hand-off in startManageConnectionInfo clears it.
	 */
	PendingConnection mPendingConnection = null;
	/**
	 * The last state and type seen in onServiceStateChanged; an identical repeat skips the connect
	 * and disconnect handling.
	 */
	private int lastState = -1;
	private int lastType = -1;

	/**
	 * Receives connection events from the controller and keeps the shared connection flags, system
	 * settings and notification in step with them.
	 */
	private final ScmController.EventListener mEventListener = new ScmController.EventListener() {
		@Override
		public void onServiceStateChanged(ScmWearableDevice device, int type, int state) {

			Log.d(TAG, "CM::SCS::onServiceStateChanged type : " + changeTypeToString(type) + " state : "
					+ changeStateToString(state) + " device : " + device.getBTName() + " address : "
					+ device.getBTAddress());

			// state 3 = disconnected, type 4 = BT all, type 5 = SCS all
			if ((3 == state) && ((4 == type) || (5 == type))) {
				HMSAPProviderService.isConnecting = true;
			}
			if ((3 == state) && ((4 == type) || (5 == type))) {
				HMSAPProviderService.isConnected = false;
				if (connectType == 6) {
				}

			}

			// Every event, including repeats, is forwarded to the app with the device address,
			// type and state.
			mIUHostManager.sendCMBondStateChangedToApp(device.getBTAddress(), type, state);

			// Example: two disconnects in a row with type 4 run the handling once; a following
			// disconnect with type 5 counts as new.
			if ((lastState == state) && (lastType == type)) {
				Log.d(TAG, "CM:: state is duplicated...skip...");
			} else {
				Log.d(TAG, "CM:: state is new...save...");
				Log.d(TAG, "CM:: saved state = " + state + ", type = " + type);
				lastState = state;
				lastType = type;

				if ((1 == state) && ((4 == type) || (5 == type))) {

					Log.d(TAG, "CM:: Connection is complete with Connection Manager...deviceName = " + device.getBTName());

					// For devices not carrying the one legacy name, the adapter's
					// clearAutoConnDevice is called through reflection; where the platform does
					// not have it, the failure is only logged.
					if (!"GALAXY Gear".equalsIgnoreCase(device.getBTName())) {
						BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
						try {
							BluetoothAdapter.class.getMethod("clearAutoConnDevice").invoke(btAdapter);
						} catch (NoSuchMethodError | ReflectiveOperationException e) {
							Log.d(TAG, "No such Method Error");
						}
					}

				} else if ((3 == state) && ((4 == type) || (5 == type))) {

					try {
						if (Utilities.DEBUGGABLE()) {
							Toast.makeText(getApplicationContext(), "Disconnected" + device.getBTName(),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Log.v(TAG, e.toString());
					}

					// After a restore-ready timeout, the first disconnect reconnects with type 1
					// and clears both flags; if the timeout flag is set again, the next disconnect
					// skips the retry and only re-arms isNeedRetry.
					if (HMSAPProviderService.isRetryCauseRestoreTimeOut) {
						Log.d(TAG, "CM::Ready_for_Restore timeout...");
						if (isNeedRetry) {
							Log.d(TAG, "CM::Ready_for_Restore timeout...Retry Connect");
							startManageConnectionInfo(device.getBTAddress(), 1);
							HMSAPProviderService.isRetryCauseRestoreTimeOut = false;
							isNeedRetry = false;
						} else {
							Log.d(TAG, "CM::Ready_for_Restore timeout...Not to Retry Connect");
							isNeedRetry = true;
						}
					}

					/*
					 * Device disconnected
					 */
					playDisconnectSound(mContext);
					// Marks the wearable as disconnected in the system settings and clears the
					// connected wearable name and id when the stored name contains the checked
					// substring.
					Settings.System.putString(getContentResolver(), "wmanager_connected", "0");

					String data = Settings.System.getString(getContentResolver(), "connected_wearable");
					if ((data != null) && (data.length() > 0)) {
						Log.d("CrossConnection", "Connected wearable : " + data);
						if (data.contains("Gear")) {
							Log.d("CrossConnection", "Disconnected Write null in id and name");

							Settings.System.putString(getContentResolver(), "connected_wearable", "");

							Settings.System.putString(getContentResolver(), "connected_wearable_id", "");

						}
					}

					final Intent intent = new Intent();
					intent.setAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
					sendBroadcast(intent);
					// A 500 ms pause on the listener's thread after the disconnect broadcast,
					// before the notification is reset to state 0.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHMProviderService.setNotification(0);

				}

			}

		}

		@Override
		public void onStateChanged(int state) {
			Log.d(TAG, "CM::onStateChanged : " + state);
		}

		@Override
		public void onScanFinished() {
		}

		@Override
		public void onLinkStateChanged(ScmWearableDevice device, int state) {
			Log.d(TAG, "CM::onLinkStateChanged : " + device.getBTName() + " state : " + state);
		}

		@Override
		public void onError(ScmWearableDevice device, int errorCode) {
			Log.d(TAG, "CM::onError device : " + device);
			Log.d(TAG, "CM::onError errorCode : " + errorCode);

			// Errors are passed to the app with -1 and null in the slots that carry no data for
			// this message type.
			mIUHostManager.sendConnectionMessageToApp("connection_manager_message_type_onerror",
					device.getBTAddress(), errorCode, -1, -1, null, null, null);
		}

		@Override
		public void onBondStateChanged(ScmWearableDevice device, int state) {
			if (device != null) {
				Log.d(TAG, "CM::onBondStateChanged : " + device.getBTName() + " state : " + changeBondStateToString(state));
				// bond state 0 = none
				if (state == 0) {
					mIUHostManager.sendCMBondStateChangedToApp(device.getBTAddress(), 4, 4);
					Log.d(TAG, "CM::onBondStateChanged - deviceBTName : " + device.getBTName());
					if ((device.getBTName() != null) && (device.getBTName().contains("GEAR 2"))) {
						mHMProviderService.setNotification(1);
					}
				}
			}
		}

		@Override
		public void onDeviceAdded(int state, ScmWearableDevice device) {
			Log.d(TAG, "CM::onDeviceAdded : " + device.getBTName() + " state : " + state);
		}
	};

	/**
	 * The 3 s creation timer armed in startManageConnectionInfo, on the main looper; onCreated
	 * removes it and clears both fields.
	 */
	private Handler mProxyHandler = null;
	private Runnable mProxyRunnable = null;
	/**
	 * Starts at -4 and becomes 6 when manageConnectionInfo returns 6.
	 */
	private int connectType = -4;

	private final ServiceConnection mProviderSvcConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "mProviderSvcConn::onServiceConnected");

			HMSAPProviderService.LocalBinder binder = (HMSAPProviderService.LocalBinder) service;
			mHMProviderService = binder.getService();
			mHMProviderService.setSetupHandler(mHMSetupHandler);

			if (mProxy == null) {
				proxyInit(null, -1);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "mProviderSvcConn::onServiceDisconnected");

			mHMProviderService.setSetupHandler(null);
			mHMProviderService = null;
		}
	};

}
