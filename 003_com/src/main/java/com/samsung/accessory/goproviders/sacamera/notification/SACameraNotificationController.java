/*
 * Keeps two status-bar notifications for a file transfer: a progress notification reposted from
 * one reused Notification.Builder, and a summary notification built separately when the transfer
 * ends. Progress is counted as 100 units per file. The maximum is the file count times 100, and
 * the current value is 100 for each finished file plus the percent reported for the file in
 * flight. The expected call order is the Context constructor, then transferStart(total), then
 * updateMaxFileCount/updateProgress/onOneFileCompleted/onOneFileFailed while files move, then
 * transferDone(reason). onClear drops the manager and builder references.
 */
package com.samsung.accessory.goproviders.sacamera.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.SACameraLogger;

import java.util.List;

public class SACameraNotificationController {

    private static final String TAG = "SACamera/NotificationController";

    /**
     * The two ids are distinct, so cancelling the progress notification leaves the summary posted
     * under the other id.
     */
    private static int NOTIFICATION_ID_ONGOING = 1000;
    private static int NOTIFICATION_IN_COMPLETE = 1001;
    private NotificationManager mNotificationManager = null;
    private Notification.Builder mBuilder = null;
    private int mMaxProgress = 0;
    private int mCurrentProgress = 0;
    /**
     * mCurrentFileCnt counts every finished file, whether it succeeded or failed.
     * mCompletedFileCnt and mFailedFileCnt split that count.
     */
    private int mMaxFileCnt = 0;
    private int mCurrentFileCnt = 0;
    private int mCompletedFileCnt = 0;
    private int mFailedFileCnt = 0;
    private boolean mIndeterminate = true;
    Context mContext;


    /**
     * Leaves mContext, the manager and the builder null. Methods that touch the builder or
     * mContext rely on the Context constructor.
     */
    public SACameraNotificationController() {
    }

    public SACameraNotificationController(Context context) {
        mContext = context;

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The builder is configured once here. Every later update changes only its progress, text
        // and time, then rebuilds from it.
        if (mBuilder == null) {
            mBuilder = new Notification.Builder(context);
            mBuilder.setSmallIcon(R.drawable.notification_icon_camera);
            mBuilder.setContentTitle(mContext.getString(R.string.setting_app_name));
            mBuilder.setAutoCancel(true);
            mBuilder.setOngoing(true);
        }
    }

    /**
     * Clears the progress notification and all counters. It leaves the summary notification and
     * the builder's text and progress as they were.
     */
    public void onInit() {
        Log.v(TAG, "onInit()");

        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID_ONGOING);
        }

        mBuilder.setSmallIcon(R.drawable.notification_icon_camera);
        mMaxProgress = 0;
        mCurrentProgress = 0;
        mMaxFileCnt = 0;
        mCompletedFileCnt = 0;
        mCurrentFileCnt = 0;
        mFailedFileCnt = 0;
        mIndeterminate = true;
    }

    public void onClear() {
        if (mNotificationManager != null) {
            mNotificationManager = null;
        }
        if (mBuilder != null) {
            mBuilder = null;
        }
    }

    /**
     * Both notifications are cleared and the counters are reset through setFileCount. The bar is
     * then posted as indeterminate at 0 of total*100, for example 0 of 300 for three files.
     */
    public void transferStart(int totalCount) {
        Log.v(TAG, "transferStart");
        try {
            mNotificationManager.cancel(NOTIFICATION_ID_ONGOING);
            mNotificationManager.cancel(NOTIFICATION_IN_COMPLETE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setFileCount(totalCount);
        setProgress(mMaxProgress, 0, true);

        mBuilder.setWhen(System.currentTimeMillis());
        updateOngoingNotification();

    }

    /**
     * Grows the total while a transfer runs. For example, 3 files plus 2 gives 500 units, and the
     * bar switches to determinate at the current value.
     */
    public void updateMaxFileCount(int count) {
        mMaxFileCnt += count;
        mMaxProgress = mMaxFileCnt * 100;
        setProgress(mMaxProgress, mCurrentProgress, false);
        mBuilder.setWhen(System.currentTimeMillis());
        updateOngoingNotification();

    }

    /**
     * addProgress is the percent of the file in flight. With one file finished, 40 gives 140 of
     * 300, shown as "46%" and "1/3".
     */
    public void updateProgress(int addProgress) {

        mCurrentProgress = mCurrentFileCnt * 100 + addProgress;
        Log.v(TAG, "max[" + mMaxProgress + "], current[" + mCurrentFileCnt + "], addProgress[" + addProgress+"], total["+mCurrentProgress+"]");
        mIndeterminate = false;



        // When the finished files exactly fill the maximum, the bar and text are left alone and
        // only reposted. When they exceed it, the maximum grows by one file's 100 units so the bar
        // stays in range.
        if ((mCurrentFileCnt * 100 ) < mMaxProgress) {
            setProgress(mMaxProgress, mCurrentProgress, false);
        } else if ((mCurrentFileCnt * 100 ) > mMaxProgress) {
            Log.d(TAG, "updateProgress: This should not be happened.");
            SACameraLogger.log(TAG, "updateProgress: This should not be happened.");
            mMaxProgress += 100;
            setProgress(mMaxProgress, mCurrentProgress, false);
        }

        updateOngoingNotification();

    }

    /**
     * Passing 0 moves the bar to the boundary of the next file.
     */
    public void onOneFileCompleted() {
        Log.v(TAG, "onOneFileCompleted()");
        mCompletedFileCnt++;
        mCurrentFileCnt++;
        updateProgress(0);
    }

    /**
     * Only the counters move here. The next updateProgress call accounts for the failed file in
     * the bar.
     */
    public void onOneFileFailed() {
        Log.v(TAG, "onOneFileFailed()");
        mFailedFileCnt++;
        mCurrentFileCnt++;
    }

    /**
     * The summary must be built before the counters are reset, because its caption reads
     * mCompletedFileCnt and mMaxFileCnt. mCurrentProgress is reset only by the next transferStart.
     */
    public void transferDone(int reason) {
        setContent(mMaxProgress);
        setNotification(reason);

        mMaxProgress = 0;
        mMaxFileCnt = 0;
        mCompletedFileCnt = 0;
        mFailedFileCnt = 0;
        mCurrentFileCnt = 0;

        mBuilder.setWhen(System.currentTimeMillis());

        try {
            mNotificationManager.cancel(NOTIFICATION_ID_ONGOING);
            Log.v(TAG, "onCompleted() Cancel noti");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call builds a fresh Notification and posts it under the same id, which replaces the
     * earlier one.
     */
    private void updateOngoingNotification() {
        Log.v(TAG, "updateOngoingNotification");
        try {

            Notification not = mBuilder.build();
            mNotificationManager.notify(NOTIFICATION_ID_ONGOING, not);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setFileCount(int fileCount) {
        mMaxFileCnt = fileCount;
        mMaxProgress = fileCount * 100;
        mCurrentProgress = 0;
        mCompletedFileCnt = 0;
        mCurrentFileCnt = 0;
        mFailedFileCnt = 0;
        mIndeterminate = true;
    }

    /**
     * Uses integer percent, and takes the file total from mMaxProgress/100 rather than
     * mMaxFileCnt. For example, a maximum of 500 at 240 with two files done gives "48%" and "2/5",
     * and 500 at 500 gives "100%" and "5/5". With a maximum of 0, both strings are empty.
     */
    private void setContent(int currentProgress) {

        StringBuilder cttText = new StringBuilder();
        StringBuilder cttInfo = new StringBuilder();

        if (mMaxProgress > 0) {
            int progress = currentProgress * 100 / mMaxProgress;

            int maxFileCnt = mMaxProgress / 100;

            if (currentProgress == mMaxProgress) {
                cttInfo.append(String.format("%d", maxFileCnt)).append("/").append(String.format("%d", maxFileCnt));
            } else {

                cttInfo.append(String.format("%d", mCurrentFileCnt)).append("/").append(String.format("%d", maxFileCnt));
            }


            cttText.append(String.format("%d", progress)).append("%");
        }

        setContent(cttText.toString(), cttInfo.toString());
    }

    private void setContent(String contentText, String ContentInfo) {
        try {
            mBuilder.setContentText(contentText);
            mBuilder.setContentInfo(ContentInfo);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The content text is refreshed only when max is above 0, so a zero-file transfer never
     * rewrites it.
     */
    private void setProgress(int max, int progress, boolean indeterminate) {
        try {
            mBuilder.setProgress(max, progress, indeterminate);

            if (max > 0) {
                setContent(progress);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the summary notification, whose title is set only for reason codes 1 to 3 and is null
     * otherwise. The caption passes completed files and the total minus completed. Failed files
     * therefore count as remaining: for example, 5 files with 4 completed and 1 failed gives "4"
     * and "1".
     */
    private void setNotification(int reasonCode) {
        Log.e(TAG, "setNotification() mCompletedFileCnt = " + mCompletedFileCnt + " mFailedFileCnt = " + mFailedFileCnt + " mCurrentFileCnt = " + mCurrentFileCnt + "mMaxFileCnt = " + mMaxFileCnt);

        /*
    	 * StatusBar Icon
    	 */
        Notification inNoti = new Notification();
        inNoti.icon = R.drawable.notification_icon_camera;

        /*
    	 * Notification Bar
    	 */

        inNoti.when = System.currentTimeMillis();

        // Title
        String title = null;
        switch (reasonCode) {

            case 1:
            case 2:
            case 3:
                title = mContext.getString(R.string.setting_app_name) + ": " + mContext.getString(R.string.sap_received);
                break;

            default:
                break;
        }

        // Text
        String caption = mContext.getString(R.string.sap_noti_caption, String.format("%d", mCompletedFileCnt), String.format("%d", (mMaxFileCnt - mCompletedFileCnt)));
        Intent notiIntent = new Intent();


        // This package is targeted explicitly only if the installed-package scan finds it.
        // Otherwise the intent stays an implicit ACTION_VIEW on the external images URI.
        String packageName = "com.sec.android.gallery3d";

        PackageManager manager = mContext.getPackageManager();
        if (manager != null) {
            List<PackageInfo> packages = manager
                    .getInstalledPackages(PackageManager.GET_META_DATA);
            if (packages != null) {

                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo pInfo = packages.get(i);
                    if (pInfo != null) {
                        if ((packageName.equals(pInfo.packageName))) {

                            String className = "com.sec.android.gallery3d.app.Gallery";

                            notiIntent.setClassName(packageName, className);
                            Log.v(TAG, "set Samsung Gallery");
                            break;
                        }
                    }
                }
            }
        }

        notiIntent.setAction(Intent.ACTION_VIEW);
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notiIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


        // Tapping the notification opens the images view, and FLAG_AUTO_CANCEL then removes the
        // notification.
        inNoti.setLatestEventInfo(mContext, title, caption, PendingIntent.getActivity(mContext, 0, notiIntent, Intent.FLAG_ACTIVITY_NEW_TASK));
        inNoti.flags = Notification.FLAG_AUTO_CANCEL;


        // Cancelling first makes the summary post again as a fresh notification with the new time.
        mNotificationManager.cancel(NOTIFICATION_IN_COMPLETE);
        mNotificationManager.notify(NOTIFICATION_IN_COMPLETE, inNoti);
    }
}
