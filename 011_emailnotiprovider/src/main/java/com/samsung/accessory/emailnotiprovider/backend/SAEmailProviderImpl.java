/*
 * Relays email notification events between the phone and a connected accessory peer, and mirrors
 * what it sends to a NotiNsSync helper. Broadcasts and peer data are posted to a worker Handler,
 * which hands each job to NotiUtils.runAsync. Peer JSON is dispatched by a substring match on its
 * request tag to settings, launch, update, sync or reply handling. Every outgoing JSON goes
 * through write, addressed by the connection id held in mConnectedPeerId. While the device is
 * active, alerts are only recorded in sIsAlerted, and a sync is flushed later when the screen
 * turns off, the cover closes or the device docks. Per-package on/off settings are kept in
 * SharedPreferences and in mSettingMap, and the mEmailMiniAppSupport flag gates peer data,
 * broadcasts and IT policy checks.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import android.annotation.SuppressLint;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.accessory.emailnotiprovider.R;
import com.samsung.accessory.emailnotiprovider.datamodel.Model;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.AlertITPolicyItemList;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.AlertNotificationItemList;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.AlertNotificationItemMessage;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationCheckedMessage;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationCheckedParam;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationLaunchMessageRequest;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationLaunchMessageResponse;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationLaunchParam;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSettingList;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSettingMessageRequest;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSettingMessageResponse;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncDataMessage;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncList;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncMessage;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncResultMessage;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationSyncStatusParam;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationUpdateMessage;
import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.NotificationUpdateParam;
import com.samsung.accessory.emailnotiprovider.datastructures.NotificationDataStructure;
import com.samsung.accessory.emailnotiprovider.datastructures.SettingDataStructure;
import com.samsung.accessory.emailnotiprovider.datastructures.SyncDataStructure;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Suppresses the lint hint about HashMaps with Integer keys, such as mConnectionsMap and
 * mBlockedAccountSet, which could otherwise use SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class SAEmailProviderImpl extends SAAgent {
	/**
	 * Besides logging, TAG is passed to the SAAgent constructor as the agent name and is used as
	 * the wake lock tag in the launch handler.
	 */
	private static String TAG = "EmailProviderService";
	/**
	 * Created in onCreate and shared statically; it supplies the device-active and dock state
	 * checks and the alert list sort.
	 */
	public static NotiUtils mNotiUtils = null;
	/**
	 * Assigned on a separate thread started in onCreate, so it can still be null while the first
	 * events arrive; most callers check for null before use.
	 */
	public static NotiNsSync mNsSync = null;
	public static final String NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";
	public static final String NOTIFICATION_FIELD_NOTIFICATION = "com.system.notification.DashNotificationManagerService.Notification";
	public static final String NOTIFICATION_INTENT = "com.system.action.NOTIFICATION";
	public static final String ACCESS_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.ACCESS_NOTIFICATION_ITEM";

	public static final String NOTIFICATION_EMAIL = "com.android.email";
	private static final String EMAIL_POLICY_URI = "content://com.android.email.provider/policies/";

	public static final String NOTIFICATION_BUNDLE_KEY = "notification";
	public static final String NOTIFICATION_BUNDLE_PACKAGE_KEY = "notification_package";
	public static final String NOTIFICATION_BUNDLE_ID = "notification_id";

	public static final String NOTIFICATION_READ_PERMISSIONS = "com.system.permission.READ_NOTIFICATIONS";

	public static final String NOTIFICATION_SYNC = "com.samsung.nsyncprovider.SYNC_COMPLETE";

	public static final String EXTRA_SYNC_STATUS = "sync_status";

	public static final String EXTRA_SYNC_WHAT = "sync_what";

	public static final String EXTRA_SYNC_DELIVERY_LIST_SIZE = "sync_delivery_list_size";

	public static final String EXTRA_SYNC_DELETE_LIST_SIZE = "sync_delete_list_size";

	public static final String EXTRA_SYNC_DELIVERY_TOKEN = "sync_delivery_token_time";

	public static final String EXTRA_SYNC_DELETE_TOKEN = "sync_delete_token_time";

	public static final String EMAIL_NOTI_ALERT = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
	public static final String EMAIL_NOTI_CHECK = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
	public static final String EMAIL_NOTI_UPDATE = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";

	/**
	 * Notification ids at or above this base carry an account id as the difference, e.g.
	 * 1073741829 gives account 5. NotiComeIn ignores ids below it.
	 */
	public static final int NOTIFICATION_ID_BASE = 1073741824;

	/**
	 * Passed as syncStatus when a sync is requested; getSyncAlert marks the first synced alert as
	 * type-distinguished only when the status reported back equals 1.
	 */
	private static final int SYNC_TYPE_ALERT = 1;

	private BroadcastReceiver mNotificationReceiver;

	/**
	 * Channel used by write for every message sent to the peer.
	 */
	private static final int NOTIFICATION_CHANNEL_ID = 100;
	/**
	 * The four request tags are found with String.contains in sendToMessage, so a payload holding
	 * several tags is handled by the first branch that matches.
	 */
	private static final String NEWNOTIFICATION_SETTING_REQ = "email-setting-req";
	private static final String NEWNOTIFICATION_LAUNCH_REQ = "email-launch-req";
	private static final String NOTIFICATION_UPDATE_REQ = "email-update-ind";
	private static final String NOTIFICATION_REPLY_REQ = "email-reply-req";

	private static final String ACTION_EMAIL_REPLY = "intent.action.email.notifications.reply";

	private static final String NOTIFICATION_SYNC_IND = "email-sync-ind";

	private static final String ACTION_CLEAR_COVER_OPEN = "com.samsung.cover.OPEN";

	/**
	 * Set when an alert or check arrives while the device is active, and cleared once a flush sync
	 * has been requested from the screen-off, cover or dock branches.
	 */
	private static boolean sIsAlerted = false;

	/**
	 * String form of a key in mConnectionsMap. It is overwritten by each new connection and by
	 * each incoming message, so replies go to the peer that spoke last.
	 */
	private String mConnectedPeerId;
	private static Context sContext;
	private SharedPreferences mSettingPreferences;
	/**
	 * Message codes for mMessageHandler: peer data, an alert broadcast and a sync-result fetch, in
	 * that order.
	 */
	protected static final int MESSAGE_RECEIVED = 0;
	protected static final int COMEIN_RECEIVED = 1;
	protected static final int NSYNC_RECEIVED = 2;
	private Handler mMessageHandler;
	/**
	 * Account ids whose password mode is currently nonzero. It stays null until the policy
	 * observer first runs, and that first run reports the state of every account.
	 */
	private HashSet<Integer> mBlockedAccountSet;
	private ITPolicyAccountCheckObserver mITPolicyAccountCheckObserver;

	/**
	 * Watches the email policy table and tells the peer about password-mode changes for each
	 * account.
	 */
	private class ITPolicyAccountCheckObserver extends ContentObserver {
		public ITPolicyAccountCheckObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mEmailMiniAppSupport) {
				NotiUtils.runAsync(new Runnable() {
					public void run() {
						// On the first run every row is reported, whatever the set holds, so the
						// peer starts with a full picture.
						boolean initialCheck = false;
						if (mBlockedAccountSet == null) {
							mBlockedAccountSet = new HashSet<Integer>();
							initialCheck = true;
						}
						Cursor c = null;
						Uri uri = Uri.parse(EMAIL_POLICY_URI);
						// Only rows named PasswordMode are read; each gives an account_id and a
						// value column.
						c = getContentResolver().query(uri, null, "name = 'PasswordMode'", null, null);
						if (c != null && c.getCount() > 0) {
							c.moveToFirst();
							do {

								int accountId = c.getInt(c.getColumnIndex("account_id"));
								int passWordMode = c.getInt(c.getColumnIndex("value"));
								// Reports only transitions: with the set holding {3}, a row for
								// account 3 with value 1 sends nothing, while account 4 with value
								// 1 is added and sent as true.
								if (passWordMode != 0 && (!mBlockedAccountSet.contains(accountId) || initialCheck)) {
									mBlockedAccountSet.add(accountId);
									sendITPolicyData(NOTIFICATION_EMAIL, accountId, true);
									Log.d(TAG, "ITPolicy : PassWordMode set");
								}

								// The reverse transition: a zero value for an account in the set
								// removes it and sends false.
								if (passWordMode == 0 && (mBlockedAccountSet.contains(accountId) || initialCheck)) {
									mBlockedAccountSet.remove(accountId);
									sendITPolicyData(NOTIFICATION_EMAIL, accountId, false);
									Log.d(TAG, "ITPolicy : PassWordMode clear");
								}

							} while (c.moveToNext());
						}
						// The cursor is closed whether or not it held rows.
						if (c != null) {
							c.close();
						}
					}
				});
			}
		}
	}

	/**
	 * Converts between package names and the unified names used in messages and settings; it is
	 * built from the application_map string array in onCreate.
	 */
	public static ApplicationMap mAppsMap = null;

	/**
	 * Live sockets keyed by connection id. It is created on the first successful connection and
	 * stays non-null afterwards, even when empty.
	 */
	HashMap<Integer, SANotiProviderConnection> mConnectionsMap = null;
	private Map<String, String> mSettingMap = null;
	/**
	 * Starts true and changes only when the settings observer fires, so the stored setting is not
	 * read at startup.
	 */
	private boolean mEmailMiniAppSupport = true;
	/**
	 * Returned by onBind for every intent, so in-process clients can reach this service instance
	 * through LocalBinder.getService.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public SAEmailProviderImpl getService() {
			return SAEmailProviderImpl.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * The socket class given here is the type onServiceConnectionResponse casts each new
	 * connection to.
	 */
	public SAEmailProviderImpl() {
		super(TAG, SANotiProviderConnection.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate of Notification Provider Service");
		// Marks the process as foreground through a hidden IActivityManager method found by
		// reflection; if the method is missing, the exception is swallowed and startup continues.
		Binder mForegroundToken = new Binder();
		IActivityManager mAm = ActivityManagerNative.getDefault();
		try {
			IActivityManager.class.getMethod("setProcessForeground", android.os.IBinder.class, int.class, boolean.class)
					.invoke(mAm, mForegroundToken, android.os.Process.myPid(), true);
		} catch (ReflectiveOperationException e) {
		}
		// Application context shared statically with NotiUtils, NotiNsSync, DataEmail and
		// Preferences.
		sContext = getApplicationContext();
		// NOTIFICATION RECEIVER
		mNotificationReceiver = new NotificationReceiver();

		mNotiUtils = new NotiUtils(sContext);
		mSettingMap = new HashMap<String, String>();
		String[] list = sContext.getResources().getStringArray(R.array.application_map);
		mAppsMap = new ApplicationMap(list);

		// NOTIFICATION INTENT FILTER
		IntentFilter noti_filter = new IntentFilter();
		// NOTIFICATION_SYNC, EMAIL_NOTI_UPDATE, ACTION_SCREEN_ON, ACTION_USER_PRESENT and
		// ACTION_EMAIL_REPLY are registered, but NotificationReceiver has no branch for them, so
		// they are dropped.
		noti_filter.addAction(NOTIFICATION_SYNC);

		noti_filter.addAction(EMAIL_NOTI_ALERT);
		noti_filter.addAction(EMAIL_NOTI_CHECK);
		noti_filter.addAction(EMAIL_NOTI_UPDATE);

		noti_filter.addAction(Intent.ACTION_SCREEN_OFF);
		noti_filter.addAction(Intent.ACTION_SCREEN_ON);
		noti_filter.addAction(Intent.ACTION_USER_PRESENT);

		noti_filter.addAction(ACTION_CLEAR_COVER_OPEN);
		noti_filter.addAction(Intent.ACTION_DOCK_EVENT);
		noti_filter.addAction(ACTION_EMAIL_REPLY);
		// receiver register
		sContext.registerReceiver(mNotificationReceiver, noti_filter, "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);

		// The Handler is bound to the thread running onCreate, so policy onChange callbacks arrive
		// there.
		mITPolicyAccountCheckObserver = new ITPolicyAccountCheckObserver(new Handler());
		getContentResolver().registerContentObserver(Uri.parse(EMAIL_POLICY_URI), false,
				mITPolicyAccountCheckObserver);

		mEmailMiniAppObserver = new EmailMiniAppObserver();
		// Notifies only on later changes of the mini app setting; the current value is not read
		// here.
		getContentResolver().registerContentObserver(Settings.System.getUriFor("gearmanager_support_email_miniapp"),
				false, mEmailMiniAppObserver);

		// Resets the stored settings so that email is on after every service start.
		loadDefaultSettingValue();

		// Creates and binds NotiNsSync off the main thread; until this thread assigns mNsSync, NS
		// forwarding is skipped wherever a null check guards it.
		Thread startThread = new Thread(new Runnable() {
			@Override
			public void run() {
				NotiLogs.LogD(TAG, "mNsSync");
				mNsSync = new NotiNsSync(sContext);
				mNsSync.bindNotiNsSync();
			}
		});
		startThread.start();
		initializeHandler();
	}
	
	/**
	 * Builds the worker looper thread. If that thread dies, its uncaught handler logs the stack
	 * trace and calls this method again, so mMessageHandler points at a new looper.
	 */
	private void initializeHandler() {		
		HandlerThread thread = new HandlerThread(
				"NotiProviderWorker");
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e(TAG, "Unfortunately [Notification] Sub-thread has crashed.");
				
				// Captures the stack trace as a string so it can go through the same log call as
				// other errors.
				Writer result = new StringWriter();
				PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				String stacktrace = result.toString();
				printWriter.close();

				Log.e(TAG, stacktrace);
				
				initializeHandler();
			}
		});
		thread.start();

		// Each case only unpacks msg.obj and hands the work to runAsync, so the looper thread
		// never runs the work itself.
		mMessageHandler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_RECEIVED:
					NotiLogs.LogD(TAG,
							">>> Sub-thread of processing Other BR messages <<<");
					// obj is the MessageStruct built in onDataAvailableonChannel.
					final Model.MessageStruct data = (Model.MessageStruct) msg.obj;
					NotiUtils.runAsync(new Runnable() {
						public void run() {
							sendToMessage(data.mConnectedPeerId,
									data.mChannelId, data.mData);
						}
					});
					break;

				case COMEIN_RECEIVED:
					NotiLogs.LogD(TAG,
							">>> Sub-thread of processing Alert BR messages <<<");
					// obj is the alert broadcast Intent forwarded by NotificationReceiver.
					final Intent intent = (Intent) msg.obj;
					NotiUtils.runAsync(new Runnable() {
						public void run() {
							NotiComeIn(intent);
						}
					});
					break;

				case NSYNC_RECEIVED:
					NotiLogs.LogD(TAG,
							">>> Sub-thread of processing Alert BR messages <<<");

					// obj is the boxed sync status that sendSyncRequestToNs posted; 4096 is handed
					// to NS unchanged as the syncWhat value.
					final int syncStatus = (Integer) msg.obj;
					NotiUtils.runAsync(new Runnable() {
						public void run() {
							getSyncResultFromNs(syncStatus, 4096);
						}
					});
					break;
				}
			}
		};
	}

	/**
	 * Clears every stored package setting and keeps only email set to on, in both the preferences
	 * and mSettingMap.
	 */
	private void loadDefaultSettingValue() {
		mSettingPreferences = getSharedPreferences("Notification_Settings", MODE_PRIVATE);
		if (mSettingPreferences != null) {
			SharedPreferences.Editor editor = mSettingPreferences.edit();
			editor.clear();
			editor.putString("email", "on");
			editor.commit();
			mSettingMap.clear();
			mSettingMap.put("email", "on");
		}
	}

	/**
	 * Replaces the whole setting set instead of merging: e.g. a list holding only one package
	 * drops email. It then forwards the list to NS and answers the peer with a status of 1.
	 */
	private void updateSettingValue(List<SettingDataStructure> settingList) {
		Log.d(TAG, "updateSettingValue");
		mSettingPreferences = getSharedPreferences("Notification_Settings", MODE_PRIVATE);
		if (mSettingPreferences != null) {
			SharedPreferences.Editor editor = mSettingPreferences.edit();
			editor.clear();
			mSettingMap.clear();
			for (SettingDataStructure i : settingList) {
				editor.putString(i.getPkgName(), i.getPkgValue());
				mSettingMap.put(i.getPkgName(), i.getPkgValue());
			}
			editor.commit();
			Log.d(TAG, ">>> updateSettingValue:: size =" + mSettingMap.size());
		}
		if (mNsSync != null) {
			mNsSync.sendNotiSettingToNs(settingList);
		} else {
			Log.d(TAG, ">>> mNsSync is null");
		}

		NotificationSettingMessageResponse settingResponse = new NotificationSettingMessageResponse(
				1);
		String jsonStringToSend = null;
		try {
			jsonStringToSend = settingResponse.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response goes to mConnectedPeerId, which sendToMessage set to the requesting peer
		// just before this call.
		write(mConnectedPeerId, jsonStringToSend);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Service Stopped.");
		super.onDestroy();
		sContext.unregisterReceiver(mNotificationReceiver);
		getContentResolver().unregisterContentObserver(
				mITPolicyAccountCheckObserver);
		getContentResolver().unregisterContentObserver(mEmailMiniAppObserver);
		mNsSync.doUnbindNsService();
		mNsSync = null;
		mMessageHandler.getLooper().quit();
	}

	/**
	 * Copies the keys first so entries can be removed while looping without a
	 * ConcurrentModificationException; it returns true in every case.
	 */
	public boolean closeConnection() {
		if (mConnectionsMap != null) {
			List<Integer> listConnections = new ArrayList<Integer>(
					mConnectionsMap.keySet());
			if (listConnections != null) {
				for (Integer s : listConnections) {
					NotiLogs.LogI(TAG, "KEYS found are" + s);
					((SASocket) mConnectionsMap.get(s)).close();
					mConnectionsMap.remove(s);
				}
				return true;
			}
		} else {
			Log.e(TAG, "mConnectionsMap is null");
		}
		return true;
	}

	/**
	 * Only logs the peer's id and app name; no connection is started from here.
	 */
	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		NotiLogs.LogI(
				TAG,
				"onPeerAgentAvailable: Use this info when you want provider to initiate peer id = "
						+ peerAgent.getPeerId());

		NotiLogs.LogI(
				TAG,
				"onPeerAgentAvailable: Use this info when you want provider to initiate peer name = "
						+ peerAgent.getAppName());
	}

	@Override
	protected void onError(String error, int errorCode) {
		Log.e(TAG, "ERROR: " + errorCode + ": " + error);
	}

	/**
	 * A sticky restart delivers a null intent, which is not passed to SAAgent; START_STICKY asks
	 * the system to restart the service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		if (intent != null) {
			super.onStartCommand(intent, flags, startId);
		}
		return START_STICKY;
	}

	/**
	 * A result of 0 means the connection succeeded. The new socket is stored under a fresh id and
	 * becomes the default target of write.
	 */
	@Override
	protected void onServiceConnectionResponse(SASocket thisConnection,
			int result) {
		Log.d(TAG, "onServiceConnectionResponse");

		if (result == 0) {
			if (thisConnection != null) {
				SANotiProviderConnection myConnection = (SANotiProviderConnection) thisConnection;
				if (mConnectionsMap == null) {
					mConnectionsMap = new HashMap<Integer, SANotiProviderConnection>();
				}
				// The id starts at the low 8 bits of the current millisecond time and is bumped
				// past taken keys: e.g. 42 with keys {42, 43} becomes 44. It can exceed 255 this
				// way.
				myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
				while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
					myConnection.mConnectionId++;
				}
				NotiLogs.LogD(TAG, "onServiceConnection connectionID = "
						+ myConnection.mConnectionId);

				mConnectionsMap.put(myConnection.mConnectionId, myConnection);
				mConnectedPeerId = String.valueOf(myConnection.mConnectionId);

				Log.d(TAG, "Connection established with RemotePeer");
			} else {
				Log.e(TAG, "SASocket object is null");
			}
		} else {
			Log.e(TAG, "onServiceConnectionResponse result error =" + result);
		}
	}

	/**
	 * Called from each socket's onReceive. It only queues the data for the worker, and drops it
	 * while mini app support is off.
	 */
	public void onDataAvailableonChannel(String peerId, long mChannelId,
			String response) {
		if (mEmailMiniAppSupport) {
			Log.i(TAG, "onDataAvailableonChannel()");
			Model.MessageStruct ms = new Model.MessageStruct(peerId, mChannelId, response);
			Message m = mMessageHandler.obtainMessage(MESSAGE_RECEIVED, ms);
			mMessageHandler.sendMessage(m);
		}
	}

	/**
	 * Dispatches one peer message by its tag. Parse errors are only printed, so a branch then
	 * works with whatever the request object holds after the failed parse.
	 */
	public void sendToMessage(String connectedPeerId, long channelId,
			String data) {
		NotiLogs.LogI(TAG, new StringBuilder(" This is response received").append(data).toString());
		NotiLogs.LogI(TAG, new StringBuilder("incoming data on channel = ").append(channelId).append(": from peer =")
				.append(connectedPeerId).toString());

		String payload = new String(data);
		// Later replies in this call, and any sends that follow, go to the peer that sent this
		// message.
		mConnectedPeerId = connectedPeerId;

		if (payload.contains(NEWNOTIFICATION_SETTING_REQ)) {
			NotiLogs.LogI(TAG, " NEWNOTIFICATION_SETTING_REQ");
			NotificationSettingMessageRequest notiSettingMessage = new NotificationSettingMessageRequest();
			try {
				notiSettingMessage.fromJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Settings are rewritten only when the request carries at least one entry. Deleted
			// accounts are still flushed for any settings request.
			if(notiSettingMessage.getMsgCount() > 0) {
				NotiLogs.LogI(TAG, "getMsgCount");
				ArrayList<SettingDataStructure> mPkgSettingList = new ArrayList<SettingDataStructure>();

				for (NotificationSettingList list : notiSettingMessage
						.getMsgSettingList()) {
					SettingDataStructure settingDS = new SettingDataStructure();
					settingDS.setPkgName(list.getMsgPkgName());
					settingDS.setPkgValue(list.getMsgPkgValue());

					mPkgSettingList.add(settingDS);
				}
				updateSettingValue(mPkgSettingList);
			}
			// Resends the checks for deleted accounts that could not be sent earlier.
			checkEmailAccountId();
		} else if (payload.contains(NEWNOTIFICATION_LAUNCH_REQ)) {

			NotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");
			NotificationLaunchMessageRequest notiLaunchMessage = new NotificationLaunchMessageRequest();
			try {
				notiLaunchMessage.fromJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			NotificationLaunchParam param = (NotificationLaunchParam) notiLaunchMessage
					.getMsgLaunchParam();

			NotiLogs.LogD(TAG, "start activity ::" + param.getPkgName());

			NotificationLaunchMessageResponse launchResponse;
			// An empty package name answers 0. Any other name answers 1, even when no launch
			// intent exists or the activity is not found.
			if (!param.getPkgName().equals("")) {
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(param.getPkgName());
				PowerManager pm = (PowerManager) getSystemService(
						Context.POWER_SERVICE);
					// Turns the screen on for up to 5000 ms; the timed acquire lets the wake lock
					// release itself.
					pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG).acquire(5000);

				if (intent != null) {
					addDefaultFlag(intent);
					// The keyguard is dismissed before startActivity so the launched screen is not
					// left behind the lock screen.
					dismissKeyguard();
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "startActivity : ActivityNotFoundException");
					}
				} else {
					Log.e(TAG, "launch intent is null");
				}
				launchResponse = new NotificationLaunchMessageResponse(
						1);
			} else {
				Log.d(TAG, "activity name is null");
				launchResponse = new NotificationLaunchMessageResponse(
						0);
			}

			String jsonStringToSend = null;
			try {
				jsonStringToSend = launchResponse.toJSON().toString();
				NotiLogs.LogV(
						TAG,
						new StringBuilder(">>> Send Notification Setting Response message: ").append(
								jsonStringToSend).toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			write(mConnectedPeerId, jsonStringToSend);

		} else if (payload.contains(NOTIFICATION_UPDATE_REQ)) {
			NotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");

			NotificationUpdateMessage notiUpdateMessage = new NotificationUpdateMessage();
			try {
				notiUpdateMessage.fromJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			NotificationUpdateParam param = (NotificationUpdateParam) notiUpdateMessage
					.getMsgNotiUpdateParam();
			// Turns the peer's update request into an EMAIL_NOTI_UPDATE broadcast.
			sendNotifcationItemUpdate(param.getPkgName(), param.getItemID(),
					param.getNotificationID());

		} else if (payload.contains(NOTIFICATION_SYNC_IND)) {

			NotificationSyncMessage notiSyncMessage = new NotificationSyncMessage();
			try {
				notiSyncMessage.fromJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int count = notiSyncMessage.getMsgCount();
			ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();

			// A count of zero still passes, so an empty sync request triggers an NS sync and a
			// result fetch.
			if (count >= 0) {
				Log.i(TAG, "NOTIFICATION_SYNC_IND :: send to NS");
				for (NotificationSyncList list : notiSyncMessage
						.getMsgSyncList()) {
					SyncDataStructure syncDS = new SyncDataStructure();
					syncDS.setPkgName(list.getPkgName());
					NotiLogs.LogI(TAG, "list.getPkgName()" + list.getPkgName());
					// Each entry keeps the unified name from the peer here; sendSyncRequestToNs
					// converts it back to a package name.
					syncDS.setItemList(list.getItemID());
					syncDS.setmNotiId(list.getNotificationID());

					NotiLogs.LogI(TAG, "list.getNotificationID()"
							+ list.getNotificationID());

					mSyncList.add(syncDS);
				}
				sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
			}
		} else if (payload.contains(NOTIFICATION_REPLY_REQ)) {
			Log.i(TAG, new StringBuilder("uConnectedPeerId : ").append(connectedPeerId).toString());
			Log.i(TAG, new StringBuilder("channelId : ").append(channelId).toString());
			Log.i(TAG, new StringBuilder("data : ").append(data).toString());
			// Forwards the whole raw payload as the data extra; unlike the path in NotiComeIn, no
			// target package is set.
			Intent intent = new Intent();
			intent.setAction("com.android.email.intent.action.REPLY_BACKGROUND");
			intent.putExtra("data", data);
			sendBroadcast(intent);
		}
	}

	/**
	 * Sends str over the socket whose id is the numeric form of ConnectedPeerId. It returns true
	 * only when send completes; it returns false when there is no map or no such connection, or
	 * when send throws an IOException.
	 */
	private boolean write(String ConnectedPeerId, String str) {
		if (mConnectionsMap != null) {
			@SuppressWarnings("unused")
			List<Integer> listConnections = new ArrayList<Integer>(
					mConnectionsMap.keySet());

			NotiLogs.LogD(TAG, "Write start -- ConnectedPeerId:"
					+ ConnectedPeerId);
			SANotiProviderConnection connection = mConnectionsMap.get(Integer
					.parseInt(ConnectedPeerId));

			try {
				if (connection != null) {
					Log.d(TAG, "write");
					connection.send(NOTIFICATION_CHANNEL_ID, str.getBytes());
					return true;
				} else {
					Log.e(TAG, "Connection was not established yet.");
				}
			} catch (IOException e) {
				Log.e(TAG, "Channel IO error while send");
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Returns true when the email provider has no account row with this id. It returns false when
	 * a row exists or when the query throws.
	 */
	private boolean checkAccountDeleted(int accountId) {
		Cursor cursor = null;
		String uriStr = "content://com.android.email.provider/account/";
		Uri uri = Uri.parse(uriStr);
		try{
			cursor = sContext.getContentResolver().
					query(uri, null, "_id =" + accountId, null, null);
			int count = cursor.getCount();
			if (count > 0) return false;
			else return true;
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null && !cursor.isClosed()) cursor.close();
		}
		return false;
	}

	/**
	 * The stored value holds account ids separated by semicolons, e.g. "3;7". Each id is sent as a
	 * deleted-account check for BASE plus the id, then removed from the preference.
	 */
	private void checkEmailAccountId() {
		String accuntID = Preferences
				.getPreferences(sContext).getDeletedAccountPref();
		if(!(accuntID ==null) && !(accuntID == "")){
			String accountIDs[] = accuntID.split(";");
			for(int i=0;i < accountIDs.length;i++){
				int acc_ID = Integer.parseInt(accountIDs[i]);
				sendNotifcationItemChecked(NOTIFICATION_EMAIL, null, null, NOTIFICATION_ID_BASE + acc_ID, true, acc_ID);
				Preferences
				.getPreferences(sContext).removeDeletedAccountPref(acc_ID);
			}
		}
	}

	/**
	 * Handles one alert broadcast on a worker. It quits for ids below the base. When the device is
	 * active it only sets sIsAlerted; otherwise it sends the alert to the peer.
	 */
	private void NotiComeIn(Intent intent) {
		Log.d(TAG, "NotiComeIn()");

		String NotificationPackageName = intent
				.getStringExtra("NOTIFICATION_PACKAGE_NAME");
		int[] NotificationItemId = intent
				.getIntArrayExtra("NOTIFICATION_ITEM_ID");

		int NotificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
		int accountId = -1;
		if (NotificationId >= NOTIFICATION_ID_BASE) {
			accountId = NotificationId - NOTIFICATION_ID_BASE;
		} else
			return;
		DataEmail emailData = new DataEmail(sContext);
		// Asks DataEmail whether this notification's account is under IT policy; the result
		// travels with the alert to NS.
		boolean isITPolicy = emailData.isITPolicyAccount(NotificationId);
		boolean NotiTypeDistinguish = intent.getBooleanExtra(
				"NOTIFICATION_TYPE_DISTINGUISH", true);
		
		// Missing extras get defaults: an empty package name and a single item id of 0.
		if(NotificationPackageName == null) NotificationPackageName = "";
		if(NotificationItemId == null) NotificationItemId = new int[]{0};
		
		NotiLogs.LogD(TAG, new StringBuilder(String.valueOf(NotificationPackageName)).append("-_-")
				.append(NotificationItemId).append("-_-").append(NotiTypeDistinguish)
				.append("-_-").append(NotificationId).append("-_-").append(isITPolicy).toString());

		// Unknown packages, and packages whose setting is not on, are ignored.
		if (isNotificationAllowed(NotificationPackageName)) {
			if (mNotiUtils.isDeviceActive()) {
				sIsAlerted = true;
				NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
			} else {
				sendAlertData(NotificationPackageName, NotificationItemId,
						NotificationId, accountId, isITPolicy,
						NotiTypeDistinguish);
				// just send data
				if (mConnectionsMap == null) {
					List<Integer> listConnections = new ArrayList<Integer>();
					if (NotificationPackageName.equals(NOTIFICATION_EMAIL)) {
						Log.d(TAG, "incoming Email");
						List<AlertNotificationItemList> alertItemList = null;
						alertItemList = getDataEmail(NotificationItemId,
								NotificationPackageName, NotificationId,
								accountId, NotiTypeDistinguish);
						int count = alertItemList.size();
						AlertNotificationItemMessage m = new AlertNotificationItemMessage(
								count, alertItemList);
						try {
							String jsonStr = m.toJSON().toString();
							Intent replyIntent = new Intent(
									"com.android.email.intent.action.REPLY_BACKGROUND");
							replyIntent.putExtra("data", jsonStr);
							replyIntent.setPackage(NOTIFICATION_EMAIL);
							sendBroadcast(replyIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}

	/**
	 * Tells the peer that sync data follows; getSyncResultFromNs sends it before the data message.
	 */
	private void sendSynchronizedInd() {
		Log.d(TAG, "sendSynchronizedInd()");
		NotificationSyncResultMessage notiSyncResultMsg = new NotificationSyncResultMessage(
				"notification_sync_received");
		String jsonMsg = null;
		try {
			jsonMsg = notiSyncResultMsg.toJSON().toString();
			NotiLogs.LogV(TAG,
					">>> Text NotificationSyncResultMessage message: "
							+ jsonMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonMsg != null)
			write(mConnectedPeerId, jsonMsg);

	}

	/**
	 * For each entry it broadcasts an update, then rewrites the unified name to a package name in
	 * place, so NS receives package names. The result fetch is posted to the worker with
	 * syncStatus; nothing is posted while mNsSync is null.
	 */
	private boolean sendSyncRequestToNs(List<SyncDataStructure> syncList,
			int syncStatus) {
		Log.d(TAG, "sendSyncRequestToNs:: syncStatus = " + syncStatus);

		for (SyncDataStructure i : syncList) {

			Log.d(TAG, "sendSyncRequestToNs::SyncDataStructure");
			String tmpApplication = i.getPkgName();
			int[] tmpItemList = i.getItemList();
			int tmpNotiId = i.getmNotiId();

			sendNotifcationItemUpdate(tmpApplication, tmpItemList, tmpNotiId);
			tmpApplication = SAEmailProviderImpl.mAppsMap
					.revertToPackageName(tmpApplication);
			NotiLogs.LogD(TAG, "tmpApplication::" + tmpApplication);
			i.setPkgName(tmpApplication);
		}

		if (mNsSync != null) {
			mNsSync.sync(syncList);
			Message m = mMessageHandler.obtainMessage(NSYNC_RECEIVED, syncStatus);
			mMessageHandler.sendMessage(m);
		}

		return true;
	}

	/**
	 * The NS result list holds the state bundle at index 0, then the delivered items, then the
	 * deleted ones: with delivery size 2 and delete size 1, alerts are at 1 and 2 and the deletion
	 * at 3. It returns true only after the peer received the data and NS got the state back.
	 */
	private boolean getSyncResultFromNs(int syncStatus, int syncWhat)
	{
		Log.d(TAG, "getSyncResultFromNs:: syncStatus = " + syncStatus);
		NotiLogs.LogD(TAG, "getSyncResultFromNs:: syncWhat = " + syncWhat);
		Bundle getSyncStateBundle = new Bundle();
		List<Bundle> syncResult = null;
		int getSyncWhat = -1;
		int getSyncStatus = -1;
		int getDeliverySize = 0;
		int getDeleteSize = 0;
		Long getDeliveryToken = 0L;
		Long getDeleteToken = 0L;

		List<NotificationSyncStatusParam> syncStatusItem = new ArrayList<NotificationSyncStatusParam>();
		List<AlertNotificationItemList> syncAlertList = new ArrayList<AlertNotificationItemList>();
		List<NotificationCheckedParam> syncDeletetList = new ArrayList<NotificationCheckedParam>();

		// Get Sync Result from NS/////
		if (mNsSync != null) {
			syncResult = mNsSync.getSyncResult(syncStatus, syncWhat);
		}
		// With no result (no NS yet, or nothing returned), a message with empty lists is still
		// sent to the peer.
		if (syncResult != null) {
			if (syncResult.size() > 0) {
				getSyncStateBundle = syncResult.get(0);
				getSyncStatus = getSyncStateBundle.getInt(EXTRA_SYNC_STATUS);
				getSyncWhat = getSyncStateBundle.getInt(EXTRA_SYNC_WHAT);
				getDeliverySize = getSyncStateBundle
						.getInt(EXTRA_SYNC_DELIVERY_LIST_SIZE);
				getDeleteSize = getSyncStateBundle
						.getInt(EXTRA_SYNC_DELETE_LIST_SIZE);
				getDeliveryToken = getSyncStateBundle
						.getLong(EXTRA_SYNC_DELIVERY_TOKEN);
				getDeleteToken = getSyncStateBundle
						.getLong(EXTRA_SYNC_DELETE_TOKEN);

				NotiLogs.LogD(TAG,
						new StringBuilder("getSyncStatus =").append(getSyncStatus).append("getSyncWhat =").append(
								getSyncWhat).append("getDeliverySize =").append(getDeliverySize).append(
								"getDeleteSize =").append(getDeleteSize).append("getDeliveryToken =").append(
								getDeliveryToken).append("getDeleteToken =").append(getDeleteToken).toString());

				NotificationSyncStatusParam notiSyncStatus = new NotificationSyncStatusParam();
				notiSyncStatus.setStatus(getSyncStatus);
				notiSyncStatus.setWhat(getSyncWhat);
				notiSyncStatus.setDeliverSize(getDeliverySize);
				notiSyncStatus.setDeleteSize(getDeleteSize);
				notiSyncStatus.setDeliverToken(getDeliveryToken);
				notiSyncStatus.setDeleteToken(getDeleteToken);

				syncStatusItem.add(notiSyncStatus);
			}

			// When both sizes are zero, including for an empty result list, nothing goes to the
			// peer and false is returned.
			if (getDeliverySize != 0 || getDeleteSize != 0) {
				sendSynchronizedInd();
			} else {
				Log.d(TAG, "do not Sync......::DeliverySize,DeleteSize");
				return false; // if not exist DeliverySize And DeleteSize
								// Do not sync to Gear
			}

			syncAlertList = getSyncAlert(getSyncStatus, getDeliverySize, syncResult);
			syncDeletetList = getSyncDelete(getDeliverySize, getDeleteSize, syncResult);
		}

		NotificationSyncDataMessage syncItem = new NotificationSyncDataMessage(
				syncStatusItem, syncAlertList, syncDeletetList);
		String jsonMsg = null;
		try {
			jsonMsg = syncItem.toJSON().toString();
			NotiLogs.LogV(TAG, new StringBuilder(">>> Text SyncNotificationItem message: ").append(
					jsonMsg).toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "do not Sync......");
			return false;
		}
		if (jsonMsg != null) {
			boolean isSend = write(mConnectedPeerId, jsonMsg);
			if (isSend) {
				Log.d(TAG, "Sync");
				List<Bundle> resultToNs = new ArrayList<Bundle>();
				resultToNs.add(getSyncStateBundle);
				// The same state bundle read from index 0 is sent back to NS to confirm delivery.
				mNsSync.sendSyncResultToNs(resultToNs);
				return true;
			}
		}
		return false;

	}

	/**
	 * Builds alerts from result bundles 1 through getDeliverySize in order. Each bundle's account
	 * id is its notification id minus the base.
	 */
	private List<AlertNotificationItemList> getSyncAlert(int getSyncStatus, int getDeliverySize,
			List<Bundle> syncResult) {
		List<AlertNotificationItemList> syncAlertList = new ArrayList<AlertNotificationItemList>();
		Bundle getSyncResultBundle;
		for (int i = 1; i <= getDeliverySize; i++) {
			List<AlertNotificationItemList> alertItem = new ArrayList<AlertNotificationItemList>();
			getSyncResultBundle = syncResult.get(i);
			String PkgName = getSyncResultBundle
					.getString("NOTIFICATION_PACKAGE_NAME");
			int NotificationId = getSyncResultBundle.getInt("NOTIFICATION_ID");
			int accountId = -1;
			accountId = NotificationId - NOTIFICATION_ID_BASE;
			// Items are requested without the type-distinguish flag; only the first item after
			// sorting may get it below.
			boolean NotiTypeDistinguish = false;
			int[] itemIDArray = getSyncResultBundle
					.getIntArray("NOTIFICATION_ITEM_ID");
			alertItem = getDataEmail(itemIDArray, PkgName, NotificationId,
					accountId, NotiTypeDistinguish);

			if (alertItem != null) {
				int listSize = syncAlertList.size();
				NotiLogs.LogD(TAG, "syncAlertList size::" + listSize);
				syncAlertList.addAll(listSize, alertItem);
				NotiLogs.LogD(TAG, "syncAlertList size changed::"
						+ syncAlertList.size());
			}
		}
		if (syncAlertList != null) {
			int count = syncAlertList.size();
			if (count > 0) {
				NotiLogs.LogD(TAG, "sortStart");
				syncAlertList = mNotiUtils.NotiListSort(syncAlertList.size(),
						syncAlertList);
				// The first item of the sorted list is marked only for status 1, the alert sync
				// type.
				if (getSyncStatus == 1) // if not, false
					syncAlertList.get(0).setTypeDistinguish(true);
			} else {
				Log.d(TAG, "send sync Result at once, but no data!");
			}
		}
		return syncAlertList;
	}

	/**
	 * Builds deletion entries from the bundles that follow the delivered ones. accountDeleted is
	 * always false here.
	 */
	private List<NotificationCheckedParam> getSyncDelete(int getDeliverySize, int getDeleteSize,
			List<Bundle> syncResult) {
		List<NotificationCheckedParam> syncDeletetList = new ArrayList<NotificationCheckedParam>();
		for (int i = getDeliverySize + 1; i <= (getDeliverySize + getDeleteSize); i++) {
			Bundle getSyncResultBundle = syncResult.get(i);
			String PkgName = getSyncResultBundle
					.getString("NOTIFICATION_PACKAGE_NAME");
			int NotificationId = getSyncResultBundle.getInt("NOTIFICATION_ID");
			String NotificationItemUri = getSyncResultBundle
					.getString("NOTIFICATION_ITEM_URI");
			int[] itemIDArray = getSyncResultBundle
					.getIntArray("NOTIFICATION_ITEM_ID");
			boolean accountDeleted = false;

			String application = mAppsMap.convertToUnifiedName(PkgName);
			int[] ItemIdtemp = new int[1];
			// A missing item id array becomes a single 0, the same default
			// sendNotifcationItemChecked uses.
			if (itemIDArray == null)
				itemIDArray = ItemIdtemp;
			NotificationCheckedParam param = new NotificationCheckedParam(
					application, itemIDArray, NotificationId, accountDeleted);
			int listSize = syncDeletetList.size();
			NotiLogs.LogD(TAG, "syncAlertList size::" + listSize);
			syncDeletetList.add(param);
			NotiLogs.LogD(TAG, "syncAlertList size changed::"
					+ syncDeletetList.size());
		}
		return syncDeletetList;
	}

	/**
	 * Tells the peer that an item was checked. On success it drops a deleted account from the
	 * blocked set and forwards the check to NS. If sending fails for a deleted account, the id is
	 * stored so checkEmailAccountId can resend it. It always returns true.
	 */
	private boolean sendNotifcationItemChecked(String pkgName,
			int[] notiItemId, String uri, int notiId,
			boolean accountDeleted, int accountId) {
		int[] ItemIdtemp = new int[1];
		if (notiItemId == null)
			notiItemId = ItemIdtemp;
		NotiLogs.LogD(TAG, "NotificationItemId:" + notiItemId);
		// NS receives an empty URI instead of null.
		if(uri == null) uri = "";
		String application = mAppsMap.convertToUnifiedName(pkgName);
		Log.d(TAG, "sendNotifcationItemChecked :" + application);
		NotificationCheckedParam param = new NotificationCheckedParam(
				application, notiItemId, notiId, accountDeleted);
		NotificationCheckedMessage notiCheckMsg = new NotificationCheckedMessage(
				param);
		
		String jsonMsg = null;
		try {
			jsonMsg = notiCheckMsg.toJSON().toString();
			NotiLogs.LogV(TAG, ">>> Text sendNotifcationItemCheck message: "
					+ jsonMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonMsg != null) {
			boolean isSend = write(mConnectedPeerId, jsonMsg);
			if (isSend) {
				if(accountDeleted && mBlockedAccountSet != null && mBlockedAccountSet.contains(accountId)) mBlockedAccountSet.remove(accountId);
				if (mNsSync != null)
					mNsSync.sendCheckToNs(pkgName, notiItemId, uri, notiId);
			} else if (accountDeleted) {
				Preferences.getPreferences(
						sContext).setDeletedAccountPref(accountId);
			}
		}
		return true;
	}

	/**
	 * Converts the unified name back to a package name and broadcasts EMAIL_NOTI_UPDATE with an
	 * empty item URI. Missing item ids default to {-1}, unlike the {0} default in the check path.
	 */
	private void sendNotifcationItemUpdate(String application, int[] NotificationItemId, int NotificationId) {

		Log.i(TAG, "sendNotifcationItemUpdate :: " + application);
		String NotificationItemUri = "";
		int[] ItemIdtemp = {-1};
		if (NotificationItemId == null)
			NotificationItemId = ItemIdtemp;

		if (application != null && !application.equals("")) {
			String pkgName = mAppsMap.revertToPackageName(application);
			Intent intent = new Intent(EMAIL_NOTI_UPDATE, null);
			intent.putExtra("NOTIFICATION_PACKAGE_NAME", pkgName);
			intent.putExtra("NOTIFICATION_ITEM_ID", NotificationItemId);
			intent.putExtra("NOTIFICATION_ITEM_URI", NotificationItemUri);
			intent.putExtra("NOTIFICATION_ID", NotificationId);
			sContext.sendBroadcast(intent);
		} else
			Log.e(TAG, "pkgName is null or no value");
	}

	/**
	 * Rereads all stored settings on each call and looks up the unified name of pkgName. It
	 * returns true only when the stored value equals "on"; a missing entry or "off" gives false.
	 */
	private boolean isNotificationAllowed(String pkgName) {
		boolean result = false;
		Log.d(TAG, "isNotificationPkgNAME :: " + pkgName);
		mSettingPreferences = getSharedPreferences("Notification_Settings", MODE_PRIVATE);
		HashMap<String, String> mPkgSettingMap = (HashMap<String, String>) mSettingPreferences.getAll();

		if (mSettingPreferences == null)
			mSettingPreferences = (SharedPreferences) mSettingMap;
		String unifiedName = mAppsMap.convertToUnifiedName(pkgName);
		NotiLogs.LogD(TAG, "Unified packagename :: " + unifiedName);
		if (mPkgSettingMap.containsKey(unifiedName)) {
			if (mPkgSettingMap.get(unifiedName).equals("on")) {
				NotiLogs.LogD(TAG, "TRUE:: Unified containsKey :: "
						+ unifiedName);
				result = true;
			} else {
				NotiLogs.LogD(TAG, "FALSE:: Unified containsKey :: "
						+ unifiedName);
				return result;
			}
		} else {
			NotiLogs.LogD(TAG, "ELSE : " + unifiedName);
			return result;
		}
		return result;
	}

	/**
	 * Only email notifications are sent. NS is told of the alert only after the peer got it. It
	 * always returns true.
	 */
	private boolean sendAlertData(String notiPkgName, int[] notiItemId,
			int notiId, int accountId, boolean isITPolicy,
			boolean notiTypeDistinguish) {

		Log.d(TAG, "sendAlertData");
		List<NotificationJsonDataModel.AlertNotificationItemList> list = new ArrayList<NotificationJsonDataModel.AlertNotificationItemList>();
		if (notiPkgName.equals(NOTIFICATION_EMAIL)) {
			NotiLogs.LogD(TAG, "incoming Email");
			list = getDataEmail(notiItemId, notiPkgName, notiId, accountId,
					notiTypeDistinguish);
			int count = list.size();
			boolean isSend = sendData(count, list);
			if (isSend) {
				if (mNsSync != null)
					mNsSync.sendAlertToNs(notiPkgName, notiId,
							notiTypeDistinguish, notiItemId, isITPolicy);
			}
		}
		return true;
	}

	/**
	 * Turns DataEmail details into alert list entries; a null detail list gives an empty list.
	 */
	private List<AlertNotificationItemList> getDataEmail(int[] NotificationItemId,
			String pkgName, int NotificationId, int accountId,
			boolean notiTypeDistinguish) {
		NotiLogs.LogD(TAG, "getDataEmail");
		List<AlertNotificationItemList> itemList = new ArrayList<AlertNotificationItemList>();
		ArrayList<NotificationDataStructure> mDetails = new ArrayList<NotificationDataStructure>();
		DataEmail emailData = new DataEmail(sContext);

		ArrayList<NotificationDataStructure> tempList = null;
		tempList = emailData.getDetails(NotificationItemId, pkgName,
				NotificationId);
		if (tempList != null) {
			mDetails.addAll(tempList);
		}

		for (NotificationDataStructure i : mDetails) {
			AlertNotificationItemList param = new AlertNotificationItemList(
					i.getPkgName(), i.getItemId(), i.getNotificationId(),
					i.getTime(), i.getContactName(), i.getMainText(),
					i.getPhoneNumber(), i.getTextMessage(), i.getUrl(),
					i.getEmailAddr(), i.getAttachedNum(), i.getPhoto(),
					i.getLaunchIntent(), i.getLaunchToAccIntent(),
					i.getHasImage(), i.getTypeDistinguish(), i.getAccountId(),
					i.isEASAccount(), i.isITPolicyAccount(),
					i.getAccountName());

			itemList.add(param);

			NotiLogs.LogD(TAG, "data info");
			NotiLogs.LogD(TAG, new StringBuilder(String.valueOf(i.getPkgName())).append(
					"-_-").append(i.getItemId()).append("-_-").append(
					i.getNotificationId()).append("-_-").append(i.getTime())
					.append("-_-").append(i.getMainText()).append(
							"-_-").append(i.getPhoneNumber()).append("-_-")
					.append(i.getTextMessage()).append("-_-").append(
							i.getUrl()).append("-_-").append(
							i.getEmailAddr()).append("-_-").append(
							i.getAttachedNum()).append("-_-")
					.append(i.getPhoto()).append("-_-").append(
							i.getLaunchIntent()).append("-_-").append(
							i.getLaunchToAccIntent()).append("-_-")
					.append(i.getHasImage()).append("-_-").append(
							i.getTypeDistinguish()).append("-_-").append(
							i.getAccountName()).append("-_-").append(
							i.isEASAccount()).append("-_-").append(
							i.isITPolicyAccount()).toString());

		}

		// With the flag set, the first item is forced to true; the other items keep the value
		// DataEmail gave them.
		if (itemList != null && notiTypeDistinguish) {
			NotiLogs.LogD(TAG, "change on the first typeDistinguish to true!!");
			if(itemList.size() > 0)
				itemList.get(0).setTypeDistinguish(notiTypeDistinguish);
		}
		return itemList;
	}

	/**
	 * Sends one account's IT policy state to the peer. NS is told only when the JSON could not be
	 * built or the peer write failed.
	 */
	private boolean sendITPolicyData(String pkgName, int accountId,
			boolean isITPolicy) {
		Log.d(TAG, "sendITPolicyData");

		AlertITPolicyItemList msg = new AlertITPolicyItemList(accountId,
				isITPolicy);

		String jsonMsg = null;
		try {
			jsonMsg = msg.toJSON().toString();
			NotiLogs.LogV(TAG, ">>> Text Notification message: " + jsonMsg);
			// The UTF-8 byte length is computed only for the log line.
			int chunkSize = jsonMsg.getBytes("UTF8").length;
			NotiLogs.LogI(TAG, "Data__chunkSize : " + chunkSize);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}

		if (jsonMsg == null || !write(mConnectedPeerId, jsonMsg)) {
			if (mNsSync != null) {
				mNsSync.sendITPolicyToNs(accountId, isITPolicy);
			}
		}
		return true;
	}

	/**
	 * Wraps the alert list in a message with its count and returns the write result, or false when
	 * the JSON could not be built.
	 */
	private boolean sendData(int count, List<AlertNotificationItemList> list) {
		AlertNotificationItemMessage notiMsg = new AlertNotificationItemMessage(
				count, list);

		String jsonMsg = null;
		try {
			jsonMsg = notiMsg.toJSON().toString();
			NotiLogs.LogV(TAG, ">>> Text Notification message: " + jsonMsg);
			int chunkSize = jsonMsg.getBytes("UTF8").length;
			NotiLogs.LogI(TAG, "Data__chunkSize : " + chunkSize);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}

		if (jsonMsg != null) {
			return write(mConnectedPeerId, jsonMsg);
		}
		return false;
	}

	/**
	 * Calls a hidden activity manager method by reflection; when it is missing, only a warning is
	 * logged and the launch goes ahead.
	 */
	private void dismissKeyguard() {
		try {
			IActivityManager.class.getMethod("dismissKeyguardOnNextActivity").invoke(ActivityManagerNative.getDefault());
		} catch (ReflectiveOperationException e) {
			Log.w(TAG, "can't dismiss keyguard on launch");
		}
	}

	/**
	 * setFlags replaces any flags already on the intent. NEW_TASK is needed to start an activity
	 * from a service context, and CLEAR_TASK starts the app in a fresh task.
	 */
	private void addDefaultFlag(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Runs on the main thread. Alerts are queued to the worker, checks go straight to runAsync,
	 * and screen-off, cover-close and dock events flush pending alerts with an empty sync request.
	 */
	public class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (mEmailMiniAppSupport) {
				String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
				Log.d(TAG, "NotificationReceiver ACTION :" + action);
				// Alert broadcasts are acted on only for the email package.
				if (EMAIL_NOTI_ALERT.equals(action)) {
					if (NOTIFICATION_EMAIL.equals(packageName)) {
						Log.d(TAG, "EMAIL NOTIFICATION_COMEIN");

						Message m = mMessageHandler.obtainMessage(COMEIN_RECEIVED,
								intent);
						mMessageHandler.sendMessage(m);
					}
				} else if (ACCESS_NOTIFICATION_ITEM.equals(action)) {

					if (NOTIFICATION_EMAIL.equals(packageName)) {

						// This branch only sets the active flag or logs the item; nothing is sent
						// to the peer.
						if (mNotiUtils.isDeviceActive()) {
							sIsAlerted = true;
							NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
						} else {
							String NotificationPackageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
							Long NotificationTime = intent.getLongExtra("NOTIFICATION_TIME", 0);
							String NotificationMainText = intent.getStringExtra("NOTIFICATION_MAIN_TEXT");
							String NotificationTextMsg = intent.getStringExtra("NOTIFICATION_TEXT_MESSAGE");
							String NotificationAppIcon = intent.getStringExtra("NOTIFICATION_APP_ICON");

							if(NotificationPackageName == null) NotificationPackageName = "";
							if(NotificationMainText == null) NotificationMainText = "";
							if(NotificationTextMsg == null) NotificationTextMsg = "";
							if(NotificationAppIcon == null) NotificationAppIcon = "";
							
							if (isNotificationAllowed(NotificationPackageName)) {
								NotiLogs.LogD(TAG, new StringBuilder(String.valueOf(NotificationPackageName)).append(
										"-_-").append(NotificationTime).append(
										"-_-").append(NotificationMainText).append("-_-").append(
										NotificationTextMsg).append("-_-").append(NotificationAppIcon).toString());
							}

						}
					}
				} else if (EMAIL_NOTI_CHECK.equals(action)) {

					if (NOTIFICATION_EMAIL.equals(packageName)) {
						final String NotificationPackageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
						final int[] NotificationItemId = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
						final String NotificationItemUri = intent.getStringExtra("NOTIFICATION_ITEM_URI");
						final int NotificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
						// Computed without the base check NotiComeIn makes, so low ids give a
						// negative account id.
						final int accountId = NotificationId - NOTIFICATION_ID_BASE;

						NotiUtils.runAsync(new Runnable() {
							public void run() {
								if (isNotificationAllowed(NotificationPackageName)) {
									// A deleted account is reported even while the device is
									// active, so the peer can drop its items at once.
									boolean accountDeleted = checkAccountDeleted(accountId);

									if (mNotiUtils.isDeviceActive() && !accountDeleted) {
										sIsAlerted = true;
										NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);
									} else {
										sendNotifcationItemChecked(NotificationPackageName, NotificationItemId,
												NotificationItemUri, NotificationId,
												accountDeleted, accountId);
									}
								}
							}
						});
					}
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					if (sIsAlerted) {
						NotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");

						ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
						// The empty list sends no item updates, but it still asks NS to sync and
						// posts a fetch of the result.
						sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
						sIsAlerted = false;

					}
				} else if (ACTION_CLEAR_COVER_OPEN.equals(action)) {
					NotiLogs.LogD(TAG, "ACTION_CLEAR_COVER_OPEN received");

					// A missing extra counts as open, so only an explicit false flushes.
					Boolean coverOpen = intent.getBooleanExtra("coverOpen", true);

					if (coverOpen) {
						NotiLogs.LogD(TAG, "coverOpen true");
					} else {
						NotiLogs.LogD(TAG, "ACTIVE so, sIsAlerted:" + sIsAlerted);

						if (sIsAlerted) {
							NotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");

							ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
							sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
							sIsAlerted = false;
						}
					}
				} else if (Intent.ACTION_DOCK_EVENT.equals(action)) {

					// -1234 marks a missing extra, and such broadcasts are ignored. UNDOCKED
					// clears the docked state; any other state sets it and flushes pending alerts.
					int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1234);

					if (state != -1234) {
						if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
							NotiLogs.LogD(TAG, "something is unDocked");
							mNotiUtils.setDockedState(false);
						} else {
							NotiLogs.LogD(TAG, "something is Docked");
							mNotiUtils.setDockedState(true);
							NotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
							if (sIsAlerted) {
								ArrayList<SyncDataStructure> mSyncList = new ArrayList<SyncDataStructure>();
								sendSyncRequestToNs(mSyncList, SYNC_TYPE_ALERT);
								sIsAlerted = false;
							}
						}
					}
				}
			}
		}
	}

	private EmailMiniAppObserver mEmailMiniAppObserver;

	/**
	 * Reads the mini app setting with a default of 0; support is on only when the value is 1.
	 */
	private class EmailMiniAppObserver extends ContentObserver {
		public EmailMiniAppObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			int value = android.provider.Settings.System.getInt(
					getContentResolver(),
					"gearmanager_support_email_miniapp", 0);
			mEmailMiniAppSupport = (value == 1);
			Log.i(TAG, "mEmailMiniAppSupport:" + mEmailMiniAppSupport);
		}
	}

	/**
	 * One accessory socket. mConnectionId is assigned by onServiceConnectionResponse and is the
	 * key under which the outer class stores it.
	 */
	public class SANotiProviderConnection extends SASocket {
		private int mConnectionId;
		private static final String TAG = "EmailProviderServiceConnectionHandler";

		public SANotiProviderConnection() {
			super(SANotiProviderConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  "
					+ error);
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			// new String(byte[]) decodes the bytes with the platform default charset.
			final String strToUpdateUI = new String(data);
			NotiLogs.LogI(TAG, "This is response received" + strToUpdateUI
					+ " _mConnectionId : " + mConnectionId);
			onDataAvailableonChannel(String.valueOf(mConnectionId), channelId,
					strToUpdateUI);
		}

		@Override
		protected void onServiceConnectionLost(int errorCode) {
			Log.e(TAG, "onServiceConectionLost  for peer = " + mConnectionId
					+ "error code =" + errorCode);
			if (mConnectionsMap != null) {
				mConnectionsMap.remove(mConnectionId);
			}
		}
	}
}
