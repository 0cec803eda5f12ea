/*
 * Gathers everything one response can carry on top of the message and code inherited from the
 * response header. It holds a start time plus separate pedometer, user, goal and coaching
 * profiles, coaching, pedometer, sleep, stress, heart rate and GPS results, and a pedometer reset
 * time. Every section is a separate object reached through its own getter and setter pair. Nothing
 * here creates or checks a section, so a caller builds each one elsewhere and attaches it.
 * toString joins the start time and most sections into one line for logging.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

public class SAPedometerSettingSANewResponse extends SAPedometerSettingSAResponseHeader{

	/**
	 * Returned unchanged by getStartTime; it is 0 until setStartTime is called.
	 */
	private long startTime;

	/**
	 * Each section field below starts null and stays null until its setter runs, so callers must
	 * null-check every getter result; a setter given null clears that section again.
	 */
	private SAPedometerSettingSPedometerProfile pedometerProfile;
	private SAPedometerSettingSUserProfile userProfile;
	private SAPedometerSettingSCoachingVarsResult coachVarsResult;
	private SAPedometerSettingSCoachingExerciseResultRecords coachingExerciseResultRecords;
	private SAPedometerSettingSCoachingRunningExerciseResult coachingRunningExerciseResult;
	private SAPedometerSettingSCoachingUserExerciseResult coachingUserExerciseResult;
	private SAPedometerSettingSleepResults sleepResults;
	private SAPedometerSettingSCoachingResultRecords coachingResultRecords;
	private SAPedometerSettingPedometerResult pedometerResults;
	private SAPedometerSettingStressResult stressResults;
	private SAPedometerSettingGPSInfos gpsInfos;
	private SAPedometerSettingHeartRecord heartRateResult;
	private SAPedometerSettingGPSResult gpsResult;
	private SAPedometerSettingSCoachingProfileRecord coachingProfileRecords;
	private SAPedometerSettingSCoachingEnergyExercise coachingEnergyExercise;
	private SAPedometerSettingPedometerResetTime pedometerResetTime;
	
	/**
	 * Handled like the other sections: setGoalProfiles stores it by reference and getGoalProfiles
	 * reads it back.
	 */
	private SAPedometerSettingGoalProfiles goalProfiles;

	/**
	 * Like every getter here, returns the stored object itself rather than a copy, so changes made
	 * through the returned reference show up in this response.
	 */
	public SAPedometerSettingPedometerResetTime getPedometerResetTime() {
		return pedometerResetTime;
	}

	public void setPedometerResetTime(
			SAPedometerSettingPedometerResetTime pedometerResetTime) {
		this.pedometerResetTime = pedometerResetTime;
	}

	public SAPedometerSettingGPSInfos getGpsInfos() {
		return gpsInfos;
	}

	/**
	 * gpsInfos and gpsResult are separate fields with separate setters; setting one leaves the
	 * other untouched.
	 */
	public void setGpsInfos(SAPedometerSettingGPSInfos gpsInfos) {
		this.gpsInfos = gpsInfos;
	}

	/**
	 * Returns the list wrapper itself, so records appended through its addPedoResult become part
	 * of this response.
	 */
	public SAPedometerSettingPedometerResult getPedometerResults() {
		return pedometerResults;
	}

	/**
	 * Replaces the whole wrapper; records held by the previous wrapper are no longer reachable
	 * from this response.
	 */
	public void setPedometerResults(SAPedometerSettingPedometerResult pedometerResults) {
		this.pedometerResults = pedometerResults;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public SAPedometerSettingSleepResults getSleepResults() {
		return sleepResults;
	}

	public void setSleepResults(SAPedometerSettingSleepResults sleepResults) {
		this.sleepResults = sleepResults;
	}

	public SAPedometerSettingStressResult getStressResults() {
		return stressResults;
	}

	public void setStressResults(SAPedometerSettingStressResult stressResults) {
		this.stressResults = stressResults;
	}

	public SAPedometerSettingSUserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(SAPedometerSettingSUserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public SAPedometerSettingSPedometerProfile getPedometerProfile() {
		return pedometerProfile;
	}

	public void setPedometerProfile(SAPedometerSettingSPedometerProfile pedometerProfile) {
		this.pedometerProfile = pedometerProfile;
	}

	public SAPedometerSettingSCoachingVarsResult getCoachVarsResult() {
		return coachVarsResult;
	}

	public void setCoachVarsResult(SAPedometerSettingSCoachingVarsResult coachVarsResult) {
		this.coachVarsResult = coachVarsResult;
	}

	public SAPedometerSettingSCoachingExerciseResultRecords getCoachingExerciseResultRecords() {
		return coachingExerciseResultRecords;
	}

	/**
	 * Takes the records container as a whole; the records inside are not copied, so later
	 * additions to that container are visible here.
	 */
	public void setCoachingExerciseResultRecords(
			SAPedometerSettingSCoachingExerciseResultRecords coachingExerciseResultRecords) {
		this.coachingExerciseResultRecords = coachingExerciseResultRecords;
	}

	public SAPedometerSettingSCoachingRunningExerciseResult getCoachingRunningExerciseResult() {
		return coachingRunningExerciseResult;
	}

	public void setCoachingRunningExerciseResult(
			SAPedometerSettingSCoachingRunningExerciseResult coachingRunningExerciseResult) {
		this.coachingRunningExerciseResult = coachingRunningExerciseResult;
	}

	public SAPedometerSettingSCoachingUserExerciseResult getCoachingUserExerciseResult() {
		return coachingUserExerciseResult;
	}

	public void setCoachingUserExerciseResult(
			SAPedometerSettingSCoachingUserExerciseResult coachingUserExerciseResult) {
		this.coachingUserExerciseResult = coachingUserExerciseResult;
	}

	public SAPedometerSettingSCoachingResultRecords getCoachingResultRecords() {
		return coachingResultRecords;
	}

	public void setCoachingResultRecords(
			SAPedometerSettingSCoachingResultRecords coachingResultRecords) {
		this.coachingResultRecords = coachingResultRecords;
	}

	public SAPedometerSettingHeartRecord getHeartRateResult() {
		return heartRateResult;
	}

	/**
	 * Stores a single heart record reference; a second call replaces it rather than adding to it.
	 */
	public void setHeartRateResult(SAPedometerSettingHeartRecord heartRateResult) {
		this.heartRateResult = heartRateResult;
	}

	public SAPedometerSettingGPSResult getGpsResult() {
		return gpsResult;
	}

	public void setGpsResult(SAPedometerSettingGPSResult gpsResult) {
		this.gpsResult = gpsResult;
	}

	public SAPedometerSettingSCoachingProfileRecord getCoachingProfileRecords() {
		return coachingProfileRecords;
	}

	public void setCoachingProfileRecords(SAPedometerSettingSCoachingProfileRecord coachingProfileRecords) {
		this.coachingProfileRecords = coachingProfileRecords;
	}

	public SAPedometerSettingSCoachingEnergyExercise getCoachingEnergyExercise() {
		return coachingEnergyExercise;
	}

	/**
	 * A container made by its own no-argument constructor already holds an empty list, so passing
	 * one in gives readers a non-null list to iterate.
	 */
	public void setCoachingEnergyExercise(
			SAPedometerSettingSCoachingEnergyExercise coachingEnergyExercise) {
		this.coachingEnergyExercise = coachingEnergyExercise;
	}

	public SAPedometerSettingGoalProfiles getGoalProfiles() {
		return goalProfiles;
	}

	public void setGoalProfiles(SAPedometerSettingGoalProfiles goalProfiles) {
		this.goalProfiles = goalProfiles;
	}

	/**
	 * Concatenation prints null for each unset section and calls toString on the rest, so the
	 * detail in the line depends on each section type; the inherited message and code are not
	 * included.
	 */
	@Override
	public String toString() {
		return "SAPedometerSettingSANewResponse [startTime=" + startTime
				+ ", stressResults=" + stressResults + ", pedometerResults="
				+ pedometerResults + ", sleepResults=" + sleepResults
				+ ", pedometerProfile=" + pedometerProfile+ ", coachVarsResult="
				+ coachVarsResult + ", coachingExerciseResultRecords="
				+ coachingExerciseResultRecords
				+ ", coachingRunningExerciseResult="
				+ coachingRunningExerciseResult
				+ ", coachingUserExerciseResult=" + coachingUserExerciseResult
				+ ", coachingResultRecords=" + coachingResultRecords
				+ ", gpsInfos=" + gpsInfos + ", heartRateResult="
				+ heartRateResult + ", gpsResult=" + gpsResult
				+ ", coachingProfileRecords=" + coachingProfileRecords
				+ ", coachingEnergyExercise=" + coachingEnergyExercise
				+ ", pedometerResetTime=" + pedometerResetTime + "]";
	}

}
