/*
 * Runs as an accessory agent service that gathers notifications from broadcast intents, from panel
 * intents and from messages sent to its Messenger, and hands them to the forward manager or the
 * forward scheduler singleton to reach a connected peer over one socket. Screen, dock and cover
 * state are mirrored into static fields of SANotificationServiceConfig. The screen turning off,
 * any dock change or the cover closing makes the scheduler push pending forwards, but only when
 * the forward manager exists. onCreate builds the managers and registers both receivers;
 * onServiceConnectionResponse stores the socket that sendNotification and bIsSocketAvailable rely
 * on, and onDestroy closes it, clears the database and unregisters the receivers.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.service.notification.StatusBarNotification;
import android.view.IWindowManager;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class SANotificationServiceMain extends SAAgent {

	private static final String TAG = "SANotificationServiceMain";

	/**
	 * Managers are created in onCreate; the receivers and message handler below reach them through
	 * these fields.
	 */
	private SANotificationServiceForwardManager __forwardManager = null;
	private SANotificationServiceNotificationServiceAPI __mICService = null;
	private SANotificationServicePacketParser __packetParser = null;
	/**
	 * The single active peer connection. Null means no peer, so sendNotification logs and drops
	 * its data. It is set only in onServiceConnectionResponse and cleared on connection loss and
	 * in onDestroy.
	 */
	private SASocket __mSocketHandler = null;

	/**
	 * One instance serves one peer connection. Every received byte array goes straight to the
	 * shared packet parser, so that parser must already exist from onCreate before data arrives.
	 */
	public class CommunicationInterfaceSocket extends SASocket {
		public static final String TAG = "CommunicationInterfaceSocket";
		public CommunicationInterfaceSocket() {
			super(CommunicationInterfaceSocket.class.getName());
		}

		public CommunicationInterfaceSocket(String ServiceProvider) {
			super(ServiceProvider);
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			SANotificationServiceLogger.d(TAG, "Data is received from the remote Accessory Peer Agent");
			__packetParser.receivePacket(data);
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			// Clearing the field lets a later successful onServiceConnectionResponse store a new
			// socket, because that method ignores new connections while one is held.
			__mSocketHandler = null;
			SANotificationServiceLogger.d(TAG, "onServiceConectionLost  for peer with error code =" + reason);
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			SANotificationServiceLogger.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
		}
	}

	/**
	 * Binder handed out by onBind. Messages sent to it are handled by IncomingHandler, which is
	 * created with the Looper of the thread that constructs this service.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * Publishes the host manager interface through the static gHMInterface. That field being
	 * non-null is what the connect branch and unbindHMService use to decide whether a binding
	 * exists.
	 */
	private ServiceConnection mHMServiceConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			SANotificationServiceLogger.d(TAG, "HostManager :: onServiceDisconnected()");

			SANotificationServiceConfig.gHMInterface = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			SANotificationServiceLogger.d(TAG, "HostManager :: onServiceConnected()");

			SANotificationServiceConfig.gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
		}
	};

	/**
	 * Receives device-state and external notification intents, dispatching by action through one
	 * if-else chain. Several branches call __forwardManager directly, so they depend on onCreate
	 * having run.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			SANotificationServiceLogger.d(TAG, "BroadcastReceiver in main, action : " + action);

			// Screen off is a flush point: pending forwards are pushed through the scheduler
			// singleton, but only if the forward manager has been created.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				SANotificationServiceConfig.gIsScreenOn = false;

				if(__forwardManager != null) {
					SANotificationServiceForwardScheduler.getInstance().pushForwardPending();
				} else {
					SANotificationServiceLogger.d(TAG, "FwManager is null");
				}

			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				SANotificationServiceConfig.gIsScreenOn = true;
			} else if (action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_RECEIVE_ALERT)) {

				try
				{
				    SANotificationServiceSamsungNotification sNotification = new SANotificationServiceSamsungNotification();

				    // Defaults to 2 when the sender omits it. The version decides how the icon
				    // extra is read below and is also stored as the notification's source.
				    int _NOTIFICATION_VERSION = intent.getExtras().getInt("NOTIFICATION_VERSION", 2);

					sNotification.setPackageName(intent.getExtras().getString("NOTIFICATION_PACKAGE_NAME", ""));
					sNotification.setTime(intent.getExtras().getLong("NOTIFICATION_TIME", System.currentTimeMillis()));
					sNotification.setLine1(intent.getExtras().getString("NOTIFICATION_MAIN_TEXT", ""));
					sNotification.setLine2(intent.getExtras().getString("NOTIFICATION_TEXT_MESSAGE", ""));
					// External alerts carry no tag, so the shared null-indicator marker is stored.
					// The sync path in IncomingHandler checks for this marker to match entries by
					// ID and package alone.
					sNotification.setTag(SANotificationServiceConstants.gNullIndicator);
					sNotification.setSource(_NOTIFICATION_VERSION);

					SANotificationServiceLogger.d(TAG, "private : 3rd Party Title");
					SANotificationServiceLogger.privateDebug(TAG, "3rd Party Title : " + sNotification.getLine1());

					SANotificationServiceLogger.d(TAG, "ALERT Type = " + _NOTIFICATION_VERSION);

					// Icon errors are caught on their own, so a bad or missing icon only leaves
					// the thumbnail unset and the notification is still forwarded. A version other
					// than 2 or 3 leaves the thumbnail untouched.
					try
					{
						// version 2 sends the icon as a string, version 3 as raw bytes
						if( _NOTIFICATION_VERSION == 2 )
						{
							sNotification.setThumbnail(SANotificationServiceConvertUtil.stringToByte(intent.getExtras().getString("NOTIFICATION_APP_ICON", "")));
						}
						else if( _NOTIFICATION_VERSION == 3 )
						{
							sNotification.setThumbnail(intent.getExtras().getByteArray("NOTIFICATION_APP_ICON"));
						}

						if( sNotification.getThumbnail() != null )
						{
							SANotificationServiceLogger.d(TAG, "thumbnail size in bytes = "+sNotification.getThumbnail().length);
						}
						else
						{
							SANotificationServiceLogger.d(TAG, "thumbnail is null");
						}
					}
					catch(Exception e)
					{
						SANotificationServiceLogger.d(TAG, "Thumbnail set failed. "+e.getMessage());
						e.printStackTrace();
					}

					// -1 is the default when the sender omits the item identifier or the
					// notification ID.
					sNotification.setAppliedItemDBID(intent.getExtras().getInt("NOTIFICATION_ITEM_IDENTIFIER", -1));
					sNotification.setNotificationID(intent.getExtras().getInt("NOTIFICATION_ID", -1));
					sNotification.setCustomField1(intent.getExtras().getString("NOTIFICATION_CUSTOM_FIELD1", ""));
					sNotification.setCustomField2(intent.getExtras().getString("NOTIFICATION_CUSTOM_FIELD2", ""));

					sNotification.setLaunchApplication(intent.getExtras().getString("NOTIFICATION_LAUNCH_INTENT", ""));
					sNotification.setLaunchAccApplication(intent.getExtras().getString("NOTIFICATION_LAUNCH_TOACC_INTENT", ""));

					sNotification.setContactName(intent.getExtras().getString("NOTIFICATION_CONTACT_NAME", ""));
					// The whole extras bundle is attached as well; if that fails, the failure is
					// logged and the notification is still forwarded without it.
					try {
						sNotification.setBundle(intent.getExtras());
					} catch(Exception excp) {
						SANotificationServiceLogger.d(TAG, "Failed to put the bundle extra");
					}

					if(__forwardManager != null) {
						__forwardManager.forwardNotification(sNotification);
					} else {
						SANotificationServiceLogger.d(TAG, "__forwardManager == null");
					}
				}
				catch(Exception e)
				{
					SANotificationServiceLogger.d(TAG, "External notificaiton push failed. "+e.getMessage());
					e.printStackTrace();
				}
			} else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
				// -1 marks a missing dock-state extra, and such an intent changes nothing. Any
				// state other than undocked, for example a desk or car dock value, counts as
				// docked. Both directions push pending forwards.
				int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
				if (state != -1) {
					if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
						SANotificationServiceLogger.d(TAG, "something is unDocked");
						SANotificationServiceConfig.gIsDocked = false;
					} else {
						SANotificationServiceLogger.d(TAG, "something is Docked");
						SANotificationServiceConfig.gIsDocked = true;
					}

					if(__forwardManager != null) {
						SANotificationServiceForwardScheduler.getInstance().pushForwardPending();
					} else {
						SANotificationServiceLogger.d(TAG, "FwManager is null");
					}

				}
			} else if (action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_READ_PANEL)) {
				try {
					SANotificationServiceLogger.d(TAG, "PANEL NOTI RECEIVED");
					// This action is only registered when SDK_INT is 17 or lower and
					// isSamsungDevice() is true, as set up in onCreate. A missing bundle is logged
					// and ignored.
					Bundle extra = intent.getBundleExtra("com.system.notification.DashNotificationManagerService.Notification");

					if (extra != null) {
						SANotificationServiceLogger.d(TAG, "Config.isSamsungDevice() == true --> SAMSUNG PANEL NOTI");
						String packageName = extra.getString("notification_package");

						int nID = extra.getInt("notification_id");
						Notification nt = (Notification) extra.getParcelable("notification");
						// The type comes from the intent itself, not from the bundle. A missing
						// type gives -1, which falls to the default case and is ignored.
						int nType = intent.getIntExtra("com.system.notification.DashNotificationManagerService.Type", -1);

						boolean nUrgentFlag = extra.getBoolean("notification_urgentFlag", false);
						// Every panel notification gets this same fixed tag.
						String tag = "tag";

						SANotificationServiceLogger.d(TAG, "TYPE = " + nType);
						// Types 1 and 2 both build and forward a new notification. Type 3 looks up
						// stored entries by ID and package and passes the first database ID to
						// forwardConfirmed. Any other type does nothing.
						switch (nType) {
						case 1:
						case 2:
						{
							SANotificationServiceLogger.d(TAG, "New notification is Added");
							SANotificationServiceSamsungNotification sNotification = new SANotificationServiceSamsungNotification(
										packageName, nt.when, nID, tag, nUrgentFlag);
							// Source 4 marks panel items. The sync branch below confirms only
							// entries whose source is below 4, so panel items are never confirmed
							// there.
							sNotification.setSource(4);

							SANotificationServiceForwardScheduler.getInstance()
									.parseNotificationAndForward(nt, sNotification);
							break;
						}
						case 3:
						{
							List<Integer> seqNumber = SANotificationServiceConfig.gDbProvider.getDBIDByNotificationIDAndPackage(nID, packageName);
							if(seqNumber != null && seqNumber.size() > 0) {
								__forwardManager.forwardConfirmed(seqNumber.get(0), true);
							}
							break;
						}
						default:
							break;
						}
					} else {
						SANotificationServiceLogger.d(TAG, "extra not found");
					}
				} catch (Exception e) {
					SANotificationServiceLogger.d(TAG, "Exception parsting PANEL NOTI. "+e.getMessage());
					e.printStackTrace();
				}
			} else if ( action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_RECEIVE_SYNC)) {
				try {
					// A missing ID reads as -1, and a null or empty package is logged and skipped.
					// Only the first stored match is confirmed, and only when its source is below
					// 4: for example, an alert stored with version 2 or 3 passes, while a panel
					// item with source 4 does not.
					int nID = intent.getIntExtra("NOTIFICATION_ID", -1);
					String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");

					if (packageName != null && packageName.length() > 0) {
						List<Integer> _list = SANotificationServiceConfig.gDbProvider.getDBIDByNotificationIDAndPackage(nID, packageName);

						if(_list.size() > 0) {
							SANotificationServiceSamsungNotification sNoti = SANotificationServiceConfig.gDbProvider.getNotificationByDBID(_list.get(0));
							if(sNoti != null && sNoti.getSource() < 4) {
								__forwardManager.forwardConfirmed(_list.get(0), true);
							}
						} else {
							SANotificationServiceLogger.d(TAG, "no noti present for nID = "+nID+" and package "+packageName);
						}
					} else {
						SANotificationServiceLogger.d(TAG, "failed to get params for receiveConfirm");
					}
				} catch (Exception e) {
					SANotificationServiceLogger.d(TAG, e.getMessage());
				}
			} else if(action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_NOTIFICATION_APP_NAME_UPDATE)) {
				SANotificationServiceLogger.d(TAG, "ACTION_NOTIFICATION_APP_NAME_UPDATE");
				__forwardManager.clearAppData("", "");
			} else if(action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_COVER_OPEN)) {
				 // A missing extra reads as open, so only an explicit false marks the cover closed
				 // and triggers a pending push.
				 Boolean coverOpen = intent.getBooleanExtra("coverOpen", true);
				 if (coverOpen) {
					 SANotificationServiceLogger.d(TAG, "coverOpen true");
					 SANotificationServiceConfig.gIsCoverOpen = true;
				 } else {
					 SANotificationServiceLogger.d(TAG, "coverOpen false");
					 SANotificationServiceConfig.gIsCoverOpen = false;
					 if(__forwardManager != null) {
						 SANotificationServiceForwardScheduler.getInstance().pushForwardPending();
					 } else {
						 SANotificationServiceLogger.d(TAG, "FwManager is null");
					 }
				 }
			}
			else if (action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_DEVICE_RESET)) {
				__forwardManager.clearAppDataForConnectedDevice();
			}
			else if(action.equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_GEAR_CONNECTED)) {
				// Any plugin value other than the one accepted string stops this service. The
				// accepted value binds the host manager unless an interface is already held.
				String sDeviceType = intent.getExtras().getString("plugin","");
	            if (!sDeviceType.equals("Gear2")) {
	            	SANotificationServiceLogger.d(TAG, sDeviceType + " Detected, killing process");
	            	stopSelf();
	            } else {
	            	if(SANotificationServiceConfig.gHMInterface == null) {
	            		bindHostManager();
	            	}
	            }
			}
		}
	};

	/**
	 * Registered with its own filter that declares the package data scheme. Package broadcasts
	 * carry a package: URI, and a filter with no data spec does not match intents that have data.
	 */
	BroadcastReceiver packageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			SANotificationServiceLogger.d(TAG, "PackageBroadcastReceiver in main, action : " + action);

			if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED) ) {
				String packageName = intent.getData().toString();
				// the data string carries a "package:" scheme prefix, which is stripped below
				if(packageName != null && packageName.length() > 0) {
					final String PREF = "package:";
					if(packageName.startsWith(PREF))
						packageName = packageName.substring(PREF.length());
					// For example, the data package:com.example.app is passed on as
					// com.example.app.
					__forwardManager.clearAppDataByPackageName(packageName);
				} else {
					SANotificationServiceLogger.d(TAG, "Package Changed but package name is null or length == 0");
				}
			}
		}
	};

	/**
	 * Gives the agent base class CommunicationInterfaceSocket as the socket type for this agent's
	 * connections.
	 */
	public SANotificationServiceMain() {
		super(TAG, CommunicationInterfaceSocket.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Stored in the shared config before any manager is built, so code that reads it during
		// construction sees this service.
		SANotificationServiceConfig.gMainServiceContext = this;

		/*
		 * 	Initialize all managers
		 */
		if (__forwardManager == null) {
			// Each manager is created only while its field is still null.
			__forwardManager = new SANotificationServiceForwardManager();
		}
		if (__mICService == null) {
			__mICService = new SANotificationServiceNotificationServiceAPI();
		}
		if (__packetParser == null) {
			__packetParser = new SANotificationServicePacketParser();
		}

		// gDbProvider is static, so it is created only for the host build and only when no
		// instance is held. onDestroy clears it and sets it back to null.
		if (SANotificationServiceConfig.gDbProvider == null && SANotificationServiceConfig.bIsHostProject) {
			SANotificationServiceConfig.gDbProvider = new SANotificationServiceDBProvider(this);
		}

		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);

		// Initial screen state; later changes arrive through broadcastReceiver.
		SANotificationServiceConfig.gIsScreenOn = powerManager.isScreenOn();

		Class<?> windowManagerClass = null;
		try {
			// isCoverOpen only exists on some builds, so probe for it first
			windowManagerClass = Class.forName("android.view.IWindowManager");
			// No argument types are given, so only a parameterless isCoverOpen matches. If the
			// class or method is absent, gIsCoverOpen keeps whatever it held; other reflection
			// errors are only printed.
			Method isCoverOpenMethod = windowManagerClass.getMethod("isCoverOpen", null);

			if(isCoverOpenMethod != null) {
				IWindowManager wm = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
				SANotificationServiceConfig.gIsCoverOpen = (Boolean) isCoverOpenMethod.invoke(wm);
			}
		} catch(ClassNotFoundException cnfe) {
			SANotificationServiceLogger.d(TAG, "don't have IWindowManager Class");
		} catch(NoSuchMethodException nsme) {
			SANotificationServiceLogger.d(TAG, "Don't have CoverOpen Method");
		} catch(ReflectiveOperationException re) {
			re.printStackTrace();
		}

		SANotificationServiceLogger.d(TAG, "Screen status = "+SANotificationServiceConfig.gIsScreenOn+", Cover status = "+SANotificationServiceConfig.gIsCoverOpen);

		// Screen, dock, cover, alert, reset, sync, connect and app-name actions share the one
		// receiver above.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_DOCK_EVENT);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_COVER_OPEN);
		filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_RECEIVE_ALERT);
		filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_DEVICE_RESET); // setup wizard finish
		filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_RECEIVE_SYNC);
		filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_GEAR_CONNECTED);
		filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_NOTIFICATION_APP_NAME_UPDATE);

		SANotificationServiceLogger.d(TAG, "Build.VERSION="+Build.VERSION.SDK_INT);
		// Only builds at SDK 17 or lower, on devices for which isSamsungDevice() is true, also
		// listen for the panel action.
		if(Build.VERSION.SDK_INT > 17) {
			SANotificationServiceLogger.d(TAG, "Android version is higher than Android4.3.");
		}
		else if (SANotificationServiceConfig.isSamsungDevice()) {
			SANotificationServiceLogger.d(TAG, "Manufacturer is samsung");
			filter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_READ_PANEL);
		}

		// With a broadcast permission given, only senders holding that permission can deliver
		// these actions to the receiver.
		registerReceiver(broadcastReceiver, filter, "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter2.addDataScheme("package");

		// The package receiver is registered without a permission, since the package broadcasts it
		// needs come from the system.
		registerReceiver(packageBroadcastReceiver, filter2);
	}

	@Override
	public IBinder onBind(Intent intent) {
		SANotificationServiceLogger.d(TAG, "onBind");
		return mMessenger.getBinder();
	}

	public void bindHostManager() {
		// The explicit package limits resolution to the host manager app. BIND_WAIVE_PRIORITY
		// keeps this binding from raising that service's scheduling priority.
		Intent clientIntent = new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage("com.samsung.android.hostmanager");
		clientIntent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");

		bindService(clientIntent, mHMServiceConn, BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
	}

	private void unbindHMService(){
		// The interface field doubles as the bound flag: unbinding happens only after
		// onServiceConnected has set it, and the field is nulled before the unbind call.
		if ( SANotificationServiceConfig.gHMInterface != null ){
			SANotificationServiceConfig.gHMInterface = null;
			unbindService(mHMServiceConn	);
		}
	}

	@Override
	public void onDestroy() {
		SANotificationServiceLogger.d(TAG, "on service Destroy");

		// The socket is closed and dropped first, so bIsSocketAvailable reports false from here
		// on.
		if (__mSocketHandler != null) {
			__mSocketHandler.close();
			__mSocketHandler = null;
		}

		if (__forwardManager != null) {
			__forwardManager.Destroy();
		}
		__forwardManager = null;

		if (__mICService != null) {
			__mICService = null;
		}

		// The notification, sync and app-data tables are all cleared before the static provider is
		// dropped.
		if (SANotificationServiceConfig.gDbProvider != null) {
			SANotificationServiceConfig.gDbProvider.clearNotificationDB();
			SANotificationServiceConfig.gDbProvider.clearSyncDB();
			SANotificationServiceConfig.gDbProvider.clearAppDataDB();
		}

		SANotificationServiceConfig.gDbProvider = null;

		// Both receivers registered in onCreate are unregistered here. Unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		unbindHMService();
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(packageBroadcastReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SANotificationServiceLogger.d(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Turns a notification into an outgoing broadcast. Type 2 sends ACTION_SEND_SYNC, type 4 sends
	 * ACTION_SEND_LAUNCH, and any other type sends nothing. A notification ID of -999 also leaves
	 * the intent null, so nothing is broadcast.
	 */
	public void sendBroadcastInfo(String deviceID, SANotificationServiceSamsungNotification sNotification, int notiType) {
		Intent intent = null;

		switch(notiType) {
			case 2: {
				try {
					if (sNotification.getNotificationID() != -999) {
						intent = new Intent(SANotificationServiceConstants.CustomExternalIntents.ACTION_SEND_SYNC);
						// Optional string extras are added only when they are non-empty, so
						// receivers find them absent rather than empty. The ID and item identifier
						// are always included.
						if (sNotification.getPackage() != null && sNotification.getPackage().length() > 0) {
							intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getPackage());
						}
						intent.putExtra("NOTIFICATION_ID", sNotification.getNotificationID());
						intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", sNotification.getAppliedItemDBID());
						if (sNotification.getCustomField1() != null && sNotification.getCustomField1().length() > 0) {
							intent.putExtra("NOTIFICATION_CUSTOM_FIELD1", sNotification.getCustomField1());
						}
						if (sNotification.getCustomField2() != null && sNotification.getCustomField2().length() > 0) {
							intent.putExtra("NOTIFICATION_CUSTOM_FIELD2", sNotification.getCustomField2());
						}

						SANotificationServiceLogger.d(TAG, "Sync Broadcast param(packageName = " + sNotification.getPackage() + ", notiID = " + sNotification.getNotificationID() + ")");
					}
				} catch(Exception e) {
					SANotificationServiceLogger.d(TAG, e.getMessage());
					e.printStackTrace();
					// A failure while reading the notification returns at once, so no broadcast is
					// sent.
					return;
				}
				break;
			}
			case 4: {
				try {
					if (sNotification.getNotificationID() != -999) {
						intent = new Intent(SANotificationServiceConstants.CustomExternalIntents.ACTION_SEND_LAUNCH);
						if (sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
							intent.putExtra("NOTIFICATION_LAUNCH_INTENT", sNotification.getLaunchApplication());
						}
						if (sNotification.getPackage() != null && sNotification.getPackage().length() > 0) {
							intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getPackage());
							SANotificationServiceLogger.d(TAG, "Launch Broadcast param(launchIntent = "+sNotification.getLaunchAccApplication()+", packageName = " + sNotification.getPackage() + ")");
						} else {
							intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getLaunchApplication());
							SANotificationServiceLogger.d(TAG, "Launch Broadcast param(launchIntent / packageName = "+sNotification.getLaunchAccApplication()+")");
						}
						intent.putExtra("NOTIFICATION_ID", sNotification.getNotificationID());
						intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", sNotification.getAppliedItemDBID());

						if (sNotification.getCustomField1() != null && sNotification.getCustomField1().length() > 0) {
							intent.putExtra("NOTIFICATION_CUSTOM_FIELD1", sNotification.getCustomField1());
						}
						if (sNotification.getCustomField2() != null && sNotification.getCustomField2().length() > 0) {
							intent.putExtra("NOTIFICATION_CUSTOM_FIELD2", sNotification.getCustomField2());
						}
					}
				} catch(Exception e) {
					SANotificationServiceLogger.d(TAG, e.getMessage());
					e.printStackTrace();
					return;
				}
				break;
			}
			default:
				break;
		}

		if(intent == null)
			return;

		try {
			sendBroadcast(intent);
		} catch (Exception e) {
			SANotificationServiceLogger.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent, int iConnResult) {
		SANotificationServiceLogger.d(TAG, "onFindPeerAgentResponse: Enter, iConnResult : " + iConnResult);

		// Only a found peer leads to a connection request. The two failure results are logged, and
		// any other result code is ignored.
		switch(iConnResult) {
			case PEER_AGENT_FOUND:{
				SANotificationServiceLogger.d(TAG, "PEER_AGENT_FOUND, Requesting connection to peer = "+uRemoteAgent.getPeerId());
				requestServiceConnection(uRemoteAgent);
				break;
			}
			case FINDPEER_DEVICE_NOT_CONNECTED: {
				SANotificationServiceLogger.d(TAG, "onFindPeerAgentResponse, FINDPEER_DEVICE_NOT_CONNECTED");
				break;
			}
			case FINDPEER_SERVICE_NOT_FOUND: {
				SANotificationServiceLogger.d(TAG, "onFindPeerAgentResponse, FINDPEER_SERVICE_NOT_FOUND");
				break;
			}
		}
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		SANotificationServiceLogger.d(TAG, "Connection request from " + peerAgent.getPeerId());
		// Each request is accepted; the peer ID is only logged.
		acceptServiceConnectionRequest();
	}

	@Override
	protected void onError(String strErrorMessage, int iErrorCode) {
		SANotificationServiceLogger.d(TAG, "onError(" + iErrorCode + "), " + strErrorMessage);
	}

	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection, int iConnResult) {

		SANotificationServiceLogger.d(TAG, "onServiceConnectionResponse : Enter");
		if (iConnResult == CONNECTION_SUCCESS) {
			// Only the first successful connection is kept. While a socket is held, later sockets
			// are not stored and nothing is replayed. For a new socket, the forward manager first
			// sends pending sync items and then pending notifications.
			if (__mSocketHandler == null) {
				SANotificationServiceLogger.d(TAG, "onServiceConnectionResponse : Sucess");

				__mSocketHandler = uThisConnection;

				if (__mSocketHandler != null) {
					SANotificationServiceLogger.d(TAG, "onServiceConnectionResponse : mSocketHandler NOT NULL");
				}

				__forwardManager.forwardPendingSyncToNewDevice();
				__forwardManager.forwardPendingNotificationsToNewDevice(true);
			}
		} else {
			SANotificationServiceLogger.e(TAG, "Connection failed:"+iConnResult);
		}
	}

	/**
	 * True exactly while a socket from onServiceConnectionResponse is held and has not been lost
	 * or closed.
	 */
	public boolean bIsSocketAvailable() {
		if (__mSocketHandler == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sends on channel 104 of the current socket. With no socket the data is dropped after
	 * logging, and an IOException is logged rather than rethrown, so callers cannot tell whether
	 * the send succeeded.
	 */
	public void sendNotification(final String destDeviceID, final byte[] data) {

		if (__mSocketHandler != null) {
			SANotificationServiceLogger.d(TAG, "sending packet");
			try {
				__mSocketHandler.send(104, data);
			} catch (IOException e) {
				SANotificationServiceLogger.d(TAG, "I/O Error occured while send");
				e.printStackTrace();
			}
		} else {
			SANotificationServiceLogger.d(TAG, "mSocketHandler is NULL");
			SANotificationServiceLogger.d(TAG, "Requested when no connection ");
		}
	}

	/**
	 * Dispatches Messenger messages by what. msg.obj must hold the type each case casts to; any
	 * exception, a wrong cast included, is caught by the empty catch and the message is dropped.
	 */
	class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			try  {

				SANotificationServiceLogger.d(TAG, "handleMessage()");
				switch (msg.what) {
					case SANotificationServiceConstants.ListenerMessageTypes.MSG_OBJECT_REF: {
						// The listener is passed as an object reference in msg.obj, so this
						// message only works when it is sent from within the same process.
						SANotificationServiceConfig.gSystemListener = (SANotificationServiceSystemNotificationListener)msg.obj;
						break;
					}
					case SANotificationServiceConstants.ListenerMessageTypes.MSG_NOTIFICATION_43_FORWARD: {
						StatusBarNotification sbn = (StatusBarNotification)msg.obj;
						// Priority 1, PRIORITY_HIGH, sets the urgent flag. Any other priority,
						// including PRIORITY_MAX (2), counts as not urgent.
						SANotificationServiceSamsungNotification sNotification = new SANotificationServiceSamsungNotification(
								sbn.getPackageName(), sbn.getPostTime(), sbn.getId(), sbn.getTag(), ((sbn.getNotification().priority == 1)? true:false));

						// A null tag is replaced by the null indicator so that the sync case below
						// can compare tags with equals.
						if(sNotification.getTag() == null)
							sNotification.setTag(SANotificationServiceConstants.gNullIndicator);

						sNotification.setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_43_PANEL);

						SANotificationServiceForwardScheduler.getInstance().parseNotificationAndForward(sbn.getNotification(), sNotification);
						break;
					}
					case SANotificationServiceConstants.ListenerMessageTypes.MSG_NOTIFICATION_42_FORWARD: {
						SANotificationServiceMessageQueueObject msgObj = (SANotificationServiceMessageQueueObject) msg.obj;
						SANotificationServiceForwardScheduler.getInstance().parseNotificationAndForward(msgObj.barNoti, msgObj.notification);
						break;
					}
					case SANotificationServiceConstants.ListenerMessageTypes.MSG_NOTIFICATION_SYNC: {
						SANotificationServiceLogger.d(TAG, "MSG_NOTIFICATION_SYNC");
						SANotificationServiceSamsungNotification syncNoti = (SANotificationServiceSamsungNotification)msg.obj;

						// Without a database provider, the sync message is ignored.
						if(SANotificationServiceConfig.gDbProvider != null) {

							List<Integer> notiSequenceNumbers=null;

							// Untagged entries, marked with the null indicator, are matched by ID
							// and package; tagged entries are matched by tag as well. Only the
							// first match is confirmed, and the list is cleared afterwards.
							if(syncNoti.getTag().equals(SANotificationServiceConstants.gNullIndicator))
								notiSequenceNumbers=SANotificationServiceConfig.gDbProvider.getDBIDByNotificationIDAndPackage(syncNoti.getNotificationID(), syncNoti.getPackage());
							else
								notiSequenceNumbers = SANotificationServiceConfig.gDbProvider.getDBIDByNotificationIDTagAndPackage(syncNoti.getNotificationID(), syncNoti.getTag(), syncNoti.getPackage());

							if(notiSequenceNumbers == null || notiSequenceNumbers.size() == 0) {
								SANotificationServiceLogger.d(TAG, "notification already removed from DB. Probably synced from gear. We have nothing to do.");
							} else {
								if(__forwardManager != null) {
									__forwardManager.forwardConfirmed(notiSequenceNumbers.get(0), true);
								} else {
									SANotificationServiceLogger.e(TAG, "__forwardManager == null");
								}
								notiSequenceNumbers.clear();
							}
						}
						break;
					}
					default: {
						SANotificationServiceLogger.d(TAG, "default");
						// Unknown message types go to Handler's default handling.
						super.handleMessage(msg);
						break;
					}
				}

				return;
			} catch(Exception e) {
			}
		}
	}// IncomingHandler
}
