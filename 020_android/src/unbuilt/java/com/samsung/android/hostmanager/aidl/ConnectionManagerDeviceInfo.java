/*
 * A Parcelable snapshot of a Bluetooth-style device as seen by a connection manager: address,
 * name, an int device-class code, and bonded and connected flags. Instances come from the copy
 * constructor, the setter method, or a Parcel, in a fixed field order shared by writeToParcel and
 * readFromParcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionManagerDeviceInfo implements Parcelable {
    private String mDeviceAddress;
    private String mDeviceName;
    private int mDeviceCOD;
    private boolean mIsBonded;
    private boolean mIsConnected;

    /**
     * Copies each field through the source's getters. A null source throws NullPointerException.
     */
    public ConnectionManagerDeviceInfo(ConnectionManagerDeviceInfo connectionManagerDevice) {
        this.mDeviceAddress = connectionManagerDevice.getDeviceAddress();
        this.mDeviceName = connectionManagerDevice.getDeviceName();
        this.mDeviceCOD = connectionManagerDevice.getDeviceCOD();
        this.mIsBonded = connectionManagerDevice.getBondedState();
        this.mIsConnected = connectionManagerDevice.getConnectedState();
    }

    /**
     * isBonded and isConnected are boxed, so passing null throws NullPointerException when they
     * are unboxed into the boolean fields.
     */
    public void setConnectionManagerDeviceInfo(String deviceAddress, String deviceName, int deviceCOD, Boolean isBonded, Boolean isConnected) {
        this.mDeviceAddress = deviceAddress;
        this.mDeviceName = deviceName;
        this.mDeviceCOD = deviceCOD;
        this.mIsBonded = isBonded;
        this.mIsConnected = isConnected;
    }

    protected ConnectionManagerDeviceInfo(Parcel in) {
        this.readFromParcel(in);
    }

    public ConnectionManagerDeviceInfo() {
    }

    public static final Parcelable.Creator<ConnectionManagerDeviceInfo> CREATOR = new Parcelable.Creator<ConnectionManagerDeviceInfo>() {
        public ConnectionManagerDeviceInfo createFromParcel(Parcel in) {
            return new ConnectionManagerDeviceInfo(in);
        }

        public ConnectionManagerDeviceInfo[] newArray(int size) {
            return new ConnectionManagerDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceAddress);
        dest.writeString(mDeviceName);
        // The class code goes as an int between the strings and the two flag bytes. The reader
        // must keep this sequence.
        dest.writeInt(mDeviceCOD);
        dest.writeByte((byte) (mIsBonded ? 1: 0));
        dest.writeByte((byte) (mIsConnected ? 1: 0));
    }

    public void readFromParcel(Parcel in){
        this.mDeviceAddress = in.readString();
        this.mDeviceName = in.readString();
        this.mDeviceCOD = in.readInt();
        // Flags are stored as byte 1 or 0, and only 1 reads back as true.
        this.mIsBonded = in.readByte() == 1;
        this.mIsConnected = in.readByte() == 1;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceCOD() {
        return mDeviceCOD;
    }

    public boolean getConnectedState() {
        return mIsConnected;
    }

    public boolean getBondedState() {
        return mIsBonded;
    }

    public void setConnectedState(boolean connectedState) {
        mIsConnected = connectedState;
    }

    public void setBondedState(boolean bondedState) {
        mIsBonded = bondedState;
    }
}
