package com.samsung.android.app.watchmanager.service;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.sdk.accessory.SA;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Being a Service, a ServiceConnection and a ManagerProviderService.ManagerServiceReceiver, this
 * class both serves clients and receives callbacks from other services.
 */
public class BManagerConnectionService extends Service implements
		ServiceConnection, ManagerProviderService.ManagerServiceReceiver {

	private static final String TAG = "BManagerConnectionService";

	/**
	 * Indicates that the device is disconnected
	 */
	public static final int SAP_DISCONNECTED = 0;
	/**
	 * Indicates that the device is connecting
	 */
	public static final int SAP_CONNECTING = 1;
	/**
	 * Indicates that the device is connected
	 */
	public static final int SAP_CONNECTED = 2;
	/**
	 * Indicates that the device is disconnecting
	 */
	public static final int SAP_DISCONNECTING = 3;

	private static final int REBOOT_DELAY_TIMER = 10 * 1000; // 10 secs

	public static final int BManager_act = 1;
	public static final int PairedWatch_act = 2;

	public static final String BManager = "com.samsung.android.app.watchmanager.BManagerActivity";
	public static final String PairedWatch = "com.samsung.android.app.watchmanager.PairedWatchActivity";

	/**
	 * These codes start at 100, so they never collide with the MESSAGE_ values (1 to 13) or the
	 * SAP_ states (0 to 3).
	 */
	public static final int WATCH_FIRST_TIME = 100;
	public static final int WATCH_USED = 101;
	public static final int WATCH_NEW = 102;
	public static final int WATCH_ADDRESS_NULL = 103;

	/* Define messages between the service and the activity */
	public static final int MESSAGE_DEVICE_CONNECTED = 1;
	/**
	 * Values 5 to 7 are unassigned. MESSAGE_ values reuse the numbers of the SAP_ states and the
	 * _act codes, so a number alone does not say which set it belongs to.
	 */
	public static final int MESSAGE_DEVICE_DISCONNECTED = 2;
	public static final int MESSAGE_CHANNEL_CONNECTED = 3;
	public static final int MESSAGE_CHANNEL_DISCONNECTED = 4;
	public static final int MESSAGE_CLOSE_CONNECTION = 8;
	public static final int MESSAGE_OPEN_CONNECTION = 9;
	public static final int MESSAGE_HAPP_UNINSTALL = 10;
	public static final int MESSAGE_CHECK_FIRST_CONNECT = 11;
	public static final int MESSAGE_WRONG_SALES_CODE = 12;
	public static final int MESSAGE_RECHECK_FIRST_CONNECT = 13;

	/*
	 * ACTION string of the fired intent for a transport connected broadcast
	 * receiver
	 */
	public static final String ACTION_TRANSPORT_TYPE = "EXTRA_TRNASPORT_TYPE";
	/**
	 * Despite the ACTION_ prefix, both values are EXTRA_ keys, and the exact string is what must
	 * match.
	 */
	public static final String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRNASPORT_ADDRESS";

	/* Bluetooth Action string */
	public static final String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
	/**
	 * These equal the platform values of BluetoothDevice.ACTION_ACL_DISCONNECTED and
	 * BluetoothAdapter.ACTION_STATE_CHANGED.
	 */
	public static final String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";

	public static final int TRANSPORT_BT = 2;
	/**
	 * final fixes only the array reference; its elements can still be reassigned.
	 */
	public static final String WATCH_STRING[] = { "SM-V700",
			"Samsung Galaxy Gear" };

	/**
	 * 0 equals BluetoothProfile.STATE_DISCONNECTED.
	 */
	public static int mBluetoothHeadsetState = 0;
	/**
	 * Static fields such as this one are shared by every instance and remain set after a service
	 * object is destroyed.
	 */
	public static ManagerProviderService mBackendService = null;

	/**
	 * Every final field without an initializer must be assigned exactly once in each constructor,
	 * or the class does not compile.
	 */
	private final IBinder mBinder;

	private static Handler mServiceHandler;
	private static Handler mService2Handler;

	/* SAP(test) related members */
	private SA mSamsungAccessory;
	private static int mIsConnectedRemoteConsumer = 2;
	private CountDownTimer callTimer;

	public static boolean isSAChannelConnected = false;
	private boolean isSAConnecting;
	public static Context mContext;

	/* package controller handling */
	private static PackageController mPackageController;

	/*
	 * BManager Setup Wizard handler ( after bond and connected completed )
	 */
	private static Handler mSetUpWizServiceHandler = null;

	private final int NOTI_ID;
	private Notification mNoti;

	private static boolean mBtConnected = false;
	/* Bluetooth profile handling */
	public static BluetoothDevice mDevice = null;

	public static String mTryDeviceAddress = null;
	/**
	 * LinkedList is not synchronized, so use from more than one thread needs outside locking.
	 */
	private static LinkedList<String> mInstallPendingAppList = new LinkedList<>();

	private int mAppWidgetId;
	private BluetoothHeadset mBluetoothHeadset;
	private final BroadcastReceiver mPackageBroadcastReciver;

	private boolean isDisconnectedByUser;
	private boolean isNowSetupwizard;

	public static boolean isNowUnpairState = false;
	public static boolean isFromGear = false;
	private String WmanagerConnected;
	private int WmanagerSafety;
	private int BREDR_LINK_TYPE;
	private int mBluetoothHeadsetAudioState;
	private SharedPreferences mPreferenceDeviceAliaseRename;

	public static boolean isSendFirstConnection = false;

	private BManagerConnectionServiceHandler mHandler;

	private int REASON_LINK_LOSS;

	private int nSafety;

	private int nSafety_cam;

	private final String META_MASTET_APP_NAME;

	private final String META_MASTET_APP_PACKAGENAME;

	private SharedPreferences mPreferenceBluetoothAddress;

	private String addedPackName;

	private String mRetryDeviceName;

	private String mRetryDeviceAddr;

	public boolean needToGoSetupwizard;

	private Handler btOnHandler;

	/** [Support Sim Mode] **/
	private TelephonyManager telephonyManager;
	private boolean callInProgress;

	private BluetoothAdapter mBTAdapter;

	/** [Support 3rd party metadata] * */
	private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
	private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
	private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";

	private boolean mRetryConnect;
	Messenger mService;
	private boolean mFirstChecck;

	private ContentObserver contentObserver;
	private ContentObserver time1224ContentObserver;
	private ContentObserver timezoneContentObserver;
	public TimerTask mDateAndTimeTask;
	public Timer mDateAndTimeTimer;
	private ContentObserver dateFormatContentObserver;

	PhoneStateListener callStateListener;
	private final BroadcastReceiver mSafetyBroadcastReceiver;
	private final BroadcastReceiver mShortcutBroadcastReceiver;

	final BroadcastReceiver mUnknownSourceResultReceiver;
	private final BroadcastReceiver mBTReceiver;
	private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver;

	private BluetoothProfile.ServiceListener mProfileListener;

	private ServiceConnection mConnection;

	private boolean tryBtReset;

}
