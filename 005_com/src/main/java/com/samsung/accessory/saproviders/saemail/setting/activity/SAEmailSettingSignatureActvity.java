/*
 * Lets the user edit the email signature handed over by the settings list and store it in
 * SAEmailPreferences. onCreate picks a layout by device type and screen, fills the editor from the
 * "signature" extra and shows a live character count through a TextWatcher. Only the save menu
 * item writes the preference. Cancel, any other item and a tap on the custom action bar all close
 * the screen without writing.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;

public class SAEmailSettingSignatureActvity extends Activity {

    private static final String TAG = "SAEmailSettingActivity";
    private Intent intent;
    private EditText mSignatureEditText;
    private TextView mSignLengthTextView;
    private LinearLayout mCustomActionBar;
    private TextView mActionTextView;
    private boolean isSave = false;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep rotation and choose a layout from screen
        // size and orientation.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.saemail_activity_setting_signature);
        } else {
            // For example, a tablet whose smallest width is 800dp gets the 10-inch layout in
            // landscape and the regular tablet layout in portrait.
            if (isOver10Tablet()) {
                setContentView(R.layout.saemail_activity_setting_signature_10tablet);
            } else {
                setContentView(R.layout.saemail_activity_setting_signature_tablet);
            }
        }
        ActionBar mActionBar = getActionBar();

        mCustomActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        mActionTextView = (TextView) mCustomActionBar.findViewById(R.id.actionbar_title);
        mActionTextView.setText(R.string.device_admin_label);
        mActionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mCustomActionBar);
        }

        // A tap anywhere on the custom title bar closes the screen without saving.
        mCustomActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.intent = getIntent();
        // The editor starts from the signature sent by the settings list, and the counter starts
        // at its length.
        String sign = this.intent.getStringExtra("signature");
        mSignatureEditText = (EditText)findViewById(R.id.signature_editText);
        mSignatureEditText.setText(sign);
        mSignatureEditText.addTextChangedListener(watcher);
        mSignLengthTextView = (TextView)findViewById(R.id.signature_length_textview);
        mSignLengthTextView.setText(""+sign.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.saemail_email_settting_signature_actionbar, menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.setting_signature_cancel:
            isSave = false;
            break;
        // The edited text is written to preferences only here; the settings list shows it on its
        // next resume.
        case R.id.setting_signature_save:
            if(mSignatureEditText != null) {
                isSave = true;
                SAEmailPreferences pref = SAEmailPreferences.getPreferences(this);
                pref.setSignturePref(mSignatureEditText.getText().toString());
            }
            break;
        default:
            break;
        }
        // Every menu item, including unknown ones, closes the screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    private boolean isOver10Tablet() {
        if ((this.getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp > 799)
              && (this.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return true;
        }
        return false;
    }

    public static boolean isTablet() {
        // Treats the device as a tablet when the system property ro.build.characteristics contains
        // "tablet".
        String deviceType = SystemProperties.get("ro.build.characteristics");
        if (deviceType != null && deviceType.contains("tablet")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        public void afterTextChanged(Editable s) {
            // Shows the total length of the text after each edit, not the size of the change.
            mSignLengthTextView.setText(""+s.length());
        }
    };
}
