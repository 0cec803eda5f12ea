/*
 * Holds one clock entry as plain data, serves the BPackageInfo view it shares with watch apps, and
 * can travel through a Parcel. Fields come from the ten-argument constructor or from a parcel.
 * Afterwards only the shown and preload states have setters, although readFromParcel can overwrite
 * everything. writeToParcel and readFromParcel must keep the same field order, because the parcel
 * carries no field names.
 */
package com.samsung.hostmanager.android.clocks;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.BPackageInfo;

/**
 * One clock of the watch as the clock list XML of a backup names it: its name, package, class,
 * preview image and settings file, whether it is shown, preloaded and needs a settings check, and
 * its group. The clock counterpart of WatchAppsInfo; the whole entry crosses a parcel.
 */
public class ClocksInfo implements Parcelable, BPackageInfo {
    private String clockName;
    private String explain;
    private String packageName;
    private String className;
    private String imageName;
    private String settingFileName;
    private boolean isShown;
    private boolean isPreload;
    private boolean isPrecheckSettingCondition;
    private String group;

    /**
     * Parcel uses CREATOR to rebuild a ClocksInfo; it delegates to the parcel constructor, so a
     * new field must be added to both writeToParcel and readFromParcel.
     */
    public static final Parcelable.Creator<ClocksInfo> CREATOR = new Parcelable.Creator<ClocksInfo>() {
        @Override
        public ClocksInfo createFromParcel(Parcel in) {
            return new ClocksInfo(in);
        }

        @Override
        public ClocksInfo[] newArray(int size) {
            return new ClocksInfo[size];
        }
    };

    /**
     * Leaves every string null and every flag false until readFromParcel or the setters fill them.
     */
    public ClocksInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a parcel holding any other layout shifts
     * every field after the first mismatch.
     */
    public ClocksInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Stores the arguments unchanged, nulls included; name becomes clockName, and the three state
     * arguments set the isShown, isPreload and isPrecheckSettingCondition flags.
     */
    public ClocksInfo(String name, String explain, String packageName, String className, String imageName,
            String settingFileName, boolean shownState, boolean preloadState, boolean precheckSettingCondition,
            String group) {
        this.clockName = name;
        this.explain = explain;
        this.packageName = packageName;
        this.className = className;
        this.imageName = imageName;
        this.settingFileName = settingFileName;
        this.isShown = shownState;
        this.isPreload = preloadState;
        this.isPrecheckSettingCondition = precheckSettingCondition;
        this.group = group;
    }

    @Override
    public String getName() {
        return clockName;
    }

    @Override
    public String getExplain() {
        return explain;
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
        return imageName;
    }

    @Override
    public String getSettingFileName() {
        return settingFileName;
    }

    @Override
    public boolean getShownState() {
        return isShown;
    }

    @Override
    public void setShownState(boolean shownState) {
        isShown = shownState;
    }

    @Override
    public boolean getPreloadState() {
        return isPreload;
    }

    @Override
    public void setPreloadState(boolean preloadState) {
        isPreload = preloadState;
    }

    public boolean getPrecheckSettingCondition() {
        return isPrecheckSettingCondition;
    }

    /**
     * A clock is never a widget.
     */
    @Override
    public boolean getAppType() {
        return false;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clockName);
        dest.writeString(explain);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(imageName);
        dest.writeString(settingFileName);
        // Booleans go out as ints 1 or 0; readFromParcel turns only exactly 1 back into true, so
        // any other int would read as false.
        dest.writeInt(isShown ? 1 : 0);
        dest.writeInt(isPreload ? 1 : 0);
        dest.writeInt(isPrecheckSettingCondition ? 1 : 0);
        // group comes last, after the three flag ints, and readFromParcel must read it last as
        // well.
        dest.writeString(group);
    }

    /**
     * Public so an existing instance can be refilled; it overwrites every field, including shown
     * and preload states set earlier through the setters.
     */
    public void readFromParcel(Parcel in) {
        clockName = in.readString();
        explain = in.readString();
        packageName = in.readString();
        className = in.readString();
        imageName = in.readString();
        settingFileName = in.readString();
        isShown = in.readInt() == 1;
        isPreload = in.readInt() == 1;
        isPrecheckSettingCondition = in.readInt() == 1;
        group = in.readString();
    }
}
