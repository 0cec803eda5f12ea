/*
 * Thin wrapper over the host-manager interface held in SANotificationServiceConfig.gHMInterface.
 * Each method checks that reference for null first and catches exceptions from the remote call, so
 * callers get null or an empty string instead of an exception. The package and device lookups
 * return the remote result directly, while getDeviceNotificationLevel filters the returned list by
 * device ID.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.List;

public class SANotificationServiceNotificationServiceAPI
{
	private String TAG = "SANotificationServiceICNotificationServiceAPI";
	
    public class HM_SETTING {
    	public static final int HM_SETTING_MORE_NOTI = 2;
    	public static final int HM_SETTING_ALERT_NOTI = 4;
	}
    
    /**
     * Returns the first entry whose device ID equals deviceID, or null when the interface is
     * missing, the list is null or empty, nothing matches, or any exception ends the scan.
     */
    public NotificationInfo getDeviceNotificationLevel(String deviceID, String packageName, int forWhat)
	{
		NotificationInfo returnNotiInfo = null;
		
		try {
			if(SANotificationServiceConfig.gHMInterface != null) {
				List<NotificationInfo> notiInfo = SANotificationServiceConfig.gHMInterface.getNotificationInfo(packageName, forWhat);
				if((notiInfo != null) && (notiInfo.size() > 0)) {
					for(int i=0;i<notiInfo.size();i++) {
						NotificationInfo tempInfo = notiInfo.get(i);
						if(tempInfo.getDeviceId().equals(deviceID)) {
							returnNotiInfo = tempInfo;
							break;
						}
					}
				}
			}
			else
				SANotificationServiceLogger.e(TAG, "Config.gHMInterface == null");
				
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return returnNotiInfo;		
	}
	
    public List<NotificationInfo> getAppNotificationLevel(String packageName, int forWhat)
	{
		SANotificationServiceLogger.d(TAG, "getAppNotificationLevel(packageName : " + packageName + ")");
		
		List<NotificationInfo> notiInfo = null;
		try {
			if(SANotificationServiceConfig.gHMInterface != null) {
				notiInfo = SANotificationServiceConfig.gHMInterface.getNotificationInfo(packageName, forWhat);
			}
			else
				SANotificationServiceLogger.e(TAG, "Config.gHMInterface == null");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return notiInfo;
	}
	
	public String getPackageNameFromAppID(int appID)
	{
		// Empty string when the interface is missing or the call fails; a null from the remote
		// call is returned as it is, unlike getConnectedDeviceID, which maps null to empty.
		String returnName = "";
		try {
			if(SANotificationServiceConfig.gHMInterface != null)
				returnName = SANotificationServiceConfig.gHMInterface.getPackageName(appID);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return returnName;
	}
	
	public String getConnectedDeviceID()
	{
		String returnID = "";
		try {
			if(SANotificationServiceConfig.gHMInterface != null)
				returnID = SANotificationServiceConfig.gHMInterface.getConnectedWearableDeviceID();
			if(returnID == null)
				returnID = "";
		} catch (RemoteException e) {
			returnID = "";
			e.printStackTrace();
		}
		return returnID;
	}
}
