/*
 * Holds one app's notification entry (package name, label, app ID, byte limit and a mark flag) and
 * carries it between processes as an Android Parcelable. writeToParcel and readFromParcel handle
 * the fields in the same order. CREATOR rebuilds instances through the Parcel constructor, which
 * hands off to readFromParcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationApp implements Parcelable {

    public static final int DEFAULT_MAX_BYTE = 25;

    private String mPackageName;
    private String mLabel;
    private int mAppId;
    private int mMaxByte;
    private boolean mMark;

    public NotificationApp(String packageName, String label, int maxByte, boolean mark) {
        this.mPackageName = packageName;
        this.mLabel = label;
        // This constructor starts the app ID at -1, while the no-argument constructor leaves it at
        // 0; setAppId fills in the real value later.
        this.mAppId = -1;
        this.mMaxByte = maxByte;
        this.mMark = mark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName);
        out.writeString(mLabel);
        out.writeInt(mAppId);
        out.writeInt(mMaxByte);
        // The boolean travels as one byte, 1 for true and 0 for false, and readFromParcel treats
        // only 1 as true.
        out.writeByte((byte) (mMark ? 1 : 0));
    }

    protected NotificationApp(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // A Parcel carries no field names, so these reads must follow writeToParcel's order
        // exactly; adding a field on only one side shifts every later value.
        mPackageName = in.readString();
        mLabel = in.readString();
        mAppId = in.readInt();
        mMaxByte = in.readInt();
        mMark = in.readByte() == 1;
    }

    public static final Parcelable.Creator<NotificationApp> CREATOR = new Parcelable.Creator<NotificationApp>() {
        public NotificationApp createFromParcel(Parcel source) {
            return new NotificationApp(source);
        }

        public NotificationApp[] newArray(int size) {
            return new NotificationApp[size];
        }
    };

    public NotificationApp() {
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setPackageName(String PackageName) {
        this.mPackageName = PackageName;
    }

    public String getLabel() {
        return this.mLabel;
    }

    public void setLabel(String Label) {
        this.mLabel = Label;
    }

    public int getAppId() {
        return this.mAppId;
    }

    public void setAppId(int AppId) {
        this.mAppId = AppId;
    }

    public int getMaxByte() {
        return this.mMaxByte;
    }

    public void setMaxByte(int MaxByte) {
        this.mMaxByte = MaxByte;
    }

    public boolean getMark() {
        return this.mMark;
    }

    public void setMark(boolean Mark) {
        this.mMark = Mark;
    }
}
