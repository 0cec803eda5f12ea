/*
 * Serializable holder for a growing list of result records, appended one at a time.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingPedometerResult  implements Serializable{
	
	/**
	 * Starts empty so addPedoResult works at once; setSPedoResult swaps in the caller's list
	 * object itself.
	 */
	private ArrayList<SAPedometerSettingSPedoResultRecord> SPedoResult = new ArrayList<SAPedometerSettingSPedoResultRecord>();

	public ArrayList<SAPedometerSettingSPedoResultRecord> getSPedoResult() {
		return SPedoResult;
	}

	public void setSPedoResult(ArrayList<SAPedometerSettingSPedoResultRecord> sPedoResult) {
		SPedoResult = sPedoResult;
	}
	
	public void addPedoResult(SAPedometerSettingSPedoResultRecord pedoResultRecord){
		SPedoResult.add(pedoResultRecord);
	}

}
