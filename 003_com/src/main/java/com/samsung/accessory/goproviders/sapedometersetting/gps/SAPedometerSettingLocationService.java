/*
 * Runs GPS tracking for an exercise through LocationMonitor and relays the results to a paired
 * device. onCreate builds the monitor around the callback and registers a broadcast receiver. A
 * bound client gets the service from MyBinder and calls startMonitoring with a connector. The
 * library's onDataChanged posts each result to a main-looper handler, which calls handleGpsData.
 * handleGpsData stores one result in every ten through SAPedometerSettingGpsDataManager, folds
 * stored results into the GPSResultmanager statistics, and keeps the latest result in
 * SAPedometerSettingGPSInfoManager. Once startSendingDataToHost has set the flag, it also sends
 * changed positions to the connector.
 */
package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.GPSResultmanager;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGPSInfo;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingGPSInfoManager;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingGPSConnector;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.location.monitor.LocationMonitor;
import com.samsung.location.monitor.LocationMonitorCallback;
import com.samsung.location.monitor.LocationMonitorResult;

public class SAPedometerSettingLocationService extends Service {

	/**
	 * Position in the ten-result save cycle. It is 0 only after reset, then runs 1 to 10, and
	 * handleGpsData stores a result when it reads 0 or 10.
	 */
	private int mCount = 0;
	/**
	 * The same binder instance is returned by every onBind call.
	 */
	private final IBinder mBinder = new MyBinder();
	private static final String TAG = SAPedometerSettingLocationService.class.getCanonicalName();
	private SAPedometerSettingGPSConnector gpsConnector;
	/**
	 * Key under which handleGpsData and saveGPSDataOnStopExerciseRequest store results.
	 */
	private long exerciseID;
	LocationManager mLocationManager;
	/**
	 * Decides whether startMonitoring starts GPS (types 1 to 4) and whether a low-battery
	 * broadcast sends an end request (types 3 and 4).
	 */
	private int exerciseType;

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if (context != null) {
			// Only set when the application context is available; the receiver reads it on a
			// providers-changed broadcast.
			mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		Log.d(TAG, "LocationService onCreate");
		try {
			// If construction throws, mLocationMonitor stays null, and the public monitoring
			// methods check for that and only log.
			mLocationMonitor = new LocationMonitor(this, callback); //FOR GPS LIBS
		} catch (SsdkUnsupportedException e) {
			e.printStackTrace();
		}
		// Stays registered for the service's lifetime; onDestroy unregisters it.
		registerLocationReceiver();

	}

	private LocationMonitor mLocationMonitor;
	private static final int DATA_CHANGED = 1;
	/**
	 * Written only by startSendingDataToHost while the monitor is running; reset does not clear
	 * it.
	 */
	private boolean isSendingTrue = false; // Flag indicates that data can be send to host

	 /**
	  * Moves library callbacks onto the main thread, so handleGpsData and the counters and
	  * statistics it updates are touched from one thread. onDestroy sets it to null.
	  */
	 Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DATA_CHANGED: {
					LocationMonitorResult reult = (LocationMonitorResult) msg.obj;
					if (reult != null) {
						handleGpsData(reult);
					}

					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Instance Binder object
	 */
	public class MyBinder extends Binder {
		/**
		 * Returns the outer service so bound clients call its public methods directly.
		 */
		public SAPedometerSettingLocationService getService() {
			return SAPedometerSettingLocationService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "LocationService onUnbind");
		return super.onUnbind(intent);
	}

	private void sendGPSReadyRequestToGear() {
		Log.d(TAG, "sending ready ..................");
		gpsConnector.sendGPSReady();
	}

	/**
	 * Stats are cleared and the connector is stored for every type, but only types 1 to 4 start
	 * the monitor. A monitor that is already running is stopped first, so it restarts with the new
	 * type, height, weight and region code.
	 */
	public void startMonitoring(long execID, int type, boolean isWearable, float height,
								float weight, SAPedometerSettingGPSConnector connector) {

		reset();
		Log.d(TAG, "LocationService startMonitoring Exercise Type: " + type + " execID :" + execID + "isSendingTrue: " + isSendingTrue);

		exerciseType = type;
		exerciseID = execID;
		gpsConnector = connector;

		switch (exerciseType) {
			// exercise types that need GPS monitoring
			case 1:
			case 2:
			case 3:
			case 4:
				try {
					if (mLocationMonitor != null) {
						Log.d(TAG, "start monitor GPS");
						if (mLocationMonitor.isMonitoring()) {
							mLocationMonitor.stopMonitoring();
						}

						// Pairs with the ACTIVATE_TIMER_INTERNAL broadcast that stopMonitoring
						// sends: stopping arms the timer and starting disarms it.
						deActivateTimer();
						mLocationMonitor.startMonitoring(type, true, height, weight, SAPedometerSettingGPSRegionFinder.getInstance().getRegionCode());
					} else {
						Log.d(TAG, "mLocationMonitor null ");
					}
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
					Log.d(TAG, "start monitor GPS ERROR");

				}
				break;

			default:
				break;
		}
	}

	/**
	 * The flag changes only while the monitor is running. Otherwise the connector receives the
	 * IS_EXERCISING message and the flag keeps its old value.
	 */
	public void startSendingDataToHost(boolean sendDataToHost) {
		if (mLocationMonitor != null) {
			Log.i(TAG, "before startSendingDataToHost " + "isMonitoring:" + mLocationMonitor.isMonitoring() + " sendDataToHost: " + sendDataToHost);
			//make sure that GPS monitoring will be started before setting the flag to true
			if (mLocationMonitor.isMonitoring()) {
				isSendingTrue = sendDataToHost;

				if (isSendingTrue) {
					removeSAPMonitorhandlerIfRunning();
				}
			} else {
				if (gpsConnector != null) {
					gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_IS_EXERCISING");
				}
			}
			Log.i(TAG, "After  startSendingDataToHost " + "isMonitoring:" + mLocationMonitor.isMonitoring() + " sendDataToHost: " + sendDataToHost);
		} else {
			Log.e(TAG, "startSendingDataToHost null");
		}
	}

	public void pauseMonitoring() {
		if (mLocationMonitor != null) {
			Log.d(TAG, "LocationService pauseMonitoring called");
			mLocationMonitor.pauseMonitoring();
		} else {
			Log.d(TAG, "LocationService pauseMonitoring null, could not call pauseMonitoring");
		}
	}

	/**
	 * If the library refuses to resume, the device is told GPS is off instead of the exception
	 * spreading.
	 */
	public void resumeMonitoring() {
		if (mLocationMonitor != null) {
			Log.d(TAG, "LocationService resumeMonitoring called");

			try {
				mLocationMonitor.resumeMonitoring();
			} catch (UnsupportedOperationException e) {
				Log.e(TAG, "LocationService OnresumeMonitoring error: " + e.getMessage());
				gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_OFF");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "LocationService OnresumeMonitoring null, could not call resumeMonitoring");
		}
	}

	/**
	 * Called by clients, by the library's onStopMonitoring callback and by the receiver on GPS-off
	 * or detach.
	 */
	public void stopMonitoring() {
		Log.e(TAG, "LocationService stopMonitoring called");
		activateTimer();
		if (mLocationMonitor != null) {
			mLocationMonitor.stopMonitoring();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterLocationReceiver();
		Log.e(TAG, "LocationService onDestroy");

		// Clearing the handler and the monitor lets onDataChanged drop any result that arrives
		// after destruction.
		mHandler = null;
		if (mLocationMonitor != null) {
			mLocationMonitor.stopMonitoring();
			mLocationMonitor = null;
		}

	}

	static int saveInterval = 10;
	/**
	 * Last longitude, latitude and altitude sent to the gear, compared with the
	 * data coming from GPS libs
	 */
	double prevLongitude = 0;
	/**
	 * Last position sent to the connector. It is zero after reset, so a first fix at exactly 0, 0,
	 * 0 is not sent.
	 */
	double prevLatiude = 0;
	double prevAltitude = 0;
	/**
	 * This is the Call back that gets data from GPS libs.
	 */
	private LocationMonitorCallback callback = new LocationMonitorCallback() {
		/**
		 * @see com.samsung.location.monitor.LocationMonitorCallback#onStartMonitoring()
		 */
		@Override
		public void onStartMonitoring() {
			count = 0;
			Log.e(TAG, "LocationService onStartMonitoring called");
			// Relies on startMonitoring having set gpsConnector before the monitor was started.
			sendGPSReadyRequestToGear();
		}

		@Override
		public void onDataChanged(LocationMonitorResult result) {
			Log.i(TAG, "LocationService onDataChanged called");
			// mLocationMonitor is nulled in onDestroy together with mHandler, so the handler is read
			// once and checked as well, keeping late callbacks from posting to a null handler.
			Handler handler = mHandler;
			if (mLocationMonitor != null && handler != null) {
				Message msg = Message.obtain();
				msg.obj = result;
				msg.what = DATA_CHANGED;
				handler.sendMessage(msg);
			} else {
				Log.i(TAG, "LocationService onDataChanged Location data is null");
			}
		}

		/**
		 * @see com.samsung.location.monitor.LocationMonitorCallback#onStopMonitoring()
		 */
		@Override
		public void onStopMonitoring() {
			Log.e(TAG, "LocationService stopMonitoring call BACK called from GPS libs");
			stopMonitoring();
		}

		/**
		 * @see com.samsung.location.monitor.LocationMonitorCallback#onResumeMonitoring()  for internal use
		 */
		@Override
		public void onResumeMonitoring() {
			Log.d(TAG, "onResumeMonitoring success");
			// Tells the device that a resume requested through resumeMonitoring succeeded.
			gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR_GPS_RESUME_SUCCESS");
		}

	};

	float maxSpeedData = 0;
	float maxAltitude = 0;
	/**
	 * Holds the running sum of stored speeds, not an average. For example, speeds 2 and 4 give a
	 * sum of 6 and a speedCount of 2, so the stored average is 3.
	 */
	float averageSpeed = 0;
	int speedCount = 0;

	/**
	 * Called at the start of startMonitoring. It clears both the local running values and the two
	 * shared managers, so results from a previous exercise do not carry over.
	 */
	public void reset() {
		mCount = 0;
		averageSpeed = 0;
		speedCount = 0;
		maxSpeedData = 0;
		maxAltitude = 0;
		prevLongitude = 0;
		prevLatiude = 0;
		prevAltitude = 0;

		GPSResultmanager.getInstance().reset();
		SAPedometerSettingGPSInfoManager.getInstance().reset();
	}

	/**
	 * Only results that are being stored reach this method, so the maximum and average values
	 * describe the stored samples, not every fix. The minimum altitude comes straight from the
	 * library result, while the maximum is tracked locally.
	 */
	private void calculateGPSResultdata(LocationMonitorResult data) {

		if (data.location != null) {
			// calculating the GPS data
			Log.d(TAG, "Update GPSResultdata! msd : " + data.maxSpeed);
			GPSResultmanager.getInstance().setMtimestamp(data.location.getTime());
			GPSResultmanager.getInstance().setmCalory(data.consumedCalorie);
			GPSResultmanager.getInstance().setmDistance(data.totalDistance);
			GPSResultmanager.getInstance().setmAltitude(data.location.getAltitude());

			// The maximum starts at 0, so it stays 0 when every stored altitude is negative.
			if (maxAltitude < data.location.getAltitude()) {
				maxAltitude = (float) data.location.getAltitude();
			}

			GPSResultmanager.getInstance().setmMaxAltitude(maxAltitude);
			GPSResultmanager.getInstance().setmMinAltitude(data.minAltitude);

			if (maxSpeedData < data.location.getSpeed()) {
				maxSpeedData = data.location.getSpeed();
			}

			GPSResultmanager.getInstance().setmMaxSpeed(maxSpeedData);
			try {
				averageSpeed += data.location.getSpeed();
				speedCount++;
				GPSResultmanager.getInstance().setmAverageSpeed(averageSpeed / speedCount);
			} catch (Exception e) {
				Log.e(TAG, "Average speed error!");
				e.printStackTrace();
			}
			GPSResultmanager.getInstance().setmSpeed(data.location.getSpeed());
			GPSResultmanager.getInstance().setmPace(data.pace);
			GPSResultmanager.getInstance().setmAveragePace((data.averagePace));
			GPSResultmanager.getInstance().setmMaxPace(data.maxPace);
			GPSResultmanager.getInstance().setmLongitude(data.location.getLongitude());
			GPSResultmanager.getInstance().setmLatitude(data.location.getLatitude());
			Log.i(TAG,
				  "sd: " + data.location.getSpeed() + "msd: " + maxSpeedData + " asd: " + GPSResultmanager.getInstance().getmAverageSpeed());
		}
	}

	private void calculateGPSInfodata(LocationMonitorResult data) {
		// calculating the GPS data

		if (data.location != null) {
			SAPedometerSettingGPSInfoManager.getInstance().setLocationMonitorResult(data);
		}
	}

	/**
	 * A result with no location returns true. Otherwise any one of longitude, latitude, altitude
	 * and speed that differs from the last stored values is enough to save; a fix equal in all
	 * four is skipped.
	 */
	private boolean willSaveGPSData(LocationMonitorResult result){
		boolean saveData = true;
		if (result.location != null) {
			Log.i(TAG, " C sd: " + result.location.getSpeed()
					+ " P sd: " + GPSResultmanager.getInstance().getmSpeed());
			if(result.location.getLongitude() != GPSResultmanager.getInstance().getmLongitude() ||
					result.location.getLatitude() != GPSResultmanager.getInstance().getmLatitude() ||
					result.location.getAltitude() != GPSResultmanager.getInstance().getmAltitude() ||
					result.location.getSpeed() != GPSResultmanager.getInstance().getmSpeed()){
				Log.d(TAG, "will save G data");
			}else{
				Log.d(TAG, "will not save G data");
				saveData = false;
			}
		}else{
			Log.d(TAG, "willSaveGPSData LocationMonitorResult NULL");
		}

		return saveData;
	}

	private void handleGpsData(LocationMonitorResult result) {
		Log.i(TAG, "handleGpsData data coming from location monitor:  ");
		// A result without a location or with time 0 leaves the cycle counter and every manager
		// untouched.
		if (result != null && result.location != null && result.location.getTime() != 0) {

			// the first result and every tenth one after it are stored
			if (mCount == 0 || mCount == 10) {
				if(willSaveGPSData(result)){
					SAPedometerSettingGPSDbData gpsInfo = new SAPedometerSettingGPSDbData(result, exerciseID);
					if (SAPedometerSettingGpsDataManager.getInstance(this).putGPSData(exerciseID, gpsInfo)) {
						calculateGPSResultdata(result);
						Log.d(TAG, "List put SUCESS");
					} else {
						Log.e(TAG, "List put FAIL");
					}
				}else{
					Log.e(TAG, "GPS data will not be saved, as its NOT DIFFERENT" );

				}
			}

			// Example: result 1 is stored with the counter at 0 and moves it to 1, results 2 to 10
			// raise it to 10, and result 11 is stored and resets it to 1. So results 1, 11, 21 and
			// so on are stored.
			if (mCount == 10) {
				mCount = 1;
			} else {
				mCount++;
			}

			// we are calculating GPS data here, as this data also be used for showing the Current status
			calculateGPSInfodata(result);
			Log.i(TAG, "dst: " + result.totalDistance);
			if(result.location != null)
				Log.i(TAG, "Spd : " + result.location.getSpeed());
			else
				Log.i(TAG, "No Location");
			if (isSendingTrue && result.location != null) {    // Data should be send to host given it's available now

				// Only position is compared here; unlike willSaveGPSData, a change in speed alone
				// does not trigger a send.
				if (prevLongitude == result.location.getLongitude() && prevLatiude == result.location.getLatitude() && prevAltitude == result
						.location.getAltitude()) {	//no need to send  the data to the Gear 2 device, as no new value
					Log.e(TAG, "No New data GPS data, will not send data to gear");
				} else {
					Log.i(TAG, "GPS data will be sent .." );


					prevLongitude = result.location.getLongitude();
					prevLatiude = result.location.getLatitude();
					prevAltitude = result.location.getAltitude();

					if (gpsConnector != null) {
						// Sends the library's own maximum and average values, not the locally
						// tracked ones.
						gpsConnector.sendGpsDataToGear(new SAPedometerSettingGPSInfo(result.location.getTime(), result.totalDistance, result
								.location.getSpeed(), result.location.getAltitude(), result.consumedCalorie, result.maxAltitude,
																					 result.minAltitude, result.maxSpeed, result.averageSpeed,
																					 result.pace, result.averagePace, result.maxPace));
					} else {
						Log.i(TAG, "No gpsConnector");
					}
				}
			} else {
				Log.i(TAG, "isSendingtrue : " + isSendingTrue + " result.location is null : " + (result.location == null));
			}
		} else {
			Log.i(TAG, "LocationService onDataChanged result coming, but location value is null");
		}
	}

	public void saveGPSDataOnStopExerciseRequest() {
		// Counter values 0 and 10 are excluded. For example, after five results the counter is 5,
		// so the fifth result is stored alongside the first.
		if (mCount > 0 && mCount < 10 && SAPedometerSettingGPSInfoManager.getInstance().getLocationMonitorResult() != null) {
			Log.d(TAG, "will save explicit GPS info mCount: " + mCount);

			// The statistics are updated before the put and regardless of its result, unlike in
			// handleGpsData.
			calculateGPSResultdata
					(SAPedometerSettingGPSInfoManager.getInstance().getLocationMonitorResult());

			SAPedometerSettingGPSDbData gpsInfo = new SAPedometerSettingGPSDbData(SAPedometerSettingGPSInfoManager.getInstance().getLocationMonitorResult(), exerciseID);

			// Uses the application context rather than the service, and skips the put if that
			// context is null.
			Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
			if (context != null) {
				boolean result = SAPedometerSettingGpsDataManager.getInstance(context).putGPSData(exerciseID, gpsInfo);
				if (result) {
					Log.e(TAG, "List put SUCESS");
				} else {
					Log.e(TAG, "List put FAIL");
				}
			} else {
				Log.e(TAG, "List put FAIL due to context null");
			}
		} else {
			Log.d(TAG, "will NOT explicit save GPS info mCount: " + mCount);
		}
	}

	int count = 0;
	/**
	 * GPS recievers that looks for the changes happening to the GPS
	 */
	BroadcastReceiver locationBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Log.d(TAG, "Location Receiver onReceive" + intent.getAction());
			} else {
				Log.d(TAG, "Location Receiver onReceive, intent is Null!");

			}
			if (intent != null && intent.getAction() != null && intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				// Checks the GPS provider on every provider change. When GPS is on, the device
				// gets IS_EXERCISING; when it is off, monitoring stops and the device gets
				// GPS_STATUS_OFF.
				if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					if (gpsConnector != null) {
						gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_IS_EXERCISING");
					}
				} else {
					stopMonitoring();
					if (gpsConnector != null) {
						gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_OFF");
					}
				}
			} else if (intent != null && intent.getAction() != null && intent.getAction().matches("android.accessory.device.action.DETACHED")) {
				Log.d(TAG, " Received SAP_DETACHED : clearing gps data ");
				// Stored GPS data is cleared before monitoring is stopped, which also arms the
				// timer.
				SAPedometerSettingGpsDataManager.getInstance(SAPedometerSettingLocationService.this).clearGPSdata();    //// clearing GPS data

				Log.d(TAG, " Received SAP_DETACHED : will call stop monitor");
				stopMonitoring();
			} else if (intent != null && intent.getAction() != null && intent.getAction().matches(
					"com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI")) {
				Log.d(TAG, " Received com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI:  will send is exercising to gear");
				gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_IS_EXERCISING");
			} else if (intent != null &&  intent.getAction() != null  && intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)){
				// Only exercise types 3 and 4 ask the device to end the exercise on low battery.
				if (SAPedometerSettingLocationService.this.exerciseType == 4 ||
						SAPedometerSettingLocationService.this.exerciseType == 3){
					Log.d(TAG, " Received BATTERY_LOW:  will send request to gear to stop exercising");
					gpsConnector.sendMessagetoGear("DATA_TYPE_HOST_TO_GEAR2_BATTERY_LOW_EXERCISE_END_REQUEST");
				}
			}
		}

	};

	private void registerLocationReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Every action added here needs a matching branch in onReceive.
		intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		intentFilter.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
		intentFilter.addAction("android.accessory.device.action.DETACHED");
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		registerReceiver(locationBroadCastReceiver, intentFilter);


		Log.d(TAG, "Location Receiver Registerted");

	}

	private void unRegisterLocationReceiver() {
		if (locationBroadCastReceiver != null) {
			unregisterReceiver(locationBroadCastReceiver);
		}
		Log.d(TAG, "Location Receiver UnRegisterted");
	}


	private void activateTimer() {
		Log.i(TAG, "broadcasting start self stop timer");
		// Sent as a broadcast, so the listener is decoupled from this service.
		Intent myIntent = new Intent("ACTIVATE_TIMER_INTERNAL");
		sendBroadcast(myIntent);

	}

	private void deActivateTimer() {
		Log.i(TAG, "broadcasting stop self stop timer");
		Intent myIntent = new Intent("DEACTIVATE_TIMER_INTERNAL");
		sendBroadcast(myIntent);
	}

	private void removeSAPMonitorhandlerIfRunning() {
		// nothing to cancel
	}
}
