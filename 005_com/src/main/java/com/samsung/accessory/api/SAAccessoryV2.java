/*
 * Carries an SAAccessory across a Parcel with three size fields appended. writeToParcel emits the
 * SDK version name, then the accessory's own payload, then SSDU size, APDU size and encryption
 * padding length. CREATOR reads them back in that same order, so the write and read sequences must
 * change together.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SAAccessoryV2 implements Parcelable {
    public static final Parcelable.Creator<SAAccessoryV2> CREATOR = new Parcelable.Creator<SAAccessoryV2>() {
        public SAAccessoryV2 createFromParcel(Parcel in) {
            // Skip the SDK version written ahead of the payload
            in.readString();
            SAAccessory accessory = SAAccessory.CREATOR.createFromParcel(in);
            // The three ints follow the nested accessory payload in the order writeToParcel emits
            // them: SSDU, then APDU, then padding.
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
        // With no accessory, only the version string is written and an error is logged.
        if (this.mAccessory != null) {
            this.mAccessory.writeToParcel(dest, flags);
            dest.writeInt(this.mAccessory.getSsduSize());
            dest.writeInt(this.mAccessory.getApduSize());
            dest.writeInt(this.mAccessory.getEncryptionPaddingLength());
            return;
        }
        Log.e(TAG, "Write to parcel failed! Accessory instance is null");
    }
}
