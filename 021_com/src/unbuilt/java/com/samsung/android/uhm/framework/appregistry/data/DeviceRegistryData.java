/*
 * Holds one device registry record as public fields, set without checks: a package name with a
 * device name, a device id string and an int lastLaunch value.
 */
package com.samsung.android.uhm.framework.appregistry.data;

public class DeviceRegistryData{
	public String _id;
	public String packagename;
	public String deviceName;
	public String deviceBtID;
	public int lastLaunch;
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID, int _lastLaunch){
		packagename = _packageName;
		deviceName = _deviceName;
		deviceBtID= _deviceBtID;
		lastLaunch = _lastLaunch;
	}
	/**
	 * Same as the four-argument form with lastLaunch fixed at 0; _id is set by neither
	 * constructor.
	 */
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID){
		packagename = _packageName;
		deviceName = _deviceName;
		deviceBtID= _deviceBtID;
		lastLaunch = 0;
	}

}
