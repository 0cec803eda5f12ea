/*
 * Holds one clock's descriptive fields, its image and setting file names, and three flags: shown,
 * preloaded, and whether its settings need a pre-check. Instances are built from values through
 * the constructor or setClockInfo, or rebuilt from a Parcel through CREATOR. writeToParcel and
 * readFromParcel must keep the same field order. getAppType is not supported and always throws.
 */
package com.samsung.android.gear1plugin.clocks;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.gear1plugin.BPackageInfo;

public class ClocksInfo implements Parcelable, BPackageInfo {

    private static String TAG = "Bmanager.ClockInfo";

    /**
     * Public unlike the other fields, though getName returns the same value.
     */
    public String clockName;

    private String clockExplain;

    private String packageName;

    private String className;

    private String clockImageName;


    private String settingFileName;

    private boolean shownState;

    private boolean preloadClock;

    /**
     * When set, ClocksAdapter runs a pre-check before showing the clock's settings control.
     */
    private boolean precheckSettingCondition;


    /**
     * Leaves every field at its default: null strings and false flags.
     */
    public ClocksInfo(){

    }

    public ClocksInfo(Parcel in) {
        readFromParcel(in);
    }

    public ClocksInfo(String name, String explain, String packageName, String class_name,
            String resource_name, String settingFileName,
            boolean boolShown, boolean boolPreload, boolean boolPrecheckCondition) {
        clockName = name;
        clockExplain = explain;
        this.packageName = packageName;
        className = class_name;
        clockImageName = resource_name;
        this.settingFileName = settingFileName;
        shownState = boolShown;
        preloadClock = boolPreload;
        precheckSettingCondition = boolPrecheckCondition;
    }

    /**
     * Overwrites all nine fields at once, in the constructor's parameter order.
     */
    public void setClockInfo(String name, String explain, String packageName, String class_name,
            String resource_name, String settingFileName,
            boolean boolShown, boolean boolPreload, boolean boolPrecheckCondition) {
        clockName = name;
        clockExplain = explain;
        this.packageName = packageName;
        className = class_name;
        clockImageName = resource_name;
        this.settingFileName = settingFileName;
        shownState = boolShown;
        preloadClock = boolPreload;
        precheckSettingCondition = boolPrecheckCondition;
    }

    @Override
    public String getName() {
        return clockName;
    }

    @Override
    public String getExplain() {
        return clockExplain;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getImageName() {
        return clockImageName;
    }

    @Override
    public String getSettingFileName() {
        return settingFileName;
    }

    @Override
    public boolean getShownState() {
        return shownState;
    }

    @Override
    public void setShownState(boolean boolShownState) {
        shownState = boolShownState;
    }

    @Override
    public boolean getPreloadState() {
        return preloadClock;
    }

    @Override
    public void setPreloadState(boolean boolPreloadState) {
        preloadClock = boolPreloadState;
    }

    public boolean getPreCheckSettingCondition() {
        return precheckSettingCondition;
    }

    @Override
    public boolean getAppType() {
        // Clocks do not answer this BPackageInfo query; callers get an IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);
        dest.writeString(clockName);
        dest.writeString(clockExplain);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(clockImageName);
        dest.writeString(settingFileName);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (shownState ? 1 : 0));
        dest.writeByte((byte) (preloadClock ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
    }

    public static final Parcelable.Creator<ClocksInfo> CREATOR = new Parcelable.Creator<ClocksInfo> () {
        public ClocksInfo createFromParcel(Parcel in) {
            return new ClocksInfo(in);
        }

        public ClocksInfo[] newArray(int size) {
            return new ClocksInfo[size];
        }
    };

    /**
     * Reads the six strings, then the three flag bytes, in exactly the order writeToParcel wrote
     * them; any byte other than 1 reads as false. It is final because a constructor calls it.
     */
    public final void readFromParcel(Parcel in) {
        clockName = in.readString();
        clockExplain = in.readString();
        packageName = in.readString();
        className = in.readString();
        clockImageName = in.readString();
        settingFileName = in.readString();
        shownState = in.readByte() == 1;
        preloadClock = in.readByte() == 1;
        precheckSettingCondition = in.readByte() == 1;
    }
}
