/*
 * Drives a home-screen widget that starts and stops a find-my-watch alert and shows whether the
 * watch is connected. updateWidget stores the device name, status text and connection flag in
 * static fields and then broadcasts an action. onReceive turns that action into the static
 * searchingCheck flag and re-renders through onUpdate, which picks one of three layouts:
 * disconnected (opens the setup wizard), idle (tap broadcasts START) or searching (tap broadcasts
 * STOP). While searching, a background thread posts a message every 800 ms to the handler, which
 * re-renders the animation frame. Stop requests reported by the backend arrive through the
 * callback interface and go through the same handler.
 */
package com.samsung.android.gear1plugin.widget;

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

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.lang.ref.WeakReference;

/**
 * Implements the backend callback interface so the backend service can tell the widget that a find
 * request was stopped from the watch or the main menu.
 */
public class BmanagerFindmywatchWidgetProvider  extends AppWidgetProvider implements ManagerProviderService.findMyWatchStopReceivedFromWatch {
    private final static String TAG = BmanagerFindmywatchWidgetProvider.class.getSimpleName();

    /**
     * Handler message code for a stop request; handleMessage stops the alert if one is running,
     * clears searchingCheck and redraws.
     */
    private static final int MGR_FIND_MY_WATCH_STOP_ALERT_REQ = 1999;

    /**
     * Actions this provider both sends (from updateWidget and from widget tap PendingIntents) and
     * handles in onReceive.
     */
    private static final String WIDGET_FIND_MY_WATCH_START_ACTION = "com.samsung.android.gear1plugin.widget.START";
    private static final String WIDGET_FIND_MY_WATCH_STOP_ACTION = "com.samsung.android.gear1plugin.widget.STOP";
    private static final String WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION = "com.samsung.android.gear1plugin.widget.SAPDISCONNECT";

    /**
     * Sent by the main menu; onReceive only flips searchingCheck and redraws for these, without
     * calling the watch alert start or stop methods.
     */
    private static final String WIDGET_FIND_MY_WATCH_START_ACTION_MAIN_MENU_REQ = "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.START";
    private static final String WIDGET_FIND_MY_WATCH_STOP_ACTION_MAIN_MENU_REQ = "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.STOP";

    /**
     * Written only by updateWidget; onUpdate draws the connected or disconnected layouts only when
     * both are non-null, otherwise it shows the initial layout.
     */
    public static String deviceName = null;
    public static String connectState = null;

    /**
     * Saved at the top of onReceive and read by callState, the handler and
     * findMyWatchMainMenuButtonStop, so those need an onReceive to have run first in this process.
     */
    private static Context mContext = null;
    private static int widgetId = 0;

    /**
     * True while an alert started from the widget or the menu is active; static, so every provider
     * instance in the process sees the same value.
     */
    private static boolean searchingCheck = false;
    private static boolean isConnectState = false;

    private static final int FIND_MY_WATCH_WIDGET_ALERT_START = 1998;
    /**
     * Loop flag for FindMyWatchFindingThread; onUpdate sets it true on the searching path and
     * false on every other path, which ends the loop.
     */
    private boolean mThreadRun;
    /**
     * Tick counter; onUpdate uses it modulo 3 to choose the animation frame.
     */
    private int mFindingSecCnt = 0;
    /**
     * Allows only one finding thread per provider instance; the thread clears it as soon as it
     * starts.
     */
    private boolean mFirstSearching = true;

    /**
     * Passed as a string to GMMainFragmentActivity.watchFindMyWatchAlertStart when the widget's
     * start button is tapped.
     */
    private static final String FIND_MY_WATCH_ALERT_TIME = "180";

    private int mAppWidgetId = 0;

    String findmywatch_Finding_Color = "#a4ff21";
    String findmywatch_Connect_Color = "#979797";

    /**
     * Background ticker that asks the handler to redraw the widget until mThreadRun goes false.
     */
    private class FindMyWatchFindingThread implements Runnable {

        @Override
        public void run() {
            // Cleared before looping so repeated onUpdate calls on the searching path do not start
            // a second thread.
            mFirstSearching = false;
            while (mThreadRun) {
                Message msg = Message.obtain();
                msg.what = FIND_MY_WATCH_WIDGET_ALERT_START;
                mHandler.sendMessage(msg);
                ++mFindingSecCnt;
                try {
                    // With 800 ms per tick and three frames, the animation repeats every 2.4
                    // seconds.
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.d(TAG, "Find my watch widget onEnabled ");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (BManagerConnectionService.isContext && BManagerConnectionService.getServicetoBackendService() != null) {
            if (BManagerConnectionService.getConnectionState() == true) {
                // Connected: the STOP action clears searchingCheck, so the widget shows the idle
                // layout with a start button.
                updateWidget(mContext, appWidgetManager, mAppWidgetId, "", mContext.getResources().getString(R.string.main_connected),
                        WIDGET_FIND_MY_WATCH_STOP_ACTION, true);
            } else {
                updateWidget(mContext, appWidgetManager, mAppWidgetId, mContext.getResources().getString(R.string.main_nodevice),
                        mContext.getResources().getString(R.string.main_disconnected), WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION, false);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive Action : " + intent.getAction());
        mContext = context;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (WIDGET_FIND_MY_WATCH_START_ACTION.equals(intent.getAction())) {
            // During a call callState shows a toast and the start request is dropped; control
            // falls through to super.onReceive with searchingCheck unchanged.
            if (!callState()) {
                GMMainFragmentActivity.watchFindMyWatchAlertStart(FIND_MY_WATCH_ALERT_TIME);
                searchingCheck = true;
                onUpdate(context, appWidgetManager,
                        appWidgetManager.getAppWidgetIds(new ComponentName(context, BmanagerFindmywatchWidgetProvider.class)));
                // Returns early after redrawing, so super.onReceive is skipped for this action.
                return;
            }
        } else if (WIDGET_FIND_MY_WATCH_STOP_ACTION.equals(intent.getAction())) {
            // The watch alert is stopped only if the widget thinks one is running, so a STOP sent
            // while idle (as onEnabled does) only redraws.
            if (searchingCheck == true) {
                GMMainFragmentActivity.watchFindMyWatchAlertStop();
            }
            searchingCheck = false;
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, BmanagerFindmywatchWidgetProvider.class)));
        } else if (WIDGET_FIND_MY_WATCH_SAP_DISCONNECT_ACTION.equals(intent.getAction())) {
            searchingCheck = false;
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, BmanagerFindmywatchWidgetProvider.class)));
        } else if (WIDGET_FIND_MY_WATCH_START_ACTION_MAIN_MENU_REQ.equals(intent.getAction())) {
            searchingCheck = true;
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, BmanagerFindmywatchWidgetProvider.class)));
        } else if (WIDGET_FIND_MY_WATCH_STOP_ACTION_MAIN_MENU_REQ.equals(intent.getAction())) {
            searchingCheck = false;
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, BmanagerFindmywatchWidgetProvider.class)));
        }
        // Hands standard widget broadcasts such as updates and enabling to the base class, which
        // calls onUpdate or onEnabled.
        super.onReceive(context, intent);
    }

    /**
     * Returns true, after showing a toast, when the phone is ringing or off-hook; an idle line or
     * a missing TelephonyManager gives false.
     */
    private boolean  callState() {
        boolean isCallState = false;
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            switch (telMgr.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Toast.makeText(mContext, R.string.SS_UNAVAILABLE_DURING_CALL, Toast.LENGTH_SHORT).show();
                isCallState = true;
                break;
            }
        }
        return isCallState;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs
        // to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Register an onClickListener
            Intent intent = new Intent(context, SetupWizardWelcomeActivity.class);

            // Using the widget id as request code keeps the PendingIntents of different widget
            // instances distinct.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    appWidgetId, intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_findmywatch_disconnect_layout);

            views.setOnClickPendingIntent(R.id.find_mywatch_disconnect_layout, pendingIntent);

            // Both stay null until updateWidget has been called once, so a freshly placed widget
            // keeps the initial layout.
            if (deviceName != null && connectState != null) {
                String temp = context.getString(R.string.main_disconnected);
                String temp2 = context.getString(R.string.main_connected);

                Log.i(TAG, "connectState = " + connectState);
                Log.i(TAG, "disconnected TEXT = " + temp + ", connected TEXT = " + temp2);
                Log.i(TAG, "isConnectState = " + isConnectState);

                if (!isConnectState) {
                    Log.i(TAG, "main_disconnected");
                    mThreadRun = false;

                    // Register an onClickListener
                    PendingIntent pendingIntentDisconnect = PendingIntent.getActivity(context,
                            appWidgetId, intent, 0);

                    RemoteViews viewsDisconnect = new RemoteViews(context.getPackageName(),
                            R.layout.widget_findmywatch_disconnect_layout);

                    // Shows the status text passed to updateWidget, for example the disconnected
                    // string from onEnabled.
                    viewsDisconnect.setTextViewText(R.id.find_mywatch_connect_find, connectState);
                    viewsDisconnect.setOnClickPendingIntent(R.id.find_mywatch_disconnect_layout, pendingIntentDisconnect);
                    appWidgetManager.updateAppWidget(appWidgetId, viewsDisconnect);

                    Log.d(TAG, "onUpdate widget disconnected");
                } else if (isConnectState) {
                    Log.i(TAG, "main_connected" + " - " + searchingCheck);
                    // Searching: keeps the ticker running and swaps the button to send STOP.
                    if (searchingCheck) {
                        mThreadRun = true;
                        if (mFirstSearching) {
                            FindMyWatchFindingThread mFindMyWatchFindingThread = new FindMyWatchFindingThread();
                            new Thread(mFindMyWatchFindingThread).start();
                        }
                        Intent intentSearching = new Intent();
                        intentSearching.setAction(WIDGET_FIND_MY_WATCH_STOP_ACTION);
                        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request
                        // code, so the tap sends the action of the current layout rather than a
                        // stale one.
                        PendingIntent pendingIntentSearching = PendingIntent.getBroadcast(context,
                                appWidgetId, intentSearching, PendingIntent.FLAG_CANCEL_CURRENT);

                        RemoteViews viewSearching = new RemoteViews(context.getPackageName(), R.layout.widget_findmywatch_finding_layout);
                        viewSearching.setOnClickPendingIntent(R.id.find_mywatch_connect_layout, pendingIntentSearching);
                        // Frame choice from the tick count: 0, 3, 6… show frame 01, 1, 4… frame
                        // 02, and 2, 5… frame 03.
                        if (mFindingSecCnt % 3 == 0) {
                            viewSearching.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_finding_animation_01);
                        } else if (mFindingSecCnt % 3 == 1) {
                            viewSearching.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_finding_animation_02);
                        } else {
                            viewSearching.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_finding_animation_03);
                        }
                        appWidgetManager.updateAppWidget(appWidgetId, viewSearching);

                        Log.d(TAG, "onUpdate widget Searching start");
                    } else {
                        // Idle but connected: stops the ticker and shows the start button.
                        mThreadRun =false;
                        // Register an onClickListener
                        Intent intentSearchingStop = new Intent();
                        intentSearchingStop.setAction(WIDGET_FIND_MY_WATCH_START_ACTION);
                        // Registers this provider for backend stop callbacks each time the idle
                        // layout is drawn, as long as the backend exists.
                        if (BManagerConnectionService.mBackendService != null) {
                            BManagerConnectionService.mBackendService.registerFindMyWatchStopReceivedFromWatchReceiver(this);
                        }
                        PendingIntent pendingIntentSearchingStop = PendingIntent.getBroadcast(context,
                                appWidgetId, intentSearchingStop, PendingIntent.FLAG_CANCEL_CURRENT);

                        RemoteViews viewSearchingstop = new RemoteViews(context.getPackageName(), R.layout.widget_findmywatch_layout);
                        viewSearchingstop.setOnClickPendingIntent(R.id.find_mywatch_connect_layout, pendingIntentSearchingStop);
                        viewSearchingstop.setTextViewText(R.id.find_mywatch_connect_find, mContext.getResources().getString(R.string.title_findmywatch_connect2));
                        viewSearchingstop.setTextColor(R.id.find_mywatch_connect_find, Color.parseColor(findmywatch_Connect_Color));
                        viewSearchingstop.setImageViewResource(R.id.find_mywatch_connecting_widget_img, R.drawable.b_widget_find);
                        appWidgetManager.updateAppWidget(appWidgetId, viewSearchingstop);

                        Log.d(TAG, "onUpdate widget Searching stop");
                    }
                }
            } else {
                // Initial display of the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
                mThreadRun = false;
            }
        }
    }

    /**
     * Stores the display state in static fields and broadcasts intentAction so that onReceive
     * redraws. The appWidgetId argument is only stored and logged; the ids that are redrawn come
     * from AppWidgetManager.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, String devicename, String connetcstate, String intentAction, Boolean _isConnectState) {
        widgetId = appWidgetId;
        deviceName = devicename;
        connectState = connetcstate;
        isConnectState = _isConnectState;

        Intent intent = new Intent();
        intent.setAction(intentAction);
        context.sendBroadcast(intent);
        Log.d(TAG, "updateWidget widgetId : " + widgetId);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the provider. Messages from the finding thread and from backend callbacks are
     * therefore handled on that thread.
     */
    private final BManagerFindmywatchWidgetProviderHandler mHandler = new BManagerFindmywatchWidgetProviderHandler(this);

    /**
     * Holds the provider weakly so queued messages do not keep it alive; messages that arrive
     * after it is collected are ignored.
     */
    private static class BManagerFindmywatchWidgetProviderHandler extends Handler {
        private WeakReference<BmanagerFindmywatchWidgetProvider> mActivity;

        public BManagerFindmywatchWidgetProviderHandler(BmanagerFindmywatchWidgetProvider activity) {
            mActivity = new WeakReference<BmanagerFindmywatchWidgetProvider>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BmanagerFindmywatchWidgetProvider activity = mActivity.get();
            Log.i(TAG, "BManagerFindmywatchWidgetProviderHandler message : " + msg.what);
            if (activity != null) {
                // Same stop logic as the STOP action in onReceive, but triggered by the backend
                // callback.
                if (msg.what == MGR_FIND_MY_WATCH_STOP_ALERT_REQ) {
                    Log.i(TAG, "Received find my watch widget stop req form watch and menu");
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                    if (searchingCheck == true) {
                        GMMainFragmentActivity.watchFindMyWatchAlertStop();
                    }
                    searchingCheck = false;
                    activity.onUpdate(mContext, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(mContext, BmanagerFindmywatchWidgetProvider.class)));
                } else if (msg.what == FIND_MY_WATCH_WIDGET_ALERT_START) {
                    Log.i(TAG, "Received finding update");
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                    activity.onUpdate(mContext, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(mContext, BmanagerFindmywatchWidgetProvider.class)));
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
        Intent intent = new Intent("com.samsung.android.gear1plugin.findmywatch.fromfindmywatchwidget.STOP");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void findMyWatchMainChangeMenuStopButtonFromReceiveRes() {
        Log.d(TAG, "findMyWatchMainChangeMenuStopButtonFromReceiveRes Find my gear widget");
        // A local main-looper Handler, separate from the mHandler field it shadows.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler. postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchingCheck) {
                    GMMainFragmentActivity.setFindMyGearEnableButtonState(true);
                }
            }
        }, 1000);
    }
}
