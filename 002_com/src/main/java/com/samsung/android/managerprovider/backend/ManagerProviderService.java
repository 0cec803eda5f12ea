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
import android.bluetooth.BluetoothProfile;
import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel.CapabilityRequestListReqMessage;
import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel.ManagerMesssage;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import org.xml.sax.SAXException;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.notification.BlockingMode;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import android.content.pm.PackageInfo;
import com.samsung.android.gear1plugin.MyAppsTabActivity;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import android.app.Activity;
import android.util.Base64;
import java.util.Iterator;
import android.os.Build;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.content.res.AssetManager;
import java.util.TimeZone;
import javax.xml.transform.TransformerConfigurationException;
import org.w3c.dom.Node;
import javax.xml.transform.OutputKeys;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemProperties;
import java.util.Scanner;

public class ManagerProviderService extends SAAgent implements
		ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection,
		ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {
    private static String TAG = ManagerProviderService.class.getSimpleName();
    private SharedPreferences mPreference;

    private wappsInstallResultReceiver mWappsInstallResultReceiver = null;

    private clockInstallResultReceiver mClockInstallResultReceiver = null;
  private setWakeupReiceiver mSetWakeupReiceiver;
  private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;

	// private receiver object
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
    /**
     * Static, so it is shared by every instance and lives as long as the process.
     * saveNonPreloadAppInfo only appends to it, so repeated calls add duplicate package names.
     */
    public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();

    private String[] mPowerKeyDobuleRanking = { "com.samsung.bvoice.BVoiceActivity",
	        "com.sec.android.app.camera.CameraActivity"};

    private String connectTryAddr = "";

    private String mConnectedAddress = null;

	public static final int TRANSPORT_BT = 2;
    /**
     * When true, HandleClockList skips writing the clock list and favorites files. Its success
     * check then no longer requires favoritelist.xml.
     */
    public static boolean isRequestState = false;
    public static boolean isDataSyncState = false;

	public static boolean isInitialedGear = true;

    /**
     * syncAll declares locals with these four names, so these fields are never read or written by
     * it.
     */
    File loadfile;
	NodeList InformationNode, CaseNode;
    DocumentBuilder builder;
    // javax.xml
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

    /**
     * Sync data
     */
    private String allsyncdata = null;

    private String screensaverFilePath = null;

    private WatchBackupNReset_ProgressBackup pBackUp;
    /**
     * These fields keep their values between syncAll calls, so a parse that fails partway leaves
     * the previous call's values, or null on the first call.
     */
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

    /**
     * Provide callback interface to inform when watch install request send
     */
    public interface wappsInstallResultReceiver {
        public void onWappsInstallResultReceived(boolean isOk, WatchAppsInfo appsInfo);
    }

    /**
     * Provide callback interface to inform when clock install request
     */
     public interface clockInstallResultReceiver {
        public void onClockInstallResultReceived(boolean isOk, ClocksInfo appsInfo);
    }

    /**
     * Provide interface to take preview message status
     */
    public interface setPreviewMessageReiceiver {
        public void onSetPreviewMessageReiceived(String isEnabled);
    }

  /**
   * It shares its method name and signature with setSmartReiceiver and setSmartWakeupReiceiver. A
   * class implementing several of them supplies one method that serves all of them.
   */
  public static abstract interface setWakeupReiceiver
  {
    public abstract void onSetSmartWakeupReiceived(String value);
  }

    /**
     * Provide interface to take smart wakeup status
     */
    public interface setSmartWakeupReiceiver {
        public void onSetSmartWakeupReiceived(String isEnabled);
    }

    /**
     * This has the same method signature as setWakeupReiceiver and setSmartWakeupReiceiver. A
     * class implementing more than one of them provides a single method that serves all of them.
     */
    public interface setSmartReiceiver {
        public void onSetSmartWakeupReiceived(String isEnabled);
    }

    /**
     * Provide callback interface to update smart notification status
     */
    public interface setNotiOnOffReiceiver {
        public void onSetNotiOnOffReiceived(String isEnabled);
    }

  public static abstract interface setDoublePressingReiceiver
  {
    public abstract void onSetDoublePressingReiceived();
  }

    /**
     * Provide callback interface to inform when clock change request
     */
    public interface clockSetIdleWidgetReiceiver {
        public void onClockSetIdleWidgetReceived(String isOk);
    }

    /**
     * Provide callback interface to inform when watch uninstall request send
     */
    public interface wappsUninstallResultReceiver {
        /**
         * Unlike the install callback, the result here is an int and the app is identified only by
         * its package name.
         */
        public void onWappsUninstallResultReceived(String packageName, int isOk);
    }
    /**
     * Receives the result of a clock uninstall, with the same codes: 1 for success, 2 for failure.
     */
    public interface clockUninstallResultReceiver {
        public void onClockUninstallResultReceived(String packageName, int returnCode);
    }

    /**
     * Provide interface to check managerprovider service receiving data complete
     */
    public interface dataAllReceivedReceiver {

        public void onDataAllReceviced();

    }
    /**
     * Provide interface to check restoreAfterInitNoti complete
     */
    public interface restoreAfterInitNotiReceiver {
        public void onReadyRestore();

    }

    /**
     * Provide Callback to give favorite list
     */
    public interface favoriteListReiceiver {
        public void onfavoriteListReceived(ArrayList<FavoriteInfo> favoriteList);
    }

    public interface findMyWatchStopReceivedFromWatch {
        /**
         * Function used for findmywatch when watch received stop start
         */
        public void findMyWatchMainMenuButtonStop();

        /**
         * Function used for findmywatch when watch received stop botton press
         * event from watch change menu
         */
        public void findMyWatchMainChangeMenuStopButtonFromReceiveRes();

        /**
         * Function used for findmywatch when watch received stop start for weather widget
         */
        public void findMyWatchMainWidgetButtonStop();
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the running service instance itself, so a client bound in the same process calls
         * its methods directly.
         */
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
     * File path for received file ID
     */
    private class watchappfilepath {
        /**
         * Pairs a stored file path with its transfer id so a finished transfer can be matched to
         * where its file goes.
         */
        public String filepath;
        public int tranferId;

        public watchappfilepath(String filepath, int transferId) {
            this.filepath = filepath;
            this.tranferId = transferId;
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse " + uPeerAgent + " result : "+ result);
        if (result == 0) {
            Log.i(TAG, "findPeer result : PEER_AGENT_FOUND");
            if (uPeerAgent != null) {
                Log.d(TAG, "Device name = "+ uPeerAgent.getDeviceName() + " , : " + uPeerAgent.getAppName());
                requestServiceConnection(uPeerAgent);
            } else {
                Log.d(TAG, "onFindPeerAgentResponse : uPeerAgent is null !!");
            }
        } else {
            switch (result)
            {
                case 1793: // device not connected
                    Log.d(TAG, "FINDPEER_DEVICE_NOT_CONNECTED mBluetoothHeadsetState : " + BManagerConnectionService.mBluetoothHeadsetState);
                    // A connect broadcast goes out only when a target address was recorded
                    // (non-null, non-empty) and the headset profile already reports
                    // STATE_CONNECTED; otherwise the not-connected result is only logged.
                    // connectSAPStatus is set to 1 only after the broadcast has been sent.
                    if ( this.connectTryAddr != null && !this.connectTryAddr.equals("")
                        && BManagerConnectionService.mBluetoothHeadsetState == BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "sendBroadcast result : "  + result + " connectTryAddr : " + this.connectTryAddr);

                        Log.d(TAG,"NORMAL CONNECTING : android.accessory.device.action.CONNECT to SAP, HFP : "
                            + BManagerConnectionService.mBluetoothHeadsetState);
                        Intent intent = new Intent();
                        intent.setAction("android.accessory.device.action.CONNECT");
                        intent.putExtra("EXTRA_TRANSPORT_TYPE", TRANSPORT_BT);
                        intent.putExtra("EXTRA_TRANSPORT_ADDRESS", this.connectTryAddr);
                        intent.setPackage("com.samsung.accessory");
                        sendBroadcast(intent);
                        connectSAPStatus = 1;
                    }
                    break;

                case 1794: // service not found
                    Log.d(TAG, "FINDPEER_SERVICE_NOT_FOUND");
                    break;
                default: break;
            }
        }
    }

    @Override
    protected void onError(String errorMessage, int errorCode) {
        Log.d(TAG, "onError() =  " + errorMessage + " errorCode = " + errorCode);

        // Only the fatal code is acted on; every other error code is just logged.
        switch(errorCode) {
            case 2048: { // fatal error
                Log.d(TAG, "isReinstallSAP : " + SetupWizardWelcomeActivity.isReinstallSAP);
                // If the accessory package is not being reinstalled, peer discovery is restarted.
                // If it is, a backup is started instead.
                if (SetupWizardWelcomeActivity.isReinstallSAP == false) {
                    Log.d(TAG, "ERROR_FATAL : call findpeerAgents()");
                    findPeerAgents();
                } else {
                    Log.d(TAG, "ERROR_FATAL : No need findpeerAgents because SAP reinstalling..");

                    // The reinstall flag is cleared before the backup starts, so the next fatal
                    // error takes the findPeerAgents() path instead of starting another backup.
                    SetupWizardWelcomeActivity.isReinstallSAP = false;

                    // No new backup is started while mIsBackupProcess is set, so a repeated fatal
                    // error cannot start a second WatchBackupNReset_ProgressBackup over a running
                    // one.
                    if (!mIsBackupProcess) {
                        SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo",0);
                        SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp",0);
                        SharedPreferences.Editor mPrefEditor = mBackUpPref.edit();
                        // The model name is copied from DeviceInfo into InfoForBackUp before the
                        // backup begins. A missing value is stored as an empty string. commit()
                        // writes synchronously, so the value is saved before BackupStart() is
                        // called.
                        mPrefEditor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME",""));
                        mPrefEditor.commit();

                        mIsBackupProcess = true;
                        pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
                        pBackUp.setListener(ManagerProviderService.this);
                        pBackUp.BackupStart();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDataAvailableonChannel(int channelId, String data) {
        Log.i(TAG, "onDataAvailableonChannel() channelId=" + channelId);

        // A null payload is ignored. When mJsonSupport is false, every payload is ignored.
        String payload = data;
        if (payload != null) {
            if (mJsonSupport) {
                // A parse failure is only logged and msgId keeps its initial value. A null id
                // drops the message.
                String msgId = "";
                try {
                    msgId = ResponseMessage.getMsgId(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (msgId != null) {
                    // Weather and news responses are dropped here and never reach any handler
                    // below.
                    if (!msgId.equals(ManagerMesssage.MGR_WEATHER_RES.toString()) &&
                        !msgId.equals(ManagerMesssage.MGR_NEWS_RES.toString())) {
                        // Handler failures are caught so the notification settings below are still
                        // sent after a failed install. sendAddedNotiSettings() receives null if
                        // "notipack" was never stored.
                        if (msgId.equals(ManagerMesssage.MGR_WAPPS_INSTALL_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_WAPPS_INSTALL_RES ");
                            try {
                                HandleWappsInstallResultResponse(payload);
                            } catch (Exception e) {
                                Log.d(TAG, "install failed");
                                e.printStackTrace();
                            }
                            SharedPreferences pref = getSharedPreferences("notipref", 0);
                            String notiPack = pref.getString("notipack", null);
                            sendAddedNotiSettings(notiPack);
                        } else if (msgId.equals(ManagerMesssage.MGR_WAPPS_UNINSTALL_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_WAPPS_UNINSTALL_RES ");
                            try {
                                HandleWappsUninstallResultResponse(payload);
                            } catch (Exception e) {
                                Log.d(TAG, "uninstall failed");
                                e.printStackTrace();
                            }
                        } else if (msgId.equals(ManagerMesssage.MGR_CLOCKS_LIST_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCKS_LIST_REQ");
                            HandleClockList(payload);
                        }else if (msgId.equals(ManagerMesssage.MGR_WAPPS_LIST_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_WAPPS_LIST_REQ");
                            HandleWappList(payload);
                        }else if (msgId.equals(ManagerMesssage.MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ");
                            handleCurrentIdleClock(payload);
                        }else if (msgId.equals(ManagerMesssage.MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ");
                            try {
                                HandleClockSetIdleWidgetRequest(payload);
                            } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                            } catch (SAXException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (TransformerFactoryConfigurationError e) {
                                e.printStackTrace();
                            } catch (TransformerException e) {
                                e.printStackTrace();
                            }
                        }else if (msgId.equals(ManagerMesssage.MGR_NOTI_SETTING_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_NOTIAPP_RES ");
                            HandleNotiList(payload);
                            // The static flag is set before any listener is notified, so the
                            // callbacks below already see the value 2.
                            mDataAllReceivedCheck = 2;

                            File file	= getApplicationContext().getFileStreamPath("wapplist.xml");
                            // Restore is signalled only when a listener is registered and
                            // wapplist.xml exists in the app's private files directory. A fresh
                            // install without that file skips restore.
                            if (mRestoreAfterInitNotiReceiver != null && file.exists()) {
                                Log.d(TAG, "Init and Noti done... : can restore!!!");
                                mRestoreAfterInitNotiReceiver.onReadyRestore();
                            }

                            // The three notifications run in this order and are independent. Each
                            // one fires only if its own listener or handler is set.
                            if (mRestoreHandler != null) {
                                Log.d(TAG, "Restore noti set finish...");
                                mRestoreHandler.obtainMessage(2).sendToTarget();
                            }

                            if (mDataAllReceivedCheckReceiver != null) {
                                Log.d(TAG, "Data all receviced");
                                mDataAllReceivedCheckReceiver.onDataAllReceviced();
                            }
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_FIRST_CONNECTION_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_FIRST_CONNECTION_RES ");
                            HandleFirstConnection(payload);

                            Log.d(TAG, "G1G2switch::Sending Broadcast for Gear1plugin change after getting First Connection result");
                            Intent pluginChangeIntent = new Intent("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
                            pluginChangeIntent.putExtra("plugin","Gear1");

                            Log.d("CrossConnection", "Gear1 Connected. update connected");
                            // Both system settings are written before the plugin-change broadcast,
                            // so receivers that read them see the new values. Writing
                            // Settings.System needs the WRITE_SETTINGS permission.
                            Settings.System.putString(getContentResolver(),
                                    "connected_wearable","Gear1");
                            Settings.System.putString(getContentResolver(),
                                    "connteced_wearable_id", mConnectedAddress);

                            sendBroadcast(pluginChangeIntent);
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_REQ.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_CLOCKS_ABOUT_INFO_REQ ");
                            HandleDeviceInfor(payload);
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_FINDMYWATCH_STOPALERT_REQ ");
                            HandleStopAlertFindMyWatchFromWatchReq();
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES ");
                            HandleStartAlertFindMyWatchFromWatchRes();
                        }
                        else if (msgId.equals(ManagerMesssage.MSG_INITIAL_DONE.toString())) {
                            Log.d(TAG, "onDataAvailableonChannel() : MSG_INITIAL_DONE ");
                            // The screen saver install is started before the full sync.
                            installScreenSaver();
                            syncAll(true);

                        }
                        else if(msgId.equals(ManagerMesssage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.toString())){
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ ");
                            handleUpdateAppInfoAfterLocale(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString())){
                            Log.d(TAG, "onDataAvailableonChannel() : MGR_AUTO_SYNC_DATE_TIME_REQ ");
                            // The time zone is sent before the date and time.
                            sendTimeZone();
                            onlySendDateTime();
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_SYNC_BALPM_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SYNC_BALPM_RES");
                            // Nothing else to handle for this response.
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_WATCH_INFO_RES.toString())) {
                            HandleWatchInformation(payload);
                        }
                        else if (msgId.equals(ManagerMesssage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.toString())) {
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
                            HandleSafetyMessage();
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ.toString())){
                            Log.i(TAG, "Received setupwizard.action.FINISH");

                            // The finish broadcast goes out before the version check runs, even if
                            // that check fails.
                            Intent intentRes = new Intent();
                            intentRes.setAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
                            sendBroadcast(intentRes);

                            HandleCheckOldVersion(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_SMARTRELAY_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SMARTRELAY_RES");
                            // The static flag is set before the handler runs, so code that reads
                            // it during handling sees true. It is not reset anywhere in this
                            // class.
                            BManagerConnectionService.isFromGear = true;
                            HandleSmartRelayMessage(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_WAKEUPBYGESTURE_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_WAKEUPBYGESTURE_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandleWakeupMessage(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_PREVIEW_MESSAGE_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_PREVIEW_MESSAGE_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandlePreviewMessageRes(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_CAPABILITYLIST_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CAPABILITYLIST_RES");
                            HandlePreloadAppFullSearch(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_CAPABILITYSET_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CAPABILITYSET_RES");
                            requestListXML();

                            String gearVersion = getApplicationContext().getSharedPreferences("DeviceInfo", 0).getString("SOFTWARE_VERSION", null);
                            Log.d(TAG,"GEAR SOFTWARE_VERSION = "+gearVersion);
                            // The extra list request is sent only when the stored SOFTWARE_VERSION
                            // contains "MK7". If no version was stored, only requestListXML()
                            // runs.
                            if (gearVersion != null && gearVersion.contains("MK7")) {
                                Log.d(TAG, "GEAR SOFTWARE_VERSION has MK7");
                                requestListXMLForFirstMR();
                            }
                        }else if(msgId.equals(ManagerMesssage.MGR_NOTI_ONOFF_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_NOTI_ONOFF_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandleNotiOnOffRes(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES");
                            BManagerConnectionService.isFromGear = true;
                            HandleDoublePressingRes(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_PACKAGEEXIST_RES.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_PACKAGEEXIST_RES");
                            handlePackageExistRes(payload);
                        }else if(msgId.equals(ManagerMesssage.MGR_PACKAGEEXIST_REQ.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_PACKAGEEXIST_REQ");
                            handlePackageExistReq(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_FEATUREDLIST_SUPPORTED_REQ.toString())){
                            Log.i(TAG, "onDataAvailableonChannel()    MGR_FEATUREDLIST_SUPPORTED_REQ");
                            handleFeaturedListFromWMSReq(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_WATCHAPPS_LIST_SEND.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_WATCHAPPS_LIST_SEND");
                            watchAppsXMLFromGear(payload);
                        }
                        else if(msgId.equals(ManagerMesssage.MGR_CLOCKAPPS_LIST_SEND.toString())){
                            Log.i(TAG, "onDataAvailableonChannel() MGR_CLOCKAPPS_LIST_SEND");
                            clockAppsXMLFromGear(payload);
                        } else if(msgId.equals(ManagerMesssage.MGR_FAVORITES_REORDER_REQ.toString()) && Utilities.isSupportedFeatured(this,
                                "feature_support_gearfavoritereorder")) {
                            Log.i(TAG, "--- onDataAvailableonChannel() MGR_FAVORITES_REORDER_REQ");

                            saveFavoriteReorder(payload);
                            // A failure in compareFavorite() skips favoriteSaveChange(), and
                            // either failure is only logged. The receiver below is notified even
                            // after such a failure, using whatever reorderFavoriteList holds at
                            // that point.
                            try {
                                compareFavorite();
                                favoriteSaveChange(reorderFavoriteList);
                            } catch (Exception e) {
                                Log.e(TAG, "--- MGR_FAVORITES_REORDER_REQ  Exception e = "+e);
                            }

                            if(mFavoriteReorderReceiver != null){
                                mFavoriteReorderReceiver.onfavoriteListReceived(reorderFavoriteList);
                            }
                        }
		    }
                }
            } // end if jsonSupport
        } // end if payload is not null
    }

    /**
     * Sends a capability list request. It is called in addition to requestListXML() for watches
     * whose software version contains "MK7".
     */
    public void requestListXMLForFirstMR() {
        Log.i(TAG, "requestListXML...");
        // isRequestState is set before the request is queued. If JSON building fails, an empty
        // string is still posted to mMessagesHandler.
        isRequestState = true;
        String uJsonStringToSend = "";
        CapabilityRequestListReqMessage req = new CapabilityRequestListReqMessage();
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uSocket, int iConnResult) 
    {
        Log.d(TAG, "onServiceConnectionResponse mManagerPeerId= " + mManagerPeerId);
        if (iConnResult == 0)
        {
            try
            {
                if(Utilities.DEBUGGABLE()) {
                    Toast.makeText(this, "SAP Connected", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex)
            {
                Log.d(TAG,ex.toString());
            }
            
            if(uSocket != null)
            {
                SAPeerAgent peerAgent= uSocket.getConnectedPeerAgent();
                if (peerAgent != null)
                {
                    Log.d(TAG, "onServiceConnectionResponse CONNECTION_SUCCESS");
                }
                else
                {
                    Log.d(TAG, "onServiceConnectionConfirm peerAgent is null");
                }
                mSocket = uSocket;
                ((ManagerServiceConnectionHandler) mSocket).setDataReader(this);
                ((ManagerServiceConnectionHandler) mSocket).setServiceConnectionInd(this);
                ((ManagerServiceConnectionHandler) mSocket).setFileTransfer(this);
                ManagerProviderService.getWatchInformation();
                resetPreviousWMSFeaturedlist(getApplicationContext());

                updateTextTemplate();

                updateEmailMiniApp();

                sendFeaturedListAboutGM();

                if (BlockingMode.isBlockingMode(this.getApplicationContext())) {
                    Log.d(TAG, "BlockingMode connected set");
                    sendNotiSetting("false" , true , false);
                }
                
                Log.d(TAG, "SEND MESAGE TO HANDLER MESSAGE_CHANNEL_CONNECTED");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (connectTryAddr != null && !connectTryAddr.equals("")){
                    BluetoothDevice device = adapter.getRemoteDevice(connectTryAddr);
                    Log.d(TAG, "connectTryAddr : " + connectTryAddr + " DEVICE : " + device.toString());
                    if (peerAgent != null) {
                        Log.d(TAG, "peerAgent.getDeviceName() : " + peerAgent.getDeviceName());
                    }
                    if(device != null) {
                        Log.d(TAG, "1 device.getBondState() : " + device.getBondState());
                        if(device.getBondState() == BluetoothDevice.BOND_BONDED){
                            if (mHandler != null){
                                mHandler.obtainMessage(3, device).sendToTarget();
                            }
                        }
                        else {
                            Log.d(TAG, "Not Bonded!");
                        }
                    }

                } 
                else{
                	if(mHandler != null){
                     	if(peerAgent != null){
                     		if(peerAgent.getDeviceName() != null){
                     			 Set<BluetoothDevice> deviceList = adapter.getBondedDevices();
        			            
        			                 if (deviceList != null && deviceList.size() > 0) {
        			                     Log.d(TAG, "deviceList size " + deviceList.size());
        			                     for (BluetoothDevice device : deviceList) {
        			                         Log.d(TAG, "peerAgent.getDeviceName() : " + peerAgent.getDeviceName() + " device.getName()" + device.getName());
        			                         if (peerAgent.getDeviceName().equalsIgnoreCase(device.getName())) {
        			                             Log.d(TAG, "2 device.getBondState() : " + device.getBondState());
                                                                if(device.getBondState() == BluetoothDevice.BOND_BONDED){
        			                             mHandler.obtainMessage(3, device).sendToTarget();
        			                         }
        			                         }
        			                     }
        			                 }
                     		}
                     		else{
                     			if (mHandler != null){
    	                			mHandler.obtainMessage(3).sendToTarget();
                			}else{
                				Log.d(TAG, "peerAgent is null!! please check it!!");
                			}
                    }
                    }
                }
                else{
                	Log.e(TAG, "mHandler is null");
                }
            }
            }
        }
        else if (iConnResult == 1029)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_ALREADY_EXIST");
        }
        else if (iConnResult == 1028)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
        }
        else if (iConnResult == 1033)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_INVALID_PEERAGENT");
        }
        else if (iConnResult == 1280)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_NETWORK");
        }
        else if (iConnResult == 1030)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_ALREADY_EXIST");
        }
        else if (iConnResult == 1031)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_PEERAGENT_REJECTED");
        }
        else
        {
            Log.e(TAG, "Service connection establishment failed");
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent)
    {
        super.onServiceConnectionRequested(peerAgent);
        Log.d(TAG, "onServiceConnectionRequested peerAgent= " + peerAgent + " "  + peerAgent.getAppName() + " "  + peerAgent.getAccessoryId() + " "  
                + peerAgent.getDeviceName() + " "  + peerAgent.getPeerId() + " "  + peerAgent.getProfileVersion() );
        this.acceptServiceConnectionRequest();
    }

    public void setMessageHandler(Handler handler)
    {
        Log.d(TAG, "setMessageHandler");
        mHandler = handler;
    }

    public void setCheckInstallStatusHandler(Handler handler)
    {
        Log.d(TAG, "setCheckInstallStatusHandler");
        mInstallHandler = handler;
    }

    public void setRestoreSetHandler(Handler handler)
    {
        Log.d(TAG, "setRestoreSetHandler");
        mRestoreHandler = handler;
    }

    @Override
    public void onConnectionLost(int ErrorCode)
    {
        Log.d(TAG, "onConnectionLost : " + ErrorCode);
        if(mHandler != null)
        {
            mHandler.obtainMessage(4).sendToTarget();
        }
        connectSAPStatus = 0;
        Log.d(TAG, "SAP_DISCONNECTED");

        switch (ErrorCode) {
            case 512:
            {
                Log.e(TAG, "CONNECTION_LOST_UNKNOWN_REASON");
                break;
            }
            case 513:
            {
                Log.e(TAG, "CONNECTION_LOST_PEER_DISCONNECTED");
                if ( mManagerServiceRegisted != null ) {
                    boolean check = mManagerServiceRegisted.onDeviceDetachCheck();
                    Log.e(TAG, "check : " + check);
                    if ( check == false ) {
                        findPeerAgents();
                    }
                    connectSAPStatus = 1;
                    Log.d(TAG, "SAP_CONNECTING");
                }
                break;
            }
            case 521:
            {
                Log.e(TAG, "CONNECTION_LOST_DEVICE_DETACHED");
                break;
            }
            default :
                break;
        }
        
        mSocket = null;

      try {
          processDisconnected();
      } catch (Exception e) {
          e.printStackTrace();
      }
        
      doBackup();
    }


    public static boolean
    isRunningActivity(Context context, String className) {
        boolean retval = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > tasks = am.getRunningTasks(7);

        if(tasks != null) {
            for(ActivityManager.RunningTaskInfo task : tasks) {
                if(task.topActivity.getClassName().equals(className)) {
                    retval = true;
                    break;
                }
            }
        }

        return retval;
    }


    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {

        if(where == 1){
            Log.d(TAG, "Auto BackUp Success..");
        }

        mIsBackupProcess = false;
    }

    @Override
    public void onProgressRetry(int where) {
        Log.d(TAG, "onProgressRetry");
    }

    @Override
    public void onProgressError(int where, int errorCode) {
        mIsBackupProcess = false;
    }

    @Override
    public void onProgressCancel(int where) {
        mIsBackupProcess = false;
    }
    
    

    public void processDisconnected() throws Exception{

    	SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", 0);
    	
        Set<String> set = new HashSet<String>();
    	set = prefs.getStringSet("packageName", set);
    	
    	int installedDummyCount = set.size();
		Log.d(TAG, "processDisconnected() dummy count = "+installedDummyCount);
		if(installedDummyCount > 0){
		    try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
		    if(mInstallHandler != null){
                if(BManagerConnectionService.isBTConnected()){
                    Log.e("TAG","BT is Connected");
                    mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                }else{
                    Log.e("TAG","BT is Disconnected");
                    mInstallHandler.obtainMessage(1983, -1001, -1).sendToTarget();
                }
            } 
		    
    		for(String bPackageName : set){
                String filePath = prefs.getString(bPackageName+"_filepath", "empty");
                Log.d(TAG, "install fail due to sap disconnected, filePath = "+filePath);
                File install_fail_file = new File(filePath);
      	       	if(install_fail_file.exists())
    			{
    				if(!install_fail_file.delete()){
    					return;
    				}
    			}
                boolean isNew = prefs.getBoolean(bPackageName + "_isNew", true);
                String noti;
                if(isNew){
                    noti = getString(R.string.install_fail_dueto_connection_lost);
                }else{
                    noti = getString(R.string.update_fail_dueto_connection_lost);
                }
                Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
    		}
        }
	
 		SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker", 0);
        Set<String> uninstallset = new HashSet<String>();
    	uninstallset = prefsUninstallChecker.getStringSet("packageName", uninstallset);
    
    	int notUninstalledCount = uninstallset.size();
    	Log.d(TAG, "sap disconnected, bside_uninstall_finish_checker count ="+notUninstalledCount);
    	
    	if(notUninstalledCount > 0){

        String noti = getString(R.string.uninstall_fail_dueto_connection_lost);
        Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
    		
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
    	    SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", 0);
    		
    		for(String bPackageName : uninstallset){
    			
    			// 1: uninstall started from clocks, 2: from watch apps
    			int fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);
    			if(fromwhere == UNINSTALL_FROM_CLOCKS || fromwhere == UNINSTALL_FROM_WAPPS){
    				String hPackageName = null;
    				if(fromwhere == UNINSTALL_FROM_CLOCKS){
                        ClocksUninstall.mClockUninstalling = false;
                        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
                        hPackageName = prefsInstalledClock.getString(bPackageName, "empty");
                        Log.d(TAG, "pref_log processDisconnected() check pref installed_clock_app " +hPackageName);
    				}else if(fromwhere == UNINSTALL_FROM_WAPPS){
                        WatchAppsUninstall.mWappUninstalling = false;
                        SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
                        hPackageName = prefsInstalledWapp.getString(bPackageName, "empty");
                        Log.d(TAG, "pref_log processDisconnected() check pref installed_wapp_app " +hPackageName);
    				}
    				if(!hPackageName.equals("empty")){
    					Message msg = Message.obtain();
    	                msg.obj = hPackageName;
    	                msg.what = 10;
    	                if(mHandler != null){
    	                    mHandler.sendMessage(msg);
    	                }
    				}
    			}
    			
    		    if(isInstalledApkInSpecificFile(bPackageName, "favoritelist.xml"))
    		    {
    		    	updateFavorite(bPackageName);
    		    }
    		}
    	}
    }


    public void sendFiletoRemotepeer(String filePath)
    {
        Log.d(TAG, "sendFile : " + filePath);
        if(mSocket != null)
        {
            int tranferID = mSocket.sendFile(filePath);

            Log.d(TAG , "sendFiletoRemotepeer() transferID = " + tranferID);
            
            if(mInstallHandler != null) {
                Message msg = mInstallHandler.obtainMessage(1984);
                Bundle data = new Bundle();
                data.putString("filePath", filePath);
                data.putInt("id", tranferID);

                msg.setData(data);

                mInstallHandler.sendMessage(msg);

            }
            watchappfilepath temp = new watchappfilepath(filePath,tranferID);
            if(apkFileManager == null)
            {
                apkFileManager = new ArrayList<watchappfilepath>();
            }
            apkFileManager.add(temp);
            
        }
        else
        {
            Log.d(TAG, "connection lost");
            File install_fail_file = new File(filePath);
            if(install_fail_file.exists())
            {
                if(!install_fail_file.delete()){
                }
            }
        }
    }

    public void sendFiletoRemotepeerForRestore(String filePath)
    {
        Log.d(TAG, "sendFile : " + filePath);
        if(mSocket != null)
        {
            int tranferID = mSocket.sendFile(filePath);

            Log.d(TAG, "sendFiletoRemotepeerForRestore() transferID = " + tranferID);
            
            watchappfilepath temp = new watchappfilepath(filePath,tranferID);
            if(apkFileManager == null)
            {
                apkFileManager = new ArrayList<watchappfilepath>();
            }
            apkFileManager.add(temp);
        }
        else
        {
            Log.d(TAG, "connection lost");
            File install_fail_file = new File(filePath);
            if(install_fail_file.exists())
            {
                if(!install_fail_file.delete()){
                }
            }
        }
    }

    public void receiveFilefromRemotepeer(int transId, String path, boolean accept)
    {
        Log.d(TAG, "receiveFilefromProvider : " + transId);
        if(mSocket != null)
            mSocket.receiveFile(transId, path, accept);
        else
        {
            Log.d(TAG, "connection lost");
        }
    }

    public void cancelFileonSending(int transId, String hPackageName)
    {
        Log.d(TAG, "cancelFileonSending : " + transId);
        if(mSocket != null)
        {
            mSocket.cancelFile(transId);
            Message msg = Message.obtain();
            msg.obj = hPackageName;
            msg.what = 10;
            if(mHandler != null){
                mHandler.sendMessage(msg);
            }
        }
        else
            Log.d(TAG, "connection lost");
    }

    @Override
    public void onTransferComplete(String action, int transId, String path, int error) {
        Log.d(TAG, "onTransferComplete action : " + action + ", transferID : " + transId + ", paht : " + path + " , retult : " + error);

        if(action.equals("send")){
            if(error == 0)
            {
                if(path
                		.equals(screensaverFilePath)){
                	File file2delete = new File(path);
                	if(file2delete.exists())
         		    {
         		        if(!file2delete.delete()){
         		        	return;
         		        }
         		    }
                }
                else{
                	if(mInstallHandler != null){
                        mInstallHandler.obtainMessage(1985, transId).sendToTarget();
                    }
                }
                
                int size = apkFileManager.size();
                Log.d(TAG, "[onTransferComplete] apkFileManager.size :  " + size);

                for(int i = 0 ; i < size ; i++)
                {
                	Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").tranferId : " + apkFileManager.get(i).tranferId);
                    Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").filepath : " + apkFileManager.get(i).filepath);
                	
                	if(apkFileManager.get(i).tranferId == transId)
                	{
                		String filePath = apkFileManager.get(i).filepath;
                		Log.d(TAG, "[onTransferComplete] apkFileManager.tranferId : " + transId + ", filepath : " + filePath);

                		File fileDelete = new File(filePath);
                        if(fileDelete.exists())
            		    {
            				fileDelete.delete();
            				Log.d(TAG, "[onTransferComplete] apkFileManager > "+ filePath +" is deleted.");
            			}else{
            				Log.d(TAG, "[onTransferComplete] apkFileManager > "+ filePath +" doesn't exist.");
            			}
                 	}
                }
            }
            else
            {
                Log.d(TAG, "SAP fileTranfer fail, FT Error");
                
                int size = apkFileManager.size();
                for(int i = 0 ; i < size ; i++)
                {
                    if(apkFileManager.get(i).tranferId == transId)
                    {
                        String filePath = apkFileManager.get(i).filepath;
                        File fileDelete = new File(filePath);
                        if(fileDelete.exists())
                        {
                            fileDelete.delete();
                        }
                 	}
                }
            }
        }
    }

    @Override
    public void onFileRequested(int transId, String path) {

        Log.d(TAG, "onFileRequested transId : " + transId + " : " + path);
        if(mSocket != null)
        	mSocket.receiveFile(transId, path, true);
        else
            Log.d(TAG, "connection lost");
    }

    

    public void sendGetInitialDataRequest() {

        Locale.setDefault(Locale.US);
        Locale current = getApplicationContext().getResources().getConfiguration().locale;
        String mLocale = current.toString();

        PackageManager pm = getPackageManager();

        boolean isWifiOnlyDevice;

        if ( isTablet() ) {
            TelephonyManager telephonyManager =
                    ( TelephonyManager )getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            boolean supportVoiceCall = telephonyManager.isVoiceCapable();
            if ( supportVoiceCall ) {
                isWifiOnlyDevice = false;

            } else {
                isWifiOnlyDevice = true;
            }
        } else {
            if ( !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ) {

                isWifiOnlyDevice = true;

            } else {
                isWifiOnlyDevice = false;
            }
        }
        Log.d(TAG, "sendGetInitialDataRequest() isWifiOnlyDevice = " + isWifiOnlyDevice);

        ManagerJSONDataModel.GetInitialDataRequestMessage resp = new ManagerJSONDataModel.GetInitialDataRequestMessage(mLocale, isWifiOnlyDevice);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resp.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();

        Log.d(TAG, "sendGetInitialDataRequest start");
        mDataAllReceivedCheck = 1;
    }

    public void sendRestorRequest() {
        ManagerJSONDataModel.RestoreReqMessage reoderMessage = new ManagerJSONDataModel.RestoreReqMessage();

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = reoderMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }
    
    public void sendClockChangeOrder(String clockPackageName) {
        String idleClock = clockPackageName;
        ManagerJSONDataModel.ClockSetIdleReqMessage reoderMessage = new ManagerJSONDataModel.ClockSetIdleReqMessage(idleClock);

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = reoderMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

	
	public void watchAppsReorderWriteXmlToSend(ArrayList<WatchAppsInfo> WatchAppslist) throws Exception {
		Log.d(TAG, "+++++ watchAppsReorderWriteXmlToSend()");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element root = doc.createElement("data");
		doc.appendChild(root);

		int i=0;
		int cellnum=0, screen=0;
		final int watchappslist_count=WatchAppslist.size();

		while(i < watchappslist_count){
			Element tagFavorite = doc.createElement("favorite");
			root.appendChild(tagFavorite);

			Element tagPackageName = doc.createElement("packageName");
			tagPackageName.setTextContent(WatchAppslist.get(i).getPackageName());
			tagFavorite.appendChild(tagPackageName);

			Element tagClassName = doc.createElement("className");
			tagClassName.setTextContent(WatchAppslist.get(i).getClassName());
			tagFavorite.appendChild(tagClassName);

			Element tagScreen = doc.createElement("screen");
			tagScreen.setTextContent(String.valueOf(screen));
			tagFavorite.appendChild(tagScreen);

			Element tagCell = doc.createElement("cell");
			tagCell.setTextContent(String.valueOf(cellnum));
			tagFavorite.appendChild(tagCell);

			// four cells per screen
			cellnum++;
			if(cellnum == 4){
				cellnum = 0;
				screen++;
			}
			Log.d(TAG, "watchAppsReorderWriteXmlToSend()::packageName = "+WatchAppslist.get(i).getPackageName());
			i++;
		}

		File file = this.getApplicationContext().getFileStreamPath("watchapps_reorder.xml");
		if(file.exists()){
		}else{
			Log.d(TAG, "watchapps_reorder.xml not exsist, create new xml file");
			file = new File(this.getApplicationContext().getFileStreamPath("watchapps_reorder.xml").getPath());
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}
	

	public void sendFirstAppsOrderToGear(){
		Log.d(TAG, "+++++ sendFirstAppsOrderToGear Enter");
		
		String fileName = "watchapps_reorder.xml";
		
		loadfile = getFileStreamPath(fileName);
		if(loadfile.exists()){
			SharedPreferences checkedItemPref = getSharedPreferences("checkedItemPref", Context.MODE_PRIVATE);
			int view_type = checkedItemPref.getInt("checkedItemPref", 0);
			if (view_type == 0) {
				view_type = 1;
	        }else{
	        	view_type = 0;
	        }
			

		  InputStream is = null;
		  StringBuilder sb = null;
		  byte[] readBuf;    

		  try {
		      is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		
		      sb = new StringBuilder();
		      readBuf= new byte[is.available()];

		      try {
		    	  while(true) {
		    		  int len = is.read(readBuf); 
		    		  if(len <= 0) {
		    			  break;
		    		  }
		    		  sb.append(new String(readBuf, 0, len));
		    	  }
		      } finally{
		    	  if (is != null) is.close();
		      }
		} catch(FileNotFoundException e) {
		        e.printStackTrace();
		}catch (IOException e) {
		        e.printStackTrace();
		}catch (Exception e) {
		        e.printStackTrace();
		}
		if (sb != null) {
		  	ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage=new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(),view_type);
	
		 	String uJsonStringToSend="";
		      try{
		    	  uJsonStringToSend=reoderMessage.toJSON().toString();
		      }catch(JSONException e){
		    	  e.printStackTrace();
		      }
		      mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		      
		}
		}

	}
	
	public void sendWatchAppsChangeOrder(){
		Log.d(TAG, "+++++ sendWatchAppsChangeOrder Enter");
		
		String fileName = "watchapps_reorder.xml";
		
		loadfile = getFileStreamPath(fileName);
		if(loadfile.exists()){

			int view_type = MyAppsTabActivity.mFragment.getcheckedItemValue();

			if (view_type == 0) {
				view_type=1;
	        }else{
	        	view_type = 0;
	        }
		
		  InputStream is = null;
		  StringBuilder sb = null;
		  byte[] readBuf;    

		  try {
		      is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		 
		      sb = new StringBuilder();
		      readBuf= new byte[is.available()];

		      try {
		    	  while(true) {
		    		  int len = is.read(readBuf); 
		    		  if(len <= 0) {
		    			  break;
		    		  }
		    		  sb.append(new String(readBuf, 0, len));
		    	  }
		      } finally{
		    	  if (is != null) is.close();
		      }
		} catch(FileNotFoundException e) {
		        e.printStackTrace();
		}catch (IOException e) {
		        e.printStackTrace();
		}catch (Exception e) {
		        e.printStackTrace();
		}
		if (sb != null) {

			ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage=new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(),view_type);
	
		 	String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		}
		}
		
	}

	public void sendWatchappXMLSend(){

		String fileName = "wapplist.xml";
		
		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;		

		try {
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		
			sb = new StringBuilder();
			
			readBuf= new byte[is.available()];
			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (sb != null) {
			ManagerJSONDataModel.WatchAppsListSendMessage reoderMessage=new ManagerJSONDataModel.WatchAppsListSendMessage(sb.toString());
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		}
	}
	
	public void sendFavoritesChangeOrder(){
		
		String fileName = "favoritelist_reorder.xml";		
		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;

		try {
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));

			sb = new StringBuilder();
	
			readBuf= new byte[is.available()];

			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
			
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (sb != null) {
			
			ManagerJSONDataModel.FavoritesListReoderReqMessage reoderMessage=new ManagerJSONDataModel.FavoritesListReoderReqMessage(sb.toString());
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		}
	}
	
	public void sendNotiSetting(String first,boolean isFromReceiver,boolean isFromFragment){
		Log.d(TAG, "sendNotiSetting()");
		
		Log.d(TAG, "ManagerProviderService  sendNotiSetting   isFromReceiver : " + isFromReceiver+ " "+"isFromFragment : " + isFromFragment);
		
		if(isFromReceiver || isFromFragment){
		String fileName = "notification_result_for_sending.xml";
		//preload
		String preload = "notification_result.xml";
		loadfile = getFileStreamPath(preload);
		boolean isLoadfilePreload = loadfile.exists();
		if(!isLoadfilePreload){
			new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
		}	
		//preload end


		loadfile = getFileStreamPath(fileName);
		boolean isLoadfileExist = loadfile.exists();
		
		// no file to send yet: copy the preload result into it
		if(!isLoadfileExist){
			WatchNotificationPreload tempPreload = new WatchNotificationPreload(getApplicationContext());
			try{			 
				String str_path=getFilesDir().getAbsolutePath();
				File in = new File(str_path + "/"
						+ "notification_result.xml");
				File out = new File(str_path + "/"
						+ "notification_result_for_sending.xml");
				InputStream i = new FileInputStream(in);
				OutputStream o = new FileOutputStream(out);
				
				byte[] buf = new byte[1024];
			 
				try{			 
					while(true) {
						int len = i.read(buf); 
						if(len <= 0) {
							break;
						}
			 
						o.write(buf, 0, len);
						
					}
				} finally{
					if(i!=null) i.close();
					if(o!=null) o.close();
				}		 
				i.close();
				o.close();			 
			} catch (IOException e2 ) {
				e2.printStackTrace();
			}catch (Exception e2 ){
				e2.printStackTrace();
			}
			tempPreload.makeTempXML();
			
		}
		
		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;
		
		 if(BlockingMode.isBlockingMode(getApplicationContext())){
			 BlockingMode.makeTempNotificationXMLBlockingMode(getApplicationContext());
		 	fileName = "notification_result_for_sending_blockingmode.xml";
		 }

		try {
			 
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));

			sb = new StringBuilder();
	
			readBuf= new byte[is.available()];

			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
			
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (sb != null) {
			ManagerJSONDataModel.notificatioSettingReqMessage reoderMessage=new ManagerJSONDataModel.notificatioSettingReqMessage(sb.toString(),first);
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		}
		}
	}
	
	public void sendAddedNotiSettings(String mPack){
		
		if(null != mPack){
			String addedPackName = mPack;
			PackageInfo pi = null;
			try {
				pi = getApplicationContext().getPackageManager().getPackageInfo(addedPackName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if(null != pi && null != pi.requestedPermissions){
				String[] permissions = pi.requestedPermissions;
				for(String s : permissions){
					if(s.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")){
						sendNotiSetting("false", true,false);
						break;
					}
				}
			}
			
			if(addedPackName.equalsIgnoreCase("com.android.phone")||addedPackName.equalsIgnoreCase("com.android.mms")||addedPackName.equalsIgnoreCase("com.twitter.android")||addedPackName.equalsIgnoreCase("com.facebook.katana")||addedPackName.equalsIgnoreCase("com.android.email")||addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")||addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")||addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")||addedPackName.equalsIgnoreCase("com.sec.android.wallet")||addedPackName.equalsIgnoreCase("com.sds.mobiledesk")||addedPackName.equalsIgnoreCase("com.android.phone")||addedPackName.equalsIgnoreCase("com.android.calendar")||addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage")||addedPackName.equalsIgnoreCase("com.google.android.apps.plus")||addedPackName.equalsIgnoreCase("com.google.android.talk")||addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")||addedPackName.equalsIgnoreCase("com.google.android.gm")){
				Log.d(TAG, "added to noti list, and sended settings to B.");
				Log.d(TAG, "this apps not have NOTI permission.");
				sendNotiSetting("false", true,false);
			}
		}else{
		
			Log.d(TAG, "addedPackName is null");}

	}
	
	public void sendNotiOnOffReq(int onOff){
			
		Log.i(TAG, "sendNotiOnOffReq()");
		if(mJsonSupport){
			ManagerJSONDataModel.NotificationOnOffReqMessage notiMessage = new ManagerJSONDataModel.NotificationOnOffReqMessage(onOff);
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=notiMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		}
	}
	
	public void handleNotiOnOffRes(String payload){
		Log.i(TAG, "handleNotiOnOffRes()");
		ManagerJSONDataModel.NotificationOnOffResMessage notiMessage = new ManagerJSONDataModel.NotificationOnOffResMessage();
		try{
			notiMessage.fromJSON(payload);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void HandleClockSetting(String payload)
	{
		ManagerJSONDataModel.ClockSettingReqMessage settingMessage = new ManagerJSONDataModel.ClockSettingReqMessage();
		try{
			settingMessage.fromJSON(payload);
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "HandleClockSetting fromJSON OK");
		String settingName = settingMessage.getClockSettingName();
		String settingData = settingMessage.getClockSettingData();
		Log.d(TAG, "HandleClockSetting settingName= "+settingName);        
		try {
			FileOutputStream fos = getApplicationContext().openFileOutput(settingName, Context.MODE_PRIVATE); 
			try{			 
		        fos.write(settingData.getBytes());        
			} finally{
				if(fos != null)
					fos.close();
			}		 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	public void sendSettingResultXML(String PackageName,String fileName){

		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;		

		try {
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		
			readBuf= new byte[is.available()];
			
			sb = new StringBuilder();
			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		if (sb != null) {
			ManagerJSONDataModel.AppSettingReqMessage ResultXMLMessage=new ManagerJSONDataModel.AppSettingReqMessage(PackageName,sb.toString());
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=ResultXMLMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		}
	
	}
	
	public void HandleClockImage(String payload)
	{
		ManagerJSONDataModel.ClockImageReqMessage imageMessage = new ManagerJSONDataModel.ClockImageReqMessage();
		try{
			imageMessage.fromJSON(payload);
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "HandleClockImage fromJSON OK");
		String imageName = imageMessage.getClockImageName();
		String imageData = imageMessage.getClockImageData();
		Log.d(TAG, "HandleClockImage imageName= "+imageName);

		try {

			FileOutputStream fos = getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE); 

			try{			 
		        fos.write(imageData.getBytes());        
			} finally{
				if(fos != null){
					try{
					fos.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean registerClockInstallResultReceiver(clockInstallResultReceiver receiver){
		mClockInstallResultReceiver = receiver;
		return true;
	}
	
	public boolean unRegisterClockInstallResultReceiver(){
		mClockInstallResultReceiver = null;	
		return true;
	}
	
	public boolean registerWappsInstallResultReceiver(wappsInstallResultReceiver receiver){
		mWappsInstallResultReceiver = receiver;
		return true;
	}
	
	public void wappsInstallApkRequest(String bPackageName,String filePath,int from){
		
		ManagerJSONDataModel.WappsInstallReqMessage installMessage = new ManagerJSONDataModel.WappsInstallReqMessage(bPackageName,filePath,from);
		String uJsonStringToSend="";
		try{
			uJsonStringToSend=installMessage.toJSON().toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "wappsInstallApkRequest 1 !!! bPackageName = "+bPackageName+", from = "+from);
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}
	

    /*wapps installation sequence related*/
    @SuppressLint("CommitPrefEdits")
    private void HandleWappsInstallResultResponse(String recvData) throws Exception {
        ManagerJSONDataModel.WappsInstallResMessage recvmessage  = new ManagerJSONDataModel.WappsInstallResMessage();

        try {
            recvmessage.fromJSON(recvData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int returnCode = recvmessage.getReturnCode();
        String hPackageName = "empty";
        String masterAppName = "empty";
        String masterAppPackageName = "empty";
        String masterAppDeeplink = "empty";
        String bPackageName = recvmessage.getPackageName();
        int where = recvmessage.getFromWhere();
        String filePath = "";

        Log.d(TAG, "HandleWappsInstallResultResponse() packageName = " + bPackageName);
        Log.d(TAG, "HandleWappsInstallResultResponse() returnCode = " + returnCode);
        Log.d(TAG, "HandleWappsInstallResultResponse() where = " + where);


        //result notify to ui apps. not save it.
        if(where == 3){
            if(returnCode == 1){
                boolean isClock = recvmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(true, null);
                    }
                }else{
                    if(mWappsInstallResultReceiver != null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(true, null);
                    }
                }
            }else{
                boolean isClock = recvmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(false, null);
                    }
                }else{
                    if(mWappsInstallResultReceiver != null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(false, null);
                    }
                }
            }
        }else{

            /*install/update success, restore/clear count*/
            if(returnCode == 1){
                boolean isMultiFavorite = recvmessage.isMultiFavorite();
                boolean isClock = recvmessage.isClock();
                String installedAppName = recvmessage.getAppName();
                String installedClassName = recvmessage.getClassName();
                String installedSettingFileName = recvmessage.getSettingFileName();
                String installedAppType = recvmessage.getIsWidget();
                Log.d(TAG, "HandleWappsInstallResultResponse() isClock = " + isClock);
                Log.d(TAG, "HandleWappsInstallResultResponse() installedAppName = " + installedAppName);
                Log.d(TAG, "HandleWappsInstallResultResponse() installedClassName = " + installedClassName);
                Log.d(TAG,"HandleWappsInstallResultResponse() installedAppType = " + installedAppType);

                SharedPreferences prefs_installed = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed_installed = prefs_installed.edit();
                Set<String> set_origin = prefs_installed.getStringSet("packageName", new HashSet<String>());
                Set<String> set_update = new HashSet<String>();
                Iterator iterator_origin = set_origin.iterator();
                while(iterator_origin.hasNext()){
                    String name = (String) iterator_origin.next();
                    Log.d(TAG,"name:"+ name + " in [set_origin] update to [set_update]");
                    set_update.add(name);
                }
                int set_count = set_update.size();
                Log.d(TAG,"HandleWappsInstallResultResponse() install success dummy count = " + set_count);

                iterator_origin = set_origin.iterator();
                while(iterator_origin.hasNext()){
                    String name = (String) iterator_origin.next();
                    if(name.equals(bPackageName)){
                        set_update.remove(name);
                        ed_installed.putStringSet("packageName", set_update);
                        hPackageName = prefs_installed.getString(bPackageName,"empty");
                        masterAppName = prefs_installed.getString(bPackageName +
                                                                    "_master_app_name",
                                                                    "empty");
                        masterAppPackageName = prefs_installed.getString(bPackageName +
                                                                    "_master_app_packagename",
                                                                    "empty");

                        masterAppDeeplink = prefs_installed.getString(bPackageName +
                                                                    "_master_app_deeplink",
                                                                    "empty");

                        filePath = prefs_installed.getString(bPackageName +
                                                             "_filepath", "empty");

                        ed_installed.remove(bPackageName);
                        ed_installed.remove(hPackageName);
                        ed_installed.remove(bPackageName + "_filepath");
                        ed_installed.remove(bPackageName + "_isNew");
                        ed_installed.remove(bPackageName +
                                            "_master_app_name");
                        ed_installed.remove(bPackageName +
                                            "_master_app_packagename");
                        ed_installed.remove(bPackageName +
                                            "_master_app_deeplink");
                        ed_installed.commit();
                        break;
                    }
                }

                SharedPreferences prefs_update_fail_count = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed_update_fail_count = prefs_update_fail_count.edit();

                boolean isPresent = prefs_update_fail_count.contains(bPackageName);
                if(isPresent == true){
                    ed_update_fail_count.remove(bPackageName);
                    ed_update_fail_count.commit();
                }

                if(!filePath.equals("empty")){
                    File file = new File(filePath);
                    if(file.exists()){
                        // a file that cannot be deleted stops the whole result handling
                        if(file.delete() == false){
                            return;
                        }
                    }
                }

                Log.d(TAG,"masterAppName = " + masterAppName + ", "
                                           + "installedAppName = " + installedAppName + ", "
                                           + "masterAppDeeplink = " + masterAppDeeplink);
                if(masterAppName != null && !masterAppName.equals("empty")){
                    try{
                        getPackageManager().getPackageInfo(masterAppPackageName, 0);
                    }catch(PackageManager.NameNotFoundException e){
                        Log.d(TAG, "slave app(provider) and mini app(consumer) installed, but master app absent");
                        if(masterAppDeeplink != null && !masterAppDeeplink.equals("empty")){
                            Log.d(TAG, "master app deeplink = " + masterAppDeeplink);
                            String noti = String.format(this.getResources().getString(
                                          R.string.masterapp_not_installed_goto_deeplink),
                                          masterAppName,
                                          installedAppName);
                            PackageManager packageManager = this.getApplicationContext().getPackageManager();
                            int isDisabled = packageManager.getApplicationEnabledSetting("com.sec.android.app.samsungapps");

                            Log.d(TAG,"samsungapps isDisabled : " + isDisabled);
                            if(masterAppDeeplink.contains("samsungapps") &&
                                (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                                 isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)){
                                String samsungDeeplink = "samsungapps://ProductDetail/" + masterAppPackageName;
                                Log.d(TAG, "master app's new samsungDeeplink = " + samsungDeeplink);

                                Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 samsungDeeplink);
                            }else if (masterAppDeeplink.contains("google")){
                                String googleDeeplink = "market://details?id=" + masterAppPackageName;
                                Log.d(TAG, "master app's new googleDeeplink = " + googleDeeplink);
                                Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 googleDeeplink);

                            }else{
                                Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 masterAppDeeplink);
                            }
                        }else{
                            String noti = String.format(this.getResources().getString(
                                          R.string.masterapp_not_installed),
                                          masterAppName,
                                          installedAppName);
                            Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 "empty");
                        }
                    }
                }

                if(where == INSTALL_FROM_SAMSUNGAPPS && mInstallHandler != null){
                    Log.d(TAG, "HandleWappsInstallResultResponse() install from samsung apps");
                    Message msg_uninstall = mInstallHandler.obtainMessage(1982);
                    Bundle b_uninstall = new Bundle();
                    b_uninstall.putString("hPackageName", hPackageName);
                    b_uninstall.putInt("state", returnCode);
                    msg_uninstall.setData(b_uninstall);
                    mInstallHandler.sendMessage(msg_uninstall);

                    msg_uninstall = mInstallHandler.obtainMessage(1981);
                    Bundle b_update = new Bundle();
                    b_update.putString("hPackageName", hPackageName);
                    b_update.putInt("returnCode", returnCode);
                    msg_uninstall.setData(b_update);
                    mInstallHandler.sendMessage(msg_uninstall);
                }

                /*settingfile save to internal storage*/
                if(installedSettingFileName.equals("null") == true){

                }else{
                    FileOutputStream fos = null;
                    String installedSettingFileData = recvmessage.getSettingFileData();
                    try{
                        fos = this.getApplicationContext().openFileOutput(installedSettingFileName,Context.MODE_PRIVATE);
                        fos.write(installedSettingFileData.getBytes());
                    }catch (Exception e){

                    }finally {
                        if(fos != null){
                            fos.close();
                        }
                    }
                }


                /*image save to internal storage*/
                //single image file name : Classname + ".png"
                if(isMultiFavorite) {
                    recvmessage.multiWidgetFromJSON(recvData);
                    String[] imageNameList = recvmessage.getImageNameList();
                    String[] imageDataList = recvmessage.getImageDataList();
                    for(int i=0; i<imageNameList.length; i++ ) {
                        FileOutputStream imageFos = this.getApplicationContext().openFileOutput(imageNameList[i], Context.MODE_PRIVATE);
                        byte[] decodedBytes = Base64.decode(imageDataList[i], Base64.DEFAULT);

                        try {
                            if (imageFos != null) {
                                imageFos.write(decodedBytes);
                                imageFos.flush();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (imageFos != null) {
                                imageFos.close();
                            }
                        }
                    }
                } else {
                    String imageData = recvmessage.getImageData();
                    String installedImageFileName = installedClassName + ".png";
                    FileOutputStream imageFos = this.getApplicationContext().openFileOutput(installedImageFileName, Context.MODE_PRIVATE);
                    byte[] decodedBytes = Base64.decode(imageData, Base64.DEFAULT);
                    try {
                        imageFos.write(decodedBytes);
                        imageFos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (imageFos != null) {
                            imageFos.close();
                        }
                    }
                }


                /*editing clocklist.xml or wapplist.xml file*/
                String filename = "";
                if(isClock == true){
                    Log.d(TAG, "HandleWappsInstallResultResponse() clock installed");
                    filename = "clocklist.xml";
                }else{
                    Log.d(TAG, "HandleWappsInstallResultResponse() wapp installed");
                    filename = "wapplist.xml";
                }
                InputStream is = null;
                try{
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    File file = this.getFileStreamPath(filename);
                    is = new BufferedInputStream(new FileInputStream(file));
                    Document doc = db.parse(is);
                    NodeList nodelist = doc.getElementsByTagName("item");

                    /*check whether duplicate or not*/
                    boolean is_duplicate = false;
                    int nodelistsize = nodelist.getLength();
                    Log.d(TAG,"HandleWappsInstallResultResponse() NodeList size = " + nodelistsize);
                    for( int i = 0;i < nodelist.getLength(); i++){
                        Element appinfo = (Element)nodelist.item(i);
                        String pack_name = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        if(bPackageName.equals(pack_name)){
                            is_duplicate = true;
                        }
                    }

                    if(is_duplicate == false){
                        Element root;
                        if(isClock == true){
                            root = (Element) doc.getElementsByTagName("Clock").item(0);
                        }else{
                            root = (Element)doc.getElementsByTagName("Wapp").item(0);
                        }

                        Element newapp = doc.createElement("item");
                        root.appendChild(newapp);

                        Element AppName = doc.createElement("AppName");
                        AppName.setTextContent(installedAppName);
                        newapp.appendChild(AppName);

                        Element PackageName = doc.createElement("PackageName");
                        PackageName.setTextContent(bPackageName);
                        newapp.appendChild(PackageName);

                        Element ClassName = doc.createElement("ClassName");
                        ClassName.setTextContent(installedClassName);
                        newapp.appendChild(ClassName);

                        Element ImageFileName = doc.createElement("ImageFileName");
                        ImageFileName.setTextContent(installedClassName + ".png");
                        newapp.appendChild(ImageFileName);

                        Element SettingFileName = doc.createElement("SettingFileName");
                        SettingFileName.setTextContent(installedSettingFileName);
                        newapp.appendChild(SettingFileName);

                        if(isClock == true){
                            Element IsShown = doc.createElement("IsShown");
                            IsShown.setTextContent("false");
                            newapp.appendChild(IsShown);
                        }else{
                            Element IsAppWidget = doc.createElement("IsAppWidget");
                            IsAppWidget.setTextContent(installedAppType);
                            newapp.appendChild(IsAppWidget);
                        }
                        Element PerLoad = doc.createElement("PreLoad");
                        PerLoad.setTextContent("false");
                        newapp.appendChild(PerLoad);

                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer tansformer = transformerFactory.newTransformer();
                        DOMSource source = new DOMSource(doc);
                        StreamResult result = new StreamResult(file);
                        tansformer.transform(source, result);

                        SharedPreferences prefs_installed_app;
                        if(isClock){
                            prefs_installed_app = getSharedPreferences("installed_clock_app", Activity.MODE_PRIVATE);
                            ClocksInfo clockInfo = new ClocksInfo(installedAppName,
                                                                  "description",
                                                                  bPackageName,
                                                                  installedClassName,
                                                                  installedClassName + ".png",
                                                                  installedSettingFileName,
                                                                  false,
                                                                  false,
                                                                  false);
                            if(mClockInstallResultReceiver != null){
                                mClockInstallResultReceiver.onClockInstallResultReceived(true, clockInfo);
                            }
                        }else{
                            prefs_installed_app = getSharedPreferences("installed_wapp_app", Activity.MODE_PRIVATE);
                            boolean isWidget = false;
                            if(installedAppType.equals("true")){
                                isWidget = true;
                            }
                            WatchAppsInfo wappInfo = new WatchAppsInfo(installedAppName,
                                    bPackageName, installedClassName, installedClassName+".png",
                                    installedSettingFileName, isWidget, false, false);
                            if(mWappsInstallResultReceiver != null){
                                mWappsInstallResultReceiver.onWappsInstallResultReceived(true, wappInfo);
                            }

                            if (Utilities.isSupportedFeatured(this, "feature_support_appreorder") == true) {

                                ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
                                mWatchAppList = makeWappListFromXML(this);
                                BManagerConnectionService.mBackendService.watchAppsReorderWriteXmlToSend(mWatchAppList);
                            }

                        }

                        SharedPreferences.Editor ed_installed_app = prefs_installed_app.edit();
                        ed_installed_app.putString(hPackageName,bPackageName);
                        ed_installed_app.putString(bPackageName,hPackageName);
                        if(!masterAppPackageName.equals("empty")){
                            ed_installed_app.putString(bPackageName +
                                                       "_master_app_name",
                                                       masterAppName);

                            ed_installed_app.putString(bPackageName +
                                                       "_slave_app_name",
                                                       installedAppName);
                            ed_installed_app.putString(bPackageName +
                                                       "_master_app_packagename",
                                                       masterAppPackageName);
                            ed_installed_app.putString(masterAppPackageName +
                                                       "_consumer_packagename",
                                                       bPackageName);
                        }

                        ed_installed_app.commit();
                        Log.d(TAG,"pref_log HandleWappsInstallResultResponse() edit pref isClock " + isClock);
                    }

                    if(is != null) {
                        is.close();
                        is = null;
                    }
                }catch (ParserConfigurationException e){
                    Log.e(TAG, "ParserConfigurationException e = " + e);
                }catch (Exception e){
                    Log.e(TAG, "Exception e = " + e);
                }finally {
                    if(is != null){
                        is.close();
                    }
                }
                Log.d(TAG,"HandleWappsInstallResultResponse() installed successfully");
            }else{

                Log.d(TAG,"HandleWappsInstallResultResponse() install fail");
                SharedPreferences prefs_installed = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                boolean isNew = prefs_installed.getBoolean(bPackageName + "_isNew", true);

                SharedPreferences prefs_update_fail_count = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                int count = prefs_update_fail_count.getInt(bPackageName, 0);

                if(isNew == false && count == 0){
                    SharedPreferences.Editor ed_update_fail_count = prefs_update_fail_count.edit();
                    ed_update_fail_count.putInt(bPackageName, 1);
                    ed_update_fail_count.commit();

                    filePath = prefs_installed.getString(bPackageName +
                                                         "_filepath", "empty");
                    wappsInstallApkRequest(bPackageName, filePath, 2);
                    sendFiletoRemotepeer(filePath);

                }else{

                    SharedPreferences.Editor ed_installed = prefs_installed.edit();
                    Set<String> set_origin = prefs_installed.getStringSet("packageName", new HashSet<String>());
                    Set<String> set_update = new HashSet<String>();
                    Iterator iterator_origin = set_origin.iterator();
                    while(iterator_origin.hasNext()){
                        String name = (String) iterator_origin.next();
                        Log.d(TAG,"name:"+ name + " in [set_origin] update to [set_update]");
                        set_update.add(name);
                    }
                    int set_count = set_update.size();
                    Log.d(TAG,"HandleWappsInstallResultResponse() install fail dummy count = " + set_count);

                    iterator_origin = set_origin.iterator();
                    while(iterator_origin.hasNext()){
                        String name = (String) iterator_origin.next();
                        if(name.equals(bPackageName)){
                            set_update.remove(name);
                            ed_installed.putStringSet("packageName", set_update);
                            break;
                        }
                    }
                    hPackageName = prefs_installed.getString(bPackageName,"empty");
                    ed_installed.remove(bPackageName);
                    ed_installed.remove(hPackageName);
                    ed_installed.remove(bPackageName + "_filepath");
                    ed_installed.remove(bPackageName + "_isNew");
                    ed_installed.remove(bPackageName +
                                        "_master_app_name");
                    ed_installed.remove(bPackageName +
                                        "_master_app_packagename");
                    ed_installed.remove(bPackageName +
                                        "_master_app_deeplink");
                    ed_installed.commit();

                    if(mInstallHandler != null){
                        Message msg_uninstall = mInstallHandler.obtainMessage(1982);
                        Bundle b_uninstall = new Bundle();
                        b_uninstall.putString("hPackageName", hPackageName);
                        b_uninstall.putInt("state", returnCode);
                        msg_uninstall.setData(b_uninstall);
                        mInstallHandler.sendMessage(msg_uninstall);

                        msg_uninstall = mInstallHandler.obtainMessage(1981);
                        b_uninstall.putString("hPackageName", hPackageName);
                        b_uninstall.putInt("returnCode", returnCode);
                        msg_uninstall.setData(b_uninstall);
                        mInstallHandler.sendMessage(msg_uninstall);
                    }
                    String noti;
                    if(isNew == true){
                        noti = this.getResources().getString(R.string.watch_app_install_fail);
                    }else{
                        noti = this.getResources().getString(R.string.watch_app_upate_fail);
                        SharedPreferences.Editor ed_update_fail_count = prefs_update_fail_count.edit();
                        ed_update_fail_count.remove(bPackageName);
                        ed_update_fail_count.commit();
                    }
                    Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                     noti,
                                                     "empty");
                }
            }

        }
        doBackup();
    }



        /**
         * Builds the list from wapplist.xml in the app's private files directory. A missing file
         * gives an empty list. A parse or read error is logged, and the items added before it are
         * returned. Only a failure while closing the stream reaches the caller.
         */
        private ArrayList<WatchAppsInfo> makeWappListFromXML(Context mContext) throws Exception {
        // When this feature is on, the notifications app is left out of the list.
        boolean isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
        ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = "+ file);
        if (file.exists()) {
                InputStream clocklistfis = null;
                WatchAppsInfo todays_schedule_app = null;
                WatchAppsInfo weather_app = null;
                try {
                        clocklistfis = new BufferedInputStream(new FileInputStream(file));
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(clocklistfis);
                        Element element = null;
                        String appname = "";
                        String classname = "";
                        String pkgname = "";
                        String imagefilename = "";
                        String settingFileName = "";
                        boolean isAppWidget = false;
                        boolean isPreLoad = false;
                        boolean preCheckSettingConditionState=false;
                        NodeList nodelist = doc.getElementsByTagName("item");
                        Log.d(TAG, "nodelist size = "+ nodelist.getLength());
                        int i = 0;
                        int nodelist_count = nodelist.getLength();
                        for (int nodecount = 0; nodecount < nodelist_count; nodecount++) {
                                // Each item needs AppName, ClassName, PackageName, ImageFileName,
                                // SettingFileName, PreLoad and IsAppWidget. If one is absent,
                                // item(0) is null, the exception is caught below, and reading
                                // stops at that item.
                                element = (Element)nodelist.item(nodecount);
                                appname = element.getElementsByTagName("AppName").item(0).getTextContent();
                                classname = element.getElementsByTagName("ClassName").item(0).getTextContent();
                                pkgname = element.getElementsByTagName("PackageName").item(0).getTextContent();
                                imagefilename = element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                                settingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                                String preLoad = element.getElementsByTagName("PreLoad").item(0).getTextContent();
                                if (preLoad.equalsIgnoreCase("true")) {
                                        isPreLoad = true;
                                } else {
                                        isPreLoad = false;
                                }
                                String AppWidgetcheck = element.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                                if (AppWidgetcheck.equalsIgnoreCase("true")) {
                                    isAppWidget = true;
                                } else {
                                    isAppWidget = false;
                                }

                                // This tag is optional. When it is absent, the flag is false.
                                NodeList preCheck = element.getElementsByTagName("PreCheckSettingsCondition");
                                Log.e("DEVLOG", "WatchApps readXML   preCheck.getLength():" + preCheck.getLength());
                                if (preCheck.getLength() > 0) {
                                    String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
                                    preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                                } else {
                                    preCheckSettingConditionState = false;
                                }

                                // Before KitKat, the message app gets the four-letter string
                                // "null" as its setting file, not a null reference.
                                if (classname.equalsIgnoreCase("com.samsung.message")) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                        settingFileName = "null";
                                    }
                                }

                                WatchAppsInfo app = new WatchAppsInfo(appname, pkgname, classname, imagefilename, settingFileName, isAppWidget, isPreLoad, preCheckSettingConditionState);
                                // i counts the calendar items added, so only the first one whose
                                // getAppType() is false is added.
                                if (app.getPackageName().equals("com.samsung.accessory.sacalendarconsumer")) {
                                        // Today's Schedule(Calendar And Event Info)
                                        // Fix singleton. it can be loaded only one widget app.
                                        if (i == 0 && !app.getAppType()) {
                                                todays_schedule_app = app;
                                                mWatchAppList.add(todays_schedule_app);
                                                i++;
                                                Log.d(TAG,"todays_schedule_app asigned " + app);
                                        }
                                } else if (app.getPackageName().equals("com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget")) {
                                        // Weather
                                        try {
                                                // The weather widget is listed only when
                                                // com.sec.android.daemonapp is installed. Otherwise
                                                // this call throws NameNotFoundException and the
                                                // item is skipped.
                                                getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
                                                // weather_app keeps the first weather item whose
                                                // getAppType() is false, so only that one is added.
                                                if (weather_app == null && !app.getAppType()) {
                                                        weather_app = app;
                                                        mWatchAppList.add(weather_app);
                                                        Log.d(TAG,"weather_app asigned " + app);
                                                }
                                        } catch (PackageManager.NameNotFoundException nnfe) {
                                                Log.e(TAG, "Not match weather package");
                                        }
                                } else if (!isSuportedFavoriteReorder || !app.getPackageName().equals("com.samsung.notifications")) {
                                    mWatchAppList.add(app);
                                }
                        }         
                }
                catch (ParserConfigurationException e) {
                        Log.e(TAG, "ParserConfigurationException e = " + e);
                }
                catch(Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                }
                finally {
                        // Closed in finally so a parse error cannot leave the file open. An
                        // exception from close is thrown to the caller.
                        if (clocklistfis != null) {
                                clocklistfis.close();
                        }
                }
                Log.d(TAG, "readXML() installedClockList size = " + mWatchAppList.size());
        }
        return mWatchAppList;
    }
       
    /**
     * Only one receiver is held. Registering replaces the previous one. Always returns true.
     */
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver clockUninstallResultReceiver) {
        Log.d(TAG, "registerClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = clockUninstallResultReceiver;
        return true;
    }

    /**
     * After this, clock results are still processed but nobody is notified.
     */
    public boolean unregisterClockUninstallResultReceiver() {
        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = null;
        return true;
    }

    /**
     * Only one receiver is held. Registering replaces the previous one. Always returns true.
     */
    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver wappsUninstallResultReceiver) {
        Log.d(TAG, "registerWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = wappsUninstallResultReceiver;
        return true;
    }
   
    public boolean unregisterWappsUninstallResultReceiver() {
        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = null;
        return true;
    }

    /**
     * fromwhere follows the response handler's codes: 1 clock from watch, 2 watch app from watch,
     * 3 application manager, 4 reserved uninstall. If building the JSON fails, the empty string is
     * still sent.
     */
    public void wappsUnIstallApkRequest(int fromwhere, String packagename) {
        ManagerJSONDataModel.WappsUnInstallReqMessage uninstallMessage = new ManagerJSONDataModel.WappsUnInstallReqMessage(packagename);
        String uJsonStringToSend = "";
        try {
          uJsonStringToSend = uninstallMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The origin is stored under the package name so the response handler can choose its
        // branch. commit() writes synchronously, so the entry exists before the request leaves.
        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where",MODE_PRIVATE);
        SharedPreferences.Editor ed= prefsUninstallFrom.edit();
        ed.putInt(packagename, fromwhere);
        ed.commit();
        Log.d(TAG, "wappsUnIstallApkRequest !!! packagename = " + packagename + ", from : " + fromwhere);

        Log.d(TAG, "wappsUnIstallApkRequest() have platfrom key");
        // Only codes 1 and 2 mark the mapped package in uninstall_from_Bmanager. The failure
        // branches for 1 and 2 remove that mark again.
        if (fromwhere ==UNINSTALL_FROM_CLOCKS || fromwhere ==UNINSTALL_FROM_WAPPS){
        String hPackageName = "";

        if (fromwhere == UNINSTALL_FROM_CLOCKS){
        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
        // With no mapping, hPackageName is "empty", and that string becomes the key marked at the
        // end of this block.
        hPackageName = prefsInstalledClock.getString(packagename, "empty");
        Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_clock_app " + hPackageName);
        }
        else if (fromwhere == UNINSTALL_FROM_WAPPS){
        SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
        hPackageName = prefsInstalledWapp.getString(packagename, "empty");
        Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_wapp_app " + hPackageName);
        }
        
        SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", MODE_PRIVATE);
        SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
        edUninstallFromB.putBoolean(hPackageName, true);
        edUninstallFromB.commit();
        }

        // Every code except 3 and 4 adds the package to the pending set. A successful response
        // removes it, and a failed one leaves it there.
        if(fromwhere != UNINSTALL_FROM_FINISH_CHECKER && fromwhere != UNINSTALL_FROM_APPLICATION_MANAGER){
            SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker",MODE_PRIVATE);
            SharedPreferences.Editor edUninstallChecker= prefsUninstallChecker.edit();
            // The set returned by getStringSet must not be changed in place, so its contents are
            // copied into a new set before the edit.
            Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>()); // 2nd parameter: default value
            Set<String> set_update = new HashSet<String>();
            for (String name:set_origin) {
              Log.d(TAG, "name:" + name +" in [set_origin] update to [set_update]");
              set_update.add(name);
            }
            int count = set_update.size();
            Log.d(TAG,"wappsUnIstallApkRequest() bside_uninstall_finish_checker count = " + count);
            // Adding a package that is already pending leaves the set unchanged.
            set_update.add(packagename);
            edUninstallChecker.putStringSet("packageName", set_update);
            edUninstallChecker.commit();
        }

        // Sent last, so every preference above is committed before a response can arrive.
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    @SuppressLint("CommitPrefEdits")
    private void HandleWappsUninstallResultResponse(String payload) throws Exception {
        ResponseMessage message = new ResponseMessage();
        try {
          message.fromJSON(payload);
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
        int returnCode = message.getReason();
        String packageName = message.getResult(); 
        Log.d(TAG, "HandleWappsUninstallResultResponse(), package name = " + packageName + ", returnCode = " + returnCode);

        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where",MODE_PRIVATE);
        // 0 means no origin was recorded. No branch handles 0, so only the pending-set cleanup and
        // doBackup run.
        int fromwhere = prefsUninstallFrom.getInt(packageName, 0);

        if(returnCode == 1) {
          SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker",MODE_PRIVATE);
          SharedPreferences.Editor edUninstallChecker= prefsUninstallChecker.edit();
          Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>()); // 2nd parameter: default value
          Set<String> set_update = new HashSet<String>();
          for (String name:set_origin) {
            Log.d(TAG, "name:" + name +" in [set_origin] update to [set_update]");
            set_update.add(name);
          }
          int count = set_update.size();
          Log.d(TAG,"HandleWappsUninstallResultResponse() uninstall success, bside_uninstall_finish_checker count = " + count);
          
          // The set is iterated while the copy is modified, which avoids changing the collection
          // being looped over. It is committed only when the package was pending.
          for (String pkgName: set_origin) {
            if (pkgName.equals(packageName)) {
              set_update.remove(pkgName);
              edUninstallChecker.putStringSet("packageName", set_update);
              edUninstallChecker.commit();
              break;
            }
          }

          // Success for a clock uninstall started from the watch.
          if (fromwhere == UNINSTALL_FROM_CLOCKS){ //1. uninstall clock from watch
                        Log.d(TAG, "HandleWappsUninstallResultResponse() clock uninstalled from watch successfully, now uninstall dummy apk from phone");
                        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
                        String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                        Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);

                        Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from clocks");
                        // Message 10 carries the mapped package name. It is dropped when there is
                        // no mapping or mHandler is null.
                        if(!hPackageName.equals("empty")) {
                                    Message msg = Message.obtain();
                                    msg.obj = hPackageName;
                                    msg.what = 10;
                                    if (mHandler != null) {
                                        mHandler.sendMessage(msg);
                                    }
                        }
                        // The last argument is true for clock entries and false for watch apps, as
                        // in every call here.
                        uninstallAppSaveXML(fromwhere, packageName, true);
          }
          else if(fromwhere == UNINSTALL_FROM_WAPPS){ //2. uninstall wapp from watch
                        Log.d(TAG, "HandleWappsUninstallResultResponse() wapp uninstalled from watch successfully, now uninstall dummy apk from phone");
                        SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
                        String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                        Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
                        Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from wapp");
                        if(!hPackageName.equals("empty")) {
                                      Message msg = Message.obtain();
                                      msg.obj = hPackageName;
                                      msg.what =10;
                                      if (mHandler != null) {
                                          mHandler.sendMessage(msg);
                                      }
                        }
                        uninstallAppSaveXML(fromwhere, packageName, false);
                        String bPackage = packageName;
                        // A removed watch app that appears in favoritelist.xml is also taken out
                        // of the favorites.
                        boolean isFavorite = isInstalledApkInSpecificFile(bPackage,"favoritelist.xml");
                        if(isFavorite) {
                                  updateFavorite(bPackage);
                        }
          }
          else if(fromwhere == UNINSTALL_FROM_APPLICATION_MANAGER){ //3. uninstall from application manager
                        // Code 3 removes its origin entry on success, unlike codes 1 and 2.
                        SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                        ed.remove(packageName);
                        ed.commit();
                        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
                        String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
                        Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_clock_app " + clockHpackageName);

                        // Whether the package was a clock or a watch app is decided by which
                        // installed map holds it, and the clock map is checked first. If it is in
                        // neither map, no receiver is called and neither uninstalling flag is
                        // reset.
                        if(!clockHpackageName.equals("empty")){ //clock uninstall
                             // The uninstalling flag is cleared before the receiver is notified,
                             // so the receiver sees the final state.
                             ClocksUninstall.mClockUninstalling = false;
                             uninstallAppSaveXML(fromwhere, packageName, true);
                             if(mClockUninstallResultReceiver != null) {
                               mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 1);
                             }
                         }
                         else{ //wapp uninstall
                             SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
                             String wappHpackageName = prefsInstalledWapp.getString(packageName, "empty");
                             Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_wapp_app " + wappHpackageName);
                             if(!wappHpackageName.equals("empty")){
                                  uninstallAppSaveXML(fromwhere, packageName, false);
                                  String bPackageName = packageName;
                                  boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                                  if(isFavorite) {
                                      //favorite List updating
                                      updateFavorite(bPackageName);
                                  }
                                  // Cleared only when the package is found in installed_wapp_app.
                                  WatchAppsUninstall.mWappUninstalling = false;
                                  if(mWappsUninstallResultReceiver != null) {
                                     mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 1);
                                  }
                          }
                      }
             }
             else if(fromwhere == UNINSTALL_FROM_FINISH_CHECKER){ //4. reserved uninstall
                      // A reserved uninstall notifies no receiver. It only clears its origin entry
                      // and updates the favorites.
                      Log.d(TAG, "reserved uninstall done, package name = " + packageName);
                      SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                      ed.remove(packageName);
                      ed.commit();
                      String bPackageName = packageName;
                      boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                      if(isFavorite) { //favorite List updating
                          updateFavorite(bPackageName);
                      }
           }
         }
         else{ // uninstall failed
                Log.d(TAG, "HandleWappsUninstallResultResponse() B.apk uninstall failed, fromwhere = " + fromwhere + ", returnCode = " + returnCode);
                if(fromwhere == UNINSTALL_FROM_CLOCKS){ //1. uninstall clock from watch
                            // On failure, every branch removes the origin entry, so a later result
                            // for this package falls into the code-0 path.
                            SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                            ed.remove(packageName);
                            ed.commit();
                            SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
                            String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                            Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);
                            //clear uninstall_from_Bmanager
                            SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager",MODE_PRIVATE);
                            SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                            // Clears the mark the request set for code 1. A missing mapping
                            // removes the "empty" key.
                            edUninstallFromB.remove(hPackageName);
                            edUninstallFromB.commit();
                            if(mClockUninstallResultReceiver != null) {
                               mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 2);
                            }
                }
                else if (fromwhere == UNINSTALL_FROM_WAPPS){ //2. uninstall wapp from watch
                            SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                            ed.remove(packageName);
                            ed.commit();
                            SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
                            String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                            Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
                            //clear uninstall_from_Bmanager
                            SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager",MODE_PRIVATE);
                            SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                            edUninstallFromB.remove(hPackageName);
                            edUninstallFromB.commit();
                            String bPackageName = packageName;
                            boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                            if(isFavorite) { //favorite List updating
                                updateFavorite(bPackageName);
                            }
                            // The favorites are updated even on failure, before the receiver gets
                            // code 2.
                            if(mWappsUninstallResultReceiver != null) {
                                mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 2);
                            }
                }
                else if(fromwhere == UNINSTALL_FROM_APPLICATION_MANAGER){ // 3. from app manager
                              // Failures from the application manager or a reserved uninstall
                              // notify no receiver.
                              Log.d(TAG, "uninstall from application manager failed due to B.apk uninstall failed");
                              SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                              ed.remove(packageName);
                              ed.commit();
                              String bPackageName = packageName;
                              boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                              if(isFavorite) { //favorite List updating
                                  updateFavorite(bPackageName);
                              }
              }else if(fromwhere == UNINSTALL_FROM_FINISH_CHECKER){ // 4. from finish checker
                              Log.d(TAG, "uninstall from finish checker failed due to B.apk uninstall failed");
                              SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                              ed.remove(packageName);
                              ed.commit();
                              String bPackageName = packageName;
                              boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                              if(isFavorite) { //favorite List updating
                                  updateFavorite(bPackageName);
                              }
              }
        }
        // Runs after every response, whether it succeeded, failed or had an unknown origin.
        doBackup();
    }


  /**
   * Removes every item for bPackageName from favoritelist.xml, then rewrites
   * favoritelist_reorder.xml from the remaining items. IO, parser and transform errors are printed
   * and swallowed, not thrown.
   */
  public void updateFavorite(String bPackageName) throws Exception {
    Log.d(TAG, "updateFavorite");
    File favorite_info = getFileStreamPath("favoritelist.xml");
    File favorite_reorderlist = getFileStreamPath("favoritelist_reorder.xml");
    // Only the path is built here. The file itself is created when the reorder document is written
    // out below.
    if (!favorite_reorderlist.exists()) {
      Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
      favorite_reorderlist = new File(getApplicationContext().getFileStreamPath("favoritelist_reorder.xml").getPath());
    }
    InputStream fis = null;
    try {
      fis = new BufferedInputStream(new FileInputStream(favorite_info));
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.parse(fis);
        NodeList nodelist = doc.getElementsByTagName("item");
        Document newdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element data = newdoc.createElement("data");
        newdoc.appendChild(data);

        int nodelist_count = nodelist.getLength();
        for (int i = nodelist_count - 1; i >= 0; i--) {
          Element favoriteinfo = (Element)nodelist.item(i);
          String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
          if (bPackageName.equals(packageName))
            favoriteinfo.getParentNode().removeChild(favoriteinfo);
        }
        // Build the reorder list from the favorites that remain, indexed by screen position
        nodelist = doc.getElementsByTagName("item");
        nodelist_count = nodelist.getLength();
        for (int i = 0; i < nodelist_count; i++)
        {
          Element favoriteinfo = (Element)nodelist.item(i);
          String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
          String isAppWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
          String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
          // Only the exact text "true" gives an appwidget element; any other value gives favorite.
          if (isAppWidget.equals("true"))
        	  favoriteinfo = newdoc.createElement("appwidget");
          else
        	  favoriteinfo = newdoc.createElement("favorite");
          data.appendChild(favoriteinfo);
          Element pkgname = newdoc.createElement("packageName");
          pkgname.setTextContent(packageName);
          favoriteinfo.appendChild(pkgname);
          Element clsname = newdoc.createElement("className");
          clsname.setTextContent(className);
          favoriteinfo.appendChild(clsname);
          Element screen = newdoc.createElement("screen");
          // The screen is the item's position among the remaining favorites. If three are left
          // they get screens 0, 1 and 2, so the removed entry leaves no gap.
          screen.setTextContent(String.valueOf(i));
          favoriteinfo.appendChild(screen);
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(favorite_info);
        transformer.transform(source, result);

        transformer = TransformerFactory.newInstance().newTransformer();
        source = new DOMSource(newdoc);
        result = new StreamResult(favorite_reorderlist);
        transformer.transform(source, result);
        // Reached only after both files are written. Any caught failure above skips this call and
        // the Favorite update.
        sendFavoritesChangeOrder();

        // This may be null. In that case the per-file favorite update is skipped, but the XML
        // changes above are kept.
        Favorite favorite = Favorite.getFavorite();

          if (favorite != null) {
        	  favorite.updateFilesforFavorites();
          }
    }
    catch (IOException e) {
    	e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } finally {
      // Runs after success and after every caught failure, so the stream is closed whenever it was
      // opened.
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        Log.d(TAG, "wappfis Close FAIL!!!");
      }
    }
  }

  /**
   * Removes bPackageName from clocklist.xml or wapplist.xml. The install preferences are cleared
   * first only when fromwhere is 3. IO, parser and transform errors are printed and swallowed.
   */
  public void uninstallAppSaveXML(int fromwhere, String bPackageName, boolean isClock) throws Exception {
    Log.d(TAG, "uninstallAppSaveXML() ");

    if (fromwhere ==UNINSTALL_FROM_APPLICATION_MANAGER) {
      String hPackageName;
      SharedPreferences prefsInstalledApp;

      if (isClock) {
        prefsInstalledApp = getSharedPreferences("installed_clock_app", 0);
      } else {
        prefsInstalledApp = getSharedPreferences("installed_wapp_app", 0);
      }

      SharedPreferences.Editor edInstalledapp = prefsInstalledApp.edit();
      // The entry keyed by bPackageName holds another key, kept as hPackageName. "empty" means
      // there is no entry, and all preference cleanup is skipped. A stored value that is literally
      // "empty" is treated the same way.
      hPackageName = prefsInstalledApp.getString(bPackageName, "empty");
      if (!hPackageName.equals("empty"))
      {
        edInstalledapp.remove(hPackageName);
        edInstalledapp.remove(bPackageName);

        // The master and slave keys are removed only when a master package name is stored. The
        // consumer key is keyed by that master name, not by bPackageName.
        String masterAppPackageName = prefsInstalledApp.getString(bPackageName + "_master_app_packagename", "empty");
        if (!masterAppPackageName.equals("empty")) {
          edInstalledapp.remove(bPackageName + "_master_app_name");
          edInstalledapp.remove(bPackageName + "_slave_app_name");
          edInstalledapp.remove(bPackageName + "_master_app_packagename");
          edInstalledapp.remove(masterAppPackageName + "_consumer_packagename");
        }
        // commit writes synchronously, so the preference removals are stored before the XML file
        // is read.
        edInstalledapp.commit();
        Log.d(TAG, "pref_log packageUninstalled() edit pref isClock " + isClock + " " + hPackageName);
      }
    }

    String xmlfilename;
    if (isClock)
      xmlfilename = "clocklist.xml";
    else {
      xmlfilename = "wapplist.xml";
    }

    File applist_info = getFileStreamPath(xmlfilename);

    InputStream fis = null;
    try {
      fis = new BufferedInputStream(new FileInputStream(applist_info));
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document doc = builder.parse(fis);
      NodeList nodelist = doc.getElementsByTagName("item");
      Log.d(TAG, "uninstallAppSaveXML() read " + xmlfilename + ", NodeList size = " + nodelist.getLength());

      Element uninstalledApp = null;

      boolean isIdleclock = false;
      String defaultIdleClock = "com.sec.android.widgetapp.watch.weatherclock";

      Element defaultClock = null;

      int nodelist_count = nodelist.getLength();
      for (int i = 0; i < nodelist_count; i++) {
        Element element = (Element)nodelist.item(i);
        String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();

        // The default idle clock is set aside before the package match, so it is never the removed
        // item, even if bPackageName names it.
        if (defaultIdleClock.equals(packageName)) {
          defaultClock = element;
          continue;
        }
        // If several items share the package name, only the last one is removed and the others
        // stay.
        if (bPackageName.equals(packageName)) {
          if (isClock) {
            // Only clocks check IsShown. "true" means the removed clock was the idle clock being
            // shown.
            String isShown = element.getElementsByTagName("IsShown").item(0).getTextContent();
            if (isShown.equals("true"))
              isIdleclock = true;
          }
          uninstalledApp = element;
        }
      }

      // The uninstalled clock was the idle clock, so fall back to the default one
      if (isIdleclock)
      {
        defaultClock.getElementsByTagName("IsShown").item(0).setTextContent("true");
      }

      uninstalledApp.getParentNode().removeChild(uninstalledApp);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(applist_info);
      transformer.transform(source, result);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    catch (TransformerException e) {
      e.printStackTrace();
    }
    catch (SAXException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fis != null)
          fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each register method keeps a single callback, replaces any earlier one, and always returns
   * true.
   */
  public boolean registerClockSetIdleWidgetReceiver(clockSetIdleWidgetReiceiver cbf) {
    this.mClockSetIdleWidgetReiceiver = cbf;
    return true;
  }

  /**
   * Clearing to null is the only way to drop this callback.
   */
  public boolean unRegisterClockSetIdleWidgetReceiver() {
    this.mClockSetIdleWidgetReiceiver = null;
    return true;
  }

  public boolean registerFavoriteReorderReceiver(favoriteListReiceiver cbf) {
    Log.d(TAG, "registerFavoriteReorderReceiver");
    this.mFavoriteReorderReceiver = cbf;
    return true;
  }

  public boolean registerSetSmartWakeupReiceiver(setSmartWakeupReiceiver cbf)
  {
    this.mSetSmartWakeupReiceiver = cbf;
    return true;
  }

  public boolean registerSetWakeupReiceiver(setWakeupReiceiver cbf)
  {
    this.mSetWakeupReiceiver = cbf;
    return true;
  }

  public boolean registerSetSmartReiceiver(setSmartReiceiver cbf) {
    this.mSmartReiceiver = cbf;
    return true;
  }

  public boolean registerSetPreviewMessageReiceiver(setPreviewMessageReiceiver cbf)
  {
    this.mSetPreviewMessageReceiver = cbf;
    return true;
  }

  public boolean registerSetNotiOnOffReiceiver(setNotiOnOffReiceiver cbf) {
    this.mSetNotiOnOffReceiver = cbf;
    return true;
  }

  public boolean registerSetDoublePressingReiceiver(setDoublePressingReiceiver cbf) {
    this.mSetDoublePressingReceiver = cbf;
    return true;
  }

    /**
     * Plain holder for one app's localized details. It is a non-static inner class, so each
     * instance is tied to a service instance.
     */
    public class localeRelatedAppInfo {
        public String appName;
        public String packageName;
        public String className;
        public String imageData;
    }

    /**
     * Moves the "true" IsShown flag to the clock the watch reports. The file is rewritten and the
     * receiver notified only when that clock was not already shown. A missing clocklist.xml
     * returns silently with no notification.
     */
    private void handleCurrentIdleClock(final String json) {
        Log.d(TAG, "handleCurrentIdleClock()");
        ResponseMessage mMessage = new ResponseMessage();
        final String clockPackageName;
        try {
            mMessage.fromJSON(json);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }
        // If parsing failed above, this holds whatever the message object defaults to, and
        // normally no item will match it.
        clockPackageName = mMessage.getResult();
        final File filePath = getFileStreamPath("clocklist.xml");
        if (!filePath.exists())
            return;

        DocumentBuilderFactory docFactory;
        DocumentBuilder docBuilder;
        InputStream fis = null;

        try {
            fis = new BufferedInputStream(new FileInputStream(filePath));
            docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.parse(fis);

            NodeList nodelist = document.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int nodelist_count = nodelist.getLength();

            // Only the first item whose PackageName matches is handled, because of the break
            // below. An item with no PackageName or IsShown element throws here, and the generic
            // catch abandons the whole update.
            for (int i = 0; i < nodelist_count; i++) {
                Element clockinfo = (Element) nodelist.item(i);
                String PackageName = clockinfo.getElementsByTagName("PackageName").item(0)
                        .getTextContent();
                if (PackageName.equals(clockPackageName)) {
                    String IsShown = clockinfo.getElementsByTagName("IsShown").item(0)
                            .getTextContent();
                    if (IsShown.equals("true")) {
                        Log.d(TAG, "handleCurrentIdleClock() " +
                                "idle clock is same with watch do nothing ");
                    } else {
                        //change isshown. false -> true.
                        Log.d(TAG, "idle clock is different from watch");
                        // Clears every shown flag before setting the chosen one, so at most one
                        // item stays "true" afterwards.
                        for (int j = 0; j < nodelist_count; j++) {
                            Element clockinfo1 = (Element) nodelist.item(j);
                            IsShown = clockinfo1.getElementsByTagName("IsShown").item(0)
                                    .getTextContent();
                            if (IsShown.equals("true")) {
                                clockinfo1.getElementsByTagName("IsShown").item(0)
                                        .setTextContent("false");
                            }
                        }
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
                        Transformer tansformer = TransformerFactory.newInstance().newTransformer();
                        DOMSource source = new DOMSource(document);
                        StreamResult result = new StreamResult(filePath);
                        // Overwrites the file that fis was opened on. This is only sound because
                        // parse() has already read the whole document into memory.
                        tansformer.transform(source, result);

                        if (mClockSetIdleWidgetReiceiver != null) {
                            mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(clockPackageName);
                        }
                    }
                    break;
                }
            }
            if (fis != null) {
                fis.close();
            }
        } catch (ParserConfigurationException pcExc) {
            Log.e(TAG, "ParserConfigurationException e = " + pcExc);
        } catch (final Exception ex) {
            Log.e(TAG, "Exception e = " + ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike handleCurrentIdleClock, the receiver is notified even when clocklist.xml is missing
     * or cannot be parsed or written. An IOException from the close in the finally block
     * propagates to the caller.
     */
    private void HandleClockSetIdleWidgetRequest(final String json)
            throws ParserConfigurationException, SAXException, IOException,
            TransformerFactoryConfigurationError, TransformerException {

        ManagerJSONDataModel.ClockSetIdleWidgetReqMessage mMessage = new ManagerJSONDataModel.ClockSetIdleWidgetReqMessage();
        String clockPackageName;
        try {
            mMessage.fromJSON(json);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }
        clockPackageName = mMessage.getName();

        Log.d(TAG, "message.fromJSON OK");

        final File filePath = getFileStreamPath("clocklist.xml");
        Log.d(TAG,
                "HandleClockSetIdleWidgetRequest() save to XML file, filepath = "
                        + filePath);

        if (filePath.exists()) {
            DocumentBuilderFactory docFactory;
            DocumentBuilder docBuilder;
            InputStream fis = null;

            try {
                fis = new BufferedInputStream(new FileInputStream(filePath));
                docFactory = DocumentBuilderFactory.newInstance();
                docBuilder = docFactory.newDocumentBuilder();
                Document document = docBuilder.parse(fis);

                NodeList nodelist = document.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();

                // Clearing happens before the package check in the same pass, so a matching item
                // still ends up "true". If several items share the package name, all of them are
                // marked shown.
                for (int i = 0; i < nodelist_count; i++) {
                    Element clockinfo = (Element) nodelist.item(i);
                    String IsShown = clockinfo.getElementsByTagName("IsShown").item(0)
                            .getTextContent();
                    if (IsShown.equals("true")) {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
                    }

                    String PackageName = clockinfo.getElementsByTagName("PackageName").item(0)
                            .getTextContent();
                    if (PackageName.equals(clockPackageName)) {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
                    }

                }

                Transformer tansformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(document);
                StreamResult result = new StreamResult(filePath);
                tansformer.transform(source, result);
                if (fis != null) {
                    fis.close();
                }

            } catch (ParserConfigurationException pcExc) {
                Log.e(TAG, "ParserConfigurationException e = " + pcExc);
            } catch (final Exception ex) {
                Log.e(TAG, "Exception e = " + ex);
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }

        if (mClockSetIdleWidgetReiceiver != null)
            mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(clockPackageName);

    }

    /**
     * Saves the clock data sent by the watch and always answers with a message coded 4096. The
     * reply carries "success" or "failure" depending only on which files exist afterwards.
     */
    public void HandleClockList(final String json) {
        Log.d(TAG, "HandleClockList data= " + json);

        ManagerJSONDataModel.ClockListInfoReqMessage mMessage = new ManagerJSONDataModel.ClockListInfoReqMessage();
        try {
            mMessage.fromJSON(json);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }
        Log.d(TAG, "message.fromJSON OK");

        String clocklist = mMessage.getClockList();
        String clocklistName = mMessage.getClockListName();
        String favoriteXmlData = mMessage.getFavoriteXMLData();

        String setting_name[] = mMessage.getSettingListName();
        String setting_data[] = mMessage.getSettingListData();
        String image_name[] = mMessage.getImageListName();
        String image_data[] = mMessage.getImageListData();

        Log.d(TAG, " HandleClockList  START !!!   isRequestState:" + isRequestState);

        if (!isRequestState) {
            try {
                // MODE_PRIVATE replaces any existing file of this name, so each transfer fully
                // overwrites the previous list.
                FileOutputStream fos = getApplicationContext().openFileOutput(clocklistName, getApplicationContext().MODE_PRIVATE);
                try {
                    fos.write(clocklist.getBytes());
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
                FileOutputStream fosFavorite = getApplicationContext().openFileOutput("favoritelist.xml", getApplicationContext().MODE_PRIVATE);
                try {
                    fosFavorite.write(favoriteXmlData.getBytes());
                    fos.flush();
                } finally {
                    if (fosFavorite != null) {
                        fosFavorite.close();
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // Setting and image files are written only when the name arrays have equal length.
        // setting_data and image_data are indexed by the same i, so they must be at least that
        // long. On a mismatch nothing is written, but the existence check below still runs.
        if (setting_name.length == image_name.length) {
            Log.d(TAG, "setting_name.length = " + setting_name.length);
            int setting_name_count = setting_name.length;
            for (int i = 0; i < setting_name_count; i++) {
                // The literal string "null" marks a clock with no settings file. In that case only
                // its image is written.
                if (setting_name[i].equals("null")) {
                    Log.d(TAG, "clock : no setting file");
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(image_name[i], getApplicationContext().MODE_PRIVATE);
                        byte[] bytes = Base64.decode(image_data[i], Base64.DEFAULT);
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "clock : have setting file");
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(setting_name[i], getApplicationContext().MODE_PRIVATE);
                        try {
                            fos.write(setting_data[i].getBytes());
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(image_name[i], getApplicationContext().MODE_PRIVATE);
                        byte[] bytes = Base64.decode(image_data[i], Base64.DEFAULT);
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        // The success test always uses the fixed name clocklist.xml, whatever clocklistName was
        // used for writing above. Files left from earlier transfers also count as present.
        File fileClock = getApplicationContext().getFileStreamPath("clocklist.xml");
        File favoritefile = getApplicationContext().getFileStreamPath("favoritelist.xml");
        boolean imageFilechecker = true;
        int image_name_count = image_name.length;

        // An empty image list leaves imageFilechecker true, so it cannot cause a failure by
        // itself.
        for (int i = 0; i < image_name_count; i++) {
            File clockName = getApplicationContext().getFileStreamPath(image_name[i]);
            if (!clockName.exists()) {
                imageFilechecker = false;
                break;
            }
        }

        // A normal transfer needs clocklist.xml, favoritelist.xml and every image. In request
        // state favoritelist.xml is not required.
        if ((fileClock.exists() && favoritefile.exists() && imageFilechecker)
                || (fileClock.exists() && imageFilechecker && isRequestState)) {
            Log.d(TAG, "clock data received successfully");
            ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(), -1, "success", 0);
            // If toJSON fails, an empty string is still sent to the handler.
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = resp.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        } else {
            Log.d(TAG, "fail to receive clock data");
            ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(), -1, "failure", 0);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = resp.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }
        Log.i(TAG, "requestClockListXML...END");
    }

    /**
     * Adds the package name of every item whose PreLoad is "false", ignoring case, to the static
     * list. An item without a PreLoad or PackageName element throws and stops the scan, but names
     * already added are kept.
     */
    private void saveNonPreloadAppInfo(final File filePath) {
        Log.d(TAG, "saveNonPreloadAppInfo() ");

        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(filePath));
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document document = docBuilder.parse(fis);
            NodeList nodelist = document.getElementsByTagName("item");

            for (int i = 0; i < nodelist.getLength(); i++) {
                Element iteminfo = (Element) nodelist.item(i);
                String preLoad = iteminfo.getElementsByTagName("PreLoad").item(0)
                        .getTextContent();
                if ("false".equalsIgnoreCase(preLoad)) {
                    String packageName = iteminfo.getElementsByTagName("PackageName").item(0)
                            .getTextContent();
                    Log.d(TAG, "non-preload app package name = " + packageName);
                    NonPreloadApp_onGear.add(packageName);
                }
            }
        } catch (ParserConfigurationException pcExc) {
            Log.e(TAG, "ParserConfigurationException e = " + pcExc);
        } catch (final Exception ex) {
            Log.e(TAG, "Exception e = " + ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Refreshes the locale-dependent app names in three lists, rewrites the setting files, then
     * rewrites each app's icon. It ends by clearing GMMainFragmentActivity.mLocaleChanging.
     */
    public void handleUpdateAppInfoAfterLocale(final String pluginAppInfo) {
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() ");
        long startTime = System.currentTimeMillis();
        ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage mMessage = new ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage();
        try {
            mMessage.fromJSON(pluginAppInfo);
        } catch (JSONException problem) {
            problem.printStackTrace();
        }

        ArrayList<localeRelatedAppInfo> appInfoArray = mMessage.getAppInfo();
        ArrayList<String> settingFileNameArray = mMessage.getSettingfileNameArray();
        String[] settingFileDataArray = mMessage.getSettingFileData();

        int appInfoArraySize = appInfoArray.size();
        int settingFileNameArraySize = settingFileNameArray.size();
        int settingFileDataArraySize = settingFileDataArray.length;

        Log.d(TAG, "handleUpdateAppInfoAfterLocale() appInfoArray size = " + appInfoArraySize + ","
                + " settingFileNameArray size = " + settingFileNameArraySize + ","
                + " settingFileDataArray = " + settingFileDataArraySize);

        // These three updates run even when the setting-file counts below do not match.
        updataAppNameInfofterLocaleChanged("clocklist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("wapplist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("favoritelist.xml", appInfoArray);

        // A count mismatch skips all setting files but still writes the icons.
        if (settingFileNameArraySize == settingFileDataArraySize) {

            for (int settingFileIndex = 0; settingFileIndex < settingFileNameArraySize; settingFileIndex++) {
                try {
                    FileOutputStream fileOutputStream = getApplicationContext().openFileOutput(settingFileNameArray.get(settingFileIndex),
                            getApplicationContext().MODE_PRIVATE);
                    try {
                        fileOutputStream.write(settingFileDataArray[settingFileIndex].getBytes());
                        fileOutputStream.flush();

                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() setting file name/data count misssmatch");
        }


        // Each icon is stored as className + ".png". A file that cannot be opened is skipped, and
        // the loop moves on to the next app.
        for (int appIndex = 0; appIndex < appInfoArraySize; appIndex++) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = getApplicationContext().openFileOutput(appInfoArray.get(appIndex).className + ".png",
                        getApplicationContext().MODE_PRIVATE);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            String imageData = appInfoArray.get(appIndex).imageData;
            byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.write(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // An uncaught exception earlier in this method would leave mLocaleChanging unchanged.
        if(GMMainFragmentActivity.class != null) {
            GMMainFragmentActivity.mLocaleChanging = false;
        }
        long end = System.currentTimeMillis();
        // Converts milliseconds to seconds, for example 1530 ms gives 1.53.
        Log.d(TAG, "updataAppInfo() done, Elapsed time ::" + (end - startTime) / 1000.0);
    }


    private void updataAppNameInfofterLocaleChanged(String filepath, ArrayList<localeRelatedAppInfo> appInfoArray) {
        int appInfoArraySize = appInfoArray.size();
        // Get the structure/data of the XML document
        Document doc;
        InputStream xmlFileInputStream = null;
        try {
            File file = this.getFileStreamPath(filepath);
            xmlFileInputStream = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder newDocumentBuilder = dbf.newDocumentBuilder();
            doc = newDocumentBuilder.parse(xmlFileInputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            int nodelistsize = nodelist.getLength();
            Log.d(TAG, "updataAppNameInfofterLocaleChanged() NodeList size = " + nodelistsize);

            for (int i = 0; i < nodelistsize; i++) {

                Element appinfo = (Element) nodelist.item(i);
                String className = appinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                for (int j = 0; j < appInfoArraySize; j++) {
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() appInfoArray className = " + appInfoArray.get(j).className);
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() " + filepath + " className = " + className);
                    if (appInfoArray.get(j).className.equals(className) )
                    {
                        String appName = appInfoArray.get(j).appName;
                        Log.d(TAG, "updataAppNameInfofterLocaleChanged() change appName to : "+appName);
                        appinfo.getElementsByTagName("AppName").item(0).setTextContent(appName);
                        break;
                    }
                }
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer tansformer;
            tansformer = transformerFactory.newTransformer();

            DOMSource source = new DOMSource(doc);

            StreamResult result = new StreamResult(file);

            tansformer.transform(source, result);

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (SAXException sae) {
            sae.printStackTrace();
        } finally {
            try {
                if (xmlFileInputStream != null) {
                    xmlFileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

   public  void HandleDoublePresskingPowerkeyList() {

       Log.d(TAG, "HandleDoublePresskingPowerkeyList Enter");
       String settingValue;
       try {

           String isSVoice = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");

           if ("com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity".equals(isSVoice)){
               Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has been set as S Voice,  start derivative models support check.");
               settingValue = HandleCheckedPowerKeyDobulePressing();
               Log.i(TAG, "HandleDoublePresskingPowerkeyList - settingValue : "+settingValue);
           }
           else {
               Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has not been  set as S Voice..");
               settingValue = isSVoice;
           }

           if(settingValue != null)  {

               Settings.System.putString(getContentResolver(), "double_click_app", settingValue);
               String Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");

               Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double_click_app : "+Double_click_app);

               if(Double_click_app == null) {
                   Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
               }

               sendPowerKeyDobulePressing(Double_click_app);

               int idx = settingValue.indexOf('/');
               String forSave = settingValue.substring(idx + 1, settingValue.length());
               settingsResultSaveXML("powerkeydoublepressing", forSave);
           }
       }catch (Exception e) {
           e.printStackTrace();
       }
   }

    public void handlePackageExistRes(String data){
        Log.d(TAG, "handlePackageExistRes");
        ManagerJSONDataModel.PackageExistResMessage Message = new ManagerJSONDataModel.PackageExistResMessage();
        try {
            Message.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String [] strArray = Message.getData().split(":");
        if(strArray != null){
            if(strArray[0].equals("com.samsung.accessory.texttemplateprovider")) {
                if (strArray[1].equals("true")) {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "true");
                    Log.d(TAG, "handlePackageExistRes texttemplate true");
                } else {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "false");
                    Log.d(TAG, "handlePackageExistRes texttemplate false");
                }
            }
            if(strArray[0].equals(PACKAGE_NAME_MINI_EMAIL)) {
                if (strArray[1].equals("true")) {
                    if(!isInstalledApp(getApplicationContext(), "com.samsung.accessory.emailnotiprovider") && !isInstalledApp(getApplicationContext(), "com.samsung.accessory.saproviders")) {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                        Log.d(TAG, "handlePackageExistRes Email mini app 0 (provider does not exist)");
                    } else {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 1);
                        Log.d(TAG, "handlePackageExistRes Email mini app 1");
                    }
                } else {
                    Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                    Log.d(TAG, "handlePackageExistRes Email mini app 0");
                }
            }
        }
    }

    public void handlePackageExistReq(String data){
        Log.d(TAG, "handlePackageExistReq "+data);
        ManagerJSONDataModel.PackageExistReqMessage ReceivedMessage = new ManagerJSONDataModel.PackageExistReqMessage();
        try {
            ReceivedMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String pkg = ReceivedMessage.getData();
        ManagerJSONDataModel.PackageExistResMessage ResultMessage = new ManagerJSONDataModel.PackageExistResMessage(pkg + ":" + (isInstalledApp(getApplicationContext(), pkg)||isInstalledApp(getApplicationContext(), "com.samsung.accessory.saproviders")));
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = ResultMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    private static boolean isInstalledApp(Context context, String packagename){
        List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for(ApplicationInfo applicationInfo: list){
            if(applicationInfo.packageName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }

    public void clockAppsXMLFromGear(String data) {

        Log.d(TAG, "clockAppsXMLFromGear entered.");
        ManagerJSONDataModel.ClockAppsListSendMessage ReceiveddMessage = new ManagerJSONDataModel.ClockAppsListSendMessage();
        FileOutputStream fos = null;

        try {
            ReceiveddMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File("clocklist.xml");

        try {
            fos = getApplicationContext().openFileOutput(file.toString(), Context.MODE_PRIVATE);
            fos.write(ReceiveddMessage.getData().getBytes());
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void watchAppsXMLFromGear(String data){
        Log.d(TAG, "watchAppsXMLFromGear entered.");
        ManagerJSONDataModel.WatchAppsListSendMessage ReceiveddMessage = new ManagerJSONDataModel.WatchAppsListSendMessage();
        FileOutputStream fos = null;

        try {
            ReceiveddMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File("wapplist_backup.xml");

        try {
            fos = getApplicationContext().openFileOutput(file.toString(), Context.MODE_PRIVATE);
            fos.write(ReceiveddMessage.getData().getBytes());
            fos.close();

        } catch (IOException e){
            e.printStackTrace();
        }
        finally {
            try {
                if( fos  != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<WatchAppsInfo> mWatchAppAllList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchAppPreloadList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchApp3rdPartyList = new ArrayList<WatchAppsInfo>();
        try {

            mWatchApp3rdPartyList = readWappListXML("wapplist.xml", false);
            mWatchAppPreloadList = readWappListXML("wapplist_backup.xml", true);

            if (mWatchAppPreloadList != null && mWatchAppPreloadList.size() > 0) {
                mWatchAppAllList.addAll(mWatchAppPreloadList);
            }
            if (mWatchApp3rdPartyList != null && mWatchApp3rdPartyList.size() > 0) {
                mWatchAppAllList.addAll(mWatchApp3rdPartyList);
            }
            if (mWatchAppAllList != null && mWatchAppAllList.size() > 0) {
                mWatchAppAllList = syncWappListToWappReorder(mWatchAppAllList);

                if (mWatchAppAllList != null) {
                    makeWappListXML(mWatchAppAllList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String dirPath = getFilesDir().getAbsolutePath();
        File backupFilePath = new File(dirPath + "/"  + file);

        if(!backupFilePath.exists() || backupFilePath.delete()) {
            Intent intentRes = new Intent();
            intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
            sendBroadcast(intentRes);
        }
    }

    public void HandleDoublePressingRes(String data){

        Log.d(TAG, "HandleDoublePressingRes entered.");
        ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage ReceivedMessage = new ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage();
        try {
            ReceivedMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String mReceived = ReceivedMessage.getData();
        Settings.System.putString(getContentResolver(), "double_click_app", mReceived);

        int mIndex = 0;
        mIndex = mReceived.indexOf("/");
        String forSave = mReceived.substring(mIndex+1);
        Log.d(TAG, "mReceived = " + mReceived + ", forSave = " + forSave);

        InputStream xmlData = null;
        try {
            File loadfile = getFileStreamPath("settings_result.xml");
            // Only update the saved settings when the result file already exists
            if (loadfile.exists()) {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document root = builder.parse(xmlData, null);

                NodeList xmlNodeList = root.getElementsByTagName("powerkeydoublepressing");
                xmlNodeList.item(0).setTextContent(forSave);

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(root);

                String dirPath = getFilesDir().getAbsolutePath();
                File settingXMLFilePath = new File(dirPath + "/" + "settings_result.xml");

                StreamResult sysXMLFile = new StreamResult(new FileOutputStream(settingXMLFilePath));
                transformer.transform(source, sysXMLFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (xmlData != null) {
                    xmlData.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BManagerConnectionService.isFromGear = false;
        if(mSetDoublePressingReceiver != null) {
            mSetDoublePressingReceiver.onSetDoublePressingReiceived();
        }
    }

	/**
	 * Only one receiver is kept, and a later registration replaces it.
	 */
	public void registerDataAllReceivedReceiver(dataAllReceivedReceiver mReceiver) {
		mDataAllReceivedCheckReceiver = mReceiver;
	}

	public void HandleWappList(String data) {
		Log.d(TAG, "HandleWappList data= " + data);

		ManagerJSONDataModel.WappListInfoReqMessage message = new ManagerJSONDataModel.WappListInfoReqMessage();
		try {
			// A parse failure is only logged. The getters then return whatever fromJSON managed to
			// set before it threw.
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "message.fromJSON OK");

		String wapplist = message.getWappList();
		String wapplistName = message.getWappListName();
		String[] setting_name = message.getSettingListName();
		String[] setting_data = message.getSettingListData();
		String[] image_name = message.getImageListName();
		String[] image_data = message.getImageListData();

		Log.d(TAG, "image_name len = " + image_name.length);

		FileOutputStream fos = null;

		// save the wapps list xml
		try {
			fos = getApplicationContext().openFileOutput(wapplistName, Context.MODE_PRIVATE);
			fos.write(wapplist.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// write each setting file (if any) and its Base64-decoded image
		Log.d(TAG, "setting_name.length=" + setting_name.length + " image_name.length=" + image_name.length);
		// Setting and image files are written only when the two name arrays have equal length.
		// Otherwise nothing is written here, but the file check below still runs.
		if (setting_name.length == image_name.length) {
			Log.d(TAG, "setting_name.length in");
			for (int i = 0, len = setting_name.length; i < len; i++) {
				// The literal text "null", not a Java null, marks an entry with no setting file.
				// Only the image is written for it.
				if (setting_name[i].equals("null")) {
					Log.d(TAG, "wapps : no setting file");
					try {
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] decodedString = Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(decodedString);
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					Log.d(TAG, "wapps : have setting file");
					try {
						fos = getApplicationContext().openFileOutput(setting_name[i], Context.MODE_PRIVATE);
						fos.write(setting_data[i].getBytes());
						fos.flush();
						// The setting stream is closed here because fos is then reassigned to the
						// image stream. The finally block closes only the stream fos holds last.
						fos.close();

						// the image is sent as a Base64 string
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] decodedString = Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(decodedString);
						fos.flush();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// file check
		File wappListFile = getApplicationContext().getFileStreamPath("wapplist.xml");
		boolean imageFilechecker = true;
		for (String s : image_name) {
			File wappImageFile = getApplicationContext().getFileStreamPath(s);
			if (!wappImageFile.exists()) {
				imageFilechecker = false;
				break;
			}
		}

		ResponseMessage resp;
		if (wappListFile.exists() == true && imageFilechecker) {
			Log.d(TAG, "wapps data received successfully");
			// The non-preload list is rebuilt only for a watch reported as not initialised. It is
			// cleared first so a repeat sync does not add duplicates. clocklist.xml is read before
			// wapplist.xml.
			if (isInitialedGear == false) {
				Log.d(TAG, "HandleWappList() isInitialedGear = false");
				NonPreloadApp_onGear.clear();

				File clockfile = getApplicationContext().getFileStreamPath("clocklist.xml");
				saveNonPreloadAppInfo(clockfile);

				File wappfile = getApplicationContext().getFileStreamPath("wapplist.xml");
				saveNonPreloadAppInfo(wappfile);
			}

			// send MGR_WAPPS_LIST_RES(success) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1,
					"success", 0);

		} else {
			Log.d(TAG, "fail to receive wapps data");
			// Send MGR_WAPPS_LIST_RES(fail) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1,
					"failure", 0);
		}
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
		// This is a one-shot flag, reset before the broadcast, so only the first wapps response
		// after a request triggers MGR_CAPABILITYSET_RES.
		if (isRequestState) {
			isRequestState = false;
			Intent intentRes = new Intent();
			intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
			sendBroadcast(intentRes);

		}

		// This is also one-shot. It chains a clock-apps list request after this response.
		if (isDataSyncState) {
			isDataSyncState = false;
			Intent intentRes = new Intent();
			intentRes.setAction("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST");
			sendBroadcast(intentRes);
		}

		Log.i(TAG, "requestWappsListXML...END");
	}

	public void watchFindMyWatchAlertStart(String alertTime) {
		ManagerJSONDataModel.FindMyWatchStartAlertReqMessage findMyWatchStartAlertMessage = new ManagerJSONDataModel.FindMyWatchStartAlertReqMessage(
				alertTime);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchStartAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "watchFindMyWatchAlertStart !!!  data : " + uJsonStringToSend);
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertStop() {
		ManagerJSONDataModel.FindMyWatchStopAlertReqMessage findMyWatchStopAlertMessage = new ManagerJSONDataModel.FindMyWatchStopAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchStopAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "watchFindMyWatchAlertStop !!! ");
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertPause() {
		ManagerJSONDataModel.FindMyWatchPauseAlertReqMessage findMyWatchPauseAlertMessage = new ManagerJSONDataModel.FindMyWatchPauseAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchPauseAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "watchFindMyWatchAlertPause !!! ");
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertResume() {

		ManagerJSONDataModel.FindMyWatchResumeAlertReqMessage findMyWatchResumeAlertMessage = new ManagerJSONDataModel.FindMyWatchResumeAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchResumeAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "watchFindMyWatchAlertResume !!! ");
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void HandleStopAlertFindMyWatchFromWatchReq() {
		// The static receiver is set through registerFindMyWatchStopReceivedFromWatchReceiver.
		// Unregistering sets it to null, and then nothing is notified.
		findMyWatchStopReceivedFromWatch receiver = mFindMyWatchStopReceivedFromWatch;
		if (receiver != null) {
			receiver.findMyWatchMainMenuButtonStop();
			receiver.findMyWatchMainWidgetButtonStop();
		}
	}

	public void HandleStartAlertFindMyWatchFromWatchRes() {
		findMyWatchStopReceivedFromWatch receiver = mFindMyWatchStopReceivedFromWatch;
		if (receiver != null) {
			receiver.findMyWatchMainChangeMenuStopButtonFromReceiveRes();
		}
	}

	/**
	 * The receiver is static, so a new registration replaces the previous one for all instances.
	 */
	public void registerFindMyWatchStopReceivedFromWatchReceiver(findMyWatchStopReceivedFromWatch mReceiver) {
		mFindMyWatchStopReceivedFromWatch = mReceiver;
	}

	public void unRegisterFindMyWatchStopReceivedFromWatchReceiver() {
		Log.d(TAG, "MEMFIX:unRegisterFindMyWatchStopReceivedFromWatchReceiver");
		mFindMyWatchStopReceivedFromWatch = null;
	}

	/**
	 * Only one receiver is kept, and a later registration replaces it.
	 */
	public void registerRestoreAfterInitNoti(restoreAfterInitNotiReceiver mReceiver) {
		mRestoreAfterInitNotiReceiver = mReceiver;
	}

	public void HandleNotiList(String data) {
		Log.d(TAG, "HandleNotiList data= " + data);
	}

	public void HandleDeviceInfor(String data) {
		ManagerJSONDataModel.AboutInfoReqMessage infoMessage = new ManagerJSONDataModel.AboutInfoReqMessage();

		try {
			infoMessage.fromJSON(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "HandleDeviceInfor = " + infoMessage.getModelNum() + " = " + infoMessage.getAndroidVer() + " = "
				+ infoMessage.getSoftwareVer());
		// get device information and stored in mPreference( shared preference )
		mPreference = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();

		if (infoMessage.getModelNum() != null) {
			editor.putString("MODEL", infoMessage.getModelNum());
		}
		if (infoMessage.getAndroidVer() != null) {
			editor.putString("ANDROID_VERSION", infoMessage.getAndroidVer());
		}
		if (infoMessage.getSoftwareVer() != null) {
			editor.putString("SOFTWARE_VERSION", infoMessage.getSoftwareVer());
		}
		if (infoMessage.getModelName() != null) {
			editor.putString("MODEL_NAME", infoMessage.getModelName());
		}

		editor.commit();

		// "more notification" is supported unless the watch software is MII, MJ8 or MJ9
		String mSoftwareVersion = infoMessage.getSoftwareVer();
		// With no software version, the more-notification setting is left unchanged.
		if (mSoftwareVersion != null) {
			if (mSoftwareVersion.contains("MII") || mSoftwareVersion.contains("MJ8") || mSoftwareVersion.contains("MJ9")) {
				Settings.System.putInt(this.getContentResolver(), "wmanager_support_more_notification", 0);
			} else {
				Settings.System.putInt(this.getContentResolver(), "wmanager_support_more_notification", 1);
			}
		}

		Log.d(TAG, "new watch conneted BT_MAC_ADDRESS : " + infoMessage.getBtMacAddress());

		String uJsonStringToSend = "";
		ResponseMessage resp;

		// check that the device information was received successfully
		if ((infoMessage.getModelNum() != null) && (infoMessage.getAndroidVer() != null)
				&& (infoMessage.getSoftwareVer() != null)) {
			// Send MGR_CLOCKS_ABOUT_INFO_RES(success) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1,
					"success", 0);

		} else {
			// Send MGR_CLOCKS_ABOUT_INFO_RES(fail) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1,
					"failure", 0);

		}

		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void HandleFirstConnection(String data) {
		ManagerJSONDataModel.sendInitialedWatchResMessage infoMessage = new ManagerJSONDataModel.sendInitialedWatchResMessage();

		try {
			infoMessage.fromJSON(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// get initial information of watch from "boolean isInitialedWatch"
		boolean isInitialedWatch = infoMessage.getIsInitialedWatch();

		Log.d(TAG, "Is first connection = " + isInitialedWatch);
		// This sets the static flag that HandleWappList reads later. It is updated even when
		// mHandler is null and message 11 is not sent.
		if (isInitialedWatch) {
			isInitialedGear = true;
		} else {
			isInitialedGear = false;
		}

		if (mHandler != null) {
			Log.d(TAG, "Reset the watch.");
			// message 11 carries the watch's initialised state
			Message msg = Message.obtain();
			// Autoboxed to a Boolean, so the receiving handler must cast msg.obj back to Boolean.
			msg.obj = isInitialedWatch;
			msg.what = 11;
			mHandler.sendMessage(msg);
		}
	}

	public void sendDateTime() {
		// send the current date and time to the watch

		Calendar calendar = Calendar.getInstance();

		// The pattern is space-separated, zero-padded and 24-hour, year first. It is formatted
		// with the JVM default locale, which sendLocale and onlySendLocale set to US.
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss");

		String formattedDate = df.format(calendar.getTime());

		ManagerJSONDataModel.sendDateTimeReqMessage resp = new ManagerJSONDataModel.sendDateTimeReqMessage(
				formattedDate);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	/**
	 * This differs from sendDateTime only in the request message type.
	 */
	public void onlySendDateTime() {
		// send only the current date and time to the watch

		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss");

		String formattedDate = df.format(calendar.getTime());

		ManagerJSONDataModel.onlySendDateTimeReqMessage resp = new ManagerJSONDataModel.onlySendDateTimeReqMessage(
				formattedDate);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void sendLocale() {
		// get current locale

		Locale.setDefault(Locale.US);
		Configuration config = getResources().getConfiguration();
		String mLocale = config.locale.toString();

		Log.d(TAG, "current locale = " + mLocale);

		ManagerJSONDataModel.sendLocaleReqMessage resp = new ManagerJSONDataModel.sendLocaleReqMessage(mLocale);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void sendSettingGearSideBroadeCastMessage(final String action, final String key,
			final String value) {
		Log.d(TAG, " # sendSettingGearSideBroadeCastMessage # ");

		ManagerJSONDataModel.SettingGearSideBroadCastMessage resp = new ManagerJSONDataModel.SettingGearSideBroadCastMessage(
				action, key, value);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	/**
	 * This differs from sendLocale only in the request message type.
	 */
	public void onlySendLocale() {
		// send only the current locale to the watch

		Locale.setDefault(Locale.US);
		Configuration config = getResources().getConfiguration();
		String mLocale = config.locale.toString();

		Log.d(TAG, "current locale = " + mLocale);

		ManagerJSONDataModel.onlySendLocaleReqMessage resp = new ManagerJSONDataModel.onlySendLocaleReqMessage(mLocale);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	// ALPM On and OFF Mode
	public void sendAlpmOnOff(String case4AlpmOn, String ALPMClock) {
		String mALPMClock = ALPMClock;

		// fall back to clock "0" when the value is null or outside 0 ~ 5
		if (mALPMClock == null) {
			Log.d(TAG, "ALPM clock is null. ");
			mALPMClock = "0";
			Log.d(TAG, "ALPM clock : " + ALPMClock);
		} else if (!(mALPMClock.equals("0") || mALPMClock.equals("1") || mALPMClock.equals("2")
				|| mALPMClock.equals("3") || mALPMClock.equals("4") || mALPMClock.equals("5"))) {
			Log.d(TAG, "ALPM clock is not 0 ~ 5 value.");
			mALPMClock = "0";
			Log.d(TAG, "ALPM clock : " + ALPMClock);
		} else {
			Log.d(TAG, "ALPM clock : " + ALPMClock);
		}

		// case4AlpmOn is passed through without checking. Only the clock value is normalised.
		ManagerJSONDataModel.sendAlpmOnOffReqMessage resp = new ManagerJSONDataModel.sendAlpmOnOffReqMessage(case4AlpmOn,
				mALPMClock);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void sendMusicControllerOnOff(String case4MScontroller) {
		ManagerJSONDataModel.sendMusicControllerOnOffReqMessage resp = new ManagerJSONDataModel.sendMusicControllerOnOffReqMessage(
				case4MScontroller);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}

	public void sendContacts(String contactsJSONArray) {
		ManagerJSONDataModel.ContactsReqMessage resp = new ManagerJSONDataModel.ContactsReqMessage(contactsJSONArray);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}
	
	public void sendLogs(String logsJSONArray) {
		ManagerJSONDataModel.LogsReqMessage resp = new ManagerJSONDataModel.LogsReqMessage(logsJSONArray);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
	}


    public void sendContactsSettings(int value) {
        ManagerJSONDataModel.ContactsSettingsReqMessage resp = new ManagerJSONDataModel.ContactsSettingsReqMessage(value);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resp.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    /**
     * Copies the bundled asset into private storage, then sends its text. The send depends only on
     * the private copy existing, so a copy left by an earlier call is enough even if this call's
     * asset read failed.
     */
    public void sendFeaturedListAboutGM() {
        Log.d(TAG, "  sendFeaturedListAboutGM  ");
        String featuredlistFilename = Utilities.FeaturedFileNameForGM;
        File featured = getFileStreamPath(featuredlistFilename); 
        StringBuilder sb = new StringBuilder();
        
        AssetManager assetManager = getApplicationContext().getResources().getAssets();
        byte[] buffer = null;
        
        try {
            InputStream is = assetManager.open(featuredlistFilename);
            // available() sets the buffer size. When it reports 0, nothing is read, no copy is
            // written, and the message carries an empty string.
            int size = is.available();
            if(size > 0) {
                buffer = new byte[size];
                int len = 0;
                
                // Each read fills the buffer again from index 0, so only the first len bytes are
                // appended. Bytes are decoded with the platform default charset.
                while ((len = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
                }
            }
            
            if(is != null) 
                is.close();
    
        } catch(IOException e){
            e.printStackTrace();
        }finally{
            // A copy is written only when the buffer was allocated, and the whole buffer is
            // written.
            if(buffer != null){
                try {
                    FileOutputStream fos = getApplicationContext().openFileOutput(featuredlistFilename, MODE_PRIVATE);
                    fos.write(buffer);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(featured.exists() == true){
            Log.d(TAG, "  sendFeaturedListAboutGM  sending  featuredlistforGM.xml ");
            ManagerJSONDataModel.SendFeaturedListSupportedReqMessage req = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage(featuredlistFilename, sb.toString());
            String uJsonStringToSend = "";
            
            try {
                uJsonStringToSend = req.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        }
    }
    
    public void handleFeaturedListFromWMSReq(String data) {
        Log.d(TAG, "  handleFeaturedListFromWMSReq  received featuredlistforWMS.xml & saved it ");
        ManagerJSONDataModel.SendFeaturedListSupportedReqMessage message = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage();
        
        try {
            message.fromJSON(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String filename = message.getFilename();
        String info = message.getData();
        
        // Only this exact name is accepted, so a name arriving in the message never selects a
        // different file in private storage. A null filename also lands here.
        if (!Utilities.FeaturedFileNameForWMS.equals(filename)) {
            Log.e(TAG, "  handleFeaturedListFromWMSReq  unexpected filename : " + filename);
            return;
        }
        
        FileOutputStream fos = null;
        
        try {
            // The file is opened without append, so each request replaces the whole file.
            fos = getApplicationContext().openFileOutput(filename, MODE_PRIVATE);   
            fos.write(info.getBytes());         
            fos.close();
        } catch (FileNotFoundException e) { 
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	public void sendApplicationShortcut(boolean IsUpward, String packagename,
			String classname) {
		ManagerJSONDataModel.ApplicationShortcutsReqMessage req = new ManagerJSONDataModel.ApplicationShortcutsReqMessage(IsUpward, packagename, classname);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend)
				.sendToTarget();
		
	}
    
    public void sendIsInitialedWatch() {
        ManagerJSONDataModel.sendInitialedWatchReqMessage req = new ManagerJSONDataModel.sendInitialedWatchReqMessage();
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = req.toJSON().toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }
    
    public void sendTimeZone() {
        
        // Sends the zone ID string, for example "America/New_York", not an offset.
        TimeZone tz = TimeZone.getDefault();
        String mId = tz.getID();
        
        
        ManagerJSONDataModel.sendTimeZoneReqMessage resp = new ManagerJSONDataModel.sendTimeZoneReqMessage(mId);
        String uJsonStringToSend = "";
    
        try {
            uJsonStringToSend = resp.toJSON().toString();
    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }
    
    public void sendTime1224() {
        
        // The default of 12 is used when the setting is missing or is not an integer, so a value
        // is always sent.
        String mId = Integer.toString(Settings.System.getInt(getContentResolver(), Settings.System.TIME_12_24, 12));
        
        if(mId == null) mId = "12";
        
        ManagerJSONDataModel.SyncTime1224ReqMessage resp = new ManagerJSONDataModel.SyncTime1224ReqMessage(mId);
        String uJsonStringToSend = "";
    
        try {
            uJsonStringToSend = resp.toJSON().toString();
    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }
    
    public void sendDateFormat() {
        
        // The value is null when the setting has never been set, and it is passed on unchanged.
        String mFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
        
        ManagerJSONDataModel.sendDateFormatReqMessage resp = new ManagerJSONDataModel.sendDateFormatReqMessage(mFormat);
        String uJsonStringToSend = "";
    
        try {
            uJsonStringToSend = resp.toJSON().toString();
    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }
    
    /**
     * Sends nothing if settings_result.xml is absent.
     */
    public void sendALPMsetting(){
    	// Get ALPM Settings info
    	String xmlFileName = "settings_result.xml";
    	File loadfile = getFileStreamPath(xmlFileName); 
    	InputStream xmlData = null;
    	if(loadfile.exists()){
			try{
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));        			
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    			DocumentBuilder builder = docFactory.newDocumentBuilder();
    			Document root = builder.parse(xmlData, null);
    			
				// If either tag is missing, the element is null, and the next call throws into the
				// catch below, so nothing is sent.
				Element mAlpmElement = (Element) root.getElementsByTagName("alwaysonclock").item(0);
    			String mAlpmSwitch = mAlpmElement.getTextContent();
    			
    			Element mAlpmElement1 = (Element) root.getElementsByTagName("clockcolor").item(0);
    			String mAlpmColor = mAlpmElement1.getTextContent();
	
    			// Anything other than "true" turns the clock off; unknown colors fall back to "0"
    			if(mAlpmSwitch == null) {mAlpmSwitch = "false";}          			
    			if(mAlpmSwitch.equals("true")){mAlpmSwitch = "1";}
    			else{mAlpmSwitch = "0";}
    			if(mAlpmColor == null) {mAlpmColor = "0";}
    			// Accepted colors are "0" to "5" inclusive.
    			if(mAlpmColor.equals("0") || mAlpmColor.equals("1") || mAlpmColor.equals("2") || mAlpmColor.equals("3") ||mAlpmColor.equals("4") ||mAlpmColor.equals("5")){
    				Log.d(TAG, "ALPM clock color: " + mAlpmColor);
    			}else{
    				Log.d(TAG, "ALPM clock is null. ");
    				mAlpmColor = "0";
    				Log.d(TAG, "ALPM clock color: " + mAlpmColor);
    			}
    			sendAlpmOnOff(mAlpmSwitch, mAlpmColor);
	
    		} catch(Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (xmlData != null) {
    				try {
    					xmlData.close();
    				} catch (IOException e) {
    					Log.d("Settings","XML file Close FAIL!!!");
    				}
    			}	
    		} 
    	}				
    }
    
    /**
     * Returns true only when some item's PackageName equals bPackageName. A missing file, a parse
     * error, or an item without PackageName is logged and yields false. An item without
     * PackageName ends the scan, even if a later item would match. Only a failing close() throws.
     */
    public boolean isInstalledApkInSpecificFile(String bPackageName,
			String fileName) throws Exception {
		boolean isSupportedApp = false;
		InputStream wappfis = null;

		try {
			File file = getFileStreamPath(fileName);

			wappfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilderFactory docfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document wapp_doc = docBuilder.parse(wappfis);
			NodeList nodelist = wapp_doc.getElementsByTagName("item");
			int nodelist_count = nodelist.getLength();

			if (nodelist_count != 0) {
				Element wappinfo;
				String packageName;

				for (int i = 0; i < nodelist_count; i++) {
					wappinfo = (Element) nodelist.item(i);
					packageName = wappinfo.getElementsByTagName("PackageName")
							.item(0).getTextContent();

					if (packageName.equals(bPackageName)) {
						isSupportedApp = true;
						break;
					}

				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (wappfis != null)
				wappfis.close();
		}

		return isSupportedApp;
	}
    
    public boolean IsInstalledApkInSpecificSharedPreferences(String hPackageName, String sharedPreferencesfile) {
        SharedPreferences wappSharedPreferences = getSharedPreferences(sharedPreferencesfile, MODE_PRIVATE);
        // "empty" is the default for a missing key, so a stored value of "empty" also reads as not
        // installed.
        String returnString = wappSharedPreferences.getString(hPackageName, "empty");
        return (returnString.equals("empty") == true ? false : true); 
    }
    

	public void sendSafetyOnOff(String data, String data_cam) {
		ManagerJSONDataModel.sendSafetyOnOffReqMessage resp = new ManagerJSONDataModel.sendSafetyOnOffReqMessage(data, data_cam);
		String uJsonStringToSend = "";
	
		try {
			uJsonStringToSend = resp.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();	
	}
	
	public void sendShortcutClocks(String data) {
		ManagerJSONDataModel.shortcutClcokReqMessage resp = new ManagerJSONDataModel.shortcutClcokReqMessage(data);
		String uJsonStringToSend = "";
	
		try {
			uJsonStringToSend = resp.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();	
	}
	
	public void sendPowerKeyDobulePressing(String data) {
		Log.i(TAG,"sendPowerKeyDobulePressing - data : " + data);
		ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage resp = new ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage(data);
		String uJsonStringToSend = "";
	
		try {
			uJsonStringToSend = resp.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();	
	}
	
	
	/**
	 * Returns "package/class" for the first item whose ClassName equals name. If the file is
	 * missing, has no items, fails to parse, or has no match, the fixed fallback at the end is
	 * returned.
	 */
	private String getWappListPackageName(String name) throws Exception {
		
		String returnString;
		
		File file = getFileStreamPath("wapplist.xml");
		Log.e(TAG, "jdoe getWappListPackageName name = " + name);
		if (file.exists() == true) {
			InputStream clocklistfis = null;

			try {			

				clocklistfis = new BufferedInputStream(new FileInputStream(file));

				DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();

                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    
                    if (className.equals(name)) {
                        // For example, PackageName "com.example.clock" and ClassName
                        // "com.example.clock.Main" give
                        // "com.example.clock/com.example.clock.Main".
                        returnString = packageName + "/" + className;
                        Log.e(TAG, "jdoe getWappListPackageName returnString = " + returnString);
                        return returnString;
                    }else if(name.equals("com.samsung.notifications.NotificationsActivity")){
                        returnString = "com.samsung.notifications/" + "com.samsung.notifications.NotificationsActivity";
                        Log.e(TAG, "jdoe getWappListPackageName returnString = " + returnString);
                        return returnString;
                    }else{
                            Log.e(TAG, "jdoe getWappListPackageName nothing");
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally {
                if (clocklistfis != null)
                    clocklistfis.close();
            }

        }

        return "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
    }


    /**
     * Chooses the power-key double-press target from wapplist.xml and returns it as
     * "package/class". The first ranked class name found wins. Exceptions are logged and
     * swallowed, so a parse failure falls through to the fallback.
     */
    public String HandleCheckedPowerKeyDobulePressing() throws Exception {
        Log.i(TAG, "HandleCheckedPowerKeyDobulePressing Enter " );
        String mPowerKeyDoublePressing = null;
        List<String> mPowerKeyDoublePressingItems = new ArrayList<String>();
        String ret = null;
        InputStream wapplistfis = null;
        File file;
        int find_flag = 0;
        file = getFileStreamPath("wapplist.xml");
        if(file.exists()) {

            try {
                wapplistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Using factory get an instance of document builder
                DocumentBuilder db = dbf.newDocumentBuilder();
                // parse using builder to get DOM representation of the XML file
                Document doc = db.parse(wapplistfis);

                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                // The outer loop runs over ranks, so rank order, not file order, picks the winner.
                // If both ranked classes are listed, index 0 wins even when it appears later in
                // the file.
                for(int ranking_find = 0 ; ranking_find < mPowerKeyDobuleRanking.length ; ranking_find++) {
                    for(int i =0; i < nodelist_count ; i++){
                        Element wappinfo = (Element) nodelist.item(i);
                        // Each item needs ClassName, PackageName and IsAppWidget. A missing one
                        // makes item(0) null and the next call throws, which ends the whole search
                        // and drops to the fallback.
                        Node ClassName = wappinfo.getElementsByTagName("ClassName").item(0);
                        String class_name = ClassName.getTextContent();
                        Node PackageName = wappinfo.getElementsByTagName("PackageName").item(0);
                        String package_name = PackageName.getTextContent();
                        Node IsAppWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0);
                        String lIsAppWidget = IsAppWidget.getTextContent();

                        // The fallback list is filled only on the first rank pass, so each
                        // non-widget item is added once.
                        if((ranking_find == 0) && (lIsAppWidget.equals("false"))) {
                            mPowerKeyDoublePressing = package_name + "/" + class_name;
                            mPowerKeyDoublePressingItems.add(mPowerKeyDoublePressing);
                        }

                        if(class_name.equals(mPowerKeyDobuleRanking[ranking_find])){
                            Log.i(TAG, "HandleCheckedPowerKeyDobulePressing() - same ClassName" +mPowerKeyDobuleRanking[ranking_find] + "!");
                            mPowerKeyDoublePressing = package_name + "/" + class_name;
                            ret= mPowerKeyDoublePressing;
                            find_flag = 1;
                            break;
                        }
                    }
                    if(find_flag == 1)
                        break;
                }

                if(find_flag == 1) {
                    return ret;
                }

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally{
                if(wapplistfis != null) {
                    wapplistfis.close();
                }
            }
        }
        // No ranked app found: fall back to the first non-widget app
        return mPowerKeyDoublePressingItems.get(0);
    }

    /**
     * Writes one setting into settings_result.xml. On the first call the file is created with
     * defaults, and s_content goes into powerkeydoublepressing whatever s_root is. Later calls set
     * the text of the first element named s_root. An s_root absent from the file makes item(0)
     * null, and the NullPointerException is not caught here.
     */
    public void settingsResultSaveXML(String s_root, String s_content){

        //building xml file for storing user setting information (i.e Smart Relay , Safety Lock ...)
        String mUserSettingFileName = "settings_result.xml";
        File loadfile = getFileStreamPath(mUserSettingFileName);
        Document root;

        InputStream wapplistfis = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;

            builder = dbf.newDocumentBuilder();

            if(!loadfile.exists()){
                root = builder.newDocument();

                Element rootNode = root.createElement("root");
                root.appendChild(rootNode);

                Element mSR = root.createElement("smartrelay");
                rootNode.appendChild(mSR);
                mSR.setTextContent("false");

                Element mWG = root.createElement("wakeupbygesture");
                rootNode.appendChild(mWG);
                mWG.setTextContent("true");

                Element mAL = root.createElement("safety");
                rootNode.appendChild(mAL);
                mAL.setTextContent("true");

                Element mSU = root.createElement("alwaysonclock");
                rootNode.appendChild(mSU);
                mSU.setTextContent("false");

                Element mPD = root.createElement("powerkeydoublepressing");
                rootNode.appendChild(mPD);
                mPD.setTextContent(s_content);

                Element mMC = root.createElement("musiccontroller");
                rootNode.appendChild(mMC);
                mMC.setTextContent("true");

                Element mCC = root.createElement("clockcolor");
                rootNode.appendChild(mCC);
                mCC.setTextContent("0");

                // The default for contacts and logs is the inverse of
                // isSupportedShortcutsUpDownSwipe.
                if (!isSupportedShortcutsUpDownSwipe) {
                    Element mContacts = root.createElement("contacts");
                    rootNode.appendChild(mContacts);
                    mContacts.setTextContent("true");

                    Element mLogs = root.createElement("logs");
                    rootNode.appendChild(mLogs);
                    mLogs.setTextContent("true");
                } else {
                    Element mContacts = root.createElement("contacts");
                    rootNode.appendChild(mContacts);
                    mContacts.setTextContent("false");

                    Element mLogs = root.createElement("logs");
                    rootNode.appendChild(mLogs);
                    mLogs.setTextContent("false");
                }
            } else {
                // The document is fully parsed before the same file is reopened for writing below,
                // so truncating it does not affect the read.
                wapplistfis = new BufferedInputStream(new FileInputStream(loadfile));
                root = builder.parse(wapplistfis,null);
                NodeList nodelist = root.getElementsByTagName(s_root);
                nodelist.item(0).setTextContent(s_content);
            }

            TransformerFactory TF =TransformerFactory.newInstance();
            Transformer transformer =TF.newTransformer();
            transformer.setOutputProperty("encoding","utf-8");
            transformer.setOutputProperty("indent","yes");

            DOMSource source=new DOMSource(root);
            File file;
            String mStorageStr = getFilesDir().getAbsolutePath();
            // This is the same path as loadfile, since getFileStreamPath resolves names under
            // getFilesDir().
            file = new File(mStorageStr + "/" + mUserSettingFileName);
            StreamResult result=new StreamResult(new FileOutputStream(file));

            transformer.transform(source,result);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } finally {
            try {
                if (wapplistfis != null) {
                    wapplistfis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    ///Get the information of Watch device
    public static void getWatchInformation(){
        String uJsonStringToSend = "";
        ManagerJSONDataModel.sendWatchInfoReqMessage uSendDeviceStateReq
                = new ManagerJSONDataModel.sendWatchInfoReqMessage();
        try {
            uJsonStringToSend = uSendDeviceStateReq.toJSON().toString();
        } catch (JSONException uException) {
            uException.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend)
                .sendToTarget();
    }

    /**
     * Saves the watch reply to the "DeviceInfo" preferences and mirrors some values into
     * Settings.System. A JSON failure is only printed, and the method goes on with the reply
     * object as it stands. Null fields leave their stored values unchanged.
     */
    public void HandleWatchInformation(String msgData){
        ///WATCH_INFO RESPONSE EVENT
        ManagerJSONDataModel.sendWatchInfoResMessage uRecvDeviceInfoReply =
                new ManagerJSONDataModel.sendWatchInfoResMessage();
        try {
            uRecvDeviceInfoReply.fromJSON(msgData);
        } catch (JSONException uException) {
            uException.printStackTrace();
        }

        Log.w(TAG, "HandleWatchInformation = " + uRecvDeviceInfoReply.getSoftwareVer());
        mPreference =
                getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor uEditor = mPreference.edit();

        if (uRecvDeviceInfoReply.getModelNum() != null) {
            uEditor.putString("MODEL", uRecvDeviceInfoReply.getModelNum());
        }
        if (uRecvDeviceInfoReply.getAndroidVer() != null) {
            uEditor.putString("ANDROID_VERSION", uRecvDeviceInfoReply.getAndroidVer());
        }
        if (uRecvDeviceInfoReply.getSoftwareVer() != null) {
            // This read sees the last committed value, because the new version is only put into
            // the editor below and committed later.
            String mGearSotwreVersion = mPreference.getString("SOFTWARE_VERSION", null);

            //Check if this is meaningful event
            boolean isSaveSetupwizardfinsfile = "BWatch".equals(getSharedPreferences("WatchId", Context
                    .MODE_PRIVATE).getString("WatchId",""));
            if (isSaveSetupwizardfinsfile) {
                Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile);
                //Triggered when the software version has changed
                if ((mGearSotwreVersion != null) && (!mGearSotwreVersion.equalsIgnoreCase(uRecvDeviceInfoReply
                        .getSoftwareVer()))) {
                    Log.d(TAG, "Send EULA_FINISHED MESSAGE");
                    setupWizardEULAFinish();
                } else {
                    Log.d(TAG, "NOT TO SEND EULA_FINISHED MESSAGE");
                }
            } else {
                Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile);
            }

            uEditor.putString("SOFTWARE_VERSION", uRecvDeviceInfoReply.getSoftwareVer());
        }

        if (uRecvDeviceInfoReply.getSalesCode() != null) {
            uEditor.putString("SALES_CODE", uRecvDeviceInfoReply.getSalesCode());
            // db_motion_support is 1 whenever a sales code is present and 0 otherwise. The
            // read-back only logs it.
            Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
            int db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
            Log.d(TAG, "db_motion_support = " + db_motion_support);
        } else {
            Settings.System.putInt(getContentResolver(), "db_motion_support", 0);
            int db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
            Log.d(TAG, "db_motion_support = " + db_motion_support);

        }

        // All puts above are written together by this synchronous commit.
        uEditor.commit();
        Log.d(TAG, "HandleWatchInformation, watch sales code is [" + uRecvDeviceInfoReply.getSalesCode() + "]");

        if (uRecvDeviceInfoReply.getSoftwareVer() != null) {
            // Any of these three substrings turns wmanager_support_more_notification off, and
            // every other version turns it on. Without a software version, neither setting is
            // touched.
            if((uRecvDeviceInfoReply.getSoftwareVer().contains("MII"))
                    || (uRecvDeviceInfoReply.getSoftwareVer().contains("MJ8"))
                    || (uRecvDeviceInfoReply.getSoftwareVer().contains("MJ9")))
                Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0);
            else
                Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 1);

            Settings.System.putString(getContentResolver(), "wmanager_connected_gear_version", uRecvDeviceInfoReply.getSoftwareVer());
        }
    }

    /**
     * This function collects the data from local storage and responds to a data
     * request.
     *
     * @param from passed on in the sync message
     */
    public void syncAll(boolean from) {
        // Contacts, shortcut and safety settings go out as separate messages before the combined
        // sync message is posted at the end.
        try {
            boolean isTablet = isTablet();
            boolean smartRelayCanUse =smartRelayCanUse();
            isSupportedShortcutsUpDownSwipe = Utilities.isSupportedFeatured(this, "feature_support_favorite_shortcuts_updownswipe");

            Log.d(TAG, "ManagerProviderService  syncAll");
            Log.d(TAG,"is tablet = " + isTablet + ", smart relay can use = " + smartRelayCanUse);
            /* Start Smart relay can use value for the initial start */
            if (!isTablet && smartRelayCanUse) {
                mIsTablet = "true";
            } else {
                mIsTablet = "false";
            }

            SharedPreferences prefs = getSharedPreferences("contacts_setting_preference", MODE_PRIVATE);
            // 0 is sent when the contacts setting has never been stored.
            int nContactSetting = prefs.getInt("contacts_setting", 0);
            sendContactsSettings(nContactSetting);

            SharedPreferences prefs_shortcut = getSharedPreferences("application_shortcuts_preference", MODE_PRIVATE);
            String nPackageName = prefs_shortcut.getString("upwards_packagename", "com.samsung.accessory.ContactsConsumerService");
            String nClassName = prefs_shortcut.getString("upwards_classname", "com.samsung.accessory.ContactsConsumerService.ui.dialer.DialpadConsumerActivity");

            if (Utilities.isSupportedFeatured(this, "feature_support_wifionly_device")) {
                boolean wifionlyDevice = false;
                PackageManager pm = this.getPackageManager();

                // Tablets are judged by voice capability, other devices by the telephony system
                // feature.
                if (isTablet()) {
                    TelephonyManager telepathony = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    boolean isVoiceCapable = telepathony.isVoiceCapable();
                    wifionlyDevice = isVoiceCapable ? false : true;
                } else {
                    wifionlyDevice = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? false : true;
                }
                // On a wifi-only device, the default dialer shortcut is replaced by the literal
                // string "null" for both names; any other chosen shortcut is kept.
                if(wifionlyDevice && nPackageName.equals("com.samsung.accessory.ContactsConsumerService")){
                    nPackageName = "null";
                    nClassName = "null";
                }
            }

            sendApplicationShortcut(true,nPackageName,nClassName);

            nPackageName = prefs_shortcut.getString("downwards_packagename", "com.sec.android.app.camera");
            nClassName = prefs_shortcut.getString("downwards_classname", "com.sec.android.app.camera.CameraActivity");
            sendApplicationShortcut(false,nPackageName,nClassName);

            int nSafety = Settings.System.getInt(getApplicationContext()
               .getContentResolver(), "safety_enable", 0);
            int nSafety_cam = Settings.System.getInt(getApplicationContext()
               .getContentResolver(), "safety_cam_disable", 0);
            String stringCam = Integer.toString(nSafety_cam);
            // Only the value 1 counts as on; the camera flag is passed on as its integer text, "0"
            // when unset.
            if (nSafety == 1) {
                sendSafetyOnOff("true", stringCam);
            } else {
                sendSafetyOnOff("false", stringCam);
            }

            /**
             * Start Setting values for the initial start
             */
            String SETTIME_FILENAME = "settings_result" +
                    ".xml";
            File loadfile = getFileStreamPath(SETTIME_FILENAME);
            InputStream xmlData = null;
            SharedPreferences sharedPref = getSharedPreferences("wakeupPref", Context.MODE_PRIVATE);
            // 1 turns a "true" wake value into "true1"; 0 or any other value leaves it as read.
            int forLog = sharedPref.getInt("WHEN_SCREEN_ON", 0);
            if( loadfile.exists() ) {
                Log.d(TAG, "settings_result.xml is exist.");
                try {
                    xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document root = builder.parse(xmlData, null);
                    NodeList mAlpmList = root.getElementsByTagName("alwaysonclock");
                    String mAlpm_switch = mAlpmList.getLength() > 0 ? mAlpmList.item(0).getTextContent() : null;
                    if (mAlpm_switch == null)
                        mAlpm_switch = "false";
                    if (mAlpm_switch.equals("true"))
                        mAlpm_switch = "1";
                    else
                        mAlpm_switch = "0";
                    // If a tag is missing, item(0) is null and the exception lands in the catch
                    // below, so the fields after it keep their earlier values.
                    mClockColor = root.getElementsByTagName("clockcolor").item(0).getTextContent();
                    if (mClockColor == null)
                        mClockColor = "0";

                    mAlpm = mAlpm_switch;

                    NodeList mMCNodeList = root.getElementsByTagName("musiccontroller");
                    String mMCSwitch = ((Element) mMCNodeList.item(0)).getTextContent();
                    if (mMCSwitch == null)
                        mMCSwitch = "true";
                    if (mMCSwitch.equals("true"))
                        mMCSwitch = "1";
                    else
                        mMCSwitch = "0";
                    mMusicController = mMCSwitch;

                    NodeList mPowerKeyDoublePressingNodeList = root.getElementsByTagName("powerkeydoublepressing");
                    mPDClassname = getWappListPackageName(((Element) mPowerKeyDoublePressingNodeList.item(0)).getTextContent());
                    Log.d(TAG, "jdoe mPDClassname = " + mPDClassname);
                    if (mPDClassname == null) {
                        mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
                    }

                    NodeList mWGList = root.getElementsByTagName("wakeupbygesture");
                    mWake = ((Element) mWGList.item(0)).getTextContent();
                    if (mWake == null)
                        mWake = "true";
                    if (mWake.equals("true") && forLog == 0) {
                        mWake = "true";
                    } else if (mWake.equals("true") && forLog == 1) {
                        mWake = "true1";
                    }
                    /** added for smart relay on/off */
                    mSmart = root.getElementsByTagName("smartrelay").item(0).getTextContent();
                    if (mSmart == null) mSmart = "false";
                    // With swipe shortcuts supported, contacts and logs are always sent as
                    // "false", the same as when the file is absent.
                    if(isSupportedShortcutsUpDownSwipe) {
                        NodeList mContactsList = root.getElementsByTagName("contacts");
                        mContacts = ((Element) mContactsList.item(0)).getTextContent();
                        mContacts = "false";
                        NodeList mLogsList = root.getElementsByTagName("logs");
                        mLogs = ((Element) mLogsList.item(0)).getTextContent();
                        mLogs = "false";
                    } else {
                        NodeList mContactsList = root.getElementsByTagName("contacts");
                        mContacts = ((Element) mContactsList.item(0)).getTextContent();
                        if (mContacts == null) mContacts = "true";
                        NodeList mLogsList = root.getElementsByTagName("logs");
                        mLogs = ((Element) mLogsList.item(0)).getTextContent();
                        if (mLogs == null) mLogs = "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (xmlData != null) {
                        try {
                            xmlData.close();
                        } catch (IOException ee) {
                            Log.d("Settings", "XML file Close FAIL!!!");
                        }
                    }
                }
            } else {
                // Defaults used when the settings file has never been written.
                Log.d(TAG, "setting_result.xml is not exist.");
                mAlpm = "0";
                mMusicController = "0";
                mClockColor = "0";
                mWake = "true";
                if (mWake.equals("true") && forLog == 0) {
                    mWake = "true";
                } else if (mWake.equals("true") && forLog == 1) {
                    mWake = "true1";
                }
                mSmart = "false";
                if(!isSupportedShortcutsUpDownSwipe) {
                    mContacts = "true";
                    mLogs = "true";
                } else {
                    mContacts = "false";
                    mLogs = "false";
                }
                mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
            }

            sendContacts(mContacts);
            sendLogs(mLogs);
            /**
             * - GMT & Local Timezone
             */
            mTimezone = TimeZone.getDefault().getID();

            /**
             * - Date format information
             */
            mDateFormat = Settings.System.getString(getApplicationContext()
                    .getContentResolver(), Settings.System.DATE_FORMAT);
            /*
             * - dd-MM-yyyy format is applied when the setting has no date format
             */
            if (mDateFormat == null) {
                Log.d(TAG, "Settings.System.DATE_FORMAT is null.");
                mDateFormat = "dd-MM-yyyy";
            }

            /**
             * - 12/24hr information
             */
            mDate1224 = Integer.toString(Settings.System.getInt(getContentResolver(),
                    Settings.System.TIME_12_24, 12));
            if (mDate1224 == null) {
                Log.d(TAG, "Settings.System.TIME_12_24 is null.");
                mDate1224 = "12";
            }

            /**
             * - Time of the mobile in string format
             */
            Calendar calendar = Calendar.getInstance();
            // Space-separated fields with a 24-hour hour, created before the default locale is
            // changed below.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
            mDateTime = mSimpleDateFormat.format(calendar.getTime());

            /**
             * - System language information
             */
            Locale.setDefault(Locale.US);
            Locale locale = getResources().getConfiguration().locale;
            // Locale text in language_COUNTRY form, for example "en_US".
            mLocale = locale.toString();

            /**
             * - Notification data, preloaded when the result file is missing
             */
            String S_FILENAME = "notification_result.xml";
            String SENDING_S_FILENAME = "notification_result_for_sending.xml";
            loadfile = getFileStreamPath(S_FILENAME);
            // If the file is still absent after the preload, the open below throws
            // FileNotFoundException and the notification fields keep their earlier values.
            if (!loadfile.exists()) {
                new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
            }
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                // A missing tag sends the else branch below, which rebuilds the file from the
                // preload apps.
                if (root.getElementsByTagName("notiIcon").getLength() > 0 && root.getElementsByTagName("alert").getLength() > 0 && root.getElementsByTagName("onoff").getLength() > 0) {
                    mNotiIcon = root.getElementsByTagName("notiIcon").item(0).getTextContent();
                    mNotiPreview = root.getElementsByTagName("alert").item(0).getTextContent();
                    mNotiOnOff = root.getElementsByTagName("onoff").item(0).getTextContent();
                } else {
                    // If the file cannot be deleted, syncAll returns without sending the sync
                    // message.
                    if (!loadfile.delete()) {
                        return;
                    }
                    new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (xmlData != null) {
                    try {
                        xmlData.close();
                    } catch (IOException ee) {
                        Log.d("Settings", "XML file Close FAIL!!!");
                    }
                }
            }

            if (mNotiIcon == null) mNotiIcon = "true";

            // A missing preview value is treated as off.
            if (mNotiPreview == null || mNotiPreview.equals("off")) {
                int setting = 0; // off
                updatePrevieMessage(setting);
            } else {
                int setting = 1; // on
                updatePrevieMessage(setting);
            }

            // A missing on/off value is treated as on (1); anything but "true" sends 2.
            if (mNotiOnOff == null || mNotiOnOff.equals("true")) {
                sendNotiOnOffReq(1);
            } else {
                sendNotiOnOffReq(2);
            }

            // The sending copy is removed first so the copy below writes it fresh from the current
            // result file.
            loadfile = getFileStreamPath(SENDING_S_FILENAME);
            boolean isLoadfileFilename = loadfile.exists();
            if (isLoadfileFilename) {
                loadfile.delete();
            }
            File src = null;
            File dst = null;
            InputStream in = null;
            OutputStream out = null;
            // A failed copy is only logged; the sync continues with whatever the sending file
            // holds.
            try {
                String dirPathForNoti = getFilesDir().getAbsolutePath();
                src = new File(dirPathForNoti + "/" + S_FILENAME);
                dst = new File(dirPathForNoti + "/" + SENDING_S_FILENAME);
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                // transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    in = null;
                    out.close();
                    out = null;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (FileNotFoundException fnfe1) {
                fnfe1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utilities.makeTempNotificationXML(getApplicationContext());

            // In blocking mode, the blocking-mode file is read instead of the regular sending
            // file.
            if (BlockingMode.isBlockingMode(getApplicationContext())) {
                BlockingMode.makeTempNotificationXMLBlockingMode(getApplicationContext());
                SENDING_S_FILENAME = "notification_result_for_sending_blockingmode.xml";
            }
            StringBuilder sb = null;
            try {
                InputStream is = new BufferedInputStream(getApplicationContext().openFileInput(SENDING_S_FILENAME));
                sb = new StringBuilder();
                // The buffer is sized from available(); if that reports 0, the buffer is empty,
                // read returns 0 and the notification text becomes an empty string.
                byte[] noti = new byte[is.available()];
                int len = 0;
                try {
                    while ((len = is.read(noti)) > 0) {
                        // Bytes are decoded with the platform default charset.
                        sb.append(new String(noti, 0, len));
                    }
                    is.close();
                    is = null;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the file could not be opened, sb stays null and mNotification keeps its value
            // from an earlier call.
            if (sb != null) {
                mNotification = sb.toString();
            }
            /**
             * - Send Music Control information
             */
            mMusicController = "LATEST_1";

            /**
             * - All Data is ready now. then send SyncAll
             */
            Log.d(TAG, "jdoe syncAllReqMessage = " + mPDClassname);
            // Argument order must match the syncAllReqMessage constructor; every value is a string
            // except from.
            ManagerJSONDataModel.syncAllReqMessage resp = new ManagerJSONDataModel.syncAllReqMessage(allsyncdata, mAlpm, mTimezone, mDateFormat,
                    mDate1224, mDateTime, mLocale,
                    mNotification, mMusicController, mPDClassname, "true", from, mNotiIcon, mClockColor, mWake, mSmart, mIsTablet);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = resp.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The message is posted even when serialisation fails, carrying an empty string.
            mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	public void doBackup() {
		Log.i(TAG, "doBackup() in process " + mIsBackupProcess);
		if (!mIsBackupProcess) {

			boolean isWelcomeActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity");
			boolean isConnectActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity");
			boolean isRestoreActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardRestoreWatchSettingsActivity");
			boolean isEULAActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardEULAActivity");

			boolean isUpdateServerSide = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.UpdateAlertDialogActivityServerSide");
			boolean isUpdateInstalled = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.UpdateAlertDialogActivityInstalled");

			Log.d(TAG, "isConnectActivity = " + isConnectActivity + " isRestoreActivity = " + isRestoreActivity
					+ " isEULAActivity = " + isEULAActivity);
			Log.d(TAG, "isUpdateServerSide = " + isUpdateServerSide + " isUpdateInstalled = " + isUpdateInstalled);

			// No backup while one of the setup wizard or update screens is shown.
			if (isConnectActivity || isRestoreActivity || isEULAActivity || isUpdateServerSide || isUpdateInstalled) {
			} else {
				Log.d(TAG, "XYZ isWelcomeActivity = " + isWelcomeActivity);
				Log.d(TAG, "XYZ SetupWizardWelcomeActivity.checkUnpair = "
						+ SetupWizardWelcomeActivity.checkUnpair);
				if (isWelcomeActivity == false) {
					Log.d(TAG, "XYZ isWelcomeActivity = false");

					SharedPreferences Devicesharepref = getSharedPreferences("DeviceInfo",
							Context.MODE_PRIVATE);
					SharedPreferences BackUpInfo = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = BackUpInfo.edit();
					editor.putString("MODEL_NAME", Devicesharepref.getString("MODEL_NAME", ""));
					editor.commit();
					mIsBackupProcess = true;
					pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
					pBackUp.setListener(this);
					pBackUp.BackupStart();
				} else if (isWelcomeActivity == true && SetupWizardWelcomeActivity.checkUnpair == true) {
					{
						Log.d(TAG, "XYZ isWelcomeActivity = true");
						SharedPreferences Devicesharepref = getSharedPreferences("DeviceInfo",
								Context.MODE_PRIVATE);
						SharedPreferences BackUpInfo = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = BackUpInfo.edit();

						editor.putString("MODEL_NAME", Devicesharepref.getString("MODEL_NAME", ""));

						editor.commit();
						mIsBackupProcess = true;
						pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
						pBackUp.setListener(this);
						pBackUp.BackupStart();
					}
				}
			}

		}
	}

	private void HandleSafetyMessage() {
		Intent broadintent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
		broadintent.setType("emergencymessage/URI");
		sendBroadcast(broadintent);
		Log.d(TAG, "send broadcast to Safety Assistance with filepath null");
	}

	private void HandleCheckOldVersion(String payload) {
		Log.d(TAG, "HandleCheckOldVersion entered.");
		ManagerJSONDataModel.BSetupwizardFinishMessage message = new ManagerJSONDataModel.BSetupwizardFinishMessage();
		try {
			message.fromJSON(payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int value = message.getValue();
		if (value == 1) {
			{
				Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
			}
		} else {
			Settings.System.putInt(getContentResolver(), "db_motion_support", 0);

			SharedPreferences sp = getSharedPreferences("wakeupPref", 0);
			SharedPreferences.Editor editor = sp.edit();
			int onoff = sp.getInt("WHEN_SCREEN_ON", 0);

			if (onoff == 1) {
				editor.putInt("WHEN_SCREEN_ON", 0);
				editor.commit();
			}

			final String FILE_NAME_SETTING_XML = "settings_result.xml";
			File loadfile = getFileStreamPath(FILE_NAME_SETTING_XML);
			String wakeupbytwise = null;

			if (loadfile.exists() == true) {

				InputStream xmlData = null;
				try {
					xmlData = new BufferedInputStream(new FileInputStream(loadfile));
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document xmlDOM = builder.parse(xmlData, null);
					NodeList nodelist = xmlDOM.getElementsByTagName("wakeupbygesture");
					Node firstnode = nodelist.item(0);
					wakeupbytwise = firstnode.getTextContent();
				} catch (Exception e) {
					e.printStackTrace();

					Log.d(TAG, "exception has occur!!!");
				} finally {
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d(TAG, "XML file Close FAIL!!!");
					}
				}

				if ("false".equals(wakeupbytwise) == true) {
					updateWakeupByGesture("off");
				} else {
					updateWakeupByGesture("on");
				}

			}
			else {
				updateWakeupByGesture("on");
			}

		}

		int motionsupport = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
		Log.d(TAG, "db_motion_support : " + motionsupport);
	}

	private void HandleSmartRelayMessage(String payload) {

		Log.d(TAG, "HandleSmartRelayMessage entered.");
		ResponseMessage message = new ResponseMessage();
		try {
			message.fromJSON(payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int value = message.getReason();
		String forSave;
		if (value == 1)
			forSave = "true";
		else
			forSave = "false";

		Log.d(TAG, "forSave = " + forSave + " returnCode = " + value);

		final String FILE_NAME_SETTING_XML = "settings_result.xml";

		File loadfile = getFileStreamPath(FILE_NAME_SETTING_XML);
		InputStream xmlData = null;

		if (loadfile.exists() == true) {
			try {

				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document root = builder.parse(xmlData, null);
					NodeList wakeupByGestureNode = root.getElementsByTagName("smartrelay");
					wakeupByGestureNode.item(0).setTextContent(forSave);

					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					String xmlString = this.getFilesDir().getAbsolutePath();
					String xmlString2 = "settings_result.xml";
					File file = new File(xmlString + "/" + xmlString2);

					transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					DOMSource source = new DOMSource(root);
					StreamResult result = new StreamResult(new FileOutputStream(file));
					transformer.transform(source, result);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (TransformerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (xmlData != null)
					try {
						xmlData.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		BManagerConnectionService.isFromGear = false;

	if (mSetSmartWakeupReiceiver != null) {
		mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);

	}

	if (mSmartReiceiver != null) {
		mSmartReiceiver.onSetSmartWakeupReiceived(forSave);

	}

		if (getMotionValue() != 1 && value == 1) {

			// Motion is off: turn it on before enabling smart relay
			Settings.System.putInt(getContentResolver(), "master_motion", 1);
			try {
				Settings.System.putInt(getContentResolver(), "motion_engine", 1);
				Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
				motion_changed.putExtra("isEnable", true);
				sendBroadcast(motion_changed);
				Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
			} catch (Exception err) {
				err.printStackTrace();
				Log.e(TAG, "onCheckedChanged :: err - " + err);

				Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
			}
		} else if (value == 1) {
			Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
		} else {
			Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
		}
	}

	private int getMotionValue() {
		int value = -1;
		try {
			value = Settings.System.getInt(getContentResolver(), "master_motion");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	private void HandlePreloadAppFullSearch(String data) {
		Log.d(TAG, "HandlePreloadAppFullSearch -- ");
		ManagerJSONDataModel.CapabilitySetReqMessage message = new ManagerJSONDataModel.CapabilitySetReqMessage();
		FileOutputStream fos = null;
		InputStream Preloadlist = null;

		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String capabilityFileXML = "capabilitylist.xml";
		File fileName = new File(capabilityFileXML);

		try {
			fos = getApplicationContext().openFileOutput(fileName.toString(), 0);
			fos.write(message.getData().getBytes());

			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			File file = getFileStreamPath(capabilityFileXML);
			Preloadlist = new BufferedInputStream(new FileInputStream(file));

			Document root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Preloadlist);
			NodeList nodelist = root.getElementsByTagName("item");

			for (int i = 0; i < nodelist.getLength(); i++) {
				boolean isDisable = true;

				Element tagItem = (Element) nodelist.item(i);
				String devicePackgeName = tagItem.getElementsByTagName("DevicePackageName").item(0).getTextContent();

				Log.d(TAG, "HandlePreloadAppFullSearch - devicePackgeName : " + devicePackgeName);

				try {
					ApplicationInfo smsInfo = getPackageManager().getApplicationInfo(devicePackgeName, 1);
					if (smsInfo.packageName.equals(devicePackgeName))
						isDisable = false;
				} catch (PackageManager.NameNotFoundException e) {
					Log.i(TAG, "HandlePreloadAppFullSearch NameNotFoundException");
					isDisable = true;

					if (devicePackgeName.equals("com.samsung.accessory.emailnotiprovider")) {
						try {
							ApplicationInfo saprovider = getPackageManager().getApplicationInfo(
									"com.samsung.accessory.saproviders", 1);
							if (saprovider.packageName.equals("com.samsung.accessory.saproviders"))
								isDisable = false;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
							isDisable = true;
						}
					}
				}

				Log.d(TAG, "HandlePreloadAppFullSearch - isDisable : " + isDisable);
				// Update Disable Tag Value in the capabilityFileXML
				tagItem.getElementsByTagName("Disable").item(0).setTextContent(String.valueOf(isDisable));
			}

			Transformer tansformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(root);
			StreamResult result = new StreamResult(file);

			tansformer.transform(source, result);
			if (Preloadlist != null)
				Preloadlist.close();

			sendCapabilityXML(capabilityFileXML);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (Preloadlist != null) {
				try {
					Preloadlist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the named file from app-private storage into one string and queues it as a capability
	 * request under what 4096. If the file can't be opened, nothing is queued. Once it is open,
	 * the text collected so far is queued even if a later read throws. A JSON failure queues an
	 * empty string.
	 */
	public void sendCapabilityXML(String fileName) {
		StringBuilder sb = null;
		try {
			InputStream is = new BufferedInputStream(new FileInputStream(getFileStreamPath(fileName)));
			// at least one byte, so an empty file still reaches end of stream
			byte[] readBuf = new byte[Math.max(is.available(), 1)];
			sb = new StringBuilder();
			try {
				int len;
				while ((len = is.read(readBuf)) != -1) {
					// Bytes are decoded one buffer at a time with the platform default charset.
					sb.append(new String(readBuf, 0, len));
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (sb != null) {
			ManagerJSONDataModel.CapabilitySetReqMessage resultXMLMessage = new ManagerJSONDataModel.CapabilitySetReqMessage(sb.toString());
			String jsonStringToSend = "";
			try {
				jsonStringToSend = resultXMLMessage.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// queue the capability request on the message handler
			mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, jsonStringToSend).sendToTarget();
		}
	}

	/**
	 * Reason 1 maps to "on" and any other reason maps to "off". The value is written into
	 * notification_result.xml when that file exists, and is always passed to the preview receiver.
	 */
	private void HandlePreviewMessageRes(String message) {
		Log.d(TAG, "HandlePreviewMessageRes entered.");
		ResponseMessage rm = new ResponseMessage();
		try {
			rm.fromJSON(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int returnCode = rm.getReason();
		String forSave=null;
		if (returnCode == 1) {
			forSave = "on";
		} else {
			forSave = "off";
		}
		Log.d(TAG, "forSave = "+forSave+" returnCode = "+returnCode);

		InputStream xmlData = null;
		try {
			String xmlFile = "notification_result.xml";
			File loadfile = getFileStreamPath(xmlFile);
			if(loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData,null);

				// The count of "entry" elements bounds the loop over "alert" elements, so there
				// must be at least that many alerts. A missing one yields null, and the exception
				// lands in the generic catch before anything is written.
				int mLength = root.getElementsByTagName("entry").getLength();
				for(int i = 0; i < mLength; i++){
					root.getElementsByTagName("alert").item(i).setTextContent(forSave);
				}

				// XML Data flush to the file (transformer)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String xmlPath = getFilesDir().getAbsolutePath();
				String xmlFileName = "notification_result.xml";
				// This is the same file as getFileStreamPath(xmlFile), so it is overwritten in
				// place. The whole document has already been parsed into memory at this point.
				File file = new File(xmlPath+"/"+xmlFileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}
		}catch(IOException IOE){
			IOE.printStackTrace();
		}catch (ParserConfigurationException PCE) {
			PCE.printStackTrace();
		}catch (TransformerException TE) {
			TE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(xmlData != null){
				try {
					xmlData.close();
				} catch (IOException IOE) {
					IOE.printStackTrace();
				}
			}
		}

		// Reached on every path, including a missing file or a failed parse or write. The flag is
		// cleared and the receiver told even when the file is unchanged.
		BManagerConnectionService.isFromGear=false;
		if (mSetPreviewMessageReceiver != null) {
			mSetPreviewMessageReceiver.onSetPreviewMessageReiceived(forSave);
		}
	}

	/**
	 * Reason 2 maps to "false" and every other reason maps to "true".
	 */
	private void HandleNotiOnOffRes(String message) {
		Log.d(TAG, "HandleNotiOnOffRes entered.");
		ResponseMessage rm = new ResponseMessage();
		try {
			rm.fromJSON(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int returnCode = rm.getReason();
		String forSave=null;
		if (returnCode == 2) {
			forSave = "false";
		} else {
			forSave = "true";
		}
		Log.d(TAG, "forSave = "+forSave+" returnCode = "+returnCode);

		InputStream xmlData = null;
		try {
			String xmlFile = "notification_result.xml";
			File loadfile = getFileStreamPath(xmlFile);
			if(loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData, null);

				// Only the first "onoff" element is updated. With none, item(0) is null and the
				// file is left as it was.
				root.getElementsByTagName("onoff").item(0).setTextContent(forSave);

				// XML Data flush to the file (transformer)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String xmlPath = getFilesDir().getAbsolutePath();
				String xmlFileName = "notification_result.xml";
				File file = new File(xmlPath+"/"+xmlFileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}

		}catch(IOException IOE){
			IOE.printStackTrace();
		}catch (ParserConfigurationException PCE) {
			PCE.printStackTrace();
		}catch (TransformerException TE) {
			TE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(xmlData != null){
				try {
					xmlData.close();
				} catch (IOException IOE) {
					IOE.printStackTrace();
				}
			}
		}

		BManagerConnectionService.isFromGear=false;
		if (mSetNotiOnOffReceiver != null) {
			mSetNotiOnOffReceiver.onSetNotiOnOffReiceived(forSave);
		}
	}

	/**
	 * Reasons 1 and 2 both turn gesture wakeup on and differ only in the stored WHEN_SCREEN_ON
	 * value (0 or 1). Any other reason turns it off and leaves the stored preference as it was.
	 */
	private void HandleWakeupMessage(String message) {
		Log.d(TAG, "HandleWakeupMessage entered.");
		ResponseMessage rm = new ResponseMessage();
		try {
			rm.fromJSON(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int returnCode = rm.getReason();
		String forSave=null;
		if (returnCode == 1) {
			forSave = "true";
			// Mode 0 opens a private preference file, and commit() writes it before returning.
			SharedPreferences.Editor wakeupPref_editor = getSharedPreferences("wakeupPref",0).edit();
			wakeupPref_editor.putInt("WHEN_SCREEN_ON",0);
			wakeupPref_editor.commit();
		} else if(returnCode == 2) {
			forSave = "true";
			SharedPreferences.Editor wakeupPref_editor = getSharedPreferences("wakeupPref",0).edit();
			wakeupPref_editor.putInt("WHEN_SCREEN_ON",1);
			wakeupPref_editor.commit();
		} else {
			forSave = "false";
		}
		Log.d(TAG, "forSave = "+forSave+" returnCode = "+returnCode);

		InputStream xmlData = null;
		try {
			String xmlFile = "settings_result.xml";
			File loadfile = getFileStreamPath(xmlFile);
			if(loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData, null);

				// Only the first "wakeupbygesture" element is updated. With none, the file is left
				// unchanged but the receivers are still notified.
				root.getElementsByTagName("wakeupbygesture").item(0).setTextContent(forSave);

				// XML Data flush to the file (transformer)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String xmlPath = getFilesDir().getAbsolutePath();
				String xmlFileName = "settings_result.xml";
				File file = new File(xmlPath+"/"+xmlFileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}

		}catch(IOException IOE){
			IOE.printStackTrace();
		}catch (ParserConfigurationException PCE) {
			PCE.printStackTrace();
		}catch (TransformerException TE) {
			TE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(xmlData != null){
				try {
					xmlData.close();
				} catch (IOException IOE) {
					IOE.printStackTrace();
				}
			}
		}
		BManagerConnectionService.isFromGear=false;
		if (mSetSmartWakeupReiceiver != null) {
			mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
		}
		// Both receivers get the same value through the same callback name.
		if (mSetWakeupReiceiver != null) {
			mSetWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
		}
	}


    private void installScreenSaver() {

        Log.d(TAG, "installScreenSaver() ");

        String ScreenSaverpackageName = "kr.co.rightbrain.RetailMode.H_Draft";
        Resources mApkResources = null;
        AssetManager assetManager = null;
        String[] files = null;
        byte[] data = null;
        String fileName = null;
        String apkFilePath = null;
        InputStream wappApk = null;
        FileOutputStream fileOut = null;

        try {
            mApkResources = getPackageManager().getResourcesForApplication(ScreenSaverpackageName);
            assetManager = getPackageManager().getResourcesForApplication(ScreenSaverpackageName).getAssets();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mApkResources != null && assetManager != null) {
            try {
                files = assetManager.list("");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if (files != null) {
                Log.d(TAG, "files.length = " + files.length);
                for (int cnt = 0; cnt < files.length; cnt++) {
                    if (files[cnt].contains(".apk")) {
                        fileName = files[cnt];
                        Log.d(TAG, "installScreenSaver(), get " + fileName + " from screensaver app");
                        break;
                    }
                }
            }

        }

        if (fileName != null) {
            try {
                wappApk = assetManager.open(fileName);
                int size = wappApk.available();
                if (size > 0) {
                    data = new byte[size];
                    wappApk.read(data);
                }
                String tempApkPath = getFilesDir().getAbsolutePath() + "/Gear";
                File tempApkDir = new File(tempApkPath);
                if (!tempApkDir.exists()) {
                    tempApkDir.mkdir();
                }
                apkFilePath = tempApkPath + File.separator + fileName;
                File apkFile = new File(apkFilePath);

                fileOut = new FileOutputStream(apkFile);

                if (fileOut != null && data != null) {
                    fileOut.write(data);
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                screensaverFilePath = apkFilePath;
                File file = new File(apkFilePath);
                if (file.exists()) {
                    sendFiletoRemotepeer(apkFilePath);
                }

                if (wappApk != null) {
                    try {
                        wappApk.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }

    public static void setupWizardDataReceivingFinish() {
        ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage setupWizardDataReceivingFinishMessag = new ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage();
        String uJsonStringToSend = "";
        try {

            uJsonStringToSend = setupWizardDataReceivingFinishMessag.toJSON().toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupWizardDataReceivingFinish !!! ");
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    public static void setupWizardRestoreFinish() {
        ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage setupWizardRestoreFinishMessage = new ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage();
        String uJsonStringToSend = "";
        try {

            uJsonStringToSend = setupWizardRestoreFinishMessage.toJSON().toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupWizardRestoreFinish !!! ");
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    public static void setupWizardEULAFinish() {
        ManagerJSONDataModel.SetupWizardEULAFinishReqMessage setupWizardEULAFinishMessage = new ManagerJSONDataModel.SetupWizardEULAFinishReqMessage(1);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = setupWizardEULAFinishMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupWizardEULAFinish !!! ");
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    public static void requestResetDevice() {
        ManagerJSONDataModel.ResetDeviceReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.ResetDeviceReqMessage();
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "requestResetDevice !!! ");
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    public void uninstallPacakge(String packageName) {
        if (packageName == null) {
            Log.d(TAG, "[uninstallPacakge] packageName is null");
        } else {
            Log.d(TAG, "[uninstallPacakge] have platform key, uninstall success from wapp hPackageName : " + packageName);
            if (!packageName.equals("empty")) {
                Message msg = Message.obtain();
                msg.obj = packageName;
                msg.what = 10;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }

    }

    public void requestSyncInstallPackageList(ArrayList<String> pkgList) {

        ManagerJSONDataModel.SyncInstallPackageListReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.SyncInstallPackageListReqMessage(pkgList);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "requestSyncInstallPackageList !!! ");
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }
    public void requestPreloadAppList() {
        Log.i(TAG, "requestPreloadAppList...");

        ManagerJSONDataModel.CapabilityListReqMessage req = new ManagerJSONDataModel.CapabilityListReqMessage();

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    public static boolean isChinaModel() {
        String salesCode;
        boolean isChinaPhone;

        isChinaPhone = false;
        salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode != null && ("CHN".equals(salesCode) || "CHM".equals(salesCode) || "CHU".equals(salesCode)
                || "CTC".equals(salesCode) || "CHC".equals(salesCode))) {
            isChinaPhone = true;
        }

        return isChinaPhone;
    }

    public static boolean isWatchChinaModel(String salesCode) {
        if (salesCode != null && ("CHM".equals(salesCode) || "CHU".equals(salesCode)
                || "CTC".equals(salesCode) || "CHC".equals(salesCode) || "TGY".equals(salesCode))) {
            return true;
        }
        return false;
    }

    /**
     * Common API to check if device is tablet or not.
     *
     * @return return true if device is tablet. else false.
     */
    public static boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        }
        mDeviceType = SystemProperties.get("ro.build.characteristics");
        if(mDeviceType == null || ! mDeviceType.contains("tablet"))
            return false;
       return true;
    }

    /**
     * Common API to check if device is support smartrelay  or not.
     *
     * @return return true if device supports accelerometer, gyro-sensor and proximity sensor.
     */
    private boolean IsSupportSmartRelay() {
        SensorManager sm = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null || sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null
                || sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
            return false;
        }else {
            return true;
        }
    }

    /*
     * Check for not supported model  Smart Relay sensing
     * Now only check if MPU-6050 is available or not.
     *
     */
    public boolean smartRelayCanUse() {
        boolean retVal = false;

        // if Sensor does exist
        if (IsSupportSmartRelay() == true) {

            // Set MPU-6050 to be NOT supported, by default.
            String notSupported = "MPU-6050";
            String readNameFile = readFileAsString();
            Boolean isSupported = false;

            if(readNameFile != null) {
                isSupported = readNameFile.contains(notSupported);
            }

            if (isSupported == false) {
                retVal = true;
            }
        }

        return retVal;
    }

    public String readFileAsString() {
        String nameResult = null;
        String nameAccele = "name";
        File sysData = new File(
                "/sys/class/sensors/accelerometer_sensor/", nameAccele
        );

        try {
            Scanner scanBufferName = new Scanner(sysData);
            while (scanBufferName.hasNextLine()) {

                nameResult = scanBufferName.nextLine();
                Log.d(TAG, "/accelerometer_sensor/name = " + nameResult);
                scanBufferName.close();
                return nameResult;
            }
            scanBufferName.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return nameResult;
    }

    public void saveFavoriteReorder(String data) {
        String filename = "favoritelist_reorder.xml";
        ManagerJSONDataModel.FavoritesListReoderReqMessage message = new ManagerJSONDataModel.FavoritesListReoderReqMessage();
        try {
            message.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String favoriteList = message.getData();

        Log.d(TAG, "saveFavoriteReorder    favoriteList = " + favoriteList);

        FileOutputStream outputStream;

        try {
            outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(favoriteList.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds reorderFavoriteList in the order of favoritelist_reorder.xml, filling each entry from
     * the matching item in favoritelist.xml. The list is replaced on every call, so an earlier
     * result is lost even if this call fails.
     */
    public void compareFavorite() throws Exception{
        File file = getFileStreamPath("favoritelist.xml");
        File orderfile = getFileStreamPath("favoritelist_reorder.xml");
        Log.d(TAG, "--- compareFavorite file = " + file + " / orderfile =" + orderfile);

        InputStream favoritelistfis = null;
        InputStream favoritelist_reorderfis = null;

        try {
            favoritelistfis = new BufferedInputStream(new FileInputStream(file));
            // If favoritelist.xml is missing, the FileNotFoundException is thrown here before the
            // reorder file is opened, and reorderFavoriteList keeps its previous value.
            favoritelist_reorderfis = new BufferedInputStream(new FileInputStream(orderfile));

            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();                                        // To get an instance of factory
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();                                                    // To get an instance of document builder
            Document doc = docBuilder.parse(favoritelistfis);                                                                // To get original XML file
            NodeList Nodelist = doc.getElementsByTagName("item");

            DocumentBuilderFactory docfactory_r = DocumentBuilderFactory.newInstance();                                        // To get an instance of factory
            DocumentBuilder docBuilder_r = docfactory_r.newDocumentBuilder();                                                // To get an instance of document builder
            Document doc_r = docBuilder_r.parse(favoritelist_reorderfis);                                                    // To get reorder XML file
            // The two files use different tag names: the reorder file holds "favorite" elements
            // with packageName/className, and the original holds "item" elements with capitalised
            // child names.
            NodeList Nodelist_r = doc_r.getElementsByTagName("favorite");


            reorderFavoriteList = new ArrayList<FavoriteInfo>();                                                            // reorder list

            // With no items in favoritelist.xml, nothing is matched and the list stays empty even
            // if the reorder file has entries.
            if (Nodelist.getLength() != 0) {
                int nodelist_count = Nodelist.getLength();
                int nodelist_r_count = Nodelist_r.getLength();
                Log.d(TAG, "--- compareFavorite() nodelist_count = " + nodelist_count + " / nodelist_r_count = " + nodelist_r_count);
                // The reorder file drives the outer loop, so the result follows its order. Work
                // grows as reorder count times item count, and every field of each item is re-read
                // for every reorder entry.
                for (int j = 0 ; j < nodelist_r_count; j++){                                                            // get reorder value
                    Element favoriteinfo_r = (Element)Nodelist_r.item(j);                                                                                        // get each node
                    // Each required child tag must exist. A missing one makes item(0) return null
                    // and the call throws a NullPointerException, which the generic catch below
                    // only logs, leaving the list partly filled.
                    String packagename_r = favoriteinfo_r.getElementsByTagName("packageName").item(0).getTextContent();
                    String classname_r = favoriteinfo_r.getElementsByTagName("className").item(0).getTextContent();

                    for (int i = 0 ; i < nodelist_count; i++){                                                            // get original value
                        Element favoriteinfo = (Element)Nodelist.item(i);                                                                                        // get each node
                        String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                        String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        String ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                        String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                        String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                        boolean isAppWidget;
                        // Any text other than "true", in any letter case, counts as false.
                        if(appWidget.equalsIgnoreCase("true")){
                            isAppWidget=true;
                        } else {
                            isAppWidget=false;
                        }

                        boolean isPreload;
                        String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                        if(preLoadCheck.equalsIgnoreCase("true")){
                            isPreload= true;
                        } else{
                            isPreload = false;
                        }

                        boolean preCheckSettingConditionState;
                        // Unlike the other fields, this tag is optional and defaults to false when
                        // absent. favoriteSaveChange never writes it, so after a save it always
                        // reads back as false.
                        NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
                        if (preCheck.getLength() > 0) {
                            Element preCheckSettingCondition = (Element) preCheck.item(0);
                            String preCheckSettingConditionText = preCheckSettingCondition.getTextContent();
                            preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingConditionText);
                        } else {
                            preCheckSettingConditionState = false;
                        }

                        Log.i("JSOH", "--- jsoh    classname_r = " + classname_r + " / className = " + className);
                        Log.i("JSOH", "--- jsoh    packagename_r = " + packagename_r + " / packageName = " + packageName);
                        Log.i("JSOH", "--- jsoh    appname = " + appname);

                        // Matching uses the class name only, and packageName_r is read but never
                        // compared. An item that matches several reorder entries is added once per
                        // entry, so duplicates in the reorder file give duplicates in the result.
                        if (className.equals(classname_r) && !className.equals("null")) {
                            String appname_r = appname;
                            final String packageName_r = packageName;
                            final String className_r = className;
                            final String ImageFileName_r = ImageFileName;
                            final String SettingFileName_r = SettingFileName;
                            final boolean appWidget_r = isAppWidget;
                            final boolean preLoadCheck_r = isPreload;
                            boolean preCheckSettingCondition_r = preCheckSettingConditionState;

                            Log.d(TAG, "<<------- jsoh  if  test 1");
                            Log.i("JSOH", "--- FavoriteInfo insert appname_r = " + appname_r);
                            Log.i("JSOH", "--- FavoriteInfo insert packageName_r = " + packageName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert className_r = " + className_r);
                            Log.i("JSOH", "--- FavoriteInfo insert ImageFileName_r = " + ImageFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert SettingFileName_r = " + SettingFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert appWidget_r = " + appWidget_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preLoadCheck_r = " + preLoadCheck_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preCheckSettingCondition_r = " + preCheckSettingCondition_r);

                            FavoriteInfo favorite = new FavoriteInfo(appname_r, packageName_r, className_r, ImageFileName_r, SettingFileName_r, appWidget_r, preLoadCheck_r, preCheckSettingCondition_r);
                            reorderFavoriteList.add(favorite);

                        }else if (classname_r.equals("null") && className.equals("null")){

                            Log.d(TAG, "<<------- jsoh  if  test 2");
                            String appname_r = getString(R.string.watchapp_all);
                            final String packageName_r = packageName;
                            final String className_r = className;
                            final String ImageFileName_r = ImageFileName;
                            final String SettingFileName_r = SettingFileName;
                            final boolean appWidget_r = isAppWidget;
                            final boolean preLoadCheck_r = isPreload;
                            boolean preCheckSettingCondition_r = preCheckSettingConditionState;

                            Log.i("JSOH", "--- FavoriteInfo insert appname_r = " + appname_r);
                            Log.i("JSOH", "--- FavoriteInfo insert packageName_r = " + packageName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert className_r = " + className_r);
                            Log.i("JSOH", "--- FavoriteInfo insert ImageFileName_r = " + ImageFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert SettingFileName_r = " + SettingFileName_r);
                            Log.i("JSOH", "--- FavoriteInfo insert appWidget_r = " + appWidget_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preLoadCheck_r = " + preLoadCheck_r);
                            Log.i("JSOH", "--- FavoriteInfo insert preCheckSettingCondition_r = " + preCheckSettingCondition_r);

                            FavoriteInfo favorite = new FavoriteInfo(appname_r, packageName_r, className_r, ImageFileName_r, SettingFileName_r, appWidget_r, preLoadCheck_r, preCheckSettingCondition_r);
                            reorderFavoriteList.add(favorite);
                        }
                        else{
                            Log.d(TAG, "packages not found!!");
                        }
                    }
                }
            }

            if (favoritelist_reorderfis != null) {
                favoritelist_reorderfis.close();
            }
            if (favoritelistfis != null) {
                favoritelistfis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "--- compareFavorite Exception e = " + e);
        } finally {
            // Closing in finally covers the exception paths. An IOException from close here
            // escapes through the method's throws clause.
            if (favoritelistfis != null) {
                favoritelistfis.close();
            }
            if (favoritelist_reorderfis != null) {
                favoritelist_reorderfis.close();
            }
        }
    } //compareFavorite

    /**
     * Overwrites favoritelist.xml with one "item" per entry, in list order. The child tag names
     * must stay identical to those compareFavorite reads, or its item(0) lookups fail.
     */
    public void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist)throws Exception {
        File file = getFileStreamPath("favoritelist.xml");

        Log.d(TAG, "--- favoriteSaveChange file = " + file);

        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        builder = factory.newDocumentBuilder();
        doc = builder.newDocument();

        Element root = doc.createElement("favorite");
        doc.appendChild(root);

        // An empty list still produces a file, holding only an empty "favorite" root.
        if (favoritelist.size() == 0) {
        } else {
            int favoritelist_count = favoritelist.size();
            for (int i = 0 ; i < favoritelist_count; i++) {
                Element tagItem = doc.createElement("item");
                root.appendChild(tagItem);

                Element tagAppName = doc.createElement("AppName");
                tagAppName.setTextContent(favoritelist.get(i).getName());
                tagItem.appendChild(tagAppName);

                Element tagPackageName = doc.createElement("PackageName");
                tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
                tagItem.appendChild(tagPackageName);

                Element tagClassName = doc.createElement("ClassName");
                tagClassName.setTextContent(favoritelist.get(i).getClassName());
                tagItem.appendChild(tagClassName);

                Element tagImageFileName = doc.createElement("ImageFileName");
                tagImageFileName.setTextContent(favoritelist.get(i).getImageName());
                tagItem.appendChild(tagImageFileName);

                Element tagSettingFileName = doc.createElement("SettingFileName");
                tagSettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
                tagItem.appendChild(tagSettingFileName);

                Element tagIsAppWidget = doc.createElement("IsAppWidget");
                // Booleans are written as lowercase "true"/"false", which compareFavorite's
                // case-insensitive check accepts.
                if (favoritelist.get(i).isAppWidget()) {
                    tagIsAppWidget.setTextContent("true");
                } else {
                    tagIsAppWidget.setTextContent("false");
                }
                tagItem.appendChild(tagIsAppWidget);


                Element tagPreload = doc.createElement("PreLoad");
                if(favoritelist.get(i).getPreloadState()){
                    tagPreload.setTextContent("true");
                }
                else{
                    tagPreload.setTextContent("false");
                }
                tagItem.appendChild(tagPreload);
            }
        }
        Transformer tansformer = TransformerFactory.newInstance().newTransformer();

        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);

        // The transform replaces the whole file. A failure here propagates to the caller, and the
        // previous file contents cannot be relied on.
        tansformer.transform(source, result);
    }

    /*
     *   capabilitylist.xml : List of Capability.
     */
    public void createXMLPreload(){

        InputStream Preloadlist = null;
        mCapabilityList = new ArrayList<String>();
        File mCapabilityFile = getFileStreamPath("capabilitylist.xml");
        Log.d(TAG, "createXMLPreload CapabilityFile = " + mCapabilityFile);
        if (mCapabilityFile.exists()) {
            try {
                Preloadlist = new BufferedInputStream(new FileInputStream(mCapabilityFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();                 // To get an instance of factory
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();                             // To get an instance of document builder
                Document doc = docBuilder.parse(Preloadlist);                                             // To get original XML file
                NodeList nodelist = doc.getElementsByTagName("item");                                       // To get list
                Log.d(TAG, "createXMLPreload Preloadlist nodelist size = " + nodelist.getLength());   // number of items
                int nodelist_count = nodelist.getLength();
                for (int i = 0 ; i < nodelist_count; i++) {
                    Element tagItem = (Element) nodelist.item(i);
                    // Each item needs both BPackageName and Disable. A missing tag throws, and the
                    // catch below stops the loop, keeping only the entries collected before it.
                    String PackageName = tagItem.getElementsByTagName("BPackageName").item(0).getTextContent();
                    String disable = tagItem.getElementsByTagName("Disable").item(0).getTextContent();
                    Log.d(TAG, "createXMLPreload PackageName : " + PackageName + ", disable : " + disable);
                    // This check is case-sensitive, unlike the favorite flags: only the exact text
                    // "true" adds the package.
                    if (disable.equals("true")) mCapabilityList.add(PackageName);
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "createXMLPreload ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "createXMLPreload Exception e = " + e);
            } finally {
                if (Preloadlist != null) {
                    try {
                        Preloadlist.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // removeXMLNode runs only when at least one package was collected, including a partial
        // list from a failed parse.
        if (mCapabilityList.size() > 0) {
            removeXMLNode(mCapabilityList, "clocklist.xml");
            removeXMLNode(mCapabilityList, "wapplist.xml");
            removeXMLNode(mCapabilityList, "favoritelist.xml");
        }
        // Runs on every call, whether or not the capability file existed or parsed.
        HandleDoublePresskingPowerkeyList();
    }

    /**
     * Drops each item whose PackageName appears in mCapabilityList, then writes the document back
     * over the same file in the files directory. If the file is absent nothing happens. An item
     * without a PackageName child throws NullPointerException, which the catch below swallows, so
     * the file is left unwritten.
     */
    public void removeXMLNode(ArrayList<String> mCapabilityList, String fileName) {
        File mFile = getFileStreamPath(fileName);
        Log.d(TAG, "removeXMLNode mFile = " + mFile);
        if (!mFile.exists())
            return;

        InputStream fis = null;

        try {
            fis = new BufferedInputStream(new FileInputStream(mFile));

            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(fis);

            NodeList nodelist = doc.getElementsByTagName("item");
            Element tagItem;

            int nodelist_count = nodelist.getLength();
            int capabilitylist_count = mCapabilityList.size();

            Log.d(TAG, "removeXMLNode " + fileName + " nodelist size = " + nodelist_count + ", capabilitylist size = " + capabilitylist_count);

            boolean isRemove;
            String PackageName;
            ArrayList<String> removePackageList = new ArrayList<String>();
            for (int i = 0; i < nodelist_count; i++) {
                tagItem = (Element) nodelist.item(i);
                PackageName = tagItem.getElementsByTagName("PackageName").item(0).getTextContent();

                for (int j = 0; j < capabilitylist_count; j++) {
                    Log.d(TAG, "removeXMLNode Clocks PackageName : " + PackageName + ", Capability Package : " + mCapabilityList.get(j));
                    if (PackageName.equals(mCapabilityList.get(j))) {
                        isRemove = true;
                        Log.d(TAG, "removeXMLNode PackageName : " + PackageName);
                        // removePackageList makes each package name removable only once. A second
                        // item with the same PackageName stays, and a duplicate entry in
                        // mCapabilityList cannot detach the same node twice.
                        for (int k = 0; k < removePackageList.size(); k++) {
                            if (PackageName.equals(removePackageList.get(k))) {
                                isRemove = false;
                            }
                        }

                        Log.d(TAG, "removeXMLNode isRemove : " + isRemove);
                        if (isRemove) {
                            removePackageList.add(PackageName);
                            tagItem.getParentNode().removeChild(tagItem);
                            i--; nodelist_count--;
                        }
                    }
                }
            }
            // write DOM document to the file
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String dirPath = getFilesDir().getAbsolutePath();
            File filePath = new File(dirPath + "/" + fileName);


            FileOutputStream fos = new FileOutputStream(filePath);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "removeXMLNode ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "removeXMLNode Exception e = " + e);
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestListXML() {
        Log.i(TAG, "requestListXML...");
        Intent intentRes = new Intent();
        intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        sendBroadcast(intentRes);
    }

    /**
     * Deletes featuredlistforWMS.xml from the files directory if it exists.
     */
    private void resetPreviousWMSFeaturedlist(Context context) {
        File file = new File(context.getFilesDir().getPath() + "/" + Utilities.FeaturedFileNameForWMS);
        if (file.exists()) {
            boolean stat = file.delete();
            if (stat) {
                Log.d(TAG, "resetPreviousWMSFeaturedlist() deleted " + file.getAbsolutePath());
            }
        }
    }

    // This method is used to request for xml list
    public void requestXMLList() {
        Log.i(TAG, "requestXMLList...");
        // The flag is set before the request goes out, so it reads true while the request is still
        // being sent.
        isDataSyncState = true;
        String uJsonStringToSend = "";
        //building request message
        ManagerJSONDataModel.RequestXMLListMessage req = new ManagerJSONDataModel.RequestXMLListMessage();
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, uJsonStringToSend).sendToTarget();
    }

    /**
     * Returns only the items whose PreLoad value equals isPreLoadValue, so preloaded and
     * non-preloaded apps need separate calls. Returns null if the file is absent or any item fails
     * to parse. Returns an empty list if the file has no item elements.
     */
    private ArrayList<WatchAppsInfo> readWappListXML(String filePath, boolean isPreLoadValue) throws Exception {

        String dirPath = getFilesDir().getAbsolutePath();
        File file = new File(dirPath + "/" + filePath);
        Log.d(TAG, "readWappListXML file = " + file);
        if (!file.exists())
            return null;

        InputStream wappslistfis = null;

        try {
            wappslistfis = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.parse(wappslistfis);
            NodeList nodelist = doc.getElementsByTagName("item");
            WatchAppsInfo app;
            ArrayList<WatchAppsInfo> installedWappsList = new ArrayList<WatchAppsInfo>();
            String appname, className, packageName, imageFileName, settingFileName, preLoad, AppWidgetcheck;
            Element wappinfo;

            boolean isAppWidget, isPreload, preCheckSettingConditionState;
            Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());

            int nodelist_count = nodelist.getLength();

            for (int i = 0; i < nodelist_count; i++) {
                wappinfo = (Element) nodelist.item(i);
                // Every tag read with item(0) is required. A missing one throws
                // NullPointerException, which the catch turns into a null result for the whole
                // file.
                appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                // Any PreLoad text other than "true" in any letter case, including empty text,
                // counts as false. IsAppWidget follows the same rule below.
                if (preLoad.equalsIgnoreCase("true")) {
                    isPreload = true;
                } else {
                    isPreload = false;
                }

                AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                if (AppWidgetcheck.equalsIgnoreCase("true")) {
                    isAppWidget = true;
                } else {
                    isAppWidget = false;
                }

                // PreCheckSettingsCondition is optional and defaults to false when absent.
                NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                if (preCheck.getLength() > 0) {
                    // element exists. Read the value
                    String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                    preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                } else {
                    // element does not exists
                    preCheckSettingConditionState = false;
                }

                if (isPreLoadValue == isPreload) {
                    // WatchAppsInfo takes packageName before className, which is not the order the
                    // values are read in.
                    app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                    installedWappsList.add(app);
                }
            }
            Log.d(TAG, "readWappListXML() installedWappsList size = " + installedWappsList.size() + " && isPreLoadValue = " + isPreLoadValue);
            wappslistfis.close();
            return installedWappsList;

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            if (wappslistfis != null)
                wappslistfis.close();
        }
        return null;
    }

    /**
     * Builds a new list with the entries named in watchapps_reorder.xml first, in that file's
     * order, followed by the rest in their original order. Entries are matched on class name, not
     * package name. Matched entries are removed from the caller's mWatchList. Returns null if the
     * reorder file is missing or unreadable, or if anything throws.
     */
    public ArrayList<WatchAppsInfo> syncWappListToWappReorder(ArrayList<WatchAppsInfo> mWatchList) {
        ArrayList<WatchAppsInfo> list;
        ArrayList<String> watchAppsReorderList = null;
        try {
            list = new ArrayList<>();
            watchAppsReorderList = readWatchappsReorderXML("watchapps_reorder.xml");
            String pkgnamesave;
            if (watchAppsReorderList != null) {
                Log.d(TAG, "watchAppsReorderList = " + watchAppsReorderList.size() + ", mWatchList = " + mWatchList.size());
                int reorderListSize = watchAppsReorderList.size();
                Log.d(TAG, "syncWappListToWappReorder()::watchAppsReorderList size = " + reorderListSize);
                WatchAppsInfo watchappinfo_element;
                for (int i = 0; i < reorderListSize; i++) {
                    pkgnamesave = watchAppsReorderList.get(i);
                    for (WatchAppsInfo watchappinfo : mWatchList) {
                        watchappinfo_element = watchappinfo;
                        // If a class name appears twice in the reorder file, the second lookup
                        // finds nothing, because the first match was already removed.
                        if (pkgnamesave.equals(watchappinfo_element.getClassName())) {
                            Log.d(TAG, "syncWappListToWappReorder()::add list = " + watchappinfo_element.getClassName());
                            list.add(watchappinfo_element);
                            // Removing from mWatchList while iterating over it is only safe
                            // because the loop breaks right after. Going on would throw
                            // ConcurrentModificationException.
                            mWatchList.remove(watchappinfo_element);
                            break;
                        }
                    }
                }
                // Taken after the matching pass, so only unmatched entries remain, still in their
                // original order.
                int remainElement = mWatchList.size();
                Log.d(TAG, "syncWappListToWappReorder()::remainElement size = " + remainElement);
                for (int i = 0; i < remainElement; i++) {
                    Log.d(TAG, "syncWappListToWappReorder()::add list = " + mWatchList.get(i).getClassName());
                    list.add(mWatchList.get(i));
                }
            } else {
                Log.d(TAG, "watchAppsReorderList is null");
                list = null;
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the className text of each favorite element, in document order. Returns null if the
     * file is missing or the parse fails. Returns an empty list if there are no favorite elements.
     */
    public ArrayList<String> readWatchappsReorderXML(String filePath) {
        String dirPath = getFilesDir().getAbsolutePath();
        File file = new File(dirPath + "/" + filePath);
        Log.d(TAG, "readWatchAppsReorder ListXML file = " + file);
        if (!file.exists())
            return null;

        InputStream wappslistfis = null;

        try {
            wappslistfis = new BufferedInputStream(new FileInputStream(file));

            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(wappslistfis);
            NodeList nodelist = doc.getElementsByTagName("favorite");
            Log.d(TAG, "nodelist = " + nodelist);

            ArrayList<String> watchAppsReorderList = new ArrayList<String>();
            int nodelist_count = nodelist.getLength();
            for (int i = 0; i < nodelist_count; i++) {
                Element e = (Element) nodelist.item(i);
                // A favorite without a className child throws NullPointerException. None of the
                // catches below handle it, so it reaches the caller, where
                // syncWappListToWappReorder turns it into null.
                String packageName = e.getElementsByTagName("className").item(0).getTextContent();
                watchAppsReorderList.add(packageName);
            }
            Log.d(TAG, "watchAppsReorderList size = " + watchAppsReorderList.size());
            return watchAppsReorderList;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception e = " + e);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Exception e = " + e);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (wappslistfis != null) {
                try {
                    wappslistfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes the given watch app list to wapplist.xml in the app's private files directory.
     */
    private void makeWappListXML(ArrayList<WatchAppsInfo> mWatchList) throws IOException {

        try {
            File file = getFileStreamPath("wapplist.xml");
            Log.d(TAG, "makeWappListXML() file = " + file);

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();

            Document doc = parser.newDocument();

            // This local shadows the field root, so the field is never assigned here; the document
            // built below is reachable only through doc.
            Element root = doc.createElement("Wapp");
            doc.appendChild(root);

            // A null list throws here and lands in the generic catch, so no file is written. An
            // empty list still writes a file holding only an empty Wapp element.
            int applist_count = mWatchList.size();
            Log.d(TAG, "makeWappListXML() applist_count = " + applist_count);

            // Each item always gets the same eight children in this fixed order, so every entry in
            // the file has the same shape.
            for (int i = 0; i < applist_count; i++) {
                Element tagItem = doc.createElement("item");
                root.appendChild(tagItem);

                Element tagAppName = doc.createElement("AppName");
                tagAppName.setTextContent(mWatchList.get(i).getName());
                tagItem.appendChild(tagAppName);

                Element tagPackageName = doc.createElement("PackageName");
                tagPackageName.setTextContent(mWatchList.get(i).getPackageName());
                tagItem.appendChild(tagPackageName);

                Element tagClassName = doc.createElement("ClassName");
                tagClassName.setTextContent(mWatchList.get(i).getClassName());
                tagItem.appendChild(tagClassName);

                 Element tagImageFileName = doc.createElement("ImageFileName");
                 tagImageFileName.setTextContent(mWatchList.get(i).getImageName());
                 tagItem.appendChild(tagImageFileName);

                Element tagSettingFileName = doc.createElement("SettingFileName");
                tagSettingFileName.setTextContent(mWatchList.get(i).getSettingFileName());
                tagItem.appendChild(tagSettingFileName);

                Element tagIsWidget = doc.createElement("IsAppWidget");
                // Flags are written as the literal text "true" or "false", never left empty, so
                // whoever reads the file can parse them as booleans.
                if (mWatchList.get(i).getAppType()) {
                    tagIsWidget.setTextContent("true");
                } else {
                    tagIsWidget.setTextContent("false");
                }
                tagItem.appendChild(tagIsWidget);

                Element tagPreload = doc.createElement("PreLoad");
                if (mWatchList.get(i).getPreloadState()) {
                    tagPreload.setTextContent("true");
                } else {
                    tagPreload.setTextContent("false");
                }
                tagItem.appendChild(tagPreload);

                Element PreCheckSettingsCondition = doc.createElement("PreCheckSettingsCondition");
                if (mWatchList.get(i).getPreCheckSettingCondition()) {
                    PreCheckSettingsCondition.setTextContent("true");
                } else {
                    PreCheckSettingsCondition.setTextContent("false");
                }
                tagItem.appendChild(PreCheckSettingsCondition);
            }

            // The default transformer serializes the DOM unchanged. UTF-8 keeps non-ASCII app
            // names intact, and INDENT only adds whitespace for readability.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(doc);
            // Writing to this file replaces whatever an earlier call stored there.
            StreamResult result = new StreamResult(file);

            transformer.transform(source, result);

        } catch (ParserConfigurationException e) {
            // Every failure is only printed and not rethrown, so the declared IOException never
            // reaches the caller, and a return does not show whether the file was written.
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Rethrows what a wrapped handler threw: unchecked as it is, checked wrapped in a RuntimeException. */
    private static RuntimeException rethrow$(Throwable thrown) {
        if (thrown instanceof RuntimeException) {
            throw (RuntimeException) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        throw new RuntimeException(thrown);
    }
}
