/*
 * Shows an error message, passed in the "notiMessage" extra, as a titleless dialog-style activity
 * that only its OK button closes. A missing bundle or a blank message makes the activity finish at
 * once. The window is then sized from the screen width and orientation.
 */
package com.samsung.android.gear2plugin.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

public class PMErrorNotiActivity extends Activity {
    private static final String TAG = PMErrorNotiActivity.class.getSimpleName();
    private static final String NOTI = "notiMessage";

    @Override
    protected void onCreate(Bundle bundle) {
        Log.d(TAG, "onCreate()");
        super.onCreate(bundle);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        Bundle bun = intent.getExtras();
        if (bun != null) {
            String noti = bun.getString(NOTI);
            Log.d(TAG, "Noti msg: " + noti);

            // trim() also rejects messages made only of whitespace, so those finish without
            // showing anything.
            if (noti != null && !noti.trim().isEmpty()) {
                setContentView(R.layout.dialog_pm_error);

                TextView title = (TextView) findViewById(R.id.textTitle);
                title.setText(this.getResources().getString(R.string.title_dialog_pm_error));

                TextView tv = (TextView) findViewById(R.id.contentView);
                tv.setText(noti);
                // On phones, the text is capped at 7 lines in landscape and 16 in portrait, and
                // the rest scrolls. Tablets keep the layout's own line limit.
                if (!HostManagerUtils.isTablet()) {
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv.setMaxLines(7);
                    } else {
                        tv.setMaxLines(16);
                    }
                }
                tv.setMovementMethod(new ScrollingMovementMethod());

                Button okButton = (Button) findViewById(R.id.btn_error_ok);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                Log.e(TAG, "No Message is delivered!");
                finish();
            }
        } else {
            Log.e(TAG, "Dialog created without Extras!");
            finish();
        }
        // Touches outside the window do not close it, so the OK button is the only way out.
        setFinishOnTouchOutside(false);

        getWindow().setLayout(calcPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Takes 95% of the display width in portrait and 60% in landscape, capped at 570dp. For
     * example, a 2340 px landscape width at density 3 gives 1404, which is under the 1710 cap.
     */
    private int calcPopupWidth() {
        int nWidth;
        float ratio = 0.95f;
        if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            ratio = 0.60f;
        }
        nWidth = (int)(this.getApplicationContext().getResources().getDisplayMetrics().widthPixels * ratio);
        if(nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    public int convertDipToPixels(float dips) {
        return (int) (dips * this.getResources().getDisplayMetrics().density + 0.5f);
    }
}
