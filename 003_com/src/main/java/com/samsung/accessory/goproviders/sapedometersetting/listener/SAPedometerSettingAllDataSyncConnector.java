/*
 * Moves health data both ways between a paired wearable and the phone-side health app. A request
 * from the wearable either triggers a start broadcast or is only logged.
 * sendCoachResponseMeesageToGear unpacks a coaching broadcast from the phone app into a response
 * of the project's own record types and sends it back through the parent provider connection. The
 * response overload of parseIncomingMessage turns a full sync from the wearable into health SDK
 * sensor objects, which the private helpers attach as extras to one intent that is broadcast at
 * the end. Unit, gender and exercise-type codes are translated in both directions by matching
 * tables, and the d-prefixed fields keep only the arrays built by the latest call.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.gps.SAPedometerSettingGPSDbData;
import com.samsung.accessory.goproviders.sapedometersetting.gps.SAPedometerSettingGpsDataManager;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingCoachLocation;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingCoachingResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingEnergyExercise;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGPSInfo;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGoalProfile;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingHeartRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingPedometerResetTime;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingPedometerResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewRequest;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewResponse;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingEnergyExercise;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingExerciseResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingExerciseResultRecords;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingProfileRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingResultRecords;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingRunningExercise;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingRunningExerciseResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingUserExercise;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingUserExerciseResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingVars;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingVarsResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSHeartRateResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSPedoResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSPedometerProfile;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSSleepInfo;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSStressResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSUserProfile;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSleepResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSleepResults;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingStressResult;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;
import com.samsung.android.sdk.health.sensor.SCoaching;
import com.samsung.android.sdk.health.sensor.SCoachingProfile;
import com.samsung.android.sdk.health.sensor.SCoachingResult;
import com.samsung.android.sdk.health.sensor.SExercise;
import com.samsung.android.sdk.health.sensor.SExtra;
import com.samsung.android.sdk.health.sensor.SGoal;
import com.samsung.android.sdk.health.sensor.SHeartRateMonitor;
import com.samsung.android.sdk.health.sensor.SLocation;
import com.samsung.android.sdk.health.sensor.SPedometer;
import com.samsung.android.sdk.health.sensor.SProfile;
import com.samsung.android.sdk.health.sensor.SSleep;
import com.samsung.android.sdk.health.sensor.SStress;
import com.samsung.android.wms.service.health.structure.CoachingEnergyExercise;
import com.samsung.android.wms.service.health.structure.CoachingExerciseResult;
import com.samsung.android.wms.service.health.structure.CoachingRunningExercise;
import com.samsung.android.wms.service.health.structure.CoachingUserExercise;
import com.samsung.android.wms.service.health.structure.CoachingVars;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is bound to one provider connection and channel. Its fields are rewritten by every
 * sync, so calls from more than one thread share and overwrite the same arrays.
 */
public class SAPedometerSettingAllDataSyncConnector
{
	/**
	 * Log tag taken from the class's canonical name, so every log line in this class carries the
	 * fully qualified class name.
	 */
	private static final String TAG = SAPedometerSettingAllDataSyncConnector.class.getCanonicalName();

	/**
	 * The only path back to the wearable. sendCoachResponseMeesageToGear dereferences it without a
	 * check, so if it is null that method fails inside its outer catch and nothing is sent.
	 */
	private SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	/**
	 * Starts at 999 but is always replaced by the constructor argument; no shown method reads it.
	 */
	private int mChannelId = 999;

	/**
	 * Rebuilt from scratch on each sync that carries pedometer records; one entry per incoming
	 * record, in list order.
	 */
	private SPedometer[] dPedometer;

	private SProfile dUserProfile;

	private SGoal dGoalProfile;

	/**
	 * Goal history rebuilt by sendProfileData, one SGoal per incoming goal profile, in list order.
	 */
	private SGoal[] dGoalProfileHistory;

	/**
	 * When set, always holds exactly four entries in a fixed order, one per coaching type code,
	 * whatever the wearable sent.
	 */
	private SCoachingProfile[] dCoachingProfile;

	private SHeartRateMonitor[] dHeartRateMonitors;

	private SExercise[] dExercise;

	private SSleep[] dSleep;

	/**
	 * Stress samples from the last sync, with each state already shifted by STRESS_OFFSET.
	 */
	private SStress[] dStress;
	
	SCoachingResult[] dResponseCoachingResult;
	
	/**
	 * Coaching result array built by sendAllExerciseResultRecords and attached under the coaching
	 * result extra.
	 */
	private SCoachingResult[] dCoachingResult;

	SCoaching dResponseCoachingVars;

	private CoachingExerciseResult mCoachingExerciseResult;

	CoachingRunningExercise dResponseCoachingRunningExercise;
	
	CoachingUserExercise dResponseCoachingUserExercise;

	private SAPedometerSettingGPSInfo[] dGPSInfo;

	private SAPedometerSettingCoachingResultRecord mCoachingResultRecord;

	private CoachingVars mCoachingVars;

	/**
	 * Added to every incoming stress state before it is handed on, so a wearable state of 2
	 * reaches the phone app as 3. Outgoing data never subtracts it again.
	 */
	private int STRESS_OFFSET = 1;
	
	/**
	 * Holds the id of the exercise record currently being converted. It is overwritten once per
	 * record and is read only by the GPS log lines.
	 */
	long id = 0;


	/**
	 * Stores both arguments as given, with no check and no copy. A null connection is accepted
	 * here and only fails later, when a coaching response is sent.
	 */
	public SAPedometerSettingAllDataSyncConnector(SAPedometerSettingSAProviderConnection parentSAConnection,
			int channelId)
	{

		mParentSAConnection = parentSAConnection;
		mChannelId = channelId;
	}

	/**
	 * Handles a request from the wearable. Only the message text is examined; any text other than
	 * the three known strings is ignored without a log line.
	 */
	public void parseIncomingMessage(SAPedometerSettingSANewRequest request){
		
		// Either of these two commands starts a sync on the phone side. sendSHealthData clears the
		// in-sync flag and then broadcasts the start action with no parameter.
		if("shealth-replacesynceddata-cmd".equals(request.getRequestMessage())||"Gear2_Sync_Cmd".equals(request.getRequestMessage())){
			
			Log.d(TAG,"------All data sync ----"+request.getRequestMessage());
			// 0. start data sync
			sendSHealthData("com.samsung.android.shealth.GEAR2.START_SERVICE", null);
			
		}else if("DATA_TYPE_GEAR2_TO_HOST_GPS_END".equals(request.getRequestMessage())){
			
			// Only logged; this branch sends no broadcast and changes no state.
			Log.d(TAG,"------DATA_TYPE_GEAR2_TO_HOST_GPS_END && Start data Sync");
			
		}
	
		
	}
	
	/**
	 * Builds one response from a coaching broadcast and sends it to the wearable. Each data kind
	 * is parsed in its own try block, so a bad or missing extra drops only that section while the
	 * others are still set. If the intent has no extras, nothing is sent at all.
	 */
	public void sendCoachResponseMeesageToGear(Intent intent){
		Log.d(TAG, "sendCoachResponseMeesageToGear  response making");

		try{
			
			SAPedometerSettingSANewResponse msg = new SAPedometerSettingSANewResponse();
			// The response code is the current wall-clock time in milliseconds, not a status
			// value, so two responses built in the same millisecond carry the same code.
			msg.setResponseMessage("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE");
			msg.setReponseCode(System.currentTimeMillis());
			Log.d(TAG,"sendCoachResponseMeesageToGear ...2"+intent.getAction());
			// The whole message, including the final sendMsg call, lives inside this check. An
			// intent without extras therefore produces no response, not even an empty one.
			if(intent.getExtras()!=null){
				
				//Coach Var parse  gets back dataset as it is at wearable end
				try{
					// This local shadows the dResponseCoachingVars field, so the field is never
					// assigned here and keeps whatever it held before.
					SCoaching dResponseCoachingVars = intent.getExtras().getParcelable("EXTRA_COACHING_VAR");
					Log.d(TAG, "Coach var parse ...1");
					if(dResponseCoachingVars!=null){
						SAPedometerSettingSCoachingVarsResult coachingVarsResult = new SAPedometerSettingSCoachingVarsResult();
						if(coachingVarsResult!=null){
							// The eleven values are passed by position, so their order must match
							// the constructor of SAPedometerSettingSCoachingVars exactly. Swapping
							// two fields of the same type would compile and go unnoticed.
							SAPedometerSettingSCoachingVars sCoachingVars = new SAPedometerSettingSCoachingVars(
									dResponseCoachingVars.ac,
									dResponseCoachingVars.maxHeartRate, 
									dResponseCoachingVars.maxMET,
									dResponseCoachingVars.recourceRecovery,
									dResponseCoachingVars.startDate,
									dResponseCoachingVars.trainingLevel,
									dResponseCoachingVars.lastTrainingLevelUpdate,
									dResponseCoachingVars.previousTrainingLevel,
									dResponseCoachingVars.previousToPreviousTrainingLevel,
									dResponseCoachingVars.latestFeedbackPhraseNumber,
									dResponseCoachingVars.latestExerciseTime);

							Log.d(TAG, "coaching_response : Coach var parse ...success : "+ sCoachingVars.toString());
							coachingVarsResult.setsCoachVars(sCoachingVars);
							msg.setCoachVarsResult(coachingVarsResult);
						}
					}
				}catch (Exception e) {
					Log.e(TAG, "Coach var parse ...error");
					e.printStackTrace();
				}
				//Coaching result  gets back dataset as it is at wearable end
				try{
					
					// Every element is cast to SCoachingResult. A single element of another type
					// throws, the catch below drops the whole coaching result section, and records
					// converted before it are lost with it.
					Parcelable[] coachingResult = intent.getExtras().getParcelableArray("EXTRA_COACHING_RESULT");
					Log.d(TAG, "coachingResult parse ...1");
					if(coachingResult!=null&&coachingResult.length>0){
						
						SAPedometerSettingSCoachingExerciseResultRecords exerciseResults = new SAPedometerSettingSCoachingExerciseResultRecords();
						SCoachingResult lCoachingExerciseResult;
						int len = coachingResult.length;
						for(int i=0;i<len;i++){
							
							lCoachingExerciseResult = (SCoachingResult)coachingResult[i];
							Log.d(TAG, "coachingResult parse ... number"+i);
							
							// Only end time, distance, training load peak, maximal MET and
							// resource recovery are carried over from each SDK result; any other
							// fields of SCoachingResult are not sent.
							SAPedometerSettingSCoachingExerciseResultRecord lSCoachingExerciseResultRecord = 
				                    new SAPedometerSettingSCoachingExerciseResultRecord(
				                    		lCoachingExerciseResult.endTime, 
				                    		lCoachingExerciseResult.distance, 
				                    		lCoachingExerciseResult.eteTrainingLoadPeak,lCoachingExerciseResult.eteMaxMET, lCoachingExerciseResult.eteResourceRecovery
				                    		);
							exerciseResults.addSExerciseResultRecord(lSCoachingExerciseResultRecord);
							Log.d(TAG, "coachingResult parse ... value " +lSCoachingExerciseResultRecord.toString());
						}
					
						Log.d(TAG,"CoachingExerciseResult size: "+coachingResult.length);
						msg.setCoachingExerciseResultRecords(exerciseResults);
					}else{
						Log.d(TAG,"No coachingResult ...1");
					}
				}catch (Exception e) {
					Log.e(TAG, "Coaching result ...error");
					e.printStackTrace();
				}
				//CoachingRunningExercise parse  gets back dataset as it is at wearable end
				try{
					
					
					// Running exercises arrive as CoachingRunningExercise parcelables. End time,
					// duration, distance and training load peak are copied, in that argument
					// order, into one record per element, keeping the incoming order.
					Parcelable[] coachingRunningExerciseList = intent.getExtras().getParcelableArray("EXTRA_COACHING_RUN");
					Log.d(TAG, "coachingRunningExerciseList parse ...1");
					if(coachingRunningExerciseList!=null&&coachingRunningExerciseList.length>0){
			
						SAPedometerSettingSCoachingRunningExerciseResult coachingRunningExerciseResult = new SAPedometerSettingSCoachingRunningExerciseResult();
						SAPedometerSettingSCoachingRunningExercise coachingRunningExercise;
						int size = coachingRunningExerciseList.length;
						Log.d(TAG, "coachingRunningExerciseList parse ...size : "+ size);
						for(int i = 0 ; i < size ; i++){
							Log.d(TAG, "coachingRunningExerciseList parse ... number"+i);
							CoachingRunningExercise lcoachingRunningExercise = (CoachingRunningExercise) coachingRunningExerciseList[i];
							coachingRunningExercise = new SAPedometerSettingSCoachingRunningExercise(	
									lcoachingRunningExercise.getEndTime(),
									lcoachingRunningExercise.getDuration(),
									lcoachingRunningExercise.getDistance(),
									lcoachingRunningExercise.getETEtrainingLoadPeak());
							Log.d(TAG, "coachingRunningExerciseList parse ...value : "+ coachingRunningExercise.toString());
							coachingRunningExerciseResult.addSRunningExerciseRecord(coachingRunningExercise);
						}
					
						Log.d(TAG,"CoachingRunningExerciseResult size: "+coachingRunningExerciseResult.getsRunningExercises().size());
						msg.setCoachingRunningExerciseResult(coachingRunningExerciseResult);
					}else{
						Log.d(TAG,"No coachingRunningExerciseList ...");
					}
				}catch (Exception e) {
					Log.e(TAG, "coachingRunningExerciseList ...error");
					e.printStackTrace();
				}
				//CoachingEnergyExercise parse gets back dataset as it is at wearable end
				try{
					
					// Energy exercises follow the same pattern: each element is cast, then its end
					// time, duration, training load peak and calories are copied into an
					// SAPedometerSettingEnergyExercise appended to one container.
					Parcelable[] energyExerciseList = intent.getExtras().getParcelableArray("EXTRA_COACHING_ENERGY");
					Log.d(TAG, "energyExerciseList parse ...1");
					if(energyExerciseList!=null&&energyExerciseList.length>0){
						SAPedometerSettingSCoachingEnergyExercise lSCoachingEnergyExercise = new SAPedometerSettingSCoachingEnergyExercise();
						CoachingEnergyExercise lCoachingEnergyExercise;
						SAPedometerSettingEnergyExercise energyExercise;
						int length = energyExerciseList.length;
						Log.d(TAG, "energyExerciseList length"+length);
						for(int i = 0 ; i < length ; i++){
							
							lCoachingEnergyExercise = (CoachingEnergyExercise) energyExerciseList[i];
							energyExercise = new SAPedometerSettingEnergyExercise(	lCoachingEnergyExercise.getEndTime(),
								lCoachingEnergyExercise.getDuration(),
								lCoachingEnergyExercise.getETEtrainingLoadPeak(),
								lCoachingEnergyExercise.getCalories());
							lSCoachingEnergyExercise.addEnergyExercise(energyExercise);
							Log.d(TAG, "energyExerciseList ["+i+"] : "+energyExercise.toString());
						}
						msg.setCoachingEnergyExercise(lSCoachingEnergyExercise);
					}else{
						Log.d(TAG,"No energyExerciseList ...");
					}
				}catch (Exception e) {
					Log.e(TAG, "energyExerciseList ...error");
					e.printStackTrace();
				}
				//CoachingProfile Records parse gets back dataset as it is at wearable end
				try{
					
					// Coaching profiles are folded into one record that has separate fields per
					// type. An empty or absent array leaves the response without a coaching
					// profile section.
					Parcelable[] coachProfileList = intent.getExtras().getParcelableArray("EXTRA_COACHING_PROFILE");
					Log.d(TAG, "coachProfileList parse ...1");
					SCoachingProfile lSCoachingProfile;
					if(coachProfileList!=null&&coachProfileList.length>0){
						SAPedometerSettingSCoachingProfileRecord coachingProfileRecord = new SAPedometerSettingSCoachingProfileRecord();
						int size = coachProfileList.length;
						Log.d(TAG, "coachProfileList length"+size);
						for(int i=0;i<size;i++){
							lSCoachingProfile =	(SCoachingProfile) coachProfileList[i];
							
							// The code picks the set of setters; the logs label them walking,
							// running, cycling and hiking. If two entries share a type, the later
							// one overwrites the earlier. Types not listed fall to default and are
							// skipped without a trace.
							switch(lSCoachingProfile.type){

								case 18002:

								Log.d(TAG, "coachProfileList parse ...WALKING");
								coachingProfileRecord.setmWalkCaloryGoal(lSCoachingProfile.caloryGoal);
								coachingProfileRecord.setmWalkDistanceGoal(lSCoachingProfile.distanceGoal);
								coachingProfileRecord.setmWalkTimeGoal(lSCoachingProfile.timeGoal);
								coachingProfileRecord.setmWalkTimpStamp(lSCoachingProfile.timeStamp);
								coachingProfileRecord.setmWalkTrainingEffectGoal(lSCoachingProfile.trainingEffectIntensityGoal);
								coachingProfileRecord.setmWalkTrainingEffectTimeGoal(lSCoachingProfile.trainingEffectTimeGoal);
								break;
								
								case 18003:
									Log.d(TAG, "coachProfileList parse ...RUNNING");
									coachingProfileRecord.setmRunCaloryGoal(lSCoachingProfile.caloryGoal);
									coachingProfileRecord.setmRunDistanceGoal(lSCoachingProfile.distanceGoal);
									coachingProfileRecord.setmRunTimeGoal(lSCoachingProfile.timeGoal);
									coachingProfileRecord.setmRunTimpStamp(lSCoachingProfile.timeStamp);
									coachingProfileRecord.setmRunTrainingEffectGoal(lSCoachingProfile.trainingEffectIntensityGoal);
									coachingProfileRecord.setmRunTrainingEffectTimeGoal(lSCoachingProfile.trainingEffectTimeGoal);
								break;
								
								case 18004:
									Log.d(TAG, "coachProfileList parse ...CYCLING");
									coachingProfileRecord.setmCyclingCaloryGoal(lSCoachingProfile.caloryGoal);
									coachingProfileRecord.setmCyclingDistanceGoal(lSCoachingProfile.distanceGoal);
									coachingProfileRecord.setmCyclingTimeGoal(lSCoachingProfile.timeGoal);
									coachingProfileRecord.setmCyclingTimpStamp(lSCoachingProfile.timeStamp);
									coachingProfileRecord.setmCyclingTrainingEffectGoal(lSCoachingProfile.trainingEffectIntensityGoal);
									coachingProfileRecord.setmCyclingTrainingEffectTimeGoal(lSCoachingProfile.trainingEffectTimeGoal);
								break;
								
								case 18005:
									Log.d(TAG, "coachProfileList parse ...HIKING");
									coachingProfileRecord.setmHikingCaloryGoal(lSCoachingProfile.caloryGoal);
									coachingProfileRecord.setmHikingDistanceGoal(lSCoachingProfile.distanceGoal);
									coachingProfileRecord.setmHikingTimeGoal(lSCoachingProfile.timeGoal);
									coachingProfileRecord.setmHikingTimpStamp(lSCoachingProfile.timeStamp);
									coachingProfileRecord.setmHikingTrainingEffectGoal(lSCoachingProfile.trainingEffectIntensityGoal);
									coachingProfileRecord.setmHikingTrainingEffectTimeGoal(lSCoachingProfile.trainingEffectTimeGoal);
							
								break;
								default:
									break;
							}
						}
							
						// Set whenever the array was non-empty, even if no entry matched a known
						// type, in which case the record carries only its default field values.
						msg.setCoachingProfileRecords(coachingProfileRecord);

						Log.d(TAG,"coachProfileList : " +coachingProfileRecord.toString());
					}else{
						Log.d(TAG,"No coachProfileList ...");
					}
				}catch (Exception e) {
					Log.e(TAG, "coachProfileList ...error");
					e.printStackTrace();
				}
				try{

					// These locals start at 0, so a source unit code outside the known ones is
					// sent as 0 for distance. Gender, height and weight instead pass the raw code
					// through.
					int distanceUnit = 0;
					int genderUnit = 0;
					int heightUnit = 0;
					int weightUnit = 0;
					Parcelable profile = intent.getExtras().getParcelable("EXTRA_USER_PROFILE");
					if(profile!=null){

						SProfile profileSensor = (SProfile)profile;
						SAPedometerSettingSUserProfile userProfile = new SAPedometerSettingSUserProfile();
						userProfile.setmTimeStamp(profileSensor.time);
						userProfile.setmAge(profileSensor.age);
						userProfile.setmBirthday(profileSensor.birthday);
						// Converts the SDK distance code to the wearable's index: 170001 becomes
						// 0, 170003 becomes 1 and 170002 becomes 2. sendProfileData applies the
						// reverse table, so 1 leaves as 1 and returns as 170003.
						if(profileSensor.distanceUnit== 170001){
							distanceUnit = 0;
						}else if(profileSensor.distanceUnit== 170003){
							distanceUnit = 1;
						}else if(profileSensor.distanceUnit== 170002){
							distanceUnit = 2;
						}
						
						userProfile.setmDistanceUnit(distanceUnit);
						
						// 190005 becomes 0 and 190006 becomes 1. Any other value is copied through
						// unchanged, unlike the distance unit, so an unknown gender code such as 7
						// is sent as 7.
						if(profileSensor.gender == 190005){
							genderUnit = 0;
						}else if(profileSensor.gender == 190006){
							genderUnit = 1;
						}else{
							genderUnit = profileSensor.gender;
						}
						
						userProfile.setmGender(genderUnit);
						
						userProfile.setmHeight(profileSensor.height);
						
						// 150001 becomes 0 and 150002 becomes 1, with any other height unit code
						// passed through as its raw value.
						if(profileSensor.heightUnit == 150001){
							heightUnit = 0;
						}else if(profileSensor.heightUnit == 150002){
							heightUnit = 1;
						}else{
							heightUnit = profileSensor.heightUnit;
						}
						userProfile.setmHeightUnit(heightUnit);
						
						userProfile.setmWeight(profileSensor.weight);
						
						// 130001 becomes 0 and 130002 becomes 1, with any other weight unit code
						// passed through as its raw value.
						if(profileSensor.weightUnit == 130001){
							weightUnit = 0;
						}else if(profileSensor.weightUnit == 130002){
							weightUnit = 1;
						}else{
							weightUnit = profileSensor.weightUnit ;
						}
						userProfile.setmWeightUnit(weightUnit);

						Log.d(TAG,"User profile recieved from Shealth, will send to gear2");
						Log.d(TAG,userProfile.getmGender()+"/"+userProfile.getmHeight()+"/"+userProfile.getmWeight()+"/"+userProfile.getmHeightUnit()+"/"+userProfile.getmWeightUnit());

						msg.setUserProfile(userProfile);

					}else{
						Log.d(TAG,"No Profile");
					}	
				}catch (Exception e) {
					Log.e(TAG, "profile ...error");
					e.printStackTrace();
				}
				
				try{
					// Only the goal value and its timestamp are taken from the SGoal. A failure in
					// this section is logged without a stack trace, unlike the sections above.
					SGoal sGoal = intent.getExtras().getParcelable("EXTRA_PEDOMETER_GOAL");
					if(sGoal!=null){
						SAPedometerSettingSPedometerProfile goalProfile = new SAPedometerSettingSPedometerProfile();
						goalProfile.setmGoal(sGoal.goal);
						goalProfile.setmTimeStamp(sGoal.time);
						Log.i(TAG, "sending  .. GOAL "+goalProfile.toString());
						msg.setPedometerProfile(goalProfile);

					}else{
						Log.d(TAG,"No sGoal");
					}
				}catch (Exception e) {
					Log.e(TAG, "sGoal error");
					
				}
				
				Log.i(TAG, "sending response .."+msg.toString());
				// Sent exactly once, after every section has been tried, so the wearable receives
				// whatever subset of sections parsed successfully.
				mParentSAConnection.sendMsg(msg);
			}

		}catch (Exception e) {
			// Catches failures outside the per-section blocks, such as a null intent or an
			// exception thrown by sendMsg. It logs only, so the caller gets no signal that nothing
			// was sent.
			Log.e(TAG, "sendCoachResponseMeesageToGear parsing error");
		}
	}

	/**
	 * Converts a full sync from the wearable into one broadcast to the phone app. Helpers fill
	 * extras in a fixed order, and the in-sync flag is always cleared in the finally block,
	 * whatever the outcome.
	 */
	public void parseIncomingMessage(SAPedometerSettingSANewResponse response){

		// Created before the try block and shared by every helper below. Each helper only adds
		// extras, so a section with no data simply leaves its key absent.
		Intent intent = new Intent("com.samsung.android.shealth.ACTION_GEAR2_DATA_SEND");
		Log.i(TAG, "AllDataSyncConnector NEW *** sync .... ");
		
		try{
			// Only this exact message is handled. Any other message produces no broadcast, yet
			// still clears the in-sync flag through the finally block. A null message throws and
			// is caught below.
			if(response.getResponseMessage().equals("Gear2_SHealth_Sync")){

				//Receive the data from wearable device and put inti intent to send to UI thread --> s Health

				Log.i(TAG, "AllDataSyncConnector");



				//2. exercise recods
				SAPedometerSettingSCoachingExerciseResultRecords exerciseResults = response.getCoachingExerciseResultRecords();
				// Each block runs its helper only when the section exists. An exception in any
				// helper or step aborts the rest of the method, so the broadcast is skipped
				// entirely.
				if(exerciseResults!=null){
					sendAllExerciseResultRecords(exerciseResults, intent);
				}

				//3. resutl records
				SAPedometerSettingSCoachingResultRecords ResultRecords = response.getCoachingResultRecords();
				if(ResultRecords!=null){
					// sendAllResultRecordRecords may query the GPS database for records without
					// locations, so it can be the slowest step of the sync.
					sendAllResultRecordRecords(ResultRecords, intent);
				}

				//4. coaching vars
				SAPedometerSettingSCoachingVarsResult coachingVarResult = response.getCoachVarsResult();
				if(coachingVarResult!=null){
					// Coaching vars travel as a single SCoaching object, not an array.
					sendSCoachingVarsRecords(coachingVarResult, intent);
				}

				//5. HeartRate
				addHeartRateData(response, intent);
				//6. Profile
				sendProfileData(response, intent);
				//7.Pedometer
				//add pedo
				SAPedometerSettingPedometerResult pedoResult = response.getPedometerResults();
				// Stress results are read here, next to the pedometer results, but are converted
				// only after the pedometer block has finished.
				SAPedometerSettingStressResult stressResult = response.getStressResults();
				
				if(pedoResult!=null){
					ArrayList<SAPedometerSettingSPedoResultRecord> pedoResultList = pedoResult.getSPedoResult();
					
					if(pedoResultList!=null&&pedoResultList.size()>0){
						int pedoLength = pedoResultList.size();
						SAPedometerSettingSPedoResultRecord lSPedoResultRecord;
						// Sized to the list, and every slot is filled, so the array has no null
						// entries. For example, three wearable records produce an array of length
						// three.
						dPedometer = new SPedometer[pedoLength];
						Log.d(TAG, "Pedo Count ..........."+pedoLength);
						for(int i=0;i<pedoLength;i++){
							
							lSPedoResultRecord = pedoResultList.get(i);
							dPedometer[i] = new SPedometer();
							dPedometer[i].distance = lSPedoResultRecord.getmDistance();
							// The SDK time field is filled from the record's creation time, not
							// from a separate measurement timestamp.
							dPedometer[i].time = lSPedoResultRecord.getMtimeCreated();
							dPedometer[i].calories = lSPedoResultRecord.getmCalory();
							dPedometer[i].speed = lSPedoResultRecord.getmSpeed();
							dPedometer[i].totalStep = lSPedoResultRecord.getmTotalStepCount();
							dPedometer[i].walkStep = lSPedoResultRecord.getmWalkStepCount();
							dPedometer[i].runStep = lSPedoResultRecord.getmRunStepCount();
							Log.d(TAG,i+" time : "+dPedometer[i].time+" dst :"+dPedometer[i].distance+
									" Spd : "+dPedometer[i].speed+
									" TS : "+dPedometer[i].totalStep+
									" WS : "+dPedometer[i].walkStep+" Run: "+dPedometer[i].runStep+" cli : "+dPedometer[i].calories);
							
						}
						Log.d(TAG, "Final Pedometer data length :"+dPedometer.length);
						intent.putExtra("EXTRA_PEDOMETER", dPedometer);
					
						
					}else{
						Log.d(TAG, "No Pedometer Data");
					}
				}else{
					Log.d(TAG, "No Pedometer object");
				}
				
				//add stress
				
				if(stressResult!=null){
					ArrayList<SAPedometerSettingSStressResultRecord> stressResultList = stressResult.getStressResultRecords();
					
					if(stressResultList!=null&&stressResultList.size()>0){
						Log.d(TAG, "stressResult .....");
						int stressLength = stressResultList.size();
						SAPedometerSettingSStressResultRecord lStressResultRecord;
						// One SStress per record. With STRESS_OFFSET at 1, a record with state 0
						// and time t becomes an SStress with state 1 and the same time t.
						dStress = new SStress[stressLength];
						Log.d(TAG, "_Stress value  size"+stressLength);
						for(int i=0;i<stressLength;i++){
							//SStress value
							lStressResultRecord = stressResultList.get(i);
							dStress[i] = new SStress();
							dStress[i].time = lStressResultRecord.getmTimeStamp();
							//shift the gear stress state by STRESS_OFFSET
							dStress[i].state = lStressResultRecord.getmStressState()+STRESS_OFFSET;
							Log.d(TAG,"_Stress value   "+dStress[i].time+" state :"+dStress[i].state);
						}
						
						Log.d(TAG, "Stress records : "+dStress.length);
						// The cast to Parcelable[] picks the Parcelable array overload of
						// putExtra. The same pattern is used for the sleep array.
						intent.putExtra("EXTRA_STRESS", (Parcelable[]) dStress);
					
						
					}else{
						Log.d(TAG, "No Stress Data");
					}
				}else{
					Log.d(TAG, "No Stress object");
				}

				// Sleep data and the pedometer reset time are added last, just before the intent
				// is broadcast.
				addSleepData(response, intent);
				addResetdata(response, intent);
				//9. send intent on broadcast
				Context appContext  = SAPedometerSettingPedoaccessroyApplication.getAppContext();
				// Without an application context the broadcast is silently skipped, but the two
				// log lines below still report it as sent.
				if(appContext!=null)
				{
					appContext.sendBroadcast(intent);
				}
				Log.d(TAG, "Sent AllDataSyncConnector  to shealth ...");
				Log.d(TAG, "Sent ACTION_GEAR2_DATA_SEND!");
			}
		}catch (Exception e) {
			Log.e(TAG, "AllDataSyncConnector parsing error from gear2 ");
			e.printStackTrace();
		}finally{
			// Runs on success, on failure and for unmatched messages alike, so the flag never
			// stays set after this method returns.
			SAPedometerSettingPedoaccessroyApplication.setInSync(false);
		}
	}

	/**
	 * Adds the pedometer reset time as a Bundle under the reset extra. A null response or missing
	 * reset time only logs.
	 */
	private void addResetdata(SAPedometerSettingSANewResponse response,Intent intent){
		
		if(response!=null){
			SAPedometerSettingPedometerResetTime lSAPedometerSettingPedometerResetTime  = response.getPedometerResetTime();
			if(lSAPedometerSettingPedometerResetTime!=null){
				Bundle reset = new Bundle();
				// The timestamp is stored under the key "PEDOMETER" in a nested Bundle, not as a
				// top-level extra of the intent.
				reset.putLong("PEDOMETER", lSAPedometerSettingPedometerResetTime.getmTimeStamp());
				intent.putExtra("EXTRA_RESET", reset);
				Log.d(TAG, "ResetData  time from gear : "+lSAPedometerSettingPedometerResetTime.getmTimeStamp());
			}else{
				Log.d(TAG, "No Reset data");
			}
		}else{
			Log.d(TAG, "No Reset data object ");
		}
	}

	/**
	 * Builds one SSleep per sleep result, holding efficiency and start and end time, plus parallel
	 * per-sample arrays when samples exist. Unlike addResetdata, it dereferences the response
	 * without a null check.
	 */
	private void addSleepData(SAPedometerSettingSANewResponse response,Intent intent) {
		SAPedometerSettingSleepResult lSleepResult;

		SAPedometerSettingSleepResults sleepresults = response.getSleepResults();

		if(sleepresults!=null){
			ArrayList<SAPedometerSettingSleepResult> listSleep = sleepresults.getSleepResult();
			if(listSleep!=null){
				if(listSleep!=null&&listSleep.size()>0){
					int size  = listSleep.size();
					dSleep = new SSleep[size];
					Log.d(TAG, "Sleep size: "+size);
					for(int i=0;i<size;i++){
						//Adding Sleep Data
						lSleepResult = listSleep.get(i);
						dSleep[i] = new SSleep();
						dSleep[i].efficiency = lSleepResult.getmEfficiency();
						dSleep[i].endTime = lSleepResult.getmEndTime();
						dSleep[i].startTime =lSleepResult.getmStartTime();
						Log.d(TAG,"Sleep efficiency: "+lSleepResult.getmEfficiency()+" endTime :"+lSleepResult.getmEndTime()+
								" startTime: "+lSleepResult.getmStartTime());

						// A result without records or samples still yields an SSleep, but its
						// status and time arrays are left unset instead of empty.
						if(lSleepResult.getSleepResultRecord()!=null&&lSleepResult.getSleepResultRecord().getSSleepInfo()!=null){
							int sleepinfoSize = lSleepResult.getSleepResultRecord().getSSleepInfo().size();
							if(sleepinfoSize>0){
								// status[j] and time[j] describe the same sample, so both arrays
								// are allocated with the same length and filled in one loop.
								dSleep[i].status = new int[sleepinfoSize];
								dSleep[i].time =   new long[sleepinfoSize];
								for(int j=0;j<sleepinfoSize;j++){
									Log.d(TAG,"Sleep status: "+lSleepResult.getSleepResultRecord().getSSleepInfo().get(j).getmLevel()+
											" time : "+lSleepResult.getSleepResultRecord().getSSleepInfo().get(j).getmTimeStamp());
									dSleep[i].status[j] = lSleepResult.getSleepResultRecord().getSSleepInfo().get(j).getmLevel();
									dSleep[i].time[j] = lSleepResult.getSleepResultRecord().getSSleepInfo().get(j).getmTimeStamp();
								}
							}
						}
					}
					Log.d(TAG, "Sleep records : "+dSleep.length);
					intent.putExtra("EXTRA_SLEEP", (Parcelable[]) dSleep);

				}else{
					Log.d(TAG,"No Sleep data");
				}
			}else{
				Log.d(TAG, "No SleepResult array");
			}
		}else{
			Log.d(TAG,"No SleepResult object");
		}
	}


	/**
	 * Writes the profile, current goal, goal history and coaching profiles as separate extras.
	 * Each is added only when present in the response; a missing user profile and missing coaching
	 * records are not logged.
	 */
	private void sendProfileData(SAPedometerSettingSANewResponse response,Intent intent){

		//User Profile
		if(response.getUserProfile()!=null){
			int distanceUnit = 0;
			int weightUnit = 0;
			int heightUnit= 0;
			int genderUnit = 0;
			dUserProfile = new SProfile();
			SAPedometerSettingSUserProfile sUserProfile = response.getUserProfile();
			dUserProfile.age = sUserProfile.getmAge();
			dUserProfile.birthday = sUserProfile.getmBirthday();
			dUserProfile.weight = sUserProfile.getmWeight();
			dUserProfile.height = sUserProfile.getmHeight();
			dUserProfile.time = sUserProfile.getmTimeStamp();

			// This is the reverse of the inbound table: 0 becomes 170001, 1 becomes 170003 and 2
			// becomes 170002. Any other index becomes -1, whereas inbound unknown codes became 0.
			switch(sUserProfile.getmDistanceUnit()){

			case 0:
				distanceUnit = 170001; 
				break;
			case 1:
				distanceUnit = 170003;
				break;
			case 2:
				distanceUnit = 170002;	
				break;

			default:
				distanceUnit =-1;
				break;
			}
			
			dUserProfile.distanceUnit = distanceUnit;
			
			// 0 becomes 150001 and 1 becomes 150002. Anything else becomes -1, whereas the inbound
			// direction passes an unknown code through as it is.
			switch(sUserProfile.getmHeightUnit()){

			case 0:
				heightUnit =  150001;
				break;
			case 1:
				heightUnit = 150002;
				break;

			default:
				heightUnit = -1;
				break;
			}
			
			dUserProfile.heightUnit = heightUnit;
			
			// 0 becomes 130001 and 1 becomes 130002; any other weight index becomes -1.
			switch(sUserProfile.getmWeightUnit()){

			case 0:
				weightUnit = 130001;
				break;
			case 1:
				weightUnit = 130002;
				break;
			default:
				weightUnit = -1;
				break;
			}
			
			dUserProfile.weightUnit = weightUnit;
			
			// 0 becomes 190005 and 1 becomes 190006; any other value becomes -1, so a raw code
			// passed through on the way in does not survive the round trip.
			switch(sUserProfile.getmGender()){

			case 0:
				genderUnit = 190005;
				break;
			case 1:
				genderUnit = 190006;
				break;
			default:
				genderUnit = -1;
				break;
			}
			
			dUserProfile.gender = genderUnit;

			Log.d(TAG, "Add profile : " +sUserProfile.getmTimeStamp());
			intent.putExtra("EXTRA_USER_PROFILE", dUserProfile);
			
		}

		//User goal Profiles
		if(response.getPedometerProfile()!=null){
			dGoalProfile = new SGoal();
			dGoalProfile.goal = response.getPedometerProfile().getmGoal();
			dGoalProfile.time = response.getPedometerProfile().getmTimeStamp();
			Log.d(TAG, "goal: "+response.getPedometerProfile().getmGoal() + " time: "+response.getPedometerProfile().getmTimeStamp());
			intent.putExtra("EXTRA_PEDOMETER_GOAL", dGoalProfile);			
			
		}else{
			Log.d(TAG, "No Pedometer Goal Profile");
		}

		//User goal History
		SAPedometerSettingGoalProfile lSAPedometerSettingGoalProfile;

		// The goal history list is fetched again through the getters on every use. An empty list
		// only logs and adds no history extra.
		if(response.getGoalProfiles()!=null&&
				response.getGoalProfiles().getGoalProfile()!=null){
			//Adding Confirm goal profile
			int goallen = response.getGoalProfiles().getGoalProfile().size();
			if(goallen>0){
				dGoalProfileHistory = new SGoal[goallen];
				for(int i = 0 ; i < goallen ; i++){
					lSAPedometerSettingGoalProfile =	response.getGoalProfiles().getGoalProfile().get(i);
					dGoalProfileHistory[i] = new SGoal();
					dGoalProfileHistory[i].goal = lSAPedometerSettingGoalProfile.getmGoal();
					dGoalProfileHistory[i].time = lSAPedometerSettingGoalProfile.getmTimeStamp();
					Log.d(TAG, i+" goal_h: "+lSAPedometerSettingGoalProfile.getmGoal() + " goal_t: "+lSAPedometerSettingGoalProfile.getmTimeStamp());
				}
				Log.d(TAG, "Goal Profiles : "+goallen);
				intent.putExtra("EXTRA_PEDOMETER_GOAL_HISTORY", dGoalProfileHistory);

			}else{
				Log.d(TAG,"No Goal Profile");
			}
		}else{
			Log.d(TAG, "No Goal Profiles ");
		}

		//Coaching Profile Records
		if(response.getCoachingProfileRecords()!=null){
			SAPedometerSettingSCoachingProfileRecord coachingProfile = response.getCoachingProfileRecords();
			// Always emits all four types in the fixed order 18002, 18003, 18004, 18005. A type
			// the wearable never set still appears, holding the record's default values.
			dCoachingProfile = new SCoachingProfile[4];
			dCoachingProfile[0] = new SCoachingProfile();
			dCoachingProfile[0].type = 18002;
			dCoachingProfile[0].caloryGoal = coachingProfile.getmWalkCaloryGoal();
			dCoachingProfile[0].distanceGoal  = coachingProfile.getmWalkDistanceGoal();
			dCoachingProfile[0].timeGoal = coachingProfile.getmWalkTimeGoal();
			dCoachingProfile[0].timeStamp = coachingProfile.getmWalkTimpStamp();
			dCoachingProfile[0].trainingEffectIntensityGoal = coachingProfile.getmWalkTrainingEffectGoal();
			dCoachingProfile[0].trainingEffectTimeGoal = coachingProfile.getmWalkTrainingEffectTimeGoal();

			dCoachingProfile[1] = new SCoachingProfile();
			dCoachingProfile[1].type = 18003;
			dCoachingProfile[1].caloryGoal = coachingProfile.getmRunCaloryGoal();
			dCoachingProfile[1].distanceGoal  = coachingProfile.getmRunDistanceGoal();
			dCoachingProfile[1].timeGoal = coachingProfile.getmRunTimeGoal();
			dCoachingProfile[1].timeStamp = coachingProfile.getmRunTimpStamp();
			dCoachingProfile[1].trainingEffectIntensityGoal = coachingProfile.getmRunTrainingEffectGoal();
			dCoachingProfile[1].trainingEffectTimeGoal = coachingProfile.getmRunTrainingEffectTimeGoal();

			dCoachingProfile[2] = new SCoachingProfile();
			dCoachingProfile[2].type = 18004;
			dCoachingProfile[2].caloryGoal = coachingProfile.getmCyclingCaloryGoal();
			dCoachingProfile[2].distanceGoal  = coachingProfile.getmCyclingDistanceGoal();
			dCoachingProfile[2].timeGoal = coachingProfile.getmCyclingTimeGoal();
			dCoachingProfile[2].timeStamp = coachingProfile.getmCyclingTimpStamp();
			dCoachingProfile[2].trainingEffectIntensityGoal = coachingProfile.getmCyclingTrainingEffectGoal();
			dCoachingProfile[2].trainingEffectTimeGoal = coachingProfile.getmCyclingTrainingEffectTimeGoal();

			dCoachingProfile[3] = new SCoachingProfile();
			dCoachingProfile[3].type = 18005;
			dCoachingProfile[3].caloryGoal = coachingProfile.getmHikingCaloryGoal();
			dCoachingProfile[3].distanceGoal  = coachingProfile.getmHikingDistanceGoal();
			dCoachingProfile[3].timeGoal = coachingProfile.getmHikingTimeGoal();
			dCoachingProfile[3].timeStamp = coachingProfile.getmHikingTimpStamp();
			dCoachingProfile[3].trainingEffectIntensityGoal = coachingProfile.getmHikingTrainingEffectGoal();
			dCoachingProfile[3].trainingEffectTimeGoal = coachingProfile.getmHikingTrainingEffectTimeGoal();

			intent.putExtra("EXTRA_COACHING_PROFILE", dCoachingProfile);
		}
	}

	/**
	 * Clears the in-sync flag before broadcasting the given action. The "param" extra is added
	 * only when param is non-null, and nothing is sent without an application context.
	 */
	private void sendSHealthData(String action, String param){

		Log.d(TAG, "send SHealth Action : "+ action + " param : " + param);
		SAPedometerSettingPedoaccessroyApplication.setInSync(false);
		Intent GearEvent = new Intent(action);
		if(param!=null){
			GearEvent.putExtra("param",param);
		}
		Context appContext  = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(appContext!=null)
		{
			appContext.sendBroadcast(GearEvent);
		}
		
	}

	/**
	 * Logs each user exercise record, one line per record. A null list from the result throws,
	 * because the list is not checked.
	 */
	private void displayAllUserExerciseRecords(SAPedometerSettingSCoachingUserExerciseResult userExerciseResult){

		Log.d(TAG, "###############"+" displayAllUserExerciseRecords##################");
		SAPedometerSettingSCoachingUserExercise record;
		ArrayList<SAPedometerSettingSCoachingUserExercise> list = userExerciseResult.getsUserExercises();
		for(int position = 0; position < list.size();
				position++){
			record = list.get (position);
			Log.d(getClass ().getSimpleName(),"record.toString() : " +record.toString());
		}
	}

	/**
	 * Logs each running exercise record, using the same pattern as the user exercise dump above.
	 */
	private void displayAllRunningExerciseRecords(SAPedometerSettingSCoachingRunningExerciseResult runningExerciseResult){

		Log.d(TAG,"###############"+" displayAllRunningExerciseRecords##################");

		SAPedometerSettingSCoachingRunningExercise record;
		ArrayList<SAPedometerSettingSCoachingRunningExercise> list = runningExerciseResult.getsRunningExercises();
		for(int position = 0; position < list.size();position++){
			record = list.get (position);
			Log.d(getClass ().getSimpleName(),new StringBuilder().append("record.toString() : ")
					.append(record.toString()).toString());
		}
	}

	
	/**
	 * Copies the wearable's coaching vars into an SCoaching attached under the coaching var extra.
	 * Without an inner vars object, only a log line is written.
	 */
	private void sendSCoachingVarsRecords(SAPedometerSettingSCoachingVarsResult coachingVarResult,Intent intent){

		Log.d(TAG,"###############"+" send SCoachingVars Records########################");


		SAPedometerSettingSCoachingVars lSCoachingVars = coachingVarResult.getsCoachVars();

		if(lSCoachingVars!=null){
			SCoaching coachingVar = new SCoaching();
			// ac and maxHeartRate are narrowed to char, which keeps only the low 16 bits as an
			// unsigned value. So 180 stays 180, but -1 would become 65535.
			coachingVar.ac = (char) lSCoachingVars.getmAC();
			coachingVar.lastTrainingLevelUpdate = lSCoachingVars.getmLastTrainingLevelUpdate();
			coachingVar.latestExerciseTime = lSCoachingVars.getmLatestExerciseTime();
			coachingVar.latestFeedbackPhraseNumber = lSCoachingVars.getmLatestFeedbackPhraseNumber();
			coachingVar.maxHeartRate = (char) lSCoachingVars.getmMaxHr();
			coachingVar.maxMET = lSCoachingVars.getmMaxMET();
			coachingVar.previousToPreviousTrainingLevel = lSCoachingVars.getmPreviousToPreviousTrainingLevel();
			coachingVar.previousTrainingLevel = lSCoachingVars.getmPreviousTrainingLevel();
			coachingVar.recourceRecovery = lSCoachingVars.getmRecourceRecovery();
			coachingVar.startDate = lSCoachingVars.getmStartDate();
			coachingVar.trainingLevel = lSCoachingVars.getmTrainingLevel();
			Log.d(TAG,"coachingVar ac : "+coachingVar.ac+" lastTrainingLevelUpdate : "+
					coachingVar.lastTrainingLevelUpdate+" lastestExerciseTime : "+coachingVar.latestExerciseTime+
					" latestFeedbackPhraseNumber : "+coachingVar.latestFeedbackPhraseNumber+
					" maxHR : "+coachingVar.maxHeartRate+" maxMet"+coachingVar.maxMET+
					" previousTopreviousTraniningLevel : "+coachingVar.previousToPreviousTrainingLevel+
					" previousTrainingLevel"+coachingVar.previousTrainingLevel+" recourceRecovery : "+coachingVar.recourceRecovery+
					" startData : "+coachingVar.startDate+
					" trainingLevel : "+coachingVar.trainingLevel);
			
			intent.putExtra("EXTRA_COACHING_VAR", coachingVar);

		}else{
			Log.d(TAG, "No Coaching Var : sending notthing");
		}
	}

	
	/**
	 * Maps each exercise result record to an SCoachingResult, copying distance, end time, maximal
	 * MET, resource recovery and training load peak. An empty or null list adds no extra.
	 */
	private void sendAllExerciseResultRecords(SAPedometerSettingSCoachingExerciseResultRecords exerciseResults,Intent intent){
		Log.d(TAG,"###############"+ " sendAll ExerciseCoachingResult Records#########################");
		ArrayList<SAPedometerSettingSCoachingExerciseResultRecord>  list = exerciseResults.getsExerciseResultRecords();
		if(list!=null&&list.size()>0){
			
			int size = list.size();
			dCoachingResult = new SCoachingResult[size];
			for(int position = 0; position < size;position++){

				SAPedometerSettingSCoachingExerciseResultRecord lSCoachingExerciseResultRecord =  list.get(position);
				dCoachingResult[position] = new SCoachingResult();
				dCoachingResult[position].distance = lSCoachingExerciseResultRecord.getmDistance();
				dCoachingResult[position].endTime = lSCoachingExerciseResultRecord.getmEndTime();
				dCoachingResult[position].eteMaxMET = lSCoachingExerciseResultRecord.getmETEmaximalMET();
				dCoachingResult[position].eteResourceRecovery = lSCoachingExerciseResultRecord.getmETEresourceRecovery();
				dCoachingResult[position].eteTrainingLoadPeak = lSCoachingExerciseResultRecord.getmETEtrainingLoadPeak();
				Log.d(TAG, " Exercise coach ["+position+"] dst : "+dCoachingResult[position].distance+
						" endtime : "+dCoachingResult[position].endTime+ " eteMaxMet : "+dCoachingResult[position].eteMaxMET+
						" eteRecovery : "+dCoachingResult[position].eteResourceRecovery+
						" eteLoadPeak : "+dCoachingResult[position].eteTrainingLoadPeak);
				
			}

			Log.d(TAG, " sendAll ExerciseCoachingResult Records: "+dCoachingResult.length);
			intent.putExtra("EXTRA_COACHING_RESULT", dCoachingResult);
		}else{
			Log.d(TAG, " NO ExerciseCoachingResult Records: sending notthing");
		}
	}

	/**
	 * Builds one SExercise per coaching result record, with speed and altitude extras, a fitness
	 * level, a type code and an optional location track. The track comes either from the record
	 * itself or from the local GPS store.
	 */
	private void sendAllResultRecordRecords(SAPedometerSettingSCoachingResultRecords ResultRecords,Intent intent){

		long current = System.currentTimeMillis();
		Log.d(TAG,"###############"+ " sendAll ExerciseRecord Records#############################");
		ArrayList<SAPedometerSettingSCoachingResultRecord>  list = ResultRecords.getsCoachingResultRecords();
		if(list!=null&&list.size()>0){

			int size = list.size();
			dExercise = new SExercise[size];
			for(int position = 0; position < size;position++){

				SAPedometerSettingSCoachingResultRecord lSCoachingResultRecord = list.get(position);
				
				Log.d(TAG,"###############"+" ID "+" #############################"+lSCoachingResultRecord.getId());
				dExercise[position] = new SExercise();
				dExercise[position].distance = lSCoachingResultRecord.getmDistance();
				dExercise[position].calorie = lSCoachingResultRecord.getmCalorie();
				dExercise[position].duration = lSCoachingResultRecord.getmDuration();
				dExercise[position].heartRate = lSCoachingResultRecord.getmHeartRate();
				dExercise[position].time = lSCoachingResultRecord.getmTimeStamp();
				// A fresh Bundle per exercise carries the speed, heart rate and altitude maxima
				// and minima. The two altitude values are narrowed to float before they are
				// stored.
				Bundle b = new Bundle();
				b.putFloat("MAX_SPEED",lSCoachingResultRecord.getmMaxSpeed());
				b.putFloat("AVERAGE_SPEED",lSCoachingResultRecord.getmAverageSpeed());
				b.putFloat("MAX_HEARTRATE",lSCoachingResultRecord.getmMaxHeartRate());
				b.putFloat("MAX_ALTITUDE",(float) lSCoachingResultRecord.getmMaxAltitude());
				b.putFloat("MIN_ALTITUDE",(float) lSCoachingResultRecord.getmMinAltitude());
				dExercise[position].extra = b;
				Log.d(TAG," msd: "+lSCoachingResultRecord.getmMaxSpeed()
										+" asd: "+lSCoachingResultRecord.getmAverageSpeed()
										+" mhe: "+lSCoachingResultRecord.getmMaxHeartRate());
				Log.d(TAG,"maxA: "+lSCoachingResultRecord.getmMaxAltitude()
										+" minA: "+lSCoachingResultRecord.getmMinAltitude());
				
				// Levels 1 to 7 pass through unchanged, and anything else becomes 1. For example,
				// 0 or 8 are both sent as level 1.
				switch(lSCoachingResultRecord.getmFitnessLevel()){

				case 1:
					dExercise[position].fitnessLevel = 1;
					break;
				case 2:
					dExercise[position].fitnessLevel = 2;
					break;
				case 3:
					dExercise[position].fitnessLevel = 3;
					break;
				case 4:
					dExercise[position].fitnessLevel = 4;
					break;
				case 5:
					dExercise[position].fitnessLevel = 5;
					break;
				case 6:
					dExercise[position].fitnessLevel = 6;
					break;
				case 7:
					dExercise[position].fitnessLevel = 7;
					break;
				default:
					dExercise[position].fitnessLevel = 1;
					break;
				}
				// The wearable's type index maps to an SDK code: 0 becomes 18002, 1 becomes 18003,
				// 2 becomes 18004 and 3 becomes 18005. Any other index falls back to 18002, the
				// same code as index 0.
				switch(lSCoachingResultRecord.getmType()){
				
				case 0:
					dExercise[position].type = 18002;
					break;
				case 1:
					dExercise[position].type = 18003;
					break;
				case 2:
					dExercise[position].type = 18004;
					break;
				case 3:
					dExercise[position].type = 18005;
					break;
				default:
					dExercise[position].type = 18002;
					break;
				
				}
				
				id =lSCoachingResultRecord.getId();
				
				Log.d(TAG,position+" Output Exercise Data  dst :"+dExercise[position].distance+" cli: "+dExercise[position].calorie+
						" dn: "+dExercise[position].duration+" he: "+dExercise[position].heartRate
						+ " fitnessLevel: "+dExercise[position].fitnessLevel+" exercise type"+dExercise[position].type+" time: "+dExercise[position].time);
				
				// Locations carried inside the record take priority. Only when the record has none
				// does the else branch read stored GPS rows by the record id.
				if(lSCoachingResultRecord.getLocations()!=null&&lSCoachingResultRecord.getLocations().size()>0){
					try{
						int sizeGps  = lSCoachingResultRecord.getLocations().size();
						Log.i(TAG,new StringBuilder().append("G Ex sending data: ").append(sizeGps).toString());
						SLocation[] llocation = new SLocation[sizeGps];
						SAPedometerSettingCoachLocation lSAPedometerSettingCoachLocation;
						for(int j = 0 ; j < sizeGps ; j++){
							llocation[j] =	new SLocation();
							lSAPedometerSettingCoachLocation = lSCoachingResultRecord.getLocations().get(j);
							llocation[j].time = lSAPedometerSettingCoachLocation.getTi();
							Log.d(TAG, new StringBuilder().append(j).append(": G time :")
									.append(lSAPedometerSettingCoachLocation.getTi()).toString());
							llocation[j].latitude = lSAPedometerSettingCoachLocation.getLa();
							llocation[j].longitude = lSAPedometerSettingCoachLocation.getLo();
							llocation[j].speed = lSAPedometerSettingCoachLocation.getSp();
							Log.d(TAG,new StringBuilder().append("Output G Ex data row: ").append(position)
									.append(" G Data ID: ").append(id).append(" te: ").append(llocation[j].time)
									.append(" sd: ").append(llocation[j].speed).toString());
								}
						// The location array is assigned only after the loop completes, so a
						// failure part-way leaves this exercise with no location while the other
						// exercises carry on.
						dExercise[position].location = llocation;
					}catch(Exception e){
						
						e.printStackTrace();
					}
						
				
				}
				else
				{
					//no locations in the record: read stored GPS data by record id
					try{
						
						// Reads all stored GPS rows whose id matches this record's id. An empty or
						// null result leaves the exercise without a location.
						List<SAPedometerSettingGPSDbData> listdata  = 
							SAPedometerSettingGpsDataManager.getInstance(SAPedometerSettingPedoaccessroyApplication.getAppContext()).getGPSAllDataById(lSCoachingResultRecord.getId());
						if(listdata!=null&&listdata.size()>0){
							
							int sizeG = listdata.size();

							Log.d(TAG,new StringBuilder().append("############### send G ############# sizeG").append(sizeG).toString());
							SLocation[] llocation = new SLocation[sizeG];
							SAPedometerSettingGPSDbData dbData;
							for(int j = 0 ; j < sizeG ; j++){
								dbData = listdata.get(j);
								llocation[j] =	new SLocation();
								llocation[j].time = dbData.getTimeStamp();
								Log.d(TAG, new StringBuilder().append(j).append(": G time :").append(dbData.getTimeStamp()).toString());
								llocation[j].latitude = dbData.getLatitude();
								llocation[j].longitude = dbData.getLongitude();
								// Only this stored-data path fills altitude and the incline and
								// decline distances in an SExtra; locations taken from the record
								// carry time, latitude, longitude and speed only.
								llocation[j].altitude = dbData.getCurrentAltitude();
								llocation[j].speed = dbData.getCurrentSpeed();
								Log.d(TAG, new StringBuilder().append(j).append(": G Speed :").append(dbData.getCurrentSpeed()).toString());
								llocation[j].extra = new SExtra();
								llocation[j].extra.inclineDistance = dbData.getInclineDistance();
								Log.d(TAG, new StringBuilder().append(j).append(": G incline :").append(dbData.getInclineDistance()).toString());
								Log.d(TAG, "G decline :" + dbData.getDeclineDistance());
								llocation[j].extra.declineDistance = dbData.getDeclineDistance();
								Log.d(TAG,new StringBuilder().append("Output G data row: ").append(position)
										.append(" G Data ID: ").append(id).append(" te: ").append(llocation[j].time)
										.append(" sd: ").append(llocation[j].speed).append(" inc: ").append(llocation[j].extra.inclineDistance)
										.append(" dec: ").append(llocation[j].extra.declineDistance).toString());
							}
								dExercise[position].location = llocation;
						}
						else{
							Log.d(TAG,"############### send G ############################# NONE");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			Log.d(TAG, " sendAllResultRecordRecords: "+dExercise.length);
			// Attached even if some exercises ended up without locations, since location failures
			// are caught per record.
			intent.putExtra("EXTRA_EXERCISE_RESULT", dExercise);
		}else{
			Log.d(TAG, " NO ExerciseRecord : sending notthing");
		}
	}

	/**
	 * Converts heart rate records to SHeartRateMonitor entries holding a rate and a timestamp.
	 * Unlike the other helpers, it does not require a non-empty list.
	 */
	private void addHeartRateData(SAPedometerSettingSANewResponse response,Intent intent){

		SAPedometerSettingHeartRecord heartRecord  = response.getHeartRateResult();
		if(heartRecord!=null&&heartRecord.getHeartRateResultRecords()!=null){

			ArrayList<SAPedometerSettingSHeartRateResultRecord>  list = heartRecord.getHeartRateResultRecords();
			int size  = heartRecord.getHeartRateResultRecords().size();
			// Sized to the list, so an empty list still attaches a zero-length array under the
			// heart monitor extra, where other helpers would attach nothing.
			dHeartRateMonitors = new SHeartRateMonitor[size];
			SAPedometerSettingSHeartRateResultRecord lSHeartRateResultRecord;
			for(int position = 0; position < size;position++){

				lSHeartRateResultRecord = list.get(position);
				if(lSHeartRateResultRecord!=null){
					dHeartRateMonitors[position] =new SHeartRateMonitor();
					dHeartRateMonitors[position].heartRate= lSHeartRateResultRecord.getmHeartRateResultRecord();
					dHeartRateMonitors[position].time = lSHeartRateResultRecord.getmTimeStamp();
					Log.d(TAG, " HR record ["+":"+position+"] hr : "+dHeartRateMonitors[position].heartRate+"time : "+dHeartRateMonitors[position].time);
				}
			}
			intent.putExtra("EXTRA_HEART_MONITOR", dHeartRateMonitors);
			Log.d(TAG, " HR Records : "+dHeartRateMonitors.length);
		}else{
			Log.d(TAG, " NO HR Records: sending notthing");
		}

	}

	
	
	
}
