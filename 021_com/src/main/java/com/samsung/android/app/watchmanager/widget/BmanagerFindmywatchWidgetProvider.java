/*
 * Drives a home-screen widget that starts and stops the find-my-watch alert and shows connection
 * state. updateWidget stores the device name, connection text and connected flag in static fields,
 * then broadcasts an action; onReceive turns that action into a change of searchingCheck and a
 * call to onUpdate. onUpdate picks one of three layouts: a no-data or disconnected view that opens
 * the setup wizard, a connected idle view whose tap sends START, or a searching view whose tap
 * sends STOP. While searching, a background runnable posts a message to the handler about every
 * 800 ms, and each message redraws the widget with the next of three animation frames. Stop
 * notices from the watch arrive through the ManagerProviderService callback and pass through the
 * same handler.
 */
package com.samsung.android.app.watchmanager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.lang.ref.WeakReference;

public class BmanagerFindmywatchWidgetProvider extends AppWidgetProvider implements
		ManagerProviderService.findMyWatchStopReceivedFromWatch {
	private static final String TAG = "BmanagerFindmywatchWidgetProvider";
	/**
	 * Static and reassigned on every onReceive; the handler, callState and the callbacks read it,
	 * so it is null until the first broadcast.
	 */
	public static Context mContext;
	private static String WIDGET_FIND_MY_WATCH_START_ACTION = "com.samsung.android.app.watchmanager.widget.START";
	private static String WIDGET_FIND_MY_WATCH_STOP_ACTION = "com.samsung.android.app.watchmanager.widget.STOP";
	private static String WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
	private static String WIDGET_FIND_MY_WATCH_START_ACTION_MAIN_MENU_REQ = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.START";
	private static String WIDGET_FIND_MY_WATCH_STOP_ACTION_MAIN_MENU_REQ = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP";
	/**
	 * Only recorded and logged by updateWidget.
	 */
	private static int widgetId = 0;
	/**
	 * Set by updateWidget and read by onUpdate; a null here makes onUpdate fall back to the
	 * setup-wizard view.
	 */
	public static String deviceName = null;
	public static String connectState = null;
	/**
	 * True while the widget considers the alert running: START sets it, STOP, disconnect and the
	 * watch-side stop clear it.
	 */
	private static boolean searchingCheck = false;
	private static boolean isConnectState = false;

	private static int MGR_FIND_MY_WATCH_STOP_ALERT_REQ = 1999;
	private static int FIND_MY_WATCH_WIDGET_ALERT_START = 1998;
	/**
	 * Passed as a string to BManagerActivity.watchFindMyWatchAlertStart when the widget starts the
	 * alert.
	 */
	private static String FIND_MY_WATCH_ALERT_TIME ="180";

	/**
	 * Loop guard for FindMyWatchFindingThread; onUpdate sets it true only in the searching branch
	 * and false in every other branch.
	 */
	private boolean mThreadRun;
	/**
	 * Advanced once per tick; modulo 3 picks the frame, e.g. 0→frame 01, 1→02, 2→03, 3→01 again.
	 */
	private int mFindingSecCnt = 0;
	/**
	 * The finding thread is started only while this is true, and the thread clears it as soon as
	 * it runs, so later searching updates on this object do not start another thread.
	 */
	private boolean mFirstSearching = true;
	/**
	 * Never assigned in this class, so onEnabled passes 0, which updateWidget only records.
	 */
	private int mAppWidgetId = 0;

	String findmywatch_Finding_Color = "#a4ff21";
	String findmywatch_Connect_Color = "#979797";

	/**
	 * Holds the provider weakly, and handleMessage does nothing once the provider has been
	 * collected.
	 */
	private final BManagerFindmywatchWidgetProviderHandler mHandler = new BManagerFindmywatchWidgetProviderHandler(
			this);

	

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		Log.d(TAG, "Find my watch widget onEnabled ");

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		// State is pushed only when the connection service has a context and a backend service.
		// onEnabled is reached through super.onReceive, which runs after mContext is assigned, so
		// the static context is set here.
		if(BManagerConnectionService.mContext !=  null){
			if(BManagerConnectionService.getServicetoBackendService() != null){
				if(BManagerConnectionService.getConnectionState()){
					// Connected: the STOP action clears searchingCheck, so the widget redraws in
					// its idle, tap-to-start form.
					updateWidget(mContext,
							appWidgetManager,
							mAppWidgetId,
							"",
							mContext.getResources().getString(R.string.main_connected),
							WIDGET_FIND_MY_WATCH_STOP_ACTION, true);
				}else{
					// Disconnected: isConnectState false makes onUpdate show the disconnected
					// text.
					updateWidget(mContext,
							appWidgetManager,
							mAppWidgetId,
							mContext.getResources().getString(R.string.main_nodevice),
							mContext.getResources().getString(R.string.main_disconnected),
							WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION,
							false);
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;

		Log.d(TAG,"onReceive Action : " + intent.getAction());

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

		// START is honoured only when no call is active; during a call it falls to the else
		// branch, matches nothing there and reaches only super.onReceive. The START branch itself
		// does not call super.onReceive.
		if (WIDGET_FIND_MY_WATCH_START_ACTION.equals(intent.getAction()) && !callState()) {
			BManagerActivity.watchFindMyWatchAlertStart(FIND_MY_WATCH_ALERT_TIME);
			searchingCheck = true;

			ComponentName findmywatchWidget = new ComponentName(mContext,
					BmanagerFindmywatchWidgetProvider.class);
			int appWidgetIds[] = appWidgetManager
					.getAppWidgetIds(findmywatchWidget);

			onUpdate(context, appWidgetManager, appWidgetIds);

		} else {
			if (WIDGET_FIND_MY_WATCH_STOP_ACTION.equals(intent.getAction())) {

				// The alert is stopped only if one was running; the flag is cleared either way.
				if (searchingCheck)
					BManagerActivity.watchFindMyWatchAlertStop();
				searchingCheck = false;

				ComponentName findmywatchWidget = new ComponentName(mContext,
						BmanagerFindmywatchWidgetProvider.class);
				int appWidgetIds[] = appWidgetManager
						.getAppWidgetIds(findmywatchWidget);

				onUpdate(context, appWidgetManager, appWidgetIds);

			} else if (WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION.equals(intent.getAction())) {
				searchingCheck = false;
				
				ComponentName findmywatchWidget = new ComponentName(mContext,
						BmanagerFindmywatchWidgetProvider.class);
				int appWidgetIds[] = appWidgetManager
						.getAppWidgetIds(findmywatchWidget);
				
				onUpdate(context, appWidgetManager, appWidgetIds);
			} else if ( WIDGET_FIND_MY_WATCH_START_ACTION_MAIN_MENU_REQ.equals(intent.getAction())){
				
				searchingCheck = true;

				ComponentName findmywatchWidget = new ComponentName(mContext,
						BmanagerFindmywatchWidgetProvider.class);
				int appWidgetIds[] = appWidgetManager
						.getAppWidgetIds(findmywatchWidget);
				
				onUpdate(context, appWidgetManager, appWidgetIds);
				
			}else if ( WIDGET_FIND_MY_WATCH_STOP_ACTION_MAIN_MENU_REQ.equals(intent.getAction())){
				
				searchingCheck = false;

				ComponentName findmywatchWidget = new ComponentName(mContext,
						BmanagerFindmywatchWidgetProvider.class);
				int appWidgetIds[] = appWidgetManager
						.getAppWidgetIds(findmywatchWidget);
				
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
			// Passes the standard widget broadcasts, such as update and enabled, on so that
			// onUpdate and onEnabled run.
			super.onReceive(context, intent);
		}

	}

	/**
	 * Returns true and shows a toast when the phone is off-hook or ringing; it returns false when
	 * idle, for any other state, or when no TelephonyManager is available.
	 */
	private boolean callState() {
		boolean returnCallState = false;

		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			int callState = telephonyManager.getCallState();

			switch (callState) {
			case TelephonyManager.CALL_STATE_IDLE:

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Toast.makeText(mContext, R.string.SS_UNAVAILABLE_DURING_CALL,
						Toast.LENGTH_SHORT).show();
				returnCallState = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Toast.makeText(mContext, R.string.SS_UNAVAILABLE_DURING_CALL,
						Toast.LENGTH_SHORT).show();
				returnCallState = true;
				break;
			default:
				break;
			}
		}
		return returnCallState;

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// The default view launches the setup wizard; it is applied only when deviceName or
			// connectState is still null.
			Intent intent = new Intent(context,
					SetupWizardWelcomeActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					appWidgetId, intent, 0);

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_findmywatch_disconnect_layout);
			views.setOnClickPendingIntent(R.id.find_mywatch_disconnect_layout,
					pendingIntent);

			if (deviceName != null && connectState != null) {

				String temp = context.getString(R.string.main_disconnected);
				String temp2 = context.getString(R.string.main_connected);

				Log.i(TAG, "connectState = " + connectState);
				Log.i(TAG, "disconnected TEXT = " + temp
						+ ", connected TEXT = " + temp2);
				Log.i(TAG, "isConnectState = " + isConnectState);

				// Disconnected: the stored connectState text is shown, and tapping still opens the
				// setup wizard.
				if (isConnectState == false) {
					Log.i(TAG, "main_disconnected");
					mThreadRun = false;

					PendingIntent pendingIntentDisconnect = PendingIntent
							.getActivity(context, appWidgetId, intent, 0);
					RemoteViews viewsDisconnect = new RemoteViews(
							context.getPackageName(),
							R.layout.widget_findmywatch_disconnect_layout);

					viewsDisconnect.setTextViewText(
							R.id.find_mywatch_connect_find, connectState);
					viewsDisconnect.setOnClickPendingIntent(
							R.id.find_mywatch_disconnect_layout,
							pendingIntentDisconnect);

					appWidgetManager.updateAppWidget(appWidgetId,
							viewsDisconnect);

					Log.d("BmanagerFindmywatchWidgetProvider",
							"onUpdate widget disconnected");
				} else if (isConnectState == true) {
					Log.i(TAG, "main_connected - " + searchingCheck);

					if (searchingCheck) {
						mThreadRun = true;
						if (mFirstSearching == true) {
							FindMyWatchFindingThread mFindMyWatchFindingThread = new FindMyWatchFindingThread();
							new Thread(mFindMyWatchFindingThread).start();
						}

						Intent intentSearching = new Intent();
						intentSearching
								.setAction(WIDGET_FIND_MY_WATCH_STOP_ACTION);
						// The request code is the widget id and FLAG_CANCEL_CURRENT replaces any
						// earlier PendingIntent, so each widget's tap sends the latest STOP
						// intent.
						PendingIntent pendingIntentSearching = PendingIntent
								.getBroadcast(
										context,
										appWidgetId,
										intentSearching,
										PendingIntent.FLAG_CANCEL_CURRENT);

						RemoteViews viewSearching = new RemoteViews(
								context.getPackageName(),
								R.layout.widget_findmywatch_finding_layout);
						viewSearching.setOnClickPendingIntent(
								R.id.find_mywatch_connect_layout,
								pendingIntentSearching);
						
						// Frame choice from the tick count, e.g. mFindingSecCnt 7 gives 7%3 = 1,
						// which is frame 02.
						if(mFindingSecCnt%3 == 0)
						  viewSearching.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_finding_animation_01);
						else if(mFindingSecCnt%3 == 1)
						  viewSearching.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_finding_animation_02);
						else
						  viewSearching.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_finding_animation_03);

						appWidgetManager.updateAppWidget(appWidgetId,
								viewSearching);

						Log.d("BmanagerFindmywatchWidgetProvider",
								"onUpdate widget Searching start");

					} else {
						mThreadRun = false;

						Intent intentSearchingStop = new Intent();
						intentSearchingStop
								.setAction(WIDGET_FIND_MY_WATCH_START_ACTION);
						// Registers this object as the stop callback while connected and idle, so
						// a stop from the watch reaches findMyWatchMainWidgetButtonStop.
						if(BManagerConnectionService.mBackendService != null){
							BManagerConnectionService.mBackendService.registerFindMyWatchStopReceivedFromWatchReceiver(this);	
						}
						
						
						PendingIntent pendingIntentSearchingStop = PendingIntent
								.getBroadcast(
										context,
										appWidgetId,
										intentSearchingStop,
										PendingIntent.FLAG_CANCEL_CURRENT);

						RemoteViews viewSearchingstop = new RemoteViews(
								context.getPackageName(),
								R.layout.widget_findmywatch_layout);
						viewSearchingstop.setOnClickPendingIntent(
								R.id.find_mywatch_connect_layout,
								pendingIntentSearchingStop);
						viewSearchingstop
								.setTextViewText(
										R.id.find_mywatch_connect_find,
										mContext.getResources()
												.getString(
														R.string.title_findmywatch_connect2));
						// Only the idle layout sets its text colour here, using the connect
						// colour.
						viewSearchingstop.setTextColor(
								R.id.find_mywatch_connect_find,
								Color.parseColor(findmywatch_Connect_Color));
						viewSearchingstop
								.setImageViewResource(
										R.id.find_mywatch_connecting_widget_img,
										R.drawable.b_widget_find);

						appWidgetManager.updateAppWidget(appWidgetId,
								viewSearchingstop);

						Log.d("BmanagerFindmywatchWidgetProvider",
								"onUpdate widget Searching stop");
					}
				}
			} else {
				// No stored state yet: the setup-wizard view is shown and the finding loop is told
				// to end.
				appWidgetManager.updateAppWidget(appWidgetId, views);

				mThreadRun = false;
			}

		}
	}

	/**
	 * The static fields must be written before the broadcast, because onReceive and onUpdate read
	 * them when the action arrives. The intent carries only the action.
	 */
	public static void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			String devicename, String connetcstate, String intentAction,
			Boolean _isConnectState) {

		Intent intent;		
		
		widgetId = appWidgetId;
		deviceName = devicename;
		connectState = connetcstate;
		isConnectState = _isConnectState;

		intent = new Intent();
		intent.setAction(intentAction);
		context.sendBroadcast(intent);

		Log.d(TAG, "updateWidget widgetId : " + widgetId);

	}

	private static class BManagerFindmywatchWidgetProviderHandler extends
			Handler {
		private WeakReference<BmanagerFindmywatchWidgetProvider> mActivity;

		public BManagerFindmywatchWidgetProviderHandler(
				BmanagerFindmywatchWidgetProvider activity) {
			mActivity = new WeakReference<BmanagerFindmywatchWidgetProvider>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BmanagerFindmywatchWidgetProvider activity = mActivity.get();

			Log.i(TAG,"BManagerFindmywatchWidgetProviderHandler message : "+msg.what);

			if (activity != null) {
				// A stop from the watch or the menu ends the alert if it was running, clears the
				// flag and redraws, which also sets mThreadRun false and ends the loop.
				if ( msg.what == MGR_FIND_MY_WATCH_STOP_ALERT_REQ) {
					Log.i(TAG,"Received find my watch widget stop req form watch and menu");
					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(mContext);
					if (searchingCheck) {
						BManagerActivity.watchFindMyWatchAlertStop();
					}
					searchingCheck = false;

					ComponentName findmywatchWidget = new ComponentName(
							mContext,
							BmanagerFindmywatchWidgetProvider.class);
					int appWidgetIds[] = appWidgetManager
							.getAppWidgetIds(findmywatchWidget);

					activity.onUpdate(mContext, appWidgetManager, appWidgetIds);

				} else if (msg.what == FIND_MY_WATCH_WIDGET_ALERT_START) {
					Log.i(TAG,"Received finding update");
					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(mContext);

					ComponentName findmywatchWidget = new ComponentName(
							mContext,
							BmanagerFindmywatchWidgetProvider.class);
					int appWidgetIds[] = appWidgetManager
							.getAppWidgetIds(findmywatchWidget);

					activity.onUpdate(mContext, appWidgetManager, appWidgetIds);

				}
			}

		}

	}

	/**
	 * Posts a tick, advances the counter and sleeps 800 ms, so the three frames cycle about every
	 * 2.4 s. mThreadRun is checked only at the top of the loop, so one more tick can follow a
	 * stop.
	 */
	private class FindMyWatchFindingThread implements Runnable {

		@Override
		public void run() {

			mFirstSearching = false;
			while (mThreadRun) {
				Message msg = Message.obtain();
				msg.what = FIND_MY_WATCH_WIDGET_ALERT_START;
				mHandler.sendMessage(msg);

				mFindingSecCnt ++;

				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void findMyWatchMainWidgetButtonStop() {
		Message msg = Message.obtain();
		msg.what = MGR_FIND_MY_WATCH_STOP_ALERT_REQ;
		mHandler.sendMessage(msg);
	}

	@Override
	public void findMyWatchMainMenuButtonStop() {
		// Tells the main find-my-watch menu that the widget requested a stop.
		Intent intent = new Intent(
				"com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.STOP");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void findMyWatchMainChangeMenuStopButtonFromReceiveRes() {
		Log.d(TAG, "findMyWatchMainChangeMenuStopButtonFromReceiveRes Find my gear widget");

		// This local handler, bound to the main looper, hides the field of the same name; after
		// 1000 ms it re-enables the menu's button, but only if searching is still in progress.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if( searchingCheck == true) {
						BManagerActivity.setFindMyGearEnableButtonState(true);
					}
				}
		
			}, 1000);
	}

}
