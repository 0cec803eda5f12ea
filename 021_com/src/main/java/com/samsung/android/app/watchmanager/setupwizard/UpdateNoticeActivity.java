/*
 * Runs a self-update flow. On first launch only, it shows a notice dialog; OK clears the stored
 * update flags, builds a one-entry package list and starts an UpdateDownloadThread. The thread
 * reports back through UpdateHandler messages that drive a horizontal progress dialog and end the
 * activity. When the stored update type is forced and the user cancels or the download or install
 * fails, finish() marks the update as available again, clears the last update time and closes the
 * welcome activity. clearResources, guarded by mIsResourcesAcquired, runs once from whichever of
 * finish or onDestroy comes first.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.update.UpdateDownloadThread;
import com.samsung.android.app.watchmanager.update.UpdateWriter;
import com.samsung.android.app.watchmanager.util.CustomDialog;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpdateNoticeActivity extends Activity {
    private static final String TAG = UpdateNoticeActivity.class.getSimpleName();

    private UpdateHandler mUpdateHandler;
    private UpdateDownloadThread mUpdateDownloadThread;

    private ArrayList<String> mUpdateList;

    /**
     * This is set true only after the history check passes, so an instance that exits early skips
     * clearResources. clearResources resets it, so finish followed by onDestroy releases resources
     * only once.
     */
    private boolean mIsResourcesAcquired;
    /**
     * When true, finish() restores the update-available flag and closes the welcome activity. It
     * is copied from mIsForceUpdate on cancel and on failure messages 10 and 11, and cleared by
     * message 4 once a connection is made.
     */
    private boolean mIsCriticalUpdateNotDownloaded;
    private boolean mIsForceUpdate;

    private CustomDialog mAlertDialog;
    private ProgressDialog mProgressDialog;

    /**
     * For multiple threads to synchronize
     */
    public static Object mObject;

    /**
     * Try to connect to download update
     */
    public static int mConnectionTry;

    /**
     * UHM Update writer
     */
    private UpdateWriter mWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");

        /**
         * Check UpdateNoticeActivity history
         */
        if (SetupWizardWelcomeActivity.getUpdateHistory(this)) {
            Log.d(TAG, "UpdateNoticeActivity was launched from history stack.");

            // An activity restored from history exits at once; mIsResourcesAcquired is still false
            // here, so this finish clears nothing.
            finish();
            return;
        } else {
            Log.d(TAG, "UpdateNoticeActivity was launched first time.");

            // Recording the launch makes any later relaunch from history exit at once;
            // clearResources removes this entry again.
            SetupWizardWelcomeActivity.setUpdateHistory(this, true);
        }

        /**
         * Do not show Title Bar
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /**
         * If it is not tablet, this activity will be affixed.
         */
        if(!HostManagerUtils.isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTheme(R.style.WManagerSetupWizardTheme);

        setContentView(R.layout.activity_setupwizard_connect);

        mUpdateHandler = new UpdateHandler(this);

        // This button calls finish directly without setting mIsCriticalUpdateNotDownloaded, so it
        // triggers the forced-update cleanup only if an earlier failure message already set that
        // flag.
        Button cancelButton = (Button) findViewById(R.id.welcome_connect_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        // The writer must exist before getForceUpdateResult and the dialog handlers run; every
        // later use checks it for null and only logs when it is missing.
        mWriter = new UpdateWriter(getApplicationContext()).get();
        mIsResourcesAcquired = true;
        // The static retry counter starts at 0 here and goes up once per prepareDownload,
        // including restarts from message 9.
        mConnectionTry = 0;

        /**
         * Check if UHM uses force update and display dialog to the user
         */
        mIsForceUpdate = getForceUpdateResult();

        mAlertDialog = new CustomDialog(UpdateNoticeActivity.this, 2);
        mAlertDialog.setTitleText(getResources().getString(R.string.uhm_update_notice));
        mAlertDialog.setCanceledOnTouchOutside(false);
        if (mIsForceUpdate) {
            mAlertDialog.setMessageText(getResources().getString(R.string.uhm_update_notice_content));
        } else {
            mAlertDialog.setMessageText(getResources().getString(R.string.uhm_update_notice_content));
        }

        // The order matters here: makeUpdateList must run before prepareDownload, which reads
        // mUpdateList.get(0) and would fail on a null list.
        mAlertDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "update_notice_dialog OK");
                
                makeUpdateList();
                if (mWriter != null) {
                    /**
                     * Set Loaded UHM update flag to false
                     */
                    mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(false), null);
                    
                    // The two setting writes are kept 50 ms apart; the sleep blocks the UI thread,
                    // because this handler runs there.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    /**
                     * Clear UHM update package list
                     ***/
                    mWriter.saveUHMUpdateSetting("PackageList", null, null);
                }

                mAlertDialog.dismiss();
                prepareDownload();
            }
        });
        // Cancelling flags the update as not downloaded only when it is forced; a normal update
        // just closes.
        mAlertDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mAlertDialog.dismiss();

                mIsCriticalUpdateNotDownloaded = mIsForceUpdate;
                UpdateNoticeActivity.this.finish();
            }
        });
        // With both touch-outside and back cancelling turned off, the dialog closes only through
        // its OK and Cancel handlers.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();

        /**
         * Set current time as the previous update time
         */
        if (mWriter != null) {
            // The time is saved twice in one setting: as a formatted string with millisecond
            // precision, and as raw epoch milliseconds in the extra list.
            Calendar cal = Calendar.getInstance();
            long currentTimeInMillis = cal.getTimeInMillis();

            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(currentTimeInMillis));
            List<String> lt = new ArrayList<String>();
            lt.add(String.valueOf(currentTimeInMillis));

            if (!mWriter.saveUHMUpdateSetting("PreviouslyUpdatedAt", currentTime, lt)) {
                Log.d(TAG, "Unable to save current time.");
            }
        } else {
            Log.d(TAG, "mWriter instance is null.");
        }
    }

    /**
     * Retrieve force update result from UHM.
     *
     * @return boolean
     */
    private boolean getForceUpdateResult() {
        Log.d(TAG, "getForceUpdateResult()");

        boolean result = false;

        // With no writer, the result stays false, as it does when the "UpdateType" setting is
        // absent.
        if (mWriter != null) {
            String data = mWriter.readUHMUpdateSetting("UpdateType");
                    
            if (data != null) {
                // Only the values "Critical" and "Exception" make the update forced; any other
                // stored value counts as optional.
                if (data.equals("Critical") || data.equals("Exception")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            Log.d(TAG, "mWriter instance is null.");
        }

        Log.d(TAG, "getForceUpdateResult()-->result = " + result);

        return result;
    }

    /**
     * Prepare to download UHM update
     */
    private void prepareDownload() {
        Log.d(TAG, "prepareDownload()");

        // Each call counts as one connection attempt, whether it is the first one or a restart
        // from message 9.
        mConnectionTry++;

        // Passing 0 creates or resets the progress dialog and shows it before the thread starts
        // sending progress.
        updateProgressBar(0);

        // Only the first entry of the update list is downloaded, and the thread reports to
        // mUpdateHandler.
        mUpdateDownloadThread = new UpdateDownloadThread(
                getApplicationContext(), 3, mUpdateList.get(0), mUpdateHandler);
        mUpdateDownloadThread.start();
    }

    /**
     * Setting the UHM as being updated or done
     *
     * @param progress
     *
     * @return boolean
     */
    private boolean setUHMUpdateProgress(boolean progress) {
        Log.d(TAG, "setUHMUpdateProgress(" + progress + ")");

        boolean result = false;

        if(mWriter != null) {
            // This returns the writer's own success result; it returns false when there is no
            // writer.
            result = mWriter.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(progress), null);
        } else {
            Log.d(TAG, "mWriter instance is null.");
        }

        return result;
    }

    /**
     * Create the update list when try to connect to server
     */
    private void makeUpdateList() {
        Log.d(TAG, "makeUpdateList()");

        mUpdateList = new ArrayList<String>();
        mUpdateList.add("com.samsung.android.app.watchmanager");
    }

    @Override
    public void finish() {
        Log.d(TAG, "finish()");

        // This branch runs only after a forced update was cancelled or failed; it undoes the flags
        // cleared on OK so the update is offered again.
        if (mIsCriticalUpdateNotDownloaded) {
            // The shared lock is created lazily, because onDestroy resets it to null.
            if (mObject == null) {
                mObject = new Object();
            }

            synchronized (mObject) {
                if (mWriter != null) {
                    /**
                     * Clear UHM update time
                     */
                    mWriter.saveUHMUpdateSetting("PreviouslyUpdatedAt", null, null);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    /**
                     * Set flag as there is update available
                     */
                    mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(true), null);
                } else {
                    Log.d(TAG, "mWriter instance is null.");
                }
            }
            // The welcome activity is reached through its static instance and is finished only if
            // it still exists.
            if (SetupWizardWelcomeActivity.getInstance() != null) {
                SetupWizardWelcomeActivity.getInstance().finish();
            } else {
                Log.d(TAG, "SetupWizardWelcomeActivity is down.");
            }
        }

        // This guard stops clearResources from running a second time when onDestroy follows.
        if (mIsResourcesAcquired) {
            clearResources();
        }

        super.finish();
    }

    /**
     * Gracefully finish this activity
     */
    private void clearResources() {
        Log.d(TAG, "clearResources()");

        // The flag is cleared first, so a later call from finish or onDestroy returns at the
        // guard.
        mIsResourcesAcquired = false;

        /**
         * Stop downloading thread
         */
        if(mUpdateDownloadThread != null){
            // The thread is interrupted and dropped only while it is alive and not yet
            // interrupted; otherwise the reference is kept.
            if (mUpdateDownloadThread.isAlive() && !mUpdateDownloadThread.isInterrupted()) {
                mUpdateDownloadThread.interrupt();
                mUpdateDownloadThread = null;
            }
        }


        /**
         * Remove previously stored UpdateNoticeActivity history
         */
        SetupWizardWelcomeActivity.removeTaskHistory(this, UpdateNoticeActivity.class.getName());

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // The progress dialog exists only after prepareDownload has run, so it may still be null
        // here.
        if (mProgressDialog != null) {
        	mProgressDialog.dismiss();
        	mProgressDialog = null;
        }

        /**
         * Set UHM updating flag to false
         */
        setUHMUpdateProgress(false);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        
        // If finish already cleared resources, only the static lock is reset below.
        if (mIsResourcesAcquired) {
            clearResources();
        }

        // Resetting the static lock makes the next forced-update finish create a new one.
        mObject = null;
        super.onDestroy();
    }

    /**
     * Update to the progress bar.
     *
     * @param progress
     */
    private void updateProgressBar(int progress) {
        Log.d(TAG, "updateProgressBar(" + progress + ")");
        // 0 shows a fresh dialog, 1 to 100 set its value and reshow it if hidden, -1 dismisses it,
        // and anything else is ignored. For example, 45 sets the bar to 45, while 150 or -5 does
        // nothing.
        if (progress == 0) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            } 
            mProgressDialog.setTitle(getString(R.string.uhm_update_download_progress));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
            Log.d(TAG, "Showing progress dialog: " + progress);
        } else if (progress >= 0 && progress <= 100) {
        	// Values from 1 to 100 are applied only when a dialog already exists; they never
        	// create one.
        	if (mProgressDialog != null) {
        		if (!mProgressDialog.isShowing()) {
		            mProgressDialog.show();
        		}
            	mProgressDialog.setProgress(progress);
        	}
        } else if (progress == -1 && mProgressDialog != null) {
            Log.d(TAG, "Dismissing progress dialog: " + progress);
        	mProgressDialog.dismiss();
        }
    }

    /**
     * The handler is static and holds the activity through a WeakReference, so queued messages do
     * not keep a finished activity alive. Every branch checks for a cleared reference before use.
     */
    private static class UpdateHandler extends Handler {
        private final String TAG = UpdateHandler.class.getSimpleName();

        private WeakReference<UpdateNoticeActivity> mActivity;
        /**
         * This holds the highest progress applied so far. Only message 4 resets it; message 9
         * restarts the download without resetting it.
         */
        private int prevProgress = 0;

        private UpdateHandler(UpdateNoticeActivity activity){
            mActivity = new WeakReference<UpdateNoticeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage(), msg.what = " + msg.what);
            if (msg.what == 0) {
                Log.d(TAG, "Update download thread is running, wait...");
            }else if(msg.what== 4){
                // A new connection restarts the progress from 0 and clears the not-downloaded
                // flag, so a later cancel does not restore the update flags.
                Log.d(TAG, "Connection established; State: "+msg.obj+"...");
                UpdateNoticeActivity activity = mActivity.get();
                if(null!=activity){
                    prevProgress = 0;
                    activity.updateProgressBar(0);
                    activity.mIsCriticalUpdateNotDownloaded = false;
                }
            } else if (msg.what == 5) {
                Log.d(TAG, "Update is downloading, wait...");
                // Progress values 0 and -1 are filtered out, so progress messages can never reset
                // or dismiss the dialog.
                if (msg.arg1 != 0 && msg.arg1 != -1) {
                    UpdateNoticeActivity activity = mActivity.get();
                    if(null!=activity){
                        // Out-of-order progress is dropped: after 40, a value of 35 is skipped,
                        // while 40 or 55 is applied.
                        if (msg.arg1 >= prevProgress) {
                            prevProgress = msg.arg1;
                            activity.updateProgressBar(msg.arg1);
                        } else {
                            Log.d(TAG, "Older progress notification, skipping...");
                        }
                    }
                }
            } else if (msg.what == 6) {
                Log.d(TAG, "Download stopped...Unable to write to download file.");
            } else if (msg.what == 7) {
            		UpdateNoticeActivity activity = mActivity.get();
                    if(null!=activity){
                		// After the download finishes, the existing progress dialog switches to an
                		// indeterminate install state; no dialog is created if none exists.
                		if (activity.mProgressDialog != null) {
	            			activity.mProgressDialog.setIndeterminate(true);
	            			activity.mProgressDialog.setTitle(R.string.connect_install_title);
                		}
                    }
                    Log.d(TAG,"Update downloaded inside directory-->"+msg.obj);
            } else if (msg.what == 10) {
                Log.d(TAG, "Failed to download update.");
                UpdateNoticeActivity activity = mActivity.get();
                if(null!=activity){
                    // A download failure only records the forced-update state; the activity stays
                    // open until it is finished some other way.
                    activity.mIsCriticalUpdateNotDownloaded=activity.mIsForceUpdate;
                }
            } else if (msg.what == 11) {
                Log.d(TAG, "Failed to install update.");
                UpdateNoticeActivity activity = mActivity.get();
                if(null!=activity){
                    activity.mIsCriticalUpdateNotDownloaded=activity.mIsForceUpdate;
                    // The handler's queued messages are cleared and the handler is dropped before
                    // finishing, so no pending progress reaches the closing activity.
                    if (activity.mUpdateHandler != null) {
                        activity.mUpdateHandler.removeCallbacksAndMessages(null);
                        activity.mUpdateHandler = null;
                    }
                    activity.finish();
                }
            } else if (msg.what == 12) {
                Log.d(TAG, "Success in install update.");
                UpdateNoticeActivity activity = mActivity.get();
                if(null!=activity){
                    if (activity.mUpdateHandler != null) {
                        activity.mUpdateHandler.removeCallbacksAndMessages(null);
                        activity.mUpdateHandler = null;
                    }
                    activity.finish();
                }
            } else if (msg.what == 8) {
                // Message 8 with "wait_installing" is only logged; any other message 8 means the
                // update is done and ends the activity.
                if (msg.obj != null && msg.obj.equals("wait_installing")) {
                    Log.d(TAG, "Thread completed its task; State: "+msg.obj+"...");
                } else {
                    Log.d(TAG, "Update completed.");
                    UpdateNoticeActivity activity = mActivity.get();
                    if (null != activity) {
                        if (activity.mUpdateHandler != null) {
                            activity.mUpdateHandler.removeCallbacksAndMessages(null);
                            activity.mUpdateHandler = null;
                        }
                        activity.finish();
                    }
                }
            } else if (msg.what==9) {
                Log.d(TAG, "Thread could not complete it's task on time; Restart download thread.");
                UpdateNoticeActivity activity = mActivity.get();
                // A timed-out thread is replaced only if one is still recorded. prepareDownload
                // raises mConnectionTry and resets the dialog to 0, but prevProgress keeps its old
                // maximum.
                if(null!=activity && activity.mUpdateDownloadThread != null){
                    activity.mUpdateDownloadThread.interrupt();
                    activity.mUpdateDownloadThread =null;
                    activity.prepareDownload();
                }
            }
        }
    }
}
