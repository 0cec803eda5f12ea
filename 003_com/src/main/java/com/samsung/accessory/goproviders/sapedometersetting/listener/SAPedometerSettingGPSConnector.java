/*
 * Relays GPS exercise traffic between the accessory link and a bound location service.
 * parseIncomingRequest dispatches on the request's message string. An exercise start stores the
 * id, mapped exercise type, height and weight, then binds the service. onServiceConnected reads
 * those fields to start monitoring, so they must be set before the bind. Outgoing status, data,
 * result and plain messages are wrapped in a SAPedometerSettingSANewResponse and broadcast to this
 * app under the internal GPS action. handleGPSIntents takes such a response from an intent and
 * passes it to the parent provider connection. isBound, bindRequested and mLocationService track
 * the binding across these calls.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.gps.SAPedometerSettingLocationService;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.GPSResultmanager;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGPSInfo;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGPSInfos;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGPSResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewRequest;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewResponse;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderService;

public class SAPedometerSettingGPSConnector {
	
	private static final String TAG = SAPedometerSettingGPSConnector.class.getSimpleName(); 
	private SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	/**
	 * 999 is only a default; the constructor always replaces it.
	 */
	private int mChannelId = 999;
	private SAPedometerSettingLocationService mLocationService;
	/**
	 * isBound turns true only in onServiceConnected, while bindRequested turns true as soon as
	 * bindService is called; unBindLocationService clears both.
	 */
	boolean isBound = false;
	boolean bindRequested = false;
	/**
	 * Stays null if the app context was null at construction; sendGPSStatusToHost then reports OFF
	 * through its catch block.
	 */
	LocationManager mLocationManager;
	
	public SAPedometerSettingGPSConnector(SAPedometerSettingSAProviderConnection providerConnection, int channelId)
	{
		this.mParentSAConnection = providerConnection;
		this.mChannelId = channelId;
		
		Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(pedoAccessroyApplicationContext != null)
		{
			mLocationManager = (LocationManager) pedoAccessroyApplicationContext.getSystemService(Context.LOCATION_SERVICE);
		}
		else 
		{
			Log.d(TAG,"appContext is null!");
		}
	}
	
	/**
	 * Replaces the target used by handleGPSIntents; with null, handleGPSIntents logs and drops
	 * each response.
	 */
	public void setConnectionObject(SAPedometerSettingSAProviderConnection paren)
	{
		mParentSAConnection = paren;
	}
	
	/**
	 * Unbinds and stops the service only while bound or a bind is pending. Exceptions are logged and
	 * swallowed. isBound is cleared even when the context is missing, so the next start binds
	 * again.
	 */
	private void unBindLocationService()
	{
		if(connection != null)
		{
			Log.i(TAG,"will unbind location service");
			try
			{
				if(isBound || bindRequested)
				{
					Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
					if(pedoAccessroyApplicationContext != null)
					{
						pedoAccessroyApplicationContext.unbindService(connection);
						Intent mLocationIntent = new Intent(pedoAccessroyApplicationContext,SAPedometerSettingLocationService.class);
						pedoAccessroyApplicationContext.stopService(mLocationIntent);
					}
					else 
					{
						Log.d(TAG,"appContext is null!");
					}
				}
				isBound = false;
				bindRequested = false;
			}
			catch(Exception ex)
			{
				Log.d(TAG, "unBindLocationService exception");
			}
			
		}
	}
	/**
	 * Goes through the same internal broadcast path as every other outgoing message.
	 */
	public void sendGPSReady()
	{
		Log.e(TAG, "sending sendGPSReady ready ..................");
		sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_GPS_READY");
	}
	
	/**
	 * Binding completes asynchronously, so onServiceConnected uses whatever exeId, mExerciseType,
	 * userHeight and userWeight hold when the connection arrives. It passes this connector to the
	 * service for callbacks, and the cast requires the binder to come from the local service.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes the message handlers skip service calls; bindRequested
			// stays set, so unBindLocationService still unbinds.
			mLocationService = null;
			isBound = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SAPedometerSettingLocationService.MyBinder mServiceBinder =  (SAPedometerSettingLocationService.MyBinder) service;
			mLocationService = mServiceBinder.getService();
			
			Log.d(TAG, "exeId :::"+exeId);
			mLocationService.startMonitoring(exeId,mExerciseType, true, userHeight, userWeight, SAPedometerSettingGPSConnector.this);
			
			isBound = true;
		}
	};
	
	int mExerciseType =0;
	long exeId = 0;
	/**
	 * -1 marks height and weight as not yet received from a start request.
	 */
	private float userHeight = -1;
	private float userWeight = -1;
	/**
	 * Constants sit on the left of equals, so a null message matches no branch, and unknown
	 * messages are ignored.
	 */
	public void parseIncomingRequest(SAPedometerSettingSANewRequest req){

		Log.d(TAG, "recevied GPS request" + req.getRequestMessage());
		
		if("DATA_TYPE_GEAR2_TO_HOST_GPS_EXERCISE_START".equals(req.getRequestMessage())){
			Log.d(TAG, "recevied GPS request Message...."+req.getRequestMessage()+ " ID: "+req.getId() + "exercise Type: "+req.getExerciseType());
			
			// Map the gear's exercise type to the location service's type
			if(req.getExerciseType() == 3){
				mExerciseType = 4;
			} else if(req.getExerciseType() == 2){
				mExerciseType = 3;
			} else if(req.getExerciseType() == 1){
				mExerciseType = 2;
			}else if(req.getExerciseType() == 0){
				mExerciseType = 1;
			}else {
				mExerciseType = 4;
			}
			
			Intent mLocationIntent = new Intent(SAPedometerSettingPedoaccessroyApplication.getAppContext(),SAPedometerSettingLocationService.class);
			mLocationIntent.putExtra("exeType", mExerciseType);
			// These fields are written before bindService so that onServiceConnected can read them
			// later.
			exeId = req.getId();
			userHeight =req.getUserHeight();
			userWeight = req.getUserWeight();
			// A second start that arrives before the connection completes still sees isBound
			// false, so it calls bindService again.
			if(!isBound)
			{
				Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
				if(pedoAccessroyApplicationContext != null)
				{
					pedoAccessroyApplicationContext.bindService(mLocationIntent,connection, Context.BIND_AUTO_CREATE);
					// Marks the bind as pending so a cancel or end arriving before connection
					// still unbinds.
					bindRequested = true;
				}
			}
			else
			{
				Log.d(TAG, " else will exeId :::"+exeId);
				// The already-bound path restarts monitoring directly with the new id, type and
				// body values.
				if(mLocationService != null)
				{
					mLocationService.startMonitoring(exeId,mExerciseType, true, userHeight, userWeight, this);
				}
			}
			// The in-sync flag set here is cleared again by end, cancel and sendSHealthData.
			SAPedometerSettingPedoaccessroyApplication.setInSync(true);
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_GPS_REQUEST".equals(req.getRequestMessage())){
			
			Log.d(TAG, "recevied GPS request" + req.getRequestMessage() + " will get DB data");
			if(mLocationService != null)
			{
				// GPS_REQUEST and LCD_ON turn sending to the host on; LCD_OFF turns it off.
				mLocationService.startSendingDataToHost(true);
			}
			else
			{
				Log.e(TAG, "mLocationService DATA_TYPE_GEAR2_TO_HOST_GPS_REQUEST null ");
			}
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_GPS_END".equals(req.getRequestMessage())){
			Log.d(TAG, "recevied GPS request Stop");
			SAPedometerSettingPedoaccessroyApplication.setInSync(false);
			if(mLocationService != null)
				mLocationService.stopMonitoring();
			// The result is built while the service is still bound, because sendGPSResult asks it
			// to save data first; unbinding therefore comes last.
			sendGPSResult();
			// Passing a null param means the broadcast carries no "param" extra.
			sendSHealthData("com.samsung.android.shealth.GEAR2.START_SERVICE",null);
			unBindLocationService();
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_GPS_CHECK_STATUS".equals(req.getRequestMessage())){
			
			sendGPSStatusToHost();
			
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_LCD_OFF".equals(req.getRequestMessage())){
			if(mLocationService != null)
				mLocationService.startSendingDataToHost(false);
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_LCD_ON".equals(req.getRequestMessage())){
			if(mLocationService != null)
				mLocationService.startSendingDataToHost(true);
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_GPS_NO_EXERCISE".equals(req.getRequestMessage())){
			Log.e(TAG, "No exercise  ");
		}
		else if("DATA_TYPE_GEAR2_TO_HOST_GPS_CANCEL_REQUEST".equals(req.getRequestMessage())){
			Log.e(TAG, "Cancel exercise request recieved from gear");
			// Cancel mirrors end but sends no result and no start-service broadcast.
			SAPedometerSettingPedoaccessroyApplication.setInSync(false);
			if(mLocationService != null)
				mLocationService.stopMonitoring();
			unBindLocationService();
		} else if("DATA_TYPE_GEAR2_TO_HOST_GPS_PAUSE".equals(req.getRequestMessage())){
				Log.d(TAG, "GPS pause received  ");
				// Pause and resume only act when the service is connected; otherwise they are
				// logged and dropped, not queued.
				if(mLocationService != null){
					mLocationService.pauseMonitoring();
				}
				else{
					Log.d(TAG, "GPS pause, locationservice is null!");
				}
		} else if("DATA_TYPE_GEAR2_TO_HOST_GPS_RESUME".equals(req.getRequestMessage())){
			
			Log.d(TAG, "GPS resume received  ");
			if(mLocationService != null){
				mLocationService.resumeMonitoring();
			}
			else{
				Log.d(TAG, "GPS resume, locationservice is null!");
			}
		}
		
	}
	
	public void sendGPSStatusToHost(){
		
		// Each outgoing path starts SAPedometerSettingSAProviderService before broadcasting.
		startSAProviderService();

		String responseMsg = "";

		try{
			// Any exception here, including one from a null mLocationManager, yields the OFF
			// message.
			boolean gpsStatus = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if(gpsStatus)
				responseMsg = "DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_ON";
			else
				responseMsg = "DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_OFF";
		}
		catch(Exception e){
			Log.d(TAG, "sendGPSStatusToHost exception!");
			e.printStackTrace();
			responseMsg = "DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_OFF";
		}
		Log.d(TAG, "sending sendGPSStatusToHost  ..................");
		SAPedometerSettingSANewResponse response = new SAPedometerSettingSANewResponse();
		response.setResponseMessage(responseMsg);
		// Every outgoing response in this file uses code 0.
		response.setReponseCode(0);
			
		Intent in = new Intent("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL");
		in.putExtra("DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA", response);
		Log.d(TAG,"sendGpsDataToHost base  Response1  : ");
		// Limits delivery to this app's own receivers; without a context the intent is left
		// unrestricted, but it is then not sent either.
		restrictToOwnPackage(in);
		
		Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(pedoAccessroyApplicationContext != null)
		{
			pedoAccessroyApplicationContext.sendBroadcast(in);
		}
		else 
		{
			Log.d(TAG,"appContext is Null!");
		}
	}
	
	
	
/**
 * startService on a service that is already running starts no second instance; it only delivers
 * another start command.
 */
private void startSAProviderService()
{
	Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
	if(pedoAccessroyApplicationContext != null)
	{
		Intent i = new Intent(pedoAccessroyApplicationContext, SAPedometerSettingSAProviderService.class);
		pedoAccessroyApplicationContext.startService(i);
		Log.d(TAG,"SAProviderService is started from GPS Connector");
	}
	else 
	{
		Log.d(TAG,"appContext is Null!");
	}

}
	
	public void handleGPSIntents(Intent extraData) {
		Log.d(TAG, "handleGPSIntents ");
		// A null intent, missing extras, a missing key or a null parent connection all end in a
		// log line with nothing sent.
		if (extraData != null && extraData.getExtras()!= null) {
			SAPedometerSettingSANewResponse response = (SAPedometerSettingSANewResponse) extraData.getExtras().getSerializable(
					"DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA");
			
			if(response != null && mParentSAConnection != null)
				mParentSAConnection.sendMsg(response);
			else
				Log.i(TAG, "handleGPSIntents intent DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA null");
			
		}
	    else
		{
			Log.i(TAG, "handleGPSIntents intent null");
		}
		
	}
	
	
	/**
	 * Each call wraps one info in a new container, so one broadcast carries that single point.
	 */
	public void sendGpsDataToGear(SAPedometerSettingGPSInfo info){
		
		startSAProviderService();
		
		SAPedometerSettingSANewResponse response = new SAPedometerSettingSANewResponse();
		response.setReponseCode(0);
		response.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_GPS_DATA");
		SAPedometerSettingGPSInfos gpsInfos = new SAPedometerSettingGPSInfos();
		gpsInfos.addGPSInfo(info);
		response.setGpsInfos(gpsInfos);
			Intent in = new Intent("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL");
			in.putExtra("DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA", response);
			Log.d(TAG,"sendGpsDataToGear base  Response1  : ");
			restrictToOwnPackage(in);
			
			Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
			if(pedoAccessroyApplicationContext != null)
			{
				pedoAccessroyApplicationContext.sendBroadcast(in);
			}
			else 
			{
				Log.d(TAG,"appContext is Null!");
			}
		
	}
	
	/**
	 * Sends only a message string and code, with no GPS payload attached.
	 */
	public void sendMessagetoGear(String msg) {
		
		startSAProviderService();

		Log.i(TAG, "sendMessagetoGear : " + msg);
		
		SAPedometerSettingSANewResponse response = new SAPedometerSettingSANewResponse();
		response.setResponseMessage(msg);
		response.setReponseCode(0);
			
		Intent in = new Intent("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL");
		in.putExtra("DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA", response);
		Log.d(TAG,"sbroadcasting  : ");
		restrictToOwnPackage(in);
		
		Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(pedoAccessroyApplicationContext != null)
		{
			pedoAccessroyApplicationContext.sendBroadcast(in);
		}
		else 
		{
			Log.d(TAG,"appContext is Null!");
		}
		
	
		
	}
	
	private void sendGPSResult() {
		// Saving comes before the singleton is read; with no service connected, whatever values
		// the singleton already holds are sent.
		if(mLocationService != null) {
			mLocationService.saveGPSDataOnStopExerciseRequest();
		}

		
		startSAProviderService();
		
		
		Log.d(TAG, "sending sendGPSResult  ..................");
		SAPedometerSettingSANewResponse response = new SAPedometerSettingSANewResponse();
		response.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_GPS_RESULT");
		response.setReponseCode(0);
		// Twelve values are copied from the GPSResultmanager singleton in the constructor's order,
		// from altitude through max pace.
		response.setGpsResult( new SAPedometerSettingGPSResult(GPSResultmanager.getInstance().getmAltitude(),GPSResultmanager.getInstance().getmSpeed(),
				GPSResultmanager.getInstance().getmDistance(),GPSResultmanager.getInstance().getMtimestamp(),GPSResultmanager.getInstance().getmCalory(),
				GPSResultmanager.getInstance().getmMaxAltitude(),GPSResultmanager.getInstance().getmMinAltitude(),
				GPSResultmanager.getInstance().getmMaxSpeed(),GPSResultmanager.getInstance().getmAverageSpeed(),GPSResultmanager.getInstance().getmPace(),
				GPSResultmanager.getInstance().getmAveragePace(),GPSResultmanager.getInstance().getmMaxPace()));
			Intent in = new Intent("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR2_GPS_MSG_INTERNAL");
			in.putExtra("DATA_TYPE_HOST_TO_GEAR2_GPS_EXTRA_DATA", response);
			
			Log.d(TAG,"Result : dst: "+GPSResultmanager.getInstance().getmDistance() +" msd: " + GPSResultmanager.getInstance().getmMaxSpeed() 
					+" asd: "+ GPSResultmanager.getInstance().getmAverageSpeed()+" cli: "+GPSResultmanager.getInstance().getmCalory()
					+" maAl: "+GPSResultmanager.getInstance().getmMaxAltitude() + " miAl: "+GPSResultmanager.getInstance().getmMinAltitude());
			restrictToOwnPackage(in);
			
			Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
			if(pedoAccessroyApplicationContext != null)
			{
				pedoAccessroyApplicationContext.sendBroadcast(in);
			}
			else 
			{
				Log.d(TAG,"appContext is Null!");
			}
			
	}
	
	/**
	 * Static because it uses only the application context, not instance state.
	 */
	private static void restrictToOwnPackage(Intent intent) {
		Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(context != null)
			intent.setPackage(context.getPackageName());
	}
	
	/**
	 * Unlike the other broadcasts, this intent is not restricted to the package and is silently
	 * skipped when the context is null. It also clears the in-sync flag.
	 */
	private void sendSHealthData(String action,String param) {
		Log.d(TAG, "send SHealth Action : " + action + " param : "+param);
		
		SAPedometerSettingPedoaccessroyApplication.setInSync(false);

		Intent intent = new Intent(action);
		if(param != null)
			intent.putExtra("param", param);
		
		Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(pedoAccessroyApplicationContext != null)
		{
			pedoAccessroyApplicationContext.sendBroadcast(intent);
		}
	}
}
