/*
 * Shows a notice dialog that cannot be cancelled, with text from the launching intent's
 * "notiMessage" extra, and finishes the activity only when its single button is pressed. The
 * dialog is built once in onCreate and shown in onResume. Back presses are ignored, so within this
 * class the button is the only path to finish().
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class UnableGearAlertDialogActivity extends Activity {
    private String notiMessage;
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // Assumes the launching intent carries an extras bundle; if the "notiMessage" key is
        // absent, the dialog shows a null message.
        notiMessage = intent.getExtras().getString("notiMessage");

        mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(false)
                .setTitle(this.getResources().getString(R.string.sw_notice))
                .setMessage(notiMessage)
                .setPositiveButton(R.string.fota_gm_sync_notification_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        UnableGearAlertDialogActivity.this.finish();
                    }
                })
                .create();
    }

    @Override
    public void onBackPressed() {
        //Nothing Happens!
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Showing the dialog here rather than in onCreate displays it again each time the activity
        // returns to the foreground.
        mAlertDialog.show();
    }

}
