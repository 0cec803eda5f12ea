/*
 * Collects sleep-session results in a Serializable list that starts empty, so addsleepResult works
 * on a new instance without a setter call.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingSleepResults  implements Serializable
{
	ArrayList<SAPedometerSettingSleepResult> sleepResult = new ArrayList<SAPedometerSettingSleepResult>();

	@Override
	public String toString() {
		return "SleepResults [sleepResult=" + sleepResult + "]";
	}

	public ArrayList<SAPedometerSettingSleepResult> getSleepResult() {
		return sleepResult;
	}

	/**
	 * Replaces the list reference outright; after passing null, addsleepResult throws
	 * NullPointerException.
	 */
	public void setSleepResult(ArrayList<SAPedometerSettingSleepResult> sleepResult) {
		this.sleepResult = sleepResult;
	}
	public void addsleepResult(SAPedometerSettingSleepResult sleepResult) {
		this.sleepResult.add(sleepResult);
	}
	
	
}
