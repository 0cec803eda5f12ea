/*
 * Carries a package name and a string value as a Parcelable, so the pair can cross a Binder or
 * Intent boundary, writing and reading both strings in one fixed order.
 */
package com.samsung.accessory.emailnotiprovider.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingDataStructure implements Parcelable {
    
    public String mPkgName;
    public String mValue;
    
    public SettingDataStructure(){}
    public String getPkgName() {
        return mPkgName;
    }
    public void setPkgName(String message) {
        this.mPkgName = message;
    }
    public String getPkgValue() {
        return mValue;
    }
    public void setPkgValue(String message) {
        this.mValue = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping either
        // side would put the value into the package field.
        out.writeString(mPkgName);
        out.writeString(mValue);
    }

    public SettingDataStructure(Parcel in) {
        mPkgName = in.readString();
        mValue = in.readString();
    }
    
    /**
     * Parcel finds this static CREATOR by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<SettingDataStructure> CREATOR = new Parcelable.Creator<SettingDataStructure>() {
        public SettingDataStructure createFromParcel(Parcel in) {
            return new SettingDataStructure(in);
        }

        public SettingDataStructure[] newArray(int size) {
            return new SettingDataStructure[size];
        }
    };
}
