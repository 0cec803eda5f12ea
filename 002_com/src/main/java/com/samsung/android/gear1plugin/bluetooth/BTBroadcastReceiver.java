/*
 * Shows a blocking progress dialog while the Bluetooth adapter is turning on and hides it once the
 * adapter is on or off. The owner calls registerReceiver() to start listening and
 * unregisterReceiver() to stop. Both use the Context given to the constructor, which is also the
 * Context the dialog is built on. The filter takes four actions, but onReceive acts only on the
 * adapter's ACTION_STATE_CHANGED. Headset, connection and bond broadcasts are logged and ignored.
 */
package com.samsung.android.gear1plugin.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.android.gear1plugin.R;

public class BTBroadcastReceiver {

    private static final String TAG = BTBroadcastReceiver.class.getSimpleName();
    private final Context mContext;

    public BTBroadcastReceiver(final Context c) {
        mContext = c;
    }

    /**
     * Each call registers mBTReceiver again on mContext, so the owner should pair it with one
     * unregisterReceiver().
     */
    public void registerReceiver() {
        IntentFilter btfilter = new IntentFilter(
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        btfilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        btfilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        btfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBTReceiver, btfilter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered. Catching it means a call before registerReceiver(), or a second call, only logs.
     */
    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mBTReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException e = " + e);
        }
    }

    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {

        // Created lazily by showProgressDialog() and kept for the receiver's lifetime, so every
        // TURNING_ON broadcast reuses the same dialog.
        private ProgressDialog mProgressDialog = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w(TAG, "mBTReceiver action = " + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra reads as 0, which is none of STATE_ON, STATE_OFF or
                // STATE_TURNING_ON, so such an intent changes nothing. STATE_TURNING_OFF is also
                // ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Log.w(TAG, "mBTReceiver state = " + state);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    showProgressDialog();
                }
            }
        }

        private void showProgressDialog() {
            // The dialog is built once on mContext and reused. Repeated TURNING_ON broadcasts only
            // re-show it if it is hidden. The user cannot cancel it, so only STATE_ON or STATE_OFF
            // dismisses it.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                CharSequence dialogMsg = mContext.getResources().getString(
                        R.string.sw_bt_on_waiting);
                mProgressDialog.setMessage(dialogMsg);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

    };

}
