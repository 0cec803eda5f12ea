/*
 * Records where one app, given by package and class, sits in an ordering by screen and cell, and
 * passes that across Binder as a Parcelable. Its five strings are written and read in the same
 * order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AppsOrderSetup implements Parcelable {
    private String packageName;
    private String className;
    private String screen;
    private String cell;
    private String appsOrderNumber;

    public AppsOrderSetup(String packageName, String className, String screen, String cell) {
        this.packageName = packageName;
        this.className = className;
        this.screen = screen;
        this.cell = cell;
        // The order key is plain string concatenation: screen "2" and cell "5" give "25", and a
        // null part becomes the text "null".
        this.appsOrderNumber = screen + cell;
    }

    public AppsOrderSetup() {
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getScreenOrder() {
        return screen;
    }

    public String getCell() {
        return cell;
    }

    public String getOrderNumber() {
        return appsOrderNumber;
    }

    /**
     * Reads the stored order key as written instead of recomputing it from screen and cell; the
     * no-argument constructor leaves all five fields null.
     */
    public AppsOrderSetup(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AppsOrderSetup> CREATOR = new Parcelable.Creator<AppsOrderSetup>() {

        @Override
        public AppsOrderSetup createFromParcel(Parcel in) {
            return new AppsOrderSetup(in);
        }

        @Override
        public AppsOrderSetup[] newArray(int size) {
            return new AppsOrderSetup[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(screen);
        dest.writeString(cell);
        dest.writeString(appsOrderNumber);
    }

    public void readFromParcel(Parcel in) {
        packageName = in.readString();
        className = in.readString();
        screen = in.readString();
        cell = in.readString();
        appsOrderNumber = in.readString();
    }

}
