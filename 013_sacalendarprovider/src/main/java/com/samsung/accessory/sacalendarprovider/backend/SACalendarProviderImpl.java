/*
 * Runs as an accessory-SDK agent service that answers calendar and task queries from a connected
 * peer and pushes alerts and change notices to it, all on channel 101. Incoming bytes reach
 * onReceive of SACalendarProviderConnection and go to onDataAvailableonChannel. That method picks
 * a handler by message-type substring, reads the Android calendar provider or its syncTasks table,
 * turns each row into a vCal string with VCalComposer, and sends back JSON on the socket the
 * request came in on. Intents delivered to onStartCommand produce alert indications, action
 * responses and rate-limited update indications, which go to the socket named by mPeerId.
 * mConnectionsMap, mPeerId and the pending-message flags are shared across these paths, so
 * onServiceConnectionResponse can replay the last unsent message once a socket exists.
 */
package com.samsung.accessory.sacalendarprovider.backend;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.samsung.accessory.sacalendarprovider.datamodel.CalendarActionModel;
import com.samsung.accessory.sacalendarprovider.datamodel.CalendarFetchModel;
import com.samsung.accessory.sacalendarprovider.datamodel.CalendarStructure;
import com.samsung.accessory.sacalendarprovider.datamodel.VCalComposer;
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
import java.util.TimeZone;

import org.json.JSONException;

/**
 * This Provider service is inherited from {@link SAAgent}. This class is used to initiate the SA and other required resources.
 * 
 */
public class SACalendarProviderImpl extends SAAgent {
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	// Private_Data_Members
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	private static final String TAG = "CalendarProviderImplService";
	/**
	 * Every outgoing send in this class uses this channel id. Incoming data is dispatched by its
	 * text alone: the channel it arrived on is passed along but never decides the branch.
	 */
	private static final int CALENDAR_DATA_CHANNEL_ID = 101;
	
	/**
	 * Intent actions handled in onStartCommand. ALERT is acted on only while
	 * mShouldSendNotification is true, RESPONSE unconditionally, and UPDATE only when no timer is
	 * pending.
	 */
	private static final String CALENDAR_ACTION_ALERT			= "com.android.calendar.SEND_ALERTINFO_ACTION";
	private static final String CALENDAR_ACTION_RESPONSE		= "com.android.calendar.NEED_UPDATE_ACTION";
	private static final String CALENDAR_ACTION_UPDATE			= "com.samsung.accessory.calendar.ACTION_UPDATE";
	/**
	 * Broadcast outward by the calendar-action-req branch, carrying the event id, notification id,
	 * event/task flag and dismiss flag under the extra keys below.
	 */
	private static final String CALENDAR_ACTION_DISMISS_SNOOZE = "com.android.calendar.DISMISS_SNOOZE";
	/**
	 * Extra keys read from incoming alert and response intents. The same keys are written into the
	 * outgoing dismiss/snooze broadcast, so both directions share one naming.
	 */
	private static final String CALENDAR_ISEVENT 				= "isEventAlert";
	private static final String CALENDAR_NOTIFICATION_EXTRA 	= "notificationid";
	private static final String CALENDAR_EVENTID_EXTRA 			= "eventid";
	private static final String CALENDAR_WHERE_CLAUSE 			= "_id=?";
	/**
	 * Used by getEventInfo with one bound argument, the event id taken from an instance row.
	 */
	private static final String SCHEDULE_WHERE_CLAUSE 			= "_id=?";
	
	
	public static final String APPCESSORY_EXTRA_PEER_AGENT = "com.appcessory.peer.agent";
	public static final String APPCESSORY_ACTION_PEER_AGENT = "com.appcessory.action.peeragent";	
	
	/**
	 * Private preferences file "shared_pref_calendar". It holds the two switches
	 * "isNotificationEnabled" and "isAlertEnabled", which onCreate reads and the
	 * notification/change requests rewrite.
	 */
	private SharedPreferences mPreference;
	private Editor mPrefEditor;
	
	/**
	 * Delay in milliseconds before the update-rate timer fires, so an update indication is
	 * followed by a 3000 ms window in which further update intents are ignored.
	 */
	private static final long time_offset = 3000;
	/**
	 * Request code shared by setTimer and clearTimer. The PendingIntent built in clearTimer must
	 * match the one from setTimer in request code and intent action for the cancel to find it.
	 */
	private static final int SACALENDAR_PROVDER_TIMER_ID =  2189; 
	/**
	 * Action of the timer intent. When it reaches onStartCommand, clearTimer runs and a new update
	 * indication is allowed again.
	 */
	private static final String ACTION_CHECK_TIMER = "com.samsung.accessory.sacalendarprovider.receiver.CHECK";
	private static final String ACTION_CLEAR_TIMER = "com.samsung.accessory.sacalendarprovider.receiver.CLEAR";
		
	/**
	 * In-memory copy of the "isNotificationEnabled" preference, defaulting to true. It gates both
	 * the alert branch of onStartCommand and the replay in onServiceConnectionResponse.
	 */
	private boolean mShouldSendNotification = false;
	/**
	 * In-memory copy of "isAlertEnabled", defaulting to true. It decides whether the events
	 * content observer is registered and whether a pending update is replayed on connect.
	 */
	private boolean mShouldSendAlert		= false;
	/**
	 * Pending-message flags. mIsNotification is raised by the alert and response branches and
	 * lowered only inside sendNotification; mIsUpdate is raised before an update indication and
	 * lowered inside sendUpdate.
	 */
	private boolean mIsNotification	= false;
	private boolean mIsUpdate		= false;
	/**
	 * mIsAlertResponseSent is raised in the response branch and cleared the next time
	 * sendNotification runs. mIsUpdateResponseSent is only ever cleared here.
	 */
	private boolean mIsAlertResponseSent	= false;
	private boolean mIsUpdateResponseSent	= false;
	// Set once the service has been created.
	private static boolean sIsRunning		= false;
	/**
	 * Count of live sockets: incremented on each successful connection, decremented when a
	 * connection is lost and in isSafeToCloseConnection.
	 */
	private int mClientsConnected;

	/**
	 * Upper bound checked after each row in getCalendarEvents. The count is shared by the all-day
	 * pass and the timed pass.
	 */
	private static int MAX_TODAY_EVENT_COUNT	= 100;
	/**
	 * SimpleDateFormat pattern used by getDateTimeStr. The comma is the split point that becomes
	 * the "T" of the output.
	 */
	private static final String DATE_TIME_FORMAT = "yyyyMMdd,HHmmss";	
	/**
	 * Selects the selection clause in getTasks(int, int). Any other value leaves the clause empty.
	 */
	private static final int TASK_MODE_DUE_TODAY	= 1000;
	private static final int TASK_MODE_UNDATED	= 1001;
	private static final int TASK_MODE_UNCOMPLETED	= 1002;
	
	/**
	 * DBG gates ordinary message logging. DBG_ENG gates verbose logging of selections and full
	 * message bodies.
	 */
	public static boolean DBG = true;
	public static boolean DBG_ENG = false;
	
	/**
	 * Reports whether onCreate has run in this process, since sIsRunning is static.
	 */
	public static boolean isRunning() {
		
		return sIsRunning;
		
	}
	
	/**
	 * Decrements the client count in both branches and reports whether at most one client was
	 * connected before the decrement. Example: a count of 1 returns true and leaves 0; a count of
	 * 2 returns false and leaves 1.
	 */
	private boolean isSafeToCloseConnection() {
		
		boolean bisSafeToCloseConnection = false;
		
		if(mClientsConnected < 2) {
			
			bisSafeToCloseConnection = true;
			mClientsConnected--;
			Log.d(TAG, "Connected clients are now " + mClientsConnected);
			
		} else {
			
			mClientsConnected--;
			Log.d(TAG, "Connected clients are now " + mClientsConnected);
		}
		
		return bisSafeToCloseConnection;
	}
	
	/**
	 * Source of socket ids. Each successful connection takes the current value and increments it,
	 * so sockets get ids 0, 1, 2, … and map keys "0", "1", "2", ….
	 */
	private int mSocketCounter;
	private SASocket mConnectionHandler;
	/**
	 * Last alert indication or action response JSON. onServiceConnectionResponse resends it when a
	 * socket appears while mIsNotification is still set.
	 */
	private String mNotificationString = "";
	/**
	 * Last update indication JSON, kept for replay on connect while mIsUpdate is still set.
	 */
	private String mUpadateString = "";
	/**
	 * -1 means no alert has been seen. The response branch cancels the system notification only
	 * when this holds a real id.
	 */
	private int mNotificationId = -1;			
	private long mEventId		= -1;
	/**
	 * True while an update-rate alarm is pending. Set by setTimer, cleared by clearTimer.
	 */
	private boolean mTimer = false;
	private CalendarEventsObserver mContentObserverEvents;
	/**
	 * Key in mConnectionsMap of the most recently connected socket. Pushed messages (alerts,
	 * responses, updates) go only to this socket; query replies go to whichever socket asked.
	 */
	private String mPeerId;
		
		/**
		 * Handles four intent actions and then passes every non-null intent to
		 * SAAgent.onStartCommand, whose result is returned. A null intent skips all handling and
		 * the super call and returns 0. Alert intents become a calendar-action-ind message with
		 * the item's vCal. Response intents become a calendar-action-rsp for the last alert.
		 * Update intents become a calendar-update-ind at most once per timer window, and the
		 * timer's own intent reopens that window.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			int iReturnValue = 0;
			// Without this check, the getAction calls below would be made on a null intent.
			if (intent == null) {
				
			} else {
				
				// When notifications are switched off, an alert intent matches none of the later
				// branches either, so it is simply passed to super.
				if(mShouldSendNotification == true && intent.getAction().equalsIgnoreCase(CALENDAR_ACTION_ALERT)) {
					
					mIsNotification = true;
					
					Log.i(TAG, "Calendar event notification received: EventID" +intent.getLongExtra(CALENDAR_EVENTID_EXTRA, 0) + " isEventAlert " + intent.getBooleanExtra(CALENDAR_ISEVENT, false)
							   + " notificationID " + intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0));
					
					String uJsonStringToSend = "";
					// Kept in fields so that a later RESPONSE intent, which is handled without
					// re-reading these extras, can report the same event and notification ids.
					mEventId = intent.getLongExtra(CALENDAR_EVENTID_EXTRA, 0);
					int notifyId = intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0);
					mNotificationId = intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0);
					boolean isEvent = intent.getBooleanExtra(CALENDAR_ISEVENT, true);
					uJsonStringToSend = "EVENT_NOTIFICATION with " + intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0) + " eventId is " + intent.getLongExtra(CALENDAR_EVENTID_EXTRA, 0);
					
					String vcs = "";
					// The event/task choice defaults to event when the extra is absent. Tasks are
					// read from the syncTasks table by getTask, events from the events table by
					// getEvent; either may return null when no row matches.
					if(isEvent) {
						vcs = getEvent(mEventId);
					} else {
						vcs = getTask(mEventId);
					}
					uJsonStringToSend += vcs;
					
					CalendarActionModel.CalendarNotificationModel alertNotification = new CalendarActionModel.CalendarNotificationModel("calendar-action-ind", mEventId, notifyId, vcs);

					// If toJSON throws, the plain descriptive text built above (with the vCal
					// appended) is what gets stored and sent instead of JSON.
					try {
						 uJsonStringToSend = alertNotification.toJSON().toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Stored before sending, so that if no socket is connected yet the same text
					// can be replayed by onServiceConnectionResponse.
					mNotificationString = uJsonStringToSend;
					sendNotification(mNotificationString);
				}else if(intent.getAction().equals(CALENDAR_ACTION_RESPONSE)) {
					
					// mIsNotification is raised here but this branch sends directly rather than
					// through sendNotification, so the flag stays up and a later connection will
					// replay this response.
					mIsNotification = true;
					mIsAlertResponseSent = true;
					String uJsonStringToSend = "EVENT_NOTIFICATION with " + intent.getIntExtra(CALENDAR_NOTIFICATION_EXTRA, 0) + " eventId is " + intent.getLongExtra(CALENDAR_EVENTID_EXTRA, 0);
					Log.i(TAG, "CALENDAR_ACTION_RESPONSE" + uJsonStringToSend);
					
					// Built from mEventId and mNotificationId left by the last alert intent, not
					// from this intent's extras, which are only logged. The status fields are
					// fixed at "success" and 100.
					CalendarActionModel.EventActionResponse responseEvent = new CalendarActionModel.EventActionResponse("calendar-action-rsp", "success", 100, mEventId, mNotificationId);	
					// Removes the phone-side notification for the last alert. With the -1 sentinel
					// there is no id to cancel.
					if(mNotificationId != -1) {
						clearNotification();
					}
					
					try {
						uJsonStringToSend = responseEvent.toJSON().toString();
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				    mNotificationString = uJsonStringToSend;
					// Sent only when a socket is registered under mPeerId; otherwise the response
					// is kept in mNotificationString and nothing is sent now.
					if(mConnectionsMap != null && mConnectionsMap.get(mPeerId) != null)
					{
						SACalendarProviderConnection uHandler = mConnectionsMap.get(mPeerId);
						try {
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
							Log.i(TAG, "Message sent to air, via framework");
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				} else if(intent.getAction().equalsIgnoreCase(CALENDAR_ACTION_UPDATE)) {		
					
					// Rate limit: the first update intent arms a 3000 ms alarm and sends one
					// indication; further update intents are dropped until an ACTION_CHECK_TIMER
					// intent clears mTimer.
					if(!mTimer) {			
						// setTimer raises mTimer before the alarm is set, so the guard above
						// closes immediately.
						setTimer(new Intent(ACTION_CHECK_TIMER), getApplicationContext(), time_offset);			
						mIsUpdate = true;			
						CalendarActionModel.EventUpdateRequest updateRequest= new CalendarActionModel.EventUpdateRequest("calendar-update-ind", "add-delete-update", true);			
						try {			
							mUpadateString = updateRequest.toJSON().toString();			
						} catch (JSONException e) {			
							e.printStackTrace();			
						}			
						// mIsUpdate was raised just before, so if no socket exists the indication
						// stays pending and onServiceConnectionResponse can replay it.
						sendUpdate(mUpadateString);
					}
				} else if(intent.getAction().equalsIgnoreCase(ACTION_CHECK_TIMER)) {
					
					if(DBG_ENG) {					
						Log.e(TAG,"ACTION_CHECK_TIMER");
					}
					// Clears mTimer and cancels any still-pending alarm, reopening the update
					// window.
					clearTimer(new Intent(ACTION_CHECK_TIMER), getApplicationContext());
						
				}
				
				// Reached for every non-null intent, whichever branch ran, so SAAgent sees all
				// start requests.
				iReturnValue = super.onStartCommand(intent, flags, startId);
			}
			return iReturnValue;
		}	
		
	/**
	 * Cancels the system notification with the id from the last alert intent, through the
	 * application context's NotificationManager.
	 */
	public void clearNotification() {
		
		NotificationManager notificationManager =
				(NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE); 
				notificationManager.cancel(mNotificationId); 
				return;
	}

	
	/**
	 * Returns the local binder, so same-process clients get this service instance through
	 * LocalBinder.getService.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	/**
	 * One instance per accessory socket. It holds an id assigned on connection and forwards
	 * received data, tagged with that id, to the outer service.
	 */
	public class SACalendarProviderConnection extends SASocket {
		private static final String TAG = "ConnectionEventHandler"; 
		/**
		 * Assigned in onServiceConnectionResponse from mSocketCounter. Its string form is the
		 * socket's key in mConnectionsMap.
		 */
		private int mSocketId;
		
		public SACalendarProviderConnection() {
			super(SACalendarProviderConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e(TAG, mSocketId+ ", Connection is not alive ERROR: " + errorString+ "  " + error);
		}

		@Override
		public void onReceive(int ChannelId, byte[] data) {
			// Decoded with the platform default charset, the same charset getBytes uses on the
			// sending side. The socket id string passed on is the map key used to route the reply
			// back.
			String strToUpdateUI = new String(data);
			onDataAvailableonChannel(String.valueOf(mSocketId), ChannelId, strToUpdateUI);
		}
		public void onSpaceAvailable(int ChannelId) {
			
			Log.v(TAG, mSocketId + ", onSpaceAvailable: " + ChannelId);
		}
		/**
		 * Drops the lost socket from the client count and from mConnectionsMap. mPeerId is left
		 * unchanged, so if it named this socket, pushed messages find no handler until a new
		 * connection replaces it.
		 */
		@Override
		protected void onServiceConnectionLost(int errorCode) {
			
			Log.e(TAG, mSocketId + ", Service Connection Terminated");
			
			// Decremented here unconditionally, so the count can fall below zero if
			// isSafeToCloseConnection has already decremented for the same socket.
			mClientsConnected--;
			Log.d(TAG, "Connected clients are now " + mClientsConnected); 
			
			if(mConnectionsMap != null) {
				
				// Keys are copied before removal, as in closeConnection. Only this socket's entry
				// is removed, matching the client count dropping by one.
				List<String> listConnections = new ArrayList<String>(mConnectionsMap.keySet());
				if(listConnections != null) {
					for(String connection : listConnections) {
						if(connection.equals(String.valueOf(mSocketId))) {
							Log.d(TAG,"removing connections with KEYS " + connection);
							mConnectionsMap.remove(connection);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Gives bound clients in the same process direct access to the service instance.
	 */
	public class LocalBinder extends Binder {
		public SACalendarProviderImpl getService() {
			return SACalendarProviderImpl.this;
	    }
	}
	
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Socket id string to connection. Filled in onServiceConnectionResponse, emptied by
	 * onServiceConnectionLost and closeConnection. Every send path looks up its target here.
	 */
	HashMap<String, SACalendarProviderConnection> mConnectionsMap = new HashMap<String, SACalendarProviderConnection>();

	/**
	 * CalendarContract URIs. The instances URI gets a begin/end millisecond range appended as path
	 * segments before each query.
	 */
	static final private Uri INSTANCES_CONTENT_URI = CalendarContract.Instances.CONTENT_URI;
	private static final Uri SCHEDULE_CONTENT_URI = CalendarContract.Events.CONTENT_URI;
	private static final Uri CALENDAR_CONTENT_URI = CalendarContract.Calendars.CONTENT_URI;
	/**
	 * Columns read by getEventInfo from each instance row: the parent event id and the
	 * occurrence's own begin and end.
	 */
	static final private String[] INSTANCES_PROJECTIONS = new String[] {		
		CalendarContract.Instances.EVENT_ID,
		CalendarContract.Instances.BEGIN,
		CalendarContract.Instances.END
	};
	/**
	 * Columns read by getEventInfo from the parent event row. The trailing numbers are the indexes
	 * used there, for example 11 for allDay and 12 for calendar_color.
	 */
	static final private String[] EVENT_PROJECTION = new String[] { 
	        "title",                               // 0
	        "dtstart",                             // 1
	        "dtend",                               // 2
	        "description",                         // 3
	        "duration",                            // 4
	        "lastDate",                            // 5
	        "eventLocation",                       // 6
	        "latitude",                            // 7
	        "longitude",                           // 8
	        "eventTimezone",                       // 9
	        "deleted",                             // 10
	        "allDay",                              // 11
	        "calendar_color"                       // 12
	    };
	
	/**
	 * Constructor.
	 */
	public SACalendarProviderImpl() {
		// Passes the socket class to SAAgent so the agent creates connections of this type for
		// each service connection.
		super(TAG, SACalendarProviderConnection.class);
		
	}
	
	/**
	 * Service is created here.
	 */
	@Override
	public void onCreate() {
		// super.onCreate runs first so SAAgent is set up before any state here is read.
		super.onCreate();
		Log.i(TAG, "onCreate of Provider Service");
		sIsRunning = true;
		mPreference = getApplicationContext().getSharedPreferences("shared_pref_calendar", getApplicationContext().MODE_PRIVATE);
		mPrefEditor = mPreference.edit();
		
		// Both switches default to true when the preference file has no value yet, so a fresh
		// install sends alerts and change notices.
		mShouldSendNotification = mPreference.getBoolean("isNotificationEnabled", true);
		mShouldSendAlert		= mPreference.getBoolean("isAlertEnabled", true);
		
		// The observer is created always but registered only while alerts are enabled; the
		// calendar-change-req handler later registers or unregisters it.
		mContentObserverEvents = new CalendarEventsObserver(null,getApplicationContext());
		
		if(mShouldSendAlert == true) {
			// Watches the events URI and its descendants, so changes to individual event rows also
			// reach the observer.
			getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://com.android.calendar/events"), true, mContentObserverEvents);
		}

	}

	

/**
 * When message is received from consumer,calendar event is fetched from the shell DB and information is sent to accessory.
 * 
 * @param uConnectedPeerId
 * @param channelId
 * @param uJsonReceived
 */
	private void onDataAvailableonChannel(String uConnectedPeerId, long channelId, String uJsonReceived) {

		// Dispatches one received message by substring test, in a fixed order, and for query types
		// replies on the socket that sent it. Query handlers wrap everything in catch-all blocks,
		// so a failing query is logged and no reply is sent. Action and setting requests have no
		// such outer block.
		Log.i(TAG, "This is response received, uConnectedPeerId=" + uConnectedPeerId + ", mPeerId=" + mPeerId +","+uJsonReceived);
		
		// Branch order matters: a message is handled by the first key it contains, and a message
		// containing no known key is ignored silently.
		if (uJsonReceived.contains("calendar-list-req")) {
			
			try {
			
				CalendarFetchModel.CalendarFetchRequest uRequestReceived = new CalendarFetchModel.CalendarFetchRequest();			
				
				
				try {
					// A parse failure is only logged, and the request object keeps whatever
					// defaults it had, so getDays then returns that default.
					uRequestReceived.fromJSON(uJsonReceived);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.d(TAG, "message_request rcvd: " + uRequestReceived.getDays());
	
				// Collects today's all-day events, then today's timed events, as vCal strings. The
				// day count is only logged inside getCalendarEvents and does not change the range.
				List<CalendarFetchModel.CalendarModelJson> listOfVCS = getCalendarEvents(uRequestReceived.getDays());
	
				Log.d(TAG ,"calendars_list");
					
				// The message count field is the list size, so an empty day still gets a SUCCESS
				// reply with count 0.
				CalendarFetchModel.CalendarFetchResponse uResponse =
						new CalendarFetchModel.CalendarFetchResponse("calendar-list-rsp", "SUCCESS", 0, listOfVCS.size(), listOfVCS);
				
				try {
					String uJsonStringToSend = uResponse.toJSON().toString();
					
					if (DBG) {
						Log.d(TAG, "count=" + uResponse.getMessageCount());
					}
					
					if (DBG_ENG) {
						
						Log.i(TAG, ">>> message(" + uResponse.getMessageCount() + ") : " + uJsonStringToSend);
					}
					
					if(mConnectionsMap != null)	{
						// If the asking socket was removed in the meantime, the lookup yields null
						// and the send throws NullPointerException, which the outer catch logs.
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try {
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		
		} else if (uJsonReceived.contains("calendar-tasklist-req")) {
			
			try {
				
				CalendarFetchModel.CalendarFetchRequest uRequestReceived = new CalendarFetchModel.CalendarFetchRequest();
				try {
					uRequestReceived.fromJSON(uJsonReceived);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "message_request rcvd: " + uRequestReceived.getDays());
				
				// The one-argument getTasks selects non-deleted tasks due from today 00:01 local
				// time through the requested number of days later.
				List<CalendarFetchModel.CalendarModelJson> listOfVTS = getTasks(uRequestReceived.getDays()); 
				Log.d(TAG, "calendars_list");
				
				CalendarFetchModel.CalendarFetchResponse uResponse =
						new CalendarFetchModel.CalendarFetchResponse("calendar-tasklist-rsp", "SUCCESS", 0, listOfVTS.size(), listOfVTS);	
			
			try {
				String uJsonStringToSend = uResponse.toJSON().toString();
				if(mConnectionsMap != null) {
					SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
					try {
						uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
					} catch (IOException e) {
						Log.e(TAG, "Channel IO error while send");
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			} catch(Exception e) {
				e.printStackTrace();
			}
		
		} else if(uJsonReceived.contains("calendar-upcomingevent-req")) {
			
			try {
			
				CalendarFetchModel.CalendarFetchRequest uRequestReceived = new CalendarFetchModel.CalendarFetchRequest();
				try {
					uRequestReceived.fromJSON(uJsonReceived);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// At most one event: the next timed or all-day occurrence starting from now until
				// the end of today, or failing that one spanning today.
				List<CalendarFetchModel.CalendarModelJson> listOfVCS = getNextEvent();
	
				Log.d(TAG,"Next Coming event....");
	
				// The count is fixed at 1 even when getNextEvent found nothing and the list is
				// empty.
				CalendarFetchModel.CalendarFetchResponse uResponse =
						new CalendarFetchModel.CalendarFetchResponse("calendar-upcomingevent-rsp", "SUCCESS", 0, 1, listOfVCS);
				
				try {
					String uJsonStringToSend = uResponse.toJSON().toString();
					
					if (DBG) {
						Log.d(TAG, "count=" + uResponse.getMessageCount());
					}
					
					if (DBG_ENG) {
						Log.i(TAG, ">>> message(" + uResponse.getMessageCount() + ") : " + uJsonStringToSend);
					}					
				
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try	{
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				} catch(JSONException e1) {
					e1.printStackTrace();
				}
			
			} catch(Exception e) {
				e.printStackTrace();
			}
		
		} else if(uJsonReceived.contains("calendar-action-req")) {
			
			CalendarActionModel.EventActionRequstModel uRequestReceived = new CalendarActionModel.EventActionRequstModel();			
			
			try {
				uRequestReceived.fromJSON(uJsonReceived);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			long eventid = uRequestReceived.getEventId();
			int notficationid = uRequestReceived.getNotifyId();
			boolean isEvent = uRequestReceived.isEvent();
			boolean bdismiss = false;
			long timeArray[] = new long[2];
			
			// Any action string containing "dis" sets the dismiss flag; every other action is
			// broadcast with bDismiss false.
			if(uRequestReceived.getMessageAction().contains("dis")) {
				bdismiss = true;
			}
			
			Intent mSendCalIntent = new Intent();
			mSendCalIntent.setAction(CALENDAR_ACTION_DISMISS_SNOOZE);
			mSendCalIntent.putExtra(CALENDAR_EVENTID_EXTRA, eventid);
			mSendCalIntent.putExtra(CALENDAR_ISEVENT,isEvent);
			mSendCalIntent.putExtra(CALENDAR_NOTIFICATION_EXTRA,notficationid);
			mSendCalIntent.putExtra("bDismiss", bdismiss);
			// Start and end times are added only for events with a positive id. They are read from
			// the events table's dtstart/dtend and stay 0 if no row matches.
			if(isEvent && eventid > 0) {
				retrieveStartEndTimeByQuery(eventid, timeArray);
				long eventStartTime = timeArray[0];
			    long eventEndTime = timeArray[1];
			    mSendCalIntent.putExtra("eventstart", eventStartTime);
			    mSendCalIntent.putExtra("eventend", eventEndTime);			
			}
			// Sent as a broadcast from the application context; no reply is sent to the peer for
			// this request type.
			getApplicationContext().sendBroadcast(mSendCalIntent);
			
		} else if(uJsonReceived.contains("calendar-notification-req")) {
			
			CalendarActionModel.EventNotificationRequestModel uRequestReceived = new CalendarActionModel.EventNotificationRequestModel(null, null);
					
			try {
				uRequestReceived.fromJSON(uJsonReceived);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			// Only "on", in any letter case, enables notifications; any other value disables them.
			if (uRequestReceived.getValue().equalsIgnoreCase("on")) {
				
				// apply writes asynchronously and commit then writes synchronously; either way the
				// switch is persisted before the reply is sent.
				mPrefEditor.putBoolean("isNotificationEnabled", true);				
				mPrefEditor.apply();
				mPrefEditor.commit();
			
				mShouldSendNotification = true;
				
				CalendarActionModel.EventNotificationResponseModel uResponse = new CalendarActionModel.EventNotificationResponseModel("calendar-notification-rsp", "success");

				try {
					
					String uJsonStringToSend = uResponse.toJSON().toString();
					
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try	{
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			} else {
				
				mPrefEditor.putBoolean("isNotificationEnabled", false);
				mPrefEditor.apply();
				mPrefEditor.commit();
				
				mShouldSendNotification = false;

				CalendarActionModel.EventNotificationResponseModel uResponse = new CalendarActionModel.EventNotificationResponseModel("calendar-notification-rsp", "success");

				try {
					
					String uJsonStringToSend = uResponse.toJSON().toString();
					
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try	{
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
		} else if(uJsonReceived.contains("calendar-change-req")) {
			
			CalendarActionModel.EventAlertRequestModel uRequestReceived = new CalendarActionModel.EventAlertRequestModel(null, null);
			
			try {
				uRequestReceived.fromJSON(uJsonReceived);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			if (uRequestReceived.getValue().equalsIgnoreCase("on")) {
				
				mPrefEditor.putBoolean("isAlertEnabled", true);
				mPrefEditor.apply();
				mPrefEditor.commit();
				
				mShouldSendAlert= true;
				// Registering re-adds the same observer instance used in onCreate.
				getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://com.android.calendar/events"), true,mContentObserverEvents );
				
				CalendarActionModel.EventAlertResponseModel uResponse = new CalendarActionModel.EventAlertResponseModel("calendar-change-rsp", "success");

				try {
					
					String uJsonStringToSend= uResponse.toJSON().toString();
					
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try	{
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
					
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			
			} else {
				
				mPrefEditor.putBoolean("isAlertEnabled", false);
				mPrefEditor.apply();
				mPrefEditor.commit();
				
				mShouldSendAlert= false;
				// Stops observing calendar changes until a later "on" request registers the
				// observer again.
				getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserverEvents);
				
				CalendarActionModel.EventAlertResponseModel uResponse = new CalendarActionModel.EventAlertResponseModel("calendar-change-rsp", "success");

				try {
					
					String uJsonStringToSend = uResponse.toJSON().toString();
					
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try	{
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
					
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			}
		} else if(uJsonReceived.contains("calendar-duetodaytask-req")) {
			
			try {
			
				CalendarFetchModel.CalendarFetchRequest uRequestReceived = new CalendarFetchModel.CalendarFetchRequest();
				try {
					uRequestReceived.fromJSON(uJsonReceived);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				Log.d(TAG, "Accessary message_request rcvd: " + uRequestReceived.getDays());
			
				// Due-today tasks fall in the local-midnight-to-next-midnight range; the requested
				// day count does not change that range in this mode.
				List<CalendarFetchModel.CalendarModelJson> listOfVTS = getTasks(uRequestReceived.getDays(),TASK_MODE_DUE_TODAY);
				Log.d(TAG ,"calendars_list");
			
				CalendarFetchModel.CalendarFetchResponse uResponse =
						new CalendarFetchModel.CalendarFetchResponse("calendar-duetodaytask-rsp", "SUCCESS", 0, listOfVTS.size(), listOfVTS);	
			
				try {
					String uJsonStringToSend = uResponse.toJSON().toString();
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try {
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		
		} else if(uJsonReceived.contains("calendar-undatedtask-req")) {
			
			try {
			
				CalendarFetchModel.CalendarFetchRequest uRequestReceived = new CalendarFetchModel.CalendarFetchRequest();
				try {
					uRequestReceived.fromJSON(uJsonReceived);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// Undated mode also includes tasks with a due date strictly inside today's range.
				List<CalendarFetchModel.CalendarModelJson> listOfVTS = getTasks(uRequestReceived.getDays(), TASK_MODE_UNDATED);
				Log.d(TAG, "tasks-list-undated-req");
				CalendarFetchModel.CalendarFetchResponse uResponse =
						new CalendarFetchModel.CalendarFetchResponse("calendar-undatedtask-rsp", "SUCCESS", 0, listOfVTS.size(), listOfVTS);	
			
				try {
					String uJsonStringToSend = uResponse.toJSON().toString();
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try {
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
				
					e1.printStackTrace();
				}
			} catch(Exception e) {
				
				e.printStackTrace();
			}
		
		} else if(uJsonReceived.contains("calendar-uncompletedtask-req")) {
			
			try {
			
				CalendarFetchModel.CalendarFetchRequest	uRequestReceived = new CalendarFetchModel.CalendarFetchRequest();
				try {
					uRequestReceived.fromJSON(uJsonReceived);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// The day count is fixed at 1 here; uncompleted mode queries without any date
				// bounds anyway.
				List<CalendarFetchModel.CalendarModelJson> listOfVTS = getTasks(1, TASK_MODE_UNCOMPLETED);
				Log.d(TAG ,"tasks-list-uncompleted-req");
			
				CalendarFetchModel.CalendarFetchResponse uResponse =
						new CalendarFetchModel.CalendarFetchResponse("calendar-uncompletedtask-rsp", "SUCCESS", 0, listOfVTS.size(), listOfVTS);	
			
				try {
					String uJsonStringToSend = uResponse.toJSON().toString();
					if(mConnectionsMap != null) {
						SACalendarProviderConnection uHandler = mConnectionsMap.get(uConnectedPeerId);
						try {
							uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
						} catch (IOException e) {
							Log.e(TAG, "Channel IO error while send");
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * To read Event from Shell DB
	 * 
	 * @param eventid
	 */
	private String getEvent(long eventid) {
		
		// Reads one event row by id from the events table, restricted to visible calendars, and
		// returns its vCal text, or null when no row matches or any step throws.
		Log.i(TAG, "getEvent: for eventId = " + eventid);
		
		Cursor managedCursor = null;
		String uEventVCal = null;
		
		try {
			
			//*********===Fields to select===********
			final String [] projection  = {"title", "dtstart", "dtend", "description", "duration", "lastDate", "eventLocation", "latitude", "longitude", "eventTimezone", "deleted", "_id"};
			
			//********===Filter String===***********
			final String eventWhere = " _id = " + eventid + " AND visible = 1";
			
			if (DBG_ENG) {
				Log.d(TAG, "getEvent, selection=" + eventWhere);
			}
			
			//****===Specify URI===*******
			managedCursor = getContentResolver().query(Uri.parse("content://com.android.calendar/events"), projection, eventWhere, null, null);
			
				// A null cursor or an empty result leaves uEventVCal null, which the alert path in
				// onStartCommand then appends to its text as is.
				if(managedCursor!=null) {
					
					Log.i(TAG, "getEvents Number of vCalenders found : " + managedCursor.getCount());
			
					if(managedCursor.moveToFirst()) {
				    
						int colTITLE = managedCursor.getColumnIndex(projection[0]);
						int colDTSTART = managedCursor.getColumnIndex(projection[1]);
						int colDTEND = managedCursor.getColumnIndex(projection[2]);
						int colDESCRIPTION = managedCursor.getColumnIndex(projection[3]);
						int colDURATION = managedCursor.getColumnIndex(projection[4]);
						int colLASTDATE = managedCursor.getColumnIndex(projection[5]);
						int colEVENT_LOCATION = managedCursor.getColumnIndex(projection[6]);			
						int colLATITUDE = managedCursor.getColumnIndex(projection[7]);
						int colLONGITUDE = managedCursor.getColumnIndex(projection[8]);
						int colEVENT_TIMEZONE = managedCursor.getColumnIndex(projection[9]);			
						int del = managedCursor.getColumnIndex(projection[10]);
						// Column indexes are looked up once before the loop and reused for every
						// row.
						int colId = managedCursor.getColumnIndex(projection[11]);
						
						do {
					 
							CalendarStructure uCS = new CalendarStructure();
							CalendarStructure.EventStruct uEventdesc = new CalendarStructure.EventStruct();
						
							uEventdesc.id = managedCursor.getString(colId);
							uEventdesc.title = managedCursor.getString(colTITLE);			
							uEventdesc.description = managedCursor.getString(colDESCRIPTION);
							uEventdesc.dtstart = getDateTimeStr((managedCursor.getString(colDTSTART)));
							uEventdesc.dtend = getDateTimeStr((managedCursor.getString(colDTEND)));
							uEventdesc.duration = managedCursor.getString(colDURATION);
							uEventdesc.deleted = managedCursor.getString(del);
							uEventdesc.last_date = getDateTimeStr((managedCursor.getString(colLASTDATE)));
							uEventdesc.event_location = managedCursor.getString(colEVENT_LOCATION);
							uEventdesc.latitude =  managedCursor.getString(colLATITUDE);
							uEventdesc.longitude = managedCursor.getString(colLONGITUDE);
							uEventdesc.timezone = managedCursor.getString(colEVENT_TIMEZONE);
							
							// Stored coordinates are scaled by 1E6
							if(uEventdesc.latitude != null && uEventdesc.longitude != null &&
								!uEventdesc.latitude.equalsIgnoreCase("0") && !uEventdesc.longitude.equalsIgnoreCase("0")) {
								// Example: a stored latitude "37566500" becomes 37.5665, giving
								// geo "37.5665 , <lon/1e6>". A coordinate stored as "0" skips this
								// and leaves geo unset.
								double lat = Double.parseDouble(uEventdesc.latitude);
								double lon = Double.parseDouble(uEventdesc.longitude);
								uEventdesc.geo = (lat/1e6) + " , " + (lon/1e6);
								Log.i(TAG, "es.geo from PROVIDER = " + uEventdesc.geo);
							} else if(uEventdesc.event_location != null) {
								Log.i(TAG, "Starting geocoding for " + uEventdesc.event_location);
							}
							
							uCS.addEventList(uEventdesc);
							uCS.timezone = uEventdesc.timezone;
						
							if (DBG_ENG) {
								Log.e(TAG, uEventdesc.title + "\n" + uEventdesc.dtstart + "\n" + uEventdesc.dtend);
							}
							VCalComposer uVC = new VCalComposer();
							
							try {
								// The third argument is 0 for events here and 1 for tasks in
								// getTask and getTasks. Each row overwrites uEventVCal, so the
								// last matching row's vCal is returned.
								uEventVCal = uVC.createVCal(uCS, 2, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
			   
					   } while (managedCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			if (managedCursor != null) {
				managedCursor.close();
			}
		}
		
		// The cursor is closed in finally before this return, even when composing threw.
		return uEventVCal;
	}
	
	/**
	 * To fetch upcoming calendar event from provider.
	 */
	private List<CalendarFetchModel.CalendarModelJson> getNextEvent() {
		
		// Works in two passes: first the earliest occurrence beginning at or after now within
		// today; if none, the first occurrence (by begin, then title) that spans the whole of
		// today. Either result is returned as a single-element list, or an empty list when both
		// find nothing.
		List<CalendarFetchModel.CalendarModelJson> listOfVCS = new ArrayList<CalendarFetchModel.CalendarModelJson>();
		Cursor managedCursor = null;
		boolean IsEventFound = false;
		
		try {
			
			Time time = new Time();
			time.setToNow();
			time.timezone = Time.getCurrentTimezone();		 
			// normalize(true) returns the millisecond value of the current moment in the device's
			// time zone.
			long mCurrentMillis = time.normalize(true);
			 
			Time startTime = new Time();
			startTime.setToNow();
			startTime.hour = 0;
			startTime.minute = 0;
			startTime.second = 0;
			startTime.timezone = Time.getCurrentTimezone();
		 
			// Local midnight of today; adding DAY_IN_MILLIS gives the next local midnight as the
			// end of the search window.
			long mStartMillis = startTime.normalize(true);
			long mEndMillis = mStartMillis + DateUtils.DAY_IN_MILLIS;
		 
			// first event starting from now until the end of today
			Uri.Builder builder = INSTANCES_CONTENT_URI.buildUpon();
			            
			// The instances URI needs a begin and an end segment; the window runs from now, not
			// from midnight, so earlier occurrences today are not expanded.
			ContentUris.appendId(builder, mCurrentMillis);
			ContentUris.appendId(builder, mEndMillis);	 
		 
			Uri uri = builder.build();
			// Bound to begin >= ?, so only occurrences beginning at or after the current
			// millisecond qualify.
			String[] selectionArgs = new String[] { String.valueOf(mCurrentMillis)};
			final String where = "begin>= ? AND DELETED = 0 AND visible = 1";
			
			if (DBG_ENG) {
				Log.d(TAG, "getNextEvent, selection=" + where);
			}
			
			// The LIMIT clause is appended to the sort order, so the provider returns at most the
			// earliest row.
			String sortOrder = "begin ASC LIMIT  1";
			managedCursor = getContentResolver().query(uri, INSTANCES_PROJECTIONS, where, selectionArgs, sortOrder);
			
			if(managedCursor != null) {
				
				if(managedCursor.moveToFirst()) {
				 
					do {
				    
						CalendarStructure uCS = new CalendarStructure();
						CalendarStructure.EventStruct es = getEventInfo(managedCursor);
						uCS.addEventList(es);
						if (DBG_ENG) {
							Log.v(es.title, es.dtstart + "\n" + es.dtend);
						}
						IsEventFound = true;
						VCalComposer uVC = new VCalComposer();
						
						String calVal;
						try	{
							    
							calVal = uVC.createVCal(uCS, 2, 0);
							listOfVCS.add(new CalendarFetchModel.CalendarModelJson(calVal));
						} catch (Exception e) {
							e.printStackTrace();
						}

					} while (managedCursor.moveToNext());
				 
				}
			}
				
			// No upcoming event: fall back to an event spanning today
			if(IsEventFound == false) {
				
				if (managedCursor != null) {
					managedCursor.close();
					managedCursor = null;
				}
				
				// Reassigning the timezone reinterprets the same date fields as UTC midnight.
				// Example at UTC+2: local midnight is 22:00 UTC the day before, so beginVal1 is
				// two hours later than mStartMillis.
				startTime.timezone = "UTC";
				long beginVal1 = startTime.normalize(true);
				long endVal1 = beginVal1 + (24 * 3600 * 1000);
				
				// The window takes the earlier start and the later end of the UTC day and the
				// local day, so both the all-day and the timed conditions below can match. At
				// UTC+2: beginVal = mStartMillis and endVal = endVal1.
				long beginVal = beginVal1 < mStartMillis ? beginVal1  : mStartMillis;
				long endVal = !( endVal1 > mEndMillis) ? mEndMillis : endVal1;
				builder = INSTANCES_CONTENT_URI.buildUpon();
				ContentUris.appendId(builder, beginVal);
				ContentUris.appendId(builder, endVal);
				uri = builder.build();
				// Order follows the placeholders: the UTC day bounds for the all-day condition,
				// then the local day bounds for the timed condition.
				String[] selArg = new String[] {
						Long.toString(beginVal1), Long.toString(endVal1), Long.toString(mStartMillis),
						Long.toString(mEndMillis)};
				
				String SELECTION = " ( " +
						"( " +
						"(  begin <= ? AND end >= ? ) " +
						"AND allDay =1  ) " +
						"OR ( " +
						"( begin <= ? AND end >= ? " +
						") AND  allDay =0 ) ) AND deleted = 0  AND visible = 1";
				
				// Sorted by begin, ties broken by title, and limited to one row.
				sortOrder = "begin ASC " + "," + "  title ASC  LIMIT  1";
				managedCursor = getContentResolver().query(uri, INSTANCES_PROJECTIONS, SELECTION, selArg, sortOrder);
			}
			
			// Only the fallback cursor is read here; when the first pass found an event this block
			// is skipped, and the finally block closes that cursor.
			if(managedCursor != null &&  IsEventFound == false) {
				if(managedCursor.moveToFirst()) {
					
					CalendarStructure uCS = new CalendarStructure();
					CalendarStructure.EventStruct es = getEventInfo(managedCursor);
					// Marked all-day whatever the event row says, since this occurrence spans the
					// whole day.
					es.allDay = "1";
					uCS.addEventList(es);
					
					VCalComposer uVC = new VCalComposer();
					
					String calVal;
					try {
						    
						calVal = uVC.createVCal(uCS, 2, 0);
						listOfVCS.add(new CalendarFetchModel.CalendarModelJson(calVal));
					    } catch (Exception e) {
					    	e.printStackTrace();
					    }

				}
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			
			if (managedCursor != null) {
				managedCursor.close();
			}
		}
		
		// Every path leaves zero or one entry in the list.
		return listOfVCS;
	}
	
	/**
	 * To read task from Shell DB
	 * 
	 * @param eventid
	 */
	private String getTask(long eventid) {
		
		// Reads one task by id from the syncTasks table and composes its vCal from only the id and
		// subject. The timezone stays null because nothing sets it. Returns null when no visible
		// row matches.
		Log.i(TAG, "getEvent: for eventId = " + eventid);
		
		Cursor managedCursor = null;
		String uTaskVCal = null;
		
		 try {
			//*********===Fields to select===********
			final String [] projection  = {"_id" , "subject"};
			
			//********===Filter String===***********
			final String taskWhere = " _id = " + eventid + " AND visible= 1";
			
			if (DBG_ENG) {
				Log.d(TAG, "getTask, selection=" + taskWhere);
			}
			
			//****===Specify URI===*******
			managedCursor = getContentResolver().query(Uri.parse("content://com.android.calendar/syncTasks"), projection, taskWhere, null, null);
			
			// Like getEvent, with more than one row the last one's vCal is the one returned.
			if(managedCursor != null)	{
				
				Log.i(TAG, "getEvents Number of vCalenders found : " + managedCursor.getCount());
				
				if(managedCursor.moveToFirst()) {
					
					int colId  = managedCursor.getColumnIndex(projection[0]);
					int colTITLE = managedCursor.getColumnIndex(projection[1]);
					
					do { 
			 
					
						CalendarStructure uCS = new CalendarStructure();
						CalendarStructure.EventStruct uEventdesc = new CalendarStructure.EventStruct();
					
						uEventdesc.id = managedCursor.getString(colId);
						uEventdesc.title = managedCursor.getString(colTITLE);			
						uCS.addEventList(uEventdesc);
					
						uCS.timezone = uEventdesc.timezone;
					
						VCalComposer uVC = new VCalComposer();
						try {
							// Task composition passes 1 as the third argument, where event
							// composition passes 0.
							uTaskVCal = uVC.createVCal(uCS, 2, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
				
					} while (managedCursor.moveToNext());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			
		} finally {
			if (managedCursor != null) {
				
                managedCursor.close();
            }
        }
		
		// The cursor has already been closed in finally.
		return uTaskVCal;
	}
	
	/**
	 * 
	 * Get Current day event Id
	 */
	private Cursor getTodayInstances() {
		
		 // Returns a cursor over today's timed occurrences (allDay=0), from local midnight to the
		 // next local midnight, newest begin first. The caller must close it.
		 Time startTime = new Time();
		 startTime.setToNow();
		 startTime.hour = 0;
		 startTime.minute = 0;
		 startTime.second = 0;
		 startTime.timezone = Time.getCurrentTimezone();		 
		 long mStartMillis = startTime.normalize(true);

		 long mEndMillis = mStartMillis + DateUtils.DAY_IN_MILLIS;
		 Uri.Builder builder2 = INSTANCES_CONTENT_URI.buildUpon();		 
		 ContentUris.appendId(builder2, mStartMillis);
		 ContentUris.appendId(builder2, mEndMillis);
		 Uri urii = builder2.build();
		 // An occurrence qualifies if it begins inside today, ends inside today, or spans the
		 // whole day. Together these cover every overlap with the local day.
		 final String SELECTION1 = "( ( (begin >= ? AND begin < ? ) OR ( end > ? AND end <= ? ) OR ( begin <= ? AND end >= ? ) ) AND allDay=0 ) AND visible= 1";
	
		if (DBG_ENG) {
			Log.d(TAG, "getTodayInstances, selection=" + SELECTION1);
		}
		
		// Six arguments, the start/end pair repeated once per placeholder pair in SELECTION1.
		String[] selArg = new String[] {Long.toString(mStartMillis), Long.toString(mEndMillis),Long.toString(mStartMillis),
				Long.toString(mEndMillis),Long.toString(mStartMillis),Long.toString(mEndMillis)};
		 
		// Descending begin order, so the latest-starting occurrence comes first.
		final String sortOrder = "begin DESC";
		
		Cursor cursor = getContentResolver().query(urii, INSTANCES_PROJECTIONS, SELECTION1, selArg, sortOrder);
	
		return cursor;
	}
	
	/**
	 * 
	 * To get todays All Day event.
	 */
	private Cursor getTodayAlldayInstances() {
		
		// Returns a cursor over non-deleted all-day occurrences covering the whole UTC day that
		// carries today's local date, newest first. The caller must close it.
		Time startTime = new Time();

		startTime.setToNow();

		startTime.hour = 0;

		startTime.minute = 0;

		startTime.second = 0;

		// all-day instances are stored in UTC
		startTime.timezone = "UTC";
		// The same date fields read as UTC midnight; the window is that instant plus 86 400 000
		// ms.
		long mStartMillis = startTime.normalize(true);
		long mEndMillis = mStartMillis + DateUtils.DAY_IN_MILLIS;

		Uri.Builder builder = INSTANCES_CONTENT_URI.buildUpon();		 
		ContentUris.appendId(builder, mStartMillis);
		ContentUris.appendId(builder, mEndMillis);
		Uri uri = builder.build();
		
		// Only occurrences spanning the entire day match, so a multi-day all-day event shows up on
		// each of its days.
		final String SELECTION = "(  (  begin<= ? AND end>= ? ) AND allDay= 1  AND DELETED = 0) AND visible = 1";
		
		if (DBG_ENG) {
			Log.d(TAG, "getTodayAlldayInstances, selection=" + SELECTION);
		}
		
		String[] selArgs = new String[] { Long.toString(mStartMillis), Long.toString(mEndMillis)};
		
		final String sortOrder = "begin DESC";
		Cursor cursor = getContentResolver().query(uri, INSTANCES_PROJECTIONS, SELECTION, selArgs, sortOrder);
		
		return cursor;
	}
	
	/**
	 * Extarct event information.
	 * 
	 * @param cursor
	 */
	private CalendarStructure.EventStruct getEventInfo(Cursor cursor) {
		
		// Builds an event structure from the current row of an instances cursor. Begin and end
		// come from the occurrence itself; every other field comes from a second query of the
		// parent event row. If that row is missing, all fields stay null.
		CalendarStructure.EventStruct es = new CalendarStructure.EventStruct();
		
		if(cursor != null) {
			// The cursor must already be positioned on a row, since no move is done here.
			int calEventID = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
	        String bt = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.BEGIN));
	        String et = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END));
	        
	       Cursor sch = null;
	       
	       try {
	    	   // A separate cursor for the event row, closed in finally even if reading a column
	    	   // throws.
	    	   sch = getContentResolver().query(SCHEDULE_CONTENT_URI, EVENT_PROJECTION, SCHEDULE_WHERE_CLAUSE, new String[]{String.valueOf(calEventID)}, null);
	    	   if(sch != null) {
					if(sch.moveToFirst()) {
						es.title = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[0]));
						es.description = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[3]));
						// Taking the times from the instance, not the event's dtstart, gives each
						// occurrence of a recurring event its own start and end.
						es.dtstart = getDateTimeStr(bt);
						es.dtend = getDateTimeStr(et);
						es.duration = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[4]));
						es.last_date = getDateTimeStr(sch.getString(sch.getColumnIndex(EVENT_PROJECTION[5])));
						es.event_location = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[6]));
						es.latitude = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[7]));
						es.longitude = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[8]));
						es.timezone = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[9]));
						es.deleted = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[10]));
						es.allDay = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[11]));
						es.color = sch.getString(sch.getColumnIndex(EVENT_PROJECTION[12]));
						
					}
				}
	       } finally {
	    	   if (sch != null) {
	    		   sch.close();
	    	   }
	       }
	       
		}
		
		// A null cursor yields an empty structure rather than null.
		return es;
	}
	
	/**
	 * Fetch the event from Shell DB.
	 * If the event is upcoming it is not fetched (only current day event are fetched)
	 * 
	 * @param days
	 */
	private List<CalendarFetchModel.CalendarModelJson> getCalendarEvents(int days) {
		
		// Lists today's all-day events, then today's timed events, each as a vCal string. The cap
		// is checked after each row, and the first row of each non-empty cursor is always read.
		// With 100 all-day events, one timed event is still added, giving 101.
		List<CalendarFetchModel.CalendarModelJson> listOfVCS = null;
		Cursor cursor = null;
		
		try {
			int eventCount = 0;
			Log.i(TAG, "getEvents(" + days + " days)");
			listOfVCS = new ArrayList<CalendarFetchModel.CalendarModelJson>();	
				 
			// All-day events come first in the reply because this cursor is read first.
			cursor = getTodayAlldayInstances();

			if(cursor != null) {
				if(cursor.moveToFirst()) {
					do {
					    
						CalendarStructure uCS = new CalendarStructure();
						CalendarStructure.EventStruct es = getEventInfo(cursor);
						uCS.addEventList(es);
						uCS.timezone = es.timezone;
						// The count is incremented even when composing the vCal fails, so failed
						// rows still use up the cap.
						eventCount++;
						if (DBG_ENG) {
							Log.v(es.title, es.dtstart + "\n" + es.dtend);
						}
						VCalComposer uVC = new VCalComposer();       
					    String calVal;
				    
					    try {
					    
					    	calVal = uVC.createVCal(uCS, 2, 0); 
					    	listOfVCS.add(new CalendarFetchModel.CalendarModelJson(calVal));
					    } catch (Exception e) {
					    	e.printStackTrace();
					    }
					} while (cursor.moveToNext()&& eventCount< MAX_TODAY_EVENT_COUNT);
				}
			}
					
			// The all-day cursor is closed and nulled here so the finally block closes only the
			// second cursor.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		 
			// timed events of today follow the all-day events
			cursor = getTodayInstances();
		
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					do {
					    
						CalendarStructure uCS = new CalendarStructure();
						CalendarStructure.EventStruct es = getEventInfo(cursor);
						uCS.addEventList(es);
						uCS.timezone = es.timezone;
						// Continues from the all-day pass, so the cap applies to both passes
						// together.
						eventCount++;
						if (DBG_ENG) {
							Log.v(es.title, es.dtstart + "\n" + es.dtend);
						}
						VCalComposer uVC = new VCalComposer();
					
						String calVal;
						try {
						  calVal = uVC.createVCal(uCS, 2, 0); 
						  listOfVCS.add(new CalendarFetchModel.CalendarModelJson(calVal));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (cursor.moveToNext() && eventCount < MAX_TODAY_EVENT_COUNT);
				}
			}
		
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
			if (cursor != null) {
				cursor.close();
			}
	    }
		// On an exception after the list was created, the rows gathered so far are returned.
		return listOfVCS;
		
	}
	
	/**
	 * Writes the event's dtstart and dtend into timeArray[0] and timeArray[1]. If no row matches
	 * or the query fails, the array keeps the values it came in with.
	 */
	private void retrieveStartEndTimeByQuery(long eventid, long[] timeArray) {

		Cursor managedCursor = null;

		try {
			// *********===Fields to select===********
			final String[] projection = { "dtstart", "dtend"};

			// ********===Filter String===***********
			final String eventWhere = " _id = " + eventid;

			// ****===Specify URI===*******
			managedCursor = getContentResolver().query(
					Uri.parse("content://com.android.calendar/events"),
					projection, eventWhere, null, null);

			if (managedCursor != null)
			{
				if (managedCursor.moveToFirst())
				{
					int colDTSTART = managedCursor.getColumnIndex(projection[0]);
					int colDTEND = managedCursor.getColumnIndex(projection[1]);
					// getLong reads the stored millisecond values directly, without formatting.
					timeArray[0] = managedCursor.getLong(colDTSTART);
					timeArray[1] = managedCursor.getLong(colDTEND);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (managedCursor != null) {
				managedCursor.close();
			}
		}

		return;

	}
	
	/**
	 * Fetch tasks according to daily basis.
	 * 
	 * @param days
	 */
	private List<CalendarFetchModel.CalendarModelJson> getTasks(int days)	{
		
		// Returns non-deleted tasks whose due date lies between today at 00:01 local time and the
		// given number of days later, one vCal string per task.
		Cursor managedCursor = null;
		
		List<CalendarFetchModel.CalendarModelJson> listOfVTS = new ArrayList<CalendarFetchModel.CalendarModelJson>();
		
		try	{
			
			 String title = "";
			 //*********===Fields to select===********		 
			 final String [] projection  = {"subject", "due_date", "deleted", "complete", "body" };
		
			 //********===Filter String===***********
			 final String taskWhere = " DUE_DATE BETWEEN ? AND ?  AND DELETED = 0";
			    
			 Date dateNow = new Date(System.currentTimeMillis());
			    
			 // Hours and minutes are reset, but seconds and milliseconds keep the current time's
			 // values, so the range starts at 00:01 plus the current seconds.
			 dateNow.setHours(0);
			 dateNow.setMinutes(1);
			    
			 long now = dateNow.getTime();
			 // Long arithmetic avoids int overflow: days = 30 adds 2 592 000 000 ms, which exceeds
			 // the int range. days = 7 adds 604 800 000 ms.
			 long then = now + (days * 24L * 60L * 60L * 1000L);
			    
			 String NOW = "" + now;
			 String THEN = "" + then;
			    
			 // Get task instances 
			 String[] selectionArgs = new String[] {NOW, THEN};
			
			 // Bound in the order NOW, THEN for the BETWEEN clause, which includes both ends.
			 managedCursor = getContentResolver().query(Uri.parse("content://com.android.calendar/syncTasks"), projection, taskWhere, selectionArgs, null);
			  
			 if(managedCursor != null) {
				 
				Log.i(TAG, "getEvents Number of tasks found : " +managedCursor.getCount());
			    
				if(managedCursor.moveToFirst()) {
				    
					 int colTITLE = managedCursor.getColumnIndex(projection[0]);
					 int coldue = managedCursor.getColumnIndex(projection[1]);
					 int colcomplete = managedCursor.getColumnIndex(projection[3]);
					 int colbody = managedCursor.getColumnIndex(projection[4]);
				     
					 do { 
			 
						CalendarStructure uCS = new CalendarStructure();
						CalendarStructure.EventStruct taskStruc = new CalendarStructure.EventStruct();
					
						taskStruc.title = managedCursor.getString(colTITLE);
						// The due date and completion flag are copied as raw strings; no date
						// formatting is applied to tasks.
						taskStruc.due_date = managedCursor.getString(coldue);
						taskStruc.complete = managedCursor.getString(colcomplete);
						taskStruc.description = managedCursor.getString(colbody);
					    
						Log.i(TAG, "title is " + title);
							
						uCS.addEventList(taskStruc);
					    		
						VCalComposer uVC = new VCalComposer();
						
						try {
							String calVal = uVC.createVCal(uCS, 2, 1); 
							listOfVTS.add(new CalendarFetchModel.CalendarModelJson(calVal));
			   
						} catch (Exception e){
							e.printStackTrace();
						}
					    
				   
					} while (managedCursor.moveToNext());
				}
			}
		
		} catch(Exception e) {
			e.printStackTrace();
    	    	    
		} finally {
			if (managedCursor != null) {
				managedCursor.close();
			}
		}
		
		return listOfVTS;
	}
	
/**
 * Fetch tasks according to tasks's Due Date
 * 
 * @param days
 * @param taskMode
 */
	private List<CalendarFetchModel.CalendarModelJson> getTasks(int days, int taskMode) {
		
		// Like getTasks(int), but the selection comes from taskMode. Due-today and undated use the
		// range from local midnight today to local midnight tomorrow; uncompleted takes every
		// non-deleted task with COMPLETE = 0, whatever its date.
		Cursor managedCursor = null;
		
		List<CalendarFetchModel.CalendarModelJson> listOfVTS = new ArrayList<CalendarFetchModel.CalendarModelJson>();
		
		try	{
			
			 String title = "";
			 //*********===Fields to select===********		 
			 final String [] projection  = {"subject", "due_date", "deleted", "complete", "body"};
			 // Stays empty if taskMode matches none of the cases.
			 String taskWhere = "";
			 //********===Filter String===***********
			 
			 switch (taskMode)	{
			 
			 	case TASK_MODE_DUE_TODAY:
			 		
			 		// BETWEEN includes both ends, so a task due exactly at tomorrow's midnight
			 		// counts as due today.
			 		taskWhere = " DUE_DATE BETWEEN ? AND ? AND DELETED = 0";
			 		break;
			 	
			 	case TASK_MODE_UNDATED:
			 		// Strict comparisons here, unlike the due-today clause, plus every task
			 		// without a due date.
			 		taskWhere = " (DUE_DATE is null OR (DUE_DATE > ? AND DUE_DATE < ?)) AND DELETED = 0";
			 		break;
			 		
			 	case TASK_MODE_UNCOMPLETED:
			 		taskWhere =" COMPLETE = 0 AND DELETED = 0";
			 		break;
			 }
			 
			 // TASK_MODE_UNCOMPLETED is the only mode whose selection has no placeholders.
			 // The other modes bind exactly two arguments.
			 if(taskMode != TASK_MODE_UNCOMPLETED) {
			 
				Time dateTimeNow = new Time();
				dateTimeNow.set(System.currentTimeMillis());
				// The six-argument set clears hour, minute and second while keeping today's date.
				dateTimeNow.set(0, 0, 0, dateTimeNow.monthDay, dateTimeNow.month, dateTimeNow.year);
			    
				long now = dateTimeNow.toMillis(true);
			    // The overflowing day is resolved by toMillis: on 31 January, day 32 becomes 1
			    // February midnight.
			    dateTimeNow.set(dateTimeNow.monthDay + 1, dateTimeNow.month, dateTimeNow.year);
			    
			    long then = dateTimeNow.toMillis(true);
			    
			    // Get task instances 
			    String NOW = "" + now;
			    String THEN = "" + then;
			    String[] selectionArgs = new String[] {NOW, THEN};
			 
			    managedCursor = getContentResolver().query(Uri.parse("content://com.android.calendar/syncTasks"), projection, taskWhere, selectionArgs, null);
			    
			 } else {
				 
				 // No selection arguments, matching the placeholder-free uncompleted clause.
				 managedCursor = getContentResolver().query(Uri.parse("content://com.android.calendar/syncTasks"), projection, taskWhere, null, null);
			 }


			  if(managedCursor != null) {
				 
				  Log.i(TAG, "getEvents Number of tasks found : " +managedCursor.getCount());
			     
				  if(managedCursor.moveToFirst()) {
				      
					  int colTITLE = managedCursor.getColumnIndex(projection[0]);
					  int coldue = managedCursor.getColumnIndex(projection[1]);
					  int colcomplete = managedCursor.getColumnIndex(projection[3]);
					  int colbody = managedCursor.getColumnIndex(projection[4]);
				     
					  do { 
			 
						  CalendarStructure uCS = new CalendarStructure();
						  CalendarStructure.EventStruct uTaskdesc = new CalendarStructure.EventStruct();
					    
						  uTaskdesc.title = managedCursor.getString(colTITLE);
						  uTaskdesc.due_date = managedCursor.getString(coldue);
						  uTaskdesc.complete = managedCursor.getString(colcomplete);
						  uTaskdesc.description = managedCursor.getString(colbody);
					    
						  Log.i(TAG, "title is " + title);
							
						  uCS.addEventList(uTaskdesc);
					    		
						  VCalComposer uVC = new VCalComposer();
						  
						  try	{
							  // Composed as a task (third argument 1) like the other task lists.
							  String calVal = uVC.createVCal(uCS, 2, 1);
							  listOfVTS.add(new CalendarFetchModel.CalendarModelJson(calVal));
			   
						  } catch (Exception e)	{
							  e.printStackTrace();
						  }
					    
					  }  while (managedCursor.moveToNext());
				  }
			  }
		
		} catch(Exception e) {
			e.printStackTrace();
    	    	    
		} finally {
			
			if (managedCursor != null) {
				managedCursor.close();
			}
		}
		
		return listOfVTS;
	}
	
	/**
	 * Set date time for calendar event.
	 * 
	 * @param p_time_in_millis
	 */
	public String getDateTimeStr(String p_time_in_millis) {
		
		// Example: "0" formats as "19700101,000000" and is returned as "19700101T000000Z";
		// "86400000" gives "19700102T000000Z".
		String dateTimeStr = null;
		if (p_time_in_millis != null && !p_time_in_millis.isEmpty()) {
			try {
				
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT,
						Locale.ENGLISH);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Long.parseLong throws NumberFormatException for non-numeric text, which is
				// caught below, leaving the result null.
				Date date = new Date(Long.parseLong(p_time_in_millis));
				String str = sdf.format(date);
				if (DBG_ENG) {
					Log.d(TAG, "str=" + str);
				}
				// SimpleDateFormat formats in UTC, which the appended "Z" says. The
				// pattern YYYYMMDD,HHmmss becomes YYYYMMDDTHHmmssZ. Null, empty or non-numeric
				// input returns null.
				String strArray[] = str.split(",");
				//YYYYMMDDTHHmmssZ
				dateTimeStr = strArray[0] + "T" + strArray[1] + "Z";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return dateTimeStr;
	}
	
	/**
	 * Closes all connection.
	 */
	public synchronized boolean closeConnection() {
		// Closes and removes every socket in mConnectionsMap. It always returns true, whether or
		// not the map exists.
		Log.d(TAG, "closeConnection" +mSocketCounter);
		if (mConnectionsMap != null) {
			// The keys are copied first so entries can be removed while iterating without
			// disturbing the map's own key set.
			List<String> listConnections = new ArrayList<String>(mConnectionsMap.keySet());
			if(listConnections != null) {
				for(String connection : listConnections) {
					Log.i(TAG, "Closing connections with KEYS "+connection);
					// Each socket is closed before its entry is removed, so no open socket is left
					// out of the map.
					mConnectionsMap.get(connection).close();
					mConnectionsMap.remove(connection);
				}
			}
			return true;
		} else {
			if (DBG) {
				Log.d(TAG, "mConnectionsMap == null");
			}
		}
		return true;
	}
	
	/**
	 * On success, gives the new socket the next id, makes it the target of pushed messages,
	 * registers it and counts it. It then replays at most one pending message, a notification
	 * taking precedence over an update. On failure only the result code is logged.
	 */
	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
		
		Log.d(TAG, "onServiceConnectionResponse()");
		
		if(result == CONNECTION_SUCCESS) {
			
			if(uThisConnection != null) {
				if(mConnectionsMap == null)	{
					
					mConnectionsMap = new HashMap<String, SACalendarProviderConnection>();			
				}
			
			((SACalendarProviderConnection) uThisConnection).mSocketId = mSocketCounter++;
			// mPeerId always moves to the newest socket, so alerts and updates follow the latest
			// connection.
			mPeerId = String.valueOf(((SACalendarProviderConnection) uThisConnection).mSocketId);
			mConnectionsMap.put(String.valueOf(((SACalendarProviderConnection) uThisConnection).mSocketId), (SACalendarProviderConnection) uThisConnection);

			Log.d(TAG, "getConnectedPeerAgent.AppName=" + uThisConnection.getConnectedPeerAgent().getAppName());
			
			// The count is raised only for successful connections with a non-null socket.
			mClientsConnected++;
			Log.d(TAG, "Connected clients are now " + mClientsConnected);
			
			// A pending notification is replayed only while notifications are enabled, and a
			// pending update only while alerts are enabled; sendNotification and sendUpdate then
			// lower the matching flag.
			if(mShouldSendNotification == true && mIsNotification == true) {
				sendNotification(mNotificationString);
			} else if(mShouldSendAlert == true && mIsUpdate == true) {
				sendUpdate(mUpadateString);
			}
			}
		} else {
			Log.d(TAG, "onServiceConnectionResponse, result=" + result);
		}
		Log.d(TAG, "mClientsConnected=" + mClientsConnected + ",mPeerId=" + mPeerId);
	}
	
	/**
	 * Requests a service connection to a found peer unless a socket is already registered under
	 * mPeerId.
	 */
	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent, int resultCode) {
		
		Log.i(TAG, "Now PROVIDER wants to initiate a service connection");
		if(uRemoteAgent != null && resultCode == PEER_AGENT_FOUND) {
			// Before any connection mPeerId is null, and HashMap.get(null) returns null here, so
			// the first found peer is always connected.
			if(mConnectionsMap.get(mPeerId) == null) {
				requestServiceConnection(uRemoteAgent);
			}
		} else {
			Log.d(TAG, "onFindPeerAgentResponse, resultCode=" + resultCode);
		}
	}
	
	/**
	 * Starts peer discovery only when no socket is registered under mPeerId; otherwise only logs.
	 */
	public void findPeers() {
		if(mConnectionsMap.get(mPeerId) == null) {
			findPeerAgents();
		} else {
			Log.d(TAG, "mConnectionsMap.get(" + mPeerId + ")==null)");
		}
	}
	
	/**
	 * To send notification to accessory.
	 * 
	 * @param uJsonStringToSend
	 */
	private synchronized void sendNotification(String uJsonStringToSend) {
		
		// Sends the given text to the socket under mPeerId when there is one. The
		// pending-notification flag is lowered either way, so an unsent alert is not replayed on a
		// later connection.
		if(DBG) {
			Log.i(TAG, "JSON Message to sent: "+ uJsonStringToSend);
		}
		
		// With no socket under mPeerId the message is dropped silently.
		if(mConnectionsMap != null && mConnectionsMap.get(mPeerId) != null) {
			SACalendarProviderConnection uHandler = mConnectionsMap.get(mPeerId);
			if(DBG) {
				Log.d(TAG, "Sending message: " + uJsonStringToSend);
			}
			
				try {
					uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
					Log.i(TAG, "Message sent to air, via framework");
				} catch (IOException e) {
					Log.e(TAG, "Channel IO error while send");
					e.printStackTrace();
				}
		}
		// Cleared after the attempt, sent or not.
		mIsNotification = false;
		
		if(mIsAlertResponseSent == true) {
			mIsAlertResponseSent = false;
		}
	}
	
    /**
     * Sends update text to the socket under mPeerId when there is one, then lowers mIsUpdate
     * whether or not anything was sent.
     */
    private synchronized void sendUpdate(String uJsonStringToSend) {		
		
		Log.i(TAG, "JSON Message to sent: "+ uJsonStringToSend);
		if(mConnectionsMap != null && mConnectionsMap.get(mPeerId) != null) {
			SACalendarProviderConnection uHandler = mConnectionsMap.get(mPeerId);
			Log.d(TAG, "Sending message: " + uJsonStringToSend);
			
				try {
					uHandler.send(CALENDAR_DATA_CHANNEL_ID, uJsonStringToSend.getBytes());
					Log.i(TAG, "Message sent to air, via framework");
				} catch (IOException e) {
					Log.e(TAG, "Channel IO error while send");
					e.printStackTrace();
				}
		}
		// A replay of this update through onServiceConnectionResponse is only possible if no call
		// reached this line since mIsUpdate was raised.
		mIsUpdate = false;	
		
		if(mIsUpdateResponseSent == true) {		
			mIsUpdateResponseSent = false;		
		}
	}

	/**
	 * Schedules a one-shot broadcast of the given intent offset milliseconds from now and marks
	 * the update timer as pending.
	 */
	private void setTimer(Intent i, Context context, long offset) {
	    
		mTimer = true;
		long current_time = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
		// intent, replacing its extras, so repeated calls keep one alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, SACALENDAR_PROVDER_TIMER_ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC uses wall-clock time and does not wake the device; the alarm is delivered once the
		// device is awake.
		am.set(AlarmManager.RTC, current_time + offset, pi );
	}
	    
	/**
	 * Marks the timer as no longer pending and cancels any alarm set by setTimer for an equal
	 * intent.
	 */
	private void clearTimer(Intent i, Context context) {
		
		mTimer = false;		
		if(DBG_ENG) {	
			Log.e(TAG, "Clear timer");
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Built with the same request code and an intent of the same action, so
		// AlarmManager.cancel matches and removes the alarm scheduled by setTimer.
		PendingIntent pi = PendingIntent.getBroadcast(context, SACALENDAR_PROVDER_TIMER_ID, i, 0);
		am.cancel(pi);
	}
}
