/*
 * A started, unbound service that puts file paths from its start intents into the shared manager's
 * queue and stops itself when the manager reports that it has finished. Each onStartCommand
 * fetches the manager, attaches the finish listener and queues the decoded data URI. It then
 * starts the manager, or destroys it and stops if the speech-to-text setting or the network check
 * fails. onDestroy broadcasts COMPLETED_ACTION with the last converted path reported through the
 * listener. Every path through onStartCommand returns START_STICKY.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderConverterService extends Service {

    private static final String TAG = SAVoiceRecorderConverterService.class.getSimpleName();

    /**
     * Derived from the class object's hash, so it is fixed for the life of the process.
     */
    private static final int NOTIFICATION_ID = SAVoiceRecorderConverterService.class.hashCode();
    private SAVoiceRecorderManager mManager;
    /**
     * Keeps setForeground from posting the notification twice; it is reset in onDestroy.
     */
    private boolean mIsShowNotification = false;

    @Override
    public void onCreate() {
        SAVoiceRecorderUtils.log(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        SAVoiceRecorderUtils.log(TAG, "onDestroy");
        // The notification controller is released before the completion broadcast goes out.
        SAVoiceRecorderNotificationController.releaseConverterService();
        mIsShowNotification = false;
        Intent intent = new Intent(SAVoiceRecorderConst.COMPLETED_ACTION);
        if (mLastConvertFilePath != null) {
            intent.putExtra("LastConvertFilePath", mLastConvertFilePath);
        }
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When speech-to-text is not valid, it returns without fetching the manager or calling
        // stopSelf.
        if(!SAVoiceRecorderVRUtils.isValidSpeechToText()){
            return START_STICKY;
        }
        
        mManager = SAVoiceRecorderManager.get(this);
        mManager.setOnManagerFinishedListener(mOnManagerFinishedListener);

        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                SAVoiceRecorderUtils.log("uri is null");
            } else {
                // Decoding turns percent-escapes back into plain characters before the path is
                // queued.
                String targetPath = Uri.decode(uri.toString());
                mManager.addToQueue(targetPath);
            }
        }

        // By the time this runs, the path from this intent has already been queued.
        if (!SAVoiceRecorderUtils.isSttEnabled(this) || !SAVoiceRecorderUtils.checkOnlyNetwork(this)) {
             if (mManager != null) {
                mManager.destroy();
                mManager = null;
            }
            SAVoiceRecorderUtils.log(TAG, "onStartCommand - call stopSelf()");
            stopSelf();
           return START_STICKY;
        }
        mManager.start();
        return START_STICKY;
    }
    private String mLastConvertFilePath = null;

    /**
     * onFinished destroys the manager and stops the service, which leads to the broadcast in
     * onDestroy; onLastConvertFilePath records the path that broadcast carries.
     */
    private SAVoiceRecorderManager.OnManagerFinishedListener mOnManagerFinishedListener = new SAVoiceRecorderManager.OnManagerFinishedListener() {

        @Override
        public void onFinished() {
            if (mManager != null) {
                mManager.destroy();
                mManager = null;
            }
            SAVoiceRecorderUtils.log(TAG, "call stopSelf()");
            stopSelf();
        }

        @Override
        public void onLastConvertFilePath(String lastConvertFilePath) {
            mLastConvertFilePath = lastConvertFilePath;          
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the first call per service instance builds the ongoing notification and moves the
     * service to the foreground.
     */
    public void setForeground() {
        if (mIsShowNotification) {
            return;
        }
        mIsShowNotification = true;
        SAVoiceRecorderNotificationController.initConverterService(this);

        CharSequence contentTitle = getResources().getText(R.string.voicerecorder_setting_app_name);
        CharSequence contentText = getResources().getText(R.string.converting_service_notification_title);

        Notification notification = new Notification.Builder(this).setTicker(contentText).setOngoing(true)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setSmallIcon(R.drawable.b_home_screen_voice_memo_90x90).build();

        startForeground(NOTIFICATION_ID, notification);
    }

}
