/*
 * Pairs a package name with a string value and carries the pair across Android component or
 * process boundaries as a Parcelable. writeToParcel and the Parcel constructor must use the same
 * field order, package name first and value second.
 */
package com.samsung.accessory.emailnotiprovider.nsync.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingParcelableStructure implements Parcelable {

    public String mPkgName; //package name

    public String mValue; // value

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getPkgValue() {
        return mValue;
    }

    public void setPkgValue(String pkgValue) {
        mValue = pkgValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor, or the receiver would get the two
        // fields swapped.
        dest.writeString(mPkgName);
        dest.writeString(mValue);
    }

    /**
     * Android uses this creator when unmarshalling; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<SettingParcelableStructure> CREATOR
            = new Parcelable.Creator<SettingParcelableStructure>() {
                @Override
                public SettingParcelableStructure createFromParcel(Parcel source) {
                    return new SettingParcelableStructure(source);
                }

                @Override
                public SettingParcelableStructure[] newArray(int size) {
                    return new SettingParcelableStructure[size];
                }
            };

    public SettingParcelableStructure(Parcel source) {
        // Fields are read in the order writeToParcel wrote them.
        mPkgName = source.readString();
        mValue = source.readString();
    }

    public SettingParcelableStructure() {
    }

}
