/*
 * Keeps a sticky background service that manages the phone's link to a paired watch. It binds the
 * in-process ManagerProviderService backend and follows Bluetooth headset, bond, adapter and link
 * broadcasts to decide when to open or close the accessory channel. Results go out as Message
 * codes to the activity handlers registered through setMsgHandler, setMsg2Handler and
 * setSetUpWizHandler. Connection progress flows from the backend into the nested handler through
 * mHandler, which sets static state such as isSAChannelConnected and mDevice that the receivers
 * and public methods read. Package broadcasts turn phone-side dummy packages into watch install
 * and uninstall requests, and work that cannot be sent yet is kept in shared preferences for a
 * later first-connect check to replay. Time, date, locale, safety and shortcut changes are pushed
 * to the watch through the backend, and a repeating alarm set in onDestroy restarts the service
 * until onCreate cancels it.
 */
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
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.BManagerBaseActivity;
import com.samsung.android.app.watchmanager.GearManagerApplication;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.gear1plugin.ServiceAlertDialogActivity;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.app.watchmanager.notification.WatchNotificationReceiver;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;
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
import com.samsung.android.app.watchmanager.UnknownSourceInstallDialog;
import com.samsung.android.app.watchmanager.packagecontroller.OnstatusReturned;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import com.samsung.android.app.watchmanager.util.Utilities;
import java.util.Iterator;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import java.lang.ref.WeakReference;
import android.appwidget.AppWidgetManager;
import android.media.AudioManager;
import android.os.Vibrator;
import com.samsung.android.app.watchmanager.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.gear1plugin.service.BManagerConnectionReceiver;

/**
 * Implements ManagerServiceReceiver so the backend can call onDeviceDetachCheck once mConnection
 * has registered this service with registerManagerServiceReceiver. The ServiceConnection methods
 * implemented on the class itself only log; the backend binding reports through the separate
 * mConnection field instead.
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
	 * Return values of IsWatch, which compares an address with the one stored under
	 * BT_MAC_ADDRESS. FIRST_TIME means nothing is stored yet, USED means the address matches, NEW
	 * means it differs, and ADDRESS_NULL means an address is stored but the one passed in is null.
	 */
	public static final int WATCH_FIRST_TIME = 100;
	public static final int WATCH_USED = 101;
	public static final int WATCH_NEW = 102;
	public static final int WATCH_ADDRESS_NULL = 103;

	/* Define messages between the service and the activity */
	public static final int MESSAGE_DEVICE_CONNECTED = 1;
	/**
	 * Codes handled by BManagerConnectionServiceHandler. mHandler is handed to the backend through
	 * setMessageHandler, so these codes can arrive from it as well as from this class. Codes 5, 6
	 * and 7 have no case there. The numbers this class sends on to the activity handlers are
	 * separate codes with their own meanings.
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
	public static final String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRNASPORT_ADDRESS";

	/* Bluetooth Action string */
	public static final String ACTION_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
	public static final String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";

	public static final int TRANSPORT_BT = 2;
	/**
	 * checkWatchName accepts a device name that equals one of these entries, ignoring case. It
	 * also accepts any name that contains its own newGear text, in any case.
	 */
	public static final String WATCH_STRING[] = { "SM-V700",
			"Samsung Galaxy Gear" };
	/**
	 * Set in mConnection when the backend binding completes, and not cleared anywhere in this
	 * class. Many paths check it for null because broadcasts and callbacks can arrive before the
	 * binding finishes.
	 */
	public static ManagerProviderService mBackendService = null;

	/**
	 * Handlers registered by activities through setMsgHandler and setMsg2Handler. They are static
	 * so that the static nested handler and the receivers can forward to them. Each is null while
	 * no activity has registered one, and every sender checks for that first.
	 */
	private static Handler mServiceHandler;
	private static Handler mService2Handler;
	/**
	 * Starts at 2, becomes 3 in channelConnectedState and becomes 4 on
	 * MESSAGE_CHANNEL_DISCONNECTED. The headset-connected branch of mBTReceiver starts a new
	 * channel attempt only while this value is not 3.
	 */
	private static int mIsConnectedRemoteConsumer = 2;

	/**
	 * True while the accessory channel is up. It is set by channelConnectedState, and also
	 * directly in the no-backup setup case of MESSAGE_CHECK_FIRST_CONNECT. It is cleared by the
	 * device-connected, device-disconnected and channel-disconnected messages, and many callers
	 * test it before talking to the watch.
	 */
	public static boolean isSAChannelConnected = false;

	/* package controller handling */
	private static PackageController mPackageController;

	/*
	 * BManager Setup Wizard handler ( after bond and connected completed )
	 */
	private static Handler mSetUpWizServiceHandler = null;

	/**
	 * Written by IsConnectedHFP: true when that method found a watch connected over the headset
	 * profile, false when it found none. isBTConnected reports the value as it stood after the
	 * last such call.
	 */
	private static boolean mBtConnected = false;
	/* Bluetooth profile handling */
	public static BluetoothDevice mDevice = null;

	/**
	 * Address of the last headset-connected device that mBTReceiver passed on to connectSAP.
	 */
	public static String mTryDeviceAddress = null;

	/**
	 * Set when the stored watch disappears from the bonded list on a BOND_NONE event, and cleared
	 * by channelConnectedState or setNowUnpairState. While it is set, an adapter STATE_OFF sends
	 * arg1 0 to the activity handlers instead of arg1 1 and skips code 12.
	 */
	public static boolean isNowUnpairState = false;
	public static boolean isFromGear = false;
	/**
	 * Value of the wmanager_connected system setting as read in onCreate, captured just before
	 * onCreate overwrites that setting with "0".
	 */
	private String WmanagerConnected;
	/**
	 * Value of the wmanager_safety system setting as read in onCreate, captured before onCreate
	 * writes 0 there.
	 */
	private int WmanagerSafety;
	private SharedPreferences mPreferenceDeviceAliaseRename;

	/**
	 * True from the moment MESSAGE_CHANNEL_CONNECTED asks the watch whether it was set up before,
	 * until MESSAGE_CHECK_FIRST_CONNECT brings the answer. MESSAGE_RECHECK_FIRST_CONNECT repeats
	 * the question only while it is still true.
	 */
	public static boolean isSendFirstConnection = false;

	/**
	 * LastConnectedDeviceInfo preferences, opened lazily by the two address accessors. They hold
	 * BT_MAC_ADDRESS, the address that IsWatch, bluetoothpairCheck and the disconnect handling
	 * treat as the paired watch.
	 */
	private SharedPreferences mPreferenceBluetoothAddress;

	/** [Support Sim Mode] **/
	private TelephonyManager telephonyManager;

	/** [Support 3rd party metadata] * */
	private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
	/**
	 * Metadata keys that installWatchApp reads from the dummy package to choose the master app
	 * deep link. Which of the keys wins depends on the device's sales code.
	 */
	private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
	private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";


	private final String META_MASTET_APP_NAME = "master_app_name";
	private final String META_MASTET_APP_PACKAGENAME = "master_app_packagename";

	/**
	 * Returned from onBind. LocalServiceBinder hands same-process clients this service instance,
	 * so they can call its public methods directly.
	 */
	private final IBinder mBinder = new LocalServiceBinder();

	/**
	 * Application context, set in onCreate. The receivers and the package controller callback fall
	 * back to getApplicationContext when it is null.
	 */
	public static Context mContext = null;

	/**
	 * Mirrors the sendFromB and disable_camera extras into the safety_enable and
	 * safety_cam_disable system settings as 1 or 0. It then reads both settings back into nSafety
	 * and nSafety_cam and forwards them to the backend. A missing extra counts as false, so it
	 * writes 0.
	 */
	private final BroadcastReceiver mSafetyBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "Broadcast onReceive:" + action);

			Boolean onOff = intent.getBooleanExtra("sendFromB", false);
			Boolean disable_cam = intent.getBooleanExtra("disable_camera",
					false);

			if (mContext == null) {
				mContext = getApplicationContext();
			}

			if (onOff) {
				Settings.System.putInt(mContext.getContentResolver(),
						"safety_enable", 1);
			} else {
				Settings.System.putInt(mContext.getContentResolver(),
						"safety_enable", 0);
			}

			if (disable_cam) {
				Settings.System.putInt(mContext.getContentResolver(),
						"safety_cam_disable", 1);
			} else {
				Settings.System.putInt(mContext.getContentResolver(),
						"safety_cam_disable", 0);
			}

			// Reading the settings back after the writes keeps the cached fields equal to what the
			// settings store now holds. The camera value sent below is taken from that read-back.
			nSafety = Settings.System.getInt(mContext.getContentResolver(),
					"safety_enable", 0);
			nSafety_cam = Settings.System.getInt(mContext.getContentResolver(),
					"safety_cam_disable", 0);

			String stringCam = Integer.toString(nSafety_cam);

			Log.d("BManagerConnectionService", "safety enable = " + nSafety);
			Log.d("BManagerConnectionService", "safety cam disable = " + nSafety_cam);

			if (mBackendService != null) {

				// The on/off flag is sent as the text true or false and the camera flag as the
				// text 1 or 0. For example, sendFromB true with no disable_camera extra sends
				// ("true", "0"). Nothing is sent while the backend is unbound, although the
				// settings are still written.
				mBackendService.sendSafetyOnOff(Boolean.toString(onOff),
						stringCam);
			}
		}
	};

	/**
	 * Forwards the SHORTCUT_DATA extra to the backend unchanged. The string is null when the extra
	 * is missing, and nothing is sent before the backend is bound.
	 */
	private final BroadcastReceiver mShortcutBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "Broadcast onReceive:" + action);
			String mStringExtra = intent.getStringExtra("SHORTCUT_DATA");
			if (mBackendService != null) {
				mBackendService.sendShortcutClocks(mStringExtra);
			}
		}
	};

	/**
	 * Handles the answer from UnknownSourceInstallDialog for the head of mInstallPendingAppList.
	 * Result 1 installs the bundled watch app; any other result removes the dummy package from the
	 * phone through PackageController. Afterwards the head is dropped and a dialog opens for the
	 * next queued package, if there is one.
	 */
	final BroadcastReceiver mUnknownSourceResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.samsung.android.app.watchmanager.unknownsource_result")) {
				String h_PackageName = intent.getStringExtra("h_packageName");
				int result = intent.getIntExtra("result", 0);
				if (h_PackageName != null) {
					// An answer for any package other than the current head returns here without
					// touching the queue, so the queue advances only on the head's answer.
					if (!h_PackageName.equals(mInstallPendingAppList.peek())) {
						return;
					}
					if (result == 1) {
						installWatchApp(h_PackageName);
					} else {
						// A refused install removes the dummy package from the phone. The three
						// reflection exceptions the controller can throw are printed and otherwise
						// ignored, and the queue still advances below.
						try {
							mPackageController.uninstallPackage(h_PackageName);
						} catch (IllegalArgumentException e1) {
							e1.printStackTrace();
						} catch (IllegalAccessException e1) {
							e1.printStackTrace();
						} catch (InvocationTargetException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					Log.e("BManagerConnectionService",
							"UnknownSources : Error while handling user interaction : H package name is null");
				}

				// The head is removed even when the answer carried no package name. Example: queue
				// [a, b] and answer 1 for a installs a, leaves [b], and then shows the dialog for
				// b.
				if (mInstallPendingAppList.size() > 0) {
					mInstallPendingAppList.remove();
				}
				if (mInstallPendingAppList.size() > 0) {
					String h_PackagePending = mInstallPendingAppList.peek();
					Log.d("BManagerConnectionService",
							"UnknownSources : There's another pending install. Show dialog for "
									+ h_PackagePending);
					showUnknownSourceDialog(h_PackagePending);
				}
			}
		}

	};

	/**
	 * Reacts to package added, removed and replaced broadcasts. Added dummy packages that carry
	 * watch apps lead to a watch install. Removals either clear this app's own uninstall marker,
	 * push the uninstall to the watch, or queue it for the next connection. Both added and removed
	 * packages are also passed to WatchNotificationReceiver.
	 */
	@SuppressLint("CommitPrefEdits")
	private final BroadcastReceiver mPackageBroadcastReciver = new BroadcastReceiver() {

		// Reads the unknown_sources_permission flag. It is false when never set, which sends every
		// new watch app through the confirmation dialog queue.
		private boolean isUnknownSourcePermitted() {
			return getSharedPreferences("unknown_sources",
					Context.MODE_PRIVATE).getBoolean(
					"unknown_sources_permission", false);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String installedhPackageName;

			Log.d("BManagerConnectionService", "mPackageBroadcastReciver onReceive:" + action);

			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

				boolean isWatchApp = false;

				PackageInfo pi = null;
				WatchNotificationReceiver mNotiReceiver = null;
				SharedPreferences notiPref = null;
				SharedPreferences.Editor notiEditor = null;

				// The package name is the scheme-specific part of the package: URI. It is also
				// kept in addedPackName, because sendAddedNotiSettings reads that field instead of
				// taking a parameter.
				installedhPackageName = intent.getData()
						.getSchemeSpecificPart();
				addedPackName = installedhPackageName;

				Log.d("BManagerConnectionService", "installedhPackageName =" + installedhPackageName);

				// A true entry under this package's name marks an install that started from the
				// store flow. Such a package skips the dialog and the local install here. Its
				// entry is removed, so a later reinstall of the same package is judged afresh.
				SharedPreferences prefsinstallchecker = getSharedPreferences(
						"prepared_install_from_samsungapps",
						Context.MODE_PRIVATE);

				boolean fromSamsungApps = prefsinstallchecker.getBoolean(
						installedhPackageName, false);
				if (mContext == null) {
					mContext = getApplicationContext();
				}
				// A package that cannot be found leaves pi null, which simply means it is not
				// treated as a watch app.
				try {
					pi = mContext
							.getPackageManager()
							.getPackageInfo(installedhPackageName,
									PackageManager.GET_PERMISSIONS);
				} catch (PackageManager.NameNotFoundException e) {
				}

				mNotiReceiver = new WatchNotificationReceiver();
				mNotiReceiver.onNotiReceive(context, intent);

				// Every added package, watch app or not, is stored under notipack and passed to
				// WatchNotificationReceiver before the watch-app decision below.
				notiPref = getSharedPreferences("notipref", Context.MODE_PRIVATE);
				notiEditor = notiPref.edit();
				notiEditor.putString("notipack", installedhPackageName);
				notiEditor.commit();

				// A package counts as a watch app when it requests the specific permission string
				// compared below. One match is enough, and the loop stops there.
				if (pi != null && pi.requestedPermissions != null) {
					for (String reqPermission : pi.requestedPermissions) {
						if (reqPermission.equals("com.samsung.wmanager.APP")) {
							isWatchApp = true;
							break;
						}
					}
				}

				if (!fromSamsungApps) {
					if (isWatchApp) {
						if (isUnknownSourcePermitted()) {
							installWatchApp(installedhPackageName);
						} else {
							// Without permission the package is queued, and only the package that
							// makes the queue size 1 opens a dialog now; later ones wait for
							// mUnknownSourceResultReceiver to reach them. Example: empty queue,
							// add p1 gives size 1 and a dialog; add p2 gives size 2 and no dialog
							// yet.
							mInstallPendingAppList
									.add(installedhPackageName);
							if (mInstallPendingAppList.size() == 1) {
								showUnknownSourceDialog(installedhPackageName);
							}
						}
					} else {
						Log.d("BManagerConnectionService",
								"new application installed, but not a watch app");
						sendAddedNotiSettings();
					}
				} else {
					SharedPreferences.Editor ed = prefsinstallchecker.edit();
					ed.remove(installedhPackageName);
					ed.commit();
					Log.d("BManagerConnectionService",
							"new watch application installed from samsung apps");
					sendAddedNotiSettings();
				}

			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// A removal that is part of an update carries EXTRA_REPLACING true and is ignored
				// here. Only real uninstalls touch the watch or the preferences.
				boolean forReplacing = intent.getBooleanExtra(
						Intent.EXTRA_REPLACING, false);
				Log.i("BManagerConnectionService", "forReplacing=" + forReplacing + " intent="
						+ intent);
				if (!forReplacing) {
					String packageName = intent.getData()
							.getSchemeSpecificPart();

					WatchNotificationReceiver mNotiReceiver1 = null;
					if (packageName != null && !packageName.isEmpty()) {
						Log.d("BManagerConnectionService",
								"android.intent.action.PACKAGE_REMOVED packagename = "
										+ packageName);
						Log.d("BManagerConnectionService",
								"android.intent.action.PACKAGE_REMOVED isEmpty = "
										+ packageName.isEmpty());

						Log.d("BManagerConnectionService", "Removed Provider list len : "
								+ Constants.providerPkgNames.length);
						// Shows a toast when the removed package matches one of
						// Constants.providerPkgNames, compared ignoring case. At most one toast is
						// shown because the loop stops on the first match.
						for (String pack : Constants.providerPkgNames) {
							if (packageName.equalsIgnoreCase(pack)) {
								toastPopup("["
										+ pack
										+ "]"
										+ "removed. Function may not work properly.");
								break;
							}
						}
					}

					// uninstall_from_Bmanager holds the packages whose removal this app started
					// itself. Such a removal needs no further action on the watch, so only its
					// marker is cleared.
					SharedPreferences prefsUninstallFrom = getSharedPreferences(
							"uninstall_from_Bmanager",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edUninstallFromB = prefsUninstallFrom
							.edit();
					if (prefsUninstallFrom.contains(packageName)) {
						// uninstalled from B manager normally
						Log.d("BManagerConnectionService",
								"Uninstall from Bmanager, uninstall succeed, do nothing");
						edUninstallFromB.remove(packageName);
						edUninstallFromB.commit();
					} else {
						String bPackageName = null;
						int apptype = 0;
						// installed_clock_app and installed_wapp_app map a phone package name to
						// its watch package name, with "empty" standing for no entry. The clock
						// map is checked first and gives apptype 1; the watch-app map is checked
						// next and gives apptype 2.
						SharedPreferences prefsInstalledClock = getSharedPreferences(
								"installed_clock_app", Context.MODE_PRIVATE);
						SharedPreferences prefsInstalledWapp = getSharedPreferences(
								"installed_wapp_app", Context.MODE_PRIVATE);

						String clockBpackageName = prefsInstalledClock
								.getString(packageName, "empty");
						String wappBpackageName = prefsInstalledWapp.getString(
								packageName, "empty");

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
							// uninstalled from application manager at h
							Log.d("BManagerConnectionService",
									"uninstall from aplication manager, hPackageName = "
											+ packageName);
							// With the channel up, the watch uninstall is requested immediately
							// with code 3. Before that, the uninstalling flag of the clock or
							// watch-app screen is raised, depending on apptype.
							if (isSAChannelConnected) {
								if (apptype == 1) {
									ClocksUninstall.mClockUninstalling = true;
								} else {
									WatchAppsUninstall.mWappUninstalling = true;
								}
								mBackendService.wappsUnIstallApkRequest(3,
										bPackageName);

								// clocklist.xml lists the watch's clocks as item elements, each
								// with PackageName and IsShown children. If the removed clock is
								// the one marked shown, the backend is told to switch the watch to
								// a fixed replacement clock package, and the scan stops.
								File file = mContext
										.getFileStreamPath("clocklist.xml");
								if (file.exists()) {
									DocumentBuilderFactory dbFactory = null;
									DocumentBuilder docBuilder = null;
									InputStream clocklistfis = null;
									Document doc = null;
									NodeList nodelist = null;
									int nodelist_count = 0;
									Element clockinfo = null;
									try {
										clocklistfis = new BufferedInputStream(
												new FileInputStream(file));
										dbFactory = DocumentBuilderFactory
												.newInstance();
										docBuilder = dbFactory
												.newDocumentBuilder();
										doc = docBuilder.parse(clocklistfis);

										nodelist = doc
												.getElementsByTagName("item");
										Log.d("BManagerConnectionService",
												"nodelist size = "
														+ nodelist.getLength());
										nodelist_count = nodelist.getLength();
										for (int i = 0; i < nodelist_count; i++) {
											clockinfo = (Element) nodelist
													.item(i);
											// The scan expects every item to have a PackageName
											// child. An item without one throws, the generic
											// handler below catches it, and the scan ends there;
											// the stream is closed in the finally block either
											// way.
											if (clockinfo
													.getElementsByTagName(
															"PackageName")
													.item(0).getTextContent()
													.equals(bPackageName)) {

												if (clockinfo
														.getElementsByTagName(
																"IsShown")
														.item(0)
														.getTextContent()
														.equals("true")) {
													/* weather clock should be shown */
													mBackendService
															.sendClockChangeOrder("com.sec.android.widgetapp.watch.weatherclock");
													break;
												}

											}

										}
									} catch (ParserConfigurationException e) {
										Log.e("BManagerConnectionService",
												"ParserConfigurationException e = "
														+ e);
									} catch (Exception e) {
										Log.e("BManagerConnectionService", "Exception e = " + e);
									} finally {
										if (clocklistfis != null) {
											try {
												clocklistfis.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								}
							} else {
								// Without the channel, the uninstall is recorded in the backend's
								// saved XML with code 3 (true for clocks, false for watch apps).
								// The user then gets a one-shot popup, and the watch package is
								// queued in bside_uninstall_finish_checker for the next
								// connection.
								try {
									if (!clockBpackageName.equals("empty")) {
										mBackendService.uninstallAppSaveXML(3,
												bPackageName, true);
									} else if (!wappBpackageName.equals("empty")) {
										mBackendService.uninstallAppSaveXML(3,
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
								PendingIntent activity;
								bun.putString("notiMessage", noti);

								Intent popupIntent = new Intent(
										getApplicationContext(),
										ServiceAlertDialogActivity.class);
								popupIntent.putExtras(bun);
								activity = PendingIntent.getActivity(
										getApplicationContext(), 0,
										popupIntent,
										PendingIntent.FLAG_ONE_SHOT);
								try {
									activity.send();
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}

								SharedPreferences prefsUninstallChecker = null;
								SharedPreferences.Editor edUninstallChecker = null;
								Set<String> set_origin = null;
								Set<String> set_update = null;
								int count = 0;

								// The set that SharedPreferences returns must not be modified in
								// place, so its members are copied into a new HashSet before the
								// watch package is added and the new set is stored. Example:
								// stored {a}, removed clock b gives {a, b}, which
								// MESSAGE_CHECK_FIRST_CONNECT later replays as uninstall requests
								// with code 4.
								prefsUninstallChecker = getSharedPreferences(
										"bside_uninstall_finish_checker",
										Context.MODE_PRIVATE);

								edUninstallChecker = prefsUninstallChecker
										.edit();
								set_origin = prefsUninstallChecker
										.getStringSet("packageName",
												new HashSet<String>());
								set_update = new HashSet<String>();

								for (String name : set_origin) {
									Log.d("BManagerConnectionService", "name:" + name
											+ " in [set_origin] update to [set_update]");
									set_update.add(name);
								}

								count = set_update.size();
								Log.d("BManagerConnectionService",
										"android.intent.action.PACKAGE_REMOVED, bside_uninstall_finish_checker count = "
												+ count);

								set_update.add(bPackageName);
								edUninstallChecker.putStringSet("packageName",
										set_update);
								edUninstallChecker.commit();
							}
						} else {
							// uninstall apk at h canceled by user through
							// samsung app. case1: not a watch app. case2: user
							// cancel installing via samsungapp
							Log.d("BManagerConnectionService",
									"android.intent.action.PACKAGE_REMOVED received, case1: not a watch application, case2: installing canceled by user via samsungapp, so uninstall dummy apk");

							// When the removed package has no watch mapping, it may be a master
							// app. Its name plus _consumer_packagename points to a consumer entry,
							// whose _master_app_name and _slave_app_name fill the popup text. The
							// clock preferences are searched before the watch-app ones.
							String consumerPackageName = prefsInstalledClock
									.getString(packageName
											+ "_consumer_packagename", "empty");

							String masterAppName = null;
							String bAppName = null;

							if (!consumerPackageName.equals("empty")) {
								masterAppName = prefsInstalledClock
										.getString(consumerPackageName
												+ "_master_app_name", "empty");
								bAppName = prefsInstalledClock.getString(
										consumerPackageName
												+ "_slave_app_name", "empty");

							} else {
								consumerPackageName = prefsInstalledWapp
										.getString(packageName
												+ "_consumer_packagename",
												"empty");
								if (!consumerPackageName.equals("empty")) {
									masterAppName = prefsInstalledWapp
											.getString(consumerPackageName
													+ "_master_app_name",
													"empty");
									bAppName = prefsInstalledWapp.getString(
											consumerPackageName
													+ "_slave_app_name",
											"empty");
								}
							}

							// masterAppName stays null only when no consumer entry was found. When
							// a consumer entry exists but its names are missing, the popup still
							// appears, with the text empty in their places.
							if (masterAppName != null) {
								Log.d("BManagerConnectionService", "master app uninstalled");
								String noti = String
										.format(getResources()
												.getString(
														R.string.masterapp_uninstalled),
												masterAppName, bAppName);

								Bundle bun = new Bundle();
								bun.putString("notiMessage", noti);

								Intent popupIntent = new Intent(
										getApplicationContext(),
										ServiceAlertDialogActivity.class);
								popupIntent.putExtras(bun);

								PendingIntent activity = PendingIntent
										.getActivity(
												getApplicationContext(), 0,
												popupIntent,
												PendingIntent.FLAG_ONE_SHOT);
								try {
									activity.send();
								} catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}
							}

						}
					}

					// Every non-replacing removal is also passed to WatchNotificationReceiver,
					// whichever branch ran above.
					mNotiReceiver1 = new WatchNotificationReceiver();
					mNotiReceiver1.onNotiReceive(context, intent);

				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				// Replacements are only logged. The removal that accompanies an update was already
				// skipped above through EXTRA_REPLACING.
				String packageName = intent.getData().getSchemeSpecificPart();
				Log.d("BManagerConnectionService", "android.intent.action.PACKAGE_REPLACED"
						+ packageName);
			}
		}
	};

	/**
	 * Last known headset-profile state. It is written by mBTReceiver, the profile listener and
	 * IsConnectedHFP, and read by openConnection to choose its branch.
	 */
	public static int mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;
	private int mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
	private BluetoothAdapter mBTAdapter = null;
	/**
	 * Headset proxy delivered asynchronously to mProfileListener after onCreate requests it. It is
	 * null until then and again after the profile disconnects.
	 */
	private BluetoothHeadset mBluetoothHeadset = null;
	Messenger mService = null;
	private SA mSamsungAccessory = null;
	/**
	 * Stored through setConnectingState and only logged in connectSAP.
	 */
	private boolean isSAConnecting = false;

	/**
	 * When true, channelConnectedState does not post the connected notification. It is set through
	 * setFirstCheck.
	 */
	private boolean mFirstChecck = false;

	/**
	 * Same value as the literal id that setNotification passes to startForeground.
	 */
	final private int NOTI_ID = 465;
	private Notification mNoti = null;
	/**
	 * Exposed as getAutoConnect and setAutoConnect. When true, mConnection does not request a
	 * connection after binding, and onDeviceDetachCheck returns true while the adapter is on.
	 * channelConnectedState clears it.
	 */
	private boolean isDisconnectedByUser = false;
	/**
	 * FIFO queue of packages waiting for the unknown-source answer. The head is the package whose
	 * dialog is currently showing. It is static, so it is shared by every instance of the service.
	 */
	private static LinkedList<String> mInstallPendingAppList = new LinkedList<String>();
	/**
	 * Set by MESSAGE_CHECK_FIRST_CONNECT when an already set-up watch connects while no activity
	 * handler is registered. It is cleared by channelConnectedState and can be read through
	 * getNeedToGoSetupwizard.
	 */
	public boolean needToGoSetupwizard = false;
	/**
	 * True while a setup wizard handler is registered, and onDestroy skips the restart alarm while
	 * it is true. setMsgHandler, setMsg2Handler, connectSAP and the first-connect handling clear
	 * it.
	 */
	private boolean isNowSetupwizard = false;
	private String addedPackName = null;
	/**
	 * A connectSAP call made before the backend was bound is remembered in these three fields.
	 * mConnection replays it once binding finishes and then resets them.
	 */
	private boolean mRetryConnect = false;
	private String mRetryDeviceName = "";
	private String mRetryDeviceAddr = "";

	/**
	 * Cached copies of the safety_enable and safety_cam_disable settings. They are read in
	 * onCreate and refreshed by mSafetyBroadcastReceiver.
	 */
	private int nSafety = 0;
	private int nSafety_cam = 0;
	/**
	 * Raised when an ACL link loss hits a connecting channel. The adapter STATE_OFF that follows
	 * then schedules btOnHandler to switch Bluetooth back on, and btOnHandler clears the flag.
	 */
	private boolean tryBtReset = false;
	/**
	 * Values of the link-type and disconnection-reason extras that, together with connectSAPStatus
	 * 1, trigger the adapter off-and-on reset in mBTReceiver.
	 */
	private int BREDR_LINK_TYPE = 1;
	private int REASON_LINK_LOSS = 8;

	/**
	 * Given to the backend through setMessageHandler. It refers to this service only weakly, so a
	 * pending message does not keep a destroyed service in memory.
	 */
	private BManagerConnectionServiceHandler mHandler = new BManagerConnectionServiceHandler(this);

	/**
	 * Widget id passed to updateWidget on connect and disconnect. Nothing in this class sets it to
	 * another value.
	 */
	private int mAppWidgetId = 0;

	/**
	 * Date and time sync scheduled in channelConnectedState and cancelled on
	 * MESSAGE_CHANNEL_DISCONNECTED, which also resets both fields to null.
	 */
	public TimerTask mDateAndTimeTask = null;
	public Timer mDateAndTimeTimer = null;

	public BManagerConnectionService() {

	}

	/**
	 * Pauses the find-my-watch alert on the watch when a call rings or goes off hook, and resumes
	 * it when the phone returns to idle. This happens only while BManagerActivity reports a search
	 * in progress and the backend is bound.
	 */
	PhoneStateListener callStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			boolean SearchingCheckBManager = BManagerActivity
					.getSearchingCheckBManager();
			Log.d("BManagerConnectionService", "onCallStateChanged state : " + state
					+ "  SearchingCheckBManager : " + SearchingCheckBManager);
			if ((state == TelephonyManager.CALL_STATE_RINGING)
					|| (state == TelephonyManager.CALL_STATE_OFFHOOK)) {
				if (BManagerConnectionService.getServicetoBackendService() != null) {
					if (SearchingCheckBManager) {
						mBackendService.watchFindMyWatchAlertPause();
					}
				}
			}

			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (BManagerConnectionService.getServicetoBackendService() != null) {
					if (SearchingCheckBManager) {
						mBackendService.watchFindMyWatchAlertResume();
					}
				}
			}
		}
	};

	/**
	 * Receives the headset proxy requested in onCreate and stores it for the connection queries
	 * used throughout the service. When the profile disconnects, the proxy and both cached headset
	 * states are reset.
	 */
	private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.d("BManagerConnectionService", "onServiceConnected() : " + profile);

			if (profile == BluetoothProfile.HEADSET) {
				mBluetoothHeadset = (BluetoothHeadset) proxy;
				List<BluetoothDevice> deviceList = mBluetoothHeadset
						.getConnectedDevices();
				Log.d("BManagerConnectionService", "HFP device List size = " + deviceList.size());

				if (deviceList.size() > 0) {
					for (BluetoothDevice device : deviceList) {
						int headsetState = mBluetoothHeadset
								.getConnectionState(device);
						Log.d("BManagerConnectionService", "HFP device : " + device.getAddress()
								+ " headsetState : " + headsetState);
						if (mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED) {
							mBluetoothHeadsetState = headsetState;
							if (mBluetoothHeadset.isAudioConnected(device)) {
								mBluetoothHeadsetAudioState = mBluetoothHeadset
										.getAudioState(device);
								Log.d("BManagerConnectionService",
										"HFP mBluetoothHeadsetAudioState = "
												+ mBluetoothHeadsetAudioState);
							}
						}
					}
				} else {
					return;
				}
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			Log.d("BManagerConnectionService", "onServiceDisconnected() : " + profile);

			if (profile == BluetoothProfile.HEADSET) {
				mBluetoothHeadset = null;
				mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;
				mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established; the backend service runs in our own process, so
			// its IBinder can be cast to the local binder class.
			ManagerProviderService.LocalBinder binder = (ManagerProviderService.LocalBinder) service;
			mBackendService = binder.getService();
			Log.i("BManagerConnectionService", "Service attached to " + className.getClassName());

			// Once bound, the backend gets mHandler for its messages and this service as its
			// detach checker. Then a connectSAP deferred while unbound is replayed. Otherwise, if
			// a watch is already on the headset profile and isDisconnectedByUser is false, a
			// channel connect is requested without a headset connect attempt.
			if (mBackendService != null) {
				mBackendService.setMessageHandler(mHandler);
				mBackendService.registerManagerServiceReceiver(BManagerConnectionService.this);

				Log.d("BManagerConnectionService", "mRetryConnect : " + mRetryConnect + " name: " + mRetryDeviceName + " addr:" + mRetryDeviceAddr);
				if (mRetryConnect) {
					connectSAP(mRetryDeviceAddr, mRetryDeviceName);
					mRetryConnect = false;
					mRetryDeviceAddr = "";
					mRetryDeviceName = "";
				} else {
					if (IsConnectedHFP() != null) {
						Log.d("BManagerConnectionService", "IsConnectedHFP true " + " getAutoConnect : " + getAutoConnect());

						if (getAutoConnect() == false) {
							connectionManager("android.accessory.channel.request.action.CONNECT", false);
						}
					}
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Log.d("BManagerConnectionService", "onServiceDisconnected : Android Service Disconnected");
			mService = null;

		}
	};

	/**
	 * Drives connection decisions from Bluetooth broadcasts: headset-profile state, bond state,
	 * adapter connection and power state, and ACL disconnects. Most branches tell the activity
	 * handlers, through arg1, whether the stored watch is still bonded: 1 when it is, 0 when it is
	 * gone.
	 */
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", " BluetoothReceiver : mReceiver action :" + action);

			if (action
					.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {

				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
						BluetoothHeadset.STATE_DISCONNECTED); // Integer
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); // BluetoothDevice

				Log.d("BManagerConnectionService", "Bluetooth HFP_STATE_CHANGED ++ State : " + state);
				switch (state) {
				case BluetoothHeadset.STATE_CONNECTING:
					mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTING;
					Log.d("BManagerConnectionService",
							"Bluetooth HFP STATE_CONNECTING ++ status :"
									+ mBluetoothHeadsetState);
					break;
				case BluetoothHeadset.STATE_CONNECTED:

					if (device != null) {
						Log.d("BManagerConnectionService", "HFP CONNECTED ++ " + device.getAddress()
								+ " device.getName()= " + device.getName());
						Log.d("BManagerConnectionService", "HFP mBluetoothHeadsetState = "
								+ mBluetoothHeadsetState
								+ " mBluetoothHeadsetAudioState ="
								+ mBluetoothHeadsetAudioState);

						mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;

						if (mBluetoothHeadset != null) {
							Log.d("BManagerConnectionService",
									"HFP getConnectionState = "
											+ mBluetoothHeadset
													.getConnectionState(device)
											+ " getAudioState ="
											+ mBluetoothHeadset
													.getAudioState(device));
							mBluetoothHeadsetAudioState = mBluetoothHeadset
									.getAudioState(device);
						} else
							Log.d("BManagerConnectionService", "mBluetoothHeadset is null");

						// A headset connection clears the started-from-boot flag, so
						// openConnection no longer takes its boot-time branches after this point.
						boolean isBoot = getIsBootComplete();
						Log.d("BManagerConnectionService", "HFP Connected check isBoot : " + isBoot);
						if (isBoot) {
							setIsBootComplete(false);
						}
						Log.d("BManagerConnectionService", "SAP mIsConnectedRemoteConsumer = "
								+ mIsConnectedRemoteConsumer
								+ " isSAChannelConnected= "
								+ isSAChannelConnected);
						// Skipped while the channel is marked connected (value 3). Otherwise the
						// stored watch connects at once, while a first or different device must
						// also pass checkWatchName. Example: stored address A, a device B with a
						// watch name connects, IsWatch gives WATCH_NEW, the name passes, and
						// connectSAP(B) runs.
						if (mIsConnectedRemoteConsumer != 3) {
							Log.d("BManagerConnectionService", "show dialog mServiceHandler : "
									+ String.valueOf(mServiceHandler));
							int isWatch = IsWatch(device.getAddress());
							// do not check the name string if the watch is
							// already used
							Log.d("BManagerConnectionService", "[HFP Connected] IsWatch ?? : "
									+ isWatch);
							if (isWatch == WATCH_USED) {
								Log.d("BManagerConnectionService", "Watch is used. Try to connect SAP");
								mTryDeviceAddress = device.getAddress();
								connectSAP(device.getAddress(),
										device.getName());
							} else if (isWatch == WATCH_FIRST_TIME
									|| isWatch == WATCH_NEW) {
								// check Name string if connected watch is not
								// specified yet.
								boolean isStringWatch = checkWatchName(device
										.getName());
								Log.d("BManagerConnectionService", "[HFP Connected] isStringWatch : "
										+ isStringWatch);
								if (isStringWatch) {
									Log.d("BManagerConnectionService",
											"Watch is new. Try to connect SAP");
									mTryDeviceAddress = device.getAddress();
									connectSAP(device.getAddress(),
											device.getName());
								} else {
									Log.d("BManagerConnectionService",
											"[HFP Connected] This device is not Watch!!");
								}
							} else {
								Log.d("BManagerConnectionService",
										"[HFP Connected] isWatch is WATCH_ADDRESS_NULL");
							}
						}
					}
					break;
				case BluetoothHeadset.STATE_DISCONNECTING:
					mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTING;
					Log.d("BManagerConnectionService",
							"Bluetooth HFP STATE_DISCONNECTING ++ status :"
									+ mBluetoothHeadsetState);
					break;
				case BluetoothHeadset.STATE_DISCONNECTED:
					if (device != null) {
						Log.d("BManagerConnectionService", "Bluetooth HFP DISCONNECTED ++ "
								+ device.getAddress());
						mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;

						if (mBluetoothHeadset != null) {
							mBluetoothHeadsetAudioState = mBluetoothHeadset
									.getAudioState(device);
						}
						Log.d("BManagerConnectionService",
								"HFP STATE_DISCONNECTED mBluetoothHeadsetState = "
										+ mBluetoothHeadsetState
										+ " mBluetoothHeadsetAudioState ="
										+ mBluetoothHeadsetAudioState);

						// Only a headset drop of the stored watch cancels the pending accessory
						// connection and closes the channel. When other headsets drop, only the
						// cached states change.
						String curAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
						if (device.getAddress().equals(curAddress)) {
							Log.d("BManagerConnectionService", "Bluetooth isSAChannelConnected : "
									+ isSAChannelConnected);
							if (mBackendService != null)
								mBackendService.cancelSAPConnecting(curAddress);
							connectionCancel();
							Log.d("BManagerConnectionService", "device.getAddress() = "
									+ device.getAddress() + "curAddress = "
									+ curAddress);
						}
					}
					break;
				}
			} else if (action
					.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
				Log.d("BManagerConnectionService", " BluetoothReceiver : A2DP_STATE_CHANGED_ICS");
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

				int state = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, 0);
				Log.d("BManagerConnectionService",
						" BluetoothReceiver : ACTION_BOND_STATE_CHANGED state : "
								+ state);

				// Bond changes report whether the stored watch is still among the bonded devices.
				// When it vanished on BOND_NONE, the unpair flag is set, and arg1 0 is sent
				// together with codes 12 and 13 to the main handler. BOND_BONDED reports only
				// while the watch is still bonded.
				switch (state) {
				case BluetoothDevice.BOND_BONDED:
					if (bluetoothpairCheck()) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0)
									.sendToTarget();
						}
					}
					break;

				case BluetoothDevice.BOND_NONE:
					if (bluetoothpairCheck()) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0)
									.sendToTarget();
						}
					} else {
						// Remembered so that a later adapter STATE_OFF reports the watch as gone
						// rather than as still paired.
						isNowUnpairState = true;
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 0, 0)
									.sendToTarget();
							mServiceHandler.obtainMessage(
									12, 0, 0)
									.sendToTarget();
							mServiceHandler.obtainMessage(
									13,
									1, 0).sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 0, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 0, 0)
									.sendToTarget();
						}
					}

					break;
				}
			} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
					.equals(action)) {
				int state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
				Log.d("BManagerConnectionService",
						" BluetoothReceiver : CONNECTION_STATE_CHANGED state : "
								+ state);

				// A disconnected adapter reports 1 or 0 depending on whether the watch is still
				// bonded. A connected adapter reports only while the watch is still bonded.
				switch (state) {

				case BluetoothAdapter.STATE_DISCONNECTED:
					if (bluetoothpairCheck()) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0)
									.sendToTarget();
						}
					} else {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 0, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 0, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 0, 0)
									.sendToTarget();
						}
					}

					break;

				case BluetoothAdapter.STATE_CONNECTED:
					if (bluetoothpairCheck()) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0)
									.sendToTarget();
						}
					}

					break;
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				Log.d("BManagerConnectionService",
						" BluetoothReceiver : ACTION_STATE_CHANGED state : "
								+ state);

				switch (state) {
				case BluetoothAdapter.STATE_ON:
					if (bluetoothpairCheck()) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0)
									.sendToTarget();
						}
					}

					break;

				case BluetoothAdapter.STATE_OFF:
					Log.d("BManagerConnectionService",
							" BluetoothReceiver STATE_OFF isNowUnpairState : " + isNowUnpairState);

					// Three outcomes. During the link-loss reset, Bluetooth is switched back on
					// 500 ms later. After an unpair, arg1 0 is sent. Otherwise the watch is
					// reported as still paired with arg1 1, and the main handler also gets code
					// 12.
					if (tryBtReset) {
						Log.d("BManagerConnectionService", "Recovery case bt enable : BT on after 500ms");
						btOnHandler.sendEmptyMessageDelayed(0, 500);
					} else if (isNowUnpairState) {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 0, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 0, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 0, 0)
									.sendToTarget();
						}
					} else {
						if (mServiceHandler != null) {
							mServiceHandler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mServiceHandler.obtainMessage(12, 1, 0)
									.sendToTarget();
						}

						if (mService2Handler != null) {
							mService2Handler.obtainMessage(5, 1, 0)
									.sendToTarget();
							mService2Handler.obtainMessage(6, 1, 0)
									.sendToTarget();
						}
					}

					break;
				}
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.d("BManagerConnectionService", "ACTION_FOUND");
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); // BluetoothDevice

				if (device != null) {
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						Log.d("BManagerConnectionService", "Device Name : " + device.getName()
								+ " Address : " + device.getAddress());
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				Log.d("BManagerConnectionService", "ACTION_DISCOVERY_FINISHED");

			}else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				int reason = intent.getIntExtra(
						"android.bluetooth.device.extra.DISCONNECTION_REASON", 0);
				int linktype = intent.getIntExtra(
						"android.bluetooth.device.extra.LINKTYPE", 0);
				Log.d("BManagerConnectionService", "Bluetooth ACL disconnect linktype:" + linktype
						+ " reason: " + reason
						+ " SAP : " + ManagerProviderService.connectSAPStatus);
				// Fires when linktype equals BREDR_LINK_TYPE, reason equals REASON_LINK_LOSS and
				// the backend's connectSAPStatus is 1. The adapter is turned off and the status
				// set to 0, and the STATE_OFF branch above then turns Bluetooth back on through
				// btOnHandler.
				if (linktype == BREDR_LINK_TYPE && reason == REASON_LINK_LOSS && ManagerProviderService.connectSAPStatus == 1) {
					Log.d("BManagerConnectionService", "terrible case , try bt off -> on");
					tryBtReset = true;
					mBTAdapter.disable();
					ManagerProviderService.connectSAPStatus = 0;
					Log.d("BManagerConnectionService", "SAP_DISCONNECTED");
				}
			}
		}
	};

	/**
	 * Posted from STATE_OFF 500 ms after the reset turned the adapter off. It clears tryBtReset
	 * before enabling, so the next STATE_OFF goes through the normal branches.
	 */
	private Handler btOnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tryBtReset = false;
			mBTAdapter.enable();
		}
	};

	private boolean callInProgress = false;

	/**
	 * Clears callInProgress 30 s after it is started. Example: a date change during a call sets
	 * the flag, and a change while idle at time t restarts the countdown and still skips the sync.
	 * The flag clears at t+30 s, after which the next change syncs.
	 */
	private CountDownTimer callTimer = new CountDownTimer(30000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		// when timer is elapsed for 30sec
		public void onFinish() {
			Log.d("BManagerConnectionService", "CountDownTimer::onFinish");
			callInProgress = false;
		}
	};

	private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "Broadcast onReceive:" + action);
			if (Intent.ACTION_DATE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_CHANGED.equals(action)) {
				TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				int callStatus = telManager.getCallState();
				if(callStatus == TelephonyManager.CALL_STATE_IDLE)
				{
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_IDLE, sync with B");
					
					// Restarting the countdown on each idle change while the flag is set means the
					// sync resumes only after 30 s pass without another date or time change.
					if(callInProgress){
						callTimer.cancel();
						callTimer.start();
					}
					Log.d("BManagerConnectionService", "sened Date callInProgress = " + callInProgress);
					if (mBackendService != null && !callInProgress) {

						mBackendService.onlySendDateTime();
						Log.d("BManagerConnectionService", "sened Date,time data to B");
					} else {
						Log.d("BManagerConnectionService", "sending Date,time data failed : mBackendService is null.");
					}
				}
				else if(callStatus == TelephonyManager.CALL_STATE_OFFHOOK){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_OFFHOOK, no sync with B");
					callInProgress = true;
				}
				else if(callStatus == TelephonyManager.CALL_STATE_RINGING){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_RINGING, no sync with B");
					callInProgress = true;
				}

			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				// Time zone changes that arrive during a call are only logged and not retried
				// later. When the phone is idle, both the time zone and the date and time are
				// sent.
				TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				int callStatus = telManager.getCallState();
				if(callStatus == TelephonyManager.CALL_STATE_IDLE)
				{
					if (mBackendService != null) {
						mBackendService.sendTimeZone();
						mBackendService.onlySendDateTime();
						Log.d("BManagerConnectionService", "sened time zone to B");
					} else {
						Log.d("BManagerConnectionService",
								"sending time zone data failed : mBackendService is null.");
					}
				}
				else if(callStatus == TelephonyManager.CALL_STATE_OFFHOOK){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_OFFHOOK, no sync with B");
				}
				else if(callStatus == TelephonyManager.CALL_STATE_RINGING){
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_RINGING, no sync with B");
				}

			} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {

				// On a locale change, the notification settings file is rebuilt so that its entry
				// names follow the new language. The merged result is copied to the file that is
				// sent to the watch, and when the channel is up the change is announced before the
				// locale itself is sent.
				InputStream in = null;
				OutputStream out = null;
				Boolean isExist;

				if (mContext == null) {
					mContext = getApplicationContext();
				}
				if (mContext != null) {
					String xmlFileName = "notification_result.xml";
					File loadfile = mContext.getFileStreamPath(xmlFileName);
					InputStream xmlData = null;
					DocumentBuilderFactory dbFactoryPre = null;
					DocumentBuilder dBuilderPre = null;
					Document preRoot = null;

					DocumentBuilderFactory dbFactoryAfter = null;
					DocumentBuilder dBuilderAfter = null;
					Document aftRoot = null;

					NodeList PreInformationNode = null;
					NodeList AftInformationNode = null;

					// The current settings file is parsed, then deleted before LoadPreloadApps
					// runs. If it existed, the regenerated file is parsed afterwards as a second
					// document.
					isExist = loadfile.exists();
					if (isExist) {
						try {
							xmlData = new BufferedInputStream(new FileInputStream(
									loadfile));
							dbFactoryPre = DocumentBuilderFactory.newInstance();
							dBuilderPre = dbFactoryPre.newDocumentBuilder();
							preRoot = dBuilderPre.parse(xmlData, null);
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (loadfile.exists()) {
							boolean loadfileDeleteCheck = loadfile.delete();
							Log.d("BManagerConnectionService", "loadfileDeleteCheck : " + loadfileDeleteCheck);
						}
					}

					WatchNotificationPreload preloadApps = new WatchNotificationPreload(
							mContext);
					preloadApps.LoadPreloadApps();
					if (isExist) {
						try {
							xmlData = new BufferedInputStream(new FileInputStream(
									loadfile));
							dbFactoryAfter = DocumentBuilderFactory.newInstance();
							dBuilderAfter = dbFactoryAfter.newDocumentBuilder();
							aftRoot = dBuilderAfter.parse(xmlData, null);
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Matching is by position. The i-th package element of the old document is
						// compared with the j-th of the new one, and when their text is equal the
						// new j-th entryname text replaces the old i-th. Example: old packages [p,
						// q], new [q, p], so the old entryname 0 takes new entryname 1.
						if (preRoot != null && aftRoot != null) {
							PreInformationNode = preRoot.getElementsByTagName("entry");
							AftInformationNode = aftRoot.getElementsByTagName("entry");

							int PreInformationNode_count = PreInformationNode
									.getLength();
							int AftInformationNode_count = AftInformationNode
									.getLength();
							Log.d("BManagerConnectionService", "pre notification items count : "
									+ PreInformationNode_count);
							Log.d("BManagerConnectionService", "aft notification items count : "
									+ AftInformationNode_count);

							// carry the entry names of the reloaded file over to the
							// matching packages of the previous file
							for (int i = 0; i < PreInformationNode_count; i++) {
								for (int j = 0; j < AftInformationNode_count; j++) {
									if (aftRoot != null) {
										Node pre_package = preRoot.getElementsByTagName("package")
												.item(i), aft_package = aftRoot.getElementsByTagName("package")
												.item(j);
										if (pre_package != null && aft_package != null
												&& pre_package.getTextContent().equals((aft_package).getTextContent())) {

											Node preNodes = preRoot.getElementsByTagName("entryname")
													.item(i),
													aftNodes = aftRoot
															.getElementsByTagName("entryname")
															.item(
																	j);
											if (preNodes != null && aftNodes != null) {
												preNodes.setTextContent(aftNodes.getTextContent());
											}
										}
									}
								}
							}
						}

						// The merged old document is written back over notification_result.xml
						// with indentation, so only its entry names differ from before the change.
						try {
							TransformerFactory transformerFactory = TransformerFactory
									.newInstance();
							Transformer transformer = transformerFactory
									.newTransformer();
							transformer.setOutputProperty(OutputKeys.INDENT,
									"yes");

							StreamResult result = new StreamResult(loadfile);
							DOMSource source = new DOMSource(preRoot);
							transformer.transform(source, result);

						} catch (TransformerConfigurationException e) {
							e.printStackTrace();
						} catch (TransformerFactoryConfigurationError e) {
							e.printStackTrace();
						} catch (TransformerException e) {
							e.printStackTrace();
						} finally {
							try {
								if (xmlData != null)
									xmlData.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
					}

					// notification_result.xml is copied byte for byte, 1024 bytes at a time, to
					// notification_result_for_sending.xml. A missing source throws before the
					// destination is opened and is only printed.
					try {
						File src = null;
						File dst = null;
						String dirPath = mContext.getFilesDir()
								.getAbsolutePath();
						src = new File(dirPath + "/" + "notification_result.xml");
						dst = new File(dirPath + "/"
								+ "notification_result_for_sending.xml");
						in = new FileInputStream(src);
						out = new FileOutputStream(dst);

						byte[] buf = new byte[1024];
						int len;

						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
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
					preloadApps.makeTempXML();
					Log.d("BManagerConnectionService", "remaked noti setting XML.(preload apps)");
				} else
					Log.d("BManagerConnectionService", "mContext is null");

				// With the backend bound and the channel up, the service also broadcasts
				// LANGUAGE_CHANGING, raises the activity's locale-changing flag and rebuilds the
				// notification with the new strings. The locale and the notification settings are
				// sent whenever the backend is bound.
				if (mBackendService != null) {
					if (BManagerBaseActivity.class != null) {
						if (isSAChannelConnected) {

							mContext.sendBroadcast(new Intent(
									"android.intent.watchmanager.action.LANGUAGE_CHANGING"));
							BManagerBaseActivity.mLocaleChanging = true;
	
							setNotification();
						}
					}

					mBackendService.onlySendLocale();
					mBackendService.sendNotiSetting("Archive", true, false);
					if (Utils.isMoreNotificationSupported(mContext)
							&& GearManagerApplication.getNotificationManager() != null) {
						GearManagerApplication.getNotificationManager()
								.updateAppName(mContext);
					}
					Log.d("BManagerConnectionService", "sened Locale data to B");
				} else {
					Log.d("BManagerConnectionService", "sending Locale data failed : mBackendService is null.");
				}
			}
		}
	};

	/**
	 * When auto_time changes and the setting now reads 1, the current date and time are sent. A
	 * missing setting is printed, and nothing is sent.
	 */
	private ContentObserver contentObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			Log.d("BManagerConnectionService", "Automatic data and time changed.");
			if (mBackendService != null) {
				// Date And Time
				try {
					if (Settings.System.getInt(getContentResolver(),
							Settings.System.AUTO_TIME) == 1) {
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
	 * When auto_time_zone changes and the setting now reads 1, the time zone and then the date and
	 * time are sent.
	 */
	private ContentObserver timezoneContentObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			Log.d("BManagerConnectionService", "Automatic time zone changed.");
			if (mBackendService != null) {

				try {
					if (Settings.System.getInt(getContentResolver(),
							Settings.System.AUTO_TIME_ZONE) == 1) {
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

	/**
	 * Pushes the date format to the watch on every change of the DATE_FORMAT setting, provided the
	 * backend is bound.
	 */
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
	 * Pushes the 12/24-hour choice to the watch on every change of the TIME_12_24 setting,
	 * provided the backend is bound.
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

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("TAG", "onBind.. isSAChannelConnected = " + isSAChannelConnected + " mServiceHandler = "
		    + mServiceHandler);
		return mBinder;
	}

	/**
	 * Sets things up in order. The context comes first because receivers and callbacks use it, and
	 * the restart alarm is cancelled. The accessory SDK is initialised and the backend bound. Then
	 * the receivers, the headset proxy, the call listener, the package controller callback and the
	 * settings observers are registered, and the connection settings are reset.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("BManagerConnectionService", "onCreate");
		mContext = getApplicationContext();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Cancels the repeating alarm that onDestroy sets, so a running service stops being
		// restarted.
		unregisterRestartAlarm();

		AccessorySDKinitialize();
		// B side Explrorerservice bind
		doBindServiceToProviderService();

		// register bt broadcastreceiver
		IntentFilter mBTFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		mBTFilter.addAction("android.bluetooth.device.action.FOUND");
		mBTFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mBTFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		mBTFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		mBTFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mBTFilter.addAction(ACTION_ACL_DISCONNECTED);
		registerReceiver(mBTReceiver, mBTFilter);

		// init br for unknow source result. ex) fail, success
		IntentFilter spFilter = new IntentFilter();
		spFilter.addAction("com.samsung.android.app.watchmanager.unknownsource_result");
		registerReceiver(mUnknownSourceResultReceiver, spFilter);

		// register package broadcastreceiver
		IntentFilter mPackageFilter = new IntentFilter();
		mPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mPackageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		mPackageFilter.addDataScheme("package");
		registerReceiver(mPackageBroadcastReciver, mPackageFilter);

		IntentFilter mTimeDateLocaleFilter = new IntentFilter();
		mTimeDateLocaleFilter.addAction(Intent.ACTION_DATE_CHANGED);
		mTimeDateLocaleFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mTimeDateLocaleFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mTimeDateLocaleFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mTimeDateLocaleBroadcastReceiver, mTimeDateLocaleFilter);
		
		//safety
		IntentFilter mSafetyFilter = new IntentFilter();
		mSafetyFilter.addAction("com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO");
		registerReceiver(mSafetyBroadcastReceiver, mSafetyFilter);
		
		//shortcut
		IntentFilter msShortcutFilter = new IntentFilter();
		msShortcutFilter.addAction("com.sec.android.app.shortcutclock.WATCH_SHORTCUT_SETTINGINFO");
		registerReceiver(mShortcutBroadcastReceiver, msShortcutFilter);
		
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// The headset proxy arrives later in mProfileListener; until then mBluetoothHeadset stays
		// null.
		mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		try {
			mPackageController = new PackageController(getApplicationContext());
			// Runs when PackageController finishes a silent uninstall of a phone package. Return
			// code 1 clears that package's records, then uninstall_from_where for the watch
			// package tells whether a clock uninstall (1) or a watch-app uninstall (2) started it,
			// and the matching result receiver is told the outcome.
			mPackageController.SetOnStatusReturned(new OnstatusReturned() {

				@Override
				public void packageInstalled(String packagename, int returnCode) {
				}

				@Override
				public void packageUninstalled(String packageName, int returnCode) {
					Log.d("BManagerConnectionService",
					    "packageUninstalled() silent uninstaled H.apk, package name = " + packageName
					        + ", returnCode =" + returnCode);
					if (mContext == null) {
						mContext = getApplicationContext();
					}

					if (returnCode == 1) {

						String bPackageName = null;
						String masterAppPackageName;
						int fromwhere;
						SharedPreferences.Editor edInstalledClock;
						SharedPreferences.Editor edInstalledWapp;
						SharedPreferences.Editor ed;

						SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
						edInstalledClock = prefsInstalledClock.edit();
						String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
						Log.d("BManagerConnectionService", "pref_log packageUninstalled() edit pref installed_clock_app "
						    + clockBpackageName);
						// Both directions of the mapping are removed. When a master app was
						// recorded, its name, slave name and package keys go too, along with the
						// master's reverse _consumer_packagename key. The clock preferences are
						// tried first, then the watch-app ones.
						if (clockBpackageName.equals("empty") == false) {
							bPackageName = clockBpackageName;
							edInstalledClock.remove(packageName);
							edInstalledClock.remove(clockBpackageName);
							masterAppPackageName = prefsInstalledClock.getString(clockBpackageName
							    + "_master_app_packagename", "empty");
							if (masterAppPackageName.equals("empty") == false) {
								edInstalledClock.remove(clockBpackageName + "_master_app_name");
								edInstalledClock.remove(clockBpackageName + "_slave_app_name");
								edInstalledClock.remove(clockBpackageName + "_master_app_packagename");
								edInstalledClock.remove(masterAppPackageName + "_consumer_packagename");
							}
							edInstalledClock.commit();
						} else {
							SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
							edInstalledWapp = prefsInstalledWapp.edit();
							String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");
							Log.d("BManagerConnectionService",
							    "pref_log packageUninstalled() edit pref installed_wapp_app " + wappBpackageName);
							if (wappBpackageName.equals("empty") == false) {
								bPackageName = wappBpackageName;
								edInstalledWapp.remove(packageName);
								edInstalledWapp.remove(wappBpackageName);
								masterAppPackageName = prefsInstalledWapp.getString(wappBpackageName
								    + "_master_app_packagename", "empty");
								if (masterAppPackageName.equals("empty") == false) {
									edInstalledWapp.remove(wappBpackageName + "_master_app_name");
									edInstalledWapp.remove(wappBpackageName + "_slave_app_name");
									edInstalledWapp.remove(wappBpackageName + "_master_app_packagename");
									edInstalledWapp.remove(masterAppPackageName + "_consumer_packagename");
								}
								edInstalledWapp.commit();
							}
						}

						SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", 0);
						ed = prefsUninstallFrom.edit();
						fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);
						ed.remove(bPackageName);
						ed.commit();

						// If the watch package is still in bside_uninstall_finish_checker, the
						// watch-side uninstall could not be sent over the channel. It is saved in
						// the XML and the receiver gets result 3. Otherwise the uninstalling flag
						// clears and the receiver gets result 1.
						if (fromwhere == 1) {
							SharedPreferences prefsUninstallChecker = getSharedPreferences(
							    "bside_uninstall_finish_checker", 0);
							Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
							boolean sapDisconneted = false;

							for (String pkgName : set) {
								if (pkgName.equals(bPackageName)) {
									sapDisconneted = true;
									try {
										mBackendService.uninstallAppSaveXML(1, bPackageName, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Log.d("BManagerConnectionService", "uninstall " + bPackageName
									    + " failed due to connection lost, watch app will be uninstalled when next "
									    + "connection established");
									if (mBackendService.mClockUninstallResultReceiver != null) {
										Log.d("BManagerConnectionService", "uninstall clock failed due to sap diconneted");
										mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(
										    bPackageName, 3);
									}
									break;
								}
							}
							if (sapDisconneted == false) {
								ClocksUninstall.mClockUninstalling = false;
								if (mBackendService.mClockUninstallResultReceiver != null) {
									Log.d("BManagerConnectionService", "uninstall clock succeed");
									mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(
									    bPackageName, 1);
								}
							}
						} else if (fromwhere == 2) {
							SharedPreferences prefsUninstallChecker = getSharedPreferences(
							    "bside_uninstall_finish_checker", 0);
							Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
							boolean sapDisconneted = false;

							for (String pkgName : set) {
								if (pkgName.equals(bPackageName)) {
									sapDisconneted = true;
									try {
										mBackendService.uninstallAppSaveXML(2, bPackageName, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Log.d("BManagerConnectionService", "uninstall " + bPackageName
									    + " failed due to connection lost, watch app will be uninstalled when next "
									    + "connection established");
									if (mBackendService.mWappsUninstallResultReceiver != null) {
										Log.d("BManagerConnectionService", "uninstall wapp failed duto sap diconneted");
										mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(
										    bPackageName, 3);
									}
									break;
								}
							}
							if (sapDisconneted == false) {
								WatchAppsUninstall.mWappUninstalling = false;
								if (mBackendService.mWappsUninstallResultReceiver != null) {
									Log.d("BManagerConnectionService", "uninstall wapp succeed");
									mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(
									    bPackageName, 1);
								}
							}
						} else {
							Log.d("BManagerConnectionService",
							    "packageUninstalled(), "
							        + "case1: uninstall dummy apk if installing watch-side apk failed due to sap connection lost"
							        + "case2: installing canceled by user via samsungapp, so uninstall dummy apk");
						}
					} else {
						Log.d("BManagerConnectionService", "is this case exist??");
					}
				}
			});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// The passed true also makes each observer fire for changes to descendant URIs of these
		// settings.
		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_time"),
		    true, contentObserver);

		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_time_zone"),
		    true, timezoneContentObserver);

		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24),
		    true, time1224ContentObserver);

		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT),
		    true, dateFormatContentObserver);
		
		// store original wmanager_connected value
		WmanagerConnected = android.provider.Settings.System.getString(getApplicationContext().getContentResolver(), "wmanager_connected");
		// Until a channel connects, wmanager_connected reads "0" and wmanager_safety reads 0.
		// channelConnectedState later writes "1" to wmanager_connected.
		Settings.System.putString(getContentResolver(), "wmanager_connected", "0");
		Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerConnected);
		
		WmanagerSafety = android.provider.Settings.System.getInt(getApplicationContext().getContentResolver(), "wmanager_safety", 0);
		Settings.System.putInt(getContentResolver(), "wmanager_safety", 0);
		
		//db_motion_support
		android.provider.Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
		
		//check safety enable.
		nSafety = Settings.System.getInt(mContext.getContentResolver(), "safety_enable", 0);
		nSafety_cam = Settings.System.getInt(mContext.getContentResolver(), "safety_cam_disable", 0);
		
		Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerSafety);
	}

	/**
	 * Shows a long toast using the base context. Used for the provider-removal warning.
	 */
	private void toastPopup(String st) {
		Toast.makeText(getBaseContext(), st, Toast.LENGTH_LONG).show();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("BManagerConnectionService", "onStartCommand isSAChannelConnected= " + isSAChannelConnected);

		// restart the service if terminated by the system
		return START_STICKY;
	}

	/**
	 * Closes the channel first, then arms the restart alarm unless a setup wizard is running. Then
	 * it releases every receiver, observer, proxy and listener that onCreate registered.
	 */
	@Override
	public void onDestroy() {
		Log.d("BManagerConnectionService", "onDestroy");
		connectionCancel();

		Log.d("BManagerConnectionService", "onDestory isNowSetupwizard : " + isNowSetupwizard);
		if (!isNowSetupwizard) {
			// The alarm fires 10 s from now and every 10 s after that, until onCreate cancels it.
			registerRestartAlarm();
		}
		doUnbindService();
		unregisterReceiver(mUnknownSourceResultReceiver);
		unregisterReceiver(mPackageBroadcastReciver);
		unregisterReceiver(mBTReceiver);
		unregisterReceiver(mTimeDateLocaleBroadcastReceiver);
		unregisterReceiver(mSafetyBroadcastReceiver);
		unregisterReceiver(mShortcutBroadcastReceiver);
		mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
		mContext.getContentResolver().unregisterContentObserver(contentObserver);
		mContext.getContentResolver().unregisterContentObserver(timezoneContentObserver);
		mContext.getContentResolver().unregisterContentObserver(time1224ContentObserver);
		mContext.getContentResolver().unregisterContentObserver(dateFormatContentObserver);

		if (telephonyManager != null)
			telephonyManager.listen(callStateListener, 0);
		telephonyManager = null;
		callStateListener = null;
		mNoti = null;
		
		super.onDestroy();
	}

	/**
	 * Creates and initialises the SA object once. On failure it shows the exception text in a
	 * toast and resets the field to null, so a later call tries again; when the field is already
	 * set, it only logs.
	 */
	private void AccessorySDKinitialize() {
		boolean ret = true;
		String error = "";

		if (mSamsungAccessory == null) {
			mSamsungAccessory = new SA();
			try {
				mSamsungAccessory.initialize(getApplicationContext());
			} catch (Exception e1) {
				Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
				/*
				 * You should check whether an SDK device has
				 * been pre-loaded or not on the device.
				 */
				e1.printStackTrace();
				mSamsungAccessory = null;
				error = e1.toString();
				ret = false;
			}
			if (ret == true) {
				Log.d("BManagerConnectionService", "Accessory SDK " + mSamsungAccessory.getVersionCode() + " "
				    + mSamsungAccessory.getVersionName());
			} else {
				Log.d("BManagerConnectionService", "SDK initialize error + " + error);
			}
		} else {
			Log.d("BManagerConnectionService", "SDK already initialized");
		}
	}

	// *unknow source implement*
	// launch dialog to make you allow unknow source
	private void showUnknownSourceDialog(String packageName) {
		// Opens UnknownSourceInstallDialog for the package through a one-shot PendingIntent. The
		// single-top and reorder-to-front flags bring an existing dialog activity forward instead
		// of stacking a new one.
		if (packageName == null) {
			Log.e("BManagerConnectionService",
			    "launchDialogActivity : PackageName is null. Can't launch DialogActivity");
		} else {
			Log.i("BManagerConnectionService", "launchDialogActivity : PackageName : " + packageName);
			Bundle bun = new Bundle();
			bun.putString("h_packageName", packageName);

			Intent popupIntent = new Intent(mContext, UnknownSourceInstallDialog.class);
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			popupIntent.putExtras(bun);
			PendingIntent pie = PendingIntent.getActivity(mContext, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
			try {
				pie.send();
			} catch (PendingIntent.CanceledException e1) {
				e1.printStackTrace();
			}
		}
	}

	// return number of wearable app to be installed on wearable device
	public int getInstallPendingAppSize() {
		return mInstallPendingAppList.size();
	}

	// 1st inserted application waiting to be installed
	public String getInstallPendingApp() {
		return mInstallPendingAppList.peek();
	}

	/**
	 * Pulls the watch-side apk bundled in a phone dummy package's assets and writes it to external
	 * storage. It then records the install in dummy_apk_installed and either sends it to the watch
	 * or tells the user that it failed because there is no connection.
	 */
	private void installWatchApp(String packagename) {
		Log.d("BManagerConnectionService", "H application installed package name = " + packagename);

		Resources mApkResources = null;
		AssetManager assetManager = null;
		try {
			mApkResources = mContext.getPackageManager().getResourcesForApplication(packagename);
			assetManager = mContext.getPackageManager().getResourcesForApplication(packagename).getAssets();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String[] files = null;
		String filename = null;
		if(mApkResources != null && assetManager != null) {
			try {
				// The dummy package's root assets are listed, and the first name containing .apk
				// is taken as the watch-side package.
				files = assetManager.list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("BManagerConnectionService", "files.length = " + files.length);
			for (int cnt = 0; cnt < files.length; cnt++) {
				if (files[cnt].contains(".apk")) {
					filename = files[cnt];
					Log.d("BManagerConnectionService", "get " + filename + " from dummy");
					break;
				}
			}
		}

		FileOutputStream fos = null;
		String apkAssetsPath = null;
		String filePath = null;
		String packageName = null;
		File file = null;
		if(filename != null){
			try {
				InputStream wappApk = assetManager.open(filename);
				// available() gives the size, and the loop reads until the buffer is full or read
				// returns 0 or -1. Example: size 5000, with reads of 4096 and then 904, brings off
				// to 5000 and stops.
				int size = wappApk.available();
				byte[] buffer = null;
				if( size > 0 ) {
					buffer = new byte[size];
					int off = 0, n;
					while (off < size && (n = wappApk.read(buffer, off, size - off)) > 0) {
						off += n;
					}
				}

				// The apk is written to a folder at the root of external storage, which is created
				// when missing.
				apkAssetsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gear";
				File myfile = new File(apkAssetsPath);
				if (!myfile.exists()){
					myfile.mkdir();
				}
				filePath = apkAssetsPath + File.separator + filename;
				file = new File(filePath);
				fos = new FileOutputStream(file);

				fos.write(buffer);
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// register the extracted apk and hand it to the watch, even when writing it failed
				if (file == null) {
					return;
				}
				if(file.exists()) {
					// The package name read from the written apk is the watch package. It keys
					// every record stored below.
					PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
					if (pkgInfo != null)
						packageName = pkgInfo.packageName;
				}

				ApplicationInfo MetadataInfo = null;

				try {
					MetadataInfo = mContext.getPackageManager().getApplicationInfo(packagename, 128);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				String masterAppName  = "empty";
				String masterAppPackageName = "empty";
				String masterAppDeepLink = "empty";
				Bundle metaData = MetadataInfo.metaData;

				if (metaData != null && metaData.getString("master_app_name") != null) {
					Log.d("BManagerConnectionService", "installed watch app has master app");

					masterAppName = metaData.getString("master_app_name");
					masterAppPackageName = metaData.getString("master_app_packagename");

					Log.d("BManagerConnectionService", "masterAppName = " + masterAppName + ", masterAppPackageName =" + masterAppPackageName);
				}

			// For the sales codes listed, the 3RD_URL key wins over the SAMSUNGAPPS key. For any
			// other code, the SAMSUNGAPPS key is tried first, then PLAYSTORE, then 3RD_URL.
			// Example: another code with only the PLAYSTORE key yields that value; with no keys
			// the link stays "empty".
			String sales_code = android.os.SystemProperties.get("ro.csc.sales_code");
			Log.d("BManagerConnectionService", "installApp() sales_code = " +sales_code);
			if (sales_code.equals("CHN") || sales_code.equals("CHM") || sales_code.equals("CTC") || sales_code.equals("CHU") || sales_code.equals("CHC")) {
				if (metaData != null && metaData.getString(META_MASTER_APP_3RD_URL_DEEPLINK)!= null) {
					masterAppDeepLink = metaData.getString(META_MASTER_APP_3RD_URL_DEEPLINK);
				} else if (metaData != null && metaData.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
					masterAppDeepLink = metaData.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
				}
			} else {
				if (metaData != null && metaData.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK) != null) {
					masterAppDeepLink = metaData.getString(META_MASTER_APP_SAMSUNGAPPS_DEEPLINK);
				} else if (metaData != null && metaData.getString(META_MASTER_APP_PLAYSTORE_DEEPLINK) != null) {
					masterAppDeepLink = metaData.getString(META_MASTER_APP_PLAYSTORE_DEEPLINK);
				} else if (metaData != null && metaData.getString(META_MASTER_APP_3RD_URL_DEEPLINK)!= null) {
					masterAppDeepLink = metaData.getString(META_MASTER_APP_3RD_URL_DEEPLINK);
				}
			}

				// isNew is false when the phone package already has an entry in either installed
				// map. That choice selects the update wording over the install wording if sending
				// fails.
				boolean isNew = true;
				SharedPreferences installed_clock_app = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
				SharedPreferences installed_wapp_app = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				String check_orange = installed_clock_app.getString(packagename, "empty");
				if (!check_orange.equals("empty")) {
					isNew = false;
				} else {
					String check_white = installed_wapp_app.getString(packagename, "empty");
					if (!check_white.equals("empty")) {
						isNew = false;
					}
				}
				Log.d("BManagerConnectionService", "pref_log mPackageBroadcastReciver check pref installed_clock_app, installed_wapp_app (isNew " + isNew+")");

				// dummy_apk_installed records each pending watch install: the set of watch
				// packages, the two-way name mapping, the apk path, isNew and the master app
				// fields. MESSAGE_CHECK_FIRST_CONNECT replays these records. The returned set is
				// copied before adding, because it must not be changed in place.
				SharedPreferences pref_dummy_apk_installed = getSharedPreferences("dummy_apk_installed",Context.MODE_PRIVATE);

				Set<String> set_origin = pref_dummy_apk_installed.getStringSet("packageName", new HashSet<String>()); //get original set
				Set<String> set_update = new HashSet<String>();
				Iterator it = set_origin.iterator();
				while (it.hasNext())
				{
					String name = (String) it.next();
					Log.d("BManagerConnectionService","name:"+name+" in [set_origin] update to [set_update]");
					set_update.add(name);
				}
				int count = set_update.size();
				Log.d("BManagerConnectionService","PACKAGE_ADDED dummy count = "+count);

				SharedPreferences.Editor editor = pref_dummy_apk_installed.edit();
				set_update.add(packageName);
				editor.putStringSet("packageName", set_update);
				editor.putString(packageName, packagename);
				editor.putString(packagename, packageName);
				editor.putString(packageName + "_filepath", filePath);			//set the apk file path
				editor.putBoolean(packageName + "_isNew", isNew);				//save the flag isNew

				editor.putString(packageName + "_master_app_name", masterAppName);
				editor.putString(packageName + "_master_app_packagename", masterAppPackageName);
				editor.putString(packageName + "_master_app_deeplink", masterAppDeepLink);
				editor.commit();
				// With the channel up, the watch is asked to install with code 2 and the file is
				// sent. Otherwise the extracted file is deleted and the user alerted, while the
				// record stays for the next connection.
				if(isSAChannelConnected){
					Log.d("BManagerConnectionService", "send watch side apk to watch to install");
					mBackendService.wappsInstallApkRequest(packageName, filePath, 2);
					mBackendService.sendFiletoRemotepeer(filePath);
				} else {
					if(file.exists()) {
						file.delete();
					}
					String alertText;
					if(isNew){
						alertText = getString(R.string.install_fail_dueto_connection_lost);
					} else {
						alertText = getString(R.string.update_fail_dueto_connection_lost);
					}
					Utilities.showServiceAlertDialog(getApplicationContext(), alertText, "empty");
					Log.d("BManagerConnectionService", "wapp dummy installed,but SAP connection lost, watch side apk will be uninstalled when next connection established");
				}
				if (fos != null) {
					try {
						fos.close();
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
     * Marks the channel as up and runs the connect-time work: clears the user-disconnect, setup
     * and unpair flags, sends code 13 to the main handler, starts the date and time timer, and
     * sets wmanager_connected to 1. It then checks for a new watch, broadcasts
     * SAP_CHANNEL_CONNECTED and posts the notification unless mFirstChecck is set. Returns the
     * device name, or "no name" when mDevice is null.
     */
    public String channelConnectedState(){
        Log.d("BManagerConnectionService", "channelConnectedState ~~~");
        mIsConnectedRemoteConsumer = 3;
        isSAChannelConnected = true;
        isDisconnectedByUser = false;
        needToGoSetupwizard = false;
        isNowUnpairState = false;
        if(mServiceHandler != null){
            mServiceHandler.obtainMessage(13, 0, 0).sendToTarget();
        }


        // Sync date and time with the watch every 6 hours
        mDateAndTimeTask = new TimerTask() {
            public void run() {
                mBackendService.onlySendDateTime();
            }
        };
        mDateAndTimeTimer = new Timer();
        // 21,600,000 ms = 6 × 60 × 60 × 1000, so the first sync runs 6 hours after connecting and
        // then every 6 hours. Each call builds a new Timer and overwrites the fields.
        mDateAndTimeTimer.schedule(mDateAndTimeTask, 21600000L, 21600000L);
        Log.d("BManagerConnectionService", "sync date and time - timer started.");
        Settings.System.putString(getContentResolver(), "wmanager_connected", "1");

        Log.d("BManagerConnectionService", "mDevice = "+ mDevice);
        String deviceName;
        if(mDevice == null)
            deviceName = "no name";
        else{
            deviceName = mDevice.getName();
            Log.d("BManagerConnectionService", "device name= "+ deviceName);
        }
        Log.d("BManagerConnectionService", "deviceName ~~~ "+ deviceName+ " mFirstChecck : "+mFirstChecck);
        // Runs before the broadcast, so a new watch's address is already stored and the old data
        // removed by the time listeners hear of the connection.
        checkIsNewWatch();
        Log.d("BManagerConnectionService", "noti mFirstChecck : "+mFirstChecck);
        Intent intentConnectedChannel = new Intent("com.samsung.wmanager.SAP_CHANNEL_CONNECTED");
        if(mDevice == null){
            intentConnectedChannel.putExtra("DEVICE_ADDRESS","");
            intentConnectedChannel.putExtra("DEVICE_NAME",deviceName);
        } else{
            intentConnectedChannel.putExtra("DEVICE_ADDRESS",mDevice.getAddress());
            intentConnectedChannel.putExtra("DEVICE_NAME",standin.platform.SamsungPlatform.getAliasName(mDevice));
        }
        sendBroadcast(intentConnectedChannel);

        if(!mFirstChecck)
            setNotification();
        return deviceName;
    }

    /**
     * True when the top activity of any of the first 7 tasks returned by getRunningTasks has the
     * given class name.
     */
    public static boolean isRunningActivity(Context context, String className){
        boolean isRunningActivity = false;
        ActivityManager actMng = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = actMng.getRunningTasks(7);
        if(list != null){
            for(ActivityManager.RunningTaskInfo rti : list){
                if(rti.topActivity.getClassName().equals(className)){
                    isRunningActivity = true;
                    break;
                }
            }
        }
        return isRunningActivity;
    }

    /**
     * True when the address stored under BT_MAC_ADDRESS is among the adapter's bonded devices. An
     * unset address reads as an empty string and matches no device.
     */
    public boolean bluetoothpairCheck(){
        boolean bh = false;
        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices(); // Paired BT device List
        String WathcAddressCheck = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        String MacAddress ;

        Iterator<BluetoothDevice> iterator = pairedDevice.iterator();
        while(iterator.hasNext()) {
            BluetoothDevice bluetoothDevicePair = iterator.next();
            MacAddress = bluetoothDevicePair.getAddress();
            if (MacAddress.equals(WathcAddressCheck)) {
                String DeviceName = bluetoothDevicePair.getName();
                MacAddress = bluetoothDevicePair.getAddress();

                Log.d("BManagerConnectionService", "bluetoothpairCheck DeviceName : " + DeviceName);
                Log.d("BManagerConnectionService", "bluetoothpairCheck MacAddress : " + MacAddress);
                bh = true;
                break;
            }
        }
        return bh;
    }

    /**
     * Opens LastConnectedDeviceInfo on first use and returns an empty string for a missing key.
     * IsWatch treats that empty string as a first-time connection.
     */
    private String getConnectedBluetoothAddressSharedPreferences(String _key){

        if (mPreferenceBluetoothAddress == null){
            mPreferenceBluetoothAddress = super.getBaseContext().getSharedPreferences("LastConnectedDeviceInfo",0);
        }

        return mPreferenceBluetoothAddress.getString(
                _key,
                "");
    }

    /**
     * Overwrites the stored watch address with a synchronous commit, so IsWatch sees the new value
     * at once.
     */
    public void setConnectedBluetoothAddressSharedPreferences(String address) {

        if (mPreferenceBluetoothAddress == null){
            mPreferenceBluetoothAddress = getSharedPreferences("LastConnectedDeviceInfo", 0);
        }
        SharedPreferences.Editor editorAddress = mPreferenceBluetoothAddress.edit();
        editorAddress.putString("BT_MAC_ADDRESS", address);
        editorAddress.commit();
    }

    /**
     * Registers the main activity handler, or removes it when passed null. A non-null handler
     * clears isNowSetupwizard.
     */
    public void setMsgHandler(Handler serviceHandler) {
        Log.d("BManagerConnectionService", "setMsgHandler isSAChannelConnected= "+ isSAChannelConnected+" mServiceHandler = "+ mServiceHandler);
        mServiceHandler = serviceHandler;
        if(mServiceHandler != null){
            isNowSetupwizard = false;
            Log.d("BManagerConnectionService", "isNowSetupwizard set false");
        }
    }

    /**
     * Registers the second activity handler, or removes it when passed null. connectSAP and the
     * first-connect handling prefer it over the main handler, and a non-null handler clears
     * isNowSetupwizard.
     */
    public void setMsg2Handler(Handler serviceHandler) {
        Log.d("BManagerConnectionService", "setMsg2Handler isSAChannelConnected= "+ isSAChannelConnected+" handler = "+ serviceHandler);
        mService2Handler = serviceHandler;
        if(mService2Handler != null){
            isNowSetupwizard = false;
            Log.d("BManagerConnectionService", "isNowSetupwizard set false");
        }
    }

    /**
     * Registers the setup wizard handler. A non-null handler sets isNowSetupwizard, which keeps
     * onDestroy from arming the restart alarm and routes the first-connect answer to the wizard.
     */
    public void setSetUpWizHandler(Handler Serviceinti){
        Log.d("BManagerConnectionService", "setSetUpWizHandler isSAChannelConnected= "+ isSAChannelConnected+" mServiceHandler = "+ mSetUpWizServiceHandler);
        mSetUpWizServiceHandler = Serviceinti;
        if(mSetUpWizServiceHandler != null){
            isNowSetupwizard = true;
            Log.d("BManagerConnectionService", "isNowSetupwizard set true");
        }
    }

    public void setIsNowSetupwizard(boolean set) {
        Log.d("BManagerConnectionService", "setIsNowSetupwizard set : "+ set);
        isNowSetupwizard = set;
    }

    /**
     * DISCONNECT drops the watch's headset link if one is up, cancels the channel and queues
     * MESSAGE_CLOSE_CONNECTION, which waits until the channel flag clears. CONNECT calls
     * openConnection only while no channel is up, passing isConnectBtn, which allows a headset
     * connect attempt.
     */
    public void connectionManager(String action, boolean isConnectBtn){
        if(action != null){
            if (action.equals("android.accessory.channel.request.action.DISCONNECT")) {
                Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_DISCONNECT = "+ mHandler);
                if(disconnectHFP())
                    Log.d("BManagerConnectionService", "disconnectHFP success !!");
                else
                    Log.d("BManagerConnectionService", "disconnectHFP fail or already disconnected !!");
                connectionCancel();
                if(mHandler != null){
                    Message msg = mHandler.obtainMessage(MESSAGE_CLOSE_CONNECTION);
                    mHandler.sendMessage(msg);
                }
            } else if (action.equals("android.accessory.channel.request.action.CONNECT")) {
                Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_CONNECT isSAChannelConnected= "+ isSAChannelConnected);
                if(!isSAChannelConnected)
                    openConnection(isConnectBtn);
            }
        } else
            Log.d("BManagerConnectionService", "connectionManager action is null");
    }

    public static boolean getConnectionState() {
        return isSAChannelConnected;
    }

    public static ManagerProviderService getServicetoBackendService(){
        if(mBackendService != null){
            return mBackendService;
        } else {
            Log.d("BManagerConnectionService", "mBackendService is null.");
            return null;
        }
    }

    public String getDeviceName() {
        return (mDevice != null) ? mDevice.getName() : null;
    }

    public String getDeviceAddress() {
        return (mDevice != null) ? mDevice.getAddress() : null;
    }


    /**
     * The binding result arrives in mConnection. If bindService throws, the exception is printed
     * and mBackendService stays unset.
     */
    void doBindServiceToProviderService() {
        try {
            bindService(new Intent(BManagerConnectionService.this,
                    ManagerProviderService.class), mConnection, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doUnbindService() {
        try {
            unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the close to the backend; it does nothing while the backend is unbound.
     */
    void closeConnection(boolean check) {
        Log.d("BManagerConnectionService", "closeConnection mHandler= "+ mHandler);
        if(mBackendService != null){
            mBackendService.closeConnection(check);
        }
    }

    /**
     * Tries to open the channel only while Bluetooth is enabled. The branch depends on whether the
     * service was started from boot and on the cached headset state.
     */
    private void openConnection(boolean isConnectBtn) {
        Log.d("BManagerConnectionService", "openConnection");
        if(mBTAdapter != null && mBTAdapter.isEnabled()){
            Log.d("BManagerConnectionService", "setupConnectToBt mIsConnectedRemoteConsumer="+mIsConnectedRemoteConsumer+" isSAChannelConnected = "+isSAChannelConnected);
            String address = null;
            boolean isBooting = getIsBootComplete();
            Log.d("BManagerConnectionService", "isBooting : "+isBooting+" mBluetoothHeadsetState : "+mBluetoothHeadsetState);
            // Not started from boot, with the headset idle or connected: a watch already on the
            // headset profile gets the channel, otherwise a headset connect is tried only for the
            // connect button. The connecting and disconnecting states fall through without any
            // action.
            if(!isSAChannelConnected && !isBooting && (mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED || mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED)){
                address = IsConnectedHFP();
                Log.d("BManagerConnectionService", "mBluetoothHeadsetState = "+mBluetoothHeadsetState+" IsConnectedHFP address : "+address);
                if(address == null){
                    Log.d("BManagerConnectionService", "connectToHFP address : "+address+" isConnectBtn : "+isConnectBtn);
                    if(isConnectBtn)
                        connectToHFP();
                } else{
                    if(mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED){
                        Log.d("BManagerConnectionService", "connectToSap address : "+address);
                        connectToSap(address);
                    } else {
                        Log.d("BManagerConnectionService", "connect failed!!");
                    }
                }
            } else if(!isSAChannelConnected && isBooting && mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED){
                // After boot with the headset already connected, the boot flag is cleared and the
                // channel opened to the watch that was found.
                address = IsConnectedHFP();
                Log.d("BManagerConnectionService", "HFP Connceted after booting : address = "+ address);
                if(address != null && !address.equals("")){
                    setIsBootComplete(false);
                    connectToSap(address);
                }
            } else if(!isSAChannelConnected && isBooting && mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED){
                // After boot with no headset, a headset connect may be tried and the lookup
                // repeated. The channel is opened only if that second lookup finds an address.
                address = IsConnectedHFP();
                Log.d("BManagerConnectionService", "HFP Connceted after booting : address = "+ address);
                if(address == null){
                    Log.d("BManagerConnectionService", "connectToHFP address : "+address+" isConnectBtn : "+isConnectBtn);
                    if(isConnectBtn)
                        connectToHFP();
                    address = IsConnectedHFP();
                }
                if(address != null && !address.equals("")){
                    setIsBootComplete(false);
                    connectToSap(address);
                }
            }
        }
    }

    public void setConnectingState (boolean state){
        isSAConnecting = state;
    }

    /**
     * Disconnects the headset link of the first bonded device that is connected on the headset
     * profile and has a watch name, and returns true then. Returns false when no device qualifies
     * or the proxy is missing.
     */
    public boolean disconnectHFP(){
        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices(); // Paired BT device List
        if(pairedDevice.size() > 0){
            for(BluetoothDevice device : pairedDevice){
                Log.d("BManagerConnectionService", "disconnectHFP BT Paired device getAddress = "+device.getAddress() + " device name="+device.getName());

                if(mBluetoothHeadset != null){
                    Log.d("BManagerConnectionService", "disconnectHFP getConnectionState = "+mBluetoothHeadset.getConnectionState(device));
                    if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
                        boolean isB = checkWatchName(device.getName()); // Check whether the device is a watch
                        Log.d("BManagerConnectionService", "Is Watch ?? "+isB);
                        if(isB){
                            mBluetoothHeadset.disconnect(device);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks among the bonded devices for a watch connected over the headset profile. A device
     * matching the stored address returns at once; a first-time or new device must also pass
     * checkWatchName. On success it sets the cached state to connected and mBtConnected to true;
     * with none found it sets mBtConnected false and returns null.
     */
    public String IsConnectedHFP(){
        Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices(); // Paired BT device List
        String watchAddr = "";
        String watchName = "";
        int watchCnt = 0;
        Log.d("BManagerConnectionService", "IsConnectedHFP pairedDevices.size() : "+pairedDevices.size());
        if(pairedDevices.size() > 0){
            for (BluetoothDevice device : pairedDevices) {
                Log.d("BManagerConnectionService", "IsConnectedHFP BT Paired device getAddress = "+device.getAddress() + " device name="+device.getName());

                int isWatch = IsWatch(device.getAddress());
                Log.d("BManagerConnectionService", "IsWatch : "+isWatch);
                if(isWatch == WATCH_USED){
                    Log.d("BManagerConnectionService", "WATCH_USED addr : "+device.getAddress()+" : "+mBluetoothHeadset);
                    if(mBluetoothHeadset != null){
                        Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = "+mBluetoothHeadset.getConnectionState(device));
                        if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
                            mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
                            mBtConnected = true;
                            watchAddr = device.getAddress();
                            return watchAddr;
                        }
                    }
                } else if (isWatch == WATCH_NEW || isWatch == WATCH_FIRST_TIME ){
                    // The break below stops the scan, so a stored-address device later in the
                    // set's iteration order is not reached in that call.
                    Log.d("BManagerConnectionService", "WATCH_NEW or WATCH_FIRST_TIME addr : "+device.getAddress()+" : "+mBluetoothHeadset);

                    if(mBluetoothHeadset != null){
                        Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = "+mBluetoothHeadset.getConnectionState(device));
                        if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
                            boolean isB = checkWatchName(device.getName());
                            if(isB){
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
        if(watchAddr.equals("") || watchCnt <= 0){
            mBtConnected = false;
            watchAddr = null;
        } else{
            Log.d("BManagerConnectionService", "There is no used / watchCnt :"+watchCnt+" watchAddr : "+watchAddr+" watchName : "+watchName);
            mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
            mBtConnected = true;
        }
        return watchAddr;
    }

    /**
     * Asks the headset proxy to connect each bonded device whose address matches the stored watch.
     * The result of the connect request is only logged.
     */
    public boolean connectToHFP(){
        Log.d("BManagerConnectionService", "===   connectToHFP   ===");
        boolean a = true;
        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices(); // Paired BT device List
        Log.d("BManagerConnectionService", "connectToHFP pairedDevice.size() = "+ pairedDevice.size());
        if(pairedDevice.size() > 0){
            for (BluetoothDevice device : pairedDevice) {
                Log.d("BManagerConnectionService", "IsWatch : "+IsWatch(device.getAddress()));
                if(IsWatch(device.getAddress()) == WATCH_USED){
                    a = mBluetoothHeadset.connect(device);
                    Log.d("BManagerConnectionService", "Try to connect HFP["+a+"] addr : "+device.getAddress());
                }else{
                    Log.d("BManagerConnectionService", "IsWatch is not WATCH_USED");
                }
            }
        }else return false;
        return false;
    }

    /**
     * Opens the channel to watchAddress only if it is among the bonded devices and in BOND_BONDED
     * state. Returns whether connectSAP was called.
     */
    public boolean connectToSap(String watchAddress){
        Log.d("BManagerConnectionService", "===   connectToSap   ===");
        Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices(); // Paired BT device list
        Iterator<BluetoothDevice> it = null;
        BluetoothDevice bdDevice;
        if ( pairedDevices != null ) {
            Log.i("BManagerConnectionService", "pairedDevices size = "+pairedDevices.size());
            if ( pairedDevices.size() > 0 ){
                it = pairedDevices.iterator();
                while(it.hasNext()){

                    bdDevice = it.next();
                    Log.i("BManagerConnectionService", "device name = "+ bdDevice.getName()+" device addr= "+bdDevice.getAddress());
                    Log.i("BManagerConnectionService", "device getBondState= "+ bdDevice.getBondState()+" BOND_BONDED= "+BluetoothDevice.BOND_BONDED);
                    if(bdDevice.getBondState() == BluetoothDevice.BOND_BONDED){
                        if(bdDevice.getAddress().equals(watchAddress)){
                            connectSAP(bdDevice.getAddress(), bdDevice.getName());
                            return true;
                        }
                    }else
                        Log.i("BManagerConnectionService", "device getBondState is not BOND_BONDED");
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
	 * Asks the backend to find the peer at the address, then sends code 9 to the second activity
	 * handler, or to the main one when the second is missing, and clears isNowSetupwizard. Without
	 * the backend, the address and name are stored for mConnection to replay.
	 */
	public void connectSAP(String address, String deviceName) {
		Log.d("BManagerConnectionService", "connectSAP() : " + address + " : " + deviceName + " : " + isSAConnecting );

		if (mBackendService != null) {
			mBackendService.findPeers(address);
			Log.d("BManagerConnectionService", "mService2Handler : " + mService2Handler + " mServiceHandler : " + mServiceHandler);
			if (mService2Handler != null) {
				setIsNowSetupwizard(false);
				mService2Handler.obtainMessage(9).sendToTarget();
			} else if (mServiceHandler != null) {
				setIsNowSetupwizard(false);
				mServiceHandler.obtainMessage(9).sendToTarget();
			} else {
				Log.d("BManagerConnectionService", "no handler");
			}
		} else {
			Log.d("BManagerConnectionService", "connectSAP() mBackendService is null - add try flag");
			mRetryConnect = true;
			mRetryDeviceName = deviceName;
			mRetryDeviceAddr = address;
		}
	}

	/**
	 * Removes the current peer from the backend, passing null when no device is known.
	 */
	private void disconnectSAP() {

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
	 * Schedules a wake-up broadcast to BManagerConnectionReceiver with action.restart.service.
	 * unregisterRestartAlarm builds an equal PendingIntent, so AlarmManager.cancel matches it.
	 */
	private void registerRestartAlarm() {
		Log.d("BManagerConnectionService", "registerRestartAlarm()");
		Intent intent = new Intent(this, BManagerConnectionReceiver.class);
		intent.setAction("action.restart.service");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 10 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, sender);
	}

	/**
	 * Cancels the restart alarm by rebuilding the same broadcast PendingIntent. This works because
	 * PendingIntents with equal intents and request code match.
	 */
	private void unregisterRestartAlarm() {
		Log.d("BManagerConnectionService", "unregisterRestartAlarm()");
		Intent intent = new Intent(this, BManagerConnectionReceiver.class);
		intent.setAction("action.restart.service");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.cancel(sender);
	}

	/**
	 * Only logs; the backend binding reports through mConnection.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("BManagerConnectionService", "BManagerConnectionService onServiceConnected");
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.d("BManagerConnectionService", "BManagerConnectionService onServiceDisconnected");
	}

	/**
	 * Closes the backend connection first, then removes the peer. It returns true whatever either
	 * step does.
	 */
	public boolean connectionCancel() {
		Log.d("BManagerConnectionService", "connectionCancel mDevice=");
		closeConnection(true);
		disconnectSAP();
		return true;
	}

	/**
	 * Examples: nothing stored gives WATCH_FIRST_TIME. Stored A with address A gives WATCH_USED,
	 * with address B gives WATCH_NEW, and with null gives WATCH_ADDRESS_NULL.
	 */
	public int IsWatch(String address) {
		int status;
		String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
		Log.d("BManagerConnectionService", "IsWatch prevAddress : " + prevAddress + " address : " + address);
		if (prevAddress == null || prevAddress.length() == 0) {
			status = WATCH_FIRST_TIME;
		} else {
			if (address == null) {
				status = WATCH_ADDRESS_NULL;
			} else {
				if (prevAddress.equals(address)) {
					Log.d("BManagerConnectionService", "IsWatch used TRUE prevAddress : " + prevAddress + " address : " + address);
					status = WATCH_USED;
				} else {
					status = WATCH_NEW;
				}
			}
		}

		return status;
	}

	public static boolean isBTConnected() {
		Log.d("BManagerConnectionService"," isBTConnected  mBtConnected:" + mBtConnected);
		return mBtConnected;
	}

	/**
	 * Finds the connected watch's address and compares it with the stored one. A new watch
	 * replaces the stored address and clears local app data; a first-time watch only stores its
	 * address.
	 */
	public void checkIsNewWatch()
	{
		int status;
		String address = null;
		boolean nextStep = false;
		Log.d("BManagerConnectionService", "checkIsNewWatch mDeviceAddress : " + mDevice);
		if (mDevice != null) {
			address = mDevice.getAddress();
		} else {
			// Without mDevice, the address is taken from bonded devices that are connected on the
			// headset profile. Each one overwrites the address until one passes checkWatchName, so
			// when no device has a watch name, the last connected one is used.
			if (!nextStep && mBTAdapter != null) {
				Set<BluetoothDevice> bondedDevices1 = mBTAdapter.getBondedDevices();
				for (BluetoothDevice bd : bondedDevices1) {
					int bs = bd.getBondState();
					if (bs == BluetoothDevice.BOND_BONDED) {
						if ((mBluetoothHeadset != null) && (mBluetoothHeadset.getConnectionState(bd) == BluetoothProfile.STATE_CONNECTED)) {
							address = bd.getAddress();
							if (checkWatchName(bd.getName()))
								break;
						}
					}
				}
			}
		}
		status = IsWatch(address);
		Log.d("BManagerConnectionService", "checkIsNewWatch address : " + address + " status : " + status);
		// The stored address survives the wipe because it is written first and DeleteDir keeps
		// LastConnectedDeviceInfo.xml.
		if (status == WATCH_NEW) {
			Log.d("BManagerConnectionService", "New Watch from not setupwizard");
			setConnectedBluetoothAddressSharedPreferences(address);
			String filesPath = getFilesDir().getAbsolutePath();
			String prefPath = getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs";
			Log.d("BManagerConnectionService", "filesPath = " + filesPath + " prefPath : " + prefPath);
			DeleteDir(filesPath);
			DeleteDir(prefPath);
		} else if (status == WATCH_FIRST_TIME) {
			Log.d("BManagerConnectionService", "New Watch from setupwizard");
			setConnectedBluetoothAddressSharedPreferences(address);
		}
	}

	/* Deletes the app data under the given path, keeping the device info files. */
	void DeleteDir(String path){
		// Recursively deletes the contents of path except the five files named below, then the
		// folder itself. File.delete fails on a non-empty folder, so a folder that holds a kept
		// file stays. The check value is only logged.
		String prefPath = getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs";
		boolean check = path.equals(prefPath);
		Log.d("BManagerConnectionService", "DeleteDir check : " + check + " path : " + path + " : " + prefPath);
		File file = new File(path);
		if(file.exists() == true){
			File[] childFileList = file.listFiles();
			if(childFileList != null) {
				Log.d("BManagerConnectionService", "DeleteDir childFileList len = " + childFileList.length);

				for(File childFile : childFileList){
					if(childFile.isDirectory()){
						DeleteDir(childFile.getAbsolutePath());	//재귀호출
					} else if (childFile.getName().equals("LastConnectedDeviceInfo.xml") || childFile.getName().equals("WatchId.xml") || childFile.getName().equals("app_version.xml") || childFile.getName().equals("featuredlistforGM.xml") || childFile.getName().equals("featuredlistforWMS.xml")) {
						//skip
					} else {
						boolean childFileDeleteCheck = childFile.delete();
						Log.d("BManagerConnectionService", "childFileDeleteCheck = " + childFileDeleteCheck);
					}
				}
				boolean fileDeleteCheck = file.delete();
				Log.d("BManagerConnectionService", "fileDeleteCheck = " + fileDeleteCheck);
			}
		}else{
			Log.d("BManagerConnectionService", "DeleteDir path not exist!!");
		}
	}

	public void setFirstCheck(boolean check) {
		mFirstChecck = check;
	}
	public boolean getFirstCheck() {
		return mFirstChecck;
	}
	public void setAutoConnect(boolean set) {
		isDisconnectedByUser = set;
	}
	public boolean getAutoConnect() {
		return isDisconnectedByUser;
	}
	/**
	 * With the channel up, posts an ongoing foreground notification whose text names the watch:
	 * the saved MODEL_ALIASE_RENAME alias when set, otherwise the device name, otherwise no
	 * subtitle. Tapping it opens BManagerActivity. With the channel down, it stops the foreground
	 * state and removes the notification.
	 */
	public void setNotification()
	{
		if (isSAChannelConnected) {
			String title = mContext.getString(R.string.indicator_noti_title);
			String subTitle = "";

			String ConnectedDeviceAliaseRename = getConnectedAliaseDeviceRenameSharedPreferences("MODEL_ALIASE_RENAME");

			Log.d("BManagerConnectionService", "setNotification mDevice " + mDevice);
			String DisplayDeviceName = "";
			if (ConnectedDeviceAliaseRename == null) {
				DisplayDeviceName = (mDevice != null) ? mDevice.getName() : null;
			} else {
				if (ConnectedDeviceAliaseRename.equals("null")) {
					DisplayDeviceName = (mDevice != null) ? mDevice.getName() : null;
				} else {
					DisplayDeviceName = ConnectedDeviceAliaseRename;
				}
			}
			Log.d("BManagerConnectionService", "noti setNotification DisplayDeviceName : " + DisplayDeviceName);

			if (DisplayDeviceName != null) {
				subTitle = mContext.getString(R.string.indicator_noti_to, DisplayDeviceName);
			} else {
				subTitle = "";
			}
			Intent content = new Intent(this, BManagerActivity.class);
			mNoti = new Notification.Builder(getApplicationContext())
					.setContentIntent(PendingIntent.getActivity(this, 0,content,0))
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.w_manager))
					.setSmallIcon(R.drawable.stat_sys_wmanager_on)
					.setTicker(mContext.getString(R.string.indicator_noti_to, mContext.getString(R.string.indicator_noti_title)))
					.setContentTitle(title)
					.setContentText(subTitle)
					.setContentInfo("")
					.setOngoing(true)
					.setAutoCancel(false)
					.setShowWhen(false)
					.build();

			mNoti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
			startForeground(465, mNoti);
		} else {
			this.stopForeground(true);
		}
	}

	/*==========	Aliase Information	==========*/
	private String getConnectedAliaseDeviceRenameSharedPreferences(String _key) {
		// Returns the text "null" for a missing key. setNotification treats that text like no
		// alias.
		if (mPreferenceDeviceAliaseRename == null) {
			mPreferenceDeviceAliaseRename = getSharedPreferences("DeviceInfo", 0);
		}
		String value = mPreferenceDeviceAliaseRename.getString(_key, "null");

		return value;
	}

	/**
	 * Sends the notification settings to the watch for the last added package when it requests
	 * ENABLE_NOTIFICATION or is one of the listed package names. A package that meets both tests
	 * triggers two sends.
	 */
	public void sendAddedNotiSettings () {
		if (addedPackName != null) {
			PackageInfo pi = null;
			try {
				pi = mContext.getPackageManager().getPackageInfo(addedPackName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
				pi = null;
			}

			if (pi != null && pi.requestedPermissions != null) {
				for (String reqPermission : pi.requestedPermissions) {
					Log.d("BManagerConnectionService", reqPermission);
					if (reqPermission.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
						if (mBackendService != null) {
							Log.d("BManagerConnectionService", "added to noti list, and sended settings to B.");
							mBackendService.sendNotiSetting("false", true, false);
						}
						break;
					}
				}
			}

			if (addedPackName.equalsIgnoreCase("com.android.phone") || addedPackName.equalsIgnoreCase("com.android.mms")
					|| addedPackName.equalsIgnoreCase("com.twitter.android") || addedPackName.equalsIgnoreCase("com.facebook.katana")
					|| addedPackName.equalsIgnoreCase("com.android.email") || addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")
					|| addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") || addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")
					|| addedPackName.equalsIgnoreCase("com.sec.android.wallet") || addedPackName.equalsIgnoreCase("com.sds.mobiledesk")
					|| addedPackName.equalsIgnoreCase("com.android.phone") || addedPackName.equalsIgnoreCase("com.android.calendar")
					|| addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage") || addedPackName.equalsIgnoreCase("com.google.android.apps.plus")
					|| addedPackName.equalsIgnoreCase("com.google.android.talk") || addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")
					|| addedPackName.equalsIgnoreCase("com.google.android.gm")) {
				Log.d("BManagerConnectionService", "added to noti list, and sended settings to B.");
				Log.d("BManagerConnectionService", "this apps not have NOTI permission.");
				if (mBackendService != null) {
					mBackendService.sendNotiSetting("false", true, false);
				}
			}
		} else {
			Log.d("BManagerConnectionService", "addedPackName is null");
		}
	}

	/**
	 * Called back by the backend through ManagerServiceReceiver. It returns true when Bluetooth is
	 * on and either the user disconnected or no watch is on the headset profile. Example: adapter
	 * on and no headset watch gives true; adapter off gives false.
	 */
	@Override
	public boolean onDeviceDetachCheck() {
		String hfp = IsConnectedHFP();
		Log.d("BManagerConnectionService", "onDeviceDetachCheck BT enable : " + mBTAdapter.isEnabled() + " getAutoConnect : " + getAutoConnect() + " hfp : " + hfp);

		if(mBTAdapter.isEnabled() == true && (getAutoConnect() == true || hfp == null)) {
			return true;
		} else {
			return false;
		}
	}

	public void setNowUnpairState(boolean set) {
		isNowUnpairState = set;
	}
	public boolean getNowUnpairState() {
		return isNowUnpairState;
	}

	/**
	 * check service boot from bootcomplete broadcast receiver or not
	 */
	public boolean getIsBootComplete() {
		// The flag lives in servicestart_from_bootcomplete, so it survives service restarts. A
		// headset connection and openConnection's boot branches clear it.
		SharedPreferences bootEvent = getSharedPreferences("servicestart_from_bootcomplete", 0);
		boolean fromBootComplete = bootEvent.getBoolean("is_servicestart_from_bootcomplete", false);
		Log.d("BManagerConnectionService", "getIsBootComplete fromBootComplete : " + fromBootComplete);
		return fromBootComplete;
	}

	/**
	 * set true if the service started from bootcomplete
	 * set false when boot completed
	 */
	public void setIsBootComplete(boolean complete) {
		// Written with commit, so the next getIsBootComplete reads the new value at once.
		SharedPreferences bootEvent = getSharedPreferences("servicestart_from_bootcomplete", 0);
		SharedPreferences.Editor ed = bootEvent.edit();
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
	 * The name is lower-cased and checked for the lower-cased newGear text first. It then falls
	 * back to exact matches against WATCH_STRING, ignoring case. A null or empty name returns
	 * false. Example: WATCH_STRING[0] in other case passes, and the same name with a suffix fails.
	 */
	public static boolean checkWatchName(String deviceName) {
		Log.d("BManagerConnectionService", "checkWatchName WATCH_STRING"+WATCH_STRING[0]+", "+WATCH_STRING[1]+" deviceName : " + deviceName);
		final String newGear = "GALAXY Gear";
		int len;
		if (WATCH_STRING != null) {
			len = WATCH_STRING.length;
			Log.d("BManagerConnectionService", "checkWatchName len : " + len);
			if (deviceName != null && deviceName.length() > 0) {
				String lowerDeviceName = deviceName.toLowerCase();
				String lowerNewGear = newGear.toLowerCase();
				Log.d("BManagerConnectionService","lowerDeviceName = "+lowerDeviceName+"/lowerNewGear="+lowerNewGear+"/contains="+deviceName.contains(newGear));
				if (lowerDeviceName.contains(lowerNewGear)) {
					return true;
				}
				for (String name : WATCH_STRING) {
					if (len > 0) {
						Log.d("BManagerConnectionService", "name : " + name + " contain : " + deviceName.contains(newGear));
						if (name != null) {
							if (name.equalsIgnoreCase(deviceName)) {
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
     * Runs the service side of connection events. Messages that arrive after the service has been
     * collected are dropped, because the WeakReference then returns null.
     */
    private static class BManagerConnectionServiceHandler extends Handler {

        private WeakReference<BManagerConnectionService> mActivity;

		public BManagerConnectionServiceHandler(BManagerConnectionService activity) {
			mActivity = new WeakReference<BManagerConnectionService>(activity);
		}

        public void handleMessage(android.os.Message msg) {
            BManagerConnectionService activity = mActivity.get();

            AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(mContext);
            if (activity != null) {
                Log.d("BManagerConnectionService", "mHandler : " + msg.what);
                switch (msg.what) {
                    case MESSAGE_DEVICE_CONNECTED:
                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_CONNECTED mServiceHandler= " + mServiceHandler);
                        // Clears the channel flag and forwards code 1 to the main handler.
                        isSAChannelConnected = false;
                        if (mServiceHandler != null) {
                            mServiceHandler.obtainMessage(1)
                                    .sendToTarget();
                        }
                        break;
                    case MESSAGE_DEVICE_DISCONNECTED:
                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED mServiceHandler= " + mServiceHandler);

                        isSAChannelConnected = false;
                        // Updates the widget, shows a toast and vibrates for 500 ms unless the
                        // ringer is silent. Code 2 is forwarded to the main handler even when
                        // there is no context.
                        if (mContext != null) {

                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED updateWidget !!");
                        BmanagerFindmywatchWidgetProvider.updateWidget(mContext, appWidgetManager, activity.mAppWidgetId,
                                activity.getResources().getString(R.string.main_nodevice),
                                activity.getResources().getString(R.string.main_disconnected),
                                "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT", false);

                        Toast.makeText(mContext, R.string.gear_is_disconnected, Toast.LENGTH_LONG).show();
                        AudioManager mAudioManager = (AudioManager) mContext
                                .getSystemService(Context.AUDIO_SERVICE);
                        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            Vibrator vibrator = (Vibrator) mContext
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                        }   if (mServiceHandler != null) {
                            mServiceHandler.obtainMessage(2)
                                    .sendToTarget();
                        }

                        break;
                    case MESSAGE_CHANNEL_CONNECTED:
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED isNowSetupwizard : " + activity.isNowSetupwizard + " mServiceHandler= " + mServiceHandler);
                        
                        // msg.obj must be the connected BluetoothDevice. It becomes mDevice, which
                        // is used later for names and addresses.
                        mDevice = (BluetoothDevice) msg.obj;

                        if (mContext != null) {
                        	
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED updateWidget !!");
                        BmanagerFindmywatchWidgetProvider.updateWidget(mContext, appWidgetManager, activity.mAppWidgetId,
                                mDevice.getName(),
                                activity.getResources().getString(R.string.main_connected),
                                "com.samsung.android.app.watchmanager.widget.STOP", true);
                        }

                        // Asks the watch whether it was set up before; the answer comes back as
                        // MESSAGE_CHECK_FIRST_CONNECT. A recheck 5 s later resends the question
                        // once, if no answer has cleared isSendFirstConnection by then.
                        if (mBackendService != null) {
                            mBackendService.sendIsInitialedWatch();
                            isSendFirstConnection = true;
                            android.os.Message m = obtainMessage(MESSAGE_RECHECK_FIRST_CONNECT);
                            sendMessageDelayed(m, 5000);
                        }

                        break;
                    case MESSAGE_CHANNEL_DISCONNECTED:
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_DISCONNECTED mServiceHandler= " + mServiceHandler);
                        // Resets the channel state, stops the date and time timer and the
                        // foreground notification, then queues MESSAGE_CLOSE_CONNECTION,
                        // broadcasts CONNECTION_DISCONNECTED and sets wmanager_connected back to
                        // 0.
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

                        android.os.Message m = obtainMessage(MESSAGE_CLOSE_CONNECTION);

                        sendMessage(m);

                        activity.sendBroadcast(new Intent(
                                "android.intent.watchmanager.action.CONNECTION_DISCONNECTED"));

                        android.provider.Settings.System.putString(activity.getContentResolver(),
                                "wmanager_connected", "0");

                        break;
                    case MESSAGE_CLOSE_CONNECTION:
                        Log.d("BManagerConnectionService", "MESSAGE_CLOSE_CONNECTION isSAChannelConnected= "
                                + isSAChannelConnected);
                        // Polls every 1000 ms while the channel flag is still true; once it is
                        // false, code 4 goes to both activity handlers. Example: a flag that
                        // clears 2.5 s after the first check is seen false on the fourth check,
                        // about 3 s in.
                        if (isSAChannelConnected) {
                            // channel still open, check again later
                            android.os.Message mClose = obtainMessage(MESSAGE_CLOSE_CONNECTION);
                            sendMessageDelayed(mClose, 1000);
                        } else {
                            if (mServiceHandler != null) {
                                mServiceHandler.obtainMessage(4)
                                        .sendToTarget();
                            }
                            if (mService2Handler != null) {
                                mService2Handler.obtainMessage(4)
                                        .sendToTarget();
                            }
                        }
                        break;
                    case MESSAGE_OPEN_CONNECTION:
                        Log.d("BManagerConnectionService", "MESSAGE_OPEN_CONNECTION");
                        // Passing false means openConnection never starts a headset connect here.
                        // It only opens the channel to a watch already on the headset profile.
                        boolean mIsTimeAlarm = false;
                        if (!isSAChannelConnected) {
                            mIsTimeAlarm = false;
                            activity.openConnection(mIsTimeAlarm);
                        }
                        break;
                    case MESSAGE_HAPP_UNINSTALL:
                        Log.d("BManagerConnectionService", "MESSAGE_UNINSTALL_APP");
                        // msg.obj carries the phone package name to remove silently. The
                        // reflection errors are printed and otherwise ignored.
                        String packageName = msg.obj.toString();
                        try {
                            mPackageController.uninstallPackage(packageName);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        break;
                    case MESSAGE_RECHECK_FIRST_CONNECT:
                        Log.d("BManagerConnectionService", "MESSAGE_RECHECK_FIRST_CONNECT isSendFirstConnection : " + isSendFirstConnection);
                        // Resends only while no answer has arrived; the answer's handler clears
                        // the flag.
                        if(isSendFirstConnection) {
                        	//resend intent if first connection not complete.
                        	mBackendService.sendIsInitialedWatch();
                        }
                        break;
                    case MESSAGE_CHECK_FIRST_CONNECT:
                        // msg.obj is the watch's answer. Set up with a wizard: connect and pass
                        // the name with arg1 1. Set up without a wizard: send code 11 to an
                        // activity, or set needToGoSetupwizard. New in a wizard: connect with arg1
                        // 0 if a backup or update exists, else set the flag and send code 32. New
                        // otherwise: connect, notify, sync and replay pending work.
                        boolean isInitialedWatch = (Boolean) msg.obj;

                        Log.d("BManagerConnectionService", "MESSAGE_CHECK_FIRST_CONNECT isInitialedWatch : "
                                + isInitialedWatch);
                        isSendFirstConnection = false;
                        if (isInitialedWatch) {
                            Log.d("BManagerConnectionService", "This connection is isInitialedWatch TRUE");
                            Log.d("BManagerConnectionService", "mSetUpWizServiceHandler : " + mSetUpWizServiceHandler + "mServiceHandler : " + mServiceHandler + " mService2Handler : "
                            		+ mService2Handler);
                            if (mSetUpWizServiceHandler != null) {
                                Log.d("BManagerConnectionService", "1 : Setupwizard");
                                String deviceName = activity.channelConnectedState();
                                if (deviceName == null) {
                                    deviceName = "";
                                }
                                Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                                if (mSetUpWizServiceHandler != null) {
                                    mSetUpWizServiceHandler.obtainMessage(3,
                                            1, -1, deviceName).sendToTarget();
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
                        } else {// First Connect!!!
                            Log.d("BManagerConnectionService", "This connection is isInitialedWatch FALSE");
                            
                            if (mSetUpWizServiceHandler != null) {
                                Log.d("BManagerConnectionService", "3 : Setupwizard");
                                // A backup folder in external storage, or an app update in
                                // progress, lets the wizard continue with a normal connection.
                                // Without either, the wizard gets code 32.
                                String rootofDest = Environment.getExternalStorageDirectory()
                                        .getPath() + "/.BManager_backup";
                                File bakcup = new File(rootofDest);

                                Log.d("BManagerConnectionService", "3 : Setupwizard isAppUdate : " + BManagerActivity.isAppUdate);
                                if (bakcup.exists() || BManagerActivity.isAppUdate) {
                                    Log.d("BManagerConnectionService", "Bauckup Exist or updating");

                                    String deviceName = activity.channelConnectedState();

                                    if (deviceName == null) {
                                        deviceName = "";
                                    }
                                    Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                                    if (mSetUpWizServiceHandler != null) {
                                        mSetUpWizServiceHandler.obtainMessage(3,
                                             0, -1, deviceName).sendToTarget();
                                    }

                                } else {
                                    Log.d("BManagerConnectionService", "Bauckup no Exist");
                                    // The flag is set here without channelConnectedState, so no
                                    // timer, broadcast or notification starts at this point.
                                    isSAChannelConnected = true;

                                    if (mSetUpWizServiceHandler != null) {
                                        mSetUpWizServiceHandler.obtainMessage(32).sendToTarget();
                                    }
                                }
                            } else {
                            	Log.d("BManagerConnectionService", "4 : not Setupwizard");                            	
                                String deviceName = activity.channelConnectedState();

                                if (deviceName == null) {
                                    deviceName = "";
                                }
                                Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                                
                                Log.d("BManagerConnectionService", "mServiceHandler : " + mServiceHandler + " mService2Handler : " + mService2Handler);
                                
                                if (mServiceHandler != null) {
                                	activity.setIsNowSetupwizard(false);
                                    mServiceHandler.obtainMessage(3,
                                            deviceName).sendToTarget();
                                } else {
                                	Log.d("BManagerConnectionService", "mServiceHandler is null");
                                }
                                if (mService2Handler != null) {
                                	activity.setIsNowSetupwizard(false);
                                	mService2Handler.obtainMessage(3).sendToTarget();
                                } else {
                                	Log.d("BManagerConnectionService", "mService2Handler is null");
                                }

                                // Unless both clocklist.xml and wapplist.xml exist locally, the
                                // watch is asked for initial data. With both present, everything
                                // is synced and the pending installs and uninstalls are replayed.
                                File clock = mContext.getFileStreamPath("clocklist.xml");
                                File wapp = mContext.getFileStreamPath("wapplist.xml");
                                if (!(clock.exists() && wapp.exists())) {
                                    Log.d("BManagerConnectionService",
                                            "clock list or wapp list xml file does not exsist, request initial data from watch");
                                    mBackendService.sendGetInitialDataRequest();
                                } else {
                                    if (mBackendService != null) {
                                        mBackendService.syncAll(false);
                                    }
                                    // Pending installs are replayed from dummy_apk_installed. The
                                    // loop walks the stored set, while removals go to the copy
                                    // that is written back.
                                    SharedPreferences prefsInstallChecker = activity
                                            .getSharedPreferences("dummy_apk_installed",
                                                    Context.MODE_PRIVATE);
                                    Set<String> set_update = new HashSet<String>();
                                    Set<String> set_origin = prefsInstallChecker.getStringSet("packageName",
                                            new HashSet<String>());
                                    for (String name : set_origin) {
                                        Log.d("BManagerConnectionService", "name:" + name + " in [set_origin] update to [set_update]");
                                        set_update.add(name);
                                    }
                                    int countInstalled = set_update.size();
                                    Log.d("BManagerConnectionService", "check reserved installation dummy count= " + countInstalled);
                                    if (countInstalled > 0) {
                                    	// install the watch-side apk bundled in each reserved dummy apk
                                    	for (String bPackageName : set_origin) {
                                    		// Each recorded watch package maps back to its phone
                                    		// package. When that package is gone, all of its
                                    		// records are dropped from the copied set and the
                                    		// preferences, and nothing is sent.
                                    		String hPackageName = prefsInstallChecker.getString(bPackageName, "empty");
                                    		Resources mApkResources = null;
                                    		try {
                                    			mApkResources = activity.getApplicationContext().getPackageManager().getResourcesForApplication(hPackageName);
                                    		} catch (PackageManager.NameNotFoundException e) {
                                    			e.printStackTrace();
                                    			Log.d("BManagerConnectionService", "dummy apk uninstalled before install watch-side apk, do nothing");
                                    			SharedPreferences.Editor ed = prefsInstallChecker.edit();
                                    			set_update.remove(bPackageName);
                                        		ed.putStringSet("packageName", set_update);
                                        		ed.remove(bPackageName);
                                        		ed.remove(hPackageName);
                                        		ed.remove(bPackageName + "_filepath");
                                        		ed.remove(bPackageName + "_isNew");
                                        		ed.remove(bPackageName + "_master_app_name");
                                        		ed.remove(bPackageName + "_master_app_packagename");
                                        		ed.remove(bPackageName + "+_master_app_deeplink");
                                    			ed.commit();                                    			
                                    		} finally {
                                    			if(mApkResources != null){
                                        			String[] files = null;
                                        			String filepath = null;
                                        			AssetManager assetManager = mApkResources.getAssets();
                       
                                        			try {
                                        				files = assetManager.list("");
                                        			} catch (IOException e1) {
                                        				e1.printStackTrace();
                                        			}
                                        			if (files != null) {
                                        				Log.d("", "files.length = " + files.length);
                                        				for (int cnt = 0; cnt < files.length; cnt++) {
                                        					if (files[cnt].contains(".apk")) {
                                        						filepath = files[cnt];
                                        						Log.d("", "get " + filepath + " from dummy");
                                        						break;
                                        					}
                                        				}
                                        				if (filepath != null) {
                                        	                InputStream wappApk = null;
                                        	                String tempApkPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Gear";

                                        	                File tempApkDir = new File(tempApkPath);
                                        	                if (!tempApkDir.exists()) {
                                        	                    tempApkDir.mkdir();
                                        	                }
                                        	                
                                        	                final String apkFilePath = tempApkPath + File.separator + filepath;
                                        	                   			
                                        		            File apkFile = new File(apkFilePath);
                                        		            // Only an apk path whose canonical form stays inside
                                        		            // the target folder is written; other paths are
                                        		            // logged and that package is skipped.
                                        		            if (!isInsideDirectory(tempApkDir, apkFile)) {
                                        		                Log.d("BManagerConnectionService", "asset " + filepath + " resolves outside " + tempApkPath + ", skip " + bPackageName);
                                        		                continue;
                                        		            }
                        			            					
                            		                        try {
                            		                        	
                            		                            wappApk = assetManager.open(filepath);
                            		                            // The asset size is taken from available() and read
                            		                            // until it is full. A size of 0 writes no file.
                            		                            int size = wappApk.available();
                            		                            if (size > 0) {
                            		                                byte[] data = new byte[size];
                            		                     
                            		                                int off = 0, n;
                            		                                while (off < size && (n = wappApk.read(data, off, size - off)) > 0) {
                            		                                    off += n;
                            		                                }
                            		                                FileOutputStream fosExternal =  new FileOutputStream(apkFile);
                            		                                fosExternal.write(data);
                            		                                if(fosExternal != null){
                            		                                	fosExternal.close();
                            		                                }
                            		                            }
                            		                        } catch (IOException e) {
                            		                            e.printStackTrace();
                            		                        } finally {
                            		                            
                            		                            // The install request and file transfer run whenever
                            		                            // the apk file exists afterwards, including a file
                            		                            // left from an earlier run when this copy failed.
                            		                            if (apkFile.exists()) {
                            		                	            Log.d("BManagerConnectionService", "sap connected, try to install " + bPackageName + " on watch");
                            		                	            mBackendService.wappsInstallApkRequest(bPackageName, apkFilePath, 2);
                            		                	            mBackendService.sendFiletoRemotepeer(apkFilePath);
                            		                	        }
                            		                            
                            		                            if (wappApk != null) {
                            		                                try {
                            		                                    wappApk.close();
                            		                                } catch (IOException e) {
                            		                                    e.printStackTrace();
                            		                                }
                            		                            }
                            		                            
                            		                            
                            		                        }
                                        				} else {
                                        					// When the dummy package has no apk asset, its
                                        					// records are dropped from the copied set and the
                                        					// preferences.
                                        					String master_app_filename = prefsInstallChecker.getString(bPackageName+"_filepath", "emtpy");
                                        					Log.d("BManagerConnectionService", "consumer apk absent, remove " + bPackageName + " from dummy_apk_installed preference, path = " + master_app_filename);
                                        					Log.d("BManagerConnectionService", "Is this case really exist??");
                                        					
                                        					SharedPreferences.Editor ed = prefsInstallChecker.edit();
                                        	        		set_update.remove(bPackageName);
                                        	        		ed.putStringSet("packageName", set_update);
                                        	        		ed.remove(bPackageName);
                                        	        		ed.remove(bPackageName + "_filepath");
                                        	        		ed.remove(bPackageName + "_isNew");
                                        	        		ed.remove(bPackageName + "_master_app_name");
                                        	        		ed.remove(bPackageName + "_master_app_packagename");
                                        	        		ed.remove(bPackageName + "+_master_app_deeplink");
                                        	        		ed.commit();
                                        				}
                                        			}
                                        		}                                    			
                                    		}
                                    	}
                                    }
                                    
                                    // Each watch package queued while disconnected is sent as an
                                    // uninstall request with code 4. The set is left as stored
                                    // here.
                                    SharedPreferences prefsUninstallChecker = activity
                                            .getSharedPreferences("bside_uninstall_finish_checker",
                                                    Context.MODE_PRIVATE);
                                    Set<String> uninstallset = prefsUninstallChecker
                                            .getStringSet("packageName", new HashSet<>());
                                    int count = uninstallset.size();

                                    Log.d("BManagerConnectionService", "check reserved uninstallation count = " + count);

                                    if (count > 0) {
                                        for (String pkgName : uninstallset) {
                                            Log.d("BManagerConnectionService",
                                                    "sap connected, try to uninstall " + pkgName
                                                            + " from watch");
                                            mBackendService.wappsUnIstallApkRequest(
                                                    4, pkgName);
                                        }
                                    }
                                }
                            }
                        }
                        
                        break;
                    case MESSAGE_WRONG_SALES_CODE:
                        // Disconnects the headset and channel, then alerts the user that the sales
                        // codes differ.
                        activity.connectionManager(
                                "android.accessory.channel.request.action.DISCONNECT",
                                false);
                        String noti = "These devices are not compatible. Please try to connect devices with same sales code.";
                        Utilities.showServiceAlertDialog(activity.getApplicationContext(),
                                noti, "empty");
                        break;

                }
            }
        }
    }

    /**
     * True only when the canonical path of file starts with the canonical path of dir plus a
     * separator; canonical paths resolve ".." parts and links. Example: dir /sdcard/x and asset
     * ../y.apk give /sdcard/y.apk, so the result is false. An IOException also gives false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lets same-process clients get this service instance from the IBinder that onBind returns.
     */
    public class LocalServiceBinder extends Binder {
        public BManagerConnectionService getService() {
            return BManagerConnectionService.this;
        }
    }
}
