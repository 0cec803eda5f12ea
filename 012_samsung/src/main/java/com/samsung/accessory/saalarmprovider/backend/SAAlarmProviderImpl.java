/*
 * Bridges the device's alarm clock and remote consumer agents connected through the accessory SDK,
 * running as an SAAgent service. Alarm start, stop and palm-down intents arrive in onStartCommand
 * and become JSON notifications; sendNotification fans them out to connections that have switched
 * notifications on. Consumer requests arrive as text through SAAlarmProviderConnection.onReceive,
 * and onDataAvailableonChannel routes them to handlers that query or update the alarm content
 * provider and reply through sendMsg. The last alarm state is kept in shared preferences so it can
 * be replayed when a consumer registers. When the consumer reports a new enough version, a delayed
 * task stops the service after a period with no new start commands.
 */
package com.samsung.accessory.saalarmprovider.backend;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.samsung.accessory.saalarmprovider.datamodel.AlarmjSonDataModel;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @brief This is a implementation class for SAAccessory Service
 *        It registers to receive SA Accessory intents and process them.
 */
public class SAAlarmProviderImpl extends SAAgent {
    // Constants
        public static final String  ACTION_ADD_DEVICE                   = "android.appcessory.device.ADD_DEVICE";
        public static final String  ACTION_ALARM_STARTED                = "com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT";
        public static final String  ACTION_ALARM_STOPPED                = "com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT";
        public static final String  ACTION_SMARTALARM_STARTED           = "com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STARTED_IN_ALERT";
        public static final String  ACTION_SMARTALARM_STOPPED           = "com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STOPPED_IN_ALERT";
        public static final String  NOTIFY_ALARM_CHANGED                = "com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE";
        public static final String  SMARTALARM_STOP                     = "com.samsung.sec.android.clockpackage.alarm.SMARTALARM_STOP";
        /**
         * Channel on which every outgoing message is sent by sendMsg.
         */
        public static final int     ALARM_CHANNEL_ID                    = 100;
        public static final String  CONNECTION_ESTABLISHED_FOR          = "Connection established for ConsumerId :";
        /**
         * Compared against the consumer_version a consumer reports; a value of at least this marks
         * the consumer as latest, which enables the self-stop timer and stopping on alarm stop.
         */
        private static final int    PROVIDER_VERSION                    = 100;
        /**
         * Freshness window in milliseconds (6000*10 = 60000) used when replaying a stored ringing
         * alarm to a newly registered consumer.
         */
        public static final int     ALARM_DURATION                      = 6000*10;

    private static String sTag                                          = "SAAlarmProviderImpl";
    private static String sTagR                                         = "SAAlarmProvider_onReceive";
    /**
     * Connection used by sendMsg and by the stop paths; each sendMsg call with an id overwrites it
     * with that id's connection, so it holds whichever connection was looked up last.
     */
    private SASocket mConnectionHandler                                 = null;
    private SharedPreferences mPreference                               = null;
        /**
         * Name of the preferences file holding the consumer's OnOffState and consumer_version.
         */
        private String mPreName                                         = "State_Noti_On_Off";
        /**
         * Name of the preferences file, opened into pf, that holds the last alarm notification and
         * its On/Off state under the two keys below.
         */
        private String mAlarm                                           = "Alarm";
        private String mAlarmState                                      = "AlarmState";
        private String mAlarmData                                       = "AlarmData";
    private SharedPreferences pf                                        = null;
    /**
     * Open connections keyed by the integer id assigned in onServiceConnectionResponse; the same
     * id, as a decimal string, is what handlers pass to sendMsg.
     */
    HashMap<Integer, SAAlarmProviderConnection> mConnectionsMap         = new HashMap<Integer, SAAlarmProviderConnection>();
    /**
     * Per-connection notification switch: 1 means the consumer asked for notifications, 0 means it
     * asked for none; a connection that never sent a request has no entry and gets nothing.
     */
    HashMap<Integer, Integer>                   mNotificationList       = new HashMap<Integer, Integer>();

    public static final int MSG_REGISTER_CLIENT                         = 1;
    public static final int MSG_UNREGISTER_CLIENT                       = 2;

    ArrayList<Messenger> mClients                                       = new ArrayList<Messenger>();

    /**
     * Content URI of the clock's alarm table, queried for records and updated for enable and
     * disable.
     */
    private Uri mUri                                                    = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");
    /**
     * Reused buffer for the alarm list reply; cleared at the start of every list request.
     */
    List<Integer>mAlarmList                                             = new ArrayList<Integer>();
    private HandlerThread mHandlerThread                                = null;
    private Handler mHandler                                            = null;
    /**
     * Start id passed to stopSelfResult by the stop paths; it is only refreshed in onStartCommand
     * while the timer handler exists, so until then it stays at -1.
     */
    public int mStartId                                                 = -1;
    /**
     * Idle delay in seconds before task stops the service; multiplied by 1000 for postDelayed,
     * giving 65000 ms.
     */
    private int OFF_SET                                                 = 65;

    /**
     * Static, so the manager fetched once is reused across service instances in the same process.
     */
    private static MotionRecognitionManager mMotionSensorManager        = null;

    /**
     * Fetches the motion manager lazily on first use and registers mMotionListener; called from
     * onCreate, paired with unregisterMotionListener in onDestroy.
     */
    void registerMotionListener() {
        if (mMotionSensorManager == null )
            mMotionSensorManager = (MotionRecognitionManager) getBaseContext().
                    getSystemService("motion_recognition");

        mMotionSensorManager.registerListenerEvent(mMotionListener, 1);
    }

    void unregisterMotionListener() {
        if (mMotionSensorManager != null) {
            mMotionSensorManager.unregisterListener(mMotionListener);
        }
    }

    /**
     * Receives motion events from the motion manager and turns the palm flip case into the same
     * notification sent for the palm-down intent.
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
     * Binder handed to every binding client; its getService returns this service instance so
     * in-process callers can invoke its public methods directly.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SAAlarmProviderImpl getService() {
            return SAAlarmProviderImpl.this;
        }
    }

    /**
     * Passes the connection class to SAAgent so the sockets it creates are
     * SAAlarmProviderConnection instances, which onServiceConnectionResponse relies on when it
     * casts.
     */
    public SAAlarmProviderImpl() {
        super(sTag, SAAlarmProviderConnection.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Opens the alarm state preferences before any intent is handled and starts listening for
     * motion events.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(sTag, "onCreate() : onCreate of  Provider Service");

        pf = getSharedPreferences(mAlarm, Context.MODE_WORLD_READABLE);
        registerMotionListener();
    }

    /**
     * @brief This method executes if service starts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handles the clock's broadcast actions; anything unrecognised goes to SAAgent's own
        // handling. The intent is dereferenced directly, so it is expected to carry an action.
        int mReturn;
        Log.i(sTag, "onStartCommand()");
        // Restarts the idle countdown: removing the pending task first means the service stops 65
        // seconds after the latest start command, not after the first. Only active once
        // alarmNotiOnOffReceive has created the handler.
        if(mHandler!=null && mHandlerThread!=null)
        {
            mHandler.removeCallbacks(task);
            mStartId = startId;
            mHandler.postDelayed(task, OFF_SET*1000);
        }
        String Action=intent.getAction();

        if(pf == null)
            pf = getSharedPreferences(mAlarm, Context.MODE_WORLD_READABLE);

        // Alarm ringing: start a peer search if no connection is held, notify registered
        // consumers, then persist the message and an On state so a consumer that registers later
        // can be told.
        if (Action.equals(ACTION_ALARM_STARTED)) {
            if (mConnectionHandler==null)
                findPeerAgents();
            else{
                Log.i(sTag, "Connected already.");
            }

            // A missing extra yields -1, for which getAlarmData finds no row and the notification
            // carries a null alarm record.
            Integer mAlarmId =  intent.getIntExtra("alertAlarmID",-1);
            Log.d(sTagR, " GET_ACTION_ALARM_STARTED_IN_ALERT and id is : " +mAlarmId.toString());
            // The notification is sent at once to consumers already in mNotificationList; a peer
            // found by the search above is only connected later through
            // onServiceConnectionResponse and misses this message unless replayed on registration.
            AlarmjSonDataModel.AlarmAlertNotification mAAlarmAlertStart = new AlarmjSonDataModel.AlarmAlertNotification("on",mAlarmId, getAlarmData(mAlarmId) );
            String mStringSentData = null;

            try {
                sendNotification(mAAlarmAlertStart.toJSON().toString());
                mStringSentData = mAAlarmAlertStart.toJSON().toString();
                Log.i(sTagR, "Sending data for ringing..." +mAAlarmAlertStart.toJSON().toString());
            } catch (JSONException e) {
                Log.e(sTagR," error on Alarm Alert Started");
                e.printStackTrace();
            }

            // If JSON building failed above, mStringSentData is still null and null is stored as
            // the data.
            SharedPreferences.Editor editor = pf.edit();
            editor.putString(mAlarmData, mStringSentData);
            editor.putString(mAlarmState, "On");

            editor.commit();
            Log.i(sTag,"Shared[Data]: " + pf.getString(mAlarmData, "naull"));
            Log.i(sTag,"Shared[START_State]: " + pf.getString(mAlarmState, "naull"));

            mReturn = START_NOT_STICKY;
        } else if (Action.equals(ACTION_ALARM_STOPPED)) {
            Log.d(sTagR, "GET_ACTION_ALARM_STOPPED_IN_ALERT");
            Integer mAlarmId =  intent.getIntExtra("alertAlarmID",-1);
            AlarmjSonDataModel.AlarmAlertStopNotification mAlarmAlertStop = new AlarmjSonDataModel.AlarmAlertStopNotification(mAlarmId);
            try {
                sendNotification(mAlarmAlertStop.toJSON().toString());
                Log.i(sTagR, "Sending data for stop ring..." +mAlarmAlertStop.toJSON().toString());
            } catch (JSONException e) {
                Log.e(sTagR," error on Alarm Alert Stopped");
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = pf.edit();
            editor.putString(mAlarmState, "Off");

            editor.commit();
            Log.i(sTag,"Shared[STOP_State]: " + pf.getString(mAlarmState, "naull"));

            // Only when the consumer is new enough does the service close its connection and stop
            // right away; older consumers keep the service running.
            if (isConsumerLatest()){
                Log.i(sTag,"AlarmProvider service StopSelf.");
                if(mConnectionHandler!=null)
                    mConnectionHandler.close();
                stopSelfResult(mStartId);
            }

            mReturn = START_NOT_STICKY;
        } else if (Action.equals("android.intent.action.PALM_DOWN"))
        {
            // Palm-down intent: same peer search as alarm start, then the palm flip notification
            // is broadcast to consumers that switched notifications on.
            if (mConnectionHandler==null)
                findPeerAgents();
            else {
                Log.i(sTag, "Connected already.");
            }
            sendPalmFlipMotionNotification();
            mReturn = START_NOT_STICKY;
        } else {
            // SAAgent's own start handling and return value apply to every other action.
            mReturn = super.onStartCommand(intent, flags, startId);
        }
        return mReturn;
    }

    /**
     * Sends one message to every connection whose switch is 1; entries with 0 are skipped but
     * still keep the list non-empty, so the "no consumer" log only appears when no consumer has
     * ever registered.
     */
    private void sendNotification(String mNotiString){
        Log.i(sTag, "sendNotification() ");
        if(!mNotificationList.isEmpty())
        {
            // Each key is turned into its decimal string because sendMsg parses the id back to
            // look up the connection.
            for (Map.Entry<Integer, Integer> entry : mNotificationList.entrySet()){
                Integer key = entry.getKey();
                Integer data = entry.getValue();
                if(data == 1){
                    Log.d(sTag, "sendNotification for connection id = "+key);
                    sendMsg(""+key, mNotiString);
                }
            }
            Log.d(sTag, "sendNotification : sent");
        }
        else{
            Log.e(sTag, "sendNotification no consumer registered for notification");
        }
    }

    /**
     * Reads the version last stored by alarmNotiOnOffReceive; with no stored value it defaults to
     * 0 and the consumer counts as old. Example: a stored 100 gives true, 99 gives false.
     */
    private boolean isConsumerLatest() {
        int mConsumerVersion = 0;
        SharedPreferences pf = getSharedPreferences(mPreName, Context.MODE_WORLD_READABLE);
        mConsumerVersion = pf.getInt("consumer_version", 0);
        if (mConsumerVersion >= PROVIDER_VERSION)
            Log.d(sTag, "ConsumerVersion is New version : "
                     + mConsumerVersion);
        else
            Log.d(sTag, "ConsumerVersion is Old version : "
                     + mConsumerVersion);

        return mConsumerVersion >= PROVIDER_VERSION ? true : false;
    }

    /**
     * Builds the palm flip message; the message has no fields taken from this class, so every
     * trigger sends the same content.
     */
    private void sendPalmFlipMotionNotification() {
        AlarmjSonDataModel.PalmFlipMotionNotification mPalmFlipEvent = new AlarmjSonDataModel.PalmFlipMotionNotification();
        try {
            sendNotification(mPalmFlipEvent.toJSON().toString());
        } catch (JSONException e) {
            Log.d(sTagR, " error on Alarm Alert Stopped");
            e.printStackTrace();
        }
    }

    /**
     * Closes every consumer connection before the platform's low-memory handling.
     */
    @Override
    public void onLowMemory() {
        Log.e(sTag, "onLowMemory  has been hit better to do  graceful  exit now");

        closeConnection();
        super.onLowMemory();

    }

    @Override
    protected void onError(String errorMessage, int errorCode ) {
        Log.e(sTag, "ERROR: "+ errorCode+": " +errorMessage);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterMotionListener();
        if(mHandlerThread!=null)
        {
            // Quitting the looper ends the timer thread so a pending task cannot run after the
            // service is destroyed.
            mHandlerThread.getLooper().quit();
            mHandlerThread = null;
        }
        Log.i(sTag, "Service Stopped.");

    }
    /**
     * Closes and forgets every connection along with its notification switch. Always returns true,
     * including when there were no connections.
     */
    public boolean closeConnection() {
        if(mConnectionsMap!=null)
        {
            // Keys are copied into a separate list because entries are removed from the map inside
            // the loop; iterating keySet directly while removing would fail.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if(listConnections!=null)
            {
                for (Integer s : listConnections){
                    Log.i(sTag, "KEYS found are" + s);
                    mConnectionsMap.get(s).close();
                    mConnectionsMap.remove(s);
                    mNotificationList.remove(s);
                }
                return true;

            }
        }
        return true;
    }

    /**
     * Routes a consumer message by substring: the first matching request type wins, in the order
     * list, data, action, notification; text matching none is ignored. The id is the sender's
     * connection id as a string and is passed on so the reply goes back to the same connection.
     */
    public void onDataAvailableonChannel (String id,long channelID, String data){
        Log.i(sTag, "This is response received" + data );
        Log.i(sTag, "[ProviderService]sending data----- " + data);
        if(data.contains("alarm-list-req")){
            giveAlarmCount(id);
        }else if(data.contains("alarm-data-req")){
            giveAlarmRecord(id,data);
        }else if(data.contains("alarm-action-req")){
            giveAlarmAction(id,data);
        }else if(data.contains("alarm-notification-req")){
            alarmNotiOnOffReceive(id,data);
        }
    }

    /**
     * Sends msg to the connection registered under id, encoded as UTF-8, on ALARM_CHANNEL_ID. The
     * id must be a decimal integer string. When id is null the lookup is skipped and the
     * connection held in mConnectionHandler from the previous call is used; an unknown id makes it
     * null and only logs.
     */
    public void sendMsg(String id,String msg){
        if(id!=null)
            mConnectionHandler = mConnectionsMap.get(Integer.parseInt(id));
        else{
            Log.e(sTag, "No Consumer Connected");
        }

        if(mConnectionHandler != null)
        {
            try {
                mConnectionHandler.send(ALARM_CHANNEL_ID, msg.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(sTag, "Channel IO error while send");
                e.printStackTrace();
            }
        }
        else{
            Log.e(sTag, "no connection");
        }
    }
    /**
     * Handles a consumer's notification on/off request: records the switch for that connection,
     * persists the setting and consumer version, replies success or failure, starts the self-stop
     * timer for latest consumers, then replays the current alarm state to all consumers with
     * notifications on.
     */
    private void alarmNotiOnOffReceive(String id,String strToUpdateUI) {
        Log.i(sTag, "alarmNotiOnOffReceive() : Get Noti setting value(On/Off) from Consumer");
        String mResultOnOff = null;
        int mConsumerVersion = 0;
        AlarmjSonDataModel.AlarmNotificationOnOffReq notiOnOffObject= new AlarmjSonDataModel.AlarmNotificationOnOffReq();

        try {
            notiOnOffObject.fromJSON(strToUpdateUI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResultOnOff = notiOnOffObject.getOnOff();

        // The version field is only read when the raw text mentions it; otherwise 0 is written
        // below, so a consumer that sends no version is treated as old by isConsumerLatest.
        if(strToUpdateUI.contains("version"))
            mConsumerVersion = notiOnOffObject.getConsumerVersion();

        Log.d(sTag, "The Value Of Alarm Noti setting : " + mResultOnOff);
        // Any value other than "on" in any letter case, such as "off" or "OFF", stores 0 for this
        // connection.
        if (mResultOnOff.equalsIgnoreCase("on")) {
            mNotificationList.put(Integer.parseInt(id), 1);
            Log.d(sTag, "Notification ON , total count = "+mNotificationList.size());
        } else {
            mNotificationList.put(Integer.parseInt(id), 0);
            Log.d(sTag, "Notification OFF , total count = "+mNotificationList.size());
        }
        mPreference = getSharedPreferences(mPreName, Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putString("OnOffState", mResultOnOff);

        // Must be committed before isConsumerLatest runs, since that method reads this value back
        // from the same preferences file.
        editor.putInt("consumer_version", mConsumerVersion);

        boolean mResultNotiPrefRes = editor.commit();
        if (mResultNotiPrefRes){
            AlarmjSonDataModel.AlarmNotificationOnOffRes notiRess = new AlarmjSonDataModel.AlarmNotificationOnOffRes("success", PROVIDER_VERSION);

            // Starts a dedicated thread whose handler will run task after 65000 ms; onStartCommand
            // then keeps pushing that deadline back on every new start command.
            if (isConsumerLatest())
            {
                long mStartTime = System.currentTimeMillis();
                Log.d(sTag, "Start Time for kill process / Start Time :" + Long.toString(mStartTime));
                mHandlerThread = new HandlerThread("AlarmHandlerThread");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
                mHandler.postDelayed(task, OFF_SET * 1000);
            }

            try {
                Log.i(sTag, "Sending Data Response.." + notiRess.toJSON().toString());
                sendMsg(id,notiRess.toJSON().toString());
            } catch (JSONException e) {
                Log.e(sTag, "Error on data response");
                e.printStackTrace();
            }

        }else{
            AlarmjSonDataModel.AlarmNotificationOnOffRes notiResf = new AlarmjSonDataModel.AlarmNotificationOnOffRes("failure", PROVIDER_VERSION);
            try {
                Log.i(sTag, "Sending Data Response.." + notiResf.toJSON().toString());
                sendMsg(id,notiResf.toJSON().toString());
            } catch (JSONException e) {
                Log.e(sTag, "Error on data response");
                e.printStackTrace();
            }
        }

        Log.i(sTag, "Send the state of alarm");
        // pf may still be unset if this runs before onCreate or onStartCommand opened it.
        if(pf == null)
            pf = getSharedPreferences(mAlarm, Context.MODE_WORLD_READABLE);

        String mLastAlarmState = pf.getString(mAlarmState, "null");
        String mLastAlarmData = pf.getString(mAlarmData, "null");
        Log.d(sTag, "[JM] LastAlarmData: " + mLastAlarmData);
        Log.d(sTag, "[JM] LastAlarmState: " + mLastAlarmState);

        // A stored On state is only trusted while fresh: the alert time inside the saved JSON is
        // compared with now. Example: alert at 10:00:00.000 and now 10:00:45.000 gives 45000 ms,
        // under 60000, so the saved ringing message is resent; at 10:01:30 the gap is 90000 ms and
        // a stop is sent instead.
        if(mLastAlarmState.equalsIgnoreCase("on")){
            AlarmjSonDataModel.AlarmAlertNotification mAA = new AlarmjSonDataModel.AlarmAlertNotification();
            try {
                mAA.fromJSON(mLastAlarmData);
            } catch (JSONException e) {
                Log.i(sTag, "JSON error!");
            }

            Calendar cTime = Calendar.getInstance();
            long mCurrentTime = cTime.getTimeInMillis();
            long mAlertTime = mAA.getCurrentTime();
            Log.i(sTag, new StringBuilder().append("current time : ").append(mCurrentTime).append("alert time ").append(mAlertTime).toString());

            if(mCurrentTime-mAlertTime < ALARM_DURATION){
                sendNotification(mLastAlarmData);
                Log.i(sTag,"send alarm data for START");
            } else {
                // A stale On state is corrected: consumers get a stop message and the stored state
                // becomes Off, so the next registration sends a plain stop.
                AlarmjSonDataModel.AlarmAlertStopNotification alarmAlertStop = new AlarmjSonDataModel.AlarmAlertStopNotification();
                Log.i(sTag, "invalid alarm information, alarm state change to off.");
                try {
                    sendNotification(alarmAlertStop.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editorState = pf.edit();
                editorState.putString(mAlarmState, "Off");
                editorState.commit();
            }
        } else if (mLastAlarmState.equalsIgnoreCase("off")){
            // Off state is also replayed so a newly registered consumer learns that nothing is
            // ringing. Any other stored value, including the "null" default when nothing was ever
            // saved, sends nothing.
            AlarmjSonDataModel.AlarmAlertStopNotification alarmAlertStop = new AlarmjSonDataModel.AlarmAlertStopNotification();
            Log.i(sTag, "send alarm data for STOP");
            try {
                sendNotification(alarmAlertStop.toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Scans every alarm row for one whose first column equals the id and builds a record stamped
     * with the current time. Returns null when the cursor is null or no row matches; the cursor is
     * closed on both the match and no-match paths.
     */
    private AlarmjSonDataModel.AlarmModelJson getAlarmData(int mAlarmid) {
        Log.d(sTag, " getAlarmData() : Fetching alarm  record of alarm  id " +mAlarmid);
        Cursor c=getContentResolver().query(mUri, null, null, null, null);
        if (c != null){
            Log.d(sTag, "no of columns are " +c.getColumnCount());
            if(c.moveToFirst()){
                do{
                    if(c.getInt(0) == mAlarmid){
                        Calendar cTime = Calendar.getInstance();
                        long mCurrentTime = cTime.getTimeInMillis();
                        Log.i(sTag, "inside loop:current alert time = "+c.getLong(3) +"/DST = "+mCurrentTime);
                        AlarmjSonDataModel.AlarmModelJson AAlarmModel = new AlarmjSonDataModel.AlarmModelJson(c.getString(20), c.getInt(4), c.getInt(0), c.getInt(1), c.getInt(7), c.getLong(3), c.getInt(8), c.getInt(9), c.getInt(10), mCurrentTime);
                        Log.i(sTag, "querry alarm data done.");
                        c.close();
                        return AAlarmModel;
                    }
                }while(c.moveToNext());
            }
            c.close();
        }
        return null;
    }
    /**
     * Replies with the record of the alarm id named in the consumer's JSON; nothing is sent if no
     * row matches or the query returns null. The first parameter is the connection id, not a
     * content URI, so the query uses this.mUri explicitly.
     */
    private void giveAlarmRecord(String mUri, String uConString) {
        Log.d(sTag, " giveAlarmRecord() : Consumer  requests alarm  record of alarm  id ");
        Cursor c=getContentResolver().query(this.mUri, null, null, null, null);
        if (c != null){

            AlarmjSonDataModel.AlarmDataReqMsgArgs mAlarmDataReqMsgArgs = new AlarmjSonDataModel.AlarmDataReqMsgArgs();
            try {
                Log.i(sTag, "taking Alarm Data request");
                mAlarmDataReqMsgArgs.fromJSON(uConString);
                Log.i(sTag, "After taking Alarm Data request");
            } catch (JSONException e) {
                Log.e(sTag, "Error on taking Alarm Data request");
                e.printStackTrace();
            }
            Log.d(sTag, "no of columns are " +c.getColumnCount());

            if(c.moveToFirst()){
                do{
                    // If the request JSON could not be parsed, getId returns whatever the default
                    // object holds and the scan simply looks for that id.
                    if(c.getInt(0) == mAlarmDataReqMsgArgs.getId()){
                        Calendar cTime = Calendar.getInstance();
                        long mCurrentTime =  cTime.getTimeInMillis();
                        Log.i(sTag, "inside loop:current alert time = "+c.getLong(3) +"DST = "+mCurrentTime);
                        AlarmjSonDataModel.AlarmModelJson AAlarmModel = new AlarmjSonDataModel.AlarmModelJson(c.getString(20),c.getInt(4),c.getInt(0),c.getInt(1),c.getInt(7),c.getLong(3),c.getInt(8),c.getInt(9),c.getInt(10),mCurrentTime);

                        try {
                            Log.i(sTag, "Sending Data Response.." + AAlarmModel.toJSON().toString());
                            sendMsg(mUri, AAlarmModel.toJSON().toString());
                        } catch (JSONException e) {
                            Log.e(sTag, "Error on data response");
                            e.printStackTrace();
                        }
                        break;
                    }

                }while(c.moveToNext());
            }
            c.close();
        }
    }
    /**
     * Replies with the number of alarm rows and the list of their first-column ids, in cursor
     * order. An empty table still sends a reply with count 0 and an empty list; a null cursor
     * sends nothing.
     */
    private void giveAlarmCount(String mUri) {

        Cursor c=getContentResolver().query(this.mUri, null, null, null, null);
        if (c != null){
            int mCount=c.getCount();
            Log.d(sTag, " giveAlarmCount() : Consumer  requests  fetch alarm list count = "  +mCount);
            mAlarmList.clear();
            if(c.moveToFirst()){
                do
                {
                    Log.i(sTag, "inside the loop");
                    mAlarmList.add(c.getInt(0));
                }while(c.moveToNext());
            }
            Log.i(sTag, "outside the loop");
            AlarmjSonDataModel.AlarmListRespMsg uAlarmListRespMsgArgs = new AlarmjSonDataModel.AlarmListRespMsg(mCount,mAlarmList);
            try {
                Log.i(sTag, "[ProviderService]sending data----- " + uAlarmListRespMsgArgs.toJSON().toString());
                sendMsg( mUri,uAlarmListRespMsgArgs.toJSON().toString());
            } catch (JSONException e) {
                Log.e(sTag, "Error on sending data for Alarm count");
                e.printStackTrace();
            }
            c.close();
        }
    }

    /**
     * Carries out a consumer's action on an alarm and replies to the same connection. Enable and
     * disable change the active column in the provider; snooze and dismiss broadcast a stop intent
     * whose bDismiss extra picks between the two. An unrecognised action sends the
     * default-constructed reply with rows left at -1.
     */
    private void giveAlarmAction(String mUri, String puuConstring) {
        Log.d(sTag, " giveAlarmAction() : Consumer  requests  alarm action = " +puuConstring);
        AlarmjSonDataModel.AlarmActionReqMsgArgs mAlarmActionReqMsgArgs = new AlarmjSonDataModel.AlarmActionReqMsgArgs();
        try {
            mAlarmActionReqMsgArgs.fromJSON(puuConstring);
        } catch (JSONException e) {
            Log.e(sTag, "receiving data for Alarm Action");
            e.printStackTrace();
        }

        AlarmjSonDataModel.AlarmActionRespMsgArgs mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs();
        int Id=mAlarmActionReqMsgArgs.getId();
        String Action=mAlarmActionReqMsgArgs.getActionVal();
        ContentValues values=new ContentValues();
        Log.d(sTag, " Consumer  requests action "+Action);
        int rows=-1;
        if(Action.equalsIgnoreCase("enable")){
            values.put("active", 1);
            // The selection only matches a row that is currently inactive, so enabling an already
            // active alarm updates 0 rows and is reported as not updated rather than success.
            rows=getContentResolver().update(this.mUri, values, "_id = " +Id+" AND active = ?", new String[]{"0"});
            if(rows== 1){
                mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"enable",true,"success",1);
            }    else{
                mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"enable",false,"not updated",1);
            }
        } else if(Action.equalsIgnoreCase("disable")){
            values.put("active", 0);
            rows=getContentResolver().update(this.mUri, values, "_id = "+Id+" AND active = ?", new String[]{"1"});
            if(rows== 1){
                mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"disable",true,"success",1);
            }    else{
                mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"disable",false,"not updated",1);
            }
        } else if(Action.equalsIgnoreCase("snooze-alarm") ){
            // Snooze and dismiss do not touch the provider; success is reported as soon as the
            // broadcast is sent, without confirmation from the clock. Each branch passes its own
            // final code to the reply.
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP");
            Context mContext = getApplicationContext();
            sendIntent.putExtra("bDismiss",false);
            mContext.sendBroadcast(sendIntent);
            mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"snooze",true,"success",2);
        } else if(Action.equalsIgnoreCase("dismiss-alarm") ){
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP");
            Context mContext = getApplicationContext();
            sendIntent.putExtra("bDismiss",true);
            mContext.sendBroadcast(sendIntent);
            mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"dismiss",true,"success",3);
        }else if(Action.equalsIgnoreCase("dismiss-smart") ){
            Intent sendIntent = new Intent();
            sendIntent.setAction(SMARTALARM_STOP);
            Context mContext = getApplicationContext();
            sendIntent.putExtra("bDismiss",true);
            mContext.sendBroadcast(sendIntent);
            mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"dismiss",true,"success",4);
        }else if(Action.equalsIgnoreCase("snooze-smart") ){
            Intent sendIntent = new Intent();
            sendIntent.setAction(SMARTALARM_STOP);
            Context mContext = getApplicationContext();
            sendIntent.putExtra("bDismiss",false);
            mContext.sendBroadcast(sendIntent);
            mAlarmActionRespMsgArgs=new AlarmjSonDataModel.AlarmActionRespMsgArgs(Id,"dismiss",true,"success",5);
        }

        Log.d(sTag, "rows  changed due to alarm  action = "+rows);
        try {
            Log.d(sTag, "before sending: written string is...."+mAlarmActionRespMsgArgs.toJSON().toString() );
        } catch (JSONException e2 ) {
            Log.e(sTag, "Error in sending data for Alarm Action");
            e2.printStackTrace();
        }
        try {
            // Serialises again for sending; a JSON failure here means no reply is sent.
            sendMsg(mUri,mAlarmActionRespMsgArgs.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for findPeerAgents: only a found peer leads to a connection request, whose outcome
     * arrives in onServiceConnectionResponse.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uPeerAgent, int uResult) {
        Log.i(sTag, "onPeerAgentAvailable: Use this info when you want provider to initiate");
        if( uPeerAgent != null && uResult == PEER_AGENT_FOUND ) {
            requestServiceConnection(uPeerAgent);
        }
    }
    /**
     * Registers a successful connection under a fresh id; failures are only logged, and the new
     * connection gets no notification switch until it sends a notification request.
     */
    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int uResult) {
        Log.d(sTag, "onServiceConntionResponse:"+Integer.toString(uResult));
        if( uResult==CONNECTION_SUCCESS ) {
            SAAlarmProviderConnection myConnection = (SAAlarmProviderConnection)uThisConnection;
            if( uThisConnection != null ) {
                if( mConnectionsMap == null ) {
                    mConnectionsMap = new HashMap<Integer, SAAlarmProviderConnection>();
                }
                // The seed is the low 8 bits of the clock (0 to 255) and is bumped past any id in
                // use. Example: clock low byte 200 with 200 and 201 taken gives id 202; ids can
                // exceed 255 this way.
                myConnection.mConnectionId = (int)(System.currentTimeMillis() & 255);
                while (this.mConnectionsMap.containsKey(myConnection.mConnectionId)) {
                    myConnection.mConnectionId++;
                }
                this.mConnectionsMap.put(myConnection.mConnectionId, myConnection);
            }
        }
    }

    /**
     * Socket type created for each consumer; being an inner class, it reaches the service's maps
     * and dispatcher directly.
     */
    public class SAAlarmProviderConnection extends SASocket {
        private static final String STAG ="AlarmProviderServiceConnectionHandler";
        /**
         * Key of this connection in mConnectionsMap and mNotificationList, assigned in
         * onServiceConnectionResponse before any data is routed.
         */
        public int mConnectionId;
        public SAAlarmProviderConnection() {
            super(SAAlarmProviderConnection.class.getName());
        }
        @Override
        public void onError(int channelID, String errorString, int error) {
            Log.e(STAG, "Connection is not alive ERROR: " + errorString+"  "+error);
        }
        @Override
        public void onReceive(int channelID, byte[] data) {
            Log.i(STAG, "onReceive ENTER channel = "+channelID);
            // Decodes with the platform default charset and tags the text with this connection's
            // id so replies return here.
            String strToUpdateUI = new String(data);
            Log.i(STAG, "This is response received" + strToUpdateUI );
            onDataAvailableonChannel(String.valueOf(mConnectionId),channelID, strToUpdateUI);
        }
        @Override
        public void onServiceConnectionLost(int errorCode) {
            // Drops this connection from both maps so later notifications skip it;
            // mConnectionHandler is not cleared here.
            Log.e(STAG, "onServiceConectionLost for peer = "+mConnectionId +", error code =" + errorCode);
            if(mConnectionsMap!=null){
                mConnectionsMap.remove(mConnectionId);
            }
            if(mNotificationList!=null){
                mNotificationList.remove(mConnectionId);
            }
        }
    }

    /**
     * Idle shutdown posted on the timer handler: closes the last used connection and stops the
     * service for the start id recorded by onStartCommand.
     */
    private Runnable task = new Runnable()
    {
        public void run()
        {
            long mStopTime = System.currentTimeMillis();
            Log.i(sTag, "Stop Time for kill process / Stop Time :" + Long.toString(mStopTime)
            );
            if(mConnectionHandler!=null)
                mConnectionHandler.close();
            stopSelfResult(mStartId);
        }
    };

}//end
