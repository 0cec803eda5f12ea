/*
 * Serializable holder of a single reset timestamp, read through getmTimeStamp. With no setter, the
 * value arrives only through deserialization or reflection.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

/**
 * When the watch's pedometer was reset, as the watch reports it in a sync response.
 */
public class SAPedometerSettingPedometerResetTime implements Serializable {
	private static final long serialVersionUID = 1L;

	private long mTimeStamp;

	public long getmTimeStamp() {
		return mTimeStamp;
	}
}
