/*
 * Parcelable settings record for one app's notifications: package name, label, an app id, a
 * maximum byte size and a mark flag. writeToParcel and readFromParcel carry the five values in one
 * fixed order, with the flag as a single byte. CREATOR rebuilds instances through the protected
 * Parcel constructor.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationApp implements Parcelable {

    /** Default maximum notification size. */
    public static final int DEFAULT_MAX_BYTE = 25;

    private String mPackageName;
    private String mLabel;
    private int mAppId;
    private int mMaxByte;
    private boolean mMark;

    public NotificationApp(String packageName, String label, int maxByte, boolean mark){
        mPackageName = packageName;
        mLabel = label;
        // Instances built this way start with app id -1 until setAppId or a parcel read supplies
        // one. The no-argument constructor leaves it at 0 instead.
        mAppId = -1;
        mMaxByte = maxByte;
        mMark = mark;
    }

    protected NotificationApp(Parcel in){
        // Fields are filled in the order writeToParcel wrote them.
        readFromParcel(in);
    }

    public NotificationApp(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName); //[0]
        out.writeString(mLabel); //[1]
        out.writeInt(mAppId); //[2]
        out.writeInt(mMaxByte); //[3]
        // true is sent as 1 and false as 0, and readFromParcel treats only 1 as true.
        out.writeByte((byte)(mMark?1:0)); //[4]
    }

    public void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mLabel = in.readString();
        mAppId = in.readInt();
        mMaxByte = in.readInt();
        mMark = in.readByte()==1;
    }

    public static final Parcelable.Creator<NotificationApp> CREATOR = new Creator<NotificationApp>() {

        @Override
        public NotificationApp createFromParcel(Parcel source) {
            return new NotificationApp(source);
        }

        @Override
        public NotificationApp[] newArray(int size) {
            return new NotificationApp[size];
        }
    };

    public String getPackageName() {
        return mPackageName;
    }
    public void setPackageName(String pkg) {
        mPackageName = pkg;
    }
    public String getLabel() {
        return mLabel;
    }
    public void setLabel(String label) {
        mLabel = label;
    }
    public int getAppId() {
        return mAppId;
    }
    public void setAppId(int appid) {
        mAppId = appid;
    }
    public int getMaxByte() {
        return mMaxByte;
    }
    public void setMaxByte(int max) {
        mMaxByte = max;
    }
    public boolean getMark() {
        return mMark;
    }
    public void setMark(boolean mark) {
        mMark = mark;
    }

}
