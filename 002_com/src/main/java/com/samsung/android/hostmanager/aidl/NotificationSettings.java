/*
 * Holds four notification options (an on flag, an integer preview option, a limit flag and a
 * screen flag) and carries them across process boundaries as an Android Parcelable. writeToParcel
 * writes a byte, an int, then two bytes, and readFromParcel reads the same four values in that
 * same order, so the two methods must always change together. CREATOR rebuilds an instance on the
 * receiving side through the protected Parcel constructor, which simply delegates to
 * readFromParcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationSettings implements Parcelable {

    public NotificationSettings(boolean isOn, int previewOption, boolean isLimitNotification,boolean screen) {
        this.isOn = isOn;
        this.previewMessage = previewOption;
        this.limitNotifications = isLimitNotification;
        this.screenOnoff = screen;
    }

    private boolean isOn;
    private int previewMessage;
    private boolean limitNotifications;
    private boolean screenOnoff= false;
    /** During parceling the above objects will be filled based on the data received so cannot be final data type.*/

    protected NotificationSettings(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Each boolean travels as one byte, and only the value 1 reads back as true; any other
        // byte, such as 2, becomes false.
        isOn = in.readByte() == 1;
        previewMessage = in.readInt();
        limitNotifications = in.readByte() == 1;
        screenOnoff = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The order here is the wire format: flag byte, preview int, limit byte, screen byte,
        // matching readFromParcel exactly.
        out.writeByte((byte) (isOn ? 1 : 0));
        out.writeInt(previewMessage);
        out.writeByte((byte) (limitNotifications ? 1 : 0));
        out.writeByte((byte) (screenOnoff ? 1 : 0));
    }

    public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {
        public NotificationSettings createFromParcel(Parcel source) {
            return new NotificationSettings(source);
        }

        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }

    public int getPreviewMessage() {
        return previewMessage;
    }

    public void setPreviewMessage(int previewMessage) {
        this.previewMessage = previewMessage;
    }

    public boolean getLimitNotification() {
        return limitNotifications;
    }

    public void setLimitNotification(boolean isLimitNotification) {
        this.limitNotifications = isLimitNotification;
    }
    public boolean getScreenOnoff() {
        return screenOnoff;
    }
    public void setScreenOnoff(boolean screen) {
        this.screenOnoff = screen;
    }
}
