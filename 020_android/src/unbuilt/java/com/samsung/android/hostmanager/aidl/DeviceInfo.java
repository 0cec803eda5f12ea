/*
 * Carries a remote device's description across a binder boundary as a Parcelable. The description
 * has eight identity strings, five string-to-string maps and a list of AppInfo entries.
 * writeToParcel and readFromParcel handle fields in one fixed order: the eight strings, the
 * connectivity map, the app count and apps, then the feature, security, notification and settings
 * maps. CREATOR rebuilds instances through the Parcel constructor. The copy constructor and both
 * setStatus overloads assign fields directly, so maps and the list are shared with their source,
 * not copied.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceInfo implements Parcelable {
	private String mDeviceID;
	private String mDeviceName;
	private String mDevicePlatform;
	private String mDevicePlatformVersion;
	private String mDeviceType;
	private String mModelNumber;
	private String mSwVersion;

	private String mHostManagerVersion;
	private HashMap<String, String> mConnectivity;
	/**
	 * Initialised here so the list already exists when the Parcel constructor calls
	 * readFromParcel, which fills it in place instead of creating one.
	 */
	private ArrayList<AppInfo> mAppInfoList = new ArrayList<AppInfo>();
	private HashMap<String, String> mDeviceFeature;
	private HashMap<String, String> mSecurity;
	private HashMap<String, String> mNotification;
	private HashMap<String, String> mSettings;

    public DeviceInfo(){}

	/**
	 * Used by CREATOR. Field initialisers run before this body, so mAppInfoList is an empty list
	 * when readFromParcel starts.
	 */
	protected DeviceInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Copies references, not contents: the new object and device share the same maps and app list,
	 * so an edit through either one shows in both.
	 */
	protected DeviceInfo(DeviceInfo device){
		mDeviceID = device.getDeviceID();
		mDeviceName = device.getDeviceName();
		mDevicePlatform = device.getDevicePlatform();
		mDevicePlatformVersion = device.getDevicePlatformVersion();
		mDeviceType = device.getDeviceType();
		mModelNumber =  device.getModelNumber();
		mSwVersion = device.getSwVersion();
		mHostManagerVersion = device.getHostManagerVersion();
		mConnectivity = device.getConnectivity();
		mAppInfoList = device.getAppInfoList();
		mDeviceFeature = device.getDeviceFeature();
		mSecurity = device.getSecurity();
		mNotification = device.getNotification();
		mSettings = device.getSettings();
	}

	/**
	 * Replaces every field in one call and stores the given maps and list themselves; a null
	 * argument leaves that field null.
	 */
	public void setStatus(String deviceid, String deviceName, String devicePlatform, String devicePlatformVersion, String deviceType,
			String modelNumber, String swVersion, String hostManageVersion, HashMap<String, String> connectivity,
			ArrayList<AppInfo> appList, HashMap<String, String> devicefeature, HashMap<String, String> security,
			HashMap<String, String> notification, HashMap<String, String> settings){
		mDeviceID = deviceid;
		mDeviceName = deviceName;
		mDevicePlatform = devicePlatform;
		mDevicePlatformVersion = devicePlatformVersion;
		mDeviceType = deviceType;
		mModelNumber = modelNumber;
		mSwVersion = swVersion;
		mHostManagerVersion = hostManageVersion;
		mConnectivity = connectivity;
		mAppInfoList = appList;
		mDeviceFeature = devicefeature;
		mSecurity = security;
		mNotification = notification;
		mSettings = settings;
	}

    /**
     * Does the same field-by-field assignment as the copy constructor, but on an existing object;
     * afterwards both objects refer to the same maps and list.
     */
    public void setStatus(DeviceInfo device){
        mDeviceID = device.getDeviceID();
        mDeviceName = device.getDeviceName();
        mDevicePlatform = device.getDevicePlatform();
        mDevicePlatformVersion = device.getDevicePlatformVersion();
        mDeviceType = device.getDeviceType();
        mModelNumber =  device.getModelNumber();
        mSwVersion = device.getSwVersion();
        mHostManagerVersion = device.getHostManagerVersion();
        mConnectivity = device.getConnectivity();
        mAppInfoList = device.getAppInfoList();
        mDeviceFeature = device.getDeviceFeature();
        mSecurity = device.getSecurity();
        mNotification = device.getNotification();
        mSettings = device.getSettings();
    }

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order is the wire format. readFromParcel must read the same types in the same
		// order, or every later field shifts.
		out.writeString(mDeviceID);
		out.writeString(mDeviceName);
		out.writeString(mDevicePlatform);
		out.writeString(mDevicePlatformVersion);
		out.writeString(mDeviceType);
		out.writeString(mModelNumber);
		out.writeString(mSwVersion);
		out.writeString(mHostManagerVersion);
		// writeMap stores an entry count followed by key and value pairs; a null map is written as
		// count -1 and comes back as null from readHashMap.
		out.writeMap(mConnectivity);

		// The count goes first so the reader knows how many Parcelables follow. writeParcelable
		// also records each entry's class name for readParcelable.
		out.writeInt(mAppInfoList.size());
		for(AppInfo AppInfoItem : mAppInfoList) {
			out.writeParcelable(AppInfoItem, flags);
		}

		out.writeMap(mDeviceFeature);
		out.writeMap(mSecurity);
		out.writeMap(mNotification);
		out.writeMap(mSettings);
	}

	public void readFromParcel(Parcel in) { // Read and set the values, in the same order
		mDeviceID = in.readString();
		mDeviceName = in.readString();
		mDevicePlatform = in.readString();
		mDevicePlatformVersion = in.readString();
		mDeviceType = in.readString();
		mModelNumber = in.readString();
		mSwVersion = in.readString();
		mHostManagerVersion = in.readString();
		// String's class loader is the bootstrap loader, which is enough for String keys and
		// values. readHashMap returns a raw HashMap, so this assignment is unchecked.
		mConnectivity = in.readHashMap(String.class.getClassLoader());

		// recreate app info list
		int listsize = in.readInt();

		if(mAppInfoList != null){
			// Clearing first makes the list hold only the parcel's apps; for example, a list of 3
			// read from a parcel with a count of 2 ends up with 2.
			mAppInfoList.clear();
			for (int i=0; i<listsize; i++) {
				// AppInfo's class loader lets readParcelable resolve the class name that
				// writeParcelable stored.
				AppInfo appinfo = (AppInfo)in.readParcelable(AppInfo.class.getClassLoader());
				mAppInfoList.add(appinfo);
			}
		}

		// The remaining four maps follow the app entries, matching their write order.
		mDeviceFeature = in.readHashMap(String.class.getClassLoader());
		mSecurity = in.readHashMap(String.class.getClassLoader());
		mNotification = in.readHashMap(String.class.getClassLoader());
		mSettings = in.readHashMap(String.class.getClassLoader());
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String DeviceID) {
		mDeviceID = DeviceID;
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
		mDevicePlatform = DevicePlatform;
	}

	public String getDevicePlatformVersion() {
		return mDevicePlatformVersion;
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
		mModelNumber = ModelNumber;
	}

	public String getSwVersion() {
		return mSwVersion;
	}

	public void setSwVersion(String SwVersion) {
		mSwVersion = SwVersion;
	}

	public void setDevicePlatformVersion(String DevicePlatformVersion) {
		mDevicePlatformVersion = DevicePlatformVersion;
	}

	public String getHostManagerVersion() {
		return mHostManagerVersion;
	}

	public void setHostManagerVersion(String HostManagerVersion) {
		mHostManagerVersion = HostManagerVersion;
	}

	/**
	 * Returns the live map, not a copy, so caller edits change this object and what it later
	 * writes to a parcel.
	 */
	public HashMap<String, String> getConnectivity() {
		return mConnectivity;
	}

	public void setConnectivity(HashMap<String, String> Connectivity) {
		mConnectivity = Connectivity;
	}

	/**
	 * Returns the live list; entries the caller adds are written by the next writeToParcel.
	 */
	public ArrayList<AppInfo> getAppInfoList(){
		return mAppInfoList;
	}

	public void setAppInfoList(ArrayList<AppInfo> AppInfoList){
		mAppInfoList = AppInfoList;
	}

	public HashMap<String, String> getDeviceFeature() {
		return mDeviceFeature;
	}

	public void setDeviceFeature(HashMap<String, String> DeviceFeature) {
		mDeviceFeature = DeviceFeature;
	}

	public HashMap<String, String> getSecurity() {
		return mSecurity;
	}

	public void setSecurity(HashMap<String, String> Security) {
		mSecurity = Security;
	}

	public HashMap<String, String> getNotification() {
		return mNotification;
	}

	public void setNotification(HashMap<String, String> Notification) {
		mNotification = Notification;
	}

	public HashMap<String, String> getSettings() {
		return mSettings;
	}

	public void setSettings(HashMap<String, String> Settings) {
		mSettings = Settings;
	}

	/**
	 * Required by Parcelable for unmarshalling; createFromParcel goes through the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
