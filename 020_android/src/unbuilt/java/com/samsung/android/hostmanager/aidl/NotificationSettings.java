/*
 * Bundles four notification settings into a Parcelable for cross-process calls: an on/off switch,
 * a preview-message int, a limit flag and a screen on/off flag. Values come from the four-argument
 * constructor or the setters. CREATOR rebuilds an instance through the Parcel constructor and
 * readFromParcel, which must read fields in the order writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no no-argument constructor, so every instance comes from the four-argument constructor
 * or from a Parcel.
 */
public class NotificationSettings implements Parcelable {
    private boolean isOn;
    private int previewMessage;
    private boolean limitNotifications;
    private boolean screenOnoff;

    public NotificationSettings( boolean on, int previewM, boolean limit, boolean screenOnOff) {
        super();
        this.isOn = on;
        this.previewMessage = previewM;
        this.limitNotifications = limit;
        this.screenOnoff = screenOnOff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isOn ? 1 : 0));
        // The preview value sits between the first and second flag bytes, so the reader must take
        // an int at exactly that position.
        out.writeInt(previewMessage);
        out.writeByte((byte) (limitNotifications ? 1 : 0));
        out.writeByte((byte) (screenOnoff ? 1 : 0)); //true : 1, false : 0
    }

    protected NotificationSettings(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Each boolean was written as a single byte, and any byte other than 1 comes back as
        // false.
        isOn = in.readByte() == 1;
        previewMessage = in.readInt();
        limitNotifications = in.readByte() == 1;
        screenOnoff = in.readByte() == 1;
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

    public void setOn(boolean on) {
        this.isOn = on;
    }

    public int getPreviewMessage() {
        return previewMessage;
    }

    public void setPreviewMessage(int preview) {
        this.previewMessage = preview;
    }

    public boolean getLimitNotification() {
        return limitNotifications;
    }

    public void setLimitNotification(boolean limitNotification) {
        this.limitNotifications = limitNotification;
    }

    public boolean getScreenOnoff() {
        return screenOnoff;
    }

    public void setScreenOnoff(boolean screenOnoff) {
        this.screenOnoff = screenOnoff;
    }
}
