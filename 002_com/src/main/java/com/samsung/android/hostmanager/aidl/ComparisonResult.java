/*
 * Packages the outcome of comparing a host device's status with a wearable's: two DeviceInfo
 * snapshots plus one int result, sent between processes as a Parcelable. writeToParcel writes the
 * host, then the wearable, then the int, and readFromParcel reads them back in that same order, so
 * the two methods must change together. The full constructor and setComparisonResult store new
 * DeviceInfo objects built from their arguments. The single-field setters instead keep the
 * reference they are given.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ComparisonResult implements Parcelable {
    /**
     * Each constant is a single, distinct bit, so several can be combined with | and tested with
     * &; for example, DEVICEID | PLATFORM gives 0x1 | 0x4 = 0x5.
     */
    public final int COMPARE_RESULT_DEVICEID = 0x1;
    public final int COMPARE_RESULT_DEVICENAME = 0x2;
    public final int COMPARE_RESULT_PLATFORM = 0x4;
    public final int COMPARE_RESULT_PLATFORM_VERSION = 0x8;
    public final int COMPARE_RESULT_HOSTMANAGER_VERSION = 0x10;
    public final int COMPARE_RESULT_APPLIST = 0x20;
    public final int COMPARE_RESULT_APPLIST_VERSION = 0x40;
    public final int COMPARE_RESULT_CONNECTIVITY = 0x100;
    public final int COMPARE_RESULT_DEVICE_FEATURE = 0x200;
    public final int COMPARE_RESULT_SECURITY = 0x400;
    public final int COMPARE_RESULT_NOTIFICATION = 0x800;
    private DeviceInfo mHostStatus;
    private DeviceInfo mWearableStatus;
    private int mResult=0;

    /**
     * Delegates to readFromParcel so that the unpacking order is defined in one place only.
     */
    ComparisonResult(Parcel in) {
        readFromParcel(in);
    }
    public ComparisonResult(DeviceInfo mHostStatus, DeviceInfo mWearableStatus,int mResult) {
        this.mHostStatus = new DeviceInfo(mHostStatus);
        this.mWearableStatus = new DeviceInfo(mWearableStatus);
        this.mResult = mResult;
    }

    public void setComparisonResult(DeviceInfo hostStatus, DeviceInfo wearabeStatus, int result) {
        mHostStatus = new DeviceInfo(hostStatus);
        mWearableStatus = new DeviceInfo(wearabeStatus);
        mResult = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mHostStatus, flags);
        out.writeParcelable(mWearableStatus,flags);
        out.writeInt(mResult);
    }

    public static final Parcelable.Creator<ComparisonResult> CREATOR = new Parcelable.Creator<ComparisonResult>() {
        public ComparisonResult createFromParcel(Parcel in) {
            return new ComparisonResult(in);
        }

        public ComparisonResult[] newArray(int size) {
            return new ComparisonResult[size];
        }
    };

    public void  readFromParcel(Parcel in) {
        // Both reads pass DeviceInfo's class loader so that the nested Parcelable can be
        // instantiated on the receiving side.
        mHostStatus = in.readParcelable(DeviceInfo.class.getClassLoader());
        mWearableStatus = in.readParcelable(DeviceInfo.class.getClassLoader());
        mResult = in.readInt();
    }

    public DeviceInfo getHostStatus() {
        return mHostStatus;
    }

    public void setHostStatus(DeviceInfo HostStatus) {
        this.mHostStatus = HostStatus;
    }

    public DeviceInfo getWearableStatus() {
        return mWearableStatus;
    }

    public void setWearableStatus(DeviceInfo WearableStatus) {
        this.mWearableStatus = WearableStatus;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int Result) {
        this.mResult = Result;
    }
}
