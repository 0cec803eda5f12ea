/*
 * Keeps a single status-bar notification (id 0) that shows conversion progress over a batch of
 * files. The static event methods are meant to run in order: onInit clears state, onReady sets the
 * file count, onProgressing and onOneFileCompleted move the bar, and onCompleted or onCanceled
 * finish it. setContentText then turns the finished notification into a tappable one for a saved
 * file. All of these share one lazily created instance that holds a builder and counters, with
 * progress kept as 100 units per file. Nothing is posted while a ConverterService is registered
 * through initConverterService.
 */
package com.samsung.accessory.savmprovider.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.VRProvider4HApplication;
import com.samsung.accessory.savmprovider.converter.service.ConverterService;
import com.samsung.accessory.savmprovider.util.VRUtils;

public class VRNotificationController {

    private final static String TAG = "VRNotificationController";
    private static VRNotificationController _instance = null;
    /**
     * Request code for the PendingIntent built in setContentText. It is the same on every call, so
     * repeated calls with the same intent resolve to the same PendingIntent.
     */
    private static int REQUEST_CODE = 117506049;
    /**
     * Non-null while a converter service is registered. isConvertingSTT reads it, and
     * notifyProgress then posts nothing.
     */
    private static ConverterService mConverterService = null;

    private NotificationManager mNotifyManager = null;
    private NotificationCompat.Builder mBuilder = null;

    /**
     * Batch size as 100 units per expected file, e.g. 3 files give 300. A value of 0 means no
     * batch is running.
     */
    private int mMax = 0;
    private int mCompletedFileCnt = 0;
    private boolean mIndeterminate = true;

    private VRNotificationController() {
        // hide constructor
    }

    /**
     * Every static method works on this one instance, so the builder and counters persist between
     * events.
     */
    public static VRNotificationController getInstance() {
        if (null == _instance)
            _instance = new VRNotificationController();
        return _instance;
    }

    public static void onInit() {
        Log.v(TAG, "onInit()");

        VRNotificationController notifCtrl = VRNotificationController.getInstance();

        // Nulling the builder makes the next getBuilder call create a fresh one with the default
        // title and icon. Any text, progress or PendingIntent set earlier is dropped.
        notifCtrl.mBuilder = null;
        notifCtrl.mMax = 0;
        notifCtrl.mCompletedFileCnt = 0;
        notifCtrl.mIndeterminate = true;
    }

    public static void onReady(int fileCount) {
        Log.v(TAG, "onReady()");
        // A count below 1 leaves all state untouched, so no batch is prepared.
        if (fileCount >= 1) {
            VRNotificationController notifCtrl = VRNotificationController.getInstance();

            notifCtrl.setFileCount(fileCount);
            notifCtrl.getBuilder().setWhen(System.currentTimeMillis());
            notifCtrl.setOnGoingNotif(true);
            // Clears any tap action left by setContentText, so an in-progress notification does
            // nothing when tapped.
            notifCtrl.getBuilder().setContentIntent(null);
        }
    }

    /**
     * progress is the current file's share (expected 0–100). addProgress adds it to 100 for each
     * completed file.
     */
    public static void onProgressing(long progress) {
        Log.v(TAG, "onProgressing()");

        VRNotificationController notifCtrl = VRNotificationController.getInstance();

        notifCtrl.addProgress(progress);
        notifCtrl.setOnGoingNotif(true);
        notifCtrl.getBuilder().setContentIntent(null);
        notifCtrl.notifyProgress();
    }

    public static void onOneFileCompleted() {
        Log.v(TAG, "onOneFileCompleted()");
        VRNotificationController notifCtrl = VRNotificationController.getInstance();
        // If this count now equals the file count, addProgress calls onCompleted, which posts the
        // final notification; the notifyProgress below then posts it once more.
        notifCtrl.mCompletedFileCnt++;
        notifCtrl.addProgress(0); // refresh progress with the new completed file count
        notifCtrl.notifyProgress();
    }

    public static void onCompleted() {
        Log.v(TAG, "onCompleted()");

        VRNotificationController notifCtrl = VRNotificationController.getInstance();

        // Runs before the counters are reset, so percentage equals mMax and the text reads "3/3"
        // and "100%" for mMax 300.
        notifCtrl.setContent(notifCtrl.mMax);
        notifCtrl.mMax = 0;
        notifCtrl.mCompletedFileCnt = 0;
        // Max 0 removes the bar. Because max is not above 0, setProgress leaves the text that was
        // just set.
        notifCtrl.setProgress(0, 0, false);
        notifCtrl.setOnGoingNotif(false);
        notifCtrl.getBuilder().setWhen(System.currentTimeMillis());
        notifCtrl.notifyProgress();
    }

    public static void onCanceled() {
        Log.v(TAG, "onCanceled()");
        VRNotificationController notifCtrl = VRNotificationController.getInstance();
        if (notifCtrl.mCompletedFileCnt < 1) { //in case of 0 completed file, no need to complete progressnotif but cancel built notif
            try {

                // cancelAll removes every notification this app has posted, not only id 0.
                notifCtrl.getNotificationManager().cancelAll();

            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        } else { //in case of at least 1 completed file. Complete the notification
            // Treats the completed files as the whole batch: 2 completed give mMax 200, so
            // setContent shows "2/2" and "100%".
            notifCtrl.mMax = notifCtrl.mCompletedFileCnt * 100;
            notifCtrl.setContent(notifCtrl.mMax);

            notifCtrl.mMax = 0;
            notifCtrl.mCompletedFileCnt = 0;
            notifCtrl.setProgress(0, 0, false);
            notifCtrl.setOnGoingNotif(false);
            notifCtrl.getBuilder().setWhen(System.currentTimeMillis());
            notifCtrl.notifyProgress();
        }
    }

    //---------------------------------------------------------------------------
    private NotificationManager getNotificationManager() {
        if (null == mNotifyManager) {
            mNotifyManager = (NotificationManager) VRProvider4HApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }

    private NotificationCompat.Builder getBuilder() {
        return getBuilder(R.string.setting_app_name);
    }

    /**
     * The builder is created only once, so titleResId matters only on that first call after a
     * reset.
     */
    private NotificationCompat.Builder getBuilder(int titleResId) {
        if (null == mBuilder) {
            Context context = VRProvider4HApplication.getAppContext();
            String title = context.getString(titleResId);

            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.b_home_screen_voicememo);
            mBuilder.setContentTitle(title);
            // Auto-cancel makes a tap remove the notification once it is no longer ongoing.
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(null);
        }
        return mBuilder;
    }

    /**
     * percentage is in the same 100-per-file units as mMax.
     */
    private void setContent(int percentage) {
        StringBuilder cttText = new StringBuilder();
        StringBuilder cttInfo = new StringBuilder();

        if (mMax > 0) {
            int maxFileCnt = mMax / 100;

            // When percentage reaches mMax, the counter shows the full file count even if
            // mCompletedFileCnt has not caught up.
            if (percentage == mMax)
                cttInfo.append(maxFileCnt).append("/").append(maxFileCnt);
            else
                cttInfo.append(mCompletedFileCnt).append("/").append(maxFileCnt);

            // Float division, then truncation: 140 of 300 gives 46.67, shown as "46%".
            cttText.append((int) (percentage * 100.0F / mMax)).append("%");
        } else {
            // With no known batch size, the text shows 100% and the completed count over itself,
            // e.g. "2/2".
            cttText.append(100).append("%");
            cttInfo.append(mCompletedFileCnt).append("/").append(mCompletedFileCnt);
        }

        setContent(cttText.toString(), cttInfo.toString());
    }

    private void setContent(String contentText, String ContentInfo) {
        try {
            getBuilder().setContentText(contentText);
            getBuilder().setContentInfo(ContentInfo);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void notifyProgress() {
        // While a converter is registered, builder changes still build up and only appear on the
        // next post after release.
        if (!VRNotificationController.isConvertingSTT()) {
            try {
                // Id 0 is the same id cleared by the cancel(0) calls in setContentText and
                // initConverterService.
                getNotificationManager().notify(0, getBuilder().build());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void setProgress(int max, int progress, boolean indeterminate) {

        try {

            getBuilder().setProgress(max, progress, indeterminate);

            // A max of 0 only removes the bar and keeps the current text.
            if (max > 0)
                setContent(progress);

        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    private void setFileCount(int fileCount) {
        try {
            // Removes any earlier notification, including a tappable one left by setContentText,
            // before a new batch starts.
            getNotificationManager().cancelAll();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        mMax = fileCount * 100;
        mCompletedFileCnt = 0;
        mIndeterminate = true;
    }

    private void addProgress(long progress) {
        // Example: mMax 300, 1 file done and progress 40 give nowProgress 140, so the bar shows
        // 140/300 and the text reads "1/3" and "46%".
        int completedProgress = mCompletedFileCnt * 100;
        int nowProgress = (int) (completedProgress + progress);
        Log.v(TAG, "max[" + mMax + "], completed[" + mCompletedFileCnt + "], addProgress[" + progress + "], total[" + nowProgress
                + "]");
        mIndeterminate = false;
        // Only the completed-file count is compared. Above mMax, the batch grows by one file (4
        // done of 300 makes mMax 400). Equal to mMax, the batch finishes through onCompleted, even
        // when the progress argument is 0.
        if (completedProgress < mMax)
            setProgress(mMax, nowProgress, mIndeterminate);
        else if (completedProgress > mMax) {
            mMax += 100;
            setProgress(mMax, nowProgress, mIndeterminate);
        } else
            onCompleted();
    }

    private void setOnGoingNotif(boolean ongoing) {
        try {
            getBuilder().setOngoing(ongoing);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the progress notification with one naming the file. Tapping it broadcasts an action
     * that SAPServiceDataBroadcastReceiver forwards to SAVoiceMemoProviderImpl.
     */
    public static void setContentText(String filePath) {
        Log.v(TAG, "setContentText()");
        VRNotificationController notifCtrl = VRNotificationController.getInstance();

        notifCtrl.getNotificationManager().cancel(0);
        try {
            // For a path without '/', lastIndexOf gives -1, so the substring starts at 0 and the
            // whole path is used.
            String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
            notifCtrl.getBuilder().setContentText(fileName);
            notifCtrl.getBuilder().setOngoing(false);
            // Clears the "n/m" file counter left by the batch.
            notifCtrl.getBuilder().setContentInfo(null);

            Context appContext = VRProvider4HApplication.getAppContext();
            Intent intent = new Intent("com.sec.android.app.voicerecorderprovider4h.start.voicerecorder");
            intent.setPackage(appContext.getPackageName());
            PendingIntent VoiceNotePendingIntent = PendingIntent.getBroadcast(appContext, REQUEST_CODE, intent, 0);
            notifCtrl.getBuilder().setContentIntent(VoiceNotePendingIntent);
            notifCtrl.notifyProgress();
            // The path is saved only after the notification has been posted. A null filePath fails
            // at the substring call above, so neither happens.
            VRUtils.saveNotificationFilePath(filePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void initConverterService(ConverterService service) {
        Log.v(TAG, "initConverterService()");
        mConverterService = service;

        VRNotificationController notifCtrl = VRNotificationController.getInstance();
        // Removes the visible progress notification. Later posts are blocked until
        // releaseConverterService runs.
        notifCtrl.getNotificationManager().cancel(0);
    }

    /**
     * Clearing the field lets notifyProgress post again.
     */
    public static void releaseConverterService() {
        Log.v(TAG, "releaseConverterService()");
        if (null != mConverterService) {
            mConverterService = null;
        }
    }

    private static boolean isConvertingSTT() {
        return (null != mConverterService);
    }
}
