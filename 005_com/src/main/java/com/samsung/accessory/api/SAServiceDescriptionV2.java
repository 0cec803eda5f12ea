/*
 * Wraps an SAServiceDescription for parceling, with its service limit and timeout appended. The
 * write order is SDK version name, then the description's own payload, then limit, then timeout.
 * CREATOR reads the same fields in the same order and discards the version string.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceDescriptionV2 implements Parcelable {
    public static final Parcelable.Creator<SAServiceDescriptionV2> CREATOR = new Parcelable.Creator<SAServiceDescriptionV2>() {
        public SAServiceDescriptionV2 createFromParcel(Parcel in) {
            // Skip the SDK version written ahead of the payload
            in.readString();
            SAServiceDescription serviceDescription = SAServiceDescription.CREATOR.createFromParcel(in);
            // Limit and timeout are read after the nested payload, matching the order in
            // writeToParcel.
            serviceDescription.setServiceLimit(in.readInt());
            serviceDescription.setServiceTimeout(in.readInt());
            return new SAServiceDescriptionV2(serviceDescription);
        }

        public SAServiceDescriptionV2[] newArray(int size) {
            return new SAServiceDescriptionV2[size];
        }
    };
    private SAServiceDescription mServiceDescription;

    public SAServiceDescriptionV2(SAServiceDescription serviceDescription) {
        this.mServiceDescription = serviceDescription;
    }

    SAServiceDescriptionV2() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SASdkConfig.VERSION_NAME);
        // Unlike SAAccessoryV2, there is no null check here, so the wrapped description has to be
        // non-null when this object is written.
        this.mServiceDescription.writeToParcel(dest, flags);
        dest.writeInt(this.mServiceDescription.getServiceLimit());
        dest.writeInt(this.mServiceDescription.getServiceTimeout());
    }
}
