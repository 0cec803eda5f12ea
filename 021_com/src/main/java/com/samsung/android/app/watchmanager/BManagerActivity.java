/*
 * Drives the main screen of a watch manager: it shows the paired watch's name and connection
 * state, and keeps a home-screen widget in step with connection events. onCreate restores labels
 * from saved preferences, writes a default settings XML if none exists, checks the installed and
 * server-side version codes, and uninstalls provider packages that no app list entry references.
 * onResume starts and binds BManagerConnectionService; the binder callback hands the service
 * ServiceHandler, so connection events arrive as MESSAGE_* codes that update the label, list view
 * and widget. Much of the state is held in static fields such as mConnService,
 * isSAChannelConnected, mConnText and mCheckChannel, which other classes read and write. Broadcast
 * receivers, a connection-timeout handler and a notification on/off handler supply further events,
 * and two daemon threads run the network version check and the stub list build off the UI thread.
 */
package com.samsung.android.app.watchmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.util.ConnectPopupCustomDialog;
import com.samsung.android.app.watchmanager.bluetooth.BTBroadcastReceiver;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.app.watchmanager.stub.StubListMain;
import com.samsung.android.app.watchmanager.util.BTUtil;
import com.samsung.android.app.watchmanager.util.PreferenceUtil;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.app.watchmanager.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.Constants;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import com.samsung.android.gear1plugin.DisconnectBroadcastReceiver;

/**
 * Registered with the backend service for two callbacks: onDataAllReceviced, which closes the
 * progress dialog once the backend has all its data, and onSetNotiOnOffReiceived, which passes a
 * notification on/off change to notiOnOffHandler.
 */
public class BManagerActivity extends BManagerBaseActivity implements
		ManagerProviderService.dataAllReceivedReceiver,
		ManagerProviderService.setNotiOnOffReiceiver {
	/**
	 * onCreate compares this fully qualified name with each running task's base activity to detect
	 * an instance that already exists.
	 */
	public static final String ACTIVITY_THIS_BMANAGER = "com.samsung.android.app.watchmanager.BManagerActivity";

	private static final String TAG = BManagerActivity.class.getSimpleName();
	/**
	 * While this is false, onResume logs which packages from Constants.providerPkgNames are not
	 * installed.
	 */
	private static boolean isShowProviderDesc = false;

	/**
	 * Values of Message.what that ServiceHandler dispatches on; ConnectionHandler also accepts
	 * MESSAGE_DEVICE_DISCONNECTED, with arg1 set to CONNECT_WAIT_TOO_LONG.
	 */
	public static final int MESSAGE_DEVICE_CONNECTED = 1;
	public static final int MESSAGE_DEVICE_DISCONNECTED = 2;
	public static final int MESSAGE_CHANNEL_CONNECTED = 3;
	public static final int MESSAGE_CHANNEL_DISCONNECTED = 4;
	public static final int MESSAGE_BT_UNPAIRED = 5;
	public static final int MESSAGE_RENAME_STATUS = 6;
	public static final int MESSAGE_DEVICE_NOT_WATCH = 7;
	public static final int MESSAGE_SHOW_CONNECT_DIALOG = 9;
	public static final int MESSAGE_FIRST_CONNECT = 11;
	public static final int MESSAGE_BT_OFF_DEVICE_NAME = 12;
	public static final int MESSAGE_BT_UNPAIR_CHECK = 13;
	// This is the status message of current tablet.
	public static final int TABLET_DISCONNECTED = 1;
	/**
	 * The other values of mConnStatus, set by setConnectStateBluetoothPaired and by the
	 * channel-connected case of ServiceHandler.
	 */
	public static final int TABLET_CONNECTED = 2;
	public static final int TABLET_UNPAIRED = 3;
	/**
	 * arg1 value of a MESSAGE_DEVICE_DISCONNECTED sent to mConnectionHandler; only this value
	 * makes ConnectionHandler cancel the pending connection and reset the labels.
	 */
	public static final int CONNECT_WAIT_TOO_LONG = 101;

	/**
	 * Baseline subtracted from SystemClock.uptimeMillis() when the channel connects; the
	 * difference is only written to the log.
	 */
	private static long mConnectionTimecheck = 0;

	public static final String ACTION_CONN_DISCONNECTED = "android.intent.watchmanager.action.CONNECTION_DISCONNECTED";
	public static final String PREF_NAME_APPVERSION = "app_version";
	public static final String PREF_KEY_APPVERSION = "app_version";

	public static final String ACTION_LANGUAGE_CHANGING = "android.intent.watchmanager.action.LANGUAGE_CHANGING";

	/**
	 * Static so the handlers and static helpers can update the labels; onCreate reassigns both,
	 * and changeDeviceName looks mDeviceName up again before each use.
	 */
	public static TextView mConnText = null;
	public static TextView mDeviceName = null;
	/**
	 * Holds one of the TABLET_* codes; it starts as disconnected and tracks whatever connection
	 * text was shown last.
	 */
	public static int mConnStatus = TABLET_DISCONNECTED;
	/**
	 * Request code of the paired-watch screen opened by the connect button; onActivityResult turns
	 * its result into a channel connected or disconnected message.
	 */
	private final int START_PAIREDWATCH = 9910;
	private Button mConnButton = null;
	/**
	 * Set when onResume binds the service and cleared when onDestroy unbinds, so the service is
	 * bound at most once and only unbound if it was bound.
	 */
	private boolean mIsBound = false;

	private BluetoothAdapter mBTAdapter = null;

	private static final int REQ_ALL_DATA_START = 1;

	/**
	 * Written back to the backend after all data has arrived; ServiceHandler treats a stored value
	 * of 1 as data still outstanding.
	 */
	private static final int DEFAULT_ALL_DATA_RECEIVE_VALUE = 0;

	/**
	 * Static handle to the live instance; onDestroy clears it only for the instance that was not a
	 * duplicate handed off to an existing task.
	 */
	public static Activity sBManager = null;

	/**
	 * Action strings passed to BManagerConnectionService.connectionManager; the first-connection
	 * popup's Cancel button sends the disconnect action.
	 */
	public static final String ACTION_REQUEST_CHANNEL_DISCONNECT = "android.accessory.channel.request.action.DISCONNECT";
	public static final String ACTION_REQUEST_CHANNEL_CONNECT = "android.accessory.channel.request.action.CONNECT";

	/**
	 * True while a find-my-watch alert is running; on channel connect it decides which action
	 * string the widget receives, and a channel disconnect resets it.
	 */
	private static boolean mSearchingCheckBManager = false;

	/**
	 * Request code whose result makes onActivityResult rebuild the main menu list for the current
	 * channel state.
	 */
	public static final int REQUEST_NOTIFICATION = 1024;

	/**
	 * Handed to the service in onServiceConnected so the service can post MESSAGE_* codes;
	 * onDestroy nulls it, which is why later posts check it for null.
	 */
	private ServiceHandler mServiceHandler = new ServiceHandler(this);
	/**
	 * Bound from onResume; when the binding completes, this sends the activity either to the
	 * first-connection popup or to the normal connected-state refresh.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "mServiceConnection onServiceConnected");
			// The cast works only because the service returns its local binder in the same
			// process.
			BManagerConnectionService.LocalServiceBinder binder = (BManagerConnectionService.LocalServiceBinder) service;
			mConnService = binder.getService();
			if (mConnService != null) {
				mConnService.setMsgHandler(mServiceHandler);
				// When the service reports that the setup wizard is needed, MESSAGE_FIRST_CONNECT
				// asks the user to reset instead of showing the connected state.
				boolean needToGo = mConnService.getNeedToGoSetupwizard();
				Log.d(TAG, "needToGo : " + needToGo);
				if (needToGo) {
					mServiceHandler.obtainMessage(MESSAGE_FIRST_CONNECT).sendToTarget();
				} else {
					Log.d(TAG, "mServiceConnection mConnService.getConnectionState() = "
							+ BManagerConnectionService.mBackendService + " mServiceHandler = "
							+ String.valueOf(mServiceHandler));
					// The static channel state is copied here because the label, list and connect
					// button all branch on isSAChannelConnected.
					isSAChannelConnected = BManagerConnectionService.getConnectionState();
					if (isSAChannelConnected) {
						Log.d(TAG, "noti getFirstCheck : " + mConnService.getFirstCheck());
						// The first-check flag is cleared before setNotification, so the
						// notification is set up only once per flag set by the service.
						if (mConnService.getFirstCheck()) {
							mConnService.setFirstCheck(false);
							mConnService.setNotification();
						}
						if (mServiceHandler != null) {
							Message msg = mServiceHandler.obtainMessage(MESSAGE_CHANNEL_CONNECTED,
									mConnService.getDeviceName());
							mServiceHandler.sendMessage(msg);
						}
					}
					// Checked again here because in onResume mConnService may still be null before
					// this binding completes.
					checkNshowInstallPendingDialog();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "mServiceConnection onServiceDisconnected");
			// Only the reference is dropped; mIsBound stays true, so onResume will not bind again
			// until onDestroy unbinds.
			mConnService = null;
		}
	};
	/**
	 * Registered in onCreate and unregistered in onDestroy, but only by the instance that did not
	 * hand off to an existing task.
	 */
	private DisconnectBroadcastReceiver mDisconnectReceiver;
	/**
	 * Static so other screens and LocaleChangeReceiver can reach the service; null until the
	 * binding completes and after it ends.
	 */
	public static BManagerConnectionService mConnService = null;

	// This is for enable Find my Gear
	private static boolean mEnableFindMyGearBtnState = false;
	/**
	 * Static connection flag for the accessory channel, shared with other classes; it is set only
	 * by the service callbacks and handler messages.
	 */
	public static boolean isSAChannelConnected = false;
	/**
	 * Dialog that asks to turn Bluetooth on; bDialogShow stops onResume from showing it twice, and
	 * onPause dismisses it.
	 */
	private static Dialog mBTOffDialog = null;
	/**
	 * When this is set on a tablet, onResume finishes the activity; onDestroy resets it to false.
	 */
	public static boolean tabletFinish = false;
	private BManagerListView mMainListView;
	/**
	 * Updated by MESSAGE_BT_UNPAIR_CHECK; when Bluetooth pairing is not found, this decides
	 * whether the unpaired text and the no-device name are shown.
	 */
	private static boolean isBManagerActivityNowUnpairState = false;
	/**
	 * While true, MESSAGE_DEVICE_DISCONNECTED leaves the device name and widget unchanged;
	 * MESSAGE_DEVICE_CONNECTED clears it.
	 */
	private static boolean isCreateNewDeviceMenuSelectState = false;
	/**
	 * Rebuilt by readWAppXML only when apps reorder is supported, and sent to the backend to write
	 * the reorder XML.
	 */
	private ArrayList<WatchAppsInfo> mWatchAppList;
	/**
	 * Set on connect when the favorites list has no "allapps" entry; while it is true, the first
	 * apps order is not sent to the watch.
	 */
	public static boolean isFotaUpdate = false;
	public static boolean isAppUdate = false;
	public static boolean isMustInstall = false;
	public static int curAppVerCode = 0;
	/**
	 * Version fields filled by CheckInstalledPackageVersion and checkUpdate; versionCode holds the
	 * server's code as text, installedPackageVersionCodeInteger this app's own.
	 */
	public PackageInfo mPackageInfo;
	public PackageManager mPackageManager;
	public String versionName;
	public String versionCode;
	public String installedPackageVersionCode;
	public int installedPackageVersionCodeInteger;
	/**
	 * Created in onCreate before the XML reads and used by deleteProviderPackage to uninstall
	 * packages.
	 */
	private PackageController mPackageController;
	/**
	 * False means the channel was not yet known to be connected when this screen started; on the
	 * next connect that triggers the capability list request.
	 */
	public static boolean mCheckChannel = false;
	private BTBroadcastReceiver mBTReceiver;
	/**
	 * True while a preload-list request is outstanding, so a second MGR_CAPABILITYLIST_REQ
	 * broadcast does not send another.
	 */
	public static boolean isCapabilityState = false;
	/**
	 * Non-cancellable progress dialog shown while the backend is still sending data or XML lists.
	 */
	private Dialog mDataCheckdialog;
	/**
	 * Loaded lazily from the "WatchId" preferences by checkQuickTutorial and
	 * setBmanagerWatchIdPreference.
	 */
	private SharedPreferences mPreferenceWatchId;

	/**
	 * readWAppXML keeps at most one list entry for this package, and only when the package checked
	 * in readWAppXML is installed.
	 */
	private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
	/* BEGIN : Today's schedule just select 1 value in wapplist.xml file*/
    private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
    private static final String PACKAGE_NAME_VOICE = "com.samsung.bvoice";
    /* END: Today's schedule just select 1 value in wapplist.xml file*/

	private String[] mCheckedFileList = { "clocklist.xml", "favoritelist.xml",
			"wapplist.xml" };
	/**
	 * Kept so showFirstConectionPopup can tell whether a popup is already showing and not stack a
	 * second one.
	 */
	private AlertDialog mFirstConnectionDialog = null;
	/**
	 * Widget id from the launch intent, 0 when absent; it is passed to every widget update and
	 * returned in setResult.
	 */
	private int mAppWidgetId = 0;
	/**
	 * Connection progress popup; it reports the timeout through mConnectionHandler and is
	 * dismissed on connect, on failure or when the popup for the first connection appears.
	 */
	private ConnectPopupCustomDialog mCustomDialogConnectPopup = null;

	/**
	 * Set when onCreate hands off to an already running task; onDestroy then leaves the service
	 * binding and the shared static state alone.
	 */
	private boolean isActivityAlreayExist = false;
	public boolean readXMLFlag = false;
	/**
	 * Tracks whether the Bluetooth-off dialog is showing; the dialog's dismiss listener sets it
	 * back to false.
	 */
	public boolean bDialogShow = false;
	/**
	 * The only id initDialog handles; any other id returns null.
	 */
	private final int DIALOG_QUICK_TUTORIAL = 1;
	private AlertDialog mQuickTutorialDialog = null;
	/**
	 * Last state of the do-not-show-again checkbox, restored when a configuration change rebuilds
	 * the tutorial dialog.
	 */
	private boolean mQuickTutorialIsChecked = false;
	/**
	 * Set when this screen is launched right after the EULA; onResume then checks the stored XML
	 * lists, and a clock-app list broadcast clears it.
	 */
	public boolean mCheckXMLData = false;

	/**
	 * Feature flags read once in onCreate; the two reorder flags decide what readWAppXML builds.
	 */
	private boolean mIsSupportMoreNoti = false;
	private boolean isSuportedFavoriteReorder = false;
	private boolean isSupportedAppsReorder = false;

	/**
	 * providerList holds installed packages that request the app permission; thirdPartyAppList
	 * holds values mapped from non-preloaded XML entries. onCreate compares their sizes.
	 */
	public List<String> providerList = new ArrayList<>();
	public List<String> thirdPartyAppList = new ArrayList<>();

	/**
	 * Runs in this order: hand off to an existing task if there is one, set up views and
	 * receivers, check versions, then reconcile provider packages against the XML lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (null != activityManager) {
			List<ActivityManager.RunningTaskInfo> tasks = activityManager
					.getRunningTasks(Integer.MAX_VALUE);

			// A fresh launch, with no saved state, of a task whose base is this activity and which
			// already holds more than one activity is treated as a duplicate: the old task is
			// brought forward and this instance finishes at once.
			if (tasks != null && !tasks.isEmpty()) {
				final int tasksSize = tasks.size();
				Log.d(TAG, "1 tasks.size= " + tasksSize);

				for (int i = 0; i < tasksSize; i++) {
					ActivityManager.RunningTaskInfo info = tasks.get(i);
					Log.d(TAG, "getClassName= " + info.baseActivity.getClassName() + " info.topActivity= " + info.topActivity);
					if (ACTIVITY_THIS_BMANAGER.equals(info.baseActivity
							.getClassName())
							&& info.numActivities > 1
							&& info.numRunning != 0 && savedInstanceState == null) {
						activityManager.moveTaskToFront(info.id, 0);
						// Set before finish so that onDestroy does not unbind or clear the static
						// state that the surviving instance still uses.
						isActivityAlreayExist = true;
						finish();
						return;
					}
				}
			}
		}
		setContentView(R.layout.activity_bmanager);
		Utilities.enableStatusBarOpenByNotification(getWindow());

		// Published before the handlers can run, because other classes reach this instance through
		// sBManager.
		sBManager = this;
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();

		// Snapshot taken before any handler message; it decides whether the next channel connect
		// sends the capability request.
		mCheckChannel = BManagerConnectionService.getConnectionState();

		ActionBar actionBar = getActionBar();
		// Hidden, yet still given a title and an up button, so any code that shows it again gets a
		// configured bar.
		actionBar.hide();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.app_name));

		mDisconnectReceiver = new DisconnectBroadcastReceiver(this);
		mDisconnectReceiver.registerReceiver();

		mIsSupportMoreNoti = Utils.isMoreNotificationSupported(this);
		Log.d("jiah", "mIsSupportMoreNoti : " + mIsSupportMoreNoti);
		// The menu list is built from the static channel flag, which may still be stale until the
		// service binds.
		mMainListView = new BManagerListView(this, mIsSupportMoreNoti);
		mMainListView.setMainMenuListItem(isSAChannelConnected);

		isSuportedFavoriteReorder = Utilities.isSupportedFeatured(
				getApplicationContext(),
				"feature_support_gearfavoritereorder");

		isSupportedAppsReorder = Utilities.isSupportedFeatured(
				getApplicationContext(),
				"feature_support_appreorder");

		mDeviceName = (TextView) findViewById(R.id.Bmanagerdevicename);

		// mConnectionHandler is a field initializer, so it already exists here even though it is
		// declared further down.
		mCustomDialogConnectPopup = new ConnectPopupCustomDialog(this,
				mConnectionHandler);

		Log.d(TAG, "onCreate isBManagerActivityNowUnpairState :"
				+ isBManagerActivityNowUnpairState);
		// An alias of null or the literal text "null" falls back to the model name, and an empty
		// model name shows the no-device text. For example, alias "null" with model "W1" shows
		// "W1".
		if (isBManagerActivityNowUnpairState) {
			mDeviceName.setText(getResources().getString(R.string.main_nodevice));
		} else {
			String connectedDeviceName = null;
			String connectedDeviceAliaseRename = null;
			connectedDeviceName = PreferenceUtil
					.getConnectedDeviceNameSharedPreferences(this,
							"MODEL_NAME");
			connectedDeviceAliaseRename = PreferenceUtil
					.getConnectedAliaseDeviceRenameSharedPreferences(this,
							"MODEL_ALIASE_RENAME");
			if (connectedDeviceAliaseRename == null) { 
				if ("".equals(connectedDeviceName)) {
					mDeviceName
							.setText(getResources().getString(R.string.main_nodevice));
				} else {
					mDeviceName.setText(connectedDeviceName);
				}
			} else if ("null".equals(connectedDeviceAliaseRename)) { 
				if ("".equals(connectedDeviceName)) {
					mDeviceName
							.setText(getResources().getString(R.string.main_nodevice));
				} else {
					mDeviceName.setText(connectedDeviceName);
				}
			} else {
				mDeviceName.setText(connectedDeviceAliaseRename);
			}
		}

		// The progress layout is inflated from an xml resource folder, and the window is made
		// transparent so that only the spinner shows.
		mDataCheckdialog = new Dialog(this, R.style.DataReceiveProgressDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.xml.progress_circle, null);
		mDataCheckdialog.setContentView(v);
		mDataCheckdialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDataCheckdialog.setCancelable(false);
		mDataCheckdialog.setCanceledOnTouchOutside(false);

		mConnButton = (Button) findViewById(R.id.BmanagerConnButton);

		// Opens the paired-watch screen in FrameActivity with a status code: 1 when the channel is
		// connected, 2 when the label shows the unpaired text, and 0 otherwise.
		mConnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, "mConnButton onClick isSAChannelConnected="
						+ isSAChannelConnected + " mIsBound= " + mIsBound);
				Intent intent = new Intent(BManagerActivity.this,
						FrameActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("MENU", "PairedWatchActivity");

				int connectionStatus;
				if (isSAChannelConnected)
					connectionStatus = 1;
				else if (mConnText.getText().equals(
						getResources().getString(R.string.main_bt_unpaired)))
					connectionStatus = 2;
				else
					connectionStatus = 0;
				Log.d(TAG,"mConnButton connectionStatus : "+connectionStatus);
				intent.putExtra("CONNECTION_STATUS", connectionStatus);
				startActivityForResult(intent, START_PAIREDWATCH);
			}
		});

		// Assigned after the click listener is set, which works because the listener reads
		// mConnText only when clicked.
		mConnText = (TextView) findViewById(R.id.BmanagerConn);

		// With no pairing found, the unpaired text is shown only when the unpair flag is set;
		// otherwise the label shows connected or disconnected.
		if (BTUtil.bluetoothpairCheck(BManagerActivity.this)) {
			setConnectStateBluetoothPaired(true);
		} else {
			Log.d(TAG, "onCreate isBManagerActivityNowUnpairState :"
					+ isBManagerActivityNowUnpairState);
			if (isBManagerActivityNowUnpairState) {
				setConnectStateBluetoothPaired(false);
			} else {
				setConnectStateBluetoothPaired(true);
			}
		}
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			// Coming straight from the EULA resets the channel snapshot and asks onResume to check
			// the XML lists.
			if (intent.getBooleanExtra("finished_eula_activity", false)) {
				mCheckChannel = false;
				mCheckXMLData = true;
			}
		}

		String input_setting_file_path = getFilesDir().getAbsolutePath() + "/"
				+ "settings_result.xml";
		File input_setting_filename = new File(input_setting_file_path);

		// Defaults are written only when the file is missing, so existing settings are never
		// overwritten here.
		if (!input_setting_filename.exists()) {
			// make settings_result.xml
			saveSettings();
		}

		mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(this).create();
		mBTReceiver = new BTBroadcastReceiver(this);

		mBTReceiver.registerReceiver();

		// mReceiver handles the capability request and response broadcasts and the clock-app list
		// broadcast; onDestroy unregisters it.
		IntentFilter requestPreloadApp = new IntentFilter();

		requestPreloadApp
				.addAction("com.sec.android.app.MGR_CAPABILITYLIST_REQ");
		requestPreloadApp
				.addAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
		requestPreloadApp
				.addAction("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST");
		registerReceiver(mReceiver, requestPreloadApp);

		SharedPreferences prefInstalled = getSharedPreferences("prefInstalled",
				Context.MODE_PRIVATE);
		// The installed-version check runs unless an earlier run stored the flag or the setup
		// wizard already compared versions; the wizard's static flag is then reset.
		if (!(prefInstalled.getBoolean("mIsCheckedInstalled", false) || SetupWizardWelcomeActivity.compareInstalledAtSetupWizardActivity)) {
			Log.d("GMVersionManagerTAG",
					"compare installed version logic in BManagerActivity");
			CheckInstalledPackageVersion();
			SetupWizardWelcomeActivity.compareInstalledAtSetupWizardActivity = false;
		}

		if (!(SetupWizardWelcomeActivity.compareAtSetupWizardActivity)) {
			SharedPreferences prefServerSide = getSharedPreferences(
					"prefServerSide", Context.MODE_PRIVATE);
			// Stored day-of-year of the last server check; 0 means it has never run.
			int checkedDayOfYear = prefServerSide
					.getInt("checkedDayOfYear", 0);
			int gap = 0;
			if (checkedDayOfYear > 0) {
				gap = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
						- checkedDayOfYear;
				// Corrects for a year boundary. For example, a stored day 360 and a current day 10
				// give 10 - 360 = -350, plus 365 = 15, so the check runs; on the same day the gap
				// is 0 and it is skipped.
				if (gap < 0)
					gap += 365;
			}
			if (checkedDayOfYear == 0 || gap > 0) {
				Log.d("GMVersionManagerTAG",
						"compare version logic in BManagerActivity");
				(new VersionManagerThread()).start();
				SetupWizardWelcomeActivity.compareAtSetupWizardActivity = false;
			}
		}

		// Must run before the XML reads below, because the size comparison that follows needs
		// providerList.
		checkInstalledProviderWithoutConsumer();

        // PackageController is created first because checkThirdPartyAppEnable, which may run next,
        // uses it to uninstall packages.
        try {
            mPackageController = new PackageController(BManagerActivity.this);
            readWAppXML();
            readClockXML();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

		Log.d(TAG, "thirdPartyAppList = " + thirdPartyAppList.size()
				+ "providerList = " + providerList.size());
		// For example, three providers against two mapped entries differ, so the providers that no
		// entry references are checked for removal.
		if (thirdPartyAppList.size() != providerList.size()) {
			checkThirdPartyAppEnable();
		}
		
		// Tablets skip the quick tutorial dialog.
		if (!Utilities.isTablet()) {
			checkQuickTutorial();
		}
	}

	/**
	 * Parses wapplist.xml item by item: non-preloaded packages add their mapped value to
	 * thirdPartyAppList, and with apps reorder supported each item also becomes a WatchAppsInfo in
	 * mWatchAppList, with the calendar and weather entries kept at most once.
	 */
	private void readWAppXML() throws Exception {
		File file = getFileStreamPath("wapplist.xml");

		Log.d(TAG, "readXML file = " + file);

		// With no file, mWatchAppList keeps whatever it held before and nothing is added to
		// thirdPartyAppList.
		if (!file.exists()) {
			return;
		}

		InputStream clocklistfis = null;

		try {
			DocumentBuilderFactory docfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

			clocklistfis = new BufferedInputStream(new FileInputStream(file));
			Document doc = docBuilder.parse(clocklistfis);
			NodeList nodelist = doc.getElementsByTagName("item");
			Log.d(TAG, "nodelist size = " + nodelist.getLength());

			int nodelist_count = nodelist.getLength();
			// A new list is made on each call, so a second read from the connect handler replaces
			// the first list rather than appending to it.
			mWatchAppList = new ArrayList<WatchAppsInfo>();

			boolean isPreload = false;
			boolean isPreCheckSettingCondition = false;
            // BEGIN : Today's schedule just select 1 value in wapplist.xml feature
            int is_todays_schedule_info = 0;
            WatchAppsInfo weather_app = null;
            WatchAppsInfo todays_schedule_app = null;
            // END: Today's schedule just select 1 value in wapplist.xml feature
            WatchAppsInfo app = null;

			for (int nodeIndex = 0; nodeIndex < nodelist_count; nodeIndex++) {
                /* BEGIN : Today's schedule just select 1 value in wapplist.xml feature*/
                is_todays_schedule_info = 0;

                app = null;
                /* END : Today's schedule just select 1 value in wapplist.xml feature*/
                Element wappinfo = (Element) nodelist.item(nodeIndex);

				// If an item has no PackageName or PreLoad tag, item(0) is null and the exception
				// is caught below, which ends the parse with only the items already handled.
				String packageName = wappinfo
						.getElementsByTagName("PackageName")
						.item(0).getTextContent();
				Log.d(TAG, "readWAppXML()::package name = " + packageName);

				String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
				isPreload = "true".equalsIgnoreCase(preLoad);

				if (isSupportedAppsReorder) {
					String appname = wappinfo
							.getElementsByTagName(
									"AppName")
							.item(0).getTextContent();
					String className = wappinfo
							.getElementsByTagName(
									"ClassName")
							.item(0).getTextContent();
					String imageFileName = wappinfo
							.getElementsByTagName(
									"ImageFileName")
							.item(0).getTextContent();
					String settingFileName = wappinfo
							.getElementsByTagName(
									"SettingFileName")
							.item(0).getTextContent();

					String AppWidgetcheck = wappinfo
							.getElementsByTagName(
									"IsAppWidget")
							.item(0).getTextContent();
					boolean isAppWidget = false;
					if (AppWidgetcheck.equalsIgnoreCase("true")) {
						isAppWidget = true;
					}
					// PreCheckSettingsCondition is optional; a missing tag counts as false.
					NodeList preCheck = wappinfo
							.getElementsByTagName("PreCheckSettingsCondition");
					if (preCheck.getLength() > 0) { // preCheckSettingCondition exist?
						String preCheckSettingCondition=((Element)preCheck.item(0)).getTextContent();
						isPreCheckSettingCondition = "true".equalsIgnoreCase(preCheckSettingCondition);
					} else {
						isPreCheckSettingCondition = false;
					}

					app = new WatchAppsInfo(appname, packageName,
							className, imageFileName, settingFileName,
							isAppWidget, isPreload, isPreCheckSettingCondition);
                    /* BEGIN : Today's schedule just select 1 value in wapplist.xml feature*/
                    if(app.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE)) {
                        if(todays_schedule_app == null && !app.getAppType()) {
                            todays_schedule_app = app;
                            mWatchAppList.add(todays_schedule_app);
                            is_todays_schedule_info = 0;
                            Log.d(TAG, "todays_schedule_app asigned " + app);
                        }
                        continue;
                    } else if(app.getPackageName().equals(PACKAGE_NAME_WEATHER)) {
                        try {
                            getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
                            if (weather_app == null && !app.getAppType()) {
                                weather_app = app;
                                mWatchAppList.add(weather_app);
                                Log.d(TAG, "weather_app asigned " + app);
                            }
                            continue;
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e(TAG, "Not match weather package");
                            continue;
                        }
                    }
                    /* END : Today's schedule just select 1 value in wapplist.xml feature*/
                    if (isSuportedFavoriteReorder) {
						if (app.getPackageName().equals(
								"com.samsung.notifications")) {
							continue;
						}
					}
					mWatchAppList.add(app);
				}

				// The value stored under the package name is added, not the name itself, with
				// "NO_VALUE" as the default, so checkThirdPartyAppEnable compares provider names
				// against these mapped values.
				if (!isPreload) {
					//check third party app here
					SharedPreferences pref = getSharedPreferences("installed_wapp_app",
							MODE_PRIVATE);
					String hPackageName = pref.getString(packageName, "NO_VALUE");
					thirdPartyAppList.add(hPackageName);
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			// Closing here can throw IOException, which propagates out of the method to onCreate's
			// catch.
			if (clocklistfis != null) {
				clocklistfis.close();
			}
		}
	}

	/**
	 * Reads clocklist.xml only to collect, for each non-preloaded item, the value mapped to its
	 * package in the installed_clock_app preferences.
	 */
	private void readClockXML() throws Exception {
		File file = getFileStreamPath("clocklist.xml");

		Log.d(TAG, "readXML file = " + file);

		if (!file.exists()) {
			Log.d(TAG, "readXML end ");
			return;
		}

		InputStream clocklistfis = null;
		try {
			DocumentBuilderFactory docfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

			clocklistfis = new BufferedInputStream(new FileInputStream(file));
			Document doc = docBuilder.parse(clocklistfis);
			NodeList nodelist = doc.getElementsByTagName("item");
			Log.d(TAG, "nodelist size = " + nodelist.getLength());

			int nodelist_count = nodelist.getLength();

			boolean isPreload = false;

			for (int nodeIndex = 0; nodeIndex < nodelist_count; nodeIndex++) {

				//mark pre-load flag
				Element clockinfo = (Element) nodelist.item(nodeIndex);
				String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
				String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
				isPreload = "true".equalsIgnoreCase(preLoad);

				if (!isPreload) {
					//check third party app here
					SharedPreferences pref = getSharedPreferences("installed_clock_app",
							MODE_PRIVATE);
					// The default here is "empty", unlike "NO_VALUE" in readWAppXML; either
					// default counts toward the list size.
					String hPackageName = pref.getString(packageName, "empty");
					thirdPartyAppList.add(hPackageName);
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (clocklistfis != null) {
				clocklistfis.close();
			}
		}
		Log.d(TAG, "readXML end ");
	}

    /**
     * Clears the stored entries of a dummy APK that has no update fail count.
     *
     * @return if the dummy apk can be deleted.
     */
	private boolean isUninstallableDummyAPK(String pkg) {
		boolean removed = false;

		Log.d(TAG, "isUninstallableDummyAPK()");
		SharedPreferences prefsInstalled = getSharedPreferences("dummy_apk_installed",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edInstalled = prefsInstalled.edit();
		// The dummy-APK preferences map pkg to a second package name, and "empty" is the default
		// when pkg has no entry.
		String bPackageName = prefsInstalled.getString(pkg, "empty");
		Log.d(TAG, "isUninstallableDummyAPK() :: bPackageName = " + bPackageName);

		SharedPreferences prefsInstallChecker = getSharedPreferences("update_fail_count",
				Context.MODE_PRIVATE);

		// -1 means no update fail count is recorded for that name; only then are its entries
		// cleared and true returned.
		int count = prefsInstallChecker.getInt(bPackageName, -1);
		Log.d(TAG, "isUninstallableDummyAPK() :: count = " + count);

		if (count == -1) {
            // clear keys in saved list of dummy apk
			Set<String> set_origin = prefsInstalled.getStringSet("packageName", new HashSet<String>());
			set_origin.remove(bPackageName);

			// The "packageName" set is written back without bPackageName, then every key derived
			// from bPackageName and the entry for pkg are removed.
			edInstalled.remove("packageName");
			edInstalled.putStringSet("packageName", set_origin);
			edInstalled.remove(bPackageName);
			edInstalled.remove(pkg);
			edInstalled.remove(bPackageName + "_filepath");
			edInstalled.remove(bPackageName + "_isNew");
			edInstalled.remove(bPackageName + "_master_app_name");
			edInstalled.remove(bPackageName + "_master_app_packagename");
			edInstalled.remove(bPackageName + "_master_app_deeplink");
			// commit writes synchronously, so the cleared keys are on disk before the uninstall
			// that follows.
			edInstalled.commit();
			removed = true;
		}

		return removed;
	}

	/**
	 * Uninstalls each provider package that no XML list entry refers to, but only if
	 * isUninstallableDummyAPK clears it; errors from the uninstall are logged and the loop
	 * continues.
	 */
	public void checkThirdPartyAppEnable() {

		Log.d(TAG, "checkThirdPartyAppEnable()");
		for (String pkg : providerList) {
			if (! thirdPartyAppList.contains(pkg)) {
				if (isUninstallableDummyAPK(pkg)) {
					try {
						deleteProviderPackage(pkg);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Uninstalls the package, then removes its bookkeeping: from the clock preferences if it has
	 * an entry there, otherwise from the watch-app preferences.
	 */
	public void deleteProviderPackage(String packageName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Log.d(TAG, "deleteProviderPackage() :: Package Name = " + packageName);
		mPackageController.uninstallPackage(packageName);
		SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
		String clockBpackageName = prefsInstalledClock.getString(packageName,
				"empty");
		Log.d(TAG, "pref_log packageUninstalled() edit pref installed_clock_app " + clockBpackageName);
		// Keys are removed both for packageName and for the name it maps to, since both forms are
		// stored.
		if (!clockBpackageName.equals("empty")) {
			edInstalledClock.remove(packageName);
			edInstalledClock.remove(clockBpackageName);
			String masterAppPackageName = prefsInstalledClock.getString(clockBpackageName
					+ "_master_app_packagename", "empty");
			// The master-app keys are removed only when a master package is recorded; the consumer
			// key is indexed by the master package name, not by this package.
			if (!masterAppPackageName.equals("empty")) {
				if (prefsInstalledClock.contains(clockBpackageName
						+ "_master_app_name")) {
					edInstalledClock.remove(clockBpackageName
							+ "_master_app_name");
				}
				if (prefsInstalledClock.contains(clockBpackageName
						+ "_slave_app_name")) {
					edInstalledClock.remove(clockBpackageName
							+ "_slave_app_name");
				}
				if (prefsInstalledClock.contains(clockBpackageName
						+ "_master_app_packagename")) {
					edInstalledClock.remove(clockBpackageName
							+ "_master_app_packagename");
				}
				if (prefsInstalledClock.contains(masterAppPackageName
						+ "_consumer_packagename")) {
					edInstalledClock.remove(masterAppPackageName
							+ "_consumer_packagename");
				}
			}
			edInstalledClock.commit();
		} else {
			SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edInstalledWapp = prefsInstalledWapp.edit();
			String wappBpackageName = prefsInstalledWapp.getString(packageName,
					"empty");
			Log.d(TAG, "pref_log packageUninstalled() edit pref installed_wapp_app " + wappBpackageName);
			if (!wappBpackageName.equals("empty")) {
				edInstalledWapp.remove(packageName);
				edInstalledWapp.remove(wappBpackageName);
				String masterAppPackageName = prefsInstalledWapp.getString(wappBpackageName
						+ "_master_app_packagename", "empty");
				if (!masterAppPackageName.equals("empty")) {
					if (prefsInstalledWapp.contains(wappBpackageName
							+ "_master_app_name")) {
						edInstalledWapp.remove(wappBpackageName
								+ "_master_app_name");
					}
					if (prefsInstalledWapp.contains(wappBpackageName
							+ "_slave_app_name")) {
						edInstalledWapp.remove(wappBpackageName
								+ "_slave_app_name");
					}
					if (prefsInstalledWapp.contains(wappBpackageName
							+ "_master_app_packagename")) {
						edInstalledWapp.remove(wappBpackageName
								+ "_master_app_packagename");
					}
					if (prefsInstalledWapp.contains(masterAppPackageName
							+ "_consumer_packagename")) {
						edInstalledWapp.remove(masterAppPackageName
								+ "_consumer_packagename");
					}
				}
				edInstalledWapp.commit();
			}
		}
	}

	/**
	 * Fills providerList with every installed package that requests the permission checked in
	 * hasEnableNotificationPermission; it appends and never clears.
	 */
	public void checkInstalledProviderWithoutConsumer() {
		final List<ApplicationInfo> packages = getPackageManager()
				.getInstalledApplications(0);

		Log.d(TAG, "checkInstalledProviderWithoutConsumer()");
		for (ApplicationInfo packageInfo : packages) {
			String pkg = packageInfo.packageName;
			if (hasEnableNotificationPermission(this, pkg)) {
				Log.d(TAG, "Installed from Samsung Apps :: Package Name = " + pkg);
				providerList.add(pkg);
			}
		}
		Log.d(TAG, "Number of Installed provider on Gear Manager side = " + providerList.size());
	}

	/**
	 * True only if the package requests "com.samsung.wmanager.APP", compared case-insensitively; a
	 * package that is not found returns false.
	 */
	public boolean hasEnableNotificationPermission(Context context, String pack) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo app = packageManager.getPackageInfo(pack,
					PackageManager.GET_PERMISSIONS);
			if (app != null && app.requestedPermissions != null && app.requestedPermissions.length > 0) {
				for (String s: app.requestedPermissions)
				{
					if (s.equalsIgnoreCase("com.samsung.wmanager.APP")) {
						return (true);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (false);
	}

	/**
	 * Registers for notification on/off callbacks while the screen is visible; onPause unregisters
	 * by passing null.
	 */
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();

		if (BManagerConnectionService.mBackendService != null) {
			Log.d(TAG, "registerSetNotiOnOffReiceiver(this)");
			BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(this);
		} else {
			Log.d(TAG, "BManagerConnectionService.mBackendService is null");
		}
		mMainListView.notifyDataSetChanged();
	}

	/**
	 * Handles Bluetooth state, starts and binds the service, refreshes the device alias, and
	 * checks the stub list and the stored XML lists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if (Utilities.isTablet() && tabletFinish == true) { 
			finish();
		} else {
			// The "show BT connect dialog" preference defaults to true; when it is false,
			// Bluetooth is switched on directly without asking.
			SharedPreferences sp = getSharedPreferences(
					"bmanager_setupwizard",
					Context.MODE_PRIVATE);
			boolean isShow = sp
					.getBoolean(
							"bmanager_setupwizard_show_bt_connect_dialog",
							true);
			if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
				if (isShow) {
					if (mBTOffDialog == null) {
						mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(
								BManagerActivity.this).create();
					}

					// The dismiss listener clears bDialogShow, so together with the showing check
					// the dialog is shown at most once until it is dismissed.
					mBTOffDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									setBtDialogShowStatus(false);
								}
							});
					if (!mBTOffDialog.isShowing() && !getBtDialogShowStatus()) {
						mBTOffDialog.show();
						setBtDialogShowStatus(true);
					}
				} else {
					mBTAdapter.enable();
				}
			} else if (mBTAdapter != null && mBTAdapter.isEnabled()) {
				Log.d(TAG, "BT is enable!!");
				if (mBTOffDialog != null && mBTOffDialog.isShowing()) {
					Log.d(TAG, "BTOffDialog is showing, dismiss()!!");
					mBTOffDialog.dismiss();
				}
			}
			// Started before binding so that the service keeps running after the activity unbinds.
			startService(new Intent(this, BManagerConnectionService.class));
			boolean check;

			// The bind happens only when the service appears among the running services; mIsBound
			// stops a second bind across repeated resumes.
			check = getServiceTaskName();
			Log.d(TAG, "check? " + check);
			if (check) {
				Log.d(TAG, "onStart bindService mIsBound= " + mIsBound);
				if (!mIsBound) {
					bindService(new Intent(this, BManagerConnectionService.class),
							mServiceConnection, Context.BIND_AUTO_CREATE
									| Context.BIND_WAIVE_PRIORITY);
					mIsBound = true;
				}
			}
			GearManagerApplication.bindMoreNotificationManager();

			if (BTUtil.bluetoothpairCheck(BManagerActivity.this)) {
				if (mBTAdapter != null) {
					for (BluetoothDevice device : mBTAdapter.getBondedDevices()) {
						Log.d(TAG, "device ADDR: " + device.getAddress()
								+ " NAME: " + device.getName() + " ALIASE: "
								+ standin.platform.SamsungPlatform.getAliasName(device));
					}
				}
				String connectBTAddress = PreferenceUtil
						.getConnectBluetoothAddress(BManagerActivity.this);
				Log.d(TAG, "ConnectBTAddress : " + connectBTAddress);
				// An empty address and "Not connected device" both mean no watch is recorded, so
				// the alias lookup is skipped.
				if (!"".equals(connectBTAddress)
						&& !"Not connected device".equals(connectBTAddress)) {
					BluetoothDevice bluetoothDevice = mBTAdapter
							.getRemoteDevice(connectBTAddress);
					String connectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
					Log.d(TAG, "device ADDR: " + bluetoothDevice.getAddress()
							+ " NAME: " + bluetoothDevice.getName() + " ALIASE: "
							+ standin.platform.SamsungPlatform.getAliasName(bluetoothDevice));
					// A non-null alias is stored under MODEL_ALIASE_RENAME and shown, so a rename
					// made in system Bluetooth settings appears here.
					if (connectBTAliaseName != null) {
						SharedPreferences preference = getSharedPreferences(
								"DeviceInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editorDeviceName = preference
								.edit();
						editorDeviceName.putString(
								"MODEL_ALIASE_RENAME",
								connectBTAliaseName);
						editorDeviceName.commit();
						changeDeviceName(connectBTAliaseName);
					}
				}
			} else {
				Log.d(TAG, "onResume bluetooth unpaired");
			}
			if (mConnService != null) {
				Log.d(TAG, "BManager onresume. notification set");
				mConnService.setNotification();
				// Being back on this screen means the setup wizard is no longer active.
				mConnService.setIsNowSetupwizard(false);
			}
			if (!isShowProviderDesc) {
				Log.d(TAG, "Install Provider Check");

				StringTokenizer strToken = null;
				ArrayList<String> needPkgs = new ArrayList<String>();
				boolean isNeedProvider = false;
				for (String providerPkgName : Constants.providerPkgNames) {
					if (!isInstalledApplication(providerPkgName)) {
						String lastPkgName = "";
						// Keeps the last dot-separated segment: for "a.b.provider" the loop leaves
						// lastPkgName as "provider".
						strToken = new StringTokenizer(providerPkgName, ".");
						while (strToken.hasMoreTokens()) {
							lastPkgName = strToken.nextToken();
						}
						isNeedProvider = true;
						Log.d(TAG, "Empty provider : " + lastPkgName);
						needPkgs.add(lastPkgName);
					}
				}
				if (isNeedProvider) {
					// Joins the names with commas, for example ["x","y","z"] gives "x,y,z"; the
					// result is only logged.
					String desc = "";
					for (int i = 0; i < needPkgs.size(); i++) {
						if (i == 0 || i == needPkgs.size()) {
							desc += needPkgs.get(i);
						} else {
							desc += "," + needPkgs.get(i);
						}
					}

					Log.d(TAG, "Empty providers : " + desc);
				}
			}

			String xmlFileName = "stublist.xml";
			String temp = getFilesDir().getPath();
			// Removes the last six characters, "/files", from the files path, so for example
			// "/data/data/p/files" becomes "/data/data/p" and the stub list lives beside the files
			// directory.
			String rootofSrc = temp.substring(0, temp.length() - 6);
			File loadfile = new File(rootofSrc + "/" + "stublist"
					+ "/" + xmlFileName);
			Log.d(TAG, "loadfile.exists() = " + loadfile.exists());

			// The stub list is built only when the XML is missing, on a daemon thread after a
			// one-second delay.
			if (!loadfile.exists()) {
				(new stubThread()).start();
			}
			checkNshowInstallPendingDialog();
			FrameActivity.mIsFirst = true;
			// Tablets open the paired-watch screen straight away, with the same status codes as
			// the connect button.
			if (Utilities.isTablet()) {
				Intent intent_pairedwatch = new Intent(this,
						FrameActivity.class);
				intent_pairedwatch
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent_pairedwatch.putExtra("MENU", "PairedWatchActivity");
				int connectionStatus;
				if (isSAChannelConnected)
					connectionStatus = 1;
				else if (mConnText.getText().equals(
						getResources().getString(R.string.main_bt_unpaired)))
					connectionStatus = 2;
				else
					connectionStatus = 0;
				intent_pairedwatch.putExtra("CONNECTION_STATUS",
						connectionStatus);
				startActivity(intent_pairedwatch);
			}
			
			boolean isSupportedCheckedXML = Utilities.isSupportedFeatured(this, "feature_support_check_xml");
			Log.d(TAG, "onResume .. mCheckXMLData : " + mCheckXMLData + ", isSupportedCheckedXML : " + isSupportedCheckedXML + ", isDataSyncState : " + ManagerProviderService.isDataSyncState);
			// XML lists are checked only when the feature is on, the screen came from the EULA,
			// and no data sync is running.
			if (isSupportedCheckedXML && mCheckXMLData && !ManagerProviderService.isDataSyncState) {
				checkedXMLListData();
			}
		}
	}

	/**
	 * Dismisses the Bluetooth dialog, refreshes the alias and notification, and unregisters the
	 * notification on/off callback.
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		if (mBTOffDialog.isShowing() && getBtDialogShowStatus() == true) {
			mBTOffDialog.dismiss();
		}
		// Same alias refresh as in onResume, followed by a notification refresh so that it shows
		// the new name.
		if (BTUtil.bluetoothpairCheck(BManagerActivity.this)) {
			String connectBTAddress = PreferenceUtil
					.getConnectBluetoothAddress(BManagerActivity.this);
			if (!"".equals(connectBTAddress)
					&& !"Not connected device".equals(connectBTAddress)) {
				BluetoothDevice bluetoothDevice = mBTAdapter
						.getRemoteDevice(connectBTAddress);
				String connectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
				if (connectBTAliaseName != null) {
					SharedPreferences preference = getSharedPreferences(
							"DeviceInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editorDeviceName = preference
							.edit();
					editorDeviceName.putString(
							"MODEL_ALIASE_RENAME",
							connectBTAliaseName);
					editorDeviceName.commit();
					changeDeviceName(connectBTAliaseName);
					if (mConnService != null)
						mConnService.setNotification();
				}
			}
		} else {
			Log.d(TAG, "onPause bluetooth unpaired");
		}

		if (BManagerConnectionService.mBackendService != null) {
			Log.d(TAG, "*registerSetNotiOnOffReiceiver(null)");
			BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(null);
		} else {
			Log.d(TAG, "BManagerConnectionService.mBackendService is null");
		}

		super.onPause();
	}

	/**
	 * Tears down bindings and receivers; an instance that handed off to an existing task skips the
	 * service unbind, the handler reset and clearing the static references.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy unbindService isRestoreActivity = "
				+ isActivityAlreayExist);
		if (!isActivityAlreayExist) {
			if (mIsBound) {
				Log.d(TAG, "onDestroy unbindService");
				unbindService(mServiceConnection);
				mIsBound = false;

			}
			if (mDisconnectReceiver != null)
				mDisconnectReceiver.unregisterReceiver();

		}
		if (mDeviceName != null) {
			mDeviceName = null;
		}
		if (mConnButton != null) {
			mConnButton = null;
		}

		if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
			mDataCheckdialog.dismiss();
			RecycleUtils.recursiveRecycle(mDataCheckdialog.getWindow()
					.getDecorView());
		}

		if (mQuickTutorialDialog != null) {
			mQuickTutorialDialog = null;
		}

		// The catch is needed because an instance that returned early from onCreate never
		// registered mReceiver, and unregisterReceiver then throws IllegalArgumentException.
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "IllegalArgumentException e = " + e);
		}

		if (mBTReceiver != null) {
			mBTReceiver.unregisterReceiver();
		}

		// Stops the service posting to this activity's handler, which is nulled just below.
		if (!isActivityAlreayExist && mConnService != null) {
			mConnService.setMsgHandler(null);
		}

		// tabletFinish is reset so that a later instance on a tablet is not finished straight
		// away.
		tabletFinish = false;
		mCustomDialogConnectPopup = null;
		FrameActivity.recycle();

		if (!isActivityAlreayExist) {
			mConnService = null;
			sBManager = null;
		}
		mServiceHandler = null;
		mBTAdapter = null;
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());

		System.gc();
		super.onDestroy();
	}

	/**
	 * Runs on VersionManagerThread: it pulls the XML served at the URL built by StubCommon and
	 * calls checkUpdateNeeds for the text of the first versionCode element, and of any later one.
	 */
	protected void checkUpdate() {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			StubCommon stub = new StubCommon(getApplicationContext());
			URL url = new URL(stub.StubVersionCheckSendURL(stub));
			// openStream does network I/O, so this method must not run on the UI thread.
			parser.setInput(url.openStream(), null);

			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT:
					break;
				// Start tags other than versionCode fall through to the END_TAG case, which only
				// breaks.
				case XmlPullParser.START_TAG:
					if (("versionCode").equals(parser.getName())) {
						if (parser.next() == XmlPullParser.TEXT) {
							this.versionCode = parser.getText();
							Log.d("GMVersionManagerTAG", "new versionCode = "
									+ this.versionCode);

							checkUpdateNeeds();

						}
						break;
					}
				case XmlPullParser.END_TAG:
					break;
				}
				parserEvent = parser.next();
			}

		} catch (XmlPullParserException e) {

			Log.e(TAG, "CheckUpdate_XmlPullParserException - " + e.getMessage());
			e.printStackTrace();
		} catch (SocketException e) {
			Log.e(TAG, "CheckUpdate_SocketException - " + e.getMessage());
			e.printStackTrace();
		} catch (UnknownHostException e) {
			Log.e(TAG, "CheckUpdate_UnknownHostException - " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "CheckUpdate_IOException - " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reads this app's own version code and, when its last digit is 2 or 3, shows the
	 * installed-update notice; for example, versionCode 120102 ends in "2".
	 */
	public void CheckInstalledPackageVersion() {
		/* Get Installed Package Version ... Start */
		this.mPackageManager = getPackageManager();
		try {
			this.mPackageInfo = this.mPackageManager.getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.wtf(TAG,
					"We are looking up own package name; this should never happen");
		}
		this.installedPackageVersionCodeInteger = mPackageInfo.versionCode;
		this.installedPackageVersionCode = String.format("%d",
				this.installedPackageVersionCodeInteger);
		/* Get Installed Package Version ... End */

		int versionCodeLength = this.installedPackageVersionCode.length();
		// Assumes a version code of at least one digit; the last character is taken as the update
		// level.
		String criticalVersionCode = this.installedPackageVersionCode
				.substring(versionCodeLength - 1, versionCodeLength);

		Log.d(TAG, "SamsungAppsVersionCode = " + versionCode);
		Log.d(TAG, "InstalledVersionCode = "
				+ this.installedPackageVersionCode);
		Log.d(TAG, "InstalledCriticalVersionCode = " + criticalVersionCode);

		if ("2".equalsIgnoreCase(criticalVersionCode)) {
			String noti = getResources().getString(
					R.string.fota_gm_sync_notification_installed);
			Bundle bun = new Bundle();
			bun.putString("notiMessage", noti);
			Intent popupIntent = new Intent(getApplicationContext(),
					UpdateAlertDialogActivityInstalled.class);
			popupIntent.putExtras(bun);
			// Any popup already showing is finished first, so only one update notice stays on
			// screen.
			if (UpdateAlertDialogActivityInstalled.isshowing) {
				UpdateAlertDialogActivityInstalled.mUpdateAlertDialogActivityInstalled
						.finish();
				UpdateAlertDialogActivityInstalled.isshowing = false;
			}
			startActivity(popupIntent);
		} else if ("3".equalsIgnoreCase(criticalVersionCode)) {
			String noti = getResources().getString(
					R.string.fota_gm_sync_notification_installed);
			Bundle bun = new Bundle();
			bun.putString("notiMessage", noti);
			Intent popupIntent = new Intent(getApplicationContext(),
					UpdateAlertDialogActivityInstalled.class);
			popupIntent.putExtras(bun);
			if (UpdateAlertDialogActivityInstalled.isshowing) {
				UpdateAlertDialogActivityInstalled.mUpdateAlertDialogActivityInstalled
						.finish();
				UpdateAlertDialogActivityInstalled.isshowing = false;
			}
			startActivity(popupIntent);
		}
	}

	/**
	 * Compares the server's versionCode with the installed one. For example, server 20013 against
	 * installed 20003 ends in "3" and shows the server-side notice. Server 30005 against 20003
	 * ends in "5", and 30005/10000 = 3 > 2, so the latest-version notice is shown.
	 */
	private void checkUpdateNeeds() {
		int versionCodeLength = versionCode.length();
		String criticalVersionCode = versionCode.substring(
				versionCodeLength - 1, versionCodeLength);
		Log.d(TAG, "SamsungAppsVersionCode = " + versionCode);
		Log.d(TAG, "SamsungAppsCriticalVersionCode = " + criticalVersionCode);

		// A server code that cannot be parsed stays -1, which is never greater than an installed
		// code, so no notice is shown.
		int versionCodeInteger = -1;
		try {
			versionCodeInteger = Integer.parseInt(versionCode);
		} catch (NumberFormatException e) {
			Log.w(TAG, "Could not parse version code as an integer: "
					+ versionCode);
		}

		// Nothing happens unless the server code is strictly greater than the installed code.
		if (versionCodeInteger > this.installedPackageVersionCodeInteger) {
			Log.d("GMVersionManagerTAG",
					"UpdateVersion is exist at Samsung Apps");

			if ("2".equalsIgnoreCase(criticalVersionCode)) {
				String noti = getResources().getString(
						R.string.fota_gm_sync_notification_serverside);
				Bundle bun = new Bundle();
				bun.putString("notiMessage", noti);
				Intent popupIntent = new Intent(getApplicationContext(),
						UpdateAlertDialogActivityServerSide.class);
				popupIntent.putExtras(bun);
				if (UpdateAlertDialogActivityServerSide.isshowing) {
					UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide
							.finish();
					UpdateAlertDialogActivityServerSide.isshowing = false;
				}
				startActivity(popupIntent);
			} else if ("3".equalsIgnoreCase(criticalVersionCode)) {
				String noti = getResources().getString(
						R.string.fota_gm_sync_notification_serverside);
				Bundle bun = new Bundle();
				bun.putString("notiMessage", noti);
				Intent popupIntent = new Intent(getApplicationContext(),
						UpdateAlertDialogActivityServerSide.class);
				popupIntent.putExtras(bun);
				if (UpdateAlertDialogActivityServerSide.isshowing) {
					UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide
							.finish();
					UpdateAlertDialogActivityServerSide.isshowing = false;
				}
				startActivity(popupIntent);
			} else {

				/* Get Installed Package Version ... Start */
				this.mPackageManager = getPackageManager();
				try {
					this.mPackageInfo = this.mPackageManager.getPackageInfo(
							getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The installed code is read again before its leading part, the integer quotient
				// by 10000, is compared.
				this.installedPackageVersionCodeInteger = mPackageInfo.versionCode;
				/* Get Installed Package Version ... End */

				if (versionCodeInteger / 10000 > this.installedPackageVersionCodeInteger / 10000) {
					String noti = getResources().getString(
							R.string.latest_version_in_the_samsung_apps);
					Bundle bun = new Bundle();
					bun.putString("notiMessage", noti);
					Intent popupIntent = new Intent(getApplicationContext(),
							UpdateAlertDialogActivityServerSide.class);
					popupIntent.putExtras(bun);
					if (UpdateAlertDialogActivityServerSide.isshowing) {
						UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide
								.finish();
						UpdateAlertDialogActivityServerSide.isshowing = false;
					}
					startActivity(popupIntent);
				}
			}
		}
	}

	/**
	 * Turns the paired-watch screen's result into a channel message and refreshes the menu after
	 * the notification screen returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode : " + requestCode
				+ " resultCode : " + resultCode);

		// A result with no Intent data returns before any handling, and super is not called
		// either.
		if (data == null) {
			return;
		} else if (requestCode == START_PAIREDWATCH) {
			// RESULT_OK is handled as a connect: mCheckChannel is set first, so the connect
			// handler skips the capability request for this connection unless the service marks it
			// as a first connection.
			if (resultCode == RESULT_OK) {
				String dName = PreferenceUtil
						.getConnectDeviceName(BManagerActivity.this);
				Log.d(TAG, "mServiceHandler : " + mServiceHandler
						+ "getConnectDeviceName : " + dName);
				if ( (mServiceHandler != null)) {
					mCheckChannel = true;
					if (dName != null) {
						mServiceHandler.obtainMessage(MESSAGE_CHANNEL_CONNECTED,
								dName).sendToTarget();
					} else {
					mServiceHandler
							.obtainMessage(MESSAGE_CHANNEL_CONNECTED, "")
							.sendToTarget();
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				// Assumes mServiceHandler is still set; unlike the OK branch, this branch does not
				// check it for null.
				mServiceHandler.obtainMessage(MESSAGE_CHANNEL_DISCONNECTED)
						.sendToTarget();
			}
		} else if (requestCode == REQUEST_NOTIFICATION) {
			mMainListView.setMainMenuListItem(isSAChannelConnected);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks the label up again because the static mDeviceName may belong to another instance or be
	 * null; names longer than 19 characters scroll as a marquee.
	 */
	public void changeDeviceName(String name) {
		Log.d(TAG, "changeDeviceName=" + name);
		mDeviceName = (TextView) findViewById(R.id.Bmanagerdevicename);
		if (mDeviceName != null) {
			mDeviceName.setText(name);
			if (name != null && name.length() > 19) {
				mDeviceName.setSelected(true);
				mDeviceName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
		}
	}

	/**
	 * Needs BManagerConnectionService.mBackendService to be non-null; the static searching flag
	 * then makes connect events send the find-my-watch START action to the widget.
	 */
	public static void watchFindMyWatchAlertStart(String alertTime) {
		Log.d(TAG, "watchFindMyWatchAlertStart");
		BManagerConnectionService.mBackendService.watchFindMyWatchAlertStart(alertTime);
		mSearchingCheckBManager = true;
	}

	/**
	 * Stopping also clears the find-my-watch button state, so the widget returns to its idle
	 * action.
	 */
	public static void watchFindMyWatchAlertStop() {
		Log.d(TAG, "watchFindMyWatchAlertStop");
		BManagerConnectionService.mBackendService.watchFindMyWatchAlertStop();
		mSearchingCheckBManager = false;
		setFindMyGearEnableButtonState(false);
	}

	public static void setFindMyGearEnableButtonState(boolean value) {
		Log.d(TAG, "setFindMyGearEnableButtonState value = " + value);
		mEnableFindMyGearBtnState = value;
	}

	public static boolean getFindMyGearEnableButtonState() {
		Log.d(TAG, "setFindMyGearEnableButtonState mEnableFindMyGearBtnState = "
				+ mEnableFindMyGearBtnState);
		return mEnableFindMyGearBtnState;
	}

	public static boolean getSearchingCheckBManager() {
		return mSearchingCheckBManager;
	}

	public static void setSearchingCheckBManager(boolean value) {
		mSearchingCheckBManager = value;
	}

	/**
	 * Receives the MESSAGE_* codes posted by the service and by this activity; the weak reference
	 * lets a message that arrives after destruction be dropped.
	 */
	private class ServiceHandler extends Handler {
		private WeakReference<BManagerActivity> mActivity;

		public ServiceHandler(BManagerActivity activity) {
			mActivity = new WeakReference<BManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BManagerActivity activity = mActivity.get();
			if (activity != null) {
				Log.d(TAG, "mServiceHandler msg.what=" + msg.what);
				AppWidgetManager widgetMgr = AppWidgetManager
						.getInstance(BManagerActivity.this);
				Intent resultValue = new Intent();
				switch (msg.what) {
				// On channel connect it updates the labels, waits for pending backend data, shows
				// the name, updates the widget, then runs the capability and apps-order steps.
				case MESSAGE_CHANNEL_CONNECTED: {
					Log.d(TAG, "MESSAGE_CHANNEL_CONNECTED");

					long now = SystemClock.uptimeMillis();
					long time = now - mConnectionTimecheck;
					Boolean isFirstConn = false;
					Log.i(TAG, "!@ User Connection end : " + time + " sec - " + now);

					isSAChannelConnected = true;
					if (mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
						mCustomDialogConnectPopup.dismiss();
					}
					mMainListView.setMainMenuListItem(isSAChannelConnected);
					mConnText.setText(activity.getResources().getString(R.string.main_connected));
					mConnStatus = TABLET_CONNECTED;
					activity.mConnButton.setEnabled(true);

					if (mConnService != null) {
						mConnService.setIsNowSetupwizard(false);
						// A value of 1 means the backend is still receiving data, so the callback
						// is registered and the progress dialog stays up until onDataAllReceviced.
						int DataAllRecevieCheck = BManagerConnectionService.mBackendService.getDataAllReceivedCheck();
						Log.d(TAG, "DataAllRecevieCheck :" + DataAllRecevieCheck);
						if (DataAllRecevieCheck == 1) {
							BManagerConnectionService.mBackendService.registerDataAllReceivedReceiver(activity);
							mDataCheckdialog.show();
						}
					}
					String deviceName = (String) msg.obj;
					String connectedDeviceAliaseRename = null;
					connectedDeviceAliaseRename = PreferenceUtil.getConnectDeviceAliaseRename(BManagerActivity.this);
					// The saved alias wins over the name carried in the message unless it is null
					// or the literal text "null".
					if (connectedDeviceAliaseRename == null) {
						activity.changeDeviceName(deviceName);
					} else if ("null".equals(connectedDeviceAliaseRename)){
						activity.changeDeviceName(deviceName);
					}else {
						activity.changeDeviceName(connectedDeviceAliaseRename);
					}
					// While a search is running, the widget gets the START action so the search
					// can continue; otherwise it gets STOP.
					if (!mSearchingCheckBManager) {
						BmanagerFindmywatchWidgetProvider.updateWidget(
								BManagerActivity.this, widgetMgr,
								activity.mAppWidgetId, deviceName, activity
										.getResources().getString(
												R.string.main_connected),
								"com.samsung.android.app.watchmanager.widget.STOP", true);
					} else {
						BmanagerFindmywatchWidgetProvider.updateWidget(
								BManagerActivity.this, widgetMgr,
								activity.mAppWidgetId,
								deviceName,
								activity.getResources().getString(
										R.string.main_connected),
								"com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.START",
								true);
					}

					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							activity.mAppWidgetId);
					// The widget id is returned as the result so that a widget configuration
					// launch completes.
					activity.setResult(RESULT_OK, resultValue);
					String address = null;
					if (mConnService != null)
						 address= mConnService.getDeviceAddress();
					PreferenceUtil.setConnectedBluetoothAddress(address);
					Log.e(TAG,"@@@@@@@@ mCheckChannel : "+mCheckChannel);
					if (mConnService != null) {
						Log.e(TAG,"@@@@@@@@ getFirstCheck() : "+mConnService.getFirstCheck());
						isFirstConn = mConnService.getFirstCheck();
					} 
					// This local variable hides the field and reads the feature flag again.
					boolean isSuportedFavoriteReorder = Utilities.isSupportedFeatured(
							BManagerActivity.this.getApplicationContext(),
							"feature_support_gearfavoritereorder");
					Log.d(TAG, "isSuportedFavoriteReorder : " + isSuportedFavoriteReorder);
					// A favorites list without an "allapps" item counts as a firmware update,
					// which routes to the first-connection popup and skips the apps-order step
					// below.
					if ((mServiceHandler != null) && isSuportedFavoriteReorder) {
							File file = getFileStreamPath("favoritelist.xml");
							if (!checkAllAppsPkg(file)) {
								Log.e(TAG,"checkAllAppsPkg not allapps!!!!!");
								isFotaUpdate = true;
								mServiceHandler.obtainMessage(MESSAGE_FIRST_CONNECT).sendToTarget();
							}
					}
					// The capability list is requested only when this screen had not seen the
					// channel connected, or when the service reports a first connection.
					if (!mCheckChannel || isFirstConn) {
						boolean isSupportedCapability = Utilities.isSupportedFeatured(BManagerActivity.this,"feature_support_capability");
						Log.d(TAG,"Derivative models support : " + isSupportedCapability);
						if(isSupportedCapability) {
							Intent intentRes = new Intent();
							intentRes.setAction("com.sec.android.app.MGR_CAPABILITYLIST_REQ");
							sendBroadcast(intentRes);
						}
					}
					
					if (!isFotaUpdate && isSupportedAppsReorder) {
						String xmlFileName = "watchapps_reorder.xml";
						File loadfile = getApplicationContext()
								.getFileStreamPath(xmlFileName);
						Log.d(TAG, "watchapps_reorder.xml exist = "
								+ loadfile.exists());
						// The reorder XML is built from wapplist.xml only when it does not exist
						// yet; the first apps order is sent on every qualifying connect.
						if (!loadfile.exists()) {
							try {
								readWAppXML();
								BManagerConnectionService.mBackendService
										.watchAppsReorderWriteXmlToSend(mWatchAppList);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						BManagerConnectionService.mBackendService.sendFirstAppsOrderToGear();
					}

					break;
				}
				// Clears the channel flag, resets the labels and the widget to the disconnected
				// state, and resets the capability and request flags so the next connect can
				// request again.
				case MESSAGE_CHANNEL_DISCONNECTED:
					Log.d(TAG, "mServiceHandler MESSAGE_CHANNEL_DISCONNECTED");
					isSAChannelConnected = false;
					if (mMainListView != null)
						mMainListView.setMainMenuListItem(isSAChannelConnected);

					if (activity.mConnButton != null)
						activity.mConnButton.setEnabled(true);

					// When still paired, the label keeps the unpaired text if it already shows it,
					// and otherwise shows disconnected.
					if (BTUtil.bluetoothpairCheck(BManagerActivity.this)) {
						if (mConnText.getText().equals(activity.getResources()
								.getString(R.string.main_bt_unpaired)))
							activity.setConnectStateBluetoothPaired(false);
						else
							activity.setConnectStateBluetoothPaired(true);
					}

					BmanagerFindmywatchWidgetProvider.updateWidget(
							BManagerActivity.this, widgetMgr,
							activity.mAppWidgetId, activity.getResources()
									.getString(R.string.main_nodevice),
							activity.getResources().getString(
									R.string.main_disconnected),
							"com.samsung.android.app.watchmanager.widget.SAPDISCONNECT", false);
					mSearchingCheckBManager = false;

					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							activity.mAppWidgetId);
					activity.setResult(RESULT_OK, resultValue);
					mCheckChannel = false;
					if (isCapabilityState) {
						isCapabilityState = false;
					}
					if (ManagerProviderService.isRequestState) {
						ManagerProviderService.isRequestState = false;
					}
					break;
				// arg1 of 1 means the device is paired, and any other value means unpaired.
				case MESSAGE_BT_UNPAIRED:
					boolean pairFlag;
					if (msg.arg1 == 1) {
						pairFlag = true;
					} else {
						pairFlag = false;
					}
					Log.d(TAG, "MESSAGE_BT_UNPAIRED msg.arg1 : " + msg.arg1
							+ " pairFlag : " + pairFlag);
					activity.setConnectStateBluetoothPaired(pairFlag);
					break;
				case MESSAGE_DEVICE_CONNECTED:
					isSAChannelConnected = false;
					isCreateNewDeviceMenuSelectState = false;
					break;
				// Unless a new-device setup is in progress, the label, name and widget are
				// refreshed from the pairing state and the saved names.
				case MESSAGE_DEVICE_DISCONNECTED:
					isSAChannelConnected = false;
					if (mMainListView != null) {
						mMainListView.setMainMenuListItem(isSAChannelConnected);
					}
					if (!isCreateNewDeviceMenuSelectState) {
						if (BTUtil.bluetoothpairCheck(BManagerActivity.this)) {
							String connectedDeviceAliaseRename = PreferenceUtil.getConnectDeviceAliaseRename(BManagerActivity.this);
							String connectedDeviceName = PreferenceUtil.getConnectDeviceName(BManagerActivity.this);
							if (connectedDeviceAliaseRename == null) {
									activity.changeDeviceName(connectedDeviceName);
							} else  if ("null".equals(connectedDeviceAliaseRename)){
									activity.changeDeviceName(connectedDeviceName);
							}else {
									activity.changeDeviceName(connectedDeviceAliaseRename);
							}
							// The widget shows the saved device name when one exists, and the
							// no-device text otherwise.
							if (PreferenceUtil
									.getConnectDeviceName(BManagerActivity.this) != null) { 
								BmanagerFindmywatchWidgetProvider.updateWidget(
										BManagerActivity.this,widgetMgr,
										activity.mAppWidgetId,
										PreferenceUtil
												.getConnectDeviceName(BManagerActivity.this),
										activity.getResources()
												.getString(
														R.string.main_disconnected),
										"com.samsung.android.app.watchmanager.widget.SAPDISCONNECT",false);
							} else {
								BmanagerFindmywatchWidgetProvider
										.updateWidget(
												BManagerActivity.this,
												widgetMgr,
												activity.mAppWidgetId,
												activity.getResources()
														.getString(
																R.string.main_nodevice),
												activity.getResources()
														.getString(
																R.string.main_disconnected),
												"com.samsung.android.app.watchmanager.widget.SAPDISCONNECT",
												false);
							}

							if (mConnText.getText().equals(activity.getResources()
									.getString(R.string.main_bt_unpaired)))
								activity.setConnectStateBluetoothPaired(false);
							else
								activity.setConnectStateBluetoothPaired(true);
						} else {
							// With no pairing found, the labels change only when the unpair flag
							// is set; otherwise they are left as they were.
							Log.d(TAG,"MESSAGE_DEVICE_DISCONNECTED isBManagerActivityNowUnpairState :"+ isBManagerActivityNowUnpairState);
							if (isBManagerActivityNowUnpairState) {
								activity.changeDeviceName(activity
										.getResources().getString(
												R.string.main_nodevice));
								BmanagerFindmywatchWidgetProvider
										.updateWidget(
												BManagerActivity.this,
												widgetMgr,
												activity.mAppWidgetId,
												activity.getResources()
														.getString(
																R.string.main_nodevice),
												activity.getResources()
														.getString(
																R.string.main_disconnected),
												"com.samsung.android.app.watchmanager.widget.SAPDISCONNECT",
												false);
								activity.setConnectStateBluetoothPaired(false);
							}
						}
					} else {
						Log.d(TAG,
								"MESSAGE_DEVICE_DISCONNECTED  isCreateNewDeviceMenuSelectState true value ");
					}

					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							activity.mAppWidgetId);
					activity.setResult(RESULT_OK, resultValue);
					break;
				// A connected device that is not a watch ends the connection attempt: the popup
				// closes and the button is enabled again.
				case MESSAGE_DEVICE_NOT_WATCH:
					Log.d(TAG, "MESSAGE_DEVICE_NOT_WATCH");
					if(mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
						mCustomDialogConnectPopup.dismiss();
					}
					activity.mConnButton.setEnabled(true);
					break;
				case MESSAGE_RENAME_STATUS:
					break;
				case MESSAGE_SHOW_CONNECT_DIALOG:
					Log.d(TAG, "MESSAGE_SHOW_CONNECT_DIALOG isFinishing : " + isFinishing());
					// Showing a dialog on a finishing activity would throw, hence the isFinishing
					// check.
					if(!isFinishing() && mCustomDialogConnectPopup != null) {
						mCustomDialogConnectPopup.show();
					}
					break;
				// The connection popup is closed first so the popup for the first connection does
				// not sit on top of it.
				case MESSAGE_FIRST_CONNECT:
					Log.d(TAG, "MESSAGE_FIRST_CONNECT ");
					Log.d(TAG, "MESSAGE_FIRST_CONNECT customDialogConnectPopup " + String.valueOf(mCustomDialogConnectPopup));
					
					if ((mCustomDialogConnectPopup != null)
							&& (mCustomDialogConnectPopup.isShowing())) {
						mCustomDialogConnectPopup.dismiss();
					} 
					activity.showFirstConectionPopup();

					break;
				// arg1 of 1 restores the saved name or alias; any other value shows the no-device
				// text.
				case MESSAGE_BT_OFF_DEVICE_NAME: 
					boolean pairFlagCase;
					if (msg.arg1 == 1) {
						pairFlagCase = true;
					} else {
						pairFlagCase = false;
					}
					Log.d(TAG, "MESSAGE_BT_OFF_DEVICE_NAME msg.arg1 : " + msg.arg1
							+ " pairFlag : " + pairFlagCase);
					activity.setConnectStateBluetoothPairedDeviceName(pairFlagCase);
					break;
				// arg1 of 1 sets the unpair flag, which the Bluetooth-unpaired branches read.
				case MESSAGE_BT_UNPAIR_CHECK: 
					boolean pairUnpairedFlag;
					if (msg.arg1 == 1) {
						pairUnpairedFlag = true;
					} else {
						pairUnpairedFlag = false;
					}
					Log.d(TAG, "MESSAGE_BT_UNPAIR_CHECK msg.arg1 : " + msg.arg1 + " pairFlag : " + pairUnpairedFlag);
					activity.setBManagerActivityNowUnpairState(pairUnpairedFlag);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Writes settings_result.xml with fixed defaults under a root element; on any failure the
	 * exception is logged and no file may be written.
	 */
	private void saveSettings() {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root Document
			Document doc = docBuilder.newDocument();

			// Root
			Element rootElement = doc.createElement(
					"root");
			doc.appendChild(rootElement);
			
			Element mSR = doc
					.createElement("smartrelay");
			rootElement.appendChild(mSR);
			mSR.setTextContent("false");

			Element mWG = doc
					.createElement("wakeupbygesture");
			rootElement.appendChild(mWG);
			mWG.setTextContent("true");

			Element mAL = doc
					.createElement("safety");
			rootElement.appendChild(mAL);
			mAL.setTextContent("true");

			Element mSU = doc
					.createElement("alwaysonclock");
			rootElement.appendChild(mSU);
			mSU.setTextContent("false");
			
			Element mPD = doc
					.createElement("powerkeydoublepressing");
			rootElement.appendChild(mPD);
			mPD.setTextContent("com.samsung.bvoice.BVoiceActivity");

			Element mMC = doc
					.createElement("musiccontroller");
			rootElement.appendChild(mMC);
			mMC.setTextContent("true");

			Element mCC = doc
					.createElement("clockcolor");
			rootElement.appendChild(mCC);
			mCC.setTextContent("0");
			// The contacts and logs defaults are true when up/down swipe shortcuts are not
			// supported, and false when they are.
			boolean isSupportedShortcutsUpDownSwipe = Utilities.isSupportedFeatured(
					this, "feature_support_favorite_shortcuts_updownswipe");
			if (!isSupportedShortcutsUpDownSwipe) {
				Element mContacts = doc
						.createElement("contacts");
				rootElement.appendChild(mContacts);
				mContacts.setTextContent("true");

				Element mLogs = doc
						.createElement("logs");
				rootElement.appendChild(mLogs);
				mLogs.setTextContent("true");
			} else {
				Element mContacts = doc
						.createElement("contacts");
				rootElement.appendChild(mContacts);
				mContacts.setTextContent("false");

				Element mLogs = doc
						.createElement("logs");
				rootElement.appendChild(mLogs);
				mLogs.setTextContent("false");
			}
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();

			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource source = new DOMSource(doc);

			String output_file_path = getFilesDir().getAbsolutePath() + "/"
					+ "settings_result.xml";
			File output_filename = new File(output_file_path);

			StreamResult result = new StreamResult(new FileOutputStream(
					output_filename));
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
	}

	/**
	 * True when BManagerConnectionService is among the first 256 running services that the system
	 * reports.
	 */
	private boolean getServiceTaskName() {
		boolean checked = false;
		List<ActivityManager.RunningServiceInfo> info;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		info = am.getRunningServices(256);
		if (info != null) {
			for (ActivityManager.RunningServiceInfo runningTaskInfo : info) {
				if (runningTaskInfo.service.getClassName().equals(
						BManagerConnectionService.class.getName())) {
					checked = true;
					Log.d(TAG, "Service is : " + checked);
					break;
				}
			}
		}
		return checked;
	}

	/**
	 * Paired shows connected or disconnected from the static channel flag; unpaired shows the
	 * unpaired text; mConnStatus is set to match.
	 */
	private void setConnectStateBluetoothPaired(boolean value) {
		Log.d(TAG, "setConnectStateBluetoothPaired : " + value
				+ " isSAChannelConnected : " + isSAChannelConnected);
		if (value) {

			mConnText.setText(isSAChannelConnected ? R.string.main_connected
					: R.string.main_disconnected);
			mConnStatus = isSAChannelConnected ? TABLET_CONNECTED : TABLET_DISCONNECTED;
		} else {
			mConnText.setText(R.string.main_bt_unpaired);
			mConnStatus = TABLET_UNPAIRED;
		}
	}

	/**
	 * Called when the backend has all its data: the callback is unregistered, the pending value is
	 * reset to 0, and the progress dialog is closed.
	 */
	@Override
	public void onDataAllReceviced() {
		Log.d(TAG, "onDataAllReceviced");

		if (mConnService != null) {
			BManagerConnectionService.mBackendService.registerDataAllReceivedReceiver(null);
			BManagerConnectionService.mBackendService
					.setDataAllReceivedCheck(DEFAULT_ALL_DATA_RECEIVE_VALUE);
		}

		if (mDataCheckdialog.isShowing()) {
			mDataCheckdialog.dismiss();
		}
	}

	/**
	 * A showing quick tutorial dialog is rebuilt so that it picks up the new configuration, and
	 * its checkbox is restored from the saved state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!Utilities.isTablet()) {
			if (mQuickTutorialDialog != null && mQuickTutorialDialog.isShowing()) {
				mQuickTutorialDialog.cancel();
				mQuickTutorialDialog = initDialog(DIALOG_QUICK_TUTORIAL);
				mQuickTutorialDialog.show();
				setQuickTutorialcheck(mQuickTutorialDialog);
			}
		}
	}

	private void setQuickTutorialcheck(AlertDialog dlg) {
		CheckBox cb_QuickBox = (CheckBox) dlg
				.findViewById(R.id.checkBoxdoNotShowAgain);
		if (cb_QuickBox != null) {
			cb_QuickBox.setChecked(mQuickTutorialIsChecked);
		}
		Log.d(TAG, "cb_QuickBox = " + cb_QuickBox);
	}

	/**
	 * The view passed in must be a CheckBox; its state is kept so a rebuilt dialog can restore it.
	 */
	public void onCheckDonotShowAgain(View v) {
		mQuickTutorialIsChecked = ((CheckBox) v).isChecked();
	}

	/**
	 * True only if the package manager finds the package and returns the same name; every
	 * exception results in false.
	 */
	private boolean isInstalledApplication(String packageName) {
		boolean isInstalled = false;
		Log.d(TAG, "isInstalledApplication packageName : " + packageName);

		PackageManager pm = getApplicationContext().getPackageManager();
		if (pm != null) {
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (appInfo != null) {
					if (appInfo.packageName.equals(packageName)) {
						Log.d(TAG, "appInfo.packageName : " + appInfo.packageName);
						isInstalled = true;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "Package name not found");
			} catch (Exception e) {
			}
		}
		return isInstalled;
	}

	/**
	 * Same name choice as in onCreate when value is true: alias, then model name, then the
	 * no-device text; false always shows the no-device text.
	 */
	private void setConnectStateBluetoothPairedDeviceName(boolean value) {
		Log.d(TAG, "setConnectStateBluetoothPairedDeviceName : " + value);
		if (mDeviceName != null) {
			if (value) {
				String ConnectedDeviceName = PreferenceUtil
						.getConnectedDeviceNameSharedPreferences(this,
								"MODEL_NAME");
				String ConnectedDeviceAliaseRename = PreferenceUtil
						.getConnectedAliaseDeviceRenameSharedPreferences(this,
								"MODEL_ALIASE_RENAME");
				if (ConnectedDeviceAliaseRename == null) { 
					if ("".equals(ConnectedDeviceName)) {
						mDeviceName.setText(getResources().getString(
								R.string.main_nodevice));
					} else {
						mDeviceName.setText(ConnectedDeviceName);
					}
				} else if ("null".equals(ConnectedDeviceAliaseRename)) { 
					if ("".equals(ConnectedDeviceName)) {
						mDeviceName.setText(getResources().getString(
								R.string.main_nodevice));
					} else {
						mDeviceName.setText(ConnectedDeviceName);
					}
				} else {
					mDeviceName.setText(ConnectedDeviceAliaseRename);
				}
			} else {
				mDeviceName
						.setText(getResources().getString(R.string.main_nodevice));
			}
		}
	}

	private void setBManagerActivityNowUnpairState(boolean value) {
		Log.d(TAG, "setBManagerActivityNowUnpairState : " + value);
		isBManagerActivityNowUnpairState = value;
	}

	public static void setCreateNewDeviceMenuSelectState(boolean value) {
		Log.d(TAG, "setCreateNewDeviceMenuSelectState : " + value);
		isCreateNewDeviceMenuSelectState = value;
	}

	/**
	 * Asks the user to reset and run setup again; OK clears the watch data and opens the setup
	 * wizard, and Cancel disconnects the channel.
	 */
	private void showFirstConectionPopup() {

		Log.d(TAG, "showFirstConectionPopup");
		if (mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()) {
			Log.d(TAG, "showFirstConectionPopup already showing");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(
									R.string.alertdialog_backkey_popup_content))
					.setMessage(R.string.bnr_reset_gear_move_setupwizard)
					.setCancelable(false)
					.setPositiveButton(R.string.bnr_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int id) {
									Log.d(TAG,
											"showFirstConectionPopup OK! ConnectNewWatch");
									// OK deletes wapplist.xml, marks the service for setup, clears
									// WatchId and the saved alias, and passes the previous
									// Bluetooth address to the wizard.
									File file = getApplicationContext().getFileStreamPath(
											"wapplist.xml");
									if (file.exists()) {
										file.delete();
									}
									if (mConnService != null) {
										Log.d(TAG,
												"mManagerService not null. go to setupwizard setIsNowSetupwizard!!");
										mConnService.checkIsNewWatch();
										mConnService.setIsNowSetupwizard(true);

									} else { 
										dialog.cancel();
									}
									String prevAddress=PreferenceUtil.getConnectedBluetoothAddressSharedPreferences(BManagerActivity.this,"BT_MAC_ADDRESS");
									Log.d(TAG,"prevAddress : "+prevAddress);
									SharedPreferences PreferenceSetupWizardFinish = getSharedPreferences(
											"WatchId",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish
											.edit();
									editorSetupWizardFinish
											.remove("WatchId");
									editorSetupWizardFinish.commit();

									SharedPreferences PreferenceDeleteRename = getSharedPreferences(
											"DeviceInfo", Context.MODE_PRIVATE);
									PreferenceDeleteRename
											.edit()
											.remove("MODEL_ALIASE_RENAME")
											.commit();
									
									// This screen finishes before the wizard starts, and CLEAR_TOP
									// removes any activities above the wizard.
									finish();

									Intent intent = new Intent(
											BManagerActivity.this,
											SetupWizardConnectActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("unpair",true);
									intent.putExtra("is_first_time",false); 
									intent.putExtra("ADD_BT_ADDR_RESET",prevAddress);
									startActivity(intent);
									dialog.dismiss();

								}
							})
					.setNegativeButton(R.string.bnr_canel,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int id) {
									Log.d(TAG,
											"showFirstConectionPopup Cancel! Disconnect "
													+ mConnService);
									// Cancel clears the service's setup flag before asking it to
									// disconnect, so reconnecting does not show this popup again.
									if (mConnService != null) {
										mConnService
												.setNeedToGoSetupwizard(false);
										Log.d(TAG,
												"Connection Service alive. Go Disconnect HFP , SAP");
										mConnService
												.connectionManager(
														ACTION_REQUEST_CHANNEL_DISCONNECT,
														false);
									}
									dialog.cancel();
								}
							});
			mFirstConnectionDialog = builder.create();
			mFirstConnectionDialog.show();
		}
	}

	/**
	 * Created with the activity and handed to the connection popup in onCreate.
	 */
	private ConnectionHandler mConnectionHandler = new ConnectionHandler(this);

	/**
	 * Handles the connection popup's timeout: only a disconnect with CONNECT_WAIT_TOO_LONG,
	 * arriving while the channel is not connected, cancels the attempt and resets the labels and
	 * widget.
	 */
	private class ConnectionHandler extends Handler {
		private WeakReference<BManagerActivity> mActivity;

		public ConnectionHandler(BManagerActivity activity) {
			mActivity = new WeakReference<BManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BManagerActivity activity = mActivity.get();

			if (activity != null) {
				Log.d(TAG, "mConnectionHandler msg.what=" + msg.what);
				AppWidgetManager widgetMgr = AppWidgetManager
						.getInstance(BManagerActivity.this);
				Intent resultValue = new Intent();

				switch (msg.what) {

				case MESSAGE_DEVICE_DISCONNECTED: 
					if (!isSAChannelConnected) {
						mMainListView.setMainMenuListItem(isSAChannelConnected);
					    // Other arg1 values only refresh the menu list.
					    if (msg.arg1 == CONNECT_WAIT_TOO_LONG) {
					    	isSAChannelConnected = false;
							mMainListView.setMainMenuListItem(isSAChannelConnected);
							
							if (!BTUtil.bluetoothpairCheck(BManagerActivity.this)) {
								Log.d(TAG,"CONNECT_WAIT_TOO_LONG isBManagerActivityNowUnpairState :"+ isBManagerActivityNowUnpairState);
								if (isBManagerActivityNowUnpairState) {
									activity.changeDeviceName(activity.getResources().getString(R.string.main_nodevice));
									activity.setConnectStateBluetoothPaired(false);
								} else {
									activity.setConnectStateBluetoothPaired(true);
								}
							} else {
								if (mConnText.getText().equals(activity.getResources().getString(R.string.main_bt_unpaired)))
									activity.setConnectStateBluetoothPaired(false);
								else
									activity.setConnectStateBluetoothPaired(true);
							}
							// The service's connecting state is cleared before the cancel request.
							if (mConnService != null) {
								mConnService.setConnectingState(false);
								mConnService.connectionCancel();
							}
							Log.d(TAG, "CONNECT_WAIT_TOO_LONG connection too long");
							if (mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
								mCustomDialogConnectPopup.dismiss();
							}
							BmanagerFindmywatchWidgetProvider.updateWidget(
									BManagerActivity.this, widgetMgr,
									activity.mAppWidgetId, activity.getResources().getString(R.string.main_nodevice),
									activity.getResources().getString(R.string.main_disconnected),
									"com.samsung.android.app.watchmanager.widget.STOP", false);

							resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.mAppWidgetId);
							activity.setResult(RESULT_OK, resultValue);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	public void setBtDialogShowStatus (boolean status) {
		bDialogShow = status;
	}
	
	public boolean getBtDialogShowStatus () {
		return bDialogShow;
	}

	/**
	 * If the service has apps waiting to install, opens the install dialog for one of them; the
	 * flags keep one instance and bring it to the front.
	 */
	private void checkNshowInstallPendingDialog() {
		if (mConnService != null) {
			if (mConnService.getInstallPendingAppSize() > 0) {
				Intent popupIntent = new Intent(this,
						UnknownSourceInstallDialog.class)
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bun = new Bundle();
				bun.putString("h_packageName",
						mConnService.getInstallPendingApp());
				popupIntent.putExtras(bun);
				startActivity(popupIntent);
			}
		}
	}

	/**
	 * Shows the tutorial unless the stored "do not show again" flag is set; the dialog is built
	 * once and reused.
	 */
	private void checkQuickTutorial() {
		if (mPreferenceWatchId == null) {
			mPreferenceWatchId = getSharedPreferences(
					"WatchId", Context.MODE_PRIVATE);
		}
		boolean isQuicktutorial = mPreferenceWatchId.getBoolean(
				"QuickTutorialIschecked", false);
		Log.d(TAG, "mischeckedQuickTutorial = " + isQuicktutorial);
	
		if (!isQuicktutorial) {
			if (mQuickTutorialDialog == null) {
				mQuickTutorialDialog = initDialog(DIALOG_QUICK_TUTORIAL);
			}
			if (!mQuickTutorialDialog.isShowing()) {
				mQuickTutorialDialog.show();
			}
		}
	}

	/**
	 * Stores a boolean in the "WatchId" preferences with a synchronous commit and logs the result.
	 */
	private void setBmanagerWatchIdPreference(String _key, boolean _value) {
		if (mPreferenceWatchId == null) {
			mPreferenceWatchId = getSharedPreferences(
					"WatchId", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = mPreferenceWatchId.edit();
		editor.putBoolean(_key, _value);
		boolean result = editor.commit();
		Log.d(TAG, "setBmanagerWatchIdPreference saved value = " + _value
				+ " result = " + result);
	}

	/**
	 * Builds the quick tutorial dialog; Close stores the checkbox state, and More opens the help
	 * menu in FrameActivity.
	 */
	private AlertDialog initDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {
		case DIALOG_QUICK_TUTORIAL:
			LayoutInflater factory = LayoutInflater.from(this);
			final View mainView = factory.inflate(
					R.layout.dialog_quick_tutorial, null);

			dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
					.setTitle(R.string.indicator_noti_title)
					.setView(mainView)
					.setPositiveButton(R.string.close,
							new DialogInterface.OnClickListener() {
								// The stored value comes from mQuickTutorialDialog's checkbox, not
								// from the dialog passed in.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									setBmanagerWatchIdPreference(
											"QuickTutorialIschecked",
											isQTDialogChecked(mQuickTutorialDialog));
									Log.d(TAG, "initdialog Quick Tutorial :: Positive onClick");
								}
							})

					.setNegativeButton(R.string.more,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Log.d(TAG, "onClickCallMore :: onClickCallMore!");
										Intent intent = new Intent(BManagerActivity.this, FrameActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										intent.putExtra("MENU", "Help");
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).create();
			// Tapping the label text toggles the checkbox
			TextView tv_DoNotShowAgain = (TextView) mainView
					.findViewById(R.id.textViewMoreDetailHelp);
			// Tapping the label toggles the checkbox.
			if (tv_DoNotShowAgain != null) {
				tv_DoNotShowAgain.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						CheckBox cb_DoNotShowAgain = (CheckBox) mainView
								.findViewById(R.id.checkBoxdoNotShowAgain);
						boolean isChecked = cb_DoNotShowAgain.isChecked();
						cb_DoNotShowAgain.setChecked(!isChecked);
					}
				});
			}
			break;
		}
		return dialog;
	}

	/**
	 * False when the dialog or its checkbox is missing.
	 */
	private boolean isQTDialogChecked(AlertDialog dlg) {
		if (dlg != null) {
			CheckBox cb_QuickBox = (CheckBox) dlg
					.findViewById(R.id.checkBoxdoNotShowAgain);
			if (cb_QuickBox != null) {
				return cb_QuickBox.isChecked();
			}
		}
		return false;
	}

	/**
	 * Hands the change to notiOnOffHandler, which was created on the thread that built this
	 * activity, so the refresh runs there rather than on the caller's thread.
	 */
	@Override 
	public void onSetNotiOnOffReiceived(String result) {
		Log.d(TAG,"onSetNotiOnOffReiceived : " + result);
		Message msg;
		msg = Message.obtain();
		msg.what = 1;
		mNotiHandler.sendMessage(msg);

	}

	private notiOnOffHandler mNotiHandler = new notiOnOffHandler(this);

	/**
	 * On message 1 it refreshes the list, rebuilds the notification XML, backs the files up when
	 * the result file checks out, and sends the settings to the backend.
	 */
	public class notiOnOffHandler extends Handler {
		private WeakReference<BManagerActivity> mActivity;

		public notiOnOffHandler(BManagerActivity activity) {
			mActivity = new WeakReference<BManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BManagerActivity activity = mActivity.get();
			Log.d(TAG, "notiOnOffHandler msg.what=" + msg.what);
			if (activity != null) {
				switch (msg.what) {
				case 1:
					Log.d(TAG, "Notification on/off is changed");
					mMainListView.notifyDataSetChanged();

					Utilities.makeTempNotificationXML(BManagerActivity.this);
					if (Utilities.checkNotiXMLFile(BManagerActivity.this,
							"notification_result.xml")) {
						activity.backupNotificationList();
					}
					
					// The settings are sent only when the backend service exists.
					if (BManagerConnectionService.mBackendService != null) {
						BManagerConnectionService.mBackendService.sendNotiSetting("false",
								false, true);
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Copies the two notification XML files into a backup folder on external storage; each copy
	 * has its own try, so one failure does not stop the other.
	 */
	private void backupNotificationList() {
		String rootDst = Environment.getExternalStorageDirectory().getPath()
				+ "/" + ".BManager_backup" + "/" + "files";
		File src = null;
		File dst = null;
		try {
			Log.d(TAG, "backupNotificationList by package add/remove");
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					src = getFileStreamPath("notification_result.xml");
					dst = new File(rootDst + "/" + "notification_result.xml");
				} else if (i == 1) {
					src = getFileStreamPath("notification_result_for_sending.xml");
					dst = new File(rootDst + "/" + "notification_result_for_sending.xml");
				}
				try {
					// The target is deleted and created again so the copy starts from an empty,
					// readable and writable file.
					dst.delete();
					try {
						dst.createNewFile();
						dst.setReadable(true);
						dst.setWritable(true);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, "dst file poperty change fail");
					}
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					int len = -1;
					byte[] readBuf = new byte[1024]; // buffer for the data read from src
					try {
						bis = new BufferedInputStream(new FileInputStream(src));
						bos = new BufferedOutputStream(new FileOutputStream(
								dst));
						Log.d(TAG, "bis.available()= " + bis.available());

						// The copy stops at end of stream, and also on a zero-length read.
						while ((len = bis.read(readBuf, 0,
								1024)) != -1 && len != 0) {
							Log.d(TAG, "copying.. len= " + len
									+ " bis.available()= " + bis.available());
							bos.write(readBuf, 0, len);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (bis != null) {
							try {
								bis.close();
							} catch (IOException e) {
								e.printStackTrace();
								Log.e(TAG, "bis Close FAIL!!!");
							}
						}
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
								Log.e(TAG, "bos Close FAIL!!!");
							}
						}
					}

				} catch (Exception e) {
					Log.e(TAG, "notification result backup FAIL!!!");
				}
			}
		} finally {

		}
	}

	/**
	 * If any of the three list files is missing or fails to parse, all three are deleted and the
	 * backend is asked to send them again, with the progress dialog shown meanwhile.
	 */
	public void checkedXMLListData() {
		Log.d(TAG, "checkedXMLListData ..");
		boolean isSendRequest = false;
		int i = 0;
		for (; i < mCheckedFileList.length; i++) {
			try {
				Log.d(TAG, "checkedXMLListData .. mCheckedFileList[" + i + "] : " + mCheckedFileList[i]);
				if (!readXML(mCheckedFileList[i])) {
					isSendRequest = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.d(TAG, "checkedXMLListData .. isSendRequest : " + isSendRequest);
		if (isSendRequest) {
			for (i = 0; i < (mCheckedFileList.length); i++) {
				File loadfile = BManagerActivity.this.getFileStreamPath(mCheckedFileList[i]);
				boolean isLoadfileFilename = loadfile.exists();
				if (isLoadfileFilename) {
					loadfile.delete();
				}
			}
			
			mDataCheckdialog.show();
			BManagerConnectionService.getServicetoBackendService().requestXMLList();
		} else {
			// When all files parse, there is nothing to request, and the flag that asked for this
			// check is cleared.
			Log.e(TAG, "checkedXMLListData .. No data error");
			if (mCheckXMLData) {
				mCheckXMLData = false;
			}
		}
	}
	
	/**
	 * True only when the file exists and parses as XML; its content is not examined.
	 */
	private boolean readXML(String fileName) throws Exception {
		boolean result = false;
		File file = getFileStreamPath(fileName);
		Log.d(TAG, "readXML file = " + file);

		if (!file.exists()) {
			Log.d(TAG, "readXML end ");
			return result;
		}
		
		InputStream listfis = null;
		
		try {
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			
			listfis = new BufferedInputStream(new FileInputStream(file));
			
			docBuilder.parse(listfis);
			result = true;
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (listfis != null) {
				listfis.close();
			}
		}
		return result;
	}

	/**
	 * True when any item's PackageName is "allapps"; a missing file, a parse error or an empty
	 * list gives false.
	 */
	private boolean checkAllAppsPkg(File file) {
		Log.d(TAG, "checkAllAppsPkg()");

		boolean isvalid = false;
		InputStream favoritelistfis = null;

		try {
			DocumentBuilderFactory docfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

			favoritelistfis = new BufferedInputStream(new FileInputStream(file));
			Document doc = docBuilder.parse(favoritelistfis);
			NodeList nodelist = doc.getElementsByTagName("item");
			Log.d(TAG,
					"check whether favorite list is empty"
							+ nodelist.getLength());

			if (nodelist.getLength() != 0) {
				int nodelist_count = nodelist.getLength();
				for (int nodeIndex = 0; nodeIndex < nodelist_count; nodeIndex++) {
					Element favoriteinfo = (Element) nodelist.item(nodeIndex);
					String packageName = favoriteinfo
							.getElementsByTagName("PackageName").item(0)
							.getTextContent();
					Log.d(TAG, "checkAllAppsPkg()  packageName = "
							+ packageName);
					if (packageName
							.equals("allapps")) {
						isvalid = true;
						break;
					}
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			Log.e(TAG, "finally..... ");
			if (favoritelistfis != null) {
				try {
					favoritelistfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isvalid;
	}

	/**
	 * On a locale change it asks the service to rebuild its notification so the text appears in
	 * the new language.
	 */
	public static class LocaleChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
				if (mConnService != null) {
					mConnService.setNotification();
				}

			}

		}

	}

	/**
	 * MGR_CAPABILITYLIST_REQ asks the backend for the preload list, MGR_CAPABILITYSET_RES finishes
	 * the request and broadcasts its completion, and the clock-app list broadcast ends the XML
	 * check.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "mReceiver action - " + intent.getAction());
			if (intent.getAction().equals(
					"com.sec.android.app.MGR_CAPABILITYLIST_REQ")) {
				// Request Capability Status for Samsung Derivative Model.
				if (!isCapabilityState) {
					isCapabilityState = true;
					BManagerConnectionService.getServicetoBackendService().requestPreloadAppList();
				}
			} else if (intent.getAction().equals(
					"com.sec.android.app.MGR_CAPABILITYSET_RES")) {
				// Response Capability Status for Samsung Derivative Model.
				isCapabilityState = false;
				Intent intentRes = new Intent();
				intentRes
						.setAction("com.sec.android.app.MGR_CAPABILITYLIST_COMPLETION");
				sendBroadcast(intentRes);
				BManagerConnectionService.getServicetoBackendService()
						.HandleDoublePresskingPowerkeyList();
	    } else if (intent.getAction().equals("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST")) {
	        if (mDataCheckdialog.isShowing()) {
	            mDataCheckdialog.dismiss();
	        }
	        mCheckXMLData = false;
			}
		}
	};

	/**
	 * Thread to compare versions in background
	 */
	class VersionManagerThread extends Thread {

		/**
		 * A daemon thread does not keep the process's VM alive if it exits during the network
		 * check.
		 */
		public VersionManagerThread() {
			this.setDaemon(true);
		}

		public void run() {
			Log.i("GMVersionManagerTAG", "VersionManagerThread Start...");

			checkUpdate(); // version manager
		}
	}

	/**
	 * Thread that creates the stub list folder and XML
	 */
	class stubThread extends Thread {

		/**
		 * Runs as a daemon; run waits one second before building the stub folder and the stub XML.
		 */
		public stubThread() {
			this.setDaemon(true);
		}

		public void run() {
			try {
				Thread.sleep(1000);
				Log.i(TAG, "stubThread...");

				StubListMain mStubListMain = new StubListMain(BManagerActivity.this);

				try {
					Log.i(TAG, "------ BManagerActivity  stubThread  try ...");
					mStubListMain.makeStubFolder(BManagerActivity.this); 
					mStubListMain.makeStubXML(BManagerActivity.this, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (isAlive()) {
					interrupt();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
}
