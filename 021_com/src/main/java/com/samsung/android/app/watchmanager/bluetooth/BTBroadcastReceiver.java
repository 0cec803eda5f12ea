/*
 * Wraps a broadcast receiver that, once registered on the given context, watches the Bluetooth
 * adapter state and shows a waiting progress dialog while the adapter turns on. registerReceiver
 * subscribes to four Bluetooth actions, but onReceive acts only on the adapter STATE_CHANGED
 * action. unregisterReceiver removes the receiver and tolerates being called when it is not
 * registered. The dialog is created lazily, reused across broadcasts, and dismissed when the state
 * reaches on or off.
 */
package com.samsung.android.app.watchmanager.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.android.app.watchmanager.R;

public class BTBroadcastReceiver {
    private static final String TAG = BTBroadcastReceiver.class.getSimpleName();
    private final Context mContext;

    public BTBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void registerReceiver() {
        // onReceive only logs the first three actions and does no other work for them.
        IntentFilter btfilter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        btfilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        btfilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        btfilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mContext.registerReceiver(mBTReceiver, btfilter);
    }

    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mBTReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException e = " + e);
        }
    }

    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        // Kept as a field because one receiver object handles every intent; this lets a STATE_ON
        // or STATE_OFF broadcast dismiss the dialog shown on STATE_TURNING_ON.
        private ProgressDialog mProgressDialog = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w(TAG, "mBTReceiver action = " + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default 0 matches none of the states tested below, so an intent without the
                // extra changes nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Log.w(TAG, "mBTReceiver state = " + state);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    showProgressDialog();
                }
            }
        }

        private void showProgressDialog() {
            if (mProgressDialog == null) {
                // Built on mContext, so showing it needs a context that can host windows, such as
                // an Activity.
                mProgressDialog = new ProgressDialog(mContext);
                CharSequence message = mContext.getResources().getString(R.string.sw_bt_on_waiting);
                mProgressDialog.setMessage(message);
                // Not cancelable, so only a later STATE_ON or STATE_OFF broadcast removes it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            // Repeated STATE_TURNING_ON broadcasts reuse the one dialog and do not show it a
            // second time.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    };
}
