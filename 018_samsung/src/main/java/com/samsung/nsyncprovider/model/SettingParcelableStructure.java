/*
 * Carries a package name and its setting value as two strings and makes the pair Parcelable.
 * INSyncService.setNotificationSettingValue sends lists of it across processes through CREATOR.
 * The parcel layout is the same as in SettingDataStructure: the name, then the value.
 */
package com.samsung.nsyncprovider.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingParcelableStructure implements Parcelable {

    public String mPkgName;
    public String mValue;

    public SettingParcelableStructure() {
    }

    /**
     * Must read in the same order as writeToParcel, or name and value swap on the receiving side.
     */
    public SettingParcelableStructure(Parcel src) {
        mPkgName = src.readString();
        mValue = src.readString();
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String mPkgName) {
        this.mPkgName = mPkgName;
    }

    public String getPkgValue() {
        return mValue;
    }

    public void setPkgValue(String value) {
        this.mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPkgName);
        dest.writeString(this.mValue);
    }

    /**
     * The Stub in INSyncService passes this CREATOR to createTypedArrayList to rebuild each list
     * element.
     */
    public static final Creator<SettingParcelableStructure> CREATOR = new Creator<SettingParcelableStructure>() {
        @Override
        public SettingParcelableStructure createFromParcel(Parcel source) {
            return new SettingParcelableStructure(source);
        }

        @Override
        public SettingParcelableStructure[] newArray(int size) {
            return new SettingParcelableStructure[size];
        }
    };

}
