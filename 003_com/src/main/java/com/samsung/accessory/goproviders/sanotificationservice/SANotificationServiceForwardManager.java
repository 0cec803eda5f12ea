/*
 * Routes phone notifications to a connected wearable and keeps their delivery state in a shared
 * database. A new notification is first stored to get a sequence number. It is then checked
 * against the per-app notification levels from the host manager, recorded with a sync row and
 * passed to the singleton forward scheduler as a built component. Later calls replay pending
 * notifications and sync rows to a newly connected device, and confirmations delete rows and
 * notify the rest of the service. The forward, confirm and sync entry points share one static fair
 * semaphore, which exists only in the host project, and one static map of pending intents keyed by
 * sequence number.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class SANotificationServiceForwardManager {
	private SANotificationServiceNotificationServiceAPI __serviceAPI = null;
	private SANotificationServiceNotiConstructor __notificationConstructor = null;
	/**
	 * Shared by every instance and created with one permit and fair ordering, but only when
	 * bIsHostProject is set; while it is null every acquire and release step is skipped. A
	 * Semaphore counts permits, not owners, so a second acquire on the same thread blocks, which
	 * is why some methods take a bShouldLock flag.
	 */
	private static Semaphore __dbLock = null;
	/**
	 * Maps a stored notification's sequence number to the PendingIntent it arrived with. It is
	 * filled when forwarding, emptied one entry at a time by forwardConfirmed and read by
	 * showOnDevice. It is static, so all instances share it; Destroy sets it to null and the next
	 * constructor recreates it.
	 */
	private static HashMap<Integer, PendingIntent> pending_intent_list = null;
	private static final String TAG = "SANotificationServiceForwardManager";

	/**
	 * Starts the singleton scheduler thread only if it is not already running, and creates the
	 * static map and lock only if they are missing, so several managers share one scheduler, map
	 * and lock.
	 */
	public SANotificationServiceForwardManager() {
		__serviceAPI = new SANotificationServiceNotificationServiceAPI();
		__notificationConstructor = new SANotificationServiceNotiConstructor();

		if (!SANotificationServiceForwardScheduler.getInstance()
				.isAlive())
			SANotificationServiceForwardScheduler.getInstance()
					.start();
		if (pending_intent_list == null)
			pending_intent_list = new HashMap<Integer, PendingIntent>();
		if (__dbLock == null && SANotificationServiceConfig.bIsHostProject)
			__dbLock = new Semaphore(1, true);
	}

	/**
	 * Stops the shared scheduler and drops the shared pending-intent map; because both are static,
	 * this affects every other instance too.
	 */
	public void Destroy() {
		SANotificationServiceForwardScheduler.getInstance()
				.StopScheduler();
		if (pending_intent_list != null) {
			pending_intent_list.clear();
			pending_intent_list = null;
		}
	}

	/**
	 * Builds the component for one device from its level info, the sequence number and the
	 * notification, then queues it on the scheduler under that device's ID. It takes no lock
	 * itself; its callers in this class call it while holding the permit.
	 */
	private void forwardNotification(NotificationInfo notificationInfo,
			SANotificationServiceSamsungNotification sNotification,
			int notificationSequenceNumber) {
		if (__notificationConstructor != null) {

			SANotificationServiceNotiComponent component = __notificationConstructor.makeForwardNotificationComponent(
					notificationInfo, notificationSequenceNumber,
					sNotification);
			SANotificationServiceForwardScheduler.getInstance()
					.pushNotification(notificationInfo.getDeviceId(),
							sNotification, component);
		} else
			SANotificationServiceLogger.e(TAG, "__notificationConstructor == null");
	}

	/**
	 * Entry point for a newly posted notification: stores it, then queues it for the connected
	 * device if the host manager reports a level for that app on that device. The insert, the
	 * sync-row write and the queueing all run under the permit, so the other locked methods see
	 * them as one step.
	 */
	public void forwardNotification(
			SANotificationServiceSamsungNotification samsungNotification) {
		// Stays 0 when this is not the host project or the DB provider is missing, and that 0 is
		// the number recorded and forwarded below.
		int notificationSequenceNumber = 0;
		boolean bLocked = false;
		try {
			SANotificationServiceLogger.d(TAG, "forwardNotification(" + samsungNotification.getPackage()
					+ ")"+", Source = "+samsungNotification.getSource());
			bindHostManager();
			if (__dbLock != null)
				__dbLock.acquire();
			// Set only after acquire returns, so an InterruptedException from acquire leaves it
			// false and the finally block does not release a permit that was never taken.
			bLocked = __dbLock != null;
			SANotificationServiceLogger.d(TAG, "Lock acquired");
			if (SANotificationServiceConfig.bIsHostProject) {
				if (SANotificationServiceConfig.gDbProvider != null) {
					// The database assigns the sequence number; it is written back into the
					// notification because the pending-intent map, the sync row and the component
					// below all key on it.
					notificationSequenceNumber = SANotificationServiceConfig.gDbProvider
							.addNotification(samsungNotification);
					samsungNotification.setSequenceNumber(
							notificationSequenceNumber);
					if(samsungNotification.getPendingIntent() != null)
					{
						// A repeat of the same sequence number replaces the earlier entry;
						// forwardConfirmed removes it and showOnDevice reads it.
						pending_intent_list.put(notificationSequenceNumber, samsungNotification.getPendingIntent());
						SANotificationServiceLogger.d(TAG, "setting pending intent, seq = "+notificationSequenceNumber+", pakcage = "+samsungNotification.getPendingIntent().getCreatorPackage());
					}
					SANotificationServiceLogger.d(TAG,
							"Forward() pushed to DB nID =  "
									+ samsungNotification.getNotificationID()
									+ ", seq ID = "
									+ notificationSequenceNumber);
				} else
					SANotificationServiceLogger.e(TAG, "DB Provider == null");
			}

			if (__serviceAPI != null && SANotificationServiceConfig.gDbProvider!=null) {
				// Concatenating with an empty string always gives a non-null String, even when the
				// ID is null, so the equals and length calls below cannot throw on it.
				String connectedDevice = ""
						+ __serviceAPI.getConnectedDeviceID();
				SANotificationServiceLogger.d(TAG, "device ID - " + connectedDevice);
				// The second argument depends on the source: a source above 3 asks for 2 and
				// anything else asks for 4. For example, source 5 gives 2 and source 1 gives 4.
				// Every level lookup in this class uses the same mapping.
				List<NotificationInfo> _notiList = __serviceAPI
						.getAppNotificationLevel(
								samsungNotification.getPackage(), 
								(samsungNotification.getSource()>3)?2:4);

				if (_notiList != null && _notiList.size() > 0) {
					SANotificationServiceLogger.d(TAG,
							"info list size = " + _notiList.size());
					for (int i = 0; i < _notiList.size(); i++) {
						NotificationInfo notiInformation = _notiList.get(i);
						// Only entries for the device connected now are acted on; entries for
						// other devices are skipped.
						if (notiInformation.getDeviceId().equals(
								connectedDevice)) {
							SANotificationServiceLogger.d(TAG,
									"forwarding notification = "
											+ samsungNotification
													.getSequenceNumber()
											+ " to device " + connectedDevice);
							/**** Check to see if the device is awake ****/
							/**** and it is not allowed for a particular ****/
							/*** notification to be sent if that happens ****/
							if (notiInformation.getLimitNotification()
									&& SANotificationServiceConfig
											.isDeviceActive()) {
								// When the level limits notifications and the device is active,
								// nothing is written. No sync row exists, so a later
								// forwardPendingNotificationsToNewDevice pass can still send it.
								SANotificationServiceLogger
										.d(TAG,
												"Noti limited for dev ID "
														+ notiInformation
																.getDeviceId()
														+ ",  It will be forwarded when device is not awake.");

							} else if (SANotificationServiceConfig.gMainServiceContext != null
									&& ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext)
											.bIsSocketAvailable()) {
								// Writes the sync row with 5 and 1 before queueing. The
								// pending-forward passes skip any notification that already has a
								// row with 5 for this device, so it is not queued a second time.
								SANotificationServiceConfig.gDbProvider
										.addSyncNotificationInfo(
												notificationSequenceNumber,
												notiInformation.getDeviceId(),
												5, 
												1);
								// A live forward is always marked as a pop-up; the pending replay
								// marks at most one notification per pass.
								samsungNotification.setIsPopUp(true);
								forwardNotification(notiInformation,
										samsungNotification,
										notificationSequenceNumber);
							}
							else
							{
								// No sync row is written here either, so the notification stays
								// eligible for a pending-forward pass.
								SANotificationServiceLogger.d(TAG,
										"eSAP socket not available. So noti will be pending.");
							}
						}
					}
					if(_notiList != null)
						_notiList.clear();
				} else {
					SANotificationServiceLogger.d(TAG, "Noti list is null or count is 0");
					/* No notification level info from HM: drop the notification if a device is connected,
					 * otherwise drop it only when too many are already pending */
					if(connectedDevice!= null && connectedDevice.length() > 0 ) {
						SANotificationServiceLogger.d("Noti rejected since appInfo is not available.");
						// Deletes the row inserted above, using the sequence number from the
						// insert (0 outside the host project).
						SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(notificationSequenceNumber);
					}
					else
					{
						/* Checking for Count of noti in DB*/
						int countOfNotiInDB =  SANotificationServiceConfig.gDbProvider.getNotificationsCount();
						// The limit is strict: with 1001 rows stored the new one is deleted, and
						// with 1000 it is kept for a later device.
						if(countOfNotiInDB > 1000)
						{
							SANotificationServiceLogger.d(TAG,"Current Count of Noti = "+countOfNotiInDB );
							SANotificationServiceLogger.d("Noti rejected since too many is pending.");
							SANotificationServiceConfig.gDbProvider.deleteNotificationbySequenceNumber(notificationSequenceNumber);
						}
					}
				}
			}

			// Released on the normal path and flagged off at once, so the finally block only
			// releases when an exception skipped this step.
			if (__dbLock != null)
				__dbLock.release();
			bLocked = false;
			SANotificationServiceLogger.d(TAG, "Lock released");
		} catch (InterruptedException e) {
			SANotificationServiceLogger.d(TAG,
					e.getMessage() );
		} catch (Exception ex) {
			SANotificationServiceLogger.d(TAG,
					ex.getMessage() );
			ex.printStackTrace();
		} finally {
			// Covers any exception thrown after the permit was taken; without it the single permit
			// would be lost and every later locked call would block forever.
			if (bLocked)
				__dbLock.release();
		}
	}

	/**
	 * Replays stored notifications to the device connected now. With bFromSap, each stored
	 * notification that lacks a 5 sync row for the device and has a device level is queued, and
	 * only the last such one pops up. Without it, the per-app level list is used with the same
	 * limit and socket checks as a live forward.
	 */
	public void forwardPendingNotificationsToNewDevice(boolean bFromSap)

	{
		boolean bLocked = false;
		try {
			bindHostManager();
			String wDeviceId = "";
			if(__serviceAPI != null)
			{
				wDeviceId = "" + __serviceAPI.getConnectedDeviceID();
			}
			// Returns before taking the permit, so nothing needs releasing on this path.
			if (wDeviceId == null || wDeviceId.length() == 0) {
				SANotificationServiceLogger.d(TAG,
						"No Device Connected");
				return;
			}
			if (__dbLock != null)
				__dbLock.acquire();
			bLocked = __dbLock != null;
			SANotificationServiceLogger.d(TAG, "Lock acquired");
			if (SANotificationServiceConfig.gDbProvider != null) {
				List<SANotificationServiceSamsungNotification> notifications = SANotificationServiceConfig.gDbProvider
						.getAllNotifications();
				if (notifications != null)
					SANotificationServiceLogger
							.d(TAG,
									"forwardPendingNotificationsToNewDevice("
											+ wDeviceId + ") "
											+ ": #notifications = "
											+ notifications.size());
				else
					SANotificationServiceLogger
							.d(TAG,
									"forwardPendingNotificationsToNewDevice("
											+ wDeviceId + ") "
											+ ": No notification pending");
				// Index of the notification to flag as a pop-up; the first pass moves it to the
				// last eligible entry. It starts at 0, so when no entry is eligible the first one
				// is still flagged.
				int lastIndex = 0;
				if (bFromSap) {
					for (int i = 0; notifications != null
							&& i < notifications.size(); i++) {
						SANotificationServiceSamsungNotification sNotification = notifications
								.get(i);
						if (!SANotificationServiceConfig.gDbProvider
								.getSyncInfoExists(
										sNotification.getSequenceNumber(),
										wDeviceId,
										5)) {
							NotificationInfo nInfo = null;
							if (__serviceAPI != null)
								nInfo = __serviceAPI
										.getDeviceNotificationLevel(
												wDeviceId,
												sNotification
														.getPackage(),
												(sNotification.getSource()>3)?2:4);
							else
								SANotificationServiceLogger.e(TAG,
										"__serviceAPI == null");
							// Example: with three stored notifications where only indices 0 and 2
							// lack a sync row and have a level, lastIndex ends at 2.
							if (nInfo != null)
								lastIndex = i;
						}
					}

				}
				for (int index = 0; notifications != null
						&& index < notifications.size(); index++) {
					SANotificationServiceSamsungNotification sNotification = notifications
							.get(index);
					// Only the one chosen entry gets the pop-up flag, so replaying many pending
					// notifications pops up at most one.
					if ((index == lastIndex) && bFromSap) {
						sNotification.setIsPopUp(true);
					}
					SANotificationServiceLogger
							.d(TAG,
									"sending pending noti, seq = "
											+ sNotification
													.getSequenceNumber());

					if (bFromSap) {
						NotificationInfo _notiInfo = null;
						if (__serviceAPI != null)
							_notiInfo = __serviceAPI
									.getDeviceNotificationLevel(wDeviceId,
											sNotification.getPackage(),
											(sNotification.getSource()>3)?2:4);
						else
							SANotificationServiceLogger.e(TAG,
									"__serviceAPI == null");
						if (_notiInfo != null) {
							// This branch checks only for an existing sync row; it does not apply
							// the limit or socket checks that the other branch requires.
							if (!SANotificationServiceConfig.gDbProvider
									.getSyncInfoExists(
											sNotification
													.getSequenceNumber(),
													_notiInfo.getDeviceId(),
											5)) {
								SANotificationServiceConfig.gDbProvider
										.addSyncNotificationInfo(
												sNotification
														.getSequenceNumber(),
												_notiInfo.getDeviceId(),
												5,
												1);
								try {
									// Copies the fields kept in the bundle onto the notification
									// before its component is built. Missing ints become -1 and
									// missing strings null. Any failure is only printed, so the
									// forward still happens.
									Bundle bundle = sNotification.getBundle();
									if (bundle != null) {
										SANotificationServiceLogger.d(TAG,"Setting bundle fields for noti");
										sNotification.setAppliedItemDBID(bundle.getInt("NOTIFICATION_ITEM_IDENTIFIER", -1));
										sNotification.setNotificationID(bundle.getInt("NOTIFICATION_ID",-1));
										sNotification.setCustomField1(bundle.getString("NOTIFICATION_CUSTOM_FIELD1"));
										sNotification.setCustomField2(bundle.getString("NOTIFICATION_CUSTOM_FIELD2"));
										sNotification.setContactName(bundle.getString("NOTIFICATION_CONTACT_NAME"));
										sNotification.setLaunchApplication(bundle.getString("NOTIFICATION_LAUNCH_INTENT"));
										sNotification.setLaunchAccApplication(bundle.getString("NOTIFICATION_LAUNCH_TOACC_INTENT"));
									}
								}
								catch (Exception innerEx) {
									innerEx.printStackTrace();
								}
								forwardNotification(
										_notiInfo,
										sNotification,
										sNotification.getSequenceNumber());
							}
							else
						{
								SANotificationServiceLogger
								.d(TAG,
								"Notification forwarded before and not synced yet.");
						}
						}else{
							SANotificationServiceLogger
									.d(TAG,
									"No noti_info returned by HM for devID = "+wDeviceId+" and package "+sNotification.getPackage());
						}
					} else {
						// Asks for the app's level list and scans it for the connected device, as
						// the live forward does.
						List<NotificationInfo> _notiList = __serviceAPI
								.getAppNotificationLevel(
										sNotification.getPackage(),
										(sNotification.getSource()>3)?2:4);
						if(_notiList == null)
						{
							SANotificationServiceLogger
							.d(TAG,
							"_notiList == null for package = "+sNotification.getPackage()+", so no pending messages will be forwarded");
						}
						for (int i = 0; _notiList != null
								&& i < _notiList.size(); i++) {
							NotificationInfo _notiInfo = _notiList.get(i);
							if (_notiInfo.getDeviceId().equals(wDeviceId)) {
								if (!SANotificationServiceConfig.gDbProvider
										.getSyncInfoExists(
												sNotification
														.getSequenceNumber(),
												_notiInfo.getDeviceId(),
												5)) {
									// Forwarded only when the level does not limit notifications
									// or the device is inactive, and the service socket is up.
									// Otherwise no sync row is written and the notification waits
									// for another pass.
									if ((!_notiInfo.getLimitNotification() || !SANotificationServiceConfig
											.isDeviceActive())
											&& SANotificationServiceConfig.gMainServiceContext != null
											&& ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext)
													.bIsSocketAvailable()) {
										
										SANotificationServiceConfig.gDbProvider
												.addSyncNotificationInfo(
														sNotification
																.getSequenceNumber(),
														_notiInfo.getDeviceId(),
														5,
														1);
										try {
											// Same bundle copy as the bFromSap branch, with -1 and
											// null for missing values.
											Bundle bundle = sNotification.getBundle();
											if (bundle != null) {
												SANotificationServiceLogger.d(TAG,"Setting bundle fields for noti");
												sNotification.setAppliedItemDBID(bundle.getInt("NOTIFICATION_ITEM_IDENTIFIER", -1));
												sNotification.setNotificationID(bundle.getInt("NOTIFICATION_ID",-1));
												sNotification.setCustomField1(bundle.getString("NOTIFICATION_CUSTOM_FIELD1"));
												sNotification.setCustomField2(bundle.getString("NOTIFICATION_CUSTOM_FIELD2"));
												sNotification.setContactName(bundle.getString("NOTIFICATION_CONTACT_NAME"));
												sNotification.setLaunchApplication(bundle.getString("NOTIFICATION_LAUNCH_INTENT"));
												sNotification.setLaunchAccApplication(bundle.getString("NOTIFICATION_LAUNCH_TOACC_INTENT"));
											}
										}
										catch (Exception innerEx) {
											innerEx.printStackTrace();
										}
										forwardNotification(_notiInfo,
												sNotification,
												sNotification
														.getSequenceNumber());
									}
								}
							else
							{
								SANotificationServiceLogger
								.d(TAG,
								"Notification forwarded before and not synced yet.");
							}
							}
						}
						if(_notiList != null)
							_notiList.clear();
					}

				}
				if(notifications != null)
					notifications.clear();
			} else
				SANotificationServiceLogger.e(TAG,
						"Config.gDbProvider == null");
			if (__dbLock != null)
				__dbLock.release();
			bLocked = false;
			SANotificationServiceLogger.d(TAG, "Lock released");
		} catch (InterruptedException e) {
			SANotificationServiceLogger.d(TAG,
					e.getMessage() );
		} catch (Exception ex) {
			SANotificationServiceLogger.d(TAG,
					ex.getMessage() );
			ex.printStackTrace();
		} finally {
			if (bLocked)
				__dbLock.release();
		}
	}

	/**
	 * Resends the pending sync rows for the connected device through the scheduler, but only when
	 * the service socket is up; otherwise they stay pending. It sleeps 3 seconds before taking the
	 * permit, so the calling thread blocks for at least that long.
	 */
	public void forwardPendingSyncToNewDevice()
	{
			// A placeholder notification holding only the package name "NA" is passed with each
			// queued sync component.
			SANotificationServiceSamsungNotification sNoti = new SANotificationServiceSamsungNotification();
			sNoti.setPackageName("NA");
			if(SANotificationServiceConfig.gMainServiceContext != null && ((SANotificationServiceMain)SANotificationServiceConfig.gMainServiceContext).bIsSocketAvailable())
			{
				boolean bLocked = false;
				try
				{
					android.os.SystemClock.sleep(3000);
					
					if(__dbLock != null)
						__dbLock.acquire();
					bLocked = __dbLock != null;
					SANotificationServiceLogger.d(TAG, "Lock acquired");
					String wDeviceId = ""+__serviceAPI.getConnectedDeviceID();
					SANotificationServiceLogger.d(TAG, "forwardPendingSyncToNewDevice("+wDeviceId+")");
					if(SANotificationServiceConfig.bIsHostProject)
					{
						if(SANotificationServiceConfig.gDbProvider != null && wDeviceId.length() > 0)
						{
							// The first value of each pair is the sequence number used for the
							// delete and the component.
							List<Pair <Integer, Integer>> list_of_seq_ids = SANotificationServiceConfig.gDbProvider.getPendingSyncSequences(wDeviceId);
								SANotificationServiceLogger.d(TAG,
										"pending sync# " + list_of_seq_ids.size());
								for (int index = 0; index < list_of_seq_ids.size(); index++) {
									if (__notificationConstructor != null) {
										SANotificationServiceLogger
												.d(TAG,
														"Forward pending sync. seq = "
																+ list_of_seq_ids
																		.get(index).first);

										{
											// The sync row with 2 for this sequence and device is
											// deleted before the sync component is queued.
											SANotificationServiceConfig.
											gDbProvider.deleteSyncInfoBySeqIDDevID(list_of_seq_ids.get(index).first,
													wDeviceId,
													2);
											SANotificationServiceNotiComponent component = __notificationConstructor
													.makeSyncNotificationComponent(
															list_of_seq_ids.get(index).first);
													SANotificationServiceForwardScheduler.getInstance()
													.pushConfirmed(wDeviceId, sNoti, component);
										}
									} else
										SANotificationServiceLogger
												.e(TAG,
														"__notificationConstructor == null");
								}
							list_of_seq_ids.clear();
						}
					}
					
					if(__dbLock != null)
						__dbLock.release();
					bLocked = false;
					SANotificationServiceLogger.d(TAG, "Lock released");
				} catch (InterruptedException e) {
					SANotificationServiceLogger.d(TAG,
							e.getMessage() );
				} catch (Exception ex) {
					SANotificationServiceLogger.d(TAG,
							ex.getMessage() );
					ex.printStackTrace();
				} finally {
					if (bLocked)
						__dbLock.release();
				}
			}
			else
			{
				SANotificationServiceLogger.d(TAG, "There is no socket available. So it will remain pending again.");
			}
	}

	/**
	 * Called when a notification is confirmed: removes its stored rows and, where a forward to the
	 * connected device still has a 5 sync row, queues a sync component. Pass bShouldLock false
	 * when the caller already holds the permit, as receiveConfirmed does; the semaphore is not
	 * reentrant, so a second acquire on the same thread would block forever.
	 */
	public void forwardConfirmed(int seqNumber, boolean bShouldLock) {
		SANotificationServiceLogger.d(TAG, "forwardConfirmed(seqNum : "
				+ seqNumber + ", lock =" + bShouldLock + ")");
		boolean bLocked = false;
		try {
			bindHostManager();
			// bLocked is set only when this call took the permit, so the finally block never
			// releases a permit the caller owns.
			if (__dbLock != null && bShouldLock) {
				__dbLock.acquire();
				bLocked = true;
				SANotificationServiceLogger.d(TAG, "Lock acquired");
			}
			// The stored pending intent is dropped under the lock first, even when the DB lookup
			// below finds nothing; after Destroy there is none.
			if (pending_intent_list != null)
				pending_intent_list.remove(Integer.valueOf(seqNumber));
			if (SANotificationServiceConfig.bIsHostProject) {
				if (SANotificationServiceConfig.gDbProvider != null) {
					SANotificationServiceSamsungNotification noti = 
						SANotificationServiceConfig.gDbProvider
							.getNotificationByDBID(seqNumber);
					if (noti == null)
					{
						// With no row for this number there is nothing to sync. The permit is
						// released here because the return skips the release at the end.
						if (__dbLock != null && bShouldLock) {
							__dbLock.release();
							bLocked = false;
							SANotificationServiceLogger.d(TAG, "Lock released");
						}
						return;	
					}
					
					SANotificationServiceLogger.d(TAG,
							"retrieved noti ID == "+noti.getNotificationID()+", pakacge == "+noti.getPackage());
					List<Integer> list_of_seq_ids;
					  // Finds every stored row for the same notification: by ID and package when
					  // the tag is the null marker, otherwise by ID, tag and package.
					  if(noti.getTag().equals(SANotificationServiceConstants.gNullIndicator))
					  { 
						  list_of_seq_ids =
						  SANotificationServiceConfig.gDbProvider
						  .getDBIDByNotificationIDAndPackage(noti.getNotificationID(),
								   noti.getPackage()); 
					  }
					  else
					   {
						  list_of_seq_ids =
						  SANotificationServiceConfig.gDbProvider.getDBIDByNotificationIDTagAndPackage(noti.getNotificationID(),
																				   noti.getTag(),
																				   noti.getPackage()); 
					   }
					  for(int index = 0; list_of_seq_ids != null && index < list_of_seq_ids.size(); index++)
					{
					// For sources 4 and up, every matching row is processed; for lower sources,
					// only the confirmed row is. Example: for rows 7, 9 and 12 with seqNumber 9,
					// source 2 processes only 9 and source 5 processes all three. The Integer is
					// unboxed for ==, so values are compared.
					if (noti != null && 
							((noti.getSource()>= 4)||(list_of_seq_ids.get(index) == seqNumber))) {
						// The same noti object is reused for each row, so its sequence number is
						// rewritten before each sync lookup and broadcast.
						noti.setSequenceNumber(list_of_seq_ids.get(index));
						SANotificationServiceLogger.d(TAG, "sync seq = "+noti.getSequenceNumber());
						boolean syncBroadcastRequired = false; 
						// A nested call from receiveConfirmed always broadcasts; a direct call
						// broadcasts only if a 5 sync row for the connected device is found below.
						if (!bShouldLock)
							syncBroadcastRequired = true;

						if (__serviceAPI != null) {
							List<NotificationInfo> _notiList = __serviceAPI
									.getAppNotificationLevel(
											noti.getPackage(),
											(noti.getSource()>3)?2:4);
							if(_notiList == null)
							{
								SANotificationServiceLogger.d(TAG,
												"List from HM is null, _notiList == null");
							}
							String wDeviceID = "" + __serviceAPI.getConnectedDeviceID();
							for (int i = 0; _notiList != null
									&& i < _notiList.size(); i++) {
								NotificationInfo notiInformation = _notiList
										.get(i);
								if (notiInformation.getDeviceId().equals(wDeviceID)) {

									if (__notificationConstructor != null) 
									{
										// The forward paths write a row with 5 when they queue a
										// notification. When that row exists and the socket is up,
										// the row is deleted and a sync component is queued.
										if(SANotificationServiceConfig.
												gDbProvider.getSyncInfoExists(
														noti.getSequenceNumber(), 
														notiInformation.getDeviceId(), 
														5)) 
										{
											if (SANotificationServiceConfig.gMainServiceContext != null && ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext)
										.bIsSocketAvailable()) {
											SANotificationServiceConfig.
													gDbProvider.deleteSyncInfoBySeqIDDevID(noti.getSequenceNumber(),
														notiInformation.getDeviceId(),
														5);
														
											SANotificationServiceNotiComponent component = __notificationConstructor
													.makeSyncNotificationComponent
													(list_of_seq_ids.get(index));
											SANotificationServiceForwardScheduler
													.getInstance()
													.pushConfirmed(
															notiInformation.getDeviceId(),
															noti, component);

										}
											// Set whether or not the socket was up, so the
											// broadcast below still happens when no sync component
											// could be queued.
											syncBroadcastRequired = true; 
										}
									}
									 else
										SANotificationServiceLogger.e(TAG,
												"__notificationConstructor == null");
								}
							}
							if(_notiList != null)
								_notiList.clear();
							// Each processed row is deleted and updateSyncNotificationInfo is
							// called for it with 5 and 2, whether or not anything was queued.
							SANotificationServiceConfig.gDbProvider
									.deleteNotificationbySequenceNumber(list_of_seq_ids.get(index));
							SANotificationServiceConfig.gDbProvider.updateSyncNotificationInfo(list_of_seq_ids.get(index), 
									5, 
									2);
						} else
							SANotificationServiceLogger.e(TAG,
									"__serviceAPI == null");

						// Sources 4 and above are never broadcast here. This bundle copy uses
						// empty-string defaults, unlike the forward paths, which leave missing
						// strings null.
						if (SANotificationServiceConfig.gMainServiceContext != null && noti.getSource() < 4) 
						{
							if(syncBroadcastRequired)
							{
								try {
									Bundle bundle = noti.getBundle();
									if (bundle != null) {
										SANotificationServiceLogger.d(TAG,
												"Setting bundle fields for noti");
										noti.setAppliedItemDBID(bundle.getInt(
												"NOTIFICATION_ITEM_IDENTIFIER", -1));
										noti.setNotificationID(bundle.getInt(
												"NOTIFICATION_ID", -1));
										noti.setCustomField1(bundle.getString(
												"NOTIFICATION_CUSTOM_FIELD1", ""));
										noti.setCustomField2(bundle.getString(
												"NOTIFICATION_CUSTOM_FIELD2", ""));
										noti.setContactName(bundle.getString(
												"NOTIFICATION_CONTACT_NAME", ""));
										noti.setLaunchApplication(bundle.getString(
												"NOTIFICATION_LAUNCH_INTENT", ""));
										noti.setLaunchAccApplication(bundle.getString(
												"NOTIFICATION_LAUNCH_TOACC_INTENT", ""));
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext)
								.sendBroadcastInfo("", noti,
										2);
							}
						}
					}
					}
					if(list_of_seq_ids != null)
						list_of_seq_ids.clear();
				} else
					SANotificationServiceLogger.e(TAG,
							"Config.gDbProvider == null");
			}
			if (__dbLock != null && bShouldLock) {
				__dbLock.release();
				bLocked = false;
				SANotificationServiceLogger.d(TAG, "Lock released");
			}
		} catch (InterruptedException e) {
			SANotificationServiceLogger.d(TAG,
					e.getMessage() );
		} catch (Exception ex) {
			SANotificationServiceLogger.d(TAG,
					ex.getMessage() );
			ex.printStackTrace();
		} finally {
			if (bLocked)
				__dbLock.release();
		}
	}

	// Posts the notification locally on this device.
	public void receiveNotification(SANotificationServiceSamsungNotification sNotification) {
		NotificationManager __notiManager = null;
		__notiManager = (NotificationManager) SANotificationServiceConfig.gMainServiceContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds a plain local notification from the two text lines, the time and an optional
		// thumbnail bitmap.
		Notification.Builder builder = new Notification.Builder(
				SANotificationServiceConfig.gMainServiceContext);
		builder.setContentTitle(sNotification.getLine1());
		builder.setContentText(sNotification.getLine2());
		builder.setWhen(sNotification.getTime());
		if (sNotification.getThumbnail() != null) {
			builder.setLargeIcon(SANotificationServiceConvertUtil
					.byteArrayToBitmap(sNotification.getThumbnail()));
		}
		Notification notification = builder.build();
		// Posted with ID 0 and no tag, so each call replaces the previous local notification
		// instead of adding another.
		__notiManager.notify(0, notification);
	}

	/**
	 * Answers a device's request for more detail on a stored notification. It clears the app data
	 * kept for that device and app, then queues the same notification again under its original
	 * sequence number. No sync row is written on this path.
	 */
	public void receiveAdditionalInfoRequest(int sequenceNumber) {
		boolean bLocked = false;
		try {
			bindHostManager();
			if (__dbLock != null) {
				__dbLock.acquire();
				bLocked = true;
				SANotificationServiceLogger.d(TAG, "Lock acquired");
			}
			if (SANotificationServiceConfig.gDbProvider != null) {
				SANotificationServiceSamsungNotification responseNotification = SANotificationServiceConfig.gDbProvider
						.getNotificationByDBID(sequenceNumber);
				if (responseNotification != null) {
					if (__serviceAPI != null) {
						String wDeviceSrc = ""
								+ __serviceAPI.getConnectedDeviceID();
						SANotificationServiceLogger.d(TAG,
								"receiveAdditionalInfoRequest(" + sequenceNumber
										+ ", " + wDeviceSrc + ")");
						NotificationInfo notiInfo = __serviceAPI
								.getDeviceNotificationLevel(
										wDeviceSrc,
										responseNotification.getPackage(), 
										(responseNotification.getSource()> 3)?2:4);
						if (notiInfo != null) {
							// The app ID is an int converted to text, so it is never empty, and
							// clearAppData takes its delete branch whenever the device ID text is
							// non-empty.
							clearAppData(wDeviceSrc,Integer.toString(notiInfo.getAppId()));
							forwardNotification(notiInfo,
									responseNotification, sequenceNumber);
						} else
							SANotificationServiceLogger.e(TAG,
									"notiInfo == null");
					} else {
						SANotificationServiceLogger.e(TAG,
								"__serviceAPI == null");
					}
				} else {
					SANotificationServiceLogger.e(TAG,
							"responseNotificaiton == null");
				}
			} else {
				SANotificationServiceLogger.e(TAG, 
						"Config.gDbProvider == null");
			}
			if (__dbLock != null) {
				__dbLock.release();
				bLocked = false;
				SANotificationServiceLogger.d(TAG, "Lock released");
			}
		} catch (InterruptedException e) {
			SANotificationServiceLogger.d(TAG, 
					e.getMessage() );
		} catch (Exception ex) {
			SANotificationServiceLogger.d(TAG, 
					ex.getMessage() );
			ex.printStackTrace();
		} finally {
			if (bLocked)
				__dbLock.release();
		}
	}

	/**
	 * Handles a confirmation of one sequence number for the connected device. When a sync row with
	 * 5 or 2 exists, it deletes both rows and runs forwardConfirmed with false, so the permit is
	 * never acquired twice. For source 5 it then asks the system listener to clear the
	 * notification from the panel.
	 */
	public void receiveConfirmed(int sequenceNumber, boolean bShouldLock) {
		SANotificationServiceLogger.d(TAG, 
				"receiveConfirmed(" + sequenceNumber + ")");

		boolean bLocked = false;
		try {
			if (__dbLock != null && bShouldLock) {
				__dbLock.acquire();
				bLocked = true;
				SANotificationServiceLogger.d(TAG, "Lock acquired");
			}
			if (SANotificationServiceConfig.gDbProvider != null) 
			{
				SANotificationServiceSamsungNotification noti = SANotificationServiceConfig.gDbProvider
						.getNotificationByDBID(sequenceNumber);
				// A sequence number with no stored row is logged as already synced; a stored row
				// without either sync row leads to no action at all.
				if (noti != null) 
				{
					String wDeviceSrcID = ""+ __serviceAPI.getConnectedDeviceID();
					if(SANotificationServiceConfig.gDbProvider.getSyncInfoExists(sequenceNumber, 
							wDeviceSrcID, 
							5)
							||(SANotificationServiceConfig.gDbProvider.getSyncInfoExists(sequenceNumber, 
							wDeviceSrcID,
									2)))
					{
					SANotificationServiceConfig.gDbProvider
							.deleteSyncInfoBySeqIDDevID(sequenceNumber,
									wDeviceSrcID,
									5);
					SANotificationServiceConfig.gDbProvider.deleteSyncInfoBySeqIDDevID(sequenceNumber,
									wDeviceSrcID,
									2);
					SANotificationServiceLogger.d(TAG, "receiveConfirmed(SyncInfoDeleted) : source = "+noti.getSource());
					forwardConfirmed(sequenceNumber, false);
					if(SANotificationServiceConfig.gSystemListener != null)
					if(noti.getSource() == 5)
					{
						SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(noti.getNotificationID(),noti.getPackage(),noti.getTag());
					}
					}
				}
				else
				{
					SANotificationServiceLogger
					.d(TAG, 
							"receiveConfirmed, already synced");
				}
			} else
				SANotificationServiceLogger.e(TAG, 
						"Config.gDbProvider == null");
			if (__dbLock != null && bShouldLock) {
				__dbLock.release();
				bLocked = false;
				SANotificationServiceLogger.d(TAG, "Lock released");
			}
		} catch (InterruptedException e) {
			SANotificationServiceLogger.d(TAG, 
					"interrupted receiveConfirmed " + e.getMessage());
		} catch (Exception ex) {
			SANotificationServiceLogger.d(TAG, 
					"exception receiveConfirmed " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (bLocked)
				__dbLock.release();
		}
	}

	/**
	 * Confirms every stored notification, or only those of one package when a non-empty name is
	 * given, by calling receiveConfirmed while this method holds the permit. A null name is
	 * treated as empty, which selects every package.
	 */
	public void syncAll(String packageName) {
		if (packageName == null)
			packageName = "";
		SANotificationServiceLogger.d(TAG, "syncAll(" + packageName + ")");
		boolean bLocked = false;
		try {
			if (__dbLock != null) {
				__dbLock.acquire();
				bLocked = true;
				SANotificationServiceLogger.d(TAG, "Lock acquired");
			}

			List<SANotificationServiceSamsungNotification> notiList = SANotificationServiceConfig.gDbProvider
					.getAllNotifications();
			for (int i = 0; i < notiList.size(); i++) {
				SANotificationServiceSamsungNotification sNoti = notiList.get(i);
				if (packageName != null
						&& packageName.length() > 0) {
					if (packageName.equals(sNoti.getPackage())) {
						// Passes false because this method holds the permit; receiveConfirmed and
						// the forwardConfirmed it calls then skip acquiring it.
						receiveConfirmed(sNoti.getSequenceNumber(), false);
					}
				} else
					receiveConfirmed(sNoti.getSequenceNumber(), false);
			}
			notiList.clear();
			if (__dbLock != null) {
				__dbLock.release();
				bLocked = false;
				SANotificationServiceLogger.d(TAG, "Lock released");
			}
		} catch (InterruptedException e) {
			SANotificationServiceLogger.d(TAG, 
					"interrupted syncAll " + e.getMessage());
		} catch (Exception ex) {
			SANotificationServiceLogger.d(TAG, 
					"exception syncAll " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (bLocked)
				__dbLock.release();
		}
	}

	/**
	 * Opens the phone-side app for a device request. When sequenceNumber is 0 or more and a
	 * PendingIntent is stored for it, the screen is woken and that intent is launched, provided
	 * its creator package equals the package for appID. Otherwise the app is launched by package
	 * name, and a negative number skips the stored intent.
	 */
	public void showOnDevice(int appID,int sequenceNumber) 
	{
		SANotificationServiceLogger.d(TAG,
				"showOnDevice(" + appID+", "+sequenceNumber +")");
		try 
		{
			boolean bPendingLaunched = false;
			if (__serviceAPI != null) 
			{

				String packageName = __serviceAPI.getPackageNameFromAppID(appID);
				if(sequenceNumber >= 0)
				{
					PendingIntent pIntent = pending_intent_list.get(sequenceNumber);
					if(pIntent != null && packageName != null && packageName.length() > 0)
					{
						// The creator check stops a stored intent from being launched for a
						// request that names a different app.
						if(packageName.equals(pIntent.getCreatorPackage()))
						{
							bPendingLaunched = true;
							SANotificationServiceLogger.d(TAG, "Launching pending intent, creator package = "+pIntent.getCreatorPackage());
							SANotificationServiceConfig.wakeUpScreen();
							SANotificationServiceConfig.launchPendingIntent(pIntent);
						}
						else
						{
							SANotificationServiceLogger.d(TAG, "package didnt match. pendingPackage = "+pIntent.getCreatorPackage()+", appID package = "+packageName);
						}
					}
				}
				if(!bPendingLaunched)
				{
					if (packageName != null && packageName.length() > 0) {
						SANotificationServiceLogger.d(TAG, "LaunchAppFromPackageName, package = "+packageName);
						SANotificationServiceConfig.LaunchAppFromPackageName(
								packageName);
					}
					else
						SANotificationServiceLogger.d(TAG, "PackageName is NULL");
				}

			}
			else
				SANotificationServiceLogger.d(TAG, "Service API is null");

		} catch (Exception e) {
			SANotificationServiceLogger.d(TAG, "exception "+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Launches the app named by the notification's launch field unless the field holds the
	 * "NO_LAUNCH" marker, in which case only the screen is woken. A broadcast with 4 follows only
	 * when a DB provider is set.
	 */
	public void showOnDevice(SANotificationServiceSamsungNotification sNotification)
	{
		SANotificationServiceLogger.d(TAG, "showOnDevice(sNotification)");
		if(sNotification == null)
			return;
		
		String packageName = sNotification.getLaunchApplication();
		
		try
		{
			if(!packageName.equals("NO_LAUNCH"))
			{
			SANotificationServiceConfig.LaunchAppFromPackageName(packageName);
			SANotificationServiceLogger.d(TAG, "LaunchAppFromPackageName, package = "+packageName);	
			}
			else
			{
				SANotificationServiceConfig.wakeUpScreen();
			}
			if(SANotificationServiceConfig.gDbProvider != null)
			{
				((SANotificationServiceMain)SANotificationServiceConfig.gMainServiceContext).
				sendBroadcastInfo("",sNotification,4);
			}
		}
		catch (Exception e) {
			SANotificationServiceLogger.d(TAG, "exception "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * When both IDs are non-empty, deletes the stored app data for that device and app. Otherwise
	 * it deletes nothing: for each stored app-data row it resolves the package for the row's app
	 * ID and, if one is found, queues an app-data component for the row's device. A non-numeric
	 * stored app ID makes Integer.parseInt throw NumberFormatException, which leaves this method
	 * and skips the remaining rows.
	 */
	public void clearAppData(String wDeviceId,String appID) {
		if (wDeviceId.length() > 0 && appID.length() > 0) {
			SANotificationServiceLogger
					.d(TAG,
							"wDeviceId.length() > 0 && appID.length() > 0");
			SANotificationServiceConfig.gDbProvider.deleteAppDatabyDeviceIDAndAppID(wDeviceId, appID);
		}
		else
		{
			SANotificationServiceLogger
			.d(TAG,
					"wDeviceId.length() <= 0 || appID.length() <= 0");
			List<SANotificationServiceAppData> appDataList = SANotificationServiceConfig.gDbProvider.getAllAppData();
			for (int i = 0; appDataList != null
					&& i < appDataList.size(); i++) {
				SANotificationServiceLogger
						.d(TAG,
								"i == " + i);
				SANotificationServiceAppData appData = appDataList
						.get(i);
				
				// A placeholder notification that carries only the resolved package name goes with
				// the queued component.
				SANotificationServiceSamsungNotification sNoti = new SANotificationServiceSamsungNotification();
				String package_name = null;
				if (__serviceAPI != null) {
					package_name = __serviceAPI
							.getPackageNameFromAppID(Integer
									.parseInt(appData
											.getAppId()));
					SANotificationServiceLogger.d(TAG,
							"App. ID : "
									+ (appData.getAppId() == null ? "null"
											: appData.getAppId())
							+ ", package name : "
							+ (package_name == null ? "null"
									: package_name));
				}
				else
					SANotificationServiceLogger
					.e(TAG,
							"__serviceAPI == null");

				if (package_name != null
						&& package_name.length() > 0) {
					if (__notificationConstructor != null) 
					{
						sNoti.setPackageName(package_name);
						SANotificationServiceNotiComponent nComp = 
								__notificationConstructor.
								makeAppDataComponent(Integer.parseInt(appData.getAppId()));
						SANotificationServiceForwardScheduler.
						getInstance().pushAppData(appData.getDeviceID(), 
								sNoti, nComp);
					}
					else
					SANotificationServiceLogger
					.e(TAG,
							"__notificationConstructor == null");
				}
			}
			appDataList.clear();
		}
	}
	public void clearAppDataByPackageName(String packageName)
	{
		// Hands deletion by package to the DB provider without taking the permit.
		SANotificationServiceConfig.gDbProvider.deleteAppDatabyPackageName(packageName);
		SANotificationServiceLogger.d(TAG, " data cleared for package = "+packageName);
	}

	public void clearAppDataForConnectedDevice(){
		// Concatenation already gives a non-null string, so only an empty ID text skips the
		// delete.
		String devID = ""+__serviceAPI.getConnectedDeviceID();
		if(devID != null && devID.length() > 0)
		{
			SANotificationServiceConfig.gDbProvider.deleteAppDatabyDeviceID(devID);
			SANotificationServiceLogger.d(TAG, "data cleared for device = "+devID);
		}
	}
	/**
	 * Asks the main service to bind the host manager when no interface is set, then blocks the
	 * calling thread for 500 ms. It does not wait for or check the result of the bind.
	 */
	private void bindHostManager() {
		if (SANotificationServiceConfig.gHMInterface == null) {
			SANotificationServiceLogger.d(TAG, "Binding HM");
			SANotificationServiceMain mainService = ((SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext);
			mainService.bindHostManager();
			SystemClock.sleep(500);
		}
	}

}
