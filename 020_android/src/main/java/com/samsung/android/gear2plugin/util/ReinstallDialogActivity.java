/*
 * Asks the user to confirm reinstalling the app found at the "appPath" extra, then sends the
 * request to HostManagerInterface and shows a horizontal progress dialog. The current instance is
 * kept in a static field, so getInstance lets other code in this package call
 * completeProgressDialog. That call fills the bar to 100 before the activity closes. A null path,
 * a failed request, or the completion call all end the activity, clearing the static reference
 * first.
 */
package com.samsung.android.gear2plugin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.samsung.android.gear2plugin.GlobalConst;
import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;

import java.io.File;

public class ReinstallDialogActivity extends Activity {
    private static final String TAG = "ReinstallDialogActivity";
    /**
     * Set in onCreate and cleared on every path that finishes or destroys the activity, so
     * getInstance returns null once the activity is gone.
     */
    private static ReinstallDialogActivity mReinstallDialogActivity = null;
    private ProgressDialog mProgressDialog;
    private String notiMessage;
    private String notiTitle;
    private AlertDialog mAlertDialog;
    String mProgressMessage = null;

    /**
     * Obtained in onCreate. When it is null, the OK button shows only a debug toast.
     */
    private HostManagerInterface mHostManagerInterface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReinstallDialogActivity = ReinstallDialogActivity.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHostManagerInterface = HostManagerInterface.getInstance();

        // Get app name from which app is causing error and display confirmation dialog
        final String appPath = getIntent().getStringExtra("appPath");
        if (appPath != null) {
            // Only the file name is used, with every ".apk" removed, so "/data/app/Foo.apk"
            // becomes "Foo".
            final String appName = (new File(appPath)).getName().replace(".apk", "");
            notiMessage = String.format(getResources().getString(R.string.providerapp_reinstalled), appName);
            notiTitle = String.format(getResources().getString(R.string.alertdialog_uninstall_popup_content));
            // setCancelable(false) means back or outside taps cannot close the dialog, so the user
            // must press OK.
            mAlertDialog = new AlertDialog.Builder(mReinstallDialogActivity, 4).setTitle(notiTitle).setMessage(notiMessage)
                    .setCancelable(false).setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int whichButton) {
                            if (mHostManagerInterface != null) {
                                // The progress dialog is shown before the request is sent, so it
                                // is already up when completion arrives.
                                showProgressDialog();
                                final boolean isSuccess = mHostManagerInterface
                                        .reinstallApp(GlobalConst.REQUEST_REINSTALL_APP,
                                                appPath);
                                // A false result means the request was not sent, so the progress
                                // dialog is torn down and the activity finishes after the usual
                                // delay.
                                if (isSuccess == false) {
                                    Log.d(TAG,
                                            "Unable to send reinstall request to HostManager.");
                                    try {
                                        // Toasts appear only in debuggable builds. Any exception
                                        // from that check or the toast is swallowed, so the
                                        // dismiss below still runs.
                                        if (Utilities.DEBUGGABLE()) {
                                            Toast.makeText(mReinstallDialogActivity,
                                                    "Failed to reinstall " + appName,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        // no-op
                                    }
                                    // If sending the request failed, take the progress dialog down.
                                    downProgressDialog();
                                }
                            } else {
                                try {
                                    if (Utilities.DEBUGGABLE()) {
                                        Toast.makeText(mReinstallDialogActivity,
                                                "Unable to reinstall " + appName,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // no-op
                                }
                            }
                            dialog.dismiss();
                        }
                    }).create();
            mAlertDialog.show();

        } else {
            try {
                if (Utilities.DEBUGGABLE()) {
                    Toast.makeText(mReinstallDialogActivity,
                            "Invalid Source : Failed to reinstall.",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // no-op
            }

            // Cleared before finish(), so getInstance never hands out an activity that is closing.
            mReinstallDialogActivity = null;
            finish(); // Finish the activity if app path is not valid
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }
        mReinstallDialogActivity = null;
        super.onDestroy();
    }

    private void showProgressDialog() {
        Log.d(TAG, "showProgressDialog()");
        String title = getResources().getString(R.string.
                progressdialog_reinstalled_popup_content);
        mProgressMessage = getResources().getString(R.string.
                progressdialog_reinstalled_message);
        // Starts at 0 and is not cancelable; only completeProgressDialog moves the bar.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.
        setTitle(title);
        mProgressDialog.setCancelable(false);
        mProgressDialog.
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog
        .setMessage(mProgressMessage);
        mProgressDialog.show();
        Log.d(TAG,"Showing progress dialog ");
    }

    /**
     * Called from outside this class through getInstance. It fills the bar and then closes
     * everything after the downProgressDialog delay, and does nothing if no progress dialog was
     * ever shown.
     */
    void completeProgressDialog() {
        Log.d(TAG, "completeProgressDialog()");
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(100);
            downProgressDialog();
        }
    }

    /**
     * Waits 500 ms on a new thread, so the final progress state stays visible briefly, then
     * dismisses the dialog and finishes the activity. If the sleep is interrupted, the dialog and
     * activity are left as they are.
     */
    private void downProgressDialog() {
        Log.d(TAG, "downProgressDialog()");
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    mReinstallDialogActivity = null;
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Unable to dismiss progress dialog.");
                }
            }
        }.start();
    }

    /**
     * Package-private accessor that returns null when no instance is active.
     */
    static ReinstallDialogActivity getInstance() {
        return mReinstallDialogActivity;
    }
}
