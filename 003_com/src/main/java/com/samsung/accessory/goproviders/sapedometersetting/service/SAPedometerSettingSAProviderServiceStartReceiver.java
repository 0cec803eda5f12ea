/*
 * Starts SAPedometerSettingSAProviderService on every broadcast it receives, then turns the
 * incoming action into a numeric message posted to an inner Handler, which rebroadcasts a matching
 * "_INTERNAL" intent carrying extras copied from the received intent. onReceive must store the
 * intent and context in mintent and mContext, and create the handler, before any message is sent,
 * because handleMessage runs later and reads those fields rather than the message. Every
 * recognised action except the START action, and any unrecognised action, first calls
 * setInSync(true) on the application class.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingGearTypeFinder;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingProviderPreferenceManager;

public class SAPedometerSettingSAProviderServiceStartReceiver extends BroadcastReceiver {
    final public static String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.RESTART.PersistentService";
    private static final String TAG = SAPedometerSettingSAProviderServiceStartReceiver.class.getCanonicalName();
    static boolean nowExcuteTimer = false;
    Intent mintent = null;
	public Context mContext = null;
	/**
	 * Static, so each onReceive replaces it; because sendmessage is an inner class, each handler
	 * instance still reads the mintent and mContext of the receiver that created it.
	 */
	static sendmessage mhandler = null;
	Message msg; 
	public static int deviceType = 1000;
    @Override
    // onReceive()는 Intent를 받았을 때 실행됨
    public void onReceive(Context context, Intent intent) {
       
		mintent = intent;
		String action = intent.getAction();
		mContext = context;
		// A new Handler is bound to the looper of the thread running onReceive, so queued messages
		// are handled only after onReceive returns.
		mhandler = new sendmessage();
			

        Log.i(TAG, "SAProviderServiceStartReceiver onReceive, action = " + action);


        // The service is started before the action is examined, so the START action and unknown
        // actions also cause a start.
        startSAProviderService();

		if(intent.getAction() != null && intent.getAction().equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI"))
		{
			Log.i(TAG, "SAProviderServiceStartReceiver ACTION_PLUGIN_CHANGE_NOTI received " );
			
			try
			{
				// If the intent has no extras the lookup throws and the exception is swallowed,
				// leaving the stored device type unchanged.
				SAPedometerSettingProviderPreferenceManager.setDeviceType(mintent.getExtras().getString("plugin"));
			}
			catch(Exception e) {}
			
			
			try
			{				
				SAPedometerSettingPedoaccessroyApplication.setInSync(true);
				// Message 50 rebroadcasts PEDOMETER_SETTING_SYNC_INTERNAL; it is queued before the
				// FirstBeat check below but handled only after this method returns.
				mhandler.sendEmptyMessage( 50);	 


				// The registration thread is started only for wearable type 1001, and only while
				// the stored flag says it has not been activated; every other type just logs its
				// value.
				if (SAPedometerSettingGearTypeFinder.getInstance(). getWearableType() == 1001)
				{
					if (!SAPedometerSettingSharedPreferencesHelper.getSharedHelper(). getFirstbeatAscrActivated())
					{
						Log.d(TAG, "SharedPreferencesHelper.setFirstbeatAscrActivated() is false");
						SAPedometerSettingFirstBeatRegisterThread firstBeatRegiThread = new SAPedometerSettingFirstBeatRegisterThread(mContext);
						firstBeatRegiThread.start();
					}
					else
					{
						Log.d(TAG, "SharedPreferencesHelper.setFirstbeatAscrActivated() is true");
					}
				}
				else
				{
					Log.d( TAG, "Do not pass SAPedometerSettingFirstBeatRegisterThread. Device : " + SAPedometerSettingGearTypeFinder.getInstance().getWearableType());
				}

			}		
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		else if(intent.getAction() != null && intent.getAction().equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC"))
		{		
			Log.i(TAG, "SAProviderServiceStartReceiver DASHBOARD_ACTION_REQUEST_SYNC---- = "+ action);
			SAPedometerSettingPedoaccessroyApplication.setInSync(true);
			mhandler.sendEmptyMessage( 62);	


		}	 
		else if(intent.getAction() != null && intent.getAction().equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE"))
		{		
			Log.i(TAG, "SAProviderServiceStartReceiver DASHBOARD_ACTION_USER_RESPONSE---- = "+ action);
			SAPedometerSettingPedoaccessroyApplication.setInSync(true);
			mhandler.sendEmptyMessage(63);	
	
		}
		else if(intent.getAction() != null && intent.getAction().equals("com.samsung.android.shealth.GEAR2.SERVICE_STATUS"))
		{	
			Log.e(TAG, "com.samsung.android.shealth.SERVICE_STATUS EXTRA_RESULT ....  ");
			SAPedometerSettingPedoaccessroyApplication.setInSync(true);			
			// Message 59 is delayed by 100 ms, and handleMessage then reads EXTRA_RESULT from
			// mintent at that time.
			msg = mhandler.obtainMessage(59);
    		mhandler.sendMessageDelayed(msg, 100); 
		}
		else if(intent.getAction() != null && intent.getAction().equals("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE"))
		{		
			 Log.i(TAG, "SAProviderServiceStartReceiver ACTION_COACHING_REPONSE_SHEALTH---- = "+ action);
			SAPedometerSettingPedoaccessroyApplication.setInSync(true);
			mhandler.sendEmptyMessage(58);	
		}
		else if(intent.getAction() != null && intent.getAction().equals("com.samsung.android.shealth.ACTION_GEAR2_REQUEST_SYNC")) 
		{		
			 Log.i(TAG, "SAProviderServiceStartReceiver ----- = "+ action);
			 SAPedometerSettingPedoaccessroyApplication.setInSync(true);	 
 			 	// Message 56 is also delayed by 100 ms before EXTRA_START_TIME is forwarded.
 			 	msg = mhandler.obtainMessage(56);
    	    mhandler.sendMessageDelayed(msg, 100);  
		}
		else if(intent.getAction() != null && intent.getAction().equals("com.sec.android.SHEALTH_REPLACED"))
		{			   
					SAPedometerSettingPedoaccessroyApplication.setInSync(true);
					mhandler.sendEmptyMessage( 51);
		}
		else if(intent.getAction() != null && intent.getAction().equals("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START"))
		{		
			 // This action only logs: its effect is the service start above, and unlike the other
			 // branches it does not mark the application as syncing.
			 Log.d(TAG, "SAProviderServiceStartReceiver ----- = "+ action);
		}		  
		else {
				SAPedometerSettingPedoaccessroyApplication.setInSync(true);
				mhandler.sendEmptyMessage(52);
			}

    }//onReceive


    // SAProviderService를 실행한다.
    private void startSAProviderService() {
        Intent i = new Intent(GoProviderApplication.getAppContext(), SAPedometerSettingSAProviderService.class);

        mContext.startService(i);
        Log.d(TAG, "SAProviderService is started");
    }

    // SAProviderService를 종료한다.
    private void stopSAProviderService() {
        Log.d(TAG, "SAProviderService is stopped");
        Intent i = new Intent(GoProviderApplication.getAppContext(), SAPedometerSettingSAProviderService.class);
        mContext.stopService(i);
    }

    /**
     * Maps each message code to one internal broadcast and ignores codes not listed. Every payload
     * is taken from the outer mintent, not from the Message.
     */
    class sendmessage extends Handler{			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch(msg.what)
				{
				case 50:
					{
						Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");			
						mContext.sendBroadcast(myIntent);
						Log.d(TAG,"RECEIVER_ACTION_REQUEST_INTERNAL send!");
					}	
					break;	
				case 51: 		
					{	
						Log.i(TAG, "SAProviderServiceStartReceiver *** " );
						Intent myIntent = new Intent("com.sec.android.SHEALTH_REPLACED_INTERNAL");
						mContext.sendBroadcast(myIntent);
						Log.d(TAG,"SHEALTH_REPLACED_INTERNAL send!");

					}
					break;
				case 52:
					{
						Log.i(TAG, "SAProviderServiceStartReceiver @@@ ");
						// The "param" string is copied from the original intent; if it is absent,
						// a null extra is put.
						Intent myIntent =new Intent("param_INTERNAL");
						myIntent.setPackage(mContext.getPackageName());
						myIntent.putExtra("param",mintent.getStringExtra("param"));
						mContext.sendBroadcast(myIntent);
						Log.d(TAG,"INTENT_EXTRA_PARAM_INTERNAL send!");

					}
				break;		
		case 56:		
					{
						Log.i(TAG, "SAProviderServiceStartReceiver NEW HEALTH SERVICE #######--> "+ mintent.getLongExtra("EXTRA_START_TIME", 0));
					  Intent myIntent = new Intent("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL");		  
					  // EXTRA_START_TIME defaults to 0 when it is missing and is forwarded under
					  // the key "param".
					  myIntent.putExtra("param", mintent.getLongExtra("EXTRA_START_TIME",0));		
					  myIntent.setPackage(mContext.getPackageName());
					  mContext.sendBroadcast(myIntent);
					}
					break;
		case 58:		
		 {
			 Log.i(TAG, "SAProviderServiceStartReceive NEW_RECEIVER_ACTION_COACH_SYNC_INT 0");
			 // Each extra is copied in its own try block, so one missing or wrongly typed extra
			 // does not stop the rest; the broadcast is sent however many copies succeed.
			 Intent myIntent = new Intent("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL");		  

			 try
			 {
				 myIntent.putExtra("EXTRA_COACHING_VAR",(Parcelable)mintent.getParcelableExtra("EXTRA_COACHING_VAR"));
				 Log.d(TAG, "Extra_Coaching_Var : ");
			 }
			 catch(Exception e)
			 {
				 Log.e(TAG, "Coach Var no response");
			 }
			 try
			 {
				 if(mintent.getExtras()!=null)
				 {
					 myIntent.putExtra("EXTRA_COACHING_RESULT", mintent.getExtras().getParcelableArray("EXTRA_COACHING_RESULT"));
				 }
				 mintent.getExtras().getParcelableArray("EXTRA_COACHING_RESULT");

			 }
			 catch(Exception e)
			 {
				 Log.e(TAG, "coachingRunningExercise no response");
			 }
			 try
			 {
				 if(mintent.getExtras()!=null)
				 {
					 myIntent.putExtra("EXTRA_COACHING_RUN", mintent.getExtras().getParcelableArray("EXTRA_COACHING_RUN"));
				 }
				 if(myIntent.getExtras()!=null)
				 {
					 Parcelable[] coachingRunningExercise = myIntent.getExtras().getParcelableArray("EXTRA_COACHING_RUN");
					 // If EXTRA_COACHING_RUN was absent, the copied value is null, so reading its
					 // length throws into the catch below, while the null entry stays on myIntent.
					 Log.d(TAG, "coachingRunningExercise size: " + coachingRunningExercise.length);
					 if( coachingRunningExercise.length >0 )
						 Log.d(TAG, "coachingRunningExercise Success"+coachingRunningExercise[0].getClass().getCanonicalName());
				 }

			 }
			 catch(Exception e)
			 {
				 Log.e(TAG, "coachingRunningExercise no response");
			 }	
			 try
			 {
				 if(mintent.getExtras()!=null)
				 {
					 myIntent.putExtra("EXTRA_COACHING_ENERGY", mintent.getExtras().getParcelableArray("EXTRA_COACHING_ENERGY"));
				 }				  
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
				 Log.e(TAG, "Coach Energy error");
			 }					  		  					  
			 try
			 {
				 if(mintent.getExtras()!=null)
				 {
					 myIntent.putExtra("EXTRA_COACHING_PROFILE", mintent.getExtras().getParcelableArray("EXTRA_COACHING_PROFILE"));
				 }	
			 }			
			 catch(Exception e)
			 {
				 e.printStackTrace();
				 Log.e(TAG, "Coach Profile error");
			 }
			 try
			 {
				 if(mintent.getExtras()!=null)
				 {
					 myIntent.putExtra("EXTRA_USER_PROFILE", (Parcelable)mintent.getExtras().getParcelable("EXTRA_USER_PROFILE"));
					 Parcelable profile = mintent.getExtras().getParcelable("EXTRA_USER_PROFILE");
					 Log.d(TAG, "profile Success"+ profile.getClass().getCanonicalName());
				 }					  					
			 }
			 catch(Exception e)
			 {
				 Log.e(TAG, "USer Profile no response");
			 }
			 try
			 {
				 if(mintent.getExtras()!=null)
				 {
					 myIntent.putExtra("EXTRA_PEDOMETER_GOAL", (Parcelable)mintent.getExtras().getParcelable("EXTRA_PEDOMETER_GOAL"));
				 }
			 }
			 catch(Exception e)
			 {
				 Log.e(TAG, "goal no response");
			 }

			 myIntent.setPackage(mContext.getPackageName());
			 mContext.sendBroadcast(myIntent);
		 }
		 break;							  
		case 59:
			{
				// Bundle.getBoolean returns false when EXTRA_RESULT is absent, so a status intent
				// that has extras but no result is forwarded as false. With no extras at all, no
				// "param" is added.
				if(mintent.getExtras() != null)
					Log.i(TAG, "SAProviderServiceStartReceiver EXTRA_RESULT : "+ mintent.getExtras().getBoolean("EXTRA_RESULT"));

				Intent in = new Intent("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL");
				in.setPackage(mContext.getPackageName());

				if(mintent.getExtras() != null)
				  in.putExtra("param",mintent.getExtras().getBoolean("EXTRA_RESULT"));
				mContext.sendBroadcast(in);
			}	
			break;	
		case 62:		
			{
				Log.i(TAG, "SAProviderServiceStartReceiver DashBoard sync request ####### ");
			  Intent myIntent = new Intent("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL");		  					  
			  // Like the broadcasts for messages 50 and 51, this one sets no target package,
			  // whereas 52, 56, 58, 59 and 63 are limited to this app's package.
			  mContext.sendBroadcast(myIntent);					  
			  Log.d(TAG,"DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL  send!");	 		  							
			}
			break;	
		case 63:
			{

						Log.i(TAG, "SAProviderServiceStartReceiver DashBoard sync response ####### ");
					  Intent myIntent = new Intent("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL");		  
					  myIntent.setPackage(mContext.getPackageName());
					  try
					  {
						  if(mintent.getExtras()!=null)
						  {
							  // The profile is put before it is logged, so a missing profile still
							  // reaches the broadcast as a null extra even though the log line
							  // then throws.
							  myIntent.putExtra("EXTRA_USER_PROFILE", (Parcelable)mintent.getExtras().getParcelable("EXTRA_USER_PROFILE"));
							  
							  Parcelable profile = mintent.getExtras().getParcelable("EXTRA_USER_PROFILE");
							  Log.d(TAG, "profile Success"+ profile.getClass().getCanonicalName());
						  }

					  }
					  catch(Exception e)
					  {
						  Log.e(TAG, "USer Profile no response");
					  }		
					  mContext.sendBroadcast(myIntent);					  
					  Log.d(TAG,"DASHBOARD_ACTION_USER_RESPONSE_INTERNAL  send!");

			}
			break;	


				}
			}

		}

	}
