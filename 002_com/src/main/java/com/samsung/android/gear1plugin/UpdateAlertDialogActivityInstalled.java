/*
 * Shows a non-cancelable notice with a "do not show again" check box. onCreate finishes early when
 * an earlier visit saved that box as checked. onStop dismisses the dialog and saves the box state
 * under "mIsCheckedInstalled" in "prefInstalled", so that state decides the next launch. onCreate
 * also sets two public statics: isshowing and a reference to the newest instance. The dialog is
 * shown from onResume.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

public class UpdateAlertDialogActivityInstalled extends Activity {
    private AlertDialog mAlertDialog;
    private String notiMessage;
    /**
     * Set to true in onCreate; this class never clears it.
     */
    public static boolean isshowing = false;
    public CheckBox dontShowAgain;
    /**
     * Holds the instance that was created most recently; set at the start of onCreate.
     */
    public static UpdateAlertDialogActivityInstalled mUpdateAlertDialogActivityInstalled = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateAlertDialogActivityInstalled = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater adbInflater = LayoutInflater.from(this);
        // Inflated with no parent; the builder's setView attaches it, and the check box inside it
        // is what onStop saves.
        View notshowagainLayout = adbInflater.inflate(R.layout.not_show_again_layout, null);
        dontShowAgain = (CheckBox)notshowagainLayout.findViewById(R.id.skip);

        Bundle bun = getIntent().getExtras();
        notiMessage = bun.getString("notiMessage");

        final SharedPreferences prefInstalled = getSharedPreferences("prefInstalled", 0);

        boolean isCheckedInstalled = prefInstalled.getBoolean("mIsCheckedInstalled", false);
        // Reads the value that the last onStop wrote.
        if (isCheckedInstalled) {
            Log.d("GMVersionManagerTAG","isCheckedInstalled = true");
            this.finish();
        } else {
            Log.d("GMVersionManagerTAG","isCheckedInstalled = false");
        }
        mAlertDialog= new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.sw_notice))
                .setView(notshowagainLayout)
                .setMessage(notiMessage)
                .setPositiveButton(R.string.fota_gm_sync_notification_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        
                    }
                })
                .create();
        isshowing = true;
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }
    
    @Override
    public void onStop() {
        mAlertDialog.dismiss();
        super.onStop();
        final SharedPreferences prefInstalled = getSharedPreferences("prefInstalled", 0);
        final SharedPreferences.Editor editorInstalled = prefInstalled.edit();
        // Saved on every stop, so an unchecked box clears an earlier "do not show again" choice.
        editorInstalled.putBoolean("mIsCheckedInstalled", dontShowAgain.isChecked());
        editorInstalled.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again each time the activity resumes, after onStop dismissed it.
        mAlertDialog.show();
    }
}
