/*
 * A Parcelable record describing one app: name, package, class, version, role, preload and widget
 * flags as strings, a feature-file name, and a two-level string map of features. setStatus fills
 * every field at once, and the individual setters change one at a time. writeToParcel and
 * readFromParcel must handle the fields in the same order, because the parcel carries no field
 * names.
 */
package com.samsung.android.hostmanager.aidl;

import android.R;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AppInfo implements Parcelable{

    /**
     * Lets the Parcel framework rebuild instances through the protected Parcel constructor, which
     * delegates to readFromParcel.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    private String mName;
    private String mVersion;
    private String mRole;
    /**
     * Starts as an empty map, but setStatus or setFeatures can replace it, including with null.
     */
    private HashMap<String,HashMap<String, String>> mFeatures = new HashMap<String, HashMap<String,String>>();
    private String mPackageName;
    private String mClassName;
    private String mPreloaded;
    private String mIsAppWidget;
    private String mAppFeatureFileName;

    public AppInfo() {}

    /**
     * Overwrites all nine fields, including features, which is stored as the given reference.
     */
    public void setStatus(String name, String packageName, String className, String preload, String version, String role, HashMap<String,HashMap<String, String>> features, String isAppWidget, String appFeatureFileName) {
        mName = name;
        mPackageName = packageName;
        mClassName = className;
        mPreloaded = preload;
        mVersion = version;
        mRole = role;
        mFeatures = features;
        mIsAppWidget = isAppWidget;
        mAppFeatureFileName = appFeatureFileName;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and maps, with no file descriptors.
        return 0;
    }

    protected AppInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order: name, package, class, preloaded, version, role, features, widget flag, feature
        // file. readFromParcel reads in exactly this order.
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

    public void readFromParcel(Parcel in){
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mPreloaded = in.readString();
        mVersion = in.readString();
        mRole = in.readString();
        // readHashMap rebuilds the nested map using the class loader of a framework class, which
        // is enough for String and HashMap values.
        mFeatures = in.readHashMap(R.string.class.getClassLoader());
        mIsAppWidget = in.readString();
        mAppFeatureFileName = in.readString();

    }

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
     * Returns the stored map itself, so a caller's changes show up in this object.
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
    public void setIsAppWidget(String isAppWidget) {
        this.mIsAppWidget = isAppWidget;
    }

    public String getAppFeatureFileName() {
        return mAppFeatureFileName;
    }
    public void setAppFeatureFileName(String AppFeatureFileName) {
        this.mAppFeatureFileName = AppFeatureFileName;
    }
}
