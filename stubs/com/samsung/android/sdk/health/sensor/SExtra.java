/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: a route point's extra data, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SExtra implements Parcelable {
    public float inclineDistance;
    public float declineDistance;

    public static final Creator<SExtra> CREATOR = new Creator<SExtra>() {
        public SExtra createFromParcel(Parcel in) {
            return new SExtra();
        }

        public SExtra[] newArray(int size) {
            return new SExtra[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
