/*
 * Runs an update confirmation screen: onCreate shows a notice dialog, and only its OK handler
 * creates the settings writer, records the time, resets update flags and starts a download thread
 * for the first package in the update list. The thread reports back through mUpdateHandler, whose
 * message codes drive updateProgressBar and end the activity. State is shared through fields:
 * mWriter and mUpdateList stay null until OK is pressed, and dialog stays null until progress 0 is
 * shown. onDestroy clears the in-progress flag only when a writer was created.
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
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.update.UpdateDownloadThread;
import com.samsung.android.app.watchmanager.update.UpdateWriter;
import com.samsung.android.app.watchmanager.util.CustomDialog;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UpdateDialogActivity extends Activity {
    private static final String TAG = UpdateDialogActivity.class.getSimpleName();

    private CustomDialog mAlertDialog;
    /**
     * Null until the notice dialog's OK handler runs, so each use checks for null first.
     */
    private UpdateWriter mWriter;
    /**
     * Progress dialog, created only when updateProgressBar receives 0.
     */
    ProgressDialog dialog;
    private ArrayList<String> mUpdateList;
    Button mCancelButton;
    /**
     * Created during activity construction on the main thread, so messages posted by the download
     * thread are handled on the UI thread where the dialogs live.
     */
    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage(), msg.what = " + msg.what);

            if (msg.what == 1) {
                Log.d(TAG, "Update check thread is running, wait...");

            } else if (msg.what == 2) {
                Log.d(TAG, "Update check completed.");

            } else if (msg.what == 3) {
                Log.d(TAG, "Update download is requested.");
                mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(true), null);
            } else if (msg.what == 4) {
                // 0 and -1 are filtered out because updateProgressBar treats 0 as "create a new
                // dialog" and -1 as "dismiss"; for example arg1 = 45 only sets the bar to 45.
                if (msg.arg1 != 0 && msg.arg1 != -1) {
                    updateProgressBar(msg.arg1);
                    Log.d(TAG, "Update download thread is running, wait...");
                }
            } else if (msg.what == 7) {
                updateProgressBar(-1);
                Log.d(TAG, "Failed to download update.");
                finish();
            } else if (msg.what == 5) {
                // updateProgressBar(100) already dismisses and finishes when a dialog exists; the
                // finish here also covers the case where no dialog was created.
                updateProgressBar(100);
                finish();
                Log.d(TAG, "Update downloaded inside sdcard/0/Download/");
            } else if (msg.what == 8) {
                Log.d(TAG, "Failed to install update.");
            } else if (msg.what == 6) {
                // Closes the notice dialog if it is still up before the activity ends.
                if ( mAlertDialog != null && mAlertDialog.isShowing() ) mAlertDialog.dismiss();
                finish();
                Log.d(TAG, "Update completed.");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        this.setTheme(R.style.WManagerSetupWizardTheme);

        // Phones are locked to portrait; tablets keep their default orientation.
        if (!HostManagerUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Log.v(TAG, "onCreate");
        setContentView(R.layout.activity_setupwizard_connect);
        // Despite the view id, this button only closes the activity.
        mCancelButton = (Button) findViewById(R.id.welcome_connect_btn);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        mAlertDialog = new CustomDialog(this, 2);
        mAlertDialog.setTitleText(getResources().getString(R.string.sw_notice));
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setMessageText(getResources().getString(
                R.string.uhm_update_notice_content));
        // Runs when OK is tapped: writes the settings, then starts the download and switches to
        // the progress dialog.
        mAlertDialog.setOkHandler(new Handler(){
            public void handleMessage(Message msg) {
                Log.d(TAG, "disconnect_dialog OK");
                Calendar cal = Calendar.getInstance();
                mWriter = new UpdateWriter(getApplicationContext());
                long plantTime = cal.getTimeInMillis();
                Date day = new Date(plantTime);
                // Produces a timestamp such as 2000-01-31 13:05:09.042 for the
                // "PreviouslyUpdatedAt" setting.
                SimpleDateFormat curYYMMDD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String timeString = curYYMMDD.format(day);

                if (mWriter != null) {
                    mWriter.saveUHMUpdateSetting("PreviouslyUpdatedAt", timeString, null);
                    try {
                        Thread.sleep(50);
                        } catch (InterruptedException e) {
                        e.printStackTrace();
                        }
                    mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(false), null);
                    mWriter.saveUHMUpdateSetting("PackageList", null, null);

                }
                // Must run before the thread is built, because mUpdateList is read on the next
                // line.
                makeUpdateList();
                // Only the first list entry is passed to the thread, so the second package is not
                // downloaded here.
                UpdateDownloadThread updateDownloadThread = new UpdateDownloadThread(
                        getApplicationContext(), 3,
                        mUpdateList.get(0), mUpdateHandler);
                updateDownloadThread.start();
                mAlertDialog.dismiss();
                // Runs before any thread message is handled, since those messages queue on this
                // same thread, so the progress dialog exists when code 4 updates arrive.
                updateProgressBar(0);
            }
        });
        // Cancelling the notice leaves without touching any settings, so mWriter stays null.
        mAlertDialog.setCancelHandler(new Handler(){
            public void handleMessage(Message msg) {
                mAlertDialog.dismiss();
                finish();
            }
        });
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        }


    /**
     * Back is ignored, so the user exits only through the button, the notice dialog or a finishing
     * message.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    /**
     * Returns null when the writer has not been created yet; the mode argument is not used.
     */
    String getUHMUpdateProgress(String mode) {
        Log.d(TAG, "getUHMUpdateProgress()");
        String isUpdateInProgress = null;
        if (mWriter != null) {
            isUpdateInProgress = mWriter.readUHMUpdateSetting("IsUpdateInProgress");
        } else {
            Log.d(TAG, "HostManagerInterface instance is null.");
        }

        return isUpdateInProgress;
    }

    /**
     * Returns false without saving when the writer does not exist yet.
     */
    boolean setUHMUpdateProgress( boolean isProgress) {
        Log.d(TAG, "setUHMUpdateProgress()");
        boolean success = false;
        if (mWriter != null) {
            success = mWriter.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(isProgress), null);
        } else {
            Log.d(TAG, "HostManagerInterface instance is null.");
        }

        return success;
    }
    
    /**
     * 0 creates and shows a new dialog, -1 dismisses it, 100 dismisses and finishes, and 1 to 99
     * set the bar; values outside -1 to 100 do nothing.
     */
    private void updateProgressBar(int value) {
        Log.d(TAG, "progress Value :" + value);

        if (value == 0) {
            dialog = new ProgressDialog(this);

            dialog.setTitle(getString(R.string.uhm_update_download_progress));
            dialog.setCanceledOnTouchOutside(false);

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            dialog.setCancelable(false);
            dialog.show();

            Log.d(TAG, "Showing dialog box :" + value);

        }
        else if ( value == -1 ) {
            if ( dialog != null) {
                Log.d(TAG, "Dismissing dialog box :" + value);
                dialog.dismiss();
            }
        }
        else if (value == 100) {
            // With no dialog, 100 is ignored here, including the finish.
            if ( dialog != null ) {
                Log.d(TAG, "Dismissing dialog box :" + value);
                dialog.dismiss();
                finish();
            }
        }
        else if ( 0<= value && value < 100 ) {
            // Reshows the dialog if it was hidden before setting the value.
            if ( dialog != null ) {
                if ( !dialog.isShowing() ) {
                    dialog.show();
                }
                dialog.setProgress(value);
                }
            }
    }

    private void makeUpdateList() {

        Log.d(TAG, "makeUpdateList()");
        mUpdateList = new ArrayList<String>();
        mUpdateList.add("com.samsung.android.app.watchmanager");
        mUpdateList.add("com.samsung.android.hostmanager.app");
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if ( mAlertDialog != null ) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // Only reached after OK was pressed, so the in-progress flag is reset only when a download
        // could have started.
        if ( mWriter != null ) {
           
                mWriter.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(false), null);
                mWriter = null;

        }
        // Passes the whole view tree to RecycleUtils, then asks the VM for a garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

}
