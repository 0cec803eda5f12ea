/*
 * Describes one watch app and can be sent across processes as a Parcelable. It holds the display
 * name, package, class, image and settings file names, plus widget, preload and settings-precheck
 * flags. writeToParcel and readFromParcel move the five strings and then three flag bytes in the
 * same fixed order. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.gear1plugin.BPackageInfo;

public class WatchAppsInfo implements Parcelable,BPackageInfo {

    private static String TAG = "Bmanager.WatchAppsInfo";

    /**
     * The Parcelable contract needs this public static CREATOR field to rebuild objects when
     * unparceling.
     */
    public static final Parcelable.Creator<WatchAppsInfo> CREATOR = new Parcelable.Creator<WatchAppsInfo>() {
        public WatchAppsInfo createFromParcel(Parcel in) {
            return new WatchAppsInfo(in);
        }

        public WatchAppsInfo[] newArray(int size) {
            return new WatchAppsInfo[size];
        }
    };

    public String appName = null;

    private String packageName = null;

    private String className = null;

    private String appImageName = null;

    private String settingFileName = null;

    private boolean isAppWidget = false;

    // false is not preload. true is preload.
    private boolean isPreload = false;


    /**
     * Whether this watch application is expected to have settings.
     */
    private boolean precheckSettingCondition= false;

    public WatchAppsInfo() {
    }

    /**
     * Reads fields straight from the parcel, so the parcel must be positioned at data written by
     * writeToParcel.
     */
    public WatchAppsInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The isWidgte argument fills isAppWidget, which getAppType returns.
     */
    public WatchAppsInfo(String name, String packageName, String classname, String img,
            String setting, boolean isWidgte, boolean isPreload, boolean precheckSettingCondition) {
        super();
        this.appName = name;
        this.packageName = packageName;
        this.className = classname;
        this.appImageName = img;
        this.settingFileName = setting;
        this.isAppWidget = isWidgte;
        this.isPreload = isPreload;
        this.precheckSettingCondition= precheckSettingCondition;
    }
    
    /**
     * Besides readFromParcel, this is the only method that changes a private field after
     * construction.
     */
    public void setPreloadState(boolean setPreload) {
        this.isPreload = setPreload;
    }
    
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getImageName() {
        return appImageName;
    }

    public String getSettingFileName() {
        return settingFileName;
    }

    @Override
    public boolean getPreloadState() {
        return isPreload;
    }

    public boolean getAppType() {
        return isAppWidget;
    }

    public boolean getPreCheckSettingCondition() {
        return precheckSettingCondition;
    }

    public String getExplain() {
        return null;
    }

    public boolean getShownState() {
        throw new IllegalStateException();
    }

    public void setShownState(boolean isShown) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);

        // The order here must match readFromParcel exactly; adding a field means writing and
        // reading it at the same position in both.
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(appImageName);
        dest.writeString(settingFileName);
        // Each boolean goes as one byte: a preloaded widget without a settings precheck writes 1,
        // 1, 0.
        dest.writeByte((byte)(isAppWidget ? 1 : 0));
        dest.writeByte((byte)(isPreload ? 1 : 0));
        dest.writeByte((byte)(precheckSettingCondition ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        className = in.readString();
        appImageName = in.readString();
        settingFileName = in.readString();
        // Only a byte equal to 1 reads as true; any other byte gives false.
        isAppWidget = (in.readByte() == 1);
        isPreload = (in.readByte() == 1);
        precheckSettingCondition = (in.readByte() == 1);
    }
}
