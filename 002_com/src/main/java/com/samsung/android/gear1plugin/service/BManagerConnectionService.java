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

/**
 * This service is also its own ServiceConnection and ManagerServiceReceiver, so binding results
 * and backend callbacks arrive on this instance.
 */
public class BManagerConnectionService extends Service implements ServiceConnection ,ManagerProviderService.ManagerServiceReceiver {
	private static final String TAG = "BManagerConnectionService";
	private boolean mFirstChecck = false;
	private final int NOTI_ID;

	private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";
	private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
	private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
	private final String META_MASTET_APP_NAME;
	private final String META_MASTET_APP_PACKAGENAME;
	Messenger mService;
	private boolean mRetryConnect = false;
	private String mRetryDeviceName = null;
	private String mRetryDeviceAddr = null;
	private int mAppWidgetId;
	private BluetoothProfile.ServiceListener mProfileListener;
	private ServiceConnection mConnection;
	private Notification mNoti;
	public TimerTask mDateAndTimeTask;
	public Timer mDateAndTimeTimer;
	public boolean needToGoSetupwizard;

	private boolean isDisconnectedByUser = false;
	public static final String BManager = "com.samsung.android.gear1plugin.BManagerActivity";
	public static final String PairedWatch = "com.samsung.android.gear1plugin.PairedWatchActivity";

	public final static int BManager_act = 1;
	public final static int PairedWatch_act = 2;
	public final static int TRANSPORT_BT = 2;
	/**
	 * Extra keys are matched by exact text, so the sender and receiver must use the same string.
	 */
	public final static String ACTION_TRANSPORT_TYPE = "EXTRA_TRNASPORT_TYPE";
	public final static String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRNASPORT_ADDRESS";
	public final static String ACTION_DISCONNECT_WEARABLE = "com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE";
	/**
	 * This is the same string as the platform's BluetoothDevice.ACTION_ACL_DISCONNECTED.
	 */
	public final static String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
	/**
	 * This is the same string as the platform's BluetoothAdapter.ACTION_STATE_CHANGED.
	 */
	public final static String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";

	private boolean isNowSetupwizard;
	/**
	 * These message codes must stay distinct from one another; 5 to 7 are not used here.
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
	public static final String[] WATCH_STRING = {"SM-V700","Samsung Galaxy Gear"};
	public static final int WATCH_FIRST_TIME = 100;
	public static final int WATCH_USED = 101;
	public static final int WATCH_NEW = 102;
	public static final int WATCH_ADDRESS_NULL = 103;

	/**
	 * Static fields like these are shared by every instance and outlive any one service instance.
	 */
	public static int mBluetoothHeadsetState = 0 ;
	public static boolean isContext = false;

	private SharedPreferences mPreferenceBluetoothAddress;
	private SharedPreferences mPreferenceDeviceAliaseRename;
	private BluetoothAdapter mBTAdapter;
	private BluetoothHeadset mBluetoothHeadset;
	private int mBluetoothHeadsetAudioState;

	/**
	 * Re-enables the Bluetooth adapter once a pending adapter reset is due.
	 */
	private static class BMHandler extends Handler {
		/**
		 * A static nested class with a weak reference keeps a queued message from holding the
		 * service in memory after it is destroyed.
		 */
		private final WeakReference<BManagerConnectionService> mActivity;

		public BMHandler(BManagerConnectionService activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// This returns null once the service has been collected.
			BManagerConnectionService activity = mActivity.get();

			// If the service is gone, the message is dropped and the adapter is not turned back
			// on.
			if (activity != null) {
				// Any message clears the pending-reset flag before enabling, whatever its what
				// value.
				activity.tryBtReset = false;
				activity.mBTAdapter.enable();
			}
		}
	}
	/**
	 * This is public and static, so any class can read or replace it while no service instance
	 * exists.
	 */
	public static ManagerProviderService mBackendService = null;

	/**
	 * SAP
	 */
	private static int mIsConnectedRemoteConsumer = 2;

	private boolean isSAConnecting;
	private SA mSamsungAccessory;

    public static boolean isSAChannelConnected = false;
    /**
     * The SAP states run from 0 to 3.
     */
    public final static int SAP_DISCONNECTED = 0;
    public final static int SAP_CONNECTING = 1;
    public final static int SAP_CONNECTED = 2;
    public final static int SAP_DISCONNECTING = 3;
    private static Handler mServiceHandler = null;
    private static Handler mService2Handler = null;

    private static Handler mSetUpWizServiceHandler = null;
		
    public static BluetoothDevice mDevice = null;
    public static String mTryDeviceAddress = null;

    public static boolean mIsConnectedAgain = false;

    public static String mPrevBTAddress = "";
    /**
     * LinkedList is not thread-safe, so this shared static list must be used from one thread or
     * guarded.
     */
    private static LinkedList<String> mInstallPendingAppList = new LinkedList<>();
    public static boolean isNowUnpairState = false;
    public static boolean isFromGear = false;
    public static boolean isSendFirstConnection = false;
    private final IBinder mBinder;
    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";

    private static final String EXTRA_GEAR2_PLUGIN = "Gear2";

    private static PackageController mPackageController = null;
    private static final int REBOOT_DELAY_TIMER = 10000;
    private String addedPackName;
    private int REASON_LINK_LOSS;
    private int BREDR_LINK_TYPE;
    private int WmanagerSafety;
    private int nSafety;
    private int nSafety_cam;
    private String WmanagerConnected;
    private static boolean mBtConnected = false;
    private ContentObserver contentObserver, timezoneContentObserver, dateFormatContentObserver, time1224ContentObserver;
    private final ContentObserver connectedWearableContentObserver;
    private TelephonyManager telephonyManager;
    PhoneStateListener callStateListener;
    private boolean callInProgress;
    private CountDownTimer callTimer;
    private boolean tryBtReset;
    private final BMHandler btOnHandler;
    private BManagerConnectionServiceHandler mHandler;

    final BroadcastReceiver mUnknownSourceResultReceiver;
    private final BroadcastReceiver mPackageBroadcastReciver;
    private final BroadcastReceiver mBTReceiver;
    private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver;
    private final BroadcastReceiver mSafetyBroadcastReceiver;
    private final BroadcastReceiver mShortcutBroadcastReceiver;
    private final BroadcastReceiver mDisconnectGear1Receiver;
    private final BroadcastReceiver mPluginChangeReceiver;


}
