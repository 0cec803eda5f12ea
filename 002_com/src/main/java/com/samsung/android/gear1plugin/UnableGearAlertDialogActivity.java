/*
 * Shows the "notiMessage" extra in a dark dialog that can be closed only with its OK button, which
 * also finishes the activity. The dialog is built in onCreate and shown in every onResume.
 * onDestroy dismisses it and recycles the window's view tree.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import com.samsung.android.app.watchmanager.RecycleUtils;

public class UnableGearAlertDialogActivity extends Activity {
    
	private static final String TAG = UnableGearAlertDialogActivity.class.getSimpleName();
    private AlertDialog mAlertDialog;
    private String notiMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bun = getIntent().getExtras();
        notiMessage = bun.getString("notiMessage");

        // setCancelable(false) stops the back key and outside touches from closing the dialog.
        mAlertDialog = new AlertDialog.Builder(
                                                               UnableGearAlertDialogActivity.this,
                                                               AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.sw_notice))
                .setMessage(notiMessage)
                .setPositiveButton(R.string.fota_gm_sync_notification_ok,
                                   new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog,
                                                           int whichButton) {
                                           dialog.dismiss();
                                           finish();
                                       }
                                   }).create();
    }
    /**
     * Left empty so that back on the activity does nothing either, leaving OK as the only exit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown from onResume, so the dialog comes back whenever the activity returns to the
        // foreground.
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // Runs after the dialog is dismissed, so the recycled views are no longer in use.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

}
