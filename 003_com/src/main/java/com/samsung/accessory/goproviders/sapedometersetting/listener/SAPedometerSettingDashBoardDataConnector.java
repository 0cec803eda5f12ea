/*
 * Converts health data between the phone-side health SDK types and this provider's message
 * objects, in both directions. sendDashBoardResponseMeesageToGear reads an SProfile from an
 * Intent, maps its unit and gender codes to small integers, and sends the result through the
 * parent connection. parseIncomingMessage goes the other way: for a dashboard sync message it
 * fills one broadcast Intent with coaching, heart-rate, profile, goal, pedometer and sleep extras.
 * It then broadcasts that Intent through the application context. The d-prefixed fields are
 * rebuilt on each sync, so they only hold the arrays from the latest message.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingHeartRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingPedometerResetTime;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingPedometerResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewResponse;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSCoachingResultRecords;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSHeartRateResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSPedoResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSSleepInfo;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSUserProfile;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSleepResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSleepResults;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;
import com.samsung.android.sdk.health.sensor.SCoaching;
import com.samsung.android.sdk.health.sensor.SCoachingResult;
import com.samsung.android.sdk.health.sensor.SExercise;
import com.samsung.android.sdk.health.sensor.SGoal;
import com.samsung.android.sdk.health.sensor.SHeartRateMonitor;
import com.samsung.android.sdk.health.sensor.SPedometer;
import com.samsung.android.sdk.health.sensor.SProfile;
import com.samsung.android.sdk.health.sensor.SSleep;
import com.samsung.android.wms.service.health.structure.CoachingRunningExercise;
import com.samsung.android.wms.service.health.structure.CoachingUserExercise;

import java.util.ArrayList;

public class SAPedometerSettingDashBoardDataConnector {
	private static final String TAG = SAPedometerSettingDashBoardDataConnector.class.getCanonicalName();
	/**
	 * Outgoing messages go through this connection's sendMsg; it is set only by the constructor.
	 */
	private SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	private int mChannelId =  999;

	/**
	 * These arrays are overwritten, not appended, by each parseIncomingMessage call, so they hold
	 * only the most recent sync's data.
	 */
	private SExercise[] dExercise;
	private SHeartRateMonitor[] dHeartRateMonitors;
	private SPedometer[] dPedometer;
	private SSleep[] dSleep;
	private SProfile dUserProfile;
	private SGoal dGoalProfile;
	/**
	 * Set once per coaching record in sendAllResultRecordRecords; after a sync it holds the id of
	 * the last record in the list.
	 */
	long id=0;

	private SCoachingResult[] dCoachingResult;
	SCoachingResult[] dResponseCoachingResult;
	SCoaching dResponseCoachingVars;
	CoachingRunningExercise dResponseCoachingRunningExercise;
	CoachingUserExercise    dResponseCoachingUserExercise;
	
	public SAPedometerSettingDashBoardDataConnector(SAPedometerSettingSAProviderConnection parent, int id) {
		mParentSAConnection = parent;
		mChannelId = id;
	}

	/**
	 * Builds a dashboard-sync response with an optional user profile and sends it. Nothing is sent
	 * when the Intent has no extras bundle.
	 */
	public void sendDashBoardResponseMeesageToGear(Intent aIntent) {
		Log.d(TAG,"Send DashBoard response making");
		SAPedometerSettingSANewResponse lANewResponse = new SAPedometerSettingSANewResponse();
		lANewResponse.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_DATA");
		// The response code is the current wall-clock time in milliseconds, not a status value.
		lANewResponse.setReponseCode(System.currentTimeMillis());
		Log.d(TAG,"sendCoachResponseMeesageToGear ..."+ aIntent.getAction());
		if(aIntent.getExtras() != null) {

			try{
				Parcelable pp = aIntent.getExtras().getParcelable("EXTRA_USER_PROFILE");

				if(null != pp) {
					// The cast throws if the parcelable is not an SProfile; the catch below then
					// drops only the profile, and the response is still sent.
					SProfile sp = (SProfile)pp; 
					SAPedometerSettingSUserProfile spp = new SAPedometerSettingSUserProfile();
					spp.setmTimeStamp(sp.time);
					spp.setmAge(sp.age);
					spp.setmBirthday(sp.birthday);
					int dist = 0;
					// Maps the SDK distance code to 0, 1 or 2 (170003 becomes 1, 170002 becomes
					// 2). Any other code leaves dist at 0, which differs from gender and the units
					// below, where unknown codes pass through unchanged.
					if(sp.distanceUnit == 170001) {
						dist = 0;
					}
					else if (sp.distanceUnit == 170003) {
						dist = 1;
					}
					else if (sp.distanceUnit == 170002) {
						dist = 2;
					}

					spp.setmDistanceUnit(dist);
					int gen = 0;
					// 190005 becomes 0 and 190006 becomes 1. Any other value is copied as is, so
					// the peer can receive a raw SDK code.
					if(sp.gender == 190005) {
						gen = 0;
					} else if (sp.gender == 190006) {
						gen = 1;
					}else {
						gen = sp.gender;
					}

					spp.setmGender(gen);
					spp.setmHeight(sp.height);
					int ht = 0;
					// Same scheme as gender: 150001 becomes 0, 150002 becomes 1, and anything else
					// passes through raw.
					if(sp.heightUnit == 150001) {
						ht = 0;
					} else if(sp.heightUnit == 150002) {
						ht = 1;
					} else {
						ht = sp.heightUnit;
					}

					spp.setmHeightUnit(ht);
					spp.setmWeight(sp.weight);
					int wt = 0;
					// 130001 becomes 0, 130002 becomes 1, and other codes pass through raw.
					if(sp.weightUnit ==  130001) {
						wt = 0;
					} else if(sp.weightUnit ==  130002) {
						wt = 1;
					} else {
						wt = sp.weightUnit;
					}

					spp.setmWeightUnit(wt);
					Log.d(TAG,"User profile recieved from Shealth, will send to gear2");
					lANewResponse.setUserProfile(spp);
				} else {
					Log.d(TAG,"No Profile");
				}
			}
			catch(Exception e) {
				Log.e(TAG, "profile ...error");

				e.printStackTrace();
			}
			Log.i(TAG, "sending response .."+lANewResponse.toString());
			// Sent whenever extras exist, even when no profile was found or the profile step
			// threw.
			mParentSAConnection.sendMsg(lANewResponse);

		}

		else {
			Log.e(TAG,  " error in Dashboard response");
		}
	}

	/**
	 * Decodes a dashboard sync message into Intent extras and broadcasts them. Helpers only add an
	 * extra when their data is present, so the receiver must treat every extra as optional.
	 */
	public void parseIncomingMessage(SAPedometerSettingSANewResponse aResponse) {  

		Intent lDashboard = new Intent("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_DATA_SEND"); 

		Log.i(TAG, "SAPedometerSettingDashBoardDataConnector NEW *** sync .... ");
		// Any exception from a helper, such as a null list, lands in the catch below and skips the
		// broadcast for the whole message.
		try {
			// Only the dashboard sync message is handled; any other message type does nothing
			// except clear the sync flag in finally.
			if(aResponse.getResponseMessage().equals("DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA")){
				Log.i(TAG, "SAPedometerSettingDashBoardDataConnector");
				SAPedometerSettingSCoachingResultRecords lResultRecords = aResponse.getCoachingResultRecords();
				if(lResultRecords != null) {
					sendAllResultRecordRecords(lResultRecords,lDashboard);  //Coachingdata
				}
				addHeartRateData(aResponse,lDashboard);
				sendProfileData(aResponse,lDashboard);

				{
					SAPedometerSettingPedometerResult lPResult = aResponse.getPedometerResults();
					if(lPResult != null) {
						ArrayList<SAPedometerSettingSPedoResultRecord> lPedometerList = lPResult.getSPedoResult();
						// A missing or empty pedometer list adds no EXTRA_PEDOMETER at all, rather
						// than an empty array.
						if(null != lPedometerList && lPedometerList.size() > 0) {
							int lPedometerCount = lPedometerList.size();

							dPedometer = new SPedometer[lPedometerCount];
							Log.d(TAG, "DashBoardDataConnector Pedo Count ..........."+ lPedometerCount);

							for(int i=0;i<lPedometerCount;i++) {
								SAPedometerSettingSPedoResultRecord lSPedoResultRecord =lPedometerList.get(i);
								dPedometer[i] = new SPedometer();
								dPedometer[i].distance =lSPedoResultRecord.getmDistance();
								dPedometer[i].time = lSPedoResultRecord.getMtimeCreated();
								dPedometer[i].calories = lSPedoResultRecord.getmCalory();            
								dPedometer[i].speed =lSPedoResultRecord.getmSpeed();
								dPedometer[i].totalStep = lSPedoResultRecord.getmTotalStepCount();
								dPedometer[i].walkStep = lSPedoResultRecord.getmWalkStepCount();
								dPedometer[i].runStep = lSPedoResultRecord.getmRunStepCount();

								Log.d(TAG, 
										i+
										" time : " + dPedometer[i].time +
										" dst :" + dPedometer[i].distance +
										" Spd : " + dPedometer[i].speed +
										" TS : " + dPedometer[i].totalStep +
										" WS : " + dPedometer[i].walkStep +
										" Run: " + dPedometer[i].runStep +
										" cli : " + dPedometer[i].calories);

							}
							Log.d(TAG, "DashBoardDataConnector Final Pedometer data length :"+dPedometer.length); 
							lDashboard.putExtra("EXTRA_PEDOMETER", dPedometer);
						} else { 
							Log.d(TAG, "DashBoardDataConnector No Pedometer Data");
						}
					} else {
						Log.d(TAG, "DashBoardDataConnector No Pedometer object");
					}


				}

				addSleepData(aResponse,lDashboard);
				Context lLiteApp = SAPedometerSettingPedoaccessroyApplication.getAppContext(); 
				// When the application context is not available, the filled Intent is silently
				// dropped.
				if(lLiteApp != null) {
					lLiteApp.sendBroadcast(lDashboard);               
				}    
				Log.d(TAG,"Sent SAPedometerSettingDashBoardDataConnector  send to shealth LITE ..." );
			}
		} catch (Exception e) {
			Log.e(TAG, "SAPedometerSettingDashBoardDataConnector parsing error from gear2 ");
			e.printStackTrace();
		}
		finally {
			// Runs on success, on failure and for ignored message types, so the in-sync flag is
			// always cleared after each incoming message.
			SAPedometerSettingPedoaccessroyApplication.setInSync(false);
		}
	}

	/**
	 * Wraps the pedometer reset timestamp in a Bundle under the key PEDOMETER and adds it as
	 * EXTRA_RESET. It checks for a null response as well as a null reset object.
	 */
	private void addResetdata(SAPedometerSettingSANewResponse aResponse, Intent aDashboard) {
		if(aResponse != null) {
			SAPedometerSettingPedometerResetTime lReset = aResponse.getPedometerResetTime();
			if(lReset !=null ) {

				Bundle lPedometerReset = new Bundle(); 
				lPedometerReset.putLong("PEDOMETER", lReset.getmTimeStamp());
				aDashboard.putExtra("EXTRA_RESET", lPedometerReset);
				Log.d(TAG, "ResetData  time from gear : " + lReset.getmTimeStamp());
			} else {
				Log.d(TAG, "No Reset data");
			}
		} else {
			Log.d(TAG, "No Reset data object ");
		}
	}

	/**
	 * Builds one SSleep per sleep result. A null sleep-results object, a null list or an empty
	 * list all add no EXTRA_SLEEP.
	 */
	private void addSleepData(
			SAPedometerSettingSANewResponse aResponse, Intent aDashboard) {
		SAPedometerSettingSleepResults sr =aResponse.getSleepResults();
		if(sr != null) {
			ArrayList<SAPedometerSettingSleepResult> lSleepList =
					sr.getSleepResult();

			if(lSleepList !=null ) {
				if(null != lSleepList && lSleepList.size() > 0) {
					int lSleepSize = lSleepList.size();                	

					dSleep = new SSleep[lSleepSize];
					Log.d(TAG, "DashBoardDataConnector Sleep size: "+lSleepSize);

					for(int i =0; i<lSleepSize;i++) {
						SAPedometerSettingSleepResult lResult = lSleepList.get(i);
						dSleep[i] = new SSleep();
						dSleep[i].efficiency =  lResult.getmEfficiency();
						dSleep[i].endTime =  lResult.getmEndTime();
						dSleep[i].startTime =  lResult.getmStartTime();
						Log.d(TAG, "Sleep efficiency: " + lResult.getmEfficiency() + 
								" endTime :" + lResult.getmEndTime() +
								" startTime: " + lResult.getmStartTime());
						// The per-sample level and time arrays are optional. When the record or
						// its info list is missing or empty, status and time stay null, and only
						// efficiency and the start/end times are filled.
						if(lResult.getSleepResultRecord() != null &&
								lResult.getSleepResultRecord().getSSleepInfo() != null) {
							int lsize =  lResult.getSleepResultRecord().getSSleepInfo().size();
							if(lsize >0) {
								dSleep[i].status  = new int[lsize];
								dSleep[i].time = new long[lsize];
								for (int p = 0; p < lsize; p++) {
									Log.d(TAG,"DashBoardDataConnector Sleep status: "
											+lResult.getSleepResultRecord().getSSleepInfo().get(p).getmLevel()  +
											" time : "+ lResult.getSleepResultRecord().getSSleepInfo().get(p).getmTimeStamp());
									// The status and time arrays are parallel: index p in each
									// comes from the same sleep-info entry.
									dSleep[i].status[p] =
											lResult.getSleepResultRecord().getSSleepInfo().get(p).getmLevel()  ;
									dSleep[i].time[p]  = lResult.getSleepResultRecord().getSSleepInfo().get(p).getmTimeStamp();    
								}

							}
						}

					}
					Log.d(TAG,"DashBoardDataConnector Sleep records : " + dSleep.length);
					aDashboard.putExtra("EXTRA_SLEEP", dSleep);
				} else {
					Log.d(TAG,"DashBoardDataConnector No Sleep data");
				}
			}else {
				Log.d(TAG,"DashBoardDataConnector No SleepResult array");
			}
		}
		else {
			Log.d(TAG,"DashBoardDataConnector No SleepResult object");
		}
	}

	/**
	 * Reverses the mapping used when sending, so a round trip keeps the value. For example,
	 * distance unit 1 becomes 170003 here, and 170003 becomes 1 in
	 * sendDashBoardResponseMeesageToGear. Unlike the sending side, any unknown integer here
	 * becomes -1.
	 */
	private void sendProfileData(
			SAPedometerSettingSANewResponse aResponse, Intent aDashboard) {
		if(aResponse.getUserProfile()!= null) {
			dUserProfile = new SProfile(); 
			SAPedometerSettingSUserProfile  lsUserProfile = aResponse.getUserProfile();
			dUserProfile.age = lsUserProfile.getmAge();
			dUserProfile.birthday = lsUserProfile.getmBirthday();
			dUserProfile.weight = lsUserProfile.getmWeight();
			dUserProfile.height =  lsUserProfile.getmHeight();
			dUserProfile.time  =  lsUserProfile.getmTimeStamp();
			switch (lsUserProfile.getmDistanceUnit()) {
			case 0:
				dUserProfile.distanceUnit = 170001;      
				break;
			case 1:
				dUserProfile.distanceUnit = 170003;        
				break;
			case 2:
				dUserProfile.distanceUnit = 170002;        
				break;

			default:
				dUserProfile.distanceUnit = -1;        
				break;
			}
			switch (lsUserProfile.getmHeightUnit()) {
			case 0:
				dUserProfile.heightUnit = 150001;        
				break;
			case 1:
				dUserProfile.heightUnit = 150002;        
				break;
			default:
				dUserProfile.heightUnit = -1;        
				break;
			}
			switch (lsUserProfile.getmWeightUnit()) {
			case 0:
				dUserProfile.weightUnit = 130001;        
				break;
			case 1:
				dUserProfile.weightUnit = 130002;        
				break;
			default:
				dUserProfile.weightUnit = -1;        
				break;
			}

			switch (lsUserProfile.getmGender()) {
			case 0:
				dUserProfile.gender = 190005;        
				break;
			case 1:
				dUserProfile.gender = 190006;        
				break;
			default:
				dUserProfile.gender = -1;        
				break;
			}         
			Log.d(TAG,"Add profile");
			aDashboard.putExtra(
					"EXTRA_USER_PROFILE", 
					dUserProfile);
		}

		// The goal is sent independently of the user profile; either extra may appear without the
		// other.
		if(aResponse.getPedometerProfile() != null) {
			dGoalProfile = new SGoal();  
			dGoalProfile.goal = aResponse.getPedometerProfile().getmGoal();       
			dGoalProfile.time = aResponse.getPedometerProfile().getmTimeStamp();       
			aDashboard.putExtra(
					"EXTRA_PEDOMETER_GOAL", 
					dGoalProfile);
		}	
	}

	/**
	 * Converts each coaching result record into an SExercise. Speeds and maximum heart rate, which
	 * have no SExercise field, are carried in an extra Bundle.
	 */
	private void sendAllResultRecordRecords(
			SAPedometerSettingSCoachingResultRecords aResultRecords, Intent aDashboard) {

		Log.d(TAG, "############### sendAll ExerciseRecord Records#############################" );
		// A null or empty list adds no EXTRA_EXERCISE_RESULT extra.
		ArrayList<SAPedometerSettingSCoachingResultRecord> lCoachingResultRecords = aResultRecords.getsCoachingResultRecords();
		if(lCoachingResultRecords != null &&
				lCoachingResultRecords.size() > 0){
			int lsrrsize = lCoachingResultRecords.size();
			dExercise = new SExercise[lsrrsize];
			for(int i = 0; i< lsrrsize;i++)
			{
				SAPedometerSettingSCoachingResultRecord  lSCoachingResultRecord = lCoachingResultRecords.get(i);
				Log.d(TAG, "############### ID  #############################" + lSCoachingResultRecord.getId());
				dExercise[i] = new SExercise();
				dExercise[i].distance = lSCoachingResultRecord.getmDistance();     
				dExercise[i].calorie = lSCoachingResultRecord.getmCalorie();     
				dExercise[i].duration = lSCoachingResultRecord.getmDuration();  
				dExercise[i].heartRate = lSCoachingResultRecord.getmHeartRate();
				dExercise[i].time = lSCoachingResultRecord.getmTimeStamp();    

				Bundle b = new Bundle();    
				b.putFloat("MAX_SPEED", lSCoachingResultRecord.getmMaxSpeed());
				b.putFloat("AVERAGE_SPEED",lSCoachingResultRecord.getmAverageSpeed()); 
				b.putFloat("MAX_HEARTRATE", lSCoachingResultRecord.getmMaxHeartRate());
				dExercise[i].extra = b;

				// Levels 1 to 7 are copied unchanged; any other value, including 0, is clamped to
				// 1.
				switch(lSCoachingResultRecord.getmFitnessLevel()) {

				case 1:
					dExercise[i].fitnessLevel = 1;
					break;
				case 2:
					dExercise[i].fitnessLevel = 2;
					break;
				case 3:
					dExercise[i].fitnessLevel = 3;
					break;
				case 4:
					dExercise[i].fitnessLevel = 4;
					break;

				case 5:
					dExercise[i].fitnessLevel = 5;
					break;
				case 6:
					dExercise[i].fitnessLevel = 6;
					break;
				case 7:
					dExercise[i].fitnessLevel = 7;
					break;
				default :
					dExercise[i].fitnessLevel = 1;
					break;
				}
				// Types 0 to 3 map to 18002 to 18005 in order; any other type falls back to 18002,
				// the same as type 0.
				switch(lSCoachingResultRecord.getmType()) {

				case 0:
					dExercise[i].type = 18002;
					break;
				case 1:
					dExercise[i].type = 18003;
					break;
				case 2:
					dExercise[i].type = 18004;
					break;
				case 3:
					dExercise[i].type = 18005;
					break;
				default :
					dExercise[i].type = 18002;
					break;
				}
				id = lSCoachingResultRecord.getId();
				Log.d(TAG, 
						i+
						" Input Exercise Data  dst :" + lSCoachingResultRecord.getmDistance() +
						" cli: " + lSCoachingResultRecord.getmCalorie() +
						" duration: " + lSCoachingResultRecord.getmDuration() +
						" HR: " + lSCoachingResultRecord.getmHeartRate() +
						" fitnessLevel: " + lSCoachingResultRecord.getmFitnessLevel() +
						" exercise type" +lSCoachingResultRecord.getmType());                      

				Log.d(TAG,i+
						" Output Exercise Data  dst :" + dExercise[i].distance +
						" cli: " + dExercise[i].calorie +
						" duration: " + dExercise[i].duration +
						" HR: " + dExercise[i].heartRate +
						" fitnessLevel: " + dExercise[i].fitnessLevel +
						" exercise type" +dExercise[i].type);                      

			}
			Log.d(TAG, " sendAllResultRecordRecords: " + dExercise.length);

			aDashboard.putExtra(
					"EXTRA_EXERCISE_RESULT", dExercise);
		}
		else {
			Log.d(TAG, " NO ExerciseRecord : sending notthing");
		}
	}

	/**
	 * Copies heart-rate records into SHeartRateMonitor entries and adds them as
	 * EXTRA_HEART_MONITOR.
	 */
	private void addHeartRateData(
			SAPedometerSettingSANewResponse aResponse, Intent aDashboard) {
		SAPedometerSettingHeartRecord lHeartResult = aResponse.getHeartRateResult();
		// An empty but non-null list still passes this check, so a zero-length array is added as
		// an extra. This differs from the pedometer and sleep data, which are skipped when empty.
		if (lHeartResult != null  && lHeartResult.getHeartRateResultRecords() !=null) {			 
			ArrayList<SAPedometerSettingSHeartRateResultRecord> lResults = lHeartResult.getHeartRateResultRecords();
			final int lsrrsize = lHeartResult.getHeartRateResultRecords().size();

			dHeartRateMonitors = new SHeartRateMonitor[lsrrsize];
			for(int i = 0; i< lsrrsize;i++)
			{
				SAPedometerSettingSHeartRateResultRecord lSHeartRateResultRecord = lResults.get(i);
				// A null record leaves a null slot at that index. The array keeps the list's full
				// length, so receivers may see null elements.
				if(lSHeartRateResultRecord != null) {
					dHeartRateMonitors[i] = new SHeartRateMonitor(); 
					dHeartRateMonitors[i].heartRate = lSHeartRateResultRecord.getmHeartRateResultRecord();
					dHeartRateMonitors[i].time = lSHeartRateResultRecord.getmTimeStamp();
					Log.d(TAG," HR record [:" + i + "] hr : " +dHeartRateMonitors[i].heartRate + "time : "
							+dHeartRateMonitors[i].time);
				}

			}

			aDashboard.putExtra(
					"EXTRA_HEART_MONITOR", dHeartRateMonitors);
			Log.d(TAG, " HR Records : " + dHeartRateMonitors.length);
		} else {
			Log.d(TAG, " NO HR Records: sending notthing");

		}
	}
}
