/*
 * Holds one favorite entry: display name, package and class names, image and setting file names,
 * and flags for app widget, preload and pre-check setting condition. An entry can be built empty,
 * from values, or from a Parcel. It implements Parcelable so entries can travel in Intents or
 * Bundles. writeToParcel and readFromParcel must keep the same field order, or the fields would be
 * read into the wrong places.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class FavoriteInfo implements Parcelable {
	private final String TAG = "Bmanager.FavoriteInfo";

	/**
	 * Lets Android rebuild single entries, and arrays of them, when unparceling.
	 */
	public static final Parcelable.Creator<FavoriteInfo> CREATOR = new Parcelable.Creator<FavoriteInfo>() {

		@Override
		public FavoriteInfo createFromParcel(Parcel source) {
			return new FavoriteInfo(source);
		}

		@Override
		public FavoriteInfo[] newArray(int size) {
			return new FavoriteInfo[size];
		}

	};

	public FavoriteInfo(){
		
	}
	public FavoriteInfo(Parcel in) {

		readFromParcel(in);
	}
	
	public FavoriteInfo(String name, String packagename, String classname,
			String imagename, String settingfilename, boolean isappwidget, boolean preloadState, boolean precheckSettingCondition) {
		this.favoriteName = name;
		this.favoritePackageName = packagename;
		this.favoriteClassName = classname;
		this.favoriteImageName = imagename;
		this.favoriteSettingFileName = settingfilename;
		this.IsAppWidget = isappwidget;
		this.isPreload = preloadState;
		this.precheckSettingCondition = precheckSettingCondition;
	}
	
	/**
	 * Overwrites every field at once, with the same parameter order as the value constructor.
	 */
	public void setFavoriteInfo(String name, String packagename, String classname,
			String imagename, String settingfilename, boolean isappwidget, boolean preloadState, boolean precheckSettingCondition) {
		this.favoriteName = name;
		this.favoritePackageName = packagename;
		this.favoriteClassName = classname;
		this.favoriteImageName = imagename;
		this.favoriteSettingFileName = settingfilename;
		this.IsAppWidget = isappwidget;
		this.isPreload = preloadState;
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
	 * The only flag with its own setter. The other two flags are set only by the constructors,
	 * setFavoriteInfo and readFromParcel.
	 */
	public void setPreCheckSettingCondition (boolean preCheckSettingCondition){
		this.precheckSettingCondition=preCheckSettingCondition;
	}
	public boolean getPreCheckSettingCondition(){
		return precheckSettingCondition;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		Log.d(TAG,"writeToParcel..."+flags);

		dest.writeString(favoriteName);

		dest.writeString(favoritePackageName);

		dest.writeString(favoriteClassName);

		dest.writeString(favoriteImageName);

		dest.writeString(favoriteSettingFileName);

		// Each boolean is written as one byte, 1 or 0.
		dest.writeByte((byte) (IsAppWidget ? 1: 0));

		dest.writeByte((byte) (isPreload ? 1: 0));
		dest.writeByte((byte) (precheckSettingCondition ? 1: 0));

	}

	/**
	 * Reads in exactly the order writeToParcel wrote. Any byte other than 1 reads as false.
	 */
	public final void readFromParcel(Parcel in) {

		favoriteName = in.readString();
		favoritePackageName = in.readString();
		favoriteClassName = in.readString();
		favoriteImageName = in.readString();
		favoriteSettingFileName = in.readString();
		IsAppWidget = (in.readByte() == 1);
		isPreload = (in.readByte() == 1);
		precheckSettingCondition = (in.readByte() == 1);

	}

	/**
	 * The only public field.
	 */
	public String favoriteName;

	private String favoritePackageName;

	private String favoriteClassName;

	private String favoriteImageName;

	private String favoriteSettingFileName;

	private boolean IsAppWidget;

	private boolean isPreload;
	
	private boolean precheckSettingCondition;


}
