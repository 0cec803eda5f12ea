/*
 * Records one level reading at a timestamp; the constructor sets both and the accessors read or
 * replace them one at a time.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

/**
 * Not Parcelable, unlike SAPedometerSettingSleepInfo, which keeps its status as a char.
 */
public class SAPedometerSettingSSleepInfo implements Serializable {
	
	/**
	 * Both fields are package-private, so code in this package can change them directly without
	 * the setters.
	 */
	int mLevel;
	long mTimeStamp;
	
	public SAPedometerSettingSSleepInfo(int mLevel, long mTimeStamp) {
		this.mLevel = mLevel;
		this.mTimeStamp = mTimeStamp;
	}

	public int getmLevel() {
		return mLevel;
	}

	public void setmLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	

}
