/*
 * Shows a cancelable progress dialog during a connection attempt and watches it with a 30-second
 * countdown. If the dialog is still up when the countdown ends, a timeout is reported to the
 * handler passed in. show starts the countdown; dismiss stops it, clears the connecting state on
 * the shared connection service and closes the window. Back presses are ignored until the timer's
 * second tick; after that they cancel the connection, turn auto-connect back on and dismiss. The
 * timer and tick count are static, so all instances share them, and the newest dialog's timer is
 * the one cancelTimer restarts.
 */
package com.samsung.android.gear1plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

public class ConnectPopupCustomDialog extends ProgressDialog {
    private Context mContext = null;
    private static final String TAG = "ConnectPopupCustomDialog";
    private static CountDownTimer timer = null;
    private static int mCnt = 0;
    public Handler mConnHandler = null;
    private boolean mCountFlag = false;
    private boolean mIsCanBack = true;

    public ConnectPopupCustomDialog(Context context, Handler connHandler) {
        super(context);
        mContext = context;
        mConnHandler = connHandler;
        setTitle(R.string.title_activity_connect_popup);
        setMessage(mContext.getResources().getString(R.string.connecting_content));
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Counts down 30000 ms with a tick every 1500 ms; ticks only serve to re-enable back,
        // while onFinish makes the timeout report.
        timer = new CountDownTimer(30000, 1500) {
            public void onTick(long arg0) {
                mCnt++;
                if (mCnt == 2) {
                    mIsCanBack = true;
                }
                Log.d(TAG, "onTick arg0 : " + arg0 + " mCnt : " + mCnt);

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish mCountFlag : " + mCountFlag);
                if (mCountFlag) {
                    // connection failed because of a timeout
                    mConnHandler.obtainMessage(2, 101, -1).sendToTarget();
                }
            }
        };
    }

    @Override
    public void show() {
        super.show();
        disConnectDeviceCheck();
    }

    public void disConnectDeviceCheck() {
        Log.d(TAG, "disConnectDeviceCheck");
        mCnt = 0;
        timer.start();
        // Together with mIsCanBack set to false, this flag arms the timeout report and blocks back
        // until the second tick.
        mCountFlag = true;
        mIsCanBack = false;
    }

    @Override
    public void dismiss() {
        Log.e(TAG, "dismiss");
        if (GMMainFragmentActivity.mConnService != null) {
            GMMainFragmentActivity.mConnService.setConnectingState(false);
        }
        Log.e(TAG, "timer cancel");
        // Clearing the flag means onFinish posts no timeout message for a dialog that has already
        // been dismissed.
        mCountFlag = false;
        timer.cancel();
        mCnt = 0;
        try {
            // super.dismiss can throw IllegalArgumentException when the window is no longer
            // attached; it is caught so that the timer reset above still stands.
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed mConnService : " + GMMainFragmentActivity.mConnService + " canback : " + mIsCanBack);
        if (mIsCanBack) {
            if (GMMainFragmentActivity.mConnService != null) {
                GMMainFragmentActivity.mConnService.connectionCancel();
                GMMainFragmentActivity.mConnService.setAutoConnect(true);
            }
            dismiss();
        }
    }

    public static void cancelTimer() {
        Log.d(TAG, "{} cancelTimer() timer : " + timer);
        if (timer != null) {
            // Restarts the countdown from the full 30 seconds and resets the tick count, which
            // extends the wait. mCountFlag is left as is, so a timeout is reported only for a
            // dialog that was shown and not dismissed.
            timer.cancel();
            mCnt = 0;
            timer.start();
            Log.d(TAG, "{} timer cancel and start!!");
        }
    }
}
