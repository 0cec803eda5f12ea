/*
 * Wraps a list of sleep-level readings as one Serializable record. It keeps the list reference
 * passed in, not a copy, so later changes the caller makes to that list show up here.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingSSleepResultRecord implements Serializable {

	/**
	 * Stays null if the constructor or setter is given null; toString then prints null instead of
	 * throwing.
	 */
	private ArrayList<SAPedometerSettingSSleepInfo> SSleepInfo =  null;

	public SAPedometerSettingSSleepResultRecord(ArrayList<SAPedometerSettingSSleepInfo> sSleepInfo) {
		this.SSleepInfo = sSleepInfo;
	}


	public ArrayList<SAPedometerSettingSSleepInfo> getSSleepInfo() {
		return SSleepInfo;
	}

	public void setSSleepInfo(ArrayList<SAPedometerSettingSSleepInfo> sSleepInfo) {
		SSleepInfo = sSleepInfo;
	}


	@Override
	public String toString() {
		return "SSleepResultRecord [SSleepInfo=" + SSleepInfo + "]";
	}

	
	
}
