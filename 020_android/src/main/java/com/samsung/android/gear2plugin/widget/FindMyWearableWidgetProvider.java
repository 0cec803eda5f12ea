/*
 * Drives a home-screen widget that asks the connected wearable to start or stop an alert and shows
 * whether that alert is running. Broadcasts arrive in onReceive, which updates the static
 * searchingCheck flag or sends requests through the host-manager binder that
 * HMFindMyWearableWidgetService publishes. Every broadcast then redraws all widget instances
 * through onUpdate, which picks one of three layouts from the connection setting and
 * searchingCheck. While a search runs, a Runnable posts a tick every 800 ms so the handler redraws
 * and cycles three animation frames. A separate status handler re-reads the connection setting
 * every 2 seconds, and a generation counter lets enabling or disabling the widget cancel older
 * polling chains.
 */
package com.samsung.android.gear2plugin.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;

import java.lang.ref.WeakReference;

public class FindMyWearableWidgetProvider extends AppWidgetProvider {

    /**
     * Broadcast from the main menu when it starts or stops the alert itself; onReceive only
     * mirrors the state into searchingCheck and sends nothing to the device.
     */
    private static final String WIDGET_FIND_MY_WATCH_START_ACTION_MAIN_MENU_REQ = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.START";
    private static final String WIDGET_FIND_MY_WATCH_STOP_ACTION_MAIN_MENU_REQ = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP";
    
    private static final String TAG = "FindMyWearableWidgetProvider";

    /**
     * START and STOP are the click targets that onUpdate attaches to the widget; the SAP connect
     * and disconnect actions reset the search state.
     */
    private static final String WIDGET_FIND_MY_WATCH_START_ACTION = "com.samsung.android.app.watchmanager.widget.START";
    private static final String WIDGET_FIND_MY_WATCH_STOP_ACTION = "com.samsung.android.app.watchmanager.widget.STOP";
    private static final String WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    private static final String WIDGET_FIND_MY_WATCH_SAP_CONNECT_ACTION = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";

    public HMFindMyWearableWidgetService mHMFindMyWearableWidgetService;

    public void setHMFindMyWearableWidgetService(HMFindMyWearableWidgetService sap) {
        this.mHMFindMyWearableWidgetService = sap;
    }

    /**
     * Last appWidgetId passed to updateWidget; the SAP connect and disconnect broadcasts reset it
     * to 0.
     */
    private static int widgetId = 0;
    /**
     * Incremented by the finding thread on every 800 ms tick; onUpdate takes it modulo 3 to choose
     * the animation frame.
     */
    private int mFindingSecCnt = 0;
    /**
     * Cleared by the finding thread when it starts, so onUpdate starts that thread only once per
     * provider instance.
     */
    private boolean mFirstSearching = true;

    private final int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private final BManagerFindmywatchWidgetProviderHandler mHandler = new BManagerFindmywatchWidgetProviderHandler(this);

    /**
     * Loop condition of FindMyWatchFindingThread; onUpdate sets it false when it draws the idle or
     * disconnected layout, which ends the loop after the current sleep.
     */
    private boolean mThreadRun;
    /**
     * Shared by the static start and stop methods: acquired with a timeout on start and released
     * on stop if still held.
     */
    private static PowerManager.WakeLock mWakeLock;
    /**
     * Last connection state seen by mStatusHandler; it starts false, so the first poll that finds
     * a connection triggers a redraw.
     */
    private boolean mIsConnected = false;
    /**
     * Static so that every provider instance and the handlers agree on it; true while an alert is
     * believed active, and it decides both the layout drawn and what a click sends.
     */
    private static boolean searchingCheck = false;

    /**
     * Message codes handled by BManagerFindmywatchWidgetProviderHandler.
     */
    private static int MGR_FIND_MY_WATCH_STOP_ALERT_REQ = 1999;
    private static int FIND_MY_WATCH_WIDGET_ALERT_START = 1998;
    /**
     * Sent as the payload of both the start and the stop request.
     */
    private static String FIND_MY_WATCH_ALERT_TIME = "180";
    /**
     * Each polling chain carries the value it was started with in arg1; any change to this counter
     * makes older chains drop their next message and stop.
     */
    private static int sPollGeneration = 0;

    /**
     * Set in onEnabled and again in every onReceive; the static alert methods and both handlers
     * rely on it being non-null.
     */
    public static Context mContext;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "Find my watch widget onEnabled ");
        mContext = context.getApplicationContext();
        if (mContext == null) {
            Log.d(TAG, "widget mContext is null");
        }
        // Starts the service that binds the host manager, so that mIUHostManager becomes available
        // for the alert requests.
        Intent service = new Intent("com.samsung.android.gear2plugin.widget.HMFindMyWearableWidgetService").setPackage(context.getPackageName());
        context.startService(service);
        Log.d(TAG, "Find my watch widget startService ");
        // Drops any pending poll before starting a new chain with a fresh generation; the first
        // check runs after 2000 ms.
        mStatusHandler.removeMessages(0);
        mStatusHandler.sendMessageDelayed(mStatusHandler.obtainMessage(0, ++sPollGeneration, 0), 2000);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(TAG, "inside onDisabled");
        // Bumping the generation makes the pending poll return without rescheduling, which ends
        // polling.
        sPollGeneration++;
        Intent service = new Intent("com.samsung.android.gear2plugin.widget.HMFindMyWearableWidgetService").setPackage(context.getPackageName());
        context.stopService(service);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(TAG, "inside onDeleted");
        Intent service = new Intent("com.samsung.android.gear2plugin.widget.HMFindMyWearableWidgetService").setPackage(context.getPackageName());
        context.stopService(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assigned before any branch because callState, isConnected and the static alert methods
        // all read mContext.
        mContext = context;
        Log.d(TAG, "onReceive Action : " + intent.getAction());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (WIDGET_FIND_MY_WATCH_START_ACTION.equals(intent.getAction())) {
            // The start request is skipped during a call and when no host-manager binder is bound.
            if (callState() == false) {
                if (HMFindMyWearableWidgetService.mIUHostManager != null) {
                    FindMyWearableAlertStart(FIND_MY_WATCH_ALERT_TIME);
                }
            }
        } else if (WIDGET_FIND_MY_WATCH_STOP_ACTION.equals(intent.getAction())) {
            // Stop is sent only when a search is believed active, so a stray STOP click does not
            // send a request.
            if (searchingCheck) {
                FindMyWearableAlertStop();
            }
        } else if (WIDGET_FIND_MY_WATCH_SAP_CONNECT_ACTION.equals(intent.getAction())) {
            searchingCheck = false;
            widgetId = 0;
        } else if (WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION.equals(intent.getAction())) {
            searchingCheck = false;
            widgetId = 0;
        }
        else if (WIDGET_FIND_MY_WATCH_START_ACTION_MAIN_MENU_REQ.equals(intent.getAction()))
        {
            // The alert was started elsewhere; only the flag is set so the widget shows the
            // searching layout.
            searchingCheck = true;
        }
        else if (WIDGET_FIND_MY_WATCH_STOP_ACTION_MAIN_MENU_REQ.equals(intent.getAction()))
        {
            searchingCheck = false;
        }
        else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // Restarts the service if the binder has been lost, then replaces the polling chain
            // with a new generation.
            if (HMFindMyWearableWidgetService.mIUHostManager == null) {
                Intent service = new Intent("com.samsung.android.gear2plugin.widget.HMFindMyWearableWidgetService").setPackage(context.getPackageName());
                context.startService(service);
            }
            mStatusHandler.removeMessages(0);
            mStatusHandler.sendMessageDelayed(mStatusHandler.obtainMessage(0, ++sPollGeneration, 0), 2000);
        }
        // Every action, including unrecognised ones, ends by redrawing all instances so the widget
        // reflects the new searchingCheck.
        ComponentName componentName = new ComponentName(context, FindMyWearableWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        onUpdate(context, appWidgetManager, appWidgetIds);

        // AppWidgetProvider's own dispatch then calls the standard lifecycle callbacks such as
        // onUpdate, onEnabled and onDeleted for matching actions.
        super.onReceive(context, intent);
    }

    /**
     * Returns true while telephony reports an off-hook or ringing call; with no TelephonyManager
     * it returns false. The toast is shown only when Utilities.DEBUGGABLE() is true, and any
     * exception from it is swallowed.
     */
    private boolean callState() {
        boolean result = false;
        TelephonyManager mTelManager;
        mTelManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelManager != null) {
            switch (mTelManager.getCallState()) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        if (Utilities.DEBUGGABLE()) {
                            Toast.makeText(mContext, R.string.SS_UNAVAILABLE_DURING_CALL, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetIds[]) {

        final int N = appWidgetIds.length;

        Log.d(TAG, "onUpdate :: appWidgetIds.length = " + N);

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Each PendingIntent uses the appWidgetId as its request code, so every widget
            // instance gets its own click target.
            Intent mainActivityIntent = new Intent("com.samsung.android.app.watchmanager.activity.HMMainFragmentActivity");
            PendingIntent cloudIntent = PendingIntent.getActivity(context, appWidgetId,
                    mainActivityIntent, 0);
            final RemoteViews disconnect_views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_findmywatch_disconnect_layout);
            disconnect_views
                    .setOnClickPendingIntent(R.id.find_mywatch_disconnect_layout, cloudIntent);

            String temp = context
                    .getString(R.string.main_disconnected);

            String temp2 = context
                    .getString(R.string.main_connected);

            Log.i(TAG, "disconnected TEXT = " + temp + ", connected TEXT = " + temp2);

            // Three states: disconnected shows a layout that opens the main activity; connected
            // and searching shows the finding layout whose click broadcasts STOP; connected and
            // idle shows the default layout whose click broadcasts START.
            if (isConnected() == false) {
                Log.i(TAG, "main_disconnected");
                // Clearing the flag makes any running finding thread leave its loop.
                mThreadRun = false;

                PendingIntent pIntentDisconnect = PendingIntent.getActivity(context, appWidgetId, mainActivityIntent
                        , 0);
                RemoteViews viewsDisconnect = new RemoteViews(context.getPackageName(),
                        R.layout.widget_findmywatch_disconnect_layout);
                viewsDisconnect.setTextViewText(R.id.find_mywatch_connect_find,
                        mContext.getResources().getString(R.string.main_disconnected));

                viewsDisconnect.setOnClickPendingIntent(
                        R.id.find_mywatch_disconnect_layout, pIntentDisconnect);

                appWidgetManager.updateAppWidget(appWidgetId, viewsDisconnect);
                Log.d(TAG, "onUpdate widget disconnected");
            } else {

                Log.i(TAG, "main_connected - " + searchingCheck);
                if (searchingCheck) {
                    // Set before the thread starts so its loop runs from the first check.
                    mThreadRun = true;

                    if (mFirstSearching) {
                        FindMyWatchFindingThread findingThread = new FindMyWatchFindingThread();
                        new Thread(findingThread).start();
                    }
                    Intent searchingintent = new Intent();
                    searchingintent.setAction(WIDGET_FIND_MY_WATCH_STOP_ACTION);

                    // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same request
                    // code, so a click sends only the action set here.
                    PendingIntent intent = PendingIntent.getBroadcast(context, appWidgetId,
                            searchingintent, PendingIntent.FLAG_CANCEL_CURRENT);

                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.widget_findmywatch_finding_layout);
                    views.setOnClickPendingIntent(R.id.find_mywatch_connect_layout, intent);

                    // The frame follows the tick count: for example, count 4 gives 4 % 3 = 1 and
                    // shows frame 02, and count 6 gives 0 and shows frame 01.
                    if ((mFindingSecCnt % 3) == 0) {
                        views.setImageViewResource(R.id.find_mywatch_connecting_widget_img,
                                R.drawable.b2_widget_finding_animation_01);
                    } else if ((mFindingSecCnt % 3) == 1) {
                        views.setImageViewResource(R.id.find_mywatch_connecting_widget_img,
                                R.drawable.b2_widget_finding_animation_02);
                    } else {
                        views.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b2_widget_finding_animation_03);
                    }

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                    Log.d(TAG, "onUpdate widget Searching start");
                } else {
                    // The idle layout stops the animation loop and sets its click to broadcast
                    // START.
                    mThreadRun = false;
                    Intent searchingStopintent = new Intent();
                    searchingStopintent.setAction(WIDGET_FIND_MY_WATCH_START_ACTION);
                    PendingIntent intent = PendingIntent.getBroadcast(context, appWidgetId,
                            searchingStopintent, PendingIntent.FLAG_CANCEL_CURRENT);

                    RemoteViews viewsSearchingstop = new RemoteViews(context.getPackageName(),
                            R.layout.widget_findmywatch_layout);
                    viewsSearchingstop
                            .setOnClickPendingIntent(R.id.find_mywatch_connect_layout, intent);

                    viewsSearchingstop.setTextViewText(R.id.find_mywatch_connect_find,
                            mContext.getResources().getString(R.string.title_findmywatch_connect2));

                    viewsSearchingstop.setTextColor(R.id.find_mywatch_connect_find,
                            mContext.getResources()
                                    .getColor(R.color.white));

                    viewsSearchingstop.setImageViewResource(R.id.find_mywatch_connecting_widget_img,
                                R.drawable.b2_widget_default);

                    appWidgetManager.updateAppWidget(appWidgetId, viewsSearchingstop);
                    Log.d(TAG, "onUpdate widget Searching stop");
                }
            }
        }
    }

    /**
     * Holds the provider only through a WeakReference so queued messages do not keep it alive; the
     * redraws use the static mContext.
     */
    private static class BManagerFindmywatchWidgetProviderHandler extends Handler {

        private final WeakReference<FindMyWearableWidgetProvider> mActivity;

        public BManagerFindmywatchWidgetProviderHandler(FindMyWearableWidgetProvider activity) {
            mActivity = new WeakReference<FindMyWearableWidgetProvider>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindMyWearableWidgetProvider activity = mActivity.get();
            Log.i(TAG, "BManagerFindmywatchWidgetProviderHandler message : " + msg.what);
            if (activity != null) {
                if (msg.what == MGR_FIND_MY_WATCH_STOP_ALERT_REQ) {

                    Log.i(TAG, "Received find my watch widget stop req form watch and menu");
                    AppWidgetManager manager = AppWidgetManager.getInstance(mContext);

                    // Stop is sent only if a search is active, but the flag is cleared either way
                    // before the redraw, so the widget always returns to the idle layout.
                    if (searchingCheck) {
                        FindMyWearableAlertStop();
                    }
                    searchingCheck = false;

                    activity.onUpdate(mContext, manager,
                            manager.getAppWidgetIds(new ComponentName(mContext,
                                    FindMyWearableWidgetProvider.class)));

                } else if (msg.what == FIND_MY_WATCH_WIDGET_ALERT_START) {
                    // Tick from the finding thread: a plain redraw, which shows the frame chosen
                    // by the current mFindingSecCnt.
                    Log.i(TAG, "Received finding update");
                    AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
                    activity.onUpdate(mContext, manager,
                            manager.getAppWidgetIds(new ComponentName(mContext,
                                    FindMyWearableWidgetProvider.class)));
                }

            }
        }

    }
    

    /**
     * Posts a redraw tick to mHandler and advances the frame counter every 800 ms for as long as
     * mThreadRun stays true; an interrupt is only logged and the loop continues.
     */
    private class FindMyWatchFindingThread implements Runnable {

        @Override
        public void run() {
            // Cleared first so that the repeated onUpdate calls caused by its own ticks do not
            // start a second thread.
            mFirstSearching = false;
            while (mThreadRun) {
                Message msg = Message.obtain();
                msg.what = FIND_MY_WATCH_WIDGET_ALERT_START;
                mHandler.sendMessage(msg);
                mFindingSecCnt++;
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores appWidgetId in the static widgetId and broadcasts a bare intent carrying
     * intentAction; the other parameters are not read.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, String devicename, String connetcstate,
            String intentAction, Boolean _isConnectState) {
        widgetId = appWidgetId;

        Intent intent = new Intent();
        intent.setAction(intentAction);
        context.sendBroadcast(intent);
        Log.d(TAG, "updateWidget widgetId : " + widgetId);
    }

    /*
     * Alert for finding watch
     */
    public static void FindMyWearableAlertStart(String alertTime) {
        Log.d(TAG, "watchFindMyWatchAlertStart");
        try {
            if (HMFindMyWearableWidgetService.mIUHostManager != null) {
                Log.d(TAG, "watchFindStart deviceID : "
                        + HMFindMyWearableWidgetService.mIUHostManager.getConnectedWearableDeviceID());
                HMFindMyWearableWidgetService.mIUHostManager.sendJSONDataFromApp(
                        HMFindMyWearableWidgetService.mIUHostManager.getConnectedWearableDeviceID(),
                        5007, alertTime);

                // Each start creates a new wake lock and replaces the static reference.
                mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                                "FindMyWearableWidgetProvider");

                if (mWakeLock != null) {
                    mWakeLock.acquire(180000);
                }
                searchingCheck = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.d(TAG, "watchFindStart null");
            e.printStackTrace();
        }

    }

    /**
     * Sends code 5008 with the same time payload and clears searchingCheck only when the binder
     * exists. The wake lock is released whenever it is held, even without a binder, and errors
     * from the release are ignored.
     */
    public static void FindMyWearableAlertStop() {
        Log.d(TAG, "watchFindMyWatchAlertStop");
        try {
            if (HMFindMyWearableWidgetService.mIUHostManager != null) {
                Log.d(TAG, "watchFindStop deviceID : "
                        + HMFindMyWearableWidgetService.mIUHostManager.getConnectedWearableDeviceID());
                HMFindMyWearableWidgetService.mIUHostManager.sendJSONDataFromApp(
                        HMFindMyWearableWidgetService.mIUHostManager.getConnectedWearableDeviceID(),
                        5008, FIND_MY_WATCH_ALERT_TIME);
                searchingCheck = false;
            }
            if (null != mWakeLock && mWakeLock.isHeld()) {
                try {
                    mWakeLock.release();
                    mWakeLock = null;
                } catch (Throwable th) {
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.d(TAG, "watchFindStop null");
            e.printStackTrace();
        }

    }

    /**
     * Compares the system setting connected_wearable with a fixed name; if the setting is missing,
     * getString gives null and the result is false.
     */
    private boolean isConnected() {
        boolean isConnected = "Gear2".equals(Settings.System.getString(mContext.getContentResolver(),
                "connected_wearable"));
        Log.d(TAG, "connected_wearable Gear2" + isConnected);
        return isConnected;
    }

    // Polls the connection state every 2 seconds and refreshes the widgets when it changes
    Handler mStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message from an older generation returns without rescheduling, which ends that
            // chain.
            if (msg.arg1 != sPollGeneration) {
                return;
            }
            boolean bConn = "Gear2".equals(Settings.System.getString(mContext.getContentResolver(),
                    "connected_wearable"));
            // The widgets are redrawn only when the state changes, not on every poll.
            if (mIsConnected != bConn) {
                mIsConnected = bConn;
                AppWidgetManager m = AppWidgetManager.getInstance(mContext);
                onUpdate(mContext, m, m.getAppWidgetIds(new ComponentName(mContext, FindMyWearableWidgetProvider.class)));
            }

            // Removing pending messages before rescheduling keeps at most one poll queued, with
            // the same generation carried forward.
            mStatusHandler.removeMessages(0);
            mStatusHandler.sendMessageDelayed(mStatusHandler.obtainMessage(0, msg.arg1, 0), 2000);
        }
    };

}
