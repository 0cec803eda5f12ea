package com.samsung.android.app.watchmanager.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.BManagerBaseActivity;
import com.samsung.android.app.watchmanager.GearManagerApplication;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ServiceAlertDialogActivity;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.app.watchmanager.notification.WatchNotificationPreload;
import com.samsung.android.app.watchmanager.notification.WatchNotificationReceiver;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;
import com.samsung.android.managerprovider.backend.Constants;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.sdk.accessory.SA;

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
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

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

public class BManagerConnectionService extends Service implements
		ServiceConnection, ManagerProviderService.ManagerServiceReceiver {

	private final String META_MASTET_APP_NAME = "master_app_name";
	private final String META_MASTET_APP_PACKAGENAME = "master_app_packagename";

	public static boolean isSAChannelConnected = false;

	private final IBinder mBinder = new LocalServiceBinder();

	public static Context mContext = null;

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

			nSafety = Settings.System.getInt(mContext.getContentResolver(),
					"safety_enable", 0);
			nSafety_cam = Settings.System.getInt(mContext.getContentResolver(),
					"safety_cam_disable", 0);

			String stringCam = Integer.toString(nSafety_cam);

			Log.d("BManagerConnectionService", "safety enable = " + nSafety);
			Log.d("BManagerConnectionService", "safety cam disable = " + nSafety_cam);

			if (mBackendService != null) {

				mBackendService.sendSafetyOnOff(Boolean.toString(onOff),
						stringCam);
			}
		}
	};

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

	public class LocalServiceBinder extends Binder {
		public BManagerConnectionService getService() {
			return BManagerConnectionService.this;
		}
	}

	final BroadcastReceiver mUnknownSourceResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.samsung.android.app.watchmanager.unknownsource_result")) {
				String h_PackageName = intent.getStringExtra("h_packageName");
				int result = intent.getIntExtra("result", 0);
				if (h_PackageName != null) {
					if (result == 1) {
						installWatchApp(h_PackageName);
					} else {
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

	@SuppressLint("CommitPrefEdits")
	private final BroadcastReceiver mPackageBroadcastReciver = new BroadcastReceiver() {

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

				installedhPackageName = intent.getData()
						.getSchemeSpecificPart();
				addedPackName = installedhPackageName;

				Log.d("BManagerConnectionService", "installedhPackageName =" + installedhPackageName);

				SharedPreferences prefsinstallchecker = getSharedPreferences(
						"prepared_install_from_samsungapps",
						Context.MODE_PRIVATE);

				boolean fromSamsungApps = prefsinstallchecker.getBoolean(
						installedhPackageName, false);
				if (mContext == null) {
					mContext = getApplicationContext();
				}
				try {
					pi = mContext
							.getPackageManager()
							.getPackageInfo(installedhPackageName,
									PackageManager.GET_PERMISSIONS);
				} catch (PackageManager.NameNotFoundException e) {
				}

				mNotiReceiver = new WatchNotificationReceiver();
				mNotiReceiver.onNotiReceive(context, intent);

				notiPref = getSharedPreferences("notipref", Context.MODE_PRIVATE);
				notiEditor = notiPref.edit();
				notiEditor.putString("notipack", installedhPackageName);
				notiEditor.commit();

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
							mInstallPendingAppList
									.add(installedhPackageName);
							showUnknownSourceDialog(installedhPackageName);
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
							if (isSAChannelConnected) {
								if (apptype == 1) {
									ClocksUninstall.mClockUninstalling = true;
								} else {
									WatchAppsUninstall.mWappUninstalling = true;
								}
								mBackendService.wappsUnIstallApkRequest(3,
										bPackageName);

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

					mNotiReceiver1 = new WatchNotificationReceiver();
					mNotiReceiver1.onNotiReceive(context, intent);

				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				Log.d("BManagerConnectionService", "android.intent.action.PACKAGE_REPLACED"
						+ packageName);
			}
		}
	};

	public static int mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;
	private int mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
	private BluetoothAdapter mBTAdapter = null;
	private BluetoothHeadset mBluetoothHeadset = null;
	public static ManagerProviderService mBackendService = null;
	private static Handler mServiceHandler;
	private static Handler mService2Handler;
	private static PackageController mPackageController;
	private static int mIsConnectedRemoteConsumer = 2;
	Messenger mService = null;
	private SA mSamsungAccessory = null;
	private boolean isSAConnecting = false;

	public static String mTryDeviceAddress = null;

	private boolean mFirstChecck = false;

	final private int NOTI_ID = 465;
	private Notification mNoti = null;
	private boolean isDisconnectedByUser = false;
	private static LinkedList<String> mInstallPendingAppList = new LinkedList<String>();
	public static boolean isNowUnpairState = false;
	public boolean needToGoSetupwizard = false;
	private boolean isNowSetupwizard = false;
	private String addedPackName = null;
	private boolean mRetryConnect = false;
	private String mRetryDeviceName = "";
	private String mRetryDeviceAddr = "";

	private int nSafety = 0;
	private int nSafety_cam = 0;
	private boolean tryBtReset = false;
	private int BREDR_LINK_TYPE = 1;
	private int REASON_LINK_LOSS = 8;

	private BManagerConnectionServiceHandler mHandler = new BManagerConnectionServiceHandler(this);

	private int mAppWidgetId = 0;

	public TimerTask mDateAndTimeTask = null;
	public Timer mDateAndTimeTimer = null;

	public BManagerConnectionService() {

	}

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

						boolean isBoot = getIsBootComplete();
						Log.d("BManagerConnectionService", "HFP Connected check isBoot : " + isBoot);
						if (isBoot) {
							setIsBootComplete(false);
						}
						Log.d("BManagerConnectionService", "SAP mIsConnectedRemoteConsumer = "
								+ mIsConnectedRemoteConsumer
								+ " isSAChannelConnected= "
								+ isSAChannelConnected);
						if (mIsConnectedRemoteConsumer != 3) {
							Log.d("BManagerConnectionService", "show dialog mServiceHandler : "
									+ String.valueOf(mServiceHandler));
							int isWatch = IsWatch(device.getAddress());
							// do not check the name string if the watch is
							// already used
							Log.d("BManagerConnectionService", "[HFP Connected] IsWatch ?? : "
									+ isWatch);
							if (isWatch == 101) {
								Log.d("BManagerConnectionService", "Watch is used. Try to connect SAP");
								mTryDeviceAddress = device.getAddress();
								connectSAP(device.getAddress(),
										device.getName());
							} else if (isWatch == 100
									|| isWatch == 102) {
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

						String curAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
						if (device.getAddress().equals(curAddress)) {
							Log.d("BManagerConnectionService", "Bluetooth isSAChannelConnected : "
									+ isSAChannelConnected);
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

	private Handler btOnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tryBtReset = false;
			mBTAdapter.enable();
		}
	};

	private boolean callInProgress = false;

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

						if (preRoot != null) {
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

	private ContentObserver dateFormatContentObserver = new ContentObserver(new Handler()) {

		public void onChange(boolean selfChange) {
			Log.d("BManagerConnectionService", "Date format changed.");
			if (mBackendService != null) {
				mBackendService.sendDateFormat();
			}
			super.onChange(selfChange);
		}
	};

	private ContentObserver time1224ContentObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			Log.d("BManagerConnectionService", "time 12/24 changed.");
			if (mBackendService != null) {
				mBackendService.sendTime1224();
			}
			super.onChange(selfChange);
		}
	};

}
