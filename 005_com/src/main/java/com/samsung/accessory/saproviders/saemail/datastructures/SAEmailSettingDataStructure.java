/*
 * Carries a package name and a string value across process boundaries as a Parcelable:
 * writeToParcel writes the two strings, and CREATOR rebuilds an object through the Parcel
 * constructor.
 */
package com.samsung.accessory.saproviders.saemail.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

public class SAEmailSettingDataStructure implements Parcelable{
    public String mPkgName;
    public String mValue;
    
    public SAEmailSettingDataStructure(){
        
    }
    
    /**
     * Reads the strings in the same order writeToParcel writes them, name then value; changing
     * either order swaps the fields on the receiving side.
     */
    public SAEmailSettingDataStructure(Parcel in) {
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
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(mPkgName);
        out.writeString(mValue);
    }

    /**
     * Required by the Parcelable contract so that typed Parcel reads can create instances and
     * arrays.
     */
    public static final Parcelable.Creator<SAEmailSettingDataStructure> CREATOR = new Parcelable.Creator<SAEmailSettingDataStructure>() {

        @Override
        public SAEmailSettingDataStructure createFromParcel(Parcel in) {
            return new SAEmailSettingDataStructure(in);
        }

        @Override
        public SAEmailSettingDataStructure[] newArray(int size) {
            return new SAEmailSettingDataStructure[size];
        }
    };
}
