package com.samsung.android.uhm.framework.appregistry.data;

/**
 * Holds one app registry record; _id is never set by either constructor.
 */
public class AppRegistryData {

	/*
	 * _id    = id value of record
	 * packageName = package name of App
	 */
	public String packagename;
	public String _id;
	/*
	 * application name 
	 */
	public String appName;
	/*
	 * version of application
	 */
	public String version;
	/*
	 * id of device
	 */
	public String deviceId ;
	
	
	public AppRegistryData(String _packageName,String _appName, String _version,String _deviceId)
	// constuctor to add all value
	  {
		  this.packagename = _packageName;
		  this.appName = _appName;
		  this.version = _version;
		  this.deviceId = _deviceId;
	  }

	/**
	 * Only the package name is set; appName, version and deviceId stay null.
	 */
	public AppRegistryData(String _packageName)
	  {
		  this.packagename = _packageName;
		  this.appName = null;
		  this.version = null;
		  this.deviceId = null;
	  }


}
