/*
 * Carries one package name and its setting value as two strings and makes the pair Parcelable so
 * it can cross process boundaries. writeToParcel writes the name, then the value, and the Parcel
 * constructor reads them back in that order.
 */
package com.samsung.accessory.sanotiprovider.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingDataStructure implements Parcelable {

    public String mPkgName;
    public String mValue;

    public SettingDataStructure() {
    }

    /**
     * Reads in the order writeToParcel wrote; swapping either side would swap name and value on
     * the receiving end.
     */
    public SettingDataStructure(Parcel src) {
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
        // Zero marks that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPkgName);
        dest.writeString(this.mValue);
    }

    /**
     * Android finds this static CREATOR by name to rebuild single instances and arrays when
     * unmarshalling.
     */
    public static final Creator<SettingDataStructure> CREATOR = new Creator<SettingDataStructure>() {
        @Override
        public SettingDataStructure createFromParcel(Parcel source) {
            return new SettingDataStructure(source);
        }

        @Override
        public SettingDataStructure[] newArray(int size) {
            return new SettingDataStructure[size];
        }
    };

}
