/*
 * Starts the provider service on each matching broadcast and relays the incoming action to it as
 * an internal action. The relay goes through a Handler, so those broadcasts go out after onReceive
 * returns. Static state is shared across receiver instances until the process dies. A one-second
 * Timer polls the application's activity and sync flags. A 25-second countdown kills the process
 * when both flags stay false that long.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.secutil.Log;

import com.samsung.accessory.sapedometertransferservice.PedoaccessroyApplication;
import com.samsung.accessory.sapedometertransferservice.utils.PedometerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SAProviderServiceStartReceiver extends BroadcastReceiver {

    private static final String TAG = SAProviderServiceStartReceiver.class.getCanonicalName();
    public final static String ACTION_RESTART_PERSISTENTSERVICE = "ACTION.RESTART.PersistentService";
    Intent mintent = null;
    public Context mContext = null;
    /**
     * Replaced on every broadcast, so it is always the handler created by the latest receiver
     * instance.
     */
    static sendmessage mhandler = null;
    static SyncTimeoutTimer msynctimer = null;
    static Timer mtimer = null;
    static timerTaskForCountDownTimer mtimerTask;
    /**
     * True while msynctimer is counting down. It keeps the poll from restarting a running
     * countdown every second.
     */
    static boolean nowExcuteTimer = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        mintent = new Intent();
        mintent = intent;
        String action = intent.getAction();
        mContext = context;
        mhandler = new sendmessage();
        // The null check starts the poll once per process: first run 1 s after the first
        // broadcast, then every 1 s.
        if(mtimer == null) {
            mtimerTask  = new timerTaskForCountDownTimer();
            mtimer = new Timer();
            mtimer.schedule(mtimerTask, 1000, 1000);
        }
        if(msynctimer == null)
            msynctimer = new SyncTimeoutTimer(25000, 1000);
        Log.secD(TAG, "SAProviderServiceStartReceiver onReceive, action = " + action);
        if (PedometerUtil.getInstance().isSHealthSyncVersion(25337)) {
            // Started for every action that passes the version check, including the start action,
            // which triggers nothing more.
            startSAProviderService();

            if (intent.getAction().equals("com.samsung.wmanager.SAP_CHANNEL_CONNECTED")) {
                if(PedometerUtil.getInstance().isSHealthSyncVersion(25366))
                {
                    // Raising the sync flag before relaying makes the next poll cancel any running
                    // kill countdown.
                    PedoaccessroyApplication.setInSync(true);
                    mhandler.sendEmptyMessage(50);
                }
            } else if (intent.getAction().equals("com.sec.android.SHEALTH_REPLACED")) {
                PedoaccessroyApplication.setInSync(true);
                mhandler.sendEmptyMessage(51);
            } else if (!intent.getAction().equals("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START")) {
                // any other action carries a "param" extra to forward to the service
                PedoaccessroyApplication.setInSync(true);
                // ACTION_RESTART_PERSISTENTSERVICE also reaches this branch, since only the start
                // action is excluded.
                mhandler.sendEmptyMessage(52);
            }
        }
    }

    private void startSAProviderService() {
        Intent i = new Intent(mContext, SAProviderService.class);
        mContext.startService(i);
        Log.secD(TAG, "SAProviderService is started");
    }

    /**
     * Turns message codes 50, 51 and 52 into the three internal actions that the service's
     * receiver listens for.
     */
    class sendmessage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50:
                    Intent bridgeIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");
                    mContext.sendBroadcast(bridgeIntent);
                    Log.secD(TAG, "RECEIVER_ACTION_REQUEST_INTERNAL send!");
                    break;

                case 51:
                    Intent myIntent = new Intent("com.sec.android.SHEALTH_REPLACED_INTERNAL");
                    mContext.sendBroadcast(myIntent);
                    Log.secD(TAG, "SHEALTH_REPLACED_INTERNAL send!");
                    break;

                case 52:
                    Intent bridgeIntent1 = new Intent("param_INTERNAL");
                    // Reads the extra from the intent saved by this receiver instance, so it
                    // forwards the value that came with the broadcast that posted message 52. A
                    // missing extra is forwarded as null.
                    bridgeIntent1.putExtra("param", mintent.getStringExtra("param"));
                    mContext.sendBroadcast(bridgeIntent1);
                    Log.secD(TAG, "INTENT_EXTRA_PARAM_INTERNAL send!");
                    break;
            }
        }
    }

    class SyncTimeoutTimer extends CountDownTimer {

        public SyncTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            Log.secD(TAG, "SyncTimeoutTimer - onTick : " + millisUntilFinished);
        }

        public void onFinish() {
            Log.secD(TAG, "SyncTimeoutTimer onFinish");
            // Ends the whole process, taking the service and every static field with it. The next
            // matching broadcast recreates them.
            Process.killProcess(Process.myPid());
        }
    }

    class timerTaskForCountDownTimer extends TimerTask {

        @Override
        public void run() {
            Log.secD(TAG, "isInActivity : " + PedoaccessroyApplication.isInActivity() + " inSync : " + PedoaccessroyApplication.isInSync() + " nowExcuteTimer : " + nowExcuteTimer);
            // The first three branches all mean at least one flag is true, and they act alike by
            // cancelling a running countdown. Example: both flags go false, and the next poll
            // starts the countdown. If inSync turns true 7 s later, the following poll cancels it.
            // Otherwise the process dies about 25 s after the start.
            if (PedoaccessroyApplication.isInActivity() && PedoaccessroyApplication.isInSync()) {
                if(nowExcuteTimer) {
                    nowExcuteTimer = false;
                    msynctimer.cancel();
                    Log.secD(TAG, "1 msynctimer STOP!!");
                }
            } else if(PedoaccessroyApplication.isInActivity() && !PedoaccessroyApplication.isInSync()) {
                if(nowExcuteTimer) {
                    nowExcuteTimer = false;
                    msynctimer.cancel();
                    Log.secD(TAG, "2 msynctimer STOP!!");
                }
            } else if(!PedoaccessroyApplication.isInActivity() && PedoaccessroyApplication.isInSync()) {
                if(nowExcuteTimer) {
                    nowExcuteTimer = false;
                    msynctimer.cancel();
                    Log.secD(TAG, "3 msynctimer STOP!!");
                }
            } else if(!PedoaccessroyApplication.isInActivity() && !PedoaccessroyApplication.isInSync()) {
                // neither in an activity nor syncing: start the timeout that kills the process
                if(!nowExcuteTimer) {
                    nowExcuteTimer = true;
                    Log.secD(TAG, "msynctimer start!!");
                    msynctimer.start();
                }
            }
        }
    }
}
