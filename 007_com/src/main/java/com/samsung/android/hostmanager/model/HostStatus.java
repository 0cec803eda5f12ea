/*
 * Carries the host device's details in the shared DeviceInfo form. setHostStatus copies the values
 * of fourteen DeviceInfo getters from another instance into this one through the inherited
 * setStatus, and the Parcel constructor rebuilds an instance through the superclass.
 */
package com.samsung.android.hostmanager.model;

import android.os.Parcel;

import com.samsung.android.hostmanager.aidl.DeviceInfo;

public class HostStatus extends DeviceInfo {

	public HostStatus() {
    	
    }
	HostStatus(Parcel in) {
		super(in);
	}
	
	/**
	 * Only the values the fourteen getters return are copied, so anything DeviceInfo holds beyond
	 * them keeps this object's own value.
	 */
	public void setHostStatus(DeviceInfo device) {
		setStatus(device.getDeviceID(), device.getDeviceName(), device.getDevicePlatform(),
				device.getDevicePlatformVersion(), device.getDeviceType(), device.getModelNumber(), 
				device.getSwVersion(), device.getHostManagerVersion(), device.getConnectivity(),
				device.getAppInfoList(), device.getDeviceFeature(), device.getSecurity(), device.getNotification(), device.getSettings());
	}

}
