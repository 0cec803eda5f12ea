/*
 * An activity shown as a dialog asks the user whether to allow installing the package named in the
 * launching intent's package-name extra. onCreate reads that name and a device ID from the extras,
 * looks up a readable label, and fills the layout's title and message. It then wires the two
 * buttons: each one broadcasts a result intent carrying the package name, the device ID and a yes
 * or no code, then finishes. If the extras are missing or the package name is empty, it logs an
 * error and finishes at once. The window width depends on screen width and orientation, with a cap
 * in dp.
 */
package com.samsung.android.gear2plugin.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

public class UnknownSourceInstallDialog extends Activity {

    private final static String TAG = UnknownSourceInstallDialog.class.getSimpleName();

    public final static String H_PACKAGE_NAME = "h_packageName";
    public final static String DEVICE_ID = "deviceID";

    private final static String UNKNOWN_SOURCE_RESULT_ACTION = "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT";
    private final static String RESULT_VALUE = "result";

    /**
     * These codes go in the result extra, so receivers tell the choice apart by 1 for OK and 2 for
     * cancel.
     */
    private final static int YES = 1;
    private final static int NO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            final String h_packageName = bun.getString(H_PACKAGE_NAME);
            // deviceId is never checked, so a null value is passed through unchanged to the
            // broadcast.
            final String deviceId = bun.getString(DEVICE_ID);
            final PackageManager pm = getPackageManager();

            if (h_packageName != null && h_packageName.length() > 0) {
                ApplicationInfo ai = null;
                String applicationName;
                try {
                    ai = pm.getApplicationInfo(h_packageName, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    // Nothing to do
                }
                // If the package is not installed, ai stays null and the label falls back to
                // "(unknown)", but the dialog is still shown.
                applicationName = (String) (ai != null ? pm.getApplicationLabel(ai)
                        : "(unknown)");
                Log.d(TAG,"H Package: " + h_packageName + ", Application Label : "+applicationName);

                setContentView(R.layout.dialog_pm_unknown_source);

                TextView title = (TextView) findViewById(R.id.textPmTitle);
                title.setText(getResources().getString(R.string.unknown_sources_title));

                TextView tv = (TextView) findViewById(R.id.contentPmView);
                tv.setText(getResources().getString(R.string.unknown_sources_msg,applicationName));

                // On non-tablets the message is limited to 7 lines in landscape or 16 in portrait;
                // the scrolling movement method set below lets longer text scroll inside that
                // height.
                if(!HostManagerUtils.isTablet()) {
                    Configuration config = this.getResources().getConfiguration();
                    if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv.setMaxLines(7);
                    } else {
                        tv.setMaxLines(16);
                    }
                }
                tv.setMovementMethod(new ScrollingMovementMethod());

                Button okButton = (Button) findViewById(R.id.btn_pm_ok);
                // Both listeners capture the final locals h_packageName and deviceId, so the
                // broadcast echoes the values this dialog was started with.
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        sendBroadcast(prepareIntent(h_packageName, deviceId, YES));
                        finish();
                    }
                });

                Button cancelButton = (Button) findViewById(R.id.btn_pm_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        sendBroadcast(prepareIntent(h_packageName, deviceId, NO));
                        finish();
                    }
                });
            } else {
                Log.e(TAG,"No H PackageName is delivered!");
                finish();
            }
        } else {
            Log.e(TAG,"Dialog created without Extras!");
            finish();
        }

        // finish() does not return from onCreate, so these window steps also run in the error
        // branches.
        setFinishOnTouchOutside(false);

        final Window window = getWindow();
        final int width = calcPopupWidth();
        window.setLayout(width, LayoutParams.WRAP_CONTENT);

    }

    private Intent prepareIntent(String h_packageName, String deviceId, int yerOrNo) {
        Intent intent = new Intent();
        intent.setAction(UNKNOWN_SOURCE_RESULT_ACTION);
        intent.putExtra(H_PACKAGE_NAME, h_packageName);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(RESULT_VALUE, yerOrNo);

        return intent;
    }

    /**
     * Example: a portrait screen 1080 px wide at density 3 gives 1080 * 0.95 = 1026, which is
     * below the cap of 1710, so the result is 1026. A landscape screen 1280 px wide at density 1
     * gives 768, which is capped to 570.
     */
    private int calcPopupWidth() {
        int nWidth = 0;
        float ratio = 0.95f;
        Configuration config = this.getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ratio = 0.60f;
        }else{
            ratio = 0.95f;
        }

        nWidth = (int)(getApplicationContext().getResources().getDisplayMetrics().widthPixels * ratio);
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    public int convertDipToPixels(float dips)
    {
      // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 570
      // dp at density 2.625 gives 1496.25, plus 0.5, which truncates to 1496.
      return (int)(dips * getResources().getDisplayMetrics().density + 0.5f);
    }
}
