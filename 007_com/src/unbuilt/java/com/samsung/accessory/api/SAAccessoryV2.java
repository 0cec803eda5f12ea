/*
 * Wraps an SAAccessory in a Parcelable that adds a version string and three size fields around the
 * accessory's own parcel data. writeToParcel writes the SDK version name, then the accessory's
 * fields, then SSDU size, APDU size and encryption padding. createFromParcel reads and discards
 * the version string, rebuilds the accessory and restores the three ints in the same order, so the
 * two methods must change together.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SAAccessoryV2 implements Parcelable {
    public static final Parcelable.Creator<SAAccessoryV2> CREATOR = new Parcelable.Creator<SAAccessoryV2>() {
        public SAAccessoryV2 createFromParcel(Parcel in) {
            // The version string is read only to advance the parcel; its value is not checked.
            in.readString();
            SAAccessory accessory = SAAccessory.CREATOR.createFromParcel(in);
            accessory.setSsduSize(in.readInt());
            accessory.setApduSize(in.readInt());
            accessory.setEncryptionPadding(in.readInt());
            return new SAAccessoryV2(accessory);
        }

        public SAAccessoryV2[] newArray(int size) {
            return new SAAccessoryV2[size];
        }
    };
    public static final String EXTRA_DEVICE_V2 = "android.accessory.device.extra.AccessoryV2";
    private static final String TAG = "SAAccessoryV2";
    private SAAccessory mAccessory;

    public SAAccessoryV2(SAAccessory accessory) {
        this.mAccessory = accessory;
    }

    public SAAccessory getAccessory() {
        return this.mAccessory;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SASdkConfig.VERSION_NAME);
        if (this.mAccessory != null) {
            this.mAccessory.writeToParcel(dest, flags);
            dest.writeInt(this.mAccessory.getSsduSize());
            dest.writeInt(this.mAccessory.getApduSize());
            dest.writeInt(this.mAccessory.getEncryptionPaddingLength());
            return;
        }
        // With no accessory, only the version string is written.
        Log.e(TAG, "Write to parcel failed! Accessory instance is null");
    }
}
