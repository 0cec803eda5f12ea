/*
 * Drives one progress notification for voice-memo file transfers through a lazily created
 * singleton, whose static entry points are called in order. onInit resets state, onReady sets the
 * file count, onProgressing and onOneFileCompleted advance the count, and onCompleted or
 * onCanceled finishes the run. Progress is counted in units of 100 per file, so mMax is 100 times
 * the file count, and the shown percentage and done/total text are derived from it. All state
 * lives in the one instance and is shared by every caller. While a converter service is
 * registered, the builder is still updated but nothing is posted.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderNotificationController {

  private static final String TAG = SAVoiceRecorderNotificationController.class.getSimpleName();
  private NotificationManager mNotifyManager = null;
  private NotificationCompat.Builder mBuilder = null;
  private static SAVoiceRecorderNotificationController _instance = null;

  /**
   * Total progress in units of 100 per file. It is 0 outside a transfer, which makes setContent
   * take its fallback branch.
   */
  private int mMax = 0;
  private int mCompletedFileCnt = 0;
  private boolean mIndeterminate = true;
  private static int REQUEST_CODE = 117506049;
  /**
   * Non-null while a converter service is registered. Its presence alone suppresses posting in
   * notifyProgress.
   */
  private static SAVoiceRecorderConverterService mConverterService = null;

  public static int VOICE_RECORDER_NOTIFICATION_ID = 3001;

  private SAVoiceRecorderNotificationController() {
  }

  public static SAVoiceRecorderNotificationController getInstance() {
    if (_instance == null) {
      _instance = new SAVoiceRecorderNotificationController();
    }
    return _instance;
  }

  /**
   * Dropping mBuilder makes the next getBuilder call create a fresh builder, clearing any content
   * intent, text or ongoing flag left from a previous run.
   */
  public static void onInit() {
    Log.v(TAG, "onInit()");
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    if (notifCtrl.mNotifyManager != null) {
    }
    notifCtrl.mBuilder = null;
    notifCtrl.mMax = 0;
    notifCtrl.mCompletedFileCnt = 0;
    notifCtrl.mIndeterminate = true;
  }

  public static void onReady(int filecount) {
    Log.v(TAG, "onReady()");
    // Counts below 1 are ignored, and the previous state stays in place.
    if (filecount >= 1) {
      SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
      notifCtrl.setFileCount(filecount);
      notifCtrl.getBuilder().setWhen(System.currentTimeMillis());
      notifCtrl.setOnGoingNotif(true);
      notifCtrl.getBuilder().setContentIntent(null);
    }
  }

  /**
   * progress is the current file's share in the same 100-per-file units, added on top of 100 for
   * each completed file.
   */
  public static void onProgressing(long progress) {
    Log.v(TAG, "onProgressing()");
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    notifCtrl.addProgress(progress);
    notifCtrl.setOnGoingNotif(true);
    notifCtrl.getBuilder().setContentIntent(null);
    notifCtrl.notifyProgress();
  }

  public static void onOneFileCompleted() {
    Log.v(TAG, "onOneFileCompleted()");
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    // The file is counted before addProgress(0), so completing the last file makes
    // completedProgress equal mMax, and addProgress then calls onCompleted.
    notifCtrl.mCompletedFileCnt += 1;
    notifCtrl.addProgress(0);
    notifCtrl.notifyProgress();
  }

  public static void onCompleted() {
    Log.v(TAG, "onCompleted()");
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    // setContent(mMax) takes the value == mMax branch, giving "100%" and for example "3/3".
    // setProgress with max 0 then clears the bar without touching that text.
    notifCtrl.setContent(notifCtrl.mMax);
    notifCtrl.mMax = 0;
    notifCtrl.mCompletedFileCnt = 0;
    notifCtrl.setProgress(0, 0, false);
    notifCtrl.setOnGoingNotif(false);
    notifCtrl.getBuilder().setWhen(System.currentTimeMillis());
    notifCtrl.notifyProgress();
  }

  public static void onCanceled() {
    Log.v(TAG, "onCanceled()");
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    // With nothing completed, the notification is removed. Otherwise the completed files are
    // treated as the whole set: 2 of 5 done gives mMax 200 and shows "100%" and "2/2".
    if (notifCtrl.mCompletedFileCnt < 1) {
      try {
        notifCtrl.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      }
    } else {
      notifCtrl.mMax = 100 * notifCtrl.mCompletedFileCnt;
      notifCtrl.setContent(notifCtrl.mMax);
      notifCtrl.mMax = 0;
      notifCtrl.mCompletedFileCnt = 0;
      notifCtrl.setProgress(0, 0, false);
      notifCtrl.setOnGoingNotif(false);
      notifCtrl.getBuilder().setWhen(System.currentTimeMillis());
      notifCtrl.notifyProgress();
    }
  }

  private NotificationManager getNotificationManager() {
    if (mNotifyManager == null) {
      mNotifyManager = (NotificationManager) GoProviderApplication.getAppContext().getSystemService(
          Context.NOTIFICATION_SERVICE);
    }
    return mNotifyManager;
  }

  /**
   * The title id is used only when the builder is first created. Later calls return the existing
   * builder unchanged.
   */
  private NotificationCompat.Builder getBuilder() {
    getBuilder(R.string.voicerecorder_setting_app_name);
    return mBuilder;
  }

  private NotificationCompat.Builder getBuilder(int titleId) {
    if (mBuilder == null) {
      Context context = GoProviderApplication.getAppContext();
      String title = context.getString(titleId);

      mBuilder = new NotificationCompat.Builder(context);
      mBuilder.setSmallIcon(R.drawable.b_home_screen_voice_memo_90x90);
      mBuilder.setContentTitle(title);
      mBuilder.setAutoCancel(true);
      mBuilder.setContentIntent(null);
    }

    return mBuilder;
  }

  /**
   * The percentage is value*100/mMax truncated, and the info shows completed/total files unless
   * value equals mMax. Example: 3 files (mMax 300), 1 done and value 140 give "46%" and "1/3".
   * With mMax 0 it shows "100%" and completed/completed.
   */
  private void setContent(int value) {
    StringBuilder cttText = new StringBuilder();
    StringBuilder cttInfo = new StringBuilder();

    if (mMax > 0) {
      int maxFileCnt = mMax / 100;

      if (value == mMax) {
        cttInfo.append(maxFileCnt).append("/").append(maxFileCnt);
      } else {
        cttInfo.append(mCompletedFileCnt).append("/").append(maxFileCnt);
      }
      cttText.append((int) ((value * 100.0f) / mMax)).append("%");
    } else {
      cttText.append(100).append("%");
      cttInfo.append(mCompletedFileCnt).append("/").append(mCompletedFileCnt);
    }

    setContent(cttText.toString(), cttInfo.toString());
  }

  private void setContent(String cttText, String cttInfo) {
    try {
      getBuilder().setContentText(cttText);
      getBuilder().setContentInfo(cttInfo);
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    }
  }

  private void notifyProgress() {
    if (!isConvertingSTT()) {
      try {
        getNotificationManager().notify(VOICE_RECORDER_NOTIFICATION_ID, getBuilder().build());
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }

  private void setProgress(int max, int progress, boolean indeterminate) {
    try {
      getBuilder().setProgress(max, progress, indeterminate);
      // Text is refreshed only for a real range, so the max 0 call used at the end leaves the
      // final text in place.
      if (max > 0) {
        setContent(progress);
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  private void setFileCount(int fileCount) {
    try {
      getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    }
    mMax = 100 * fileCount;
    mCompletedFileCnt = 0;
    mIndeterminate = true;
  }

  /**
   * Example: mMax 300, 1 file done and addProgress 40 give a total of 140 and a 140/300 bar. When
   * the completed files reach mMax, the run completes. When more files complete than were
   * announced, mMax grows by one file (300 to 400) so the bar keeps a valid range.
   */
  private void addProgress(long addProgress) {
    int completedProgress = mCompletedFileCnt * 100;
    int nowProgress = (int) (completedProgress + addProgress);
    Log.v(TAG, "max[" + mMax + "], completed[" + mCompletedFileCnt + "], addProgress[" + addProgress
        + "], total[" + nowProgress + "]");
    mIndeterminate = false;
    if (completedProgress < mMax) {
      setProgress(mMax, nowProgress, mIndeterminate);
    } else if (completedProgress > mMax) {
      mMax += 100;
      setProgress(mMax, nowProgress, mIndeterminate);
    } else {
      onCompleted();
    }
  }

  private void setOnGoingNotif(boolean isOngoing) {
    try {

      getBuilder().setOngoing(isOngoing);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns the notification into a finished-file entry. The text becomes the part after the last
   * '/': "/x/rec.m4a" gives "rec.m4a", and a path with no '/' is shown whole. Tapping the entry
   * fires a broadcast PendingIntent. A null path throws inside the try and is only logged, after
   * the old notification has already been canceled.
   */
  public static void setContentText(String savedFilePath) {
    Log.v(TAG, "setContentText()");
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    notifCtrl.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
    try {
      String displayName = savedFilePath.substring(savedFilePath.lastIndexOf('/') + 1);
      notifCtrl.getBuilder().setContentText(displayName);
      notifCtrl.getBuilder().setOngoing(false);
      notifCtrl.getBuilder().setContentInfo(null);
      Intent intent = new Intent("com.sec.android.app.voicerecorderprovider4h.start.voicerecorder");
      PendingIntent VoiceNotePendingIntent = PendingIntent.getBroadcast(
          GoProviderApplication.getAppContext(), REQUEST_CODE, intent, 0);
      notifCtrl.getBuilder().setContentIntent(VoiceNotePendingIntent);

      notifCtrl.notifyProgress();

      SAVoiceRecorderVRUtils.saveNotificationFilePath(savedFilePath);

    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  /**
   * Registering a service removes any posted notification. Until releaseConverterService is
   * called, notifyProgress posts nothing.
   */
  public static void initConverterService(SAVoiceRecorderConverterService binder) {
    Log.v(TAG, "initConverterService()");
    SAVoiceRecorderNotificationController.mConverterService = binder;
    SAVoiceRecorderNotificationController notifCtrl = SAVoiceRecorderNotificationController.getInstance();
    notifCtrl.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
  }

  public static void releaseConverterService() {
    Log.v(TAG, "releaseConverterService()");
    if (SAVoiceRecorderNotificationController.mConverterService != null) {
      SAVoiceRecorderNotificationController.mConverterService = null;
    }
  }

  private static boolean isConvertingSTT() {
    boolean isConverting = false;
    if (SAVoiceRecorderNotificationController.mConverterService != null) {
      isConverting = true;
    }

    return isConverting;
  }

}
