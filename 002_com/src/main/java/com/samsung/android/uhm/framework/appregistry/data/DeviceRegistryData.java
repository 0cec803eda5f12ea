package com.samsung.android.uhm.framework.appregistry.data;

public class DeviceRegistryData {
	
	public String _id;
	
	public String packagename;
	
	public int lastLaunch;
	public String deviceName;
	public String deviceBtID;
	
	
	/**
	 * lastLaunch starts at 0 here. Use the four-argument form to carry a stored value. No
	 * constructor sets _id.
	 */
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID){
		
		packagename = _packageName;

		deviceName = _deviceName;
		
		deviceBtID = _deviceBtID;
		
		lastLaunch = 0;
	}
	
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID, int _lastLaunch){
		
		packagename = _packageName;

		deviceName = _deviceName;
		
		deviceBtID = _deviceBtID;
		
		lastLaunch = _lastLaunch;
	}
}
