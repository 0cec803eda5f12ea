/*
 * Keeps an ordered list of energy exercise entries that callers fill through addEnergyExercise.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.util.ArrayList;

public class SAPedometerSettingSCoachingEnergyExercise {

	private ArrayList<SAPedometerSettingEnergyExercise> sEnergyExercise;
	
	
	/**
	 * Installs an empty list through the setter so adding works at once; setting null later makes
	 * addEnergyExercise throw NullPointerException.
	 */
	public SAPedometerSettingSCoachingEnergyExercise() {
		setsEnergyExercise(new ArrayList<SAPedometerSettingEnergyExercise>());
	}
	public ArrayList<SAPedometerSettingEnergyExercise> getsEnergyExercise() {
		return sEnergyExercise;
	}

	public void setsEnergyExercise(
			ArrayList<SAPedometerSettingEnergyExercise> sEnergyExercise) {
		this.sEnergyExercise = sEnergyExercise;
	}

	public void addEnergyExercise(SAPedometerSettingEnergyExercise energyExercise) {
		sEnergyExercise.add(energyExercise);
	}

	
	
}
