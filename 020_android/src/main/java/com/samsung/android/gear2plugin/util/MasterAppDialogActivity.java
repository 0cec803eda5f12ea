/*
 * Shows a dialog-styled activity about a master app, chosen by the action of the launching intent,
 * which MasterAppNotiReceiver forwards with its extras intact. The install action reads deeplink,
 * masterAppName and installedAppName: a deeplink equal to "empty" gives an OK-only notice, any
 * other value a dialog whose OK opens that link and whose Cancel closes it. The uninstalled action
 * gives an OK-only notice, while a missing bundle or any other action finishes at once. Every path
 * then sets the window width through calcPopupWidth and turns off dismissal by touching outside.
 */
package com.samsung.android.gear2plugin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

public class MasterAppDialogActivity extends Activity {

    private static final String TAG = MasterAppDialogActivity.class.getSimpleName();

    private static final String MASTER_APP_INSTALL_NOTI = "com.samsung.android.gear2plugin.ACTION_MASTER_APP_INSTALL_NOTI";
    private static final String MASTER_APP_UNINSTALLED_NOTI = "com.samsung.android.gear2plugin.ACTION_MASTER_APP_UNINSTALLED_NOTI";
    /**
     * Kept in fields rather than locals because the OK listener runs later and reads the deeplink
     * then.
     */
    private String masterAppDeeplink;
    private String masterAppName;
    private String installedAppName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String masterAppAction = getIntent().getAction();
        Log.d(TAG, "masterAppAction = " + masterAppAction);
        if (masterAppAction != null && masterAppAction.equals(MASTER_APP_INSTALL_NOTI)) {
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                masterAppDeeplink = bun.getString("deeplink");
                masterAppName = bun.getString("masterAppName");
                installedAppName = bun.getString("installedAppName");
                // The literal "empty" marks that there is no link to open, so only an OK button is
                // offered.
                if (masterAppDeeplink.equals("empty")) {
                    Log.d(TAG, "masterAppDeepLink = " + masterAppDeeplink);
                    // The resource string is formatted with the master app name and the installed
                    // app name as its two arguments, in that order.
                    String notiMessage = String.format(
                            getResources().getString(R.string.masterapp_not_installed),
                            masterAppName, installedAppName);
                    setContentView(R.layout.dialog_pm_error);
                    TextView title = (TextView)findViewById(R.id.textTitle);
                    title.setText(masterAppName);
                    TextView tv = (TextView)findViewById(R.id.contentView);
                    tv.setText((CharSequence)notiMessage);
                    // Phones cap the message at 7 lines in landscape and 16 in portrait and scroll
                    // beyond that through the ScrollingMovementMethod; tablets leave the line
                    // count unlimited.
                    if (!HostManagerUtils.isTablet()) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            tv.setMaxLines(7);
                        } else {
                            tv.setMaxLines(16);
                        }
                    }
                    tv.setMovementMethod(new ScrollingMovementMethod());
                    Button okButton = (Button)findViewById(R.id.btn_error_ok);
                    class OkButtonOnClickListener implements OnClickListener {
                        public void onClick(View v) {
                            finish();
                        }
                    }
                    okButton.setOnClickListener(new OkButtonOnClickListener());
                } else {
                    Log.d(TAG, "masterAppDeepLink = " + masterAppDeeplink);
                    String notiMessage = String.format(
                            getResources().getString(R.string.masterapp_not_installed_goto_deeplink),
                            masterAppName, installedAppName);
                    setContentView(R.layout.dialog_pm_unknown_source);
                    TextView title = (TextView)findViewById(R.id.textPmTitle);
                    title.setText(masterAppName);
                    TextView tv = (TextView)findViewById(R.id.contentPmView);
                    tv.setText((CharSequence)notiMessage);
                    if (!HostManagerUtils.isTablet()) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            tv.setMaxLines(7);
                        } else {
                            tv.setMaxLines(16);
                        }
                    }
                    tv.setMovementMethod(new ScrollingMovementMethod());
                    Button okButton = (Button)findViewById(R.id.btn_pm_ok);
                    class OkButtonOnClickListener implements OnClickListener {
                        public void onClick(View v) {
                            Intent intent = null;
                            Log.d("MasterAppDialogActivity", "master app's deeplink = " + masterAppDeeplink);

                            // Store product links get an intent with no action, carrying only the
                            // data URI, while any other link is opened with ACTION_VIEW.
                            if (masterAppDeeplink.contains("samsungapps://ProductDetail/")
                                    || masterAppDeeplink.contains("market://details?id=")) {
                                intent = new Intent();
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                            }

                            intent.setData(Uri.parse(masterAppDeeplink));
                            // INCLUDE_STOPPED_PACKAGES lets the intent also match components of
                            // apps that are in the stopped state.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Log.d("masterAppDialogActivity", "samsungapps ActivityNotFoundException");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog closes whether or not the link could be opened; a failed
                            // start is only logged.
                            finish();
                        }
                    }
                    okButton.setOnClickListener(new OkButtonOnClickListener());
                    Button cancelButton = (Button)findViewById(R.id.btn_pm_cancel);
                    class CancelButtonOnClickListener implements OnClickListener {
                        public void onClick(View v) {
                            finish();
                        }
                    }
                    cancelButton.setOnClickListener(new CancelButtonOnClickListener());
                }
            } else {
                Log.e(TAG, "Dialog created without Extras!");
                finish();
            }
        } else if (masterAppAction != null && masterAppAction.equals(MASTER_APP_UNINSTALLED_NOTI)) {
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                masterAppName = bun.getString("masterAppName");
                installedAppName = bun.getString("installedAppName");
                String notiMessage = String.format(
                        getResources().getString(R.string.masterapp_uninstalled),
                        masterAppName, installedAppName);
                setContentView(R.layout.dialog_pm_error);
                TextView title = (TextView)findViewById(R.id.textTitle);
                title.setText(masterAppName);
                TextView tv = (TextView)findViewById(R.id.contentView);
                tv.setText((CharSequence)notiMessage);
                if (!HostManagerUtils.isTablet()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv.setMaxLines(7);
                    } else {
                        tv.setMaxLines(16);
                    }
                }
                tv.setMovementMethod(new ScrollingMovementMethod());
                Button okButton = (Button)findViewById(R.id.btn_error_ok);
                class OkButtonOnClickListener implements OnClickListener {
                    public void onClick(View v) {
                        finish();
                    }
                }
                okButton.setOnClickListener(new OkButtonOnClickListener());
            } else {
                Log.e(TAG, "Dialog created without Extras!");
                finish();
            }
        } else {
            Log.e(TAG, "MasterApp: Unknown case!");
            finish();
        }
        // Reached on every path, including those that already called finish(); the width follows
        // the current orientation, so a recreated activity after rotation gets a matching size.
        setFinishOnTouchOutside(false);
        Window wnd = getWindow();
        int nWidth = calcPopupWidth();
        wnd.setLayout(nWidth, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Width is 95% of the screen in portrait and 60% in landscape, capped at 570dp. A 1080-pixel
     * portrait screen at density 3.0 gives 1026 pixels, under the 1710-pixel cap; a 2560-pixel
     * landscape screen at density 2.0 gives 1536, cut to 1140.
     */
    private int calcPopupWidth() {
        float flPerCent = 0.95f;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            flPerCent = 0.6f;
        }

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int nWidth = (int)(dm.widthPixels * flPerCent);
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 570dp at density 2.625 is 1496.25, plus 0.5, truncated to 1496.
     */
    public int convertDipToPixels(float dips) {
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }
}
