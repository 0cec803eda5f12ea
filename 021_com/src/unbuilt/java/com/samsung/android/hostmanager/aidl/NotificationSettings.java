package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the notification options exchanged through the host manager AIDL. Both
 * sides must agree on the field order used by writeToParcel and readFromParcel.
 */
public class NotificationSettings implements Parcelable {
    private boolean isOn;

    private int previewMessage;

    private boolean limitNotifications;

    private boolean screenOnoff;

    public static final Creator<NotificationSettings> CREATOR = new Creator<NotificationSettings>() {
        @Override
        public NotificationSettings createFromParcel(Parcel source) {
            return new NotificationSettings(source);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };

    public NotificationSettings(boolean isOn, int previewM, boolean limit, boolean screenOnoff) {
        this.isOn = isOn;
        this.previewMessage = previewM;
        this.limitNotifications = limit;
        this.screenOnoff = screenOnoff;
    }

    /**
     * Used by CREATOR. The fields are filled from the parcel in the same order they were written.
     */
    protected NotificationSettings(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is fixed: isOn, previewMessage, limitNotifications, screenOnoff. Each boolean
     * takes one byte (1 or 0) and the int takes four bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOn ? 1 : 0));
        dest.writeInt(previewMessage);
        dest.writeByte((byte) (limitNotifications ? 1 : 0));
        dest.writeByte((byte) (screenOnoff ? 1 : 0));

    }

    /**
     * Read from the parcel of values
     */
    public void readFromParcel(Parcel source) {
        // A boolean is true only when its byte is exactly 1, and any other byte value reads as
        // false. Reading out of write order would shift every later field.
        isOn = source.readByte() == 1;
        previewMessage = source.readInt();
        limitNotifications = source.readByte() == 1;
        screenOnoff = source.readByte() == 1;
    }

    /**
     * Use this method to now whether notification is on or off
     *
     * @return Returns the boolean value, true : Notification is on
     */
    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }

    /**
     * Use this method to get the value of Preview Message From Notification
     *
     * @return Preview Message type
     */
    public int getPreviewMessage() {
        return previewMessage;
    }

    public void setPreviewMessage(int previewM) {
        this.previewMessage = previewM;
    }

    /**
     * Use this method to now whether the Notifications are to be limited
     *
     * @return Returns the boolean value, true : Limit Notification is enabled
     */
    public boolean getLimitNotification() {
        return limitNotifications;
    }

    public void setLimitNotification(boolean limitNotifications) {
        this.limitNotifications = limitNotifications;
    }

    /**
     * Use this method to know whether the Screen On notifications are enabled or not
     *
     * @return returns the boolean value, true : Screen On Notification is enabled
     */
    public boolean getScreenOnoff() {
        return this.screenOnoff;
    }

    public void setScreenOnoff(boolean screenOnoff) {
        this.screenOnoff = screenOnoff;
    }
}
