/*
 * Holds one favorite entry, made of five strings and three flags, and carries it in an Android
 * Parcel. writeToParcel and readFromParcel must handle the fields in the same order, five strings
 * then three bytes, because a Parcel stores values by position only. CREATOR rebuilds an instance
 * through the Parcel constructor, which calls readFromParcel. Fields change only through the
 * all-field constructor, setFavoriteInfo, readFromParcel or setPreCheckSettingCondition.
 */
package com.samsung.android.hostmanager.br;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class FavoriteInfo implements Parcelable {
    private String favoriteName;
    // Package name
    private String favoritePackageName;
    // Class name
    private String favoriteClassName;
    // Image name
    private String favoriteImageName;
    // setting file name
    private String favoriteSettingFileName;

    /**
     * Read back through isAppWidget(). The flags stay false and the strings stay null until a
     * value constructor, setFavoriteInfo or readFromParcel sets them.
     */
    private boolean IsAppWidget;

    private boolean precheckSettingCondition;

    private boolean isPreload;

    private final String TAG = "Bmanager.FavoriteInfo";

    public FavoriteInfo()
    {

    }

    /**
     * Used by CREATOR; it fills every field from the parcel's current read position, so the parcel
     * must have been written by writeToParcel.
     */
    public FavoriteInfo(Parcel source)
    {
        readFromParcel(source);
    }

    public FavoriteInfo(String name, String packageName, String className, String imageName, String settingFileName,
            boolean isAppWidget, boolean isPreload, boolean precheckSettingCondition)
    {
        this.favoriteName = name;
        this.favoritePackageName = packageName;
        this.favoriteClassName = className;
        this.favoriteImageName = imageName;
        this.favoriteSettingFileName = settingFileName;
        this.IsAppWidget = isAppWidget;
        this.isPreload = isPreload;
        this.precheckSettingCondition = precheckSettingCondition;
    }

    /**
     * Replaces all eight fields at once, with the same argument order as the full constructor, so
     * a reused instance keeps none of its earlier values.
     */
    public void setFavoriteInfo(String name, String packageName, String className, String imageName,
            String settingFileName, boolean isAppWidget, boolean isPreload, boolean precheckSettingCondition)
    {
        favoriteName = name;
        favoritePackageName = packageName;
        favoriteClassName = className;
        favoriteImageName = imageName;
        favoriteSettingFileName = settingFileName;
        IsAppWidget = isAppWidget;
        this.isPreload = isPreload;
        this.precheckSettingCondition = precheckSettingCondition;
    }

    public String getName()
    {
        return favoriteName;
    }

    public String getPackageName()
    {
        return favoritePackageName;
    }

    public String getClassName()
    {
        return favoriteClassName;
    }

    public String getImageName()
    {
        return favoriteImageName;
    }

    public String getSettingFileName()
    {
        return favoriteSettingFileName;
    }

    public boolean isAppWidget()
    {
        return IsAppWidget;
    }

    public boolean getPreloadState()
    {
        return isPreload;
    }

    public void setPreCheckSettingCondition(boolean precheckSettingCondition)
    {
        this.precheckSettingCondition = precheckSettingCondition;
    }

    public boolean getPreCheckSettingCondition()
    {
        return this.precheckSettingCondition;
    }

    @Override
    public int describeContents()
    {
        // Zero, because no field is a file descriptor and so no special contents flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Log.d(TAG, "writeToParcel..." + flags);
        dest.writeString(favoriteName);
        dest.writeString(favoritePackageName);
        dest.writeString(favoriteClassName);
        dest.writeString(favoriteImageName);
        dest.writeString(favoriteSettingFileName);
        // Each boolean is written as one byte, 1 for true and 0 for false. readFromParcel treats
        // only 1 as true, so any other byte reads back as false.
        dest.writeByte((byte) (IsAppWidget ? 1 : 0));
        dest.writeByte((byte) (isPreload ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<FavoriteInfo> CREATOR = new Parcelable.Creator<FavoriteInfo>() {
        @Override
        public FavoriteInfo createFromParcel(Parcel parcel)
        {
            return new FavoriteInfo(parcel);
        }

        @Override
        public FavoriteInfo[] newArray(int size)
        {
            return new FavoriteInfo[size];
        }
    };

    /**
     * Final because a constructor calls it, so a subclass cannot override it and run before its
     * own fields are ready. Reads must mirror writeToParcel exactly; for example, swapping two
     * readString calls would swap the package and class names.
     */
    public final void readFromParcel(Parcel in)
    {
        favoriteName = in.readString();
        favoritePackageName = in.readString();
        favoriteClassName = in.readString();
        favoriteImageName = in.readString();
        favoriteSettingFileName = in.readString();
        IsAppWidget = in.readByte() == 1;
        isPreload = in.readByte() == 1;
        precheckSettingCondition = in.readByte() == 1;
    }
}
