/*
 * Shows a dark alert dialog with the "notiMessage" extra, and picks one of three forms from the
 * "deeplink" extra. Without a deeplink, the dialog has a single OK button that closes it. A
 * deeplink that contains "reboot" gives a dialog with no buttons and reboots the device three
 * seconds later. Any other deeplink gets OK, which launches the link, and Cancel, which only
 * closes the dialog. The dialog is shown once from onCreate and dismissed in onDestroy.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;

public class ServiceAlertDialogActivity extends Activity {
	
	private AlertDialog mAlertDialog;
	private String notiMessage;
	private String masterAppDeeplink;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both values are read from the intent extras; a missing "notiMessage" only leaves the
        // dialog without a message.
        Bundle bun = getIntent().getExtras();
        notiMessage = bun.getString("notiMessage");
        masterAppDeeplink = bun.getString("deeplink");
        if (masterAppDeeplink == null) {
            Log.d("ServiceAlertDialogActivity", "master app deeplink is null");
            mAlertDialog = new AlertDialog.Builder(ServiceAlertDialogActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(getResources().getString(R.string.alertdialog_backkey_popup_content))
            .setMessage(notiMessage)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.dismiss();
                    finish();
                }

            }).create();
        } else if (masterAppDeeplink.contains("reboot")) {
            // This form has no buttons; it stays on screen until the delayed reboot below runs.
            mAlertDialog = new AlertDialog.Builder(ServiceAlertDialogActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(getResources().getString(R.string.alertdialog_backkey_popup_content))
            .setMessage(notiMessage)
            .create();
            // Posted to the main looper with a 3000 ms delay so the message can be read first. The
            // runnable is not removed in onDestroy, so the reboot still runs if the activity
            // closes. PowerManager.reboot needs the system REBOOT permission.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
                    powerManager.reboot(null);
                }
            }, 3000);
        }
        else {
            mAlertDialog = new AlertDialog.Builder(ServiceAlertDialogActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(getResources().getString(R.string.alertdialog_backkey_popup_content))
            .setMessage(notiMessage)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Log.d("ServiceAlertDialogActivity", "master app's deeplink = " + masterAppDeeplink);
                    
                    Intent intent = null;
                    if (masterAppDeeplink.contains("samsungapps://ProductDetail/")
                            || masterAppDeeplink.contains("market://details?id=")) {
                        intent = new Intent();
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                    }
                    intent.setData(Uri.parse(masterAppDeeplink));
                    // NEW_TASK lets the target open in its own task, CLEAR_TOP removes activities
                    // stacked above an existing instance, and INCLUDE_STOPPED_PACKAGES lets
                    // stopped packages be matched.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // A launch failure is only logged, and the dialog still closes and the
                    // activity finishes afterward.
                    try{
                        startActivity(intent);
                    }
                    catch(ActivityNotFoundException e){
                        e.printStackTrace();
                        Log.d("ServiceAlertDialogActivity", "samsungapps ActivityNotFoundException");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    finish();
                }
            })
            .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    finish();
                }
            })
            .create();
        }
        // Shown only here, not from onResume.
        mAlertDialog.show();

    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity window goes away.
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }
        super.onDestroy();
    }
}
