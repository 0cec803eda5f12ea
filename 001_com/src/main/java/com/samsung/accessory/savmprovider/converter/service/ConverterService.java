/*
 * Android service that hosts Manager for the conversion queue. Each start command may add the path
 * from the intent's data to the queue. It then either starts the manager, or destroys it and stops
 * itself when speech-to-text is off. Manager callbacks record the last converted path and stop the
 * service when the chain ends. onDestroy() then broadcasts completion with that path.
 * setForeground() is invoked by Manager to show an ongoing notification once per service instance.
 */
package com.samsung.accessory.savmprovider.converter.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.accessory.savmprovider.converter.manager.Manager;
import com.samsung.accessory.savmprovider.notification.VRNotificationController;
import com.samsung.accessory.savmprovider.util.VRUtils;

public class ConverterService extends Service {

    private static final String TAG = ConverterService.class.getSimpleName();

    /**
     * Derived from the class hash code, so it stays constant within a process.
     */
    private static final int NOTIFICATION_ID = ConverterService.class.hashCode();

    private boolean mIsShowNotification = false;
    private Manager mManager = null;
    /**
     * Set through onLastConvertFilePath each time a unit's entry is removed, so it holds the most
     * recent one.
     */
    private String mLastConvertFilePath = null;

    @Override
    public void onCreate() {
        Utils.log(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        Utils.log(TAG, "onDestroy");

        VRNotificationController.releaseConverterService();
        mIsShowNotification = false;
        // The path extra is added only when at least one conversion reported a path.
        Intent i = new Intent("android.intent.action.VOICE_CONVERTING_COMPLETED");
        if(mLastConvertFilePath != null)
        i.putExtra("LastConvertFilePath", mLastConvertFilePath);
        sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (VRUtils.isValidSpeechToText()) {
            // The listener is set again on every start, because get() may return a new Manager
            // after an earlier destroy().
            mManager = Manager.get(this);
            mManager.setOnManagerFinishedListener(mOnManagerFinishedListener);

            if (intent != null) {
                Uri uri = intent.getData();
                if (uri == null) {
                    Utils.log("uri is null");
                } else {
                    // decoding uri string.
                    String targetPath = Uri.decode(uri.toString());
                    // The entry is queued even when speech-to-text turns out to be off below, so
                    // it waits in DB for a later start.
                    mManager.addToQueue(targetPath);
                }
            }

            if (Utils.isSttEnabled(this)) {
                mManager.start();
            } else {
                if (mManager != null) {
                    mManager.destroy();
                    mManager = null;
                }
                Utils.log(TAG, "onStartCommand - call stopSelf()");
                stopSelf();
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which the check
        // above tolerates.
        return START_STICKY;
    }

    private Manager.OnManagerFinishedListener mOnManagerFinishedListener = new Manager.OnManagerFinishedListener() {
        @Override
        public void onFinished() {
            if (mManager != null) {
                mManager.destroy();
                mManager = null;
            }

            Utils.log(TAG, "call stopSelf()");
            // Stopping the service triggers onDestroy(), which sends the completion broadcast.
            stopSelf();
        }
        @Override
        public void onLastConvertFilePath(String path) {
            mLastConvertFilePath = path;
            
        }
    };

    @SuppressWarnings("deprecation")
    public void setForeground() {
        // The flag keeps each unit of a chain from re-posting the notification; it is cleared in
        // onDestroy().
        if (!mIsShowNotification) {
            mIsShowNotification = true;

            VRNotificationController.initConverterService(this);

            CharSequence contentTitle = getResources().getText(R.string.setting_app_name);
            CharSequence contentText = getResources().getText(R.string.converting_service_notification_title);
            Notification notification;
            notification = new Notification.Builder(this)
                    .setTicker(contentText)
                    .setOngoing(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.b_home_screen_voicememo)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }
}
