/*
 * Runs a screen where the user starts a local backup or restore of the connected wearable through
 * HostManagerInterface, then shows the progress and the result. Tapping either row opens a
 * confirmation dialog, and its OK handler starts the work. A backup shows a modal dialog that a
 * background thread dismisses once the backup-complete broadcast clears a flag. A restore
 * registers a handler that receives progress messages and drives a progress dialog. Broadcasts for
 * backup complete, restore complete and restore failed store the times, finish notification 0 and
 * end the restore state. Views are looked up in onStart, so onResume and the receiver depend on
 * onStart having run first.
 */
package com.samsung.android.gear2plugin.activity.backuprestore;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HMBackupRestoreCloudActivity extends BaseFragment {

	private TextView mBackupTimeTextView;
	private TextView mRestoreTimeTextView;
	private TextView mDataDisplay;
	private Context mContext;
	private TextView mRestoreTextView;
	/**
	 * Hidden by UIHandler when a MSG_BACKUP_INTENT_RECEIVED message arrives.
	 */
	private ProgressDialog dlg;
	private String mConnBTAddrss;
	/**
	 * Static, so every instance shares the latest dialog; each alertDialogForConfirmation call
	 * replaces confirmationDialog, and the handlers dismiss whatever it points to at that moment.
	 */
	private static CustomDialog connectDialog = null;
	private static CustomDialog confirmationDialog = null;
	Button cancelButton;
	ProgressBar progressBar;
	TextView tvLoading;
	TextView tvPer;
	AlertDialog pDialog;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	/**
	 * Volatile so that the polling thread started by launchProgressDialog sees the receiver clear
	 * the flag on the main thread.
	 */
	private volatile boolean backupProgress = false;
	/**
	 * Holds the absolute paths of every regular file that readFilesList finds under a backup path.
	 */
	private final ArrayList<String> mFilesList = new ArrayList<String>();
	private LinearLayout mBackupRestoreBackupNow;
	private LinearLayout mBackupRestoreRestoreNow;

	/**
	 * True from doLocalRestore until a restore-complete or restore-failed broadcast; while it is
	 * false, UIHandler ignores restore progress messages.
	 */
	private boolean mRestoreOn = false;
	/**
	 * Passed to setRestoreListener, so the restore progress messages reach this fragment through
	 * it.
	 */
	private final UIHandler mUIHandler = new UIHandler(this);
	public static final String TAG = "HMBackupRestoreCloudActivity";
	public static final int MSG_BACKUP_INTENT_RECEIVED = 0x01;

	/**
	 * Holds the fragment through a weak reference, so a pending message does not keep it alive;
	 * once the fragment is collected, messages are dropped.
	 */
	private static class UIHandler extends Handler {
		private final WeakReference<HMBackupRestoreCloudActivity> mActivity;

		public UIHandler(HMBackupRestoreCloudActivity activity) {
			mActivity = new WeakReference<HMBackupRestoreCloudActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HMBackupRestoreCloudActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					case MSG_BACKUP_INTENT_RECEIVED:{
						if (activity.dlg != null) {
							activity.dlg.hide();
						}
						String backupPath = msg.getData().getString("EXTRAS_SYSTEM_BACKUP_LOCATION");
						// Cleared before the walk so the list holds only the files under this
						// message's path.
						activity.mFilesList.clear();
						activity.readFilesList(backupPath);
						break;
					}
					case 4098:{ // restore progress update
						Bundle b = msg.getData();
						String desc = b.getString("desc");
						int progress = b.getInt("progress");
						// Progress messages that arrive after the restore has completed or failed
						// are ignored.
						if (activity.mRestoreOn) {

							// A desc of "Error" with progress -1 is treated as failure: it shows
							// the retry dialog, finishes the notification, and the break skips the
							// progress update.
							if (desc.equals("Error") && progress == -1) {
								activity.alertDialogForConfirmation(null, 3);
								activity.cancelRestoreNotification();
								break;
							}

							// This needs pDialog to exist; onClickBackupResoreRestoreNow builds it
							// before doLocalRestore sets mRestoreOn. A dismissed dialog is shown
							// again only while progress is below 100, so a final message of 100
							// does not reopen it.
							if (activity.pDialog.isShowing())
								activity.onProgressUpdate(progress, desc);
							else {
								if (progress < 100)
									activity.pDialog.show();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A value of 0 asks to confirm a backup, 1 asks to confirm a restore, and 3 reports a failed
	 * restore and offers a retry; any other value shows nothing. v is only passed on to the click
	 * method.
	 */
	protected void alertDialogForConfirmation(final View v, final int backupOrRestore) {
		if (backupOrRestore ==1) {
			// restore confirmation dialog
			confirmationDialog = new CustomDialog(mContext, 12);
			confirmationDialog.setTitleText(mContext.getResources().getString(R.string.cloud_backup_restore_restore_now));
			confirmationDialog.setMessageText(mContext.getResources().getString(R.string.gear2_restore_confirm_text));
			confirmationDialog.show();
			confirmationDialog.setCanceledOnTouchOutside(false);
			// OK starts the restore first and then dismisses the dialog; Cancel only dismisses it.
			confirmationDialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					onClickBackupResoreRestoreNow(v);
					confirmationDialog.dismiss();
				}
			});
			confirmationDialog.setCancelHandler(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					confirmationDialog.dismiss();
				}
			});
		} else if (backupOrRestore ==0) {
			// backup confirmation dialog
			confirmationDialog = new CustomDialog(mContext, 11);
			confirmationDialog.setTitleText(mContext.getResources().getString(R.string.cloud_backup_restore_backup_now));
			confirmationDialog.setMessageText(mContext.getResources().getString(R.string.gear2_backup_confirm_text));
			confirmationDialog.show();
			confirmationDialog.setCanceledOnTouchOutside(false);
			confirmationDialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					onClickBackupResoreBackupNow(v);
					confirmationDialog.dismiss();
				}
			});
			confirmationDialog.setCancelHandler(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					confirmationDialog.dismiss();
				}
			});

		}
		// This is a separate if, but 0 and 1 never reach it, so each call builds at most one
		// dialog.
		if (backupOrRestore==3) {
			// restore failed dialog, OK retries the restore
			confirmationDialog = new CustomDialog(mContext, 13);
			confirmationDialog.setTitleText(mContext.getResources().getString(R.string.error_occurred));
			confirmationDialog.setMessageText(mContext.getResources().getString(R.string.restore_some_error));
			confirmationDialog.show();
			confirmationDialog.setCanceledOnTouchOutside(false);
			confirmationDialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					onClickBackupResoreRestoreNow(null);
					confirmationDialog.dismiss();
				}
			});
			confirmationDialog.setCancelHandler(new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					confirmationDialog.dismiss();
				}
			});

		}
	}

	/**
	 * Called from onStart and again after a configuration change so the subtitle is filled into
	 * the current view.
	 */
	private void updateText() {
		mDataDisplay = (TextView) getActivity().findViewById(R.id.wmanagersubtitle);
		mDataDisplay.setText(getString(R.string.gear2_text, getString(R.string.gear2_text_import1), getString(R.string.gear2_text_import3),
				getString(R.string.gear2_text_import1)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,"inside onCreateView");
		// The device id is read here and read again in doLocalBackup just before each backup.
		mConnBTAddrss = HMMainFragmentActivity.getInstance().getDeviceId_2();
		mContext = getActivity();
		View v = inflater.inflate(R.layout.activity_hostmanager_backup_restore_activity,container, false);
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(getActivity());
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE");
        filter.addAction("com.samsung.android.app.watchmanager_BACKUP_COMPLETE");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED");
        // Registered on the host activity; onDestroy unregisters it.
        getActivity().registerReceiver(mReceiver, filter);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"Inside onStart()");
		mContext = getActivity();
		// Views are looked up through the activity, which by onStart holds the layout inflated in
		// onCreateView.
		mBackupRestoreBackupNow = (LinearLayout) getActivity().findViewById(R.id.BackupRestoreBackupNowLayout);
		mBackupRestoreBackupNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogForConfirmation(v, 0);
			}
		});

		mBackupRestoreRestoreNow = (LinearLayout) getActivity().findViewById(R.id.BackupRestoreRestoreNowLayout);
		mBackupRestoreRestoreNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogForConfirmation(v, 1);
			}
		});

		mBackupTimeTextView = (TextView) getActivity().findViewById(R.id.CloudBackupRestoreBackupTime);
		mRestoreTimeTextView = (TextView) getActivity().findViewById(R.id.CloudBackupRestoreRestoreTime);
		mRestoreTextView = (TextView) getActivity().findViewById(R.id.restore_text);
		updateText();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		Log.d("TAG", "Inside onResume");

		String backup = HostManagerInterface.getInstance().getPreference("backup_was_done");
		Log.d(TAG, "value of backup :: " + backup);
		// Only the exact value "true" enables the restore row; any other stored value disables it
		// and greys both texts.
		if (backup.equals("true")) {
			Log.d(TAG, "there is no backup present so enabling the restore button");

			mBackupRestoreRestoreNow.setClickable(true);
			mBackupRestoreRestoreNow.setFocusable(true);
			mBackupRestoreRestoreNow.setEnabled(true);
			mRestoreTextView.setTextColor(Color.parseColor("#333333"));
			mRestoreTimeTextView.setTextColor(Color.parseColor("#675236"));
		} else {
			Log.d(TAG, "there is no backup present so disabiling the restore button");
			mBackupRestoreRestoreNow.setEnabled(false);
			mBackupRestoreRestoreNow.setFocusable(false);
			mBackupRestoreRestoreNow.setClickable(false);
			mRestoreTextView.setTextColor(Color.parseColor("#999999"));
			mRestoreTimeTextView.setTextColor(Color.parseColor("#999999"));
		}
		// The times are refreshed on every resume because the receiver may have stored new ones
		// while the screen was away.
		updateRestoreAndBackupTime();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("TAG", "Inside onPause()");
		
	}
	
	@Override
	public void onStop() {
		Log.d("TAG", "Inside onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		Log.d("TAG", "Inside onDestroy");
		// Matches the registration in onCreateView; clearing the restore listener below stops
		// further progress messages reaching mUIHandler.
		getActivity().unregisterReceiver(mReceiver);
		if (mBackupRestoreBackupNow != null) {
			mBackupRestoreBackupNow.setOnClickListener(null);
			mBackupRestoreBackupNow = null;
		}
		if (mBackupRestoreRestoreNow != null) {
			mBackupRestoreRestoreNow.setOnClickListener(null);
			mBackupRestoreRestoreNow = null;
		}
		mBackupTimeTextView = null;
		mRestoreTimeTextView = null;
		
		mDataDisplay = null;
		notificationManager = null;
		notificationBuilder = null;
		HostManagerInterface.getInstance().setRestoreListener(null);
		super.onDestroy();
	}

	/**
	 * A null preference leaves the text as it is. An empty string shows the no-information text.
	 * Any other value is parsed as a long and formatted by HostManagerUtils.getStringTime, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private void updateRestoreAndBackupTime()
	{
		String backupTime = HostManagerInterface.getInstance().getPreference("last_backup_time");
		String restoreTime = HostManagerInterface.getInstance().getPreference("last_restore_time");
		if (backupTime != null)
		{
			mBackupTimeTextView.setText(backupTime.length() == 0 ?
					getString(R.string.cloud_backup_no_information) :
						HostManagerUtils.getStringTime(mContext, Long.valueOf(backupTime).longValue()));
		}
		if (restoreTime != null)
		{
			mRestoreTimeTextView.setText(restoreTime.length() == 0 ?
					getString(R.string.cloud_backup_no_information) :
						HostManagerUtils.getStringTime(mContext, Long.valueOf(restoreTime).longValue()));
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context cxt, final Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "onReceive:action=" + action);

			if (action != null && (action.equals("com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE"))) {

				Bundle extras = intent.getExtras();

				if (extras != null) {
					// The extra is unboxed to int; only type 2 stores the new time and enables the
					// restore row, but the notification below is finished whatever the type or
					// extras.
					int backupType = (Integer) extras.get("BACKUP_LOCAL_OR_CLOUD");
					String backupTime = (String) extras.get("LAST_BACKUP_TIME");
					Log.d(TAG, "Backup Type received as: "  + backupType);
					Log.d(TAG, "backup time recevied as: "+ backupTime);
					// 2 is a local backup
					if (backupType == 2) {
						Log.d(TAG, "SYSTEM_BACKUP_LOCAL");
						HostManagerInterface.getInstance().updatePreference("last_backup_time", backupTime);
						updateRestoreAndBackupTime();
						mBackupRestoreRestoreNow.setClickable(true);
						mBackupRestoreRestoreNow.setFocusable(true);
						mBackupRestoreRestoreNow.setEnabled(true);
						mRestoreTextView.setTextColor(Color.parseColor("#333333"));
						mRestoreTimeTextView.setTextColor(Color.parseColor("#675236"));
					}
				}

				// The notification is updated and then cancelled at once, so the ongoing backup
				// notification goes away. Clearing backupProgress lets the polling thread dismiss
				// connectDialog.
				notificationBuilder.setContentText(getString(R.string.backup_complete)).setProgress(0, 0, false);
				notificationManager.notify(0, notificationBuilder.build());
				notificationManager.cancel(0);
				backupProgress = false;
			}
			else if (action != null && (action.equals("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE"))) {

				{
					// The bar is reset to 0 before dismissing because onProgressUpdate only moves
					// it forward.
					if (pDialog != null && pDialog.isShowing()) {
						tvPer.setText("0 %");
						progressBar.setProgress(0);
						pDialog.dismiss();
					}
					
					Bundle extras = intent.getExtras();
					if (extras != null)
					{
						String restoreTime = (String) extras.get("LAST_RESTORE_TIME");
						HostManagerInterface.getInstance().updatePreference("last_restore_time", restoreTime);
					}
					updateRestoreAndBackupTime();
					Log.d(TAG, "Restore Completed.");
					notificationBuilder.setContentText(getString(R.string.restore_complete)).setProgress(0, 0, false);
					notificationManager.notify(0, notificationBuilder.build());
					notificationManager.cancel(0);
					// With the listener cleared and mRestoreOn false, late progress messages no
					// longer touch the dialog.
					HostManagerInterface.getInstance().setRestoreListener(null);
					mRestoreOn = false;
					Toast.makeText(getActivity().getBaseContext(),
							getText(R.string.bnr_restored), Toast.LENGTH_LONG).show();
				}
			}
			else if (action != null && (action.equals("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED"))) {
				// Takes the same failure path as UIHandler's error case, but also ends the restore
				// state.
				alertDialogForConfirmation(null, 3);
				Log.d(TAG, "Restore Failed.");
				notificationBuilder.setContentText(getString(R.string.restore_some_error)).setProgress(0, 0, false);
				notificationManager.notify(0, notificationBuilder.build());
				notificationManager.cancel(0);
				HostManagerInterface.getInstance().setRestoreListener(null);
				mRestoreOn = false;
			}
		}
	};

	/**
	 * The two guards return early only when the build is debuggable and a backup or restore is
	 * already shown in progress; any exception there is logged and the backup goes ahead.
	 */
	public void onClickBackupResoreBackupNow(View view) {
		try {
			if (true == mBackupTimeTextView.getText().equals(getString(R.string.backing_up)) && Utilities.DEBUGGABLE())
				return;
		} catch (Exception e) {
			Log.v(TAG, e.toString() );
		}

		try {
			if (true == mRestoreTimeTextView.getText().toString().contains(getString(R.string.setting_restoring)) && Utilities.DEBUGGABLE())
				return;
		} catch (Exception e) {
			Log.v(TAG, e.toString() );
		}

		// Sets up an ongoing, indeterminate notification that doLocalBackup posts as id 0, the id
		// the receiver later cancels.
		notificationBuilder.setContentTitle(getString(R.string.backing_up)).setContentText(getString(R.string.backing_up_progress))
				.setSmallIcon(R.drawable.w_manager).setOngoing(true).setProgress(0, 0, true);
		Log.v(TAG, "onClickBackupResoreBackupNow -------->");
		launchProgressDialog();
		doLocalBackup("");
	}

	public void onClickBackupResoreRestoreNow(View view) {
		try {
			if (true == mBackupTimeTextView.getText().equals(getString(R.string.backing_up)) && Utilities.DEBUGGABLE())
				return;
		} catch (Exception e) {
			Log.v(TAG, e.toString() );
		}

		try {
			if (true == mRestoreTimeTextView.getText().toString().contains(getString(R.string.setting_restoring)) && Utilities.DEBUGGABLE())
				return;
		} catch (Exception e) {
			Log.v(TAG, e.toString() );
		}

		notificationBuilder.setContentTitle(getString(R.string.setting_restoring))
				.setContentText(getString(R.string.setting_restoring_progress)).setSmallIcon(R.drawable.w_manager).setOngoing(true)
				.setProgress(0, 0, true);

		// The dialog is built before doLocalRestore because doLocalRestore shows pDialog and
		// UIHandler updates it.
		prepareRestoreProgressDilog();
		doLocalRestore();
	}

	private void doLocalBackup(String type) {
		Log.i(TAG, "doLocalBackup Type :" + type + ":");
		if (notificationBuilder != null) {
			Notification notification = notificationBuilder.build();
			notificationManager.notify(0, notification);
		}
		mConnBTAddrss = HMMainFragmentActivity.getInstance().getDeviceId_2();
		// Passes 2, the same backup type the receiver checks for before storing the backup time.
		HostManagerInterface.getInstance().backupWearable(mConnBTAddrss, type, 2);
	}

	private void doLocalRestore() {
		// Set before the restore starts so the first progress message is not ignored by UIHandler.
		mRestoreOn = true;
		if (notificationBuilder != null) {
			Notification notification = notificationBuilder.build();
			notificationManager.notify(0, notification);
		}

		int mode = 0;
		if (pDialog != null) {
			pDialog.show();
			progressBar.setVisibility(View.VISIBLE);
			Log.d(TAG, " Showing dialog here." + progressBar.getProgress());
		}
		HostManagerInterface.getInstance().startSystemRestore(mode);
		HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Detaching and reattaching rebuilds the fragment's view for the new configuration;
		// commitAllowingStateLoss lets this go ahead even after the state has been saved.
		getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
		updateText();
	}

	/**
	 * Called by UIHandler on a progress error; it finishes notification 0 and stops further
	 * progress messages, but leaves mRestoreOn unchanged.
	 */
	public void cancelRestoreNotification() {
		Log.d(TAG, "Restore Failed.");
		notificationBuilder.setContentText(getString(R.string.restore_some_error)).setProgress(0, 0, false);
		notificationManager.notify(0, notificationBuilder.build());
		notificationManager.cancel(0);
		HostManagerInterface.getInstance().setRestoreListener(null);
	}

	/**
	 * Walks depth first. Regular files are added and directories are recursed into, while
	 * unreadable directories (null listing) and paths that do not exist add nothing. A folder
	 * holding b.txt and sub/c.txt yields both absolute paths.
	 */
	void readFilesList(String path) {
		File aFile = new File(path);
		if (aFile.isFile()) { // if this is a regular file...
			Log.d(TAG, "file=" + aFile.getAbsolutePath());
			mFilesList.add(aFile.getAbsolutePath());
		} else if (aFile.isDirectory()) { // if this is a directory...
			File[] listOfFiles = aFile.listFiles();
			if (listOfFiles != null) {
				for (int i = 0; i < listOfFiles.length; i++) {
					// recursive call...
					readFilesList(listOfFiles[i].getAbsolutePath());
				}
			}
		}
	}

	private void showProgressDialog(String title) {
		dlg = new ProgressDialog(mContext);
		// The dialog can be cancelled with back, but a touch outside does not close it; progress
		// runs from 0 to 100.
		dlg.setCancelable(true);
		dlg.setMessage(title);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setMax(100);
		dlg.show();
	}

	/**
	 * Builds the restore dialog without showing it; it cannot be cancelled, so only the
	 * restore-complete broadcast dismisses it. A new dialog with a fresh bar is made for each
	 * restore.
	 */
	public void prepareRestoreProgressDilog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progressdialog, null);

		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		tvLoading = (TextView) layout.findViewById(R.id.tv1);
		tvLoading.setText(getString(R.string.setting_restoring));
		builder.setCancelable(false);
		tvPer = (TextView) layout.findViewById(R.id.tvper);
		builder.setView(layout);
		pDialog = builder.create();
	}

	protected void onProgressUpdate(int progress, String desc) {
		// Moves the bar forward only: at 40, a message of 30 is ignored, while 55 sets the bar to
		// 55 and the label to "55 %".
		if (progressBar.getProgress() < progress) {
			progressBar.setProgress(progress);
			tvPer.setText(String.format("%d", progress)+" %");
		}
	}


	public void launchProgressDialog() {
		// backup progress dialog
		connectDialog = new CustomDialog(mContext, 5);
		connectDialog.setTitleText(mContext.getResources().getString(
				R.string.bnr_bakcup_title));
		connectDialog.setMessageText(mContext.getResources().getString(
				R.string.bnr_backup));
		connectDialog.show();
		connectDialog.setCanceledOnTouchOutside(false);
		// The flag is set before the thread starts so the loop does not end at once; the thread
		// runs until the backup-complete broadcast clears it and then dismisses the dialog.
		backupProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// wait until the backup complete broadcast clears the flag
					while (backupProgress) {

					}
				} catch (Exception e) {
					
				}
				connectDialog.dismiss();
			}
		}).start();
	}

	@Override
	protected void customizeActionBar() {
		// Clears any inherited action bar buttons and shows only the backup and restore title.
		mActionBarHelper.removeAllActionBarButtons();
		mActionBarHelper.setActionBarTitle(R.string.setting_backup_restore);
	}
}
