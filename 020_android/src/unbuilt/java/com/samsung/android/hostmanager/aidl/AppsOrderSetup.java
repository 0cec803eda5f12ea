/*
 * A Parcelable entry placing an app, named by package and class, at a screen and cell of a
 * launcher order. The constructor also derives an order number by string concatenation. All five
 * strings travel through a Parcel in one fixed order shared by writeToParcel and readFromParcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AppsOrderSetup implements Parcelable{
    private String packageName;
    private String className;
    private String screen;
    private String cell;
    private String appsOrderNumber;


    public AppsOrderSetup(String pkgName, String clsName, String screenOrder, String cell) {
        packageName = pkgName;
        className = clsName;
        screen = screenOrder;
        this.cell = cell;
        // Concatenates the strings, not their numeric values. Screen "2" and cell "5" give "25",
        // and a null cell gives "2null".
        this.appsOrderNumber = screenOrder + cell;
    }

    /**
     * Leaves every field null until readFromParcel fills them.
     */
    public AppsOrderSetup() {
    }

    public AppsOrderSetup(Parcel in) {
        this.readFromParcel(in);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel. The stored order number is written as is,
        // not recomputed.
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(screen);
        dest.writeString(cell);
        dest.writeString(appsOrderNumber);
    }

    public void readFromParcel(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.screen = in.readString();
        this.cell = in.readString();
        this.appsOrderNumber = in.readString();
    }

    public static final Parcelable.Creator<AppsOrderSetup> CREATOR = new Parcelable.Creator<AppsOrderSetup>() {
        public AppsOrderSetup createFromParcel(Parcel in) {
            return new AppsOrderSetup(in);
        }

        public AppsOrderSetup[] newArray(int size) {
            return new AppsOrderSetup[size];
        }
    };
}
