package com.samsung.android.managerprovider.backend;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.accessory.api.SAAccessory;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressBackup;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SASocket;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements
		ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection,
		ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {

	private static String TAG = "ManagerProviderService";

	private SharedPreferences mPreference;
	private wappsInstallResultReceiver mWappsInstallResultReceiver;
	private clockInstallResultReceiver mClockInstallResultReceiver;
	private setWakeupReiceiver mSetWakeupReiceiver;
	private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;
	private setPreviewMessageReiceiver mSetPreviewMessageReceiver;
	private setNotiOnOffReiceiver mSetNotiOnOffReceiver;
	private setSmartReiceiver mSmartReiceiver;
	private setDoublePressingReiceiver mSetDoublePressingReceiver;
	private clockSetIdleWidgetReiceiver mClockSetIdleWidgetReiceiver;

	public wappsUninstallResultReceiver mWappsUninstallResultReceiver;
	public clockUninstallResultReceiver mClockUninstallResultReceiver;
	public restoreAfterInitNotiReceiver mRestoreAfterInitNotiReceiver;

	/**
	 * The values follow the connection cycle: 0 disconnected, 1 connecting, 2 connected, 3
	 * disconnecting.
	 */
	public static final int SAP_DISCONNECTED = 0;
	public static final int SAP_DISCONNECTING = 3;
	public static final int SAP_CONNECTED = 2;
	public static final int SAP_CONNECTING = 1;

	public static SASocket mSocket = null;
	private static boolean isRunning = false;
	/**
	 * Static, so every instance and other classes read and write one shared status.
	 */
	public static int connectSAPStatus = SAP_DISCONNECTED;
	public static final int UNINSTALL_FROM_WAPPS = 2;
	public static final int UNINSTALL_FROM_CLOCKS = 1;
	public static final int UNINSTALL_FROM_APPLICATION_MANAGER = 3;
	public static final int UNINSTALL_FROM_FINISH_CHECKER = 4;
	public static final int UNINSTALL_SUCCEEDED = 1;
	public static final int UNINSTALL_FAILED = 2;
	public static final int UNINSTALL_FAIL_SAP_DICONNECTED = 3;

	public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
	public static final int INSTALL_FROM_OTHER = 2;
	public static final int INSTALL_FROM_RESTORE = 3;

	public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();

    private String[] mPowerKeyDobuleRanking = { "com.samsung.bvoice.BVoiceActivity",
	        "com.sec.android.app.camera.CameraActivity"};

	private String connectTryAddr = "";
	private String mConnectedAddress = null;

	public static final int TRANSPORT_BT = 2;

	public static boolean isRequestState = false;
	public static boolean isDataSyncState = false;

	public static boolean isInitialedGear = true;

	File loadfile;
	NodeList InformationNode, CaseNode;
	DocumentBuilder builder;
	Document root;

	public static String mDeviceType = null;

	private Handler mHandler;
	private Handler mRestoreHandler;
	private Handler mInstallHandler;
	ArrayList<Integer> mReceivedSeqs = new ArrayList<Integer>();
	private ArrayList<FavoriteInfo> reorderFavoriteList;
	private ArrayList<watchappfilepath> apkFileManager;
	private static String mManagerPeerId = null;
	InputStream xmlData;
	String xmlpath = "";

	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	int mValue = 0;
	private boolean mJsonSupport = true;

	private final IBinder mBinder = new LocalBinder();
	private String allsyncdata = null;
	private String screensaverFilePath;
	private WatchBackupNReset_ProgressBackup pBackUp;

	private String mAlpm = null;
	private String mTimezone = null;
	private String mDateFormat = null;
	private String mDate1224 = null;
	private String mDateTime = null;
	private String mLocale = null;
	private String mNotification = null;
	private String mNotiIcon = null;
	private String mNotiPreview = null;
	private String mNotiOnOff = null;
	private String mMusicController = null;
	private String mPDClassname = null;

	private String mClockColor = null;
	private String mWake = null;
	private String mContacts = null;
	private String mLogs = null;
	private String mSmart = null;
	private String mIsTablet = null;
	private ManagerServiceReceiver mManagerServiceRegisted = null;
	public dataAllReceivedReceiver mDataAllReceivedCheckReceiver;
	public favoriteListReiceiver mFavoriteReorderReceiver;
	public ArrayList<String> mCapabilityList;
	private static findMyWatchStopReceivedFromWatch mFindMyWatchStopReceivedFromWatch;

	// / Interfaces Begin.{
	public interface ManagerServiceReceiver {
		boolean onDeviceDetachCheck();
	}

	public interface wappsInstallResultReceiver {
		void onWappsInstallResultReceived(boolean result,
				WatchAppsInfo mWappsInstallResultInfo);
	}

	public interface clockInstallResultReceiver {
		void onClockInstallResultReceived(boolean result,
				ClocksInfo mClockInstallResultInfo);
	}

	public interface setPreviewMessageReiceiver {
		void onSetPreviewMessageReiceived(String data);
	}

	public interface setWakeupReiceiver {
		void onSetSmartWakeupReiceived(String data);
	}

	public interface setSmartWakeupReiceiver {
		void onSetSmartWakeupReiceived(String data);
	}

	public interface setSmartReiceiver {
		void onSetSmartWakeupReiceived(String data);
	}

	public interface setNotiOnOffReiceiver {
		void onSetNotiOnOffReiceived(String data);
	}

	public interface setDoublePressingReiceiver {
		void onSetDoublePressingReiceived();
	}

	public interface clockSetIdleWidgetReiceiver {
		void onClockSetIdleWidgetReceived(String data);
	}

	public interface wappsUninstallResultReceiver {
		void onWappsUninstallResultReceived(String wappsInfo,
				int uninstall_from);
	}

	public interface clockUninstallResultReceiver {
		void onClockUninstallResultReceived(String clockInfo,
				int uninstall_from);
	}

	public interface dataAllReceivedReceiver {
		void onDataAllReceviced();
	}

	public interface restoreAfterInitNotiReceiver {
		void onReadyRestore();
	}

	public interface favoriteListReiceiver {
		void onfavoriteListReceived(ArrayList<FavoriteInfo> favoriteList);
	}

	public interface findMyWatchStopReceivedFromWatch {
		void findMyWatchMainChangeMenuStopButtonFromReceiveRes();

		void findMyWatchMainMenuButtonStop();

		void findMyWatchMainWidgetButtonStop();
	}

	// / } Interfaces End.

	// / LOCAL BINDER Begins.{
	public class LocalBinder extends Binder {
		public ManagerProviderService getService() {
			return ManagerProviderService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clears the receiver so a client that has unbound is no longer held or called back.
		registerManagerServiceReceiver(null);
		return super.onUnbind(intent);
	}

	// / } LOCAL BINDER Ends.

	public ManagerProviderService() {
		// The SAAgent base creates its socket connections from ManagerServiceConnectionHandler.
		super(TAG, ManagerServiceConnectionHandler.class);
	}

	public static boolean isRunning() {
		return isRunning;
	}

	public static final int DEFAULT_ALL_DATA_RECEIVE_VALUE = 0;
	public static final int REQ_ALL_DATA_START = 1;
	public static final int RES_ALL_DATA_RECEIVED = 2;

	/**
	 * Static, although reached through instance methods, so the value outlives any single service
	 * instance.
	 */
	public static int mDataAllReceivedCheck = DEFAULT_ALL_DATA_RECEIVE_VALUE;

	public static final int IS_LATEST_VERSION = 1;
	public static final String MANAGER_IS_LATEST_VERSION = "LATEST_1";

	public int getDataAllReceivedCheck() {
		return mDataAllReceivedCheck;
	}

	public void setDataAllReceivedCheck(int value) {
		mDataAllReceivedCheck = value;
	}

	public void registerManagerServiceReceiver(ManagerServiceReceiver receiver) {
		mManagerServiceRegisted = receiver;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "G1G2switch::onCreate() ManagerProviderService");
		isRunning = true;

		// Register for ACCESSORY RECEIVER Events
		IntentFilter filter = new IntentFilter();
		// Registered in onCreate and unregistered in onDestroy. These two calls must stay paired,
		// or unregisterReceiver throws.
		filter.addAction(ACTION_ACCESSORY_ATTACHED);
		filter.addAction(ACTION_ACCESSORY_DETACHED);
		registerReceiver(mAccessoryReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "G1G2switch::Service Stopped. ManagerProviderService");
		unregisterReceiver(mAccessoryReceiver);
	}

	/**
	 * for Processing Acessory Attached , Dettached Events acts as
	 * BroadcastReceiver
	 */

	private final BroadcastReceiver mAccessoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String accAddress;
			SAAccessory acc;
			int val;

			Log.d(TAG, "[] Receive action : " + action);
			if (action == null) {
				return;
			}

			if (action.equalsIgnoreCase(ACTION_ACCESSORY_ATTACHED)) {
				acc = (SAAccessory) intent.getParcelableExtra(EXTRA_ACCESSORY);
				if (acc != null) {
					// The address is only replaced when the accessory extra is present, but the
					// status below still becomes SAP_CONNECTED without it.
					mConnectedAddress = acc.getAddress();
				}
				if (mHandler != null) {
					mHandler.obtainMessage(1).sendToTarget(); // SAP CONNECTED,
																// UPDATE UI
				}

				if (acc != null) {
					Log.d(TAG, "android.appcessory.device.action.ATTACHED name : "
							+ acc.getName() + " add : " + acc.getAddress());
				}
				connectSAPStatus = SAP_CONNECTED;
				Log.d(TAG, "SAP_CONNECTED");

			} else if (action.equalsIgnoreCase(ACTION_ACCESSORY_DETACHED)) {
				acc = (SAAccessory) intent.getParcelableExtra(EXTRA_ACCESSORY);
				accAddress = (acc != null) ? acc.getAddress() : null;
				// A detach is handled when either address is unknown or both match. A detach for
				// some other device returns early, leaving the status and the UI untouched.
				if (mConnectedAddress == null || accAddress == null
						|| mConnectedAddress.equals(accAddress)) {
					// Cleared to "" rather than null; removePeer treats both the same way.
					mConnectedAddress = "";
				} else {
					Log.d(TAG, "dont care about other address disconnect");
					Log.d(TAG, "mConnectedAddress = " + mConnectedAddress);
					Log.d(TAG, "accAddress = " + accAddress);
					return;
				}

				// Defaults to 0 when the extra is missing. The same value is passed on as
				// "disconnect_reason" and decides the recovery reconnect below.
				val = intent.getIntExtra(
						"android.accessory.device.extra.DetachRecovery", 0);
				Log.d(TAG, "!!!!!!  VAL : " + val);
				if (mHandler != null) {
					mHandler.obtainMessage(2).sendToTarget(); // SAP
																// disconnected,
																// update UI
				}

				Intent statusIntent = new Intent(
						"android.gearmanager.action.DETACHED");
				statusIntent.putExtra("disconnect_reason", val);
				sendBroadcast(statusIntent);

				if (acc != null) {
					Log.d(TAG, "anroid.appcessory.device.action.DETAHED name : "
							+ acc.getName() + " add : " + acc.getAddress());
				} else {
					Log.d(TAG, "SAAccessory acc is null ");
				}
				connectSAPStatus = SAP_DISCONNECTED;
				Log.d(TAG,
						"SAP_DISCONNECTED / mBluetoothHeadsetState : "
								+ BManagerConnectionService.mBluetoothHeadsetState);

				// Recover the SAP connection when the headset is still connected
				if (val == 2
						&& acc != null
						&& BManagerConnectionService.mBluetoothHeadsetState == 2) {
					Log.d(TAG, "Connecting again after detached: ");
					Log.d(TAG,
						"RECOVERY CONNECTING : android.accessory.device.action.CONNECT to SAP, HFP : "
							+ BManagerConnectionService.mBluetoothHeadsetState);
					Intent inte = new Intent();
					inte.setAction("android.accessory.device.action.CONNECT");
					inte.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
					inte.putExtra("EXTRA_TRANSPORT_ADDRESS", acc.getAddress());
					inte.setPackage("com.samsung.accessory");
					sendBroadcast(inte);
					connectSAPStatus = SAP_CONNECTING;
					Log.d(TAG, "SAP_CONNECTING");
				}
			}
		}
	};

	/**
	 * Always returns true. With no socket, message 4 is still sent so the UI shows the disconnect,
	 * whatever needReturn says.
	 */
	public boolean closeConnection(boolean needReturn) {
		Log.d(TAG, "closeConnection");

		if (mSocket != null) {
			// Only the static reference is dropped here. Once it is null, mMessagesHandler
			// discards any queued JSON instead of sending it.
			mSocket = null;
			if (mHandler != null && needReturn) {
				Message msg = mHandler.obtainMessage(4);
				mHandler.sendMessage(msg);
			}
		} else {
			Log.e(TAG,
					"Try closeConnection when no connection, But Send msg disconnect for UI");
			if (mHandler != null) {
				mHandler.obtainMessage(4).sendToTarget(); // SAP
															// DISCONNECTED,
															// UPDATE UI
			}
			return true;
		}
		return true;
	}

	private static final int MANAGER_CHANNEL_ID = 101;
	private static final int MESSAGE_SEND_JSON_DATA = 0x1000;

	/**
	 * Static and shared by every instance. The no-argument Handler binds to the Looper of the
	 * thread that first loads this class, so all sends run on that thread, in the order they were
	 * queued.
	 */
	@SuppressLint("HandlerLeak")
	private static final Handler mMessagesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "mMessagesHandler()");
			switch (msg.what) {
			case MESSAGE_SEND_JSON_DATA:
				Log.i(TAG, "MESSAGE_SEND_JSON_DATA : " + mManagerPeerId
						+ " : " + (String) msg.obj);
				// The socket is checked when the message is handled, not when it is queued. A
				// payload queued before closeConnection is dropped silently.
				if (mSocket != null) {
					String data = (String) msg.obj;
					try {
						// Every JSON message goes out on this one channel, encoded with the
						// platform default charset.
						mSocket.send(MANAGER_CHANNEL_ID, data.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * Like the other update methods, this returns true even when mJsonSupport is off and nothing
	 * is sent.
	 */
	public boolean updateWeatherSet(String format, String location, int interval) {
		Log.i(TAG, "updateWeatherSet()");

		if (mJsonSupport) {
			ManagerJSONDataModel.WeatherReqMessage ReqMsg = new ManagerJSONDataModel.WeatherReqMessage(
					format, location, interval);
			String uJsonStringToSend = "";
			try {
				// If serialisation throws, the empty string set above is still queued and sent.
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public boolean updateNewsSet(int country_index) {
		Log.i(TAG, "updateNewsSet()");

		if (mJsonSupport) {
			ManagerJSONDataModel.NewsReqMessage ReqMsg = new ManagerJSONDataModel.NewsReqMessage(
					country_index);
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public boolean updateSmartRelay(String status) {
		Log.i(TAG, "updateSmartRelay()");

		if (mJsonSupport) {
			ManagerJSONDataModel.SmartRelayReqMessage ReqMsg = new ManagerJSONDataModel.SmartRelayReqMessage(
					status);
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public boolean updateWakeupByGesture(String status) {
		Log.i(TAG, "updateWakeupByGesture()");

		if (mJsonSupport) {
			ManagerJSONDataModel.WakeupByGestureReqMessage ReqMsg = new ManagerJSONDataModel.WakeupByGestureReqMessage(
					status);
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public boolean updatePrevieMessage(int type) {
		Log.i(TAG, "updatePrevieMessage()");

		if (mJsonSupport) {
			ManagerJSONDataModel.PreviewMessageReqMessage ReqMsg = new ManagerJSONDataModel.PreviewMessageReqMessage(
					type);
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public boolean updateTextTemplate() {
		Log.i(TAG, "updateTextTemplate()");

		// The setting is reset to "false" before the package query goes out, so it reads as
		// unsupported unless something later sets it again.
		Settings.System.putString(getContentResolver(),
				"gearmanager_texttemplate", "false");
		if (mJsonSupport) {
			ManagerJSONDataModel.PackageExistReqMessage ReqMsg = new ManagerJSONDataModel.PackageExistReqMessage(
					"com.samsung.accessory.texttemplateprovider");
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public boolean updateEmailMiniApp() {
		Log.i(TAG, "updateEmailMiniApp()");

		// The setting is reset to 0 before the query goes out, for the same reason as in
		// updateTextTemplate.
		Settings.System.putInt(getContentResolver(),
				"gearmanager_support_email_miniapp", 0);
		if (mJsonSupport) {
			ManagerJSONDataModel.PackageExistReqMessage ReqMsg = new ManagerJSONDataModel.PackageExistReqMessage(
					PACKAGE_NAME_MINI_EMAIL);
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = ReqMsg.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA,
					uJsonStringToSend).sendToTarget();
		}
		return true;
	}

	public void cancelSAPConnecting(String curAddress) {
		Intent inte = new Intent();
		// With a null address no broadcast is sent.
		if (curAddress != null) {
			inte.setAction("android.accessory.device.action.CONNECT_CANCEL");
			inte.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
			inte.putExtra("EXTRA_TRANSPORT_ADDRESS", curAddress);
			inte.setPackage("com.samsung.accessory");

			sendBroadcast(inte);
			Log.d(TAG, "android.accessory.device.action.CONNECT_CANCEL sent");
		}
	}

	public void findPeers(String connectAddress) {
		Log.d(TAG, "findPeers");
		// The address is stored before the search starts. The status is set to SAP_CONNECTING once
		// the request is issued, not when a peer is found.
		connectTryAddr = connectAddress;

		findPeerAgents(); // Try connecting to watch SDK

		connectSAPStatus = SAP_CONNECTING;
		Log.d(TAG, "SAP_CONNECTING");
	}

	/**
	 * The target address is chosen this way. With no known connection, the given addr is used.
	 * When a connection is known, an empty addr means the connected one, and a matching addr
	 * (case-insensitive) is used as given. A different addr leaves the address empty, so nothing
	 * is sent and the status is unchanged.
	 */
	public void removePeer(String addr) {
		String address = "";
		Intent intent = null;
		Log.d(TAG, "removePeer() : " + mConnectedAddress);
		if (mConnectedAddress == null || mConnectedAddress.equals("")) {
			Log.d(TAG, "mConnectedAddress is null. addr : " + addr);
			if (addr != null && !addr.isEmpty()) {
				address = addr;
			}
		} else {
			Log.d(TAG, "case 1 : " + addr);
			if (addr == null || addr.isEmpty()) {
				Log.d(TAG, "addr is null");
				address = mConnectedAddress;
			} else if (mConnectedAddress.equalsIgnoreCase(addr)) {
				Log.d(TAG, "same addr");
				address = addr;
			}
		}

		Log.d(TAG, "disconnectAddr : " + address);
		if (address != null && !address.isEmpty()) {
			intent = new Intent();
			intent.setAction("android.accessory.device.action.DISCONNECT");
			intent.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
			intent.putExtra("EXTRA_TRANSPORT_ADDRESS", address);
			intent.setPackage("com.samsung.accessory");
			sendBroadcast(intent);

			connectSAPStatus = SAP_DISCONNECTING;
			Log.d(TAG, "SAP_DISCONNECTING");
		}
	}

	public void checkChannel() {
		Log.d(TAG, "checkChannel. mSocket= " + mSocket);

		try {
			// Message 3 goes out only when both the socket and the UI handler exist.
			if (mSocket != null && mHandler != null) {
				mHandler.obtainMessage(3).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String PACKAGE_NAME_MINI_EMAIL = "com.sec.android.app.email";
	private boolean isSupportedShortcutsUpDownSwipe = false;
	private boolean mIsBackupProcess = false;

	public static final String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRANSPORT_ADDRESS";

	public static final String ACTION_TRANSPORT_TYPE = "EXTRA_TRANSPORT_TYPE";

	public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";

	public static final String ACTION_ACCESSORY_ATTACHED = "android.accessory.device.action.ATTACHED";

	public static final String ACTION_ACCESSORY_DETACHED = "android.accessory.device.action.DETACHED";

	public static final String EXTRA_ACCESSORY = "android.accessory.device.extra.Accessory";

	public static final boolean SWITCH_UNINSTALL_WITH_PLATFORM_KEY = true;

	/**
	 * Ties a file path to the request sequence number it was queued under.
	 */
	private class watchappfilepath {

		public watchappfilepath(String filepath, int reqseq) {
			this.filepath = filepath;
			this.tranferId = reqseq;
		}

		public String filepath;
		public int tranferId;
	}
}
