/*
 * Describes the notification settings sent for one device and app: device ID and type, app ID,
 * byte limit, an int array of components and a limit flag. The object crosses processes as a
 * Parcelable. CREATOR builds instances through the Parcel constructor, which calls readFromParcel,
 * so the read and write methods must keep the same field order and types.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {
    private String mDeviceID;
    private String mDeviceType;
    private int mAppId;
    private int mMaxByte;
    private int[] mComponent;
    private boolean mLimitNotification;

    public NotificationInfo(String DeviceID, String DeviceType, int AppId, int MaxByte, int[] Component, boolean LimitNotification) {
        this.mDeviceID = DeviceID;
        this.mDeviceType = DeviceType;
        this.mAppId = AppId;
        this.mMaxByte = MaxByte;
        this.mComponent = Component;
        this.mLimitNotification = LimitNotification;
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
        // The element count is written on its own so readFromParcel can allocate an array of the
        // right size before readIntArray fills it. mComponent must be non-null here because its
        // length is read directly.
        out.writeInt(mComponent.length);
        out.writeIntArray(mComponent);
        out.writeByte((byte) (mLimitNotification ? 1 : 0));
    }

    protected NotificationInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        mDeviceID = in.readString();
        mDeviceType = in.readString();
        mAppId = in.readInt();
        mMaxByte = in.readInt();
        // For example, a three-element component array arrives as count 3, so a length-3 array is
        // created and then filled in place by the next call.
        mComponent = new int[in.readInt()];
        in.readIntArray(mComponent);
        // Only a byte equal to 1 reads back as true; any other value gives false.
        mLimitNotification = in.readByte() == 1;
    }

    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public NotificationInfo() {
    }

    public String getDeviceId() {
        return mDeviceID;
    }

    public void setDeviceId(String DeviceID) {
        this.mDeviceID = DeviceID;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String DeviceType) {
        this.mDeviceType = DeviceType;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int AppId) {
        this.mAppId = AppId;
    }

    public int getMaxByte() {
        return mMaxByte;
    }

    public void setMaxByte(int MaxByte) {
        this.mMaxByte = MaxByte;
    }

    /**
     * Returns the stored array reference itself, and setComponent stores the caller's reference,
     * so changes made to that array show through this object.
     */
    public int[] getComponent() {
        return mComponent;
    }

    public void setComponent(int[] Component) {
        this.mComponent = Component;
    }

    public boolean getLimitNotification() {
        return mLimitNotification;
    }

    public void setLimitNotification(boolean LimitNotification) {
        this.mLimitNotification = LimitNotification;
    }

    public static final int TITLE = 0;
    public static final int TIME = 1;
    public static final int BODY = 2;
    public static final int THUMBNAIL = 3;
}
