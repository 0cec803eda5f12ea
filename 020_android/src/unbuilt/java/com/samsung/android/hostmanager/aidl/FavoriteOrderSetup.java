/*
 * Parcelable holder for one app's placement: package and class name, a screen, an x and a y cell,
 * a display name and an image name, all kept as strings. writeToParcel writes the seven strings in
 * declaration order, and readFromParcel reads them back in that same order. CREATOR builds
 * instances from a Parcel through the protected constructor.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteOrderSetup implements Parcelable {
    //Parcelable members
    private String packageName;
    private String className;
    /**
     * Screen and cell positions are stored as text, so nothing here parses or range-checks them; a
     * value such as "2" round-trips as the same string.
     */
    private String screen;
    private String cellX;
    private String cellY;
    private String appName;
    private String imgName;

    public FavoriteOrderSetup(String packageName, String className, String screen, String cellX, String cellY, String appName, String imgName){
        this.packageName = packageName;
        this.className = className;
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.appName = appName;
        this.imgName = imgName;
    }

    /**
     * readFromParcel is final, so a subclass cannot replace the method this constructor calls.
     */
    protected FavoriteOrderSetup(Parcel in) {
        readFromParcel(in);
    }

    public FavoriteOrderSetup(){}

    public String getPackageName(){
        return packageName;
    }

    public String getClassName(){
        return className;
    }


    public String getScreenOrder(){
        return screen;
    }

    public String getCellX(){
        return cellX;
    }

    public String getCellY(){
        return cellY;
    }

    /**
     * appName and imgName have no setters; only the full constructor or a parcel sets them.
     */
    public String getName(){
        return appName;
    }

    public String getImageName(){
        return imgName;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public void setClassName(String className){
        this.className = className;
    }

    public void setScreenOrder(String screen){
        this.screen = screen;
    }

    public void setCellX(String cellX){
        this.cellX = cellX;
    }

    public void setCellY(String cellY){
        this.cellY = cellY;
    }

    public static final Parcelable.Creator<FavoriteOrderSetup> CREATOR = new Parcelable.Creator<FavoriteOrderSetup>() {
        @Override
        public FavoriteOrderSetup createFromParcel(Parcel in) {
            return new FavoriteOrderSetup(in);
        }

        @Override
        public FavoriteOrderSetup[] newArray(int size) {
            return new FavoriteOrderSetup[size];
        }
    };

    @Override // Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // Parcelable
    public void writeToParcel(Parcel dest, int arg1) {
        // The order of these seven strings must match readFromParcel exactly. A null field is
        // written as null and reads back as null.
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(screen);
        dest.writeString(cellX);
        dest.writeString(cellY);
        dest.writeString(appName);
        dest.writeString(imgName);
    }

    public final void readFromParcel(Parcel in){
        packageName = in.readString();
        className = in.readString();
        screen = in.readString();
        cellX = in.readString();
        cellY = in.readString();
        appName = in.readString();
        imgName = in.readString();
    }
}
