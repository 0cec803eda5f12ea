/*
 * Routes messages decoded by the packet parser to the forwarding side. New notifications,
 * additional-info requests and show-on-device actions go to a ForwardManager this scheduler
 * creates and owns. Responses and sync-all requests go to the shared ForwardScheduler instance.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceReceiveScheduler {
	
	private SANotificationServiceForwardManager __forwardManager = null;
	
	private String TAG = "SANotificationServiceReceiveScheduler";
	
	public SANotificationServiceReceiveScheduler () {
		__forwardManager = new SANotificationServiceForwardManager();
	}
	
	public void receiveNotification (SANotificationServiceSamsungNotification sNotification) {
		SANotificationServiceLogger.d(TAG, "receiveNotification(String wDeviceSrc, SamsungNotification sNotification)");
		
		__forwardManager.receiveNotification(sNotification);
	}
	
	public void receiveNotificationResponse (int sequenceNumber) {
		SANotificationServiceLogger.d(TAG, "receiveNotificationResponse(" + sequenceNumber + ")");
		
		SANotificationServiceForwardScheduler.getInstance().pushSyncData(sequenceNumber);
	}

	
	/**
	 * A null or empty package name is sent as "", so a sync-all without a package name is still
	 * pushed.
	 */
	public void receiveSyncAll (String packageName) {
		if(packageName != null && packageName.length() > 0 ) {
			SANotificationServiceLogger.d(TAG, "receiveSyncAll(" + packageName + ")");
			SANotificationServiceForwardScheduler.getInstance().pushSyncAllData(packageName);
		}
		else {
			SANotificationServiceLogger.d(TAG, "receiveSyncAll()");
			SANotificationServiceForwardScheduler.getInstance().pushSyncAllData("");
		}
	}	
	
	public void receiveAdditionalInfoRequest (int sequenceNumber) {
		SANotificationServiceLogger.d(TAG, "receiveAdditionalInfoRequest(" + sequenceNumber + ")");
		__forwardManager.receiveAdditionalInfoRequest(sequenceNumber);
	}
	
	public void receiveShowOnDevice (int appID, int sequenceNumber, SANotificationServiceSamsungNotification sNotification) {
		SANotificationServiceLogger.d(TAG, "receiveShowOnDevice(" + appID + ")");
		
		// A notification with a non-empty launch application is passed whole. Otherwise only appID
		// and sequenceNumber are passed, and the parser sends -1 as the sequence number for its
		// type 7 packets.
		if (sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
			__forwardManager.showOnDevice(sNotification);
		}
		else {
			__forwardManager.showOnDevice(appID, sequenceNumber);
		}
	}
}
