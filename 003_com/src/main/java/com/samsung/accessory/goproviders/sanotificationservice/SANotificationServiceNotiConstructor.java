/*
 * Builds the notification components sent to the accessory: a forwarded notification whose
 * attribute list is rewritten from the host's NotificationInfo and the Samsung notification's
 * fields, an empty sync message, and an app-data message carrying one attribute.
 * makeForwardNotificationComponent reads the shared database provider in
 * SANotificationServiceConfig, may insert an app record there, and replaces the component array on
 * the NotificationInfo it is given before building the header. Each method returns a fresh
 * component whose header and info are filled in through setters.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

public class SANotificationServiceNotiConstructor {
	
	private final String TAG = "SANotificationServiceNotificationConstructor";
	
	public SANotificationServiceNotiConstructor() {
	}

	/**
	 * Flags are decided first, then the new attribute array is sized and filled, then the header
	 * is built from the possibly rewritten info, so the caller's NotificationInfo is changed in
	 * place.
	 */
	public SANotificationServiceNotiComponent makeForwardNotificationComponent(NotificationInfo ni, int notificationSequenceNumber, SANotificationServiceSamsungNotification sn)
	{
		SANotificationServiceLogger.d("makeNotificationComponent(" + ni.getDeviceId() + ", " + Integer.toString(ni.getAppId()) + ", " + notificationSequenceNumber + ")");
		
		boolean remove_appname_thumbnail = false;
		boolean add_acc_launch_data = false;
		boolean add_host_launch_data = false;
		boolean add_customfield1 = false;
		boolean add_customfield2 = false;
		boolean add_itemDBID = false;
		boolean add_notificationID = false;
		boolean add_contactName = false;
		
		// A string field counts as present only when it is non-null and non-empty; the numeric IDs
		// below count when they differ from -1.
		if((sn.getLaunchAccApplication() != null) && (sn.getLaunchAccApplication().length() > 0)) {
			add_acc_launch_data = true;
		}
		
		if((sn.getLaunchApplication() != null) && (sn.getLaunchApplication().length() > 0)) {
			add_host_launch_data = true;
		}
		
		if((sn.getCustomField1() != null) && (sn.getCustomField1().length() > 0)) {
			add_customfield1 = true;
		}

		if((sn.getCustomField2() != null) && (sn.getCustomField2().length() > 0)) {
			add_customfield2 = true;
		}

		if(sn.getAppliedItemDBID() != -1) {
			add_itemDBID = true;
		}
		
		if(sn.getNotificationID() != -1) {
			add_notificationID = true;
		}
		
		if (SANotificationServiceConfig.gDbProvider != null) {
			SANotificationServiceAppData appdata = SANotificationServiceConfig.gDbProvider.getAppDataObjectByAppIDAndDevID(Integer.toString(ni.getAppId()), ni.getDeviceId());
			String TAG1 = "SANotificationServiceNotificationConstructor";
			SANotificationServiceLogger.d(TAG1, "notificationInfo.getAppID() : " + ni.getAppId() + "notificationInfo.getDeviceId() : " + ni.getDeviceId());
			
			// With no stored record for this app and device, one is added and app name and
			// thumbnail are kept, so an app's first forwarded notification carries them; later
			// ones find the record and drop them unless the source is 2 or 3. With no database
			// provider at all, nothing is dropped.
			if (appdata == null) {
				SANotificationServiceLogger.d(TAG1, "appdata == null");
				
				SANotificationServiceConfig.gDbProvider.addAppDataInfo(Integer.toString(ni.getAppId()), sn.getPackage(), "thumbnailURL", 1, ni.getDeviceId());
			}
			else {
				SANotificationServiceLogger.d(TAG1, "appdata != null, App. ID : " + appdata.getAppId() + ", package = " + appdata.getpackageName());
				// Message and email notifications keep their app name and thumbnail
				if((sn.getSource() == 2) || (sn.getSource() == 3)) {
					remove_appname_thumbnail = false;
				}
				else {
					remove_appname_thumbnail = true;
				}
				SANotificationServiceLogger.d(TAG1, "remove_appname_thumbnail = " + (remove_appname_thumbnail? "true" : "false"));
			}
		}
		
		if((sn.getCustomField1() != null) && (sn.getCustomField1().length() > 0)) {
			add_customfield1 = true;
		}

		if((sn.getCustomField2() != null) && (sn.getCustomField2().length() > 0)) {
			add_customfield2 = true;
		}

		if(sn.getAppliedItemDBID() != -1) {
			add_itemDBID = true;
		}
		
		if(sn.getNotificationID() != -1) {
			add_notificationID = true;
		}
		
		if((sn.getContactName() != null) && (sn.getContactName().length() > 0)) {
			add_contactName = true;
		}

		int[] old_attr = ni.getComponent();
		if(remove_appname_thumbnail || add_acc_launch_data || add_host_launch_data || add_customfield1 || add_customfield2 || add_itemDBID || add_notificationID || add_contactName) {
			// Example: old list [1, 6, 7, 8] with removal, acc launch data and custom field 1
			// gives 4 - 2 + 1 + 1 = 4 slots; the copy keeps [1, 8] and the appends add 9 and 12,
			// giving [1, 8, 9, 12].
			int newAttributeLength = ni.getComponent().length;
			
			if(add_acc_launch_data) { 
				newAttributeLength++;
			}
			
			// The subtraction assumes codes 6 and 7 each occur once in the old list, since the
			// copy loop below skips every occurrence of them.
			if(remove_appname_thumbnail)
				newAttributeLength = newAttributeLength - 2;
			
			if(add_host_launch_data) { 
				newAttributeLength++;
			}
			
			if(add_customfield1) { 
				newAttributeLength++;
			}
			
			if(add_customfield2) { 
				newAttributeLength++;
			}

			if(add_itemDBID) { 
				newAttributeLength++;
			}

			if(add_notificationID) {
				newAttributeLength++;
			}

			if(add_contactName) { 
				newAttributeLength++;
			}
			
			int[] new_attr = new int[newAttributeLength];
			int appended_attr_count = 0;
				
			// Copy the existing attributes, dropping app name (6) and thumbnail (7) when requested
			for(int i=0;i<ni.getComponent().length;i++) {
				if(old_attr[i] == 6 && remove_appname_thumbnail)
					continue;
				if(old_attr[i] == 7 && remove_appname_thumbnail)
					continue;
				new_attr[appended_attr_count++] = old_attr[i];
			}
			
			// Added codes follow in this fixed order, with 11 placed after 14, so the array holds
			// them in append order rather than numeric order.
			if(add_acc_launch_data) {
				new_attr[appended_attr_count++] = 9;
			}

			if(add_host_launch_data) {
				new_attr[appended_attr_count++] = 10;
			}
			
			if(add_customfield1) {
				new_attr[appended_attr_count++] = 12;
			}

			if(add_customfield2) {
				new_attr[appended_attr_count++] = 13;
			}

			if(add_itemDBID) {
				new_attr[appended_attr_count++] = 14;
			}
			if(add_notificationID) {
				new_attr[appended_attr_count++] = 11;
			}
			
			if(add_contactName) {
				new_attr[appended_attr_count++] = 15;
			}
	
			for(int i=0; i<new_attr.length; i++)
				SANotificationServiceLogger.d(TAG, "components : " + SANotificationServiceConstants.AttributeType.toString(new_attr[i]));
			
			ni.setComponent(new_attr);
		}
		SANotificationServiceLogger.d("SANotificationServiceNotificationConstructor", "current Source value : " + sn.getSource());
		SANotificationServiceNotiComponent nComp = new SANotificationServiceNotiComponent();
		nComp.getHeaderComponent().setUrgent((sn.getUrgentStatus() == 1));
		nComp.getHeaderComponent().setCategoryID(0);
		nComp.getHeaderComponent().setAppID(ni.getAppId());
		nComp.getHeaderComponent().setNotificationSequenceNumber(notificationSequenceNumber);
		nComp.setNotificationInfo(ni);
		if(sn.getIsPopUp())
		    nComp.getHeaderComponent().setType(SANotificationServiceConstants.NotificationType.NOTIFICATION_NEW_WITH_POPUP);
		else
		    nComp.getHeaderComponent().setType(SANotificationServiceConstants.NotificationType.NOTIFICATION_NEW_NO_POPUP);
		// Read after setComponent so the count matches the rewritten array; when no flag was set,
		// the original array is kept and counted.
		nComp.getHeaderComponent().setAttributeCount(ni.getComponent().length);
		
		// Sources below 4 are passed through as they are; any higher value is replaced by one of
		// two panel sources, chosen by whether a pending intent exists.
		if(sn.getSource() < 4) {
		    nComp.getHeaderComponent().setSource(sn.getSource());
        }
        else {
            if(sn.getPendingIntent() != null) {
                nComp.getHeaderComponent().setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_PANEL_WITH_PENDINGINTENT);
            }
            else {
                nComp.getHeaderComponent().setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_PANEL_WITHOUT_PENDINGINTENT);
            }
        }
		
		return nComp;
	}
	
	/**
	 * Carries no attributes: a null component list, count 0, app ID 0, type 2 and a placeholder
	 * device ID.
	 */
	public SANotificationServiceNotiComponent makeSyncNotificationComponent(int notificationSequenceNumber)
	{
		SANotificationServiceNotiHeaderComponent nhComp = new SANotificationServiceNotiHeaderComponent();
		nhComp.setAppID(0);
		nhComp.setAttributeCount(0);
		nhComp.setCategoryID(0);
		nhComp.setNotificationSequenceNumber(notificationSequenceNumber);
		nhComp.setType(2);
		nhComp.setUrgent(false);
		nhComp.setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_NA);
		
		NotificationInfo nInfo = new NotificationInfo();
		nInfo.setComponent(null);
		nInfo.setAppId(0);
		nInfo.setDeviceId("DUMMY");
		nInfo.setMaxByte(300);
				
		SANotificationServiceNotiComponent nComp = new SANotificationServiceNotiComponent();
		nComp.setHeaderComponent(nhComp);
		nComp.setNotificationInfo(nInfo);
		
		return nComp;
	}
	
	/**
	 * Holds the single attribute 7 for the given app, so its attribute count is 1 and its sequence
	 * number is 0.
	 */
	public SANotificationServiceNotiComponent makeAppDataComponent(int App_ID)
	{
		int[] attr = {7};
		NotificationInfo nInfo = new NotificationInfo();
		nInfo.setComponent(attr);
		nInfo.setAppId(App_ID);
		nInfo.setDeviceId("DUMMY");
		nInfo.setMaxByte(300);
		
		SANotificationServiceNotiHeaderComponent nhComp = new SANotificationServiceNotiHeaderComponent();
		nhComp.setAppID(App_ID);
		nhComp.setAttributeCount(nInfo.getComponent().length);
		nhComp.setCategoryID(0);
		nhComp.setNotificationSequenceNumber(0);
		nhComp.setType(SANotificationServiceConstants.NotificationType.APP_DATA_INFO);
		nhComp.setUrgent(false);
		nhComp.setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_NA);
		
		SANotificationServiceNotiComponent nComp = new SANotificationServiceNotiComponent();
		nComp.setHeaderComponent(nhComp);
		nComp.setNotificationInfo(nInfo);
		
		return nComp;
	}
}
