/*
 * Shows a cancelable update notice with text from the "notiMessage" extra, and records in the
 * "prefServerSide" preferences the day of year on which it was declined. onCreate first resets
 * "checkedDayOfYear" to 0, then builds and shows the dialog. onResume shows it again and onStop
 * dismisses it. The positive button starts an activity for a URI built from this app's package
 * name. The negative button stores today's day of year and finishes. Cancelling the dialog
 * finishes without storing anything. The static instance field and isshowing let other code reach
 * the activity.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.util.Calendar;

public class UpdateAlertDialogActivityServerSide extends Activity {
    private static final String TAG = "UpdateAlertDialogActivityServerSide";
    private String notiMessage;
    private AlertDialog mAlertDialog;
    public static boolean isshowing = false;
    public static UpdateAlertDialogActivityServerSide mUpdateAlertDialogActivityServerSide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mUpdateAlertDialogActivityServerSide = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        notiMessage = intent.getExtras().getString("notiMessage");

        // Reset the day on which the update notice was last dismissed
        SharedPreferences prefServerSide = getSharedPreferences(
                "prefServerSide", MODE_PRIVATE);
        SharedPreferences.Editor editorServerSide = prefServerSide.edit();
        // Zero means no decline has been recorded; declining below overwrites it with today's
        // value, from 1 to 366.
        editorServerSide.putInt("checkedDayOfYear", 0);
        editorServerSide.commit();
        mAlertDialog = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(true)
                .setTitle(this.getResources().getString(R.string.sw_notice))
                .setMessage(notiMessage)
                .setPositiveButton(R.string.fota_gm_sync_notification_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                                Intent intent = new Intent();
                                // This handler neither dismisses nor finishes; AlertDialog closes
                                // the dialog itself after a button click, the activity stays
                                // alive, and onResume shows the notice again when the user comes
                                // back.
                                intent.setData(Uri.parse("samsungapps://ProductDetail/"+getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                                try {
                                    startActivity(intent);

                                } catch (ActivityNotFoundException e) {

                                    e.printStackTrace();

                                    Log.d(TAG, "ActivityNotFoundException from SamsungApps");
                                    Log.d(TAG, "data = " + intent.getData());

                                } catch (Exception e) {

                                    e.printStackTrace();

                                }
                            }
                        })
                .setNegativeButton(R.string.bnr_canel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                SharedPreferences prefServerSide = getSharedPreferences(
                                        "prefServerSide", MODE_PRIVATE);
                                SharedPreferences.Editor editorServerSide = prefServerSide.edit();

                                // Example: declining on February 1 stores 32;
                                // Calendar.getInstance() uses the device's default time zone.
                                int dayOfYear = Calendar.getInstance().get(
                                        Calendar.DAY_OF_YEAR);

                                editorServerSide.putInt("checkedDayOfYear",
                                        dayOfYear);
                                // commit() writes synchronously, so the day is saved before the
                                // activity finishes.
                                editorServerSide.commit();
                                dialog.dismiss();
                                UpdateAlertDialogActivityServerSide.this
                                        .finish();

                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling finishes without storing a day, so "checkedDayOfYear" keeps
                        // the 0 written in onCreate.
                        UpdateAlertDialogActivityServerSide.this.finish();

                    }
                }).create();
        isshowing = true;

        // onResume also calls show(), which brings the dialog back after onStop has dismissed it.
        mAlertDialog.show();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        // Dismissing in onStop keeps the dialog window from outliving the visible activity.
        mAlertDialog.dismiss();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAlertDialog.show();
    }
}
