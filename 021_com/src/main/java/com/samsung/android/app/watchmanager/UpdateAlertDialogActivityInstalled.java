/*
 * Shows a notice dialog with a "don't show again" checkbox and text from the "notiMessage" extra,
 * and remembers the checkbox in the "prefInstalled" preferences under "mIsCheckedInstalled".
 * onCreate reads that flag and calls finish() when it is true; otherwise the dialog built there is
 * shown in onResume. onStop dismisses the dialog and writes the checkbox's current state, so each
 * stop overwrites the stored flag. The static instance field and isshowing expose the activity to
 * other code.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

public class UpdateAlertDialogActivityInstalled extends Activity {
    private String notiMessage;
    private AlertDialog mAlertDialog;
    public static UpdateAlertDialogActivityInstalled mUpdateAlertDialogActivityInstalled;
    public CheckBox dontShowAgain;
    public static boolean isshowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mUpdateAlertDialogActivityInstalled = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The checkbox layout is inflated by hand so it can be passed to setView and read again in
        // onStop.
        View notshowagainLayout = inflater.inflate(R.layout.not_show_again_layout, null);
        dontShowAgain = (CheckBox) notshowagainLayout.findViewById(R.id.skip);

        Intent intent = getIntent();
        notiMessage = intent.getExtras().getString("notiMessage");
        SharedPreferences prefInstalled = getSharedPreferences("prefInstalled",
                MODE_PRIVATE);

        boolean isCheckedInstalled = prefInstalled.getBoolean(
                "mIsCheckedInstalled", false);
        if (isCheckedInstalled) {
            Log.d("GMVersionManagerTAG", "isCheckedInstalled = true");
            // finish() returns at once and onCreate carries on, so mAlertDialog is still created
            // and onStop can dismiss it.
            finish();
        } else {
            Log.d("GMVersionManagerTAG", "isCheckedInstalled = false");
        }
        mAlertDialog = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(false)
                .setTitle(this.getResources().getString(R.string.sw_notice))
                .setView(notshowagainLayout)
                .setMessage(notiMessage)
                .setPositiveButton(R.string.fota_gm_sync_notification_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                                UpdateAlertDialogActivityInstalled.this
                                        .finish();

                            }
                        }).create();
        isshowing = true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {

        // Dismissing here keeps the dialog window from staying attached once the activity leaves
        // the screen; onResume shows it again.
        mAlertDialog.dismiss();
        super.onStop();

        SharedPreferences prefInstalled = getSharedPreferences("prefInstalled",
                MODE_PRIVATE);
        SharedPreferences.Editor editorInstalled = prefInstalled.edit();

        // An unchecked box stores false, so stopping with the box cleared resets the preference.
        boolean isInstalled = dontShowAgain.isChecked();

        editorInstalled.putBoolean("mIsCheckedInstalled", isInstalled);
        // commit() writes synchronously, so the flag is saved before a later onCreate reads it.
        editorInstalled.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAlertDialog.show();
    }

}
