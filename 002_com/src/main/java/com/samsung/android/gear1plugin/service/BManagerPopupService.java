/*
 * Started service that, on each start command, shows a system-alert dialog saying the phone will
 * reboot and then reboots the device three seconds later on the main looper. onBind returns null,
 * so clients cannot bind to it.
 */
package com.samsung.android.gear1plugin.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.android.gear1plugin.R;

public class BManagerPopupService extends Service implements ServiceConnection {

	private final String TAG = "BManagerPopupService";
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.d(TAG, "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	/**
	 * Gives the enclosing service instance to whoever holds this binder.
	 */
	public class LocalServiceBinder extends Binder {
        public BManagerPopupService getService()
        {
            return (BManagerPopupService.this);
        }
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		onTopDialog();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		
	}
	
	private void onTopDialog() {
		Log.d(TAG, "onTopDialog");
		        
		// The dialog is built on the application context, not an activity, so its window type must
		// be set to TYPE_SYSTEM_ALERT before show for it to display.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(getApplicationContext());
		builder2.setTitle(getResources().getString(R.string.alertdialog_backkey_popup_content));
		builder2.setMessage(getResources().getString(R.string.phone_will_reboot));
		AlertDialog dialog2 = builder2.create();
		
		dialog2.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog2.show();
		
		final Handler handler = new Handler(Looper.getMainLooper());
			
			// The reboot runs 3000 ms after the dialog appears, whatever the user does, because
			// the dialog has no buttons; PowerManager.reboot also needs the REBOOT permission.
			handler.postDelayed(new Runnable() {
				public void run() {
					
					PowerManager power = (PowerManager)getSystemService(POWER_SERVICE);
					power.reboot(null);
				}
			}, 3000);	
	}
	
	

}
