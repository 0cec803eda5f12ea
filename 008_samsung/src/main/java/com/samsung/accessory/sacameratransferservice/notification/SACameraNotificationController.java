/*
 * Drives two Android notifications for a batch of incoming camera files: an ongoing progress
 * notification built from one shared Notification.Builder, and a summary posted when the batch
 * ends. Progress uses 100 units per file. mMaxProgress is 100 times the expected file count, and
 * mNowProgress is 100 per finished file plus the progress of the current file. A batch starts with
 * onReady, is fed by onProgressing, onOneFileCompleted, onOneFileFailed and addFileCount, and ends
 * with onCompleted or onCanceled.
 */
package com.samsung.accessory.sacameratransferservice.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.sacameratransferservice.R;

import java.util.List;

public class SACameraNotificationController {
	private static final String TAG = "SACameraTransferService/NotificationController";

	private static final int NOTI_CAMERA_TRASFER_ID = 1000;
	private static final int NOTI_CAMERA_TRASFER_COMPLETE_ID = 1002;
	private static final String GALLERY_PACKAGE = "com.sec.android.gallery3d";

	Context mContext;

	private NotificationManager mNotificationManager = null;
	private Notification.Builder mBuilder = null;
	/**
	 * The progress maximum in 100-unit steps per expected file; for example, 4 files give 400.
	 */
	private int mMaxProgress = 0;
	private int mMaxFileCnt = 0;
	/**
	 * Files finished so far, counting both completed and failed ones. It decides which file
	 * incoming progress belongs to.
	 */
	private int mCurrentFileCnt = 0;
	private int mCompletedFileCnt = 0;
	private int mFailedFileCnt = 0;
	private int mNowProgress = 0;
	private boolean mIndeterminate = true;
	private boolean mIsShowingOngoing = false;

	@SuppressWarnings("unused")
	public SACameraNotificationController() {

	}

	public SACameraNotificationController(Context context) {
		mContext = context;

		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (mBuilder == null) {
			mBuilder = new Notification.Builder(context);
			mBuilder.setSmallIcon(R.drawable.icon_camera);
			mBuilder.setContentTitle(mContext
					.getString(R.string.setting_app_name));
			mBuilder.setAutoCancel(true);
		}
	}

	/**
	 * Cancels the progress notification and zeroes every counter, but leaves the summary
	 * notification and the builder settings as they are.
	 */
	public void onInit() {
		Log.v(TAG, "onInit()");
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTI_CAMERA_TRASFER_ID);
		}

		mMaxProgress = 0;
		mNowProgress = 0;
		mMaxFileCnt = 0;
		mCompletedFileCnt = 0;
		mCurrentFileCnt = 0;
		mFailedFileCnt = 0;
		mIndeterminate = true;
		mIsShowingOngoing = false;
	}

	/**
	 * A total of 0 or less changes nothing. Otherwise it clears both notifications and resets the
	 * counters but posts nothing itself. The progress notification first appears on the next
	 * progress or file event.
	 */
	public void onReady(int total) {
		Log.v(TAG, "onReady()");

		if (total >= 1) {
			mIsShowingOngoing = true;
			setFileCount(total);
			mBuilder.setWhen(System.currentTimeMillis());
			setOnGoingNotif(true);
		}
	}

	public void onProgressing(long current) {
		Log.v(TAG, "onProgressing()");
		addProgress(current);
	}

	/**
	 * Counts the file as finished before calling addProgress(0), so the bar moves to the start of
	 * the next file. For example, after the second of five files it shows 200 of 500.
	 */
	public void onOneFileCompleted() {
		Log.v(TAG, "onOneFileCompleted()");
		mCompletedFileCnt += 1;
		mCurrentFileCnt += 1;
		addProgress(0);
	}

	public void onOneFileFailed() {
		Log.v(TAG, "onOneFileFailed()");
		mFailedFileCnt += 1;
		mCurrentFileCnt += 1;
		addProgress(0);
	}

	/**
	 * Sets the bar text to the full total (for example 5/5 and 100%), and posts the summary only
	 * if the batch had files. It then resets the counters and removes the progress notification.
	 */
	public void onCompleted(int transfer_state) {
		Log.e(TAG, "onCompleted() mCompletedFileCnt = " + mCompletedFileCnt + " mFailedFileCnt = " + mFailedFileCnt + " mCurrentFileCnt = " + mCurrentFileCnt + "mMaxFileCnt = "+ mMaxFileCnt);

		setContent(mMaxProgress);

		//최종 파일 받은 수를 저장하고 notification을 띄움
		if (mMaxFileCnt > 0) {
			setNotification(transfer_state);
		}

		mMaxProgress = 0;
		mNowProgress = 0;
		mMaxFileCnt = 0;
		mCompletedFileCnt = 0;
		mFailedFileCnt = 0;
		mCurrentFileCnt = 0;
		setProgress(0, 0, false);
		setOnGoingNotif(true);
		mBuilder.setWhen(System.currentTimeMillis());
		try {
			mNotificationManager.cancel(NOTI_CAMERA_TRASFER_ID);
			Log.v(TAG, "onCompleted() Cancel noti");
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		mIsShowingOngoing = false;
	}

	/**
	 * With no finished file, the progress notification is simply removed. Otherwise the total
	 * shrinks to the finished count (3 finished of 5 gives 300, shown as 3/3 at 100%). The
	 * notification is then reposted as dismissible rather than ongoing.
	 */
	public void onCanceled() {
		Log.e(TAG, "onCanceled() mCompletedFileCnt = " + mCompletedFileCnt + " mFailedFileCnt = " + mFailedFileCnt + " mCurrentFileCnt = " + mCurrentFileCnt);
		
		if (mCurrentFileCnt < 1) {
			try {
				mNotificationManager.cancel(NOTI_CAMERA_TRASFER_ID);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
			
		} else {
			mMaxProgress = mCurrentFileCnt * 100;
			setContent(mMaxProgress); //캔슬할때 다운로드가 완료된 파일의 수 만큼, 보내야할 최대 파일의 수가 수정된다.
			mMaxProgress = 0;
			mNowProgress = 0;
			mCompletedFileCnt = 0;
			mCurrentFileCnt = 0;
			mFailedFileCnt = 0;
			mMaxFileCnt = 0;
			setProgress(0, 0, false);
			setOnGoingNotif(false);
			mBuilder.setWhen(System.currentTimeMillis());

			notifyProgress();
			mIsShowingOngoing = false;
		}
	}
	
	/**
	 * Nothing in this class recreates the manager or builder after this; only the constructor
	 * builds them.
	 */
	public void onClear() {
		if (mNotificationManager != null) {
			mNotificationManager = null;
		}

		if (mBuilder != null) {
			mBuilder = null;
		}
		mIsShowingOngoing = false;
	}

	public boolean isShowingOngoingNoti() {
		return mIsShowingOngoing;
	}

	/**
	 * Grows the batch while it runs. For example, 3 expected files (300) plus 2 give 5 files
	 * (500), and the bar is reposted at once.
	 */
	public void addFileCount(int fileCount) {
		mMaxFileCnt += fileCount;
		mMaxProgress += fileCount * 100;
		setProgress(mMaxProgress, mNowProgress, false);
		notifyProgress();
	}

	private void setNotification() {
		setNotification(-1);
	}

	@SuppressWarnings("deprecation")
	private void setNotification(int transfer_state) {
		Log.e(TAG, "setNotification() mCompletedFileCnt = " + mCompletedFileCnt
				+ " mFailedFileCnt = " + mFailedFileCnt
				+ " mCurrentFileCnt = " + mCurrentFileCnt + "mMaxFileCnt = "
				+ mMaxFileCnt);
		CharSequence noti_body = "";
		Notification inNoti = new Notification();
		inNoti.icon = R.drawable.icon_camera;
		inNoti.when = System.currentTimeMillis();
		switch (transfer_state) {
		default:
			CharSequence title = mContext.getString(R.string.setting_app_name) + ": " + mContext.getString(R.string.sap_received);
			// The caption receives the completed count and the remaining count, for example 3 and
			// 2 when 3 of 5 files completed. Failed files fall into the remaining count.
			noti_body = mContext.getString(R.string.sap_noti_caption, mCompletedFileCnt, (mMaxFileCnt - mCompletedFileCnt));

			Intent notiIntent = new Intent();
			String sGalleryPakageName = GALLERY_PACKAGE;
			boolean bIsSamsungGalleryAvailable = false;
			PackageManager pkgMgr = mContext.getPackageManager();
			if (pkgMgr != null) {
				// When GALLERY_PACKAGE is installed, the intent targets its gallery activity.
				// Otherwise the intent stays implicit, and any app that handles VIEW on external
				// images can open it.
				List<PackageInfo> installedPackageList = pkgMgr.getInstalledPackages(PackageManager.GET_META_DATA);
				if (installedPackageList != null) {
					for (int i = 0; i < installedPackageList.size(); i++) {
						PackageInfo packageInfo = installedPackageList.get(i);
						if (packageInfo != null) {
							if (sGalleryPakageName.equals(packageInfo.packageName)) {
								bIsSamsungGalleryAvailable = true;
								break;
							}
						}
					}
				}
			}

			if (bIsSamsungGalleryAvailable) {
				notiIntent.setClassName(GALLERY_PACKAGE, "com.sec.android.gallery3d.app.Gallery");
				Log.v(TAG, "set Samsung Gallery");
			}

			notiIntent.setAction("android.intent.action.VIEW");
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			notiIntent
					.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			notiIntent.putExtra("camera-transfer", true);

			inNoti.setLatestEventInfo(mContext, title, noti_body, PendingIntent.getActivity(mContext, 0, notiIntent, Intent.FLAG_ACTIVITY_NEW_TASK));

			inNoti.flags = Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(NOTI_CAMERA_TRASFER_COMPLETE_ID, inNoti);
			break;
		}

	}

	/**
	 * Formats the text from nowProgress against mMaxProgress. For example, 240 of 500 with 2
	 * finished files gives 48% and 2/5. A maximum of 0 falls back to 100% and finished/finished.
	 */
	private void setContent(int nowProgress) {

		StringBuilder contentText = new StringBuilder();
		StringBuilder contentInfo = new StringBuilder();

		if (mMaxProgress > 0) {
			int numMaxFile = mMaxProgress / 100;
			if (nowProgress == mMaxProgress) {
				contentInfo.append(numMaxFile).append("/").append(numMaxFile);
			} else {
				contentInfo.append(mCurrentFileCnt).append("/")
						.append(numMaxFile);
			}
			contentText.append(100 * nowProgress / mMaxProgress).append(
					"%");
		} else {
			contentText.append(100).append("%");
			contentInfo.append(mCurrentFileCnt).append("/")
					.append(mCurrentFileCnt);

		}

		setContent(contentText.toString(), contentInfo.toString());
	}

	private void setContent(String contentText, String ContentInfo) {
		try {
			mBuilder.setContentTitle(mContext
					.getString(R.string.setting_app_name));
			mBuilder.setContentText(contentText);
			mBuilder.setContentInfo(ContentInfo);
		} catch(NullPointerException npe){
			npe.printStackTrace();
		}
	}

	private void notifyProgress() {
		Log.v(TAG, "notifyProgress");
		try {
			mNotificationManager.notify(NOTI_CAMERA_TRASFER_ID, mBuilder.build());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the text only when the maximum is positive, so setProgress(0, 0, false) just clears
	 * the bar.
	 */
	private void setProgress(int maxProgress, int nowProgress, boolean indeterminate) {
		try {
			mBuilder.setProgress(maxProgress, nowProgress, indeterminate);
			if (maxProgress > 0) {
				setContent(nowProgress);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also cancels the summary from an earlier batch, so only the new batch is shown.
	 */
	private void setFileCount(int fileCnt) {

		try {
			mNotificationManager.cancel(NOTI_CAMERA_TRASFER_ID);
			mNotificationManager.cancel(NOTI_CAMERA_TRASFER_COMPLETE_ID);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		Log.v(TAG, "setFileCount = " + fileCnt);
		mMaxFileCnt = fileCnt;
		mMaxProgress = fileCnt * 100;
		mNowProgress = 0;
		mCompletedFileCnt = 0;
		mCurrentFileCnt = 0;
		mFailedFileCnt = 0;
		mIndeterminate = true;
	}

	/**
	 * Places curProgress after the finished files, so 2 finished files plus 40 give 240. Below the
	 * maximum the bar is reposted. When finished files exceed the maximum, it grows by one file
	 * (100). When they exactly equal it, neither branch runs and nothing is reposted.
	 */
	private void addProgress(long curProgress) {
		final int currentFileProgress = 100 * mCurrentFileCnt;

		mNowProgress = (int) (currentFileProgress + curProgress);
		Log.v(TAG, "max[" + mMaxProgress + "], current[" + mCurrentFileCnt + "], addProgress[" + curProgress + "], total[" + mNowProgress + "]"); 
		
		mIndeterminate = false;
		if (currentFileProgress < mMaxProgress) {
			setProgress(mMaxProgress, mNowProgress, mIndeterminate);
			notifyProgress();
		} else if (currentFileProgress > mMaxProgress) {
			mMaxProgress += 100; //파일이 보내진 수가 최대를 넘었으면 최대 파일 보내야하는 수를 추가
			setProgress(mMaxProgress, mNowProgress, mIndeterminate);
			notifyProgress();
		}
	}

	private void setOnGoingNotif(boolean value) {

		try {
			mBuilder.setOngoing(value);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

}
