/*
 * Carries the state of one remote device and sends it over Binder as a Parcelable. The state is an
 * address, a name, an int held in mDeviceCOD, and bonded and connected flags. Values arrive
 * through setConnectionManagerDeviceInfo, the copy constructor or readFromParcel. The two flags
 * can later be changed on their own through setBondedState and setConnectedState. writeToParcel
 * and readFromParcel walk the same five values in the same order.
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
     * The Boolean arguments are unboxed into primitive fields, so passing null for either throws
     * NullPointerException.
     */
    public void setConnectionManagerDeviceInfo(String deviceAddress, String deviceName, int deviceCOD, Boolean isBonded, Boolean isConnected) {
        this.mDeviceAddress = deviceAddress;
        this.mDeviceName = deviceName;
        this.mDeviceCOD = deviceCOD;
        this.mIsBonded = isBonded;
        this.mIsConnected = isConnected;
    }

    protected ConnectionManagerDeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    public ConnectionManagerDeviceInfo() {
    }

    /**
     * Copies through the source's getters into a new object: the strings are shared references,
     * while the int and the two flags are copied by value.
     */
    public ConnectionManagerDeviceInfo(ConnectionManagerDeviceInfo connectionManagerDevice) {
        mDeviceAddress = connectionManagerDevice.getDeviceAddress();
        mDeviceName = connectionManagerDevice.getDeviceName();
        mDeviceCOD = connectionManagerDevice.getDeviceCOD();
        mIsBonded = connectionManagerDevice.getBondedState();
        mIsConnected = connectionManagerDevice.getConnectedState();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceAddress);
        dest.writeString(mDeviceName);
        dest.writeInt(mDeviceCOD);
        // Each flag becomes one byte, 1 or 0, and reads back as true only when it equals 1.
        dest.writeByte((byte) (mIsBonded ? 1 : 0));
        dest.writeByte((byte) (mIsConnected ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        mDeviceAddress = in.readString();
        mDeviceName = in.readString();
        mDeviceCOD = in.readInt();
        mIsBonded = in.readByte() == 1;
        mIsConnected = in.readByte() == 1;
    }

    public static final Parcelable.Creator<ConnectionManagerDeviceInfo> CREATOR = new Parcelable.Creator<ConnectionManagerDeviceInfo>() {

        @Override
        public ConnectionManagerDeviceInfo createFromParcel(Parcel in) {
            return new ConnectionManagerDeviceInfo(in);
        }

        @Override
        public ConnectionManagerDeviceInfo[] newArray(int size) {
            return new ConnectionManagerDeviceInfo[size];
        }

    };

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

    public void setConnectedState(boolean state) {
        mIsConnected = state;
    }

    public void setBondedState(boolean state) {
        mIsBonded = state;
    }

}
