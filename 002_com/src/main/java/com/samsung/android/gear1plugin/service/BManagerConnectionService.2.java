package com.samsung.android.gear1plugin.service;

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

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GearManagerApplication;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.ServiceAlertDialogActivity;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.notification.WatchNotificationReceiver;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.util.Const;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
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
import java.lang.ref.WeakReference;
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

/**
 * Bridges the phone side and the Gear 1 watch. Reacts to Bluetooth, package, time, locale and
 * settings changes and forwards them through the bound ManagerProviderService.
 */
public class BManagerConnectionService extends Service implements
		ServiceConnection, ManagerProviderService.ManagerServiceReceiver {
	
	private final String META_MASTET_APP_NAME = "master_app_name";
	
	private final String META_MASTET_APP_PACKAGENAME = "master_app_packagename";

	private BluetoothAdapter mBTAdapter = null;
	
	private BluetoothHeadset mBluetoothHeadset = null;

	public static int mBluetoothHeadsetState = BluetoothProfile.STATE_DISCONNECTED;

	private int mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;

	public static boolean isContext = false;

	Messenger mService = null;

	private SA mSamsungAccessory = null;

	public static ManagerProviderService mBackendService = null;

	private boolean isSAConnecting = false;  

	/**
	 * Local binder, so callers in the same process get this instance directly.
	 */
	private final IBinder mBinder = (IBinder) new LocalServiceBinder();

	private static int mIsConnectedRemoteConsumer = 2;

	/**
	 * SAP/SPP connection result
	 */
	public static boolean isSAChannelConnected = false;

	public static String mTryDeviceAddress = null;

	/**
	 * Unknown-source install queue shared across instances. The head is the package whose dialog
	 * is showing, and the rest wait their turn.
	 */
	private static LinkedList<String> mInstallPendingAppList = new LinkedList<String>();

	private boolean mFirstChecck = false;

	private final int NOTI_ID = 465;

	private Notification mNoti = null;
	
	private boolean isDisconnectedByUser = false;

	private boolean isNowSetupwizard = false;

	private String addedPackName = null;
	
	private static PackageController mPackageController;
	
	public static boolean isNowUnpairState = false;

	private boolean mRetryConnect = false;
	
	private String mRetryDeviceName = "";

	private String mRetryDeviceAddr = "";

	private int nSafety = 0;

	private int nSafety_cam = 0;

	private boolean tryBtReset = false;

	private int BREDR_LINK_TYPE = 1;

	private int REASON_LINK_LOSS = 8;

	private int mAppWidgetId = 0;
	
	public TimerTask mDateAndTimeTask = null;
	public Timer mDateAndTimeTimer = null;
	public boolean needToGoSetupwizard = false;

	/**
	 * Handed out by mBinder so in-process clients can call the service directly.
	 */
	public class LocalServiceBinder extends Binder {
		public BManagerConnectionService getService() {
			return BManagerConnectionService.this;
		}
	}
	
	private static Handler mServiceHandler = null;
	private static Handler mService2Handler = null;
	
	/**
	 * Built with no Handler, so onChange runs on a binder thread, not the main thread.
	 */
	private final ContentObserver connectedWearableContentObserver = new ContentObserver(null) {
		public void onChange(boolean selfChange) {
			Log.d("CrossConnection", "connectedWearableContentObserver :: onChange = " + selfChange);
			String wearable = Settings.System.getString(getContentResolver(),
					"connected_wearable");
			Log.d("CrossConnection", "Gear1 Connected wearable : " + wearable);
			// Any non-empty value other than "Gear1" or "Gear2" means another wearable is taking
			// over. Null or empty leaves the connection alone.
			if (wearable != null && wearable.length() > 0 &&
					!"Gear2".equals(wearable) &&
					!"Gear1".equals(wearable) ) {
				Log.d("CrossConnection", "Another device trying to connect. I'm disconnecting.");
				// Disconnect first, then set auto-connect.
				connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
				setAutoConnect(true);
			}
			super.onChange(selfChange);
		}
	};

	/**
	 * Re-enables Bluetooth after the adapter has been switched off for recovery. It holds the
	 * service weakly so a delayed message does not keep a destroyed service alive.
	 */
	private static class BMHandler extends Handler {

		private final WeakReference<BManagerConnectionService> mActivity;

		public BMHandler(BManagerConnectionService mActivity) {
			this.mActivity = new WeakReference<BManagerConnectionService>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the service is gone, the message is dropped and the adapter stays off.
			BManagerConnectionService activity = mActivity.get();
			if (activity != null) {
				// Cleared before enable(), so the next STATE_OFF takes the normal path instead of
				// scheduling another enable.
				activity.tryBtReset = false;
				activity.mBTAdapter.enable();
			}
		}
	}

	/**
	 * Pauses the find-my-watch alert while a call rings or is active and resumes it at idle. Acts
	 * only while the search flag is set and the backend is bound.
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
	 * Fills the headset proxy once the HFP profile binds, then refreshes the cached state for any
	 * connected device.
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

								// Refreshes only an already-connected state and never raises a
								// disconnected one. With several devices, the last one in the list
								// wins.
								if (mBluetoothHeadsetState == BluetoothProfile.STATE_CONNECTED) {
									mBluetoothHeadsetState = headsetState;
									// Audio state is read only when audio is up; otherwise the
									// previous value stays.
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

				public void onServiceDisconnected(int profile) {
					Log.d("BManagerConnectionService", "onServiceDisconnected() : " + profile);
					// Losing the proxy resets both cached states, so nothing reports a stale
					// connection.
					if (profile == BluetoothProfile.HEADSET) {
						mBluetoothHeadset = null;
						mBluetoothHeadsetState = BluetoothProfile.STATE_DISCONNECTED;
						mBluetoothHeadsetAudioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
					}
				}
			};


	/**
	 * Binding to the backend service hooks this service in as message handler and receiver, then
	 * does any pending connect work.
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
				// A SAP connect requested before the backend was bound is replayed here once. The
				// saved name and address are then cleared so it won't repeat.
				if (mRetryConnect ) {
					connectSAP(mRetryDeviceAddr, mRetryDeviceName);
					mRetryConnect = false;
					mRetryDeviceAddr = "";
					mRetryDeviceName = "";
				} else if (IsConnectedHFP() != null) {
					Log.d("BManagerConnectionService", "IsConnectedHFP true  getAutoConnect : "
							+ getAutoConnect());
					// Requests a channel connect only when HFP is already up and the auto-connect
					// flag is false.
					if (!getAutoConnect()) {
						connectionManager("android.accessory.channel.request.action.CONNECT",
								false);
					}
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("BManagerConnectionService", "onServiceDisconnected : Android Service Disconnected");
			mService = null;
		}
	};

	/**
	 * Handles the user's answer to the unknown-source dialog for the package at the head of the
	 * queue.
	 */
	final BroadcastReceiver mUnknownSourceResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.samsung.android.gear1plugin.unknownsource_result")) {
				String h_PackageName = (String) intent
						.getStringExtra("h_packageName");
				// A missing result extra reads as 0 and is handled like a refusal, so the package
				// is uninstalled.
				int result = (int) intent.getIntExtra("result", 0);
				if (h_PackageName != null) {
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

				// The head is removed even when the package name was null, so one bad reply cannot
				// stall the queue.
				if (mInstallPendingAppList.size() > 0) {
					mInstallPendingAppList.remove();
				}
				// Only one dialog is shown at a time. The next queued package gets its dialog
				// after this answer.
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
	 * Watches app installs and removals to keep watch-side apps, notification settings and
	 * uninstall bookkeeping in step with the phone.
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
				// Provider packages return early, before the notification receiver and the
				// "notipack" preference are touched.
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
				SharedPreferences prefsinstallchecker = getSharedPreferences(
						"prepared_install_from_samsungapps",
						MODE_PRIVATE);
				// The flag is one-shot. When true it is removed below, so a later reinstall of the
				// same package is checked again.
				boolean bInstallFromSamsungapps = prefsinstallchecker
						.getBoolean(installedhPackageName, false);
				
				boolean isWatchApp = false;
				isContext = true;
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

				SharedPreferences sp = getSharedPreferences(
						"notipref", 0);
				SharedPreferences.Editor editor_installedapp = sp.edit();
				// Stored for every added package except providers, whether or not it turns out to
				// be a watch app.
				editor_installedapp.putString("notipack", installedhPackageName);
				editor_installedapp.commit();
				if (pi != null && pi.requestedPermissions != null) {
					for (String reqPermission : pi.requestedPermissions) {
						// Being a watch app is decided only by requesting this permission.
						if (reqPermission.equals("com.samsung.wmanager.APP")) {
							isWatchApp = true;
							break;
						}
					}
				}
				if (!bInstallFromSamsungapps) {
					if (isWatchApp) {
						if (isUnknownSourcePermitted()) {
							installWatchApp(installedhPackageName);
						} else {
							// Queued before the dialog is shown, because the result receiver
							// removes the head when the answer arrives.
							mInstallPendingAppList
									.add(installedhPackageName);
							showUnknownSourceDialog(installedhPackageName);
						}
					}
					else {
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
			} 
			else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				boolean forReplacing = intent.getBooleanExtra(
						Intent.EXTRA_REPLACING, false);
				Log.i("BManagerConnectionService", "forReplacing=" + forReplacing + " intent="
						+ intent); 
				// Removals that are part of an update (EXTRA_REPLACING true) are skipped entirely,
				// including the notification receiver call at the end.
				if (forReplacing == false) {

					String hPackageName = intent.getData()
							.getSchemeSpecificPart();
					
					if(hPackageName!=null && !hPackageName.isEmpty()){
						Log.d("BManagerConnectionService","android.intent.action.PACKAGE_REMOVED packagename = " + hPackageName);
						Log.d("BManagerConnectionService","android.intent.action.PACKAGE_REMOVED isEmpty = " + hPackageName.isEmpty());
						int len = Constants.providerPkgNames.length;
						Log.d("BManagerConnectionService","Removed Provider list len : " + len);
						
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

					SharedPreferences prefsUninstallFrom = getSharedPreferences(
							"uninstall_from_Bmanager", MODE_PRIVATE);
					SharedPreferences.Editor edUninstallFromB = prefsUninstallFrom
							.edit();
					// A key here means the uninstall was started from this manager. The key is
					// removed and nothing is sent to the watch.
					if (prefsUninstallFrom.contains(hPackageName)) {
						Log.d("BManagerConnectionService",
								"Uninstall from Bmanager, uninstall succeed, do nothing");
						edUninstallFromB.remove(hPackageName);
						edUninstallFromB.commit();
					} else {
						String bPackageName = null;
						int apptype = 0; // 1: clock app, 2: wapp app
						SharedPreferences prefsInstalledClock = getSharedPreferences(
								"installed_clock_app", MODE_PRIVATE);
						SharedPreferences prefsInstalledWapp = getSharedPreferences(
								"installed_wapp_app", MODE_PRIVATE);
						// "empty" is the not-found sentinel. If a package appears in both
						// preferences, the clock entry wins.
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
							// Connected case: the uninstall goes to the watch now. Disconnected
							// case: it is recorded so it can finish on the next connection.
							if (isSAChannelConnected) {
								// The matching uninstalling flag is set before the request goes
								// out.
								if (apptype == 1) {
									ClocksUninstall.mClockUninstalling = true;
								} else {
									WatchAppsUninstall.mWappUninstalling = true;
								}
								mBackendService.wappsUnIstallApkRequest(3, bPackageName); 
								
								// if the removed clock is the one shown, switch the watch to the weather clock
								File xmlFile = getApplicationContext()
										.getFileStreamPath("clocklist.xml");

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
										// Only the first PackageName and IsShown child of each
										// item are compared. An item missing either child throws,
										// is logged by the generic catch, and ends the scan.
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
													// Switches only when the removed clock is the one
													// marked shown. The scan stops after the first
													// match.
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
								// FLAG_ONE_SHOT makes the PendingIntent usable only once. It is
								// sent immediately to open the alert activity.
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
								Set<String> set_origin = prefsUninstallChecker
										.getStringSet("packageName",
												new HashSet<String>());
								// The set from getStringSet must not be modified, so its contents
								// are copied into a new set before adding bPackageName.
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
								// A set, so removing the same package twice while disconnected
								// records it once.
								set_update.add(bPackageName);
								edUninstallChecker
										.putStringSet("packageName",
												set_update);
								edUninstallChecker.commit();
							}
						}
						else {
							Log.d("BManagerConnectionService",
									"android.intent.action.PACKAGE_REMOVED received, case1: not a watch application, case2: installing canceled by user via samsungapp, so uninstall dummy apk");
							String bAppName = null;
							String masterAppName = null, 
									consumerPackageName = "empty";
							// Reached when the removed package is in neither installed preference.
							// The "_consumer_packagename" key is checked in the clock preferences
							// first, then in the watch-app preferences.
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
							// masterAppName is non-null only when a consumer key was found.
							// bAppName may still be the "empty" sentinel in the message.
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
					WatchNotificationReceiver mNotiReceiver = new WatchNotificationReceiver();
					mNotiReceiver.onNotiReceive(context, intent);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				Log.d("BManagerConnectionService","android.intent.action.PACKAGE_REPLACED"+packageName);
			}
		}

		// False until the "unknown_sources_permission" preference has been set to true.
		private boolean isUnknownSourcePermitted() {
			SharedPreferences sp = getSharedPreferences(
					"unknown_sources", MODE_PRIVATE);
			boolean permitted = sp.getBoolean(
					"unknown_sources_permission", false);
			return permitted;
		}
	};
	
	private BManagerConnectionServiceHandler mHandler = new BManagerConnectionServiceHandler(this);
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", " BluetoothReceiver : mReceiver action :" + action);
            
			// Tracks HFP state and uses an HFP connect as the trigger for SAP connection attempts.
			if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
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
						// The boot-complete flag is cleared on the first HFP connect after it was
						// set.
						boolean isBoot = getIsBootComplete();
						Log.d("BManagerConnectionService", "HFP Connected check isBoot : " + isBoot);
						if (isBoot) {
							setIsBootComplete(false);
						}
						Log.d("BManagerConnectionService", "SAP mIsConnectedRemoteConsumer = "
								+ mIsConnectedRemoteConsumer
								+ " isSAChannelConnected= "
								+ isSAChannelConnected);
						// No new SAP attempt is made while mIsConnectedRemoteConsumer is 3.
						if (mIsConnectedRemoteConsumer != 3) {
		
							int isWatch = IsWatch(device.getAddress());
							Log.d("BManagerConnectionService",
									"[HFP Connected] IsWatch ?? : " + isWatch);
							// A result of 101 connects straight away. Results 100 and 102 connect
							// only if the device name passes checkWatchName. Any other result is
							// only logged.
							if (isWatch == 101) {
								Log.d("BManagerConnectionService", "Watch is used. Try to connect SAP");
								// Recorded before connectSAP so the attempted address is set when
								// the connect runs.
								mTryDeviceAddress = device.getAddress();
								connectSAP(device.getAddress(), device.getName());
							} else if (isWatch == 100 || isWatch == 102){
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
					if (device != null) {

						Log.d("BManagerConnectionService", "Bluetooth HFP DISCONNECTED ++ "
								+ device.getAddress());
						mBluetoothHeadsetState = BluetoothProfile.STATE_DISCONNECTED;
						mBluetoothHeadsetAudioState = mBluetoothHeadset
								.getAudioState(device);
						Log.d("BManagerConnectionService", "HFP STATE_DISCONNECTED mBluetoothHeadsetState = "
								+ mBluetoothHeadsetState
								+ " mBluetoothHeadsetAudioState ="
								+ mBluetoothHeadsetAudioState);
						String curAddress = getConnectedBluetoothAddressSharedPreferences(
								"BT_MAC_ADDRESS");
						// Only the device saved under "BT_MAC_ADDRESS" cancels SAP. Other HFP
						// devices disconnecting change only the cached state.
						if (device.getAddress().equals(curAddress)) {
							Log.d("BManagerConnectionService",
									"Bluetooth "
											+ "isSAChannelConnected : "
											+ isSAChannelConnected);

							// The pending SAP attempt for that address is cancelled before
							// connectionCancel runs.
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

				int state = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, 0);
				Log.d("BManagerConnectionService", " BluetoothReceiver : ACTION_BOND_STATE_CHANGED state : " + state);

				switch (state) {
				case BluetoothDevice.BOND_NONE:

					// Message arg1 is 1 when bluetoothpairCheck() holds and 0 when it does not.
					// The same pattern repeats through the Bluetooth branches below.
					if (!bluetoothpairCheck()) {
						// Read by the STATE_OFF branch to choose which messages to send when the
						// adapter turns off.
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
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				Log.d("BManagerConnectionService", " BluetoothReceiver : ACTION_STATE_CHANGED state : " + state);

				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					// case to recover bt
					
					Log.d("BManagerConnectionService", " BluetoothReceiver STATE_OFF isNowUnpairState : " + isNowUnpairState);
					// Recovery path: an ACL link loss during SAP disabled the adapter, and it is
					// re-enabled 500 ms after STATE_OFF arrives.
					if (tryBtReset) {
						Log.d("BManagerConnectionService", "Recovery case bt enable : BT on after 500ms" );
						btOnHandler.sendEmptyMessageDelayed(0, 500);
					}else{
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
				// Extras are read by name with default 0. A broadcast without them never matches
				// link type 1 and reason 8, so the reset is never triggered.
				int reason = intent.getIntExtra("android.bluetooth.device.extra.DISCONNECTION_REASON", 0);
				int linktype = intent.getIntExtra("android.bluetooth.device.extra.LINKTYPE", 0);
				Log.d("BManagerConnectionService", "Bluetooth ACL disconnect "+ "linktype:" + linktype + " reason: " + reason + " SAP : "+ ManagerProviderService.connectSAPStatus);
				if (linktype == BREDR_LINK_TYPE && reason == REASON_LINK_LOSS) {
					// The adapter is reset only for a BR/EDR link loss while connectSAPStatus is
					// 1. The status is cleared so the same loss does not trigger another reset.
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
	 
	private final BMHandler btOnHandler = new BMHandler(this);

	private boolean callInProgress = false;

	/**
	 * 30 * 1000 = 30000 ms total with 1000 ms ticks. onTick does nothing; only onFinish matters,
	 * clearing callInProgress.
	 */
	private CountDownTimer callTimer = new CountDownTimer(30 * 1000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			Log.d("BManagerConnectionService", "CountDownTimer::onFinish");
			callInProgress = false;
		}
	};

	private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "Broadcast onReceive:"
					+ action);
			// Date and time are sent only at idle. A change seen during a call sets
			// callInProgress, and the next idle change restarts the 30 s timer and skips the send.
			if (Intent.ACTION_DATE_CHANGED.equals(action) 
					|| Intent.ACTION_TIME_CHANGED.equals(action)) {
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				int callStatus = telManager.getCallState();
				// 0 is TelephonyManager.CALL_STATE_IDLE.
				if (callStatus == 0) {
					Log.d("BManagerConnectionService", "Call satate is CALL_STATE_IDLE, "
							+ "sync with B");
					if (callInProgress) {
						callTimer.cancel();
						callTimer.start();
					}
					Log.d("BManagerConnectionService", "sened Date callInProgress = " + callInProgress);
					// The else log blames a null backend, but it also runs when the send is
					// skipped only because callInProgress is true.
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
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				int callStatus = telManager.getCallState();
				if (callStatus == TelephonyManager.CALL_STATE_IDLE) {
					if(mBackendService!=null){
						// The time zone is sent before date and time, so the watch can read the
						// new time in the new zone.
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
				// Locale change: rebuild notification_result.xml with names in the new language
				// while keeping the earlier per-app entries, then refresh the copy for sending.
				isContext = true;

				if (getApplicationContext() != null) {

					String fileName = "notification_result.xml";

					File loadfile = getApplicationContext().getFileStreamPath(
							fileName);
					InputStream is = null;
					DocumentBuilder parser;
					Document preRoot = null;
					Document aftRoot = null;
					
					Boolean isXmlExist = loadfile.exists();

					// The old file is parsed into preRoot and then deleted, so LoadPreloadApps
					// starts from no file.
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

						if (loadfile.exists()) {
							boolean loadfileDeleteCheck = loadfile.delete();
							Log.d("BManagerConnectionService", "loadfileDeleteCheck : "
									+ loadfileDeleteCheck);
						}
					}
					
					WatchNotificationPreload preloadApps = new WatchNotificationPreload(
							getApplicationContext());
					preloadApps.LoadPreloadApps();
					
					// The file is parsed again after LoadPreloadApps. If it was not recreated, the
					// parse fails, aftRoot stays null and no names are carried over.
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

							// Matches by index: the i-th package and i-th entryname of a document
							// are treated as one entry. For each old entry whose package text
							// equals a new one, the old entryname takes the new text.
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

						try {
							Transformer transformer = TransformerFactory
									.newInstance().newTransformer();
							transformer.setOutputProperty(OutputKeys.INDENT,
									"yes");
							StreamResult result = new StreamResult(loadfile);
							// preRoot is written back, so the entries keep earlier settings and
							// only entryname changes.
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

					// The copy runs even when no file existed. Then FileNotFoundException is
					// logged and the sending copy is left as it was.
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

						// Copied in 1024-byte chunks. A 2500-byte file takes writes of 1024, 1024
						// and 452.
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
					preloadApps.makeTempXML();
					Log.d("BManagerConnectionService",
							"remaked noti setting XML.(preload apps)");
				} else {
					Log.d("BManagerConnectionService", "mContext is null");
				}

				if (mBackendService != null) {
					
					// The language-changing broadcast and notification go out only while the SA
					// channel is connected. The locale and Archive setting are sent whenever the
					// backend is bound.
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
	 * new Handler() binds to the looper of the thread that builds this service, so these observers
	 * report there.
	 */
	private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        	Log.d("BManagerConnectionService", "Automatic data and time changed.");
    		if (mBackendService != null) {
    			try {
					// getInt without a default throws SettingNotFoundException when the setting is
					// absent. That is logged and nothing is sent.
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
    
    private ContentObserver timezoneContentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        	Log.d("BManagerConnectionService", "Automatic time zone changed.");
    		if (mBackendService != null) {
    			try {
					// Only with automatic time zone on; the zone goes before date and time, as in
					// the broadcast path.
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
     * Mirrors the watch's safety flags into system settings, then forwards them.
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
            
            // The values are read back after writing, so nSafety and nSafety_cam hold what the
            // settings now contain.
            nSafety = Settings.System.getInt(getApplicationContext()
                    .getContentResolver(), "safety_enable", 0);
            nSafety_cam = Settings.System.getInt(getApplicationContext()
                    .getContentResolver(), "safety_cam_disable", 0);
            String disableCam = Integer.toString(nSafety_cam);
            Log.d("BManagerConnectionService", "safety enable = " + nSafety);
            Log.d("BManagerConnectionService", "safety cam disable = " + nSafety_cam);
            
    		if (mBackendService != null) {
               // The flags go as strings: onOff as "true" or "false", and the camera flag as "0"
               // or "1".
               mBackendService.sendSafetyOnOff(Boolean.toString(onOff), disableCam);
           }
        }
    };
    
    private final BroadcastReceiver mShortcutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("BManagerConnectionService", "Broadcast onReceive:" + action);
            final String mStringExtra = intent.getStringExtra("SHORTCUT_DATA");
            
    		if (mBackendService != null) {
               // The SHORTCUT_DATA extra is forwarded as is, even when absent.
               mBackendService.sendShortcutClocks(mStringExtra);
           }
        }
    };
    
    private final BroadcastReceiver mDisconnectGear1Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BManagerConnectionService", "mDisconnectGear1Receiver action : "
					+ action);
			// An external disconnect request is handled like the other-wearable case: disconnect
			// first, then set auto-connect.
			if ("com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE".equals(action)) {
				// will disconnect my device here
				Log.d("BManagerConnectionService", "Disconnecting Gear1 device");
				connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
				setAutoConnect(true);
			}
		}
	};  
	
    private final BroadcastReceiver mPluginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        			String action = intent.getStringExtra("plugin") == null ? intent.getAction() : intent.getAction();
                    String pluginName = intent.getStringExtra("plugin");
                    if (action != null) {
                            Log.d("BManagerConnectionService", "G1G2switch:: Gear1plugin receive action = "
                                + action);
                           if(action.equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI")) {
		                           Log.d("BManagerConnectionService", "G1G2switch::pluginName = " + pluginName);
		                           Log.d("BManagerConnectionService", "G1G2switch::pluginName = " + "Gear2");
		                           // Switching to Gear2 shuts this plugin down: unbind, stop the
		                           // service, wait 2 s on the receiver's thread, then kill the
		                           // process.
		                           if("Gear2".equals(pluginName)){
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
}
