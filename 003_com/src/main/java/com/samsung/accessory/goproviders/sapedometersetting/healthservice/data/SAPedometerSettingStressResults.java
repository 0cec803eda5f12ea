/*
 * Groups stress results in a serializable list. No constructor creates the list, so it is null
 * until setStressResult is called, and addStressResult before then throws NullPointerException.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingStressResults implements Serializable {
	ArrayList<SAPedometerSettingStressResult> stressResult;

	public ArrayList<SAPedometerSettingStressResult> getStressResult() {
		return stressResult;
	}

	public void setStressResult(ArrayList<SAPedometerSettingStressResult> stressResult) {
		this.stressResult = stressResult;
	}

	@Override
	public String toString() {
		return "StressResults [stressResult=" + stressResult + "]";
	}
	
	public void addStressResult(SAPedometerSettingStressResult stressResult){
		this.stressResult.add(stressResult);
	}

}
