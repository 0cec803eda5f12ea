/*
 * Receives broadcasts that either ask for the host manager connection to start or carry a master
 * app notice. The start action hands the HMMainFragmentActivity instance to
 * BaseHostManagerInterface.init, any other non-null action is forwarded as an activity start to
 * MasterAppDialogActivity, and a null action is ignored.
 */
package com.samsung.android.gear2plugin.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class MasterAppNotiReceiver extends BroadcastReceiver {

    private static final String TAG = MasterAppNotiReceiver.class.getSimpleName();

    private BaseHostManagerInterface mBaseHostManagerInterface;

    public MasterAppNotiReceiver() {
        mBaseHostManagerInterface = BaseHostManagerInterface.getInstance();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "onReceive()");

        String masterAppAction = intent.getAction();
        if ("com.samsung.android.hostmanager.service.START".equals(masterAppAction)) {
            Log.d(TAG, "onReceive()::" + "com.samsung.android.hostmanager.service.START");
            final HMMainFragmentActivity mHMMainFragmentActivity = HMMainFragmentActivity
                    .getInstance();
            boolean isBindingSuccess = startHostManager(mHMMainFragmentActivity);
            if (isBindingSuccess) {
                Log.d(TAG, "CM::HostManager is Changed, binding success!");
            }
        } else if (masterAppAction != null) {
            Log.d(TAG, "masterAppAction =" + masterAppAction);
            // The received intent is reused, so its action and extras reach the dialog unchanged;
            // NEW_TASK is required because a receiver's context is not an activity.
            intent.setComponent(new ComponentName(context, MasterAppDialogActivity.class));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true whenever ctx is non-null, regardless of what init does. init always receives
     * the HMMainFragmentActivity instance rather than ctx; in onReceive they are the same object.
     */
    public boolean startHostManager(Context ctx) {
        Log.d(TAG, "startHostManager()");
        boolean isBindingSuccess = false;

        if (ctx != null) {
            Log.d(TAG, "startHostManager()::bindService");
            final HMMainFragmentActivity mHMMainFragmentActivity = HMMainFragmentActivity
                    .getInstance();
            mBaseHostManagerInterface.init(mHMMainFragmentActivity);
            isBindingSuccess = true;
        }
        return isBindingSuccess;
    }
}
