/*
 * Listens for disconnect and language-changing broadcasts and brings the main activity to the
 * front unless the user is already on one of a few entry screens. registerReceiver and
 * unregisterReceiver work on the same context; an unregister without a prior registration is
 * tolerated. On each matching broadcast the receiver walks the running tasks. It sets check when a
 * task with running activities has the main activity or a setup wizard screen on top, or when the
 * fragment stack's top is a paired watch screen. Only when no task qualifies is the main activity
 * started.
 */
package com.samsung.android.gear1plugin;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.android.gear1plugin.util.Utilities;

import java.util.List;

public class DisconnectBroadcastReceiver {
    private static final String TAG = DisconnectBroadcastReceiver.class.getSimpleName();
    private final Context mContext;

    public DisconnectBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
        intentFilter.addAction("android.intent.watchmanager.action.LANGUAGE_CHANGING");
        mContext.registerReceiver(mDisconnectedReciever, intentFilter);
    }

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mDisconnectedReciever);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException e = " + e);
        }
    }

    private final BroadcastReceiver mDisconnectedReciever = new BroadcastReceiver() {
        private static final String ACTIVITY_SETUP_WIZARD = "com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity";
        private static final String ACTIVITY_SETUP_RESTORE = "com.samsung.android.gear1plugin.setupwizard.SetupWizardRestoreWatchSettingsActivity";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "[MIN] mDisconnectedReciever action : " + action);
            if ("android.intent.watchmanager.action.CONNECTION_DISCONNECTED".equals(action) ||
                    "android.intent.watchmanager.action.LANGUAGE_CHANGING".equals(action)) {
                boolean check = false;
                ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    // Integer.MAX_VALUE asks for every task the platform reports rather than a
                    // capped count.
                    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
                    if (tasks != null && !tasks.isEmpty()) {
                        int tasksSize = tasks.size();
                        Log.d(TAG, "2 tasks.size= " + tasksSize);
                        for (int i = 0; i < tasksSize; i++) {
                            ActivityManager.RunningTaskInfo info = tasks.get(i);
                            Log.d(TAG, "getClassName= " + info.baseActivity.getClassName() + " info.topActivity= " + info.topActivity);
                            Log.d(TAG, "numActivities= " + info.numActivities + " numRunning= " + info.numRunning);
                            // The fragment stack is read here only for logging; the condition
                            // below checks it again.
                            if (Utilities.getFragmentStack() != null) {
                                Log.d(TAG, "[MIN] peek() : " + Utilities.getFragmentStack().peek());
                            } else {
                                Log.d(TAG, "Utilities.getFragmentStack() is null");
                            }
                            // && binds tighter than ||, so the fragment-stack null check guards
                            // peek. The stack test does not depend on the task, so when it holds,
                            // the first task with running activities passes. For example, a task
                            // topped by the setup restore screen with numActivities 2 and
                            // numRunning 1 sets check and ends the loop.
                            if (("com.samsung.android.gear1plugin.GMMainFragmentActivity".equals(info.topActivity.getClassName()) ||
                                    ACTIVITY_SETUP_WIZARD.equals(info.topActivity.getClassName()) ||
                                    Utilities.getFragmentStack() != null &&
                                            Utilities.getFragmentStack().peek() instanceof PairedWatchActivity ||
                                    ACTIVITY_SETUP_RESTORE.equals(info.topActivity.getClassName())) &&
                                    (info.numActivities >= 1) && (info.numRunning != 0)) {
                                check = true;
                                break;
                            }
                        }
                    }
                    Log.d(TAG, "check? " + check);
                }

                if (!check) {
                    Intent i = new Intent(context, GMMainFragmentActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing main activity instance and
                    // removes the activities above it, instead of stacking a new copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                }
            }
        }
    };
}
