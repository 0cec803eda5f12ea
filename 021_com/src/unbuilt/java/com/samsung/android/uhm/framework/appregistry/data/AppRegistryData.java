/*
 * Holds one app registry record as plain public fields, set without checks, linking a package name
 * to an app name, version and device id.
 */
package com.samsung.android.uhm.framework.appregistry.data;

public class AppRegistryData {
	public String _id;
	public String packagename;
	public String appName;
	public String version;
	public String deviceId;
	public AppRegistryData(String _packageName, String _appName, String _version, String _deviceId){
		this.packagename = _packageName;
		this.appName = _appName;
		this.version = _version;
		this.deviceId= _deviceId;
	}
	/**
	 * Package-only form: the other three fields start null, and neither constructor sets _id.
	 */
	public AppRegistryData(String _packageName) {
		packagename = _packageName;
		appName = null;
		version =null;
		deviceId =null;
	}
}
