/*
 * Wraps a single coaching-state object so it can travel as one Serializable result; the field is
 * null until setsCoachVars is called.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSCoachingVarsResult  implements Serializable{
	
	SAPedometerSettingSCoachingVars sCoachVars;

	public SAPedometerSettingSCoachingVars getsCoachVars() {
		return sCoachVars;
	}

	public void setsCoachVars(SAPedometerSettingSCoachingVars sCoachVars) {
		this.sCoachVars = sCoachVars;
	}
	

}
