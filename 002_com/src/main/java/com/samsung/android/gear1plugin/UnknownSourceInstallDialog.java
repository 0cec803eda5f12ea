/*
 * Asks whether a package named in the "h_packageName" extra may be installed from unknown sources,
 * and shows that package's label in the message. Either button dismisses the dialog, finishes the
 * activity and sends a broadcast with UNKNOWN_SOURCE_RESULT_ACTION that carries the package name
 * and YES or NO. If the package name is missing or empty, the activity finishes without a dialog.
 * onResume shows the dialog only when one was built.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import com.samsung.android.app.watchmanager.RecycleUtils;

public class UnknownSourceInstallDialog extends Activity {
    
    private static final String TAG = UnknownSourceInstallDialog.class.getSimpleName();
    
    /**
     * Values put under RESULT_VALUE in the result broadcast.
     */
    public static final int YES =1;
    
    public static final int NO = 2;
    
    /**
     * Action of the result broadcast; its extras are H_PACKAGE_NAME and RESULT_VALUE.
     */
    public static final String UNKNOWN_SOURCE_RESULT_ACTION = "com.samsung.android.gear1plugin.unknownsource_result";
    
    public static final String H_PACKAGE_NAME = "h_packageName";
    
    public static final String RESULT_VALUE = "result";
    
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            final String h_packageName = bun.getString(H_PACKAGE_NAME);
            PackageManager pm = getPackageManager();
            // A null or empty name skips the dialog and goes to the else branch, which finishes
            // the activity.
            if (h_packageName != null && h_packageName.length() > 0) {
                ApplicationInfo ai = null;
                try {
                    // An unknown package leaves ai null, so the label shown becomes "(unknown)".
                    ai = pm.getApplicationInfo(h_packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Eat it;
                }
                // getApplicationLabel returns a CharSequence, which is cast to String for the
                // message format argument.
                final String applicationName = ai != null ? (String)pm.getApplicationLabel(ai) : "(unknown)";
                Log.d(TAG, "H Package : " + h_packageName + "  Application Label : " + applicationName);
                // The dialog is not cancelable, so it closes only through a button that also sends
                // a result broadcast.
                mAlertDialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getResources().getString(R.string.unknown_sources_title))
                        .setMessage(getResources().getString(R.string.unknown_sources_msg,applicationName))
                        .setIcon(R.drawable.w_manager)
                        .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                                finish();
                                // finish only schedules the activity's end, so the broadcast is
                                // still sent from this handler.
                                sendBroadcast(prepareIntent(h_packageName,YES));
                            }
                        }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                finish();
                                sendBroadcast(prepareIntent(h_packageName,NO));
                            }
                        }).create();
            } else {
                Log.e(TAG, "No H PackageName is delivered!");
                finish();
            }
        } else {
            // Without extras, mAlertDialog stays null and the activity is not finished here; the
            // null check in onResume means nothing is shown.
            Log.e(TAG, "Dialog created without Extras!");
        }
    }
    
    /**
     * Builds an intent with no target component. For example, ("pkg", YES) gives the result action
     * with h_packageName "pkg" and result 1.
     */
    private Intent prepareIntent(String h_packageName,int yerOrNo) {
        Intent intent = new Intent();
        intent.setAction(UNKNOWN_SOURCE_RESULT_ACTION);
        intent.putExtra(H_PACKAGE_NAME,h_packageName);
        intent.putExtra(RESULT_VALUE, yerOrNo);
        return intent;
    }

    @Override
    protected void onResume() {
        // The check is needed because the dialog is only built when a package name arrives.
        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // Recycles the view tree after the dialog is dismissed.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
