/*
 * A Serializable list of goal profiles. The constructor installs an empty list through
 * setGoalProfile, so addGoalProfile works on a new object, and entries keep the order they were
 * added in.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingGoalProfiles implements Serializable{

    private ArrayList<SAPedometerSettingGoalProfile> goalProfile;

    public SAPedometerSettingGoalProfiles() {
        setGoalProfile(new ArrayList<SAPedometerSettingGoalProfile>());
    }

    public ArrayList<SAPedometerSettingGoalProfile>  getGoalProfile() {
        return goalProfile;
    }
    /**
     * Stores the caller's list itself, so later changes made through either reference show up in
     * both.
     */
    public void setGoalProfile(ArrayList<SAPedometerSettingGoalProfile> pgoalProfile) {
        goalProfile = pgoalProfile;
    }

    public void addGoalProfile(SAPedometerSettingGoalProfile pSAPedometerSettingGoalProfile) {
        goalProfile.add(pSAPedometerSettingGoalProfile);
    }
}
