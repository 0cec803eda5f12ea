/*
 * Carries one device's identity strings, an AppInfo list, and five string-to-string maps
 * (connectivity, feature, security, notification and settings), and moves them across a Parcel.
 * writeToParcel and readFromParcel use one fixed order: eight strings, the connectivity map, an
 * app count followed by that many AppInfo parcelables, then the other four maps. The copy
 * constructor, both setStatus overloads and the setters store references without copying, and the
 * getters return the stored objects. So two DeviceInfo objects filled from each other share the
 * same maps and list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceInfo implements Parcelable{
	
	private String mDeviceID;
	private String mDeviceName;
	private String mDevicePlatform;
	private String mDevicePlatformVersion;
	private String mDeviceType;
	private String mModelNumber;
	private String mSwVersion;
	private String mHostManagerVersion;
	private HashMap<String,String> mConnectivity;
	/**
	 * Starts non-null so a fresh instance can be written (size() is called) or filled (clear() is
	 * called) without a setter call first.
	 */
	private ArrayList<AppInfo> mAppInfoList = new ArrayList<AppInfo>();
	private HashMap<String,String> mDeviceFeature;
	private HashMap<String,String> mSecurity;
	private HashMap<String,String> mNotification;
	private HashMap<String,String> mSettings;
	
	/**
	 * Goes through the protected Parcel constructor, so readFromParcel fills the new instance.
	 */
	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
		public DeviceInfo createFromParcel(Parcel source) {
			return new DeviceInfo(source);
		}
		
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};
	
	
	public DeviceInfo() { 
	}
	
	
	protected DeviceInfo(Parcel in) {
		readFromParcel(in);
	}
	
	
	/**
	 * Copies the field references through the getters, so maps and the app list are shared with
	 * the source rather than duplicated.
	 */
	protected DeviceInfo(DeviceInfo deviceinfo) {
		mDeviceID = deviceinfo.getDeviceID();
		mDeviceName = deviceinfo.getDeviceName();
		mDevicePlatform = deviceinfo.getDevicePlatform();
		mDevicePlatformVersion = deviceinfo.getDevicePlatformVersion();
		mDeviceType = deviceinfo.getDeviceType();
		mModelNumber = deviceinfo.getModelNumber();
		mSwVersion = deviceinfo.getSwVersion();
		mHostManagerVersion = deviceinfo.getHostManagerVersion();
		mConnectivity = deviceinfo.getConnectivity();
		mAppInfoList = deviceinfo.getAppInfoList();
		mDeviceFeature = deviceinfo.getDeviceFeature();
		mSecurity = deviceinfo.getSecurity();
		mNotification = deviceinfo.getNotification();
		mSettings = deviceinfo.getSettings();
	}

	/**
	 * Every argument is stored as given, with no null checks and no copying of the maps or list.
	 */
	public void setStatus(String deviceid, String deviceName, String devicePlatform, String devicePlatformVersion, 
			String deviceType, String modelNumber, String swVersion, String hostManageVersion,
			HashMap<String, String> connectivity, ArrayList<AppInfo> appInfoList,	
			HashMap<String, String> devicefeature, HashMap<String, String> security, 
			HashMap<String, String> notification, HashMap<String, String> settings) { 
		mDeviceID = deviceid;
		mDeviceName = deviceName;
		mDevicePlatform = devicePlatform;
		mDevicePlatformVersion = devicePlatformVersion;
		mDeviceType = deviceType;
		mModelNumber = modelNumber;
		mSwVersion = swVersion;
		mHostManagerVersion = hostManageVersion;
		mConnectivity = connectivity;
		mAppInfoList = appInfoList;
		mDeviceFeature = devicefeature;
		mSecurity = security;
		mNotification = notification;
		mSettings = settings;
	}
	
	
	/**
	 * Same effect as the copy constructor, but it overwrites all fourteen fields of an existing
	 * instance.
	 */
	public void setStatus(DeviceInfo deviceinfo) { 
		mDeviceID = deviceinfo.getDeviceID();
		mDeviceName = deviceinfo.getDeviceName();
		mDevicePlatform = deviceinfo.getDevicePlatform();
		mDevicePlatformVersion = deviceinfo.getDevicePlatformVersion();
		mDeviceType = deviceinfo.getDeviceType();
		mModelNumber = deviceinfo.getModelNumber();
		mSwVersion = deviceinfo.getSwVersion();
		mHostManagerVersion = deviceinfo.getHostManagerVersion();
		mConnectivity = deviceinfo.getConnectivity();
		mAppInfoList = deviceinfo.getAppInfoList();
		mDeviceFeature = deviceinfo.getDeviceFeature();
		mSecurity = deviceinfo.getSecurity();
		mNotification = deviceinfo.getNotification();
		mSettings = deviceinfo.getSettings();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mDeviceID);
		out.writeString(mDeviceName);
		out.writeString(mDevicePlatform);
		out.writeString(mDevicePlatformVersion);
		out.writeString(mDeviceType);
		out.writeString(mModelNumber);
		out.writeString(mSwVersion);
		out.writeString(mHostManagerVersion);
		// Parcel.writeMap accepts null, and readHashMap then yields null, so an unset map
		// round-trips as null.
		out.writeMap(mConnectivity);
		// The count goes first so the reader knows how many parcelables follow. For example, two
		// apps write 2, then two AppInfo entries, then the feature map.
		out.writeInt(mAppInfoList.size());
		for(AppInfo AppInfoItem : mAppInfoList ) {
			out.writeParcelable(AppInfoItem, flags);
		}
		out.writeMap(mDeviceFeature);
		out.writeMap(mSecurity);
		out.writeMap(mNotification);
		out.writeMap(mSettings);
	}
	
	public void readFromParcel(Parcel in) {
		mDeviceID = in.readString();
		mDeviceName = in.readString();
		mDevicePlatform = in.readString();
		mDevicePlatformVersion = in.readString();
		mDeviceType = in.readString();
		mModelNumber = in.readString();
		mSwVersion = in.readString();
		mHostManagerVersion = in.readString();
		// Reads must follow the write order exactly; reading any field out of turn shifts every
		// later read.
		mConnectivity = in.readHashMap(String.class.getClassLoader());
		int listsize = in.readInt();
		// Clearing first keeps a reused instance from keeping AppInfo entries from an earlier
		// read.
		if (mAppInfoList != null) {
			mAppInfoList.clear();
			for(int i=0;i<listsize;i++) {
				// AppInfo's class loader is passed so the parcel can instantiate the AppInfo class
				// it finds.
				AppInfo appinfo = (AppInfo) in.readParcelable(AppInfo.class.getClassLoader());
				mAppInfoList.add(appinfo);
			}
		}
		// The four trailing maps are read in the order they were written: feature, security,
		// notification, settings.
		mDeviceFeature = in.readHashMap(String.class.getClassLoader());
		mSecurity = in.readHashMap(String.class.getClassLoader());
		mNotification = in.readHashMap(String.class.getClassLoader());
		mSettings = in.readHashMap(String.class.getClassLoader());
	}
	
	public String getDeviceID() {
		return mDeviceID;
	}
	
	public void setDeviceID(String DeviceID) {
		this.mDeviceID = DeviceID;
	}
	
	public String getDeviceName() {
		return mDeviceName;
	}
	
	public void setDeviceName(String DeviceName) {
		this.mDeviceName = DeviceName;
	}

	public String getDevicePlatform() {
		return mDevicePlatform;
	}
	
	public void setDevicePlatform(String DevicePlatform) {
		this.mDevicePlatform = DevicePlatform;
	}

	public String getDevicePlatformVersion() {
		return mDevicePlatformVersion;
	}
	
	public void setDevicePlatformVersion(String DevicePlatformVersion) {
		this.mDevicePlatformVersion = DevicePlatformVersion;
	}

	public String getDeviceType() {
		return mDeviceType;
	}
	
	public void setDeviceType(String DeviceType) {
		this.mDeviceType = DeviceType;
	}

	public String getModelNumber() {
		return mModelNumber;
	}
	
	public void setModelNumber(String ModelNumber) {
		this.mModelNumber = ModelNumber;
	}
	
	public String getSwVersion() {
		return mSwVersion;
	}
	
	public void setSwVersion(String SwVersion) {
		this.mSwVersion = SwVersion;
	}
	
	public String getHostManagerVersion() {
		return mHostManagerVersion;
	}
	
	public void setHostManagerVersion(String HostManagerVersion) {
		this.mHostManagerVersion = HostManagerVersion;
	}

	
	/**
	 * Returns the live map, so a caller's edits change this object and any other that shares the
	 * map.
	 */
	public HashMap<String,String> getConnectivity() {
		return mConnectivity;
	}
	
	public void setConnectivity(HashMap<String,String> Connectivity) {
		this.mConnectivity = Connectivity;
	}
	
	/**
	 * Returns the live list; readFromParcel clears and refills this same list object, so any
	 * holder of it sees the new entries.
	 */
	public ArrayList<AppInfo> getAppInfoList() {
		return mAppInfoList;
	}
	
	public void setAppInfoList(ArrayList<AppInfo> AppInfoList) {
		this.mAppInfoList = AppInfoList;
	}
	
	public HashMap<String,String> getDeviceFeature() {
		return mDeviceFeature;
	}
	
	public void setDeviceFeature(HashMap<String,String> DeviceFeature) {
		this.mDeviceFeature = DeviceFeature;
	}

	public HashMap<String,String> getSecurity() {
		return mSecurity;
	}
	
	public void setSecurity(HashMap<String,String> Security) {
		this.mSecurity = Security;
	}
	
	public HashMap<String,String> getNotification() {
		return mNotification;
	}
	
	public void setNotification(HashMap<String,String> Notification) {
		this.mNotification = Notification;
	}
	
	public HashMap<String,String> getSettings() {
		return mSettings;
	}
	
	public void setSettings(HashMap<String,String> Settings) {
		this.mSettings = Settings;
	}
}
