/*
 * Bridges clock alarm events to a connected wearable over an accessory-SDK socket, running as an
 * agent service. Start intents for alarm started, stopped and palm down become JSON notifications
 * sent to the newest connection. Requests arriving on a socket (alarm list, one record, an action,
 * notification on/off) are answered by querying or updating the alarm content provider and
 * replying to the socket that asked. The connected_wearable setting picks between two plugin
 * paths, and the PLUGIN_GEAR_TWO path also needs the host manager to return a device list before
 * sending. Alarm state and payloads are kept in shared preferences and fields, so a start or stop
 * that happened before a socket existed can be replayed once onServiceConnectionResponse registers
 * one. A repeating timer stops the service after a quiet period with no start command.
 */
package com.samsung.accessory.saproviders.saalarm;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAAlarmProviderImpl extends SAAgent {

    /**
     * Action strings compared against Intent.getAction() in onStartCommand; SMARTALARM_STOP is
     * instead broadcast by giveAlarmAction for the smart dismiss and snooze requests.
     */
    public static final String NOTIFY_ALARM_CHANGED = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE";
    public static final String ACTION_ALARM_STARTED = "com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT";
    public static final String ACTION_ALARM_STOPPED = "com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT";
    public static final String ACTION_SMARTALARM_STARTED = "com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STARTED_IN_ALERT";
    public static final String ACTION_SMARTALARM_STOPPED = "com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STOPPED_IN_ALERT";
    public static final String SMARTALARM_STOP = "com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STOP";
    public static final String CONNECTION_ESTABLISHED_FOR = "Connection established for ConsumerId :";
    public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
    public static final String DEVICEINFO_CONNECTED ="com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";
    public static final String ACTION_PLUGIN_CHANGE_NOTI ="com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    public static final String PLUGIN_GEAR_ONE ="Gear1";
    public static final String PLUGIN_GEAR_TWO ="Gear2";

    /**
     * Channel used by sendMsg for every outgoing payload; incoming data is dispatched whatever
     * channel it came on.
     */
    public static final int ALARM_CHANNEL_ID = 100;
    /**
     * Window in milliseconds during which a stored "On" alarm is still resent to a peer asking for
     * notification settings; older alerts are turned into a stop in alarmNotiOnOffReceive.
     */
    public static final int ALARM_DURATION = 65000 ;
    /**
     * Reported in every on/off response, and compared by isConsumerLatest against the
     * consumer_version stored from the peer; a stored 100 or higher counts as latest.
     */
    private static final int PROVIDER_VERSION = 100;
    public static final int MSG_REGISTER_CLIENT   = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    /**
     * Flags for saveAlarmStateInfo; any other value writes nothing.
     */
    private static final int ALARM_STATE_ALERT_ON = 4;
    private static final int ALARM_STATE_ALERT_OFF = 5;
    /**
     * Filled by getDevicesToSend; null means the host manager returned no target. The field keeps
     * its old value when the host manager is unbound or the remote call throws, so a check after
     * getDevicesToSend can see the result of an earlier call.
     */
    public List<String> DeviceList = null;

    private static String sTag  ="SAAlarmProviderImpl";
    /**
     * Preference file named by mAlarm holding AlarmState ("On"/"Off") and AlarmData (the last
     * start JSON); opened in onCreate and reopened wherever it may still be null.
     */
    private SharedPreferences pf;
    /**
     * Points at whichever preference file was last assigned: sendNotification opens the mAlarm
     * file when it is null, while alarmNotiOnOffReceive repoints it to the mPreName file where
     * OnOffState is written, so the file sendNotification reads depends on call order.
     */
    private SharedPreferences mPreference;
    private String mPreName = "State_Noti_On_Off";
    private String mAlarm = "Alarm";
    private String mAlarmState = "AlarmState";
    private String mAlarmData = "AlarmData";
    private String mOnOffState = "OnOffState";
    /**
     * Last start and stop payloads kept for replay; onServiceConnectionResponse resends the gear1
     * start or the gear2 start and stop once a socket exists, then nulls the field.
     */
    public String startAlarmData_gear1 = null;
    public String startAlarmData_gear2 = null;
    public String stopAlarmData_gear1 = null;
    public String stopAlarmData_gear2 = null;
    public int mStopIntentCount = 0;
    public String onOff = null;
    public String alarmState = null;
    public String alarmData = null;
    public String mGMVer = null;
    public String mPlugin = null;
    /**
     * Self-stop handshake with selfStopSetTimer: a timer tick sets both to true, onStartCommand
     * resets stopTask, and a later tick that still finds both true ends the service.
     */
    public boolean stopTask = false;
    public boolean flagTask = false;
    /**
     * START_Flag and STOP_Cnt make the PLUGIN_GEAR_TWO stop path send a stop only once per start:
     * a start sets the flag and zeroes the count, the first stop clears the flag and raises the
     * count, and later stops are only logged.
     */
    public boolean START_Flag = false;
    public int STOP_Cnt = 0;

    /**
     * Open sockets keyed by mConnectionId; the decimal string of a key is the peer id passed
     * through onDataAvailableonChannel and sendMsg.
     */
    HashMap<Integer, SAAlarmProviderConnection> mConnectionsMap = null;
    /**
     * Holds only the newest connection; findPeers treats a non-null value as already connected.
     */
    SAAlarmProviderConnection myConnection = null;


    /**
     * Alarm content provider, read in full by getAlarmData, giveAlarmRecord and giveAlarmCount and
     * updated by giveAlarmAction.
     */
    private Uri mUri = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");
    List<Integer> mAlarmList = new ArrayList<Integer>();
    /**
     * Static, so one manager is shared by all instances and looked up lazily by the outer
     * registerMotionListener.
     */
    private static MotionRecognitionManager mMotionSensorManager = null;

    /**
     * Bound to the looper of the thread that constructs the service; selfStopSetTimer posts its
     * task here.
     */
    final Handler mHandler = new Handler();
    /**
     * Passed to stopSelfResult when the self-stop timer decides to end the service.
     */
    public int mStartId = -1;
    /**
     * Self-stop period in seconds; 62 gives a delay of 62000 ms per tick.
     */
    private int OFF_SET = 62;
    private Context mContext;
    /**
     * Decimal string of the newest connection's mConnectionId, or null when there is none;
     * sendNotification always targets it.
     */
    private String mConnectedPeerId;
    private SharedPreferences mGearPreferences;
    /**
     * Created only when the motion_recognition system service exists, so each use checks it for
     * null.
     */
    ListenerCheckClass lc = null;

	/**
	 * Set asynchronously by mHMServiceConn; null until binding completes and again after a
	 * disconnect.
	 */
	private IUHostManagerInterface mIUHostManager;

    /**
     * Registers SAAlarmProviderConnection with SAAgent as the socket type of this agent.
     */
    public SAAlarmProviderImpl() {
        super(sTag, SAAlarmProviderConnection.class);
    }

    /**
     * Turns motion 10 into a palm flip notification and ignores other motions; used by the outer
     * registerMotionListener, separate from the listener inside ListenerCheckClass.
     */
    private MRListener mMotionListener = new MRListener() {
        @Override
        public void onMotionListener(MREvent motionEvent) {
            int motion = motionEvent.getMotion();
            switch (motion) {
                // palm flip motion
                case 10:
                    sendPalmFlipMotionNotification();
                    break;
            }
        }
    };

    /**
     * Looks up the shared manager on first use, then registers mMotionListener with it.
     */
    void registerMotionListener() {
        if (mMotionSensorManager == null) {
            mMotionSensorManager = (MotionRecognitionManager) getBaseContext().getSystemService(
                    "motion_recognition");
        }
        mMotionSensorManager.registerListenerEvent(mMotionListener,  1);

    }

    /**
     * Does nothing when the manager was never obtained.
     */
    void unregisterMotionListener() {
        if (mMotionSensorManager != null) {
            mMotionSensorManager.unregisterListener(mMotionListener);
        }
    }

    /**
     * Returned by onBind for every bind intent, so in-process clients reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public SAAlarmProviderImpl getService() {
            return SAAlarmProviderImpl.this;
        }
    }


    /**
     * The connection map and pf are set up before any start command or socket callback needs them.
     * The host manager bind is only requested here; mIUHostManager is filled later by
     * mHMServiceConn, which is why it still logs null. Binding with flags 0 does not create the
     * host manager service and connects only while it runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(sTag, "onCreate() : onCreate of  Provider Service");
        mConnectionsMap = new HashMap<Integer, SAAlarmProviderConnection>();
        pf = getSharedPreferences(mAlarm,0);
        // The motion service is probed once; without it lc stays null and the alarm-started path
        // skips motion registration.
        Object oms = getSystemService("motion_recognition");
        if(oms != null){
            lc = new ListenerCheckClass();
            Log.d(sTag, "Create ListenerCheckClass");
        }else{Log.d(sTag, "motion_recognition is null");}

        mContext = getApplicationContext();
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
        mContext.bindService(intent, mHMServiceConn, 0);
        Log.i(sTag, "onCreate() : mHMServiceConn = " + mHMServiceConn);
        Log.i(sTag, "onCreate() : mIUHostManager = " + mIUHostManager);
        Log.i(sTag, "onCreate() : mConnectedPeerId : "+ mConnectedPeerId);
        Log.i(sTag, "onCreate() : myConnection : "+ myConnection);
        // Arms the periodic self-stop check described at selfStopSetTimer.
        selfStopSetTimer();
    }

    /**
     * Runs a task every 62 s on mHandler. The first tick always continues because flagTask starts
     * false; it sets both flags and reposts. A later tick stops the service only if no
     * onStartCommand cleared stopTask in between. Example: created at 0 s with no start command,
     * ticks at 62 s and 124 s close the sockets and stop at 124 s; a start command at 100 s moves
     * the stop to 186 s.
     */
    private void selfStopSetTimer(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                long startTime =  System.currentTimeMillis();
                if(stopTask && flagTask){
                    Log.d(sTag, "selfStopSetTimer : End");
                    Log.d(sTag, "Stop Time for kill process / Stop Time :" + Long.toString(startTime));
                    // Closes every socket, then asks to stop with mStartId; this branch does not
                    // repost, so the timer ends here.
                    closeConnection();
                    stopSelfResult(mStartId);
                }else{
                    // Reschedules itself and sets both flags, so the next tick stops unless a
                    // start command arrives first.
                    mHandler.postDelayed(this, OFF_SET*1000);
                    stopTask = true;
                    flagTask = true;
                    Log.d(sTag, "selfStopSetTimer : continue");
                    Log.d(sTag, "continue Time :" + Long.toString(startTime));
                }
            }
        };
        mHandler.postDelayed(task,  OFF_SET*1000);
        Log.d(sTag, "selfStopSetTimer : Start");
        long startTime =  System.currentTimeMillis();
        Log.d(sTag, "Start Time for kill process / Stop Time :" + Long.toString(startTime));

    }

    /**
     * Clearing stopTask first delays the self-stop by at least one tick for every start command,
     * whatever the action. Each handled action returns START_NOT_STICKY, so a killed service is
     * not restarted unless new start intents are pending. Any other action is passed to
     * SAAgent.onStartCommand with the original flags and startId.
     */
    @Override
    public int onStartCommand(Intent intent, int flags,int startId) {

        int START_RETURN_VALUE = START_NOT_STICKY;
        Log.d(sTag, "onStartCommand()");
        stopTask = false;
        String action = intent.getAction();
        Log.d(sTag, "action : " + action);
        Log.i(sTag, "onStartCommand() : mHMServiceConn = " + mHMServiceConn);
        Log.i(sTag, "onStartCommand() : mIUHostManager = " + mIUHostManager);

        // Rebinds when the host manager is not bound; the proxy arrives later, so getDevicesToSend
        // during this same command can still find it null and skip the send.
        if(mIUHostManager == null) {
            Log.i(sTag, "HostManager Service is not alive.");
            mContext = getApplicationContext();
            Intent intent_HM = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
            mContext.bindService(intent_HM , mHMServiceConn, 0);
        }else {
            Log.i(sTag, "HostManager Service is alive.");
        }

        // Read again on every command and used by the plugin branches here and in later callbacks;
        // a non-null value that matches neither plugin constant falls through every branch and
        // sends nothing.
        mGMVer  = Settings.System.getString(getContentResolver(), "connected_wearable");
        Log.i(sTag, "Now Gear Plug in version is " + mGMVer);

		// Stores the plugin name from the extra as the only entry of Notification_Settings;
		// clear() drops any earlier keys first.
		if (action.equals(ACTION_PLUGIN_CHANGE_NOTI)) {
			mPlugin = intent.getStringExtra("plugin");
			mGearPreferences = this.getSharedPreferences("Notification_Settings", 0);
			if(mGearPreferences != null ){
				SharedPreferences.Editor prefEditor = mGearPreferences.edit();
				prefEditor.clear();
				prefEditor.putString("Gear", mPlugin);
				prefEditor.commit();
			}
			Log.d(sTag, "GET_ACTION_PLUGIN_CHANGE_NOTI : PlugIn = " + mPlugin );
			return START_RETURN_VALUE;
		}
		else if (action.equals(ACTION_ALARM_STARTED)) {
            // Discovery starts before sending so that, if no socket exists yet,
            // onServiceConnectionResponse can replay the saved start payload when a connection
            // comes up.
            findPeers();
            if(lc != null){
                lc.registerMotionListener();
                Log.i(sTag,"Create ListenerCheckClass");
            }else{Log.i(sTag,"motion_recognition is null");}

            // A missing extra gives -1; getAlarmData returns null when no row's first column
            // equals the id, and that null is passed as the record.
            Integer mAlarmId = intent.getIntExtra("alertAlarmID", -1);
            Log.d(sTag, " GET_ACTION_ALARM_STARTED_IN_ALERT and id is : " + mAlarmId.toString());
            START_Flag = true;
            STOP_Cnt = 0;
            SAAlarmjSonDataModel.AlarmAlertNotification alertStart = new SAAlarmjSonDataModel.AlarmAlertNotification("on", mAlarmId, getAlarmData(mAlarmId));
            try {
				// Saved as "On" whatever the plugin value, so a later notification-settings
				// request can resend it within ALARM_DURATION.
				startAlarmData_gear1 = alertStart.toJSON().toString();
				saveAlarmStateInfo(ALARM_STATE_ALERT_ON, startAlarmData_gear1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
            // PLUGIN_GEAR_ONE sends straight to the newest connection; sendNotification drops the
            // message when no peer is connected or the stored OnOffState is "off".
            if (PLUGIN_GEAR_ONE.equals(mGMVer)){
            	Log.i(sTag,"The Plugin is Gear1 :" + mGMVer + " / onOff = " + onOff);

				try {
					sendNotification(alertStart.toJSON().toString());
					Log.i(sTag, "Sending data for ringing..." + alertStart.toJSON().toString());
				} catch (JSONException e) {
					Log.e(sTag, " error on Alarm Alert Started");
					e.printStackTrace();
				}

            }else if(PLUGIN_GEAR_TWO.equals(mGMVer)) {
            	Log.i(sTag,"The Plugin is Gear2 :" + mGMVer);
            	try {
					// Kept for replay in onServiceConnectionResponse even when the device list
					// check below fails.
					startAlarmData_gear2 = alertStart.toJSON().toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A null list from the host manager skips both the send and the second state save.
				getDevicesToSend();

				if(DeviceList != null){

					Log.i(sTag,"Alarm Noti is ON.");
					try {
						sendNotification(alertStart.toJSON().toString());
						saveAlarmStateInfo(ALARM_STATE_ALERT_ON, startAlarmData_gear2);
						Log.i(sTag, "Sending data for ringing..." + alertStart.toJSON().toString());
					} catch (JSONException e) {
						Log.e(sTag, " error on Alarm Alert Started");
						e.printStackTrace();
					}

				}else {
					Log.i(sTag,"Alarm Noti is OFF.");
				}

            }else if(mGMVer == null){
            	Log.i(sTag,"Gear Plug in version is null");
            }
            return START_RETURN_VALUE;
        }

        else if (action.equals(ACTION_ALARM_STOPPED)) {
        	// Marks the alarm Off before any plugin check, so a later settings request sends a
        	// stop instead of replaying the start.
        	saveAlarmStateInfo(ALARM_STATE_ALERT_OFF, null);
            Log.d(sTag, "GET_ACTION_ALARM_STOPPED_IN_ALERT");
            Integer mAlarmId =  intent.getIntExtra("alertAlarmID", -1);
            SAAlarmjSonDataModel.AlarmAlertStopNotification alertStop = new SAAlarmjSonDataModel.AlarmAlertStopNotification(mAlarmId);

            try {
				stopAlarmData_gear1 = alertStop.toJSON().toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
            // PLUGIN_GEAR_ONE sends every stop it receives, with no START_Flag guard.
            if (PLUGIN_GEAR_ONE.equals(mGMVer)){
            	Log.i(sTag,"The Plugin is Gear1 :" + mGMVer + " / onOff = " + onOff);

				try {
					sendNotification(alertStop.toJSON().toString());
					Log.i(sTag, "Sending data for stop ring..." + alertStop.toJSON().toString());
				} catch (JSONException e) {
					Log.e(sTag, " error on Alarm Alert Stopped");
					e.printStackTrace();
				}

            }else if(PLUGIN_GEAR_TWO.equals(mGMVer)) {
            	Log.i(sTag,"The Plugin is Gear2 :" + mGMVer);
            	try {
					stopAlarmData_gear2 = alertStop.toJSON().toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				getDevicesToSend();

				if(DeviceList != null){

					Log.i(sTag,"Alarm Noti is ON.");
					try {
						// Only the first stop after a start is sent: two stop broadcasts for one
						// alarm give one message, and the second only logs STOP_Cnt = 1. The flags
						// change even when sendNotification returns false, and
						// onServiceConnectionResponse then resends stopAlarmData_gear2 because
						// STOP_Cnt is at least 1.
						if(START_Flag && STOP_Cnt == 0){
							Log.i(sTag,"START_Flag = true, STOP_Cnt = 0");
							sendNotification(alertStop.toJSON().toString());
							saveAlarmStateInfo(ALARM_STATE_ALERT_OFF, null);
							Log.i(sTag, "Sending data for stop ring..." + alertStop.toJSON().toString());
							START_Flag = false;
							STOP_Cnt++;
						}else{
							Log.i(sTag,"STOP_Cnt = " + STOP_Cnt);
						}
					} catch (JSONException e) {
						Log.e(sTag, " error on Alarm Alert Stopped");
						e.printStackTrace();
					}
				}else {
					Log.i(sTag,"Alarm Noti is OFF.");
				}

            }else if(mGMVer == null){
            	Log.i(sTag,"Gear Plug in version is null");
            }

            return START_RETURN_VALUE;
        }
        else if (action.equals("android.intent.action.PALM_DOWN")) {
            Log.d(sTag, "GET_ACTION_ALARM_PALM_DOWN");

            if(mGMVer != null && mGMVer.equals(PLUGIN_GEAR_ONE)){
                sendPalmFlipMotionNotification();
            }else if (mGMVer == null){
                Log.i(sTag,"GET_ACTION_ALARM_PALM_DOWN : mGMVer is null.");
            }

            return START_RETURN_VALUE;
        }
         else if (action.equals(NOTIFY_ALARM_CHANGED)) {
            Log.d(sTag,"GET_NOTIFY_ALARM_CHANGE");
            return START_RETURN_VALUE;
        }

        else if(action.equals(DEVICEINFO_CONNECTED)){

            Log.d(sTag,"GET_DEVICEINFO_CONNECTED");

            String modelNum = intent.getStringExtra("modelNumber");
            String swVer = intent.getStringExtra("swVersion");
            String dp = intent.getStringExtra("devicePlatforem");
            Log.i(sTag, "Model Number = " + modelNum+ " / S/W version = " + swVer + " / device platform = " + dp);

            return START_RETURN_VALUE;
        }

        else {
            return super.onStartCommand(intent, flags, startId);
        }

    }

	/**
	 * Writes state and payload in one commit. ON stores the given JSON, OFF stores the passed
	 * value, which every caller here passes as null, and any other flag writes nothing.
	 */
	private  void  saveAlarmStateInfo(final int stateFlag, final String strAlarmData){
		Log.d(sTag, "saveAlarmStateInfo() ");
		SharedPreferences.Editor editor;

		// Reopens pf if onCreate has not set it yet.
		if(pf == null){
		  pf = getSharedPreferences(mAlarm, 0);
		}
		if(stateFlag == ALARM_STATE_ALERT_ON){
			  editor = pf.edit();
			  editor.putString(mAlarmData, strAlarmData);
			  editor.putString(mAlarmState, "On");
			  editor.commit();
			  Log.i(sTag, "Shared[START_State]: "+ pf.getString(mAlarmState, "naull"));
			  Log.i(sTag, "Shared[Data]: "+ pf.getString(mAlarmData, "null"));
		  }else if(stateFlag == ALARM_STATE_ALERT_OFF){
		      editor = pf.edit();
			  editor.putString(mAlarmState, "Off");
			  editor.putString(mAlarmData, strAlarmData);
			  editor.commit();
			  Log.i(sTag, "Shared[STOP_State]: "+ pf.getString(mAlarmState, "null"));
			  Log.i(sTag, "Shared[Data]: "+ pf.getString(mAlarmData, "null"));

		  }
	}

	/**
	 * Returns true only when sendMsg wrote the message. A null message, an "off" OnOffState under
	 * PLUGIN_GEAR_ONE, no connected peer or a failed write all give false; every caller here
	 * ignores the result.
	 */
	private boolean sendNotification(String msg){
		boolean ret = false;
		Log.d(sTag, "sendNotification() ");

		if(msg != null) {
			Log.i(sTag, "sendNotification() : sendMsg called.");

			if(PLUGIN_GEAR_ONE.equals(mGMVer)){
				if (mPreference == null) {
					mPreference = getSharedPreferences(mAlarm, 0);
				}
				// The default "null" means no setting was saved and counts as on; only the exact
				// lowercase "off" blocks the send.
				onOff = mPreference.getString(mOnOffState, "null");
				Log.i(sTag, "Gear Manager noti value is " + onOff);
				if (onOff.equals("off")) return ret;

			}
			if(sendMsg(mConnectedPeerId, msg)){
				ret = true;
			}

		}else {
			Log.d(sTag, "sendNotification() : data is null. ");
		}
		return ret;
	}


	/**
	 * Reads consumer_version, which alarmNotiOnOffReceive saves in the mPreName file; a missing
	 * value reads as 0, so a peer that never reported a version counts as old.
	 */
	private boolean isConsumerLatest() {
		SharedPreferences versionCheck;
		int consumer_ver = 0;
		boolean isLatest = false;

		versionCheck = getSharedPreferences(mPreName, 0);
		consumer_ver = versionCheck.getInt("consumer_version", 0);
		if (consumer_ver >= PROVIDER_VERSION) {
			Log.i(sTag, "ConsumerVersion is New version : " + consumer_ver);
			isLatest = true;
		} else {
			Log.i(sTag, "ConsumerVersion is Old version : " + consumer_ver);
			isLatest = false;
		}

		return isLatest;

	}


    /**
     * Builds the palm flip JSON and sends it through sendNotification, so the same on/off and
     * connection checks apply.
     */
    private void sendPalmFlipMotionNotification() {
        Log.i(sTag, "sendPalmFlipMotionNotification() : Plugin is " + mGMVer);
        SAAlarmjSonDataModel.PalmFlipMotionNotification palmflipEvent = new SAAlarmjSonDataModel.PalmFlipMotionNotification();
        try {
            sendNotification(palmflipEvent.toJSON().toString());
        }catch (JSONException e) {
            Log.d(sTag, " error on Alarm Alert Stopped");
            e.printStackTrace();
        }
    }

    /**
     * Drops all sockets before the superclass handles low memory; the service itself keeps
     * running.
     */
    @Override
    public void onLowMemory() {
        Log.e(sTag,
                "onLowMemory  has been hit better to do  graceful  exit now");
        closeConnection();
        super.onLowMemory();

    }

    @Override
    protected void onError(String error, int errorCode) {
        Log.e(sTag, "ERROR: " + errorCode + ": " + error);
    }

    /**
     * Re-reads connected_wearable because the plugin may have changed since the last command. The
     * host manager is unbound only for PLUGIN_GEAR_TWO with a live proxy; all sockets are then
     * closed.
     */
    @Override
    public void onDestroy() {
        Log.d(sTag, "onDestroy() ");

        super.onDestroy();
        if(lc != null){
            lc.unregisterMotionListener();
            Log.d(sTag,"Create ListenerCheckClass");
        }else{Log.d(sTag,"motion_recognition is null");}

        mGMVer  = Settings.System.getString(getContentResolver(), "connected_wearable");
        Log.i(sTag, "onDestroy() : mGMVer = "+ mGMVer);
        Log.i(sTag, "onDestroy() : mIUHostManager = "+mIUHostManager);
        Log.i(sTag, "onDestroy() : mHMServiceConn = "+mHMServiceConn);

        if(mGMVer != null && mGMVer.equals(PLUGIN_GEAR_TWO) && (mIUHostManager !=null)){
            Log.i(sTag, "onDestroy() : HM Service unbind. / " + mGMVer);
            mContext.unbindService(mHMServiceConn);

        }else if (mGMVer != null && mGMVer.equals(PLUGIN_GEAR_ONE)){
            Log.i(sTag,"onDestroy() : mGMVer is Gear1.");

        }else if (mGMVer == null){
            Log.i(sTag,"onDestroy() : mGMVer is null.");
        }

        closeConnection();
        Log.i(sTag, "Service Stopped.");


    }

    /**
     * Clears the newest-connection fields first so findPeers can discover again, closes
     * myConnection, then closes each mapped socket that still reports connected and removes every
     * entry. Returns true in every case.
     */
    public boolean closeConnection() {
        Log.d(sTag, "closeConnection()");
        Log.i(sTag, "closeConnection()_1 : mConnectedPeerId = "+mConnectedPeerId);
        Log.i(sTag, "closeConnection()_1 : myConnection = "+ myConnection);
        Log.i(sTag, "closeConnection()_1 : mConnectionsMap = "+mConnectionsMap);

        if (mConnectedPeerId != null) {
            mConnectedPeerId = null;
        }

        if(myConnection != null){
            myConnection.close();
            myConnection = null;
        }

        if(mConnectionsMap != null) {

            // Iterates a copy of the keys because entries are removed inside the loop; removing
            // through the live key set while iterating it would throw
            // ConcurrentModificationException.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {

                for (Integer key : listConnections) {
                    Log.i(sTag, "KEYS found are" + key);
                    if (mConnectionsMap.get(key).isConnected()) {
                        mConnectionsMap.get(key).close();
                    }
                    Log.i(sTag, "socket is closed...: KEY(" + key + ")"
                            + "/ isConnected: " + mConnectionsMap.get(key)
                            .isConnected());
                    mConnectionsMap.remove(key);
                }
            }

        }
        else{
            Log.d(sTag, "mConnectionsMap is null");
        }

        Log.i(sTag, "closeConnection()_2 : mConnectedPeerId = "+mConnectedPeerId);
        Log.i(sTag, "closeConnection()_2 : myConnection = "+ myConnection);
        Log.i(sTag, "closeConnection()_2 : mConnectionsMap = "+mConnectionsMap);
        return true;

    }


    /**
     * Routes a received string by substring, testing the four request names in order so the first
     * match wins; a message with none of them gets no reply. The peer id is passed on so each
     * handler answers the socket that asked.
     */
    public void onDataAvailableonChannel(String connectedpeerID, final long channelID, final String strToUpdateUI) {
        Log.d(sTag, "onDataAvailableonChannel() : connectedPeerId = " + connectedpeerID + " channelId = " + channelID + " data = " + strToUpdateUI);

        if (strToUpdateUI.contains("alarm-list-req")) {
        	giveAlarmCount(connectedpeerID);
        }else if (strToUpdateUI.contains("alarm-data-req")) {
        	giveAlarmRecord(connectedpeerID, strToUpdateUI);
        }else if (strToUpdateUI.contains("alarm-action-req")) {
        	giveAlarmAction(connectedpeerID, strToUpdateUI);
        }else if(strToUpdateUI.contains("alarm-notification-req")){
        	alarmNotiOnOffReceive(connectedpeerID, strToUpdateUI);
        }

    }

    /**
     * peerId must be the decimal form of a key in mConnectionsMap; it is parsed back to an Integer
     * to find the socket. Returns false for a null id, an unknown key or an IOException from send.
     * Text is encoded with the platform default charset, the same one onReceive decodes with.
     */
    public boolean sendMsg(String peerId ,String stringToSend) {
        boolean ret = false;
        Log.d(sTag, "sendMsg() : Write start -- peerId:"+ peerId);

        if( peerId == null){
            Log.i(sTag,"sendMsg() : peerId is null.");

        }else if( mConnectionsMap != null){

        SAAlarmProviderConnection uHandler = mConnectionsMap
                .get(Integer.parseInt(peerId));

        try {

            if (uHandler != null) {
                Log.i(sTag, "sendMsg():write start ..." + "[" + stringToSend
                        + "]");
                uHandler.send(ALARM_CHANNEL_ID, stringToSend.getBytes());
                ret = true;
            } else {
                Log.e(sTag, "Connection was not established yet.");

            }

        } catch (IOException e) {
            Log.e(sTag, "Channel IO error while send");
            e.printStackTrace();
        }
        }
        return ret;
    }


    /**
     * Skips discovery while either newest-connection field is set; otherwise findPeerAgents
     * answers later in onFindPeerAgentResponse.
     */
    public void findPeers() {
        Log.i(sTag, "start findPeers() ");
        Log.i(sTag, "start findPeers()_1 : myConnection = " + myConnection);
        Log.i(sTag, "start findPeers()_1 : mConnectedPeerId = " + mConnectedPeerId);

        if (myConnection != null || mConnectedPeerId != null){
            Log.i(sTag,"findPeers() : Connected already");
            return;
        }

        findPeerAgents();

    }

	/**
	 * Saves the peer's on/off setting and version, replies success or failure according to whether
	 * the commit succeeded, then resends the last alarm state. A parse error is only printed, and
	 * the getters then return whatever the request object holds.
	 */
	private void alarmNotiOnOffReceive(String connectedpeerID, String strToUpdateUI) {

		Log.d(sTag, "alarmNotiOnOffReceive() : Get Noti setting value(On/Off) from Consumer");
		boolean ret = false;
		int consumerVer = 0;
		SAAlarmjSonDataModel.AlarmNotificationOnOffRes notiRess;
		SAAlarmjSonDataModel.AlarmNotificationOnOffRes notiResf;
		SAAlarmjSonDataModel.AlarmNotificationOnOffReq notiOnOff = new SAAlarmjSonDataModel.AlarmNotificationOnOffReq();

        try {
            notiOnOff.fromJSON(strToUpdateUI);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		onOff = notiOnOff.getOnOff();

		// consumerVer stays 0 when the message has no version text, and that 0 overwrites any
		// stored consumer_version.
		if (strToUpdateUI.contains("version")) {
            consumerVer = notiOnOff.getConsumerVersion();
		}

		Log.i(sTag, "The Value Of Alarm Noti setting : " + onOff+ " /consumerversion: "+consumerVer);

		SharedPreferences.Editor editor;
		// Repoints mPreference to the mPreName file, which sendNotification then reads for later
		// PLUGIN_GEAR_ONE checks.
		mPreference = getSharedPreferences(mPreName, 0);
		editor = mPreference.edit();
		editor.putString(mOnOffState, onOff);
		editor.putInt("consumer_version", consumerVer);
		ret = editor.commit();

        // Replies go to connectedpeerID, the requester, not the newest connection; for
        // PLUGIN_GEAR_TWO only when the host manager returns a device list.
        if(ret){

            notiRess = new SAAlarmjSonDataModel.AlarmNotificationOnOffRes("success", PROVIDER_VERSION);
            try {
                Log.i(sTag, "Sending Data Response.." + notiRess.toJSON().toString());

            if(mGMVer != null && mGMVer.equals(PLUGIN_GEAR_ONE)){
                Log.i(sTag, "send alarm data for START(Gear1)_notiRess");
                sendMsg(connectedpeerID, notiRess.toJSON().toString());
            }else if( mGMVer != null && mGMVer.equals(PLUGIN_GEAR_TWO)) {
                getDevicesToSend();
                if(DeviceList != null) {
                    Log.i(sTag, "send alarm data for START(Gear1)_notiRess");
                    sendMsg(connectedpeerID, notiRess.toJSON().toString());
                }
            }
        }catch (JSONException e){
            Log.e(sTag, "Error on data response");
            e.printStackTrace();
        }

        }else{

            notiResf = new SAAlarmjSonDataModel.AlarmNotificationOnOffRes("failure", PROVIDER_VERSION);
            try {
                Log.i(sTag, "Sending Data Response.." + notiResf.toJSON().toString());

            if(mGMVer != null && mGMVer.equals(PLUGIN_GEAR_ONE)){
                Log.i(sTag, "send alarm data for START(Gear1)_notiResf");
                sendMsg(connectedpeerID, notiResf.toJSON().toString());
            }else if( mGMVer != null && mGMVer.equals(PLUGIN_GEAR_TWO)) {
                getDevicesToSend();
                if(DeviceList != null) {
                    Log.i(sTag, "send alarm data for START(Gear1)_notiResf");
                    sendMsg(connectedpeerID, notiResf.toJSON().toString());
                }
            }

				} catch (JSONException e) {
					Log.e(sTag, "Error on data response");
					e.printStackTrace();
				}
        }

			// Runs whatever the reply was, so the peer learns whether an alarm is ringing now.
			Log.i(sTag, "Send the state of alarm");
		  if(pf == null){
		    pf = getSharedPreferences(mAlarm, 0);
		  }
		  alarmState = pf.getString(mAlarmState, "null");
		  alarmData = pf.getString(mAlarmData, "null");
		  Log.d(sTag, "[JM] LastAlarmState: " + alarmState);
		  Log.d(sTag, "[JM] LastAlarmData: "+ alarmData);

          // A stored "On" is resent only while fresh. Example: alert time 1000000 and now 1040000
          // give 40000 < 65000, so the stored start is resent; now 1070000 gives 70000, not below
          // 65000, so a stop is sent and the state saved Off. A state that is neither on nor off,
          // such as the default "null", sends nothing.
          if(alarmState.equalsIgnoreCase("on")){

             SAAlarmjSonDataModel.AlarmAlertNotification previousAlert = new SAAlarmjSonDataModel.AlarmAlertNotification();

                 try {
                    // A parse error is only logged, and the time check below still runs with
                    // whatever previousAlert holds.
                    previousAlert.fromJSON(alarmData);
                 } catch (JSONException e) {
                     Log.i(sTag,"JSON error!");
                 }


              Calendar cTime = Calendar.getInstance();
              long currentTime = cTime.getTimeInMillis();
              long alertTime = previousAlert.getCurrentTime();
              Log.i(sTag, "current time : " + currentTime + "alert time " + alertTime);

              if((currentTime - alertTime) < ALARM_DURATION){

            	  	if(mGMVer!=null && mGMVer.equals(PLUGIN_GEAR_ONE)){
            	  		Log.i(sTag, "send alarm data for START(Gear1)");
                        sendNotification(alarmData);
            	  	}else if( mGMVer !=null && mGMVer.equals(PLUGIN_GEAR_TWO)){
            			getDevicesToSend();
            			if(DeviceList != null){
            				Log.i(sTag, "send alarm data for START(Gear2)");
                            sendNotification(alarmData);
            			}
            		}
                }else{
              	   // The expired branch sends a stop for any plugin value, with only the checks
              	   // inside sendNotification applying.
              	   SAAlarmjSonDataModel.AlarmAlertStopNotification alertStop = new SAAlarmjSonDataModel.AlarmAlertStopNotification();
              	   Log.i(sTag, "invalid alarm information, alarm state change to off.");

					try {
						sendNotification(alertStop.toJSON().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

              	   SharedPreferences.Editor stateEditor;
              	   stateEditor = pf.edit();
              	   stateEditor.putString(mAlarmState, "Off");
              	   stateEditor.commit();
                }

          	}else if(alarmState.equalsIgnoreCase("off")){
            	SAAlarmjSonDataModel.AlarmAlertStopNotification alertStop = new SAAlarmjSonDataModel.AlarmAlertStopNotification();
            	Log.i(sTag, "send alarm data for STOP");

					try {
						sendNotification(alertStop.toJSON().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
          	}

	}

 /**
  * Scans the whole alarm table for the first row whose column 0 equals id and builds a record from
  * fixed column positions plus the current time. Closes the cursor on every path and returns null
  * when the query gives no cursor or no row matches.
  */
 private SAAlarmjSonDataModel.AlarmModelJson getAlarmData(int id) {
		Log.d(sTag, " getAlarmData() : Fetching alarm  record of alarm  id " + id);
		Cursor c = getContentResolver().query(mUri, null, null, null, null);

		SAAlarmjSonDataModel.AlarmModelJson data;

		if (c != null) {

			Log.d(sTag, "no of columns are " + c.getColumnCount());
			if (c.moveToFirst()) {
				do {

					if (c.getInt(0) == id) {

						Calendar cTime = Calendar.getInstance();
						long currentTime = cTime.getTimeInMillis();
						Log.i(sTag, "inside loop:current alert time = " + c.getLong(3) + "/DST = " + currentTime);

						data = new SAAlarmjSonDataModel.AlarmModelJson(
                                c.getString(20),
								c.getInt(4), c.getInt(0),
								c.getInt(1), c.getInt(7),
								c.getLong(3), c.getInt(8),
								c.getInt(9), c.getInt(10),
								c.getInt(15),currentTime);
						Log.i(sTag, "querry alarm data done.");
						c.close();
						return data;
					}

				} while (c.moveToNext());

			}

			c.close();
			return null;
		}

	 return null;
	}


	/**
	 * Asks the host manager which devices should get "alarm" notifications and stores the answer
	 * in DeviceList; the loop only logs each id.
	 */
	public void getDevicesToSend()
	{
		Log.d(sTag, "getDevicesToSend() : start ");
		if(mIUHostManager == null)
			Log.e(sTag, "mIUHostManager IS NULL");
		else
		{
			try {
				DeviceList = mIUHostManager.getDevicesToSend("alarm");
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			if(DeviceList != null)
			{
				for (String device : DeviceList)
				{
					Log.d(sTag, "deviceId [ "+device+"]");

				}
			}
			else
			{
				Log.i(sTag, "List is null : requested app is not marked as Notification app");
			}

			Log.d(sTag, "getDevicesToSend() : end ");
		}
	}

	/**
	 * Answers one record: parses the requested id, scans for the first row whose column 0 matches,
	 * sends it to the requester and leaves the loop. No reply is sent when the cursor is null or
	 * nothing matches; the cursor is closed after the scan.
	 */
	private void giveAlarmRecord(String connectedpeerID, String strToUpdateUI) {
		Log.d(sTag, " giveAlarmRecord() : Consumer  requests alarm  record of alarm  id ");
		Cursor c = getContentResolver().query(mUri, null, null, null, null);
		SAAlarmjSonDataModel.AlarmModelJson data;

		if(c!=null){

			SAAlarmjSonDataModel.AlarmDataReqMsgArgs dataReqArgs = new SAAlarmjSonDataModel.AlarmDataReqMsgArgs();
			try {
				Log.i(sTag, "taking Alarm Data request");
				dataReqArgs.fromJSON(strToUpdateUI);
				Log.i(sTag, "After taking Alarm Data request");
			}
			catch (JSONException e1) {
				Log.e(sTag, "Error on taking Alarm Data request");
				e1.printStackTrace();
			}

			Log.d(sTag, "no of columns are " + c.getColumnCount());

			if (c.moveToFirst()) {
				do {
					if(c.getInt(0) == dataReqArgs.getId()){

				      Calendar cTime = Calendar.getInstance();
				      long currentTime = cTime.getTimeInMillis();
				      Log.i(sTag, "inside loop:current alert time = " + c.getLong(3) + "DST = "+ currentTime);

					  data =  new SAAlarmjSonDataModel.AlarmModelJson(c.getString(20), c.getInt(4), c.getInt(0), c.getInt(1), c.getInt(7), c.getLong(3), c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(15),currentTime);

					  try {
						Log.i(sTag, "giveAlarmRecord() Sending Data Response.."+ data.toJSON().toString());
						sendMsg(connectedpeerID, data.toJSON().toString());
						break;
					} catch (JSONException e) {

						Log.e(sTag, "Error on data response");
						e.printStackTrace();
						break;
					}

					}
				} while (c.moveToNext());
			}
		  c.close();
		}
	}

	/**
	 * Replies with the row count and column 0 of every row. mAlarmList is a field reused across
	 * calls, so it is cleared first; an empty table replies with count 0 and an empty list, while
	 * a null cursor sends nothing.
	 */
	private void giveAlarmCount(String connectedpeerID) {
		Cursor c = getContentResolver().query(mUri, null, null, null, null);

		if( c!=null) {

			int count = c.getCount();
			Log.d(sTag, " giveAlarmCount() : Consumer  requests  fetch alarm list count = " + count);
			mAlarmList.clear();
			if (c.moveToFirst()) {
				do {
					Log.i(sTag, "inside the loop");
					mAlarmList.add(c.getInt(0));
				} while (c.moveToNext());
			}

			SAAlarmjSonDataModel.AlarmListRespMsg listArgs = new SAAlarmjSonDataModel.AlarmListRespMsg(count, mAlarmList);
			Log.i(sTag, "outside the loop");

			try {
				Log.i(sTag, "[ProviderService]sending data----- " + listArgs.toJSON().toString());
				Log.d(sTag, "giveAlarmCount() sendMsg");
				sendMsg(connectedpeerID, listArgs.toJSON().toString());

			} catch (JSONException e) {
				Log.e(sTag, "Error on sending data for Alarm count");
				e.printStackTrace();
			}
			c.close();
		  }
	}

	/**
	 * Applies one action and sends a response to the requester. enable and disable update the row
	 * only where active holds the opposite value, so rows is 1 only when the flag really flipped;
	 * enabling an already active alarm updates 0 rows and reports "not updated". The snooze and
	 * dismiss variants broadcast a stop intent whose bDismiss extra picks dismiss (true) or snooze
	 * (false).
	 */
	private void giveAlarmAction(String connectedpeerID, String param) {
		Log.d(sTag, " giveAlarmAction() : Consumer  requests  alarm action = " + param);
		SAAlarmjSonDataModel.AlarmActionReqMsgArgs actionArgs = new SAAlarmjSonDataModel.AlarmActionReqMsgArgs();

		try {
			actionArgs.fromJSON(param);

		} catch (JSONException e2) {
			Log.e(sTag, "receiving data for Alarm Action");
			e2.printStackTrace();
		}

		// Default response, sent unchanged when the action value matches none of the branches.
		SAAlarmjSonDataModel.AlarmActionRespMsgArgs actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs();
		int id = actionArgs.getId();
		String value = actionArgs.getActionVal();
		ContentValues item = new ContentValues();
		Log.d(sTag, " Consumer  requests action " + value);
		// Stays -1 for actions that do not touch the provider.
		int rows = -1;
		if (value.equalsIgnoreCase("enable")) {
			item.put("active", 1);
			rows = getContentResolver().update(mUri, item , "_id = " + id + " AND active = ?", new String[] {"0"});
			if (rows == 1) {
				actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs( id,
						"enable", true, "success",1);
			} else {
				actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs( id,
						"enable", false, "not updated",1);

			}
		} else if (value.equalsIgnoreCase("disable")) {
			item.put("active", 0);
			rows = getContentResolver().update(mUri, item, "_id = " + id + " AND active = ?", new String[] {"1"});
			if (rows == 1) {
					actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs( id, "disable", true, "success",1);
			} else {
					actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs( id, "disable", false, "not updated",1);
			}
		} else if (value.equalsIgnoreCase("snooze-alarm")) {


			Intent sendIntent = new Intent();
			sendIntent.setAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP");
			Context context = getApplicationContext();
			sendIntent.putExtra("bDismiss", false);
			context.sendBroadcast(sendIntent);
			actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "snooze", true, "success",2);

		} else if (value.equalsIgnoreCase("dismiss-alarm")) {

			Intent sendIntent = new Intent();
			sendIntent.setAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP");
			Context context = getApplicationContext();
			sendIntent.putExtra("bDismiss", true);
			context.sendBroadcast(sendIntent);
			actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs( id,
					"dismiss", true, "success",3);

		} else if (value.equalsIgnoreCase("dismiss-smart")) {

			// Smart variants broadcast SMARTALARM_STOP instead of the regular stop action. The
			// trailing response number differs by branch: 1 for enable and disable, 2 to 5 for the
			// four stop actions.
			Intent sendIntent = new Intent();
			sendIntent.setAction(SMARTALARM_STOP);
			Context context = getApplicationContext();
			sendIntent.putExtra("bDismiss", true);
			context.sendBroadcast(sendIntent);
			actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "dismiss", true, "success",4);

		}else if(value.equalsIgnoreCase("snooze-smart")){

			Intent sendIntent = new Intent();
			sendIntent.setAction(SMARTALARM_STOP);
			Context context = getApplicationContext();
			sendIntent.putExtra("bDismiss", false);
			context.sendBroadcast(sendIntent);
			actionRespArgs = new SAAlarmjSonDataModel.AlarmActionRespMsgArgs(id, "dismiss", true, "success",5);

		}

		Log.d(sTag, "rows  changed due to alarm  action = " + rows);
		// The response is serialized twice, once for the log and once to send; a JSON error in
		// either is only printed.
		try {
			Log.d(sTag, "before sending: written string is...."+ actionRespArgs.toJSON().toString());
		} catch (JSONException e1) {
			Log.e(sTag, "Error in sending data for Alarm Action");
			e1.printStackTrace();
		}
		try {
			Log.d(sTag, "giveAlarmAction() sendMsg");
			sendMsg(connectedpeerID, actionRespArgs.toJSON().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Answer to findPeerAgents; a found peer leads to requestServiceConnection, whose outcome
     * arrives in onServiceConnectionResponse.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int result) {
        Log.d(sTag, "onFindPeerAgentResponse() onPeerAgentAvailable: Use this info when you want provider to initiate");
        Log.i(sTag,"result = "+result+" / mConnectedPeerId = "+mConnectedPeerId+" / myConnection = "+myConnection);

        if (result == PEER_AGENT_FOUND) {
            Log.i(sTag, "onFind Peer Agent: PEER_AGENT FOUND");

            this.requestServiceConnection(uPeerAgent);
        } else {
            Log.e(sTag, "No Alarm Peer Agent Found : null");
        }
    }

    /**
     * Result 0 counts as success. The new socket becomes the newest connection, then pending
     * payloads are replayed: for PLUGIN_GEAR_ONE the start when alarmState equals "on", for
     * PLUGIN_GEAR_TWO the start if a device list exists and the stop once STOP_Cnt is at least 1.
     * Each replayed field is then nulled so it goes out once.
     */
    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection,
                                               int result) {
        Log.d(sTag, "onServiceConnectionResponse() : " + Integer.toString(result));

        if (result == 0) {
            if (uThisConnection != null) {

                myConnection = (SAAlarmProviderConnection) uThisConnection;
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SAAlarmProviderConnection>();
                }
                // The id starts at the low 8 bits of the clock. For example, 1000 ms & 255 = 232.
                // It moves on past any id an open connection already holds. mConnectedPeerId and
                // myConnection always track only the newest connection.
                myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                mConnectedPeerId = String.valueOf(myConnection.mConnectionId);
                Log.i(sTag,"onServiceConnectionResponse() : mConnectedPeerId = "+mConnectedPeerId);
                Log.i(sTag,"onServiceConnectionResponse() : mConnectionsMap.size() = "+mConnectionsMap.size());

                if(mGMVer != null && mGMVer.equals(PLUGIN_GEAR_ONE)){

                    // alarmState starts null and is loaded from preferences by
                    // alarmNotiOnOffReceive, so nothing is replayed here before a settings request
                    // has arrived.
                    if(alarmState != null && alarmState.equals("on")){
                        Log.i(sTag,"onServiceConnectionResponse() : mGMVer = " + mGMVer+ " / alarmState = "+ alarmState);
                        sendNotification(startAlarmData_gear1);
                        startAlarmData_gear1 = null;
                    }
                }else if(mGMVer != null && mGMVer.equals(PLUGIN_GEAR_TWO)){

                   Log.i(sTag,"onServiceConnectionResponse() : mGMVer = " + mGMVer);
                   getDevicesToSend();
                    if(DeviceList != null){
                        Log.i(sTag,"onServiceConnectionResponse() : DeviceList is not null.");
                        sendNotification(startAlarmData_gear2);
                        Log.i(sTag,"onServiceConnectionResponse() : startData  = " + startAlarmData_gear2);
                        startAlarmData_gear2 = null;
                    }else {
                        Log.i(sTag,"onServiceConnectionResponse() : DeviceList is null.");
                    }

                    if(STOP_Cnt >= 1 ){
                        Log.i(sTag,"onServiceConnectionResponse() : STOP_Cnt >= 1");
                        sendNotification(stopAlarmData_gear2);
                        Log.i(sTag,"onServiceConnectionResponse() : stopData  = " + stopAlarmData_gear2);
                        stopAlarmData_gear2 = null;
                    }else{
                        Log.i(sTag,"onServiceConnectionResponse() : STOP_Cnt = 0");
                    }
                }
            }
        } else{
            Log.i(sTag,"onServiceConntionResponse() : nothing to do.");
        }
    }

    /**
     * One socket per peer. mConnectionId is the key under which onServiceConnectionResponse stores
     * it, and it is also the peer id given to everything this socket receives, so replies go back
     * on the same socket.
     */
    public class SAAlarmProviderConnection extends SASocket {

        private static final String STAG = "SAAlarmProviderServiceConnectionHandler";
        public int mConnectionId;


        public SAAlarmProviderConnection() {
            super(SAAlarmProviderConnection.class.getName());
        }

        /**
         * Errors are only logged; the socket stays in mConnectionsMap until the connection is lost
         * or closeConnection runs.
         */
        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(STAG, "onError() : Connection is not alive ERROR: "+ errorString + "  " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {

            Log.d(STAG, "onReceive() : ENTER" + " channel = " + channelId);
            // Decodes with the platform default charset, the same one sendMsg encodes with.
            String strToUpdateUI = new String(data);
            Log.i(STAG, "This is response received" + strToUpdateUI);

            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
        }


        @Override
        protected void onServiceConnectionLost(int ErrorCode) {
            Log.e(sTag, "onServiceConectionLost  for peer = "
                    + mConnectionId + " error code =" + ErrorCode);
            // The map entry is dropped. When this is the newest connection, myConnection and
            // mConnectedPeerId are cleared too, so findPeers can start discovery again.
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(Integer.valueOf(mConnectionId));

            }
            if (myConnection == this) {
                myConnection = null;
                mConnectedPeerId = null;
            }
        }
    }

     /**
      * Keeps its own motion manager and listener per service instance; onStartCommand registers it
      * when an alarm starts and onDestroy unregisters it, and motion 10 becomes a palm flip
      * notification through the outer service.
      */
     class ListenerCheckClass {
        /**
         * Motion recognition
         **/
        private MotionRecognitionManager mMotionSensorManager = null;

        /**
         * Motion Recognizer Listener
         **/
        private MRListener mMotionListener = new MRListener() {
            @Override
            public void onMotionListener(MREvent motionEvent) {
                int motion = motionEvent.getMotion();
                switch (motion) {
                    // palm flip motion
                    case 10:
                        sendPalmFlipMotionNotification();
                        break;
                }
            }
        };
         /**
          * Fetches the manager at construction; registerMotionListener repeats the lookup through
          * the base context if this gave null.
          */
         public ListenerCheckClass(){
             mMotionSensorManager = (MotionRecognitionManager) getSystemService("motion_recognition");
         }
        void registerMotionListener() {
            if (mMotionSensorManager == null) {
                mMotionSensorManager = (MotionRecognitionManager) getBaseContext().getSystemService(
                        "motion_recognition");
            }
            mMotionSensorManager.registerListenerEvent(mMotionListener,  1);

        }

        void unregisterMotionListener() {
            if (mMotionSensorManager != null) {
                mMotionSensorManager.unregisterListener(mMotionListener);
            }
        }
    }



	/**
	 * Binding callbacks for the host manager. Connect stores the AIDL proxy that getDevicesToSend
	 * uses; disconnect clears it and unbinds, and because mIUHostManager is then null,
	 * onStartCommand binds again on the next command.
	 */
	private final ServiceConnection mHMServiceConn = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.d(sTag, "IU::onServiceConnected()");
			mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.d(sTag,"IU::onServiceDisconnected()");
			
			mIUHostManager = null;
			
			mContext.unbindService(mHMServiceConn);
			
		}
	};
}
