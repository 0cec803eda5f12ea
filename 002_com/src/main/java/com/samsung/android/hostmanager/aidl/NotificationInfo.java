/*
 * Parcelable record that ties a device id and type to an app id, a maximum byte size, an int array
 * of components and a limit flag. writeToParcel and readFromParcel agree on one field order, in
 * which the array is preceded by an extra length value. CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {

    public static final int TITLE = 0;
    public static final int TIME = 1;
    public static final int BODY = 2;
    public static final int THUMBNAIL = 3;

    private String mDeviceID;
    private String mDeviceType;
    private int mAppId;
    private int mMaxByte;
    /**
     * Must be non-null before parcelling, because writeToParcel reads its length. getComponent and
     * setComponent share this array object with callers.
     */
    private int[] mComponent;
    private boolean mLimitNotification;

    public NotificationInfo(String deviceID, String deviceType , int appId, int maxByte,
            int[] component, boolean limitNotification){
        mDeviceID = deviceID;
        mDeviceType = deviceType;
        mAppId = appId;
        mMaxByte = maxByte;
        mComponent = component;
        mLimitNotification = limitNotification;
    }

    protected NotificationInfo(Parcel in){
        readFromParcel(in);
    }

    public NotificationInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mDeviceID);
        out.writeString(mDeviceType);
        out.writeInt(mAppId);
        out.writeInt(mMaxByte);
        // The length is written here, and writeIntArray writes it again. So {0, 2} goes out as 2,
        // 2, 0, 2 after the max byte value.
        out.writeInt(mComponent.length);
        out.writeIntArray(mComponent);
        out.writeByte((byte)(mLimitNotification?1:0));
    }

    public void readFromParcel(Parcel in) {
        mDeviceID = in.readString();
        mDeviceType = in.readString();
        mAppId = in.readInt();
        mMaxByte = in.readInt();
        // The first length sizes a new array. readIntArray then reads the second length and fills
        // the array in place, which needs the two lengths to match.
        mComponent = new int[in.readInt()];
        in.readIntArray(mComponent);
        // Only a byte equal to 1 turns the limit on.
        mLimitNotification = in.readByte()==1;
    }

    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {

        @Override
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public String getDeviceId() {
        return mDeviceID;
    }
    public void setDeviceId(String id) {
        mDeviceID = id;
    }
    public String getDeviceType() {
        return mDeviceType;
    }
    public void setDeviceType(String type) {
        mDeviceType = type;
    }
    public int getAppId() {
        return mAppId;
    }
    public void setAppId(int appId) {
        mAppId = appId;
    }
    public int getMaxByte() {
        return mMaxByte;
    }
    public void setMaxByte(int maxByte) {
        mMaxByte = maxByte;
    }
    public int[] getComponent() {
        return mComponent;
    }
    public void setComponent(int[] component) {
        mComponent = component;
    }
    public boolean getLimitNotification() {
        return mLimitNotification;
    }
    public void setLimitNotification(boolean limit) {
        mLimitNotification = limit;
    }

}
