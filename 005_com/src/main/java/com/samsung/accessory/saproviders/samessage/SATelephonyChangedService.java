/*
 * Started service that turns each incoming intent into a delayed message on a background
 * HandlerThread. Each action maps to a message code. A pending message with the same code is
 * removed first, so a burst of intents inside one second collapses into one sync carrying the
 * latest startId. The handler binds the notification check manager, runs the matching SASyncMsg
 * sync or resync, unbinds, and finally reports the startId through finishStartingService.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;

public class SATelephonyChangedService extends Service {
    private static final String TAG = "GM/TelephonyChangedService";

    public static final String ACTION_SYNC        = "ACTION_SYNC";

    /**
     * Created in onCreate. onStartCommand drops requests while it is still null.
     */
    private static TelephonyHandler sTelephonyHandler;
    private Looper mServiceLooper;
    private static final int GENERAL_SYNC = 0;

    /**
     * One-second delay that lets repeated requests replace each other before any sync runs.
     */
    private static final long UPDATE_BADGE_DELAY_MS = 1000 * 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");

        HandlerThread thread = new HandlerThread("TelephonyChangedService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        sTelephonyHandler = new TelephonyHandler(this, mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent means no action to map, so nothing is scheduled.
        if (intent == null) {
            Log.d(TAG, "onStartCommand(), intent is null");
            return START_NOT_STICKY;
        }

        if (sTelephonyHandler == null) {
            Log.d(TAG, "onStartCommand(), sTelephonyHandler is null");
            return START_NOT_STICKY;
        }

        // Message codes: 0 = data changed, 1 = screen off, 2 = attached
        Message msg = null;
        String action = intent.getAction();
        if ("com.samsung.accessory.saproviders.samessage.DATA_CHANGED".equals(action)) {
            // For example, two DATA_CHANGED intents 300 ms apart leave only one message, which
            // runs about 1000 ms after the second and carries its startId.
            sTelephonyHandler.removeMessages(0);
            msg = sTelephonyHandler.obtainMessage(0);
        } else if ("com.samsung.accessory.saproviders.SCREEN_OFF".equals(action)) {
            sTelephonyHandler.removeMessages(1);
            msg = sTelephonyHandler.obtainMessage(1);
        } else if("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED".equals(action)) {
            sTelephonyHandler.removeMessages(2);
            msg = sTelephonyHandler.obtainMessage(2);
        } else {
            // GENERAL_SYNC is 0, the same code as DATA_CHANGED, so other actions such as
            // ACTION_SYNC and data changes replace each other and get the same handling.
            sTelephonyHandler.removeMessages(GENERAL_SYNC);
            msg = sTelephonyHandler.obtainMessage(GENERAL_SYNC);
        }

        msg.arg1 = startId;
        // A false result means the message was not queued, and this is only logged.
        boolean result = sTelephonyHandler.sendMessageDelayed(msg, UPDATE_BADGE_DELAY_MS);
        if (false == result) {
            Log.e(TAG, "******** fail **************");
            Log.e(TAG, "insert handler event into the handler queue ");
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mServiceLooper != null) {
            // Quitting stops the background thread. Messages still queued are not delivered.
            mServiceLooper.quit();
            mServiceLooper = null;
        }
    }

    public class TelephonyHandler extends Handler {
        private Context mContext;
        private SASyncMsg mSyncMsg;

        private TelephonyHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
            // One SASyncMsg per handler, reused for every message.
            mSyncMsg = new SASyncMsg(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);

            int serviceId = msg.arg1;
            try {
                // Bound before the sync and unbound after it. If the sync throws, the unbind is
                // skipped but the finally block still runs.
                SASapNotificationCheckManager.getInstance().doBindService();

                switch (msg.what) {
                    case 0:
                        mSyncMsg.dbSync(mContext, false, msg.what);
                        break;
                    case 1:
                        // Screen-off and attached both resync and differ only in the second
                        // argument.
                        mSyncMsg.dbReSync(mContext, true, msg.what, true);
                        break;
                    case 2:
                        mSyncMsg.dbReSync(mContext, false, msg.what, true);
                        break;
                    default:
                        mSyncMsg.dbSync(mContext, false, msg.what);
                        break;
                }

                Log.d(TAG, "handleMessage : operation completed.");
                SASapNotificationCheckManager.getInstance().doUnbindService();
            } finally {
                // In finally, so the startId is reported even when the sync throws.
                SATelephonyChangedServiceHandler.finishStartingService(SATelephonyChangedService.this, serviceId);
            }
        }
    }
}
