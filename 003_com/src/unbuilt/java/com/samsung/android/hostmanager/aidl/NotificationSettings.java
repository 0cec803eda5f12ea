/*
 * Carries three notification settings, an on flag, a preview-message int and a limit flag, as a
 * Parcelable. Objects are built from the three-value constructor or from a Parcel through CREATOR.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationSettings implements Parcelable{
    private boolean isOn;
    private int previewMessage;
    private boolean limitNotifications;

    /**
     * There is no no-argument constructor, so every instance starts either from these three values
     * or from a Parcel.
     */
    public NotificationSettings (boolean isOn, int previewM, boolean limit){
        this.isOn = isOn;
        this.previewMessage = previewM;
        this.limitNotifications = limit;

    }

    protected NotificationSettings(Parcel in) {
        readFromParcel(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeByte((byte) (isOn ? 1 : 0));
        out.writeInt(previewMessage);
        out.writeByte((byte) (limitNotifications ? 1 : 0));
    }

    public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {

        @Override
        public NotificationSettings createFromParcel(Parcel source) {
            return new NotificationSettings(source);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }

    };

    /**
     * A flag is true only when its byte equals 1.
     */
    public void readFromParcel(Parcel in) {
        this.isOn = in.readByte() == 1;
        this.previewMessage = in.readInt();
        this.limitNotifications = in.readByte() == 1;
    }

    public boolean isOn(){return isOn;}
    public void setOn(boolean on) {this.isOn = on; }


    public int getPreviewMessage(){return previewMessage;}
    public void setPreviewMessage(int preview){this.previewMessage = preview; }


    public boolean getLimitNotification(){return limitNotifications;}
    public void setLimitNotification(boolean limitNotification){this.limitNotifications = limitNotification;}

}
