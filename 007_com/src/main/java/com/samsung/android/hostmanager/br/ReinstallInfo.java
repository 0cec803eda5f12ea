/*
 * Holds an app label and two package names for an app to reinstall, and passes them as a
 * Parcelable. Only appName and hPackageName are written by writeToParcel and read back by
 * readFromParcel, in that order. A copy rebuilt by CREATOR therefore has a null bPackageName until
 * setbPackageName is called.
 */
package com.samsung.android.hostmanager.br;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ReinstallInfo implements Parcelable {
    // App Name(Label)
    private String appName;

    // Package name
    private String hPackageName;

    // Package name
    private String bPackageName;

    private static String TAG = "Bmanager.ReinstallInfo";

    public ReinstallInfo()
    {

    }

    public ReinstallInfo(Parcel source)
    {
        readFromParcel(source);
    }

    public ReinstallInfo(String appName, String hPackageName, String bPackageName)
    {
        this.appName = appName;
        this.hPackageName = hPackageName;
        this.bPackageName = bPackageName;
    }

    /**
     * Sets the label and hPackageName only; bPackageName keeps its old value.
     */
    public void setClockInfo(String appName, String packageName)
    {
        this.appName = appName;
        this.hPackageName = packageName;
    }

    public String getName()
    {
        return appName;
    }

    public String getPackageName()
    {
        return hPackageName;
    }

    public String getbPackageName()
    {
        return bPackageName;
    }

    public void setbPackageName(String packageName)
    {
        this.bPackageName = packageName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Log.v(TAG, "writeToParcel..." + flags);
        // The write order must match readFromParcel: the label first, then the package name.
        dest.writeString(appName);
        dest.writeString(hPackageName);
    }

    public static final Parcelable.Creator<ReinstallInfo> CREATOR = new Parcelable.Creator<ReinstallInfo>() {
        @Override
        public ReinstallInfo createFromParcel(Parcel parcel)
        {
            return new ReinstallInfo(parcel);
        }

        @Override
        public ReinstallInfo[] newArray(int size)
        {
            return new ReinstallInfo[size];
        }
    };

    /**
     * Final because the Parcel constructor calls it; it reads the two strings in the order
     * writeToParcel wrote them.
     */
    public final void readFromParcel(Parcel in)
    {
        appName = in.readString();
        hPackageName = in.readString();
    }
}
