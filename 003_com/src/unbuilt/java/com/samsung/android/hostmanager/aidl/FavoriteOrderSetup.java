/*
 * Records where one favourite sits, as a package and class plus screen and cell coordinates, and
 * passes it as a Parcelable. The five-argument constructor also derives an order key from the
 * position. Both the Parcel constructor and CREATOR fill the object through readFromParcel. There
 * are no setters, so a position changes only by building a new instance.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteOrderSetup implements Parcelable{

    private String packageName;
    private String className;
    private String screen;
    private String cellX;
    private String cellY;
    private String favoriteOrderNumber;

    /**
     * The order number joins screen, cellX and cellY with no separator; for example "1", "23" and
     * "4" give "1234". A null part appears as the text "null" in the key.
     */
    public FavoriteOrderSetup(String packageName, String className, String screen, String cellX, String cellY){
        this.packageName = packageName;
        this.className = className;
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.favoriteOrderNumber = screen + cellX + cellY;
    }   
    
    /**
     * Used by CREATOR; delegates to readFromParcel so that reading shares one field order.
     */
    protected FavoriteOrderSetup(Parcel in) {
        readFromParcel(in);
    }

    public FavoriteOrderSetup(){
    }

    public String getPackageName() {return packageName;}
    public String getClassName() {return className;}
    public String getScreenOrder(){return screen;}
    public String getCellX() {return cellX;}
    public String getCellY(){return cellY;}
    public String getOrderNumber(){return favoriteOrderNumber;}


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(screen);
        dest.writeString(cellX);
        dest.writeString(cellY);
        dest.writeString(favoriteOrderNumber);
    }

    public static final Creator<FavoriteOrderSetup> CREATOR = new Creator<FavoriteOrderSetup>() {
        @Override
        public FavoriteOrderSetup createFromParcel(Parcel in) {
            return new FavoriteOrderSetup(in);
        }

        @Override
        public FavoriteOrderSetup[] newArray(int size) {
            return new FavoriteOrderSetup[size];
        }
    };

    /**
     * Reads six strings in the order writeToParcel writes them.
     */
    public final void readFromParcel(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.screen = in.readString();
        this.cellX = in.readString();
        this.cellY = in.readString();
        this.favoriteOrderNumber =in.readString();
    }
}
