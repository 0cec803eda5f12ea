/*
 * Parcelable record of one app entry's placement: package and class names, a screen value, X and Y
 * cell values, a display name and an image name, all held as strings. writeToParcel and
 * readFromParcel move the seven strings in one matching order, and CREATOR rebuilds instances
 * through the Parcel constructor. The app name and image name have no setters, so only the
 * seven-argument constructor or a parcel read changes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteOrderSetup implements Parcelable {

    private String packageName;
    private String className;
    private String screen;
    private String cellX;
    private String cellY;
    private String appName; 
    private String imgName;


    /**
     * Stores the arguments as given. Screen and cell positions stay strings, with no parsing or
     * range check.
     */
    public FavoriteOrderSetup(String PackageName, String ClassName, String Screen, String CellX, String CellY, String AppName, String ImgName) {
        packageName = PackageName;
        className = ClassName;
        screen = Screen;
        cellX = CellX;
        cellY = CellY;
        appName = AppName;
        imgName = ImgName;

    }
    /**
     * readFromParcel is final, so this call from a constructor cannot run a subclass override on a
     * half-built object.
     */
    protected FavoriteOrderSetup(Parcel in) {
        readFromParcel(in);
    }


    public static final Parcelable.Creator<FavoriteOrderSetup> CREATOR = new Parcelable.Creator<FavoriteOrderSetup>() {
        public FavoriteOrderSetup createFromParcel(Parcel in) {
            return new FavoriteOrderSetup(in);
        }

        public FavoriteOrderSetup[] newArray(int size) {
            return new FavoriteOrderSetup[size];
        }
    };

    /**
     * Leaves every field null. writeToParcel then writes seven null strings, which read back as
     * null.
     */
    public FavoriteOrderSetup() {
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

    public String getCellX() {
        return cellX;
    }

    public String getCellY() {
        return cellY;
    }

    public String getName() {
        return appName;
    }

    public String getImageName() {
        return imgName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClassName(String className) {
        this.className = className;
    }
   
    public void setScreenOrder(String screen) {
        this.screen = screen;
    } 

    public void setCellX(String cellX) {
        this.cellX = cellX;
    } 
   
    public void setCellY(String cellY) {
        this.cellY = cellY;
    }  
 
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel field for field.
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        dest.writeString(this.screen);
        dest.writeString(this.cellX);
        dest.writeString(this.cellY);
        dest.writeString(this.appName);
        dest.writeString(this.imgName);
    }

    public final void readFromParcel(Parcel in) {
        packageName = in.readString();
        className = in.readString();
        screen = in.readString();
        cellX = in.readString();
        cellY = in.readString();
        appName = in.readString();
        imgName = in.readString();
    }
}
