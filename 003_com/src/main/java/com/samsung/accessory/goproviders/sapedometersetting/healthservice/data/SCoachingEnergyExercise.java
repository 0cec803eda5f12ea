/*
 * Keeps a list of energy exercises that addEnergyExercise appends to. The constructor installs an
 * empty list through the setter, so adding works at once, but only until the setter is given null.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.util.ArrayList;

public class SCoachingEnergyExercise {
	private ArrayList<SAPedometerSettingEnergyExercise> sEnergyExercise;

	public SCoachingEnergyExercise() {
		this.setsEnergyExercise(new ArrayList<SAPedometerSettingEnergyExercise>());
	}

	public ArrayList<SAPedometerSettingEnergyExercise> getsEnergyExercise() {
		return sEnergyExercise;
	}

	public void setsEnergyExercise(
			ArrayList<SAPedometerSettingEnergyExercise> sEnergyExercise) {
		this.sEnergyExercise = sEnergyExercise;
	}
	public void addEnergyExercise(SAPedometerSettingEnergyExercise energyExercise){
		sEnergyExercise.add(energyExercise);
	}
}
