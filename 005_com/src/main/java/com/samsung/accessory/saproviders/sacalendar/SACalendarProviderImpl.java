/*
 * Serves calendar data to connected accessory peers over channel 101 and pushes event alerts and
 * change notices to them. Requests arrive as JSON text through each SACalendarProviderConnection's
 * onReceive. onDataAvailableonChannel dispatches them to helpers that query CalendarContract
 * instances and events, build vCalendar text with SACalendarVCalComposer, and send a JSON reply on
 * the same socket. Intents reaching onStartCommand drive the push side (alerts, calendar changes,
 * preference changes, host manager binding), and pushes go to the most recently connected socket
 * named by mPeerId. Hide settings live in static fields read by every query and are persisted in
 * shared_pref_calendar, so onCreate must fill them before any request is served.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.format.Time;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class SACalendarProviderImpl extends SAAgent {
    /**
     * Action of the intent that setTimer schedules and clearTimer cancels; when it reaches
     * onStartCommand it closes the update throttle window.
     */
    private static final String ACTION_CHECK_TIMER = "com.samsung.accessory.sacalendarprovider.receiver.CHECK";

    /**
     * Alert intents carry the event id, notification id and isEventAlert flag under the extra keys
     * below; the response action reuses the ids cached from the last forwarded alert.
     */
    private static final String CALENDAR_ACTION_ALERT = "com.android.calendar.SEND_ALERTINFO_ACTION";
    private static final String CALENDAR_ACTION_RESPONSE = "com.android.calendar.NEED_UPDATE_ACTION";
    private static final String CALENDAR_ACTION_UPDATE = "com.samsung.accessory.calendar.ACTION_UPDATE";
    private static final String CALENDAR_NOTIFICATION_EXTRA = "notificationid";
    private static final String CALENDAR_EVENTID_EXTRA = "eventid";
    private static final String CALENDAR_ISEVENT = "isEventAlert";
    private static final String CALENDAR_HOSTMANAGER_CONNECT = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";
    private static final String CALENDAR_HOSTMANAGER_PLUGIN = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    private static final String CALENDAR_HOSTMANAGER_RECONNECT = "com.samsung.android.hostmanager.service.START";
    /**
     * Broadcast when a peer asks to dismiss or snooze an alert; extras carry the ids, a bDismiss
     * flag and, for events, the start and end millis.
     */
    private static final String CALENDAR_ACTION_DISMISS_SNOOZE = "com.android.calendar.DISMISS_SNOOZE";

    private static final String TAG = "SACalendarProvider::Service";
    /**
     * Every message in both directions, requests, replies and pushes alike, uses this channel id.
     */
    private static final int CALENDAR_DATA_CHANNEL_ID = 101;
    /**
     * Upper bound on vCalendar entries in one list reply; getCalendarEvents and
     * getCalendarEventWithTime split it between all-day and timed instances, 50 each when both
     * kinds exceed 50.
     */
    private static int MAX_TODAY_EVENT_COUNT = 100;
    /**
     * getDateTimeStr formats with this pattern, then replaces the comma with T and appends Z.
     */
    private static final String DATE_TIME_FORMAT = "yyyyMMdd,HHmmss";
    /**
     * Appended to instance selections only when mDeclineHide is true; the leading space and AND
     * let it follow any of the selection strings.
     */
    private static final String DECLINEHIDE = " AND selfAttendeeStatus!=2";
    private static final long time_offset = 2000L;
    /**
     * Request code of the throttle alarm's PendingIntent; setTimer and clearTimer must use the
     * same code and intent action so the cancel matches the alarm that was set.
     */
    private static final int SACALENDAR_PROVDER_TIMER_ID = 2189;

    /**
     * Instance queries append begin and end millis to this URI, so the provider expands recurring
     * events into the individual occurrences inside that window.
     */
    private static final Uri INSTANCES_CONTENT_URI = CalendarContract.Instances.CONTENT_URI;
    private static final Uri SCHEDULE_CONTENT_URI = CalendarContract.Events.CONTENT_URI;


    /**
     * Read by column name, not position: the event id locates the parent event row, and begin and
     * end give the occurrence's own times.
     */
    private static final String[] INSTANCES_PROJECTIONS = {
            Instances.EVENT_ID,
            Instances.BEGIN,
            Instances.END
    };

    /**
     * getEventInfo binds the instance's event id to this placeholder when loading the parent
     * event.
     */
    private static final String  SCHEDULE_WHERE_CLAUSE = "_id=?";
    /**
     * getEventInfo reads these columns by their index in this array, so inserting or reordering
     * entries changes which value lands in each EventStruct field.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
            Events.TITLE,
            Events.DTSTART,
            Events.DTEND,
            Events.DESCRIPTION,
            Events.DURATION,
            Events.LAST_DATE,
            Events.EVENT_LOCATION,
            Events.EVENT_TIMEZONE,
            Events.DELETED,
            Events.ALL_DAY, //9
            Events.CALENDAR_COLOR, // 10
            Events.EVENT_COLOR, // 11
            Events._ID // 12
};


    /**
     * Logging switches; DBG_ENG also prints every selection string and the throttle state.
     */
    public static boolean DBG = true;
    public static boolean DBG_ENG = true;
    /**
     * Static so the throttle state is shared across instances; true from setTimer until
     * clearTimer, and while true, update intents only bump mCount.
     */
    private static boolean mTimer = false;
    private static int mCount = 0;
    /**
     * Holds the string true or false once onCreate has run; the query helpers call
     * equalsIgnoreCase on it, so it must be set before any list request is served.
     */
    private static String mContactHide = null;
    private static boolean mDeclineHide = false;

    private SharedPreferences mPreference;
    private SharedPreferences.Editor mPrefEditor;

    /**
     * Loaded from isNotificationEnabled and toggled by calendar-notification-req; together with
     * mShouldSendNotificationHostManager it decides whether alerts are forwarded.
     */
    private boolean mShouldSendNotification = false;
    /**
     * Mirrors isChangeAlertEnabled; while true the events observer is registered and a pending
     * update may be replayed on connect.
     */
    private boolean mShouldSendAlert = false;
    /**
     * Mark a notification or update still pending; onServiceConnectionResponse replays the
     * matching cached string on a new connection, and sendNotification and sendUpdate clear them.
     */
    private boolean mIsNotification = false;
    private boolean mIsUpdate = false;
    private boolean mIsAlertResponseSent = false;
    private boolean mIsUpdateResponseSent = false;
    /**
     * Next socket id to hand out; it only grows, so an id is never reused after its connection
     * drops.
     */
    private int mSocketCounter;
    /**
     * Raised on each successful connection and lowered when one is lost; every send path requires
     * it to be positive.
     */
    private int mClientsConnected = 0;
    private final IBinder mBinder = new LocalBinder();
    /**
     * Live connections keyed by socket id as a decimal string, the same string onReceive passes as
     * the peer id.
     */
    HashMap<String, SACalendarProviderConnection> mConnectionsMap = new HashMap<String, SACalendarProviderConnection>();
    private String mNotificationString = "";
    private String mUpadateString = "";
    /**
     * Ids of the last forwarded alert, echoed by the CALENDAR_ACTION_RESPONSE branch; both stay -1
     * until an alert is forwarded.
     */
    private int mNotificationId = -1;
    private long mEventId = -1;
    /**
     * Socket id string of the most recently connected peer; pushes that are not replies go only to
     * this connection.
     */
    private String mPeerId;
    private String mPlugin = null;
    /**
     * Recomputed by notificationFromHostManager before each alert and on each new connection, and
     * cleared after each notification send.
     */
    private boolean mShouldSendNotificationHostManager = false;
    private IUHostManagerInterface mIUHostManager;
    private SACalendarEventsObserver mContentObserverEvents;
    private Context mContext;

    /**
     * Binding callbacks for the host manager; mIUHostManager is null until onServiceConnected, and
     * notificationFromHostManager treats null as having no target devices.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "HM::onServiceDisconnected()");
            mIUHostManager = null;
            // After unbinding here, only a later host manager connect or reconnect intent binds
            // again.
            mContext.unbindService(mHMServiceConn);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "HM::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
        }
    };

    /**
     * Registers SACalendarProviderConnection as the socket class, so each accepted accessory
     * connection is an instance of that inner class and reports back into this service.
     */
    public SACalendarProviderImpl() {
        super("CalendarProviderImplService", SACalendarProviderConnection.class);
    }

    // Reads a boolean setting from the S Planner preference provider; the key is passed as the selection.
    private boolean checkSPlannerPreference(String mKeyIndex)
    {
        // The key string is passed to the preference provider as the selection, and the first
        // column of the first row is read as an int, where any non-zero value means true. The
        // result stays 0 when there are no rows, the provider is missing or any exception is
        // thrown, so all of those return false.
        int result = 0;
        Uri PREFERENCE_CONTENT_URI = Uri.parse("content://com.sec.android.calendar.preference/PreferenceBoolean");
        Cursor cursor = null;
        String KEY_PREFERENCE = mKeyIndex;
        try
        {
            cursor = getApplicationContext()
                     .getContentResolver().query(PREFERENCE_CONTENT_URI, null, KEY_PREFERENCE, null, null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }    
        }
        catch(IllegalArgumentException e)
        {
            Log.d(TAG,"IllegalArgumentException, " + "Device does not support " + KEY_PREFERENCE);
        }
        catch(Exception e)
        {
            Log.d(TAG,"Exception, " + "not support " + KEY_PREFERENCE);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        Log.d(TAG,"preference result=" + result);
        return result != 0;
    }
    
    private void checkHideContact()
    {
        // Copies the provider setting into mContactHide as the string true or false and persists
        // it under the same key that CHANGE_SHARE intents update later.
        boolean result = checkSPlannerPreference("preferences_hide_contacts_events");
        if(result)
        {
            mContactHide = "true";
            mPrefEditor.putString("preferences_hide_contacts_events", "true");
            mPrefEditor.apply();
            mPrefEditor.commit();
        }
        else
        {
            mContactHide = "false";
            mPrefEditor.putString("preferences_hide_contacts_events", "false");
            mPrefEditor.apply();
            mPrefEditor.commit();
        }
        
    }

    private void checkHideDecline()
    {
        // Sets mDeclineHide from the provider setting and persists it as a string, so instance
        // queries started afterwards add or drop the DECLINEHIDE clause.
        boolean result = checkSPlannerPreference("preferences_hide_declined");
        if(result)
        {
            mDeclineHide = true;
            mPrefEditor.putString("preferences_hide_declined", "true");
            mPrefEditor.apply();
            mPrefEditor.commit();
        }
        else
        {
            mDeclineHide = false;
            mPrefEditor.putString("preferences_hide_declined", "false");
            mPrefEditor.apply();
            mPrefEditor.commit();
        }
    }
    
    private void checkLockTimezone()
    {
        boolean result = checkSPlannerPreference("preferences_home_tz_enabled");
        if(result)
        {
            mDeclineHide = true;
            mPrefEditor.putString("preferences_home_tz_enabled", "true");
            mPrefEditor.apply();
            mPrefEditor.commit();
        }
        else
        {
            mDeclineHide = false;
            mPrefEditor.putString("preferences_home_tz_enabled", "false");
            mPrefEditor.apply();
            mPrefEditor.commit();
        }
    }
    
    private void notificationFromHostManager(){
        // Asks the host manager which devices should receive calendar messages. Any non-null list,
        // even an empty one, sets the flag true; a null binding, a null list or a failed call
        // leaves it false. The device ids are only logged.
        List<String> nlist = null;

        if(mIUHostManager == null){
            Log.d(TAG,"HostManager  == null ");
            mShouldSendNotificationHostManager = false;
        } else {
            try {
                nlist = mIUHostManager.getDevicesToSend("calendar");
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG,"HostManager exception in calendar");
            }

            mShouldSendNotificationHostManager = false;
            if (nlist != null) {
                for(String device : nlist) {
                    Log.d(TAG,"deviceId [ "+device +"]");
                }
                mShouldSendNotificationHostManager = true;
            } else {
                Log.d(TAG,"deviceId [ no ]");
                mShouldSendNotificationHostManager = false;
            }
        }
    }
     
    /**
     * Dispatches on the intent action; each branch updates shared flags or cached strings and may
     * push a message to mPeerId. A null intent returns 0 before reaching the superclass, and every
     * other intent ends in super.onStartCommand after its branch.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	
        if (intent == null) { return 0; }
        
        // The host manager is queried first, so an alert is forwarded when either the peer enabled
        // notifications or the host manager lists target devices; otherwise it is only logged.
        if (intent.getAction().equalsIgnoreCase(CALENDAR_ACTION_ALERT)){
            Log.i(TAG, "Calendar event notification received: EventID" + intent.getLongExtra(CALENDAR_EVENTID_EXTRA,0) + " isEventAlert " 
                + intent.getBooleanExtra(CALENDAR_ISEVENT, false)  + " notificationID " + intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0));
            notificationFromHostManager();
            if(mShouldSendNotification || mShouldSendNotificationHostManager)
            {
                mIsNotification = true;
                // Cached so a later CALENDAR_ACTION_RESPONSE can echo the same ids; a missing id
                // extra reads as 0.
                mEventId = intent.getLongExtra(CALENDAR_EVENTID_EXTRA,0);
                int notifyId = intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA,0);
                mNotificationId = intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0);
                // Defaults to true here, so an alert without the flag is looked up as an event
                // through getEvent rather than as a task through getTask.
                boolean isEvent = intent.getBooleanExtra(CALENDAR_ISEVENT , true);
                // This plain text remains the payload only if toJSON fails; on success it is
                // replaced by the JSON of the notification model carrying the vCalendar text.
                String uJsonStringToSend = "EVENT_NOTIFICATION with " + intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0)
                        + " eventId is " + intent.getLongExtra(CALENDAR_EVENTID_EXTRA,0);
                String vcs;
                if(isEvent){
                    vcs = getEvent(mEventId);
                } else {
                    vcs = getTask(mEventId);
                }

                uJsonStringToSend += vcs;
                SACalendarActionModel.CalendarNotificationModel notificationModel = new SACalendarActionModel.CalendarNotificationModel("calendar-action-ind",
                        mEventId, notifyId, vcs);
                try {
                    uJsonStringToSend = notificationModel.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept so onServiceConnectionResponse can resend it; sendNotification clears
                // mIsNotification right away, so a resend needs the flag to be set again by
                // another branch.
                mNotificationString = uJsonStringToSend;
                sendNotification(mNotificationString);
            }
        }
        else if (intent.getAction().equals(CALENDAR_ACTION_RESPONSE)){
            // Leaves mIsNotification set and stores the response JSON in mNotificationString
            // without calling sendNotification, so the next new connection replays this response.
            mIsNotification = true;
            mIsAlertResponseSent = true;
            String uJsonStringToSend = "EVENT_NOTIFICATION with " + intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0)
                    + " eventId is " + intent.getLongExtra(CALENDAR_EVENTID_EXTRA,0);
            Log.i(TAG, "CALENDAR_ACTION_RESPONSE"+uJsonStringToSend);
            // Reports success for mEventId and mNotificationId as cached by the last forwarded
            // alert; both hold -1 if no alert has been forwarded yet.
            SACalendarActionModel.EventActionResponse responseWithEventDetails = new SACalendarActionModel.EventActionResponse("calendar-action-rsp",
                    "success", 100, mEventId, mNotificationId);
            // The system notification is cancelled only when an alert id has been cached.
            if(mNotificationId != -1) {
                clearNotification();
            }
            try {
                uJsonStringToSend = responseWithEventDetails.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mNotificationString = uJsonStringToSend;
            if((mConnectionsMap!= null) && mConnectionsMap.get(mPeerId)!=null){
                SACalendarProviderConnection uHandler = mConnectionsMap.get(mPeerId);
                try {
                        uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                        Log.i(TAG,"Message sent to air, via framework");
                    }
                    catch (IOException e) {
                        Log.e(TAG, "Channel IO error while send");
                        e.printStackTrace();
                    }
                }

        }
        else if (intent.getAction().equalsIgnoreCase(CALENDAR_ACTION_UPDATE)){
            // The first update of a window is sent at once and arms a two-second alarm; updates
            // arriving while it is armed are only counted in mCount.
            if(!mTimer) {
                // set timer
                setTimer(new Intent(ACTION_CHECK_TIMER), getApplicationContext(), 2000);

                mIsUpdate = true;
                SACalendarActionModel.EventUpdateRequest request = new SACalendarActionModel.EventUpdateRequest("calendar-update-ind", "add-delete-update", true);
                try {
                    mUpadateString = request.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendUpdate(mUpadateString);
            } else {
                // count updates arriving while the timer is pending
                mCount ++;
            }
        }
        else if (intent.getAction().equalsIgnoreCase(ACTION_CHECK_TIMER)){
            if(DBG_ENG) Log.e(TAG, "ACTION_CHECK_TIMER, " + mCount);
            // Clearing the timer first means the next update intent opens a new window, whether or
            // not a catch-up update goes out below.
            clearTimer(new Intent(ACTION_CHECK_TIMER), getApplicationContext());
            // A catch-up update is sent only when more than ten arrived during the window. For
            // example, a burst of fifteen sends one update at once, leaves mCount at 14 when the
            // alarm fires and sends a second; a burst of six leaves mCount at 5 and sends nothing
            // more.
            if(mCount > 10)
            {
                mCount = 0;
                SACalendarActionModel.EventUpdateRequest request = new SACalendarActionModel.EventUpdateRequest("calendar-update-ind", "add-delete-update", true);
                try {
                 mUpadateString = request.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendUpdate(mUpadateString);
            }
        }
        else if (intent.getAction().equals(CALENDAR_HOSTMANAGER_CONNECT)) {
            if(DBG_ENG) Log.e(TAG, "CALENDAR_HOSTMANAGER_CONNECT");

            Log.d(TAG, intent.getStringExtra("modelNumber") + ", " + intent.getStringExtra("swVersion") + ", " + intent.getStringExtra("devicePlatform") );

            // Binds only when no interface is held. Flag 0 omits BIND_AUTO_CREATE, so this call
            // does not start the host manager; onServiceConnected fires once that service is
            // running.
            if( mIUHostManager == null ){
                Log.d(TAG, "HostManager  == null ");
                Intent intentConnectHost = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
                mContext.bindService(intentConnectHost,mHMServiceConn,0);
            }
        }
        else if (intent.getAction().equals(CALENDAR_HOSTMANAGER_RECONNECT)) {
            if(DBG_ENG) Log.e(TAG, "CALENDAR_HOSTMANAGER_RECONNECT");
            // Binds whether or not an interface is already held.
            Intent intentConnectHost = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
            mContext.bindService(intentConnectHost,mHMServiceConn,0);
        }
        else if (intent.getAction().equals(CALENDAR_HOSTMANAGER_PLUGIN)) {
            // Only one plugin value, compared ignoring case, turns on change alerts, persists
            // isChangeAlertEnabled and registers the events observer. A null extra makes
            // equalsIgnoreCase throw, and the catch below only logs it.
            mPlugin = intent.getStringExtra("plugin");
            Log.d(TAG, "HOSTMANAGER PLUGIN, " + mPlugin);
            try
            {
                if( mPlugin.equalsIgnoreCase("Gear1")){
                    mShouldSendAlert = true;
                    mPrefEditor.putBoolean("isChangeAlertEnabled", true);
                    mPrefEditor.apply();
                    mPrefEditor.commit();
                    getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://com.android.calendar/events"), true, mContentObserverEvents);
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "PlugIn is Error");
            }
        }
        else if (intent.getAction().equals("android.intent.action.PROVIDER_CHANGED")) {
            // Sends an update at once unless the throttle timer is armed, and never arms it
            // itself, so these intents are neither counted nor delayed.
            Log.d(TAG, intent.getAction());
            if(!mTimer)
            {
            SACalendarActionModel.EventUpdateRequest request = new SACalendarActionModel.EventUpdateRequest("calendar-update-ind", "add-delete-update", true);
            try {
                mUpadateString = request.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendUpdate(mUpadateString);
            }
        }
        else if (intent.getAction().equals("com.sec.android.intent.CHANGE_SHARE")) {

            // Only the two hide keys mark an update; other keys are only logged. The new hide
            // values take effect in the next list query, and the pushed update prompts the peer to
            // ask again.
            String key = intent.getStringExtra("key");
            //Deny_Contact
            if(key.equalsIgnoreCase("preferences_hide_contacts_events"))
            {
                mContactHide = intent.getStringExtra("value"); 
                mPrefEditor.putString("preferences_hide_contacts_events", mContactHide);
                mPrefEditor.apply();
                mPrefEditor.commit();

                Log.d(TAG, intent.getAction() + ", ContactHide=" + mContactHide );
                mIsUpdate = true;
            } 
         
            //Deny_Decline
            if(key.equalsIgnoreCase("preferences_hide_declined"))
            {
                // Any value other than true, ignoring case, turns decline hiding off.
                mDeclineHide = intent.getStringExtra("value").equalsIgnoreCase("true") ? true : false;
                mPrefEditor.putBoolean("preferences_hide_declined", mDeclineHide);
                mPrefEditor.apply();
                mPrefEditor.commit();

                Log.d(TAG, intent.getAction() + ", DeclineHide=" + mDeclineHide );
                mIsUpdate = true;
            }
            
            Log.d(TAG, "key=" + key + ", value=" + intent.getStringExtra("value"));
            // mIsUpdate is reset by sendUpdate, so it is true here only if one of the hide keys
            // matched or an earlier update is still marked pending.
            if(mIsUpdate)
            {
                SACalendarActionModel.EventUpdateRequest request = new SACalendarActionModel.EventUpdateRequest("calendar-update-ind", "add-delete-update", true);
                try {
                    mUpadateString = request.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendUpdate(mUpadateString);
            }
        }

        
	return super.onStartCommand(intent, flags, startId);
    }

     public void clearNotification(){
        // Cancels the system notification whose id was cached from the last alert; the only caller
        // checks for -1 first.
        NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mNotificationId);
     }


    @Override
    public IBinder onBind(Intent intent) {
            // Returns LocalBinder without calling the superclass, so in-process clients get this
            // service object directly.
            return mBinder;
    }

    @Override
    public void onCreate() {
        // Order matters. The editor must exist before checkHideContact and checkHideDecline write
        // through it, and those calls set mContactHide and mDeclineHide, which every instance
        // query reads.
        super.onCreate();
        Log.i(TAG, "onCreate of Provider Service, NE02");
        mPreference = getApplicationContext().getSharedPreferences("shared_pref_calendar", 0);
        mPrefEditor = mPreference.edit();
        mShouldSendNotification = mPreference.getBoolean("isNotificationEnabled", false);
        mShouldSendAlert = mPreference.getBoolean("isChangeAlertEnabled", false);
        checkHideContact();
        checkHideDecline();
        // Created even when alerts are off, so a later calendar-change-req or plugin intent can
        // register it; it is registered here only if change alerts were left enabled.
        mContentObserverEvents = new SACalendarEventsObserver(null,getApplicationContext());

        if(mShouldSendAlert) {
            getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://com.android.calendar/events"), true, mContentObserverEvents);
        }

        // Must be set before the bind below and before any intent branch calls bindService through
        // it.
        mContext = this;

        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
        mContext.bindService(intent,mHMServiceConn,0);

    }

    @Override
    public void onDestroy() {
        // Closes every open socket after the superclass teardown.
        super.onDestroy();
        Log.d(TAG,"SACalendar Destroy");
        closeConnection();
    }

    /**
     * Lets code in the same process reach this service instance through the binder returned by
     * onBind.
     */
    public class LocalBinder extends Binder {
        public SACalendarProviderImpl getService() {
            return SACalendarProviderImpl.this;
        }
    }

    /**
     * One instance per accepted socket. mSocketId is set by onServiceConnectionResponse right
     * after connecting and is both the key in mConnectionsMap and the peer id passed to
     * onDataAvailableonChannel.
     */
    public class SACalendarProviderConnection extends SASocket {
        private int mSocketId;
        private static final String TAG = "SACalendarProvider::ConnectionEventHandler";
        public SACalendarProviderConnection() {
            super(SACalendarProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int ChannelId, byte[] data) {
            // Bytes are decoded with the platform default charset, matching the plain getBytes()
            // used on every send.
            String strToUpdateUI = new String(data);
            onDataAvailableonChannel(String.valueOf(mSocketId), ChannelId, strToUpdateUI);
        }

        public void onSpaceAvailable(int ChannelId) {
            Log.v(TAG, mSocketId + ", onSpaceAvailable: " + ChannelId);
        }

        @Override
        public void onError(int channelId, String ErrorString, int Error) {
            Log.e(TAG,mSocketId+", Connection is not alive ERROR: "+ErrorString+"  "+Error);
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, mSocketId + ", Service Connection Terminated");
            // Removes only the entry keyed by this socket's id. mPeerId may still name it, in
            // which case pushes to mPeerId find no handler and send nothing until a new connection
            // replaces it.
            mClientsConnected--;
            Log.d(TAG, "Connected clients are now " + mClientsConnected);
            if((mConnectionsMap!= null)){
                // Iterates over a copy of the keys so removing entries inside the loop does not
                // disturb the iteration.
                List<String> listConnections = new ArrayList<String>(mConnectionsMap.keySet());
                if( listConnections!= null) {
                    // removing only this socket's connection via client ID
                    for (String s : listConnections) {
                        if (s.equals(String.valueOf(mSocketId))) {
                            Log.d(TAG,"removing connections with KEYS " +s);
                            mConnectionsMap.remove(s);
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void onDataAvailableonChannel(String uConnectedPeerId, long channelId,
                                          String uJsonReceived) {
        // Picks a handler by substring match on the raw JSON in the order of the branches below,
        // so only the first matching request name is served. Replies go to the socket that sent
        // the request, looked up by uConnectedPeerId, and are dropped when no client is counted or
        // that socket is gone.
        Log.i(TAG, "This is response received, "
                + "uConnectedPeerId=" + uConnectedPeerId
                + ", mPeerId="+ mPeerId + ","
                + uJsonReceived);
        if (uJsonReceived.contains("calendar-list-req")) {
            try {
                SACalendarFetchModel.CalendarFetchRequest uRequestReceived = new SACalendarFetchModel.CalendarFetchRequest();
                try {
                    uRequestReceived.fromJSON(uJsonReceived);
                    // The text length limit goes down to getEventInfo, where 0 or less means no
                    // truncation.
                    int max_text = uRequestReceived.getMaxTextLength();
                    if(DBG_ENG) Log.d(TAG,"message_request rcvd: (" + max_text + ")" + uRequestReceived.getDays());
                    List<SACalendarFetchModel.CalendarModelJson> list = getCalendarEvents(uRequestReceived.getDays(),max_text);
                    Log.d(TAG, "calendars_list");
                    SACalendarFetchModel.CalendarFetchResponse uResponse = new SACalendarFetchModel.CalendarFetchResponse("calendar-list-rsp",
                            "SUCCESS", 0, list.size(), list);
                    String uJsonStringToSend = uResponse.toJSON().toString();
                    if( DBG ) Log.d(TAG, "count=" + uResponse.getMessageCount());
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
                        SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
                        if (uHandler != null)
                        {
                            try
                            {
                                uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                            } catch (IOException e) {
                                Log.e(TAG, "Channel IO error while send");
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A request that fails to parse gets a failure reply on the same socket; the
                    // peer id string is a socket id, so Integer.valueOf turns it back into the
                    // number sendErrorMsg expects.
                    sendErrorMsg("calendar-list-rsp", Integer.valueOf(uConnectedPeerId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (uJsonReceived.contains("calendar-upcomingevent-req")) {
            try {
                SACalendarFetchModel.CalendarFetchRequest uRequestReceived = new SACalendarFetchModel.CalendarFetchRequest();
                try {
                    // A parse failure is only logged here because getNextEvent uses no request
                    // fields.
                    uRequestReceived.fromJSON(uJsonReceived);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Holds at most one entry: the next timed instance starting later today, or else
                // an event covering the whole day.
                List<SACalendarFetchModel.CalendarModelJson> vcs = getNextEvent();
                int count = vcs.size();
                Log.d(TAG,"Next Coming event....");
                SACalendarFetchModel.CalendarFetchResponse uResponse = new SACalendarFetchModel.CalendarFetchResponse("calendar-upcomingevent-rsp",
                    "SUCCESS", 0, count, vcs);
                try {
                    String uJsonStringToSend = uResponse.toJSON().toString();
                    if( DBG ) Log.d(TAG, "count=" + uResponse.getMessageCount());
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
                        SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
                        if (uHandler != null)
                        {
                            try
                            {
                                uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                            } catch (IOException e) {
                                Log.e(TAG, "Channel IO error while send");
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (uJsonReceived.contains("calendar-action-req")) {
            SACalendarActionModel.EventActionRequstModel request = new SACalendarActionModel.EventActionRequstModel();
            try {
                request.fromJSON(uJsonReceived);
            } catch (JSONException e) {
                e.printStackTrace();
                sendErrorMsg("calendar-action-rsp", Integer.valueOf(uConnectedPeerId));
            }

            // The broadcast asks the calendar app to act on the alert; the peer's action string
            // counts as a dismiss when it contains dis, and otherwise bDismiss stays false.
            long eventid = request.getEventId();
            int notificationid = request.getNotifyId();
            boolean isEventAlert = request.isEvent();
            boolean bDismiss = false;
            long[] timeInfo = new long[2];
            if(request.getMessageAction().contains("dis") ){
                bDismiss = true;
            }
            Intent mSendCalIntent = new Intent();
            mSendCalIntent.setAction(CALENDAR_ACTION_DISMISS_SNOOZE);
            mSendCalIntent.putExtra(CALENDAR_EVENTID_EXTRA,eventid);
            mSendCalIntent.putExtra(CALENDAR_ISEVENT,isEventAlert);
            mSendCalIntent.putExtra(CALENDAR_NOTIFICATION_EXTRA,notificationid);
            mSendCalIntent.putExtra("bDismiss",bDismiss);
            // Times are looked up only for event alerts with a positive id; when no event row is
            // found, both extras carry 0 from the new array.
            if(isEventAlert && eventid > 0) {
                retrieveStartEndTimeByQuery(eventid, timeInfo);           
                long eventStartTime = timeInfo[0];
                long eventEndTime = timeInfo[1];
                mSendCalIntent.putExtra("eventstart",eventStartTime);
                mSendCalIntent.putExtra("eventend",eventEndTime);
            }
            getApplicationContext().sendBroadcast(mSendCalIntent);
        }
        else if (uJsonReceived.contains("calendar-notification-req")) {
            // Records the plugin value and clears the host manager flag, leaving the peer's own on
            // or off choice in mShouldSendNotification until the next alert refreshes the flag.
            mPlugin = "Gear1";
            mShouldSendNotificationHostManager = false;
            SACalendarActionModel.EventNotificationRequestModel eventNotificationRequestModel =
                    new SACalendarActionModel.EventNotificationRequestModel(null,null);
            try {
                eventNotificationRequestModel.fromJSON(uJsonReceived);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only on, ignoring case, enables forwarding; any other value disables it. Both
            // outcomes are persisted and answered with success on the requesting socket.
            if(eventNotificationRequestModel.getValue().equalsIgnoreCase("on")) {
               mPrefEditor.putBoolean("isNotificationEnabled", true);
                mPrefEditor.apply();
                mPrefEditor.commit();
                mShouldSendNotification = true;
                SACalendarActionModel.EventNotificationResponseModel eventNotificationResponseModel =
                        new SACalendarActionModel.EventNotificationResponseModel("calendar-notification-rsp",
                                "success");
                try {
                    String uJsonStringToSend = eventNotificationResponseModel.toJSON().toString();
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
                        SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
                        if (uHandler != null)
                        {
                            try
                            {
                                uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                            } catch (IOException e) {
                                Log.e(TAG, "Channel IO error while send");
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                mPrefEditor.putBoolean("isNotificationEnabled", false);
                mPrefEditor.apply();
                mPrefEditor.commit();

                mShouldSendNotification = false;
                SACalendarActionModel.EventNotificationResponseModel eventNotificationResponseModel =
                        new SACalendarActionModel.EventNotificationResponseModel("calendar-notification-rsp",
                                "success");
                try {
                    String uJsonStringToSend = eventNotificationResponseModel.toJSON().toString();
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
                        SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
                        if (uHandler != null)
                        {
                            try
                            {
                                uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                            } catch (IOException e) {
                                Log.e(TAG, "Channel IO error while send");
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (uJsonReceived.contains("calendar-change-req")) {
            SACalendarActionModel.EventAlertRequestModel alertRequestModel = new SACalendarActionModel.EventAlertRequestModel(null,null);
            try {
                alertRequestModel.fromJSON(uJsonReceived);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Turning alerts on persists the flag and registers the observer on the calendar
            // events URI including descendants; any other value persists off and unregisters it.
            // Both reply success.
            if(alertRequestModel.getValue().equalsIgnoreCase("on")) {
                mPrefEditor.putBoolean("isChangeAlertEnabled", true);
                mPrefEditor.apply();
                mPrefEditor.commit();
                mShouldSendAlert = true;
                getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://com.android.calendar/events"), true, mContentObserverEvents);
                SACalendarActionModel.EventAlertResponseModel alertResponseModel =
                        new SACalendarActionModel.EventAlertResponseModel("calendar-change-rsp",
                                "success");
                try {
                    String uJsonStringToSend = alertResponseModel.toJSON().toString();
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
                        SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
                        if (uHandler != null)
                        {
                            try
                            {
                                uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                            } catch (IOException e) {
                                Log.e(TAG, "Channel IO error while send");
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                mPrefEditor.putBoolean("isChangeAlertEnabled", false);
                mPrefEditor.apply();
                mPrefEditor.commit();
                mShouldSendAlert = false;
                getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserverEvents);
                SACalendarActionModel.EventAlertResponseModel alertResponseModel =
                        new SACalendarActionModel.EventAlertResponseModel("calendar-change-rsp",
                                "success");
                try {
                    String uJsonStringToSend = alertResponseModel.toJSON().toString();
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
                        SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
                        if (uHandler != null)
                        {
                            try
                            {
                                uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                            } catch (IOException e) {
                                Log.e(TAG, "Channel IO error while send");
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }  else if (uJsonReceived.contains("calendar-listwithtime-req")) {
        	try {
        		SACalendarFetchModel.CalendarFetchWithTimeRequest uRequestReceived = new SACalendarFetchModel.CalendarFetchWithTimeRequest();
        		try {
        			uRequestReceived.fromJSON(uJsonReceived);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}

                if (DBG_ENG) {
                    Log.d(TAG, "message_request rcvd: (" + uRequestReceived.getMaxTextLength() + ")" + uRequestReceived.getStartTime() + " " + uRequestReceived.getEndTime());
                }

                int max_text = uRequestReceived.getMaxTextLength();
        		// Start and end come straight from the request in millis; the all-day query shifts
        		// them by the local offset before using them.
        		List<SACalendarFetchModel.CalendarModelJson> list = getCalendarEventWithTime(uRequestReceived.getStartTime(), uRequestReceived.getEndTime(), max_text);
                Log.d(TAG, "calendars_list");

        		SACalendarFetchModel.CalendarFetchResponse uResponse = new SACalendarFetchModel.CalendarFetchResponse("calendar-listwithtime-rsp",
        				"SUCCESS", 0, list.size(), list);
        		try {
        			String uJsonStringToSend = uResponse.toJSON().toString();
                    if (DBG) Log.d(TAG, "count=" + uResponse.getMessageCount());
                    if ((mConnectionsMap != null) && (mClientsConnected > 0)) {
        				SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
        				if (uHandler != null) {
        			  		try {
        			  			uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
        			  		} catch (IOException e) {
        			  			Log.e(TAG, "Channel IO error while send");
        			  			e.printStackTrace();
        			  		}
                            }

        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    }

    private String getEvent(long eventId){
        if(DBG_ENG) Log.i(TAG,"getEvent: for eventId = " + eventId);
        // Looks up one visible event by id and turns it into vCalendar text; the long id is
        // concatenated into the selection. Each row overwrites vCal, so with several rows the last
        // wins, and no row or a failed query returns null.
        Uri eventUri = Uri.parse("content://com.android.calendar/events");
        String[] projection = new String[] { Events.TITLE, Events.DTSTART, Events.DTEND, Events.DESCRIPTION,
                Events.DURATION, Events.LAST_DATE, Events.EVENT_LOCATION, Events.EVENT_TIMEZONE ,Events.DELETED  , Events._ID} ;
        String selection = " _id = "+eventId+" AND visible = 1";
        Cursor managedCursor = null;
        String vCal = null;
        if(DBG_ENG) Log.d(TAG, "getEvent, selection=" + selection);
        try {
            managedCursor = this.getContentResolver().query(eventUri, projection,
                    selection, null, null);
            if(managedCursor != null)
            {
            Log.i(TAG,"getEvents Number of vCalenders found : " + managedCursor.getCount());
            if(managedCursor.moveToFirst()){
              
                int colTitle = managedCursor.getColumnIndex(projection[0]);
                int colBegin = managedCursor.getColumnIndex(projection[1]);
                int colEnd = managedCursor.getColumnIndex(projection[2]);
                int colDesc = managedCursor.getColumnIndex(projection[3]);
                int colDur = managedCursor.getColumnIndex(projection[4]);
                int colLastDate = managedCursor.getColumnIndex(projection[5]);
                int colELoc = managedCursor.getColumnIndex(projection[6]);
                int colETime = managedCursor.getColumnIndex(projection[7]);
                int del = managedCursor.getColumnIndex(projection[8]);
                int colId = managedCursor.getColumnIndex(projection[9]);
                        do {

                    SACalendarStructure cs = new SACalendarStructure();
                    SACalendarStructure.EventStruct es = new SACalendarStructure.EventStruct();
                    es.id = managedCursor.getString(colId);
                    es.title = managedCursor.getString(colTitle);
                    es.description = managedCursor.getString(colDesc);
                    // Start, end and last date are stored as millis strings; getDateTimeStr turns
                    // them into yyyyMMddTHHmmssZ stamps, and a null column gives null.
                    es.dtstart = getDateTimeStr(managedCursor.getString(colBegin));
                    es.dtend = getDateTimeStr(managedCursor.getString(colEnd));
                    es.duration = managedCursor.getString(colDur);
                    es.deleted = managedCursor.getString(del);
                    es.last_date = getDateTimeStr(managedCursor.getString(colLastDate));
                    es.event_location = managedCursor.getString(colELoc);
                    es.timezone = managedCursor.getString(colETime);
                    cs.addEventList(es);
                    cs.timezone = es.timezone;
                    SACalendarVCalComposer vcc = new SACalendarVCalComposer();
                    try {
                        vCal = vcc.createVCal(cs, 2, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    } while (managedCursor.moveToNext());
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(managedCursor != null)
            {
                managedCursor.close();
            }
        }
        return vCal;
    }

    private List<SACalendarFetchModel.CalendarModelJson> getNextEvent()
    {
        Cursor cursorInstance = null;

        boolean hasNextEvent = false;
        List<SACalendarFetchModel.CalendarModelJson> listVcs = new ArrayList<SACalendarFetchModel.CalendarModelJson>();

        // Three boundaries are taken: now, local midnight of today, and 24 hours after that
        // midnight. The instance window runs from now to that end.
        Time mTime = new Time();
        mTime.setToNow(); 
        mTime.timezone = Time.getCurrentTimezone();
        final long mCurrentMillis = mTime.normalize(true);

        Time mTodayTime = new Time();
        mTodayTime.setToNow();
        mTodayTime.hour = 0;
        mTodayTime.minute = 0;
        mTodayTime.second = 0;
        mTodayTime.timezone = Time.getCurrentTimezone();
        final long mStartMillis = mTodayTime.normalize(true);
        final long mEndMillis = mStartMillis + 24 * 60 * 60 * 1000;

        Builder builder = INSTANCES_CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, mCurrentMillis);
        ContentUris.appendId(builder, mEndMillis);
        Uri uri = builder.build();

        try
        {
            // Because the window starts at now, the provider also returns instances that began
            // earlier but still overlap it; the begin filter drops those. LIMIT 1 is appended to
            // the sort order, so at most the earliest upcoming instance comes back.
            String selection = "begin>= ? AND DELETED = 0 AND visible = 1";
            String[] selectionsArgs = {
                String.valueOf(mCurrentMillis)
            };

            if(DBG_ENG) Log.d(TAG, "getNextEvent, selection=" + selection);
            cursorInstance = getContentResolver()
                             .query(uri, INSTANCES_PROJECTIONS, selection, selectionsArgs, "begin ASC LIMIT  1");
            
            if ( cursorInstance != null ) {
                if ( cursorInstance.moveToFirst() ) {
                    while (true) {
                       
                        try
                        {
                            SACalendarStructure cs = new SACalendarStructure();
                            SACalendarStructure.EventStruct es = getEventInfo(cursorInstance, 0);

                            String startTime = cursorInstance.getString(cursorInstance.getColumnIndex(Instances.BEGIN));
                            String eventTZ = getDateTimeStr(startTime);
                            String currentTZ = getDateTimeStr(Long.toString(mCurrentMillis));
                            
                            // The part before T is the yyyyMMdd date, so comparing it checks that
                            // the instance starts on the same date as now.
                            String[] splitEvent = eventTZ.split("T");
                            String[] splitCurrent = currentTZ.split("T");

                            if(DBG_ENG) Log.d(TAG, splitEvent[0] + ", " + splitCurrent[0]);

                            if(splitEvent[0].equals(splitCurrent[0]))
                            {
                                cs.addEventList(es);
                                SACalendarVCalComposer vcc = new SACalendarVCalComposer();
                                hasNextEvent = true;
                                try
                                {
                                    String calVal = vcc.createVCal(cs, 2, 0);
                                    listVcs.add(new SACalendarFetchModel.CalendarModelJson(calVal));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                // Instances on another date add nothing, which leaves hasNextEvent
                                // false and triggers the fallback below.
                                if(DBG_ENG) Log.d(TAG, "Date is different");
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // A failure while reading the row returns what has been collected so
                            // far; the finally block still closes the cursor.
                            return listVcs;
                        }
                        if (!cursorInstance.moveToNext())
                        {
                            break;
                        }
                    }
                }
            }

            // With no timed instance left today, the method looks for one event covering the whole
            // day.
            if(!hasNextEvent)
            {

                if(cursorInstance != null)
                {
                    cursorInstance.close();
                    cursorInstance = null;
                }
                // Same date fields but read in UTC, since CalendarContract stores all-day
                // instances on UTC midnight boundaries. The window is the union of the UTC day and
                // the local day. At UTC+9, local midnight is 15:00 UTC on the previous day, so
                // start comes from the local day and end from the UTC day.
                Time mTodayTime1 = new Time();
                mTodayTime1.setToNow();
                mTodayTime1.hour = 0;
                mTodayTime1.minute = 0;
                mTodayTime1.second = 0;
                mTodayTime1.timezone = "UTC";
                final long mAlldayStartMillis = mTodayTime1.normalize(true);
                final long mAlldayEndMillis = mAlldayStartMillis + 24 * 60 * 60 * 1000;

                long start = (mAlldayStartMillis < mStartMillis) ? mAlldayStartMillis : mStartMillis;
                long end = (mAlldayEndMillis > mEndMillis) ? mAlldayEndMillis : mEndMillis;

                builder = INSTANCES_CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, start);
                ContentUris.appendId(builder, end);
                uri = builder.build();

                String allDaySelection;
                // An all-day instance must cover the whole UTC day and a timed one the whole local
                // day; the contactHide form also drops rows with a contact_id. Arguments follow
                // placeholder order: UTC start and end, then local start and end.
                String contactShow = " ( ( (  begin <= ? AND end >= ? ) AND allDay =1  ) OR ( ( begin <= ? AND end >= ? ) AND  allDay =0 ) ) AND deleted = 0  AND visible = 1";
                String contactHide = " ( ( (  begin <= ? AND end >= ? ) AND allDay =1  ) OR ( ( begin <= ? AND end >= ? ) AND  allDay =0 ) ) AND deleted = 0  AND contact_id IS NULL  AND visible = 1";
                if (mContactHide.equalsIgnoreCase("true")) {
                    allDaySelection = contactHide;
                } else {
                    allDaySelection = contactShow;
                }

                String[] allDaySelectionArgs = {
                    Long.toString(mAlldayStartMillis), Long.toString(mAlldayEndMillis),
                    Long.toString(mStartMillis), Long.toString(mEndMillis)
                };

                cursorInstance = getContentResolver()
                    .query(uri, INSTANCES_PROJECTIONS, allDaySelection, allDaySelectionArgs, "begin ASC ,  title ASC  LIMIT  1");

                if ( cursorInstance != null ) {
                    if ( cursorInstance.moveToFirst() ) {
                        SACalendarStructure cs = new SACalendarStructure();
                        SACalendarStructure.EventStruct es = getEventInfo(cursorInstance, 0);
                        // allDay is forced to 1 on the result, even when the matched row is a
                        // timed instance spanning the whole day.
                        es.allDay = "1";
                        cs.addEventList(es);
                        SACalendarVCalComposer vcc = new SACalendarVCalComposer();
                        try
                        {
                            String calValAllday = vcc.createVCal(cs, 2, 0);
                            listVcs.add( new SACalendarFetchModel.CalendarModelJson(calValAllday) );
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(cursorInstance != null)
            {
                cursorInstance.close();
            }
        }
        return listVcs;
    }

    private String getTask(long eventId){
        Log.i(TAG,"getEvent: for eventId = " + eventId);
        // Reads a task's id and subject from the syncTasks table and passes 1 as the last
        // createVCal argument where events pass 0. Other fields stay unset, the last row wins, and
        // no row returns null.
        Uri eventUri = Uri.parse("content://com.android.calendar/syncTasks");
        String[] projection = new String[] {  "_id" , "subject"} ;
        String selection = " _id = "+eventId+" AND visible= 1";
        Cursor managedCursor = null;
        String vCal = null;
        if(DBG_ENG) Log.d(TAG, "getTask, selection=" + selection);
        try {
            managedCursor = this.getContentResolver().query(eventUri, projection,
                    selection, null, null);
            if(managedCursor != null)
            {
                Log.i(TAG,"getEvents Number of vCalenders found : " + managedCursor.getCount());
                if(managedCursor.moveToFirst()){

                    int colId = managedCursor.getColumnIndex( projection[0] );
                    int colTitle = managedCursor.getColumnIndex( projection[1] );
                    do {

                        SACalendarStructure cs = new SACalendarStructure();
                        SACalendarStructure.EventStruct es = new SACalendarStructure.EventStruct();
                        es.id = managedCursor.getString(colId);
                        es.title = managedCursor.getString(colTitle);
                        cs.addEventList(es);
                        cs.timezone = es.timezone;
                        SACalendarVCalComposer vcc = new SACalendarVCalComposer();
                        try {
                            vCal = vcc.createVCal(cs, 2, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (managedCursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(managedCursor != null)
            {
            managedCursor.close();
            }
        }
        return vCal;
    }

    /* Retrieve non all-day event instances of the current day (24 hours) */
    private Cursor getTodayInstances(){
        // Local midnight and 24 hours later bound the day. The three OR clauses match instances
        // that start inside the day, end inside it, or span it completely, and each argument pair
        // repeats that window. For example, an instance from 23:00 the previous evening to 01:00
        // matches through its end.
        Time mStartTime = new Time();
        mStartTime.setToNow();
        mStartTime.hour = 0;
        mStartTime.minute = 0;
        mStartTime.second = 0;
        mStartTime.timezone = Time.getCurrentTimezone();
        final long mStartMillis = mStartTime.normalize(true);
        final long mEndMillis = mStartMillis + 24 * 60 * 60 * 1000;

        Builder builder = INSTANCES_CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, mStartMillis);
        ContentUris.appendId(builder, mEndMillis);
        Uri uri = builder.build();

        String selection = "( ( (begin >= ? AND begin < ? ) OR ( end > ? AND end <= ? ) OR ( begin <= ? AND end >= ? ) ) AND allDay=0 ) AND visible= 1";

        if (mDeclineHide)
        {
            selection += DECLINEHIDE;
        }
        if(DBG_ENG) Log.d(TAG, "getTodayInstances, selection=" + selection);

        String[] selectionArgs = {
            Long.toString(mStartMillis), Long.toString(mEndMillis),
            Long.toString(mStartMillis), Long.toString(mEndMillis),
            Long.toString(mStartMillis), Long.toString(mEndMillis)
        };
        // Sorted by latest begin first, so when getCalendarEvents caps the count, the latest
        // instances of the day are the ones kept.
        return getContentResolver().query(uri, INSTANCES_PROJECTIONS, selection, selectionArgs, "begin DESC");
    }

    private Cursor getTodayAlldayInstances(){

        // The day is UTC midnight of the local date, since all-day instances sit on UTC
        // boundaries; a row matches only if it covers that whole UTC day, minus contact rows when
        // hiding contacts and declined rows when hiding declines.
        Time mStartTime = new Time();
        mStartTime.setToNow();
        mStartTime.hour = 0;
        mStartTime.minute = 0;
        mStartTime.second = 0;
        mStartTime.timezone = "UTC";
        final long mStartMillis = mStartTime.normalize(true);
        final long mEndMillis = mStartMillis + 24 * 60 * 60 * 1000;

        Builder builder = INSTANCES_CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, mStartMillis);
        ContentUris.appendId(builder, mEndMillis);
        Uri uri = builder.build();

        String selectionContactShow = "(  (  begin<= ? AND end>= ? ) AND allDay= 1  AND DELETED = 0) AND visible = 1";
        String selectionContactHide = "(  (  begin<= ? AND end>= ? ) AND allDay= 1  AND DELETED = 0) AND contact_id IS NULL AND visible = 1";
        String selection;

        if (mContactHide.equalsIgnoreCase("true"))
        {
            selection = selectionContactHide;
        }
        else
        {
            selection = selectionContactShow;
        }

        if (mDeclineHide)
        {
            selection += DECLINEHIDE;
        }
        if(DBG_ENG) Log.d(TAG, "getTodayAlldayInstances, selection=" + selection);
        String[] selectionArgs = {
            Long.toString(mStartMillis), Long.toString(mEndMillis)
        };
        return getContentResolver().query(uri, INSTANCES_PROJECTIONS, selection, selectionArgs, "begin DESC");
    }
    
    /* Retrieve Event for specific range of time */
    private Cursor getEventInstancesWithTime(long startMillis, long endMillis) {

        // Same overlap test as getTodayInstances, but on the caller's window and with deleted rows
        // excluded.
        Builder builder = INSTANCES_CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);
        Uri uri = builder.build();

        
        String selection = "( ( (begin >= ? AND begin < ? ) OR ( end > ? AND end <= ? ) OR ( begin <= ? AND end >= ? ) ) AND allDay = 0 AND DELETED = 0 ) AND visible= 1";

        if (mDeclineHide)
        {
            selection += DECLINEHIDE;
        }
        if(DBG_ENG) Log.d(TAG, "selection=" + selection);

        String[] selectionArgs = {
            Long.toString(startMillis), Long.toString(endMillis),
            Long.toString(startMillis), Long.toString(endMillis),
            Long.toString(startMillis), Long.toString(endMillis)
        };
        return getContentResolver().query(uri, INSTANCES_PROJECTIONS, selection, selectionArgs, "begin DESC");
    }

    private Cursor getEventAlldayInstancesWithTime(long startMillis, long endMillis){

        // gap is local midnight minus UTC midnight for today's date, which is the local offset
        // negated; at UTC+9 it is minus nine hours. Subtracting it moves the caller's local window
        // onto UTC boundaries, so a request starting at local midnight becomes UTC midnight of the
        // same date, where all-day instances begin.
        Time mStartTime = new Time();
        mStartTime.setToNow();
        mStartTime.hour = 0;
        mStartTime.minute = 0;
        mStartTime.second = 0;
        mStartTime.timezone = "UTC";
        final long mUTCMillis = mStartTime.normalize(true);
        mStartTime.timezone = Time.getCurrentTimezone();
        final long mLocalMillis = mStartTime.normalize(true);
        final long gap = mLocalMillis - mUTCMillis;
        if(DBG_ENG) Log.d(TAG, "mUTCMillis=" + mUTCMillis + ", mLocalMillis=" + mLocalMillis + ", gap=" + gap);

        final long mStartMillis = startMillis - gap;
        final long mEndtMillis = endMillis - gap;
        if(DBG_ENG) Log.d(TAG, "Convert Time, mUTCMillis=" + mUTCMillis + ", mStartMillis=" + mStartMillis);
        
        Builder builder = INSTANCES_CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, mStartMillis);
        ContentUris.appendId(builder, mEndtMillis);
        Uri uri = builder.build();

        String selection;
        String selectionContactHide = "(  (  begin<= ? AND end>= ? ) AND allDay= 1  AND DELETED = 0) AND contact_id IS NULL  AND visible = 1";
        String selectionContactShow = "(  (  begin<= ? AND end>= ? ) AND allDay= 1  AND DELETED = 0) AND visible = 1";
        if (mContactHide.equalsIgnoreCase("true"))
        {
            selection = selectionContactHide;
        }
        else
        {
            selection = selectionContactShow;
        }

        if (mDeclineHide)
        {
            selection += DECLINEHIDE;
        }
        if(DBG_ENG) Log.d(TAG, "getEventAlldayInstancesWithTime, selection=" + selection);
        String[] selectionArgs = {
            Long.toString(mStartMillis), Long.toString(mEndtMillis)
        };
        return getContentResolver().query(uri, INSTANCES_PROJECTIONS, selection, selectionArgs, "begin DESC");
    }

    /**
     * Reads the instance's event id, begin and end, then loads the parent event row. dtstart and
     * dtend come from the instance, so each occurrence of a recurring event keeps its own times. A
     * null cursor or missing event row yields an empty struct, and query exceptions reach the
     * caller because only a finally block closes the cursor.
     */
    private SACalendarStructure.EventStruct getEventInfo(Cursor cursorInstance, int max)
    {
        Cursor cursorSchedule = null;
        SACalendarStructure.EventStruct es = new SACalendarStructure.EventStruct();

        if ( cursorInstance != null ) {
            int eventId = cursorInstance.getInt(cursorInstance.getColumnIndex(Instances.EVENT_ID));
            String start = cursorInstance.getString(cursorInstance.getColumnIndex(Instances.BEGIN));
            String end = cursorInstance.getString(cursorInstance.getColumnIndex(Instances.END));
            try {
                cursorSchedule = getContentResolver()
                     .query(SCHEDULE_CONTENT_URI, EVENT_PROJECTION, SCHEDULE_WHERE_CLAUSE , new String[] {String.valueOf(eventId)}, null);

             if(cursorSchedule != null && cursorSchedule.moveToFirst() ) {
                 //check maximum text
                 if( max > 0 ) {
                    String title = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[0]));
                    int length = 0;
                    if( title != null ) {
                        length = title.length();
                        if( length >= max) {
                            es.title = title.substring(0,max);
                        } else {
                            es.title = title;
                        }
                    }

                    String description = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[3]));
                    if( description  != null ){
                        length = description.length();
                        if( length >= max ) {
                            es.description = description.substring(0,max);
                         } else {
                            es.description = description;
                         }
                    }

                    String event_location = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[6]));
                    if( event_location != null ) {
                        length = event_location.length();
                        if( length > max ) {
                            es.event_location = event_location.substring(0,max);
                        } else {
                            es.event_location = event_location;
                        }
                    }
                 } else {
                     es.title = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[0]));
                     es.description = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[3]));
                     es.event_location = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[6]));
                 }
                 es.dtstart = getDateTimeStr(start);
                 es.dtend = getDateTimeStr(end);
                 es.duration = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[4]));
                 es.last_date = getDateTimeStr(cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[5])));
                 es.timezone = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[7]));
                 es.deleted = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[8]));
                 es.allDay = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[9]));
                 es.color = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[10]));
                 // The event's own color replaces the calendar color when it is set.
                 if (cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[11])) != null)
                     es.color = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[11])); //Event color
                 // uid carries the event row's _id.
                 es.uid = cursorSchedule.getString(cursorSchedule.getColumnIndex(EVENT_PROJECTION[12]));
             }
            }
            finally
            {
                if(cursorSchedule != null)
                {
                    cursorSchedule.close();
                }
            }
        }
        return es;
    }

    private List<SACalendarFetchModel.CalendarModelJson> getCalendarEvents(int days, int max_text_length){

        Cursor cursorInstance = null;
        Cursor cursorInstanceAllday = null;
        List<SACalendarFetchModel.CalendarModelJson> listOfVCS = null;
        // max stays 0 for a zero or negative limit, which turns truncation off in getEventInfo.
        int max = 0;
        if( max_text_length > 0 ) {
            max = max_text_length;
        }
        try {
            Log.i(TAG,"getEvents("+ days +" days), "+max_text_length);
            listOfVCS = new ArrayList<SACalendarFetchModel.CalendarModelJson>();

            // Both of today's queries run before counting, so the cap can be split between them.
            cursorInstanceAllday = getTodayAlldayInstances();
            cursorInstance = getTodayInstances();

            int countAllday = cursorInstanceAllday.getCount();
            int count = cursorInstance.getCount();
            if(DBG_ENG) Log.d(TAG, "countAllday=" + countAllday + ", count=" + count);
            int eventCount = countAllday + count;

            int maxCount = 0;
            int maxCountAllday = 0;
            // Example: 70 all-day and 40 timed make 110, over the cap of 100. Only all-day exceeds
            // 50, so all-day gets 100 - 40 = 60 and timed keeps 40. With 80 and 80, each gets 50;
            // with 30 all-day and 90 timed, all-day keeps 30 and timed gets 70.
            if (eventCount > MAX_TODAY_EVENT_COUNT) {
                if (countAllday > 50 && count > 50) {
                    maxCountAllday = 50;
                    maxCount = 50;
                } else if (countAllday > 50) {
                    maxCountAllday = MAX_TODAY_EVENT_COUNT - count;
                    maxCount = count;
                } else {
                    maxCountAllday = countAllday;
                    maxCount = MAX_TODAY_EVENT_COUNT - countAllday;
                }
            } else {
                maxCountAllday = countAllday;
                maxCount = count;
            }
            if(DBG_ENG) Log.d(TAG, "maxCountAllday=" + maxCountAllday + ", maxCount=" + maxCount);

            int j = 0;
            if ( maxCountAllday > 0 && cursorInstanceAllday.moveToFirst() ) {
                while (true) {
                    SACalendarStructure cs = new SACalendarStructure();
                    SACalendarStructure.EventStruct es = getEventInfo(cursorInstanceAllday, max);
                    cs.addEventList(es);
                    cs.timezone = es.timezone;

                    j++;
                    SACalendarVCalComposer vcc = new SACalendarVCalComposer();
                    try {
                        String calValAllday = vcc.createVCal(cs, 2, 0);
                        listOfVCS.add(new SACalendarFetchModel.CalendarModelJson(calValAllday) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stops at the end of the cursor, at the all-day share, or at the overall cap.
                    if (!cursorInstanceAllday.moveToNext() ||
                        (j >= maxCountAllday) ||
                        (j >= MAX_TODAY_EVENT_COUNT)) {
                        break;
                    }
                }
            }
            // all-day events already sent count towards the overall limit
            int i = j;
            // maxCount only gates entry. The loop stops when i, which starts at the all-day count,
            // reaches the cap, so after 60 all-day entries at most 40 timed ones follow.
            if ( maxCount > 0 && cursorInstance.moveToFirst() ) {
                while (true) {
                    SACalendarStructure cs = new SACalendarStructure();
                    SACalendarStructure.EventStruct es = getEventInfo(cursorInstance, max);
                    cs.addEventList(es);
                    cs.timezone = es.timezone;

                    i++;
                    SACalendarVCalComposer vcc = new SACalendarVCalComposer();
                    try {
                        String calVal = vcc.createVCal(cs, 2, 0);
                        listOfVCS.add( new SACalendarFetchModel.CalendarModelJson(calVal) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!cursorInstance.moveToNext() ||
                        (i >= MAX_TODAY_EVENT_COUNT)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(cursorInstanceAllday != null )
            {
                cursorInstanceAllday.close();
            }  
            if( cursorInstance != null)
            {
                cursorInstance.close();
            }
        }
        return listOfVCS;
    }

    /**
     * Mirrors getCalendarEvents on a caller-given window, with the same cap split; all-day matches
     * use the offset-shifted window from getEventAlldayInstancesWithTime.
     */
    private List<SACalendarFetchModel.CalendarModelJson> getCalendarEventWithTime(long startTime, long endTime, int max_text_length){

        List<SACalendarFetchModel.CalendarModelJson> listOfVCS = null;
        Cursor cursorInstance = null;
        Cursor cursorInstanceAllday = null;
        int max = 0;
        if( max_text_length > 0 ) {
            max = max_text_length;
        }

        try {
            Log.i(TAG,"getEvents(" + startTime + ", "+ endTime +")");
            listOfVCS = new ArrayList<SACalendarFetchModel.CalendarModelJson>();

            // The timed query runs first here, but all-day entries are still added to the list
            // first, as in getCalendarEvents.
            cursorInstance = getEventInstancesWithTime(startTime, endTime);
            cursorInstanceAllday = getEventAlldayInstancesWithTime(startTime,endTime);

            int countAllday = cursorInstanceAllday.getCount();
            int count = cursorInstance.getCount();
            if(DBG_ENG) Log.d(TAG, "countAllday=" + countAllday + ", count=" + count);
            int eventCount = countAllday + count;

            int maxCount = 0;
            int maxCountAllday = 0;
            if(eventCount > MAX_TODAY_EVENT_COUNT){
                if(countAllday > 50 && count > 50){
                    maxCountAllday = 50;
                    maxCount = 50;
                } else if(countAllday > 50) {
                    maxCountAllday = MAX_TODAY_EVENT_COUNT - count;
                    maxCount = count;
                } else {
                    maxCountAllday = countAllday;
                    maxCount = MAX_TODAY_EVENT_COUNT - countAllday;
                }
            } else {
                maxCountAllday = countAllday;
                maxCount = count;
            }
            if(DBG_ENG) Log.d(TAG, "maxCountAllday=" + maxCountAllday + ", maxCount=" + maxCount);

            int j = 0;
        	if ( maxCountAllday > 0 && cursorInstanceAllday.moveToFirst() ) {
        		while (true) {
					SACalendarStructure cs = new SACalendarStructure();
        			SACalendarStructure.EventStruct es = getEventInfo(cursorInstanceAllday, max);
					cs.addEventList(es);
					cs.timezone = es.timezone;

					j++;
					SACalendarVCalComposer vcc = new SACalendarVCalComposer();
        			try {
        				String calVal = vcc.createVCal(cs, 2, 0);
        				listOfVCS.add( new SACalendarFetchModel.CalendarModelJson(calVal) );
        			} catch (Exception e) {
        				e.printStackTrace();
        			}

        			if (!cursorInstanceAllday.moveToNext() ||
                        (j >= maxCountAllday) ||
                        (j >= MAX_TODAY_EVENT_COUNT)) {
        				break;
					}
				}
			}
            // all-day events already sent count towards the overall limit
            int i = j;
			if (maxCount > 0 && cursorInstance.moveToFirst()) {
	      		while (true) {
					SACalendarStructure cs = new SACalendarStructure();
					SACalendarStructure.EventStruct es = getEventInfo(cursorInstance, max);
					cs.addEventList(es);
					cs.timezone = es.timezone;

					i++;
					SACalendarVCalComposer vcc = new SACalendarVCalComposer();
					try {
						String calVal = vcc.createVCal(cs, 2, 0);
						listOfVCS.add( new SACalendarFetchModel.CalendarModelJson(calVal) );
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!cursorInstance.moveToNext() || (i >= MAX_TODAY_EVENT_COUNT)) {
						break;
					}
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

        finally
        {
            if( cursorInstance != null)
            {
                cursorInstance.close();
            }   
            if(cursorInstanceAllday != null)
            {
                cursorInstanceAllday.close();
            }
        }
        return listOfVCS;
    }

    /**
     * Fills timeInfo[0] and timeInfo[1] with the event's DTSTART and DTEND millis; when no row
     * exists or the query fails, the array keeps whatever the caller put in it.
     */
    private void retrieveStartEndTimeByQuery(long eventId,long[] timeInfo){
        Uri eventUri = Uri.parse("content://com.android.calendar/events");
        String[] projection = new String[] { Events.DTSTART, Events.DTEND} ;

        String selection = " _id = "+eventId;
        Cursor managedCursor = null;
        try {
            managedCursor = this.getContentResolver().query(eventUri, projection,
                    selection, null, null);
            if(managedCursor==null)  return ;
            if(managedCursor.moveToFirst()){

                int colBegin = managedCursor.getColumnIndex(projection[0]);
                int colEnd = managedCursor.getColumnIndex(projection[1]);
                timeInfo[0] = managedCursor.getLong(colBegin);
                timeInfo[1] = managedCursor.getLong(colEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(managedCursor != null)
            {
            managedCursor.close();  	
            }
        }

    }
    
    /**
     * Formats a millis string as yyyyMMdd, T, HHmmss and a trailing Z, with digits from the JVM
     * default time zone; in a UTC zone, 0 gives 19700101T000000Z. Null or empty input returns
     * null, and a non-numeric string is caught and also returns null.
     */
    @SuppressLint("NewApi")
    public static String getDateTimeStr(String p_time_in_millis) {
        String formattedDate = null;
        if (null != p_time_in_millis && !p_time_in_millis.isEmpty()) {
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
                Date time = new Date(Long.parseLong(p_time_in_millis));
                String[] split = sdf.format(time).split(",");
                formattedDate = split[0] + "T" + split[1] + "Z";
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return formattedDate;
    }

    /**
     * Closes each socket and removes its entry, iterating over a copy of the keys so removal does
     * not disturb the loop; it always returns true.
     */
    public synchronized boolean closeConnection() {

        Log.d(TAG, "closeConnection" + mSocketCounter);
        if (mConnectionsMap != null) {
            List<String> listConnections = new ArrayList<String>(mConnectionsMap.keySet());
            if (listConnections != null) {
                // closing connections with all client via client ID .
                for (String s : listConnections) {
                    Log.i(TAG, "Closing connections with KEYS " + s);
                    SACalendarProviderConnection uConnection = mConnectionsMap.get(s);
                    uConnection.close();

                    mConnectionsMap.remove(s);
                }

            }
        } else {
            if(DBG)Log.d(TAG,"mConnectionsMap == null");
        }

        return true;
    }

    /**
     * On success, assigns the next socket id, makes this connection the push target through
     * mPeerId and registers it. It then refreshes the host manager flag and replays a marked
     * notification, or else a marked update when change alerts are on. Failures are only logged.
     */
    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        Log.d(TAG, "onServiceConnectionResponse()");
        if ( result == CONNECTION_SUCCESS ) {
            if ( uThisConnection != null ) {
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<String, SACalendarProviderConnection>();
                }

                // The cast relies on SAAgent creating sockets of the class given to the
                // constructor.
                SACalendarProviderConnection myConnection = ((SACalendarProviderConnection) uThisConnection);
                myConnection.mSocketId = mSocketCounter++;
                mPeerId = String.valueOf(myConnection.mSocketId);
                mConnectionsMap.put(String.valueOf(myConnection.mSocketId), (SACalendarProviderConnection) uThisConnection);
                Log.d(TAG, "getConnectedPeerAgent.AppName=" + uThisConnection.getConnectedPeerAgent().getAppName());
                mClientsConnected++;
                Log.d(TAG, "Connected clients are now " + mClientsConnected);
                notificationFromHostManager();
                if ((mShouldSendNotification && mIsNotification) ||
                        (mShouldSendNotificationHostManager && mIsNotification)){
                    sendNotification(mNotificationString);
                }
                else if (mShouldSendAlert && mIsUpdate) {
                    sendUpdate(mUpadateString);
                }
            }
        } else {
            Log.d(TAG, "onServiceConnectionResponse, result=" + result);
        }
        Log.d(TAG, "mClientsConnected=" + mClientsConnected + ",mPeerId=" + mPeerId);
    }


    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent, int resultCode) {
        Log.i(TAG,"Now PROVIDER wants to initiate a service connection");
        // Requests a connection only when nothing is registered under mPeerId; before the first
        // connection mPeerId is null, the HashMap lookup returns null, and the request goes ahead.
        if ( uRemoteAgent!= null && resultCode == PEER_AGENT_FOUND) {
            if(mConnectionsMap.get(mPeerId) == null) {
                requestServiceConnection(uRemoteAgent);
            }
        } else {
            Log.d(TAG, "onFindPeerAgentResponse, resultCode=" + resultCode);
        }
    }

    public void findPeers(){
        // Starts a peer search only when no connection is registered under mPeerId, by the same
        // test as onFindPeerAgentResponse.
        if(mConnectionsMap.get(mPeerId) == null) {
            findPeerAgents();
        } else {
            Log.d(TAG,"mConnectionsMap.get("+mPeerId+")==null)");
        }
    }


    /**
     * Sends only to the mPeerId connection, and only when a client is counted and its handler
     * exists. The flags are cleared whether or not anything was sent, so an undelivered
     * notification is not replayed on the next connection.
     */
    private synchronized void sendNotification(String uJsonStringToSend) {
        if(DBG) Log.i(TAG,"Sending notification message");

        if(mClientsConnected > 0) {
            if ((mConnectionsMap != null) && (mConnectionsMap.get(mPeerId) != null)) {
                SACalendarProviderConnection uHandler = mConnectionsMap.get(mPeerId);
                if (uHandler != null) {
                    try {
                        uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                        Log.i(TAG,"Message sent to air, via framework");
                    } catch (IOException e) {
                        Log.e(TAG, "Channel IO error while send");
                        e.printStackTrace();
                    }catch (IllegalArgumentException e) {
                        Log.d(TAG, "IllegalArgumentException, Connection is empty " + mClientsConnected);
                    }
                }
            }
        }

        mShouldSendNotificationHostManager = false;
        mIsNotification = false;
        if(mIsAlertResponseSent){
            mIsAlertResponseSent = false;
        }
    }

    /**
     * Same target and guards as sendNotification; mIsUpdate is cleared afterwards even when no
     * connection took the message.
     */
    private synchronized void sendUpdate(String uJsonStringToSend) {
        SACalendarProviderConnection uHandler;
        Log.i(TAG,"JSON Message to sent: " + uJsonStringToSend);

        if(mClientsConnected > 0) {
            if ((mConnectionsMap != null) && (mConnectionsMap.get(mPeerId) != null)) {
                uHandler = mConnectionsMap.get(mPeerId);
                Log.d(TAG, "Sending message: " + uJsonStringToSend);
                if (uHandler != null) {
                    try {
                        uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
                        Log.i(TAG, "Message sent to air, via framework");
                    } catch (IOException e) {
                        Log.e(TAG, "Channel IO error while send");
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "IllegalArgumentException, Connection is empty " + mClientsConnected);
                    }
                }
            }
        }
        mIsUpdate = false;
        if(mIsUpdateResponseSent){
            mIsUpdateResponseSent = false;
        }
    }

    /**
     * The int parameter named mPeerId hides the field: it is the requesting socket id, turned back
     * into the string key to find that connection. The reply carries failure status.
     */
    private synchronized void sendErrorMsg(String mResponse, int mPeerId) {
        SACalendarProviderConnection uHandler;
        SACalendarActionModel.EventActionResponse responMsg
                = new SACalendarActionModel.EventActionResponse(mResponse,
                "failure", 0);
        try {
            String mJsonStringToSend = responMsg.toJSON().toString();
            if(mClientsConnected > 0) {
                // connections are keyed by the socket id as a string
                if ((mConnectionsMap != null) && (mConnectionsMap.get(String.valueOf(mPeerId)) != null)) {
                    uHandler = mConnectionsMap.get(String.valueOf(mPeerId));
                    if (uHandler != null) {
                        try {
                            uHandler.send(CALENDAR_DATA_CHANNEL_ID, mJsonStringToSend.getBytes());
                            Log.i(TAG, "Message sent to air, via framework");
                        } catch (IOException e) {
                            Log.e(TAG, "Channel IO error while send");
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            Log.d(TAG, "IllegalArgumentException, Connection is empty "+ mClientsConnected);
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    
    /**
     * Opens a throttle window: it sets the static timer flag, zeroes the update count and sets an
     * RTC alarm offset millis ahead. FLAG_UPDATE_CURRENT with the fixed request code replaces an
     * earlier alarm for the same intent instead of adding a second one. RTC alarms do not wake the
     * device, so while it sleeps the window can last longer.
     */
    private static void setTimer(Intent i, Context context, long offset){

        mTimer = true;
        mCount = 0;
        long current_time = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, SACALENDAR_PROVDER_TIMER_ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC, current_time + offset, pi);
    }
    
    /**
     * Builds a PendingIntent with the same request code and action so AlarmManager.cancel matches
     * the pending alarm; clearing mTimer lets the next update intent open a new window.
     */
    private static void clearTimer(Intent i, Context context){
        
        mTimer = false;
        if(DBG_ENG) Log.e(TAG, "Clear timer");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, SACALENDAR_PROVDER_TIMER_ID, i, 0);
        am.cancel(pi);
    }
 
}
