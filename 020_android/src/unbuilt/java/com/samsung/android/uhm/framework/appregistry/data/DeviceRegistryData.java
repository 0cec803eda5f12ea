package com.samsung.android.uhm.framework.appregistry.data;

public class DeviceRegistryData {
	/* _id = record id.
	 * packagename = packagename of any application
	 * deviceBtID = Bluetooth ID of device
	 */
	public String packagename;
	public String _id;
	public String deviceName ;
	public String deviceBtID ;
	/**
	 * Set from launchTime by the longer constructor, or 0 by the shorter one.
	 */
	public int lastLaunch;
	
	
	/**
	 * Neither constructor assigns _id; it stays null until set from outside.
	 */
	public DeviceRegistryData(String _packageName,String _deviceName,String _deviceBt)
	// constuctor to add all value
	  {
		  this.packagename = _packageName;
		  this.deviceName = _deviceName;
		  this.deviceBtID = _deviceBt;
		  this.lastLaunch = 0 ;
	  }
	
	public DeviceRegistryData(String _packageName,String _deviceName,String _deviceBt,int launchTime)
	// constuctor to add all value
	  {
		  this.packagename = _packageName;
		  this.deviceName = _deviceName;
		  this.deviceBtID = _deviceBt;
		  this.lastLaunch = launchTime ;
	  }

}
