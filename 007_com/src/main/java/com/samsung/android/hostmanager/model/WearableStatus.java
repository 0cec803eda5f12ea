/*
 * Carries the connected wearable's details in the shared DeviceInfo form. setWearableStatus copies
 * the values of fourteen DeviceInfo getters from another instance into this one through the
 * inherited setStatus, and the Parcel constructor rebuilds an instance through the superclass.
 */
package com.samsung.android.hostmanager.model;

import android.os.Parcel;

import com.samsung.android.hostmanager.aidl.DeviceInfo;

public class WearableStatus extends DeviceInfo {

	public WearableStatus() {
    	
    }
	
	WearableStatus(Parcel in) {
		super(in);
	}
	
	/**
	 * Only the values these getters return are copied, so any other DeviceInfo state keeps this
	 * object's own value.
	 */
	public void setWearableStatus(DeviceInfo device) {
		setStatus(device.getDeviceID(), device.getDeviceName(), device.getDevicePlatform(),
				device.getDevicePlatformVersion(), device.getDeviceType(), device.getModelNumber(), 
				device.getSwVersion(), device.getHostManagerVersion(), device.getConnectivity(),
				device.getAppInfoList(), device.getDeviceFeature(), device.getSecurity(), device.getNotification(), device.getSettings());
	}
}
