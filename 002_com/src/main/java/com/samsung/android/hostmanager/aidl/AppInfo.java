/*
 * Carries one app's description across a Binder boundary as an Android Parcelable. The description
 * holds names, version and role, preload and widget flags kept as strings, and a two-level string
 * map of features. writeToParcel and readFromParcel walk the same nine values in the same order.
 * CREATOR rebuilds an instance through the Parcel constructor, which delegates to readFromParcel.
 * Values are set all at once through setStatus or one at a time through the setters, and the
 * getters hand back the stored references.
 */
package com.samsung.android.hostmanager.aidl;

import android.R;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AppInfo implements Parcelable {

    private String mIsAppWidget;
    private String mAppFeatureFileName;
    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mPreloaded;
    private String mVersion;
    private String mRole;
    /**
     * Starts as an empty map, so getFeatures returns non-null until setStatus, setFeatures or
     * readFromParcel replace it, and any of those may install null.
     */
    private HashMap<String, HashMap<String, String>> mFeatures = new HashMap<String, HashMap<String, String>>();

    public AppInfo() {
    }

    /**
     * Assigns the caller's map reference as is, so later edits to that map show through this
     * object; the last parameter fills mAppFeatureFileName.
     */
    public void setStatus(String mName, String mPackageName, String mClassName, String mPreloaded, String mVersion, String mRole, HashMap<String, HashMap<String, String>> mFeatures, String mIsAppWidget,
            String AppFeatureFilename) {

        this.mName = mName;
        this.mPackageName = mPackageName;
        this.mClassName = mClassName;
        this.mPreloaded = mPreloaded;
        this.mVersion = mVersion;
        this.mRole = mRole;
        this.mFeatures = mFeatures;
        this.mIsAppWidget = mIsAppWidget;
        this.mAppFeatureFileName = AppFeatureFilename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeString(mPackageName);
        out.writeString(mClassName);
        out.writeString(mPreloaded);
        out.writeString(mVersion);
        out.writeString(mRole);
        out.writeMap(mFeatures);
        out.writeString(mIsAppWidget);
        out.writeString(mAppFeatureFileName);

    }

    protected AppInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mPreloaded = in.readString();
        mVersion = in.readString();
        mRole = in.readString();

        // Parcel reads strings and nested maps itself; the class loader taken from
        // android.R.string is consulted only for value types Parcel cannot decode natively.
        mFeatures = in.readHashMap(R.string.class.getClassLoader());
        mIsAppWidget = in.readString();
        mAppFeatureFileName = in.readString();

    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field to rebuild
     * instances; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String Name) {
        this.mName = Name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String Version) {
        this.mVersion = Version;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String Role) {
        this.mRole = Role;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller alter what
     * writeToParcel later sends.
     */
    public HashMap<String, HashMap<String, String>> getFeatures() {
        return mFeatures;
    }

    public void setFeatures(HashMap<String, HashMap<String, String>> Features) {
        this.mFeatures = Features;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String PackageName) {
        this.mPackageName = PackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String ClassName) {
        this.mClassName = ClassName;
    }

    public String getPreloaded() {
        return mPreloaded;
    }

    public void setPreloaded(String Preloaded) {
        this.mPreloaded = Preloaded;
    }

    public String getIsAppWidget() {
        return mIsAppWidget;
    }

    public void setIsAppWidget(String mIsAppWidget) {
        this.mIsAppWidget = mIsAppWidget;
    }

    public String getAppFeatureFileName() {
        return mAppFeatureFileName;
    }

    public void setAppFeatureFileName(String mAppFeatureFileName) {
        this.mAppFeatureFileName = mAppFeatureFileName;
    }

}
