package com.samsung.accessory.goproviders.samusictransfer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

public class SAMusicTransferSendService extends Service {

	/**
	 * Tag for the log messages written by the progress thread.
	 */
	private final String TAG = SAMusicTransferSendService.class.getSimpleName();

	NotificationManager mNotifyManager;
	Notification.Builder mNotifyBuilder;

	Context ctx;

	public SAMusicTransferSendService() {
		super();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must be set before showProgressNotification, which reads the title string through ctx.
		ctx = this;

		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showProgressNotification();

		// START_STICKY lets the system restart the service after it is killed. Each restart calls
		// onStartCommand again and begins a new ten-step run.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Shows an ongoing notification and updates it ten times, two seconds apart, for about 20
	 * seconds in all. Then it marks the send as complete and stops the service.
	 */
	private void showProgressNotification() {
		mNotifyBuilder = new Notification.Builder(this);
		mNotifyBuilder.setContentTitle(ctx.getResources().getString(R.string.send_tracks_to_gear)).setContentText("Download in progress")
				.setSmallIcon(R.drawable.w_manager).setOngoing(true);
		// Start a lengthy operation in a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				int incr;
				// incr runs 1..10, so progress goes 10, 20, ... 100 out of 100 and the text reads
				// "sending 1/10" up to "sending 10/10".
				for (incr = 1; incr <= 10; incr++) {
					// Sets the progress indicator to a max value, the
					// current completion percentage, and "determinate"
					// state
					mNotifyBuilder.setProgress(100, incr * 10, false);
					mNotifyBuilder.setContentText("sending " + incr + "/10" + " files");
					// Every update uses id 0, so it replaces the same notification instead of
					// adding new ones.
					mNotifyManager.notify(0, mNotifyBuilder.build());
					// Sleeps the thread, simulating an operation
					// that takes time
					try {
						// Sleep for 2 seconds
						Thread.sleep(2 * 1000);
						Log.d(TAG, "update progress");
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop goes on to the next step.
						Log.d(TAG, "sleep failure");
					}
				}
				// When the loop is finished, updates the notification
				mNotifyBuilder.setContentText("Send completed").setProgress(0, 0, false).setOngoing(false);
				mNotifyManager.notify(0, mNotifyBuilder.build());
				// Stops the service only after the final notification has been posted.
				SAMusicTransferSendService.this.stopSelf();
			}
		}
		// Starts the thread by calling the run() method in its Runnable
		).start();
	}

}
