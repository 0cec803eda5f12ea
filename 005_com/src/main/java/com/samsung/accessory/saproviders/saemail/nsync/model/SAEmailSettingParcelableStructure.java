/*
 * Carries a package name and a string value across Android IPC as a Parcelable: writeToParcel
 * writes the two strings, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.samsung.accessory.saproviders.saemail.nsync.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package class used to send through the IPC
 */
public class SAEmailSettingParcelableStructure implements Parcelable {
    public String mPkgName;
    public String mValue;

    public static final Parcelable.Creator<SAEmailSettingParcelableStructure> CREATOR
            = new Parcelable.Creator<SAEmailSettingParcelableStructure>() {
        public SAEmailSettingParcelableStructure createFromParcel(Parcel in) {
            return new SAEmailSettingParcelableStructure(in);
        }

        public SAEmailSettingParcelableStructure[] newArray(int size) {
            return new SAEmailSettingParcelableStructure[size];
        }
    };

    public SAEmailSettingParcelableStructure() {
    }

    /**
     * Must read the fields in the order writeToParcel writes them, name first and value second;
     * swapping either side would exchange the two strings.
     */
    public SAEmailSettingParcelableStructure(Parcel in) {
        mPkgName = in.readString();
        mValue = in.readString();
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public String getPkgValue() {
        return mValue;
    }

    public void setPkgValue(String pkgValue) {
        this.mValue = pkgValue;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPkgName);
        out.writeString(mValue);
    }
}
