/*
 * Wraps an SAServiceDescription in a Parcelable whose data is the SDK version name, the
 * description's own parcel fields, then its service limit and service timeout. createFromParcel
 * skips the version string and reads the rest in the same order, so the two methods must change
 * together.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceDescriptionV2 implements Parcelable {
    public static final Parcelable.Creator<SAServiceDescriptionV2> CREATOR = new Parcelable.Creator<SAServiceDescriptionV2>() {
        public SAServiceDescriptionV2 createFromParcel(Parcel in) {
            // The leading version string is read and dropped only to reach the description's
            // fields.
            in.readString();
            SAServiceDescription description = SAServiceDescription.CREATOR.createFromParcel(in);
            description.setServiceLimit(in.readInt());
            description.setServiceTimeout(in.readInt());
            return new SAServiceDescriptionV2(description);
        }

        public SAServiceDescriptionV2[] newArray(int size) {
            return new SAServiceDescriptionV2[size];
        }
    };
    private SAServiceDescription mServiceDescription;

    public SAServiceDescriptionV2(SAServiceDescription description) {
        this.mServiceDescription = description;
    }

    /**
     * Leaves the wrapped description unset, while writeToParcel reads from it without a null
     * check.
     */
    SAServiceDescriptionV2() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SASdkConfig.VERSION_NAME);
        this.mServiceDescription.writeToParcel(dest, flags);
        dest.writeInt(this.mServiceDescription.getServiceLimit());
        dest.writeInt(this.mServiceDescription.getServiceTimeout());
    }
}
