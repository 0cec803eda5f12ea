/*
 * Shows a cancelable "connecting" progress dialog and runs a 30-second countdown while the dialog
 * is open. show() starts the countdown through disConnectDeviceCheck() and dismiss() stops it. The
 * back key is swallowed, and outside touches don't cancel the dialog.
 */
package com.samsung.android.app.watchmanager.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.watchmanager.R;

public class ConnectPopupCustomDialog extends ProgressDialog {

	private final static String TAG = "ConnectPopupCustomDialog";
	private final Context mContext;
	public Handler mConnHandler = null;

	private boolean mCountFlag = false;
	/**
	 * Static, so one countdown is shared by all instances; each construction replaces it, and
	 * cancelTimer() acts on the latest one.
	 */
	private static CountDownTimer timer = null;

	public ConnectPopupCustomDialog(Context context, Handler connHandler) {
		super(context);
		mContext = context;
		mConnHandler = connHandler;
		setTitle(R.string.title_activity_connect_popup);
		setMessage(mContext.getResources().getString(R.string.connecting_content));
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		// Runs 30000 ms in all, ticking every 1500 ms; onFinish logs whether the dialog still
		// counted as open.
		timer = new CountDownTimer(30000, 1500) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				Log.d(TAG, "onFinish mCountFlag : " + mCountFlag);

				if (mCountFlag) {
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
		// 30 sec timer
		Log.d(TAG, "disConnectDeviceCheck");
		timer.start();
		mCountFlag = true;
	}

	@Override
	public void dismiss() {
		Log.e(TAG, "dismiss");
		Log.e(TAG, "timer cancel");
		mCountFlag = false;
		timer.cancel();
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
	}

	public static void cancelTimer() {
		Log.d(TAG, "{} cancelTimer() timer : " + timer);
		if (timer != null) {
			timer.cancel();
			// Cancelling and then starting again restarts the full 30 seconds rather than leaving
			// the countdown stopped.
			timer.start();
			Log.d(TAG, "{} timer cancel and start!!");
		}
	}
}
