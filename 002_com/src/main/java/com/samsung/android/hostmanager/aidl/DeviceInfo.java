/*
 * Carries a description of one device across Binder: eight identity and version strings, five
 * string-to-string maps and a list of AppInfo entries. writeToParcel lays the fields out in a
 * fixed order, and readFromParcel consumes them in that same order, with the list preceded by its
 * element count. CREATOR rebuilds an instance through the Parcel constructor. The copy constructor
 * and the DeviceInfo overload of setStatus assign the source's map and list references instead of
 * building new collections, so both objects then share the same collections. The getters also hand
 * out the stored collections themselves.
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

    /**
     * Each map travels through writeMap and readHashMap. A new field must be added at the same
     * position in both writeToParcel and readFromParcel.
     */
    private HashMap<String, String> mConnectivity;
    /**
     * writeToParcel calls size() on this list, so it must be non-null whenever the object is
     * parcelled.
     */
    private ArrayList<AppInfo> mAppInfoList;
    private HashMap<String, String> mDeviceFeature;
    private HashMap<String, String> mSecurity;
    private HashMap<String, String> mNotification;
    private HashMap<String, String> mSettings;

    /**
     * Only the app list is created here; the strings and maps stay null until they are set or
     * read.
     */
    public DeviceInfo(){
        mAppInfoList = new ArrayList<AppInfo>();
    }

    protected DeviceInfo(Parcel in) {
        // this() runs first, so mAppInfoList exists before readFromParcel tests it for null and
        // adds the unmarshalled entries.
        this();
        readFromParcel(in);
    }

    protected DeviceInfo(DeviceInfo device) {
        this();

        mDeviceID = device.getDeviceID();
        mDeviceName = device.getDeviceName();
        mDevicePlatform = device.getDevicePlatform();
        mDevicePlatformVersion = device.getDevicePlatformVersion();
        mDeviceType = device.getDeviceType();
        mModelNumber = device.getModelNumber();
        mSwVersion = device.getSwVersion();
        mHostManagerVersion = device.getHostManagerVersion();

        // The maps and the list are shared by reference with the source, not copied, so adding an
        // AppInfo or a map entry through either instance shows up in both.
        mConnectivity = device.getConnectivity();
        mAppInfoList = device.getAppInfoList();
        mDeviceFeature = device.getDeviceFeature();
        mSecurity = device.getSecurity();
        mNotification = device.getNotification();
        mSettings = device.getSettings();
    }

    /**
     * Replaces every field at once. The collections are stored as given, so the caller's map and
     * list objects become this instance's state.
     */
    public void setStatus(String deviceid, String deviceName, String devicePlatform,
            String devicePlatformVersion, String deviceType, String modelNumber,
            String swVersion, String hostManageVersion, HashMap<String, String> connectivity,
            ArrayList<AppInfo> appInfoList, HashMap<String, String> devicefeature,
            HashMap<String, String> security, HashMap<String, String> notification, HashMap<String, String> settings) {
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
     * Does the same field-by-field assignment as the copy constructor, but on an existing
     * instance. The collections end up shared with device.
     */
    public void setStatus(DeviceInfo device) {

		mDeviceID = device.getDeviceID();
		mDeviceName = device.getDeviceName();
		mDevicePlatform = device.getDevicePlatform();
		mDevicePlatformVersion = device.getDevicePlatformVersion();
		mDeviceType = device.getDeviceType();
		mModelNumber = device.getModelNumber();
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This field order is the wire format. readFromParcel must read in exactly this order, or
        // every later value lands in the wrong field.
        out.writeString(mDeviceID);
        out.writeString(mDeviceName);
        out.writeString(mDevicePlatform);
        out.writeString(mDevicePlatformVersion);
        out.writeString(mDeviceType);
        out.writeString(mModelNumber);
        out.writeString(mSwVersion);
        out.writeString(mHostManagerVersion);

        out.writeMap(mConnectivity);

        // The count is written before the items so the reader knows how many readParcelable calls
        // to make. With three apps, the stream holds 3 followed by three parcelables.
        int listsize = mAppInfoList.size();
        out.writeInt(listsize);
        for (AppInfo AppInfoItem : mAppInfoList){
            // writeParcelable records the AppInfo class name before its contents, and
            // readParcelable uses that name to find the matching creator.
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

        // String's class loader is enough here because the keys and values are strings.
        mConnectivity = in.readHashMap(String.class.getClassLoader());
        int listsize = in.readInt();
        // The list is cleared first, so reading twice into one instance replaces its entries
        // instead of appending to them.
        if(mAppInfoList != null) {
            mAppInfoList.clear();
            for(int i = 0; i < listsize; i++) {
                // AppInfo's class loader lets Parcel resolve the class name that writeParcelable
                // stored.
                AppInfo appinfo = in.readParcelable(AppInfo.class.getClassLoader());
                mAppInfoList.add(appinfo);
            }
        }
        mDeviceFeature = in.readHashMap(String.class.getClassLoader());
        mSecurity = in.readHashMap(String.class.getClassLoader());
        mNotification = in.readHashMap(String.class.getClassLoader());
        mSettings = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Parcel and AIDL code use this to rebuild DeviceInfo objects and arrays of them;
     * createFromParcel goes through the Parcel constructor.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    //Getter Start
    public String getDeviceID() {
        return mDeviceID;
    }
    public String getDeviceName() {
        return mDeviceName;
    }
    public String getDevicePlatform() {
        return mDevicePlatform;
    }
    public String getDevicePlatformVersion() {
        return mDevicePlatformVersion;
    }
    public String getDeviceType() {
        return mDeviceType;
    }
    public String getModelNumber() {
        return mModelNumber;
    }
    public String getSwVersion() {
        return mSwVersion;
    }
    public String getHostManagerVersion() {
        return mHostManagerVersion;
    }
    /**
     * Returns the stored map itself, so callers can change this object's state through it.
     */
    public HashMap<String,String> getConnectivity() {
        return mConnectivity;
    }
    public ArrayList<AppInfo> getAppInfoList() {
        return mAppInfoList;
    }
    public HashMap<String,String> getDeviceFeature() {
        return mDeviceFeature;
    }
    public HashMap<String,String> getSecurity() {
        return mSecurity;
    }
    public HashMap<String,String> getNotification() {
        return mNotification;
    }
    public HashMap<String,String> getSettings() {
        return mSettings;
    }
    //Getter End

    //Setter Start
    public void setDeviceID(String DeviceID) {
        mDeviceID = DeviceID;
    }
    public void setDeviceName(String DeviceName) {
        mDeviceName = DeviceName;
    }
    public void setDevicePlatform(String DevicePlatform) {
        mDevicePlatform = DevicePlatform;
    }
    public void setDevicePlatformVersion(String DevicePlatformVersion) {
        mDevicePlatformVersion = DevicePlatformVersion;
    }
    public void setDeviceType(String DeviceType) {
        mDeviceType = DeviceType;
    }
    public void setModelNumber(String ModelNumber) {
        mModelNumber = ModelNumber;
    }
    public void setSwVersion(String SwVersion) {
        mSwVersion = SwVersion;
    }
    public void setHostManagerVersion(String HostManagerVersion) {
        mHostManagerVersion = HostManagerVersion;
    }
    public void setConnectivity(HashMap<String,String> Connectivity) {
        mConnectivity = Connectivity;
    }
    /**
     * The list must be non-null before the object is parcelled, because writeToParcel calls size()
     * on it.
     */
    public void setAppInfoList(ArrayList<AppInfo> AppInfoList) {
        mAppInfoList = AppInfoList;
    }
    public void setDeviceFeature(HashMap<String,String> DeviceFeature) {
        mDeviceFeature = DeviceFeature;
    }
    public void setSecurity(HashMap<String,String> Security) {
        mSecurity = Security;
    }
    public void setNotification(HashMap<String,String> Notification) {
        mNotification = Notification;
    }
    public void setSettings(HashMap<String,String> Settings) {
        mSettings = Settings;
    }
    //Setter End

}
