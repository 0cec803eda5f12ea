/*
 * Carries one favorite entry between components as a Parcelable: a display name, package and class
 * names, an image name, a setting file name and three flags. Values come from the full constructor
 * or setFavoriteInfo, and the getters read them back. writeToParcel and readFromParcel must keep
 * the same field order and encoding, because CREATOR rebuilds each instance through the Parcel
 * constructor.
 */
package com.samsung.android.gear1plugin.favorite;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class FavoriteInfo implements Parcelable {
	private final String TAG = "Bmanager.FavoriteInfo";
	
	/**
	 * Public, unlike the other fields, so callers may read or change it directly as well as
	 * through getName.
	 */
	public String favoriteName;
	private String favoritePackageName;
	private String favoriteClassName;
	private String favoriteImageName;
	private String favoriteSettingFileName;
	private boolean IsAppWidget;
	private boolean isPreload = false;
	private boolean precheckSettingCondition = false;
	
	
	public FavoriteInfo() {

	}
	/**
	 * Assigns the same eight fields as setFavoriteInfo, so an instance can be built once or
	 * refilled later.
	 */
	public FavoriteInfo(String name, String packagename, String classname, String imagename, String settingfilename, boolean isappwidget, boolean preloadState, boolean precheckSettingCondition) {
		favoriteName = name;
		favoritePackageName = packagename;
		favoriteClassName = classname;
		favoriteImageName = imagename;
		favoriteSettingFileName = settingfilename;
		IsAppWidget = isappwidget;
		isPreload = preloadState;
		this.precheckSettingCondition = precheckSettingCondition;
	}

	public void setFavoriteInfo(String name, String packagename, String classname, String imagename, String settingfilename, boolean isappwidget, boolean preloadState, boolean precheckSettingCondition) {
		favoriteName = name;
		favoritePackageName = packagename;
		favoriteClassName = classname;
		favoriteImageName = imagename;
		favoriteSettingFileName = settingfilename;
		IsAppWidget = isappwidget;
		isPreload = preloadState;
		this.precheckSettingCondition = precheckSettingCondition;
	}

	public String getName() {
		return favoriteName;
	}

	public String getPackageName() {
		return favoritePackageName;
	}

	public String getClassName() {
		return favoriteClassName;
	}

	public String getImageName() {
		return favoriteImageName;
	}

	public String getSettingFileName() {
		return favoriteSettingFileName;
	}
	public boolean isAppWidget() {
		return IsAppWidget;
	}

	public boolean getPreloadState() {
		return isPreload;
	}
	/**
	 * The only flag with its own setter; the other fields change only through setFavoriteInfo or
	 * parcel reading.
	 */
	public void setPreCheckSettingCondition(boolean preCheckSettingCondition) {
		precheckSettingCondition = preCheckSettingCondition;
	}
	public boolean getPreCheckSettingCondition() {
		return precheckSettingCondition;
	}
	@Override
	public int describeContents() {
		// 0 declares that the flattened contents hold no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Log.d(TAG,"writeToParcel..." + flags);
		
		// Five strings are written first, then three flag bytes; readFromParcel reads them back in
		// this exact order.
		dest.writeString(favoriteName);
		dest.writeString(favoritePackageName);
		dest.writeString(favoriteClassName);
		dest.writeString(favoriteImageName);
		dest.writeString(favoriteSettingFileName);
		// Each boolean becomes one byte, 1 for true and 0 for false; the reader treats only 1 as
		// true.
		dest.writeByte((byte) (IsAppWidget ? 1 : 0));	
		dest.writeByte((byte) (isPreload ? 1 : 0));	
		dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
	
	}
	
	public static final Parcelable.Creator<FavoriteInfo> CREATOR = new Parcelable.Creator<FavoriteInfo>() {
		public FavoriteInfo createFromParcel(Parcel in) {
			return new FavoriteInfo(in);
		}

		// Returns an array of the given size with every slot null.
		public FavoriteInfo[] newArray(int size) {
			return new FavoriteInfo[size];
		}
	};

	public FavoriteInfo(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Declared final so a subclass cannot override what the Parcel constructor calls during
	 * construction.
	 */
	public final void readFromParcel(Parcel in) {	
		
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
